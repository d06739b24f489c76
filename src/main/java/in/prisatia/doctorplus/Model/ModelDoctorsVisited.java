/*
 * Holds a visited doctor's image URL, name and type. With no constructor or setters, the fields
 * stay null unless set within this package.
 */
package in.prisatia.doctorplus.Model;

public class ModelDoctorsVisited {

    String img_url;
    String name;
    String type;

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
