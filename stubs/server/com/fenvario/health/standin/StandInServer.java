/*
 * A small working stand-in for the app's server, for development and tests (not the real server).
 * It answers every call the app makes: each *_url of res/values/api.xml joined to base_url, the
 * two .php paths written in the code, the postal code lookup and the medical image links. It
 * reads the form fields (POST) or the query (GET) the app sends and answers the JSON object the
 * app reads. Every path, field name and reply key comes from the app's own string resources
 * (src/main/res/values), so the two sides cannot drift. All records live in one in-memory store
 * (also saved to a file when -Dstandin.store=FILE is set); the catalogues that only the server
 * holds (app version, specializations, categories, doctors, insulin types and brands, foods) come
 * from stubs/server/standin-data.json. Mails are not sent: they are printed and kept in outbox().
 * Pages that are not app calls: verify_email and reset_password (the links a mail carries), and
 * doctor_request and doctor_reply (what a doctor does on the doctors' side), app_release (what
 * the publisher does when it puts out a build) and registered_date (the accounts' side moving the
 * day a patient registered, which starts the trial; only ever earlier).
 * Port: first argument, else -Dstandin.port, else the port of base_url. Binds 127.0.0.1 only.
 */
package com.fenvario.health.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All state is static, so there is one server per JVM; start, stop and outbox are synchronized on
 * the class, and handle parses and answers each request inside a block on the same lock, so store
 * changes and saves from two requests never interleave.
 */
public final class StandInServer {

    /**
     * Null while no server runs; start returns early when it is set, and stop clears it so start
     * can run again.
     */
    private static HttpServer server;
    /**
     * String resource name to text, filled by loadResources and read through t; a later file with
     * the same name overwrites an earlier entry.
     */
    private static final Map<String, String> res = new HashMap<>();
    /**
     * Request path to call name: either a resource key ending in _url or one of the fixed page
     * names; answer switches on that name.
     */
    private static final Map<String, String> routes = new HashMap<>();
    /**
     * Mails in the order they were made; outbox() hands out copies.
     */
    private static final List<String> outbox = new ArrayList<>();
    /**
     * db holds one JSONArray per collection plus the shared "seq" counter; catalog is the data
     * file with its tag_* keys already turned into resource values.
     */
    private static JSONObject db, catalog;
    /**
     * Null unless -Dstandin.store is set; then save writes nothing and the records live only in
     * memory.
     */
    private static File storeFile;
    /**
     * imagePath is the path prefix that handle sends to image(); linkBase is the URL prefix of the
     * links in mails, set only after binding.
     */
    private static String imagePath, linkBase;

    public static void main(String[] args) throws Exception {
        // Precedence: a first argument wins, then -Dstandin.port, then base_url; defaultPort() is
        // evaluated whenever no argument is given, even when the property is set, because it is
        // the default passed to getInteger.
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("standin.port", defaultPort());
        start(port);
        System.out.println("Stand-in server on " + linkBase + " (Ctrl-C stops it)");
    }

    /** The port of base_url. */
    public static int defaultPort() throws Exception {
        // Resources must be loaded before t can read base_url.
        loadResources();
        // URI.getPort gives -1 when base_url writes no explicit port.
        return URI.create(t("base_url")).getPort();
    }

    public static synchronized void start(int port) throws Exception {
        // A second start while running does nothing, so callers may call it freely.
        if (server != null) return;
        // Loaded first because resolve, the routes and imagePath all read resources through t.
        loadResources();
        // The data file path is relative to the working directory unless -Dstandin.data names
        // another.
        catalog = resolve(new JSONObject(read(System.getProperty("standin.data",
                "stubs/server/standin-data.json"))));
        String store = System.getProperty("standin.store");
        storeFile = store == null ? null : new File(store);
        // An existing store file is read back, so records and the id counter survive a restart;
        // otherwise the store starts empty.
        db = storeFile != null && storeFile.exists() ? new JSONObject(read(store)) : new JSONObject();
        // For example a base_url path of /app/ with login_url set to login.php routes
        // /app/login.php to login_url.
        String basePath = URI.create(t("base_url")).getPath();
        routes.clear();
        // Values starting with http are full URLs and keep their own path; the rest are joined to
        // the base path. Two resources giving the same path keep only one, in whichever order the
        // HashMap yields.
        for (Map.Entry<String, String> e : res.entrySet())
            if (e.getKey().endsWith("_url"))
                routes.put(e.getValue().startsWith("http") ? URI.create(e.getValue()).getPath()
                        : basePath + e.getValue(), e.getKey());
        // Put after the _url routes, so these names win over any resource that maps to the same
        // path.
        for (String page : new String[] {"fetch_doctor_requestlist.php", "update_doctor_request.php",
                "verify_email", "reset_password", "doctor_request", "doctor_reply", "app_release",
                "registered_date"})
            routes.put(basePath + page, page);
        // Requests under this prefix are served from the stored image bytes rather than through
        // routes.
        imagePath = URI.create(t("medical_image_link")).getPath();
        // Bound to the loopback address only; a backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context for "/" sends every path to handle, and paths with no route end as 404
        // there.
        server.createContext("/", StandInServer::handle);
        server.start();
        // Uses the bound port, so starting on port 0 still gives mail links with the real port.
        linkBase = "http://127.0.0.1:" + server.getAddress().getPort() + basePath;
    }

