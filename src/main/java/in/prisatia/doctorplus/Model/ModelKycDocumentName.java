/*
 * Groups an id and a document type with the list of ModelKycDocumentImage entries that belong to
 * them.
 */
package in.prisatia.doctorplus.Model;

import java.util.ArrayList;

public class ModelKycDocumentName {


    /**
     * The constructor always replaces this initial empty list, so passing null leaves the field
     * null.
     */
    ArrayList<ModelKycDocumentImage> kycDocumentImage = new ArrayList<>();
    String id;
    String documentType;

    public ModelKycDocumentName(String id,String documentType, ArrayList<ModelKycDocumentImage> kycDocumentImage) {
        this.id=id;
        this.documentType = documentType;
        this.kycDocumentImage = kycDocumentImage;
    }

    public String getId() {
        return id;
    }

    public String getDocumentType() {
        return documentType;
    }

    /**
     * Returns the same list object that was passed to the constructor, so an edit made through
     * either reference is seen by both.
     */
    public ArrayList<ModelKycDocumentImage> getKycDocumentImage() {
        return kycDocumentImage;
    }
}
