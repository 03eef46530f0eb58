// Stand-in for insta-filter's IFNashvilleFilter (org.insta; the served filter is a shader): peach pink.
package org.insta;

import android.content.Context;

public class IFNashvilleFilter extends InstaFilter {
    public IFNashvilleFilter(Context context) {
        super(0.9f, 1.05f, 0.95f, 0.90f, 25f, 10f, 25f);
    }
}
