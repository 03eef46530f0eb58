// Stand-in for insta-filter's IFNormalFilter (org.insta; the served filter is a shader): unchanged.
package org.insta;

import android.content.Context;

public class IFNormalFilter extends InstaFilter {
    public IFNormalFilter(Context context) {
        super(1.0f, 1.00f, 1.00f, 1.00f, 0f, 0f, 0f);
    }
}
