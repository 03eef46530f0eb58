/*
 * Collects tracking data for a jump: experiment, trace and scene ids, item, shop and category
 * details, ad and keyword fields, and a JSONArray of event entries. Each addDataToArray call
 * builds one JSON entry, optionally stamped with client and server time, and appends it to an
 * array created on first use. The twenty string fields travel through a Parcel in a fixed order.
 * The JSONArray is not written to the parcel, so a bean rebuilt from a parcel starts with a null
 * array.
 */
package com.belvitro.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitro.common.analysis.ServerTimeSync;

import app.util.JsonBuilder;

import org.json.JSONArray;

public class JumpExtraBean implements Parcelable {
    public JumpExtraBean() {
    }

    public static final Creator<JumpExtraBean> CREATOR = new Creator<JumpExtraBean>() {
        @Override
        public JumpExtraBean createFromParcel(Parcel in) {
            return new JumpExtraBean(in);
        }

        @Override
        public JumpExtraBean[] newArray(int size) {
            return new JumpExtraBean[size];
        }
    };

    /**
     * 实验id
     */
    private String expId;

    private String traceId;

    /**
     * TRACE_INFO
     */
    private String traceInfo;

    /**
     * SCENE_ID
     */
    private String sceneId;

    /**
     * goodsid
     */
    private String itemId;

    /**
     * spuId
     */
    private String spuId;

    /**
     * 商品价格
     */
    private String price;

    /**
     * 店铺id
     */
    private String shopId;

    /**
     * 分类id
     */
    private String cateId;

    private String adno;

    private String adpid;

    /**
     * Here type is a free-form string, separate from the int type fields of the other beans.
     */
    private String type;

    private String adq;

    private String adq2;

    private String bidp2;

    private String rdid;

    /**
     * 关键词
     */
    private String kw;

    /**
     * 关键词id
     */
    private String kwid;

    private String otherId;

    /**
     * Null until the first addDataToArray call, unless setJsonArray supplied one, so getJsonArray
     * can return null.
     */
    private JSONArray jsonArray;

    /**
     * 导航分类名称
     */
    private String navName;

    /**
     * 添加JsonArray数据，键为pn
     */
    public void addDataToArray(String value) {
        // Shortcut that stores the value under key pn with timestamps on. For example,
        // addDataToArray("3") appends an entry holding pn 3 plus ct and st.
        addDataToArray("pn", value);
    }

    /**
     * 添加JsonArray数据
     */
    public void addDataToArray(String key, String value) {
        // Passes openTime true, so every entry added through this overload carries ct and st.
        addDataToArray(key, value, true);
    }

    /**
     * 添加JsonArray数据，openTime为true时附加客户端时间ct与服务器时间st
     */
    public void addDataToArray(String key, String value, boolean openTime) {
        // A new builder per call means each call appends exactly one entry: the given key and,
        // when timed, ct and st.
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put(key, value);
        if (openTime) {
            // ct is the device clock in epoch milliseconds. st is the current time reported by the
            // shared ServerTimeSync instance, read right after ct.
            jsonBuilder.put("ct", System.currentTimeMillis());
            jsonBuilder.put("st", ServerTimeSync.Companion.getInstance().getCurrentTime());
        }

        // The array is created lazily, so beans that never log entries keep it null. Later calls
        // reuse it, and entries build up in call order.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Repeating a key across calls is allowed, because each call adds a separate array element
        // rather than overwriting one.
        jsonArray.put(jsonBuilder.build());
    }

    public String getAdno() {
        return adno;
    }

    public String getAdpid() {
        return adpid;
    }

    public String getAdq() {
        return adq;
    }

    public String getAdq2() {
        return adq2;
    }

    public String getBidp2() {
        return bidp2;
    }

    public String getCateId() {
        return cateId;
    }

    public String getExpId() {
        return expId;
    }

    public String getItemId() {
        return itemId;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public String getKw() {
        return kw;
    }

    public String getKwid() {
        return kwid;
    }

    public String getNavName() {
        return navName;
    }

    public String getOtherId() {
        return otherId;
    }

    public String getPrice() {
        return price;
    }

    public String getRdid() {
        return rdid;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public String getType() {
        return type;
    }

    public void setAdno(String adno) {
        this.adno = adno;
    }

    public void setAdpid(String adpid) {
        this.adpid = adpid;
    }

    public void setAdq(String adq) {
        this.adq = adq;
    }

    public void setAdq2(String adq2) {
        this.adq2 = adq2;
    }

    public void setBidp2(String bidp2) {
        this.bidp2 = bidp2;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Replaces the whole array, including entries added earlier. Passing null makes the next
     * addDataToArray start a new array.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public void setKwid(String kwid) {
        this.kwid = kwid;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field. jsonArray is not part
        // of it.
        dest.writeString(this.expId);
        dest.writeString(this.traceId);
        dest.writeString(this.traceInfo);
        dest.writeString(this.sceneId);
        dest.writeString(this.itemId);
        dest.writeString(this.spuId);
        dest.writeString(this.price);
        dest.writeString(this.shopId);
        dest.writeString(this.cateId);
        dest.writeString(this.adno);
        dest.writeString(this.adpid);
        dest.writeString(this.type);
        dest.writeString(this.adq);
        dest.writeString(this.adq2);
        dest.writeString(this.bidp2);
        dest.writeString(this.rdid);
        dest.writeString(this.kw);
        dest.writeString(this.kwid);
        dest.writeString(this.otherId);
        dest.writeString(this.navName);
    }

    /**
     * Reads the twenty strings in the order writeToParcel wrote them. jsonArray stays null on this
     * path.
     */
    protected JumpExtraBean(Parcel in) {
        this.expId = in.readString();
        this.traceId = in.readString();
        this.traceInfo = in.readString();
        this.sceneId = in.readString();
        this.itemId = in.readString();
        this.spuId = in.readString();
        this.price = in.readString();
        this.shopId = in.readString();
        this.cateId = in.readString();
        this.adno = in.readString();
        this.adpid = in.readString();
        this.type = in.readString();
        this.adq = in.readString();
        this.adq2 = in.readString();
        this.bidp2 = in.readString();
        this.rdid = in.readString();
        this.kw = in.readString();
        this.kwid = in.readString();
        this.otherId = in.readString();
        this.navName = in.readString();
    }
}
