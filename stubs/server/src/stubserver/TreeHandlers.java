// Stand-in for the marketing back end's wish-tree game services (MMS, part tree): the user's tree and its
// water drops, the daily bottle, taking drops from friends' bottles, missions and check-in, the evolution
// box, the weekly ranking, the wish goods and their exchange. Every answer is computed from the request
// and the store (data/tree.json: treeConfig, treePrizes, treeTasks, wishTrees, treeOps, ...).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trees live in "wishTrees" (one per customer, made on first use): waterdropScore (the drops
 * given to the tree so far), the wish (wishingId, awardId of treePrizes), the uncollected drops
 * ("balls"), the bottle (waterBottles, refilled once a day at bottleHour), the level rewards taken
 * (gradesReceived). Every change of drops is logged in "treeOps" (owner, operUser, operType,
 * transfer add/sub, variationVal): the drop details, the latest news, the battles between two
 * users and the weekly ranking are read from that log.
 *
 * The clock is the system clock in Asia/Bangkok, or -Dstubserver.now=2026-12-14T09:30:00 for tests.
 */
final class TreeHandlers implements Part {

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String[] LEVELS = {"seed", "small", "middle", "big", "bloom", "fruit"};

    @Override
    public void register(StubServer s) {
        s.service("MMS780", this::home);
        s.service("MMS766", this::entrance);
        s.service("MMS771", this::harvest);
        s.service("MMS765", this::operations);
        s.service("MMS763", this::wishGoods);
        s.service("MMS764", this::receivedWishes);
        s.service("MMS772", this::chooseWish);
        s.service("MMS775", this::exchangeWish);
        s.service("MMS773", this::receiveBox);
        s.service("MMS778", this::openMealBox);
        s.service("MMS774", this::rewardCard);
        s.service("MMS660", this::missions);
        s.service("MMS650", this::partIn);
        s.service("MMS653", this::cacheTask);
        s.service("MMS654", this::browseTask);
        s.service("MMS659", this::shopBrowseTask);
        s.service("MMS542", this::remind);
        s.service("MMS779", this::rewardRecords);
        s.service("MMS781", this::ranking);
        s.service("MMS803", this::stealList);
        s.service("MMS662", this::commonConfig);
    }

    // -------------------- the clock and the store --------------------

    static LocalDateTime now() {
        String p = System.getProperty("stubserver.now");
        if (p != null && !p.isEmpty()) {
            return LocalDateTime.parse(p.trim().replace(' ', 'T'));
        }
        return LocalDateTime.now(ZoneId.of("Asia/Bangkok"));
    }

    static JSONObject config(Call c) {
        return c.store.obj("treeConfig");
    }

    static int cfgInt(Call c, String key, int def) {
        Integer v = config(c).getInteger(key);
        return v == null ? def : v;
    }

    /** The tree of a customer; a new customer gets an empty tree with no wish. */
    static JSONObject tree(Call c, String customerId) {
        JSONObject t = c.store.find("wishTrees", "customerId", customerId);
        if (t == null) {
            t = new JSONObject(true);
            t.put("customerId", customerId);
            t.put("school", "");
            t.put("wishingId", "");
            t.put("awardId", "");
            t.put("waterdropScore", 0);
            t.put("newCust", true);
            t.put("newBoxReceived", false);
            t.put("gradesReceived", new JSONArray());
            t.put("waterBottles", 0);
            t.put("bottleDay", "");
            t.put("flgNotice", "n");
            t.put("cards", new JSONArray());
            t.put("balls", new JSONArray());
            c.store.list("wishTrees").add(t);
        }
        refillBottle(c, t);
        return t;
    }

    /** Once a day, from bottleHour on, the bottle is filled again (what was left in it is replaced). */
    static void refillBottle(Call c, JSONObject t) {
        LocalDateTime now = now();
        String today = now.format(DAY);
        if (!today.equals(t.getString("bottleDay")) && now.getHour() >= cfgInt(c, "bottleHour", 7)) {
            t.put("waterBottles", cfgInt(c, "bottleDaily", 20));
            t.put("bottleDay", today);
        }
    }

    static JSONObject prize(Call c, String awardId) {
        return c.store.find("treePrizes", "awardId", awardId);
    }

    static JSONObject levels(Call c) {
        return config(c).getJSONObject("levels");
    }

    static String level(Call c, int score) {
        JSONObject l = levels(c);
        if (score >= l.getIntValue("fruit")) {
            return "fruit";
        }
        if (score >= l.getIntValue("bloom")) {
            return "bloom";
        }
        if (score >= l.getIntValue("big")) {
            return "big";
        }
        if (score >= l.getIntValue("middleMin")) {
            return "middle";
        }
        if (score >= l.getIntValue("smallMin")) {
            return "small";
        }
        return "seed";
    }

    /** The drops the tree still needs to reach the next level (0 at the last one). */
    static int nextLevelWater(Call c, int score) {
        JSONObject l = levels(c);
        int[] steps = {l.getIntValue("smallMin"), l.getIntValue("middleMin"), l.getIntValue("big"), l.getIntValue("bloom"), l.getIntValue("fruit")};
        for (int step : steps) {
            if (score < step) {
                return step - score;
            }
        }
        return 0;
    }

    /** The level rewards the tree has reached and not taken yet (GradeAwardBean). */
    static JSONArray pendingGrades(Call c, JSONObject t) {
        JSONArray out = new JSONArray();
        JSONObject awards = config(c).getJSONObject("gradeAwards");
        JSONArray taken = t.getJSONArray("gradesReceived");
        int reached = indexOf(level(c, t.getIntValue("waterdropScore")));
        for (int i = 1; i <= reached; i++) {
            String name = LEVELS[i];
            if (!taken.contains(name) && awards.containsKey(name)) {
                JSONObject g = new JSONObject(true);
                g.put("gradeId", t.getString("customerId") + "-" + name);
                g.put("gradeName", name);
                g.put("waterdrop", awards.getString(name));
                out.add(g);
            }
        }
        return out;
    }

