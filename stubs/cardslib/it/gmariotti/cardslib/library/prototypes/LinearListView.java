// Stand-in for the card library's list view (not served by any registry), written from this app's calls.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import i.a.a.a.f.a_2;

/**
 * Shows one row per list object of a card, inflated from the card's row layout and bound by it; a tap
 * on a row calls that object's listener.
 */
public class LinearListView extends LinearLayout {
    public LinearListView(Context context, final a_2 card) {
        super(context);
        setOrientation(VERTICAL);
        for (int i = 0; i < card.listObjects.size(); i++) {
            final int position = i;
            final a_2.d_2 object = card.listObjects.get(i);
            final View row = card.V(i, object, LayoutInflater.from(context).inflate(card.E(), this, false), this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (object instanceof a_2.b_2 && ((a_2.b_2) object).listener != null) {
                        ((a_2.b_2) object).listener.a(LinearListView.this, row, position, object);
                    }
                }
            });
            addView(row);
        }
    }
}
