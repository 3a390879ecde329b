/*
 * The game's only activity. It owns a GoogleUtils and acts as the WJUtilsInterface that gives the
 * wj utilities their activity and layout. Each lifecycle callback goes to ModuleProvider's
 * modules, the utils, or both, after the framework's own handling; onDestroy alone tells the
 * modules before super. Back is decided by MainModule, and an AR camera result goes to native
 * code.
 */
package com.libiitech.makeupSalonPrincessParty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class MainActivity extends Activity implements WJUtilsInterface {
    private final GoogleUtils utils = new GoogleUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Stored before the modules' onActivityCreate, so a module can read the activity while it
        // creates.
        ModuleProvider.get().activity = this;
        ModuleProvider.get().onActivityCreate();
        utils.start(this);
    }

    // For the game's calls to WJUtils's instance methods.
    public WJUtils getUtils() {
        return utils;
    }

    @Override
    protected void onStart() {
        super.onStart();
        utils.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ModuleProvider.get().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModuleProvider.get().onActivityResume();
        utils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModuleProvider.get().onActivityPause();
        utils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        utils.onStop();
    }

    @Override
    protected void onDestroy() {
        // The modules are told before super.onDestroy, the reverse of the other callbacks.
        ModuleProvider.get().onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ModuleProvider.get().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ModuleProvider.get().onActivityResult(requestCode, resultCode, data);
        // Both receivers get every result, and neither is filtered by requestCode here.
        utils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ModuleProvider.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        MainModule mainModule = (MainModule) ModuleProvider.get().getGameModule(MainModule.class);
        // Only when MainModule allows the default does super finish the activity; otherwise Back
        // does nothing.
        if (mainModule.onBackPressed()) super.onBackPressed();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public AbsoluteLayout getLayout() {
        // The utilities add their views to this layout, for example the More Games button.
        return utils.getAbsLayout();
    }

    @Override
    public void onARCameraComplete(String screenshotFileName) {
        // Passes the saved photo's file name to native code.
        nativeOnARCameraComplete(screenshotFileName);
    }

    private native void nativeOnARCameraComplete(String screenshotFileName);
}
