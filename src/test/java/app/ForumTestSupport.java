/*
 * Test base for forum screens: serve copies stubs/forum-server/forum.txt into a temporary file
 * with text replacements, starts a ForumServer on that file and stores the server's localhost URL
 * in the app preference forum_url_4, and stopServer shuts it down after each test. The static
 * helpers store saved sign-in details for forum 4 and read or tap the rows of a CardViewNative.
 * They expect the card's content to hold the header view at child 0 and the LinearListView of rows
 * at child 1.
 */
package app;

import static app.AppTestSupport.app;
import static app.AppTestSupport.texts;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import forumserver.ForumServer;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

/**
 * Runs the forum server stand-in on this machine, on its data with the given lines changed, and
 * points the forum module (4) at it.
 */
public class ForumTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public ForumServer server;

    public ForumServer serve(String... changes) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/forum-server/forum.txt")), StandardCharsets.UTF_8);
        // Arguments come in pairs: the text to find, then its replacement. Each pair replaces
        // every occurrence, in order, so serve("a", "b") turns each "a" into "b"; an odd count
        // makes changes[i + 1] throw.
        for (int i = 0; i < changes.length; i += 2) {
            data = data.replace(changes[i], changes[i + 1]);
        }
        Path file = folder.newFile().toPath();
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        server = ForumServer.start(file, 0);
        // The URL takes server.port(), not the 0 passed to start. commit() writes it at once, so
        // the app sees it when the test opens the forum.
        app().settings.prefs.edit().putString("forum_url_4", "http://localhost:" + server.port()).commit();
        return server;
    }

    @After
    public void stopServer() {
        // server is still null when a test never calls serve.
        if (server != null) {
            server.stop();
        }
    }

    public static void signInSaved() {
        app().preferences.setForumUserName(app().forumManager.getForum(4), "alice");
        app().preferences.setForumPassword(app().forumManager.getForum(4), "nightmare");
    }

    /** The card's header text, then each row's label. */
    public static List<String> card(Fragment fragment, int id) {
        CardViewNative card = fragment.getView().findViewById(id);
        List<String> shown = new ArrayList<>(texts(card.content.getChildAt(0)));
        LinearListView rows = (LinearListView) card.content.getChildAt(1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(String.join(" ", texts(rows.getChildAt(i))));
        }
        return shown;
    }

    /** Taps the row with that label. */
    public static void tap(Fragment fragment, int id, String label) {
        CardViewNative card = fragment.getView().findViewById(id);
        LinearListView rows = (LinearListView) card.content.getChildAt(1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only the first text of each row is compared, and the first row that matches gets the
            // click.
            if (texts(row).get(0).equals(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + card(fragment, id));
    }
}
