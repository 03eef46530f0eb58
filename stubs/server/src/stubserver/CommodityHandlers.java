// Stand-in for the shop back end's services around a product's detail (part browse): a product
// link's basic goods (SP600), which the app looks up when the user comes back to it with a product's
// link on the clipboard, and its sharer's simple info the goods dialog shows beside it (CIF056); on the
// product's page: whether the user keeps it (SP201), its place in its category's ranking (SP857), the
// shop's sale policy (the static copy SHOP21, STORE511), the expected delivery to the user's province
// (SP1019), the vouchers and the price after the best of them (MMS1104), the goods of its full
// reduction (MMS1105), the goods its shop sells with it (SP279), goods in stock like it when it is
// not (SP526), and a click on it from a live room (CMS257).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class CommodityHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("SP600", this::basicGoods);
        // CustomerApi.getSimpleUserInfo: the user of customerId (no such user: no data)
        s.service("CIF056", c -> c.store.user(c.str("customerId")) == null ? Reply.ok()
                : Reply.ok().data(AccountHandlers.userMessage(c.store.user(c.str("customerId")))));
        // ShopApiRequests.queryItemAssist: whether the session's user keeps the item among the favourites
        s.service("SP201", c -> Reply.ok().top("favoriteStatus", c.customerId() != null && !c.store.filter("favoriteItems",
                f -> c.customerId().equals(f.getString("customerId")) && String.valueOf(c.str("itemId")).equals(f.getString("itemId"))).isEmpty() ? "y" : "n"));
        s.service("SP857", this::ranking);
        // the shop's sale policy: the static copy of a shop that has one (ShopRequestFactory.getMerchantSalePolicy;
        // none for another shop, so the app asks STORE511), and ShopApi.querySalePolicy
        s.get("/static/shop/merchant/salePolicy/([^/]+)/[^/]+\\.json", c -> {
            JSONObject policy = salePolicy(c, c.group(1));
            return policy == null ? Reply.http(404, "No sale policy of " + c.group(1))
                    : Reply.ok().data(policy.fluentPut("jsonExpireTime", String.valueOf(System.currentTimeMillis() + STATIC_COPY_MS)));
        });
        s.service("STORE511", c -> {
            JSONObject policy = salePolicy(c, c.str("shopId"));
            return policy == null ? Reply.ok() : Reply.ok().data(policy);
        });
        s.service("SP1019", this::expectedDelivery);
        s.service("MMS1104", this::cardCalculation);
        s.service("MMS1105", this::fullReductionGoods);
        s.service("SP279", this::tiedSales);
        s.service("SP526", this::inStockLikeIt);
        s.service("CMS257", this::liveClick);
    }

    /** How long the static copy of a sale policy is good for (its jsonExpireTime, against the reply's Date). */
    static final long STATIC_COPY_MS = 10 * 60 * 1000L;

    /**
     * ShopApiRequests.requestBasicGoodsDetail: BasicGoodsBean of the SKU itemId (its price, the monthly where
     * the user's credit covers it, its stock), its product's title and picture, and whether the user keeps it
     * among the favourites.
     */
    private Reply basicGoods(Call c) {
        Catalog cat = new Catalog(c.store);
        String itemId = c.str("itemId");
        JSONObject p = cat.productOf(itemId);
        if (p == null) {
            return Reply.error("102404", "No item " + itemId);
        }
        JSONObject one = p.clone();
        one.put("skus", new JSONArray().fluentAdd(cat.sku(itemId)));
        JSONObject g = cat.goods(one, c);
        g.put("skuId", g.getString("itemId"));
        g.put("itemTitle", g.getString("title"));
        g.put("codImageUrl", p.getString("image"));
        g.put("favoriteNum", String.valueOf(c.store.filter("favoriteItems", f -> g.getString("itemId").equals(f.getString("itemId"))).size()));
        g.put("bolStatus", c.store.owned("favoriteItems", c.customerId()).stream()
                .anyMatch(f -> g.getString("itemId").equals(f.getString("itemId"))) ? "y" : "n");
        return Reply.ok().data(g);
    }

    /**
     * SP857 RankingEntranceBean: the ranking of the item's category (as SP916 lists them: "RK" and the
     * category, type 1) and the item's place in it, its product's sales ("sold") against the category's
     * other products on sale; no data for an item not on sale.
     */
    private Reply ranking(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        if (p == null || "n".equals(p.getString("onSale"))) {
            return Reply.ok();
        }
        String id = p.getString("categoryId");
        List<JSONObject> products = cat.products(id);
        BrowseHandlers.sort(products, "sold");
        JSONObject k = cat.category(id);
        return Reply.ok().data(new JSONObject(true).fluentPut("type", 1).fluentPut("rankingId", "RK" + id)
                .fluentPut("categoryName", "th".equals(c.lang()) ? k.getString("categoryName") : k.getString("categoryNameEn"))
                .fluentPut("categoryIdIII", id).fluentPut("sort", products.indexOf(p) + 1).fluentPut("skuId", c.str("itemId")));
    }

    /**
     * ShopServiceBean of the shop's sale policy ("salePolicies": its after-sale text and its services, by
     * seqNo), or null for a shop that keeps none.
     */
    private static JSONObject salePolicy(Call c, String shopId) {
        JSONObject policy = c.store.find("salePolicies", "shopId", shopId);
        if (policy == null) {
            return null;
        }
        JSONArray services = new JSONArray();
        List<JSONObject> kept = new ArrayList<>();
        for (Object o : policy.getJSONArray("services")) {
            kept.add((JSONObject) o);
        }
        kept.sort(Comparator.comparingInt(o -> o.getIntValue("seqNo")));
        for (JSONObject o : kept) {
            services.add(new JSONObject(true).fluentPut("tagName", o.getString("tagName")).fluentPut("tagValue", o.getString("tagValue"))
                    .fluentPut("seqNo", o.getString("seqNo")).fluentPut("iconUrl", o.getString("icon"))
                    .fluentPut("policyTitleEn", o.getString("title")).fluentPut("policyTitleTh", o.getString("titleTh"))
                    .fluentPut("policyContentEn", o.getString("content")).fluentPut("policyContentTh", o.getString("contentTh")));
        }
        return new JSONObject(true).fluentPut("shopId", shopId).fluentPut("policyTitleEn", policy.getString("title"))
                .fluentPut("policyTitleTh", policy.getString("titleTh")).fluentPut("policyContentEn", policy.getString("content"))
                .fluentPut("policyContentTh", policy.getString("contentTh")).fluentPut("arrayStartParent", services);
    }

    /**
     * SP1019 ArrivalTimeBean: when the item (businessNo) of businessType pieces reaches the province areaId
     * from its shop's warehouse ("warehouses": its province, the hour it ships the day's orders by and the
     * days to each province, 3 where none is set): shipped today when paid before that hour, else the next
     * day; no data without a province, or when the stock falls short.
     */
    private Reply expectedDelivery(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("businessNo"));
        JSONObject sku = cat.sku(c.str("businessNo"));
        JSONObject house = p == null ? null : c.store.find("warehouses", "shopId", p.getString("shopId"));
        if (house == null || c.str("areaId") == null || sku.getIntValue("stock") < Math.max(1, c.integer("businessType", 1))) {
            return Reply.ok();
        }
        LocalDateTime now = TreeHandlers.now();
        int cutoff = house.getIntValue("cutoffHour");
        boolean today = now.getHour() < cutoff;
        LocalDateTime payBy = now.toLocalDate().plusDays(today ? 0 : 1).atTime(cutoff, 0);
        JSONObject days = house.getJSONObject("days");
        LocalDateTime arrival = payBy.plusDays(days.containsKey(c.str("areaId")) ? days.getIntValue(c.str("areaId")) : 3);
        boolean th = "th".equals(c.lang());
        String date = arrival.format(DateTimeFormatter.ofPattern("EEE d MMM", th ? new Locale("th", "TH") : Locale.ENGLISH));
        String hour = String.format(Locale.ROOT, "%02d:00", cutoff);
        String desc = today ? (th ? "สั่งก่อน " + hour + " วันนี้ ได้รับภายใน " + date : "Order by " + hour + " today, get it by " + date)
                : (th ? "ได้รับภายใน " + date : "Get it by " + date);
        return Reply.ok().data(new JSONObject(true).fluentPut("arrivalDate", arrival.toLocalDate().toString())
                .fluentPut("arrivalTime", arrival.atZone(ZoneId.of("Asia/Bangkok")).toInstant().toEpochMilli())
                .fluentPut("payEndTime", payBy.format(TreeHandlers.TS)).fluentPut("businessType", c.integer("businessType", 1))
                .fluentPut("txtExpectDeliveryDesc", desc));
    }

    /**
     * MMS1104 DetailCardBean for itemNum of the item: the vouchers that reach it (the platform's and its shop's,
     * still left or kept by the user, as VouchersListBean), those the user keeps, and the price after the one
     * that takes most off itemNum of it at its price (of the goods vouchers whose least spend that reaches), on
     * which the detail simulates the instalments.
     */
    private Reply cardCalculation(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        if (p == null) {
            return Reply.error("102404", "No item " + c.str("itemId"));
        }
        JSONObject sku = cat.sku(c.str("itemId"));
        JSONObject shop = cat.shop(p.getString("shopId"));
        int n = Math.max(1, c.integer("itemNum", 1));
        BigDecimal total = new BigDecimal(sku.getString("price")).multiply(BigDecimal.valueOf(n));
        String me = c.customerId();
        JSONArray cards = new JSONArray();
        JSONArray shopCards = new JSONArray();
        JSONArray platformCards = new JSONArray();
        JSONArray received = new JSONArray();
        JSONArray receivedIds = new JSONArray();
        JSONObject best = null;
        BigDecimal most = BigDecimal.ZERO;
        for (JSONObject v : c.store.filter("vouchers", v -> v.getString("shopId") == null || v.getString("shopId").equals(p.getString("shopId")))) {
            boolean kept = me != null && !c.store.filter("vouchersOwned", o -> me.equals(o.getString("customerId"))
                    && v.getString("couponId").equals(o.getString("couponId")) && "unused".equals(o.getString("status"))).isEmpty();
            if (!kept && v.getIntValue("left") <= 0) {
                continue;
            }
            boolean shipping = "shipping".equals(v.getString("type"));
            JSONObject card = OrderHandlers.voucherCard(c, v).fluentPut("isReceive", kept ? "y" : "n")
                    .fluentPut("shopId", v.getString("shopId")).fluentPut("shopName", v.getString("shopId") == null ? null : shop.getString("shopName"))
                    .fluentPut("targetType", shipping ? "2" : "1").fluentPut("typSettlement", v.getString("shopId") == null ? "1" : "2")
                    .fluentPut("amtDiscountBenefitMax", v.getString("maxDiscount")).fluentPut("typUseExpire", "1")
                    .fluentPut("totalQuantity", v.getString("total")).fluentPut("remnantQuantity", v.getString("left"))
                    .fluentPut("useLimit", new BigDecimal(v.getString("minSpend")).signum() > 0 ? "0" : "1");
            cards.add(card);
            (v.getString("shopId") == null ? platformCards : shopCards).add(card);
            if (kept) {
                received.add(card);
                receivedIds.add(v.getString("couponId"));
            }
            if (!shipping && total.compareTo(new BigDecimal(v.getString("minSpend"))) >= 0) {
                BigDecimal off = v.getString("amount") != null ? new BigDecimal(v.getString("amount"))
                        : total.multiply(new BigDecimal(v.getString("percent"))).movePointLeft(2).min(new BigDecimal(v.getString("maxDiscount")));
                off = off.min(total).setScale(2, RoundingMode.HALF_UP);
                if (off.compareTo(most) > 0) {
                    most = off;
                    best = v;
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("itemDetailCardData", cards);
        out.put("shopCardData", shopCards);
        out.put("platformCardData", platformCards);
        out.put("receivedCardData", received);
        out.put("receiveCardIds", receivedIds);
        String price = Catalog.money(total.subtract(most).divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP));
        if (best != null) {
            out.put("optimalMergeCard", new JSONObject(true).fluentPut("itemSalePrice", price).fluentPut("benefitTotal", Catalog.money(most))
                    .fluentPut("cardIds", new JSONArray().fluentAdd(best.getString("couponId")))
                    .fluentPut("itemMarketPrice", sku.getString("marketPrice")).fluentPut("itemShopPrice", sku.getString("price")));
        }
        out.put("installmentSimulationPrice", price);
        return Reply.ok().data(out);
    }

    /** The full-reduction promotion ("promotions" of typPlay "10") of that code running now, or null. */
    static JSONObject fullReduction(Call c, String marketCode) {
        JSONObject promo = c.store.find("promotions", "marketCode", marketCode);
        String now = TreeHandlers.now().format(TreeHandlers.TS);
        return promo == null || !"10".equals(promo.getString("typPlay")) || now.compareTo(promo.getString("begin")) < 0
                || now.compareTo(promo.getString("end")) > 0 ? null : promo;
    }

    /**
     * The SKU's tags as SP198 sends them (dataTag): its own (a purchase limit) and one of typPlay "11" for each
     * running full reduction among its goods, with the promotion's code.
     */
    static JSONArray dataTag(Call c, JSONObject sku) {
        JSONArray tags = sku.getJSONArray("dataTag") == null ? new JSONArray() : (JSONArray) sku.getJSONArray("dataTag").clone();
        for (JSONObject promo : c.store.filter("promotions", o -> o.getJSONArray("itemIds").contains(sku.getString("itemId")))) {
            if (fullReduction(c, promo.getString("marketCode")) != null) {
                tags.add(new JSONObject(true).fluentPut("typPlay", "11").fluentPut("codMarketCode", promo.getString("marketCode"))
                        .fluentPut("availableStatus", "2").fluentPut("datFieldBegin", promo.getString("begin")).fluentPut("datFieldEnd", promo.getString("end")));
            }
        }
        return tags.isEmpty() ? null : tags;
    }

    /**
     * MMS1105 FullReductionBean: the first running full reduction of marketCodeList that holds the item, its
     * rule, and its other goods in stock (five at most, the count of the rest in itemRemainNumber); no data
     * when none holds it.
     */
    private Reply fullReductionGoods(Call c) {
        Catalog cat = new Catalog(c.store);
        for (String code : c.strings("marketCodeList")) {
            JSONObject promo = fullReduction(c, code);
            if (promo == null || !promo.getJSONArray("itemIds").contains(c.str("itemId"))) {
                continue;
            }
            List<JSONObject> goods = new ArrayList<>();
            for (Object id : promo.getJSONArray("itemIds")) {
                JSONObject p = cat.productOf(String.valueOf(id));
                JSONObject sku = cat.sku(String.valueOf(id));
                if (id.equals(c.str("itemId")) || p == null || sku.getIntValue("stock") <= 0 || "n".equals(p.getString("onSale"))) {
                    continue;
                }
                JSONObject g = cat.goods(p, c);
                goods.add(new JSONObject(true).fluentPut("itemId", id).fluentPut("itemPicUrl", p.getString("image"))
                        .fluentPut("itemTitle", c.text(p, "title")).fluentPut("amtItemPrice", sku.getString("price"))
                        .fluentPut("installmentPrice", g.getString("installmentAmt"))
                        .fluentPut("installmentTerm", g.getString("mixInstallmentNum") == null ? null : g.getIntValue("mixInstallmentNum"))
                        .fluentPut("itemOffRate", Catalog.offRate(sku.getString("price"), sku.getString("marketPrice"))));
            }
            JSONObject out = new JSONObject(true);
            out.put("marketCode", code);
            out.put("marketName", c.text(promo, "name"));
            out.put("typReduce", 1);
            out.put("typBenefit", 20);
            out.put("amtLeastCost", promo.getString("amtLeastCost"));
            out.put("amtBenefit", promo.getString("amtBenefit"));
            out.put("fullReduceDesc", c.text(promo, "name"));
            out.put("conditions", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("amtLeastCost", promo.getString("amtLeastCost"))
                    .fluentPut("amtBenefit", promo.getString("amtBenefit"))));
            out.put("dataList", goods.subList(0, Math.min(5, goods.size())));
            out.put("itemRemainNumber", Math.max(0, goods.size() - 5));
            return Reply.ok().data(out);
        }
        return Reply.ok();
    }

    /**
     * SP279 NewProductListBean (dataList at the top level): the goods the shop sells with the product of
     * tyingMainItemId ("tiedSales" of its spuId) that are on sale and in stock, best sellers first, a page.
     */
    private Reply tiedSales(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject main = cat.productOf(c.str("tyingMainItemId"));
        JSONObject tied = main == null ? null : c.store.find("tiedSales", "mainSpuId", main.getString("spuId"));
        List<JSONObject> products = new ArrayList<>();
        for (Object id : tied == null ? new JSONArray() : tied.getJSONArray("itemIds")) {
            JSONObject p = cat.productOf(String.valueOf(id));
            if (p != null && !products.contains(p) && !"n".equals(p.getString("onSale")) && cat.sku(String.valueOf(id)).getIntValue("stock") > 0) {
                products.add(p);
            }
        }
        BrowseHandlers.sort(products, "sold");
        Reply r = Reply.ok();
        JSONArray list = new JSONArray();
        for (JSONObject p : r.paged(products, c, 12)) {
            list.add(cat.goods(p, c));
        }
        return r.top("dataList", list);
    }

    /**
     * SP526 GoodsDataListBean list (dataList): goods in stock like the item, for when it is out of stock: its
     * category's other products on sale, then its parent category's, best sellers first, a page.
     */
    private Reply inStockLikeIt(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        List<JSONObject> like = new ArrayList<>();
        if (p != null) {
            JSONObject k = cat.category(p.getString("categoryId"));
            for (String id : new String[]{p.getString("categoryId"), k == null ? null : k.getString("parentId")}) {
                List<JSONObject> products = id == null ? new ArrayList<>() : cat.products(id);
                BrowseHandlers.sort(products, "sold");
                for (JSONObject o : products) {
                    if (o != p && !like.contains(o) && cat.stock(o) > 0) {
                        like.add(o);
                    }
                }
            }
        }
        Reply r = Reply.ok();
        JSONArray list = new JSONArray();
        for (JSONObject o : r.paged(like, c, 4)) {
            list.add(cat.goods(o, c));
        }
        return r.top("dataList", list);
    }

    /**
     * CMS257: the user opened the product spuId from the live room sceneId, which sells it: the click is kept
     * in "liveItemClicks" (scene, product, user, time); refused for a room that does not sell it.
     */
    private Reply liveClick(Call c) {
        JSONObject room = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        JSONObject p = new Catalog(c.store).product(c.str("spuId"));
        if (room == null || p == null || new Catalog(c.store).skus(p).stream().noneMatch(k -> room.getJSONArray("itemIds").contains(((JSONObject) k).getString("itemId")))) {
            return Reply.error("102404", "The live room does not sell " + c.str("spuId"));
        }
        c.store.list("liveItemClicks").add(new JSONObject(true).fluentPut("sceneId", c.str("sceneId")).fluentPut("spuId", c.str("spuId"))
                .fluentPut("customerId", c.customerId()).fluentPut("time", TreeHandlers.now().format(TreeHandlers.TS)));
        return Reply.ok();
    }
}
