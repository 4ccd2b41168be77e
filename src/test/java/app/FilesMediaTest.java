/*
 * Robolectric tests for the files and media screens, opened as menu items 5 and 6 of the main
 * activity on a very tall screen so every row is laid out as a child view. Files are made as sized
 * entries in the app's external download folder; media rows are inserted into a MediaStoreProvider
 * registered under the media authority. Assertions read row texts through AppTestSupport and check
 * icon drawables, image controllers and the image cache.
 */
package app;

import static app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.FilesFragment;
import app.ui.MediaFragment;
import app.util.ImageCacheUtil;
import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FilesMediaTest {
    /**
     * Sets the exact length without writing content, then fixes the modified time so the date
     * column is predictable.
     */
    static File download(String name, long size) throws Exception {
        File file = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        file.setLastModified(1577934000000L); // 2020-01-02
        return file;
    }

    static SimpleDraweeView icon(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.icon);
    }

    @Test
    public void filesShowNameDateSizeAndIconByType() throws Exception {
        download("a.mp3", 10);
        download("b.png", 2048);
        download("c.mp4", 1572864);
        download("d.txt", 1024);
        download("e", 1025);
        download("f.txt", 1048576);
        // The first text of each row is the name, the second the date and the third the size; rows
        // follow the names' order.
        RecyclerView list = (RecyclerView) open(start(), 5).getView();
        List<List<String>> rows = rows(list);
        assertEquals(Arrays.asList("a.mp3", "b.png", "c.mp4", "d.txt", "e", "f.txt"), rows.stream().map(r -> r.get(0)).collect(java.util.stream.Collectors.toList()));
        // 1024 bytes stays 1024 B while 1025 shows 1 KB, and 1048576 shows 1024 KB, so the unit
        // steps up only above 1024 of the smaller one; 1572864 bytes is 1536 KB and so 1.5 MB.
        assertEquals(Arrays.asList("10 B", "2 KB", "1.5 MB", "1024 B", "1 KB", "1024 KB"), rows.stream().map(r -> r.get(2)).collect(java.util.stream.Collectors.toList()));
        assertTrue(rows.get(0).get(1).contains("2020"));
        // Audio gets a fixed icon, images and videos get a loading controller, and other files,
        // with or without an extension, get the generic file icon tinted by a colour filter.
        assertEquals(R.drawable.ic_audio, shadowOf(icon(list, 0).getDrawable()).getCreatedFromResId());
        assertNotNull(icon(list, 1).getController());
        assertNotNull(icon(list, 2).getController());
        for (int row : new int[] {3, 4}) {
            assertEquals(R.drawable.ic_insert_drive_file_grey600_24dp, shadowOf(icon(list, row).getDrawable()).getCreatedFromResId());
            assertNotNull(icon(list, row).getColorFilter());
        }
    }

    @Test
    public void emptyDownloadFolderShowsNoRows() {
        assertEquals(0, ((RecyclerView) open(start(), 5).getView()).getChildCount());
    }

    @Test
    public void deleteFromTheContextMenuRemovesFileAndRow() throws Exception {
        download("a.txt", 1);
        File b = download("b.txt", 2);
        download("c.txt", 3);
        FilesFragment files = (FilesFragment) open(start(), 5);
        RecyclerView list = (RecyclerView) files.getView();
        // Opens the overflow menu of row b; its first item must read Delete.
        list.getChildAt(1).findViewById(R.id.context).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Delete", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // The deletion may run in the background, so idle waits before the file and the remaining
        // rows are checked.
        idle();
        assertFalse(b.exists());
        assertEquals(Arrays.asList(Arrays.asList("a.txt"), Arrays.asList("c.txt")), rows(list).stream().map(r -> r.subList(0, 1)).collect(java.util.stream.Collectors.toList()));
    }

    /**
     * The display name is the last segment of the path; album may be null, which stores a null
     * album id.
     */
    static void media(MediaStoreProvider store, Uri table, String path, long duration, Long album) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        row.put(MediaStore.Audio.AudioColumns.ALBUM_ID, album);
        store.insert(table, row);
    }

    @Test
    public void mediaShowsFoldersItemsDurationsAndThumbnailRequests() throws Exception {
        // Registering under the media authority makes the fragment's queries reach these rows.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File night = download("night.mp3", 100);
        media(store, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, night.getPath(), 185000, 7L);
        media(store, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/long.mp3", 3661000, null);
        media(store, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/short.mp3", 59999, null);
        media(store, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/music/clip.mp4", 3599999, null);
        media(store, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/music/hour.mp4", 3600000, null);
        MediaFragment media = (MediaFragment) open(start(), 6);
        RecyclerView list = (RecyclerView) media.getView();
        // A header per folder with its items below, and durations as m:ss under one hour and
        // h:mm:ss from one hour on; e.g. 3661000 ms is 1:01:01, while 59999 ms truncates to 0:59
        // and 3599999 ms to 59:59.
        assertEquals(Arrays.asList(Arrays.asList("music"), Arrays.asList("long.mp3", "1:01:01"), Arrays.asList("short.mp3", "0:59"),
                Arrays.asList("clip.mp4", "59:59"), Arrays.asList("hour.mp4", "1:00:00"), Arrays.asList("Download"),
                Arrays.asList("night.mp3", "3:05")), rows(list));
        SimpleDraweeView thumb = list.getChildAt(6).findViewById(R.id.media_file_image);
        List<String> requests = new ArrayList<>();
        // Collects every uri= value from the controller's description to list its image requests
        // in order.
        Matcher uri = Pattern.compile("uri=([^,]+)").matcher(thumb.getController().toString());
        while (uri.find()) {
            requests.add(uri.group(1));
        }
        // Three sources in order: the file itself, the album art of album 7, then the artwork
        // address built from the file name.
        assertEquals(Arrays.asList(Uri.fromFile(night).toString(), "content://media/external/audio/albumart/7",
                "http://localhost:8087/artwork/night.mp3"), requests);
        // Robolectric shows no window, so the host's part of making the view visible is done here.
        thumb.onVisibilityAggregated(true);
        // Polls up to 100 times, 20 ms apart and idling each time, until the file's thumbnail is
        // in the cache.
        for (int i = 0; i < 100 && !ImageCacheUtil.isCached(Uri.fromFile(night)); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(ImageCacheUtil.isCached(Uri.fromFile(night)));
        // Exactly one cache entry, the file's own image.
        assertEquals(1, ImageCacheUtil.CACHE.size());
    }
}
