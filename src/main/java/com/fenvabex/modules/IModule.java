package com.fenvabex.modules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/** The app's and main activity's hooks, and the game's messages, as ModuleProvider hands them on. */
public interface IModule {
    /**
     * Hooks without a default body must be written by every module.
     */
    void onApplicationCreate();
    default void onTerminate() {}
    default void attachBaseContext(Context base) {}
    default void onConfigurationChanged(Configuration configuration) {}
    void onActivityCreate();
    void onActivityResume();
    void onActivityPause();
    void onActivityDestroy();
    default void onRestart() {}
    default void onNewIntent(Intent intent) {}
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    /**
     * Every module gets every message and picks out the msgIds it handles.
     */
    void onReceiveCppMessage(int msgId, String payload);

    /** Returns null when this module doesn't answer the action. */
    String onReceiveCppMessageAndReturn(int action, String params);
}
