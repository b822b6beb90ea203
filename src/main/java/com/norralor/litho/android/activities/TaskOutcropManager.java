package com.norralor.litho.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norralor.litho.model.DepthInterval;
import com.norralor.litho.model.Task;
import com.bellerio.free.R;

import java.util.ArrayList;

/**
 * Class for creating or editing outcrop records
 */
public class TaskOutcropManager extends BaseActivity {

    /**
     * Tag for context reference operation mode extra message
     */
    public static String modeExtraKey = "MESSAGE_OPERATION_MODE";

    /**
     * Tag for context reference task id from the DB. Only for MODE 2
     */
    public static String taskIdExtraKey = "MESSAGE_TASK_ID_DB";
    /**
     * These four fields are filled by validateInput and read by saveOutcrop. The depths always
     * hold absolute values.
     */
    private String completeName;
    private String shortName;
    private float baseDepth;
    private float topDepth;

    /**
     * Stores the current operation mode for this activity
     */
    private int operationMode;

    /**
     * Stores the current task ID
     */
    private long taskId;

    /**
     * Reads the operation mode message from the context reference
     */
    private void readIntentExtras() {

        Bundle myBundle = getIntent().getExtras();

        if (myBundle != null) {

            // A missing bundle or any other mode leaves operationMode at 0. In that case no title
            // is set, and saveOutcrop stores nothing but still finishes.
            switch (myBundle.getInt(modeExtraKey)) {
                case 1: {

                    operationMode = 1;
                    break;
                }
                case 2: {

                    operationMode = 2;
                    // taskId is read only in edit mode; in mode 1 it stays 0.
                    taskId = myBundle.getLong(taskIdExtraKey);
                    break;
                }
            }
        }
    }

