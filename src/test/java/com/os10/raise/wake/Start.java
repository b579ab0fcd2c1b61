/*
 * Launches the activity that the package manager names as the launch target, with the launch
 * intent, and prints the state of each settings control. It then draws the window's decor view
 * into a bitmap and writes it as a PNG. Native graphics mode is needed so that drawing produces
 * real pixels.
 */
package com.os10.raise.wake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start here: launches it as the launcher would, prints the settings screen's state and
 * saves it as target/start.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name is resolved at run time, so the test follows the manifest's launcher
        // entry instead of naming a class.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println("Sensor:   " + ((SwitchButton) activity.findViewById(R.id.btn_sensor_enable)).isChecked());
        System.out.println("Boot:     " + ((SwitchButton) activity.findViewById(R.id.btn_boot)).isChecked());
        System.out.println("Schedule: " + ((SwitchButton) activity.findViewById(R.id.btn_onoff)).isChecked());
        System.out.println("On time:  " + ((TextView) activity.findViewById(R.id.tv_time_on)).getText());
        System.out.println("Off time: " + ((TextView) activity.findViewById(R.id.tv_time_off)).getText());
        System.out.println("Seek bar: " + ((SeekBar) activity.findViewById(R.id.sb_sensor)).getProgress());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out; ARGB_8888 keeps full
        // colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there. PNG is lossless, so the quality value of 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
