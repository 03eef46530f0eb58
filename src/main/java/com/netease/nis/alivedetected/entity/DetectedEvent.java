package com.netease.nis.alivedetected.entity;

/**
 * Result holder for one detection run. Every flag starts false, so a run that never sets one reads
 * as not passed or not configured.
 */
public class DetectedEvent {
    private String actionCommands;
    public boolean isGetConfigSuccess = false;
    public boolean isNativeDetectedPassed = false;
    private boolean isCloudDetectedPassed = false;

    public String getActionCommands() {
        return actionCommands;
    }

    public boolean isCloudDetectedPassed() {
        return isCloudDetectedPassed;
    }

    public boolean isGetConfigSuccess() {
        return isGetConfigSuccess;
    }

    public boolean isNativeDetectedPassed() {
        return isNativeDetectedPassed;
    }

    public void setActionCommands(String actionCommands) {
        this.actionCommands = actionCommands;
    }

    public void setCloudDetectedPassed(boolean cloudDetectedPassed) {
        isCloudDetectedPassed = cloudDetectedPassed;
    }

    public void setGetConfigSuccess(boolean getConfigSuccess) {
        isGetConfigSuccess = getConfigSuccess;
    }

    /**
     * The setter name keeps the "Is" prefix while the other setters drop it.
     */
    public void setIsNativeDetectedPassed(boolean isNativeDetectedPassed) {
        this.isNativeDetectedPassed = isNativeDetectedPassed;
    }
}
