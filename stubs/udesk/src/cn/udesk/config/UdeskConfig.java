// Stand-in for the Udesk SDK (cn.udesk.config.UdeskConfig): how the customer-service chat looks and
// behaves, built with its Builder.
package cn.udesk.config;

import cn.udesk.model.UdeskCommodityItem;

import java.util.HashMap;
import java.util.Map;

public class UdeskConfig {
    public interface ITxtMessageWebonCliclk {
        void txtMsgOnclick(String url);
    }

    public final Map<String, String> defaultUserInfo;
    public final String customerUrl;
    public final String agentId;
    public final String groupId;
    public final UdeskCommodityItem commodity;
    public final ITxtMessageWebonCliclk txtMessageClick;

    UdeskConfig(Builder b) {
        defaultUserInfo = b.defaultUserInfo;
        customerUrl = b.customerUrl;
        agentId = b.agentId;
        groupId = b.groupId;
        commodity = b.commodity;
        txtMessageClick = b.txtMessageClick;
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo = new HashMap<>();
        private String customerUrl;
        private String agentId;
        private String groupId;
        private UdeskCommodityItem commodity;
        private ITxtMessageWebonCliclk txtMessageClick;
        private final Map<String, Object> look = new HashMap<>();

        public Builder setAgentId(String agentId, boolean force) {
            this.agentId = agentId;
            return this;
        }

        public Builder setGroupId(String groupId, boolean force) {
            this.groupId = groupId;
            return this;
        }

        public Builder setUdeskTitlebarBgResId(int resId) { look.put("titlebarBg", resId); return this; }
        public Builder setUdeskTitlebarRightTextResId(int resId) { look.put("titlebarRightText", resId); return this; }
        public Builder setUdeskbackArrowIconResId(int resId) { look.put("backArrow", resId); return this; }
        public Builder setUdeskIMRightTextColorResId(int resId) { look.put("imRightText", resId); return this; }
        public Builder setUseVoice(boolean use) { look.put("voice", use); return this; }
        public Builder setUsefile(boolean use) { look.put("file", use); return this; }
        public Builder setUseMap(boolean use) { look.put("map", use); return this; }
        public Builder setUseMore(boolean use) { look.put("more", use); return this; }
        public Builder setUseSmallVideo(boolean use) { look.put("smallVideo", use); return this; }
        public Builder setUserForm(boolean use) { look.put("form", use); return this; }
        public Builder setUseEmotion(boolean use) { look.put("emotion", use); return this; }
        public Builder setUsephoto(boolean use) { look.put("photo", use); return this; }
        public Builder setUsecamera(boolean use) { look.put("camera", use); return this; }
        public Builder setScaleImg(boolean scale) { look.put("scaleImg", scale); return this; }
        public Builder setScaleMax(int max) { look.put("scaleMax", max); return this; }
        public Builder setOrientation(String orientation) { look.put("orientation", orientation); return this; }

        public Builder setTxtMessageClick(ITxtMessageWebonCliclk click) {
            txtMessageClick = click;
            return this;
        }

        public Builder setCommodity(UdeskCommodityItem item) {
            commodity = item;
            return this;
        }

        public Builder setDefaultUserInfo(Map<String, String> info) {
            defaultUserInfo = info;
            return this;
        }

        public Builder setCustomerUrl(String url) {
            customerUrl = url;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
