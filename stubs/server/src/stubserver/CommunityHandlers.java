// Stand-in for the content back end's community services (CMS, part community): the feed (home with
// topics CMS100, lists CMS031, label tabs CMS167, the follow feed CMS041, authors to follow CMS120 and
// CMS170, one closed CMS123, what is new CMS044), a post (CMS047, near posts CMS032, read CMS036, the posts
// under it CMS130, its products CMS121, edited CMS124, pinned or deleted CMS033, its vote CMS045, rewarded
// CMS048, hidden or its author blocked CMS315), comments (CMS051, CMS053, CMS050), likes and follows (CMS070),
// the user's standing (CMS430), the topics to vote for (CMS023, CMS024), his page and own info (CMS072, a
// shop's too; CMS071), fans and follows (CMS074, CMS073), reports and the blacklist (CMS300, CMS316, CMS317),
// interactions (the centre CMS111, each kind CMS112, read CMS116, unread CMS110, a notice's post or comment
// still there CMS066), topics (CMS013, nominate CMS025, one made while publishing CMS075, a topic's prize plan
// MMS750), hot searches (CMS169), a photo's labels (CMS500, CMS501), creator grades and ranking (CMS096,
// CMS600), what a post earns (CMS127), the account type (CMS_075), the products a post can link (SP584), a
// review shared as a post (SP174), a shop's best sellers (SP425), the community banners (MMS520), the coins a
// task gives (MMS140) and a shop's follow card (MMS1052).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Posts live in the store's "posts": contentId, customerId (the publisher: a customer, or a shop's shopId),
 * contentType (1 pictures, 2 video; pictures when absent), topicId, labels, title, text, images (imageInfos: with
 * their labels), video, itemIds, likes (the customers who like it), top (pinned), datCreate; a post's vote in
 * "votings" (its ballots in "ballots"), a topic's prize plan in "prizePlans", a photo's text labels in "imageLabels".
 * Comments in "comments" (commentId, contentId, customerId, text, images, replyTo, answers: the comment or reply a
 * reply answers, datCreate), topics in "topics" (status: 2 while running), label
 * tabs in "labels", follows in "follows" (customerId follows followCustId), the coins of a task in
 * "integralRules".
 */
final class CommunityHandlers implements Part {

    @Override
    public void register(StubServer s) {
        s.service("CMS044", this::feedRenew);
        s.service("CMS100", this::home);
        s.service("CMS031", this::contentList);
        s.service("CMS167", c -> Reply.ok().top("labelDataList", labels(c)));
        s.service("CMS120", c -> Reply.ok().top("custFollowList", excellentAuthors(c)));
        s.service("CMS170", c -> Reply.ok().top("recommendCustList", recommendAuthors(c)));
        s.service("CMS041", this::followFeed);
        s.service("CMS030", this::publish);
        s.service("CMS047", this::detail);
        s.service("CMS032", this::nearPosts);
        s.service("CMS130", this::postsUnder);
        s.service("CMS036", c -> Reply.ok().top("tCoinAward", 0));
        s.service("CMS051", this::comments);
        s.service("CMS053", this::replies);
        s.service("CMS050", this::addComment);
        s.service("CMS070", this::behavior);
        s.service("CMS430", this::standing);
        s.service("CMS072", this::userInfo);
        s.service("CMS071", this::editInfo);
        s.service("CMS073", this::following);
        s.service("CMS074", this::fans);
        s.service("CMS300", this::report);
        s.service("CMS316", this::blacklist);
        s.service("CMS317", this::unblock);
        s.service("CMS015", this::topicDetail);
        s.service("CMS013", this::topicList);
        s.service("CMS025", this::nominateTopic);
        s.service("CMS023", this::candidates);
        s.service("CMS024", this::topicSearch);
        s.service("CMS112", this::notices);
        s.service("CMS111", this::noticeCenter);
        s.service("CMS116", this::readNotices);
        s.service("CMS066", this::stillThere);
        s.service("CMS110", c -> Reply.ok().top("unReadCount", unread(c)));
        s.service("CMS169", this::hotKeywords);
        s.service("CMS127", this::publishAward);
        s.service("CMS_075", c -> Reply.ok().top("acctType", acctType(c.store.user(c.str("custId", c.customerId())))));
        s.service("CMS096", this::creatorLevels);
        s.service("CMS600", this::creatorRanking);
        s.service("SP584", this::productsToLink);
        s.service("MMS520", this::banners);
        s.service("MMS140", this::integralRule);
        s.service("MMS1052", this::followCard);
        s.service("CMS124", this::publish);
        s.service("CMS033", this::modifyOwnPost);
        s.service("CMS121", c -> c.store.find("posts", "contentId", c.str("contentId")) == null ? Reply.error("102404", "The content does not exist")
                : Reply.ok().top("itemData", products(c, c.store.find("posts", "contentId", c.str("contentId")))));
        s.service("CMS045", this::vote);
        s.service("CMS048", this::reward);
        s.service("CMS075", this::createTopic);
        s.service("SP174", this::reviewShared);
        s.service("CMS123", this::authorSeen);
        s.service("CMS315", this::hidePost);
        s.service("CMS500", this::imageLabels);
        s.service("CMS501", this::addImageLabel);
        s.service("MMS750", this::prizePlan);
        s.service("SP425", this::shopBestSellers);
    }

    /**
     * MMS1052 ShopFollowCardBean: the follow card of the shop merchantId: its vouchers with some left (cardList;
     * CASH amount or DISCOUNT percent), faceValue the sum of their cash amounts, bolEjectLayer "y" when there
     * are cards and the user (the session's, else followCustId) does not follow the shop ("favoriteShops").
     */
    private Reply followCard(Call c) {
        String shopId = c.str("merchantId", "");
        JSONObject u = c.customerId() != null ? c.store.user(c.customerId()) : c.store.userByAccount(c.str("followCustId"));
        String me = u == null ? null : u.getString("customerId");
        boolean following = me != null && !c.store.filter("favoriteShops",
                f -> me.equals(f.getString("customerId")) && shopId.equals(f.getString("shopId"))).isEmpty();
        List<JSONObject> cards = new ArrayList<>();
        java.math.BigDecimal face = java.math.BigDecimal.ZERO;
        for (JSONObject v : c.store.filter("vouchers", v -> shopId.equals(v.getString("shopId")) && v.getIntValue("left") > 0)) {
            boolean cash = v.getString("amount") != null;
            face = cash ? face.add(new java.math.BigDecimal(v.getString("amount"))) : face;
            cards.add(new JSONObject(true).fluentPut("cardId", v.getString("couponId")).fluentPut("cardTitle", "en".equals(c.lang()) ? v.getString("nameEn") : v.getString("name"))
                    .fluentPut("cardType", cash ? "CASH" : "DISCOUNT").fluentPut("amtBenefit", cash ? v.getString("amount") : v.getString("percent"))
                    .fluentPut("amtLeastCost", v.getString("minSpend")).fluentPut("goodsScopeType", "2"));
        }
        JSONObject o = new JSONObject(true);
        o.put("bolEjectLayer", !cards.isEmpty() && !following ? "y" : "n");
        o.put("faceValue", face.setScale(2).toPlainString());
        o.put("cardList", cards);
        return Reply.ok().data(o);
    }

