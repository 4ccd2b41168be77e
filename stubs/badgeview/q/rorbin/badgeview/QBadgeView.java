// Stand-in for the badge view library (not served by any registry), written from this app's calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows its text in a rounded badge at the top end corner over the target view; hidden while its
 * text is empty and after hide.
 */
public class QBadgeView extends TextView implements Badge {
    public GradientDrawable background = new GradientDrawable();

    public QBadgeView(Context context) {
        super(context);
        background.setCornerRadius(dp(9));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDp) {
        int p = (int) (isDp ? dp(padding) : padding);
        setPadding(p, p, p, p);
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float textSize, boolean isSp) {
        setTextSize(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int textColor) {
        setTextColor(textColor);
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int backgroundColor) {
        background.setColor(backgroundColor);
        return this;
    }

    @Override
    public Badge setShowShadow(boolean shadow) {
        setElevation(shadow ? dp(2) : 0);
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        setTranslationX(-(isDp ? dp(offsetX) : offsetX));
        setTranslationY(isDp ? dp(offsetY) : offsetY);
        return this;
    }

    /** Puts the target and this badge together in a frame where the target stood. */
    @Override
    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        frame.setId(target.getId());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(frame, index, target.getLayoutParams());
        }
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored here and the badge simply goes GONE, whereas the library can
        // animate the badge away when animate is true.
        setVisibility(GONE);
    }
}
