/*
 * Holds one doctor entry as plain strings, set once by either of two constructors and read back
 * through getters. No value is parsed, so rating, experience and fee stay as text and any
 * comparison or arithmetic needs conversion first.
 */
package in.prisatia.doctorplus.Model;

public class ModelDoctorList {

    String doctorId;
    String img_url;
    String name;
    String speciality;
    String type;
    String address;
    String rating;
    String experience;
    String fee;
    /**
     * Only the ten-argument constructor sets this field. After the nine-argument constructor it
     * stays null.
     */
    String verified;

    /**
     * Same argument order as the ten-argument form but without the verified flag, which is left
     * unset.
     */
    public ModelDoctorList(String doctorId, String img_url, String name, String speciality, String type, String address, String rating, String experience, String fee) {
        this.doctorId = doctorId;
        this.img_url = img_url;
        this.name = name;
        this.speciality = speciality;
        this.type = type;
        this.address = address;
        this.rating = rating;
        this.experience = experience;
        this.fee = fee;
    }

    /**
     * Same as the nine-argument constructor, with the verified flag added as the last argument.
     */
    public ModelDoctorList(String doctorId, String img_url, String name, String speciality, String type, String address, String rating, String experience, String fee, String verified) {
        this.doctorId = doctorId;
        this.img_url = img_url;
        this.name = name;
        this.speciality = speciality;
        this.type = type;
        this.address = address;
        this.rating = rating;
        this.experience = experience;
        this.fee = fee;
        this.verified = verified;
    }


    public String getDoctorId() {
        return doctorId;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getRating() {
        return rating;
    }

    public String getExperience() {
        return experience;
    }

    public String getFee() {
        return fee;
    }

    /**
     * Returns null for any instance built with the nine-argument constructor, so callers must
     * handle null before comparing.
     */
    public String getVerified() {
        return verified;
    }
}