    // -------------------- feed --------------------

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
            for (JSONObject p : fresh) {
                if (follows(c, c.customerId(), p.getString("customerId"))) {
                    JSONObject a = c.store.user(p.getString("customerId"));
                    out.put("followRedDot", "y");
                    out.put("followCustHeader", a == null ? null : a.getString("headerURL"));
                    break;
                }
            }
        }
        return Reply.ok().data(out);
    }

    /** CMS100 CommunityHomeBean: the topics with their post counts and the first page of the feed. */
    private Reply home(Call c) {
        JSONArray topics = new JSONArray();
        for (JSONObject t : c.store.filter("topics", t -> true)) {
            topics.add(topic(c, t));
        }
        JSONObject out = new JSONObject(true);
        out.put("topicList", new JSONObject(true).fluentPut("dataList", topics));
        out.put("contentList", page(c, newestFirst(c.store.filter("posts", p -> shown(c, p))), null, c.integer("querySize", 10)));
        // The first visit of the feed is what the red dot of CMS044 waits for.
        JSONObject me = c.user();
        if (me != null) {
            me.put("feedReadAt", now());
        }
        return Reply.ok().data(out);
    }

    /**
     * CMS031 CommunityContentBean: queryType 1 every post, 2 a customer's (custId, his pinned ones first; those he liked when
     * firstSubTabSelect is "praise", only videos when secondSubTabSelect is "video", with the counts of both
     * tabs in tabTotalCountDTO), 3 a topic's
     * (topicId), 4 those with a product (spuId, their count in tabTotalCountDTO), 5 a shop's (merchantId, its posts are published under its shopId;
     * only videos when secondSubTabSelect is "video", with the counts in tabTotalCountDTO), 8 a label's (labelId); newest first, querySize a
     * page from queryPointer (the index to go on from, given back with each page); 7 those whose
     * title or text holds the keyword (only videos when secondSubTabSelect is "video"), the most
     * liked first when firstSubTabSelect is "hottest". Lists other than a customer's leave out the posts the user
     * hid and those of the authors he blocked.
     */
    private Reply contentList(Call c) {
        int type = c.integer("queryType", 1);
        String custId = c.str("custId");
        String merchantId = c.str("merchantId");
        String topicId = c.str("topicId");
        String spuId = c.str("spuId");
        String labelId = c.str("labelId");
        String keyword = c.str("keyword") == null ? null : c.str("keyword").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> posts = c.store.filter("posts", p -> {
            switch (type) {
                case 2: return custId != null && ("praise".equals(c.str("firstSubTabSelect")) ? likes(p).contains(custId) : custId.equals(p.getString("customerId")))
                        && (!"video".equals(c.str("secondSubTabSelect")) || type(p) == 2);
                case 3: return topicId != null && topicId.equals(p.getString("topicId"));
                case 4: return spuId != null && hasProduct(c, p, spuId);
                case 5: return merchantId != null && merchantId.equals(p.getString("customerId"))
                        && (!"video".equals(c.str("secondSubTabSelect")) || type(p) == 2);
                case 8: return labelId != null && p.getJSONArray("labels") != null && p.getJSONArray("labels").contains(labelId);
                case 7: return keyword != null && (p.getString("title") + " " + p.getString("text")).toLowerCase(Locale.ROOT).contains(keyword)
                        && (!"video".equals(c.str("secondSubTabSelect")) || type(p) == 2);
                default: return true;
            }
        });
        // a user's page lists all his posts, his pinned ones first; the other lists leave out what the user hid
        posts = newestFirst(type == 2 ? posts : posts.stream().filter(p -> shown(c, p)).collect(java.util.stream.Collectors.toList()));
        if (type == 2 && !"praise".equals(c.str("firstSubTabSelect"))) {
            posts.sort((a, b) -> Boolean.compare("y".equals(b.getString("top")), "y".equals(a.getString("top"))));
        }
        if (type == 7 && keyword != null && !keyword.isEmpty() && c.str("queryPointer") == null) {
            c.store.list("searchLog").add(new JSONObject(true).fluentPut("keyword", keyword).fluentPut("customerId", c.customerId()).fluentPut("datCreate", now()));
        }
        if (type == 7 && "hottest".equals(c.str("firstSubTabSelect"))) {
            posts.sort((a, b) -> likes(b).size() - likes(a).size());
        }
        JSONObject out = page(c, posts, c.str("queryPointer"), c.integer("querySize", 10));
        String owner = type == 2 ? custId : type == 5 ? merchantId : null;
        if (owner != null) {
            // on his page the posts he pinned (CMS033) are marked
            for (Object o : out.getJSONArray("contentDetailList")) {
                JSONObject row = (JSONObject) o;
                row.put("bolTopContent", !"praise".equals(c.str("firstSubTabSelect"))
                        && "y".equals(c.store.find("posts", "contentId", row.getString("contentId")).getString("top")) ? "y" : "n");
            }
            // the counts of the user page's tabs: his posts and the posts he liked, all and videos
            List<JSONObject> own = postsOf(c, owner);
            List<JSONObject> liked = c.store.filter("posts", p -> likes(p).contains(owner));
            JSONObject counts = new JSONObject(true);
            counts.put("dynamicAllNum", own.size());
            counts.put("dynamicVideoNum", own.stream().filter(p -> type(p) == 2).count());
            counts.put("praiseAllNum", liked.size());
            counts.put("praiseVideoNum", liked.stream().filter(p -> type(p) == 2).count());
            out.put("tabTotalCountDTO", counts);
        }
        if (type == 4) {
            // a product's page titles its posts block with their count
            out.put("tabTotalCountDTO", new JSONObject(true).fluentPut("dynamicAllNum", posts.size()));
        }
        return Reply.ok().data(out);
    }

    /**
     * CMS013 TopicBean: the topics, by page, the hot ones ("hot" "y") when hotTopicFlag is "y", the others when
     * "n", those whose title holds keyword; each with its post count, reward flag and newest posts (contentData,
     * up to 8); candidateVoteSwitch "y" while topics are nominated for a vote.
     */
    private Reply topicList(Call c) {
        String hot = c.str("hotTopicFlag");
        String word = c.str("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : c.store.filter("topics", t -> (hot == null || hot.equals(t.getString("hot") == null ? "n" : t.getString("hot")))
                && c.text(t, "title").toLowerCase(Locale.ROOT).contains(word))) {
            JSONObject o = topic(c, t);
            o.put("rewardTopicFlag", "y".equals(t.getString("reward")) ? "y" : "n");
            JSONArray posts = new JSONArray();
            for (JSONObject p : newestFirst(c.store.filter("posts", p -> t.getString("topicId").equals(p.getString("topicId"))))) {
                if (posts.size() < 8) {
                    posts.add(new JSONObject(true).fluentPut("contentId", p.getString("contentId")).fluentPut("contentType", type(p))
                            .fluentPut("coverUrl", cover(p)).fluentPut("coverSize", size(cover(p))));
                }
            }
            o.put("contentData", posts);
            rows.add(o);
        }
        Reply r = Reply.ok();
        JSONObject out = new JSONObject(true);
        out.put("candidateVoteSwitch", c.store.list("candidateTopics").isEmpty() ? "n" : "y");
        out.put("dataList", r.paged(rows, c, 20));
        return r.data(out);
    }

    /**
     * CMS015 TopicDetailBean of topicId: its title, cover, post count, followStatus of the user, its prize plan (planId,
     * planStatus as MMS750's); 102404 when unknown.
     */
    private Reply topicDetail(Call c) {
        JSONObject t = c.store.find("topics", "topicId", c.str("topicId"));
        if (t == null) {
            return Reply.error("102404", "No such topic");
        }
        String me = c.customerId();
        JSONObject out = topic(c, t);
        out.put("topicDesc", c.text(t, "desc"));
        out.put("browseNum", 0);
        out.put("rewardTopicFlag", "y".equals(t.getString("reward")) ? "y" : "n");
        JSONObject plan = c.store.find("prizePlans", "topicId", t.getString("topicId"));
        out.put("planId", plan == null ? null : plan.getString("planId"));
        out.put("planStatus", plan == null ? null : drawn(plan) ? "2" : "1");
        out.put("followStatus", me != null && !c.store.filter("topicFollows", f -> me.equals(f.getString("customerId"))
                && t.getString("topicId").equals(f.getString("followCustId"))).isEmpty() ? "y" : "n");
        return Reply.ok().data(out);
    }

    /**
     * TopicVotingBean of a topic: a candidate ("candidateTopics", nominated by customerId) or an official
     * one; followNum its votes (the follows of it), followStatus "y" when the caller voted for it.
     */
    private JSONObject voting(Call c, JSONObject t) {
        String id = t.getString("topicId");
        String me = c.customerId();
        List<JSONObject> votes = c.store.filter("topicFollows", f -> id.equals(f.getString("followCustId")));
        JSONObject by = c.store.user(t.getString("customerId"));
        JSONObject o = new JSONObject(true);
        o.put("topicId", id);
        o.put("topicTitle", c.text(t, "title"));
        o.put("topicDesc", c.text(t, "desc"));
        o.put("followNum", votes.size());
        o.put("followStatus", votes.stream().anyMatch(f -> f.getString("customerId").equals(me)) ? "y" : "n");
        o.put("nickName", by == null ? null : by.getString("customerNickname"));
        o.put("headerUrl", by == null ? null : by.getString("headerURL"));
        return o;
    }

    /** CMS023 TopicVotingBean list, by page: the candidate topics, most votes first. */
    private Reply candidates(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : c.store.filter("candidateTopics", t -> true)) {
            rows.add(voting(c, t));
        }
        rows.sort((a, b) -> b.getIntValue("followNum") - a.getIntValue("followNum"));
        Reply r = Reply.ok();
        return r.dataList(r.paged(rows, c, 10));
    }

    /** CMS024 FuzzyTopicListBean: the candidate and the official topics whose title holds topicTitle. */
    private Reply topicSearch(Call c) {
        String word = c.str("topicTitle", "").toLowerCase(Locale.ROOT);
        JSONObject out = new JSONObject(true);
        int found = 0;
        for (String[] kind : new String[][] {{"candidateTopics", "candidateDataDTOList"}, {"topics", "officialDataDTOList"}}) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : c.store.filter(kind[0], t -> c.text(t, "title").toLowerCase(Locale.ROOT).contains(word))) {
                rows.add(voting(c, t));
            }
            found += rows.size();
            // all on the first page
            out.put(kind[1], c.pageNum() == 1 ? rows : new ArrayList<>());
        }
        return Reply.ok().data(out).page(c.pageNum(), 10, found);
    }

    /**
     * CMS025 TopicVotingBean: the user nominates a topic (topicTitle, topicDesc) to be voted for; refused when the
     * title is empty or a topic or nominated topic has it already.
     */
    private Reply nominateTopic(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String title = c.str("topicTitle", "").trim();
        if (title.isEmpty()) {
            return Reply.error("102001", "Please enter a topic");
        }
        for (String kind : new String[] {"topics", "candidateTopics"}) {
            if (!c.store.filter(kind, t -> title.equalsIgnoreCase(t.getString("title"))).isEmpty()) {
                return Reply.error("102005", "The topic exists already");
            }
        }
        JSONObject t = new JSONObject(true);
        t.put("topicId", c.store.nextId("CT"));
        t.put("title", title);
        t.put("desc", c.str("topicDesc"));
        t.put("customerId", me);
        t.put("datCreate", now());
        c.store.list("candidateTopics").add(t);
        return Reply.ok().data(voting(c, t));
    }

    /** CMS167 RecommendTabBean list: the label tabs with the number of posts under each. */
    private List<JSONObject> labels(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : c.store.filter("labels", l -> true)) {
            String id = l.getString("labelId");
            JSONObject o = new JSONObject(true);
            o.put("labelId", id);
            o.put("labelNameEn", l.getString("nameEn"));
            o.put("labelNameTh", l.getString("nameTh"));
            o.put("labelAdvertPicUrl", l.getString("picUrl"));
            o.put("contentNum", String.valueOf(c.store.filter("posts", p -> p.getJSONArray("labels") != null && p.getJSONArray("labels").contains(id)).size()));
            out.add(o);
        }
        return out;
    }

    /**
     * CMS120 ExcellentAuthorBean list: publishers the user does not follow yet (not himself) and has not closed
     * (CMS123), most posts first.
     */
    private List<JSONObject> excellentAuthors(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : authorsToFollow(c)) {
            if (!c.store.filter("authorsSeen", f -> f.getString("customerId").equals(c.customerId()) && f.getString("seenId").equals(a.getString("customerId"))).isEmpty()) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("custId", a.getString("customerId"));
            o.put("nickName", a.getString("customerNickname"));
            o.put("header", a.getString("headerURL"));
            o.put("acctType", "anchor".equals(a.getString("labelKey")) ? 1 : 0);
            JSONArray covers = new JSONArray();
            for (JSONObject p : newestFirst(postsOf(c, a.getString("customerId")))) {
                covers.add(cover(p));
            }
            o.put("coverUrls", covers);
            o.put("reason", a.getString("signature"));
            out.add(o);
        }
        return out;
    }

    /** CMS170 CommunityFollowRecommendBean list: the same publishers with up to three of their posts. */
    private List<JSONObject> recommendAuthors(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : authorsToFollow(c)) {
            JSONObject o = new JSONObject(true);
            o.put("followCustId", a.getString("customerId"));
            o.put("followCustName", a.getString("customerNickname"));
            o.put("followCustHeader", a.getString("headerURL"));
            o.put("followCustNameSign", a.getString("signature"));
            o.put("followCustType", 0);
            JSONArray posts = new JSONArray();
            for (JSONObject p : newestFirst(postsOf(c, a.getString("customerId")))) {
                if (posts.size() == 3) {
                    break;
                }
                JSONObject d = new JSONObject(true);
                d.put("contentId", p.getString("contentId"));
                d.put("contentTitle", p.getString("title"));
                d.put("contentDetail", p.getString("text"));
                d.put("contentType", type(p));
                d.put("picCoverUrl", cover(p));
                d.put("videoCoverUrl", type(p) == 2 ? cover(p) : null);
                posts.add(d);
            }
            o.put("contentDataList", posts);
            out.add(o);
        }
        return out;
    }

    /**
     * CMS041 CommunityFollowListBean: posts of the customers the user follows, newest first, by page
     * (page.count their number); bolHasFollowCust "y" when he follows anyone. A visitor follows
     * nobody.
     */
    private Reply followFeed(Call c) {
        String me = c.customerId();
        List<String> followed = new ArrayList<>();
        if (me != null) {
            for (JSONObject f : c.store.filter("follows", f -> me.equals(f.getString("customerId")))) {
                followed.add(f.getString("followCustId"));
            }
        }
        List<JSONObject> posts = newestFirst(c.store.filter("posts", p -> followed.contains(p.getString("customerId")) && shown(c, p)));
        Reply r = Reply.ok();
        List<JSONObject> pageOf = r.paged(posts, c, 10);
        JSONArray list = new JSONArray();
        for (JSONObject p : pageOf) {
            list.add(listItem(c, p));
        }
        JSONObject out = new JSONObject(true);
        out.put("contentDataList", list);
        out.put("bolHasFollowCust", followed.isEmpty() ? "n" : "y");
        return r.data(out);
    }

    // -------------------- a post --------------------

    /**
     * CMS030 CommunityPublishBean: the user's new post from the request (contentTitle, contentDetail,
     * the uploaded images' keys of imageInfoList (kept as their OSS addresses, with their labels) and their imageSize, or videoUrl and videoCoverUrl,
     * topicId, the linked products' itemSkuId of itemList); a requestId already posted gives the same post again.
     * CMS124, the same with the contentId of one of his posts: that post edited.
     */
    private Reply publish(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        boolean edit = "CMS124".equals(c.serviceCode);
        JSONObject p = edit ? c.store.find("posts", "contentId", c.str("contentId")) : c.store.find("posts", "requestId", c.str("requestId"));
        if (edit && (p == null || !me.equals(p.getString("customerId")))) {
            return Reply.error("102404", "The content does not exist");
        }
        if (p == null) {
            p = new JSONObject(true);
            p.put("contentId", c.store.nextId("POST"));
            p.put("requestId", c.str("requestId"));
            p.put("customerId", me);
            p.put("likes", new JSONArray());
            p.put("datCreate", now());
            c.store.list("posts").add(p);
            edit = true;
        }
        if (edit) {
            p.put("contentType", c.integer("contentType", 1));
            p.put("topicId", c.str("topicId"));
            p.put("title", c.str("contentTitle"));
            p.put("text", c.str("contentDetail"));
            JSONArray images = new JSONArray();
            JSONArray labelled = new JSONArray();
            JSONArray infos = c.body.getJSONArray("imageInfoList");
            for (int i = 0; infos != null && i < infos.size(); i++) {
                JSONObject info = infos.getJSONObject(i);
                images.add(uploaded(c, info.getString("imageUrl")));
                JSONArray labels = info.getJSONArray("labelInfoList");
                labelled.add(new JSONObject(true).fluentPut("imageUrl", images.getString(i)).fluentPut("labelInfoList", labels == null ? new JSONArray() : labels));
            }
            p.put("images", images);
            p.put("imageInfos", labelled);
            JSONArray items = new JSONArray();
            JSONArray lines = c.body.getJSONArray("itemList");
            for (int i = 0; lines != null && i < lines.size(); i++) {
                items.add(lines.getJSONObject(i).getString("itemSkuId"));
            }
            p.put("itemIds", items);
            p.put("imageSize", c.str("imageSize"));
            p.put("video", uploaded(c, c.str("videoUrl")));
            p.put("cover", uploaded(c, c.str("videoCoverUrl")));
        }
        JSONObject out = new JSONObject(true);
        out.put("contentId", p.getString("contentId"));
        out.put("tcoinAward", "0");
        out.put("gradeLevel", String.valueOf(Math.min(5, postsOf(c, me).size())));
        return Reply.ok().data(out);
    }

    /** The address of an object key uploaded to the public bucket, as its host (this server, the app's ossPublicUrl) serves it. */
    static String uploaded(Call c, String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : c.store.base() + key;
    }

    /** CMS047 CommunityDetailBean of contentId; 102404 when there is no such post. */
    private Reply detail(Call c) {
        JSONObject p = c.store.find("posts", "contentId", c.str("contentId"));
        if (p == null) {
            return Reply.error("102404", "The content does not exist");
        }
        return Reply.ok().data(detailOf(c, p));
    }

    /** CMS032 CommunityMoreListBean: the ids of the publisher's posts older than currentContentId. */
    private Reply nearPosts(Call c) {
        JSONObject cur = c.store.find("posts", "contentId", c.str("currentContentId"));
        JSONArray ids = new JSONArray();
        if (cur != null) {
            String at = cur.getString("datCreate");
            int size = c.integer("querySize", 10);
            for (JSONObject p : newestFirst(postsOf(c, cur.getString("customerId")))) {
                if (p.getString("datCreate").compareTo(at) < 0 && ids.size() < size) {
                    ids.add(p.getString("contentId"));
                }
            }
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("afterContentIdList", ids));
    }

    /**
     * CMS130 ContentDetailDataBean at the top level: the posts recommended under the post xrefContentId, querySize from
     * queryPointer: the other video posts under a video, the other posts the user's feed shows under a picture post.
     */
    private Reply postsUnder(Call c) {
        String current = c.str("xrefContentId");
        JSONObject xref = c.store.find("posts", "contentId", current);
        boolean video = xref == null || type(xref) == 2;
        List<JSONObject> videos = newestFirst(c.store.filter("posts", p -> (video ? type(p) == 2 : shown(c, p)) && !p.getString("contentId").equals(current)));
        int from = parseInt(c.str("queryPointer"), 0);
        int size = c.integer("querySize", 5);
        JSONArray list = new JSONArray();
        for (int i = from; i < videos.size() && i < from + size; i++) {
            list.add(detailOf(c, videos.get(i)));
        }
        JSONObject out = new JSONObject(true);
        out.put("contentDetailData", list);
        out.put("queryPointer", String.valueOf(Math.min(videos.size(), from + size)));
        return Reply.ok().topAll(out);
    }

    // -------------------- comments --------------------

    /** CMS051 CommentListItemBean: the post's top comments (no replyTo), newest first, by page, each with its first reply. */
    private Reply comments(Call c) {
        String contentId = c.str("contentId");
        List<JSONObject> top = newestFirst(c.store.filter("comments", m -> contentId != null && contentId.equals(m.getString("contentId")) && m.getString("replyTo") == null));
        Reply r = Reply.ok();
        JSONArray list = new JSONArray();
        for (JSONObject m : r.paged(top, c, 10)) {
            JSONObject o = comment(c, m);
            // data: its first reply, shown under it (CMS053 gives them all)
            c.store.filter("comments", x -> m.getString("commentId").equals(x.getString("replyTo"))).stream()
                    .min((a, b) -> a.getString("datCreate").compareTo(b.getString("datCreate")))
                    .ifPresent(first -> o.put("data", new JSONArray().fluentAdd(comment(c, first))));
            list.add(o);
        }
        JSONObject out = new JSONObject(true);
        out.put("commentList", list);
        out.put("hotCommentList", new JSONArray());
        out.put("firstCommentNum", top.size());
        out.put("totalCommentNum", c.store.filter("comments", m -> contentId != null && contentId.equals(m.getString("contentId"))).size());
        return r.data(out);
    }

    /** CMS053 CommentItemBean list: the replies to commentId, oldest first, by page. */
    private Reply replies(Call c) {
        String id = c.str("commentId");
        List<JSONObject> replies = c.store.filter("comments", m -> id != null && id.equals(m.getString("replyTo")));
        replies.sort((a, b) -> a.getString("datCreate").compareTo(b.getString("datCreate")));
        Reply r = Reply.ok();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : r.paged(replies, c, 10)) {
            list.add(comment(c, m));
        }
        return r.dataList(list);
    }

    /**
     * CMS050 CommentItemRewardBean at the top level: the comment made (data, with the addresses of its uploaded
     * photos, imageUrlList) and the coins it gave (integralReward, the CMS_POST_COMMENT rule once a day). Needs a
     * session, a post and a text or a photo.
     */
    private Reply addComment(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject post = c.store.find("posts", "contentId", c.str("contentId"));
        if (post == null) {
            return Reply.error("102404", "The content does not exist");
        }
        // the uploaded photos' keys, kept as their addresses on the public bucket's host (as a post's)
        JSONArray images = new JSONArray();
        for (String key : c.strings("imageUrlList")) {
            images.add(uploaded(c, key));
        }
        String text = c.str("commentDetail", "");
        if (text.trim().isEmpty() && images.isEmpty()) {
            return Reply.error("102001", "Please enter a comment");
        }
        JSONObject m = new JSONObject(true);
        m.put("commentId", c.store.nextId("CMT"));
        m.put("contentId", post.getString("contentId"));
        m.put("customerId", me);
        m.put("text", text.trim());
        // type 2 answers a comment: commentId is the one answered, or the comment under which preReplyId,
        // the reply answered, is.
        if (c.integer("type", 1) == 2 && c.str("commentId") != null) {
            m.put("replyTo", c.str("commentId"));
            m.put("answers", c.str("preReplyId", c.str("commentId")));
        }
        m.put("images", images);
        m.put("datCreate", now());
        boolean firstToday = c.store.filter("comments", o -> me.equals(o.getString("customerId")) && o.getString("datCreate").startsWith(today())).isEmpty();
        c.store.list("comments").add(m);
        JSONObject out = new JSONObject(true);
        out.put("data", comment(c, m));
        out.put("integralReward", firstToday ? ruleValue(c, "CMS_POST_COMMENT") : 0);
        return Reply.ok().topAll(out);
    }

    // -------------------- likes and follows --------------------

    /**
     * CMS070: actionType "y" does, "n" undoes; optionType "content" likes the post byId, "comment"
     * the comment, "fans" follows the customer byId, "store" the shop, "topic" the topic. A like of
     * a post gives the CMS_LIKE coins once a day (integralReward of CommentItemRewardBean).
     */
    private Reply behavior(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String byId = c.str("byId");
        boolean on = "y".equals(c.str("actionType"));
        String option = c.str("optionType", "content");
        int reward = 0;
        switch (option) {
            case "content": {
                JSONObject p = c.store.find("posts", "contentId", byId);
                if (p == null) {
                    return Reply.error("102404", "The content does not exist");
                }
                JSONArray likes = p.getJSONArray("likes");
                if (likes == null) {
                    likes = new JSONArray();
                    p.put("likes", likes);
                }
                boolean firstToday = !likedToday(c, me);
                if (on && !likes.contains(me)) {
                    likes.add(me);
                    c.store.list("likeLog").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("contentId", byId).fluentPut("datCreate", now()));
                    reward = firstToday ? ruleValue(c, "CMS_LIKE") : 0;
                } else if (!on) {
                    likes.remove(me);
                }
                break;
            }
            case "comment": {
                JSONObject m = c.store.find("comments", "commentId", byId);
                if (m == null) {
                    return Reply.error("102404", "The comment does not exist");
                }
                JSONArray likes = m.getJSONArray("likes");
                if (likes == null) {
                    likes = new JSONArray();
                    m.put("likes", likes);
                }
                if (on && !likes.contains(me)) {
                    likes.add(me);
                } else if (!on) {
                    likes.remove(me);
                }
                break;
            }
            case "fans":
            case "store":
            case "topic": {
                if (byId == null || (option.equals("fans") && byId.equals(me))) {
                    return Reply.error("102002", "Nobody to follow");
                }
                String list = option.equals("topic") ? "topicFollows" : "follows";
                List<JSONObject> had = c.store.filter(list, f -> me.equals(f.getString("customerId")) && byId.equals(f.getString("followCustId")));
                if (on && had.isEmpty()) {
                    c.store.list(list).add(new JSONObject(true).fluentPut("customerId", me).fluentPut("followCustId", byId).fluentPut("datCreate", now()));
                } else if (!on) {
                    c.store.list(list).removeAll(had);
                }
                break;
            }
            default:
                return Reply.error("102003", "Unknown option " + option);
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("integralReward", reward));
    }

    /**
     * CMS072 CommunityUserBean of the customer csid (the user himself without it) or of the shop csid (acctType
     * "2", "4" the platform's own store: its official account; secondAuthType 2 when it has live rooms): his name,
     * picture, signature, how many he follows and follow him, how many topics he follows, the likes his posts have,
     * subscribeFlag "y" when the user follows him; 102404 when there is no such customer or shop.
     */
    private Reply userInfo(Call c) {
        String id = c.str("csid", c.customerId());
        JSONObject u = c.store.user(id);
        JSONObject by = publisher(c, id);
        if (u == null && by.getIntValue("type") == 0) {
            return Reply.error("102404", "No such customer");
        }
        int liked = 0;
        for (JSONObject p : postsOf(c, id)) {
            liked += likes(p).size();
        }
        JSONObject out = new JSONObject(true);
        out.put("csId", id);
        out.put("name", by.getString("name"));
        out.put("header", by.getString("header"));
        out.put("sign", u == null ? null : u.getString("signature"));
        // a shop's page (its posts are published under its shopId), the official account's page for the platform's own store
        JSONObject shop = u == null ? new Catalog(c.store).shop(id) : null;
        out.put("acctType", shop == null ? null : "y".equals(shop.getString("self")) ? "4" : "2");
        out.put("secondAuthType", shop != null && !c.store.filter("liveRooms", r -> id.equals(r.getString("shopId"))).isEmpty() ? 2 : null);
        out.put("followNum", String.valueOf(c.store.filter("follows", f -> id.equals(f.getString("customerId"))).size()));
        out.put("beFollowNum", String.valueOf(c.store.filter("follows", f -> id.equals(f.getString("followCustId"))).size()));
        out.put("topicTotalNum", String.valueOf(c.store.filter("topicFollows", f -> id.equals(f.getString("customerId"))).size()));
        out.put("beLikeNum", String.valueOf(liked));
        out.put("contentNum", String.valueOf(postsOf(c, id).size()));
        out.put("subscribeFlag", c.customerId() != null && follows(c, c.customerId(), id) ? "y" : "n");
        out.put("gradeLevel", String.valueOf(Math.min(5, postsOf(c, id).size())));
        out.put("bolPulledBlack", blocks(c, c.customerId()).stream().anyMatch(b -> id.equals(b.getString("xrefId"))) ? "y" : "n");
        return Reply.ok().data(out);
    }

    /** A user as a row of the fans and follow lists: isFollow "y" when the caller follows him. */
    private static JSONObject person(Call c, String id) {
        JSONObject u = c.store.user(id);
        JSONObject o = new JSONObject(true);
        o.put("custId", id);
        o.put("name", u == null ? null : u.getString("customerNickname"));
        o.put("header", u == null ? null : u.getString("headerURL"));
        o.put("isFollow", c.customerId() != null && follows(c, c.customerId(), id) ? "y" : "n");
        return o;
    }

    /** CMS074 CommunityUserFansBean list ("custList"), by page: who follows custId, newest first. */
    private Reply fans(Call c) {
        String id = c.str("custId", c.str("merchantId"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : c.store.filter("follows", f -> f.getString("followCustId").equals(id))) {
            rows.add(0, person(c, f.getString("customerId")));
        }
        Reply r = Reply.ok();
        return r.top("custList", r.paged(rows, c, 12));
    }

    /** CMS073 CommunityUserFollowBean, by page: whom custId follows (selectType 1, custList) or his topics (2, topicList). */
    private Reply following(Call c) {
        String id = c.str("custId");
        boolean topics = c.integer("selectType", 1) == 2;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : c.store.filter(topics ? "topicFollows" : "follows", f -> f.getString("customerId").equals(id))) {
            String to = f.getString("followCustId");
            if (!topics) {
                rows.add(0, person(c, to));
                continue;
            }
            JSONObject t = c.store.find("topics", "topicId", to);
            if (t != null) {
                JSONObject o = topic(c, t);
                o.put("topicName", o.remove("topicTitle"));
                o.put("topicUrl", o.remove("coverUrl"));
                o.put("isFollow", c.customerId() != null && !c.store.filter("topicFollows", g -> c.customerId().equals(g.getString("customerId")) && to.equals(g.getString("followCustId"))).isEmpty() ? "y" : "n");
                rows.add(0, o);
            }
        }
        Reply r = Reply.ok();
        return r.data(new JSONObject(true).fluentPut(topics ? "topicList" : "custList", r.paged(rows, c, 12)));
    }

    /** CMS071: the caller's own name, picture, sex and signature ("sign", empty clears it) as sent; fields left out stay. */
    private Reply editInfo(Call c) {
        JSONObject u = c.user();
        if (u == null) {
            return Reply.error("900001", "Please log in");
        }
        for (String[] f : new String[][] {{"name", "customerNickname"}, {"header", "headerURL"}, {"sex", "sex"}, {"sign", "signature"}}) {
            if (c.body.containsKey(f[0])) {
                u.put(f[1], c.body.getString(f[0]));
            }
        }
        return Reply.ok();
    }

    /**
     * CMS300: a report (reportType the reason, xrefId what it is about, reportClassify its kind,
     * remark) kept in "reports"; reportType 6 of a customer or shop blocks him (the blacklist).
     */
    private Reply report(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        if (c.str("xrefId") == null) {
            return Reply.error("100001", "xrefId is required");
        }
        JSONObject r = new JSONObject(true);
        r.put("customerId", me);
        r.put("reportType", c.integer("reportType", 0));
        r.put("xrefId", c.str("xrefId"));
        r.put("reportClassify", c.str("reportClassify"));
        r.put("remark", c.str("remark"));
        r.put("datCreate", now());
        c.store.list("reports").add(r);
        return Reply.ok();
    }

    /** The blocks (reports of type 6 of a customer or shop) [me] made. */
    private static List<JSONObject> blocks(Call c, String me) {
        return c.store.filter("reports", r -> r.getString("customerId").equals(me) && r.getIntValue("reportType") == 6
                && ("customer".equals(r.getString("reportClassify")) || "shop".equals(r.getString("reportClassify"))));
    }

    /** CMS316 CommunityBlacklistBean list, by page: the users the caller blocked. */
    private Reply blacklist(Call c) {
        if (c.customerId() == null) {
            return Reply.error("900001", "Please log in");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : blocks(c, c.customerId())) {
            JSONObject u = c.store.user(b.getString("xrefId"));
            JSONObject o = new JSONObject(true);
            o.put("custId", b.getString("xrefId"));
            o.put("custName", u == null ? null : u.getString("customerNickname"));
            o.put("custHeadPic", u == null ? null : u.getString("headerURL"));
            o.put("reportClassify", b.getString("reportClassify"));
            rows.add(o);
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(rows, c, 12));
    }

    /** CMS317: the caller's block of custId (of that reportClassify) is taken back. */
    private Reply unblock(Call c) {
        if (c.customerId() == null) {
            return Reply.error("900001", "Please log in");
        }
        for (JSONObject b : blocks(c, c.customerId())) {
            if (b.getString("xrefId").equals(c.str("custId")) && b.getString("reportClassify").equals(c.str("reportClassify"))) {
                c.store.list("reports").remove(b);
            }
        }
        return Reply.ok();
    }

    /** The kinds of notices of the interaction centre (noticeType): likes, comments, rewards, new fans, live rooms. */
    private static final int[] NOTICE_TYPES = {1, 2, 4, 8, 16};

    /** CMS112 InteractionInfoListBean list of the user's notices of noticeType, newest first, by page. */
    private Reply notices(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(newestFirst(noticeRows(c, me, c.integer("noticeType", 2))), c, 10));
    }

    /**
     * The notices of one type for [me] (InteractionInfoListBean): 2 the comments others made on his posts
     * ("mast_comment") or on his comments ("reply_comment"), 1 the likes others gave his posts, 4 the coins
     * others rewarded his posts with ("contentRewards"), 8 who followed him, 16 the live rooms of those he follows.
     */
    private List<JSONObject> noticeRows(Call c, String me, int type) {
        List<JSONObject> rows = new ArrayList<>();
        if (type == 8) {
            for (JSONObject f : c.store.filter("follows", f -> me.equals(f.getString("followCustId")))) {
                rows.add(notice(c, f.getString("customerId"), f.getString("datCreate")));
            }
            return rows;
        }
        if (type == 16) {
            for (JSONObject room : c.store.filter("liveRooms", l -> follows(c, me, l.getString("anchorId")))) {
                JSONObject o = notice(c, room.getString("anchorId"), room.getString("startTime"));
                o.put("businessId", room.getString("sceneId"));
                o.put("targetId", room.getString("roomId"));
                o.put("targetType", "live");
                o.put("targetContent", c.text(room, "title"));
                o.put("targetTitle", c.text(room, "title"));
                o.put("targetImgUrl", room.getString("cover"));
                rows.add(o);
            }
            return rows;
        }
        String from = type == 1 ? "likeLog" : type == 4 ? "contentRewards" : "comments";
        for (JSONObject m : c.store.list(from).toJavaList(JSONObject.class)) {
            JSONObject p = c.store.find("posts", "contentId", m.getString("contentId"));
            JSONObject to = type == 2 ? c.store.find("comments", "commentId", m.getString("replyTo")) : null;
            boolean mine = to != null ? me.equals(to.getString("customerId")) : p != null && me.equals(p.getString("customerId"));
            if (p == null || !mine || me.equals(m.getString("customerId"))) {
                continue;
            }
            JSONObject o = notice(c, m.getString("customerId"), m.getString("datCreate"));
            boolean onPost = type != 2;
            o.put("businessId", p.getString("contentId"));
            o.put("commentId", m.getString("commentId"));
            o.put("targetId", onPost ? p.getString("contentId") : m.getString("commentId"));
            o.put("targetType", onPost ? "content" : to != null ? "reply_comment" : "mast_comment");
            o.put("targetContent", type == 4 ? m.getString("rewardNum") + " T-coins: " + p.getString("title") : onPost ? p.getString("title") : m.getString("text"));
            o.put("targetTitle", p.getString("title"));
            o.put("targetImgUrl", cover(p));
            o.put("targetVidioUrl", p.getString("video"));
            o.put("preTargetContent", to == null ? null : to.getString("text"));
            rows.add(o);
        }
        return rows;
    }

    /** An InteractionInfoListBean of [who] at [at]. */
    private static JSONObject notice(Call c, String who, String at) {
        JSONObject a = c.store.user(who);
        JSONObject o = new JSONObject(true);
        o.put("initiatorCustId", who);
        o.put("initiatorName", a == null ? null : a.getString("customerNickname"));
        o.put("initiatorPicUrl", a == null ? null : a.getString("headerURL"));
        o.put("datCreate", at == null ? "" : at);
        return o;
    }

    /** When [me] last read his notices of [type] (CMS116), "" before. */
    private static String noticeRead(JSONObject me, int type) {
        JSONObject read = me.getJSONObject("noticeRead");
        return read == null || read.getString(String.valueOf(type)) == null ? "" : read.getString(String.valueOf(type));
    }

    /**
     * CMS111 InteractionMsgBean: one row a notice type (its name and icon from "noticeTypes"), with the newest
     * notice (who, what) and the number come since the user read that type.
     */
    private Reply noticeCenter(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONArray list = new JSONArray();
        String last = null;
        for (int type : NOTICE_TYPES) {
            List<JSONObject> rows = newestFirst(noticeRows(c, me.getString("customerId"), type));
            JSONObject kind = c.store.find("noticeTypes", "noticeType", type);
            JSONObject o = new JSONObject(true);
            o.put("noticeType", type);
            o.put("noticeName", c.text(kind, "name"));
            o.put("noticeIcon", kind == null ? null : kind.getString("icon"));
            o.put("custId", me.getString("customerId"));
            o.put("custType", 0);
            o.put("unReadCount", rows.stream().filter(n -> n.getString("datCreate").compareTo(noticeRead(me, type)) > 0).count());
            if (!rows.isEmpty()) {
                o.put("initiatorName", rows.get(0).getString("initiatorName"));
                o.put("lastContent", rows.get(0).getString("targetContent"));
                last = last == null || rows.get(0).getString("datCreate").compareTo(last) > 0 ? rows.get(0).getString("datCreate") : last;
            }
            list.add(o);
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("lastNoticeMsg", last).fluentPut("dataList", list));
    }

    /** CMS066: isValid "y" while the post businessId (type 1) or the comment businessId (type 4) is kept, else "n". */
    private Reply stillThere(Call c) {
        boolean comment = c.integer("type", 1) == 4;
        JSONObject o = c.store.find(comment ? "comments" : "posts", comment ? "commentId" : "contentId", c.str("businessId"));
        return Reply.ok().top("isValid", o == null ? "n" : "y");
    }

    /** CMS116: the user's notices of noticeType are read now. */
    private Reply readNotices(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject read = me.getJSONObject("noticeRead");
        if (read == null) {
            read = new JSONObject(true);
            me.put("noticeRead", read);
        }
        read.put(c.str("noticeType", "2"), now());
        return Reply.ok();
    }

    /** CMS430 CommunityUserMsgBean: isBlackUser of the user's record ("n" unless set), his grade. */
    private Reply standing(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject out = new JSONObject(true);
        out.put("isBlackUser", "y".equals(me.getString("communityBlack")) ? "y" : "n");
        out.put("codAuthType", "anchor".equals(me.getString("labelKey")) ? "8" : "0");
        out.put("gradeLevel", String.valueOf(Math.min(5, 1 + postsOf(c, me.getString("customerId")).size())));
        return Reply.ok().data(out);
    }

    /** CMS110: the user's notices of every type come since he read that type. */
    private int unread(Call c) {
        JSONObject me = c.user();
        int n = 0;
        for (int type : me == null ? new int[0] : NOTICE_TYPES) {
            n += (int) noticeRows(c, me.getString("customerId"), type).stream().filter(o -> o.getString("datCreate").compareTo(noticeRead(me, type)) > 0).count();
        }
        return n;
    }

    /**
     * CMS169 CommunitySearchHotBean list: the words searched in the community most often (the keywords of CMS031
     * searches, "searchLog", with the seeded "hotKeywords" counted once each), the most searched first; bolhot "y"
     * for the top three.
     */
    private Reply hotKeywords(Call c) {
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JSONObject k : c.store.filter("hotKeywords", k -> true)) {
            counts.merge(c.text(k, "keyword"), 1, Integer::sum);
        }
        for (JSONObject k : c.store.filter("searchLog", k -> true)) {
            counts.merge(k.getString("keyword"), 1, Integer::sum);
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort((a, b) -> counts.get(b) - counts.get(a));
        List<JSONObject> out = new ArrayList<>();
        for (String w : words) {
            out.add(new JSONObject(true).fluentPut("keyword", w).fluentPut("bolhot", out.size() < 3 ? "y" : "n"));
        }
        return Reply.ok().dataList(out);
    }

    /**
     * CMS127 CommunityPublishRewardBean at the top level: what a post of the channel (and sceneType) must hold
     * for its award ("publishAwards": picNum, txtNum, videoTime, celebrateScore, waterAward), and commonTcoin, the
     * coins of CMS_POST_CONTENT while the user has not posted today (awardType "1" once he has).
     */
    private Reply publishAward(Call c) {
        String me = c.customerId();
        JSONObject award = null;
        for (JSONObject a : c.store.filter("publishAwards", a -> a.getIntValue("channel") == c.integer("channel", 1))) {
            if (java.util.Objects.equals(a.getString("sceneType"), c.str("sceneType"))) {
                award = a;
            }
        }
        boolean postedToday = me != null && postsOf(c, me).stream().anyMatch(p -> p.getString("datCreate").startsWith(today()));
        JSONObject out = new JSONObject(true);
        out.put("awardType", postedToday ? "1" : "0");
        out.put("commonTcoin", postedToday ? "0" : String.valueOf(ruleValue(c, "CMS_POST_CONTENT")));
        for (String f : new String[] {"picNum", "txtNum", "videoTime", "celebrateScore", "waterAward"}) {
            out.put(f, award == null || award.getString(f) == null ? "0" : award.getString(f));
        }
        return Reply.ok().topAll(out);
    }

    /** The account type of a user: 1 an anchor, 0 anyone else. */
    private static int acctType(JSONObject u) {
        return u != null && "anchor".equals(u.getString("labelKey")) ? 1 : 0;
    }

    /** What a user has done that counts for his creator grade: posts, likes given, comments, likes his posts got. */
    private static int[] creatorCounts(Call c, String id) {
        int beLiked = 0;
        for (JSONObject p : postsOf(c, id)) {
            beLiked += likes(p).size();
        }
        int liked = c.store.filter("posts", p -> likes(p).contains(id)).size();
        return new int[] {postsOf(c, id).size(), liked, c.store.owned("comments", id).size(), beLiked};
    }

    /** The grade [id] reached: the highest of "creatorLevels" whose tasks (and those below) he has done, 1 at least. */
    private static int creatorGrade(Call c, String id) {
        int[] n = creatorCounts(c, id);
        int grade = 1;
        for (JSONObject l : c.store.filter("creatorLevels", l -> true)) {
            if (n[0] < l.getIntValue("pushContentMax") || n[1] < l.getIntValue("likeContentMax")
                    || n[2] < l.getIntValue("commentContentMax") || n[3] < l.getIntValue("beLikeContentMax")) {
                break;
            }
            grade = Math.max(grade, l.getIntValue("gradeLevel"));
        }
        return grade;
    }

    /**
     * CMS096 CreatorLevelBean of the user: each grade of "creatorLevels" with its tasks (the most to do and what he
     * has done), its welfare, custLevelStatus "1" for the grades he reached; custCurrentLevel the highest.
     */
    private Reply creatorLevels(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String id = me.getString("customerId");
        int[] n = creatorCounts(c, id);
        int grade = creatorGrade(c, id);
        JSONArray levels = new JSONArray();
        for (JSONObject l : c.store.filter("creatorLevels", l -> true)) {
            JSONObject o = new JSONObject(true);
            o.put("custId", id);
            o.put("gradeLevel", l.getString("gradeLevel"));
            o.put("custLevelStatus", l.getIntValue("gradeLevel") <= grade ? "1" : "0");
            String[] tasks = {"pushContent", "likeContent", "commentContent", "beLikeContent"};
            for (int i = 0; i < tasks.length; i++) {
                o.put(tasks[i] + "Max", l.getString(tasks[i] + "Max"));
                o.put(tasks[i] + "Num", String.valueOf(n[i]));
            }
            o.put("headerurl", me.getString("headerURL"));
            o.put("gradeUpWelfareDesc", l.getJSONArray("welfare"));
            levels.add(o);
        }
        JSONObject out = new JSONObject(true);
        out.put("custId", id);
        out.put("headerurl", me.getString("headerURL"));
        out.put("custCurrentLevel", String.valueOf(grade));
        out.put("dataList", levels);
        return Reply.ok().data(out);
    }

    /**
     * CMS600 CreatorRankingBean: the publishers ranked, rankType 1 by the likes their posts got, 2 by their posts;
     * each with his grade, up to three newest posts, subscribeFlag "y" when the user follows him, haveSelf for the user.
     */
    private Reply creatorRanking(Call c) {
        int by = c.integer("rankType", 1) == 2 ? 0 : 3;
        String me = c.customerId();
        List<JSONObject> users = c.store.filter("users", u -> !postsOf(c, u.getString("customerId")).isEmpty());
        users.sort((a, b) -> creatorCounts(c, b.getString("customerId"))[by] - creatorCounts(c, a.getString("customerId"))[by]);
        JSONArray rows = new JSONArray();
        for (JSONObject u : users) {
            String id = u.getString("customerId");
            JSONObject o = new JSONObject(true);
            o.put("custId", id);
            o.put("custNickName", u.getString("customerNickname"));
            o.put("header", u.getString("headerURL"));
            o.put("acctType", String.valueOf(acctType(u)));
            o.put("authType", "0");
            o.put("gradeLevel", String.valueOf(creatorGrade(c, id)));
            o.put("sort", rows.size() + 1);
            o.put("subscribeFlag", me != null && follows(c, me, id) ? "y" : "n");
            o.put("haveSelf", id.equals(me));
            JSONArray posts = new JSONArray();
            for (JSONObject p : newestFirst(postsOf(c, id))) {
                if (posts.size() < 3) {
                    posts.add(new JSONObject(true).fluentPut("contentId", p.getString("contentId")).fluentPut("contentTitle", p.getString("title"))
                            .fluentPut("contentType", type(p)).fluentPut("picCoverUrl", cover(p)).fluentPut("publisherId", id)
                            .fluentPut("publisherType", "0").fluentPut("videoCoverUrl", type(p) == 2 ? cover(p) : null));
                }
            }
            o.put("contentList", posts);
            rows.add(o);
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("lastUpdateTime", now()).fluentPut("dataList", rows));
    }

    /**
     * SP584 CommunityProductListBean list, by page: the products a post can link, type 1 those in the user's cart,
     * 2 his favourites, 3 those he ordered; each once.
     */
    private Reply productsToLink(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        int type = c.integer("type", 1);
        List<String> ids = new ArrayList<>();
        if (type == 3) {
            for (JSONObject o : c.store.owned("orders", me)) {
                for (Object line : o.getJSONArray("orderItems") == null ? new JSONArray() : o.getJSONArray("orderItems")) {
                    ids.add(((JSONObject) line).getString("itemId"));
                }
            }
        } else {
            for (JSONObject l : c.store.owned(type == 2 ? "favoriteItems" : "cartItems", me)) {
                ids.add(l.getString("itemId"));
            }
        }
        Catalog catalog = new Catalog(c.store);
        List<JSONObject> rows = new ArrayList<>();
        for (String id : new java.util.LinkedHashSet<>(ids)) {
            JSONObject product = catalog.productOf(id);
            if (product == null) {
                continue;
            }
            JSONObject sku = catalog.sku(id);
            JSONObject o = new JSONObject(true);
            o.put("itemId", id);
            o.put("spuId", product.getString("spuId"));
            o.put("title", c.text(product, "title"));
            o.put("itemName", c.text(product, "title"));
            o.put("mobileImgUrl", product.getString("image"));
            o.put("price", sku.getString("price"));
            o.put("marketPrice", sku.getString("marketPrice"));
            rows.add(o);
        }
        Reply r = Reply.ok();
        return r.dataList(r.paged(rows, c, 20));
    }

    /** MMS520: the community banners of the scene (operationType mainConfig / liveConfig) from "communityBanners". */
    private Reply banners(Call c) {
        JSONObject all = c.store.obj("communityBanners");
        JSONObject scene = all == null ? null : all.getJSONObject(c.str("operationType", "mainConfig"));
        return Reply.ok().data(scene == null ? new JSONObject(true).fluentPut("bannerTop", new JSONArray()) : scene);
    }

    /** MMS140 CoinsTaskBean at the top level: the coins of integralTaskType from "integralRules". */
    private Reply integralRule(Call c) {
        String task = c.str("integralTaskType");
        JSONObject rule = c.store.find("integralRules", "integralTaskType", task);
        if (rule == null) {
            return Reply.error("102404", "No rule for " + task);
        }
        JSONObject out = new JSONObject(true);
        out.put("integralTaskType", task);
        out.put("integralTaskName", c.text(rule, "name"));
        out.put("integralValue", rule.getString("integralValue"));
        out.put("isCheckIn", "n");
        return Reply.ok().topAll(out);
    }

    // -------------------- a post's jobs: edit, pin and delete, vote, reward, hide; labels; prizes; a shop's best sellers --------------------

    /**
     * CMS033: the user's own post contentId pinned first on his page (topFlag "y", taken off with "n") or deleted
     * (contentStatus "16": the post and its comments leave the store); 102404 for a post not his.
     */
    private Reply modifyOwnPost(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject p = c.store.find("posts", "contentId", c.str("contentId"));
        if (p == null || !me.equals(p.getString("customerId"))) {
            return Reply.error("102404", "The content does not exist");
        }
        if ("16".equals(c.str("contentStatus"))) {
            c.store.list("comments").removeAll(commentsOf(c, p));
            c.store.list("posts").remove(p);
        } else if (c.str("topFlag") != null) {
            p.put("top", "y".equals(c.str("topFlag")) ? "y" : "n");
        }
        return Reply.ok();
    }

    /** The ballots of the vote v ("ballots": votingId, customerId, optionIds). */
    private static List<JSONObject> ballots(Call c, JSONObject v) {
        return c.store.filter("ballots", b -> v.getString("votingId").equals(b.getString("votingId")));
    }

    /**
     * CommunityVoteBean of post p's vote ("votings", by contentId), or null: its options with the ballots that chose
     * each (selectCount, selectRate of all ballots, bolSelect "y" for the user's), participateTotal, bolVoted "y" once
     * the user has voted, its dates and the server's time.
     */
    private static JSONObject postVote(Call c, JSONObject p) {
        JSONObject v = c.store.find("votings", "contentId", p.getString("contentId"));
        if (v == null) {
            return null;
        }
        List<JSONObject> all = ballots(c, v);
        JSONObject mine = all.stream().filter(b -> b.getString("customerId").equals(c.customerId())).findFirst().orElse(null);
        JSONArray options = new JSONArray();
        for (Object x : v.getJSONArray("options")) {
            JSONObject opt = (JSONObject) x;
            String id = opt.getString("optionId");
            long n = all.stream().filter(b -> b.getJSONArray("optionIds").contains(id)).count();
            options.add(new JSONObject(true).fluentPut("optionId", id).fluentPut("optionName", c.text(opt, "name")).fluentPut("selectCount", n)
                    .fluentPut("selectRate", all.isEmpty() ? 0 : (float) n / all.size())
                    .fluentPut("bolSelect", mine != null && mine.getJSONArray("optionIds").contains(id) ? "y" : "n"));
        }
        JSONObject o = new JSONObject(true);
        o.put("votingId", v.getString("votingId"));
        o.put("votingTitle", c.text(v, "title"));
        o.put("optionType", v.getIntValue("optionType"));
        o.put("selectMax", v.getIntValue("selectMax"));
        o.put("votedStartDate", v.getString("startDate"));
        o.put("votedEndDate", v.getString("endDate"));
        o.put("systemNowTime", now());
        o.put("participateTotal", all.size());
        o.put("bolVoted", mine != null ? "y" : "n");
        o.put("votingOptions", options);
        return o;
    }

    /**
     * CMS045: the user's ballot in the vote votingId: optionIds, one for a single choice (optionType 1), up to
     * selectMax otherwise, kept in "ballots". 700151 when he has voted already; refused outside the vote's dates,
     * without an option, with too many or one not of the vote.
     */
    private Reply vote(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject v = c.store.find("votings", "votingId", c.str("votingId"));
        if (v == null) {
            return Reply.error("102404", "No such vote");
        }
        if (now().compareTo(v.getString("startDate")) < 0 || now().compareTo(v.getString("endDate")) >= 0) {
            return Reply.error("700152", "The vote is closed");
        }
        if (ballots(c, v).stream().anyMatch(b -> me.equals(b.getString("customerId")))) {
            return Reply.error("700151", "You have voted already");
        }
        List<String> ids = new ArrayList<>(new java.util.LinkedHashSet<>(c.strings("optionIds")));
        int max = v.getIntValue("optionType") == 1 ? 1 : v.getIntValue("selectMax");
        boolean known = ids.stream().allMatch(id -> v.getJSONArray("options").stream().anyMatch(o -> id.equals(((JSONObject) o).getString("optionId"))));
        if (ids.isEmpty() || ids.size() > max || !known) {
            return Reply.error("700153", "Please choose 1 to " + max + " of the options");
        }
        c.store.list("ballots").add(new JSONObject(true).fluentPut("votingId", v.getString("votingId")).fluentPut("customerId", me)
                .fluentPut("optionIds", new JSONArray(new ArrayList<>(ids))).fluentPut("datCreate", now()));
        return Reply.ok();
    }

    /**
     * CMS048: the user rewards the post contentId with rewardNum of his T-coins: they leave his integralBalance for
     * the publisher's, each move in "integralSerials", the reward in "contentRewards" (the author's notices of rewards).
     * Refused for his own post or a shop's, an amount not above 0 or above his balance.
     */
    private Reply reward(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject p = c.store.find("posts", "contentId", c.str("contentId"));
        JSONObject author = p == null ? null : c.store.user(p.getString("customerId"));
        if (author == null || author.getString("customerId").equals(me.getString("customerId"))) {
            return Reply.error("102404", "This content cannot be rewarded");
        }
        int coins = c.integer("rewardNum", 0);
        long balance = parseInt(me.getString("integralBalance"), 0);
        if (coins <= 0 || coins > balance) {
            return Reply.error("700161", "Not enough T-coins");
        }
        me.put("integralBalance", String.valueOf(balance - coins));
        author.put("integralBalance", String.valueOf(parseInt(author.getString("integralBalance"), 0) + coins));
        for (JSONObject u : new JSONObject[] {me, author}) {
            boolean out = u == me;
            c.store.list("integralSerials").add(new JSONObject(true).fluentPut("customerId", u.getString("customerId"))
                    .fluentPut("serialNo", c.store.nextId("IS")).fluentPut("integralNme", out ? "Post reward given" : "Post reward received")
                    .fluentPut("integralType", out ? "2" : "1").fluentPut("variations", out ? -coins : coins)
                    .fluentPut("createTime", now()).fluentPut("channel", "app"));
        }
        c.store.list("contentRewards").add(new JSONObject(true).fluentPut("customerId", me.getString("customerId"))
                .fluentPut("contentId", p.getString("contentId")).fluentPut("rewardNum", String.valueOf(coins)).fluentPut("datCreate", now()));
        return Reply.ok();
    }

    /**
     * CMS075 (topicId at the top level): the topic the user names while publishing (topicTitle), kept in "topics" as
     * his; a topic of that title already there gives its id; an empty title is refused.
     */
    private Reply createTopic(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String title = c.str("topicTitle", "").replace("#", "").trim();
        if (title.isEmpty()) {
            return Reply.error("102001", "Please enter a topic");
        }
        JSONObject t = c.store.filter("topics", x -> title.equalsIgnoreCase(x.getString("title"))).stream().findFirst().orElse(null);
        if (t == null) {
            t = new JSONObject(true).fluentPut("topicId", c.store.nextId("TP")).fluentPut("title", title).fluentPut("hot", "n").fluentPut("status", 2)
                    .fluentPut("customerId", me).fluentPut("datCreate", now());
            c.store.list("topics").add(t);
        }
        return Reply.ok().top("topicId", t.getString("topicId"));
    }

    /**
     * SP174: the user's review commentId ("itemComments") was shared as a post: bolSynchronous "y" (it leaves the
     * reviews to share, SP169) and the CMS_SYNC_TO_COMMUNITY coins are his, once.
     */
    private Reply reviewShared(Call c) {
        JSONObject me = c.user();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject r = c.store.find("itemComments", "commentId", c.str("commentId"));
        if (r == null || !me.getString("customerId").equals(r.getString("customerId"))) {
            return Reply.error("102404", "No such review");
        }
        if (!"y".equals(r.getString("bolSynchronous"))) {
            r.put("bolSynchronous", "y");
            int coins = ruleValue(c, "CMS_SYNC_TO_COMMUNITY");
            me.put("integralBalance", String.valueOf(parseInt(me.getString("integralBalance"), 0) + coins));
            c.store.list("integralSerials").add(new JSONObject(true).fluentPut("customerId", me.getString("customerId"))
                    .fluentPut("serialNo", c.store.nextId("IS")).fluentPut("integralNme", "Review shared to the community")
                    .fluentPut("integralType", "1").fluentPut("variations", coins).fluentPut("createTime", now()).fluentPut("channel", "app"));
        }
        return Reply.ok();
    }

    /** CMS123: the user closed the recommended author custIdOrMerchantId ("authorsSeen"): CMS120 no longer offers him. */
    private Reply authorSeen(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String id = c.str("custIdOrMerchantId");
        if (id == null) {
            return Reply.error("100001", "custIdOrMerchantId is required");
        }
        if (c.store.filter("authorsSeen", f -> me.equals(f.getString("customerId")) && id.equals(f.getString("seenId"))).isEmpty()) {
            c.store.list("authorsSeen").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("seenId", id).fluentPut("datCreate", now()));
        }
        return Reply.ok();
    }

    /**
     * CMS315: the user's word on the post xrefId: behaviorType 1 he does not want to see it ("hiddenPosts"), 2 he
     * blocks its author (a block as CMS300's, reportType 6 of the customer or shop: his blacklist). The feeds leave
     * out both (shown()).
     */
    private Reply hidePost(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        JSONObject p = c.store.find("posts", "contentId", c.str("xrefId"));
        if (p == null) {
            return Reply.error("102404", "The content does not exist");
        }
        String author = p.getString("customerId");
        if (c.integer("behaviorType", 1) == 2) {
            if (author.equals(me)) {
                return Reply.error("102002", "You cannot block yourself");
            }
            if (blocks(c, me).stream().noneMatch(b -> author.equals(b.getString("xrefId")))) {
                c.store.list("reports").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("reportType", 6).fluentPut("xrefId", author)
                        .fluentPut("reportClassify", publisher(c, author).getIntValue("type") == 1 ? "shop" : "customer").fluentPut("datCreate", now()));
            }
        } else {
            c.store.list("hiddenPosts").add(new JSONObject(true).fluentPut("customerId", me).fluentPut("contentId", p.getString("contentId")).fluentPut("datCreate", now()));
        }
        return Reply.ok();
    }

    /**
     * CMS500 TagListBean: the labels a photo can take whose name holds the word name: text labels ("imageLabels",
     * txtList, the one of that very name first), brands (brandList) and products (itemList). type 1 the products, 2
     * the brands, 3 the text labels, by page; without type, the text labels, the first ten brands and three products,
     * with the numbers of brands and products found (brandCount, itemCount).
     */
    private Reply imageLabels(Call c) {
        String name = c.str("name", "").trim();
        String word = name.toLowerCase(Locale.ROOT);
        Catalog cat = new Catalog(c.store);
        List<JSONObject> txt = new ArrayList<>();
        for (JSONObject l : c.store.filter("imageLabels", l -> l.getString("labelName").toLowerCase(Locale.ROOT).contains(word))) {
            txt.add(new JSONObject(true).fluentPut("txtId", l.getString("labelId")).fluentPut("txtName", l.getString("labelName")));
        }
        txt.sort((a, b) -> Boolean.compare(b.getString("txtName").equalsIgnoreCase(name), a.getString("txtName").equalsIgnoreCase(name)));
        List<JSONObject> brands = new ArrayList<>();
        for (JSONObject b : c.store.filter("brands", b -> (b.getString("nameEn") + " " + b.getString("nameLocal")).toLowerCase(Locale.ROOT).contains(word))) {
            brands.add(new JSONObject(true).fluentPut("brandId", b.getString("brandNo")).fluentPut("brandIcon", b.getString("mobileImageNo"))
                    .fluentPut("brandName", "th".equals(c.lang()) ? b.getString("nameLocal") : b.getString("nameEn")));
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : c.store.filter("products", p -> c.text(p, "title").toLowerCase(Locale.ROOT).contains(word))) {
            items.add(new JSONObject(true).fluentPut("itemId", cat.firstSku(p).getString("itemId")).fluentPut("itemName", c.text(p, "title"))
                    .fluentPut("itemIcon", p.getString("image")));
        }
        Reply r = Reply.ok();
        JSONObject out = new JSONObject(true);
        out.put("brandCount", brands.size());
        out.put("itemCount", items.size());
        switch (c.integer("type", 0)) {
            case 1: out.put("itemList", r.paged(items, c, 10)); break;
            case 2: out.put("brandList", r.paged(brands, c, 10)); break;
            case 3: out.put("txtList", r.paged(txt, c, 10)); break;
            default:
                out.put("txtList", txt);
                out.put("brandList", brands.subList(0, Math.min(10, brands.size())));
                out.put("itemList", items.subList(0, Math.min(3, items.size())));
        }
        return r.data(out);
    }

    /** CMS501: a text label (labelName) the user makes for his photos, kept in "imageLabels" once. */
    private Reply addImageLabel(Call c) {
        String me = c.customerId();
        if (me == null) {
            return Reply.error("900001", "Please log in");
        }
        String name = c.str("labelName", "").trim();
        if (name.isEmpty()) {
            return Reply.error("102001", "Please enter a label");
        }
        if (c.store.filter("imageLabels", l -> name.equalsIgnoreCase(l.getString("labelName"))).isEmpty()) {
            c.store.list("imageLabels").add(new JSONObject(true).fluentPut("labelId", c.store.nextId("IL")).fluentPut("labelName", name)
                    .fluentPut("customerId", me).fluentPut("datCreate", now()));
        }
        return Reply.ok();
    }

    /** Whether a prize plan is drawn: its drawDate passed. */
    private static boolean drawn(JSONObject plan) {
        return now().compareTo(plan.getString("drawDate")) >= 0;
    }

    /**
     * MMS750 TopicPrizePlanBean of planId ("prizePlans", a topic's): its grades (gradeName, awardNum) with their
     * prizes (awardName, typAward 1 goods, 2 a voucher, 3 T-coins; amtAward, awardPicList, itemSpecs of a product's
     * SKU), planStatus "2" once drawn (drawDate passed) else "1"; once drawn each grade's winners (awardUsers) and
     * the prizes the user won (userAwardItems).
     */
    private Reply prizePlan(Call c) {
        JSONObject plan = c.store.find("prizePlans", "planId", c.str("planId"));
        if (plan == null) {
            return Reply.error("102404", "No such prize plan");
        }
        boolean drawn = drawn(plan);
        JSONArray grades = new JSONArray();
        JSONArray won = new JSONArray();
        for (Object g : plan.getJSONArray("grades")) {
            JSONObject grade = (JSONObject) g;
            JSONArray items = new JSONArray();
            for (Object x : grade.getJSONArray("items")) {
                JSONObject it = (JSONObject) x;
                JSONObject o = new JSONObject(true);
                o.put("awardId", it.getString("awardId"));
                o.put("awardName", c.text(it, "awardName"));
                o.put("typAward", it.getString("typAward"));
                o.put("amtAward", it.getString("amtAward"));
                o.put("awardValue", it.getString("awardValue"));
                o.put("awardPicList", it.getJSONArray("pictures").toJSONString());
                o.put("itemSpecs", it.getString("itemId") == null ? null : new JSONObject(true).fluentPut(it.getString("itemId"), c.text(it, "awardName")).toJSONString());
                items.add(o);
            }
            JSONArray users = new JSONArray();
            for (Object w : drawn ? grade.getJSONArray("winners") : new JSONArray()) {
                JSONObject u = c.store.user(String.valueOf(w));
                users.add(new JSONObject(true).fluentPut("awardUser", String.valueOf(w)).fluentPut("nickName", u == null ? null : u.getString("customerNickname"))
                        .fluentPut("headUrl", u == null ? null : u.getString("headerURL")));
                if (String.valueOf(w).equals(c.customerId())) {
                    for (Object x : items) {
                        won.add(new JSONObject(true).fluentPutAll((JSONObject) x).fluentPut("receivedStatus", "1"));
                    }
                }
            }
            grades.add(new JSONObject(true).fluentPut("gradeId", grade.getString("gradeId")).fluentPut("codSeq", grade.getString("codSeq"))
                    .fluentPut("gradeName", c.text(grade, "name")).fluentPut("awardNum", grade.getString("awardNum"))
                    .fluentPut("gradeItems", items).fluentPut("awardUsers", users));
        }
        return Reply.ok().data(new JSONObject(true).fluentPut("planStatus", drawn ? "2" : "1").fluentPut("planGrades", grades).fluentPut("userAwardItems", won));
    }

    /** SP425 CommunityShopHotSaleBean: the products of the shop shopId (as GoodsDataListBean), the most sold first, by page. */
    private Reply shopBestSellers(Call c) {
        String shopId = c.str("shopId");
        List<JSONObject> products = c.store.filter("products", p -> p.getString("shopId").equals(shopId));
        products.sort((a, b) -> parseInt(b.getString("sold"), 0) - parseInt(a.getString("sold"), 0));
        Catalog cat = new Catalog(c.store);
        Reply r = Reply.ok();
        JSONArray rows = new JSONArray();
        for (JSONObject p : r.paged(products, c, 20)) {
            rows.add(cat.goods(p, c));
        }
        return r.data(new JSONObject(true).fluentPut("itemList", rows));
    }

    // -------------------- shapes --------------------

    /** CommunityContentBean: a page of posts as ContentDetailListBean from the pointer, and the pointer to go on from (an empty page past the last). */
    private JSONObject page(Call c, List<JSONObject> posts, String pointer, int size) {
        int from = parseInt(pointer, 0);
        JSONArray list = new JSONArray();
        for (int i = from; i < posts.size() && i < from + size; i++) {
            list.add(listItem(c, posts.get(i)));
        }
        JSONObject out = new JSONObject(true);
        out.put("contentDetailList", list);
        out.put("queryPointer", String.valueOf(Math.min(posts.size(), from + size)));
        return out;
    }

    /** ContentDetailListBean of a post, as the user sees it. */
    private JSONObject listItem(Call c, JSONObject p) {
        JSONObject a = publisher(c, p.getString("customerId"));
        JSONObject o = new JSONObject(true);
        o.put("contentId", p.getString("contentId"));
        o.put("contentType", type(p));
        o.put("contentStatus", 1);
        o.put("contentTitle", p.getString("title"));
        o.put("contentDetail", p.getString("text"));
        o.put("picCoverUrl", cover(p));
        o.put("coverSize", size(cover(p)));
        o.put("imageUrlList", p.getJSONArray("images"));
        o.put("videoUrl", p.getString("video"));
        o.put("videoCoverUrl", type(p) == 2 ? cover(p) : null);
        o.put("likeNum", likes(p).size());
        o.put("likeStatus", likes(p).contains(c.customerId()) ? "y" : "n");
        o.put("publisherId", p.getString("customerId"));
        o.put("publisherName", a.getString("name"));
        o.put("publisherHeader", a.getString("header"));
        o.put("publisherType", a.getIntValue("type"));
        o.put("merchantId", a.getIntValue("type") == 1 ? p.getString("customerId") : null);
        o.put("bolYourSelfData", p.getString("customerId").equals(c.customerId()) ? "y" : "n");
        JSONObject t = c.store.find("topics", "topicId", p.getString("topicId"));
        o.put("topicId", p.getString("topicId"));
        o.put("topicTitle", t == null ? null : c.text(t, "title"));
        o.put("commentReplyNum", commentsOf(c, p).size());
        o.put("publishDate", p.getString("datCreate"));
        o.put("itemDataList", products(c, p));
        o.put("itemCount", products(c, p).size());
        return o;
    }

    /** CommunityDetailBean of a post. */
    private JSONObject detailOf(Call c, JSONObject p) {
        JSONObject a = publisher(c, p.getString("customerId"));
        String me = c.customerId();
        JSONObject o = new JSONObject(true);
        o.put("contentId", p.getString("contentId"));
        o.put("contentType", type(p));
        o.put("contentStatus", 1);
        o.put("contentTitle", p.getString("title"));
        o.put("contentDetail", p.getString("text"));
        o.put("publisherId", p.getString("customerId"));
        o.put("publisherName", a.getString("name"));
        o.put("publisherHeadUrl", a.getString("header"));
        o.put("publisherType", a.getIntValue("type"));
        o.put("merchantId", a.getIntValue("type") == 1 ? p.getString("customerId") : null);
        o.put("isPublisher", p.getString("customerId").equals(me) ? "y" : "n");
        o.put("flgPersonTop", "y".equals(p.getString("top")) ? "y" : "n");
        o.put("likeNum", likes(p).size());
        o.put("flgLike", likes(p).contains(me) ? "y" : "n");
        o.put("flgFollow", me != null && follows(c, me, p.getString("customerId")) ? "y" : "n");
        o.put("commentNum", commentsOf(c, p).size());
        o.put("imgUrlList", p.getJSONArray("images"));
        o.put("imageInfoList", type(p) == 2 ? null : imageInfos(p));
        o.put("imageSize", sizes(p));
        o.put("picCoverUrl", cover(p));
        o.put("videoUrl", p.getString("video"));
        o.put("videoCoverUrl", type(p) == 2 ? cover(p) : null);
        JSONObject t = c.store.find("topics", "topicId", p.getString("topicId"));
        o.put("topicId", p.getString("topicId"));
        o.put("topicTitle", t == null ? null : c.text(t, "title"));
        o.put("topicStatus", t == null ? null : t.getInteger("status"));
        o.put("publishDate", p.getString("datCreate"));
        o.put("shopItemInfoList", products(c, p));
        o.put("itemCount", products(c, p).size());
        o.put("votingInfo", postVote(c, p));
        // the coins others rewarded it with: how many rewarded it, the sum, the newest two rewards' pictures, whether the user did
        List<JSONObject> rewards = c.store.filter("contentRewards", r -> p.getString("contentId").equals(r.getString("contentId")));
        rewards.sort((x, y) -> y.getString("datCreate").compareTo(x.getString("datCreate")));
        JSONArray heads = new JSONArray();
        for (JSONObject r : rewards.subList(0, Math.min(2, rewards.size()))) {
            JSONObject u = c.store.user(r.getString("customerId"));
            heads.add(u == null ? null : u.getString("headerURL"));
        }
        o.put("rewardNum", rewards.stream().map(r -> r.getString("customerId")).distinct().count());
        o.put("amtRewardTotal", rewards.stream().mapToInt(r -> r.getIntValue("rewardNum")).sum());
        o.put("flgReward", rewards.stream().anyMatch(r -> r.getString("customerId").equals(me)) ? "y" : "n");
        o.put("rewardHearUrlList", heads);
        return o;
    }

    /** CommentItemBean of a comment. */
    private JSONObject comment(Call c, JSONObject m) {
        JSONObject a = c.store.user(m.getString("customerId"));
        String id = m.getString("commentId");
        JSONObject o = new JSONObject(true);
        o.put("commentId", id);
        o.put("contentId", m.getString("contentId"));
        o.put("commentDetail", m.getString("text"));
        o.put("responderId", m.getString("customerId"));
        o.put("responderName", a == null ? null : a.getString("customerNickname"));
        o.put("responderHeaderUrl", a == null ? null : a.getString("headerURL"));
        o.put("imageUrls", m.getJSONArray("images"));
        JSONArray likes = m.getJSONArray("likes");
        o.put("likeNum", likes == null ? 0 : likes.size());
        o.put("flgLike", likes != null && likes.contains(c.customerId()) ? "y" : "n");
        o.put("replyNum", c.store.filter("comments", r -> id.equals(r.getString("replyTo"))).size());
        o.put("type", m.getString("replyTo") == null ? 1 : 2);
        // a reply's respondent: the author of the comment or reply it answers
        JSONObject to = m.getString("answers") == null ? null : c.store.find("comments", "commentId", m.getString("answers"));
        JSONObject b = to == null ? null : c.store.user(to.getString("customerId"));
        o.put("respondentId", to == null ? null : to.getString("customerId"));
        o.put("respondentName", b == null ? null : b.getString("customerNickname"));
        // the store keeps no hidden comment: each one it has shows
        o.put("visibleFlag", "y");
        o.put("createDate", m.getString("datCreate"));
        return o;
    }

    /** CommunityDetailProductBean of each product of the post. */
    private JSONArray products(Call c, JSONObject p) {
        JSONArray out = new JSONArray();
        JSONArray ids = p.getJSONArray("itemIds");
        if (ids == null) {
            return out;
        }
        Catalog catalog = new Catalog(c.store);
        for (Object id : ids) {
            JSONObject product = catalog.productOf(String.valueOf(id));
            if (product == null) {
                continue;
            }
            JSONObject sku = catalog.sku(String.valueOf(id));
            JSONObject o = new JSONObject(true);
            o.put("itemId", String.valueOf(id));
            o.put("itemTitle", c.text(product, "title"));
            o.put("mobileImgUrl", product.getString("image"));
            o.put("price", sku.getString("price"));
            o.put("marketPrice", sku.getString("marketPrice"));
            out.add(o);
        }
        return out;
    }

    private JSONObject topic(Call c, JSONObject t) {
        String id = t.getString("topicId");
        JSONObject o = new JSONObject(true);
        o.put("topicId", id);
        o.put("topicTitle", c.text(t, "title"));
        o.put("coverUrl", t.getString("cover"));
        o.put("contentNum", c.store.filter("posts", p -> id.equals(p.getString("topicId"))).size());
        return o;
    }

    // -------------------- helpers --------------------

    /** The publisher [id] of a post (name, header, type): a customer (0), or a shop (1) publishing under its shopId. */
    private static JSONObject publisher(Call c, String id) {
        JSONObject u = c.store.user(id);
        JSONObject shop = u == null ? new Catalog(c.store).shop(id) : null;
        JSONObject o = new JSONObject(true);
        o.put("name", u != null ? u.getString("customerNickname") : shop == null ? null : shop.getString("shopName"));
        o.put("header", u != null ? u.getString("headerURL") : shop == null ? null : shop.getString("shopLogo"));
        o.put("type", shop == null ? 0 : 1);
        return o;
    }

    /** Whether the user's feeds show post p: not hidden by him (CMS315) nor by an author he blocked. */
    private static boolean shown(Call c, JSONObject p) {
        String me = c.customerId();
        return me == null || c.store.filter("hiddenPosts", h -> me.equals(h.getString("customerId")) && p.getString("contentId").equals(h.getString("contentId"))).isEmpty()
                && blocks(c, me).stream().noneMatch(b -> p.getString("customerId").equals(b.getString("xrefId")));
    }

    private List<JSONObject> authorsToFollow(Call c) {
        String me = c.customerId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : c.store.filter("users", u -> true)) {
            String id = u.getString("customerId");
            if (id.equals(me) || postsOf(c, id).isEmpty() || (me != null && follows(c, me, id))) {
                continue;
            }
            out.add(u);
        }
        out.sort((a, b) -> postsOf(c, b.getString("customerId")).size() - postsOf(c, a.getString("customerId")).size());
        return out;
    }

    private static boolean follows(Call c, String who, String whom) {
        return !c.store.filter("follows", f -> who.equals(f.getString("customerId")) && whom.equals(f.getString("followCustId"))).isEmpty();
    }

    private static List<JSONObject> postsOf(Call c, String customerId) {
        return c.store.filter("posts", p -> customerId != null && customerId.equals(p.getString("customerId")));
    }

    private static List<JSONObject> commentsOf(Call c, JSONObject p) {
        String id = p.getString("contentId");
        return c.store.filter("comments", m -> id.equals(m.getString("contentId")));
    }

    private static boolean hasProduct(Call c, JSONObject p, String spuId) {
        JSONArray ids = p.getJSONArray("itemIds");
        if (ids == null) {
            return false;
        }
        Catalog catalog = new Catalog(c.store);
        for (Object id : ids) {
            JSONObject product = catalog.productOf(String.valueOf(id));
            if (product != null && spuId.equals(product.getString("spuId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean likedToday(Call c, String me) {
        return !c.store.filter("likeLog", l -> me.equals(l.getString("customerId")) && l.getString("datCreate").startsWith(today())).isEmpty();
    }

    private static int ruleValue(Call c, String task) {
        JSONObject rule = c.store.find("integralRules", "integralTaskType", task);
        return rule == null ? 0 : parseInt(rule.getString("integralValue"), 0);
    }

    private static JSONArray likes(JSONObject p) {
        JSONArray a = p.getJSONArray("likes");
        return a == null ? new JSONArray() : a;
    }

    private static int type(JSONObject p) {
        return p.getIntValue("contentType") == 2 ? 2 : 1;
    }

    private static String cover(JSONObject p) {
        if (p.getString("cover") != null) {
            return p.getString("cover");
        }
        JSONArray images = p.getJSONArray("images");
        return images == null || images.isEmpty() ? null : images.getString(0);
    }

    /** The photos of a post with their labels (ImageInfo: imageUrl, labelInfoList as published; none on the seeded posts). */
    private static JSONArray imageInfos(JSONObject p) {
        if (p.getJSONArray("imageInfos") != null) {
            return p.getJSONArray("imageInfos");
        }
        JSONArray out = new JSONArray();
        for (Object url : p.getJSONArray("images") == null ? new JSONArray() : p.getJSONArray("images")) {
            out.add(new JSONObject(true).fluentPut("imageUrl", url).fluentPut("labelInfoList", new JSONArray()));
        }
        return out;
    }

    /** imageSize as the app publishes it (CommunityRequest.publishContent): a JSON array text of each image's "w,h". */
    private static String sizes(JSONObject p) {
        if (p.getString("imageSize") != null) {
            return p.getString("imageSize");
        }
        JSONArray out = new JSONArray();
        JSONArray images = p.getJSONArray("images");
        if (images != null) {
            for (Object url : images) {
                out.add(size(String.valueOf(url)));
            }
        }
        return out.toJSONString();
    }

    /** "720,960" (as the app sends coverSize) from an image address ending in -WxH.png (the server's drawn images). */
    private static String size(String url) {
        if (url == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d+)x(\\d+)\\.png$").matcher(url);
        return m.find() ? m.group(1) + "," + m.group(2) : null;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> posts) {
        List<JSONObject> out = new ArrayList<>(posts);
        out.sort((a, b) -> b.getString("datCreate").compareTo(a.getString("datCreate")));
        return out;
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return TreeHandlers.now().format(TreeHandlers.TS);
    }

    private static String today() {
        return TreeHandlers.now().format(TreeHandlers.DAY);
    }
}
