package app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {
    /**
     * Tints the item's icon with the given colour resource.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int colorRes) {
        Drawable icon = item.getIcon();
        if (icon == null) {
            return;
        }
        icon = DrawableCompat.wrap(icon).mutate();
        DrawableCompat.setTint(icon, context.getResources().getColor(colorRes));
        item.setIcon(icon);
    }

    /**
     * A vertical list showing the adapter's rows: the view of the list screens.
     */
    public static RecyclerView createList(Context context, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return list;
    }
}
