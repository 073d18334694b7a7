package com.fendator.capacitor.plugin.Parse

import android.content.Intent
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorParse")
class FendatorParse : Plugin() {
  companion object {
    private var loaded: FendatorParse? = null

    /**
     * Sends a new intent's extras to the web app as the event "newIntent", kept until a listener
     * takes it. A null intent, or one with no extras, sends nothing.
     */
    fun actOnNewIntent(intent: Intent?) {
      val extras = intent?.extras ?: return
      val data = JSObject()
      for (key in extras.keySet()) {
        data.put(key, JSObject.wrap(extras.get(key)))
      }
      loaded?.notifyListeners("newIntent", data, true)
    }
  }

  override fun load() {
    loaded = this
  }
}
