// Stand-in for insta-filter's IFLomofiFilter (org.insta; the served filter is a shader): saturated, high contrast.
package org.insta;

import android.content.Context;

public class IFLomofiFilter extends InstaFilter {
    public IFLomofiFilter(Context context) {
        super(1.5f, 1.15f, 1.10f, 1.00f, -15f, -15f, -15f);
    }
}
