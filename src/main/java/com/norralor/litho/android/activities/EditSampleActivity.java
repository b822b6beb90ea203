/*
 * Edits one sample's name, six type flags and notes, and can also delete the sample. The sample id
 * is read from the intent extra once in onCreate. Every onResume reloads the sample from the
 * database and fills the views, so edits not yet saved are replaced by stored values when the
 * activity resumes. Done copies the views back into a freshly fetched sample and updates it, while
 * delete asks for confirmation first; both paths finish the activity. Type flags are stored as
 * integers: a nonzero value shows as checked, and saving writes 1 or 0.
 */
package com.norralor.litho.android.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norralor.litho.android.utils.FormatUtils;
import com.norralor.litho.model.Sample;
import com.bellerio.free.R;

public class EditSampleActivity extends BaseActivity {


	/**
	 * Key of the long sample id extra read by loadSampleId.
	 */
	public static String sampleIdExtra = "MESSAGE_SAMPLE_ID_DB";

	/**
	 * Database id of the sample; it stays 0 when the intent carries no extras.
	 */
	private long sampleId;

	private void loadSampleId() {


		Bundle b = getIntent().getExtras();

		if(b != null) {

			sampleId = b.getLong(sampleIdExtra);
		}
	}

	private void setupToolbar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView title = (TextView) findViewById(R.id.toolbar_title);
		TextView subtitle = (TextView) findViewById(R.id.toolbar_subtitle);

		title.setText(getResources().getString(R.string.title_activity_sample_edition));
		subtitle.setVisibility(View.GONE);

		toolbar.inflateMenu(R.menu.menu_edit_sample_activity);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Every path returns true, so items other than done and delete are consumed
				// without any action.
				switch(item.getItemId()) {

				case R.id.action_done_toolbar_top:

					saveAndClose();
					break;

				case R.id.action_delete:

					confirmDelete();
					break;
				}

				return true;
			}
		});
	}

	private void populateFields() {

		Sample sample = featureLinkManager.getSample(sampleId);

		TextView locationTextView = (TextView) findViewById(R.id.textViewSampleLocation);
		EditText nameEditText = (EditText) findViewById(R.id.editTextSampleName);
		CheckBox biostratigraphyCheckBox = (CheckBox) findViewById(R.id.checkBox_type_biostratigraphy);
		CheckBox petrographyCheckBox = (CheckBox) findViewById(R.id.checkBox_type_petrography);
		CheckBox petrophysicsCheckBox = (CheckBox) findViewById(R.id.checkBox_type_petrophysics);
		CheckBox geochemistryCheckbox = (CheckBox) findViewById(R.id.checkBox_type_geochemistry);
		CheckBox xRayCheckBox = (CheckBox) findViewById(R.id.checkBox_type_x_ray);
		CheckBox aftaCheckBox = (CheckBox) findViewById(R.id.checkBox_type_afta);
		EditText notesEditText = (EditText) findViewById(R.id.editTextSampleNotes);

		// The location is shown read-only through FormatUtils. saveFields never writes it, so it
		// keeps its stored value.
		locationTextView.setText(FormatUtils.formatLocation(sample.getLocation()));
		nameEditText.setText(sample.getName());

		if(sample.getBiostratigraphy() != 0) {

			biostratigraphyCheckBox.setChecked(true);
		}
		else {

			biostratigraphyCheckBox.setChecked(false);
		}

		if(sample.getPetrography() != 0) {

			petrographyCheckBox.setChecked(true);

		}
		else {

			petrographyCheckBox.setChecked(false);
		}

		if(sample.getPetrophysics() != 0) {

			petrophysicsCheckBox.setChecked(true);

		}
		else {

			petrophysicsCheckBox.setChecked(false);
		}

		if(sample.getGeochemistry() != 0) {

			geochemistryCheckbox.setChecked(true);

		}
		else {

			geochemistryCheckbox.setChecked(false);
		}

		if(sample.getXRay() != 0) {

			xRayCheckBox.setChecked(true);
		}
		else {

			xRayCheckBox.setChecked(false);
		}

		if(sample.getAfta() != 0) {

			aftaCheckBox.setChecked(true);
		}
		else {

			aftaCheckBox.setChecked(false);
		}

		notesEditText.setText(sample.getNotes());

	}

	private void saveFields() {

		// Fetches the stored sample again and overwrites only the fields shown on screen. Values
		// this screen does not edit, such as the location, therefore go back unchanged through
		// updateSample.
		Sample sample = featureLinkManager.getSample(sampleId);

		String name = String.valueOf(((EditText) findViewById(R.id.editTextSampleName)).getText());
		sample.setName(name);


		if(((CheckBox) findViewById(R.id.checkBox_type_biostratigraphy)).isChecked()) {

			sample.setBiostratigraphy(1);
		}
		else {

			sample.setBiostratigraphy(0);
		}

		if(((CheckBox) findViewById(R.id.checkBox_type_geochemistry)).isChecked()) {

			sample.setGeochemistry(1);
		}
		else {

			sample.setGeochemistry(0);
		}

		if(((CheckBox) findViewById(R.id.checkBox_type_petrography)).isChecked()) {

			sample.setPetrography(1);
		}
		else {

			sample.setPetrography(0);
		}

		if(((CheckBox) findViewById(R.id.checkBox_type_x_ray)).isChecked()) {

			sample.setXRay(1);
		}
		else {

			sample.setXRay(0);
		}

		if(((CheckBox) findViewById(R.id.checkBox_type_petrophysics)).isChecked()) {

			sample.setPetrophysics(1);
		}
		else {

			sample.setPetrophysics(0);
		}

		if(((CheckBox) findViewById(R.id.checkBox_type_afta)).isChecked()) {

			sample.setAfta(1);
		}
		else {

			sample.setAfta(0);
		}


		String notes = String.valueOf(((EditText) findViewById(R.id.editTextSampleNotes)).getText());
		sample.setNotes(notes);

		featureLinkManager.updateSample(sample);
	}

	private void saveAndClose() {

		saveFields();
		finish();
	}

	private void confirmDelete() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		dialogBuilder.setTitle(getResources().getString(R.string.delete_sample));
		dialogBuilder.setMessage(getResources().getString(R.string.delete_sample_question));

		dialogBuilder.setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				deleteSample();
			}
		});
		// A null listener on the negative button leaves only the dialog's default dismissal, so
		// the sample is kept.
		dialogBuilder.setNegativeButton(getResources().getString(R.string.general_no), null);
		dialogBuilder.show();
	}

	private void deleteSample() {

		// The activity finishes right after deleting, without returning to the edit views.
		featureLinkManager.deleteSample(sampleId);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample_edition);

		// Only the id is read here. The views are filled in onResume, which follows onCreate, so
		// both the first display and every later return show stored values.
		loadSampleId();
		setupToolbar();
	}

	@Override
	protected void onResume() {

		super.onResume();
		populateFields();
	}
}
