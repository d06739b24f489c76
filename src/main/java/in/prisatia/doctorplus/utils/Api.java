/*
 * Declares the app's backend calls as a Retrofit interface: each method becomes a POST to the
 * relative path named by one of the string constants, with its arguments sent as form fields
 * (@FormUrlEncoded) or as multipart parts (@Multipart) under the names in the annotations. Every
 * method sends app_type and app_version, and most add user_id and user_api_key, so callers pass
 * these on each request. Methods typed with a model class get their JSON parsed by the Gson
 * converter RetrofitsClient installs; ResponseBody methods hand the raw body to the caller. No
 * request is sent until the returned Call is executed or enqueued.
 */
package in.prisatia.doctorplus.utils;

import in.prisatia.doctorplus.Model.ContactVerify;
import in.prisatia.doctorplus.Model.Register.Registered;
import in.prisatia.doctorplus.Model.bloglist.BlogList;
import in.prisatia.doctorplus.Model.dashboard.DashboardData;
import in.prisatia.doctorplus.Model.invoice.InvoicesList;
import in.prisatia.doctorplus.Model.kycdocument.KycDocumentList;
import in.prisatia.doctorplus.Model.pharmacy.PharmacyList;
import in.prisatia.doctorplus.Model.uploadPrescriptionList.UploadPrescriptionList;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * RetrofitsClient.getApi builds an implementation of this interface from its one shared Retrofit
 * instance, whose callback executor posts to the Android main looper, so callbacks from enqueue
 * run on the UI thread while the network work itself happens off it.
 */
public interface Api {
    public static final String login="userLogin";
    public static final String userRegister="userRegistration";
    public static final String cityList="cityByStateId";
    public static final String ambulanceList="ambulanceList";
    public static final String donorList="donorList";
    public static final String medicalList="searchmedical";
    public static final String subCategory="specialistByCategories";
    public static final String bloodGroup="bloodGroup";
    /**
     * aboutUS, policy, contactUs and termCondition, like cmsFaq, each get a path of their own, yet
     * the methods that use them also send a cms_slug field, so a caller supplies both the
     * endpoint, through the method it picks, and the slug value as an argument.
     */
    public static final String aboutUS="cms_aboutus";
    public static final String policy="cms_privacypolicy";
    public static final String contactUs="cms_contactus";
    public static final String termCondition="cms_termscondition";
    public static final String userProfileDataShow="getUserProfileData";
    public static final String updateUserProfileImage="updatePatientImage";
    public static final String editUserProfileInfo="editUserRegistration";
    public static final String changePass="changePassword";
    public static final String varifiyOtp="checkOtp";
    public static final String resendOtp="resendOtp";
    public static final String sendForgotPassOtp="sendforgotPasswordOtp";
    public static final String resetPassword="resetPassword";
    public static final String dashBoardData="dashboard";
    public static final String searchDoctorList="doctorsearch";
    public static final String stateList="states";
    public static final String uploadKycDocument="uploadKycDocuments";
    public static final String doctorData="getDoctorData";
    public static final String blogList="blog";
    public static final String blogView="blogView";
    public static final String blogLike="bloglike";
    public static final String blogDislike="blogDislike";
    public static final String blogSubscribe="subscribe";
    public static final String blogSubscribeDoctor="subscribeDoctor";
    public static final String societyArea="societyArea";
    public static final String doctorList="doctors";
    public static final String showDoctorReview="viewDoctorAllReviews";
    public static final String nextSevenDay="getNextSevenDaysDate";
    public static final String doctorTimeSlot="getAppointmentTimeSlot";
    public static final String addReviews="addReviews";
    public static final String bookingAppointment="bookingAppointment";
    public static final String kycDocumentList="getKycDocument";
    public static final String walletHistory="walletHistory";
    public static final String uploadUSerPresciption="uploadUserPreciptionReports";
    public static final String userUploadData="userUploadData";
    public static final String cmsFaq="cms_faq";
    public static final String checkUserMobileExist="check_user_mobile_exist";
    public static final String registrationOtpMobile="sendRegistrationOtp";
    public static final String userOrderUpload="userCreateOrderUpload";
    public static final String userOrderConfirmation="userOrderConfirmation";
    public static final String userOrderInvoiceList="userOrderInvoice";
    public static final String cancleOrder="orderCancel";

