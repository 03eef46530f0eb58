// Stand-in for insta-filter's IFSutroFilter (org.insta; the served filter is a shader): dark purple.
package org.insta;

import android.content.Context;

public class IFSutroFilter extends InstaFilter {
    public IFSutroFilter(Context context) {
        super(0.6f, 0.90f, 0.85f, 0.90f, 5f, -5f, 10f);
    }
}
