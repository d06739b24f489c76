/*
 * Holds one upcoming appointment as the server sends it: doctor image and name, date, time and the
 * doctor's address. Each field maps to the snake_case JSON key above it.
 */
package in.prisatia.doctorplus.Model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Appoitment {

    @SerializedName("appointment_doctor_image")
    @Expose
    private String appointmentDoctorImage;
    @SerializedName("appointment_doctor_name")
    @Expose
    private String appointmentDoctorName;
    /**
     * Date and time stay unparsed strings, so any sorting or formatting needs a parse.
     */
    @SerializedName("appointment_date")
    @Expose
    private String appointmentDate;
    @SerializedName("appointment_time")
    @Expose
    private String appointmentTime;
    @SerializedName("doctor_address")
    @Expose
    private String doctorAddress;

    public String getAppointmentDoctorImage() {
        return appointmentDoctorImage;
    }

    public String getAppointmentDoctorName() {
        return appointmentDoctorName;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getDoctorAddress() {
        return doctorAddress;
    }

}
