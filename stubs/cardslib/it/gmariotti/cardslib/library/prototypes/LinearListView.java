// Stand-in for the card library's list view (not served by any registry), written from this app's calls.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows one row per list object of a card, inflated from the card's row layout and bound by it; a tap
 * on a row calls that object's listener.
 */
public class LinearListView extends LinearLayout {
    public LinearListView(Context context, final CardWithList card) {
        super(context);
        setOrientation(VERTICAL);
        for (int i = 0; i < card.listObjects.size(); i++) {
            final int position = i;
            final CardWithList.ListObject object = card.listObjects.get(i);
            final View row = card.setupChildView(i, object, LayoutInflater.from(context).inflate(card.getChildLayoutId(), this, false), this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (object instanceof CardWithList.DefaultListObject && ((CardWithList.DefaultListObject) object).listener != null) {
                        ((CardWithList.DefaultListObject) object).listener.onItemClick(LinearListView.this, row, position, object);
                    }
                }
            });
            addView(row);
        }
    }
}
