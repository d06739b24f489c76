package in.prisatia.doctorplus.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkusermobileexist: response true means the mobile is already registered.
 */
public class ContactVerify {

    @SerializedName("response")
    @Expose
    private boolean response;
    @SerializedName("msg")
    @Expose
    private String msg;

    public boolean isResponse() {
        return response;
    }

    public String getMsg() {
        return msg;
    }

}
