// Stand-in for the shop back end's T Plus membership card and B2B payment (part order): the card's
// benefits (CIF304, of "plusBenefits"), what the card would save on the cart and its offer on the order
// confirmation (offer(), through the cart's SP321 in BrowseHandlers and the trial SP1526 in
// OrderHandlers), and the card bought on its own (SP1037: an order of the card's price waiting for
// payment at the cashier) or with the goods ticked on the confirmation (SP322 in OrderHandlers, its
// price in the order's); paid, it makes its buyer a member for the card's days, with its welcome
// vouchers (member()). A member's price of a SKU: price(). The card's price, days and who may buy it: the user's "plusMembers" record
// (isWhite, flgPlusVip, stock, amtSalePrice, amtMarketPrice, days); its rules: "plusConfig" (configId,
// discountRate, couponIds: the welcome vouchers of "vouchers").
// A company buyer's ("b2bBuyers") orders are paid by bank transfer: the cashier (CASHIER1001 in
// OrderHandlers, through b2b()) gives the platform's receiving account ("b2bReceivingAccount"), which
// the user may have sent to his phone (SP1530, kept in "smsSent"); the transfer's slips (SP1801) are
// kept in "payRecords" for the platform to check, the orders waiting for that check.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PlusHandlers implements Part {

    /** OrderListBean.orderType of a T Plus card's order. */
    static final int PLUS_ORDER = 20;

    @Override
    public void register(StubServer s) {
        // CustomerApi.getPlusBenefitConfig (CIF304 PlusBenefitBean list): the card's benefits in order, in the user's language
        s.service("CIF304", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : c.store.filter("plusBenefits", b -> true)) {
                out.add(new JSONObject(true).fluentPut("index", b.getIntValue("index")).fluentPut("name", c.text(b, "name"))
                        .fluentPut("desc", c.text(b, "desc")).fluentPut("logo", b.getString("logo")));
            }
            out.sort(Comparator.comparingInt(b -> b.getIntValue("index")));
            return Reply.ok().dataList(out);
        });

        // ShopRequests.createPlusOrder (SP1037 PlusPurchaseBean): the card (plusCardId, the config's id)
        // bought by a user it is offered to: an order of its price waiting for payment, its id in
        // subOrderList for the cashier. An unpaid card order already there: 106007, unless the user
        // chose to drop it (flgPlusIsCancel 2), when it is cancelled and a new one made.
        s.service("SP1037", c -> {
            String me = c.customerId();
            if (me == null) {
                return Reply.error("900001", "Please log in");
            }
            JSONObject member = offered(c);
            JSONObject config = c.store.obj("plusConfig");
            if (member == null) {
                return Reply.error("106001", "T Plus is not offered to this account");
            }
            if (!config.getString("configId").equals(c.str("plusCardId"))) {
                return Reply.error("106003", "This T Plus card is no longer sold");
            }
            JSONObject unpaid = c.store.owned("orders", me).stream().filter(o -> o.getIntValue("orderType") == PLUS_ORDER
                    && OrderHandlers.status(c, o) == OrderHandlers.TO_PAY).findFirst().orElse(null);
            if (unpaid != null && c.integer("flgPlusIsCancel", 1) != 2) {
                return Reply.error("106007", "You have a T Plus order waiting for payment. Pay it, or drop it and order again?");
            }
            if (unpaid != null) {
                unpaid.put("orderStatus", OrderHandlers.CANCELLED);
            }
            String id = c.store.nextId("O");
            c.store.list("orders").add(new JSONObject(true).fluentPut("orderId", id).fluentPut("customerId", me)
                    .fluentPut("orderStatus", OrderHandlers.TO_PAY).fluentPut("orderType", PLUS_ORDER).fluentPut("paymentStatus", 1)
                    .fluentPut("totalPrice", member.getString("amtSalePrice")).fluentPut("expressFee", "0.00").fluentPut("couponAmount", "0.00")
                    .fluentPut("orderSubmitTime", System.currentTimeMillis()).fluentPut("plusCardId", config.getString("configId"))
                    .fluentPut("orderItems", new JSONArray()));
            return Reply.ok().data(new JSONObject(true).fluentPut("subOrderList", new JSONArray().fluentAdd(id)));
        });

        // ShopRequests.sendBankAccountSms (SP1530): the receiving account a company buyer transfers to,
        // and the amount, sent by SMS to his phone ("smsSent"); only the platform's own account is sent
        s.service("SP1530", c -> {
            JSONObject buyer = c.customerId() == null ? null : c.store.find("b2bBuyers", "customerId", c.customerId());
            JSONObject account = c.store.obj("b2bReceivingAccount");
            if (buyer == null || !account.getString("bankCardNo").equals(c.str("bankCardNo"))) {
                return Reply.error("153001", "This account is not the platform's receiving account");
            }
            String amount = c.str("paymentAmt", "0");
            String text = "Obridex: transfer " + amount + " THB to " + account.getString("companyName") + ", " + account.getString("bankName")
                    + " " + account.getString("bankBranch") + ", account " + account.getString("bankCardNo") + ", SWIFT " + account.getString("swiftCode");
            c.store.list("smsSent").add(new JSONObject(true).fluentPut("customerId", c.customerId())
                    .fluentPut("phone", c.user().getString("phoneNumber")).fluentPut("text", text).fluentPut("time", OrderHandlers.now()));
            return Reply.ok();
        });

        // ShopRequests.createPayRecord (SP1801): the transfer slips (payVoucherUrls) and note of a
        // company buyer's unpaid orders (orderIds) kept for the platform to check ("payRecords",
        // status review); each order notes the record
        s.service("SP1801", c -> {
            List<String> ids = c.strings("orderIds");
            List<String> slips = c.strings("payVoucherUrls");
            if (c.customerId() == null || c.store.find("b2bBuyers", "customerId", c.customerId()) == null || ids.isEmpty()
                    || ids.stream().anyMatch(id -> OrderHandlers.unpaidOrder(c, id) == null)) {
                return Reply.error("180101", "These orders can no longer be paid by transfer");
            }
            if (slips.isEmpty()) {
                return Reply.error("180102", "Please add the transfer slip");
            }
            String id = c.store.nextId("PR");
            c.store.list("payRecords").add(new JSONObject(true).fluentPut("recordId", id).fluentPut("customerId", c.customerId())
                    .fluentPut("orderIds", ids).fluentPut("payVoucherUrls", slips).fluentPut("payMemo", c.str("payMemo"))
                    .fluentPut("status", "review").fluentPut("time", OrderHandlers.now()));
            ids.forEach(o -> OrderHandlers.unpaidOrder(c, o).put("payRecordId", id));
            return Reply.ok();
        });
    }

    /**
     * The cashier's B2B part of an order (CashierBasicMsgBean.OrderBean): a company buyer's order is a
     * B2B channel order (flgChannelOrderType "2") paid by transfer to the receiving account; empty for
     * any other.
     */
    static JSONObject b2b(Call c, JSONObject order) {
        JSONObject out = new JSONObject(true);
        if (order != null && c.store.find("b2bBuyers", "customerId", order.getString("customerId")) != null) {
            out.put("flgChannelOrderType", "2");
            out.put("flgBigPayMethod", 1);
            out.put("b2bBankCardInfo", c.store.obj("b2bReceivingAccount"));
        }
        return out;
    }

    /**
     * The user's "plusMembers" record, or null. An order of his with the card (plusCardId) paid at the
     * cashier makes him a member (flgPlusVip "y") for the card's days from when it is seen paid
     * (plusEndDate), and the card's welcome vouchers (plusConfig's couponIds) his; past that day he is none.
     */
    static JSONObject member(Call c, String customerId) {
        JSONObject m = customerId == null ? null : c.store.find("plusMembers", "customerId", customerId);
        java.time.LocalDate today = TreeHandlers.now().toLocalDate();
        for (JSONObject o : m == null ? List.<JSONObject>of() : c.store.owned("orders", customerId)) {
            if (o.getString("plusCardId") != null && o.getString("plusEndDate") == null && OrderHandlers.paid(c, o)) {
                o.put("plusEndDate", today.plusDays(m.getIntValue("days")).toString());
                m.fluentPut("flgPlusVip", "y").put("plusEndDate", o.getString("plusEndDate"));
                for (Object v : c.store.obj("plusConfig").getJSONArray("couponIds")) {
                    c.store.list("vouchersOwned").add(new JSONObject(true).fluentPut("customerId", customerId).fluentPut("couponId", v).fluentPut("status", "unused"));
                }
            }
        }
        if (m != null && m.getString("plusEndDate") != null && m.getString("plusEndDate").compareTo(today.toString()) <= 0) {
            m.put("flgPlusVip", "n");
        }
        return m;
    }

    /** The user's "plusMembers" record when the card is offered to him (on the white list, not a member yet, cards left), else null. */
    static JSONObject offered(Call c) {
        JSONObject m = member(c, c.customerId());
        return m != null && "y".equals(m.getString("isWhite")) && !"y".equals(m.getString("flgPlusVip"))
                && new BigDecimal(m.getString("stock")).signum() > 0 ? m : null;
    }

    /** The card's price when the body chose it (selectMemberPlusOrNot "y") and it is offered to the user, else 0: the trial's and the order's total carry it. */
    static BigDecimal chosen(Call c) {
        JSONObject m = offered(c);
        return m != null && "y".equals(c.str("selectMemberPlusOrNot")) ? new BigDecimal(m.getString("amtSalePrice")) : BigDecimal.ZERO;
    }

    /**
     * A SKU's price for a T Plus member, what his cart charges and what the card's offer counts on: its
     * own ("memberPrices"), else its price less plusConfig's discountRate.
     */
    static BigDecimal price(Call c, JSONObject sku) {
        JSONObject own = c.store.find("memberPrices", "itemId", sku.getString("itemId"));
        BigDecimal price = new BigDecimal(sku.getString("price"));
        return own != null ? new BigDecimal(own.getString("price"))
                : price.subtract(price.multiply(new BigDecimal(c.store.obj("plusConfig").getString("discountRate")))).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The card offered on the goods [items] (lines of itemId and quantity; a combo's, with suitId, has
     * no member's price) into the cart's or the confirmation's data (NewCartsBean,
     * OrderConfirmInitBean): what a member saves on them (price()) and with the welcome
     * vouchers, the card's price and line price, its id, and whether the user chose it
     * (selectMemberPlusOrNot of the body). Nothing is offered to a member or a user not on the list.
     */
    static void offer(Call c, JSONObject data, List<?> items) {
        JSONObject m = offered(c);
        BigDecimal saving = BigDecimal.ZERO;
        Catalog cat = new Catalog(c.store);
        for (Object o : m == null ? List.of() : items) {
            JSONObject item = (JSONObject) o;
            JSONObject sku = item.containsKey("suitId") ? null : cat.sku(item.getString("itemId"));
            saving = sku == null ? saving : saving.add(new BigDecimal(sku.getString("price")).subtract(price(c, sku)).multiply(BigDecimal.valueOf(item.getIntValue("quantity"))));
        }
        data.put("bolShowPlusSaveAmount", saving.signum() > 0 ? "y" : "n");
        data.put("canShowPlusMember", m == null ? "n" : "y");
        if (m == null) {
            return;
        }
        JSONObject config = c.store.obj("plusConfig");
        BigDecimal price = new BigDecimal(m.getString("amtSalePrice"));
        BigDecimal line = new BigDecimal(m.getString("amtMarketPrice"));
        List<JSONObject> welcome = new ArrayList<>();
        config.getJSONArray("couponIds").forEach(id -> welcome.add(c.store.find("vouchers", "couponId", String.valueOf(id))));
        BigDecimal vouchers = welcome.stream().map(v -> new BigDecimal(v.getString("amount"))).reduce(BigDecimal.ZERO, BigDecimal::add);
        data.put("plusSaveAmount", Catalog.money(saving));
        data.put("cartPlusMemberSaveDTO", new JSONObject(true).fluentPut("configId", config.getString("configId"))
                .fluentPut("buyPlusCanSave", Catalog.money(saving)).fluentPut("plusSaveArr", new JSONArray().fluentAdd("1"))
                .fluentPut("plusSaveMap", new JSONObject(true).fluentPut("1", Catalog.money(saving)).toJSONString())
                .fluentPut("bolShowTip", "y").fluentPut("plusMemberSavePrice", Catalog.money(line.subtract(price)))
                .fluentPut("plusMemberCouponSave", Catalog.money(vouchers)).fluentPut("plusMemberSalePrice", Catalog.money(price))
                .fluentPut("plusMemberOriginalPrice", Catalog.money(line)));
        data.put("bolEnjoyPlusAct", "y");
        data.put("bolEnjoyPlusCard", "y");
        data.put("cardBenefit", welcome.get(0).getString("amount"));
        data.put("cardCount", String.valueOf(welcome.size()));
        data.put("plusMemberCardFee", Catalog.money(price));
        data.put("plusMemberCardLinePrice", Catalog.money(line));
        data.put("plusMemberCareFeeReduce", Catalog.money(line.subtract(price)));
        data.put("plusCardId", config.getString("configId"));
        data.put("selectMemberPlusOrNot", "y".equals(c.str("selectMemberPlusOrNot")) ? "y" : "n");
    }
}
