package com.norralor.litho.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.bellerio.free.R;

import java.io.File;

/**
 * Splash screen that creates the BelleRio folder on external storage and opens the task browser
 * after 500 ms.
 */
public class Launcher extends BaseActivity {
    private Handler handle;

    private void ensureAppDirectory() {
        File external = Environment.getExternalStorageDirectory();
        File defaultDirectory = new File(external, "BelleRio");
        if (!defaultDirectory.exists()) {
            defaultDirectory.mkdirs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        handle = new Handler();
        // The folder is created right after posting, well before the delay runs out.
        handle.postDelayed(openTaskBrowser, 500L);

        ensureAppDirectory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A launcher left before the delay runs out opens nothing.
        handle.removeCallbacks(openTaskBrowser);
    }

    /**
     * Opens the Task Browser and closes the launcher.
     */
    final Runnable openTaskBrowser = new Runnable() {
        @Override
        public void run() {
            Intent browser = new Intent(getApplicationContext(), TaskBrowser.class);
            startActivity(browser);
            finish();
        }
    };
}
