package com.belritix.smartmansions.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Applies spans to the text between two tokens and removes the tokens,
 * e.g. "Read our ##privacy policy##." with token "##".
 */
public class SpanTokenHelper
{
    public CharSequence setSpanBetweenTokens(CharSequence a_Text, String a_Token, Object... a_Spans)
    {
        String text = a_Text.toString();
        int start = text.indexOf(a_Token);
        // Only the first pair of tokens is used. With fewer than two tokens the input comes back
        // unchanged.
        int end = start < 0 ? -1 : text.indexOf(a_Token, start + a_Token.length());
        if (end < 0)
        {
            return a_Text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(a_Text);
        // The closing token is deleted first so start stays valid. Example: "a##bc##d" gives
        // "abcd", with the spans on "bc" (1 to 3).
        builder.delete(end, end + a_Token.length());
        builder.delete(start, start + a_Token.length());
        for (Object span : a_Spans)
        {
            builder.setSpan(span, start, end - a_Token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
