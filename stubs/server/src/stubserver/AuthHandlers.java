// Stand-in for the back end's credit services (CMIS, part auth): the home notices of a credit
// decision or a bill due (CMIS0374, CMIS0375), the card application mark (CMIS0320, CMIS0321), the application's state (CMIS0034) and
// the area dictionary of the credit forms (CMIS0377). The auth part adds the credit application here.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

final class AuthHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("CMIS0374", this::notices);
        s.service("CMIS0375", this::noticeProcessed);
        s.service("CMIS0320", c -> {
            JSONObject credit = credit(c);
            return credit == null ? Reply.error("900001", "Please log in")
                    : Reply.ok().top("flgMark", "y".equals(credit.getString("applyMark")) ? "y" : "n");
        });
        s.service("CMIS0321", c -> {
            JSONObject credit = credit(c);
            if (credit == null) {
                return Reply.error("900001", "Please log in");
            }
            credit.put("applyMark", "n");
            return Reply.ok();
        });
        s.service("CMIS0377", CommonHandlers::areaLinkage);
        s.service("CMIS0034", this::applyStatus);
    }

    /**
     * CMIS0034 AuthApplyStatusBean: the state of the user's credit application (applyStatus "0"
     * and no applyId when he has not applied; the home page then offers to apply).
     */
    private Reply applyStatus(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject data = new JSONObject(true);
        data.put("applyStatus", credit.getString("applyStatus") == null ? "0" : credit.getString("applyStatus"));
        data.put("applyId", credit.getString("applyId"));
        data.put("flgPreCredit", credit.getString("flgPreCredit") == null ? "n" : credit.getString("flgPreCredit"));
        data.put("amtPreCredit", credit.getString("amtPreCredit"));
        data.put("creditChannel", credit.getString("creditChannel"));
        data.put("isPlacedOrder", c.store.owned("orders", credit.getString("customerId")).isEmpty() ? "n" : "y");
        data.put("commitStatus", credit.getBooleanValue("commitStatus"));
        data.put("flgEquipmentLimitation", false);
        return Reply.ok().data(data);
    }

    /** The logged-in user's credit record ("credits"), made on first use. */
    static JSONObject credit(Call c) {
        String id = c.customerId();
        if (id == null) {
            return null;
        }
        JSONObject credit = c.store.find("credits", "customerId", id);
        if (credit == null) {
            credit = new JSONObject(true);
            credit.put("customerId", id);
            credit.put("creditStatus", "0");
            c.store.list("credits").add(credit);
        }
        return credit;
    }

    /**
     * CMIS0374 HomeNoticeBean: scene 1 tells a credit decision not yet shown (creditInfo), scene 2
     * the unpaid bills (repaymentInfo); noticeScene of the request ("1,2") says which to look at.
     */
    private Reply notices(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        List<String> scenes = c.strings("noticeScene");
        JSONObject data = new JSONObject(true);
        data.put("customerId", credit.getString("customerId"));
        StringBuilder scene = new StringBuilder();
        if ((scenes.isEmpty() || scenes.contains("1")) && credit.getString("creditAmt") != null
                && !"y".equals(credit.getString("creditNoticeShown"))) {
            JSONObject info = new JSONObject(true);
            info.put("creditAmt", credit.getString("creditAmt"));
            info.put("creditStatus", credit.getString("creditStatus"));
            info.put("datCreate", credit.getString("datCreate"));
            info.put("pushStatus", "n");
            data.put("creditInfo", info);
            scene.append("1");
        }
        BigDecimal due = BigDecimal.ZERO;
        String dueDate = null;
        for (JSONObject bill : c.store.owned("bills", credit.getString("customerId"))) {
            if (!"y".equals(bill.getString("paid"))) {
                due = due.add(new BigDecimal(bill.getString("amount")));
                dueDate = bill.getString("dueDate");
            }
        }
        if ((scenes.isEmpty() || scenes.contains("2")) && due.signum() > 0 && !"y".equals(credit.getString("repaymentNoticeShown"))) {
            JSONObject info = new JSONObject(true);
            info.put("paymentAmt", Catalog.money(due));
            info.put("datCreate", dueDate);
            info.put("pushStatus", "n");
            data.put("repaymentInfo", info);
            scene.append(scene.length() > 0 ? ",2" : "2");
        }
        data.put("noticeScene", scene.toString());
        return Reply.ok().data(data);
    }

    /** CMIS0375: the notice of that scene was shown; it is not told again. */
    private Reply noticeProcessed(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        List<String> scenes = c.strings("noticeScene");
        if (scenes.contains("1")) {
            credit.put("creditNoticeShown", "y");
        }
        if (scenes.contains("2")) {
            credit.put("repaymentNoticeShown", "y");
        }
        return Reply.ok();
    }
}
