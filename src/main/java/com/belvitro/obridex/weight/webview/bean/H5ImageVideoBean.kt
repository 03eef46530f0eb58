package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 给出自定义拍摄画面尺寸比例（max/max）1.图片尺寸应尽可能大2.视频录制的帧率与分辨率尽可能高 3.sdk内部对于拍摄画面的质量要做保护性 限制，若自定义的画面尺寸超过这个限制则用sdk的默认值
 */
class H5ImageVideoBean : H5BaseCallBackBean(), Serializable {
    //选取媒体的模式：
    //0.仅获取图片
    //1.仅获取视频
    //2.可获取图片与视频，若选择视频，则应指定视频的最大录制时长
    var cameraMode: Int = 0

    //这个只有在cameraMode=2时才有意义，其余情况忽略该字段
    var videoMaximumDuration: Int = 0
}
