// Stand-in for the shop back end's cart and order services (part order): the cart's item count
// (SP314). The order part adds the cart, the order made from the cart and the address, and paying here.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class OrderHandlers implements Part {

    @Override
    public void register(StubServer s) {
        // ShopApiRequests.getCartItemCount: the pieces in the logged-in user's cart, as top-level "count"
        s.service("SP314", c -> {
            String me = c.customerId();
            if (me == null) {
                return Reply.ok().top("count", "0");
            }
            int n = 0;
            for (JSONObject line : c.store.owned("cartItems", me)) {
                n += line.getIntValue("quantity");
            }
            return Reply.ok().top("count", String.valueOf(n));
        });
    }
}
