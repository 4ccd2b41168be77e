// Stand-in for the card library's card view (not served by any registry), written from this app's calls.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

import i.a.a.a.e.a_2;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

/**
 * Shows a card: its header layout, bound by the header, then its list rows.
 */
public class CardViewNative extends MaterialCardView {
    public a_2 card;
    public LinearLayout content;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(a_2 card) {
        this.card = card;
        content.removeAllViews();
        if (card.header != null) {
            View header = LayoutInflater.from(getContext()).inflate(card.header.layoutRes, content, false);
            content.addView(header);
            card.header.m(content, header);
        }
        if (card instanceof i.a.a.a.f.a_2) {
            content.addView(new LinearListView(getContext(), (i.a.a.a.f.a_2) card));
        }
    }

    /** Replaces the shown card. */
    public void m(a_2 card) {
        setCard(card);
    }
}
