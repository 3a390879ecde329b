/*
 * Robolectric tests of the wj dialogs reached through MainActivity's WJUtils. They check the web
 * dialogs' final urls and titles, closing on pause, the AR prompt's buttons and its direct album
 * path, and the AR shutter's saved photo. Pictures are tiny PNGs written by png, shot by shoot,
 * and checked pixel by pixel.
 */
package com.fenvabex.tests;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.webkit.*;
import android.view.*;

import java.io.*;
import java.util.*;

import org.OpenUDID.OpenUDID_manager;
import org.junit.*;
import org.robolectric.shadows.*;

import wj.utils.WJUtils;

public class DialogsTest extends GameHost {
    private String loadedUrl() {
        // Reads the url last loaded by the WebView inside the latest AlertDialog.
        return shadowOf((WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getLastLoadedUrl();
    }

    @Test
    public void webDialogsLoadTheirUrlsAndPauseClosesThem() {
        WJUtils utils = start().getUtils();
        utils.showAwardDialog("app1|http://h/award");
        // An "appId|url" argument gets parameters appended for the app, platform, OpenUDID and MAC
        // hash, while a plain url below loads unchanged.
        assertEquals("http://h/award?appId=app1&platform=android&likeInfo.udid=" + OpenUDID_manager.getOpenUDID() + "&likeInfo.mac=" + WJUtils.getMacSHA1(), loadedUrl());
        assertEquals("Award", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        utils.showAwardDialog("http://h/plain?a=1");
        assertEquals("http://h/plain?a=1", loadedUrl());
        utils.showForParentsDialog("app1|http://h/parents");
        // The parents dialog instead appends the app id, device type and the default locale's
        // language.
        assertEquals("http://h/parents?appId=app1&devicetype=android&os_lang=" + Locale.getDefault().getLanguage(), loadedUrl());
        // Kept because the camera dialog shown next becomes the latest dialog.
        Dialog parents = ShadowDialog.getLatestDialog();
        utils.showARDialogCamera("");
        controller.pause();
        // Pausing must close both the parents dialog and the camera screen.
        assertFalse(parents.isShowing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void arPromptOffersCameraOrAlbumAndAKindleFireGoesToTheAlbum() {
        WJUtils utils = start().getUtils();
        utils.showARDialogPrompt("");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Take a photo together", prompt.getButton(BUTTON_POSITIVE).getText());
        assertEquals("Load from Photo Album", prompt.getButton(BUTTON_NEUTRAL).getText());
        // Showing the prompt starts no activity by itself.
        assertNull(started());
        ShadowBuild.setModel("Kindle Fire");
        utils.showARDialogPrompt("");
        // With the build model changed, the same call must start an ACTION_GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());
    }

    private File png(String name, int... pixels) throws Exception {
        // The bitmap is one pixel high with one pixel per argument, so two colors give a 2x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(pixels, pixels.length, 1, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getFilesDir(), name);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return file;
    }

    private Bitmap shoot() {
        Dialog screen = ShadowDialog.getLatestDialog();
        ViewGroup frame = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The shutter is the frame's last child.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        assertFalse(screen.isShowing());
        // Drops the received entry's first three characters and reads the remaining file name from
        // the writeable path.
        return BitmapFactory.decodeFile(WJUtils.getWriteablePath() + received.remove(0).substring(3));
    }

    @Test
    public void theShutterSavesThePictureWithTheOverlayForTheGame() throws Exception {
        WJUtils utils = start().getUtils();
        String overlay = png("overlay.png", Color.RED, Color.TRANSPARENT).getPath();
        Uri picture = Uri.fromFile(png("picture.png", Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN));
        utils.showARDialogAlbum(overlay);
        // Delivers the album pick as the picker's result, handing the screen the 4x1 green
        // picture.
        shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap photo = shoot();
        // The 2x1 overlay stretched over four pixels makes pixel 0 red and leaves the right half
        // transparent, so the last pixel stays green.
        assertEquals(Color.RED, photo.getPixel(0, 0));
        assertEquals(Color.GREEN, photo.getPixel(photo.getWidth() - 1, 0));
        utils.showARDialogCamera(overlay);
        photo = shoot();
        assertEquals(Color.RED, photo.getPixel(0, 0));
        // In camera mode the right edge, under the transparent half, shows the camera shot, whose
        // blue channel must be above 200.
        assertTrue(Color.blue(photo.getPixel(photo.getWidth() - 1, 0)) > 200);
    }
}
