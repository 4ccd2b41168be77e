package app;

import android.webkit.MimeTypeMap;
import com.appyet.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MIME mp3=" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3") + " png=" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"));
        System.out.println("FRAG " + a.getSupportFragmentManager().getFragments());
    }
}
