// Stand-in for the card library's card header (not served by any registry), written from this app's calls.
package i.a.a.a.e;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card header: a layout and a title; m binds the inflated layout.
 */
public class d_2 {
    public Context context;
    public int layoutRes;
    public String f_4;

    public d_2(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void h(String title) {
        f_4 = title;
    }

    public void m(ViewGroup parent, View view) {
    }
}
