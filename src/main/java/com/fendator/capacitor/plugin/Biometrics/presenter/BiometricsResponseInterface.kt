/*
 * Carries a prompt's outcome back: success, or a BiometricResponse describing the failure.
 */
package com.fendator.capacitor.plugin.Biometrics.presenter

import com.fendator.capacitor.plugin.Biometrics.model.BiometricResponse

interface BiometricsResponseInterface {
    fun onAuthenticated()
    fun onError(response: BiometricResponse)
}
