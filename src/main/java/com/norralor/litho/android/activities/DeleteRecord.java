/*
 * Shows the base and top depths of one depth record and deletes that record when the button is
 * pressed. onCreate loads the record from the id passed as an intent extra. The toolbar subtitle,
 * the depth views and the delete handler all read that single field, so callers must supply the
 * extra. Depths are drawn in onResume, which runs after onCreate has loaded the record.
 */
package com.norralor.litho.android.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norralor.litho.android.utils.FormatUtils;
import com.norralor.litho.model.DepthRecord;
import com.bellerio.free.R;

public class DeleteRecord extends BaseActivity {
    /**
     * Intent extra key under which callers pass the record id as a long.
     */
    public static String EXTRA_RECORD_ID = "MESSAGE_RECORD_ID_DB";

    private DepthRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_record);
        this.loadRecordFromIntent();
        this.setupDeleteButton();
        this.setupToolbar();
    }

    private void loadRecordFromIntent(){
        Bundle b = this.getIntent().getExtras();
        // Without extras the record field stays null, yet the toolbar setup and the depth display
        // both read it.
        if(b != null) {
            long recordId = b.getLong(EXTRA_RECORD_ID);
            this.record = featureLinkManager.getRecord(recordId);
        }
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top_delete_record_activity);
        toolbar.setNavigationIcon(R.drawable.ic_action_bar);
        toolbar.setTitle(this.getResources().getString(R.string.delete_record));
        // The subtitle is the name of the task that owns the record, looked up by the record's
        // task id.
        toolbar.setSubtitle(this.featureLinkManager.getTask(this.record.getTaskId()).getName());
    }

    private void setupDeleteButton(){
        Button button = (Button) findViewById(R.id.buttonDeleteRecordButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by id and then closes the screen, so the record is never shown again
                // after deletion.
                featureLinkManager.deleteRecord(record.getId());
                finish();
            }
        });
    }

    private void displayDepths(){
        TextView textViewBaseDepth = (TextView) findViewById(R.id.textViewDeleteRecordBaseDepth);
        textViewBaseDepth.setText(FormatUtils.formatDepth(this.record.getBaseDepth()));
        TextView textViewTopDepth = (TextView) findViewById(R.id.textViewDeleteRecordTopDepth);
        textViewTopDepth.setText(FormatUtils.formatDepth(this.record.getTopDepth()));
    }

    @Override
    protected void onResume(){
        super.onResume();
        this.displayDepths();
    }

}
