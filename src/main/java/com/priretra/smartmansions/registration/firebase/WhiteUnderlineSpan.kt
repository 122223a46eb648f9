/*
 * Underline span that also sets the paint's link colour to white whenever it updates the draw
 * state.
 */
package com.priretra.smartmansions.registration.firebase

import android.graphics.Color
import android.text.TextPaint
import android.text.style.UnderlineSpan

/**
 * The internal constructor allows creation only within this module.
 */
class WhiteUnderlineSpan internal constructor() : UnderlineSpan() {

    // Underlined links are drawn in white
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.linkColor = Color.WHITE
    }
}
