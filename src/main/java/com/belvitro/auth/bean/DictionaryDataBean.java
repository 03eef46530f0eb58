/*
 * Holds dictionary entries grouped under String keys in a LinkedHashMap, so iteration follows the
 * order keys were inserted. Each key maps to a list of DictionaryItemBean entries holding id,
 * name, type id, post code and tree parent as plain Strings.
 */
package com.belvitro.auth.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 字典bean
 *
 */
public class DictionaryDataBean {
    /**
     * Declared as LinkedHashMap rather than Map, which keeps key order and means callers must
     * supply that concrete type. Null until setDictSortMap is called.
     */
    private LinkedHashMap<String,List<DictionaryItemBean>> dictSortMap;

    public LinkedHashMap<String, List<DictionaryItemBean>> getDictSortMap() {
        return dictSortMap;
    }

    public void setDictSortMap(LinkedHashMap<String, List<DictionaryItemBean>> dictSortMap) {
        this.dictSortMap = dictSortMap;
    }

    public static class DictionaryItemBean {
        private String dictId;
        private String dictName;
        private String dicttypeId;
        private String postCode;
        /**
         * Stored as text only. Nothing here resolves it to another entry.
         */
        private String treeParent;

        public String getDictId() {
            return dictId;
        }

        public String getDictName() {
            return dictName;
        }

        public String getDicttypeId() {
            return dicttypeId;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getTreeParent() {
            return treeParent;
        }

        public void setDictId(String dictId) {
            this.dictId = dictId;
        }

        public void setDictName(String dictName) {
            this.dictName = dictName;
        }

        public void setDicttypeId(String dicttypeId) {
            this.dicttypeId = dicttypeId;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public void setTreeParent(String treeParent) {
            this.treeParent = treeParent;
        }
    }
}
