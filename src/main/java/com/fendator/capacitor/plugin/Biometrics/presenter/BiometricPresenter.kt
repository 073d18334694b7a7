/*
 * Turns integer results from a biometric prompt into outcome callbacks and supplies the prompt's
 * title and subtitle text. The view reports every result through onPromptResponse, which picks a
 * BiometricResponse and passes it to responseInterface. The fields are set from outside the class.
 * While responseInterface is null, results are dropped. The dialog strings come from string
 * resources through StringManager, using the presenter's context.
 */
package com.fendator.capacitor.plugin.Biometrics.presenter

import android.content.Context
import android.util.Log
import androidx.biometric.BiometricPrompt
import com.fendator.capacitor.R
import com.fendator.capacitor.plugin.Biometrics.model.BiometricResponse
import com.fendator.capacitor.plugin.Biometrics.view.BiometricViewInterface
import com.fendator.capacitor.util.system.StringManager

class BiometricPresenter(val context: Context): BiometricPresenterInterface {

    private val TAG = "Biometrics"

    companion object {
        /**
         * A rejected attempt. Negative, so no BiometricPrompt error code shares it.
         */
        const val AUTHENTICATION_REJECTED = -1
    }

    var view: BiometricViewInterface? = null
    /**
     * Receives the mapped outcomes; BiometricView.create assigns it.
     */
    var responseInterface: BiometricsResponseInterface? = null

    override fun onPromptResponse(errorCode: Int) {
        Log.v(TAG, "onPromptResponse ($errorCode)")
        // Maps prompt error codes to responses; only the success code counts as authenticated.
        when (errorCode) {
            // The view sends success's value of 0 after onAuthenticationSucceeded, so a successful
            // prompt lands here.
            BiometricResponse.success.value -> responseInterface?.onAuthenticated()
            BiometricPrompt.ERROR_HW_UNAVAILABLE,
            BiometricPrompt.ERROR_HW_NOT_PRESENT -> responseInterface?.onError(BiometricResponse.biometryNotAvailable)
            // Covers rejected attempts sent by the view's onAuthenticationFailed, along with
            // timeout and vendor errors.
            AUTHENTICATION_REJECTED,
            BiometricPrompt.ERROR_TIMEOUT,
            BiometricPrompt.ERROR_VENDOR -> responseInterface?.onError(BiometricResponse.authenticationFailed)
            // No-space errors are grouped with cancellations, so listeners see userCanceled for
            // them.
            BiometricPrompt.ERROR_NO_SPACE,
            BiometricPrompt.ERROR_CANCELED,
            BiometricPrompt.ERROR_USER_CANCELED,
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> responseInterface?.onError(BiometricResponse.userCanceled)
            // Temporary and permanent lockout both report biometryLockout.
            BiometricPrompt.ERROR_LOCKOUT,
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> responseInterface?.onError(BiometricResponse.biometryLockout)
            // Missing enrollment, a missing device credential and a required security update all
            // report biometryNotEnrolled.
            BiometricPrompt.ERROR_NO_BIOMETRICS,
            BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL,
            BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED -> responseInterface?.onError(BiometricResponse.biometryNotEnrolled)
            else -> responseInterface?.onError(BiometricResponse.authenticationFailed)
        }
    }

    override fun getBiometricDialogTitle(): String {
        // The title resource is formatted with the app's label as its argument.
        return StringManager.getStringWithAppName(context, R.string.BiometricsAuthenticationDialogTitle)
    }

    override fun getBiometricDialogSubtitle(): String {
        // The subtitle format takes the resolved biometryMethod string as its argument.
        return StringManager.getString(context, R.string.BiometricsBlockViewMessage, R.string.biometryMethod)
    }
}
