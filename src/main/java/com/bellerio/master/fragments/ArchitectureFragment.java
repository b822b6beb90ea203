/*
 * Edits the architecture attributes of the record held by its EditRecordActivity host, using
 * private ui* fields as the working copy between the record and the views. onCreateView installs
 * listeners that update those fields as radio buttons, spinners and text boxes change. onResume
 * runs loadData, which copies the record into the fields only on the first pass and then redraws
 * every view from them. onPause runs commitChanges to write the fields and spinner positions back
 * into the record. Edits to the multilayer and interlaced boxes run checkRulesForMultilayer, which
 * only shows warning toasts and never changes or blocks a value.
 */
package com.bellerio.master.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.bellerio.master.R;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Task;

import java.util.ArrayList;
import java.util.List;

public class ArchitectureFragment extends Fragment {

    /**
     * Says whether the shared multilayer text box feeds the layer count or the layer thickness.
     */
    private enum MultilayerValue {LAYER_NUMBER, THICKNESS_NUMBER}

    private View rootView;
    /**
     * True until loadData first finishes, so the record's values are copied into the ui* fields
     * once; later calls from onResume or the layers listener redraw from the fields and keep the
     * user's unsaved choices.
     */
    private boolean uiIsLoadingRecordData = true;
    private AndroidDatabaseHelper data;
    private EditRecordActivity parent;
    private int uiGeometry;
    private int uiStacking;
    private int uiGrainSizeTrends;
    private int uiHeterolithicArchitecture;
    private int uiMultilayerQuantity;
    private int uiMultilayerLithology;
    private int uiMultilayerStructure;
    private int uiMultilayerThickness;
    private int uiInterlacedLithology;
    private int uiInterlacedStructure;
    private int uiInterlacedThickness;
    /**
     * Re-read from the record's task on every loadData; it decides whether the geometry group is
     * shown and whether commitChanges writes geometry.
     */
    private int uiTaskType;
    /**
     * Last number parsed from the shared multilayer box; it is copied into either
     * uiMultilayerQuantity or uiMultilayerThickness, with the other set to 0.
     */
    private int uiMultilayerValue;
    /**
     * Null until a multilayer type is chosen or inferred from the record; while null, typing in
     * the multilayer box changes nothing.
     */
    private MultilayerValue uiMultilayerTypeValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_architecture, container, false);
        // The cast requires the host to be EditRecordActivity, which supplies both the database
        // helper and the Record being edited.
        parent = (EditRecordActivity) getActivity();
        data = parent.getData();
        // Listeners are installed before onResume calls loadData, so the buttons and spinners that
        // loadData sets also pass through them and the ui* fields stay matched to the views.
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
        // Changes are written into the activity's Record object; this class makes no database
        // write of its own.
        commitChanges();
    }

    private void loadData() {

        Record record = getActivityRecord();

        // Get task type
        uiTaskType = data.getTask(record.getIdTask()).getType();

        if (uiIsLoadingRecordData) {
            // Load values to ui
            uiGeometry = record.getGeometry();
            uiStacking = record.getStackingPattern();
            uiGrainSizeTrends = record.getGrainSizeTrends();
            uiHeterolithicArchitecture = record.getHeterolithicArchitecture();
            uiMultilayerQuantity = record.getMultilayerQuantity();
            uiMultilayerLithology = record.getMultilayerLithology();
            uiMultilayerStructure = record.getMultilayerStructure();
            uiMultilayerThickness = record.getMultilayerThickness();
            uiInterlacedLithology = record.getInterlacedLithology();
            uiInterlacedStructure = record.getInterlacedStructure();
            uiInterlacedThickness = record.getInterlacedThickness();

            // A positive quantity takes precedence over a positive thickness when both are stored.
            loadInferredMultilayerValues(uiMultilayerQuantity, uiMultilayerThickness);
        }

        // Show or hide Geometry group
        LinearLayout layoutGeometry = (LinearLayout) rootView.findViewById(R.id.layoutFragmentArchitectureGeometry);
        // Core tasks hide geometry and reset it to 0; outcrop tasks show it and check the stored
        // choice 1 to 4. Any other task type leaves the group's visibility and uiGeometry
        // untouched, and a stored 0 checks no button.
        switch (uiTaskType) {
            case Task.TASK_TYPE_CORE:
                layoutGeometry.setVisibility(LinearLayout.GONE);
                uiGeometry = 0;
                break;
            case Task.TASK_TYPE_OUTCROP:
                layoutGeometry.setVisibility(LinearLayout.VISIBLE);
                switch (uiGeometry) {
                    case 1:
                        ((RadioButton) rootView.findViewById(R.id.radioButtonGeometryLenticular)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) rootView.findViewById(R.id.radioButtonGeometryTabular)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton) rootView.findViewById(R.id.radioButtonGeometryChannelized)).setChecked(true);
                        break;
                    case 4:
                        ((RadioButton) rootView.findViewById(R.id.radioButtonGeometryAmalgamated)).setChecked(true);
                        break;
                }
                break;
        }

        // Set Stacking Pattern radio buttons
        switch (uiStacking) {
            // Codes 1 to 5 map to the stacking buttons in the same order the stacking listener
            // uses; 0 or any other value checks nothing here.
            case 1:
                ((RadioButton) rootView.findViewById(R.id.radioButtonStackingThickeningUpward)).setChecked(true);
                break;
            case 2:
                ((RadioButton) rootView.findViewById(R.id.radioButtonStackingThinningUpward)).setChecked(true);
                break;
            case 3:
                ((RadioButton) rootView.findViewById(R.id.radioButtonStackingThickeningThinning)).setChecked(true);
                break;
            case 4:
                ((RadioButton) rootView.findViewById(R.id.radioButtonStackingThinningThickening)).setChecked(true);
                break;
            case 5:
                ((RadioButton) rootView.findViewById(R.id.radioButtonStackingConstant)).setChecked(true);
                break;
        }

        // Set Grain Size Trends radio buttons
        switch (uiGrainSizeTrends) {
            // Code 1 is coarsening upward and 2 fining upward, matching the grain trends listener;
            // 0 checks neither.
            case 1:
                ((RadioButton) rootView.findViewById(R.id.radioButtonGrainCoarseningUpward)).setChecked(true);
                break;
            case 2:
                ((RadioButton) rootView.findViewById(R.id.radioButtonGrainFiningUpward)).setChecked(true);
                break;
        }

        // Set Layers radio buttons
        switch (uiHeterolithicArchitecture) {
            // Here 0 means single lithology and 1 heterolithic, the same codes the layers listener
            // and commitChanges use.
            case 0:
                ((RadioButton) rootView.findViewById(R.id.radioButtonLayersSingleLithology)).setChecked(true);
                break;
            case 1:
                ((RadioButton) rootView.findViewById(R.id.radioButtonLayersHeterolitic)).setChecked(true);
                break;
        }

        // Show or hide Interbedded group
        LinearLayout layoutInbedded = (LinearLayout) rootView.findViewById(R.id.layoutFragmentArchitectureInterbedded);
        switch (uiHeterolithicArchitecture) {
            case 0:
                // INVISIBLE rather than GONE hides the interbedded group but keeps its space in
                // the layout; values other than 0 and 1 leave its visibility as it is.
                layoutInbedded.setVisibility(LinearLayout.INVISIBLE);
                break;
            case 1:
                layoutInbedded.setVisibility(LinearLayout.VISIBLE);
                break;
        }

        // Set Multilayer value text box
        EditText uiEditTextArchitectureMultilayerValue = ((EditText) rootView.findViewById(R.id.editTextArchitectureMultilayerValue));
        // A value of 0 leaves the box as it is, so an unset multilayer value is not shown as "0";
        // the interlaced box below always shows its number, including 0.
        if (uiMultilayerValue > 0) {
            uiEditTextArchitectureMultilayerValue.setText(Integer.toString(uiMultilayerValue));
        }

        // Set Interlaced thickness text box
        ((EditText) rootView.findViewById(R.id.editTextArchitectureInterlacedThickness)).setText(Integer.toString(uiInterlacedThickness));

        // Set Multilayer structure and Interlaced structure spinners
        ArrayAdapter<String> aaMLayerStructure = new ArrayAdapter<String>(parent,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.multi_layer_structure));
        // Both structure spinners share one adapter over the same string array, and the stored
        // values are positions in that array.
        Spinner spinnerMultilayerStructure = (Spinner) rootView.findViewById(R.id.spinnerArchitectureMultilayerStructure);
        spinnerMultilayerStructure.setAdapter(aaMLayerStructure);
        spinnerMultilayerStructure.setSelection(uiMultilayerStructure);
        Spinner spinnerInterlacedStructure = ((Spinner) rootView.findViewById(R.id.spinnerArchitectureInterlacedStructure));
        spinnerInterlacedStructure.setAdapter(aaMLayerStructure);
        spinnerInterlacedStructure.setSelection(uiInterlacedStructure);

        // Set Multilayer lithology and Interlaced lithology spinners
        createLithologiesAndGranulometry(record);

        // Cleared only after every view has been set, so record values are read again until one
        // full pass completes.
        uiIsLoadingRecordData = false;
    }

    /**
     * Builds the lithology choices for the multilayer and interlaced spinners from the record's
     * own lithologies rather than the full list: position 0 is the no-selection entry, followed by
     * lithology 1 and lithology 2 when each is valid. Stored positions index this short list, so
     * their meaning shifts with which lithologies are valid; for example, with only lithology 2
     * valid, position 1 names lithology 2.
     */
    private void createLithologiesAndGranulometry(Record record) {

        // For multilayer and interlaced selection, get the lithologies of the record
        String[] lithologies = getResources().getStringArray(R.array.lithology_name_list);
        String candLit1 = "";
        String candLit2 = "";
        if (record.hasValidLithology1()) {
            // The record's lithology code is used directly as an index into lithology_name_list.
            candLit1 += lithologies[record.getLithology1()];
        }
        if (record.hasValidLithology2()) {
            candLit2 += lithologies[record.getLithology2()];
        }

        List<String> listTreatedLithologies = new ArrayList<>();
        listTreatedLithologies.add(getResources().getString(R.string.no_selection));
        // An empty name counts as not set, so an invalid lithology adds no entry.
        if (!candLit1.equals("")) {
            listTreatedLithologies.add(candLit1);
        }
        if (!candLit2.equals("")) {
            listTreatedLithologies.add(candLit2);
        }
        String[] treatedLithologies = listTreatedLithologies.toArray(new String[listTreatedLithologies.size()]);

        ArrayAdapter<String> adapterTreatedLithologies = new ArrayAdapter<>(parent,
                android.R.layout.simple_spinner_dropdown_item,
                treatedLithologies);

        Spinner spinnerMultilayerLithology = (Spinner) rootView.findViewById(R.id.spinnerArchitectureMultilayerLithology);
        spinnerMultilayerLithology.setAdapter(adapterTreatedLithologies);
        // A stored position past the end of the list, such as 2 when only one lithology is valid
        // and the length is 2, resets the field to 0 and leaves the spinner's selection unchanged.
        if (uiMultilayerLithology < treatedLithologies.length)
            spinnerMultilayerLithology.setSelection(uiMultilayerLithology);
        else
            uiMultilayerLithology = 0;

        Spinner spinnerInterlacedLithology = (Spinner) rootView.findViewById(R.id.spinnerArchitectureInterlacedLithology);
        spinnerInterlacedLithology.setAdapter(adapterTreatedLithologies);
        if (uiInterlacedLithology < treatedLithologies.length)
            spinnerInterlacedLithology.setSelection(uiInterlacedLithology);
        else
            uiInterlacedLithology = 0;
    }

    /**
     * Writes the ui* fields into the activity's record; lithology and structure are read from the
     * spinners' current positions instead of the fields.
     */
    private void commitChanges() {
        Record r = getActivityRecord();
        // Core tasks always store geometry 0; task types other than core and outcrop leave the
        // record's geometry as it was.
        switch (uiTaskType) {
            case Task.TASK_TYPE_CORE:
                r.setGeometry(0);
                break;
            case Task.TASK_TYPE_OUTCROP:
                r.setGeometry(uiGeometry);
                break;
        }
        r.setStackingPattern(uiStacking);
        r.setGrainSizeTrends(uiGrainSizeTrends);
        r.setHeterolithicArchitecture(uiHeterolithicArchitecture);
        r.setMultilayerQuantity(uiMultilayerQuantity);
        r.setMultilayerThickness(uiMultilayerThickness);
        r.setMultilayerLithology(((Spinner) rootView.findViewById(R.id.spinnerArchitectureMultilayerLithology)).getSelectedItemPosition());
        r.setMultilayerStructure(((Spinner) rootView.findViewById(R.id.spinnerArchitectureMultilayerStructure)).getSelectedItemPosition());
        // Single lithology stores 0 for all three interlaced values whatever the spinners and box
        // show; values other than 0 and 1 leave them unchanged.
        switch (uiHeterolithicArchitecture) {
            case 0:
                r.setInterlacedLithology(0);
                r.setInterlacedStructure(0);
                r.setInterlacedThickness(0);
                break;
            case 1:
                r.setInterlacedLithology(((Spinner) rootView.findViewById(R.id.spinnerArchitectureInterlacedLithology)).getSelectedItemPosition());
                r.setInterlacedStructure(((Spinner) rootView.findViewById(R.id.spinnerArchitectureInterlacedStructure)).getSelectedItemPosition());
                r.setInterlacedThickness(uiInterlacedThickness);
                break;
        }
    }

    private void setListeners() {

        final RadioGroup uiRadioGroupArchitectureGeometry = (RadioGroup) rootView.findViewById(R.id.radioGroupArchitectureGeometry);
        // Each group listener turns the checked button id into the numeric code stored in the
        // record; an id not listed leaves the field unchanged.
        uiRadioGroupArchitectureGeometry.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonGeometryLenticular:
                        uiGeometry = 1;
                        break;
                    case R.id.radioButtonGeometryTabular:
                        uiGeometry = 2;
                        break;
                    case R.id.radioButtonGeometryChannelized:
                        uiGeometry = 3;
                        break;
                    case R.id.radioButtonGeometryAmalgamated:
                        uiGeometry = 4;
                        break;
                }
            }
        });

        // Stacking codes run 1 to 5 in the order loadData uses to check the buttons.
        final RadioGroup uiRadioGroupArchitectureStacking = (RadioGroup) rootView.findViewById(R.id.radioGroupArchitectureStacking);
        uiRadioGroupArchitectureStacking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonStackingThickeningUpward:
                        uiStacking = 1;
                        break;
                    case R.id.radioButtonStackingThinningUpward:
                        uiStacking = 2;
                        break;
                    case R.id.radioButtonStackingThickeningThinning:
                        uiStacking = 3;
                        break;
                    case R.id.radioButtonStackingThinningThickening:
                        uiStacking = 4;
                        break;
                    case R.id.radioButtonStackingConstant:
                        uiStacking = 5;
                        break;
                }
            }
        });

        final RadioGroup uiRadioGroupGrainTrends = (RadioGroup) rootView.findViewById(R.id.radioGroupArchitectureGrainTrends);
        uiRadioGroupGrainTrends.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonGrainCoarseningUpward:
                        uiGrainSizeTrends = 1;
                        break;
                    case R.id.radioButtonGrainFiningUpward:
                        uiGrainSizeTrends = 2;
                        break;
                }
            }
        });

        final RadioGroup uiRadioGroupLayers = (RadioGroup) rootView.findViewById(R.id.radioGroupArchitectureLayers);
        // Choosing single lithology also clears the interlaced fields, then loadData redraws the
        // form so the interbedded group hides or shows at once. Because loadData checks these
        // buttons itself, a state change made there also reaches this listener.
        uiRadioGroupLayers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonLayersSingleLithology:
                        uiHeterolithicArchitecture = 0;
                        uiInterlacedLithology = 0;
                        uiInterlacedStructure = 0;
                        uiInterlacedThickness = 0;
                        break;
                    case R.id.radioButtonLayersHeterolitic:
                        uiHeterolithicArchitecture = 1;
                        break;
                }
                loadData();
            }
        });

        final RadioGroup uiRadioGroupMultilayer = (RadioGroup) rootView.findViewById(R.id.radioGroupArchitectureMultilayerTypeValue);
        // Switching between count and thickness enables the box and empties it. Emptying runs the
        // box's watcher with empty text, which sets both the quantity and the thickness to 0 until
        // a new number is typed.
        uiRadioGroupMultilayer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButonArchitectureMultilayerQuantity:
                        uiMultilayerTypeValue = MultilayerValue.LAYER_NUMBER;
                        break;
                    case R.id.radioButonArchitectureMultilayerThickness:
                        uiMultilayerTypeValue = MultilayerValue.THICKNESS_NUMBER;
                        break;
                }
                EditText uiEditTextArchitectureMultilayerValue = ((EditText) rootView.findViewById(R.id.editTextArchitectureMultilayerValue));
                uiEditTextArchitectureMultilayerValue.setEnabled(true);
                uiEditTextArchitectureMultilayerValue.setText("");
            }
        });

        EditText uiEditTextArchitectureMultilayerValue = (EditText) rootView.findViewById(R.id.editTextArchitectureMultilayerValue);
        uiEditTextArchitectureMultilayerValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input typed before a multilayer type is chosen is not stored anywhere.
                if (uiMultilayerTypeValue == null) return;
                // Empty, non-numeric or out-of-int-range text gives 0; finally then stores the
                // value as quantity or thickness and zeroes the other. For example, "8" under
                // LAYER_NUMBER gives quantity 8 and thickness 0.
                try {
                    uiMultilayerValue = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    uiMultilayerValue = 0;
                } finally {
                    switch (uiMultilayerTypeValue) {
                        case LAYER_NUMBER:
                            uiMultilayerQuantity = uiMultilayerValue;
                            uiMultilayerThickness = 0;
                            break;
                        case THICKNESS_NUMBER:
                            uiMultilayerQuantity = 0;
                            uiMultilayerThickness = uiMultilayerValue;
                            break;
                    }
                }
                // Warnings are skipped for empty text, so clearing the box shows no toast.
                if (!s.toString().equals("")) {
                    checkRulesForMultilayer();
                }
            }
        });

        EditText uiEditTextArchitectureInterlacedThickness = (EditText) rootView.findViewById(R.id.editTextArchitectureInterlacedThickness);
        uiEditTextArchitectureInterlacedThickness.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparseable text gives 0; the value reaches the record only when the
                // heterolithic option is 1.
                try {
                    uiInterlacedThickness = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    uiInterlacedThickness = 0;
                }
                if (!s.toString().equals("")) {
                    checkRulesForMultilayer();
                }
            }
        });

        // Keeps the ui* fields in step with the four spinners, since loadData redraws them from
        // these fields when the layers option is toggled and on every resume.
        AdapterView.OnItemSelectedListener listenerSpinners = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
                switch (spinner.getId()) {
                    case R.id.spinnerArchitectureMultilayerLithology:
                        uiMultilayerLithology = position;
                        break;
                    case R.id.spinnerArchitectureMultilayerStructure:
                        uiMultilayerStructure = position;
                        break;
                    case R.id.spinnerArchitectureInterlacedLithology:
                        uiInterlacedLithology = position;
                        break;
                    case R.id.spinnerArchitectureInterlacedStructure:
                        uiInterlacedStructure = position;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinner) {
            }
        };
        ((Spinner) rootView.findViewById(R.id.spinnerArchitectureMultilayerLithology)).setOnItemSelectedListener(listenerSpinners);
        ((Spinner) rootView.findViewById(R.id.spinnerArchitectureMultilayerStructure)).setOnItemSelectedListener(listenerSpinners);
        ((Spinner) rootView.findViewById(R.id.spinnerArchitectureInterlacedLithology)).setOnItemSelectedListener(listenerSpinners);
        ((Spinner) rootView.findViewById(R.id.spinnerArchitectureInterlacedStructure)).setOnItemSelectedListener(listenerSpinners);
    }

    /**
     * Picks which meaning the shared multilayer box has when a record is first loaded: a positive
     * quantity wins, otherwise a positive thickness. When both are 0 or less, the type, value and
     * buttons are left as they were. For quantity 0 and thickness 40, the thickness button is
     * checked and uiMultilayerValue becomes 40.
     */
    private void loadInferredMultilayerValues(int quantity, int thickness) {
        RadioButton radioQuantity = (RadioButton) rootView.findViewById(R.id.radioButonArchitectureMultilayerQuantity);
        RadioButton radioThickness = (RadioButton) rootView.findViewById(R.id.radioButonArchitectureMultilayerThickness);
        if (quantity > 0) {
            uiMultilayerValue = quantity;
            uiMultilayerTypeValue = MultilayerValue.LAYER_NUMBER;
            radioQuantity.setChecked(true);
            radioThickness.setChecked(false);
        } else if (thickness > 0) {
            uiMultilayerValue = thickness;
            uiMultilayerTypeValue = MultilayerValue.THICKNESS_NUMBER;
            radioQuantity.setChecked(false);
            radioThickness.setChecked(true);
        }
    }

    /**
     * Compares the multilayer and interlaced values with the record's interval and shows a short
     * toast for each broken rule; several toasts can appear at once and no value is changed.
     */
    private void checkRulesForMultilayer() {
        Record r = getActivityRecord();
        // The depth difference is scaled by 100 before being compared with the entered
        // thicknesses; for top 12.5 and base 10.0 the interval is 250.
        float intervalHeight = 100 * (r.getTopDepth() - r.getBaseDepth());

        Toast t = new Toast(getContext());

        // Multilayer thickness > interval thickness
        if (uiMultilayerThickness > intervalHeight) {
            t = Toast.makeText(getContext(), getResources().getString(R.string.warning_multilayer_thickness_high), Toast.LENGTH_SHORT);
            t.show();
        }

        // Multilayer thickness between 50% and 100% of interval thickness
        if (uiMultilayerThickness > (intervalHeight / 2) && uiMultilayerThickness < intervalHeight) {
            t = Toast.makeText(getContext(), getResources().getString(R.string.warning_multilayer_thickness_low), Toast.LENGTH_SHORT);
            t.show();
        }

        // Multilayer quantity == 1
        if (uiMultilayerQuantity == 1) {
            t = Toast.makeText(getContext(), getResources().getString(R.string.warning_multilayer_quantity), Toast.LENGTH_SHORT);
            t.show();
        }

        // Interlaced thickness > Multilayer thickness
        if (uiMultilayerThickness > 0 && uiInterlacedThickness > 0 && uiInterlacedThickness > uiMultilayerThickness) {
            t = Toast.makeText(getContext(), getResources().getString(R.string.warning_interlaced_thickness_1), Toast.LENGTH_SHORT);
            t.show();
        }

        // Interlaced thickness > (Interval thickness / Quantity of layers)
        if (uiMultilayerQuantity > 0 && uiInterlacedThickness > 0 && uiInterlacedThickness > (intervalHeight / uiMultilayerQuantity)) {
            t = Toast.makeText(getContext(), getResources().getString(R.string.warning_interlaced_thickness_2), Toast.LENGTH_SHORT);
            t.show();
        }
    }

    private Record getActivityRecord() {
        return parent.getRecord();
    }
}
