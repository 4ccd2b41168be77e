/*
 * Feeds a RecyclerView with HomeItem rows of two kinds: header rows, marked by isHeader, and
 * regular cards with a title, an optional badge and a thumbnail that falls back across several
 * image URLs. getItemViewType returns 0 for headers and 1 otherwise, and onCreateViewHolder and
 * onBindViewHolder branch on the same split. Thumbnail rounding and the header layout are fixed
 * when a holder is created, from the settings and the tabBarVisible flag, while text, badge and
 * image are set on each bind. The items list is kept by reference and changed in place by
 * removeItem and setItems.
 */
package app.ui.list;

import androidx.recyclerview.widget.DiffUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.horror.stories.app.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import app.util.ErrorLogger;
import app.ui.HomeData.HomeItem;
import app.util.DensityUtil;
import app.util.ImageCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ApplicationContext context;
    public List<HomeItem> items;
    public int itemLayout;
    public ResizeOptions thumbSize;
    public int textSize;
    /**
     * Picks which header layout is inflated; read only in onCreateViewHolder.
     */
    public boolean tabBarVisible;

    public static class HomeItemViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;
        public TextView titleView;
        public TextView subtitleView;
        public SimpleDraweeView thumbView;
        public LinearLayout thumbWrap;
        public Badge badge;

        public HomeItemViewHolder(View v) {
            super(v);
            cardView = (MaterialCardView) v.findViewById(R.id.card_view);
            titleView = (TextView) v.findViewById(R.id.home_item_title);
            subtitleView = (TextView) v.findViewById(R.id.home_item_subtitle);
            thumbView = (SimpleDraweeView) v.findViewById(R.id.home_item_thumb);
            thumbWrap = (LinearLayout) v.findViewById(R.id.home_item_thumb_wrap);
            // The badge is drawn over the thumbnail wrapper with no shadow and zero offset; its
            // colors come from the theme manager in onCreateViewHolder.
            badge = new QBadgeView(v.getContext())
                    .setShowShadow(false)
                    .setGravityOffset(0, 0, true)
                    .bindTarget(thumbWrap);
        }
    }

    public static class HomeHeaderViewHolder extends RecyclerView.ViewHolder {
        public HomeHeaderViewHolder(View v) {
            super(v);
        }
    }

    public HomeListAdapter2(ApplicationContext context, List<HomeItem> items, int itemLayout, boolean tabBarVisible) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
        this.tabBarVisible = tabBarVisible;
        // Thumbnails decode to a 144 dp square in pixels; the title size is 13, or 15 on tablets
        // since 13 * 1.2f is truncated to int.
        final int thumbSize = DensityUtil.dpToPx(context, 144);
        this.thumbSize = new ResizeOptions(thumbSize, thumbSize);
        textSize = 13;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            textSize *= 1.2f;
        }
    }

    public HomeItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Removes the row found by equals and notifies; the range change from that position rebinds
     * the rows that moved up. Does nothing when the list or argument is null or the item is
     * absent.
     */
    public void removeItem(HomeItem item) {
        if (items == null || item == null) {
            return;
        }
        int position = items.indexOf(item);
        if(position >=0) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        }
    }

    public void setItems(List<HomeItem> items) {
        // The diff is dispatched while this.items still holds the old rows, then the same list
        // object is cleared and refilled.
        DiffUtil.calculateDiff(new HomeDiffCallback(items, this.items)).dispatchUpdatesTo(this);
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Rows with no id get fixed negative ids: -1 at position 0 and -2 at the last position.
        // Example: in a one-row list with a null id, position 0 is tested first, giving -1. Every
        // other row needs a non-null id, since it is unboxed to long.
        if (position == 0 && items.get(position).id == null) {
            return -1;
        } else if (position == items.size() - 1 && items.get(position).id == null) {
            return -2;
        } else {
            return items.get(position).id;
        }
    }

    @Override
    public int getItemViewType(int position) {
        final HomeItem item = items.get(position);

        if (item.isHeader) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        final HomeItem item = items.get(position);
        // Header rows have nothing to bind.
        if (item.isHeader) { //HEADER
        } else {
            final HomeItemViewHolder itemViewHolder = (HomeItemViewHolder) vh;
            itemViewHolder.titleView.setText(item.title);
            if (context.themeManager.isDarkTheme()) itemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
            else itemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
            itemViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (context.getResources().getBoolean(R.bool.is_tablet)) itemViewHolder.titleView.setTypeface(null , Typeface.BOLD);

            // A null badgeText hides the badge, so a recycled holder doesn't keep the previous
            // row's text.
            if (item.badgeText == null) itemViewHolder.badge.hide(false);
            else itemViewHolder.badge.setBadgeText(item.badgeText);

            final List<ImageRequest> requestCacheList = new ArrayList<ImageRequest>();
            final List<ImageRequest> requestList = new ArrayList<ImageRequest>();

            // One resized request per URL; a URL that throws while building is logged and skipped.
            if (!item.isHeader && item.imageUrls != null && item.imageUrls.size() > 0) {
                for (final String image : item.imageUrls) {
                    try {
                        final Uri uri = Uri.parse(image);
                        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(false)
                                .setResizeOptions(thumbSize)
                                .build();
                        requestList.add(request);

                        if (ImageCacheUtil.isCached(uri)) requestCacheList.add(request);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }

            final ImageRequest[] requests = requestList.toArray(new ImageRequest[requestList.size()]);

            if (requests.length > 0) {
                // Fresco shows the first request that yields an image, and the old controller is
                // passed so the recycled view can reuse it.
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
            View view;
            // The header layout depends on whether a tab bar is shown, chosen once per holder.
            if (tabBarVisible) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_header_footer, viewGroup, false);
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_header_footer_notabbar, viewGroup, false);
            }
            vh = new HomeHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
            HomeItemViewHolder hvh = new HomeItemViewHolder(view);

            hvh.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            hvh.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
            // Starts from a zero radius, then becomes a circle when the thumbnail style is 1, or
            // gets 10 dp corners for any other style.
            final RoundingParams hierarchy = RoundingParams.fromCornersRadius(0);
            if (context.settings.getThumbnailStyle() == 1) {
                hierarchy.setRoundAsCircle(true);
            } else {
                hierarchy.setCornersRadius(DensityUtil.dpToPx(context, 10));
            }

            // An overlay color makes Fresco round by painting the area outside the shape in that
            // color, so it matches the background of the current theme.
            if (context.themeManager.isDarkTheme()) hierarchy.setOverlayColor(context.getResources().getColor(R.color.main_background_dark));
            else hierarchy.setOverlayColor(context.getResources().getColor(R.color.card_background_light));

            hvh.thumbView.getHierarchy().setRoundingParams(hierarchy);

            vh = hvh;
        }
        return vh;
    }

}
