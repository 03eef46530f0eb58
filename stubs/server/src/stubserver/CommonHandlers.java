// Stand-in for the back end's common services (part common): the JSON config downloads of the splash
// screen (jsonConfPath: conf.json, language, error codes, image keys), the static app config
// (/static/shop/index.json), application parameters (BA007), the version check (BA011), the user's vouchers (MMS1102), the area and
// dictionary lists (BA015), the browse tasks (MMS651), the coins of an item and of a paid amount (SP324, SP325), the device log (COS0067), a share's short link (COS060), the image host, the OSS object upload and the H5 pages of the m hosts.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class CommonHandlers implements Part {

    /** When the static config last changed: sent as Last-Modified, an equal If-Modified-Since gets 304. */
    private final String configModified = httpDate(new Date());

    @Override
    public void register(StubServer s) {
        String conf = "/shop/jsonconf/app/[^/]+/";
        // ApiUrls.getConfigParams / AuthRequests.loadAppConfig: AppConfigBean, fields at the top level
        s.get(conf + "conf\\.json", this::appConfig);
        // ShopRequestFactory.getThisshopConfig / getErrorCodeConfig / getImgConfig: the same form as res/raw
        s.get(conf + "thisshop_[0-9.]+\\.json", c -> Reply.file(c.store.obj("language")));
        s.get(conf + "errorCode_[0-9.]+\\.json", c -> Reply.file(c.store.obj("errorCodes")));
        s.get(conf + "imgConfigAndroid_[0-9.]+\\.json", c -> Reply.file(c.store.obj("imageKeys")));
        // AnalysisRequestFactory.createMqttRulesParams: the MQTT peers of the analysis logs; this server runs no broker
        s.get(conf + "mqttConf\\.json", c -> Reply.ok().dataList(new java.util.ArrayList<>()));
        // ShopRequestFactory.getAppConfig: AppDataConfigBean (or one section of it), top level
        s.get("/static/shop/index\\.json", this::appDataConfig);
        s.service("BA007", this::applicationParameter);
        s.service("BA011", this::lastVersion);
        s.service("BA015", CommonHandlers::areaLinkage);
        s.service("MMS651", CommonHandlers::browseTasks);
        // ShopApiRequests.queryGoodIntegral: ProductAmount of the SKU (coins at MineHandlers.COINS_PER_BAHT)
        s.service("SP324", CommonHandlers::goodIntegral);
        // ShopApiRequests.calculateProductIntegral: ProductAmount, the coins a paid amount earns
        s.service("SP325", CommonHandlers::earnedIntegral);
        // MmsApi.queryUserCoupons: VouchersBean, the user's vouchers of one state, paged
        s.service("MMS1102", CommonHandlers::userCoupons);
        // CustomerServiceApi.buildShareRequest: ShortLinkBean, the short link of the share
        s.service("COS060", CommonHandlers::shortLink);
        // AnalysisRequestFactory.createDeviceLogParams: the device data the app gathers, kept with who sent it; the reply is a status
        s.service("COS0067", c -> {
            c.store.list("deviceLogs").add(new JSONObject(true).fluentPut("customerId", c.customerId()).fluentPut("deviceInfo", c.str("deviceInfo")));
            return Reply.ok();
        });
        // images named in the store: {{base}}img/<name>.png
        s.get("/img/(.+)", c -> Reply.bytes(Png.forName(c.group(1)), "image/png"));
        // the H5 pages of the m / m1 / pay hosts the app opens in its web view: a page that names itself
        s.fallback("GET", "/(m|app|cms|shop|item|pay)(/.*)?", c -> Reply.bytes(("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>" + esc(c.path) + "</title></head><body><h1>" + esc(c.path) + "</h1><p>" + esc(c.query.toString())
                + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8"));
        // OSS putObject (/<object> to a host name, the bucket's own domain to the OSS client; /<bucket>/<object> to a
        // numeric address); the object is then served by GET at the same path
        s.route("PUT", "/(.+)", c -> {
            c.store.putObject(c.path, c.rawBody);
            return Reply.bytes(new byte[0], "text/plain").header("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(c.rawBody)) + "\"");
        });
    }

    /** SP324: the coins one baht is worth and the coins that pay the SKU's whole price. */
    private static Reply goodIntegral(Call c) {
        String id = c.str("itemId") != null ? c.str("itemId") : c.str("skuId");
        JSONObject sku = new Catalog(c.store).sku(id);
        if (sku == null) {
            return Reply.error("102404", "No item " + id);
        }
        java.math.BigDecimal coins = new java.math.BigDecimal(sku.getString("price")).multiply(java.math.BigDecimal.valueOf(MineHandlers.COINS_PER_BAHT));
        return Reply.ok().data(new JSONObject(true).fluentPut("exchangeIntegral", String.valueOf(MineHandlers.COINS_PER_BAHT))
                .fluentPut("integralDeductionLimit", coins.toBigInteger().toString()));
    }

    /** SP325: the coins productAmount earns, "integralRules" INTE_SHOPPING's integralValue for each whole baht. */
    private static Reply earnedIntegral(Call c) {
        JSONObject rule = c.store.find("integralRules", "integralTaskType", "INTE_SHOPPING");
        java.math.BigDecimal amount = new java.math.BigDecimal(c.str("productAmount") == null ? "0" : c.str("productAmount"));
        long coins = rule == null ? 0 : amount.longValue() * rule.getIntValue("integralValue");
        return Reply.ok().data(new JSONObject(true).fluentPut("integral", String.valueOf(coins))
                .fluentPut("exchangeIntegral", String.valueOf(MineHandlers.COINS_PER_BAHT)).fluentPut("vipDoublingFlg", "n"));
    }

    /**
     * MMS1102: the vouchers the user holds ("vouchersOwned") in the state asked for (queryCouponType notUsed,
     * hasUsed, hasExpired), as cards of the shop's vouchers (a shop's with its logo, logoUrls), of the tab
     * (firstTabType) and chip (secondTabType) asked for, with each tab's count and the shops' cards (shopCardList, the merchant tab's groups); nobody logged in holds
     * none. Tabs: platform (no shopId) or shop; freight ("type" shipping), tplus (plusConfig's couponIds) or good (the
     * rest). Chips: new (its validity began within NEW_DAYS), overdue (it ends within SOON_DAYS), cash (an amount) or
     * discount (a percent), cashReduce and discountReduce those of a least spend.
     */
    private static Reply userCoupons(Call c) {
        String me = c.customerId();
        String type = c.str("queryCouponType", "notUsed");
        String status = "hasUsed".equals(type) ? "used" : "hasExpired".equals(type) ? "expired" : "unused";
        String tab = c.str("firstTabType", "all"), chip = c.str("secondTabType", "all");
        String now = TreeHandlers.now().format(TreeHandlers.TS), newSince = TreeHandlers.now().minusDays(NEW_DAYS).format(TreeHandlers.TS);
        String soonUntil = TreeHandlers.now().plusDays(SOON_DAYS).format(TreeHandlers.TS);
        JSONArray plus = c.store.obj("plusConfig").getJSONArray("couponIds");
        JSONObject counts = new JSONObject(true).fluentPut("allCount", 0).fluentPut("platformCount", 0).fluentPut("shopCount", 0)
                .fluentPut("goodCount", 0).fluentPut("freightCount", 0).fluentPut("tplusCount", 0);
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject o : c.store.filter("vouchersOwned", o -> o.getString("customerId").equals(me) && status.equals(o.getString("status")))) {
            JSONObject v = c.store.find("vouchers", "couponId", o.getString("couponId"));
            if (v == null) {
                continue;
            }
            String issuer = v.getString("shopId") == null ? "platform" : "shop";
            String kind = "shipping".equals(v.getString("type")) ? "freight" : plus != null && plus.contains(v.getString("couponId")) ? "tplus" : "good";
            String benefit = v.getString("amount") != null ? "cash" : "discount";
            for (String k : new String[]{"all", issuer, kind}) {
                counts.put(k + "Count", counts.getIntValue(k + "Count") + 1);
            }
            boolean chipped = "all".equals(chip) || chip.equals(benefit) || (chip.equals(benefit + "Reduce") && new java.math.BigDecimal(v.getString("minSpend")).signum() > 0)
                    || ("new".equals(chip) && v.getString("validFrom").compareTo(newSince) >= 0)
                    || ("overdue".equals(chip) && v.getString("validTo").compareTo(now) >= 0 && v.getString("validTo").compareTo(soonUntil) <= 0);
            if (chipped && ("all".equals(tab) || tab.equals(issuer) || tab.equals(kind))) {
                JSONObject shop = v.getString("shopId") == null ? null : new Catalog(c.store).shop(v.getString("shopId"));
                cards.add(new JSONObject(true).fluentPut("cardId", v.getString("couponId")).fluentPut("couponId", v.getString("couponId"))
                        .fluentPut("cardTitle", "en".equals(c.lang()) ? v.getString("nameEn") : v.getString("name"))
                        .fluentPut("cardType", v.getString("amount") != null ? "CASH" : "DISCOUNT")
                        .fluentPut("amtBenefit", v.getString("amount") != null ? v.getString("amount") : v.getString("percent"))
                        .fluentPut("leastCost", v.getString("minSpend")).fluentPut("shopId", v.getString("shopId"))
                        .fluentPut("shopName", shop == null ? null : shop.getString("shopName"))
                        .fluentPut("logoUrls", shop == null ? null : new JSONArray().fluentAdd(shop.getString("shopLogo")))
                        .fluentPut("typSettlement", shop == null ? "1" : "2").fluentPut("targetType", "freight".equals(kind) ? 2 : "tplus".equals(kind) ? 3 : 1)
                        .fluentPut("expireBegin", v.getString("validFrom")).fluentPut("expireEnd", v.getString("validTo")));
            }
        }
        Reply r = Reply.ok();
        List<JSONObject> page = r.paged(cards, c, 10);
        java.util.Map<String, JSONArray> shops = new java.util.LinkedHashMap<>();
        page.stream().filter(k -> k.getString("shopId") != null).forEach(k -> shops.computeIfAbsent(k.getString("shopId"), x -> new JSONArray()).add(k.getString("cardId")));
        JSONArray shopCards = new JSONArray();
        shops.forEach((id, ids) -> shopCards.add(new JSONObject(true).fluentPut("shopId", id).fluentPut("cardIdList", ids)));
        return r.data(counts.fluentPut("custCouponDataList", page).fluentPut("shopCardList", shopCards));
    }

    /** A voucher whose validity began within so many days is new (the "New arrival" chip), one ending within so many expires soon. */
    private static final int NEW_DAYS = 7, SOON_DAYS = 3;

    /**
     * COS060: shortUrl, a short link of the base URL for the longUrl and shareReturnUrl sent, kept in "shortLinks"
     * (with shareMeta and the sender) so the same pair gets the same link again.
     */
    private static Reply shortLink(Call c) {
        String longUrl = c.str("longUrl", ""), back = c.str("shareReturnUrl", "");
        JSONObject link = c.store.filter("shortLinks", l -> longUrl.equals(l.getString("longUrl")) && back.equals(l.getString("shareReturnUrl")))
                .stream().findFirst().orElse(null);
        if (link == null) {
            link = new JSONObject(true).fluentPut("shortUrl", c.store.base() + "s/" + Integer.toString(c.store.list("shortLinks").size() + 1, 36))
                    .fluentPut("longUrl", longUrl).fluentPut("shareReturnUrl", back).fluentPut("shareMeta", c.str("shareMeta"))
                    .fluentPut("customerId", c.customerId());
            c.store.list("shortLinks").add(link);
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("shortUrl", link.getString("shortUrl")));
    }

    // -------------------- config downloads --------------------

    private Reply appConfig(Call c) {
        JSONObject cfg = c.store.obj("appConfig").clone();
        JSONObject at = cfg.getJSONObject("defaultAddress");
        cfg.remove("defaultAddress");
        if (at != null) {
            // the default arrival address, as the dictionary records of its province, city and district
            JSONObject address = new JSONObject(true);
            for (String level : new String[]{"province", "city", "district"}) {
                JSONObject d = c.store.find("dictionaries", "dictId", at.getString(level));
                if (d != null) {
                    address.put(level, dictionary(d, c));
                }
            }
            cfg.put("address", address);
        }
        return Reply.ok().topAll(cfg);
    }

    private Reply appDataConfig(Call c) {
        if (configModified.equals(c.headers.get("if-modified-since"))) {
            return Reply.http(304, "");
        }
        Store st = c.store;
        JSONObject out = new JSONObject(true);
        JSONObject version = latestVersion(st, "Thisshop");
        if (version != null) {
            out.put("versionInfoAndroid", version);
        }
        out.put("dictListInfo", new JSONObject().fluentPut("dataList", st.list("shopDicts")));
        out.put("activityInfo", new JSONObject().fluentPut("dataList", st.list("browseTasks")));
        JSONObject params = st.obj("appParameters");
        out.put("configValue", new JSONObject().fluentPut("configValue", params.getString("configVersion")));
        out.put("liveTabConfig", st.obj("liveTabConfig"));
        out.put("marketingConfig", new JSONObject().fluentPut("dataMap", st.obj("marketingPopups")));
        out.put("cosNetEasyRiskConfig", new JSONObject().fluentPut("configValue", params.getString("cos_netEasy_risk_config")));
        for (String k : out.keySet()) {
            // getAppConfig(1..6) reads one section alone, its status from inside it
            JSONObject section = out.getJSONObject(k).clone();
            section.put("transactionStatus", Reply.okStatus());
            out.put(k, section);
        }
        return Reply.ok().topAll(out).header("Last-Modified", configModified);
    }

    // -------------------- gateway services --------------------

    /** BA007: the value of one application parameter (codConfigId), as top-level "configValue". */
    private Reply applicationParameter(Call c) {
        String id = c.str("codConfigId");
        JSONObject params = c.store.obj("appParameters");
        if (id == null || !params.containsKey(id)) {
            return Reply.error("100404", "Application parameter not found: " + id);
        }
        return Reply.ok().top("configValue", params.get(id)).top("codConfigId", id);
    }

    /** BA011: the newest version of the app named, and whether it is newer than the caller's. */
    private Reply lastVersion(Call c) {
        JSONObject v = latestVersion(c.store, c.str("appName", "Thisshop"));
        if (v == null) {
            return Reply.error("100404", "No version of " + c.str("appName"));
        }
        JSONObject out = v.clone();
        String mine = callerVersion(c);
        if ("n".equals(c.str("popupFlag")) || (mine != null && compareVersions(mine, v.getString("version")) >= 0)) {
            out.put("popupFlag", "n");
        }
        return Reply.ok().topAll(out);
    }

    /**
     * BA015 (and CMIS0377): dictionary records of a type (dicttypeId; a locale suffix such as
     * "_th-TH" picks the names' language), below a parent (dicttypeParentId), optionally only leaves
     * (isLeaf), of a filter1 value, ordered by name when asked ("orderBy": "txt_dict_name asc").
     */
    static Reply areaLinkage(Call c) {
        String type = c.str("dicttypeId");
        if (type == null) {
            return Reply.error("100001", "dicttypeId is required");
        }
        String lang = null;
        int cut = type.lastIndexOf('_');
        if (cut > 0 && type.substring(cut + 1).matches("[a-z]{2}-[A-Z]{2}")) {
            lang = type.substring(cut + 1, cut + 3);
            type = type.substring(0, cut);
        }
        String baseType = type;
        String parent = c.str("dicttypeParentId");
        String isLeaf = c.str("isLeaf");
        String filter1 = c.str("filter1");
        List<JSONObject> found = c.store.filter("dictionaries", d -> baseType.equals(d.getString("dicttypeId"))
                && (parent == null || parent.equals(d.getString("parent")))
                && (isLeaf == null || isLeaf.equals(d.getString("isleaf")))
                && (filter1 == null || filter1.equals(d.getString("filter1"))));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : found) {
            JSONObject view = dictionary(d, c);
            if ("th".equals(lang) && d.getString("dictNameTh") != null) {
                view.put("dictName", d.getString("dictNameTh"));
            } else if ("en".equals(lang)) {
                view.put("dictName", d.getString("dictName"));
            }
            out.add(view);
        }
        if (c.str("orderBy", "").startsWith("txt_dict_name")) {
            out.sort(Comparator.comparing(o -> o.getString("dictName")));
        } else {
            out.sort(Comparator.comparingInt(o -> o.getIntValue("seq")));
        }
        return Reply.ok().dataList(out);
    }

    /** MMS651: the browse tasks (BrowseActivityBean) of the task type asked for (taskType), all when none is given. */
    static Reply browseTasks(Call c) {
        String type = c.str("taskType");
        return Reply.ok().dataList(c.store.filter("browseTasks", t -> type == null || type.equals(t.getString("taskType"))));
    }

    /** A dictionary record as DictionaryBean, its name in the caller's language. */
    static JSONObject dictionary(JSONObject d, Call c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"dicttypeId", "dictId", "isopen", "isleaf", "parent", "seq", "filter1", "filter2"}) {
            if (d.containsKey(k)) {
                o.put(k, d.getString(k));
            }
        }
        o.put("dictName", c.text(d, "dictName"));
        return o;
    }

    // -------------------- helpers --------------------

    static JSONObject latestVersion(Store st, String appName) {
        JSONObject best = null;
        for (JSONObject v : st.filter("versions", o -> appName == null || appName.equalsIgnoreCase(o.getString("appName")))) {
            if (best == null || compareVersions(v.getString("version"), best.getString("version")) > 0) {
                best = v;
            }
        }
        return best == null ? null : best.clone();
    }

    /** The app's version: versionName of the riskMessage the app's BaseRequest puts in sessionContext. */
    static String callerVersion(Call c) {
        String risk = c.session.getString("riskMessage");
        if (risk != null && risk.trim().startsWith("{")) {
            try {
                return JSONObject.parseObject(risk).getString("versionName");
            } catch (RuntimeException ignored) {
                return null;
            }
        }
        return c.headers.get("x-thisshop-version");
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String httpDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JSONArray array(List<?> items) {
        JSONArray a = new JSONArray();
        a.addAll(items);
        return a;
    }
}
