package com.fendator.capacitor.plugin.NativeModal

import android.content.Context
import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorNativeModal")
class FendatorNativeModal : Plugin() {
  companion object {
    /**
     * The activity MainActivity hands over on every resume, for the plugin's use.
     */
    var activityContext: Context? = null
      private set

    fun setBridgeContext(context: Context) {
      activityContext = context
    }
  }
}
