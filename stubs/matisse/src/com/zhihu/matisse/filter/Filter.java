// Stand-in for Matisse (com.zhihu.matisse.filter.Filter): a rule an item must pass to be selected.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    /** The types this filter checks; other items pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** @return why the item can't be selected, or null when it can */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        Set<MimeType> types = constraintTypes();
        if (types == null) {
            return false;
        }
        for (MimeType type : types) {
            if (type.matches(item.mimeType, null)) {
                return true;
            }
        }
        return false;
    }
}