    public static synchronized void stop() {
        // stop(0) does not wait for exchanges in progress.
        if (server != null) server.stop(0);
        server = null;
    }

    /** The mails the server would have sent, oldest first. */
    public static synchronized List<String> outbox() {
        // A copy, so callers get a snapshot they can keep or change without touching the list.
        return new ArrayList<>(outbox);
    }

    // ---------------------------------------------------------------- requests

    private static void handle(HttpExchange ex) {
        // Only parsing and answering run under the class lock; writing the reply happens after the
        // lock is released.
        try {
            Object reply;
            synchronized (StandInServer.class) {
                // The query is parsed first and the body after, so a body field with the same name
                // replaces the query value.
                Map<String, String> p = new LinkedHashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                // The body is read in full for every method, including GET.
                byte[] body = ex.getRequestBody().readAllBytes();
                // The query is decoded as UTF-8 while the body is decoded as ISO-8859-1, which
                // maps each byte to one char so multipart file bytes can be restored exactly.
                form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
                // String.valueOf turns a missing header into "null", so the startsWith test cannot
                // throw and such bodies are parsed as form fields.
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                // The boundary is everything after "boundary=" (9 chars), e.g.
                // "multipart/form-data; boundary=xyz" gives "xyz".
                if (type.startsWith("multipart/"))
                    multipart(new String(body, StandardCharsets.ISO_8859_1),
                            type.substring(type.indexOf("boundary=") + 9), p, files);
                else
                    form(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1, p);
                String path = ex.getRequestURI().getPath();
                // An unknown path gives routes.get null, which String.valueOf turns into "null";
                // that reaches the default case, returns null, and becomes a 404.
                reply = path.startsWith(imagePath) ? image(path.substring(imagePath.length()))
                        : answer(String.valueOf(routes.get(path)), p, files);
            }
            // The reply's type picks the content type: bytes come from image, strings from page,
            // and JSON objects from answer.
            if (reply instanceof byte[])
                send(ex, 200, "image/jpeg", (byte[]) reply);
            else if (reply instanceof String)
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            else if (reply == null)
                send(ex, 404, "application/json", ascii(result(false, "Not found")));
            else
                send(ex, 200, "application/json", ascii((JSONObject) reply));
        } catch (Exception e) {
            // Any exception in parsing or answering becomes a 500 reply carrying the exception
            // text.
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", ascii(result(false, e.toString())));
            } catch (Exception ignored) {
                // If even the error reply cannot be sent, for example because headers were already
                // sent, the exchange is just closed.
                ex.close();
            }
        }
    }

    private static Object answer(String call, Map<String, String> p, Map<String, byte[]> files)
            throws Exception {
        // Read once for every call; patient is null when no tag_patientid was posted or no patient
        // has that id, because find returns null for a null value.
        String pid = p.get(t("tag_patientid"));
        JSONObject patient = find(coll("patients"), t("tag_patientid"), pid);
        switch (call) {
        // ------------------------------------------------ account
        case "login_url": {
            // The email match ignores case and surrounding spaces, while the password must match
            // exactly.
            JSONObject found = byEmail(p.get(t("tag_email")));
            if (found == null || !found.optString(t("tag_password")).equals(p.get(t("tag_password"))))
                return result(false, "Incorrect email or password");
            // Stores the push registration id posted at login; with org.json, putting a null value
            // removes the key instead.
            found.put(t("tag_gcmreg"), p.get(t("tag_gcmreg")));
            save();
            return result(true, null).put(t("data_str"), session(found));
        }
        // This call reads the field literally named "email"; success means the address is still
        // free.
        case "isemailexist_url":
            return byEmail(p.get("email")) == null ? result(true, null)
                    : result(false, "This email is already registered");
        case "registration_url": {
            if (byEmail(p.get(t("tag_email"))) != null)
                return result(false, "This email is already registered");
            // Every posted field is kept on the patient; the id comes from the shared counter,
            // verified starts as "0", and registered_date is today, which starts the trial.
            JSONObject created = add("patients", new JSONObject(p).put(t("tag_patientid"), nextId())
                    .put("verified", "0").put("registered_date", today()));
            verificationMail(created);
            return result(true, null).put(t("data_str"), session(created));
        }
        case "emailverify_url":
            if (patient == null) return result(false, "Unknown patient");
            // The flag turns "1" only when the verify_email page is opened with the patient's
            // current token.
            return "1".equals(patient.optString("verified")) ? result(true, "Email verified")
                    : result(false, "Please open the link sent to " + patient.optString(t("tag_email"))
                            + " to verify your email");
        case "resendemail_url":
            if (patient == null) return result(false, "Unknown patient");
            // A new token replaces the old one, so a link from an earlier mail no longer matches
            // any patient.
            verificationMail(patient);
            return result(true, "A verification link has been sent to " + patient.optString(t("tag_email")));
        case "forgotpassword_url": {
            JSONObject found = byEmail(p.get("email"));
            if (found == null) return result(false, "No account uses this email");
            // Each request makes a new token, so only the newest reset link works.
            found.put("reset_token", UUID.randomUUID().toString());
            save();
            mail(found, "Reset your password", "reset_password?token=" + found.getString("reset_token"));
            return result(true, "A link to reset your password has been sent to " + p.get("email"));
        }
        case "changepassword_url":
            // An unknown patient and a wrong old password give the same message.
            if (patient == null || !patient.optString(t("tag_password")).equals(p.get(t("tag_oldpassword"))))
                return result(false, "Old password is incorrect");
            patient.put(t("tag_password"), p.get(t("tag_newpassword")));
            save();
            return result(true, "Password changed");
        case "logout_url":
            // Logout reads the field literally named "patient_id", so the patient is looked up
            // again instead of using the shared one.
            patient = find(coll("patients"), t("tag_patientid"), p.get("patient_id"));
            if (patient == null) return result(false, "Unknown patient");
            patient.remove(t("tag_gcmreg"));
            save();
            return result(true, "Logged out");
        case "editprofilefetch_url":
            if (patient == null) return result(false, "Unknown patient");
            // Stored fields are renamed into the keys the app reads, e.g. the stored tag_dob goes
            // out under tag_age and tag_zipcode under tag_pin.
            return result(true, null).put(t("data_str"), new JSONObject()
                    .put(t("tag_name"), patient.optString(t("tag_fullname")))
                    .put(t("tag_gender"), patient.optString(t("tag_gender")))
                    .put(t("tag_age"), patient.optString(t("tag_dob")))
                    .put(t("tag_race"), patient.optString(t("tag_race")))
                    .put(t("tag_country"), patient.optString(t("tag_country")))
                    .put(t("tag_pin"), patient.optString(t("tag_zipcode")))
                    .put(t("tag_phone"), patient.optString(t("tag_phone")))
                    .put(t("tag_email"), patient.optString(t("tag_email"))));
        case "editprofile_url":
            if (patient == null) return result(false, "Unknown patient");
            // Each posted field overwrites the stored one and fields not posted stay; the patient
            // id posted is the one used to find the record, so it is rewritten with the same
            // value.
            for (Map.Entry<String, String> e : p.entrySet()) patient.put(e.getKey(), e.getValue());
            save();
            return result(true, "Profile updated");
        case "profile_pic_url":
            if (patient == null) return result(false, "Unknown patient");
            patient.put(t("tag_pic"), p.get(t("tag_image")));
            save();
            return result(true, "Profile picture updated");
        case "postalcode_url": {
            String zip = p.get(t("address_param"));
            // The trimmed code must be 2 to 10 letters, digits, spaces or hyphens, starting with a
            // letter or digit: "10115" gives result_OK, while "A" or a missing code gives
            // ZERO_RESULTS.
            return new JSONObject().put(t("status_value"), zip != null
                    && zip.trim().matches("[A-Za-z0-9][A-Za-z0-9 -]{1,9}") ? t("result_OK") : "ZERO_RESULTS");
        }
        // ------------------------------------------------ one record per patient
        case "medialinfo_url":
            return upsert("medicalinfo", p);
        case "fetchmedicalinfo_url":
            return one("medicalinfo", pid);
        case "familhistory_url":
            return upsert("familyhistory", p);
        case "fetchfamilyhistory_url":
            return one("familyhistory", pid);
        // ------------------------------------------------ health records
        case "vitalsign_url": {
            String id = nextId();
            add("vitalsigns", new JSONObject(p).put(t("tag_vitalsignsid"), id));
            // The new id goes back to the app so later results can refer to this vital-signs
            // record.
            return result(true, null).put(t("tag_vitalsignsid"), id);
        }
        case "vitalresults_url":
            return created("vitalresults", new JSONObject(p));
        case "symptoms_url":
            return created("symptoms", new JSONObject(p));
        case "laboratory_url":
            return created("laboratory", new JSONObject(p));
        case "myhealthresults_url":
            return created("healthresults", new JSONObject(p));
        case "bulkin_healthrecords_url": {
            // Each element joins the five records of one check-up; its id is the phone's own.
            JSONArray records = new JSONArray(p.get("data"));
            for (int i = 0; i < records.length(); i++) {
                // Each record gets a new id from the shared counter, replacing the phone's own
                // under tag_vitalsignsid.
                JSONObject r = records.getJSONObject(i).put(t("tag_vitalsignsid"), nextId());
                for (String c : new String[] {"vitalsigns", "symptoms", "laboratory", "healthresults"})
                    add(c, new JSONObject(r.toString()));
                // The results row renames the *vs fields into the keys the single vitalresults
                // call stores, so both paths fetch alike.
                add("vitalresults", new JSONObject(r.toString())
                        .put(t("tag_diabetesrisk"), r.optString(t("tag_diabetesriskvs")))
                        .put(t("tag_hypertensiongrade"), r.optString(t("tag_hypertensiongradevs")))
                        .put(t("tag_hypertensionnumber"), r.optString(t("tag_hypertensionnumbervs"))));
            }
            return result(true, "Saved");
        }
        case "fetchvitalsigns_url":
            // Fetches return every row with the posted patient id; no rows gives a failure reply
            // with "No records found".
            return list(rows("vitalsigns", pid));
        case "fetchvitalresults_url":
            return list(rows("vitalresults", pid));
        case "fetchsymptoms_url":
            return list(rows("symptoms", pid));
        case "fetchlaboratory_url":
            return list(rows("laboratory", pid));
        case "fetchmyhealthresults_url":
            return list(rows("healthresults", pid));
        // ------------------------------------------------ schedules, insulin, medication, calories
        case "labscheduler_url":
            return created("scheduler", new JSONObject(p));
        case "fetchscheduler_url":
            return list(rows("scheduler", pid));
        case "insulin_url":
            return created("insulin", new JSONObject(p));
        case "fetchinsulin_url":
            return list(rows("insulin", pid));
        case "insulintype_url":
            // Catalogue lists are returned whole, as the data file holds them after resolve.
            return list(all(catalog.getJSONArray("insulin_types")));
        case "insulinbrands_url":
            return list(all(catalog.getJSONArray("insulin_brands")));
        case "inmedication_url": {
            // The items are stored as posted, so the patient id must be inside each item for
            // fetchmedications to find them.
            JSONArray items = new JSONArray(p.get(t("data_str")));
            for (int i = 0; i < items.length(); i++) add("medications", items.getJSONObject(i));
            return result(true, "Medication saved");
        }
        case "fetchmedications_url":
            return list(rows("medications", pid));
        case "caloriesdata_url": {
            List<JSONObject> foods = new ArrayList<>();
            // A missing search key matches every food, since contains treats a null part as
            // matching.
            for (JSONObject f : all(catalog.getJSONArray("foods")))
                if (contains(f.optString(t("tag_fooditem")), p.get("foodsearch_key"))) foods.add(f);
            return list(foods);
        }
        case "incaloriescals_url": {
            JSONArray items = new JSONArray(p.get(t("data_str")));
            for (int i = 0; i < items.length(); i++)
                add("calories", items.getJSONObject(i).put(t("tag_recordeddate"), today()));
            return result(true, "Calories saved");
        }
        case "fetch_caloriescals_url": {
            // Both bounds are inclusive: with from and to both today, today's rows are kept; a
            // missing date makes parse throw, which handle turns into a 500 reply.
            SimpleDateFormat f = new SimpleDateFormat(dbDate());
            Date from = f.parse(p.get("strFromDate")), to = f.parse(p.get("strToDate"));
            List<JSONObject> in = new ArrayList<>();
            for (JSONObject r : rows("calories", pid)) {
                Date d = f.parse(r.getString(t("tag_recordeddate")));
                if (!d.before(from) && !d.after(to)) in.add(r);
            }
            return list(in);
        }
        // ------------------------------------------------ doctors, questions and messages
        case "fetchspecilization_url":
            return list(all(catalog.getJSONArray("specializations")));
        case "fetchcatagory_url":
            return list(rows(catalog.getJSONArray("categories"), "spc_id", p.get("spc_id")));
        case "specialistsearch_url": {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : all(catalog.getJSONArray("categories")))
                if (contains(c.getString("category"), p.get("search_cat"))) found.add(c);
            return list(found);
        }
        case "fetchdoctorslist_url": {
            List<JSONObject> found = new ArrayList<>();
            // The category must match exactly, and the search text may appear in the city, state
            // or country; doctor() adds the category and specialization names.
            for (JSONObject d : all(catalog.getJSONArray("doctors")))
                if (d.getString("cat_id").equals(p.get("categories")) && (contains(d.getString("city"),
                        p.get("search")) || contains(d.getString("state"), p.get("search"))
                        || contains(d.getString("country"), p.get("search"))))
                    found.add(doctor(d.getString("doctor_id")));
            return list(found);
        }
        case "inconsultrequest_url": {
            JSONObject d = doctor(p.get("doctor_id"));
            // The request is stored even when the doctor id is unknown; the reply then names "the
            // doctor".
            add("consults", new JSONObject(p).put("date", today()));
            return result(true, null).put("message",
                    "Your request has been sent to " + d.optString("name", "the doctor"));
        }
        case "fetch_doctor_requestlist.php": {
            List<JSONObject> found = new ArrayList<>();
            // Only relations still pending are listed; they are made by the doctor_request page
            // and leave this list once accepted.
            for (JSONObject r : rows("relations", pid))
                if ("pending".equals(r.getString("status"))) {
                    JSONObject d = doctor(r.getString("doctor_id"));
                    found.add(new JSONObject().put("name", d.optString("name"))
                            .put("city", d.optString("city")).put("relation_id", r.getString("relation_id")));
                }
            return list(found);
        }
        case "update_doctor_request.php": {
            JSONObject r = find(coll("relations"), "relation_id", p.get(t("tag_RealtionId")));
            // The relation must belong to the patient who posts, so one patient cannot accept
            // another's request.
            if (r == null || !r.getString(t("tag_patientid")).equals(pid))
                return result(false, "No such request");
            r.put("status", "accepted");
            save();
            return result(true, "You accepted the request of " + doctor(r.getString("doctor_id")).optString("name"));
        }
        case "inquestion_url":
            add("questions", new JSONObject(p).put("msg_id", nextId()).put("date", today()));
            return result(true, "Your question has been sent");
        case "fetchsearchquestion_url": {
            List<JSONObject> found = new ArrayList<>();
            // Matches on either the message or the category text; no search text lists all of the
            // patient's questions.
            for (JSONObject q : rows("questions", pid))
                if (contains(q.optString("patient_message"), p.get(t("tag_searchtext")))
                        || contains(q.optString("category"), p.get(t("tag_searchtext"))))
                    found.add(new JSONObject().put("msg_id", q.getString("msg_id"))
                            .put("speciality", speciality(q.optString("cat_id")))
                            .put("category", q.optString("category")).put("cat_id", q.optString("cat_id"))
                            .put("massege", q.optString("patient_message")).put("p_id", pid)
                            .put("date", q.getString("date")).put("p_name", q.optString("p_name"))
                            .put("image", q.optString("image"))
                            .put("count", String.valueOf(rows(coll("replies"), "message_id",
                                    q.getString("msg_id")).size())));
            return list(found);
        }
        case "fetchquesdetails_url": {
            JSONObject q = find(coll("questions"), "msg_id", p.get("msg_id"));
            if (q == null) return result(false, "No records found");
            // The single question is wrapped in a one-element array.
            return result(true, null).put(t("data_str"), new JSONArray().put(new JSONObject()
                    .put(t("tag_category"), q.optString("category"))
                    .put("massege", q.optString("patient_message")).put("date", q.getString("date"))));
        }
        case "inreplymsg_url":
            // Replies store the posted fields as given; replies() later reads message_id,
            // patient_name and patient_reply from them.
            add("replies", new JSONObject(p).put("date", today()));
            return result(true, "Your reply has been sent");
        case "fetchreplymsg_url":
            return list(replies("replies", p.get("msg_id")));
        case "inprivatemsg_url":
            // private_id comes from the same counter as question ids, so doctor_reply can tell the
            // two kinds apart by id alone.
            add("privatemsgs", new JSONObject(p).put("private_id", nextId()).put("date", today()));
            return result(true, "Your message has been sent");
        case "fetchprivatemsgs_url": {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : rows("privatemsgs", pid))
                found.add(new JSONObject().put("private_id", m.getString("private_id"))
                        .put(t("tag_category"), m.optString(t("tag_category")))
                        .put("cat_id", m.optString("cat_id")).put("massege", m.optString("patient_message"))
                        .put("p_id", pid).put("date", m.getString("date"))
                        .put("doc_id", m.optString("doctor_id")).put("p_name", m.optString("p_name"))
                        .put("image", m.optString("image"))
                        .put("count", String.valueOf(rows(coll("privatereplies"), "message_id",
                                m.getString("private_id")).size())));
            return list(found);
        }
        case "inprivatemsgreply_url":
            add("privatereplies", new JSONObject(p).put("date", today()));
            return result(true, "Your reply has been sent");
        case "fetchprivatemsgreply_url":
            return list(replies("privatereplies", p.get("msg_id")));
        // ------------------------------------------------ medical images and app version
        case "upload_to_server_url": {
            // The file bytes come from the multipart part named tag_uploaded_file, while p holds
            // that part's file name.
            byte[] file = files.get(t("tag_uploaded_file"));
            if (file == null) return result(false, "No file");
            // Directories are cut off and other odd chars become "_", e.g. "C:\pics\x ray.jpg"
            // becomes "x_ray.jpg"; with counter value 17 the link is "17_x_ray.jpg", so equal
            // names still get distinct links.
            String name = p.get(t("tag_uploaded_file")).replaceAll(".*[/\\\\]", "")
                    .replaceAll("[^A-Za-z0-9._-]", "_");
            add("images", new JSONObject(p).put(t("tag_imagelink"), nextId() + "_" + name)
                    .put(t("tag_addeddate"), today()).put("file", Base64.getEncoder().encodeToString(file)));
            return result(true, "Image uploaded");
        }
        case "fetchmedicalimages_url": {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject i : rows("images", pid))
                if (contains(i.optString(t("tag_specialty")), p.get(t("tag_searchtext"))))
                    found.add(new JSONObject().put(t("tag_imagelink"), i.getString(t("tag_imagelink")))
                            .put(t("tag_addeddate"), i.getString(t("tag_addeddate")))
                            .put(t("tag_imagespecialty"), i.optString(t("tag_specialty")))
                            .put(t("tag_imagecategory"), i.optString(t("tag_category")))
                            .put(t("tag_imagesubcategory"), i.optString(t("tag_subcategory"))));
            return list(found);
        }
        case "app_version_url":
            return list(all(catalog.getJSONArray("app_version")));
        // ------------------------------------------------ pages outside the app
        case "verify_email": {
            // verify_email and reset_password are opened from mail links, so they reply with HTML
            // pages instead of JSON.
            JSONObject found = find(coll("patients"), "token", p.get("token"));
            if (found == null) return page("This link is not valid.");
            // The token is removed, so the link works only once.
            found.put("verified", "1").remove("token");
            save();
            return page("Your email " + found.optString(t("tag_email")) + " is verified. You can go back to the app.");
        }
        case "reset_password": {
            JSONObject found = find(coll("patients"), "reset_token", p.get("token"));
            if (found == null) return page("This link is not valid.");
            // Without a password the page shows a form with no action; submitting it sends a GET
            // to this same path with token and password in the query, which reaches the branch
            // below.
            if (p.get("password") == null || p.get("password").isEmpty())
                return page("<form>New password: <input type=password name=password>"
                        + "<input type=hidden name=token value=\"" + p.get("token") + "\">"
                        + "<button>Set password</button></form>");
            found.put(t("tag_password"), p.get("password")).remove("reset_token");
            save();
            return page("Your password is changed.");
        }
        case "doctor_request": {
            // A doctor asks to follow the patient: doctor_request?doctor_id=D&patient_id=P
            if (doctor(p.get("doctor_id")).length() == 0 || patient == null)
                return page("Unknown doctor or patient.");
            String id = nextId();
            add("relations", new JSONObject().put("relation_id", id).put(t("tag_patientid"), pid)
                    .put("doctor_id", p.get("doctor_id")).put("status", "pending"));
            return page("Request " + id + " sent.");
        }
        case "doctor_reply": {
            // A doctor answers a question or a private message: doctor_reply?doctor_id=D&msg_id=M&reply=R
            JSONObject d = doctor(p.get("doctor_id"));
            // Questions are checked first, then private messages; both ids come from the shared
            // counter, so one id never names both.
            String c = find(coll("questions"), "msg_id", p.get("msg_id")) != null ? "replies"
                    : find(coll("privatemsgs"), "private_id", p.get("msg_id")) != null ? "privatereplies" : null;
            if (d.length() == 0 || c == null) return page("Unknown doctor or message.");
            // from_doctor makes replies() take the picture from the doctor record; the doctor's
            // name is stored under patient_name, the key the reply lists read for the sender.
            add(c, new JSONObject().put("message_id", p.get("msg_id")).put("doctor_id", p.get("doctor_id"))
                    .put("from_doctor", "1").put("patient_name", d.getString("name"))
                    .put("patient_reply", p.get("reply")).put("date", today()));
            return page("Reply sent.");
        }
        case "app_release": {
            // The publisher puts out a build, the newest, which the app reads last:
            // app_release?version_code=V&description=D&force_upgrade=F; with withdraw=1 the builds
            // of that code are taken back.
            JSONArray versions = catalog.getJSONArray("app_version");
            if ("1".equals(p.get("withdraw"))) {
                // Walks backwards so removing an element does not skip the next one.
                for (int i = versions.length() - 1; i >= 0; i--)
                    if (versions.getJSONObject(i).optString(t("tag_version_code")).equals(p.get("version_code")))
                        versions.remove(i);
                return page("Version " + p.get("version_code") + " withdrawn.");
            }
            // Only the in-memory catalogue changes; save writes db alone, so releases and
            // withdrawals are lost when the server restarts.
            versions.put(new JSONObject().put(t("tag_version_code"), p.get("version_code"))
                    .put(t("tag_version_description"), p.get("description"))
                    .put(t("tag_force_upgrade"), p.get("force_upgrade")));
            return page("Version " + p.get("version_code") + " released.");
        }
        case "registered_date": {
            // The day a patient registered: registered_date?patient_id=P&date=yyyy-MM-dd. It only
            // moves earlier, so it can end a trial but never lengthen one.
            if (patient == null || p.get("date") == null) return page("Unknown patient or no date.");
            // Both dates are compared as strings, which orders correctly when both use yyyy-MM-dd;
            // a patient without a stored date has "", which every non-empty date compares above,
            // so the change is refused.
            if (p.get("date").compareTo(patient.optString("registered_date")) > 0)
                return page("A registration date only moves earlier.");
            patient.put("registered_date", p.get("date"));
            save();
            return page("Patient " + pid + " registered on " + p.get("date") + ".");
        }
        default:
            // An unrouted call yields null, which handle answers with 404.
            return null;
        }
    }

    // ---------------------------------------------------------------- replies and lookups

    private static JSONObject result(boolean ok, String message) throws Exception {
        // Failure is always the literal "0", while success uses the response_true_str resource.
        JSONObject r = new JSONObject().put(t("response_str"), ok ? t("response_true_str") : "0");
        return message == null ? r : r.put(t("message_str"), message);
    }

    private static JSONObject list(List<JSONObject> rows) throws Exception {
        // An empty list counts as a failure, so the app sees "No records found" rather than an
        // empty array.
        return rows.isEmpty() ? result(false, "No records found")
                : result(true, null).put(t("data_str"), new JSONArray(rows));
    }

    private static JSONObject created(String coll, JSONObject row) throws Exception {
        add(coll, row);
        return result(true, "Saved");
    }

    /** The login and registration reply: the keys LoginTask and RegistrationTask read. */
    private static JSONObject session(JSONObject patient) throws Exception {
        // The keys are written out literally as the app reads them; verified and registered_date
        // are read with getString because registration always sets them.
        return new JSONObject().put("Patient id", patient.getString(t("tag_patientid")))
                .put("Full name", patient.optString(t("tag_fullname")))
                .put("Gender", patient.optString(t("tag_gender")))
                .put("Race", patient.optString(t("tag_race")))
                .put("Date of birth", patient.optString(t("tag_dob")))
                .put("Profile picture", patient.optString(t("tag_pic")))
                .put("verified", patient.getString("verified"))
                .put("Registered Date", patient.getString("registered_date"));
    }

    /** One record per patient: the fields posted are merged into the stored ones. */
    private static JSONObject upsert(String coll, Map<String, String> p) throws Exception {
        // Looked up by the posted patient id; if none is posted, find returns null and every call
        // adds a new row.
        JSONObject row = find(coll(coll), t("tag_patientid"), p.get(t("tag_patientid")));
        if (row == null) row = add(coll, new JSONObject());
        for (Map.Entry<String, String> e : p.entrySet()) row.put(e.getKey(), e.getValue());
        save();
        return result(true, "Saved");
    }

    private static JSONObject one(String coll, String pid) throws Exception {
        JSONObject row = find(coll(coll), t("tag_patientid"), pid);
        return row == null ? result(false, "No records found") : result(true, null).put(t("data_str"), row);
    }

    private static List<JSONObject> replies(String coll, String msgId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Replies are matched to their question or message by message_id.
        for (JSONObject r : rows(coll(coll), "message_id", msgId)) {
            JSONObject sender = r.has("from_doctor") ? doctor(r.getString("doctor_id"))
                    : find(coll("patients"), t("tag_patientid"), r.optString(t("tag_patientid")));
            // A doctor's picture is read from its userfile field and a patient's from tag_pic; an
            // unknown sender gets "".
            String picture = sender == null ? "" : sender.optString(r.has("from_doctor") ? "userfile" : t("tag_pic"));
            found.add(new JSONObject().put("p_name", r.optString("patient_name")).put("date", r.getString("date"))
                    .put("reply_massege", r.optString("patient_reply")).put("userfile", picture));
        }
        return found;
    }

    /** A doctor of the catalogue with the names of its category and specialization. */
    private static JSONObject doctor(String id) throws Exception {
        JSONObject d = find(catalog.getJSONArray("doctors"), "doctor_id", id);
        // Callers test length() or use optString, so an unknown doctor yields empty fields instead
        // of an exception.
        if (d == null) return new JSONObject();
        JSONObject c = find(catalog.getJSONArray("categories"), "id", d.getString("cat_id"));
        // Copied through toString so the added fields do not change the catalogue; speciality gets
        // the category's spc_id while spc_name gets the name.
        return new JSONObject(d.toString()).put("category", c.getString("category"))
                .put("speciality", c.getString("spc_id")).put("spc_name", speciality(c.getString("id")));
    }

    private static String speciality(String catId) throws Exception {
        JSONObject c = find(catalog.getJSONArray("categories"), "id", catId);
        // Follows category to specialization to name, and yields "" when either link is missing.
        JSONObject s = c == null ? null : find(catalog.getJSONArray("specializations"), "spc_id", c.getString("spc_id"));
        return s == null ? "" : s.getString("spc_name");
    }

    private static byte[] image(String link) throws Exception {
        // The link is URL-decoded first, so an escaped space in the request still finds the stored
        // name.
        JSONObject i = find(coll("images"), t("tag_imagelink"), URLDecoder.decode(link, StandardCharsets.UTF_8));
        return i == null ? null : Base64.getDecoder().decode(i.getString("file"));
    }

    private static JSONObject byEmail(String email) throws Exception {
        for (JSONObject r : all(coll("patients")))
            if (email != null && r.optString(t("tag_email")).trim().equalsIgnoreCase(email.trim())) return r;
        return null;
    }

    private static void verificationMail(JSONObject patient) throws Exception {
        // The new token is saved before the mail goes out, so the printed link already works.
        patient.put("token", UUID.randomUUID().toString());
        save();
        mail(patient, "Verify your email", "verify_email?token=" + patient.getString("token"));
    }

    private static void mail(JSONObject patient, String subject, String link) throws Exception {
        // The link is prefixed with linkBase, so it points at this server on its real port.
        String m = "To: " + patient.optString(t("tag_email")) + "\nSubject: " + subject + "\n" + linkBase + link;
        outbox.add(m);
        System.out.println(m);
    }

    private static String page(String text) {
        return "<html><body><p>" + text + "</p></body></html>";
    }

    private static boolean contains(String text, String part) {
        // A null part matches everything, and matching ignores case and the part's surrounding
        // spaces; text must not be null.
        return part == null || text.toLowerCase().contains(part.trim().toLowerCase());
    }

    private static String today() {
        // Today's date in the store's date pattern, using the JVM's default time zone.
        return new SimpleDateFormat(dbDate()).format(new Date());
    }

    private static String dbDate() {
        // The db_date resource when the app defines it, else yyyy-MM-dd.
        return res.getOrDefault("db_date", "yyyy-MM-dd");
    }

    // ---------------------------------------------------------------- the store

    private static JSONArray coll(String name) throws Exception {
        // Collections are created on first use, so fetching from one never written gives an empty
        // list.
        if (!db.has(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    private static JSONObject add(String coll, JSONObject row) throws Exception {
        // Every add saves the whole store right away.
        coll(coll).put(row);
        save();
        return row;
    }

    private static String nextId() throws Exception {
        // One counter for all collections, kept in the store itself: with no seq yet, optInt gives
        // 0 and the first id is "1".
        db.put("seq", db.optInt("seq") + 1);
        return String.valueOf(db.getInt("seq"));
    }

    private static List<JSONObject> rows(String coll, String pid) throws Exception {
        return rows(coll(coll), t("tag_patientid"), pid);
    }

    private static List<JSONObject> rows(JSONArray a, String key, String value) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : all(a))
            if (r.optString(key).equals(value)) found.add(r);
        return found;
    }

    private static JSONObject find(JSONArray a, String key, String value) throws Exception {
        List<JSONObject> found = rows(a, key, value);
        // The first match wins when several rows share the value.
        return value == null || found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> all(JSONArray a) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
        return rows;
    }

    private static void save() throws Exception {
        // The whole store is rewritten on each save.
        if (storeFile != null) Files.write(storeFile.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- names, parsing, output

    /** The value of a string resource of the app. */
    private static String t(String name) {
        String v = res.get(name);
        // A missing resource fails loudly, so the request ends as a 500 reply.
        if (v == null) throw new IllegalStateException("No string resource " + name);
        return v;
    }

    private static void loadResources() throws Exception {
        File dir = new File(System.getProperty("standin.res", "src/main/res/values"));
        File[] xml = dir.listFiles((d, n) -> n.endsWith(".xml"));
        // listFiles returns null when the folder does not exist or cannot be read.
        if (xml == null) throw new IllegalStateException("No resources in " + dir.getAbsolutePath());
        for (File f : xml) {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
                    .getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element e = (Element) strings.item(i);
                // Android escapes quotes in string resources, so \' and \" are turned back into
                // plain quotes, e.g. don\'t becomes don't; other escapes stay as written.
                res.put(e.getAttribute("name"), e.getTextContent().replaceAll("\\\\(['\"])", "$1"));
            }
        }
    }

    /** Replaces the keys named tag_* by the values of those resources. */
    private static JSONObject resolve(JSONObject data) throws Exception {
        JSONObject out = new JSONObject();
        for (java.util.Iterator<String> k = data.keys(); k.hasNext();) {
            String key = k.next();
            Object v = data.get(key);
            // Only arrays are walked into, and each of their elements must be an object
            // (getJSONObject throws otherwise); values that are not arrays are copied without
            // renaming their inner keys.
            if (v instanceof JSONArray) {
                JSONArray a = new JSONArray();
                for (int i = 0; i < ((JSONArray) v).length(); i++) a.put(resolve(((JSONArray) v).getJSONObject(i)));
                v = a;
            }
            // A key like tag_fooditem becomes the text of that resource, so the catalogue uses the
            // same field names as the app.
            out.put(key.startsWith("tag_") ? t(key) : key, v);
        }
        return out;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** name=value pairs; a bare name (the app's null values) counts as an empty value. */
    private static void form(String text, Charset cs, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // A bare name maps to "", and an empty pair as in "a=1&&b" adds an entry under the
            // empty name.
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
        }
    }

    /** multipart/form-data as UploadImagesTask writes it; the body is read byte for byte. */
    private static void multipart(String body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        // The look-behind keeps name from matching inside filename: for a header with name="f" and
        // filename="a.jpg", n finds f and the file pattern finds a.jpg.
        Pattern name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            // The preamble and the closing "--" part have no blank line after a header, so they
            // are skipped.
            if (end < 0) continue;
            String head = part.substring(0, end), value = part.substring(end + 4);
            // Drops the CRLF that comes before the next boundary.
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher n = name.matcher(head), f = file.matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                p.put(n.group(1), f.group(1));
                // Encoding back with ISO-8859-1 restores the exact bytes the body held.
                files.put(n.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                p.put(n.group(1), value);
            }
        }
    }

    /** JSON with every non-ASCII char escaped, since the app reads replies as ISO-8859-1. */
    private static byte[] ascii(JSONObject json) {
        StringBuilder s = new StringBuilder();
        for (char c : json.toString().toCharArray())
            s.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return s.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known up front, so the reply is sent with a fixed Content-Length.
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
