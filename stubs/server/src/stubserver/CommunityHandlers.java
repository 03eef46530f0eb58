// Stand-in for the content back end's community services (CMS, part community): whether the feed has
// something new for the user (CMS044). The community part adds the feed, posts and comments here.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class CommunityHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("CMS044", this::feedRenew);
    }

    /**
     * CMS044 FeedRenewBean: feedRedDot "y" when a post is newer than the user's last look at the
     * feed (feedReadAt of his record; every post counts for a visitor), followRedDot "y" and the
     * poster's picture when the newest such post is by someone he follows.
     */
    private Reply feedRenew(Call c) {
        JSONObject me = c.user();
        String seen = me == null ? "" : me.getString("feedReadAt") == null ? "" : me.getString("feedReadAt");
        List<JSONObject> fresh = c.store.filter("posts", p -> p.getString("datCreate").compareTo(seen) > 0);
        fresh.sort((a, b) -> b.getString("datCreate").compareTo(a.getString("datCreate")));
        JSONObject out = new JSONObject(true);
        out.put("feedRedDot", fresh.isEmpty() ? "n" : "y");
        out.put("followRedDot", "n");
        if (me != null) {
            String id = me.getString("customerId");
            for (JSONObject p : fresh) {
                String author = p.getString("customerId");
                boolean follows = !c.store.filter("follows", f -> id.equals(f.getString("customerId"))
                        && author.equals(f.getString("followCustId"))).isEmpty();
                if (follows) {
                    JSONObject a = c.store.user(author);
                    out.put("followRedDot", "y");
                    out.put("followCustHeader", a == null ? null : a.getString("headerURL"));
                    break;
                }
            }
        }
        return Reply.ok().data(out);
    }
}
