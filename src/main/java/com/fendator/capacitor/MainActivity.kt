/*
 * Hosts the Capacitor bridge, registers the app's plugins and hides the web view behind a
 * biometric lock screen. onCreate builds the lock layout (API 28+) and registers the plugins.
 * onStart wires the chrome client, looks up the biometrics plugin instance, allows third-party
 * cookies, schedules system bar setup and runs session migration. onResume lets configureBlockView
 * choose between the lock layout and the web view. onPause flushes cookies and puts the lock
 * layout in place before the app leaves the screen; blockContentView is the single place that
 * swaps views and updates appIsBlocked.
 */
package com.fendator.capacitor

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.CookieManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.getcapacitor.BridgeActivity
import com.fendator.capacitor.app.App
import com.fendator.capacitor.app.AppWebChromeClient
import com.fendator.capacitor.app.migration.FendatorSessionMigrator
import com.fendator.capacitor.plugin.Biometrics.FendatorBiometrics
import com.fendator.capacitor.plugin.Biometrics.view.BiometricView
import com.fendator.capacitor.plugin.DeepLink.FendatorDeepLink
import com.fendator.capacitor.plugin.ImageGallery.FendatorImageGallery
import com.fendator.capacitor.plugin.NativeModal.FendatorNativeModal
import com.fendator.capacitor.plugin.Parse.FendatorParse
import com.fendator.capacitor.plugin.Passcode.FendatorPasscode
import com.fendator.capacitor.plugin.PdfViewer.FendatorPdfViewer
import com.fendator.capacitor.plugin.Tabs.FendatorTabs
import com.fendator.capacitor.plugin.Tracking.FendatorTracking
import com.fendator.capacitor.plugin.Utils.FendatorUtils
import com.fendator.capacitor.plugin.Video.FendatorVideo
import com.fendator.capacitor.util.system.StringManager
import com.fendator.capacitor.util.system.ThemeUtils

class MainActivity : BridgeActivity() {
  /**
   * Assigned in onStart on API 28+, so it is ready before onResume calls configureBlockView and
   * before the retry button can be tapped.
   */
  private lateinit var biometricPlugin : FendatorBiometrics
  private var didSetWebChromeClient = false
  /**
   * Starts true, so a pause that happens before anything has been unblocked does not block again
   * or store a timestamp.
   */
  private var appIsBlocked = true
  private val TAG = "MainActivity"
  /**
   * Created only on API 28 and above, so any code that reads it must keep the same version check.
   */
  private lateinit var clBlock: ConstraintLayout

  override fun onCreate(savedInstanceState: Bundle?) {
    // Orientation is requested before super.onCreate so that the first layout already uses
    // portrait.
    if (resources.getBoolean(R.bool.portrait_only)) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    super.onCreate(savedInstanceState)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Registered only where the biometric flow is supported; onStart looks this plugin up by
      // name, so both need the same API level check.
      registerPlugin(FendatorBiometrics::class.java)

      clBlock = BlockView.init(
        this,
        AppCompatResources.getDrawable(this, R.drawable.ic_lock),
        StringManager.getStringWithAppName(this, R.string.BiometricsBlockViewTitle),
        StringManager.getString(this, R.string.BiometricsBlockViewMessage, R.string.biometryMethod),
        getString(R.string.BiometricsBlockViewButtonTitle),
        ThemeUtils.getColorSet()
      ) {
        // biometricPlugin is read at tap time, not captured here, because it is only assigned
        // later in onStart.
        BiometricView.create(bridge.activity as BridgeActivity, biometricPlugin).showBiometricDialog()
      }
    }

