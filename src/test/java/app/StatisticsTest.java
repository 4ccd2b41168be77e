/*
 * Robolectric tests of the forum statistics screen, run against the local ForumServer that
 * ForumTestSupport starts. statistics() opens the screen from the Statistics row of module 4's
 * forum card. Each test then checks the figures card, the empty view and the toasts. Reloads are
 * forced by calling onActivityResult with request code 111 and RESULT_OK after changing the
 * server's data, its switches or the stored URL.
 */
package app;

import static app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.appyet.activity.forum.ForumStatisticsActivity;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.forum.account.StatisticsFragment;
import app.forum.data.StatisticsItem;
import app.helper.BaseAsyncTask;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StatisticsTest extends ForumTestSupport {
    /** Opens the statistics screen from the forum account screen's Statistics row. */
    static StatisticsFragment statistics() {
        tap(open(start(), 4), R.id.card_forum, "Statistics");
        // Robolectric records the started intent instead of launching it. The activity is then
        // built from that intent, and setup() takes it through create, start and resume.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        idle();
        return (StatisticsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String many(String prefix, int count) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // many("post|", 2) gives "post|100|1|1|More" and "post|101|1|1|More".
            lines.append(prefix).append(100 + i).append("|1|1|More\n");
        }
        return lines.toString();
    }

    @Test
    public void showsTheServersFiguresInOrder() throws Exception {
        // The 1231 added post lines go before the "# post|ID" line. With the data's own posts they
        // make 1,234, which is shown with a thousands separator.
        serve("# post|ID", many("post|", 1231) + "# post|ID");
        StatisticsFragment fragment = statistics();
        assertEquals(Arrays.asList("Statistics", "Threads 2", "Posts 1,234", "Members 3", "Active members 2", "Online 1",
                "Guests online 1"), card(fragment, R.id.card_statistics_stats));
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
    }

    @Test
    public void leftOutFiguresHaveNoRowAndNoneShowsEmpty() throws Exception {
        // The publish line names the figures the server sends. Keeping only threads and guests
        // leaves just those two rows, in the same fixed order.
        serve("publish|threads|posts|members|active|online|guests", "publish|threads|guests");
        StatisticsFragment fragment = statistics();
        assertEquals(Arrays.asList("Statistics", "Threads 2", "Guests online 1"), card(fragment, R.id.card_statistics_stats));
        // With nothing published, the reload hides the card and shows the empty view.
        server.published.clear();
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, fragment.statsCard.getVisibility());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void errorAnswerShowsEmptyViewAndItsMessage() throws Exception {
        serve();
        StatisticsFragment fragment = statistics();
        // Turning the statistics switch off makes the server answer with an error, and its message
        // is shown as a toast.
        server.switches.put("statistics", false);
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.statsCard.getVisibility());
        assertEquals("Statistics are turned off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresWithoutMessageShowEmptyViewOnly() throws Exception {
        serve();
        StatisticsFragment fragment = statistics();
        // A wrong path, and later a stopped server, both fail without a message: the empty view
        // shows and no toast appears.
        app().settings.prefs.edit().putString("forum_url_4", "http://localhost:" + server.port() + "/missing").commit();
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        server.stop();
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void longValueIsCutAndTappingShowsItWhole() throws Exception {
        serve();
        StatisticsFragment fragment = statistics();
        StatisticsItem item = new StatisticsItem();
        item.label = "Posts";
        item.value = "100,000,000,000,000,000";
        StatisticsFragment.StatisticsListCard card = fragment.new StatisticsListCard(app());
        card.setStatistics(Collections.singletonList(item));
        fragment.statsCard.replaceCard(card);
        // The 23-character value shows as its first 19 characters plus "...", and tapping the row
        // toasts the whole value.
        assertEquals(Arrays.asList("Statistics", "Posts 100,000,000,000,000..."), card(fragment, R.id.card_statistics_stats));
        ((LinearListView) fragment.statsCard.content.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("100,000,000,000,000,000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshAndResultReplaceTheCard() throws Exception {
        serve();
        StatisticsFragment fragment = statistics();
        // Signing bob in makes the server count a second user online, which the refresh shows as
        // "Online 2".
        app().forumManager.login("bob", "creaking-door");
        BaseAsyncTask<?, ?, ?> finished = fragment.loadTask;
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.menu_refresh);
        BaseAsyncTask<?, ?, ?> running = fragment.loadTask;
        // A refresh starts a new load task, and a second refresh while that task runs keeps it
        // instead of starting another.
        assertNotSame(finished, running);
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.menu_refresh);
        assertSame(running, fragment.loadTask);
        idle();
        List<String> shown = card(fragment, R.id.card_statistics_stats);
        assertEquals("Online 2", shown.get(5));
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        idle();
        // The reload shows the same figures, and the card still holds only its header and row
        // list, so the card is replaced, not added to.
        assertEquals(shown, card(fragment, R.id.card_statistics_stats));
        assertEquals(2, ((CardViewNative) fragment.statsCard).content.getChildCount());
    }
}
