// Stand-in for the back end's "me" services (part mine): the user centre's figures (profile CIF205,
// Plus membership MMS911, order counts SP351, orders under way SP1910, pay accounts CASHIER1107, the new
// customer gift MMS347) and the message centre (notice classes and lists COS2303, unread counts
// COS2304, marking read COS2305). The user centre's blocks are the block page "My_page" (SP092, in
// data/mine.json).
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
        s.service("MMS347", this::newCustomerGift);
        s.service("CIF205", this::userBasicInfo);
        s.service("MMS911", this::plusMember);
        s.service("SP351", this::orderCounts);
        s.service("SP1910", this::ordersUnderWay);
        s.service("CASHIER1107", this::assets);
        s.service("COS2303", this::notices);
        s.service("COS2304", this::unreadCounts);
        s.service("COS2305", this::markRead);
    }

    static Reply needLogin() {
        return Reply.error("900001", "Please log in");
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
        JSONObject data = new JSONObject(true);
        for (String k : user.keySet()) {
            if (!"password".equals(k) && !"txnPassword".equals(k) && !"token".equals(k)) {
                data.put(k, user.get(k));
            }
        }
        return Reply.ok().data(data);
    }

    /** MMS911 MemberBasicBean: the user's T Plus membership; not a member: isWhite "n". */
    private Reply plusMember(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        JSONObject m = c.store.find("plusMembers", "customerId", id);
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
     * SP351 OrderNumBean: the user's orders by state (2 to pay, 4 to ship, 16 to receive, 32 to
     * review; an after-sale not ended), and his favourites, followed shops and brands and browsed items.
     */
    private Reply orderCounts(Call c) {
        String id = c.customerId();
        if (id == null) {
            return needLogin();
        }
        int pay = 0, ship = 0, receive = 0, comment = 0, afterSale = 0;
        for (JSONObject o : c.store.owned("orders", id)) {
            switch (o.getIntValue("orderStatus")) {
                case 2: pay++; break;
                case 4: ship++; break;
                case 16: receive++; break;
                case 32: comment++; break;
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