    @FormUrlEncoded
    @POST(userRegister)
    Call<Registered> userSignupRegister(@Field("app_type") String app_type,
                                        @Field("app_version") String app_version,
                                        @Field("username") String username,
                                        @Field("userphone") String userphone,
                                        @Field("email") String email,
                                        @Field("password") String password,
                                        @Field("cpassword") String cpasswrd,
                                        @Field("user_otp") String user_otp);


    /**
     * Unlike userSignupRegister, this takes app_version before app_type; since every argument is a
     * String, swapping them still compiles and silently sends each value under the other's name.
     * The raw ResponseBody can be read only once, and reading it with string() also closes it.
     */
    @FormUrlEncoded
    @POST(login)
    Call<ResponseBody> login(@Field("app_version") String app_version,
                             @Field("app_type") String app_type,
                             @Field("email") String emailaddress,
                             @Field("password") String password);

    /**
     * Needs no user_id or user_api_key, so it can run before the user has an account; the number
     * goes under the key mobile, while registerMobileOtp uses mobile_no.
     */
    @FormUrlEncoded
    @POST(checkUserMobileExist)
    Call<ContactVerify> checkusermobileexist(@Field("app_version") String app_version,
                                             @Field("app_type") String app_type,
                                             @Field("mobile") String mobile);


    /**
     * Returns the raw body for the given state_id; like most calls here it also sends user_id and
     * user_api_key.
     */
    @FormUrlEncoded
    @POST(cityList)
    Call<ResponseBody> getCityList(@Field("app_type") String app_type,
                                   @Field("app_version") String app_version,
                                   @Field("user_api_key") String user_api_key,
                                   @Field("user_id") String user_id,
                                   @Field("state_id") String state_id);


    /**
     * Paged list: start and limit are Strings, so the caller formats the numbers itself, and
     * search narrows the result; the same three fields appear in donorList, while getDoctorList
     * pages without search and walletHitory uses page_no instead.
     */
    @FormUrlEncoded
    @POST(ambulanceList)
    Call<ResponseBody> ambulenceList(@Field("app_type") String app_type,
                                     @Field("app_version") String app_version,
                                     @Field("user_api_key") String user_api_key,
                                     @Field("user_id") String user_id,
                                     @Field("start") String start,
                                     @Field("limit") String limit,
                                     @Field("search") String search);


    /**
     * Same paging and search fields as ambulenceList, plus a bloodgroup filter.
     */
    @FormUrlEncoded
    @POST(donorList)
    Call<ResponseBody> donorList(@Field("app_type") String app_type,
                                 @Field("app_version") String app_version,
                                 @Field("user_api_key") String user_api_key,
                                 @Field("user_id") String user_id,
                                 @Field("start") String start,
                                 @Field("limit") String limit,
                                 @Field("search") String search,
                                 @Field("bloodgroup") String bloodgroup);


    /**
     * The response is parsed into PharmacyList. The form key is exactly socity as written in the
     * annotation, so the value reaches the server under that name.
     */
    @FormUrlEncoded
    @POST(medicalList)
    Call<PharmacyList> getMedicalList(@Field("app_type") String app_type,
                                      @Field("app_version") String app_version,
                                      @Field("user_api_key") String user_api_key,
                                      @Field("user_id") String user_id,
                                      @Field("search") String search,
                                      @Field("socity") String socity);

    @FormUrlEncoded
    @POST(subCategory)
    Call<ResponseBody> getSubCategoryList(@Field("app_type") String app_type,
                                          @Field("app_version") String app_version,
                                          @Field("user_api_key") String user_api_key,
                                          @Field("user_id") String user_id,
                                          @Field("category_id") String category_id);

    @FormUrlEncoded
    @POST(bloodGroup)
    Call<ResponseBody> bloodGroupList(@Field("app_type") String app_type,
                                      @Field("app_version") String app_version,
                                      @Field("user_api_key") String user_api_key,
                                      @Field("user_id") String user_id);

    /**
     * The four CMS methods here share one shape, app_type, app_version, user_api_key, user_id and
     * cms_slug, and differ only in their path; mixing up path and slug is not caught on the
     * client.
     */
    @FormUrlEncoded
    @POST(aboutUS)
    Call<ResponseBody> aboutUSApi(@Field("app_type") String app_type,
                                  @Field("app_version") String app_version,
                                  @Field("user_api_key") String user_api_key,
                                  @Field("user_id") String user_id,
                                  @Field("cms_slug") String cms_slug);


