/*
 * Part of the backend stand-in: the calls of start, account and the main shell: SMS codes,
 * register, login, passwords, the home page, weather, profile and region, settings, feedback,
 * referral code, points / sign-in / lottery / coupons, and my publications, collections, comments
 * and likes.
 *
 * Tables besides CoreCalls': codes {cellPhone, code, createdAt} (the SMS code getCode hands out,
 * one per phone), feedback, signs {userId, date}, bonusRules {code, bonus, ruleDesc}, awards
 * {title, icon, price}, draws {userId, awardId, status}, coupons, appConfig, brokers, weather
 * {regionId, articleId, icon, desc, temp}, notices, adverts, services, homepageFilters,
 * capableCategories, infos (and the other tables of posts named in POSTS).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Fills a Backend with handlers, each bound to a path: b.open for calls made before there is a
 * session, b.on for calls that read the signed-in user as r.user. Handlers read request fields,
 * change the JsonObject rows the Backend keeps in place, and answer with JSON built by b.json,
 * b.affected or b.listPage. A refused request throws Backend.Fail with the message the client
 * shows. Some flows need an order of calls: a verifyCode call must come before register,
 * quickLogin or password accept, and a pending draw made by luckyDraw must exist before
 * luckyDraw/notify pays it.
 */
final class AccountCalls {

    /**
     * Ten minutes in milliseconds (600000), checked only after a code has matched.
     */
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    /**
     * Shared source for SMS codes, coupon codes and the award each pending draw lands on.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** What a user posts, by the category MyPublishActivity names, and the table it is kept in. */
    private static final String[][] POSTS = {{"Moment", "moments"}, {"Activity", "activities"}, {"Vote", "surveys"},
            {"Info", "infos"}, {"Notice", "notices"}, {"Question", "questions"}, {"Conflict", "conflicts"},
            {"LegalAdvice", "legalAdvices"}, {"PsychologicalConsulting", "appointments"}};

    private AccountCalls() {
    }

