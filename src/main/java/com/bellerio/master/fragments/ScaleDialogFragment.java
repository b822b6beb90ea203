package com.bellerio.master.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerio.master.R;

/**
 * Asks for a scale value and hands it to the host activity through EnterScaleDialogListener.
 */
public class ScaleDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    private EditText editText;
    private Button button;

    public interface EnterScaleDialogListener {
        void onFinishEditDialog(int inputScale);
    }

    public ScaleDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * The title goes into the arguments Bundle so it survives the platform recreating the fragment
     * through the empty constructor.
     */
    public static ScaleDialogFragment newInstance(String title) {
        ScaleDialogFragment scaleDialogFragment = new ScaleDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        scaleDialogFragment.setArguments(args);
        return scaleDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_scale, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editText = (EditText) view.findViewById(R.id.scaleSelected);
        button = (Button) view.findViewById(R.id.buttonAccept);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scale = editText.getText().toString();
                // An empty field, or text that is not an int, leaves the dialog open and reports
                // nothing.
                if (scale.length() != 0 && scale != null && scale != "") {
                    int scaleInt;
                    try {
                        scaleInt = Integer.parseInt(scale);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The dialog is dismissed once the text is parsed, before the host is notified.
                    dismiss();
                    // The host activity must implement EnterScaleDialogListener, otherwise this
                    // cast throws ClassCastException.
                    EnterScaleDialogListener listener = (EnterScaleDialogListener) getActivity();
                    listener.onFinishEditDialog(scaleInt);
                }
            }
        });
        // Fetch arguments from bundle and set title
        String title = getArguments().getString("title", "Enter Name");
        // When no "title" argument was given, "Enter Name" is shown.
        getDialog().setTitle(title);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action unconsumed, so default handling still runs.
        return false;
    }
}