    @FormUrlEncoded
    @POST(policy)
    Call<ResponseBody> policyApi(@Field("app_type") String app_type,
                                 @Field("app_version") String app_version,
                                 @Field("user_api_key") String user_api_key,
                                 @Field("user_id") String user_id,
                                 @Field("cms_slug") String cms_slug);


    @FormUrlEncoded
    @POST(contactUs)
    Call<ResponseBody> contactDetail(@Field("app_type") String app_type,
                                     @Field("app_version") String app_version,
                                     @Field("user_api_key") String user_api_key,
                                     @Field("user_id") String user_id,
                                     @Field("cms_slug") String cms_slug);


    @FormUrlEncoded
    @POST(termCondition)
    Call<ResponseBody> termandcondition(@Field("app_type") String app_type,
                                        @Field("app_version") String app_version,
                                        @Field("user_api_key") String user_api_key,
                                        @Field("user_id") String user_id,
                                        @Field("cms_slug") String cms_slug);


    /**
     * Sends app_version first, then app_type, then user_id before user_api_key; this order differs
     * from getCityList and similar calls, and the compiler cannot catch a mix-up among the String
     * arguments.
     */
    @FormUrlEncoded
    @POST(userProfileDataShow)
    Call<ResponseBody> getUserProfileData(@Field("app_version") String app_version,
                                          @Field("app_type") String app_type,
                                          @Field("user_id") String user_id,
                                          @Field("user_api_key") String user_api_key);

    /**
     * Fifteen String arguments map one-to-one onto form fields, with user_id last rather than near
     * the start as elsewhere; callers must match this order exactly. Retrofit omits a field whose
     * value is null, so passing null leaves that key out of the request instead of sending an
     * empty value.
     */
    @FormUrlEncoded
    @POST(editUserProfileInfo)
    Call<ResponseBody> editUserProfile(@Field("app_type") String app_type,
                                       @Field("app_version") String app_version,
                                       @Field("user_api_key") String user_api_key,
                                       @Field("username") String username,
                                       @Field("patient_gender") String gender,
                                       @Field("patient_dob") String dob,
                                       @Field("patient_address") String address,
                                       @Field("patient_city") String city,
                                       @Field("patient_state") String state,
                                       @Field("patient_aadhar") String patient_aadhar,
                                       @Field("patient_blood_group") String blood_group,
                                       @Field("patient_weight") String patient_weight,
                                       @Field("patient_height") String patient_height,
                                       @Field("patient_illeness") String patient_illeness,
                                       @Field("user_id") String user_id);


    /**
     * Each text value must be wrapped in a RequestBody by the caller. The image part has no name
     * in the annotation, so its form name and file name come from the MultipartBody.Part the
     * caller builds, for example with MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST(updateUserProfileImage)
    Call<ResponseBody> updateProfileImage(@Part("app_type") RequestBody app_type,
                                          @Part("app_version") RequestBody app_version,
                                          @Part("user_id") RequestBody user_id,
                                          @Part("user_api_key") RequestBody user_api_key,
                                          @Part MultipartBody.Part image);



    /**
     * Identifies the account by email as well as user_id and user_api_key, and sends the old
     * password with the new one and its confirmation in c_password, the same key resetPass uses.
     */
    @FormUrlEncoded
    @POST(changePass)
    Call<ResponseBody> changePassword(@Field("app_version") String app_version,
                                      @Field("app_type") String app_type,
                                      @Field("email") String email,
                                      @Field("user_id") String user_id,
                                      @Field("user_api_key") String user_api_key,
                                      @Field("old_password") String old_password,
                                      @Field("new_password") String new_password,
                                      @Field("c_password") String c_password);


    /**
     * Checks an OTP against an email without user_id or user_api_key; resendUserOtp takes the same
     * email to request another code.
     */
    @FormUrlEncoded
    @POST(varifiyOtp)
    Call<ResponseBody> varifyUserOtp(@Field("app_version") String app_version,
                                     @Field("app_type") String app_type,
                                     @Field("user_otp") String user_otp,
                                     @Field("email") String email);


    @FormUrlEncoded
    @POST(resendOtp)
    Call<ResponseBody> resendUserOtp(@Field("app_version") String app_version,
                                     @Field("app_type") String app_type,
                                     @Field("email") String email);


