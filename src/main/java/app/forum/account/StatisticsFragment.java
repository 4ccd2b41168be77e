/*
 * Shows one forum module's statistics as a list of label/value rows inside a card.
 * onActivityCreated reads the module id, looks up its ForumStatistics and starts
 * StatisticsLoadTask. That task shows the progress bar and fetches the counts off the UI thread.
 * It then turns each non-null count into a row of a StatisticsListCard and shows either that card
 * or the empty view before fading the progress bar out. The refresh menu item and request code 111
 * in onActivityResult both run the task again. Every step reads the theme and forum managers
 * through appContext, so onCreate must run before anything else.
 */
package app.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import app.forum.api.ForumApi.ApiResult;
import app.helper.BaseAsyncTask;
import app.helper.ViewUtils;
import app.forum.data.StatisticsItem;
import app.data.forum.ForumStatistics;
import app.forum.data.model.StatisticsResponse;
import app.util.ColorUtils;
import app.util.ErrorLogger;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends Fragment {

    /**
     * Read from the "ARG_MODULE_ID" argument and passed to forumManager by both background calls.
     */
    public long moduleId;

    /**
     * Looked up once in onActivityCreated; whether its details field is null decides if
     * doInBackground loads statistics before fetching them.
     */
    public ForumStatistics statistics;
    /**
     * The card and emptyView are always toggled opposite each other, so exactly one is visible
     * after each load.
     */
    public CardViewNative statsCard;
    public TextView emptyView;

    /**
     * Assigned in onCreate; every later callback and both inner card classes depend on it being
     * set.
     */
    public ApplicationContext appContext;
    /**
     * Holds the last started task so onOptionsItemSelected can check its status before starting
     * another.
     */
    public StatisticsLoadTask loadTask;

    public StatisticsFragment() {
    }

    /**
     * Hides the bar once the fade-out ends, so it stays hidden after the animation instead of
     * being left visible.
     */
    public class ProgressHideListener implements Animation.AnimationListener {

        public ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Skips everything when the fragment has no view, such as after it was torn down mid-load; any
     * failure is logged, not thrown.
     */
    public final void fadeOutProgress() {
        try {
            if (getView() != null) {
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                fadeOut.setAnimationListener(new ProgressHideListener(progressBar));
                progressBar.startAnimation(fadeOut);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * There is no null check on getView here, so a missing view ends in the catch and is only
     * logged.
     */
    public final void showProgress() {
        try {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get Arguments
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        // A null result here would make doInBackground throw on statistics.details; that throw is
        // logged and ends as a null result, which shows the empty view.
        this.statistics = appContext.forumManager.getForum(this.moduleId);

        // Both views are found through the activity's hierarchy, not through the fragment's own
        // view.
        statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // Initial load, started only after the views above exist, because onPostExecute touches
        // them.
        loadTask = new StatisticsLoadTask();
        loadTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 triggers a reload, and it starts a new task without checking
        // whether one is still running.
        switch (requestCode) {
            case 111: {
                // Reload statistics
                loadTask = new StatisticsLoadTask();
                loadTask.execute();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        try {
            MenuItem refresh = menu.findItem(R.id.menu_refresh);
            // The refresh icon is the same in both branches; only its tint changes. It is white
            // when the contrast colour for the action bar background is white, and grey600
            // otherwise.
            int actionBarTextColor = ColorUtils.getContrastColor(appContext.themeManager.getCurrentTheme().ActionBarBgColor);
            if (actionBarTextColor == Color.WHITE) {
                refresh.setIcon(R.drawable.refresh);
                ViewUtils.tintMenuIcon(appContext, refresh, R.color.white);
            } else {
                refresh.setIcon(R.drawable.refresh);
                ViewUtils.tintMenuIcon(appContext, refresh, R.color.grey600);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // The layout is chosen by theme and inflated with a null parent, so the root's layout
        // params from XML are not applied.
        if (appContext.themeManager.isDarkTheme()) {
            v = inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            v = inflater.inflate(R.layout.forum_statistics_light, null);
        }
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_refresh) {
            // A refresh tap while a load is still running is ignored, which keeps two tasks from
            // writing to the card at once.
            if (loadTask == null || loadTask.getStatus() == BaseAsyncTask.TaskStatus.FINISHED) {
                loadTask = new StatisticsLoadTask();
                loadTask.execute();
            }
        }
        // Returns the superclass result, so the refresh item is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setMenuVisibility(true);
    }

    public class StatisticsLoadTask extends BaseAsyncTask<Void, Void, ApiResult<StatisticsResponse>> {

        @Override
        public void onPreExecute() {
            showProgress();
        }

        @Override
        public ApiResult<StatisticsResponse> doInBackground(Void... params) {
            // Stays null if either manager call throws; onPostExecute treats null the same as a
            // failed result.
            ApiResult<StatisticsResponse> apiResult = null;
            try {
                // Load Statistics
                if (statistics.details == null) {
                    appContext.forumManager.loadStatistics(moduleId);
                }
                // Fetch statistics
                apiResult = appContext.forumManager.fetchStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return apiResult;
        }

        @Override
        public void onPostExecute(ApiResult<StatisticsResponse> apiResult) {
            // The fragment may have been detached while the request ran, and getString and the
            // views below need it attached.
            if (!isAdded()) {
                return;
            }
            if (apiResult != null && apiResult.success && apiResult.data != null) {

                List<StatisticsItem> stats = new ArrayList<StatisticsItem>();
                // Uses the default locale pattern with digit grouping, so 1234567 becomes
                // "1,234,567" in an English locale.
                DecimalFormat myFormatter = new DecimalFormat();

                // Each non-null count adds one row, always in this order: threads, posts, members,
                // active members, online, guests. Null counts are left out, so the list can hold
                // zero to six rows.
                if (apiResult.data.totalThreads != null) {
                    StatisticsItem item = new StatisticsItem();
                    item.label = StatisticsFragment.this.getString(R.string.total_threads);
                    item.value = myFormatter.format(apiResult.data.totalThreads);
                    stats.add(item);
                }

                if (apiResult.data.totalPosts != null) {
                    StatisticsItem item = new StatisticsItem();
                    item.label = StatisticsFragment.this.getString(R.string.total_posts);
                    item.value = myFormatter.format(apiResult.data.totalPosts);
                    stats.add(item);
                }

                if (apiResult.data.totalMembers != null) {
                    StatisticsItem item = new StatisticsItem();
                    item.label = StatisticsFragment.this.getString(R.string.total_members);
                    item.value = myFormatter.format(apiResult.data.totalMembers);
                    stats.add(item);
                }

                if (apiResult.data.activeMembers != null) {
                    StatisticsItem item = new StatisticsItem();
                    item.label = StatisticsFragment.this.getString(R.string.active_members);
                    item.value = myFormatter.format(apiResult.data.activeMembers);
                    stats.add(item);
                }

                if (apiResult.data.totalOnline != null) {
                    StatisticsItem item = new StatisticsItem();
                    item.label = StatisticsFragment.this.getString(R.string.total_online);
                    item.value = myFormatter.format(apiResult.data.totalOnline);
                    stats.add(item);
                }

                if (apiResult.data.guestOnline != null) {
                    StatisticsItem item = new StatisticsItem();
                    item.label = StatisticsFragment.this.getString(R.string.guest_online);
                    item.value = myFormatter.format(apiResult.data.guestOnline);
                    stats.add(item);
                }

                // If all six counts were null, the empty view is shown even though the request
                // succeeded.
                if (stats.size() > 0) {
                    StatisticsListCard card = new StatisticsListCard(appContext);
                    card.setStatistics(stats);

                    // The first load sets the card directly; later loads pass the new card to
                    // replaceCard instead.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(card);
                    } else {
                        statsCard.replaceCard(card);
                    }

                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // On failure a toast appears only when the server sent a non-empty message;
                // otherwise only the empty view signals the problem.
                if (apiResult != null && apiResult.message != null && apiResult.message.length() > 0) {
                    Toast.makeText(getActivity(), apiResult.message, Toast.LENGTH_LONG).show();
                }
            }
            // Runs after every outcome, so the bar shown in onPreExecute is always faded out.
            fadeOutProgress();
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Card whose rows come from the stats list; setStatistics must be called before the card is
     * built, because initChildren iterates stats.
     */
    public class StatisticsListCard extends CardWithList {

        public List<CardWithList.ListObject> rows;
        public List<StatisticsItem> stats;

        public StatisticsListCard(Context context) {
            super(context);
        }

        @Override
        public int getChildLayoutId() {
            // Row layout follows the theme, matching the dark or light fragment layout chosen in
            // onCreateView.
            if (appContext.themeManager.isDarkTheme()) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        @Override
        public CardHeader initCardHeader() {
            // The header title comes from a string resource; the icon branch in HeaderCard depends
            // on iconUrl.
            HeaderCard header = new HeaderCard(getContext());
            header.setTitle(StatisticsFragment.this.getString(R.string.statistics));
            return header;
        }

        @Override
        public List<CardWithList.ListObject> initChildren() {
            rows = new ArrayList<CardWithList.ListObject>();

            // Builds one row per item in the given order, all with the same icon, and keeps the
            // list in rows.
            for (StatisticsItem item : stats) {
                StatisticsRow statsRow = new StatisticsRow(this);
                statsRow.label = item.label;
                statsRow.value = item.value;
                statsRow.iconRes = R.drawable.label_variant_outline;
                rows.add(statsRow);
            }

            return rows;
        }

        @Override
        public void initCard() {
        }

        @Override
        public View setupChildView(int position, CardWithList.ListObject row, View convertView, ViewGroup parent) {
            TextView txtLabel = (TextView) convertView.findViewById(R.id.row_label);
            TextView txtValue = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            // Every row is created in initChildren, which only creates StatisticsRow objects.
            StatisticsRow rowOjb = (StatisticsRow) row;

            txtLabel.setText(rowOjb.label);
            // Values longer than 20 characters are cut to their first 19 plus "...". A
            // 25-character value shows as 22 characters, while one of exactly 20 is kept whole.
            if (rowOjb.value.length() > 20) {
                txtValue.setText(rowOjb.value.substring(0, 19) + "...");
            } else {
                txtValue.setText(rowOjb.value);
            }

            icon.setImageResource(rowOjb.iconRes);
            // The icon is tinted to the value's current text colour, so it follows the theme
            // without separate resources.
            icon.setColorFilter(txtValue.getCurrentTextColor());

            return convertView;
        }

        public class HeaderCard extends CardHeader {
            public String iconUrl;

            public HeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public void setupInnerViewElements(ViewGroup parent, View view) {
                if (view != null) {

                    // set Ico
                    SimpleDraweeView icoImageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (icoImageView != null) {
                        // A null or empty iconUrl hides the icon view instead of loading anything.
                        if (TextUtils.isEmpty(iconUrl)) {
                            icoImageView.setVisibility(View.GONE);
                        } else {
                            // Passing the old controller lets Fresco reuse it when the header view
                            // is rebound.
                            try {
                                // Load Thumb
                                icoImageView.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(icoImageView.getController())
                                        .build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    // Set color
                    TextView titleTextView = (TextView) view.findViewById(R.id.card_header_title);
                    if (titleTextView != null) {
                        // mTitle holds what setTitle stored in initCardHeader.
                        titleTextView.setText(mTitle);
                        // The title colour is picked by theme each time the header views are set
                        // up.
                        if (appContext.themeManager.isDarkTheme()) {
                            titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        public class StatisticsRow extends CardWithList.DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

            /**
             * The click listener is attached in the constructor, so every row built in
             * initChildren responds to taps.
             */
            public StatisticsRow(Card card) {
                super(card);
                this.initClickListener();
            }

            public final void initClickListener() {
                setOnItemClickListener(new CardWithList.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView linearListView, View view, int position, CardWithList.ListObject object) {
                        StatisticsRow statisticsRow = (StatisticsRow) object;
                        // A tap shows the full value, including any part the row cut off after 19
                        // characters.
                        Toast.makeText(appContext, statisticsRow.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * Stores the list and then calls init, which builds the card from initCardHeader and
         * initChildren; the order matters because initChildren reads stats.
         */
        public void setStatistics(List<StatisticsItem> stats) {
            this.stats = stats;
            init();
        }
    }
}
