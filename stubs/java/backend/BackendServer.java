// Stands in for the app's backend (the host of RetrofitsClient.BASE_URL): answers every call of
// utils/Api.java under /product/doctorplus/api/ from in-memory state seeded by /backend/seed.json,
// and serves uploaded files under /uploads/ and generated seed images under /images/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Runs a loopback HTTP server whose state is one JsonObject, read from a classpath resource when
 * the server is built and then changed in place by the handlers, plus a map of uploaded file bytes
 * keyed by the path they are served under. handle is synchronized, so requests run one at a time.
 * Paths under the API prefix go to call, which looks up the user by user_id and user_api_key
 * unless the name is in NO_LOGIN, then switches on the name to a handler. Each API answer goes out
 * with status 200 as JSON carrying response and msg, and some also carry data; a RuntimeException
 * in a handler becomes an answer with response false. Other paths get a 32x32 one-colour PNG under
 * /images/, the stored bytes of a known upload, or a 404.
 */
public class BackendServer {

    private static final String API = "/product/doctorplus/api/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String OTP = "123456";
    private static final List<String> NO_LOGIN = Arrays.asList("userRegistration", "userLogin",
            "check_user_mobile_exist", "checkOtp", "resendOtp", "sendforgotPasswordOtp", "resetPassword",
            "sendRegistrationOtp");
    private static final String[] USER_KEYS = {"user_uni_id", "user_role_id", "user_api_key", "username", "email",
            "phone_number", "mobile_verified", "email_verified", "user_fcm_token", "user_ios_token",
            "self_referral_code", "referral_code", "login_status", "trash", "user_id", "user_full_name",
            "user_gender_id", "user_gender", "user_dob", "user_aadhar_number", "user_address", "user_kyc_verify",
            "user_city_id", "user_city", "user_state_id", "user_state", "user_image", "user_blood_group",
            "user_weight", "user_height", "user_illness"};
    private static final String[] DOCTOR_KEYS = {"doctor_uni_id", "doctor_full_name", "doctor_category",
            "doctor_specialist", "doctor_consultancy_fees", "doctor_experience", "doctor_address", "doctor_gender",
            "doctor_city", "doctor_state", "doctor_latitude", "doctor_longitude"};
    private static final String[] ORDER_KEYS = {"order_id", "order_uni_id", "order_status", "order_patient_remark",
            "order_description", "order_delivery_address", "order_delivery_date", "order_delivery_time",
            "order_medical_remark", "order_delivery_boy_contact", "order_delivery_boy_name", "order_total_amt",
            "status_id"};
    private static final String[] STORE_KEYS = {"medical_store_id", "medical_store_uni_id", "medical_store_name",
            "phone_number", "medical_email", "medical_store_description", "medical_store_licence",
            "medical_store_address", "medical_store_pincode", "medical_store_gstin", "medical_store_home_delivery",
            "medical_store_commission", "medical_city", "medical_state"};
    private static final String[] SOCIETY_KEYS = {"medical_store_society_id", "medical_store_society_area",
            "medical_city", "medical_store_society_pincode", "medical_store_society_delivery_charges"};

