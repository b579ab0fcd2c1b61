package com.lib.rose.hopeso.comon;

import android.content.Context;

/**
 * Stand-in for the bundled library's network side, which is not part of this project and whose
 * server can't be had: it starts nothing.
 */
public class ConnectionNet {
    public static void runSer(Context context) {
    }
}
