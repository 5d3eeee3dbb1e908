/*
 * Feeds a RecyclerView with a mixed list in which each item's class picks one of four row layouts:
 * a filter bar at the top, post cards, notice rows and a loading row. Binding dispatches on the
 * view type to one configure method per layout. The filter bar's text box waits for a pause in
 * typing, asks the web service for matching tags through the shared Volley queue, and lists the
 * results in a popup under the box. Post cards draw star ratings, hashtags and either a thumbnail
 * or review text, and a tap opens LightBox with the post's data. Colors and icons follow the
 * weekday captured at construction, and several fields (starIndex, resultadoFiltro, popupWindow,
 * isShowTag) are shared by every row.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.FeedTopPostagens;
import br.com.MelveRen.Beans.FiltroTopo;
import br.com.MelveRen.Beans.LoadIcon;
import br.com.MelveRen.Beans.Tag;
import br.com.MelveRen.Beans.TagsFiltroTopPosts;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityPosts;
import br.com.MelveRen.adapters.FiltroTopPostsAdapter;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbaTopoTopPostagens;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Estrela;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.Tags;
import br.com.MelveRen.utils.Texto;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedsRegionalTopPostagensAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, so every count, type lookup and bind reads the
     * caller's current contents; the caller must notify the adapter after changing it.
     */
    private ArrayList<Object> mDataset = null;
    /**
     * Loop counter shared by setStar and setStarDestque; after their loops it holds the index of
     * the first star not fully painted, which getNextStar uses for the fractional star.
     */
    private int starIndex = 0;
    String tipoLista = "";
    Context context = null;
    AbaTopoTopPostagens clicouNaAba = null;
    LinearLayout submenu = null;
    View vTag = null;
    FragmentActivityPosts contextfragment = null;
    /**
     * Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, read once in the constructor;
     * rows bound later keep that day's colors until a new adapter is built.
     */
    private int diaDaSemana = 0;
    private RequestQueue queue = null;
    /**
     * Session hash appended to each tag search URL.
     */
    String hash = null;
    Activity activity = null;
    /**
     * Latest tag search results; each successful response replaces the whole list, and the popup's
     * list adapter reads it.
     */
    ArrayList<TagsFiltroTopPosts> resultadoFiltro = null;
    /**
     * Single popup reused across searches; popupWindowsort dismisses it before building a new one
     * so two result lists never show at once.
     */
    PopupWindow popupWindow = null;
    ArrayList<String> TAGS_FILTRO = null;
    PopupWindow popUp = null;
    /**
     * Shared by every filter bar the adapter binds; holds the value returned by the last
     * Tags.escondeTags or Tags.exibeToasAsTags call and picks which of the two the next tap on the
     * dots runs.
     */
    boolean isShowTag = true;
    /**
     * Width used to size post thumbnails; the constructor shows how it is derived.
     */
    int widthScrean = 0;
    Usuario usuario = null;
    /**
     * Raw screen width in pixels, used by showTag to work out how wide a row of tags may grow.
     */
    private int larguraDaTela = 0;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; they only need to be distinct.
     */
    private final int TOPO = 0;
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int LOAD = 3;

    /**
     * Needs a live Activity: screen metrics, resources and the Usuario all come from it. The queue
     * is the one held by Global, so cancelling by tag affects any request in that queue with the
     * same tag.
     */
    public FeedsRegionalTopPostagensAdapter(String hash, ArrayList<Object> myDataset,
                                            Context context, LinearLayout submenu,
                                            FragmentActivityPosts obj, Activity activity, ArrayList<String> TAGS_FILTRO) {
        this.hash = hash;
        mDataset = myDataset;
        this.context = context;
        this.submenu = submenu;
        contextfragment = obj;
        this.activity = activity;
        Date d = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        diaDaSemana = c.get(Calendar.DAY_OF_WEEK);
        this.TAGS_FILTRO = TAGS_FILTRO;

        //Volley
        queue = Global.getIntance().getRequestQueue();
        //Calculando a tela
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast binds before the division, so only half of vinte_dp is subtracted: with a 1080
        // px screen and vinte_dp of 60 px the result is 1080 - 30 = 1050.
        widthScrean = metrics.widthPixels - (int) activity.getResources().getDimension(R.dimen.vinte_dp) / 2;
        this.usuario = new Usuario(activity);
        this.larguraDaTela = metrics.widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Each case inflates its layout unattached (attachToRoot false) because RecyclerView
        // attaches the view itself; a type outside these four leaves viewHolder null.
        switch (viewType) {
            case TOPO:
                view = inflater.inflate(R.layout.layout_filtro_top_postagens, parent, false);
                viewHolder = new ViewHolder1(view);
                break;
            case FEED:
                view = inflater.inflate(R.layout.layout_feed_top_postagens, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_avisos_pagina_do_dia, parent, false);
                viewHolder = new ViewHolder3(view);
                break;
            case LOAD:
                view = inflater.inflate(R.layout.layout_load_icon, parent, false);
                viewHolder = new ViewHolder5(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Raw access for callers outside the adapter; an index outside 0..size-1 throws
     * IndexOutOfBoundsException, as the ArrayList does.
     */
    public Object getObj(int index) {
        return mDataset.get(index);
    }

    private void desmarcaGeneroPorId(String idGenero) {
        ViewGroup RLayout;
        RLayout = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
        for (int i = 0; i < RLayout.getChildCount(); i++) {
            ViewGroup GrupoLinear = (ViewGroup) RLayout.getChildAt(i);
            for (int j = 0; j < GrupoLinear.getChildCount(); j++) {
                View linearsub = GrupoLinear.getChildAt(j);
                if (linearsub instanceof LinearLayout) {
                    TextView idGeneroTextView = (TextView) linearsub.findViewById(R.id.genero_id);
                    if (idGeneroTextView.getText().toString().equals(idGenero)) {
                        linearsub.setTag("");
                        linearsub.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type, which onCreateViewHolder fixed, so the cast to the
        // matching holder class always succeeds.
        switch (holder.getItemViewType()) {
            case TOPO:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
            case FEED:
                configureViewHolder((ViewHolder) holder, position);
                break;
            case AVISO:
                configureViewHolder3((ViewHolder3) holder, position);
                break;
            case LOAD:
                configureViewHolder5((ViewHolder5) holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any object of none of these four classes gets -1, which no case in onCreateViewHolder
        // handles, so the list may hold only these four kinds of item.
        if (mDataset.get(position) instanceof FiltroTopo) {
            return TOPO;
        } else if (mDataset.get(position) instanceof FeedTopPostagens) {
            return FEED;
        } else if (mDataset.get(position) instanceof AvisoAdapter) {
            return AVISO;
        } else if (mDataset.get(position) instanceof LoadIcon) {
            return LOAD;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the filter bar, notices and the loading row.
        return mDataset.size();
    }

    /**
     * Loading row: only the inflated loading layout, with nothing to bind.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        public ViewHolder5(View view) {
            super(view);
        }
    }

    /**
     * Notice row holder; configureViewHolder3 decides which of its two text views shows, based on
     * the notice type.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        LinearLayout area_aviso = null;
        TextViewCheckItOut aviso = null;
        TextViewCheckItOut aviso_range = null;

        public ViewHolder3(View view) {
            super(view);
            aviso_range = (TextViewCheckItOut) view.findViewById(R.id.aviso_range);
            area_aviso = (LinearLayout) view.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) view.findViewById(R.id.aviso);
        }
    }

    /**
     * Filter bar holder. watcherFiltro remembers the watcher attached on the last bind so a rebind
     * can remove it before adding a new one.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        LinearLayout regional = null;
        LinearLayout global = null;
        LinearLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        EditText filtro_digitado = null;
        public TextViewCheckItOutThick textview_regional = null;
        public TextViewCheckItOutThick textview_global = null;
        public ImageView icone_regional = null;
        public ImageView icone_global = null;
        TextWatcher watcherFiltro = null;

        public ViewHolder1(View view) {
            super(view);
            regional = (LinearLayout) view.findViewById(R.id.regional);
            global = (LinearLayout) view.findViewById(R.id.global);
            feed_marcados = (LinearLayout) view.findViewById(R.id.feed_marcados);
            pontos_menu_genero = (LinearLayout) view.findViewById(R.id.pontos_menu_genero);
            filtro_digitado = (EditText) view.findViewById(R.id.filtro_digitado);
            textview_regional = (TextViewCheckItOutThick) view.findViewById(R.id.textview_regional);
            textview_global = (TextViewCheckItOutThick) view.findViewById(R.id.textview_global);
            icone_regional = (ImageView) view.findViewById(R.id.icone_regional);
            icone_global = (ImageView) view.findViewById(R.id.icone_global);
        }
    }

    /**
     * Post card holder; every view is looked up once here so binding makes no findViewById calls.
     * posicao is the adapter position from the last bind with a non-empty name, and a card tap
     * sends it to LightBox.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewCheckItOut atributo_es = null;
        public TextViewCheckItOutThick nome = null;
        public TextViewCheckItOut endereco_formatado = null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut genero = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public TextViewCheckItOut dia_da_semana = null;
        private TextViewCheckItOut thumb_critica = null;
        public ImageView star_preview1 = null;
        public ImageView star_preview2 = null;
        public ImageView star_preview3 = null;
        public ImageView star_preview4 = null;
        public ImageView star_preview5 = null;
        public ImageView imagem = null;
        CardView card_view = null;
        public LinearLayout conteudo_feed = null;
        public LinearLayout regional = null;
        public LinearLayout global = null;
        public ImageView logo = null;
        public ImageView background = null;
        LinearLayout area = null;
        LinearLayout animacao_load = null;
        GridLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        TextViewCheckItOut tempo = null;
        TextViewCheckItOut hashtag_nome = null;
        private ImageView estrela_atributo = null;
        private TextViewCheckItOutThick nota_atributo = null;
        private TableRow area_nota_atributo = null;
        private LinearLayout background_nota_atributo = null;
        private FrameLayout area_thumb = null;
        private TextViewCheckItOut ler_mais = null;
        int posicao = 0;

        public ViewHolder(View view) {
            super(view);
            card_view = (CardView) view.findViewById(R.id.card_view);
            atributo_es = (TextViewCheckItOut) view.findViewById(R.id.atributo_es);
            nome = (TextViewCheckItOutThick) view.findViewById(R.id.nome);
            faixa = (TextViewCheckItOut) view.findViewById(R.id.faixa);
            genero = (TextViewCheckItOut) view.findViewById(R.id.genero);
            media = (TextViewCheckItOut) view.findViewById(R.id.media);
            imagem = (ImageView) view.findViewById(R.id.imagem);
            dia_da_semana = (TextViewCheckItOut) view.findViewById(R.id.dia_da_semana);
            feed_marcados = (GridLayout) view.findViewById(R.id.feed_marcados);
            endereco_formatado = (TextViewCheckItOut) view.findViewById(R.id.endereco_formatado);
            distancia = (TextViewCheckItOut) view.findViewById(R.id.distancia);
            quant_checkpoints = (TextViewCheckItOut) view.findViewById(R.id.quant_checkpoints);
            ordenacao = (TextViewCheckItOut) view.findViewById(R.id.ordenacao);
            categoria_tipo = (TextViewCheckItOut) view.findViewById(R.id.categoria_tipo);
            star_preview1 = (ImageView) view.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) view.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) view.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) view.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) view.findViewById(R.id.star_preview5);
            regional = (LinearLayout) view.findViewById(R.id.regional);
            global = (LinearLayout) view.findViewById(R.id.global);
            area = (LinearLayout) view.findViewById(R.id.area);
            pontos_menu_genero = (LinearLayout) view.findViewById(R.id.pontos_menu_genero);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            background = (ImageView) itemView.findViewById(R.id.background);
            animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            conteudo_feed = (LinearLayout) view.findViewById(R.id.conteudo_feed);
            tempo = (TextViewCheckItOut) view.findViewById(R.id.tempo);
            hashtag_nome = (TextViewCheckItOut) view.findViewById(R.id.hashtag_nome);
            estrela_atributo = (ImageView) view.findViewById(R.id.estrela_atributo);
            nota_atributo = (TextViewCheckItOutThick) view.findViewById(R.id.nota_atributo);
            area_nota_atributo = (TableRow) view.findViewById(R.id.area_nota_atributo);
            background_nota_atributo = (LinearLayout) itemView.findViewById(R.id.background_nota_atributo);
            area_thumb = (FrameLayout) view.findViewById(R.id.area_thumb);
            thumb_critica = (TextViewCheckItOut) view.findViewById(R.id.thumb_critica);
            ler_mais = (TextViewCheckItOut) view.findViewById(R.id.ler_mais);
        }
    }

    /**
     * Paints five stars for a 0–5 average. All five are reset to grey, the first (int) mediaFeed
     * stars become full, and the next star gets a partial icon chosen by the fraction. Example
     * 3.7: stars 1–3 are full, starIndex ends at 3, and the fraction of about 0.7 is at least 0.6,
     * so star 4 gets estrela_mais_meia. For 5.0 the loop ends at 5 and getNextStar returns null,
     * but the fraction is 0 so that star is never touched.
     */
    public void setStar(float mediaFeed, ViewHolder viewHolder) {
        int inteiro = (int) mediaFeed;
        viewHolder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview5.setImageResource(R.drawable.estrela_cinza);
        starIndex = 0;
        // Below 0.5 no full star is drawn and starIndex stays 0, so 0.3 only gives star 1 the
        // estrela_menos_meia icon.
        if (mediaFeed >= 0.5) {
            for (starIndex = 0; starIndex < inteiro; starIndex += 1) {
                if (starIndex == 0) {
                    viewHolder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (starIndex == 1) {
                    viewHolder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (starIndex == 2) {
                    viewHolder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (starIndex == 3) {
                    viewHolder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (starIndex == 4) {
                    viewHolder.star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }

        ImageView proximaEstrela = getNextStar(starIndex, viewHolder);
        float parteDecimal = (mediaFeed - inteiro);
        if (parteDecimal > 0) {
            // The three bands cover every fraction in (0, 1), so exactly one partial icon is set.
            if (parteDecimal < 0.4d) { //Exemplo: 8,1, 8,2, 8,3
                proximaEstrela.setImageResource(R.drawable.estrela_menos_meia);
            }
            if (parteDecimal >= 0.4d && parteDecimal < 0.6d) { //8,4 até 8,5
                proximaEstrela.setImageResource(R.drawable.estrela_meia);
            }
            if (parteDecimal >= 0.6d) { //Exemplo: 8,6 até 8,9
                proximaEstrela.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Same layout as setStar, but empty stars are silver and full and half stars use the given
     * color. Only fractions below 0.6 get a half icon: 2.4 gives two colored stars and a half
     * third, while 2.8 leaves the third silver. An unrecognised color name maps to 0 rather than
     * to a drawable.
     */
    public void setStarDestque(float mediaFeed, ViewHolder viewHolder, String cor) {
        viewHolder.star_preview1.setImageResource(R.drawable.silverstar);
        viewHolder.star_preview2.setImageResource(R.drawable.silverstar);
        viewHolder.star_preview3.setImageResource(R.drawable.silverstar);
        viewHolder.star_preview4.setImageResource(R.drawable.silverstar);
        viewHolder.star_preview5.setImageResource(R.drawable.silverstar);
        int inteiro = (int) mediaFeed;
        starIndex = 0;
        if (mediaFeed >= 0.5) {
            for (starIndex = 0; starIndex < inteiro; starIndex += 1) {
                if (starIndex == 0) {
                    viewHolder.star_preview1.setImageResource(corEstrela(cor));
                }
                if (starIndex == 1) {
                    viewHolder.star_preview2.setImageResource(corEstrela(cor));
                }
                if (starIndex == 2) {
                    viewHolder.star_preview3.setImageResource(corEstrela(cor));
                }
                if (starIndex == 3) {
                    viewHolder.star_preview4.setImageResource(corEstrela(cor));
                }
                if (starIndex == 4) {
                    viewHolder.star_preview5.setImageResource(corEstrela(cor));
                }
            }
        }
        ImageView proximaEstrela = getNextStar(starIndex, viewHolder);
        float parteDecimal = (mediaFeed - inteiro);
        if (parteDecimal > 0) {
            if (parteDecimal >= 0d && parteDecimal < 0.6d) {
                proximaEstrela.setImageResource(corEstrelaHalf(cor));
            }
        }
    }

    /**
     * Maps index 0–4 to star_preview1–5. Any other index returns null, such as 5 after five full
     * stars, so callers may only use the result when a fraction remains.
     */
    private static ImageView getNextStar(int starIndex, ViewHolder viewHolder) {
        ImageView proximaEstrela = null;
        if (starIndex == 0) {
            proximaEstrela = viewHolder.star_preview1;
        }
        if (starIndex == 1) {
            proximaEstrela = viewHolder.star_preview2;
        }
        if (starIndex == 2) {
            proximaEstrela = viewHolder.star_preview3;
        }
        if (starIndex == 3) {
            proximaEstrela = viewHolder.star_preview4;
        }
        if (starIndex == 4) {
            proximaEstrela = viewHolder.star_preview5;
        }
        return proximaEstrela;
    }

    /**
     * Each ternary keeps the previous value unless the name matches, and the names are distinct,
     * so at most one drawable is picked. An unrecognised name returns 0, and a null name throws
     * because equals is called on it.
     */
    private int corEstrela(String cor) {
        int id_drawable = 0;
        id_drawable = cor.equals("roxo") ? R.drawable.roxostar : id_drawable;
        id_drawable = cor.equals("cinza") ? R.drawable.cinzastar : id_drawable;
        id_drawable = cor.equals("lilas") ? R.drawable.lilasstar : id_drawable;
        id_drawable = cor.equals("verde") ? R.drawable.verdestar : id_drawable;
        id_drawable = cor.equals("laranja") ? R.drawable.laranjastar : id_drawable;
        id_drawable = cor.equals("vinho") ? R.drawable.vinhostar : id_drawable;
        id_drawable = cor.equals("rosa") ? R.drawable.rosastar : id_drawable;
        id_drawable = cor.equals("preto") ? R.drawable.pretostar : id_drawable;
        id_drawable = cor.equals("marrom") ? R.drawable.marromstar : id_drawable;
        id_drawable = cor.equals("azul") ? R.drawable.azulstar : id_drawable;
        id_drawable = cor.equals("azulescuro") ? R.drawable.azulescurostar : id_drawable;
        id_drawable = cor.equals("amarelo") ? R.drawable.amarelo_star: id_drawable;
        return id_drawable;
    }

    /**
     * Half-star counterpart of corEstrela, with the same names and the same 0 for an unrecognised
     * name.
     */
    private int corEstrelaHalf(String cor) {
        int id_drawable = 0;
        id_drawable = cor.equals("roxo") ? R.drawable.roxo_half : id_drawable;
        id_drawable = cor.equals("cinza") ? R.drawable.cinza_half : id_drawable;
        id_drawable = cor.equals("lilas") ? R.drawable.lilas_half : id_drawable;
        id_drawable = cor.equals("verde") ? R.drawable.verde_half : id_drawable;
        id_drawable = cor.equals("laranja") ? R.drawable.laranja_half : id_drawable;
        id_drawable = cor.equals("vinho") ? R.drawable.vinho_half : id_drawable;
        id_drawable = cor.equals("rosa") ? R.drawable.rosa_half : id_drawable;
        id_drawable = cor.equals("preto") ? R.drawable.preto_half : id_drawable;
        id_drawable = cor.equals("marrom") ? R.drawable.marrom_half : id_drawable;
        id_drawable = cor.equals("azul") ? R.drawable.azul_half : id_drawable;
        id_drawable = cor.equals("azulescuro") ? R.drawable.azulescuro_half : id_drawable;
        id_drawable = cor.equals("amarelo") ? R.drawable.amarelo_half : id_drawable;
        return id_drawable;
    }

    /**
     * Builds a fresh full-screen popup listing resultadoFiltro, dismissing any previous popup
     * first. Choosing a row shows the tag area, empties and unfocuses the text box, and closes the
     * popup. The returned popup is not yet shown; the caller decides whether to show it.
     */
    private PopupWindow popupWindowsort(final ViewHolder1 holder) {
        if (popupWindow != null) {
            //Ocultando popup para não mostrar duplicado
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(context);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_resultado_tag_top_posts, null, false);
        final FiltroTopPostsAdapter adapter = new FiltroTopPostsAdapter(context, resultadoFiltro);
        ListView lv = new ListView(activity);
        lv.setDivider(null);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                TextViewCheckItOut palavra = (TextViewCheckItOut) arg1.findViewById(R.id.palavra);
                if (resultadoFiltro.get(position) instanceof TagsFiltroTopPosts) {
                    TagsFiltroTopPosts tags = resultadoFiltro.get(position);
                }
                holder.feed_marcados.setVisibility(View.VISIBLE);
                // Emptying the box fires the TextWatcher again, but its timer finds fewer than
                // three characters and starts no search.
                holder.filtro_digitado.setText("");
                holder.filtro_digitado.clearFocus();
                popupWindow.dismiss();
            }
        });
        // Focusable so the popup receives touches and the back key while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Set content View
        LinearLayout main = (LinearLayout) view.findViewById(R.id.resultado_tag);
        // The ListView is built in code and added to the inflated layout's resultado_tag
        // container, and that layout becomes the popup content.
        main.addView(lv);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(view);
        return popupWindow;
    }

    /**
     * Sends a GET to get_search_tags with the typed text and the session hash. The response's
     * "resultado" field holds a JSON array encoded as a string; each element, itself a string of a
     * JSON object, gives a lowercased palavra and a quant. A non-empty result shows the popup
     * under the text box. An empty one builds and dismisses a popup, which also dismisses any
     * popup still open. Pending searches are cancelled first so only the newest query is handled.
     */
    private void buscarTag(final ViewHolder1 holder, String q) {
        String URL = "";
        URL url = null;
        try {
            URL = Path.getEnderecoWebservice() + "/wb/get_search_tags?q=" + Texto.codificar(q) + "&hash=" + hash;
            url = new URL(URL);
            // q is already encoded above, so the single-argument URI constructor keeps its escapes
            // as they are before Volley receives the address.
            url = new URI(URL).toURL();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        JSONObject jsonBody = new JSONObject();
        // Usando a fila única do Volley
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, String.valueOf(url),
                jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response without "resultado" leaves resultadoFiltro and any open popup as they
                // were.
                if (response.has("resultado")) {
                    try {
                        JSONArray resultado = new JSONArray(response.getString("resultado"));
                        // A JSONException partway through leaves the partly filled list in
                        // resultadoFiltro and shows no popup.
                        resultadoFiltro = new ArrayList<>();
                        for (int i = 0; resultado.length() > i; i++) {
                            TagsFiltroTopPosts tag = new TagsFiltroTopPosts();
                            JSONObject json = new JSONObject(resultado.getString(i));
                            tag.setPalavra(json.getString("palavra").toString().toLowerCase());
                            tag.setQuant(json.getString("quant").toString());
                            resultadoFiltro.add(tag);
                        }
                        if (resultadoFiltro.size() > 0) {
                            popUp = popupWindowsort(holder);
                            // Anchored directly under the text box with no offset.
                            popUp.showAsDropDown(holder.filtro_digitado, 0, 0);
                        } else {
                            popupWindowsort(holder).dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures go to the shared network helper; the popup state is left unchanged.
                Network.BasicNetworkPerformRequest(error);
            }
        });
        if (queue != null) {
            // Volley delivers no response for a cancelled request, so a slow reply to an older
            // query cannot replace the popup for a newer one.
            queue.cancelAll("busca_filtro");
        }
        //Tag para poder manipular a requisição quando tiver vários na fila
        jsonObjectRequest.setTag("busca_filtro");
        //Tempo que irá tentar pegar os dados
        jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
        //Adicionando a requisição na fila
        queue.add(jsonObjectRequest);
    }

    /**
     * Binds the filter bar. It sets the day-based colors and icons, the regional/global toggles
     * and the delayed search watcher, then reads the FiltroTopo item for the selected tags and for
     * which label to emphasise.
     */
    private void configureViewHolder1(final ViewHolder1 holder, int position) {
        holder.textview_regional.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        holder.textview_global.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        holder.icone_regional.setImageResource(CoresDinamicas.getIconeRegionalPost(diaDaSemana));
        holder.icone_global.setImageResource(CoresDinamicas.getIconeGlobalPost(diaDaSemana));
        // These two listeners only change icons and alpha in the bar; they do not touch the
        // FiltroTopo item or reload anything.
        holder.regional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.icone_regional.setVisibility(View.VISIBLE);
                holder.icone_global.setVisibility(View.GONE);
                holder.textview_regional.setAlpha(1);
                holder.textview_global.setAlpha(0.5f);
            }
        });
        holder.global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.icone_regional.setVisibility(View.GONE);
                holder.icone_global.setVisibility(View.VISIBLE);
                holder.textview_regional.setAlpha(0.5f);
                holder.textview_global.setAlpha(1);
            }
        });
        // Each edit cancels the pending Timer and schedules a new one a second later, so only a
        // pause in typing triggers a search. Typing "roc" and stopping searches "roc" once; a
        // pause after "ro" searches nothing.
        TextWatcher addtextFiltro = new TextWatcher() {
            private Timer timer = null;

            @Override
            public void afterTextChanged(Editable s) {
                final Editable texto = s;
                //Busca só depois de 1s sem digitação
                if (timer != null) {
                    timer.cancel();
                }
                final Timer agendador = new Timer();
                timer = agendador;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each Timer owns a background thread; cancelling it from inside its
                        // single task lets that thread end.
                        agendador.cancel();
                        // texto is the live Editable, so its length is read when the timer fires,
                        // not when the timer was scheduled.
                        if (texto.length() > 2) {
                            // The TimerTask runs off the main thread, so the search and its view
                            // work are started on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buscarTag(holder, texto.toString());
                                }
                            });
                        }
                    }
                }, 1000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // Holders are recycled, so without removing the old watcher each rebind would add another
        // one and fire several searches per edit.
        if (holder.watcherFiltro != null) {
            holder.filtro_digitado.removeTextChangedListener(holder.watcherFiltro);
        }
        holder.watcherFiltro = addtextFiltro;
        holder.filtro_digitado.addTextChangedListener(addtextFiltro);
        if (mDataset.get(position) instanceof FiltroTopo) {
            FiltroTopo filtro = (FiltroTopo) mDataset.get(position);
            // Cleared first so a recycled holder does not keep the previous item's tags.
            holder.feed_marcados.removeAllViews();
            holder.feed_marcados.setVisibility(View.VISIBLE);
            holder.pontos_menu_genero.setVisibility(View.GONE);
            // Tags are drawn only when the list is non-null and non-empty; otherwise the bar stays
            // cleared.
            if (filtro.getTags() != null) {
                if (filtro.getTags().size() > 0) {
                    holder.feed_marcados.setVisibility(View.VISIBLE);
                    showTag(filtro.getTags(), holder);
                }
            }
            // "last" emphasises the global label; any other value, including an empty one,
            // emphasises regional. getFiltro must not return null.
            if (filtro.getFiltro().equals("last")) {
                holder.textview_regional.setAlpha(0.5f);
                holder.textview_global.setAlpha(1);
            } else {
                holder.textview_regional.setAlpha(1);
                holder.textview_global.setAlpha(0.5f);
            }
        }
    }

    /**
     * Estimates a tag's width in pixels by measuring the text in the kardia_slim font at onze_sp
     * and adding a fixed 40 px. The font asset is loaded again on every call.
     */
    private float tamanhoString(String tag) {
        float defaultSize = 0;
        String sFontFamilyDefault = "fonts/kardia_slim.otf";
        Paint paint = new Paint();
        int sizeScale = (int) activity.getResources().getDimension(R.dimen.onze_sp);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), sFontFamilyDefault);
        paint.setTextSize(sizeScale);
        paint.setTypeface(tf);
        defaultSize = paint.measureText(tag, 0, tag.length());
        return defaultSize + 40;
    }

    /**
     * Linear search by genre name; with duplicates the first match wins, and null means no tag has
     * that name.
     */
    private Tag getDadosPorGenero(ArrayList<Tag> tags, String genero) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getNomeGenero().equals(genero)) {
                return tags.get(i);
            }
        }
        return null;
    }

    /**
     * Lays tags out in centred rows. Rows are filled greedily: a tag is added and its estimated
     * width summed, and once the sum passes the free width the next row starts after that tag. A
     * row can therefore run one tag past the limit. Example: a 1080 px screen with a 480 px margin
     * leaves 600 px; widths 250, 250 and 200 reach 700 at the third tag, which stays on row one,
     * and row two starts empty.
     */
    private void showTag(ArrayList<Tag> tags, ViewHolder1 holder) {
        ArrayList<String> linha = null;
        ArrayList<ArrayList<String>> todas_linhas = new ArrayList<>();
        //Margem descontada da largura da tela
        int marginTotal = (int) activity.getResources().getDimension(R.dimen.cento_e_sessenta_dp);
        int espacoJaOcupado = marginTotal;
        // Room left for tags once the cento_e_sessenta_dp margin is taken off the screen width.
        int larguraUltimoTextView = (larguraDaTela - espacoJaOcupado);
        linha = new ArrayList<>();
        todas_linhas.add(linha);
        float comprimento = 0;
        // Counts the rows in todas_linhas and always equals todas_linhas.size(), which the drawing
        // loop below relies on.
        int grupoLinhas = 1;

        for (int t = 0; t < tags.size(); t++) {
            String gen = tags.get(t).getNomeGenero();
            linha.add(gen);
            comprimento += tamanhoString(gen);
            if (comprimento > larguraUltimoTextView) {
                grupoLinhas += 1;
                comprimento = 0;
                linha = new ArrayList<>();
                todas_linhas.add(linha);
            }
            float taman = tamanhoString(gen);
        }

        holder.feed_marcados.removeAllViews();
        // One horizontal LinearLayout per row; an empty trailing row still adds an empty
        // LinearLayout.
        for (int linhatotal = 0; linhatotal < grupoLinhas; linhatotal++) {
            LinearLayout.LayoutParams layoutCentralizar = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutCentralizar.gravity = Gravity.CENTER;
            LinearLayout linhaTotal = new LinearLayout(context);
            linhaTotal.setLayoutParams(layoutCentralizar);
            linhaTotal.removeAllViews();
            for (int gru = 0; gru < todas_linhas.get(linhatotal).size(); gru++) {
                final String gen = todas_linhas.get(linhatotal).get(gru);
                // Looks the Tag up again by name to get its category id; names with no match are
                // skipped.
                Tag retornoDados = getDadosPorGenero(tags, gen);
                if (retornoDados != null) {
                    final LinearLayout tagLayout = Tags.gerarTag(holder, gen, retornoDados.getCategoriaId(), context);
                    // Tapping any tag clears every tag in the bar, not only the tapped one.
                    tagLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.feed_marcados.removeAllViews();
                        }
                    });
                    linhaTotal.addView(tagLayout);
                }
            }
            holder.feed_marcados.addView(linhaTotal);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        holder.feed_marcados.setLayoutParams(params);

        // More than six tags are collapsed behind the dots control, whose taps then switch between
        // the hidden and the full list.
        if (tags.size() > 6) {
            holder.pontos_menu_genero.setVisibility(View.VISIBLE);
            Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);
            holder.pontos_menu_genero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowTag) {
                        isShowTag = Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);
                    } else {
                        isShowTag = Tags.exibeToasAsTags(holder.feed_marcados);
                        holder.feed_marcados.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Binds a post card. An empty name hides the card's content and skips everything else,
     * including setting posicao and the click listener. The average is parsed with Double.valueOf
     * and Float.valueOf and the day index with Integer.valueOf, so these strings must be numeric
     * or binding throws.
     */
    private void configureViewHolder(final ViewHolder viewHolder, int position) {
        if (mDataset.get(position) instanceof FeedTopPostagens) {
            final FeedTopPostagens feed = (FeedTopPostagens) mDataset.get(position);

            if (!feed.getNome().equals("")) {
                viewHolder.posicao = position;
                viewHolder.conteudo_feed.setVisibility(View.VISIBLE);
                viewHolder.nome.setText(feed.getNome());
                viewHolder.media.setText(Texto.formatarNota(Double.valueOf(feed.getMedia())));
                viewHolder.faixa.setText(Html.fromHtml(Sistema.showFaixaValorParaAreaBranca(feed.getFaixa(), context)));
                viewHolder.dia_da_semana.setText(CompatibilidadeDia.getTagNomeDia(Integer.valueOf(feed.getIndexDia())));
                setStar(Float.valueOf(feed.getMedia()), viewHolder);
                String generoFeed = feed.getGeneroEstebelecimento();
                if (!generoFeed.isEmpty()) {
                    // Spaces are removed and the text lowercased, so "Rock Bar" becomes
                    // "#rockbar"; an empty genre shows nothing rather than a lone "#".
                    viewHolder.genero.setText("#" + generoFeed.replaceAll(" ", "").toLowerCase());
                } else {
                    viewHolder.genero.setText("");
                }
                String hashtag = feed.getNomeEstebelecimento();
                viewHolder.hashtag_nome.setText("#" + hashtag.replaceAll(" ", "").toLowerCase());
                String atributo = feed.getAtributo();
                viewHolder.atributo_es.setText("#" + atributo.replaceAll(" ", "").toLowerCase());
                viewHolder.estrela_atributo.setImageResource(Estrela.corEstrela(feed.getCorAtributo()));
                viewHolder.nota_atributo.setText(feed.getNotaAtributo());

                GradientDrawable drawable = (GradientDrawable) viewHolder.background_nota_atributo.getBackground();
                // The layout's background must be a GradientDrawable shape for this cast, and
                // Estrela.corAtributo must return a string Color.parseColor accepts, such as
                // "#RRGGBB".
                drawable.setColor(Color.parseColor(Estrela.corAtributo(feed.getCorAtributo())));

                // The image address is parsed first. A malformed one jumps to the catch, which
                // clears the thumbnail and review text for this item.
                try {
                    String imagemURL = feed.getImagem();
                    URL urlImagem = new URL(imagemURL);
                    // The multi-argument URI constructor quotes characters that are illegal in
                    // each part, so a space in the path becomes %20 before Picasso gets the
                    // address.
                    urlImagem = new URI(urlImagem.getProtocol(), urlImagem.getUserInfo(), urlImagem.getHost(), urlImagem.getPort(),
                            urlImagem.getPath(), urlImagem.getQuery(), urlImagem.getRef()).toURL();
                    int lado = widthScrean;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The thumbnail is a square half of widthScrean on each side: with 1050 px it
                    // is 525 by 525.
                    params.height = lado / 2;
                    params.width = lado / 2;
                    viewHolder.area_thumb.setLayoutParams(params);
                    // Reset before branching so a recycled holder never keeps the previous card's
                    // text or image.
                    viewHolder.thumb_critica.setText("");
                    viewHolder.imagem.setVisibility(View.GONE);

                    // Review posts show up to 320 characters of text and a day-colored read-more
                    // button instead of the picture; every other type loads the image with a
                    // placeholder.
                    if (feed.getTipoCheckpoint().equals("critica")) {
                        String texto = feed.getCritica();
                        texto = Texto.limitarCaracteres(texto, 320);
                        viewHolder.thumb_critica.setText(texto);
                        viewHolder.ler_mais.setVisibility(View.VISIBLE);
                        GradientDrawable background = (GradientDrawable) viewHolder.ler_mais.getBackground();
                        background.setColor(CoresDinamicas.getCorDoDia(diaDaSemana));
                        viewHolder.ler_mais.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                        viewHolder.imagem.setVisibility(View.GONE);

                    } else if (!feed.getTipoCheckpoint().equals("critica")) {
                        viewHolder.ler_mais.setVisibility(View.GONE);
                        Picasso.with(context).load(urlImagem.toString()).placeholder(R.drawable.placeholder_imagem).into(viewHolder.imagem);
                        viewHolder.imagem.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cancelling stops an earlier Picasso load for this recycled ImageView from
                    // filling it later.
                    Picasso.with(context).cancelRequest(viewHolder.imagem);
                    viewHolder.imagem.setVisibility(View.GONE);
                    viewHolder.thumb_critica.setText("");
                    viewHolder.ler_mais.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind and reads posicao at tap time, so it
                // sends the position from the latest bind.
                viewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feed.getTipoCheckpoint().equals("critica")) {
                            lightBoxFeed(feed, "critica", viewHolder.posicao);
                        } else {
                            lightBoxFeed(feed, "outros", viewHolder.posicao);
                        }
                    }
                });
            } else {
                viewHolder.conteudo_feed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Packs the post into a Bundle and opens LightBox through the fragment with request code 4554,
     * so the result returns to the fragment's onActivityResult. "critica" is sent empty, while the
     * full review travels under critica_extencao.
     */
    private void lightBoxFeed(FeedTopPostagens feed, String type, int position) {
        Intent callLightBox = new Intent(activity, LightBox.class);
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("tela", "toppostagens");
        b.putString("type", type);
        b.putBoolean("isLightBox", true);
        b.putString("logo", feed.getLogoEstebelecimento());
        b.putString("nome", feed.getNomeEstebelecimento());
        b.putString("end", feed.getEnderecoEstebelecimento());
        b.putString("big", feed.getImagem());
        b.putString("hashtag", "");
        b.putString("usernome", feed.getNome());
        b.putString("userid", feed.getUsuarioId());
        b.putString("userfoto", feed.getAvatar());
        b.putString("usermedalha", feed.getMedalha());
        b.putString("datahora", feed.getTempoPostagem());
        b.putString("critica", "");
        b.putString("critica_extencao", feed.getCritica());
        b.putString("tipo", feed.getItemTipo());
        b.putString("quantMais", feed.getQuantMais());
        b.putString("estabelecimentoId", feed.getEstabelecimentoId());
        // lastAc and atrRight are converted with toString and only added when present; otherwise
        // LightBox finds no key for them.
        if (feed.getLastAc() != null) {
            b.putString("lastAc", feed.getLastAc().toString());
        }
        b.putString("attr", feed.getAtt());
        b.putString("atrName", feed.getAtrName());
        b.putString("atrStars", feed.getAtrStars());
        b.putString("atrCor", feed.getAtrCor());
        b.putString("atrLeft", feed.getAtrLeft());
        if (feed.getAtrRight() != null) {
            b.putString("atrRight", feed.getAtrRight().toString());
        }
        b.putString("media", Texto.formatarNota(Double.valueOf(feed.getMedia())));
        b.putString("atrNota", feed.getAtrStars());
        // "true" only when the post author's id equals the logged-in user's id; getUsuarioId must
        // not return null.
        b.putString("dono", feed.getUsuarioId().equals(usuario.getIdUserLogado()) ? "true" : "false");
        // Hash taken from the stored Usuario, not the one passed to the constructor.
        b.putString("hash", usuario.getHashWebservice());
        b.putString("nome_dia_voto", feed.getDiaDaSemana());
        b.putString("itemId", feed.getItemId());
        b.putString("tipo", feed.getItemTipo());
        b.putString("isVotado", feed.getIsVotado());
        callLightBox.putExtras(b);
        contextfragment.startActivityForResult(callLightBox, 4554);
    }

    /**
     * Shows one of two notice texts by notice type: "avisoMarcacao" uses the plain view,
     * "avisoRange" the day-colored one, and "loadIcon" hides the whole area. Any other type leaves
     * the views as the recycled holder last had them. A null entry is skipped, and getTipoAviso
     * must not return null.
     */
    private void configureViewHolder3(ViewHolder3 holder, int position) {
        if (mDataset.get(position) != null) {
            AvisoAdapter aviso = (AvisoAdapter) mDataset.get(position);
            if (aviso.getTipoAviso().equals("avisoMarcacao")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso_range.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.VISIBLE);
                holder.aviso.setText(aviso.getAviso());
            } else if (aviso.getTipoAviso().equals("avisoRange")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.GONE);
                holder.aviso_range.setVisibility(View.VISIBLE);
                holder.aviso_range.setText(aviso.getAviso());
                holder.aviso_range.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            } else if (aviso.getTipoAviso().equals("loadIcon")) {
                holder.area_aviso.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.GONE);
                holder.aviso_range.setVisibility(View.GONE);
                holder.aviso_range.setText("");
            }
        }
    }

    private void configureViewHolder5(ViewHolder5 holder, int position) {
    }
}
