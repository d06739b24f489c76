/*
 * Stores and reads a logged-in user's profile in one private SharedPreferences file, and adds
 * helpers for a permission-settings dialog and a network check. createLoginSession writes every
 * profile field plus a boolean login flag in one batch. profile_data_update, saveUserImage and
 * saveUserApiKey later overwrite single keys, and both logout methods wipe the whole file. Each
 * profile getter reads its key with an empty-string default and passes the result through
 * AppUtils.getValidAPIStringResponse. The dialog and settings methods depend on the activity
 * field, which only the Activity constructor sets.
 */
package in.prisatia.doctorplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

public class SessionManager
{

    /**
     * Written by createLoginSession and read back by getKeyTrash; it lives in the same preferences
     * file as the other keys.
     */
    public static final String KEY_TRASH = "trash";
    /**
     * Set only by the Activity constructor and null otherwise, so showSettingDialogue and
     * openSetting need an instance built from an Activity.
     */
    private Activity activity;
    /**
     * Set by both constructors; isNetworkAvailable uses it to look up the connectivity service.
     */
    private Context context;


    /**
     * Every instance opens the file under this one name, so data written through one
     * SessionManager is visible to any other, whichever constructor built it.
     */
    private static final String PREF_NAME = "LoginPref_";
    /**
     * A boolean flag kept apart from the KEY_LOGIN_STATUS string; isLoggedIn reads only this flag.
     */
    private static final String IS_LOGIN = "loginStatus";
    public static final String KEY_USER_UNI_ID = "user_uni_id";
    public static final String KEY_USER_ROLE_ID = "user_role_id";
    public static final String KEY_USER_API_KEY = "user_api_key";
    public static final String KEY_EMAIL = "UserEmail";
    public static final String KEY_USERNAME = "UserName";
    public static final String KEY_MOBILE = "Mobile";
    public static final String KEY_MOBILE_VARIFIED = "mobile_verified";
    /**
     * The stored key includes the trailing space, so reads and writes must go through this
     * constant rather than a retyped literal.
     */
    public static final String KEY_EMAIL_VARIFIED = "email_verified ";
    public static final String KEY_USER_FCM_TOKEN = "user_fcm_token";
    public static final String KEY_REFERAL_CODE = "referral_code";
    public static final String KEY_SELF_REFEREAL_CODE = "self_referral_code";
    public static final String KEY_LOGIN_STATUS = "login_status";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_FULL_NAME = "user_full_name";
    public static final String KEY_USER_GENDER_ID = "user_gender_id";
    public static final String KEY_USER_GENDER = "user_gender";
    public static final String KEY_USER_DOB = "user_dob";
    public static final String KEY_USER_AADHAR_NUMBER = "user_aadhar_number";
    public static final String KEY_USER_ADDRESS = "user_address";
    public static final String KEY_USER_KYC_VARIFIY = "user_kyc_verify";
    public static final String KEY_USER_CITY_ID = "user_city_id";
    public static final String KEY_USER_CITY = "user_city";
    public static final String KEY_USER_STATE_ID = "user_state_id";
    public static final String KEY_USER_STATE = "user_state";
    public static final String KEY_USER_IMAGE="user_image";
    public static final String KEY_USER_IMAGE_URL="user_image_url";
    public static final String KEY_USER_BLOOD_GROUP="user_blood_group";
    public static final String KEY_USER_WEIGHT="user_weight";
    public static final String KEY_USER_HEIGHT="user_height";
    public static final String KEY_USER_ILLNESS="user_illness";

    private SharedPreferences preferences;
    /**
     * Each write method takes a fresh editor from preferences.edit(), so no pending edit carries
     * over from one call to the next.
     */
    private SharedPreferences.Editor editor;

