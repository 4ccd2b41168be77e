// Stand-in for the badge view library (not served by any registry), written from this app's calls.
package s.a.a;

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
 * text is empty and after e.
 */
public class e extends TextView implements a_2 {
    public GradientDrawable background = new GradientDrawable();

    public e(Context context) {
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
    public a_2 z(float padding, boolean isDp) {
        int p = (int) (isDp ? dp(padding) : padding);
        setPadding(p, p, p, p);
        return this;
    }

    @Override
    public a_2 h(float textSize, boolean isSp) {
        setTextSize(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    @Override
    public a_2 a(int textColor) {
        setTextColor(textColor);
        return this;
    }

    @Override
    public a_2 d(int backgroundColor) {
        background.setColor(backgroundColor);
        return this;
    }

    @Override
    public a_2 g(boolean shadow) {
        setElevation(shadow ? dp(2) : 0);
        return this;
    }

    @Override
    public a_2 f(float offsetX, float offsetY, boolean isDp) {
        setTranslationX(-(isDp ? dp(offsetX) : offsetX));
        setTranslationY(isDp ? dp(offsetY) : offsetY);
        return this;
    }

    /** Puts the target and this badge together in a frame where the target stood. */
    @Override
    public a_2 b(View target) {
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
    public a_2 c(String text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    @Override
    public void e(boolean animate) {
        setVisibility(GONE);
    }
}
