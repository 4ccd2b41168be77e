/*
 * Robolectric tests of the forum account screen, opened as menu item 4, against a test forum
 * server started by serve(), in places with pairs of extra strings. They cover the cards a
 * signed-out user sees, sign-in with wrong and right passwords, saved credentials, the screens
 * each row opens, sign-out with its confirmation dialog, search visibility, toolbar icon colour,
 * refresh while loading and an unreachable server. Row texts of a card are read with card(), and
 * server.sessions holds the server's open sessions.
 */
package app;

import static app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.*;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.forum.account.ForumAccountFragment;
import app.forum.api.ForumApi.ApiResult;
import app.helper.BaseAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ForumAccountTest extends ForumTestSupport {
    /**
     * Opens the forum module through the options menu and waits for its loads.
     */
    static ForumAccountFragment forum(MainActivity activity) {
        return (ForumAccountFragment) open(activity, 4);
    }

    @Test
    public void signedOutShowsAccountAndForumCards() throws Exception {
        serve();
        ForumAccountFragment fragment = forum(start());
        // Signed out, the account card offers Sign in and Sign up, and no progress indicator
        // remains once loading ends.
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(fragment, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(fragment, R.id.card_forum));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progress).getVisibility());
        // With no user, the header image requests the default light avatar resource.
        SimpleDraweeView avatar = fragment.getView().findViewById(R.id.card_header_ico);
        assertTrue(avatar.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).build()));
    }

    @Test
    public void switchesTurnedOffRemoveTheirRows() throws Exception {
        serve("sign_up|on", "sign_up|off", "people|on", "people|off", "statistics|on", "statistics|off",
                "message|on", "message|off", "conversation|on", "conversation|off");
        ForumAccountFragment fragment = forum(start());
        // With those switches off, Sign up, People and Statistics are gone; after signing in,
        // Messages and Conversations are missing as well.
        assertEquals(Arrays.asList("Account", "Sign in"), card(fragment, R.id.card_account));
        assertEquals(Arrays.asList("Forum"), card(fragment, R.id.card_forum));
        signInSaved();
        // Feeds the fragment an OK activity result directly so it reloads with the saved
        // credentials.
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("alice", "Profile", "Sign out"), card(fragment, R.id.card_account));
    }

    @Test
    public void signInFromTheSignInRow() throws Exception {
        serve();
        MainActivity activity = start();
        ForumAccountFragment fragment = forum(activity);
        tap(fragment, R.id.card_account, "Sign in");
        // Sign in is started for a result with request code 3, so the main activity hears back
        // when it finishes.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(3, started.requestCode);
        assertEquals(ForumSignInActivity.class.getName(), intent.getComponent().getClassName());
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
        ((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
        ((EditText) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.sign_in).performClick();
        idle();
        // A wrong password shows the server's message, saves nothing and keeps the sign-in screen
        // open.
        assertEquals("Wrong user name or password", ((TextView) signIn.findViewById(R.id.message)).getText().toString());
        assertNull(app().preferences.getForumUserName(fragment.session));
        assertFalse(signIn.isFinishing());
        ((EditText) signIn.findViewById(R.id.password)).setText("nightmare");
        signIn.findViewById(R.id.sign_in).performClick();
        idle();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // A correct sign-in saves the password and finishes with RESULT_OK.
        assertEquals("nightmare", app().preferences.getForumPassword(fragment.session));
        // Hands the result back to the main activity; the fragment is then fetched again from the
        // container, since the reload may have replaced it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        fragment = (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Signed in, the account card starts with the user's name, followed by Messages,
        // Conversations, Profile and Sign out.
        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"), card(fragment, R.id.card_account));
        assertEquals("http://localhost:8087/avatars/alice.png", fragment.session.user.avatarUrl);
    }

    @Test
    public void emptyFieldsAreRefusedByTheServer() throws Exception {
        serve();
        // Started directly, with the module id extra as a long, without going through the account
        // screen.
        Intent intent = new Intent(app(), ForumSignInActivity.class).putExtra("ARG_MODULE_ID", 4L);
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
        signIn.findViewById(R.id.sign_in).performClick();
        idle();
        // The app does not check the empty fields itself; they reach the server, whose message is
        // shown.
        assertEquals("Enter your user name and password", ((TextView) signIn.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void loginRules() throws Exception {
        serve();
        // getForum makes module 4 current first, which login needs.
        app().forumManager.getForum(4);
        ApiResult<JSONObject> result = app().forumManager.login(null, null);
        assertFalse(result.success);
        assertFalse(app().forumManager.isLoggedIn());
        // A failed login leaves no token, so loadUser gets no user and leaves user null.
        app().forumManager.loadUser(4);
        assertNull(app().forumManager.getForum(4).user);
        // Only the exact password signs in.
        assertFalse(app().forumManager.login("alice", "nightmare!").success);
        assertTrue(app().forumManager.login("alice", "nightmare").success);
        assertTrue(app().forumManager.isLoggedIn());
    }

    @Test
    public void savedCredentialsSignInByThemselves() throws Exception {
        serve();
        signInSaved();
        ForumAccountFragment fragment = forum(start());
        assertEquals("alice", card(fragment, R.id.card_account).get(0));
        // Loading with saved credentials opens exactly one server session.
        assertEquals(1, server.sessions.size());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        serve();
        signInSaved();
        ForumAccountFragment fragment = forum(start());
        String[][] rows = {{"Messages", ForumMessageActivity.class.getName()}, {"Conversations", ForumConversationActivity.class.getName()},
                {"Profile", ForumProfileActivity.class.getName()}};
        for (String[] row : rows) {
            tap(fragment, R.id.card_account, row[0]);
            // Rows start their screens through the application, so the intents are read from the
            // app's shadow and carry the new-task flag that ApplicationContext.startActivity adds.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(row[1], intent.getComponent().getClassName());
            assertEquals(4, intent.getLongExtra("ARG_MODULE_ID", 0));
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        tap(fragment, R.id.card_account, "Profile");
        Intent profile = shadowOf(app()).getNextStartedActivity();
        // The profile intent also carries the signed-in user's name and id.
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
        tap(fragment, R.id.card_forum, "People");
        assertEquals(ForumPeopleActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        tap(fragment, R.id.card_forum, "Statistics");
        assertEquals(ForumStatisticsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRowOpensSignUpForResult() throws Exception {
        serve();
        MainActivity activity = start();
        tap(forum(activity), R.id.card_account, "Sign up");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Sign up is started for a result with request code 7.
        assertEquals(7, started.requestCode);
        assertEquals(ForumSignUpActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void signOutAsksThenClearsUserCredentialsAndSession() throws Exception {
        serve();
        signInSaved();
        MainActivity activity = start();
        ForumAccountFragment fragment = forum(activity);
        tap(fragment, R.id.card_account, "Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("alice", card(fragment, R.id.card_account).get(0));
        assertEquals("alice", app().preferences.getForumUserName(fragment.session));
        tap(fragment, R.id.card_account, "Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(app().preferences.getForumUserName(fragment.session));
        assertNull(app().preferences.getForumPassword(fragment.session));
        assertTrue(server.sessions.isEmpty());
        fragment = (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(fragment, R.id.card_account));
    }

    @Test
    public void signOutInAnotherHostReloadsTheCards() throws Exception {
        serve();
        signInSaved();
        // A plain activity hosts the fragment with the module id as its only argument, so sign-out
        // must reload the cards without the main activity's help.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ForumAccountFragment fragment = new ForumAccountFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", 4);
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        tap(fragment, R.id.card_account, "Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(server.sessions.isEmpty());
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(fragment, R.id.card_account));
    }

    @Test
    public void searchShowsForGuestsOnlyWhenAllowedAndOpensResults() throws Exception {
        serve("guest_search|on", "guest_search|off");
        MainActivity activity = start();
        forum(activity);
        Menu menu = shadowOf(activity).getOptionsMenu();
        // With guest search switched off, search is hidden while signed out and appears after
        // signing in and refreshing the module.
        assertFalse(menu.findItem(R.id.menu_search).isVisible());
        signInSaved();
        activity.refreshModule(true, false, 4);
        idle();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        // Submitting a query starts the search screen with the module id and the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("attic", true);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("attic", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guestSearchAllowedShowsSearchSignedOutWithIconsThatStandOutOnTheBar() throws Exception {
        serve();
        MainActivity activity = start();
        forum(activity);
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Without extra switches, guest search is allowed, so search shows while signed out.
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
        // Each toolbar icon is drawn into a 48px bitmap with native graphics, and a pixel near the
        // top centre must be white so the icons stand out on the bar.
        for (int id : new int[] {R.id.menu_refresh, R.id.menu_search}) {
            Bitmap drawn = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            Drawable icon = menu.findItem(id).getIcon();
            icon.setBounds(0, 0, 48, 48);
            icon.draw(new Canvas(drawn));
            assertEquals(Color.WHITE, drawn.getPixel(24, 7));
        }
    }

    @Test
    public void refreshReloadsButNotWhileALoadRuns() throws Exception {
        serve();
        MainActivity activity = start();
        ForumAccountFragment fragment = forum(activity);
        signInSaved();
        // A refresh replaces the finished load task with a new one, but a second refresh while
        // that one runs keeps it.
        BaseAsyncTask<?, ?, ?> finished = fragment.loadTask;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        BaseAsyncTask<?, ?, ?> running = fragment.loadTask;
        assertNotSame(finished, running);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertSame(running, fragment.loadTask);
        idle();
        assertEquals("alice", card(fragment, R.id.card_account).get(0));
    }

    @Test
    public void unreachableServerStillShowsSignedOutCards() throws Exception {
        // The server is stopped before loading, so every call fails; the cards still show, with
        // only Sign in on the account card and no rows on the forum card.
        serve().stop();
        ForumAccountFragment fragment = forum(start());
        assertEquals(Arrays.asList("Account", "Sign in"), card(fragment, R.id.card_account));
        assertEquals(Arrays.asList("Forum"), card(fragment, R.id.card_forum));
    }
}
