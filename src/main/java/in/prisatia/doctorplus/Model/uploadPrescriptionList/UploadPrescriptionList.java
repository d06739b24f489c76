/*
 * Gson model of a server answer: a success flag under response, a message under msg and a list of
 * Datum entries under data. It has only getters, and data stays null when the key is absent.
 */
package in.prisatia.doctorplus.Model.uploadPrescriptionList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadPrescriptionList {

    @SerializedName("response")
    @Expose
    private boolean response;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public boolean isResponse() {
        return response;
    }

    public String getMsg() {
        return msg;
    }

    public List<Datum> getData() {
        return data;
    }

}
