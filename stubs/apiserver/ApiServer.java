/*
 * Stand-in for the app's API server, which can't be had here. An HTTP server on the address of
 * setting.serverUrl (127.0.0.1) that takes the app's form posts, decrypts them with the app's own
 * CipherUtil, keeps one member and its schedules in memory and answers in the shapes the schedule
 * screen reads: the list ("jdwl"), a new or changed schedule ("1001j"), the actions ("1001s") and the
 * service tiles ("1001k").
 */
package apiserver;

import com.quasarix.otoreport.library.CipherUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static final int PAGE = 20;
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] REPEATS = {"Weekly", "Monthly", "Daily"};

    /** The member: idmem, kunci, level, pengirim, saldo, komisi, poin, nama, flashnews. */
    public final Map<String, String> member;
    public final List<JSONObject> schedules = new ArrayList<>();
    private final int[] minimumVersion;
    private final HttpServer server;
    private final CipherUtil cipher = new CipherUtil();
    private int lastId;

    /** Listens on the host and port of url; an app older than minimumVersion is told to update. */
    public ApiServer(String url, Map<String, String> member, int... minimumVersion) throws IOException {
        this.member = member;
        this.minimumVersion = minimumVersion;
        URI address = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer(readForm(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }

    protected synchronized JSONObject answer(Map<String, String> form) throws Exception {
        for (int i = 0; i < minimumVersion.length; i++) {
            int given = Integer.parseInt(form.getOrDefault("V100" + (i + 1), "0"));
            if (given != minimumVersion[i]) {
                if (given > minimumVersion[i]) {
                    break;
                }
                return new JSONObject().put("0101", encrypt("Update needed"))
                        .put("0102", encrypt("Please install the new version of the app."))
                        .put("0103", encrypt("Update"));
            }
        }

        String memberId = member.get("idmem");
        String key = member.get("kunci");
        // The list carries no key proof; every other request must prove the member's key.
        if (!memberId.equals(decrypt(form.get("1001"), ""))
                || form.containsKey("1011") && !memberId.equals(decrypt(form.get("1011"), key))) {
            return new JSONObject().put("0001", "04").put("0101", encrypt("Signed out"))
                    .put("0102", encrypt("Please sign in again."));
        }

        switch (form.getOrDefault("D0001", "")) {
            case "jdwl":
                return list(Integer.parseInt(form.get("0110")), decrypt(form.get("F001"), ""));
            case "1001j":
                return save(form.get("j101"), decryptAll(form, key));
            case "1001s":
                return act(decrypt(form.get("0101"), key), decrypt(form.get("k001"), key));
            case "1001k":
                String code = decrypt(form.get("0101"), key);
                return success("00").put("1001", encrypt("Service " + code))
                        .put("0101", encrypt("Request " + code + " received for " + decrypt(form.get("1110"), key) + "."));
            default:
                return new JSONObject();
        }
    }

    /** One page of the schedules whose destination holds the "tujuan=" filter's text. */
    private JSONObject list(int offset, String filter) throws Exception {
        String destination = filter.startsWith("tujuan=") ? filter.substring(7) : "";
        JSONArray found = new JSONArray();
        for (JSONObject schedule : schedules) {
            if (schedule.getString("tujuan").contains(destination)) {
                found.put(shown(schedule));
            }
        }
        int next = Math.min(offset + PAGE, found.length());
        JSONArray page = new JSONArray();
        for (int i = offset; i < next; i++) {
            page.put(found.get(i));
        }
        return success("00").put("0101", page).put("1001", found.length()).put("0110", next)
                .put("0111", found.length() == 0 ? "No schedules"
                        : "Schedules " + (offset + 1) + " to " + next + " of " + found.length());
    }

    /** A one-time schedule that is on and whose time has passed has run: status "9". */
    private JSONObject shown(JSONObject schedule) throws Exception {
        JSONObject copy = new JSONObject(schedule.toString());
        if (copy.getString("jenis").equals("1") && copy.getString("status").equals("1")
                && stamp().parse(copy.getString("tanggal")).before(new Date())) {
            copy.put("status", "9");
        }
        return copy;
    }

    /** A new schedule (mode "B") or a change to one (mode "E") from the editor's fields. */
    private JSONObject save(String mode, Map<String, String> fields) throws Exception {
        JSONObject schedule;
        if ("E".equals(mode)) {
            schedule = find(fields.get("id"));
            if (schedule == null) {
                return failure("Schedule not found");
            }
        } else if ("B".equals(mode) && !fields.get("kodeproduk").equals("") && !fields.get("tujuan").equals("")) {
            schedule = addSchedule(fields);
        } else {
            return failure("Product and destination are needed");
        }
        fill(schedule, fields);
        return success("00").put("1001", encrypt("Schedule saved"))
                .put("0101", encrypt(schedule.getString("infotujuan") + ": " + schedule.getString("infowaktu")));
    }

    /**
     * Adds a schedule, switched on, from fields by the names of the list's answer (kodeproduk,
     * tujuan, qty, enduser, descnotujuan, textnoenduser, textqty, jenis, frekuensi, hari, tgl),
     * with tanggal as "d MMM yyyy" and jam as "H:m".
     */
    public JSONObject addSchedule(Map<String, String> fields) throws Exception {
        JSONObject schedule = new JSONObject().put("id", String.valueOf(++lastId))
                .put("kode_reseller", member.get("idmem")).put("status", "1")
                .put("namaproduk", fields.get("kodeproduk")).put("namaprovider", "");
        schedules.add(schedule);
        fill(schedule, fields);
        return schedule;
    }

    private void fill(JSONObject schedule, Map<String, String> fields) throws Exception {
        for (String name : new String[]{"kodeproduk", "tujuan", "qty", "enduser", "descnotujuan",
                "textnoenduser", "textqty", "jenis", "frekuensi", "hari", "tgl"}) {
            schedule.put(name, fields.getOrDefault(name, ""));
        }
        Date time = new SimpleDateFormat("d MMM yyyy H:m", Locale.US).parse(fields.get("tanggal") + " " + fields.get("jam"));
        String clock = new SimpleDateFormat("HH:mm", Locale.US).format(time);
        String info;
        if (schedule.getString("jenis").equals("1")) {
            schedule.put("jenistxt", "Once");
            info = fields.get("tanggal") + " at " + clock;
        } else {
            int frequency = Integer.parseInt(schedule.getString("frekuensi"));
            schedule.put("jenistxt", REPEATS[frequency - 1]);
            info = frequency == 1 ? "Every " + DAYS[Integer.parseInt(schedule.getString("hari")) - 1] + " at " + clock
                    : frequency == 2 ? "Every month on day " + schedule.getString("tgl") + " at " + clock
                    : "Every day at " + clock;
        }
        schedule.put("infowaktu", info).put("tanggal", stamp().format(time))
                .put("infotujuan", schedule.getString("namaproduk") + " to " + schedule.getString("tujuan"));
    }

    /** "A" switches a schedule on, "N" off, "D" removes it. */
    private JSONObject act(String action, String id) throws Exception {
        JSONObject schedule = find(id);
        if (schedule == null) {
            return failure("Schedule not found");
        }
        if (action.equals("D")) {
            schedules.remove(schedule);
        } else if (action.equals("A") || action.equals("N")) {
            schedule.put("status", action.equals("A") ? "1" : "0");
        } else {
            return failure("Unknown action " + action);
        }
        String done = action.equals("D") ? "removed" : action.equals("A") ? "switched on" : "switched off";
        return success("00").put("1001", encrypt("Done"))
                .put("0101", encrypt(schedule.getString("infotujuan") + " " + done + "."));
    }

    private JSONObject find(String id) throws JSONException {
        for (JSONObject schedule : schedules) {
            if (schedule.getString("id").equals(id)) {
                return schedule;
            }
        }
        return null;
    }

    /** The editor's fields, decrypted with the member's key, by the names addSchedule takes. */
    private Map<String, String> decryptAll(Map<String, String> form, String key) throws Exception {
        String[][] names = {{"k001", "id"}, {"1101", "kodeproduk"}, {"0101", "tujuan"}, {"1010", "enduser"},
                {"0100", "qty"}, {"3110", "tanggal"}, {"3101", "frekuensi"}, {"3011", "jam"}, {"3001", "hari"},
                {"3111", "tgl"}, {"4001", "descnotujuan"}, {"4010", "textnoenduser"}, {"4110", "textqty"}};
        Map<String, String> fields = new HashMap<>();
        for (String[] name : names) {
            fields.put(name[1], decrypt(form.get(name[0]), key));
        }
        fields.put("jenis", form.get("3010"));
        return fields;
    }

    private JSONObject success(String code) throws JSONException {
        JSONObject answer = new JSONObject().put("0001", code);
        for (String name : new String[]{"saldo", "level", "komisi", "poin", "nama", "flashnews"}) {
            answer.put(name, member.get(name));
        }
        return answer;
    }

    private JSONObject failure(String message) throws Exception {
        return success("01").put("0101", encrypt(message));
    }

    private String encrypt(String text) throws Exception {
        return CipherUtil.encode(cipher.encrypt(text, ""));
    }

    /** "" for a missing or empty field or one that does not decrypt with this key. */
    private String decrypt(String value, String key) {
        try {
            return value == null || value.equals("") ? "" : new String(cipher.decrypt(value, key), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return "";
        }
    }

    private static SimpleDateFormat stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
