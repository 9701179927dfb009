/*
 * Part of the backend stand-in: the calls of groups and organised community: creating,
 * finding, joining and running groups (members, owner, join requests, group notices), the group
 * feed (moments, events with sign-ups / comments / logs, questions, votes), capable people, and
 * volunteer activities.
 *
 * Tables besides CoreCalls': groupApplies {groupId, userId (who joins), postUserId (who asked),
 * content, status 0 open / 1 agreed / 2 refused, createdAt}, activityMembers {activityId, userId},
 * activityReplies {activityId, postUserId, receiveUserId, content, attachment}, activityLogs
 * {activityId, userId, content, attachment, open}, groupInfos {groupId, userId, title, content,
 * attachment}, surveyVotes {surveyId, userId, optionId}, superiors {userId, name, identityNumber,
 * types, field, brief} (a capable person's application), friendApplies {postUserId,
 * receiveUserId, content, status}, volunteerActivities {userId, groupId, category, categoryName,
 * title, content, address, startTime, endTime, deadline, number, pushName, phone, attachment (a
 * list of pictures), url}, volunteerSignups {activityId, userId}, volunteerLogs, volunteerCategories,
 * products (read: {userId, name, content, price, icon, url, status, attachments}). Events keep their
 * times as posted ("yyyy-MM-dd HH:mm") and their deadline also as cutoffAt (epoch milliseconds).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.InProcessIMServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static standin.backend.Backend.number;
import static standin.backend.Backend.text;
import static standin.backend.CoreCalls.id;
import static standin.backend.CallHelpers.arr;
import static standin.backend.CallHelpers.fmt;
import static standin.backend.CallHelpers.live;
import static standin.backend.CallHelpers.matches;
import static standin.backend.CallHelpers.me;
import static standin.backend.CallHelpers.now;
import static standin.backend.CallHelpers.rows;
import static standin.backend.CallHelpers.same;
import static standin.backend.CallHelpers.status;

final class GroupCalls {

    private GroupCalls() {
    }

    static void register(final Backend b) {
        registerGroups(b);
        registerFeed(b);
        registerCapable(b);
        registerVolunteers(b);
        if (b.rows("volunteerCategories").isEmpty()) {
            for (String name : new String[]{"扶老助残", "环境保护", "文明宣传"}) {
                b.save("volunteerCategories", b.json("name", name));
            }
        }
    }

    // ---- groups ----

    private static void registerGroups(final Backend b) {
        b.on("group/groupType", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : new ArrayList<>(b.rows("groupCategories"))) {
                list.add(b.json("id", c.get("id"), "name", text(c, "name")));
            }
            return b.json("list", list);
        });
        b.on("group/save", r -> {
            long groupId = r.lng("groupId", 0);
            if (groupId == 0) {
                String name = r.need("name");
                long id = b.nextId();
                JsonObject g = b.json("id", id, "thirdParty", "@TGS#folk" + id, "name", name,
                        "description", r.str("description") == null ? "" : r.str("description"),
                        "icon", r.str("icon") == null ? "" : r.str("icon"), "userId", r.user.get("id"),
                        "groupCategoryId", r.num("groupCategory", 0), "validate", r.num("validate", 0),
                        "hide", r.num("hide", 0), "status", 1, "type", 0, "regionId", number(r.user, "regionId"),
                        "code", r.str("code") == null ? "" : r.str("code"), "createdAt", now());
                b.save("groups", g);
                b.save("groupMembers", b.json("groupId", id, "userId", r.user.get("id"), "mute", 0));
                List<String> members = new ArrayList<>();
                members.add(text(r.user, "thirdParty"));
                InProcessIMServer.getInstance().createGroup(text(g, "thirdParty"), name, text(r.user, "thirdParty"), members);
                return created(b, g);
            }
            JsonObject g = live(b.row("groups", groupId), "群组不存在");
            owner(g, r);
            for (String f : new String[]{"name", "description", "icon", "code"}) {
                if (r.str(f) != null) {
                    g.addProperty(f, r.str(f));
                }
            }
            g.addProperty("groupCategoryId", r.num("groupCategory", (int) number(g, "groupCategoryId")));
            g.addProperty("validate", r.num("validate", (int) number(g, "validate")));
            g.addProperty("hide", r.num("hide", (int) number(g, "hide")));
            JsonObject host = CallHelpers.user(b, text(g, "userId"));
            InProcessIMServer.getInstance().createGroup(text(g, "thirdParty"), text(g, "name"), text(host, "thirdParty"), null);
            return created(b, g);
        });
        b.on("group/addMember", r -> {
            JsonObject g = live(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            if (CoreCalls.member(b, g, r.user) == null) {
                throw new Backend.Fail("你不是该群成员");
            }
            boolean direct = isOwner(g, r.user) || number(g, "validate") == 0;
            for (JsonElement e : arr(r.body.get("userIds"))) {
                JsonObject u = CallHelpers.user(b, e.getAsLong());
                if (u == null || CoreCalls.member(b, g, u) != null) {
                    continue;
                }
                if (direct) {
                    join(b, g, u);
                } else {
                    apply(b, g, u, r.user, String.format("%s邀请%s加入", text(r.user, "name"), text(u, "name")));
                }
            }
            return status(1);
        });
        b.on("group/delMember", r -> {
            JsonObject g = live(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            owner(g, r);
            for (JsonElement e : arr(r.body.get("userIds"))) {
                if (!same(e.getAsLong(), text(g, "userId"))) {
                    leave(b, g, CallHelpers.user(b, e.getAsLong()));
                }
            }
            return status(1);
        });
        b.on("group/members", r -> {
            JsonObject g = live(b.row("groups", r.lng("id", 0)), "群组不存在");
            JsonArray list = new JsonArray();
            for (JsonObject m : b.where("groupMembers", "groupId", id(g))) {
                JsonObject u = CallHelpers.user(b, text(m, "userId"));
                if (u != null && matches(u, r.str("keyword"), "name")) {
                    list.add(b.json("userId", u.get("id"), "userName", text(u, "name"), "userIcon", text(u, "icon"),
                            "friendRemark", text(CoreCalls.person(b, u, r.user), "friendRemark"), "mute", number(m, "mute"),
                            "groupOwner", isOwner(g, u)));
                }
            }
            return b.json("groupHostId", number(g, "userId"), "groupThirdParty", text(g, "thirdParty"),
                    "isMember", CoreCalls.member(b, g, r.user) != null ? 1 : 0, "list", list);
        });
        b.on("group/apply", r -> {
            int sent = 0;
            for (JsonElement e : arr(r.body.get("groupIds"))) {
                JsonObject g = b.row("groups", e.getAsString());
                if (g == null || CoreCalls.member(b, g, r.user) != null) {
                    continue;
                }
                if (number(g, "validate") == 0) {
                    join(b, g, r.user);
                } else {
                    apply(b, g, r.user, r.user, r.str("content"));
                }
                sent++;
            }
            if (sent == 0) {
                throw new Backend.Fail("你已在群中或群不存在");
            }
            return status(1);
        });
        b.on("group/applyList", r -> {
            List<JsonObject> mine = rows(b, "groupApplies", a -> isOwner(b.row("groups", text(a, "groupId")), r.user));
            Collections.reverse(mine);
            JsonArray list = new JsonArray();
            for (JsonObject a : mine) {
                JsonObject u = CallHelpers.user(b, text(a, "userId"));
                list.add(b.json("id", a.get("id"), "userId", number(a, "userId"), "postUserId", number(a, "postUserId"),
                        "username", text(u, "name"), "icon", text(u, "icon"), "address", text(u, "address"),
                        "groupId", number(a, "groupId"), "groupName", text(b.row("groups", text(a, "groupId")), "name"),
                        "content", text(a, "content"), "status", number(a, "status"), "createdAt", number(a, "createdAt")));
            }
            return b.json("list", list);
        });
        b.on("group/handle", r -> {
            JsonObject a = live(b.row("groupApplies", r.lng("groupApplyId", 0)), "申请不存在");
            JsonObject g = live(b.row("groups", text(a, "groupId")), "群组不存在");
            owner(g, r);
            if (number(a, "status") != 0) {
                throw new Backend.Fail("该申请已处理");
            }
            int status = r.num("status", 0);
            if (status != 1 && status != 2) {
                throw new Backend.Fail("status is required");
            }
            a.addProperty("status", status);
            JsonObject u = CallHelpers.user(b, text(a, "userId"));
            if (status == 1 && u != null && CoreCalls.member(b, g, u) == null) {
                join(b, g, u);
            }
            return status(1);
        });
        b.on("group/delApply", r -> {
            long id = r.lng("id", 0);
            int n = 0;
            for (JsonObject a : new ArrayList<>(b.rows("groupApplies"))) {
                if ((id == 0 || same(id, id(a))) && isOwner(b.row("groups", text(a, "groupId")), r.user)) {
                    b.delete("groupApplies", "id", id(a));
                    n++;
                }
            }
            return b.affected(n);
        });
        b.on("group/changeOwner", r -> {
            JsonObject g = live(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            owner(g, r);
            JsonObject u = CallHelpers.user(b, r.lng("ownerId", 0));
            if (u == null || CoreCalls.member(b, g, u) == null) {
                throw new Backend.Fail("新群主须是群成员");
            }
            g.add("userId", u.get("id"));
            InProcessIMServer.getInstance().createGroup(text(g, "thirdParty"), text(g, "name"), text(u, "thirdParty"), null);
            return status(1);
        });
        b.on("group/default", r -> {
            JsonObject g = live(b.row("groups", r.lng("id", 0)), "群组不存在");
            if (CoreCalls.member(b, g, r.user) == null) {
                throw new Backend.Fail("你不是该群成员");
            }
            r.user.add("defaultGroupId", g.get("id"));
            return b.affected(1);
        });
        b.on("group/homepage", r -> {
            live(b.row("groups", r.lng("id", 0)), "群不存在或被删除");
            JsonObject detail = b.answer("group/detail", r.body, r.files);
            if (number(detail, "status") != Backend.OK) {
                throw new Backend.Fail((int) number(detail, "status"), text(detail, "msg"));
            }
            return detail.get("data");
        });
        // group/available: the groups the user may join (visible, in the user's region), by category and keyword.
        b.on("group/available", r -> {
            long category = r.lng("categoryId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : new ArrayList<>(b.rows("groups"))) {
                if (CoreCalls.member(b, g, r.user) == null && number(g, "hide") == 0 && CoreCalls.inRegion(b, g, r.user)
                        && (category == 0 || number(g, "groupCategoryId") == category) && matches(g, r.str("keyword"), "name", "description")) {
                    list.add(CoreCalls.group(b, g, r.user));
                }
            }
            JsonObject out = b.listPage(list, r, "list");
            JsonArray categories = new JsonArray();
            for (JsonObject c : new ArrayList<>(b.rows("groupCategories"))) {
                categories.add(b.json("id", c.get("id"), "name", text(c, "name")));
            }
            out.add("categories", categories);
            out.addProperty("ts", fmt(now()));
            return out;
        });

        // group notices
        b.on("groupInfo/save", r -> {
            JsonObject g = live(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            if (CoreCalls.member(b, g, r.user) == null) {
                throw new Backend.Fail("你不是该群成员");
            }
            JsonObject info = b.save("groupInfos", b.json("groupId", g.get("id"), "userId", r.user.get("id"),
                    "title", r.need("title"), "content", r.str("content") == null ? "" : r.str("content"),
                    "attachment", CallHelpers.attachment(r.body.get("attachments")), "createdAt", now()));
            return b.json("status", 1, "object", b.json("id", info.get("id")));
        });
        b.on("groupInfo/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.page(b.where("groupInfos", "groupId", String.valueOf(r.lng("groupId", 0))), r)) {
                list.add(groupInfo(b, e.getAsJsonObject()));
            }
            return list;
        });
        b.on("groupInfo/findOne", r -> b.json("object",
                groupInfo(b, live(b.row("groupInfos", r.lng("groupInfoId", 0)), "该公告已被删除"))));
        b.on("groupInfo/delete", r -> {
            JsonObject info = live(b.row("groupInfos", r.lng("groupInfoId", 0)), "该公告已被删除");
            if (!same(text(info, "userId"), me(r)) && !isOwner(b.row("groups", text(info, "groupId")), r.user)) {
                throw new Backend.Fail("只能删除自己发布的公告");
            }
            b.delete("groupInfos", "id", id(info));
            return status(1);
        });
    }

    static boolean isOwner(JsonObject group, JsonObject user) {
        return group != null && user != null && same(text(group, "userId"), id(user));
    }

    private static void owner(JsonObject group, Backend.Request r) throws Backend.Fail {
        if (!isOwner(group, r.user)) {
            throw new Backend.Fail("只有群主可以操作");
        }
    }

    private static JsonObject created(Backend b, JsonObject g) {
        return b.json("status", 1, "groupId", g.get("id"), "thirdParty", text(g, "thirdParty"));
    }

    static void join(Backend b, JsonObject g, JsonObject u) {
        if (CoreCalls.member(b, g, u) == null) {
            b.save("groupMembers", b.json("groupId", g.get("id"), "userId", u.get("id"), "mute", 0));
            InProcessIMServer.getInstance().addGroupMember(text(g, "thirdParty"), text(u, "thirdParty"));
        }
        b.rows("groupApplies").removeIf(a -> same(text(a, "groupId"), id(g)) && same(text(a, "userId"), id(u)) && number(a, "status") == 0);
    }

    private static void leave(Backend b, JsonObject g, JsonObject u) {
        JsonObject m = CoreCalls.member(b, g, u);
        if (m != null) {
            b.delete("groupMembers", "id", id(m));
            InProcessIMServer.getInstance().removeGroupMember(text(g, "thirdParty"), text(u, "thirdParty"));
        }
    }

    /** An open request for u to join g (one per person and group), asked by asker. */
    private static void apply(Backend b, JsonObject g, JsonObject u, JsonObject asker, String content) {
        b.rows("groupApplies").removeIf(a -> same(text(a, "groupId"), id(g)) && same(text(a, "userId"), id(u)) && number(a, "status") == 0);
        b.save("groupApplies", b.json("groupId", g.get("id"), "userId", u.get("id"), "postUserId", asker.get("id"),
                "content", content == null ? "" : content, "status", 0, "createdAt", now()));
    }

    /** GroupInfoBean */
    private static JsonObject groupInfo(Backend b, JsonObject info) {
        JsonObject u = CallHelpers.user(b, text(info, "userId"));
        return b.json("id", info.get("id"), "groupId", number(info, "groupId"), "userId", number(info, "userId"),
                "username", text(u, "name"), "icon", text(u, "icon"), "title", text(info, "title"),
                "content", text(info, "content"), "createdAt", number(info, "createdAt"),
                "attachmentPic", CallHelpers.images(info), "attachmentMp3", CallHelpers.audio(info));
    }

    // ---- the group feed: moments, events, questions, votes ----

    private static void registerFeed(final Backend b) {
        b.on("moment/list", r -> {
            List<JsonObject> list = rows(b, "moments", m -> same(text(m, "groupId"), r.lng("groupId", 0))
                    && number(m, "blocked") == 0 && matches(m, r.str("keyword"), "content", "tag"));
            list.sort(Comparator.comparingLong(m -> number(m, "isTop")));
            JsonObject out = b.listPage(views(list, m -> moment(b, m, r.user)), r, "list");
            out.add("moments", out.get("list"));
            return out;
        });
        b.on("moment/findOne", r -> {
            JsonObject m = live(b.row("moments", r.lng("momentId", 0)), "该动态已被删除");
            JsonObject o = moment(b, m, r.user);
            JsonArray favours = new JsonArray();
            for (JsonObject l : b.where("likes", "entityId", id(m))) {
                JsonObject u = CallHelpers.user(b, text(l, "userId"));
                if ("Moment".equals(text(l, "category")) && u != null) {
                    favours.add(b.json("userId", u.get("id"), "username", text(u, "name"), "name", text(u, "name"), "icon", text(u, "icon")));
                }
            }
            JsonArray replies = new JsonArray();
            for (JsonObject reply : b.where("momentReplies", "momentId", id(m))) {
                if (number(reply, "commentId") == 0) {
                    replies.add(CoreCalls.reply(b, reply, r.user));
                }
            }
            o.add("favourRows", favours);
            o.add("replyRows", replies);
            return b.json("object", o);
        });
        b.on("moment/block", r -> {
            JsonObject m = live(b.row("moments", r.lng("momentId", 0)), "该动态已被删除");
            JsonObject g = b.row("groups", String.valueOf(r.lng("groupId", number(m, "groupId"))));
            if (!isOwner(g, r.user) || !same(id(g), text(m, "groupId"))) {
                throw new Backend.Fail("只有群主可以屏蔽");
            }
            int changed = number(m, "blocked") == 1 ? 0 : 1;
            m.addProperty("blocked", 1);
            return b.affected(changed);
        });
        b.on("moment/sticky", r -> {
            String category = r.str("category") == null ? "Moment" : r.str("category");
            String table = CoreCalls.FEED.get(category);
            if (table == null) {
                throw new Backend.Fail("category is required");
            }
            JsonObject row = CoreCalls.item(b, category, r.lng("momentId", 0));
            if (!same(text(row, "userId"), me(r)) && !isOwner(b.row("groups", text(row, "groupId")), r.user)) {
                throw new Backend.Fail("只有群主或发布者可以置顶");
            }
            int value = r.num("value", 1) == 1 ? 1 : 0;
            int changed = number(row, "isTop") == value ? 0 : 1;
            row.addProperty("isTop", value);
            return b.affected(changed);
        });
        b.on("village/moments/more", r -> {
            List<JsonObject> list = rows(b, "moments", m -> number(m, "groupId") == 0 && number(m, "blocked") == 0
                    && CoreCalls.inRegion(b, m, r.user) && matches(m, r.str("keyword"), "content", "tag"));
            return b.listPage(views(list, m -> moment(b, m, r.user)), r, "moments");
        });

        // events
        b.on("activity/save", r -> {
            JsonObject g = live(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            if (CoreCalls.member(b, g, r.user) == null) {
                throw new Backend.Fail("你不是该群成员");
            }
            b.save("activities", b.json("userId", r.user.get("id"), "groupId", g.get("id"), "regionId", number(g, "regionId"),
                    "title", r.need("title"), "content", r.str("content") == null ? "" : r.str("content"),
                    "address", r.str("address") == null ? "" : r.str("address"), "type", r.str("type") == null ? "" : r.str("type"),
                    "startTime", r.str("startTime") == null ? "" : r.str("startTime"),
                    "deadline", r.str("deadline") == null ? "" : r.str("deadline"), "cutoffAt", CallHelpers.time(r.str("deadline")),
                    "attachment", CallHelpers.attachment(r.body.get("attachments")), "createdAt", now()));
            return CallHelpers.award(b, r.user, "activity");
        });
        b.on("activity/list", r -> {
            List<JsonObject> list = rows(b, "activities", a -> same(text(a, "groupId"), r.lng("groupId", 0))
                    && matches(a, r.str("keyword"), "title", "content", "address"));
            list.sort(Comparator.comparingLong(a -> number(a, "isTop")));
            return b.listPage(views(list, a -> event(b, a, r.user)), r, "list");
        });
        b.on("activity/findOne", r -> {
            JsonObject a = live(b.row("activities", r.lng("activityId", 0)), "该活动已被删除");
            JsonObject o = event(b, a, r.user);
            JsonObject g = b.row("groups", text(a, "groupId"));
            o.addProperty("groupName", text(g, "name"));
            o.addProperty("deadStatus", cutoff(a) == 0 || now() < cutoff(a) ? 1 : 0);
            JsonArray members = new JsonArray();
            boolean signed = false;
            for (JsonObject m : b.where("activityMembers", "activityId", id(a))) {
                JsonObject u = CallHelpers.user(b, text(m, "userId"));
                if (u != null) {
                    members.add(b.json("userId", u.get("id"), "username", text(u, "name"), "icon", text(u, "icon")));
                    signed |= same(id(u), me(r));
                }
            }
            o.addProperty("signUp", signed ? 1 : 0);
            o.add("members", members);
            JsonArray audio = new JsonArray();
            for (JsonElement e : CallHelpers.audio(a)) {
                audio.add(b.json("url", text(e.getAsJsonObject(), "url"), "postUserId", number(a, "userId")));
            }
            o.add("attachmentMp3", audio);
            JsonArray replies = new JsonArray();
            for (JsonObject reply : b.where("activityReplies", "activityId", id(a))) {
                JsonObject u = CallHelpers.user(b, text(reply, "postUserId"));
                JsonObject to = CallHelpers.user(b, text(reply, "receiveUserId"));
                replies.add(b.json("id", reply.get("id"), "activityId", number(reply, "activityId"),
                        "postUserId", number(reply, "postUserId"), "postUserName", text(u, "name"), "postUserIcon", text(u, "icon"),
                        "receiveUserId", number(reply, "receiveUserId"), "receiveUserIcon", text(to, "icon"),
                        "content", text(reply, "content"), "createdAt", number(reply, "createdAt"),
                        "attachment", CallHelpers.attachment(reply.get("attachment"))));
            }
            o.add("replies", replies);
            JsonArray logs = new JsonArray();
            for (JsonObject log : b.where("activityLogs", "activityId", id(a))) {
                if (number(log, "open") == 1 || same(text(log, "userId"), me(r)) || isOwner(g, r.user)) {
                    JsonObject u = CallHelpers.user(b, text(log, "userId"));
                    logs.add(b.json("id", log.get("id"), "userId", number(log, "userId"), "username", text(u, "name"),
                            "icon", text(u, "icon"), "content", text(log, "content"), "createdAt", number(log, "createdAt"),
                            "open", number(log, "open"), "attachmentPic", CallHelpers.images(log), "attachmentMp3", CallHelpers.audio(log)));
                }
            }
            o.add("logs", logs);
            return b.json("object", o);
        });
        b.on("activity/member", r -> {
            JsonObject a = live(b.row("activities", r.lng("activityId", 0)), "该活动已被删除");
            if (cutoff(a) > 0 && now() >= cutoff(a)) {
                throw new Backend.Fail("活动已结束");
            }
            for (JsonObject m : b.where("activityMembers", "activityId", id(a))) {
                if (same(text(m, "userId"), me(r))) {
                    throw new Backend.Fail("你已报名");
                }
            }
            b.save("activityMembers", b.json("activityId", a.get("id"), "userId", r.user.get("id"), "createdAt", now()));
            return CallHelpers.award(b, r.user, "activitySignUp");
        });
        b.on("activity/reply/add", r -> {
            JsonObject a = live(b.row("activities", r.lng("activityId", 0)), "该活动已被删除");
            JsonObject reply = b.save("activityReplies", b.json("activityId", a.get("id"), "postUserId", r.user.get("id"),
                    "receiveUserId", number(a, "userId"), "content", r.need("content"),
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "createdAt", now()));
            return b.affected(reply == null ? 0 : 1);
        });
        b.on("activity/reply/del", r -> {
            JsonObject reply = live(b.row("activityReplies", r.lng("replyId", 0)), "该留言已被删除");
            JsonObject a = b.row("activities", text(reply, "activityId"));
            if (!same(text(reply, "postUserId"), me(r)) && !isOwner(b.row("groups", text(a, "groupId")), r.user)) {
                throw new Backend.Fail("只能删除自己的留言");
            }
            b.delete("activityReplies", "id", id(reply));
            return b.affected(1);
        });
        b.on("activity/addLog", r -> {
            JsonObject a = live(b.row("activities", r.lng("activityId", 0)), "该活动已被删除");
            b.save("activityLogs", b.json("activityId", a.get("id"), "userId", r.user.get("id"),
                    "content", r.str("content") == null ? "" : r.str("content"), "open", r.num("open", 0),
                    "attachment", CallHelpers.attachment(r.body.get("attachments")), "createdAt", now()));
            return status(1);
        });
        b.on("activity/log/del", r -> {
            JsonObject log = live(b.row("activityLogs", r.lng("logId", 0)), "该记录已被删除");
            JsonObject a = b.row("activities", text(log, "activityId"));
            if (!same(text(log, "userId"), me(r)) && !isOwner(b.row("groups", text(a, "groupId")), r.user)) {
                throw new Backend.Fail("只能删除自己的记录");
            }
            b.delete("activityLogs", "id", id(log));
            return b.affected(1);
        });

        // questions asked in a group
        b.on("question/list", r -> {
            List<JsonObject> list = rows(b, "questions", q -> same(text(q, "groupId"), r.lng("groupId", 0))
                    && matches(q, r.str("keyword"), "title", "content"));
            list.sort(Comparator.comparingLong(q -> number(q, "isTop")));
            JsonObject out = b.listPage(views(list, q -> question(b, q, r.user)), r, "list");
            out.addProperty("ts", fmt(now()));
            return out;
        });
        b.on("question/delete", r -> {
            JsonObject q = live(b.row("questions", r.lng("questionId", 0)), "该问题已被删除");
            if (!same(text(q, "userId"), me(r)) && !isOwner(b.row("groups", text(q, "groupId")), r.user)) {
                throw new Backend.Fail("只能删除自己的问题");
            }
            b.delete("questions", "id", id(q));
            return status(1);
        });

        // votes
        b.on("survey/create", r -> {
            JsonObject g = live(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            if (CoreCalls.member(b, g, r.user) == null) {
                throw new Backend.Fail("你不是该群成员");
            }
            JsonArray options = new JsonArray();
            for (JsonElement e : arr(r.body.get("options"))) {
                JsonObject o = e.getAsJsonObject();
                if (!text(o, "content").trim().isEmpty()) {
                    options.add(b.json("id", options.size() + 1, "label", text(o, "label"), "content", text(o, "content"), "count", 0));
                }
            }
            if (options.size() < 2) {
                throw new Backend.Fail("至少需要两个选项");
            }
            JsonObject attachment = CallHelpers.attachment(r.body.get("attachments"));
            JsonArray images = CallHelpers.arr(attachment.get("images"));
            b.save("surveys", b.json("userId", r.user.get("id"), "groupId", g.get("id"), "regionId", number(g, "regionId"),
                    "title", r.need("title"), "surveyType", r.num("type", 1), "options", options,
                    "surveyImg", images.size() > 0 ? text(images.get(0).getAsJsonObject(), "url") : "",
                    "cutoffAt", CallHelpers.time(r.str("cutoffAt")), "attachment", attachment, "createdAt", now()));
            return CallHelpers.award(b, r.user, "vote");
        });
        b.on("survey/list", r -> {
            List<JsonObject> list = rows(b, "surveys", s -> same(text(s, "groupId"), r.lng("groupId", 0))
                    && matches(s, r.str("keyword"), "title"));
            list.sort(Comparator.comparingLong(s -> number(s, "isTop")));
            JsonObject out = b.listPage(views(list, s -> survey(b, s, r.user)), r, "list");
            out.addProperty("ts", fmt(now()));
            return out;
        });
        b.on("survey/findOne", r -> b.json("object",
                survey(b, live(b.row("surveys", r.lng("surveyId", 0)), "该投票已被删除"), r.user)));
        b.on("survey/submit", r -> {
            int voted = 0;
            for (JsonElement e : arr(r.body.get("questions"))) {
                JsonObject q = e.getAsJsonObject();
                JsonObject s = live(b.row("surveys", text(q, "id")), "该投票已被删除");
                if (surveyOver(s)) {
                    throw new Backend.Fail("投票已结束");
                }
                if (!b.where("surveyVotes", "surveyId", id(s)).stream().noneMatch(v -> same(text(v, "userId"), me(r)))) {
                    throw new Backend.Fail("你已投过票");
                }
                JsonArray chosen = arr(q.get("options"));
                long type = number(s, "surveyType");
                if (chosen.size() == 0 || (type == 1 && chosen.size() > 1) || (type == 4 && chosen.size() > 2)) {
                    throw new Backend.Fail("选项数目不符");
                }
                for (JsonElement c : chosen) {
                    long optionId = number(c.getAsJsonObject(), "id");
                    for (JsonElement o : arr(s.get("options"))) {
                        if (number(o.getAsJsonObject(), "id") == optionId) {
                            o.getAsJsonObject().addProperty("count", number(o.getAsJsonObject(), "count") + 1);
                            b.save("surveyVotes", b.json("surveyId", s.get("id"), "userId", r.user.get("id"), "optionId", optionId));
                            voted++;
                        }
                    }
                }
            }
            if (voted == 0) {
                throw new Backend.Fail("请选择选项");
            }
            return CallHelpers.award(b, r.user, "surveySubmit");
        });

        // posts and points
        b.on("info/saveInfo", r -> {
            JsonObject attachment = CallHelpers.attachment(r.body.get("attachments"));
            String content = r.str("content") == null ? "" : r.str("content");
            b.save("infos", b.json("userId", r.user.get("id"), "moduleId", r.lng("moduleId", 0), "title", r.need("title"),
                    "brief", content.length() > 60 ? content.substring(0, 60) : content, "content", content,
                    "classification", r.num("classification", 0), "action", r.str("action") == null ? "" : r.str("action"),
                    "cellPhone", r.str("cellPhone") == null ? "" : r.str("cellPhone"), "source", text(r.user, "name"),
                    "attachment", attachment, "thumbs", CallHelpers.urls(CallHelpers.arr(attachment.get("images"))),
                    "readCount", 0, "regionId", number(r.user, "regionId"), "createdAt", now()));
            return status(1);
        });
        b.on("bonus/consumeTip", r -> {
            JsonObject rule = b.row("bonusRules", r.num("bonusRuleId", 0));
            long cost = Math.max(0, -number(rule, "bonus"));
            int points = CoreCalls.bonusPoint(b, r.user);
            return b.json("bonusPoint", points, "bonusCost", cost,
                    "tip", cost > 0 ? String.format("将消耗%d积分（当前积分%d）", cost, points) : "");
        });
    }

    interface View {
        JsonObject of(JsonObject row);
    }

    private static List<JsonObject> views(List<JsonObject> rows, View view) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            out.add(view.of(row));
        }
        return out;
    }

    private static long likes(Backend b, String category, JsonObject row) {
        return b.where("likes", "entityId", id(row)).stream().filter(l -> category.equals(text(l, "category"))).count();
    }

    private static long collects(Backend b, String category, JsonObject row) {
        return b.where("collections", "entityId", id(row)).stream().filter(l -> category.equals(text(l, "category"))).count();
    }

    /** MomentItem / MomentBean */
    static JsonObject moment(Backend b, JsonObject m, JsonObject me) {
        JsonObject u = CallHelpers.user(b, text(m, "userId"));
        JsonObject g = b.row("groups", text(m, "groupId"));
        boolean host = isOwner(g, me);
        boolean author = same(text(m, "userId"), id(me));
        return b.json("id", m.get("id"), "userId", number(m, "userId"), "groupId", number(m, "groupId"),
                "groupUserId", number(g, "userId"), "username", text(u, "name"), "icon", text(u, "icon"),
                "content", text(m, "content"), "tag", text(m, "tag"), "createdAt", number(m, "createdAt"),
                "attachment", CallHelpers.attachment(m.get("attachment")),
                "favour", likes(b, "Moment", m), "favourStatus", CoreCalls.marked(b, "likes", me, "Moment", id(m)) ? 1 : 0,
                "collect", collects(b, "Moment", m), "collected", CoreCalls.marked(b, "collections", me, "Moment", id(m)) ? 1 : 0,
                "reply", b.where("momentReplies", "momentId", id(m)).size(), "replyMore", 0, "isTop", number(m, "isTop"),
                "blockable", host && !author ? 1 : 0, "deleteable", host || author ? 1 : 0);
    }

    private static long cutoff(JsonObject a) {
        long deadline = CallHelpers.time(text(a, "deadline"));
        return deadline > 0 ? deadline : number(a, "cutoffAt");
    }

    /** GroupEventBean */
    private static JsonObject event(Backend b, JsonObject a, JsonObject me) {
        JsonObject u = CallHelpers.user(b, text(a, "userId"));
        JsonObject g = b.row("groups", text(a, "groupId"));
        JsonArray images = CallHelpers.images(a);
        return b.json("id", a.get("id"), "groupId", number(a, "groupId"), "groupUserId", number(g, "userId"),
                "userId", number(a, "userId"), "username", text(u, "name"), "icon", text(u, "icon"),
                "title", text(a, "title"), "content", text(a, "content"), "type", text(a, "type"),
                "url", images.size() > 0 ? text(images.get(0).getAsJsonObject(), "url") : "", "address", text(a, "address"),
                "startTime", text(a, "startTime"), "deadline", text(a, "deadline").isEmpty() ? fmt(number(a, "cutoffAt")) : text(a, "deadline"),
                "createdAt", number(a, "createdAt"), "collected", CoreCalls.marked(b, "collections", me, "Activity", id(a)) ? 1 : 0,
                "isTop", number(a, "isTop"), "attachmentPic", images);
    }

    /** QuestionBean of a group question. */
    private static JsonObject question(Backend b, JsonObject q, JsonObject me) {
        JsonObject u = CallHelpers.user(b, text(q, "userId"));
        JsonObject g = b.row("groups", text(q, "groupId"));
        boolean anonymous = number(q, "anonymous") == 1;
        int replies = b.where("questionReplies", "questionId", id(q)).size();
        return b.json("id", q.get("id"), "groupId", number(q, "groupId"), "groupUserId", number(g, "userId"),
                "groupName", text(g, "name"), "title", text(q, "title"), "content", text(q, "content"),
                "userId", number(q, "userId"), "createdAt", number(q, "createdAt"),
                "username", anonymous ? "匿名" : text(u, "name"), "userName", anonymous ? "匿名" : text(u, "name"),
                "icon", anonymous ? "" : text(u, "icon"), "userIcon", anonymous ? "" : text(u, "icon"),
                "attachment", CallHelpers.attachment(q.get("attachment")), "attachmentPic", CallHelpers.images(q),
                "attachmentMp3", CallHelpers.audio(q), "answerCount", replies, "replyCount", replies,
                "replyStatus", replies > 0 ? 1 : 0, "collected", CoreCalls.marked(b, "collections", me, "Question", id(q)) ? 1 : 0,
                "anonymous", number(q, "anonymous"), "priority", number(q, "priority"), "isTop", number(q, "isTop"));
    }

    private static boolean surveyOver(JsonObject s) {
        long cutoff = number(s, "cutoffAt");
        return cutoff > 0 && now() >= cutoff;
    }

    /** SurveyObject / SurveyListBean.ListBean */
    static JsonObject survey(Backend b, JsonObject s, JsonObject me) {
        JsonObject u = CallHelpers.user(b, text(s, "userId"));
        JsonObject g = b.row("groups", text(s, "groupId"));
        List<JsonObject> votes = b.where("surveyVotes", "surveyId", id(s));
        boolean voted = votes.stream().anyMatch(v -> same(text(v, "userId"), id(me)));
        JsonArray options = new JsonArray();
        for (JsonElement e : arr(s.get("options"))) {
            JsonObject o = e.getAsJsonObject();
            options.add(b.json("id", number(o, "id"), "label", text(o, "label"), "content", text(o, "content"),
                    "count", number(o, "count"), "selected", votes.stream().anyMatch(v -> same(text(v, "userId"), id(me))
                            && number(v, "optionId") == number(o, "id"))));
        }
        long type = number(s, "surveyType");
        int status = surveyOver(s) ? 1 : 0;
        return b.json("id", s.get("id"), "surveyId", s.get("id"), "userId", number(s, "userId"), "username", text(u, "name"),
                "userIcon", text(u, "icon"), "groupId", number(s, "groupId"), "groupUserId", number(g, "userId"),
                "groupName", text(g, "name"), "title", text(s, "title"), "img", text(s, "surveyImg"), "type", type,
                "typeDesc", type == 1 ? "（单选）" : type == 2 ? "（多选）" : "（最多选两项）", "status", status,
                "statusDesc", status == 0 ? "进行中" : "已结束", "cutoffAt", fmt(number(s, "cutoffAt")),
                "createdAt", number(s, "createdAt"), "voted", voted ? 1 : 0,
                "total", votes.stream().map(v -> text(v, "userId")).distinct().count(),
                "collected", CoreCalls.marked(b, "collections", me, "Vote", id(s)) ? 1 : 0,
                "region", CallHelpers.regionName(b, u), "isTop", number(s, "isTop"), "options", options);
    }

    // ---- capable people ----

    private static void registerCapable(final Backend b) {
        b.on("capable/types", r -> {
            JsonArray types = new JsonArray();
            for (JsonObject c : new ArrayList<>(b.rows("capableCategories"))) {
                types.add(b.json("type", c.get("id"), "typeDesc", text(c, "name"), "selected", false));
            }
            return b.json("types", types);
        });
        b.on("capable/apply", r -> {
            JsonArray types = arr(r.body.get("types"));
            if (types.size() == 0) {
                throw new Backend.Fail("请选择能人类别");
            }
            JsonObject s = b.find("superiors", "userId", me(r));
            if (s == null) {
                s = b.json("userId", r.user.get("id"), "createdAt", now());
            }
            s.addProperty("name", r.str("name") == null ? text(r.user, "name") : r.str("name"));
            s.addProperty("identityNumber", r.str("identityNumber") == null ? "" : r.str("identityNumber"));
            s.add("types", types.deepCopy());
            s.addProperty("field", r.str("field") == null ? "" : r.str("field"));
            s.addProperty("brief", r.str("brief") == null ? "" : r.str("brief"));
            b.save("superiors", s);
            r.user.addProperty("capable", 1);
            return b.affected(1);
        });
        b.on("superior/cancel", r -> {
            boolean had = b.delete("superiors", "userId", me(r));
            r.user.addProperty("capable", 0);
            return b.affected(had ? 1 : 0);
        });
        b.on("superior/detail", r -> {
            JsonObject s = b.find("superiors", "userId", me(r));
            if (s == null) {
                throw new Backend.Fail("你还不是能人");
            }
            return b.json("superior", b.json("name", text(s, "name"), "identityNumber", text(s, "identityNumber"),
                    "field", text(s, "field"), "brief", text(s, "brief"), "typeDesc", typeDesc(b, s), "types", arr(s, "types")));
        });
        // superior/index: capable people (SuperiorParam: by category / keyword; SuperiorListIndexParam: also by region).
        b.on("superior/index", r -> {
            long category = r.lng("categoryId", 0);
            long region = r.lng("regionId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : new ArrayList<>(b.rows("superiors"))) {
                JsonObject u = CallHelpers.user(b, text(s, "userId"));
                boolean inCategory = category == 0;
                for (JsonElement t : arr(s, "types")) {
                    inCategory |= t.getAsLong() == category;
                }
                boolean inRegion = region == 0 ? CoreCalls.inRegion(b, u, r.user)
                        : CoreCalls.path(b, text(u, "regionId")).stream().anyMatch(p -> number(p, "id") == region);
                if (u != null && number(u, "capable") == 1 && inCategory && inRegion
                        && matches(s, r.str("keyword"), "name", "field", "brief")) {
                    list.add(capable(b, s, u, r.user));
                }
            }
            JsonObject out = b.listPage(list, r, "list");
            JsonArray categories = new JsonArray();
            for (JsonObject c : new ArrayList<>(b.rows("capableCategories"))) {
                categories.add(b.json("id", c.get("id"), "name", text(c, "name")));
            }
            out.add("categories", categories);
            out.addProperty("ts", fmt(now(), "yyyy.MM.dd HH:mm"));
            return out;
        });
        b.on("superior/moments", r -> {
            List<JsonObject> list = rows(b, "moments", m -> same(text(m, "userId"), r.lng("userId", 0))
                    && number(m, "blocked") == 0 && CoreCalls.visible(b, m, r.user));
            return b.listPage(views(list, m -> moment(b, m, r.user)), r, "moments");
        });
        b.on("superior/questions", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : b.where("questions", "userId", String.valueOf(r.lng("userId", 0)))) {
                JsonObject u = CallHelpers.user(b, text(q, "userId"));
                boolean anonymous = number(q, "anonymous") == 1;
                list.add(b.json("id", q.get("id"), "username", anonymous ? "匿名" : text(u, "name"),
                        "icon", anonymous ? "" : text(u, "icon"), "title", text(q, "title"), "content", text(q, "content"),
                        "createdAt", number(q, "createdAt"), "replyContent", b.where("questionReplies", "questionId", id(q)).size()));
            }
            return b.listPage(list, r, "questions");
        });
        b.on("biz/product/list", r -> {
            long userId = r.lng("userId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : rows(b, "products", p -> userId == 0 || same(text(p, "userId"), userId))) {
                JsonObject u = CallHelpers.user(b, text(p, "userId"));
                JsonArray attachments = new JsonArray();
                for (JsonElement a : arr(p, "attachments")) {
                    attachments.add(b.json("url", a.isJsonObject() ? text(a.getAsJsonObject(), "url") : a.getAsString()));
                }
                list.add(b.json("id", p.get("id"), "name", text(p, "name"), "content", text(p, "content"), "price", text(p, "price"),
                        "icon", text(p, "icon").isEmpty() && attachments.size() > 0 ? text(attachments.get(0).getAsJsonObject(), "url") : text(p, "icon"), "url", text(p, "url"), "status", number(p, "status"),
                        "userId", number(p, "userId"), "username", text(u, "name"), "thirdParty", text(u, "thirdParty"),
                        "attachments", attachments));
            }
            return b.listPage(list, r, "list");
        });
        b.on("friend/apply", r -> {
            JsonObject to = CallHelpers.user(b, r.lng("receiveUserId", 0));
            if (to == null) {
                throw new Backend.Fail("用户不存在");
            }
            if (same(id(to), me(r))) {
                throw new Backend.Fail("不能添加自己为好友");
            }
            for (JsonObject f : b.where("friends", "userId", me(r))) {
                if (same(text(f, "friendId"), id(to))) {
                    throw new Backend.Fail("你们已是好友");
                }
            }
            b.rows("friendApplies").removeIf(a -> same(text(a, "postUserId"), me(r)) && same(text(a, "receiveUserId"), id(to))
                    && number(a, "status") == 0);
            JsonObject a = b.save("friendApplies", b.json("postUserId", r.user.get("id"), "receiveUserId", to.get("id"),
                    "content", r.str("content") == null ? "" : r.str("content"), "status", 0, "createdAt", now()));
            CallHelpers.push(b, id(to), 13, "好友申请", text(r.user, "name") + "请求添加你为好友", a.get("id"));
            return b.json("id", a.get("id"));
        });
    }

    private static String typeDesc(Backend b, JsonObject superior) {
        List<String> names = new ArrayList<>();
        for (JsonElement t : arr(superior, "types")) {
            JsonObject c = b.row("capableCategories", t.getAsString());
            if (c != null) {
                names.add(text(c, "name"));
            }
        }
        return String.join("、", names);
    }

    /** CapableObject: a capable person with the groups they run. */
    private static JsonObject capable(Backend b, JsonObject s, JsonObject u, JsonObject me) {
        JsonObject person = CoreCalls.person(b, u, me);
        JsonArray groups = new JsonArray();
        for (JsonObject g : b.where("groups", "userId", id(u))) {
            JsonObject view = CoreCalls.group(b, g, me);
            groups.add(b.json("id", g.get("id"), "name", text(g, "name"), "icon", text(g, "icon"),
                    "isMember", number(view, "isMember"), "memberTotal", number(view, "memberTotal"),
                    "recordTotal", number(view, "recordTotal")));
        }
        JsonObject region = b.row("regions", text(u, "regionId"));
        return b.json("id", u.get("id"), "name", text(s, "name").isEmpty() ? text(u, "name") : text(s, "name"),
                "icon", text(u, "icon"), "thirdParty", text(u, "thirdParty"), "cellPhone", text(person, "cellPhone"),
                "brief", text(s, "brief"), "field", text(s, "field"), "typeDesc", typeDesc(b, s),
                "regionFather", text(b.row("regions", text(region, "parentId")), "name"), "certRegName", text(region, "name"),
                "certified", number(u, "certified"), "isFriend", number(person, "friend"),
                "productCount", String.valueOf(b.where("products", "userId", id(u)).size()), "groups", groups, "expandable", false);
    }

    // ---- volunteer activities ----

    private static void registerVolunteers(final Backend b) {
        b.on("capable/activity/category", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : new ArrayList<>(b.rows("volunteerCategories"))) {
                list.add(b.json("id", c.get("id"), "name", text(c, "name"), "selected", false));
            }
            return b.json("list", list);
        });
        b.on("capable/activity/pushActivity", r -> {
            long id = r.lng("id", 0);
            JsonObject a;
            if (id > 0) {
                a = live(b.row("volunteerActivities", id), "该活动已被删除");
                if (!same(text(a, "userId"), me(r))) {
                    throw new Backend.Fail("只能修改自己发布的活动");
                }
            } else {
                a = b.json("userId", r.user.get("id"), "regionId", number(r.user, "regionId"), "createdAt", now());
            }
            JsonObject g = r.lng("groupId", 0) == 0 ? null : live(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            JsonObject category = b.row("volunteerCategories", r.lng("category", 0));
            a.addProperty("groupId", g == null ? 0 : number(g, "id"));
            a.addProperty("category", r.lng("category", 0));
            a.addProperty("categoryName", text(category, "name"));
            for (String f : new String[]{"title", "content", "address", "startTime", "endTime", "deadline", "pushName", "phone"}) {
                a.addProperty(f, r.str(f) == null ? "" : r.str(f));
            }
            if (text(a, "title").trim().isEmpty()) {
                throw new Backend.Fail("title is required");
            }
            a.addProperty("number", r.lng("number", 0));
            a.add("attachment", CallHelpers.arr(CallHelpers.attachment(r.body.get("attachment")).get("images")));
            b.save("volunteerActivities", a);
            a.addProperty("url", b.keep("activity_" + id(a) + ".html", page(a).getBytes(StandardCharsets.UTF_8)));
            return id > 0 ? new JsonObject() : CallHelpers.award(b, r.user, "volunteerActivity");
        });
        b.on("capable/activity/list", r -> {
            long category = r.lng("type", 0);
            List<JsonObject> list = rows(b, "volunteerActivities", a -> (category == 0 || number(a, "category") == category)
                    && CoreCalls.inRegion(b, a, r.user));
            return b.listPage(views(list, a -> volunteer(b, a)), r, "list");
        });
        b.on("capable/activity/myActivity", r -> {
            int type = r.num("type", 0);
            List<JsonObject> list = rows(b, "volunteerActivities", a -> (type != 2 && same(text(a, "userId"), me(r)))
                    || (type != 1 && signup(b, a, r.user) != null));
            return b.listPage(views(list, a -> volunteer(b, a)), r, "list");
        });
        b.on("capable/activity/del", r -> {
            JsonObject a = live(b.row("volunteerActivities", r.lng("activityId", 0)), "该活动已被删除");
            if (!same(text(a, "userId"), me(r))) {
                throw new Backend.Fail("无法删除非自己发布的活动");
            }
            b.delete("volunteerActivities", "id", id(a));
            b.delete("volunteerSignups", "activityId", id(a));
            b.delete("volunteerLogs", "activityId", id(a));
            return b.affected(1);
        });
        b.on("capable/activity/findOne", r -> {
            JsonObject a = live(b.row("volunteerActivities", r.lng("activityId", 0)), "该活动已被删除");
            JsonObject o = volunteer(b, a);
            JsonObject g = b.row("groups", text(a, "groupId"));
            for (String f : new String[]{"content", "categoryName", "pushName", "phone"}) {
                o.addProperty(f, text(a, f));
            }
            o.add("userId", a.get("userId"));
            o.add("category", a.get("category"));
            o.add("number", a.get("number"));
            o.addProperty("count", b.where("volunteerSignups", "activityId", id(a)).size());
            o.addProperty("groupId", number(a, "groupId"));
            o.addProperty("groupName", text(g, "name"));
            o.addProperty("groupIcon", text(g, "icon"));
            o.addProperty("intoGroup", g != null && CoreCalls.member(b, g, r.user) != null ? 1 : 0);
            o.addProperty("intoActivity", signup(b, a, r.user) != null ? 1 : 0);
            return b.json("object", o);
        });
        b.on("realName/save", r -> {
            String name = r.need("name");
            String idNumber = r.need("idNumber");
            if (!idNumber.matches("\\d{17}[\\dXx]|\\d{15}")) {
                throw new Backend.Fail("身份证号码格式不正确");
            }
            r.user.addProperty("realName", name);
            r.user.addProperty("identityNumber", idNumber);
            r.user.addProperty("realNameAuthed", 1);
            return b.affected(1);
        });
        b.on("capable/activity/signUp", r -> {
            JsonObject a = live(b.row("volunteerActivities", r.lng("activityId", 0)), "该活动已被删除");
            if (signup(b, a, r.user) != null) {
                throw new Backend.Fail("你已报名");
            }
            if (number(r.user, "realNameAuthed") != 1) {
                throw new Backend.Fail(3005, "报名需先实名认证");
            }
            long deadline = CallHelpers.time(text(a, "deadline"));
            if (deadline > 0 && now() >= deadline) {
                throw new Backend.Fail("报名已截止");
            }
            long number = number(a, "number");
            if (number > 0 && b.where("volunteerSignups", "activityId", id(a)).size() >= number) {
                throw new Backend.Fail("报名人数已满");
            }
            b.save("volunteerSignups", b.json("activityId", a.get("id"), "userId", r.user.get("id"), "createdAt", now()));
            return b.affected(1);
        });
        b.on("capable/activity/signDown", r -> {
            JsonObject a = live(b.row("volunteerActivities", r.lng("activityId", 0)), "该活动已被删除");
            long userId = r.lng("userId", 0);
            JsonObject u = userId == 0 ? r.user : CallHelpers.user(b, userId);
            if (!same(id(u), me(r)) && !same(text(a, "userId"), me(r))) {
                throw new Backend.Fail("只有活动发布者可以取消他人报名");
            }
            JsonObject s = signup(b, a, u);
            if (s == null) {
                throw new Backend.Fail("未报名该活动");
            }
            b.delete("volunteerSignups", "id", id(s));
            return b.affected(1);
        });
        b.on("capable/activity/member", r -> {
            JsonObject a = live(b.row("volunteerActivities", r.lng("activityId", 0)), "该活动已被删除");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : b.where("volunteerSignups", "activityId", id(a))) {
                JsonObject u = CallHelpers.user(b, text(s, "userId"));
                if (u != null && matches(u, r.str("keyword"), "name", "cellPhone")) {
                    list.add(b.json("userId", u.get("id"), "name", text(u, "name"), "icon", text(u, "icon"),
                            "createdAt", fmt(number(s, "createdAt"))));
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("capable/activity/activityLogSave", r -> {
            JsonObject a = live(b.row("volunteerActivities", r.lng("activityId", 0)), "该活动已被删除");
            JsonObject attachment = CallHelpers.attachment(r.body.get("attachment"));
            String content = r.str("content") == null ? "" : r.str("content");
            b.save("volunteerLogs", b.json("activityId", a.get("id"), "userId", r.user.get("id"), "content", content,
                    "attachment", attachment, "sync", r.num("sync", 0), "createdAt", now()));
            // sync 1: the record is also posted as a moment of the activity's group
            if (r.num("sync", 0) == 1 && number(a, "groupId") > 0) {
                b.save("moments", b.json("userId", r.user.get("id"), "groupId", number(a, "groupId"),
                        "regionId", number(r.user, "regionId"), "content", content, "tag", "", "attachment", attachment,
                        "createdAt", now()));
            }
            return b.affected(1);
        });
    }

    private static JsonObject signup(Backend b, JsonObject activity, JsonObject user) {
        for (JsonObject s : b.where("volunteerSignups", "activityId", id(activity))) {
            if (same(text(s, "userId"), id(user))) {
                return s;
            }
        }
        return null;
    }

    /** VolunteerListBean.ListBean */
    private static JsonObject volunteer(Backend b, JsonObject a) {
        JsonArray attachment = new JsonArray();
        for (JsonElement e : arr(a, "attachment")) {
            attachment.add(b.json("id", attachment.size() + 1, "url", text(e.getAsJsonObject(), "url")));
        }
        return b.json("id", a.get("id"), "title", text(a, "title"), "url", text(a, "url"), "address", text(a, "address"),
                "startTime", text(a, "startTime"), "endTime", text(a, "endTime"), "deadline", text(a, "deadline"),
                "attachment", attachment);
    }

    /** The activity's page, which the app shows in its web view. */
    private static String page(JsonObject a) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(text(a, "title"))).append("</title></head><body><h3>").append(escape(text(a, "title")))
                .append("</h3><p>").append(escape(text(a, "startTime"))).append(" — ").append(escape(text(a, "endTime")))
                .append("</p><p>").append(escape(text(a, "address"))).append("</p><p>").append(escape(text(a, "content")))
                .append("</p>");
        for (JsonElement e : arr(a, "attachment")) {
            html.append("<img style=\"max-width:100%\" src=\"").append(escape(text(e.getAsJsonObject(), "url"))).append("\">");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
