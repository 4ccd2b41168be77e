// Stand-in for the card library's card with a list (not served by any registry), written from this app's calls.
package i.a.a.a.f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.List;

/**
 * A card with a header and one row per list object: E gives the row layout, N the header, O the
 * objects, V binds a row; L builds them.
 */
public abstract class a_2 extends i.a.a.a.e.a_2 {
    public List<d_2> listObjects;

    public a_2(Context context) {
        super(context);
    }

    public void L() {
        header = N();
        M();
        listObjects = O();
    }

    public abstract int E();

    public abstract i.a.a.a.e.d_2 N();

    public abstract List<d_2> O();

    public abstract void M();

    public abstract View V(int position, d_2 object, View convertView, ViewGroup parent);

    /** A row's object. */
    public interface d_2 {
    }

    /** The row tap listener. */
    public interface e {
        void a(LinearListView list, View view, int position, d_2 object);
    }

    /** A row's object of the given card, with its tap listener. */
    public static class b_2 implements d_2 {
        public i.a.a.a.e.a_2 card;
        public e listener;

        public b_2(i.a.a.a.e.a_2 card) {
            this.card = card;
        }

        public void b(e listener) {
            this.listener = listener;
        }
    }
}
