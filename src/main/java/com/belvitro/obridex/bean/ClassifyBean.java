/*
 * Models a three-level category tree. A top ClassifyBean holds a list of ChildNodeBeanX, and each
 * ChildNodeBeanX holds a list of ChildNodeBean. ChildNodeBean ends the tree because its childNode
 * is a single String, not a list. All three levels carry the same string fields: category id, name
 * and English name, class id, two icon values, a leaf flag, a parent value and a sequence value.
 * Their getters and setters only store and return values. Leaf state, parent link and order are
 * all text, so any ordering or true/false test is left to callers.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ClassifyBean {
    /**
     * Every field at this level is a String, including the tree flags, and each starts as null.
     */
    private String categoryId;
    private String categoryName;
    private String categoryNameEn;
    /**
     * Second level of the tree. It is null until set, so code walking the tree must handle a null
     * list as well as an empty one.
     */
    private List<ChildNodeBeanX> childNode;
    private String classId;
    private String codIconM;
    private String iconSelectedM;
    /**
     * treeIsleaf, treeParent and treeSeq are held as text. Sorting nodes by treeSeq as a string
     * would put "10" before "2", so any numeric order must come from parsing the value.
     */
    private String treeIsleaf;
    private String treeParent;
    private String treeSeq;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this bean.
     */
    public List<ChildNodeBeanX> getChildNode() {
        return childNode;
    }

    public String getClassId() {
        return classId;
    }

    public String getCodIconM() {
        return codIconM;
    }

    public String getIconSelectedM() {
        return iconSelectedM;
    }

    public String getTreeIsleaf() {
        return treeIsleaf;
    }

    public String getTreeParent() {
        return treeParent;
    }

    public String getTreeSeq() {
        return treeSeq;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNameEn(String categoryNameEn) {
        this.categoryNameEn = categoryNameEn;
    }

    public void setChildNode(List<ChildNodeBeanX> childNode) {
        this.childNode = childNode;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCodIconM(String codIconM) {
        this.codIconM = codIconM;
    }

    public void setIconSelectedM(String iconSelectedM) {
        this.iconSelectedM = iconSelectedM;
    }

    public void setTreeIsleaf(String treeIsleaf) {
        this.treeIsleaf = treeIsleaf;
    }

    public void setTreeParent(String treeParent) {
        this.treeParent = treeParent;
    }

    public void setTreeSeq(String treeSeq) {
        this.treeSeq = treeSeq;
    }

    /**
     * Middle level of the tree. It carries the same fields as the top level, but its child list
     * holds ChildNodeBean. As a static nested class, it can be created without an outer
     * ClassifyBean.
     */
    public static class ChildNodeBeanX {
        private String categoryId;
        private String categoryName;
        private String categoryNameEn;
        /**
         * Third level of the tree; null until set, like the list one level up.
         */
        private List<ChildNodeBean> childNode;
        private String classId;
        private String codIconM;
        private String iconSelectedM;
        private String treeIsleaf;
        private String treeParent;
        private String treeSeq;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryNameEn() {
            return categoryNameEn;
        }

        public List<ChildNodeBean> getChildNode() {
            return childNode;
        }

        public String getClassId() {
            return classId;
        }

        public String getCodIconM() {
            return codIconM;
        }

        public String getIconSelectedM() {
            return iconSelectedM;
        }

        public String getTreeIsleaf() {
            return treeIsleaf;
        }

        public String getTreeParent() {
            return treeParent;
        }

        public String getTreeSeq() {
            return treeSeq;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCategoryNameEn(String categoryNameEn) {
            this.categoryNameEn = categoryNameEn;
        }

        public void setChildNode(List<ChildNodeBean> childNode) {
            this.childNode = childNode;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setCodIconM(String codIconM) {
            this.codIconM = codIconM;
        }

        public void setIconSelectedM(String iconSelectedM) {
            this.iconSelectedM = iconSelectedM;
        }

        public void setTreeIsleaf(String treeIsleaf) {
            this.treeIsleaf = treeIsleaf;
        }

        public void setTreeParent(String treeParent) {
            this.treeParent = treeParent;
        }

        public void setTreeSeq(String treeSeq) {
            this.treeSeq = treeSeq;
        }

        /**
         * Bottom level of the tree. Its childNode is a String, so this type cannot hold deeper
         * nodes, and any deeper data would arrive only as text.
         */
        public static class ChildNodeBean {
            private String categoryId;
            private String categoryName;
            private String categoryNameEn;
            /**
             * Typed as String, unlike the list-typed childNode fields of the two upper levels. A
             * payload that gives a list here would not fit this field.
             */
            private String childNode;
            private String classId;
            private String codIconM;
            private String iconSelectedM;
            private String treeIsleaf;
            private String treeParent;
            private String treeSeq;

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryNameEn() {
                return categoryNameEn;
            }

            /**
             * Returns the raw text of childNode; nothing at this level parses it into nodes.
             */
            public String getChildNode() {
                return childNode;
            }

            public String getClassId() {
                return classId;
            }

            public String getCodIconM() {
                return codIconM;
            }

            public String getIconSelectedM() {
                return iconSelectedM;
            }

            public String getTreeIsleaf() {
                return treeIsleaf;
            }

            public String getTreeParent() {
                return treeParent;
            }

            public String getTreeSeq() {
                return treeSeq;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public void setCategoryNameEn(String categoryNameEn) {
                this.categoryNameEn = categoryNameEn;
            }

            public void setChildNode(String childNode) {
                this.childNode = childNode;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public void setCodIconM(String codIconM) {
                this.codIconM = codIconM;
            }

            public void setIconSelectedM(String iconSelectedM) {
                this.iconSelectedM = iconSelectedM;
            }

            public void setTreeIsleaf(String treeIsleaf) {
                this.treeIsleaf = treeIsleaf;
            }

            public void setTreeParent(String treeParent) {
                this.treeParent = treeParent;
            }

            public void setTreeSeq(String treeSeq) {
                this.treeSeq = treeSeq;
            }
        }
    }
}
