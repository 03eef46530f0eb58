// Stand-in for insta-filter's IFHefeFilter (org.insta; the served filter is a shader): warm, saturated.
package org.insta;

import android.content.Context;

public class IFHefeFilter extends InstaFilter {
    public IFHefeFilter(Context context) {
        super(1.3f, 1.15f, 1.05f, 0.90f, -5f, -5f, -10f);
    }
}
