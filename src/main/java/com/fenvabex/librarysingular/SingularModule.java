/*
 * Connects Singular to the app's module system. Of its lifecycle and message hooks, only
 * onActivityCreate does anything: it initializes Singular with the activity held by ModuleProvider
 * and a fixed key and secret. The other hooks are empty, and onReceiveCppMessageAndReturn returns
 * null.
 */
package com.fenvabex.librarysingular;

import android.app.Activity;
import android.content.Intent;

import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

public class SingularModule implements IModule {

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void onActivityCreate() {
        // The current activity serves as the Context. Setup runs on each activity creation rather
        // than in onApplicationCreate, which does nothing.
        Activity activity = ModuleProvider.get().activity;
        SingularInit.getInstance().onCreate(activity, "YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onReceiveCppMessage(int message, String content) {

    }

    @Override
    public String onReceiveCppMessageAndReturn(int message, String content) {
        return null;
    }

}
