/*
 * Lets a prompt report its result code and fetch its title and subtitle.
 */
package com.fendator.capacitor.plugin.Biometrics.presenter

interface BiometricPresenterInterface {
    fun onPromptResponse(errorCode: Int)
    fun getBiometricDialogTitle(): String
    fun getBiometricDialogSubtitle(): String
}
