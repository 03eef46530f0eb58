// Stand-in for the shop back end's cart and order services (part order): the cart's item count
// (SP314), and the user's orders: list by state and search (SP101) and detail (SP102). The order
// part adds the cart, the order made from the cart and the address, and paying here.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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

        // ShopApiRequests.getOrderList (SP101): the user's orders in the "orders" store, those of
        // "orderStatus" when one is given (empty: every state), and with a "searchKey" only those
        // whose id or a goods title contains it; paged into "dataList"
        s.service("SP101", c -> {
            Reply r = Reply.ok();
            String me = c.customerId();
            List<JSONObject> hits = new ArrayList<>();
            if (me != null) {
                String status = c.str("orderStatus", "");
                String key = c.str("searchKey", "");
                for (JSONObject order : c.store.owned("orders", me)) {
                    if (!status.isEmpty() && !status.equals(order.getString("orderStatus"))) {
                        continue;
                    }
                    if (!key.isEmpty() && !mentions(order, key)) {
                        continue;
                    }
                    hits.add(order);
                }
            }
            return r.dataList(r.paged(hits, c, 10));
        });

        // ShopApiRequests.getOrderDetail (SP102): one order of the user, by "orderId", as "data"
        s.service("SP102", c -> {
            JSONObject order = c.store.find("orders", "orderId", c.str("orderId"));
            if (order == null || c.customerId() == null || !c.customerId().equals(order.getString("customerId"))) {
                return Reply.error("102404", "The order does not exist");
            }
            return Reply.ok().data(order);
        });
    }

    /** Whether the order's id or one of its goods' titles contains the key (case ignored). */
    private static boolean mentions(JSONObject order, String key) {
        String k = key.toLowerCase();
        String id = order.getString("orderId");
        if (id != null && id.toLowerCase().contains(k)) {
            return true;
        }
        JSONArray items = order.getJSONArray("orderItems");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                String title = items.getJSONObject(i).getString("itemTitle");
                if (title != null && title.toLowerCase().contains(k)) {
                    return true;
                }
            }
        }
        return false;
    }
}
