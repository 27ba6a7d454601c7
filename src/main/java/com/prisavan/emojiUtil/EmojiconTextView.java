/*
 * Scans the text passed to setText one code point at a time. Each code point in two fixed ranges
 * is wrapped in a span that scales it by EMOJI_SCALE, and the spanned copy is handed to TextView.
 */
package com.prisavan.emojiUtil;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for chat text with emoji. Unless the system default rendering is asked for, emoji are
 * drawn a little larger than the text around them.
 */
public class EmojiconTextView extends TextView {
    private static final float EMOJI_SCALE = 1.3f;
    private boolean useSystemDefault;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null text, empty text or the system-default switch skip the scan. The switch only
        // affects later setText calls, so text already shown keeps its spans.
        if (useSystemDefault || text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int i = 0;
        while (i < builder.length()) {
            // Stepping by charCount keeps surrogate pairs whole: for an emoji such as U+1F600 just
            // after "Hi ", the span covers indices 3 to 5.
            int codePoint = Character.codePointAt(builder, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                builder.setSpan(new RelativeSizeSpan(EMOJI_SCALE), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
        // Always sets the text as SPANNABLE, whatever type was requested, because the scaling
        // exists only as spans.
        super.setText(builder, BufferType.SPANNABLE);
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
