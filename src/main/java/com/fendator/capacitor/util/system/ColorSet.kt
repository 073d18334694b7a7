/*
 * Holds four packed colour ints: background, text, highlight and the text drawn on the highlight.
 */
package com.fendator.capacitor.util.system

import androidx.annotation.ColorInt

data class ColorSet(
    @ColorInt val background: Int,
    @ColorInt val text: Int,
    @ColorInt val highlight: Int,
    @ColorInt val textOnHighlight: Int
)