    /**
     * Set up the toolbar with its buttons and titles
     */
    private void setupToolbar() {

        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar);
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.action_done_toolbar_top:
                        saveOutcrop();
                        break;
                }
                // Returns true for every item, so all menu clicks are consumed here.
                return true;
            }
        });

        TextView oToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        toolbarTop.inflateMenu(R.menu.menu_new_outcrop);

        switch (operationMode) {

            case 1: {

                oToolbarTitle.setText(getResources().getString(R.string.new_outcrop));
                break;
            }
            case 2: {

                oToolbarTitle.setText(getResources().getString(R.string.edit_outcrop));
                break;
            }
        }

        ((TextView) findViewById(R.id.toolbar_subtitle)).setVisibility(View.GONE);
    }

    /**
     * Validates the fields and if everything is ok
     * it creates the task and interval records
     */
    private void saveOutcrop() {

        if (validateInput()) {

            Long newTaskId;

            switch (operationMode) {

                case 1: {

                    //instantiate a new task object
                    Task newTask = new Task();
                    newTask.setCompleteName(completeName);
                    newTask.setShortName(shortName);
                    // Type 1 marks an outcrop. SegmentPictureImporter applies adjustForCore only
                    // to type 0 tasks.
                    newTask.setType(1);

                    //get the new task id after saving it into the database
                    newTaskId = dbHelper.insertTask(newTask);

                    //create the new interval object
                    DepthInterval myInterval = new DepthInterval();
                    myInterval.setTaskId(newTaskId.longValue());
                    // Unlike cores, outcrop depths are stored positive and as entered, and the
                    // task itself gets no base depth.
                    myInterval.setBaseDepth(baseDepth);
                    myInterval.setTopDepth(topDepth);
                    dbHelper.insertInterval(myInterval);

                    //open the graphic explorer for the new task
                    Intent explorerIntent = new Intent(
                            getApplicationContext(),
                            GraphicExplorerActivity.class);
                    explorerIntent
                            .putExtra(GraphicExplorerActivity.EXTRA_TASK_ID,
                                    newTaskId);
                    startActivity(explorerIntent);

                    break;
                }
                case 2: {

                    //update task record
                    Task existingTask = dbHelper.getTask(taskId);
                    existingTask.setCompleteName(completeName);
                    existingTask.setShortName(shortName);
                    dbHelper.updateTask(existingTask);

                    // Editing updates only the names and the interval; the task's type stays as
                    // stored.
                    DepthInterval existingInterval = dbHelper.getInterval(taskId);
                    existingInterval.setBaseDepth(baseDepth);
                    existingInterval.setTopDepth(topDepth);
                    dbHelper.updateInterval(existingInterval);
                    break;
                }
            }

            //go back to the parent activity
            finish();
        }
    }

    /**
     * Validate all fields on the screen
     *
     * @return True if all fields are valid
     */
    private boolean validateInput() {

        boolean returnValue = true;
        Toast errorMessage;
        String errorStringMessage;

        //get the complete name field
        EditText textBoxCompleteName = (EditText) findViewById(R.id.editTextTaskOutcropNameComplete);
        // Trimming makes a name made only of spaces count as empty.
        completeName = textBoxCompleteName.getText().toString().trim();

        //get the short name field
        EditText textBoxShortName = (EditText) findViewById(R.id.editTextTaskOutcropNameShort);
        shortName = textBoxShortName.getText().toString().trim();

        //get the base and top depth values
        try {

            // Math.abs makes "-3" and "3" equal. An empty or non-numeric field throws
            // NumberFormatException and is reported as a depth error.
            baseDepth = Math.abs((Float.valueOf(((EditText) findViewById(R.id.editTextManageOutcropBaseDepth)).getText()
                    .toString())));
            topDepth = Math.abs((Float.valueOf(((EditText) findViewById(R.id.editTextManageOutcropTopDepth)).getText()
                    .toString())));
        } catch (NumberFormatException exception) {

            errorStringMessage = getResources().getString(R.string.depth_values_not_correct);
            errorMessage = Toast
                    .makeText(getApplicationContext(), errorStringMessage, Toast.LENGTH_LONG);
            errorMessage.show();
            returnValue = false;
        }

        //if there's no error, validate both names
        if (returnValue) {

            if (completeName.length() == 0 || shortName.length() == 0) {

                errorStringMessage = getResources().getString(R.string.fields_completed);
                errorMessage = Toast
                        .makeText(getApplicationContext(), errorStringMessage,Toast.LENGTH_LONG);
                errorMessage.show();
                returnValue = false;
            }
        }

        //get all the tasks to check for repeated names
        ArrayList<Task> allTasks = dbHelper.getTasks();

        // Each check runs only if the earlier ones passed, so usually just the first failure is
        // shown.
        if (returnValue) {

            //if the operation mode is for editing, remove the current element from the list
            if (2 == operationMode) {

                // The edited task is removed by matching its id, so names it keeps unchanged do
                // not clash with itself.
                int index = 0;

                for (Task task : allTasks) {

                    if (taskId == task.getId()) {

                        break;
                    }
                    index++;
                }
                allTasks.remove(index);
            }

            //check if the complete name is repeated
            nameCheck:
            if (returnValue) {

                // Names are compared exactly, case-sensitive and after trimming.
                for (Task my_task : allTasks) {

                    if (completeName.equals(my_task.getCompleteName())) {

                        errorStringMessage = getResources().getString(R.string.name_complete) + " " + getResources().getString(R.string.repeated);
                        errorMessage = Toast.makeText(getApplicationContext(),errorStringMessage, Toast.LENGTH_LONG);
                        errorMessage.show();
                        returnValue = false;
                        break nameCheck;
                    }
                }
            }

            //if there's no error, check for the short name
            if (returnValue) {

                //check if the short name is repeated
                for (Task my_task : allTasks) {

                    if (shortName.equals(my_task.getShortName())) {

                        errorStringMessage = getResources().getString(R.string.name_short) + " "
                                + getResources().getString(R.string.repeated);
                        errorMessage = Toast.makeText(getApplicationContext(), errorStringMessage, Toast.LENGTH_LONG);
                        errorMessage.show();
                        returnValue = false;
                    }
                }
            }
        }

        //if there's no error, validate the depth values
        if (returnValue && baseDepth >= topDepth) {

            errorStringMessage = getResources().getString(R.string.depth_values_not_correct);
            errorMessage = Toast.makeText(getApplicationContext(),errorStringMessage, Toast.LENGTH_LONG);
            errorMessage.show();
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Reset the base depth field to zero
     */
    private void resetBaseDepth() {

        ((EditText) findViewById(R.id.editTextManageOutcropBaseDepth)).setText("0.0");
    }

    /**
     * Load the current outcrop fields into the screen
     */
    private void loadOutcropFields() {

        //get the current task
        Task currentTask = dbHelper.getTask(taskId);

        //get and set the names into the name edit boxes
        ((EditText) findViewById(R.id.editTextTaskOutcropNameComplete))
                .setText(currentTask.getCompleteName());
        ((EditText) findViewById(R.id.editTextTaskOutcropNameShort))
                .setText(currentTask.getShortName());

        //get the interval of this task
        DepthInterval currentInterval = dbHelper.getInterval(taskId);

        //put base depth on the edit box
        ((EditText) findViewById(R.id.editTextManageOutcropBaseDepth)).setText(Float
                .toString(Math.abs(currentInterval.getBaseDepth())));

        //put top depth on the edit box
        ((EditText) findViewById(R.id.editTextManageOutcropTopDepth)).setText(Float
                .toString(Math.abs(currentInterval.getTopDepth())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_outcrop_manager);

        //read the operation mode from the context reference
        readIntentExtras();

        //set up the toolbar
        setupToolbar();
    }

    @Override
    protected void onResume() {

        super.onResume();

        //reset base depth
        resetBaseDepth();

        //if we are editing, load the fields
        if (2 == operationMode) {

            // In edit mode the names and both depths are reloaded on every resume, replacing
            // whatever was typed before the pause.
            loadOutcropFields();
        }
    }
}
