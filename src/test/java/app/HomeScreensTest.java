/*
 * Robolectric tests of the first three modules of MainActivity: the grouped home screen, the flat
 * home list and the explore screen. Each test starts the activity and opens a module with the
 * AppTestSupport helpers. It then compares the visible rows' texts, view types, thumbnails,
 * colours and search results. Preferences such as thumbnail_style and dark_theme are written
 * before start(), so the screens are built with them.
 */
package app;

import static app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.activity.MainActivity;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.core.ui.HomeContent;
import app.ui.ExploreData;
import app.ui.HomeData;
import app.ui.list.HomeListAdapter2;

/**
 * The 2000dp-tall screen lets each list lay out all its rows, so getChildAt(i) below is the row at
 * adapter position i.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeScreensTest {
    /**
     * Each row's texts, in order. The first two rows and the last row show no text (row 1 is the
     * empty search box), a group heading shows one text, and a selected item starts with √.
     */
    static final List<String> HOME_ROWS = Arrays.asList("[]", "[]", "[Stories]", "[√, Home, Every part of the app]",
            "[12, Latest stories, New tales every week]", "[New, Explore]", "[Community]", "[Forum, Talk about the stories]",
            "[Library]", "[Downloads]", "[Audio and video, Read aloud and filmed]", "[]");

    /**
     * Turns each row's text list into its string form, such as "[Forum, Talk about the stories]",
     * so a whole screen compares as one list.
     */
    static List<String> shown(RecyclerView list) {
        return rows(list).stream().map(Object::toString).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void startsOnFirstModuleAndMenuOpensEachModule() {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeContent);
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Menu item ids run from 1 to 6 like the module ids, and each is titled with its module's
        // "title" value.
        for (int id = 1; id <= 6; id++) {
            assertEquals(app().getModule(id).optString("title"), menu.findItem(id).getTitle().toString());
        }
        assertTrue(open(activity, 3) instanceof ExploreData);
        assertEquals("Explore", activity.getTitle().toString());
    }

    @Test
    public void homeShowsGroupsItemsAndRowKinds() {
        HomeContent home = (HomeContent) open(start(), 1);
        RecyclerView list = (RecyclerView) home.getView();
        assertEquals(HOME_ROWS, shown(list));
        // The top empty row has type 0, the search box 3, the Stories heading 2 and the Home item
        // 1; the empty last row is type 0 again.
        int[] types = {0, 3, 2, 1};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], home.adapter.getItemViewType(i));
        }
        assertEquals(0, home.adapter.getItemViewType(HOME_ROWS.size() - 1));
        View latest = list.getChildAt(4);
        assertNotNull(((SimpleDraweeView) latest.findViewById(R.id.home_item_thumb)).getController());
        assertNull(((SimpleDraweeView) list.getChildAt(3).findViewById(R.id.home_item_thumb)).getController());
        assertEquals(app().getColor(R.color.theme_light_title), ((android.widget.TextView) latest.findViewById(R.id.home_item_title)).getCurrentTextColor());
        // Binding the Latest stories holder with the Home item at position 3 hides its thumbnail,
        // so a reused holder does not keep the previous item's image.
        home.adapter.onBindViewHolder(list.getChildViewHolder(latest), 3);
        assertEquals(View.GONE, latest.findViewById(R.id.home_item_thumb).getVisibility());
    }

    @Test
    public void homeSearchKeepsMatchesAndClearBringsAllBack() {
        HomeContent home = (HomeContent) open(start(), 1);
        RecyclerView list = (RecyclerView) home.getView();
        ClearableEditText search = list.getChildAt(1).findViewById(R.id.search_edittext);
        search.setText("  FORUM ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The query is trimmed and ignores case. "  FORUM " keeps only the Community heading and
        // its Forum item between the fixed rows, and the box keeps the text as typed.
        assertEquals(Arrays.asList("[]", "[  FORUM ]", "[Community]", "[Forum, Talk about the stories]", "[]"), shown(list));
        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // No match leaves only the top row, the search box and the last row.
        assertEquals(3, list.getChildCount());
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // A blank query brings back all 12 rows.
        assertEquals(HOME_ROWS.size(), list.getChildCount());
        search.setText("home");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Only the Home item contains "home", so 5 rows remain: the two top rows, the Stories
        // heading, Home and the last row.
        assertEquals(5, list.getChildCount());
        // A touch released two pixels inside the right edge of the box clears the text and
        // restores every row.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 2, 5, 0));
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(HOME_ROWS, shown(list));
    }

    @Test
    public void homeListShowsItemsWithModuleIdsAndUpdates() {
        // Style 2 gives square thumbnails. With no stored style, as in the next test, they are
        // round.
        app().settings.prefs.edit().putInt("thumbnail_style", 2).commit();
        HomeData homeList = (HomeData) open(start(), 2);
        RecyclerView list = (RecyclerView) homeList.getView();
        HomeListAdapter2 adapter = homeList.adapter;
        assertEquals(Arrays.asList("[]", "[Home]", "[12, Latest stories]", "[New, Explore]", "[Forum]", "[Downloads]",
                "[Audio and video]", "[]"), shown(list));
        // The empty end rows have ids -1 and -2, and item rows use their module id, so the Explore
        // row at position 3 has id 3.
        assertEquals(-1, adapter.getItemId(0));
        assertEquals(3, adapter.getItemId(3));
        assertEquals(-2, adapter.getItemId(7));
        SimpleDraweeView thumb = list.getChildAt(2).findViewById(R.id.home_item_thumb);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertFalse(thumb.getHierarchy().getRoundingParams().getRoundAsCircle());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.home_item_thumb).getVisibility());
        adapter.removeItem(adapter.getItem(1));
        idle();
        assertEquals("[12, Latest stories]", shown(list).get(1));
        // homeList.items still holds Home at index 1 after removeItem, so indexes 0, 4 and 7 pick
        // the top row, Forum and the last row.
        adapter.setItems(Arrays.asList(homeList.items.get(0), homeList.items.get(4), homeList.items.get(7)));
        idle();
        assertEquals(Arrays.asList("[]", "[Forum]", "[]"), shown(list));
    }

    @Test
    public void homeListThumbnailsAreRoundWithStyleOne() {
        HomeData homeList = (HomeData) open(start(), 2);
        SimpleDraweeView thumb = ((RecyclerView) homeList.getView()).getChildAt(2).findViewById(R.id.home_item_thumb);
        assertTrue(thumb.getHierarchy().getRoundingParams().getRoundAsCircle());
    }

    @Test
    public void exploreShowsSelectionAndUpdatesARow() {
        ExploreData explore = (ExploreData) open(start(), 3);
        RecyclerView list = (RecyclerView) explore.getView();
        // Explore repeats the home rows up to Latest stories, but without subtitles.
        assertEquals(Arrays.asList("[]", "[]", "[Stories]", "[√, Home]", "[12, Latest stories]", "[New, Explore]"), shown(list).subList(0, 6));
        View latest = list.getChildAt(4);
        assertEquals(View.VISIBLE, latest.findViewById(R.id.home_item_thumb).getVisibility());
        explore.adapter.onBindViewHolder(list.getChildViewHolder(latest), 3);
        assertEquals(View.GONE, latest.findViewById(R.id.home_item_thumb).getVisibility());
        View home = list.getChildAt(3).findViewById(R.id.home_item_root);
        assertEquals(app().getColor(R.color.home_item_background_selected), ((android.graphics.drawable.ColorDrawable) home.getBackground()).getColor());
        // Clearing the selected flag and calling updateItem redraws the Home row without its √.
        explore.items.get(3).selected = false;
        explore.adapter.updateItem(explore.items.get(3));
        idle();
        assertEquals("[Home]", shown(list).get(3));
        ClearableEditText search = list.getChildAt(1).findViewById(R.id.search_edittext);
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, 0);
        // A search action closes the soft keyboard even when nothing is typed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void darkThemeChangesTitleColours() {
        // This is set before start(), so all three screens opened below use the dark title colour.
        app().settings.prefs.edit().putBoolean("dark_theme", true).commit();
        MainActivity activity = start();
        int dark = app().getColor(R.color.theme_dark_title);
        RecyclerView home = (RecyclerView) open(activity, 1).getView();
        assertEquals(dark, ((android.widget.TextView) home.getChildAt(3).findViewById(R.id.home_item_title)).getCurrentTextColor());
        RecyclerView homeList = (RecyclerView) open(activity, 2).getView();
        assertEquals(dark, ((android.widget.TextView) homeList.getChildAt(1).findViewById(R.id.home_item_title)).getCurrentTextColor());
        RecyclerView explore = (RecyclerView) open(activity, 3).getView();
        assertEquals(dark, ((android.widget.TextView) explore.getChildAt(3).findViewById(R.id.home_item_title)).getCurrentTextColor());
    }
}
