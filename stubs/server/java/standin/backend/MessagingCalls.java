/*
 * Part of the backend stand-in: the messaging and media calls: the message centre
 * (interact entry, things related to me), friends (requests, handling, remarks, lookup by phone,
 * phone-book sync, invitations, group mute), feedback / clue reports and the public board, and the
 * public cameras (lists, favourites, history, play URL, view log, face check). friend/apply and
 * camera/cityList are GroupCalls' and SafetyCalls'; camera/listAll here answers with the favourite flag.
 *
 * Tables besides CoreCalls': friendApplies {postUserId, receiveUserId, content, status 0 pending /
 * 1 agreed / 2 refused, createdAt}, phoneBooks {userId, deviceId, cellPhone}, invites {userId,
 * cellPhone, createdAt}, relatedRemoved {userId, relatedId}, feedbackTypes {title, description}
 * (a fixed list added here when empty), feedbacks {userId, regionId, questionId, type, content,
 * cellPhone, anonymous, latitude, longitude, images, audios, status, createdAt}, feedbackReplies
 * {feedbackId, userId, parentId, content, createdAt}, feedbackProgress {feedbackId, userId, content,
 * status, createdAt}, clues {userId, taskId, content, cellPhone, anonymous, latitude, longitude,
 * attachArr, status, createdAt}, clueReplies {clueId, userId, parentId, content, createdAt}, boards
 * {userId, title, content, status 1 public / 0 not, createdAt}, cameras {cameraId, cityId, name,
 * icon, type, status, url, latitude, longitude, devIP, devPort, username, password} (from the seed),
 * cameraLogs {userId, cameraId, type, createdAt, endedAt}, faces {sha256, name, gender,
 * householdAddr, icon} (a face is known when the posted picture is the same file), groupApplies
 * {groupId, userId, content, status, createdAt} (read for the counts). Camera favourites are
 * collections of category "Camera".
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class MessagingCalls {

    private static final String[] FEED_STATUS = {"待处理", "处理中", "已处理", "已驳回"};
    private static final int GRID_MANAGER = 4;

    private MessagingCalls() {
    }

    static void register(final Backend b) {
        RowHelpers.seed(b, "feedbackTypes",
                b.json("title", "社会治安", "description", "请描述治安问题发生的时间、地点和经过"),
                b.json("title", "环境卫生", "description", "请描述环境卫生问题的位置和情况"),
                b.json("title", "矛盾纠纷", "description", "请描述纠纷双方和经过"),
                b.json("title", "其他", "description", "请描述您要反映的情况"));
        messages(b);
        friends(b);
        feedback(b);
        cameras(b);
    }

    // ---- message centre ----

    private static void messages(final Backend b) {
        b.on("interact/entry", r -> {
            String me = CoreCalls.id(r.user);
            List<JsonObject> related = related(b, r.user);
            int likes = 0;
            int comments = 0;
            for (JsonObject x : related) {
                if ("MomentLike".equals(Backend.text(x.getAsJsonObject("target"), "category"))) {
                    likes++;
                } else {
                    comments++;
                }
            }
            List<JsonObject> owned = CallHelpers.rows(b, "groups", g -> Backend.text(g, "userId").equals(me));
            List<JsonObject> applies = CallHelpers.rows(b, "groupApplies", a -> Backend.number(a, "status") == 0
                    && owned.stream().anyMatch(g -> CoreCalls.id(g).equals(Backend.text(a, "groupId"))));
            List<JsonObject> notices = CallHelpers.rows(b, "notices", n -> CoreCalls.inRegion(b, n, r.user));
            List<JsonObject> polls = CallHelpers.rows(b, "surveys", s -> CoreCalls.visible(b, s, r.user));
            JsonObject data = b.json("likeit", likes, "comment", comments, "notice", notices.size(), "polls", polls.size(),
                    "groupApply", applies.size(),
                    "friendApply", CallHelpers.rows(b, "friendApplies", a -> Backend.text(a, "receiveUserId").equals(me)
                            && Backend.number(a, "status") == 0).size(),
                    "rescue", 0, "rescueVisible", 0);
            JsonObject lastApply = applies.isEmpty() ? null : applies.get(applies.size() - 1);
            data.add("groupTip", tip(b, lastApply == null ? "" : Backend.text(lastApply, "content"), lastApply,
                    applies.size(), owned.isEmpty() ? 0 : 1));
            JsonObject lastRelated = related.isEmpty() ? null : related.get(related.size() - 1);
            data.add("sysTip", tip(b, lastRelated == null ? "" : Backend.text(lastRelated.getAsJsonObject("record"), "content"),
                    lastRelated == null ? null : lastRelated.getAsJsonObject("record"), related.size(), 1));
            JsonObject lastNotice = notices.isEmpty() ? null : notices.get(notices.size() - 1);
            data.add("noticeTip", tip(b, Backend.text(lastNotice, "title"), lastNotice, notices.size(), notices.isEmpty() ? 0 : 1));
            JsonObject lastPoll = polls.isEmpty() ? null : polls.get(polls.size() - 1);
            data.add("pollsTip", tip(b, Backend.text(lastPoll, "title"), lastPoll, polls.size(), polls.isEmpty() ? 0 : 1));
            data.add("voteTip", tip(b, Backend.text(lastPoll, "title"), lastPoll, polls.size(), polls.isEmpty() ? 0 : 1));
            if (lastApply != null) {
                JsonObject u = RowHelpers.user(b, lastApply, "userId");
                data.add("groupDesc", b.json("createdAt", Backend.number(lastApply, "createdAt"),
                        "groupName", Backend.text(b.row("groups", Backend.text(lastApply, "groupId")), "name"),
                        "username", Backend.text(u, "name"), "icon", Backend.text(u, "icon")));
            }
            return data;
        });
        b.on("moment/myself/related", r -> b.listPage(related(b, r.user), r, "list"));
        b.on("interact/remove/recRelated", r -> {
            String key = r.need("id");
            for (JsonObject x : related(b, r.user)) {
                if (Backend.text(x, "id").equals(key)) {
                    b.save("relatedRemoved", b.json("userId", r.user.get("id"), "relatedId", key));
                    return b.affected(1);
                }
            }
            throw new Backend.Fail("消息不存在");
        });
        // workbench/concatSettings: the same client settings (ClientSettingBean) as workbench/homepageSettings.
        b.on("workbench/concatSettings", r -> b.answer("workbench/homepageSettings", r.body, r.files).get("data"));
        // user/extend: the user came through another user's or a group's invitation.
        b.on("user/extend/fromOtherUser", r -> {
            JsonObject from = CoreCalls.need(b.row("users", r.lng("userId", 0)), "用户不存在");
            if (CoreCalls.id(from).equals(CoreCalls.id(r.user)) || r.user.has("referrerId")) {
                return b.affected(0);
            }
            r.user.addProperty("referrerId", Backend.number(from, "id"));
            return b.affected(1);
        });
        b.on("user/extend/fromGroup", r -> {
            JsonObject g = CoreCalls.need(b.row("groups", r.lng("groupId", 0)), "群组不存在");
            if (CoreCalls.member(b, g, r.user) != null) {
                return b.affected(0);
            }
            GroupCalls.join(b, g, r.user);
            if (!r.user.has("referrerGroupId")) {
                r.user.addProperty("referrerGroupId", Backend.number(g, "id"));
            }
            return b.affected(1);
        });
    }

    /** InteractData.Tip */
    private static JsonObject tip(Backend b, String text, JsonObject latest, int count, int visible) {
        return b.json("tip", text, "createdAt", Backend.number(latest, "createdAt"), "count", count, "visible", visible, "url", "");
    }

    /**
     * RelatedData.Related, oldest first: what others did to the user's posts (replies to and likes of
     * their moments, replies to their questions), less what the user removed from the list.
     */
    private static List<JsonObject> related(Backend b, JsonObject me) {
        String uid = CoreCalls.id(me);
        List<String> removed = new ArrayList<>();
        for (JsonObject x : b.where("relatedRemoved", "userId", uid)) {
            removed.add(Backend.text(x, "relatedId"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : new ArrayList<>(b.rows("momentReplies"))) {
            JsonObject m = b.row("moments", Backend.text(c, "momentId"));
            boolean toMe = RowHelpers.mine(m, me) || Backend.text(c, "receiveUserId").equals(uid);
            if (m != null && toMe && !Backend.text(c, "postUserId").equals(uid)) {
                out.add(related(b, c.get("id"), RowHelpers.user(b, c, "postUserId"), Backend.text(c, "content"), c,
                        "MomentReply", m, Backend.text(m, "content")));
            }
        }
        for (JsonObject l : new ArrayList<>(b.rows("likes"))) {
            JsonObject m = "Moment".equals(Backend.text(l, "category")) ? b.row("moments", Backend.text(l, "entityId")) : null;
            if (RowHelpers.mine(m, me) && !Backend.text(l, "userId").equals(uid)) {
                out.add(related(b, l.get("id"), RowHelpers.user(b, l, "userId"), "赞了你的动态", l, "MomentLike", m,
                        Backend.text(m, "content")));
            }
        }
        for (JsonObject q : new ArrayList<>(b.rows("questionReplies"))) {
            JsonObject question = b.row("questions", Backend.text(q, "questionId"));
            if (RowHelpers.mine(question, me) && !Backend.text(q, "userId").equals(uid)) {
                out.add(related(b, q.get("id"), RowHelpers.user(b, q, "userId"), Backend.text(q, "content"), q, "QuReply",
                        question, Backend.text(question, "content")));
            }
        }
        out.removeIf(x -> removed.contains(Backend.text(x, "id")));
        out.sort(Comparator.comparingLong(x -> Backend.number(x.getAsJsonObject("record"), "createdAt")));
        return out;
    }

    private static JsonObject related(Backend b, JsonElement key, JsonObject who, String content, JsonObject act,
                                      String category, JsonObject target, String brief) {
        return b.json("id", key,
                "record", b.json("userId", Backend.number(who, "id"), "username", Backend.text(who, "name"),
                        "icon", Backend.text(who, "icon"), "content", content, "createdAt", Backend.number(act, "createdAt")),
                "target", b.json("entityId", Backend.number(target, "id"), "category", category, "brief", brief,
                        "icon", CoreCalls.firstImage(target)));
    }

    // ---- friends ----

    private static void friends(final Backend b) {
        b.on("friend/friendApplyList", r -> {
            JsonArray list = new JsonArray();
            List<JsonObject> applies = b.where("friendApplies", "receiveUserId", CoreCalls.id(r.user));
            for (int i = applies.size() - 1; i >= 0; i--) {
                JsonObject a = applies.get(i);
                JsonObject from = RowHelpers.user(b, a, "postUserId");
                list.add(b.json("id", a.get("id"), "postUserId", Backend.number(a, "postUserId"), "username", Backend.text(from, "name"),
                        "icon", Backend.text(from, "icon"), "content", Backend.text(a, "content"), "status", Backend.number(a, "status")));
            }
            return b.json("list", list);
        });
        b.on("friend/handle", r -> {
            JsonObject a = CoreCalls.need(b.row("friendApplies", r.lng("friendApplyId", 0)), "好友申请不存在");
            if (!Backend.text(a, "receiveUserId").equals(CoreCalls.id(r.user))) {
                throw new Backend.Fail("只能处理发给自己的好友申请");
            }
            int status = r.num("status", 1) == 1 ? 1 : 2;
            a.addProperty("status", status);
            if (status == 1) {
                String other = Backend.text(a, "postUserId");
                if (b.row("users", other) == null) {
                    throw new Backend.Fail("用户不存在");
                }
                befriend(b, CoreCalls.id(r.user), other);
                befriend(b, other, CoreCalls.id(r.user));
            }
            return b.json("status", status);
        });
        b.on("friend/deleteFriend", r -> {
            String me = CoreCalls.id(r.user);
            String other = String.valueOf(r.lng("userId", 0));
            int n = unfriend(b, me, other) + unfriend(b, other, me);
            if (n == 0) {
                throw new Backend.Fail("对方不是你的好友");
            }
            return b.json("status", 1);
        });
        b.on("friend/setRemark", r -> {
            JsonObject f = friend(b, CoreCalls.id(r.user), String.valueOf(r.lng("friendId", 0)));
            if (f == null) {
                throw new Backend.Fail("对方不是你的好友");
            }
            f.addProperty("remark", r.str("remark") == null ? "" : r.str("remark"));
            return b.affected(1);
        });
        b.on("friend/findOneByPhone", r -> {
            String phone = r.need("phone").trim();
            JsonArray list = new JsonArray();
            for (JsonObject u : CallHelpers.rows(b, "users", u -> phone.equals(Backend.text(u, "cellPhone")) || phone.equals(Backend.text(u, "account")))) {
                list.add(CoreCalls.person(b, u, r.user));
            }
            return b.json("list", list, "object", list.size() > 0 ? list.get(0) : null);
        });
        b.on("group/member", r -> {
            JsonObject u = CoreCalls.need(b.row("users", r.lng("userId", 0)), "用户不存在");
            JsonObject o = CoreCalls.person(b, u, r.user);
            JsonObject g = b.row("groups", r.lng("groupId", 0));
            JsonObject m = g == null ? null : CoreCalls.member(b, g, u);
            o.addProperty("mute", Backend.number(m, "mute"));
            return b.json("object", o);
        });
        b.on("group/mute", r -> b.affected(mute(b, r, 1)));
        b.on("group/removeMute", r -> b.affected(mute(b, r, 0)));
        b.on("contact/index", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : b.where("friends", "userId", CoreCalls.id(r.user))) {
                JsonObject u = RowHelpers.user(b, f, "friendId");
                if (u != null) {
                    list.add(CoreCalls.person(b, u, r.user));
                }
            }
            return b.json("list", list);
        });
        b.on("contact/invite", r -> {
            String phone = r.need("cellPhone").trim();
            if (b.find("users", "cellPhone", phone) != null) {
                throw new Backend.Fail("该号码已注册");
            }
            b.save("invites", b.json("userId", r.user.get("id"), "cellPhone", phone, "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        // contact/local/sync: the phone book of one device changes by the posted numbers (flag 1 added, 0 removed).
        b.on("contact/local/sync", r -> {
            String me = CoreCalls.id(r.user);
            String device = r.str("deviceId") == null ? "" : r.str("deviceId");
            List<JsonObject> book = CallHelpers.rows(b, "phoneBooks", p -> Backend.text(p, "userId").equals(me) && Backend.text(p, "deviceId").equals(device));
            for (JsonElement e : CallHelpers.arr(r.body.get("list"))) {
                String phone = Backend.text(e.getAsJsonObject(), "cellPhone").trim();
                boolean add = Backend.number(e.getAsJsonObject(), "flag") == 1;
                boolean has = book.stream().anyMatch(p -> Backend.text(p, "cellPhone").equals(phone));
                if (add && !has && !phone.isEmpty()) {
                    book.add(b.save("phoneBooks", b.json("userId", r.user.get("id"), "deviceId", device, "cellPhone", phone)));
                } else if (!add) {
                    for (JsonObject p : new ArrayList<>(book)) {
                        if (Backend.text(p, "cellPhone").equals(phone)) {
                            b.delete("phoneBooks", "id", CoreCalls.id(p));
                            book.remove(p);
                        }
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : book) {
                JsonObject u = b.find("users", "cellPhone", Backend.text(p, "cellPhone"));
                list.add(b.json("id", Backend.number(u, "id"), "name", Backend.text(u, "name"), "ac", Backend.text(p, "cellPhone"),
                        "dc", Backend.text(u, "name"), "ic", Backend.text(u, "icon"), "ss", u != null ? 1 : 0,
                        "fs", u != null && friend(b, me, CoreCalls.id(u)) != null ? 1 : 0));
            }
            return b.json("list", list);
        });
        // contact/division: the regions under a region (0: the top ones) and the people who live in it.
        b.on("contact/division", r -> {
            String parent = String.valueOf(r.lng("id", 0));
            JsonArray list = new JsonArray();
            for (JsonObject region : CallHelpers.rows(b, "regions", x -> String.valueOf(Backend.number(x, "parentId")).equals(parent))) {
                list.add(b.json("id", region.get("id"), "name", Backend.text(region, "name")));
            }
            JsonArray members = new JsonArray();
            for (JsonObject u : b.where("users", "regionId", parent)) {
                members.add(CoreCalls.person(b, u, r.user));
            }
            return b.json("list", list, "members", members);
        });
    }

    private static JsonObject friend(Backend b, String userId, String friendId) {
        for (JsonObject f : b.where("friends", "userId", userId)) {
            if (Backend.text(f, "friendId").equals(friendId)) {
                return f;
            }
        }
        return null;
    }

    private static void befriend(Backend b, String userId, String friendId) {
        if (friend(b, userId, friendId) == null) {
            b.save("friends", b.json("userId", Long.parseLong(userId), "friendId", Long.parseLong(friendId), "remark", ""));
        }
    }

    private static int unfriend(Backend b, String userId, String friendId) {
        JsonObject f = friend(b, userId, friendId);
        return f != null && b.delete("friends", "id", CoreCalls.id(f)) ? 1 : 0;
    }

    /** Sets the mute flag of the posted members of a group the user owns; answers how many changed. */
    private static int mute(Backend b, Backend.Request r, int mute) throws Backend.Fail {
        JsonObject g = RowHelpers.own(CoreCalls.need(b.row("groups", r.lng("groupId", 0)), "群组不存在"), r.user, "只有群主可以设置禁言");
        int n = 0;
        for (JsonElement e : CallHelpers.arr(r.body.get("members"))) {
            JsonObject m = CoreCalls.member(b, g, b.row("users", e.getAsString()));
            if (m != null && Backend.number(m, "mute") != mute) {
                m.addProperty("mute", mute);
                n++;
            }
        }
        return n;
    }

    // ---- feedback, clues, public board ----

    private static void feedback(final Backend b) {
        b.on("feed/typeInfo", r -> b.json("list", RowHelpers.array(new ArrayList<>(b.rows("feedbackTypes")))));
        b.on("feed/add", r -> {
            JsonObject type = b.row("feedbackTypes", r.lng("questionId", 0));
            JsonObject f = b.json("userId", r.user.get("id"), "regionId", Backend.number(r.user, "regionId"),
                    "questionId", r.lng("questionId", 0), "type", Backend.text(type, "title"), "content", r.need("content"),
                    "cellPhone", r.str("cellPhone") == null ? "" : r.str("cellPhone"), "anonymous", r.num("anonymous", 0),
                    "latitude", r.str("latitude") == null ? "" : r.str("latitude"),
                    "longitude", r.str("longitude") == null ? "" : r.str("longitude"),
                    "images", CallHelpers.arr(r.body.get("images")), "audios", CallHelpers.arr(r.body.get("audios")),
                    "status", 0, "createdAt", CallHelpers.now());
            b.save("feedbacks", f);
            progress(b, f, r.user, "提交了情况反映", 0);
            return b.affected(1);
        });
        // feed/list: type 0 the region's pending reports, 1 the region's handled ones (grid managers), 2 my own.
        b.on("feed/list", r -> {
            int type = r.num("type", 2);
            String me = CoreCalls.id(r.user);
            boolean manager = Backend.number(r.user, "type") == GRID_MANAGER;
            List<JsonObject> rows = CallHelpers.rows(b, "feedbacks", f -> type == 2 ? RowHelpers.mine(f, r.user)
                    : manager && RowHelpers.under(b, Backend.text(f, "regionId"), Backend.text(r.user, "regionId"))
                    && (type == 0) == (Backend.number(f, "status") == 0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : rows) {
                list.add(feedbackBean(b, f, me));
            }
            return b.listPage(list, r, "list");
        });
        b.on("feed/info", r -> {
            JsonObject f = seeFeedback(b, r);
            JsonArray replies = new JsonArray();
            for (JsonObject x : b.where("feedbackReplies", "feedbackId", CoreCalls.id(f))) {
                replies.add(replyBean(b, x));
            }
            JsonArray progress = new JsonArray();
            for (JsonObject p : b.where("feedbackProgress", "feedbackId", CoreCalls.id(f))) {
                int status = (int) Backend.number(p, "status");
                progress.add(b.json("name", Backend.text(RowHelpers.user(b, p, "userId"), "name"), "content", Backend.text(p, "content"),
                        "createdAt", CallHelpers.fmt(Backend.number(p, "createdAt")), "status", status, "statusDesc", FEED_STATUS[status]));
            }
            return b.json("object", feedbackBean(b, f, CoreCalls.id(r.user)), "list", replies, "progressList", progress);
        });
        b.on("feed/del", r -> {
            JsonObject f = RowHelpers.own(CoreCalls.need(b.row("feedbacks", r.lng("clueId", 0)), "反馈不存在"), r.user, "只能删除自己的反馈");
            b.delete("feedbacks", "id", CoreCalls.id(f));
            b.delete("feedbackReplies", "feedbackId", CoreCalls.id(f));
            b.delete("feedbackProgress", "feedbackId", CoreCalls.id(f));
            return b.affected(1);
        });
        b.on("feed/handle", r -> {
            JsonObject f = seeFeedback(b, r);
            if (Backend.number(r.user, "type") != GRID_MANAGER) {
                throw new Backend.Fail("只有网格员可以处理");
            }
            if (Backend.number(f, "status") != 0) {
                throw new Backend.Fail("该反馈已处理");
            }
            f.addProperty("status", 2);
            progress(b, f, r.user, r.need("content"), 2);
            CallHelpers.push(b, Backend.text(f, "userId"), 3, "情况反映已处理", r.need("content"), f.get("id"));
            return b.json("statusDes", FEED_STATUS[2]);
        });
        b.on("feed/reply", r -> {
            JsonObject f = seeFeedback(b, r);
            b.save("feedbackReplies", b.json("feedbackId", f.get("id"), "userId", r.user.get("id"), "parentId", 0,
                    "content", r.need("content"), "createdAt", CallHelpers.now()));
            return b.json("isFinish", Backend.number(f, "status") == 2);
        });
        b.on("feed/saveAdditon", r -> {
            JsonObject f = CoreCalls.need(b.row("feedbacks", r.lng("feedbackId", 0)), "反馈不存在");
            JsonObject reply = b.row("feedbackReplies", r.lng("feedbackReplyId", 0));
            if (reply == null || !Backend.text(reply, "feedbackId").equals(CoreCalls.id(f))) {
                throw new Backend.Fail("回复不存在");
            }
            b.save("feedbackReplies", b.json("feedbackId", f.get("id"), "userId", r.user.get("id"), "parentId", reply.get("id"),
                    "content", r.need("content"), "createdAt", CallHelpers.now()));
            return b.affected(1);
        });

        b.on("clue/add", r -> {
            b.save("clues", RowHelpers.take(b.json("userId", r.user.get("id"), "taskId", r.lng("taskId", 0), "content", r.need("content"),
                    "anonymous", r.num("anonymous", 0), "status", 0, "createdAt", CallHelpers.now()),
                    r, "cellPhone", "latitude", "longitude", "attachArr"));
            return b.affected(1);
        });
        b.on("clue/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.where("clues", "taskId", String.valueOf(r.lng("taskId", 0)))) {
                list.add(b.json("id", c.get("id"), "content", Backend.text(c, "content"), "createdAt", CallHelpers.fmt(Backend.number(c, "createdAt"))));
            }
            return b.listPage(list, r, "list");
        });
        b.on("clue/detail", r -> {
            JsonObject c = CoreCalls.need(b.row("clues", r.lng("clueId", 0)), "线索不存在");
            JsonArray replies = new JsonArray();
            for (JsonObject x : b.where("clueReplies", "clueId", CoreCalls.id(c))) {
                replies.add(replyBean(b, x));
            }
            return b.json("clue", b.json("id", c.get("id"), "code", "XS" + CoreCalls.id(c), "userId", Backend.number(c, "userId"),
                    "taskId", Backend.number(c, "taskId"), "content", Backend.text(c, "content"), "status", Backend.number(c, "status"),
                    "latitude", Backend.text(c, "latitude"), "longitude", Backend.text(c, "longitude"), "del", 0, "isTrue", 1,
                    "tenantId", 0, "remarks", "", "createdAt", CallHelpers.fmt(Backend.number(c, "createdAt")),
                    "updatedAt", CallHelpers.fmt(Backend.number(c, "createdAt")), "clueAttachList", CallHelpers.arr(c.get("attachArr")),
                    "replies", replies));
        });
        b.on("clue/saveAddition", r -> {
            JsonObject reply = b.row("clueReplies", r.lng("clueReplyId", 0));
            JsonObject c = b.row("clues", reply != null ? Backend.text(reply, "clueId") : String.valueOf(r.lng("clueId", 0)));
            CoreCalls.need(c, "线索不存在");
            b.save("clueReplies", b.json("clueId", c.get("id"), "userId", r.user.get("id"), "parentId", Backend.number(reply, "id"),
                    "content", r.need("content"), "createdAt", CallHelpers.now()));
            return b.affected(1);
        });

        b.on("info/save", r -> {
            b.save("boards", b.json("userId", r.user.get("id"), "regionId", Backend.number(r.user, "regionId"), "title", r.need("title"),
                    "content", r.need("content"), "status", 1, "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        b.on("info/list", r -> {
            JsonArray list = new JsonArray();
            List<JsonObject> boards = b.where("boards", "userId", CoreCalls.id(r.user));
            for (int i = boards.size() - 1; i >= 0; i--) {
                JsonObject x = boards.get(i);
                list.add(b.json("id", x.get("id"), "title", Backend.text(x, "title"), "createdAt", CallHelpers.fmt(Backend.number(x, "createdAt")),
                        "status", Backend.number(x, "status")));
            }
            return b.json("list", list);
        });
        b.on("info/public", r -> b.affected(boardStatus(b, r, 1)));
        b.on("info/unPublic", r -> b.affected(boardStatus(b, r, 0)));
        b.on("info/delPublic", r -> {
            JsonObject x = myBoard(b, r);
            b.delete("boards", "id", CoreCalls.id(x));
            return b.affected(1);
        });
    }

    /** FeedbackBean */
    private static JsonObject feedbackBean(Backend b, JsonObject f, String viewer) {
        int status = (int) Backend.number(f, "status");
        return b.json("id", f.get("id"), "type", Backend.text(f, "type"), "content", Backend.text(f, "content"),
                "createdAt", CallHelpers.fmt(Backend.number(f, "createdAt")), "phone", Backend.text(f, "cellPhone"),
                "submitUser", Backend.text(RowHelpers.user(b, f, "userId"), "name"), "anonymous", Backend.number(f, "anonymous"),
                "status", status, "statusDes", FEED_STATUS[status], "latitude", Backend.text(f, "latitude"),
                "longitude", Backend.text(f, "longitude"), "cluePictureArr", CallHelpers.arr(f.get("images")),
                "attachmentMp3", CallHelpers.arr(f.get("audios")));
    }

    /** FeedbackDetailBean.ReplyListBean */
    private static JsonObject replyBean(Backend b, JsonObject x) {
        return b.json("id", x.get("id"), "name", Backend.text(RowHelpers.user(b, x, "userId"), "name"), "content", Backend.text(x, "content"),
                "createdAt", CallHelpers.fmt(Backend.number(x, "createdAt")));
    }

    /** The posted feedback (clueId) when the user wrote it or manages its region. */
    private static JsonObject seeFeedback(Backend b, Backend.Request r) throws Backend.Fail {
        JsonObject f = CoreCalls.need(b.row("feedbacks", r.lng("clueId", 0)), "反馈不存在");
        boolean manager = Backend.number(r.user, "type") == GRID_MANAGER
                && RowHelpers.under(b, Backend.text(f, "regionId"), Backend.text(r.user, "regionId"));
        if (!RowHelpers.mine(f, r.user) && !manager) {
            throw new Backend.Fail("无权查看该反馈");
        }
        return f;
    }

    private static void progress(Backend b, JsonObject f, JsonObject user, String content, int status) {
        b.save("feedbackProgress", b.json("feedbackId", f.get("id"), "userId", user.get("id"), "content", content, "status", status,
                "createdAt", CallHelpers.now()));
    }

    private static JsonObject myBoard(Backend b, Backend.Request r) throws Backend.Fail {
        JsonObject x = RowHelpers.own(CoreCalls.need(b.row("boards", r.lng("id", 0)), "公告不存在"), r.user, "只能修改自己的公告");
        return x;
    }

    private static int boardStatus(Backend b, Backend.Request r, int status) throws Backend.Fail {
        JsonObject x = myBoard(b, r);
        if (Backend.number(x, "status") == status) {
            throw new Backend.Fail(status == 1 ? "公告已公开" : "公告未公开");
        }
        x.addProperty("status", status);
        return 1;
    }

    // ---- cameras ----

    private static void cameras(final Backend b) {
        b.on("camera/listAll", r -> {
            long city = r.lng("cityId", 0);
            List<JsonObject> list = cameraList(b, r.user, c -> city == 0 || Backend.number(c, "cityId") == city);
            double lat = parse(r.str("latitude"));
            double lng = parse(r.str("longitude"));
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                // page() shows the last rows first: the nearest camera goes last.
                list.sort(Comparator.comparingDouble((JsonObject c) -> distance(c, lat, lng)).reversed());
            }
            return b.listPage(list, r, "cameras");
        });
        b.on("camera/search", r -> b.listPage(cameraList(b, r.user, c -> CallHelpers.matches(c, r.str("keyword"), "name")), r, "cameras"));
        b.on("camera/favorite", r -> b.listPage(cameraList(b, r.user, c -> CoreCalls.marked(b, "collections", r.user, "Camera", CoreCalls.id(c))
                && CallHelpers.matches(c, r.str("keyword"), "name")), r, "cameras"));
        b.on("camera/favorite/add", r -> {
            JsonObject c = camera(b, r.lng("cameraId", 0));
            return b.affected(CoreCalls.mark(b, "collections", r.user, "Camera", Backend.number(c, "id"), true));
        });
        b.on("camera/favorite/del", r -> b.affected(CoreCalls.mark(b, "collections", r.user, "Camera", r.lng("cameraId", 0), false)));
        b.on("camera/detail", r -> {
            JsonObject c = camera(b, r.lng("cameraId", 0));
            List<JsonObject> same = cameraList(b, r.user, x -> Backend.number(x, "cityId") == Backend.number(c, "cityId"));
            return b.json("favourate", CoreCalls.marked(b, "collections", r.user, "Camera", CoreCalls.id(c)) ? 1 : 0,
                    "url", Backend.text(c, "url"), "cameras", RowHelpers.array(same));
        });
        b.on("logger/add", r -> {
            JsonObject c = camera(b, r.lng("id", 0));
            JsonObject log = b.row("cameraLogs", r.lng("loggerId", 0));
            if (log != null && RowHelpers.mine(log, r.user) && Backend.text(log, "cameraId").equals(CoreCalls.id(c)) && !log.has("endedAt")) {
                log.addProperty("endedAt", CallHelpers.now());
                return b.json("loggerId", 0, "affected", 1);
            }
            log = b.save("cameraLogs", b.json("userId", r.user.get("id"), "cameraId", c.get("id"),
                    "type", r.str("type") == null ? "" : r.str("type"), "createdAt", CallHelpers.now()));
            return b.json("loggerId", log.get("id"), "affected", 1);
        });
        // camera/history: the cameras the user watched, latest view first, by week.
        b.on("camera/history", r -> {
            Map<String, JsonObject> last = new LinkedHashMap<>();
            List<JsonObject> logs = b.where("cameraLogs", "userId", CoreCalls.id(r.user));
            for (int i = logs.size() - 1; i >= 0; i--) {
                last.putIfAbsent(Backend.text(logs.get(i), "cameraId"), logs.get(i));
            }
            Calendar week = Calendar.getInstance();
            week.setFirstDayOfWeek(Calendar.MONDAY);
            week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            week.set(Calendar.HOUR_OF_DAY, 0);
            week.set(Calendar.MINUTE, 0);
            week.set(Calendar.SECOND, 0);
            week.set(Calendar.MILLISECOND, 0);
            long thisWeek = week.getTimeInMillis();
            long lastWeek = thisWeek - 7L * 24 * 3600 * 1000;
            JsonArray[] parts = {new JsonArray(), new JsonArray(), new JsonArray()};
            for (JsonObject log : last.values()) {
                JsonObject c = b.row("cameras", Backend.text(log, "cameraId"));
                if (c != null && CallHelpers.matches(c, r.str("keyword"), "name")) {
                    long at = Backend.number(log, "createdAt");
                    parts[at >= thisWeek ? 0 : at >= lastWeek ? 1 : 2].add(cameraBean(b, c, r.user));
                }
            }
            return b.json("offset", 0, "history", b.json("thisWeek", parts[0], "lastWeek", parts[1], "earlier", parts[2]));
        });
        b.on("camera/history/del", r -> {
            String camera = String.valueOf(r.lng("cameraId", 0));
            int n = 0;
            for (JsonObject log : b.where("cameraLogs", "userId", CoreCalls.id(r.user))) {
                if (Backend.text(log, "cameraId").equals(camera) && b.delete("cameraLogs", "id", CoreCalls.id(log))) {
                    n++;
                }
            }
            return b.affected(n);
        });
        b.on("camera/getPlayUrl", r -> {
            JsonObject c = b.find("cameras", "cameraId", r.need("cameraId"));
            if (c == null || Backend.text(c, "url").isEmpty()) {
                throw new Backend.Fail("该摄像头暂无视频");
            }
            String url = Backend.text(c, "url");
            return b.json("camera", Backend.text(c, "cameraId"), "url", url, "outputAddress", url, "ssrc", "", "playwnd", 0,
                    "flag", "0", "returnCode", "0", "msg", "成功");
        });
        // util/face/detect: the people of the faces table whose picture is the posted file.
        b.open("util/face/detect", r -> {
            JsonArray faces = new JsonArray();
            for (byte[] image : r.files.values()) {
                String hash = sha256(image);
                for (JsonObject f : b.where("faces", "sha256", hash)) {
                    faces.add(b.json("face_rectangle", b.json("left", 0, "top", 0, "width", 0, "height", 0),
                            "person", b.json("name", Backend.text(f, "name"), "gender", Backend.text(f, "gender"),
                                    "householdAddr", Backend.text(f, "householdAddr"), "match_rate", "100%", "icon", Backend.text(f, "icon"))));
                }
            }
            return b.json("faces", faces);
        });
    }

    private static JsonObject camera(Backend b, long id) throws Backend.Fail {
        return CoreCalls.need(b.row("cameras", id), "摄像头不存在");
    }

    /** CameraBean.CamerasEntity as the user sees it. */
    private static JsonObject cameraBean(Backend b, JsonObject c, JsonObject user) {
        JsonObject o = c.deepCopy();
        o.addProperty("favourate", CoreCalls.marked(b, "collections", user, "Camera", CoreCalls.id(c)) ? 1 : 0);
        o.addProperty("time", "");
        return o;
    }

    private static List<JsonObject> cameraList(Backend b, JsonObject user, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : CallHelpers.rows(b, "cameras", test)) {
            out.add(cameraBean(b, c, user));
        }
        return out;
    }

    private static double parse(String s) {
        try {
            return s == null || s.isEmpty() ? Double.NaN : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double distance(JsonObject c, double lat, double lng) {
        double x = parse(Backend.text(c, "latitude"));
        double y = parse(Backend.text(c, "longitude"));
        return Double.isNaN(x) || Double.isNaN(y) ? Double.MAX_VALUE : (x - lat) * (x - lat) + (y - lng) * (y - lng);
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
