/*
 * Top-level dashboard payload that Gson fills from JSON. It gathers lists of categories, blogs,
 * banners, visited doctors and static images, plus one upcoming appointment, each under its own
 * key. The lists start as null and stay null when a key is absent, so callers must check before
 * iterating.
 */
package in.prisatia.doctorplus.Model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

  @SerializedName("category")
  @Expose
  private List<Category> category = null;
  @SerializedName("upcommingappointment")
  @Expose
  private Upcommingappointment upcommingappointment;
  /**
   * Blog here resolves to the dashboard package's Blog, since the imports bring in no other Blog.
   */
  @SerializedName("blog")
  @Expose
  private List<Blog> blog = null;
  @SerializedName("banner")
  @Expose
  private List<Banner> banner = null;
  /**
   * Elements are typed as Object, so Gson fills them with its generic maps, lists and primitives
   * rather than a doctor model.
   */
  @SerializedName("visited_doctors")
  @Expose
  private List<Object> visitedDoctors = null;
  @SerializedName("staticImages")
  @Expose
  private List<StaticImage> staticImages = null;

  public List<Category> getCategory() {
    return category;
  }

  public void setCategory(List<Category> category) {
    this.category = category;
  }

  public List<Blog> getBlog() {
    return blog;
  }

  public void setBlog(List<Blog> blog) {
    this.blog = blog;
  }

  public List<Banner> getBanner() {
    return banner;
  }

  public void setBanner(List<Banner> banner) {
    this.banner = banner;
  }

  public Upcommingappointment getUpcommingappointment() {
    return upcommingappointment;
  }

  public void setUpcommingappointment(Upcommingappointment upcommingappointment) {
    this.upcommingappointment = upcommingappointment;
  }

  public List<StaticImage> getStaticImages() {
    return staticImages;
  }

  public void setStaticImages(List<StaticImage> staticImages) {
    this.staticImages = staticImages;
  }

  public List<Object> getVisitedDoctors() {
    return visitedDoctors;
  }

  public void setVisitedDoctors(List<Object> visitedDoctors) {
    this.visitedDoctors = visitedDoctors;
  }

}