    /**
     * Requests the reset OTP by email; resetPass then identifies the account by userphone, so the
     * flow needs both values.
     */
    @FormUrlEncoded
    @POST(sendForgotPassOtp)
    Call<ResponseBody> sendForgotPasswordOtp(@Field("app_version") String app_version,
                                             @Field("app_type") String app_type,
                                             @Field("email") String email);

    /**
     * Only app_type, app_version and userphone accompany the new password and its confirmation; no
     * OTP or api key is sent here.
     */
    @FormUrlEncoded
    @POST(resetPassword)
    Call<ResponseBody> resetPass(@Field("app_type") String app_type,
                                 @Field("app_version") String app_version,
                                 @Field("userphone") String userphone,
                                 @Field("new_password") String newPass,
                                 @Field("c_password") String cPass);

    /**
     * Parsed by Gson into DashboardData rather than returned raw.
     */
    @FormUrlEncoded
    @POST(dashBoardData)
    Call<DashboardData> getDashBoard(@Field("app_type") String app_type,
                                     @Field("app_version") String app_version,
                                     @Field("user_id") String user_id,
                                     @Field("user_api_key") String user_api_key);


    /**
     * Unlike getDoctorList, takes a search term and no start or limit.
     */
    @FormUrlEncoded
    @POST(searchDoctorList)
    Call<ResponseBody> searchDoctorList(@Field("app_type") String app_type,
                                        @Field("app_version") String app_version,
                                        @Field("user_id") String user_id,
                                        @Field("user_api_key") String user_api_key,
                                        @Field("search") String search);


    /**
     * Lists states with the four common fields and nothing else; getCityList takes a state_id for
     * narrowing.
     */
    @FormUrlEncoded
    @POST(stateList)
    Call<ResponseBody> getStateList(@Field("app_type") String app_type,
                                    @Field("app_version") String app_version,
                                    @Field("user_api_key") String user_api_key,
                                    @Field("user_id") String user_id);


    /**
     * Sends the KYC type as one text part and every file in doc_image as its own part in the same
     * request; each part carries its own form name, since the List parameter has no name in the
     * annotation.
     */
    @Multipart
    @POST(uploadKycDocument)
    Call<ResponseBody> uploadUserKycDoc(@Part("app_type") RequestBody app_type,
                                        @Part("app_version") RequestBody app_version,
                                        @Part("user_id") RequestBody user_id,
                                        @Part("user_api_key") RequestBody user_api_key,
                                        @Part("kyc_docs_type") RequestBody kyc_docs_type,
                                        @Part List<MultipartBody.Part> doc_image);

    /**
     * doctor_uni_id is the key that getDoctorTimeSlot, getDoctorReview and getBlogSubscribe also
     * use for a doctor.
     */
    @FormUrlEncoded
    @POST(doctorData)
    Call<ResponseBody> getDoctorFullDetail(@Field("app_type") String app_type,
                                           @Field("app_version") String app_version,
                                           @Field("user_api_key") String user_api_key,
                                           @Field("user_id") String user_id,
                                           @Field("doctor_uni_id") String doctor_uni_id);

    /**
     * Parsed into BlogList; the view, like and dislike calls below each take a single blog_id.
     */
    @FormUrlEncoded
    @POST(blogList)
    Call<BlogList> getBlogList(@Field("app_type") String app_type,
                               @Field("app_version") String app_version,
                               @Field("user_id") String user_id,
                               @Field("user_api_key") String user_api_key);

    /**
     * getBlogView, getBlogLike and getBlogDisLike share one shape and differ only in path; each
     * sends app_version before app_type.
     */
    @FormUrlEncoded
    @POST(blogView)
    Call<ResponseBody> getBlogView(@Field("app_version") String app_version,
                                   @Field("app_type") String app_type,
                                   @Field("user_id") String user_id,
                                   @Field("user_api_key") String user_api_key,
                                   @Field("blog_id") String blog_id);

    @FormUrlEncoded
    @POST(blogLike)
    Call<ResponseBody> getBlogLike(@Field("app_version") String app_version,
                                   @Field("app_type") String app_type,
                                   @Field("user_id") String user_id,
                                   @Field("user_api_key") String user_api_key,
                                   @Field("blog_id") String blog_id);


    @FormUrlEncoded
    @POST(blogDislike)
    Call<ResponseBody> getBlogDisLike(@Field("app_version") String app_version,
                                      @Field("app_type") String app_type,
                                      @Field("user_id") String user_id,
                                      @Field("user_api_key") String user_api_key,
                                      @Field("blog_id") String blog_id);


