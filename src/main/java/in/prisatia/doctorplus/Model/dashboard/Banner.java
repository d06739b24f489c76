/*
 * Holds one banner's image URL, read from "banner_image_url" and loaded by AdapterBannerSlider.
 */
package in.prisatia.doctorplus.Model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("banner_image_url")
    @Expose
    private String bannerImageUrl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

}
