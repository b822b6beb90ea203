/*
 * Base activity that gives each subclass a database handle in data during onCreate and closes it
 * in onDestroy. Subclasses must call super.onCreate before any use of data, and the handle is only
 * valid until onDestroy.
 */
package com.bellerio.master.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bellerio.master.data.AndroidDatabaseHelper;

public abstract class DatabaseInteractiveActivity extends AppCompatActivity {

    protected AndroidDatabaseHelper data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidDatabaseHelper manager = AndroidDatabaseHelper.getInstance(this);
        manager.close();
        data = manager.getDB();
    }

    public AndroidDatabaseHelper getData() {
        return data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        data.closeDB();
    }
}
