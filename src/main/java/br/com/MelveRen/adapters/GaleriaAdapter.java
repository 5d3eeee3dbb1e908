/*
 * Backs a RecyclerView with a mixed list of objects and picks a row layout from the runtime class
 * of every entry: a user header with a category strip and a recommendations pager, photo
 * thumbnails, and loading notices. The header's selection state lives in the adapter fields step
 * and cat, which the arrow, swipe and tap handlers share. A category change runs
 * selecionarItemEsteira to highlight a cell and read its id, then moverEsteira to shift the strip
 * by step, then showRecomendacoes to filter recommendations by cat, then the host fragment's
 * carregarFeeds to reload the list. Tapping a thumbnail packs that photo's data into a Bundle and
 * starts LightBox through the fragment with request code 4554. The constructor computes
 * screen-width sizes once and stores a width in the shared Global instance, which ViewHolder1's
 * constructor later reads.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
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

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.Galeria;
import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.PageAdapter.AdapterRecomendacoes;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.SwipeUltimos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentEsteira;
import br.com.MelveRen.fragments.FragmentGaleria;
import br.com.MelveRen.fragments.FragmentRecomendacoesGaleria;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list by reference (ADAPTER), so getItemCount and every bind read it live.
 * Entries added or removed by the caller appear once the usual notify methods are called.
 */
