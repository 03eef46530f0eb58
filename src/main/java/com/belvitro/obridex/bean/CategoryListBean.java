/*
 * Plain category record made of public String fields and a list of child node strings. It also has
 * a transient isSelect field that starts as "n" and is skipped by serialization that honors
 * transient.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CategoryListBean {
    public String categoryId;
    public String categoryName;
    public String categoryNameEn;
    public String classId;
    public String treeParent;
    public String iconSelected;
    public String iconSelectedM;
    public String codIcon;
    public String codIconM;
    public String treeIsleaf;
    public String treeSeq;
    public List<String> childNode;
    public transient String isSelect = "n";  //是否被选中的flag
}
