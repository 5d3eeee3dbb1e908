/*
 * An ArrayAdapter whose items come from resultList, which the filter replaces with
 * autocompleteCheckitout's list for each non-null constraint. getCount and getItem read that list,
 * not the adapter's own storage. publishResults reports a data change when results were found and
 * invalidates the view otherwise. With this autocompleteCheckitout, every query yields an empty
 * list.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private static final String LOG_TAG = "CHECKTIOUT";

    private static final String PLACES_API_BASE = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/geocode";
    private static final String TYPE_AUTOCOMPLETE = "";
    private static final String OUT_JSON = "/json";

    private ArrayList<String> resultList;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        // resultList stays null until the first filtering with a non-null constraint, so calling
        // getCount before that throws NullPointerException.
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    public ArrayList<String> getResultList(){
        return resultList;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A null constraint leaves resultList as it was and returns results with count 0,
                // which publishResults treats as invalidated.
                if (constraint != null) {


                    // Retrieve the autocomplete results.
                    resultList = autocompleteCheckitout(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    private ArrayList<String> autocompleteCheckitout(final String place) {
        final ArrayList<String>autocompleteResult = new ArrayList<String>();

        // Returns an empty list for every place.
        return autocompleteResult;
    }
}
