package com.fendator.capacitor.app.migration

import android.webkit.WebView
import com.getcapacitor.Bridge
import com.getcapacitor.WebViewListener
import org.json.JSONObject

class FendatorSessionMigrator(private val webView: WebView, private val bridge: Bridge) {

  /**
   * Once the page has loaded, writes the legacy session into localStorage, clears it and reloads
   * the web app. The session stays in place until then, so a later start tries again.
   */
  fun migrateIfNeeded(extractor: SessionExtractor) {
    if (extractor.entries().isEmpty()) return

    bridge.addWebViewListener(object : WebViewListener() {
      override fun onPageLoaded(loadedView: WebView) {
        // Removed after the bridge's loop over its listeners, which a removal inside would break.
        webView.post { bridge.removeWebViewListener(this) }
        // Read again: a listener from an earlier start may have migrated it already.
        val entries = extractor.entries()
        if (entries.isEmpty()) return

        val script = entries.entries.joinToString("") { (key, value) ->
          "localStorage.setItem(${JSONObject.quote(key)}, ${JSONObject.quote(value)});"
        }
        webView.evaluateJavascript(script, null)
        extractor.clear()
        webView.reload()
      }
    })
  }
}
