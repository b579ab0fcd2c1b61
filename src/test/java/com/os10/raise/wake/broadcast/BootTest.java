/*
 * Checks the path from the boot switch to the boot receiver. A click on the boot row saves the
 * flag and the screen starts the boot service; running that service then sets the receiver's
 * component state. It also checks that both boot actions make the receiver start the main activity
 * in a new task.
 */
package com.os10.raise.wake.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.os10.raise.wake.MainActivity;
import com.os10.raise.wake.R;
import com.os10.raise.wake.service.BootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ComponentName receiver = new ComponentName(app, BootReciever.class);

    @Test
    public void bootBroadcastsOpenSettingsInNewTask() {
        // Each action is sent and the main looper idled, so the receiver has run before the
        // started activity is read.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON"}) {
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // A receiver has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    /** Runs the BootService that the screen started, as the system would, and returns the receiver's state. */
    private int runBootService(MainActivity activity) {
        Intent started;
        // Skips other queued starts, such as the system service started first, until a boot
        // service intent appears. A null from an empty queue makes the loop throw.
        do {
            started = shadowOf(activity).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BootService.class.getName()));
        // The queued intent is not run by itself, so the service is built from it and its start
        // command is called by hand.
        BootService service = Robolectric.buildService(BootService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return app.getPackageManager().getComponentEnabledSetting(receiver);
    }

    @Test
    public void bootRowDisablesAndEnablesBootReceiver() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, runBootService(activity));

        // Each click flips the saved flag, and the next boot service run applies the new state to
        // the receiver.
        activity.findViewById(R.id.rl_boot).performClick();
        assertFalse(app.getSharedPreferences("SHARED_NAME", 0).getBoolean("ENABLE_BOOT", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, runBootService(activity));

        activity.findViewById(R.id.rl_boot).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, runBootService(activity));
    }
}
