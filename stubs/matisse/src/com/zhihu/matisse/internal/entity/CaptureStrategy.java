// Stand-in for Matisse (com.zhihu.matisse.internal.entity.CaptureStrategy): where a captured photo is
// stored (public pictures or app-private) and the FileProvider authority that shares it.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
