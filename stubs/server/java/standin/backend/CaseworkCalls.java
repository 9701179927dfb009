/*
 * Part of the backend stand-in: the governance casework calls: dispute (conflict)
 * cases from filing through mediation, records and solving to the poser's rating; the
 * workstation's assignments (their traces are ContentCalls' table), org tree, departments and member search; public-opinion
 * reports and their replies; notarization; managed notices; and the user's message list.
 *
 * Tables besides CoreCalls': conflicts {userId (poser), clientId, partyUserName (the other party),
 * targetId, targetName (the mediator asked for), content, attachment, status 0 matching / 1
 * matched / 2 solved / 3 rated, majorSolverId, viceSolverId, regionId, createdAt},
 * conflictRecords {conflictId, userId, type, content, attachment}, conflictComments {conflictId,
 * userId, content, stars, solved}, traces (ContentCalls' table: {entityCategory (11 conflict, 16 event, ...),
 * entityId, userId, action, content, type 0 step / 1 assignment / 2 rating, stars}, here also
 * attachment and extra),
 * assignRecords {traceId, userId (who assigned), entityCategory, entityId, title, content,
 * attachment, targets [userId], readBy [userId], remind}, events {userId, content, attachment,
 * status} (what saveEventAssign files), issues {userId, content, attachment, latitude, longitude,
 * location, termId, tag, regionId} with issueReplies {issueId, userId, content}, legalReplies
 * {questionId, userId, content}, notarials (the posted application), notices (managed ones also
 * carry userId, dept, images, targets), messages {userId, type, title, entityId, status 0 / 1
 * read, read}, remindTypes {name}. Departments are the work groups (groups with a
 * code) of an org (region) code.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

final class CaseworkCalls {

    /** The workstation's entity category of a dispute case. */
    static final int CONFLICT = 11;
    /** The workstation's entity category of a custom event (what saveEventAssign files; ContentCalls shows it). */
    static final int EVENT = 16;
    private static final String[] CONFLICT_STATUS = {"匹配中", "已匹配", "待评价", "已完成"};
    /** The tables of the things the workstation assigns (ids are unique across tables). */
    private static final String[] ENTITY_ROWS = {"conflicts", "events", "policies", "questions", "disasterReports", "consultations"};

    private CaseworkCalls() {
    }

    static void register(final Backend b) {
        registerConflicts(b);
        registerWorkbench(b);
        registerPosts(b);
        registerMessages(b);
        if (b.rows("remindTypes").isEmpty()) {
            for (String name : new String[]{"不提醒", "短信提醒"}) {
                b.save("remindTypes", b.json("id", b.rows("remindTypes").size(), "name", name));
            }
        }
    }

    private static JsonObject conflictTarget(Backend b, Object userId) {
        JsonObject u = CallHelpers.user(b, userId);
        return b.json("userId", number(u, "id"), "username", text(u, "name"), "userIcon", text(u, "icon"),
                "cellPhone", text(u, "cellPhone"), "address", text(u, "address"));
    }

    private static JsonObject userMap(Backend b, Object userId, String title) {
        JsonObject u = CallHelpers.user(b, userId);
        return b.json("userId", number(u, "id"), "userName", text(u, "name"), "userIcon", text(u, "icon"), "title", title);
    }

    static boolean principal(Backend b, JsonObject user) {
        return CallHelpers.permitted(b, user, "conflict");
    }

    private static boolean solver(JsonObject c, JsonObject user) {
        return same(text(c, "majorSolverId"), id(user)) || same(text(c, "viceSolverId"), id(user));
    }

    private static boolean party(JsonObject c, JsonObject user) {
        return same(text(c, "userId"), id(user)) || same(text(c, "clientId"), id(user)) || same(text(c, "targetId"), id(user));
    }

    /** Whether the user is asked to mediate the case (the mediator named, or a principal of its region), and may still. */
    private static boolean requested(Backend b, JsonObject c, JsonObject user) {
        boolean asked = same(text(c, "targetId"), id(user))
                || (principal(b, user) && CoreCalls.inRegion(b, c, user))
                || b.where("assignRecords", "entityId", id(c)).stream().anyMatch(a -> number(a, "entityCategory") == CONFLICT
                && containsId(arr(a, "targets"), id(user)));
        boolean open = number(c, "majorSolverId") == 0 || number(c, "viceSolverId") == 0;
        return number(c, "status") < 2 && asked && open && !solver(c, user) && !same(text(c, "userId"), id(user));
    }

    private static void trace(Backend b, int category, Object entityId, JsonObject user, String action, String content,
                              int type, JsonElement attachment, JsonObject extra) {
        b.save("traces", b.json("entityCategory", category, "entityId", Long.parseLong(String.valueOf(entityId)), "userId", user.get("id"),
                "action", action, "content", content == null ? "" : content, "type", type, "stars", number(extra, "stars"),
                "attachment", CallHelpers.attachment(attachment), "extra", extra == null ? new JsonObject() : extra, "createdAt", now()));
    }

    /** ConflictBean as the user sees it. */
    private static JsonObject conflict(Backend b, JsonObject c, JsonObject me) {
        JsonObject poser = CallHelpers.user(b, text(c, "userId"));
        int status = (int) number(c, "status");
        JsonArray solvers = new JsonArray();
        JsonArray matched = new JsonArray();
        if (number(c, "majorSolverId") > 0) {
            solvers.add(userMap(b, text(c, "majorSolverId"), "主调解员"));
        }
        if (number(c, "viceSolverId") > 0) {
            solvers.add(userMap(b, text(c, "viceSolverId"), "协助调解员"));
        }
        for (JsonElement e : solvers) {
            JsonObject s = e.getAsJsonObject();
            matched.add(b.json("userId", number(s, "userId"), "username", text(s, "userName"), "title", text(s, "title"), "icon", text(s, "userIcon")));
        }
        JsonArray userMap = new JsonArray();
        userMap.add(userMap(b, text(c, "userId"), "发起人"));
        userMap.add(userMap(b, text(c, "clientId"), "当事人"));
        userMap.add(userMap(b, text(c, "targetId"), "调解对象"));
        JsonArray process = new JsonArray();
        // The detail screen's three steps: posed, solved, rated; a step not reached yet has no time.
        for (String step : new String[]{"发起调解", "完成调解", "评价了"}) {
            JsonObject t = traces(b, CONFLICT, id(c)).stream().filter(x -> step.equals(text(x, "action"))).findFirst().orElse(null);
            process.add(b.json("name", t == null ? step : text(CallHelpers.user(b, text(t, "userId")), "name") + " " + step,
                    "contentX", text(t, "content"), "stars", number(t, "stars") > 0 ? number(t, "stars") + "星" : "",
                    "time", t == null ? "" : fmt(number(t, "createdAt")), "attachment", CallHelpers.attachment(t == null ? null : t.get("attachment"))));
        }
        JsonArray comments = new JsonArray();
        for (JsonObject x : b.where("conflictComments", "conflictId", id(c))) {
            JsonObject u = CallHelpers.user(b, text(x, "userId"));
            comments.add(b.json("username", text(u, "name"), "icon", text(u, "icon"), "content", text(x, "content"),
                    "createdAt", number(x, "createdAt"), "stars", number(x, "stars"), "solved", number(x, "solved")));
        }
        List<JsonObject> records = rows(b, "assignRecords", a -> number(a, "entityCategory") == CONFLICT && same(text(a, "entityId"), id(c)));
        boolean isSolver = solver(c, me);
        return b.json("id", c.get("id"), "userId", number(c, "userId"), "username", text(poser, "name"), "icon", text(poser, "icon"),
                "content", text(c, "content"), "createdAt", number(c, "createdAt"), "status", status,
                "statusDesc", status >= 0 && status < CONFLICT_STATUS.length ? CONFLICT_STATUS[status] : "",
                "respondStatus", requested(b, c, me) ? "requested" : isSolver ? "responded" : "",
                "assignable", isSolver && status < 2 ? 1 : 0, "assigned", records.isEmpty() ? 0 : 1, "assignedCount", records.size(),
                "majorSolverId", number(c, "majorSolverId"), "majorSolverName", text(CallHelpers.user(b, text(c, "majorSolverId")), "name"),
                "majorSolverIcon", text(CallHelpers.user(b, text(c, "majorSolverId")), "icon"),
                "majorResponded", number(c, "majorSolverId") > 0 ? 1 : 0, "viceSolverId", number(c, "viceSolverId"),
                "viceResponded", number(c, "viceSolverId") > 0 ? 1 : 0, "attachment", CallHelpers.attachment(c.get("attachment")),
                "client", conflictTarget(b, text(c, "clientId")), "target", conflictTarget(b, text(c, "targetId")),
                "matched", matched, "solvers", solvers, "userMap", userMap, "relations", new JsonArray(), "process", process,
                "comments", comments);
    }

    private static List<JsonObject> traces(Backend b, int category, String entityId) {
        return rows(b, "traces", t -> number(t, "entityCategory") == category && same(text(t, "entityId"), entityId));
    }

    private static JsonObject visibleConflict(Backend b, Backend.Request r) throws Backend.Fail {
        JsonObject c = live(b.row("conflicts", r.lng("conflictId", 0)), "该调解已被删除");
        if (!party(c, r.user) && !solver(c, r.user) && !requested(b, c, r.user)
                && !(principal(b, r.user) && CoreCalls.inRegion(b, c, r.user))) {
            throw new Backend.Fail("无权查看该调解");
        }
        return c;
    }

    private static JsonObject conflictList(Backend b, Backend.Request r, List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows) {
            list.add(conflict(b, c, r.user));
        }
        JsonObject out = b.listPage(list, r, "list");
        out.addProperty("responsible", principal(b, r.user) ? 1 : 0);
        out.addProperty("ts", fmt(now()));
        return out;
    }

    private static void registerConflicts(final Backend b) {
        b.on("conflict/search/target", r -> {
            List<JsonObject> list = new ArrayList<>();
            String keyword = r.str("keyword");
            for (JsonObject u : new ArrayList<>(b.rows("users"))) {
                if (!same(id(u), me(r)) && keyword != null && !keyword.trim().isEmpty() && matches(u, keyword, "name", "cellPhone")) {
                    list.add(conflictTarget(b, id(u)));
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("conflict/pose", r -> pose(b, r));
        b.on("v2/conflict/post", r -> pose(b, r));
        b.on("v2/conflict/conflictPrincipal", r -> b.json("affected", 1, "conflictPrincipal", principal(b, r.user) ? 1 : 0));
        // v2/conflict/list: type 0 the cases the user is party to, type 1 the ones the user mediates or is asked to.
        b.on("v2/conflict/list", r -> {
            int type = r.num("type", 0);
            return conflictList(b, r, rows(b, "conflicts", c -> (type == 0 ? party(c, r.user) : solver(c, r.user) || requested(b, c, r.user))
                    && matches(c, r.str("keyword"), "content", "partyUserName", "targetName")));
        });
        // console/conflictList: the cases of an org (region code) for the workstation, by dates and keyword; type 0 open, 1 closed.
        b.on("console/conflictList", r -> {
            long from = CallHelpers.time(r.str("startDate"));
            long to = CallHelpers.time(r.str("endDate"));
            int type = r.num("type", -1);
            return conflictList(b, r, rows(b, "conflicts", c -> inCode(b, c, r.str("code"), r.user)
                    && (type < 0 || (type == 0) == (number(c, "status") < 2))
                    && (from == 0 || number(c, "createdAt") >= from) && (to == 0 || number(c, "createdAt") < to + 24 * 3600 * 1000L)
                    && matches(c, r.str("keyword"), "content", "partyUserName", "targetName")));
        });
        b.on("conflict/posed", r -> conflictList(b, r, b.where("conflicts", "userId", me(r))));
        b.on("conflict/received", r -> conflictList(b, r, rows(b, "conflicts", c -> !same(text(c, "userId"), me(r))
                && (party(c, r.user) || solver(c, r.user) || requested(b, c, r.user)))));
        b.on("conflict/pending", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : rows(b, "conflicts", c -> requested(b, c, r.user))) {
                JsonObject u = CallHelpers.user(b, text(c, "userId"));
                list.add(b.json("id", c.get("id"), "username", text(u, "name"), "icon", text(u, "icon"), "content", text(c, "content"),
                        "createdAt", number(c, "createdAt"), "targetName", text(c, "targetName"),
                        "attachment", CallHelpers.attachment(c.get("attachment")),
                        "client", b.json("username", text(c, "partyUserName"))));
            }
            return b.listPage(list, r, "list");
        });
        b.on("conflict/findOne", r -> b.json("object", conflict(b, visibleConflict(b, r), r.user)));
        b.on("v2/conflict/findOne", r -> b.json("object", conflict(b, visibleConflict(b, r), r.user)));
        b.on("conflict/respond", r -> {
            JsonObject c = live(b.row("conflicts", r.lng("conflictId", 0)), "该调解已被删除");
            if (!requested(b, c, r.user)) {
                throw new Backend.Fail(solver(c, r.user) ? "你已响应该调解" : "该调解无需你响应");
            }
            if (number(c, "majorSolverId") == 0) {
                c.add("majorSolverId", r.user.get("id"));
            } else {
                c.add("viceSolverId", r.user.get("id"));
            }
            c.addProperty("status", Math.max(1, number(c, "status")));
            trace(b, CONFLICT, id(c), r.user, "响应调解", "", 0, null, null);
            return b.affected(1);
        });
        b.on("v2/conflict/postRecord", r -> {
            JsonObject c = visibleConflict(b, r);
            if (!solver(c, r.user) && !party(c, r.user)) {
                throw new Backend.Fail("只有调解参与人可以记录");
            }
            b.save("conflictRecords", b.json("conflictId", c.get("id"), "userId", r.user.get("id"), "type", solver(c, r.user) ? 1 : 0,
                    "content", r.need("content"), "attachment", CallHelpers.attachment(r.body.get("attachment")), "createdAt", now()));
            trace(b, CONFLICT, id(c), r.user, "添加调解记录", r.str("content"), 0, r.body.get("attachment"), null);
            return b.affected(1);
        });
        b.on("v2/conflict/getConflictRecord", r -> {
            JsonObject c = visibleConflict(b, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : b.where("conflictRecords", "conflictId", id(c))) {
                JsonObject u = CallHelpers.user(b, text(x, "userId"));
                JsonArray attachment = new JsonArray();
                for (JsonElement e : CallHelpers.images(x)) {
                    attachment.add(b.json("url", text(e.getAsJsonObject(), "url")));
                }
                list.add(b.json("id", x.get("id"), "type", number(x, "type"), "userId", number(x, "userId"), "userName", text(u, "name"),
                        "userIcon", text(u, "icon"), "content", text(x, "content"), "createdAt", fmt(number(x, "createdAt")),
                        "attachment", attachment));
            }
            return b.listPage(list, r, "list");
        });
        b.on("v2/conflict/getConflictPath", r -> {
            JsonObject c = visibleConflict(b, r);
            JsonArray relations = new JsonArray();
            relations.add("发起人：" + text(CallHelpers.user(b, text(c, "userId")), "name"));
            relations.add("当事人：" + text(c, "partyUserName"));
            relations.add("调解对象：" + text(c, "targetName"));
            JsonArray solvers = conflict(b, c, r.user).getAsJsonArray("solvers");
            List<JsonObject> list = new ArrayList<>();
            list.add(b.json("vice", number(c, "viceSolverId") > 0 ? 1 : 0, "majorSolverId", number(c, "majorSolverId"),
                    "viceSolverId", number(c, "viceSolverId"), "relationDescList", relations, "userMap", solvers));
            return b.listPage(list, r, "list");
        });
        b.on("v2/conflict/solve/add", r -> {
            JsonObject c = live(b.row("conflicts", r.lng("conflictId", 0)), "该调解已被删除");
            if (!solver(c, r.user)) {
                throw new Backend.Fail("只有调解员可以完成调解");
            }
            if (number(c, "status") >= 2) {
                throw new Backend.Fail("该调解已完成");
            }
            c.addProperty("status", 2);
            c.addProperty("solvedAt", now());
            c.addProperty("solution", r.str("content") == null ? "" : r.str("content"));
            trace(b, CONFLICT, id(c), r.user, "完成调解", r.str("content"), 0, r.body.get("attachment"), null);
            return b.affected(1);
        });
        b.on("conflict/comment/add", r -> comment(b, r, r.num("solved", 1)));
        b.on("v2/conflict/comment/add", r -> comment(b, r, 1));
    }

    private static JsonObject pose(Backend b, Backend.Request r) throws Backend.Fail {
        JsonObject target = CallHelpers.user(b, r.lng("targetId", 0));
        if (target == null) {
            throw new Backend.Fail("请选择调解对象");
        }
        if (same(id(target), me(r))) {
            throw new Backend.Fail("调解对象不能是自己");
        }
        JsonObject client = CallHelpers.user(b, r.lng("clientId", 0));
        JsonObject c = b.save("conflicts", b.json("userId", r.user.get("id"), "clientId", r.lng("clientId", 0),
                "partyUserName", r.str("partyUserName") != null ? r.str("partyUserName") : text(client, "name"),
                "targetId", target.get("id"), "targetName", r.str("targetName") != null ? r.str("targetName") : text(target, "name"),
                "content", r.need("content"), "attachment", CallHelpers.attachment(r.body.get("attachment")), "status", 0,
                "majorSolverId", 0, "viceSolverId", 0, "regionId", number(r.user, "regionId"), "createdAt", now()));
        trace(b, CONFLICT, id(c), r.user, "发起调解", text(c, "content"), 0, r.body.get("attachment"), null);
        return b.affected(1);
    }

    private static JsonObject comment(Backend b, Backend.Request r, int solved) throws Backend.Fail {
        JsonObject c = live(b.row("conflicts", r.lng("conflictId", 0)), "该调解已被删除");
        if (!same(text(c, "userId"), me(r)) && !same(text(c, "clientId"), me(r))) {
            throw new Backend.Fail("只有当事人可以评价");
        }
        int stars = Math.max(0, Math.min(5, r.num("stars", 0)));
        b.save("conflictComments", b.json("conflictId", c.get("id"), "userId", r.user.get("id"),
                "content", r.str("content") == null ? "" : r.str("content"), "stars", stars, "solved", solved, "createdAt", now()));
        if (solved == 1 && number(c, "status") == 2) {
            c.addProperty("status", 3);
        }
        trace(b, CONFLICT, id(c), r.user, "评价了", r.str("content"), 2, null, b.json("stars", stars));
        return b.affected(1);
    }

    /** Whether a row lies in the org (region) with that code; none: the user's region. */
    private static boolean inCode(Backend b, JsonObject row, String code, JsonObject user) {
        if (code == null || code.isEmpty()) {
            return CoreCalls.inRegion(b, row, user) || same(text(row, "userId"), id(user));
        }
        JsonObject region = b.find("regions", "code", code);
        String regionId = text(row, "regionId");
        if (regionId.isEmpty() || "0".equals(regionId)) {
            regionId = text(CallHelpers.user(b, text(row, "userId")), "regionId");
        }
        return region != null && CoreCalls.path(b, regionId).stream().anyMatch(x -> same(id(x), id(region)));
    }

    // ---- workstation ----

    /** MemberBean */
    private static JsonObject member(Backend b, JsonObject u, JsonObject group) {
        return b.json("id", u.get("id"), "userId", u.get("id"), "icon", text(u, "icon"), "name", text(u, "name"),
                "post", text(u, "position"), "departmentName", text(group, "name"), "departmentId", number(group, "id"),
                "groupId", number(group, "id"), "regionStr", CallHelpers.regionName(b, u), "cellPhone", text(u, "cellPhone"),
                "owner", group != null && same(text(group, "userId"), id(u)) ? 1 : 0, "capable", number(u, "capable"),
                "type", number(u, "type"), "realName", text(u, "realName"), "certified", number(u, "certified"),
                "thirdParty", text(u, "thirdParty"), "selected", false);
    }

    private static List<JsonObject> members(Backend b, JsonObject group, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        if (group != null) {
            for (JsonObject m : b.where("groupMembers", "groupId", id(group))) {
                JsonObject u = CallHelpers.user(b, text(m, "userId"));
                if (u != null && matches(u, keyword, "name", "cellPhone")) {
                    out.add(member(b, u, group));
                }
            }
        }
        return out;
    }

    private static JsonObject org(Backend b, JsonObject region, int depth) {
        JsonArray children = new JsonArray();
        if (depth < 20) {
            for (JsonObject c : b.where("regions", "parentId", id(region))) {
                children.add(org(b, c, depth + 1));
            }
        }
        return b.json("id", region.get("id"), "parentId", number(region, "parentId"), "name", text(region, "name"),
                "code", text(region, "code"), "level", number(region, "tier"), "children", children, "hasChild", children.size() > 0);
    }

    private static List<Long> targets(JsonElement userData) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : arr(userData)) {
            JsonObject m = e.getAsJsonObject();
            long id = number(m, "userId") > 0 ? number(m, "userId") : number(m, "id");
            if (id > 0 && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /** Assigns an entity to the people posted: a trace (type 1) and the assignRecords row revoke works on. */
    private static JsonObject assign(Backend b, Backend.Request r, int category, long entityId, String title) throws Backend.Fail {
        List<Long> to = targets(r.body.get("userData"));
        to.remove(Long.valueOf(me(r)));
        if (to.isEmpty()) {
            throw new Backend.Fail("请先选择转交对象");
        }
        JsonArray users = new JsonArray();
        for (Long id : to) {
            users.add(b.json("name", text(CallHelpers.user(b, id), "name")));
        }
        JsonArray targets = new JsonArray();
        targets.add(b.json("region", CallHelpers.regionName(b, r.user), "users", users));
        long traceId = b.nextId();
        JsonObject record = b.save("assignRecords", b.json("traceId", traceId, "userId", r.user.get("id"), "entityCategory", category,
                "entityId", entityId, "title", title, "content", r.str("assignContent") == null ? "" : r.str("assignContent"),
                "attachment", CallHelpers.attachment(r.body.get("assignAttachment")), "targets", b.gson.toJsonTree(to),
                "readBy", new JsonArray(), "remind", r.num("remind", 0), "createdAt", now()));
        JsonObject trace = b.json("id", traceId, "entityCategory", category, "entityId", entityId, "userId", r.user.get("id"),
                "action", "转交", "content", text(record, "content"), "type", 1, "attachment", record.get("attachment"),
                "extra", b.json("assignRecordId", id(record), "targets", targets), "createdAt", now());
        b.save("traces", trace);
        return b.affected(1);
    }

    private static void registerWorkbench(final Backend b) {
        // The org (region) tree: whom to assign to, and the region a new work group belongs to.
        for (String path : new String[]{"workbench/assign/regions", "workbench/group/regions"}) {
            b.on(path, r -> {
                JsonArray list = new JsonArray();
                for (JsonObject root : rows(b, "regions", x -> number(x, "parentId") == 0)) {
                    list.add(org(b, root, 0));
                }
                return b.json("list", list);
            });
        }
        // workbench/departments: the work groups of the org (region) posted, or of the user's region.
        b.on("workbench/departments", r -> {
            JsonObject region = b.row("regions", r.lng("regionId", 0) > 0 ? String.valueOf(r.lng("regionId", 0)) : text(r.user, "regionId"));
            String code = text(region, "code");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : new ArrayList<>(b.rows("groups"))) {
                if (!code.isEmpty() && code.equals(text(g, "code"))) {
                    list.add(b.json("id", g.get("id"), "icon", text(g, "icon"), "name", text(g, "name"), "code", text(g, "code")));
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("workbench/member/departments", r -> b.listPage(members(b, b.row("groups", r.lng("id", 0)), null), r, "list"));
        b.on("workbench/member/workGroup", r -> b.listPage(members(b, b.row("groups", r.lng("id", 0)), null), r, "list"));
        // workbench/member/search: people (searchType 0) by keyword, within a department / work group / org code.
        b.on("workbench/member/search", r -> {
            List<JsonObject> list = new ArrayList<>();
            if (r.num("searchType", 0) != 1) {
                long groupId = r.lng("departmentId", 0) > 0 ? r.lng("departmentId", 0) : r.lng("groupId", 0);
                if (groupId > 0) {
                    list = members(b, b.row("groups", groupId), r.str("keyword"));
                } else {
                    JsonObject region = r.str("code") == null || r.str("code").isEmpty() ? null : b.find("regions", "code", r.str("code"));
                    for (JsonObject u : new ArrayList<>(b.rows("users"))) {
                        if (matches(u, r.str("keyword"), "name", "cellPhone")
                                && (region == null || CallHelpers.under(b, u, number(region, "id")))) {
                            list.add(member(b, u, null));
                        }
                    }
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("workbench/getRemindType", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : new ArrayList<>(b.rows("remindTypes"))) {
                list.add(b.json("id", number(t, "id"), "name", text(t, "name"), "title", text(t, "name")));
            }
            return b.json("contentTypes", list, "list", list);
        });
        b.on("workbench/assign", r -> {
            int category = r.num("entityCategory", 0);
            long entityId = r.lng("entityId", 0);
            JsonObject entity = null;
            for (String table : ENTITY_ROWS) {
                entity = entity != null ? entity : b.row(table, entityId);
            }
            live(entity, "该内容已被删除");
            if (category == CONFLICT && !solver(entity, r.user)) {
                throw new Backend.Fail("只有调解员可以转交");
            }
            return assign(b, r, category, entityId, text(entity, "title").isEmpty() ? text(entity, "content") : text(entity, "title"));
        });
        b.on("workbench/saveEventAssign", r -> {
            String content = r.need("content");
            JsonObject event = b.save("events", b.json("userId", r.user.get("id"), "content", content,
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "status", "UNPROCESSED",
                    "regionId", number(r.user, "regionId"), "createdAt", now()));
            trace(b, EVENT, id(event), r.user, "上报事件", content, 0, r.body.get("attachment"), null);
            return assign(b, r, EVENT, number(event, "id"), content);
        });
        // workbench/assignRecord: recordType 0 what was assigned to the user, 1 what the user assigned.
        b.on("workbench/assignRecord", r -> {
            int recordType = r.num("recordType", 0);
            int category = r.num("entityCategory", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : new ArrayList<>(b.rows("assignRecords"))) {
                boolean mine = recordType == 1 ? same(text(a, "userId"), me(r)) : containsId(arr(a, "targets"), me(r));
                if (mine && (category == 0 || number(a, "entityCategory") == category) && matches(a, r.str("keyword"), "title", "content")) {
                    JsonObject u = CallHelpers.user(b, text(a, "userId"));
                    JsonObject event = number(a, "entityCategory") == EVENT ? b.row("events", text(a, "entityId")) : null;
                    list.add(b.json("id", a.get("id"), "userId", number(a, "userId"), "title", text(a, "title"),
                            "content", text(a, "content"), "icon", text(u, "icon"), "assignCreatedAt", number(a, "createdAt"),
                            "status", event != null ? text(event, "status") : "UNPROCESSED", "name", text(u, "name"),
                            "isRead", containsId(arr(a, "readBy"), me(r)) ? 1 : 0, "entityCategory", number(a, "entityCategory"),
                            "entityId", number(a, "entityId"), "createdAt", number(a, "createdAt"),
                            "attachment", CallHelpers.attachment(a.get("attachment"))));
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("workbench/saveRead", r -> {
            JsonObject a = live(b.row("assignRecords", r.lng("recordId", 0)), "该指派已撤回");
            if (!containsId(arr(a, "targets"), me(r))) {
                throw new Backend.Fail("该指派不是给你的");
            }
            JsonArray read = arr(a, "readBy");
            if (containsId(read, me(r))) {
                return b.affected(0);
            }
            read.add(r.user.get("id"));
            a.add("readBy", read);
            return b.affected(1);
        });
        // console/questionList: the questions of an org (region code) for the workstation.
        b.on("console/questionList", r -> {
            long from = CallHelpers.time(r.str("startDate"));
            long to = CallHelpers.time(r.str("endDate"));
            int category = r.num("category", 0);
            int type = r.num("type", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : rows(b, "questions", q -> inCode(b, q, r.str("code"), r.user)
                    && (category == 0 || !q.has("category") || number(q, "category") == category)
                    && (type == 0 || !q.has("type") || number(q, "type") == type)
                    && (from == 0 || number(q, "createdAt") >= from) && (to == 0 || number(q, "createdAt") < to + 24 * 3600 * 1000L)
                    && matches(q, r.str("keyword"), "title", "content"))) {
                JsonObject u = CallHelpers.user(b, text(q, "userId"));
                boolean anonymous = number(q, "anonymous") == 1;
                int replies = b.where("questionReplies", "questionId", id(q)).size();
                list.add(b.json("id", q.get("id"), "groupId", number(q, "groupId"), "title", text(q, "title"), "content", text(q, "content"),
                        "userId", number(q, "userId"), "createdAt", number(q, "createdAt"),
                        "username", anonymous ? "匿名" : text(u, "name"), "userName", anonymous ? "匿名" : text(u, "name"),
                        "icon", anonymous ? "" : text(u, "icon"), "userIcon", anonymous ? "" : text(u, "icon"),
                        "attachment", CallHelpers.attachment(q.get("attachment")), "attachmentPic", CallHelpers.images(q),
                        "attachmentMp3", CallHelpers.audio(q), "answerCount", replies, "replyCount", replies,
                        "replyStatus", replies > 0 ? 1 : 0, "anonymous", number(q, "anonymous"), "priority", number(q, "priority")));
            }
            JsonObject out = b.listPage(list, r, "list");
            out.addProperty("ts", fmt(now()));
            return out;
        });
    }

    private static boolean containsId(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.isJsonPrimitive() && same(e.getAsString(), id)) {
                return true;
            }
        }
        return false;
    }

    // ---- reports, notarization, notices ----

    private static void registerPosts(final Backend b) {
        b.on("issue/save", r -> {
            JsonObject tag = b.row("momentTags", r.num("termId", 0));
            b.save("issues", b.json("userId", r.user.get("id"), "content", r.need("content"),
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "latitude", r.str("latitude") == null ? "" : r.str("latitude"),
                    "longitude", r.str("longitude") == null ? "" : r.str("longitude"), "location", r.str("location") == null ? "" : r.str("location"),
                    "termId", r.num("termId", 0), "tag", text(tag, "name"), "regionId", number(r.user, "regionId"), "createdAt", now()));
            return b.affected(1);
        });
        b.on("issue/save/comment", r -> {
            JsonObject issue = live(b.row("issues", r.lng("issueId", 0)), "该民情已被删除");
            b.save("issueReplies", b.json("issueId", issue.get("id"), "userId", r.user.get("id"), "content", r.need("content"), "createdAt", now()));
            return b.affected(1);
        });
        b.on("legal/questionReplySave", r -> {
            long questionId = r.lng("questionId", 0);
            if (questionId <= 0) {
                throw new Backend.Fail("questionId is required");
            }
            b.save("legalReplies", b.json("questionId", questionId, "userId", r.user.get("id"), "content", r.need("content"), "createdAt", now()));
            return b.affected(1);
        });
        b.on("legal/save/notarial", r -> {
            JsonObject n = r.body.deepCopy();
            n.remove("sessionId");
            n.remove("id");
            for (String f : new String[]{"name", "number", "phone"}) {
                if (text(n, f).trim().isEmpty()) {
                    throw new Backend.Fail(f + " is required");
                }
            }
            n.add("attachments", CallHelpers.list(n.get("attachments")));
            n.add("userId", r.user.get("id"));
            n.addProperty("status", 0);
            n.addProperty("createdAt", now());
            b.save("notarials", n);
            return b.affected(1);
        });
        b.on("info/mgmt/notice/create", r -> {
            if (!CallHelpers.permitted(b, r.user, "notice")) {
                throw new Backend.Fail("你没有管理权限");
            }
            Set<String> people = CallHelpers.people(b, r);
            if (people.isEmpty()) {
                throw new Backend.Fail("请选择通知对象");
            }
            JsonArray images = CallHelpers.list(r.body.get("images"));
            String content = r.str("content") == null ? "" : r.str("content");
            JsonObject notice = b.save("notices", b.json("userId", r.user.get("id"), "title", r.need("title"), "content", content,
                    "brief", content.length() > 60 ? content.substring(0, 60) : content, "dept", r.str("dept") == null ? "" : r.str("dept"),
                    "images", images, "thumbs", CallHelpers.urls(images), "targets", b.gson.toJsonTree(people),
                    "regionId", number(r.user, "regionId"), "readCount", 0, "createdAt", now()));
            for (String userId : people) {
                CallHelpers.message(b, userId, 1, "新通知：" + text(notice, "title"), id(notice));
            }
            return b.affected(1);
        });
        b.on("info/mgmt/notice/index", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : b.where("notices", "userId", me(r))) {
                JsonObject author = CallHelpers.user(b, text(n, "userId"));
                list.add(b.json("id", n.get("id"), "title", text(n, "title"), "brief", text(n, "brief"),
                        "source", text(n, "dept").isEmpty() ? text(author, "name") : text(n, "dept"),
                        "region", CallHelpers.regionName(b, author), "createdAt", number(n, "createdAt"), "display", 1,
                        "isTop", number(n, "isTop"), "publishType", 0, "readCount", number(n, "readCount"),
                        "thumbs", arr(n, "thumbs"), "tag", b.json("name", "通知")));
            }
            return b.listPage(list, r, "notices");
        });
    }

    // ---- messages ----

    private static final String[] ENTITY_TABLES = {"", "notices", "tasks", "clues", "rescues", "policeAlarms"};

    private static void registerMessages(final Backend b) {
        b.on("message/messages", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : b.where("messages", "userId", me(r))) {
                int type = (int) number(m, "type");
                String table = type > 0 && type < ENTITY_TABLES.length ? ENTITY_TABLES[type] : "";
                boolean gone = table.isEmpty() || b.row(table, text(m, "entityId")) == null;
                list.add(b.json("id", m.get("id"), "type", type, "title", text(m, "title"), "createdAt", fmt(number(m, "createdAt")),
                        "entityId", number(m, "entityId"), "entityDel", gone ? 1 : 0, "status", number(m, "status")));
            }
            return b.listPage(list, r, "list");
        });
        b.on("message/update", r -> {
            JsonObject m = live(b.row("messages", r.lng("id", 0)), "消息不存在");
            if (!same(text(m, "userId"), me(r))) {
                throw new Backend.Fail("消息不存在");
            }
            int changed = number(m, "status") == 1 ? 0 : 1;
            m.addProperty("status", 1);
            m.addProperty("read", 1);
            return b.affected(changed);
        });
        b.on("message/remove", r -> {
            JsonObject m = live(b.row("messages", r.lng("id", 0)), "消息不存在");
            if (!same(text(m, "userId"), me(r))) {
                throw new Backend.Fail("消息不存在");
            }
            b.delete("messages", "id", id(m));
            return b.affected(1);
        });
        b.on("message/removeAll", r -> {
            int n = b.where("messages", "userId", me(r)).size();
            b.delete("messages", "userId", me(r));
            return b.affected(n);
        });
    }
}