    /**
     * Posts to blogSubscribeDoctor, and the value the caller passes as blog_id reaches the server
     * under the form name doctor_uni_id, the same key getDoctorFullDetail and getDoctorTimeSlot
     * use for a doctor.
     */
    @FormUrlEncoded
    @POST(blogSubscribeDoctor)
    Call<ResponseBody> getBlogSubscribe(@Field("app_version") String app_version,
                                        @Field("app_type") String app_type,
                                        @Field("user_id") String user_id,
                                        @Field("user_api_key") String user_api_key,
                                        @Field("doctor_uni_id") String blog_id);


    @FormUrlEncoded
    @POST(societyArea)
    Call<ResponseBody> getSocietyArea(@Field("app_version") String app_version,
                                      @Field("app_type") String app_type,
                                      @Field("user_id") String user_id,
                                      @Field("user_api_key") String user_api_key);


    /**
     * Pages with start and limit but, unlike ambulenceList and donorList, has no search field.
     */
    @FormUrlEncoded
    @POST(doctorList)
    Call<ResponseBody> getDoctorList(@Field("app_type") String app_type,
                                     @Field("app_version") String app_version,
                                     @Field("user_api_key") String user_api_key,
                                     @Field("user_id") String user_id,
                                     @Field("start") String start,
                                     @Field("limit") String limit);


    /**
     * The rating is a String, so its range and format are whatever the caller sends; nothing here
     * checks the rating or review_for_id.
     */
    @FormUrlEncoded
    @POST(addReviews)
    Call<ResponseBody> addDoctorReview(@Field("app_type") String app_type,
                                       @Field("app_version") String app_version,
                                       @Field("user_id") String user_id,
                                       @Field("user_api_key") String user_api_key,
                                       @Field("review_for_id") String review_for_id,
                                       @Field("review_rating") String review_rating,
                                       @Field("review_comment") String review_comment);

    /**
     * date is passed through as text with no format check here; getNextSevenDay, which posts to
     * the next-seven-days path, takes no date of its own.
     */
    @FormUrlEncoded
    @POST(doctorTimeSlot)
    Call<ResponseBody> getDoctorTimeSlot(@Field("app_type") String app_type,
                                         @Field("app_version") String app_version,
                                         @Field("user_api_key") String user_api_key,
                                         @Field("user_id") String user_id,
                                         @Field("doctor_uni_id") String doctor_uni_id,
                                         @Field("date") String date);


    @FormUrlEncoded
    @POST(showDoctorReview)
    Call<ResponseBody> getDoctorReview(@Field("app_type") String app_type,
                                       @Field("app_version") String app_version,
                                       @Field("user_id") String user_id,
                                       @Field("user_api_key") String user_api_key,
                                       @Field("doctor_uni_id") String doctor_uni_id);

    @FormUrlEncoded
    @POST(nextSevenDay)
    Call<ResponseBody> getNextSevenDay(@Field("app_type") String app_type,
                                       @Field("app_version") String app_version,
                                       @Field("user_api_key") String user_api_key,
                                       @Field("user_id") String user_id);


    /**
     * Books in one multipart request: nine text parts as RequestBody plus any number of attachment
     * parts, each of which needs its own form name set by the caller.
     */
    @Multipart
    @POST(bookingAppointment)
    Call<ResponseBody> getBookingAppointmentApi(@Part("app_type") RequestBody app_type,
                                                @Part("app_version") RequestBody app_version,
                                                @Part("user_id") RequestBody user_id,
                                                @Part("user_api_key") RequestBody user_api_key,
                                                @Part("doctor_uni_id") RequestBody doctor_uni_id,
                                                @Part("patient_disease") RequestBody patient_disease,
                                                @Part("appointment_date") RequestBody appointment_date,
                                                @Part("appointment_time") RequestBody appointment_time,
                                                @Part("problem_description") RequestBody problem_description,
                                                @Part List<MultipartBody.Part> comment_attachment);


    /**
     * Parsed by Gson into KycDocumentList.
     */
    @FormUrlEncoded
    @POST(kycDocumentList)
    Call<KycDocumentList> getkycDocumentList(@Field("app_type") String app_type,
                                             @Field("app_version") String app_version,
                                             @Field("user_id") String user_id,
                                             @Field("user_api_key") String user_api_key);


