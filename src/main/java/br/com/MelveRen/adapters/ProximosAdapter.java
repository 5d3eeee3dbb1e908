/*
 * Binds a list of Proximos beans into cards in a RecyclerView. A row whose establishment id is
 * non-empty gets its logo, texts, rating stars, queue count, open or closed colour and two click
 * handlers. A row with no id shows a "no favourites" notice, but only when the hosting fragment is
 * a FragmentFavoritos. The star row is drawn by setStar: it greys all five stars, fills the whole
 * ones, and then uses getNextStar to pick the star that follows them for a partial icon. The map
 * click casts the constructor's fragment to AbrirMapa and the card click casts the Context to
 * ActivityGlobal, so callers must pass objects of those types.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Proximos;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentFavoritos;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.utils.CompatibilidadeDia;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ProximosAdapter extends RecyclerView.Adapter<ProximosAdapter.ViewHolder> {

    private ArrayList<Proximos> mDataset = null;
    /**
     * Shared by setStar and its loop. After each setStar call it holds the number of whole stars
     * drawn, or 0, and that number selects the star that gets the partial icon. It is reset at the
     * start of every call, so one bind's value never leaks into the next.
     */
    private int indiceEstrela = 0;
    Context context = null;
    AbaTopoPaginaDoDia clicouNaAba = null;
    AbrirMapa abrirMapa = null;
    HashMap<String, String> dados = null;
    String diaDaSemana = "";
    /**
     * Serves two roles: it is the map click target, cast to AbrirMapa, and its type decides
     * whether an empty row shows the notice.
     */
    Fragment contextfragment = null;


    private boolean isShowTag = false;

    /**
     * The list is stored by reference, so getItemCount always reads its current size.
     */
    public ProximosAdapter(ArrayList<Proximos> mDataset, Context context, String diaDaSemana, Fragment contextfragment){
        this.mDataset   =  mDataset;
        this.context        = context;
        this.diaDaSemana        = diaDaSemana;
        this.contextfragment    = contextfragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.layout_feed_pagina_do_dia_proximos, parent, false);
        // The holder receives the Context given to the adapter, not parent's Context.
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Because the list is typed Proximos, this check is true for every non-null element. A
        // null element skips binding entirely.
        if(mDataset.get(position) instanceof Proximos) {

            final Proximos dados = mDataset.get(position);

            Log.d("...", "xxxx xxx xxx xxx contextfragment0: "+contextfragment);

            // A null or empty establishment id sends the row to the notice branch below.
            if (dados.getEstabelecimentoId() != null && !dados.getEstabelecimentoId().equals("")) {
                Log.d("...", "xxxx xxx xxx xxx contextfragment1: "+contextfragment);
                // An empty logo URL skips the Picasso load and clears the image view.
                if (!dados.getLogo().isEmpty())
                    Picasso.with(context).load(dados.getLogo()).into(holder.logo);
                else {
                    Picasso.with(context).cancelRequest(holder.logo);
                    holder.logo.setImageDrawable(null);
                }

                // Holders are recycled, so these visibility calls undo a notice layout left by an
                // earlier row. The notice branch hides card_view, and here it is made visible
                // again.
                holder.animacao_load.setVisibility(View.GONE);

                holder.card_view.setVisibility(View.VISIBLE);
                holder.area_aviso.setVisibility(View.GONE);
                holder.area.setVisibility(View.GONE);
                holder.estabelecimento_nome.setText(dados.getEstabelecimentoNome());
                holder.nome.setText(dados.getEstabelecimentoNome());
                // The distance text gets " Km" appended as is, so "2.5" shows as "2.5 Km".
                holder.distancia.setText(dados.getDistancia() + " Km");
                holder.quant_checkpoints.setText(dados.getQuantCheckpoints() + " Checkpoints");
                holder.faixa.setText(dados.getFaixa());
                holder.categoria_tipo.setText(dados.getCategoriaTipo());

                holder.media.setText(dados.getMedia());
                // An empty stars string counts as 0. Any other text is parsed as a float, and
                // non-numeric text throws NumberFormatException.
                setStar(dados.getStars().isEmpty() ? 0 : Float.parseFloat(dados.getStars()), holder);

                // Both click handlers read the id back from this view and do nothing while it is
                // empty.
                holder.estabelecimento_id.setText(dados.getEstabelecimentoId());

                // An empty queue value counts as 0, and non-integer text throws. Only a positive
                // count is written, and zero clears the view's text.
                int quantFila = !dados.getEsFila().isEmpty() ? Integer.parseInt(dados.getEsFila()) : 0;
                if(quantFila > 0) {
                    holder.fila.setText(dados.getEsFila());
                } else {
                    holder.fila.setText("");
                }

                // Only the exact string "Aberto" gets the open colour. Any other value, including
                // a different case, gets the closed colour.
                if(dados.getAberto().equals("Aberto")){
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.aberto));

                }else{
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.fechado));
                }


                // On each click, contextfragment is cast to AbrirMapa, which throws
                // ClassCastException if the fragment doesn't implement it. The call passes the id
                // and name taken from the views, plus this adapter's diaDaSemana.
                holder.openMapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.estabelecimento_id.getText().length() > 0) {
                            abrirMapa = (AbrirMapa) contextfragment;
                            abrirMapa.abrirMapa(holder.estabelecimento_id.getText().toString(), holder.estabelecimento_nome.getText().toString(), diaDaSemana );
                        }
                    }
                });

                // The text check reads the view, but the id passed comes from the captured bean.
                // The second argument is CompatibilidadeDia.getIndexDia() turned into text at
                // click time.
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.estabelecimento_id.getText().length() > 0) {
                            ((ActivityGlobal) context).abrirEstabelecimento(dados.getEstabelecimentoId(), String.valueOf(CompatibilidadeDia.getIndexDia()));
                        }
                    }
                });

            } else {
                Log.d("...", "xxxx xxx xxx xxx contextfragment2: "+contextfragment);
                // For any other fragment, an empty row leaves the holder exactly as its last bind
                // left it.
                if ( contextfragment instanceof FragmentFavoritos ) {
                    holder.card_view.setVisibility(View.GONE);
                    holder.area.setVisibility(View.GONE);
                    holder.area_aviso.setVisibility(View.VISIBLE);
                    holder.aviso.setVisibility(View.VISIBLE);
                    holder.aviso.setText( context.getResources().getString( R.string.nao_ha_estabelecimentos_favoritados ) );
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Rows with an empty id still count, because each one is a notice row or a blank row.
        return mDataset.size();
    }

    /**
     * Método para preencher o objeto com as estrelas à partir do valor da média
     * */
    public void setStar(float p_indiceEstrela, ViewHolder holder){
        int inteiras = (int) p_indiceEstrela;
        // Every star is greyed first, because a recycled holder may still show the previous row's
        // rating.
        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        indiceEstrela = 0;
        // Below 1 the loop would run zero times anyway. Under 0.5 this guard only keeps
        // indiceEstrela at 0.
        if( p_indiceEstrela >= 0.5 ){
            for ( indiceEstrela = 0; indiceEstrela < inteiras; indiceEstrela++ ) {

                if (indiceEstrela == 0) {
                    holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 1) {
                    holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 2) {
                    holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 3) {
                    holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 4) {
                    holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }

        // Remainder bands: above 0 and below 0.4 gives estrela_menos_meia, 0.4 up to below 0.6
        // gives estrela_meia, and 0.6 up to 1 gives estrela_mais_meia. A remainder of 0 or less
        // leaves the stars unchanged.
        float resto = p_indiceEstrela - inteiras;
        ImageView nextStar = getNextStar( indiceEstrela, holder );
        if( resto > 0.0 ){
            if( resto < 0.4 ){
                nextStar.setImageResource( R.drawable.estrela_menos_meia );
            } else if ( resto >= 0.4 && resto < 0.6 ){
                nextStar.setImageResource( R.drawable.estrela_meia );
            } else {
                nextStar.setImageResource( R.drawable.estrela_mais_meia );
            }
        }
    }

    /**
     * Maps indices 0 to 4 to star_preview1 through star_preview5. Any other index returns null.
     */
    private static ImageView getNextStar( int p_indice, ViewHolder holder ) {
        ImageView star = null;
        if( p_indice == 0 ){
            star = holder.star_preview1;
        }
        if (p_indice == 1) {
            star = holder.star_preview2;
        }
        if (p_indice == 2) {
            star = holder.star_preview3;
        }
        if (p_indice == 3) {
            star = holder.star_preview4;
        }
        if (p_indice == 4) {
            star = holder.star_preview5;
        }
        return star;
    }

    /**
     * Looks up every row view once when the holder is built. The adapter then writes straight to
     * these fields on each bind. Because the class is nested, the outer class can also reach the
     * private fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextViewCheckItOutThick estabelecimento_nome = null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1 = null;
        public ImageView star_preview2 = null;
        public ImageView star_preview3 = null;
        public ImageView star_preview4 = null;
        public ImageView star_preview5 = null;
        public TextViewCheckItOut fila = null;
        public TextViewCheckItOut is_aberto = null;

        LinearLayout area = null;
        LinearLayout area_aviso = null;


        Context context = null;
        TextViewCheckItOut aviso = null;
        CardView card_view = null;
        LinearLayout openMapa = null;
        LinearLayout animacao_load = null;

        private TextView estabelecimento_id = null;
        private TextView nome = null;

        GridLayout feed_marcados = null;

        LinearLayout pontos_menu_genero = null;

        private LinearLayout main = null;

        ImageView logo = null;

        public ViewHolder( View view, Context context ) {
            super( view );
            this.context = context;

            card_view = view.findViewById(R.id.card_view);

            estabelecimento_nome = view.findViewById(R.id.estabelecimento_nome);
            distancia = view.findViewById( R.id.distancia );
            quant_checkpoints = view.findViewById( R.id.quant_checkpoints );
            faixa = view.findViewById( R.id.faixa );
            categoria_tipo = view.findViewById( R.id.categoria_tipo );


            media = view.findViewById( R.id.media );
            star_preview1 = view.findViewById( R.id.star_preview1 );
            star_preview2 = view.findViewById( R.id.star_preview2 );
            star_preview3 = view.findViewById( R.id.star_preview3 );
            star_preview4 = view.findViewById( R.id.star_preview4 );
            star_preview5 = view.findViewById( R.id.star_preview5 );

            is_aberto = view.findViewById( R.id.is_aberto );
            fila = view.findViewById( R.id.fila );

            estabelecimento_id = (TextView) view.findViewById( R.id.estabelecimento_id );
            nome = (TextView) view.findViewById( R.id.nome );

            // itemView is the view handed to super, so this lookup is the same as
            // view.findViewById.
            area = (LinearLayout)  itemView.findViewById( R.id.area );
            area_aviso = (LinearLayout) view.findViewById( R.id.area_aviso );
            aviso = (TextViewCheckItOut) view.findViewById( R.id.aviso );

            openMapa = view.findViewById(R.id.openMapa);
            animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);

            feed_marcados = view.findViewById(R.id.feed_marcados);

            pontos_menu_genero = view.findViewById( R.id.pontos_menu_genero );

            logo = view.findViewById( R.id.logo );
        }
    }
}
