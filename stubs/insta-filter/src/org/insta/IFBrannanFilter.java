// Stand-in for insta-filter's IFBrannanFilter (org.insta; the served filter is a shader): sepia, high contrast.
package org.insta;

import android.content.Context;

public class IFBrannanFilter extends InstaFilter {
    public IFBrannanFilter(Context context) {
        super(0.7f, 1.20f, 1.10f, 0.95f, -10f, -10f, -5f);
    }
}
