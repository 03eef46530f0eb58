// Stand-in for the shop back end's cart and order services (part order): the cart's item count
// (SP314), the order confirmation's trial (SP1526), creating (SP322) and cancelling (SP124) an
// order, and the user's orders: list by state and search (SP101) and detail (SP102); the voucher
// centre (MMS540, MMS210) and codes (MMS217), a bill's repayment (CMIS0011), and the cashier
// (CASHIER1001, 1006, 1020, 2002; why the user left it, SP1715), whose payments stay unpaid as a bank's stand-in answers;
// paying an order left unpaid (the payment check SP365, its plan kept or dropped SP367), buying again (SP317),
// deleting (SP120) and reminding the shop to ship (SP1004) an order, its share gift (MMS350) and group page (MMS866);
// a shop's pick-up stores (STORE545), where an order of its goods is picked up.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

final class OrderHandlers implements Part {

    /** Order states (OrderListBean.orderStatus): cancelled, waiting for payment. */
    static final int CANCELLED = 1;
    static final int TO_PAY = 2;

    /** The instalment service fee a month, of the amount financed. */
    static final BigDecimal FEE_RATE = new BigDecimal("0.0150");

    /** The down-payment rates (percent) and terms (months) offered for an instalment order. */
    static final int[] DOWN_RATES = {0, 10, 30, 50};
    static final int[] TERMS = {3, 6, 12};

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

        // ShopRequests.queryOrderTrial (SP1526): the order confirmation's amounts, see price()
        s.service("SP1526", c -> c.customerId() == null ? Reply.error("900001", "Please log in")
                : Reply.ok().data(price(c, "itemList")));

        // ShopApiRequests.createOrder (SP322): priced as the trial; goods short of stock refuse it
        // (103006 with errorItemList), else the order is stored waiting for payment, its stock
        // taken and its lines gone from the cart
        s.service("SP322", c -> {
            String me = c.customerId();
            if (me == null) {
                return Reply.error("900001", "Please log in");
            }
            JSONObject trial = price(c, "dataList");
            if (trial.containsKey("errorItemList")) {
                return Reply.error("103006", "Some goods are out of stock").data(trial);
            }
            if (trial.getJSONArray("orderItems").isEmpty()) {
                return Reply.error("103001", "No goods to order");
            }
            JSONObject address = c.store.find("addresses", "addressId", c.str("addrId"));
            // or picked up at a store of the goods' shop (STORE545), by the one the confirmation names
            JSONObject pickup = c.store.find("pickupStores", "codStoreId", c.str("addrId"));
            boolean picked = pickup != null && trial.getJSONArray("cartList").size() == 1
                    && pickup.getString("shopId").equals(trial.getJSONArray("cartList").getJSONObject(0).getString("merchantNo"));
            if (!picked && (address == null || !me.equals(address.getString("customerId")))) {
                return Reply.error("103002", "Please choose a delivery address");
            }
            Catalog cat = new Catalog(c.store);
            JSONObject order = new JSONObject(true);
            String id = c.store.nextId("O");
            order.put("orderId", id);
            order.put("customerId", me);
            order.put("orderStatus", TO_PAY);
            order.put("orderType", trial.containsKey("depositInfo") ? 14 : 1);
            if (trial.containsKey("depositInfo")) { // a pre-sale order (its product's deposit and window for the rest), its deposit due first
                order.put("deposit", cat.productOf(trial.getJSONArray("orderItems").getJSONObject(0).getString("itemId")).getJSONObject("deposit").clone());
                order.put("depositDue", trial.getJSONObject("depositInfo").getString("totalDepositAmount"));
            }
            order.put("paymentStatus", 1);
            order.put(picked ? "pickStoreId" : "addrId", c.str("addrId"));
            if (picked) { // its pick-up code, who picks it up
                order.fluentPut("pickId", id.substring(1)).fluentPut("pickUpName", c.str("pickUpName")).fluentPut("pickUpPhone", c.str("pickUpPhone"));
            }
            // delivered to a parcel box of the address's city when one was chosen
            JSONArray boxes = picked ? new JSONArray() : boxesNear(c, address);
            if (c.str("beeBoxId") != null && boxes.stream().anyMatch(b -> c.str("beeBoxId").equals(((JSONObject) b).getString("beeBoxId")))) {
                order.put("beeBoxId", c.str("beeBoxId"));
            }
            order.put("totalPrice", trial.getString("orderTotalAmount"));
            order.put("expressFee", trial.getString("expressAmount"));
            order.put("installmentFee", trial.getString("installmentFee"));
            order.put("orderSubmitTime", System.currentTimeMillis());
            order.put("couponAmount", trial.getString("couponTotalAmount"));
            order.put("couponIds", trial.getJSONArray("usedCouponIds"));
            for (Object v : trial.getJSONArray("usedCouponIds")) {
                c.store.filter("vouchersOwned", o -> me.equals(o.getString("customerId")) && v.equals(o.getString("couponId"))
                        && "unused".equals(o.getString("status"))).get(0).put("status", "used");
            }
            JSONObject plan = trial.getJSONObject("installmentSimulationInfo");
            if (plan != null) {
                JSONObject sim = plan.getJSONObject("installmentSimulation");
                JSONObject down = plan.getJSONObject("selectDownPayRate");
                order.put("installment", new JSONObject(true).fluentPut("installmentId", "I" + id).fluentPut("planId", sim.getString("installmentId"))
                        .fluentPut("term", sim.getIntValue("installmentTerm")).fluentPut("downPayRate", down.getString("downPayRate"))
                        .fluentPut("downPayment", down.getString("downPaymentAmount")).fluentPut("monthly", sim.getString("installmentAmt"))
                        .fluentPut("fee", sim.getString("installmentFee")));
            }
            order.put("paymentMethod", "2");
            if ("y".equals(trial.getString("selectMemberPlusOrNot"))) { // the T Plus card bought with the goods: paid, a member (PlusHandlers.member)
                order.put("plusCardId", trial.getString("plusCardId"));
            }
            JSONArray lines = trial.getJSONArray("orderItems");
            for (int i = 0; i < lines.size(); i++) {
                lines.getJSONObject(i).put("orderItemId", id + "-" + (i + 1));
            }
            order.put("orderItems", lines);
            c.store.list("orders").add(order);
            for (Object o : trial.getJSONArray("orderItems")) {
                JSONObject item = (JSONObject) o;
                for (Object k : item.containsKey("suitId") ? item.getJSONArray("subsidiaryItemList") : new JSONArray().fluentAdd(item)) { // a combo's items
                    JSONObject sku = cat.sku(((JSONObject) k).getString("itemId"));
                    sku.put("stock", sku.getIntValue("stock") - item.getIntValue("quantity"));
                }
                c.store.list("cartItems").removeIf(l -> me.equals(((JSONObject) l).getString("customerId"))
                        && item.getString("itemId").equals(((JSONObject) l).getString("itemId")));
            }
            JSONObject data = new JSONObject(true);
            data.put("orderParentId", id);
            data.put("subOrderList", new JSONArray().fluentAdd(id));
            data.put("isFree", "n");
            data.put("bolBigPay", false);
            data.put("installmentId", trial.getJSONObject("installmentSimulationInfo") == null ? null
                    : trial.getJSONObject("installmentSimulationInfo").getString("installmentId"));
            return Reply.ok().data(data);
        });

        // ShopApiRequests.cancelOrderMaintenance (SP124): the user's order waiting for payment is
        // cancelled, its stock given back
        s.service("SP124", c -> {
            JSONObject order = c.store.find("orders", "orderId", c.str("orderId"));
            if (order == null || c.customerId() == null || !c.customerId().equals(order.getString("customerId"))) {
                return Reply.error("102404", "The order does not exist");
            }
            if (status(c, order) != TO_PAY) {
                return Reply.error("102405", "The order can no longer be cancelled");
            }
            order.put("orderStatus", CANCELLED);
            order.put("cancelReason", c.str("reasonKey"));
            Catalog cat = new Catalog(c.store);
            for (Object o : order.getJSONArray("orderItems")) {
                JSONObject sku = cat.sku(((JSONObject) o).getString("itemId"));
                if (sku != null) {
                    sku.put("stock", sku.getIntValue("stock") + ((JSONObject) o).getIntValue("quantity"));
                }
            }
            return Reply.ok();
        });

        // MmsApi.queryVoucherCategory (MMS540, the voucher centre; VoucherCenterBean at the top
        // level): the categories (all, platform, shops), the vouchers of the one asked for with
        // whether the user holds one (those with none to take, as T Plus welcome vouchers, only when held),
        // and those nearly gone (under a fifth left) or not yet open to take (openFrom, else validFrom,
        // after the server's now: counted down to from nowDate) as limited; a platform voucher's shopId
        // is empty (no shop's: the goods list it opens asks every shop's goods)
        s.service("MMS540", c -> {
            String category = c.str("categoryId", "");
            String now = now();
            JSONArray categories = new JSONArray();
            for (String[] k : new String[][] {{"", "All", "ทั้งหมด"}, {"PLATFORM", "Obridex", "Obridex"}, {"SHOP", "Shops", "ร้านค้า"}}) {
                categories.add(new JSONObject(true).fluentPut("categoryId", k[0]).fluentPut("categoryNameEn", k[1]).fluentPut("categoryNameTh", k[2]));
            }
            List<JSONObject> shown = new ArrayList<>();
            JSONArray limited = new JSONArray();
            Catalog cat = new Catalog(c.store);
            for (JSONObject v : c.store.filter("vouchers", o -> o.getIntValue("total") > 0 || held(c, o.getString("couponId")))) {
                String kind = v.getString("shopId") == null ? "PLATFORM" : "SHOP";
                JSONObject card = voucherCard(c, v);
                String opens = v.getString("openFrom") != null ? v.getString("openFrom") : v.getString("validFrom");
                card.put("shopId", v.getString("shopId") == null ? "" : v.getString("shopId"));
                JSONObject shop = v.getString("shopId") == null ? null : cat.shop(v.getString("shopId"));
                card.put("shopName", shop == null ? null : shop.getString("shopName"));
                card.put("totalQuantity", v.getString("total"));
                card.put("remnantQuantity", v.getString("left"));
                card.put("isReceive", held(c, v.getString("couponId")) ? "y" : "n");
                // the button: "2" take it now, "4" use it; "1" the countdown to its opening
                card.put("showStatus", held(c, v.getString("couponId")) ? "4" : opens.compareTo(now) > 0 ? "1" : "2");
                card.put("couponStatus", v.getIntValue("left") > 0 ? "1" : "4");
                card.put("openBegin", opens);
                card.put("nowDate", now);
                if (category.isEmpty() || category.equals(kind)) {
                    shown.add(card);
                }
                if (v.getIntValue("left") * 5 < v.getIntValue("total") || opens.compareTo(now) > 0) {
                    limited.add(card);
                }
            }
            Reply r = Reply.ok().top("categoryDataList", categories).top("limitedCouponList", limited);
            return r.top("couponDataList", r.paged(shown, c, 12));
        });

        // MmsApi.queryTcoinRule (MMS127): how T-coins pay part of an order (the shop's
        // "tcoinRule": the least coins to use, the most of an order in percent, the season's
        // limit), the coins a baht is worth as the mine tab counts them
        s.service("MMS127", c -> Reply.ok().data(c.store.obj("tcoinRule").clone()
                .fluentPut("integralExchangeMoney", String.valueOf(MineHandlers.COINS_PER_BAHT))));

        // CustomerApi.getCommonConfig (CIF239, configType 4: the cashier's face check,
        // FaceActivateBean): a face video on file of the user's credit application makes the
        // face check done; else the app asks for it ("1")
        s.service("CIF239", c -> {
            JSONObject credit = c.store.find("credits", "customerId", c.customerId());
            if (credit == null || c.integer("configType", 0) != 4) {
                return Reply.ok().data(new JSONObject());
            }
            JSONObject app = credit.getJSONObject("application");
            boolean done = app != null && app.getString("faceFile") != null;
            return Reply.ok().data(new JSONObject(true).fluentPut("custAttrType", credit.getString("creditStatus"))
                    .fluentPut("faceChannel", "1").fluentPut("flagFace", done ? "y" : "n").fluentPut("wakeupPopUpType", done ? "2" : "1"));
        });

