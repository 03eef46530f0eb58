// Stand-in for Matisse (com.zhihu.matisse.internal.entity.SelectionSpec, this app's variant): the
// settings of the current selection, filled by SelectionCreator and read by the picker screens.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public int themeId;
    public boolean countable;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public List<Filter> filters;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public int gridExpectedSize;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean originalable;
    public int originalMaxSize;
    public boolean autoHideToolbar;
    public boolean showPreview;
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;
    /** Messages: too many images, too many videos, images and videos mixed, type not allowed. */
    public String overImageCountTip;
    public String overVideoCountTip;
    public String mixedTypeTip;
    public String typeNotAllowedTip;
    /** Results go back to the caller (else the picker goes on to publishing). */
    public boolean pickForResult;
    /** The image filter/edit screen follows the selection. */
    public boolean filterEnabled;
    /** Which bottom tabs the picker shows (1 to 5). */
    public int tabMode;
    /** How a tap on an item is handled (1 send, 2 crop, 3 return, 4 return downsampled, else preview). */
    public int viewStyleType;
    /** Longest recording in seconds, and whether a recording is turned into a GIF. */
    public int recordMaxTime;
    public boolean buildGif;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return Holder.INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec spec = getInstance();
        spec.reset();
        return spec;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        themeId = android.R.style.Theme_DeviceDefault_Light_NoActionBar;
        countable = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        filters = null;
        capture = false;
        captureStrategy = null;
        spanCount = 3;
        gridExpectedSize = 0;
        thumbnailScale = 0.5f;
        imageEngine = new GlideEngine();
        originalable = false;
        originalMaxSize = Integer.MAX_VALUE;
        autoHideToolbar = false;
        showPreview = true;
        onSelectedListener = null;
        onCheckedListener = null;
        overImageCountTip = null;
        overVideoCountTip = null;
        mixedTypeTip = null;
        typeNotAllowedTip = null;
        pickForResult = false;
        filterEnabled = false;
        tabMode = 0;
        viewStyleType = 0;
        recordMaxTime = 0;
        buildGif = false;
    }

    /** Every chosen type is an image type. */
    public boolean onlyShowImages() {
        return mimeTypeSet != null && allMatch(true);
    }

    /** Every chosen type is a video type. */
    public boolean onlyShowVideos() {
        return mimeTypeSet != null && allMatch(false);
    }

    private boolean allMatch(boolean images) {
        for (MimeType t : mimeTypeSet) {
            if (images ? !t.isImage() : !t.isVideo()) {
                return false;
            }
        }
        return !mimeTypeSet.isEmpty();
    }

    private static final class Holder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();

        static {
            INSTANCE.reset();
        }
    }
}
