// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.manager.TimeManager): how long the action
// animation runs, added to an action's time limit.
package com.baidu.idl.face.platform.manager;

public final class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();
    private int activeAnimTime;

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public void setActiveAnimTime(int time) {
        activeAnimTime = time;
    }

}
