package app.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import app.helper.ViewUtils;
import app.ui.list.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Files screen: the files of the app's download folder; a row's context icon offers Delete.
 */
public class FilesFragment extends Fragment {
    public FileListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        List<File> files = new ArrayList<>();
        File[] found = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        for (int i = 0; found != null && i < found.length; i++) {
            if (found[i].isFile()) {
                files.add(found[i]);
            }
        }
        Collections.sort(files);
        adapter = new FileListAdapter(appContext, files, R.layout.file_list_item);
        adapter.setListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos, View view) {
                PopupMenu menu = new PopupMenu(getActivity(), view);
                menu.getMenu().add(R.string.delete);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        File file = adapter.getItem(pos);
                        if (file.delete()) {
                            adapter.removeFile(file);
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
        return ViewUtils.createList(getActivity(), adapter);
    }
}
