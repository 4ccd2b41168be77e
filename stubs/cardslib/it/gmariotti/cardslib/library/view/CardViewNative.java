// Stand-in for the card library's card view (not served by any registry), written from this app's calls.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

/**
 * Shows a card: its header layout, bound by the header, then its list rows.
 */
public class CardViewNative extends MaterialCardView {
    public Card card;
    public LinearLayout content;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        content.removeAllViews();
        if (card.header != null) {
            View header = LayoutInflater.from(getContext()).inflate(card.header.layoutRes, content, false);
            content.addView(header);
            card.header.setupInnerViewElements(content, header);
        }
        if (card instanceof CardWithList) {
            content.addView(new LinearListView(getContext(), (CardWithList) card));
        }
    }

    /** Replaces the shown card. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
