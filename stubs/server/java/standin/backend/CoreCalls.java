/*
 * Part of the backend stand-in: the core calls and the calls that several areas of the app make
 * (uploads, push token, version check, log-out, people, friends, groups, and the collect / like /
 * delete / reply calls on feed items), with the helpers the call files share.
 *
 * Tables (rows keep the field names of the app's beans): users, friends {userId, friendId, remark},
 * regions {parentId, name, fullName, code, level, modifiable, latitude, longitude, alias, tier},
 * groups {thirdParty, name, description, icon, userId (owner), groupCategoryId, validate, hide,
 * status, regionId}, groupMembers {groupId, userId, mute}, groupCategories, bonusRecords {userId,
 * bonusChange, ruleDesc, createdAt}, feed items moments / activities / surveys {userId, groupId,
 * regionId, title, content, attachment, tag, cutoffAt, createdAt; surveys: surveyType, surveyImg,
 * options}, momentReplies {momentId, commentId, postUserId, receiveUserId, content, attachment},
 * likes and collections {userId, category, entityId}, clientSettings (per region, regionId 0 for
 * all), versions {platform, version, url, tip, upgrade}. Times are epoch milliseconds.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.InProcessIMServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreCalls {

    /** The feed categories the app names, and the table of each. */
    static final Map<String, String> FEED = new LinkedHashMap<>();

    static {
        FEED.put("Moment", "moments");
        FEED.put("Activity", "activities");
        FEED.put("Vote", "surveys");
    }

    private CoreCalls() {
    }

    static void register(final Backend b) {
        // util/upload: keeps each posted file and answers with the URLs it is served at.
        b.open("util/upload", r -> {
            if (r.files.isEmpty()) {
                throw new Backend.Fail("no file");
            }
            JsonArray names = new JsonArray();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                names.add(b.keep(f.getKey(), f.getValue()));
            }
            JsonObject data = new JsonObject();
            data.add("fileNames", names);
            return data;
        });
        b.on("user/post/pushToken", r -> {
            r.user.addProperty("pushToken", r.str("pushToken"));
            r.user.addProperty("brand", r.str("brand"));
            return b.affected(1);
        });
        b.open("version/upgrade", r -> version(b, r));
        b.open("user/logout", r -> {
            b.logout(r.str("sessionId"));
            return null;
        });

        // people and friends
        b.on("contact/detail", r -> b.json("object", contact(b, need(b.row("users", r.lng("id", 0)), "用户不存在"), r.user)));
        b.on("contact/detail/thirdParty", r -> b.json("object",
                contact(b, need(b.find("users", "thirdParty", r.str("thirdParty")), "用户不存在"), r.user)));
        b.on("friend/findOne", r -> b.json("object", person(b, need(b.row("users", r.lng("userId", 0)), "用户不存在"), r.user)));
        b.on("friend/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : b.where("friends", "userId", id(r.user))) {
                JsonObject u = b.row("users", Backend.text(f, "friendId"));
                if (u != null) {
                    list.add(person(b, u, r.user));
                }
            }
            return b.json("list", list);
        });

        // groups
        b.on("group/detail", r -> groupDetail(b, need(b.row("groups", r.lng("id", 0)), "群组不存在"), r.user));
        b.on("group/detail/thirdParty", r -> groupDetail(b, need(b.find("groups", "thirdParty", r.str("thirdParty")), "群组不存在"), r.user));
        b.on("group/index", r -> b.listPage(groups(b, r.user, true, r.str("keyword")), r, "list"));
        b.on("group/index/all", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : groups(b, r.user, true, null)) {
                list.add(g);
            }
            return b.json("list", list);
        });
        b.on("group/recommend", r -> b.listPage(groups(b, r.user, false, r.str("keyword")), r, "list"));
        b.on("workbench/homepageSettings", r -> {
            JsonObject s = settings(b, r.user);
            JsonObject out = new JsonObject();
            for (String f : new String[]{"msg_assignable", "group_create", "themeGray", "policy_assigned", "contact_access", "access", "access_url"}) {
                if (s.has(f)) {
                    out.add(f, s.get(f));
                }
            }
            return out;
        });

        // feed items
        b.on("moment/collected", r -> collect(b, r, "Moment", r.lng("momentId", 0)));
        b.on("activity/collected", r -> collect(b, r, "Activity", r.lng("activityId", 0)));
        b.on("survey/collected", r -> collect(b, r, "Vote", r.lng("surveyId", 0)));
        b.on("moment/favour", r -> {
            JsonObject moment = item(b, "Moment", r.lng("momentId", 0));
            int changed = mark(b, "likes", r.user, "Moment", r.lng("momentId", 0), r.num("value", 1) == 1);
            if (changed > 0 && r.num("value", 1) == 1) {
                CallHelpers.related(b, r, moment, "赞了你的动态");
            }
            return b.affected(changed);
        });
        b.on("moment/delete", r -> b.json("status", remove(b, r.user, "Moment", r.lng("momentId", 0))));
        b.on("activity/del", r -> b.affected(remove(b, r.user, "Activity", r.lng("activityId", 0))));
        b.on("survey/delete", r -> b.json("status", remove(b, r.user, "Vote", r.lng("surveyId", 0))));
        b.on("moment/saveReply", r -> {
            JsonObject moment = item(b, "Moment", r.lng("momentId", 0));
            JsonObject reply = b.json("momentId", moment.get("id"), "commentId", r.lng("commentId", 0),
                    "postUserId", r.user.get("id"), "receiveUserId", r.lng("receiveUserId", 0), "content", r.need("content"),
                    "createdAt", System.currentTimeMillis());
            if (r.body.has("attachment")) {
                reply.add("attachment", r.body.get("attachment"));
            }
            CallHelpers.related(b, r, moment, "评论了你的动态");
            return b.json("object", reply(b, b.save("momentReplies", reply), r.user));
        });

        // capable/activity/findOne: a volunteer activity (volunteerActivities) with its group and sign-ups.
        b.on("capable/activity/findOne", r -> {
            JsonObject a = b.row("volunteerActivities", r.lng("activityId", 0));
            if (a == null) {
                throw new Backend.Fail(1100, "该活动已被删除");
            }
            JsonObject o = a.deepCopy();
            JsonObject g = b.row("groups", Backend.text(a, "groupId"));
            o.addProperty("groupName", Backend.text(g, "name"));
            o.addProperty("groupIcon", Backend.text(g, "icon"));
            o.addProperty("intoGroup", g != null && member(b, g, r.user) != null ? 1 : 0);
            o.addProperty("pushName", Backend.text(b.row("users", Backend.text(a, "userId")), "name"));
            List<JsonObject> signed = b.where("volunteerSignups", "activityId", Backend.text(a, "id"));
            o.addProperty("count", signed.size());
            o.addProperty("intoActivity", (int) signed.stream().filter(s -> Backend.text(s, "userId").equals(id(r.user))).count());
            return b.json("object", o);
        });

        // workbench/revoke: takes back an assignment (assignRecords {traceId, userId = who assigned}) the user made.
        b.on("workbench/revoke", r -> {
            JsonObject record = b.row("assignRecords", r.need("recordId"));
            if (record == null || !Backend.text(record, "traceId").equals(r.str("traceId"))) {
                throw new Backend.Fail("该指派不存在");
            }
            if (!Backend.text(record, "userId").equals(id(r.user))) {
                throw new Backend.Fail("只能撤回自己的指派");
            }
            b.delete("assignRecords", "id", Backend.text(record, "id"));
            return b.affected(1);
        });
    }

    /** After the seed is read: the IM service gets the seeded groups and their members. */
    static void seeded(Backend b) {
        for (JsonObject g : new ArrayList<>(b.rows("groups"))) {
            List<String> members = new ArrayList<>();
            for (JsonObject m : b.where("groupMembers", "groupId", Backend.text(g, "id"))) {
                members.add(Backend.text(b.row("users", Backend.text(m, "userId")), "thirdParty"));
            }
            InProcessIMServer.getInstance().createGroup(Backend.text(g, "thirdParty"), Backend.text(g, "name"),
                    Backend.text(b.row("users", Backend.text(g, "userId")), "thirdParty"), members);
        }
    }

    // ---- helpers the call files share ----

    static String id(JsonObject row) {
        return Backend.text(row, "id");
    }

    static JsonObject need(JsonObject row, String msg) throws Backend.Fail {
        if (row == null) {
            throw new Backend.Fail(msg);
        }
        return row;
    }

    /** "1.10.2" > "1.9" */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\D+");
        String[] y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** VersonCheckBean: the newest version of the platform when it is newer than the posted one. */
    private static JsonObject version(Backend b, Backend.Request r) {
        String posted = r.str("version");
        String platform = r.str("platform") == null ? "Android" : r.str("platform");
        JsonObject latest = null;
        for (JsonObject v : new ArrayList<>(b.rows("versions"))) {
            if (platform.equalsIgnoreCase(Backend.text(v, "platform"))
                    && (latest == null || compareVersions(Backend.text(v, "version"), Backend.text(latest, "version")) > 0)) {
                latest = v;
            }
        }
        if (latest != null && compareVersions(Backend.text(latest, "version"), posted) > 0) {
            return b.json("version", Backend.text(latest, "version"), "url", Backend.text(latest, "url"),
                    "tip", Backend.text(latest, "tip"), "upgrade", Math.max(1, Backend.number(latest, "upgrade")));
        }
        return b.json("version", posted, "upgrade", 0);
    }

    /** The regions from the top level down to the region with that id. */
    static List<JsonObject> path(Backend b, String regionId) {
        List<JsonObject> path = new ArrayList<>();
        for (JsonObject r = b.row("regions", regionId); r != null && path.size() < 20; r = b.row("regions", Backend.text(r, "parentId"))) {
            path.add(0, r);
        }
        return path;
    }

    /** Whether a row's region (regionId; 0 or none: everywhere) lies on the user's region path. */
    static boolean inRegion(Backend b, JsonObject row, JsonObject user) {
        long region = Backend.number(row, "regionId");
        if (region == 0) {
            return true;
        }
        for (JsonObject r : path(b, Backend.text(user, "regionId"))) {
            if (Backend.number(r, "id") == region) {
                return true;
            }
        }
        return false;
    }

    /** The clientSettings row of the nearest region on the user's path, else the one for all regions. */
    static JsonObject settings(Backend b, JsonObject user) {
        List<JsonObject> path = path(b, Backend.text(user, "regionId"));
        Collections.reverse(path);
        for (JsonObject r : path) {
            JsonObject s = b.find("clientSettings", "regionId", id(r));
            if (s != null) {
                return s;
            }
        }
        for (JsonObject s : new ArrayList<>(b.rows("clientSettings"))) {
            if (Backend.number(s, "regionId") == 0) {
                return s;
            }
        }
        return new JsonObject();
    }

    static int bonusPoint(Backend b, JsonObject user) {
        int sum = 0;
        for (JsonObject r : b.where("bonusRecords", "userId", id(user))) {
            sum += Backend.number(r, "bonusChange");
        }
        return sum;
    }

    private static boolean phoneShown(JsonObject u, JsonObject me) {
        return id(u).equals(id(me)) || Backend.number(u, "cellPhoneOpened") == 1;
    }

    /** ContantDetailBean.ObjectBean */
    static JsonObject contact(Backend b, JsonObject u, JsonObject me) {
        return b.json("id", u.get("id"), "name", Backend.text(u, "name"), "icon", Backend.text(u, "icon"),
                "thirdParty", Backend.text(u, "thirdParty"), "cellPhone", phoneShown(u, me) ? Backend.text(u, "cellPhone") : "",
                "gender", Backend.number(u, "gender"), "address", Backend.text(u, "address"), "regionId", Backend.number(u, "regionId"),
                "capable", Backend.number(u, "capable"), "certified", Backend.number(u, "certified"), "bonusPoint", bonusPoint(b, u));
    }

    /** FrindListBean.ListBean: a user as the viewer sees them. */
    static JsonObject person(Backend b, JsonObject u, JsonObject me) {
        JsonObject friend = null;
        for (JsonObject f : b.where("friends", "userId", id(me))) {
            if (Backend.text(f, "friendId").equals(id(u))) {
                friend = f;
            }
        }
        return b.json("id", u.get("id"), "name", Backend.text(u, "name"), "icon", Backend.text(u, "icon"),
                "thirdParty", Backend.text(u, "thirdParty"), "friendRemark", Backend.text(friend, "remark"),
                "cellPhone", phoneShown(u, me) ? Backend.text(u, "cellPhone") : "", "address", Backend.text(u, "address"),
                "gender", Backend.number(u, "gender"), "type", Backend.number(u, "type"), "friend", friend != null ? 1 : 0,
                "capable", Backend.number(u, "capable"), "certified", Backend.number(u, "certified"));
    }

    static JsonObject member(Backend b, JsonObject group, JsonObject user) {
        for (JsonObject m : b.where("groupMembers", "groupId", id(group))) {
            if (Backend.text(m, "userId").equals(id(user))) {
                return m;
            }
        }
        return null;
    }

    /** GroupListBean.ListBean */
    static JsonObject group(Backend b, JsonObject g, JsonObject me) {
        JsonObject o = g.deepCopy();
        JsonObject owner = b.row("users", Backend.text(g, "userId"));
        int records = 0;
        for (String table : FEED.values()) {
            records += b.where(table, "groupId", id(g)).size();
        }
        o.addProperty("isMember", member(b, g, me) != null ? 1 : 0);
        o.addProperty("memberTotal", b.where("groupMembers", "groupId", id(g)).size());
        o.addProperty("recordTotal", records);
        o.addProperty("hostCertified", Backend.number(owner, "certified"));
        o.addProperty("hostSuperior", Backend.number(owner, "capable"));
        return o;
    }

    /** The user's groups, or the visible groups the user is not in; by name keyword. */
    private static List<JsonObject> groups(Backend b, JsonObject me, boolean mine, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : new ArrayList<>(b.rows("groups"))) {
            boolean in = member(b, g, me) != null;
            if ((mine ? in : !in && Backend.number(g, "hide") == 0 && inRegion(b, g, me))
                    && (keyword == null || Backend.text(g, "name").contains(keyword))) {
                out.add(group(b, g, me));
            }
        }
        return out;
    }

    /** GroupDetailBean: the group with its members and counts of what others posted in it. */
    private static JsonObject groupDetail(Backend b, JsonObject g, JsonObject me) {
        JsonObject o = group(b, g, me);
        JsonObject owner = b.row("users", Backend.text(g, "userId"));
        o.addProperty("userThirdParty", Backend.text(owner, "thirdParty"));
        o.addProperty("groupCategory", Backend.text(b.row("groupCategories", Backend.text(g, "groupCategoryId")), "name"));
        JsonArray members = new JsonArray();
        for (JsonObject m : b.where("groupMembers", "groupId", id(g))) {
            JsonObject u = b.row("users", Backend.text(m, "userId"));
            if (u != null) {
                members.add(b.json("userId", u.get("id"), "userName", Backend.text(u, "name"), "userIcon", Backend.text(u, "icon"),
                        "friendRemark", Backend.text(person(b, u, me), "friendRemark"), "mute", Backend.number(m, "mute"),
                        "groupOwner", id(u).equals(id(owner))));
            }
        }
        o.add("members", members);
        JsonObject update = new JsonObject();
        String[][] kinds = {{"moment", "moments"}, {"question", "questions"}, {"activity", "activities"}, {"vote", "surveys"}};
        for (String[] k : kinds) {
            update.addProperty(k[0], b.where(k[1], "groupId", id(g)).stream()
                    .filter(row -> !Backend.text(row, "userId").equals(id(me))).count());
        }
        return b.json("object", o, "update", update);
    }

    /** Whether the user may see a feed item: a group item to the group's members, others by region. */
    static boolean visible(Backend b, JsonObject row, JsonObject me) {
        JsonObject g = b.row("groups", Backend.text(row, "groupId"));
        return g != null ? member(b, g, me) != null : inRegion(b, row, me);
    }

    /** The feed item of the category, or status 1100 (the app's "it is gone") when there is none. */
    static JsonObject item(Backend b, String category, long id) throws Backend.Fail {
        JsonObject row = b.row(FEED.get(category), id);
        if (row == null) {
            throw new Backend.Fail(1100, "该内容已被删除");
        }
        return row;
    }

    private static List<JsonObject> marks(Backend b, String table, JsonObject user, String category, Object entityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : b.where(table, "userId", id(user))) {
            if (Backend.text(m, "category").equals(category) && Backend.text(m, "entityId").equals(String.valueOf(entityId))) {
                out.add(m);
            }
        }
        return out;
    }

    static boolean marked(Backend b, String table, JsonObject user, String category, Object entityId) {
        return !marks(b, table, user, category, entityId).isEmpty();
    }

    /** Sets or clears the user's like / collection of an entity; answers how many rows changed. */
    static int mark(Backend b, String table, JsonObject user, String category, long entityId, boolean on) {
        List<JsonObject> have = marks(b, table, user, category, entityId);
        if (on) {
            if (!have.isEmpty()) {
                return 0;
            }
            b.save(table, b.json("userId", user.get("id"), "category", category, "entityId", entityId, "createdAt", System.currentTimeMillis()));
            return 1;
        }
        b.rows(table).removeAll(have);
        return have.size();
    }

    private static JsonObject collect(Backend b, Backend.Request r, String category, long id) throws Backend.Fail {
        item(b, category, id);
        return b.affected(mark(b, "collections", r.user, category, id, r.num("value", 1) == 1));
    }

    /** Deletes a feed item its author (or its group's owner) deletes, with its likes, collections and replies. */
    private static int remove(Backend b, JsonObject me, String category, long id) throws Backend.Fail {
        JsonObject row = b.row(FEED.get(category), id);
        if (row == null) {
            throw new Backend.Fail("内容不存在");
        }
        JsonObject g = b.row("groups", Backend.text(row, "groupId"));
        if (!Backend.text(row, "userId").equals(id(me)) && !Backend.text(g, "userId").equals(id(me))) {
            throw new Backend.Fail("只能删除自己发布的内容");
        }
        b.delete(FEED.get(category), "id", String.valueOf(id));
        for (String table : new String[]{"likes", "collections"}) {
            b.rows(table).removeIf(m -> Backend.text(m, "category").equals(category) && Backend.number(m, "entityId") == id);
        }
        if ("Moment".equals(category)) {
            b.delete("momentReplies", "momentId", String.valueOf(id));
        }
        return 1;
    }

    /** MomentReplyBean */
    static JsonObject reply(Backend b, JsonObject reply, JsonObject me) {
        JsonObject o = reply.deepCopy();
        JsonObject poster = b.row("users", Backend.text(reply, "postUserId"));
        JsonObject receiver = b.row("users", Backend.text(reply, "receiveUserId"));
        o.addProperty("userId", Backend.number(reply, "postUserId"));
        o.addProperty("postusername", Backend.text(poster, "name"));
        o.addProperty("posticon", Backend.text(poster, "icon"));
        o.addProperty("receiveusername", Backend.text(receiver, "name"));
        o.addProperty("receiveicon", Backend.text(receiver, "icon"));
        o.addProperty("canDelete", Backend.text(reply, "postUserId").equals(id(me)));
        o.addProperty("replyCount", b.where("momentReplies", "commentId", id(reply)).size());
        return o;
    }

    /** The URL of the first image of a row's attachment ("" when none). */
    static String firstImage(JsonObject row) {
        JsonElement a = row.get("attachment");
        if (a != null && a.isJsonObject() && a.getAsJsonObject().has("images")) {
            JsonArray images = a.getAsJsonObject().getAsJsonArray("images");
            if (images.size() > 0) {
                return Backend.text(images.get(0).getAsJsonObject(), "url");
            }
        }
        return "";
    }

    /** HomepageEntryData.HomepageEntry: a feed item as the user sees it. */
    static JsonObject entry(Backend b, String category, JsonObject row, JsonObject me) {
        JsonObject author = b.row("users", Backend.text(row, "userId"));
        JsonObject e = b.json("entityId", row.get("id"), "category", category, "title", Backend.text(row, "title"),
                "content", Backend.text(row, "content"), "tag", Backend.text(row, "tag"), "userId", Backend.number(row, "userId"),
                "username", Backend.text(author, "name"), "icon", Backend.text(author, "icon"),
                "groupName", Backend.text(b.row("groups", Backend.text(row, "groupId")), "name"),
                "createdAt", Backend.number(row, "createdAt"), "cutoffAt", Backend.number(row, "cutoffAt"),
                "likeitCount", b.where("likes", "entityId", id(row)).stream().filter(l -> category.equals(Backend.text(l, "category"))).count(),
                "likeit", marked(b, "likes", me, category, id(row)) ? 1 : 0,
                "collected", marked(b, "collections", me, category, id(row)) ? 1 : 0,
                "commentCount", "Moment".equals(category) ? b.where("momentReplies", "momentId", id(row)).size() : 0);
        for (String f : new String[]{"attachment", "surveyType", "surveyImg"}) {
            if (row.has(f)) {
                e.add(f, row.get(f));
            }
        }
        if (row.has("options")) {
            e.add("surveyOptions", row.get("options"));
        }
        return e;
    }
}
