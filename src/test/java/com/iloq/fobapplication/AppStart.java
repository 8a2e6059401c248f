package com.iloq.fobapplication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;

import app.stubs.FobStandIn;

import com.iloq.fobapplication.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches MainActivity through FobApplication in Robolectric, as a device would, and
 * saves the window it shows as target/start-LAUNCH.png. -Dlaunch=first shows the agreement,
 * -Dlaunch=later the fob lists with two FobStandIn fobs near, and -Ddrawer=open opens the drawer
 * too. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        String launch = System.getProperty("launch", "later");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("FobApplication", Context.MODE_PRIVATE).edit()
                .putBoolean("IsFirstLaunch", launch.equals("first")).commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        if (!launch.equals("first")) {
            // Two fobs near, from the fob stand-in, with different values.
            FobStandIn second = new FobStandIn("AA:BB:CC:DD:EE:02", "https://localhost/", "2002");
            second.keyNumber = 7;
            second.systemNumber = 2002;
            second.battery = 35;
            new FobStandIn("AA:BB:CC:DD:EE:01", "https://localhost/", "1001").advertise();
            second.advertise();
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if ("open".equals(System.getProperty("drawer"))) {
            activity.binding.root.openDrawer(GravityCompat.START, false);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-" + launch + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
