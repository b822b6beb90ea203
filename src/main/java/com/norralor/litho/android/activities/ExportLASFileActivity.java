/*
 * Collects a task name and a pair of coordinates for one task, then writes the task's LAS files
 * through LasExporter on a worker thread while a progress dialog covers the screen. setupToolbar
 * loads the task by id, so it has to run after loadIntentExtras. That same task object later feeds
 * the form and the exporter. Before exporting, the category name arrays are read from resources
 * under an English locale, so the files hold English names whatever the device language is. When
 * the worker finishes, the dialog is closed, a toast is shown and the activity ends.
 */
package com.norralor.litho.android.activities;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norralor.litho.android.export.LasExporter;
import com.norralor.litho.model.Task;
import com.bellerio.free.R;

import java.util.Locale;

public class ExportLASFileActivity extends BaseActivity {
    private long taskId;
    private Task task;
    public static String EXTRA_TASK_ID = "MESSAGE_TASK_ID_DB";

    /**
     * The parameters are final so the worker runnable can capture them. The dialog is created here
     * on the UI thread while the export runs on the new thread. Dismissing the dialog and showing
     * the finish toast are posted back with runOnUiThread, because views may only be touched from
     * the UI thread.
     */
    private void startExportInBackground(final String taskName, final float latitude, final float longitude) {
        final ProgressDialog loadingDialog = ProgressDialog.show(this, getResources().getString(R.string.saving_file),
                getResources().getString(R.string.loading_message), true);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                exportLasFiles(taskName, latitude, longitude);
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        onExportFinished();
                    }
                });
            }
        });
        thread.start();
    }

    private void exportLasFiles(String taskName, float latitude, float longitude) {
        // Read the name lists in English, then restore the previous locale
        Locale systemLocale =  java.util.Locale.getDefault();
        String exportLanguage = "en";
        Locale locale = new Locale(exportLanguage);
        // Locale.setDefault changes the default for the whole process, and updateConfiguration
        // makes the base context's resources resolve strings for that locale. Both are reverted
        // right after the arrays are read.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        String [] lithologyNameList = getResources().getStringArray(R.array.lithology_name_list);
        String [] structuresNameList = getResources().getStringArray(R.array.structures_name_list);
        String [] bioturbationNames = getResources().getStringArray(R.array.bioturbation_list);
        String [] geometryStrings = getResources().getStringArray(R.array.geometry_strings_array);
        String [] stackingPatterns = getResources().getStringArray(R.array.geometry_strings_stacking_patterns);
        String [] grainTrends = getResources().getStringArray(R.array.geometry_strings_grain_trends);
        String [] multipleLayers = getResources().getStringArray(R.array.geometry_strings_multiple_layers);
        // Only the seven arrays read above are taken under the English locale. Anything read after
        // this restore uses the previous locale again.
        Locale.setDefault(systemLocale);
        Configuration configRestore = new Configuration();
        configRestore.locale = systemLocale;
        getBaseContext().getResources().updateConfiguration(configRestore,
                getBaseContext().getResources().getDisplayMetrics());

        // Built after the locale is restored, and given the application context rather than this
        // activity.
        LasExporter export = new LasExporter(this.dbManager, this.getApplicationContext(), task);

        export.setLithologyNames(lithologyNameList);
        export.setStructureNames(structuresNameList);
        export.setBioturbationNames(bioturbationNames);
        export.setGeometryStrings(geometryStrings);
        export.setStackingPatternStrings(stackingPatterns);
        export.setGrainTrendStrings(grainTrends);
        export.setMultipleLayerStrings(multipleLayers);
        // Latitude is stored as coordinate X and longitude as coordinate Y, matching the form
        // fields editTextCoordinateX and editTextCoordinateY.
        export.setTaskName(taskName);
        export.setCoordinateX(latitude);
        export.setCoordinateY(longitude);
        // Called only after every name list, the task name and both coordinates are set, and
        // before any of the four write calls.
        export.prepareData();

        export.writeLithologyFile();
        export.writeStructuresFile();
        export.writeBioturbationFile();
        export.writeGeometryFile();
    }

    /**
     * Runs on every resume, so each time the screen comes back the fields are reset to the stored
     * task name and to coordinates of 0.0.
     */
    private void fillTaskFields() {
        EditText taskName = (EditText) findViewById(R.id.editTextTaskName);
        taskName.setText(task.getName());
        EditText latitude = (EditText) findViewById(R.id.editTextCoordinateX);
        latitude.setText(String.valueOf(0.0));
        EditText longitude = (EditText) findViewById(R.id.editTextCoordinateY);
        longitude.setText(String.valueOf(0.0));
    }

    private void closeActivity() {
        finish();
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            taskId = bundle.getLong(EXTRA_TASK_ID);
        }
    }

    private void setupToolbar() {
        // Loads the task used by the subtitle, the form and the exporter. taskId must already be
        // set by loadIntentExtras.
        task = dbManager.getTask(taskId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_done_toobar_top);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_done_toolbar_top:
                        closeActivity();
                        break;
                }
                return true;
            }
        });
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.title_activity_export_las_files_task));
        TextView subtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        subtitle.setText(task.getName());
    }

    private void setupGenerateButton() {
        Button generate = (Button) findViewById(R.id.button_generate_las_files);
        generate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                EditText taskNameEditText = (EditText) findViewById(R.id.editTextTaskName);
                // The name is taken exactly as typed; an empty name is not rejected here.
                String taskName = taskNameEditText.getText().toString();

                EditText latitudeEditText = (EditText) findViewById(R.id.editTextCoordinateX);
                // Both coordinate fields must hold text Float.valueOf can parse. Otherwise, for
                // example with an empty field, nothing is exported and the user is asked to
                // complete the fields.
                try {
                    // For example, "12.5" gives 12.5f, while "" or "abc" throws and lands in the
                    // catch below.
                    float latitude = Float.valueOf(latitudeEditText.getText().toString());

                    EditText longitudeEditText = (EditText) findViewById(R.id.editTextCoordinateY);
                    float longitude = Float.valueOf(longitudeEditText.getText().toString());
                    // Reached only when both values parse.
                    startExportInBackground(taskName, latitude, longitude);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.fields_completed),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void onExportFinished() {
        Toast.makeText(this.getApplicationContext(),
                this.getResources().getString(R.string.export_process_finished),
                Toast.LENGTH_LONG).show();
        // Ends the screen after a completed export, returning to the activity below it.
        this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_las_file_activity);
        loadIntentExtras();
        setupToolbar();
        setupGenerateButton();
    }


    protected void onPause() {
        super.onPause();
    }


    protected void onResume() {
        super.onResume();
        fillTaskFields();
    }
}
