// The start command's host part: Robolectric stands in for Android. It starts the app through its manifest
// (Application and launcher activity), opens the module named by -Dmodule (title or type; the first when
// none), and prints each row the screen shows. -Dfiles=DIR first puts DIR's files into the app's download
// folder and, as Android's media scanner would, its audio and video into MediaStore (the stand-in).
package host;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import app.core.util.MimeUtil;
import app.helper.BaseAsyncTask;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;
import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        File[] given = System.getProperty("files") == null ? new File[0] : new File(System.getProperty("files")).listFiles();
        for (File file : given) {
            File copy = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String mime = String.valueOf(MimeUtil.getMimeType(copy.getPath()));
            // Android's media scanner also indexes images into MediaStore.Images and fills many
            // more columns per row, such as size, MIME type and dates; here only audio and video
            // files get a row, holding just the display name, path and duration.
            if (mime.startsWith("audio") || mime.startsWith("video")) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, copy.getName());
                row.put(MediaStore.MediaColumns.DATA, copy.getPath());
                // Android's scanner also reads the duration of common compressed formats such as
                // MP3 and MP4, whereas here any file that javax.sound cannot parse gets a duration
                // of 0.
                row.put(MediaStore.MediaColumns.DURATION, duration(copy));
                media.insert(mime.startsWith("audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String name = System.getProperty("module", "");
        for (int i = 0; i < app.modules.length(); i++) {
            JSONObject module = app.modules.getJSONObject(i);
            if (name.equalsIgnoreCase(module.getString("title")) || name.equalsIgnoreCase(module.getString("type"))) {
                Shadows.shadowOf(activity).clickMenuItem(module.getInt("id"));
            }
        }
        // On a device the main looper and background threads run on their own. Here, queued work
        // only moves forward during these 10 rounds, each of which waits for the executor queue to
        // drain and then idles the main looper. Screens that need more hand-offs between the
        // executor and the main thread than that are printed unfinished.
        for (int i = 0; i < 10; i++) {
            BaseAsyncTask.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(com.horror.stories.ycdkrezemzrufsmmphiw.R.id.container));
    }

    /** Duration in ms of a file Java can read the format of (WAV, AIFF, AU); 0 for others. */
    public static long duration(File file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (Exception ex) {
            return 0;
        }
    }

    /** One line per row (a list's child, a card's header); other text views on lines of their own. */
    public static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean cardHeader = view.getParent() instanceof LinearLayout && view.getParent().getParent() instanceof CardViewNative
                && !(view instanceof LinearListView);
        if (view.getParent() instanceof RecyclerView || view.getParent() instanceof LinearListView || cardHeader) {
            String texts = texts(view).trim();
            System.out.println(texts.isEmpty() ? "  [" + view.getClass().getSimpleName() + "]" : "  " + texts);
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.length() > 0 ? text.getText() + "  " : text.getHint() != null ? "[" + text.getHint() + "]  " : "";
        }
        if (view instanceof SimpleDraweeView) {
            return ((SimpleDraweeView) view).getController() != null ? "[thumbnail]  " : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
