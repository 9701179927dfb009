/*
 * Part of the backend stand-in: small helpers that the call files GroupCalls, SafetyCalls and CaseworkCalls share
 * (times, attachments, people, paging by keyword, points).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.InProcessIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class CallHelpers {

    private CallHelpers() {
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The id of the caller's account. */
    static String me(Backend.Request r) {
        return CoreCalls.id(r.user);
    }

    static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    /** "yyyy-MM-dd HH:mm" of epoch milliseconds ("" for 0). */
    static String fmt(long ms) {
        return ms <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ms);
    }

    static String fmt(long ms, String pattern) {
        return ms <= 0 ? "" : new SimpleDateFormat(pattern).format(ms);
    }

    /** Epoch milliseconds of a posted time (millis, "yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd"); 0 when none. */
    static long time(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        s = s.trim();
        if (s.matches("\\d{10,}")) {
            return Long.parseLong(s);
        }
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy.MM.dd HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(s).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    static JsonArray arr(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonArray arr(JsonObject row, String field) {
        return arr(row == null ? null : row.get(field));
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** AttachmentData {images, audio, files} of a posted List<Attachment> (type 1 voice, 0/2 picture/video, else file). */
    static JsonObject attachment(JsonElement posted) {
        JsonObject out = new JsonObject();
        if (posted != null && posted.isJsonObject()) {
            out = posted.getAsJsonObject().deepCopy();
        } else {
            JsonArray images = new JsonArray();
            JsonArray audio = new JsonArray();
            JsonArray files = new JsonArray();
            for (JsonElement e : list(posted)) {
                JsonObject a = e.getAsJsonObject();
                long type = Backend.number(a, "type");
                (type == 1 ? audio : type == 0 || type == 2 ? images : files).add(a);
            }
            out.add("images", images);
            out.add("audio", audio);
            out.add("files", files);
        }
        for (String f : new String[]{"images", "audio", "files"}) {
            if (!out.has(f) || !out.get(f).isJsonArray()) {
                out.add(f, new JsonArray());
            }
        }
        return out;
    }

    /** A posted list of objects (attachments, targets) as kept: a copy without the phone's local paths. */
    static JsonArray list(JsonElement posted) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(posted)) {
            if (e.isJsonObject()) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.remove("localPath");
                out.add(a);
            }
        }
        return out;
    }

    /** Whether the user lives in the region or below it. */
    static boolean under(Backend b, JsonObject user, long regionId) {
        return CoreCalls.path(b, Backend.text(user, "regionId")).stream().anyMatch(x -> Backend.number(x, "id") == regionId);
    }

    /** The ids of the people a manager's posted regions / admins / users ({id} lists) name, the caller left out. */
    static java.util.Set<String> people(Backend b, Backend.Request r) {
        java.util.Set<String> people = new java.util.LinkedHashSet<>();
        for (JsonElement e : arr(r.body.get("regions"))) {
            long region = Backend.number(obj(e), "id");
            for (JsonObject u : new ArrayList<>(b.rows("users"))) {
                if (under(b, u, region)) {
                    people.add(CoreCalls.id(u));
                }
            }
        }
        for (String kind : new String[]{"admins", "users"}) {
            for (JsonElement e : arr(r.body.get(kind))) {
                JsonObject u = user(b, Backend.number(obj(e), "id"));
                if (u != null) {
                    people.add(CoreCalls.id(u));
                }
            }
        }
        people.remove(me(r));
        return people;
    }

    /** The pictures of a row's attachment (AttachmentData, or a plain list). */
    static JsonArray images(JsonObject row) {
        JsonElement a = row == null ? null : row.get("attachment");
        return a != null && a.isJsonArray() ? a.getAsJsonArray() : arr(obj(a).get("images"));
    }

    static JsonArray audio(JsonObject row) {
        return arr(obj(row == null ? null : row.get("attachment")).get("audio"));
    }

    static JsonArray urls(JsonArray attachments) {
        JsonArray out = new JsonArray();
        for (JsonElement e : attachments) {
            if (e.isJsonObject()) {
                out.add(Backend.text(e.getAsJsonObject(), "url"));
            }
        }
        return out;
    }

    static JsonObject user(Backend b, Object id) {
        return b.row("users", String.valueOf(id));
    }

    /** The user's region's full name ("" when none). */
    static String regionName(Backend b, JsonObject user) {
        JsonObject region = b.row("regions", Backend.text(user, "regionId"));
        String full = Backend.text(region, "fullName");
        return full.isEmpty() ? Backend.text(region, "name") : full;
    }

    /** Whether a keyword (none: all) is in one of the row's fields. */
    static boolean matches(JsonObject row, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (Backend.text(row, f).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> rows(Backend b, String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : new ArrayList<>(b.rows(table))) {
            if (keep.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    /** The row, or status 1100 (what the app reads as "it is gone"). */
    static JsonObject live(JsonObject row, String msg) throws Backend.Fail {
        if (row == null) {
            throw new Backend.Fail(1100, msg);
        }
        return row;
    }

    static JsonArray ids(Backend.Request r, String field) {
        return arr(r.body.get(field));
    }

    /** Whether the user is a manager (brokers row with adminId) holding the entity's permission (all == 1). */
    static boolean permitted(Backend b, JsonObject user, String entity) {
        JsonObject broker = b.find("brokers", "userId", CoreCalls.id(user));
        if (broker == null || Backend.number(broker, "adminId") <= 0) {
            return false;
        }
        for (JsonElement e : arr(broker, "permissions")) {
            JsonObject p = obj(e);
            if (entity.equals(Backend.text(p, "entity")) && Backend.number(p, "all") == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A message for the user's message list (message/messages): type 1 notice, 2 task, 3 clue,
     * 4 rescue, 5 alarm; entityId the row it is about. It is pushed to the user too.
     */
    static void message(Backend b, Object userId, int type, String title, Object entityId) {
        b.save("messages", b.json("userId", Long.parseLong(String.valueOf(userId)), "type", type, "title", title,
                "entityId", Long.parseLong(String.valueOf(entityId)), "status", 0, "read", 0, "createdAt", now()));
        push(b, userId, type, title, title, entityId);
    }

    /**
     * The app's push of an event to the user: an IM message from the system account of its type
     * ("sys_push_0013" friend requests ..., "sys_push_pt_0501" system messages), whose custom
     * payload holds type, entityId, title, content and alert.
     */
    static void push(Backend b, Object userId, int type, String title, String content, Object entityId) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(b.json("type", type, "entityId", entityId, "title", title, "content", content, "alert", true).toString()
                .getBytes(StandardCharsets.UTF_8));
        elem.setDesc(title);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        InProcessIMServer.getInstance().sendAsAccount(type == 501 ? "sys_push_pt_0501" : String.format("sys_push_%04d", type),
                TIMConversationType.C2C, Backend.text(user(b, userId), "thirdParty"), msg);
    }

    /** A system message (501) to the author of the row about what the caller did to it, unless that is the caller. */
    static void related(Backend b, Backend.Request r, JsonObject row, String what) {
        if (!same(Backend.text(row, "userId"), me(r))) {
            push(b, Backend.text(row, "userId"), 501, "系统消息", Backend.text(r.user, "name") + what, row.get("id"));
        }
    }

    /**
     * BaseData: the points a bonusRules row (by code) gives the user, booked in bonusRecords;
     * an empty object when there is no such rule.
     */
    static JsonObject award(Backend b, JsonObject user, String code) {
        JsonObject rule = b.find("bonusRules", "code", code);
        JsonObject data = new JsonObject();
        long change = Backend.number(rule, "bonus");
        if (rule != null && change != 0) {
            b.save("bonusRecords", b.json("userId", user.get("id"), "bonusChange", change,
                    "ruleDesc", Backend.text(rule, "ruleDesc"), "createdAt", now()));
            data.add("bonusExchange", b.json("change", change, "balance", CoreCalls.bonusPoint(b, user),
                    "tip", Backend.text(rule, "ruleDesc") + (change > 0 ? " +" : " ") + change));
        }
        return data;
    }
}
