// Stand-in for Matisse (com.zhihu.matisse.SelectionCreator, this app's variant): fills the SelectionSpec
// step by step and starts the picker activity for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        spec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        if (maxImageSelectable < 1 || maxVideoSelectable < 1) {
            throw new IllegalArgumentException("max selectable must be greater than or equal to one");
        }
        spec.maxSelectable = -1;
        spec.maxImageSelectable = maxImageSelectable;
        spec.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (spec.filters == null) {
            spec.filters = new ArrayList<>();
        }
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        spec.filters.add(filter);
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        spec.originalable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        spec.originalMaxSize = size;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        spec.autoHideToolbar = enable;
        return this;
    }

    public SelectionCreator showPreview(boolean showPreview) {
        spec.showPreview = showPreview;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        spec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** Messages for: too many images, too many videos, images and videos mixed, type not allowed. */
    public SelectionCreator tips(String overImageCount, String overVideoCount, String mixedType, String typeNotAllowed) {
        spec.overImageCountTip = overImageCount;
        spec.overVideoCountTip = overVideoCount;
        spec.mixedTypeTip = mixedType;
        spec.typeNotAllowedTip = typeNotAllowed;
        return this;
    }

    public SelectionCreator pickForResult(boolean pickForResult) {
        spec.pickForResult = pickForResult;
        return this;
    }

    public SelectionCreator filterEnabled(boolean filterEnabled) {
        spec.filterEnabled = filterEnabled;
        return this;
    }

    public SelectionCreator recordVideo(int maxSeconds, boolean buildGif) {
        spec.recordMaxTime = maxSeconds;
        spec.buildGif = buildGif;
        return this;
    }

    public SelectionCreator tabMode(int tabMode) {
        spec.tabMode = tabMode;
        return this;
    }

    public SelectionCreator viewStyleType(int viewStyleType) {
        spec.viewStyleType = viewStyleType;
        return this;
    }

    public void forResult(int requestCode, Class<? extends Activity> pickerActivity) {
        start(requestCode, new Intent(matisse.getActivity(), pickerActivity));
    }

    /** Starts the picker; a photo it crops is cut to the given width/height ratio. */
    public void forResult(int requestCode, Class<? extends Activity> pickerActivity, float cropScale) {
        start(requestCode, new Intent(matisse.getActivity(), pickerActivity).putExtra("crop_image_scale", cropScale));
    }

    /** Starts the picker with an extra (under "extra_bean") it hands on with its result. */
    public void forResult(int requestCode, Class<? extends Activity> pickerActivity, Parcelable extra) {
        start(requestCode, new Intent(matisse.getActivity(), pickerActivity).putExtra("extra_bean", extra));
    }

    private void start(int requestCode, Intent intent) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
