// Stand-in for the shop back end's page and browse services (part browse): the page blocks of the
// start page, the home page and the other block pages (SP092, SP192 and their OSS static copies), page
// configs (SP575), home tabs (SP1520), search hints (SP921), categories (SP578, SP268) and a category's
// attribute groups (SP267), and the home's product lists (SP064, SP1033), the search (SP269), shops by
// name (STORE582), an item's details (SP198), recommended stores (SP1032), category rankings (SP856), a brand (SP577) and the
// cart: its lines by shop and by the shops' promotions (CartPromotionHandlers) with their prices and stock (SP321), add
// (a combo too), quantity, select, delete, switch SKU and move to favourites (SP301, SP304, SP316, SP323, SP356,
// SP357), a line's options (SP026, SP098), a combo's services (SP1506), a Plus price given up (SP306); the delivery addresses:
// list, add, change, delete and make default (SP313, SP309, SP310, SP311, SP312); the flash sale's
// sessions, labels and goods (MMS808); the recharge centre's goods, limits and accounts, its account check
// and buy now (SP299, SP421, SP423, SP326), an account taken off its history (SP705); the browse history kept from the item details asked for (SP530, SP531);
// the search page's hot words, autofill and ranking, the service chat's orders (SP907, SP2104, SP773, SP704);
// a store's categories, a category and a store's recommendations (SP881, SP472, SP528), its newest goods (SP885) and
// its follow card's vouchers taken (MMS1053); a product's combos (SP411); a product's or the user's reviews and their
// labels (SP146, SP1090), a review liked (SP483); rankings (SP917, SP916) and the hot goods page
// (CMS401 to CMS404, CMS417, CMS418).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Block pages live in the store's "blockPages" (by blockPage name): pageInfo and "blocks". A block
 * keeps the fields of the app's BlockManageDataBean and lists its entries in "items":
 * {"image": url} (dataType "2": the URL), {"text": t} (dataType "2"), {"product": spuId}
 * (dataType "1": the product as DataValueBean, from the product store), or the block's "expand":
 * {"category": id or "$dataValue", "shop": id or "$dataValue", "brand": id, "sort": "sold" | "new", "limit": n,
 * "as": "product" | "image" | "brand"}
 * lists products of the store. "rotate": true turns the entries by the request's index (the start
 * page's adIndex).
 */
