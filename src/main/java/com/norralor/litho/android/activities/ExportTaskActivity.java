/*
 * Offers export actions for one task, whose id arrives in the launching intent and whose record is
 * loaded in setupToolbar. Actions that need storage go through handleExportChoice. It checks the
 * write permission and either runs the action at once or asks for the permission, using the choice
 * number as the request code so onRequestPermissionsResult can resume the same action. The report
 * path chains a replace-confirmation dialog that can empty the old report folder, then a scale
 * picker whose result arrives through onScaleSelected, then BelleRioReportActivity. Task and
 * report file writing run on worker threads behind the progressDialog field.
 */
package com.norralor.litho.android.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.norralor.litho.android.utils.FormatUtils;
import com.norralor.litho.android.export.ReportExporter;
import com.norralor.litho.android.export.TaskExporter;
import com.norralor.litho.android.dialogs.ScaleDialogFragment;
import com.norralor.litho.model.Task;
import com.bellerio.free.R;

import java.io.File;

public class ExportTaskActivity extends BaseActivity implements ScaleDialogFragment.ScaleSelectionListener {

    public static String EXTRA_TASK_ID = "MESSAGE_TASK_ID_DB";

    private Task task;

    private long taskId;
    private View rootView;
    /**
     * Assigned by exportTaskInBackground and exportReportInBackground, and dismissed from their
     * workers through runOnUiThread.
     */
    private ProgressDialog progressDialog;

