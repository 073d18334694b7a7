/*
 * Lets a caller show the biometric dialog through this single method.
 */
package com.fendator.capacitor.plugin.Biometrics.view

interface BiometricViewInterface {
    fun showBiometricDialog()
}
