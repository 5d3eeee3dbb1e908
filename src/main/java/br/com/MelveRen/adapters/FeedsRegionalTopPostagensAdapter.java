/*
 * Feeds a RecyclerView of top posts, where each dataset entry's class picks one of four row kinds:
 * a filter header (FiltroTopo), a post card (FeedTopPostagens), a notice (AvisoAdapter) and a
 * loading row (LoadIcon). The header switches between the local and general tabs through the
 * fragment's AbaTopoTopPostagens callback. It also shows genre tags wrapped into rows by measured
 * text width, and runs a delayed tag search whose results open in a popup list and go back to the
 * fragment. Post cards show a star rating, hashtags, an attribute badge and either a
 * Picasso-loaded photo or a critique excerpt, and tapping one opens LightBox with the post's data.
 * Day-based colors come from the weekday read once when the adapter is built.
 */
package br.com.MelveRen.adapters;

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
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentTopPostagens;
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
     * Holds the caller's list itself, since the constructor stores the reference, so later changes
     * the caller makes to that list show up here; each entry's class decides its row type in
     * getItemViewType.
     */
    private ArrayList<Object> mDataset = null;
    /**
     * Loop counter shared by setStar and setStarDestque; after their loop it holds the index of
     * the first unfilled star, which getNextStar turns into the view that gets the fractional
     * image.
     */
    private int indiceEstrela = 0;
    String tipoLista = "";
    Context context = null;
    AbaTopoTopPostagens clicouNaAba = null;
    LinearLayout submenu = null;
    View vTag = null;
    FragmentTopPostagens contextfragment = null;
    /**
     * Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, taken once in the
     * constructor; every CoresDinamicas color and icon lookup in the rows uses it, so it stays
     * fixed for the adapter's lifetime.
     */
    private int diaDaSemana = 0;
    private RequestQueue queue = null;
    String hash = null;
    Activity activity = null;
    /**
     * Latest tag-search results, replaced by each search response that carries a resultado field;
     * the popup list adapter and its click handler both index into it.
     */
    ArrayList<TagsFiltroTopPosts> resultadoFiltro = null;
    /**
     * Popup built most recently by popupWindowsort; it is dismissed before a replacement is built,
     * so only one result list is open at a time.
     */
    PopupWindow popupWindow = null;
    ArrayList<String> TAGS_FILTRO = null;
    PopupWindow popUp = null;
    /**
     * Collapsed or expanded state of the genre tags, kept on the adapter rather than on a row, so
     * it carries over between binds; each dots tap stores back whatever the called Tags helper
     * returns.
     */
    boolean isShowTag = true;

    /**
     * Screen width in pixels minus half the vinte_dp dimension; feed thumbnails are sized to half
     * of this value.
     */
    int widthScrean = 0;

    Usuario usuario = null;

    /**
     * Full screen width in pixels, used by showTag as the base of each tag row's width budget.
     */
    private int larguraDaTela = 0;

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; an entry of any other class yields -1, which none of the cases handle, so
     * the dataset must hold only these four entry classes.
     */
    private final int TOPO = 0;
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int LOAD = 3;

    // Provide a suitable constructor (depends on the kind of dataset)
    public FeedsRegionalTopPostagensAdapter(String hash, ArrayList<Object> myDataset, Context context, LinearLayout submenu, FragmentTopPostagens contextfragment, Activity activity, ArrayList<String> TAGS_FILTRO) {
        this.hash = hash;
        this.mDataset = myDataset;
        this.context = context;
        this.submenu = submenu;
        this.contextfragment = contextfragment;
        // The fragment doubles as the tab-click callback, so it must implement AbaTopoTopPostagens
        // or this cast throws ClassCastException.
        this.clicouNaAba = (AbaTopoTopPostagens) this.contextfragment;
        this.activity = activity;

        Date d = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        // Calendar numbers Sunday as 1, so an adapter created on a Wednesday stores 4, and that
        // number is what every day-based lookup below receives.
        this.diaDaSemana = c.get(Calendar.DAY_OF_WEEK);
        this.TAGS_FILTRO = TAGS_FILTRO;
        // Requests go through the app-wide Volley queue from Global, so the cancelAll by tag in
        // buscarTag reaches any pending request with that tag on this shared queue.
        queue = Global.getIntance().getRequestQueue();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Example: on a 1080 px wide screen where vinte_dp resolves to 60 px, this gives 1080 - 30
        // = 1050, and thumbnails then come out 525 px square.
        widthScrean = displaymetrics.widthPixels - ((int) activity.getResources().getDimension(R.dimen.vinte_dp) / 2);
        // Usuario is built from the activity and later supplies the logged-in id and web-service
        // hash that lightBoxFeed sends to LightBox.
        usuario = new Usuario(activity);
        this.larguraDaTela = displaymetrics.widthPixels;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout into its own holder class; a viewType outside the
        // four constants matches no case and leaves viewHolder null.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v1 = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TOPO:
                v1 = inflater.inflate(R.layout.layout_filtro_top_postagens, parent, false);
                viewHolder = new ViewHolder1(v1);
                break;
            case FEED:
                v1 = inflater.inflate(R.layout.layout_feed_top_postagens, parent, false);
                viewHolder = new ViewHolder(v1);
                break;
            case AVISO:
                v1 = inflater.inflate(R.layout.layout_avisos_pagina_do_dia, parent, false);
                viewHolder = new ViewHolder3(v1);
                break;
            case LOAD:
                v1 = inflater.inflate(R.layout.layout_load_icon, parent, false);
                viewHolder = new ViewHolder5(v1);
                break;
        }
        return viewHolder;
    }

    /**
     * Gives callers direct access to a dataset entry; position must lie between 0 and
     * getItemCount() - 1, or ArrayList throws IndexOutOfBoundsException.
     */
    public Object getObj(int position) {
        return this.mDataset.get(position);
    }

    /**
     * Walks the two-level submenuPorLetra tree inside submenu: each direct child is treated as a
     * ViewGroup, and each LinearLayout inside it is compared through its genero_id text with
     * generoId. Every match, not only the first, gets an empty-string tag and a transparent
     * background.
     */
    private void desmarcaGeneroPorId(String generoId){
        ViewGroup itemGenero = null;
        // Each direct child must be a ViewGroup and each LinearLayout in it must contain a
        // genero_id TextView, otherwise the casts or the getText call throw.
        ViewGroup subMenuLetra = (ViewGroup)submenu.findViewById(R.id.submenuPorLetra);
        for(int nl=0; nl < subMenuLetra.getChildCount();nl++){
            itemGenero = (ViewGroup)subMenuLetra.getChildAt(nl);
            for(int i=0; i< itemGenero.getChildCount();i++){
                View v = itemGenero.getChildAt(i);
                if(v instanceof LinearLayout) {
                    String geneseId = ((TextView)v.findViewById(R.id.genero_id)).getText().toString();
                    if(geneseId.equals(generoId)){
                        v.setTag("");
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, which RecyclerView took from getItemViewType
        // when creating it, so each cast matches the holder class that onCreateViewHolder built
        // for that type.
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
            default:

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Tests run by runtime class in a fixed order; a LoadIcon entry, for example, fails the
        // first three instanceof checks and yields LOAD.
        if (this.mDataset.get(position) instanceof FiltroTopo)
            return TOPO;
        else if (this.mDataset.get(position) instanceof FeedTopPostagens)
            return FEED;
        else if (this.mDataset.get(position) instanceof AvisoAdapter)
            return AVISO;
        else if (this.mDataset.get(position) instanceof LoadIcon)
            return LOAD;

        return -1;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Paints the five-star preview from a rating: the whole part fills that many full stars, then
     * the fractional part picks a partial image for the next star. Example: 3.7 gives star 3, the
     * loop fills stars 1 to 3 and leaves indiceEstrela at 3, so star_preview4 receives the
     * fraction 0.7 and shows estrela_mais_meia; 2.5 gives two full stars and estrela_meia on the
     * third.
     */
    public void setStar(float quantidade_estrelas, ViewHolder holder) {
        float resto = 0;
        int star = (int) quantidade_estrelas;
        // All five are reset to grey first because holders are recycled and would otherwise keep
        // stars drawn for an earlier post.
        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        indiceEstrela = 0;
        // Below 0.5 the loop is skipped, and star is 0 there anyway, so only the fraction shows on
        // the first star; 0.3, for instance, puts estrela_menos_meia on star_preview1.
        if (quantidade_estrelas >= 0.5) {
            for (indiceEstrela = 0; indiceEstrela < star; indiceEstrela++) {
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

        // For a 5.0 rating the index ends at 5, getNextStar returns null and resto is 0, so no
        // partial star is drawn.
        ImageView nextStar = getNextStar(indiceEstrela, holder);
        resto = quantidade_estrelas - star;
        if (resto > 0) {
            // Fraction bands: under 0.4 gives the smaller-than-half image, 0.4 up to but not
            // including 0.6 the half star, and 0.6 or more the larger-than-half image.
            if (resto < 0.4) {
                nextStar.setImageResource(R.drawable.estrela_menos_meia);
            } else if (resto >= 0.4 && resto < 0.6) {
                nextStar.setImageResource(R.drawable.estrela_meia);
            } else {
                nextStar.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Same counting as setStar but on silver stars, with full stars in the color named by cor and
     * a single partial image. Example: 2.4 with "verde" gives verdestar on stars 1 and 2 and
     * verde_half on star 3, while 2.8 leaves star 3 silver because fractions of 0.6 or more draw
     * nothing.
     */
    public void setStarDestque(float quantidade_estrelas, ViewHolder holder, String cor) {
        float resto = 0;
        int star = 0;
        holder.star_preview1.setImageResource(R.drawable.silverstar);
        holder.star_preview2.setImageResource(R.drawable.silverstar);
        holder.star_preview3.setImageResource(R.drawable.silverstar);
        holder.star_preview4.setImageResource(R.drawable.silverstar);
        holder.star_preview5.setImageResource(R.drawable.silverstar);
        star = (int) quantidade_estrelas;
        resto = quantidade_estrelas - star;
        indiceEstrela = 0;
        if (quantidade_estrelas >= 0.5) {
            for (indiceEstrela = 0; indiceEstrela < star; indiceEstrela++) {

                if (indiceEstrela == 0) {
                    holder.star_preview1.setImageResource(corEstrela(cor));
                }
                if (indiceEstrela == 1) {
                    holder.star_preview2.setImageResource(corEstrela(cor));
                }
                if (indiceEstrela == 2) {
                    holder.star_preview3.setImageResource(corEstrela(cor));
                }
                if (indiceEstrela == 3) {
                    holder.star_preview4.setImageResource(corEstrela(cor));
                }
                if (indiceEstrela == 4) {
                    holder.star_preview5.setImageResource(corEstrela(cor));
                }
            }

        }
        ImageView nextStar = getNextStar(indiceEstrela, holder);
        if (resto > 0) {
            if (resto >= 0 && resto < 0.6) {
                nextStar.setImageResource(corEstrelaHalf(cor));

            }
        }
    }

    /**
     * Maps a zero-based index to its star view; each assignment keeps the earlier result unless
     * its own index matches, so any index outside 0 to 4 returns null.
     */
    private static ImageView getNextStar(int indiceEstrela, ViewHolder holder) {
        ImageView starView = null;
        starView = indiceEstrela == 0 ? holder.star_preview1 : starView;
        starView = indiceEstrela == 1 ? holder.star_preview2 : starView;
        starView = indiceEstrela == 2 ? holder.star_preview3 : starView;
        starView = indiceEstrela == 3 ? holder.star_preview4 : starView;
        starView = indiceEstrela == 4 ? holder.star_preview5 : starView;
        return starView;
    }

    /**
     * Resolves a color name to its full-star drawable; every test runs and only a matching name
     * sets the id, so an unlisted name returns 0 and a null cor throws NullPointerException at the
     * first equals.
     */
    private int corEstrela(String cor) {
        int id = 0;
        id = cor.equals("roxo") ? R.drawable.roxostar : id;
        id = cor.equals("cinza") ? R.drawable.cinzastar : id;
        id = cor.equals("lilas") ? R.drawable.lilasstar : id;
        id = cor.equals("verde") ? R.drawable.verdestar : id;
        id = cor.equals("laranja") ? R.drawable.laranjastar : id;
        id = cor.equals("vinho") ? R.drawable.vinhostar : id;
        id = cor.equals("rosa") ? R.drawable.rosastar : id;
        id = cor.equals("preto") ? R.drawable.pretostar : id;
        id = cor.equals("marrom") ? R.drawable.marromstar : id;
        id = cor.equals("azul") ? R.drawable.azulstar : id;
        id = cor.equals("azulescuro") ? R.drawable.azulescurostar : id;
        id = cor.equals("amarelo") ? R.drawable.amarelo_star : id;
        return id;
    }

    /**
     * Half-star counterpart of corEstrela with the same twelve names; keeping both lists in step
     * gives each supported color both images, and an unlisted name returns 0 here too.
     */
    private int corEstrelaHalf(String cor) {
        int id = 0;
        id = cor.equals("roxo") ? R.drawable.roxo_half : id;
        id = cor.equals("cinza") ? R.drawable.cinza_half : id;
        id = cor.equals("lilas") ? R.drawable.lilas_half : id;
        id = cor.equals("verde") ? R.drawable.verde_half : id;
        id = cor.equals("laranja") ? R.drawable.laranja_half : id;
        id = cor.equals("vinho") ? R.drawable.vinho_half : id;
        id = cor.equals("rosa") ? R.drawable.rosa_half : id;
        id = cor.equals("preto") ? R.drawable.preto_half : id;
        id = cor.equals("marrom") ? R.drawable.marrom_half : id;
        id = cor.equals("azul") ? R.drawable.azul_half : id;
        id = cor.equals("azulescuro") ? R.drawable.azulescuro_half : id;
        id = cor.equals("amarelo") ? R.drawable.amarelo_half : id;
        return id;
    }

    /**
     * Builds, but does not show, a full-screen focusable popup whose ListView shows
     * resultadoFiltro through FiltroTopPostsAdapter, after dismissing any earlier popup. A row tap
     * sends the word to the fragment's get_tops_com_tags, makes the tag area visible, empties and
     * unfocuses the search field and closes the popup; the caller decides whether to show it.
     */
    private PopupWindow popupWindowsort(final ViewHolder1 holder) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(context);
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_resultado_tag_top_posts, null, false);
        FiltroTopPostsAdapter filtroTopPostsAdapter = new FiltroTopPostsAdapter(context, resultadoFiltro);
        ListView listDropDown = new ListView(activity);
        listDropDown.setDivider(null);
        listDropDown.setAdapter(filtroTopPostsAdapter);

        listDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown "#word" text comes from the clicked row's view, while the tag word comes
                // from resultadoFiltro at the same position. The two must stay index-aligned.
                TextViewCheckItOut palavra = (TextViewCheckItOut) view.findViewById(R.id.palavra);
                // The first argument is the lowercased palavra from the search response, while the
                // second is whatever text the tapped row's view displays.
                if (resultadoFiltro.get(position) instanceof TagsFiltroTopPosts) {
                    TagsFiltroTopPosts b = resultadoFiltro.get(position);
                    contextfragment.get_tops_com_tags(b.getPalavra(), palavra.getText().toString());
                }
                holder.feed_marcados.setVisibility(View.VISIBLE);
                // Clearing the field also fires the text watcher, but empty text is under the
                // three-character threshold, so no new search starts, and any search still waiting
                // on its timer is cancelled.
                holder.filtro_digitado.setText("");
                holder.filtro_digitado.clearFocus();
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        LinearLayout resultado = (LinearLayout) layout.findViewById(R.id.resultado_tag);
        resultado.addView(listDropDown);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(layout);
        return popupWindow;
    }

    /**
     * Queries get_search_tags with the typed text and the session hash. A response with a
     * resultado field rebuilds resultadoFiltro and shows or closes the result popup under the
     * search field. A response without that field changes nothing, and a JSON error mid-parse
     * leaves resultadoFiltro holding only the entries read before it, with the popup untouched;
     * network errors go to Network.BasicNetworkPerformRequest.
     */
    private void buscarTag(final ViewHolder1 holder, String tag) {
        URL url = null;
        try {
            String Input = Path.getEnderecoWebservice() + "/wb/get_search_tags?q=" + Texto.codificar(tag) + "&hash=" + hash;
            // the tag is already encoded, so the single-argument URI constructor keeps its escapes
            url = new URI(Input).toURL();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, String.valueOf(url), new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.has("resultado")) {
                            try {
                                // On Android's org.json, getString returns the text form of any
                                // non-null value, so resultado may arrive as a JSON array or as a
                                // string holding one; each element is likewise re-parsed from its
                                // string form.
                                JSONArray users = new JSONArray(response.getString("resultado"));
                                resultadoFiltro = new ArrayList<>();
                                for (int i = 0; i < users.length(); i++) {
                                    TagsFiltroTopPosts b = new TagsFiltroTopPosts();
                                    JSONObject o = new JSONObject(users.getString(i));
                                    // Words are lowercased here, so the value later handed to
                                    // get_tops_com_tags is lowercase whatever casing the server
                                    // used.
                                    b.setPalavra(o.getString("palavra").toString().toLowerCase());
                                    b.setQuant(o.getString("quant").toString());
                                    resultadoFiltro.add(b);
                                }

                                // An empty result still goes through popupWindowsort, which
                                // dismisses the popup left open by an earlier search; the new
                                // empty popup is then dismissed at once and never shown.
                                if (resultadoFiltro.size() > 0) {
                                    popUp = popupWindowsort(holder);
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
                Network.BasicNetworkPerformRequest(error);
            }
        });
        if (queue != null) {
            // Cancelling earlier busca_filtro requests before adding this one means only the
            // newest search's response is delivered, so a slow older reply cannot overwrite newer
            // results.
            queue.cancelAll("busca_filtro");
        }
        stringRequest.setTag("busca_filtro");
        stringRequest.setRetryPolicy(Network.timeOutConexao());
        queue.add(stringRequest);
    }

    /**
     * Binds the header row: day-based label colors and tab icons, the local and general tab
     * clicks, a one-time search watcher on the filter field, and, for a FiltroTopo entry, its
     * genre tags and which tab label looks active.
     */
    private void configureViewHolder1(final ViewHolder1 holder, int position) {
        holder.textview_regional.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        holder.textview_global.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        holder.icone_regional.setImageResource(CoresDinamicas.getIconeRegionalPost(diaDaSemana));
        holder.icone_global.setImageResource(CoresDinamicas.getIconeGlobalPost(diaDaSemana));

        // Tapping local shows only the regional icon, dims the other label to half opacity and
        // reports ("top", "local") to the fragment; the global handler below mirrors this with
        // ("last", "geral").
        holder.regional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.icone_regional.setVisibility(View.VISIBLE);
                holder.icone_global.setVisibility(View.GONE);
                holder.textview_regional.setAlpha(1);
                holder.textview_global.setAlpha(0.5f);
                clicouNaAba.clicouNaAba("top", "local");
            }
        });

        holder.global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.icone_regional.setVisibility(View.GONE);
                holder.icone_global.setVisibility(View.VISIBLE);
                clicouNaAba.clicouNaAba("last", "geral");
                holder.textview_regional.setAlpha(0.5f);
                holder.textview_global.setAlpha(1);
            }
        });

        // Holders are recycled and rebound, so the watcher is added only on the first bind and
        // remembered in the holder; adding one per bind would stack listeners and start several
        // searches for each edit.
        if (holder.mTextWatcher == null) {
        TextWatcher mTextWatcher = new TextWatcher() {
            // Each edit cancels this Timer and schedules a fresh one, because a cancelled Timer
            // cannot schedule again, so a search runs only 1000 ms after the last keystroke.
            // Typing "pizza" quickly schedules five tasks, but only the last survives, and it
            // searches for "pizza".
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence BuscaDigitada, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                timer.cancel();
                timer = new Timer();
                long delay = 1000;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Texts of three or more characters are searched, read from the Editable
                        // when the task fires; the task runs on the Timer's background thread, so
                        // buscarTag, which touches views and the popup, is posted to the UI
                        // thread.
                        if (s.length() > 2) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buscarTag(holder, s.toString());
                                }
                            });
                        }
                    }
                }, delay);
            }
        };

        holder.filtro_digitado.addTextChangedListener(mTextWatcher);
        holder.mTextWatcher = mTextWatcher;
        }

        // Tags are rebuilt from scratch on every bind, and the expand dots stay hidden unless
        // showTag finds more than six tags.
        if (this.mDataset.get(position) instanceof FiltroTopo) {
            FiltroTopo topo = (FiltroTopo) this.mDataset.get(position);
            holder.feed_marcados.removeAllViews();
            holder.feed_marcados.setVisibility(View.VISIBLE);

            holder.pontos_menu_genero.setVisibility(View.GONE);
            if (topo.getTags() != null && topo.getTags().size() > 0) {
                holder.feed_marcados.setVisibility(View.VISIBLE);
                showTag(topo.getTags(), holder);
            }


            // Only "last" makes the general label look active, and any other filter value makes
            // local look active; only label opacity changes here, not the icons.
            if (topo.getFiltro().equals("last")) {
                holder.textview_regional.setAlpha(0.5f);
                holder.textview_global.setAlpha(1);
            } else {
                holder.textview_regional.setAlpha(1);
                holder.textview_global.setAlpha(0.5f);
            }
        }
    }


    /**
     * Estimates a tag label's on-screen width in pixels by measuring the text at the onze_sp size
     * in the kardia_slim font and adding a fixed 40 px; the typeface is loaded from assets on
     * every call.
     */
    private float tamanhoString(String texto) {
        Paint paint = new Paint();
        int pontos = (int) activity.getResources().getDimension(R.dimen.onze_sp);
        Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/kardia_slim.otf");

        paint.setTextSize(pontos);
        paint.setTypeface(myTypeface);
        float sizeText = paint.measureText(texto, 0, texto.length());
        return sizeText + 40;
    }

    /**
     * Linear search returning the first Tag with that genre name, or null when none matches; with
     * duplicate names every lookup gets the first one's data.
     */
    private Tag getDadosPorGenero(ArrayList<Tag> generos, String nomeGenero) {

        for (int i = 0; i < generos.size(); i++) {
            if (generos.get(i).getNomeGenero().equals(nomeGenero))
                return generos.get(i);
        }
        return null;
    }

    /**
     * Groups tag names into rows by summing tamanhoString widths against a budget of screen width
     * minus the cento_e_sessenta_dp dimension, then turns each row into a centered horizontal
     * LinearLayout of Tags.gerarTag views. Tapping a tag clears the tag area and asks the fragment
     * to reload for that Tag's genre id.
     */
    private void showTag(ArrayList<Tag> tags, final ViewHolder1 holder) {
        final ArrayList<ArrayList<String>> TAGS = new ArrayList<>();
        ArrayList<String> lateral = new ArrayList<>();
        TAGS.add(lateral);
        int w = (int) activity.getResources().getDimension(R.dimen.cento_e_sessenta_dp);
        int margemEsquerda = this.larguraDaTela - w;
        float tamanhoAcumulado = 0;
        for (int i = 0; i < tags.size(); i++) {
            String nomeGenero = tags.get(i).getNomeGenero();
            lateral.add(nomeGenero);
            tamanhoAcumulado += tamanhoString(nomeGenero);
            // The check runs after the name is added, so the name that crosses the budget stays on
            // the current row and the next name starts a new one. With a 500 px budget and widths
            // 200, 200 and 150, all three share the first row at 550 px and a fourth tag opens row
            // two; if the last name crosses the budget, an empty row is appended.
            if (tamanhoAcumulado > margemEsquerda) {
                lateral = new ArrayList<>();
                TAGS.add(lateral);
                tamanhoAcumulado = 0;
            }
            tamanhoString(nomeGenero);

        }

        holder.feed_marcados.removeAllViews();
        for (int linha = 0; linha < TAGS.size(); linha++) {
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER;
            ll.setLayoutParams(layoutParams1);
            ll.removeAllViews();
            for (int o = 0; o < TAGS.get(linha).size(); o++) {
                final String genero = TAGS.get(linha).get(o);
                // Row entries are only names, so the Tag is found again by name; each name came
                // from tags, so the lookup succeeds, and duplicate names all get the first Tag's
                // category and genre id.
                final Tag dados = getDadosPorGenero(tags, genero);
                if (dados != null) {
                    LinearLayout field = Tags.gerarTag(holder, genero, dados.getCategoriaId(), context);

                    field.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.feed_marcados.removeAllViews();
                            contextfragment.requisitarAfterTag(dados.getGeneroId());
                        }
                    });

                    ll.addView(field);
                }
            }
            holder.feed_marcados.addView(ll);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        holder.feed_marcados.setLayoutParams(layoutParams);
        // More than six tags shows the dots control and starts collapsed through Tags.escondeTags;
        // each dots tap then calls escondeTags or exibeToasAsTags depending on isShowTag and
        // stores the helper's result back into it.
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
     * Binds a post card: an empty nome hides the card content and nothing else is bound; otherwise
     * the texts, stars, hashtags and attribute badge are filled, then the thumbnail area shows
     * either the photo or a critique excerpt.
     */
    private void configureViewHolder(final ViewHolder holder, int position) {
        if (this.mDataset.get(position) instanceof FeedTopPostagens) {
            final FeedTopPostagens post = (FeedTopPostagens) this.mDataset.get(position);
            if (post.getNome().equals("")) {
                holder.conteudo_feed.setVisibility(View.GONE);
            } else {
                holder.posicao = position;
                holder.conteudo_feed.setVisibility(View.VISIBLE);

                holder.nome.setText(post.getNome());
                // getMedia must parse as a number: it is parsed as Double here and as Float for
                // the stars, both outside the try below, so non-numeric text throws
                // NumberFormatException out of the bind.
                String nota = Texto.formatarNota(Double.valueOf(post.getMedia()));
                holder.media.setText(nota);
                holder.faixa.setText(Html.fromHtml(Sistema.showFaixaValorParaAreaBranca(post.getFaixa(), context)));
                // getIndexDia must be an integer string; CompatibilidadeDia turns it into the day
                // label.
                holder.dia_da_semana.setText(CompatibilidadeDia.getTagNomeDia(Integer.valueOf(post.getIndexDia())));
                setStar(Float.valueOf(post.getMedia()), holder);
                String generoEstebelecimento = post.getGeneroEstebelecimento();
                // Spaces are removed and letters lowercased, so "Comida Japonesa" becomes
                // "#comidajaponesa"; an empty genre leaves the label blank instead of a bare "#".
                if(!generoEstebelecimento.isEmpty())
                    holder.genero.setText("#"+generoEstebelecimento.replaceAll(" ", "").toLowerCase());
                else
                    holder.genero.setText("");
                holder.tempo.setText(post.getTempoPostagem());
                String hashNome = post.getNomeEstebelecimento();
                // Unlike the genre, the venue name and the attribute always get a "#" prefix, even
                // when empty, and neither may be null.
                holder.hashtag_nome.setText("#" + hashNome.replaceAll(" ", "").toLowerCase());

                String atributo = post.getAtributo();
                holder.atributo_es.setText("#" + atributo.replaceAll(" ", "").toLowerCase());
                holder.estrela_atributo.setImageResource(Estrela.corEstrela(post.getCorAtributo()));
                holder.nota_atributo.setText(post.getNotaAtributo());
                // The badge background must be a GradientDrawable for this cast, and
                // Estrela.corAtributo must return a string Color.parseColor accepts, such as
                // "#RRGGBB"; both run outside the try.
                GradientDrawable gdashboard = (GradientDrawable) holder.background_nota_atributo.getBackground();
                gdashboard.setColor(Color.parseColor(Estrela.corAtributo(post.getCorAtributo())));

                // A malformed image URL skips only the photo of a non-critique post.
                try {
                    int width = widthScrean;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Square thumbnail half as wide as widthScrean, such as 525 x 525 px when it
                    // is 1050.
                    params.height = width / 2;
                    params.width = width / 2;

                    holder.area_thumb.setLayoutParams(params);
                    // Both branches start from a blank critique text and a hidden photo, so a
                    // recycled holder does not keep the previous post's content.
                    holder.thumb_critica.setText("");

                    holder.imagem.setVisibility(View.GONE);
                    if(!post.getTipoCheckpoint().equals("critica")){
                        holder.ler_mais.setVisibility(View.GONE);
                        String  sUrl = post.getImagem();
                        URL url = new URL(sUrl);
                        // Rebuilding through the multi-argument URI constructor quotes characters
                        // that are illegal in a URI, so a path such as /fotos/minha foto.jpg is
                        // requested as /fotos/minha%20foto.jpg.
                        url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
                        // Picasso shows the placeholder until the download finishes and drops any
                        // earlier request aimed at this ImageView, so a reused holder does not get
                        // the old post's photo late.
                        Picasso.with(context).load(url.toString()).placeholder(R.drawable.placeholder_imagem).into(holder.imagem);
                        holder.imagem.setVisibility(View.VISIBLE);
                    }else{
                        // A critique post shows its critique text, cut by Texto.limitarCaracteres
                        // with a limit of 320, in the thumbnail area, plus a read-more label
                        // colored for the day.
                        holder.thumb_critica.setText(Texto.limitarCaracteres(post.getCritica(),320));
                        holder.ler_mais.setVisibility(View.VISIBLE);
                        ((GradientDrawable) holder.ler_mais.getBackground()).setColor(CoresDinamicas.getCorDoDia(diaDaSemana));
                        holder.ler_mais.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                        holder.imagem.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener captures this bind's post, while the position is read from the
                // holder at tap time; critiques open LightBox as "critica" and every other type as
                // "outros".
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (post.getTipoCheckpoint().equals("critica")) {

                            lightBoxFeed(post, "critica",holder.posicao);
                        } else {
                            lightBoxFeed(post, "outros",holder.posicao);
                        }
                    }
                });
            }
        }
    }

    /**
     * Packs the post into extras for LightBox and starts it through the fragment with request code
     * 4554, so the result comes back to the fragment's onActivityResult under that code. Some keys
     * are fixed, such as tela "toppostagens" and empty hashtag and critica, while the full
     * critique travels as critica_extencao.
     */
    private void lightBoxFeed(FeedTopPostagens post, String tipo,int posicao) {
        Intent i = new Intent(activity, LightBox.class);
        Bundle params = new Bundle();
        params.putInt("position",posicao);
        params.putString("tela", "toppostagens");
        params.putString("type", tipo);
        params.putString("logo", post.getLogoEstebelecimento());
        params.putString("nome", post.getNomeEstebelecimento());
        params.putString("end", post.getEnderecoEstebelecimento());
        params.putString("big", post.getImagem());
        params.putString("hashtag", "");
        params.putString("usernome", post.getNome());
        params.putString("userid", post.getUsuarioId());
        params.putString("userfoto", post.getAvatar());
        params.putString("usermedalha", post.getMedalha());
        params.putString("datahora", post.getTempoPostagem());
        params.putString("critica", "");
        params.putString("critica_extencao", post.getCritica());
        params.putString("tipo", post.getItemTipo());
        params.putString("quantMais", post.getQuantMais());
        params.putString("estabelecimentoId", post.getEstabelecimentoId());
        // lastAc and atrRight are put only when present, so for a post without them the extras
        // simply lack these keys; the other getters are passed as they are.
        if(post.getLastAc()!= null) {
        params.putString("lastAc", post.getLastAc().toString());
        }
        params.putString("attr", post.getAtt());
        params.putString("atrName", post.getAtrName());
        params.putString("atrStars", post.getAtrStars());
        params.putString("atrCor", post.getAtrCor());
        params.putString("atrLeft", post.getAtrLeft());
        if(post.getAtrRight()!= null) {
            params.putString("atrRight", post.getAtrRight().toString());
        }
        // media is sent already formatted by Texto.formatarNota, and atrNota repeats the atrStars
        // value.
        params.putString("media", Texto.formatarNota(Double.valueOf(post.getMedia())));
        params.putString("atrNota", post.getAtrStars());
        // dono is "true" only when the post's user id equals the logged-in user's id; getUsuarioId
        // must not be null here.
        params.putString("dono", post.getUsuarioId().equals(usuario.getIdUserLogado()) ? "true" : "false");
        params.putString("hash", usuario.getHashWebservice());

        params.putString("nome_dia_voto", post.getDiaDaSemana());
        params.putString("itemId", post.getItemId());
        // tipo is put a second time with the same item type, replacing the earlier entry with an
        // equal value.
        params.putString("tipo", post.getItemTipo());
        params.putString("isVotado",post.getIsVotado());
        i.putExtras(params);
        contextfragment.startActivityForResult(i, 4554);
    }

    /**
     * Shows one notice text by tipoAviso: avisoMarcacao uses the plain text view, avisoRange the
     * day-colored one, and loadIcon hides the whole area. Any other type changes nothing, so the
     * holder keeps the visibility from its previous bind; the cast holds because getItemViewType
     * gives AVISO only to AvisoAdapter entries.
     */
    private void configureViewHolder3(ViewHolder3 holder, int position) {
        if (this.mDataset.get(position) != null) {
            AvisoAdapter avisoAdapter = (AvisoAdapter) this.mDataset.get(position);
            if (avisoAdapter.getTipoAviso().equals("avisoMarcacao")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso_range.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.VISIBLE);
                holder.aviso.setText(avisoAdapter.getAviso());
            } else if (avisoAdapter.getTipoAviso().equals("avisoRange")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.GONE);
                holder.aviso_range.setVisibility(View.VISIBLE);
                holder.aviso_range.setText(avisoAdapter.getAviso());
                holder.aviso_range.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            } else if (avisoAdapter.getTipoAviso().equals("loadIcon")) {
                holder.area_aviso.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.GONE);
                holder.aviso_range.setVisibility(View.GONE);
                holder.aviso_range.setText("");
            }
        }
    }

    private void configureViewHolder5(ViewHolder5 holder, int position) {
        //aqui nao tem nada
    }

    /**
     * Views of the header row, looked up once per inflated layout; mTextWatcher stays null until
     * configureViewHolder1 first attaches the search watcher, and from then on marks the holder as
     * already wired.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        LinearLayout regional = null;
        LinearLayout global = null;
        LinearLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        EditText filtro_digitado = null;
        TextWatcher mTextWatcher = null;
        public TextViewCheckItOutThick textview_regional = null;
        public TextViewCheckItOutThick textview_global = null;
        public ImageView icone_regional = null;
        public ImageView icone_global = null;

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
     * Notice row views: the area and its two alternative texts, switched on and off by
     * configureViewHolder3.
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
     * Holder for the loading row; it keeps no view references because nothing in that row is
     * bound.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        public ViewHolder5(View view) {
            super(view);
        }
    }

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

        /**
         * Adapter position from this holder's last bind, read by the card click listener and sent
         * to LightBox as position.
         */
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
            // These lookups use itemView, which RecyclerView.ViewHolder sets to the view passed to
            // super, so they search the same tree as the lookups on view.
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
}
