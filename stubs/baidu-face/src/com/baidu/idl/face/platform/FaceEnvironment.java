// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceEnvironment): the sound played for
// each detection prompt.
package com.baidu.idl.face.platform;

import java.util.EnumMap;
import java.util.Map;

public final class FaceEnvironment {
    private static final Map<FaceStatusNewEnum, Integer> SOUNDS = new EnumMap<>(FaceStatusNewEnum.class);

    private FaceEnvironment() {
    }

    public static synchronized void setSoundId(FaceStatusNewEnum status, int soundId) {
        SOUNDS.put(status, soundId);
    }
}
