/*
 * Holds one ambulance record. The constructor takes nine strings in a fixed order, and each getter
 * returns the stored value unchanged. Nothing is parsed or checked, so status, trash and location
 * keep whatever text the caller passed, including null.
 */
package in.prisatia.doctorplus.Model;

public class ModelAmbulanceList {

    String ambName;
    String mobile;
    String vehicleNo;
    String hospitalName;
    String ambStatus;
    String trash;
    String createdBy;
    String state;
    String city;

    /**
     * Every argument is a String and they are positional, so swapping two, such as state and city,
     * still compiles and silently puts each value in the wrong field.
     */
    public ModelAmbulanceList(String ambName, String mobile, String vehicleNo, String hospitalName, String ambStatus, String trash, String createdBy, String state, String city) {
        this.ambName = ambName;
        this.mobile = mobile;
        this.vehicleNo = vehicleNo;
        this.hospitalName = hospitalName;
        this.ambStatus = ambStatus;
        this.trash = trash;
        this.createdBy = createdBy;
        this.state = state;
        this.city = city;
    }

    public String getAmbName() {
        return ambName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getAmbStatus() {
        return ambStatus;
    }

    public String getTrash() {
        return trash;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }
}
