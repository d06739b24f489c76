/*
 * Wraps a single date string, stored as given and never parsed.
 */
package in.prisatia.doctorplus.Model;

public class ModelDateSelect {

    String date;

    public ModelDateSelect(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

}
