/*
 * Describes one main category entry as an image URL, a title and a subtitle. All three are strings
 * fixed in the constructor and read through getters.
 */
package in.prisatia.doctorplus.Model;

public class ModelMainCategory {

    String img_url;
    String title;
    String subtitle;

    public ModelMainCategory(String img_url, String title,String subtitle) {
        this.img_url = img_url;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
