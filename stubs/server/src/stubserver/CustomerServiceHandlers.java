// Stand-in for the customer-service back end (part mine): the questions a user asks a service's robot from its
// guide (COS3043), a hand-over to a person of a shop whose chat has no robot (COS3052; the chat is then kept with
// that person: LiveHandlers' COS3053 asks route()), short links resolved (COS061, the links COS060 keeps), a
// distribution channel's visit recorded (SP688) and a marketing notice opened (COS2324, counted for the notice's
// statistics).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class CustomerServiceHandlers implements Part {

    @Override
    public void register(StubServer s) {
        // CustomerServiceApi.buildSendImGuideMsgRequest: each message of dataList (shopId, clientId, newsType,
        // newsContent: the guide question's key) asked of that shop's robot, kept in "imConsults"; status "1"
        s.service("COS3043", this::askRobot);
        // CustomerServiceApi.buildManualTurnRequest: ImSwitchBean, the person of the shop the user is handed to
        s.service("COS3052", this::handOver);
        // CustomerServiceApi.buildShortUrlRequest: PareseLinkBean of a short link (its key or the whole link)
        s.service("COS061", this::resolveLink);
        // ShopApiRequests.addDistChannelRecord: a visit through a distribution channel's link, kept in
        // "distChannelRecords" with the visitor; the reply is a status
        s.service("SP688", c -> {
            if (c.str("channelId", "").isEmpty()) {
                return Reply.error("100001", "channelId is required");
            }
            JSONObject r = new JSONObject(true);
            for (String k : new String[]{"channelId", "itemId", "shareCustId", "transactionId", "shopId", "url"}) {
                r.put(k, c.str(k));
            }
            r.put("customerId", c.customerId());
            r.put("recordTime", TreeHandlers.now().format(TreeHandlers.TS));
            c.store.list("distChannelRecords").add(r);
            return Reply.ok();
        });
        // CustomerServiceApi.buildMarketingStatusUpdateRequest: MarketingMsgBean at the top level, the notice
        // (templateNo) opened, each opening kept in "marketingOpens" (who, when) for the notice's statistics
        s.service("COS2324", this::marketingOpened);
    }

    private Reply askRobot(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONArray list = c.body.getJSONArray("dataList");
        if (list == null || list.isEmpty()) {
            return Reply.error("100001", "dataList is required");
        }
        for (Object o : list) {
            JSONObject m = (JSONObject) o;
            if (c.store.find("imShops", "shopId", m.getString("shopId")) == null) {
                return Reply.error("100404", "No customer service for this shop");
            }
            c.store.list("imConsults").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("shopId", m.getString("shopId"))
                    .fluentPut("newsType", m.getString("newsType")).fluentPut("newsContent", m.getString("newsContent"))
                    .fluentPut("sentTime", TreeHandlers.now().format(TreeHandlers.TS)));
        }
        return Reply.ok().top("status", "1");
    }

    /**
     * COS3052: the user of a shop without a robot goes to one of its people (the shop's "staff"): the one already
     * serving them, else the one serving the fewest users; kept in "imHandOvers". Status "0" when the shop has none.
     */
    private Reply handOver(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject shop = c.store.find("imShops", "shopId", c.str("shopId"));
        if (shop == null) {
            return Reply.error("100404", "No customer service for this shop");
        }
        JSONObject kept = handedTo(c.store, shop.getString("shopId"), me);
        if (kept == null) {
            JSONObject pick = null;
            int least = Integer.MAX_VALUE;
            for (Object o : shop.getJSONArray("staff") == null ? new JSONArray() : shop.getJSONArray("staff")) {
                String id = ((JSONObject) o).getString("trdShopId");
                int serving = c.store.filter("imHandOvers", h -> id.equals(h.getString("trdShopId"))).size();
                if (serving < least) {
                    least = serving;
                    pick = (JSONObject) o;
                }
            }
            if (pick == null) {
                return Reply.ok().data(new JSONObject(true).fluentPut("status", "0"));
            }
            kept = new JSONObject(true).fluentPut("customerId", me).fluentPut("shopId", shop.getString("shopId"))
                    .fluentPut("trdShopId", pick.getString("trdShopId")).fluentPut("staffName", pick.getString("name"))
                    .fluentPut("handOverTime", TreeHandlers.now().format(TreeHandlers.TS));
            c.store.list("imHandOvers").add(kept);
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("status", "1").fluentPut("trdShopId", kept.getString("trdShopId")));
    }

    private static JSONObject handedTo(Store store, String shopId, String customerId) {
        return store.filter("imHandOvers", h -> shopId.equals(h.getString("shopId")) && customerId.equals(h.getString("customerId")))
                .stream().findFirst().orElse(null);
    }

    /**
     * For COS3053's session: through the IM ("1") when the shop has its robot (no csType, or "1") or the user was
     * handed to one of its people (then to that person), else the shop's csType (the app then asks COS3052).
     */
    static void route(Store store, JSONObject shop, String customerId, JSONObject session) {
        JSONObject kept = handedTo(store, shop.getString("shopId"), customerId);
        if (kept != null) {
            session.put("trdShopId", kept.getString("trdShopId"));
        }
        session.put("csType", kept != null || shop.getString("csType") == null ? "1" : shop.getString("csType"));
    }

    /**
     * COS061: the long link of the short one: the share's longUrl carrying the page shared as return_url, as the
     * app reads it; a link it never made gets no fields (the app's "invalid link").
     */
    private Reply resolveLink(Call c) {
        String asked = c.str("shortUrl", "");
        String key = asked.contains("/s/") ? asked.substring(asked.lastIndexOf("/s/") + 3) : asked;
        JSONObject link = key.isEmpty() ? null : c.store.filter("shortLinks", l -> l.getString("shortUrl").endsWith("/s/" + key))
                .stream().findFirst().orElse(null);
        if (link == null) {
            return Reply.ok().data(new JSONObject());
        }
        String longUrl = link.getString("longUrl"), back = link.getString("shareReturnUrl");
        JSONObject out = new JSONObject(true);
        out.put("longUrl", back == null || back.isEmpty() ? longUrl
                : longUrl + (longUrl.contains("?") ? "&" : "?") + "return_url=" + URLEncoder.encode(back, StandardCharsets.UTF_8));
        out.put("shareFlag", "y");
        out.put("shareMeta", link.getString("shareMeta"));
        out.put("shareReturnUrl", back);
        return Reply.ok().data(out);
    }

    private Reply marketingOpened(Call c) {
        JSONObject n = c.store.find("marketingNotices", "templateNo", c.str("templateNo"));
        if (n == null) {
            return Reply.error("100404", "No marketing notice " + c.str("templateNo"));
        }
        c.store.list("marketingOpens").add(new JSONObject(true).fluentPut("templateNo", n.getString("templateNo"))
                .fluentPut("customerId", c.customerId()).fluentPut("openTime", TreeHandlers.now().format(TreeHandlers.TS)));
        JSONObject out = n.clone();
        out.remove("customerId");
        out.put("title", c.text(n, "title"));
        out.put("content", c.text(n, "content"));
        return Reply.ok().topAll(out);
    }
}
