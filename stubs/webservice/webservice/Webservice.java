/*
 * Replacement for the dealer's JSON webservice (Settings.getUrl() + "/<Method>"), its content pages
 * (Settings.getContentUrl(), getMediaUrl()) and the Piwik tracking endpoint (TrackingManager), which
 * can't be had: a small HTTP server on 127.0.0.1. It answers the app's POSTs from the data files in
 * stubs/webservice/data, serves the files there, delivers mails to an outbox folder and keeps the
 * tracking requests it receives in a log.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Webservice {

    /** A webservice method: the request object in, the value of "d" out. */
    public interface Method {
        Object answer(JSONObject request) throws Exception;
    }

    public static final Path DATA = Paths.get("stubs/webservice/data");

    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final List<Map<String, String>> trackingLog = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final JSONObject data = new JSONObject();
    private final Path outbox;
    private HttpServer server;
    private int mailCount;

    public Webservice(Path outbox) throws IOException, JSONException {
        this.outbox = outbox;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(DATA, "*.json")) {
            for (Path file : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                for (Iterator<String> keys = part.keys(); keys.hasNext();) {
                    String key = keys.next();
                    data.put(key, part.get(key));
                }
            }
        }
        method("GetTyp", this::typ);
        method("GetKfzModellGroupByHersteller", request -> new JSONObject().put("GroupModell", data.get("hersteller")));
        method("GetImprint", request -> new JSONObject().put("Imprint", new JSONObject().put("Impressum", data.getString("impressum"))));
        for (String mail : new String[] { "SendMail", "SendCustomMail", "SendInquiryMail" }) {
            method(mail, request -> new JSONObject().put("HasError", !deliver(mail, request)));
        }
        Content.register(this);
        Cars.register(this);
    }

    public void method(String name, Method method) {
        methods.put(name.toLowerCase(Locale.ROOT), method);
    }

    public JSONObject data() {
        return data;
    }

    /** Starts on a free port of 127.0.0.1 and points the app's settings at it. */
    public Webservice start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("webservice.url", base() + "/1.11/iPhoneService.asmx");
        System.setProperty("tracking.url", base() + "/piwik.php?");
        System.setProperty("content.url", base() + "/files");
        System.setProperty("media.url", base() + "/files");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Map<String, String>> trackingLog() {
        return trackingLog;
    }

    public Path outbox() {
        return outbox;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            // Piwik's own piwik.php records a visit only when the request carries rec=1 and an
            // idsite, and by default answers with a transparent GIF; this stub checks neither
            // parameter, keeps every decoded query as one map in trackingLog, and answers with an
            // empty 200 that has no body.
            if (path.equals("/piwik.php")) {
                trackingLog.add(parameters(query));
                answer = new byte[0];
            } else if (path.startsWith("/files/")) {
                answer = Files.readAllBytes(DATA.resolve(path.substring(7)));
                type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = call(name, body).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Answers a request body; one that can't be read gets HasError true. */
    String call(String name, String body) {
        Method method = methods.get(name);
        if (method == null) {
            return "{\"d\":null}";
        }
        try {
            JSONObject wrapper = new JSONObject(body);
            JSONObject request = wrapper.has("request") ? wrapper.getJSONObject("request") : wrapper.getJSONObject("requestTyp");
            return new JSONObject().put("d", method.answer(request)).toString().replace("{base}", base());
        } catch (Exception e) {
            return "{\"d\":{\"HasError\":true}}";
        }
    }

    private Object typ(JSONObject request) throws JSONException {
        return page(data.getJSONArray(request.getString("Typ")), request);
    }

    /** The items from StartIndex on, at most PageSize of them, with the total as ItemCount. */
    public static JSONObject page(JSONArray items, JSONObject request) throws JSONException {
        int start = request.optInt("StartIndex", 0);
        int size = request.optInt("PageSize", 1000);
        JSONArray page = new JSONArray();
        for (int i = start; i < items.length() && i < start + size; i++) {
            page.put(items.get(i));
        }
        return new JSONObject().put("ItemCount", items.length()).put("Items", page);
    }

    /** A data file's bytes in Base64, as the app's lists take their pictures inline. */
    static String base64(String file) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(DATA.resolve(file)));
    }

    /** Writes the mail's fields to the outbox and each attachment as its own file. */
    private synchronized boolean deliver(String method, JSONObject request) throws IOException, JSONException {
        if (!request.has("Subject")) {
            return false;
        }
        Files.createDirectories(outbox);
        String name = "mail" + (++mailCount);
        JSONArray attachments = request.optJSONArray("Attachments");
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            JSONObject attachment = attachments.getJSONObject(i);
            byte[] bytes = Base64.getMimeDecoder().decode(attachment.getString("Data"));
            Files.write(outbox.resolve(name + "-" + attachment.getString("Name")), bytes);
            attachment.put("Data", bytes.length + " bytes");
        }
        request.put("Method", method);
        Files.write(outbox.resolve(name + ".json"), request.toString(2).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The mails in the outbox, oldest first. */
    public List<JSONObject> mails() throws IOException, JSONException {
        List<JSONObject> mails = new ArrayList<JSONObject>();
        for (int i = 1; i <= mailCount; i++) {
            mails.add(new JSONObject(new String(Files.readAllBytes(outbox.resolve("mail" + i + ".json")), StandardCharsets.UTF_8)));
        }
        return mails;
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }
}
