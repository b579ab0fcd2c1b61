/*
 * Shows a fixed layout and attaches click listeners to two views found by resource id; each
 * listener is a new instance of a or b built with this activity.
 */
package com.lib.rose.hopeso;

import android.app.Activity;
import android.os.Bundle;

import com.os10.raise.wake.R;

public class MainActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_action_bar_title_item);


        this.findViewById(R.bool.abc_config_allowActionMenuItemTextWithIcon).setOnClickListener(new a(this));
        this.findViewById(R.bool.abc_action_bar_embed_tabs).setOnClickListener(new b(this));

    }


}
