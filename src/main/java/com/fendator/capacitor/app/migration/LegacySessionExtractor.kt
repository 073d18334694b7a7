package com.fendator.capacitor.app.migration

import android.content.Context

/**
 * Reads the session that the app's earlier native version kept in SharedPreferences; each entry
 * becomes one localStorage item.
 */
class LegacySessionExtractor(context: Context) : SessionExtractor {
  companion object {
    const val PREFERENCES_NAME = "FendatorSession"
  }

  private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

  override fun entries(): Map<String, String> = preferences.all.mapValues { it.value.toString() }

  override fun clear() {
    preferences.edit().clear().apply()
  }
}
