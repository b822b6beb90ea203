/*
 * Lists the pictures of one task, passed by database id in the intent, and opens
 * EditPictureActivity for the one tapped. The list and its adapter are rebuilt from the database
 * on every resume, so they reflect edits and deletions made in the editor. Opening a picture
 * finishes this activity, so leaving the editor does not come back here. The done item just closes
 * the screen.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.adapters.AdapterPictureEditionList;
import com.bellerio.master.model.Picture;

import java.util.ArrayList;

public class EditPictureListActivity extends DatabaseInteractiveActivity {

    /**
     * Intent extra key for the task's database id, read as a long; without extras idDbTask stays
     * 0.
     */
    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";

    private Toolbar toolbarTop;
    private long idDbTask;
    private ListView listViewEditingPictures;
    /**
     * Holds the same list the adapter was given, so a tapped row position indexes the picture
     * shown in that row.
     */
    private ArrayList<Picture> picturesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_edition);
        processIntent();
        initListeners();
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void processIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.idDbTask = extras.getLong(MESSAGE_TASK_ID_DB);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTopTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTopTitle.setText(getResources().getString(R.string.title_activity_edit_pictures));
        TextView toolbarTopSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        toolbarTopSubtitle.setVisibility(View.GONE);
        toolbar.inflateMenu(R.menu.menu_done_toobar_top);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_done_toolbar_top) {
                    doneButtonPressed();
                }
                return true;
            }
        });
    }

    private void loadData() {
        // A fresh list and adapter replace the old ones on each resume, and the click listener is
        // set again for the new list.
        picturesList = data.getPicturesList(idDbTask);
        listViewEditingPictures = (ListView) findViewById(R.id.listViewPicturesPictureEdition);
        listViewEditingPictures.setAdapter(new AdapterPictureEditionList(this, picturesList));
        listViewEditingPictures.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        pictureSelected(position);
                    }
                });
    }

    private void pictureSelected(int position) {
        // position is the row index in the adapter built from picturesList, so it maps straight to
        // the Picture. Only its id is passed on, and the editor reads everything else from the
        // database.
        long idDbPicture = picturesList.get(position).getIdDB();

        Intent nextActivity =
                new Intent(getApplicationContext(), EditPictureActivity.class);
        nextActivity.putExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, idDbPicture);
        startActivity(nextActivity);
        // Finishing here means that closing the editor skips this list and returns to whatever
        // screen opened it.
        EditPictureListActivity.this.finish();
    }

    private void doneButtonPressed() {
        EditPictureListActivity.this.finish();
    }

    private void initListeners(){

    }
}
