/*
 * Section list entry exposing a header flag and an untyped data object; this class gives neither
 * of them a setter.
 */
package com.belvitro.obridex.model;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class SectionItemBean extends JSectionEntity {

    private boolean header;
    private Object data;

    @Override
    public boolean isHeader() {
        return header;
    }

    public Object getData() {
        return data;
    }
}
