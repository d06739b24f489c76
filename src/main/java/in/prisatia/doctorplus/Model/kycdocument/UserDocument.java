/*
 * Holds one uploaded document: its type string and its image URL list. The list is the same type
 * AdapterKycImageList takes, and it is null when "doc_images_url" is missing.
 */
package in.prisatia.doctorplus.Model.kycdocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDocument {

    @SerializedName("document_type")
    @Expose
    private String documentType;
    @SerializedName("doc_images_url")
    @Expose
    private List<DocImagesUrl> docImagesUrl = null;

    public String getDocumentType() {
        return documentType;
    }

    public List<DocImagesUrl> getDocImagesUrl() {
        return docImagesUrl;
    }

}