public class GaleriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type codes returned by getItemViewType and switched on when creating and
     * binding holders. They must stay distinct, because RecyclerView recycles holders only between
     * rows that report the same code.
     */
    private final int INFO = 0;
    private final int FEED = 1;
    private final int RECOMENDACAO = 2;
    private final int FEED_GRUPO = 3;
    private final int AVISO = 4;
    ArrayList<FragmentRecomendacoesGaleria> FRAG_RECOMENACOES = new ArrayList<>();
    ArrayList<FragmentRecomendacoesGaleria> FRAG = new ArrayList<>();
    FragmentManager fragmentManager = null;
    static SwipeRecomendacoes swipeRecomendacoesAdapter;
    static int viewPagerAdapterEu;
    private Activity activity = null;
    private ArrayList<Object> ADAPTER = null;
    FragmentGaleria contextfragment = null;
    int altura;
    int largura;
    int margin15;
    Global aplicacao;
    float tamanho = 0;
    /**
     * This is the id of the category selected on the strip. showRecomendacoes compares it with
     * Recomendacoes.getCategoriaId(), and it is passed to carregarFeeds. It starts empty and is
     * overwritten on each header bind and by every strip move.
     */
    private String cat = "";
    private Usuario usuario = null;
    private RequestQueue queue = null;
    private String filtro = "todos";
    ArrayList<FragmentRecomendacoesGaleria> frags = new ArrayList<>();
    private int larguraDaTela = 0;
    private View viewLayoutSemRecomendacoes = null;
    /**
     * This is the strip position, offset by one from the child index: step -1 selects child 0,
     * step 0 selects child 1, and so on. The header listeners change it, and moverEsteira reads
     * this field directly rather than taking it as a parameter.
     */
    int step = 0;
    int clickBtn = 0;
    int clickBtnEu = 0;
    /**
     * The constructor needs an Activity whose resources are ready, because all sizes come from its
     * display metrics and dimension resources. The fragment manager is kept only for
     * clearFragments.
     */
    public GaleriaAdapter(Activity act, ArrayList<Object> adap, FragmentGaleria contextfragment, FragmentManager fragmentManager) {
        aplicacao = Global.getIntance();
        activity = act;
        ADAPTER = adap;
        larguraDaTela = act.getResources().getDisplayMetrics().widthPixels;
        this.contextfragment = contextfragment;
        usuario = new Usuario(act);
        queue = Global.getIntance().getRequestQueue();
        // This gives the side of a square photo cell: screen width minus the quinze_dp dimension.
        // For example, a 1080 px screen where that dimension resolves to 45 px gives tamanho 1035,
        // and altura and largura both truncate it to 1035.
        tamanho = (larguraDaTela - act.getResources().getDimension(R.dimen.quinze_dp));
        altura = (int) tamanho;
        largura = (int) tamanho;

        margin15 = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
        this.fragmentManager = fragmentManager;
        // The recommendation card width is the screen width minus cinquenta_dp. Global receives
        // that value minus vinte_dp. For example, 1080 − 150 = 930 stored here, and 930 − 60 = 870
        // stored in Global, if those dimensions resolve to 150 and 60 px.
        larguraRecomendacao = (larguraDaTela - (int) act.getResources().getDimension(R.dimen.cinquenta_dp));
        // This must run before any ViewHolder1 is built, because the holder's constructor sizes
        // feed_sem_recomendacao from this stored width.
        aplicacao.setLarguraFeedRecomendacoes(larguraRecomendacao - (int) act.getResources().getDimension(R.dimen.vinte_dp));
    }

    /**
     * The field is declared after the constructor, but its initializer runs before the constructor
     * body. The value assigned there therefore survives.
     */
    private int larguraRecomendacao = 0;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The value lasts only until the next header bind, because configureViewHolder1 replaces cat
     * with InfoUsuario.getCategoriaAtual().
     */
    public void setCategoria(String cat) {
        this.cat = cat;
    }

    /**
     * Tests the entry's class in this fixed order and returns the first match; an entry matching
     * none gives -1. Both AvisoAdapter and Galeria map to AVISO. A Galeria entry therefore gets
     * the notice layout, and configureViewHolder5 leaves that layout as inflated, because it acts
     * only on AvisoAdapter.
     */
    @Override
    public int getItemViewType(int position) {
        if (ADAPTER.get(position) instanceof InfoUsuario) {
            return INFO;
        } else if (ADAPTER.get(position) instanceof GaleriaFotos) {
            return FEED;
        } else if (ADAPTER.get(position) instanceof FragmentRecomendacoesGaleria) {
            return RECOMENDACAO;
        } else if (ADAPTER.get(position) instanceof AvisoAdapter) {
            return AVISO;
        } else if (ADAPTER.get(position) instanceof Galeria) {
            return AVISO;
        } else {
            return -1;
        }
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView adds the view itself. INFO pairs with
     * ViewHolder1, FEED with ViewHolder2 and AVISO with ViewHolder5, and the casts in
     * onBindViewHolder rely on this pairing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        switch (viewType) {
            case INFO:
                view = inflater.inflate(R.layout.layout_info_user_galeria, parent, false);
                holder = new ViewHolder1(view);
                break;

            case FEED:
                view = inflater.inflate(R.layout.layout_thumb_galeria_de_fotos, parent, false);
                holder = new ViewHolder2(view);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                holder = new ViewHolder5(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type code decides how it is bound, so every cast below must match the
        // holder class that onCreateViewHolder made for that code.
        switch (holder.getItemViewType()) {
            case INFO:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
            case FEED:
                configureViewHolder2((ViewHolder2) holder, position);
                break;
            case FEED_GRUPO:
                ViewHolder4 viewHolder4 = (ViewHolder4) holder;
                // Forces main back to visible, full width and wrap-content height before binding.
                // This way the row's size and visibility come from this bind rather than from an
                // earlier use of the recycled holder.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewHolder4.main.setVisibility(View.VISIBLE);
                viewHolder4.main.setLayoutParams(params);
                configureViewHolder4(viewHolder4, position);
                break;
            case AVISO:
                ViewHolder5 viewHolder5 = (ViewHolder5) holder;
                configureViewHolder5(viewHolder5, position);
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    /**
     * @param categoriaId Id da categoria.
     * @return Recurso do ícone da categoria.
     */
    private int getIconeEsteira(String categoriaId) {
        // Starts from mobile_icone_restaurantes, the same drawable used for "6", so any id not
        // listed also gets it. equals is called on categoriaId, so a null id throws
        // NullPointerException.
        int resposta = R.drawable.mobile_icone_restaurantes;
        if (categoriaId.equals("1")) {
            resposta = R.drawable.mobile_icone_bares;

        } else if (categoriaId.equals("2")) {
            resposta = R.drawable.mobile_icone_balada;

        } else if (categoriaId.equals("3")) {
            resposta = R.drawable.mobile_icone_teatro;

        } else if (categoriaId.equals("4")) {
            resposta = R.drawable.mobile_icone_shows;

        } else if (categoriaId.equals("5")) {
            resposta = R.drawable.mobile_icone_cinemas;

        } else if (categoriaId.equals("6")) {
            resposta = R.drawable.mobile_icone_restaurantes;

        } else if (categoriaId.equals("7")) {
            resposta = R.drawable.mobile_icone_hoteis;

        } else if (categoriaId.equals("8")) {
            resposta = R.drawable.mobile_icone_futebol;
        }

        return resposta;
    }

    /**
     * Builds one strip cell as three nested views. The outer square, sized by sessenta_dp, carries
     * the category id as its tag. An inner layout tagged "circulo_selecao" has its background
     * switched to show selection. The icon sits inside it. moverEsteira shifts the strip in
     * multiples of the same sessenta_dp dimension, so one step moves by one cell width.
     */
    private LinearLayout montarItemEsteira(CategoriaEsteira categoria) {
        LinearLayout gerenciarEsteira = new LinearLayout(activity);
        int tamanhoLayout = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
                tamanhoLayout, tamanhoLayout
        );

        parametros.gravity = Gravity.CENTER;

        // The tag is the category id string. selecionarItemEsteira(String, …) matches cat against
        // it with equals, and selecionarItemEsteira(int, …) returns it as the new cat.
        gerenciarEsteira.setTag(categoria.getCategoriaId());

        gerenciarEsteira.setLayoutParams(parametros);

        LinearLayout circuloSelecao = new LinearLayout(activity);
        int margin = (int) activity.getResources().getDimension(R.dimen.cinco_dp);
        parametros = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        parametros.gravity = Gravity.CENTER;
        parametros.setMargins(margin, margin, margin, margin);
        circuloSelecao.setLayoutParams(parametros);

        // limparSelecao and both selecionarItemEsteira overloads look up this exact tag. If the
        // tag changes, findViewWithTag returns null in those methods and the setBackground calls
        // throw.
        circuloSelecao.setTag("circulo_selecao");

        ImageView icone = new ImageView(activity);
        int imgDimensoes = (int) activity.getResources().getDimension(R.dimen.vinte_e_cindo_dp);

        parametros = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, imgDimensoes

        );

        parametros.gravity = Gravity.CENTER;

        icone.setLayoutParams(parametros);

        icone.setImageResource(getIconeEsteira(categoria.getCategoriaId()));

        circuloSelecao.addView(icone);

        gerenciarEsteira.addView(circuloSelecao);

        return gerenciarEsteira;
    }

    /**
     * Filters the user's recommendations down to those whose category id equals cat and shows them
     * in the header pager. When none match, it shows the empty-state frame with the user's city
     * instead. The holder's fragsB list is emptied and refilled in place, and recomendacoesAdapter
     * is notified. The pager and the adapter therefore stay in step across category changes.
     */
    private void showRecomendacoes(ViewHolder1 viewHolder1, InfoUsuario infoUsuario) {
        // Emptying and notifying first means that a category with no matches leaves the adapter
        // with zero pages, not the previous category's cards.
        viewHolder1.fragsB.clear();
        if (viewHolder1.recomendacoesAdapter != null) {
            viewHolder1.recomendacoesAdapter.notifyDataSetChanged();
        }

        if (infoUsuario.getRecomendacoes() != null && !infoUsuario.getRecomendacoes().isEmpty()) {
            ArrayList<Recomendacoes> lista = infoUsuario.getRecomendacoes();
            int tamanho = lista.size();

            for (int i = 0; i < tamanho; i++) {
                // The test is true for every non-null element. A null element is skipped, because
                // instanceof is false for null.
                if (lista.get(i) instanceof Recomendacoes) {
                    Recomendacoes rec = lista.get(i);
                    // Only an exact string match is kept. For example, with cat "2", a
                    // recommendation whose id is "2" is added and one with "12" is not.
                    if (rec.getCategoriaId().equals(cat)) {
                        try {
                            viewHolder1.fragsB.add(rec);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        if (viewHolder1.fragsB.size() > 0) {
            viewHolder1.feed_sem_recomendacao.setVisibility(View.GONE);
            viewHolder1.texto_sem_recomendacoes.setVisibility(View.GONE);
            // The adapter is created once per holder, on the first bind that has matches. Later
            // calls reuse it with the refilled fragsB and only notify it and reset to the first
            // page.
            if (viewHolder1.recomendacoesAdapter == null) {
                viewHolder1.recomendacoesAdapter = new AdapterRecomendacoes(activity, viewHolder1.fragsB, larguraRecomendacao);
                viewHolder1.viewPager.setAdapter(viewHolder1.recomendacoesAdapter);
                viewHolder1.viewPager.setCurrentItem(0);
                viewHolder1.viewPager.setVisibility(View.VISIBLE);
            } else if (viewHolder1.recomendacoesAdapter != null) {
                viewHolder1.viewPager.setVisibility(View.VISIBLE);
                viewHolder1.recomendacoesAdapter.notifyDataSetChanged();
                viewHolder1.viewPager.setCurrentItem(0);
            }
        } else {
            // INVISIBLE keeps the pager's layout space, while the empty-state views toggle with
            // GONE and VISIBLE.
            viewHolder1.viewPager.setVisibility(View.INVISIBLE);
            viewHolder1.feed_sem_recomendacao.setVisibility(View.VISIBLE);

            viewHolder1.texto_sem_recomendacoes.setText(activity.getResources().getString(R.string.nao_ha_recomendacoes_para) + " \n " + usuario.getCidade());
            viewHolder1.texto_sem_recomendacoes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Names of 11 or more characters are cut to their first 11 and given "..." as a suffix. For
     * example, "abcdefghijkl" becomes "abcdefghijk...". A name of exactly 11 characters also gains
     * "..." with nothing removed.
     */
    private String limitarCaracteresNome(String nome) {
        String nomeFormatado = "";
        int limit = 11;
        if (nome.length() >= limit) {
            nomeFormatado = nome.substring(0, limit) + "...";
        } else {
            nomeFormatado = nome;
        }
        return nomeFormatado;
    }

    /**
     * Binds the header. It sets the name, avatar and age, rebuilds the category strip and sets cat
     * from the user's current category. It then installs a fresh recommendations pager, filters
     * recommendations, selects and scrolls to the current cell, and attaches the arrow and touch
     * handlers that change category later.
     */
    private void configureViewHolder1(ViewHolder1 viewHolder1, final int position) {
        if (ADAPTER.get(position) instanceof InfoUsuario) {
            final InfoUsuario dados_usuario = (InfoUsuario) ADAPTER.get(position);
            ArrayList<CategoriaEsteira> categorias = dados_usuario.getCategoriasEsteira();
            viewHolder1.nome.setText(Texto.limitarCaracteres(dados_usuario.getNome(), 15));

            // When the avatar URL is empty, no load is made and the CircleImageView keeps its
            // current image.
            if (!dados_usuario.getAvatar().isEmpty()) {
                Picasso.with(activity).load(dados_usuario.getAvatar()).into(viewHolder1.avatar);
            }
            /**
             * Se o campo for "1" mostra a idade, caso contrário esconde a idade.
             */
            if (dados_usuario.getNascShow().equals("1")) {
                viewHolder1.idade.setVisibility(View.VISIBLE);
                viewHolder1.idade.setText(dados_usuario.getIdade() + " " + activity.getResources().getString(R.string.anos));
            } else {
                viewHolder1.idade.setVisibility(View.INVISIBLE);
            }

            // The strip is cleared and rebuilt only when the category list is non-empty. With an
            // empty list, the cells already in movimento_esteira stay.
            if (!dados_usuario.getCategoriasEsteira().isEmpty()) {
                /**
                 * Nesse laço monta a esteira das categorias, para mostrá-las no perfil do usuário
                 */
                viewHolder1.movimento_esteira.removeAllViews();
                // This local tamanho hides the adapter's float field of the same name inside this
                // block.
                int tamanho = categorias.size();

                for (int i = 0; i < tamanho; i++) {
                    LinearLayout item_esteira = montarItemEsteira(categorias.get(i));
                    viewHolder1.movimento_esteira.addView(item_esteira);
                }
            }
            // cat has to be set before showRecomendacoes and selecionarItemEsteira, because both
            // read or match it.
            cat = dados_usuario.getCategoriaAtual();
            // Every bind creates a new ViewPager and stores it in the holder. It then becomes the
            // only child of rec_b, replacing whatever rec_b held before.
            viewHolder1.viewPager = new ViewPager(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.duzentos_dp));
            viewHolder1.viewPager.setLayoutParams(params);
            int margin = (int) activity.getResources().getDimension(R.dimen.quarenta_dp);
            Random random = new Random();
            // nextInt(15) yields 0 to 14, so the id falls between 65 and 79.
            int viewPagerRandom = random.nextInt(15) + 65;
            viewHolder1.viewPager.setId(viewPagerRandom);
            // On the first bind recomendacoesAdapter is still null. On later binds the existing
            // adapter is attached to the new pager here, and showRecomendacoes then notifies it.
            viewHolder1.viewPager.setAdapter(viewHolder1.recomendacoesAdapter);
            // Side padding combined with clipToPadding(false) lets the neighbouring pages draw
            // inside the padding area on both sides of the current card.
            viewHolder1.viewPager.setPadding(margin, 0, margin, 0);
            viewHolder1.viewPager.setClipToPadding(false);
            viewHolder1.viewPager.refreshDrawableState();
            viewHolder1.rec_b.removeAllViews();
            viewHolder1.rec_b.addView(viewHolder1.viewPager);

            showRecomendacoes(viewHolder1, dados_usuario);

            // This converts cat to a strip position and then back again. If cat matches no cell,
            // step becomes -1, the first cell is selected and cat becomes that cell's id. For
            // example, cat "3" found at child 2 gives step 1, which selects child 2 and returns
            // "3" again.
            step = selecionarItemEsteira(cat, viewHolder1.movimento_esteira);
            cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);

            // The cell count is captured once per bind. Every handler below clamps step to the
            // range -1 to quantCategorias-2, which maps to child indexes 0 to quantCategorias-1.
            final int quantCategorias = viewHolder1.movimento_esteira.getChildCount();

            moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);

            // Moves one cell back, stopping at step -1 (the first cell). The refresh and the feed
            // reload run even when the clamp holds step in place, so pressing at the first cell
            // reloads the same category.
            viewHolder1.esteira_seta_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    step = step - 1;
                    if (step < -1) {
                        step = (-1);
                    }
                    cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                    moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                    showRecomendacoes(viewHolder1, dados_usuario);
                    contextfragment.carregarFeeds(cat, FragmentGaleria.filtrarPor);
                }
            });

            // Moves one cell forward. With 8 cells, step stops at 6, which selects child 7. As
            // with the left arrow, the refresh runs even at that limit.
            viewHolder1.esteira_seta_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    step = step + 1;
                    if (step > quantCategorias - 2) {
                        step = quantCategorias - 2;
                    }
                    cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                    moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                    showRecomendacoes(viewHolder1, dados_usuario);
                    contextfragment.carregarFeeds(cat, FragmentGaleria.filtrarPor);
                }
            });

            // Returning false leaves long clicks unconsumed, so they go on to the usual handling.
            viewHolder1.fade_esteira.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });

            // Returning false here declines drag events for this view.
            viewHolder1.fade_esteira.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    return false;
                }
            });

            // Deslizar ou tocar em uma das metades da esteira troca a categoria selecionada
            viewHolder1.fade_esteira.setOnTouchListener(new View.OnTouchListener() {
                // The start position, end position and distance are kept per listener instance,
                // that is per header bind, between the ACTION_DOWN and ACTION_UP of one gesture.
                float x1 = 0;
                float x2 = 0;
                float dx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first finger's down and the final up are handled. Move events
                    // change nothing here.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = event.getX();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        int ultStep = step;
                        x2 = event.getX();
                        dx = x2 - x1;

                        // A horizontal travel of more than 200 px counts as a swipe. Dragging
                        // right goes back a cell and dragging left goes forward. For example, down
                        // at 500 and up at 250 gives dx -250, so step grows by one.
                        if (dx > 200) {
                            step = step - 1;
                        } else if (dx < -200) {
                            step = step + 1;
                        }

                        if (step < -1) {
                            step = (-1);
                        }

                        if (step > quantCategorias - 2) {
                            step = quantCategorias - 2;
                        }

                        // The swipe refresh runs only when the clamped step actually changed, so
                        // swiping past either end does nothing.
                        if (ultStep != step) {
                            cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                            moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                            showRecomendacoes(viewHolder1, dados_usuario);
                            contextfragment.carregarFeeds(cat, FragmentGaleria.filtrarPor);
                        }

                        // Only a travel of exactly 0 counts as a tap; a travel from 1 to 200 px in
                        // either direction changes nothing. The half width uses integer division
                        // before the float conversion. For example, a 601 px wide view gives 300,
                        // and a tap at x 300 goes back a cell.
                        if (dx == 0) {
                            float metade = (viewHolder1.fade_esteira.getWidth() / 2);
                            if (x1 <= metade) {
                                step = step - 1;
                                if (step < -1) {
                                    step = (-1);
                                }
                                cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                                moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                                showRecomendacoes(viewHolder1, dados_usuario);
                                contextfragment.carregarFeeds(cat, FragmentGaleria.filtrarPor);
                            } else {
                                step = step + 1;
                                if (step > quantCategorias - 2) {
                                    step = quantCategorias - 2;
                                }
                                cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                                moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                                showRecomendacoes(viewHolder1, dados_usuario);
                                contextfragment.carregarFeeds(cat, FragmentGaleria.filtrarPor);
                            }
                        }
                    }
                    // Consuming every event, including ACTION_DOWN, is what makes Android deliver
                    // the later ACTION_UP of the same gesture to this listener.
                    return true;
                }
            });
        }
    }

    /**
     * A state-saving pager adapter over a fixed list of two FragmentEsteira pages, built in the
     * constructor. The two fragments differ only in their "cor" string argument.
     */
    class SwipeEsteira extends FragmentStatePagerAdapter {

        ArrayList<FragmentEsteira> categorias = new ArrayList<>();

        public SwipeEsteira(FragmentManager fragmentManager) {
            super(fragmentManager);

            Bundle bundle = new Bundle();
            bundle.putString("cor", "#55000000");
            FragmentEsteira fragmentEsteira = new FragmentEsteira();
            fragmentEsteira.setArguments(bundle);

            categorias.add(fragmentEsteira);

            Bundle bundle2 = new Bundle();
            bundle2.putString("cor", "#25000000");
            FragmentEsteira fragmentEsteira2 = new FragmentEsteira();
            fragmentEsteira2.setArguments(bundle2);
            categorias.add(fragmentEsteira2);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance created in the constructor each time, instead of building
            // a new fragment per call.
            return categorias.get(position);
        }

        @Override
        public int getCount() {
            return categorias.size();
        }
    }

    /**
     * getItem and getCount both read REC, which only the two-argument constructor sets. That
     * constructor is therefore the one that produces a working adapter.
     */
    class SwipeRecomendacoes extends FragmentPagerAdapter {
        ArrayList<FragmentRecomendacoesGaleria> REC = null;

        public SwipeRecomendacoes(FragmentManager f) {
            super(f);
        }

        public SwipeRecomendacoes(FragmentManager f, ArrayList<FragmentRecomendacoesGaleria> REC) {
            super(f);
            this.REC = REC;
        }

        @Override
        public Fragment getItem(int position) {
            return REC.get(position);
        }

        @Override
        public int getCount() {
            return REC.size();
        }
    }

    /**
     * A state-saving pager adapter over a caller-supplied fragment list, which it keeps by
     * reference.
     */
    public class RecomendacoesAdapter extends FragmentStatePagerAdapter {

        LayoutInflater inflater = LayoutInflater.from(activity);
        ArrayList<FragmentRecomendacoesGaleria> fragmentos = null;
        FragmentManager mFragmentManager = null;
        private long baseId = 0;

        public RecomendacoesAdapter(FragmentManager fragmentManager, ArrayList<FragmentRecomendacoesGaleria> fragments) {
            super(fragmentManager);
            this.mFragmentManager = fragmentManager;
            this.fragmentos = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentos.get(position);
        }

        @Override
        public int getCount() {
            return this.fragmentos.size();
        }

        /**
         * Reporting POSITION_NONE for every page makes the ViewPager treat all pages as changed on
         * each notifyDataSetChanged. It discards them and asks getItem again, so list changes
         * always show.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Caches the header's views by id once per inflation. The holder also owns the per-row
     * recommendation state: fragsB, the adapter built over it, and the pager that
     * configureViewHolder1 replaces on every bind.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        private TextViewCheckItOut nome = null;
        private TextViewCheckItOut idade = null;
        private CircleImageView avatar = null;
        private TextViewCheckItOut punicao = null;
        private FrameLayout esteira_scroll = null;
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
        ViewPager vp = null;
        private TextView nome_categoria = null;
        private TextViewCheckItOut pontos_na_categoria = null;
        private TextView quant_referencia = null;
        private LinearLayout medalhas = null;
        private LinearLayout referencias = null;
        private TextViewCheckItOut busca_perfil = null;
        private LinearLayout aviso_buscar_perfil = null;
        private LinearLayout main = null;
        private HorizontalScrollView horizontal_scroll_view = null;
        private FancyCoverFlow fancyCoverFlow = null;
        ArrayList<Recomendacoes> FRAG_RECOMENACOES = new ArrayList<>();
        ArrayList<FragmentRecomendacoesGaleria> frags = new ArrayList<>();
        private RelativeLayout filtro_pagina_eu = null;
        AdapterRecomendacoes recomendacoesAdapter = null;
        LinearLayout rec_b = null;
        private ViewPager viewPager = null;
        private FrameLayout feed_sem_recomendacao = null;
        private TextViewCheckItOut texto_sem_recomendacoes = null;
        /**
         * This is the list recomendacoesAdapter is created with. showRecomendacoes clears and
         * refills it in place and then notifies that adapter.
         */
        ArrayList<Recomendacoes> fragsB = new ArrayList<>();

        public ViewHolder1(View itemView) {
            super(itemView);
            this.nome = (TextViewCheckItOut) itemView.findViewById(R.id.nome);
            this.idade = (TextViewCheckItOut) itemView.findViewById(R.id.idade);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            this.esteira_scroll = (FrameLayout) itemView.findViewById(R.id.esteira_scroll);
            this.fade_esteira = (LinearLayout) itemView.findViewById(R.id.fade_esteira);
            this.movimento_esteira = (LinearLayout) itemView.findViewById(R.id.movimento_esteira);
            this.esteira_seta_left = (LinearLayout) itemView.findViewById(R.id.esteira_seta_left);
            this.esteira_seta_right = (LinearLayout) itemView.findViewById(R.id.esteira_seta_right);
            this.todas_as_postagens = (LinearLayout) itemView.findViewById(R.id.todas_as_postagens);
            this.minhas_postagens = (LinearLayout) itemView.findViewById(R.id.minhas_postagens);
            this.seta_minhas_postagens = (ImageView) itemView.findViewById(R.id.seta_minhas_postagens);
            this.seta_todas_as_postagens = (ImageView) itemView.findViewById(R.id.seta_todas_as_postagens);
            this.punicao = (TextViewCheckItOut) itemView.findViewById(R.id.punicao);
            this.medalha_na_categoria = (ImageView) itemView.findViewById(R.id.medalha_na_categoria);
            this.nome_medalha = (TextViewCheckItOut) itemView.findViewById(R.id.nome_medalha);
            this.nome_categoria = (TextView) itemView.findViewById(R.id.nome_categoria);
            this.pontos_na_categoria = (TextViewCheckItOut) itemView.findViewById(R.id.pontos_na_categoria);
            this.quant_referencia = (TextView) itemView.findViewById(R.id.quant_referencia);
            this.medalhas = (LinearLayout) itemView.findViewById(R.id.medalhas);
            this.referencias = (LinearLayout) itemView.findViewById(R.id.referencias);
            this.busca_perfil = (TextViewCheckItOut) itemView.findViewById(R.id.busca_perfil);
            this.aviso_buscar_perfil = (LinearLayout) itemView.findViewById(R.id.aviso_buscar_perfil);
            this.main = (LinearLayout) itemView.findViewById(R.id.main);
            this.horizontal_scroll_view = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll_view);
            this.fancyCoverFlow = (FancyCoverFlow) itemView.findViewById(R.id.fancyCoverFlow);
            this.filtro_pagina_eu = (RelativeLayout) itemView.findViewById(R.id.filtro_pagina_eu);
            this.rec_b = (LinearLayout) itemView.findViewById(R.id.rec_b);
            this.feed_sem_recomendacao = (FrameLayout) itemView.findViewById(R.id.feed_sem_recomendacao);
            // This reads the width the adapter constructor stored in Global, so it depends on an
            // adapter having been constructed before this holder.
            feed_sem_recomendacao.setMinimumWidth(Global.getIntance().getLarguraFeedRecomendacoes());
            this.texto_sem_recomendacoes = (TextViewCheckItOut) itemView.findViewById(R.id.texto_sem_recomendacoes);
            // This is the pager from the inflated layout. configureViewHolder1 replaces this
            // reference with a new ViewPager on each bind.
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager2);


        }
    }

    /**
     * Holds a photo thumbnail row: the image view, which receives the load and the click that
     * opens LightBox, plus its surrounding layouts.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        ImageView imagem = null;
        LinearLayout info = null;
        int posicao = 0;
        LinearLayout main = null;

        public ViewHolder2(View itemView) {
            super(itemView);
            this.imagem = (ImageView) itemView.findViewById(R.id.imagem);
            this.info = (LinearLayout) itemView.findViewById(R.id.info);
            this.main = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }

    /**
     * Holds only a loading animation view found by the id load_icon.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {

        AnimacaoCarregando load_icon = null;

        public ViewHolder3(View itemView) {
            super(itemView);

            this.load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);
        }
    }

    /**
     * Used for AVISO rows. It has the same shape as ViewHolder3, and configureViewHolder5 toggles
     * the load_icon view.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        AnimacaoCarregando load_icon = null;

        public ViewHolder5(View itemView) {
            super(itemView);

            this.load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);
        }
    }

    /**
     * Holds a grouped post row. It has the author's avatar, medal, name, time and text, and up to
     * four image slots that configureViewHolder4 fills in order.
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
            this.page_view_fotos = (SwipeUltimos) itemView.findViewById(R.id.page_view_fotos);
            this.img1 = (ImageView) itemView.findViewById(R.id.img1);
            this.img2 = (ImageView) itemView.findViewById(R.id.img2);
            this.img3 = (ImageView) itemView.findViewById(R.id.img3);
            this.img4 = (ImageView) itemView.findViewById(R.id.img4);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            this.medalha = (CircleImageView) itemView.findViewById(R.id.medalha);
            this.nome_usuario = (TextViewCheckItOutThick) itemView.findViewById(R.id.nome_usuario);
            this.hash_tag = (TextViewCheckItOutThick) itemView.findViewById(R.id.hash_tag);
            this.tempo_decorrido = (TextViewCheckItOut) itemView.findViewById(R.id.tempo_decorrido);
            this.critica = (TextViewCheckItOut) itemView.findViewById(R.id.critica);
            this.main = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }

    /**
     * Builds the LightBox extras from a FeedsPaginaEu item and starts it through the host
     * fragment. The result is then delivered to that fragment's onActivityResult with code 4554.
     * The attr, atrName and other attribute values come from the adapter fields declared below,
     * which start as empty strings.
     */
    private void lightBoxFeed(FeedsPaginaEu feedsPaginaEu, String type, int position) {
        Intent intent = new Intent(activity, LightBox.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("tela", "paginaeu");
        bundle.putString("type", type);
        bundle.putString("hash", usuario.getHashWebservice());
        bundle.putString("logo", feedsPaginaEu.getEstabelecimentoLogo());
        bundle.putString("nome", feedsPaginaEu.getEstabelecimentoNome());
        bundle.putString("end", feedsPaginaEu.getEstabelecimentoRua());
        bundle.putString("big", feedsPaginaEu.getUrl());
        bundle.putString("hashtag", "");
        bundle.putString("usernome", feedsPaginaEu.getNomeAutor());
        bundle.putString("userid", feedsPaginaEu.getIdAutor());
        bundle.putString("userfoto", feedsPaginaEu.getFotoAutor());
        bundle.putString("usermedalha", feedsPaginaEu.getMedalhaAutor());
        bundle.putString("datahora", feedsPaginaEu.getItemDataF());
        bundle.putString("critica", "");
        bundle.putString("critica_extencao", feedsPaginaEu.getCritica());
        bundle.putString("quantMais", feedsPaginaEu.getQuantMais());
        bundle.putString("isVotado", feedsPaginaEu.getIsVotado());
        bundle.putString("tipo", feedsPaginaEu.getTipo());
        bundle.putString("itemId", feedsPaginaEu.getItemId());
        bundle.putString("estabelecimentoId", feedsPaginaEu.getEstabelecimentoId());
        bundle.putString("hash", usuario.getHashWebservice());
        bundle.putString("nome_dia_voto", nome_dia_voto);

        // "dono" is "true" only when the author id equals the logged-in user's id. equals is
        // called on getIdAutor(), so a null author id throws.
        if (feedsPaginaEu.getIdAutor().equals(usuario.getIdUserLogado())) {
            bundle.putString("dono", "true");
        } else {
            bundle.putString("dono", "false");
        }

        // lastAc and atrRight are added only when non-null. Otherwise their keys are absent from
        // the extras, not present with an empty value.
        if (feedsPaginaEu.getLastAc() != null) {
            bundle.putString("lastAc", feedsPaginaEu.getLastAc().toString());
        }
        bundle.putString("attr", attr);
        bundle.putString("atrName", atrName);
        bundle.putString("atrStars", atrStars);
        bundle.putString("atrCor", atrCor);
        bundle.putString("atrLeft", atrLeft);
        if (feedsPaginaEu.getAtrRight() != null) {
            bundle.putString("atrRight", feedsPaginaEu.getAtrRight().toString());
        }
        bundle.putString("media", media);
        bundle.putString("atrNota", atrNota);
        intent.putExtras(bundle);
        contextfragment.startActivityForResult(intent, 4554);
    }

    /**
     * These adapter-level strings feed lightBoxFeed and default to empty. The thumbnail click
     * handler in configureViewHolder2 declares locals with the same names, so it neither reads nor
     * changes these fields.
     */
    String nome_dia_voto = "";
    String attr = "";
    String atrName = "";
    String atrStars = "";
    String atrCor = "";
    String atrLeft = "";
    String media = "";
    String atrNota = "";

    /**
     * Shows the loading animation only for an AvisoAdapter whose type is "load_icon_paginacao".
     * Putting the literal first makes a null type simply fail to match. For any other entry, the
     * view's visibility is left as it is.
     */
    private void configureViewHolder5(ViewHolder5 viewHolder5, int position) {
        if (ADAPTER.get(position) instanceof AvisoAdapter) {
            AvisoAdapter aviso = (AvisoAdapter) ADAPTER.get(position);
            if ("load_icon_paginacao".equals(aviso.getTipoAviso())) {
                viewHolder5.load_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds a grouped post: avatar and medal when their URLs are non-empty, author name, elapsed
     * time, and text hidden when empty. It then fills up to four image slots from the "grupo" JSON
     * array. Only the non-null check guards the cast to DadosFeedsEs.
     */
    private void configureViewHolder4(final ViewHolder4 viewHolder4, int position) {
        if (ADAPTER.get(position) != null) {
            DadosFeedsEs feedGroup = (DadosFeedsEs) ADAPTER.get(position);

            if (!feedGroup.getLogo().isEmpty()) {
                Picasso.with(activity).load(feedGroup.getLogo()).into(viewHolder4.avatar);
            }

            if (!feedGroup.getMedalha().isEmpty()) {
                Picasso.with(activity).load(feedGroup.getMedalha()).into(viewHolder4.medalha);
            }

            viewHolder4.nome_usuario.setText(feedGroup.getNameAutor());

            viewHolder4.tempo_decorrido.setText(feedGroup.getDataPosta());

            if (feedGroup.getCritica().length() > 0) {
                viewHolder4.critica.setVisibility(View.VISIBLE);
                viewHolder4.critica.setText(feedGroup.getCritica());
            } else {
                viewHolder4.critica.setVisibility(View.GONE);
            }

            JSONArray array = feedGroup.getGrupo();

            // img1 starts visible and the other three start hidden. The loop then reveals a slot
            // only when the entry at its index has a non-empty "img".
            viewHolder4.img1.setVisibility(View.VISIBLE);
            viewHolder4.img2.setVisibility(View.GONE);
            viewHolder4.img3.setVisibility(View.GONE);
            viewHolder4.img4.setVisibility(View.GONE);

            int largura = larguraDaTela;
            // Each image is a square whose side is the screen width minus quinze_dp, using the
            // same subtraction as the constructor's tamanho.
            largura = (int) (largura - activity.getResources().getDimension(R.dimen.quinze_dp));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(largura, largura);


            // Entries after index 3 are ignored. A JSONException on one entry, such as a missing
            // "img" key or an element that is not an object, is printed and the loop moves on to
            // the next entry.
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    if (!object.getString("img").isEmpty()) {
                        if (i == 0) {
                            viewHolder4.img1.setVisibility(View.VISIBLE);
                            viewHolder4.img1.setLayoutParams(params);
                            Picasso.with(activity).load(object.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder4.img1);
                        } else if (i == 1) {
                            viewHolder4.img2.setVisibility(View.VISIBLE);
                            params.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                            viewHolder4.img2.setLayoutParams(params);
                            Picasso.with(activity).load(object.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder4.img2);
                        } else if (i == 2) {
                            viewHolder4.img3.setVisibility(View.VISIBLE);
                            params.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                            viewHolder4.img3.setLayoutParams(params);
                            Picasso.with(activity).load(object.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder4.img3);
                        } else if (i == 3) {
                            viewHolder4.img4.setVisibility(View.VISIBLE);
                            viewHolder4.img4.setLayoutParams(params);
                            Picasso.with(activity).load(object.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder4.img4);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getCategoriaSelecionada(LinearLayout esteira) {
        String resposta = "0";

        int total = esteira.getChildCount();
        LinearLayout view;
        for (int i = 0; i < total; i++) {
            if (esteira.getChildAt(i) instanceof LinearLayout) {
                view = (LinearLayout) ((LinearLayout) esteira.getChildAt(i)).findViewWithTag("circulo_selecao");

            }
        }

        return resposta;
    }

    /**
     * Maps a strip position to a cell by adding one, so step -1 is child 0. It clears every
     * highlight, gives that cell's circle the transparent_circle background and returns the cell's
     * tag as the category id. If no child exists at that index, all cells stay cleared and "0" is
     * returned. The parameter hides the step field, so the field is not changed here.
     */
    public String selecionarItemEsteira(int step, LinearLayout esteira) {
        step = step + 1;
        LinearLayout view = null;
        LinearLayout circulo = null;
        String resposta = "0";

        limparSelecao(esteira);
        if (esteira.getChildAt(step) != null) {
            view = (LinearLayout) esteira.getChildAt(step);
            circulo = (LinearLayout) view.findViewWithTag("circulo_selecao");
            circulo.setBackgroundResource(R.drawable.transparent_circle);
            resposta = view.getTag().toString();

        }

        return resposta;
    }

    /**
     * This is the inverse of the int overload. It whitens every circle, highlights the cell whose
     * tag equals the given id, and returns that child's index minus one through listaEstepe. If
     * several cells match, the last one wins. With no match, index 0 is used and -1 is returned.
     * The table covers child indexes 0 to 7, so a match must lie within the first eight cells.
     */
    public int selecionarItemEsteira(String categorias, LinearLayout esteira) {
        int resposta = 0;
        int[] listaEstepe = {-1, 0, 1, 2, 3, 4, 5, 6};

        int total = esteira.getChildCount();
        LinearLayout view = null;
        LinearLayout circulo = null;

        for (int i = 0; i < total; i++) {
            if (esteira.getChildAt(i) instanceof LinearLayout) {
                view = (LinearLayout) esteira.getChildAt(i);
                circulo = (LinearLayout) view.findViewWithTag("circulo_selecao");
                circulo.setBackgroundColor(Color.WHITE);
                if (view.getTag().equals(categorias)) {
                    circulo.setBackgroundResource(R.drawable.transparent_circle);
                    resposta = i;
                }
            }
        }

        return listaEstepe[resposta];
    }

    /**
     * Sets every cell's circle back to a white background. Children that are not LinearLayouts are
     * skipped.
     */
    public void limparSelecao(LinearLayout esteira) {
        int total = esteira.getChildCount();
        LinearLayout view;
        LinearLayout circulo;
        for (int i = 0; i < total; i++) {
            if (esteira.getChildAt(i) instanceof LinearLayout) {
                view = (LinearLayout) esteira.getChildAt(i);
                circulo = (LinearLayout) view.findViewWithTag("circulo_selecao");
                circulo.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Shifts the strip sideways by setting its left margin from the step field, one cell width
     * (the sessenta_dp dimension) per step. step is clamped below at -1 cell and above at
     * quantCategorias cells. A positive offset becomes the shift only when it equals one of the
     * listed dimension resources. Any other value leaves the shift at 0.
     */
    public void moverEsteira(LinearLayout esteira, int quantCategorias, ViewHolder1 viewHolder1) {
        int step_final = 0;
        int valor_calculado;
        int margem = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        valor_calculado = (quantCategorias * margem);
        int posicao = (step * margem);
        if (posicao < (-margem)) {
            posicao = (-margem);
        }
        if (posicao > valor_calculado) {

        } else {
            valor_calculado = posicao;
        }

        // A step of -1 gives -margem, which the negation below turns into a positive left margin.
        // The strip then moves right by one cell. For example, with margem 180 px, step -1 gives a
        // margin of +180 and step 2 gives 360 px. If that equals cento_e_vinte_dp, the margin
        // becomes -360.
        if (valor_calculado == -margem) {
            step_final = -margem;
        } else if (valor_calculado != 0) {
            if (valor_calculado == (int) activity.getResources().getDimension(R.dimen.sessenta_dp)) {
                step_final = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
            } else if (valor_calculado == (int) activity.getResources().getDimension(R.dimen.cento_e_vinte_dp)) {
                step_final = (int) activity.getResources().getDimension(R.dimen.cento_e_vinte_dp);
            } else if (valor_calculado == (int) activity.getResources().getDimension(R.dimen.cento_e_oitenta_dp)) {
                step_final = (int) activity.getResources().getDimension(R.dimen.cento_e_oitenta_dp);
            } else if (valor_calculado == (int) activity.getResources().getDimension(R.dimen.duzentos_e_quarent_dp)) {
                step_final = (int) activity.getResources().getDimension(R.dimen.duzentos_e_quarent_dp);
            } else if (valor_calculado == (int) activity.getResources().getDimension(R.dimen.trezentos_dp)) {
                step_final = (int) activity.getResources().getDimension(R.dimen.trezentos_dp);
            } else if (valor_calculado == (int) activity.getResources().getDimension(R.dimen.trezentos_e_sessenta_dp)) {
                step_final = (int) activity.getResources().getDimension(R.dimen.trezentos_e_sessenta_dp);
            }
        }

        if (step_final != 0) {
            step_final = (-step_final);
        }

        // New FrameLayout.LayoutParams are set on each call, so the strip's parent has to be a
        // FrameLayout for the margin to take effect.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(step_final, 0, 0, 0);
        esteira.setLayoutParams(params);
    }

    private void configureViewHolder2(ViewHolder2 viewHolder2, final int position) {
        if (ADAPTER.get(position) instanceof GaleriaFotos) {
            final GaleriaFotos dados = (GaleriaFotos) ADAPTER.get(position);
            if (dados != null) {
                if (!dados.getUrl().isEmpty()) {
                    try {
                        URL url = new URL(dados.getUrl());
                        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                        URL urlCodificada = uri.toURL();
                        Picasso.with(activity).load(urlCodificada.toString()).placeholder(R.drawable.placeholder_imagem).into(viewHolder2.imagem);

                        viewHolder2.imagem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener captures dados and the final position, so a tap
                                // opens the data bound at that time, with "position" set to that
                                // adapter index.
                                Intent intent = new Intent(activity, LightBox.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putString("tela", "galeriaeu");
                                bundle.putString("logo", dados.getLogoEstabelecimento());
                                bundle.putString("nome", dados.getNomeEstabelecimento());
                                bundle.putString("end", dados.getRuaEstabelecimento());
                                bundle.putString("big", dados.getUrl());
                                bundle.putString("hashtag", "");
                                bundle.putString("usernome", dados.getNameAutor());
                                bundle.putString("userid", dados.getUsuarioId());
                                // The author photo URL is passed in lower case.
                                bundle.putString("userfoto", dados.getFotoAutor().toLowerCase());
                                bundle.putString("usermedalha", dados.getMedalhaAutor());
                                bundle.putString("datahora", dados.getStatusTempo());
                                bundle.putString("critica", "");
                                bundle.putString("critica_extencao", dados.getCritica());
                                bundle.putString("quantMais", dados.getQuantMais());
                                bundle.putString("isVotado", dados.getIsVotado());
                                bundle.putString("tipo", dados.getType());
                                bundle.putString("itemId", dados.getItemId());
                                bundle.putString("estabelecimentoId", dados.getEs());
                                bundle.putString("hash", usuario.getHashWebservice());
                                // Each local defaults to "" when its source is empty, but atrRight
                                // defaults to null and is still put in the Bundle. These locals
                                // hide the adapter fields of the same names.
                                String nome_dia_voto = "";
                                if (!dados.getNomeDiaDaSemana().isEmpty()) {
                                    nome_dia_voto = (dados.getNomeDiaDaSemana());
                                }

                                String lastAc = "";
                                if (dados.getLastAc() != null) {
                                    lastAc = (dados.getLastAc().toString());
                                }
                                String attr = "";
                                if (!dados.getAtt().isEmpty()) {
                                    attr = (dados.getAtt());
                                }
                                String atrName = "";
                                if (!dados.getAtrName().isEmpty()) {
                                    atrName = (dados.getAtrName());
                                }
                                String atrStars = "";
                                if (!dados.getAtrStars().isEmpty()) {
                                    atrStars = (dados.getAtrStars());
                                }
                                String atrCor = "";
                                if (!dados.getAtrCor().isEmpty()) {
                                    atrCor = (dados.getAtrCor());
                                }
                                String atrLeft = "";
                                if (!dados.getAtrLeft().isEmpty()) {
                                    atrLeft = (dados.getAtrLeft());
                                }
                                String atrRight = null;
                                if (dados.getAtrRight() != null) {
                                    atrRight = dados.getAtrRight().toString();
                                }
                                String media = "";
                                if (!dados.getMedia().isEmpty()) {
                                    media = (dados.getMedia());
                                }
                                String atrNota = "";
                                if (!dados.getNota().isEmpty()) {
                                    atrNota = (dados.getNota());
                                }

                                bundle.putString("nome_dia_voto", nome_dia_voto);
                                bundle.putString("attr", attr);
                                bundle.putString("atrName", atrName);
                                bundle.putString("atrStars", atrStars);
                                bundle.putString("atrCor", atrCor);
                                bundle.putString("atrLeft", atrLeft);
                                bundle.putString("atrRight", atrRight);

                                bundle.putString("lastAc", lastAc);

                                bundle.putString("media", media);
                                bundle.putString("atrNota", atrNota);
                                // "dono" is "true" only when the photo's user id equals the
                                // logged-in user's id. equals is called on getUsuarioId(), so a
                                // null id throws.
                                if (dados.getUsuarioId().equals(usuario.getIdUserLogado())) {
                                    bundle.putString("dono", "true");
                                } else {
                                    bundle.putString("dono", "false");
                                }
                                intent.putExtras(bundle);
                                // This uses the same request code as lightBoxFeed, so the fragment
                                // cannot tell the two kinds of launch apart by code alone.
                                contextfragment.startActivityForResult(intent, 4554);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Empties the given list, then removes every FragmentRecomendacoesGaleria the fragment manager
     * holds, one transaction each, and finally notifies the given adapter. commit() only schedules
     * each removal, so the fragments may still be attached when notifyDataSetChanged runs. The
     * FRAG parameter hides the adapter field of the same name.
     */
    private void clearFragments(RecomendacoesAdapter adap, ArrayList<FragmentRecomendacoesGaleria> FRAG) {
        FRAG.clear();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragmentManager != null && fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FragmentRecomendacoesGaleria) {
                    fragmentManager.beginTransaction().remove(fragments.get(i)).commit();
                }
            }
        }
        if (adap != null) {
            adap.notifyDataSetChanged();
        }
    }
}
