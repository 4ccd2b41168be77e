/*
 * Feeds a RecyclerView from a list of ExploreItem rows, where each row's type string picks one of
 * four layouts: a blank header, a group title, a search box, or a regular card with a title, a
 * badge and a thumbnail. getItemViewType maps the type string to an int code, onCreateViewHolder
 * inflates the holder for that code, and onBindViewHolder casts the holder back by testing the
 * same strings again, so the two mappings must stay in step. The items list is held by reference
 * and changed in place by setItems, and updateItem rebinds one row found by equality.
 */
package app.ui.list;

import androidx.recyclerview.widget.DiffUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.horror.stories.app.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import app.util.ErrorLogger;
import app.ui.ExploreData;
import app.ui.ExploreData.ExploreItem;
import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ExploreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies resources, the theme manager, the RTL state and system services to every create and
     * bind call.
     */
    public ApplicationContext context;
    public ExploreData explore;
    public List<ExploreItem> items;
    public int itemLayout;
    /**
     * Built once in the constructor as a square of 150 dp converted to pixels, and every thumbnail
     * request is decoded down to this size.
     */
    public ResizeOptions thumbSize;
    /**
     * Title size in dip: 13 on phones; on tablets 13 * 1.2f is 15.6, which the compound assignment
     * truncates back to the int 15.
     */
    public int textSize;

    /**
     * Holder for regular rows; it looks up its child views once, so binding never searches the
     * layout again.
     */
    public static class ExploreItemViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;
        public RelativeLayout rootLayout;
        public TextView titleView;
        public TextView subtitleView;
        public SimpleDraweeView thumbView;
        public LinearLayout thumbWrap;
        public Badge badge;

        public ExploreItemViewHolder(View v) {
            super(v);
            cardView = (MaterialCardView) v.findViewById(R.id.card_view);
            rootLayout = (RelativeLayout) v.findViewById(R.id.home_item_root);
            titleView = (TextView) v.findViewById(R.id.home_item_title);
            subtitleView = (TextView) v.findViewById(R.id.home_item_subtitle);
            thumbView = (SimpleDraweeView) v.findViewById(R.id.home_item_thumb);
            thumbWrap = (LinearLayout) v.findViewById(R.id.home_item_thumb_wrap);

            // The badge is bound to the thumbnail wrapper with no padding, 17 dp text, no shadow
            // and zero offset, so it is drawn over the thumbnail area.
            badge = new QBadgeView(v.getContext())
                    .setBadgePadding(0, true)
                    .setBadgeTextSize(17, true)
                    .setBadgeTextColor(v.getContext().getResources().getColor(R.color.explore_badge_text_color))
                    .setBadgeBackgroundColor(v.getContext().getResources().getColor(R.color.explore_badge_bg_color))
                    .setShowShadow(false)
                    .setGravityOffset(0, 0, true)
                    .bindTarget(thumbWrap);
            // The colors are applied a second time here; for rows created through
            // onCreateViewHolder both are then replaced by the theme manager's badge colors.
            badge.setBadgeTextColor(v.getContext().getResources().getColor(R.color.explore_badge_text_color));
            badge.setBadgeBackgroundColor(v.getContext().getResources().getColor(R.color.explore_badge_bg_color));
        }
    }

    public static class ExploreGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ExploreGroupViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.group_title);
        }
    }

    public static class ExploreHeaderViewHolder extends RecyclerView.ViewHolder {
        public ExploreHeaderViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holder for the search row; its text field gets its listeners on each bind, not here.
     */
    public static class ExploreSearchViewHolder extends RecyclerView.ViewHolder {
        public ClearableEditText searchEditText;

        public ExploreSearchViewHolder(View v) {
            super(v);
            searchEditText = (ClearableEditText) v.findViewById(R.id.search_edittext);
        }
    }

    public ExploreListAdapter(ApplicationContext context, ExploreData explore, List<ExploreItem> items, int itemLayout) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
        this.explore = explore;
        final int thumbSize = DensityUtil.dpToPx(context, 150);
        this.thumbSize = new ResizeOptions(thumbSize, thumbSize);
        textSize = 13;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            textSize *= 1.2f;
        }
    }


    public ExploreItem getItem(int position) {
        return items.get(position);
    }

    public List<ExploreItem> getItems() {
        return items;
    }

    /**
     * Finds the row by indexOf, and so by equals, and rebinds it; does nothing when the list or
     * the argument is null or the item is absent. The item goes along as the payload, but only the
     * two-argument onBindViewHolder is overridden, so RecyclerView's default still runs a full
     * bind.
     */
    public void updateItem(ExploreItem oldItem) {
        if (items == null || oldItem == null) {
            return;
        }
        int position = items.indexOf(oldItem);
        if(position >=0) {
            notifyItemChanged(position, oldItem);
        }
    }

    /**
     * The diff is computed and dispatched while this.items still holds the old rows, and only then
     * is the list refilled; the callback gets the new list first and the current one second. The
     * list object itself is kept, so a caller holding the list given to the constructor sees the
     * new contents.
     */
    public void setItems(List<ExploreItem> items) {
        DiffUtil.calculateDiff(new ExploreDiffCallback(items, this.items)).dispatchUpdatesTo(this);
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes: 0 header, 2 group, 3 search, and 1 for anything else, including a null type;
        // onCreateViewHolder must use the same numbers.
        final ExploreItem item = items.get(position);

        if (item.type != null && item.type.equals("_HEADER")) {
            return 0;
        } else if (item.type != null && item.type.equals("_GROUP")) {
            return 2;
        } else if (item.type != null && item.type.equals("_SEARCH")) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        final ExploreItem item = items.get(position);
        // Header rows have nothing to bind.
        if (item.type != null && item.type.equals("_HEADER")) {
        } else if (item.type != null && item.type.equals("_GROUP")) {
            ExploreGroupViewHolder itemViewHolder = (ExploreGroupViewHolder) vh;
            itemViewHolder.titleView.setText(item.title);
        } else if (item.type != null && item.type.equals("_SEARCH")) {
            final ExploreSearchViewHolder itemViewHolder = (ExploreSearchViewHolder) vh;

            // The clear icon goes on the end side of the text: left for right-to-left layouts,
            // right otherwise.
            if (context.isRtl()) {
                itemViewHolder.searchEditText.setClearIconLocation(ClearableEditText.Location.LEFT);
            } else {
                itemViewHolder.searchEditText.setClearIconLocation(ClearableEditText.Location.RIGHT);
            }

            // A new listener is set on every bind and replaces the one left by the holder's
            // earlier row.
            itemViewHolder.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the search action is consumed: the keyboard is hidden and true is
                    // returned; any other action returns false so the field handles it as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(itemViewHolder.searchEditText.getWindowToken(), 0);
                        handled = true;
                    }
                    return handled;
                }
            });
            // Clearing the text triggers no further action.
            itemViewHolder.searchEditText.setListener(new ClearableEditText.Listener() {
                @Override
                public void didClearText() {
                }
            });

        } else {
            final ExploreItemViewHolder itemViewHolder = (ExploreItemViewHolder) vh;
            itemViewHolder.titleView.setText(item.title);
            // Title color is chosen from the current theme on every bind, so a recycled holder
            // picks up the theme in force.
            if (context.themeManager.isDarkTheme()) itemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
            else itemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
            itemViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            // Tablets get a bold title; the flag is a resource value, the same for every row.
            if (context.getResources().getBoolean(R.bool.is_tablet)) itemViewHolder.titleView.setTypeface(null , Typeface.BOLD);

            // The selection step below runs after this one, so on a selected row its check mark
            // replaces any badgeText set here.
            if (item.badgeText == null) itemViewHolder.badge.hide(false);
            else itemViewHolder.badge.setBadgeText(item.badgeText);
            // Selected rows show a check mark and a different background. Unselected rows get
            // their own badge text, or none, so a recycled holder doesn't keep an old mark.
            if (item.selected) {
                itemViewHolder.badge.setBadgeText("√");
                itemViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.home_item_background_selected));
            }
            else {
                itemViewHolder.badge.setBadgeText(item.badgeText);
                itemViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.home_item_background));
            }

            // One request per image URL, each resized to thumbSize; a URL that throws while
            // building is logged and skipped so the rest still load. Example: three URLs with the
            // second failing give two requests.
            final List<ImageRequest> requestList = new ArrayList<ImageRequest>();

            if (item.imageUrls != null && item.imageUrls.size() > 0) {
                for (final String image : item.imageUrls) {
                    try {
                        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(image))
                                .setProgressiveRenderingEnabled(false)
                                .setResizeOptions(thumbSize)
                                .build();
                        requestList.add(request);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }

            final ImageRequest[] requests = requestList.toArray(new ImageRequest[requestList.size()]);

            // Requires at least one request; with none, the thumbnail view is hidden.
            if (requests.length > 0) {
                // Fresco tries the requests in order and shows the first it can get, so earlier
                // URLs take priority; handing over the old controller lets the recycled view reuse
                // it.
                final DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests(requests, false)
                        .setAutoPlayAnimations(false)
                        .setOldController(itemViewHolder.thumbView.getController())
                        .build();
                itemViewHolder.thumbView.setController(controller);
                itemViewHolder.thumbView.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.thumbView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_header_footer, viewGroup, false);
            vh = new ExploreHeaderViewHolder(view);

        } else if (viewType == 2) { //Group Item
            // The group tag is tinted with the accent color once, when the holder is created, not
            // on each bind.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_home_list_group, viewGroup, false);
            vh = new ExploreGroupViewHolder(view);
            View groupTag = view.findViewById(R.id.group_title_tag);
            groupTag.setBackgroundColor(context.themeManager.getAccentColor());
        } else if (viewType == 3) { //Search Bar
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_home_list_search, viewGroup, false);
            vh = new ExploreSearchViewHolder(view);
        } else {
            // Regular rows use the layout given to the constructor, and the theme manager's badge
            // colors set here override the resource colors from the holder constructor.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
            ExploreItemViewHolder evh = new ExploreItemViewHolder(view);

            evh.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            evh.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
            vh = evh;
        }
        return vh;
    }

}
