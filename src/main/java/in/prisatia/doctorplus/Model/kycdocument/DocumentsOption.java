/*
 * Holds one selectable document type as an id and title pair, read from "master_id" and
 * "master_title". Both are strings.
 */
package in.prisatia.doctorplus.Model.kycdocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentsOption {

    @SerializedName("master_id")
    @Expose
    private String masterId;
    @SerializedName("master_title")
    @Expose
    private String masterTitle;

    public String getMasterId() {
        return masterId;
    }

    public String getMasterTitle() {
        return masterTitle;
    }

}
