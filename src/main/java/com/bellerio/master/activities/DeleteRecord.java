/*
 * Shows the base and top depths of one record, passed by database id in the intent, with its
 * task's long name as the toolbar subtitle, and deletes that record when the button is pressed.
 * onCreate reads the intent before building the toolbar, because the toolbar needs the loaded
 * record. The depth texts are refilled on each resume.
 */
package com.bellerio.master.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.common.Common;
import com.bellerio.master.model.Record;

public class DeleteRecord extends DatabaseInteractiveActivity {

    /**
     * Intent extra key for the record's database id. It is read with getLong, so callers must put
     * it as a long.
     */
    public static String MESSAGE_RECORD_ID_DB = "MESSAGE_RECORD_ID_DB";

    private Record record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_record);
        processIntent();
        setListeners();
        initToolbars();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void processIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // getLong returns 0 when the key is absent, so the lookup then asks for id 0.
            long idDbRecord = extras.getLong(MESSAGE_RECORD_ID_DB);
            record = data.getRecord(idDbRecord);
        }
    }

    private void initToolbars() {
        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar_top_delete_record_activity);
        toolbarTop.setNavigationIcon(R.drawable.ic_action_bar);
        toolbarTop.setTitle(getResources().getString(R.string.delete_record));

        String taskName = data.getTask(record.getIdTask()).getLongName();
        toolbarTop.setSubtitle(taskName);
    }

    private void setListeners() {
        Button button = (Button)findViewById(R.id.buttonDeleteRecordButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the id of the record as loaded from the database, and closes the screen
                // straight after with no confirmation step.
                data.deleteRecord(record.getIdDB());
                finish();
            }
        });
    }

    private void loadData() {
        TextView textViewDeleteRecordBaseDepth =
                (TextView) findViewById(R.id.textViewDeleteRecordBaseDepth);
        textViewDeleteRecordBaseDepth.setText(
                Common.convertDoubleToString(this.record.getBaseDepth()));

        TextView textViewDeleteRecordTopDepth =
                (TextView) findViewById(R.id.textViewDeleteRecordTopDepth);
        textViewDeleteRecordTopDepth.setText(
                Common.convertDoubleToString(this.record.getTopDepth()));
    }

    private void deleteButtonPressed() {
        finish();
    }
}
