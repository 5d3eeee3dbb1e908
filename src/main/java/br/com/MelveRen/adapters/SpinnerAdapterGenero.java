/*
 * Shows gender names in a spinner from the generos list. Both the closed view
 * (simple_spinner_item) and the drop-down rows (an app layout) set android.R.id.text1 to getNome()
 * for the item at that position. Unlike the category adapter, it adds no centring params to the
 * closed view.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.MelveRen.Beans.Genero;
import br.com.MelveRen.R;

import java.util.ArrayList;

/**
 * Keeps its own list and overrides getCount and getItem. The two-argument constructor starts
 * with an empty list of its own.
 */
public class SpinnerAdapterGenero extends ArrayAdapter<Genero> {

    ArrayList<Genero> generos = null;

    Context context = null;

    public SpinnerAdapterGenero(Context context, int resource) {
        this(context, resource, new ArrayList<Genero>());
    }
    public SpinnerAdapterGenero( Context context, int resource, ArrayList<Genero> generos) {
        super(context, resource);
        this.generos = generos;
        this.context = context;
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent ) {

        // A new drop-down row is inflated only when no recycled view is given.
        if( convertView == null )
            convertView = LayoutInflater.from( context ).inflate( R.layout.layout_spinner_texto_centralizado_cadastro, parent, false );

        // True for every non-null element. A null element keeps the recycled view's old text.
        if( generos.get( position ) instanceof Genero ) {

            Genero genero = generos.get( position );

            TextView label = (TextView) convertView.findViewById( android.R.id.text1 );

            label.setText( genero.getNome() );
        }

        return convertView;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        if( convertView == null )
            convertView = LayoutInflater.from( context ).inflate( android.R.layout.simple_spinner_item, parent, false );

        if( generos.get( position ) instanceof Genero ) {
            Genero genero = generos.get( position );

            TextView label = (TextView) convertView.findViewById( android.R.id.text1 );
            label.setText( genero.getNome() );
        }

        return convertView;
    }

    @Override
    public int getCount(){
        return generos.size();
    }

    @Override
    public Genero getItem(int position){
        // Reads generos directly, so the position must be below getCount.
        return generos.get( position );
    }

}
