package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.helper.BaseAsyncTask;

/**
 * Starts the app as its users do and reads what its screens show.
 */
public class AppTestSupport {
    public static ApplicationContext app() {
        return (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the module in the options menu and waits for its loads. */
    public static Fragment open(MainActivity activity, int moduleId) {
        shadowOf(activity).clickMenuItem(moduleId);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(com.horror.stories.ycdkrezemzrufsmmphiw.R.id.container);
    }

    /** Lets the background tasks and what they post to the main thread run. */
    public static void idle() {
        for (int i = 0; i < 6; i++) {
            try {
                BaseAsyncTask.EXECUTOR.submit(() -> { }).get();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            if (((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of each child of a list view. */
    public static List<List<String>> rows(ViewGroup list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }
}
