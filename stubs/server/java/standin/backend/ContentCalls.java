/*
 * Part of the backend stand-in: the content calls: the News tab (news tags, articles,
 * banners, notices, magazines, search, article outline / like / comment / share and article
 * replies), moments (save, replies, likers, village moments, tags), questions (save, lists,
 * details, replies and their children, likes, adoption, comments with stars), policy advice and
 * custom events (save, lists, details, replies, traces) and the Baishi board (qa/*: posts, replies,
 * sub-replies, likes, content types). Saving an article (info/saveInfo), the moment list and
 * details (moment/list, moment/findOne, village/moments/more), question/delete and
 * bonus/consumeTip are GroupCalls' (its moment rows serve here too).
 *
 * Tables besides CoreCalls' and AccountCalls': newsTags {name, icon, type, editable, parentId} and
 * momentTags {name} and qaContentTypes {category, name, title} (fixed lists added here when empty),
 * userTags {userId, tagId}, infos (GroupCalls saves them; read with tagId, resourcePath, detailURL,
 * readCount), infoReplies {infoId,
 * commentId, postUserId, receiveUserId, content, attachment, createdAt}, magazines {name, year},
 * messages {userId, status} (unread ones counted for the bell), moments (CoreCalls' table, plus
 * type, tagId, accessLimited, accessGroupIds, accessUserIds), questions {userId, groupId,
 * regionId, contentType, content, attachment, anonymous, priority, scope, resolved, createdAt},
 * policies {userId, regionId, contentType, content, attachment, anonymous, createdAt}, events
 * (custom events, read only), questionReplies {questionId, parentId, userId, receiveUserId, content,
 * attachment, adopted, createdAt} (the replies of questions, policies, events and disaster reports),
 * comments {entityId, userId, content, stars, anonymous, createdAt}, traces {entityId,
 * entityCategory, userId, action, content, type 0 step / 2 rating, stars, createdAt}, qas
 * {category, contentType, content, phone, anonymous, attachment, userId, regionId, readTotal,
 * createdAt}, qaReplies {qaId, parentId, userId, receiveUserId, content, attachment, createdAt}.
 * Likes (CoreCalls' likes) use the categories Info, Moment, QuReply, Qa and QaReply.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class ContentCalls {

    private ContentCalls() {
    }

    static void register(final Backend b) {
        if (b.rows("newsTags").isEmpty()) {
            for (String name : new String[]{"要闻", "本地", "政策", "安全"}) {
                b.save("newsTags", b.json("name", name, "icon", "", "type", 0, "editable", "要闻".equals(name) ? 0 : 1, "parentId", 0));
            }
            b.save("newsTags", b.json("name", "防火", "icon", "", "type", 0, "editable", 1,
                    "parentId", Backend.number(b.find("newsTags", "name", "安全"), "id")));
        }
        RowHelpers.seed(b, "momentTags", b.json("name", "生活"), b.json("name", "求助"), b.json("name", "闲置"), b.json("name", "其他"));
        RowHelpers.seed(b, "qaContentTypes",
                b.json("category", 0, "name", "村务", "title", "村务"), b.json("category", 0, "name", "民生", "title", "民生"),
                b.json("category", 1, "name", "经济发展", "title", "经济发展"), b.json("category", 1, "name", "社会治理", "title", "社会治理"),
                b.json("category", 7, "name", "求职", "title", "求职"), b.json("category", 7, "name", "招聘", "title", "招聘"),
                b.json("category", 7, "name", "生活服务", "title", "生活服务"),
                b.json("category", 8, "name", "留守老人", "title", "留守老人"), b.json("category", 8, "name", "留守儿童", "title", "留守儿童"));
        news(b);
        moments(b);
        questions(b);
        policies(b);
        baishi(b);
    }

    // ---- news ----

    private static void news(final Backend b) {
        b.on("tag/tagList", r -> {
            List<String> followed = followed(b, r.user);
            JsonArray tags = new JsonArray();
            for (JsonObject t : CallHelpers.rows(b, "newsTags", t -> Backend.number(t, "parentId") == 0)) {
                JsonObject o = newsTag(b, t, followed);
                JsonArray children = new JsonArray();
                for (JsonObject c : b.where("newsTags", "parentId", CoreCalls.id(t))) {
                    children.add(newsTag(b, c, followed));
                }
                o.add("tags", children);
                tags.add(o);
            }
            JsonArray mine = new JsonArray();
            for (JsonObject u : b.where("userTags", "userId", CoreCalls.id(r.user))) {
                JsonObject t = b.row("newsTags", Backend.text(u, "tagId"));
                if (t != null) {
                    mine.add(b.json("tagId", t.get("id"), "name", Backend.text(t, "name"), "editable", Backend.number(t, "editable"),
                            "state", 1, "selected", false));
                }
            }
            return b.json("tags", tags, "userFocusTag", mine);
        });
        b.on("tag/saveUserTag", r -> {
            JsonObject t = CoreCalls.need(b.row("newsTags", r.lng("tagId", 0)), "标签不存在");
            if (!followed(b, r.user).contains(CoreCalls.id(t))) {
                b.save("userTags", b.json("userId", r.user.get("id"), "tagId", t.get("id")));
            }
            return b.json("status", 1);
        });
        b.on("tag/deleteUserTag", r -> {
            int n = 0;
            for (JsonElement e : CallHelpers.arr(r.body.get("tagIds"))) {
                for (JsonObject u : b.where("userTags", "userId", CoreCalls.id(r.user))) {
                    if (Backend.text(u, "tagId").equals(e.getAsString()) && b.delete("userTags", "id", CoreCalls.id(u))) {
                        n++;
                    }
                }
            }
            return b.json("status", n > 0 ? 1 : 0);
        });
        b.on("tag/findInfoByTag", r -> {
            List<String> tags = new ArrayList<>();
            for (JsonElement e : CallHelpers.arr(r.body.get("tagIds"))) {
                tags.add(e.getAsString());
            }
            JsonObject page = RowHelpers.page(b, articles(b, r.user, i -> tags.contains(Backend.text(i, "tagId"))), r, "list");
            page.add("infoList", page.get("list"));
            return page;
        });
        b.on("info/android/infoImg", r -> {
            long tag = r.lng("tagId", 0);
            Predicate<JsonObject> ofTag = i -> tag == 0 || inTag(b, i, tag);
            JsonObject page = b.listPage(articles(b, r.user, ofTag), r, "articles");
            page.add("imageLinks", RowHelpers.array(articles(b, r.user, i -> ofTag.test(i) && !Backend.text(i, "resourcePath").isEmpty())));
            JsonArray tabs = new JsonArray();
            for (JsonObject t : b.where("newsTags", "parentId", String.valueOf(tag))) {
                JsonArray sub = new JsonArray();
                for (JsonObject c : b.where("newsTags", "parentId", CoreCalls.id(t))) {
                    sub.add(b.json("id", c.get("id"), "name", Backend.text(c, "name")));
                }
                tabs.add(b.json("id", t.get("id"), "name", Backend.text(t, "name"), "selected", tabs.size() == 0 ? 1 : 0, "subArray", sub));
            }
            page.add("tags", tabs);
            return page;
        });
        b.on("info/entry", r -> {
            long module = r.lng("moduleId", 0);
            JsonObject page = RowHelpers.page(b, articles(b, r.user, i -> Backend.number(i, "moduleId") == module), r, "list");
            page.add("infoList", page.get("list"));
            return page;
        });
        b.on("info/search", r -> {
            List<String> modules = new ArrayList<>();
            for (JsonElement e : CallHelpers.arr(r.body.get("modules"))) {
                modules.add(e.getAsString());
            }
            long module = r.lng("moduleId", 0);
            JsonObject page = RowHelpers.page(b, articles(b, r.user, i -> CallHelpers.matches(i, r.str("keyword"), "title", "content")
                    && (module == 0 || Backend.number(i, "moduleId") == module)
                    && (modules.isEmpty() || modules.contains(Backend.text(i, "moduleId")))), r, "list");
            page.add("infoList", page.get("list"));
            return page;
        });
        b.on("info/android/search", r -> b.json("articles", b.page(articles(b, r.user, i -> CallHelpers.matches(i, r.str("keyword"), "title", "content")), r)));
        b.on("info/android/notice", r -> {
            long module = r.lng("moduleId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : CallHelpers.rows(b, "notices", n -> CoreCalls.inRegion(b, n, r.user)
                    && (module == 0 || Backend.number(n, "moduleId") == module) && CallHelpers.matches(n, r.str("keyword"), "title", "content"))) {
                list.add(article(b, n, r.user));
            }
            return b.listPage(list, r, "articles");
        });
        b.on("info/magazines", r -> {
            List<JsonObject> years = new ArrayList<>();
            for (JsonObject m : new ArrayList<>(b.rows("magazines"))) {
                String year = Backend.text(m, "year");
                JsonObject y = years.stream().filter(x -> Backend.text(x, "title").equals(year)).findFirst().orElse(null);
                if (y == null) {
                    y = b.json("title", year, "magazines", new JsonArray());
                    years.add(y);
                }
                y.getAsJsonArray("magazines").add(b.json("id", m.get("id"), "name", Backend.text(m, "name")));
            }
            years.sort((x, y) -> Backend.text(y, "title").compareTo(Backend.text(x, "title")));
            return b.json("yearArray", RowHelpers.array(years));
        });
        b.on("message/nums", r -> b.json("num", CallHelpers.rows(b, "messages", m -> RowHelpers.mine(m, r.user) && Backend.number(m, "status") == 0).size()));
        b.on("info/outline", r -> {
            JsonObject info = info(b, r.lng("id", 0));
            info.addProperty("readCount", Backend.number(info, "readCount") + 1);
            return b.json("info", b.json("id", info.get("id"), "status", 1, "plainContent", Backend.text(info, "content"),
                    "likeit", CoreCalls.marked(b, "likes", r.user, "Info", CoreCalls.id(info)) ? 1 : 0,
                    "likeitCount", RowHelpers.likes(b, "Info", CoreCalls.id(info)),
                    "collected", CoreCalls.marked(b, "collections", r.user, "Info", CoreCalls.id(info)) ? 1 : 0));
        });
        b.on("info/likeit", r -> {
            JsonObject info = info(b, r.lng("id", 0));
            RowHelpers.toggle(b, "likes", r.user, "Info", Backend.number(info, "id"));
            return b.affected(1);
        });
        b.on("info/comment", r -> {
            JsonObject info = info(b, r.lng("infoId", r.lng("id", 0)));
            b.save("infoReplies", b.json("infoId", info.get("id"), "commentId", 0, "postUserId", r.user.get("id"), "receiveUserId", 0,
                    "content", r.need("content"), "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        b.on("info/share", r -> {
            JsonObject info = info(b, r.lng("id", 0));
            String url = Backend.text(info, "detailURL").isEmpty() ? b.base() + "info/outline?id=" + CoreCalls.id(info) : Backend.text(info, "detailURL");
            return b.json("title", Backend.text(info, "title"), "url", url, "text", Backend.text(info, "brief"),
                    "shareAbstract", Backend.text(info, "brief"), "images", CallHelpers.arr(info.get("thumbs")));
        });
        b.on("infoReply/comment", r -> {
            JsonObject info = b.row("infos", r.lng("infoId", 0));
            if (info == null) {
                throw new Backend.Fail(1100, "该资讯已被删除");
            }
            JsonObject reply = b.json("infoId", info.get("id"), "commentId", r.lng("commentId", 0), "postUserId", r.user.get("id"),
                    "receiveUserId", r.lng("receiveUserId", 0), "content", r.need("content"), "createdAt", CallHelpers.now());
            if (r.body.has("attachment")) {
                reply.add("attachment", r.body.get("attachment"));
            }
            return b.json("object", replyBean(b, "infoReplies", b.save("infoReplies", reply), r.user));
        });
        b.on("infoReply/moreReply", r -> moreReplies(b, r, "infoReplies", "infoId", r.lng("infoId", 0)));
        b.on("infoReply/deleteReply", r -> b.json("status", deleteReply(b, r.user, "infoReplies", r.lng("replyId", 0), "infos", "infoId")));
    }

    private static List<String> followed(Backend b, JsonObject user) {
        List<String> out = new ArrayList<>();
        for (JsonObject u : b.where("userTags", "userId", CoreCalls.id(user))) {
            out.add(Backend.text(u, "tagId"));
        }
        return out;
    }

    /** TagListData.NewsTagItem */
    private static JsonObject newsTag(Backend b, JsonObject t, List<String> followed) {
        return b.json("id", t.get("id"), "name", Backend.text(t, "name"), "icon", Backend.text(t, "icon"), "type", Backend.number(t, "type"),
                "editable", Backend.number(t, "editable"), "state", followed.contains(CoreCalls.id(t)) ? 1 : 0);
    }

    /** Whether the article has the tag or one of its sub-tags. */
    private static boolean inTag(Backend b, JsonObject info, long tag) {
        JsonObject t = b.row("newsTags", Backend.text(info, "tagId"));
        return t != null && (Backend.number(t, "id") == tag || Backend.number(t, "parentId") == tag);
    }

    private static JsonObject info(Backend b, long id) throws Backend.Fail {
        JsonObject info = b.row("infos", id);
        if (info == null) {
            throw new Backend.Fail(1100, "该资讯已被删除");
        }
        return info;
    }

    /** ArticlesBean of the articles (infos) of the user's region that pass the test. */
    private static List<JsonObject> articles(Backend b, JsonObject user, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : CallHelpers.rows(b, "infos", i -> CoreCalls.inRegion(b, i, user) && test.test(i))) {
            out.add(article(b, i, user));
        }
        return out;
    }

    static JsonObject article(Backend b, JsonObject i, JsonObject user) {
        JsonArray thumbs = CallHelpers.arr(i.get("thumbs"));
        JsonObject tag = b.row("newsTags", Backend.text(i, "tagId"));
        return b.json("id", i.get("id"), "title", Backend.text(i, "title"),
                "brief", Backend.text(i, i.has("brief") ? "brief" : "content"), "source", Backend.text(i, "source"),
                "region", RowHelpers.regionName(b, Backend.text(i, "regionId")), "url", Backend.text(i, "detailURL"),
                "resourcePath", Backend.text(i, "resourcePath"), "createdAt", Backend.number(i, "createdAt"),
                "display", thumbs.size() >= 3 ? 3 : thumbs.size(), "isTop", Backend.number(i, "isTop"),
                "publishType", Backend.number(i, "publishType"), "readCount", Backend.number(i, "readCount"), "thumbs", thumbs,
                "tag", b.json("name", Backend.text(tag, "name")));
    }

    // ---- replies in the MomentReplyBean shape (moments, articles) ----

    /** MomentReplyBean of a row of momentReplies / infoReplies, with the replies to it. */
    static JsonObject replyBean(Backend b, String table, JsonObject reply, JsonObject me) {
        JsonObject o = CoreCalls.reply(b, reply, me);
        if (Backend.number(reply, "commentId") == 0) {
            JsonArray children = new JsonArray();
            for (JsonObject c : b.where(table, "commentId", CoreCalls.id(reply))) {
                children.add(replyBean(b, table, c, me));
            }
            o.add("replyComments", children);
            o.addProperty("replyCount", children.size());
        }
        return o;
    }

    /** MomentReply: the replies to a moment / article (commentId 0), or the replies to one of them. */
    private static JsonObject moreReplies(Backend b, Backend.Request r, String table, String parentField, long parentId) throws Backend.Fail {
        long commentId = r.lng("commentId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : b.where(table, parentField, String.valueOf(parentId))) {
            if (Backend.number(x, "commentId") == commentId) {
                list.add(replyBean(b, table, x, r.user));
            }
        }
        JsonObject page = b.listPage(list, r, "list");
        page.addProperty("num", list.size());
        if (commentId != 0) {
            JsonObject c = CoreCalls.need(b.row(table, commentId), "评论不存在");
            JsonObject poster = RowHelpers.user(b, c, "postUserId");
            page.add("infoBean", b.json("commentId", c.get("id"), "infoId", parentId, "userId", Backend.number(c, "postUserId"),
                    "postusername", Backend.text(poster, "name"), "posticon", Backend.text(poster, "icon"),
                    "content", Backend.text(c, "content"), "createdAt", Backend.number(c, "createdAt"), "replyCount", list.size()));
        }
        return page;
    }

    /** Deletes a reply (and the replies to it) that the user wrote or that sits under the user's post; answers 1. */
    private static int deleteReply(Backend b, JsonObject me, String table, long replyId, String postTable, String postField) throws Backend.Fail {
        JsonObject reply = CoreCalls.need(b.row(table, replyId), "评论不存在");
        JsonObject post = b.row(postTable, Backend.text(reply, postField));
        if (!Backend.text(reply, "postUserId").equals(CoreCalls.id(me)) && !RowHelpers.mine(post, me)) {
            throw new Backend.Fail("只能删除自己的评论");
        }
        b.delete(table, "id", CoreCalls.id(reply));
        b.delete(table, "commentId", CoreCalls.id(reply));
        return 1;
    }

    // ---- moments ----

    private static void moments(final Backend b) {
        b.on("moment/tags", r -> {
            JsonArray tags = new JsonArray();
            for (JsonObject t : new ArrayList<>(b.rows("momentTags"))) {
                tags.add(b.json("id", t.get("id"), "name", Backend.text(t, "name")));
            }
            return b.json("tags", tags);
        });
        b.on("moment/save", r -> {
            JsonArray groups = CallHelpers.arr(r.body.get("accessGroupIds"));
            JsonArray users = CallHelpers.arr(r.body.get("accessUserIds"));
            int limited = r.num("accessLimited", 0);
            long groupId = limited == 1 && groups.size() == 1 && users.size() == 0 ? groups.get(0).getAsLong() : 0;
            if (groupId != 0) {
                JsonObject g = CoreCalls.need(b.row("groups", groupId), "群组不存在");
                if (CoreCalls.member(b, g, r.user) == null) {
                    throw new Backend.Fail("你不是该群成员");
                }
            }
            JsonObject tag = b.row("momentTags", r.lng("tagId", 0));
            b.save("moments", b.json("userId", r.user.get("id"), "groupId", groupId, "regionId", Backend.number(r.user, "regionId"),
                    "content", r.str("content") == null ? "" : r.str("content"), "attachment", CallHelpers.attachment(r.body.get("attachments")),
                    "tagId", Backend.number(tag, "id"), "tag", Backend.text(tag, "name"), "type", r.num("type", 0),
                    "accessLimited", limited, "accessGroupIds", groups, "accessUserIds", users, "createdAt", CallHelpers.now()));
            return CallHelpers.award(b, r.user, "moment");
        });
        b.on("village/moments", r -> village(b, r));
        b.on("moment/moreFavour", r -> {
            JsonObject m = CoreCalls.item(b, "Moment", r.lng("momentId", 0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : likers(b, "Moment", CoreCalls.id(m))) {
                list.add(e.getAsJsonObject());
            }
            return b.listPage(list, r, "list");
        });
        b.on("moment/moreReply", r -> moreReplies(b, r, "momentReplies", "momentId", Backend.number(CoreCalls.item(b, "Moment", r.lng("momentId", 0)), "id")));
        b.on("moment/deleteReply", r -> b.json("status", deleteReply(b, r.user, "momentReplies", r.lng("replyId", 0), "moments", "momentId")));
    }

    /** Favour: the users who liked an entity of the category. */
    private static JsonArray likers(Backend b, String category, String entityId) {
        JsonArray out = new JsonArray();
        for (JsonObject l : b.where("likes", "entityId", entityId)) {
            if (category.equals(Backend.text(l, "category"))) {
                JsonObject u = RowHelpers.user(b, l, "userId");
                out.add(b.json("userId", Backend.number(l, "userId"), "username", Backend.text(u, "name"), "name", Backend.text(u, "name"),
                        "icon", Backend.text(u, "icon")));
            }
        }
        return out;
    }

    /** VillageMoment: the moments of the user's region outside groups (as village/moments/more lists them), with the village. */
    private static JsonObject village(Backend b, Backend.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : CallHelpers.rows(b, "moments", m -> Backend.number(m, "groupId") == 0 && Backend.number(m, "blocked") == 0
                && CoreCalls.inRegion(b, m, r.user) && CallHelpers.matches(m, r.str("keyword"), "content", "tag"))) {
            list.add(GroupCalls.moment(b, m, r.user));
        }
        JsonObject page = b.listPage(list, r, "moments");
        JsonObject village = b.find("villages", "regionId", Backend.text(r.user, "regionId"));
        page.addProperty("title", Backend.text(b.row("regions", Backend.text(r.user, "regionId")), "name"));
        page.addProperty("icon", Backend.text(village, "image"));
        page.addProperty("content", Backend.text(village, "brief"));
        JsonArray sticky = new JsonArray();
        for (JsonObject m : list) {
            if (Backend.number(m, "isTop") == 1) {
                sticky.add(b.json("content", Backend.text(m, "content")));
            }
        }
        page.add("stickyPosts", sticky);
        return page;
    }

    // ---- questions ----

    private static void questions(final Backend b) {
        b.on("qa/contentTypes", r -> {
            JsonArray types = contentTypes(b, r.lng("category", 0));
            return b.json("contentTypes", types, "list", types);
        });
        b.on("question/save", r -> saveQuestion(b, r, r.lng("groupId", 0)));
        b.on("question/quickCreate", r -> saveQuestion(b, r, 0));
        b.on("question/fromGroup", r -> {
            long author = r.lng("userId", 0);
            return RowHelpers.page(b, questionBeans(b, r.user, q -> (author == 0 || Backend.number(q, "userId") == author)
                    && CallHelpers.matches(q, r.str("keyword"), "content")), r, "list");
        });
        b.on("question/posed", r -> RowHelpers.page(b, questionBeans(b, r.user, q -> RowHelpers.mine(q, r.user)), r, "list"));
        b.on("question/received", r -> RowHelpers.page(b, questionBeans(b, r.user, q -> !RowHelpers.mine(q, r.user)), r, "list"));
        b.on("question/findOne", r -> b.json("object", detail(b, post(b, "questions", r.lng("questionId", 0)), "Question", r.user)));
        b.on("question/reply", r -> {
            JsonObject q = post(b, "questions", r.lng("questionId", 0));
            JsonObject reply = reply(b, r, q, 0);
            CallHelpers.related(b, r, q, "回复了你的问题");
            JsonObject data = CallHelpers.award(b, r.user, "questionReply");
            data.add("object", questionReplyBean(b, reply, r.user));
            return data;
        });
        b.on("question/reply/postChildNode", r -> {
            JsonObject parent = CoreCalls.need(b.row("questionReplies", r.lng("replyId", 0)), "回复不存在");
            JsonObject reply = b.save("questionReplies", b.json("questionId", Backend.number(parent, "questionId"), "parentId", parent.get("id"),
                    "userId", r.user.get("id"), "receiveUserId", Backend.number(parent, "userId"), "content", r.need("content"),
                    "adopted", 0, "createdAt", CallHelpers.now()));
            return b.json("object", questionReplyBean(b, reply, r.user));
        });
        b.on("question/reply/index", r -> {
            long id = r.lng("questionId", 0) != 0 ? r.lng("questionId", 0) : r.lng("id", 0);
            return b.listPage(replyBeans(b, id, r.user), r, "list");
        });
        b.on("question/reply/children", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.where("questionReplies", "parentId", String.valueOf(r.lng("replyId", 0)))) {
                list.add(childBean(b, c, r.user));
            }
            return b.listPage(list, r, "list");
        });
        b.on("question/deleteReply", r -> {
            long id = r.lng("questionReplyId", 0);
            JsonObject reply = b.row("questionReplies", id);
            String table = "questionReplies";
            JsonObject post = reply == null ? null : owner(b, Backend.text(reply, "questionId"));
            if (reply == null) {
                reply = CoreCalls.need(b.row("qaReplies", id), "回复不存在");
                table = "qaReplies";
                post = b.row("qas", Backend.text(reply, "qaId"));
            }
            if (!RowHelpers.mine(reply, r.user) && !RowHelpers.mine(post, r.user)) {
                throw new Backend.Fail("只能删除自己的回复");
            }
            b.delete(table, "id", CoreCalls.id(reply));
            b.delete(table, "parentId", CoreCalls.id(reply));
            return b.json("status", 1);
        });
        b.on("question/reply/like", r -> {
            JsonObject reply = CoreCalls.need(b.row("questionReplies", r.lng("replyId", 0)), "回复不存在");
            RowHelpers.toggle(b, "likes", r.user, "QuReply", Backend.number(reply, "id"));
            return b.affected(1);
        });
        b.on("question/reply/adopt", r -> {
            JsonObject reply = CoreCalls.need(b.row("questionReplies", r.lng("replyId", 0)), "回复不存在");
            JsonObject q = post(b, "questions", Backend.number(reply, "questionId"));
            RowHelpers.own(q, r.user, "只有提问者可以采纳回复");
            reply.addProperty("adopted", 1);
            q.addProperty("resolved", 1);
            return b.affected(1);
        });
        b.on("question/comment/create", r -> {
            if (owner(b, String.valueOf(r.lng("questionId", 0))) == null) {
                throw new Backend.Fail(1100, "该内容已被删除");
            }
            return b.affected(comment(b, r, r.lng("questionId", 0), 10));
        });
        // workbench/comment/create: a rating in the history of any entity (a question, policy, qa post, conflict...).
        b.on("qa/comment/list", r -> b.listPage(comments(b, r.lng("id", 0)), r, "list"));
        b.on("disaster/comment/list", r -> b.listPage(comments(b, r.lng("id", 0)), r, "list"));
        b.on("workbench/comment/create", r -> b.affected(comment(b, r, r.lng("entityId", 0), r.num("entityCategory", 0))));
        b.on("workbench/traces", r -> b.listPage(traces(b, String.valueOf(r.lng("entityId", 0))), r, "list"));
    }

    private static JsonArray contentTypes(Backend b, long category) {
        JsonArray out = new JsonArray();
        for (JsonObject t : b.where("qaContentTypes", "category", String.valueOf(category))) {
            out.add(b.json("id", t.get("id"), "name", Backend.text(t, "name"), "title", Backend.text(t, "title")));
        }
        return out;
    }

    static String contentTypeName(Backend b, Object id) {
        return Backend.text(b.row("qaContentTypes", String.valueOf(id)), "name");
    }

    /**
     * question/save and quickCreate: without confirm, the user's own questions that say the same come
     * back and nothing is saved; with confirm (or when there are none) the question is saved.
     */
    private static JsonObject saveQuestion(Backend b, Backend.Request r, long groupId) throws Backend.Fail {
        String content = r.need("content").trim();
        if (groupId != 0) {
            JsonObject g = CoreCalls.need(b.row("groups", groupId), "群组不存在");
            if (CoreCalls.member(b, g, r.user) == null) {
                throw new Backend.Fail("你不是该群成员");
            }
        }
        if (r.num("confirm", 1) == 0) {
            List<JsonObject> same = questionBeans(b, r.user, q -> RowHelpers.mine(q, r.user)
                    && (Backend.text(q, "content").contains(content) || content.contains(Backend.text(q, "content"))));
            if (!same.isEmpty()) {
                return b.json("list", RowHelpers.array(same));
            }
        }
        JsonObject q = b.save("questions", RowHelpers.take(b.json("userId", r.user.get("id"), "groupId", groupId,
                "regionId", Backend.number(r.user, "regionId"), "contentType", r.lng("contentType", 0), "content", content,
                "attachment", CallHelpers.attachment(r.body.get("attachments")), "anonymous", r.num("anonymous", 0),
                "priority", r.num("priority", 0), "resolved", 0, "createdAt", CallHelpers.now()), r, "scope"));
        trace(b, Backend.number(q, "id"), 0, r.user, "提出了问题", "", 0, 0);
        JsonObject data = CallHelpers.award(b, r.user, "question");
        data.add("list", new JsonArray());
        return data;
    }

    /** A post row of the table, or status 1100 (the app's "it is gone"). */
    static JsonObject post(Backend b, String table, long id) throws Backend.Fail {
        JsonObject row = b.row(table, id);
        if (row == null) {
            throw new Backend.Fail(1100, "该内容已被删除");
        }
        return row;
    }

    /** The post (question, policy, event, disaster report) a reply or trace belongs to. */
    private static JsonObject owner(Backend b, String id) {
        for (String table : new String[]{"questions", "policies", "events", "disasterReports"}) {
            JsonObject row = b.row(table, id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> questionBeans(Backend b, JsonObject user, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : CallHelpers.rows(b, "questions", q -> CoreCalls.visible(b, q, user) && test.test(q))) {
            out.add(questionBean(b, q, user));
        }
        return out;
    }

    /** QuestionBean */
    private static JsonObject questionBean(Backend b, JsonObject q, JsonObject me) {
        JsonObject author = RowHelpers.user(b, q, "userId");
        boolean anonymous = Backend.number(q, "anonymous") == 1;
        JsonObject group = b.row("groups", Backend.text(q, "groupId"));
        List<JsonObject> replies = CallHelpers.rows(b, "questionReplies", x -> Backend.text(x, "questionId").equals(CoreCalls.id(q))
                && Backend.number(x, "parentId") == 0);
        JsonArray shown = new JsonArray();
        for (int i = replies.size() - 1; i >= 0 && shown.size() < 2; i--) {
            shown.add(questionReplyBean(b, replies.get(i), me));
        }
        JsonObject attachment = q.has("attachment") ? q.getAsJsonObject("attachment") : CallHelpers.attachment(null);
        String name = anonymous ? "匿名用户" : Backend.text(author, "name");
        String icon = anonymous ? "" : Backend.text(author, "icon");
        JsonObject o = b.json("id", q.get("id"), "groupId", Backend.number(q, "groupId"), "groupUserId", Backend.number(group, "userId"),
                "groupName", Backend.text(group, "name"), "title", Backend.text(q, "content"), "content", Backend.text(q, "content"),
                "userId", Backend.number(q, "userId"), "createdAt", Backend.number(q, "createdAt"), "username", name, "userName", name,
                "icon", icon, "userIcon", icon, "attachment", attachment, "attachmentPic", CallHelpers.arr(attachment.get("images")),
                "attachmentMp3", CallHelpers.arr(attachment.get("audio")), "reply", shown, "answerCount", replies.size(),
                "replyCount", replies.size(),
                "replyStatus", replies.stream().anyMatch(x -> RowHelpers.mine(x, me)) ? 1 : 0,
                "replyContent", replies.isEmpty() ? "" : Backend.text(replies.get(replies.size() - 1), "content"),
                "collected", CoreCalls.marked(b, "collections", me, "Question", CoreCalls.id(q)) ? 1 : 0,
                "liked", CoreCalls.marked(b, "likes", me, "Question", CoreCalls.id(q)) ? 1 : 0,
                "likedTotal", RowHelpers.likes(b, "Question", CoreCalls.id(q)), "anonymous", anonymous ? 1 : 0,
                "priority", Backend.number(q, "priority"), "resolved", Backend.number(q, "resolved"),
                "complete", Backend.number(q, "resolved"));
        return o;
    }

    /** Saves a reply (parent 0) to a post and a trace of it. */
    static JsonObject reply(Backend b, Backend.Request r, JsonObject post, int category) throws Backend.Fail {
        JsonObject reply = b.save("questionReplies", b.json("questionId", post.get("id"), "parentId", 0, "userId", r.user.get("id"),
                "receiveUserId", Backend.number(post, "userId"), "content", r.need("content"),
                "attachment", CallHelpers.attachment(r.body.get("attachment")), "adopted", 0, "createdAt", CallHelpers.now()));
        trace(b, Backend.number(post, "id"), category, r.user, "回复了", Backend.text(reply, "content"), 0, 0);
        return reply;
    }

    /** GroupQuestionReplyResult's QuestionReplyBean */
    private static JsonObject questionReplyBean(Backend b, JsonObject x, JsonObject me) {
        JsonObject u = RowHelpers.user(b, x, "userId");
        return b.json("id", x.get("id"), "postUserId", Backend.number(x, "userId"), "postUserName", Backend.text(u, "name"),
                "postUserIcon", Backend.text(u, "icon"), "loginUserId", Backend.number(me, "id"), "content", Backend.text(x, "content"),
                "createdAt", Backend.number(x, "createdAt"), "attachment", x.has("attachment") ? x.get("attachment") : CallHelpers.attachment(null),
                "anonymous", 0, "adopted", Backend.number(x, "adopted"),
                "liked", CoreCalls.marked(b, "likes", me, "QuReply", CoreCalls.id(x)) ? 1 : 0, "likedTotal", RowHelpers.likes(b, "QuReply", CoreCalls.id(x)));
    }

    /** QuestionBeanDetail.ReplyBean of the top replies of a post, oldest first. */
    static List<JsonObject> replyBeans(Backend b, long postId, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : b.where("questionReplies", "questionId", String.valueOf(postId))) {
            if (Backend.number(x, "parentId") == 0) {
                JsonObject o = questionReplyBean(b, x, me);
                o.addProperty("questionId", postId);
                o.addProperty("canDelete", RowHelpers.mine(x, me));
                JsonArray children = new JsonArray();
                for (JsonObject c : b.where("questionReplies", "parentId", CoreCalls.id(x))) {
                    children.add(childBean(b, c, me));
                }
                o.add("children", children);
                o.addProperty("childTotal", children.size());
                out.add(o);
            }
        }
        return out;
    }

    /** QuestionBeanDetail.ReplyBean.ChildrenBean */
    private static JsonObject childBean(Backend b, JsonObject c, JsonObject me) {
        JsonObject u = RowHelpers.user(b, c, "userId");
        return b.json("id", c.get("id"), "questionId", Backend.number(c, "questionId"), "postUserId", Backend.number(c, "userId"),
                "postUserName", Backend.text(u, "name"), "postUserIcon", Backend.text(u, "icon"),
                "receiveUserName", Backend.text(RowHelpers.user(b, c, "receiveUserId"), "name"), "content", Backend.text(c, "content"),
                "canDelete", RowHelpers.mine(c, me));
    }

    /** QuestionBeanDetail of a question, policy, event or disaster report. */
    static JsonObject detail(Backend b, JsonObject post, String category, JsonObject me) {
        JsonObject author = RowHelpers.user(b, post, "userId");
        boolean anonymous = Backend.number(post, "anonymous") == 1;
        List<JsonObject> replies = replyBeans(b, Backend.number(post, "id"), me);
        List<JsonObject> traces = traces(b, CoreCalls.id(post));
        List<JsonObject> comments = comments(b, Backend.number(post, "id"));
        String name = anonymous ? "匿名用户" : Backend.text(author, "name");
        String icon = anonymous ? "" : Backend.text(author, "icon");
        boolean manager = !RowHelpers.mine(post, me) && Backend.number(me, "type") != 0;
        JsonObject o = b.json("id", post.get("id"), "userId", Backend.number(post, "userId"), "username", name, "icon", icon,
                "postUserName", name, "postUserIcon", icon, "content", Backend.text(post, "content"),
                "category", post.has("contentType") ? contentTypeName(b, Backend.text(post, "contentType")) : category,
                "createdAt", Backend.number(post, "createdAt"), "anonymous", anonymous ? 1 : 0,
                "attachment", post.has("attachment") ? post.get("attachment") : CallHelpers.attachment(null),
                "assignable", 0, "assigned", 0, "assignedCount", 0, "replyable", manager ? 1 : 0,
                "commentPermit", RowHelpers.mine(post, me) && !replies.isEmpty() ? 1 : 0, "commentTotal", comments.size(),
                "replyTotal", replies.size(), "replyOffset", 0, "tracesOffset", 0,
                "contactName", Backend.text(post, "contactName"), "contactNumber", Backend.text(post, "contactNumber"),
                "targetName", Backend.text(post, "targetName"), "targetAddr", Backend.text(post, "targetAddr"),
                "targetRegionName", RowHelpers.regionName(b, Backend.text(post, "targetRegionId")),
                "reply", RowHelpers.array(replies), "replies", RowHelpers.array(replies), "traces", RowHelpers.array(traces),
                "comments", RowHelpers.array(comments));
        return o;
    }

    /** Saves a comment with stars on a post and its trace (type 2); answers 1. */
    static int comment(Backend b, Backend.Request r, long entityId, int category) {
        int stars = Math.max(0, Math.min(5, r.num("stars", 0)));
        b.save("comments", b.json("entityId", entityId, "userId", r.user.get("id"), "content", r.str("content") == null ? "" : r.str("content"),
                "stars", stars, "anonymous", r.num("anonymous", 0), "createdAt", CallHelpers.now()));
        trace(b, entityId, category, r.user, "评价了", r.str("content") == null ? "" : r.str("content"), 2, stars);
        return 1;
    }

    /** CommentsBean of an entity, oldest first. */
    static List<JsonObject> comments(Backend b, long entityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : b.where("comments", "entityId", String.valueOf(entityId))) {
            JsonObject u = RowHelpers.user(b, c, "userId");
            boolean anonymous = Backend.number(c, "anonymous") == 1;
            out.add(b.json("content", Backend.text(c, "content"), "icon", anonymous ? "" : Backend.text(u, "icon"),
                    "name", anonymous ? "匿名用户" : Backend.text(u, "name"), "createdAt", Backend.number(c, "createdAt"),
                    "starsDesc", stars(Backend.number(c, "stars"))));
        }
        return out;
    }

    private static String stars(long n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append('★');
        }
        return s.toString();
    }

    /** Adds a step to an entity's history. */
    static void trace(Backend b, long entityId, int category, JsonObject user, String action, String content, int type, int stars) {
        b.save("traces", b.json("entityId", entityId, "entityCategory", category, "userId", user.get("id"), "action", action,
                "content", content, "type", type, "stars", stars, "createdAt", CallHelpers.now()));
    }

    /** QuestionBeanDetail.TracesBean of an entity's history, oldest first. */
    private static List<JsonObject> traces(Backend b, String entityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : b.where("traces", "entityId", entityId)) {
            out.add(traceBean(b, t));
        }
        return out;
    }

    private static JsonObject traceBean(Backend b, JsonObject t) {
        JsonObject u = RowHelpers.user(b, t, "userId");
        return b.json("id", CoreCalls.id(t), "userId", Backend.number(t, "userId"), "name", Backend.text(u, "name"),
                "action", Backend.text(t, "action"), "content", Backend.text(t, "content"), "type", Backend.number(t, "type"),
                "createdAt", Backend.number(t, "createdAt"), "attachment", CallHelpers.attachment(null),
                "extra", b.json("stars", stars(Backend.number(t, "stars")), "revocationAllowed", 0, "assignRecordId", ""));
    }

    // ---- policy advice and custom events ----

    private static void policies(final Backend b) {
        b.on("policy/save", r -> {
            JsonObject p = b.save("policies", b.json("userId", r.user.get("id"), "regionId", Backend.number(r.user, "regionId"),
                    "contentType", r.lng("contentType", 0), "content", r.need("content"),
                    "attachment", CallHelpers.attachment(r.body.get("attachments")), "anonymous", r.num("anonymous", 0),
                    "createdAt", CallHelpers.now()));
            trace(b, Backend.number(p, "id"), 10, r.user, "提交了建议", "", 0, 0);
            return b.affected(1);
        });
        b.on("policy/local", r -> b.listPage(policyBeans(b, r, p -> RowHelpers.under(b, Backend.text(p, "regionId"), Backend.text(r.user, "regionId"))
                || CoreCalls.inRegion(b, p, r.user)), r, "list"));
        b.on("policy/posed", r -> b.listPage(policyBeans(b, r, p -> RowHelpers.mine(p, r.user)), r, "list"));
        b.on("question/findOnePolicy", r -> b.json("object", detail(b, post(b, "policies", r.lng("id", 0)), "Policy", r.user)));
        b.on("question/findOneEvent", r -> b.json("object", detail(b, post(b, "events", r.lng("id", 0)), "Event", r.user)));
        b.on("question/replyPolicy", r -> {
            reply(b, r, post(b, "policies", r.lng("questionId", 0)), 10);
            return b.affected(1);
        });
        b.on("question/replyEvent", r -> {
            reply(b, r, post(b, "events", r.lng("questionId", 0)), 16);
            return b.affected(1);
        });
    }

    /** PolicyAdviceBean of the policies that pass the test and the posted content type / keyword. */
    private static List<JsonObject> policyBeans(Backend b, Backend.Request r, Predicate<JsonObject> test) {
        long type = r.lng("contentType", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : CallHelpers.rows(b, "policies", p -> test.test(p) && (type == 0 || Backend.number(p, "contentType") == type)
                && CallHelpers.matches(p, r.str("keyword"), "content"))) {
            JsonObject u = RowHelpers.user(b, p, "userId");
            boolean anonymous = Backend.number(p, "anonymous") == 1;
            List<JsonObject> replies = replyBeans(b, Backend.number(p, "id"), r.user);
            out.add(b.json("id", p.get("id"), "userId", Backend.number(p, "userId"), "username", anonymous ? "匿名用户" : Backend.text(u, "name"),
                    "icon", anonymous ? "" : Backend.text(u, "icon"), "content", Backend.text(p, "content"),
                    "category", contentTypeName(b, Backend.text(p, "contentType")), "createdAt", Backend.number(p, "createdAt"),
                    "anonymous", anonymous ? 1 : 0, "replyTotal", replies.size(),
                    "newReplyCount", RowHelpers.mine(p, r.user)
                            ? replies.stream().filter(x -> Backend.number(x, "postUserId") != Backend.number(r.user, "id")).count() : 0));
        }
        return out;
    }

    // ---- Baishi board (qa) ----

    private static void baishi(final Backend b) {
        b.on("entry/board", r -> {
            // Type 2: the jobs screen over the 求职 and 招聘 content types; type 3: the list of one content type.
            JsonArray entries = new JsonArray();
            JsonArray jobs = new JsonArray();
            for (JsonElement t : contentTypes(b, 7)) {
                JsonObject type = t.getAsJsonObject();
                String name = Backend.text(type, "name");
                if ("求职".equals(name) || "招聘".equals(name)) {
                    jobs.add(b.json("type", type.get("id"), "name", name));
                } else {
                    entries.add(b.json("name", name, "icon", "", "url", "", "type", 3, "hasNew", false, "newNum", 0,
                            "params", b.json("categoryId", 7, "contentType", type.get("id"), "moduleId", 0)));
                }
            }
            entries.add(b.json("name", "求职招聘", "icon", "", "url", "", "type", 2, "hasNew", false, "newNum", 0,
                    "params", b.json("categoryId", 7, "contentTypes", jobs, "moduleId", 0)));
            return b.json("entries", entries, "list", new JsonArray());
        });
        b.on("qa/create", r -> {
            b.save("qas", b.json("category", r.lng("category", 0), "contentType", r.num("contentType", 0), "content", r.need("content"),
                    "phone", r.str("phone") == null ? Backend.text(r.user, "cellPhone") : r.str("phone"), "anonymous", r.num("anonymous", 0),
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "userId", r.user.get("id"),
                    "regionId", Backend.number(r.user, "regionId"), "readTotal", 0, "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        b.on("qa/list", r -> {
            JsonObject filter = r.body.has("filter") && r.body.get("filter").isJsonObject() ? r.body.getAsJsonObject("filter") : new JsonObject();
            long category = r.lng("category", 0);
            long type = Backend.number(filter, "contentType");
            long author = Backend.number(filter, "userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : CallHelpers.rows(b, "qas", q -> Backend.number(q, "category") == category
                    && (type == 0 || Backend.number(q, "contentType") == type) && (author == 0 || Backend.number(q, "userId") == author)
                    && (author != 0 || RowHelpers.under(b, Backend.text(q, "regionId"), Backend.text(r.user, "regionId")) || CoreCalls.inRegion(b, q, r.user))
                    && CallHelpers.matches(q, r.str("keyword"), "content"))) {
                list.add(qaBean(b, q, r.user));
            }
            return b.listPage(list, r, "list");
        });
        b.on("qa/detail", r -> {
            JsonObject q = post(b, "qas", r.lng("id", 0));
            q.addProperty("readTotal", Backend.number(q, "readTotal") + 1);
            List<JsonObject> replies = qaReplies(b, q, 0, r.user);
            List<JsonObject> comments = comments(b, Backend.number(q, "id"));
            JsonObject data = b.listPage(replies, r, "replies");
            data.addProperty("replyOffset", Backend.number(data, "offset"));
            data.remove("offset");
            data.add("obj", qaBean(b, q, r.user));
            data.addProperty("replyTotal", replies.size());
            data.add("comments", RowHelpers.array(comments));
            data.addProperty("commentTotal", comments.size());
            data.addProperty("commentOffset", 0);
            data.add("traces", RowHelpers.array(traces(b, CoreCalls.id(q))));
            data.addProperty("tracesOffset", 0);
            data.addProperty("commentPermit", RowHelpers.mine(q, r.user) && !replies.isEmpty() ? 1 : 0);
            data.addProperty("replyable", 1);
            return data;
        });
        b.on("qa/reply/list", r -> {
            JsonObject q = post(b, "qas", r.lng("id", 0));
            long poster = r.lng("poster", 0);
            List<JsonObject> replies = qaReplies(b, q, 0, r.user);
            replies.removeIf(x -> poster != 0 && Backend.number(x, "postUserId") != poster);
            JsonObject page = b.listPage(replies, r, "list");
            page.addProperty("total", replies.size());
            return page;
        });
        b.on("qa/reply/create", r -> {
            JsonObject q = post(b, "qas", r.lng("id", 0));
            JsonObject x = b.save("qaReplies", b.json("qaId", q.get("id"), "parentId", 0, "userId", r.user.get("id"),
                    "receiveUserId", Backend.number(q, "userId"), "content", r.need("content"),
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "createdAt", CallHelpers.now()));
            return b.json("obj", qaReplyBean(b, x, r.user));
        });
        b.on("qa/subReply/create", r -> {
            JsonObject parent = b.row("qaReplies", r.lng("id", 0));
            if (parent == null) {
                throw new Backend.Fail(1100, "该回复已被删除");
            }
            JsonObject x = b.save("qaReplies", b.json("qaId", Backend.number(parent, "qaId"), "parentId", parent.get("id"),
                    "userId", r.user.get("id"), "receiveUserId", Backend.number(parent, "userId"), "content", r.need("content"),
                    "createdAt", CallHelpers.now()));
            return b.json("obj", qaReplyBean(b, x, r.user));
        });
        b.on("qa/subReply/list", r -> {
            JsonObject parent = CoreCalls.need(b.row("qaReplies", r.lng("id", 0)), "回复不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.where("qaReplies", "parentId", CoreCalls.id(parent))) {
                list.add(qaReplyBean(b, c, r.user));
            }
            JsonObject page = b.listPage(list, r, "list");
            page.addProperty("total", list.size());
            page.addProperty("descendantTotal", list.size());
            return page;
        });
        b.on("qa/like/toggle", r -> {
            JsonObject q = post(b, "qas", r.lng("id", 0));
            RowHelpers.toggle(b, "likes", r.user, "Qa", Backend.number(q, "id"));
            return b.affected(1);
        });
        b.on("qa/like/list", r -> b.listPage(likerList(b, "Qa", r.lng("id", 0)), r, "list"));
        b.on("residentDiscuss/reply/like/list", r -> b.listPage(likerList(b, "QaReply", r.lng("id", 0)), r, "list"));
    }

    private static List<JsonObject> likerList(Backend b, String category, long id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : likers(b, category, String.valueOf(id))) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** QaBean of a qa post. */
    static JsonObject qaBean(Backend b, JsonObject q, JsonObject me) {
        JsonObject u = RowHelpers.user(b, q, "userId");
        boolean anonymous = Backend.number(q, "anonymous") == 1;
        List<JsonObject> top = CallHelpers.rows(b, "qaReplies", x -> Backend.text(x, "qaId").equals(CoreCalls.id(q)) && Backend.number(x, "parentId") == 0);
        return b.json("id", q.get("id"), "category", Backend.number(q, "category"), "contentType", Backend.number(q, "contentType"),
                "contentTypeDesc", contentTypeName(b, Backend.text(q, "contentType")), "title", Backend.text(q, "content"),
                "content", Backend.text(q, "content"), "cellPhone", Backend.text(q, "phone"), "anonymous", anonymous ? 1 : 0,
                "name", anonymous ? "匿名用户" : Backend.text(u, "name"), "icon", anonymous ? "" : Backend.text(u, "icon"),
                "thirdParty", Backend.text(u, "thirdParty"), "userId", Backend.number(q, "userId"),
                "regionName", RowHelpers.regionName(b, Backend.text(q, "regionId")), "createdAt", Backend.number(q, "createdAt"),
                "readTotal", Backend.number(q, "readTotal"), "likeGiven", CoreCalls.marked(b, "likes", me, "Qa", CoreCalls.id(q)) ? 1 : 0,
                "likeTotal", RowHelpers.likes(b, "Qa", CoreCalls.id(q)), "replyTotal", top.size(), "replyCount", top.size(),
                "descendantTotal", RowHelpers.count(b, "qaReplies", "qaId", CoreCalls.id(q)),
                "replyUnchecked", RowHelpers.mine(q, me) ? top.size() : 0, "resolved", top.isEmpty() ? 0 : 1, "complete", top.isEmpty() ? 0 : 1,
                "canDelete", RowHelpers.mine(q, me), "attachment", q.has("attachment") ? q.get("attachment") : CallHelpers.attachment(null));
    }

    /** QaBean of the replies under a qa post (parent 0: the top ones). */
    static List<JsonObject> qaReplies(Backend b, JsonObject q, long parent, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : b.where("qaReplies", "qaId", CoreCalls.id(q))) {
            if (Backend.number(x, "parentId") == parent) {
                out.add(qaReplyBean(b, x, me));
            }
        }
        return out;
    }

    /** QaBean of a reply, with the replies to it. */
    static JsonObject qaReplyBean(Backend b, JsonObject x, JsonObject me) {
        JsonObject u = RowHelpers.user(b, x, "userId");
        JsonObject o = b.json("id", x.get("id"), "replyId", Backend.number(x, "parentId"), "postUserId", Backend.number(x, "userId"),
                "userId", Backend.number(x, "userId"), "receiveUserId", Backend.number(x, "receiveUserId"),
                "postUserName", Backend.text(u, "name"), "name", Backend.text(u, "name"), "postUserIcon", Backend.text(u, "icon"),
                "icon", Backend.text(u, "icon"), "receiveUserName", Backend.text(RowHelpers.user(b, x, "receiveUserId"), "name"),
                "content", Backend.text(x, "content"), "createdAt", Backend.number(x, "createdAt"),
                "level", Backend.number(x, "parentId") == 0 ? 1 : 2, "canDelete", RowHelpers.mine(x, me),
                "likeGiven", CoreCalls.marked(b, "likes", me, "QaReply", CoreCalls.id(x)) ? 1 : 0, "likeTotal", RowHelpers.likes(b, "QaReply", CoreCalls.id(x)),
                "attachment", x.has("attachment") ? x.get("attachment") : CallHelpers.attachment(null));
        if (Backend.number(x, "parentId") == 0) {
            JsonArray children = new JsonArray();
            for (JsonObject c : b.where("qaReplies", "parentId", CoreCalls.id(x))) {
                children.add(qaReplyBean(b, c, me));
            }
            o.add("children", children);
            o.addProperty("childTotal", children.size());
            o.addProperty("descendantTotal", children.size());
        }
        return o;
    }
}
