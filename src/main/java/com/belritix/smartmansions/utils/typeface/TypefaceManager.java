/*
 * Reads a font xml resource and loads each file listed inside its first family from the assets.
 * The fonts go into a static table keyed by style, which TypefaceUtils reads through getTypeface.
 * The key starts at Typeface.NORMAL and grows by one per file, so file order decides which font
 * gets which style.
 */
package com.belritix.smartmansions.utils.typeface;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.belritix.smartmansions.utils.FileLog;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loads the app's font family from a font xml
 * (&lt;familyset&gt;&lt;family&gt;&lt;nameset&gt;&lt;name/&gt;&lt;/nameset&gt;&lt;fileset&gt;&lt;file/&gt;&lt;/fileset&gt;&lt;/family&gt;&lt;/familyset&gt;):
 * the files of the first family, from assets, in the order normal, bold, italic, bold italic.
 */
public class TypefaceManager
{
    private static final String TAG = TypefaceManager.class.getSimpleName();
    /**
     * Every read and write of this array locks on the array itself.
     */
    private static final SparseArray<Typeface> sTypefaces = new SparseArray<>();

    public static void initialize(Context a_Context, int a_XmlResId)
    {
        try (XmlResourceParser parser = a_Context.getResources().getXml(a_XmlResId))
        {
            int style = Typeface.NORMAL;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.END_TAG && "family".equals(parser.getName()))
                {
                    // Stops at the first closing family tag, so later families are ignored.
                    break;
                }
                if (event == XmlPullParser.START_TAG && "file".equals(parser.getName()))
                {
                    String file = parser.nextText().trim();
                    synchronized (sTypefaces)
                    {
                        sTypefaces.put(style++, Typeface.createFromAsset(a_Context.getAssets(), file));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure partway through keeps the fonts already stored.
            FileLog.e(TAG, "initialize failed: " + e);
        }
    }

    static Typeface getTypeface(int a_Style)
    {
        synchronized (sTypefaces)
        {
            // Returns null for a style with no loaded file.
            return sTypefaces.get(a_Style);
        }
    }
}
