/*
 * Shows the file names of the paths in the static videoUrls, which HomeActivity fills before
 * starting this activity. The tapped position goes into the static currentIndex for
 * VideoPlayActivity to read. State passes only through these statics, never through the Intent, so
 * both must be set before the next activity starts.
 */
package com.garnoro.video_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos of the folder picked in HomeActivity by file name. A tap plays that entry.
 */
public class SelectVideoActivity extends Activity {

    /**
     * Paths of the videos VideoPlayActivity plays, in list order.
     */
    public static ArrayList<String> videoUrls = new ArrayList<>();

    /**
     * Index in videoUrls of the video playing.
     */
    public static int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);

        ArrayList<String> names = new ArrayList<>();
        // Names are built in path order, so row i of the list is index i of videoUrls.
        for (String path : videoUrls) {
            names.add(new File(path).getName());
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is set before startActivity, so the player finds the right index when it is
                // created.
                currentIndex = position;
                startActivity(new Intent(SelectVideoActivity.this, VideoPlayActivity.class));
            }
        });
    }
}
