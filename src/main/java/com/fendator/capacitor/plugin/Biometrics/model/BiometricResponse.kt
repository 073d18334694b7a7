/*
 * Fixed set of authentication outcomes, each with an integer code; success is zero.
 */
package com.fendator.capacitor.plugin.Biometrics.model

enum class BiometricResponse (val value: Int) {

    success(0),
    authenticationFailed(1),
    userCanceled(2),
    userFallback(3),
    biometryNotAvailable(4),
    biometryNotEnrolled(5),
    biometryLockout(6)

}
