/*
 * Pairs a banner image URL with a category id, both stored as given and read only through getters.
 */
package in.prisatia.doctorplus.Model;

public class ModelBannerSlider {

    String img_url;
    String cat_id;

    public ModelBannerSlider(String img_url,String cat_id) {
        this.img_url = img_url;
        this.cat_id = cat_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getCat_id() {
        return cat_id;
    }
}
