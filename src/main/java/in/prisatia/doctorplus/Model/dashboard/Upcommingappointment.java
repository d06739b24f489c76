/*
 * Wraps the upcoming appointment list. The key must match the JSON spelling "appoitments" exactly,
 * or the list stays null.
 */
package in.prisatia.doctorplus.Model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Upcommingappointment {

    @SerializedName("appoitments")
    @Expose
    private List<Appoitment> appoitments = null;

    public List<Appoitment> getAppoitments() {
        return appoitments;
    }

}
