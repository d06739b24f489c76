/*
 * Envelope for the invoice list reply: a success flag, a message, and data holding the invoice
 * details. Each part is null or false when missing.
 */
package in.prisatia.doctorplus.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoicesList {

    @SerializedName("response")
    @Expose
    private boolean response;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private Data data;

    public boolean isResponse() {
        return response;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

}
