package in.prisatia.doctorplus.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitsClient {
    /**
     * Default for the system property "doctorplus.api.url", which points the app at another backend.
     * Must end with "/": Retrofit rejects a base URL without it, and the relative paths in Api
     * append after it.
     */
    private static final String BASE_URL = "https://api.example/product/doctorplus/api/";
    private static RetrofitsClient mInstance;
    private Retrofit retrofit;

    private RetrofitsClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("doctorplus.api.url", BASE_URL))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * synchronized so concurrent first calls still build only one Retrofit.
     */
    public static synchronized RetrofitsClient getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitsClient();
        }
        return mInstance;
    }

    /**
     * Creates a new proxy on every call; the result is not cached.
     */
    public Api getApi() {
        return retrofit.create(Api.class);
    }

}
