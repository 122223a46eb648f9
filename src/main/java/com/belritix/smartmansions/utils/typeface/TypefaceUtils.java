package com.belritix.smartmansions.utils.typeface;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtils
{
    /**
     * Sets the app's font in the given style (Typeface.NORMAL, BOLD...), or the default font in
     * that style when the app ships none.
     */
    public static void setTypeFace(TextView a_TextView, int a_Style)
    {
        Typeface typeface = TypefaceManager.getTypeface(a_Style);
        // A style missing from the font xml, such as italic when there are only two files, falls
        // back to the system font.
        a_TextView.setTypeface(typeface != null ? typeface : Typeface.defaultFromStyle(a_Style));
    }
}
