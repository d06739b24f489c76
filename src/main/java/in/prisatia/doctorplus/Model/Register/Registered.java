/*
 * Holds the userRegistration reply. If the "response" key is missing, Gson leaves response at
 * false, so a missing flag reads as failure.
 */
package in.prisatia.doctorplus.Model.Register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of userRegistration.
 */
public class Registered {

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
