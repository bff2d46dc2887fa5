/*
 * Appends text pieces to one SpannableStringBuilder and tracks where the newest piece starts, so
 * that setForegroundColor colours only that piece.
 */
package base.core.app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text part by part; a style applies to the part appended last.
 */
public class TextStyleBuilder {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mLastStart;

    public TextStyleBuilder append(CharSequence text) {
        mLastStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public TextStyleBuilder setForegroundColor(int color) {
        // Example: append("ab") then append("cd") spans positions 2 to 4. Exclusive ends keep
        // later appends uncoloured.
        mBuilder.setSpan(new ForegroundColorSpan(color), mLastStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        // Returns the live builder, not a copy.
        return mBuilder;
    }
}
