/*
 * Supplies the rows for a list of folder names. Each getView call inflates the card_browse_folder
 * layout, writes the string at the requested position into its text view, and sets the same folder
 * icon on every row.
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

public class AdapterDirectoryList extends ArrayAdapter<String> {

	private final Context context;
	private final ArrayList<String> values;

	public AdapterDirectoryList(Context context, ArrayList<String> values) {
	    super(context, R.layout.card_browse_folder, values);
	    this.context = context;
	    this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Passing false builds the row without attaching it to parent; the list view adds the
	    // returned row itself.
	    View rowView = inflater.inflate(R.layout.card_browse_folder, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.textViewFolderName);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewIconFolder);
	    textView.setText(values.get(position));
	    imageView.setImageResource(R.drawable.ic_folder_black_24dp);	    
	    

	    return rowView;
	}
}
