// Stand-in for insta-filter's IFAmaroFilter (org.insta; the served filter is a shader): bright, slightly warm.
package org.insta;

import android.content.Context;

public class IFAmaroFilter extends InstaFilter {
    public IFAmaroFilter(Context context) {
        super(1.1f, 1.08f, 1.08f, 1.04f, 12f, 10f, 6f);
    }
}
