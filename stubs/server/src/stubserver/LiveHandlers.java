// Stand-in for the content back end's live video services (CMS live, part live): the live tab state
// (CMS234), the rooms on air and ended (CMS232), those announced (CMS233), a room's scene (CMS246).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class LiveHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("CMS234", this::liveTab);
        s.service("CMS232", c -> scenes(c, r -> !"preview".equals(r.getString("status"))));
        s.service("CMS233", c -> scenes(c, r -> "preview".equals(r.getString("status"))));
        s.service("CMS246", this::scene);
    }

    /** A room's status as the app's sceneStatus: 2 announced, 4 on air, 8 ended. */
    private static int sceneStatus(JSONObject r) {
        String st = r.getString("status");
        return "preview".equals(st) ? 2 : "live".equals(st) ? 4 : 8;
    }

    /**
     * CMS232 / CMS233 LiveAdvanceBean list in "liveDataList": the rooms passing the test (queryType 5 those of
     * the merchant's anchor, else all), on air first, a page of the request's page.
     */
    private Reply scenes(Call c, java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> rooms = c.store.filter("liveRooms", test);
        rooms.sort((a, b) -> sceneStatus(a) == sceneStatus(b) ? b.getString("startTime").compareTo(a.getString("startTime"))
                : sceneStatus(a) == 4 ? -1 : sceneStatus(b) == 4 ? 1 : 0);
        Reply reply = Reply.ok();
        List<JSONObject> out = new ArrayList<>();
        String me = c.customerId();
        for (JSONObject r : reply.paged(rooms, c, 10)) {
            JSONObject anchor = c.store.user(r.getString("anchorId"));
            JSONObject o = new JSONObject(true);
            o.put("sceneId", r.getString("sceneId"));
            o.put("roomId", r.getString("roomId"));
            o.put("sceneTitle", c.text(r, "title"));
            o.put("sceneStatus", sceneStatus(r));
            o.put("sceneCustId", r.getString("anchorId"));
            o.put("sceneCustName", anchor == null ? null : anchor.getString("customerNickname"));
            o.put("sceneCustHead", anchor == null ? null : anchor.getString("headerURL"));
            o.put("liveCoverOne", r.getString("cover"));
            o.put("liveCoverTwo", r.getString("cover"));
            o.put("liveCoverThree", r.getString("cover"));
            o.put("expectStartDate", r.getString("startTime"));
            o.put("roomPlayUrl", r.getString("playUrl"));
            o.put("viewersTotal", r.getIntValue("viewers"));
            o.put("likerTotal", r.getIntValue("likes"));
            o.put("bolRemindFlag", me != null && r.getJSONArray("reminders").contains(me) ? "y" : "n");
            List<JSONObject> items = new ArrayList<>();
            for (Object id : r.getJSONArray("itemIds")) {
                items.add(new JSONObject(true).fluentPut("itemId", id).fluentPut("itemMainPic", mainPic(c, String.valueOf(id))));
            }
            o.put("itemDataList", items);
            o.put("itemsNum", items.size());
            out.add(o);
        }
        return reply.top("liveDataList", out);
    }

    /** CMS246 LivePlayerDetailBean: the scene of sceneId as the viewer sees it (follow, reminder), or 102404. */
    private Reply scene(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        if (r == null) {
            return Reply.error("102404", "The live broadcast does not exist");
        }
        String me = c.customerId();
        String anchorId = r.getString("anchorId");
        JSONObject anchor = c.store.user(anchorId);
        JSONObject o = new JSONObject(true);
        o.put("roomId", r.getString("roomId"));
        o.put("roomCustId", anchorId);
        o.put("title", c.text(r, "title"));
        o.put("nickName", anchor == null ? null : anchor.getString("customerNickname"));
        o.put("header", anchor == null ? null : anchor.getString("headerURL"));
        o.put("sceneStatus", sceneStatus(r));
        // the app reads the play url as JSON text (LivePlayerUrlBean)
        o.put("roomPlayUrl", r.getString("playUrl") == null ? null : new JSONObject(true).fluentPut("flvUrl", r.getString("playUrl")).toJSONString());
        o.put("liveCoverOne", r.getString("cover"));
        o.put("liveCoverTwo", r.getString("cover"));
        o.put("liveCoverThree", r.getString("cover"));
        o.put("expectBegin", r.getString("startTime"));
        o.put("systemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        o.put("likeNum", r.getIntValue("likes"));
        o.put("totalViewers", r.getIntValue("viewers"));
        o.put("itemNum", String.valueOf(r.getJSONArray("itemIds").size()));
        o.put("groupChatId", "G" + r.getString("roomId"));
        o.put("isFollow", me != null && !c.store.filter("follows", f -> me.equals(f.getString("customerId")) && anchorId.equals(f.getString("followCustId"))).isEmpty() ? "y" : "n");
        o.put("isRemind", me != null && r.getJSONArray("reminders").contains(me) ? "y" : "n");
        return Reply.ok().data(o);
    }

    private static String mainPic(Call c, String itemId) {
        for (JSONObject p : c.store.filter("products", o -> true)) {
            for (Object sku : p.getJSONArray("skus")) {
                if (itemId.equals(((JSONObject) sku).getString("itemId"))) {
                    return p.getString("image");
                }
            }
        }
        return null;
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
