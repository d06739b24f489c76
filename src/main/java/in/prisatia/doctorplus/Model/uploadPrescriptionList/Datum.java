/*
 * Holds one uploaded-prescription record as Gson fills it from JSON: an upload id plus two lists,
 * one of image entries and one of image URL entries, each read from the key named in its
 * @SerializedName.
 */
package in.prisatia.doctorplus.Model.uploadPrescriptionList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum {

    @SerializedName("appointment_upload_id")
    @Expose
    private String appointmentUploadId;
    @SerializedName("appointment_upload_image")
    @Expose
    private List<AppointmentUploadImage> appointmentUploadImage = null;
    @SerializedName("appointment_upload_image_url")
    @Expose
    private List<AppointmentUploadImageUrl> appointmentUploadImageUrl = null;

    public String getAppointmentUploadId() {
        return appointmentUploadId;
    }

    public void setAppointmentUploadId(String appointmentUploadId) {
        this.appointmentUploadId = appointmentUploadId;
    }

    public List<AppointmentUploadImage> getAppointmentUploadImage() {
        return appointmentUploadImage;
    }

    public void setAppointmentUploadImage(List<AppointmentUploadImage> appointmentUploadImage) {
        this.appointmentUploadImage = appointmentUploadImage;
    }

    public List<AppointmentUploadImageUrl> getAppointmentUploadImageUrl() {
        return appointmentUploadImageUrl;
    }

    public void setAppointmentUploadImageUrl(List<AppointmentUploadImageUrl> appointmentUploadImageUrl) {
        this.appointmentUploadImageUrl = appointmentUploadImageUrl;
    }

}
