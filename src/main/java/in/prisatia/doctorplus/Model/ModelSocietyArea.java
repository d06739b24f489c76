/*
 * Pairs a society area name with its medical city string. Both are set once in the constructor and
 * read only through getters.
 */
package in.prisatia.doctorplus.Model;

public class ModelSocietyArea {

    String societyArea;
    String medicalCity;

    public ModelSocietyArea(String societyArea, String medicalCity) {
        this.societyArea = societyArea;
        this.medicalCity = medicalCity;
    }

    public String getSocietyArea() {
        return societyArea;
    }

    public String getMedicalCity() {
        return medicalCity;
    }
}
