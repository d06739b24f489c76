/*
 * Wraps the single doc_image_url string from JSON; it stays null when the key is missing, and the
 * setter stores any value unchecked.
 */
package in.prisatia.doctorplus.Model.kycdocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocImagesUrl {

    @SerializedName("doc_image_url")
    @Expose
    private String docImageUrl;

    public String getDocImageUrl() {
        return docImageUrl;
    }

    public void setDocImageUrl(String docImageUrl) {
        this.docImageUrl = docImageUrl;
    }

}
