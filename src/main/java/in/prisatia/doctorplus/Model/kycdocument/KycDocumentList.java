package in.prisatia.doctorplus.Model.kycdocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope for the KYC document reply: a success flag, a message, and this package's Data payload.
 * response defaults to false when missing.
 */
public class KycDocumentList {

    @SerializedName("response")
    @Expose
    private boolean response;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private Data data;

    public boolean isResponse() {
        return response;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

}
