/*
 * Maps one store record from a Gson-parsed JSON object onto fields, one per @SerializedName key,
 * with getters and setters that read and replace them. Apart from the list of
 * MedicalStoreSocietyDeliveryDay entries, every field is a String, so pincodes, charges,
 * commission and the home-delivery value reach callers as raw text. Gson sets the fields directly
 * by reflection, so the setters serve only code that builds or edits an instance. Keys missing
 * from the JSON leave their fields null.
 */
package in.prisatia.doctorplus.Model.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Medical {

    @SerializedName("medical_store_id")
    @Expose
    private String medicalStoreId;
    @SerializedName("medical_store_uni_id")
    @Expose
    private String medicalStoreUniId;
    @SerializedName("medical_store_name")
    @Expose
    private String medicalStoreName;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("medical_email")
    @Expose
    private String medicalEmail;
    @SerializedName("medical_store_description")
    @Expose
    private String medicalStoreDescription;
    @SerializedName("medical_store_licence")
    @Expose
    private String medicalStoreLicence;
    @SerializedName("medical_store_address")
    @Expose
    private String medicalStoreAddress;
    /**
     * Stored as a string, so a value sent as the text "012345" keeps its leading zero, which a
     * numeric type would drop.
     */
    @SerializedName("medical_store_pincode")
    @Expose
    private String medicalStorePincode;
    @SerializedName("medical_store_gstin")
    @Expose
    private String medicalStoreGstin;
    /**
     * A String rather than a boolean, so the flag text is passed through unconverted; a JSON true
     * arrives here as "true".
     */
    @SerializedName("medical_store_home_delivery")
    @Expose
    private String medicalStoreHomeDelivery;
    /**
     * Text, not a number, so arithmetic on it needs a parse first, and that parse fails on null or
     * non-numeric text.
     */
    @SerializedName("medical_store_commission")
    @Expose
    private String medicalStoreCommission;
    /**
     * These society fields sit beside medical_store_pincode and medical_store_address, and no code
     * here checks that the society pincode matches the store pincode.
     */
    @SerializedName("medical_store_society_id")
    @Expose
    private String medicalStoreSocietyId;
    @SerializedName("medical_store_society_area")
    @Expose
    private String medicalStoreSocietyArea;
    @SerializedName("medical_store_society_pincode")
    @Expose
    private String medicalStoreSocietyPincode;
    /**
     * Explicitly null until set, and Gson also leaves it null when the key is missing or holds
     * JSON null, so callers must check before iterating. An empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("medical_store_society_delivery_days")
    @Expose
    private List<MedicalStoreSocietyDeliveryDay> medicalStoreSocietyDeliveryDays = null;
    /**
     * A charge sent as the JSON number 30 arrives as the text "30", so it too must be parsed
     * before use.
     */
    @SerializedName("medical_store_society_delivery_charges")
    @Expose
    private String medicalStoreSocietyDeliveryCharges;
    @SerializedName("medical_city")
    @Expose
    private String medicalCity;

    @SerializedName("medical_state")
    @Expose
    private String medicalState;

    public String getMedicalStoreId() {
        return medicalStoreId;
    }

    public void setMedicalStoreId(String medicalStoreId) {
        this.medicalStoreId = medicalStoreId;
    }

    public String getMedicalStoreUniId() {
        return medicalStoreUniId;
    }

    public void setMedicalStoreUniId(String medicalStoreUniId) {
        this.medicalStoreUniId = medicalStoreUniId;
    }

    public String getMedicalStoreName() {
        return medicalStoreName;
    }

    public void setMedicalStoreName(String medicalStoreName) {
        this.medicalStoreName = medicalStoreName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMedicalEmail() {
        return medicalEmail;
    }

    public void setMedicalEmail(String medicalEmail) {
        this.medicalEmail = medicalEmail;
    }

    public String getMedicalStoreDescription() {
        return medicalStoreDescription;
    }

    public void setMedicalStoreDescription(String medicalStoreDescription) {
        this.medicalStoreDescription = medicalStoreDescription;
    }

    public String getMedicalStoreLicence() {
        return medicalStoreLicence;
    }

    public void setMedicalStoreLicence(String medicalStoreLicence) {
        this.medicalStoreLicence = medicalStoreLicence;
    }

    public String getMedicalStoreAddress() {
        return medicalStoreAddress;
    }

    public void setMedicalStoreAddress(String medicalStoreAddress) {
        this.medicalStoreAddress = medicalStoreAddress;
    }

    public String getMedicalStorePincode() {
        return medicalStorePincode;
    }

    public void setMedicalStorePincode(String medicalStorePincode) {
        this.medicalStorePincode = medicalStorePincode;
    }

    public String getMedicalStoreGstin() {
        return medicalStoreGstin;
    }

    public void setMedicalStoreGstin(String medicalStoreGstin) {
        this.medicalStoreGstin = medicalStoreGstin;
    }

    public String getMedicalStoreHomeDelivery() {
        return medicalStoreHomeDelivery;
    }

    public void setMedicalStoreHomeDelivery(String medicalStoreHomeDelivery) {
        this.medicalStoreHomeDelivery = medicalStoreHomeDelivery;
    }

    public String getMedicalStoreCommission() {
        return medicalStoreCommission;
    }

    public void setMedicalStoreCommission(String medicalStoreCommission) {
        this.medicalStoreCommission = medicalStoreCommission;
    }

    public String getMedicalStoreSocietyId() {
        return medicalStoreSocietyId;
    }

    public void setMedicalStoreSocietyId(String medicalStoreSocietyId) {
        this.medicalStoreSocietyId = medicalStoreSocietyId;
    }

    public String getMedicalStoreSocietyArea() {
        return medicalStoreSocietyArea;
    }

    public void setMedicalStoreSocietyArea(String medicalStoreSocietyArea) {
        this.medicalStoreSocietyArea = medicalStoreSocietyArea;
    }

    public String getMedicalStoreSocietyPincode() {
        return medicalStoreSocietyPincode;
    }

    public void setMedicalStoreSocietyPincode(String medicalStoreSocietyPincode) {
        this.medicalStoreSocietyPincode = medicalStoreSocietyPincode;
    }

    /**
     * Returns the field's own list, so adding or removing entries changes this object. The setter
     * likewise stores the caller's list as given.
     */
    public List<MedicalStoreSocietyDeliveryDay> getMedicalStoreSocietyDeliveryDays() {
        return medicalStoreSocietyDeliveryDays;
    }

    public void setMedicalStoreSocietyDeliveryDays(List<MedicalStoreSocietyDeliveryDay> medicalStoreSocietyDeliveryDays) {
        this.medicalStoreSocietyDeliveryDays = medicalStoreSocietyDeliveryDays;
    }

    public String getMedicalStoreSocietyDeliveryCharges() {
        return medicalStoreSocietyDeliveryCharges;
    }

    public void setMedicalStoreSocietyDeliveryCharges(String medicalStoreSocietyDeliveryCharges) {
        this.medicalStoreSocietyDeliveryCharges = medicalStoreSocietyDeliveryCharges;
    }

    public String getMedicalCity() {
        return medicalCity;
    }

    public void setMedicalCity(String medicalCity) {
        this.medicalCity = medicalCity;
    }

    /**
     * As with every field here, a missing medical_state key leaves this null for display code to
     * handle.
     */
    public String getMedicalState() {
        return medicalState;
    }

    public void setMedicalState(String medicalState) {
        this.medicalState = medicalState;
    }

}
