// Stand-in for the back end's credit services (CMIS, part auth): the home notices of a credit
// decision or a bill due (CMIS0374, CMIS0375), the card and its bill (CMIS0024), the card application mark (CMIS0320, CMIS0321), the
// application's state (CMIS0034), the dictionaries of the credit forms (CMIS0377, BA032), the credit
// application itself (CMIS0266 inquiry, CMIS0027 save and submit, SP956 its address), its face and
// bank-binding states (CMIS0109/CMIS0091, CMIS0325, CMIS0088/0108/0152, a liveness try CMIS202), the card's
// fixed and temporary limits (CMIS0025, CMIS0146, CMIS0141), the renewal of an expired identity card
// (CMIS0309, CMIS0310, CMIS0308), the school masks and company list
// (CMIS0338, CMIS0356), and the data collection of the uploaded documents (COS0003/COS0013 write
// token, COS0031 collect, COS0035 inquiry, COS0037/COS0042 check), and the points centre's extra
// materials (CMIS0115 their states, CMIS0057/CMIS0267 the assets and diploma files, the contact,
// emergency contact, marital and employment forms).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class AuthHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("CMIS0374", this::notices);
        s.service("CMIS0375", this::noticeProcessed);
        s.service("CMIS0024", this::cardBill);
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
        s.service("CMIS0377", this::linkage);
        s.service("CMIS0034", this::applyStatus);
        s.service("BA032", this::areaChildren);
        s.service("CMIS0266", this::application);
        s.service("CMIS0027", this::saveApplication);
        s.service("SP956", this::creditAddress);
        s.service("CMIS0109", this::faceStatus);
        s.service("CMIS0091", this::faceStatus);
        s.service("CMIS202", this::livenessPushed);
        s.service("CMIS0025", this::limitInfo);
        s.service("CMIS0146", this::unclaimedTempLimit);
        s.service("CMIS0141", this::claimTempLimit);
        s.service("CMIS0309", this::renewStatus);
        s.service("CMIS0310", this::renewInfo);
        s.service("CMIS0308", this::saveRenew);
        s.service("CMIS0325", this::bindStatus);
        s.service("CMIS0088", this::faceSubmit);
        s.service("CMIS0108", this::faceSubmit);
        s.service("CMIS0152", this::faceSubmit);
        s.service("CMIS0338", this::schoolMask);
        s.service("CMIS0356", this::companies);
        s.service("COS0003", this::writeToken);
        s.service("COS0013", this::writeToken);
        s.service("COS0031", c -> collect(c, false));
        s.service("COS0037", c -> collect(c, true));
        s.service("COS0042", c -> collect(c, true));
        s.service("COS0035", this::collected);
        s.service("CMIS0344", c -> located(c, c.str("latName"), c.str("logName"), false));
        s.service("CMIS0398", c -> located(c, c.str("lat"), c.str("lng"), true));
        s.service("CMIS0115", this::pointStatus);
        s.service("CMIS0057", this::submitLimitChange);
        s.service("CMIS0267", this::limitChange);
        for (String[] m : MATERIALS) {
            s.service(m[1], c -> material(c, m));
            s.service(m[2], c -> submitMaterial(c, m));
        }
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
        JSONObject app = credit.getJSONObject("application");
        String status = app != null ? app.getString("applyStatus") : credit.getString("applyStatus");
        data.put("applyStatus", status == null ? "0" : status);
        data.put("applyId", app != null ? app.getString("applyId") : credit.getString("applyId"));
        if (app != null) {
            int steps = app.getIntValue("dataSteps");
            data.put("dataSteps", String.valueOf(steps));
            data.put("dataCompleteness", String.valueOf(Math.min(100, steps * 20) / 100.0));
            // a refused application ("4"): the letters of the steps refused (A identity .. F face)
            data.put("backErrorList", app.getJSONArray("backErrorList"));
        }
        data.put("flgPreCredit", credit.getString("flgPreCredit") == null ? "n" : credit.getString("flgPreCredit"));
        data.put("amtPreCredit", credit.getString("amtPreCredit"));
        data.put("creditChannel", credit.getString("creditChannel"));
        data.put("isPlacedOrder", c.store.owned("orders", credit.getString("customerId")).isEmpty() ? "n" : "y");
        data.put("commitStatus", credit.getBooleanValue("commitStatus"));
        // the app reads true as "this device may apply" (false: the devices-limit tip); a blocked device may not
        data.put("flgEquipmentLimitation", c.store.find("blockedDevices", "deviceId", c.session.getString("tokenKey")) == null);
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
            if (OrderHandlers.owes(c, credit, bill).signum() > 0) {
                due = due.add(OrderHandlers.owes(c, credit, bill));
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

    /**
     * CMIS0024: the credit card and its bill: what the bills still owe (their paid repayments counted), the latest unpaid month and its due date
     * (mergeStatus 8 overdue, 2 charged, 4 settled; no bill yet: no charge date).
     */
    private Reply cardBill(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        List<JSONObject> bills = c.store.owned("bills", credit.getString("customerId"));
        BigDecimal due = BigDecimal.ZERO;
        JSONObject last = null;
        for (JSONObject bill : bills) {
            if (OrderHandlers.owes(c, credit, bill).signum() > 0) {
                due = due.add(OrderHandlers.owes(c, credit, bill));
                last = bill;
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("customerId", credit.getString("customerId"));
        card.put("cardId", credit.getString("cardId"));
        card.put("totalLimit", credit.getString("creditAmt"));
        card.put("availableLimit", credit.getString("availableAmt"));
        // the card's product (1001 the general bill), whether it is activated and its face check done
        card.put("prodNo", credit.getString("prodNo"));
        card.put("activationStatus", credit.getString("activationStatus"));
        card.put("flgFace", credit.getString("flgFace"));
        // a card in use is normal ("0") unless the record says otherwise (1 overdue, 2 frozen, 4 written off, 8 business freeze)
        card.put("cardStatus", credit.getString("cardId") == null ? null : credit.getString("cardStatus") == null ? "0" : credit.getString("cardStatus"));
        JSONObject application = credit.getJSONObject("application");
        card.put("jobType", application == null ? null : application.getString("professionId"));
        card.put("thawDays", credit.getString("thawDays"));
        JSONObject data = new JSONObject(true);
        data.put("totalBillNoPayAmt", Catalog.money(due));
        if (last != null) {
            card.put("billId", last.getString("billId"));
            card.put("billNoPayAmt", Catalog.money(due));
            // the month and due day the bill pages open with (BillQuotaActivity to /home/bill/main)
            card.put("billYears", last.getString("billMonth"));
            card.put("billRepaymentDate", last.getString("dueDate"));
            card.put("repaymentDay", last.getString("dueDate").substring(8));
            data.put("billYears", last.getString("billMonth"));
            data.put("datCharge", last.getString("billMonth"));
            data.put("repaymentDate", last.getString("dueDate"));
            data.put("mergeStatus", last.getString("dueDate").compareTo(TreeHandlers.now().toLocalDate().toString()) < 0 ? "8" : "2");
            // an overdue card may be kept current by the unpaid bills' minimums (minimumAmt) and their fees (lateFee)
            BigDecimal min = BigDecimal.ZERO;
            BigDecimal fee = BigDecimal.ZERO;
            for (JSONObject bill : bills) {
                if (!"y".equals(bill.getString("paid")) && bill.getString("minimumAmt") != null) {
                    min = min.add(new BigDecimal(bill.getString("minimumAmt")));
                    fee = fee.add(new BigDecimal(bill.getString("lateFee") == null ? "0" : bill.getString("lateFee")));
                }
            }
            if ("8".equals(data.getString("mergeStatus")) && min.signum() > 0) {
                data.put("flgMinimumRepayment", "y");
                data.put("flgMinimumRepaymentStatus", "n");
                data.put("amtMinimumRepayment", Catalog.money(min));
                data.put("amtMinimumRepaymentAdditional", Catalog.money(fee));
            }
        } else if (!bills.isEmpty()) {
            data.put("billYears", bills.get(bills.size() - 1).getString("billMonth"));
            data.put("datCharge", bills.get(bills.size() - 1).getString("billMonth"));
            data.put("mergeStatus", "4");
        }
        data.put("flgInstalment", credit.getString("flgInstalment"));
        data.put("dataList", new JSONArray().fluentAdd(card));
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

    // -------------------- dictionaries of the credit forms --------------------

    /**
     * CMIS0377 DictionaryBean list: the records of a dictionary type ("base_education_en-US": the
     * language suffix only picks the name). An empty dicttypeParentId means the top level (records
     * without a parent); a parent id gives its children (the second level of the career picker),
     * whatever isLeaf the picker sends with it; filter1 narrows further.
     */
    private Reply linkage(Call c) {
        String type = c.str("dicttypeId");
        if (type == null) {
            return Reply.error("100001", "dicttypeId is required");
        }
        int cut = type.lastIndexOf('_');
        if (cut > 0 && type.substring(cut + 1).matches("[a-z]{2}-[A-Z]{2}")) {
            type = type.substring(0, cut);
        }
        String baseType = type;
        String parent = c.str("dicttypeParentId");
        String filter1 = c.str("filter1");
        List<JSONObject> found = c.store.filter("dictionaries", d -> baseType.equals(d.getString("dicttypeId"))
                && (parent == null ? d.getString("parent") == null : parent.equals(d.getString("parent")))
                && (filter1 == null || filter1.equals(d.getString("filter1"))));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : found) {
            out.add(CommonHandlers.dictionary(d, c));
        }
        out.sort(Comparator.comparingInt(o -> o.getIntValue("seq")));
        return Reply.ok().dataList(out);
    }

    /**
     * BA032 DictionaryDataBean: the areas under dictId for the address picker ("area_thailand_*":
     * provinces under "", districts of a province, sub-districts of a district), grouped in
     * dictSortMap by the first letter of their names; a sub-district carries its post code.
     */
    private Reply areaChildren(Call c) {
        String parent = c.str("dictId");
        String level = parent == null ? "base_province" : null;
        if (level == null) {
            JSONObject p = c.store.find("dictionaries", "dictId", parent);
            if (p == null) {
                return Reply.error("100002", "Unknown area " + parent);
            }
            level = "base_province".equals(p.getString("dicttypeId")) ? "base_city" : "base_district";
        }
        String type = level;
        List<JSONObject> found = c.store.filter("dictionaries", d -> type.equals(d.getString("dicttypeId"))
                && (parent == null || parent.equals(d.getString("parent"))));
        TreeMap<String, List<JSONObject>> groups = new TreeMap<>();
        for (JSONObject d : found) {
            String name = c.text(d, "dictName");
            JSONObject item = new JSONObject(true);
            item.put("dictId", d.getString("dictId"));
            item.put("dictName", name);
            item.put("dicttypeId", type);
            item.put("postCode", d.getString("filter1"));
            item.put("treeParent", d.getString("parent"));
            String key = name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
        }
        JSONObject map = new JSONObject(true);
        for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
            e.getValue().sort(Comparator.comparing(o -> o.getString("dictName")));
            map.put(e.getKey(), e.getValue());
        }
        JSONObject data = new JSONObject(true);
        data.put("dictSortMap", map);
        return Reply.ok().data(data);
    }

    // -------------------- the credit application --------------------

    /** The steps of the application as dataSteps counts them (dataKey of CMIS0027 -> step). */
    private static final String[] STEP_KEYS = {"idCardData", "mailingData", "contactData", "workData", "studentData"};

    /** CMIS0266 AuthMsgBean: what the user entered so far (just the customer when he has not started). */
    private Reply application(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = credit.getJSONObject("application");
        String applyId = c.str("applyId");
        if (app == null || (applyId != null && !applyId.equals(app.getString("applyId")))) {
            JSONObject empty = new JSONObject(true);
            empty.put("customerId", credit.getString("customerId"));
            empty.put("educationId", "");
            return Reply.ok().data(empty);
        }
        JSONObject out = app.clone();
        out.remove("steps");
        for (String field : new String[]{"idCardProv", "idCardCity", "idCardDistrict", "prov", "city", "district"}) {
            String id = out.getString(field + "Id");
            JSONObject d = id == null ? null : c.store.find("dictionaries", "dictId", id);
            if (d != null) {
                out.put(field + "Name", c.text(d, "dictName"));
            }
        }
        // the names of the career and the education (the career step shows them)
        for (String[] f : new String[][]{{"professionId", "professionIdName", "cmis_credit_occupation"},
                {"professionId2", "professionIdName2", "cmis_credit_occupation"}, {"educationId", "educationName", "base_education"}}) {
            JSONObject d = out.getString(f[0]) == null ? null : c.store.find("dictionaries", "dictId", out.getString(f[0]));
            if (d != null && f[2].equals(d.getString("dicttypeId"))) {
                out.put(f[1], c.text(d, "dictName"));
            }
        }
        // no career saved yet: an empty education, as the career step reads it
        out.putIfAbsent("educationId", "");
        return Reply.ok().data(out);
    }

    /**
     * CMIS0027 ApplyBean: saves one step of the application (dataKey and its object) and, with
     * isCommit "y", submits it for review. A step is checked before it is kept; a submit needs the
     * identity, address, contact and career steps, the last as work or student data.
     */
    private Reply saveApplication(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = credit.getJSONObject("application");
        String applyId = c.str("applyId");
        if (app == null || (applyId != null && !applyId.equals(app.getString("applyId")))) {
            app = new JSONObject(true);
            app.put("applyId", c.store.nextId("AP"));
            app.put("customerId", credit.getString("customerId"));
            app.put("applyStatus", "32");
            app.put("steps", new JSONArray());
            credit.put("application", app);
        }
        if ("1".equals(app.getString("applyStatus")) || "8".equals(app.getString("applyStatus"))) {
            return Reply.error("200100", "The application is already submitted");
        }
        JSONArray steps = app.getJSONArray("steps");
        for (String key : STEP_KEYS) {
            JSONObject part = c.object(key);
            if (part == null) {
                continue;
            }
            String problem = checkStep(key, part);
            if (problem != null) {
                return Reply.error("200101", problem);
            }
            keepStep(c, app, key, part);
            if (!steps.contains(key)) {
                steps.add(key);
            }
        }
        for (String key : new String[]{"professionId", "professionId2", "faceApplyId", "referenceCode", "creditChannel"}) {
            if (c.has(key)) {
                app.put(key, c.str(key));
            }
        }
        if ("y".equals(c.str("isCommit"))) {
            for (String key : new String[]{"idCardData", "mailingData", "contactData"}) {
                if (!steps.contains(key)) {
                    return Reply.error("200102", "The application is incomplete: " + key);
                }
            }
            if (!steps.contains("workData") && !steps.contains("studentData")) {
                return Reply.error("200102", "The application is incomplete: career");
            }
            app.put("applyStatus", "1");
            app.put("dataSteps", 5);
        } else {
            app.put("dataSteps", Math.max(app.getIntValue("dataSteps"), c.integer("dataSteps", 0)));
        }
        JSONObject out = new JSONObject(true);
        out.put("applyId", app.getString("applyId"));
        out.put("flgPreCredit", "n");
        out.put("custType", "5".equals(app.getString("professionId")) ? "student" : "normal");
        return Reply.ok().topAll(out);
    }

    /** What a step needs before it is kept, or null when it is complete. */
    private static String checkStep(String key, JSONObject part) {
        switch (key) {
            case "idCardData": {
                String no = part.getString("idCardNo");
                if (no == null || !no.replace("-", "").replace(" ", "").matches("\\d{13}")) {
                    return "The identity card number must have 13 digits";
                }
                if (part.getString("idFrontFileId") == null) {
                    return "The photo of the identity card is missing";
                }
                return part.getString("customerName") == null || part.getString("customerName").isEmpty()
                        ? "The name is missing" : null;
            }
            case "mailingData":
                return part.getString("provId") == null || part.getString("cityId") == null
                        || part.getString("districtId") == null ? "The address area is missing"
                        : part.getString("presentAddress") == null || part.getString("presentAddress").isEmpty()
                        ? "The address is missing" : null;
            case "contactData": {
                JSONArray list = part.getJSONArray("dataList");
                if (list == null || list.isEmpty()) {
                    return "A contact is missing";
                }
                for (Object o : list) {
                    String phone = ((JSONObject) o).getString("contactPhone");
                    if (phone == null || !phone.replace("66-", "").matches("0?\\d{8,9}")) {
                        return "The contact's phone number is invalid";
                    }
                }
                return null;
            }
            case "workData":
                return part.getString("workName") == null || part.getString("workName").isEmpty()
                        ? "The company name is missing" : null;
            case "studentData":
                return part.getString("schoolNo") == null ? "The school is missing"
                        : part.getString("studentId") == null ? "The student number is missing" : null;
            default:
                return null;
        }
    }

    /** Copies a step into the application under the names AuthMsgBean reads. */
    private static void keepStep(Call c, JSONObject app, String key, JSONObject part) {
        switch (key) {
            case "idCardData":
                copy(part, app, "idFrontFileId", "idBackFileId", "idCardNo", "customerName", "customerSurname",
                        "customerNameEn", "customerSurnameEn", "sex", "religion");
                app.put("idCardBackCode", part.getString("idcardOpposite"));
                app.put("bornDate", part.getString("custBorn"));
                app.put("idCardAddress", part.getString("idcardAddress"));
                app.put("idCardDueDate", part.getString("idcardMaturity"));
                app.put("idCardProvId", part.getString("idcardProvId"));
                app.put("idCardCityId", part.getString("idcardCityId"));
                app.put("idCardDistrictId", part.getString("idCardDistrictId"));
                break;
            case "mailingData":
                copy(part, app, "email", "provId", "cityId", "districtId", "post", "presentAddress");
                break;
            case "contactData": {
                JSONArray list = new JSONArray();
                for (Object o : part.getJSONArray("dataList")) {
                    JSONObject contact = ((JSONObject) o).clone();
                    JSONObject relation = c.store.find("dictionaries", "dictId", contact.getString("contactRelationId"));
                    if (relation != null) {
                        contact.put("contactRelationName", c.text(relation, "dictName"));
                    }
                    list.add(contact);
                }
                app.put("dataList", list);
                break;
            }
            case "workData":
                copy(part, app, "workName", "netWageIncome", "workFileType", "tzgzdFileIdList", "bankStatementFileIdList");
                app.put("educationId", part.getString("workEducationId"));
                break;
            case "studentData":
                copy(part, app, "schoolNo", "schoodFaculty", "majorId", "studentId", "studentFileIdList");
                for (String[] f : new String[][]{{"schoolNo", "schoolName"}, {"schoodFaculty", "schoodFacultyName"}, {"majorId", "majorName"}}) {
                    JSONObject d = c.store.find("dictionaries", "dictId", part.getString(f[0]));
                    if (d != null) {
                        app.put(f[1], c.text(d, "dictName"));
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) {
        for (String k : keys) {
            if (from.containsKey(k)) {
                to.put(k, from.get(k));
            }
        }
    }

    /** SP956 CreditAddressBean: the address of the application (bolEmpty "y" before it has one). */
    private Reply creditAddress(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = credit.getJSONObject("application");
        JSONObject out = new JSONObject(true);
        if (app == null || app.getString("districtId") == null) {
            out.put("bolEmpty", "y");
            return Reply.ok().data(out);
        }
        out.put("bolEmpty", "n");
        for (String[] f : new String[][]{{"prov", "provId"}, {"city", "cityId"}, {"district", "districtId"}}) {
            String id = app.getString(f[1]);
            out.put(f[0], id);
            JSONObject d = c.store.find("dictionaries", "dictId", id);
            out.put(f[0] + "Name", d == null ? null : c.text(d, "dictName"));
        }
        out.put("addressCode", app.getString("post"));
        out.put("door", app.getString("presentAddress"));
        return Reply.ok().data(out);
    }

    /**
     * CMIS0109 / CMIS0091 FaceStatusBean: the face check of the application. No live-detection service
     * answers here, so unless the application says otherwise the face switch is off and the check goes
     * through the recorded video (faceChannel 1); three tries.
     */
    private Reply faceStatus(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = faceRecord(c, credit);
        JSONObject out = new JSONObject(true);
        out.put("applyId", app == null ? c.str("codCardApplyId") : app.getString("applyId"));
        String status = app == null ? null : app.getString("faceStatus");
        out.put("authStatus", status == null ? "0" : status);
        // the face switch and channel of the application (1 the recorded video, 4/8/16 the liveness SDKs), off by default
        out.put("faceChannel", app == null || app.getInteger("faceChannel") == null ? 1 : app.getIntValue("faceChannel"));
        out.put("isFaceOpen", app != null && "y".equals(app.getString("faceOpen")) ? "y" : "n");
        out.put("faceCheckNm", app == null ? 3 : Math.max(0, 3 - app.getIntValue("faceTries")));
        out.put("custIcNoCheck", "n");
        out.put("faceCheckStatus", app != null && app.getIntValue("faceTries") >= 3 ? "n" : "y");
        out.put("creditContinueFlg", "n");
        if (app != null) {
            // how the last try was checked (1 by hand, 2 by the machine), its video and the reviewer's reasons
            out.put("authMethod", app.getIntValue("faceMethod"));
            out.put("filePath", app.getString("faceFile"));
            JSONArray details = new JSONArray();
            for (Object cause : app.getJSONArray("faceErrors") == null ? new JSONArray() : app.getJSONArray("faceErrors")) {
                details.add(new JSONObject(true).fluentPut("errorCause", cause));
            }
            out.put("errorData", new JSONObject(true).fluentPut("errorDetails", details));
        }
        return Reply.ok().data(out);
    }

    /**
     * CMIS0088 / CMIS0108 / CMIS0152 AuthFaceStatusBean: a face video or photos sent for the check;
     * kept as pending review ("1") when a file came with it, else the try counts as failed ("4").
     */
    private Reply faceSubmit(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = faceRecord(c, credit);
        if (app == null) {
            return Reply.error("200103", "No application to check the face for");
        }
        app.put("faceTries", app.getIntValue("faceTries") + 1);
        String status = c.str("filePath") == null ? "4" : "1";
        app.put("faceStatus", status);
        app.put("faceMethod", c.integer("authMethod", 2));
        app.put("faceFile", c.str("filePath"));
        JSONObject out = new JSONObject(true);
        out.put("applyId", app.getString("applyId"));
        out.put("authStatus", status);
        out.put("faceCheckStatus", app.getIntValue("faceTries") >= 3 ? "n" : "y");
        return Reply.ok().data(out);
    }

    /** Whose face a request checks: the identity renewal it names (codCardApplyId), else the credit application. */
    private static JSONObject faceRecord(Call c, JSONObject credit) {
        JSONObject renewal = c.has("codCardApplyId") ? c.store.find("icRenewals", "applyId", c.str("codCardApplyId")) : null;
        return renewal != null && credit.getString("customerId").equals(renewal.getString("customerId"))
                ? renewal : credit.getJSONObject("application");
    }

    /**
     * CMIS202 "faceCheckStatus": a liveness try the SDK ended without a pass (its token and error code).
     * No liveness service answers here to confirm a token, so the try counts as failed on the
     * application it names; "n" once the three tries are used (the identity check not passed).
     */
    private Reply livenessPushed(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = credit.getJSONObject("application");
        if (app == null || !String.valueOf(app.getString("applyId")).equals(c.str("applyId"))) {
            return Reply.ok().top("faceCheckStatus", "y");
        }
        app.put("faceTries", app.getIntValue("faceTries") + 1);
        app.put("faceStatus", "4");
        app.put("faceMethod", 2);
        JSONArray errors = app.getJSONArray("faceErrors") == null ? new JSONArray() : app.getJSONArray("faceErrors");
        errors.add(c.str("errorCode", "liveness not confirmed"));
        app.put("faceErrors", errors);
        return Reply.ok().top("faceCheckStatus", app.getIntValue("faceTries") >= 3 ? "n" : "y");
    }

    // -------------------- the card's limits: fixed and temporary --------------------

    /** The user's temporary limit offers ("tempLimits") of a card: claimed "y" with their expiry, or not yet. */
    private static List<JSONObject> tempLimits(Call c, String customerId, String cardId) {
        return c.store.filter("tempLimits", t -> customerId.equals(t.getString("customerId"))
                && (cardId == null || cardId.equals(t.getString("cardId"))));
    }

    private static JSONObject unclaimed(Call c, String customerId, String cardId) {
        for (JSONObject t : tempLimits(c, customerId, cardId)) {
            if (!"y".equals(t.getString("claimed"))) {
                return t;
            }
        }
        return null;
    }

    /**
     * CMIS0025 CreditMsgBean: the card's limits: fixed (the credit amount) plus the temporary limits
     * claimed and not expired; the offer waiting to be claimed, if any (its amount, days and number).
     */
    private Reply limitInfo(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        String cardId = c.str("cardId");
        if (cardId == null || !cardId.equals(credit.getString("cardId"))) {
            return Reply.error("200120", "Unknown card " + cardId);
        }
        BigDecimal fixed = new BigDecimal(credit.getString("creditAmt") == null ? "0" : credit.getString("creditAmt"));
        BigDecimal temp = BigDecimal.ZERO;
        String expDate = null;
        String today = TreeHandlers.now().toLocalDate().toString();
        for (JSONObject t : tempLimits(c, credit.getString("customerId"), cardId)) {
            if ("y".equals(t.getString("claimed")) && t.getString("expDate").compareTo(today) >= 0) {
                temp = temp.add(new BigDecimal(t.getString("amount")));
                expDate = expDate == null || t.getString("expDate").compareTo(expDate) > 0 ? t.getString("expDate") : expDate;
            }
        }
        BigDecimal available = new BigDecimal(credit.getString("availableAmt") == null ? "0" : credit.getString("availableAmt"));
        JSONObject out = new JSONObject(true);
        out.put("cardId", cardId);
        out.put("currency", "THB");
        out.put("fixedLimit", Catalog.money(fixed));
        out.put("tempLimit", Catalog.money(temp));
        out.put("totalLimit", Catalog.money(fixed.add(temp)));
        out.put("availableLimit", Catalog.money(available.add(temp)));
        out.put("limitExpDate", expDate);
        JSONObject offer = unclaimed(c, credit.getString("customerId"), cardId);
        out.put("limitClaimFlg", offer == null ? "n" : "y");
        if (offer != null) {
            out.put("claimTempLimit", offer.getString("amount"));
            out.put("limitEffecDay", offer.getString("effectDays"));
            out.put("relateLimitNo", offer.getString("limitId"));
        }
        return Reply.ok().data(out);
    }

    /** CMIS0146 TemporaryMsgBean: whether a temporary limit waits to be claimed on the card, and its amount. */
    private Reply unclaimedTempLimit(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject offer = unclaimed(c, credit.getString("customerId"), c.str("cardId"));
        JSONObject out = new JSONObject(true);
        out.put("limitClaimFlg", offer == null ? "n" : "y");
        out.put("tempLimit", offer == null ? null : offer.getString("amount"));
        return Reply.ok().data(out);
    }

    /** CMIS0141: claims the offer limitId of the card; it counts from today for its days. */
    private Reply claimTempLimit(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        String limitId = c.str("limitId");
        JSONObject offer = null;
        for (JSONObject t : tempLimits(c, credit.getString("customerId"), c.str("cardId"))) {
            if (t.getString("limitId").equals(limitId)) {
                offer = t;
            }
        }
        if (offer == null) {
            return Reply.error("200121", "No such temporary limit");
        }
        if ("y".equals(offer.getString("claimed"))) {
            return Reply.error("200122", "The temporary limit is already claimed");
        }
        offer.put("claimed", "y");
        offer.put("expDate", TreeHandlers.now().toLocalDate().plusDays(offer.getIntValue("effectDays")).toString());
        return Reply.ok();
    }

    // -------------------- renewal of an expired identity card --------------------

    /** The user's latest identity renewal ("icRenewals"), or null. */
    private static JSONObject latestRenewal(Call c, String customerId) {
        List<JSONObject> all = c.store.owned("icRenewals", customerId);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * CMIS0309 AuthPointIdentityStatusBean: whether the identity card on file has expired (its due date,
     * idCardDueDate of the credit record or the application, before today) and the renewal's state.
     */
    private Reply renewStatus(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = credit.getJSONObject("application");
        String due = credit.getString("idCardDueDate") != null ? credit.getString("idCardDueDate")
                : app == null ? null : app.getString("idCardDueDate");
        JSONObject renewal = latestRenewal(c, credit.getString("customerId"));
        JSONObject out = new JSONObject(true);
        out.put("applyStatus", renewal == null ? "0" : renewal.getString("applyStatus"));
        out.put("isICExpired", due != null && due.compareTo(TreeHandlers.now().toLocalDate().toString()) < 0 ? "y" : "n");
        return Reply.ok().data(out);
    }

    /** CMIS0310 AuthPointIdentityBean: the renewal asked for (or the latest) with what was sent; just the customer before one. */
    private Reply renewInfo(Call c) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject renewal = c.has("applyId") ? c.store.find("icRenewals", "applyId", c.str("applyId")) : latestRenewal(c, id);
        JSONObject out = new JSONObject(true);
        out.put("customerId", id);
        if (renewal != null && id.equals(renewal.getString("customerId"))) {
            out.putAll(renewal);
            for (String field : new String[]{"idCardProv", "idCardCity", "idCardDistrict"}) {
                JSONObject d = renewal.getString(field + "Id") == null ? null : c.store.find("dictionaries", "dictId", renewal.getString(field + "Id"));
                if (d != null) {
                    out.put(field + "Name", c.text(d, "dictName"));
                }
            }
        }
        return Reply.ok().topAll(out);
    }

    /**
     * CMIS0308 ApplyBean: saves the renewal's identity (idCardData: the three photos and the card's
     * fields, checked as the application's identity step and the holding photo), and with isCommit
     * "y" (after the face check, faceApplyId) submits it for review ("1").
     */
    private Reply saveRenew(Call c) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject renewal = c.has("applyId") ? c.store.find("icRenewals", "applyId", c.str("applyId")) : null;
        if (renewal != null && !id.equals(renewal.getString("customerId"))) {
            return Reply.error("200130", "Unknown renewal");
        }
        JSONObject part = c.object("idCardData");
        if (part != null) {
            String problem = checkStep("idCardData", part);
            if (problem == null && part.getString("holdIdFileId") == null) {
                problem = "The photo holding the identity card is missing";
            }
            if (problem != null) {
                return Reply.error("200101", problem);
            }
            if (renewal == null) {
                renewal = new JSONObject(true);
                renewal.put("customerId", id);
                renewal.put("applyId", c.store.nextId("IR"));
                c.store.list("icRenewals").add(renewal);
            }
            copy(part, renewal, "idFrontFileId", "idBackFileId", "holdIdFileId", "idCardNo", "customerName", "customerSurname", "sex", "religion");
            renewal.put("idCardBackCode", part.getString("idcardOpposite"));
            renewal.put("bornDate", part.getString("custBorn"));
            renewal.put("idCardAddress", part.getString("idcardAddress"));
            renewal.put("idCardProvId", part.getString("idcardProvId"));
            renewal.put("idCardCityId", part.getString("idcardCityId"));
            renewal.put("idCardDistrictId", part.getString("idCardDistrictId"));
            renewal.put("applyStatus", "32");
        }
        if (renewal == null) {
            return Reply.error("200102", "The renewal has no identity yet");
        }
        if ("y".equals(c.str("isCommit"))) {
            renewal.put("faceApplyId", c.str("faceApplyId"));
            renewal.put("applyStatus", "1");
        }
        JSONObject out = new JSONObject(true);
        out.put("applyId", renewal.getString("applyId"));
        return Reply.ok().topAll(out);
    }

    /**
     * CMIS0325 AuthBindStatusBean: the bank card binding of the application as the bank left it
     * ("bankBinding": status 2 authorised, 4 or 8 refused with its message, 16 in progress); with
     * none, no binding is asked for before the submit.
     */
    private Reply bindStatus(Call c) {
        JSONObject credit = credit(c);
        if (credit == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject app = credit.getJSONObject("application");
        JSONObject bind = app == null ? null : app.getJSONObject("bankBinding");
        JSONObject out = new JSONObject(true);
        out.put("applyId", c.str("codCardApplyId"));
        out.put("flgBindingOpen", bind == null ? "n" : "y");
        out.put("flgStatusApply", bind == null ? "0" : bind.getString("status"));
        if (bind != null) {
            out.put("bankCard", bind.getString("bankCard"));
            out.put("txtErrorMessage", bind.getString("message"));
        }
        return Reply.ok().data(out);
    }

    /** CMIS0338 AuthSchoolMaskBean: the student card outlines of a school, drawn by the image host. */
    private Reply schoolMask(Call c) {
        String school = c.str("schoolID");
        JSONObject d = school == null ? null : c.store.find("dictionaries", "dictId", school);
        if (d == null) {
            return Reply.error("100002", "Unknown school");
        }
        JSONObject out = new JSONObject(true);
        out.put("schoolID", school);
        out.put("verticalUrl", c.store.base() + "img/student-card-" + school + "-540x860.png");
        out.put("horizontalUrl", c.store.base() + "img/student-card-" + school + "-860x540.png");
        return Reply.ok().data(out);
    }

    /** CMIS0356 AuthCompanyBean list "companyWhitelist": the companies whose name holds the text typed. */
    private Reply companies(Call c) {
        String name = c.str("companyName", "").toLowerCase();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : c.store.filter("dictionaries", o -> "company_whitelist".equals(o.getString("dicttypeId")))) {
            if (!name.isEmpty() && d.getString("dictName").toLowerCase().contains(name)) {
                JSONObject company = new JSONObject(true);
                company.put("codCompanyId", d.getString("dictId"));
                company.put("companyName", d.getString("dictName"));
                company.put("flgEnable", "y");
                company.put("flgWhitelist", "y");
                out.add(company);
            }
        }
        return Reply.ok().top("companyWhitelist", out);
    }

    // -------------------- uploaded documents (data collection) --------------------

    /**
     * COS0003 / COS0013 OssSignBean: a write token for the bucket asked for; the upload then goes to
     * this server's OSS path (/object: the OSS client takes the server's name for the bucket's own
     * domain and leaves the bucket out). The grant is remembered, so a device's files before login
     * are its own.
     */
    private Reply writeToken(Call c) {
        String id = c.customerId();
        String ref = c.session.getString("externalReferenceNo");
        if (id == null && "COS0013".equals(c.session.getString("serviceCode")) && ref != null
                && AccountHandlers.md5(AccountHandlers.md5("android" + "COS0013" + ref).toUpperCase()).toUpperCase().equals(c.str("secret"))) {
            id = device(c);  // before login (a lost phone, an account appeal) the signed request grants this device
        }
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        String bucket = c.str("bucket");
        if (bucket == null) {
            return Reply.error("100001", "bucket is required");
        }
        JSONObject grant = new JSONObject(true);
        grant.put("customerId", id);
        grant.put("bucket", bucket);
        grant.put("certificate", c.str("certificate"));
        c.store.list("cosGrants").add(grant);
        JSONObject out = new JSONObject(true);
        out.put("accessKeyId", "STS." + id);
        out.put("accessKeySecret", Integer.toHexString((id + bucket).hashCode()));
        out.put("securityToken", c.store.nextId("TOKEN"));
        out.put("expiration", java.time.Instant.now().plusSeconds(1800).toString());
        out.put("path", c.str("certificate"));
        return Reply.ok().data(out);
    }

    /**
     * COS0031 AuthOssBean list: each uploaded file of the request ("list": dataType, filePath) is
     * kept with a new dataCode and the address it was uploaded to. COS0037 / COS0042 (the card
     * checks) keep them the same way; no recognition service answers here, so they give the files
     * back without recognised fields and the user types them.
     */
    private Reply collect(Call c, boolean check) {
        String id = c.customerId();
        if (id == null && !c.store.owned("cosGrants", device(c)).isEmpty()) {
            id = device(c);  // the files of a device granted by COS0013 before login
        }
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONArray list = c.body.getJSONArray("list");
        if (list == null || list.isEmpty()) {
            return Reply.error("100001", "No file to collect");
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            String path = item.getString("filePath");
            if (path == null || path.isEmpty()) {
                return Reply.error("100001", "filePath is required");
            }
            JSONObject file = new JSONObject(true);
            file.put("dataCode", c.store.nextId("DC"));
            file.put("dataType", item.getString("dataType"));
            file.put("dataValue", item.getString("dataValue"));
            file.put("fileUrl", c.store.base() + path);
            file.put("customerId", id);
            c.store.list("authFiles").add(file);
            JSONObject view = file.clone();
            view.remove("customerId");
            out.add(view);
        }
        if (!check) {
            return Reply.ok().dataList(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("dataList", out);
        return Reply.ok().data(data);
    }

    /** The device of a request before login (sessionContext.tokenKey), as the owner of its uploads. */
    private static String device(Call c) {
        return "device:" + c.session.getString("tokenKey");
    }

    /** COS0035 AuthOssBean list: the user's collected files of the codes asked for. */
    private Reply collected(Call c) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        List<String> codes = c.strings("dataCodes");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : c.store.owned("authFiles", id)) {
            if (codes.contains(f.getString("dataCode"))) {
                JSONObject view = f.clone();
                view.remove("customerId");
                out.add(view);
            }
        }
        return Reply.ok().dataList(out);
    }

    /**
     * CMIS0344 / CMIS0398 AuthAddressBean: the area of the district whose centre ("districtCentres")
     * is nearest to the coordinates, with its city and province, local and English names (CMIS0398
     * as a list). Missing or unreadable coordinates are refused.
     */
    private Reply located(Call c, String lat, String lng, boolean asList) {
        double la;
        double ln;
        try {
            la = Double.parseDouble(lat);
            ln = Double.parseDouble(lng);
        } catch (RuntimeException e) {
            return Reply.error("100001", "The coordinates are missing");
        }
        JSONObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (Object o : c.store.list("districtCentres")) {
            JSONObject p = (JSONObject) o;
            double dist = Math.pow(p.getDoubleValue("lat") - la, 2) + Math.pow(p.getDoubleValue("lng") - ln, 2);
            if (dist < bestDist) {
                bestDist = dist;
                best = p;
            }
        }
        JSONObject district = best == null ? null : c.store.find("dictionaries", "dictId", best.getString("dictId"));
        JSONObject city = district == null ? null : c.store.find("dictionaries", "dictId", district.getString("parent"));
        JSONObject prov = city == null ? null : c.store.find("dictionaries", "dictId", city.getString("parent"));
        if (prov == null) {
            return Reply.error("100002", "No area is known there");
        }
        JSONObject out = new JSONObject(true);
        String[] levels = {"prov", "city", "district"};
        JSONObject[] records = {prov, city, district};
        for (int i = 0; i < levels.length; i++) {
            out.put(levels[i] + "Id", records[i].getString("dictId"));
            out.put(levels[i] + "Name", records[i].getString("dictNameTh"));
            out.put(levels[i] + "NameEn", records[i].getString("dictName"));
        }
        if (asList) {
            List<JSONObject> list = new ArrayList<>();
            list.add(out);
            return Reply.ok().dataList(list);
        }
        return Reply.ok().data(out);
    }

    // -------------------- the points centre: extra materials --------------------

    /**
     * The forms of the points centre: kind, inquiry code, submit code, the state field its bean
     * reads and the CMIS0115 prefix it counts under (contact info, emergency contact, marital status,
     * employment certificate).
     */
    private static final String[][] MATERIALS = {
            {"contact", "CMIS0268", "CMIS0062", "contactStatus", "contactInfo"},
            {"emergency", "CMIS0270", "CMIS0066", "contactLinkStatus", "contactLink"},
            {"marital", "CMIS0269", "CMIS0064", "maritalInfoStatus", "maritalInfo"},
            {"employment", "CMIS0151", "CMIS0150", "employmentCertificationStatus", "jobCert"},
    };

    /** The limitDataType of CMIS0057 and the CMIS0115 prefix it counts under (8 assets, 16 diploma and career). */
    private static String limitPrefix(int type) {
        return type == 8 ? "assetsInfo" : type == 16 ? "jobAttr" : null;
    }

    /** The user's latest material of a kind ("materials"), or null. */
    private static JSONObject latestMaterial(Call c, String customerId, String kind) {
        JSONObject found = null;
        for (JSONObject m : c.store.owned("materials", customerId)) {
            if (kind.equals(m.getString("kind"))) {
                found = m;
            }
        }
        return found;
    }

    /**
     * CMIS0115 AuthPointStatusBean: per form, Flg "y" while a material sent is waiting for review
     * (the centre then shows it locked) and Status its state ("1" in review); nothing is forbidden.
     */
    private Reply pointStatus(Call c) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject out = new JSONObject(true);
        for (String prefix : new String[]{"assetsInfo", "contactInfo", "contactLink", "jobAttr", "jobCert", "maritalInfo"}) {
            String kind = prefix;
            for (String[] m : MATERIALS) {
                if (m[4].equals(prefix)) {
                    kind = m[0];
                }
            }
            JSONObject latest = latestMaterial(c, id, kind);
            out.put(prefix + "Flg", latest != null && "1".equals(latest.getString("status")) ? "y" : "n");
            out.put(prefix + "Status", latest == null ? "0" : latest.getString("status"));
            if (!"contactInfo".equals(prefix) && !"jobCert".equals(prefix)) {
                out.put(prefix + "Forbid", "n");
            }
        }
        return Reply.ok().data(out);
    }

    /**
     * CMIS0057: the files of an assets (8) or diploma/career (16) material ("waitDataList", each with
     * its dataType); kept for review. An empty list, an item without dataType or a second one while
     * the first is in review is refused.
     */
    private Reply submitLimitChange(Call c) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        int type = c.integer("limitDataType", 0);
        String prefix = limitPrefix(type);
        if (prefix == null) {
            return Reply.error("100001", "Unknown limitDataType " + type);
        }
        JSONArray list = c.body.getJSONArray("waitDataList");
        if (list == null || list.isEmpty()) {
            return Reply.error("100001", "Nothing to submit");
        }
        for (Object o : list) {
            if (!(o instanceof JSONObject) || ((JSONObject) o).get("dataType") == null) {
                return Reply.error("100001", "dataType is required");
            }
        }
        JSONObject latest = latestMaterial(c, id, prefix);
        if (latest != null && "1".equals(latest.getString("status"))) {
            return Reply.error("200110", "The material is already in review");
        }
        JSONObject m = new JSONObject(true);
        m.put("customerId", id);
        m.put("kind", prefix);
        m.put("applyId", c.store.nextId("LC"));
        m.put("status", "1");
        m.put("waitDataList", list);
        c.store.list("materials").add(m);
        return Reply.ok();
    }

    /** CMIS0267 AuthPointMsgBean: the latest material of that limitDataType (dataStatus 1 in review, 0 none). */
    private Reply limitChange(Call c) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        String prefix = limitPrefix(c.integer("limitDataType", 0));
        if (prefix == null) {
            return Reply.error("100001", "Unknown limitDataType");
        }
        JSONObject latest = latestMaterial(c, id, prefix);
        JSONObject out = new JSONObject(true);
        out.put("dataStatus", latest == null ? 0 : Integer.parseInt(latest.getString("status")));
        out.put("waitDataStatus", out.getIntValue("dataStatus"));
        if (latest != null) {
            out.put("applyId", latest.getString("applyId"));
            out.put("waitDataList", latest.getJSONArray("waitDataList"));
        }
        return Reply.ok().data(out);
    }

    /** Inquiry of a form (m: kind, codes, state field): the fields last sent, with their state. */
    private Reply material(Call c, String[] m) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject latest = latestMaterial(c, id, m[0]);
        JSONObject out = new JSONObject(true);
        if (latest != null) {
            out.putAll(latest.getJSONObject("fields"));
            out.put("applyId", latest.getString("applyId"));
        }
        out.put(m[3], latest == null ? "0" : latest.getString("status"));
        return Reply.ok().topAll(out);
    }

    /**
     * Submit of a form: every field of the body but the session is kept for review. A form with no
     * field, a phone number that is not 9 or 10 digits, or a second one while the first is in review
     * is refused.
     */
    private Reply submitMaterial(Call c, String[] m) {
        String id = c.customerId();
        if (id == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject fields = new JSONObject(true);
        for (Map.Entry<String, Object> e : c.body.entrySet()) {
            String k = e.getKey();
            if (!"sessionContext".equals(k) && !"customerId".equals(k) && !"applyId".equals(k)
                    && e.getValue() != null && !"".equals(e.getValue())) {
                fields.put(k, e.getValue());
            }
        }
        if (fields.isEmpty()) {
            return Reply.error("100001", "Nothing to submit");
        }
        String problem = badPhone(fields);
        if (problem != null) {
            return Reply.error("200111", "Invalid phone number " + problem);
        }
        JSONObject latest = latestMaterial(c, id, m[0]);
        if (latest != null && "1".equals(latest.getString("status"))) {
            return Reply.error("200110", "The material is already in review");
        }
        JSONObject kept = new JSONObject(true);
        kept.put("customerId", id);
        kept.put("kind", m[0]);
        kept.put("applyId", c.store.nextId("LM"));
        kept.put("status", "1");
        kept.put("fields", fields);
        c.store.list("materials").add(kept);
        return Reply.ok();
    }

    /** The first phone field (key holding "phone", also inside dataList) that is not 9-10 digits after the app's "66-", or null. */
    private static String badPhone(JSONObject o) {
        for (Map.Entry<String, Object> e : o.entrySet()) {
            Object v = e.getValue();
            if (v instanceof JSONArray) {
                for (Object item : (JSONArray) v) {
                    String bad = item instanceof JSONObject ? badPhone((JSONObject) item) : null;
                    if (bad != null) {
                        return bad;
                    }
                }
            } else if (v instanceof String && e.getKey().toLowerCase().contains("phone")
                    && !((String) v).replaceFirst("^66-", "").replaceAll("[-\\s]", "").matches("\\d{9,10}")) {
                return (String) v;
            }
        }
        return null;
    }
}
