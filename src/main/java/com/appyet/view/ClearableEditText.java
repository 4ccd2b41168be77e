/*
 * Puts a clear icon, sized to the text height, as a compound drawable on the left or right, and
 * intercepts touches that fall in the icon's strip. Touches there are consumed so no cursor move
 * or keyboard follows; only the release clears the text and calls the listener, while touches
 * elsewhere go to normal editing.
 */
package com.appyet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.horror.stories.ycdkrezemzrufsmmphiw.R;

/**
 * An EditText with a clear icon on the given side; a tap on the icon empties the field and tells the listener.
 */
public class ClearableEditText extends AppCompatEditText {
    public enum Location { LEFT, RIGHT }

    public interface Listener {
        void didClearText();
    }

    public Location location = Location.RIGHT;
    public Listener listener;
    public Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is a square whose side is the text size in pixels, so it scales with the font.
        int size = (int) getTextSize();
        clearIcon = getResources().getDrawable(R.drawable.ic_clear);
        clearIcon.setBounds(0, 0, size, size);
        setClearIconLocation(location);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setClearIconLocation(Location location) {
        this.location = location;
        if (location == Location.LEFT) {
            setCompoundDrawables(clearIcon, null, null, null);
        } else {
            setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit strip is the icon width plus the drawable padding, measured from the inner
        // padding edge; e.g. a 40px icon with 8px drawable padding and 16px right padding on a
        // 400px view is hit at x of 336 or more.
        int iconWidth = clearIcon.getBounds().width() + getCompoundDrawablePadding();
        boolean onIcon = location == Location.LEFT
                ? event.getX() <= getPaddingLeft() + iconWidth
                : event.getX() >= getWidth() - getPaddingRight() - iconWidth;
        if (onIcon) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (listener != null) {
                    listener.didClearText();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
