/*
 * Shows an establishment's photos as thumbnails. Each getView inflates a new thumb, re-encodes the
 * photo URL, and loads it with Picasso behind a placeholder. A click opens LightBox with a Bundle
 * of string extras describing the photo, its author, the establishment and vote data, and whether
 * the logged-in user is the author. An entry whose URL is empty, or fails to parse, gets a thumb
 * with no image request and no click listener.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.R;
import br.com.MelveRen.fragments.FragmentEstabelecimento;

import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class GaleriaDeFotosAdapter extends BaseAdapter {

    ArrayList<GaleriaFotos> galeria = null;
    LayoutInflater inflater = null;
    Activity activity = null;
    FragmentEstabelecimento contextFragment = null;
    /**
     * Supplies the webservice hash and the logged-in user id that decides the "dono" extra.
     */
    Usuario usuario = null;

    public GaleriaDeFotosAdapter(ArrayList<GaleriaFotos> galeria, Activity context, FragmentEstabelecimento contextFragment, Usuario usuario){

        this.activity = context;
        this.galeria = galeria;
        // Built once from the Activity and reused for every row.
        inflater = LayoutInflater.from(context);
        this.contextFragment = contextFragment;
        this.usuario = usuario;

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

        //cria o item e pega a referencia para os objetos do layout
        View item = inflater.inflate(R.layout.layout_thumb_galeria_de_fotos, parent, false);
        // convertView is never reused, so each call inflates a fresh row.
        ImageView imagem = (ImageView) item.findViewById(R.id.imagem);
        final GaleriaFotos dados;

        // A null entry fails instanceof and returns the empty thumb.
        if(galeria.get(position) instanceof GaleriaFotos) {

            dados = galeria.get(position);

            // getUrl is called with no null check, so it must not return null.
            if (dados != null && !dados.getUrl().isEmpty()) {

                try {

                    //recria a URL para codificar caracteres como espaços
                    String linkSemEspaco = dados.getUrl();
                    URL url = new URL(linkSemEspaco);
                    // The multi-argument URI constructor quotes illegal characters, e.g. "minha
                    // foto.jpg" in the path becomes "minha%20foto.jpg". A URL that does not parse
                    // throws, and the catch below skips loading and the listener.
                    URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    url = uri.toURL();

                    // The placeholder drawable shows until Picasso finishes the load.
                    Picasso.with(activity).load(url.toString()).placeholder(R.drawable.placeholder_imagem).into(imagem);

                    // The listener is set only after the URL was rebuilt and loading started.
                    imagem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(activity, LightBox.class);
                            Bundle it = new Bundle();

                            it.putString("logo", dados.getLogoEstabelecimento());
                            it.putString("nome", dados.getNomeEstabelecimento());
                            it.putString("end", dados.getRuaEstabelecimento());

                            it.putString("big", dados.getUrl());
                            it.putString("hashtag","");

                            it.putString("usernome", dados.getNameAutor());
                            it.putString("userid", dados.getUsuarioId());
                            Log.d("...", "dados.getFotoAutor(): " + dados.getFotoAutor());
                            // The author photo value is passed lowercased.
                            it.putString("userfoto", dados.getFotoAutor().toLowerCase());
                            it.putString("usermedalha", dados.getMedalhaAutor());

                            it.putString("datahora", dados.getStatusTempo());
                            it.putString("critica", "");
                            it.putString("critica_extencao", dados.getCritica());
                            it.putString("quantMais", dados.getQuantMais());
                            it.putString("isVotado", dados.getIsVotado());
                            it.putString("tipo", dados.getType());
                            it.putString("itemId", dados.getId());
                            it.putString("estabelecimentoId", dados.getEs());
                            // The webservice hash comes from the Usuario passed to the
                            // constructor, not from the photo.
                            it.putString("hash", usuario.getHashWebservice());

                            // Most of these keep the getter's value, which is already empty when
                            // isEmpty is true, and call isEmpty, so those getters must not return
                            // null. lastAc maps null to "", while atrRight keeps null.
                            String nomeDiaDeVoto = dados.getNomeDiaDaSemana().isEmpty() ? "" : dados.getNomeDiaDaSemana();
                            String lastAc = dados.getLastAc() == null ? "" : dados.getLastAc().toString();
                            String att = dados.getAtt().isEmpty() ? "" : dados.getAtt();
                            String atrName = dados.getAtrName().isEmpty() ? "" : dados.getAtrName();
                            String atrStars = dados.getAtrStars().isEmpty() ? "" : dados.getAtrStars();
                            String atrCor = dados.getAtrCor().isEmpty() ? "" : dados.getAtrCor();
                            String atrLeft = dados.getAtrLeft().isEmpty() ? "" : dados.getAtrLeft();
                            String atrRight = dados.getAtrRight() == null ? null : dados.getAtrRight().toString();
                            String media = dados.getMedia().isEmpty() ? "" : dados.getMedia();
                            String atrNota = dados.getNota().isEmpty() ? "" : dados.getNota();

                            it.putString("nome_dia_voto", nomeDiaDeVoto);
                            it.putString("attr", att);
                            it.putString("atrName", atrName);
                            it.putString("atrStars", atrStars);
                            it.putString("atrCor", atrCor);
                            it.putString("atrLeft", atrLeft);
                            it.putString("atrRight", atrRight);
                            it.putString("lastAc", lastAc);
                            it.putString("media", media);
                            it.putString("atrNota", atrNota);

                            // "dono" is the string "true" only when the author id equals the
                            // logged-in user id; any other pair gives "false".
                            if(dados.getUsuarioId().equals(usuario.getIdUserLogado())){
                                it.putString("dono", "true");
                            }else{
                                it.putString("dono", "false");
                            }


                            // The clicked position is not passed; LightBox always receives 0.
                            it.putInt("position", 0);
                            intent.putExtras(it);
                            activity.startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return item;
    }

}
