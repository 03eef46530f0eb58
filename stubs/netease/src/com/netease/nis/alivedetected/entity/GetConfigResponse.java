// Stand-in for the NetEase liveness detection SDK (com.netease.nis.alivedetected.entity.GetConfigResponse):
// the detection config's upload part (NOS bucket, object names and upload tokens of the images).
package com.netease.nis.alivedetected.entity;

public class GetConfigResponse {
    private NosConfig nosConfig;

    public NosConfig getNosConfig() {
        return nosConfig;
    }

    public void setNosConfig(NosConfig nosConfig) {
        this.nosConfig = nosConfig;
    }

    public static class NosConfig {
        private String bucketName;
        private NosObject avatarData;
        private NosObject[] checkImageDatas;

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public NosObject getAvatarData() {
            return avatarData;
        }

        public void setAvatarData(NosObject avatarData) {
            this.avatarData = avatarData;
        }

        public NosObject[] getCheckImageDatas() {
            return checkImageDatas;
        }

        public void setCheckImageDatas(NosObject[] checkImageDatas) {
            this.checkImageDatas = checkImageDatas;
        }
    }

    public static class NosObject {
        private String objectName;
        private String xNosToken;

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public String getXNosToken() {
            return xNosToken;
        }

        public void setXNosToken(String xNosToken) {
            this.xNosToken = xNosToken;
        }
    }
}
