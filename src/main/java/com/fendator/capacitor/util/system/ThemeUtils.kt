/*
 * Picks one of two fixed colour sets from the night-mode bits of the system resources, not from
 * any activity's configuration.
 */
package com.fendator.capacitor.util.system

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color

object ThemeUtils {

    /**
     * The lock screen's colours, following the system's light or dark mode.
     */
    fun getColorSet(): ColorSet {
        // Masking keeps only the night bits, and any value other than night yes, including
        // undefined, falls to the light set.
        val nightMode = Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            ColorSet(Color.parseColor("#121212"), Color.WHITE, Color.parseColor("#90CAF9"), Color.BLACK)
        } else {
            ColorSet(Color.WHITE, Color.parseColor("#212121"), Color.parseColor("#1565C0"), Color.WHITE)
        }
    }
}
