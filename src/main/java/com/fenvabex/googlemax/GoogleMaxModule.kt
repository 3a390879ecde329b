/*
 * Routes native game messages to a BillingManager that handles in-app purchases. onActivityCreate
 * takes the current activity from ModuleProvider, turns off the MainModule custom exit window,
 * creates one BillingManager and attaches an IapJniCallback. onActivityDestroy destroys the
 * manager. Native code starts a purchase with message 11, refreshes subscriptions with 128 and
 * reads owned entitlements with action 149. Requests that arrive before onActivityCreate do
 * nothing, or return an empty string, because the manager is still null.
 */
package com.fenvabex.googlemax

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.fenvabex.googleiap.billing.BillingManager
import com.fenvabex.modules.IModule
import com.fenvabex.modules.MainModule
import com.fenvabex.modules.ModuleProvider
import com.fenvabex.utils.LogUtils

class GoogleMaxModule:IModule {
    init {
        LogUtils.D("Welcome To GoogleMaxModule")
    }
    private var billingManager: BillingManager? = null


    /**
     * Action id that onReceiveCppMessageAndReturn answers with the owned-entitlements string.
     */
    private val _ACTION_RETSTR_GP_OWNED_ENTITLEMENT = 149
    /**
     * Assigned in onActivityCreate before initBillingManager reads it; reading it earlier would
     * throw, since it is lateinit.
     */
    private lateinit var mActivity: Activity
    override fun onApplicationCreate() {
    }

    override fun onTerminate() {
    }

    override fun attachBaseContext(base: Context?) {
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
    }

    override fun onActivityCreate() {
        mActivity = ModuleProvider.get().activity
        val mainModule =
            ModuleProvider.get().getGameModule(MainModule::class.java) as MainModule
        mainModule.setUseCustomExitWindow(false)
        initBillingManager()
        // Must follow initBillingManager: the safe call would quietly skip the callback while the
        // manager is null.
        initIapManager()
    }

    override fun onActivityResume() {
    }

    override fun onActivityPause() {
    }

    override fun onActivityDestroy() {
        if (billingManager != null) {
            billingManager!!.destroy()
        }
    }

    override fun onRestart() {
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
    }

    override fun onReceiveCppMessage(msgId: Int, payload: String) {
        when(msgId) {
            // start a purchase for the given product
            11 -> {
                if (billingManager != null){
                    billingManager?.initiatePurchaseFlow(payload)
                }
            }
            // refresh subscription state
            128 -> {
                 billingManager?.checkSubscriptionStatus()
            }
        }
    }

    override fun onReceiveCppMessageAndReturn(action: Int, params: String?): String? {
        if (action == _ACTION_RETSTR_GP_OWNED_ENTITLEMENT) {

            // Empty string means no manager yet, while null below means an unrecognised action.
            if (billingManager == null) return ""

            return billingManager?.ownedEntitlements
        }
        return null
    }

    private fun initBillingManager() {
        // Keeps a single manager across repeated onActivityCreate calls.
        if (billingManager == null) {
            billingManager = BillingManager(mActivity)
        }
    }

    private fun initIapManager(){
        billingManager?.setIabJniCallback(IapJniCallback())
    }

    fun getIabHelper():BillingManager?{
        return billingManager
    }
}
