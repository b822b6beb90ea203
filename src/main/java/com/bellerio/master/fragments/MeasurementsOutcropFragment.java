/*
 * Edits the outcrop measurement fields of the Record held by EditRecordActivity: formation, pitch
 * direction and angle, paleocurrent, GPS position with its precision, and external GPS notes.
 * Values flow from the record into the views in loadData, on creation and on every resume, and
 * back from the views into the record in commitChanges, on pause and after a new GPS fix. Three
 * TextWatchers clamp the numeric fields to their ranges as the user types. The GPS button checks
 * first that location is enabled, then that permission is granted. The confirmation dialog, the
 * permission callback and the settings result all end in loadGPSData.
 */
package com.bellerio.master.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.common.Common;
import com.bellerio.master.location.GPSTracker;
import com.bellerio.master.model.Record;

public class MeasurementsOutcropFragment extends Fragment {

    /**
     * Request code for the location settings screen started in enableGPS; onActivityResult matches
     * it to retry the fix on return.
     */
    private static final int REQUEST_GPS = 2;
    /**
     * Request code for the fine location permission request; onRequestPermissionsResult acts only
     * on this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_GPS = 0;
    /**
     * Set in onCreateView and null until then, so every method that reaches the GPS tracker or the
     * record needs the view to have been created.
     */
    private EditRecordActivity parent;

    /**
     * Inflated layout; every view lookup in this class goes through it, so none of them work
     * before onCreateView.
     */
    private View rootView;

