package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.json.JSONObject;

import app.helper.ViewUtils;
import app.ui.list.ExploreListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Explore screen: a header, the search row, and each group's title followed by its modules.
 */
public class ExploreData extends Fragment {
    public List<ExploreItem> items = new ArrayList<>();
    public ExploreListAdapter adapter;

    public static class ExploreItem {
        public String type;
        public String title;
        public String badgeText;
        public boolean selected;
        public List<String> imageUrls;

        public ExploreItem(String type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        items.clear();
        items.add(new ExploreItem("_HEADER", null));
        items.add(new ExploreItem("_SEARCH", null));
        for (Map.Entry<String, List<JSONObject>> group : appContext.getModuleGroups().entrySet()) {
            items.add(new ExploreItem("_GROUP", group.getKey()));
            for (JSONObject module : group.getValue()) {
                ExploreItem item = new ExploreItem(null, module.optString("title"));
                item.badgeText = module.optString("badge", null);
                item.selected = module.optBoolean("selected");
                item.imageUrls = ApplicationContext.getImageUrls(module);
                items.add(item);
            }
        }
        adapter = new ExploreListAdapter(appContext, this, new ArrayList<>(items), R.layout.home_list_item);
        return ViewUtils.createList(getActivity(), adapter);
    }
}