    /**
     * Pages by page_no rather than start and limit, as a String the caller formats.
     */
    @FormUrlEncoded
    @POST(walletHistory)
    Call<ResponseBody> walletHitory(@Field("app_type") String app_type,
                                    @Field("app_version") String app_version,
                                    @Field("user_id") String user_id,
                                    @Field("user_api_key") String user_api_key,
                                    @Field("page_no") String page_no);


    /**
     * Every image in app_image goes as its own part of one request, each carrying the form name
     * the caller gave it; getUserUploadData lists uploads as a Gson-parsed UploadPrescriptionList.
     */
    @Multipart
    @POST(uploadUSerPresciption)
    Call<ResponseBody> uploadUserPrescriptionReport(@Part("app_type") RequestBody app_type,
                                                    @Part("app_version") RequestBody app_version,
                                                    @Part("user_id") RequestBody user_id,
                                                    @Part("user_api_key") RequestBody user_api_key,
                                                    @Part List<MultipartBody.Part> app_image);


    /**
     * Parsed by Gson into UploadPrescriptionList; Datum in that model package holds an upload's id
     * and image lists, which stay null when the JSON omits them.
     */
    @FormUrlEncoded
    @POST(userUploadData)
    Call<UploadPrescriptionList> getUserUploadData(@Field("app_version") String app_version,
                                                   @Field("app_type") String app_type,
                                                   @Field("user_id") String user_id,
                                                   @Field("user_api_key") String user_api_key);


    /**
     * Posts to the FAQ path and also sends a cms_slug, like the other CMS calls.
     */
    @FormUrlEncoded
    @POST(cmsFaq)
    Call<ResponseBody> getFaq(@Field("app_type") String app_type,
                              @Field("app_version") String app_version,
                              @Field("user_api_key") String user_api_key,
                              @Field("user_id") String user_id,
                              @Field("cms_slug") String cms_slug);


    /**
     * Sends the number as mobile_no, not mobile as checkusermobileexist does, and needs no
     * user_api_key.
     */
    @FormUrlEncoded
    @POST(registrationOtpMobile)
    Call<ResponseBody> registerMobileOtp(@Field("app_version") String app_version,
                                         @Field("app_type") String app_type,
                                         @Field("mobile_no") String mobile_no);

    /**
     * One order with one image: the MultipartBody.Part carries its own form name, and the store
     * id, society id, description and delivery address travel as text parts the caller wraps in
     * RequestBody.
     */
    @Multipart
    @POST(userOrderUpload)
    Call<ResponseBody> uploadUserOrder(@Part("app_type") RequestBody app_type,
                                       @Part("app_version") RequestBody app_version,
                                       @Part("user_id") RequestBody user_id,
                                       @Part("user_api_key") RequestBody user_api_key,
                                       @Part("medical_store_id") RequestBody medical_store_id,
                                       @Part("order_description") RequestBody order_description,
                                       @Part("medical_store_society_id") RequestBody medical_store_society_id,
                                       @Part("order_delivery_address") RequestBody order_delivery_address,
                                       @Part MultipartBody.Part image);


    /**
     * Confirms by order_id; getUserOrderCancel takes the same order_id plus a patient remark.
     */
    @FormUrlEncoded
    @POST(userOrderConfirmation)
    Call<ResponseBody> getUserOrderConfirmation(@Field("app_version") String app_version,
                                                @Field("app_type") String app_type,
                                                @Field("user_id") String user_id,
                                                @Field("user_api_key") String user_api_key,
                                                @Field("order_id") String order_id);


    /**
     * Parsed by Gson into InvoicesList.
     */
    @FormUrlEncoded
    @POST(userOrderInvoiceList)
    Call<InvoicesList> getInvoiceList(@Field("app_type") String app_type,
                                      @Field("app_version") String app_version,
                                      @Field("user_id") String user_id,
                                      @Field("user_api_key") String user_api_key);

    /**
     * order_patient_remark goes as an ordinary form field; a null remark is left out of the
     * request by Retrofit rather than sent empty.
     */
    @FormUrlEncoded
    @POST(cancleOrder)
    Call<ResponseBody> getUserOrderCancel(@Field("app_version") String app_version,
                                          @Field("app_type") String app_type,
                                          @Field("user_id") String user_id,
                                          @Field("user_api_key") String user_api_key,
                                          @Field("order_id") String order_id,
                                          @Field("order_patient_remark") String order_patient_remark);

}
