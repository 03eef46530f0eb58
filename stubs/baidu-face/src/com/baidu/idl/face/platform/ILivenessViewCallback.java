// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ILivenessViewCallback): what the liveness
// strategy asks its screen to show.
package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.FaceExtInfo;

public interface ILivenessViewCallback {
    void setCurrentLiveType(LivenessTypeEnum liveType);

    void viewReset();

    void animStop();

    void setFaceInfo(FaceExtInfo faceInfo);
}
