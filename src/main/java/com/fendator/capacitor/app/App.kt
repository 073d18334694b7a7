package com.fendator.capacitor.app

import android.app.Application
import com.fendator.capacitor.app.migration.LegacySessionExtractor
import com.fendator.capacitor.app.migration.SessionExtractor

class App : Application() {
  /**
   * Gives MainActivity the session the earlier native app left, for migration into the web app.
   */
  var sessionExtractor: SessionExtractor? = null
    private set

  override fun onCreate() {
    super.onCreate()
    sessionExtractor = LegacySessionExtractor(this)
  }
}