final class BrowseHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("SP092", c -> blockPage(c, c.str("blockPage"), c.str("dataValue"), c.integer("index", 0)));
        s.service("SP192", c -> blockPage(c, "Merchant_Home_Page", c.str("codShopId"), 0));
        s.get("/static/shop/block/tab\\.json", c -> Reply.ok().dataList(homeTabs(c)));
        s.get("/static/shop/block/merchant_home_page_(.+?)(_[tyn])?\\.json", c -> blockPage(c, "Merchant_Home_Page", c.group(1), 0));
        s.get("/static/shop/block/(.+?)(_[tyn])?\\.json", c -> {
            String[] page = pageAndValue(c, c.group(1));
            return blockPage(c, page[0], page[1], 0);
        });
        s.service("SP575", c -> pageConfig(c, c.str("codPageXrefId") == null ? c.str("blockPage")
                : findByName(c.store.obj("pageConfigs"), c.str("blockPage") + "_" + c.str("codPageXrefId")) != null ? c.str("blockPage") + "_" + c.str("codPageXrefId")
                : c.str("codPageXrefId")));
        s.get("/static/shop/page/config_v3\\.json", c -> pageConfig(c, "HOME_PAGE_V3"));
        s.get("/static/shop/page/(.+)\\.json", c -> pageConfig(c, c.group(1)));
        s.service("SP1520", c -> Reply.ok().dataList(homeTabs(c)));
        s.service("SP921", c -> Reply.ok().dataList(searchHints(c)));
        s.get("/static/shop/hotSearch\\.json", c -> Reply.ok().dataList(searchHints(c)));
        s.service("SP578", c -> Reply.ok().dataList(categories(c, c.str("codCategoryId"))));
        s.get("/static/shop/category/list\\.json", c -> Reply.ok().dataList(categories(c, null)));
        s.service("SP268", this::categoryBrands);
        s.service("SP064", this::recommendList);
        s.service("SP1033", this::recommendItems);
        s.service("SP1032", this::recommendStores);
        s.service("SP856", this::rankingList);
        s.service("SP269", this::searchItems);
        s.service("SP577", this::brandInfo);
        s.service("SP198", this::itemDetails);
        // the cart (the cart screens are part browse's)
        s.service("SP321", this::cartList);
        s.service("SP301", this::cartAdd);
        s.service("SP304", this::cartQuantity);
        s.service("SP316", this::cartSelect);
        s.service("SP323", this::cartDelete);
        s.service("SP356", this::cartSwitch);
        s.service("SP357", this::cartToFavorites);
        // a cart line's options (SP026 the product's SKUs, SP098 one SKU), a combo's services (SP1506), a member price given up (SP306)
        s.service("SP026", this::skuOptions);
        s.service("SP098", this::skuBasics);
        s.service("SP1506", this::cartServices);
        s.service("SP306", c -> {
            JSONObject line = c.customerId() == null ? null : cartLine(c, c.customerId(), c.str("cartId"));
            if (line == null) {
                return Reply.error("102404", "Not in the cart");
            }
            line.put("disableMemberPrice", "y".equals(c.str("bolDisableMemberPrice")) ? "y" : "n");
            return Reply.ok();
        });
        // delivery addresses (the address screens are part browse's)
        s.service("SP313", this::addressList);
        s.service("SP309", c -> addressSave(c, false));
        s.service("SP310", c -> addressSave(c, true));
        s.service("SP311", this::addressDelete);
        s.service("SP312", this::addressDefault);
        // the flash sale page
        s.service("MMS808", this::flashSale);
        // the recharge centre and game top-up (SP299 goods, SP421 the user's limits and accounts, SP423
        // the account check, SP326 buy now); the browse history (SP530 list, SP531 delete)
        s.service("SP299", this::rechargeSpus);
        s.service("SP421", this::rechargeInfo);
        s.service("SP423", c -> Reply.ok().top("bolStatus", c.customerId() != null && !c.store.filter("rechargeAccounts",
                a -> c.customerId().equals(a.getString("customerId")) && a.getString("account").equals(c.str("accountNo"))).isEmpty()));
        s.service("SP326", this::buyNow);
        // the recharge centre's vouchers (MMS243) and its recharge feedback grades (MMS680)
        s.service("MMS243", this::rechargeCoupons);
        s.service("MMS680", this::rechargeRank);
        // the product detail: the shop's other goods (SP202), the instalments of an amount (SP360), the service items (SP723)
        s.service("SP202", this::shopRecommend);
        s.service("SP360", this::calculateCart);
        s.service("SP723", this::goodsServices);
        s.service("SP530", this::footmarks);
        s.service("SP531", c -> {
            List<String> ids = c.strings("itemIds");
            c.store.list("footmarks").removeIf(f -> ((JSONObject) f).getString("customerId").equals(c.customerId())
                    && ids.contains(((JSONObject) f).getString("itemId")));
            return Reply.ok();
        });
        // a product's combos
        s.service("SP411", this::suits);
        // the search page: hot words, titles as the user types, a search's category ranking; the service chat's orders
        s.service("SP907", this::hotWords);
        s.service("SP2104", this::autofill);
        s.service("SP773", this::searchRank);
        s.service("SP704", this::recentOrders);
        s.service("SP881", this::shopCategories);
        s.service("SP472", c -> {
            JSONObject k = new Catalog(c.store).category(c.str("categoryId"));
            return k == null ? Reply.error("102404", "No category " + c.str("categoryId")) : Reply.ok().data(new JSONObject(true)
                    .fluentPut("codCategoryId", k.getString("codCategoryId")).fluentPut("txtNameEn", k.getString("categoryNameEn"))
                    .fluentPut("txtNameLocal", k.getString("categoryName")).fluentPut("codIcon", k.getString("codIcon")).fluentPut("codIconM", k.getString("codIcon")));
        });
        s.service("SP528", c -> { // a store's recommendations: its products, best sellers first
            Catalog cat = new Catalog(c.store);
            List<JSONObject> products = cat.products(null);
            products.removeIf(p -> !p.getString("shopId").equals(c.str("shopId")));
            sort(products, "sold");
            return productPage(c, cat, products, 12);
        });
        // reviews of a product or of the user (SP146) and the labels of a product's reviews (SP1090)
        s.service("SP146", this::comments);
        s.service("SP1090", this::commentLabels);
        // hot goods: the rankings of the leaf categories (SP917, SP916), the hot goods page's banners, tabs (the
        // top categories), their goods and one's details (CMS401 to CMS404), the subscription (CMS418, CMS417)
        s.service("SP917", c -> Reply.ok().top("list", rankings(c, null, c.integer("pageNum", 1), c.integer("pageSize", 10), null)));
        s.service("SP916", this::categoryRankings);
        s.service("CMS401", this::hotGoodsBanners);
        s.service("CMS402", c -> {
            List<JSONObject> tabs = new ArrayList<>();
            for (JSONObject k : c.store.filter("categories", o -> o.getString("parentId") == null)) {
                if (!new Catalog(c.store).products(k.getString("codCategoryId")).isEmpty()) {
                    tabs.add(new JSONObject(true).fluentPut("rankingId", k.getString("codCategoryId")).fluentPut("goodsName", categoryName(c, k)));
                }
            }
            Reply r = Reply.ok();
            return r.dataList(r.paged(tabs, c, 10));
        });
        s.service("CMS403", c -> {
            List<JSONObject> goods = hotGoods(c, c.str("rankingId"));
            Reply r = Reply.ok();
            return r.top("dataList", r.paged(goods, c, 10)).top("accessTime", TreeHandlers.now().format(TreeHandlers.TS));
        });
        s.service("CMS404", this::hotGoodsDetail);
        s.service("CMS418", c -> {
            JSONObject u = c.user();
            if (u == null) {
                return Reply.error("900001", "Please log in");
            }
            boolean mailed = "y".equals(u.getString("emailAuthFlag"));
            return Reply.ok().data(new JSONObject(true).fluentPut("isSubscribe", c.store.owned("hotGoodsSubscriptions", u.getString("customerId")).isEmpty() ? "n" : "y")
                    .fluentPut("isAuthEmail", mailed ? "y" : "n").fluentPut("noActivateEmail", mailed ? null : u.getString("email")));
        });
        // lists and shops: a category's attribute groups for the list's filter (SP267), shops by name (STORE582), a
        // shop's newest goods (SP885), its follow card's vouchers taken (MMS1053), a review liked or not (SP483), a
        // top-up account no longer shown in the recharge centre's history (SP705)
        s.service("SP267", c -> Reply.ok().top("dataList", attrGroups(new Catalog(c.store), new Catalog(c.store).products(c.str("categoryId")))));
        s.service("STORE582", this::shopsByName);
        s.service("SP885", this::newArrivals);
        s.service("MMS1053", this::followCardTaken);
        s.service("SP483", this::likeComment);
        s.service("SP705", c -> {
            String me = c.customerId();
            if (me == null || !me.equals(c.str("custId", me))) {
                return Reply.error("900001", "Please log in");
            }
            List<JSONObject> rows = c.store.filter("rechargeAccounts", a -> me.equals(a.getString("customerId")) && a.getString("account").equals(c.str("account")));
            if (rows.isEmpty()) {
                return Reply.error("102404", "No such account in the history");
            }
            rows.forEach(a -> a.put("hidden", "y"));
            return Reply.ok();
        });
        s.service("CMS417", c -> {
            String me = c.customerId();
            if (me == null) {
                return Reply.error("900001", "Please log in");
            }
            c.store.list("hotGoodsSubscriptions").removeIf(o -> me.equals(((JSONObject) o).getString("customerId")));
            if (c.integer("maintainType", 0) == 1) {
                c.store.list("hotGoodsSubscriptions").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("email", c.str("email", c.user().getString("email"))));
            }
            return Reply.ok();
        });
    }

    // -------------------- lists and shops --------------------

    /**
     * STORE582 ShopDataListBean list ("dataList"), by page: the shops whose name holds shopName (all without one;
     * the shop shopId), each with its logo, how many follow it, whether the user does, its goods (best sellers
     * first) and its link.
     */
    private Reply shopsByName(Call c) {
        Catalog cat = new Catalog(c.store);
        String name = c.str("shopName", "").toLowerCase(Locale.ROOT);
        String me = c.customerId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject shop : c.store.filter("stores", s -> (c.str("shopId") == null || c.str("shopId").equals(s.getString("shopId")))
                && s.getString("shopName").toLowerCase(Locale.ROOT).contains(name))) {
            String id = shop.getString("shopId");
            List<JSONObject> products = cat.products(null);
            products.removeIf(p -> !id.equals(p.getString("shopId")));
            sort(products, "sold");
            JSONArray goods = new JSONArray();
            products.forEach(p -> goods.add(cat.goods(p, c)));
            List<JSONObject> fans = c.store.filter("favoriteShops", f -> id.equals(f.getString("shopId")));
            out.add(new JSONObject(true).fluentPut("shopId", id).fluentPut("shopName", shop.getString("shopName")).fluentPut("imgUrl", shop.getString("shopLogo"))
                    .fluentPut("favoritesNum", fans.size()).fluentPut("bolFavoriteShop", fans.stream().anyMatch(f -> f.getString("customerId").equals(me)) ? "y" : "n")
                    .fluentPut("dataList", goods).fluentPut("codMerchantUrl", c.store.base() + "shop/index?shopId=" + id));
        }
        Reply r = Reply.ok();
        return r.top("dataList", r.paged(out, c, 12));
    }

    /**
     * SP885 ShopNewArrivalBean: the goods of the shop shopId, the newest listed first (datCreate, the day it was
     * listed), 12 a page; dateTag the days a good counts as new, dateTime the server's time.
     */
    private Reply newArrivals(Call c) {
        Catalog cat = new Catalog(c.store);
        List<JSONObject> products = cat.products(null);
        products.removeIf(p -> !p.getString("shopId").equals(c.str("shopId")));
        sort(products, "new");
        Reply r = Reply.ok();
        JSONArray list = new JSONArray();
        for (JSONObject p : r.paged(products, c, 12)) {
            list.add(cat.goods(p, c).fluentPut("datCreate", p.getString("listed") + " 00:00:00"));
        }
        return r.data(new JSONObject(true).fluentPut("dataList", list).fluentPut("dateTag", 30).fluentPut("dateTime", TreeHandlers.now().format(TreeHandlers.TS)));
    }

    /**
     * MMS1053: the user (the session's, else followCustId) takes the follow card of the shop merchantId: one of
     * each of its vouchers with some left that he does not hold yet (nothing more when he holds them all: the shop's
     * page asks twice, once as he follows it).
     */
    private Reply followCardTaken(Call c) {
        JSONObject u = c.user() != null ? c.user() : c.store.userByAccount(c.str("followCustId"));
        if (u == null) {
            return Reply.error("900001", "Please log in");
        }
        String me = u.getString("customerId");
        List<JSONObject> cards = c.store.filter("vouchers", v -> v.getString("shopId") != null && v.getString("shopId").equals(c.str("merchantId"))
                && v.getIntValue("left") > 0 && c.store.filter("vouchersOwned", o -> me.equals(o.getString("customerId"))
                && v.getString("couponId").equals(o.getString("couponId"))).isEmpty());
        for (JSONObject v : cards) {
            v.put("left", v.getIntValue("left") - 1);
            c.store.list("vouchersOwned").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("couponId", v.getString("couponId")).fluentPut("status", "unused"));
        }
        return Reply.ok();
    }

    /** SP483: the user likes (operateType 1) or no longer likes (2) the review commentId ("commentLikes"; its likes follow). */
    private Reply likeComment(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject r = c.store.find("itemComments", "commentId", c.str("commentId"));
        if (r == null) {
            return Reply.error("102404", "No review " + c.str("commentId"));
        }
        boolean liked = c.store.list("commentLikes").removeIf(o -> me.equals(((JSONObject) o).getString("customerId"))
                && r.getString("commentId").equals(((JSONObject) o).getString("commentId")));
        if (c.integer("operateType", 1) == 1) {
            c.store.list("commentLikes").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("commentId", r.getString("commentId")));
            r.put("likes", r.getIntValue("likes") + (liked ? 0 : 1));
        } else if (liked) {
            r.put("likes", r.getIntValue("likes") - 1);
        }
        return Reply.ok();
    }

    // -------------------- block pages --------------------

    /** HomeDataBean at the top level: pageInfo, blockManageData (and shopMerchantInfo for a shop's page). */
    static Reply blockPage(Call c, String name, String dataValue, int index) {
        JSONObject page = findByName(c.store.obj("blockPages"), name);
        if (page == null) {
            return Reply.error("102404", "No block page " + name);
        }
        Catalog cat = new Catalog(c.store);
        JSONArray blocks = new JSONArray();
        int order = 1;
        JSONArray stored = page.getJSONArray("blocks");
        for (Object o : stored == null ? new JSONArray() : stored) {
            JSONObject b = (JSONObject) o;
            if (b.getString("category") != null && !b.getString("category").equals(dataValue)) {
                continue; // a block for one category (Category_page) shows only on that category's page
            }
            if (b.getString("channel") != null && !b.getString("channel").equals(dataValue)) {
                continue; // likewise a block of one channel (Channel_Page, Home_Channel_Page)
            }
            JSONObject out = new JSONObject(true);
            for (String k : b.keySet()) {
                if (!"items".equals(k) && !"expand".equals(k) && !"rotate".equals(k) && !"channel".equals(k)) {
                    out.put(k, "blockName".equals(k) ? languageName(b.get(k)) : b.get(k));
                }
            }
            if (!out.containsKey("codOrder")) {
                out.put("codOrder", String.valueOf(order));
            }
            order++;
            List<JSONObject> entries = new ArrayList<>();
            JSONArray items = b.getJSONArray("items");
            if (items != null) {
                for (Object i : items) {
                    JSONObject entry = entry(c, cat, (JSONObject) i);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            }
            JSONObject expand = b.getJSONObject("expand");
            if (expand != null) {
                entries.addAll(expand(c, cat, expand, dataValue));
            }
            if (b.getBooleanValue("rotate") && !entries.isEmpty()) {
                int shift = Math.floorMod(index, entries.size());
                List<JSONObject> turned = new ArrayList<>(entries.subList(shift, entries.size()));
                turned.addAll(entries.subList(0, shift));
                entries = turned;
            }
            out.put("dataList", entries);
            out.put("blockLength", entries.size());
            blocks.add(out);
        }
        JSONObject top = new JSONObject(true);
        JSONObject info = findByName(c.store.obj("pageConfigs"), name);
        if (info != null) {
            top.put("pageInfo", info);
        }
        top.put("blockManageData", blocks);
        if ("Merchant_Home_Page".equalsIgnoreCase(name) && dataValue != null) {
            JSONObject shop = cat.shop(dataValue);
            if (shop == null) {
                return Reply.error("109008", "No shop " + dataValue); // the code the app sends to its empty-store page
            }
            top.put("shopMerchantInfo", merchantInfo(shop, c));
        }
        top.put("jsonExpireTime", "300");
        return Reply.ok().topAll(top);
    }

    /** A name in both languages ({"enUS", "thTH"} in the data) under the keys LanguageNameBean reads ("en-US", "th-TH"). */
    private static Object languageName(Object name) {
        if (!(name instanceof JSONObject)) {
            return name;
        }
        JSONObject out = new JSONObject(true);
        ((JSONObject) name).forEach((k, v) -> out.put("enUS".equals(k) ? "en-US" : "thTH".equals(k) ? "th-TH" : k, v));
        return out;
    }

    /** One BlockManage entry from a store item. */
    private static JSONObject entry(Call c, Catalog cat, JSONObject item) {
        JSONObject e = new JSONObject(true);
        e.put("contentId", item.getString("contentId"));
        if (item.containsKey("name")) {
            e.put("contentName", languageName(item.get("name")));
        }
        if (item.containsKey("product")) {
            JSONObject p = cat.product(item.getString("product"));
            if (p == null) {
                return null;
            }
            e.put("dataType", "1");
            e.put("dataValue", JSON.toJSONString(cat.dataValue(p, c)));
            if (e.getString("contentId") == null) {
                e.put("contentId", cat.firstSku(p).getString("itemId"));
            }
        } else if (item.containsKey("image")) {
            e.put("dataType", "2");
            e.put("dataValue", item.getString("image"));
        } else if (item.containsKey("text")) {
            e.put("dataType", "2");
            e.put("dataValue", c.text(item, "text"));
        } else {
            e.put("dataType", item.getString("dataType"));
            e.put("dataValue", item.get("dataValue") instanceof String ? item.getString("dataValue") : JSON.toJSONString(item.get("dataValue")));
        }
        if (item.containsKey("jump")) {
            e.put("jump", item.get("jump"));
        }
        if (item.containsKey("begin")) {
            e.put("datFieldBegin", item.getString("begin"));
            e.put("datFieldEnd", item.getString("end"));
            e.put("sysNowTime", TreeHandlers.now().format(TreeHandlers.TS));
        }
        return e;
    }

    /** Entries for the products of a category, best sellers or newest first. */
    private static List<JSONObject> expand(Call c, Catalog cat, JSONObject expand, String dataValue) {
        String category = expand.getString("category");
        if ("$dataValue".equals(category)) {
            category = dataValue;
        }
        String shop = "$dataValue".equals(expand.getString("shop")) ? dataValue : expand.getString("shop");
        List<JSONObject> products = cat.products(category);
        if (shop != null) {
            products.removeIf(p -> !shop.equals(p.getString("shopId")));
        }
        if (expand.getString("brand") != null) {
            products.removeIf(p -> !expand.getString("brand").equals(p.getString("brandId")));
        }
        sort(products, expand.getString("sort"));
        int limit = expand.getIntValue("limit") > 0 ? expand.getIntValue("limit") : products.size();
        List<JSONObject> out = new ArrayList<>();
        if ("brand".equals(expand.getString("as"))) { // a brand each (its logo), its products as a nested block (dataType "4")
            for (String brandId : new LinkedHashSet<>(products.stream().map(p -> p.getString("brandId")).collect(java.util.stream.Collectors.toList()))) {
                JSONObject b = c.store.find("brands", "brandNo", brandId);
                JSONObject sub = new JSONObject(true).fluentPut("blockId", brandId).fluentPut("blockIcon", b.getString("mobileImageNo"))
                        .fluentPut("blockName", new JSONObject(true).fluentPut("en-US", b.getString("nameEn")).fluentPut("th-TH", b.getString("nameLocal")))
                        .fluentPut("dataList", expand(c, cat, new JSONObject().fluentPut("brand", brandId).fluentPut("sort", expand.getString("sort")), dataValue));
                out.add(new JSONObject(true).fluentPut("contentId", brandId).fluentPut("dataType", "4").fluentPut("dataValue", sub.toJSONString()));
            }
            return out;
        }
        for (JSONObject p : products.subList(0, Math.min(limit, products.size()))) {
            JSONObject item = new JSONObject();
            if ("image".equals(expand.getString("as"))) {
                item.put("image", p.getString("image"));
                item.put("contentId", cat.firstSku(p).getString("itemId"));
                item.put("jump", new JSONObject().fluentPut("type", "1").fluentPut("url", c.store.base() + "item/detail?itemId=" + cat.firstSku(p).getString("itemId")));
            } else {
                item.put("product", p.getString("spuId"));
            }
            out.add(entry(c, cat, item));
        }
        return out;
    }

    static void sort(List<JSONObject> products, String how) {
        if ("new".equals(how)) {
            products.sort(Comparator.comparing((JSONObject p) -> p.getString("listed") == null ? "" : p.getString("listed")).reversed());
        } else if ("sold".equals(how)) {
            products.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("sold")).reversed());
        } else if ("off".equals(how)) { // the biggest discount first
            products.sort(Comparator.comparingDouble((JSONObject p) -> {
                JSONObject sku = p.getJSONArray("skus").getJSONObject(0);
                return new BigDecimal(sku.getString("price")).divide(new BigDecimal(sku.getString("marketPrice")), 4, java.math.RoundingMode.HALF_UP).doubleValue();
            }));
        }
    }

    private static JSONObject merchantInfo(JSONObject shop, Call c) {
        JSONObject m = new JSONObject(true);
        m.put("shopId", shop.getString("shopId"));
        m.put("codId", shop.getString("shopId"));
        m.put("shopName", shop.getString("shopName"));
        m.put("codMerchantName", shop.getString("shopName"));
        m.put("codImgUrl", shop.getString("shopLogo"));
        m.put("codShopType", shop.getString("typeStore"));
        m.put("favoritesNum", String.valueOf(c.store.filter("favoriteShops", f -> shop.getString("shopId").equals(f.getString("shopId"))).size()));
        String me = c.customerId();
        m.put("bolFavoriteShop", me != null && !c.store.filter("favoriteShops",
                f -> shop.getString("shopId").equals(f.getString("shopId")) && me.equals(f.getString("customerId"))).isEmpty() ? "y" : "n");
        m.put("flgStatus", "1");
        m.put("codCustomerType", c.store.find("imShops", "shopId", shop.getString("shopId")) != null ? "2" : null); // a store with its own chat service
        return m;
    }

    /** A static file's name: a block page's, or a block page's and "_" and the page's dataValue (Channel_Page_DEALS). */
    private static String[] pageAndValue(Call c, String name) {
        JSONObject pages = c.store.obj("blockPages");
        if (findByName(pages, name) == null) {
            for (String k : pages.keySet()) {
                if (name.toLowerCase(Locale.ROOT).startsWith(k.toLowerCase(Locale.ROOT) + "_")) {
                    return new String[]{k, name.substring(k.length() + 1)};
                }
            }
        }
        return new String[]{name, null};
    }

    // -------------------- page config, tabs, hints, categories --------------------

    private static Reply pageConfig(Call c, String name) {
        JSONObject cfg = findByName(c.store.obj("pageConfigs"), name);
        if (cfg == null) {
            return Reply.error("102404", "No page config " + name);
        }
        return Reply.ok().data(cfg);
    }

    /**
     * HomeTabBlockBean: a classify tab (type "1") for every category marked homeTab, then the channels (type "2").
     * The tabs are text (an imgUrl would draw the tab as that picture instead of its name).
     */
    static List<JSONObject> homeTabs(Call c) {
        List<JSONObject> tabs = new ArrayList<>();
        for (JSONObject cat : c.store.filter("categories", o -> o.getBooleanValue("homeTab"))) {
            JSONObject t = new JSONObject(true);
            t.put("id", cat.getString("codCategoryId"));
            t.put("type", "1");
            t.put("nameEn", cat.getString("categoryNameEn"));
            t.put("nameLocal", cat.getString("categoryName"));
            tabs.add(t);
        }
        for (JSONObject ch : c.store.filter("homeChannels", o -> true)) {
            JSONObject t = new JSONObject(true);
            t.put("id", ch.getString("id"));
            t.put("type", "2");
            t.put("nameEn", ch.getString("nameEn"));
            t.put("nameLocal", ch.getString("nameLocal"));
            tabs.add(t);
        }
        return tabs;
    }

    /** DiscoverySearchBean: the store's hot searches, searchTotal = the products whose title has the term. */
    static List<JSONObject> searchHints(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : c.store.filter("hotSearch", o -> true)) {
            String term = h.getString("searchTitle").toLowerCase(Locale.ROOT);
            int n = c.store.filter("products", p -> (p.getString("title") + " " + p.getString("titleTh")).toLowerCase(Locale.ROOT).contains(term)).size();
            JSONObject o = new JSONObject(true);
            o.put("searchId", h.getString("searchId"));
            o.put("searchTitle", c.text(h, "searchTitle"));
            o.put("searchTotal", String.valueOf(n));
            out.add(o);
        }
        return out;
    }

    /** HomeClassifyBean: the categories below a parent (top-level ones without). */
    static List<JSONObject> categories(Call c, String parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cat : c.store.filter("categories", o -> parent == null ? o.getString("parentId") == null : parent.equals(o.getString("parentId")))) {
            JSONObject o = new JSONObject(true);
            o.put("codCategoryId", cat.getString("codCategoryId"));
            o.put("categoryName", cat.getString("categoryName"));
            o.put("categoryNameEn", cat.getString("categoryNameEn"));
            o.put("codIcon", cat.getString("codIcon"));
            out.add(o);
        }
        return out;
    }

    /**
     * SP268 ClassifyBrandBean: the brands, sub-categories and attribute groups (notAttData) of the products of a
     * category (and itemTitle; of a promotion's goods for marketCode).
     */
    private Reply categoryBrands(Call c) {
        String categoryId = c.str("categoryId", c.str("codCategoryId"));
        Catalog cat = new Catalog(c.store);
        List<JSONObject> products = cat.products(categoryId);
        products.removeIf(p -> !titled(p, c.str("itemTitle", "")) || (c.str("marketCode") != null && !CartPromotionHandlers.offers(c, c.str("marketCode"), p)));
        Set<String> brandIds = new LinkedHashSet<>();
        Set<String> categoryIds = new LinkedHashSet<>();
        for (JSONObject p : products) {
            if (p.getString("brandId") != null) {
                brandIds.add(p.getString("brandId"));
            }
            categoryIds.add(p.getString("categoryId"));
        }
        JSONArray brands = new JSONArray();
        for (String id : brandIds) {
            JSONObject b = c.store.find("brands", "brandNo", id);
            if (b != null) {
                JSONObject o = b.clone();
                o.put("categoryId", categoryId);
                brands.add(o);
            }
        }
        JSONArray names = new JSONArray();
        for (String id : categoryIds) {
            JSONObject k = cat.category(id);
            if (k != null) {
                JSONObject o = new JSONObject(true);
                o.put("categoryId", id);
                o.put("categoryName", k.getString("categoryName"));
                o.put("categoryNameEn", k.getString("categoryNameEn"));
                o.put("treeParent", k.getString("parentId"));
                o.put("codIcon", k.getString("codIcon"));
                o.put("codIconM", k.getString("codIcon"));
                o.put("treeIsleaf", c.store.filter("categories", x -> id.equals(x.getString("parentId"))).isEmpty() ? "y" : "n");
                names.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("brandList", brands);
        data.put("categoryNameList", names);
        data.put("notAttData", attrGroups(cat, products));
        return Reply.ok().data(data);
    }

    /** FilterAttrBean lists by attribute name, of the products' SKUs, as the JSON text the filter drawer reads. */
    private static String attrGroups(Catalog cat, List<JSONObject> products) {
        JSONObject groups = new JSONObject(true);
        for (JSONObject p : products) {
            for (Object k : cat.skus(p)) {
                JSONObject a = ((JSONObject) k).getJSONObject("attrs") == null ? new JSONObject() : ((JSONObject) k).getJSONObject("attrs");
                a.forEach((name, v) -> {
                    JSONArray values = groups.containsKey(name) ? groups.getJSONArray(name) : new JSONArray();
                    groups.put(name, values);
                    if (values.stream().noneMatch(o -> ((JSONObject) o).getString("attrValueEn").equals(v))) {
                        values.add(new JSONObject(true).fluentPut("attrNameEn", name).fluentPut("attrValueEn", v).fluentPut("codValueId", name + ":" + v));
                    }
                });
            }
        }
        return groups.toJSONString();
    }

    // -------------------- product lists --------------------

    /**
     * SP064: products to recommend, best sellers first; those named in itemIdList / spuId (the
     * item being looked at, the cart's items) are left out, and products of the same category as
     * spuId come first. NewProductListBean at the top level: dataList and page.
     */
    private Reply recommendList(Call c) {
        Catalog cat = new Catalog(c.store);
        Set<String> exclude = new LinkedHashSet<>(c.strings("itemIdList"));
        String spuId = c.str("spuId");
        JSONObject near = spuId == null ? null : cat.productOf(spuId);
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject p : cat.products(null)) {
            boolean named = exclude.contains(p.getString("spuId")) || (near != null && near.getString("spuId").equals(p.getString("spuId")));
            for (Object s : cat.skus(p)) {
                named |= exclude.contains(((JSONObject) s).getString("itemId"));
            }
            if (!named) {
                products.add(p);
            }
        }
        sort(products, "sold");
        if (near != null) {
            String category = near.getString("categoryId");
            products.sort(Comparator.comparingInt(p -> category.equals(p.getString("categoryId")) ? 0 : 1));
        }
        return productPage(c, cat, products, 12);
    }

    /** SP1033: the products of a category (all without one), best sellers first, a page of them. */
    private Reply recommendItems(Call c) {
        Catalog cat = new Catalog(c.store);
        String categoryId = c.str("categoryId");
        if (categoryId != null && cat.category(categoryId) == null) {
            return Reply.error("102404", "No category " + categoryId);
        }
        List<JSONObject> products = cat.products(categoryId);
        sort(products, "sold");
        return productPage(c, cat, products, 12);
    }

    /**
     * SP269 NewProductListBean: products whose title (either language) holds itemTitle, of categoryId (and below),
     * brandIds, codShopId, with a SKU of an attribute value of attrIds (the drawer's codValueIds "name:value" run together), priced
     * itemPriceMin..itemPriceMax; orders "1"/"2" price up/down, hotSort sold, newSort listed.
     */
    private Reply searchItems(Call c) {
        Catalog cat = new Catalog(c.store);
        String kw = c.str("itemTitle", "").trim().toLowerCase(Locale.ROOT);
        String brands = c.str("brandIds", "");
        String shop = c.str("codShopId", "");
        BigDecimal min = c.str("itemPriceMin", "").isEmpty() ? null : new BigDecimal(c.str("itemPriceMin"));
        BigDecimal max = c.str("itemPriceMax", "").isEmpty() ? null : new BigDecimal(c.str("itemPriceMax"));
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject p : cat.products(c.str("categoryId"))) {
            String title = (p.getString("title") + " " + p.getString("titleTh")).toLowerCase(Locale.ROOT);
            BigDecimal price = new BigDecimal(cat.firstSku(p).getString("price"));
            boolean attr = c.str("attrIds", "").isEmpty() || cat.skus(p).stream().anyMatch(k -> ((JSONObject) k).getJSONObject("attrs") != null
                    && ((JSONObject) k).getJSONObject("attrs").entrySet().stream().anyMatch(e -> c.str("attrIds").contains(e.getKey() + ":" + e.getValue())));
            if (title.contains(kw) && attr && (brands.isEmpty() || brands.contains(p.getString("brandId")))
                    && (shop.isEmpty() || shop.equals(p.getString("shopId")))
                    && (min == null || price.compareTo(min) >= 0) && (max == null || price.compareTo(max) <= 0)) {
                products.add(p);
            }
        }
        String orders = c.str("orders", "");
        if (!orders.isEmpty()) {
            Comparator<JSONObject> byPrice = Comparator.comparing(p -> new BigDecimal(cat.firstSku(p).getString("price")));
            products.sort("2".equals(orders) ? byPrice.reversed() : byPrice);
        } else {
            sort(products, c.str("hotSort", "").isEmpty() ? (c.str("newSort", "").isEmpty() ? "" : "new") : "sold");
        }
        return productPage(c, cat, products, 12);
    }

    /** SP577 BrandBasicBean: the brand brandId (name in the request's language, logo), its followers and whether the user follows it. */
    private Reply brandInfo(Call c) {
        JSONObject b = c.store.find("brands", "brandNo", c.str("brandId"));
        if (b == null) {
            return Reply.error("102404", "No brand " + c.str("brandId"));
        }
        String me = c.customerId();
        List<JSONObject> fans = c.store.filter("favoriteBrands", f -> b.getString("brandNo").equals(f.getString("brandId")));
        JSONObject o = new JSONObject(true);
        o.put("brandId", b.getString("brandNo"));
        o.put("brandName", "th".equals(c.lang()) ? b.getString("nameLocal") : b.getString("nameEn"));
        o.put("brandIcon", b.getString("mobileImageNo"));
        o.put("favoriteNume", fans.size());
        o.put("isFavorite", fans.stream().anyMatch(f -> f.getString("customerId").equals(me)) ? "y" : "n");
        return Reply.ok().data(o);
    }

    /** SP198 CommodityBean at the top level: the product of itemId, its pictures, attribute names and each SKU. */
    private Reply itemDetails(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        if (p == null) {
            return Reply.error("102404", "No item " + c.str("itemId"));
        }
        recordView(c, cat.sku(c.str("itemId")) != null ? c.str("itemId") : cat.firstSku(p).getString("itemId"));
        JSONObject shop = cat.shop(p.getString("shopId"));
        JSONObject out = new JSONObject(true);
        out.put("itemSpuId", p.getString("spuId"));
        out.put("codShopId", p.getString("shopId"));
        out.put("codShopName", shop == null ? null : shop.getString("shopName"));
        out.put("merchantImgUrl", shop == null ? null : shop.getString("shopLogo"));
        // a shop with pick-up stores hands its goods over there (merchantType "5", as the cart's checkout tells it)
        out.put("merchantType", c.store.filter("pickupStores", st -> p.getString("shopId").equals(st.getString("shopId"))).isEmpty() ? null : "5");
        out.put("imgData", List.of(p.getString("image")));
        out.put("commentScore", "5");
        out.put("flgStatus", "1");
        Set<String> keys = new LinkedHashSet<>();
        JSONArray skus = new JSONArray();
        for (Object o : cat.skus(p)) {
            JSONObject sku = (JSONObject) o;
            JSONObject attrs = sku.getJSONObject("attrs") == null ? new JSONObject() : sku.getJSONObject("attrs");
            keys.addAll(attrs.keySet());
            JSONObject d = new JSONObject(true);
            d.put("itemId", sku.getString("itemId"));
            d.put("spuId", p.getString("spuId"));
            d.put("itemName", c.text(p, "title"));
            d.put("itemTitle", c.text(p, "title"));
            d.put("titleSub", c.text(p, "titleSub"));
            d.put("skuPrice", sku.getString("price"));
            d.put("amtPrice", sku.getString("price"));
            d.put("marketPrice", sku.getString("marketPrice"));
            d.put("itemOffRate", Catalog.offRate(sku.getString("price"), sku.getString("marketPrice")));
            d.put("stockQuantity", sku.getIntValue("stock"));
            d.put("isStock", sku.getIntValue("stock") > 0 ? "y" : "n");
            d.put("overdue", "n"); // no SKU of the store is past its sale
            d.put("typPublish", "1");
            d.put("attData", attrs.isEmpty() ? null : attrs.toJSONString());
            d.put("imageUrl", p.getString("image"));
            d.put("sellskuTotal", p.getString("sold"));
            d.put("dataTag", CommodityHandlers.dataTag(c, sku)); // the SKU's promotions (a purchase limit, its full reductions)
            skus.add(d);
        }
        out.put("keylist", new ArrayList<>(keys));
        out.put("skuData", skus);
        return Reply.ok().topAll(out);
    }

    private static Reply productPage(Call c, Catalog cat, List<JSONObject> products, int pageSize) {
        Reply r = Reply.ok();
        List<JSONObject> page = r.paged(products, c, pageSize);
        JSONArray list = new JSONArray();
        for (JSONObject p : page) {
            list.add(cat.goods(p, c));
        }
        return r.dataList(list);
    }

    /** SP1032 RecommendStoreBean: stores that sell in the category, with pictures of up to three of their products. */
    private Reply recommendStores(Call c) {
        Catalog cat = new Catalog(c.store);
        List<JSONObject> products = cat.products(c.str("categoryId"));
        sort(products, "sold");
        Set<String> shopIds = new LinkedHashSet<>();
        for (JSONObject p : products) {
            shopIds.add(p.getString("shopId"));
        }
        int limit = c.integer("pageSize", 8);
        List<JSONObject> out = new ArrayList<>();
        for (String id : shopIds) {
            if (out.size() >= limit) {
                break;
            }
            JSONObject shop = cat.shop(id);
            if (shop == null) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("shopId", id);
            o.put("shopName", shop.getString("shopName"));
            o.put("shopLogo", shop.getString("shopLogo"));
            o.put("shopLinks", c.store.base() + "shop/index?shopId=" + id);
            JSONArray images = new JSONArray();
            for (JSONObject p : products) {
                if (id.equals(p.getString("shopId")) && images.size() < 3) {
                    images.add(p.getString("image"));
                }
            }
            o.put("itemImgList", images);
            out.add(o);
        }
        return Reply.ok().dataList(out);
    }

    /**
     * SP856 HomeRankingBean (under "list"): the sub-categories of a category (codCategoryI), those
     * selling most first, each with the picture of its best seller.
     */
    private Reply rankingList(Call c) {
        Catalog cat = new Catalog(c.store);
        String parent = c.str("codCategoryI");
        List<JSONObject> subs = c.store.filter("categories", o -> parent == null ? o.getString("parentId") == null : parent.equals(o.getString("parentId")));
        if (subs.isEmpty() && parent != null && cat.category(parent) != null) {
            subs.add(cat.category(parent));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sub : subs) {
            List<JSONObject> products = cat.products(sub.getString("codCategoryId"));
            if (products.isEmpty()) {
                continue;
            }
            sort(products, "sold");
            int sold = 0;
            for (JSONObject p : products) {
                sold += p.getIntValue("sold");
            }
            JSONObject o = new JSONObject(true);
            o.put("categoryId", sub.getString("codCategoryId"));
            o.put("categoryName", "en".equals(c.lang()) ? sub.getString("categoryNameEn") : sub.getString("categoryName"));
            o.put("imageUrl", products.get(0).getString("image"));
            o.put("sold", sold);
            out.add(o);
        }
        out.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("sold")).reversed());
        out.forEach(o -> o.remove("sold"));
        return Reply.ok().top("list", out);
    }

    // -------------------- the cart --------------------

    /**
     * SP321 NewCartsBean: the user's cart lines ("cartItems": customerId, itemId, quantity, selected; a combo's
     * itemType "4", its items' services; an add-on good's promotion in addOn; disableMemberPrice) by shop, each
     * shop a CartListBean whose groups (GroupListBean) are its promotions with their lines and tips
     * (CartPromotionHandlers.group) and then its other lines; a line's cartId is its itemId. A line is priced
     * by unitPrice, an add-on good at its add-on price while its promotion's least spend is reached.
     * selectCartIds (a checkout) marks those lines' stock as enough (isEnough 1) or short (2). flgSortType
     * "2" (promotions) and "4" (price cut) keep the lines on sale only. The totals are of the selected
     * lines, less what the shops' full reductions take off.
     */
    private Reply cartList(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        Catalog cat = new Catalog(c.store);
        String sort = c.str("flgSortType", "1");
        Set<String> checking = new LinkedHashSet<>(c.strings("selectCartIds"));
        JSONObject shops = new JSONObject(true);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal saved = BigDecimal.ZERO;
        BigDecimal plus = BigDecimal.ZERO;
        List<JSONObject> plusLines = new ArrayList<>(); // the chosen lines a member's price would take
        int all = 0;
        int onSale = 0;
        for (JSONObject line : c.store.owned("cartItems", me)) {
            JSONObject suit = "4".equals(line.getString("itemType")) ? suitSku(c, line.getString("itemId")) : null;
            JSONObject p = cat.productOf(suit == null ? line.getString("itemId") : suit.getString("firstItemId"));
            JSONObject sku = suit == null ? cat.sku(line.getString("itemId")) : suit;
            if (p == null || sku == null) {
                continue;
            }
            JSONObject promo = line.getString("addOn") == null ? null : CartPromotionHandlers.promotion(c, line.getString("addOn"));
            BigDecimal addOn = promo == null ? null : CartPromotionHandlers.addOnPrice(promo, line.getString("itemId"));
            BigDecimal price = addOn != null && CartPromotionHandlers.reached(promo, CartPromotionHandlers.spent(c, promo, checking)) ? addOn : unitPrice(c, line);
            BigDecimal market = sku.getString("marketPrice") == null ? price : new BigDecimal(sku.getString("marketPrice")).max(price);
            boolean sale = market.compareTo(price) > 0;
            all++;
            if (sale) {
                onSale++;
            }
            if (("2".equals(sort) || "4".equals(sort)) && !sale) {
                continue;
            }
            int qty = line.getIntValue("quantity");
            int stock = sku.getIntValue("stock");
            JSONObject item = new JSONObject(true);
            item.put("cartId", line.getString("itemId"));
            item.put("itemId", line.getString("itemId"));
            item.put("itemName", c.text(p, "title"));
            item.put("itemTitle", c.text(p, "title"));
            item.put("itemType", "1");
            item.put("quantity", qty);
            item.put("urlMobile", p.getString("image"));
            item.put("urlPc", p.getString("image"));
            item.put("itemStock", stock);
            item.put("salePrice", Catalog.money(price));
            item.put("marketPrice", Catalog.money(market));
            item.put("discount", Catalog.offRate(Catalog.money(price), Catalog.money(market)));
            item.put("isSelected", line.getString("selected") == null ? "n" : line.getString("selected"));
            item.put("isEnough", stock >= qty ? 1 : 2);
            item.put("isOverdue", "n");
            item.put("purchaseLimit", promo != null ? "1" : String.valueOf(stock));
            item.put("specification", attrs(sku));
            item.put("attrList", attrList(sku));
            item.put("marketId", line.getString("addOn"));
            BigDecimal member = suit == null ? memberPrice(c, line.getString("itemId")) : null;
            if (member != null && promo == null) { // a Plus member's price, unless he gave it up (SP306)
                item.put("memberPriceInfo", new JSONObject(true).fluentPut("memberPrice", Catalog.money(member)).fluentPut("salePrice", sku.getString("price")));
                item.put("bolDisableMemberPrice", "y".equals(line.getString("disableMemberPrice")) ? "y" : "n");
                item.put("flgUseMemberPrice", "y".equals(line.getString("disableMemberPrice")) ? "n" : "y");
            }
            suitLine(item, suit);
            if (suit != null) {
                for (Object o : item.getJSONArray("subsidiaryItemList")) {
                    JSONObject sub = (JSONObject) o;
                    sub.put("attrList", attrList(cat.sku(sub.getString("itemId"))));
                    sub.put("insuranceServiceList", services(c, line, sub.getString("itemId")));
                }
            }
            String shopId = p.getString("shopId");
            JSONObject shop = shops.getJSONObject(shopId);
            if (shop == null) {
                JSONObject s = cat.shop(shopId);
                shop = new JSONObject(true);
                shop.put("merchantNo", shopId);
                shop.put("merchantName", s == null ? shopId : s.getString("shopName"));
                shop.put("merchantLogo", s == null ? null : s.getString("shopLogo"));
                shop.put("itemList", new JSONArray());
                OrderHandlers.shopAmounts(shop);
                shops.put(shopId, shop);
            }
            shop.getJSONArray("itemList").add(item);
            if (checking.isEmpty() ? "y".equals(line.getString("selected")) : checking.contains(line.getString("itemId"))) {
                shop.put("subtotal", Catalog.money(new BigDecimal(shop.getString("subtotal")).add(price.multiply(BigDecimal.valueOf(qty)))));
                total = total.add(price.multiply(BigDecimal.valueOf(qty)));
                saved = saved.add(market.subtract(price).multiply(BigDecimal.valueOf(qty)));
                if ("y".equals(item.getString("flgUseMemberPrice"))) {
                    plus = plus.add(plusSaving(sku, price, qty));
                }
                if (suit == null && promo == null) {
                    plusLines.add(item);
                }
            }
        }
        JSONArray cartList = new JSONArray();
        BigDecimal reduced = BigDecimal.ZERO;
        for (String id : shops.keySet()) {
            JSONObject shop = shops.getJSONObject(id);
            JSONArray groups = new JSONArray();
            List<Object> rest = new ArrayList<>(shop.getJSONArray("itemList"));
            for (JSONObject promo : CartPromotionHandlers.ofShop(c, id)) {
                JSONArray lines = new JSONArray();
                for (Object o : shop.getJSONArray("itemList")) {
                    JSONObject item = (JSONObject) o;
                    if (item.getString("marketId") == null ? CartPromotionHandlers.covers(promo, item.getString("itemId"))
                            : item.getString("marketId").equals(promo.getString("marketCode"))) {
                        lines.add(item);
                        item.put("marketId", promo.getString("marketCode"));
                    }
                }
                if (!lines.isEmpty()) {
                    BigDecimal spent = CartPromotionHandlers.spent(c, promo, checking);
                    reduced = reduced.add(CartPromotionHandlers.reduction(promo, spent));
                    groups.add(CartPromotionHandlers.group(c, promo, spent).fluentPut("groupItemList", lines));
                    rest.removeAll(lines);
                }
            }
            if (!rest.isEmpty()) {
                groups.add(new JSONObject(true).fluentPut("flgFullReduction", "n").fluentPut("groupItemList", rest));
            }
            shop.put("groupList", groups);
            cartList.add(shop);
        }
        JSONObject data = new JSONObject(true);
        data.put("cartList", cartList);
        data.put("cartActList", new JSONArray());
        data.put("cartInvalidList", new JSONArray());
        data.put("productTotalAmount", Catalog.money(total.add(saved)));
        data.put("actDiscountAmount", Catalog.money(reduced));
        data.put("plusDiscountAmount", Catalog.money(plus));
        data.put("discountTotalAmount", Catalog.money(saved.add(reduced)));
        data.put("orderTotalAmount", Catalog.money(total.subtract(reduced)));
        data.put("cartSkuTotal", String.valueOf(all));
        data.put("cartSubsidySkuTotal", String.valueOf(onSale));
        data.put("cartPriceCutSkuTotal", String.valueOf(onSale));
        PlusHandlers.offer(c, data, plusLines); // what the T Plus card would save, its offer on the confirmation
        data.put("bolShowStudentToCredit", "n");
        if (!checking.isEmpty()) {
            // a checkout: the order confirmation's instalments, their fee on its own and in the total as the trial
            // (SP1526) has them, and its subtotal the goods at their SKUs' prices (the cart's own is at market prices),
            // a Plus member's saving its T Plus row (plusDiscountAmount)
            BigDecimal fee = OrderHandlers.offerInstalments(c, total.subtract(reduced), data, true);
            data.put("productTotalAmount", Catalog.money(total.add(plus)));
            data.put("installmentFee", Catalog.money(fee));
            data.put("orderTotalAmount", Catalog.money(total.subtract(reduced).add(fee))); // less the promotions, as the cart
            OrderHandlers.offerVouchers(c, data); // and the vouchers the user may use
            OrderHandlers.offerBoxes(c, data); // and the parcel boxes to deliver to
        }
        return Reply.ok().data(data);
    }

    /**
     * What one piece of a cart line costs: a combo's price with its items' services (SP1506), else the
     * SKU's Plus price for a Plus member who has not given it up (SP306), else the SKU's price.
     */
    static BigDecimal unitPrice(Call c, JSONObject line) {
        String id = line.getString("itemId");
        if ("4".equals(line.getString("itemType"))) {
            BigDecimal price = new BigDecimal(suitSku(c, id).getString("price"));
            JSONObject chosen = line.getJSONObject("services");
            for (String item : chosen == null ? new LinkedHashSet<String>() : chosen.keySet()) {
                for (Object sv : chosen.getJSONArray(item)) {
                    price = price.add(new BigDecimal(service(c, String.valueOf(sv)).getString("price")));
                }
            }
            return price;
        }
        BigDecimal member = memberPrice(c, id);
        return member != null && !"y".equals(line.getString("disableMemberPrice")) ? member
                : new BigDecimal(new Catalog(c.store).sku(id).getString("price"));
    }

    /** What a Plus member saves on qty pieces of the SKU at his price: its price less his (the checkout's and the trial's T Plus row). */
    static BigDecimal plusSaving(JSONObject sku, BigDecimal member, int qty) {
        return new BigDecimal(sku.getString("price")).subtract(member).multiply(BigDecimal.valueOf(qty));
    }

    /** The SKU's Plus price (PlusHandlers.price) when the user is a Plus member (plusMembers, flgPlusVip "y"), else null. */
    static BigDecimal memberPrice(Call c, String itemId) {
        JSONObject plus = PlusHandlers.member(c, c.customerId());
        return plus == null || !"y".equals(plus.getString("flgPlusVip")) ? null : PlusHandlers.price(c, new Catalog(c.store).sku(itemId));
    }

    /** A service of the store's goodsServices by its servicesId, or null. */
    private static JSONObject service(Call c, String id) {
        for (JSONObject t : c.store.filter("goodsServices", t -> true)) {
            for (Object o : t.getJSONArray("services")) {
                if (id.equals(((JSONObject) o).getString("servicesId"))) {
                    return ((JSONObject) o).clone().fluentPut("categoryIds", t.getJSONArray("categoryIds"));
                }
            }
        }
        return null;
    }

    /** ServiceItemBean list: the services chosen for one item of a combo's cart line. */
    private static JSONArray services(Call c, JSONObject line, String itemId) {
        JSONArray out = new JSONArray();
        JSONObject chosen = line.getJSONObject("services");
        for (Object id : chosen == null || chosen.getJSONArray(itemId) == null ? new JSONArray() : chosen.getJSONArray(itemId)) {
            JSONObject sv = service(c, String.valueOf(id));
            out.add(new JSONObject(true).fluentPut("itemId", id).fluentPut("itemTitle", c.text(sv, "title")).fluentPut("itemPrice", sv.getString("price"))
                    .fluentPut("quantity", line.getString("quantity")).fluentPut("itemType", "service").fluentPut("cartId", line.getString("itemId")));
        }
        return out;
    }

    /** AttrListBean list: a SKU's options, name and value. */
    private static JSONArray attrList(JSONObject sku) {
        JSONArray out = new JSONArray();
        JSONObject a = sku == null ? null : sku.getJSONObject("attrs");
        for (String k : a == null ? new LinkedHashSet<String>() : a.keySet()) {
            out.add(new JSONObject(true).fluentPut("itemId", sku.getString("itemId")).fluentPut("attrId", k).fluentPut("nameEn", k)
                    .fluentPut("nameLocal", k).fluentPut("attrValue", a.getString(k)));
        }
        return out;
    }

    private static String attrs(JSONObject sku) {
        JSONObject a = sku.getJSONObject("attrs");
        if (a == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (String k : a.keySet()) {
            b.append(b.length() == 0 ? "" : ", ").append(a.getString(k));
        }
        return b.toString();
    }

    /**
     * SP301: put quantity of an item in the cart (added to a line of the same item); flgItemType "4" a combo
     * (itemId its suitId, SP411), as one line of its own.
     */
    private Reply cartAdd(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String itemId = c.str("itemId");
        boolean combo = "4".equals(c.str("flgItemType"));
        JSONObject sku = combo ? suitSku(c, itemId) : new Catalog(c.store).sku(itemId);
        if (sku == null || !itemId.equals(sku.getString("itemId"))) {
            return Reply.error("102404", "No item " + itemId);
        }
        int qty = Math.max(1, c.integer("quantity", 1));
        JSONObject line = cartLine(c, me, itemId);
        int now = (line == null ? 0 : line.getIntValue("quantity")) + qty;
        if (now > sku.getIntValue("stock")) {
            return Reply.error("102051", "Only " + sku.getIntValue("stock") + " left in stock");
        }
        if (line != null && line.getString("addOn") != null) {
            return Reply.error("102056", "An add-on good is one a cart");
        }
        if (line == null) {
            line = new JSONObject(true);
            line.put("customerId", me);
            line.put("itemId", itemId);
            if (combo) {
                line.put("itemType", "4");
            }
            line.put("selected", "y");
            c.store.list("cartItems").add(line);
        }
        line.put("quantity", now);
        return Reply.ok();
    }

    /** SP304: a line's new quantity (itemId is the line's item), 1 up to the stock. */
    private Reply cartQuantity(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject line = cartLine(c, me, c.str("itemId"));
        if (line == null) {
            return Reply.error("102404", "Not in the cart");
        }
        int qty = c.integer("quantity", 0);
        int stock = ("4".equals(line.getString("itemType")) ? suitSku(c, line.getString("itemId"))
                : new Catalog(c.store).sku(line.getString("itemId"))).getIntValue("stock");
        if (qty < 1) {
            return Reply.error("102052", "The quantity must be at least 1");
        }
        if (qty > 1 && line.getString("addOn") != null) {
            return Reply.error("102056", "An add-on good is one a cart");
        }
        if (qty > stock) {
            return Reply.error("102051", "Only " + stock + " left in stock");
        }
        line.put("quantity", qty);
        return Reply.ok();
    }

    /** SP316: select (isSelected "y") or clear ("n") the lines named in selectCartIds. */
    private Reply cartSelect(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String flag = "y".equals(c.str("isSelected")) ? "y" : "n";
        for (String id : c.strings("selectCartIds")) {
            JSONObject line = cartLine(c, me, id);
            if (line != null) {
                line.put("selected", flag);
            }
        }
        return Reply.ok();
    }

    /** SP323: take the lines named in cartIds out of the cart. */
    private Reply cartDelete(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        List<String> ids = c.strings("cartIds");
        if (ids.isEmpty()) {
            return Reply.error("102053", "Choose the goods to delete");
        }
        c.store.list("cartItems").removeIf(o -> me.equals(((JSONObject) o).getString("customerId"))
                && ids.contains(((JSONObject) o).getString("itemId")));
        return Reply.ok();
    }

    /** SP356: the line cartId becomes the SKU newItemId of the same product (merged into a line of it). */
    private Reply cartSwitch(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject line = cartLine(c, me, c.str("cartId"));
        String newItemId = c.str("newItemId");
        Catalog cat = new Catalog(c.store);
        JSONObject p = line == null ? null : cat.productOf(line.getString("itemId"));
        if (p == null || p != cat.productOf(newItemId)) {
            return Reply.error("102054", "Not a SKU of this product");
        }
        JSONObject other = cartLine(c, me, newItemId);
        if (other != null && other != line) {
            other.put("quantity", other.getIntValue("quantity") + line.getIntValue("quantity"));
            c.store.list("cartItems").remove(line);
        } else {
            line.put("itemId", newItemId);
        }
        return Reply.ok();
    }

    /** SP357: the items named in itemIds go to the user's favourites and out of the cart. */
    private Reply cartToFavorites(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        List<String> ids = c.strings("itemIds");
        for (String id : ids) {
            if (c.store.filter("favoriteItems", o -> me.equals(o.getString("customerId")) && id.equals(o.getString("itemId"))).isEmpty()) {
                JSONObject f = new JSONObject(true);
                f.put("customerId", me);
                f.put("itemId", id);
                c.store.list("favoriteItems").add(f);
            }
        }
        c.store.list("cartItems").removeIf(o -> me.equals(((JSONObject) o).getString("customerId"))
                && ids.contains(((JSONObject) o).getString("itemId")));
        return Reply.ok();
    }

    private static JSONObject cartLine(Call c, String me, String itemId) {
        for (JSONObject line : c.store.owned("cartItems", me)) {
            if (line.getString("itemId").equals(itemId)) {
                return line;
            }
        }
        return null;
    }

    /**
     * SP026 SkuAttrGroupBean (under "dataList"): the options of the product of itemId (keylist, its attribute names) and one
     * entry a SKU (colorSize: the SKU's values by name, skuId, bolStatus "1" while in stock, else "0").
     */
    private Reply skuOptions(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        if (p == null) {
            return Reply.error("102404", "No item " + c.str("itemId"));
        }
        Set<String> keys = new LinkedHashSet<>();
        JSONArray rows = new JSONArray();
        for (Object o : cat.skus(p)) {
            JSONObject sku = (JSONObject) o;
            JSONObject row = sku.getJSONObject("attrs") == null ? new JSONObject(true) : sku.getJSONObject("attrs").clone();
            keys.addAll(row.keySet());
            row.put("skuId", sku.getString("itemId"));
            row.put("bolStatus", sku.getIntValue("stock") > 0 ? "1" : "0");
            row.put("flgStockStatus", sku.getIntValue("stock") > 0 ? "1" : "3");
            rows.add(row.toJSONString());
        }
        return Reply.ok().top("dataList", new JSONObject(true).fluentPut("keylist", new ArrayList<>(keys)).fluentPut("colorSize", rows));
    }

    /** SP098 GoodsBean at the top level: one SKU (itemId) of a product, its price, stock and picture. */
    private Reply skuBasics(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        JSONObject sku = cat.sku(c.str("itemId"));
        if (p == null || sku == null) {
            return Reply.error("102404", "No item " + c.str("itemId"));
        }
        JSONObject g = new JSONObject(true);
        g.put("itemId", sku.getString("itemId"));
        g.put("skuId", sku.getString("itemId"));
        g.put("spuId", p.getString("spuId"));
        g.put("codShopId", p.getString("shopId"));
        g.put("title", c.text(p, "title"));
        g.put("itemName", c.text(p, "title"));
        g.put("price", sku.getString("price"));
        g.put("marketPrice", sku.getString("marketPrice"));
        g.put("itemOffRate", Catalog.offRate(sku.getString("price"), sku.getString("marketPrice")));
        g.put("stockQuantity", sku.getIntValue("stock"));
        g.put("isStock", sku.getIntValue("stock") > 0 ? "y" : "n");
        g.put("overdue", "n");
        g.put("bolStatus", "n".equals(p.getString("onSale")) ? "0" : "1");
        g.put("dataTag", sku.getJSONArray("dataTag"));
        g.put("dataMediaList", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("viewType", "mobile").fluentPut("srcUrl", p.getString("image"))));
        return Reply.ok().topAll(g);
    }

    /**
     * SP1506: the services of the items of the combo line suitItemId (insuranceList: mainItemId, the combo's
     * item, and insuranceItemId, a service its category offers, none to drop them) replace those chosen before.
     */
    private Reply cartServices(Call c) {
        JSONObject line = c.customerId() == null ? null : cartLine(c, c.customerId(), c.str("suitItemId"));
        if (line == null || !"4".equals(line.getString("itemType"))) {
            return Reply.error("102404", "No combo " + c.str("suitItemId") + " in the cart");
        }
        JSONObject suit = suitSku(c, line.getString("itemId"));
        Catalog cat = new Catalog(c.store);
        JSONObject chosen = new JSONObject(true);
        JSONArray asked = c.body.getJSONArray("insuranceList");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            String item = asked.getJSONObject(i).getString("mainItemId");
            String id = asked.getJSONObject(i).getString("insuranceItemId");
            if (suit.getJSONArray("subsidiaryItemList").stream().noneMatch(o -> ((JSONObject) o).getString("itemId").equals(item))) {
                return Reply.error("102054", item + " is not in this combo");
            }
            JSONArray ids = chosen.containsKey(item) ? chosen.getJSONArray(item) : new JSONArray();
            chosen.put(item, ids);
            if (id != null) {
                JSONObject sv = service(c, id);
                if (sv == null || !sv.getJSONArray("categoryIds").contains(cat.productOf(item).getString("categoryId"))) {
                    return Reply.error("102054", "No such service for " + item);
                }
                ids.add(id);
            }
        }
        JSONObject kept = line.getJSONObject("services") == null ? new JSONObject(true) : line.getJSONObject("services");
        kept.putAll(chosen);
        line.put("services", kept);
        return Reply.ok();
    }

    // -------------------- delivery addresses --------------------

    /**
     * SP313 AddressListBean (under "arrayStartParent"): the user's addresses ("addresses":
     * receiverName, receiverPhone, provinceId, cityId, districtId, postCode, detail, isDefault,
     * label), the default first; isDefualt "y" keeps the default only. Place names come from the
     * dictionaries (base_province, base_city, base_district) in the request's language.
     */
    private Reply addressList(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        boolean onlyDefault = "y".equals(c.str("isDefualt"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : c.store.owned("addresses", me)) {
            if (onlyDefault && !"y".equals(a.getString("isDefault"))) {
                continue;
            }
            out.add(addressBean(c, a));
        }
        out.sort(Comparator.comparingInt(o -> "y".equals(o.getString("isDefault")) ? 0 : 1));
        return Reply.ok().top("arrayStartParent", out);
    }

    private static JSONObject addressBean(Call c, JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("addressId", a.getString("addressId"));
        o.put("customerId", a.getString("customerId"));
        o.put("receiverName", a.getString("receiverName"));
        o.put("phone", a.getString("receiverPhone"));
        o.put("provId", a.getString("provinceId"));
        o.put("prov", placeName(c, a.getString("provinceId")));
        o.put("cityId", a.getString("cityId"));
        o.put("city", placeName(c, a.getString("cityId")));
        o.put("districtId", a.getString("districtId"));
        o.put("district", placeName(c, a.getString("districtId")));
        o.put("postNo", a.getString("postCode"));
        o.put("door", a.getString("detail"));
        o.put("country", "TH");
        o.put("isDefault", "y".equals(a.getString("isDefault")) ? "y" : "n");
        o.put("label", a.getString("label"));
        o.put("bolEffective", "y");
        o.put("addressName", a.getString("detail") + " " + o.getString("district") + " " + o.getString("city") + " " + o.getString("prov"));
        return o;
    }

    private static String placeName(Call c, String id) {
        JSONObject d = id == null ? null : c.store.find("dictionaries", "dictId", id);
        if (d == null) {
            return "";
        }
        return "th".equals(c.lang()) && d.getString("dictNameTh") != null ? d.getString("dictNameTh") : d.getString("dictName");
    }

    /**
     * SP309 (add, answering CreateAddressBean) and SP310 (change addressId): receiverName, phone
     * (10 digits from 0), provId, cityId, districtId (places of the dictionaries, each inside the
     * one before) and door are required; isDefault "y" makes it the only default, and the first
     * address is the default anyway.
     */
    private Reply addressSave(Call c, boolean change) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String name = c.str("receiverName");
        String phone = c.str("phone", "").replaceFirst("^66-", ""); // the app sends "66-" before the number typed
        String door = c.str("door");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error("102301", "Enter the receiver's name");
        }
        if (!phone.matches("0\\d{9}")) {
            return Reply.error("102302", "Enter a phone number of 10 digits starting with 0");
        }
        if (door == null || door.trim().isEmpty()) {
            return Reply.error("102303", "Enter the house number and street");
        }
        JSONObject prov = c.store.find("dictionaries", "dictId", c.str("provId"));
        JSONObject city = c.store.find("dictionaries", "dictId", c.str("cityId"));
        JSONObject district = c.store.find("dictionaries", "dictId", c.str("districtId"));
        if (prov == null || city == null || district == null
                || !prov.getString("dictId").equals(city.getString("parent"))
                || !city.getString("dictId").equals(district.getString("parent"))) {
            return Reply.error("102304", "Choose the province, district and sub-district");
        }
        JSONObject a;
        if (change) {
            a = null;
            for (JSONObject o : c.store.owned("addresses", me)) {
                if (o.getString("addressId").equals(c.str("addressId"))) {
                    a = o;
                }
            }
            if (a == null) {
                return Reply.error("102404", "No address " + c.str("addressId"));
            }
        } else {
            a = new JSONObject(true);
            a.put("addressId", c.store.nextId("AD"));
            a.put("customerId", me);
            c.store.list("addresses").add(a);
        }
        a.put("receiverName", name.trim());
        a.put("receiverPhone", phone);
        a.put("provinceId", prov.getString("dictId"));
        a.put("cityId", city.getString("dictId"));
        a.put("districtId", district.getString("dictId"));
        a.put("postCode", c.str("postNo"));
        a.put("detail", door.trim());
        a.put("label", c.str("label"));
        boolean first = c.store.owned("addresses", me).size() == 1;
        if ("y".equals(c.str("isDefault")) || first) {
            makeDefault(c, me, a.getString("addressId"));
        } else if (!"y".equals(a.getString("isDefault"))) {
            a.put("isDefault", "n");
        }
        return change ? Reply.ok() : Reply.ok().data(new JSONObject().fluentPut("addressId", a.getString("addressId")));
    }

    private static void makeDefault(Call c, String me, String addressId) {
        for (JSONObject o : c.store.owned("addresses", me)) {
            o.put("isDefault", o.getString("addressId").equals(addressId) ? "y" : "n");
        }
    }

    /** SP311: the address goes; when it was the default, the next one becomes it. */
    private Reply addressDelete(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String id = c.str("addressId");
        boolean wasDefault = !c.store.filter("addresses", o -> me.equals(o.getString("customerId"))
                && o.getString("addressId").equals(id) && "y".equals(o.getString("isDefault"))).isEmpty();
        if (!c.store.list("addresses").removeIf(o -> me.equals(((JSONObject) o).getString("customerId"))
                && ((JSONObject) o).getString("addressId").equals(id))) {
            return Reply.error("102404", "No address " + id);
        }
        List<JSONObject> left = c.store.owned("addresses", me);
        if (wasDefault && !left.isEmpty()) {
            makeDefault(c, me, left.get(0).getString("addressId"));
        }
        return Reply.ok();
    }

    /** SP312: the address becomes the user's only default. */
    private Reply addressDefault(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String id = c.str("addressId");
        if (c.store.filter("addresses", o -> me.equals(o.getString("customerId")) && o.getString("addressId").equals(id)).isEmpty()) {
            return Reply.error("102404", "No address " + id);
        }
        makeDefault(c, me, id);
        return Reply.ok();
    }

    // -------------------- flash sale --------------------

    /**
     * MMS808: the day's sessions of "flashSales" (each {groupId, marketCode, startHour, hours,
     * discount, products}), timed from today's date; the labels of the chosen session (one per
     * category of its products) and a page of its goods under the chosen label. The session is
     * the one named by groupId, else the running one, else the first; the label is the one named
     * by labelId, else the first; an itemId puts that item first.
     */
    private Reply flashSale(Call c) {
        Catalog cat = new Catalog(c.store);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        long now = System.currentTimeMillis();
        java.util.Calendar day = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Bangkok"));
        fmt.setTimeZone(day.getTimeZone());
        day.setTimeInMillis(now);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis();

        List<JSONObject> sales = c.store.filter("flashSales", o -> true);
        if (sales.isEmpty()) {
            return Reply.error("102404", "No flash sale");
        }
        String groupId = c.str("groupId");
        JSONObject chosen = null;
        JSONArray sessions = new JSONArray();
        for (JSONObject sale : sales) {
            long begin = midnight + sale.getIntValue("startHour") * 3600_000L;
            long end = begin + sale.getIntValue("hours") * 3600_000L;
            boolean running = now >= begin && now < end;
            if (now >= end) {
                continue;
            }
            JSONObject f = new JSONObject(true);
            f.put("groupId", sale.getString("groupId"));
            f.put("marketCode", sale.getString("marketCode"));
            f.put("fieldBegin", fmt.format(new Date(begin)));
            f.put("fieldEnd", fmt.format(new Date(end)));
            f.put("fieldStatus", running ? "1" : "2");
            f.put("systemNowTime", fmt.format(new Date(now)));
            sessions.add(f);
            if (sale.getString("groupId").equals(groupId) || (groupId == null && chosen == null && running)) {
                chosen = sale;
            }
        }
        if (groupId != null && chosen == null) {
            return Reply.error("102404", "No flash sale session " + groupId);
        }
        if (sessions.isEmpty()) {
            return Reply.ok().data(new JSONObject(true));
        }
        if (chosen == null) {
            String first = ((JSONObject) sessions.get(0)).getString("groupId");
            for (JSONObject sale : sales) {
                if (sale.getString("groupId").equals(first)) {
                    chosen = sale;
                }
            }
        }
        boolean running = false;
        for (Object o : sessions) {
            JSONObject f = (JSONObject) o;
            if (f.getString("groupId").equals(chosen.getString("groupId"))) {
                running = "1".equals(f.getString("fieldStatus"));
            }
        }

        // labels: the categories of the session's products, in their order
        List<JSONObject> products = new ArrayList<>();
        Set<String> categories = new LinkedHashSet<>();
        for (Object id : chosen.getJSONArray("products")) {
            JSONObject p = cat.product((String) id);
            if (p != null) {
                products.add(p);
                categories.add(p.getString("categoryId"));
            }
        }
        JSONArray labels = new JSONArray();
        for (String id : categories) {
            JSONObject category = cat.category(id);
            JSONObject l = new JSONObject(true);
            l.put("labelId", id);
            l.put("labelNameEn", category == null ? id : category.getString("categoryNameEn"));
            l.put("labelNameTh", category == null ? id : category.getString("categoryName"));
            l.put("labelType", "1");
            labels.add(l);
        }
        String labelId = c.str("labelId");
        if (labelId != null && !categories.contains(labelId)) {
            return Reply.error("102404", "No flash sale label " + labelId);
        }
        String label = labelId != null ? labelId : categories.isEmpty() ? null : categories.iterator().next();

        BigDecimal off = new BigDecimal(chosen.getString("discount"));
        String itemId = c.str("itemId");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : products) {
            if (label != null && !label.equals(p.getString("categoryId"))) {
                continue;
            }
            JSONObject sku = cat.firstSku(p);
            BigDecimal price = new BigDecimal(sku.getString("price"));
            BigDecimal sale = price.multiply(BigDecimal.ONE.subtract(off));
            int stock = cat.stock(p);
            int sold = p.getIntValue("sold");
            JSONObject i = new JSONObject(true);
            i.put("skuId", sku.getString("itemId"));
            i.put("spuId", p.getString("spuId"));
            i.put("groupId", chosen.getString("groupId"));
            i.put("marketCode", chosen.getString("marketCode"));
            i.put("itemName", c.text(p, "title"));
            i.put("itemMainPic", p.getString("image"));
            i.put("actSettingPrice", Catalog.money(sale));
            i.put("shopSellPrice", Catalog.money(price));
            i.put("shopMarketPrice", sku.getString("marketPrice"));
            i.put("priceOff", Catalog.offRate(Catalog.money(sale), sku.getString("marketPrice")));
            i.put("remnantStock", String.valueOf(stock));
            i.put("shopStock", String.valueOf(stock));
            i.put("soldProgress", sold + stock == 0 ? "0" : BigDecimal.valueOf(sold).divide(BigDecimal.valueOf(sold + stock), 2, java.math.RoundingMode.DOWN).toPlainString());
            i.put("itemBuyStatus", running ? "1" : "2");
            i.put("appointmentStatus", "0");
            if (sku.getString("itemId").equals(itemId) || p.getString("spuId").equals(itemId)) {
                items.add(0, i);
            } else {
                items.add(i);
            }
        }
        Reply r = Reply.ok();
        JSONObject data = new JSONObject(true);
        data.put("seckillFieldDatas", sessions);
        data.put("labelDatas", labels);
        data.put("seckillItemDatas", r.paged(items, c, 12));
        return r.data(data);
    }

    // -------------------- recharge centre, buy now, browse history --------------------

    /** SP299 RechargeListBean under "spuData": the recharge goods of queryType (1 phone, 2 games), or the one spuId; 10 a page; a game SKU's amount as its attribute. */
    private Reply rechargeSpus(Call c) {
        String spuId = c.str("spuId", "");
        List<JSONObject> spus = c.store.filter("rechargeSpus", s -> spuId.isEmpty()
                ? s.getIntValue("type") == c.integer("queryType", 1) : spuId.equals(s.getString("spuId")));
        Reply r = Reply.ok();
        JSONArray out = new JSONArray();
        for (JSONObject s : r.paged(spus, c, 10)) {
            JSONObject o = new JSONObject(true);
            o.put("itemId", s.getString("spuId"));
            o.put("itemName", c.text(s, "title"));
            o.put("itemTitle", c.text(s, "title"));
            o.put("imgUrl", s.getString("image"));
            o.put("flgIconShow", "n");
            JSONArray skus = new JSONArray();
            for (Object k : s.getJSONArray("skus")) {
                JSONObject sku = (JSONObject) k;
                skus.add(new JSONObject(true).fluentPut("itemId", sku.getString("itemId")).fluentPut("spuId", s.getString("spuId"))
                        .fluentPut("title", c.text(s, "title")).fluentPut("marketPrice", sku.getString("marketPrice"))
                        .fluentPut("skuPrice", sku.getString("price")).fluentPut("price", sku.getString("price"))
                        .fluentPut("installmentDef", "not_staging").fluentPut("bolUseCoupon", "n").fluentPut("codShopId", s.getString("shopId"))
                        .fluentPut("attrList", sku.getString("attr") == null ? null : List.of(new JSONObject().fluentPut("attrValue", sku.getString("attr")))));
            }
            o.put("skuData", skus);
            out.add(o);
        }
        return r.top("spuData", out);
    }

    /**
     * SP421 RechargeHistory at the top level: the user's limits (credited users the higher ones), whether
     * the user signed up in the last 7 days without credit, the phone numbers topped up before (the last one first) and the last game account.
     */
    private Reply rechargeInfo(Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return Reply.error("900001", "Please log in");
        }
        boolean credited = "2".equals(user.getString("authStatus"));
        JSONObject limits = c.store.obj("rechargeLimits").getJSONObject(credited ? "credited" : "other");
        String since = TreeHandlers.now().minusDays(7).format(TreeHandlers.DAY);
        JSONObject out = new JSONObject(true);
        out.put("phoneRechargeLimitAmt", limits.getString("phone"));
        out.put("gameRechargeLimitAmt", limits.getString("game"));
        out.put("rechargeLimitAmt", limits.getString("phone"));
        out.put("flgSevenDayRegisterUnCredit", !credited && user.getString("signupDate").compareTo(since) > 0 ? "y" : "n");
        List<JSONObject> accounts = c.store.owned("rechargeAccounts", user.getString("customerId"));
        java.util.Collections.reverse(accounts);
        JSONArray list = new JSONArray();
        for (JSONObject a : accounts) {
            if ("y".equals(a.getString("hidden"))) { // taken off the history (SP705)
                continue;
            }
            if (a.getIntValue("type") == 2) {
                out.putIfAbsent("gameAccountNo", a.getString("account"));
                continue;
            }
            list.add(new JSONObject(true).fluentPut("account", a.getString("account")).fluentPut("custId", a.getString("customerId"))
                    .fluentPut("skuId", a.getString("itemId")).fluentPut("spuId", a.getString("spuId")).fluentPut("spuName", a.getString("spuName")));
            out.putIfAbsent("accountNo", a.getString("account"));
            out.putIfAbsent("spuId", a.getString("spuId"));
        }
        out.put("accountList", list);
        return Reply.ok().topAll(out);
    }

    /**
     * SP202 ShopInfoBean: the shop of "itemId" (a product's SKU or spu, or the shop id the detail sends): merchantInfo,
     * its goods but the one asked about (dataList, at most 10, best sellers first) and how many it sells (itemTotal).
     */
    private Reply shopRecommend(Call c) {
        Catalog cat = new Catalog(c.store);
        String id = c.str("itemId", "");
        JSONObject asked = cat.productOf(id);
        String shopId = asked == null ? id : asked.getString("shopId");
        JSONObject shop = cat.shop(shopId);
        if (shop == null) {
            return Reply.error("102404", "No such shop");
        }
        List<JSONObject> goods = c.store.filter("products", p -> shopId.equals(p.getString("shopId")));
        goods.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("sold")));
        JSONArray list = new JSONArray();
        for (JSONObject p : goods) {
            if (p != asked && list.size() < 10) {
                list.add(cat.goods(p, c));
            }
        }
        JSONObject merchant = new JSONObject(true).fluentPut("shopId", shopId).fluentPut("codId", shopId)
                .fluentPut("shopName", shop.getString("shopName")).fluentPut("codMerchantName", shop.getString("shopName"))
                .fluentPut("codImgUrl", shop.getString("shopLogo")).fluentPut("codShopType", shop.getIntValue("typeStore"));
        return Reply.ok().data(new JSONObject(true).fluentPut("merchantInfo", merchant).fluentPut("dataList", list)
                .fluentPut("itemTotal", String.valueOf(goods.size())));
    }

    /**
     * SP360 CalculateBean: the instalments of "totalAmt" as the order's trial offers them (OrderHandlers' down
     * payment 30 %, terms and monthly fee; none when "isInterestFree" is "y"), one dataList row; no rows when the
     * user's credit does not cover the amount.
     */
    private Reply calculateCart(Call c) {
        BigDecimal due;
        try {
            due = new BigDecimal(c.str("totalAmt", "0"));
        } catch (NumberFormatException e) {
            return Reply.error("360001", "Bad amount");
        }
        JSONObject probe = new JSONObject();
        OrderHandlers.offerInstalments(c, due, probe, false);
        boolean free = "y".equals(c.str("isInterestFree"));
        JSONArray rows = new JSONArray();
        if ("1".equals(probe.getString("installmentFlag")) && due.signum() > 0) {
            BigDecimal rate = new BigDecimal("0.3");
            BigDecimal financed = due.subtract(due.multiply(rate)).setScale(2, java.math.RoundingMode.HALF_UP);
            JSONArray stages = new JSONArray();
            for (int t : OrderHandlers.TERMS) {
                BigDecimal fee = free ? BigDecimal.ZERO : financed.multiply(OrderHandlers.FEE_RATE).multiply(BigDecimal.valueOf(t)).setScale(2, java.math.RoundingMode.HALF_UP);
                stages.add(new JSONObject(true).fluentPut("installmentId", "INS" + t).fluentPut("installmentTerm", t)
                        .fluentPut("installmentPrinc", Catalog.money(financed)).fluentPut("installmentFee", OrderHandlers.FEE_RATE.movePointRight(2).toPlainString())
                        .fluentPut("totalFee", Catalog.money(fee)).fluentPut("totalInstallmentAmt", Catalog.money(financed.add(fee)))
                        .fluentPut("installmentAmt", Catalog.money(financed.add(fee).divide(BigDecimal.valueOf(t), 2, java.math.RoundingMode.HALF_UP)))
                        .fluentPut("flgFree", free ? "y" : "n").fluentPut("flgOptimal", t == OrderHandlers.TERMS[OrderHandlers.TERMS.length - 1] ? "y" : "n"));
            }
            rows.add(new JSONObject(true).fluentPut("downPayment", rate.toPlainString()).fluentPut("downPaymentAmt", Catalog.money(due.multiply(rate)))
                    .fluentPut("stageList", stages));
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("dataList", rows).fluentPut("isInterestFree", free ? "Y" : "N"));
    }

    /**
     * SP723 GoodsServiceBean list: the service types of "goodsServices" offered for the category of the product of
     * codItemSkuId (or codItemSpuId), each item priced, tied to that product and named by its own id (codItemSkuId,
     * the servicesId a cart line keeps).
     */
    private Reply goodsServices(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.has("codItemSkuId") ? c.str("codItemSkuId") : c.str("codItemSpuId"));
        JSONArray out = new JSONArray();
        if (p == null) {
            return Reply.ok().dataList(out);
        }
        for (JSONObject t : c.store.filter("goodsServices", t -> t.getJSONArray("categoryIds").contains(p.getString("categoryId")))) {
            JSONArray items = new JSONArray();
            for (Object o : t.getJSONArray("services")) {
                JSONObject sv = (JSONObject) o;
                items.add(new JSONObject(true).fluentPut("codServicesId", sv.getString("servicesId")).fluentPut("codItemSpuId", p.getString("spuId"))
                        .fluentPut("codItemSkuId", sv.getString("servicesId")).fluentPut("itemTitle", c.text(sv, "title")).fluentPut("amtPrice", sv.getString("price")));
            }
            out.add(new JSONObject(true).fluentPut("servicesTypeId", t.getString("servicesTypeId")).fluentPut("servicesTypeName", c.text(t, "name"))
                    .fluentPut("servicesTypeNameEn", t.getString("name")).fluentPut("servicesTypeNameCh", t.getString("name")).fluentPut("servicesList", items));
        }
        return Reply.ok().dataList(out);
    }

    /**
     * MMS243 RechargeCouponListBean list under "cardData": the store's vouchers for every shop (no shopId) still
     * left, each with how much of it is taken (receiveRate) and whether the user holds it (bolReceive).
     */
    private Reply rechargeCoupons(Call c) {
        String me = c.customerId();
        String now = TreeHandlers.now().format(TreeHandlers.TS);
        JSONArray cards = new JSONArray();
        for (JSONObject v : c.store.filter("vouchers", v -> v.getString("shopId") == null && v.getIntValue("left") > 0 && !"shipping".equals(v.getString("type")))) {
            boolean held = me != null && !c.store.filter("vouchersOwned", o -> me.equals(o.getString("customerId")) && v.getString("couponId").equals(o.getString("couponId"))).isEmpty();
            int total = Math.max(1, v.getIntValue("total"));
            cards.add(new JSONObject(true).fluentPut("couponId", v.getString("couponId")).fluentPut("cardId", v.getString("couponId"))
                    .fluentPut("cardType", v.getString("amount") != null ? "CASH" : "DISCOUNT")
                    .fluentPut("txtCardTitleTh", v.getString("name")).fluentPut("txtCardTitleEn", v.getString("nameEn"))
                    .fluentPut("leastCost", v.getString("minSpend")).fluentPut("amtBenefit", v.getString("amount") != null ? v.getString("amount") : v.getString("percent"))
                    .fluentPut("receiveRate", (total - v.getIntValue("left")) / (float) total).fluentPut("bolReceive", held ? "y" : "n")
                    .fluentPut("systemNowTime", now).fluentPut("expireBegin", v.getString("validFrom")).fluentPut("expireEnd", v.getString("validTo")));
        }
        return Reply.ok().top("cardData", cards);
    }

    /**
     * MMS680 RechargeRankListBean: the recharge feedback of "marketCode" (rechargeRanks): its grades, each achieved
     * when the user's top-ups this month (the SKU prices of his rechargeAccounts, as SP326 keeps them) reach its
     * gradeScore; cardList the achieved awards. marketStatus "0" for no such campaign.
     */
    private Reply rechargeRank(Call c) {
        JSONObject market = c.store.find("rechargeRanks", "marketCode", c.str("marketCode"));
        String now = TreeHandlers.now().format(TreeHandlers.TS);
        JSONObject data = new JSONObject(true).fluentPut("nowTime", now).fluentPut("marketStatus", market == null ? "0" : "1");
        if (market == null) {
            return Reply.ok().data(data);
        }
        BigDecimal topped = BigDecimal.ZERO;
        String month = now.substring(0, 7);
        for (JSONObject a : c.customerId() == null ? new ArrayList<JSONObject>() : c.store.owned("rechargeAccounts", c.customerId())) {
            if (a.getString("date") != null && !a.getString("date").startsWith(month)) {
                continue;
            }
            for (JSONObject s : c.store.filter("rechargeSpus", s -> s.getString("spuId").equals(a.getString("spuId")))) {
                for (Object k : s.getJSONArray("skus")) {
                    if (((JSONObject) k).getString("itemId").equals(a.getString("itemId"))) {
                        topped = topped.add(new BigDecimal(((JSONObject) k).getString("price")));
                    }
                }
            }
        }
        JSONArray grades = new JSONArray();
        JSONArray cards = new JSONArray();
        JSONArray seeded = market.getJSONArray("grades");
        for (int i = 0; i < seeded.size(); i++) {
            JSONObject g = seeded.getJSONObject(i);
            boolean reached = topped.compareTo(new BigDecimal(g.getString("gradeScore"))) >= 0;
            grades.add(new JSONObject(true).fluentPut("gradeId", g.getString("gradeId")).fluentPut("gradeScore", g.getString("gradeScore"))
                    .fluentPut("gradeSeq", i + 1).fluentPut("gradeAward", g.getString("gradeAward")).fluentPut("isAchieve", reached ? "y" : "n")
                    .fluentPut("marketCode", market.getString("marketCode")));
            if (reached) {
                cards.add(new JSONObject(true).fluentPut("cardType", "CASH").fluentPut("amtBenefit", g.getString("gradeAward"))
                        .fluentPut("leastCost", "0.00").fluentPut("cardTitleEn", g.getString("gradeAward") + " off").fluentPut("cardTitleTh", g.getString("gradeAward")));
            }
        }
        return Reply.ok().data(data.fluentPut("threshold", market.getString("threshold")).fluentPut("dataList", grades).fluentPut("cardList", cards));
    }

    /**
     * SP326 NewCartsBean: one line of itemId x quantity (a product's SKU, a combo of itemType "4", or a recharge SKU
     * topping up accountNo, which the user's accounts then keep), priced, with the instalments offered.
     */
    private Reply buyNow(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        Catalog cat = new Catalog(c.store);
        String itemId = c.str("itemId");
        JSONObject suit = "4".equals(c.str("itemType")) ? suitSku(c, itemId) : null;
        JSONObject p = cat.productOf(suit == null ? itemId : suit.getString("firstItemId"));
        JSONObject sku = suit == null ? cat.sku(itemId) : suit;
        String account = c.str("accountNo", "");
        if (p == null || sku == null) {
            for (JSONObject s : c.store.list("rechargeSpus").toJavaList(JSONObject.class)) {
                for (Object k : s.getJSONArray("skus")) {
                    if (((JSONObject) k).getString("itemId").equals(itemId)) {
                        p = s;
                        sku = (JSONObject) k;
                    }
                }
            }
            if (sku == null || account.isEmpty()) {
                return Reply.error("102404", "No item " + itemId);
            }
            JSONObject spu = p;
            c.store.list("rechargeAccounts").removeIf(a -> me.equals(((JSONObject) a).getString("customerId")) && account.equals(((JSONObject) a).getString("account")));
            c.store.list("rechargeAccounts").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("account", account)
                    .fluentPut("spuId", spu.getString("spuId")).fluentPut("spuName", spu.getString("title")).fluentPut("itemId", itemId).fluentPut("type", spu.getIntValue("type")).fluentPut("date", TreeHandlers.now().toLocalDate().toString()));
        }
        int qty = Math.max(1, c.integer("quantity", 1));
        BigDecimal price = new BigDecimal(sku.getString("price"));
        BigDecimal total = price.multiply(BigDecimal.valueOf(qty));
        JSONObject item = new JSONObject(true);
        item.put("cartId", itemId);
        item.put("itemId", itemId);
        item.put("itemName", c.text(p, "title"));
        item.put("itemTitle", c.text(p, "title"));
        item.put("itemType", c.str("itemType", "1"));
        item.put("quantity", qty);
        item.put("urlMobile", p.getString("image"));
        item.put("salePrice", Catalog.money(price));
        item.put("marketPrice", sku.getString("marketPrice"));
        item.put("specification", account.isEmpty() ? attrs(sku) : account);
        item.put("isSelected", "y");
        item.put("isEnough", 1);
        suitLine(item, suit);
        JSONObject s = cat.shop(p.getString("shopId"));
        JSONObject shop = new JSONObject(true);
        shop.put("merchantNo", p.getString("shopId"));
        shop.put("merchantName", s == null ? p.getString("shopId") : s.getString("shopName"));
        shop.put("itemList", new JSONArray().fluentAdd(item));
        OrderHandlers.shopAmounts(shop);
        JSONObject data = new JSONObject(true);
        data.put("cartList", new JSONArray().fluentAdd(shop));
        data.put("productTotalAmount", Catalog.money(total));
        data.put("discountTotalAmount", Catalog.money(BigDecimal.ZERO));
        data.put("expressAmount", Catalog.money(BigDecimal.ZERO));
        data.put("orderTotalAmount", Catalog.money(total));
        // a pre-sale product ("deposit": amount a piece, finalStart, finalEnd of the window for the rest) is
        // bought as a deposit order (marketOrderType 14), its deposit and rest as a pre-sale order's
        if (suit == null && p.getJSONObject("deposit") != null) {
            data.put("marketOrderType", "14");
            data.put("depositInfo", OrderHandlers.depositInfo(new JSONObject(true).fluentPut("deposit", p.getJSONObject("deposit"))
                    .fluentPut("orderItems", new JSONArray().fluentAdd(item)), total, false));
        }
        OrderHandlers.offerInstalments(c, total, data, false);
        return Reply.ok().data(data);
    }

    /** The logged-in user viewed a product's SKU (an item's details asked for): its footmark, the latest first. */
    // -------------------- the search page --------------------

    private static boolean titled(JSONObject p, String words) {
        return (p.getString("title") + " " + p.getString("titleTh")).toLowerCase(Locale.ROOT).contains(words.toLowerCase(Locale.ROOT).trim());
    }

    /** SP907 HotSearchBean list: the store's hot searches, those matching most products first, each with how many. */
    private Reply hotWords(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : c.store.filter("hotSearch", o -> true)) {
            int n = c.store.filter("products", p -> titled(p, h.getString("searchTitle")) || titled(p, c.text(h, "searchTitle"))).size();
            out.add(new JSONObject(true).fluentPut("codHotWordId", h.getString("searchId")).fluentPut("codKeywordId", h.getString("searchId"))
                    .fluentPut("codHotWordTitle", c.text(h, "searchTitle")).fluentPut("txtSearchTitle", c.text(h, "searchTitle"))
                    .fluentPut("codSearchNum", String.valueOf(n)).fluentPut("codSearchTotalNum", String.valueOf(n)));
        }
        out.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("codSearchNum")).reversed());
        return Reply.ok().dataList(out);
    }

    /** SP2104 SearchListBean under "dataList": the titles of the products holding the words (typData 1), best sellers first. */
    private Reply autofill(Call c) {
        String words = c.str("itemTitle", "");
        List<JSONObject> products = new Catalog(c.store).products(null);
        products.removeIf(p -> words.trim().isEmpty() || !titled(p, words));
        sort(products, "sold");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products.subList(0, Math.min(10, products.size()))) {
            out.add(new JSONObject(true).fluentPut("typData", "1").fluentPut("valueId", p.getString("spuId")).fluentPut("searchTitle", c.text(p, "title")));
        }
        return Reply.ok().top("dataList", out);
    }

    /** SP773 ProductRankBean: the best sellers (three) of the category of the search's best-selling match, with their sales and reviews. */
    private Reply searchRank(Call c) {
        Catalog cat = new Catalog(c.store);
        List<JSONObject> matches = cat.products(null);
        matches.removeIf(p -> !titled(p, c.str("itemTitle", "")));
        if (matches.isEmpty()) {
            return Reply.ok();
        }
        sort(matches, "sold");
        JSONObject k = cat.category(matches.get(0).getString("categoryId"));
        List<JSONObject> best = cat.products(k.getString("codCategoryId"));
        sort(best, "sold");
        JSONArray items = new JSONArray();
        for (JSONObject p : best.subList(0, Math.min(3, best.size()))) {
            JSONObject sku = cat.firstSku(p);
            items.add(new JSONObject(true).fluentPut("itemId", sku.getString("itemId")).fluentPut("title", c.text(p, "title"))
                    .fluentPut("price", sku.getString("price")).fluentPut("mobileImgUrl", p.getString("image"))
                    .fluentPut("dataObject", new JSONObject(true).fluentPut("salesTotal", p.getString("sold")).fluentPut("commentTotal", String.valueOf(productComments(c, p).size()))));
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("type", "1").fluentPut("categoryName", k.getString("categoryName"))
                .fluentPut("categoryNameEn", k.getString("categoryNameEn")).fluentPut("num", String.valueOf(items.size()))
                .fluentPut("gotoUrl", c.store.base() + "m/category/leaderboard/index?categoryId=" + k.getString("codCategoryId")).fluentPut("itemList", items));
    }

    /** SP704 OnlineServiceOrderBean list: the user's latest orders (ten), each by its first line's goods and store. */
    private Reply recentOrders(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        Catalog cat = new Catalog(c.store);
        List<JSONObject> orders = c.store.owned("orders", me.getString("customerId"));
        orders.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("orderSubmitTime")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.subList(0, Math.min(10, orders.size()))) {
            JSONArray lines = o.getJSONArray("orderItems");
            JSONObject line = lines == null || lines.isEmpty() ? new JSONObject() : lines.getJSONObject(0);
            JSONObject p = cat.productOf(line.getString("itemId"));
            JSONObject shop = p == null ? null : cat.shop(p.getString("shopId"));
            out.add(new JSONObject(true).fluentPut("orderId", o.getString("orderId")).fluentPut("orderTitle", line.getString("title"))
                    .fluentPut("orderImg", line.getString("urlMobile")).fluentPut("orderStatus", o.getIntValue("orderStatus"))
                    .fluentPut("customerType", 1).fluentPut("customerName", me.getString("customerNickname"))
                    .fluentPut("shopId", shop == null ? null : shop.getString("shopId")).fluentPut("merchantName", shop == null ? null : shop.getString("shopName"))
                    .fluentPut("merchantLogo", shop == null ? null : shop.getString("shopLogo")));
        }
        return Reply.ok().dataList(out);
    }

    // -------------------- a store's categories --------------------

    /**
     * SP881 ShopCategoriesBean: the categories a store (shopId) sells in, platform categories (typeCategory 1): each
     * top category with its sub-categories holding the store's products.
     */
    private Reply shopCategories(Call c) {
        Catalog cat = new Catalog(c.store);
        String shopId = c.str("shopId");
        if (cat.shop(shopId) == null) {
            return Reply.error("109008", "No shop " + shopId);
        }
        JSONObject tops = new JSONObject(true);
        for (JSONObject p : cat.products(null)) {
            JSONObject leaf = shopId.equals(p.getString("shopId")) ? cat.category(p.getString("categoryId")) : null;
            if (leaf == null) {
                continue;
            }
            JSONObject top = leaf.getString("parentId") == null ? leaf : cat.category(leaf.getString("parentId"));
            JSONObject row = tops.getJSONObject(top.getString("codCategoryId"));
            if (row == null) {
                row = shopCategory(top).fluentPut("childList", new JSONArray());
                tops.put(top.getString("codCategoryId"), row);
            }
            JSONArray children = row.getJSONArray("childList");
            if (leaf != top && children.stream().noneMatch(k -> leaf.getString("codCategoryId").equals(((JSONObject) k).getString("shopCategoryId")))) {
                children.add(shopCategory(leaf));
            }
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("typeCategory", "1").fluentPut("dataList", new ArrayList<>(tops.values())));
    }

    private static JSONObject shopCategory(JSONObject k) {
        return new JSONObject(true).fluentPut("shopCategoryId", k.getString("codCategoryId")).fluentPut("shopCategoryEnName", k.getString("categoryNameEn"))
                .fluentPut("shopCategoryLocalName", k.getString("categoryName")).fluentPut("categoryIcon", k.getString("codIcon")).fluentPut("treeParent", k.getString("parentId"));
    }

    // -------------------- combos --------------------

    /**
     * SP411 ShopDiscountBean list: the combos ("suits": name, itemIds, discount) holding a SKU of the product of itemId;
     * each with its items (name, picture, price, attributes), their total, the combo's price (the total less the
     * discount share) and the saving.
     */
    private Reply suits(Call c) {
        Catalog cat = new Catalog(c.store);
        JSONObject p = cat.productOf(c.str("itemId"));
        if (p == null) {
            return Reply.error("102404", "No item " + c.str("itemId"));
        }
        Set<String> mine = new LinkedHashSet<>();
        cat.skus(p).forEach(k -> mine.add(((JSONObject) k).getString("itemId")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject suit : c.store.filter("suits", o -> o.getJSONArray("itemIds").stream().anyMatch(i -> mine.contains(String.valueOf(i))))) {
            BigDecimal total = BigDecimal.ZERO;
            JSONArray items = new JSONArray();
            for (Object i : suit.getJSONArray("itemIds")) {
                JSONObject sku = cat.sku(String.valueOf(i));
                JSONObject product = cat.productOf(String.valueOf(i));
                total = total.add(new BigDecimal(sku.getString("price")));
                JSONArray attrs = new JSONArray();
                JSONObject a = sku.getJSONObject("attrs") == null ? new JSONObject() : sku.getJSONObject("attrs");
                a.forEach((k, v) -> attrs.add(new JSONObject(true).fluentPut("itemId", i).fluentPut("nameEn", k).fluentPut("nameLocal", k).fluentPut("attrValue", v)));
                items.add(new JSONObject(true).fluentPut("itemId", i).fluentPut("itemName", c.text(product, "title")).fluentPut("imgUrl", product.getString("image"))
                        .fluentPut("itemPrice", sku.getString("price")).fluentPut("flgType", mine.contains(String.valueOf(i)) ? "1" : "2").fluentPut("attrList", attrs));
            }
            BigDecimal saving = total.multiply(new BigDecimal(suit.getString("discount"))).setScale(2, java.math.RoundingMode.HALF_UP);
            out.add(new JSONObject(true).fluentPut("suitId", suit.getString("suitId")).fluentPut("suitName", c.text(suit, "name"))
                    .fluentPut("suitItemList", items).fluentPut("suitTotalAmt", Catalog.money(total)).fluentPut("suitPaymentAmt", Catalog.money(total.subtract(saving)))
                    .fluentPut("suitDiscountAmt", Catalog.money(saving)).fluentPut("itemOffRate", Catalog.offRate(Catalog.money(total.subtract(saving)), Catalog.money(total))));
        }
        return Reply.ok().dataList(out);
    }

    /**
     * A combo (store "suits") as a SKU of its own (SP326 and the order's lines): price its items' prices less its discount (as
     * SP411 gives it), marketPrice their sum, stock the least of theirs, firstItemId (its shop's), and its items as a cart
     * line's subsidiaryItemList; null for no such combo.
     */
    static JSONObject suitSku(Call c, String suitId) {
        JSONObject suit = c.store.find("suits", "suitId", suitId);
        if (suit == null) {
            return null;
        }
        Catalog cat = new Catalog(c.store);
        BigDecimal total = BigDecimal.ZERO;
        int stock = Integer.MAX_VALUE;
        JSONArray subs = new JSONArray();
        for (Object i : suit.getJSONArray("itemIds")) {
            JSONObject sku = cat.sku(String.valueOf(i));
            JSONObject product = cat.productOf(String.valueOf(i));
            total = total.add(new BigDecimal(sku.getString("price")));
            stock = Math.min(stock, sku.getIntValue("stock"));
            subs.add(new JSONObject(true).fluentPut("itemId", i).fluentPut("spuId", product.getString("spuId")).fluentPut("itemName", c.text(product, "title"))
                    .fluentPut("itemTitle", c.text(product, "title")).fluentPut("quantity", 1).fluentPut("price", sku.getString("price"))
                    .fluentPut("urlMobile", product.getString("image")).fluentPut("isEnough", 1));
        }
        BigDecimal saving = total.multiply(new BigDecimal(suit.getString("discount"))).setScale(2, java.math.RoundingMode.HALF_UP);
        return new JSONObject(true).fluentPut("itemId", suitId).fluentPut("suitName", c.text(suit, "name")).fluentPut("price", Catalog.money(total.subtract(saving)))
                .fluentPut("marketPrice", Catalog.money(total)).fluentPut("stock", stock).fluentPut("firstItemId", subs.getJSONObject(0).getString("itemId"))
                .fluentPut("subsidiaryItemList", subs);
    }

    /** A cart or order line of a combo ([suit] from suitSku; none: the line stays as it is): itemType "4", its name and its items. */
    static void suitLine(JSONObject item, JSONObject suit) {
        if (suit != null) {
            item.fluentPut("itemType", "4").fluentPut("suitId", suit.getString("itemId")).fluentPut("suitName", suit.getString("suitName"))
                    .fluentPut("itemName", suit.getString("suitName")).fluentPut("itemTitle", suit.getString("suitName"))
                    .fluentPut("suitPaymentAmt", suit.getString("price")).fluentPut("subsidiaryItemList", suit.getJSONArray("subsidiaryItemList"));
        }
    }

    // -------------------- hot goods and rankings --------------------

    private static String categoryName(Call c, JSONObject k) {
        return "th".equals(c.lang()) ? k.getString("categoryName") : k.getString("categoryNameEn");
    }

    /**
     * RankingContentBean / HotGoodsRankingBean: one ranking a leaf category with products (of categoryId's tree, all
     * without one), those selling most first, page pageNum of size; each with the pictures of its three best sellers,
     * its biggest discount, its sales (interest) and its reviews' score; hasNext set in more when given.
     */
    static List<JSONObject> rankings(Call c, String categoryId, int pageNum, int pageSize, JSONObject more) {
        Catalog cat = new Catalog(c.store);
        List<JSONObject> all = new ArrayList<>();
        for (String id : categoryId == null ? c.store.filter("categories", o -> true).stream().map(o -> o.getString("codCategoryId")).collect(java.util.stream.Collectors.toList())
                : cat.categoryTree(categoryId)) {
            List<JSONObject> products = cat.products(id);
            if (products.isEmpty() || !c.store.filter("categories", o -> id.equals(o.getString("parentId"))).isEmpty()) {
                continue;
            }
            sort(products, "sold");
            int sold = 0;
            String off = null;
            JSONArray imgs = new JSONArray();
            double score = 0;
            int reviews = 0;
            for (JSONObject p : products) {
                sold += p.getIntValue("sold");
                JSONObject sku = cat.firstSku(p);
                String rate = Catalog.offRate(sku.getString("price"), sku.getString("marketPrice"));
                if (rate != null && (off == null || Integer.parseInt(rate.replace("%", "")) > Integer.parseInt(off.replace("%", "")))) {
                    off = rate;
                }
                if (imgs.size() < 3) {
                    imgs.add(new JSONObject(true).fluentPut("itemId", sku.getString("itemId")).fluentPut("imgUrl", p.getString("image")));
                }
                for (JSONObject r : productComments(c, p)) {
                    score += r.getIntValue("itemScore");
                    reviews++;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("rankingId", "RK" + id);
            o.put("type", 1);
            o.put("categoryIdIII", id);
            o.put("classNameLocal", categoryName(c, cat.category(id)));
            o.put("discount", off);
            o.put("interest", sold);
            o.put("commentScore", reviews == 0 ? null : String.format(Locale.ROOT, "%.1f", score / reviews));
            o.put("imgs", imgs);
            all.add(o);
        }
        all.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("interest")).reversed());
        int from = Math.max(0, (pageNum - 1) * pageSize);
        if (more != null) {
            more.put("hasNext", from + pageSize < all.size() ? 1 : 0);
        }
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** SP916 RankingDetailBean at the top level: the rankings of categoryId (all without one), a page; finallySign the page sent. */
    private Reply categoryRankings(Call c) {
        JSONObject out = new JSONObject(true);
        int page = c.integer("pageNum", 1);
        out.put("list", rankings(c, c.str("categoryId"), page, c.integer("pageSize", 10), out));
        out.put("finallySign", page);
        return Reply.ok().topAll(out);
    }

    /** CMS401 HotGoodsBannerBean list: the hot goods page's banners ("hotGoodsBanners"), only the pop-out ones with onlySelectPopout "y". */
    private Reply hotGoodsBanners(Call c) {
        boolean popout = "y".equals(c.str("onlySelectPopout"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : c.store.filter("hotGoodsBanners", o -> !popout || "y".equals(o.getString("popout")))) {
            out.add(new JSONObject(true).fluentPut("bannerId", b.getString("bannerId")).fluentPut("imgPath", b.getString("image"))
                    .fluentPut("linkUrl", b.getString("link")).fluentPut("bannerType", 1).fluentPut("bolStatus", "y"));
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(out, c, 10));
    }

    /** HotGoodsDetailBean of each product of a hot goods tab (a top category), best sellers first: reason its subtitle, labels its brand and shop, kept by how many. */
    private static List<JSONObject> hotGoods(Call c, String rankingId) {
        Catalog cat = new Catalog(c.store);
        List<JSONObject> products = cat.products(rankingId);
        sort(products, "sold");
        String me = c.customerId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products) {
            String sku = cat.firstSku(p).getString("itemId");
            JSONObject brand = c.store.find("brands", "brandNo", p.getString("brandId"));
            JSONObject shop = cat.shop(p.getString("shopId"));
            JSONArray labels = new JSONArray();
            if (brand != null) {
                labels.add("th".equals(c.lang()) ? brand.getString("nameLocal") : brand.getString("nameEn"));
            }
            if (shop != null) {
                labels.add(shop.getString("shopName"));
            }
            List<JSONObject> keeps = c.store.filter("favoriteItems", f -> sku.equals(f.getString("itemId")));
            out.add(new JSONObject(true).fluentPut("rankingId", rankingId).fluentPut("skuId", sku).fluentPut("spuId", p.getString("spuId"))
                    .fluentPut("spuName", c.text(p, "title")).fluentPut("reason", c.text(p, "titleSub")).fluentPut("imageUrl", p.getString("image"))
                    .fluentPut("imageUrls", List.of(p.getString("image"))).fluentPut("labels", labels).fluentPut("keepNum", keeps.size())
                    .fluentPut("whetherKeep", keeps.stream().anyMatch(f -> f.getString("customerId").equals(me)) ? "y" : "n"));
        }
        return out;
    }

    /** CMS404 HotGoodsDetailBean: the goods skuId of the tab rankingId, its dataList the tab's other goods. */
    private Reply hotGoodsDetail(Call c) {
        List<JSONObject> goods = hotGoods(c, c.str("rankingId"));
        JSONObject one = goods.stream().filter(g -> g.getString("skuId").equals(c.str("skuId"))).findFirst().orElse(null);
        if (one == null) {
            return Reply.error("102404", "No goods " + c.str("skuId"));
        }
        goods.remove(one);
        return Reply.ok().data(one.fluentPut("dataList", goods));
    }

    // -------------------- reviews --------------------

    /** The reviews ("itemComments", as SP152 keeps them) of the product of itemId, any of its SKUs. */
    private static List<JSONObject> productComments(Call c, JSONObject p) {
        Set<String> ids = new LinkedHashSet<>();
        for (Object s : new Catalog(c.store).skus(p)) {
            ids.add(((JSONObject) s).getString("itemId"));
        }
        return c.store.filter("itemComments", r -> ids.contains(r.getString("itemId")));
    }

    /**
     * A date as kept ("yyyy-MM-dd HH:mm:ss") in the form the comment centre reads the user's own reviews with
     * (CommentCenterContentAdapter: DateUtil.dayTimeSecondFormat, "dd-MM-yyyy HH:mm:ss"); a product's reviews keep it as kept.
     */
    private static String dayFirst(String kept) {
        return kept == null || kept.length() < 10 ? kept : kept.substring(8, 10) + "-" + kept.substring(5, 7) + "-" + kept.substring(0, 4) + kept.substring(10);
    }

    private static boolean hasPicture(JSONObject r) {
        return r.getString("image1") != null || r.getString("videoUrl") != null;
    }

    private static boolean hasText(JSONObject r) {
        return r.getString("content") != null && !r.getString("content").trim().isEmpty();
    }

    /**
     * SP146 CommentListBean at the top level: the reviews of the product of itemId or, without one (custId),
     * the user's own; commentId one review, labelId those with the label, queryType 8 with pictures, 1 good
     * (4 to 5 stars), 2 middling (3), 16 followed up; bolContent "y" those with text, "n" those without
     * (defaultTotal counts them); orderRule commentDate newest first, else most liked first. The totals are
     * of all the reviews asked for; bolReport tells whether the user reported one ("commentReports"), bolLike whether
     * he likes it ("commentLikes", SP483).
     */
    private Reply comments(Call c) {
        Catalog cat = new Catalog(c.store);
        String me = c.customerId();
        List<JSONObject> all;
        if (c.has("itemId")) {
            JSONObject p = cat.productOf(c.str("itemId"));
            if (p == null) {
                return Reply.error("102404", "No item " + c.str("itemId"));
            }
            all = productComments(c, p);
        } else if (me == null) {
            return Reply.error("900001", "Please log in");
        } else {
            all = c.store.owned("itemComments", me);
        }
        int type = c.integer("queryType", 0);
        String label = c.str("labelId");
        String content = c.str("bolContent");
        List<JSONObject> shown = new ArrayList<>();
        int pictures = 0, good = 0, middling = 0, bad = 0, followed = 0, plain = 0;
        for (JSONObject r : all) {
            int score = r.getIntValue("itemScore");
            JSONArray more = r.getJSONArray("additions");
            boolean followedUp = more != null && !more.isEmpty();
            pictures += hasPicture(r) ? 1 : 0;
            good += score >= 4 ? 1 : 0;
            middling += score == 3 ? 1 : 0;
            bad += score <= 2 ? 1 : 0;
            followed += followedUp ? 1 : 0;
            plain += hasText(r) ? 0 : 1;
            JSONArray labels = r.getJSONArray("labels");
            if ((c.str("commentId") == null || c.str("commentId").equals(r.getString("commentId")))
                    && (label == null || (labels != null && labels.contains(label)))
                    && (type != 8 || hasPicture(r)) && (type != 1 || score >= 4) && (type != 2 || score == 3) && (type != 16 || followedUp)
                    && (content == null || ("y".equals(content) == hasText(r)))) {
                shown.add(r);
            }
        }
        if ("commentDate".equals(c.str("orderRule"))) {
            shown.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString("commentDate"))).reversed());
        } else {
            shown.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("likes")).reversed());
        }
        Reply reply = Reply.ok();
        JSONArray list = new JSONArray();
        for (JSONObject r : reply.paged(shown, c, 10)) {
            JSONObject p = cat.productOf(r.getString("itemId"));
            JSONObject sku = cat.sku(r.getString("itemId"));
            JSONObject user = c.store.user(r.getString("customerId"));
            String name = user == null ? "" : user.getString("customerNickname");
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"commentId", "itemId", "commentDate", "content", "itemScore", "replyContent",
                    "image1", "image2", "image3", "image4", "image5", "image6", "videoUrl", "videoCoverUrl", "videoPlayTime"}) {
                o.put(k, r.getString(k));
            }
            o.put("createDate", r.getString("commentDate"));
            if (!c.has("itemId")) {
                o.put("commentDate", dayFirst(r.getString("commentDate")));
            }
            JSONArray media = new JSONArray();
            for (String k : new String[]{"videoUrl", "image1", "image2", "image3", "image4", "image5", "image6"}) {
                if (r.getString(k) != null) {
                    media.add(r.getString(k));
                }
            }
            o.put("imgList", media);
            o.put("userId", r.getString("customerId"));
            o.put("userName", "y".equals(r.getString("bolAnonymous")) && !name.isEmpty() ? name.charAt(0) + "***" : name);
            o.put("userImg", user == null ? null : user.getString("headerURL"));
            o.put("itemTitle", p == null ? null : c.text(p, "title"));
            o.put("imageUrl", p == null ? null : p.getString("image"));
            o.put("likeNum", String.valueOf(r.getIntValue("likes")));
            o.put("bolLike", me != null && !c.store.filter("commentLikes", x -> me.equals(x.getString("customerId"))
                    && r.getString("commentId").equals(x.getString("commentId"))).isEmpty() ? "y" : "n");
            o.put("bolReport", me != null && !c.store.filter("commentReports", x -> me.equals(x.getString("customerId"))
                    && r.getString("commentId").equals(x.getString("commentId"))).isEmpty() ? "y" : "n");
            JSONArray attrs = new JSONArray();
            JSONObject a = sku == null ? null : sku.getJSONObject("attrs");
            for (String k : a == null ? new LinkedHashSet<String>() : a.keySet()) {
                attrs.add(new JSONObject(true).fluentPut("itemId", r.getString("itemId")).fluentPut("nameLocal", k).fluentPut("nameEn", k).fluentPut("attrValue", a.getString(k)));
            }
            o.put("attrList", attrs);
            if (r.getJSONArray("additions") != null) {
                JSONArray more = new JSONArray();
                for (Object x : r.getJSONArray("additions")) {
                    JSONObject add = ((JSONObject) x).clone();
                    if (!c.has("itemId")) {
                        add.put("commentDate", dayFirst(add.getString("commentDate")));
                    }
                    more.add(add);
                }
                o.put("dataList", more);
            }
            // the user's own: a follow-up while it has none (SP152), a change once (SP175)
            o.put("bolFollowUpComment", r.getJSONArray("additions") == null || r.getJSONArray("additions").isEmpty() ? "y" : "n");
            o.put("isModify", r.getString("modifyDate") == null ? null : "y");
            list.add(o);
        }
        int total = all.size();
        return reply.top("dataList", list).top("commentTotal", String.valueOf(total)).top("pictureTotal", String.valueOf(pictures))
                .top("positiveTotal", String.valueOf(good)).top("averageTotal", String.valueOf(middling)).top("negativeToal", String.valueOf(bad))
                .top("additionTotal", String.valueOf(followed)).top("defaultTotal", String.valueOf(plain))
                .top("positiveRatio", total == 0 ? null : good * 100 / total + "%");
    }

    /** SP1090 CommentLabelBean under "labelList": the labels ("commentLabels") of the reviews of the product of spuId (or a SKU's itemId), how many have each. */
    private Reply commentLabels(Call c) {
        JSONObject p = new Catalog(c.store).productOf(c.str("spuId"));
        if (p == null) {
            return Reply.error("102404", "No item " + c.str("spuId"));
        }
        List<JSONObject> reviews = productComments(c, p);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : c.store.filter("commentLabels", o -> true)) {
            int n = 0;
            for (JSONObject r : reviews) {
                n += r.getJSONArray("labels") != null && r.getJSONArray("labels").contains(l.getString("labelId")) ? 1 : 0;
            }
            if (n > 0) {
                out.add(new JSONObject(true).fluentPut("labelId", l.getString("labelId")).fluentPut("title", c.text(l, "title")).fluentPut("count", n));
            }
        }
        return Reply.ok().top("labelList", out);
    }

    private static void recordView(Call c, String itemId) {
        String me = c.customerId();
        if (me != null) {
            c.store.list("footmarks").removeIf(f -> me.equals(((JSONObject) f).getString("customerId")) && itemId.equals(((JSONObject) f).getString("itemId")));
            c.store.list("footmarks").add(0, new JSONObject(true).fluentPut("customerId", me).fluentPut("itemId", itemId)
                    .fluentPut("browseDate", TreeHandlers.now().format(TreeHandlers.TS)));
        }
    }

    /** SP530 BrowseRecordBean under "windowXrefData": the products the user viewed, the latest first, 12 a page. */
    private Reply footmarks(Call c) {
        if (c.customerId() == null) {
            return Reply.error("900001", "Please log in");
        }
        Catalog cat = new Catalog(c.store);
        Reply r = Reply.ok();
        JSONArray out = new JSONArray();
        for (JSONObject f : r.paged(c.store.owned("footmarks", c.customerId()), c, 12)) {
            JSONObject p = cat.productOf(f.getString("itemId"));
            JSONObject sku = cat.sku(f.getString("itemId"));
            if (p == null || sku == null) {
                continue;
            }
            out.add(new JSONObject(true).fluentPut("itemId", f.getString("itemId")).fluentPut("browseDate", f.getString("browseDate"))
                    .fluentPut("itemName", c.text(p, "title")).fluentPut("itemTitle", c.text(p, "title")).fluentPut("itemUrl", p.getString("image"))
                    .fluentPut("itemPrice", sku.getString("price")).fluentPut("itemMarketPrice", sku.getString("marketPrice"))
                    .fluentPut("itemOffRate", Catalog.offRate(sku.getString("price"), sku.getString("marketPrice")))
                    // isSoldOut "1": the product is on the shelves (the app's row shows any other value as not available)
                    .fluentPut("isStock", sku.getIntValue("stock") > 0 ? "y" : "n").fluentPut("isSoldOut", "n".equals(p.getString("onSale")) ? "0" : "1"));
        }
        return r.top("windowXrefData", out);
    }

    // -------------------- helpers --------------------

    /** A value of a map by key, compared without case (the static file names are lower case). */
    static JSONObject findByName(JSONObject map, String name) {
        if (name == null) {
            return null;
        }
        for (String k : map.keySet()) {
            if (k.equalsIgnoreCase(name)) {
                return map.getJSONObject(k);
            }
        }
        return null;
    }
}
