package com.belvitro.obridex.ui.community.matisse;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.d.a;

import l.c.b;
import l.c.c;
import l.c.d_2;
import l.c.e_2;
import l.c.f_2;
import l.c.g_2;
import l.c.h_2;
import l.c.i_2;
import l.c.j_2;
import l.c.k_2;
import l.c.l_2;
import l.c.m_2;
import l.c.n;
import l.c.o;
import l.c.p;
import l.c.q;
import l.c.r;
import l.c.s;

/**
 * filterCache is static, so all callers share the same 18 slots, indexed by type.
 */
public class GpuFilterFactory extends a {

    private static s[] filterCache;

    public static void releaseAll() {
        if (filterCache != null) {
            // Each slot is released in its own try, so one failure does not skip the rest. A slot
            // whose e() throws keeps its reference.
            for (int i = 0; i < filterCache.length; i++) {
                try {
                    if (filterCache[i] != null) {
                        filterCache[i].e();
                        filterCache[i] = null;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * type must be 0 to 17. Any other value skips the switch and throws
     * ArrayIndexOutOfBoundsException at the return. Every valid call builds a new instance and
     * replaces that slot.
     */
    public static s getFilter(Context context, int type) {
        if (filterCache == null) {
            // The array is allocated lazily. Its size matches cases 0 to 17.
            filterCache = new s[18];
        }
        switch (type) {
            case 0:
                try {
                    filterCache[type] = new o(context);
                }catch (Throwable ignored){ }
                break;
            case 1:
                try {
                    filterCache[type] = new b(context);
                }catch (Throwable ignored){ }
                break;
            case 2:
                try {
                    filterCache[type] = new i_2(context);
                }catch (Throwable ignored){ }
                break;
            case 3:
                try {
                    filterCache[type] = new j_2(context);
                }catch (Throwable ignored){ }
                break;
            case 4:
                try {
                    filterCache[type] = new q(context);
                }catch (Throwable ignored){ }
                break;
            case 5:
                try {
                    filterCache[type] = new r(context);
                }catch (Throwable ignored){ }
                break;
            case 6:
                try {
                    filterCache[type] = new k_2(context);
                }catch (Throwable ignored){ }
                break;
            case 7:
                try {
                    filterCache[type] = new e_2(context);
                }catch (Throwable ignored){ }
                break;
            case 8:
                try {
                    filterCache[type] = new c(context);
                }catch (Throwable ignored){ }
                break;
            case 9:
                try {
                    filterCache[type] = new m_2(context);
                }catch (Throwable ignored){ }
                break;
            case 10:
                try {
                    filterCache[type] = new p(context);
                }catch (Throwable ignored){ }
                break;
            case 11:
                try {
                    filterCache[type] = new d_2(context);
                }catch (Throwable ignored){ }
                break;
            case 12:
                try {
                    filterCache[type] = new l.c.a(context);
                }catch (Throwable ignored){ }
                break;
            case 13:
                try {
                    filterCache[type] = new g_2(context);
                }catch (Throwable ignored){ }
                break;
            case 14:
                try {
                    filterCache[type] = new h_2(context);
                }catch (Throwable ignored){ }
                break;
            case 15:
                try {
                    filterCache[type] = new f_2(context);
                }catch (Throwable ignored){ }
                break;
            case 16:
                try {
                    filterCache[type] = new n(context);
                }catch (Throwable ignored){ }
                break;
            case 17:
                try {
                    filterCache[type] = new l_2(context);
                }catch (Throwable ignored){ }
                break;
        }
        return filterCache[type];
    }
}
