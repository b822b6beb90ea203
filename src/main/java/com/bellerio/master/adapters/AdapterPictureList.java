/*
 * Shows a list of picture names as rows. It reuses the folder card layout, puts the string at the
 * given position into its text view, and sets a photo icon on every row.
 */
package com.bellerio.master.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.master.R;

import java.util.ArrayList;

public class AdapterPictureList extends ArrayAdapter<String> {

	private final Context context;
	private final ArrayList<String> values;

	public AdapterPictureList(Context context, ArrayList<String> values) {
	    // Same layout as the folder list, so the view ids looked up in getView are the folder
	    // ones.
	    super(context, R.layout.card_browse_folder, values);
	    this.context = context;
	    this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.card_browse_folder, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.textViewFolderName);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewIconFolder);
	    textView.setText(values.get(position));
	    
	    // The layout is shared with folder lists, and this icon is what marks these rows as
	    // pictures.
	    imageView.setImageResource(R.drawable.ic_photo_black_24dp);

	    return rowView;
	}
}
