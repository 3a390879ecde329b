/*
 * Registers MainModule, GoogleMaxModule and SingularModule with ModuleProvider as the application
 * attaches its base context, then passes each later application hook to them.
 */
package com.libiitech.makeupSalonPrincessParty;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.fenvabex.googlemax.GoogleMaxModule;
import com.fenvabex.librarysingular.SingularModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;

public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The list is set before the attachBaseContext forward below, because a hook sent to an
        // empty list reaches no module.
        ModuleProvider.get().setModules(new MainModule(), new GoogleMaxModule(), new SingularModule());
        ModuleProvider.get().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleProvider.get().onApplicationCreate();
    }

    @Override
    public void onTerminate() {
        ModuleProvider.get().onTerminate();
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ModuleProvider.get().onConfigurationChanged(newConfig);
    }
}
