/*
 * Stand-in for the app's own backend (accounts, verification codes, profiles, jobs, ratings, ads,
 * subscriptions), which can't be had. It serves the endpoints that utilities.Server posts to, on
 * this machine, and keeps everything in memory. Its subscription check always answers not
 * subscribed.
 */
package net.pellemex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    static final String[] PROFILE_FIELDS = {"id_number", "birth_date", "ministry", "education_management", "school", "gender", "file_status", "address", "postal_address", "postal_code", "mobile_number", "home_number", "work_number", "nationality"};

    static class Account {
        long id;
        String name = "", userName = "", email = "", phone = "", password = "", noorUserName = "", noorPassword = "";
        JSONObject profile = new JSONObject();
        boolean evaluated, active;
        String code;
        List<String> jobs = new ArrayList<>();
        List<JSONObject> subscriptions = new ArrayList<>();
    }

    final HttpServer server;
    final SecureRandom random = new SecureRandom();
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> tokens = new HashMap<>();
    final List<JSONObject> ads = new ArrayList<>();
    long lastId;

    Backend(HttpServer server) {
        this.server = server;
    }

    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend backend = new Backend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized long addAd(String image, String adsLink) {
        try {
            ads.add(new JSONObject().put("id", ads.size() + 1).put("image", image).put("ads_link", adsLink));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return ads.size();
    }

    /** The school-system job titles recorded for a Noor user. */
    public synchronized List<String> jobs(String noorUserName) {
        for (Account each : accounts) {
            if (each.noorUserName.equals(noorUserName))
                return new ArrayList<>(each.jobs);
        }
        return null;
    }

    void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        JSONObject reply;
        try {
            reply = answer(endpoint, body.trim().isEmpty() ? new JSONObject() : new JSONObject(body), token);
        } catch (JSONException e) {
            reply = refusal(0, "طلب غير صالح");
        }
        byte[] bytes = (reply == null ? refusal(0, "الخدمة غير موجودة") : reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JSONObject answer(String endpoint, JSONObject in, String token) throws JSONException {
        switch (endpoint) {
            case "noor_login":
                return noorLogin(in);
            case "register":
                return register(in);
            case "password_send_code": {
                boolean found = false;
                for (Account a : accounts) {
                    if (!a.email.isEmpty() && a.email.equalsIgnoreCase(in.optString("email").trim())) {
                        newCode(a);
                        found = true;
                    }
                }
                return found ? success(null) : refusal(0, "لا يوجد حساب بهذا البريد الالكتروني");
            }
            case "check_verification_code":
                for (Account a : accounts) {
                    if (a.email.equalsIgnoreCase(in.optString("email").trim()) && a.code != null && a.code.equals(in.optString("code").trim())) {
                        a.active = true;
                        a.code = null;
                        return success(null);
                    }
                }
                return refusal(0, "كود التفعيل غير صحيح");
            case "noor_active_account": {
                Account a = byId(in.optLong("id"));
                if (a == null)
                    return refusal(0, "الحساب غير موجود");
                a.name = in.optString("name", a.name);
                a.active = true;
                a.code = null;
                return success(null);
            }
            case "getads":
                return ads.isEmpty() ? refusal(0, "لا توجد اعلانات") : success(new JSONObject().put("data", new JSONArray(ads)));
        }
        if (!List.of("edit_profile", "user/jobs", "checksubscribe", "addevalute", "addsubscribe", "cancel_subscribe").contains(endpoint))
            return null;
        Account a = token == null ? null : tokens.get(token);
        if (a == null)
            return refusal(0, "من فضلك، قم بتسجيل الدخول");
        switch (endpoint) {
            case "edit_profile":
                return editProfile(a, in);
            case "user/jobs": {
                if (in.has("user_id") && in.getLong("user_id") != a.id)
                    return refusal(0, "لا يمكن تسجيل وظائف حساب آخر");
                JSONArray names = in.getJSONArray("job_names");
                a.jobs.clear();
                for (int i = 0; i < names.length(); i++) {
                    if (!a.jobs.contains(names.getString(i)))
                        a.jobs.add(names.getString(i));
                }
                return success(null);
            }
            case "checksubscribe":
                return refusal(0, "لا يوجد اشتراك فعال");
            case "addevalute":
                a.evaluated = true;
                return success(null);
            case "addsubscribe":
                a.subscriptions.add(in);
                return success(null);
            default: // cancel_subscribe: one order, or all when no order is given
                String order = in.optString("order_no", null);
                a.subscriptions.removeIf(s -> order == null || order.equals(s.optString("order_no")));
                return success(null);
        }
    }

    JSONObject noorLogin(JSONObject in) throws JSONException {
        String noorUserName = in.optString("noor_user_name").trim();
        String noorPassword = in.optString("noor_password");
        boolean nafaz = noorPassword.equals("-");
        if (noorUserName.isEmpty())
            return refusal(2, "من فضلك، ادخل اسم المستخدم");
        Account a = null;
        for (Account each : accounts) {
            if (each.noorUserName.equals(noorUserName))
                a = each;
        }
        if (a == null) {
            a = newAccount();
            a.noorUserName = noorUserName;
            a.email = in.optString("email").trim();
            newCode(a);
        } else if (!nafaz && !a.noorPassword.isEmpty() && !a.noorPassword.equals(noorPassword)) {
            return refusal(2, "كلمة المرور الخاصة بنور غير صحيحة");
        }
        if (!nafaz)
            a.noorPassword = noorPassword;
        return success(new JSONObject().put("token", newToken(a)).put("jobs", !a.jobs.isEmpty()).put("user", user(a)));
    }

    JSONObject register(JSONObject in) throws JSONException {
        for (Account each : accounts) {
            if (!each.email.isEmpty() && each.email.equalsIgnoreCase(in.optString("email").trim()))
                return refusal(0, "البريد الالكتروني مستخدم من قبل");
            if (!each.userName.isEmpty() && each.userName.equals(in.optString("user_name").trim()))
                return refusal(0, "اسم المستخدم مستخدم من قبل");
            if (!each.noorUserName.isEmpty() && each.noorUserName.equals(in.optString("noor_user_name").trim()))
                return refusal(0, "حساب نور مسجل من قبل");
        }
        Account a = newAccount();
        a.email = in.optString("email").trim();
        a.password = in.optString("password");
        a.userName = in.optString("user_name").trim();
        a.name = in.optString("name").trim();
        a.phone = in.optString("phone").trim();
        a.noorUserName = in.optString("noor_user_name").trim();
        a.noorPassword = in.optString("noor_password");
        newCode(a);
        return success(user(a).put("token", newToken(a)));
    }

    JSONObject editProfile(Account a, JSONObject in) throws JSONException {
        if (in.has("old_password") && !a.password.isEmpty() && !a.password.equals(in.getString("old_password")))
            return refusal(0, "كلمة المرور القديمة غير صحيحة");
        for (Account each : accounts) {
            if (each != a && in.has("noor_user_name") && each.noorUserName.equals(in.getString("noor_user_name").trim()))
                return refusal(0, "حساب نور مسجل من قبل");
        }
        a.noorUserName = in.optString("noor_user_name", a.noorUserName).trim();
        a.name = in.optString("name", a.name);
        a.phone = in.optString("phone", a.phone);
        a.noorPassword = in.optString("noor_password", a.noorPassword);
        if (in.has("old_password"))
            a.password = in.optString("password", a.password);
        for (String field : PROFILE_FIELDS) {
            if (in.has(field))
                a.profile.put(field, in.get(field));
        }
        return success(user(a));
    }

    JSONObject user(Account a) throws JSONException {
        JSONObject user = new JSONObject(a.profile.toString())
                .put("id", a.id).put("name", a.name).put("user_name", a.userName).put("email", a.email)
                .put("phone", a.phone).put("noor_user_name", a.noorUserName).put("noor_password", a.noorPassword)
                .put("is_evaluate", a.evaluated).put("status", a.active ? "active" : "inactive")
                .put("verification_code", a.code == null ? JSONObject.NULL : a.code);
        if (!user.has("ministry"))
            user.put("ministry", JSONObject.NULL);
        return user;
    }

    Account newAccount() {
        Account a = new Account();
        a.id = ++lastId;
        accounts.add(a);
        return a;
    }

    Account byId(long id) {
        for (Account a : accounts) {
            if (a.id == id)
                return a;
        }
        return null;
    }

    void newCode(Account a) {
        a.code = String.valueOf(1000 + random.nextInt(9000));
        // Stands in for the e-mail that carries the code.
        System.out.println("verification code for " + a.email + ": " + a.code);
    }

    String newToken(Account a) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, a);
        return token;
    }

    static JSONObject success(JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", 1);
        return data == null ? reply : reply.put("data", data);
    }

    static JSONObject refusal(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
