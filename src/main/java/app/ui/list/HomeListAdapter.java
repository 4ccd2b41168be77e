/*
 * Feeds the home screen list, where each HomeItem's type string picks one of four row kinds:
 * header, group title, search box, or ordinary item. getItemViewType maps "_HEADER", "_GROUP" and
 * "_SEARCH" to 0, 2 and 3, and any other type, null included, to 1. onCreateViewHolder and
 * onBindViewHolder branch on the same strings and numbers, so the three methods must change
 * together. Item rows show a title, an optional subtitle, a badge attached to the thumbnail
 * wrapper and a Fresco thumbnail taken from the first loadable image URL. The search row passes
 * submitted or cleared queries to HomeContent.search. setItems diffs the new list against the
 * current one, then refills the held list in place.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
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

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ErrorLogger;
import app.core.ui.HomeContent;
import app.core.ui.HomeContent.HomeItem;
import app.util.DensityUtil;

import com.appyet.context.ApplicationContext;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * setItems clears and refills this list rather than replacing it, so the list passed to the
	 * constructor must be modifiable and is changed for its owner too.
	 */
	public List<HomeItem> items;
	public ApplicationContext context;
	/**
	 * A size in dip: 13 on phones, and on tablets (int)(13 * 1.2f) = (int)15.6 = 15.
	 */
	public int titleTextSize;
	public ResizeOptions imageSize;
	public int layoutRes;
	public boolean showTabBar;
	public HomeContent content;
	/**
	 * Fixed at construction; bind reads this flag rather than the theme manager, so a theme change
	 * needs a new adapter.
	 */
	public boolean darkTheme;
	
	public HomeListAdapter(ApplicationContext context, HomeContent content, List<HomeItem> items, int layoutRes, boolean showTabBar, boolean darkTheme) {
		super();
		this.context = context;
		this.items = items;
		this.layoutRes = layoutRes;
		this.darkTheme = darkTheme;
		this.content = content;
		this.showTabBar = showTabBar;
		int imageWidth = DensityUtil.dpToPx(context, 150.0F);
		this.imageSize = new ResizeOptions(imageWidth, imageWidth);
		titleTextSize = 13;
		if(context.getResources().getBoolean(R.bool.is_tablet)) { // only for tablet
			titleTextSize = (int)(titleTextSize * 1.2f);
		}
	}
	
	/**
	 * Unlike getItemCount this does not check for a null list.
	 */
	public HomeItem getItem(int pos) {
		return items.get(pos);
	}
	
	/**
	 * Passing the item as a payload marks the change as partial, so the item animator can reuse
	 * the same holder. The row is still fully rebound, because only the two-argument
	 * onBindViewHolder is overridden.
	 */
	public void refreshItem(HomeItem item) {
		if(items != null && item != null) {
			int pos = items.indexOf(item);
			if(pos >= 0) {
				notifyItemChanged(pos, item);
			}
		}
	}

	public void setItems(List<HomeItem> items) {
		// dispatch the diff against the current contents before replacing them
		HomeDiffCallback comparator = new HomeDiffCallback(items, this.items);
		DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(comparator);
		diffResult.dispatchUpdatesTo(this);
		// If the argument is this adapter's own list, clear() would empty it before addAll, so
		// callers must pass a separate list.
		this.items.clear();
		this.items.addAll(items);
	}
	
	@Override
	public int getItemCount() {
		if(items != null)
			return items.size();
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		HomeItem item = items.get(position);
		if(item.type != null && item.type.equals("_HEADER"))  {
			return 0;
		} else if(item.type != null && item.type.equals("_GROUP")) {
			return 2;
		} else if(item.type != null && item.type.equals("_SEARCH")) {
			return 3;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HomeItem item = items.get(position);

		if(item.type != null && item.type.equals("_HEADER")) {
			// header rows have nothing to bind
		} else if(item.type != null && item.type.equals("_GROUP")) {
			
			GroupViewHolder viewHolder = (GroupViewHolder)holder;

			viewHolder.groupTitleView.setText(item.title);
			
			if(darkTheme) {				
				viewHolder.groupTitleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
			} else {				
				viewHolder.groupTitleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
			}
			
		} else if(item.type != null && item.type.equals("_SEARCH")) {
			
			SearchViewHolder viewHolder = (SearchViewHolder)holder;
			
			// Puts the clear icon on the trailing side for the current layout direction.
			if(context.isRtl()) {
				viewHolder.searchView.setClearIconLocation(ClearableEditText.Location.LEFT);
			} else {
				viewHolder.searchView.setClearIconLocation(ClearableEditText.Location.RIGHT);
			}
			
			// Listeners are set again on every bind, replacing any left on a recycled holder. Only
			// the search IME action is handled: it sends the trimmed query, hides the keyboard and
			// returns true to consume the event. Other actions return false and get default
			// handling.
			viewHolder.searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						content.search(v.getText().toString().trim());
						InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					    in.hideSoftInputFromWindow(viewHolder.searchView.getWindowToken(), 0);
						return true;
					}
					return false;
				}
			});
			
			viewHolder.searchView.setListener(new ClearableEditText.Listener() {
				@Override
				public void didClearText() {				
					// A null query tells HomeContent that the search was cleared.
					content.search(null);
				}
			});
			
			if(darkTheme) {				
				viewHolder.searchView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
			} else {				
				viewHolder.searchView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
			}
			
		} else {

			ItemViewHolder viewHolder = (ItemViewHolder)holder;

			viewHolder.titleView.setText(item.title);
			if(darkTheme) {				
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
				viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.theme_dark_footer));
			} else {				
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
				viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.theme_light_footer));
			}
			// Reapplied on every bind so a recycled holder always gets the size chosen in the
			// constructor.
			viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
			if(context.getResources().getBoolean(R.bool.is_tablet)) { // only for tablet
				viewHolder.titleView.setTypeface(null, Typeface.BOLD);
			}
			
			if(TextUtils.isEmpty(item.subtitle)) {
				viewHolder.subtitleView.setVisibility(View.GONE);
			} else {
				viewHolder.subtitleView.setVisibility(View.VISIBLE);
				viewHolder.subtitleView.setText(item.subtitle);
			}
			
			if(item.badge == null) {
				// Hides the badge without animation when the item has no badge text.
				viewHolder.badgeView.hide(false);
			} else {
				viewHolder.badgeView.setBadgeText(item.badge);
			}
			
			// This block runs after the badge block above, so on a selected row the check mark
			// replaces the badge.
			if(item.selected) {
				viewHolder.badgeView.setBadgeText("\u221A"); //√
				viewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.home_item_background_selected));
			} else {
				viewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.home_item_background));
			}
			
			// Each URL becomes a request resized to imageSize. A URL whose parsing or build throws
			// is logged and skipped, so the remaining URLs can still load.
			List<ImageRequest> requests = new ArrayList<ImageRequest>();
			if(item.imageUrls != null && item.imageUrls.size() > 0) {
				for(String imageUrl : item.imageUrls) {
					try {
						ImageRequest request = ImageRequestBuilder
							.newBuilderWithSource(Uri.parse(imageUrl))
							.setProgressiveRenderingEnabled(false)
							.setResizeOptions(imageSize)
							.build();
						requests.add(request);
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}
			}
			
			ImageRequest[] requestArray = new ImageRequest[requests.size()];
			requests.toArray(requestArray);
			
			if(requestArray.length > 0) {
				// Fresco tries the requests in array order and shows the first one that loads;
				// with URLs [a, b], b is shown only if a fails.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setFirstAvailableImageRequests(requestArray, false)
						.setAutoPlayAnimations(false)
						.setOldController(viewHolder.thumbView.getController())
						.build();
				viewHolder.thumbView.setController(controller);
				viewHolder.thumbView.setVisibility(View.VISIBLE);
			} else {
				// With no usable URL the thumbnail is hidden rather than left showing a recycled
				// row's image.
				viewHolder.thumbView.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if(viewType == 0) {
			// The header is the only row kind whose layout depends on showTabBar.
			int header_footer_layout = R.layout.home_list_header_footer;
			if(!showTabBar) {
				header_footer_layout = R.layout.home_list_header_footer_notabbar;
			}
			View v = LayoutInflater.from(parent.getContext()).inflate(header_footer_layout, parent, false);
			return new HomeListAdapter.HeaderViewHolder(v);
		} else if(viewType == 2) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_group, parent, false);	
			// The group tag takes the theme's primary colour once, when the view is created, not
			// on each bind.
			v.findViewById(R.id.group_title_tag).setBackgroundColor(context.themeManager.getPrimaryColor());
			return new HomeListAdapter.GroupViewHolder(v);
		} else if(viewType == 3) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_search, parent, false);
			return new HomeListAdapter.SearchViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
			HomeListAdapter.ItemViewHolder viewHolder = new HomeListAdapter.ItemViewHolder(v);
			// Theme badge colours are set here after the holder is built, overriding the resource
			// colours set in ItemViewHolder's constructor.
			viewHolder.badgeView.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
			viewHolder.badgeView.setBadgeTextColor(context.themeManager.getBadgeTextColor());
			return viewHolder;
		}
	}
	
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	public static class GroupViewHolder extends RecyclerView.ViewHolder {
		public TextView groupTitleView;
		
		public GroupViewHolder(View itemView) {
			super(itemView);
			groupTitleView = (TextView) itemView.findViewById(R.id.group_title);
		}
	}
	
	public static class SearchViewHolder extends RecyclerView.ViewHolder {
		public ClearableEditText searchView;
		
		public SearchViewHolder(View itemView) {
			super(itemView);
			searchView = (ClearableEditText) itemView.findViewById(R.id.search_edittext);
		}
	}
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout rootLayout;
		public MaterialCardView cardView;
		public TextView titleView;
		public TextView subtitleView;
		public SimpleDraweeView thumbView;
		public LinearLayout thumbWrap;
		public Badge badgeView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			rootLayout = (RelativeLayout) itemView.findViewById(R.id.home_item_root);
			cardView = (MaterialCardView) itemView.findViewById(R.id.card_view);
			titleView = (TextView) itemView.findViewById(R.id.home_item_title);
			subtitleView = (TextView) itemView.findViewById(R.id.home_item_subtitle);
			thumbView = (SimpleDraweeView) itemView.findViewById(R.id.home_item_thumb);
			thumbWrap = (LinearLayout) itemView.findViewById(R.id.home_item_thumb_wrap);
			
			// The badge is a QBadgeView attached to thumbWrap, so it sits on the thumbnail
			// wrapper, with no shadow, no padding and no gravity offset.
			badgeView = new QBadgeView(itemView.getContext())
		    		.setBadgePadding(0f, true)
		    		.setBadgeTextSize(17f, true)
		    		.setBadgeTextColor(itemView.getContext().getResources().getColor(R.color.explore_badge_text_color))
		    		.setBadgeBackgroundColor(itemView.getContext().getResources().getColor(R.color.explore_badge_bg_color))
		    		.setShowShadow(false)
		    		.setGravityOffset(0f, 0f, true)
		    		.bindTarget(thumbWrap);
		}
	}
}
