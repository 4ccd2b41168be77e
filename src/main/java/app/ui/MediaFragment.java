package app.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.appyet.entity.mediastore.MediaStoreItem;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import app.helper.ViewUtils;
import app.ui.list.MediaLocalAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Media screen: the device's audio and video from MediaStore, each folder under a header row.
 */
public class MediaFragment extends Fragment {
    public MediaLocalAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        Map<String, List<MediaStoreItem>> folders = new TreeMap<>();
        read(folders, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        read(folders, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2);
        List<MediaStoreItem> items = new ArrayList<>();
        for (Map.Entry<String, List<MediaStoreItem>> folder : folders.entrySet()) {
            MediaStoreItem header = new MediaStoreItem();
            header.name = new File(folder.getKey()).getName();
            items.add(header);
            items.addAll(folder.getValue());
        }
        adapter = new MediaLocalAdapter(appContext, items, R.layout.media_local_item);
        return ViewUtils.createList(getActivity(), adapter);
    }

    /**
     * Adds the rows of one MediaStore table to their folders; an audio row's album art is its thumbnail.
     */
    public void read(Map<String, List<MediaStoreItem>> folders, Uri table, int type) {
        Cursor cursor = getActivity().getContentResolver().query(table, null, null, null, MediaStore.MediaColumns.DISPLAY_NAME);
        while (cursor != null && cursor.moveToNext()) {
            MediaStoreItem item = new MediaStoreItem();
            item.type = type;
            item.name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            item.path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            item.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
            int album = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            if (album >= 0 && !cursor.isNull(album)) {
                item.thumbnailUrl = "content://media/external/audio/albumart/" + cursor.getLong(album);
            }
            String folder = new File(item.path).getParent();
            if (!folders.containsKey(folder)) {
                folders.put(folder, new ArrayList<MediaStoreItem>());
            }
            folders.get(folder).add(item);
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
