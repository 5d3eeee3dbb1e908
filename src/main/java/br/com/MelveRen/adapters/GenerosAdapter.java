/*
 * Builds one list row per map in itensMenu for a ListView-style adapter. getView reads the
 * "genero" and "categoria_id" keys of the map at the given position, shows them in two text views,
 * and tags the row with the id so rows can be told apart by tag.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

import java.util.List;
import java.util.Map;

public class GenerosAdapter extends BaseAdapter {

	private Context context = null;
	List<Map<String,String>> itensMenu = null;
	/**
	 * Set by each constructor from the context passed to that instance.
	 */
	private LayoutInflater inflater=null;

	public GenerosAdapter(Context context, List<Map<String,String>> itensMenu){
	    this.context = context;
	    this.itensMenu = itensMenu;
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
	    return itensMenu.size();
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	public class Holder
	{
		TextViewCheckItOut tv;
		TextViewCheckItOut lt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String,String> map = itensMenu.get(position);

	    Holder holder=new Holder();
	    View rowView;

	    // Each call inflates a new row from layout_generos_menu with no parent, so nothing from
	    // convertView carries over between calls.
	    rowView = inflater.inflate(R.layout.layout_generos_menu, null);
	    // Example: a map with "categoria_id" = "6" gives the tag "categoria_6", and a map without
	    // that key gives "categoria_null" by string concatenation.
	    rowView.setTag("categoria_"+map.get("categoria_id"));
	    holder.lt=(TextViewCheckItOut) rowView.findViewById(R.id.letra_genero);
	    holder.tv=(TextViewCheckItOut) rowView.findViewById(R.id.genero);

	    holder.tv.setText(map.get("genero"));
	    holder.lt.setText(map.get("categoria_id"));

	    return rowView;
	}

}
