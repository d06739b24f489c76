/*
 * Groups the two lists under the documents_options and user_documents keys of a Gson-parsed
 * response. Each list is null, not empty, when its key is absent, and the getters return the
 * stored list itself, so changes to it show through this object.
 */
package in.prisatia.doctorplus.Model.kycdocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("documents_options")
    @Expose
    private List<DocumentsOption> documentsOptions = null;
    @SerializedName("user_documents")
    @Expose
    private List<UserDocument> userDocuments = null;

    public List<DocumentsOption> getDocumentsOptions() {
        return documentsOptions;
    }

    public void setDocumentsOptions(List<DocumentsOption> documentsOptions) {
        this.documentsOptions = documentsOptions;
    }

    public List<UserDocument> getUserDocuments() {
        return userDocuments;
    }

    public void setUserDocuments(List<UserDocument> userDocuments) {
        this.userDocuments = userDocuments;
    }
}
