package app.ui.list;

import app.ui.ExploreData.ExploreItem;

import java.util.List;

public class ExploreDiffCallback extends HomeDiffCallback {
    public ExploreDiffCallback(List<ExploreItem> newList, List<ExploreItem> oldList) {
        super(newList, oldList);
    }
}
