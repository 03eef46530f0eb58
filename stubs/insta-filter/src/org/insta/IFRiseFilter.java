// Stand-in for insta-filter's IFRiseFilter (org.insta; the served filter is a shader): warm glow, low contrast.
package org.insta;

import android.content.Context;

public class IFRiseFilter extends InstaFilter {
    public IFRiseFilter(Context context) {
        super(0.9f, 1.05f, 1.02f, 0.95f, 18f, 14f, 8f);
    }
}