    /**
     * The file is readable only by this app.
     */
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Preferences are opened through the application context, while the Activity itself is kept
     * for building dialogs and starting the settings screen.
     */
    public SessionManager(Activity activity)
    {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        preferences = activity.getApplicationContext().getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    /**
     * Leaves activity null; only the preference methods and the network check work on an instance
     * built this way.
     */
    public SessionManager(Context context)
    {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

    }

    public void profile_data_update(String state_id, String City_id, String blood_group)
    {
        // Writes the state and city ids and the blood group. The stored state and city names are
        // left as they were.
        editor = preferences.edit();
        editor.putString(KEY_USER_STATE_ID, state_id);
        editor.putString(KEY_USER_CITY_ID, City_id);
        editor.putString(KEY_USER_BLOOD_GROUP, blood_group);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a getter called straight afterwards already sees the new values.
        editor.apply();
    }

    /**
     * All arguments are positional strings, so callers must pass them in exactly this order;
     * swapping two would store each value under the other's key without any error.
     */
    public void createLoginSession(String user_uni_id, String user_role_id, String user_api_key, String email, String username,
                                   String number, String mobile_verified, String email_verified,
                                   String user_fcm_token, String self_referral_code, String referral_code, String login_status,
                                   String trash, String user_id, String user_full_name, String user_gender_id,
                                   String user_gender, String user_dob, String user_aadhar_number,
                                   String user_address, String user_kyc_verify, String user_city_id,
                                   String user_city, String user_state_id, String user_state,String user_image,
                                   String user_image_url,String user_blood_group,String user_weight,String user_height,String user_illness)
    {
        editor = preferences.edit();
        // This flag is what isLoggedIn checks; the string login_status below does not affect it.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_UNI_ID, user_uni_id);
        editor.putString(KEY_USER_ROLE_ID, user_role_id);
        editor.putString(KEY_USER_API_KEY, user_api_key);

        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_USERNAME, username);
        // The number argument is stored under KEY_MOBILE and read back by getMobile.
        editor.putString(KEY_MOBILE, number);
        editor.putString(KEY_MOBILE_VARIFIED, mobile_verified);
        editor.putString(KEY_EMAIL_VARIFIED, email_verified);
        editor.putString(KEY_USER_FCM_TOKEN, user_fcm_token);
        editor.putString(KEY_SELF_REFEREAL_CODE, self_referral_code);
        editor.putString(KEY_REFERAL_CODE, referral_code);
        editor.putString(KEY_LOGIN_STATUS, login_status);
        editor.putString(KEY_TRASH, trash);
        editor.putString(KEY_USER_ID, user_id);
        editor.putString(KEY_USER_FULL_NAME, user_full_name);
        editor.putString(KEY_USER_GENDER_ID, user_gender_id);
        editor.putString(KEY_USER_GENDER, user_gender);
        editor.putString(KEY_USER_DOB, user_dob);
        editor.putString(KEY_USER_AADHAR_NUMBER, user_aadhar_number);
        editor.putString(KEY_USER_ADDRESS, user_address);
        editor.putString(KEY_USER_KYC_VARIFIY, user_kyc_verify);
        editor.putString(KEY_USER_CITY_ID, user_city_id);
        editor.putString(KEY_USER_CITY, user_city);
        editor.putString(KEY_USER_STATE_ID, user_state_id);
        editor.putString(KEY_USER_STATE, user_state);
        editor.putString(KEY_USER_IMAGE, user_image);
        editor.putString(KEY_USER_IMAGE_URL, user_image_url);
        editor.putString(KEY_USER_BLOOD_GROUP, user_blood_group);
        editor.putString(KEY_USER_WEIGHT, user_weight);
        editor.putString(KEY_USER_HEIGHT, user_height);
        editor.putString(KEY_USER_ILLNESS, user_illness);

        // A single apply commits all thirty-one entries, the flag and thirty strings, as one
        // batch.
        editor.apply();
    }

    public void saveUserImage(String imagepath)
    {
        editor = preferences.edit();
        // Overwrites the image URL key only; the value under KEY_USER_IMAGE and what getUserImage
        // returns stay unchanged.
        editor.putString(KEY_USER_IMAGE_URL, imagepath);
        editor.apply();
    }


    public void saveUserApiKey(String userApi)
    {
        editor = preferences.edit();
        editor.putString(KEY_USER_API_KEY, userApi);
        editor.apply();
    }