    static int indexOf(String level) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(level)) {
                return i;
            }
        }
        return 0;
    }

    /** Adds (or takes, when negative) drops of the tree and logs the change; returns the new score. */
    static int addDrops(Call c, JSONObject t, int drops, String operType, String operName, String operUser) {
        int score = Math.max(0, t.getIntValue("waterdropScore") + drops);
        t.put("waterdropScore", score);
        log(c, t.getString("customerId"), operUser, operType, drops, operName);
        return score;
    }

    static void log(Call c, String owner, String operUser, String operType, int drops, String operName) {
        JSONObject op = new JSONObject(true);
        op.put("owner", owner);
        op.put("operUser", operUser);
        op.put("operType", operType);
        op.put("transfer", drops >= 0 ? "add" : "sub");
        op.put("variationVal", String.valueOf(Math.abs(drops)));
        op.put("operName", operName);
        op.put("operTime", now().format(TS));
        c.store.list("treeOps").add(op);
    }

    /** Drops operUser took from owner's bottle today. */
    static int grabbedToday(Call c, String owner, String operUser) {
        String today = now().format(DAY);
        int sum = 0;
        for (JSONObject op : c.store.filter("treeOps", o -> "grab".equals(o.getString("operType"))
                && owner.equals(o.getString("owner")) && operUser.equals(o.getString("operUser"))
                && o.getString("operTime").startsWith(today))) {
            sum += op.getIntValue("variationVal");
        }
        return sum;
    }

    /** All drops a took from b's bottle. */
    static int grabbedTotal(Call c, String from, String by) {
        int sum = 0;
        for (JSONObject op : c.store.filter("treeOps", o -> "grab".equals(o.getString("operType"))
                && from.equals(o.getString("owner")) && by.equals(o.getString("operUser")))) {
            sum += op.getIntValue("variationVal");
        }
        return sum;
    }

    static int grabAmount(Call c, JSONObject target) {
        int bottle = target.getIntValue("waterBottles");
        if (bottle <= 0) {
            return 0;
        }
        return Math.max(1, bottle * cfgInt(c, "grabPercent", 30) / 100);
    }

    static Reply notLoggedIn() {
        return Reply.error("900001", "Please log in again");
    }

    static String nick(JSONObject user) {
        String n = user.getString("customerNickname");
        return n == null || n.isEmpty() ? user.getString("customerName") : n;
    }

    static JSONArray periods(Call c, JSONObject t) {
        JSONArray out = new JSONArray();
        String today = now().format(DAY);
        JSONArray taken = t.getJSONArray("boxes");
        JSONArray ps = config(c).getJSONArray("boxPeriods");
        for (int i = 0; i < ps.size(); i++) {
            JSONObject p = ps.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("datBegin", today + " " + p.getString("begin"));
            o.put("datEnd", today + " " + p.getString("end"));
            o.put("flgReceive", taken != null && taken.contains(today + "#" + i) ? "y" : "n");
            out.add(o);
        }
        return out;
    }

    // -------------------- MMS780: a tree's home (TreeHomeBean) --------------------

    Reply home(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String target = c.str("targetCustId");
        JSONObject owner = me;
        if (target != null && !target.equals(me.getString("customerId"))) {
            owner = c.store.user(target);
            if (owner == null) {
                return Reply.error("601001", "This tree does not exist");
            }
        }
        String ownerId = owner.getString("customerId");
        String meId = me.getString("customerId");
        JSONObject t = tree(c, ownerId);
        int score = t.getIntValue("waterdropScore");
        JSONObject h = new JSONObject(true);
        h.put("custId", ownerId);
        h.put("nickName", nick(owner));
        h.put("custPic", owner.getString("headerURL"));
        h.put("loginCustPic", me.getString("headerURL"));
        h.put("waterdropScore", String.valueOf(score));
        h.put("currentLevel", level(c, score));
        h.put("nextLevelWater", String.valueOf(nextLevelWater(c, score)));
        JSONObject levels = new JSONObject(true);
        for (Map.Entry<String, Object> e : levels(c).entrySet()) {
            levels.put(e.getKey(), String.valueOf(e.getValue()));
        }
        h.put("treeLevelInfoJson", levels);
        h.put("wishingId", t.getString("wishingId"));
        h.put("awardId", t.getString("awardId"));
        JSONObject p = prize(c, t.getString("awardId"));
        if (p != null && !t.getString("wishingId").isEmpty()) {
            int water = p.getIntValue("waterTotal");
            h.put("wishingItemId", p.getString("itemId"));
            h.put("wishingItemName", c.text(p, "itemTitle"));
            h.put("wishingItemPic", p.getString("mainPic"));
            h.put("wishingItemPrice", p.getString("itemPrice"));
            h.put("wishingItemType", p.getIntValue("typAward"));
            h.put("wishingItemWater", String.valueOf(water));
            h.put("waterPercent", String.format("%.4f", Math.min(1.0, water == 0 ? 1.0 : score / (double) water)));
        }
        h.put("wishChangeLimit", String.valueOf(cfgInt(c, "wishChangeLimit", 100)));
        h.put("wishChangePercent", String.valueOf(cfgInt(c, "wishChangeCostPercent", 10)));
        h.put("waterdropInfoList", t.getJSONArray("balls"));
        h.put("bottleEnable", "y");
        h.put("waterBottles", String.valueOf(t.getIntValue("waterBottles")));
        LocalDateTime now = now();
        int hour = cfgInt(c, "bottleHour", 7);
        boolean filledToday = now.format(DAY).equals(t.getString("bottleDay"));
        LocalDateTime nextFill = filledToday ? now.toLocalDate().plusDays(1).atTime(hour, 0) : now.toLocalDate().atTime(hour, 0);
        if (nextFill.isBefore(now)) {
            nextFill = nextFill.plusDays(1);
        }
        h.put("waterBottlesTomorrow", String.valueOf(cfgInt(c, "bottleDaily", 20)));
        h.put("datBottles", nextFill.format(TS));
        h.put("flgNotice", t.getString("flgNotice"));
        h.put("flgStealToday", ownerId.equals(meId) ? "n" : (grabbedToday(c, ownerId, meId) > 0 ? "y" : "n"));
        JSONArray cards = t.getJSONArray("cards");
        h.put("showCard", "y");
        h.put("hasCard", cards != null && cards.contains(now.format(DAY)) ? "y" : "n");
        h.put("receiveLimit", String.valueOf(cfgInt(c, "cardLimit", 3)));
        h.put("userReceiveTotal", String.valueOf(cards == null ? 0 : cards.size()));
        h.put("gradeAwardList", ownerId.equals(meId) ? pendingGrades(c, t) : new JSONArray());
        h.put("wishBoxEnable", "y");
        h.put("receivePeriod", periods(c, t));
        h.put("sysDate", now.format(TS));
        h.put("newCustFlg", t.getBooleanValue("newCust") && !t.getBooleanValue("newBoxReceived") ? "y" : "n");
        if (!ownerId.equals(meId)) {
            // who took more from whom: the owner's key holds what the owner took from the visitor
            Map<String, String> battle = new LinkedHashMap<>();
            battle.put(ownerId, String.valueOf(grabbedTotal(c, meId, ownerId)));
            battle.put(meId, String.valueOf(grabbedTotal(c, ownerId, meId)));
            h.put("battleInfoMap", battle);
        }
        return Reply.ok().data(h);
    }

    // -------------------- MMS766: the tree's entrance on the mine page (TreeEntranceBean) --------------------

    Reply entrance(Call c) {
        JSONObject me = c.user();
        JSONObject e = new JSONObject(true);
        e.put("marketStatus", "y");
        if (me != null) {
            JSONObject t = tree(c, me.getString("customerId"));
            int score = t.getIntValue("waterdropScore");
            int unclaimed = 0;
            for (Object b : t.getJSONArray("balls")) {
                unclaimed += ((JSONObject) b).getIntValue("waterdropNum");
            }
            e.put("unclaimedWater", String.valueOf(unclaimed));
            e.put("wishingId", t.getString("wishingId"));
            e.put("currentLevel", level(c, score));
            e.put("nextLevelWater", String.valueOf(nextLevelWater(c, score)));
            JSONObject p = prize(c, t.getString("awardId"));
            if (p != null) {
                e.put("wishingItemId", p.getString("itemId"));
                e.put("wishingItemName", c.text(p, "itemTitle"));
                e.put("wishingItemPic", p.getString("mainPic"));
                e.put("wishingItemType", p.getString("typAward"));
                int water = p.getIntValue("waterTotal");
                e.put("waterPercent", String.format("%.4f", Math.min(1.0, water == 0 ? 1.0 : score / (double) water)));
            }
            JSONObject levels = new JSONObject(true);
            for (Map.Entry<String, Object> x : levels(c).entrySet()) {
                levels.put(x.getKey(), String.valueOf(x.getValue()));
            }
            e.put("treeLevelInfoJson", levels);
        }
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject p : c.store.filter("treePrizes", p -> p.getIntValue("stock") > 0)) {
            JSONObject b = prizeBean(c, p, 0);
            // the entrance's goods carry their pictures as the text of a JSON array (TreeEntranceListBean.setMainPic)
            b.put("mainPic", b.getJSONArray("awardPicList").toJSONString());
            hot.add(b);
        }
        hot.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("hotValue")));
        e.put("dataList", hot.subList(0, Math.min(hot.size(), c.object("page") == null ? 4 : c.pageSize(4))));
        return Reply.ok().data(e);
    }

    // -------------------- MMS771: collect a drop, the bottle, take from a friend, the ranking reward --------------------

    Reply harvest(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        JSONObject t = tree(c, meId);
        String operType = c.str("operType");
        String before = level(c, t.getIntValue("waterdropScore"));
        int got;
        if ("WATER_HAVE".equals(operType)) {
            String serialNo = c.str("serialNo");
            JSONObject ball = null;
            for (Object b : t.getJSONArray("balls")) {
                if (((JSONObject) b).getString("serialNo").equals(serialNo)) {
                    ball = (JSONObject) b;
                }
            }
            if (ball == null) {
                return Reply.error("601460", "These water drops are gone");
            }
            t.getJSONArray("balls").remove(ball);
            got = ball.getIntValue("waterdropNum");
            addDrops(c, t, got, "WATER_HAVE", "Collected " + ball.getString("waterChannelName"), meId);
        } else if ("WATER_BATTLE".equals(operType)) {
            got = t.getIntValue("waterBottles");
            if (got <= 0) {
                return Reply.error("601461", "The bottle is empty");
            }
            t.put("waterBottles", 0);
            addDrops(c, t, got, "WATER_BATTLE", "Water bottle", meId);
        } else if ("WATER_GRAB".equals(operType)) {
            String targetId = c.str("operUserId");
            if (targetId == null || c.store.user(targetId) == null) {
                return Reply.error("601462", "Choose a friend's tree");
            }
            if (targetId.equals(meId)) {
                return Reply.error("601463", "This is your own tree");
            }
            if (grabbedToday(c, targetId, meId) > 0) {
                return Reply.error("601464", "You already took drops from this friend today");
            }
            JSONObject target = tree(c, targetId);
            got = grabAmount(c, target);
            if (got <= 0) {
                return Reply.error("601461", "The bottle is empty");
            }
            target.put("waterBottles", target.getIntValue("waterBottles") - got);
            log(c, targetId, meId, "grab", -got, "Taken by " + nick(me));
            addDrops(c, t, got, "WATER_GRAB", "Taken from " + nick(c.store.user(targetId)), meId);
        } else if ("WATER_RANK".equals(operType)) {
            JSONObject award = lastWeekAward(c, meId);
            if (award == null) {
                return Reply.error("601465", "There is no ranking reward for you");
            }
            if (award.getBooleanValue("received")) {
                return Reply.error("601466", "The ranking reward was already received");
            }
            got = award.getIntValue("drops");
            JSONObject claim = new JSONObject(true);
            claim.put("customerId", meId);
            claim.put("week", award.getString("week"));
            c.store.list("treeRankClaims").add(claim);
            addDrops(c, t, got, "WATER_RANK", "Weekly ranking reward", meId);
            reward(c, meId, 1, "Weekly ranking reward", String.valueOf(got), 1);
        } else {
            return Reply.error("601459", "Unknown operation");
        }
        JSONObject r = new JSONObject(true);
        r.put("operType", operType);
        r.put("waterValue", String.valueOf(got));
        r.put("userWater", String.valueOf(t.getIntValue("waterdropScore")));
        JSONArray grades = new JSONArray();
        String after = level(c, t.getIntValue("waterdropScore"));
        if (indexOf(after) > indexOf(before)) {
            for (Object g : pendingGrades(c, t)) {
                if (indexOf(((JSONObject) g).getString("gradeName")) > indexOf(before)) {
                    grades.add(g);
                }
            }
        }
        r.put("grades", grades);
        return Reply.ok().data(r);
    }

    // -------------------- MMS765: the log of a tree (TreeDynamicListBean list) --------------------

    Reply operations(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String owner = c.str("userId", me.getString("customerId"));
        String operType = c.str("operType");
        List<JSONObject> ops = c.store.filter("treeOps", o -> owner.equals(o.getString("owner"))
                && (operType == null || operType.equals(o.getString("operType"))));
        ops.sort(Comparator.comparing((JSONObject o) -> o.getString("operTime")).reversed());
        String now = now().format(TS);
        List<JSONObject> out = new ArrayList<>();
        Reply r = Reply.ok();
        for (JSONObject op : r.paged(ops, c, 20)) {
            JSONObject u = c.store.user(op.getString("operUser"));
            JSONObject d = new JSONObject(true);
            d.put("operType", op.getString("operType"));
            d.put("operUser", op.getString("operUser"));
            d.put("nickName", u == null ? "" : nick(u));
            d.put("headUrl", u == null ? "" : u.getString("headerURL"));
            d.put("transfer", op.getString("transfer"));
            d.put("variationVal", op.getString("variationVal"));
            d.put("operName", op.getString("operName"));
            d.put("operTime", op.getString("operTime"));
            d.put("nowTime", now);
            out.add(d);
        }
        return r.dataList(out);
    }

    // -------------------- MMS763 / MMS764: wish goods and who received theirs --------------------

    static JSONObject prizeBean(Call c, JSONObject p, int score) {
        JSONObject o = new JSONObject(true);
        o.put("awardId", p.getString("awardId"));
        o.put("itemId", p.getString("itemId"));
        o.put("itemTitle", c.text(p, "itemTitle"));
        o.put("itemPrice", p.getString("itemPrice"));
        o.put("mainPic", p.getString("mainPic"));
        JSONArray pics = new JSONArray();
        pics.add(p.getString("mainPic"));
        o.put("awardPicList", pics);
        o.put("waterTotal", String.valueOf(p.getIntValue("waterTotal")));
        o.put("typAward", p.getString("typAward"));
        o.put("stock", String.valueOf(p.getIntValue("stock")));
        o.put("isExchange", score >= p.getIntValue("waterTotal") ? "y" : "n");
        o.put("hotValue", String.valueOf(p.getIntValue("hotValue")));
        o.put("isSelf", p.getString("isSelf"));
        o.put("bolEffective", p.getIntValue("stock") > 0 ? "y" : "n");
        return o;
    }

    Reply wishGoods(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject t = tree(c, me.getString("customerId"));
        int score = t.getIntValue("waterdropScore");
        String type = c.str("quiryType", "");
        String current = c.str("awardId");
        List<JSONObject> prizes = c.store.filter("treePrizes", p -> p.getIntValue("stock") > 0);
        if ("hot".equals(type)) {
            prizes.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("hotValue")));
        } else if ("waterDown".equals(type)) {
            prizes.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("waterTotal")));
        } else if ("waterUp".equals(type)) {
            // what the drops already reach, cheapest first: the replacements of a wish out of stock
            prizes.removeIf(p -> p.getIntValue("waterTotal") > score);
            prizes.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("waterTotal")));
        } else if (current != null) {
            prizes.removeIf(p -> current.equals(p.getString("awardId")));
            prizes.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("hotValue")));
        }
        Reply r = Reply.ok();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : r.paged(prizes, c, 12)) {
            out.add(prizeBean(c, p, score));
        }
        return r.dataList(out);
    }

    Reply receivedWishes(Call c) {
        List<JSONObject> all = new ArrayList<>(c.store.filter("treeReceives", o -> true));
        all.sort(Comparator.comparing((JSONObject o) -> o.getString("datReceive")).reversed());
        Reply r = Reply.ok();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : r.paged(all, c, 30)) {
            JSONObject u = c.store.user(rec.getString("userId"));
            JSONObject p = prize(c, rec.getString("awardId"));
            if (u == null || p == null) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("userId", rec.getString("userId"));
            o.put("headUrl", u.getString("headerURL"));
            o.put("nickName", nick(u));
            o.put("awardId", rec.getString("awardId"));
            o.put("itemTitel", c.text(p, "itemTitle"));
            out.add(o);
        }
        return r.dataList(out);
    }

    // -------------------- MMS772: choose or change the wish; MMS775: exchange it --------------------

    Reply chooseWish(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject t = tree(c, me.getString("customerId"));
        JSONObject p = prize(c, c.str("awardId"));
        if (p == null || p.getIntValue("stock") <= 0) {
            return Reply.error("601440", "This wish is not available");
        }
        String newUserBox = "0";
        if (t.getString("wishingId").isEmpty()) {
            if ("first".equals(c.str("operType")) && t.getBooleanValue("newCust") && !t.getBooleanValue("newBoxReceived")) {
                newUserBox = String.valueOf(cfgInt(c, "newUserDrops", 66));
            }
        } else {
            if (p.getString("awardId").equals(t.getString("awardId"))) {
                return Reply.error("601441", "This is already your wish");
            }
            int score = t.getIntValue("waterdropScore");
            int limit = cfgInt(c, "wishChangeLimit", 100);
            if (score < limit) {
                return Reply.error("601450", "You need " + limit + " water drops to change your wish");
            }
            int cost = score * cfgInt(c, "wishChangeCostPercent", 10) / 100;
            addDrops(c, t, -cost, "WISH_CHANGE", "Changed the wish", me.getString("customerId"));
        }
        t.put("wishingId", c.store.nextId("W"));
        t.put("awardId", p.getString("awardId"));
        return Reply.ok().top("newUserBox", newUserBox);
    }

    Reply exchangeWish(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        JSONObject t = tree(c, meId);
        if (t.getString("wishingId").isEmpty()) {
            return Reply.error("601445", "Choose a wish first");
        }
        JSONObject p = prize(c, t.getString("awardId"));
        if ("OUT_STOCK".equals(c.str("operType"))) {
            // the wish ran out: another one of the goods the drops reach is taken instead
            JSONObject other = prize(c, c.str("awardId"));
            if (other == null) {
                return Reply.error("601440", "This wish is not available");
            }
            p = other;
        }
        if (p == null || p.getIntValue("stock") <= 0) {
            return Reply.error("601442", "This wish is out of stock");
        }
        int score = t.getIntValue("waterdropScore");
        int water = p.getIntValue("waterTotal");
        if (score < water) {
            return Reply.error("601444", "You need " + (water - score) + " more water drops");
        }
        p.put("stock", p.getIntValue("stock") - 1);
        addDrops(c, t, -water, "WISH_EXCHANGE", "Exchanged " + c.text(p, "itemTitle"), meId);
        t.put("wishingId", "");
        t.put("awardId", "");
        JSONObject rec = new JSONObject(true);
        rec.put("userId", meId);
        rec.put("awardId", p.getString("awardId"));
        rec.put("datReceive", now().format(TS));
        c.store.list("treeReceives").add(rec);
        boolean goods = "5".equals(p.getString("typAward"));
        JSONObject rw = reward(c, meId, goods ? 4 : 3, c.text(p, "itemTitle"), p.getString("itemPrice"), 2);
        rw.put("awardPicUrl", p.getString("mainPic"));
        JSONObject e = new JSONObject(true);
        e.put("typAward", p.getString("typAward"));
        e.put("itemId", p.getString("itemId"));
        e.put("itemPrice", p.getString("itemPrice"));
        e.put("itemTitle", c.text(p, "itemTitle"));
        e.put("itemValue", String.valueOf(water));
        e.put("isOrder", goods ? "y" : "n");
        e.put("codParticipateId", rec.getString("awardId") + "-" + meId);
        e.put("marketCode", config(c).getString("marketCode"));
        e.put("validityDay", p.getString("validityDay"));
        JSONArray pics = new JSONArray();
        pics.add(p.getString("mainPic"));
        e.put("awardPicList", pics);
        return Reply.ok().data(e);
    }

    static JSONObject reward(Call c, String customerId, int awardType, String name, String amount, int recodeType) {
        JSONObject r = new JSONObject(true);
        r.put("customerId", customerId);
        r.put("awardType", awardType);
        r.put("awardName", name);
        r.put("amtAward", amount);
        r.put("awardValue", amount);
        r.put("recodeType", recodeType);
        r.put("datReceive", now().format(TS));
        c.store.list("treeRewards").add(r);
        return r;
    }

    // -------------------- MMS773: the new user's box and the level rewards --------------------

    Reply receiveBox(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        JSONObject t = tree(c, meId);
        String operType = c.str("operType");
        if ("NEW_BOX".equals(operType)) {
            if (!t.getBooleanValue("newCust") || t.getBooleanValue("newBoxReceived")) {
                return Reply.error("601501", "The new user gift was already received");
            }
            int drops = cfgInt(c, "newUserDrops", 66);
            t.put("newBoxReceived", true);
            t.put("newCust", false);
            addDrops(c, t, drops, "NEW_BOX", "New user gift", meId);
            reward(c, meId, 1, "New user gift", String.valueOf(drops), 1);
            return Reply.ok();
        }
        if ("TREE_UP".equals(operType)) {
            String gradeId = c.str("gradeId");
            for (Object o : pendingGrades(c, t)) {
                JSONObject g = (JSONObject) o;
                if (g.getString("gradeId").equals(gradeId)) {
                    t.getJSONArray("gradesReceived").add(g.getString("gradeName"));
                    int drops = g.getIntValue("waterdrop");
                    addDrops(c, t, drops, "TREE_UP", "Level reward", meId);
                    reward(c, meId, 1, "Level reward", String.valueOf(drops), 1);
                    return Reply.ok();
                }
            }
            return Reply.error("601502", "This level reward is not yours to take");
        }
        return Reply.error("601459", "Unknown operation");
    }

    // -------------------- MMS778: the evolution box of the three meal times --------------------

    Reply openMealBox(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        JSONObject t = tree(c, meId);
        LocalDateTime now = now();
        JSONArray ps = config(c).getJSONArray("boxPeriods");
        JSONObject bean = new JSONObject(true);
        bean.put("nowTime", now.format(TS));
        bean.put("receivePeriod", periods(c, t));
        int open = -1;
        for (int i = 0; i < ps.size(); i++) {
            LocalTime b = LocalTime.parse(ps.getJSONObject(i).getString("begin"));
            LocalTime e = LocalTime.parse(ps.getJSONObject(i).getString("end"));
            if (!now.toLocalTime().isBefore(b) && !now.toLocalTime().isAfter(e)) {
                open = i;
            }
        }
        if (open < 0) {
            return Reply.error("601603", "The box is closed now").data(bean);
        }
        String key = now.format(DAY) + "#" + open;
        JSONArray boxes = t.getJSONArray("boxes");
        if (boxes == null) {
            boxes = new JSONArray();
            t.put("boxes", boxes);
        }
        if (boxes.contains(key)) {
            return Reply.error("601604", "You already opened this box").data(bean);
        }
        boxes.add(key);
        // the prizes take turns: the n-th box a user opens gets prize n of the list
        JSONArray prizes = config(c).getJSONArray("boxPrizes");
        int n = 0;
        for (Object o : c.store.list("wishTrees")) {
            JSONArray bx = ((JSONObject) o).getJSONArray("boxes");
            n += bx == null ? 0 : bx.size();
        }
        JSONObject prize = prizes.getJSONObject((n - 1) % prizes.size());
        bean.putAll(prize);
        bean.put("receivePeriod", periods(c, t));
        int type = prize.getIntValue("reviceType");
        if (type == 7) {
            int drops = prize.getIntValue("reviceValue");
            addDrops(c, t, drops, "BOX", "Evolution box", meId);
            reward(c, meId, 1, "Evolution box", String.valueOf(drops), 1);
        } else if (type == 8) {
            reward(c, meId, 3, "Evolution box cash", prize.getString("amtBenefit"), 1);
        } else {
            JSONObject r = reward(c, meId, 2, "Evolution box voucher", prize.getString("amtBenefit"), 1);
            r.put("cardType", prize.getString("cardType"));
            r.put("cardTitleEn", prize.getString("cardTitleEN"));
            r.put("cardTitleTh", prize.getString("cardTitleTH"));
            LocalDate d = now.toLocalDate();
            bean.put("datUseExpireBegin", d.format(DAY));
            bean.put("datUseExpireEnd", d.plusDays(prize.getIntValue("codValidityDay")).format(DAY));
        }
        return Reply.ok().data(bean);
    }

    // -------------------- MMS774: the reward card (double drops, for users with credit) --------------------

    Reply rewardCard(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        JSONObject t = tree(c, meId);
        JSONArray cards = t.getJSONArray("cards");
        String today = now().format(DAY);
        if (cards.contains(today)) {
            return Reply.error("601470", "You already have today's card");
        }
        if (cards.size() >= cfgInt(c, "cardLimit", 3)) {
            return Reply.error("601471", "No cards are left");
        }
        JSONObject r = new JSONObject(true);
        if (!"y".equals(me.getString("realnameAuthFlag"))) {
            r.put("isCerdit", "n");
            r.put("codScore", String.valueOf(cfgInt(c, "cardScoreAfterAuth", 10)));
            return Reply.ok().data(r);
        }
        cards.add(today);
        JSONObject ball = new JSONObject(true);
        ball.put("serialNo", c.store.nextId("B"));
        ball.put("waterdropNum", String.valueOf(cfgInt(c, "cardDrops", 10)));
        ball.put("waterChannelType", "card");
        ball.put("waterChannelName", "Reward card");
        ball.put("datExpired", now().plusDays(1).format(TS));
        t.getJSONArray("balls").add(ball);
        r.put("isCerdit", "y");
        r.put("codScore", ball.getString("waterdropNum"));
        return Reply.ok().data(r);
    }

    // -------------------- MMS660 missions, MMS650 taking part, MMS653 / 654 / 659 browse tasks --------------------

    static boolean signedIn(Call c, String customerId, String day) {
        return c.store.find("treeSignIns", "key", customerId + "#" + day) != null;
    }

    static int doneToday(Call c, String customerId, String taskCode) {
        String today = now().format(DAY);
        return c.store.filter("treeTaskLog", o -> customerId.equals(o.getString("customerId"))
                && taskCode.equals(o.getString("taskCode")) && today.equals(o.getString("day"))).size();
    }

    static void addBall(Call c, JSONObject t, int drops, String type, String name) {
        JSONObject ball = new JSONObject(true);
        ball.put("serialNo", c.store.nextId("B"));
        ball.put("waterdropNum", String.valueOf(drops));
        ball.put("waterChannelType", type);
        ball.put("waterChannelName", name);
        ball.put("datExpired", now().plusDays(3).format(TS));
        t.getJSONArray("balls").add(ball);
    }

    Reply missions(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        JSONObject t = tree(c, meId);
        LocalDate today = now().toLocalDate();
        JSONArray scores = config(c).getJSONArray("signUpScores");
        // the streak so far: consecutive days before today with a check-in
        int streak = 0;
        while (signedIn(c, meId, today.minusDays(streak + 1).format(DAY))) {
            streak++;
        }
        int todayIndex = Math.min(streak, 1);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 3; i++) {
            LocalDate d = today.plusDays(i - todayIndex);
            JSONObject e = new JSONObject(true);
            e.put("taskCode", "wishingtree_signin");
            e.put("taskType", "signin");
            e.put("signUpDate", d.format(DAY));
            e.put("signUpDays", String.valueOf(streak - todayIndex + i + 1));
            e.put("signUpScore", String.valueOf(scores.getIntValue(Math.min(i, scores.size() - 1))));
            e.put("todayFlag", i == todayIndex ? "y" : "n");
            e.put("receiveStatus", signedIn(c, meId, d.format(DAY)) ? "y" : "n");
            days.add(e);
        }
        JSONArray tasks = new JSONArray();
        for (Object o : c.store.list("treeTasks")) {
            JSONObject task = (JSONObject) o;
            int done = doneToday(c, meId, task.getString("taskCode"));
            JSONObject e = new JSONObject(true);
            e.put("taskCode", task.getString("taskCode"));
            e.put("taskType", task.getString("taskType"));
            e.put("taskNameTh", c.text(task, "taskName"));
            e.put("taskNameZh", task.getString("taskName"));
            e.put("taskDesc", c.text(task, "taskDesc"));
            e.put("button", c.text(task, "button"));
            e.put("customHref", task.getString("customHref"));
            e.put("IconUrl", task.getString("iconUrl"));
            e.put("marketCode", config(c).getString("marketCode"));
            e.put("score", String.valueOf(task.getIntValue("score")));
            e.put("hasPlayNum", String.valueOf(done));
            e.put("canPlayNum", String.valueOf(task.getIntValue("canPlayNum")));
            e.put("dailyLimitFlag", "y");
            e.put("dailyFinishFlag", done >= task.getIntValue("canPlayNum") ? "y" : "n");
            tasks.add(e);
        }
        JSONObject m = new JSONObject(true);
        m.put("showSingUpFlag", "y");
        m.put("singUpButton", "y");
        JSONArray cards = t.getJSONArray("cards");
        m.put("bolDoubleCard", cards != null && cards.contains(today.format(DAY)) ? "y" : "n");
        m.put("signUpEntity", days);
        m.put("taskEntity", tasks);
        return Reply.ok().data(m);
    }

    /** A task done once more today: its drops wait on the tree as a drop to collect. */
    Reply finishTask(Call c, JSONObject me, JSONObject task) {
        String meId = me.getString("customerId");
        if (doneToday(c, meId, task.getString("taskCode")) >= task.getIntValue("canPlayNum")) {
            return Reply.error("601481", "This task is done for today");
        }
        JSONObject log = new JSONObject(true);
        log.put("customerId", meId);
        log.put("taskCode", task.getString("taskCode"));
        log.put("day", now().format(DAY));
        c.store.list("treeTaskLog").add(log);
        addBall(c, tree(c, meId), task.getIntValue("score"), task.getString("taskType"), c.text(task, "taskName"));
        return null;
    }

    Reply partIn(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        String code = c.str("taskCode");
        if ("wishingtree_signin".equals(code)) {
            String today = now().format(DAY);
            if (signedIn(c, meId, today)) {
                return Reply.error("601480", "You already checked in today");
            }
            int streak = 0;
            while (signedIn(c, meId, now().toLocalDate().minusDays(streak + 1).format(DAY))) {
                streak++;
            }
            JSONArray scores = config(c).getJSONArray("signUpScores");
            int drops = scores.getIntValue(Math.min(streak == 0 ? 0 : 1, scores.size() - 1));
            JSONObject s = new JSONObject(true);
            s.put("key", meId + "#" + today);
            s.put("customerId", meId);
            s.put("day", today);
            c.store.list("treeSignIns").add(s);
            addBall(c, tree(c, meId), drops, "signin", "Check-in");
            return Reply.ok().top("codStore", String.valueOf(drops));
        }
        if ("wishingtree_shop_browse".equals(code)) {
            // a store visit's countdown ended: its drops were left on the tree when the visit began (MMS653)
            return Reply.ok().top("codStore", config(c).getJSONObject("shopBrowse").getString("codScore"));
        }
        JSONObject task = c.store.find("treeTasks", "taskCode", code);
        if (task == null) {
            return Reply.error("601482", "Unknown task");
        }
        Reply err = finishTask(c, me, task);
        return err != null ? err : Reply.ok().top("codStore", String.valueOf(task.getIntValue("score")));
    }

    Reply cacheTask(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        String code = c.str("taskCode");
        if ("wishingtree_shop_browse".equals(code)) {
            // one store looked at: while the day's store visits last, each one leaves drops on the tree
            JSONObject cfg = config(c).getJSONObject("shopBrowse");
            if (doneToday(c, meId, code) < cfg.getIntValue("totalNum")) {
                JSONObject log = new JSONObject(true);
                log.put("customerId", meId);
                log.put("taskCode", code);
                log.put("day", now().format(DAY));
                c.store.list("treeTaskLog").add(log);
                addBall(c, tree(c, meId), cfg.getIntValue("codScore"), "shop", "Store visit");
            }
            return Reply.ok();
        }
        // the task the user set off to do, finished by MMS654 when they come back
        JSONObject pending = new JSONObject(true);
        pending.put("customerId", meId);
        pending.put("taskCode", code);
        pending.put("taskType", c.str("taskType"));
        c.store.list("treeTaskCache").add(pending);
        return Reply.ok();
    }

    Reply browseTask(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        String code = c.str("taskCode");
        JSONObject task = c.store.find("treeTasks", "taskCode", code);
        JSONObject b = new JSONObject(true);
        List<JSONObject> pending = c.store.filter("treeTaskCache", o -> meId.equals(o.getString("customerId")) && code != null && code.equals(o.getString("taskCode")));
        if (task == null || pending.isEmpty()) {
            b.put("isFinish", "n");
            b.put("taskStatus", "n");
            return Reply.ok().topAll(b);
        }
        c.store.list("treeTaskCache").remove(pending.get(0));
        Reply err = finishTask(c, me, task);
        if (err != null) {
            return err;
        }
        b.put("isFinish", "y");
        b.put("taskStatus", "y");
        b.put("codCondition", String.valueOf(task.getIntValue("score")));
        return Reply.ok().topAll(b);
    }

    Reply shopBrowseTask(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject cfg = config(c).getJSONObject("shopBrowse");
        int done = doneToday(c, me.getString("customerId"), "wishingtree_shop_browse");
        JSONObject b = new JSONObject(true);
        b.put("taskStatus", "y");
        b.put("totalNum", String.valueOf(cfg.getIntValue("totalNum")));
        b.put("leftNum", String.valueOf(Math.max(0, cfg.getIntValue("totalNum") - done)));
        b.put("codScore", cfg.getString("codScore"));
        return Reply.ok().topAll(b);
    }

    /** The bottle reminder: orderStatus 1 turns it off, 2 turns it on. */
    Reply remind(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        if (!"TREEBATTLE".equals(c.str("remindType"))) {
            return Reply.error("601490", "Unknown reminder");
        }
        JSONObject t = tree(c, me.getString("customerId"));
        int status = c.integer("orderStatus", 0);
        if (status != 1 && status != 2) {
            return Reply.error("601491", "Unknown reminder state");
        }
        t.put("flgNotice", status == 2 ? "y" : "n");
        return Reply.ok();
    }

    // -------------------- MMS779: my rewards --------------------

    Reply rewardRecords(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        List<JSONObject> mine = c.store.owned("treeRewards", me.getString("customerId"));
        mine.sort(Comparator.comparing((JSONObject o) -> o.getString("datReceive")).reversed());
        Reply r = Reply.ok();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : r.paged(mine, c, 12)) {
            JSONObject o = rec.clone();
            o.remove("customerId");
            out.add(o);
        }
        return r.dataList(out);
    }

    // -------------------- MMS781: the weekly ranking --------------------

    static LocalDateTime weekStart(LocalDateTime t) {
        return t.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
    }

    /** Drops each user collected (all additions) from start until end, highest first. */
    static List<Map.Entry<String, Integer>> scores(Call c, LocalDateTime start, LocalDateTime end) {
        Map<String, Integer> sum = new LinkedHashMap<>();
        for (Object o : c.store.list("users")) {
            sum.put(((JSONObject) o).getString("customerId"), 0);
        }
        for (JSONObject op : c.store.filter("treeOps", o -> "add".equals(o.getString("transfer")))) {
            LocalDateTime at = LocalDateTime.parse(op.getString("operTime"), TS);
            if (!at.isBefore(start) && at.isBefore(end)) {
                if (sum.containsKey(op.getString("owner"))) {
                    sum.merge(op.getString("owner"), op.getIntValue("variationVal"), Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<>(sum.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        return list;
    }

    static int awardFor(Call c, int rank) {
        JSONObject a = config(c).getJSONObject("rankingAwards");
        if (rank == 1) {
            return a.getIntValue("first");
        }
        if (rank <= 5) {
            return a.getIntValue("secondToFifth");
        }
        if (rank <= 10) {
            return a.getIntValue("sixthToTenth");
        }
        return 0;
    }

    /** Last week's reward of a user ({week, drops, received}), or null when they had none. */
    static JSONObject lastWeekAward(Call c, String customerId) {
        LocalDateTime start = weekStart(now()).minusWeeks(1);
        List<Map.Entry<String, Integer>> list = scores(c, start, start.plusWeeks(1));
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(customerId) && list.get(i).getValue() > 0) {
                int drops = awardFor(c, i + 1);
                if (drops <= 0) {
                    return null;
                }
                String week = start.format(DAY);
                JSONObject a = new JSONObject(true);
                a.put("week", week);
                a.put("drops", drops);
                a.put("received", !c.store.filter("treeRankClaims", o -> customerId.equals(o.getString("customerId")) && week.equals(o.getString("week"))).isEmpty());
                return a;
            }
        }
        return null;
    }

    Reply ranking(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        LocalDateTime now = now();
        LocalDateTime start = weekStart(now);
        List<Map.Entry<String, Integer>> list = scores(c, start, now.plusSeconds(1));
        int top = c.integer("topNum", 10);
        JSONArray data = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, Integer> e = list.get(i);
            JSONObject u = c.store.user(e.getKey());
            JSONObject row = new JSONObject(true);
            row.put("ranking", String.valueOf(i + 1));
            row.put("custId", e.getKey());
            row.put("nickName", nick(u));
            row.put("custPic", u.getString("headerURL"));
            row.put("score", String.valueOf(e.getValue()));
            boolean other = !e.getKey().equals(meId);
            JSONObject ot = tree(c, e.getKey());
            row.put("flgSteal", other && !ot.getString("wishingId").isEmpty() && grabbedToday(c, e.getKey(), meId) == 0 && grabAmount(c, ot) > 0 ? "y" : "n");
            if (i < top) {
                row.put("type", "top");
                data.add(row);
            }
            if (!other) {
                JSONObject self = row.clone();
                self.put("type", "self");
                data.add(self);
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("dataList", data);
        r.put("datSettlement", String.valueOf(Duration.between(now, start.plusWeeks(1)).getSeconds()));
        JSONObject a = config(c).getJSONObject("rankingAwards");
        JSONObject cfg = new JSONObject(true);
        cfg.put("first", a.getString("first"));
        cfg.put("secondToFifth", a.getString("secondToFifth"));
        cfg.put("sixthToTenth", a.getString("sixthToTenth"));
        r.put("rankingAwardConfigJson", cfg);
        JSONObject award = lastWeekAward(c, meId);
        // last week's reward can be taken until Wednesday ends
        long left = Duration.between(now, start.plusDays(3)).getSeconds();
        if (award != null && left > 0) {
            r.put("rankingAward", String.valueOf(award.getIntValue("drops")));
            r.put("bolReceived", award.getBooleanValue("received") ? "y" : "n");
            r.put("datExpired", String.valueOf(left));
        } else {
            r.put("rankingAward", "0");
            r.put("bolReceived", "n");
            r.put("datExpired", "0");
        }
        return Reply.ok().data(r);
    }

    // -------------------- MMS803: friends to take drops from (1: school, 2: invited) --------------------

    static JSONObject friend(Call c, JSONObject u, String meId) {
        String id = u.getString("customerId");
        JSONObject t = c.store.find("wishTrees", "customerId", id);
        JSONObject f = new JSONObject(true);
        f.put("custId", id);
        f.put("nickName", nick(u));
        f.put("header", u.getString("headerURL"));
        boolean player = t != null && !t.getString("wishingId").isEmpty();
        f.put("bolWishingTreeCust", player ? "y" : "n");
        int can = 0;
        if (player && grabbedToday(c, id, meId) == 0) {
            refillBottle(c, t);
            can = grabAmount(c, t);
        }
        f.put("custWaterAvailable", String.valueOf(can));
        return f;
    }

    Reply stealList(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        String meId = me.getString("customerId");
        JSONObject t = tree(c, meId);
        JSONObject r = new JSONObject(true);
        int type = c.integer("queryType", 1);
        if (type == 2) {
            List<JSONObject> invited = new ArrayList<>();
            for (JSONObject inv : c.store.filter("treeInvites", o -> meId.equals(o.getString("inviter")))) {
                JSONObject u = c.store.user(inv.getString("invitee"));
                if (u != null) {
                    invited.add(friend(c, u, meId));
                }
            }
            Reply reply = Reply.ok();
            r.put("schoolmateData", reply.paged(invited, c, 10));
            return reply.data(r);
        }
        String school = t.getString("school");
        boolean auth = "y".equals(me.getString("realnameAuthFlag")) && school != null && !school.isEmpty();
        r.put("bolAuth", auth ? "y" : "n");
        r.put("authCanGetWater", String.valueOf(cfgInt(c, "authCanGetWater", 30)));
        JSONArray mates = new JSONArray();
        JSONArray others = new JSONArray();
        for (Object o : c.store.list("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("customerId").equals(meId)) {
                continue;
            }
            JSONObject ut = c.store.find("wishTrees", "customerId", u.getString("customerId"));
            if (auth && ut != null && school.equals(ut.getString("school"))) {
                mates.add(friend(c, u, meId));
            } else {
                others.add(friend(c, u, meId));
            }
        }
        r.put("schoolmateData", mates);
        r.put("recommendSchoolmateData", others);
        JSONArray schools = new JSONArray();
        for (Object o : c.store.list("treeSchools")) {
            JSONObject s = (JSONObject) o;
            int total = 0;
            for (JSONObject ut : c.store.filter("wishTrees", x -> s.getString("schoolId").equals(x.getString("school")))) {
                refillBottle(c, ut);
                total += ut.getIntValue("waterBottles");
            }
            JSONObject e = new JSONObject(true);
            e.put("schoolId", s.getString("schoolId"));
            e.put("schoolName", s.getString("schoolName"));
            e.put("waterAvailableTotal", String.valueOf(total));
            schools.add(e);
        }
        r.put("schoolData", schools);
        return Reply.ok().data(r);
    }

    // -------------------- MMS662: the tree's common configuration (float layer) --------------------

    Reply commonConfig(Call c) {
        String type = c.str("businessType");
        JSONObject all = config(c).getJSONObject("commonConfig");
        if (type == null || all == null || !all.containsKey(type)) {
            return Reply.error("601700", "Unknown configuration");
        }
        return Reply.ok().top("businessData", all.getJSONObject(type));
    }
}
