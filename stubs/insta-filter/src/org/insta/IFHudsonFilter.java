// Stand-in for insta-filter's IFHudsonFilter (org.insta; the served filter is a shader): cool blue.
package org.insta;

import android.content.Context;

public class IFHudsonFilter extends InstaFilter {
    public IFHudsonFilter(Context context) {
        super(1.0f, 0.95f, 1.00f, 1.15f, 0f, 5f, 20f);
    }
}
