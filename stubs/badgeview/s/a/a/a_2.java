// Stand-in for the badge view library (not served by any registry), written from this app's calls.
package s.a.a;

import android.view.View;

/**
 * A badge over a target view: text, colours, size, padding, offset, shadow.
 */
public interface a_2 {
    a_2 z(float padding, boolean isDp);

    a_2 h(float textSize, boolean isSp);

    a_2 a(int textColor);

    a_2 d(int backgroundColor);

    a_2 g(boolean shadow);

    a_2 f(float offsetX, float offsetY, boolean isDp);

    a_2 b(View target);

    a_2 c(String text);

    void e(boolean animate);
}
