/*
 * Holds one doctor review's reviewer name, text, rating and date, all as strings set once by the
 * constructor. Parsing is left to whoever reads them.
 */
package in.prisatia.doctorplus.Model;

public class ModelDocReview {

    String name;
    String review;
    /**
     * The rating is kept as text, so comparing or averaging needs a parse first.
     */
    String rating;
    String date;

    public ModelDocReview(String name, String review, String rating, String date) {
        this.name = name;
        this.review = review;
        this.rating = rating;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getReview() {
        return review;
    }

    public String getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }
}
