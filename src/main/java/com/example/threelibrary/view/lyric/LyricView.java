/*
 * Parses LRC text into two parallel lists, start times and line texts, kept sorted by time, and
 * renders them as one TextView string. setCurrentTimeMillis picks the last line whose time has
 * passed, colours it and scrolls it near the middle. Each setter that changes what is shown
 * rebuilds the whole text through show().
 */
package com.example.threelibrary.view.lyric;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows LRC lyrics ("[mm:ss.xx]text" lines), the line of the current time in the highlight
 * colour and scrolled to the middle.
 */
public class LyricView extends TextView {
    /**
     * Captures minutes, seconds and an optional fraction after a dot or a colon.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private final List<Long> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    /**
     * Index into times and lines of the highlighted line; -1 means no line is highlighted yet.
     */
    private int current = -1;
    private int highLightTextColor = Color.RED;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setLyricContent(String lyric) {
        times.clear();
        lines.clear();
        current = -1;
        for (String line : String.valueOf(lyric == null ? "" : lyric).split("\\r?\\n")) {
            Matcher m = TIME.matcher(line);
            int end = 0;
            List<Long> lineTimes = new ArrayList<>();
            // Only tags packed together at the start of the line count. "[00:12.34][01:02.5]Hi"
            // yields two times, while a tag that comes after text stops the loop.
            while (m.find() && m.start() == end) {
                // The fraction is padded and cut to three digits to give milliseconds: "5" becomes
                // 500 and "34" becomes 340. So [01:02.5] gives (60 + 2) * 1000 + 500 = 62500.
                String fraction = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                lineTimes.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + Long.parseLong(fraction));
                end = m.end();
            }
            for (Long time : lineTimes) {
                int i = 0;
                while (i < times.size() && times.get(i) <= time) i++;
                times.add(i, time);
                lines.add(i, line.substring(end).trim());
            }
        }
        show();
    }

    public void setCurrentTimeMillis(long millis) {
        int line = -1;
        while (line + 1 < times.size() && times.get(line + 1) <= millis) line++;
        if (line != current) {
            current = line;
            show();
        }
    }

    public void setHighLightTextColor(int color) {
        highLightTextColor = color;
        show();
    }

    public void setTouchable(boolean touchable) {
        setMovementMethod(touchable ? ScrollingMovementMethod.getInstance() : null);
    }

    private void show() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            int start = text.length();
            text.append(lines.get(i)).append(i < lines.size() - 1 ? "\n" : "");
            if (i == current) {
                text.setSpan(new ForegroundColorSpan(highLightTextColor), start, start + lines.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
        if (current >= 0 && getLayout() != null) {
            // Clamped at zero so that the first lines never scroll above the top.
            scrollTo(0, Math.max(0, getLayout().getLineTop(current) - getHeight() / 2));
        }
    }

}
