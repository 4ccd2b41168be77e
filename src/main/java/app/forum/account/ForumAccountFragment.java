/*
 * Shows a forum module's account screen as two cards: an account card whose rows depend on whether
 * the user is signed in, and a forum card with people and statistics entries. Once the host
 * activity exists, the fragment reads the module id from its arguments and looks up that module's
 * ForumStatistics session. It then hides both cards and starts LoadAccountTask, which fills in
 * missing config and user data and afterwards rebuilds and shows both cards. Each row carries an
 * action string that its click listener matches to start a forum activity or, for sign-out, a
 * confirmation dialog. The options menu adds a search box that hands submitted queries to
 * ForumSearchActivity.
 */
package app.forum.account;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.activity.forum.ForumMessageActivity;
import com.appyet.activity.forum.ForumPeopleActivity;
import com.appyet.activity.forum.ForumProfileActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSettingsActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.activity.forum.ForumSignUpActivity;
import com.appyet.activity.forum.ForumStatisticsActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import app.data.forum.ForumStatistics;
import app.helper.BaseAsyncTask;
import app.helper.ViewUtils;
import app.util.ColorUtils;
import app.util.ErrorLogger;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own SearchView query and close listener; setupSearchView registers it on the
 * menu's search view.
 */
public class ForumAccountFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Read from the "ARG_MODULE_ID" argument; it selects the session and is put into every intent
     * this fragment starts.
     */
    public long moduleId;
    public ApplicationContext appContext;
    /**
     * Forum session for moduleId, looked up in onActivityCreated; the menu and both card builders
     * read its sign-in state and feature flags from it.
     */
    public ForumStatistics session;
    /**
     * Stays null until onCreateOptionsMenu finds the item, which is why onQueryTextSubmit checks
     * it before collapsing.
     */
    public MenuItem searchItem = null;

    /**
     * Card views for the forum and account cards; hidden in onActivityCreated and made visible
     * only when a load finishes.
     */
    public CardViewNative forumCard;
    public CardViewNative accountCard;

    public SearchView searchView;
    /**
     * Most recently started load; the refresh item checks its status so that repeated taps do not
     * stack loads.
     */
    public LoadAccountTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // The application context carries the theme, forum and preference managers used everywhere
        // below, and it is also the context that starts most activities here.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (appContext.themeManager.isDarkTheme()) {
            // Layout variant follows the current theme; both variants must hold the progress bar
            // and the two card views looked up by id later.
            return inflater.inflate(R.layout.forum_account_dark, null);
        }
        return inflater.inflate(R.layout.forum_account_light, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the key is absent, so a missing argument silently selects
        // module 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        session = appContext.forumManager.getForum(moduleId);

        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        // Both cards stay hidden until LoadAccountTask's onPostExecute fills and shows them, so
        // empty card views are never displayed.
        accountCard.setVisibility(View.GONE);

        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload, and it does so whatever resultCode is.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated before the try block, so if the setup below throws, the items still
        // appear as inflated.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is hidden only when guests cannot search and no one is signed in; for
            // example, a guest on a forum with guest search enabled still sees it.
            if (!session.isGuestSearchEnabled() && !session.isSignedIn()) {
                searchItem.setVisible(false);
            } else {
                // The search box and icon tinting are set up only inside MainActivity; in any
                // other host the search item is hidden and refresh keeps its inflated icon.
                if (getActivity() instanceof MainActivity) {
                    searchItem.setVisible(true);

                    searchView = (SearchView) searchItem.getActionView();
                    setupSearchView();

                    // refresh
                    if (ColorUtils.parseColor(appContext.themeManager.getCurrentTheme().ActionBarBgColor) == Color.WHITE)
                    {
                        refreshItem.setIcon(R.drawable.refresh);
                        ViewUtils.tintMenuIcon(appContext, refreshItem, R.color.grey600);

                        searchItem.setIcon(R.drawable.magnify);
                        ViewUtils.tintMenuIcon(appContext, searchItem, R.color.grey600);
                    } else {
                        refreshItem.setIcon(R.drawable.refresh);
                        ViewUtils.tintMenuIcon(appContext, refreshItem, R.color.white);

                        searchItem.setIcon(R.drawable.magnify);
                        ViewUtils.tintMenuIcon(appContext, searchItem, R.color.white);
                    }
                } else {
                    searchItem.setVisible(false);
                }
            }
        } catch (Exception ex) {
            // Menu setup errors are only logged, leaving the fragment running with whatever state
            // the menu reached.
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_refresh) {
            // A new load starts only when none exists or the previous one has finished; taps
            // during a running load are ignored.
            if (loadTask == null || loadTask.getStatus() == BaseAsyncTask.TaskStatus.FINISHED) {
                loadTask = new LoadAccountTask();
                loadTask.execute();
            }
        }
        // The superclass result is returned rather than true, so the refresh selection is not
        // reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // keep the options menu shown
        setMenuVisibility(true);
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView run its default close behaviour of clearing the query
        // and iconifying.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query and module id are handed to ForumSearchActivity, which is started from the
        // application context.
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);

        // start the search results activity
        appContext.startActivity(intent);

        // Collapse the action view
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        // True tells SearchView the query was handled here, so it does not fire its own search
        // intent.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // False leaves the text-change handling to SearchView; typing starts nothing in this
        // fragment.
        return false;
    }

    // load account data list
    public class LoadAccountTask extends BaseAsyncTask<Void, Void, Boolean> {

        /**
         * Shows the progress bar, which onPostExecute fades out once both cards have been rebuilt.
         */
        @Override
        public void onPreExecute() {
            showProgress();
        }

        @Override
        public Boolean doInBackground(Void... arg0) {
            try {
                if (session.config == null) {
                    appContext.forumManager.loadConfig(moduleId);
                }

                if (session.user == null) {
                    // sign in with the saved credentials first
                    if (!appContext.forumManager.isLoggedIn()) {
                        // The saved credentials are used only when the forum manager is not
                        // already logged in; the user is then loaded either way.
                        String username = appContext.preferences.getForumUserName(session);
                        String password = appContext.preferences.getForumPassword(session);
                        appContext.forumManager.login(username, password);
                    }

                    appContext.forumManager.loadUser(moduleId);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                // onPostExecute never reads this flag; the cards are rebuilt from the session's
                // current state whether or not loading succeeded.
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // stop if the fragment is no longer attached
            if (!isAdded()) {
                return;
            }

            // New cards are built on every load so their rows match the current sign-in state and
            // flags; in cardslib, init() is what calls initCardHeader and initChildren.
            AccountCard card = new AccountCard(appContext);
            card.init();

            // The first load attaches the card with setCard; later loads use replaceCard to swap
            // it into the view that is already set up.
            if (accountCard.getCard() == null) {
                accountCard.setCard(card);
            } else {
                accountCard.replaceCard(card);
            }
            accountCard.setVisibility(View.VISIBLE);

            // This local shadows the forumCard field, so the field is reached through
            // ForumAccountFragment.this below.
            StatsCard forumCard = new StatsCard(appContext);
            forumCard.init();

            if (ForumAccountFragment.this.forumCard.getCard() == null) {
                ForumAccountFragment.this.forumCard.setCard(forumCard);
            } else {
                ForumAccountFragment.this.forumCard.replaceCard(forumCard);
            }

            ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);

            // The progress bar fades only after both cards are visible.
            fadeOutProgress();
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Does nothing when the fragment has no view. Otherwise it plays the fast fade and relies on
     * HideProgressListener to set GONE at the end, because the animation alone leaves visibility
     * unchanged and the bar would reappear.
     */
    public final void fadeOutProgress() {
        try {
            if (getView() != null) {
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                fadeOutAnimation.setAnimationListener(new HideProgressListener(progress));
                progress.startAnimation(fadeOutAnimation);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Unlike fadeOutProgress, this does not check getView(); without a view the lookup throws, and
     * the exception is only logged.
     */
    public final void showProgress() {
        try {
            ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Hides the bar it was given once its animation ends; the start and repeat callbacks need no
     * handling.
     */
    public class HideProgressListener implements Animation.AnimationListener {
        public ProgressBar progressBar;

        public HideProgressListener(ProgressBar progress) {
            this.progressBar = progress;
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
     * Called from onCreateOptionsMenu after searchView has been taken from the search item's
     * action view; errors while configuring are logged and leave the view partly set up.
     */
    public final void setupSearchView() {
        try {
            // Aligning and directing text by locale makes right-to-left languages start at the
            // correct edge.
            searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);


            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(getString(R.string.search));

            SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                // The searchable configuration comes from the host activity's component; if the
                // search service is unavailable, the view runs without it.
                SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                searchView.setSearchableInfo(info);
            }

            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Runs the server sign-out and clears the forum manager's session. The sign-out dialog starts
     * it only after the local user and the saved credentials have already been cleared.
     */
    public class SignOutTask extends BaseAsyncTask<Void, Void, Void> {
        public boolean loaded;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // clearSession runs whatever signOut returns.
            loaded = appContext.forumManager.signOut(moduleId);

            appContext.forumManager.clearSession();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // stop if the fragment is no longer attached
                if (!isAdded()) {
                    return;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Account list card whose rows are rebuilt from the session on every load; it uses the same
     * themed row layouts as StatsCard.
     */
    public class AccountCard extends CardWithList {

        public List<CardWithList.ListObject> items;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        public int getChildLayoutId() {
            if (appContext.themeManager.isDarkTheme()) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        public CardHeader initCardHeader() {
            AccountHeaderCard item = new AccountHeaderCard(getContext());
            // The user name becomes the title only when signed in and non-empty. Otherwise the
            // generic account title is used and avatarUrl stays null, so the header shows the
            // default avatar.
            if (session.isSignedIn() && !TextUtils.isEmpty(session.user.userName)) {
                item.setTitle(session.user.userName);
                item.avatarUrl = session.user.avatarUrl;
            } else {
                item.setTitle(getString(R.string.account));
            }
            return item;
        }

        @Override
        public List<CardWithList.ListObject> initChildren() {
            // Rows are added in a fixed order. For example, signed out with sign-up enabled gives
            // SIGNIN, SIGNUP; signed in with messages on and conversations off gives MESSAGE,
            // PROFILE, SIGNOUT.
            items = new ArrayList<CardWithList.ListObject>();

            if (!session.isSignedIn()) {
                AccountItem action = new AccountItem(this);
                action.title = getString(R.string.sign_in);
                action.action = "SIGNIN";
                action.iconRes = R.drawable.account_outline;
                items.add(action);
            }

            if (!session.isSignedIn() && session.isSignUpEnabled()) {
                AccountItem action = new AccountItem(this);
                action.title = getString(R.string.sign_up);
                action.action = "SIGNUP";
                action.iconRes = R.drawable.account_outline;
                items.add(action);
            }

            if (session.isSignedIn() && session.isMessageEnabled()) {
                AccountItem message = new AccountItem(this);
                message.title = getString(R.string.messages);
                message.action = "MESSAGE";
                message.iconRes = R.drawable.message_text_outline;
                items.add(message);
            }

            if (session.isSignedIn() && session.isConversationEnabled()) {
                AccountItem action = new AccountItem(this);
                action.title = getString(R.string.conversations);
                action.action = "CONVERSATION";
                action.iconRes = R.drawable.message_text_outline;
                items.add(action);
            }

            if (session.isSignedIn()) {
                AccountItem action = new AccountItem(this);
                action.title = getString(R.string.profile);
                action.action = "PROFILE";
                action.iconRes = R.drawable.account_outline;
                items.add(action);
            }

            if (session.isSignedIn()) {
                AccountItem action = new AccountItem(this);
                action.title = getString(R.string.sign_out);
                action.action = "SIGNOUT";
                action.iconRes = R.drawable.logout_variant;
                items.add(action);
            }

            return items;
        }

        @Override
        public void initCard() {
        }

        @Override
        public View setupChildView(int i, CardWithList.ListObject mainItem, View convertView, ViewGroup parent) {
            TextView row_label = (TextView) convertView.findViewById(R.id.row_label);
            TextView row_value = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            AccountItem item = (AccountItem) mainItem;
            row_label.setText(item.title);
            row_value.setText(item.value);
            icon.setImageResource(item.iconRes);
            icon.setColorFilter(row_value.getCurrentTextColor());

            return convertView;
        }

        /**
         * Header showing the user's avatar and title, inflated from the header layout shared with
         * StatsHeaderCard.
         */
        public class AccountHeaderCard extends CardHeader {
            public String avatarUrl;

            public AccountHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(ViewGroup parent, View view) {
                if (view != null) {
                    DraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (avatar != null) {
                        try {
                            // A null or empty avatarUrl shows the theme's default avatar;
                            // otherwise the URL is parsed and loaded. Passing the old controller
                            // lets Fresco reuse it, and animated images do not auto-play.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (appContext.themeManager.isDarkTheme()) {
                                    avatar.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(avatar.getController()).build());
                                } else {
                                    avatar.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(avatar.getController()).build());
                                }
                            } else {
                                avatar.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(avatar.getController()).build());
                            }
                        } catch (Exception ex) {
                            // Image errors are caught here, so the title below is still set.
                            ErrorLogger.log(ex);
                        }
                    }

                    TextView label = (TextView) view.findViewById(R.id.card_header_title);
                    if (label != null) {
                        // The header text is whatever was passed to setTitle() when
                        // initCardHeader() built this header.
                        label.setText(mTitle);
                        // The title colour is chosen per theme, because the header layout is
                        // shared by both themes.
                        if (appContext.themeManager.isDarkTheme()) {
                            label.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            label.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * One account row holding a title, an optional value, an action key and an icon drawable;
         * each instance registers its own click listener when it is constructed.
         */
        public class AccountItem extends CardWithList.DefaultListObject {
            public String title;
            public String value;
            public String action;
            public int iconRes;

            public AccountItem(Card card) {
                super(card);
                initClickHandler();
            }

            public final void initClickHandler() {
                setOnItemClickListener(new CardWithList.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            LinearListView linearListView,
                            View view, int position, CardWithList.ListObject item) {

                        AccountItem i = (AccountItem) item;
                        // The action strings must match exactly those assigned in
                        // initChildren(); an unknown action does nothing.
                        if (i.action.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (i.action.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (i.action.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (i.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (i.action.equals("PROFILE")) {
                            // Sign-in state is checked again at click time, and session.user
                            // supplies the name and id passed to the profile screen.
                            if (session.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", session.user.userName);
                                intent.putExtra("ARG_USER_ID", session.user.userId);
                                appContext.startActivity(intent);
                            }
                        } else if (i.action.equals("SIGNIN")) {
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in (3) and sign-up (7) are started through the host activity's
                            // startActivityForResult, so their results are delivered to the
                            // activity.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (i.action.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (i.action.equals("SIGNOUT")) {
                            // Sign-out needs confirmation; the No button only dismisses the
                            // dialog.
                            new MaterialAlertDialogBuilder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The in-memory user and the saved user name and
                                            // password are cleared right away on the main thread;
                                            // the server call and clearSession happen afterwards
                                            // in SignOutTask.
                                            session.user = null;
                                            appContext.preferences.setForumUserName(session, null);
                                            appContext.preferences.setForumPassword(session, null);

                                            SignOutTask task = ForumAccountFragment.this.new SignOutTask();
                                            task.execute();

                                            // Inside MainActivity the whole module is refreshed;
                                            // in any other host only this fragment's cards are
                                            // reloaded.
                                            if (getActivity() instanceof MainActivity) {
                                                ((MainActivity) getActivity()).refreshModule(true, false, moduleId);
                                            } else {
                                                loadTask = new LoadAccountTask();
                                                loadTask.execute();
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), null)
                                    .show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Forum-wide card whose rows depend only on feature flags, not on sign-in state.
     */
    public class StatsCard extends CardWithList {

        public List<CardWithList.ListObject> items;

        public StatsCard(Context context) {
            super(context);
        }

        @Override
        public int getChildLayoutId() {
            if (appContext.themeManager.isDarkTheme()) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        public CardHeader initCardHeader() {
            StatsHeaderCard item = new StatsHeaderCard(getContext());
            item.setTitle(getString(R.string.forum));
            return item;
        }

        @Override
        public List<CardWithList.ListObject> initChildren() {
            // construct new array of items
            items = new ArrayList<>();

            // forum items
            if (session.isPeopleEnabled()) {
                StatsItem statistics = new StatsItem(this);
                statistics.title = getString(R.string.people);
                statistics.action = "PEOPLE";
                statistics.iconRes = R.drawable.account_outline;
                items.add(statistics);
            }

            if (session.isStatisticsEnabled()) {
                StatsItem statistics = new StatsItem(this);
                statistics.title = getString(R.string.statistics);
                statistics.action = "STATISTICS";
                statistics.iconRes = R.drawable.label_variant_outline;
                items.add(statistics);
            }

            // With both flags off the list is empty, and the card shows only its forum header.
            return items;
        }

        @Override
        public void initCard() {
        }

        @Override
        public View setupChildView(int i, CardWithList.ListObject mainItem, View convertView, ViewGroup parent) {
            TextView row_label = (TextView) convertView.findViewById(R.id.row_label);
            TextView row_value = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            StatsItem item = (StatsItem) mainItem;
            row_label.setText(item.title);
            row_value.setText(item.value);
            icon.setImageResource(item.iconRes);
            icon.setColorFilter(row_value.getCurrentTextColor());

            return convertView;
        }

        public class StatsHeaderCard extends CardHeader {
            /**
             * initCardHeader sets only the title and leaves this null, so setupInnerViewElements
             * hides the icon view.
             */
            public String iconUrl;

            public StatsHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(ViewGroup parent, View view) {
                if (view != null) {
                    SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (avatar != null) {
                        // An empty iconUrl hides the icon view entirely rather than showing a
                        // default image as the account header does.
                        if (TextUtils.isEmpty(iconUrl)) {
                            avatar.setVisibility(View.GONE);
                        } else {
                            try {
                                avatar.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(avatar.getController()).build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    TextView label = (TextView) view.findViewById(R.id.card_header_title);
                    if (label != null) {
                        label.setText(mTitle);
                        if (appContext.themeManager.isDarkTheme()) {
                            label.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            label.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * Row for the forum card; its listener maps STATISTICS and PEOPLE to their activities, and
         * any other action string does nothing.
         */
        public class StatsItem extends CardWithList.DefaultListObject {
            public String title;
            public String value;
            public String action;
            public int iconRes;

            public StatsItem(Card card) {
                super(card);
                initClickHandler();
            }

            public final void initClickHandler() {
                setOnItemClickListener(new CardWithList.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            LinearListView linearListView,
                            View view, int position, CardWithList.ListObject item) {

                        StatsItem i = (StatsItem) item;
                        if (i.action.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (i.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
