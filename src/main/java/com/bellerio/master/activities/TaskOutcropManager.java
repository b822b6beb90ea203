/*
 * Creates or edits an outcrop task through one form. onCreate reads the operation mode from the
 * intent, plus the task id for edition, sets the title and presets the base field to 0.0; in
 * edition mode it then overwrites the form from the stored task and bound. The done item runs
 * isInputValid, which parses the form into the longName, shortName, base and top fields, and
 * doneButtonPressed writes those fields, so validation must run first. Unlike the core screen,
 * values are stored as typed, positive, with the top above the base.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.master.R;
import com.bellerio.master.model.Bound;
import com.bellerio.master.model.Task;

import java.util.ArrayList;

public class TaskOutcropManager extends DatabaseInteractiveActivity {

    /**
     * Values for the MESSAGE_OPERATION_MODE extra; an absent extra reads as 0 and matches neither
     * value.
     */
    public final static int OPERATION_MODE_CREATION = 1;
    public final static int OPERATION_MODE_EDITION = 2;

    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";
    public static String MESSAGE_OPERATION_MODE = "MESSAGE_OPERATION_MODE";

    /**
     * Written by isInputValid and read by doneButtonPressed; the base and top hold absolute
     * values.
     */
    private String longName;
    private String shortName;
    private float base;
    private float top;
    private long idDbTask;
    private int operationMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_outcrop_manager);

        // Must come before initToolbars, which picks the title from operationMode.
        processIntent();
        initToolbars();

        // The base field is preset to 0.0 once, so what the user types survives a pause; in
        // edition mode loadData then shows the stored base.
        setBaseValue();

        if(TaskOutcropManager.OPERATION_MODE_EDITION == operationMode){
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void processIntent() {
        Bundle extras = this.getIntent().getExtras();

        if(extras != null) {
            // With no mode extra getInt gives 0, so no title is set and the done item just
            // validates and closes the screen.
            int operationModeLocal= extras.getInt(MESSAGE_OPERATION_MODE);

            switch (operationModeLocal) {
                case OPERATION_MODE_CREATION:
                    operationMode = OPERATION_MODE_CREATION;
                    break;

                case OPERATION_MODE_EDITION:
                    operationMode = OPERATION_MODE_EDITION;
                    idDbTask = extras.getLong(MESSAGE_TASK_ID_DB);
                    break;
            }
        }
    }

    private void initToolbars() {
        Toolbar toolbarTop = (Toolbar)findViewById(R.id.toolbar);
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.action_done_toolbar_top) {
                    doneButtonPressed();
                }

                return true;
            }});

        TextView textViewTitle = (TextView)findViewById(R.id.toolbar_title);

        // This screen inflates menu_new_outcrop; the listener above reacts only to
        // action_done_toolbar_top.
        toolbarTop.inflateMenu(R.menu.menu_new_outcrop);

        switch(operationMode) {
            case OPERATION_MODE_CREATION:
                textViewTitle.setText(getResources().getString(R.string.new_outcrop));
                break;

            case OPERATION_MODE_EDITION:
                textViewTitle.setText(getResources().getString(R.string.edit_outcrop));
                break;
        }

        TextView subTitle = (TextView)findViewById(R.id.toolbar_subtitle);
        subTitle.setVisibility(View.GONE);
    }

    private void doneButtonPressed() {
        if(isInputValid()){
            Task currentTask;
            Bound currentBound;
            Long newTaskId;

            switch(operationMode) {
                case OPERATION_MODE_CREATION:
                    // Create task, then get task id
                    currentTask = new Task();
                    currentTask.setLongName(longName);
                    currentTask.setShortName(shortName);
                    // No last known depth is set here, unlike the core screen.
                    currentTask.setType(Task.TASK_TYPE_OUTCROP);

                    // The id from newTask ties the bound to the task, so the task is inserted
                    // first.
                    newTaskId = data.newTask(currentTask);

                    // Create bound
                    currentBound = new Bound();
                    currentBound.setIdDBTask(newTaskId);
                    // Values go to the bound unchanged, not negated: a base of 0 and a top of 5
                    // are stored as 0 and 5.
                    currentBound.setBase(base);
                    currentBound.setTop(top);

                    data.newBound(currentBound);

                    // Call GraphicExplorer
                    Intent intent = new Intent(getApplicationContext(), GraphicExplorerActivity.class);
                    intent.putExtra(GraphicExplorerActivity.MESSAGE_TASK_ID_DB, newTaskId);
                    startActivity(intent);

                    break;

                case OPERATION_MODE_EDITION:
                    // Modify task
                    currentTask = data.getTask(idDbTask);
                    currentTask.setLongName(longName);
                    currentTask.setShortName(shortName);

                    data.updateTask(currentTask);

                    // Modify bound
                    currentBound = data.getBound(idDbTask);
                    currentBound.setBase(base);
                    currentBound.setTop(top);

                    data.updateBound(currentBound);

                    break;
            }

            // Reached only with valid input; otherwise the screen stays open with its toast.
            finish();
        }
    }

    private boolean isInputValid() {
        boolean correct = true;

        longName = ((EditText)findViewById(R.id.editTextTaskOutcropNameComplete))
                .getText().toString().trim();
        shortName = ((EditText)findViewById(R.id.editTextTaskOutcropNameShort))
                .getText().toString().trim();
        Toast toast;
        String toastMessage;

        try {
            // Empty or non-numeric text makes Float.valueOf throw NumberFormatException, handled
            // below with one toast.
            base = Float.valueOf(((EditText)findViewById(R.id.editTextManageOutcropBaseDepth))
                    .getText().toString());
            // Math.abs accepts either sign: "-5" and "5" both give 5.
            base = Math.abs(base);

            top = Float.valueOf(((EditText)findViewById(R.id.editTextManageOutcropTopDepth))
                    .getText().toString());
            top = Math.abs(top);

        }catch(NumberFormatException nfe){
            correct = false;

            toastMessage = getResources().getString(R.string.depth_values_not_correct);

            toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            toast.show();
        }

        // Checked only when the values parsed; names are trimmed first, so blank names fail.
        if(correct && (longName.length() == 0 || shortName.length() == 0)) {
            correct = false;

            toastMessage = getResources().getString(R.string.fields_completed);

            toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            toast.show();
        }

        ArrayList<Task> taskList = data.getTaskList();

        // The edited task is removed from the candidate list by id so its unchanged names are not
        // flagged as repeats.
        if(correct && OPERATION_MODE_EDITION == operationMode) {
            int index=0;

            for(Task t : taskList) {
                if(idDbTask == t.getIdDB()) {
                    break;
                }
                index++;
            }
            taskList.remove(index);
        }

        if(correct) {
            for(Task t : taskList) {
                // Exact, case-sensitive comparison against every remaining task, cores included.
                if(longName.equals(t.getLongName())){
                    correct = false;

                    toastMessage = getResources().getString(R.string.name_complete)
                            + " " + getResources().getString(R.string.repeated);

                    toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
                    toast.show();

                    break;
                }
            }
        }

        if(correct) {
            for(Task t : taskList) {
                if(shortName.equals(t.getShortName())){
                    correct = false;

                    toastMessage = getResources().getString(R.string.name_short)
                            + " " + getResources().getString(R.string.repeated);

                    toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

        // The top must be strictly above the base: base 0 with top 5 passes, while 5 and 5, or 5
        // and 0, fail; this is the reverse of the core rule.
        if(correct && base >= top) {
            correct = false;

            toastMessage = getResources().getString(R.string.depth_values_not_correct);

            toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            toast.show();
        }

        return correct;
    }

    /**
     * Prefills the base field with 0.0 so a new outcrop can be saved without typing a base.
     */
    private void setBaseValue() {
        ((EditText)findViewById(R.id.editTextManageOutcropBaseDepth)).setText("0.0");
    }

    private void loadData() {
        Task currentTask = data.getTask(idDbTask);
        ((EditText)findViewById(R.id.editTextTaskOutcropNameComplete)).setText(currentTask.getLongName());
        ((EditText)findViewById(R.id.editTextTaskOutcropNameShort)).setText(currentTask.getShortName());

        // Math.abs mirrors the parsing in isInputValid, so the form shows non-negative values.
        Bound currentBound = data.getBound(idDbTask);
        ((EditText)findViewById(R.id.editTextManageOutcropBaseDepth)).setText(Float.toString(Math.abs(currentBound.getBase())));
        ((EditText)findViewById(R.id.editTextManageOutcropTopDepth)).setText(Float.toString(Math.abs(currentBound.getTop())));
    }
}
