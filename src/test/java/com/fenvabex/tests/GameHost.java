/*
 * Runs the app under Robolectric with the game's native side and the camera replaced. The
 * IapJniCallback and MainActivity shadows log each native call as one line in the shared static
 * list received, which is cleared before each test. The camera shadow hands back a small blue JPEG
 * at once. setUpHost only builds the activity controller, so a test calls start() to bring
 * MainActivity up, then started() to read what it launched.
 */
package com.fenvabex.tests;

import android.content.Intent;
import android.graphics.*;
import android.hardware.Camera;
import android.os.Looper;

import com.fenvabex.googlemax.IapJniCallback;
import com.libiitech.makeupSalonPrincessParty.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** Plays the game's native side and the device's camera; robolectric.properties names the shadows. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    /**
     * Static because Robolectric makes the shadow instances itself, so they have no other path
     * back to the test. A purchase logs as, for example, "purchase coins_100 true 0".
     */
    public static final List<String> received = new ArrayList<>();

    @Implements(IapJniCallback.class)
    public static class IapShadow {
        @Implementation
        protected void nativeOnPurchaseResult(String productId, boolean purchased, int responseCode) {
            received.add("purchase " + productId + " " + purchased + " " + responseCode);
        }

        @Implementation
        protected void nativeOnSubscriptionStatus(boolean active, String productId) {
            received.add("subscription " + active + " " + productId);
        }
    }

    @Implements(MainActivity.class)
    public static class ActivityShadow extends ShadowActivity {
        @Implementation
        protected void nativeOnARCameraComplete(String screenshotFileName) {
            received.add("ar " + screenshotFileName);
        }
    }

    /** Takes a blue JPEG, as a device would. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The picture is delivered before takePicture returns. Only the jpeg callback is
            // called, with a null camera argument; shutter and raw are ignored.
            Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpHost() {
        received.clear();
        // The controller is only built here; no lifecycle step has run yet.
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    protected MainActivity start() {
        // setup() drives create, start, postCreate, resume and visible. The resumed activity is
        // kept in activity, which started() needs.
        return activity = controller.setup().get();
    }

    protected Intent started() {
        // The main looper is drained first so that launches posted to it, for example from dialog
        // button clicks, are recorded. Each call consumes one Intent and gives null when none was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
