/*
 * Holds a task's finish flag, status and condition code as three strings with getters and setters.
 * No value is parsed or checked, so isFinish is text rather than a boolean.
 */
package com.belvitro.obridex.bean;

public class TaskBrowseBean {

    private String isFinish;
    private String taskStatus;
    private String codCondition;

    public String getCodCondition() {
        return codCondition;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setCodCondition(String codCondition) {
        this.codCondition = codCondition;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
