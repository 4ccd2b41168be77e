// Stand-in for the card library's card (not served by any registry), written from this app's calls.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

/**
 * A card: its context and, once built, its header.
 */
public class Card {
    public Context context;
    public CardHeader header;

    public Card(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
