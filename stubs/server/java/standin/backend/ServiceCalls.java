/*
 * Part of the backend stand-in: the community services calls: the Hometown tab
 * (entries, village moments' overview, organisation, cadres, legal advisers, self-governance, village
 * brief and picture), civil affairs (entry, departments, policy consultation and its replies),
 * psychological counselling (entry, counsellors, appointments, replies, comments), disaster reports
 * (entry, regions, reports, replies, comments), surveys (lists, questions, submit, history), the
 * resident registry and products / payment QR codes (biz/product/list is GroupCalls').
 *
 * Fixed lists added here when empty: infoModules {feature, name} (the article modules of the
 * hometown, civil, disaster and psychology screens; articles are ContentCalls' infos with a moduleId),
 * entries {feature, place, name, type, module, categoryId, withOrgs} (the tiles of those screens),
 * institutions {categoryId, type, name, phone, leader, addr, latitude, longitude, regionId},
 * consultants {userId, name, icon, brief, title, speciality, tags}, appointmentTypes {kind, name},
 * foundationTypes {module, name}. Other tables: cadres {regionId, type, orgId, name, job, phone,
 * icon, duties, opened}, organizations {regionId, name, brief}, legalAdvisers {userId, brief},
 * villages {regionId, brief, image} (what the village's managers set), consultations {userId,
 * regionId, contentType, content, anonymous, attachment, createdAt} and their replies
 * consultationReplies {consultationId, userId, content, attachment, createdAt}, appointments {userId,
 * consultantId, title, contentType, serviceType, content, appointedAt, attachment, createdAt} and
 * appointmentReplies, comments (ContentCalls', plus consultantId), disasterReports {userId, regionId,
 * targetRegionId, targetName, targetAddr, contactName, contactNumber, content, attachment,
 * createdAt} (their replies, comments and traces are ContentCalls'), surveys (CoreCalls' table; a survey's
 * "questions" [{id, title, type, options}] or else its options as one question), surveyAnswers
 * {userId, surveyId, questions, createdAt} (a vote's answer also as GroupCalls' surveyVotes), residents {userId, residentType, the posted fields,
 * createdAt, updatedAt}, residentInvites, products {userId, name, price, content, attachments,
 * clicks, createdAt}, payments {userId, type, img, url}.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class ServiceCalls {

    private static final String[] BASICS = {"name", "usedName", "identityNumber", "telePhone", "gender", "genderStr", "ethnicity",
            "birthday", "educationLevel", "marriage", "politicalStatus", "religion", "personnelCategory", "identityCategory", "nativePlace",
            "categoryEmployment", "career", "workingUnit", "residentStatus", "householdProperty", "householdCategory", "relHouseholder",
            "consistent", "householdAddress", "householdRegistration", "residentAddress", "detailAddress", "householdNumber",
            "addressNumber", "bodyShape", "faceShape"};
    private static final String[] FLOW = {"cardType", "intoCause", "residentDate", "dateRegistration", "cardNumber", "residenceType", "dueDate"};
    private static final String[] LEFT_BEHIND = {"health", "annualIncome", "appeal", "thoseType", "mainStaffAddress", "thoseRelationship",
            "mainStaffName", "help", "householdIncome", "mainStaffNumber", "mainStaffHealth", "mainStaffPhone"};

    private ServiceCalls() {
    }

    static void register(final Backend b) {
        seed(b);
        hometown(b);
        civil(b);
        psychology(b);
        disaster(b);
        surveys(b);
        residents(b);
        products(b);
    }

    private static void seed(Backend b) {
        if (b.rows("infoModules").isEmpty()) {
            String[][] modules = {{"hometown", "村务公开"}, {"hometown", "党务公开"}, {"hometown", "村规民约"}, {"hometown", "道德模范"},
                    {"hometown", "法律服务"}, {"civil", "政策法规"}, {"civil", "婚姻登记"}, {"civil", "办事指南"},
                    {"disaster", "灾情资讯"}, {"psychology", "心理知识"}};
            for (String[] m : modules) {
                b.save("infoModules", b.json("feature", m[0], "name", m[1], "icon", ""));
            }
        }
        if (b.rows("entries").isEmpty()) {
            Object[][] entries = {{"hometown", "top", "组织机构", 1, "", 0, 0}, {"hometown", "top", "村规民约", 4, "村规民约", 0, 0},
                    {"hometown", "bottom", "村务自治", 4, "村务公开", 0, 1}, {"hometown", "bottom", "道德模范", 5, "道德模范", 0, 0},
                    {"hometown", "bottom", "法律顾问", 6, "法律服务", 0, 0}, {"hometown", "bottom", "问卷调查", 7, "", 0, 0},
                    {"hometown", "bottom", "组织机构", 1, "", 0, 0},
                    {"civil", "top", "政策咨询", 1, "", 0, 0}, {"civil", "top", "婚姻登记", 2, "婚姻登记", 0, 0},
                    {"civil", "top", "民政部门", 3, "", 0, 0}, {"civil", "top", "养老机构", 6, "", 1, 0}, {"civil", "top", "三留守关爱", 7, "", 0, 0}};
            for (Object[] e : entries) {
                b.save("entries", b.json("feature", e[0], "place", e[1], "name", e[2], "icon", "", "type", e[3], "module", e[4],
                        "categoryId", e[5], "withOrgs", e[6]));
            }
        }
        RowHelpers.seed(b, "institutions",
                b.json("categoryId", 0, "type", 1, "name", "民政局", "icon", "", "phone", "", "leader", "", "addr", "", "url", "",
                        "latitude", 0, "longitude", 0, "regionId", 0),
                b.json("categoryId", 1, "type", 2, "name", "敬老院", "icon", "", "phone", "", "leader", "", "addr", "", "url", "",
                        "latitude", 0, "longitude", 0, "regionId", 0));
        RowHelpers.seed(b, "consultants",
                b.json("userId", 0, "name", "心理咨询师一", "icon", "", "brief", "国家二级心理咨询师", "title", "心理咨询师", "speciality", "情绪困扰",
                        "tags", new JsonArray()),
                b.json("userId", 0, "name", "心理咨询师二", "icon", "", "brief", "家庭治疗方向", "title", "心理咨询师", "speciality", "家庭关系",
                        "tags", new JsonArray()));
        RowHelpers.seed(b, "appointmentTypes",
                b.json("kind", "psychologyService", "name", "线上咨询"), b.json("kind", "psychologyService", "name", "线下面谈"),
                b.json("kind", "psychologyContent", "name", "情绪困扰"), b.json("kind", "psychologyContent", "name", "家庭关系"),
                b.json("kind", "psychologyContent", "name", "学业压力"),
                b.json("kind", "civilContent", "name", "社会救助"), b.json("kind", "civilContent", "name", "养老服务"),
                b.json("kind", "civilContent", "name", "婚姻登记"));
        RowHelpers.seed(b, "foundationTypes", b.json("module", "村两委", "name", "村委会"), b.json("module", "村两委", "name", "党支部"),
                b.json("module", "社会组织", "name", "志愿者协会"));
    }

    private static long module(Backend b, String feature, String name) {
        for (JsonObject m : b.where("infoModules", "feature", feature)) {
            if (Backend.text(m, "name").equals(name)) {
                return Backend.number(m, "id");
            }
        }
        return 0;
    }

    private static JsonArray modules(Backend b, String feature) {
        JsonArray out = new JsonArray();
        for (JsonObject m : b.where("infoModules", "feature", feature)) {
            out.add(b.json("id", m.get("id"), "name", Backend.text(m, "name"), "icon", Backend.text(m, "icon")));
        }
        return out;
    }

    /** CivilTabBean of the entries of a screen's place. */
    private static JsonArray entries(Backend b, String feature, String place) {
        JsonArray out = new JsonArray();
        for (JsonObject e : b.where("entries", "feature", feature)) {
            if (Backend.text(e, "place").equals(place)) {
                long moduleId = module(b, feature, Backend.text(e, "module"));
                JsonObject params = b.json("moduleId", moduleId, "categoryId", Backend.number(e, "categoryId"),
                        "withOrgs", Backend.number(e, "withOrgs"), "editable", 0, "url", "", "messageTypes", new JsonArray());
                if (Backend.number(e, "type") == 6 && "hometown".equals(feature)) {
                    params.add("moduleLaw", b.json("moduleId", moduleId));
                }
                out.add(b.json("name", Backend.text(e, "name"), "icon", Backend.text(e, "icon"), "url", "", "type", Backend.number(e, "type"),
                        "hasNew", false, "newNum", 0, "messageTypes", new JsonArray(), "params", params));
            }
        }
        return out;
    }

    private static JsonArray adverts(Backend b, String feature, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject a : CallHelpers.rows(b, "adverts", a -> feature.equals(Backend.text(a, "feature")) && CoreCalls.inRegion(b, a, user))) {
            out.add(b.json("type", Backend.number(a, "type"), "name", Backend.text(a, "name"), "img", Backend.text(a, "img"),
                    "content", Backend.text(a, "content")));
        }
        return out;
    }

    // ---- hometown ----

    private static void hometown(final Backend b) {
        b.on("entry/village", r -> {
            JsonObject village = village(b, r.user);
            boolean manager = Backend.number(r.user, "type") != 0;
            JsonArray images = new JsonArray();
            if (!Backend.text(village, "image").isEmpty()) {
                images.add(b.json("url", Backend.text(village, "image")));
            }
            JsonObject region = b.row("regions", Backend.text(r.user, "regionId"));
            JsonArray modules = new JsonArray();
            for (JsonObject m : b.where("infoModules", "feature", "hometown")) {
                modules.add(b.json("id", m.get("id"), "name", Backend.text(m, "name"), "pushAccount", "", "editable", manager ? 1 : 0, "messageType", 18));
            }
            return b.json("topEntries", entries(b, "hometown", "top"), "bottomEntries", entries(b, "hometown", "bottom"),
                    "list", new JsonArray(),
                    "village", b.json("name", Backend.text(region, "name"), "type", 0, "icon", Backend.text(village, "image"),
                            "params", b.json("moduleId", module(b, "hometown", "村务公开"), "url", "", "images", images, "withOrgs", 0,
                                    "editable", manager ? 1 : 0)),
                    "info", b.json("name", Backend.text(region, "name"), "modules", modules));
        });
        b.on("village/image/upload", r -> {
            village(b, r.user).addProperty("image", r.need("image"));
            return b.affected(1);
        });
        b.on("village/brief/update", r -> {
            village(b, r.user).addProperty("brief", r.need("brief"));
            return b.affected(1);
        });
        b.on("village/index", r -> {
            JsonArray row = new JsonArray();
            JsonArray top = entries(b, "hometown", "top");
            for (JsonElement e : top) {
                row.add(b.json("title", Backend.text(e.getAsJsonObject(), "name"), "image", Backend.text(e.getAsJsonObject(), "icon"),
                        "action", Backend.text(e.getAsJsonObject(), "type"), "columns", top.size()));
            }
            JsonArray rows = new JsonArray();
            rows.add(row);
            return rows;
        });
        b.on("village/android/info", r -> {
            String action = r.str("action") == null ? "" : r.str("action");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject i : CallHelpers.rows(b, "infos", i -> CoreCalls.inRegion(b, i, r.user) && action.equals(Backend.text(i, "action")))) {
                list.add(ContentCalls.article(b, i, r.user));
            }
            return b.listPage(list, r, "list");
        });
        b.on("village/legalAdvisers", r -> b.listPage(advisers(b, new ArrayList<>(b.rows("legalAdvisers"))), r, "list"));
        b.on("village/psychologists", r -> b.listPage(advisers(b, new ArrayList<>(b.rows("consultants"))), r, "list"));
        b.on("foundation/entry", r -> {
            List<String> names = new ArrayList<>();
            JsonArray list = new JsonArray();
            for (JsonObject t : new ArrayList<>(b.rows("foundationTypes"))) {
                String module = Backend.text(t, "module");
                if (!names.contains(module)) {
                    names.add(module);
                    JsonArray types = new JsonArray();
                    for (JsonObject x : b.where("foundationTypes", "module", module)) {
                        types.add(b.json("id", x.get("id"), "name", Backend.text(x, "name"), "selected", types.size() == 0));
                    }
                    list.add(b.json("id", names.size(), "name", module, "pushAccount", "", "editable", 0, "list", types));
                }
            }
            return b.json("list", list);
        });
        b.on("foundation/list", r -> {
            long type = r.lng("type", 0);
            JsonArray list = new JsonArray();
            for (JsonObject c : CallHelpers.rows(b, "cadres", c -> Backend.number(c, "type") == type && CoreCalls.inRegion(b, c, r.user))) {
                list.add(cadre(b, c));
            }
            return b.json("list", list);
        });
        b.on("foundation/community/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : CallHelpers.rows(b, "organizations", o -> CoreCalls.inRegion(b, o, r.user))) {
                list.add(b.json("id", o.get("id"), "name", Backend.text(o, "name")));
            }
            return b.listPage(list, r, "list");
        });
        b.on("foundation/community/detail", r -> {
            JsonObject org = CoreCalls.need(b.row("organizations", r.lng("orgId", 0)), "组织不存在");
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject c : b.where("cadres", "orgId", CoreCalls.id(org))) {
                members.add(cadre(b, c));
            }
            JsonObject page = b.listPage(members, r, "list");
            page.addProperty("brief", Backend.text(org, "brief"));
            return page;
        });
    }

    /** The villages row of the user's region (made when first needed). */
    private static JsonObject village(Backend b, JsonObject user) {
        JsonObject v = b.find("villages", "regionId", Backend.text(user, "regionId"));
        return v != null ? v : b.save("villages", b.json("regionId", Backend.number(user, "regionId"), "brief", "", "image", ""));
    }

    /** OrgBean / SelfGovernDetailBean.ListBean */
    private static JsonObject cadre(Backend b, JsonObject c) {
        boolean opened = Backend.number(c, "opened") == 1;
        return b.json("id", c.get("id"), "name", Backend.text(c, "name"), "job", Backend.text(c, "job"), "phone", opened ? Backend.text(c, "phone") : "",
                "icon", Backend.text(c, "icon"), "duties", Backend.text(c, "duties"), "opened", opened);
    }

    /** LegalAdviser of rows that name a userId (and a brief), with the account's name and contact. */
    private static List<JsonObject> advisers(Backend b, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject u = RowHelpers.user(b, a, "userId");
            out.add(b.json("userId", Backend.number(a, "userId"), "name", u != null ? Backend.text(u, "name") : Backend.text(a, "name"),
                    "icon", u != null ? Backend.text(u, "icon") : Backend.text(a, "icon"), "brief", Backend.text(a, "brief"),
                    "cellPhone", Backend.text(u, "cellPhone"), "thirdParty", Backend.text(u, "thirdParty")));
        }
        return out;
    }

    // ---- civil affairs ----

    private static void civil(final Backend b) {
        b.on("civil/entry", r -> b.json("entries", entries(b, "civil", "top"), "modules", modules(b, "civil"), "adverts", adverts(b, "civil", r.user)));
        b.on("civil/institution", r -> {
            JsonObject nearest = null;
            for (JsonObject i : CallHelpers.rows(b, "institutions", i -> Backend.number(i, "type") == 1 && CoreCalls.inRegion(b, i, r.user))) {
                if (nearest == null || CoreCalls.path(b, Backend.text(i, "regionId")).size() > CoreCalls.path(b, Backend.text(nearest, "regionId")).size()) {
                    nearest = i;
                }
            }
            return b.json("obj", nearest == null ? null : institution(b, nearest), "modules", modules(b, "civil"));
        });
        b.on("institution/index", r -> {
            long category = r.lng("categoryId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject i : CallHelpers.rows(b, "institutions", i -> Backend.number(i, "categoryId") == category && CoreCalls.inRegion(b, i, r.user))) {
                list.add(institution(b, i));
            }
            return b.listPage(list, r, "list");
        });
        b.on("civil/policy/config", r -> b.json("serviceTypes", new JsonArray(), "contentTypes", types(b, "civilContent")));
        b.on("civil/policy/create", r -> {
            b.save("consultations", b.json("userId", r.user.get("id"), "regionId", Backend.number(r.user, "regionId"),
                    "contentType", r.num("contentType", 0), "content", r.need("content"), "anonymous", r.num("anonymous", 0),
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        b.on("civil/policy/index", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : CallHelpers.rows(b, "consultations", c -> RowHelpers.mine(c, r.user) || staffOf(b, c, r.user))) {
                JsonObject o = consultation(b, c, r.user);
                o.addProperty("title", Backend.text(c, "content"));
                o.addProperty("userId", Backend.number(c, "userId"));
                o.addProperty("anonymous", Backend.number(c, "anonymous"));
                list.add(o);
            }
            return b.listPage(list, r, "list");
        });
        b.on("civil/policy/detail", r -> {
            JsonObject c = ContentCalls.post(b, "consultations", r.lng("id", 0));
            List<JsonObject> replies = replies(b, "consultationReplies", "consultationId", c);
            return b.json("obj", consultation(b, c, r.user), "replies", RowHelpers.array(replies), "replyTotal", replies.size(),
                    "replyable", staffOf(b, c, r.user) ? 1 : 0);
        });
        b.on("civil/policy/reply/create", r -> {
            JsonObject c = ContentCalls.post(b, "consultations", r.lng("id", 0));
            b.save("consultationReplies", b.json("consultationId", c.get("id"), "userId", r.user.get("id"), "content", r.need("content"),
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        b.on("civil/policy/reply/index", r -> b.listPage(replies(b, "consultationReplies", "consultationId",
                ContentCalls.post(b, "consultations", r.lng("id", 0))), r, "list"));
    }

    /** CivilDepartmentBean */
    private static JsonObject institution(Backend b, JsonObject i) {
        return b.json("id", i.get("id"), "type", Backend.number(i, "type"), "name", Backend.text(i, "name"), "icon", Backend.text(i, "icon"),
                "phone", Backend.text(i, "phone"), "leader", Backend.text(i, "leader"), "addr", Backend.text(i, "addr"),
                "url", Backend.text(i, "url"), "latitude", Backend.number(i, "latitude"), "longitude", Backend.number(i, "longitude"),
                "unReadCount", 0);
    }

    private static JsonArray types(Backend b, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject t : b.where("appointmentTypes", "kind", kind)) {
            out.add(b.json("id", t.get("id"), "name", Backend.text(t, "name")));
        }
        return out;
    }

    /** Whether the user works for an office (type other than 0) above or at the row's region. */
    private static boolean staffOf(Backend b, JsonObject row, JsonObject user) {
        return Backend.number(user, "type") != 0 && !RowHelpers.mine(row, user)
                && RowHelpers.under(b, Backend.text(row, "regionId"), Backend.text(user, "regionId"));
    }

    /** PolicyConsultationBean */
    private static JsonObject consultation(Backend b, JsonObject c, JsonObject me) {
        JsonObject u = RowHelpers.user(b, c, "userId");
        boolean anonymous = Backend.number(c, "anonymous") == 1;
        int replies = RowHelpers.count(b, "consultationReplies", "consultationId", CoreCalls.id(c));
        return b.json("id", c.get("id"), "content", Backend.text(c, "content"), "attachment", c.get("attachment"),
                "contentTypeDesc", Backend.text(b.row("appointmentTypes", Backend.text(c, "contentType")), "name"),
                "replyUnchecked", RowHelpers.mine(c, me) ? replies : 0, "icon", anonymous ? "" : Backend.text(u, "icon"),
                "cellPhone", anonymous ? "" : Backend.text(u, "cellPhone"), "name", anonymous ? "匿名用户" : Backend.text(u, "name"),
                "replyTotal", replies, "createdAt", Backend.number(c, "createdAt"));
    }

    /** AppointmentReplyBean of the replies (table, by the parent field) of a row. */
    private static List<JsonObject> replies(Backend b, String table, String field, JsonObject parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : b.where(table, field, CoreCalls.id(parent))) {
            JsonObject u = RowHelpers.user(b, x, "userId");
            out.add(b.json("postUserIcon", Backend.text(u, "icon"), "postUserName", Backend.text(u, "name"), "content", Backend.text(x, "content"),
                    "attachment", x.get("attachment"), "createdAt", Backend.number(x, "createdAt")));
        }
        return out;
    }

    // ---- psychology ----

    private static void psychology(final Backend b) {
        b.on("psychology/entry", r -> b.json("pcs", RowHelpers.array(consultants(b)), "modules", modules(b, "psychology"),
                "adverts", adverts(b, "psychology", r.user)));
        b.on("psychology/consultants", r -> b.listPage(consultants(b), r, "list"));
        b.on("psychology/consultant", r -> {
            JsonObject c = CoreCalls.need(b.row("consultants", r.lng("id", 0)), "咨询师不存在");
            JsonArray stat = new JsonArray();
            List<JsonObject> comments = consultantComments(b, CoreCalls.id(c));
            for (int stars = 5; stars >= 1; stars--) {
                final int s = stars;
                stat.add(b.json("stars", stars, "total", comments.stream().filter(x -> Backend.number(x, "stars") == s).count()));
            }
            return b.json("consultant", consultantBean(b, c), "stat", stat);
        });
        b.on("psychology/comment/consultant", r -> {
            int stars = r.num("stars", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : consultantComments(b, String.valueOf(r.lng("id", 0)))) {
                if (stars == 0 || Backend.number(c, "stars") == stars) {
                    list.add(commentBean(b, c));
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("psychology/appointment/config", r -> b.json("serviceTypes", types(b, "psychologyService"), "contentTypes", types(b, "psychologyContent")));
        b.on("psychology/appointment/create", r -> {
            // The list posts the counsellor's id, the counsellor's page the counsellor's account (userId).
            JsonObject c = b.row("consultants", r.lng("consultantId", 0));
            c = CoreCalls.need(c != null ? c : b.find("consultants", "userId", String.valueOf(r.lng("consultantId", 0))), "请选择咨询师");
            b.save("appointments", b.json("userId", r.user.get("id"), "consultantId", c.get("id"), "title", r.need("title"),
                    "contentType", r.num("contentType", 0), "serviceType", r.num("serviceType", 0), "content", r.need("content"),
                    "appointedAt", CallHelpers.time(r.str("appointedAt")), "attachment", CallHelpers.attachment(r.body.get("attachment")),
                    "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        b.on("psychology/appointment/index", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : CallHelpers.rows(b, "appointments", a -> RowHelpers.mine(a, r.user) || counsels(b, a, r.user))) {
                list.add(appointment(b, a, r.user));
            }
            return b.listPage(list, r, "list");
        });
        b.on("psychology/appointment/detail", r -> {
            JsonObject a = ContentCalls.post(b, "appointments", r.lng("id", 0));
            if (!RowHelpers.mine(a, r.user) && !counsels(b, a, r.user)) {
                throw new Backend.Fail("无权查看该预约");
            }
            List<JsonObject> replies = replies(b, "appointmentReplies", "appointmentId", a);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : b.where("comments", "entityId", CoreCalls.id(a))) {
                comments.add(commentBean(b, c));
            }
            return b.json("appointment", appointment(b, a, r.user), "replies", RowHelpers.array(replies), "replyTotal", replies.size(),
                    "comments", RowHelpers.array(comments), "commentTotal", comments.size(), "replyable", counsels(b, a, r.user) ? 1 : 0,
                    "commentAllowed", RowHelpers.mine(a, r.user) && !replies.isEmpty() && comments.isEmpty() ? 1 : 0);
        });
        b.on("psychology/reply/create", r -> {
            JsonObject a = ContentCalls.post(b, "appointments", r.lng("id", 0));
            b.save("appointmentReplies", b.json("appointmentId", a.get("id"), "userId", r.user.get("id"), "content", r.need("content"),
                    "attachment", CallHelpers.attachment(r.body.get("attachment")), "createdAt", CallHelpers.now()));
            return b.affected(1);
        });
        b.on("psychology/reply/index", r -> b.listPage(replies(b, "appointmentReplies", "appointmentId",
                ContentCalls.post(b, "appointments", r.lng("id", 0))), r, "list"));
        // psychology/comment/create: a rating of an appointment (counted for its counsellor), a consultation or a qa post.
        b.on("psychology/comment/create", r -> {
            long id = r.lng("id", 0);
            JsonObject a = b.row("appointments", id);
            if (a == null && b.row("consultations", id) == null && b.row("qas", id) == null) {
                throw new Backend.Fail(1100, "该内容已被删除");
            }
            int stars = Math.max(0, Math.min(5, r.num("stars", 0)));
            b.save("comments", b.json("entityId", id, "consultantId", Backend.number(a, "consultantId"), "userId", r.user.get("id"),
                    "content", r.str("content") == null ? "" : r.str("content"), "stars", stars, "anonymous", r.num("anonymous", 0),
                    "createdAt", CallHelpers.now()));
            ContentCalls.trace(b, id, 10, r.user, "评价了", r.str("content") == null ? "" : r.str("content"), 2, stars);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.where("comments", "entityId", String.valueOf(id))) {
                list.add(commentBean(b, c));
            }
            return b.listPage(list, r, "list");
        });
    }

    private static List<JsonObject> consultants(Backend b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : new ArrayList<>(b.rows("consultants"))) {
            out.add(consultantBean(b, c));
        }
        return out;
    }

    /** MentalityPersonBean */
    private static JsonObject consultantBean(Backend b, JsonObject c) {
        JsonObject u = RowHelpers.user(b, c, "userId");
        return b.json("id", c.get("id"), "userId", Backend.number(c, "userId"), "name", u != null ? Backend.text(u, "name") : Backend.text(c, "name"),
                "icon", u != null ? Backend.text(u, "icon") : Backend.text(c, "icon"), "thirdParty", Backend.text(u, "thirdParty"),
                "brief", Backend.text(c, "brief"), "title", Backend.text(c, "title"), "speciality", Backend.text(c, "speciality"),
                "tags", CallHelpers.arr(c.get("tags")));
    }

    private static List<JsonObject> consultantComments(Backend b, String consultantId) {
        return b.where("comments", "consultantId", consultantId);
    }

    /** MentalityCommentBean */
    private static JsonObject commentBean(Backend b, JsonObject c) {
        JsonObject u = RowHelpers.user(b, c, "userId");
        boolean anonymous = Backend.number(c, "anonymous") == 1;
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < Backend.number(c, "stars"); i++) {
            stars.append('★');
        }
        return b.json("id", c.get("id"), "userId", Backend.number(c, "userId"), "questionId", Backend.number(c, "entityId"),
                "content", Backend.text(c, "content"), "icon", anonymous ? "" : Backend.text(u, "icon"),
                "name", anonymous ? "匿名用户" : Backend.text(u, "name"), "anonymous", anonymous ? 1 : 0, "stars", Backend.number(c, "stars"),
                "starsDesc", stars.toString(), "createdAt", Backend.number(c, "createdAt"));
    }

    /** Whether the user is the counsellor the appointment was made with. */
    private static boolean counsels(Backend b, JsonObject a, JsonObject user) {
        JsonObject c = b.row("consultants", Backend.text(a, "consultantId"));
        return c != null && Backend.number(c, "userId") != 0 && Backend.text(c, "userId").equals(CoreCalls.id(user));
    }

    /** AppointmentBean */
    private static JsonObject appointment(Backend b, JsonObject a, JsonObject me) {
        JsonObject u = RowHelpers.user(b, a, "userId");
        int replies = RowHelpers.count(b, "appointmentReplies", "appointmentId", CoreCalls.id(a));
        return b.json("id", a.get("id"), "title", Backend.text(a, "title"), "appointedAt", Backend.number(a, "appointedAt"),
                "contentTypeDesc", Backend.text(b.row("appointmentTypes", Backend.text(a, "contentType")), "name"),
                "serviceTypeDesc", Backend.text(b.row("appointmentTypes", Backend.text(a, "serviceType")), "name"),
                "content", Backend.text(a, "content"), "attachment", a.get("attachment"), "replyTotal", replies,
                "replyUnchecked", RowHelpers.mine(a, me) ? replies : 0, "createdAt", Backend.number(a, "createdAt"),
                "icon", Backend.text(u, "icon"), "name", Backend.text(u, "name"), "cellPhone", Backend.text(u, "cellPhone"));
    }

    // ---- disaster reports ----

    private static void disaster(final Backend b) {
        b.on("entry/disaster", r -> b.json("moduleId", module(b, "disaster", "灾情资讯"), "contentType", 0, "adverts", adverts(b, "disaster", r.user)));
        b.on("disaster/region/available", r -> {
            List<JsonObject> path = CoreCalls.path(b, Backend.text(r.user, "regionId"));
            JsonObject root = path.size() >= 3 ? path.get(path.size() - 3) : path.isEmpty() ? null : path.get(0);
            JsonArray list = new JsonArray();
            if (root != null) {
                for (JsonObject x : b.where("regions", "parentId", CoreCalls.id(root))) {
                    JsonObject o = regionBean(b, x);
                    JsonArray children = new JsonArray();
                    for (JsonObject c : b.where("regions", "parentId", CoreCalls.id(x))) {
                        children.add(regionBean(b, c));
                    }
                    o.add("children", children);
                    list.add(o);
                }
            }
            return b.json("list", list);
        });
        b.on("disaster/report/entry", r -> {
            JsonObject s = CoreCalls.settings(b, r.user);
            return b.json("authority", Backend.number(r.user, "type") != 0 ? 1 : 0, "brief", Backend.text(s, "disasterBrief"),
                    "contactNumber", Backend.text(s, "disasterContact"));
        });
        b.on("disaster/report/save", r -> {
            JsonObject target = b.row("regions", r.lng("targetRegionId", 0));
            JsonObject d = b.save("disasterReports", RowHelpers.take(b.json("userId", r.user.get("id"), "regionId", Backend.number(r.user, "regionId"),
                    "targetRegionId", target != null ? Backend.number(target, "id") : Backend.number(r.user, "regionId"),
                    "content", r.need("content"), "attachment", CallHelpers.attachment(r.body.get("attachment")), "anonymous", 0,
                    "createdAt", CallHelpers.now()), r, "targetName", "targetAddr", "contactName", "contactNumber"));
            ContentCalls.trace(b, Backend.number(d, "id"), 23, r.user, "提交了灾情举报", "", 0, 0);
            return b.affected(1);
        });
        b.on("disaster/report/posed", r -> b.listPage(disasters(b, r.user, d -> RowHelpers.mine(d, r.user)), r, "list"));
        b.on("disaster/report/received", r -> b.listPage(disasters(b, r.user, d -> Backend.number(r.user, "type") != 0
                && !RowHelpers.mine(d, r.user) && RowHelpers.under(b, Backend.text(d, "targetRegionId"), Backend.text(r.user, "regionId"))), r, "list"));
        b.on("disaster/report/detail", r -> {
            JsonObject d = ContentCalls.post(b, "disasterReports", r.lng("id", 0));
            JsonObject o = ContentCalls.detail(b, d, "Disaster", r.user);
            o.addProperty("replyable", Backend.number(r.user, "type") != 0 && !RowHelpers.mine(d, r.user) ? 1 : 0);
            return b.json("object", o);
        });
        b.on("disaster/report/reply/save", r -> {
            // The app's reply posts issueId (its questionId stays 0).
            long id = r.lng("questionId", 0) != 0 ? r.lng("questionId", 0) : r.lng("issueId", 0);
            ContentCalls.reply(b, r, ContentCalls.post(b, "disasterReports", id), 23);
            return b.affected(1);
        });
        b.on("disaster/report/reply/index", r -> {
            long id = r.lng("questionId", 0) != 0 ? r.lng("questionId", 0) : r.lng("id", 0);
            return b.listPage(ContentCalls.replyBeans(b, Backend.number(ContentCalls.post(b, "disasterReports", id), "id"), r.user), r, "list");
        });
        b.on("disaster/report/comment/save", r -> {
            long id = r.lng("questionId", 0) != 0 ? r.lng("questionId", 0) : r.lng("issueId", 0);
            return b.affected(ContentCalls.comment(b, r, Backend.number(ContentCalls.post(b, "disasterReports", id), "id"), 23));
        });
    }

    /** RegionDetailBean.ListBean */
    private static JsonObject regionBean(Backend b, JsonObject x) {
        return b.json("id", x.get("id"), "parentId", Backend.number(x, "parentId"), "name", Backend.text(x, "name"),
                "fullName", Backend.text(x, "fullName"), "code", Backend.text(x, "code"), "level", Backend.text(x, "level"),
                "modifiable", Backend.number(x, "modifiable"), "hasChildren", RowHelpers.count(b, "regions", "parentId", CoreCalls.id(x)) > 0 ? 1 : 0);
    }

    /** DisasterBean of the reports that pass the test. */
    private static List<JsonObject> disasters(Backend b, JsonObject user, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : CallHelpers.rows(b, "disasterReports", test)) {
            JsonObject u = RowHelpers.user(b, d, "userId");
            out.add(b.json("id", d.get("id"), "category", 23, "userId", Backend.number(d, "userId"), "groupId", 0,
                    "username", Backend.text(u, "name"), "icon", Backend.text(u, "icon"),
                    "tag", RowHelpers.regionName(b, Backend.text(d, "targetRegionId")), "targetName", Backend.text(d, "targetName"),
                    "targetAddr", Backend.text(d, "targetAddr"), "createdAt", Backend.number(d, "createdAt"), "content", Backend.text(d, "content"),
                    "replyTotal", ContentCalls.replyBeans(b, Backend.number(d, "id"), user).size(), "anonymous", 0,
                    "contactName", Backend.text(d, "contactName"), "contactNumber", Backend.text(d, "contactNumber")));
        }
        return out;
    }

    // ---- surveys ----

    private static void surveys(final Backend b) {
        b.on("polls/available", r -> {
            long now = CallHelpers.now();
            return RowHelpers.page(b, surveyBeans(b, r.user, s -> answer(b, s, r.user) == null
                    && (Backend.number(s, "cutoffAt") == 0 || Backend.number(s, "cutoffAt") > now)
                    && CallHelpers.matches(s, r.str("keyword"), "title")), r, "list");
        });
        b.on("polls/history", r -> RowHelpers.page(b, surveyBeans(b, r.user, s -> answer(b, s, r.user) != null), r, "list"));
        b.on("polls/detail", r -> questionnaire(b, survey(b, r.lng("questionId", 0)), r.user));
        b.on("polls/history/detail", r -> questionnaire(b, survey(b, r.lng("questionId", 0)), r.user));
        b.on("polls/submit", r -> {
            JsonArray posted = CallHelpers.arr(r.body.get("questions"));
            if (posted.size() == 0) {
                throw new Backend.Fail("请先作答");
            }
            JsonObject survey = surveyOfQuestion(b, Backend.text(posted.get(0).getAsJsonObject(), "id"));
            if (survey == null) {
                throw new Backend.Fail(1100, "该问卷已被删除");
            }
            long cutoff = Backend.number(survey, "cutoffAt");
            if (cutoff != 0 && cutoff < CallHelpers.now()) {
                throw new Backend.Fail("该问卷已截止");
            }
            JsonObject old = answer(b, survey, r.user);
            if (old != null) {
                count(survey, old.getAsJsonArray("questions"), -1);
            }
            count(survey, posted, 1);
            book(b, survey, r.user, posted);
            return old == null ? CallHelpers.award(b, r.user, "surveySubmit") : new JsonObject();
        });
    }

    private static JsonObject survey(Backend b, long id) throws Backend.Fail {
        return ContentCalls.post(b, "surveys", id);
    }

    /**
     * The user's answer to a survey: a surveyAnswers row, or (a vote answered through the group's
     * survey/submit) one made of the user's surveyVotes rows.
     */
    private static JsonObject answer(Backend b, JsonObject survey, JsonObject user) {
        for (JsonObject a : b.where("surveyAnswers", "surveyId", CoreCalls.id(survey))) {
            if (RowHelpers.mine(a, user)) {
                return a;
            }
        }
        JsonArray chosen = new JsonArray();
        for (JsonObject v : b.where("surveyVotes", "surveyId", CoreCalls.id(survey))) {
            if (RowHelpers.mine(v, user)) {
                chosen.add(b.json("id", Backend.number(v, "optionId")));
            }
        }
        if (chosen.size() == 0) {
            return null;
        }
        JsonArray questions = new JsonArray();
        questions.add(b.json("id", survey.get("id"), "options", chosen));
        return b.json("questions", questions);
    }

    /** Books the answer: a surveyAnswers row, and for a vote (one question, the survey's id) its surveyVotes rows. */
    private static void book(Backend b, JsonObject survey, JsonObject user, JsonArray posted) {
        b.rows("surveyAnswers").removeIf(a -> Backend.text(a, "surveyId").equals(CoreCalls.id(survey)) && RowHelpers.mine(a, user));
        b.rows("surveyVotes").removeIf(v -> Backend.text(v, "surveyId").equals(CoreCalls.id(survey)) && RowHelpers.mine(v, user));
        b.save("surveyAnswers", b.json("userId", user.get("id"), "surveyId", survey.get("id"), "questions", posted.deepCopy(),
                "createdAt", CallHelpers.now()));
        for (JsonElement q : posted) {
            if (Backend.text(q.getAsJsonObject(), "id").equals(CoreCalls.id(survey))) {
                for (JsonElement o : CallHelpers.arr(q.getAsJsonObject().get("options"))) {
                    b.save("surveyVotes", b.json("surveyId", survey.get("id"), "userId", user.get("id"),
                            "optionId", Backend.number(o.getAsJsonObject(), "id")));
                }
            }
        }
    }

    /** The survey's questions: its "questions", or its options as one question (id: the survey's id). */
    private static JsonArray questions(JsonObject survey) {
        if (survey.has("questions") && survey.get("questions").isJsonArray()) {
            return survey.getAsJsonArray("questions");
        }
        JsonObject one = new JsonObject();
        one.add("id", survey.get("id"));
        one.addProperty("title", Backend.text(survey, "title"));
        one.addProperty("type", Backend.number(survey, "surveyType"));
        one.add("options", CallHelpers.arr(survey.get("options")));
        JsonArray out = new JsonArray();
        out.add(one);
        return out;
    }

    private static JsonObject surveyOfQuestion(Backend b, String questionId) {
        for (JsonObject s : new ArrayList<>(b.rows("surveys"))) {
            for (JsonElement q : questions(s)) {
                if (Backend.text(q.getAsJsonObject(), "id").equals(questionId)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Adds (or takes back) the chosen options of an answer to the options' counts. */
    private static void count(JsonObject survey, JsonArray answered, int delta) {
        for (JsonElement a : answered) {
            JsonObject question = null;
            for (JsonElement q : questions(survey)) {
                if (Backend.text(q.getAsJsonObject(), "id").equals(Backend.text(a.getAsJsonObject(), "id"))) {
                    question = q.getAsJsonObject();
                }
            }
            for (JsonElement chosen : CallHelpers.arr(a.getAsJsonObject().get("options"))) {
                for (JsonElement o : CallHelpers.arr(question == null ? null : question.get("options"))) {
                    if (Backend.text(o.getAsJsonObject(), "id").equals(Backend.text(chosen.getAsJsonObject(), "id"))) {
                        o.getAsJsonObject().addProperty("count", Math.max(0, Backend.number(o.getAsJsonObject(), "count") + delta));
                    }
                }
            }
        }
    }

    /** SurveyListBean.ListBean of the visible surveys that pass the test. */
    private static List<JsonObject> surveyBeans(Backend b, JsonObject user, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        long now = CallHelpers.now();
        for (JsonObject s : CallHelpers.rows(b, "surveys", s -> CoreCalls.visible(b, s, user) && test.test(s))) {
            JsonObject u = RowHelpers.user(b, s, "userId");
            long cutoff = Backend.number(s, "cutoffAt");
            boolean ended = cutoff != 0 && cutoff < now;
            JsonArray options = new JsonArray();
            for (JsonElement o : CallHelpers.arr(s.get("options"))) {
                JsonObject x = o.getAsJsonObject();
                options.add(b.json("id", Backend.number(x, "id"), "label", Backend.text(x, "content"), "content", Backend.text(x, "content"),
                        "count", Backend.number(x, "count"), "selected", false));
            }
            out.add(b.json("id", s.get("id"), "groupUserId", Backend.number(b.row("groups", Backend.text(s, "groupId")), "userId"),
                    "title", Backend.text(s, "title"), "img", Backend.text(s, "surveyImg"), "type", Backend.number(s, "surveyType"),
                    "status", ended ? 1 : 0, "statusDesc", ended ? "已结束" : "进行中", "createdAt", Backend.number(s, "createdAt"),
                    "cutoffAt", CallHelpers.fmt(cutoff), "bonus", 0, "total", RowHelpers.count(b, "surveyAnswers", "surveyId", CoreCalls.id(s)),
                    "collected", CoreCalls.marked(b, "collections", user, "Vote", CoreCalls.id(s)) ? 1 : 0,
                    "region", RowHelpers.regionName(b, Backend.text(s, "regionId")), "userId", Backend.number(s, "userId"),
                    "username", Backend.text(u, "name"), "userIcon", Backend.text(u, "icon"), "options", options));
        }
        return out;
    }

    /** SurveyQuestionBean, with the user's earlier choices checked. */
    private static JsonObject questionnaire(Backend b, JsonObject survey, JsonObject user) {
        JsonObject answer = answer(b, survey, user);
        JsonArray list = new JsonArray();
        for (JsonElement q : questions(survey)) {
            JsonObject question = q.getAsJsonObject();
            JsonObject mine = null;
            for (JsonElement a : CallHelpers.arr(answer == null ? null : answer.get("questions"))) {
                if (Backend.text(a.getAsJsonObject(), "id").equals(Backend.text(question, "id"))) {
                    mine = a.getAsJsonObject();
                }
            }
            // a written answer (type 3) comes back as the question's content
            boolean written = mine != null && Backend.number(question, "type") == 3;
            JsonArray options = new JsonArray();
            for (JsonElement o : CallHelpers.arr(question.get("options"))) {
                String id = Backend.text(o.getAsJsonObject(), "id");
                boolean checked = false;
                for (JsonElement c : CallHelpers.arr(mine == null ? null : mine.get("options"))) {
                    checked |= Backend.text(c.getAsJsonObject(), "id").equals(id);
                }
                options.add(b.json("id", Backend.number(o.getAsJsonObject(), "id"), "content", Backend.text(o.getAsJsonObject(), "content"),
                        "checked", checked ? 1 : 0, "isChecked", checked));
            }
            list.add(b.json("id", Backend.number(question, "id"), "title", Backend.text(question, "title"), "img", Backend.text(question, "img"),
                    "type", Backend.number(question, "type"), "other", Backend.number(question, "other"), "otherTip", Backend.text(question, "otherTip"),
                    "otherContent", Backend.text(mine, "otherContent"), "otherIsCheck", !Backend.text(mine, "otherContent").isEmpty(),
                    "content", written ? Backend.text(mine, "otherContent") : Backend.text(question, "content"), "options", options));
        }
        return b.json("title", Backend.text(survey, "title"), "brief", Backend.text(survey, "content"), "posted", answer != null ? 1 : 0,
                "cutoffAt", Backend.number(survey, "cutoffAt"), "list", list);
    }

    // ---- residents ----

    private static void residents(final Backend b) {
        b.on("report/submit", r -> {
            long id = r.lng("id", 0);
            JsonObject row = id != 0 ? RowHelpers.own(CoreCalls.need(b.row("residents", id), "住户信息不存在"), r.user, "只能修改自己上报的信息")
                    : b.json("userId", r.user.get("id"), "createdAt", CallHelpers.now());
            r.need("name");
            RowHelpers.take(row, r, BASICS);
            RowHelpers.take(row, r, FLOW);
            RowHelpers.take(row, r, LEFT_BEHIND);
            row.addProperty("residentType", r.num("residentType", 0));
            row.addProperty("updatedAt", CallHelpers.now());
            b.save("residents", row);
            return b.json("isSuccess", true);
        });
        b.on("report/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : b.where("residents", "userId", CoreCalls.id(r.user))) {
                list.add(b.json("id", x.get("id"), "residentType", Backend.number(x, "residentType"),
                        "createdAt", CallHelpers.fmt(Backend.number(x, "createdAt")), "updatedAt", CallHelpers.fmt(Backend.number(x, "updatedAt")),
                        "basics", part(x, BASICS), "flow", part(x, FLOW), "leftBehind", part(x, LEFT_BEHIND)));
            }
            return b.listPage(list, r, "list");
        });
        b.on("report/delete", r -> {
            JsonObject row = RowHelpers.own(CoreCalls.need(b.row("residents", r.lng("id", 0)), "住户信息不存在"), r.user, "只能删除自己上报的信息");
            return b.json("isSuccess", b.delete("residents", "id", CoreCalls.id(row)));
        });
        b.on("report/invite", r -> {
            b.save("residentInvites", b.json("userId", r.user.get("id"), "regionId", Backend.number(r.user, "regionId"), "createdAt", CallHelpers.now()));
            return b.json("isSuccess", true);
        });
    }

    /** The fields of a resident row, each also as its shown text (fieldStr). */
    private static JsonObject part(JsonObject row, String[] fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                o.add(f, row.get(f));
                if (!f.endsWith("Str") && !row.has(f + "Str")) {
                    o.addProperty(f + "Str", Backend.text(row, f));
                }
            }
        }
        return o;
    }

    // ---- products and payment codes ----

    private static void products(final Backend b) {
        b.on("biz/product/save", r -> {
            long id = r.lng("productId", 0);
            JsonObject p = id != 0 ? RowHelpers.own(CoreCalls.need(b.row("products", id), "商品不存在"), r.user, "只能修改自己的商品")
                    : b.json("userId", r.user.get("id"), "status", 1, "clicks", 0, "createdAt", CallHelpers.now());
            p.addProperty("name", r.need("name"));
            RowHelpers.take(p, r, "price", "content", "attachments");
            b.save("products", p);
            // The product's page (GoodsDetailWebviewActivity shows it; the app appends "&sessionId=...").
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                    .append(html(Backend.text(p, "name"))).append("</h1><p>").append(html(Backend.text(p, "price"))).append("</p><p>")
                    .append(html(Backend.text(p, "content"))).append("</p>");
            for (JsonElement a : CallHelpers.arr(p.get("attachments"))) {
                page.append("<img src=\"").append(html(a.isJsonObject() ? Backend.text(a.getAsJsonObject(), "url") : a.getAsString())).append("\">");
            }
            p.addProperty("url", b.keep("product_" + CoreCalls.id(p) + ".html",
                    page.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "?productId=" + CoreCalls.id(p));
            return b.json("id", p.get("id"));
        });
        b.on("biz/product/detail", r -> b.json("object", product(b, CoreCalls.need(b.row("products", r.lng("productId", 0)), "商品不存在"))));
        b.on("biz/product/delete", r -> {
            JsonObject p = RowHelpers.own(CoreCalls.need(b.row("products", r.lng("productId", 0)), "商品不存在"), r.user, "只能删除自己的商品");
            b.delete("products", "id", CoreCalls.id(p));
            return b.affected(1);
        });
        b.on("biz/clickContact", r -> {
            JsonObject p = CoreCalls.need(b.row("products", r.lng("productId", 0)), "商品不存在");
            p.addProperty("clicks", Backend.number(p, "clicks") + 1);
            JsonArray list = new JsonArray();
            list.add(product(b, p));
            return b.json("offset", 0, "list", list);
        });
        b.on("biz/payment/detail", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : b.where("payments", "userId", CoreCalls.id(r.user))) {
                list.add(b.json("type", Backend.number(p, "type"), "img", Backend.text(p, "img"), "url", Backend.text(p, "url")));
            }
            return b.json("list", list);
        });
        b.on("biz/payment/QRbind", r -> {
            int type = r.num("type", 0);
            JsonObject p = null;
            for (JsonObject x : b.where("payments", "userId", CoreCalls.id(r.user))) {
                if (Backend.number(x, "type") == type) {
                    p = x;
                }
            }
            if (p == null) {
                p = b.json("userId", r.user.get("id"), "type", type);
            }
            p.addProperty("img", r.need("img"));
            p.addProperty("url", r.str("url") == null ? "" : r.str("url"));
            b.save("payments", p);
            return b.affected(1);
        });
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** ProductData.ListBean / ProductDetail.ObjectBean */
    private static JsonObject product(Backend b, JsonObject p) {
        JsonObject u = RowHelpers.user(b, p, "userId");
        JsonArray attachments = new JsonArray();
        for (JsonElement a : CallHelpers.arr(p.get("attachments"))) {
            attachments.add(b.json("url", Backend.text(a.getAsJsonObject(), "url")));
        }
        return b.json("id", p.get("id"), "name", Backend.text(p, "name"), "content", Backend.text(p, "content"), "price", Backend.text(p, "price"),
                "icon", attachments.size() > 0 ? Backend.text(attachments.get(0).getAsJsonObject(), "url") : "", "url", Backend.text(p, "url"),
                "status", Backend.number(p, "status"), "userId", Backend.number(p, "userId"), "username", Backend.text(u, "name"),
                "thirdParty", Backend.text(u, "thirdParty"), "attachments", attachments);
    }
}
