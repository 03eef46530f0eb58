// Stand-in for insta-filter's IFLordKelvinFilter (org.insta; the served filter is a shader): strong warm orange.
package org.insta;

import android.content.Context;

public class IFLordKelvinFilter extends InstaFilter {
    public IFLordKelvinFilter(Context context) {
        super(1.1f, 1.20f, 1.00f, 0.75f, 20f, 8f, 0f);
    }
}
