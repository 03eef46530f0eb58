// Stand-in for insta-filter's IFXproIIFilter (org.insta; the served filter is a shader): cross-processed.
package org.insta;

import android.content.Context;

public class IFXproIIFilter extends InstaFilter {
    public IFXproIIFilter(Context context) {
        super(1.3f, 1.10f, 1.05f, 0.85f, -10f, -5f, 15f);
    }
}
