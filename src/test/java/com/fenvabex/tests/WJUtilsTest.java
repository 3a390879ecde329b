/*
 * Tests WJUtils against a running MainActivity. The rating prompt is driven by preference keys
 * carrying a version suffix, and the tests set those keys directly: the base date, the launch
 * count and the rated flag. Other tests cover reading and writing preferences, screen and device
 * checks under fixed qualifiers, opening urls and alerts, and rounding bitmap corners.
 */
package com.fenvabex.tests;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.net.wifi.*;

import java.io.*;
import java.text.*;
import java.util.*;

import org.junit.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import wj.utils.WJUtils;

public class WJUtilsTest extends GameHost {
    private AlertDialog prompt;

    /**
     * Runs one startup check with flag 0. It reports whether a new dialog appeared by comparing
     * the latest dialog before and after, and keeps the new one in prompt for tap.
     */
    private boolean launchPrompts() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        WJUtils.checkRatingOnStartup("Rate us,Please,http://rate,0");
        return (prompt = ShadowAlertDialog.getLatestAlertDialog()) != before;
    }

    private void daysPassed(int days) {
        // Back-dates the base by the given days plus one minute so that the whole days have surely
        // passed. For example, 5 gives 5 × 86400000 + 60000 ms.
        Date base = new Date(System.currentTimeMillis() - days * 86400000L - 60000);
        WJUtils.writeSharedPreferences("rateBaseUsesDay1.0", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(base));
    }

    private Intent tap(int button) {
        prompt.getButton(button).performClick();
        return started();
    }

    @Test
    public void ratingPromptsAfterFiveDaysAndTenLaunchesUntilRatedOrDeclined() {
        start();
        // Ten launches within the first day never prompt.
        for (int i = 0; i < 10; i++) assertFalse(launchPrompts());
        daysPassed(4);
        // Four days is too soon, even with ten launches counted.
        assertFalse(launchPrompts());
        daysPassed(5);
        // At five days with enough launches, the prompt appears.
        assertTrue(launchPrompts());
        // Remind Me Later opens nothing.
        assertNull(tap(BUTTON_NEUTRAL));
        daysPassed(5);
        assertFalse(launchPrompts());
        // Five days have passed, yet only reaching ten launches brings the prompt back, so the
        // launch count was what held it.
        WJUtils.writeSharedPreferencesInt("rateUsesCount1.0", 9);
        assertTrue(launchPrompts());
        // Rate It Now opens the given url, and later launches stay quiet until rated1.0 is
        // cleared.
        assertEquals("http://rate", tap(BUTTON_POSITIVE).getDataString());
        assertFalse(launchPrompts());
        WJUtils.writeSharedPreferencesInt("rated1.0", 0);
        assertTrue(launchPrompts());
        // No, Thanks opens nothing and stops later prompts.
        assertNull(tap(BUTTON_NEGATIVE));
        assertFalse(launchPrompts());
    }

    @Test
    public void aNewVersionWithFlagOneStartsRatingAfreshAndPauseClosesThePrompt() {
        start();
        WJUtils.writeSharedPreferences("rateVersion", "0.9");
        WJUtils.checkRatingOnStartup("t,m,u,0");
        WJUtils.checkRatingOnStartup("t,m,u,1");
        WJUtils.checkRatingOnStartup("t,m,u,0");
        // Trace with stored version 0.9: the flag-0 call counts under 0.9 (1). Flag 1 moves
        // counting to 1.0 (1). The next flag-0 call stays on 1.0 (2).
        assertEquals("1 2", WJUtils.readSharedPreferences("rateUsesCount0.9") + " " + WJUtils.readSharedPreferences("rateUsesCount1.0"));
        WJUtils.promptForRating("t,m,u,0");
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The three labels are fixed and do not come from the message text.
        assertEquals("Rate It Now Remind Me Later No, Thanks", prompt.getButton(BUTTON_POSITIVE).getText() + " " + prompt.getButton(BUTTON_NEUTRAL).getText() + " " + prompt.getButton(BUTTON_NEGATIVE).getText());
        controller.pause();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void preferencesKeepStringsIntsAndThePurchasedFlag() {
        start();
        WJUtils.writeSharedPreferences("name", "Ann");
        WJUtils.writeSharedPreferencesInt("level", 7);
        // A missing key reads as empty text, which makes the double space. An int read of a key
        // holding a string gives the default, 3.
        assertEquals("Ann  7 3", WJUtils.readSharedPreferences("name") + " " + WJUtils.readSharedPreferences("none") + " " + WJUtils.readSharedPreferencesInt("level", 0) + " " + WJUtils.readSharedPreferencesInt("name", 3));
        assertFalse(WJUtils.isPurchasedAnything());
        WJUtils.setPurchasedAnything(true);
        assertTrue(WJUtils.isPurchasedAnything());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-mdpi")
    public void appAndDeviceFacts() throws Exception {
        start();
        assertEquals(new Point(1024, 600), WJUtils.getScreenSize());
        ShadowBuild.setModel("Kindle Fire");
        // With the Kindle Fire model, the height is reported 20 lower: 600 - 20 = 580.
        assertEquals(new Point(1024, 580), WJUtils.getScreenSize());
        assertFalse(WJUtils.isFire89() || WJUtils.isFireKFJWI() || WJUtils.isLandscape());
        ShadowBuild.setModel("KFJWI");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(WJUtils.isFire89() && WJUtils.isFireKFJWI() && WJUtils.isLandscape());
        // At density 1 the sum is 21. That is 11 + 10, which matches rounding each result to the
        // nearest integer.
        assertEquals(21, WJUtils.dip2px(activity, 10.6f) + WJUtils.px2dip(activity, 10.4f));
        assertTrue(new File(WJUtils.getSDCardPath("wj/photos")).isDirectory());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1B:2c:3d:4e:5f");
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // This is the fixed digest expected for that address. A null address gives empty text.
        assertEquals("382900bf12782462faeb58c297154167c9ad2eef", WJUtils.getMacSHA1());
        shadowOf(wifi).setMacAddress(null);
        assertEquals("", WJUtils.getMacSHA1());
        // Robolectric starts with an active network, so this is true until the network is removed.
        assertTrue(WJUtils.isInternetConnected());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(WJUtils.isInternetConnected());
    }

    @Test
    public void openURLViewsTheUrlAndAlertShowsItsWords() {
        start();
        WJUtils.openURL("http://h/page");
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        WJUtils.alert("Title", "Message");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title Message OK", shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage() + " " + alert.getButton(BUTTON_NEUTRAL).getText());
    }

    @Test
    public void toRoundCornerKeepsSizeAndCentreAndClearsTheCorners() {
        Bitmap square = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // No start() is needed because the bitmap work uses no activity.
        Bitmap round = WJUtils.toRoundCorner(square, 4);
        assertEquals("20x10", round.getWidth() + "x" + round.getHeight());
        assertEquals(Color.RED, round.getPixel(10, 5));
        // With radius 4, the corner pixels (0,0) and (19,9) become fully transparent, while the
        // centre keeps its red.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)) + Color.alpha(round.getPixel(19, 9)));
        assertNull(WJUtils.toRoundCorner(null, 4));
    }
}
