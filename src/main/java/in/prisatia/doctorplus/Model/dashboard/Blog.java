/*
 * Gson fills this class from a blog object nested in the dashboard payload. Every field has
 * @SerializedName with its snake_case key and @Expose, and each has a getter and a setter. It
 * matches the bloglist Blog field for field but is a separate type, so an instance of one cannot
 * be passed where the other is expected.
 */
package in.prisatia.doctorplus.Model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Blog {

    /**
     * The quoted name is what Gson looks for in the JSON, so it must stay in step with the other
     * Blog class for the two to read the same keys.
     */
    @SerializedName("blog_id")
    @Expose
    private String blogId;
    @SerializedName("blog_by_id")
    @Expose
    private String blogById;
    @SerializedName("blog_title")
    @Expose
    private String blogTitle;
    @SerializedName("blog_slug")
    @Expose
    private String blogSlug;
    @SerializedName("blog_category_id")
    @Expose
    private String blogCategoryId;
    @SerializedName("blog_content")
    @Expose
    private String blogContent;
    @SerializedName("blog_image")
    @Expose
    private String blogImage;
    /**
     * The image URL key is independent of blog_image, and nothing here builds one from the other.
     */
    @SerializedName("blog_image_url")
    @Expose
    private String blogImageUrl;
    /**
     * View and like totals are kept as strings, so a missing key yields null and numeric use
     * requires parsing.
     */
    @SerializedName("blog_total_views")
    @Expose
    private String blogTotalViews;
    @SerializedName("blog_total_likes")
    @Expose
    private String blogTotalLikes;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("author_category")
    @Expose
    private String authorCategory;

    /**
     * These methods use authorSpecialist before its declaration, which Java permits for fields
     * referenced inside method bodies.
     */
    public String getAuthorSpecialist() {
        return authorSpecialist;
    }

    public void setAuthorSpecialist(String authorSpecialist) {
        this.authorSpecialist = authorSpecialist;
    }

    @SerializedName("author_specialist")
    @Expose
    private String authorSpecialist;

    /**
     * Stored as a primitive, so an absent key reads as 0. A non-numeric JSON value makes Gson fail
     * on the enclosing object.
     */
    @SerializedName("like")
    @Expose
    private int like;

    public int getLike() {
        return like;
    }

    /**
     * Updating this flag does not touch blogTotalLikes. Any count shown beside it must be changed
     * separately.
     */
    public void setLike(int like) {
        this.like = like;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogById() {
        return blogById;
    }

    public void setBlogById(String blogById) {
        this.blogById = blogById;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getBlogSlug() {
        return blogSlug;
    }

    public void setBlogSlug(String blogSlug) {
        this.blogSlug = blogSlug;
    }

    public String getBlogCategoryId() {
        return blogCategoryId;
    }

    public void setBlogCategoryId(String blogCategoryId) {
        this.blogCategoryId = blogCategoryId;
    }

    public String getBlogContent() {
        return blogContent;
    }

    public void setBlogContent(String blogContent) {
        this.blogContent = blogContent;
    }

    public String getBlogImage() {
        return blogImage;
    }

    public void setBlogImage(String blogImage) {
        this.blogImage = blogImage;
    }

    public String getBlogImageUrl() {
        return blogImageUrl;
    }

    public void setBlogImageUrl(String blogImageUrl) {
        this.blogImageUrl = blogImageUrl;
    }

    public String getBlogTotalViews() {
        return blogTotalViews;
    }

    public void setBlogTotalViews(String blogTotalViews) {
        this.blogTotalViews = blogTotalViews;
    }

    public String getBlogTotalLikes() {
        return blogTotalLikes;
    }

    public void setBlogTotalLikes(String blogTotalLikes) {
        this.blogTotalLikes = blogTotalLikes;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorCategory() {
        return authorCategory;
    }

    public void setAuthorCategory(String authorCategory) {
        this.authorCategory = authorCategory;
    }

}
