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
import app.ui.list.HomeListAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * The Home list screen: a header row, one row per module (its id is the module's id), a footer row.
 */
public class HomeData extends Fragment {
    public List<HomeItem> items = new ArrayList<>();
    public HomeListAdapter2 adapter;

    public static class HomeItem {
        public Long id;
        public boolean isHeader;
        public String title;
        public String badgeText;
        public List<String> imageUrls;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        items.clear();
        HomeItem header = new HomeItem();
        header.isHeader = true;
        items.add(header);
        for (int i = 0; i < appContext.modules.length(); i++) {
            JSONObject module = appContext.modules.optJSONObject(i);
            HomeItem item = new HomeItem();
            item.id = module.optLong("id");
            item.title = module.optString("title");
            item.badgeText = module.optString("badge", null);
            item.imageUrls = ApplicationContext.getImageUrls(module);
            items.add(item);
        }
        HomeItem footer = new HomeItem();
        footer.isHeader = true;
        items.add(footer);
        adapter = new HomeListAdapter2(appContext, new ArrayList<>(items), R.layout.home_list_item, false);
        return ViewUtils.createList(getActivity(), adapter);
    }
}
