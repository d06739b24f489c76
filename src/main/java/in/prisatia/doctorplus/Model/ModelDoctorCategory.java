/*
 * Holds one specialist entry: an image URL and a title, fixed at construction.
 * AdapterDoctorCategory displays it.
 */
package in.prisatia.doctorplus.Model;

public class ModelDoctorCategory {

    String img_url;
    String title;

    public ModelDoctorCategory(String img_url, String title) {
        this.img_url = img_url;
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }
}
