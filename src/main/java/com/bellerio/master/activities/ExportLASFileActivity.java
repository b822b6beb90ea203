package com.bellerio.master.activities;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.master.R;
import com.bellerio.master.files.LASExporter;
import com.bellerio.master.model.Task;

import java.util.Locale;

/**
 * Collects a task name and X/Y coordinates, then writes the task's LAS output on a background
 * thread and closes once it is done.
 */
public class ExportLASFileActivity extends
        DatabaseInteractiveActivity {

    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";
    private long taskIDDB;

    private Task task;

    private ProgressDialog progressBarDialog;

    // ----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- INITIALIZATION ------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_las_file_activity);

        /** Process received information */
        this.processIntent();

        /** Initialize toolbars */
        this.initToolbars();

        /** Load all data to the UI */
        this.loadData();

        /** Set up all listeners */
        this.setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadData() {
        // Fill in EditTexts
        EditText taskName = (EditText) findViewById(R.id.editTextTaskName);
        // task is set in initToolbars, which has to run before this call in onCreate.
        taskName.setText(task.getLongName());

        EditText coordinateX = (EditText) findViewById(R.id.editTextCoordinateX);
        // Coordinates start as "0.0", so the parse in setListeners gets a number when the user
        // leaves them as they are. This runs once, so what the user types survives a pause.
        coordinateX.setText(String.valueOf(0.0));

        EditText coordinateY = (EditText) findViewById(R.id.editTextCoordinateY);
        coordinateY.setText(String.valueOf(0.0));
    }



    private void doneButtonPressed() {
        this.finish();
    }

    // ----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- INITIALIZATION ------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------

    /*
        Method that extracts from the incoming intent the data needed to start this effectively.
     */
    private void processIntent() {
        Bundle bundleExtras = getIntent().getExtras();
        if(bundleExtras != null) {
            this.taskIDDB = bundleExtras.getLong(MESSAGE_TASK_ID_DB);
        }
    }


    /**
     *  Initializes the toolbars of the Activity.
     */
    private void initToolbars() {
        // Retrieve the task
        task = data.getTask(taskIDDB);

        /** Inflate layout */
        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar);
        toolbarTop.inflateMenu(R.menu.menu_done_toobar_top);

        /** Add listeners */
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.action_done_toolbar_top:
                        doneButtonPressed();
                        break;
                }
                return true;
            }
        });

        /** Set texts */
        TextView textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        textViewTitle.setText(getResources().getString(R.string.title_activity_export_las_files_task));

        TextView textViewSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        textViewSubtitle.setText(task.getLongName());
    }


    private void setListeners() {
        final Button exportLASFilesButton = (Button) findViewById(R.id.button_generate_las_files);
        exportLASFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fields
                EditText editTextTaskName = (EditText) findViewById(R.id.editTextTaskName);
                String taskName = editTextTaskName.getText().toString();

                EditText editTextCoordinateX = (EditText) findViewById(R.id.editTextCoordinateX);
                EditText editTextCoordinateY = (EditText) findViewById(R.id.editTextCoordinateY);
                // Float.valueOf accepts only Java number text such as "12.5", so a comma decimal
                // separator is read as a dot. An empty field is reported and nothing is exported.
                float coordinateX;
                float coordinateY;
                try {
                    coordinateX = Float.valueOf(editTextCoordinateX.getText().toString().replace(',', '.'));
                    coordinateY = Float.valueOf(editTextCoordinateY.getText().toString().replace(',', '.'));
                } catch (NumberFormatException nfe) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.coordinate_values_not_correct),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // Trigger generation
                initLASExport(taskName, coordinateX, coordinateY);
            }
        });
    }

    // ----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- EXPORTATION MANAGEMENT ----------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------

    private void initLASExport(final String taskName, final float coordinateX, final float coordinateY) {
        // The last argument makes the dialog indeterminate. It stays up until the worker posts
        // back to the main thread.
        progressBarDialog = ProgressDialog.show(
                this,
                getResources().getString(R.string.saving_file),
                getResources().getString(R.string.loading_message),
                true);

        // The export runs off the UI thread so that file writing does not freeze the screen.
        Thread exportThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String message = exportTaskLAS(taskName, coordinateX, coordinateY);

                // We dismiss the dialog that informs the user of a loading process happening in the background
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarDialog.dismiss();
                        notifyUserWorkDone(message);
                    }
                });
            }
        });
        exportThread.start();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the window goes would leak it; the worker's later dismiss
        // then does nothing.
        if (progressBarDialog != null) {
            progressBarDialog.dismiss();
        }
        super.onDestroy();
    }

    private void notifyUserWorkDone(String message) {
        // Create toast for the user to know how the work ended and return to previous activity
        Toast toast = Toast.makeText(getApplicationContext(),
                message,
                Toast.LENGTH_LONG);
        toast.show();
        // Finishing returns to the previous activity only after the export is reported done.
        finish();
    }

    private String exportTaskLAS(String taskName, float coordinateX, float coordinateY) {
        // Switch locales so that the values are always saved in English
        Locale localeBeforeLanguageChange = Locale.getDefault();
        Locale localeEnglish = new Locale("en");
        // The default locale and resource configuration are switched to English, so exported names
        // come out the same whatever the device language.
        Locale.setDefault(localeEnglish);
        android.content.res.Configuration configurationEnglish =
                new android.content.res.Configuration();
        configurationEnglish.locale = localeEnglish;
        Resources resources = getBaseContext().getResources();
        // Update configuration
        resources.updateConfiguration(configurationEnglish, resources.getDisplayMetrics());

        // These arrays must be read between the switch and the restore to get their English text.
        String[] lithologyNames = getResources().getStringArray(R.array.lithology_name_list);
        String[] structuresNames = getResources().getStringArray(R.array.structures_name_list);
        String[] bioturbationNames = getResources().getStringArray(R.array.bioturbation_list);
        String[] geometryNames = getResources().getStringArray(R.array.geometry_strings_array);
        String[] geometryStackingNames = getResources().getStringArray(R.array.geometry_strings_stacking_patterns);
        String[] grainTrendsNames = getResources().getStringArray(R.array.geometry_strings_grain_trends);
        String[] multipleLayersNames = getResources().getStringArray(R.array.geometry_strings_multiple_layers);

        // Switch language back
        // The user's language is put back before the exporter runs, so the rest of the app shows
        // it again.
        Locale.setDefault(localeBeforeLanguageChange);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = localeBeforeLanguageChange;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // The exporter receives the English name arrays first, then the typed name and
        // coordinates, all before any file is written.
        LASExporter lasExporter = new LASExporter(data, getApplicationContext(), task);

        // Add string information
        lasExporter.setLithologyNames(lithologyNames);
        lasExporter.setStructuresNames(structuresNames);
        lasExporter.setBioturbationNames(bioturbationNames);
        lasExporter.setGeometryNames(geometryNames);
        lasExporter.setGeometryStackingNames(geometryStackingNames);
        lasExporter.setGrainTrendsNames(grainTrendsNames);
        lasExporter.setMultipleLayersNames(multipleLayersNames);

        lasExporter.setTaskName(taskName);
        lasExporter.setCoordinateX(coordinateX);
        lasExporter.setCoordinateY(coordinateY);

        // Write information to SD card
        lasExporter.writeWellHeadToSDFile();

        lasExporter.writeLithologiesToSDFile();
        lasExporter.writeContactsToSDFile();
        lasExporter.writeNotesToSDFile();
        lasExporter.writeErosionProfileToSDFile();
        return lasExporter.getUserMessage();
    }
}
