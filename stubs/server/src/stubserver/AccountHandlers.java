// Stand-in for the back end's customer (CIF) services of part account: the user's own record as the
// OSS static file /static/cif/<userId>.json (UserMessageBean, and realnameAuthFlag for getUserCif).
// The account part adds login, sign-up and the profile services here.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class AccountHandlers implements Part {

    /** Fields of a user record that never leave the server. */
    static final String[] PRIVATE = {"password", "smsCode", "token", "txnPassword"};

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
    }

    /** A user record as UserMessageBean: every field but the private ones. */
    static JSONObject userMessage(JSONObject user) {
        JSONObject o = user.clone();
        for (String k : PRIVATE) {
            o.remove(k);
        }
        return o;
    }
}
