// Stand-in for insta-filter's IFEarlybirdFilter (org.insta; the served filter is a shader): warm vintage.
package org.insta;

import android.content.Context;

public class IFEarlybirdFilter extends InstaFilter {
    public IFEarlybirdFilter(Context context) {
        super(0.8f, 1.05f, 0.95f, 0.80f, 20f, 12f, 0f);
    }
}
