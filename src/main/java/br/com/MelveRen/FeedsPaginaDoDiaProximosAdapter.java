/*
 * Feeds a RecyclerView with a list of places for the day. Row 0 is always a header, and later rows
 * are drawn from string maps keyed by field name. Each later row picks one of three looks from its
 * "tipo" value: a place card, a notice text or a loading row. The header holds two tab buttons and
 * a strip of chips built from the submenu items tagged "selecionado"; clicking a chip clears that
 * item in the submenu and asks the fragment to query again with a new selected count. Tab, map and
 * chip clicks all go to the FragmentPaginaDoDia passed to the full constructor.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.utils.Menu;
import br.com.MelveRen.utils.Tags;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedsPaginaDoDiaProximosAdapter extends RecyclerView.Adapter<FeedsPaginaDoDiaProximosAdapter.ViewHolder> {
    private ArrayList<HashMap<String,String>> mDataset;
    /**
     * Star index shared by setStar and its loop; it is reset to zero at the start of each call, so
     * after the full-star loop it holds the slot for the partial star.
     */
    private int estrelaAtual = 0;
    Context context = null;
    AbaTopoPaginaDoDia clicouNaAba = null;
    AbrirMapa abrirMapa = null;
    /**
     * Holds the map of the row bound most recently; it is overwritten on every bind, so click
     * handlers read the holder's views instead of this field.
     */
    HashMap<String, String> dados = null;
    String diaDaSemana = "";
    LinearLayout submenu = null;
    FragmentPaginaDoDia contextfragment = null;
    /**
     * One flag for the whole adapter saying whether the chip strip is shown; it is set from the
     * return value of the Tags helpers when the header's dots button is tapped.
     */
    private boolean isShowTag = false;

    /**
     * Looks up every view of the row layout once, so binds only toggle visibility and set text;
     * the same holder can show a card, a notice, a loading row or the header.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut distancia, quant_checkpoints, faixa, categoria_tipo, media, fila, is_aberto;
        TextViewCheckItOut aviso = null;
        public LinearLayout recomendados = null,
                            proximos = null;
        LinearLayout area = null,
                     area_aviso = null;
        private TextView estabelecimento_id, nome;
        public ImageView star_preview1, star_preview2, star_preview3, star_preview4, star_preview5;
        Context context = null;
        CardView card_view = null;
        LinearLayout openMapa = null,
                    animacao_load = null,
                    feed_marcados = null,
                    pontos_menu_genero = null;

        public ViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            card_view = (CardView) view.findViewById(R.id.card_view);
            estabelecimento_nome = (TextViewCheckItOutThick) view.findViewById(R.id.estabelecimento_nome);
            distancia = (TextViewCheckItOut) view.findViewById(R.id.distancia);
            quant_checkpoints = (TextViewCheckItOut) view.findViewById(R.id.quant_checkpoints);
            faixa = (TextViewCheckItOut) view.findViewById(R.id.faixa);
            categoria_tipo = (TextViewCheckItOut) view.findViewById(R.id.categoria_tipo);
            media = (TextViewCheckItOut) view.findViewById(R.id.media);
            star_preview1 = (ImageView) view.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) view.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) view.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) view.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) view.findViewById(R.id.star_preview5);
            fila = (TextViewCheckItOut) view.findViewById(R.id.fila);
            is_aberto = (TextViewCheckItOut) view.findViewById(R.id.is_aberto);
            estabelecimento_id = (TextView) view.findViewById(R.id.estabelecimento_id);
            nome = (TextView) view.findViewById(R.id.nome);
            recomendados = (LinearLayout) itemView.findViewById(R.id.recomendados);
            proximos = (LinearLayout) itemView.findViewById(R.id.proximos);
            area = (LinearLayout) itemView.findViewById(R.id.area);
            area_aviso = (LinearLayout) view.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) view.findViewById(R.id.aviso);
            openMapa = (LinearLayout) view.findViewById(R.id.openMapa);
            animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            feed_marcados = (LinearLayout) view.findViewById(R.id.feed_marcados);
            pontos_menu_genero = (LinearLayout) view.findViewById(R.id.pontos_menu_genero);
        }
    }

    /**
     * Full constructor: the weekday is forwarded to the map callback, the submenu supplies the
     * selected items for the header chips, and the fragment receives tab, map and chip clicks.
     */
    public FeedsPaginaDoDiaProximosAdapter(ArrayList<HashMap<String,String>> myDataset,
                                           Context context,
                                           String diaDaSemana,
                                           LinearLayout contextSubmenu,
                                           FragmentPaginaDoDia contextfragment) {
        mDataset = myDataset;
        this.context = context;
        this.diaDaSemana = diaDaSemana;
        this.submenu = contextSubmenu;
        this.contextfragment = contextfragment;
    }
    /**
     * Wraps a single map as the whole dataset, leaving the weekday empty and the submenu and
     * fragment null; with a null submenu the header builds no chips. Since position 0 is always
     * drawn as the header, this map is not read by onBindViewHolder.
     */
    public FeedsPaginaDoDiaProximosAdapter(HashMap<String,String> myDataset,
                                           Context context) {
        mDataset = new ArrayList<>();
        mDataset.add(myDataset);
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // One layout serves every row kind, so viewType is ignored and each bind decides which
        // parts are visible.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_pagina_do_dia_proximos, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position 0 is the header whatever mDataset holds at index 0: the card, notice and
        // loading parts are hidden and the tab area is shown.
        if (position == 0) {
            holder.animacao_load.setVisibility(View.GONE);
            holder.card_view.setVisibility(View.GONE);
            holder.area.setVisibility(View.VISIBLE);
            holder.area_aviso.setVisibility(View.GONE);
            // The tab views are looked up inside the area; if proximos is absent there, the
            // instanceof test sees null and neither tab gets a listener.
            if (holder.area.findViewById(R.id.proximos) instanceof LinearLayout) {
                ((LinearLayout) holder.area.findViewById(R.id.proximos)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment is taken through the AbaTopoPaginaDoDia interface when the
                        // tap happens and is told which tab was tapped by name.
                        clicouNaAba = contextfragment;
                        clicouNaAba.clicouNaAba("proximos");
                    }
                });
                ((LinearLayout) holder.area.findViewById(R.id.recomendados)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicouNaAba = contextfragment;
                        clicouNaAba.clicouNaAba("recomendados");
                    }
                });
            }
            // Chips are rebuilt from scratch on each header bind, so clearing first keeps a rebind
            // from duplicating them.
            holder.feed_marcados.removeAllViews();
            ViewGroup grupo = submenu != null ? (ViewGroup) submenu.findViewById(R.id.submenuPorLetra) : null;
            // Walks two levels of the submenu: each child of submenuPorLetra is a group, and each
            // LinearLayout inside it is one genre item whose tag marks whether it is selected.
            for (int l = 0; grupo != null && l < grupo.getChildCount(); l++) {
                ViewGroup grupo_filho = (ViewGroup) grupo.getChildAt(l);
                for (int m = 0; m < grupo_filho.getChildCount(); m++) {
                    View view = grupo_filho.getChildAt(m);
                    if (view instanceof LinearLayout) {
                        if (view.getTag() != null && view.getTag() != "") {
                            // For a selected item, its visible name, genero_id and categoria_id
                            // texts become a chip, and the strip is made visible as soon as one
                            // chip exists.
                            if (view.getTag().equals("selecionado")) {
                                TextViewCheckItOut nomeMenu = view.findViewById(R.id.genero);
                                TextView id = view.findViewById(R.id.genero_id);
                                TextView categoria_id = view.findViewById(R.id.categoria_id);
                                holder.feed_marcados.setVisibility(View.VISIBLE);
                                LinearLayout linearLayout = showTag(holder, nomeMenu.getText().toString(), id.getText().toString(), categoria_id.getText().toString());
                                holder.feed_marcados.addView(linearLayout);
                            }
                        }
                    }
                }
            }
            // The Tags helper is applied to the freshly built strip and the dots button before any
            // tap.
            Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);
            holder.pontos_menu_genero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the flag is false the strip goes through escondeTags, otherwise through
                    // exibeToasAsTags; each returns the next flag value.
                    if (!isShowTag) {
                        isShowTag = Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);
                    } else {
                        isShowTag = Tags.exibeToasAsTags(holder.feed_marcados);
                    }
                }
            });
        } else {
            // Rows after the header need a "tipo" key; the map is stored in the shared dados field
            // for the rest of this bind.
            dados = mDataset.get(position);
            if (dados.get("tipo").equals("normal")) {
                holder.animacao_load.setVisibility(View.GONE);
                holder.card_view.setVisibility(View.VISIBLE);
                holder.area_aviso.setVisibility(View.GONE);
                holder.area.setVisibility(View.GONE);
                holder.estabelecimento_nome.setText(dados.get("estabelecimento_nome"));
                holder.nome.setText(dados.get("estabelecimento_nome"));
                holder.distancia.setText(dados.get("distance_formatada") + " Km");
                Log.d("...", "quant_checkpoints quant_checkpoints quant_checkpoints A");
                holder.quant_checkpoints.setText(dados.get("quant_checkpoints") + " Checkpoints");
                holder.faixa.setText(dados.get("faixa"));
                holder.categoria_tipo.setText(dados.get("categoria_tipo"));
                holder.media.setText(dados.get("media"));
                // An empty "stars" value means zero stars; otherwise it is parsed as a float, so
                // "3.7" gives 3.7, drawn as three full stars plus a partial one.
                float estrelasDada = (!dados.get("stars").isEmpty()) ? Float.parseFloat(dados.get("stars")) : 0;
                setStar(estrelasDada, holder);
                holder.estabelecimento_id.setText(dados.get("estabelecimento_id"));
                // Same rule for the queue count: an empty value reads as 0, otherwise the text is
                // parsed as an int.
                int filaPadrao = (!dados.get("es_fila").isEmpty()) ? Integer.parseInt(dados.get("es_fila")) : 0;
                // The queue count is shown only when it is above zero.
                if (filaPadrao > 0) {
                    holder.fila.setText(dados.get("es_fila"));
                } else {
                    holder.fila.setText("");
                }
                // Only the exact text "Aberto" gets the open color; any other value is colored as
                // closed.
                if (dados.get("aberto").equals("Aberto")) {
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.aberto));
                } else {
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.fechado));
                }
                holder.openMapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id and name are read from the holder's views at tap time, not from
                        // dados, because dados points at whichever row was bound last. An empty id
                        // makes the tap do nothing.
                        if (holder.estabelecimento_id.getText().length() > 0) {
                            abrirMapa = contextfragment;
                            abrirMapa.abrirMapa(holder.estabelecimento_id.getText().toString(),
                                    holder.estabelecimento_nome.getText().toString(),
                                    diaDaSemana);
                        }
                    }
                });

            } else if (dados.get("tipo").equals("avisoMarcacao")) {
                // Notice row: only the notice area shows, with the text from "aviso".
                holder.animacao_load.setVisibility(View.GONE);
                holder.card_view.setVisibility(View.GONE);
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.area.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.VISIBLE);
                holder.aviso.setText(dados.get("aviso"));
            } else if (dados.get("tipo").equals("loadIcon")) {
                // Loading row: the loading animation shows together with the notice area, whose
                // text is blanked so a recycled notice does not linger.
                holder.animacao_load.setVisibility(View.VISIBLE);
                holder.card_view.setVisibility(View.GONE);
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.area.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.VISIBLE);
                holder.aviso.setText("");
            }
        }
    }

    /**
     * Builds one chip through Tags.gerarTag and wires its click. The matching submenu item is
     * unselected, the chip is removed from the strip, and the count from
     * Menu.quantItebsSelecionados for the chip's category is passed to the fragment's
     * consultarWebService. Because the item's tag is cleared first, the count is taken after the
     * change.
     */
    private LinearLayout showTag(final ViewHolder holder, final String nome, final String id, final String categoria_id) {
        LinearLayout tag = Tags.gerarTag(holder, nome, id, context);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                desmarcaGeneroPorId(id);
                holder.feed_marcados.removeView(view);
                int quantItebsSelecionados = Menu.quantItebsSelecionados(categoria_id, submenu);
                contextfragment.consultarWebService(quantItebsSelecionados);
            }
        });
        return tag;
    }

    /**
     * Matches items by their genero_id text across the same two-level submenu walk. Every match
     * has its tag set to "" and its background made transparent, and the tag is what the header's
     * "selecionado" check reads on the next rebuild. Needs a non-null submenu.
     */
    private void desmarcaGeneroPorId(String id) {
        ViewGroup grupo = submenu.findViewById(R.id.submenuPorLetra);
        for (int l = 0;
             l < grupo.getChildCount(); l++) {
            ViewGroup grupo_filho = (ViewGroup) grupo.getChildAt(l);
            for (int m = 0;
                 m < grupo_filho.getChildCount(); m++) {
                View view = grupo_filho.getChildAt(m);
                if (view instanceof LinearLayout) {
                    TextView generoId = view.findViewById(R.id.genero_id);
                    if (generoId.getText().toString().equals(id)) {
                        view.setTag("");
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot at index 0, so an empty dataset shows no header at
        // all.
        return mDataset.size();
    }

    /**
     * Fills five star views from a rating: all are reset to gray, the whole part fills full stars,
     * and the fraction picks one partial image on the next slot. For example, 2.5 gives two full
     * stars and a half star on the third, and 0.3 skips the full loop and puts the smallest
     * partial image on the first.
     */
    public void setStar(float estrelas, ViewHolder holder) {
        int i = (int) estrelas;
        estrelaAtual = 0;
        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);
        // Ratings below 0.5 have a whole part of 0, so the loop would run zero times anyway; the
        // partial star still lands on the first slot.
        if (estrelas >= 0.5) {
            //Loop estrelas cheias
            for (; estrelaAtual < i; estrelaAtual++) {
                if (estrelaAtual == 0)
                    holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                if (estrelaAtual == 1)
                    holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                if (estrelaAtual == 2)
                    holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                if (estrelaAtual == 3)
                    holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                if (estrelaAtual == 4)
                    holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
            }
        }
        ImageView estrela = getNextStar(estrelaAtual, holder);
        // For a whole rating such as 4.0 the remainder is 0, so no partial image is set and the
        // fifth star stays gray.
        float resto = estrelas - i;
        // Fractional part picks the partial star image
        if (resto > 0) {
            // Boundaries: below 0.4 gives the less-than-half image, 0.4 up to below 0.6 gives the
            // half image, and 0.6 and above gives the more-than-half image; 3.7 puts that last
            // image on the fourth star.
            if (resto < 0.4) {
                estrela.setImageResource(R.drawable.estrela_menos_meia);
            } else if (resto >= 0.4 && resto < 0.6) {
                estrela.setImageResource(R.drawable.estrela_meia);
            } else {
                estrela.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Maps slots 0 to 4 onto the five star views in order; any other slot gives null.
     */
    private static ImageView getNextStar(int position, ViewHolder holder) {
        ImageView estrela = null;
        if (position == 0) {
            estrela = holder.star_preview1;
        }
        if (position == 1) {
            estrela = holder.star_preview2;
        }
        if (position == 2) {
            estrela = holder.star_preview3;
        }
        if (position == 3) {
            estrela = holder.star_preview4;
        }
        if (position == 4) {
            estrela = holder.star_preview5;
        }
        return estrela;
    }
}
