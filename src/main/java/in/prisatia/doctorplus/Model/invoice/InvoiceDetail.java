/*
 * Holds one order record read from JSON by Gson. Each @SerializedName key fills one field, and the
 * getters and setters only read and replace those values. Every field is a String, so ids, the
 * amount, dates and times stay as text, and any parsing is left to the caller. No field has a
 * default, so a key absent from the JSON leaves its field null.
 */
package in.prisatia.doctorplus.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceDetail {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("order_uni_id")
    @Expose
    private String orderUniId;
    @SerializedName("order_patient_prescription_image")
    @Expose
    private String orderPatientPrescriptionImage;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("order_patient_remark")
    @Expose
    private String orderPatientRemark;
    @SerializedName("order_description")
    @Expose
    private String orderDescription;
    @SerializedName("order_delivery_address")
    @Expose
    private String orderDeliveryAddress;
    @SerializedName("order_delivery_date")
    @Expose
    private String orderDeliveryDate;
    @SerializedName("order_delivery_time")
    @Expose
    private String orderDeliveryTime;

    @SerializedName("order_medical_remark")
    @Expose
    private String orderMedicalRemark;

    @SerializedName("order_invoice_image_url")
    @Expose
    private String orderInvoiceImageUrl;

    @SerializedName("order_delivery_boy_contact")
    @Expose
    private String orderDeliveryBoyContact;

    @SerializedName("order_delivery_boy_name")
    @Expose
    private String orderDeliveryBoyName;

    /**
     * Kept as text even though it carries an amount. A JSON number such as 250.50 arrives here as
     * "250.50", so summing totals needs an explicit parse, and that parse fails on null or
     * non-numeric text.
     */
    @SerializedName("order_total_amt")
    @Expose
    private String orderTotalAmt;

    /**
     * A separate key from order_status; the class keeps both as independent strings and does
     * nothing to keep them consistent.
     */
    @SerializedName("status_id")
    @Expose
    private String statusId;



    /**
     * Gson fills the fields by reflection without calling these setters, so a check added to a
     * setter would not apply to parsed data. The getters return whatever was stored, including
     * null for an absent key.
     */
    public String getOrderTotalAmt() {
        return orderTotalAmt;
    }

    public void setOrderTotalAmt(String orderTotalAmt) {
        this.orderTotalAmt = orderTotalAmt;
    }


    public String getOrderDeliveryBoyName() {
        return orderDeliveryBoyName;
    }

    public void setOrderDeliveryBoyName(String orderDeliveryBoyName) {
        this.orderDeliveryBoyName = orderDeliveryBoyName;
    }


    public String getOrderDeliveryBoyContact() {
        return orderDeliveryBoyContact;
    }

    public void setOrderDeliveryBoyContact(String orderDeliveryBoyContact) {
        this.orderDeliveryBoyContact = orderDeliveryBoyContact;
    }


    public String getOrderInvoiceImageUrl() {
        return orderInvoiceImageUrl;
    }

    public void setOrderInvoiceImageUrl(String orderInvoiceImageUrl) {
        this.orderInvoiceImageUrl = orderInvoiceImageUrl;
    }

    public String getOrderMedicalRemark() {
        return orderMedicalRemark;
    }

    public void setOrderMedicalRemark(String orderMedicalRemark) {
        this.orderMedicalRemark = orderMedicalRemark;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderUniId() {
        return orderUniId;
    }

    public void setOrderUniId(String orderUniId) {
        this.orderUniId = orderUniId;
    }

    public String getOrderPatientPrescriptionImage() {
        return orderPatientPrescriptionImage;
    }

    public void setOrderPatientPrescriptionImage(String orderPatientPrescriptionImage) {
        this.orderPatientPrescriptionImage = orderPatientPrescriptionImage;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderPatientRemark() {
        return orderPatientRemark;
    }

    public void setOrderPatientRemark(String orderPatientRemark) {
        this.orderPatientRemark = orderPatientRemark;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getOrderDeliveryAddress() {
        return orderDeliveryAddress;
    }

    public void setOrderDeliveryAddress(String orderDeliveryAddress) {
        this.orderDeliveryAddress = orderDeliveryAddress;
    }

    public String getOrderDeliveryDate() {
        return orderDeliveryDate;
    }

    public void setOrderDeliveryDate(String orderDeliveryDate) {
        this.orderDeliveryDate = orderDeliveryDate;
    }

    public String getOrderDeliveryTime() {
        return orderDeliveryTime;
    }

    public void setOrderDeliveryTime(String orderDeliveryTime) {
        this.orderDeliveryTime = orderDeliveryTime;
    }


    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }
}