    private final JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            db = GSON.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with freshly seeded state; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        BackendServer backend = start(port);
        System.out.println("http://127.0.0.1:" + backend.getPort() + API);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API)) {
                JsonObject body;
                try {
                    body = call(path.substring(API.length()), new Request(exchange));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    body = result(false, "Server error: " + e);
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", png(path.hashCode() & 0xFFFFFF | 0x303030));
            } else if (uploads.containsKey(path)) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, 200, type != null ? type : "application/octet-stream", uploads.get(path));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject call(String name, Request r) {
        JsonObject user = null;
        if (!NO_LOGIN.contains(name)) {
            user = user(r);
            if (user == null) {
                return result(false, "Invalid user or api key, please login again");
            }
        }
        switch (name) {
            case "userRegistration": return register(r);
            case "userLogin": return login(r);
            case "check_user_mobile_exist":
                return userBy("phone_number", r.get("mobile").trim()) != null
                        ? result(true, "Mobile number is already registered")
                        : result(false, "Mobile number is not registered");
            case "checkOtp": return checkOtp(r);
            case "resendOtp":
            case "sendforgotPasswordOtp":
                return userBy("email", r.get("email").trim()) != null
                        ? result(true, "OTP sent to your registered email")
                        : result(false, "Email is not registered");
            case "sendRegistrationOtp":
                return userBy("phone_number", r.get("mobile_no").trim()) != null
                        ? result(false, "Mobile number is already registered")
                        : result(true, "OTP sent to your mobile number");
            case "resetPassword": return resetPassword(r);
            case "cityByStateId": return cities(r);
            case "states": return list("State list", table("states"), "state_id", "state_name");
            case "bloodGroup": return list("Blood group list", table("blood_groups"), "id", "group");
            case "ambulanceList": return ambulances(r);
            case "donorList": return donors(r);
            case "searchmedical": return medicalStores(r);
            case "societyArea": return societyAreas();
            case "specialistByCategories": return specialists(r);
            case "cms_aboutus":
            case "cms_privacypolicy":
            case "cms_contactus":
            case "cms_termscondition":
            case "cms_faq": return cms(r);
            case "getUserProfileData": return result(true, "User profile", userData(r, user));
            case "editUserRegistration": return editProfile(r, user);
            case "updatePatientImage": return updateImage(r, user);
            case "changePassword": return changePassword(r, user);
            case "dashboard": return dashboard(r, user);
            case "doctorsearch": return doctors(r, r.get("search").trim());
            case "doctors": return doctors(r, "");
            case "getDoctorData": return doctorData(r);
            case "addReviews": return addReview(r, user);
            case "viewDoctorAllReviews": return reviews(r);
            case "getNextSevenDaysDate": return nextSevenDays();
            case "getAppointmentTimeSlot": return timeSlots(r);
            case "bookingAppointment": return book(r, user);
            case "blog": return blogs(r, user);
            case "blogView":
            case "bloglike":
            case "blogDislike": return blogAction(name, r, user);
            case "subscribeDoctor": return subscribe(r, user);
            case "getKycDocument": return kycDocuments(r, user);
            case "uploadKycDocuments": return uploadKyc(r, user);
            case "walletHistory": return wallet(r, user);
            case "uploadUserPreciptionReports": return uploadPrescription(r, user);
            case "userUploadData": return prescriptions(r, user);
            case "userCreateOrderUpload": return createOrder(r, user);
            case "userOrderInvoice": return invoices(r, user);
            case "userOrderConfirmation": return confirmOrder(r, user);
            case "orderCancel": return cancelOrder(r, user);
            default: return result(false, "Unknown api " + name);
        }
    }

    // ---- users ----

    private JsonObject register(Request r) {
        String name = r.get("username").trim();
        String phone = r.get("userphone").trim();
        String email = r.get("email").trim();
        String password = r.get("password");
        if (name.isEmpty() || phone.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return result(false, "All fields are required");
        }
        if (!password.equals(r.get("cpassword"))) {
            return result(false, "Password and confirm password do not match");
        }
        if (userBy("phone_number", phone) != null) {
            return result(false, "Mobile number is already registered");
        }
        if (userBy("email", email) != null) {
            return result(false, "Email is already registered");
        }
        JsonObject u = new JsonObject();
        for (String key : USER_KEYS) {
            u.addProperty(key, "");
        }
        int id = table("users").size() + 1;
        u.addProperty("user_id", String.valueOf(id));
        u.addProperty("user_uni_id", "PAT" + (1000 + id));
        u.addProperty("user_role_id", "3");
        u.addProperty("user_api_key", newKey());
        u.addProperty("password", password);
        u.addProperty("username", name);
        u.addProperty("user_full_name", name);
        u.addProperty("email", email);
        u.addProperty("phone_number", phone);
        u.addProperty("mobile_verified", "1");
        u.addProperty("email_verified", "0");
        u.addProperty("self_referral_code", "REF" + (1000 + id));
        u.addProperty("login_status", "1");
        u.addProperty("trash", "0");
        u.addProperty("user_kyc_verify", "0");
        table("users").add(u);
        return result(true, "Registration successful, please login");
    }

    private JsonObject login(Request r) {
        JsonObject u = userBy("email", r.get("email").trim());
        if (u == null || !str(u, "password").equals(r.get("password"))) {
            return result(false, "Invalid email or password");
        }
        return result(true, "Login successful", userData(r, u));
    }

    private JsonObject checkOtp(Request r) {
        if (userBy("email", r.get("email").trim()) == null) {
            return result(false, "Email is not registered");
        }
        return OTP.equals(r.get("user_otp")) ? result(true, "OTP verified") : result(false, "Invalid OTP");
    }

    /** This caller reads the message from data.msg, on success and on failure. */
    private JsonObject resetPassword(Request r) {
        JsonObject u = userBy("phone_number", r.get("userphone").trim());
        String password = r.get("new_password");
        boolean ok = false;
        String msg;
        if (u == null) {
            msg = "Mobile number is not registered";
        } else if (password.isEmpty()) {
            msg = "Password is required";
        } else if (!password.equals(r.get("c_password"))) {
            msg = "Password and confirm password do not match";
        } else {
            u.addProperty("password", password);
            ok = true;
            msg = "Password reset successfully, please login";
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        return result(ok, msg, data);
    }

    private JsonObject editProfile(Request r, JsonObject u) {
        String name = r.get("username").trim();
        String gender = db.getAsJsonObject("genders").has(r.get("patient_gender"))
                ? db.getAsJsonObject("genders").get(r.get("patient_gender")).getAsString() : null;
        JsonObject state = find(table("states"), "state_id", r.get("patient_state"));
        JsonObject city = find(table("cities"), "city_id", r.get("patient_city"));
        JsonObject group = find(table("blood_groups"), "group", r.get("patient_blood_group"));
        if (name.isEmpty()) {
            return result(false, "Name is required");
        }
        if (gender == null) {
            return result(false, "Please select your gender");
        }
        if (state == null || city == null || !str(city, "state_id").equals(str(state, "state_id"))) {
            return result(false, "Please select a valid state and city");
        }
        if (group == null) {
            return result(false, "Please select a valid blood group");
        }
        u.addProperty("user_full_name", name);
        u.addProperty("user_gender_id", r.get("patient_gender"));
        u.addProperty("user_gender", gender);
        u.addProperty("user_dob", r.get("patient_dob"));
        u.addProperty("user_address", r.get("patient_address").trim());
        u.addProperty("user_city_id", str(city, "city_id"));
        u.addProperty("user_city", str(city, "city_name"));
        u.addProperty("user_state_id", str(state, "state_id"));
        u.addProperty("user_state", str(state, "state_name"));
        u.addProperty("user_aadhar_number", r.get("patient_aadhar").trim());
        u.addProperty("user_blood_group", str(group, "group"));
        u.addProperty("user_weight", r.get("patient_weight").trim());
        u.addProperty("user_height", r.get("patient_height").trim());
        u.addProperty("user_illness", r.get("patient_illeness").trim());
        return result(true, "Profile updated successfully");
    }

    private JsonObject updateImage(Request r, JsonObject u) {
        List<Request.Upload> files = r.files("patient_image");
        if (files.isEmpty()) {
            return result(false, "Please select an image");
        }
        u.addProperty("user_image", store(files.get(0)));
        JsonObject data = new JsonObject();
        data.addProperty("patient_image_url", url(r, str(u, "user_image")));
        return result(true, "Profile image updated successfully", data);
    }

    /** On success the new api key is a top-level user_api_key, next to response and msg. */
    private JsonObject changePassword(Request r, JsonObject u) {
        String password = r.get("new_password");
        if (!str(u, "email").equalsIgnoreCase(r.get("email").trim())) {
            return result(false, "Email does not match this account");
        }
        if (!str(u, "password").equals(r.get("old_password"))) {
            return result(false, "Old password is incorrect");
        }
        if (password.isEmpty() || !password.equals(r.get("c_password"))) {
            return result(false, "New password and confirm password do not match");
        }
        u.addProperty("password", password);
        u.addProperty("user_api_key", newKey());
        JsonObject res = result(true, "Password changed successfully, please login again");
        res.addProperty("user_api_key", str(u, "user_api_key"));
        return res;
    }

    private JsonObject userData(Request r, JsonObject u) {
        JsonObject o = pick(u, USER_KEYS);
        o.addProperty("user_image", fileName(str(u, "user_image")));
        o.addProperty("user_image_url", url(r, str(u, "user_image")));
        return o;
    }

    /** The user named by user_id (a user_uni_id) and user_api_key, or null. */
    private JsonObject user(Request r) {
        for (JsonObject u : rows("users")) {
            if (!r.get("user_id").isEmpty() && str(u, "user_uni_id").equals(r.get("user_id"))
                    && str(u, "user_api_key").equals(r.get("user_api_key"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject u : rows("users")) {
            if (!value.isEmpty() && str(u, key).equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    // ---- places, groups, directories ----

    private JsonObject cities(Request r) {
        JsonArray cities = new JsonArray();
        for (JsonObject c : rows("cities")) {
            if (str(c, "state_id").equals(r.get("state_id"))) {
                cities.add(pick(c, "city_id", "city_name"));
            }
        }
        if (cities.size() == 0) {
            return result(false, "No city found for this state");
        }
        JsonObject data = new JsonObject();
        data.add("cities", cities);
        return result(true, "City list", data);
    }

    private JsonObject ambulances(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject a : rows("ambulances")) {
            if (matches(a, r.get("search"), "amb_name", "amb_hospital_name", "amb_vehicle_no", "city_name", "state_name")) {
                list.add(pick(a, "amb_name", "amb_mobile", "amb_vehicle_no", "amb_hospital_name", "amb_status", "trash",
                        "state_name", "city_name", "created_by"));
            }
        }
        list = page(list, r);
        return list.isEmpty() ? result(false, "No ambulance found") : result(true, "Ambulance list", array(list));
    }

    private JsonObject donors(Request r) {
        String groupId = r.get("bloodgroup");
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject d : rows("donors")) {
            JsonObject o = pick(d, "donor_name", "donor_mobile_no", "state_name", "city_name");
            o.addProperty("donor_blood_group", str(find(table("blood_groups"), "id", str(d, "blood_group_id")), "group"));
            o.addProperty("donor_blood_group_id", str(d, "blood_group_id"));
            boolean groupOk = groupId.isEmpty() || groupId.equals("0") || groupId.equals(str(d, "blood_group_id"));
            if (groupOk && matches(o, r.get("search"), "donor_name", "donor_blood_group", "city_name", "state_name")) {
                list.add(o);
            }
        }
        list = page(list, r);
        return list.isEmpty() ? result(false, "No donor found") : result(true, "Donor list", array(list));
    }

    private JsonObject specialists(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject s : rows("specialists")) {
            if (str(s, "category_id").equals(r.get("category_id"))) {
                JsonObject o = pick(s, "specialist_id", "specialist_title", "category_id");
                o.addProperty("specialist_image_url", url(r, str(s, "specialist_image")));
                list.add(o);
            }
        }
        if (list.size() == 0) {
            return result(false, "No specialist found in this category");
        }
        JsonObject data = new JsonObject();
        data.add("specialist", list);
        return result(true, "Specialist list", data);
    }

    private JsonObject cms(Request r) {
        JsonElement page = db.getAsJsonObject("cms").get(r.get("cms_slug"));
        if (page == null) {
            return result(false, "Page not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cms_slug", r.get("cms_slug"));
        data.addProperty("page_description", page.getAsString());
        return result(true, "Page content", data);
    }

    // ---- pharmacy and orders ----

    private JsonObject societyAreas() {
        JsonArray list = new JsonArray();
        for (JsonObject s : rows("society_areas")) {
            list.add(pick(s, SOCIETY_KEYS));
        }
        JsonObject data = new JsonObject();
        data.add("SocietyArea", list);
        return result(true, "Society area list", data);
    }

    /** One row per store that delivers to the society area named by socity (any area when empty). */
    private JsonObject medicalStores(Request r) {
        String area = r.get("socity").trim();
        JsonArray medical = new JsonArray();
        for (JsonObject store : rows("medical_stores")) {
            if (!matches(store, r.get("search"), "medical_store_name", "medical_store_address", "medical_store_description")) {
                continue;
            }
            for (JsonElement e : store.getAsJsonArray("societies")) {
                JsonObject link = e.getAsJsonObject();
                JsonObject society = find(table("society_areas"), "medical_store_society_id", str(link, "medical_store_society_id"));
                if (society != null && (area.isEmpty() || str(society, "medical_store_society_area").equalsIgnoreCase(area))) {
                    JsonObject m = pick(store, STORE_KEYS);
                    for (String key : SOCIETY_KEYS) {
                        if (!key.equals("medical_city")) {
                            m.addProperty(key, str(society, key));
                        }
                    }
                    JsonArray days = new JsonArray();
                    for (JsonElement day : link.getAsJsonArray("delivery_days")) {
                        JsonObject d = new JsonObject();
                        d.addProperty("days", day.getAsString());
                        days.add(d);
                    }
                    m.add("medical_store_society_delivery_days", days);
                    medical.add(m);
                    break;
                }
            }
        }
        if (medical.size() == 0) {
            return result(false, area.isEmpty() ? "No medical store found" : "No medical store found in " + area);
        }
        JsonObject data = new JsonObject();
        data.add("medical", medical);
        return result(true, "Medical store list", data);
    }

    private JsonObject createOrder(Request r, JsonObject u) {
        JsonObject store = find(table("medical_stores"), "medical_store_id", r.get("medical_store_id"));
        if (store == null) {
            return result(false, "Medical store not found");
        }
        if (find(store.getAsJsonArray("societies"), "medical_store_society_id", r.get("medical_store_society_id")) == null) {
            return result(false, "This store does not deliver to the selected area");
        }
        if (r.get("order_description").trim().isEmpty() || r.get("order_delivery_address").trim().isEmpty()) {
            return result(false, "Please enter the order details and the delivery address");
        }
        List<Request.Upload> files = r.files("order_prescription");
        JsonObject order = new JsonObject();
        for (String key : ORDER_KEYS) {
            order.addProperty(key, "");
        }
        String id = String.valueOf(1001 + table("orders").size());
        order.addProperty("order_id", id);
        order.addProperty("order_uni_id", "ORD" + id);
        order.addProperty("user_uni_id", str(u, "user_uni_id"));
        order.addProperty("medical_store_id", str(store, "medical_store_id"));
        order.addProperty("medical_store_society_id", r.get("medical_store_society_id"));
        order.addProperty("order_description", r.get("order_description").trim());
        order.addProperty("order_delivery_address", r.get("order_delivery_address").trim());
        order.addProperty("order_patient_prescription_image", files.isEmpty() ? "" : store(files.get(0)));
        order.addProperty("order_invoice_image", "");
        order.addProperty("status_id", "3");
        order.addProperty("order_status", "Pending");
        table("orders").add(order);
        return result(true, "Order placed successfully, order id " + id);
    }

    /** The user's orders, newest first. */
    private JsonObject invoices(Request r, JsonObject u) {
        JsonArray list = new JsonArray();
        List<JsonObject> orders = rows("orders");
        Collections.reverse(orders);
        for (JsonObject o : orders) {
            if (str(o, "user_uni_id").equals(str(u, "user_uni_id"))) {
                JsonObject i = pick(o, ORDER_KEYS);
                i.addProperty("order_patient_prescription_image", url(r, str(o, "order_patient_prescription_image")));
                i.addProperty("order_invoice_image_url", url(r, str(o, "order_invoice_image")));
                list.add(i);
            }
        }
        if (list.size() == 0) {
            return result(false, "No order found");
        }
        JsonObject data = new JsonObject();
        data.add("invoice_details", list);
        return result(true, "Order list", data);
    }

    private JsonObject confirmOrder(Request r, JsonObject u) {
        JsonObject order = order(r, u);
        if (order == null) {
            return result(false, "Order not found");
        }
        if (!str(order, "status_id").equals("5")) {
            return result(false, "This order is not awaiting confirmation");
        }
        order.addProperty("status_id", "8");
        order.addProperty("order_status", "Confirmed");
        return result(true, "Order confirmed");
    }

    private JsonObject cancelOrder(Request r, JsonObject u) {
        JsonObject order = order(r, u);
        String remark = r.get("order_patient_remark").trim();
        if (order == null) {
            return result(false, "Order not found");
        }
        if (str(order, "status_id").equals("7") || str(order, "status_id").equals("9")) {
            return result(false, "This order can no longer be cancelled");
        }
        if (remark.isEmpty()) {
            return result(false, "Please give a reason for cancelling");
        }
        order.addProperty("status_id", "7");
        order.addProperty("order_status", "Cancelled");
        order.addProperty("order_patient_remark", remark);
        return result(true, "Order cancelled");
    }

    /** The user's order named by order_id, which carries the order_uni_id. */
    private JsonObject order(Request r, JsonObject u) {
        JsonObject order = find(table("orders"), "order_uni_id", r.get("order_id"));
        return order != null && str(order, "user_uni_id").equals(str(u, "user_uni_id")) ? order : null;
    }

    // ---- dashboard, doctors, reviews, appointments ----

    private JsonObject dashboard(Request r, JsonObject u) {
        JsonArray categories = new JsonArray();
        for (JsonObject c : rows("categories")) {
            JsonObject o = pick(c, "category_id", "category_title");
            o.addProperty("category_image_url", url(r, str(c, "category_image")));
            categories.add(o);
        }
        JsonArray banners = new JsonArray();
        for (JsonObject b : rows("banners")) {
            JsonObject o = pick(b, "banner_id", "category_id");
            o.addProperty("banner_image_url", url(r, str(b, "banner_image")));
            banners.add(o);
        }
        JsonArray blogs = new JsonArray();
        for (JsonObject b : rows("blogs").subList(0, Math.min(3, table("blogs").size()))) {
            blogs.add(blogData(r, b, u));
        }
        List<JsonObject> coming = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (JsonObject a : rows("appointments")) {
            if (str(a, "user_uni_id").equals(str(u, "user_uni_id")) && str(a, "appointment_date").compareTo(today) >= 0) {
                coming.add(a);
            }
        }
        coming.sort((a, b) -> (str(a, "appointment_date") + slotKey(str(a, "appointment_time")))
                .compareTo(str(b, "appointment_date") + slotKey(str(b, "appointment_time"))));
        JsonArray appointments = new JsonArray();
        for (JsonObject a : coming) {
            JsonObject doctor = find(table("doctors"), "doctor_uni_id", str(a, "doctor_uni_id"));
            JsonObject o = pick(a, "appointment_id", "doctor_uni_id", "appointment_date", "appointment_time", "patient_disease");
            // The app puts "Dr. " before this name itself.
            o.addProperty("appointment_doctor_name", str(doctor, "doctor_full_name").replaceFirst("^Dr\\. ", ""));
            o.addProperty("appointment_doctor_image", url(r, str(doctor, "doctor_image")));
            o.addProperty("doctor_address", str(doctor, "doctor_address"));
            appointments.add(o);
        }
        JsonObject upcoming = new JsonObject();
        upcoming.add("appoitments", appointments);
        JsonObject data = new JsonObject();
        data.add("category", categories);
        data.add("upcommingappointment", upcoming);
        data.add("blog", blogs);
        data.add("banner", banners);
        data.add("visited_doctors", new JsonArray());
        data.add("staticImages", new JsonArray());
        return result(true, "Dashboard data", data);
    }

    private JsonObject doctors(Request r, String search) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject d : rows("doctors")) {
            if (matches(d, search, "doctor_full_name", "doctor_specialist", "doctor_category", "doctor_city", "doctor_address")) {
                list.add(doctorData(r, d));
            }
        }
        list = page(list, r);
        // A search that matches no doctor answers an empty list, which the app toasts itself.
        if (list.isEmpty() && search.isEmpty()) {
            return result(false, "No doctor found");
        }
        JsonObject data = new JsonObject();
        data.add("doctors", array(list));
        return result(true, "Doctor list", data);
    }

    private JsonObject doctorData(Request r) {
        JsonObject doctor = find(table("doctors"), "doctor_uni_id", r.get("doctor_uni_id"));
        if (doctor == null) {
            return result(false, "Doctor not found");
        }
        JsonObject data = new JsonObject();
        data.add("doctor_data", doctorData(r, doctor));
        return result(true, "Doctor details", data);
    }

    private JsonObject doctorData(Request r, JsonObject d) {
        JsonObject o = pick(d, DOCTOR_KEYS);
        o.addProperty("doctor_verified", d.get("doctor_verified").getAsInt());
        o.addProperty("doctor_overall_performance", averageRating(str(d, "doctor_uni_id")));
        o.addProperty("doctor_image_url", url(r, str(d, "doctor_image")));
        List<String> days = new ArrayList<>();
        for (JsonElement day : d.getAsJsonArray("visiting_days")) {
            days.add(day.getAsString());
        }
        o.addProperty("doctor_visited_days", String.join(", ", days));
        return o;
    }

    private List<JsonObject> doctorReviews(String doctorId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : rows("reviews")) {
            if (str(review, "review_for_id").equals(doctorId)) {
                list.add(review);
            }
        }
        return list;
    }

    private String averageRating(String doctorId) {
        List<JsonObject> reviews = doctorReviews(doctorId);
        float sum = 0;
        for (JsonObject review : reviews) {
            sum += Float.parseFloat(str(review, "review_rating"));
        }
        return String.format(Locale.US, "%.1f", reviews.isEmpty() ? 0f : sum / reviews.size());
    }

    private JsonObject addReview(Request r, JsonObject u) {
        JsonObject doctor = find(table("doctors"), "doctor_uni_id", r.get("review_for_id"));
        float rating;
        try {
            rating = Float.parseFloat(r.get("review_rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (doctor == null) {
            return result(false, "Doctor not found");
        }
        if (rating <= 0 || rating > 5) {
            return result(false, "Please give a rating from 1 to 5");
        }
        if (r.get("review_comment").trim().isEmpty()) {
            return result(false, "Please write a comment");
        }
        JsonObject review = new JsonObject();
        review.addProperty("review_for_id", str(doctor, "doctor_uni_id"));
        review.addProperty("user_uni_id", str(u, "user_uni_id"));
        review.addProperty("review_rating", String.valueOf(rating));
        review.addProperty("review_comment", r.get("review_comment").trim());
        review.addProperty("review_by_name", str(u, "user_full_name").isEmpty() ? str(u, "username") : str(u, "user_full_name"));
        review.addProperty("review_date", LocalDate.now().toString());
        review.addProperty("review_user_image", str(u, "user_image"));
        table("reviews").add(review);
        return result(true, "Thank you, your review has been added");
    }

    /** Reviews of a doctor, newest first, with the average. */
    private JsonObject reviews(Request r) {
        JsonObject doctor = find(table("doctors"), "doctor_uni_id", r.get("doctor_uni_id"));
        if (doctor == null) {
            return result(false, "Doctor not found");
        }
        List<JsonObject> reviews = doctorReviews(str(doctor, "doctor_uni_id"));
        Collections.reverse(reviews);
        JsonArray list = new JsonArray();
        for (JsonObject review : reviews) {
            JsonObject o = pick(review, "review_rating", "review_comment", "review_by_name", "review_date");
            o.addProperty("review_user_image", url(r, str(review, "review_user_image")));
            list.add(o);
        }
        String average = averageRating(str(doctor, "doctor_uni_id"));
        JsonObject data = new JsonObject();
        data.addProperty("overall_rating", average);
        data.addProperty("overall_review", reviews.isEmpty() ? "No reviews yet"
                : average + " (" + reviews.size() + (reviews.size() == 1 ? " review)" : " reviews)"));
        data.add("reviews", list);
        return result(true, "Doctor reviews", data);
    }

    /** Today and the six days after it, as yyyy-MM-dd; time slots and bookings take them back. */
    private JsonObject nextSevenDays() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("date", LocalDate.now().plusDays(i).toString());
            list.add(o);
        }
        return result(true, "Next seven days", list);
    }

    /** The time of each free slot goes under the key "date", which is where this caller reads it. */
    private JsonObject timeSlots(Request r) {
        JsonObject doctor = find(table("doctors"), "doctor_uni_id", r.get("doctor_uni_id"));
        if (doctor == null) {
            return result(false, "Doctor not found");
        }
        List<String> slots = freeSlots(doctor, r.get("date"));
        if (slots == null) {
            return result(false, "Please choose one of the next seven days");
        }
        if (slots.isEmpty()) {
            return result(false, "No time slot available on this date");
        }
        JsonArray list = new JsonArray();
        for (String slot : slots) {
            JsonObject o = new JsonObject();
            o.addProperty("date", slot);
            list.add(o);
        }
        return result(true, "Time slots", list);
    }

    /** The doctor's slots on that date not yet booked, or null for a date outside the next seven days. */
    private List<String> freeSlots(JsonObject doctor, String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return null;
        }
        LocalDate today = LocalDate.now();
        if (day.isBefore(today) || day.isAfter(today.plusDays(6))) {
            return null;
        }
        List<String> slots = new ArrayList<>();
        String weekday = day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        if (!doctor.getAsJsonArray("visiting_days").contains(new JsonPrimitive(weekday))) {
            return slots;
        }
        for (JsonElement slot : doctor.getAsJsonArray("time_slots")) {
            slots.add(slot.getAsString());
        }
        for (JsonObject a : rows("appointments")) {
            if (str(a, "doctor_uni_id").equals(str(doctor, "doctor_uni_id")) && str(a, "appointment_date").equals(date)) {
                slots.remove(str(a, "appointment_time"));
            }
        }
        return slots;
    }

    private JsonObject book(Request r, JsonObject u) {
        JsonObject doctor = find(table("doctors"), "doctor_uni_id", r.get("doctor_uni_id"));
        if (doctor == null) {
            return result(false, "Doctor not found");
        }
        if (r.get("patient_disease").trim().isEmpty()) {
            return result(false, "Please enter the disease");
        }
        List<String> slots = freeSlots(doctor, r.get("appointment_date"));
        if (slots == null || !slots.contains(r.get("appointment_time"))) {
            return result(false, "This time slot is not available, please choose another");
        }
        List<Request.Upload> files = r.files("upload_prescription[]");
        if (files.isEmpty()) {
            return result(false, "Please upload at least one prescription image");
        }
        JsonObject a = new JsonObject();
        a.addProperty("appointment_id", String.valueOf(table("appointments").size() + 1));
        a.addProperty("user_uni_id", str(u, "user_uni_id"));
        a.addProperty("doctor_uni_id", str(doctor, "doctor_uni_id"));
        a.addProperty("patient_disease", r.get("patient_disease").trim());
        a.addProperty("appointment_date", r.get("appointment_date"));
        a.addProperty("appointment_time", r.get("appointment_time"));
        a.addProperty("problem_description", r.get("problem_description").trim());
        a.add("images", addUpload(u, files));
        table("appointments").add(a);
        return result(true, "Appointment booked with " + str(doctor, "doctor_full_name") + " on "
                + r.get("appointment_date") + " at " + r.get("appointment_time"));
    }

    // ---- blogs ----

    private JsonObject blogs(Request r, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject b : rows("blogs")) {
            list.add(blogData(r, b, u));
        }
        if (list.size() == 0) {
            return result(false, "No blog found");
        }
        JsonObject data = new JsonObject();
        data.add("blogs", list);
        return result(true, "Blog list", data);
    }

    /** "like" is 1 when this user likes the blog, else 0. */
    private JsonObject blogData(Request r, JsonObject b, JsonObject u) {
        JsonObject doctor = find(table("doctors"), "doctor_uni_id", str(b, "blog_by_id"));
        JsonObject o = pick(b, "blog_id", "blog_by_id", "blog_title", "blog_slug", "blog_category_id", "blog_content",
                "blog_total_views", "blog_total_likes");
        o.addProperty("blog_image", fileName(str(b, "blog_image")));
        o.addProperty("blog_image_url", url(r, str(b, "blog_image")));
        o.addProperty("author_name", str(doctor, "doctor_full_name"));
        o.addProperty("author_category", str(doctor, "doctor_category"));
        o.addProperty("author_specialist", str(doctor, "doctor_specialist"));
        o.addProperty("like", "like".equals(str(reactions(b), str(u, "user_uni_id"))) ? 1 : 0);
        return o;
    }

    private JsonObject blogAction(String name, Request r, JsonObject u) {
        JsonObject blog = find(table("blogs"), "blog_id", r.get("blog_id"));
        if (blog == null) {
            return result(false, "Blog not found");
        }
        if (name.equals("blogView")) {
            add(blog, "blog_total_views", 1);
            return result(true, "Blog viewed");
        }
        JsonObject reactions = reactions(blog);
        String userId = str(u, "user_uni_id");
        String before = str(reactions, userId);
        String now = name.equals("bloglike") ? "like" : "dislike";
        if (before.equals(now)) {
            return result(false, "You have already " + now + "d this blog");
        }
        reactions.addProperty(userId, now);
        add(blog, "blog_total_likes", now.equals("like") ? 1 : before.equals("like") ? -1 : 0);
        return result(true, "You " + now + "d this blog");
    }

    private static JsonObject reactions(JsonObject blog) {
        if (!blog.has("reactions")) {
            blog.add("reactions", new JsonObject());
        }
        return blog.getAsJsonObject("reactions");
    }

    private JsonObject subscribe(Request r, JsonObject u) {
        JsonObject doctor = find(table("doctors"), "doctor_uni_id", r.get("doctor_uni_id"));
        if (doctor == null) {
            return result(false, "Doctor not found");
        }
        for (JsonObject s : rows("subscriptions")) {
            if (str(s, "user_uni_id").equals(str(u, "user_uni_id")) && str(s, "doctor_uni_id").equals(str(doctor, "doctor_uni_id"))) {
                return result(false, "You have already subscribed to " + str(doctor, "doctor_full_name"));
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("user_uni_id", str(u, "user_uni_id"));
        s.addProperty("doctor_uni_id", str(doctor, "doctor_uni_id"));
        table("subscriptions").add(s);
        return result(true, "You have subscribed to " + str(doctor, "doctor_full_name"));
    }

    // ---- KYC, prescriptions, wallet ----

    private JsonObject kycDocuments(Request r, JsonObject u) {
        JsonArray options = new JsonArray();
        for (JsonObject t : rows("kyc_document_types")) {
            options.add(pick(t, "master_id", "master_title"));
        }
        JsonArray documents = new JsonArray();
        for (JsonObject d : rows("kyc_documents")) {
            if (str(d, "user_uni_id").equals(str(u, "user_uni_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("document_type", str(find(table("kyc_document_types"), "master_id", str(d, "master_id")), "master_title"));
                o.addProperty("master_id", str(d, "master_id"));
                JsonArray images = new JsonArray();
                for (JsonElement image : d.getAsJsonArray("images")) {
                    JsonObject i = new JsonObject();
                    i.addProperty("doc_image_url", url(r, image.getAsString()));
                    images.add(i);
                }
                o.add("doc_images_url", images);
                documents.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("documents_options", options);
        data.add("user_documents", documents);
        return result(true, "KYC documents", data);
    }

    /** A new upload of a document type replaces the user's earlier images of that type. */
    private JsonObject uploadKyc(Request r, JsonObject u) {
        JsonObject type = find(table("kyc_document_types"), "master_id", r.get("kyc_docs_type"));
        List<Request.Upload> files = r.files("kyc_docs_images[]");
        if (type == null) {
            return result(false, "Please select a document type");
        }
        if (files.isEmpty()) {
            return result(false, "Please select at least one document image");
        }
        JsonObject document = null;
        for (JsonObject d : rows("kyc_documents")) {
            if (str(d, "user_uni_id").equals(str(u, "user_uni_id")) && str(d, "master_id").equals(str(type, "master_id"))) {
                document = d;
            }
        }
        if (document == null) {
            document = new JsonObject();
            document.addProperty("user_uni_id", str(u, "user_uni_id"));
            document.addProperty("master_id", str(type, "master_id"));
            table("kyc_documents").add(document);
        }
        document.add("images", store(files));
        return result(true, str(type, "master_title") + " uploaded successfully");
    }

    private JsonObject uploadPrescription(Request r, JsonObject u) {
        List<Request.Upload> files = r.files("upload_prescription[]");
        if (files.isEmpty()) {
            return result(false, "Please select at least one prescription image");
        }
        addUpload(u, files);
        return result(true, "Prescription uploaded successfully");
    }

    /** Stores the files as one prescription upload of the user and returns their paths. */
    private JsonArray addUpload(JsonObject u, List<Request.Upload> files) {
        JsonArray images = store(files);
        JsonObject upload = new JsonObject();
        upload.addProperty("appointment_upload_id", String.valueOf(table("prescription_uploads").size() + 1));
        upload.addProperty("user_uni_id", str(u, "user_uni_id"));
        upload.add("images", images);
        table("prescription_uploads").add(upload);
        return images;
    }

    /** The user's prescription uploads, newest first. */
    private JsonObject prescriptions(Request r, JsonObject u) {
        JsonArray list = new JsonArray();
        List<JsonObject> uploads = rows("prescription_uploads");
        Collections.reverse(uploads);
        for (JsonObject p : uploads) {
            if (str(p, "user_uni_id").equals(str(u, "user_uni_id"))) {
                JsonArray urls = new JsonArray();
                for (JsonElement image : p.getAsJsonArray("images")) {
                    JsonObject i = new JsonObject();
                    i.addProperty("img_url", url(r, image.getAsString()));
                    urls.add(i);
                }
                JsonObject o = pick(p, "appointment_upload_id");
                o.add("appointment_upload_image_url", urls);
                list.add(o);
            }
        }
        return list.size() == 0 ? result(false, "No prescription uploaded yet") : result(true, "Uploaded prescriptions", list);
    }

    /** Running balance over the entries in date order; the history goes newest first, 10 a page. */
    private JsonObject wallet(Request r, JsonObject u) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject w : rows("wallet")) {
            if (str(w, "user_uni_id").equals(str(u, "user_uni_id"))) {
                entries.add(w);
            }
        }
        entries.sort((a, b) -> str(a, "created_at").compareTo(str(b, "created_at")));
        BigDecimal balance = BigDecimal.ZERO;
        List<JsonElement> history = new ArrayList<>();
        for (JsonObject w : entries) {
            boolean credit = str(w, "type").equals("credit");
            BigDecimal amount = new BigDecimal(str(w, "amount"));
            balance = credit ? balance.add(amount) : balance.subtract(amount);
            JsonObject o = pick(w, "wallet_history_description", "created_at");
            o.addProperty("transaction_amount", str(w, "amount"));
            o.addProperty("credit_amt", credit ? str(w, "amount") : "0");
            o.addProperty("debit_amt", credit ? "0" : str(w, "amount"));
            o.addProperty("current_wallet_amt", balance.toPlainString());
            history.add(0, o);
        }
        int pageNo = number(r.get("page_no"), 0);
        history = history.subList(Math.min(history.size(), pageNo * 10), Math.min(history.size(), pageNo * 10 + 10));
        JsonObject data = new JsonObject();
        data.addProperty("user_wallet_balance", balance.toPlainString());
        data.add("wallet_history", array(history));
        return result(true, "Wallet history", data);
    }

    // ---- helpers ----

    private static JsonObject result(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("response", ok);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject result(boolean ok, String msg, JsonElement data) {
        JsonObject o = result(ok, msg);
        o.add("data", data);
        return o;
    }

    private JsonObject list(String msg, JsonArray table, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonElement e : table) {
            list.add(pick(e.getAsJsonObject(), keys));
        }
        return result(true, msg, list);
    }

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** A value as a string, "" when the object or key is missing. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, str(src, key));
        }
        return o;
    }

    private static JsonObject find(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, String.valueOf(number(str(o, key), 0) + delta));
    }

    /** True when search is empty or any of the keys contains it, ignoring case. */
    private static boolean matches(JsonObject o, String search, String... keys) {
        String s = search.trim().toLowerCase();
        for (String key : keys) {
            if (str(o, key).toLowerCase().contains(s)) {
                return true;
            }
        }
        return s.isEmpty();
    }

    /** The start/limit window of a list (the whole rest when limit is absent). */
    private static List<JsonElement> page(List<JsonElement> list, Request r) {
        int start = Math.min(list.size(), Math.max(0, number(r.get("start"), 0)));
        int limit = number(r.get("limit"), list.size());
        return list.subList(start, Math.min(list.size(), start + Math.max(0, limit)));
    }

    private static JsonArray array(List<JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "10:30 AM" as "10:30" and "05:00 PM" as "17:00", for sorting. */
    private static String slotKey(String time) {
        String[] parts = time.split("[: ]");
        if (parts.length < 3) {
            return time;
        }
        int hour = number(parts[0], 0) % 12 + (parts[2].equalsIgnoreCase("PM") ? 12 : 0);
        return String.format(Locale.US, "%02d:%s", hour, parts[1]);
    }

    /** A server path made absolute with the Host the request came to. */
    private static String url(Request r, String path) {
        return path.startsWith("/") ? "http://" + r.host + path : path;
    }

    private static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** Keeps an uploaded file for GET and returns its path. */
    private String store(Request.Upload file) {
        String path = "/uploads/" + (uploads.size() + 1) + "/" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, file.bytes);
        return path;
    }

    private JsonArray store(List<Request.Upload> files) {
        JsonArray paths = new JsonArray();
        for (Request.Upload file : files) {
            paths.add(store(file));
        }
        return paths;
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int size = 32;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(rgb >> 16);
                    deflate.write(rgb >> 8);
                    deflate.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