    registerPlugin(FendatorNativeModal::class.java)
    registerPlugin(FendatorTabs::class.java)
    registerPlugin(FendatorPasscode::class.java)
    registerPlugin(FendatorParse::class.java)
    registerPlugin(FendatorUtils::class.java)
    registerPlugin(FendatorVideo::class.java)
    registerPlugin(FendatorImageGallery::class.java)
    registerPlugin(FendatorTracking::class.java)
    registerPlugin(FendatorDeepLink::class.java)
    registerPlugin(FendatorPdfViewer::class.java)
  }

  public override fun onStart() {
    super.onStart()

    setCustomWebChromeClient()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      biometricPlugin = this.bridge.getPlugin("FendatorBiometrics").getInstance() as FendatorBiometrics
    }

    CookieManager.getInstance().setAcceptThirdPartyCookies(bridge.webView, true)

    configureSystemBarsOnLayout()

    // Migration is skipped silently when the application is not an App or it has no session
    // extractor, and otherwise runs on every start.
    val app = application as? App ?: return
    val sessionExtractor = app.sessionExtractor ?: return

    FendatorSessionMigrator(bridge.webView, bridge).migrateIfNeeded(sessionExtractor)
  }

  public override fun onResume() {
    Log.v(TAG, "onResume")

    FendatorNativeModal.setBridgeContext(this)
    // Runs before super.onResume, so the lock layout is in place before the rest of the resume
    // work.
    configureBlockView()

    super.onResume()
  }

  public override fun onPause() {
    Log.v(TAG, "onPause")

    CookieManager.getInstance().flush()

    // block the content view in advance so we do not see any content on biometric page
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
      && FendatorBiometrics.biometricsEnabled(this)
      && !appIsBlocked) {
      blockContentView(true)
      // Stored only on the change from unblocked to blocked, so repeated pauses while locked keep
      // the first timestamp.
      FendatorBiometrics.setTimeStamp(applicationContext)
    }

    super.onPause()
  }

  /**
   * Forwards new intents to the Parse plugin.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    FendatorParse.actOnNewIntent(intent)
  }

  private fun setCustomWebChromeClient() {
    // set the webChromeClient only once - need the flag because the onStart() can be called multiple
    // times in the current Activity.
    if (didSetWebChromeClient) return

    bridge.webView.webChromeClient = AppWebChromeClient(bridge)
    didSetWebChromeClient = true
  }

  private fun configureSystemBarsOnLayout() {
    val content = this.window.decorView as ViewGroup

    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // The listener removes itself on the first layout pass, so each onStart applies the system
        // bar setup once.
        content.viewTreeObserver.removeOnGlobalLayoutListener(this)
        setLayoutFullscreen()
        setStatusBarTransparent()
        addWindowInsetListener()
      }
    }
    content.viewTreeObserver.addOnGlobalLayoutListener(listener)
  }

  fun setLayoutFullscreen() {
    // OR keeps any flags already set and only adds layout-stable and layout-fullscreen.
    window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
  }

  internal fun setStatusBarTransparent() {
    this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // ARGB black with alpha 0x66 out of 0xFF, so the status bar is semi-transparent over content
    // drawn beneath it.
    this.window.statusBarColor = Color.parseColor("#66000000")
  }

  /**
   * Pads the bottom of the content view by the bottom system window inset.
   */
  internal fun addWindowInsetListener() {
    // Binds to whichever view is the first child of content at this moment; a later setContentView
    // replaces that child without moving the listener.
    val contentView = (this.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
    ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
      v.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
      // The insets are returned unconsumed, so child views still receive them.
      insets
    }
  }

  private fun configureBlockView() {
    Log.v(TAG, "configureBlockView")

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return

    if (FendatorBiometrics.biometricsEnabled(applicationContext)) {
      // The content is blocked and a prompt is started only when biometrics are on and the timer
      // check passes; in every other case the web view is shown.
      if (FendatorBiometrics.biometricTimerElapsed(applicationContext)) {
        blockContentView(true)
        biometricPlugin.authenticate(null)
      } else {
        blockContentView(false)
      }
    } else {
      // blockContentView does nothing when biometrics are off, so this call leaves the current
      // content as it is.
      blockContentView(false)
    }

    if (FendatorBiometrics.biometricsEnabled(applicationContext)) {
      // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while
      // biometrics are enabled.
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    } else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
  }

  fun blockContentView(block: Boolean) {
    Log.v(TAG, "blockContentView (" + block + ")")

    if(FendatorBiometrics.biometricsEnabled(this)) {
      appIsBlocked = block
      val viewToUse: ViewGroup = if (block) clBlock else this.bridge.webView
      // A view can have only one parent, so it is detached first; otherwise setContentView would
      // throw when the web view or lock layout is shown again.
      if (viewToUse.parent != null) {
        (viewToUse.parent as ViewGroup).removeView(viewToUse)
      }
      setContentView(viewToUse)
    }
  }
}
