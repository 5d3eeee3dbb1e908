package br.com.ixvenex.camerateste;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/*
 SimpleAdapter que repassa tudo para a classe base.
*/
public class CustomArrayAdapterB extends SimpleAdapter 
{
	// Must use Map<String,?> instead of Map<String,String> like
    // the SimpleAdapter does, because the data passed in can contain
    // any type of data
    public CustomArrayAdapterB(Context context, List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to)
    {
            // Each map key listed in from is bound, by position, to the view id at the same index
            // in to.
            super(context, data, resource, from, to);
    }

    /**
     * Delegates unchanged, so rows bind exactly as SimpleAdapter binds them and a convertView
     * passed in is reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
            return super.getView(position, convertView, parent);
    }
   
}
