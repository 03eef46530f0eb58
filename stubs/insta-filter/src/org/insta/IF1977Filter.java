// Stand-in for insta-filter's IF1977Filter (org.insta; the served filter is a shader): pink-red lift.
package org.insta;

import android.content.Context;

public class IF1977Filter extends InstaFilter {
    public IF1977Filter(Context context) {
        super(1.1f, 1.10f, 1.00f, 1.00f, 20f, 0f, 12f);
    }
}