    /**
     * Each lambda captures b, so every handler works on the tables of this one Backend.
     */
    static void register(final Backend b) {
        // ---- account ----
        b.open("user/register/verifyCode", r -> {
            // account matches the phone first and then the account name, so a number already used
            // as either blocks a new code.
            if (account(b, r.need("cellPhone")) != null) {
                throw new Backend.Fail("该手机号已注册");
            }
            return code(b, r.str("cellPhone"));
        });
        b.open("user/password/verifyCode", r -> {
            if (account(b, r.need("cellPhone")) == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            return code(b, r.str("cellPhone"));
        });
        b.open("user/register/accept", r -> {
            String phone = r.need("cellPhone");
            String password = r.need("password");
            if (account(b, phone) != null) {
                throw new Backend.Fail("该手机号已注册");
            }
            // The region is checked before the code, so a request refused for its region leaves
            // the SMS code unused and still valid.
            JsonObject region = CoreCalls.need(b.row("regions", r.lng("regionId", 0)), "请选择所在地区");
            checkCode(b, phone, r.need("verifyCode"));
            // A blank or missing name becomes the last four digits of the phone, for example
            // 13800001234 gives 1234; Math.max keeps the whole value when the phone has fewer than
            // four characters.
            String name = r.str("name") == null || r.str("name").trim().isEmpty() ? phone.substring(Math.max(0, phone.length() - 4)) : r.str("name").trim();
            JsonObject u = b.save("users", b.json("cellPhone", phone, "account", phone, "password", password, "name", name,
                    "icon", "", "gender", 0, "regionId", region.get("id"), "address", "", "position", "", "type", 0,
                    "capable", 0, "certified", 0, "isLeader", 0, "cellPhoneOpened", 1, "pushVoiceAllowed", 1,
                    "createdAt", System.currentTimeMillis()));
            // The id exists only once save has run, so both fields that are built from it are
            // added to the returned row afterwards.
            u.addProperty("thirdParty", "folk_" + CoreCalls.id(u));
            // id times 7919 plus 100000, written in base 36 and upper-cased: id 1 gives 107919,
            // which is 2B9R. The mapping grows strictly with the id, so two users never share a
            // code.
            u.addProperty("referralCode", Long.toString(Backend.number(u, "id") * 7919 + 100000, 36).toUpperCase());
            // Does nothing when no bonusRules row has the code register.
            bonus(b, u, "register");
            return b.affected(1);
        });
        b.open("user/login", r -> {
            JsonObject u = account(b, r.need("account"));
            // Passwords are compared as stored, in plain text; a missing account short-circuits
            // before text is read.
            if (u == null || !Backend.text(u, "password").equals(r.need("password"))) {
                throw new Backend.Fail("账号或密码错误");
            }
            return session(b, u, r);
        });
        b.open("user/quickLogin", r -> {
            JsonObject u = account(b, r.need("account"));
            if (u == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            // The code is looked up under the value sent as account, so this matches only when
            // that value is the phone the code was issued to, not an account name.
            checkCode(b, r.str("account"), r.need("verifyCode"));
            return session(b, u, r);
        });
        b.open("user/password/accept", r -> {
            JsonObject u = CoreCalls.need(account(b, r.need("cellPhone")), "该手机号未注册");
            String password = r.need("password");
            // The new password is read before the code is checked, so a request without one fails
            // without using up the code.
            checkCode(b, r.str("cellPhone"), r.need("verifyCode"));
            u.addProperty("password", password);
            return b.affected(1);
        });
        b.on("user/passNew/accept", r -> {
            // A missing oldPassword gives null, which never equals the stored text, so the call
            // fails.
            if (!Backend.text(r.user, "password").equals(r.str("oldPassword"))) {
                throw new Backend.Fail("原密码错误");
            }
            r.user.addProperty("password", r.need("newPassword"));
            return b.affected(1);
        });

        // ---- home ----
        b.on("homepage/entry", r -> homepage(b, r));
        b.on("local/weather", r -> {
            // The path is walked from its last entry, which session treats as the user's own
            // region, back to the top, so the nearest region that has a weather row answers.
            List<JsonObject> path = CoreCalls.path(b, Backend.text(r.user, "regionId"));
            for (int i = path.size() - 1; i >= 0; i--) {
                JsonObject w = b.find("weather", "regionId", CoreCalls.id(path.get(i)));
                if (w != null) {
                    return b.json("id", Backend.number(w, "articleId"), "icon", Backend.number(w, "icon"),
                            "desc", Backend.text(w, "desc"), "temp", Backend.text(w, "temp"));
                }
            }
            throw new Backend.Fail("暂无天气信息");
        });

        // ---- profile and region ----
        b.on("user/modify", r -> {
            // Each field changes only when sent: a blank name, a gender of 0 or less and a
            // regionId of 0 keep the stored values, while icon and address may be set to an empty
            // string.
            if (r.str("name") != null && !r.str("name").trim().isEmpty()) {
                r.user.addProperty("name", r.str("name").trim());
            }
            if (r.str("icon") != null) {
                r.user.addProperty("icon", r.str("icon"));
            }
            if (r.num("gender", 0) > 0) {
                r.user.addProperty("gender", r.num("gender", 0));
            }
            if (r.lng("regionId", 0) > 0) {
                // The stored value is the id taken from the region row, so a region that does not
                // exist is refused instead of saved.
                r.user.add("regionId", CoreCalls.need(b.row("regions", r.lng("regionId", 0)), "地区不存在").get("id"));
            }
            if (r.str("address") != null) {
                r.user.addProperty("address", r.str("address"));
            }
            return b.affected(1);
        });
        b.on("region/tourist/modify", r -> {
            // regionId defaults to 0 here, so a request without one is refused unless a region row
            // has id 0.
            r.user.add("touristRegionId", CoreCalls.need(b.row("regions", r.lng("regionId", 0)), "地区不存在").get("id"));
            return b.affected(1);
        });
        b.on("region/detail", r -> {
            JsonArray list = new JsonArray();
            // One entry for each level on the path, from the top down to the user's region.
            for (JsonObject region : CoreCalls.path(b, Backend.text(r.user, "regionId"))) {
                list.add(region(b, region));
            }
            return b.json("address", Backend.text(r.user, "address"), "list", list);
        });
        // Open: the register screen picks the region before there is a session. Parent 0: the top level.
        b.open("region/subsidiary", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject region : children(b, r.lng("parentId", 0))) {
                list.add(region(b, region));
            }
            return b.json("list", list);
        });
        // Searches the whole subtree under parentId, where 0 means every top-level region; a
        // missing keyword is treated as empty, which every name contains.
        b.open("region/search", r -> {
            List<JsonObject> found = new ArrayList<>();
            List<JsonObject> todo = new ArrayList<>(children(b, r.lng("parentId", 0)));
            String keyword = r.str("keyword") == null ? "" : r.str("keyword");
            while (!todo.isEmpty()) {
                // Taking from the front of the list makes this a breadth-first walk: all children
                // of a level come before any grandchild.
                JsonObject region = todo.remove(0);
                if (Backend.text(region, "name").contains(keyword) || Backend.text(region, "fullName").contains(keyword)) {
                    // Inserting at the front reverses the order, so the regions found last,
                    // usually the deepest, are listed first.
                    found.add(0, region(b, region));
                }
                // Children are queued whether or not their parent matched, so a match deep under a
                // non-matching region is still found.
                todo.addAll(children(b, Backend.number(region, "id")));
            }
            return b.listPage(found, r, "list");
        });

        // ---- settings and feedback ----
        b.on("user/options", r -> b.json("cellPhoneOpened", Backend.number(r.user, "cellPhoneOpened"),
                "pushVoiceAllowed", Backend.number(r.user, "pushVoiceAllowed")));
        // Any stored value other than 1, a missing flag included, becomes 1, and 1 becomes 0.
        b.on("user/cellPhoneOpen/toggle", r -> toggle(b, r.user, "cellPhoneOpened"));
        b.on("user/pushVoice/toggle", r -> toggle(b, r.user, "pushVoiceAllowed"));
        b.on("user/feedback", r -> {
            b.save("feedback", b.json("userId", r.user.get("id"), "content", r.need("content"), "createdAt", System.currentTimeMillis()));
            return b.affected(1);
        });

        // ---- referral code: the users who registered with it name its owner as referrerId ----
        b.on("user/getReferralCode", r -> b.json("code", Backend.text(r.user, "referralCode"),
                "total", b.where("users", "referrerId", CoreCalls.id(r.user)).size()));
        // The users whose referrerId is the caller's id, each reduced to name, icon and sign-up
        // time.
        b.on("user/referralList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : b.where("users", "referrerId", CoreCalls.id(r.user))) {
                list.add(b.json("id", u.get("id"), "name", Backend.text(u, "name"), "icon", Backend.text(u, "icon"),
                        "createdAt", Backend.number(u, "createdAt")));
            }
            return b.listPage(list, r, "list");
        });

        // ---- points, sign-in, lottery, coupons ----
        b.on("bonus/myself", r -> {
            // The page holds the caller's point records, and bonusPoint adds the running total
            // beside them.
            JsonObject page = b.listPage(b.where("bonusRecords", "userId", CoreCalls.id(r.user)), r, "list");
            page.addProperty("bonusPoint", CoreCalls.bonusPoint(b, r.user));
            return page;
        });
        b.on("sign/start", r -> {
            // The date string uses the server's default time zone, and sign/month reads the same
            // yyyy-MM-dd form.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // At most one sign row per user and day, so repeated calls on one day grant the sign
            // points once.
            if (b.where("signs", "userId", CoreCalls.id(r.user)).stream().noneMatch(s -> today.equals(Backend.text(s, "date")))) {
                b.save("signs", b.json("userId", r.user.get("id"), "date", today));
                bonus(b, r.user, "sign");
            }
            JsonArray latest = new JsonArray();
            List<JsonObject> wins = new ArrayList<>(b.rows("coupons"));
            // Walks the coupons of all users from the end of the table and keeps at most ten,
            // last-saved first.
            for (int i = wins.size() - 1; i >= 0 && latest.size() < 10; i--) {
                JsonObject c = wins.get(i);
                JsonObject u = b.row("users", Backend.text(c, "userId"));
                String phone = Backend.text(u, "cellPhone");
                // The phone is masked from index 3 up to index 7, so 13800001234 shows as
                // 138****1234; a phone of seven characters or fewer is shown as it is.
                latest.add(b.json("id", c.get("id"), "userId", Backend.number(c, "userId"), "userName", Backend.text(u, "name"),
                        "cellNumber", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                        "itemId", Backend.number(c, "awardId"), "itemName", Backend.text(c, "title"), "price", Backend.number(c, "price"),
                        "couponCode", Backend.text(c, "code"), "exchanged", Backend.number(c, "exchanged"), "createdAt", Backend.text(c, "createdAt")));
            }
            return b.json("signupStatus", 1, "luckyDraw", luckyDraw(b, r.user), "latestRecords", latest);
        });
        b.on("sign/month", r -> {
            // Keeps the first seven characters, the year and month of a yyyy-MM-dd value; a
            // shorter value is used whole, so it matches only dates that start with it followed by
            // a dash.
            String month = r.need("date").length() >= 7 ? r.str("date").substring(0, 7) : r.str("date");
            JsonArray days = new JsonArray();
            for (JsonObject s : b.where("signs", "userId", CoreCalls.id(r.user))) {
                if (Backend.text(s, "date").startsWith(month + "-")) {
                    // Characters 8 and 9 of a stored yyyy-MM-dd date are the day, parsed to a
                    // number, for example 07 gives 7.
                    days.add(Integer.parseInt(Backend.text(s, "date").substring(8, 10)));
                }
            }
            return b.json("signMon", days);
        });
        b.on("luckyDraw/coupon/index", r -> {
            JsonArray coupons = b.page(b.where("coupons", "userId", CoreCalls.id(r.user)), r);
            return b.json("coupons", coupons);
        });
        // luckyDraw/notify: the wheel stopped on the draw handed out as nextRecordId; it is paid and won now.
        b.on("luckyDraw/notify", r -> {
            JsonObject draw = b.row("draws", r.need("recordId"));
            // The draw must exist, belong to the caller and still be pending, so the same draw
            // cannot be paid twice.
            if (draw == null || !Backend.text(draw, "userId").equals(CoreCalls.id(r.user)) || !"pending".equals(Backend.text(draw, "status"))) {
                throw new Backend.Fail("抽奖记录不存在");
            }
            // cost throws when draws are not set up, so this also refuses notify when there is no
            // draw rule or no award.
            if (CoreCalls.bonusPoint(b, r.user) < cost(b)) {
                throw new Backend.Fail("积分不足，快去赚取积分吧");
            }
            // The luckyDraw rule holds a negative bonus, so recording it takes the cost from the
            // caller's points.
            bonus(b, r.user, "luckyDraw");
            draw.addProperty("status", "done");
            JsonObject award = b.row("awards", Backend.text(draw, "awardId"));
            // An award with a price of 0 or less is marked won but produces no coupon.
            if (Backend.number(award, "price") > 0) {
                List<JsonObject> path = CoreCalls.path(b, Backend.text(r.user, "regionId"));
                b.save("coupons", b.json("userId", r.user.get("id"), "awardId", award.get("id"), "title", Backend.text(award, "title"),
                        "price", Backend.number(award, "price"), "code", Long.toString(Math.abs(RANDOM.nextLong()), 36).toUpperCase(),
                        "exchanged", 0, "regionDesc", path.isEmpty() ? "" : Backend.text(path.get(path.size() - 1), "fullName"),
                        "createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            }
            // Calling luckyDraw again finds no pending draw and so draws the next one right away.
            return b.json("affected", 1, "luckyDraw", luckyDraw(b, r.user));
        });

        // ---- my publications, collections, comments and likes ----
        b.on("user/posted", r -> {
            String category = r.str("category") == null ? "" : r.str("category");
            List<JsonObject> items = new ArrayList<>();
            for (String[] kind : POSTS) {
                // && binds tighter than ||: an empty category takes every kind, and Info also
                // takes Notice rows.
                if (category.isEmpty() || category.equals(kind[0]) || "Info".equals(category) && "Notice".equals(kind[0])) {
                    for (JsonObject row : b.where(kind[1], "userId", CoreCalls.id(r.user))) {
                        items.add(post(b, kind[0], row));
                    }
                }
            }
            // Sorted by createdAt ascending, so the oldest post comes first.
            items.sort(Comparator.comparingLong(o -> Backend.number(o, "createdAt")));
            return b.listPage(items, r, "list");
        });
        b.on("user/favourates", r -> {
            String category = r.str("category") == null ? "" : r.str("category");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : b.where("collections", "userId", CoreCalls.id(r.user))) {
                String kind = Backend.text(c, "category");
                // table maps the stored category to its table; a collection whose post was deleted
                // gives null and is skipped below.
                JsonObject row = b.row(table(kind), Backend.text(c, "entityId"));
                if (row != null && (category.isEmpty() || category.equals(kind))) {
                    items.add(post(b, kind, row));
                }
            }
            return b.listPage(items, r, "list");
        });
        b.on("moment/myself/comments", r -> {
            List<JsonObject> list = new ArrayList<>();
            // Each reply is shown only when its moment exists, belongs to the caller, and was
            // written by someone else.
            for (JsonObject c : new ArrayList<>(b.rows("momentReplies"))) {
                JsonObject moment = b.row("moments", Backend.text(c, "momentId"));
                if (mine(moment, r.user) && !Backend.text(c, "postUserId").equals(CoreCalls.id(r.user))) {
                    list.add(aboutMoment(b, Backend.text(c, "postUserId"), moment, c, Backend.text(c, "content")));
                }
            }
            return b.listPage(list, r, "comments");
        });
        b.on("moment/myself/likes", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : new ArrayList<>(b.rows("likes"))) {
                // Only likes with the category Moment are kept; any other like gives a null
                // moment, and mine refuses it.
                JsonObject moment = "Moment".equals(Backend.text(l, "category")) ? b.row("moments", Backend.text(l, "entityId")) : null;
                if (mine(moment, r.user) && !Backend.text(l, "userId").equals(CoreCalls.id(r.user))) {
                    list.add(aboutMoment(b, Backend.text(l, "userId"), moment, l, null));
                }
            }
            return b.listPage(list, r, "likes");
        });
        b.on("infoCollect/android/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.where("collections", "userId", CoreCalls.id(r.user))) {
                // Answers the info rows as stored rather than in the shape of post.
                JsonObject info = "Info".equals(Backend.text(c, "category")) ? b.row("infos", Backend.text(c, "entityId")) : null;
                if (info != null) {
                    list.add(info);
                }
            }
            return b.listPage(list, r, "list");
        });
        b.on("infoCollect/delete", r -> {
            // infoId is read first, with id as the fallback and 0 when neither is sent.
            long infoId = r.lng("infoId", r.lng("id", 0));
            // status is 1 only when mark reports at least one collection row changed.
            return b.json("status", CoreCalls.mark(b, "collections", r.user, "Info", infoId, false) > 0 ? 1 : 0);
        });
        b.on("info/delete", r -> {
            // Reads id first and infoId as the fallback; the result is compared as text with the
            // rows' ids.
            String id = String.valueOf(r.lng("id", r.lng("infoId", 0)));
            // Both tables are tried in turn, and the first row found under the id is the one
            // deleted.
            for (String table : new String[]{"infos", "notices"}) {
                JsonObject row = b.row(table, id);
                if (row != null) {
                    if (!Backend.text(row, "userId").equals(CoreCalls.id(r.user))) {
                        throw new Backend.Fail("只能删除自己发布的资讯");
                    }
                    b.delete(table, "id", id);
                    // Removes from the collections list every Info collection that points at the
                    // deleted post, so favourite lists no longer reach it.
                    b.rows("collections").removeIf(c -> "Info".equals(Backend.text(c, "category")) && Backend.text(c, "entityId").equals(id));
                    return b.json("status", 1);
                }
            }
            throw new Backend.Fail("资讯不存在");
        });
    }

    // ---- account ----

    private static JsonObject account(Backend b, String phone) {
        // The value is tried as a phone first, then as an account name.
        JsonObject u = b.find("users", "cellPhone", phone);
        return u != null ? u : b.find("users", "account", phone);
    }

    /** Hands out a new SMS code for the phone (kept in codes; the "SMS" is that row). */
    private static JsonElement code(Backend b, String phone) {
        // Any earlier code for the phone is deleted first, so at most one is valid at a time.
        b.delete("codes", "cellPhone", phone);
        // Six digits with leading zeros, so 4271 is kept as 004271.
        b.save("codes", b.json("cellPhone", phone, "code", String.format("%06d", RANDOM.nextInt(1000000)), "createdAt", System.currentTimeMillis()));
        return b.affected(1);
    }

    /**
     * A wrong code leaves the stored one in place so the user can retry.
     */
    private static void checkCode(Backend b, String phone, String code) throws Backend.Fail {
        JsonObject sent = b.find("codes", "cellPhone", phone);
        if (sent == null || !Backend.text(sent, "code").equals(code.trim())) {
            throw new Backend.Fail("验证码错误");
        }
        // A matching code is deleted before the age test, so an expired code cannot be tried again
        // and a new one must be requested.
        b.delete("codes", "cellPhone", phone);
        if (System.currentTimeMillis() - Backend.number(sent, "createdAt") > CODE_LIFE) {
            throw new Backend.Fail("验证码已过期，请重新获取");
        }
    }

    /**
     * Lowercase hex of the SHA-256 digest of the UTF-8 bytes, always 64 characters.
     */
    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a session for the account and answers LoginBean. */
    private static JsonObject session(Backend b, JsonObject u, Backend.Request r) {
        // Device fields are copied onto the user row only when the request sends them; fields not
        // sent keep their earlier values.
        for (String f : new String[]{"platform", "pushToken", "deviceId", "version", "brand"}) {
            if (r.str(f) != null) {
                u.addProperty(f, r.str(f));
            }
        }
        String sessionId = b.login(u);
        // The signature depends on the new session id, so it changes at every login; it is stored
        // on the user and answered as mm.
        String userSig = sha256(sessionId + Backend.text(u, "thirdParty"));
        u.addProperty("userSig", userSig);

        List<JsonObject> path = CoreCalls.path(b, Backend.text(u, "regionId"));
        // The last entry on the path is the user's own region, or null when the user has no region
        // path.
        JsonObject region = path.isEmpty() ? null : path.get(path.size() - 1);
        JsonObject county = level(path, "county");
        JsonObject city = level(path, "city");
        JsonObject community = level(path, "community");
        JsonObject firstGroup = b.find("groupMembers", "userId", CoreCalls.id(u));
        JsonObject broker = b.find("brokers", "userId", CoreCalls.id(u));
        // A deep copy, so removing id does not change the stored appConfig row.
        JsonObject config = b.rows("appConfig").isEmpty() ? new JsonObject() : b.rows("appConfig").get(0).deepCopy();
        config.remove("id");
        JsonObject loginUser = new JsonObject();
        for (String f : new String[]{"id", "name", "account", "icon", "gender", "position", "cellPhone", "address", "thirdParty",
                "type", "isLeader", "capable", "certified"}) {
            if (u.has(f)) {
                loginUser.add(f, u.get(f));
            }
        }
        // The client gets the SHA-256 of the password, never the stored text.
        loginUser.addProperty("password", sha256(Backend.text(u, "password")));
        // complete is 1 only when the user has a name and a region path.
        loginUser.addProperty("complete", Backend.text(u, "name").isEmpty() || region == null ? 0 : 1);
        loginUser.addProperty("groupsChecked", firstGroup != null ? 1 : 0);

        // The home title prefers the community level on the path and falls back to the user's own
        // region.
        return b.json("sessionId", sessionId, "mm", userSig, "groupId", Backend.number(firstGroup, "groupId"),
                "homeTitle", Backend.text(community != null ? community : region, "name"),
                "regionFather", Backend.text(city, "name"), "regionFatherId", Backend.number(city, "id"),
                "regionCounty", Backend.text(county, "name"), "regionCountyId", Backend.number(county, "id"),
                "touristRegion", Backend.text(b.row("regions", Backend.text(u, "touristRegionId")), "name"),
                "broker", broker != null ? b.json("adminId", Backend.number(broker, "adminId"), "permissions", broker.get("permissions"))
                        : b.json("adminId", 0, "permissions", new JsonArray()),
                "config", config, "loginUser", loginUser,
                "region", b.json("alias", Backend.text(region, "alias"), "tier", Backend.number(region, "tier"),
                        "latitude", Backend.text(region, "latitude"), "longitude", Backend.text(region, "longitude")));
    }

    /**
     * Returns the first region on the path with that level, or null when the path has none.
     */
    private static JsonObject level(List<JsonObject> path, String level) {
        for (JsonObject r : path) {
            if (level.equals(Backend.text(r, "level"))) {
                return r;
            }
        }
        return null;
    }

    // ---- home ----

    /** HomepageEntryData: a page of the feed the user sees (category "None": all), and the home page's parts. */
    private static JsonObject homepage(Backend b, Backend.Request r) {
        // A missing category becomes None; None and an empty string both take every kind in FEED.
        String category = r.str("category") == null ? "None" : r.str("category");
        int tagId = r.num("tagId", 0);
        List<JsonObject> feed = new ArrayList<>();
        for (Map.Entry<String, String> kind : CoreCalls.FEED.entrySet()) {
            if ("None".equals(category) || category.isEmpty() || category.equals(kind.getKey())) {
                for (JsonObject row : new ArrayList<>(b.rows(kind.getValue()))) {
                    // Rows the user may not see are dropped, and a tagId other than 0 keeps only
                    // rows with that tag.
                    if (CoreCalls.visible(b, row, r.user) && (tagId == 0 || Backend.number(row, "tagId") == tagId)) {
                        feed.add(CoreCalls.entry(b, kind.getKey(), row, r.user));
                    }
                }
            }
        }
        // Oldest first, sorted before paging so each page is cut from the same order.
        feed.sort(Comparator.comparingLong(o -> Backend.number(o, "createdAt")));
        JsonObject data = b.listPage(feed, r, "moments");

        JsonArray latest = new JsonArray();
        List<JsonObject> notices = inRegion(b, "notices", r.user);
        // At most the five notices last in the table that fall in the user's region, last-saved
        // first.
        for (int i = notices.size() - 1; i >= 0 && latest.size() < 5; i--) {
            JsonObject n = notices.get(i);
            latest.add(b.json("id", n.get("id"), "title", Backend.text(n, "title"), "category", "Notice", "createdAt", Backend.number(n, "createdAt")));
        }
        JsonObject settings = CoreCalls.settings(b, r.user);
        data.add("latest", latest);
        data.add("filters", all(b, "homepageFilters"));
        data.add("groupCategories", all(b, "groupCategories"));
        data.add("superiorCategories", all(b, "capableCategories"));
        data.add("adverts", b.gson.toJsonTree(inRegion(b, "adverts", r.user)));
        data.add("services", b.gson.toJsonTree(inRegion(b, "services", r.user)));
        data.addProperty("policyModuleId", Backend.number(settings, "policyModuleId"));
        data.addProperty("disasterControl", Backend.number(settings, "disasterControl"));
        data.addProperty("disasterURL", Backend.text(settings, "disasterURL"));
        return data;
    }

    /**
     * Every row of the table, whatever its region, turned into one JSON array.
     */
    private static JsonArray all(Backend b, String table) {
        return b.gson.toJsonTree(new ArrayList<>(b.rows(table))).getAsJsonArray();
    }

    private static List<JsonObject> inRegion(Backend b, String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        // Iterates over a copy of the rows, keeping those CoreCalls.inRegion accepts for the user.
        for (JsonObject row : new ArrayList<>(b.rows(table))) {
            if (CoreCalls.inRegion(b, row, user)) {
                out.add(row);
            }
        }
        return out;
    }

    // ---- region ----

    private static List<JsonObject> children(Backend b, long parentId) {
        // A parentId of 0 gives the top-level regions, those whose parentId is 0.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : new ArrayList<>(b.rows("regions"))) {
            if (Backend.number(r, "parentId") == parentId) {
                out.add(r);
            }
        }
        return out;
    }

    /** RegionDetailBean.ListBean */
    private static JsonObject region(Backend b, JsonObject r) {
        // hasChildren scans every region once for each row, so listing n regions scans the table n
        // times.
        return b.json("id", r.get("id"), "parentId", Backend.number(r, "parentId"), "name", Backend.text(r, "name"),
                "fullName", Backend.text(r, "fullName"), "code", Backend.text(r, "code"), "level", Backend.text(r, "level"),
                "modifiable", Backend.number(r, "modifiable"), "hasChildren", children(b, Backend.number(r, "id")).isEmpty() ? 0 : 1);
    }

    // ---- settings ----

    private static JsonObject toggle(Backend b, JsonObject user, String flag) {
        user.addProperty(flag, Backend.number(user, flag) == 1 ? 0 : 1);
        return b.affected(1);
    }

    // ---- points ----

    /** Adds the points of a bonusRules row (by code) to the user. */
    private static void bonus(Backend b, JsonObject user, String rule) {
        // Records the rule's bonus as one bonusRecords row; when no rule has the code, nothing is
        // recorded.
        JsonObject r = b.find("bonusRules", "code", rule);
        if (r != null) {
            b.save("bonusRecords", b.json("userId", user.get("id"), "bonusChange", Backend.number(r, "bonus"),
                    "ruleDesc", Backend.text(r, "ruleDesc"), "createdAt", System.currentTimeMillis()));
        }
    }

    /** What a draw costs: the points the luckyDraw rule takes. */
    private static long cost(Backend b) throws Backend.Fail {
        // The rule holds a negative bonus, so negating it gives the cost: a bonus of -50 costs 50
        // points.
        long cost = -Backend.number(b.find("bonusRules", "code", "luckyDraw"), "bonus");
        // A cost of 0 or less, or an empty awards table, means draws are closed.
        if (cost <= 0 || b.rows("awards").isEmpty()) {
            throw new Backend.Fail("抽奖暂未开放");
        }
        return cost;
    }

    /** LuckyDrawBean: the user's points, the cost, and the prize the next draw (drawn now, paid on notify) lands on. */
    private static JsonObject luckyDraw(Backend b, JsonObject user) throws Backend.Fail {
        // cost runs first, so an empty awards table throws before nextInt would be called with a
        // bound of 0.
        long cost = cost(b);
        JsonObject pending = null;
        // When several draws are pending, the last one found is the one used.
        for (JsonObject d : b.where("draws", "userId", CoreCalls.id(user))) {
            if ("pending".equals(Backend.text(d, "status"))) {
                pending = d;
            }
        }
        List<JsonObject> awards = new ArrayList<>(b.rows("awards"));
        if (pending == null) {
            // The award is picked at random and saved now, so the wheel can show where it will
            // stop before notify pays for the draw.
            pending = b.save("draws", b.json("userId", user.get("id"), "status", "pending",
                    "awardId", awards.get(RANDOM.nextInt(awards.size())).get("id"), "createdAt", System.currentTimeMillis()));
        }
        JsonArray slots = new JsonArray();
        for (JsonObject a : awards) {
            JsonObject slot = a.deepCopy();
            // Exactly the awards whose id equals the pending draw's awardId get picked 1; all
            // others get 0.
            slot.addProperty("picked", CoreCalls.id(a).equals(Backend.text(pending, "awardId")) ? 1 : 0);
            slots.add(slot);
        }
        return b.json("bonusAvailable", CoreCalls.bonusPoint(b, user), "bonusCost", cost, "nextRecordId", pending.get("id"), "awards", slots);
    }

    // ---- my publications ----

    private static String table(String category) {
        // Maps a category from POSTS to its table; an unknown category is used as the table name
        // itself.
        for (String[] kind : POSTS) {
            if (kind[0].equals(category)) {
                return kind[1];
            }
        }
        return category;
    }

    /** PublishInfoItem: a post in the list of my publications / collections. */
    private static JsonObject post(Backend b, String category, JsonObject row) {
        // The first image comes from CoreCalls.firstImage, falling back to the first entry of a
        // non-empty thumbs array.
        String thumb = CoreCalls.firstImage(row);
        if (thumb.isEmpty() && row.has("thumbs") && row.get("thumbs").isJsonArray() && row.getAsJsonArray("thumbs").size() > 0) {
            thumb = row.getAsJsonArray("thumbs").get(0).getAsString();
        }
        JsonObject group = b.row("groups", Backend.text(row, "groupId"));
        // An Info row keeps its own category when it has one; brief falls back to content, and
        // source prefers the group's name.
        JsonObject item = b.json("entityId", row.get("id"),
                "category", "Info".equals(category) && !Backend.text(row, "category").isEmpty() ? Backend.text(row, "category") : category,
                "title", Backend.text(row, "title"),
                "brief", Backend.text(row, row.has("brief") ? "brief" : "content"), "thumb", thumb,
                "source", group != null ? Backend.text(group, "name") : Backend.text(row, "source"),
                "createdAt", Backend.number(row, "createdAt"), "detailURL", Backend.text(row, "detailURL"));
        if (row.has("attachment")) {
            item.add("attachment", row.get("attachment"));
        }
        return item;
    }

    private static boolean mine(JsonObject row, JsonObject user) {
        // False for a missing row, so callers may pass a row that was not found.
        return row != null && Backend.text(row, "userId").equals(CoreCalls.id(user));
    }

    /** CommentData.CommentItem / LikeData.LikeItem: someone's comment on or like of my moment. */
    private static JsonObject aboutMoment(Backend b, String userId, JsonObject moment, JsonObject act, String reply) {
        // A null reply, as with likes, leaves replyContent out of the item.
        JsonObject u = b.row("users", userId);
        JsonObject o = b.json("username", Backend.text(u, "name"), "icon", Backend.text(u, "icon"), "momentId", moment.get("id"),
                "momentBrief", Backend.text(moment, "content"), "momentIcon", CoreCalls.firstImage(moment),
                "createdAt", Backend.number(act, "createdAt"));
        if (reply != null) {
            o.addProperty("replyContent", reply);
        }
        return o;
    }
}
