/*
 * Holds a delivery day value as one unparsed string from the "days" key.
 */
package in.prisatia.doctorplus.Model.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicalStoreSocietyDeliveryDay {

    @SerializedName("days")
    @Expose
    private String days;

    public String getDays() {
        return days;
    }

}
