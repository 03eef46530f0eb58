package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvitro.account.ui.appeal.DeviceAppealFaceActivity;
import com.belvitro.common.ui.FaceBdLivingActivity;
import com.belvitro.common.ui.FaceLiveDetectActivity;
import com.belvitro.common.ui.FaceMotionActivity;

import java.util.Map;

/**
 * Registers every route of the "common" group with ARouter: the face checks the code opens by
 * face channel (4 motion, 8 live detect, 16 dynamic living) and the face guide of the device
 * appeal. Loaded the first time a path whose first segment is "common" is requested.
 */
public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/common/bd_living", RouteMeta.build(RouteType.ACTIVITY, FaceBdLivingActivity.class, "/common/bd_living", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/face_guide", RouteMeta.build(RouteType.ACTIVITY, DeviceAppealFaceActivity.class, "/common/face_guide", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/live_detect", RouteMeta.build(RouteType.ACTIVITY, FaceLiveDetectActivity.class, "/common/live_detect", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/motion_living", RouteMeta.build(RouteType.ACTIVITY, FaceMotionActivity.class, "/common/motion_living", "common", null, -1, Integer.MIN_VALUE));
  }
}
