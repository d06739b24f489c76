/*
 * Wraps one image string, set at construction and read through getImage.
 */
package in.prisatia.doctorplus.Model;

public class ModelImagesList {

    String image;

    public ModelImagesList(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
