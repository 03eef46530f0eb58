// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.LivenessTypeEnum): liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadLeft,
    HeadRight
}
