/*
 * Checks that the report screen loads the HTML path from its Intent as a file URL, and that its
 * print fab passes a job name built from the app name and the task name to the print manager. The
 * shadow below stores that name in a static field for the test to read.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import com.bellerio.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric has no print service and no shadow that records print jobs, so the print manager
 * is replaced by one that keeps the job names it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewHTMLActivityTest.RecordingPrintManager.class)
public class ViewHTMLActivityTest {

    @Test
    public void showsReportAndSendsItToThePrintManager() throws Exception {
        // The static field outlives a single test, so it is cleared first so that no earlier print
        // can satisfy the check.
        RecordingPrintManager.jobName = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewHTMLActivity.class);
        intent.putExtra(ViewHTMLActivity.MESSAGE_HTML_LOCATION, "/tmp/report.html");
        intent.putExtra(ViewHTMLActivity.MESSAGE_TASK_NAME, "North cliff");
        ViewHTMLActivity screen = Robolectric.buildActivity(ViewHTMLActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.webView);
        assertEquals("file:///tmp/report.html", shadowOf(webView).getLastLoadedUrl());

        screen.findViewById(R.id.fab_print_report).performClick();
        // Example: with the task name "North cliff" the job name is the app name followed by " -
        // report: North cliff".
        assertEquals(screen.getString(R.string.app_name) + " - report: North cliff", RecordingPrintManager.jobName);
    }

    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static because Robolectric makes the shadow instance itself and the test has no handle
         * to it.
         */
        static String jobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
                                 PrintAttributes attributes) {
            jobName = printJobName;
            // No print job is returned; the test only reads the recorded name.
            return null;
        }
    }
}
