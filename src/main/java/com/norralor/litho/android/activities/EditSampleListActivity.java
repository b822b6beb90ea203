/*
 * Lists the samples of one task and opens the sample editor for a tapped row. The task id comes
 * from the launching intent and is read once in onCreate. The list and its adapter are rebuilt
 * from the inherited dbManager in every onResume, so changes made elsewhere show when the screen
 * returns. The done item in the toolbar finishes the activity.
 */
package com.norralor.litho.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norralor.litho.android.adapters.SampleAdapter;
import com.norralor.litho.model.Sample;
import com.bellerio.free.R;

import java.util.ArrayList;

public class EditSampleListActivity extends BaseActivity {

    private ListView sampleListView;
    private ArrayList<Sample> samples;
    private long taskId;
    private Toolbar toolbar;

    /**
     * The two export activities hold the same key string, so an intent built with either of their
     * keys carries the id here too.
     */
    public static String EXTRA_TASK_ID = "MESSAGE_TASK_ID_DB";

    /**
     * pos indexes the same samples list that was given to the adapter, so it maps straight to a
     * database id. Finishing right after starting the editor takes this list off the back stack.
     */
    private void onSampleClick(int pos) {
        long sampleId = samples.get(pos).getId();
        Intent intent = new Intent(this.getApplicationContext(), EditSampleActivity.class);
        intent.putExtra(EditSampleActivity.sampleIdExtra, sampleId);
        this.startActivity(intent);
        finish();
    }

    private void loadIntentExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            // getLong yields 0 when the key is absent. With no extras at all, taskId keeps its
            // default of 0.
            taskId = bundle.getLong(EXTRA_TASK_ID);
        }
    }
    private void initNothing() {}

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_done_toobar_top);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.title_activity_edit_samples));
        TextView subtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        subtitle.setVisibility(View.GONE);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_done_toolbar_top:
                        closeScreen();
                        break;
                }
                return true;
            }
        });
    }

    private void loadSamples() {
        // Runs on every resume, replacing the previous list, adapter and click listener with fresh
        // ones for the same taskId.
        samples = dbManager.getSamples(taskId);
        sampleListView = (ListView) findViewById(R.id.listViewSampleEdition);
        sampleListView.setAdapter(new SampleAdapter(this, samples));
        sampleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onSampleClick(position);
            }
        });
    }

    private void closeScreen() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sample_list);
        loadIntentExtras();
        initNothing();
        setupToolbar();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        loadSamples();
    }
}
