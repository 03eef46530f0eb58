// Stand-in for the content back end's live video services (CMS live, part live): the live tab state
// (CMS234), the rooms on air and ended (CMS232), those announced (CMS233), a room's scene (CMS246), activity
// (CMS251) and hearts (CMS200), the goods an anchor finds (SP888) and adds to his room (CMS202), a room's goods
// (CMS203), a room's application as its anchor edits it (CMS236, CMS235); hosting a room: its summary (CMS248),
// a new room's scene (CMS242), push address (CMS241), stream up (CMS259, or the push to that address; its stream live/ROOM.flv, carrying the
// pusher's last message), close (CMS256), delete (CMS243), a viewer muted (CMS208), beauty settings (CMS245, CMS244),
// stickers (CMS240, CMS230), statistics (CMS258, CMS260), assistants (CMS204, CMS205; users by phone CIF009);
// viewers' reminders (CMS249), watch records (CMS207) and the robot viewers (CMS221, given back CMS222); the end page's
// more live (CMS231); goods titles (SP104); the
// payment result of orders after PromptPay (SP371); a room's vouchers (MMS563, MMS562, one voucher MMS568) and rewards (MMS561): the
// coins the host may give (CMS255), a grab of T-coins or vouchers issued (MMS560), its state and takers (MMS565), a part taken (MMS564),
// an issued voucher as a viewer is offered it (MMS566); and the customer-service chat's session (COS3053), guide messages (COS3061) and
// IM sign-in (COS3033); the group messages a room sends (COS3039) and its group chat's lines read back (COS3034).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LiveHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("CMS234", this::liveTab);
        // queryType 3: the rooms of custId (anchor or assistant) in every state but deleted; else those on air or ended
        s.service("CMS232", c -> scenes(c, c.integer("queryType", 0) == 3
                ? r -> (c.str("custId", "").equals(r.getString("anchorId")) || c.str("custId", "").equals(r.getString("assistantId")))
                        && !"deleted".equals(r.getString("status"))
                : r -> ("live".equals(r.getString("status")) || "ended".equals(r.getString("status"))) && ofShop(c, r)));
        s.service("CMS233", c -> scenes(c, r -> "preview".equals(r.getString("status")) && ofShop(c, r)));
        // the end page's "more live": the rooms on air and announced
        s.service("CMS231", c -> scenes(c, r -> "live".equals(r.getString("status")) || "preview".equals(r.getString("status"))));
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
        s.service("COS3033", this::imSignIn);
        s.service("CMS248", this::simpleInfo);
        s.service("CMS241", this::pushAddress);
        s.service("CMS259", c -> setStatus(c, "live"));
        // the streaming service: a room's stream (live/ROOM.flv) answers while the room is on air; a push to the address
        // of CMS241 (live/ROOM?scene=SCENE) puts the scene on air, its stream at live/ROOM.flv
        // (its data: the stream's last message, which the pusher repeats with its frames), and a POST with a body to that
        // address is a message the pusher puts in the stream
        s.get("/live/([^/]+)\\.flv", c -> {
            List<JSONObject> onAir = c.store.filter("liveRooms", r -> c.group(1).equals(r.getString("roomId")) && "live".equals(r.getString("status")));
            return onAir.isEmpty() ? Reply.http(404, "no stream")
                    : Reply.bytes(String.valueOf(onAir.get(0).getOrDefault("streamMessage", "")).getBytes(java.nio.charset.StandardCharsets.UTF_8), "video/x-flv");
        });
        s.post("/live/([^/.]+)", this::streamUp);
        s.service("CMS256", c -> setStatus(c, "ended"));
        s.service("CMS243", c -> setStatus(c, c.integer("sceneStatus", 0) == 32 ? "deleted" : null));
        s.service("CMS245", this::beauty);
        s.service("CMS244", this::saveBeauty);
        s.service("CMS240", this::stickers);
        s.service("CMS230", this::saveStickers);
        s.service("CMS258", this::statistics);
        s.service("CMS260", this::onlineUsers);
        s.service("CMS204", this::assistants);
        s.service("CMS205", this::inviteAssistant);
        s.service("CIF009", this::usersByPhone);
        s.service("CMS249", this::remind);
        s.service("CMS207", this::watch);
        s.service("CMS221", this::robots);
        // CMS222: the robot viewers of robotList given back by the scene's viewer, free for it again
        s.service("CMS222", c -> {
            JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
            if (r == null) {
                return noRoom();
            }
            if (r.getJSONArray("robots") != null) {
                r.getJSONArray("robots").removeAll(c.strings("robotList"));
            }
            return Reply.ok();
        });
        s.service("CMS242", this::createScene);
        // CMS208 (status only): the client trdClientId muted in the scene by its anchor or assistant; COS3039 keeps none of his lines
        s.service("CMS208", c -> {
            JSONObject r = ownRoom(c);
            if (r == null) {
                return noRoom();
            }
            if (c.str("trdClientId") == null) {
                return Reply.error("100001", "trdClientId is required");
            }
            r.putIfAbsent("muted", new JSONArray());
            if (!r.getJSONArray("muted").contains(c.str("trdClientId"))) {
                r.getJSONArray("muted").add(c.str("trdClientId"));
            }
            return Reply.ok();
        });
        // CMS255 "integralBalance": the coins of the anchor (acctType 1) or assistant (2) of the scene asking, each pays his grabs
        s.service("CMS255", c -> {
            JSONObject r = ownRoom(c);
            return r == null ? noRoom() : Reply.ok().top("integralBalance", coins(c.user()));
        });
        s.service("MMS560", this::defineAward);
        s.service("MMS565", this::awardReceived);
        s.service("MMS564", this::receiveAward);
        // MMS566 LiveCouponBean: the voucher of a voucher issue (definitionId) as a viewer is offered it
        s.service("MMS566", c -> {
            JSONObject d = c.store.find("liveRewards", "definitionId", c.str("definitionId"));
            JSONObject v = d == null ? null : c.store.find("vouchers", "couponId", d.getString("cardId"));
            if (v == null) {
                return Reply.error("560404", "No such voucher issue");
            }
            JSONObject o = new JSONObject(true);
            JSONObject bean = voucherBean(v);
            for (String k : new String[]{"cardId", "cardType", "amtBenefit", "leastCost", "shopId", "goodsScope"}) {
                o.put(k, bean.get(k));
            }
            o.put("cardTitleEn", v.getString("nameEn"));
            o.put("cardTitleTh", v.getString("name"));
            o.put("expireBegin", v.getString("validFrom"));
            o.put("expireEnd", v.getString("validTo"));
            o.put("receiveTime", d.getString("grantBegin"));
            o.put("nowDate", now());
            o.put("couponStatus", awardStatus(d));
            return Reply.ok().data(o);
        });
        // MMS568 LiveVoucherBean: the voucher cardId (what is left of it) as its anchor issues it
        s.service("MMS568", c -> {
            JSONObject v = c.store.find("vouchers", "couponId", c.str("cardId"));
            return v == null ? Reply.error("210404", "The voucher does not exist") : Reply.ok().data(voucherBean(v));
        });
        s.service("COS3034", this::groupNews);
        s.service("SP104", this::goodsTitles);
        s.service("SP371", this::paymentResult);
        s.service("MMS563", this::roomVouchers);
        s.service("MMS562", this::bindVouchers);
        // COS3039 (status only): the messages of dataList (groupId, trdClientId, newsContent) kept in "groupMessages" with the sender and time
        s.service("COS3039", c -> {
            Object list = c.body.get("dataList");
            JSONArray msgs = list instanceof String ? JSONArray.parseArray((String) list) : (JSONArray) list;
            for (int i = 0; msgs != null && i < msgs.size(); i++) {
                JSONObject m = msgs.getJSONObject(i);
                if (muted(c, m.getString("groupId"), m.getString("trdClientId"))) {
                    continue;
                }
                c.store.list("groupMessages").add(new JSONObject(true).fluentPut("groupId", m.getString("groupId"))
                        .fluentPut("trdClientId", m.getString("trdClientId")).fluentPut("newsContent", m.getString("newsContent"))
                        .fluentPut("customerId", c.customerId()).fluentPut("datCreate", now()));
            }
            return Reply.ok();
        });
        // MMS561 LiveRewardRecordBean list: the rewards (T-coins, vouchers) issued in the scene (businessNo) of that type, 10 a page
        s.service("MMS561", c -> {
            Reply reply = Reply.ok();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : reply.paged(c.store.filter("liveRewards", w -> c.str("businessNo", "").equals(w.getString("sceneId"))
                    && c.integer("businessType", 0) == w.getIntValue("bussinessType")), c, 10)) {
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"definitionId", "bussinessType", "awardTitleEn", "awardTitleTh", "grantBegin", "grantEnd", "totalNumber", "totalPart"}) {
                    o.put(k, d.get(k));
                }
                o.put("revicedPart", d.getJSONArray("receipts").size());
                o.put("revicedNumber", String.valueOf(d.getIntValue("totalNumber") - remainNumber(d)));
                o.put("codStatus", remainParts(d) > 0 ? 1 : 2);
                o.put("nowDate", now());
                out.add(o);
            }
            return reply.dataList(out);
        });
    }

    /** A room's status as the app's sceneStatus: 1 in review, 2 announced, 4 on air, 8 ended, 16 cancelled, 32 deleted, 128 refused. */
    private static int sceneStatus(JSONObject r) {
        String st = r.getString("status");
        return "review".equals(st) ? 1 : "preview".equals(st) ? 2 : "live".equals(st) ? 4 : "cancelled".equals(st) ? 16
                : "deleted".equals(st) ? 32 : "failed".equals(st) ? 128 : 8;
    }

    /** Whether room r is listed for the request: queryType 5 (a shop's page) lists the rooms of the shop merchantId (their shopId). */
    private static boolean ofShop(Call c, JSONObject r) {
        return c.integer("queryType", 0) != 5 || c.str("merchantId", "").equals(r.getString("shopId"));
    }

    /**
     * CMS232 / CMS233 LiveAdvanceBean list in "liveDataList": the rooms passing the test, on air first, a page of
     * the request's page.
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
            o.put("failReason", r.getString("remark"));
            o.put("pushStatus", r.containsKey("liveBegin") ? 3 : 1);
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
        o.put("systemTime", now());
        o.put("likeNum", r.getIntValue("likes"));
        o.put("totalViewers", r.getIntValue("viewers"));
        o.put("liveDuration", duration(r));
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
            o.put("itemName", c.text(p, "title"));
            o.put("titleSub", p.getString("titleSub"));
            o.put("mobileImgUrl", p.getString("image"));
            JSONObject sku = cheapest(p);
            o.put("itemId", sku.getString("itemId"));
            o.put("price", sku.getString("price"));
            o.put("marketPrice", sku.getString("marketPrice"));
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
        r.put("cover", CommunityHandlers.uploaded(c, c.str("coverOne", r.getString("cover"))));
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
        CustomerServiceHandlers.route(c.store, shop, me, o);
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

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static String now() {
        return TreeHandlers.now().format(TreeHandlers.TS);
    }

    private static long seconds(String from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.ROOT);
            return Math.max(0, (f.parse(to).getTime() - f.parse(from).getTime()) / 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Seconds the room has been on air: from its stream up to its end, or to now while live. */
    private static long duration(JSONObject r) {
        String begin = r.getString("liveBegin");
        return begin == null ? 0 : seconds(begin, r.getString("liveEnd") != null ? r.getString("liveEnd") : now());
    }

    /** The product's cheapest SKU. */
    private static JSONObject cheapest(JSONObject p) {
        JSONObject best = null;
        for (Object o : p.getJSONArray("skus")) {
            JSONObject sku = (JSONObject) o;
            if (best == null || Double.parseDouble(sku.getString("price")) < Double.parseDouble(best.getString("price"))) {
                best = sku;
            }
        }
        return best;
    }

    private static Reply noRoom() {
        return Reply.error("102404", "The live broadcast does not exist");
    }

    /** COS3033 IMConfigBean: the IM account of the user asked for (else the session's) and its signature. */
    private Reply imSignIn(Call c) {
        String id = c.str("userId", c.customerId());
        JSONObject shop = c.store.find("imShops", "shopId", "admin");
        if (id == null || c.store.user(id) == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject o = new JSONObject(true);
        o.put("trdClientId", "im_" + id);
        o.put("userSig", Integer.toHexString(("im_" + id).hashCode()));
        o.put("sdkAppId", shop.getIntValue("sdkAppId"));
        return Reply.ok().data(o);
    }

    /** CMS248 LiveSimpleBean: the scene as its anchor prepares and hosts it. */
    private Reply simpleInfo(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        if (r == null) {
            return noRoom();
        }
        JSONObject anchor = c.store.user(r.getString("anchorId"));
        JSONObject o = new JSONObject(true);
        o.put("sceneId", r.getString("sceneId"));
        o.put("roomId", r.getString("roomId"));
        o.put("title", c.text(r, "title"));
        o.put("sceneStatus", sceneStatus(r));
        o.put("pushStatus", r.containsKey("liveBegin") ? 3 : 1);
        o.put("expectBegin", r.getString("startTime"));
        o.put("liveDuration", duration(r));
        o.put("groupChatId", "G" + r.getString("roomId"));
        o.put("itemNum", r.getJSONArray("itemIds").size());
        o.put("liveCoverOne", r.getString("cover"));
        o.put("liveCoverTwo", r.getString("cover"));
        o.put("liveCoverThree", r.getString("cover"));
        o.put("renovation", r.getString("renovation"));
        o.put("remark", r.getString("remark"));
        o.put("roomCustName", anchor == null ? null : anchor.getString("customerNickname"));
        o.put("roomCustHeader", anchor == null ? null : anchor.getString("headerURL"));
        return Reply.ok().data(o);
    }

    /** CMS241 LivePusherUrlBean (top level): the RTMP address of the room's stream on this server's host, for its anchor. */
    private Reply pushAddress(Call c) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return noRoom();
        }
        return Reply.ok().top("pushUrl", c.store.base().replaceFirst("^https?", "rtmp") + "live/" + r.getString("roomId")
                + "?scene=" + r.getString("sceneId")).top("groupChatId", "G" + r.getString("roomId"));
    }

    /** The push to live/ROOM?scene=SCENE begun: the scene on air (as CMS259), played at live/ROOM.flv. */
    private Reply streamUp(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.query.get("scene"));
        if (r == null || !c.group(1).equals(r.getString("roomId"))) {
            return Reply.http(404, "no such room to push to");
        }
        if (c.rawBody.length > 0) {
            r.put("streamMessage", new String(c.rawBody, java.nio.charset.StandardCharsets.UTF_8));
        }
        r.putIfAbsent("liveBegin", now());
        r.putIfAbsent("playUrl", c.store.base() + "live/" + r.getString("roomId") + ".flv");
        r.put("status", "live");
        return Reply.ok();
    }

    /** CMS259 stream up (on air), CMS256 closure (ended), CMS243 sceneStatus 32 (deleted): the anchor's room set so. */
    private Reply setStatus(Call c, String status) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return noRoom();
        }
        if (status == null) {
            return Reply.error("100001", "sceneStatus " + c.str("sceneStatus") + " is not served");
        }
        if ("live".equals(status) && !r.containsKey("liveBegin")) {
            r.put("liveBegin", now());
        }
        if ("ended".equals(status) && r.getString("liveEnd") == null) {
            r.put("liveEnd", now());
        }
        r.put("status", status);
        return Reply.ok();
    }

    /** CMS245 LiveBeautyBean: the room's beauty settings, level 5 each until its anchor changes them. */
    private Reply beauty(Call c) {
        JSONObject r = c.store.find("liveRooms", "roomId", c.str("roomId"));
        if (r == null) {
            return noRoom();
        }
        JSONObject b = r.getJSONObject("beauty");
        return Reply.ok().data(b != null ? b : new JSONObject(true).fluentPut("isBeauty", true)
                .fluentPut("whitenessLevel", 5).fluentPut("beautyLevel", 5).fluentPut("ruddyLevel", 5));
    }

    /** CMS244: the beauty settings sent kept on every scene of the room. */
    private Reply saveBeauty(Call c) {
        List<JSONObject> rooms = c.store.filter("liveRooms", r -> r.getString("roomId").equals(c.str("roomId"))
                && c.customerId() != null && c.customerId().equals(r.getString("anchorId")));
        if (rooms.isEmpty()) {
            return noRoom();
        }
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"isBeauty", "whitenessLevel", "beautyLevel", "ruddyLevel"}) {
            b.put(k, c.body.get(k));
        }
        rooms.forEach(r -> r.put("beauty", b));
        return Reply.ok();
    }

    /** CMS240 "renovation": the stickers of the scene (StickerBean list as JSON text), or none. */
    private Reply stickers(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        return r == null ? noRoom() : Reply.ok().top("renovation", r.getString("renovation"));
    }

    /** CMS230: the stickers sent kept on the anchor's scene. */
    private Reply saveStickers(Call c) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return noRoom();
        }
        r.put("renovation", c.str("renovation"));
        return Reply.ok();
    }

    /** CMS258 LiveDataBean: the scene's figures (from its viewers, likes, watch records and follows) and its goods, a page of 10. */
    private Reply statistics(Call c) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return noRoom();
        }
        List<JSONObject> watches = c.store.filter("liveWatches", w -> r.getString("sceneId").equals(w.getString("sceneId")));
        long watched = 0;
        for (JSONObject w : watches) {
            watched += seconds(w.getString("first"), w.getString("last"));
        }
        JSONObject active = new JSONObject(true);
        active.put("totalViewers", r.getIntValue("viewers"));
        active.put("nowOnline", "live".equals(r.getString("status")) ? watches.size() : 0);
        active.put("topOnline", watches.size());
        active.put("followers", c.store.filter("follows", f -> r.getString("anchorId").equals(f.getString("followCustId"))).size());
        active.put("totalLikeNum", r.getIntValue("likes"));
        active.put("realLikeNum", r.getIntValue("likes"));
        active.put("averageViewTime", watches.isEmpty() ? 0 : watched / watches.size());
        active.put("totalClickNum", 0);
        active.put("totalCartNum", 0);
        active.put("totalOrderNum", 0);
        active.put("totalOrderAmt", "0.00");
        List<JSONObject> goods = new ArrayList<>();
        for (Object id : r.getJSONArray("itemIds")) {
            for (JSONObject p : c.store.filter("products", o -> true)) {
                for (Object sku : p.getJSONArray("skus")) {
                    if (String.valueOf(id).equals(((JSONObject) sku).getString("itemId"))) {
                        goods.add(new JSONObject(true).fluentPut("itemId", id).fluentPut("itemPic", p.getString("image"))
                                .fluentPut("itemTitle", c.text(p, "title")).fluentPut("itemClickNum", 0).fluentPut("shoppingCartNum", 0)
                                .fluentPut("orderNum", 0).fluentPut("totalOrderAmt", "0.00"));
                    }
                }
            }
        }
        Reply reply = Reply.ok();
        JSONObject o = new JSONObject(true);
        o.put("sceneTitle", c.text(r, "title"));
        o.put("liveCover", r.getString("cover"));
        o.put("liveBegin", r.getString("liveBegin") != null ? r.getString("liveBegin") : r.getString("startTime"));
        o.put("liveEnd", r.getString("liveEnd"));
        o.put("duration", duration(r));
        o.put("activeDTO", active);
        o.put("dataList", reply.paged(goods, c, 10));
        return reply.data(o);
    }

    /** CMS260 LiveOnlineUserBean list ("dataInfoList"): viewers watching and watch reports, minute by minute of the scene. */
    private Reply onlineUsers(Call c) {
        JSONObject r = ownRoom(c);
        if (r == null) {
            return noRoom();
        }
        java.util.TreeMap<String, java.util.Set<String>> online = new java.util.TreeMap<>();
        java.util.Map<String, Integer> requests = new java.util.HashMap<>();
        for (JSONObject w : c.store.filter("liveWatches", w -> r.getString("sceneId").equals(w.getString("sceneId")))) {
            for (Object t : w.getJSONArray("times")) {
                String minute = String.valueOf(t).substring(0, 16);
                online.computeIfAbsent(minute, k -> new java.util.HashSet<>()).add(w.getString("customerId"));
                requests.merge(minute, 1, Integer::sum);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        online.forEach((minute, who) -> out.add(new JSONObject(true).fluentPut("time", minute.substring(11))
                .fluentPut("online", who.size()).fluentPut("request", requests.get(minute))));
        return Reply.ok().top("dataInfoList", out);
    }

    /** CMS204 LiveAssistantBean list: the assistants the logged-in anchor invited, with their state (2 pending). */
    private Reply assistants(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : c.store.filter("liveAssistants", a -> me.equals(a.getString("anchorId")))) {
            JSONObject u = c.store.user(a.getString("assistantUserId"));
            out.add(new JSONObject(true).fluentPut("inviteId", a.getString("inviteId")).fluentPut("assistantUserId", a.getString("assistantUserId"))
                    .fluentPut("nickName", u.getString("customerNickname")).fluentPut("headerUrl", u.getString("headerURL"))
                    .fluentPut("status", a.getIntValue("status")));
        }
        return Reply.ok().dataList(out);
    }

    /** CMS205: inviteType 1 invites a user (at most 3, not oneself, once), 2 invites again, 4 removes the invitation. */
    private Reply inviteAssistant(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        int type = c.integer("inviteType", 0);
        if (type == 1) {
            String who = c.str("assistantUserId");
            if (who == null || who.equals(me) || c.store.user(who) == null) {
                return Reply.error("100404", "No such user");
            }
            List<JSONObject> mine = c.store.filter("liveAssistants", a -> me.equals(a.getString("anchorId")));
            if (mine.stream().anyMatch(a -> who.equals(a.getString("assistantUserId")))) {
                return Reply.error("100002", "This user is already invited");
            }
            if (mine.size() >= 3) {
                return Reply.error("100003", "At most 3 assistants");
            }
            c.store.list("liveAssistants").add(new JSONObject(true).fluentPut("inviteId", c.store.nextId("INV"))
                    .fluentPut("anchorId", me).fluentPut("assistantUserId", who).fluentPut("status", 2).fluentPut("invitedAt", now()));
            return Reply.ok();
        }
        JSONObject a = c.store.find("liveAssistants", "inviteId", c.str("inviteId"));
        if (a == null || !me.equals(a.getString("anchorId")) || (type != 2 && type != 4)) {
            return Reply.error("100404", "No such invitation");
        }
        if (type == 2) {
            a.put("invitedAt", now());
        } else {
            c.store.list("liveAssistants").remove(a);
        }
        return Reply.ok();
    }

    /** CIF009 UserSimpleMsgBean list: the user of the phone number (or customerId) sent. */
    private Reply usersByPhone(Call c) {
        String phone = AccountHandlers.norm(c.str("phoneNumber"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : c.store.filter("users", u -> phone != null ? phone.equals(AccountHandlers.norm(u.getString("phoneNumber")))
                : u.getString("customerId").equals(c.str("customerId")))) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"customerId", "customerName", "phoneNumber", "signinAccount", "email"}) {
                o.put(k, u.getString(k));
            }
            o.put("nickName", u.getString("customerNickname"));
            o.put("headerUrl", u.getString("headerURL"));
            out.add(o);
        }
        return Reply.ok().dataList(out);
    }

    /** CMS249: type "add" puts the user on the scene's reminders, "del" takes him off. */
    private Reply remind(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        String me = c.customerId();
        if (r == null) {
            return noRoom();
        }
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONArray reminders = r.getJSONArray("reminders");
        reminders.remove(me);
        if ("add".equals(c.str("type"))) {
            reminders.add(me);
        }
        return Reply.ok();
    }

    /** CMS207: a viewer's watch report (viewId: one viewing); a new viewer of the scene counts among its viewers. */
    private Reply watch(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        String me = c.customerId();
        if (r == null) {
            return noRoom();
        }
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        List<JSONObject> seen = c.store.filter("liveWatches", w -> r.getString("sceneId").equals(w.getString("sceneId")) && me.equals(w.getString("customerId")));
        JSONObject w = seen.stream().filter(o -> c.str("viewId", "").equals(o.getString("viewId"))).findFirst().orElse(null);
        if (w == null) {
            if (seen.isEmpty()) {
                r.put("viewers", r.getIntValue("viewers") + 1);
            }
            w = new JSONObject(true).fluentPut("sceneId", r.getString("sceneId")).fluentPut("customerId", me)
                    .fluentPut("viewId", c.str("viewId")).fluentPut("first", now()).fluentPut("times", new JSONArray());
            c.store.list("liveWatches").add(w);
        }
        w.put("last", now());
        w.getJSONArray("times").add(now());
        return Reply.ok();
    }

    /**
     * CMS221 LiveRobotBean: robotNum of the store's robot viewers not yet in the scene (then kept in its robots until
     * CMS222 gives them back), and the chat lines when virtualTalkFlag is y.
     */
    private Reply robots(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("sceneId"));
        if (r == null) {
            return noRoom();
        }
        JSONObject cfg = c.store.obj("liveRobots");
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = cfg.getJSONArray("customers");
        r.putIfAbsent("robots", new JSONArray());
        JSONArray inScene = r.getJSONArray("robots");
        for (int i = 0; all != null && i < all.size() && out.size() < c.integer("robotNum", 0); i++) {
            JSONObject u = all.getJSONObject(i);
            if (inScene.contains(u.getString("customerId"))) {
                continue;
            }
            inScene.add(u.getString("customerId"));
            out.add(new JSONObject(true).fluentPut("customerId", u.getString("customerId")).fluentPut("name", c.text(u, "name"))
                    .fluentPut("header", u.getString("header")).fluentPut("sex", u.getString("sex"))
                    .fluentPut("imCustId", "im_" + u.getString("customerId"))
                    .fluentPut("imUserSig", Integer.toHexString(("im_" + u.getString("customerId")).hashCode())));
        }
        List<String> talk = new ArrayList<>();
        JSONArray lines = cfg.getJSONArray("talk");
        for (int i = 0; "y".equals(c.str("virtualTalkFlag")) && lines != null && i < lines.size(); i++) {
            talk.add(c.text(lines.getJSONObject(i), "text"));
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("customerList", out).fluentPut("virtualTalkList", talk));
    }

    /** SP104 TitleListBean: up to 10 product titles (in the user's language) holding the words typed. */
    private Reply goodsTitles(Call c) {
        String word = c.str("itemTitle", "").trim().toLowerCase(Locale.ROOT);
        List<String> titles = new ArrayList<>();
        for (JSONObject p : c.store.filter("products", o -> true)) {
            String t = c.text(p, "title");
            if (!word.isEmpty() && t.toLowerCase(Locale.ROOT).contains(word) && titles.size() < 10 && !titles.contains(t)) {
                titles.add(t);
            }
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("titleList", titles));
    }

    /** An order's payStatus while the bank has not paid it: the result page keeps asking (1, 8 and 16 end its wait). */
    static final int PAYING = 2;

    /**
     * SP371 PaymentResultBean (top level): the total of the user's orders asked for, their payment
     * state (8 once a payment of them, or one asked, is paid at the cashier, else PAYING), what their payments asked
     * (invoiceNoList; none: the total) and an order's plan (installmentInfo: its down payment,
     * monthly and term, on a pre-sale order's rest once taken).
     */
    private Reply paymentResult(Call c) {
        String me = c.customerId();
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        int payStatus = 0;
        JSONObject o = new JSONObject(true);
        for (String id : c.strings("orderIdList")) {
            JSONObject order = c.store.find("orders", "orderId", id);
            if (order == null || me == null || !me.equals(order.getString("customerId"))) {
                return Reply.error("102404", "The order does not exist");
            }
            total = total.add(new java.math.BigDecimal(order.getString("totalPrice")));
            payStatus = OrderHandlers.paid(c, order) ? 8 : PAYING;
            o.put("merchantName", OrderHandlers.orderBean(c, order).getString("merchantName"));
            JSONObject plan = order.getJSONObject("installment");
            if (plan != null) {
                o.put("installmentInfo", new JSONObject(true).fluentPut("downPaymentAmt", plan.getString("downPayment"))
                        .fluentPut("downpaymentRat", plan.getString("downPayRate")).fluentPut("installmentAmt", plan.getString("monthly"))
                        .fluentPut("installmentTerm", plan.getString("term")).fluentPut("orderPayAmt", order.getString(order.getString("finalDue") != null ? "finalDue" : "totalPrice")));
            }
        }
        java.math.BigDecimal paid = java.math.BigDecimal.ZERO;
        for (String no : c.strings("invoiceNoList")) {
            JSONObject payment = c.store.find("payments", "invoiceNo", no);
            if (payment != null && c.strings("orderIdList").contains(payment.getString("orderId"))) {
                paid = paid.add(new java.math.BigDecimal(payment.getString("amount")));
                payStatus = "paid".equals(payment.getString("status")) ? 8 : payStatus; // a deposit's payment too
            }
        }
        o.put("orderTotalAmount", Catalog.money(total));
        o.put("payInfo", new JSONObject(true).fluentPut("payStatus", payStatus)
                .fluentPut("payAmt", Catalog.money(c.strings("invoiceNoList").isEmpty() ? total : paid)));
        o.put("systemTime", now());
        return Reply.ok().topAll(o);
    }

    /** MMS563 LiveVoucherBean list: the vouchers bound to the scene (businessNo), 5 a page. */
    private Reply roomVouchers(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("businessNo"));
        if (r == null) {
            return noRoom();
        }
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = r.getJSONArray("voucherIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            out.add(voucherBean(c.store.find("vouchers", "couponId", ids.getString(i))));
        }
        Reply reply = Reply.ok();
        return reply.dataList(reply.paged(out, c, 5));
    }

    /** LiveVoucherBean of a voucher: a percent off is a DISCOUNT of that many percent, else CASH of its amount. */
    private static JSONObject voucherBean(JSONObject v) {
        JSONObject o = new JSONObject(true);
        o.put("cardId", v.getString("couponId"));
        o.put("awardTitleEn", v.getString("nameEn"));
        o.put("awardTitleTh", v.getString("name"));
        o.put("cardType", v.getString("percent") != null ? "DISCOUNT" : "CASH");
        o.put("amtBenefit", v.getString("percent") != null ? v.getString("percent") : v.getString("amount"));
        o.put("leastCost", v.getString("minSpend"));
        o.put("shopId", v.getString("shopId"));
        o.put("goodsScope", v.getString("shopId") == null ? 1 : 2);
        o.put("codCardStatus", 1);
        o.put("totalQuantity", v.getIntValue("total"));
        o.put("remnantQuantity", v.getIntValue("left"));
        o.put("revicedQuantity", v.getIntValue("total") - v.getIntValue("left"));
        return o;
    }

    /** Minutes a grab of T-coins or vouchers stays open from its start. */
    private static final int GRAB_MINUTES = 5;

    /**
     * MMS560 "definitionId": the anchor or assistant of the scene on air (bussinessNo) issues businessType 1, T-coins:
     * awardValue coins of his own in totalPart parts (5 to 1000 each), grabbed from startTime minutes on; or 2, a
     * voucher bound to the scene (awardValue its cardId), totalPart of what is left of it, grabbed from now. Either
     * stays open GRAB_MINUTES; kept in "liveRewards" (the coins leave his balance at once).
     */
    private Reply defineAward(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("bussinessNo"));
        JSONObject me = c.user();
        if (r == null || me == null || !(me.getString("customerId").equals(r.getString("anchorId"))
                || me.getString("customerId").equals(r.getString("assistantId")))) {
            return noRoom();
        }
        if (!"live".equals(r.getString("status"))) {
            return Reply.error("600320", "The live broadcast is not on air");
        }
        int type = c.integer("businessType", 0);
        int parts = c.integer("totalPart", 0);
        JSONObject d = new JSONObject(true);
        d.put("definitionId", c.store.nextId("LD"));
        d.put("sceneId", r.getString("sceneId"));
        d.put("roomId", r.getString("roomId"));
        d.put("bussinessType", type);
        d.put("issuer", me.getString("customerId"));
        java.time.LocalDateTime begin = TreeHandlers.now();
        if (type == 1) {
            int total = c.integer("awardValue", 0);
            if (parts <= 0 || total < parts * 5 || total > parts * 1000) {
                return Reply.error("600321", "Each part is 5 to 1000 T-coins");
            }
            if (coins(me) < total) {
                return Reply.error("600322", "Not enough T-coins");
            }
            addCoins(c, me, -total, "Live coin grab");
            begin = begin.plusMinutes(c.integer("startTime", 0));
            d.put("totalNumber", total);
            d.put("awardTitleEn", "T-coins");
            d.put("awardTitleTh", "T-coins");
        } else if (type == 2) {
            JSONObject v = c.store.find("vouchers", "couponId", c.str("awardValue"));
            JSONArray bound = r.getJSONArray("voucherIds");
            if (v == null || bound == null || !bound.contains(v.getString("couponId"))) {
                return Reply.error("210404", "The voucher is not in this live broadcast");
            }
            if (parts <= 0 || parts > v.getIntValue("left")) {
                return Reply.error("600326", "More than what is left of the voucher");
            }
            d.put("cardId", v.getString("couponId"));
            d.put("totalNumber", parts);
            d.put("awardTitleEn", v.getString("nameEn"));
            d.put("awardTitleTh", v.getString("name"));
        } else {
            return Reply.error("100001", "businessType " + type + " is not served");
        }
        d.put("totalPart", parts);
        d.put("grantBegin", begin.format(TreeHandlers.TS));
        d.put("grantEnd", begin.plusMinutes(GRAB_MINUTES).format(TreeHandlers.TS));
        d.put("receipts", new JSONArray());
        c.store.list("liveRewards").add(d);
        return Reply.ok().top("definitionId", d.getString("definitionId"));
    }

    private static int remainParts(JSONObject d) {
        return d.getIntValue("totalPart") - d.getJSONArray("receipts").size();
    }

    private static int remainNumber(JSONObject d) {
        int taken = 0;
        for (Object o : d.getJSONArray("receipts")) {
            taken += ((JSONObject) o).getIntValue("award");
        }
        return d.getIntValue("totalNumber") - taken;
    }

    /** A grab's state now: 1 not started, 2 open, 4 over (its time ended or its parts all taken). */
    private static int awardStatus(JSONObject d) {
        String now = now();
        return now.compareTo(d.getString("grantBegin")) < 0 ? 1
                : now.compareTo(d.getString("grantEnd")) < 0 && remainParts(d) > 0 ? 2 : 4;
    }

    /**
     * MMS565 RewardRecordBean: the grab definitionId, its state, what is left, whether the caller took a part
     * (received, award) and who took one (dataList, newest first, a page of the request's page).
     */
    private Reply awardReceived(Call c) {
        JSONObject d = c.store.find("liveRewards", "definitionId", c.str("definitionId"));
        if (d == null) {
            return Reply.error("560404", "No such grab");
        }
        String me = c.customerId();
        JSONObject o = new JSONObject(true);
        o.put("businessType", d.getIntValue("bussinessType"));
        o.put("status", awardStatus(d));
        o.put("datGrantBegin", d.getString("grantBegin"));
        o.put("datGrantEnd", d.getString("grantEnd"));
        o.put("sysDate", now());
        o.put("totalNumber", d.getIntValue("totalNumber"));
        o.put("totalPart", d.getIntValue("totalPart"));
        o.put("remainNumber", remainNumber(d));
        o.put("remainPart", remainParts(d));
        List<JSONObject> rows = new ArrayList<>();
        JSONObject mine = null;
        JSONArray receipts = d.getJSONArray("receipts");
        for (int i = receipts.size() - 1; i >= 0; i--) {
            JSONObject t = receipts.getJSONObject(i);
            JSONObject u = c.store.user(t.getString("customerId"));
            mine = t.getString("customerId").equals(me) ? t : mine;
            rows.add(new JSONObject(true).fluentPut("custId", t.getString("customerId")).fluentPut("custName", u.getString("customerNickname"))
                    .fluentPut("custHeadUrl", u.getString("headerURL")).fluentPut("award", t.getString("award"))
                    .fluentPut("receiveDate", t.getString("receiveDate")).fluentPut("receiveTime", t.getString("receiveDate")));
        }
        o.put("received", mine != null ? "y" : "n");
        o.put("award", mine != null ? mine.getIntValue("award") : 0);
        Reply reply = Reply.ok();
        o.put("dataList", reply.paged(rows, c, 10));
        return reply.data(o);
    }

    /**
     * MMS564 LiveRewardBean: the caller takes a part of the open grab definitionId (of the scene liveId): T-coins, his
     * share of what is left (what is left over the parts left), added to his coins; or one of the voucher, his to use.
     * 600603 before its start, 600606 once over; "result" the coins taken (a voucher: success).
     */
    private Reply receiveAward(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject d = c.store.find("liveRewards", "definitionId", c.str("definitionId"));
        if (d == null || (c.str("liveId") != null && !c.str("liveId").equals(d.getString("sceneId")))) {
            return Reply.error("560404", "No such grab");
        }
        String id = me.getString("customerId");
        int status = awardStatus(d);
        if (status == 1) {
            return Reply.error("600603", "The grab has not started");
        }
        if (d.getJSONArray("receipts").stream().anyMatch(t -> id.equals(((JSONObject) t).getString("customerId")))) {
            return Reply.error("600605", "You have already taken a part");
        }
        JSONObject v = d.getIntValue("bussinessType") == 2 ? c.store.find("vouchers", "couponId", d.getString("cardId")) : null;
        if (status == 4 || (v != null && v.getIntValue("left") <= 0)) {
            return Reply.error("600606", "Nothing is left");
        }
        if (v != null && OrderHandlers.held(c, v.getString("couponId"))) {
            return Reply.error("210401", "You already have this voucher");
        }
        int award;
        if (v != null) {
            award = 1;
            v.put("left", v.getIntValue("left") - 1);
            c.store.list("vouchersOwned").add(new JSONObject(true).fluentPut("customerId", id)
                    .fluentPut("couponId", v.getString("couponId")).fluentPut("status", "unused"));
        } else {
            award = remainNumber(d) / remainParts(d);
            addCoins(c, me, award, "Live coin grab");
        }
        d.getJSONArray("receipts").add(new JSONObject(true).fluentPut("customerId", id).fluentPut("award", award).fluentPut("receiveDate", now()));
        return Reply.ok().data(new JSONObject(true).fluentPut("result", v != null ? "success" : String.valueOf(award)));
    }

    private static long coins(JSONObject user) {
        String b = user == null ? null : user.getString("integralBalance");
        return b == null || b.isEmpty() ? 0 : Long.parseLong(b);
    }

    /** Coins added to (taken from, when negative) the user's balance, a movement of his coin history. */
    private static void addCoins(Call c, JSONObject user, int coins, String what) {
        user.put("integralBalance", String.valueOf(coins(user) + coins));
        c.store.list("integralSerials").add(new JSONObject(true).fluentPut("customerId", user.getString("customerId"))
                .fluentPut("serialNo", c.store.nextId("IS")).fluentPut("integralNme", what).fluentPut("integralType", coins < 0 ? "2" : "1")
                .fluentPut("variations", coins).fluentPut("createTime", now()).fluentPut("channel", "app"));
    }

    /** Whether trdClientId is muted in the scene on air of the room whose group chat is groupId ("G" + roomId). */
    private static boolean muted(Call c, String groupId, String trdClientId) {
        return !c.store.filter("liveRooms", r -> ("G" + r.getString("roomId")).equals(groupId) && "live".equals(r.getString("status"))
                && r.getJSONArray("muted") != null && r.getJSONArray("muted").contains(trdClientId)).isEmpty();
    }

    /**
     * COS3034 GroupChatListBean: the lines kept for the group chat groupId (COS3039) after inquiryTimestamp (their time,
     * none: all), each as the IM service gives a text (content), with its sender's name and face (a robot viewer's or a
     * user's); inquiryTimestamp the time of the newest, for the next ask.
     */
    private Reply groupNews(Call c) {
        String after = c.str("inquiryTimestamp", "");
        List<JSONObject> out = new ArrayList<>();
        String newest = after;
        for (JSONObject m : c.store.filter("groupMessages", m -> m.getString("groupId").equals(c.str("groupId"))
                && m.getString("datCreate").compareTo(after) > 0)) {
            String client = m.getString("trdClientId");
            JSONObject robot = null;
            for (Object o : c.store.obj("liveRobots").getJSONArray("customers")) {
                robot = ("im_" + ((JSONObject) o).getString("customerId")).equals(client) ? (JSONObject) o : robot;
            }
            JSONObject u = client != null && client.startsWith("im_") ? c.store.user(client.substring(3)) : null;
            JSONObject text = new JSONObject(true).fluentPut("MsgType", "TIMTextElem")
                    .fluentPut("MsgContent", new JSONObject(true).fluentPut("Text", m.getString("newsContent")));
            out.add(new JSONObject(true).fluentPut("content", new JSONArray().fluentAdd(text).toJSONString())
                    .fluentPut("sendTime", m.getString("datCreate")).fluentPut("trdClientId", client)
                    .fluentPut("sendUserName", robot != null ? c.text(robot, "name") : u != null ? u.getString("customerNickname") : null)
                    .fluentPut("sendUserFaceUrl", robot != null ? robot.getString("header") : u != null ? u.getString("headerURL") : null)
                    .fluentPut("trdNoticeId", m.getString("groupId") + "-" + m.getString("datCreate") + "-" + out.size()));
            newest = m.getString("datCreate").compareTo(newest) > 0 ? m.getString("datCreate") : newest;
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("dataList", out).fluentPut("inquiryTimestamp", newest.isEmpty() ? now() : newest));
    }

    /**
     * CMS242 "sceneId": a new scene of the anchor's room (roomId; none: a new room) by the logged-in user custId, with
     * its title, covers and poster (kept at their full address, as a post's photos) and start (after now); announced at
     * once (no reviewer here).
     */
    private Reply createScene(Call c) {
        String me = c.customerId();
        if (me == null || !me.equals(c.str("custId"))) {
            return Reply.error("900001", "Please log in");
        }
        String roomId = c.str("roomId");
        if (roomId != null && c.store.filter("liveRooms", r -> roomId.equals(r.getString("roomId")) && me.equals(r.getString("anchorId"))).isEmpty()) {
            return noRoom();
        }
        if (c.str("title") == null || c.str("coverOne") == null || c.str("coverTwo") == null || c.str("coverThree") == null) {
            return Reply.error("100001", "A title and three covers are required");
        }
        String begin = c.str("expectBeginTime", "");
        if (begin.compareTo(now()) <= 0) {
            return Reply.error("100002", "The start must be after now");
        }
        JSONObject r = new JSONObject(true);
        r.put("roomId", roomId != null ? roomId : c.store.nextId("RC"));
        r.put("sceneId", c.store.nextId("LSC"));
        r.put("anchorId", me);
        r.put("assistantId", null);
        r.put("title", c.str("title"));
        r.put("cover", CommunityHandlers.uploaded(c, c.str("coverOne")));
        r.put("poster", CommunityHandlers.uploaded(c, c.str("poster")));
        r.put("status", "preview");
        r.put("startTime", begin);
        r.put("itemIds", new JSONArray());
        r.put("viewers", 0);
        r.put("likes", 0);
        r.put("reminders", new JSONArray());
        c.store.list("liveRooms").add(r);
        return Reply.ok().top("sceneId", r.getString("sceneId"));
    }

    /** MMS562 LiveAddVoucherBean: the voucher codes sent (comma-separated) bound to the anchor's scene: bound, repeated, unknown. */
    private Reply bindVouchers(Call c) {
        JSONObject r = c.store.find("liveRooms", "sceneId", c.str("codMerchantNo"));
        String me = c.customerId();
        if (r == null || me == null || !(me.equals(r.getString("anchorId")) || me.equals(r.getString("assistantId")))) {
            return noRoom();
        }
        if (r.getJSONArray("voucherIds") == null) {
            r.put("voucherIds", new JSONArray());
        }
        JSONArray bound = r.getJSONArray("voucherIds");
        List<String> ok = new ArrayList<>(), repeat = new ArrayList<>(), fail = new ArrayList<>();
        for (String code : c.str("codCardNo", "").split(",")) {
            String id = code.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (bound.contains(id)) {
                repeat.add(id);
            } else if (c.store.find("vouchers", "couponId", id) == null) {
                fail.add(id);
            } else {
                bound.add(id);
                ok.add(id);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("relationSuccess", ok.isEmpty() ? null : String.join(",", ok));
        o.put("relationRepeat", repeat.isEmpty() ? null : String.join(",", repeat));
        o.put("relationFail", fail.isEmpty() && repeat.isEmpty() ? null : String.join(",", fail));
        o.put("relationType", fail.isEmpty() && repeat.isEmpty() ? null : "1");
        return Reply.ok().topAll(o);
    }
}
