// Stand-in for the badge view library (not served by any registry), written from this app's calls.
package q.rorbin.badgeview;

import android.view.View;

/**
 * A badge over a target view: text, colours, size, padding, offset, shadow.
 */
public interface Badge {
    Badge setBadgePadding(float padding, boolean isDp);

    Badge setBadgeTextSize(float textSize, boolean isSp);

    Badge setBadgeTextColor(int textColor);

    Badge setBadgeBackgroundColor(int backgroundColor);

    Badge setShowShadow(boolean shadow);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDp);

    Badge bindTarget(View target);

    Badge setBadgeText(String text);

    void hide(boolean animate);
}
