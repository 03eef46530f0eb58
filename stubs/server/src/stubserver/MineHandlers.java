// Stand-in for the back end's "me" services (part mine): the user centre's figures (profile CIF205,
// Plus membership MMS911, order counts SP351, orders under way SP1910, pay accounts CASHIER1107, the new
// customer gift MMS347) and the message centre (notice classes and lists COS2303, unread counts
// COS2304, marking read COS2305, marketing popups COS2320), reviews of bought goods (SP149, SP152; follow-ups,
// changes and reports SP152, SP175, SP157; to share SP169), a product's description (SP004), the invite campaign
// (MMS176, MMS640, MMS156, MMS1082), its new user's task (MMS184) and extra awards' goods checked and exchanged (MMS179,
// MMS177), activity goods by play type (MMS168), followed shops' and brands' news and those to follow (SP193, SP194,
// SP195), the ground push agent's friends, level, awards, team, take-out and joining (CIF159, CIF252, CIF251, CIF254,
// CIF167, CIF261). The user centre's blocks are the block page "My_page" (SP092, in data/mine.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineHandlers implements Part {

    /** Notice status of an unread and of a read message (MessageListBean.noticeStatus). */
    static final String UNREAD = "16";
    static final String READ = "32";

    @Override
    public void register(StubServer s) {
        // VIP growth and ground push (jobs 8, 9)
        s.service("CIF085", this::vipRankDetails);
        s.service("CIF080", this::vipRankCards);
        s.service("CIF073", c -> Reply.ok().dataList(c.store.filter("vipBenefits", o -> true)));
        s.service("CIF072", this::vipGrowth);
        s.service("CIF074", this::vipGrowth);
        s.service("CIF240", this::groundPushRanking);
        s.service("CIF242", this::groundPushPast);
        s.service("CIF260", this::groundPushApplyResult);
        s.service("CIF265", this::groundPushConfig);
        s.service("CIF250", this::groundPushMonth);
        s.service("CIF255", this::groundPushBarrage);
        s.service("CIF243", this::groundPushWithdrawals);
        s.service("CIF159", this::groundPushFriends);
        s.service("CIF167", this::groundPushWithdraw);
        s.service("CIF251", this::groundPushAwardDetails);
        s.service("CIF252", this::groundPushLevel);
        s.service("CIF254", this::groundPushTeam);
        s.service("CIF261", this::groundPushApply);
        s.service("MMS930", this::effectiveFirstPage);
        s.service("MMS931", this::effectiveItems);
        s.service("MMS347", this::newCustomerGift);
        s.service("CIF205", this::userBasicInfo);
        s.service("CIF110", this::feedback);
        s.service("SP088", this::favorites);
        s.service("SP087", this::setFavorite);
        s.service("SP191", this::followed);
        s.service("SP190", this::setFollowed);
        s.service("SP193", this::followedNews);
        s.service("SP194", c -> recommendFollow(c, "1"));
        s.service("SP195", c -> recommendFollow(c, "2"));
        // the settings' log out (CustomerApi.logout): the session of the token ends
        s.service("CIF023", c -> {
            c.store.closeSession(c.token());
            return Reply.ok();
        });
        s.service("MMS911", this::plusMember);
        s.service("SP351", this::orderCounts);
        s.service("SP149", this::orderToReview);
        // the comment centre's waiting goods (SP1909); the recharge centre's unread coins (MMS652)
        s.service("SP1909", this::waitingReview);
        s.service("MMS652", this::unreadCoins);
        s.service("SP152", this::submitReview);
        s.service("SP157", this::reportComment);
        s.service("SP175", this::changeReview);
        s.service("SP004", this::itemContent);
        s.service("SP169", this::reviewsToShare);
        s.service("SP1910", this::ordersUnderWay);
        s.service("CASHIER1107", this::assets);
        s.service("COS2303", this::notices);
        s.service("COS2304", this::unreadCounts);
        s.service("COS2305", this::markRead);
        s.service("COS2320", this::marketingNotice);
        s.service("CASHIER1115", this::payAccount);
        s.service("CASHIER1121", this::accountRecords);
        s.service("CASHIER1109", this::bankCards);
        s.service("CASHIER1110", this::bankCardDetail);
        s.service("CASHIER2115", this::unbindCard);
        s.service("CASHIER1009", c -> Reply.ok().dataList(c.store.filter("banks", o -> true)));
        s.service("CASHIER1201", this::cardMatch);
        s.service("CASHIER2112", this::openCard);
        s.service("CASHIER2114", this::editCard);
        s.service("SP1901", this::deductionRecords);
        s.service("MMS138", this::checkInInfo);
        s.service("MMS120", this::taskAward);
        s.service("MMS136", this::checkInCalendar);
        s.service("MMS129", this::checkInMedals);
        s.service("MMS139", this::checkInTasks);
        s.service("CIF060", this::integralList);
        s.service("MMS126", c -> Reply.ok().data(new JSONObject().fluentPut("result", COINS_PER_BAHT)));
        s.service("MMS168", this::playTypeItems);
        registerShareAndWithdraw(s);
    }

    /**
     * MMS168 CheckInActivityGoodsBean list ("itemData"): the goods of the activity of play type plyType
     * ("playTypeItems": spuId, the TCoin multiple they earn), a page of 12.
     */
    private Reply playTypeItems(Call c) {
        Catalog cat = new Catalog(c.store);
        int type = c.integer("plyType", 13);
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject a : c.store.filter("playTypeItems", o -> o.getIntValue("plyType") == type)) {
            JSONObject p = cat.product(a.getString("spuId"));
            if (p == null) {
                continue;
            }
            JSONObject g = cat.goods(p, c);
            JSONObject o = new JSONObject(true);
            o.put("itemId", g.getString("itemId"));
            o.put("xrefId", a.getString("spuId"));
            o.put("itemTitle", g.getString("title"));
            o.put("mobileMainUrls", new JSONArray().fluentAdd(g.getString("mobileImgUrl")));
            o.put("shopSellPrice", g.getString("price"));
            o.put("skuPrice", g.getString("marketPrice"));
            o.put("marketPrice", g.getString("marketPrice"));
            o.put("itemOffRate", g.getString("itemOffRate"));
            o.put("itemShopStock", g.getString("stockQuantity"));
            o.put("multiple", a.getString("multiple"));
            goods.add(o);
        }
        Reply r = Reply.ok();
        return r.top("itemData", r.paged(goods, c, 12));
    }

    /** Coins worth one baht when they pay for an order. */
    static final int COINS_PER_BAHT = 100;

    static Reply needLogin() {
        return Reply.error("900001", "Please log in");
    }

    // -------------------- VIP growth and ground push (jobs 8, 9) --------------------

    /** The user's growth: the sum of his "growthRecords" (type shopping, award or base). */
    static long growth(Store store, String id) {
        long sum = 0;
        for (JSONObject r : store.owned("growthRecords", id)) {
            sum += r.getLongValue("value");
        }
        return sum;
    }

    /** The "vipRanks" level the growth falls in: the last whose rankMin it reaches. */
    static JSONObject rankOf(Store store, long growth) {
        JSONObject rank = null;
        for (JSONObject r : store.filter("vipRanks", o -> true)) {
            if (growth >= r.getLongValue("rankMin")) {
                rank = r;
            }
        }
        return rank;
    }

    /** The VIP fields of the user profile (CIF205): level type, growth and whether it reaches the VIP growth. */
    static JSONObject vipProfile(Store store, String id) {
        long g = growth(store, id);
        JSONObject rank = rankOf(store, g);
        return new JSONObject(true).fluentPut("vipType", rank == null ? 1 : rank.getIntValue("rankType"))
                .fluentPut("growthAndRfm", g)
                .fluentPut("flgHaveGrowthVip", g >= store.obj("vipConfig").getLongValue("vipGrowth") ? "y" : "n");
    }

    /** CIF085 VipMessageBean: the user's growth, its level's range, this month's gain and the level nodes. */
    private Reply vipRankDetails(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        long g = growth(c.store, id);
        JSONObject rank = rankOf(c.store, g);
        List<JSONObject> ranks = c.store.filter("vipRanks", o -> true);
        String month = TreeHandlers.now().toString().substring(0, 7);
        long added = 0;
        for (JSONObject r : c.store.owned("growthRecords", id)) {
            if (r.getString("datCreate").startsWith(month)) {
                added += r.getLongValue("value");
            }
        }
        JSONObject d = vipProfile(c.store, id);
        d.put("customerId", id);
        d.put("growthValue", g);
        d.put("rankType", d.remove("vipType"));
        d.remove("growthAndRfm");
        d.put("rankMin", rank == null ? 0 : rank.getLongValue("rankMin"));
        d.put("rankMax", rank == null ? 0 : rank.getLongValue("rankMax"));
        d.put("totalMax", ranks.isEmpty() ? 0 : ranks.get(ranks.size() - 1).getLongValue("rankMax"));
        d.put("currentAddGrowth", added);
        d.put("expirationTime", TreeHandlers.now().getYear() + "-12-31 23:59:59");
        d.put("rankNode", new JSONObject(true).fluentPut("vipGrowth", c.store.obj("vipConfig").getLongValue("vipGrowth"))
                .fluentPut("nodes", new JSONArray().fluentAdd(d.get("rankMin")).fluentAdd(d.get("rankMax"))).toJSONString());
        return Reply.ok().data(d);
    }

    /** CIF080 VipLevelCardBean list: type 1 the card keeping the user's level, 2 the cards of the levels above it. */
    private Reply vipRankCards(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        long g = growth(c.store, id);
        JSONObject mine = rankOf(c.store, g);
        boolean upgrade = c.integer("type", 2) == 2;
        return Reply.ok().dataList(c.store.filter("vipRanks", r -> upgrade ? r.getLongValue("rankMin") > g : r == mine));
    }

    /** The growth of the given records by type, as VipGrowBean.ScoreData. */
    private static JSONObject scores(List<JSONObject> records) {
        JSONObject s = new JSONObject(true).fluentPut("shoppingValue", 0L).fluentPut("awardValue", 0L).fluentPut("baseValue", 0L);
        for (JSONObject r : records) {
            String k = r.getString("type") + "Value";
            s.put(k, s.getLongValue(k) + r.getLongValue("value"));
        }
        return s;
    }

    /**
     * CIF072 / CIF074 VipGrowBean: the user's growth of this month and the last by type, the average of this month
     * over the store's users, and the full values of "vipConfig".
     */
    private Reply vipGrowth(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        java.time.YearMonth now = java.time.YearMonth.from(TreeHandlers.now());
        String cur = now.toString();
        String last = now.minusMonths(1).toString();
        List<JSONObject> mine = c.store.owned("growthRecords", id);
        JSONObject d = new JSONObject(true);
        d.put("currentData", scores(mine.stream().filter(r -> r.getString("datCreate").startsWith(cur)).toList()));
        d.put("lastData", scores(mine.stream().filter(r -> r.getString("datCreate").startsWith(last)).toList()));
        d.put("currentTotal", growth(c.store, id));
        d.put("lastTotal", growth(c.store, id) - scores(mine.stream().filter(r -> r.getString("datCreate").startsWith(cur)).toList())
                .values().stream().mapToLong(v -> (Long) v).sum());
        JSONObject avg = scores(c.store.filter("growthRecords", r -> r.getString("datCreate").startsWith(cur)));
        int users = Math.max(1, c.store.list("users").size());
        avg.replaceAll((k, v) -> (Long) v / users);
        d.put("avgData", avg);
        JSONObject cfg = c.store.obj("vipConfig");
        for (String k : new String[]{"shoppingFullValue", "awardFullValue", "baseFullValue"}) {
            d.put(k, cfg.getLongValue(k));
        }
        return Reply.ok().data(d);
    }

    /** Invites of the ground push ("groundPushInvites": agentId, friendId, datCreate) per agent, most first, of one month. */
    private static List<Map.Entry<String, Integer>> inviteRanking(Store store, String month) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject i : store.filter("groundPushInvites", o -> o.getString("datCreate").startsWith(month))) {
            counts.merge(i.getString("agentId"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return list;
    }

    /** An agent's name and picture: a user's, else those of the friend an agent invited ("groundPushFriends"). */
    private static JSONObject agent(Store store, String id) {
        JSONObject u = store.user(id);
        JSONObject f = u == null ? store.find("groundPushFriends", "friendId", id) : null;
        return new JSONObject(true).fluentPut("codAgentName", u != null ? u.getString("customerNickname") : f != null ? f.getString("userName") : id)
                .fluentPut("codAgentPic", u != null ? u.getString("headerURL") : f != null ? f.getString("headerUrl") : "");
    }

    /** CIF240 GroundPushRankingBean: this month's agents by invites, the user's place and the month's end. */
    private Reply groundPushRanking(Call c) {
        String id = c.customerId();
        java.time.LocalDateTime now = TreeHandlers.now();
        List<Map.Entry<String, Integer>> ranking = inviteRanking(c.store, now.toString().substring(0, 7));
        List<JSONObject> rows = new ArrayList<>();
        int mine = 0;
        for (Map.Entry<String, Integer> e : ranking) {
            rows.add(agent(c.store, e.getKey()).fluentPut("customerId", e.getKey()).fluentPut("toTalNum", String.valueOf(e.getValue())));
            if (e.getKey().equals(id)) {
                mine = rows.size();
            }
        }
        Reply r = Reply.ok();
        JSONObject d = new JSONObject(true);
        d.put("dataList", r.paged(rows, c, 20));
        d.put("dateTime", now.format(TreeHandlers.TS));
        d.put("lastTime", java.time.YearMonth.from(now).atEndOfMonth().atTime(23, 59, 59).format(TreeHandlers.TS));
        d.put("sortList", String.valueOf(mine));
        return r.data(d);
    }

    /** CIF242 GroundPushPastBean list: the winner of each earlier month with invites, latest month first. */
    private Reply groundPushPast(Call c) {
        String cur = TreeHandlers.now().toString().substring(0, 7);
        java.util.TreeSet<String> months = new java.util.TreeSet<>(Comparator.reverseOrder());
        for (JSONObject i : c.store.filter("groundPushInvites", o -> o.getString("datCreate").compareTo(cur) < 0)) {
            months.add(i.getString("datCreate").substring(0, 7));
        }
        List<JSONObject> winners = new ArrayList<>();
        for (String m : months) {
            Map.Entry<String, Integer> top = inviteRanking(c.store, m).get(0);
            winners.add(agent(c.store, top.getKey()).fluentPut("custmasterId", top.getKey())
                    .fluentPut("codToTalNum", String.valueOf(top.getValue())).fluentPut("datUsed", m));
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(winners, c, 12));
    }

    /** The reward interval of "groundPushConfig" the invites fall in, or null below the first. */
    private static JSONObject interval(Store store, int invites) {
        for (Object o : store.obj("groundPushConfig").getJSONArray("rewardIntervalList")) {
            JSONObject i = (JSONObject) o;
            if (invites >= i.getIntValue("minInterval") && invites <= i.getIntValue("maxInterval")) {
                return i;
            }
        }
        return null;
    }

    /** An agent's prize for a month's invites: the invites times the amount of their interval. */
    private static BigDecimal prize(Store store, int invites) {
        JSONObject i = interval(store, invites);
        return i == null ? BigDecimal.ZERO : new BigDecimal(i.getString("intervalAmt")).multiply(BigDecimal.valueOf(invites));
    }

    private static int invitesOf(Store store, String id, String month) {
        return store.filter("groundPushInvites", o -> o.getString("agentId").equals(id) && o.getString("datCreate").startsWith(month)).size();
    }

    /** CIF260 GroundApplyResultBean: 1 an agent, 4 applied and waiting, 5 refused; else 3 may apply, 2 real name first. */
    private Reply groundPushApplyResult(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return needLogin();
        }
        JSONObject agent = c.store.find("groundPushAgents", "customerId", u.getString("customerId"));
        String type = agent != null ? Map.of("approved", "1", "pending", "4", "refused", "5").get(agent.getString("status"))
                : "y".equals(u.getString("realnameAuthFlag")) ? "3" : "2";
        return Reply.ok().data(new JSONObject(true).fluentPut("resultType", type)
                .fluentPut("reason", agent == null ? null : agent.getString("reason")));
    }

    /** CIF265 GroundConfigBean: the campaign of "groundPushConfig", its agents, this month's bonus, the user's interval. */
    private Reply groundPushConfig(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return needLogin();
        }
        String month = TreeHandlers.now().toString().substring(0, 7);
        JSONObject d = (JSONObject) c.store.obj("groundPushConfig").clone();
        BigDecimal bonus = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> e : inviteRanking(c.store, month)) {
            bonus = bonus.add(prize(c.store, e.getValue()));
        }
        JSONObject mine = interval(c.store, invitesOf(c.store, u.getString("customerId"), month));
        JSONArray intervals = new JSONArray();
        BigDecimal max = BigDecimal.ZERO;
        for (Object o : d.getJSONArray("rewardIntervalList")) {
            JSONObject i = (JSONObject) o;
            intervals.add(new JSONObject(true).fluentPutAll(i).fluentPut("currentInterval", i == mine ? "y" : "n"));
            max = max.max(new BigDecimal(i.getString("intervalAmt")));
        }
        d.put("rewardIntervalList", intervals);
        d.put("maxRewardAmt", Catalog.money(max));
        d.put("bonusTotal", Catalog.money(bonus));
        d.put("participateTotal", String.valueOf(c.store.filter("groundPushAgents", a -> "approved".equals(a.getString("status"))).size()));
        d.put("custPrsCode", u.getString("rcmdCode"));
        return Reply.ok().data(d);
    }

    /** CIF250 GroundMonthBean: the user's invites and prize this month, and his earlier months' prizes not yet taken out. */
    private Reply groundPushMonth(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String month = TreeHandlers.now().toString().substring(0, 7);
        return Reply.ok().data(new JSONObject(true).fluentPut("thisMonthScore", String.valueOf(invitesOf(c.store, id, month)))
                .fluentPut("thisMonthPrizeAmt", Catalog.money(award(c.store, id, month))).fluentPut("canWithDrawAmt", Catalog.money(awardLeft(c.store, id))));
    }

    /** What the agent's earlier months' awards left after his take-outs ("groundPushWithdrawals"). */
    private static BigDecimal awardLeft(Store store, String id) {
        String month = TreeHandlers.now().toString().substring(0, 7);
        List<String> team = team(store, id);
        java.util.Set<String> months = new java.util.TreeSet<>();
        for (JSONObject i : store.filter("groundPushInvites", o -> (id.equals(o.getString("agentId")) || team.contains(o.getString("agentId")))
                && o.getString("datCreate").compareTo(month) < 0)) {
            months.add(i.getString("datCreate").substring(0, 7));
        }
        BigDecimal left = BigDecimal.ZERO;
        for (String m : months) {
            left = left.add(award(store, id, m));
        }
        for (JSONObject w : store.owned("groundPushWithdrawals", id)) {
            left = left.subtract(new BigDecimal(w.getString("amount")));
        }
        return left;
    }

    /** The agent's team: the friends he invited who became agents themselves. */
    private static List<String> team(Store store, String id) {
        List<String> out = new ArrayList<>();
        for (JSONObject i : store.filter("groundPushInvites", o -> id.equals(o.getString("agentId")))) {
            JSONObject a = store.find("groundPushAgents", "customerId", i.getString("friendId"));
            if (a != null && "approved".equals(a.getString("status"))) {
                out.add(a.getString("customerId"));
            }
        }
        return out;
    }

    /**
     * An agent's awards of a month (GroundMonthDetailBean.MonthItemBean), newest first: one a friend he invited
     * (rewardScope 1) at the amount of the interval his month's invites fall in, one a friend his team invited (2) at
     * the campaign's teamAwardAmt.
     */
    private static List<JSONObject> awardRows(Store store, String id, String month) {
        JSONObject own = interval(store, invitesOf(store, id, month));
        String teamAmt = store.obj("groundPushConfig").getString("teamAwardAmt");
        List<String> team = team(store, id);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject i : store.filter("groundPushInvites", o -> o.getString("datCreate").startsWith(month))) {
            boolean mine = id.equals(i.getString("agentId"));
            if (mine && own != null || team.contains(i.getString("agentId"))) {
                rows.add(new JSONObject(true).fluentPut("createDate", i.getString("datCreate")).fluentPut("rewardScope", mine ? "1" : "2")
                        .fluentPut("prizeAmt", Catalog.money(new BigDecimal(mine ? own.getString("intervalAmt") : teamAmt))));
            }
        }
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createDate")).reversed());
        return rows;
    }

    private static BigDecimal award(Store store, String id, String month) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : awardRows(store, id, month)) {
            sum = sum.add(new BigDecimal(r.getString("prizeAmt")));
        }
        return sum;
    }

    /** CIF255 GroundPushBarrageBean list: this month's agents with a prize, largest first. */
    private Reply groundPushBarrage(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : inviteRanking(c.store, TreeHandlers.now().toString().substring(0, 7))) {
            BigDecimal p = prize(c.store, e.getValue());
            if (p.signum() > 0) {
                JSONObject a = agent(c.store, e.getKey());
                rows.add(new JSONObject(true).fluentPut("custId", e.getKey()).fluentPut("custName", a.get("codAgentName"))
                        .fluentPut("custPic", a.get("codAgentPic")).fluentPut("prizeAmt", Catalog.money(p)));
            }
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(rows, c, 50));
    }

    /** CIF243 GroundPushRecordBean list: the user's take-outs of his prizes ("groundPushWithdrawals"), latest first. */
    private Reply groundPushWithdrawals(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        List<JSONObject> list = new ArrayList<>(c.store.owned("groundPushWithdrawals", id));
        list.sort(Comparator.comparing((JSONObject w) -> w.getString("datCreate")).reversed());
        Reply r = Reply.ok();
        return r.dataList(r.paged(list, c, 12));
    }

    /**
     * CIF159 GroundPushFriendBean list: the friends the user invited in monthDate (yyyy-MM), of status when given (1 passed,
     * 2 not passed, 4 refused, 8 data to submit, 16 invalid, 32 applying; "groundPushFriends"), latest first, a page of 12.
     */
    private Reply groundPushFriends(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String month = c.str("monthDate", "");
        String status = c.str("status", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject i : c.store.filter("groundPushInvites", o -> id.equals(o.getString("agentId")) && o.getString("datCreate").startsWith(month))) {
            JSONObject f = c.store.find("groundPushFriends", "friendId", i.getString("friendId"));
            if (f != null && (status.isEmpty() || status.equals(f.getString("status")))) {
                JSONObject o = new JSONObject(true).fluentPut("customerId", f.getString("friendId")).fluentPutAll(f).fluentPut("signUpDate", i.getString("datCreate"));
                o.remove("friendId");
                String phone = f.getString("phoneNumber");
                o.put("phoneNumber", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 3));
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString("signUpDate")).reversed());
        Reply r = Reply.ok();
        return r.dataList(r.paged(rows, c, 12));
    }

    /**
     * CIF252 GroundPushFriendsMsgBean: the user's invites this month, the level of the reward intervals they reached (1 the
     * first, 0 none), the next level: the invites it starts at (nextSignScore), how many more it needs, its amount a friend.
     */
    private Reply groundPushLevel(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        int score = invitesOf(c.store, id, TreeHandlers.now().toString().substring(0, 7));
        JSONArray intervals = c.store.obj("groundPushConfig").getJSONArray("rewardIntervalList");
        int level = 0;
        for (int k = 0; k < intervals.size(); k++) {
            if (score >= intervals.getJSONObject(k).getIntValue("minInterval")) {
                level = k + 1;
            }
        }
        JSONObject next = intervals.getJSONObject(Math.min(level, intervals.size() - 1));
        int sign = next.getIntValue("minInterval");
        return Reply.ok().data(new JSONObject(true).fluentPut("currentLevel", level).fluentPut("nextLevel", Math.min(level + 1, intervals.size()))
                .fluentPut("nextSignScore", sign).fluentPut("nextLevelNum", Math.max(0, sign - score))
                .fluentPut("nextPrizeAmt", next.getString("intervalAmt")).fluentPut("thisMonthScore", score));
    }

    /** CIF251 GroundMonthDetailBean: the user's awards of monthDate (yyyy-MM), a page of 12, and their total. */
    private Reply groundPushAwardDetails(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String month = c.str("monthDate", TreeHandlers.now().toString().substring(0, 7));
        Reply r = Reply.ok();
        return r.data(new JSONObject(true).fluentPut("dataList", r.paged(awardRows(c.store, id, month), c, 12))
                .fluentPut("prizeTotalAmt", Catalog.money(award(c.store, id, month))));
    }

    /** CIF254 GroundPushTeamBean list: the user's team, most invites this month first, and what each brought him, a page of 12. */
    private Reply groundPushTeam(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String month = TreeHandlers.now().toString().substring(0, 7);
        BigDecimal each = new BigDecimal(c.store.obj("groundPushConfig").getString("teamAwardAmt"));
        List<JSONObject> rows = new ArrayList<>();
        for (String m : team(c.store, id)) {
            int n = invitesOf(c.store, m, month);
            JSONObject a = agent(c.store, m);
            rows.add(new JSONObject(true).fluentPut("custId", m).fluentPut("custName", a.get("codAgentName")).fluentPut("custPic", a.get("codAgentPic"))
                    .fluentPut("scoreFolkNum", String.valueOf(n)).fluentPut("prizeAmt", Catalog.money(each.multiply(BigDecimal.valueOf(n)))));
        }
        rows.sort(Comparator.comparing((JSONObject o) -> Integer.parseInt(o.getString("scoreFolkNum"))).reversed());
        Reply r = Reply.ok();
        return r.dataList(r.paged(rows, c, 12));
    }

    /**
     * CIF167: the user takes out all the awards left (CIF250 canWithDrawAmt) to his bank account withdrawAcctNo or the one
     * typed; kept in progress ("2"), the campaign's taxRate (percent) withheld from what he is paid.
     */
    private Reply groundPushWithdraw(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        BigDecimal amount = awardLeft(c.store, id);
        if (amount.signum() <= 0) {
            return Reply.error("301002", "There is no bonus to withdraw");
        }
        JSONObject to = withdrawTo(c, id);
        if (to == null) {
            return badBankAccount(c);
        }
        BigDecimal tax = amount.multiply(new BigDecimal(c.store.obj("groundPushConfig").getString("taxRate")))
                .divide(BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP);
        c.store.list("groundPushWithdrawals").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("amount", Catalog.money(amount))
                .fluentPut("actualAmount", Catalog.money(amount.subtract(tax))).fluentPut("revenueAmt", Catalog.money(tax)).fluentPut("status", "2")
                .fluentPut("withdrawAcctNo", to.getString("acctNo")).fluentPut("datCreate", TreeHandlers.now().format(TreeHandlers.TS)));
        return Reply.ok();
    }

    /**
     * CIF261: the user applies to be an agent with his student card (studentCardUrl), Facebook and Line ids; kept waiting
     * ("pending": CIF260 then answers 4). Only with his real name checked, not an agent nor applied already.
     */
    private Reply groundPushApply(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return needLogin();
        }
        String id = u.getString("customerId");
        if (!"y".equals(u.getString("realnameAuthFlag"))) {
            return Reply.error("261002", "Please verify your real name first");
        }
        if (c.store.find("groundPushAgents", "customerId", id) != null) {
            return Reply.error("261003", "You have applied already");
        }
        if (c.str("studentCardUrl", "").isEmpty()) {
            return Reply.error("261001", "Please upload your student card");
        }
        c.store.list("groundPushAgents").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("status", "pending")
                .fluentPut("studentCardUrl", c.str("studentCardUrl")).fluentPut("facebookId", c.str("facebookId", ""))
                .fluentPut("lineId", c.str("lineId", "")).fluentPut("datCreate", TreeHandlers.now().format(TreeHandlers.TS)));
        return Reply.ok();
    }

    /** An item of the student campaign as EffectiveProductBean (its product and sku of the shop). */
    private static JSONObject effectiveItem(Catalog cat, String itemId, Call c) {
        JSONObject p = cat.productOf(itemId);
        JSONObject sku = cat.sku(itemId);
        return new JSONObject(true).fluentPut("skuId", itemId).fluentPut("spuId", p.getString("spuId")).fluentPut("shopId", p.getString("shopId"))
                .fluentPut("itemMarketTitle", c.text(p, "title")).fluentPut("itemMainPicUrl", p.getString("image"))
                .fluentPut("amtPrice", sku.getString("price")).fluentPut("amtMarketPrice", sku.getString("marketPrice"))
                .fluentPut("itemStock", String.valueOf(sku.getIntValue("stock"))).fluentPut("itemMarketStock", String.valueOf(sku.getIntValue("stock")));
    }

    /** A label of "effectiveMarket" as TabTagBean: its first items (the request's participateLimit) and whether more follow. */
    private static JSONObject effectiveLabel(JSONObject label, int limit, Call c) {
        Catalog cat = new Catalog(c.store);
        List<String> ids = label.getJSONArray("itemIds").toJavaList(String.class);
        List<JSONObject> items = new ArrayList<>();
        for (String id : ids.subList(0, Math.min(limit, ids.size()))) {
            items.add(effectiveItem(cat, id, c));
        }
        JSONObject t = new JSONObject(true);
        for (String k : new String[]{"labelId", "labelNameEn", "labelNameTh", "labelNameZh"}) {
            t.put(k, label.get(k));
        }
        return t.fluentPut("itemInfoList", items).fluentPut("hasNext", ids.size() > limit ? "y" : "n");
    }

    /** MMS930 EffectiveDataBean: the student campaign of "effectiveMarket", the user's real-name flag, its labels' first items. */
    private Reply effectiveFirstPage(Call c) {
        JSONObject m = c.store.obj("effectiveMarket");
        int limit = c.integer("participateLimit", 7);
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"marketCode", "marketName", "datMarketBegin", "datMarketEnd", "bannerList"}) {
            d.put(k, m.get(k));
        }
        JSONObject u = c.user();
        d.put("sysDate", TreeHandlers.now().format(TreeHandlers.TS));
        d.put("flgRealNameAuth", u != null && "y".equals(u.getString("realnameAuthFlag")) ? "y" : "n");
        d.put("careerType", u == null ? null : u.getString("careerType"));
        d.put("custNickName", u == null ? null : u.getString("customerNickname"));
        d.put("recommendInfo", effectiveLabel(m.getJSONObject("recommend"), limit, c));
        List<JSONObject> labels = new ArrayList<>();
        for (Object l : m.getJSONArray("labels")) {
            labels.add(effectiveLabel((JSONObject) l, limit, c));
        }
        d.put("normalLabelInfoList", labels);
        return Reply.ok().data(d);
    }

    /** MMS931 EffectiveProductBean list: a page of the items of one label of the campaign. */
    private Reply effectiveItems(Call c) {
        JSONObject m = c.store.obj("effectiveMarket");
        String labelId = c.str("labelId", "");
        JSONObject label = m.getJSONObject("recommend");
        for (Object l : m.getJSONArray("labels")) {
            if (labelId.equals(((JSONObject) l).getString("labelId"))) {
                label = (JSONObject) l;
            }
        }
        if (!labelId.equals(label.getString("labelId")) || !m.getString("marketCode").equals(c.str("marketCode"))) {
            return Reply.error("600431", "No such campaign label");
        }
        Catalog cat = new Catalog(c.store);
        List<JSONObject> items = new ArrayList<>();
        for (String id : label.getJSONArray("itemIds").toJavaList(String.class)) {
            items.add(effectiveItem(cat, id, c));
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(items, c, 10));
    }

    // -------------------- user centre --------------------

    /** MMS347: what the new customer's gift vouchers are worth together ("amtCouponValuable"). */
    private Reply newCustomerGift(Call c) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject g : c.store.filter("newCustomerGifts", o -> true)) {
            sum = sum.add(new BigDecimal(g.getString("couponValue")));
        }
        return Reply.ok().top("amtCouponValuable", Catalog.money(sum));
    }

    /** CIF205 UserMessageBean: the logged-in user's profile, without his passwords and token. */
    private Reply userBasicInfo(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject data = vipProfile(c.store, user.getString("customerId"));
        for (String k : user.keySet()) {
            if (!"password".equals(k) && !"txnPassword".equals(k) && !"token".equals(k)) {
                data.put(k, user.get(k));
            }
        }
        return Reply.ok().data(data);
    }

    /** CIF110: the user's feedback (type, text, contact, images) kept in the store list "feedbacks". */
    private Reply feedback(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        if (c.str("feedbackType", "").isEmpty() || c.str("feedbackRemark", "").trim().isEmpty()) {
            return Reply.error("110001", "Please choose a type and write your feedback");
        }
        JSONObject f = new JSONObject(true);
        for (String k : new String[]{"feedbackType", "feedbackRemark", "contactType", "feedbackImg", "deviceType", "deviceOS", "appVersion"}) {
            f.put(k, c.str(k, ""));
        }
        f.put("feedbackId", c.store.nextId("FB"));
        f.put("customerId", id);
        c.store.list("feedbacks").add(f);
        return Reply.ok();
    }

    /** SP088 FavoritesBean: the user's favourite items ("favoriteItems"), newest first, paged into "windowXrefData". */
    private Reply favorites(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        Catalog cat = new Catalog(c.store);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : c.store.owned("favoriteItems", id)) {
            JSONObject p = cat.productOf(f.getString("itemId"));
            if (p == null) {
                continue;
            }
            JSONObject sku = cat.sku(f.getString("itemId"));
            JSONObject b = new JSONObject(true);
            b.put("itemId", f.getString("itemId"));
            b.put("itemTitle", c.text(p, "title"));
            b.put("itemUrl", p.getString("image"));
            b.put("shopId", p.getString("shopId"));
            b.put("itemPrice", sku.getString("price"));
            b.put("itemMarketPrice", sku.getString("marketPrice"));
            b.put("itemOffRate", Catalog.offRate(sku.getString("price"), sku.getString("marketPrice")));
            b.put("isStock", sku.getIntValue("stock") > 0 ? "y" : "n");
            // isSoldOut "1": the product is on the shelves, as the browse history sends it
            b.put("isSoldOut", "n".equals(p.getString("onSale")) ? "0" : "1");
            list.add(0, b);
        }
        Reply r = Reply.ok();
        return r.top("windowXrefData", r.paged(list, c, 10));
    }

    /** SP087: favoriteStatus "y" adds the item to the user's favourites, "n" takes it out. */
    private Reply setFavorite(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String itemId = c.str("itemId", "");
        if (new Catalog(c.store).productOf(itemId) == null) {
            return Reply.error("102404", "The item does not exist");
        }
        c.store.list("favoriteItems").removeIf(o -> id.equals(((JSONObject) o).getString("customerId"))
                && itemId.equals(((JSONObject) o).getString("itemId")));
        if ("y".equals(c.str("favoriteStatus", ""))) {
            c.store.list("favoriteItems").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("itemId", itemId));
        }
        return Reply.ok();
    }

    /**
     * SP191: the shops (favoriteType "1", AttentionStoreBean in "dataList") or brands ("2", AttentionBrandBean in
     * "brandFavoriteList") the user follows ("favoriteShops", "favoriteBrands"), with each one's followers.
     */
    private Reply followed(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        boolean shops = !"2".equals(c.str("favoriteType", "1"));
        String list = shops ? "favoriteShops" : "favoriteBrands";
        String key = shops ? "shopId" : "brandId";
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : c.store.owned(list, id)) {
            String no = f.getString(key);
            JSONObject o = shops ? c.store.find("stores", "shopId", no) : c.store.find("brands", "brandNo", no);
            if (o == null) {
                continue;
            }
            JSONObject b = new JSONObject(true);
            b.put("codId", no);
            b.put("favoriteNum", c.store.filter(list, x -> no.equals(x.getString(key))).size());
            if (shops) {
                b.put("codShopId", no);
                b.put("codShopName", o.getString("shopName"));
                b.put("codImgUrl", o.getString("shopLogo"));
                b.put("bolEffective", "y");
            } else {
                b.put("codCustId", id);
                b.put("codBrandId", no);
                b.put("txtNameEn", o.getString("nameEn"));
                b.put("codImgUrl", o.getString("mobileImageNo"));
            }
            out.add(b);
        }
        Reply r = Reply.ok();
        return shops ? r.dataList(r.paged(out, c, 12)) : r.top("brandFavoriteList", r.paged(out, c, 12));
    }

    /** How many users follow the shop (favoriteType "1") or brand ("2") no. */
    private static int followers(Store store, String type, String no) {
        return "1".equals(type) ? store.filter("favoriteShops", x -> no.equals(x.getString("shopId"))).size()
                : store.filter("favoriteBrands", x -> no.equals(x.getString("brandId"))).size();
    }

    /**
     * A followed or recommended shop (AttentionDynamicStoreBean, type "1") or brand (AttentionDynamicBrandBean, "2"): its
     * followers and its goods (newest listed first when news, else best sellers), and a shop's vouchers (which the user holds
     * receiveStatus "1").
     */
    private static JSONObject followCard(Call c, String type, JSONObject o, boolean news) {
        Catalog cat = new Catalog(c.store);
        boolean shop = "1".equals(type);
        String no = o.getString(shop ? "shopId" : "brandNo");
        List<JSONObject> products = c.store.filter("products", p -> no.equals(p.getString(shop ? "shopId" : "brandId")));
        products.sort(news ? Comparator.comparing((JSONObject p) -> p.getString("listed")).reversed()
                : Comparator.comparing((JSONObject p) -> p.getIntValue("sold")).reversed());
        JSONArray items = new JSONArray();
        products.stream().limit(6).forEach(p -> items.add(cat.goods(p, c)));
        JSONObject b = new JSONObject(true).fluentPut("favoriteNum", followers(c.store, type, no)).fluentPut("itemList", items);
        if (!shop) {
            return b.fluentPut("codBrandId", no).fluentPut("txtNameEn", o.getString("nameEn")).fluentPut("codImgUrl", o.getString("mobileImageNo"));
        }
        JSONArray coupons = new JSONArray();
        for (JSONObject v : c.store.filter("vouchers", v -> no.equals(v.getString("shopId")))) {
            boolean cash = v.getString("amount") != null;
            boolean held = !c.store.filter("vouchersOwned", h -> v.getString("couponId").equals(h.getString("couponId")) && h.getString("customerId").equals(c.customerId())).isEmpty();
            coupons.add(new JSONObject(true).fluentPut("cardId", v.getString("couponId")).fluentPut("cardType", cash ? "CASH" : "DISCOUNT")
                    .fluentPut("amtBenefit", cash ? v.getString("amount") : v.getString("percent")).fluentPut("leastCost", v.getString("minSpend"))
                    .fluentPut("receiveStatus", held ? "1" : "0").fluentPut("expireEnd", v.getString("validTo")));
        }
        return b.fluentPut("codShopId", no).fluentPut("codShopName", o.getString("shopName")).fluentPut("codImgUrl", o.getString("shopLogo"))
                .fluentPut("merchantCouponList", coupons);
    }

    /** SP193: the news of the shops (favoriteType "1", "merchantList") or brands ("2", "brandList") the user follows, a page of 5. */
    private Reply followedNews(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String type = c.str("favoriteType", "1");
        boolean shops = "1".equals(type);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : c.store.owned(shops ? "favoriteShops" : "favoriteBrands", id)) {
            JSONObject o = shops ? c.store.find("stores", "shopId", f.getString("shopId")) : c.store.find("brands", "brandNo", f.getString("brandId"));
            if (o != null) {
                out.add(followCard(c, type, o, true));
            }
        }
        Reply r = Reply.ok();
        return r.top(shops ? "merchantList" : "brandList", r.paged(out, c, 5));
    }

    /** SP194 (shops, "merchantList") and SP195 (brands, "brandList"): those the user does not follow, most followed first, a page of 8. */
    private Reply recommendFollow(Call c, String type) {
        boolean shops = "1".equals(type);
        String me = c.customerId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : c.store.filter(shops ? "stores" : "brands", x -> true)) {
            String no = o.getString(shops ? "shopId" : "brandNo");
            if (c.store.filter(shops ? "favoriteShops" : "favoriteBrands", f -> no.equals(f.getString(shops ? "shopId" : "brandId")) && f.getString("customerId").equals(me)).isEmpty()) {
                out.add(followCard(c, type, o, false));
            }
        }
        out.sort(Comparator.comparing((JSONObject b) -> b.getIntValue("favoriteNum")).reversed());
        Reply r = Reply.ok();
        return r.top(shops ? "merchantList" : "brandList", r.paged(out, c, 8));
    }

    /** SP190: bolFavorites "y" follows the shop (codShopId) or brand (codBrandId), "n" stops following it. */
    private Reply setFollowed(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        boolean shop = c.str("codShopId") != null;
        String no = shop ? c.str("codShopId") : c.str("codBrandId", "");
        String key = shop ? "shopId" : "brandId";
        String list = shop ? "favoriteShops" : "favoriteBrands";
        if ((shop ? c.store.find("stores", "shopId", no) : c.store.find("brands", "brandNo", no)) == null) {
            return Reply.error("102404", shop ? "The shop does not exist" : "The brand does not exist");
        }
        c.store.list(list).removeIf(o -> id.equals(((JSONObject) o).getString("customerId")) && no.equals(((JSONObject) o).getString(key)));
        if ("y".equals(c.str("bolFavorites", ""))) {
            c.store.list(list).add(new JSONObject(true).fluentPut("customerId", id).fluentPut(key, no));
        }
        return Reply.ok();
    }

    /** MMS911 MemberBasicBean: the user's T Plus membership; not a member: isWhite "n". */
    private Reply plusMember(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject m = PlusHandlers.member(c, id);
        JSONObject data = new JSONObject(true);
        if (m == null) {
            data.put("isWhite", "n");
            data.put("flgPlusVip", "n");
            data.put("stock", "0");
        } else {
            for (String k : m.keySet()) {
                if (!"customerId".equals(k)) {
                    data.put(k, m.get(k));
                }
            }
        }
        return Reply.ok().data(data);
    }

    /**
     * SP351 OrderNumBean: the user's orders by state (OrderHandlers.status: 2 to pay, 8 to ship, 16 to
     * receive, 32 to review; an after-sale not ended), and his favourites, followed shops and brands and
     * browsed items.
     */
    private Reply orderCounts(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        int pay = 0, ship = 0, receive = 0, comment = 0, afterSale = 0;
        for (JSONObject o : c.store.owned("orders", id)) {
            switch (OrderHandlers.status(c, o)) {
                case 2: pay++; break;
                case OrderHandlers.TO_SHIP: ship++; break;
                case 16: receive++; break;
                case 32: comment += awaitsReview(o) ? 1 : 0; break;
                default: break;
            }
            if (o.getString("afterSaleStatus") != null && !"end".equals(o.getString("afterSaleStatus"))) {
                afterSale++;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("countToPay", pay);
        data.put("countToShip", ship);
        data.put("countToRecieve", receive);
        data.put("countToComment", comment);
        data.put("notEndAfterSaleCount", afterSale);
        data.put("favoriteTotal", c.store.owned("favoriteItems", id).size());
        data.put("favoriteShopTotal", c.store.owned("favoriteShops", id).size());
        data.put("favoriteBrandTotal", c.store.owned("favoriteBrands", id).size());
        data.put("browseHistoryTotal", c.store.owned("browseHistory", id).size());
        return Reply.ok().data(data);
    }

    // -------------------- reviews of bought goods --------------------

    /** The id of an order's line: its orderItemId, else the order id and the line's number. */
    private static String lineId(JSONObject order, JSONObject line, int i) {
        String id = line.getString("orderItemId");
        return id != null ? id : order.getString("orderId") + "-" + (i + 1);
    }

    /**
     * SP1909 WaitCommentListBean list: the lines not reviewed yet of the user's orders that await review (as SP101
     * status 128 finds them), newest order first, at most "limit", paged; each with the coins its review brings.
     */
    private Reply waitingReview(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        Catalog cat = new Catalog(c.store);
        List<JSONObject> orders = c.store.owned("orders", id);
        orders.removeIf(o -> !awaitsReview(o));
        orders.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("orderSubmitTime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : orders) {
            JSONObject bean = OrderHandlers.orderBean(c, order);
            JSONArray lines = bean.getJSONArray("orderItems");
            for (int i = 0; i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                String lineId = lineId(order, line, i);
                if (c.store.find("itemComments", "orderItemId", lineId) != null) {
                    continue;
                }
                JSONObject sku = cat.sku(line.getString("itemId"));
                JSONArray attrs = new JSONArray();
                JSONObject a = sku == null ? null : sku.getJSONObject("attrs");
                for (String k : a == null ? new ArrayList<String>() : a.keySet()) {
                    attrs.add(new JSONObject(true).fluentPut("attrId", k).fluentPut("attrValue", a.getString(k)).fluentPut("itemId", line.getString("itemId")));
                }
                rows.add(new JSONObject(true).fluentPut("orderId", order.getString("orderId")).fluentPut("codOrderItemId", lineId)
                        .fluentPut("itemId", line.getString("itemId")).fluentPut("title", line.getString("title"))
                        .fluentPut("price", line.getString("price")).fluentPut("quantity", line.getString("quantity"))
                        .fluentPut("urlMobile", line.getString("urlMobile")).fluentPut("urlPc", line.getString("urlMobile"))
                        .fluentPut("merchantNo", bean.getString("merchantNo")).fluentPut("merchantName", bean.getString("merchantName"))
                        .fluentPut("commentScore", String.valueOf(reviewCoins(c))).fluentPut("attrList", attrs));
            }
        }
        int limit = c.integer("limit", 0);
        if (limit > 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, limit));
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(rows, c, 10));
    }

    /**
     * MMS652 UnreadIntegralBean: the user's coins (totalScore, his integralBalance) and his coin movements
     * themselves as taskScoreDTOS (taskName, award), newest first; no unread reward vouchers are kept.
     */
    private Reply unreadCoins(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        String id = user.getString("customerId");
        List<JSONObject> moves = c.store.owned("integralSerials", id);
        moves.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("createTime"))).reversed());
        long total = balance(user);
        JSONArray tasks = new JSONArray();
        for (JSONObject m : moves) {
            tasks.add(new JSONObject(true).fluentPut("custId", id).fluentPut("taskName", m.getString("integralNme"))
                    .fluentPut("award", m.getString("variations")));
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("totalScore", String.valueOf(total)).fluentPut("tcoinValue", String.valueOf(total))
                .fluentPut("taskScoreDTOS", tasks).fluentPut("couponDetailDTOList", new JSONArray()));
    }

    /**
     * SP149 CommentBean: the goods of one of the user's orders ("orderId") that he has not reviewed
     * yet, one row each (orderItemId, itemId, itemTitle, itemPic, itemScore 5 to start from).
     */
    private Reply orderToReview(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject order = c.store.find("orders", "orderId", c.str("orderId"));
        if (order == null || !id.equals(order.getString("customerId"))) {
            return Reply.error("102404", "The order does not exist");
        }
        JSONArray rows = new JSONArray();
        JSONArray lines = order.getJSONArray("orderItems");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            String lineId = lineId(order, line, i);
            if (c.store.find("itemComments", "orderItemId", lineId) == null) {
                rows.add(new JSONObject(true).fluentPut("orderItemId", lineId).fluentPut("itemId", line.getString("itemId"))
                        .fluentPut("itemTitle", line.getString("title")).fluentPut("itemPic", line.getString("urlMobile"))
                        .fluentPut("itemScore", 5));
            }
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("orderId", order.getString("orderId")).fluentPut("dataList", rows));
    }

    /**
     * SP152: the user's reviews (dataList: orderId, orderItemId, itemId, itemScore 1 to 5, content,
     * bolAnonymous, image1..6, video) kept in "itemComments" with his customerId, a commentId, the date
     * and the delivery, packing and courier scores of the body. All or none: a line not of his orders or
     * already reviewed, a review without text or a score out of 1 to 5 refuses the lot.
     */
    private Reply submitReview(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONArray list = c.body.getJSONArray("dataList");
        if (list == null || list.isEmpty()) {
            return Reply.error("152001", "Nothing to review");
        }
        List<JSONObject> kept = new ArrayList<>();
        String now = TreeHandlers.now().format(TreeHandlers.TS);
        if (list.getJSONObject(0).getString("orderItemId") == null || list.getJSONObject(0).getString("orderItemId").isEmpty()) {
            return addToReview(c, id, list.getJSONObject(0), now);
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject r = list.getJSONObject(i);
            JSONObject order = c.store.find("orders", "orderId", r.getString("orderId"));
            JSONArray lines = order == null || !id.equals(order.getString("customerId")) ? null : order.getJSONArray("orderItems");
            String itemId = null;
            for (int n = 0; lines != null && n < lines.size(); n++) {
                if (lineId(order, lines.getJSONObject(n), n).equals(r.getString("orderItemId"))) {
                    itemId = lines.getJSONObject(n).getString("itemId");
                }
            }
            if (itemId == null) {
                return Reply.error("102404", "The order does not exist");
            }
            if (c.store.find("itemComments", "orderItemId", r.getString("orderItemId")) != null) {
                return Reply.error("152002", "This item is already reviewed");
            }
            if (r.getString("content") == null || r.getString("content").trim().isEmpty()) {
                return Reply.error("152003", "Please write the review");
            }
            if (r.getIntValue("itemScore") < 1 || r.getIntValue("itemScore") > 5) {
                return Reply.error("152004", "Please rate the item from 1 to 5 stars");
            }
            JSONObject review = new JSONObject(true);
            review.putAll(r);
            review.put("itemId", itemId);
            review.put("commentId", c.store.nextId("CM"));
            review.put("customerId", id);
            review.put("commentDate", now);
            for (String k : new String[]{"deliveryScore", "expressScore", "serviceScore"}) {
                review.put(k, c.integer(k, 0));
            }
            kept.add(review);
        }
        c.store.list("itemComments").addAll(kept);
        JSONObject user = c.user();
        for (String orderId : kept.stream().map(r -> r.getString("orderId")).distinct().toArray(String[]::new)) {
            JSONObject order = c.store.find("orders", "orderId", orderId);
            if (!allReviewed(c, order)) {
                continue;
            }
            // the order's last line reviewed: it leaves the orders to review, its coins are the user's
            order.put("commentStatus", 2);
            int coins = reviewCoins(c);
            user.put("integralBalance", String.valueOf(balance(user) + coins));
            c.store.list("integralSerials").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("serialNo", c.store.nextId("IS"))
                    .fluentPut("integralNme", "Review").fluentPut("integralType", "1").fluentPut("variations", coins)
                    .fluentPut("createTime", now).fluentPut("channel", "app"));
        }
        return Reply.ok();
    }

    /** The coins a review of an order brings ("integralRules" INTE_EVALUATE, as MMS140 tells the review screen). */
    static int reviewCoins(Call c) {
        JSONObject rule = c.store.find("integralRules", "integralTaskType", "INTE_EVALUATE");
        return rule == null ? 0 : rule.getIntValue("integralValue");
    }

    /** Whether the order is received (state 32) and not reviewed yet (commentStatus 2 once each line is). */
    static boolean awaitsReview(JSONObject order) {
        return order.getIntValue("orderStatus") == 32 && order.getIntValue("commentStatus") != 2;
    }

    private static boolean allReviewed(Call c, JSONObject order) {
        JSONArray lines = order.getJSONArray("orderItems");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (c.store.find("itemComments", "orderItemId", lineId(order, lines.getJSONObject(i), i)) == null) {
                return false;
            }
        }
        return true;
    }

    /** An order to review as the lists show it (SP101): with the coins its review brings (commentScore) and commentStatus 1. */
    static JSONObject toReview(Call c, JSONObject order) {
        JSONObject o = new JSONObject(true);
        o.putAll(order);
        o.put("commentStatus", 1);
        o.put("commentScore", String.valueOf(reviewCoins(c)));
        return o;
    }

    /**
     * SP004 GoodsDetailsBean list: the description of the product of itemId (or spuId) as the detail's rich text
     * (typeContect 2): its subtitle (titleSub, in the user's language) and its picture.
     */
    private Reply itemContent(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = c.has("itemId") ? cat.productOf(c.str("itemId")) : cat.product(c.str("spuId"));
        if (p == null) {
            return Reply.error("102404", "No such item");
        }
        JSONObject d = new JSONObject(true);
        d.put("contentId", "CT" + p.getString("spuId"));
        d.put("itemId", c.has("itemId") ? c.str("itemId") : cat.firstSku(p).getString("itemId"));
        d.put("typeContect", "2");
        d.put("itemContent", "<p>" + (p.getString("titleSub") == null ? c.text(p, "title") : c.text(p, "titleSub")) + "</p><p><img src=\"" + p.getString("image") + "\"/></p>");
        return Reply.ok().dataList(new ArrayList<>(List.of(d)));
    }

    /**
     * SP169 CommunityPostBean list: the user's reviews not shared to the community yet (bolSynchronous not "y"),
     * newest first, with their product's title and picture (the comment centre's "share to the community").
     */
    private Reply reviewsToShare(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        Catalog cat = new Catalog(c.store);
        List<JSONObject> mine = c.store.filter("itemComments", r -> id.equals(r.getString("customerId")) && !"y".equals(r.getString("bolSynchronous")));
        mine.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString("commentDate"))).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : mine) {
            JSONObject p = cat.productOf(r.getString("itemId"));
            out.add(new JSONObject(true).fluentPut("commentId", r.getString("commentId")).fluentPut("itemId", r.getString("itemId"))
                    .fluentPut("itemTitle", p == null ? null : c.text(p, "title")).fluentPut("imageUrl", p == null ? null : p.getString("image")));
        }
        return Reply.ok().dataList(out);
    }

    /** The user's own review of commentId, or null. */
    private static JSONObject ownReview(Call c, String id, String commentId) {
        JSONObject r = c.store.find("itemComments", "commentId", commentId);
        return r != null && id.equals(r.getString("customerId")) ? r : null;
    }

    /**
     * SP152 with a commentId and no order line: the user's follow-up of his review ("additions", one): its text, score,
     * pictures and video, the date and the days since the review (appendInterval), as the review lists show it.
     */
    private Reply addToReview(Call c, String id, JSONObject r, String now) {
        JSONObject review = ownReview(c, id, r.getString("commentId"));
        if (review == null) {
            return Reply.error("102404", "The review does not exist");
        }
        if (review.getJSONArray("additions") != null && !review.getJSONArray("additions").isEmpty()) {
            return Reply.error("152005", "This review is already followed up");
        }
        if (r.getString("content") == null || r.getString("content").trim().isEmpty()) {
            return Reply.error("152003", "Please write the review");
        }
        JSONObject add = new JSONObject(true);
        JSONArray media = new JSONArray();
        for (String k : new String[]{"videoUrl", "image1", "image2", "image3", "image4", "image5", "image6"}) {
            String v = r.getString(k);
            if (v != null && !v.isEmpty()) {
                media.add(v);
            }
        }
        for (String k : new String[]{"content", "itemScore", "image1", "image2", "image3", "image4", "image5", "image6", "videoUrl", "videoCoverUrl", "videoCoverUrlGif", "videoPlayTime"}) {
            String v = r.getString(k);
            add.put(k, v == null || v.isEmpty() ? null : v);
        }
        add.put("imgList", media);
        add.put("commentDate", now);
        add.put("createDate", now);
        add.put("appendInterval", java.time.temporal.ChronoUnit.DAYS.between(
                java.time.LocalDate.parse(review.getString("commentDate").substring(0, 10)), java.time.LocalDate.parse(now.substring(0, 10))));
        review.put("additions", new JSONArray().fluentAdd(add));
        return Reply.ok();
    }

    /**
     * SP175: the user changes his review (operateType 1: text, score, pictures and video of the body; once, then
     * isModify) or deletes it (2).
     */
    private Reply changeReview(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject review = ownReview(c, id, c.str("commentId"));
        if (review == null) {
            return Reply.error("102404", "The review does not exist");
        }
        int type = c.integer("operateType", 0);
        if (type == 2) {
            c.store.list("itemComments").remove(review);
            return Reply.ok().dataList(new ArrayList<>());
        }
        if (type != 1) {
            return Reply.error("175001", "Unknown operation " + type);
        }
        if (review.getString("modifyDate") != null) {
            return Reply.error("175002", "This review was already changed");
        }
        if (c.str("content") == null || c.str("content").trim().isEmpty()) {
            return Reply.error("152003", "Please write the review");
        }
        int score = c.integer("itemScore", review.getIntValue("itemScore"));
        if (score < 1 || score > 5) {
            return Reply.error("152004", "Please rate the item from 1 to 5 stars");
        }
        for (String k : new String[]{"image1", "image2", "image3", "image4", "image5", "image6", "videoUrl", "videoCoverUrl", "videoCoverUrlGif", "videoPlayTime"}) {
            review.put(k, c.str(k));
        }
        review.put("content", c.str("content").trim());
        review.put("itemScore", score);
        review.put("modifyDate", TreeHandlers.now().format(TreeHandlers.TS));
        return Reply.ok().dataList(new ArrayList<>());
    }

    /** SP157: the user reports a review ("commentReports": his customerId, the commentId, the reason), once. */
    private Reply reportComment(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String commentId = c.str("commentId");
        if (commentId == null || c.store.find("itemComments", "commentId", commentId) == null) {
            return Reply.error("102404", "The review does not exist");
        }
        if (c.str("reportContent") == null || c.str("reportContent").trim().isEmpty()) {
            return Reply.error("157001", "Please give a reason");
        }
        if (!c.store.filter("commentReports", r -> id.equals(r.getString("customerId")) && commentId.equals(r.getString("commentId"))).isEmpty()) {
            return Reply.error("157002", "You have already reported this review");
        }
        c.store.list("commentReports").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("commentId", commentId)
                .fluentPut("reportContent", c.str("reportContent").trim())
                .fluentPut("reportDate", TreeHandlers.now().format(TreeHandlers.TS)));
        return Reply.ok();
    }

    /** SP1910: the user's orders waiting for payment, delivery or a review, newest first ("dataList"). */
    private Reply ordersUnderWay(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : c.store.owned("orders", id)) {
            int status = o.getIntValue("orderStatus");
            if (status == 2 || status == 16 || status == 32) {
                JSONObject out = new JSONObject(true);
                out.putAll(o);
                out.put("serverTime", System.currentTimeMillis());
                list.add(out);
            }
        }
        list.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("createTime"))).reversed());
        return Reply.ok().dataList(list);
    }

    /** CASHIER1107 UserAssetsInfoBean: the user's pay accounts (balance, cash reward, commission, bonus) and bank cards. */
    private Reply assets(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONArray accounts = new JSONArray();
        for (JSONObject a : c.store.owned("payAccounts", id)) {
            JSONObject out = new JSONObject(true);
            out.putAll(a);
            out.remove("customerId");
            accounts.add(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("bankCardNum", String.valueOf(c.store.owned("bankCards", id).size()));
        data.put("dataList", accounts);
        return Reply.ok().data(data);
    }

    // -------------------- distribution (share for commission) and withdrawals --------------------
    // Store lists (data/distribution.json): "distItems" (spuId, typQuery 1 brand / 2 hot, distRatio in percent),
    // "cashbackOrders" (customerId, cashBackId, itemId, skuNum, status 4 paid / 8 waiting / 16 paid out / 1 expired,
    // paymentDate), "withdrawInfos" (per acctType: sillAmount, noThresholdChance, noticeContent, helpDocumentUrl),
    // "withdrawAccounts" (the user's bank accounts to withdraw to), "withdrawals" (the user's withdrawals).

    private void registerShareAndWithdraw(StubServer s) {
        s.service("SP614", this::distItems);
        s.service("SP615", this::distHome);
        s.service("SP298", this::distItemDetail);
        s.service("SP845", this::cashbackOrders);
        s.service("SP847", this::cashbackStatistics);
        s.service("SP884", this::distShops);
        s.service("SP886", c -> {
            JSONObject shop = distShop(c, c.str("shopId"));
            return shop == null ? Reply.error("102404", "No such shop") : Reply.ok().data(shop);
        });
        s.service("CASHIER1116", this::withdrawInfo);
        s.service("CASHIER1108", this::withdrawAccounts);
        s.service("CASHIER3012", this::applyWithdrawal);
        s.service("CASHIER1117", this::withdrawalRecords);
        s.service("MMS175", this::cashInviteStats);
        s.service("MMS165", this::cashRewardFlow);
        s.service("MMS189", this::cashInvites);
        s.service("MMS176", this::cashRewardHome);
        s.service("MMS640", this::cashRewardRanking);
        s.service("MMS1082", this::extraRewards);
        s.service("MMS179", this::checkExtraAward);
        s.service("MMS177", this::exchangeExtraAward);
        s.service("MMS184", this::newUserTask);
        // MMS156 CashRewardImagesBean: the campaign's float and pop-up layers, those it has
        s.service("MMS156", c -> {
            JSONObject campaign = c.store.obj("cashRewardCampaign");
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"ejectLayerPicUrl", "ejectLayerLink", "floatLayerPicUrl", "floatLayerLink"}) {
                o.put(k, campaign.getString(k));
            }
            return Reply.ok().data(o);
        });
    }

    /** The product's first SKU price times its distRatio (percent): what a sale earns the sharer. */
    static BigDecimal commission(Catalog cat, JSONObject product, JSONObject dist) {
        return new BigDecimal(cat.firstSku(product).getString("price")).multiply(new BigDecimal(dist.getString("distRatio")))
                .divide(BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP);
    }

    /** A distribution item as GoodsDataListBean / GoodsBean: the product, its commission and ratio. */
    private static JSONObject distGoods(Call c, Catalog cat, JSONObject dist) {
        JSONObject p = cat.product(dist.getString("spuId"));
        JSONObject g = cat.goods(p, c);
        g.put("cashbackAmount", Catalog.money(commission(cat, p, dist)));
        g.put("distRatio", dist.getString("distRatio"));
        return g;
    }

    /**
     * SP614 NewProductListBean: the distribution items whose title (either language) holds itemTitle, else those of
     * typQuery and of categoryId (and below); sorted by cashbackAmountSort "2" (commission down), priceSort "1"/"2"
     * (price up/down) or hotSort "2" (sold down), a page of 12.
     */
    private Reply distItems(Call c) {
        Catalog cat = new Catalog(c.store);
        String kw = c.str("itemTitle", "").trim().toLowerCase(java.util.Locale.ROOT);
        String typ = c.str("typQuery", "");
        List<String> tree = c.has("categoryId") ? cat.categoryTree(c.str("categoryId")) : null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : c.store.filter("distItems", o -> true)) {
            JSONObject p = cat.product(d.getString("spuId"));
            if (p == null) {
                continue;
            }
            String title = (p.getString("title") + " " + p.getString("titleTh")).toLowerCase(java.util.Locale.ROOT);
            if (!kw.isEmpty() ? title.contains(kw)
                    : (typ.isEmpty() || typ.equals(d.getString("typQuery"))) && (tree == null || tree.contains(p.getString("categoryId")))) {
                found.add(distGoods(c, cat, d));
            }
        }
        Comparator<JSONObject> order = null;
        if ("2".equals(c.str("cashbackAmountSort"))) {
            order = Comparator.comparing((JSONObject g) -> new BigDecimal(g.getString("cashbackAmount"))).reversed();
        } else if (c.has("priceSort")) {
            order = Comparator.comparing((JSONObject g) -> new BigDecimal(g.getString("price")));
            order = "2".equals(c.str("priceSort")) ? order.reversed() : order;
        } else if (c.has("hotSort")) {
            order = Comparator.comparing((JSONObject g) -> g.getIntValue("sellskuTotal")).reversed();
        }
        if (order != null) {
            found.sort(order);
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(found, c, 12));
    }

    /** SP615 DistributionHomeListBean: the hot items (typQuery 2) and the brand items (typQuery 1). */
    private Reply distHome(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONArray high = new JSONArray();
        JSONArray brand = new JSONArray();
        for (JSONObject d : c.store.filter("distItems", o -> cat.product(o.getString("spuId")) != null)) {
            ("1".equals(d.getString("typQuery")) ? brand : high).add(distGoods(c, cat, d));
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("highTypeItems", high).fluentPut("brandTypeItems", brand));
    }

    /** SP298 GoodsBean: the distribution item of itemId with its commission. */
    private Reply distItemDetail(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        JSONObject d = p == null ? null : c.store.find("distItems", "spuId", p.getString("spuId"));
        if (d == null) {
            return Reply.error("102404", "This item is not shared for commission");
        }
        return Reply.ok().data(distGoods(c, cat, d));
    }

    /** A store as DistributionShopListBean: its distribution items' count and lowest and highest ratio. */
    private static JSONObject distShop(Call c, String shopId) {
        Catalog cat = new Catalog(c.store);
        JSONObject shop = cat.shop(shopId);
        if (shop == null) {
            return null;
        }
        List<BigDecimal> ratios = new ArrayList<>();
        for (JSONObject d : c.store.filter("distItems", o -> true)) {
            JSONObject p = cat.product(d.getString("spuId"));
            if (p != null && shopId.equals(p.getString("shopId"))) {
                ratios.add(new BigDecimal(d.getString("distRatio")));
            }
        }
        if (ratios.isEmpty()) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("shopId", shopId);
        o.put("shopName", shop.getString("shopName"));
        o.put("imgUrl", shop.getString("shopLogo"));
        o.put("skuCount", ratios.size());
        o.put("cashbackRatioMin", java.util.Collections.min(ratios));
        o.put("cashbackRatioMax", java.util.Collections.max(ratios));
        return o;
    }

    /** SP884 DistributionShopListBean list: the stores with distribution items whose name holds shopName. */
    private Reply distShops(Call c) {
        String name = c.str("shopName", "").trim().toLowerCase(java.util.Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : c.store.filter("stores", o -> String.valueOf(o.getString("shopName")).toLowerCase(java.util.Locale.ROOT).contains(name))) {
            JSONObject o = distShop(c, s.getString("shopId"));
            if (o != null) {
                out.add(o);
            }
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(out, c, 12));
    }

    /** Days from an order's payment to its commission's payout. */
    static final int CASHBACK_DAYS = 15;

    /** An order's commission: the item's price times the quantity times its distRatio (0 when not shared). */
    private static BigDecimal orderCommission(Call c, Catalog cat, JSONObject order) {
        JSONObject p = cat.productOf(order.getString("itemId"));
        JSONObject d = p == null ? null : c.store.find("distItems", "spuId", p.getString("spuId"));
        return d == null ? BigDecimal.ZERO : commission(cat, p, d).multiply(new BigDecimal(order.getString("skuNum")));
    }

    /** SP845 DistributionOrderListBean list ("orderDataList"): the user's commission orders of queryStatus (0 all), newest first. */
    private Reply cashbackOrders(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        Catalog cat = new Catalog(c.store);
        String status = c.str("queryStatus", "0");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : c.store.owned("cashbackOrders", id)) {
            JSONObject p = cat.productOf(o.getString("itemId"));
            if (p == null || !("0".equals(status) || status.equals(o.getString("status")))) {
                continue;
            }
            JSONObject sku = cat.sku(o.getString("itemId"));
            JSONObject b = new JSONObject(true);
            b.put("cashBackId", o.getString("cashBackId"));
            b.put("skuId", o.getString("itemId"));
            b.put("skuName", c.text(p, "title"));
            b.put("skuPic", p.getString("image"));
            b.put("skuNum", o.getString("skuNum"));
            b.put("actualPaymant", Catalog.money(new BigDecimal(sku.getString("price")).multiply(new BigDecimal(o.getString("skuNum")))));
            b.put("cashBackPreAmount", Catalog.money(orderCommission(c, cat, o)));
            b.put("paymentDate", o.getString("paymentDate"));
            // the row reads the status as the tabs ask it: 1 expired (when, why), 8 waiting (paid out when), 16 paid out (when)
            String st = o.getString("status");
            b.put("orderStatus", Integer.parseInt(st));
            java.time.LocalDateTime paid = java.time.LocalDateTime.parse(o.getString("paymentDate").replace(' ', 'T'));
            String due = paid.plusDays(CASHBACK_DAYS).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            b.put("cashBackPreDate", due);
            b.put("cashBackDate", "16".equals(st) ? o.getString("cashBackDate") == null ? due : o.getString("cashBackDate") : null);
            b.put("invalidHandDate", o.getString("invalidHandDate"));
            b.put("invalidReasonType", o.getIntValue("invalidReasonType"));
            all.add(b);
        }
        all.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("paymentDate"))).reversed());
        Reply r = Reply.ok();
        return r.top("orderDataList", r.paged(all, c, 10));
    }

    /** SP847 CashBackCountBean: the user's commissions paid out (16), still frozen (4, 8) and expired (1), and what he withdrew of them. */
    private Reply cashbackStatistics(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        Catalog cat = new Catalog(c.store);
        BigDecimal paid = BigDecimal.ZERO, frozen = BigDecimal.ZERO, expired = BigDecimal.ZERO, withdrawn = BigDecimal.ZERO;
        int nPaid = 0, nFrozen = 0, nExpired = 0;
        for (JSONObject o : c.store.owned("cashbackOrders", id)) {
            BigDecimal v = orderCommission(c, cat, o);
            switch (o.getString("status")) {
                case "16": paid = paid.add(v); nPaid++; break;
                case "1": expired = expired.add(v); nExpired++; break;
                default: frozen = frozen.add(v); nFrozen++;
            }
        }
        for (JSONObject w : c.store.owned("withdrawals", id)) {
            if ("7".equals(w.getString("acctType"))) {
                withdrawn = withdrawn.add(new BigDecimal(w.getString("amount")));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("returnCashBack", Catalog.money(paid));
        o.put("returnCashBackNum", nPaid);
        o.put("noReturnCashBack", Catalog.money(frozen));
        o.put("noReturnCashBackNum", nFrozen);
        o.put("invalidCashBack", Catalog.money(expired));
        o.put("invalidCashBackNum", nExpired);
        o.put("cashWithdrawalAmt", Catalog.money(withdrawn));
        return Reply.ok().data(o);
    }

    /** CASHIER1116 WithdrawalInfo: the withdrawal rules of acctType (lowest amount, chances below it, notice, help page). */
    private Reply withdrawInfo(Call c) {
        if (c.customerId() == null) {
            return needLogin();
        }
        JSONObject info = c.store.find("withdrawInfos", "acctType", c.str("acctType"));
        return info == null ? Reply.error("300404", "This account cannot be withdrawn") : Reply.ok().data(info);
    }

    /** CASHIER1108 BankAccountBean list: the user's bank accounts to withdraw to, card numbers masked. */
    private Reply withdrawAccounts(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : c.store.owned("withdrawAccounts", id)) {
            out.add(new JSONObject(true).fluentPut("acctNo", a.getString("acctNo")).fluentPut("bankName", a.getString("bankName"))
                    .fluentPut("cardNo", maskCard(a.getString("cardNo"))));
        }
        return Reply.ok().dataList(out);
    }

    /**
     * CASHIER3012: withdraws amount from the user's account acctNo to his bank account withdrawAcctNo, or to the
     * bank account typed (dictBankNo, cardNo, firstName, lastName, email; kept for the next time). The amount must be
     * above 0, at most what the account holds and at least the acctType's sillAmount, unless a chance below it is
     * left (one is used). The account drops by the amount; the withdrawal is kept in progress ("1").
     */
    private Reply applyWithdrawal(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject acct = c.store.find("payAccounts", "acctNo", c.str("acctNo"));
        if (acct == null || !id.equals(acct.getString("customerId"))) {
            return Reply.error("300404", "No such account");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.str("amount", ""));
        } catch (NumberFormatException e) {
            return Reply.error("301001", "Please enter the amount");
        }
        BigDecimal balance = new BigDecimal(acct.getString("availableAmount"));
        if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
            return Reply.error("301002", "The amount is more than the balance");
        }
        JSONObject info = c.store.find("withdrawInfos", "acctType", acct.getString("acctType"));
        if (info == null) {
            return Reply.error("300404", "This account cannot be withdrawn");
        }
        if (amount.compareTo(new BigDecimal(info.getString("sillAmount"))) < 0) {
            if (info.getIntValue("noThresholdChance") <= 0) {
                return Reply.error("301003", "The amount is below the lowest withdrawal");
            }
            info.put("noThresholdChance", info.getIntValue("noThresholdChance") - 1);
        }
        JSONObject to = withdrawTo(c, id);
        if (to == null) {
            return badBankAccount(c);
        }
        String now = TreeHandlers.now().format(TreeHandlers.TS);
        acct.put("availableAmount", Catalog.money(balance.subtract(amount)));
        c.store.list("payTransactions").add(new JSONObject(true).fluentPut("acctNo", acct.getString("acctNo"))
                .fluentPut("amount", Catalog.money(amount.negate())).fluentPut("memo", "Withdrawal").fluentPut("type", "2").fluentPut("createDate", now));
        JSONObject w = new JSONObject(true);
        w.put("withdrawalId", c.store.nextId("WD"));
        w.put("customerId", id);
        w.put("acctNo", acct.getString("acctNo"));
        w.put("acctType", acct.getString("acctType"));
        w.put("amount", Catalog.money(amount));
        w.put("withdrawAcctNo", to.getString("acctNo"));
        w.put("status", "1");
        w.put("createDate", now);
        c.store.list("withdrawals").add(w);
        return Reply.ok();
    }

    /**
     * The bank account a withdrawal goes to: the user's of withdrawAcctNo, or the one typed (dictBankNo, cardNo, firstName,
     * lastName, email), kept for the next time; null when neither is right.
     */
    private static JSONObject withdrawTo(Call c, String id) {
        if (c.has("withdrawAcctNo")) {
            JSONObject to = c.store.find("withdrawAccounts", "acctNo", c.str("withdrawAcctNo"));
            return to == null || !id.equals(to.getString("customerId")) ? null : to;
        }
        JSONObject bank = c.store.find("banks", "dicttypeId", c.str("dictBankNo"));
        String cardNo = c.str("cardNo", "");
        if (bank == null || !cardNo.matches("\\d{10,16}") || !c.has("firstName") || !c.has("lastName") || !c.has("email")) {
            return null;
        }
        JSONObject to = new JSONObject(true);
        to.put("customerId", id);
        to.put("acctNo", c.store.nextId("WA"));
        to.put("bankName", bank.getString("configName"));
        to.put("dictBankNo", bank.getString("dicttypeId"));
        to.put("cardNo", cardNo);
        to.put("firstName", c.str("firstName"));
        to.put("lastName", c.str("lastName"));
        to.put("email", c.str("email"));
        c.store.list("withdrawAccounts").add(to);
        return to;
    }

    private static Reply badBankAccount(Call c) {
        return c.has("withdrawAcctNo") ? Reply.error("300404", "No such bank account") : Reply.error("301004", "Please check the bank account");
    }

    /** CASHIER1117 WithdrawalListBean list: the user's withdrawals from accounts of acctType, newest first, a page of 12. */
    private Reply withdrawalRecords(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String type = c.str("acctType");
        List<JSONObject> all = c.store.filter("withdrawals", w -> id.equals(w.getString("customerId")) && w.getString("acctType").equals(type));
        all.sort(Comparator.comparing((JSONObject w) -> w.getString("createDate")).reversed());
        Reply r = Reply.ok();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : r.paged(all, c, 12)) {
            out.add(new JSONObject(true).fluentPut("amount", w.getString("amount")).fluentPut("createDate", w.getString("createDate"))
                    .fluentPut("status", w.getString("status")).fluentPut("failReason", w.getString("failReason")));
        }
        return r.dataList(out);
    }

    /** Sum of the amounts of the user's withdrawals from accounts of acctType whose status is one of statuses. */
    private static BigDecimal withdrawn(Call c, String id, String acctType, String... statuses) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject w : c.store.owned("withdrawals", id)) {
            if (acctType.equals(w.getString("acctType")) && java.util.Arrays.asList(statuses).contains(w.getString("status"))) {
                sum = sum.add(new BigDecimal(w.getString("amount")));
            }
        }
        return sum;
    }

    /** The user's cash reward account (acctType 2), or null. */
    private static JSONObject cashAccount(Call c, String id) {
        for (JSONObject a : c.store.owned("payAccounts", id)) {
            if ("2".equals(a.getString("acctType"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * MMS175 CashInviteMainBean: the cash reward account's balance (appoveCash), its withdrawals in progress
     * (beProcessCash) and all not failed (historyCountCash), the friends the user invited ("cashInvites") and how many
     * of them brought their reward (rewarded "y").
     */
    private Reply cashInviteStats(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject acct = cashAccount(c, id);
        List<JSONObject> friends = c.store.owned("cashInvites", id);
        JSONObject o = new JSONObject(true);
        o.put("appoveCash", acct == null ? "0.00" : acct.getString("availableAmount"));
        o.put("beProcessCash", Catalog.money(withdrawn(c, id, "2", "1")));
        o.put("historyCountCash", Catalog.money(withdrawn(c, id, "2", "1", "16")));
        o.put("userInviteNum", friends.size());
        o.put("userReditNum", friends.stream().filter(f -> "y".equals(f.getString("rewarded"))).count());
        return Reply.ok().topAll(o);
    }

    /** MMS165 CashRewardsListBean: the cash reward account's balance, withdrawals in progress and paid, and its movements, newest first. */
    private Reply cashRewardFlow(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject acct = cashAccount(c, id);
        String acctNo = acct == null ? "" : acct.getString("acctNo");
        List<JSONObject> all = c.store.filter("payTransactions", t -> acctNo.equals(t.getString("acctNo")));
        all.sort(Comparator.comparing((JSONObject t) -> t.getString("createDate")).reversed());
        Reply r = Reply.ok();
        JSONArray list = new JSONArray();
        for (JSONObject t : r.paged(all, c, 10)) {
            list.add(new JSONObject(true).fluentPut("datCreate", t.getString("createDate")).fluentPut("transferAmt", t.getString("amount"))
                    .fluentPut("transferDesc", t.getString("memo")).fluentPut("transferType", t.getIntValue("type")));
        }
        JSONObject o = new JSONObject(true);
        o.put("amtAvailable", acct == null ? "0.00" : acct.getString("availableAmount"));
        o.put("amtFreeze", Catalog.money(withdrawn(c, id, "2", "1")));
        o.put("withdrawalAmount", Catalog.money(withdrawn(c, id, "2", "16")));
        o.put("dataList", list);
        return r.data(o);
    }

    /** MMS189 CashRewardInviteBean: the friends the user invited, of cashStatus cashType (all when empty), a page of 10. */
    private Reply cashInvites(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String type = c.str("cashType", "");
        List<JSONObject> all = c.store.filter("cashInvites", f -> id.equals(f.getString("customerId"))
                && (type.isEmpty() || type.equals(f.getString("cashStatus"))));
        Reply r = Reply.ok();
        JSONArray list = new JSONArray();
        for (JSONObject f : r.paged(all, c, 10)) {
            JSONObject o = new JSONObject(true);
            o.putAll(f);
            o.remove("customerId");
            o.remove("rewarded");
            list.add(o);
        }
        return r.data(new JSONObject(true).fluentPut("dataList", list)
                .fluentPut("nowTime", TreeHandlers.now().format(TreeHandlers.TS)));
    }

    /**
     * What each customer's invited friends brought him ("cashInvites" friendProfit), by customerId, highest first;
     * since (an invite's datCreate on or after it) when not null.
     */
    private static List<Map.Entry<String, BigDecimal>> inviteEarnings(Call c, String since) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (JSONObject f : c.store.filter("cashInvites", o -> since == null || String.valueOf(o.getString("datCreate")).compareTo(since) >= 0)) {
            sums.merge(f.getString("customerId"), new BigDecimal(f.getString("friendProfit")), BigDecimal::add);
        }
        List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
        return ranked;
    }

    /** A ranking row (CashRewardRankingBean / CashRewardRotationUserBean): the customer, his place and what he earned. */
    private static JSONObject rankRow(Call c, String id, int place, BigDecimal score, String type) {
        JSONObject u = c.store.user(id);
        return new JSONObject(true).fluentPut("custId", id).fluentPut("nickName", u == null ? null : u.getString("customerNickname"))
                .fluentPut("custPic", u == null ? null : u.getString("headerURL")).fluentPut("ranking", place == 0 ? null : String.valueOf(place))
                .fluentPut("score", Catalog.money(score)).fluentPut("type", type);
    }

    /**
     * MMS176 NewCashRewardBean: the invite campaign ("cashRewardCampaign": open "y", the two levels' awards) for the
     * user: his invite code, his cash reward balance, the friends he invited, and the ranking's first three; a newcomer
     * (no friend invited yet) the new user's award (newUserAward, and his task of MMS184 once taken); the extra awards
     * (extraAwards) for the friends invited between extraAwardTimeStart and extraAwardTimeEnd, and those he won
     * ("cashExtraAwards").
     */
    private Reply cashRewardHome(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject campaign = c.store.obj("cashRewardCampaign");
        JSONObject acct = cashAccount(c, user.getString("customerId"));
        JSONObject o = new JSONObject(true);
        o.put("marketStatus", campaign.getString("marketStatus"));
        o.put("firstClassAward", campaign.getString("firstClassAward"));
        o.put("secondClassAward", campaign.getString("secondClassAward"));
        o.put("rcmdCode", user.getString("rcmdCode"));
        o.put("userCashValue", acct == null ? "0.00" : acct.getString("availableAmount"));
        String me = user.getString("customerId");
        JSONObject task = c.store.find("cashNewUserTasks", "customerId", me);
        o.put("isNewUser", c.store.owned("cashInvites", me).isEmpty() ? "y" : "n");
        o.put("newUserTask", task != null ? "y" : "n");
        o.put("newUserAwardStatus", "y");
        o.put("newUserAward", campaign.getString("newUserAward"));
        o.put("datMaturify", task != null ? task.getString("datMaturify") : TreeHandlers.now().plusDays(campaign.getIntValue("newUserDays")).format(TreeHandlers.TS));
        o.put("inviterAwawrdStatus", "n");
        JSONArray tiers = new JSONArray();
        for (Object t : campaign.getJSONArray("extraAwards")) {
            tiers.add(extraAward(c, (JSONObject) t));
        }
        JSONArray won = new JSONArray();
        for (JSONObject a : c.store.owned("cashExtraAwards", me)) {
            won.add(extraAward(c, extraTier(c, a.getString("codExtraAwardId"))).fluentPut("participateNo", a.getString("participateNo")));
        }
        String start = campaign.getString("extraAwardTimeStart");
        String end = campaign.getString("extraAwardTimeEnd");
        o.put("extraAwardStatus", tiers.isEmpty() ? "n" : "y");
        o.put("extraAwardDataList", tiers);
        o.put("userCashAwardExtraDTOS", won);
        o.put("extraRecivedNum", String.valueOf(won.size()));
        o.put("extraAwardTimeStart", start);
        o.put("extraAwardTimeEnd", end);
        o.put("extraInviteNum", String.valueOf(c.store.filter("cashInvites", f -> me.equals(f.getString("customerId"))
                && f.getString("datCreate").compareTo(start) >= 0 && f.getString("datCreate").compareTo(end) <= 0).size()));
        JSONArray invites = new JSONArray();
        for (JSONObject f : c.store.owned("cashInvites", user.getString("customerId"))) {
            JSONObject i = new JSONObject(true);
            i.putAll(f);
            i.remove("customerId");
            i.remove("rewarded");
            invites.add(i);
        }
        o.put("inviteInfoList", invites);
        JSONArray top = new JSONArray();
        for (Map.Entry<String, BigDecimal> e : inviteEarnings(c, null)) {
            if (top.size() < 3) {
                top.add(rankRow(c, e.getKey(), top.size() + 1, e.getValue(), null));
            }
        }
        o.put("rankingUserList", top);
        o.put("nowTime", TreeHandlers.now().format(TreeHandlers.TS));
        return Reply.ok().data(o);
    }

    /**
     * MMS640 CashRewardRankingBean list: the topNum customers whose invited friends brought them most (type 5 ever,
     * 4 this month, 3 this week), highest first ("top"), then the user's own place ("self").
     */
    private Reply cashRewardRanking(Call c) {
        java.time.LocalDate today = TreeHandlers.now().toLocalDate();
        int type = c.integer("type", 5);
        String since = type == 4 ? today.withDayOfMonth(1).toString() : type == 3 ? today.with(java.time.DayOfWeek.MONDAY).toString() : null;
        List<Map.Entry<String, BigDecimal>> ranked = inviteEarnings(c, since);
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : ranked.subList(0, Math.min(ranked.size(), c.integer("topNum", 10)))) {
            out.add(rankRow(c, e.getKey(), out.size() + 1, e.getValue(), "top"));
        }
        String me = c.customerId();
        if (me != null) {
            int place = 0;
            BigDecimal mine = BigDecimal.ZERO;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).getKey().equals(me)) {
                    place = i + 1;
                    mine = ranked.get(i).getValue();
                }
            }
            out.add(rankRow(c, me, place, mine, "self"));
        }
        return Reply.ok().dataList(out);
    }

    /**
     * MMS1082 ExtraRewardBean: the user's cash rewards (firstTabFlag cashAward: one a friend he invited, "receive" once
     * the friend brought it, "notReceive" until then at the campaign's first-level award; none "invalid") of
     * secondTabFlag, a page of 10; what they brought in all (cumulativeProfit) and his cash reward balance. Other
     * rewards (extraAward): the extra awards he won ("cashExtraAwards"), latest first: goods to order ("receiveOrder"),
     * vouchers to use ("useCoupon").
     */
    private Reply extraRewards(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject campaign = c.store.obj("cashRewardCampaign");
        String status = c.str("secondTabFlag", "receive");
        BigDecimal profit = BigDecimal.ZERO;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : c.store.owned("cashInvites", id)) {
            String st = "y".equals(f.getString("rewarded")) ? "receive" : "notReceive";
            profit = profit.add("receive".equals(st) ? new BigDecimal(f.getString("friendProfit")) : BigDecimal.ZERO);
            if ("cashAward".equals(c.str("firstTabFlag")) && st.equals(status)) {
                rows.add(new JSONObject(true).fluentPut("participateNo", f.getString("custId")).fluentPut("titleName", f.getString("custNickName"))
                        .fluentPut("amountChange", "receive".equals(st) ? f.getString("friendProfit") : campaign.getString("firstClassAward"))
                        .fluentPut("titeDateTime", f.getString("datCreate")).fluentPut("buttonStatus", st));
            }
        }
        for (JSONObject a : "extraAward".equals(c.str("firstTabFlag")) ? c.store.owned("cashExtraAwards", id) : new ArrayList<JSONObject>()) {
            JSONObject w = extraAward(c, extraTier(c, a.getString("codExtraAwardId")));
            boolean goods = "4".equals(w.getString("typAward"));
            rows.add(new JSONObject(true).fluentPut("participateNo", a.getString("participateNo")).fluentPut("marketCode", w.getString("marketCode"))
                    .fluentPut("titleName", w.getString("codAwardTitle")).fluentPut("titleUrl", w.getString("codAwardPic"))
                    .fluentPut("itemId", goods ? w.getString("codAwardValue") : null).fluentPut("xrefJumpType", goods ? "item" : "coupon")
                    .fluentPut("xrefJumpId", goods ? null : w.getString("couponId")).fluentPut("buttonStatus", goods ? "receiveOrder" : "useCoupon")
                    .fluentPut("sourceText", "Friends invited: " + w.getString("codInviteThreshold")).fluentPut("titeDateTime", a.getString("datCreate")));
        }
        rows.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString("titeDateTime"))).reversed());
        JSONObject acct = cashAccount(c, id);
        Reply r = Reply.ok();
        JSONObject o = new JSONObject(true);
        o.put("balance", acct == null ? "0.00" : acct.getString("availableAmount"));
        o.put("cumulativeProfit", Catalog.money(profit));
        o.put("dataList", r.paged(rows, c, 10));
        return r.data(o);
    }

    /** An extra award of the campaign (extraAwards) or one offered in exchange (extraReplacements), by codExtraAwardId. */
    private static JSONObject extraTier(Call c, String id) {
        JSONObject campaign = c.store.obj("cashRewardCampaign");
        for (String k : new String[]{"extraAwards", "extraReplacements"}) {
            for (Object t : campaign.getJSONArray(k)) {
                if (((JSONObject) t).getString("codExtraAwardId").equals(id)) {
                    return (JSONObject) t;
                }
            }
        }
        return null;
    }

    /**
     * An extra award as CashRewardExtraRewardBean: goods (typAward 4, codAwardValue the SKU: its product's title and SKU's
     * options, its picture) or a voucher (1, codAwardValue the couponId: its name).
     */
    private static JSONObject extraAward(Call c, JSONObject tier) {
        JSONObject o = new JSONObject(true).fluentPut("codExtraAwardId", tier.getString("codExtraAwardId"))
                .fluentPut("codInviteThreshold", tier.getString("codInviteThreshold")).fluentPut("typAward", tier.getString("typAward"))
                .fluentPut("codAwardValue", tier.getString("codAwardValue")).fluentPut("marketCode", c.store.obj("cashRewardCampaign").getString("extraMarketCode"));
        if ("4".equals(tier.getString("typAward"))) {
            Catalog cat = new Catalog(c.store);
            JSONObject p = cat.productOf(tier.getString("codAwardValue"));
            o.put("codAwardTitle", c.text(p, "title") + " " + String.join(" ", cat.sku(tier.getString("codAwardValue")).getJSONObject("attrs").values().stream().map(String::valueOf).toList()));
            o.put("codAwardPic", p.getString("image"));
        } else {
            JSONObject v = c.store.find("vouchers", "couponId", tier.getString("codAwardValue"));
            o.put("codAwardTitle", "th".equals(c.lang()) ? v.getString("name") : v.getString("nameEn"));
            o.put("couponId", v.getString("couponId"));
        }
        return o;
    }

    /** The user's extra award won ("cashExtraAwards") of participateNo, or null. */
    private static JSONObject wonAward(Call c) {
        JSONObject a = c.store.find("cashExtraAwards", "participateNo", c.str("participateNo"));
        return a != null && a.getString("customerId").equals(c.customerId()) ? a : null;
    }

    /**
     * MMS179 CheckGoodsReplaceBean: whether the goods of the user's extra award participateNo can be had: its SKU in stock
     * (isReviced "y"), else the goods its tier offers in exchange (replaceWith, in stock: isExchange "y", its fields), else
     * neither.
     */
    private Reply checkExtraAward(Call c) {
        if (c.customerId() == null) {
            return needLogin();
        }
        JSONObject a = wonAward(c);
        if (a == null) {
            return Reply.error("177404", "No such reward");
        }
        Catalog cat = new Catalog(c.store);
        JSONObject tier = extraTier(c, a.getString("codExtraAwardId"));
        JSONObject sku = cat.sku(tier.getString("codAwardValue"));
        if (!"4".equals(tier.getString("typAward")) || sku != null && sku.getIntValue("stock") > 0) {
            return Reply.ok().data(extraAward(c, tier).fluentPut("isReviced", "y").fluentPut("isExchange", "n"));
        }
        JSONObject other = tier.getString("replaceWith") == null ? null : extraTier(c, tier.getString("replaceWith"));
        boolean offered = other != null && cat.sku(other.getString("codAwardValue")).getIntValue("stock") > 0;
        return Reply.ok().data(offered ? extraAward(c, other).fluentPut("isReviced", "n").fluentPut("isExchange", "y")
                : new JSONObject(true).fluentPut("isReviced", "n").fluentPut("isExchange", "n"));
    }

    /**
     * MMS177 CashRewardExchangeBean: the user's extra award participateNo, its goods out of stock, exchanged for the goods
     * its tier offers (codExtraAwardId; the award keeps what it was in exchangedFrom); the award as it now is.
     */
    private Reply exchangeExtraAward(Call c) {
        if (c.customerId() == null) {
            return needLogin();
        }
        JSONObject a = wonAward(c);
        if (a == null) {
            return Reply.error("177404", "No such reward");
        }
        Catalog cat = new Catalog(c.store);
        JSONObject tier = extraTier(c, a.getString("codExtraAwardId"));
        JSONObject other = extraTier(c, c.str("codExtraAwardId", ""));
        if (other == null || !other.getString("codExtraAwardId").equals(tier.getString("replaceWith"))
                || cat.sku(tier.getString("codAwardValue")).getIntValue("stock") > 0 || cat.sku(other.getString("codAwardValue")).getIntValue("stock") <= 0) {
            return Reply.error("177001", "This reward cannot be exchanged");
        }
        a.put("exchangedFrom", a.getString("codExtraAwardId"));
        a.put("codExtraAwardId", other.getString("codExtraAwardId"));
        a.put("exchangeTime", TreeHandlers.now().format(TreeHandlers.TS));
        return Reply.ok().data(extraAward(c, other).fluentPut("participateNo", a.getString("participateNo")).fluentPut("isReviced", "y"));
    }

    /**
     * MMS184: a newcomer to the invite campaign (no friend invited) takes the new user's task (operType) after the lottery:
     * the campaign's newUserAward, for the friends he invites within newUserDays ("cashNewUserTasks"). Once only.
     */
    private Reply newUserTask(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        if (!c.store.owned("cashInvites", id).isEmpty() || c.store.find("cashNewUserTasks", "customerId", id) != null) {
            return Reply.error("184001", "The new user's reward is taken");
        }
        JSONObject campaign = c.store.obj("cashRewardCampaign");
        java.time.LocalDateTime now = TreeHandlers.now();
        c.store.list("cashNewUserTasks").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("operType", c.str("operType"))
                .fluentPut("award", campaign.getString("newUserAward")).fluentPut("datCreate", now.format(TreeHandlers.TS))
                .fluentPut("datMaturify", now.plusDays(campaign.getIntValue("newUserDays")).format(TreeHandlers.TS)));
        return Reply.ok();
    }

    // -------------------- pay accounts and bank cards --------------------

    /** CASHIER1115 WithdrawalAssetsBean: the user's account of acctType. */
    private Reply payAccount(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String type = c.str("acctType");
        for (JSONObject a : c.store.owned("payAccounts", id)) {
            if (a.getString("acctType").equals(type)) {
                JSONObject out = new JSONObject(true);
                out.putAll(a);
                out.remove("customerId");
                return Reply.ok().data(out);
            }
        }
        return Reply.error("300404", "No account of this type");
    }

    /** CASHIER1121 AssetsDetailBean list: the movements of one of the user's accounts, newest first, a page of 12. */
    private Reply accountRecords(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String acctNo = c.str("acctNo");
        JSONObject acct = c.store.find("payAccounts", "acctNo", acctNo);
        if (acct == null || !id.equals(acct.getString("customerId"))) {
            return Reply.error("300404", "No such account");
        }
        List<JSONObject> all = c.store.filter("payTransactions", o -> acctNo.equals(o.getString("acctNo")));
        all.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("createDate"))).reversed());
        Reply r = Reply.ok();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : r.paged(all, c, 12)) {
            JSONObject o = new JSONObject(true);
            o.putAll(t);
            o.remove("acctNo");
            out.add(o);
        }
        return r.dataList(out);
    }

    /** A card number shown with its last four digits only. */
    static String maskCard(String no) {
        return no == null || no.length() < 4 ? no : "**** **** **** " + no.substring(no.length() - 4);
    }

    private static JSONObject cardOut(JSONObject card, boolean detail) {
        JSONObject o = new JSONObject(true);
        o.put("xrefNo", card.getString("xrefNo"));
        o.put("bankName", card.getString("bankName"));
        o.put("cardNo", maskCard(card.getString("cardNo")));
        o.put("cardType", card.getString("cardType"));
        o.put("attestStatus", card.getString("attestStatus"));
        if (detail) {
            o.put("custId", card.getString("customerId"));
            o.put("dictBankNo", card.getString("dictBankNo"));
            o.put("cardHolderName", card.getString("cardHolderName"));
            o.put("yearExp", card.getString("yearExp"));
            o.put("monthExp", card.getString("monthExp"));
        }
        return o;
    }

    /** CASHIER1109 DebitCardBean list: the user's bank cards. */
    private Reply bankCards(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject card : c.store.owned("bankCards", id)) {
            out.add(cardOut(card, false));
        }
        return Reply.ok().dataList(out);
    }

    private static JSONObject ownCard(Call c, String id) {
        JSONObject card = c.store.find("bankCards", "xrefNo", c.str("xrefNo"));
        return card != null && id.equals(card.getString("customerId")) ? card : null;
    }

    /** CASHIER1110 DebitCardDetailBean: one of the user's cards (xrefNo). */
    private Reply bankCardDetail(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject card = ownCard(c, id);
        return card == null ? Reply.error("300404", "No such card") : Reply.ok().data(cardOut(card, true));
    }

    /** CASHIER2115: the card (xrefNo) is removed from the user's cards. */
    private Reply unbindCard(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject card = ownCard(c, id);
        if (card == null) {
            return Reply.error("300404", "No such card");
        }
        c.store.list("bankCards").remove(card);
        return Reply.ok();
    }

    /** CASHIER1201 DebitMatchBean: the bank and brand of a card number, by its first digits. */
    private Reply cardMatch(Call c) {
        String no = c.str("cardId", "").replace(" ", "");
        for (JSONObject bin : c.store.filter("cardBins", o -> true)) {
            if (no.startsWith(bin.getString("bin"))) {
                JSONObject out = new JSONObject(true);
                out.putAll(bin);
                out.remove("bin");
                return Reply.ok().data(out);
            }
        }
        return Reply.error("300410", "Card not recognised");
    }

    /** A card number passes the Luhn check. */
    static boolean luhn(String no) {
        if (no == null || !no.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The expiry (yearExp, monthExp) is this month or later; an error text otherwise. */
    private static String checkExpiry(Call c) {
        String y = c.str("yearExp");
        String m = c.str("monthExp");
        if (c.str("cardHolderName") == null) {
            return "Please enter the card holder's name";
        }
        if (y == null || m == null || !y.matches("\\d{4}") || !m.matches("\\d{1,2}")) {
            return "Please enter the expiry date";
        }
        java.time.YearMonth exp = java.time.YearMonth.of(Integer.parseInt(y), Integer.parseInt(m));
        return exp.isBefore(java.time.YearMonth.from(TreeHandlers.now())) ? "The card has expired" : null;
    }

    /** CASHIER2112: a new card (dictBankNo, cardNo, cardHolderName, yearExp, monthExp) for the user. */
    private Reply openCard(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        String no = c.str("cardNo", "").replace(" ", "");
        if (!luhn(no)) {
            return Reply.error("300411", "Invalid card number");
        }
        String bad = checkExpiry(c);
        if (bad != null) {
            return Reply.error("300412", bad);
        }
        for (JSONObject card : c.store.owned("bankCards", id)) {
            if (no.equals(card.getString("cardNo"))) {
                return Reply.error("300413", "This card is already added");
            }
        }
        JSONObject bank = c.store.find("banks", "dicttypeId", c.str("dictBankNo"));
        if (bank == null) {
            return Reply.error("300414", "Please choose the bank");
        }
        JSONObject card = new JSONObject(true);
        card.put("customerId", id);
        card.put("xrefNo", c.store.nextId("XR"));
        card.put("dictBankNo", bank.getString("dicttypeId"));
        card.put("bankName", bank.getString("configName"));
        card.put("cardNo", no);
        card.put("cardHolderName", c.str("cardHolderName"));
        card.put("yearExp", c.str("yearExp"));
        card.put("monthExp", c.str("monthExp"));
        card.put("cardType", "DEBIT");
        card.put("attestStatus", "1");
        c.store.list("bankCards").add(card);
        return Reply.ok().top("xrefNo", card.getString("xrefNo"));
    }

    /** CASHIER2114: the holder's name and expiry of one of the user's cards (xrefNo). */
    private Reply editCard(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject card = ownCard(c, id);
        if (card == null) {
            return Reply.error("300404", "No such card");
        }
        String bad = checkExpiry(c);
        if (bad != null) {
            return Reply.error("300412", bad);
        }
        card.put("cardHolderName", c.str("cardHolderName"));
        card.put("yearExp", c.str("yearExp"));
        card.put("monthExp", c.str("monthExp"));
        return Reply.ok();
    }

    /** SP1901 DeductionRecordBean list ("dataList"): the orders the user paid partly with coins, newest first. */
    private Reply deductionRecords(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        List<JSONObject> all = c.store.owned("deductionRecords", id);
        all.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("datCreate"))).reversed());
        Reply r = Reply.ok();
        return r.dataList(r.paged(all, c, 12));
    }

    // -------------------- coins and check-in --------------------

    static java.time.LocalDate today() {
        return TreeHandlers.now().toLocalDate();
    }

    private static java.util.Set<String> signedDays(Call c, String id) {
        java.util.Set<String> days = new java.util.TreeSet<>();
        for (JSONObject o : c.store.owned("checkIns", id)) {
            days.add(o.getString("date"));
        }
        return days;
    }

    /** Days signed in a row, ending today (or yesterday when today is not signed yet). */
    static int streak(java.util.Set<String> days) {
        java.time.LocalDate d = today();
        if (!days.contains(d.toString())) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (days.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** The coins of the n-th day of a streak (1-based), by the 7-day reward cycle. */
    private static int reward(Call c, int n) {
        JSONArray cycle = c.store.list("checkInRewards");
        return cycle.isEmpty() ? 0 : cycle.getIntValue((n - 1) % cycle.size());
    }

    private static long balance(JSONObject user) {
        String b = user.getString("integralBalance");
        return b == null || b.isEmpty() ? 0 : Long.parseLong(b);
    }

    /**
     * MMS138 CheckInBaseInfoBean: today's state, the streak, the coins and the seven days of the
     * current reward cycle (signed days and the coins each gives).
     */
    private Reply checkInInfo(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        String id = user.getString("customerId");
        java.util.Set<String> days = signedDays(c, id);
        int streak = streak(days);
        boolean signedToday = days.contains(today().toString());
        int start = signedToday ? streak - 1 : streak;
        int cycleDay = start % 7;
        JSONArray list = new JSONArray();
        for (int i = 0; i < 7; i++) {
            java.time.LocalDate d = today().plusDays(i - cycleDay);
            JSONObject day = new JSONObject(true);
            day.put("signInDate", d.toString());
            day.put("todayTime", today().toString());
            day.put("integralValue", String.valueOf(reward(c, start - cycleDay + i + 1)));
            day.put("isSign", days.contains(d.toString()) ? "y" : "n");
            day.put("continuityNum", String.valueOf(start - cycleDay + i + 1));
            day.put("isAdded", "n");
            day.put("isCoupon", "n");
            list.add(day);
        }
        long coins = balance(user);
        JSONObject data = new JSONObject(true);
        data.put("userId", id);
        data.put("todayTime", today().toString());
        data.put("todayIsSign", signedToday ? "y" : "n");
        data.put("isSign", signedToday ? "y" : "n");
        data.put("continuityDay", String.valueOf(streak));
        data.put("continuityNum", String.valueOf(streak));
        data.put("integralValue", String.valueOf(reward(c, start + 1)));
        data.put("integralBalance", String.valueOf(coins));
        data.put("codIntegralExchangeMoney", String.valueOf(COINS_PER_BAHT));
        data.put("exchangeAmount", Catalog.money(BigDecimal.valueOf(coins).divide(BigDecimal.valueOf(COINS_PER_BAHT))));
        data.put("reminder", "y".equals(user.getString("checkInRemind")) ? "y" : "n");
        data.put("dataList", list);
        return Reply.ok().data(data);
    }

    /**
     * MMS120 CheckInBean (top level): a task's coins. "INTE_SIGN_IN" signs today in once and adds
     * the streak day's coins to the balance and to the coin history.
     */
    private Reply taskAward(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        if (!"INTE_SIGN_IN".equals(c.str("codIntegralTaskType"))) {
            return Reply.error("400404", "No such task");
        }
        String id = user.getString("customerId");
        java.util.Set<String> days = signedDays(c, id);
        if (days.contains(today().toString())) {
            return Reply.error("400409", "You have already checked in today");
        }
        int coins = reward(c, streak(days) + 1);
        c.store.list("checkIns").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("date", today().toString()));
        user.put("integralBalance", String.valueOf(balance(user) + coins));
        JSONObject serial = new JSONObject(true);
        serial.put("customerId", id);
        serial.put("serialNo", c.store.nextId("IS"));
        serial.put("integralNme", "Check-in");
        serial.put("integralType", "1");
        serial.put("variations", coins);
        serial.put("createTime", TreeHandlers.now().format(TreeHandlers.TS));
        serial.put("channel", "app");
        c.store.list("integralSerials").add(serial);
        return Reply.ok().top("codIntegralReward", coins).top("vipDoublingFlg", "n");
    }

    /** MMS136 CheckInCalendarListBean: the days of this month, which are signed and what each gave. */
    private Reply checkInCalendar(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        java.util.Set<String> days = signedDays(c, user.getString("customerId"));
        java.time.YearMonth month = java.time.YearMonth.from(today());
        JSONArray list = new JSONArray();
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            String d = month.atDay(i).toString();
            list.add(new JSONObject(true).fluentPut("signInDate", d).fluentPut("isSign", days.contains(d) ? "y" : "n")
                    .fluentPut("isAdded", "n").fluentPut("isCoupon", "n"));
        }
        JSONObject data = new JSONObject(true);
        data.put("cycleNum", 7);
        data.put("nowTime", today().toString());
        data.put("dataList", list);
        return Reply.ok().data(data);
    }

    /**
     * MMS139 CheckInUserTaskBean list: the tasks of inquiryType ("checkInTasks": 1 basic, 2 daily), their name and
     * coins from "integralRules"; a limited task (codDaylyLimitType 2) is finished once the user's entries of its
     * "records" list (for a daily task those of today) reach its limit.
     */
    private Reply checkInTasks(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> tasks = new ArrayList<>();
        for (JSONObject t : c.store.filter("checkInTasks", t -> t.getIntValue("inquiryType") == c.integer("inquiryType", 1))) {
            JSONObject rule = c.store.find("integralRules", "integralTaskType", t.getString("integralTaskType"));
            long done = c.store.owned(t.getString("records"), user.getString("customerId")).stream()
                    .filter(r -> t.getIntValue("inquiryType") == 1 || String.valueOf(r.getString("datCreate")).startsWith(today().toString())).count();
            tasks.add(new JSONObject(true).fluentPut("integralType", t.getString("integralTaskType")).fluentPut("integralName", c.text(rule, "name"))
                    .fluentPut("integralValue", rule.getIntValue("integralValue")).fluentPut("codDaylyLimitType", t.getIntValue("codDaylyLimitType"))
                    .fluentPut("codDaylyLimitValue", t.getIntValue("codDaylyLimitValue"))
                    .fluentPut("isFinish", t.getIntValue("codDaylyLimitType") == 2 && done >= t.getIntValue("codDaylyLimitValue") ? "y" : "n"));
        }
        return Reply.ok().dataList(tasks);
    }

    /** MMS129 CheckInMedalBean: medals of long streaks (7, 14 and 30 days). */
    private Reply checkInMedals(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        int streak = streak(signedDays(c, user.getString("customerId")));
        JSONArray medals = new JSONArray();
        String[][] kinds = {{"7", "silver"}, {"14", "purple"}, {"30", "gold"}};
        for (String[] k : kinds) {
            if (streak >= Integer.parseInt(k[0])) {
                medals.add(new JSONObject(true).fluentPut("custId", user.getString("customerId")).fluentPut("medalType", k[1])
                        .fluentPut("datObtain", today().toString()));
            }
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("signMedalList", medals).fluentPut("medalNewList", new JSONArray()));
    }

    /** CIF060 IntegralListBean: the user's coin history, newest first, a page of it (coins in, "add"; out, "sub"). */
    private Reply integralList(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> all = c.store.owned("integralSerials", user.getString("customerId"));
        all.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("createTime"))).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : all) {
            // the list shows integralAction "add" / "sub" before the (unsigned) variations
            JSONObject row = new JSONObject(true);
            row.putAll(o);
            long v = o.getLongValue("variations");
            row.put("integralAction", v < 0 ? "sub" : "add");
            row.put("variations", Math.abs(v));
            rows.add(row);
        }
        all = rows;
        Reply r = Reply.ok();
        JSONObject data = new JSONObject(true);
        data.put("custName", user.getString("customerName"));
        data.put("phoneNumber", user.getString("phoneNumber"));
        data.put("dataList", r.paged(all, c, 20));
        return r.data(data);
    }

    // -------------------- messages --------------------

    private static String sentDate(JSONObject n) {
        return n.getString("sentDate") == null ? "" : n.getString("sentDate");
    }

    /** A notice in MessageListBean's shape. */
    private static JSONObject notice(JSONObject n) {
        JSONObject out = new JSONObject(true);
        out.putAll(n);
        out.remove("customerId");
        String date = sentDate(n);
        out.put("shortShowTime", date.length() >= 10 ? date.substring(5, 10) : date);
        out.put("longShowTime", date);
        return out;
    }

    /**
     * COS2320 MarketingMsgBean, fields at the top level: the newest marketing notice for the page asked
     * for (usePage), sent to everyone or to the caller; none: no fields (the app shows no popup).
     */
    private Reply marketingNotice(Call c) {
        String page = c.str("usePage");
        String id = c.customerId();
        JSONObject newest = null;
        for (JSONObject n : c.store.filter("marketingNotices", o -> o.getString("usePage") != null && o.getString("usePage").equals(page)
                && (o.getString("customerId") == null || o.getString("customerId").equals(id)))) {
            if (newest == null || sentDate(n).compareTo(sentDate(newest)) > 0) {
                newest = n;
            }
        }
        if (newest == null) {
            return Reply.ok();
        }
        JSONObject out = newest.clone();
        out.remove("customerId");
        out.put("title", c.text(newest, "title"));
        out.put("content", c.text(newest, "content"));
        return Reply.ok().topAll(out);
    }

    /**
     * COS2303 NewMessageBean: with a noticeClass, that class's notices, newest first, a page of them;
     * without, the message centre: the newest notice of each class, with the class's unread count.
     */
    private Reply notices(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        List<JSONObject> mine = c.store.owned("notices", id);
        mine.sort(Comparator.comparing(MineHandlers::sentDate).reversed());
        String noticeClass = c.str("noticeClass");
        String businessType = c.str("businessType");
        JSONObject data = new JSONObject(true);
        Reply reply = Reply.ok();
        if (noticeClass != null) {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject n : mine) {
                if (noticeClass.equals(n.getString("noticeClass"))
                        && (businessType == null || businessType.equals(n.getString("businessType")))) {
                    all.add(notice(n));
                }
            }
            data.put("dataList", reply.paged(all, c, 12));
        } else {
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            Map<String, Integer> unread = new LinkedHashMap<>();
            for (JSONObject n : mine) {
                String k = n.getString("noticeClass");
                latest.putIfAbsent(k, n);
                if (UNREAD.equals(n.getString("noticeStatus"))) {
                    unread.merge(k, 1, Integer::sum);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : latest.entrySet()) {
                JSONObject row = notice(e.getValue());
                int count = unread.getOrDefault(e.getKey(), 0);
                row.put("noticeStatus", count > 0 ? UNREAD : READ);
                row.put("unreadNewsAmount", String.valueOf(count));
                rows.add(row);
            }
            data.put("dataList", rows);
            reply.page(1, rows.size(), rows.size());
        }
        return reply.data(data);
    }

    /** COS2304 MessageCountBean: the user's unread notices, by class and in all. */
    private Reply unreadCounts(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        int system = 0, shopping = 0, instal = 0, marketing = 0, total = 0;
        for (JSONObject n : c.store.owned("notices", id)) {
            if (!UNREAD.equals(n.getString("noticeStatus"))) {
                continue;
            }
            total++;
            switch (String.valueOf(n.getString("noticeClass"))) {
                case "1": system++; break;
                case "2": shopping++; break;
                case "4": instal++; break;
                case "8": marketing++; break;
                default: break;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("systemCount", String.valueOf(system));
        data.put("shoppingCount", String.valueOf(shopping));
        data.put("instalCount", String.valueOf(instal));
        data.put("marketingCount", String.valueOf(marketing));
        data.put("totalCount", String.valueOf(total));
        return Reply.ok().data(data);
    }

    /**
     * COS2305: setAllReadedFlag "y" marks the user's notices of noticeClass (and businessType) read;
     * otherwise the notices of dataList (noticeNo) get noticeStatus.
     */
    private Reply markRead(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        int changed = 0;
        if ("y".equals(c.str("setAllReadedFlag"))) {
            String noticeClass = c.str("noticeClass");
            String businessType = c.str("businessType");
            for (JSONObject n : c.store.owned("notices", id)) {
                if ((noticeClass == null || noticeClass.equals(n.getString("noticeClass")))
                        && (businessType == null || businessType.equals(n.getString("businessType")))) {
                    n.put("noticeStatus", READ);
                    changed++;
                }
            }
        } else {
            String status = c.str("noticeStatus", READ);
            Object list = c.body.get("dataList");
            JSONArray sent = list instanceof JSONArray ? (JSONArray) list
                    : list instanceof String ? com.alibaba.fastjson.JSON.parseArray((String) list) : new JSONArray();
            for (Object o : sent) {
                String no = o instanceof JSONObject ? ((JSONObject) o).getString("noticeNo") : String.valueOf(o);
                JSONObject n = c.store.find("notices", "noticeNo", no);
                if (n != null && id.equals(n.getString("customerId"))) {
                    n.put("noticeStatus", status);
                    changed++;
                }
            }
        }
        return Reply.ok().top("updateCount", changed);
    }
}
