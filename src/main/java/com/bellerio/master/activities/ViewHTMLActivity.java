/*
 * Shows a local HTML report in a WebView and prints it. onCreate reads the file path and task name
 * from the intent and loads the file. The floating button then hands the WebView's own print
 * adapter to the system PrintManager, under a job name built from the app name and the task name.
 * The WebView is looked up and loaded only when intent extras are present.
 */
package com.bellerio.master.activities;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.bellerio.master.R;

import java.util.ArrayList;

public class ViewHTMLActivity extends AppCompatActivity {

    public static String MESSAGE_TASK_NAME = "MESSAGE_TASK_NAME";
    public static String MESSAGE_HTML_LOCATION = "MESSAGE_HTML_LOCATION";

    private WebView mWebView = null;
    /**
     * Collects every print job started from this screen; nothing in this class reads it back.
     */
    private ArrayList<PrintJob> mPrintJobs;
    private String taskName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_html);

        mPrintJobs = new ArrayList<PrintJob>();

        processIntent();
        initFloatingButton();
    }

    private void processIntent() {
        Bundle data = this.getIntent().getExtras();

        if(data != null) {
            String htmlLocation = data.getString(MESSAGE_HTML_LOCATION);
            taskName = data.getString(MESSAGE_TASK_NAME);

            mWebView = findViewById(R.id.webView);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl("file://" + htmlLocation);
        }
    }

    private void initFloatingButton() {
        FloatingActionButton fabPrintReport = findViewById(R.id.fab_print_report);

        fabPrintReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createWebPrintJob(mWebView);
            }
        });
    }

    // Calls createPrintDocumentAdapter(jobName) directly on the WebView
    private void createWebPrintJob(WebView webView) {
        //  Get a PrintManager instance
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        String jobName = getString(R.string.app_name) + " - report: " + taskName;

        // The job name is used both for the WebView's document adapter and for the print job
        // itself; a task named T1 gives the app name followed by " - report: T1".
        PrintDocumentAdapter printAdapter =
                webView.createPrintDocumentAdapter(jobName);

        // Create a print job with name and adapter instance
        PrintJob printJob = printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

        // Save job reference for later if needed
        mPrintJobs.add(printJob);
    }
}
