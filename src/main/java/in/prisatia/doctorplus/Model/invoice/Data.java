/*
 * Wraps the invoice array under "invoice_details". The getter returns null when the key is absent
 * from the reply.
 */
package in.prisatia.doctorplus.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("invoice_details")
    @Expose
    private List<InvoiceDetail> invoiceDetails = null;

    public List<InvoiceDetail> getInvoiceDetails() {
        return invoiceDetails;
    }

}
