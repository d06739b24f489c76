/*
 * Gson model holding one image URL, read from the JSON key img_url; it has only a getter, so Gson
 * fills the field by reflection.
 */
package in.prisatia.doctorplus.Model.uploadPrescriptionList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentUploadImageUrl {

    @SerializedName("img_url")
    @Expose
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

}
