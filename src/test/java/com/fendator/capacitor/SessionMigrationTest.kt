/*
 * Seeds the legacy SharedPreferences before MainActivity starts and fires the page-finished event
 * by hand. It checks that the session lands in localStorage, is cleared and triggers one reload,
 * and that nothing runs when no session is stored.
 */
package com.fendator.capacitor

import android.content.Context
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.fendator.capacitor.app.migration.LegacySessionExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class SessionMigrationTest {

  private val legacy = RuntimeEnvironment.getApplication()
    .getSharedPreferences(LegacySessionExtractor.PREFERENCES_NAME, Context.MODE_PRIVATE)

  /** Robolectric's web view reports no progress, so the finished page is one that reports all of it. */
  private fun startAndLoadPage(): ShadowWebView {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.bridge.webViewClient.onPageFinished(object : WebView(activity) { override fun getProgress() = 100 }, "http://localhost")
    idleLoopers()
    return shadowOf(activity.bridge.webView)
  }

  @Test
  fun legacySessionIsWrittenToLocalStorageThenCleared() {
    // commit writes synchronously, so the values are in place when the activity starts; the
    // embedded quote checks the JSON escaping.
    legacy.edit().putString("token", "a\"b").putString("user", "7").commit()
    val webView = startAndLoadPage()
    val script = webView.lastEvaluatedJavascript
    assertTrue(script, script.contains("localStorage.setItem(\"token\", \"a\\\"b\");"))
    assertTrue(script, script.contains("localStorage.setItem(\"user\", \"7\");"))
    // Zero entries shows the session was cleared after the script ran.
    assertEquals(0, legacy.all.size)
    assertEquals(1, webView.reloadInvocations)
  }

  @Test
  fun noLegacySessionRunsNoJavaScript() {
    // With nothing stored, the listener is never added and no script is evaluated.
    assertNull(startAndLoadPage().lastEvaluatedJavascript)
  }
}
