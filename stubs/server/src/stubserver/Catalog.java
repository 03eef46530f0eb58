// Stand-in for the shop back end's item service: looks products, SKUs, stores and categories up in
// the store and gives them the shapes the app's beans read (GoodsDataListBean, DataValueBean ...).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * A product (store list "products") is a SPU: spuId, title (titleTh for Thai), shopId, categoryId,
 * brandId, image, sold, comments, and its "skus": itemId, attrs, price, marketPrice, stock. Item
 * lists of the app name a product by the itemId of its first SKU.
 */
public final class Catalog {

    private final Store store;

    public Catalog(Store store) {
        this.store = store;
    }

    public JSONObject product(String spuId) {
        return store.find("products", "spuId", spuId);
    }

    /** The product that has a SKU of this itemId, or whose spuId it is. */
    public JSONObject productOf(String itemId) {
        if (itemId == null) {
            return null;
        }
        for (JSONObject p : store.filter("products", o -> true)) {
            if (itemId.equals(p.getString("spuId"))) {
                return p;
            }
            for (Object s : skus(p)) {
                if (itemId.equals(((JSONObject) s).getString("itemId"))) {
                    return p;
                }
            }
        }
        return null;
    }

    public JSONObject sku(String itemId) {
        JSONObject p = productOf(itemId);
        if (p == null) {
            return null;
        }
        for (Object s : skus(p)) {
            if (itemId.equals(((JSONObject) s).getString("itemId"))) {
                return (JSONObject) s;
            }
        }
        return firstSku(p);
    }

    public JSONArray skus(JSONObject product) {
        JSONArray a = product.getJSONArray("skus");
        return a == null ? new JSONArray() : a;
    }

    public JSONObject firstSku(JSONObject product) {
        JSONArray a = skus(product);
        return a.isEmpty() ? new JSONObject() : a.getJSONObject(0);
    }

    public JSONObject shop(String shopId) {
        return store.find("stores", "shopId", shopId);
    }

    public JSONObject category(String categoryId) {
        return store.find("categories", "codCategoryId", categoryId);
    }

    /** The category and every category below it. */
    public List<String> categoryTree(String categoryId) {
        List<String> out = new ArrayList<>();
        if (categoryId == null) {
            return out;
        }
        out.add(categoryId);
        for (int i = 0; i < out.size(); i++) {
            String parent = out.get(i);
            for (JSONObject c : store.filter("categories", o -> parent.equals(o.getString("parentId")))) {
                out.add(c.getString("codCategoryId"));
            }
        }
        return out;
    }

    /** Products on sale, optionally only those of a category (and its sub-categories). */
    public List<JSONObject> products(String categoryId) {
        List<String> tree = categoryTree(categoryId);
        return store.filter("products", p -> !"n".equals(p.getString("onSale"))
                && (categoryId == null || tree.contains(p.getString("categoryId"))));
    }

    public int stock(JSONObject product) {
        int n = 0;
        for (Object s : skus(product)) {
            n += ((JSONObject) s).getIntValue("stock");
        }
        return n;
    }

    /** "20%": how far the price is below the market price; null when it is not. */
    public static String offRate(String price, String marketPrice) {
        try {
            BigDecimal p = new BigDecimal(price);
            BigDecimal m = new BigDecimal(marketPrice);
            if (m.signum() <= 0 || p.compareTo(m) >= 0) {
                return null;
            }
            return m.subtract(p).multiply(BigDecimal.valueOf(100)).divide(m, 0, RoundingMode.HALF_UP) + "%";
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A product as GoodsDataListBean (the item lists: recommend, search, category). */
    public JSONObject goods(JSONObject p, Call call) {
        JSONObject sku = firstSku(p);
        JSONObject shop = shop(p.getString("shopId"));
        JSONObject g = new JSONObject(true);
        g.put("itemId", sku.getString("itemId"));
        g.put("codId", sku.getString("itemId"));
        g.put("spuId", p.getString("spuId"));
        g.put("codShopId", p.getString("shopId"));
        g.put("codShopName", shop == null ? null : shop.getString("shopName"));
        g.put("merchantName", shop == null ? null : shop.getString("shopName"));
        g.put("typeStore", shop == null ? null : shop.getString("typeStore"));
        g.put("title", call.text(p, "title"));
        g.put("itemName", call.text(p, "title"));
        g.put("titleSub", call.text(p, "titleSub"));
        g.put("mobileImgUrl", p.getString("image"));
        g.put("pcImgUrl", p.getString("image"));
        g.put("price", sku.getString("price"));
        g.put("skuPrice", sku.getString("price"));
        g.put("marketPrice", sku.getString("marketPrice"));
        g.put("itemOffRate", offRate(sku.getString("price"), sku.getString("marketPrice")));
        // the monthly of the longest term at SP360's 30 % down payment, when the user's credit covers the price
        // (the instalments the product's detail offers); none for a user without credit
        JSONObject probe = new JSONObject();
        if (sku.getString("price") != null) {
            OrderHandlers.offerInstalments(call, new BigDecimal(sku.getString("price")), probe, false);
        }
        if ("1".equals(probe.getString("installmentFlag"))) {
            int term = OrderHandlers.TERMS[OrderHandlers.TERMS.length - 1];
            g.put("installmentAmt", OrderHandlers.termPlan(new BigDecimal(sku.getString("price")), new BigDecimal("0.3"), term).getString("installmentAmt"));
            g.put("mixInstallmentNum", String.valueOf(term));
        }
        int stock = stock(p);
        g.put("stockQuantity", String.valueOf(stock));
        g.put("isStock", stock > 0 ? "y" : "n");
        g.put("cmtTotal", p.getString("comments"));
        g.put("sellskuTotal", p.getString("sold"));
        g.put("classId", p.getString("categoryId"));
        g.put("brandId", p.getString("brandId"));
        g.put("selfFlag", shop != null && "y".equals(shop.getString("self")) ? "1" : null);
        g.put("flgItemOnline", "y");
        return g;
    }

    /** A product as DataValueBean (the product items of a page block, dataType "1"). */
    public JSONObject dataValue(JSONObject p, Call call) {
        JSONObject g = goods(p, call);
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"itemId", "codId", "itemName", "title", "titleSub", "mobileImgUrl", "pcImgUrl",
                "price", "skuPrice", "marketPrice", "itemOffRate", "installmentAmt", "mixInstallmentNum", "isStock", "stockQuantity", "cmtTotal", "merchantName", "selfFlag"}) {
            d.put(k, g.get(k));
        }
        d.put("sellSkuTotal", g.get("sellskuTotal"));
        d.put("classId", p.getString("categoryId"));
        return d;
    }
}
