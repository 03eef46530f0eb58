// Stand-in for insta-filter's IFValenciaFilter (org.insta; the served filter is a shader): faded warm.
package org.insta;

import android.content.Context;

public class IFValenciaFilter extends InstaFilter {
    public IFValenciaFilter(Context context) {
        super(0.85f, 1.05f, 1.00f, 0.92f, 18f, 12f, 6f);
    }
}
