package com.lib.rose.hopeso;

import android.app.Activity;

/**
 * Stand-in for the bundled library's click handler b, which is not part of this project: like a,
 * it closes the screen it was built with.
 */
public class b extends a {

    public b(Activity activity) {
        super(activity);
    }
}
