/*
 * Opens the screen once for each id, clicks the view with that id and checks that the click
 * finishes the screen. A fresh activity for each id keeps the first finish from hiding the second.
 */
package com.lib.rose.hopeso;

import static org.junit.Assert.assertTrue;

import com.os10.raise.wake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {

    @Test
    public void eachButtonClosesTheScreen() {
        for (int id : new int[]{R.bool.abc_config_allowActionMenuItemTextWithIcon, R.bool.abc_action_bar_embed_tabs}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
