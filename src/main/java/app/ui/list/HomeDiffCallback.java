package app.ui.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two lists of rows by the rows themselves; a row kept by a search is the same object.
 */
public class HomeDiffCallback extends DiffUtil.Callback {
    public List<?> newList;
    public List<?> oldList;

    public HomeDiffCallback(List<?> newList, List<?> oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldList.get(oldPosition).equals(newList.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return areItemsTheSame(oldPosition, newPosition);
    }
}
