/*
 * Holds one home category: an id, a title and an image URL. AdapterMainCategory shows the title
 * and image and passes the id on a tap.
 */
package in.prisatia.doctorplus.Model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    /**
     * The id is a string and is forwarded unchanged as the "categoryId" argument.
     */
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_title")
    @Expose
    private String categoryTitle;
    @SerializedName("category_image_url")
    @Expose
    private String categoryImageUrl;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

}
