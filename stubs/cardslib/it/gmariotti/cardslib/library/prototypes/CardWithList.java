// Stand-in for the card library's card with a list (not served by any registry), written from this app's calls.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * A card with a header and one row per list object: getChildLayoutId gives the row layout,
 * initCardHeader the header, initChildren the objects, setupChildView binds a row; init builds them.
 */
public abstract class CardWithList extends Card {
    public List<ListObject> listObjects;

    public CardWithList(Context context) {
        super(context);
    }

    public void init() {
        header = initCardHeader();
        initCard();
        listObjects = initChildren();
    }

    public abstract int getChildLayoutId();

    public abstract CardHeader initCardHeader();

    public abstract List<ListObject> initChildren();

    public abstract void initCard();

    public abstract View setupChildView(int position, ListObject object, View convertView, ViewGroup parent);

    /** A row's object. */
    public interface ListObject {
    }

    /** The row tap listener. */
    public interface OnItemClickListener {
        void onItemClick(LinearListView list, View view, int position, ListObject object);
    }

    /** A row's object of the given card, with its tap listener. */
    public static class DefaultListObject implements ListObject {
        public Card card;
        public OnItemClickListener listener;

        public DefaultListObject(Card card) {
            this.card = card;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
