// Stand-in for the shop back end's after-sale services once the shop has answered a request (part
// order): the user's requests as the orders screen's after-sale tab lists them (SP101 with orderStatus
// "256", through OrderHandlers) and their state on the detail (SP376, through OrderHandlers: accepted,
// with the shop's return address; the goods on their way back; refused, with the shop's explanation;
// the platform asked; the refund held for a wrong bank account), the couriers (SP533) and the
// return's courier and number (SP375), a refused request to edit (SP480) and edited (SP481), the
// platform asked to step in with proof (SP440), the refund's bank account changed (SP443).
// A request's "status" in "afterSales": review (OrderHandlers SP374), approved, returned, refused,
// intervening, hangup, done, cancelled.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class AfterSaleHandlers implements Part {

    /** Days the user has to send the goods back once the shop accepts, and to ask the platform once it refuses. */
    static final int RETURN_DAYS = 7;
    static final int INTERVENE_DAYS = 7;

    @Override
    public void register(StubServer s) {
        // ShopApiRequests.getLogisticsCompanyList (SP533 LogisticsCompanyBean list): the couriers of "expressCompanies"
        s.service("SP533", c -> Reply.ok().dataList(c.store.filter("expressCompanies", e -> true)));

        // ShopApiRequests.updateAfterSaleExpress (SP375): the courier (expressId of "expressCompanies")
        // and number (codShipNo) the accepted return was sent with; the goods are then on their way
        // back to the shop
        s.service("SP375", c -> {
            JSONObject as = OrderHandlers.myAfterSale(c);
            if (as == null || !"approved".equals(as.getString("status")) || "1".equals(as.getString("flgType"))) {
                return Reply.error("375001", "The request is not waiting for the goods to be sent back");
            }
            String shipNo = c.str("codShipNo", "").trim();
            if (c.store.find("expressCompanies", "codExpressId", c.str("expressId")) == null || shipNo.isEmpty()) {
                return Reply.error("375002", "Please choose the courier and enter the tracking number");
            }
            as.put("expressId", c.str("expressId"));
            as.put("shipNo", shipNo);
            as.put("returnTime", OrderHandlers.now());
            as.put("status", "returned");
            return Reply.ok();
        });

        // ShopRequests.queryAfterSaleEditDetail (SP480 AfterSaleEditBean): a request the shop refused, as
        // the user sent it (kind, goods received, reason, amount, refund way and account, photos), to edit
        s.service("SP480", c -> {
            JSONObject as = OrderHandlers.myAfterSale(c);
            if (as == null || !"refused".equals(as.getString("status"))) {
                return Reply.error("480001", "Only a request the shop refused can be changed");
            }
            JSONObject order = c.store.find("orders", "orderId", as.getString("orderId"));
            JSONObject bean = OrderHandlers.orderBean(c, order);
            JSONArray lines = new JSONArray();
            for (Object o : bean.getJSONArray("orderItems")) {
                if (as.getJSONArray("orderItemIdList").contains(((JSONObject) o).getString("orderItemId"))) {
                    lines.add(o);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("afterSaleId", as.getString("afterSaleId"));
            d.put("orderId", as.getString("orderId"));
            d.put("orderStatus", String.valueOf(bean.getIntValue("orderStatus")));
            d.put("flgType", as.getString("flgType"));
            d.put("flgReceive", as.getString("flgReceive"));
            d.put("reasonDictId", as.getString("reasonDictId"));
            d.put("txtReasonDict", OrderHandlers.reasonName(c, as));
            d.put("returnAmount", as.getString("returnAmount"));
            d.put("chargeAmount", as.getString("returnAmount"));
            d.put("txtReason", as.getString("txtReason"));
            d.put("payType", String.valueOf(as.getIntValue("payType")));
            d.put("flgIsPart", lines.size() < bean.getJSONArray("orderItems").size() ? "y" : "n");
            d.put("itemList", lines);
            d.put("customerName", c.user().getString("customerName"));
            d.put("phone", c.user().getString("phoneNumber"));
            JSONArray images = as.getJSONArray("images");
            for (int i = 0; images != null && i < images.size(); i++) {
                d.put("image" + (i + 1), images.getString(i));
                d.put("allImage" + (i + 1), c.store.base() + images.getString(i));
            }
            if (as.getJSONObject("bank") != null) {
                d.put("bankCardInfo", bankCard(c, as));
            }
            return Reply.ok().data(d);
        });

        // ShopRequests.updateAfterSale (SP481): the refused request as edited (goods received, a reason
        // of its kind's list, an amount up to its goods' price, refund way and account, description,
        // photos) goes back to the shop for review
        s.service("SP481", c -> {
            JSONObject as = OrderHandlers.myAfterSale(c);
            if (as == null || !"refused".equals(as.getString("status"))) {
                return Reply.error("480001", "Only a request the shop refused can be changed");
            }
            String kind = as.getString("flgType");
            String received = "1".equals(kind) ? c.str("flgReceive", as.getString("flgReceive")) : "y";
            String reasons = "1".equals(kind) ? ("y".equals(received) ? "after_sale_refund_receive" : "after_sale_refund_unreceive")
                    : "2".equals(kind) ? "after_sale_return_goods" : "3".equals(kind) ? "after_sale_change_goods" : "after_sale_repair";
            JSONObject reason = c.store.find("dictionaries", "dictId", c.str("reasonDictId"));
            c.body.put("orderId", as.getString("orderId"));
            BigDecimal most = OrderHandlers.refundOf(c, as.getJSONArray("orderItemIdList").toJavaList(String.class));
            BigDecimal amount = new BigDecimal(c.str("returnAmount", "0").isEmpty() ? "0" : c.str("returnAmount", "0"));
            if (reason == null || !reasons.equals(reason.getString("dicttypeId")) || amount.compareTo(most) > 0) {
                return Reply.error("374001", "Please check the reason and the amount");
            }
            int payType = c.integer("payType", as.getIntValue("payType"));
            if (payType == 1) {
                JSONObject bank = bank(c, "codbankDictId");
                if (bank == null) {
                    return Reply.error("443001", "Please check the bank, the account number and the passbook photo");
                }
                as.put("bank", bank);
            }
            as.put("flgReceive", received);
            as.put("reasonDictId", reason.getString("dictId"));
            as.put("returnAmount", Catalog.money(amount));
            as.put("payType", payType);
            as.put("txtReason", c.str("txtReason"));
            as.put("images", images(c, "image"));
            as.put("phoneNumber", c.str("phoneNumber"));
            as.put("applyTime", OrderHandlers.now());
            as.remove("auditMemo");
            as.put("status", "review");
            return Reply.ok().top("data", as.getString("afterSaleId"));
        });

        // ShopApiRequests.requestAfterSaleProof (SP440): the user asks the platform to step in on a
        // request the shop refused, with what happened (operatorDesc) and photos (image1..); kept with
        // the request, which waits for the platform
        s.service("SP440", c -> {
            JSONObject as = OrderHandlers.myAfterSale(c);
            if (as == null || !"refused".equals(as.getString("status"))) {
                return Reply.error("440001", "The platform can only be asked about a request the shop refused");
            }
            JSONArray images = images(c, "image");
            if (c.str("operatorDesc", "").trim().isEmpty() || images.isEmpty()) {
                return Reply.error("440002", "Please describe the problem and add a photo");
            }
            as.put("intervention", new JSONObject(true).fluentPut("operatorType", c.integer("operatorType", 1))
                    .fluentPut("desc", c.str("operatorDesc")).fluentPut("images", images).fluentPut("time", OrderHandlers.now()));
            as.put("status", "intervening");
            return Reply.ok();
        });

        // ShopApiRequests.updateBankInfo (SP443): the bank account a refund held for a wrong account
        // goes to (bank of "banks", digits-only number, passbook photo bankImage1, a payment photo);
        // the refund then waits to be paid
        s.service("SP443", c -> {
            JSONObject as = OrderHandlers.myAfterSale(c);
            if (as == null || !"hangup".equals(as.getString("status"))) {
                return Reply.error("443002", "The refund of this request is not waiting for a bank account");
            }
            JSONObject bank = bank(c, "codbankDictId");
            if (bank == null) {
                return Reply.error("443001", "Please check the bank, the account number and the passbook photo");
            }
            as.put("bank", bank);
            as.remove("hangupReason");
            as.put("status", "approved");
            return Reply.ok();
        });
    }

    /** The bank account of the body (bank of "banks" by dictId key, bankName, digits-only bankNo, bankImage1, userPaymentImage), or null. */
    private static JSONObject bank(Call c, String dictKey) {
        JSONObject known = c.store.find("banks", "dicttypeId", c.str(dictKey));
        String no = c.str("bankNo", "");
        String image = c.str("bankImage1");
        if (known == null || !no.matches("\\d{6,20}") || image == null || image.isEmpty()) {
            return null;
        }
        return new JSONObject(true).fluentPut("bankDictId", known.getString("dicttypeId")).fluentPut("bankName", known.getString("configName"))
                .fluentPut("bankCardNo", no).fluentPut("bankImage", image).fluentPut("paymentImage", c.str("userPaymentImage"));
    }

    /** The body's photos prefix1, prefix2, ... in order. */
    private static JSONArray images(Call c, String prefix) {
        JSONArray out = new JSONArray();
        for (int i = 1; i <= 9; i++) {
            if (c.str(prefix + i) != null && !c.str(prefix + i).isEmpty()) {
                out.add(c.str(prefix + i));
            }
        }
        return out;
    }

    /** The request's bank account as AfterSaleDetailBankCardBean (the photos' keys and their links). */
    private static JSONObject bankCard(Call c, JSONObject as) {
        JSONObject b = as.getJSONObject("bank");
        JSONObject card = new JSONObject(true).fluentPut("bankDictId", b.getString("bankDictId")).fluentPut("bankName", b.getString("bankName"))
                .fluentPut("bankCardNo", b.getString("bankCardNo")).fluentPut("bankImgRelativePath1", b.getString("bankImage"))
                .fluentPut("bankImgPath1", link(c, b.getString("bankImage")));
        if (b.getString("paymentImage") != null) {
            card.put("userPaymentImageRelative", b.getString("paymentImage"));
            card.put("userPaymentImage", link(c, b.getString("paymentImage")));
        }
        return card;
    }

    private static String link(Call c, String key) {
        return key.startsWith("http") ? key : c.store.base() + (key.startsWith("/") ? key.substring(1) : key);
    }

    /** The request's state as the detail's flgStatus (AfterSaleDetailBean): 1 in review, 2 goods to send back, 3 on their way, 6 refund to pay, 7 done, 8 closed, 10 refused. */
    static int flgStatus(JSONObject as) {
        switch (as.getString("status")) {
            case "review": return 1;
            case "approved": return "1".equals(as.getString("flgType")) ? 6 : 2;
            case "returned": return 3;
            case "hangup": return 6;
            case "done": return 7;
            case "refused":
            case "intervening": return 10;
            default: return 8;
        }
    }

    /**
     * SP376's state of the request into the detail d: flgStatus, and as it stands the shop's return
     * address and the time left to send the goods (accepted return), the courier, the shop's
     * explanation and what the user may do next (refused), the platform's part, the held refund's
     * reason, the refund's bank account.
     */
    static void state(Call c, JSONObject as, JSONObject d) {
        int status = flgStatus(as);
        d.put("flgStatus", status);
        LocalDateTime audited = as.getString("auditTime") == null ? null : LocalDateTime.parse(as.getString("auditTime"), TreeHandlers.TS);
        if (status == 2) {
            JSONObject order = c.store.find("orders", "orderId", as.getString("orderId"));
            JSONObject p = new Catalog(c.store).productOf(order.getJSONArray("orderItems").getJSONObject(0).getString("itemId"));
            d.put("returnAddress", p == null ? null : c.store.find("shopReturnAddresses", "shopId", p.getString("shopId")));
            d.put("expiredTime", audited == null ? null : audited.plusDays(RETURN_DAYS).format(TreeHandlers.TS));
        }
        if (as.getString("expressId") != null) {
            JSONObject courier = c.store.find("expressCompanies", "codExpressId", as.getString("expressId"));
            d.put("exchangeExpressId", courier == null ? as.getString("expressId") : c.text(courier, "txtNameEn"));
            d.put("exchangeShipNo", as.getString("shipNo"));
        }
        if ("refused".equals(as.getString("status"))) {
            d.put("bolApplyIntervene", "n");
            d.put("auditMemo", as.getString("auditMemo"));
            d.put("flgAllowModify", "y");
            d.put("bolCanApplyIntervene", "y");
            long left = audited == null ? 0 : Duration.between(TreeHandlers.now(), audited.plusDays(INTERVENE_DAYS)).toMillis();
            d.put("timeLeft", Math.max(0, left));
        }
        if ("intervening".equals(as.getString("status"))) {
            d.put("bolApplyIntervene", "y");
            d.put("flgIntervene", 1);
        }
        d.put("bolHangup", "hangup".equals(as.getString("status")) ? "y" : "n");
        d.put("txtHangupReason", as.getString("hangupReason"));
        if (as.getJSONObject("bank") != null) {
            d.put("bankCardInfo", bankCard(c, as));
        }
    }

    /**
     * SP101 with orderStatus "256" (the orders screen's after-sale tab): the user's requests, newest
     * first, each as its order (OrderListBean) with the request's goods, id, kind (serviceType) and
     * state (flgService, as the detail's flgStatus); paged.
     */
    static Reply list(Call c) {
        Reply r = Reply.ok();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject as : c.customerId() == null ? new ArrayList<JSONObject>() : c.store.owned("afterSales", c.customerId())) {
            JSONObject order = c.store.find("orders", "orderId", as.getString("orderId"));
            if (order == null) {
                continue;
            }
            JSONObject bean = OrderHandlers.orderBean(c, order);
            JSONArray lines = new JSONArray();
            for (Object o : bean.getJSONArray("orderItems")) {
                if (as.getJSONArray("orderItemIdList").contains(((JSONObject) o).getString("orderItemId"))) {
                    lines.add(o);
                }
            }
            bean.put("orderItems", lines);
            bean.put("afterSaleId", as.getString("afterSaleId"));
            bean.put("serviceType", as.getIntValue("flgType"));
            bean.put("flgService", flgStatus(as));
            rows.add(0, bean);
        }
        return r.dataList(r.paged(rows, c, 10));
    }
}