    /**
     * Deletes every entry under dir. A subdirectory is emptied first, so it can be deleted once
     * its contents are gone. dir itself is kept.
     */
    private void deleteRecursively(File dir) {
        File files[] = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteRecursively(files[i]);
            }
            files[i].delete();
        }
    }

    // The choice is also used as the permission request code
    private void handleExportChoice(int choice) {
        // The choices map as follows: 0 exports the task files, 1 opens the LAS export screen, 2
        // starts the report replacement flow and 3 writes the report files.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (choice == 0) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, choice);
                } else if (choice == 1) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, choice);
                } else if (choice == 2) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, choice);
                } else if (choice == 3) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, choice);
                }
            }
        } else {
            // we already have permission, lets go ahead and call action
            if (choice == 0) {
                exportTaskInBackground();
            } else if (choice == 1) {
                openLasExport();
            } else if (choice == 2) {
                confirmReplaceReport();
            } else if (choice == 3) {
                exportReportInBackground();
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a first result of PERMISSION_GRANTED resumes the action. A denial, or an empty
        // result array (which the platform delivers when a request is interrupted), leaves the
        // screen as it is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // requestCode is the choice that was passed to requestPermissions, so the same mapping
            // as in handleExportChoice applies.
            if (requestCode == 0) {
                exportTaskInBackground();
            } else if (requestCode == 1) {
                openLasExport();
            } else if (requestCode == 2) {
                confirmReplaceReport();
            } else if (requestCode == 3) {
                exportReportInBackground();
            }
        }
    }

    private void onResumeNothing() {
    }

    private void finishExport() {
        cleanup();
        finish();
    }

    private void cleanup() {
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            taskId = bundle.getLong(EXTRA_TASK_ID);
        }
    }

    private void setupToolbar() {
        // Loads the task used for the subtitle and for both exporters. loadIntentExtras must run
        // first to set taskId.
        task = dbManager.getTask(taskId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_done_toobar_top);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_done_toolbar_top:
                        finishExport();
                        break;
                }
                return true;
            }
        });
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.title_activity_export_task));
        TextView subtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        subtitle.setText(task.getName());
    }

    private void setupButtons() {
        // Both this button and the LAS button below pass the activity to FormatUtils.share.
        Button saveCsv = (Button) findViewById(R.id.button_save_task_csv);
        saveCsv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareTask();
            }
        });
        Button saveLas = (Button) findViewById(R.id.button_save_task_las);
        saveLas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareTask();
            }
        });
        Button saveReport = (Button) findViewById(R.id.button_save_task_report);
        saveReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 2 selects the report flow, so the write permission is checked before the replace
                // dialog appears.
                handleExportChoice(2);
            }
        });
    }

    private void showScalePicker() {
        FragmentManager fm = ExportTaskActivity.this.getSupportFragmentManager();
        ScaleDialogFragment scaleDialog = ScaleDialogFragment.newInstance(getResources().getString(R.string.select_scale));
        // The chosen scale comes back through onScaleSelected, which this activity implements as
        // its ScaleSelectionListener.
        scaleDialog.show(fm, "fragment_tag");
    }

    /**
     * The report folder is <external storage>/BelleRio/<task directory>/BelleRio_report/. Yes
     * empties it and then asks for a scale; No leaves it as it is and stops. The task is read
     * again from the database here instead of using the task field.
     */
    private void confirmReplaceReport() {
        String reportPath = "/BelleRio/" + dbManager.getTask(taskId).getDirectoryName() + "/BelleRio_report/";
        final File reportDir = new File(Environment.getExternalStorageDirectory() + reportPath);
        final ExportTaskActivity activity = this;
        // The dialog is built and shown inside runOnUiThread. activity holds the outer instance
        // for the builder, since this inside the Runnable refers to the Runnable.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.image_update_detail)
                    .setTitle(R.string.image_update);
                builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        // A missing folder is skipped; the picker is shown either way.
                        if (reportDir.isDirectory()) {
                            deleteRecursively(reportDir);
                        }
                        showScalePicker();
                    }
                });
                builder.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private void showExportFinishedToast() {
        Toast.makeText(this.getApplicationContext(),
                this.getResources().getString(R.string.export_process_finished),
                Toast.LENGTH_LONG).show();
    }

    private void exportTaskFiles() {
        // Runs on the worker thread started by exportTaskInBackground. Folders are created first,
        // then the task record and its samples are exported.
        TaskExporter export = new TaskExporter(this.dbManager, this.getApplicationContext(), task);
        export.createFolders();
        export.exportTask();
        export.exportSamples();
    }

    private void openLasExport() {
        Intent intent = new Intent(this.getApplicationContext(), ExportLASFileActivity.class);
        // Uses the LAS screen's own key, which holds the same string as this activity's key.
        intent.putExtra(ExportLASFileActivity.EXTRA_TASK_ID, taskId);
        this.startActivity(intent);
    }

    private void exportReportFiles() {
        // Runs on the worker thread started by exportReportInBackground.
        ReportExporter export = new ReportExporter(this.dbManager, this.getApplicationContext(), task);
        export.export();
    }

    private void shareTask() {
        FormatUtils.share(this);
    }


    //Pop up Window calls
    @Override
    public void onScaleSelected(int scale) {
        // Accepted scales are 20 to 500 inclusive. A value of 19 or 501 shows the out-of-range
        // dialog, whose accept button reopens the picker, while 100 goes on to the report screen.
        if (scale < 20 || scale > 500) {
            final ExportTaskActivity activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                    builder.setMessage(R.string.value_out_of_range_detail)
                        .setTitle(R.string.value_out_of_range_title);
                    builder.setPositiveButton(R.string.general_accept, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            showScalePicker();
                        }
                    });
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else {
            // The report activity receives the task id under its own key and the scale under the
            // literal key MESSAGE_SCALE. This screen then finishes, so going back from the report
            // skips it.
            Intent intent = new Intent(this.getApplicationContext(), BelleRioReportActivity.class);
            intent.putExtra(BelleRioReportActivity.taskIdKey, this.taskId);
            intent.putExtra("MESSAGE_SCALE", scale);
            this.startActivity(intent);
            this.finish();
        }
    }

    protected void exportTaskInBackground() {
        // Shows an indeterminate dialog on the UI thread before the worker starts. The worker then
        // posts the dismiss and the finish toast back with runOnUiThread.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.saving_file),
                getResources().getString(R.string.loading_message), true);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                exportTaskFiles();
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        showExportFinishedToast();
                    }
                });
            }
        });
        thread.start();
    }

    protected void exportReportInBackground() {
        // Same pattern as exportTaskInBackground, except that once the report files are written
        // the worker only dismisses the dialog.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.saving_file),
                getResources().getString(R.string.loading_message), true);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                exportReportFiles();
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        thread.start();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = findViewById(android.R.id.content);
        setContentView(R.layout.activity_export_task_activity);
        loadIntentExtras();
        // setupToolbar loads the task, so it must follow loadIntentExtras. The buttons do not use
        // the task.
        setupToolbar();
        setupButtons();
    }


    @Override
    protected void onPause() {
        super.onPause();
        cleanup();
    }


    protected void onResume() {
        super.onResume();
        onResumeNothing();
    }

}
