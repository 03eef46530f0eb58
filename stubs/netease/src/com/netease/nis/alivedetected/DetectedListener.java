// Stand-in for the NetEase liveness detection SDK (com.netease.nis.alivedetected.DetectedListener).
package com.netease.nis.alivedetected;

public interface DetectedListener {
    void onReady(boolean success);

    void onActionCommands(ActionType[] commands);

    void onStateTipChanged(ActionType state, String token);

    void onPassed(boolean success, String token);

    void onCheck();

    void onError(int type, String reason, String token);

    void onOverTime();
}
