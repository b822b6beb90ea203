/*
 * Lets the user edit or delete one sample, picked by a database id passed in the launching intent.
 * The id is read once in onCreate. On every resume the stored record is read again and copied into
 * the form. The toolbar's done action writes the form back and closes the screen, while delete
 * closes it only after the user confirms. Every read and write goes through the inherited data
 * object.
 */
package com.bellerio.master.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.common.Common;
import com.bellerio.master.model.Sample;

public class EditSampleActivity extends DatabaseInteractiveActivity {

    /**
     * Extra key under which callers put the sample id as a long; it is public but not final, so
     * code elsewhere can reassign it.
     */
    public static String MESSAGE_SAMPLE_ID_DB = "MESSAGE_SAMPLE_ID_DB";
    /**
     * Stays 0 when the intent has no extras or lacks the key, because Bundle.getLong returns 0 for
     * a missing key; the loads and writes below then use id 0.
     */
    private long idDbSample;

    // ----------------------------------------------------------------------------------------------------------------
    // -- General Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_edition);

        /** Process received information */
        processIntent();

        /** Initialize toolbars */
        initToolbars();
    }

    @Override
    protected void onResume() {
        // Because loadData runs on each resume, text typed but not yet committed is replaced by
        // the stored values when the screen comes back from a pause.
        super.onResume();
        /** Load all data to the UI */
        this.loadData();
    }


    // ----------------------------------------------------------------------------------------------------------------
    // -- Initialization

    private void processIntent() {
        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            idDbSample = bundleExtras.getLong(MESSAGE_SAMPLE_ID_DB);
        }
    }

    private void initToolbars() {

        /** Inflate layout */
        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar);

        /** Set texts */
        TextView textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        textViewTitle.setText(getResources().getString(R.string.title_activity_sample_edition));

        TextView textViewSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        // Only the title is shown in the toolbar; the subtitle view is hidden.
        textViewSubtitle.setVisibility(View.GONE);

        /** Add listeners */
        toolbarTop.inflateMenu(R.menu.menu_edit_sample_activity);
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The listener returns true for every item, so clicks on ids outside the switch
                // are still reported as handled.
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        deleteButtonPressed();
                        break;
                    case R.id.action_done_toolbar_top:
                        // Done commits before it finishes; deleteSample finishes without
                        // committing, so pending edits are dropped there.
                        doneButtonPressed();
                        break;
                }
                return true;
            }
        });
    }


    // ----------------------------------------------------------------------------------------------------------------
    // -- Data & Saving

    private void loadData() {
        // The record is fetched anew on each call rather than cached, so the form always starts
        // from what the database holds.
        Sample sample = data.getSample(idDbSample);

        TextView textViewSampleLocation = (TextView) findViewById(R.id.textViewSampleLocation);
        // Depth goes into a plain TextView, so it is shown but cannot be changed here, and
        // commitChanges never writes it.
        textViewSampleLocation.setText(Common.convertDoubleToString(
                sample.getDepth()));

        EditText editTextSampleName = (EditText) findViewById(R.id.editTextSampleName);
        editTextSampleName.setText(sample.getName());

        CheckBox checkBoxSampleBiostratigraphy = (CheckBox)
                findViewById(R.id.checkBox_type_biostratigraphy);
        // Each type flag is an int and any nonzero value ticks its box; for example, a stored 2
        // shows as checked.
        if (sample.getTypeBiostratigraphy() != 0) {
            checkBoxSampleBiostratigraphy.setChecked(true);
        } else {
            checkBoxSampleBiostratigraphy.setChecked(false);
        }

        CheckBox checkBoxSamplePetrography = (CheckBox)
                findViewById(R.id.checkBox_type_petrography);
        if (sample.getTypePetrogragphy() != 0) {
            checkBoxSamplePetrography.setChecked(true);
        } else {
            checkBoxSamplePetrography.setChecked(false);
        }

        CheckBox checkBoxSamplePetrophysics = (CheckBox)
                findViewById(R.id.checkBox_type_petrophysics);
        if (sample.getTypePetrophyshic() != 0) {
            checkBoxSamplePetrophysics.setChecked(true);
        } else {
            checkBoxSamplePetrophysics.setChecked(false);
        }

        CheckBox checkBoxSampleGeochemistry = (CheckBox)
                findViewById(R.id.checkBox_type_geochemistry);
        if (sample.getTypeGeochemistry() != 0) {
            checkBoxSampleGeochemistry.setChecked(true);
        } else {
            checkBoxSampleGeochemistry.setChecked(false);
        }

        CheckBox checkBoxSampleXRay = (CheckBox)
                findViewById(R.id.checkBox_type_x_ray);
        if (sample.getTypeXRay() != 0) {
            checkBoxSampleXRay.setChecked(true);
        } else {
            checkBoxSampleXRay.setChecked(false);
        }

        CheckBox checkBoxSampleAFTA = (CheckBox)
                findViewById(R.id.checkBox_type_afta);
        if (sample.getTypeAFTA() != 0) {
            checkBoxSampleAFTA.setChecked(true);
        } else {
            checkBoxSampleAFTA.setChecked(false);
        }

        EditText editTextSampleNotes = (EditText) findViewById(R.id.editTextSampleNotes);
        editTextSampleNotes.setText(sample.getNotes());
    }

    private void commitChanges() {
        // The record is fetched again and only the name, six type flags and notes are overwritten,
        // so the depth and any other stored fields are saved back as read.
        Sample sample = data.getSample(idDbSample);

        EditText editTextSampleName = (EditText) findViewById(R.id.editTextSampleName);
        sample.setName(String.valueOf(editTextSampleName.getText()));

        CheckBox checkBoxSampleBiostratigraphy = (CheckBox) findViewById(R.id.checkBox_type_biostratigraphy);
        if (checkBoxSampleBiostratigraphy.isChecked()) {
            // Flags are written back as exactly 1 or 0, so a stored 2 left checked is saved as 1.
            sample.setTypeBiostratigraphy(1);
        } else {
            sample.setTypeBiostratigraphy(0);
        }

        CheckBox checkBoxSampleGeochemistry = (CheckBox) findViewById(R.id.checkBox_type_geochemistry);
        if (checkBoxSampleGeochemistry.isChecked()) {
            sample.setTypeGeochemistry(1);
        } else {
            sample.setTypeGeochemistry(0);
        }

        CheckBox checkBoxSamplePetrography = (CheckBox) findViewById(R.id.checkBox_type_petrography);
        if (checkBoxSamplePetrography.isChecked()) {
            sample.setTypePetrogragphy(1);
        } else {
            sample.setTypePetrogragphy(0);
        }

        CheckBox checkBoxSampleXRay = (CheckBox) findViewById(R.id.checkBox_type_x_ray);
        if (checkBoxSampleXRay.isChecked()) {
            sample.setTypeXRay(1);
        } else {
            sample.setTypeXRay(0);
        }

        CheckBox checkBoxSamplePetrophysics = (CheckBox) findViewById(R.id.checkBox_type_petrophysics);
        if (checkBoxSamplePetrophysics.isChecked()) {
            sample.setTypePetrophyshic(1);
        } else {
            sample.setTypePetrophyshic(0);
        }

        CheckBox checkBoxSampleAFTA = (CheckBox) findViewById(R.id.checkBox_type_afta);
        if (checkBoxSampleAFTA.isChecked()) {
            sample.setTypeAFTA(1);
        } else {
            sample.setTypeAFTA(0);
        }

        EditText editTextSampleNotes = (EditText) findViewById(R.id.editTextSampleNotes);
        sample.setNotes(String.valueOf(editTextSampleNotes.getText()));

        // A single update call stores all the changed fields together once every view has been
        // read.
        data.updateSample(sample);
    }


    // ----------------------------------------------------------------------------------------------------------------
    // -- User Interaction

    private void doneButtonPressed() {

        /** Commit the new values to the database */
        this.commitChanges();

        /** Close this activity */
        this.finish();
    }

    private void deleteButtonPressed() {
        // This only builds and shows a confirmation dialog; nothing is deleted until the positive
        // button runs deleteSample.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this,
                R.style.AppCompatAlertDialogStyle);

        /** Title */
        builder.setTitle(getResources().getString(R.string.delete_sample));
        builder.setMessage(getResources().getString(R.string.delete_sample_question));

        builder.setPositiveButton(getResources().getString(R.string.general_yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSample();
                    }

                });

        // A null listener still lets the button dismiss the dialog, so choosing no leaves the
        // sample and this screen as they are.
        builder.setNegativeButton(getResources().getString(R.string.general_no), null);

        builder.show();
    }

    private void deleteSample() {
        // The sample is removed by the id taken from the intent, then the screen closes; any
        // unsaved form edits are lost.
        data.deleteSample(idDbSample);
        this.finish();
    }

}
