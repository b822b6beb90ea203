/*
 * Lists a task's pictures and opens the editor for the one the user taps. The task id arrives as
 * an intent extra. onResume reloads the list from featureLinkManager every time, so it reflects
 * edits and deletions. A tap passes that picture's id to EditPictureActivity and finishes this
 * screen. Done simply finishes.
 */
package com.norralor.litho.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norralor.litho.android.adapters.PictureAdapter;
import com.norralor.litho.model.Picture;
import com.bellerio.free.R;

import java.util.ArrayList;

public class EditPictureListActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the task id as a long.
     */
    public static String EXTRA_TASK_ID = "MESSAGE_TASK_ID_DB";
    private long taskId;
    private ListView pictureListView;
    /**
     * Kept as a field so a tapped row position indexes the same list the adapter was given.
     */
    private ArrayList<Picture> pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_edition);
        this.loadIntentExtras();
        this.setupReserved();
        this.setupToolbar();
    }

    private void loadIntentExtras(){
        Bundle b = this.getIntent().getExtras();
        if(b != null) {
            this.taskId = b.getLong(EXTRA_TASK_ID);
        }
    }

    private void setupReserved(){

    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(this.getResources().getString(R.string.title_activity_edit_pictures));
        TextView toolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        toolbarSubtitle.setVisibility(View.GONE);
        toolbar.inflateMenu(R.menu.menu_done_toobar_top);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_done_toolbar_top:
                        onDoneClicked();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Builds a new adapter and click listener on each resume, replacing the previous ones.
     */
    private void loadPictureList(){
        this.pictures = this.featureLinkManager.getPictures(this.taskId);
        this.pictureListView = (ListView) findViewById(R.id.listViewPicturesPictureEdition);
        PictureAdapter pictureAdapter = new PictureAdapter(this, this.pictures);
        this.pictureListView.setAdapter(pictureAdapter);
        this.pictureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPictureAt(position);
            }
        });
    }

    private void openPictureAt(int position){
        // Relies on the adapter's row order matching the order of the pictures list.
        long pictureId = this.pictures.get(position).getId();
        Intent examinationIntent = new Intent(getApplicationContext(), EditPictureActivity.class);
        examinationIntent.putExtra(EditPictureActivity.EXTRA_PICTURE_ID, pictureId);
        startActivity(examinationIntent);
        // Finishing here removes this screen from the back stack, so leaving the editor does not
        // return to this list.
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
        this.loadPictureList();
    }

    private void onDoneClicked(){
        this.finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
