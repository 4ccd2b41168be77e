// Stand-in for the card library's card header (not served by any registry), written from this app's calls.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card header: a layout and a title; setupInnerViewElements binds the inflated layout.
 */
public class CardHeader {
    public Context context;
    public int layoutRes;
    public String mTitle;

    public CardHeader(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
