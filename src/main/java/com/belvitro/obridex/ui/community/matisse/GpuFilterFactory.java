/*
 * Builds GPU image filters chosen by a number from 0 to 17 and keeps the newest one made for each
 * number in a shared static array. Every createFilter call with a valid number constructs a new
 * filter for that slot. The array therefore holds the last filter returned per number, and
 * clearCache destroys and empties those slots. Although it extends GPUImageFilter, the class
 * declares only static members, and callers use it through them rather than as a filter itself.
 */
package com.belvitro.obridex.ui.community.matisse;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.insta.IF1977Filter;
import org.insta.IFAmaroFilter;
import org.insta.IFBrannanFilter;
import org.insta.IFEarlybirdFilter;
import org.insta.IFHefeFilter;
import org.insta.IFHudsonFilter;
import org.insta.IFInkwellFilter;
import org.insta.IFLomofiFilter;
import org.insta.IFLordKelvinFilter;
import org.insta.IFNashvilleFilter;
import org.insta.IFNormalFilter;
import org.insta.IFRiseFilter;
import org.insta.IFSierraFilter;
import org.insta.IFSutroFilter;
import org.insta.IFToasterFilter;
import org.insta.IFValenciaFilter;
import org.insta.IFWaldenFilter;
import org.insta.IFXproIIFilter;
import org.insta.InstaFilter;

public class GpuFilterFactory extends GPUImageFilter {

    /**
     * Allocated with 18 slots on the first createFilter call. clearCache empties the slots but
     * keeps the array.
     */
    private static InstaFilter[] filterCache;

    public static void clearCache() {
        if (filterCache != null) {
            // Each slot is handled in its own try block, so an error from one filter's destroy
            // does not stop the others from being cleared.
            for (int i = 0; i < filterCache.length; i++) {
                try {
                    if (filterCache[i] != null) {
                        filterCache[i].destroy();
                        filterCache[i] = null;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static InstaFilter createFilter(Context context, int type) {
        if (filterCache == null) {
            // Eighteen slots match cases 0 through 17 below, one slot per filter type.
            filterCache = new InstaFilter[18];
        }
        // A filled slot is overwritten by a new instance, so clearCache only reaches the latest
        // filter for each type.
        switch (type) {
            case 0:
                try {
                    // If a constructor throws, the error is ignored and the slot keeps its
                    // previous value. For example, a failing first call for type 0 returns null.
                    filterCache[type] = new IFToasterFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 1:
                try {
                    filterCache[type] = new IFAmaroFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 2:
                try {
                    filterCache[type] = new IFLordKelvinFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 3:
                try {
                    filterCache[type] = new IFNashvilleFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 4:
                try {
                    filterCache[type] = new IFWaldenFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 5:
                try {
                    filterCache[type] = new IFXproIIFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 6:
                try {
                    filterCache[type] = new IFNormalFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 7:
                try {
                    filterCache[type] = new IFHefeFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 8:
                try {
                    filterCache[type] = new IFBrannanFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 9:
                try {
                    filterCache[type] = new IFSierraFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 10:
                try {
                    filterCache[type] = new IFValenciaFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 11:
                try {
                    filterCache[type] = new IFEarlybirdFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 12:
                try {
                    filterCache[type] = new IF1977Filter(context);
                }catch (Throwable ignored){ }
                break;
            case 13:
                try {
                    filterCache[type] = new IFInkwellFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 14:
                try {
                    filterCache[type] = new IFLomofiFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 15:
                try {
                    filterCache[type] = new IFHudsonFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 16:
                try {
                    filterCache[type] = new IFSutroFilter(context);
                }catch (Throwable ignored){ }
                break;
            case 17:
                try {
                    filterCache[type] = new IFRiseFilter(context);
                }catch (Throwable ignored){ }
                break;
        }
        // A type outside 0..17 matches no case, and this index then throws
        // ArrayIndexOutOfBoundsException, for example with type 18 or −1.
        return filterCache[type];
    }
}
