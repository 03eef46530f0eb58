/*
 * Holds level and score counters as ints plus one prize amount as a string. Because the counters
 * are primitives, a value that was never set reads as 0 rather than null, so callers cannot tell
 * zero from absent.
 */
package com.belvitro.obridex.bean;

public class GroundPushFriendsMsgBean {
    /**
     * No relation between currentLevel and nextLevel is enforced; nextLevel may be set to any int.
     */
    private int currentLevel;
    private int nextLevel;
    private int nextLevelNum;
    /**
     * Unlike the counters, this amount is a string and stays null until set.
     */
    private String nextPrizeAmt;
    private int nextSignScore;
    private int thisMonthScore;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public int getNextLevelNum() {
        return nextLevelNum;
    }

    public String getNextPrizeAmt() {
        return nextPrizeAmt;
    }

    public int getNextSignScore() {
        return nextSignScore;
    }

    public int getThisMonthScore() {
        return thisMonthScore;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setNextLevelNum(int nextLevelNum) {
        this.nextLevelNum = nextLevelNum;
    }

    public void setNextPrizeAmt(String nextPrizeAmt) {
        this.nextPrizeAmt = nextPrizeAmt;
    }

    public void setNextSignScore(int nextSignScore) {
        this.nextSignScore = nextSignScore;
    }

    public void setThisMonthScore(int thisMonthScore) {
        this.thisMonthScore = thisMonthScore;
    }
}
