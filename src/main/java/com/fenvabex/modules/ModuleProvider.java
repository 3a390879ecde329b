/*
 * Holds one process-wide list of modules and passes each application and activity hook to them in
 * the order setModules received them. GameApplication sets the list while attaching its base
 * context, and MainActivity stores itself in the public activity field before the modules'
 * onActivityCreate. A game message without an answer goes to every module, while one that needs an
 * answer stops at the first module that returns non-null.
 */
package com.fenvabex.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.List;

/** Hands each hook on to every module in turn; the game's messages come in through it. */
public class ModuleProvider {
    private static final ModuleProvider instance = new ModuleProvider();

    public static ModuleProvider get() {
        return instance;
    }

    public Activity activity;
    /**
     * Until setModules runs, every hook reaches no module and getGameModule returns null.
     */
    private List<IModule> modules = Arrays.asList();

    public void setModules(IModule... modules) {
        // A later call replaces the whole list, and the order given is the call order for every
        // hook.
        this.modules = Arrays.asList(modules);
    }

    public IModule getGameModule(Class<?> moduleClass) {
        for (IModule module : modules) {
            // isInstance also matches subclasses, so the first module that can be assigned to the
            // class is returned.
            if (moduleClass.isInstance(module)) return module;
        }
        return null;
    }

    public void attachBaseContext(Context base) { for (IModule module : modules) module.attachBaseContext(base); }
    public void onApplicationCreate() { for (IModule module : modules) module.onApplicationCreate(); }
    public void onTerminate() { for (IModule module : modules) module.onTerminate(); }
    public void onConfigurationChanged(Configuration configuration) { for (IModule module : modules) module.onConfigurationChanged(configuration); }
    public void onActivityCreate() { for (IModule module : modules) module.onActivityCreate(); }
    public void onActivityResume() { for (IModule module : modules) module.onActivityResume(); }
    public void onActivityPause() { for (IModule module : modules) module.onActivityPause(); }
    public void onActivityDestroy() { for (IModule module : modules) module.onActivityDestroy(); }
    public void onRestart() { for (IModule module : modules) module.onRestart(); }
    public void onNewIntent(Intent intent) { for (IModule module : modules) module.onNewIntent(intent); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { for (IModule module : modules) module.onActivityResult(requestCode, resultCode, data); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { for (IModule module : modules) module.onRequestPermissionsResult(requestCode, permissions, grantResults); }
    public void onReceiveCppMessage(int msgId, String payload) { for (IModule module : modules) module.onReceiveCppMessage(msgId, payload); }
    /**
     * For example, with three modules where only the second answers, the third is never asked. The
     * result is null when none answers.
     */
    public String onReceiveCppMessageAndReturn(int action, String params) {
        for (IModule module : modules) {
            String answer = module.onReceiveCppMessageAndReturn(action, params);
            if (answer != null) return answer;
        }
        return null;
    }
}
