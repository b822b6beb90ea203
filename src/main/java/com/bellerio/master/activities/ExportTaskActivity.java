/*
 * Offers export options for one task, loaded from the database by the ID passed in the launching
 * intent. Of the three buttons, only the report button starts an export; the CSV and LAS buttons
 * just show a not-available message. An export first checks the external-storage write permission,
 * and if it is missing asks for it, using the export type as the request code so the permission
 * callback can resume the same export. The report path can clear an earlier report folder after
 * the user confirms, then asks for a picture scale and hands the task ID and a valid scale to a
 * report activity. The CSV and BelleRio 3 exports run on a worker thread behind a progress dialog
 * and end with a toast showing the exporter's message.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.master.R;
import com.bellerio.master.common.Common;
import com.bellerio.master.files.CSVExporter;
import com.bellerio.master.files.LASExporter;
import com.bellerio.master.files.BelleRio3Exporter;
import com.bellerio.master.fragments.ScaleDialogFragment;
import com.bellerio.master.model.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ExportTaskActivity extends DatabaseInteractiveActivity
        implements ScaleDialogFragment.EnterScaleDialogListener {

    /**
     * Key of the intent extra that carries the task's database ID as a long; processIntent reads
     * it with getLong, so callers must put a long, not an int or string.
     */
    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";

    private View rootView;
    /**
     * Loaded in initToolbars from taskIDDB and passed to every exporter, so it must be set before
     * any export starts.
     */
    private Task task;
    private long taskIDDB;
    /**
     * Shared by the CSV and BelleRio 3 exports: it is shown on the UI thread before the worker
     * starts and dismissed on the UI thread when the worker ends.
     */
    private ProgressDialog progressBarDialog;
    /**
     * These export types also serve as permission request codes in checkOperationFolderInDevice
     * and onRequestPermissionsResult, so each value must stay distinct.
     */
    private static final int EXPORT_TYPE_CSV = 0;
    private static final int EXPORT_TYPE_LAS = 1;
    private static final int EXPORT_TYPE_BELLERIO_REPORT = 2;
    private static final int EXPORT_TYPE_EXPORT_BELLERIO_3 = 3;

    /**
     * Inclusive bounds for the picture scale, checked in onFinishEditDialog.
     */
    private static final int MIN_SCALE_VALUE = 20;
    private static final int MAX_SCALE_VALUE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = this.findViewById(android.R.id.content);
        // The layout must be set before initToolbars and setListeners, which look up views in it
        // with findViewById.
        this.setContentView(R.layout.activity_export_task_activity);

        // processIntent has to run before initToolbars, because the task lookup there uses
        // taskIDDB.
        processIntent();
        initToolbars();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first one right after onCreate.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the activity leaves the foreground, so changes are committed on every way
        // out, not only through the done button.
        commitChanges();
    }

    /**
     * Finishes the activity after saving the data on the database.
     */
    private void doneButtonPressed() {
        commitChanges();
        this.finish();
    }

    /**
     * Retrieves the parameters sent with the intent from the main activity.
     */
    private void processIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns 0 when the key is absent; when there are no extras at all, taskIDDB
            // keeps its field default of 0.
            taskIDDB = extras.getLong(MESSAGE_TASK_ID_DB);
        }
    }

    /**
     * Initializes the toolbar properties
     */
    private void initToolbars() {
        // Load the Task object from the DB
        task = data.getTask(taskIDDB);
        // Modifies the top toolbar
        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The menu is inflated straight into the toolbar rather than through the options menu, so
        // item clicks reach only the listener set below.
        topToolbar.inflateMenu(R.menu.menu_done_toobar_top);

        topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_done_toolbar_top)
                    doneButtonPressed();
                // Returns true for any item, so every click counts as handled even when it is not
                // the done action.
                return true;
            }
        });

        // Set the toolbar title
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.title_activity_export_task));
        TextView toolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        // The result of getTask is used without a null check, so the ID must match a stored task.
        toolbarSubtitle.setText(task.getLongName());
    }

    private void setListeners() {
        Button exportTaskCSVButton = (Button) findViewById(R.id.button_save_task_csv);
        exportTaskCSVButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing this button only shows the not-available message; no export or
                // permission check runs.
                showNotAvailableThisVersion();
            }
        });
        Button exportTaskLASButton = (Button) findViewById(R.id.button_save_task_las);
        exportTaskLASButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNotAvailableThisVersion();
            }
        });
        Button exportTaskHeroReportButton = (Button) findViewById(R.id.button_save_task_report);
        exportTaskHeroReportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report goes through the permission check first; with permission already
                // granted it goes straight to launchImagesExportProcess.
                checkOperationFolderInDevice(EXPORT_TYPE_BELLERIO_REPORT);
            }
        });
    }

    /**
     * Shows a dialog from wich the user input the magnification scale'
     * used in the Pictures.
     */
    private void selectScaleDialog() {
        FragmentManager fm = getSupportFragmentManager();
        ScaleDialogFragment enterScaleDialogFragment = ScaleDialogFragment
                .newInstance(getResources().getString(
                        R.string.select_scale));
        // The entered value comes back through onFinishEditDialog, which this activity implements
        // as the dialog's listener.
        enterScaleDialogFragment.show(fm, "fragment_tag");

    }

    /**
     * Asks the user to confirm replacing the previous report and then asks for the scale.
     */
    private void launchImagesExportProcess() {
        // Creates a File variable for deleting the files if there are any
        final String pathReport = "/BelleRio" + "/" + data.getTask(taskIDDB).getShortName()
                + "/BelleRio_report/";
        // The report folder sits under the external storage root. For example, a short name "W1"
        // gives <external storage>/BelleRio/W1/BelleRio_report/.
        final File reportPath = new File(Environment.getExternalStorageDirectory() + pathReport);
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            public void run() {
                // Choosing yes clears the old report folder (if it exists) and then asks for the
                // scale; choosing no leaves the files untouched and stops the export.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.image_update_detail)
                        .setTitle(R.string.image_update);
                builder.setPositiveButton(R.string.general_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The isDirectory check also covers a missing folder, and it
                                // guarantees that listFiles inside deleteFolderContents receives a
                                // real directory.
                                if (reportPath.isDirectory()) {
                                    // Removes the older exported file
                                    deleteFolderContents(reportPath);
                                }
                                selectScaleDialog();
                            }
                        });
                builder.setNegativeButton(R.string.general_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        });


    }

    /**
     * Deletes the contents of a folder recursively.
     */
    private void deleteFolderContents(File folder) {
        // listFiles returns null for a path that is not a directory or cannot be read, so callers
        // must pass an existing directory.
        File[] filesToDelete = folder.listFiles();
        for (int i = 0; i < filesToDelete.length; i++) {
            // Subfolders are emptied first because File.delete fails on a non-empty directory. The
            // folder passed in is kept; only its contents go, and failed deletes are ignored.
            if (filesToDelete[i].isDirectory()) {
                deleteFolderContents(filesToDelete[i]);
            }
            filesToDelete[i].delete();
        }
    }

    /**
     * Copies the header image next to the given folder path.
     */
    private void saveHeader(File folder) {
        // Any exception while copying ends the copy silently and the method returns normally.
        try {
            InputStream in = openFileInput("/assets/header_core-png");
            OutputStream out = new FileOutputStream(folder + "header.png");

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; only the len
            // bytes actually read are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            // For the moment, if you cant save the header the exporting will
            // continue anyway.
        }
    }

    /**
     * Starts the export process of the given type after checking the write
     * permission; if it is not granted, requests it instead.
     */
    private void checkOperationFolderInDevice(int exportType) {
        // Checks the permission at run time; when it is already granted, the export type is
        // dispatched directly in the else-if chain below.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is requested only on Lollipop and later; on older versions without the
            // permission, no request is made and no export starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (exportType == EXPORT_TYPE_CSV) {
                    // The request code equals the export type, so onRequestPermissionsResult can
                    // tell which export to resume.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            EXPORT_TYPE_CSV);
                } else if (exportType == EXPORT_TYPE_LAS) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            EXPORT_TYPE_LAS);
                } else if (exportType == EXPORT_TYPE_BELLERIO_REPORT) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            EXPORT_TYPE_BELLERIO_REPORT);
                } else if (exportType == EXPORT_TYPE_EXPORT_BELLERIO_3) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            EXPORT_TYPE_EXPORT_BELLERIO_3);
                }
            }
        } else if (exportType == EXPORT_TYPE_CSV) {
            launchCSVExportProcess();
        } else if (exportType == EXPORT_TYPE_LAS) {
            launchLASExportProcess();
        } else if (exportType == EXPORT_TYPE_BELLERIO_REPORT) {
            launchImagesExportProcess();
        } else if (exportType == EXPORT_TYPE_EXPORT_BELLERIO_3) {
            launchExportBelleRio3Process();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The grant array can be empty when the request is interrupted. If permission is denied,
        // no branch runs and nothing else happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == EXPORT_TYPE_CSV) {
                launchCSVExportProcess();
            } else if (requestCode == EXPORT_TYPE_LAS) {
                launchLASExportProcess();
            } else if (requestCode == EXPORT_TYPE_BELLERIO_REPORT) {
                launchImagesExportProcess();
            } else if (requestCode == EXPORT_TYPE_EXPORT_BELLERIO_3) {
                launchExportBelleRio3Process();
            }
        }
    }

    /**
     * Starts the CSV export process using a new thread and an alertDialog
     */
    protected void launchCSVExportProcess() {
        // Executes the export process in a new thread
        progressBarDialog = ProgressDialog.show(this, getResources()
                        .getString(R.string.saving_file),
                getResources().getString(R.string.loading_message), true);
        // The exporter runs on a worker thread so file writing does not block the UI while the
        // progress dialog is shown.
        new Thread(new Runnable() {
            public void run() {
                final String message = exportTaskCSV();
                // Dismissing the dialog and showing the toast touch views, so both are posted back
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBarDialog.dismiss();
                        notifyUserWorkDone(message);
                    }
                });
            }
        }).start();
    }

    private void notifyUserWorkDone(String message) {
        // Uses the application context, so the toast can still be shown after this activity
        // finishes.
        Toast.makeText(this.getApplicationContext(),
                message,
                Toast.LENGTH_LONG).show();
    }

    private void exportTaskLAS(String taskName, float coordinateX, float coordinateY) {
        // We change the system language config to english
        String appLanguage = Locale.getDefault().getLanguage();
        // Both the default Locale and the resource configuration are switched, because
        // getResources resolves arrays through the configuration; this makes the name arrays below
        // come back in English whatever the device language.
        Locale.setDefault(new Locale("en"));
        Configuration configCurrent = new Configuration();
        configCurrent.locale = new Locale("en");
        getBaseContext().getResources().updateConfiguration(configCurrent,
                getBaseContext().getResources().getDisplayMetrics());
        // We need to get the String resources in english
        String[] lithologyNames = getResources().getStringArray(
                R.array.lithology_name_list);
        String[] structuresNames = getResources().getStringArray(
                R.array.structures_name_list);
        String[] bioturbationNames = getResources().getStringArray(
                R.array.bioturbation_list);
        String[] geometryNames = getResources().getStringArray(
                R.array.geometry_strings_array);
        String[] geometryStackingNames = getResources().getStringArray(
                R.array.geometry_strings_stacking_patterns);
        String[] grainTrendsNames = getResources().getStringArray(
                R.array.geometry_strings_grain_trends);
        String[] multipleLayersNames = getResources().getStringArray(
                R.array.geometry_strings_multiple_layers);

        // We return the app language to its original value.
        Locale.setDefault(new Locale(appLanguage));
        Configuration configuration = new Configuration();
        configuration.locale = new Locale(appLanguage);
        getBaseContext().getResources().updateConfiguration(configuration,
                getBaseContext().getResources().getDisplayMetrics());

        // Creates a LasExporter and set all the fields needed for the project
        // to be exported.
        LASExporter lasExporter = new LASExporter(data, this.getApplicationContext(), task);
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
        // and finally write the needed data to the LAS file.
        lasExporter.writeWellHeadToSDFile();
        lasExporter.writeLithologiesToSDFile();
        lasExporter.writeContactsToSDFile();
        lasExporter.writeNotesToSDFile();
        lasExporter.writeErosionProfileToSDFile();
    }

    /**
     * Performs the CSV export process itself
     */
    private String exportTaskCSV() {
        // The three write calls run in sequence on the calling thread, and the user message is
        // read only after all of them have finished.
        CSVExporter csvExporter = new CSVExporter(data, this.getApplicationContext(), task);
        csvExporter.writeRecordsToSDFile();
        csvExporter.writePicturesToSDFile();
        csvExporter.writeSamplesToSDFile();
        return csvExporter.getUserMessage();
    }

    /**
     * Starts the activity which performs the LAS export process.
     */
    private void launchLASExportProcess() {
        // LAS export runs in ExportLASFileActivity, which needs only the task ID; this activity
        // stays open underneath it.
        Intent myIntent = new Intent(getApplicationContext(),
                ExportLASFileActivity.class);
        myIntent.putExtra(
                ExportLASFileActivity.MESSAGE_TASK_ID_DB,
                taskIDDB);
        startActivity(myIntent);

    }

    /**
     * When the user confirms the scale and the value is between 20 and 500
     * launch the image export process, otherwise show an error.
     */
    @Override
    public void onFinishEditDialog(int scale) {

        // Worked values: 20 and 500 pass and open the report; 19 or 501 show the out-of-range
        // dialog, whose accept button reopens the scale dialog so the user can try again until the
        // value is valid.
        if (scale >= MIN_SCALE_VALUE && scale <= MAX_SCALE_VALUE) {
            Intent intent = new Intent(getApplicationContext(),
                    BelleRioReportActivity.class);
            intent.putExtra(
                    BelleRioReportActivity.MESSAGE_TASK_ID_DB,
                    taskIDDB);
            // The scale goes along as an int extra together with the task ID.
            intent.putExtra(BelleRioReportActivity.MESSAGE_SCALE, scale);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so leaving the report activity
            // does not return here.
            ExportTaskActivity.this.finish();
        } else {
            final Activity activity = this;
            runOnUiThread(new Runnable() {

                public void run() {
                    android.support.v7.app.AlertDialog.Builder builder =
                            new android.support.v7.app.AlertDialog.Builder(activity);
                    builder.setMessage(R.string.value_out_of_range_detail)
                            .setTitle(R.string.value_out_of_range_title);
                    builder.setPositiveButton(R.string.general_accept,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    selectScaleDialog();
                                }
                            });
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }

            });
        }
    }

    /**
     * Used when exporting the task to the BelleRio v3 APP format
     */
    protected void launchExportBelleRio3Process() {
        // Executes the export process in a new thread
        progressBarDialog = ProgressDialog.show(this, getResources()
                        .getString(R.string.saving_file),
                getResources().getString(R.string.loading_message), true);
        // Same pattern as the CSV export: a worker thread writes the file, and the UI thread
        // dismisses the progress dialog and shows the toast.
        new Thread(new Runnable() {
            public void run() {
                final String message = exportTaskBelleRio3();
                // As for the CSV export, the exporter's message tells the user where the file went
                // or why it failed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBarDialog.dismiss();
                        notifyUserWorkDone(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the task to the SD card in the BelleRio v3 format.
     */
    private String exportTaskBelleRio3() {
        BelleRio3Exporter belleRioExporter = new BelleRio3Exporter(data, this.getApplicationContext(), task);
        // A single write covers the whole task, and the message is read afterwards so it reflects
        // how that write went.
        belleRioExporter.writeTaskToSDFile();
        return belleRioExporter.getUserMessage();
    }

    private void showNotAvailableThisVersion() {
        // Delegates to Common, which shows the not-in-this-version message using this activity.
        Common.messageNotInThisVersion(this);
    }


    /**
     * Called from onPause and doneButtonPressed; the body is empty, so neither call writes
     * anything.
     */
    private void commitChanges() {
    }

    /**
     * Called from onResume; the body is empty, so resuming reloads nothing beyond the task read in
     * onCreate.
     */
    private void loadData() {
    }
}
