/*
 * Shows each reply as its own TextView, stacked in this vertical layout. setData builds the lines,
 * line() writes the text, and appendName turns each name into a ClickableSpan. A tap on a name
 * reaches the listener through the span, and a tap on the rest of the line goes through the line's
 * click listener. The shared nameTapped flag keeps one tap from being reported twice.
 * setonCommentListener must be called before any callback can fire.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The replies under a comment, a line each: "name: text", or "name 回复 toName: text". A tap on a
 * name tells onNickNameClick / onToNickNameClick, a tap elsewhere on a line onCommentItemClick,
 * a tap beside the lines onOtherClick.
 */
public class CommentListTextView extends LinearLayout {
    /**
     * Every callback except onOtherClick gets the line's index in the list passed to setData and
     * that line's CommentInfo.
     */
    public interface onCommentListener {
        void onNickNameClick(int position, CommentInfo mInfo);

        void onToNickNameClick(int position, CommentInfo mInfo);

        void onCommentItemClick(int position, CommentInfo mInfo);

        void onOtherClick(View view);
    }

    /**
     * One reply: its id, author (uuid, nickname), text, and whom it answers (toUuid, tonickname).
     */
    public static class CommentInfo {
        private int ID;
        private String uuid;
        private String nickname;
        private String comment;
        private String tonickname;
        private String toUuid;

        public int getID() {
            return ID;
        }

        public CommentInfo setID(int ID) {
            this.ID = ID;
            return this;
        }

        public String getUuid() {
            return uuid;
        }

        public CommentInfo setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public CommentInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public CommentInfo setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public CommentInfo setTonickname(String tonickname) {
            this.tonickname = tonickname;
            return this;
        }

        public CommentInfo setToUuid(String toUuid) {
            this.toUuid = toUuid;
            return this;
        }

        @Override
        public String toString() {
            // Used for logging; the arrow part appears only when tonickname is not null. For
            // example, ID 3, nickname a, tonickname b and comment ok give "3 a -> b: ok".
            return ID + " " + nickname + (tonickname == null ? "" : " -> " + tonickname) + ": " + comment;
        }
    }

    /**
     * Both name spans read this field each time they draw, so a change takes effect at the next
     * redraw.
     */
    private int nameColor = Color.BLUE;
    private onCommentListener listener;
    /** Set by a name's tap, so that the line's own tap that follows it is not told too. */
    private boolean nameTapped;

    public CommentListTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    /**
     * Setting a click listener on the layout also makes it clickable, so taps beside the line
     * views reach onOtherClick.
     */
    public void setonCommentListener(onCommentListener listener) {
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListTextView.this.listener.onOtherClick(v);
            }
        });
    }

    /**
     * Replaces every line; the positions passed to callbacks are indices into this list.
     */
    public void setData(List<CommentInfo> list) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addView(line(i, list.get(i)));
        }
    }

    private TextView line(final int position, final CommentInfo info) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // The author's name comes first; passing false sends its tap to onNickNameClick.
        appendName(text, info.nickname, position, info, false);
        // Only a non-empty tonickname adds " 回复 " and a second span. For example, nickname a,
        // tonickname b and comment hi give "a 回复 b：hi".
        if (StringUtils.isNotEmpty(info.tonickname)) {
            text.append(" 回复 ");
            appendName(text, info.tonickname, position, info, true);
        }
        // The separator is the full-width colon; a null comment shows nothing after it.
        text.append("：").append(info.comment == null ? "" : info.comment);
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(Color.DKGRAY);
        line.setPadding(0, 4, 0, 4);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        line.setMovementMethod(LinkMovementMethod.getInstance());
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag here gets the line ready for its next tap; a plain tap reaches
                // onCommentItemClick only when a listener has been set.
                if (nameTapped) {
                    nameTapped = false;
                } else if (listener != null) {
                    listener.onCommentItemClick(position, info);
                }
            }
        });
        return line;
    }

    private void appendName(SpannableStringBuilder text, String name, final int position, final CommentInfo info, final boolean to) {
        // start is read before the name is appended, so the span covers exactly the name's
        // characters.
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The flag is set before the null check, so the line's own listener still skips
                // this tap when no listener is set.
                nameTapped = true;
                if (listener == null) return;
                if (to) {
                    listener.onToNickNameClick(position, info);
                } else {
                    listener.onNickNameClick(position, info);
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Replaces the default link style: the name colour instead of the link colour, and
                // no underline.
                paint.setColor(nameColor);
                paint.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
