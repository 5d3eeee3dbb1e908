/*
 * Auto-complete adapter whose count and items come from its own resultList rather than
 * ArrayAdapter's storage; its filter only reports that list back and refreshes the views.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class EnderecoAdapter extends ArrayAdapter<String> implements Filterable{
	
    private ArrayList<String> resultList = new ArrayList<String>();
	
	public EnderecoAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	}
	
	 @Override
	    public int getCount() {
	        return resultList.size();
	    }

	    @Override
	    public String getItem(int index) {
	        return resultList.get(index);
	    }
	    
	    @Override
	    public Filter getFilter() {
	        Filter filter = new Filter() {
	            @Override
	            protected FilterResults performFiltering(CharSequence constraint) {
	                FilterResults filterResults = new FilterResults();
	                // A null constraint leaves count 0, which publishResults treats as no results.
	                if (constraint != null) {
	                    // Assign the data to the FilterResults
			            filterResults.values = resultList;
			            filterResults.count = resultList.size();
	                }
	                return filterResults;
	            }

	            @Override
	            protected void publishResults(CharSequence constraint, FilterResults results) {
	                // Results are not copied into resultList; the list is redrawn from whatever it
	                // already holds.
	                if (results != null && results.count > 0) {
	                    notifyDataSetChanged();
	                }
	                else {
	                    notifyDataSetInvalidated();
	                }
	            }};
	        return filter;
	    }


	
}
