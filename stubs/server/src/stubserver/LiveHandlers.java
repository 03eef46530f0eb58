// Stand-in for the content back end's live video services (CMS live, part live): the live tab state
// (CMS234), the rooms on air and ended (CMS232), those announced (CMS233), a room's scene (CMS246), activity
// (CMS251) and hearts (CMS200), the goods an anchor finds (SP888) and adds to his room (CMS202), a room's goods
// (CMS203), a room's application as its anchor edits it (CMS236, CMS235); and the customer-service chat's
// session (COS3053) and guide messages (COS3061) of the IM back end.
package stubserver;

import com.alibaba.fastjson.JSONArray;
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
        s.service("CMS251", this::activity);
        s.service("CMS200", this::like);
        s.service("SP888", this::broadcastItems);
        s.service("CMS202", this::itemStatus);
        s.service("CMS203", this::roomItems);
        s.service("CMS236", this::application);
        s.service("CMS235", this::modifyApplication);
        s.service("COS3053", this::chatSession);
        s.service("COS3061", this::guideMessages);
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

    /** CMS251 LiveActiveBean: the room's status, viewers, likes and goods count now, or 102404. */
    private Reply activity(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        if (r == null) {
            return Reply.error("102404", "The live broadcast does not exist");
        }
        JSONObject o = new JSONObject(true);
        o.put("sceneStatus", sceneStatus(r));
        o.put("totalViewers", r.getIntValue("viewers"));
        o.put("totalLike", r.getIntValue("likes"));
        o.put("itemNum", r.getJSONArray("itemIds").size());
        return Reply.ok().data(o);
    }

    /** CMS200: a viewer's hearts (likeNum) added to the room's likes. */
    private Reply like(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        if (r == null) {
            return Reply.error("102404", "The live broadcast does not exist");
        }
        r.put("likes", r.getIntValue("likes") + Math.max(0, c.integer("likeNum", 0)));
        return Reply.ok();
    }

    /**
     * SP888 GoodsDataListBean list: the products passing the request's filters (itemIds: a product's spuId or
     * one of its item ids; categoryId, shopId, a word of itemTitle), 12 a page.
     */
    private Reply broadcastItems(Call c) {
        List<String> ids = new ArrayList<>();
        for (String id : c.strings("itemIds")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        String title = c.str("itemTitle");
        List<JSONObject> found = c.store.filter("products", p -> {
            boolean idOk = ids.isEmpty() || ids.contains(p.getString("spuId"));
            for (Object sku : p.getJSONArray("skus")) {
                idOk |= ids.contains(((JSONObject) sku).getString("itemId"));
            }
            return idOk && (c.str("categoryId") == null || c.str("categoryId").equals(p.getString("categoryId")))
                    && (c.str("shopId") == null || c.str("shopId").equals(p.getString("shopId")))
                    && (title == null || c.text(p, "title").toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT)));
        });
        Reply reply = Reply.ok();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : reply.paged(found, c, 12)) {
            JSONObject o = new JSONObject(true);
            o.put("spuId", p.getString("spuId"));
            o.put("title", c.text(p, "title"));
            o.put("titleSub", p.getString("titleSub"));
            o.put("mobileImgUrl", p.getString("image"));
            o.put("classId", p.getString("categoryId"));
            o.put("brandId", p.getString("brandId"));
            o.put("codShopId", p.getString("shopId"));
            out.add(o);
        }
        return reply.dataList(out);
    }

    /** CMS202 status 16: the goods of dataList put on the room's waiting list (once each), for its anchor or assistant. */
    private Reply itemStatus(Call c) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return Reply.error("102404", "The live broadcast does not exist");
        }
        if (c.integer("status", 0) != 16) {
            return Reply.error("100001", "status " + c.str("status") + " is not served");
        }
        JSONArray waiting = r.getJSONArray("waiting");
        if (waiting == null) {
            r.put("waiting", waiting = new JSONArray());
        }
        JSONArray list = c.body.getJSONArray("dataList");
        for (int i = 0; list != null && i < list.size(); i++) {
            String id = list.getJSONObject(i).getString("itemId");
            if (id != null && !waiting.contains(id)) {
                waiting.add(id);
            }
        }
        return Reply.ok();
    }

    /**
     * CMS203 LiveProductBean list: inquiryType 2 the room's goods (its item ids), else its waiting list (spu ids),
     * each with its product's title, picture and price, numbered in order; a page of the request's page.
     */
    private Reply roomItems(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        if (r == null) {
            return Reply.error("102404", "The live broadcast does not exist");
        }
        boolean onShelf = c.integer("inquiryType", 0) == 2;
        JSONArray ids = onShelf ? r.getJSONArray("itemIds") : r.getJSONArray("waiting");
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            String id = ids.getString(i);
            for (JSONObject p : c.store.filter("products", o -> true)) {
                for (Object o : p.getJSONArray("skus")) {
                    JSONObject sku = (JSONObject) o;
                    if (id.equals(onShelf ? sku.getString("itemId") : p.getString("spuId"))) {
                        JSONObject b = new JSONObject(true);
                        b.put("itemId", sku.getString("itemId"));
                        b.put("spuId", p.getString("spuId"));
                        b.put("title", c.text(p, "title"));
                        b.put("mobileImgUrl", p.getString("image"));
                        b.put("price", sku.getString("price"));
                        b.put("marketPrice", sku.getString("marketPrice"));
                        b.put("status", onShelf ? 1 : 16);
                        b.put("sort", String.valueOf(all.size() + 1));
                        b.put("recodeId", r.getString("sceneId") + "-" + id);
                        all.add(b);
                        break;
                    }
                }
            }
        }
        Reply reply = Reply.ok();
        return reply.dataList(reply.paged(all, c, 10));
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
                    out.put("anchorORAssistant", me.equals(r.getString("anchorId")) ? "anchor" : "assistant");
                    out.put("bolAnchorEnter", "y");
                    break;
                }
            }
        }
        return Reply.ok().data(out);
    }

    /** The room of the request's sceneId when the caller is its anchor or assistant, else null. */
    private static JSONObject ownRoom(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        String me = c.customerId();
        return r == null || me == null || !(me.equals(r.getString("anchorId")) || me.equals(r.getString("assistantId"))) ? null : r;
    }

    /** CMS236 LiveRoomBean: the room's title, covers and start time, for its anchor or assistant. */
    private Reply application(Call c) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return Reply.error("102404", "The live broadcast does not exist");
        }
        JSONObject o = new JSONObject(true);
        o.put("title", c.text(r, "title"));
        o.put("coverOne", r.getString("cover"));
        o.put("coverTwo", r.getString("cover"));
        o.put("coverThree", r.getString("cover"));
        o.put("expectBeginDate", r.getString("startTime"));
        return Reply.ok().data(o);
    }

    /** CMS235: the anchor's changes kept (a cover or time not sent stays as it was); "sceneId" back. */
    private Reply modifyApplication(Call c) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return Reply.error("102404", "The live broadcast does not exist");
        }
        if (c.str("title") == null) {
            return Reply.error("100001", "title is required");
        }
        r.put("title", c.str("title"));
        r.remove("titleTh");
        r.put("startTime", c.str("expectBeginDate", r.getString("startTime")));
        r.put("cover", c.str("coverOne", r.getString("cover")));
        return Reply.ok().top("sceneId", r.getString("sceneId"));
    }

    /**
     * COS3053 ChatInitiateDataBean: the IM session of the logged-in user with the shop asked for ("admin", the
     * platform's service, or a shop of the store's imShops): the user's IM account and signature, the shop's.
     */
    private Reply chatSession(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject shop = c.store.find("imShops", "shopId", c.str("shopId"));
        if (shop == null) {
            return Reply.error("100404", "No customer service for this shop");
        }
        JSONObject user = c.store.user(me);
        JSONObject o = new JSONObject(true);
        o.put("shopId", shop.getString("shopId"));
        o.put("shopName", c.text(shop, "shopName"));
        o.put("trdShopId", shop.getString("trdShopId"));
        o.put("clientId", me);
        o.put("clientName", user.getString("customerNickname"));
        o.put("clientFaceUrl", user.getString("headerURL"));
        o.put("trdClientId", "im_" + me);
        o.put("userSig", Integer.toHexString(("im_" + me + shop.getString("trdShopId")).hashCode()));
        o.put("sdkAppId", shop.getString("sdkAppId"));
        o.put("csType", "1");
        return Reply.ok().data(o);
    }

    /** COS3061 GuideMsgBean list: the guide questions of the shop asked for, in their order. */
    private Reply guideMessages(Call c) {
        JSONObject shop = c.store.find("imShops", "shopId", c.str("shopId"));
        List<JSONObject> out = new ArrayList<>();
        if (shop != null) {
            int seq = 0;
            for (Object g : shop.getJSONArray("guides")) {
                JSONObject o = new JSONObject(true);
                o.put("shopId", shop.getString("shopId"));
                o.put("groupType", c.str("groupType"));
                o.put("templateType", c.str("guideTemplateType"));
                o.put("guideName", c.text((JSONObject) g, "name"));
                o.put("guideContent", ((JSONObject) g).getString("content"));
                o.put("seq", String.valueOf(++seq));
                o.put("useStatus", "1");
                out.add(o);
            }
        }
        return Reply.ok().dataList(out);
    }
}
