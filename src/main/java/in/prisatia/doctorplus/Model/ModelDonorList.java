/*
 * Carries one blood donor's name, blood group, mobile number, city and state as strings fixed at
 * construction. The getters return them unchanged, and nothing is validated.
 */
package in.prisatia.doctorplus.Model;

public class ModelDonorList {

    String donorName;
    String bloodGroup;
    String donorMobile;
    String donorCity;
    String donorState;

    /**
     * Argument order is name, blood group, mobile, city, state, so city comes before state here.
     */
    public ModelDonorList(String donorName, String bloodGroup, String donorMobile, String donorCity, String donorState) {
        this.donorName = donorName;
        this.bloodGroup = bloodGroup;
        this.donorMobile = donorMobile;
        this.donorCity = donorCity;
        this.donorState = donorState;
    }

    public String getDonorName() {
        return donorName;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getDonorMobile() {
        return donorMobile;
    }

    public String getDonorCity() {
        return donorCity;
    }

    public String getDonorState() {
        return donorState;
    }
}
