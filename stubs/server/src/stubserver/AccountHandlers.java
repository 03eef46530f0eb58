// Stand-in for the back end's customer (CIF) services of part account: the user's own record as the
// OSS static file /static/cif/<userId>.json (UserMessageBean, and realnameAuthFlag for getUserCif);
// verification codes by SMS and e-mail (COS0401/COS0402, the codes land in the store's "smsCodes"),
// the graphic code (COS0403), sign-up, login by password or code with the new-device check, login
// and sign-up through a social account, forgotten / changed login password, transaction password,
// identity checks, login devices, social accounts, profile, phone and e-mail, account appeals and
// device appeals, the face rules agreed (CIF171, CIF183, CIF315, CIF401-CIF442; the request builder
// is api.request.CustomerRequestFactory).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

final class AccountHandlers implements Part {

    /** Fields of a user record that never leave the server. */
    static final String[] PRIVATE = {"password", "passwordMd5", "smsCode", "token", "txnPassword", "txnPasswordMd5",
            "firebaseToken", "pwdCheckFails", "txnCheckFails", "txnPayFails", "identityFails", "lastSignIn", "newcomerAwarded"};

    /** A code sent by SMS or e-mail is good for five minutes. */
    static final long CODE_TTL = 5 * 60 * 1000L;
    /** After this many codes sent to one account within ten minutes the login code asks for the graphic check first. */
    static final int CODES_BEFORE_CAPTCHA = 3;
    /** Wrong password checks before a graphic code is asked for. */
    static final int CHECKS_BEFORE_GRAPHIC = 3;
    /** Wrong ID checks before the identity check is locked. */
    static final int IDENTITY_TRIES = 5;

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer s) {
        // ShopRequestFactory.getUserMessage (data) and getUserCif (top-level realnameAuthFlag)
        s.get("/static/cif/([^/]+)\\.json", c -> {
            JSONObject u = c.store.user(c.group(1));
            if (u == null) {
                u = c.store.userByAccount(c.group(1));
            }
            if (u == null) {
                return Reply.http(404, "NoSuchKey");
            }
            return Reply.ok().data(userMessage(u)).top("realnameAuthFlag", u.getString("realnameAuthFlag"));
        });
        // the link of the activation mail (CIF427)
        s.get("/cif/email/activate", this::activateEmailLink);

        s.service("COS0401", this::sendCode);
        s.service("COS0402", this::checkCodeOnly);
        s.service("COS0403", this::graphicCode);
        s.service("CIF401", this::accountRegistered);
        s.service("CIF402", this::phoneForSocial);
        s.service("CIF403", this::signup);
        s.service("CIF404", this::signin);
        s.service("CIF405", this::socialSignin);
        s.service("CIF406", this::socialSignup);
        s.service("CIF407", this::deviceSignin);
        s.service("CIF408", this::loginCode);
        s.service("CIF409", this::ascription);
        s.service("CIF171", this::updateLimit);
        s.service("CIF410", this::resetPassword);
        s.service("CIF411", this::setPassword);
        s.service("CIF412", this::checkLoginPassword);
        s.service("CIF413", this::changePassword);
        s.service("CIF414", this::applyTxnPassword);
        s.service("CIF415", this::setTxnPassword);
        s.service("CIF183", this::checkTxnPassword);
        s.service("CIF416", c -> identityCheck(c, c.user()));
        s.service("CIF417", this::securityIdentityCheck);
        s.service("CIF418", this::faceStatus);
        s.service("CIF315", this::agreeFaceRules);
        s.service("CIF419", this::devices);
        s.service("CIF420", this::deleteDevice);
        s.service("CIF421", this::socials);
        s.service("CIF422", this::bindSocial);
        s.service("CIF423", this::updateSocial);
        s.service("CIF425", this::modifyUser);
        s.service("CIF426", this::updateInfo);
        s.service("CIF427", this::activateEmail);
        s.service("CIF428", this::updateEmail);
        s.service("CIF429", this::updatePhone);
        s.service("CIF430", this::bindPhone);
        s.service("CIF431", this::appeals);
        s.service("CIF432", this::appealDetail);
        s.service("CIF433", this::createAppeal);
        s.service("CIF434", this::deviceAppealCheck);
        s.service("CIF435", this::deviceAppeal);
        s.service("CIF436", this::phoneChangePending);
        s.service("CIF437", this::accountsOfId);
        s.service("CIF438", this::phoneChangeApply);
        s.service("CIF439", this::newcomerAward);
        s.service("CIF440", this::accessToken);
        s.service("CIF441", this::faceLiveness);
        s.service("CIF442", this::faceCompletion);
    }

    /** A user record as UserMessageBean: every field but the private ones. */
    static JSONObject userMessage(JSONObject user) {
        JSONObject o = user.clone();
        for (String k : PRIVATE) {
            o.remove(k);
        }
        return o;
    }

    // -------------------- helpers --------------------

    private static Reply notLoggedIn() {
        return Reply.error("900001", "Please log in");
    }

    /** An account as stored: "66-0812345678", "66-812345678" and "0812345678" are one phone; an e-mail stays as it is. */
    static String norm(String account) {
        if (account == null) {
            return null;
        }
        String a = account.trim();
        if (a.contains("@")) {
            return a.toLowerCase();
        }
        if (a.startsWith("66-")) {
            a = a.substring(3);
        }
        a = a.replaceAll("[^0-9]", "");
        if (a.length() == 9 && !a.startsWith("0")) {
            a = "0" + a;
        }
        return a.isEmpty() ? null : a;
    }

    private static JSONObject userOf(Call c, String account) {
        String a = norm(account);
        if (a == null) {
            return null;
        }
        for (JSONObject u : c.store.filter("users", o -> true)) {
            if (a.equals(norm(u.getString("signinAccount"))) || a.equals(norm(u.getString("phoneNumber")))
                    || a.equals(norm(u.getString("email")))) {
                return u;
            }
        }
        return null;
    }

    /** The user a request is about: the session's, else the customerId of the body. */
    private static JSONObject userOfCall(Call c) {
        JSONObject u = c.user();
        return u != null ? u : c.store.user(c.str("customerId"));
    }

    /** The device the app sends as sessionContext.tokenKey. */
    private static String device(Call c) {
        return c.session.getString("tokenKey");
    }

    private static String now() {
        return TreeHandlers.now().format(TreeHandlers.TS);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Passwords travel as MD5(MD5(text)); seeded users keep theirs as text, changed ones as that hash. */
    private static boolean passwordMatches(JSONObject u, String field, String sent) {
        if (sent == null) {
            return false;
        }
        String stored = u.getString(field + "Md5");
        if (stored == null && u.getString(field) != null) {
            stored = md5(md5(u.getString(field)));
        }
        return sent.equals(stored);
    }

    private static boolean hasPassword(JSONObject u, String field) {
        return u.getString(field + "Md5") != null || u.getString(field) != null;
    }

    private static void storePassword(JSONObject u, String field, String sent) {
        u.remove(field);
        u.put(field + "Md5", sent);
    }

    private String newCode(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** Templates of the security code screen (SecurityCodeFragment), whose VerificationCodeView takes four digits. */
    static final List<String> FOUR_DIGIT_TEMPLATES = List.of("LP0002", "YZM_TYMMZH_TH", "YZM_QHSBDL_TH",
            "YJ_DLMMZH_TH", "YJ_TYMMZH_TH", "YJ_QHSBDL_TH");

    /** Records a code for the account ("sent" by SMS or e-mail: the store's smsCodes list). */
    private JSONObject recordCode(Call c, String account, String businessType, int noticeType, String customerId) {
        JSONObject code = new JSONObject(true);
        code.put("account", norm(account));
        code.put("code", newCode(FOUR_DIGIT_TEMPLATES.contains(businessType) ? 4 : 6));
        code.put("businessType", businessType);
        code.put("noticeType", noticeType);
        code.put("customerId", customerId);
        code.put("sentAt", System.currentTimeMillis());
        code.put("used", false);
        c.store.list("smsCodes").add(code);
        return code;
    }

    /**
     * Checks the code the user typed against the last code sent to the account: null when it
     * matches (and is then used up when consume is set), else the error reply.
     */
    private static Reply checkCode(Call c, String account, String typed, boolean consume) {
        String a = norm(account);
        JSONObject last = null;
        for (JSONObject code : c.store.filter("smsCodes", o -> a != null && a.equals(o.getString("account")))) {
            last = code;
        }
        if (last == null || typed == null || !typed.equals(last.getString("code"))) {
            return Reply.error("83013", "Verification code error");
        }
        if (last.getBooleanValue("used") || System.currentTimeMillis() - last.getLongValue("sentAt") > CODE_TTL) {
            return Reply.error("83014", "Verification code expired");
        }
        if (consume) {
            last.put("used", true);
        }
        return null;
    }

    /** A one-time proof that a check passed (a code, a password), for one scene of one customer. */
    private static String issueTicket(Call c, JSONObject u, String scene) {
        JSONObject t = new JSONObject(true);
        t.put("ticket", UUID.randomUUID().toString().replace("-", ""));
        t.put("customerId", u.getString("customerId"));
        t.put("sceneType", scene);
        t.put("issuedAt", System.currentTimeMillis());
        t.put("used", false);
        c.store.list("accountTickets").add(t);
        return t.getString("ticket");
    }

    /** The customer of a ticket not yet used (and of the scene, when scene is given), or null; the ticket is used up. */
    private static JSONObject useTicket(Call c, String ticket, String... scenes) {
        JSONObject t = c.store.find("accountTickets", "ticket", ticket);
        if (t == null || t.getBooleanValue("used")) {
            return null;
        }
        if (scenes.length > 0) {
            boolean ok = false;
            for (String s : scenes) {
                ok |= s.equals(t.getString("sceneType"));
            }
            if (!ok) {
                return null;
            }
        }
        t.put("used", true);
        return c.store.user(t.getString("customerId"));
    }

    private static List<JSONObject> devicesOf(Call c, JSONObject u) {
        return c.store.owned("devices", u.getString("customerId"));
    }

    /** A user with no device on record logs in anywhere; one with devices needs the check on a new one. */
    private static boolean needsDeviceCheck(Call c, JSONObject u) {
        List<JSONObject> ds = devicesOf(c, u);
        String id = device(c);
        if (ds.isEmpty()) {
            return false;
        }
        for (JSONObject d : ds) {
            if (id != null && id.equals(d.getString("deviceId"))) {
                return false;
            }
        }
        return true;
    }

    /** The device info the app's BaseRequest sends as sessionContext.riskMessage (brand, model, ...). */
    private static JSONObject riskMessage(Call c) {
        try {
            JSONObject o = JSON.parseObject(c.session.getString("riskMessage"));
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static void recordDevice(Call c, JSONObject u) {
        String id = device(c);
        if (id == null) {
            return;
        }
        JSONObject d = null;
        for (JSONObject o : devicesOf(c, u)) {
            if (id.equals(o.getString("deviceId"))) {
                d = o;
            }
        }
        if (d == null) {
            d = new JSONObject(true);
            d.put("customerId", u.getString("customerId"));
            d.put("custId", u.getString("customerId"));
            d.put("deviceId", id);
            d.put("deviceNo", c.store.nextId("D"));
            JSONObject risk = riskMessage(c);
            d.put("deviceOS", "Android");
            d.put("deviceType", risk.getString("deviceBrand") == null || risk.getString("deviceBrand").isEmpty() ? "Android" : risk.getString("deviceBrand"));
            d.put("deviceTypeSub", risk.getString("deviceName") == null ? "" : risk.getString("deviceName"));
            d.put("terminal", "android");
            d.put("status", 1);
            d.put("isDefaultDevice", devicesOf(c, u).isEmpty() ? "y" : "n");
            c.store.list("devices").add(d);
        }
        d.put("lastSignIn", now());
    }

    /** The reply of a blocked device: 24015 while its appeal is in review, else 21018. */
    private static Reply blockedDevice(Call c) {
        String id = device(c);
        if (id == null || c.store.find("blockedDevices", "deviceId", id) == null) {
            return null;
        }
        JSONObject appeal = c.store.find("deviceAppeals", "deviceId", id);
        if (appeal != null && "1".equals(appeal.getString("applyStatus"))) {
            return Reply.error("24015", "Your device appeal is in review");
        }
        return Reply.error("21018", "This device is blocked");
    }

    /** Opens a session on this device and returns the user message that carries its token. */
    private static JSONObject login(Call c, JSONObject u) {
        recordDevice(c, u);
        JSONObject msg = userMessage(u);
        msg.put("token", c.store.openSession(u.getString("customerId")));
        return msg;
    }

    private static JSONObject newUser(Call c, String phone) {
        JSONObject u = new JSONObject(true);
        String id = c.store.nextId("C2");
        u.put("customerId", id);
        u.put("signinAccount", norm(phone));
        u.put("phoneNumber", norm(phone));
        u.put("customerNickname", "User" + norm(phone).substring(Math.max(0, norm(phone).length() - 4)));
        u.put("realnameAuthFlag", "n");
        u.put("emailAuthFlag", "n");
        u.put("signinPasswordFlag", "n");
        u.put("txnPasswordFlag", "n");
        u.put("signupDate", TreeHandlers.now().format(TreeHandlers.DAY));
        u.put("integralBalance", "0");
        u.put("rcmdCode", id);
        c.store.list("users").add(u);
        return u;
    }

    // -------------------- codes --------------------

    /** COS0401: sends a code to the phone or e-mail (noticeType 4) of the request. */
    private Reply sendCode(Call c) {
        String account = c.str("account");
        if (norm(account) == null) {
            return Reply.error("83011", "Send verification code failed");
        }
        recordCode(c, account, c.str("businessType"), c.integer("noticeType", 1), c.str("customerId"));
        return Reply.ok();
    }

    /** COS0402: the typed code is the one sent to the account (it stays good for the next step). */
    private Reply checkCodeOnly(Call c) {
        Reply bad = checkCode(c, c.str("account"), c.str("verificationCode"), false);
        return bad != null ? bad : Reply.ok();
    }

    /** CIF408: the login code; with three codes sent to the account in ten minutes the graphic check comes first. */
    private Reply loginCode(Call c) {
        String account = c.str("account");
        JSONObject u = userOf(c, account);
        if (u == null && !"LP0002".equals(c.str("businessType"))) {
            return Reply.error("20084", "Account does not exist");
        }
        long since = System.currentTimeMillis() - 10 * 60 * 1000L;
        String a = norm(account);
        int recent = c.store.filter("smsCodes", o -> a != null && a.equals(o.getString("account")) && o.getLongValue("sentAt") > since).size();
        if (recent >= CODES_BEFORE_CAPTCHA && !c.has("captchaToken")) {
            return Reply.ok().top("captchaFlag", "y");
        }
        recordCode(c, account, c.str("businessType"), c.integer("noticeType", 1), u == null ? null : u.getString("customerId"));
        return Reply.ok().top("captchaFlag", "n");
    }

    /**
     * COS0403 GraphPwdBean: type 1 draws a new four-digit code for the customer and scene (a PNG,
     * Base64 in imageByteArray); type 2 checks the typed code and, when right, lifts the password
     * check counters.
     */
    private Reply graphicCode(Call c) throws Exception {
        JSONObject u = userOfCall(c);
        String owner = u != null ? u.getString("customerId") : device(c);
        String scene = c.str("sceneType", "");
        JSONObject data = new JSONObject(true);
        data.put("custId", u == null ? null : u.getString("customerId"));
        if (c.integer("type", 1) == 1) {
            String code = newCode(4);
            JSONObject g = c.store.find("graphicCodes", "key", owner + "/" + scene);
            if (g == null) {
                g = new JSONObject(true);
                g.put("key", owner + "/" + scene);
                c.store.list("graphicCodes").add(g);
            }
            g.put("code", code);
            data.put("imageByteArray", Base64.getEncoder().encodeToString(drawCode(code, c.integer("height", 40))));
            return Reply.ok().data(data);
        }
        JSONObject g = c.store.find("graphicCodes", "key", owner + "/" + scene);
        boolean right = g != null && g.getString("code") != null && g.getString("code").equals(c.str("code"));
        if (right) {
            c.store.list("graphicCodes").remove(g);
            if (u != null) {
                u.remove("pwdCheckFails");
                u.remove("txnCheckFails");
            }
        }
        data.put("checkResult", right ? "y" : "n");
        return Reply.ok().data(data);
    }

    private static byte[] drawCode(String code, int heightDp) throws Exception {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        int h = Math.max(30, heightDp * 2);
        int w = h * 3;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2, 0xF2, 0xF2));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x33, 0x33, 0x33));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h * 2 / 3));
        g.drawString(code, w / 8, h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // -------------------- registration and login --------------------

    /** CIF401 AccountCheckBean: is the phone (type 1) or e-mail (type 2) registered, has it a password. */
    private Reply accountRegistered(Call c) {
        Reply blocked = blockedDevice(c);
        if (blocked != null) {
            return blocked;
        }
        JSONObject u = userOf(c, c.str("account"));
        if (u != null && c.integer("accountType", 1) == 2 && !"y".equals(u.getString("emailAuthFlag"))) {
            u = null;  // an e-mail address counts once verified
        }
        JSONObject data = new JSONObject(true);
        data.put("flag", u != null ? "y" : "n");
        if (u != null) {
            data.put("setLoginPwdFlag", hasPassword(u, "password") ? "y" : "n");
            data.put("flagAuth", "y".equals(u.getString("realnameAuthFlag")) ? "y" : "n");
            data.put("samAcctNum", u.getString("customerId"));
        }
        return Reply.ok().data(data);
    }

    /** CIF402 CheckAccountPhoneBean: is the phone registered, which social channels its account has bound. */
    private Reply phoneForSocial(Call c) {
        JSONObject u = userOf(c, c.str("account"));
        JSONObject data = new JSONObject(true);
        data.put("flag", u != null ? "y" : "n");
        data.put("enableFlag", u != null && "y".equals(u.getString("disabled")) ? "y" : "n");
        JSONArray channels = new JSONArray();
        if (u != null) {
            for (JSONObject s : c.store.owned("socials", u.getString("customerId"))) {
                channels.add(s.getString("socialChannel"));
            }
        }
        data.put("socialChannels", channels);
        return Reply.ok().data(data);
    }

    /** CIF403 AccountLoginBean: a new account for the phone that received the code, logged in at once. */
    private Reply signup(Call c) {
        String phone = c.str("account");
        if (userOf(c, phone) != null) {
            return Reply.error("20251", "This phone number is already registered");
        }
        Reply bad = checkCode(c, phone, c.str("verificationCode"), true);
        if (bad != null) {
            return bad;
        }
        JSONObject u = newUser(c, phone);
        if (c.has("password")) {
            storePassword(u, "password", c.str("password"));
            u.put("signinPasswordFlag", "y");
        }
        String invitation = c.str("invitationCode", c.str("invitation_code"));
        if (invitation != null) {
            u.put("invitedBy", invitation);
        }
        u.put("lastSignIn", now());
        JSONObject data = new JSONObject(true);
        data.put("customerId", u.getString("customerId"));
        data.put("flgFirstSignIn", "y");
        data.put("isSecondValid", "n");
        data.put("data", login(c, u));  // AccountLoginBean reads its user (userMessageBean) from "data"
        return Reply.ok().data(data);
    }

    /**
     * CIF404 LoginMessageBean: login by password (signinType 1) or by the code sent to the account
     * (2). A code login, a known device, or the first device of an account, gets a session; a password login on
     * a new device of an account that has devices gets isSecondValid "y" and no session (the code check of CIF409
     * and CIF407 follow; the code login's screen has no such step: its code already proves the phone).
     */
    private Reply signin(Call c) {
        Reply blocked = blockedDevice(c);
        if (blocked != null) {
            return blocked;
        }
        JSONObject u = userOf(c, c.str("account"));
        if (u == null) {
            return Reply.error("20084", "Account does not exist");
        }
        if ("y".equals(u.getString("disabled"))) {
            return Reply.error("20201", "This account is disabled");
        }
        if (c.integer("signinType", 1) == 2) {
            Reply bad = checkCode(c, c.str("account"), c.str("verificationCode"), true);
            if (bad != null) {
                return bad;
            }
        } else if (!hasPassword(u, "password")) {
            return Reply.error("20171", "No login password is set for this account");
        } else if (!passwordMatches(u, "password", c.str("password"))) {
            return Reply.error("20172", "Incorrect account or password");
        }
        JSONObject data = new JSONObject(true);
        data.put("flgFirstSignIn", u.getString("lastSignIn") == null ? "y" : "n");
        if (c.integer("signinType", 1) != 2 && needsDeviceCheck(c, u)) {
            data.put("isSecondValid", "y");
            data.put("data", userMessage(u));
        } else {
            data.put("isSecondValid", "n");
            data.put("data", login(c, u));
            u.put("lastSignIn", now());
        }
        return Reply.ok().data(data);
    }

    /** CIF171 CheckIsModifyBean: where the code for a scene goes (the account's phone, its activated e-mail). */
    private Reply updateLimit(Call c) {
        JSONObject u = c.store.user(c.str("custId"));
        if (u == null && c.has("phoneNumber")) {
            u = userOf(c, c.str("phoneNumber"));
        }
        if (u == null) {
            u = c.user();
        }
        if (u == null) {
            return Reply.error("20084", "Account does not exist");
        }
        JSONObject data = new JSONObject(true);
        data.put("custId", u.getString("customerId"));
        data.put("phoneNumber", u.getString("phoneNumber") == null ? null : "66-" + norm(u.getString("phoneNumber")));
        data.put("mail", "y".equals(u.getString("emailAuthFlag")) ? u.getString("email") : null);
        data.put("flagAuth", "y".equals(u.getString("realnameAuthFlag")) ? "y" : "n");
        data.put("maxLimit", false);
        return Reply.ok().data(data);
    }

    /** CIF409: the code sent to the account's phone or e-mail is right: a ticket for the scene. */
    private Reply ascription(Call c) {
        JSONObject u = c.has("customerId") ? c.store.user(c.str("customerId")) : null;
        JSONObject owner = userOf(c, c.str("account"));
        if (u == null) {
            u = owner;
        }
        if (u == null || owner == null || !u.getString("customerId").equals(owner.getString("customerId"))) {
            return Reply.error("20084", "Account does not exist");
        }
        Reply bad = checkCode(c, c.str("account"), c.str("verificationCode"), true);
        if (bad != null) {
            return bad;
        }
        return Reply.ok().top("token", issueTicket(c, u, c.str("sceneType", "")));
    }

    /** CIF407: the new device passed the code check: it is recorded and the session opens. */
    private Reply deviceSignin(Call c) {
        JSONObject u = useTicket(c, c.str("ticket"), "CHANGE_LOGIN_DEVICE");
        if (u == null || (c.has("customerId") && !u.getString("customerId").equals(c.str("customerId")))) {
            return Reply.error("20404", "The verification has expired");
        }
        u.put("lastSignIn", now());
        return Reply.ok().top("token", login(c, u).getString("token"));
    }

    /**
     * CIF405 AccountLoginBean: login with a social account. A bound one logs its user in (with the
     * new-device check); an unknown one gets a bindingToken for binding a phone (CIF406).
     */
    private Reply socialSignin(Call c) {
        Reply blocked = blockedDevice(c);
        if (blocked != null) {
            return blocked;
        }
        String channel = c.str("socialChannel");
        String socialUserId = c.str("socialUserId");
        if (channel == null || socialUserId == null) {
            return Reply.error("20404", "The authorization has expired");
        }
        JSONObject data = new JSONObject(true);
        data.put("socialUserid", socialUserId);
        JSONObject bound = null;
        for (JSONObject s : c.store.filter("socials", o -> channel.equals(o.getString("socialChannel"))
                && socialUserId.equals(o.getString("socialUserId")))) {
            bound = s;
        }
        JSONObject u = bound == null ? null : c.store.user(bound.getString("customerId"));
        if (u == null || u.getString("phoneNumber") == null) {
            JSONObject pending = new JSONObject(true);
            pending.put("bindingToken", UUID.randomUUID().toString().replace("-", ""));
            pending.put("socialChannel", channel);
            pending.put("socialType", c.integer("socialType", 0));
            pending.put("socialUserId", socialUserId);
            pending.put("socialToken", c.str("socialToken"));
            pending.put("socialName", c.str("socialName"));
            pending.put("headerUrl", c.str("headerUrl"));
            c.store.list("socialBindings").add(pending);
            data.put("socialBindingPhoneFlag", "n");
            data.put("bindingToken", pending.getString("bindingToken"));
            return Reply.ok().data(data);
        }
        data.put("socialBindingPhoneFlag", "y");
        data.put("customerId", u.getString("customerId"));
        data.put("flgFirstSignIn", u.getString("lastSignIn") == null ? "y" : "n");
        if (c.integer("signinType", 1) != 2 && needsDeviceCheck(c, u)) {
            data.put("isSecondValid", "y");
            data.put("data", userMessage(u));
        } else {
            data.put("isSecondValid", "n");
            data.put("data", login(c, u));
            u.put("lastSignIn", now());
        }
        return Reply.ok().data(data);
    }

    /** CIF406: the social account of the bindingToken is bound to the phone that received the code (a new account when the phone has none). */
    private Reply socialSignup(Call c) {
        JSONObject pending = c.store.find("socialBindings", "bindingToken", c.str("bindingToken"));
        if (pending == null) {
            return Reply.error("20404", "The authorization has expired");
        }
        String phone = c.str("account");
        Reply bad = checkCode(c, phone, c.str("verificationCode"), true);
        if (bad != null) {
            return bad;
        }
        JSONObject u = userOf(c, phone);
        boolean created = u == null;
        if (created) {
            u = newUser(c, phone);
            if (pending.getString("socialName") != null) {
                u.put("customerNickname", pending.getString("socialName"));
            }
            if (pending.getString("headerUrl") != null) {
                u.put("headerURL", pending.getString("headerUrl"));
            }
        } else {
            String channel = pending.getString("socialChannel");
            for (JSONObject s : c.store.owned("socials", u.getString("customerId"))) {
                if (channel.equals(s.getString("socialChannel"))) {
                    return Reply.error("20253", "This phone number has bound an account of this channel");
                }
            }
        }
        addSocial(c, u, pending.getString("socialChannel"), pending.getString("socialUserId"),
                pending.getString("socialToken"), pending.getString("socialName"));
        c.store.list("socialBindings").remove(pending);
        JSONObject data = new JSONObject(true);
        data.put("customerId", u.getString("customerId"));
        data.put("flgFirstSignIn", created ? "y" : "n");
        data.put("isSecondValid", "n");
        data.put("socialBindingPhoneFlag", "y");
        data.put("data", login(c, u));
        u.put("lastSignIn", now());
        return Reply.ok().data(data);
    }

    /** CIF439 NewComerBean: the award of a new user, given once. */
    private Reply newcomerAward(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        String today = TreeHandlers.now().format(TreeHandlers.DAY);
        boolean isNew = today.equals(u.getString("signupDate")) && !u.getBooleanValue("newcomerAwarded");
        JSONObject data = new JSONObject(true);
        data.put("userNo", u.getString("customerId"));
        data.put("isNewUser", isNew ? "y" : "n");
        data.put("marketStatus", "1");
        data.put("isReviced", u.getBooleanValue("newcomerAwarded") ? "y" : "n");
        if (isNew && "y".equals(c.str("receiveFlag"))) {
            u.put("newcomerAwarded", true);
            data.put("isReviced", "y");
        }
        return Reply.ok().data(data);
    }

    /** CIF440: a partner's access token (store "thirdAccess") gives the token of its order. */
    private Reply accessToken(Call c) {
        JSONObject a = c.store.find("thirdAccess", "accessToken", c.str("accessToken"));
        if (a == null || c.user() == null || !c.customerId().equals(a.getString("customerId"))) {
            return Reply.error("20404", "The authorization has expired");
        }
        return Reply.ok().top("accessToken", a.getString("orderToken"));
    }

    // -------------------- login password --------------------

    /** CIF410: a new login password with the ticket of the code check (forgotten password). */
    private Reply resetPassword(Call c) {
        JSONObject u = useTicket(c, c.str("ticket"), "RESET_LOGIN_PWD");
        if (u == null || (c.has("customerId") && !u.getString("customerId").equals(c.str("customerId")))) {
            return Reply.error("20404", "The verification has expired");
        }
        if (!c.has("password")) {
            return Reply.error("20170", "Change password failed");
        }
        storePassword(u, "password", c.str("password"));
        u.put("signinPasswordFlag", "y");
        u.remove("pwdCheckFails");
        return Reply.ok();
    }

    /** CIF411: the first login password of the logged-in user, with the ticket of the code check. */
    private Reply setPassword(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject u = useTicket(c, c.str("ticket"));
        if (u == null || !u.getString("customerId").equals(me.getString("customerId"))) {
            return Reply.error("20404", "The verification has expired");
        }
        storePassword(u, "password", c.str("password"));
        u.put("signinPasswordFlag", "y");
        return Reply.ok();
    }

    /** CIF412 OriginPwdBean: the old login password is right: a ticket (authKey) for the change; after three misses the graphic code first. */
    private Reply checkLoginPassword(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject data = new JSONObject(true);
        if (u.getIntValue("pwdCheckFails") >= CHECKS_BEFORE_GRAPHIC) {
            data.put("isSecondValid", "y");
            return Reply.ok().data(data);
        }
        if (!passwordMatches(u, "password", c.str("password"))) {
            u.put("pwdCheckFails", u.getIntValue("pwdCheckFails") + 1);
            return Reply.error("20169", "The original password is incorrect");
        }
        u.remove("pwdCheckFails");
        data.put("isSecondValid", "n");
        data.put("authKey", issueTicket(c, u, "UPDATE_LOGIN_PWD"));
        return Reply.ok().data(data);
    }

    /** CIF413: the new login password with the ticket of the old-password or code check. */
    private Reply changePassword(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject u = useTicket(c, c.str("ticket"));
        if (u == null || !u.getString("customerId").equals(me.getString("customerId"))) {
            return Reply.error("20404", "The verification has expired");
        }
        if (passwordMatches(u, "password", c.str("password"))) {
            return Reply.error("20170", "The new password is the same as the old one");
        }
        storePassword(u, "password", c.str("password"));
        u.put("signinPasswordFlag", "y");
        return Reply.ok();
    }

    // -------------------- transaction password --------------------

    /**
     * CIF414 CheckPasswordBean: before a transaction password is set (type 1, the login password is
     * checked) or changed (type 2, the old transaction password): a ticket; after three misses
     * verificationFlag "y" asks for the graphic code.
     */
    private Reply applyTxnPassword(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject data = new JSONObject(true);
        if (u.getIntValue("txnCheckFails") >= CHECKS_BEFORE_GRAPHIC) {
            data.put("verificationFlag", "y");
            return Reply.ok().data(data);
        }
        boolean login = c.integer("type", 1) == 1;
        if (!passwordMatches(u, login ? "password" : "txnPassword", c.str("password"))) {
            u.put("txnCheckFails", u.getIntValue("txnCheckFails") + 1);
            return Reply.error("20169", "The original password is incorrect");
        }
        u.remove("txnCheckFails");
        data.put("verificationFlag", "n");
        data.put("token", issueTicket(c, u, login ? "ADD_PAY_PWD" : "UPDATE_PAY_PWD"));
        return Reply.ok().data(data);
    }

    /** CIF415: the transaction password (six digits) with the ticket of the check. */
    private Reply setTxnPassword(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject u = useTicket(c, c.str("ticket"));
        if (u == null || !u.getString("customerId").equals(me.getString("customerId"))) {
            return Reply.error("20404", "The verification has expired");
        }
        if (c.str("password") == null) {
            return Reply.error("20170", "Change password failed");
        }
        if (passwordMatches(u, "txnPassword", c.str("password"))) {
            return Reply.error("20159", "The new password is the same as the old one");
        }
        storePassword(u, "txnPassword", c.str("password"));
        u.put("txnPasswordFlag", "y");
        u.put("txnPwdLockedFlag", "n");
        u.remove("txnPayFails");
        return Reply.ok();
    }

    /**
     * CIF183 CheckTransactionPasswordBean: the transaction password is right (20158 when not, with the tries left).
     * While the user changes or resets it (a ticket of the check, not yet used by CIF415), TransactionPasswordActivity
     * sends the first entry of the new one here: it is accepted unless it is the current one (20158, typed again).
     */
    private Reply checkTxnPassword(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        long since = System.currentTimeMillis() - CODE_TTL;
        if (!c.store.filter("accountTickets", t -> u.getString("customerId").equals(t.getString("customerId"))
                && !t.getBooleanValue("used") && t.getLongValue("issuedAt") > since
                && List.of("UPDATE_PAY_PWD", "RESET_PAY_PWD").contains(t.getString("sceneType"))).isEmpty()) {
            if (passwordMatches(u, "txnPassword", c.str("password"))) {
                return Reply.error("20158", "The new transaction password must differ from the current one");
            }
            return Reply.ok().data(new JSONObject(true));
        }
        int left = Math.max(0, IDENTITY_TRIES - u.getIntValue("txnPayFails"));
        if (left == 0) {
            return Reply.error("20160", "The transaction password is locked");
        }
        JSONObject data = new JSONObject(true);
        if (!passwordMatches(u, "txnPassword", c.str("password"))) {
            u.put("txnPayFails", u.getIntValue("txnPayFails") + 1);
            return Reply.error("20158", "The transaction password is incorrect").data(data);
        }
        u.remove("txnPayFails");
        data.put("residueDegree", left);
        data.put("txnPwdLockedFlag", "n");
        return Reply.ok().data(data);
    }

    // -------------------- identity, face, devices --------------------

    /** CIF416 CheckIdCountBean: the last six characters of the user's ID number (icNumber). */
    private Reply identityCheck(Call c, JSONObject u) {
        if (u == null) {
            return notLoggedIn();
        }
        int fails = u.getIntValue("identityFails");
        if (fails >= IDENTITY_TRIES) {
            return Reply.error("21013", "Too many tries, the identity check is locked");
        }
        String ic = u.getString("icNumber");
        String typed = c.str("identityId", "");
        boolean right = ic != null && typed.length() >= 6 && ic.toUpperCase().endsWith(typed.toUpperCase());
        if (right) {
            u.remove("identityFails");
        } else {
            u.put("identityFails", ++fails);
        }
        JSONObject data = new JSONObject(true);
        data.put("checkResult", right ? "y" : "n");
        data.put("residueDegree", String.valueOf(IDENTITY_TRIES - (right ? 0 : fails)));
        return Reply.ok().data(data);
    }

    /** CIF417: the identity check of a security scene, for the user of the ticket or of the session. */
    private Reply securityIdentityCheck(Call c) {
        JSONObject u = c.store.user(c.str("customerId"));
        if (u == null) {
            JSONObject t = c.store.find("accountTickets", "ticket", c.str("ticket"));
            u = t == null ? c.user() : c.store.user(t.getString("customerId"));
        }
        return identityCheck(c, u);
    }

    /** CIF418 AuthFaceStatusBean: the user's face verification state. */
    private Reply faceStatus(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject data = new JSONObject(true);
        data.put("authStatus", u.getString("authStatus"));
        data.put("faceCheckStatus", "2".equals(u.getString("authStatus")) ? "y" : "n");
        return Reply.ok().data(data);
    }

    /**
     * CIF315 FaceActivateBean: the OK of the face rules' dialog before a face step (type 1, check "y"), kept on the
     * user as faceRulesAgreed (the date); the user's face state as CIF418 tells it.
     */
    private Reply agreeFaceRules(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        if (c.integer("type", 0) == 1 && "y".equals(c.str("check"))) {
            u.put("faceRulesAgreed", now());
        }
        JSONObject data = new JSONObject(true);
        data.put("flagFace", "2".equals(u.getString("authStatus")) ? "y" : "n");
        return Reply.ok().data(data);
    }

    /** CIF441 AuthFaceStatusBean: the face video of a device appeal (ticket of CIF434) was received. */
    private Reply faceLiveness(Call c) {
        JSONObject t = c.store.find("accountTickets", "ticket", c.str("ticket"));
        if (t == null || !"DEVICE_APPEAL".equals(t.getString("sceneType"))) {
            return Reply.error("20404", "The verification has expired");
        }
        boolean got = c.has("filePath");
        JSONObject data = new JSONObject(true);
        data.put("authStatus", got ? "2" : "8");
        data.put("faceCheckStatus", got ? "y" : "n");
        data.put("applyId", c.str("filePath"));  // handed back to the appeal, which files it as its face (CIF435 filePath)
        return Reply.ok().data(data);
    }

    /** CIF442 AuthFaceStatusBean: the user's own face verification, done with the pictures sent. */
    private Reply faceCompletion(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        boolean got = c.has("filePath");
        if (got) {
            u.put("authStatus", "2");
        }
        JSONObject data = new JSONObject(true);
        data.put("authStatus", u.getString("authStatus"));
        data.put("faceCheckStatus", got ? "y" : "n");
        return Reply.ok().data(data);
    }

    /** CIF419 LoginDeviceBean list: the devices the user logged in on, this one marked deviceIsLast. */
    private Reply devices(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : devicesOf(c, u)) {
            JSONObject o = d.clone();
            o.remove("customerId");
            o.put("deviceIsLast", d.getString("deviceId") != null && d.getString("deviceId").equals(device(c)) ? "y" : "n");
            list.add(o);
        }
        return Reply.ok().dataList(list);
    }

    /** CIF420: a device is taken off the user's list (not the one in use). */
    private Reply deleteDevice(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        for (JSONObject d : devicesOf(c, u)) {
            if (d.getString("deviceNo").equals(c.str("deviceNo"))) {
                if (d.getString("deviceId") != null && d.getString("deviceId").equals(device(c))) {
                    return Reply.error("21020", "The device in use cannot be removed");
                }
                c.store.list("devices").remove(d);
                return Reply.ok();
            }
        }
        return Reply.error("21019", "No such device");
    }

    // -------------------- social accounts --------------------

    private static void addSocial(Call c, JSONObject u, String channel, String socialUserId, String token, String name) {
        JSONObject s = null;
        for (JSONObject o : c.store.owned("socials", u.getString("customerId"))) {
            if (channel != null && channel.equals(o.getString("socialChannel"))) {
                s = o;
            }
        }
        if (s == null) {
            s = new JSONObject(true);
            s.put("socialId", c.store.nextId("S"));
            s.put("customerId", u.getString("customerId"));
            s.put("socialChannel", channel);
            c.store.list("socials").add(s);
        }
        s.put("socialUserId", socialUserId);
        if (token != null) {
            s.put("socialToken", token);
        }
        if (name != null) {
            s.put("socialName", name);
        }
    }

    /** CIF421 SocialBean list: the social accounts bound to the user. */
    private Reply socials(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : c.store.owned("socials", u.getString("customerId"))) {
            JSONObject o = s.clone();
            o.remove("socialToken");
            list.add(o);
        }
        return Reply.ok().dataList(list);
    }

    /** CIF422: a social account is bound to the user (20253 when another user has it). */
    private Reply bindSocial(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        String channel = c.str("socialChannel");
        String socialUserId = c.str("socialUserId");
        if (channel == null || socialUserId == null) {
            return Reply.error("20404", "The authorization has expired");
        }
        for (JSONObject s : c.store.filter("socials", o -> channel.equals(o.getString("socialChannel"))
                && socialUserId.equals(o.getString("socialUserId")))) {
            if (!u.getString("customerId").equals(s.getString("customerId"))) {
                return Reply.error("20253", "This social account is bound to another account");
            }
        }
        addSocial(c, u, channel, socialUserId, c.str("socialToken"), c.str("socialName"));
        if (c.has("headerUrl") && u.getString("headerURL") == null) {
            u.put("headerURL", c.str("headerUrl"));
        }
        return Reply.ok();
    }

    /** CIF423: the account name of a bound social account is changed. */
    private Reply updateSocial(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject s = c.store.find("socials", "socialId", c.str("socialId"));
        if (s == null || !u.getString("customerId").equals(s.getString("customerId"))) {
            return Reply.error("21019", "No such social account");
        }
        s.put("socialUserId", c.str("socialUserId"));
        return Reply.ok();
    }

    // -------------------- profile, phone and e-mail --------------------

    /** CIF425: the push token, and the social account the user logged in with. */
    private Reply modifyUser(Call c) {
        JSONObject u = userOfCall(c);
        if (u == null) {
            return notLoggedIn();
        }
        if (c.has("firebaseToken")) {
            u.put("firebaseToken", c.str("firebaseToken"));
        }
        if (c.has("socialChannel") && c.has("socialUserId")) {
            addSocial(c, u, c.str("socialChannel"), c.str("socialUserId"), null, c.str("socialName"));
            if (c.has("headerUrl") && u.getString("headerURL") == null) {
                u.put("headerURL", c.str("headerUrl"));
            }
        }
        return Reply.ok();
    }

    /** CIF426: nickname (type 1, 2 to 20 characters) or avatar (type 2). */
    private Reply updateInfo(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        if (c.integer("type", 1) == 2) {
            if (!c.has("headerUrl")) {
                return Reply.error("20170", "Change failed");
            }
            u.put("headerURL", c.str("headerUrl"));
        } else {
            String name = c.str("customerNickname", "").trim();
            if (name.length() < 2 || name.length() > 20) {
                return Reply.error("20173", "The nickname must have 2 to 20 characters");
            }
            u.put("customerNickname", name);
        }
        return Reply.ok();
    }

    private static boolean emailTaken(Call c, String email, JSONObject me) {
        JSONObject other = userOf(c, email);
        return other != null && !other.getString("customerId").equals(me.getString("customerId"));
    }

    /** CIF427: an activation mail to the address (store "mails"); the address waits as noActivatedEmail. */
    private Reply activateEmail(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        String email = norm(c.str("email"));
        if (email == null || !email.matches("[a-z0-9_.-]+@[a-z0-9-]+(\\.[a-z0-9-]+)+")) {
            return Reply.error("20174", "The e-mail address is not valid");
        }
        if (emailTaken(c, email, u)) {
            return Reply.error("20175", "This e-mail address is used by another account");
        }
        u.put("noActivatedEmail", email);
        JSONObject mail = new JSONObject(true);
        String code = UUID.randomUUID().toString().replace("-", "");
        mail.put("to", email);
        mail.put("customerId", u.getString("customerId"));
        mail.put("code", code);
        mail.put("link", c.store.base() + "cif/email/activate?code=" + code);
        c.store.list("mails").add(mail);
        return Reply.ok();
    }

    /** The activation link: the waiting address becomes the user's e-mail. */
    private Reply activateEmailLink(Call c) {
        JSONObject mail = c.store.find("mails", "code", c.query.get("code"));
        JSONObject u = mail == null ? null : c.store.user(mail.getString("customerId"));
        if (u == null || !mail.getString("to").equals(u.getString("noActivatedEmail"))) {
            return Reply.http(404, "This link has expired");
        }
        u.put("email", u.getString("noActivatedEmail"));
        u.remove("noActivatedEmail");
        u.put("emailAuthFlag", "y");
        c.store.list("mails").remove(mail);
        return Reply.bytes("<html><body>E-mail activated</body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** CIF428: the user's e-mail is changed. */
    private Reply updateEmail(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        String email = norm(c.str("email"));
        if (email == null || !email.matches("[a-z0-9_.-]+@[a-z0-9-]+(\\.[a-z0-9-]+)+")) {
            return Reply.error("20174", "The e-mail address is not valid");
        }
        if (emailTaken(c, email, u)) {
            return Reply.error("20175", "This e-mail address is used by another account");
        }
        u.put("email", email);
        u.put("emailAuthFlag", "y");
        u.remove("noActivatedEmail");
        return Reply.ok();
    }

    private Reply newPhone(Call c, JSONObject u) {
        String phone = c.str("account");
        JSONObject other = userOf(c, phone);
        if (other != null && !other.getString("customerId").equals(u.getString("customerId"))) {
            return Reply.error("20251", "This phone number is already registered");
        }
        Reply bad = checkCode(c, phone, c.str("verificationCode"), true);
        if (bad != null) {
            return bad;
        }
        u.put("phoneNumber", norm(phone));
        u.put("signinAccount", norm(phone));
        return Reply.ok();
    }

    /** CIF429: the phone number is changed (the code went to the new number; the ID check came before). */
    private Reply updatePhone(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return notLoggedIn();
        }
        String id = c.str("identityId");
        if (id != null && (u.getString("icNumber") == null || !u.getString("icNumber").toUpperCase().endsWith(id.toUpperCase()))) {
            return Reply.error("21012", "The ID number is incorrect");
        }
        return newPhone(c, u);
    }

    /** CIF430: a phone number is bound to the user. */
    private Reply bindPhone(Call c) {
        JSONObject u = c.user();
        return u == null ? notLoggedIn() : newPhone(c, u);
    }

    // -------------------- appeals --------------------

    /** CIF431 AppealStatusBean list: the account appeals of the user (or of this device before login), newest first. */
    private Reply appeals(Call c) {
        String id = c.customerId();
        String dev = device(c);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : c.store.filter("appeals", o -> id != null ? id.equals(o.getString("customerId"))
                : dev != null && dev.equals(o.getString("deviceId")))) {
            JSONObject o = new JSONObject(true);
            o.put("applyId", a.getString("applyId"));
            o.put("applyStatus", a.getString("applyStatus"));
            list.add(0, o);
        }
        return Reply.ok().dataList(list);
    }

    /** CIF432 AppealResultBean: one appeal. */
    private Reply appealDetail(Call c) {
        JSONObject a = c.store.find("appeals", "applyId", c.str("applyId"));
        if (a == null) {
            return Reply.error("21019", "No such appeal");
        }
        JSONObject o = a.clone();
        o.remove("deviceId");
        return Reply.ok().data(o);
    }

    /** CIF433: an appeal for the account whose ID and names are given, to move it to the new phone that received the code. */
    private Reply createAppeal(Call c) {
        Reply bad = checkCode(c, c.str("secondPhoneNo"), c.str("verificationCode"), true);
        if (bad != null) {
            return bad;
        }
        for (String f : new String[]{"firstName", "lastName", "idNumber", "idCardPicture", "idCardHodingPicture"}) {
            if (!c.has(f)) {
                return Reply.error("20176", "Please complete the appeal");
            }
        }
        JSONObject owner = null;
        for (JSONObject u : c.store.filter("users", o -> c.str("idNumber").equalsIgnoreCase(String.valueOf(o.getString("icNumber"))))) {
            owner = u;
        }
        JSONObject a = new JSONObject(true);
        a.put("applyId", c.store.nextId("AP"));
        a.put("applyType", "1");
        a.put("customerId", c.customerId() != null ? c.customerId() : owner == null ? null : owner.getString("customerId"));
        a.put("customerNumber", owner == null ? null : owner.getString("customerId"));
        a.put("deviceId", device(c));
        a.put("firstName", c.str("firstName"));
        a.put("lastName", c.str("lastName"));
        a.put("firstPhoneNo", owner == null ? null : owner.getString("phoneNumber"));
        a.put("secondPhoneNo", norm(c.str("secondPhoneNo")));
        a.put("idCardPicture", c.str("idCardPicture"));
        a.put("idCardHodingPicture", c.str("idCardHodingPicture"));
        a.put("applyReason", c.str("applyReason"));
        a.put("phoneVoucherUrls", c.strings("phoneVoucherUrls"));
        a.put("applyStatus", "1");
        a.put("creatDate", now());
        c.store.list("appeals").add(a);
        return Reply.ok().top("applyId", a.getString("applyId"));
    }

    /** CIF434 DeviceAppealBean: the phone's owner, proven by the code, may appeal for this blocked device. */
    private Reply deviceAppealCheck(Call c) {
        JSONObject u = userOf(c, c.str("account"));
        if (u == null) {
            return Reply.error("20084", "Account does not exist");
        }
        Reply bad = checkCode(c, c.str("account"), c.str("verificationCode"), true);
        if (bad != null) {
            return bad;
        }
        JSONObject data = new JSONObject(true);
        data.put("customerId", u.getString("customerId"));
        data.put("flagFace", "y");
        data.put("token", issueTicket(c, u, "DEVICE_APPEAL"));
        data.put("faceChannel", "8");  // NetEase liveness; DeviceAppealFaceActivity routes 8, 4 and 16
        return Reply.ok().data(data);
    }

    /** CIF435 DeviceAppealResultBean: type 1 files the appeal of this device with the face video; type 2 tells its state. */
    private Reply deviceAppeal(Call c) {
        String dev = device(c);
        JSONObject a = c.store.find("deviceAppeals", "deviceId", dev);
        if (c.integer("type", 2) == 1) {
            JSONObject u = userOf(c, c.str("account"));
            if (u == null || !c.has("filePath")) {
                return Reply.error("20176", "Please complete the appeal");
            }
            if (a == null) {
                a = new JSONObject(true);
                a.put("deviceId", dev);
                c.store.list("deviceAppeals").add(a);
            }
            a.put("customerId", u.getString("customerId"));
            a.put("filePath", c.str("filePath"));
            a.put("applyStatus", "1");
            a.put("applyResult", null);
            a.put("creatDate", now());
        }
        if (a == null) {
            return Reply.error("21019", "No appeal for this device");
        }
        JSONObject data = new JSONObject(true);
        data.put("applyStatus", a.getString("applyStatus"));
        data.put("applyResult", a.getString("applyResult"));
        return Reply.ok().data(data);
    }

    // -------------------- change of phone without the old one --------------------

    /** CIF436: is an application to change the phone of this ID in review. */
    private Reply phoneChangePending(Call c) {
        String id = c.str("idNumber");
        boolean pending = id != null && !c.store.filter("phoneChangeApplies",
                o -> id.equalsIgnoreCase(o.getString("idNumber")) && "1".equals(o.getString("applyStatus"))).isEmpty();
        return Reply.ok().top("applyFlag", pending);
    }

    /** CIF437 ChangeAccountBean list: the accounts of the ID number (phone masked). */
    private Reply accountsOfId(Call c) {
        String id = c.str("idNumber");
        List<JSONObject> list = new ArrayList<>();
        if (id != null) {
            for (JSONObject u : c.store.filter("users", o -> id.equalsIgnoreCase(String.valueOf(o.getString("icNumber"))))) {
                JSONObject o = new JSONObject(true);
                String phone = norm(u.getString("phoneNumber"));
                o.put("phoneNumber", phone == null || phone.length() < 10 ? phone : phone.substring(0, 3) + "****" + phone.substring(7));
                o.put("headerUrl", u.getString("headerURL"));
                o.put("nickName", u.getString("customerNickname"));
                list.add(o);
            }
        }
        return Reply.ok().dataList(list);
    }

    /** CIF438: the application to move the account of the ID to the new phone that received the code. */
    private Reply phoneChangeApply(Call c) {
        Reply bad = checkCode(c, c.str("secondPhoneNo"), c.str("verificationCode"), true);
        if (bad != null) {
            return bad;
        }
        String id = c.str("idNumber");
        if (id == null || c.store.filter("users", o -> id.equalsIgnoreCase(String.valueOf(o.getString("icNumber")))).isEmpty()) {
            return Reply.error("21012", "The ID number is incorrect");
        }
        JSONObject a = new JSONObject(true);
        a.put("applyId", c.store.nextId("PC"));
        for (String f : new String[]{"idNumber", "idCardNum", "firstName", "lastName", "idCardPicture", "idCardPictureId",
                "idCardBackPicture", "idCardBackPictureId", "idCardHodingPicture", "idCardHodingPictureId", "faceVideoUrl"}) {
            a.put(f, c.str(f));
        }
        a.put("firstPhoneNo", norm(c.str("firstPhoneNo")));
        a.put("secondPhoneNo", norm(c.str("secondPhoneNo")));
        a.put("phoneVoucherUrls", c.strings("phoneVoucherUrls"));
        a.put("applyStatus", "1");
        a.put("creatDate", now());
        c.store.list("phoneChangeApplies").add(a);
        return Reply.ok();
    }
}
