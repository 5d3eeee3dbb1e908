/*
 * Shows the user's own gallery as thumbnails. A non-null entry gets an inflated thumb, its URL
 * re-encoded and loaded with Picasso, and a click opens LightBoxWithPageView with the whole list
 * and the tapped position. A null entry gets a blank View. Unlike GaleriaDeFotosAdapter, the click
 * listener is attached even when the URL fails to parse.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.LightBoxWithPageView;
import br.com.MelveRen.R;
import br.com.MelveRen.fragments.FragmentGaleria;

import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class GaleriaDeFotosAdapterEu extends BaseAdapter {

    ArrayList<GaleriaFotos> galeria = null;
    LayoutInflater inflater = null;
    Activity activity = null;
    /**
     * Used to start the viewer, so the fragment must be attached when a thumbnail is tapped.
     */
    FragmentGaleria contextFragment = null;

    public GaleriaDeFotosAdapterEu(ArrayList<GaleriaFotos> galeria, Activity context, FragmentGaleria contextFragment){

        this.activity = context;
        this.galeria = galeria;
        inflater = LayoutInflater.from(context);
        this.contextFragment = contextFragment;

    }

    public int getCount() {
        return galeria.size();
    }

    public Object getItem(int position) {
        return galeria.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowItem = null;
        final GaleriaFotos fotos;

        // Only non-null entries get a thumbnail; the URL is re-encoded as in GaleriaDeFotosAdapter
        // before loading.
        if(galeria.get(position) != null){

            fotos = galeria.get(position);

            rowItem = inflater.inflate(R.layout.layout_thumb_galeria_de_fotos,parent, false);
            ImageView imagem = (ImageView) rowItem.findViewById(R.id.imagem);

            try {

                //recria a URL para codificar caracteres como espaços
                String linkSemEspaco = fotos.getUrl();
                URL url = new URL(linkSemEspaco);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();

                // No placeholder is set, so the thumb stays empty until the image arrives.
                Picasso.with(activity).load(url.toString()).into(imagem);

            }catch (Exception e){
                e.printStackTrace();
            }

            imagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, LightBoxWithPageView.class);
                    // FLAG_ACTIVITY_MULTIPLE_TASK is added to the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    Bundle it = new Bundle();

                    // The whole list goes in through putSerializable, so every element must be
                    // Serializable for the intent to be sent.
                    it.putSerializable("galeria",galeria);
                    // The tapped index is passed so the viewer can start at that photo.
                    it.putInt("item",position);
                    intent.putExtras(it);

                    contextFragment.startActivity(intent);
                }
            });


        } else {
            // A bare View keeps the position filled without showing anything.
            rowItem = new View(activity);
        }

        return rowItem;

    }


}
