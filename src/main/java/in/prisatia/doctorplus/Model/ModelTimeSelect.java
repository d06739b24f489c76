/*
 * Wraps a single time string, stored as given and never parsed.
 */
package in.prisatia.doctorplus.Model;

public class ModelTimeSelect {

    String time;

    public ModelTimeSelect(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
