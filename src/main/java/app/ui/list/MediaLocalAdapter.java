/*
 * Shows local media entries in a RecyclerView, using each entry's type field directly as the view
 * type: 0 gives a header with a title, any other value a row with name, formatted duration and
 * thumbnail. The thumbnail is loaded by trying, in order, the media file itself, the entry's
 * thumbnail URL when present, and an artwork URL built from the entry's name, showing the first
 * that loads. When an image loads, the file's URI is recorded through ImageCacheUtil so later
 * isCached checks find it.
 */
package app.ui.list;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.entity.mediastore.MediaStoreItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.horror.stories.app.R;

import app.common.DateFormatter;
import app.util.ImageCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ApplicationContext context;
    public List<MediaStoreItem> items;
    public final int itemLayout;
    /**
     * 200 by 200 pixels, a fixed size not scaled by screen density.
     */
    public final ResizeOptions thumbSize;


    public static class MediaItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView durationView;
        public SimpleDraweeView thumbView;

        public MediaItemViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.media_file_name);
            thumbView = (SimpleDraweeView) v.findViewById(R.id.media_file_image);
            durationView = (TextView) v.findViewById(R.id.media_folder_duration);
        }
    }

    public static class MediaHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public MediaHeaderViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.group_ba_title);
        }
    }

    public MediaLocalAdapter(ApplicationContext context, List<MediaStoreItem> items, int itemLayout) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
        this.thumbSize = new ResizeOptions(200, 200);
    }

    public MediaStoreItem getItem(int position) {
        // Returns null when no list is set; otherwise List.get's index rules apply.
        return items == null ? null : items.get(position);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type passes straight through, so onCreateViewHolder treats 0 as a header and
        // every other value as a row.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        final int type = getItemViewType(position);
        if (type == 0) {
            MediaHeaderViewHolder itemViewHolder = (MediaHeaderViewHolder) vh;
            itemViewHolder.titleView.setText(items.get(position).name);
        } else {
            MediaItemViewHolder itemViewHolder = (MediaItemViewHolder) vh;
            final MediaStoreItem item = items.get(position);
            // A null entry hides name and duration instead of leaving a recycled holder's old text
            // on screen.
            if (item != null) {
                itemViewHolder.nameView.setText(item.name);
                itemViewHolder.nameView.setVisibility(View.VISIBLE);
                itemViewHolder.durationView.setText(DateFormatter.formatDuration(item.duration));
                itemViewHolder.durationView.setVisibility(View.VISIBLE);
            }
            else {
                itemViewHolder.nameView.setVisibility(View.GONE);
                itemViewHolder.durationView.setVisibility(View.GONE);
            }

            if (itemViewHolder.nameView != null) {
                // Name and duration colors follow the theme on each bind.
                if (context.themeManager.isDarkTheme()) {
                    itemViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                    itemViewHolder.durationView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                } else {
                    itemViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                    itemViewHolder.durationView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                }
            }

            final List<ImageRequest> requestList = new ArrayList<ImageRequest>();

            // Request order sets priority: the local file first, then the thumbnail URL, skipped
            // when null or empty, then the artwork URL looked up by name.
            final Uri uri = Uri.fromFile(new File(items.get(position).path));
            requestList.add(ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(thumbSize)
                    .build());
            if (!TextUtils.isEmpty(item.thumbnailUrl)) requestList.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.thumbnailUrl))
                        .setResizeOptions(thumbSize)
                    .build());
            requestList.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(context.getArtworkUrl(item.name)))
                    .setResizeOptions(thumbSize)
                    .build());

            final ImageRequest[] requests = requestList.toArray(new ImageRequest[requestList.size()]);
            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests(requests, false)
                    .setAutoPlayAnimations(false)
                    .setOldController(itemViewHolder.thumbView.getController())
                    .setImageOriginListener(new ImageOriginListener() {
                        @Override
                        public void onImageLoaded(String id, int index, boolean isMemoryCache, String source) {
                            // Whichever request loaded, the key recorded is the local file's URI,
                            // added only when it isn't already cached, under a key derived from
                            // its string.
                            if (!ImageCacheUtil.isCached(uri)) ImageCacheUtil.addToCache(ImageCacheUtil.getCacheKey(uri.toString()), uri.toString());
                        }
                    })
                        .build();
                itemViewHolder.thumbView.setController(controller);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_local_header, viewGroup, false);
            MediaHeaderViewHolder vh = new MediaHeaderViewHolder(view);
            // The header bar is tinted with the accent color once, at creation.
            View groupBar = view.findViewById(R.id.group_bar_tag);
            groupBar.setBackgroundColor(context.themeManager.getAccentColor());
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
            return new MediaItemViewHolder(view);
        }
    }
}
