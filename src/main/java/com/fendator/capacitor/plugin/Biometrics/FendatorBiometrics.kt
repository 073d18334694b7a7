/*
 * Provides a Capacitor plugin that keeps two values in its own SharedPreferences: whether the
 * biometric lock is on and when the app last paused. It shows the system prompt through
 * BiometricView. The companion's functions take a Context, so code without a plugin instance can
 * use them; biometricTimerElapsed compares the current time with the stamp setTimeStamp wrote.
 * authenticate stores its call, and the prompt's outcome comes back through onAuthenticated or
 * onError, each of which answers that call once and then drops it.
 */
package com.fendator.capacitor.plugin.Biometrics

import android.content.Context
import com.fendator.capacitor.MainActivity
import com.fendator.capacitor.plugin.Biometrics.model.BiometricResponse
import com.fendator.capacitor.plugin.Biometrics.presenter.BiometricsResponseInterface
import com.fendator.capacitor.plugin.Biometrics.view.BiometricView
import com.getcapacitor.BridgeActivity
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorBiometrics")
class FendatorBiometrics : Plugin(), BiometricsResponseInterface {

    private var pendingCall: PluginCall? = null

    companion object {
        private const val PREFERENCES_NAME = "FendatorBiometrics"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_PAUSED_AT = "pausedAt"
        /**
         * How long the app may stay paused before it locks again.
         */
        private const val LOCK_DELAY_MILLIS = 30_000L

        private fun preferences(context: Context) =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        fun biometricsEnabled(context: Context): Boolean = preferences(context).getBoolean(KEY_ENABLED, false)

        fun setTimeStamp(context: Context) {
            preferences(context).edit().putLong(KEY_PAUSED_AT, System.currentTimeMillis()).apply()
        }

        fun biometricTimerElapsed(context: Context): Boolean {
            val pausedAt = preferences(context).getLong(KEY_PAUSED_AT, -1)
            // A missing stamp reads as -1 and counts as elapsed, so the first check locks. For
            // example, a pause at 1 000 checked at 31 000 gives 30 000, which equals the delay and
            // locks.
            return pausedAt < 0 || System.currentTimeMillis() - pausedAt >= LOCK_DELAY_MILLIS
        }
    }

    /**
     * Turns the lock on or off for the web app: { enabled: boolean }.
     */
    @PluginMethod
    fun setBiometricsEnabled(call: PluginCall) {
        val enabled = call.getBoolean("enabled")
        if (enabled == null) {
            call.reject("enabled is required")
            return
        }
        preferences(context).edit().putBoolean(KEY_ENABLED, enabled).apply()
        call.resolve()
    }

    /**
     * Shows the prompt on the main thread; a call from the web app is answered with its result.
     */
    @PluginMethod
    fun authenticate(call: PluginCall?) {
        // A call started natively may be null, and then the result only unlocks and answers
        // nothing; a newer call replaces one still pending.
        pendingCall = call
        activity.runOnUiThread {
            BiometricView.create(activity as BridgeActivity, this).showBiometricDialog()
        }
    }

    override fun onAuthenticated() {
        (activity as? MainActivity)?.blockContentView(false)
        pendingCall?.resolve()
        pendingCall = null
    }

    override fun onError(response: BiometricResponse) {
        // The response's name becomes the rejection message and its value the code.
        pendingCall?.reject(response.name, response.value.toString())
        pendingCall = null
    }
}
