/*
 * Holds a single document image string, kept as one element of ModelKycDocumentName's image list.
 */
package in.prisatia.doctorplus.Model;

public class ModelKycDocumentImage {

    String documentImage;

    public ModelKycDocumentImage(String documentImage) {
        this.documentImage = documentImage;
    }

    public String getDocumentImage() {
        return documentImage;
    }
}
