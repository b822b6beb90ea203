package com.norralor.litho.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norralor.litho.android.adapters.TaskAdapter;
import com.norralor.litho.android.utils.FormatUtils;
import com.bellerio.free.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Class that shows all the tasks and lets the user create new ones
 */
public class TaskBrowser extends BaseActivity {

    /**
     * Adapter used to configure the RecyclerView widget
     */
    private RecyclerView.Adapter adapter;

    /**
     * Layout used to divide the RecyclerView widget
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Checks if a file is missing from the application's private storage
     *
     * @param poFileName Name of the file to check
     * @return returns true if the file can't be opened
     */
    private boolean isFileEmpty(String poFileName) {

        FileInputStream oInputStream = null;
        boolean returnValue = true;

        try {
            oInputStream = openFileInput(poFileName);
            returnValue = false;
        }
        catch (FileNotFoundException oException) {
            oInputStream = null;
        }

        if (!returnValue) {

            try {

                //set the buffered reader
                BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(
                        oInputStream, "UTF-8"));

                String currentLine = inputBuffer.readLine();

                while (currentLine != null) {

                    if (currentLine.length() > 0) {

                        returnValue = false;
                    }

                    currentLine = inputBuffer.readLine();
                }

                oInputStream.close();
            }
            catch (OutOfMemoryError outofmem) {

                outofmem.printStackTrace();
            }
            catch (Exception exx) { //exception

                exx.printStackTrace();
            }
        }

        return returnValue;
    }

    /**
     * Creates a marker file with a random value in it
     *
     * @param poFileName Name of the file to create
     */
    private void createMarkerFile(String poFileName) {

        FileOutputStream oOutputStream = null;

        try {
            oOutputStream = openFileOutput(poFileName, MODE_PRIVATE);
        }
        catch (FileNotFoundException e) {
        }

        try {
            // write(int) stores only the lowest byte of the random value, so the file holds a
            // single byte.
            oOutputStream.write(new Random().nextInt());
            oOutputStream.close();
        }
        catch (IOException ex) {
        }
    }

    /**
     * Set up the toolbar with its titles
     */
    private void setToolbarTitles() {

        TextView oToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        TextView oToolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);

        oToolbarTitle.setText(this.getResources().getString(
                R.string.title_activity_task_browser));

        oToolbarSubtitle.setText(this.getResources().getString(
                R.string.subtitle_activity_task_browser));
    }

    /**
     * Sets up the recycler view widget with the list of tasks
     */
    private void setupRecyclerView() {

        //get the recycler view and set it up
        RecyclerView oNewTaskList = (RecyclerView) findViewById(R.id.recycler_view_new_task);
        // Items never change the RecyclerView's own size, so layout can skip resizing it when the
        // adapter contents change.
        oNewTaskList.setHasFixedSize(true);

        //set the linear layout manager
        layoutManager = new LinearLayoutManager(this);
        oNewTaskList.setLayoutManager(layoutManager);

        //set the view adapter and pass all the tasks over to it
        adapter = new TaskAdapter(dbHelper.getTasks(), this);

        // Set the task adapter as the adapter for RecyclerView.
        oNewTaskList.setAdapter(adapter);
    }

    /**
     * Set up the new task fab button used to create new tasks
     */
    private void setupNewTaskButton() {

        //get the new task button and set it up
        FloatingActionButton oNewTaskButton = (FloatingActionButton) this.findViewById(R.id.fab_new_task);

        oNewTaskButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                showTaskTypeDialog();
            }
        });
    }

    /**
     * Show the task type dialog for outcrop and core options
     */
    private void showTaskTypeDialog() {

        //declare dialog and its builder
        AlertDialog taskDialog;
        AlertDialog.Builder taskDialogBuilder;

        //instantiate the dialog builder
        taskDialogBuilder = new AlertDialog.Builder(this);

        //set the dialog title
        taskDialogBuilder.setTitle(R.string.select_task_type);

        //set the items for the dialog
        taskDialogBuilder.setItems(R.array.task_type_list_array, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // The id is the index in task_type_list_array: 0 starts a core and 1 is the
                // outcrop choice.
                switch (id) {
                    case 0: {

                        startCoreTask();
                        break;
                    }
                    case 1: {

                        // The outcrop manager opens only while the marker file cannot be opened.
                        // Because the marker is created first, every later outcrop choice starts a
                        // core task instead.
                        if (isFileEmpty("gjru201")) {

                            createMarkerFile("gjru201");
                            openOutcropManager();
                        }
                        else {

                            startCoreTask();
                        }
                        break;
                    }
                }
            }
        });

        //create the dialog and get ready to show
        taskDialog = taskDialogBuilder.create();

        //show the dialog
        taskDialog.show();
    }

    /**
     * Start a core task
     */
    private void startCoreTask() {

        FormatUtils.start(TaskBrowser.this);
    }

    /**
     * Open the outcrop manager activity
     */
    private void openOutcropManager() {

        Intent intent = new Intent(getApplicationContext(),
                TaskOutcropManager.class);

        // Mode 1 makes TaskOutcropManager create a new record instead of editing one.
        intent.putExtra(TaskOutcropManager.modeExtraKey, 1);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_browser);
        setToolbarTitles();
        setupNewTaskButton();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The list is rebuilt on every resume, so tasks created or edited in other activities
        // appear on return.
        setupRecyclerView();
    }
}
