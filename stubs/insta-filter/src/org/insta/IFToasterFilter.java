// Stand-in for insta-filter's IFToasterFilter (org.insta; the served filter is a shader): burnt warm.
package org.insta;

import android.content.Context;

public class IFToasterFilter extends InstaFilter {
    public IFToasterFilter(Context context) {
        super(1.1f, 1.15f, 0.95f, 0.85f, 30f, 10f, 0f);
    }
}
