package com.fenvabex.modules;

import android.content.Intent;

/** The main activity's own behaviour: Back is left to the game while its exit window is on. */
public class MainModule implements IModule {
    /**
     * Starts true, so Back does nothing until setUseCustomExitWindow(false) is called.
     */
    private boolean useCustomExitWindow = true;

    public void setUseCustomExitWindow(boolean useCustomExitWindow) {
        this.useCustomExitWindow = useCustomExitWindow;
    }

    /** Returns true when Back takes Android's default. */
    public boolean onBackPressed() {
        // MainActivity calls super.onBackPressed() only when this returns true.
        return !useCustomExitWindow;
    }

    @Override public void onApplicationCreate() {}
    @Override public void onActivityCreate() {}
    @Override public void onActivityResume() {}
    @Override public void onActivityPause() {}
    @Override public void onActivityDestroy() {}
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    @Override public void onReceiveCppMessage(int msgId, String payload) {}
    /**
     * This module answers no action, so ModuleProvider goes on to ask the next one.
     */
    @Override public String onReceiveCppMessageAndReturn(int action, String params) {
        return null;
    }
}
