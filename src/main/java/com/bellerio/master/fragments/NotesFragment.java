/*
 * Binds one notes text field to the record held by EditRecordActivity. onResume copies the
 * record's notes into the field and onPause writes the field's text back, so edits reach the
 * record only when the fragment pauses. The field is first filled in onResume, not in
 * onCreateView.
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

/**
 * Notes fragment
 */
public class NotesFragment extends Fragment {

    /**
     * Cast from the host in onCreateView; onResume and onPause rely on it being set.
     */
    private EditRecordActivity parent;

    private View rootView;

    public NotesFragment() { }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notes, container, false);
        parent = ((EditRecordActivity) getActivity());

        setListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        commitChanges();
    }

    /**
     * Registers nothing; the field is only read when commitChanges runs.
     */
    private void setListeners() {
    }

    private void loadData() {
        Record record = getActivityRecord();
        EditText editTextNotes = (EditText)rootView.findViewById(R.id.editTextFragmentNotes);
        editTextNotes.setText(record.getNotes());
    }

    // Save the entered notes into the record
    private void commitChanges() {
        Record record = getActivityRecord();
        EditText notesTextView = (EditText)rootView.findViewById(R.id.editTextFragmentNotes);
        record.setNotes(String.valueOf(notesTextView.getText()));
    }

    /**
     * No Record is kept here; load and commit both use whatever record the activity holds.
     */
    private Record getActivityRecord() {
        return parent.getRecord();
    }
}
