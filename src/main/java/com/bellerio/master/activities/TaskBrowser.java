/*
 * Lists the stored tasks and lets the user start a new one. onResume rebuilds the card list from
 * data.getTaskList() each time the screen comes back, so tasks created or edited in other screens
 * show up. The floating button opens a type picker. Choosing the second entry opens the outcrop
 * creation screen only while a private marker file is absent, and writes that file first, so the
 * creation path is offered once per app data store and later picks show the not-available message.
 * The first entry always shows that message.
 */
package com.bellerio.master.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.adapters.AdapterTaskList;
import com.bellerio.master.common.Common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class TaskBrowser extends DatabaseInteractiveActivity {

    /**
     * Names of private marker files in app storage; isFirstTask decides its result by whether such
     * a file opens, not by its content.
     */
    private static final String FILENAME_CORE 	 = "kdfudy391";
    private static final String FILENAME_OUTCROP = "gjru201";

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_browser);

        initToolbar();
        initFloatingButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate so that a fresh adapter over a newly fetched task
        // list is built on every return to this screen.
        initCards();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.title_activity_task_browser));

        TextView toolbarSubtitle = findViewById(R.id.toolbar_subtitle);
        toolbarSubtitle.setText(getResources().getString(R.string.subtitle_activity_task_browser));
    }

    private void initCards() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_new_task);

        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The list comes from the inherited data object, and the activity is passed to the adapter
        // as its context.
        mAdapter = new AdapterTaskList(data.getTaskList(), TaskBrowser.this);
        recyclerView.setAdapter(mAdapter);
    }

    private void initFloatingButton() {
        FloatingActionButton fabNewTask = findViewById(R.id.fab_new_task);

        fabNewTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTaskPressed();
            }
        });
    }

    private void newTaskPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(TaskBrowser.this);
        builder.setTitle(R.string.select_task_type);

        // Item positions follow R.array.task_type_list_array: 0 is core and 1 is outcrop, and any
        // other position does nothing.
        builder.setItems(R.array.task_type_list_array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:  // Core
                        showNotAvailableThisVersion();
                        break;

                    case 1: // Outcrop
                        // The marker is written before the creation screen starts, so a second
                        // outcrop pick falls to the not-available message even if the first
                        // creation was abandoned.
                        if(isFirstTask(FILENAME_OUTCROP)){
                            markFirstTask(FILENAME_OUTCROP);
                            createOutcrop();
                        } else {
                            showNotAvailableThisVersion();
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    private void dataSyncButtonPressed() {
        Intent intent = new Intent(getApplicationContext(), DataSynchronizationActivity.class);
        startActivity(intent);
    }

    // A task counts as first while its marker file does not exist yet
    private boolean isFirstTask(String fileName) {
        boolean isFirst = true;

        FileInputStream inputStream = null;
        try {
            // openFileInput succeeds for any existing file, even an empty one, and that alone
            // makes the result false.
            inputStream = openFileInput(fileName);
            isFirst = false;
        } catch (FileNotFoundException e) {
            inputStream = null;
            isFirst = true;
        }

        // Reading the lines never sets the result back to true; an exception while reading is
        // printed and the false result stands.
        if (isFirst == false && inputStream != null) {
            try {
                BufferedReader bReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while((line = bReader.readLine()) != null) {
                    if (line.length() > 0) {
                        isFirst = false;
                    }
                }

                inputStream.close();

            } catch(OutOfMemoryError ome) {
                ome.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isFirst;
    }

    private void markFirstTask(String fileName) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE creates the file in app-private storage, or truncates it if it already
            // exists.
            outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
        }

        try {
            // write(int) stores only the low eight bits of the random value; one byte is enough to
            // create a file that isFirstTask finds.
            outputStream.write(new Random().nextInt());
            outputStream.close();
        } catch (IOException e) {
        }
    }

    private void createOutcrop() {
        Intent intent = new Intent(getApplicationContext(), TaskOutcropManager.class);
        intent.putExtra(TaskOutcropManager.MESSAGE_OPERATION_MODE,
                TaskOutcropManager.OPERATION_MODE_CREATION);
        startActivity(intent);
    }

    private void createCore() {
        Intent intent = new Intent(getApplicationContext(), TaskCoreManager.class);
        intent.putExtra(TaskCoreManager.MESSAGE_OPERATION_MODE,
                TaskCoreManager.OPERATION_MODE_CREATION);
        startActivity(intent);
    }

    private void showNotAvailableThisVersion() {
        Common.messageNotInThisVersion(this);
    }
}
