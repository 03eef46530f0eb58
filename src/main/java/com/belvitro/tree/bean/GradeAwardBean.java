/*
 * Holds one grade reward: its name, id and water-drop value, all kept as strings.
 */
package com.belvitro.tree.bean;

public class GradeAwardBean {
    public String waterdrop;
    public String gradeName;
    public String gradeId;
}
