/*
 * Edits the show-header flag of one task. onResume reloads the task named by the intent id and
 * sets the checkbox from it. onPause writes the checkbox back as 1 or 0 and updates the task, so
 * every pause saves the choice, including leaving through the done item. The task field carries
 * the loaded object from onResume to onPause.
 */
package com.bellerio.master.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.model.Task;

public class ViewPreferencesActivity extends DatabaseInteractiveActivity {

    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";

    private long taskIDDB;
    /**
     * Set in loadData; saveData relies on onResume having run before onPause, which the activity
     * lifecycle ensures.
     */
    private Task task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_preferences);

        processIntent();
        initToolbars();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        saveData();
    }

    private void processIntent() {
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            // Without extras taskIDDB stays 0.
            taskIDDB = extras.getLong(MESSAGE_TASK_ID_DB);
        }
    }

    private void initToolbars() {
        Toolbar toolbarTop = findViewById(R.id.toolbar);
        toolbarTop.inflateMenu(R.menu.menu_done_toobar_top);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.title_activity_view_preferences));
        TextView subTitle = findViewById(R.id.toolbar_subtitle);
        subTitle.setVisibility(View.GONE);

        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.action_done_toolbar_top) {
                    doneButtonPressed();
                }

                return true;
            }});
    }

    private void doneButtonPressed() {
        // Nothing is saved here; finish leads to onPause, where saveData stores the checkbox
        // state.
        finish();
    }

    private void loadData(){
        CheckBox cbShowHeader = findViewById(R.id.checkBoxViewPrefecencesShowHeader);

        task = data.getTask(taskIDDB);

        // Any nonzero stored value shows as checked, and saving then writes it back as 1.
        if(task.getShowHeader() == 0){
            cbShowHeader.setChecked(false);
        } else {
            cbShowHeader.setChecked(true);
        }
    }

    private void saveData(){
        CheckBox cbShowHeader = findViewById(R.id.checkBoxViewPrefecencesShowHeader);

        if(cbShowHeader.isChecked()){
            task.setShowHeader(1);
        } else {
            task.setShowHeader(0);
        }

        data.updateTask(task);
    }
}
