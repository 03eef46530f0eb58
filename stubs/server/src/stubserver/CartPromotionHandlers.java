// Stand-in for the shop back end's cart promotions and cart vouchers (part browse): a shop's promotions
// ("promotions" in data/shop.json: a full reduction, typPlay 10, or an add-on offer, typPlay 20) as the
// cart groups its lines by them (BrowseHandlers.cartList), a promotion's tips (MMS034), its add-on goods
// (MMS700) and the chosen ones put in the cart at their add-on price (SP282); what the cart's chosen goods
// of a promotion come to (SP372 with marketId, through OrderHandlers) and its goods (SP106 with marketCode);
// and the vouchers a cart's shop offers against its goods (MMS241); a shop's vouchers on its community page (MMS219).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A promotion: marketCode, shopId, typPlay ("10" full reduction, "20" add-on), name (nameTh), its goods
 * (itemIds), the least spend on them (amtLeastCost), for a full reduction what it takes off (amtBenefit),
 * for an add-on offer its goods at their add-on prices (addOns: itemId, price) and how many the user may
 * add (addOnLimit). A cart line put in by SP282 carries the promotion's code in "addOn".
 */
final class CartPromotionHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("MMS034", this::tips);
        s.service("MMS700", this::addOnGoods);
        s.service("SP282", this::addOnsToCart);
        s.service("MMS241", this::cartVouchers);
        s.service("MMS219", this::shopVouchers);
    }

    static JSONObject promotion(Call c, String code) {
        return c.store.find("promotions", "marketCode", code);
    }

    static List<JSONObject> ofShop(Call c, String shopId) {
        return c.store.filter("promotions", p -> p.getString("shopId").equals(shopId));
    }

    /** Whether the item is one of the promotion's goods (not an add-on good). */
    static boolean covers(JSONObject promo, String itemId) {
        return promo.getJSONArray("itemIds").contains(itemId);
    }

    /** Whether the product has a SKU among the goods of the promotion of that code (SP106's marketCode). */
    static boolean offers(Call c, String code, JSONObject product) {
        JSONObject promo = promotion(c, code);
        return promo != null && new Catalog(c.store).skus(product).stream().anyMatch(k -> covers(promo, ((JSONObject) k).getString("itemId")));
    }

    static boolean isAddOnOffer(JSONObject promo) {
        return "20".equals(promo.getString("typPlay"));
    }

    /** The add-on price of the item in the promotion, or null when it is not one of its add-on goods. */
    static BigDecimal addOnPrice(JSONObject promo, String itemId) {
        JSONArray addOns = promo.getJSONArray("addOns");
        for (int i = 0; addOns != null && i < addOns.size(); i++) {
            if (itemId.equals(addOns.getJSONObject(i).getString("itemId"))) {
                return new BigDecimal(addOns.getJSONObject(i).getString("price"));
            }
        }
        return null;
    }

    /**
     * What the user's chosen cart lines of the promotion's goods come to at their prices; chosen: those of
     * the checkout (checking) when there is one, else those selected.
     */
    static BigDecimal spent(Call c, JSONObject promo, Set<String> checking) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject line : c.store.owned("cartItems", c.customerId())) {
            boolean chosen = checking.isEmpty() ? "y".equals(line.getString("selected")) : checking.contains(line.getString("itemId"));
            if (chosen && line.getString("addOn") == null && covers(promo, line.getString("itemId"))) {
                sum = sum.add(BrowseHandlers.unitPrice(c, line).multiply(BigDecimal.valueOf(line.getIntValue("quantity"))));
            }
        }
        return sum;
    }

    static boolean reached(JSONObject promo, BigDecimal spent) {
        return spent.signum() > 0 && spent.compareTo(new BigDecimal(promo.getString("amtLeastCost"))) >= 0;
    }

    /** What a full reduction takes off the spend (nothing for an add-on offer or below its least spend). */
    static BigDecimal reduction(JSONObject promo, BigDecimal spent) {
        return !isAddOnOffer(promo) && reached(promo, spent) ? new BigDecimal(promo.getString("amtBenefit")) : BigDecimal.ZERO;
    }

    /** What the shops' full reductions take off the user's chosen cart goods (see spent), as the cart (SP321) takes them off: the trial's and the order's. */
    static BigDecimal reduced(Call c, Set<String> checking) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object promo : c.store.list("promotions")) {
            sum = sum.add(reduction((JSONObject) promo, spent(c, (JSONObject) promo, checking)));
        }
        return sum;
    }

    /** "฿1,234.00" */
    static String baht(BigDecimal v) {
        return String.format(java.util.Locale.US, "฿%,.2f", v.setScale(2, RoundingMode.HALF_UP));
    }

    /** The promotion's tip for the spend, in the call's language: what it gives, or how much more it takes. */
    static String tip(Call c, JSONObject promo, BigDecimal spent) {
        boolean th = "th".equals(c.lang());
        BigDecimal diff = new BigDecimal(promo.getString("amtLeastCost")).subtract(spent).max(BigDecimal.ZERO);
        if (isAddOnOffer(promo)) {
            return reached(promo, spent) ? (th ? "แลกซื้อสินค้าราคาพิเศษได้แล้ว" : "You can now add goods at a special price")
                    : String.format(th ? "ซื้อเพิ่มอีก %s เพื่อแลกซื้อสินค้าราคาพิเศษ" : "Spend %s more to add on goods at a special price", baht(diff));
        }
        String off = baht(new BigDecimal(promo.getString("amtBenefit")));
        return reached(promo, spent) ? String.format(th ? "ลดแล้ว %s" : "%s off", off)
                : String.format(th ? "ซื้อเพิ่มอีก %s รับส่วนลด %s" : "Spend %s more to get %s off", baht(diff), off);
    }

    /** A cart group of the promotion (GroupListBean without its lines): its kind, figures and tip for the spend. */
    static JSONObject group(Call c, JSONObject promo, BigDecimal spent) {
        BigDecimal least = new BigDecimal(promo.getString("amtLeastCost"));
        JSONObject g = new JSONObject(true);
        g.put("marketId", promo.getString("marketCode"));
        g.put("flgFullReduction", isAddOnOffer(promo) ? "x" : "y");
        g.put("bolCrossStore", "n");
        g.put("bolCanUseFullReduce", reached(promo, spent) ? "y" : "n");
        g.put("amtLeastCost", Catalog.money(least));
        g.put("amtBenefit", promo.getString("amtBenefit"));
        g.put("amtReduce", Catalog.money(reduction(promo, spent)));
        g.put("amtDiffer", Catalog.money(least.subtract(spent).max(BigDecimal.ZERO)));
        g.put("typBenefit", 20);
        g.put("typReduce", 1);
        g.put("fullReduceDesc", c.text(promo, "name"));
        g.put("useConditionDesc", tip(c, promo, spent));
        return g;
    }

    /** MMS034 ActivityTipsBean: the promotion of codMarketCode, its shop, kind, least spend and what it gives. */
    private Reply tips(Call c) {
        JSONObject promo = promotion(c, c.str("codMarketCode"));
        if (promo == null) {
            return Reply.error("102404", "No promotion " + c.str("codMarketCode"));
        }
        BigDecimal least = new BigDecimal(promo.getString("amtLeastCost"));
        JSONObject o = new JSONObject(true);
        o.put("codMarketCode", promo.getString("marketCode"));
        o.put("codShopId", promo.getString("shopId"));
        o.put("typPlay", promo.getString("typPlay"));
        o.put("txtMarketName", c.text(promo, "name"));
        o.put("fullReduceDesc", c.text(promo, "name"));
        o.put("amtLeastCost", Catalog.money(least));
        o.put("amtBenefit", promo.getString("amtBenefit"));
        if (!isAddOnOffer(promo)) {
            o.put("conditions", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("amtLeastCost", least.intValue())
                    .fluentPut("amtBenefit", new BigDecimal(promo.getString("amtBenefit")).intValue())));
        }
        o.put("datMarketBegin", promo.getString("begin"));
        o.put("datMarketEnd", promo.getString("end"));
        o.put("sysNowTime", TreeHandlers.now().format(TreeHandlers.TS));
        o.put("codMarketStatus", "1");
        o.put("typBenefit", 20);
        o.put("typReduce", 1);
        return Reply.ok().data(o);
    }

    /**
     * SP372 CartActivityPriceBean for a promotion (marketId): what the user's chosen cart goods of it come to,
     * its least spend, what it takes off, what is missing, its tip; bolCanUsePriceMore "y" when an add-on
     * offer's least spend is reached.
     */
    static Reply cartCost(Call c) {
        JSONObject promo = promotion(c, c.str("marketId"));
        if (c.customerId() == null) {
            return Reply.error("900001", "Please log in");
        }
        if (promo == null) {
            return Reply.error("102404", "No promotion " + c.str("marketId"));
        }
        BigDecimal spent = spent(c, promo, Collections.emptySet());
        JSONObject g = group(c, promo, spent);
        return Reply.ok().data(new JSONObject(true).fluentPut("itemTotalAmount", Catalog.money(spent))
                .fluentPut("amtLeastCost", g.getString("amtLeastCost")).fluentPut("amtBenefit", g.getString("amtBenefit"))
                .fluentPut("amtReduce", g.getString("amtReduce")).fluentPut("amtDiffer", g.getString("amtDiffer"))
                .fluentPut("typBenefit", 20).fluentPut("typReduce", 1).fluentPut("fullReduceDesc", g.getString("fullReduceDesc"))
                .fluentPut("useConditionDesc", g.getString("useConditionDesc"))
                .fluentPut("bolCanUsePriceMore", isAddOnOffer(promo) && reached(promo, spent) ? "y" : "n"));
    }

    /** The user's cart lines added as add-on goods of the promotion. */
    private static List<JSONObject> addOnLines(Call c, JSONObject promo) {
        return c.store.filter("cartItems", l -> l.getString("customerId").equals(c.customerId())
                && promo.getString("marketCode").equals(l.getString("addOn")));
    }

    /**
     * MMS700 RedeemGoodsBean: the add-on goods of the promotion marketCode (at their add-on prices, their
     * usual price beside), which of them the user has added (selectStatus, selectNum) of how many he may
     * (totalNum); bolCanUse "y" once his chosen goods of it reach its least spend, else its tip.
     */
    private Reply addOnGoods(Call c) {
        JSONObject promo = promotion(c, c.str("marketCode"));
        if (c.customerId() == null) {
            return Reply.error("900001", "Please log in");
        }
        if (promo == null || !isAddOnOffer(promo)) {
            return Reply.error("102404", "No add-on offer " + c.str("marketCode"));
        }
        Catalog cat = new Catalog(c.store);
        BigDecimal spent = spent(c, promo, Collections.emptySet());
        List<JSONObject> added = addOnLines(c, promo);
        JSONArray goods = new JSONArray();
        for (Object o : promo.getJSONArray("addOns")) {
            JSONObject a = (JSONObject) o;
            JSONObject p = cat.productOf(a.getString("itemId"));
            JSONObject sku = cat.sku(a.getString("itemId"));
            BigDecimal price = new BigDecimal(sku.getString("price"));
            goods.add(new JSONObject(true).fluentPut("itemId", a.getString("itemId")).fluentPut("shopId", p.getString("shopId"))
                    .fluentPut("itemSubTitle", c.text(p, "title")).fluentPut("itemMobilePic", p.getString("image")).fluentPut("itemPcPic", p.getString("image"))
                    .fluentPut("itemMarketPrice", a.getString("price")).fluentPut("itemSellPrice", Catalog.money(price))
                    .fluentPut("amtItemDiscount", Catalog.money(price.subtract(new BigDecimal(a.getString("price")))))
                    .fluentPut("surplusStock", sku.getString("stock")).fluentPut("purchaseLimit", "1")
                    .fluentPut("selectStatus", added.stream().anyMatch(l -> a.getString("itemId").equals(l.getString("itemId"))) ? "y" : "n"));
        }
        Reply r = Reply.ok();
        List<Object> page = r.paged(goods, c, 12);
        return r.data(new JSONObject(true).fluentPut("bolCanUse", reached(promo, spent) ? "y" : "n")
                .fluentPut("noConditionTip", reached(promo, spent) ? null : tip(c, promo, spent))
                .fluentPut("selectNum", String.valueOf(added.size())).fluentPut("totalNum", promo.getString("addOnLimit"))
                .fluentPut("dataList", page));
    }

    /**
     * SP282: the add-on goods of the promotion marketId named in addItemIdList go into the user's cart, one
     * each at the add-on price (a line of the item already there becomes the add-on), those in delItemIdList
     * out of it; refused (102055, which the dialog shows) while his chosen goods of it are short of its least
     * spend or beyond the number he may add.
     */
    private Reply addOnsToCart(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject promo = promotion(c, c.str("marketId"));
        if (promo == null || !isAddOnOffer(promo)) {
            return Reply.error("102404", "No add-on offer " + c.str("marketId"));
        }
        List<String> add = c.strings("addItemIdList");
        List<String> del = c.strings("delItemIdList");
        for (String id : add) {
            if (addOnPrice(promo, id) == null) {
                return Reply.error("102054", id + " is not an add-on good of this offer");
            }
        }
        BigDecimal spent = spent(c, promo, Collections.emptySet());
        if (!add.isEmpty() && !reached(promo, spent)) {
            return Reply.error("102055", tip(c, promo, spent));
        }
        List<JSONObject> lines = addOnLines(c, promo);
        long kept = lines.stream().filter(l -> !del.contains(l.getString("itemId")) && !add.contains(l.getString("itemId"))).count();
        if (kept + add.size() > promo.getIntValue("addOnLimit")) {
            return Reply.error("102055", String.format("th".equals(c.lang()) ? "แลกซื้อได้ไม่เกิน %d ชิ้น" : "You may add %d at most", promo.getIntValue("addOnLimit")));
        }
        Catalog cat = new Catalog(c.store);
        for (String id : add) {
            if (cat.sku(id).getIntValue("stock") < 1) {
                return Reply.error("102051", "Only 0 left in stock");
            }
        }
        c.store.list("cartItems").removeIf(o -> lines.contains(o) && del.contains(((JSONObject) o).getString("itemId")));
        for (String id : add) {
            JSONObject line = c.store.filter("cartItems", l -> me.equals(l.getString("customerId")) && id.equals(l.getString("itemId")))
                    .stream().findFirst().orElse(null);
            if (line == null) {
                line = new JSONObject(true).fluentPut("customerId", me).fluentPut("itemId", id);
                c.store.list("cartItems").add(line);
            }
            line.fluentPut("quantity", 1).fluentPut("selected", "y").fluentPut("addOn", promo.getString("marketCode"));
        }
        return Reply.ok();
    }

    /**
     * MMS241 CartCouponBean list ("cardDataList"): the vouchers of the shop queryShopId (typSettlement 2) and
     * those of every shop (1), not the delivery ones nor, unless held, those with none to take (T Plus welcome vouchers), each with the cart goods it covers (linkItemIds, from
     * shopItemData), whether the user holds it, and against the goods ticked there (bolSelect "y", their
     * itemSellPrice times itemNum) what it takes off once they reach its least spend, else what is missing.
     */
    private Reply cartVouchers(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String shopId = c.str("queryShopId");
        JSONObject shop = new Catalog(c.store).shop(shopId);
        JSONArray shops = c.body.getJSONArray("shopItemData");
        JSONArray cards = new JSONArray();
        for (JSONObject v : c.store.filter("vouchers", v -> !"shipping".equals(v.getString("type")) && (v.getIntValue("total") > 0 || OrderHandlers.held(c, v.getString("couponId")))
                && (v.getString("shopId") == null || v.getString("shopId").equals(shopId)))) {
            boolean ofShop = v.getString("shopId") != null;
            JSONArray linked = new JSONArray();
            BigDecimal ticked = BigDecimal.ZERO;
            for (int i = 0; shops != null && i < shops.size(); i++) {
                JSONObject s = shops.getJSONObject(i);
                if (ofShop && !shopId.equals(s.getString("shopId"))) {
                    continue;
                }
                JSONArray items = s.getJSONArray("itemDetailData");
                for (int j = 0; items != null && j < items.size(); j++) {
                    JSONObject it = items.getJSONObject(j);
                    linked.add(it.getString("itemId"));
                    if ("y".equals(it.getString("bolSelect"))) {
                        ticked = ticked.add(new BigDecimal(it.getString("itemSellPrice")).multiply(new BigDecimal(it.getString("itemNum"))));
                    }
                }
            }
            BigDecimal least = new BigDecimal(v.getString("minSpend"));
            boolean reached = ticked.signum() > 0 && ticked.compareTo(least) >= 0;
            BigDecimal off = !reached ? BigDecimal.ZERO : v.getString("amount") != null ? new BigDecimal(v.getString("amount"))
                    : ticked.multiply(new BigDecimal(v.getString("percent"))).movePointLeft(2).min(new BigDecimal(v.getString("maxDiscount")));
            cards.add(OrderHandlers.voucherCard(c, v).fluentPut("typSettlement", ofShop ? "2" : "1").fluentPut("targetType", "0")
                    .fluentPut("typUseExpire", "1").fluentPut("logoDesc", "en".equals(c.lang()) ? v.getString("nameEn") : v.getString("name"))
                    .fluentPut("shopId", v.getString("shopId")).fluentPut("shopName", ofShop && shop != null ? shop.getString("shopName") : null)
                    .fluentPut("logoUrl", ofShop && shop != null ? shop.getString("shopLogo") : null)
                    .fluentPut("bolReceive", OrderHandlers.held(c, v.getString("couponId")) ? "y" : "n").fluentPut("bolCanUse", reached ? "y" : "n")
                    .fluentPut("linkItemIds", linked).fluentPut("selectedAmount", Catalog.money(ticked))
                    .fluentPut("amtReduce", Catalog.money(off.setScale(2, RoundingMode.HALF_UP)))
                    .fluentPut("amtDiffer", Catalog.money(least.subtract(ticked).max(BigDecimal.ZERO))));
        }
        return Reply.ok().top("cardDataList", cards);
    }

    /**
     * MMS219 ShopCouponBean list: the vouchers of the shop codShopId, those still left or held by the user (usedStatus
     * "1" once held, as MMS210 takes one).
     */
    private Reply shopVouchers(Call c) {
        String shopId = c.str("codShopId", "");
        JSONObject shop = new Catalog(c.store).shop(shopId);
        JSONArray cards = new JSONArray();
        for (JSONObject v : c.store.filter("vouchers", v -> shopId.equals(v.getString("shopId")))) {
            boolean held = OrderHandlers.held(c, v.getString("couponId"));
            if (!held && v.getIntValue("left") <= 0) {
                continue;
            }
            cards.add(OrderHandlers.voucherCard(c, v).fluentPut("amtLeastCost", v.getString("minSpend"))
                    .fluentPut("datUseExpireBegin", v.getString("validFrom")).fluentPut("datUseExpireEnd", v.getString("validTo"))
                    .fluentPut("shopId", shopId).fluentPut("shopName", shop == null ? null : shop.getString("shopName"))
                    .fluentPut("shopLogoUrl", shop == null ? null : shop.getString("shopLogo")).fluentPut("typSettlement", "2")
                    .fluentPut("remnantQuantity", v.getIntValue("left")).fluentPut("usedStatus", held ? "1" : "0"));
        }
        return Reply.ok().dataList(cards);
    }
}
