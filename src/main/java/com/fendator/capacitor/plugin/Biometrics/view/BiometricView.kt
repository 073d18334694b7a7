/*
 * Shows the system biometric prompt on a Capacitor bridge activity and forwards each outcome to a
 * presenter. create builds the view and a BiometricPresenter, hands the response listener to the
 * presenter and links the presenter to the view. showBiometricDialog dereferences presenter with
 * !!, so presenter must be set before it is called. The prompt callback turns successes, errors
 * and rejected attempts into integer codes for presenter.onPromptResponse.
 */
package com.fendator.capacitor.plugin.Biometrics.view

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.getcapacitor.BridgeActivity
import com.fendator.capacitor.plugin.Biometrics.model.BiometricResponse
import com.fendator.capacitor.plugin.Biometrics.presenter.BiometricPresenter
import com.fendator.capacitor.plugin.Biometrics.presenter.BiometricPresenterInterface
import com.fendator.capacitor.plugin.Biometrics.presenter.BiometricsResponseInterface

class BiometricView(val activity: BridgeActivity): BiometricViewInterface {

    var presenter: BiometricPresenterInterface? = null
    private val TAG = "BiometricsView"

    companion object {
        /**
         * Only view.presenter is linked here; the presenter's view field is left unset.
         */
        fun create(activity: BridgeActivity, response: BiometricsResponseInterface? = null): BiometricView {
            val view = BiometricView(activity)
            val presenter = BiometricPresenter(activity)
            presenter.responseInterface = response
            view.presenter = presenter
            return view
        }
    }


    override fun showBiometricDialog() {
        Log.v(TAG, "showBiometricDialog")
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(presenter!!.getBiometricDialogTitle())
            .setSubtitle(presenter!!.getBiometricDialogSubtitle())
            .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
            .setConfirmationRequired(false)
            .build()

        // The main executor runs the callbacks on the UI thread, where the Toast is shown.
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = createAuthCallback(activity)
        // BiometricPrompt's constructor needs a FragmentActivity, hence the cast; a new prompt is
        // built on each call.
        BiometricPrompt(activity as FragmentActivity, executor, callback).authenticate(promptInfo)
    }

    /**
     * Creates the auth callback that forwards the prompt results to the presenter.
     */
    fun createAuthCallback(activity: Activity): BiometricPrompt.AuthenticationCallback {
        return object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Log.v(TAG, "authentication error: $errorCode $errString")
                // errorCode is passed on unchanged so the presenter can match BiometricPrompt
                // error constants.
                presenter?.onPromptResponse(errorCode)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Log.v(TAG, "authentication succeeded")
                // Success is signalled with code 0, which the presenter matches against
                // success.value.
                presenter?.onPromptResponse(BiometricResponse.success.value)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.v(TAG, "authentication failed")
                // Called for each attempt that is not recognised.
                Toast.makeText(activity, "Authentication failed", Toast.LENGTH_SHORT)
                    .show()
                // Sends the rejected marker, which the presenter maps to authenticationFailed.
                presenter?.onPromptResponse(BiometricPresenter.AUTHENTICATION_REJECTED)
            }
        }
    }
}
