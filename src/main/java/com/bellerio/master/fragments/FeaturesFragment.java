/*
 * Shows and edits the feature side of the record held by EditRecordActivity: four icon grids for
 * the structures, fossils, accessories and traces linked to it, and a bioturbation seek bar with a
 * text label. Every onResume rereads the four linked lists from the activity's database helper,
 * rebuilds each grid and restores the seek bar, then attaches listeners. Every onPause writes only
 * the seek bar position back to the activity's in-memory Record. Tapping a grid's edit button, or
 * any icon in a grid, starts FeaturesSelector with the record's database id and the matching
 * feature type. The host must be an EditRecordActivity, since onCreateView casts to it.
 */
package com.bellerio.master.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.activities.FeaturesSelector;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Record;

import java.util.ArrayList;

public class FeaturesFragment extends Fragment {
    private View rootView;
    /**
     * Database id of the edited record, read once in onCreateView and passed to FeaturesSelector
     * on every launch.
     */
    private long idDbRecord;
    /**
     * Host activity, cast in onCreateView; both the Record and the database helper come from it,
     * so it must be set before onResume runs.
     */
    private EditRecordActivity parent;
    private AndroidDatabaseHelper data;
    /**
     * Linked features per type, replaced on each loadData call; the load* grid builders only read
     * them.
     */
    private ArrayList<Feature> structuresList, fossilsList, accessoriesList, tracesList;

