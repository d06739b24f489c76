/*
 * Wraps the pharmacy list under the JSON key "medical". The getter returns null if the key is
 * absent.
 */
package in.prisatia.doctorplus.Model.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("medical")
    @Expose
    private List<Medical> medical = null;

    public List<Medical> getMedical() {
        return medical;
    }

}
