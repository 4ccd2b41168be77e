// Stand-in for the card library's card (not served by any registry), written from this app's calls.
package i.a.a.a.e;

import android.content.Context;

/**
 * A card: its context and, once built, its header.
 */
public class a_2 {
    public Context context;
    public d_2 header;

    public a_2(Context context) {
        this.context = context;
    }

    public Context q() {
        return context;
    }
}
