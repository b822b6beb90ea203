package com.bellerio.master.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.activities.GraphicExplorerActivity;
import com.bellerio.master.model.Task;

import java.util.ArrayList;

/**
 * RecyclerView list of tasks. Tapping a card opens GraphicExplorerActivity for that task.
 */
public class AdapterTaskList extends RecyclerView.Adapter<AdapterTaskList.ViewHolder> {
    private ArrayList<Task> myDataset;
    private Activity myActivity;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView taskName;
        public TextView taskType;
        public ImageView taskIcon;
        public RelativeLayout layoutTask;
        

        public ViewHolder(View itemView) {
            super(itemView);
            taskName = (TextView) itemView.findViewById(R.id.textViewTaskMainName);
            taskType = (TextView) itemView.findViewById(R.id.textViewTaskType);
            taskIcon = (ImageView) itemView.findViewById(R.id.imageViewIconTask);    
            layoutTask = (RelativeLayout) itemView.findViewById(R.id.layoutBrowseTaskCard);
        }

        
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterTaskList(ArrayList<Task> myDataset, Activity activity) {
        this.myDataset = myDataset;
        this.myActivity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterTaskList.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.card_browse_task, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final AdapterTaskList.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
    	
    	final Task task = myDataset.get(position);
        holder.taskName.setText(task.getLongName());
        
        // Type 0 is core and type 1 is outcrop. Any other type sets neither the type label nor the
        // icon.
        switch (task.getType()){
        case Task.TASK_TYPE_CORE:
        	holder.taskType.setText(myActivity.getResources().getString(R.string.core));
        	holder.taskIcon.setImageResource(R.drawable.ic_task_core);
        	break;
        	
        case Task.TASK_TYPE_OUTCROP:
        	holder.taskType.setText(myActivity.getResources().getString(R.string.outcrop));
        	holder.taskIcon.setImageResource(R.drawable.ic_task_outcrop);
        	break;
        	
        	default:
        	break;
        
        }
        
        // Set the listener to go into the visualization of the task
        holder.layoutTask.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// startActivity is called on the Activity, not on the application context. This
        		// keeps the launch in the current task with no FLAG_ACTIVITY_NEW_TASK.
        		Intent intent = new Intent(myActivity.getApplicationContext(), GraphicExplorerActivity.class);
        		// GraphicExplorerActivity reads the task's database id from this extra key.
        		intent.putExtra(GraphicExplorerActivity.MESSAGE_TASK_ID_DB, task.getIdDB());
        		myActivity.startActivity(intent);
        		
        	}
        });
        
        

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return myDataset.size();
    }
}
