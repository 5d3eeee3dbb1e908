/*
 * Shows price bands in a spinner from the faixas list. The drop-down row uses an app layout and a
 * "$ " prefix. The closed view uses simple_spinner_item and an "R$ " prefix. With lower bound "10"
 * and upper bound "20", the drop-down shows "$ 10 a $ 20" and the closed view shows "R$ 10 a R$
 * 20".
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.MelveRen.Beans.Faixa;
import br.com.MelveRen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Same shape as SpinnerAdapterCategoria: it keeps its own list and overrides getCount and getItem.
 * The two-argument constructor starts with an empty list of its own.
 */
public class SpinnerAdapterFaixa extends ArrayAdapter<Faixa> {

    /**
     * Declared as List, unlike the ArrayList fields in the sibling adapters, so any List
     * implementation can be passed in.
     */
    List<Faixa> faixas = null;
    Context context = null;

    public SpinnerAdapterFaixa( Context context, int resource ) {
        this( context, resource, new ArrayList<Faixa>() );
    }
    public SpinnerAdapterFaixa( Context context, int resource, List<Faixa> faixas) {
        super( context, resource );
        this.faixas = faixas;
        this.context = context;
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent ) {

        // The drop-down layout is inflated only when no recycled view is supplied.
        if( convertView == null )
            convertView = LayoutInflater.from( context ).inflate( R.layout.layout_spinner_texto_centralizado_cadastro, parent, false );

        if( faixas.get( position ) instanceof Faixa ) {

            Faixa faixa = faixas.get( position );

            TextView label = (TextView) convertView.findViewById( android.R.id.text1 );

            // Only the lower bound is checked. An empty upper bound with lower bound "10" still
            // shows "$ 10 a $ ".
            if( !faixa.getFaixaDe().isEmpty() ){
                label.setText( "$ " + faixa.getFaixaDe() + " a $ " + faixa.getFaixaAte() );
            } else {
                label.setText( "" );
            }
        }

        return convertView;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        if( convertView == null )
            convertView = LayoutInflater.from( context ).inflate( android.R.layout.simple_spinner_item, parent, false );

        if( faixas.get( position ) instanceof Faixa ) {
            Faixa faixa = faixas.get( position );

            TextView label = (TextView) convertView.findViewById( android.R.id.text1 );

            // With an empty lower bound, the closed view's label is cleared.
            if( !faixa.getFaixaDe().isEmpty() ){
                label.setText( "R$ " + faixa.getFaixaDe() + " a R$ " + faixa.getFaixaAte() );
            } else {
                label.setText( "" );
            }
        }

        return convertView;
    }

    @Override
    public int getCount(){
        // The count comes from faixas, so an empty list gives the spinner no entries.
        return faixas.size();
    }

    @Override
    public Faixa getItem(int position){
        return faixas.get( position );
    }

}