    public FeaturesFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_features, container, false);
        parent = (EditRecordActivity)getActivity();
        idDbRecord = parent.getIdDbRecord();
        data = parent.getData();
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Data is loaded before listeners are attached, so on the first resume loadData must set
        // the bioturbation label itself rather than relying on the seek bar callback. Reloading
        // here also picks up the linked lists again after returning from FeaturesSelector.
        loadData();
        setListeners();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Only bioturbation is committed; this fragment never writes the feature links, which
        // change only through FeaturesSelector.
        commitChanges();
    }

    /**
     * Method to add event listeners to controls inside the fragment
     */
    private void setListeners(){
        // Button to edit structures
        Button btn = (Button)rootView.findViewById(R.id.buttonEditStructuresFragmentStrctures);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchStructuresSelectionActivity();
            }
        });

        // Button to edit fossils
        btn = (Button)rootView.findViewById(R.id.buttonEditFossilsFragmentStructures);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFossilsSelectionActivity();
            }
        });

        // Button to edit accessories
        btn = (Button)rootView.findViewById(R.id.buttonEditAccesoriesFragmentStructures);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAccessoriesSelectionActivity();
            }
        });

        // Button to edit traces
        btn = (Button)rootView.findViewById(R.id.buttonEditTracesFragmentStructures);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTracesSelectionActivity();
            }
        });

        // Bioturbation Seekbar listener
        SeekBar sb = (SeekBar) rootView.findViewById(R.id.seekBarBioturbarionFragmentStructures);
        // Uses the shared listener field, so the label follows the bar while dragging; since this
        // runs on every resume, it replaces the listeners set the previous time.
        sb.setOnSeekBarChangeListener(listenerSeekBioturbation);
    }

    /**
     * Method to load data into controls
     */
    void loadData(){
        // Get the record data
        Record tempRecord = getActivityRecord();

        // Get the linked feature lists (1 structures, 2 fossils, 3 accessories, 4 traces)
        structuresList = data.getFeatureListFromLinker(tempRecord.getIdDB(), Feature.TYPE_STRUCTURE);
        fossilsList = data.getFeatureListFromLinker(tempRecord.getIdDB(), Feature.TYPE_FOSSIL);
        accessoriesList = data.getFeatureListFromLinker(tempRecord.getIdDB(), Feature.TYPE_ACCESSORY);
        tracesList = data.getFeatureListFromLinker(tempRecord.getIdDB(), Feature.TYPE_TRACE);

        //Build structures layout
        loadStructures();
        loadFossils();
        loadAccessories();
        loadTraces();

        // Bioturbation
        String[] list = this.getResources().getStringArray(R.array.bioturbation_list);
        SeekBar sb = (SeekBar) rootView.findViewById(R.id.seekBarBioturbarionFragmentStructures);
        // Progress runs from 0 to list.length - 1, so each position maps to one label; with five
        // labels the bar has positions 0 to 4.
        sb.setMax(list.length -1);
        int value = tempRecord.getBioturbation();
        // The stored bioturbation value is used directly as both the progress and the label index.
        sb.setProgress(value);
        TextView tv = (TextView)rootView.findViewById(R.id.textViewBioturbationFragmentStructures);
        tv.setText(list[value]);
    }

    /**
     * Rebuilds the structures grid from structuresList. It clears the old icons, sizes the grid
     * with calculateNumberOfColumns, and places one ImageButton per feature in row-major order,
     * each reopening the structures selector. An empty list leaves the grid empty without
     * computing columns.
     */
    private void loadStructures(){
        GridLayout gl = (GridLayout) rootView.findViewById(R.id.layoutStructuresFragmentStructures);
        // Clearing first keeps icons from piling up, since this runs on every resume.
        gl.removeAllViews();
        int ssize = structuresList.size();
        if (ssize > 0){
            int columnas = calculateNumberOfColumns();
            // Example: 5 features with 4 columns gives 5/4 + 1 = 2 rows.
            int rows = (ssize/columnas)+1;
            gl.setColumnCount(columnas);
            gl.setRowCount(rows);
            int nrows = 0, ncolumns = 0;
            ImageButton ib;
            Feature tempFeature;
            for (int i=0; i < structuresList.size(); i++){
                ib = new ImageButton(getActivity());
                tempFeature = structuresList.get(i);
                // The icon is chosen from the feature's catalog id, narrowed to int.
                ib.setImageResource(FeaturesSelector.getStructureAndroidIconPath((int) tempFeature.getIdDbCatalog()));
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchStructuresSelectionActivity();
                    }
                });
                // Wraps to a new row after each full row: with 4 columns, index 4 resets the
                // column to 0 and moves to row 1. Index 0 is excluded so the first icon stays in
                // row 0.
                if (i % columnas == 0 && i != 0){
                    ncolumns = 0;
                    nrows++;
                }
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                params.width = GridLayout.LayoutParams.WRAP_CONTENT;
                params.setGravity(Gravity.CENTER);
                // Explicit column and row specs pin each icon to its computed cell within the
                // counts set above.
                params.columnSpec = GridLayout.spec(ncolumns);
                params.rowSpec = GridLayout.spec(nrows);
                ib.setLayoutParams(params);
                gl.addView(ib);
                ncolumns++;
            }
        }
    }

    /**
     * Builds the fossils grid the same way as loadStructures, from fossilsList, with each icon
     * reopening the fossils selector.
     */
    private void loadFossils(){
        GridLayout gl = (GridLayout) rootView.findViewById(R.id.layoutFossilsFragmentStructures);
        gl.removeAllViews();
        int ssize = fossilsList.size();
        if (ssize > 0){
            int columnas = calculateNumberOfColumns();
            int rows = (ssize/columnas)+1;
            gl.setColumnCount(columnas);
            gl.setRowCount(rows);
            int nrows = 0, ncolumns = 0;
            ImageButton ib;
            Feature tempFeature;
            for (int i=0; i < ssize; i++){
                ib = new ImageButton(getActivity());
                tempFeature = fossilsList.get(i);
                ib.setImageResource(FeaturesSelector.getStructureAndroidIconPath((int) tempFeature.getIdDbCatalog()));
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchFossilsSelectionActivity();
                    }
                });
                if (i % columnas == 0 && i != 0){
                    ncolumns = 0;
                    nrows++;
                }
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                params.width = GridLayout.LayoutParams.WRAP_CONTENT;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(ncolumns);
                params.rowSpec = GridLayout.spec(nrows);
                ib.setLayoutParams(params);
                gl.addView(ib);
                ncolumns++;
            }
        }
    }

    /**
     * Same layout as loadStructures for accessoriesList; icons reopen the accessories selector.
     */
    private void loadAccessories(){
        GridLayout gl = (GridLayout) rootView.findViewById(R.id.layoutAccesoriesFragmentStructures);
        gl.removeAllViews();
        int ssize = accessoriesList.size();
        if (ssize > 0){
            int columnas = calculateNumberOfColumns();
            int rows = (ssize/columnas)+1;
            gl.setColumnCount(columnas);
            gl.setRowCount(rows);
            int nrows = 0, ncolumns = 0;
            ImageButton ib;
            Feature tempFeature;
            for (int i=0; i < ssize; i++){
                ib = new ImageButton(getActivity());
                tempFeature = accessoriesList.get(i);
                ib.setImageResource(FeaturesSelector.getStructureAndroidIconPath((int) tempFeature.getIdDbCatalog()));
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchAccessoriesSelectionActivity();
                    }
                });
                if (i % columnas == 0 && i != 0){
                    ncolumns = 0;
                    nrows++;
                }
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                params.width = GridLayout.LayoutParams.WRAP_CONTENT;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(ncolumns);
                params.rowSpec = GridLayout.spec(nrows);
                ib.setLayoutParams(params);
                gl.addView(ib);
                ncolumns++;
            }
        }
    }

    /**
     * Same layout as loadStructures for tracesList; icons reopen the traces selector.
     */
    private void loadTraces(){
        GridLayout gl = (GridLayout) rootView.findViewById(R.id.layoutTracesFragmentStructures);
        gl.removeAllViews();
        int ssize = tracesList.size();
        if (ssize > 0){
            int columnas = calculateNumberOfColumns();
            int rows = (ssize/columnas)+1;
            gl.setColumnCount(columnas);
            gl.setRowCount(rows);
            int nrows = 0, ncolumns = 0;
            ImageButton ib;
            Feature tempFeature;
            for (int i=0; i < ssize; i++){
                ib = new ImageButton(getActivity());
                tempFeature = tracesList.get(i);
                ib.setImageResource(FeaturesSelector.getStructureAndroidIconPath((int) tempFeature.getIdDbCatalog()));
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchTracesSelectionActivity();
                    }
                });
                if (i % columnas == 0 && i != 0){
                    ncolumns = 0;
                    nrows++;
                }
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                params.width = GridLayout.LayoutParams.WRAP_CONTENT;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(ncolumns);
                params.rowSpec = GridLayout.spec(nrows);
                ib.setLayoutParams(params);
                gl.addView(ib);
                ncolumns++;
            }
        }
    }
    /**
     * Method to calculate how many icons columns are needed based on screen dpi
     */
    private int calculateNumberOfColumns(){
        // Density-scaled pixels for 100dp; at density 2.0 this is 200 pixels.
        final float pixels = this.getResources().getDisplayMetrics().density * 100.0f; //100dp as minimum size for icons
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Column count is twice the screen width divided by that size, truncated, minus 2. A
        // 1080-pixel-wide display at density 2.0 gives (int)(2160 / 200) - 2 = 10 - 2 = 8 columns.
        // This is recomputed for each grid on every load.
        return (int) (size.x * 2.0f / pixels) - 2;
    }

    /**
     * Method to store values on temp Record
     */
    private void commitChanges(){
        // Get the record data
        Record tempRecord = getActivityRecord();

        //Storing bioturbation
        int value = ((SeekBar)rootView.findViewById(R.id.seekBarBioturbarionFragmentStructures)).getProgress();
        // Only the in-memory Record is changed here; no database call is made.
        tempRecord.setBioturbation(value);
    }

    /**
     * Launch the structures selector activity
     */
    private void launchStructuresSelectionActivity(){
        // Each launcher sends the record id and one Feature type constant; the four launchers
        // differ only in that type.
        Intent intent = new Intent(getActivity(), FeaturesSelector.class);
        intent.putExtra(FeaturesSelector.MESSAGE_RECORD_ID_DB, idDbRecord);
        intent.putExtra(FeaturesSelector.MESSAGE_FEATURE_TYPE, Feature.TYPE_STRUCTURE);
        startActivity(intent);
    }

    /**
     * Launch the fossils selector activity
     */
    private void launchFossilsSelectionActivity(){
        Intent intent = new Intent(getActivity(), FeaturesSelector.class);
        intent.putExtra(FeaturesSelector.MESSAGE_RECORD_ID_DB, idDbRecord);
        intent.putExtra(FeaturesSelector.MESSAGE_FEATURE_TYPE, Feature.TYPE_FOSSIL);
        startActivity(intent);
    }

    /**
     * Launch the accessories selector activity
     */
    private void launchAccessoriesSelectionActivity(){
        Intent intent = new Intent(getActivity(), FeaturesSelector.class);
        intent.putExtra(FeaturesSelector.MESSAGE_RECORD_ID_DB, idDbRecord);
        intent.putExtra(FeaturesSelector.MESSAGE_FEATURE_TYPE, Feature.TYPE_ACCESSORY);
        startActivity(intent);
    }

    /**
     * Launch the traces selector activity
     */
    private void launchTracesSelectionActivity(){
        Intent intent = new Intent(getActivity(), FeaturesSelector.class);
        intent.putExtra(FeaturesSelector.MESSAGE_RECORD_ID_DB, idDbRecord);
        intent.putExtra(FeaturesSelector.MESSAGE_FEATURE_TYPE, Feature.TYPE_TRACE);
        startActivity(intent);
    }

    /**
     * Keeps the label beside the seek bar in step with its position, reloading the string array on
     * every change. Progress stays within the array because loadData set the maximum to its last
     * index.
     */
    private SeekBar.OnSeekBarChangeListener listenerSeekBioturbation = new SeekBar.OnSeekBarChangeListener(){
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String[] lista = getResources().getStringArray(R.array.bioturbation_list);
            TextView tv = (TextView)rootView.findViewById(R.id.textViewBioturbationFragmentStructures);
            tv.setText(lista[progress]);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Reads the Record through the host activity on each call instead of caching it. loadData and
     * commitChanges therefore work on whatever getRecord returns at that moment, the same source
     * MeasurementsCoreFragment uses.
     */
    private Record getActivityRecord(){
        return parent.getRecord();
    }
}
