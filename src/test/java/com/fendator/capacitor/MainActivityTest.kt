/*
 * Checks how MainActivity starts under Robolectric: it loads the bundled page with every Fendator
 * plugin, colours the status bar, pads for insets and forwards intent extras to the web app. Its
 * top-level helpers are shared with the other tests; callFromWebApp returns the last script
 * evaluated, which holds the plugin's answer.
 */
package com.fendator.capacitor

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fendator.capacitor.plugin.NativeModal.FendatorNativeModal
import com.getcapacitor.MessageHandler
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
import org.robolectric.shadows.ShadowLooper

/** Sends a call as the web app does and runs it through the plugin thread; returns the answer's script. */
fun callFromWebApp(activity: MainActivity, plugin: String, method: String, options: String = "{}"): String? {
  val webView = shadowOf(activity.bridge.webView)
  (webView.getJavascriptInterface("androidBridge") as MessageHandler).postMessage(
    """{"type":"message","callbackId":"$method","pluginId":"$plugin","methodName":"$method","options":$options}""")
  // Without idling, the answer would not yet be evaluated and the previous script would be
  // returned.
  idleLoopers()
  return webView.lastEvaluatedJavascript
}

/**
 * Runs three rounds, since work on one looper can post to another that was already idled.
 */
fun idleLoopers() = repeat(3) { ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() } }

/**
 * The first child of the content frame is whichever view the activity shows, either the web view
 * or the lock cover.
 */
fun contentView(activity: MainActivity): View = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  @Test
  fun startLoadsBundledAppWithEveryPlugin() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The bundled app is loaded from this local origin.
    assertEquals("http://localhost", shadowOf(activity.bridge.webView).lastLoadedUrl)
    assertSame(activity, FendatorNativeModal.activityContext)
    for (plugin in listOf("Biometrics", "NativeModal", "Tabs", "Passcode", "Parse", "Utils", "Video", "ImageGallery",
        "Tracking", "DeepLink", "PdfViewer")) {
      assertNotNull(plugin, activity.bridge.getPlugin("Fendator$plugin"))
    }
  }

  @Test
  fun firstLayoutColoursStatusBarAndPadsForBottomInset() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleLoopers()
    assertEquals(Color.parseColor("#66000000"), activity.window.statusBarColor)
    val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    assertEquals(flags, activity.window.decorView.systemUiVisibility and flags)
    // A 48-pixel bottom inset must become the content view's bottom padding.
    val insets = WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 48)).build()
    ViewCompat.dispatchApplyWindowInsets(contentView(activity), insets)
    assertEquals(48, contentView(activity).paddingBottom)
  }

  @Test
  fun newIntentExtrasReachParseListeners() {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    val added = callFromWebApp(activity, "FendatorParse", "addListener", """{"eventName":"newIntent"}""")
    // An intent without extras sends nothing, so the last script must still be the answer to
    // addListener.
    controller.newIntent(Intent())
    idleLoopers()
    assertEquals(added, shadowOf(activity.bridge.webView).lastEvaluatedJavascript)
    controller.newIntent(Intent().putExtra("link", "fendator://offer/7"))
    idleLoopers()
    val sent = shadowOf(activity.bridge.webView).lastEvaluatedJavascript
    // The JSON answer escapes slashes, hence the escaped link.
    assertTrue(sent, sent.contains("\"link\":\"fendator:\\/\\/offer\\/7\""))
    assertFalse(sent == added)
  }
}
