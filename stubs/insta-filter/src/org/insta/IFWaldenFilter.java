// Stand-in for insta-filter's IFWaldenFilter (org.insta; the served filter is a shader): yellow wash.
package org.insta;

import android.content.Context;

public class IFWaldenFilter extends InstaFilter {
    public IFWaldenFilter(Context context) {
        super(0.9f, 1.05f, 1.05f, 0.90f, 20f, 20f, 5f);
    }
}
