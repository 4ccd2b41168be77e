package app.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.json.JSONObject;

import app.helper.ViewUtils;
import app.ui.list.HomeListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Home screen: a header, the search row, each group's title followed by its modules, and an end row.
 */
public class HomeContent extends Fragment {
    public List<HomeItem> items = new ArrayList<>();
    public HomeListAdapter adapter;

    public static class HomeItem {
        public String type;
        public String title;
        public String subtitle;
        public String badge;
        public boolean selected;
        public List<String> imageUrls;
    }

    public static HomeItem row(String type, String title) {
        HomeItem item = new HomeItem();
        item.type = type;
        item.title = title;
        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        items.clear();
        items.add(row("_HEADER", null));
        items.add(row("_SEARCH", null));
        for (Map.Entry<String, List<JSONObject>> group : appContext.getModuleGroups().entrySet()) {
            items.add(row("_GROUP", group.getKey()));
            for (JSONObject module : group.getValue()) {
                HomeItem item = row(null, module.optString("title"));
                item.subtitle = module.optString("subtitle", null);
                item.badge = module.optString("badge", null);
                item.selected = module.optBoolean("selected");
                item.imageUrls = ApplicationContext.getImageUrls(module);
                items.add(item);
            }
        }
        items.add(row("_HEADER", null));
        adapter = new HomeListAdapter(appContext, this, new ArrayList<>(items), R.layout.home_list_item, false,
                appContext.themeManager.isDarkTheme());
        return ViewUtils.createList(getActivity(), adapter);
    }

    /**
     * Keeps the items whose title holds the query (ignoring case), each under its group's row; an
     * empty or null query shows all.
     */
    public void search(String query) {
        String text = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        List<HomeItem> found = new ArrayList<>();
        HomeItem group = null;
        for (HomeItem item : items) {
            if ("_GROUP".equals(item.type)) {
                group = item;
            } else if (item.type != null || item.title.toLowerCase(Locale.getDefault()).contains(text)) {
                if (item.type == null && group != null) {
                    found.add(group);
                    group = null;
                }
                found.add(item);
            }
        }
        adapter.setItems(found);
    }
}
