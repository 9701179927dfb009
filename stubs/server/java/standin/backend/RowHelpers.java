/*
 * Part of the backend stand-in: small helpers that the call files ContentCalls, ServiceCalls and MessagingCalls share
 * (authors, regions, lists, likes, fixed lists); the helpers of CallHelpers serve them too.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class RowHelpers {

    private RowHelpers() {
    }

    static boolean mine(JsonObject row, JsonObject user) {
        return row != null && Backend.text(row, "userId").equals(CoreCalls.id(user));
    }

    /** The row when the user wrote it (its userId), else a failure with the message. */
    static JsonObject own(JsonObject row, JsonObject user, String msg) throws Backend.Fail {
        if (!mine(row, user)) {
            throw new Backend.Fail(msg);
        }
        return row;
    }

    static JsonObject user(Backend b, JsonObject row, String field) {
        return b.row("users", Backend.text(row, field));
    }

    static int count(Backend b, String table, String field, Object value) {
        return b.where(table, field, String.valueOf(value)).size();
    }

    /** The posted fields that are present, copied onto the row. */
    static JsonObject take(JsonObject row, Backend.Request r, String... fields) {
        for (String f : fields) {
            JsonElement e = r.body.get(f);
            if (e != null && !e.isJsonNull()) {
                row.add(f, e.deepCopy());
            }
        }
        return row;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }

    /** Whether the region lies at or under the ancestor region (ancestor 0: everywhere). */
    static boolean under(Backend b, Object regionId, Object ancestorId) {
        String ancestor = String.valueOf(ancestorId);
        if (ancestor.isEmpty() || "0".equals(ancestor)) {
            return true;
        }
        for (JsonObject r : CoreCalls.path(b, String.valueOf(regionId))) {
            if (CoreCalls.id(r).equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    static String regionName(Backend b, Object regionId) {
        return Backend.text(b.row("regions", String.valueOf(regionId)), "name");
    }

    /** Adds the rows to an empty table (the call files' fixed lists: tags, categories, types). */
    static void seed(Backend b, String table, JsonObject... rows) {
        if (b.rows(table).isEmpty()) {
            for (JsonObject row : rows) {
                b.save(table, row);
            }
        }
    }

    /** A page ({name: [...], "offset": next}) with the time of the answer as "ts". */
    static JsonObject page(Backend b, List<JsonObject> rows, Backend.Request r, String name) {
        JsonObject page = b.listPage(rows, r, name);
        page.addProperty("ts", String.valueOf(CallHelpers.now()));
        return page;
    }

    /** How many likes (table likes, of the category) an entity has. */
    static int likes(Backend b, String category, Object entityId) {
        int n = 0;
        for (JsonObject l : b.where("likes", "entityId", String.valueOf(entityId))) {
            if (category.equals(Backend.text(l, "category"))) {
                n++;
            }
        }
        return n;
    }

    /** Turns the user's like of an entity on when it is off and off when it is on; answers whether it is now on. */
    static boolean toggle(Backend b, String table, JsonObject user, String category, long entityId) {
        boolean on = !CoreCalls.marked(b, table, user, category, entityId);
        CoreCalls.mark(b, table, user, category, entityId, on);
        return on;
    }
}
