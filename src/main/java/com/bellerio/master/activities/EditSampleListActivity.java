package com.bellerio.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.adapters.AdapterSampleEditionList;
import com.bellerio.master.model.Sample;

import java.util.ArrayList;

/**
 * Lists every sample of one task, passed under MESSAGE_TASK_ID_DB, and opens the chosen sample in
 * EditSampleActivity.
 */
public class EditSampleListActivity extends DatabaseInteractiveActivity {

    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";
    private long idDbTask;

    /** Samples List View */
    private ListView listViewEditingSamples;
    private ArrayList<Sample> sampleList;

    /** Toolbars */
    private Toolbar toolbarTop;

    // ----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- INITIALIZATION ------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sample_list);

        /** Process received information */
        this.processIntent();

        /** Initialize the listneres */
        this.initListeners();

        /** Initialize toolbars */
        this.initToolbar();
    }


    @Override
    protected void onResume() {
        super.onResume();

        /** Load all data to the UI */
        this.loadData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- TOOLBARS & LIST ACTIONS ---------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * Processes all the Data send to this activity by a previous one
     */
    private void processIntent() {
        Bundle bundleExtras = getIntent().getExtras();
        // Without extras, the task id stays at its default of 0.
        if(bundleExtras != null) {
            /** Extract information */
            this.idDbTask = bundleExtras.getLong(MESSAGE_TASK_ID_DB);
        }
    }

    /**
     *  Initializes the toolbars of the Activity.
     */
    private void initToolbar() {
        /** Inflate layout */
        this.toolbarTop = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTop.inflateMenu(R.menu.menu_done_toobar_top);

        /** Set texts */
        TextView textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        textViewTitle.setText(getResources().getString(R.string.title_activity_edit_samples));

        TextView textViewSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        textViewSubtitle.setVisibility(View.GONE);

        /** Add listeners */
        this.toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.action_done_toolbar_top:
                        doneButtonPressed();
                        break;
                }
                // All items count as handled, even ids other than the done action.
                return true;
            }
        });
    }

    // ----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- UI ------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------

    /*
        This methods updates the UI to show the correct data from our working task
     */
    private void loadData() {

        /** Retrieve all samples of the task from the database */
        sampleList = data.getSampleList(idDbTask);

        /** Show them */
        listViewEditingSamples = (ListView) findViewById(R.id.listViewSampleEdition);
        // The adapter and click listener are rebuilt on every resume, so the list shows samples as
        // they stand in the database after any edit or delete.
        listViewEditingSamples.setAdapter(new AdapterSampleEditionList(this, sampleList));
        listViewEditingSamples.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes sampleList, the same list handed to the adapter, so the list
                // and the adapter must stay in the same order.
                sampleSelected(position);
            }
        });
    }

    /*
    This methods executes when a sample was selected (launch EditSampleActivity and close this one)
    @param position The position of the clicked element
     */
    private void sampleSelected(int position) {
        /** Retrieve the database ID of the selected item */
        final long idDB = sampleList.get(position).getIdDB();

        Intent intent = new Intent(getApplicationContext(), EditSampleActivity.class);
        intent.putExtra(EditSampleActivity.MESSAGE_SAMPLE_ID_DB, idDB);

        startActivity(intent);
        // Finishing here keeps this list out of the back stack, so leaving the editor does not
        // land back on it. It will show fresh data when reopened.
        this.finish();
    }


    /*
    This methods executes when the check mark of the toolbar top is clicked.
     */
    private void doneButtonPressed() {
        this.finish();
    }


    private void initListeners() {
        // Do nothing
    }
}
