/*
 * Holds one FAQ's question and answer as read-only strings.
 */
package in.prisatia.doctorplus.Model;

public class ModelFaq {

    String ques;
    String ans;

    public String getQues() {
        return ques;
    }

    public String getAns() {
        return ans;
    }
}
