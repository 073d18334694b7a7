/*
 * Drives MainActivity under Robolectric to check the biometric lock. The tests turn the lock on
 * through the plugin as the web app would, pause and resume the activity, and feed results
 * straight into the prompt's callback instead of a real sensor. They expect a cover view with the
 * lock texts and the secure window flag while locked, the web view back after success, and each
 * prompt error mapped to one BiometricResponse.
 */
package com.fendator.capacitor

import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import com.fendator.capacitor.plugin.Biometrics.FendatorBiometrics
import com.fendator.capacitor.plugin.Biometrics.model.BiometricResponse
import com.fendator.capacitor.plugin.Biometrics.presenter.BiometricsResponseInterface
import com.fendator.capacitor.plugin.Biometrics.view.BiometricView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BiometricLockTest {

  /**
   * setup already resumes the activity before the lock is enabled, so callers pause and resume
   * once more to see the lock engage.
   */
  private fun startWithLock(enabled: Boolean): ActivityController<MainActivity> {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val answer = callFromWebApp(controller.get(), "FendatorBiometrics", "setBiometricsEnabled", """{"enabled":$enabled}""")
    // The answer script carries success true only when the plugin resolved; the assertion message
    // is the script itself.
    assertTrue(answer, answer!!.contains("\"success\":true"))
    return controller
  }

  /**
   * Builds a fresh callback wired to the real plugin or to a recorder, so results bypass the
   * prompt.
   */
  private fun promptCallback(activity: MainActivity, response: BiometricsResponseInterface? = null) =
    BiometricView.create(activity, response ?: activity.bridge.getPlugin("FendatorBiometrics").instance as FendatorBiometrics)
      .createAuthCallback(activity)

  /** The result's constructor is package-private. */
  private fun authenticationResult() = BiometricPrompt.AuthenticationResult::class.java.declaredConstructors[0]
    .apply { isAccessible = true }.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
    as BiometricPrompt.AuthenticationResult

  /**
   * The named infix and binds tighter than !=, so this tests the flag bit.
   */
  private fun isSecure(activity: MainActivity) = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

  @Test
  fun lockBlocksOnResumeUntilPromptSucceedsAndStaysOpenWithinDelay() {
    val controller = startWithLock(true).pause().resume()
    val activity = controller.get()
    val block = contentView(activity) as ViewGroup
    val texts = (0 until block.childCount).mapNotNull { (block.getChildAt(it) as? TextView)?.text?.toString() }
    assertTrue(texts.toString(), texts.containsAll(listOf("Fendator is locked", "Unlock")))
    assertTrue(isSecure(activity))

    // Success reaches onAuthenticated, which removes the cover and shows the web view again.
    promptCallback(activity).onAuthenticationSucceeded(authenticationResult())
    assertSame(activity.bridge.webView, contentView(activity))

    // Pausing covers the content again, and resuming within the thirty-second delay brings the web
    // view back without a prompt.
    controller.pause()
    assertSame(block, contentView(activity))
    controller.resume()
    assertSame(activity.bridge.webView, contentView(activity))
  }

  @Test
  fun lockTurnedOffKeepsWebViewAndClearsSecureFlag() {
    val controller = startWithLock(true).pause().resume()
    val activity = controller.get()
    promptCallback(activity).onAuthenticationSucceeded(authenticationResult())
    // Turning the lock off takes effect at the next resume, which must neither cover the web view
    // nor keep the secure flag.
    callFromWebApp(activity, "FendatorBiometrics", "setBiometricsEnabled", """{"enabled":false}""")
    controller.pause().resume()
    assertFalse(isSecure(activity))
    assertSame(activity.bridge.webView, contentView(activity))
  }

  @Test
  fun webAppAuthenticateShowsPromptAndAnswersWithItsResult() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    callFromWebApp(activity, "FendatorBiometrics", "authenticate")
    // The prompt's presence is checked by the fragment that androidx.biometric adds under this
    // tag.
    assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
    // Lockout rejects the stored call, and idling lets the answer script reach the web view.
    promptCallback(activity).onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "")
    idleLoopers()
    val answer = shadowOf(activity.bridge.webView).lastEvaluatedJavascript
    assertTrue(answer, answer.contains("\"success\":false") && answer.contains("biometryLockout"))
  }

  @Test
  fun promptResultsMapToResponsesWithRejectedAttemptAsFailure() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val responses = mutableListOf<BiometricResponse>()
    val callback = promptCallback(activity, object : BiometricsResponseInterface {
      override fun onAuthenticated() { responses.add(BiometricResponse.success) }
      override fun onError(response: BiometricResponse) { responses.add(response) }
    })
    callback.onAuthenticationSucceeded(authenticationResult())
    // A rejected attempt is expected as authenticationFailed, the same as a timeout.
    callback.onAuthenticationFailed()
    for (code in listOf(BiometricPrompt.ERROR_HW_UNAVAILABLE, BiometricPrompt.ERROR_TIMEOUT, BiometricPrompt.ERROR_USER_CANCELED,
        BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_NO_BIOMETRICS)) {
      callback.onAuthenticationError(code, "")
    }
    assertEquals(listOf(BiometricResponse.success, BiometricResponse.authenticationFailed, BiometricResponse.biometryNotAvailable,
      BiometricResponse.authenticationFailed, BiometricResponse.userCanceled, BiometricResponse.biometryLockout,
      BiometricResponse.biometryNotEnrolled), responses)
  }
}