    public String getUserUniId()
    {
        // Pattern shared by the profile getters: a key that was never written, or was cleared by
        // logout, yields "" before it is passed to AppUtils.
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_UNI_ID, ""));
    }

    public String getUserRoleId()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_ROLE_ID, ""));
    }

    public String getUserApi()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_API_KEY, ""));
    }

    public String getEmail()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_EMAIL, ""));
    }

    public String getUsername()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USERNAME, ""));
    }

    public String getMobile()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_MOBILE, ""));
    }

    public String getMobileVarified()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_MOBILE_VARIFIED, ""));
    }

    public String getEmailVarified()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_EMAIL_VARIFIED, ""));
    }

    public String getUserFcmToken()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_FCM_TOKEN, ""));
    }

    public String getSelfReferealCode()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_SELF_REFEREAL_CODE, ""));
    }

    /**
     * Reads KEY_REFERAL_CODE; the self code saved under KEY_SELF_REFEREAL_CODE is returned by
     * getSelfReferealCode.
     */
    public String geReferalCode()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_REFERAL_CODE, ""));
    }

    public String getLoginStatus()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_LOGIN_STATUS, ""));
    }

    public String getKeyTrash()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_TRASH, ""));
    }

    public String getUserId()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_ID, ""));
    }

    public String getUserFullName()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_FULL_NAME, ""));
    }

    public String getKeyUserGenderId()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_GENDER_ID, ""));
    }

    public String getUserGender()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_GENDER, ""));
    }

    public String getUserDob()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_DOB, ""));
    }

    public String getUserAadharNumber()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_AADHAR_NUMBER, ""));
    }

    public String getUserAddress()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_ADDRESS, ""));
    }

    public String getUserKycVarifiy()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_KYC_VARIFIY, ""));
    }

    public String getUserCityId()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_CITY_ID, ""));
    }

    public String getUserCity()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_CITY, ""));
    }

    public String getUserStateId()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_STATE_ID, ""));
    }

    public String getUserState()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_STATE, ""));
    }

    public String getUserImage()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_IMAGE, ""));
    }

    public String getUserImageUrl()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_IMAGE_URL, ""));
    }

    public String getUserBloodGroup()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_BLOOD_GROUP, ""));
    }

    public String getUserWeight()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_WEIGHT, ""));
    }

    public String getUserHeight()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_HEIGHT, ""));
    }

    public String getUserIllness()
    {
        return AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USER_ILLNESS, ""));
    }

    public String getAppType()
    {
        // A fixed value that is not stored in preferences, so logout does not affect it.
        return "android";
    }

    public String getAppVersion()
    {
        // Also fixed rather than read from the package, so it stays the same whatever version is
        // installed.
        return "1.0";
    }

    public boolean isLoggedIn()
    {
        // Returns false when the flag was never set, and again after either logout method clears
        // the file.
        return preferences.getBoolean(IS_LOGIN, false);
    }

    public void showSettingDialogue()
    {
        // Builds on the activity field, so it needs an instance made with the Activity
        // constructor.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog is dismissed before the settings screen is launched, so it is gone
                // when the user returns.
                dialog.cancel();
                openSetting();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only dismisses the dialog; no permission is requested and nothing is stored.
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void openSetting()
    {
        // Opens the system page for this app's details, where the user can grant permissions by
        // hand.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        i.setData(uri);
        // The settings result comes back to the activity's onActivityResult with request code 101.
        activity.startActivityForResult(i, 101);
    }

    public String getUseName()
    {
        String userName = AppUtils.getValidAPIStringResponse(preferences.getString(KEY_USERNAME, ""));
        // The stored username is trimmed and then passed to AppUtils.toDisplayCase; getUsername
        // returns the same value without this step.
        return AppUtils.toDisplayCase(userName.trim());
    }

    /**
     * Does the same work as logoutUser: every key in the file is removed, not just the session
     * fields.
     */
    public void logoutUserSession()
    {
        try
        {
            editor = preferences.edit();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // clear removes the login flag along with every profile value, so isLoggedIn returns false
        // and each getter returns its empty default afterwards.
        editor.clear();
        editor.apply();

    }


    /**
     * Same effect as logoutUserSession; callers can use either one.
     */
    public void logoutUser()
    {
        try
        {
            editor = preferences.edit();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        editor.clear();
        editor.apply();

    }


    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network; the returned network info is not
        // checked further, for example with isConnected.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

}
