/*
 * Stand-in for the app's backend (POST <StaticIp>/api/values with {"DoWhat": X, "Details": [{...}]}),
 * which can't be had here. It does the backend's work on in-memory data loaded from
 * stubs/data/backend.json: users, messages per mobile number (dates given as days before now) and
 * adverts. Every answer is a JSON array built from that data and the request. The SMS that the OTP
 * request would send is written to standard output and kept, the last one per number.
 * A message goes the way the app's code follows: fetched (Sent), MarkSentMessagesAsDelivered
 * (Delivered), shown, MessageStatusRead (Read), which marks only that sender's Delivered messages.
 * A message that reaches the app by push is one that the backend has delivered; this stand-in sends
 * no pushes, so where a test pushes a message that it holds, that message is Delivered in the setup.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class Backend implements HttpHandler {
    private static final String SUCCESS = "Success";
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> adverts = new ArrayList<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();

    public Backend(Path data) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        for (JSONObject user : list(json.getJSONArray("users"))) {
            users.add(user);
        }
        for (JSONObject message : list(json.getJSONArray("messages"))) {
            message.put("MDATETIME", daysAgo(message.getInt("DAYSAGO")));
            message.put("EXPD", daysAgo(message.getInt("DAYSAGO") - 30));
            messages.add(message);
        }
        for (JSONObject advert : list(json.getJSONArray("adverts"))) {
            advert.put("POSTEDON", daysAgo(advert.getInt("POSTED_DAYSAGO")));
            advert.put("VALID_TRDT", daysAgo(advert.getInt("POSTED_DAYSAGO") - advert.getInt("VALID_DAYS")));
            adverts.add(advert);
        }
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String daysAgo(int days) {
        Date date = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
    }

    /** The last SMS text the OTP request sent to this number, null when none. */
    public String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    /** The status the backend holds for a message. */
    public synchronized String status(int messageId) throws Exception {
        for (JSONObject message : messages) {
            if (message.getInt("ID") == messageId) {
                return message.getString("STATUS");
            }
        }
        return null;
    }

    public synchronized JSONObject user(String mobile) {
        for (JSONObject user : users) {
            if (mobile.equals(user.optString("Mobile"))) {
                return user;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray answer = answer(request.getString("DoWhat"), request.getJSONArray("Details").getJSONObject(0), exchange);
            StandInServer.respond(exchange, answer == null ? 400 : 200, answer == null ? "[]" : answer.toString());
        } catch (Exception e) {
            StandInServer.respond(exchange, 400, "[]");
        }
    }

    private synchronized JSONArray answer(String doWhat, JSONObject details, HttpExchange exchange) throws Exception {
        String mobile = details.optString("Mobile");
        switch (doWhat) {
            case "OTP":
                String sms = URLDecoder.decode(details.getString("PELMENOMESSAGETEXT"), "UTF-8").trim();
                lastSms.put(mobile, sms);
                System.out.println("SMS to " + mobile + ": " + sms);
                return stat(SUCCESS);
            case "NewRegistrationOrUpdateRegistration":
                JSONObject user = user(mobile);
                if (user == null) {
                    user = new JSONObject().put("ID", users.size() + 1);
                    users.add(user);
                }
                for (String key : new String[]{"Mobile", "imeiNo", "FULLNAME", "EMAILID", "DEVICEID", "DEVICENAME", "APPVERSION", "APPTYPE", "REGIDT", "ISACTIVE"}) {
                    user.put(key, details.opt(key));
                }
                return new JSONArray().put(new JSONObject().put("ID", user.getInt("ID")));
            case "GetMessages":
            case "GetMessageBySenderId":
                return toArray(select(mobile, details.optString("FromSenderId", null), "Sent", 0));
            case "Restore30DaysMessage":
                List<JSONObject> recent = new ArrayList<>();
                for (JSONObject message : select(mobile, null, null, 30)) {
                    if (!message.getString("STATUS").equals("Deleted")) {
                        recent.add(message);
                    }
                }
                return toArray(recent);
            case "MarkSentMessagesAsDelivered":
                return mark(select(mobile, details.optString("FromSenderId", null), "Sent", 0), "Delivered");
            case "MessageStatusRead":
                return mark(select(mobile, details.optString("FROMSENDERID"), "Delivered", 0), "Read");
            case "DeleteSenderMessage":
                return mark(select(mobile, details.optString("FROMSENDERID"), null, 0), "Deleted");
            case "DeleteSingleMessage":
                for (JSONObject message : select(mobile, null, null, 0)) {
                    if (String.valueOf(message.getInt("ID")).equals(details.optString("MSGID"))) {
                        return mark(List.of(message), "Deleted");
                    }
                }
                return stat("Not found");
            case "Advert":
                return adverts("CITY", details.optString("City"), exchange);
            case "CLCAdvert":
                return adverts("CLC", details.optString("CLC"), exchange);
            default:
                return null;
        }
    }

    /** A mobile number's messages, of one sender and one status where given, not older than maxDays where given. */
    private List<JSONObject> select(String mobile, String senderId, String status, int maxDays) throws Exception {
        List<JSONObject> selected = new ArrayList<>();
        for (JSONObject message : messages) {
            if (message.getString("MOBILE").equals(mobile)
                    && (senderId == null || message.getString("FROMSENDERID").equals(senderId))
                    && (status == null || message.getString("STATUS").equals(status))
                    && (maxDays == 0 || message.getInt("DAYSAGO") <= maxDays)) {
                selected.add(message);
            }
        }
        return selected;
    }

    private static JSONArray toArray(List<JSONObject> messages) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject message : messages) {
            JSONObject copy = new JSONObject();
            for (String key : new String[]{"ID", "FROMSENDER", "MESSAGE", "MDATETIME", "FROMSENDERID", "EXPD", "STATUS", "FLAG", "ATTURL"}) {
                copy.put(key, message.opt(key));
            }
            array.put(copy);
        }
        return array;
    }

    private static JSONArray mark(List<JSONObject> messages, String status) throws Exception {
        for (JSONObject message : messages) {
            message.put("STATUS", status);
        }
        return new JSONArray().put(new JSONObject().put("STAT", SUCCESS).put("COUNT", messages.size()));
    }

    private static JSONArray stat(String stat) throws Exception {
        return new JSONArray().put(new JSONObject().put("STAT", stat));
    }

    /** Adverts whose field holds the value; their image paths made whole with this server's address. */
    private JSONArray adverts(String field, String value, HttpExchange exchange) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject advert : adverts) {
            if (advert.getString(field).equalsIgnoreCase(value)) {
                JSONObject copy = new JSONObject().put("STAT", SUCCESS);
                for (String key : new String[]{"CLC", "CLN", "CLA", "VALID_TRDT", "POSTEDON", "SRNOOFADD", "CITY"}) {
                    copy.put(key, advert.get(key));
                }
                array.put(copy.put("URL", "http://" + exchange.getRequestHeaders().getFirst("Host") + advert.getString("URL")));
            }
        }
        return array;
    }
}
