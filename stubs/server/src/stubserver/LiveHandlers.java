// Stand-in for the content back end's live video services (CMS live, part live): the live tab state
// (CMS234). The live part adds rooms, the goods of a room and comments here.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class LiveHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("CMS234", this::liveTab);
    }

    /**
     * CMS234 LiveAnchorBean: whether the live tab shows (the store's liveTabConfig), whether a room
     * is on air now (bolGoingScene), and the user's own room when he is its anchor or assistant.
     */
    private Reply liveTab(Call c) {
        JSONObject cfg = c.store.obj("liveTabConfig");
        List<JSONObject> onAir = c.store.filter("liveRooms", r -> "live".equals(r.getString("status")));
        JSONObject out = new JSONObject(true);
        out.put("bolMainLiveTab", cfg.getString("bolMainLiveTab"));
        out.put("bolGoingScene", onAir.isEmpty() ? "n" : "y");
        String me = c.customerId();
        out.put("bolAnchorEnter", "n");
        if (me != null) {
            for (JSONObject r : c.store.filter("liveRooms", o -> true)) {
                if (me.equals(r.getString("anchorId")) || me.equals(r.getString("assistantId"))) {
                    out.put("anchorRoomId", r.getString("roomId"));
                    out.put("anchorORAssistant", me.equals(r.getString("anchorId")) ? "1" : "2");
                    out.put("bolAnchorEnter", "y");
                    break;
                }
            }
        }
        return Reply.ok().data(out);
    }
}
