/*
 * Wraps the blog array under the JSON key "blogs". The getter returns null if the key is missing.
 */
package in.prisatia.doctorplus.Model.bloglist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("blogs")
    @Expose
    private List<Blog> blogs = null;

    public List<Blog> getBlogs() {
        return blogs;
    }

}