    public MeasurementsOutcropFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_measurements_outcrop, container, false);
        parent = ((EditRecordActivity) getActivity());

        // Listeners are attached before loadData, so the values loaded from the record pass
        // through the clamping watchers: a stored pitch angle of 120 is shown as 90 and, on the
        // next pause, saved as 90.
        setListeners();
        loadData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the record each time the fragment returns, so changes the activity made to
        // its record while this fragment was paused show up here.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The form is written back to the record here, and also when loadGPSData takes a new fix.
        // The watchers change only the views.
        commitChanges();
    }

    /**
     * Clamping watchers go on the three numeric fields only; formation and external notes have
     * none. The GPS button asks for confirmation before taking a fix only when location is enabled
     * and permission is granted.
     */
    private void setListeners() {
        EditText editTextPitchDirection = (EditText)rootView.findViewById(R.id.editTextPitchDirectionOutcropMeasurements);
        editTextPitchDirection.addTextChangedListener(listenerEditTextPitchDirection);

        EditText editTextPitchAngle = (EditText)rootView.findViewById(R.id.editTextPitchAngleOutcropMeasurements);
        editTextPitchAngle.addTextChangedListener(listenerEditTextPitchAngle);

        EditText editTextPaleocurrent = (EditText)rootView.findViewById(R.id.editTextPaleocurrentOutcropMeasurements);
        editTextPaleocurrent.addTextChangedListener(listenerEditTextPaleocurrent);

        Button b = (Button) rootView.findViewById(R.id.buttonUpdateGPSOutcropMeasurements);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With location off, the settings screen is offered instead, and its result
                // retries the fix in onActivityResult.
                if ( parent.getGps().canGetLocation() ) {
                    if ( parent.getGPSpermission()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(getResources().getString(R.string.update_gps));
                        builder.setMessage(getResources().getString(R.string.update_gps_question));
                        builder.setPositiveButton(getResources().getString(R.string.general_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        loadGPSData();
                                    }
                                });
                        // No listener: choosing No just closes the dialog and leaves the shown
                        // position as it is.
                        builder.setNegativeButton(getResources().getString(R.string.general_no), null);
                        builder.show();
                    } else {
                        // With permission missing, the confirmation dialog is skipped, and a grant
                        // leads straight to loadGPSData through onRequestPermissionsResult.
                        requestPermissions();
                    }
                } else {
                    enableGPS();
                }
            }
        });
    }

    /**
     * A no-argument helper that overloads Fragment.requestPermissions(String[], int). Below
     * Lollipop, or when fine location is already granted, it does nothing and no callback follows.
     */
    private void requestPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_GPS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only when exactly the fine location permission was asked for and granted; a denial
        // leaves the screen unchanged.
        if (requestCode == MY_PERMISSIONS_REQUEST_GPS) {
            if (permissions.length ==1 &&
                    Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    loadGPSData();
                }
            }
        }
    }

    /**
     * Asks whether to open the system location settings; Yes starts that screen for a result with
     * REQUEST_GPS, and No only closes the dialog.
     */
    private void enableGPS() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.gps_disabled);
        alertDialog.setMessage(R.string.enable_gps);
        alertDialog.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_GPS);
            }
        });
        alertDialog.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
            }
        });
        Dialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);    //prevent for cancel the dialog by touching outside
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The settings screen's result code is ignored; only the permission state on return
        // matters.
        switch (requestCode) {
            case REQUEST_GPS:
                // A fix is tried if either fine or coarse location is granted; fine location is
                // requested only when both are missing. loadGPSData then checks again whether
                // location is available, since the user may have left it off.
                if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                        (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)){
                    requestPermissions();
                } else {
                    loadGPSData();
                }
                break;
        }
    }

    /**
     * Keeps pitch direction within 0 to 359. Text that does not parse, including an empty field,
     * counts as -1 and becomes 0: clearing the field shows 0, and typing 400 turns it into 359.
     * The setText call fires this watcher again, but the new value is in range, so the second pass
     * changes nothing. The cursor is then moved to the end of the text.
     */
    private TextWatcher listenerEditTextPitchDirection = new TextWatcher() {
        protected int minPitchDirection = 0;
        protected int maxPitchDirection = 359;

        public void afterTextChanged(Editable s) {
            EditText editTextPitchDirection = (EditText)rootView.findViewById(R.id.editTextPitchDirectionOutcropMeasurements);
            int value;
            try {
                value = Integer.parseInt( editTextPitchDirection.getText().toString());
            } catch (NumberFormatException nfe) {
                value = -1;
            }

            if (value < minPitchDirection) {
                editTextPitchDirection.setText(String.valueOf(minPitchDirection));
            }
            if (value > maxPitchDirection) {
                editTextPitchDirection.setText(String.valueOf(maxPitchDirection));
            }
            editTextPitchDirection.setSelection(editTextPitchDirection.getText().length());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * Same clamping as pitch direction, with the range 0 to 90: an entry of 95 becomes 90, and a
     * blank field or a lone minus sign becomes 0.
     */
    private TextWatcher listenerEditTextPitchAngle = new TextWatcher() {
        protected int minPitchAngle = 0;
        protected int maxPitchAngle = 90;

        public void afterTextChanged(Editable s) {
            EditText editTextPitchAngle = (EditText)rootView.findViewById(R.id.editTextPitchAngleOutcropMeasurements);
            int value;
            try {
                value = Integer.parseInt( editTextPitchAngle.getText().toString());
            } catch (NumberFormatException nfe) {
                value = -1;
            }

            if (value < minPitchAngle ) {
                editTextPitchAngle.setText(String.valueOf(minPitchAngle));
            }
            if (value > maxPitchAngle ) {
                editTextPitchAngle.setText(String.valueOf(maxPitchAngle));
            }
            editTextPitchAngle.setSelection(editTextPitchAngle.getText().length());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * Same clamping with the range 0 to 360, so, unlike pitch direction, 360 itself is kept.
     */
    private TextWatcher listenerEditTextPaleocurrent = new TextWatcher() {
        protected int minPaleocurrent = 0;
        protected int maxPaleocurrent = 360;

        public void afterTextChanged(Editable s) {
            EditText editTextPaleocurrent = (EditText)rootView.findViewById(R.id.editTextPaleocurrentOutcropMeasurements);
            int value;
            try {
                value = Integer.parseInt( editTextPaleocurrent.getText().toString());
            } catch (NumberFormatException nfe) {
                value = -1;
            }

            if (value < minPaleocurrent ) {
                editTextPaleocurrent.setText(String.valueOf(minPaleocurrent));
            }
            if (value > maxPaleocurrent ) {
                editTextPaleocurrent.setText(String.valueOf(maxPaleocurrent));
            }
            editTextPaleocurrent.setSelection(editTextPaleocurrent.getText().length());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * Copies the current record into every view. GPS values are formatted by
     * Common.convertDoubleToGPSString, and the numeric fields are set as plain integers, which the
     * watchers then clamp.
     */
    private void loadData() {

        Record record = getActivityRecord();
        EditText editTextFormation = (EditText)rootView.findViewById(R.id.editTextOutcropMeasurementsFormation);
        editTextFormation.setText(record.getFormation());
        EditText editTextPitchDirection = (EditText)rootView.findViewById(R.id.editTextPitchDirectionOutcropMeasurements);
        editTextPitchDirection.setText(Integer.toString(record.getPitchDirection()));
        EditText editTextPitchAngle = (EditText)rootView.findViewById(R.id.editTextPitchAngleOutcropMeasurements);
        editTextPitchAngle.setText(Integer.toString(record.getPitchAngle()));

        TextView tvLatitude = (TextView)rootView.findViewById(R.id.textViewLatitudeOutcropMeasurements);
        tvLatitude.setText(Common.convertDoubleToGPSString(record.getGpsLatitude()));
        TextView tvLongitude = (TextView)rootView.findViewById(R.id.textViewLongitudeOutcropMeasurements);
        tvLongitude.setText(Common.convertDoubleToGPSString(record.getGpsLongitude()));
        TextView tvElevation = (TextView)rootView.findViewById(R.id.textViewElevationOutcropMeasurements);
        tvElevation.setText(Common.convertDoubleToGPSString(record.getGpsHeight()));
        TextView tvPrecision = (TextView)rootView.findViewById(R.id.textViewPrecisionOutcropMeasurements);
        tvPrecision.setText(Common.convertDoubleToGPSString(record.getGpsPrecision()));
        EditText editTextExternalGPS = (EditText)rootView.findViewById(R.id.editTextExternalGPSOutcropMeasurements);
        editTextExternalGPS.setText(record.getGpsExternalNotes());

        EditText editTextPaleocurrent = (EditText)rootView.findViewById(R.id.editTextPaleocurrentOutcropMeasurements);
        editTextPaleocurrent.setText(Integer.toString(record.getPaleocurrent()));
    }

    /**
     * Refreshes the tracker and shows the new fix only while location is still available.
     * Otherwise the previous values stay on screen. The fix is also stored at once: after a
     * permission request or the location settings the answer arrives before onResume, where the
     * activity reloads its record and loadData would show the old location again.
     */
    private void loadGPSData() {
        GPSTracker gps = parent.getGps();
        gps.getLocation();
        TextView tvLatitude = (TextView)rootView.findViewById(R.id.textViewLatitudeOutcropMeasurements);
        TextView tvLongitude = (TextView)rootView.findViewById(R.id.textViewLongitudeOutcropMeasurements);
        TextView tvElevation = (TextView)rootView.findViewById(R.id.textViewElevationOutcropMeasurements);
        TextView tvPrecision = (TextView)rootView.findViewById(R.id.textViewPrecisionOutcropMeasurements);

        if (gps.canGetLocation()) {
            tvLatitude.setText(Common.convertDoubleToGPSString(gps.getLatitude()));
            tvLongitude.setText(Common.convertDoubleToGPSString(gps.getLongitude()));
            tvElevation.setText(Common.convertDoubleToGPSString(gps.getAltitude()));
            tvPrecision.setText(Common.convertDoubleToGPSString(gps.getAccuracy()));
            // commitChanges reads the GPS values back from the text views just set, so the record
            // gets the displayed numbers parsed again, along with every other field on the form.
            // updateRecord then passes the whole record to the activity's data object.
            commitChanges();
            parent.getData().updateRecord(getActivityRecord());
        }
    }

    // Save the entered data into the record
    private void commitChanges() {
        // Every field goes from view to record, not only the edited ones. Integers go through
        // stringToInt, so a field whose text does not parse is stored as 0.
        Record record = getActivityRecord();
        EditText editTextFormation = (EditText)rootView.findViewById(R.id.editTextOutcropMeasurementsFormation);
        record.setFormation(String.valueOf(editTextFormation.getText()));
        EditText editTextPitchDirection = (EditText)rootView.findViewById(R.id.editTextPitchDirectionOutcropMeasurements);
        int pitchDirection = stringToInt(editTextPitchDirection.getText().toString());
        record.setPitchDirection(pitchDirection);
        EditText editTextPitchAngle = (EditText)rootView.findViewById(R.id.editTextPitchAngleOutcropMeasurements);
        int pitchAngle = stringToInt(editTextPitchAngle.getText().toString());
        record.setPitchAngle(pitchAngle);

        // GPS values are read from the text views, not from the tracker, so the record stores what
        // is displayed, narrowed to float. Each text must parse as a float; otherwise
        // Float.parseFloat throws a NumberFormatException out of this method.
        TextView tvLatitude = (TextView)rootView.findViewById(R.id.textViewLatitudeOutcropMeasurements);
        float latitude = Float.parseFloat(String.valueOf(tvLatitude.getText()));
        record.setGpsLatitude(latitude);
        TextView tvLongitude = (TextView)rootView.findViewById(R.id.textViewLongitudeOutcropMeasurements);
        float longitude = Float.parseFloat(String.valueOf(tvLongitude.getText()));
        record.setGpsLongitude(longitude);
        TextView tvElevation = (TextView)rootView.findViewById(R.id.textViewElevationOutcropMeasurements);
        float elevation = Float.parseFloat(String.valueOf(tvElevation.getText()));
        record.setGpsHeight(elevation);
        TextView tvPrecision = (TextView)rootView.findViewById(R.id.textViewPrecisionOutcropMeasurements);
        float precision = Float.parseFloat(String.valueOf(tvPrecision.getText()));
        record.setGpsPrecision(precision);
        EditText editTextExternalGPS = (EditText)rootView.findViewById(R.id.editTextExternalGPSOutcropMeasurements);
        record.setGpsExternalNotes(String.valueOf(editTextExternalGPS.getText()));

        EditText editTextPaleocurrent = (EditText)rootView.findViewById(R.id.editTextPaleocurrentOutcropMeasurements);
        int paleocurrent = stringToInt(editTextPaleocurrent.getText().toString());
        record.setPaleocurrent(paleocurrent);
    }

    /**
     * The fragment keeps no Record of its own; each load and commit asks the activity, so both act
     * on whatever record it holds at that moment.
     */
    private Record getActivityRecord() {
        return parent.getRecord();
    }

    /**
     * Returns the parsed int, or 0 for any text Integer.parseInt rejects, such as an empty string
     * or "12.5"; the stack trace is printed and nothing is thrown.
     */
    static int stringToInt(String text) {
        int value;
        try{
            value = Integer.parseInt(text);
        } catch(NumberFormatException nfe) {
            // handle string to int exception
            nfe.printStackTrace();
            value = 0;
        }
        return value;
    }
}
