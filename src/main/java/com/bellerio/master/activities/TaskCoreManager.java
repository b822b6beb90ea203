/*
 * Creates or edits a core task through one form. onCreate reads the operation mode from the
 * intent, plus the task id in edition mode, then sets the title and, for edition, fills the form
 * from the stored task and bound. The done menu item runs isInputValid, which parses the form into
 * the longName, shortName, base and top fields; doneButtonPressed then writes those fields, so
 * validation must run before any write. Depths are typed as positive magnitudes and stored
 * negated, with the base deeper than the top.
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

public class TaskCoreManager extends DatabaseInteractiveActivity {

    /**
     * Values for the MESSAGE_OPERATION_MODE extra; a missing extra reads as 0, which matches
     * neither value.
     */
    public final static int OPERATION_MODE_CREATION = 1;
    public final static int OPERATION_MODE_EDITION = 2;

    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";
    public static String MESSAGE_OPERATION_MODE = "MESSAGE_OPERATION_MODE";

    /**
     * Filled by isInputValid from the form and read by doneButtonPressed; the depths hold absolute
     * values.
     */
    private String longName;
    private String shortName;
    private float base;
    private float top;
    /**
     * Database id of the task being edited; it is set only in edition mode.
     */
    private long idDbTask;
    private int operationMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_core_manager);

        // Must run before initToolbars, whose title choice depends on operationMode.
        processIntent();
        initToolbars();

        // Only edition mode fills the form, once, so what the user types survives a pause.
        if(OPERATION_MODE_EDITION == operationMode){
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
            // getInt returns 0 when the key is absent, which leaves operationMode at 0, so no
            // title is set and the done item only validates and closes the screen.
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
        Toolbar toolbarTop = findViewById(R.id.toolbar);
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.action_done_toolbar_top) {
                    doneButtonPressed();
                }

                return true;
            }});

        TextView textViewTitle = findViewById(R.id.toolbar_title);

        toolbarTop.inflateMenu(R.menu.menu_done_toobar_top);

        switch(operationMode) {
            case OPERATION_MODE_CREATION:
                textViewTitle.setText(getResources().getString(R.string.new_core));
                break;

            case OPERATION_MODE_EDITION:
                textViewTitle.setText(getResources().getString(R.string.edit_core));
                break;
        }

        TextView subTitle = findViewById(R.id.toolbar_subtitle);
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
                    currentTask.setType(Task.TASK_TYPE_CORE);
                    // Depths are stored below zero: a base of 12 and a top of 3 become a bound
                    // from -12 to -3, and the last known depth starts at the base, -12.
                    currentTask.setLastKnownDepth(-base);

                    // The id returned by newTask links the bound to its task, so the task has to
                    // be inserted before the bound.
                    newTaskId = data.newTask(currentTask);

                    // Create bound
                    currentBound = new Bound();
                    currentBound.setIdDBTask(newTaskId);
                    currentBound.setBase(-base);
                    currentBound.setTop(-top);

                    data.newBound(currentBound);

                    // Start GraphicExplorer
                    Intent intent = new Intent(getApplicationContext(), GraphicExplorerActivity.class);
                    // A new core opens straight in the graphic explorer; this screen then
                    // finishes, so going back from the explorer returns to the task list.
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
                    currentBound.setBase(-base);
                    currentBound.setTop(-top);

                    data.updateBound(currentBound);

                    break;
            }

            // Reached only with valid input; an invalid form keeps the screen open with its toast
            // shown.
            finish();
        }
    }

    private boolean isInputValid() {
        boolean correct = true;

        longName = ((EditText)findViewById(R.id.editTextTaskCoreNameComplete))
                .getText().toString().trim();
        shortName = ((EditText)findViewById(R.id.editTextTaskCoreNameShort))
                .getText().toString().trim();
        Toast toast;
        String toastMessage;

        try {
            // Float.valueOf throws NumberFormatException on an empty or non-numeric field, which
            // lands in the catch below and shows one toast.
            base = Float.valueOf(((EditText)findViewById(R.id.editTextManageCoreBaseDepth))
                    .getText().toString());
            // Math.abs lets the user type depths with or without a minus sign: "-12" and "12" both
            // give 12.
            base = Math.abs(base);

            top = Float.valueOf(((EditText)findViewById(R.id.editTextManageCoreTopDepth))
                    .getText().toString());
            top = Math.abs(top);

        }catch(NumberFormatException nfe){
            correct = false;

            toastMessage = getResources().getString(R.string.depth_values_not_correct);

            toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            toast.show();
        }

        // Checked only when the depths parsed, so the user sees one message at a time; the names
        // were trimmed, so a name of only spaces counts as empty.
        if(correct && (longName.length() == 0 || shortName.length() == 0)) {
            correct = false;

            toastMessage = getResources().getString(R.string.fields_completed);

            toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            toast.show();
        }

        ArrayList<Task> taskList = data.getTaskList();

        // In edition mode the edited task is dropped from the list by matching its id, so keeping
        // its own names does not count as a repeat.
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
                // Names are compared exactly and case-sensitively against every other task,
                // whatever its type.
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

        // The base must be strictly deeper than the top: base 12 with top 3 passes, while 5 and 5,
        // or 3 and 12, are rejected.
        if(correct && base <= top) {
            correct = false;

            toastMessage = getResources().getString(R.string.depth_values_not_correct);

            toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            toast.show();
        }

        return correct;
    }

    private void loadData() {
        Task currentTask = data.getTask(idDbTask);
        ((EditText)findViewById(R.id.editTextTaskCoreNameComplete)).setText(currentTask.getLongName());
        ((EditText)findViewById(R.id.editTextTaskCoreNameShort)).setText(currentTask.getShortName());

        // Stored depths are negative, so Math.abs turns them back into the positive values the
        // form expects; -12.0 shows as "12.0".
        Bound currentBound = data.getBound(idDbTask);
        ((EditText)findViewById(R.id.editTextManageCoreBaseDepth)).setText(Float.toString(Math.abs(currentBound.getBase())));
        ((EditText)findViewById(R.id.editTextManageCoreTopDepth)).setText(Float.toString(Math.abs(currentBound.getTop())));

    }
}
