// Stand-in for insta-filter's IFInkwellFilter (org.insta; the served filter is a shader): black and white.
package org.insta;

import android.content.Context;

public class IFInkwellFilter extends InstaFilter {
    public IFInkwellFilter(Context context) {
        super(0.0f, 1.00f, 1.00f, 1.00f, 0f, 0f, 0f);
    }
}