        // A voucher's "use now" (CommonGoodsListActivity, type 5): the voucher (MMS207
        // CouponTipsBean: its card, shop and what it takes off), the goods it covers (SP106
        // NewProductListBean at the top level: the products, of its shop if it has one, with the
        // list's title, category, brand and price filters and sorts, 12 a page), and the user's
        // cart against it (SP372 CartActivityPriceBean: the chosen cart goods it covers, what it
        // takes off once reached, else what is missing)
        s.service("MMS207", c -> {
            JSONObject v = c.store.find("vouchers", "couponId", c.str("cardId"));
            if (v == null) {
                return Reply.error("210404", "The voucher does not exist");
            }
            JSONObject shop = v.getString("shopId") == null ? null : new Catalog(c.store).shop(v.getString("shopId"));
            return Reply.ok().data(voucherCard(c, v).fluentPut("shopId", v.getString("shopId"))
                    .fluentPut("shopName", shop == null ? null : shop.getString("shopName"))
                    .fluentPut("cardReduceDesc", "en".equals(c.lang()) ? v.getString("nameEn") : v.getString("name"))
                    .fluentPut("couponStatus", held(c, v.getString("couponId")) ? "5" : v.getIntValue("left") > 0 ? "1" : "3"));
        });
        s.service("SP106", c -> {
            Catalog cat = new Catalog(c.store);
            JSONObject v = c.str("cardId") == null ? null : c.store.find("vouchers", "couponId", c.str("cardId"));
            String title = c.str("itemTitle", "").toLowerCase();
            List<String> brands = java.util.Arrays.asList(c.str("brandIds", "").split(","));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject p : cat.products(c.str("categoryId", null))) {
                BigDecimal price = new BigDecimal(cat.firstSku(p).getString("price"));
                if ((v != null && v.getString("shopId") != null && !v.getString("shopId").equals(p.getString("shopId")))
                        || (c.str("marketCode") != null && !CartPromotionHandlers.offers(c, c.str("marketCode"), p)) // a promotion's goods
                        || (!title.isEmpty() && !c.text(p, "title").toLowerCase().contains(title))
                        || (!c.str("brandIds", "").isEmpty() && !brands.contains(p.getString("brandId")))
                        || (!c.str("itemPriceMin", "").isEmpty() && price.compareTo(new BigDecimal(c.str("itemPriceMin"))) < 0)
                        || (!c.str("itemPriceMax", "").isEmpty() && price.compareTo(new BigDecimal(c.str("itemPriceMax"))) > 0)) {
                    continue;
                }
                hits.add(p);
            }
            if (!c.str("orders", "").isEmpty()) {
                hits.sort(java.util.Comparator.comparing((JSONObject p) -> new BigDecimal(cat.firstSku(p).getString("price"))));
                if ("2".equals(c.str("orders"))) {
                    java.util.Collections.reverse(hits);
                }
            }
            BrowseHandlers.sort(hits, !c.str("hotSort", "").isEmpty() ? "sold" : !c.str("newSort", "").isEmpty() ? "new" : "");
            Reply r = Reply.ok();
            JSONArray list = new JSONArray();
            for (JSONObject p : r.paged(hits, c, 12)) {
                list.add(cat.goods(p, c));
            }
            return r.top("dataList", list);
        });
        s.service("SP372", c -> {
            if (c.str("marketId") != null) {
                return CartPromotionHandlers.cartCost(c); // a shop promotion's page (part browse)
            }
            String me = c.customerId();
            JSONObject v = c.str("couponCardId") == null ? null : c.store.find("vouchers", "couponId", c.str("couponCardId"));
            if (me == null || v == null) {
                return Reply.error("210404", "The voucher does not exist");
            }
            Catalog cat = new Catalog(c.store);
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject line : c.store.owned("cartItems", me)) {
                JSONObject p = cat.productOf(line.getString("itemId"));
                if ("y".equals(line.getString("selected")) && p != null && (v.getString("shopId") == null || v.getString("shopId").equals(p.getString("shopId")))) {
                    String price = cat.sku(line.getString("itemId")).getString("price");
                    total = total.add(new BigDecimal(price).multiply(BigDecimal.valueOf(line.getIntValue("quantity"))));
                }
            }
            BigDecimal least = new BigDecimal(v.getString("minSpend"));
            boolean reached = total.signum() > 0 && total.compareTo(least) >= 0;
            BigDecimal off = !reached ? BigDecimal.ZERO : v.getString("amount") != null ? new BigDecimal(v.getString("amount"))
                    : total.multiply(new BigDecimal(v.getString("percent"))).movePointLeft(2).min(new BigDecimal(v.getString("maxDiscount")));
            return Reply.ok().data(new JSONObject(true).fluentPut("itemTotalAmount", Catalog.money(total))
                    .fluentPut("amtLeastCost", Catalog.money(least)).fluentPut("amtBenefit", v.getString("amount") != null ? v.getString("amount") : v.getString("percent"))
                    .fluentPut("amtReduce", Catalog.money(off.setScale(2, RoundingMode.HALF_UP)))
                    .fluentPut("amtDiffer", Catalog.money(least.subtract(total).max(BigDecimal.ZERO))).fluentPut("typReduce", 1));
        });

        // MmsApi.receiveCoupon (MMS210): the user takes one of a voucher still left, once
        s.service("MMS210", c -> {
            String me = c.customerId();
            if (me == null) {
                return Reply.error("900001", "Please log in");
            }
            JSONObject v = c.store.find("vouchers", "couponId", c.str("cardId"));
            if (v == null) {
                return Reply.error("210404", "The voucher does not exist");
            }
            if (held(c, v.getString("couponId"))) {
                return Reply.error("210401", "You already have this voucher");
            }
            if (v.getIntValue("left") <= 0) {
                return Reply.error("210402", "The vouchers are all gone");
            }
            v.put("left", v.getIntValue("left") - 1);
            c.store.list("vouchersOwned").add(new JSONObject(true).fluentPut("customerId", me)
                    .fluentPut("couponId", v.getString("couponId")).fluentPut("status", "unused"));
            return Reply.ok().data(new JSONObject(true).fluentPut("couponId", v.getString("couponId")).fluentPut("showStatus", 4));
        });

        // MmsApi.submitCouponCode (MMS217): a code of "voucherCodes" (code, couponId, usedBy) not
        // yet used gives the user its voucher (EnterVoucherBean as "data"); any other code is refused
        s.service("MMS217", c -> {
            String me = c.customerId();
            if (me == null) {
                return Reply.error("900001", "Please log in");
            }
            JSONObject code = c.store.find("voucherCodes", "code", c.str("cardCode"));
            if (code == null || code.getString("usedBy") != null) {
                return Reply.error("217404", "The code is invalid or already used");
            }
            JSONObject v = c.store.find("vouchers", "couponId", code.getString("couponId"));
            code.put("usedBy", me);
            c.store.list("vouchersOwned").add(new JSONObject(true).fluentPut("customerId", me)
                    .fluentPut("couponId", v.getString("couponId")).fluentPut("status", "unused"));
            return Reply.ok().data(new JSONObject(true).fluentPut("couponId", v.getString("couponId"))
                    .fluentPut("cardTitleEn", v.getString("nameEn")).fluentPut("cardTitleTh", v.getString("name")));
        });

        // CmisRequests.applyRepayment (CMIS0011): a repayment of repaymentAmt on the user's card,
        // at most what its bills still owe (their paid repayments counted), is stored in "repayments" waiting for the cashier's
        // payment (unpaid); the app pays it at the native cashier (nativeStatus "y", its id)
        s.service("CMIS0011", c -> {
            String me = c.customerId();
            // a merged bill (repaymentType 8) comes without a card: the user's card
            JSONObject credit = c.str("cardId") == null && c.integer("repaymentType", 0) == 8
                    ? c.store.find("credits", "customerId", me) : c.store.find("credits", "cardId", c.str("cardId"));
            if (me == null || credit == null || !me.equals(credit.getString("customerId"))) {
                return Reply.error("900001", "Please log in");
            }
            String cardId = credit.getString("cardId");
            BigDecimal owed = BigDecimal.ZERO;
            JSONArray billIds = new JSONArray();
            for (JSONObject bill : c.store.filter("bills", b -> cardId.equals(b.getString("cardId")) && owes(c, credit, b).signum() > 0)) {
                owed = owed.add(owes(c, credit, bill));
                billIds.add(bill.getString("billId"));
            }
            BigDecimal amount = new BigDecimal(c.str("repaymentAmt", "0"));
            if (amount.signum() <= 0 || amount.compareTo(owed) > 0) {
                return Reply.error("110011", "The amount is more than the bill owes");
            }
            String id = c.store.nextId("R");
            c.store.list("repayments").add(new JSONObject(true).fluentPut("repaymentId", id).fluentPut("customerId", me)
                    .fluentPut("cardId", cardId).fluentPut("amount", Catalog.money(amount)).fluentPut("status", "unpaid")
                    .fluentPut("repaymentType", c.integer("repaymentType", 1)).fluentPut("billIds", billIds).fluentPut("applyTime", now()));
            return Reply.ok().data(new JSONObject(true).fluentPut("nativeStatus", "y").fluentPut("parentOrderId", id).fluentPut("repaymentAppId", id));
        });

        billing(s);
        orderSteps(s);

        // The cashier of the user's order or bill repayment waiting for payment (parentOrderId):
        // its amount (CASHIER1001), no notices (CASHIER1006), the ways to pay (CASHIER1020: PromptPay QR)
        Handler cashier = c -> {
            JSONObject order = unpaidOrder(c, c.str("parentOrderId"));
            JSONObject repayment = order == null ? unpaidRepayment(c, c.str("parentOrderId")) : null;
            if (order == null && repayment == null) {
                return Reply.error("102404", "The order does not exist");
            }
            // a repayment's amount (repayments' merchant, the app's repayment scene); a pre-sale
            // order's deposit while due (depositDue), its rest once taken (finalDue), else its price
            String due = repayment != null ? repayment.getString("amount") : depositDue(c, order) ? order.getString("depositDue")
                    : order.getString("finalDue") != null ? order.getString("finalDue") : order.getString("totalPrice");
            // an order kept with a plan (a pre-sale order's rest: the plan taken with it, SP318): its
            // down payment now, the rest monthly (installmentParamDTO)
            JSONObject plan = order == null ? null : order.getJSONObject("installment");
            JSONObject dto = new JSONObject(true).fluentPut("orderPayAmount", due)
                    .fluentPut("installmentFlag", plan == null ? "2" : "1").fluentPut("createOrderIsInstallment", plan == null ? "n" : "y");
            dto.putAll(PlusHandlers.b2b(c, order)); // a company buyer's order: paid by transfer
            if (plan != null) {
                dto.put("installmentParamDTO", new JSONObject(true).fluentPut("installmentId", plan.getString("planId"))
                        .fluentPut("downPayRate", plan.getString("downPayRate")).fluentPut("downPaymentAmount", plan.getString("downPayment"))
                        .fluentPut("installmentAmt", plan.getString("monthly")).fluentPut("term", plan.getString("term")));
            }
            long since = repayment != null ? java.sql.Timestamp.valueOf(repayment.getString("applyTime")).getTime() : order.getLongValue("orderSubmitTime");
            // the reasons the leave dialog offers ("cashierLeaveReasons"), each a CancelReasonBean's JSON text
            List<String> reasons = new ArrayList<>();
            for (JSONObject r : c.store.filter("cashierLeaveReasons", o -> true)) {
                reasons.add(new JSONObject(true).fluentPut("reasonKey", r.getString("reasonKey")).fluentPut("reasonVal", c.text(r, "reasonVal")).toJSONString());
            }
            return Reply.ok().data(new JSONObject(true).fluentPut("transAmount", plan == null ? due : plan.getString("downPayment"))
                    .fluentPut("payActivityDataDTO", dto).fluentPut("orderIdList", new JSONArray().fluentAdd(c.str("parentOrderId")))
                    .fluentPut("merchantNo", repayment != null ? "M10000002" : "M10000001").fluentPut("customerId", c.customerId())
                    .fluentPut("serverTime", time(System.currentTimeMillis()))
                    .fluentPut("payDeadLineTime", time(since + 30 * 60_000L)).fluentPut("quitPayReasonList", reasons));
        };
        s.service("CASHIER1001", cashier);
        // ShopApiRequests.openCashier (SP122): the user's orders waiting for payment go to the
        // native cashier under the first one's id
        s.service("SP122", c -> {
            List<String> ids = c.strings("orderIdList");
            return ids.isEmpty() || unpaidOrder(c, ids.get(0)) == null ? Reply.error("102405", "The order can no longer be paid")
                    : Reply.ok().data(new JSONObject(true).fluentPut("nativeStatus", "y").fluentPut("parentOrderId", ids.get(0)));
        });
        s.service("CASHIER1006", c -> Reply.ok().dataList(new ArrayList<>()));
        // ShopRequests.addCashierLeaveReason (SP1715): why the user left the cashier of his order (reasonKey of
        // "cashierLeaveReasons"), kept in "cashierLeaves"; the order stays waiting for payment
        s.service("SP1715", c -> {
            if (c.customerId() == null || c.store.find("cashierLeaveReasons", "reasonKey", c.str("reasonKey")) == null) {
                return Reply.error("171504", "No such reason");
            }
            c.store.list("cashierLeaves").add(new JSONObject(true).fluentPut("customerId", c.customerId()).fluentPut("orderId", c.str("orderId"))
                    .fluentPut("reasonKey", c.str("reasonKey")).fluentPut("content", c.str("content")));
            return Reply.ok();
        });
        s.service("CASHIER1020", c -> unpaidOrder(c, c.str("parentOrderId")) == null && unpaidRepayment(c, c.str("parentOrderId")) == null
                ? Reply.error("102404", "The order does not exist")
                : Reply.ok().dataList(List.of(new JSONObject(true).fluentPut("payWayNo", "qr_payment")
                        .fluentPut("payWayName", "PromptPay QR").fluentPut("payWayBranchNo", "PROMPTPAY").fluentPut("jumpType", "1"))));

        // CashierApi.applyCashier (CASHIER2002): a payment of the order (or repayment) by the way
        // chosen, of the amount the cashier (CASHIER1001) asked (with the plan: its down payment;
        // the plan switched off: the whole), is stored in "payments" as the bank's stand-in sees
        // it: unpaid until paid; the app shows its PromptPay code (invoice = the payment's id),
        // amount and the cashier's deadline (dataList)
        s.service("CASHIER2002", c -> {
            c.body.put("parentOrderId", c.str("unionBusinessNo"));
            Reply asked = cashier.handle(c);
            if (!asked.isSuccess()) {
                return Reply.error("102405", "The order can no longer be paid");
            }
            JSONObject cash = asked.body.getJSONObject("data");
            String amount = "y".equals(c.str("ifUseStaging")) ? cash.getString("transAmount")
                    : cash.getJSONObject("payActivityDataDTO").getString("orderPayAmount");
            String id = c.store.nextId("P");
            c.store.list("payments").add(new JSONObject(true).fluentPut("invoiceNo", id).fluentPut("customerId", c.customerId())
                    .fluentPut("orderId", c.str("unionBusinessNo")).fluentPut("payWayNo", c.str("payWayNo"))
                    .fluentPut("amount", amount).fluentPut("status", "unpaid").fluentPut("deposit", depositDue(c, unpaidOrder(c, c.str("unionBusinessNo"))) ? "y" : null));
            String expiry = cash.getString("payDeadLineTime");
            List<JSONObject> shown = new ArrayList<>();
            shown.add(new JSONObject(true).fluentPut("key", "qrCode").fluentPut("value", promptPayCode(cash.getString("merchantNo"), id, amount)));
            shown.add(new JSONObject(true).fluentPut("key", "payAmt").fluentPut("value", amount));
            shown.add(new JSONObject(true).fluentPut("key", "expiryTime").fluentPut("value", expiry));
            return Reply.ok().data(new JSONObject(true).fluentPut("orderIdList", new JSONArray().fluentAdd(c.str("unionBusinessNo")))
                    .fluentPut("invoiceNoList", new JSONArray().fluentAdd(id)).fluentPut("isJumpResultPage", "n").fluentPut("dataList", shown));
        });

        // After-sale: the reasons of a kind (SP069, "dictionaries" of dictType), the refund of the
        // user's order lines chosen (SP404, at their prices), the user's saved bank cards
        // (CASHIER1106, none), and the request (SP374) stored in "afterSales" waiting for review,
        // its id as "afterSaleId"
        s.service("SP069", c -> {
            List<JSONObject> reasons = new ArrayList<>();
            for (JSONObject d : c.store.filter("dictionaries", d -> d.getString("dicttypeId").equals(c.str("dictType")))) {
                reasons.add(new JSONObject(true).fluentPut("dictValue", d.getString("dictId"))
                        .fluentPut("dictLabel", d.getString("dictName")).fluentPut("dictLableLocal", d.getString("dictNameTh")));
            }
            return Reply.ok().dataList(reasons);
        });
        s.service("SP404", c -> {
            BigDecimal refund = refundOf(c, c.strings("orderItemIds"));
            return refund == null ? Reply.error("102404", "The order does not exist")
                    : Reply.ok().data(new JSONObject(true).fluentPut("refundAmount", Catalog.money(refund)));
        });
        s.service("CASHIER1106", c -> Reply.ok().dataList(new ArrayList<>()));
        s.service("SP374", c -> {
            BigDecimal most = refundOf(c, c.strings("orderItemIdList"));
            if (most == null) {
                return Reply.error("102404", "The order does not exist");
            }
            if (c.str("reasonDictId") == null || new BigDecimal(c.str("returnAmount", "0")).compareTo(most) > 0) {
                return Reply.error("374001", "Please check the reason and the amount");
            }
            String id = c.store.nextId("AS");
            c.store.list("afterSales").add(new JSONObject(true).fluentPut("afterSaleId", id).fluentPut("customerId", c.customerId())
                    .fluentPut("orderId", c.str("orderId")).fluentPut("orderItemIdList", c.strings("orderItemIdList"))
                    .fluentPut("flgType", c.str("flgType")).fluentPut("reasonDictId", c.str("reasonDictId"))
                    .fluentPut("returnAmount", c.str("returnAmount")).fluentPut("status", "review")
                    .fluentPut("flgReceive", c.str("flgReceive")).fluentPut("payType", c.integer("payType", 2))
                    .fluentPut("txtReason", c.str("txtReason")).fluentPut("applyTime", now()));
            return Reply.ok().top("afterSaleId", id);
        });

        // The user's after-sale request (SP376 AfterSaleDetailBean at the top level: its goods,
        // reason, amount, refund way and state; SP382 its record: the application as submitted;
        // SP377 cancelled while in review, closed)
        s.service("SP376", c -> {
            JSONObject as = myAfterSale(c);
            if (as == null) {
                return Reply.error("376404", "The after-sale request does not exist");
            }
            JSONObject order = c.store.find("orders", "orderId", as.getString("orderId"));
            JSONArray lines = new JSONArray();
            for (Object o : orderBean(c, order).getJSONArray("orderItems")) {
                if (as.getJSONArray("orderItemIdList").contains(((JSONObject) o).getString("orderItemId"))) {
                    lines.add(o);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("afterSaleId", as.getString("afterSaleId"));
            d.put("orderId", as.getString("orderId"));
            d.put("applyTime", as.getString("applyTime"));
            d.put("serverTime", now());
            d.put("dataList", lines);
            d.put("serviceType", as.getIntValue("flgType"));
            AfterSaleHandlers.state(c, as, d); // flgStatus and what the shop answered
            d.put("typeReason", reasonName(c, as));
            d.put("txtReason", as.getString("txtReason"));
            d.put("returnAmount", as.getString("returnAmount"));
            d.put("payType", payType(as));
            return Reply.ok().topAll(d);
        });
        s.service("SP382", c -> {
            JSONObject as = myAfterSale(c);
            if (as == null) {
                return Reply.error("376404", "The after-sale request does not exist");
            }
            JSONObject user = c.user();
            JSONObject record = new JSONObject(true).fluentPut("serviceType", "1").fluentPut("flgService", "1")
                    .fluentPut("createTime", as.getString("applyTime")).fluentPut("userName", user.getString("customerNickname")).fluentPut("userImg", user.getString("headerURL"))
                    .fluentPut("typeReason", reasonName(c, as)).fluentPut("refundAmount", as.getString("returnAmount"))
                    .fluentPut("rfundMethodType", as.getIntValue("payType")).fluentPut("txtMemo", as.getString("txtReason"));
            return Reply.ok().data(new JSONObject(true).fluentPut("flgCloseStatus", "review".equals(as.getString("status")) ? null : "1")
                    .fluentPut("dataList", new JSONArray().fluentAdd(record)));
        });
        s.service("SP377", c -> {
            JSONObject as = myAfterSale(c);
            if (as == null || !"review".equals(as.getString("status"))) {
                return Reply.error("377001", "The after-sale request can no longer be cancelled");
            }
            as.put("status", "cancelled");
            return Reply.ok();
        });

        // ShopApiRequests.getOrderList (SP101): the user's orders in the "orders" store, those of
        // "orderStatus" when one is given (empty: every state), and with a "searchKey" only those
        // whose id or a goods title contains it; paged into "dataList"
        s.service("SP101", c -> {
            if ("256".equals(c.str("orderStatus"))) return AfterSaleHandlers.list(c); // the after-sale tab
            Reply r = Reply.ok();
            String me = c.customerId();
            List<JSONObject> hits = new ArrayList<>();
            if (me != null) {
                String status = c.str("orderStatus", "");
                // "128" asks for the orders to review (the orders screen's tab, the comment centre): state 32 not reviewed yet, as SP351 counts them
                status = "128".equals(status) ? "32" : status;
                String key = c.str("searchKey", "");
                for (JSONObject order : c.store.owned("orders", me)) {
                    if (!status.isEmpty() && !status.equals(String.valueOf(status(c, order))) || "128".equals(c.str("orderStatus")) && !MineHandlers.awaitsReview(order)) {
                        continue;
                    }
                    if (!key.isEmpty() && !mentions(order, key)) {
                        continue;
                    }
                    JSONObject bean = orderBean(c, order);
                    hits.add(MineHandlers.awaitsReview(order) ? MineHandlers.toReview(c, bean) : bean);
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
            return Reply.ok().data(orderBean(c, order));
        });

        // ShopApiRequests.getOrderTrajectory (SP576): the newest step of the user's order's
        // delivery ("logistics" of the order: desc, date), none before it ships
        s.service("SP576", c -> {
            JSONObject order = mine(c, c.str("codOrderId"));
            if (order == null) {
                return Reply.error("102404", "The order does not exist");
            }
            JSONArray steps = order.getJSONArray("logistics");
            JSONObject newest = steps == null || steps.isEmpty() ? new JSONObject() : steps.getJSONObject(steps.size() - 1);
            return Reply.ok().data(new JSONObject(true).fluentPut("codOrderId", order.getString("orderId"))
                    .fluentPut("newestDesc", newest.getString("desc")).fluentPut("newestDate", newest.getString("date")));
        });

        // ShopApiRequests.confirmOrderSign (SP391): the user's order on its way (to receive) is
        // received: it waits for the user's review
        s.service("SP391", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null) {
                return Reply.error("102404", "The order does not exist");
            }
            if (order.getIntValue("orderStatus") != TO_RECEIVE) {
                return Reply.error("391001", "The order is not on its way");
            }
            order.put("orderStatus", TO_REVIEW);
            order.put("commentStatus", 1);
            order.put("finishTime", System.currentTimeMillis());
            return Reply.ok();
        });

        // A pre-sale order whose deposit is paid ("deposit": amount a piece, finalStart,
        // finalEnd of the window for the rest): ShopRequests.confirmDepositPayment (SP1046
        // FinalPaymentBean) the rest to pay in its window, with its goods and address;
        // confirmDepositOrder (SP318 DepositCreateBean) the user takes it, the order waits
        // for that payment at the cashier
        s.service("SP1046", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            JSONObject view = order == null ? null : orderBean(c, order);
            if (view == null || view.getJSONObject("depositInfo") == null || !"2".equals(view.getJSONObject("depositInfo").getString("flgFinalStage"))) {
                return Reply.error("104601", "The rest of this order cannot be paid now");
            }
            JSONObject deposit = view.getJSONObject("depositInfo");
            JSONObject line = view.getJSONArray("orderItems").getJSONObject(0);
            BigDecimal rest = new BigDecimal(deposit.getString("totalFinalPayAmount"));
            JSONObject data = new JSONObject(true);
            data.put("itemInfo", new JSONObject(true).fluentPut("itemId", line.getString("itemId")).fluentPut("itemTitle", line.getString("title"))
                    .fluentPut("itemUrl", line.getString("urlMobile")).fluentPut("salePrice", line.getString("price")).fluentPut("quantity", line.getString("quantity")));
            data.put("receiverAddress", new JSONObject(true).fluentPut("contactName", view.getString("customerName")).fluentPut("phoneNumber", view.getString("phone"))
                    .fluentPut("address", view.getString("doorNo")).fluentPut("areaName", view.getString("district")).fluentPut("cityName", view.getString("city"))
                    .fluentPut("provinceName", view.getString("province")).fluentPut("postId", view.getString("postNo")));
            data.put("merchantNo", view.getString("merchantNo"));
            data.put("merchantName", view.getString("merchantName"));
            data.put("productTotalAmount", view.getString("totalAmount"));
            data.put("subtotal", Catalog.money(rest));
            data.put("orderTotalAmount", Catalog.money(rest));
            data.put("expressAmount", "0.00");
            data.put("depositInfo", deposit);
            // the instalments of the rest: the order's kept plan (its down payment rate and term)
            // chosen, else offered; the rest goes in instalments ("y") while they are offered (the
            // confirmation chooses among them without asking again)
            JSONObject plan = order.getJSONObject("installment");
            if (plan != null) {
                c.body.fluentPut("downPayRate", plan.getString("downPayRate")).fluentPut("term", plan.getString("term"));
            }
            offerInstalments(c, rest, data, true);
            data.put("installmentType", data.containsKey("installmentSimulationInfo") ? "y" : "n");
            return Reply.ok().data(data);
        });
        s.service("SP318", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            JSONObject view = order == null ? null : orderBean(c, order);
            if (view == null || view.getJSONObject("depositInfo") == null || !"2".equals(view.getJSONObject("depositInfo").getString("flgFinalStage"))) {
                return Reply.error("104601", "The rest of this order cannot be paid now");
            }
            order.getJSONObject("deposit").put("tailConfirmed", "y");
            order.put("finalDue", view.getJSONObject("depositInfo").getString("totalFinalPayAmount"));
            // the rest's plan chosen on the confirmation (installmentInfoReq: its rate and term) with its
            // figures on the rest (down payment, monthly, fee), else paid whole
            if ("y".equals(instalment(c, "installmentType", "n"))) {
                JSONObject plan = order.getJSONObject("installment") == null ? new JSONObject(true).fluentPut("installmentId", "I" + order.getString("orderId")) : order.getJSONObject("installment");
                BigDecimal rest = new BigDecimal(order.getString("finalDue"));
                BigDecimal rate = new BigDecimal(instalment(c, "downPayRate", "0.3"));
                JSONObject figures = termPlan(rest, rate, Integer.parseInt(instalment(c, "term", "3")));
                order.put("installment", plan.fluentPut("planId", "INS" + instalment(c, "term", "3")).fluentPut("term", Integer.parseInt(instalment(c, "term", "3")))
                        .fluentPut("downPayRate", instalment(c, "downPayRate", "0.3")).fluentPut("downPayment", Catalog.money(rest.multiply(rate)))
                        .fluentPut("monthly", figures.getString("installmentAmt")).fluentPut("fee", figures.getString("installmentFee")));
            } else {
                order.remove("installment");
            }
            return Reply.ok().data(new JSONObject(true).fluentPut("orderId", order.getString("orderId")).fluentPut("isFree", "n"));
        });

        // ShopRequests.queryBoxList (SP329, "list" of BoxBean): the parcel boxes ("beeBoxes") of
        // the city of the user's address addrId, those of its district first
        s.service("SP329", c -> {
            JSONObject address = c.store.find("addresses", "addressId", c.str("addrId"));
            if (address == null || !address.getString("customerId").equals(c.customerId())) {
                return Reply.error("102404", "The address does not exist");
            }
            return Reply.ok().top("list", boxesNear(c, address));
        });

        // ShopApiRequests.modifyOrderAddress (SP1064): another address of the user for an order
        // not yet shipped; an unpaid order takes it at once, a paid one waits for the shop's
        // review (newAddrId, shown as the address under review)
        s.service("SP1064", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            JSONObject address = c.store.find("addresses", "addressId", c.str("addressId"));
            if (order == null || address == null || !c.customerId().equals(address.getString("customerId"))) {
                return Reply.error("102404", "The order or the address does not exist");
            }
            int status = status(c, order);
            if ((status != TO_PAY && status != TO_SHIP) || order.getString("newAddrId") != null) {
                return Reply.error("106401", "The address of this order can no longer be changed");
            }
            order.put(status == TO_PAY ? "addrId" : "newAddrId", address.getString("addressId"));
            return Reply.ok();
        });

        // Appeals of an unpaid order paid another way (ShopRequests.queryAppealOrder SP1209,
        // OrderAppealBean: the order's goods and amount, the user's appeal if any;
        // addAppealAddition SP1210: the appeal kept in "orderAppeals" waiting for review, codStatus "1")
        s.service("SP1209", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null) {
                return Reply.error("102404", "The order does not exist");
            }
            JSONObject view = orderBean(c, order);
            JSONObject bean = new JSONObject(true);
            JSONObject appeal = c.store.find("orderAppeals", "orderId", order.getString("orderId"));
            if (appeal != null) {
                bean.putAll(appeal);
            }
            bean.put("amtOrderPayment", order.getString("totalPrice"));
            bean.put("merchantNo", view.getString("merchantNo"));
            bean.put("merchantName", view.getString("merchantName"));
            JSONArray items = new JSONArray();
            for (Object o : view.getJSONArray("orderItems")) {
                JSONObject line = (JSONObject) o;
                items.add(new JSONObject(true).fluentPut("itemId", line.getString("itemId")).fluentPut("itemTitle", line.getString("title"))
                        .fluentPut("itemUrl", line.getString("urlMobile")).fluentPut("salePrice", line.getString("price"))
                        .fluentPut("quantity", line.getString("quantity")));
            }
            bean.put("itemListDTOS", items);
            return Reply.ok().data(bean);
        });
        s.service("SP1210", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null || status(c, order) != TO_PAY) {
                return Reply.error("102405", "Only an unpaid order can be appealed");
            }
            JSONObject reason = c.store.find("dictionaries", "dictId", c.str("typAppeal"));
            if (reason == null || c.str("imgUrl1") == null) {
                return Reply.error("121001", "Please give the kind of appeal and a proof of payment");
            }
            c.store.list("orderAppeals").removeIf(a -> order.getString("orderId").equals(((JSONObject) a).getString("orderId")));
            JSONObject appeal = new JSONObject(true).fluentPut("appealId", c.store.nextId("AP")).fluentPut("orderId", order.getString("orderId"))
                    .fluentPut("customerId", c.customerId()).fluentPut("typAppeal", c.str("typAppeal")).fluentPut("txtAppeal", c.text(reason, "dictName"))
                    .fluentPut("reason", c.str("reason")).fluentPut("codStatus", "1");
            for (int i = 1; i <= 3; i++) {
                appeal.put("imgUrl" + i, c.str("imgUrl" + i));
            }
            c.store.list("orderAppeals").add(appeal);
            return Reply.ok();
        });
    }

    /** The user's after-sale request of the body's afterSaleId, or null. */
    static JSONObject myAfterSale(Call c) {
        JSONObject as = c.store.find("afterSales", "afterSaleId", c.str("afterSaleId"));
        return as != null && c.customerId() != null && c.customerId().equals(as.getString("customerId")) ? as : null;
    }

    /** The after-sale request's reason in the user's language. */
    static String reasonName(Call c, JSONObject as) {
        return c.text(c.store.find("dictionaries", "dictId", as.getString("reasonDictId")), "dictName");
    }

    /** How the refund goes back (AfterSaleDetailBean.payType): the request's 1 bank, 2 balance, 4 the way it was paid ("3"). */
    static String payType(JSONObject as) {
        int t = as.getIntValue("payType");
        return t == 4 ? "3" : String.valueOf(t);
    }

    static String now() {
        return TreeHandlers.now().format(TreeHandlers.TS);
    }

    /**
     * The card's bills and what moves on them, from the store: the bills ("bills": billMonth,
     * amount, dueDate, paid), the repayments asked (CMIS0011, "repayments": paid once the
     * cashier's payment is, else in process), the instalment orders (their "installment"),
     * the after-sale refunds of those orders once approved, the friends asked to help pay
     * ("helpRepayments").
     */
    private static void billing(StubServer s) {
        // CmisRequests.queryBillDetail (CMIS0016 BillDetailBean): the bill of billMonth; a month
        // without a bill is not out yet (1); else settled (4), overdue (8) or out (2)
        s.service("CMIS0016", c -> {
            JSONObject card = card(c);
            if (card == null) {
                return Reply.error("900001", "Please log in");
            }
            JSONObject bill = c.store.filter("bills", b -> card.getString("cardId").equals(b.getString("cardId"))
                    && b.getString("billMonth").equals(c.str("billMonth"))).stream().findFirst().orElse(null);
            return Reply.ok().data(billBean(c, card, bill, c.str("billMonth")));
        });
        // CmisRequests.queryBillList (CMIS00194 TotalPendingBean): the card's bills by year, only
        // those unpaid with billQueryFlag "y" (total pending), all of them otherwise
        s.service("CMIS00194", c -> {
            JSONObject card = card(c);
            if (card == null) {
                return Reply.error("900001", "Please log in");
            }
            String thisMonth = java.time.YearMonth.from(TreeHandlers.now()).toString();
            JSONObject years = new JSONObject(true);
            BigDecimal interest = BigDecimal.ZERO;
            for (JSONObject bill : c.store.filter("bills", b -> card.getString("cardId").equals(b.getString("cardId")))) {
                JSONObject b = billBean(c, card, bill, bill.getString("billMonth"));
                if ("y".equals(c.str("billQueryFlag")) && b.getIntValue("billStatus") == 4) {
                    continue;
                }
                int year = Integer.parseInt(bill.getString("billMonth").substring(0, 4));
                JSONObject y = years.getJSONObject(String.valueOf(year));
                if (y == null) {
                    y = new JSONObject(true).fluentPut("billYear", year).fluentPut("currentYear", year == TreeHandlers.now().getYear())
                            .fluentPut("billYearData", new JSONArray());
                    years.put(String.valueOf(year), y);
                }
                y.getJSONArray("billYearData").add(new JSONObject(true).fluentPut("billId", b.getString("billId"))
                        .fluentPut("billMonth", b.getString("billMonth")).fluentPut("billStatus", b.getString("billStatus"))
                        .fluentPut("cardId", b.getString("cardId")).fluentPut("postAmt", b.getString("noPaymentAmt"))
                        .fluentPut("interestAmt", b.getString("billInterest")).fluentPut("currentMonth", thisMonth.equals(b.getString("billMonth"))));
                interest = interest.add(new BigDecimal(b.getString("billInterest")));
            }
            return Reply.ok().data(new JSONObject(true).fluentPut("dataList", new JSONArray(new ArrayList<>(years.values())))
                    .fluentPut("billInterestTotal", Catalog.money(interest)));
        });
        // CmisRequests.queryRepaymentRecords (CMIS0020 PayRecordBean): the card's repayments (of
        // billId when given), newest first, in process ("16") until paid; 10 a page
        s.service("CMIS0020", c -> {
            JSONObject card = card(c);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : card == null ? new ArrayList<JSONObject>() : repayments(c, card, c.str("billId"))) {
                rows.add(0, new JSONObject(true).fluentPut("applyId", r.getString("repaymentId")).fluentPut("invoiceNo", r.getString("repaymentId"))
                        .fluentPut("customerId", r.getString("customerId")).fluentPut("cardId", r.getString("cardId"))
                        .fluentPut("billId", r.getJSONArray("billIds") == null || r.getJSONArray("billIds").isEmpty() ? null : r.getJSONArray("billIds").getString(0))
                        .fluentPut("transAmt", r.getString("amount")).fluentPut("amtTranSum", r.getString("amount"))
                        .fluentPut("transTime", r.getString("applyTime")).fluentPut("postDate", r.getString("applyTime"))
                        .fluentPut("repaymentMethod", "1").fluentPut("processMethod", "1")
                        .fluentPut("repaymentStatus", repaid(c, r) ? "2" : "16"));
            }
            Reply r = Reply.ok();
            return r.dataList(r.paged(rows, c, 10));
        });
        // CmisRequests.queryRepaymentInfo (CMIS00195 RepaymentDetailBean): one repayment of the
        // user and the bills it goes to
        s.service("CMIS00195", c -> {
            JSONObject r = c.store.find("repayments", "repaymentId", c.str("applyId"));
            if (r == null || !r.getString("customerId").equals(c.customerId())) {
                return Reply.error("100195", "The repayment does not exist");
            }
            JSONArray bills = new JSONArray();
            for (Object id : r.getJSONArray("billIds") == null ? new JSONArray() : r.getJSONArray("billIds")) {
                JSONObject bill = c.store.find("bills", "billId", id);
                bills.add(new JSONObject(true).fluentPut("billMonth", bill.getString("billMonth")).fluentPut("amtRepayment", bill.getString("amount")));
            }
            return Reply.ok().data(new JSONObject(true).fluentPut("invoiceNo", r.getString("repaymentId")).fluentPut("amtApply", r.getString("amount"))
                    .fluentPut("datPost", r.getString("applyTime")).fluentPut("payType", String.valueOf(r.getIntValue("repaymentType")))
                    .fluentPut("dataList", bills));
        });
        // CmisRequests.queryRepaymentStatus (CMIS0116 RepaymentResultBean, at the top level): the
        // user's repayment (repaymentAppId) and its payment at the cashier: paid (payStatus 8) once
        // that payment is, else unpaid (1); the payment's amount, else the repayment's
        s.service("CMIS0116", c -> {
            JSONObject r = c.store.find("repayments", "repaymentId", c.str("repaymentAppId"));
            if (r == null || !r.getString("customerId").equals(c.customerId())) {
                return Reply.error("100116", "The repayment does not exist");
            }
            JSONObject payment = c.store.filter("payments", p -> r.getString("repaymentId").equals(p.getString("orderId"))).stream()
                    .reduce((a, b) -> "paid".equals(a.getString("status")) ? a : b).orElse(null);
            JSONObject credit = c.store.find("credits", "cardId", r.getString("cardId"));
            return Reply.ok().topAll(new JSONObject(true).fluentPut("repaymentAmt", r.getString("amount"))
                    .fluentPut("availableAmt", credit == null ? null : credit.getString("availableAmt"))
                    .fluentPut("payInfo", new JSONObject(true).fluentPut("payStatus", repaid(c, r) ? 8 : 1)
                            .fluentPut("payAmt", payment == null ? r.getString("amount") : payment.getString("amount"))
                            .fluentPut("payWayNo", payment == null ? null : payment.getString("payWayNo"))
                            .fluentPut("datPost", r.getString("applyTime"))));
        });
        // CmisRequests.queryConsumeRecords (CMIS0019 ConsumeRecordBean): what the card paid, the
        // user's instalment orders (what goes on the card: all but the down payment, of a pre-sale
        // order's rest), newest first; an order not paid yet waits ("4"), else not on a bill yet ("2"); 10 a page
        s.service("CMIS0019", c -> {
            JSONObject card = card(c);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : card == null ? new ArrayList<JSONObject>() : instalmentOrders(c)) {
                JSONObject plan = order.getJSONObject("installment");
                rows.add(0, new JSONObject(true).fluentPut("transId", plan.getString("installmentId")).fluentPut("customerId", order.getString("customerId"))
                        .fluentPut("cardId", card.getString("cardId")).fluentPut("transMemo", order.getJSONArray("orderItems").getJSONObject(0).getString("title"))
                        .fluentPut("transAmt", Catalog.money(new BigDecimal(order.getString(order.getString("finalDue") != null ? "finalDue" : "totalPrice")).subtract(new BigDecimal(plan.getString("downPayment")))))
                        .fluentPut("transTime", time(order.getLongValue("orderSubmitTime"))).fluentPut("busType", "1")
                        .fluentPut("transStatus", status(c, order) == TO_PAY ? "4" : "2"));
            }
            Reply r = Reply.ok();
            return r.dataList(r.paged(rows, c, 10));
        });
        // CmisRequests.queryInstallmentDetail (CMIS0010 InstallmentDetailBean): an instalment
        // order's plan: what is financed, the fee, each month's payment and its date
        s.service("CMIS0010", c -> {
            JSONObject order = instalmentOrders(c).stream().filter(o -> o.getJSONObject("installment").getString("installmentId")
                    .equals(c.str("installmentId"))).findFirst().orElse(null);
            if (card(c) == null || order == null) {
                return Reply.error("100010", "The instalment does not exist");
            }
            JSONObject plan = order.getJSONObject("installment");
            int term = plan.getIntValue("term");
            BigDecimal fee = new BigDecimal(plan.getString("fee"));
            BigDecimal total = new BigDecimal(plan.getString("monthly")).multiply(BigDecimal.valueOf(term));
            java.time.LocalDate first = java.time.Instant.ofEpochMilli(order.getLongValue("orderSubmitTime")).atZone(java.time.ZoneId.of("Asia/Bangkok")).toLocalDate();
            JSONArray months = new JSONArray();
            for (int i = 1; i <= term; i++) {
                months.add(new JSONObject(true).fluentPut("installmentTermNo", i).fluentPut("repaymentTotal", plan.getString("monthly"))
                        .fluentPut("fee", Catalog.money(fee.divide(BigDecimal.valueOf(term), 2, RoundingMode.HALF_UP)))
                        .fluentPut("repaymentDate", first.plusMonths(i).toString()).fluentPut("installmentFreeInt", "0.00"));
            }
            return Reply.ok().data(new JSONObject(true).fluentPut("installmentId", plan.getString("installmentId"))
                    .fluentPut("installmentBusNo", order.getString("orderId")).fluentPut("installmentMemo", order.getJSONArray("orderItems").getJSONObject(0).getString("title"))
                    .fluentPut("installmentTerm", term).fluentPut("installmentTotalAmt", Catalog.money(total))
                    .fluentPut("installmentScAmt", Catalog.money(total.subtract(fee))).fluentPut("installmentFee", Catalog.money(fee))
                    .fluentPut("installmentFreeInt", "0.00").fluentPut("installmentType", 1).fluentPut("installmentStatus", 1)
                    .fluentPut("installmentTime", time(order.getLongValue("orderSubmitTime"))).fluentPut("dataList", months));
        });
        // CmisRequests.queryRefundRecords (CMIS0021 RefundRecordBean) and queryRefundDetail
        // (CMIS0036 RefundDetailBean): what approved after-sale refunds of the user's instalment
        // orders gave back to the card (to the bill of billId when given)
        s.service("CMIS0021", c -> {
            JSONObject card = card(c);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject as : card == null ? new ArrayList<JSONObject>() : billRefunds(c, card, c.str("billId"))) {
                JSONObject order = c.store.find("orders", "orderId", as.getString("orderId"));
                rows.add(0, new JSONObject(true).fluentPut("refundId", as.getString("afterSaleId")).fluentPut("customerId", as.getString("customerId"))
                        .fluentPut("cardId", card.getString("cardId")).fluentPut("orderNo", as.getString("orderId"))
                        .fluentPut("transMemo", order.getJSONArray("orderItems").getJSONObject(0).getString("title"))
                        .fluentPut("transAmt", as.getString("returnAmount")).fluentPut("refundTotalAmt", as.getString("returnAmount"))
                        .fluentPut("transTime", as.getString("applyTime")).fluentPut("postDate", as.getString("applyTime")));
            }
            Reply r = Reply.ok();
            return r.dataList(r.paged(rows, c, 10));
        });
        s.service("CMIS0036", c -> {
            JSONObject as = cardRefunds(c).stream().filter(a -> a.getString("afterSaleId").equals(c.str("refundId"))).findFirst().orElse(null);
            if (as == null) {
                return Reply.error("100036", "The refund does not exist");
            }
            JSONObject order = c.store.find("orders", "orderId", as.getString("orderId"));
            return Reply.ok().data(new JSONObject(true).fluentPut("orderNo", as.getString("orderId"))
                    .fluentPut("orderName", order.getJSONArray("orderItems").getJSONObject(0).getString("title"))
                    .fluentPut("transTime", time(order.getLongValue("orderSubmitTime"))).fluentPut("refundTime", as.getString("applyTime"))
                    .fluentPut("refundAmt", as.getString("returnAmount")).fluentPut("refundDetailAmt", as.getString("returnAmount"))
                    .fluentPut("refundMethod", payType(as)).fluentPut("detailList", new JSONArray()));
        });
        // CmisRequests.applyHelpRepayment (CMIS0386): a friend asked to pay amtApply of the card's
        // bills, kept inviting ("2", three days) with the link to send; queryHelpApplyList (CMIS0387
        // BillHelpPayListBean) the card's asks, newest first; queryFriendRepaymentList (CMIS0392
        // BillHelpPayDetailBean) what friends paid for one ("helpPayments"), newest first, and its total
        s.service("CMIS0386", c -> {
            JSONObject card = card(c);
            if (card == null) {
                return Reply.error("900001", "Please log in");
            }
            BigDecimal owed = BigDecimal.ZERO;
            for (JSONObject bill : c.store.filter("bills", b -> card.getString("cardId").equals(b.getString("cardId")))) {
                owed = owed.add(owes(c, card, bill));
            }
            BigDecimal amount = new BigDecimal(c.str("amtApply", "0"));
            if (amount.signum() <= 0 || amount.compareTo(owed) > 0) {
                return Reply.error("110011", "The amount is more than the bill owes");
            }
            String id = c.store.nextId("H");
            String url = c.store.base() + "m/bill/help?repaymentId=" + id;
            c.store.list("helpRepayments").add(new JSONObject(true).fluentPut("repaymentId", id).fluentPut("customerId", c.customerId())
                    .fluentPut("cardId", card.getString("cardId")).fluentPut("amtApply", Catalog.money(amount)).fluentPut("DatLaunch", now())
                    .fluentPut("DatFinish", TreeHandlers.now().plusDays(3).format(TreeHandlers.TS))
                    .fluentPut("repayType", "1").fluentPut("repayStatus", "2").fluentPut("repayUrl", url));
            return Reply.ok().top("helpReypayMentUrl", url);
        });
        s.service("CMIS0387", c -> {
            JSONObject card = card(c);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : card == null ? new ArrayList<JSONObject>() : c.store.filter("helpRepayments", h -> card.getString("cardId").equals(h.getString("cardId")))) {
                rows.add(0, h);
            }
            Reply r = Reply.ok();
            return r.dataList(r.paged(rows, c, 10));
        });
        s.service("CMIS0392", c -> {
            JSONObject card = card(c);
            JSONObject ask = c.store.find("helpRepayments", "repaymentId", c.str("repaymentId"));
            if (card == null || ask == null || !card.getString("cardId").equals(ask.getString("cardId"))) {
                return Reply.error("110404", "The request for help does not exist");
            }
            List<JSONObject> paid = c.store.filter("helpPayments", p -> ask.getString("repaymentId").equals(p.getString("repaymentId")));
            paid.sort(java.util.Comparator.comparing((JSONObject p) -> p.getString("transTime")).reversed());
            BigDecimal total = paid.stream().map(p -> new BigDecimal(p.getString("transAmt"))).reduce(BigDecimal.ZERO, BigDecimal::add);
            Reply r = Reply.ok();
            return r.data(new JSONObject(true).fluentPut("totalAmt", Catalog.money(total)).fluentPut("dataList", r.paged(paid, c, 10)));
        });
    }

    /**
     * Paying an order left unpaid (SP365, SP367) and the other steps of the order list and
     * detail: buying again (SP317), deleting (SP120), reminding the shop to ship (SP1004), an
     * order's share gift (MMS350, "shareGift") and group page (MMS866), a shop's pick-up stores
     * (STORE545, "pickupStores").
     */
    private static void orderSteps(StubServer s) {
        // ShopApiRequests.checkOrderPayment (SP365 CheckOrderPaymentBean): how the user's order is
        // to be paid: paid already (1); a payment of it started at the cashier, still unpaid (3:
        // its invoice and way, whose result the app waits for); a plan kept (5: the plans on its
        // amount, the kept rate and term chosen), one the user's credit no longer covers (4: in
        // full); none (0: in full)
        s.service("SP365", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null || status(c, order) == CANCELLED) {
                return Reply.error("102405", "The order can no longer be paid");
            }
            JSONObject data = new JSONObject(true);
            if (status(c, order) != TO_PAY) {
                return Reply.ok().data(data.fluentPut("status", 1));
            }
            JSONObject started = c.store.filter("payments", p -> order.getString("orderId").equals(p.getString("orderId")) && !depositPaid(p)).stream()
                    .reduce((a, b) -> b).orElse(null);
            if (started != null) {
                return Reply.ok().data(data.fluentPut("status", 3).fluentPut("invoiceNo", started.getString("invoiceNo"))
                        .fluentPut("payInfoResponseDTO", new JSONObject(true).fluentPut("payWayNo", started.getString("payWayNo"))
                                .fluentPut("payAmt", started.getString("amount"))));
            }
            JSONObject plan = order.getJSONObject("installment");
            if (plan == null) {
                return Reply.ok().data(data.fluentPut("status", 0));
            }
            c.body.fluentPut("downPayRate", plan.getString("downPayRate")).fluentPut("term", plan.getString("term"));
            JSONObject offer = new JSONObject();
            offerInstalments(c, planBase(order), offer, true);
            JSONObject info = offer.getJSONObject("installmentSimulationInfo");
            if (info == null) {
                return Reply.ok().data(data.fluentPut("status", 4));
            }
            for (Object r : info.getJSONArray("downPayRateInfoList")) {
                ((JSONObject) r).put("percentRate", ((JSONObject) r).getString("id") + "%");
            }
            JSONObject credit = c.store.find("credits", "customerId", c.customerId());
            return Reply.ok().data(data.fluentPut("status", 5).fluentPut("downPayRateInfoList", info.get("downPayRateInfoList"))
                    .fluentPut("defaultDownPayRateInfo", info.get("selectDownPayRate")).fluentPut("defaultSimulationResp", info.get("installmentSimulation"))
                    .fluentPut("installmentId", info.getString("installmentId")).fluentPut("cardId", credit.getString("cardId"))
                    .fluentPut("cardLimitAmt", credit.getString("availableAmt")).fluentPut("flgZeroDownPayment", "y"));
        });

        // ShopApiRequests.modifyInstallment (SP367): the plan the user chose for his orders waiting
        // for payment (installmentInfo: a down payment rate and term offered, on what each order
        // costs, its fee with it) kept with them, or none ("n": paid in full, without fee); the
        // cashier then asks what they say
        s.service("SP367", c -> {
            JSONObject chosen = "y".equals(c.str("isInstallment")) ? c.object("installmentInfo") : null;
            List<JSONObject> orders = new ArrayList<>();
            for (String id : c.strings("orderIdList")) {
                JSONObject order = unpaidOrder(c, id);
                if (order == null) {
                    return Reply.error("102405", "The order can no longer be paid");
                }
                JSONObject offer = new JSONObject();
                offerInstalments(c, planBase(order), offer, false);
                if (chosen != null && (!"1".equals(offer.getString("installmentFlag"))
                        || java.util.Arrays.stream(DOWN_RATES).noneMatch(r -> BigDecimal.valueOf(r).movePointLeft(2).compareTo(new BigDecimal(chosen.getString("downPayRate"))) == 0)
                        || java.util.Arrays.stream(TERMS).noneMatch(t -> t == chosen.getIntValue("term")))) {
                    return Reply.error("367001", "This plan is not offered for the order");
                }
                orders.add(order);
            }
            for (JSONObject order : orders) {
                BigDecimal base = planBase(order);
                BigDecimal fee = BigDecimal.ZERO;
                if (chosen == null) {
                    order.remove("installment");
                } else {
                    BigDecimal rate = new BigDecimal(chosen.getString("downPayRate"));
                    JSONObject figures = termPlan(base, rate, chosen.getIntValue("term"));
                    fee = new BigDecimal(figures.getString("installmentFee"));
                    JSONObject plan = order.getJSONObject("installment") == null ? new JSONObject(true).fluentPut("installmentId", "I" + order.getString("orderId"))
                            : order.getJSONObject("installment");
                    order.put("installment", plan.fluentPut("planId", figures.getString("installmentId")).fluentPut("term", chosen.getIntValue("term"))
                            .fluentPut("downPayRate", chosen.getString("downPayRate")).fluentPut("downPayment", Catalog.money(base.multiply(rate)))
                            .fluentPut("monthly", figures.getString("installmentAmt")).fluentPut("fee", figures.getString("installmentFee")));
                }
                // a pre-sale order's rest is paid without the fee (SP318); another order's price carries it
                if (order.getString("finalDue") == null) {
                    order.put("totalPrice", Catalog.money(base.add(fee)));
                    order.put("installmentFee", Catalog.money(fee));
                }
            }
            return Reply.ok();
        });

        // ShopApiRequests.buyAgain (SP317): the goods of the user's order back in his cart, chosen
        // (a line already there takes the order's quantity more); goods no longer sold or out of
        // stock are left out, and an order with none left is refused
        s.service("SP317", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null) {
                return Reply.error("102404", "The order does not exist");
            }
            Catalog cat = new Catalog(c.store);
            int added = 0;
            for (Object o : order.getJSONArray("orderItems")) {
                JSONObject line = (JSONObject) o;
                JSONObject sku = cat.sku(line.getString("itemId"));
                if (sku == null || cat.productOf(line.getString("itemId")) == null || sku.getIntValue("stock") <= 0) {
                    continue;
                }
                JSONObject cart = c.store.filter("cartItems", l -> c.customerId().equals(l.getString("customerId")) && line.getString("itemId").equals(l.getString("itemId")))
                        .stream().findFirst().orElse(null);
                if (cart == null) {
                    cart = new JSONObject(true).fluentPut("customerId", c.customerId()).fluentPut("itemId", line.getString("itemId")).fluentPut("quantity", 0);
                    c.store.list("cartItems").add(cart);
                }
                cart.put("quantity", cart.getIntValue("quantity") + line.getIntValue("quantity"));
                cart.put("selected", "y");
                added++;
            }
            return added == 0 ? Reply.error("317001", "The goods of this order are sold out") : Reply.ok();
        });

        // ShopApiRequests.deleteOrder (SP120): the user's cancelled order taken off his orders
        s.service("SP120", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null) {
                return Reply.error("102404", "The order does not exist");
            }
            if (status(c, order) != CANCELLED) {
                return Reply.error("120001", "Only a cancelled order can be deleted");
            }
            c.store.list("orders").remove(order);
            return Reply.ok();
        });

        // ShopApiRequests.remindDelivery (SP1004): the shop reminded, once, to ship the user's
        // paid order (deliveryReminded: when; the list's button then goes)
        s.service("SP1004", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null || status(c, order) != TO_SHIP) {
                return Reply.error("100401", "The order is not waiting for shipping");
            }
            if (order.getString("deliveryReminded") != null) {
                return Reply.error("100402", "The shop has already been reminded");
            }
            order.put("deliveryReminded", now());
            return Reply.ok();
        });

        // MmsApi.queryPlayGift (MMS350 ShareGiftBean): the share gift of the user's paid order
        // ("shareGift": the campaign's code, the vouchers friends get, how many an order gives,
        // from what price): open (1) with its vouchers, the gifts left and the link to send;
        // else over (2)
        s.service("MMS350", c -> {
            JSONObject gift = c.store.obj("shareGift");
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null || !gift.getString("marketCode").equals(c.str("marketCode")) || !shareable(c, order)) {
                return Reply.ok().data(new JSONObject(true).fluentPut("marketStatus", 2));
            }
            JSONArray cards = new JSONArray();
            for (Object id : gift.getJSONArray("couponIds")) {
                cards.add(voucherCard(c, c.store.find("vouchers", "couponId", id)));
            }
            int taken = c.store.filter("shareGiftsTaken", t -> order.getString("orderId").equals(t.getString("orderId"))).size();
            return Reply.ok().data(new JSONObject(true).fluentPut("marketStatus", 1).fluentPut("marketCode", gift.getString("marketCode"))
                    .fluentPut("giftTitle", c.text(gift, "title")).fluentPut("leftGiftNum", gift.getIntValue("gifts") - taken).fluentPut("dataList", cards)
                    .fluentPut("orderShareLink", c.store.base() + "m/activity/share/gift?marketCode=" + gift.getString("marketCode")
                            + "&orderId=" + order.getString("orderId") + "&shareCustId=" + c.customerId()));
        });

        // MmsApi.queryJumpUrl (MMS866, top-level "jumpUrl"): the page of the group buy the user's
        // order waits on (its marketId), to bring others in
        s.service("MMS866", c -> {
            JSONObject order = mine(c, c.str("orderId"));
            if (order == null || status(c, order) != GROUPING || !c.str("marketCode", "").equals(order.getString("marketId"))) {
                return Reply.error("866404", "The group buy does not exist");
            }
            return Reply.ok().top("jumpUrl", c.store.base() + "m/activity/group?marketCode=" + order.getString("marketId") + "&orderId=" + order.getString("orderId"));
        });

        // ShopApi.queryStoreList (STORE545 ShopAddressBean list): the pick-up stores ("pickupStores")
        // of the shop of shopId (the product detail sends its goods' SKU: their shop's); from where
        // the user is (latitude, longitude) each one's distance, the nearest first, else in the
        // shop's order
        s.service("STORE545", c -> {
            JSONObject goods = new Catalog(c.store).productOf(c.str("shopId"));
            String shopId = goods != null ? goods.getString("shopId") : c.str("shopId", "");
            Double lat = c.body.getDouble("latitude");
            Double lng = c.body.getDouble("longitude");
            List<JSONObject> stores = new ArrayList<>();
            for (JSONObject st : c.store.filter("pickupStores", o -> shopId.equals(o.getString("shopId")))) {
                JSONObject b = new JSONObject(true).fluentPut("codStoreId", st.getString("codStoreId")).fluentPut("shopId", shopId)
                        .fluentPut("txtStoreName", c.text(st, "name")).fluentPut("txtAddressDoor", st.getString("door"))
                        .fluentPut("codAddressProv", st.getString("provinceId")).fluentPut("addressProvName", place(c, st.getString("provinceId")))
                        .fluentPut("codAddressCity", st.getString("cityId")).fluentPut("addressCityName", place(c, st.getString("cityId")))
                        .fluentPut("codAddressDistrict", st.getString("districtId")).fluentPut("addressDistrictName", place(c, st.getString("districtId")))
                        .fluentPut("codPhone", st.getString("phone")).fluentPut("txtName", st.getString("contact")).fluentPut("datServiceTime", st.getString("serviceTime"))
                        .fluentPut("codRemarksName", c.text(st, "remarks")).fluentPut("codShowSeq", st.getString("seq")).fluentPut("flgWarehouse", st.getString("warehouse"))
                        .fluentPut("txtLatitude", st.getString("lat")).fluentPut("txtLongitude", st.getString("lng"));
                if (lat != null && lng != null) { // the great-circle distance, in km
                    double dLat = Math.toRadians(st.getDoubleValue("lat") - lat), dLng = Math.toRadians(st.getDoubleValue("lng") - lng);
                    double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(st.getDoubleValue("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
                    double km = 2 * 6371 * Math.asin(Math.sqrt(h));
                    b.fluentPut("distance", String.format(java.util.Locale.ROOT, "%.1f", km)).fluentPut("txtDistance", String.format(java.util.Locale.ROOT, "%.1f km", km));
                }
                stores.add(b);
            }
            stores.sort(java.util.Comparator.comparing((JSONObject b) -> b.getDoubleValue("distance")).thenComparing(b -> b.getIntValue("codShowSeq")));
            return Reply.ok().dataList(stores);
        });
    }

    /** What an unpaid order's plan is on: a pre-sale order's rest once taken, else its price less the plan's fee. */
    static BigDecimal planBase(JSONObject order) {
        return order.getString("finalDue") != null ? new BigDecimal(order.getString("finalDue"))
                : new BigDecimal(order.getString("totalPrice")).subtract(new BigDecimal(order.getString("installmentFee") == null ? "0" : order.getString("installmentFee")));
    }

    /** Whether the order gives a share gift: paid (waiting for shipping, on its way or received) at the campaign's least price or more. */
    static boolean shareable(Call c, JSONObject order) {
        int status = status(c, order);
        JSONObject gift = c.store.obj("shareGift");
        return (status == TO_SHIP || status == TO_RECEIVE || status == TO_REVIEW) && gift.getString("leastOrder") != null && order.getString("totalPrice") != null
                && new BigDecimal(order.getString("totalPrice")).compareTo(new BigDecimal(gift.getString("leastOrder"))) >= 0;
    }

    /** The user's credit card of the body's cardId, or null. */
    static JSONObject card(Call c) {
        JSONObject card = c.store.find("credits", "cardId", c.str("cardId"));
        return card != null && card.getString("customerId").equals(c.customerId()) ? card : null;
    }

    /** The card's repayments, of that bill when given. */
    static List<JSONObject> repayments(Call c, JSONObject card, String billId) {
        return c.store.filter("repayments", r -> card.getString("cardId").equals(r.getString("cardId"))
                && (billId == null || (r.getJSONArray("billIds") != null && r.getJSONArray("billIds").contains(billId))));
    }

    /** The user's orders on instalments, not cancelled. */
    static List<JSONObject> instalmentOrders(Call c) {
        return c.store.filter("orders", o -> o.getString("customerId").equals(c.customerId()) && o.getJSONObject("installment") != null
                && o.getIntValue("orderStatus") != CANCELLED);
    }

    /** The approved (or done) after-sale refunds of the user's instalment orders. */
    static List<JSONObject> cardRefunds(Call c) {
        List<String> orders = new ArrayList<>();
        instalmentOrders(c).forEach(o -> orders.add(o.getString("orderId")));
        return c.store.filter("afterSales", a -> orders.contains(a.getString("orderId"))
                && ("approved".equals(a.getString("status")) || "done".equals(a.getString("status"))));
    }

    /**
     * The card's refunds that go to that bill (all of them without one): each goes to the first
     * of the card's bills due on or after its day.
     */
    static List<JSONObject> billRefunds(Call c, JSONObject card, String billId) {
        List<JSONObject> bills = c.store.filter("bills", b -> card.getString("cardId").equals(b.getString("cardId")));
        bills.sort(java.util.Comparator.comparing((JSONObject b) -> b.getString("dueDate")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject as : cardRefunds(c)) {
            JSONObject to = bills.stream().filter(b -> b.getString("dueDate").compareTo(as.getString("applyTime").substring(0, 10)) >= 0).findFirst().orElse(null);
            if (billId == null || to != null && billId.equals(to.getString("billId"))) {
                out.add(as);
            }
        }
        return out;
    }

    /**
     * A month's bill of the card as BillDetailBean: what was posted, repaid (repayments paid),
     * refunded, and is still to pay; its state: settled (4), overdue (8), out (2), or not out
     * yet (1) for a month without a bill.
     */
    static JSONObject billBean(Call c, JSONObject card, JSONObject bill, String month) {
        JSONObject b = new JSONObject(true);
        b.put("customerId", card.getString("customerId"));
        b.put("cardId", card.getString("cardId"));
        b.put("billMonth", month);
        b.put("billInterest", "0.00");
        b.put("extensionAmt", "0.00");
        b.put("billDueAmt", "0.00");
        if (bill == null) {
            b.put("billStatus", 1);
            for (String k : new String[]{"postAmt", "paymentAmt", "refundAmt", "noPaymentAmt"}) {
                b.put(k, "0.00");
            }
            return b;
        }
        BigDecimal paid = BigDecimal.ZERO;
        for (JSONObject r : repayments(c, card, bill.getString("billId"))) {
            if (repaid(c, r)) {
                paid = paid.add(new BigDecimal(r.getString("amount")));
            }
        }
        BigDecimal amount = new BigDecimal(bill.getString("amount"));
        BigDecimal left = "y".equals(bill.getString("paid")) ? BigDecimal.ZERO : amount.subtract(paid).max(BigDecimal.ZERO);
        b.put("billId", bill.getString("billId"));
        b.put("postAmt", Catalog.money(amount));
        b.put("paymentAmt", Catalog.money(paid));
        BigDecimal refunded = BigDecimal.ZERO;
        for (JSONObject as : billRefunds(c, card, bill.getString("billId"))) {
            refunded = refunded.add(new BigDecimal(as.getString("returnAmount")));
        }
        b.put("refundAmt", Catalog.money(refunded));
        b.put("noPaymentAmt", Catalog.money(left));
        b.put("perBillNoPayAmt", Catalog.money(left));
        b.put("repaymentDate", bill.getString("dueDate"));
        b.put("billDate", month + "-01");
        b.put("billStatus", left.signum() == 0 ? 4 : bill.getString("dueDate").compareTo(TreeHandlers.now().toLocalDate().toString()) < 0 ? 8 : 2);
        b.put("flagOverdue", b.getIntValue("billStatus") == 8 ? "y" : "n");
        return b;
    }

    /** What the card's bill still owes: its paid repayments counted, as its detail (CMIS0016) counts them. */
    static BigDecimal owes(Call c, JSONObject card, JSONObject bill) {
        return new BigDecimal(billBean(c, card, bill, bill.getString("billMonth")).getString("noPaymentAmt"));
    }

    /** A moment as the app's date-time text (yyyy-MM-dd HH:mm:ss). */
    static String time(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.of("Asia/Bangkok")).format(TreeHandlers.TS);
    }

    /** Order states after payment: to ship, to receive, to review (OrderDetailBean.orderStatus). */
    static final int TO_SHIP = 8;
    static final int TO_RECEIVE = 16;
    static final int TO_REVIEW = 32;
    /** A group buy's order waiting for its group (OrderDetailBean.orderStatus 4). */
    static final int GROUPING = 4;

    /** The user's order of that id, or null. */
    static JSONObject mine(Call c, String orderId) {
        JSONObject order = c.store.find("orders", "orderId", orderId);
        return order != null && c.customerId() != null && c.customerId().equals(order.getString("customerId")) ? order : null;
    }

    /**
     * The stored order as the order list (OrderListBean) and detail (OrderDetailBean) read it:
     * its lines (with their after-sale state), the goods' total and what is paid (chargeAmount),
     * its shop, times, delivery address (and one under review), and what the user may do with it
     * (change the address before shipping, ask for after-sale once paid).
     */
    static JSONObject orderBean(Call c, JSONObject order) {
        Catalog cat = new Catalog(c.store);
        JSONObject o = new JSONObject(true);
        o.putAll(order);
        int status = status(c, order);
        o.put("orderStatus", status);
        BigDecimal goods = BigDecimal.ZERO;
        boolean open = false;
        JSONObject shop = null;
        JSONArray lines = new JSONArray();
        for (Object x : order.getJSONArray("orderItems")) {
            JSONObject line = new JSONObject(true);
            line.putAll((JSONObject) x);
            JSONObject p = cat.productOf(line.getString("itemId"));
            if (p != null) {
                shop = shop == null ? cat.shop(p.getString("shopId")) : shop;
                line.putIfAbsent("urlMobile", p.getString("image"));
            }
            line.put("orderId", order.getString("orderId"));
            JSONObject as = c.store.filter("afterSales", a -> !"cancelled".equals(a.getString("status")) && a.getJSONArray("orderItemIdList") != null
                    && a.getJSONArray("orderItemIdList").contains(line.getString("orderItemId"))).stream().reduce((a, b) -> b).orElse(null);
            line.put("serviceStatus", as == null ? 0 : serviceStatus(as.getString("status")));
            line.put("afterSaleId", as == null ? null : as.getString("afterSaleId"));
            open |= as == null;
            BigDecimal paid = new BigDecimal(line.getString("price")).multiply(new BigDecimal(line.getString("quantity")));
            line.put("chargeAmount", Catalog.money(paid));
            goods = goods.add(paid);
            lines.add(line);
        }
        o.put("orderItems", lines);
        o.put("arrayStartParent", lines);
        o.put("totalAmount", Catalog.money(goods));
        o.put("chargeAmount", order.getString("totalPrice"));
        o.put("orderExpressFee", order.getString("expressFee"));
        o.put("couponTotalAmount", order.getString("couponAmount"));
        o.put("paymentMethod", order.getString("paymentMethod") == null ? "2" : order.getString("paymentMethod"));
        if (shop != null) {
            o.put("merchantNo", shop.getString("shopId"));
            o.put("merchantName", shop.getString("shopName"));
        }
        if (order.getJSONObject("deposit") != null) {
            o.put("depositInfo", depositInfo(order, goods, status >= TO_SHIP));
            o.getJSONObject("depositInfo").fluentPut("flgDepositType", depositDue(c, order) ? "1" : "2") // the deposit's stage while it is due, else the rest's
                    .put("flgDepositStatus", depositDue(c, order) ? "2" : "4"); // its deposit to pay, else paid
        }
        JSONObject plan = order.getJSONObject("installment");
        if (plan != null) {
            o.put("paymentRecord", new JSONObject(true).fluentPut("paymentType", 2).fluentPut("amount", order.getString("totalPrice"))
                    .fluentPut("emiDownpaymentAmt", plan.getString("downPayment")).fluentPut("emiDownpaymentRat", plan.getString("downPayRate"))
                    .fluentPut("installmentTerm", plan.getString("term")));
        }
        long submitted = order.getLongValue("orderSubmitTime");
        o.put("orderSubmitTime_F", time(submitted));
        o.put("orderExpireTime_F", time(submitted + 30 * 60_000L));
        o.put("serverTime_F", now());
        o.put("orderSubmitTime", String.valueOf(submitted));
        o.put("orderExpireTime", String.valueOf(submitted + 30 * 60_000L));
        o.put("serverTime", String.valueOf(System.currentTimeMillis()));
        address(c, o, "", order.getString("addrId"));
        JSONObject pickup = order.getString("pickStoreId") == null ? null : c.store.find("pickupStores", "codStoreId", order.getString("pickStoreId"));
        if (pickup != null) { // picked up at the shop's store: its place and hours, who picks it up
            o.fluentPut("storeName", c.text(pickup, "name")).fluentPut("storeServiceTime", pickup.getString("serviceTime")).fluentPut("doorNo", pickup.getString("door"))
                    .fluentPut("district", place(c, pickup.getString("districtId"))).fluentPut("city", place(c, pickup.getString("cityId")))
                    .fluentPut("province", place(c, pickup.getString("provinceId"))).fluentPut("customerName", order.getString("pickUpName")).fluentPut("phone", order.getString("pickUpPhone"));
        }
        address(c, o, "new", order.getString("newAddrId"));
        o.put("bolHasAuditAddress", order.getString("newAddrId") != null ? "y" : "n");
        o.put("bolAllowModifyAddress", (status == TO_PAY || status == TO_SHIP) && order.getString("newAddrId") == null ? "y" : "n");
        o.put("flgDeliveryReminder", status == TO_SHIP && order.getString("deliveryReminded") == null ? "y" : "n");
        o.put("bolShare", shareable(c, order) ? "y" : "n");
        // the after-sale kinds once the goods are received: 1 refund, 2 return and refund, 3 exchange
        o.put("supportAfterSaleList", status == TO_RECEIVE || status == TO_REVIEW ? "[1,2,3]" : "[1]");
        o.put("isApplyService", (status == TO_SHIP || status == TO_RECEIVE || status == TO_REVIEW) && open ? "y" : "n");
        JSONObject appeal = c.store.find("orderAppeals", "orderId", order.getString("orderId"));
        o.put("appealStatus", appeal == null ? null : appeal.getString("codStatus"));
        return o;
    }

    /**
     * A pre-sale order's deposit as OrderDepositBean: the deposit paid (amount a piece), the
     * rest and its window: not started (stage "1"), open ("2"), closed ("8"), or all paid ("4");
     * the rest taken for payment (flgTailPayConfirm "y").
     */
    static JSONObject depositInfo(JSONObject order, BigDecimal goods, boolean allPaid) {
        JSONObject d = order.getJSONObject("deposit");
        int pieces = 0;
        for (Object x : order.getJSONArray("orderItems")) {
            pieces += ((JSONObject) x).getIntValue("quantity");
        }
        BigDecimal paid = new BigDecimal(d.getString("amount")).multiply(BigDecimal.valueOf(pieces));
        String now = now();
        String stage = allPaid ? "4" : now.compareTo(d.getString("finalStart")) < 0 ? "1" : now.compareTo(d.getString("finalEnd")) <= 0 ? "2" : "8";
        return new JSONObject(true).fluentPut("quantity", String.valueOf(pieces)).fluentPut("depositAmount", d.getString("amount"))
                .fluentPut("totalDepositAmount", Catalog.money(paid)).fluentPut("totalSalesAmount", Catalog.money(goods))
                .fluentPut("totalFinalPayAmount", Catalog.money(goods.subtract(paid))).fluentPut("finalPayAmount", Catalog.money(goods.subtract(paid)))
                .fluentPut("totalDepositReduceAmount", "0.00").fluentPut("totalFinalCouponReduceAmount", "0.00")
                .fluentPut("expiredStartTime", d.getString("finalStart")).fluentPut("expiredEndTime", d.getString("finalEnd"))
                .fluentPut("flgDepositType", "2").fluentPut("flgDepositStatus", "4").fluentPut("flgFinalStage", stage)
                .fluentPut("flgTailPayConfirm", "y".equals(d.getString("tailConfirmed")) ? "y" : "n");
    }

    /** The parcel boxes of the address's city as BoxBean, those of its district first. */
    static JSONArray boxesNear(Call c, JSONObject address) {
        List<JSONObject> boxes = c.store.filter("beeBoxes", b -> b.getString("cityId").equals(address.getString("cityId")));
        boxes.sort(java.util.Comparator.comparing((JSONObject b) -> !b.getString("districtId").equals(address.getString("districtId"))));
        JSONArray out = new JSONArray();
        for (JSONObject b : boxes) {
            out.add(new JSONObject(true).fluentPut("beeBoxId", b.getString("beeBoxId")).fluentPut("addressName", b.getString("addressName"))
                    .fluentPut("door", b.getString("door")).fluentPut("district", place(c, b.getString("districtId")))
                    .fluentPut("city", place(c, b.getString("cityId"))).fluentPut("prov", place(c, b.getString("provinceId")))
                    .fluentPut("openTime", b.getString("openTime")).fluentPut("serviceCall", b.getString("serviceCall")));
        }
        return out;
    }

    /**
     * Whether the confirmation offers delivery to a parcel box (canShowBeeBoxAddr): there are
     * boxes in the city of the user's default address. The cart's checkout listing (SP321) and
     * the trial tell it. The listing's shops with pick-up stores hand their goods over there
     * (merchantType "5": the confirmation asks for a store, STORE545); along with another shop's goods,
     * which are shipped, they may be shipped too (flagOffLineStoreCanUseOnlineLogistics "y": the
     * confirmation offers delivery to the user's address beside the pick-up).
     */
    static void offerBoxes(Call c, JSONObject data) {
        boolean shipped = false;
        for (Object shop : data.getJSONArray("cartList") == null ? new JSONArray() : data.getJSONArray("cartList")) {
            if (!c.store.filter("pickupStores", st -> st.getString("shopId").equals(((JSONObject) shop).getString("merchantNo"))).isEmpty()) {
                ((JSONObject) shop).put("merchantType", "5");
            } else {
                shipped = true;
            }
        }
        data.put("flagOffLineStoreCanUseOnlineLogistics", shipped ? "y" : "n");
        JSONObject home = c.customerId() == null ? null : c.store.filter("addresses", a -> c.customerId().equals(a.getString("customerId"))
                && "y".equals(a.getString("isDefault"))).stream().findFirst().orElse(null);
        data.put("canShowBeeBoxAddr", home != null && !boxesNear(c, home).isEmpty() ? "y" : "n");
    }

    /** The after-sale request's state as an order line's serviceStatus: 2 in review, 4 refused, 5 approved, 7 done. */
    static int serviceStatus(String status) {
        switch (status) {
            case "refused": return 4;
            case "approved": return 5;
            case "done": return 7;
            default: return 2;
        }
    }

    /** The address of that id into the bean's fields of the prefix ("" or "new"): name, phone and its places. */
    static void address(Call c, JSONObject o, String prefix, String addressId) {
        JSONObject a = addressId == null ? null : c.store.find("addresses", "addressId", addressId);
        if (a == null) {
            return;
        }
        if (prefix.isEmpty()) {
            o.put("addressId", addressId);
            o.put("postNo", a.getString("postCode"));
        }
        o.put(prefix.isEmpty() ? "customerName" : "newCustomerName", a.getString("receiverName"));
        o.put(prefix.isEmpty() ? "phone" : "newPhone", a.getString("receiverPhone"));
        o.put(prefix.isEmpty() ? "doorNo" : "newDoorNo", a.getString("detail"));
        o.put(prefix.isEmpty() ? "district" : "newDistrict", place(c, a.getString("districtId")));
        o.put(prefix.isEmpty() ? "city" : "newCity", place(c, a.getString("cityId")));
        o.put(prefix.isEmpty() ? "province" : "newProvince", place(c, a.getString("provinceId")));
    }

    /** A place's name of the dictionaries in the user's language. */
    static String place(Call c, String id) {
        JSONObject d = id == null ? null : c.store.find("dictionaries", "dictId", id);
        return d == null ? "" : c.text(d, "dictName");
    }

    /**
     * The order confirmation's amounts (OrderConfirmInitBean) for the goods of the body's list
     * (itemId, quantity): the goods by shop (cartList), their total at the SKUs' prices (a member's own unless
     * bolDisableMemberPrice), the
     * user's unused vouchers named in couponCardIdList that the total reaches, free delivery, the T Plus
     * card's offer and, when ticked (selectMemberPlusOrNot), its price, and
     * for installmentType "y" and a credit that covers it the instalments: downPayRate (a fraction, default 0.3) of the total
     * paid first, the rest over term months (default 3) with FEE_RATE a month on it. Goods short
     * of stock are listed in errorItemList.
     */
    static JSONObject price(Call c, String listKey) {
        Catalog cat = new Catalog(c.store);
        JSONObject shops = new JSONObject(true);
        JSONArray orderItems = new JSONArray();
        JSONArray short_ = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal plus = BigDecimal.ZERO; // a member's saving at his prices
        JSONArray lines = c.body.getJSONArray(listKey);
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            String itemId = line.getString("itemId");
            JSONObject suit = "4".equals(line.getString("itemType")) ? BrowseHandlers.suitSku(c, itemId) : null; // a combo
            JSONObject p = cat.productOf(suit == null ? itemId : suit.getString("firstItemId"));
            JSONObject sku = suit == null ? cat.sku(itemId) : suit;
            if (p == null || sku == null) {
                continue;
            }
            int qty = Math.max(1, line.getIntValue("quantity"));
            BigDecimal member = suit == null && !"y".equals(line.getString("bolDisableMemberPrice")) ? BrowseHandlers.memberPrice(c, itemId) : null;
            BigDecimal price = member != null ? member : new BigDecimal(sku.getString("price")); // a member's price, as his cart has it
            JSONObject item = new JSONObject(true);
            item.put("cartId", itemId);
            item.put("itemId", itemId);
            item.put("itemName", c.text(p, "title"));
            item.put("title", c.text(p, "title"));
            item.put("quantity", qty);
            item.put("price", Catalog.money(price));
            item.put("salePrice", Catalog.money(price));
            item.put("urlMobile", p.getString("image"));
            item.put("isEnough", sku.getIntValue("stock") >= qty ? 1 : 2);
            BrowseHandlers.suitLine(item, suit);
            if (sku.getIntValue("stock") < qty) {
                short_.add(item);
            }
            orderItems.add(item);
            JSONObject shop = shops.getJSONObject(p.getString("shopId"));
            if (shop == null) {
                JSONObject s = cat.shop(p.getString("shopId"));
                shop = new JSONObject(true);
                shop.put("merchantNo", p.getString("shopId"));
                shop.put("merchantName", s == null ? p.getString("shopId") : s.getString("shopName"));
                shop.put("itemList", new JSONArray());
                shops.put(p.getString("shopId"), shop);
            }
            shop.getJSONArray("itemList").add(item);
            total = total.add(price.multiply(BigDecimal.valueOf(qty)));
            plus = member == null ? plus : plus.add(BrowseHandlers.plusSaving(sku, member, qty));
        }
        JSONObject cards = vouchers(c, orderItems, total);
        BigDecimal coupons = cards.getBigDecimal("amount");
        BigDecimal promos = orderItems.isEmpty() ? BigDecimal.ZERO : CartPromotionHandlers.reduced(c, orderItems.stream().map(i -> ((JSONObject) i).getString("itemId")).collect(java.util.stream.Collectors.toSet()));
        BigDecimal due = total.subtract(coupons).subtract(promos).max(BigDecimal.ZERO).add(PlusHandlers.chosen(c)); // less the cart's promotions, and the T Plus card when ticked
        JSONObject data = new JSONObject(true);
        data.put("bolShowCalculateCard", "y");
        data.put("availablePlatformShopCardMap", new JSONObject(true).fluentPut("platform", cards.getJSONArray("usable")));
        data.put("notAvailablePlatformShopCardMap", new JSONObject(true).fluentPut("platform", cards.getJSONArray("unusable")));
        data.put("availableExpressCouponList", new JSONArray());
        data.put("noAvailableExpressCouponList", cards.getJSONArray("shipping"));
        data.put("platCouponAmt", Catalog.money(coupons));
        offerBoxes(c, data);
        data.put("usedCouponIds", cards.getJSONArray("used"));
        shops.values().forEach(v -> shopAmounts((JSONObject) v));
        data.put("cartList", new JSONArray(new ArrayList<>(shops.values())));
        // each shop's own amounts as the confirmation's goods rows refresh them
        JSONArray totals = new JSONArray();
        JSONArray express = new JSONArray();
        JSONArray fees = new JSONArray();
        JSONObject shopCoupons = new JSONObject(true);
        for (Object v : shops.values()) {
            JSONObject shop = (JSONObject) v;
            shopCoupons.put(shop.getString("merchantNo"), shop.getString("couponMerchantAmount"));
            totals.add(new JSONObject(true).fluentPut("merchantNo", shop.getString("merchantNo")).fluentPut("orderTotalAmount", shop.getString("subtotal")));
            express.add(new JSONObject(true).fluentPut("merchantNo", shop.getString("merchantNo")).fluentPut("expressAmount", shop.getString("expressAmount")));
            fees.add(new JSONObject(true).fluentPut("merchantNo", shop.getString("merchantNo")).fluentPut("installmentFee", shop.getString("installmentFee")));
        }
        data.put("orderTotalList", totals);
        data.put("expressList", express);
        data.put("installmentFeeList", fees);
        data.put("merchantCouponAmtMap", shopCoupons);
        data.put("orderItems", orderItems);
        // the subtotal and T Plus row as the checkout's listing (SP321) has them: the goods at the SKUs' prices, a member's saving apart
        data.put("productTotalAmount", Catalog.money(total.add(plus)));
        data.put("plusDiscountAmount", Catalog.money(plus));
        data.put("couponTotalAmount", Catalog.money(coupons));
        data.put("discountTotalAmount", Catalog.money(coupons));
        data.put("actDiscountAmount", Catalog.money(promos));
        data.put("expressAmount", Catalog.money(BigDecimal.ZERO));
        data.put("installmentType", instalment(c, "installmentType", "n"));
        BigDecimal fee = offerInstalments(c, due, data, "y".equals(instalment(c, "installmentType", "n")));
        data.put("installmentFee", Catalog.money(fee));
        data.put("orderTotalAmount", Catalog.money(due.add(fee)));
        PlusHandlers.offer(c, data, orderItems); // the T Plus card's offer
        // a pre-sale product bought now as a deposit order (marketOrderType 14, as SP326 has it): its deposit and rest
        JSONObject pre = orderItems.size() == 1 ? cat.productOf(orderItems.getJSONObject(0).getString("itemId")) : null;
        if ("14".equals(c.str("marketOrderType")) && pre != null && pre.getJSONObject("deposit") != null) {
            data.put("marketOrderType", "14");
            data.put("depositInfo", depositInfo(new JSONObject(true).fluentPut("deposit", pre.getJSONObject("deposit")).fluentPut("orderItems", orderItems), total, false));
        }
        if (!short_.isEmpty()) {
            data.put("errorItemList", short_);
        }
        return data;
    }

    /** A shop's own amounts on the confirmation: its goods at their sale prices; no shipping, fee or shop voucher here. */
    static void shopAmounts(JSONObject shop) {
        BigDecimal subtotal = BigDecimal.ZERO;
        for (Object o : shop.getJSONArray("itemList")) {
            JSONObject item = (JSONObject) o;
            subtotal = subtotal.add(new BigDecimal(item.getString("salePrice")).multiply(BigDecimal.valueOf(item.getIntValue("quantity"))));
        }
        shop.put("subtotal", Catalog.money(subtotal));
        shop.put("expressAmount", Catalog.money(BigDecimal.ZERO));
        shop.put("installmentFee", Catalog.money(BigDecimal.ZERO));
        shop.put("couponMerchantAmount", Catalog.money(BigDecimal.ZERO));
    }

    /**
     * The instalments offered on [due] into data: installmentFlag, and when the user's credit
     * covers it and [chosen], the simulation (downPayRate of the body, default 0.3, paid first,
     * the rest over term months, default 3, with FEE_RATE a month); the fee returned. The cart's
     * checkout listing (SP321 with selectCartIds, downPayRate, term) offers them as the trial does.
     */
    static BigDecimal offerInstalments(Call c, BigDecimal due, JSONObject data, boolean chosen) {
        // "1": the user's credit (creditStatus "2") covers the amount, instalments can be chosen;
        // "2": no credit yet, the app offers to apply
        JSONObject credit = c.store.find("credits", "customerId", c.customerId());
        boolean covered = credit != null && "2".equals(credit.getString("creditStatus"))
                && new BigDecimal(credit.getString("availableAmt")).compareTo(due) >= 0;
        data.put("installmentFlag", covered ? "1" : "2");
        BigDecimal fee = BigDecimal.ZERO;
        if (covered && chosen) {
            BigDecimal rate = new BigDecimal(instalment(c, "downPayRate", "0.3"));
            int term = Integer.parseInt(instalment(c, "term", "3"));
            JSONObject info = new JSONObject(true);
            JSONArray rates = new JSONArray();
            for (int r : DOWN_RATES) {
                JSONObject dr = new JSONObject(true);
                dr.put("id", String.valueOf(r));
                dr.put("downPayRate", BigDecimal.valueOf(r).movePointLeft(2).toPlainString());
                dr.put("downPaymentAmount", Catalog.money(due.multiply(BigDecimal.valueOf(r)).movePointLeft(2)));
                dr.put("status", "y");
                // the figures of each term at this rate (the pre-sale rest's confirmation picks a term among them)
                JSONArray terms = new JSONArray();
                for (int t : TERMS) {
                    terms.add(termPlan(due, BigDecimal.valueOf(r).movePointLeft(2), t).fluentPut("isSelect", t == term));
                }
                dr.put("simulationResponseList", terms);
                rates.add(dr);
                if (BigDecimal.valueOf(r).movePointLeft(2).compareTo(rate) == 0) {
                    info.put("selectDownPayRate", dr);
                }
            }
            JSONArray plans = new JSONArray();
            for (int t : TERMS) {
                JSONObject plan = termPlan(due, rate, t).fluentPut("isSelect", t == term);
                plans.add(plan);
                if (t == term) {
                    info.put("installmentSimulation", plan);
                    info.put("installmentId", plan.getString("installmentId"));
                    fee = new BigDecimal(plan.getString("installmentFee"));
                }
            }
            info.put("feeRate", FEE_RATE.toPlainString());
            info.put("term", term);
            info.put("downPayRateInfoList", rates);
            info.put("simulationResponseList", plans);
            data.put("installmentSimulationInfo", info);
        }
        return fee;
    }

    /** The plan of [t] months for [due] with [rate] of it paid first: the rest with FEE_RATE a month on it, monthly. */
    static JSONObject termPlan(BigDecimal due, BigDecimal rate, int t) {
        BigDecimal financed = due.subtract(due.multiply(rate)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal planFee = financed.multiply(FEE_RATE).multiply(BigDecimal.valueOf(t)).setScale(2, RoundingMode.HALF_UP);
        JSONObject plan = new JSONObject(true);
        plan.put("installmentId", "INS" + t);
        plan.put("installmentTerm", t);
        plan.put("installmentPrinc", Catalog.money(financed));
        plan.put("installmentFee", Catalog.money(planFee));
        plan.put("totalFee", Catalog.money(planFee));
        plan.put("installmentAmt", Catalog.money(financed.add(planFee).divide(BigDecimal.valueOf(t), 2, RoundingMode.HALF_UP)));
        plan.put("totalInstallmentAmt", Catalog.money(financed.add(planFee)));
        plan.put("status", "y");
        return plan;
    }

    /**
     * The user's unused vouchers for goods (lines of itemId, quantity, price) worth total: those
     * the goods reach (all of them, or the voucher's shop's) can be chosen, the ones named in
     * couponCardIdList are taken off (at most the total); shipping vouchers reach no order here,
     * as delivery is free. Returns usable, unusable, shipping (CouponListBean cards), used (ids)
     * and amount.
     */
    static JSONObject vouchers(Call c, JSONArray orderItems, BigDecimal total) {
        Catalog cat = new Catalog(c.store);
        BigDecimal coupons = BigDecimal.ZERO;
        JSONArray usable = new JSONArray();
        JSONArray unusable = new JSONArray();
        JSONArray shipping = new JSONArray();
        JSONArray used = new JSONArray();
        List<String> chosen = c.strings("couponCardIdList");
        for (JSONObject o : c.customerId() == null ? new ArrayList<JSONObject>() : c.store.filter("vouchersOwned",
                o -> c.customerId().equals(o.getString("customerId")) && "unused".equals(o.getString("status")))) {
            JSONObject v = c.store.find("vouchers", "couponId", o.getString("couponId"));
            if (v == null) {
                continue;
            }
            BigDecimal base = BigDecimal.ZERO;
            for (Object x : orderItems) {
                JSONObject item = (JSONObject) x;
                if (v.getString("shopId") == null || v.getString("shopId").equals(cat.productOf(item.containsKey("suitId")
                        ? item.getJSONArray("subsidiaryItemList").getJSONObject(0).getString("itemId") : item.getString("itemId")).getString("shopId"))) {
                    base = base.add(new BigDecimal(item.getString("price")).multiply(BigDecimal.valueOf(item.getIntValue("quantity"))));
                }
            }
            boolean reached = base.signum() > 0 && base.compareTo(new BigDecimal(v.getString("minSpend"))) >= 0;
            boolean selected = reached && !"shipping".equals(v.getString("type")) && chosen.contains(v.getString("couponId"));
            JSONObject card = voucherCard(c, v).fluentPut("bolSelectCard", selected ? "y" : "n").fluentPut("isSatisfy", reached ? "y" : "n");
            if ("shipping".equals(v.getString("type"))) {
                shipping.add(card.fluentPut("targetType", "3"));
            } else {
                (reached ? usable : unusable).add(card.fluentPut("targetType", "1"));
            }
            if (selected) {
                coupons = coupons.add(v.getString("amount") != null ? new BigDecimal(v.getString("amount"))
                        : base.multiply(new BigDecimal(v.getString("percent"))).movePointLeft(2)
                        .min(new BigDecimal(v.getString("maxDiscount"))).setScale(2, RoundingMode.HALF_UP));
                used.add(v.getString("couponId"));
            }
        }
        return new JSONObject(true).fluentPut("usable", usable).fluentPut("unusable", unusable).fluentPut("shipping", shipping)
                .fluentPut("used", used).fluentPut("amount", coupons.min(total));
    }

    /**
     * The vouchers of a cart's checkout listing (SP321 with selectCartIds, NewCartsBean): the
     * user's cart lines chosen, at their SKUs' prices; none chosen yet.
     */
    static void offerVouchers(Call c, JSONObject data) {
        Catalog cat = new Catalog(c.store);
        JSONArray lines = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject line : c.store.owned("cartItems", c.customerId())) {
            JSONObject sku = cat.sku(line.getString("itemId"));
            if (sku != null && cat.productOf(line.getString("itemId")) != null && c.strings("selectCartIds").contains(line.getString("itemId"))) {
                lines.add(new JSONObject(true).fluentPut("itemId", line.getString("itemId")).fluentPut("quantity", line.getIntValue("quantity"))
                        .fluentPut("price", sku.getString("price")));
                total = total.add(new BigDecimal(sku.getString("price")).multiply(BigDecimal.valueOf(line.getIntValue("quantity"))));
            }
        }
        JSONObject cards = vouchers(c, lines, total);
        data.put("bolShowCalculateCard", "y");
        data.put("availableCouponList", cards.getJSONArray("usable"));
        data.put("noAvailableCouponList", cards.getJSONArray("unusable"));
        data.put("noAvailableExpressCouponList", cards.getJSONArray("shipping"));
        data.put("platCouponAmt", Catalog.money(cards.getBigDecimal("amount")));
    }

    /**
     * An instalment choice of the request: the order's (SP322) comes in installmentInfoReq
     * (isInstallment, downPayRate, term), the trial's (SP1526) at the top level.
     */
    static String instalment(Call c, String key, String def) {
        JSONObject req = c.object("installmentInfoReq");
        if (req != null) {
            String v = req.getString("installmentType".equals(key) ? "isInstallment" : key);
            return v == null || v.isEmpty() ? def : v;
        }
        return c.str(key, def);
    }

    /** A voucher of the shop's store as the app's coupon beans read it (CouponListBean, the centre's cards). */
    static JSONObject voucherCard(Call c, JSONObject v) {
        JSONObject card = new JSONObject(true);
        card.put("cardId", v.getString("couponId"));
        card.put("couponId", v.getString("couponId"));
        card.put("cardTitleEn", v.getString("nameEn"));
        card.put("cardTitleTh", v.getString("name"));
        card.put("cardType", v.getString("amount") != null ? "CASH" : "DISCOUNT");
        card.put("amtBenefit", v.getString("amount") != null ? v.getString("amount") : v.getString("percent"));
        card.put("leastCost", v.getString("minSpend"));
        card.put("expireBegin", v.getString("validFrom"));
        card.put("expireEnd", v.getString("validTo"));
        return card;
    }

    /** What the user's order's lines of those orderItemIds cost, or null when the order is not theirs. */
    static BigDecimal refundOf(Call c, List<String> orderItemIds) {
        JSONObject order = c.store.find("orders", "orderId", c.str("orderId"));
        if (order == null || c.customerId() == null || !c.customerId().equals(order.getString("customerId"))) {
            return null;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : order.getJSONArray("orderItems")) {
            JSONObject line = (JSONObject) o;
            if (orderItemIds.contains(line.getString("orderItemId"))) {
                sum = sum.add(new BigDecimal(line.getString("price")).multiply(BigDecimal.valueOf(line.getIntValue("quantity"))));
            }
        }
        return sum;
    }

    /** The user's order of that id waiting for payment, or null. */
    static JSONObject unpaidOrder(Call c, String orderId) {
        JSONObject order = c.store.find("orders", "orderId", orderId);
        boolean mine = order != null && c.customerId() != null && c.customerId().equals(order.getString("customerId"));
        return mine && status(c, order) == TO_PAY ? order : null;
    }

    /** Whether a payment of the order at the cashier is paid (as a repayment's, see repaid); a pre-sale order's deposit does not pay it. */
    static boolean paid(Call c, JSONObject order) {
        return !c.store.filter("payments", p -> order.getString("orderId").equals(p.getString("orderId")) && "paid".equals(p.getString("status")) && !depositPaid(p)).isEmpty();
    }

    /** Whether the payment is of a pre-sale order's deposit (CASHIER2002), paid. */
    static boolean depositPaid(JSONObject payment) {
        return "y".equals(payment.getString("deposit")) && "paid".equals(payment.getString("status"));
    }

    /** Whether the order, a pre-sale one bought now (SP322), waits for its deposit (depositDue): no payment of it paid yet. */
    static boolean depositDue(Call c, JSONObject order) {
        return order != null && order.getString("depositDue") != null
                && c.store.filter("payments", p -> order.getString("orderId").equals(p.getString("orderId")) && depositPaid(p)).isEmpty();
    }

    /** The order's state: one waiting for payment whose payment is paid waits for shipping (a T Plus card's is done). */
    static int status(Call c, JSONObject order) {
        int status = order.getIntValue("orderStatus");
        return status == TO_PAY && paid(c, order) ? (order.getIntValue("orderType") == PlusHandlers.PLUS_ORDER ? TO_REVIEW : TO_SHIP) : status;
    }

    /**
     * The PromptPay code's text of a payment (Thai QR bill payment, EMVCo fields as id, length,
     * value): the biller (merchant), the invoice as reference, the amount in baht, its CRC-16.
     */
    static String promptPayCode(String merchantNo, String invoiceNo, String amount) {
        String biller = field("00", "A000000677010112") + field("01", merchantNo) + field("02", invoiceNo);
        String text = field("00", "01") + field("01", "12") + field("30", biller) + field("53", "764") + field("54", amount) + field("58", "TH") + "6304";
        int crc = 0xFFFF;
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return text + String.format("%04X", crc & 0xFFFF);
    }

    private static String field(String id, String value) {
        return id + String.format("%02d", value.length()) + value;
    }

    /** The user's bill repayment of that id waiting for the cashier's payment, or null. */
    static JSONObject unpaidRepayment(Call c, String repaymentId) {
        JSONObject r = c.store.find("repayments", "repaymentId", repaymentId);
        return r != null && r.getString("customerId").equals(c.customerId()) && !repaid(c, r) ? r : null;
    }

    /** Whether the repayment is paid: so marked, or a payment of it at the cashier paid. */
    static boolean repaid(Call c, JSONObject r) {
        return "paid".equals(r.getString("status")) || !c.store.filter("payments", p -> r.getString("repaymentId").equals(p.getString("orderId"))
                && "paid".equals(p.getString("status"))).isEmpty();
    }

    /** Whether the user of the call holds the voucher. */
    static boolean held(Call c, String couponId) {
        return !c.store.filter("vouchersOwned", o -> couponId.equals(o.getString("couponId"))
                && o.getString("customerId").equals(c.customerId())).isEmpty();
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
                String title = items.getJSONObject(i).getString("title");
                if (title != null && title.toLowerCase().contains(k)) {
                    return true;
                }
            }
        }
        return false;
    }
}
