/*
 * Part of the backend stand-in: the safety, maps and field work calls: SOS rescue
 * requests and the people who answer them, smart alarms (110 / 119 / 120), relatives, nearby
 * people and cameras, the Service tab, attendance sign-in, patrols with tracks, and tasks (the
 * ones a user carries out and the ones a manager hands out).
 *
 * Tables besides CoreCalls': rescues {userId, training, type, latitude, longitude, status 0 open /
 * 1 answered / 2 ended, createdAt}, rescueResponders {rescueId, userId}, rescueAdditions
 * {rescueId, userId, content, attachments}, rescueExcludes {userId, rescueId}, policeAlarms
 * {userId, type 0 110 / 1 119 / 2 120, latitude, longitude, status 0 open / 1 answered / 2 ended,
 * trails [{latitude, longitude}]}, policeSupplements {policeId, userId, type, content, address,
 * location, latitude, longitude, attachments}, relatives {userId, targetName, targetPhone},
 * signIns {userId, latitude, longitude, location, status, inOrOut}, patrols {userId, taskId,
 * startTime, endTime (epoch ms; 0 while running)}, tasks {userId (manager), title, content,
 * startTime, deadline, remindType, remindDeadLineType, priority, track, mode 0 text / 1 voice,
 * images, voices, regions, admins, users}, taskAssignments {taskId, userId, status 0 new /
 * 1 received / 2 working / 3 done, adminStatus}, taskReports {taskId, userId, content, attachments,
 * admin}, communityServices {type, name, icon, url} (the Service tab's grid), cameras and cities (MessagingCalls', read),
 * brokers (read: a manager's permissions). A user's last reported place is kept on the users
 * row (latitude, longitude, city, locatedAt).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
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
import static standin.backend.CallHelpers.status;

final class SafetyCalls {

    /** How far (km) "nearby" reaches. */
    private static final double NEAR_KM = 10;
    /** Seconds between the location reports the app is asked for. */
    private static final int LOC_POST_INTERVAL = 60;
    private static final String[] ALARM_NAMES = {"110报警", "119火警", "120急救"};
    private static final String[] ASSIGNEE_STATUS = {"待接收", "已接收", "进行中", "已完成", "已逾期"};
    private static final String[] TASK_STATUS = {"未开始", "进行中", "已逾期", "已完成"};
    private static final String[] PRIORITY = {"一般紧急", "比较紧急", "非常紧急"};

    private SafetyCalls() {
    }

    static void register(final Backend b) {
        registerRescue(b);
        registerAlarms(b);
        registerPlaces(b);
        registerTasks(b);
        if (b.rows("communityServices").isEmpty()) {
            Object[][] services = {{1, "110报警"}, {2, "119火警"}, {3, "120急救"}, {10, "一键报警"}, {9, "视频监控"}, {18, "志愿服务"}};
            for (Object[] s : services) {
                b.save("communityServices", b.json("type", s[0], "name", s[1], "icon", "", "url", ""));
            }
        }
        if (b.find("bonusRules", "code", "freePatrol") == null) {
            b.save("bonusRules", b.json("code", "freePatrol", "bonus", 5, "ruleDesc", "自由巡逻"));
        }
    }

    // ---- places ----

    static double coord(JsonObject row, String field) {
        try {
            String s = text(row, field);
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean located(JsonObject row) {
        return coord(row, "latitude") != 0 || coord(row, "longitude") != 0;
    }

    /** Great-circle distance in km. */
    static double km(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(coord(a, "latitude"));
        double la2 = Math.toRadians(coord(b, "latitude"));
        double dla = la2 - la1;
        double dlo = Math.toRadians(coord(b, "longitude") - coord(a, "longitude"));
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Whether a place is near the user (by the user's last place, else by the user's region). */
    private static boolean near(Backend b, JsonObject place, JsonObject user) {
        JsonObject from = located(user) ? user : b.row("regions", text(user, "regionId"));
        return !located(place) || from == null || !located(from) || km(from, place) <= NEAR_KM;
    }

    /** The region with coordinates nearest to the place ("" when none). */
    static String placeName(Backend b, JsonObject place) {
        JsonObject best = null;
        for (JsonObject r : new ArrayList<>(b.rows("regions"))) {
            if (located(r) && (best == null || km(place, r) < km(place, best)
                    || (km(place, r) == km(place, best) && number(r, "tier") > number(best, "tier")))) {
                best = r;
            }
        }
        return best == null ? "" : text(best, "fullName").isEmpty() ? text(best, "name") : text(best, "fullName");
    }

    private static JsonObject person(Backend b, JsonObject u) {
        return b.json("id", number(u, "id"), "name", text(u, "name"), "icon", text(u, "icon"), "cellPhone", text(u, "cellPhone"),
                "address", text(u, "address"), "thirdParty", text(u, "thirdParty"));
    }

    private static void registerPlaces(final Backend b) {
        b.on("gps/notify", r -> {
            for (String f : new String[]{"latitude", "longitude", "city", "cityCode"}) {
                if (r.str(f) != null) {
                    r.user.addProperty(f, r.str(f));
                }
            }
            r.user.addProperty("locatedAt", now());
            return b.json("affected", 1, "locPostInterval", LOC_POST_INTERVAL);
        });
        // camera/cityList: the cities (MessagingCalls' cities table, else the regions of level "city").
        b.on("camera/cityList", r -> {
            JsonArray city = new JsonArray();
            List<JsonObject> cities = b.rows("cities").isEmpty() ? b.where("regions", "level", "city") : new ArrayList<>(b.rows("cities"));
            for (JsonObject c : cities) {
                String letter = text(c, "initialLetter");
                city.add(b.json("id", c.get("id"), "name", text(c, "name"), "cityCode", c.has("cityCode") ? number(c, "cityCode") : number(c, "code"),
                        "latitude", text(c, "latitude"), "longitude", text(c, "longitude"), "initialLetter", letter.isEmpty() ? "#" : letter));
            }
            return b.json("city", city);
        });
        b.on("info/community", r -> {
            JsonObject rescue = running(b, r.user);
            long[] police = new long[3];
            for (JsonObject a : b.where("policeAlarms", "userId", me(r))) {
                int type = (int) number(a, "type");
                if (number(a, "status") != 2 && type >= 0 && type < 3) {
                    police[type] = number(a, "id");
                }
            }
            JsonArray services = new JsonArray();
            for (JsonObject s : new ArrayList<>(b.rows("communityServices"))) {
                services.add(b.json("type", number(s, "type"), "name", text(s, "name"), "icon", text(s, "icon"), "url", text(s, "url"),
                        "unReadCount", 0, "newNum", 0));
            }
            long newTasks = b.where("taskAssignments", "userId", me(r)).stream().filter(t -> number(t, "status") == 0).count();
            long newReplies = rescue == null ? 0 : b.where("rescueAdditions", "rescueId", id(rescue)).stream()
                    .filter(a -> !same(text(a, "userId"), me(r))).count();
            JsonObject settings = CoreCalls.settings(b, r.user);
            return b.json("config", b.json("connect110", settings.has("connect110") ? number(settings, "connect110") : 1,
                            "connect119", settings.has("connect119") ? number(settings, "connect119") : 1,
                            "connect120", settings.has("connect120") ? number(settings, "connect120") : 1),
                    "police110", police[0], "police119", police[1], "police120", police[2],
                    "rescueStatus", rescue == null ? 0 : number(rescue, "status"), "requestId", rescue == null ? 0 : number(rescue, "id"),
                    "services", services, "superscript", b.json("newReply", newReplies, "newTask", newTasks));
        });
        b.on("attd/gps", r -> {
            JsonObject place = b.json("latitude", r.need("latitude"), "longitude", r.need("longitude"));
            JsonObject region = b.row("regions", text(r.user, "regionId"));
            boolean inside = region == null || !located(region) || km(region, place) <= NEAR_KM;
            String today = fmt(now(), "yyyy-MM-dd");
            boolean first = b.where("signIns", "userId", me(r)).stream().noneMatch(s -> fmt(number(s, "createdAt"), "yyyy-MM-dd").equals(today));
            String location = placeName(b, place);
            b.save("signIns", b.json("userId", r.user.get("id"), "latitude", text(place, "latitude"), "longitude", text(place, "longitude"),
                    "location", location, "status", inside ? 1 : 0, "inOrOut", first ? "签到" : "签退", "createdAt", now()));
            JsonObject settings = CoreCalls.settings(b, r.user);
            return b.json("status", inside ? 1 : 0, "location", location, "now", fmt(now(), "HH:mm"),
                    "signin", settings.has("signin") ? number(settings, "signin") : 9,
                    "signout", settings.has("signout") ? number(settings, "signout") : 18);
        });
        b.on("attd/detail", r -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            List<JsonObject> signs = b.where("signIns", "userId", me(r));
            for (int i = signs.size() - 1; i >= 0; i--) {
                JsonObject s = signs.get(i);
                days.computeIfAbsent(fmt(number(s, "createdAt"), "yyyy-MM-dd"), k -> new JsonArray())
                        .add(b.json("attr", fmt(number(s, "createdAt"), "HH:mm"), "location", text(s, "location"),
                                "inOrOut", text(s, "inOrOut"), "status", number(s, "status")));
            }
            int pageNo = Math.max(0, r.num("pageNo", 0));
            int size = Math.max(1, r.num("pageSize", 5));
            List<String> dates = new ArrayList<>(days.keySet());
            JsonArray list = new JsonArray();
            for (int i = pageNo * size; i < dates.size() && i < (pageNo + 1) * size; i++) {
                list.add(b.json("date", dates.get(i), "day", days.get(dates.get(i))));
            }
            JsonArray today = days.get(fmt(now(), "yyyy-MM-dd"));
            String remind = today == null ? "今日未签到" : "今日已打卡" + today.size() + "次";
            return b.json("pageNo", list.size() > 0 ? pageNo + 1 : pageNo, "remind", remind, "list", list);
        });
        b.on("user/bonusPoint/add", r -> {
            JsonObject data = CallHelpers.award(b, r.user, r.need("code"));
            return b.json("bonusPoint", number(CallHelpers.obj(data.get("bonusExchange")), "change"));
        });

        // patrols
        b.on("patrol/start", r -> {
            long taskId = r.lng("taskId", 0);
            // A start while this task's patrol runs (the app may ask twice) answers that patrol; others end.
            for (JsonObject p : b.where("patrols", "userId", me(r))) {
                if (number(p, "endTime") == 0 && number(p, "taskId") == taskId) {
                    return b.json("patrol", patrol(b, p));
                } else if (number(p, "endTime") == 0) {
                    p.addProperty("endTime", now());
                }
            }
            JsonObject p = b.save("patrols", b.json("userId", r.user.get("id"), "taskId", taskId, "startTime", now(), "endTime", 0));
            return b.json("patrol", patrol(b, p));
        });
        b.on("patrol/stop", r -> {
            JsonObject p = live(b.row("patrols", r.lng("id", 0)), "巡逻记录不存在");
            if (!same(text(p, "userId"), me(r))) {
                throw new Backend.Fail("只能结束自己的巡逻");
            }
            if (number(p, "endTime") != 0) {
                throw new Backend.Fail("巡逻已结束");
            }
            p.addProperty("endTime", now());
            return b.affected(1);
        });
        b.on("patrol/list/byTask", r -> {
            JsonArray patrols = new JsonArray();
            List<JsonObject> mine = rows(b, "patrols", p -> same(text(p, "userId"), me(r)) && number(p, "taskId") == r.lng("taskId", 0));
            for (int i = mine.size() - 1; i >= 0; i--) {
                patrols.add(track(b, mine.get(i)));
            }
            return b.json("patrols", patrols);
        });
        b.on("patrol/patrolList", r -> {
            JsonObject task = live(b.row("tasks", r.lng("taskId", 0)), "任务不存在");
            Map<String, JsonArray> byUser = new LinkedHashMap<>();
            for (JsonObject p : b.where("patrols", "taskId", id(task))) {
                byUser.computeIfAbsent(text(p, "userId"), k -> new JsonArray()).add(track(b, p));
            }
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : byUser.entrySet()) {
                JsonObject u = CallHelpers.user(b, e.getKey());
                if (u != null && matches(u, r.str("keyword"), "name")) {
                    list.add(b.json("userName", text(u, "name"), "userIcon", text(u, "icon"), "thirdParty", text(u, "thirdParty"),
                            "tracks", e.getValue()));
                }
            }
            return b.listPage(list, r, "patrols");
        });
        b.on("task/locations", r -> {
            JsonObject task = b.row("tasks", r.lng("taskId", 0));
            JsonArray locations = new JsonArray();
            for (JsonElement e : arr(task, "locations")) {
                JsonObject l = e.getAsJsonObject();
                locations.add(b.json("latitude", text(l, "latitude"), "longitude", text(l, "longitude"),
                        "description", text(l, "description"), "iSelector", false));
            }
            return b.json("brief", text(task, "content"), "locations", locations);
        });
    }

    private static JsonObject patrol(Backend b, JsonObject p) {
        return b.json("id", p.get("id"), "startTime", fmt(number(p, "startTime"), "yyyy-MM-dd HH:mm:ss"),
                "endTime", fmt(number(p, "endTime"), "yyyy-MM-dd HH:mm:ss"));
    }

    /** TraceListBean.PatrolItem / TraceMgrListBean.TrackItem */
    private static JsonObject track(Backend b, JsonObject p) {
        boolean running = number(p, "endTime") == 0;
        return b.json("createdAt", fmt(number(p, "startTime"), "yyyy-MM-dd HH:mm:ss"),
                "endTime", fmt(number(p, "endTime"), "yyyy-MM-dd HH:mm:ss"), "createdAtTS", number(p, "startTime"),
                "endTimeTS", number(p, "endTime"), "status", running ? 0 : 1, "statusDesc", running ? "巡逻中" : "已结束");
    }

    // ---- SOS rescue ----

    /** The user's rescue that has not ended. */
    private static JsonObject running(Backend b, JsonObject user) {
        for (JsonObject x : b.where("rescues", "userId", id(user))) {
            if (number(x, "status") != 2) {
                return x;
            }
        }
        return null;
    }

    private static void registerRescue(final Backend b) {
        b.on("rescue/addRescue", r -> {
            JsonObject x = running(b, r.user);
            if (x == null) {
                x = b.save("rescues", b.json("userId", r.user.get("id"), "training", r.num("training", 0), "type", r.num("type", 0),
                        "latitude", r.str("latitude") == null ? text(r.user, "latitude") : r.str("latitude"),
                        "longitude", r.str("longitude") == null ? text(r.user, "longitude") : r.str("longitude"),
                        "status", 0, "createdAt", now()));
                for (JsonObject u : guardians(b, r.user)) {
                    CallHelpers.message(b, id(u), 4, text(r.user, "name") + "发起了求助", id(x));
                }
            }
            return b.json("rescueRequest", b.json("id", x.get("id")));
        });
        b.on("rescue/getRescueInfo", r -> {
            JsonObject x = live(b.row("rescues", r.lng("rescueId", 0)), "求助不存在");
            JsonArray additions = new JsonArray();
            for (JsonObject a : b.where("rescueAdditions", "rescueId", id(x))) {
                JsonObject u = CallHelpers.user(b, text(a, "userId"));
                additions.add(b.json("userId", number(a, "userId"), "userName", text(u, "name"), "userIcon", text(u, "icon"),
                        "content", text(a, "content"), "createdAt", fmt(number(a, "createdAt")), "attachments", arr(a, "attachments")));
            }
            JsonArray cameras = new JsonArray();
            for (JsonObject c : new ArrayList<>(b.rows("cameras"))) {
                if (located(c) && km(x, c) <= NEAR_KM) {
                    cameras.add(c);
                }
            }
            return b.json("rescueStatus", number(x, "status"),
                    "object", b.json("latitude", text(x, "latitude"), "longitude", text(x, "longitude"),
                            "createdAt", fmt(number(x, "createdAt")), "additions", additions),
                    "user", person(b, CallHelpers.user(b, text(x, "userId"))), "cameras", cameras);
        });
        b.on("rescue/addRescueInfo", r -> {
            JsonObject x = live(b.row("rescues", r.lng("rescueId", 0)), "求助不存在");
            if (number(x, "status") == 2) {
                throw new Backend.Fail("求助已结束");
            }
            JsonArray attachments = new JsonArray();
            for (JsonElement e : arr(r.body.get("attachArr"))) {
                JsonObject a = e.getAsJsonObject();
                attachments.add(b.json("url", text(a, "url"), "remarks", text(a, "remarks"), "content", text(a, "content")));
            }
            if ((r.str("content") == null || r.str("content").trim().isEmpty()) && attachments.size() == 0) {
                throw new Backend.Fail("请填写补充信息");
            }
            b.save("rescueAdditions", b.json("rescueId", x.get("id"), "userId", r.user.get("id"),
                    "content", r.str("content") == null ? "" : r.str("content"), "attachments", attachments, "createdAt", now()));
            return b.affected(1);
        });
        // rescue/respRescue: the user answers a rescue request (or an alarm, whose ids the same counter gives).
        b.on("rescue/respRescue", r -> {
            JsonObject x = b.row("rescues", r.lng("rescueId", 0));
            String table = "rescues";
            if (x == null) {
                x = b.row("policeAlarms", r.lng("rescueId", 0));
                table = "policeAlarms";
            }
            live(x, "求助不存在");
            if (number(x, "status") == 2) {
                throw new Backend.Fail("求助已结束");
            }
            if (same(text(x, "userId"), me(r))) {
                throw new Backend.Fail("不能响应自己的求助");
            }
            final String rescueId = id(x);
            if (b.where("rescueResponders", "rescueId", rescueId).stream().noneMatch(p -> same(text(p, "userId"), me(r)))) {
                b.save("rescueResponders", b.json("rescueId", x.get("id"), "table", table, "userId", r.user.get("id"), "createdAt", now()));
            }
            x.addProperty("status", 1);
            return b.affected(1);
        });
        b.on("rescue/end", r -> {
            JsonObject x = live(b.row("rescues", r.lng("id", 0)), "求助不存在");
            // The one who asked, or one who answered it, ends it.
            if (!same(text(x, "userId"), me(r)) && b.where("rescueResponders", "rescueId", id(x)).stream()
                    .noneMatch(p -> same(text(p, "userId"), me(r)))) {
                throw new Backend.Fail("只能结束自己的求助或响应过的求助");
            }
            int changed = number(x, "status") == 2 ? 0 : 1;
            x.addProperty("status", 2);
            x.addProperty("endedAt", now());
            return b.affected(changed);
        });
        // gps/list: people near the user, and the open rescue requests of type 0 people nearby / type 1 group mates.
        b.on("gps/list", r -> {
            long type = r.lng("type", 0);
            JsonArray people = new JsonArray();
            for (JsonObject u : new ArrayList<>(b.rows("users"))) {
                if (!same(id(u), me(r)) && located(u) && near(b, u, r.user)) {
                    JsonArray location = new JsonArray();
                    location.add(coord(u, "longitude"));
                    location.add(coord(u, "latitude"));
                    people.add(b.json("gps", b.json("location", location), "icon", text(u, "icon")));
                }
            }
            Set<String> mates = new LinkedHashSet<>();
            for (JsonObject m : b.where("groupMembers", "userId", me(r))) {
                for (JsonObject other : b.where("groupMembers", "groupId", text(m, "groupId"))) {
                    mates.add(text(other, "userId"));
                }
            }
            List<JsonObject> open = rows(b, "rescues", x -> number(x, "status") != 2 && !same(text(x, "userId"), me(r))
                    && (type == 1 ? mates.contains(text(x, "userId")) : near(b, x, r.user)) && !excluded(b, r.user, x));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : open) {
                JsonObject u = CallHelpers.user(b, text(x, "userId"));
                list.add(b.json("id", x.get("id"), "userId", number(x, "userId"), "userName", text(u, "name"),
                        "userIcon", text(u, "icon"), "createdAt", fmt(number(x, "createdAt")), "status", number(x, "status")));
            }
            JsonObject mine = running(b, r.user);
            JsonObject out = b.listPage(list, r, "rescueRequestArr");
            out.add("list", people);
            out.addProperty("rescueStatus", mine == null ? 0 : number(mine, "status"));
            out.addProperty("requestId", mine == null ? 0 : number(mine, "id"));
            return out;
        });
        b.on("gps/exclude", r -> {
            long id = r.lng("id", 0);
            int n = 0;
            for (JsonObject x : new ArrayList<>(b.rows("rescues"))) {
                if ((id == 0 ? !same(text(x, "userId"), me(r)) : number(x, "id") == id) && !excluded(b, r.user, x)) {
                    b.save("rescueExcludes", b.json("userId", r.user.get("id"), "rescueId", x.get("id")));
                    n++;
                }
            }
            return b.affected(n);
        });

        // relatives
        b.on("relatives/save", r -> {
            String phone = r.need("phone");
            if (phone.equals(text(r.user, "cellPhone"))) {
                throw new Backend.Fail("不能加自己为亲友");
            }
            if (b.where("relatives", "userId", me(r)).stream().anyMatch(x -> phone.equals(text(x, "targetPhone")))) {
                throw new Backend.Fail("该亲友已添加");
            }
            b.save("relatives", b.json("userId", r.user.get("id"), "targetName", r.need("name"), "targetPhone", phone, "createdAt", now()));
            return status(1);
        });
        b.on("relatives/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject x : b.where("relatives", "userId", me(r))) {
                list.add(b.json("id", x.get("id"), "targetName", text(x, "targetName"), "targetPhone", text(x, "targetPhone")));
            }
            return b.json("list", list);
        });
        b.on("relatives/delete", r -> {
            int n = 0;
            for (JsonElement e : arr(r.body.get("ids"))) {
                JsonObject x = b.row("relatives", e.getAsString());
                if (x != null && same(text(x, "userId"), me(r))) {
                    b.delete("relatives", "id", id(x));
                    n++;
                }
            }
            return status(n > 0 ? 1 : 0);
        });
        // rescue/callPolice/list: the alarms of the people who named the user (by phone) as a relative.
        b.on("rescue/callPolice/list", r -> {
            Set<String> wards = new LinkedHashSet<>();
            for (JsonObject x : b.where("relatives", "targetPhone", text(r.user, "cellPhone"))) {
                wards.add(text(x, "userId"));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : rows(b, "policeAlarms", a -> wards.contains(text(a, "userId")))) {
                JsonObject u = CallHelpers.user(b, text(a, "userId"));
                list.add(b.json("id", a.get("id"), "userId", number(a, "userId"), "username", text(u, "name"), "icon", text(u, "icon"),
                        "tip", alarmTip(a), "createdAt", number(a, "createdAt")));
            }
            return b.listPage(list, r, "list");
        });
        b.on("rescue/callPolice/findOne", r -> {
            JsonObject a = live(b.row("policeAlarms", r.lng("id", 0)), "报警不存在");
            JsonObject u = CallHelpers.user(b, text(a, "userId"));
            boolean relative = b.where("relatives", "userId", text(a, "userId")).stream()
                    .anyMatch(x -> text(x, "targetPhone").equals(text(r.user, "cellPhone")));
            if (!relative && !same(text(a, "userId"), me(r))) {
                throw new Backend.Fail("无权查看");
            }
            JsonArray trails = arr(a, "trails");
            JsonObject last = trails.size() > 0 ? trails.get(trails.size() - 1).getAsJsonObject() : a;
            return b.json("object", b.json("type", number(a, "type"), "createdAt", fmt(number(a, "createdAt")),
                    "updatedAt", fmt(Math.max(number(a, "createdAt"), number(a, "updatedAt"))),
                    "latitude", text(last, "latitude"), "longitude", text(last, "longitude"), "user", person(b, u)));
        });
    }

    /** The accounts of the people the user named as relatives (by phone). */
    private static List<JsonObject> guardians(Backend b, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : b.where("relatives", "userId", id(user))) {
            JsonObject u = b.find("users", "cellPhone", text(x, "targetPhone"));
            if (u != null && !out.contains(u)) {
                out.add(u);
            }
        }
        return out;
    }

    private static boolean excluded(Backend b, JsonObject user, JsonObject rescue) {
        return b.where("rescueExcludes", "userId", id(user)).stream().anyMatch(e -> same(text(e, "rescueId"), id(rescue)));
    }

    private static String alarmTip(JsonObject a) {
        int type = (int) number(a, "type");
        String name = type >= 0 && type < 3 ? ALARM_NAMES[type] : "报警";
        return (number(a, "status") == 2 ? "已结束" : "发起了") + name;
    }

    // ---- smart alarms ----

    private static void registerAlarms(final Backend b) {
        b.on("police/post", r -> {
            int type = r.num("type", 0);
            if (type < 0 || type > 2) {
                throw new Backend.Fail("报警类型不正确");
            }
            JsonArray trails = new JsonArray();
            trails.add(b.json("latitude", r.need("latitude"), "longitude", r.need("longitude")));
            JsonObject a = b.save("policeAlarms", b.json("userId", r.user.get("id"), "type", type, "latitude", r.str("latitude"),
                    "longitude", r.str("longitude"), "status", 0, "trails", trails, "createdAt", now()));
            for (JsonObject u : guardians(b, r.user)) {
                CallHelpers.message(b, id(u), 5, text(r.user, "name") + alarmTip(a), id(a));
            }
            return b.json("policeId", a.get("id"), "locPostInterval", LOC_POST_INTERVAL);
        });
        // police/list: type 0 the user's own alarms, type 1 those of the people who named the user as a relative.
        b.on("police/list", r -> {
            Set<String> who = new LinkedHashSet<>();
            if (r.num("type", 0) == 0) {
                who.add(me(r));
            } else {
                for (JsonObject x : b.where("relatives", "targetPhone", text(r.user, "cellPhone"))) {
                    who.add(text(x, "userId"));
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : rows(b, "policeAlarms", a -> who.contains(text(a, "userId")))) {
                JsonObject u = CallHelpers.user(b, text(a, "userId"));
                list.add(b.json("id", a.get("id"), "username", text(u, "name"), "icon", text(u, "icon"), "tip", alarmTip(a),
                        "createdAt", number(a, "createdAt"), "status", number(a, "status")));
            }
            return b.listPage(list, r, "list");
        });
        b.on("police/findOne", r -> {
            JsonObject a = live(b.row("policeAlarms", r.lng("id", 0)), "报警不存在");
            JsonArray list = new JsonArray();
            for (JsonObject s : b.where("policeSupplements", "policeId", id(a))) {
                JsonArray attachments = new JsonArray();
                for (JsonElement e : arr(s, "attachments")) {
                    JsonObject at = e.getAsJsonObject();
                    attachments.add(b.json("id", attachments.size() + 1, "url", text(at, "url"), "videoUrl", text(at, "videoUrl"),
                            "fileName", text(at, "fileName"), "seconds", text(at, "seconds"), "attribute", text(at, "attribute"),
                            "createdAt", fmt(number(s, "createdAt"))));
                }
                list.add(b.json("type", number(s, "type"), "content", text(s, "content"), "createdAt", fmt(number(s, "createdAt")),
                        "address", text(s, "address"), "location", text(s, "location"), "latitude", coord(s, "latitude"),
                        "longitude", coord(s, "longitude"), "attachments", attachments));
            }
            return b.json("object", b.json("id", a.get("id"), "type", number(a, "type"), "status", number(a, "status"),
                    "userId", number(a, "userId"), "createdAt", fmt(number(a, "createdAt")), "latitude", text(a, "latitude"),
                    "longitude", text(a, "longitude"), "user", person(b, CallHelpers.user(b, text(a, "userId"))), "list", list,
                    "policeTrails", arr(a, "trails")));
        });
        b.on("police/supplement", r -> {
            JsonObject a = live(b.row("policeAlarms", r.lng("policeId", 0)), "报警不存在");
            if (!same(text(a, "userId"), me(r))) {
                throw new Backend.Fail("只能补充自己的报警");
            }
            if (number(a, "status") == 2) {
                throw new Backend.Fail("报警已结束");
            }
            JsonObject s = b.json("policeId", a.get("id"), "userId", r.user.get("id"), "type", r.num("type", 0),
                    "attachments", CallHelpers.list(r.body.get("attachments")),
                    "createdAt", now());
            for (String f : new String[]{"content", "address", "location", "latitude", "longitude"}) {
                s.addProperty(f, r.str(f) == null ? "" : r.str(f));
            }
            b.save("policeSupplements", s);
            if (located(s)) {
                arr(a, "trails").add(b.json("latitude", text(s, "latitude"), "longitude", text(s, "longitude")));
            }
            a.addProperty("updatedAt", now());
            return b.affected(1);
        });
        b.on("police/end", r -> {
            JsonObject a = live(b.row("policeAlarms", r.lng("policeId", 0)), "报警不存在");
            if (!same(text(a, "userId"), me(r))) {
                throw new Backend.Fail("只能结束自己的报警");
            }
            a.addProperty("status", 2);
            a.addProperty("updatedAt", now());
            return b.affected(1);
        });
    }

    // ---- tasks ----

    private static int assigneeStatus(JsonObject task, JsonObject assignment) {
        int s = (int) number(assignment, "status");
        long deadline = CallHelpers.time(text(task, "deadline"));
        return (s == 1 || s == 2) && deadline > 0 && now() > deadline ? 4 : s;
    }

    private static int taskStatus(Backend b, JsonObject task) {
        List<JsonObject> all = b.where("taskAssignments", "taskId", id(task));
        if (!all.isEmpty() && all.stream().allMatch(a -> number(a, "status") == 3)) {
            return 3;
        }
        long start = CallHelpers.time(text(task, "startTime"));
        long deadline = CallHelpers.time(text(task, "deadline"));
        return start > now() ? 0 : deadline > 0 && now() > deadline ? 2 : 1;
    }

    private static JsonObject assignment(Backend b, JsonObject task, JsonObject user) {
        for (JsonObject a : b.where("taskAssignments", "taskId", id(task))) {
            if (same(text(a, "userId"), id(user))) {
                return a;
            }
        }
        return null;
    }

    private static String brief(JsonObject task) {
        String c = text(task, "content");
        return c.length() > 50 ? c.substring(0, 50) : c;
    }

    private static String level(JsonObject task) {
        int p = (int) number(task, "priority");
        return p >= 0 && p < PRIORITY.length ? PRIORITY[p] : "";
    }

    /** TaskDetailBean, as the user (assignee or manager) sees it. */
    private static JsonObject detail(Backend b, JsonObject task, JsonObject me) {
        JsonObject a = assignment(b, task, me);
        int status = a != null ? assigneeStatus(task, a) : taskStatus(b, task);
        String desc = a != null ? ASSIGNEE_STATUS[status] : TASK_STATUS[status];
        JsonObject patrol = null;
        for (JsonObject p : b.where("patrols", "taskId", id(task))) {
            if (same(text(p, "userId"), id(me))) {
                patrol = p;
            }
        }
        boolean summary = b.where("taskReports", "taskId", id(task)).stream().anyMatch(x -> same(text(x, "userId"), id(me)));
        JsonObject o = b.json("id", task.get("id"), "number", text(task, "number"), "title", text(task, "title"),
                "content", text(task, "content"), "type", number(task, "mode"), "status", status, "statusDesc", desc,
                "adminStatus", a != null ? number(a, "adminStatus") : 0, "startTime", text(task, "startTime"),
                "cutoffAt", text(task, "deadline"), "taskLevel", number(task, "priority"), "taskLevelDesc", level(task),
                "remindTypeDesc", text(task, "remindType"), "remindDeadLineTypeDesc", text(task, "remindDeadLineType"),
                "geo", arr(task, "locations").size() > 0 ? 1 : 0, "track", number(task, "track"), "summaryPosted", summary ? 1 : 0,
                "locations", arr(task, "locations"), "imageList", arr(task, "images"), "attachmentList", new JsonArray(),
                "voices", arr(task, "voices"));
        if (patrol != null) {
            o.add("patrol", patrol(b, patrol));
        }
        return o;
    }

    private static void registerTasks(final Backend b) {
        b.on("task/mgmt/target", r -> targets(b, r, "task"));
        b.on("info/mgmt/notice/target", r -> targets(b, r, "notice"));
        b.on("task/mgmt/create", r -> createTask(b, r, 0));
        b.on("task/mgmt/voiceCreate", r -> createTask(b, r, 1));
        b.on("task/mgmt/list", r -> {
            int status = r.num("status", -1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : b.where("tasks", "userId", me(r))) {
                int s = taskStatus(b, t);
                if (status < 0 || s == status) {
                    list.add(b.json("id", t.get("id"), "title", text(t, "title"), "brief", brief(t), "startTime", text(t, "startTime"),
                            "deadline", text(t, "deadline"), "status", s, "statusDesc", TASK_STATUS[s], "adminStatus", 0,
                            "mode", number(t, "mode"), "priority", number(t, "priority"), "priorityDesc", level(t), "voices", arr(t, "voices")));
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("task/mgmt/detail", r -> detail(b, managedTask(b, r, r.lng("id", 0)), r.user));
        // task/mgmt/action: each assignee and where the task stands with them (TaskMgrActionItem).
        b.on("task/mgmt/action", r -> {
            JsonObject t = managedTask(b, r, r.lng("taskId", 0));
            JsonArray list = new JsonArray();
            for (JsonObject a : b.where("taskAssignments", "taskId", id(t))) {
                JsonObject u = CallHelpers.user(b, text(a, "userId"));
                list.add(b.json("handlerName", text(u, "name"), "handlerIcon", text(u, "icon"), "handlerRegion", CallHelpers.regionName(b, u),
                        "content", ASSIGNEE_STATUS[assigneeStatus(t, a)],
                        "updatedAt", fmt(number(a, a.has("updatedAt") ? "updatedAt" : "createdAt"))));
            }
            return b.json("list", list);
        });
        // task/mgmt/report: every report posted on the task (TaskMgrReportItem), paged by offset.
        b.on("task/mgmt/report", r -> {
            JsonObject t = managedTask(b, r, r.lng("taskId", 0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : b.where("taskReports", "taskId", id(t))) {
                JsonObject u = CallHelpers.user(b, text(x, "userId"));
                list.add(b.json("posterName", text(u, "name"), "posterIcon", text(u, "icon"), "posterRegion", CallHelpers.regionName(b, u),
                        "content", text(x, "content"), "createdAt", fmt(number(x, "createdAt")), "attachments", arr(x, "attachments")));
            }
            return b.listPage(list, r, "list");
        });
        // task/mgmt/finish: the task is done for every assignee.
        b.on("task/mgmt/finish", r -> {
            JsonObject t = managedTask(b, r, r.lng("taskId", 0));
            List<JsonObject> open = rows(b, "taskAssignments", a -> same(text(a, "taskId"), id(t)) && number(a, "status") != 3);
            for (JsonObject a : open) {
                a.addProperty("status", 3);
                a.addProperty("updatedAt", now());
            }
            return b.affected(open.size());
        });
        // task/index: the user's tasks (TaskListParam: by status, paged; SessionIdParam: the recent ones by kind).
        b.on("task/index", r -> {
            int status = r.num("status", -1);
            List<JsonObject> list = new ArrayList<>();
            JsonArray open = new JsonArray();
            for (JsonObject a : b.where("taskAssignments", "userId", me(r))) {
                JsonObject t = b.row("tasks", text(a, "taskId"));
                if (t == null) {
                    continue;
                }
                int s = assigneeStatus(t, a);
                if (status < 0 || s == status || (status == 1 && s == 2)) {
                    list.add(b.json("id", t.get("id"), "title", text(t, "title"), "brief", brief(t), "startTime", text(t, "startTime"),
                            "cutoffAt", text(t, "deadline"), "status", s, "statusDesc", ASSIGNEE_STATUS[s],
                            "adminStatus", number(a, "adminStatus"), "mode", number(t, "mode"), "taskLevel", number(t, "priority"),
                            "taskLevelDesc", level(t), "voices", arr(t, "voices")));
                }
                if (s != 3) {
                    JsonObject manager = CallHelpers.user(b, text(t, "userId"));
                    open.add(b.json("id", t.get("id"), "number", text(t, "number"), "title", text(t, "title"), "brief", brief(t),
                            "region", CallHelpers.regionName(b, manager), "createdAt", fmt(number(t, "createdAt")), "status", s,
                            "type", 1, "bonus", 0, "newClue", 0,
                            "functions", b.json("patrol", number(t, "track"), "react", 1, "call", 1, "clue", 1, "loc", 0), "lastOne", false));
                }
            }
            if (open.size() > 0) {
                open.get(open.size() - 1).getAsJsonObject().addProperty("lastOne", true);
            }
            JsonObject out = b.listPage(list, r, "list");
            JsonObject broker = b.find("brokers", "userId", me(r));
            out.add("broker", broker != null ? b.json("adminId", number(broker, "adminId"), "permissions", arr(broker, "permissions"))
                    : b.json("adminId", 0, "permissions", new JsonArray()));
            out.add("privateTask", open);
            out.add("publicTask", new JsonArray());
            out.add("rectifyTask", new JsonArray());
            return out;
        });
        b.on("task/detail", r -> detail(b, visibleTask(b, r, r.lng("id", 0)), r.user));
        b.on("task/details", r -> detail(b, visibleTask(b, r, r.lng("id", 0)), r.user));
        b.on("task/update", r -> {
            JsonObject t = live(b.row("tasks", r.lng("taskId", 0)), "任务不存在");
            JsonObject a = assignment(b, t, r.user);
            if (a == null) {
                throw new Backend.Fail("该任务未指派给你");
            }
            int to = r.num("status", -1);
            int from = (int) number(a, "status");
            if (to < 1 || to > 3 || to <= from) {
                throw new Backend.Fail("任务状态不能这样变更");
            }
            a.addProperty("status", to);
            a.addProperty("updatedAt", now());
            return b.affected(1);
        });
        b.on("task/report/post", r -> report(b, r, false));
        b.on("task/mgmt/report/post", r -> report(b, r, true));
        // task/report: the user's own reports of a task (TaskReportBean), or every report when the user runs it (TaskResponBean).
        b.on("task/report", r -> {
            JsonObject t = visibleTask(b, r, r.lng("taskId", 0));
            boolean manager = same(text(t, "userId"), me(r));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : b.where("taskReports", "taskId", id(t))) {
                if (manager || same(text(x, "userId"), me(r))) {
                    JsonObject u = CallHelpers.user(b, text(x, "userId"));
                    list.add(b.json("content", text(x, "content"), "createdAt", fmt(number(x, "createdAt")), "attachments", arr(x, "attachments"),
                            "userName", text(u, "name"), "userIcon", text(u, "icon"), "replies", new JsonArray()));
                }
            }
            JsonObject out = b.listPage(list, r, "reports");
            out.addProperty("brief", brief(t));
            return out;
        });
    }

    /** The task, when the user runs it or has it. */
    private static JsonObject visibleTask(Backend b, Backend.Request r, long id) throws Backend.Fail {
        JsonObject t = live(b.row("tasks", id), "任务不存在");
        if (!same(text(t, "userId"), me(r)) && assignment(b, t, r.user) == null) {
            throw new Backend.Fail("无权查看该任务");
        }
        return t;
    }

    /** The task, when the user handed it out. */
    private static JsonObject managedTask(Backend b, Backend.Request r, long id) throws Backend.Fail {
        JsonObject t = live(b.row("tasks", id), "任务不存在");
        if (!same(text(t, "userId"), me(r))) {
            throw new Backend.Fail("只有任务发布者可以管理");
        }
        return t;
    }

    private static JsonObject report(Backend b, Backend.Request r, boolean admin) throws Backend.Fail {
        JsonObject t = visibleTask(b, r, r.lng("taskId", 0));
        if (admin && !same(text(t, "userId"), me(r))) {
            throw new Backend.Fail("只有任务发布者可以提交");
        }
        JsonArray images = CallHelpers.list(r.body.get("images"));
        if ((r.str("content") == null || r.str("content").trim().isEmpty()) && images.size() == 0) {
            throw new Backend.Fail("请填写内容");
        }
        b.save("taskReports", b.json("taskId", t.get("id"), "userId", r.user.get("id"), "content", r.str("content") == null ? "" : r.str("content"),
                "attachments", images, "admin", admin ? 1 : 0, "createdAt", now()));
        return b.affected(1);
    }

    private static void permit(Backend b, Backend.Request r, String entity) throws Backend.Fail {
        if (!CallHelpers.permitted(b, r.user, entity)) {
            throw new Backend.Fail("你没有管理权限");
        }
    }

    /** TaskMgrTargetData: the regions below the user's, the other managers, and the people of the user's region. */
    private static JsonObject targets(Backend b, Backend.Request r, String entity) throws Backend.Fail {
        permit(b, r, entity);
        JsonArray regions = new JsonArray();
        for (JsonObject x : new ArrayList<>(b.rows("regions"))) {
            if (same(text(x, "parentId"), text(r.user, "regionId")) || same(id(x), text(r.user, "regionId"))) {
                regions.add(b.json("id", x.get("id"), "name", text(x, "name"), "icon", "", "selected", false));
            }
        }
        JsonArray admins = new JsonArray();
        for (JsonObject x : new ArrayList<>(b.rows("brokers"))) {
            JsonObject u = CallHelpers.user(b, text(x, "userId"));
            if (u != null && !same(id(u), me(r))) {
                admins.add(b.json("id", u.get("id"), "name", text(u, "name"), "icon", text(u, "icon"), "selected", false));
            }
        }
        JsonArray users = new JsonArray();
        for (JsonObject u : new ArrayList<>(b.rows("users"))) {
            if (!same(id(u), me(r)) && CallHelpers.under(b, u, number(r.user, "regionId"))) {
                users.add(b.json("id", u.get("id"), "name", text(u, "name"), "icon", text(u, "icon"), "selected", false));
            }
        }
        return b.json("regions", regions, "admins", admins, "users", users);
    }


    private static JsonObject createTask(Backend b, Backend.Request r, int mode) throws Backend.Fail {
        permit(b, r, "task");
        Set<String> people = CallHelpers.people(b, r);
        if (people.isEmpty()) {
            throw new Backend.Fail("请选择任务对象");
        }
        if (mode == 0 && (r.str("title") == null || r.str("title").trim().isEmpty())) {
            throw new Backend.Fail("请填写任务标题");
        }
        long id = b.nextId();
        JsonObject t = b.json("id", id, "number", "RW" + fmt(now(), "yyyyMMdd") + id, "userId", r.user.get("id"), "mode", mode,
                "title", r.str("title") == null || r.str("title").trim().isEmpty() ? "语音任务" : r.str("title"),
                "content", r.str("content") == null ? "" : r.str("content"), "priority", r.num("priority", 0), "track", r.num("track", 0),
                "createdAt", now());
        for (String f : new String[]{"startTime", "deadline", "remindType", "remindDeadLineType"}) {
            t.addProperty(f, r.str(f) == null ? "" : r.str(f));
        }
        for (String f : new String[]{"images", "voices", "regions", "admins", "users"}) {
            t.add(f, CallHelpers.list(r.body.get(f)));
        }
        b.save("tasks", t);
        for (String userId : people) {
            b.save("taskAssignments", b.json("taskId", id, "userId", Long.parseLong(userId), "status", 0, "adminStatus", 0, "createdAt", now()));
            CallHelpers.message(b, userId, 2, "新任务：" + text(t, "title"), id);
        }
        return b.affected(people.size());
    }
}
