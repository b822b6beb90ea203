/*
 * Edits the core-sample fields of the EditRecordActivity's Record: formation, run, box id and
 * total box count. onResume copies the Record's values into four EditText fields, and onPause
 * reads them back, so edits reach the Record only when the fragment pauses. Numbers are shown with
 * Integer.toString and parsed back through MeasurementsOutcropFragment.stringToInt.
 */
package com.bellerio.master.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bellerio.master.R;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.model.Record;

public class MeasurementsCoreFragment extends Fragment {
    private View rootView;
    /**
     * Set in onCreateView; loadData and commitChanges both go through it to reach the Record.
     */
    private EditRecordActivity parent;

    public MeasurementsCoreFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_measurements_core, container, false);
        parent = (EditRecordActivity)getActivity();
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloading on each resume overwrites the fields with the Record's values, including any
        // changes written to it while the fragment was paused.
        loadData();
    }

    @Override
    public void onPause(){
        super.onPause();
        commitChanges();
    }

    /**
     * Loads the associated record data into the fragment controls
     */
    private void loadData(){
        // Get the record data
        Record tempRecord = getActivityRecord();

        // Formation
        EditText et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralFormation);
        // Formation is a string and is placed as is; the three numeric fields below are shown as
        // decimal text, so a stored 0 appears as "0".
        et.setText(tempRecord.getFormation());

        // Run
        et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralRun);
        et.setText(Integer.toString(tempRecord.getRun()));

        // Box ID
        et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralBoxID);
        et.setText(Integer.toString(tempRecord.getBoxID()));

        // Total Box ID
        et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralTotalBoxNumber);
        et.setText(Integer.toString(tempRecord.getTotalBoxID()));
    }

    /**
     * Method to commit changes to temp Record object
     */
    private void commitChanges(){
        // Get the record data
        Record tempRecord = getActivityRecord();

        // Formation
        EditText et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralFormation);
        // String.valueOf turns the field's Editable into plain text before it is stored.
        String formation = String.valueOf(et.getText());
        tempRecord.setFormation(formation);

        // Run
        et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralRun);
        // Empty or non-numeric text, such as a cleared field, is stored as 0, as on the outcrop tab.
        int value = MeasurementsOutcropFragment.stringToInt(String.valueOf(et.getText()));
        tempRecord.setRun(value);

        // Box ID
        et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralBoxID);
        value = MeasurementsOutcropFragment.stringToInt(String.valueOf(et.getText()));
        tempRecord.setBoxID(value);

        // Total Box ID
        et = (EditText)rootView.findViewById(R.id.editTextCoreGeneralTotalBoxNumber);
        value = MeasurementsOutcropFragment.stringToInt(String.valueOf(et.getText()));
        tempRecord.setTotalBoxID(value);
    }

    /**
     * Fetches the Record from the activity on each call, so loadData and commitChanges use the
     * same getRecord source as FeaturesFragment.
     */
    private Record getActivityRecord(){
        return parent.getRecord();
    }
}
