// Stand-in for the shop back end's services around a product's detail (part browse): a product
// link's basic goods (SP600), which the app looks up when the user comes back to it with a product's
// link on the clipboard, and the user's simple info the goods dialog shows beside it (CIF056).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CommodityHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("SP600", this::basicGoods);
        // CustomerApi.getSimpleUserInfo: the session's user (no user: no data)
        s.service("CIF056", c -> c.user() == null ? Reply.ok() : Reply.ok().data(AccountHandlers.userMessage(c.user())));
    }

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
}
