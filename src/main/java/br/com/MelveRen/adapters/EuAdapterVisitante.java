/*
 * Feeds the RecyclerView of a user's profile page with four kinds of rows: a header (user info,
 * category strip, credibility bar, recommendation pager), single posts, grouped posts with up to
 * four photos, and a loading notice. getItemViewType picks the kind from each object's class in
 * ADAPTER, onCreateViewHolder inflates the layout, and onBindViewHolder hands the holder to its
 * configureViewHolder method. The header keeps its selection in adapter fields (step, cat,
 * clickBtn, filtro). Every strip change runs selecionarItemEsteira, moverEsteira,
 * showDadosCategoria and showRecomendacoes in that order, then asks the owning fragment to reload
 * the feeds.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Referencia;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.PageAdapter.AdapterRecomendacoes;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.BarraProgressaoCredibilidade;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.SwipeUltimos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentPaginaEuVisitante;
import br.com.MelveRen.fragments.FragmentRecomendacoes;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the row data, screen-based sizes computed once in the constructor, and the
 * header's selection state. That state lives in adapter fields rather than in the holder, so every
 * listener set up in configureViewHolder1 reads and writes the same step, cat, clickBtn and filtro
 * values.
 */
public class EuAdapterVisitante extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity = null;
    /**
     * Selected strip position, stored as the child index minus one: -1 is the first category cell
     * and quantCategorias - 2 the last. Listeners clamp it to that range, moverEsteira multiplies
     * it by the cell width to get the strip offset, and selecionarItemEsteira(int, ...) adds one
     * back to reach the child view.
     */
    int step = 0;
    private int larguraDaTela = 0;
    /**
     * Row data from the caller. The class of each element decides its view type, and the remove
     * action scans this list by item id to find the index to pass to the fragment.
     */
    private ArrayList<Object> ADAPTER = null;
    // Item types for the RecyclerView
    private final int INFO = 0;
    private final int FEED = 1;
    private final int RECOMENDACAO = 2;
    private final int FEED_GRUPO = 3;
    private final int AVISO = 4;
    /**
     * State of the post filter pair: 0 means a single filter button is shown; 1 means both are
     * shown stacked, and the next tap picks a filter and reloads the feeds.
     */
    int clickBtn = 0;
    /**
     * Receives carregarFeeds, removerFeed and abrirRecomendacoes calls from the listeners, and
     * starts the lightbox so its result comes back through this fragment.
     */
    FragmentPaginaEuVisitante contextfragment = null;//o fragment aonde o fragment está sendo acionado
    /**
     * Category id of the selected strip cell. The header bind resets it from the user's current
     * category and normalizes it through selecionarItemEsteira. It is then passed to
     * carregarFeeds, to the medal and reference screens, and used to filter recommendations.
     */
    private String cat = "";
    private Usuario usuario = null;
    private RequestQueue queue = null;
    private String filtro = "todos";
    /**
     * Screen width in pixels minus the quinze_dp dimension; altura and largura both take this
     * value, so single-post images are laid out as squares.
     */
    float tamanho = 0;
    int altura = 0;
    int largura = 0;
    int margin15 = 0;
    /**
     * True when the viewer owns the profile; it shows the filter area and chooses between the
     * first-person and the name-based credibility warning texts.
     */
    private boolean isDonoPerfil = false;
    ArrayList<FragmentRecomendacoes> FRAG = new ArrayList<>();
    /**
     * Screen width minus cinquenta_dp, used as the page width for each AdapterRecomendacoes pager
     * created in showRecomendacoes.
     */
    private int larguraRecomendacao = 0;

    Global aplicacao = null;

    ArrayList<FragmentRecomendacoes> frags = new ArrayList<>();
    /**
     * Static, so each newly built adapter overwrites the value seen by every instance of this
     * class.
     */
    static FragmentManager fragmentManager = null;

    /**
     * Computes all sizes from the display width once. It also stores a reduced recommendation
     * width in the Global instance, and ViewHolder1's constructor reads that value for the
     * empty-recommendations frame, so an adapter must be built before any header holder. Example:
     * if the screen is 1080 px and cinquenta_dp and vinte_dp resolve to 150 px and 60 px,
     * larguraRecomendacao is 930 and the stored width 870.
     */
    public EuAdapterVisitante(Activity activity, ArrayList<Object> data, FragmentPaginaEuVisitante contextfragment, boolean isDonoPerfil, FragmentManager fragmentManager) {
        aplicacao = Global.getIntance();
        this.activity = activity;
        this.ADAPTER = data;
        this.larguraDaTela = activity.getResources().getDisplayMetrics().widthPixels;//pega a largura do device
        this.contextfragment = contextfragment;
        usuario = new Usuario(activity);
        this.isDonoPerfil = isDonoPerfil;

        tamanho = larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp);

        altura = (int) tamanho;
        largura = (int) tamanho;

        margin15 = (int) activity.getResources().getDimension(R.dimen.quinze_dp);

        EuAdapterVisitante.fragmentManager = fragmentManager;

        larguraRecomendacao = larguraDaTela - (int) activity.getResources().getDimension(R.dimen.cinquenta_dp);

        aplicacao.setLarguraFeedRecomendacoes(larguraRecomendacao - (int) activity.getResources().getDimension(R.dimen.vinte_dp));
    }

    /**
     * Stops the header's countdown when its holder is recycled, so the timer no longer writes text
     * into a view that may be rebound to other data.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder1 && ((ViewHolder1) holder).t != null) {
            ((ViewHolder1) holder).t.cancel();
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Only replaces cat; nothing is redrawn here. The next header bind overwrites cat with the
     * user's current category, so this value lasts only until then.
     */
    public void setCategoria(String cat) {
        this.cat = cat;
    }


    /**
     * Chooses the row kind by testing the item's class in the order shown; an item of any other
     * class yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (ADAPTER.get(position) instanceof InfoUsuario) {
            return INFO;
        } else if (ADAPTER.get(position) instanceof FeedsPaginaEu) {
            return FEED;
        } else if (ADAPTER.get(position) instanceof Recomendacoes) {
            return RECOMENDACAO;
        } else if (ADAPTER.get(position) instanceof AvisoAdapter) {
            return AVISO;
        }

        return -1;
    }


    /**
     * Inflates with attachToRoot false, as RecyclerView requires. Each holder constructor looks up
     * its child views once, so binding only sets data.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = null;
        switch (viewType) {
            case INFO:
                v = inflater.inflate(R.layout.layout_info_user_pagina_eu, parent, false);
                holder = new ViewHolder1(v);
                break;
            case FEED:
                v = inflater.inflate(R.layout.layout_feed_recentes_estabelecimento, parent, false);
                holder = new ViewHolder2(v);
                break;
            case FEED_GRUPO:
                v = inflater.inflate(R.layout.layout_feed_recentes_grupo_estabelecimento, parent, false);
                holder = new ViewHolder4(v);
                break;
            case AVISO:
                v = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                holder = new ViewHolder5(v);
                break;
                default: holder = null;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's own view type, which RecyclerView set from getItemViewType
        // when the holder was created.
        switch (holder.getItemViewType()) {
            case INFO:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
            case FEED:
                if (ADAPTER.get(position) instanceof FeedsPaginaEu) {
                    FeedsPaginaEu feedEstabelecimento = (FeedsPaginaEu) ADAPTER.get(position);
                    configureViewHolder2((ViewHolder2) holder, position);
                }
                break;
            case FEED_GRUPO:
                ViewHolder4 holder4 = (ViewHolder4) holder;

                // Before binding a grouped post, its root is forced visible, full width and
                // wrap-content high, replacing any size or visibility a recycled holder carried.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                holder4.main.setVisibility(LinearLayout.VISIBLE);
                holder4.main.setLayoutParams(params);
                configureViewHolder4(holder4, position);
                break;
            case AVISO:
                configureViewHolder5((ViewHolder5) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.ADAPTER.size();
    }


    /**
     * Maps a category id string to its strip icon. Ids "1" to "5", "7" and "8" get their own
     * drawable; any other id, "6" included, keeps the default restaurants icon.
     */
    private int getIconeEsteira(String tipo) {
        int drawable = R.drawable.mobile_icone_restaurantes;
        if (tipo.equals("1")) {
            drawable = R.drawable.mobile_icone_bares;
        } else if (tipo.equals("2")) {
            drawable = R.drawable.mobile_icone_balada;
        } else if (tipo.equals("3")) {
            drawable = R.drawable.mobile_icone_teatro;
        } else if (tipo.equals("4")) {
            drawable = R.drawable.mobile_icone_shows;
        } else if (tipo.equals("5")) {
            drawable = R.drawable.mobile_icone_cinemas;
        } else if (tipo.equals("6")) {
            drawable = drawable;
        } else if (tipo.equals("7")) {
            drawable = R.drawable.mobile_icone_hoteis;
        } else if (tipo.equals("8")) {
            drawable = R.drawable.mobile_icone_futebol;
        }
        return drawable;
    }


    /**
     * Builds one strip cell in code: a square holding a circle tagged "circulo_selecao" that wraps
     * the category icon. The cell's tag is the category id, which selecionarItemEsteira(int, ...)
     * returns as the new cat. The circle tag is how the selection methods find the view whose
     * background marks the selected cell.
     */
    private LinearLayout montarItemEsteira(CategoriaEsteira categoriaEsteira) {
        LinearLayout item = new LinearLayout(activity);
        // The cell side is the same sessenta_dp width that moverEsteira uses per step, so moving
        // one step shifts the strip by exactly one cell.
        int tam = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tam, tam);
        param.gravity = Gravity.CENTER;
        item.setTag(categoriaEsteira.getCategoriaId());
        item.setLayoutParams(param);

        LinearLayout circulo = new LinearLayout(activity);
        // The five-unit margin on every side leaves a ring between the cell edge and the circle
        // whose background shows the selection.
        int x = (int) activity.getResources().getDimension(R.dimen.cinco_dp);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param2.gravity = Gravity.CENTER;
        param2.setMargins(x, x, x, x);
        circulo.setLayoutParams(param2);
        circulo.setTag("circulo_selecao");

        ImageView icone = new ImageView(activity);
        int y = (int) activity.getResources().getDimension(R.dimen.vinte_e_cindo_dp);
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, y);
        param3.gravity = Gravity.CENTER;
        icone.setLayoutParams(param3);
        icone.setImageResource(getIconeEsteira(categoriaEsteira.getCategoriaId()));

        circulo.addView(icone);

        item.addView(circulo);

        return item;
    }


    /**
     * Rebuilds the recommendation pager for the current cat. It reuses the holder's fragsB list
     * and the holder's AdapterRecomendacoes, creating the adapter only the first time matches
     * exist. When nothing matches, it shows an empty-state message with the viewer's city instead.
     */
    private void showRecomendacoes(final ViewHolder1 holder1, InfoUsuario dados) {
        // Emptying the list and notifying the existing adapter first means a category with no
        // matches cannot leave pages from the previous category in the pager.
        holder1.fragsB.clear();

        if (holder1.recomendacoesAdapter != null) {
            holder1.recomendacoesAdapter.notifyDataSetChanged();
        }

        // A null or empty recommendation list skips the loop and falls through to the empty-state
        // branch.
        if (dados.getRecomendacoes() != null && !dados.getRecomendacoes().isEmpty()) {
            ArrayList<Recomendacoes> recomendacoes = dados.getRecomendacoes();
            int quant = recomendacoes.size();

            for (int i = 0; i < quant; i++) {
                Object recomendacoe = recomendacoes.get(i);

                if (recomendacoe instanceof Recomendacoes) {
                    Recomendacoes recomendacoes1 = (Recomendacoes) recomendacoe;

                    // Only recommendations whose category id equals cat are kept. Elements of
                    // other classes are skipped by the instanceof check.
                    if (recomendacoes1.getCategoriaId().equals(cat)) {
                        try {
                            holder1.fragsB.add(recomendacoes1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (holder1.fragsB.size() > 0) {
            holder1.feed_sem_recomendacao.setVisibility(View.GONE);
            holder1.texto_sem_recomendacoes.setVisibility(View.GONE);
            // The first non-empty result creates the pager's adapter over fragsB; later ones only
            // notify it.
            if (holder1.recomendacoesAdapter == null) {
                holder1.recomendacoesAdapter = new AdapterRecomendacoes(activity, holder1.fragsB, larguraRecomendacao);
                holder1.viewPager.setAdapter(holder1.recomendacoesAdapter);
            }
            // After creation or reuse, the pager is made visible, told the list changed, and reset
            // to the first page on every category change.
            if (holder1.recomendacoesAdapter != null) {
                if (holder1.recomendacoesAdapter != null) {
                    holder1.viewPager.setVisibility(View.VISIBLE);
                    holder1.recomendacoesAdapter.notifyDataSetChanged();
                    holder1.viewPager.setCurrentItem(0);
                }
            }

        } else {

            // INVISIBLE rather than GONE keeps the pager's fixed height in the layout while the
            // empty-state frame and the city message are shown.
            holder1.viewPager.setVisibility(View.INVISIBLE);
            holder1.feed_sem_recomendacao.setVisibility(View.VISIBLE);
            // The message is the resource text, a line break and the city of the viewer's Usuario
            // record, not the profile owner's city.
            holder1.texto_sem_recomendacoes.setText(activity.getResources().getString(R.string.nao_ha_recomendacoes_para) + " \n " + usuario.getCidade());
            holder1.texto_sem_recomendacoes.setVisibility(View.VISIBLE);

        }
    }


    /*==============================================================================================
     **************** M O N T A R   A   I N T E R F A C E   D A   C A T E G O R I A   **********************
     ==============================================================================================*/
    private void showDadosCategoria(ArrayList<CategoriaEsteira> categoriaEsteiras, String cat, final ViewHolder1 holder) {
        // Draws only the entry whose id equals cat; if none matches, the header keeps whatever it
        // showed before. Everything below runs inside that match, and the click listeners capture
        // this esteira as final.
        for (int i = 0; i < categoriaEsteiras.size(); i++) {
            final CategoriaEsteira esteira = categoriaEsteiras.get(i);
            if (esteira.getCategoriaId().equals(cat)) {
                holder.nome_categoria.setText(esteira.getNomeCategoria());

                Picasso.with(activity).load(esteira.getMedalha()).into(holder.medalha_na_categoria);

                holder.nome_medalha.setText(esteira.getNomeMedalha() + " " + activity.getResources().getString(R.string.em_credibilidade));

                // Points arrive as a string and are parsed. Locale.ROOT fixes the decimal point,
                // so "12.345" with a limit of "200" shows as "12.3 / 200" followed by the points
                // label, whatever the device locale.
                String pontos = String.format(Locale.ROOT, "%.1f", Double.valueOf(esteira.getPontos()));
                holder.pontos_na_categoria.setText(pontos + " / " + esteira.getLimite() + " " + activity.getResources().getString(R.string.pontos));

                final ArrayList<Referencia> referencia = esteira.getReferencia();
                int quant_referencia = referencia.size();
                holder.quant_referencia.setText(quant_referencia + " " + activity.getResources().getString(R.string.referencias));

                // Every slot is reset to the placeholder avatar and an empty medal before loading.
                // Without this, a recycled header or a category with fewer references would keep
                // the previous images.
                holder.referencia1.setImageResource(R.drawable.no_categoria);
                holder.referencia2.setImageResource(R.drawable.no_categoria);
                holder.referencia3.setImageResource(R.drawable.no_categoria);
                holder.referencia4.setImageResource(R.drawable.no_categoria);
                holder.referencia5.setImageResource(R.drawable.no_categoria);
                holder.referencia6.setImageResource(R.drawable.no_categoria);
                holder.referencia7.setImageResource(R.drawable.no_categoria);
                holder.referencia8.setImageResource(R.drawable.no_categoria);
                holder.referencia9.setImageResource(R.drawable.no_categoria);
                holder.referencia10.setImageResource(R.drawable.no_categoria);
                holder.medalha_ref_1.setImageDrawable(null);
                holder.medalha_ref_2.setImageDrawable(null);
                holder.medalha_ref_3.setImageDrawable(null);
                holder.medalha_ref_4.setImageDrawable(null);
                holder.medalha_ref_5.setImageDrawable(null);
                holder.medalha_ref_6.setImageDrawable(null);
                holder.medalha_ref_7.setImageDrawable(null);
                holder.medalha_ref_8.setImageDrawable(null);
                holder.medalha_ref_9.setImageDrawable(null);
                holder.medalha_ref_10.setImageDrawable(null);


                // The profile-search hint appears only to the owner and only when the category has
                // no references; everyone else gets the hint hidden and the truncated-name warning
                // text.
                if (quant_referencia <= 0 && isDonoPerfil) {
                    holder.aviso_buscar_perfil.setVisibility(LinearLayout.VISIBLE);
                    holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                } else {
                    holder.aviso_buscar_perfil.setVisibility(LinearLayout.GONE);
                    holder.punicao.setText(limitarCaracteresNome(holder.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                }
                // References fill the ten slots in list order. A reference with an empty avatar or
                // medal URL keeps the placeholder or blank image. References past the tenth are
                // not drawn, though they still count in the number shown above.
                for (int l = 0; l < quant_referencia; l++) {
                    Referencia referencia1 = referencia.get(l);
                    if (l == 0) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia1);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_1);
                        }
                    } else if (l == 1) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia2);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_2);
                        }
                    } else if (l == 2) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia3);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_3);
                        }

                    } else if (l == 3) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia4);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_4);
                        }
                    } else if (l == 4) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia5);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_5);
                        }
                    } else if (l == 5) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia6);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_6);
                        }
                    } else if (l == 6) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia7);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_7);
                        }
                    } else if (l == 7) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia8);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_8);
                        }
                    } else if (l == 8) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia9);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_9);
                        }
                    } else if (l == 9) {
                        if (!referencia1.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getAvatar()).into(holder.referencia10);
                        }
                        if (!referencia1.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(referencia1.getMedalha()).into(holder.medalha_ref_10);
                        }
                    }
                }

                // The listeners read EuAdapterVisitante.this.cat at click time, so they follow
                // later strip changes. The user id comes from the captured esteira. The cast
                // requires the host activity to be an ActivityGlobal.
                holder.medalhas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityGlobal activityGlobal = (ActivityGlobal) activity;
                        activityGlobal.fragmentMedalha(EuAdapterVisitante.this.cat, esteira.getUsuarioId());
                    }
                });

                holder.referencias.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contextfragment.abrirRecomendacoes(esteira.getUsuarioId(), EuAdapterVisitante.this.cat);
                    }
                });

                holder.busca_perfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityGlobal activityGlobal = (ActivityGlobal) activity;
                        activityGlobal.fragmentReferencia(esteira.getUsuarioId(), EuAdapterVisitante.this.cat);
                    }
                });


                // Bar fill: when the limit is 250 or less, the fill is pontos / limite as a
                // percentage; above 250 it is fixed at 95. Example: 50 of 200 gives 25, a quarter
                // of the cem_dp width; 400 of 1000 gives 95. A negative score is clamped to an
                // empty bar.
                double limite = Double.valueOf(esteira.getLimite());
                double pontosN = Double.valueOf(esteira.getPontos());
                double porcent = 95;
                if (limite <= 250) {
                    porcent = (pontosN / limite) * 100;
                }

                double width = (int) activity.getResources().getDimension(R.dimen.cem_dp);
                double tamanhoBarra = (width * porcent) / 100;

                if (tamanhoBarra < 0) {
                    tamanhoBarra = 0;
                }

                // The track background and fill colour both come from the category level. The
                // fill's background must already be a GradientDrawable for the cast to hold.
                holder.area_barra_de_progresso.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(esteira.getNivel()));
                GradientDrawable gradientDrawable = (GradientDrawable) holder.barra_de_progresso.getBackground();
                gradientDrawable.setColor(Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(esteira.getNivel())));

                holder.punicao.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(esteira.getNivel()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) tamanhoBarra, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.barra_de_progresso.setLayoutParams(params);

                // Cancels a timer left by an earlier bind before choosing the new mode, so two
                // timers never write to the same text view.
                String data = esteira.getNextPunicao();
                int nivel = Integer.valueOf(esteira.getNivel());
                if (holder.t != null) {
                    holder.t.cancel();
                }

                // The warning starts hidden and is shown again only in one of the two
                // level-3-or-higher branches below.
                holder.punicao.setVisibility(View.GONE);

                holder.barra_de_progressao_credibilidade.configurarCorDowidget(esteira.getNivel(), 0);
                holder.barra_de_progressao_credibilidade.setPontos(pontosN, limite, esteira.getNivel());

                // The countdown appears only when the level is 3 or higher and the category
                // belongs to the logged-in user. Other profiles at those levels get the static
                // warning in the next branch.
                if (nivel >= 3 && esteira.getUsuarioId().equals(usuario.getIdUserLogado())) {
                    holder.punicao.setText("");
                    holder.punicao.setVisibility(View.VISIBLE);
                    // The next-punishment value is read as YYYY-MM-DD followed by more text.
                    // Splitting on '-' gives the year, the month and a part whose first two
                    // characters are the day.
                    String[] dataHora = data.split("-");
                    String[] dataHora2 = data.split(":");

                    int ano = Integer.valueOf(dataHora[0]);
                    int mes = Integer.valueOf(dataHora[1]);
                    mes = CompatibilidadeDia.subMesWebService(mes);//converte o mes do webservice para o padrao do java
                    int dia = Integer.valueOf(dataHora[2].substring(0, 2));

                    // Starting from epoch zero clears the time fields before the date is set, so
                    // the deadline is that day at exactly 10:00:00 in the device's time zone.
                    Calendar dataCalendar = Calendar.getInstance();
                    dataCalendar.setTime(new Date(0));
                    dataCalendar.set(Calendar.DATE, dia);
                    dataCalendar.set(Calendar.MONTH, mes);
                    dataCalendar.set(Calendar.YEAR, ano);
                    dataCalendar.set(Calendar.HOUR_OF_DAY, 10);
                    dataCalendar.set(Calendar.MINUTE, 0);
                    dataCalendar.set(Calendar.SECOND, 0);

                    // The timer's duration is the deadline's absolute epoch milliseconds, and
                    // today is captured once when the timer is built. millisUntilFinished
                    // therefore shrinks by the elapsed time while today stays fixed, so their
                    // difference is the time still left until the deadline. It ticks every second.
                    holder.t = new CountDownTimer(dataCalendar.getTimeInMillis(), 1000) {
                        Calendar today = Calendar.getInstance();//hoje

                        Calendar teste = Calendar.getInstance();

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Splits the seconds left into days, hours, minutes and seconds.
                            // Example: 90061 s gives 1 day with 3661 s remaining, then 1 hour with
                            // 61 s, then 1 minute and 1 second, shown as "1d 1h 1m 1s".
                            long diff = (millisUntilFinished - today.getTimeInMillis()) / 1000;
                            long days = diff / (24 * 60 * 60);
                            long rem = diff % (24 * 60 * 60);
                            long hours = rem / (60 * 60);
                            rem = rem % (60 * 60);
                            long minutes = rem / 60;
                            long seconds = rem % 60;

                            // Once less than a full day remains, days is 0. The timer cancels
                            // itself, and the losing-credibility warning replaces the countdown
                            // text.
                            if (days > 0) {
                                holder.punicao.setText(days + "d " + hours + "h " + minutes + "m " + seconds + "s");
                            } else {
                                holder.t.cancel();
                                holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // If the timer runs to the end, the warning matches the viewer: first
                            // person for the owner, otherwise the truncated profile name plus the
                            // third-person text.
                            if (isDonoPerfil) {
                                holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                            } else {
                                holder.punicao.setText(limitarCaracteresNome(holder.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                            }
                        }
                    };
                    holder.t.start();

                } else if (nivel >= 3) {
                    holder.punicao.setVisibility(View.VISIBLE);
                    if (isDonoPerfil) {
                        holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                    } else {
                        holder.punicao.setText(limitarCaracteresNome(holder.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                    }
                }
            }
        }
    }

    /**
     * Keeps names shorter than 11 characters unchanged. Longer names, and names of exactly 11
     * characters, become their first 11 characters plus "...": a 14-character name ends up as 11
     * characters and the ellipsis.
     */
    private String limitarCaracteresNome(String nome) {
        String name = nome;
        if (name.length() >= 11) {
            name = name.substring(0, 11);
            name = name + "...";
        }
        return name;
    }


    /*==============================================================================================
     **************** M O N T A R   A   I N T E R F A C E   D O   U S U A R I O   *******************
     ==============================================================================================*/
    private void configureViewHolder1(final ViewHolder1 holder1, int position) {

        // The instanceof check lets a holder of this type bound to another class of item simply
        // stay unchanged.
        if (ADAPTER.get(position) instanceof InfoUsuario) {

            final InfoUsuario dados = (InfoUsuario) ADAPTER.get(position);

            // Only the profile owner gets the filter area that holds the all-posts and own-posts
            // buttons.
            if (!isDonoPerfil) {
                holder1.filtro_pagina_eu.setVisibility(RelativeLayout.GONE);
            } else {
                holder1.filtro_pagina_eu.setVisibility(RelativeLayout.VISIBLE);
            }

            ArrayList<CategoriaEsteira> categoriaEsteiras = dados.getCategoriasEsteira();

            // nome do usuario
            holder1.nome.setText(Texto.limitarCaracteres(dados.getNome(), 14));
            // imagem de perfil do usuario
            if (!dados.getAvatar().isEmpty()) {
                Picasso.with(activity).load(dados.getAvatar()).into(holder1.avatar);
            }
            // idade do usuario
            if (dados.getNascShow().equals("1")) {
                holder1.idade.setVisibility(TextView.VISIBLE);
                holder1.idade.setText(dados.getIdade() + " " + activity.getResources().getString(R.string.anos));
            } else {
                holder1.idade.setVisibility(TextView.INVISIBLE);
            }

            // The strip is rebuilt on every bind, removing old cells first so a recycled header
            // does not gather duplicate cells. When the category list is empty, the existing cells
            // are left as they are.
            if (!dados.getCategoriasEsteira().isEmpty()) {
                holder1.movimento_esteira.removeAllViews();

                ArrayList<CategoriaEsteira> categoriaEsteiras1 = dados.getCategoriasEsteira();
                for (int i = 0; i < categoriaEsteiras1.size(); i++) {
                    LinearLayout view = montarItemEsteira(categoriaEsteiras1.get(i));
                    holder1.movimento_esteira.addView(view);
                }
            }

            // cat starts from the user's current category, and recommendations are filtered with
            // that value before the strip normalizes it below.
            cat = dados.getCategoriaAtual();
            showRecomendacoes(holder1, dados);

            // This is a round trip: the tag lookup turns cat into a step, and the step lookup
            // turns it back into the tag of the cell at that step. If cat matches no cell, step is
            // -1 and cat becomes the first cell's id. With no cells at all, cat becomes "0".
            step = selecionarItemEsteira(cat, holder1.movimento_esteira);
            cat = selecionarItemEsteira(step, holder1.movimento_esteira);
            // Counted once at bind time; the listeners below clamp step with this value, so it
            // must match the cells just added.
            final int quantCategorias = holder1.movimento_esteira.getChildCount();


            // Shifting the strip depends on step, and the category block depends on the normalized
            // cat, so both calls come after the two selection calls.
            moverEsteira(holder1.movimento_esteira, quantCategorias, holder1);

            showDadosCategoria(dados.getCategoriasEsteira(), cat, holder1);

            // Every navigation path follows one order: change and clamp step, reselect and take
            // the new cat, shift the strip, redraw the category block and recommendations, then
            // reload feeds. Feeds use the fragment's static filtrarPor, not the adapter's filtro.
            holder1.esteira_seta_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    step--;

                    // -1 is the lowest step, the first cell; pressing left there redraws the same
                    // category.
                    if (step < -1) {
                        step = -1;
                    }

                    cat = selecionarItemEsteira(step, holder1.movimento_esteira);
                    moverEsteira(holder1.movimento_esteira, quantCategorias, holder1);
                    showDadosCategoria(dados.getCategoriasEsteira(), cat, holder1);

                    showRecomendacoes(holder1, dados);

                    contextfragment.carregarFeeds(cat, FragmentPaginaEuVisitante.filtrarPor);
                }
            });

            //setando o comportamento do scroll
            holder1.esteira_seta_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    step++;

                    // quantCategorias - 2 is the highest step, the last cell; with 7 cells, step
                    // stops at 5.
                    if (step > quantCategorias - 2) {
                        step = quantCategorias - 2;
                    }

                    cat = selecionarItemEsteira(step, holder1.movimento_esteira);
                    moverEsteira(holder1.movimento_esteira, quantCategorias, holder1);
                    showDadosCategoria(dados.getCategoriasEsteira(), cat, holder1);

                    showRecomendacoes(holder1, dados);

                    contextfragment.carregarFeeds(cat, FragmentPaginaEuVisitante.filtrarPor);
                }
            });

            //setando comportamento por toque
            holder1.fade_esteira.setOnTouchListener(new View.OnTouchListener() {

                // x1 is recorded on press and x2 on release. They are fields of the listener so
                // their values survive between the two events.
                float x1 = 0;
                float x2 = 0;
                float dx = 0;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = motionEvent.getX();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        x2 = motionEvent.getX();
                        dx = x2 - x1;

                        int stepAnterior = step;

                        // A release more than 200 px to the right of the press goes to the
                        // previous category, and more than 200 px to the left goes to the next.
                        // Shorter drags keep step. Example: press at 500, release at 250 gives dx
                        // = -250, so step goes up by one.
                        if (dx > 200.0f) {
                            step = step - 1;
                        } else if (dx < -200.0f) {
                            step = step + 1;
                        }

                        if (step < -1) {
                            step = -1;
                        }
                        if (step > quantCategorias - 2) {
                            step = quantCategorias - 2;
                        }

                        // Redraw and reload only when the clamped step really changed, so a swipe
                        // past either end triggers no feed request.
                        if (step != stepAnterior) {
                            cat = selecionarItemEsteira(step, holder1.movimento_esteira);
                            moverEsteira(holder1.movimento_esteira, quantCategorias, holder1);
                            showDadosCategoria(dados.getCategoriasEsteira(), cat, holder1);

                            showRecomendacoes(holder1, dados);

                            // atualiza a lista de feeds da pagina
                            contextfragment.carregarFeeds(cat, FragmentPaginaEuVisitante.filtrarPor);
                        }

                        // A release at exactly the press x counts as a tap: a press in the left
                        // half steps back, in the right half forward, both clamped. This path has
                        // no change check, so a tap at an end still redraws and reloads.
                        if (dx == 0) {
                            int width_half = holder1.fade_esteira.getWidth();
                            width_half = width_half / 2;// soh usada para a separacao da passagem de scroll e seta

                            if (x1 <= width_half) {
                                step = step - 1;
                                if (step < -1) {
                                    step = -1;
                                }
                                cat = selecionarItemEsteira(step, holder1.movimento_esteira);
                                moverEsteira(holder1.movimento_esteira, quantCategorias, holder1);
                                showDadosCategoria(dados.getCategoriasEsteira(), cat, holder1);
                                // atualiza a lista de recomendacoes da pagina

                                showRecomendacoes(holder1, dados);
                                // atualiza a lista de feeds da pagina
                                contextfragment.carregarFeeds(cat, FragmentPaginaEuVisitante.filtrarPor);
                            } else {
                                step = step + 1;
                                if (step > quantCategorias - 2) {
                                    step = quantCategorias - 2;
                                }
                                cat = selecionarItemEsteira(step, holder1.movimento_esteira);
                                moverEsteira(holder1.movimento_esteira, quantCategorias, holder1);
                                showDadosCategoria(dados.getCategoriasEsteira(), cat, holder1);
                                // atualiza a lista de recomendacoes da pagina

                                showRecomendacoes(holder1, dados);
                                // atualiza a lista de feeds da pagina
                                contextfragment.carregarFeeds(cat, FragmentPaginaEuVisitante.filtrarPor);
                            }
                        }
                    }

                    // Returning true consumes every event, which keeps ACTION_UP coming to this
                    // listener after the ACTION_DOWN it handled.
                    return true;
                }
            });

            // Fixed height of each filter button, used when the two buttons are stacked with
            // RelativeLayout rules.
            final int h = (int) activity.getResources().getDimension(R.dimen.quarenta_dp);
            holder1.todas_as_postagens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (clickBtn == 0) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
                        params.addRule(RelativeLayout.BELOW, R.id.todas_as_postagens);
                        holder1.minhas_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder1.minhas_postagens.setLayoutParams(params);

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
                        // removeRule clears any BELOW rule this button had when it was the lower
                        // one in an earlier expansion.
                        params2.removeRule(RelativeLayout.BELOW);
                        holder1.todas_as_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder1.todas_as_postagens.setLayoutParams(params2);
                        holder1.todas_as_postagens.setVisibility(LinearLayout.VISIBLE);
                        holder1.minhas_postagens.setVisibility(LinearLayout.VISIBLE);
                        holder1.seta_minhas_postagens.setVisibility(ImageView.GONE);
                        holder1.seta_todas_as_postagens.setVisibility(ImageView.VISIBLE);
                        clickBtn = 1;

                    } else if (clickBtn == 1) {
                        clickBtn = 0;
                        holder1.todas_as_postagens.setVisibility(LinearLayout.VISIBLE);
                        holder1.minhas_postagens.setVisibility(LinearLayout.GONE);
                        filtro = "todos";
                        holder1.seta_minhas_postagens.setVisibility(ImageView.GONE);
                        holder1.seta_todas_as_postagens.setVisibility(ImageView.VISIBLE);
                        contextfragment.carregarFeeds(cat, filtro);
                    }
                }
            });

            holder1.minhas_postagens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirror of the all-posts button: the first tap stacks the all-posts button
                    // below this one. A tap here while expanded keeps only this button and reloads
                    // feeds with "eu". Tapping the other button while expanded takes that button's
                    // collapse path instead.
                    if (clickBtn == 0) {
                        clickBtn = 1;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
                        params.addRule(RelativeLayout.BELOW, R.id.minhas_postagens);
                        holder1.todas_as_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder1.todas_as_postagens.setLayoutParams(params);

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
                        params2.removeRule(RelativeLayout.BELOW);
                        holder1.minhas_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder1.minhas_postagens.setLayoutParams(params2);
                        holder1.todas_as_postagens.setVisibility(LinearLayout.VISIBLE);
                        holder1.minhas_postagens.setVisibility(LinearLayout.VISIBLE);
                        holder1.seta_minhas_postagens.setVisibility(ImageView.VISIBLE);
                        holder1.seta_todas_as_postagens.setVisibility(ImageView.GONE);
                    } else if (clickBtn == 1) {
                        clickBtn = 0;
                        holder1.todas_as_postagens.setVisibility(LinearLayout.GONE);
                        holder1.minhas_postagens.setVisibility(LinearLayout.VISIBLE);
                        holder1.seta_minhas_postagens.setVisibility(ImageView.VISIBLE);
                        holder1.seta_todas_as_postagens.setVisibility(ImageView.GONE);
                        filtro = "eu";
                        contextfragment.carregarFeeds(cat, filtro);
                    }
                }
            });

            // Gallery and favourites open for the profile's user id through the host activity,
            // which must be an ActivityGlobal for the cast.
            holder1.galeria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityGlobal activityGlobal = (ActivityGlobal) activity;
                    activityGlobal.fragmentGaleria(dados.getUsuarioId());
                }
            });

            holder1.favoritos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityGlobal activityGlobal = (ActivityGlobal) activity;
                    activityGlobal.fragmentFavoritos(dados.getUsuarioId());
                }
            });

        }


    }


    /*==============================================================================================
     **************** M O N T A R   A   I N T E R F A C E   D O S   F E E D S   D E   U S U A R I O   ********************
     ==============================================================================================*/
    private void configureViewHolder2(final ViewHolder2 holder2, int position) {
        // Fills one post row: chooses image or text-only layout, copies the post fields into the
        // holder, builds the vote and options buttons, and replaces the row's info area with a new
        // InfoFeeds view.
        if (ADAPTER.get(position) instanceof FeedsPaginaEu) {
            final FeedsPaginaEu dados = (FeedsPaginaEu) ADAPTER.get(position);

            // Position at bind time, passed to BotoesFeeds and to the lightbox as its "position"
            // extra.
            holder2.posicao = position;

            // Scratch fields are reset on every bind; each is overwritten below only when the post
            // supplies a non-empty value, so a recycled row never shows the previous post's data.
            holder2.avatar = "";
            holder2.nomeAutor = "";
            holder2.idAutor = "";
            holder2.medalhaAutor = "";
            holder2.tempoPostagem = "";
            holder2.critica = "";
            holder2.attr = "";
            holder2.atrName = "";
            holder2.atrStars = "";
            holder2.atrCor = "";
            holder2.atrLeft = "";
            holder2.nome_dia_voto = "";
            holder2.media = "";
            holder2.atrNota = "";
            holder2.nomeEstabelecimento = "";

            JSONArray atrRight = null;

            // A "critica" post has no photo, so the image is removed. Other types show a square
            // photo of the precomputed size, with a placeholder while Picasso loads it.
            if (!dados.getTipoCheckpoint().equals("") && dados.getTipoCheckpoint().equals("critica")) {
                holder2.imagem.setVisibility(ImageView.GONE);
            } else {
                holder2.imagem.setVisibility(ImageView.VISIBLE);
                holder2.imagem.setLayoutParams(new LinearLayout.LayoutParams(altura, largura));
                holder2.imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                if (!dados.getUrl().isEmpty()) {
                    Picasso.with(activity).load(dados.getUrl()).placeholder(R.drawable.placeholder_imagem).into(holder2.imagem);
                }
            }

            if (!dados.getFotoAutor().isEmpty()) {
                holder2.avatar = dados.getFotoAutor();
            }
            if (!dados.getNomeAutor().isEmpty()) {
                holder2.nomeAutor = dados.getNomeAutor();
            }
            if (!dados.getMedalhaAutor().isEmpty()) {
                holder2.medalhaAutor = dados.getMedalhaAutor();
            }
            if (!dados.getItemDataF().isEmpty()) {
                holder2.tempoPostagem = dados.getItemDataF();
            }
            if (!dados.getCritica().isEmpty()) {
                holder2.critica = dados.getCritica();
            }
            if (!dados.getCritica().isEmpty()) {
                holder2.critica = dados.getCritica();
            }
            if (!dados.getEstabelecimentoNome().isEmpty()) {
                holder2.nomeEstabelecimento = dados.getEstabelecimentoNome();
            }
            if (!dados.getAtt().isEmpty()) {
                holder2.attr = dados.getAtt();
            }
            if (!dados.getAtrName().isEmpty()) {
                holder2.atrName = dados.getAtrName();
            }
            if (!dados.getAtrStars().isEmpty()) {
                holder2.atrStars = dados.getAtrStars();
            }
            if (!dados.getAtrCor().isEmpty()) {
                holder2.atrCor = dados.getAtrCor();
            }
            if (!dados.getAtrLeft().isEmpty()) {
                holder2.atrLeft = dados.getAtrLeft();
            }
            // atrRight stays null when the post has none; InfoFeeds and the lightbox both receive
            // that case.
            if (dados.getAtrRight() != null) {
                atrRight = dados.getAtrRight();
            }

            // These four values are copied as given, without the empty check used above.
            holder2.nome_dia_voto = dados.getNomeDiaDaSemana();
            holder2.media = dados.getMedia();
            holder2.atrNota = dados.getNota();
            holder2.idAutor = dados.getIdAutor();

            // Ownership is passed as the string "true" or "false", comparing the author id with
            // the logged-in user's id.
            String dono = "false";
            if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
                dono = "true";
            }

            final String finalDono = dono;
            // The button holds the vote count, voted flag, item and place ids, last action and
            // position. The lightbox later reads count, voted flag and last action back from this
            // object.
            final BotoesFeeds btn = new BotoesFeeds(activity, dados.getQuantMais(),
                    dados.getIsVotado(), dados.getTipo(), dados.getItemId(),
                    dados.getEstabelecimentoId(), usuario.getHashWebservice(),
                    dados.getLastAc(), holder2.posicao, finalDono,
                    "paginaeu", true);

            // The options control opens a dialog whose report entry is always available and whose
            // remove entry, with its divider line, is visible only to the author.
            btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String dono = "false";
                            if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
                                dono = "true";
                            }

                            final Dialog dialog = Feeds.showOpcoes(activity, dono, true);
                            TextViewCheckItOut remover = (TextViewCheckItOut) dialog.findViewById(R.id.remover);

                            View linha = dialog.findViewById(R.id.linha);

                            if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
                                remover.setVisibility(View.VISIBLE);
                                linha.setVisibility(View.VISIBLE);
                            } else {
                                linha.setVisibility(View.GONE);
                                remover.setVisibility(View.GONE);
                            }

                            TextViewCheckItOut denunciar = (TextViewCheckItOut) dialog.findViewById(R.id.denunciar);
                            denunciar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Feeds.denunciarItem(dados.getItemId(), dados.getTipo(), usuario.getHashWebservice(), activity);
                                }
                            });


                            TextViewCheckItOut removerBtn = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
                            removerBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    // Removal looks up the index by item id at click time instead
                                    // of using the bind position, so the fragment gets the current
                                    // index even after earlier rows were removed. Each matching
                                    // entry produces its own removerFeed call.
                                    for (int i = 0; i < ADAPTER.size(); i++) {
                                        if (ADAPTER.get(i) instanceof FeedsPaginaEu) {
                                            FeedsPaginaEu feedsPaginaEu = (FeedsPaginaEu) ADAPTER.get(i);
                                            if (feedsPaginaEu.getItemId().equals(dados.getItemId())) {
                                                contextfragment.removerFeed(dados.getItemId(), dados.getTipo(), i);
                                            }
                                        }
                                    }
                                }
                            });

                        }
                    });


                }
            });

            // A new InfoFeeds view is built from the scratch fields, the buttons and a fixed
            // colour string each time the row is bound.
            holder2.infoEs = new InfoFeeds(activity, holder2.avatar, holder2.nomeAutor,
                    holder2.idAutor, holder2.medalhaAutor,
                    holder2.tempoPostagem, holder2.critica,
                    holder2.nomeEstabelecimento, holder2.attr, holder2.atrName,
                    holder2.atrStars, holder2.atrCor, holder2.atrLeft,
                    atrRight, holder2.nome_dia_voto, holder2.media,
                    holder2.atrNota, btn, "#1a3654",
                    dados.getEstabelecimentoId(), dados.getTipoCheckpoint(),
                    dados.getTitulo(), dados.getIndexDiaDaSemana());

            // Tapping the photo opens the lightbox with type "outros"; critique posts hide the
            // photo, so they never reach this listener.
            holder2.imagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lightBoxFeed(dados, "outros", holder2.posicao, btn);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin15, margin15, margin15, margin15);
            holder2.infoEs.setLayoutParams(params);

            // Old content is removed before adding the new view, so the row never holds two
            // InfoFeeds views.
            holder2.info.removeAllViews();
            holder2.info.addView(holder2.infoEs);
        }
    }


    /**
     * Packs the post into string extras for the LightBox activity and starts it from the fragment,
     * so the result returns to the fragment's onActivityResult with request code 4554. The vote
     * count, voted flag and last action are read from the row's button rather than from the item.
     */
    private void lightBoxFeed(FeedsPaginaEu item, String type, int pos, BotoesFeeds btn) {
        Intent lightbox = new Intent(activity, LightBox.class);
        Bundle params = new Bundle();
        params.putInt("position", pos);
        params.putString("tela", "paginaeu");
        params.putString("type", type);
        params.putString("hash", usuario.getHashWebservice());
        params.putString("logo", item.getEstabelecimentoLogo());
        params.putString("nome", item.getEstabelecimentoNome());
        params.putString("end", item.getEstabelecimentoRua());
        params.putString("big", item.getUrl());
        params.putString("hashtag", "");
        params.putString("usernome", item.getNomeAutor());
        params.putString("userid", item.getIdAutor());
        params.putString("userfoto", item.getFotoAutor());
        params.putString("usermedalha", item.getMedalhaAutor());
        params.putString("datahora", item.getItemDataF());
        // "critica" is sent empty while the post text goes under "critica_extencao".
        params.putString("critica", "");
        params.putString("critica_extencao", item.getCritica());
        params.putString("quantMais", btn.getQuantMais());
        params.putString("isVotado", btn.getCred());
        Log.d("...", "btn.getCred(): " + btn.getCred());
        params.putString("tipo", item.getTipo());
        params.putString("itemId", item.getItemId());
        params.putString("estabelecimentoId", item.getEstabelecimentoId());
        params.putString("hash", usuario.getHashWebservice());
        params.putString("nome_dia_voto", item.getNomeDiaDaSemana());


        // "dono" tells the lightbox whether the viewer wrote the post, with the same id comparison
        // used for the row.
        if (item.getIdAutor().equals(usuario.getIdUserLogado())) {
            params.putString("dono", "true");
        } else {
            params.putString("dono", "false");
        }

        Log.d("...", "btn.getlastAcBtn(): " + btn.getlastAcBtn());
        // lastAc and atrRight are added only when present. Both are sent as their toString text,
        // which for a JSONArray is its JSON form.
        if (btn.getlastAcBtn() != null) {
            params.putString("lastAc", btn.getlastAcBtn().toString());
        }

        params.putString("attr", item.getAtt());
        params.putString("atrName", item.getAtrName());
        params.putString("atrStars", item.getAtrStars());
        params.putString("atrCor", item.getAtrCor());
        params.putString("atrLeft", item.getAtrLeft());

        if (item.getAtrRight() != null) {
            params.putString("atrRight", item.getAtrRight().toString());
        }

        params.putString("media", item.getMedia());
        params.putString("atrNota", item.getNota());

        lightbox.putExtras(params);

        contextfragment.startActivityForResult(lightbox, 4554);
    }


    /**
     * Shows the loading animation when the notice row is the paging loader; the cast assumes any
     * non-null item bound here is an AvisoAdapter.
     */
    private void configureViewHolder5(ViewHolder5 holder5, int position) {
        if (ADAPTER.get(position) != null) {
            AvisoAdapter avisoAdapter = (AvisoAdapter) ADAPTER.get(position);
            if (avisoAdapter.getTipoAviso() == "load_icon_paginacao") {
                holder5.load_icon.setVisibility(AnimacaoCarregando.VISIBLE);
            }
        }
    }


    /*==============================================================================================
     **************** M O N T A R   A   I N T E R F A C E   D O S   F E E D S   E S T A B E L E C I M E N T O   **************************
     ==============================================================================================*/
    //configura o viewholder 4
    private void configureViewHolder4(final ViewHolder4 holder4, int position) {
        // Draws a grouped post: logo, medal, author, time, optional critique and up to four photos
        // from the group array. The non-null item is cast to DadosFeedsEs without an instanceof
        // check.
        if (ADAPTER.get(position) != null) {
            final DadosFeedsEs dados = (DadosFeedsEs) ADAPTER.get(position);

            if (!dados.getLogo().isEmpty()) {
                Picasso.with(activity).load(dados.getLogo()).into(holder4.avatar);
            }

            if (!dados.getMedalha().isEmpty()) {
                Picasso.with(activity).load(dados.getMedalha()).into(holder4.medalha);
            }

            holder4.nome_usuario.setText(dados.getNameAutor());
            holder4.tempo_decorrido.setText(dados.getDataPosta());

            // The critique line is removed when the text is empty, so the row has no empty space
            // for it.
            if (dados.getCritica().length() > 0) {
                holder4.critica.setVisibility(TextView.VISIBLE);
                holder4.critica.setText(dados.getCritica());
            } else {
                holder4.critica.setVisibility(TextView.GONE);
            }

            JSONArray grupo = dados.getGrupo();
            // The first photo slot starts visible and the other three hidden; the loop below shows
            // only the slots that have an entry with a non-empty image URL.
            holder4.img1.setVisibility(ImageView.VISIBLE);
            holder4.img2.setVisibility(ImageView.GONE);
            holder4.img3.setVisibility(ImageView.GONE);
            holder4.img4.setVisibility(ImageView.GONE);
            // Photos are squares of screen width minus quinze_dp, the same size as single-post
            // images.
            int tamFotos = (int) (larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamFotos, tamFotos);

            // Entries after the fourth are ignored. A malformed entry is logged and skipped, so
            // the remaining photos still load.
            for (int i = 0; i < grupo.length(); i++) {
                try {
                    JSONObject item = grupo.getJSONObject(i);

                    if (!item.getString("img").isEmpty()) {
                        if (i == 0) {
                            holder4.img1.setVisibility(ImageView.VISIBLE);
                            holder4.img1.setLayoutParams(params);
                            Picasso.with(activity).load(item.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder4.img1);
                        } else if (i == 1) {
                            holder4.img2.setVisibility(ImageView.VISIBLE);
                            // The second and third photos get a small left margin so adjacent
                            // photos are separated.
                            params.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                            holder4.img2.setLayoutParams(params);
                            Picasso.with(activity).load(item.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder4.img2);
                        } else if (i == 2) {
                            holder4.img3.setVisibility(ImageView.VISIBLE);
                            params.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                            holder4.img3.setLayoutParams(params);
                            Picasso.with(activity).load(item.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder4.img3);
                        } else if (i == 3) {
                            holder4.img4.setVisibility(ImageView.VISIBLE);
                            holder4.img4.setLayoutParams(params);
                            Picasso.with(activity).load(item.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder4.img4);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }


    //retorna a identificacao da categoria selecionada
    public String getCategoriaSelecionada(LinearLayout movimento_esteira) {
        String identificacao = "0";
        int quantItems = movimento_esteira.getChildCount();
        for (int i = 0; i < quantItems; i++) {
            if (movimento_esteira.getChildAt(i) instanceof LinearLayout) {
                LinearLayout categoria = (LinearLayout) movimento_esteira.getChildAt(i);
                LinearLayout circulo_selecao = (LinearLayout) categoria.findViewWithTag("circulo_selecao");
                // falta pegar o background corretamente
            }
        }


        return identificacao;
    }


    //seleciona o item na categoria e retorna a tag (identificacao do item da esteira)
    public String selecionarItemEsteira(int pos, LinearLayout movimento_esteira) {
        // Adds one to turn a step back into a child index: step -1 is child 0. The selection is
        // cleared first, so at most one circle shows the selected background. An index with no
        // child returns "0" with nothing selected.
        String tag = "0";
        pos = pos + 1;
        limparSelecao(movimento_esteira);
        LinearLayout categoria = null;
        if (movimento_esteira.getChildAt(pos) != null) {
            categoria = (LinearLayout) movimento_esteira.getChildAt(pos);
            LinearLayout circulo_selecao = (LinearLayout) categoria.findViewWithTag("circulo_selecao");
            circulo_selecao.setBackgroundResource(R.drawable.transparent_circle);
            // The tag is the category id set in montarItemEsteira; it becomes the new cat.
            tag = categoria.getTag().toString();//deve retornar a idCategoria
        }
        return tag;
    }

    //seleciona o item da esteira com a tag informada e retorna a posicao (step) correspondente
    public int selecionarItemEsteira(String tag, LinearLayout movimento_esteira) {
        // Finds the cell whose tag equals the given id and returns its step. vet maps child index
        // i to step i - 1. Example: a match at child 3 gives vet[3] = 2. No match leaves index 0,
        // giving step -1.
        int sele = 0;
        int vet[] = {-1, 0, 1, 2, 3, 4, 5, 6};
        int quant = movimento_esteira.getChildCount();
        for (int i = 0; i < quant; i++) {
            if (movimento_esteira.getChildAt(i) instanceof LinearLayout) {
                LinearLayout categoria = (LinearLayout) movimento_esteira.getChildAt(i);
                LinearLayout circulo = (LinearLayout) categoria.findViewWithTag("circulo_selecao");
                // Every circle is turned white and the matching one gets the selected circle, so
                // this lookup also clears any older selection. If several cells share the tag, the
                // last one becomes the step.
                circulo.setBackgroundColor(Color.WHITE);

                if (categoria.getTag().equals(tag)) {
                    circulo.setBackgroundResource(R.drawable.transparent_circle);

                    sele = i;
                }
            }
        }

        sele = vet[sele];

        return sele;
    }


    //limpar a selecao na categoria, 1 dos laYouts e o "circulo_selecao"
    public void limparSelecao(LinearLayout movimento_esteira) {
        // Turns every cell's circle white, leaving no cell marked as selected.
        int quantItems = movimento_esteira.getChildCount();
        for (int i = 0; i < quantItems; i++) {
            if (movimento_esteira.getChildAt(i) instanceof LinearLayout) {
                LinearLayout categoria = (LinearLayout) movimento_esteira.getChildAt(i);

                LinearLayout circulo_selecao = (LinearLayout) categoria.findViewWithTag("circulo_selecao");
                circulo_selecao.setBackgroundColor(Color.WHITE);
            }
        }
    }

    //comporta a movimentacao
    public void moverEsteira(LinearLayout movimento_esteira, int quantCategorias, ViewHolder1 holder1) {
        // primeiro ajustar as variaveis necessarias
        int width = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);// tamanho de cada item da esteira
        int larguraDaEsteira = quantCategorias * width;//largura de todos os itens na esteira
        // Example: with 5 categories and step 2, posicao is twice the cell width and the strip's
        // full width is five cells. Positions outside minus one cell and the full width are
        // clamped to those bounds.
        int posicao = step * width;// posicao onde parou a esteira
        int larguraMinimaDeScroll = -width;//largura do "hidden scroll"

        if (posicao < larguraMinimaDeScroll) {
            posicao = larguraMinimaDeScroll;
        }
        if (posicao > larguraDaEsteira) {
            posicao = larguraDaEsteira;
        }

        int deslocamento;
        // The offset is kept only when posicao equals minus one cell, zero, or one of the listed
        // dimension resources. Any other value, such as a position past those resources, leaves
        // the strip at offset 0.
        if (posicao == larguraMinimaDeScroll) {// hidden scroll
            deslocamento = larguraMinimaDeScroll;
        } else if (posicao == 0) { // primeira categoria <<< nao hidden scroll
            deslocamento = 0;
        } else if (posicao == (int) activity.getResources().getDimension(R.dimen.sessenta_dp)) {// segunda categoria
            deslocamento = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        } else if (posicao == (int) activity.getResources().getDimension(R.dimen.cento_e_vinte_dp)) {// terceira categoria
            deslocamento = (int) activity.getResources().getDimension(R.dimen.cento_e_vinte_dp);
        } else if (posicao == (int) activity.getResources().getDimension(R.dimen.cento_e_oitenta_dp)) {// quarta categoria
            deslocamento = (int) activity.getResources().getDimension(R.dimen.cento_e_oitenta_dp);
        } else if (posicao == (int) activity.getResources().getDimension(R.dimen.duzentos_e_quarent_dp)) {// quinta categoria
            deslocamento = (int) activity.getResources().getDimension(R.dimen.duzentos_e_quarent_dp);
        } else if (posicao == (int) activity.getResources().getDimension(R.dimen.trezentos_dp)) {// sexta categoria
            deslocamento = (int) activity.getResources().getDimension(R.dimen.trezentos_dp);
        } else if (posicao == (int) activity.getResources().getDimension(R.dimen.trezentos_e_sessenta_dp)) {// setima categoria
            deslocamento = (int) activity.getResources().getDimension(R.dimen.trezentos_e_sessenta_dp);
        } else {
            deslocamento = 0;
        }

        // Negating makes a positive position a negative left margin that slides the strip left.
        // The hidden-scroll case of minus one cell turns into a positive margin of one cell.
        if (deslocamento != 0) {
            deslocamento = -deslocamento;
        }

        // FrameLayout params mean the strip's parent must be a FrameLayout for the margin to
        // apply.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(deslocamento, 0, 0, 0);
        movimento_esteira.setLayoutParams(params);


    }

    /**
     * Header holder. Besides views, it owns the recommendation list and adapter that
     * showRecomendacoes reuses across binds, and the countdown timer that showDadosCategoria
     * replaces and onViewRecycled cancels.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        private TextView nome = null;
        private TextViewCheckItOut idade = null;
        private CircleImageView avatar = null;
        private TextViewCheckItOut punicao = null;
        private LinearLayout fade_esteira = null;
        private LinearLayout movimento_esteira = null;
        private LinearLayout esteira_seta_left = null;
        private LinearLayout esteira_seta_right = null;
        private LinearLayout todas_as_postagens = null;
        private ImageView seta_minhas_postagens = null;
        private ImageView seta_todas_as_postagens = null;

        private LinearLayout minhas_postagens = null;
        private ImageView medalha_na_categoria = null;
        private TextViewCheckItOut nome_medalha = null;
        private TextView nome_categoria = null;
        private TextViewCheckItOut pontos_na_categoria = null;
        private TextView quant_referencia = null;
        private CircleImageView referencia1 = null;
        private CircleImageView referencia2 = null;
        private CircleImageView referencia3 = null;
        private CircleImageView referencia4 = null;
        private CircleImageView referencia5 = null;
        private CircleImageView referencia6 = null;
        private CircleImageView referencia7 = null;
        private CircleImageView referencia8 = null;
        private CircleImageView referencia9 = null;
        private CircleImageView referencia10 = null;
        private CircleImageView medalha_ref_1 = null;
        private CircleImageView medalha_ref_2 = null;
        private CircleImageView medalha_ref_3 = null;
        private CircleImageView medalha_ref_4 = null;
        private CircleImageView medalha_ref_5 = null;
        private CircleImageView medalha_ref_6 = null;
        private CircleImageView medalha_ref_7 = null;
        private CircleImageView medalha_ref_8 = null;
        private CircleImageView medalha_ref_9 = null;
        private CircleImageView medalha_ref_10 = null;
        private LinearLayout medalhas = null;
        private LinearLayout referencias = null;
        private TextViewCheckItOut busca_perfil = null;
        private LinearLayout aviso_buscar_perfil = null;
        private LinearLayout galeria = null;
        private LinearLayout favoritos = null;
        private LinearLayout main = null;
        private HorizontalScrollView horizontal_scroll_view = null;

        private LinearLayout barra_de_progresso = null;
        private LinearLayout area_barra_de_progresso = null;

        private BarraProgressaoCredibilidade barra_de_progressao_credibilidade = null;

        ArrayList<FragRec> frags = new ArrayList<>();
        /**
         * Filtered recommendations for the current category; showRecomendacoes clears and refills
         * this same list and gives it to the AdapterRecomendacoes it creates.
         */
        ArrayList<Recomendacoes> fragsB = new ArrayList<>();

        LinearLayout botao_esquerdo = null;
        LinearLayout botao_direito = null;

        private RelativeLayout filtro_pagina_eu = null;

        /**
         * Countdown writing to punicao; at most one per holder, since each bind cancels the old
         * one before starting another.
         */
        CountDownTimer t = null;

        /**
         * Created on the first non-empty recommendation result and kept for later binds, which
         * only notify it.
         */
        AdapterRecomendacoes recomendacoesAdapter = null;
        LinearLayout rec_b = null;

        private FrameLayout feed_sem_recomendacao = null;
        private TextViewCheckItOut texto_sem_recomendacoes = null;

        private ViewPager viewPager = null;

        public ViewHolder1(View itemView) {
            super(itemView);
            //coletando os textos da view
            nome = (TextView) itemView.findViewById(R.id.nome);
            idade = (TextViewCheckItOut) itemView.findViewById(R.id.idade);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            fade_esteira = (LinearLayout) itemView.findViewById(R.id.fade_esteira);
            movimento_esteira = (LinearLayout) itemView.findViewById(R.id.movimento_esteira);
            esteira_seta_left = (LinearLayout) itemView.findViewById(R.id.esteira_seta_left);
            esteira_seta_right = (LinearLayout) itemView.findViewById(R.id.esteira_seta_right);
            todas_as_postagens = (LinearLayout) itemView.findViewById(R.id.todas_as_postagens);
            minhas_postagens = (LinearLayout) itemView.findViewById(R.id.minhas_postagens);
            seta_minhas_postagens = (ImageView) itemView.findViewById(R.id.seta_minhas_postagens);
            seta_todas_as_postagens = (ImageView) itemView.findViewById(R.id.seta_todas_as_postagens);


            punicao = (TextViewCheckItOut) itemView.findViewById(R.id.punicao);
            medalha_na_categoria = (ImageView) itemView.findViewById(R.id.medalha_na_categoria);
            nome_medalha = (TextViewCheckItOut) itemView.findViewById(R.id.nome_medalha);
            nome_categoria = (TextView) itemView.findViewById(R.id.nome_categoria);
            pontos_na_categoria = (TextViewCheckItOut) itemView.findViewById(R.id.pontos_na_categoria);
            quant_referencia = (TextView) itemView.findViewById(R.id.quant_referencia);
            referencia1 = (CircleImageView) itemView.findViewById(R.id.referencia1);
            referencia2 = (CircleImageView) itemView.findViewById(R.id.referencia2);
            referencia3 = (CircleImageView) itemView.findViewById(R.id.referencia3);
            referencia4 = (CircleImageView) itemView.findViewById(R.id.referencia4);
            referencia5 = (CircleImageView) itemView.findViewById(R.id.referencia5);
            referencia6 = (CircleImageView) itemView.findViewById(R.id.referencia6);
            referencia7 = (CircleImageView) itemView.findViewById(R.id.referencia7);
            referencia8 = (CircleImageView) itemView.findViewById(R.id.referencia8);
            referencia9 = (CircleImageView) itemView.findViewById(R.id.referencia9);
            referencia10 = (CircleImageView) itemView.findViewById(R.id.referencia10);
            medalha_ref_1 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_1);
            medalha_ref_2 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_2);
            medalha_ref_3 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_3);
            medalha_ref_4 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_4);
            medalha_ref_5 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_5);
            medalha_ref_6 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_6);
            medalha_ref_7 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_7);
            medalha_ref_8 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_8);
            medalha_ref_9 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_9);
            medalha_ref_10 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_10);
            medalhas = (LinearLayout) itemView.findViewById(R.id.medalhas);//botao de medalhas
            referencias = (LinearLayout) itemView.findViewById(R.id.referencias);
            busca_perfil = (TextViewCheckItOut) itemView.findViewById(R.id.busca_perfil);
            aviso_buscar_perfil = (LinearLayout) itemView.findViewById(R.id.aviso_buscar_perfil);
            galeria = (LinearLayout) itemView.findViewById(R.id.galeria);
            favoritos = (LinearLayout) itemView.findViewById(R.id.favoritos);
            main = (LinearLayout) itemView.findViewById(R.id.main);
            horizontal_scroll_view = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll_view);

            barra_de_progresso = (LinearLayout) itemView.findViewById(R.id.barra_de_progresso);
            area_barra_de_progresso = (LinearLayout) itemView.findViewById(R.id.area_barra_de_progresso);

            barra_de_progressao_credibilidade = (BarraProgressaoCredibilidade) itemView.findViewById(R.id.barra_de_progressao_credibilidade);


            filtro_pagina_eu = (RelativeLayout) itemView.findViewById(R.id.filtro_pagina_eu);

            rec_b = (LinearLayout) itemView.findViewById(R.id.rec_b);


            feed_sem_recomendacao = (FrameLayout) itemView.findViewById(R.id.feed_sem_recomendacao);

            Global aplicacao = Global.getIntance();

            // Uses the width the adapter constructor stored in Global, so the empty-state frame
            // matches the recommendation page width.
            feed_sem_recomendacao.setMinimumWidth(aplicacao.getLarguraFeedRecomendacoes());

            texto_sem_recomendacoes = (TextViewCheckItOut) itemView.findViewById(R.id.texto_sem_recomendacoes);

            botao_esquerdo = (LinearLayout) itemView.findViewById(R.id.botao_esquerdo);
            botao_direito = (LinearLayout) itemView.findViewById(R.id.botao_direito);

            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager2);

            // The pager gets a fixed height; its content cannot size it because the ViewPager sits
            // inside a RecyclerView row.
            int h = (int) aplicacao.getActivity().getResources().getDimension(R.dimen.duzentos_dp);
            LinearLayout.LayoutParams paramsVieww = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);

            viewPager.setLayoutParams(paramsVieww);

            Random rnd = new Random();

            int larguraBot = (int) aplicacao.getActivity().getResources().getDimension(R.dimen.quarenta_dp);

            int quantMenosUM = 15;

            // nextInt(15) returns 0 to 14, so the pager's view id falls between 65 and 79.
            viewPager.setId(rnd.nextInt(quantMenosUM) + 65);
            // Side padding with clipToPadding false lets the ViewPager draw the neighbouring pages
            // at its edges while the current page stays centred.
            viewPager.setPadding(larguraBot, 0, larguraBot, 0);
            viewPager.setClipToPadding(false);
        }


    }


    /**
     * Post row holder. Its string fields are scratch copies of the bound post, filled in
     * configureViewHolder2 and handed to the InfoFeeds constructor.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        ImageView imagem = null;
        LinearLayout info = null;
        InfoFeeds infoEs = null;

        int posicao = 0;

        LinearLayout main = null;

        String avatar = "";
        String nomeAutor = "";
        String idAutor = "";
        String medalhaAutor = "";
        String tempoPostagem = "";
        String critica = "";
        String nomeEstabelecimento = "";
        String attr = "";
        String atrName = "";
        String atrStars = "";
        String atrCor = "";
        String atrLeft = "";
        String nome_dia_voto = "";
        String media = "";
        String atrNota = "";

        public ViewHolder2(View itemView) {
            super(itemView);
            //coletando os textos da view
            imagem = (ImageView) itemView.findViewById(R.id.imagem);
            info = (LinearLayout) itemView.findViewById(R.id.info);
            main = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }

    /**
     * FragmentPagerAdapter over a list of FragRec fragments, one page per element, with the count
     * taken from the list each time.
     */
    public class RecomendacoesAdapter extends FragmentPagerAdapter {

        private ArrayList<FragRec> fragmentos = null;

        private FragmentManager mFragmentManager = null;

        public RecomendacoesAdapter(FragmentManager fm, ArrayList<FragRec> fragmentos) {
            super(fm);
            this.mFragmentManager = fm;

            this.fragmentos = fragmentos;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentos.get(position);
        }

        @Override
        public int getCount() {
            return fragmentos.size();
        }

        /**
         * POSITION_NONE tells the ViewPager to treat every page as changed on
         * notifyDataSetChanged, so it requests all pages again instead of keeping the old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Grouped-post holder with four photo slots that configureViewHolder4 shows or hides per group
     * entry.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {

        SwipeUltimos page_view_fotos = null;

        CircleImageView avatar = null;
        CircleImageView medalha = null;
        TextViewCheckItOutThick nome_usuario = null;
        TextViewCheckItOutThick hash_tag = null;
        TextViewCheckItOut tempo_decorrido = null;
        TextViewCheckItOut critica = null;

        LinearLayout main = null;

        ImageView img1 = null;
        ImageView img2 = null;
        ImageView img3 = null;
        ImageView img4 = null;

        public ViewHolder4(View itemView) {
            super(itemView);
            //coletando os textos da view
            page_view_fotos = (SwipeUltimos) itemView.findViewById(R.id.page_view_fotos);

            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);

            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            medalha = (CircleImageView) itemView.findViewById(R.id.medalha);
            nome_usuario = (TextViewCheckItOutThick) itemView.findViewById(R.id.nome_usuario);
            hash_tag = (TextViewCheckItOutThick) itemView.findViewById(R.id.hash_tag);
            tempo_decorrido = (TextViewCheckItOut) itemView.findViewById(R.id.tempo_decorrido);
            critica = (TextViewCheckItOut) itemView.findViewById(R.id.critica);

            main = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }

    /**
     * Notice-row holder; its only view is the loading animation shown for the paging loader
     * notice.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        AnimacaoCarregando load_icon = null;

        public ViewHolder5(View itemView) {
            super(itemView);
            load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);
        }
    }
}
