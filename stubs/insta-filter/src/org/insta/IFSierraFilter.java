// Stand-in for insta-filter's IFSierraFilter (org.insta; the served filter is a shader): faded.
package org.insta;

import android.content.Context;

public class IFSierraFilter extends InstaFilter {
    public IFSierraFilter(Context context) {
        super(0.7f, 0.95f, 0.95f, 0.95f, 25f, 22f, 18f);
    }
}
