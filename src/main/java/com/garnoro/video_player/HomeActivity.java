/*
 * Walks external storage depth-first from its root and keeps each folder that directly holds at
 * least one file with a video extension. It then shows those folder names in a list. findFolders
 * fills folders and folder_videos together, so index i of each list matches row i of the on-screen
 * list. A tap passes the matching path list to SelectVideoActivity through its static videoUrls
 * and then starts that activity. Each listing is sorted and a folder is visited before its
 * subfolders. With DCIM/Camera, Movies and Music, the rows are Camera and then Movies.
 */
package com.garnoro.video_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists by name the folders under external storage, searched through, that hold videos. A tap
 * puts that folder's videos in SelectVideoActivity.videoUrls and opens it.
 */
public class HomeActivity extends Activity {

    /**
     * The store's app page address; the player's share text puts the package name after it.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";

    /**
     * The lower-cased file name is compared against these, so case does not matter: clip.3GP
     * counts as a video.
     */
    private static final String[] VIDEO_EXTENSIONS = {
            ".mp4", ".mkv", ".avi", ".3gp", ".mov", ".webm", ".flv", ".wmv", ".m4v", ".mpg", ".mpeg"};

    /**
     * These are parallel lists: folder_videos.get(i) holds the video paths of folders.get(i).
     */
    ArrayList<File> folders = new ArrayList<>();
    ArrayList<ArrayList<String>> folder_videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);

        // The whole search finishes inside onCreate, so the list is complete when it is first
        // shown.
        findFolders(Environment.getExternalStorageDirectory());

        ArrayList<String> names = new ArrayList<>();
        for (File folder : folders) {
            names.add(folder.getName());
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names, which was built in folders order, so it picks the
                // matching video list. The list object itself is handed over by assignment.
                SelectVideoActivity.videoUrls = folder_videos.get(position);
                startActivity(new Intent(HomeActivity.this, SelectVideoActivity.class));
            }
        });
    }

    /**
     * Adds dir and its videos if it holds any, then searches its subfolders, all in name order.
     */
    private void findFolders(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, which ends this
        // branch.
        if (files == null)
            return;
        // File compares by path, so entries come out in name order: in Movies, that is a.mkv,
        // b.mp4, c.avi.
        Arrays.sort(files);

        ArrayList<String> videos = videoPaths(files);
        // Only files directly inside dir count. A folder that holds videos only in its subfolders,
        // like DCIM, is not listed itself.
        if (!videos.isEmpty()) {
            folders.add(dir);
            folder_videos.add(videos);
        }
        // The recursion runs after dir has been added, so a parent always comes before its
        // children in the list.
        for (File file : files) {
            if (file.isDirectory())
                findFolders(file);
        }
    }

    /**
     * Paths of the videos among files, in their order.
     */
    private static ArrayList<String> videoPaths(File[] files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            for (String extension : VIDEO_EXTENSIONS) {
                // isFile rules out a folder whose name ends in a video extension. break stops the
                // extension loop after the first match.
                if (file.isFile() && name.endsWith(extension)) {
                    paths.add(file.getPath());
                    break;
                }
            }
        }
        return paths;
    }
}
