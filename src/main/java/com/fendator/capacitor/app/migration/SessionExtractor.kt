package com.fendator.capacitor.app.migration

interface SessionExtractor {
  /**
   * The legacy session as localStorage items; empty when nothing is left to migrate.
   */
  fun entries(): Map<String, String>

  /**
   * Removes the legacy session once it is migrated.
   */
  fun clear()
}
