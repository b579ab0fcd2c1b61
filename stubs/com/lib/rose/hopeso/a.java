package com.lib.rose.hopeso;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the bundled library's click handler a, which is not part of this project: it
 * closes the screen it was built with.
 */
public class a implements View.OnClickListener {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
