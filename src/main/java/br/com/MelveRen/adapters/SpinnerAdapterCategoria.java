/*
 * Supplies category names to a spinner. The closed view inflates the platform simple_spinner_item
 * and centres its label with new LinearLayout params. The drop-down rows inflate an app layout.
 * Both fill android.R.id.text1 with getNome() of the Categoria at that position, taken from
 * categorias.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.Categoria;
import br.com.MelveRen.R;

import java.util.ArrayList;

/**
 * Keeps its own list and overrides getCount and getItem, so the list inside ArrayAdapter stays
 * empty. The two-argument constructor starts with an empty list of its own.
 */
public class SpinnerAdapterCategoria extends ArrayAdapter<Categoria> {

    /**
     * Kept by reference, so changes made by the caller show up after the spinner re-reads its
     * data. Items added through ArrayAdapter's own add method would not be shown, because getCount
     * and getItem read only this list.
     */
    ArrayList<Categoria> categorias = null;

    Context context = null;

    public SpinnerAdapterCategoria(Context context, int resource) {
        this(context, resource, new ArrayList<Categoria>());
    }
    public SpinnerAdapterCategoria(Context context, int resource, ArrayList<Categoria> categorias) {
        super(context, resource);
        this.categorias = categorias;
        this.context = context;
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent ) {

        // A recycled convertView is reused as it is; a new view is inflated only when it is null.
        if( convertView == null )
            convertView = LayoutInflater.from( context ).inflate( R.layout.layout_spinner_texto_centralizado_cadastro, parent, false );

        // True for any non-null element. A null element leaves the recycled view's old label in
        // place.
        if( categorias.get( position ) instanceof Categoria ) {

            Categoria categoria = categorias.get( position );

            TextView label = (TextView) convertView.findViewById( android.R.id.text1 );

            label.setText( categoria.getNome() );
        }

        return convertView;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        if( convertView == null )
            convertView = LayoutInflater.from( context ).inflate( android.R.layout.simple_spinner_item, parent, false );

        if( categorias.get( position ) instanceof Categoria ) {
            Categoria categoria = categorias.get( position );

            TextView label = (TextView) convertView.findViewById( android.R.id.text1 );
            // New params are built on every call, with width matching the parent, height wrapping
            // the content and gravity centred.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            label.setLayoutParams(params);
            label.setText( categoria.getNome() );
        }

        return convertView;
    }

    @Override
    public int getCount(){
        return categorias.size();
    }

    @Override
    public Categoria getItem(int position){
        return categorias.get( position );
    }
}
