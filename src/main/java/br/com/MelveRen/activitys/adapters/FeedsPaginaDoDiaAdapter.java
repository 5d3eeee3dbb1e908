/*
 * Binds the mixed list of day-page items to a RecyclerView. getItemViewType maps each item's class
 * to a view-type number, onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder hands the holder to a configureViewHolder method that fills it from the same
 * list. The header rows, with or without a map, style three filter tabs and wrap genre tags into
 * rows sized against the screen width taken in the constructor. Tab and tag clicks go back through
 * the static contextfragment. Recommended cards draw hours, stars and a friends line, and use
 * feedAmigosShowed, which lasts across binds, to limit how often one friend is shown. Nearby and
 * promotion cards open the place screen, the invite screen or a confirmation dialog.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.FeedPromocao;
import br.com.MelveRen.Beans.FiltroTopo;
import br.com.MelveRen.Beans.LoadIcon;
import br.com.MelveRen.Beans.Periodo;
import br.com.MelveRen.Beans.Proximo;
import br.com.MelveRen.Beans.Recomendados;
import br.com.MelveRen.Beans.Tag;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.CirculoHorario;
import br.com.MelveRen.CirculoHorarioFechado;
import br.com.MelveRen.CirculoHorarioSemHorario;
import br.com.MelveRen.MapaEstabelecimento;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityConvidarPromocao;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.activitys.beans.FeedPromocaoFake;
import br.com.MelveRen.activitys.beans.FiltroTopoMapa;
import br.com.MelveRen.activitys.utils.TimerPromocao;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Tags;
import br.com.MelveRen.utils.Texto;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;

/**
 *
 * Adapter para controlar a lista de feeds da pagina do dia
 *
 */
public class FeedsPaginaDoDiaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list every bind reads by position. It is kept by reference, not copied, and
     * onBindViewHolder hands the same object to ViewHolder8.setFeeds, so the map pins and the
     * cards come from one list that the owner may change between binds.
     */
    private ArrayList<Object> mDataset = null;
    /**
     * Holds the view from the latest onCreateViewHolder call only; every inflation overwrites it,
     * so it never points at a particular row.
     */
    private View vTag;
    private String tipoLista = "";
    private Context context = null;
    private AbaTopoPaginaDoDia clicouNaAba = null;
    /**
     * Static so the static nested ViewHolder8 can reach the activity in setFeeds. Each new adapter
     * overwrites it, so the holders and click handlers of every instance talk to the activity
     * passed to the most recent constructor.
     */
    private static FragmentActivityPaginaDoDia contextfragment;
    private LinearLayout submenu = null;
    /**
     * One flag for the whole adapter, read and written by the genre-dots click handlers of both
     * showTag overloads. It starts true, so the first click on the dots calls
     * Tags.exibeToasAsTags.
     */
    private boolean isShowTag = true;
    private AbrirEstabelecimento abrirEs = null;
    /**
     * Day index given by the caller. Within the binds it only chooses the font colour of range
     * notices through CoresDinamicas.
     */
    private int diaDaSemana = 0;
    /**
     * View-type codes. getItemViewType returns the same numbers as literals rather than these
     * names, so changing a value here needs the matching literal changed there too.
     */
    private final int TOPO = 0;
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int PROX = 3;
    private final int LOAD = 4;
    private final int PERIODO = 5;
    private final int FEED_PROMOCAO = 7;
    private final int TOPO_COM_MAPA = 8;
    private final int FEED_FAKE = 9;
    /**
     * Built from the context in the constructor; its logged-in id is compared in the friends
     * section so the user never appears as their own friend.
     */
    private Usuario usuario = null;
    /**
     * Source of the window metrics, of the dimensions and font asset used for tag sizing, and the
     * Activity used to start the place screen.
     */
    private Activity activity = null;
    /**
     * An id is appended each time that friend's avatar is placed on a recommended card. It is only
     * cleared in the constructor, so counts carry over all binds for the life of the adapter, and
     * binding the same card again appends again.
     */
    private ArrayList<String> feedAmigosShowed = new ArrayList<>();
    /**
     * Full display width in pixels, read once when the adapter is built; tag rows wrap against
     * this value minus a fixed dimension.
     */
    private int larguraDaTela = 0;
    private LayoutInflater inflater = null;
    /**
     * Replaced by a new builder on each avisoConvidarAmigos call; only the latest one is kept.
     */
    private AlertDialog.Builder dialoAceitarPromocao = null;

    /**
     * Needs a non-null activity, since the display metrics are read here at once. The dataset is
     * taken as given; nothing in the constructor reads its items.
     */
    public FeedsPaginaDoDiaAdapter(ArrayList<Object> myDataset, String tipoLista, Context context, LinearLayout submenu, FragmentActivityPaginaDoDia contextfragment, int diaDaSemana, Activity activity) {
        this.mDataset = myDataset;
        this.tipoLista = tipoLista;
        this.context = context;
        // Assigns the static field, so this call also redirects every handler created by earlier
        // adapters.
        FeedsPaginaDoDiaAdapter.contextfragment = contextfragment;
        this.submenu = submenu;
        this.diaDaSemana = diaDaSemana;
        this.usuario = new Usuario(context);
        this.activity = activity;
        feedAmigosShowed.clear();
        //pegar o tamanho da tela do device
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills in the size of the display, so the width is that of the screen, not of
        // the RecyclerView or its parent.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        larguraDaTela = displayMetrics.widthPixels;
        // RecyclerView throws if stable ids are switched while observers are registered, so this
        // has to happen before the adapter is set on a list; getItemId supplies the ids.
        this.setHasStableIds(true);
    }

    /**
     * Inflates the layout for the code getItemViewType chose and wraps it in the matching holder
     * class. The holder caches its views once, and later binds of any item of that type reuse it.
     * Layouts inflated with the parent and false take layout params from the RecyclerView without
     * being attached, which RecyclerView does itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the adapter's context, not the parent's, and stored in the
        // field on every call.
        inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TOPO:
                vTag = inflater.inflate(R.layout.layout_filtro_pagina_do_dia, parent, false);
                holder = new ViewHolder1(vTag);
                break;
            // Recommended card; configureViewHolder2 fills it.
            case FEED:
                vTag = inflater.inflate(R.layout.layout_feed_recomendados, parent, false);
                holder = new ViewHolder2(vTag);
                break;
            case AVISO:
                vTag = inflater.inflate(R.layout.layout_avisos_pagina_do_dia, parent, false);
                holder = new ViewHolder3(vTag);
                break;
            // Nearby card; configureViewHolder4 fills it.
            case PROX:
                vTag = inflater.inflate(R.layout.layout_feed_proximos, parent, false);
                holder = new ViewHolder4(vTag);
                break;
            case LOAD:
                vTag = inflater.inflate(R.layout.layout_load_icon, parent, false);
                holder = new ViewHolder5(vTag);
                break;
            case PERIODO:
                vTag = inflater.inflate(R.layout.layout_periodo_promocao, parent, false);
                holder = new ViewHolder6(vTag);
                break;

            // Promotion card; the code is 7, matching the FeedPromocao branch in getItemViewType.
            case FEED_PROMOCAO:
                vTag = inflater.inflate(R.layout.layout_feed_promocoes, parent, false);
                holder = new ViewHolder7(vTag);
                break;

            /**
             *
             * Views para a pagina do dia com mapa
             *
             */
            case TOPO_COM_MAPA:
                // Header with a map; the map is not part of this inflation but is placed into
                // R.id.map on bind by ViewHolder8.setFeeds.
                vTag = inflater.inflate(R.layout.layout_filtro_pagina_do_dia_com_mapa, null);
                holder = new ViewHolder8(vTag);
                break;

            // Fake promotion card; onBindViewHolder has no case for this code, so it is shown
            // exactly as the layout draws it.
            case FEED_FAKE:
                vTag = inflater.inflate(R.layout.layout_feed_promocoes_fake, null);
                holder = new ViewHolder9(vTag);
                break;
        }
        return holder;
    }



    private void desmarcaGeneroPorId(String genero_id) {
        ViewGroup layoutPrincipalLetras = submenu.findViewById(R.id.submenuPorLetra);
        for (int p = 0; p < layoutPrincipalLetras.getChildCount(); p++) {
            ViewGroup m = (ViewGroup) layoutPrincipalLetras.getChildAt(p);
            for (int v = 0; v < m.getChildCount(); v++) {
                View linerlayout = m.getChildAt(v);
                if (linerlayout instanceof LinearLayout) {
                        String generoId = ((TextView) linerlayout.findViewById(R.id.genero_id)).getText().toString();
                        if(generoId.equals(genero_id)) {
                            linerlayout.setTag("");
                            linerlayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewCheckItOutThick estabelecimento_nome = null;
        public TextViewCheckItOut endereco_formatado = null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1 = null;
        public ImageView star_preview2 = null;
        public ImageView star_preview3 = null;
        public ImageView star_preview4 = null;
        public ImageView star_preview5 = null;
        CardView card_view = null;
        LinearLayout area_aviso = null;
        TextViewCheckItOut aviso = null;
        TextViewCheckItOut aviso_range = null;
        public LinearLayout recomendados = null;
        public LinearLayout proximos = null;
        public ImageView logo = null;
        public ImageView background = null;
        LinearLayout area = null;
        LinearLayout animacao_load = null;
        LinearLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;


        /**
         * Looks up every id any card layout might hold. findViewById returns null for ids the
         * given layout lacks, so any of these fields can be null depending on which layout was
         * inflated.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            //tratando os avisos
            aviso_range = (TextViewCheckItOut) itemView.findViewById(R.id.aviso_range);
            area_aviso = (LinearLayout) itemView.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);
            //feeds
            feed_marcados = itemView.findViewById(R.id.feed_marcados);
            estabelecimento_nome = itemView.findViewById(R.id.estabelecimento_nome);
            endereco_formatado = itemView.findViewById(R.id.endereco_formatado);
            distancia = itemView.findViewById(R.id.distancia);
            quant_checkpoints = itemView.findViewById(R.id.quant_checkpoints);
            ordenacao = itemView.findViewById(R.id.ordenacao);
            faixa = itemView.findViewById(R.id.faixa);
            categoria_tipo = itemView.findViewById(R.id.categoria_tipo);
            media = itemView.findViewById(R.id.media);
            star_preview1 = itemView.findViewById(R.id.star_preview1);
            star_preview2 = itemView.findViewById(R.id.star_preview2);
            star_preview3 = itemView.findViewById(R.id.star_preview3);
            star_preview4 = itemView.findViewById(R.id.star_preview4);
            star_preview5 = itemView.findViewById(R.id.star_preview5);
            recomendados = itemView.findViewById(R.id.recomendados);
            proximos = itemView.findViewById(R.id.proximos);
            area = (LinearLayout) itemView.findViewById(R.id.area);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            background = (ImageView) itemView.findViewById(R.id.background);
            animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            pontos_menu_genero = (LinearLayout) itemView.findViewById(R.id.pontos_menu_genero);
        }
    }





    /**
     *
     * ViewHolder7 para gerenciar os feeds do tipo Promocao
     *
     */
    public static class ViewHolder7 extends RecyclerView.ViewHolder{

        /**
         *
         * Widgets relacionados aos dados do feed
         *
         */
        private TextViewCheckItOutThick estabelecimento_nome = null;
        private TextViewCheckItOut titulo = null;
        private TextViewCheckItOutThick msg_vip =  null;
        private TextViewCheckItOut categoria_tipo = null;
        private CircleImageView logo = null;
        private ImageView img = null;
        private ImageView star_preview1 = null;
        private ImageView star_preview2 = null;
        private ImageView star_preview3 = null;
        private ImageView star_preview4 = null;
        private ImageView star_preview5 = null;
        private TextViewCheckItOut media = null;
        private TextViewCheckItOutThick endereco = null;
        private TextViewCheckItOut faixa = null;
        public TextViewCheckItOut distancia = null;
        private TextViewCheckItOut desconto = null;
        private CardView card_view = null;
        /**
         * Countdown that TimerPromocao.cronometroProx drives on each bind, along with
         * promocao_encerrada and relogio.
         */
        private CountdownView timer_promocao = null;
        CirculoHorarioFechado fechado = null;
        CirculoHorario aberto = null;
        CirculoHorarioSemHorario sem_horario = null;
        TextViewCheckItOut horario_funcionamento = null;
        TextViewCheckItOut promocao_encerrada = null;
        LinearLayout relogio = null;

        /**
         * Looks up the promotion card's views once per inflation; configureViewHolder7 writes into
         * them on every bind, so each bind has to set every value that differs between promotions.
         */
        public ViewHolder7(View view){
            super(view);
            img = view.findViewById(R.id.img);
            logo = view.findViewById(R.id.logo);
            estabelecimento_nome = view.findViewById(R.id.estabelecimento_nome);
            titulo = view.findViewById(R.id.titulo);
            msg_vip = view.findViewById(R.id.msg_vip);
            desconto = view.findViewById(R.id.desconto);
            categoria_tipo = view.findViewById(R.id.categoria_tipo);
            star_preview1 = view.findViewById(R.id.star_preview1);
            star_preview2 = view.findViewById(R.id.star_preview2);
            star_preview3 = view.findViewById(R.id.star_preview3);
            star_preview4 = view.findViewById(R.id.star_preview4);
            star_preview5 = view.findViewById(R.id.star_preview5);
            media = view.findViewById(R.id.media);
            endereco = view.findViewById(R.id.endereco);
            faixa = view.findViewById(R.id.faixa);
            card_view = view.findViewById(R.id.card_view);
            horario_funcionamento = view.findViewById(R.id.horario_funcionamento);
            promocao_encerrada = view.findViewById(R.id.promocao_encerrada);
            relogio = view.findViewById(R.id.relogio);
            timer_promocao = view.findViewById(R.id.timer_promocao);
        }

    }



    /**
     *
     * Parte 1 do ViewHolder
     * Esse desenho de tela pega os click no menu superiora dos feeds da pagina do dia, filtros de recomendados, proximos, agenda e generos(tags azuis).
     *
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        /**
         * Tab containers; the text views inside them are found on each bind in
         * configureViewHolder1.
         */
        LinearLayout recomendados = null;
        LinearLayout proximos = null;
        LinearLayout agenda = null;
        /**
         * Row area for genre tags, rebuilt by showTag; pontos_menu_genero is the dots control that
         * expands it when there are more than six tags.
         */
        LinearLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();


        public ViewHolder1(View itemView) {
            super(itemView);
            recomendados = itemView.findViewById(R.id.recomendados);
            proximos = itemView.findViewById(R.id.proximos);
            agenda = itemView.findViewById(R.id.agenda);
            feed_marcados = itemView.findViewById(R.id.feed_marcados);
            pontos_menu_genero = itemView.findViewById(R.id.pontos_menu_genero);
        }
    }

    /**
     * Parte 1
     * Esse desenho de tela pega os click no menu superiora dos feeds da pagina do dia, filtros de recomendados, proximos, agenda e generos(tags azuis).
     * esse cara tem o map do google maps
     *
     */
    public static class ViewHolder8 extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private GoogleMap m = null;
        private OnMapReadyCallback c = null;
        private Usuario usuario = null;
        /**
         * The adapter's own list, set by setFeeds; onMapReady walks it and pins only Proximo
         * items.
         */
        private ArrayList<Object> feeds = null;
        /**
         * Universal Image Loader singleton used to fetch each pin icon.
         */
        private ImageLoader imageLoader = null;
        private DisplayImageOptions options = null;
        /**
         * Pin scale. The (int) cast applies to this value alone before the multiplication, so 3
         * gives 135 by 153 pixels, and a fractional value such as 2.5 would be cut to 2 and give
         * 90 by 102.
         */
        private float SCALA_PINO = 3;
        /**
         * Size passed to loadImage for decoding; the result is rescaled to the pin size
         * afterwards.
         */
        final ImageSize targetSize = new ImageSize(80, 50);
        /**
         * Filled with marker id to place id for each pin added in onMapReady.
         */
        private HashMap<String, String> extraMarkerInfo = new HashMap<>();
        private LinearLayout recomendados = null;
        private LinearLayout proximos = null;
        private LinearLayout agenda = null;
        private LinearLayout feed_marcados = null;
        private LinearLayout pontos_menu_genero = null;
        private ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();


        /**
         * Only finds the tab containers and tag area; the map is set up later by setFeeds, on
         * bind.
         */
        public ViewHolder8(View itemView) {
            super(itemView);
            
            recomendados = itemView.findViewById(R.id.recomendados);
            proximos = itemView.findViewById(R.id.proximos);
            agenda = itemView.findViewById(R.id.agenda);
            feed_marcados = itemView.findViewById(R.id.feed_marcados);
            pontos_menu_genero = itemView.findViewById(R.id.pontos_menu_genero);

        }

        /**
         * Called on every bind of a TOPO_COM_MAPA row. Each call puts a new MapFragment in the
         * R.id.map container through the FragmentManager of contextfragment, in place of the one
         * an earlier bind put there, and asks it for the map. feeds is the adapter's own list, not
         * a copy, so the pins reflect the list as it stands when the map is ready.
         */
        public void setFeeds(ArrayList<Object> feeds){
            this.feeds = feeds;
            this.usuario = new Usuario(contextfragment);
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(contextfragment).build();
            // ImageLoader is a process-wide singleton: init runs on every bind, and once the
            // loader has been set up a later init keeps the first configuration.
            ImageLoader.getInstance().init(config);
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            imageLoader = ImageLoader.getInstance();
            // A new MapFragment per bind; replace removes the one an earlier bind added to the
            // same container.
            MapFragment mapFragment = MapFragment.newInstance();
            FragmentTransaction fragmentTransaction = contextfragment.getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.map, mapFragment);
            // commit is asynchronous, so the fragment is attached later; getMapAsync still queues
            // the callback and runs it on the main thread once the map is ready.
            fragmentTransaction.commit();
            mapFragment.getMapAsync(this);
        }

        /**
         * Starts one asynchronous icon load per Proximo in feeds. Each successful load scales the
         * icon, adds a marker at the place's coordinates with its name as title, moves the camera
         * there at zoom 15 and records the marker. Since every success moves the camera, the map
         * ends centred on whichever pin finished last, which need not be the last in the list.
         * Failed or cancelled loads add nothing, and items of other classes are skipped.
         */
        @Override
        public void onMapReady(final GoogleMap map) {

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            for (int i = 0; i < feeds.size(); i++) {
                if(feeds.get(i) instanceof Proximo){
                    // Final so the load callback, which runs later, still holds this item after
                    // the loop has moved on.
                    final Proximo dados = (Proximo) feeds.get(i);
                    imageLoader.loadImage(dados.getPinoMapa(), targetSize, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A null bitmap adds no marker for that place.
                            if (loadedImage != null) {
                                Bitmap pino = loadedImage;
                                // createScaledBitmap with filtering set to true smooths the
                                // resized icon.
                                pino = Bitmap.createScaledBitmap(pino, (int) SCALA_PINO * 45, (int) SCALA_PINO * 51, true);
                                // Coordinates arrive as strings; a non-numeric one makes
                                // Double.valueOf throw inside this callback.
                                LatLng latLng = new LatLng(Double.valueOf(dados.getLatitude()), Double.valueOf(dados.getLongitude()));
                                Marker m = map.addMarker(new MarkerOptions().position(latLng)
                                        .title(dados.getEstabelecimentoNome())
                                        .icon(BitmapDescriptorFactory.fromBitmap(pino)));
                                // Zoom 15 is applied per pin, so each loaded pin recentres the
                                // camera.
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                                extraMarkerInfo.put(m.getId() , dados.getEstabelecimentoId());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        }
    }


    /**
     *
     * Parte 2 do ViewHolder
     * Dados para popular a lista de feeds recomendados
     *
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        public TextViewCheckItOutThick estabelecimento_nome = null;
        public TextViewCheckItOut endereco_formatado = null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut ordem = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1 = null;
        public ImageView star_preview2 = null;
        public ImageView star_preview3 = null;
        public ImageView star_preview4 = null;
        public ImageView star_preview5 = null;
        CardView card_view = null;
        public LinearLayout recomendados = null;
        public LinearLayout proximos = null;
        public ImageView logo = null;
        public ImageView background = null;
        LinearLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        private int quantItens = 1;
        private LinearLayout area_recyle_view = null;
        TextViewCheckItOut horario_funcionamento = null;
        CirculoHorarioFechado fechado = null;
        CirculoHorario aberto = null;
        CirculoHorarioSemHorario sem_horario = null;
        ColorStateList corHorario = null;
        TextViewCheckItOut msg_referencia = null;
        LinearLayout ib_visitantes = null;
        ImageView linha_divisoria = null;
        /**
         * Last avatar and text view built by the friends section; each bind that shows a friend
         * replaces them with new views.
         */
        CircleImageView imgVisitante = null;
        TextViewCheckItOut tv;
        /**
         * How many times the friend being examined was already in feedAmigosShowed, read before
         * that id is appended again.
         */
        int cont;

        /**
         * Caches the recommended card's views once per inflation.
         */
        public ViewHolder2(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            feed_marcados = itemView.findViewById(R.id.feed_marcados);
            estabelecimento_nome = itemView.findViewById(R.id.estabelecimento_nome);
            endereco_formatado = itemView.findViewById(R.id.endereco_formatado);
            distancia = itemView.findViewById(R.id.distancia);
            ordem = itemView.findViewById(R.id.ordem);
            quant_checkpoints = itemView.findViewById(R.id.quant_checkpoints);
            ordenacao = itemView.findViewById(R.id.ordenacao);
            faixa = itemView.findViewById(R.id.faixa);
            categoria_tipo = itemView.findViewById(R.id.categoria_tipo);
            media = itemView.findViewById(R.id.media);
            star_preview1 = itemView.findViewById(R.id.star_preview1);
            star_preview2 = itemView.findViewById(R.id.star_preview2);
            star_preview3 = itemView.findViewById(R.id.star_preview3);
            star_preview4 = itemView.findViewById(R.id.star_preview4);
            star_preview5 = itemView.findViewById(R.id.star_preview5);
            recomendados = (LinearLayout) itemView.findViewById(R.id.recomendados);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            background = (ImageView) itemView.findViewById(R.id.background);
            pontos_menu_genero = (LinearLayout) itemView.findViewById(R.id.pontos_menu_genero);
            area_recyle_view = (LinearLayout) itemView.findViewById(R.id.area_recyle_view);
            horario_funcionamento = (TextViewCheckItOut) itemView.findViewById(R.id.horario_funcionamento);
            // The hours text colours as they come from the layout. Each bind restores them before
            // choosing the hours, because mostrarSemHorario paints the text grey on the same
            // recycled view.
            corHorario = horario_funcionamento.getTextColors();
            fechado = (CirculoHorarioFechado)itemView.findViewById(R.id.fechado);
            aberto = (CirculoHorario)itemView.findViewById(R.id.aberto);
            sem_horario = (CirculoHorarioSemHorario)itemView.findViewById(R.id.sem_horario);
            msg_referencia = (TextViewCheckItOut) itemView.findViewById(R.id.msg_referencia);
            ib_visitantes = (LinearLayout)itemView.findViewById(R.id.ib_visitantes);
            linha_divisoria = (ImageView)itemView.findViewById(R.id.linha_divisoria);

        }
    }

    /**
     * Tela de avisos dos feeds de recomendados da pagina do dia
     * Dados para a parte de aviso dos feeds
     *
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        LinearLayout area_aviso = null;
        TextViewCheckItOut aviso = null;
        TextViewCheckItOut aviso_range = null;

        /**
         * Finds the notice area and its two text views; configureViewHolder3 hides all three
         * before showing one.
         */
        public ViewHolder3(View itemView) {
            super(itemView);

            //tratando os avisos
            aviso_range = (TextViewCheckItOut) itemView.findViewById(R.id.aviso_range);
            area_aviso = (LinearLayout) itemView.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);

        }
    }

    /**
     * ViewHolder4
     * Dados para popular a tela de proximos feeds da pagina do dia
     *
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut distancia;
        public TextViewCheckItOut endereco_formatado;
        public TextViewCheckItOut ordem;
        public TextViewCheckItOut quant_checkpoints;
        public TextViewCheckItOut faixa;
        public TextViewCheckItOut categoria_tipo;
        public TextViewCheckItOut media;
        public ImageView star_preview1;
        public ImageView star_preview2;
        public ImageView star_preview3;
        public ImageView star_preview4;
        public ImageView star_preview5;
        public TextViewCheckItOut is_aberto;
        private TextView estabelecimento_id;
        public ImageView logo;
        private LinearLayout abrirEs = null;
        /**
         * The Proximo bound last. The click listeners read this field when clicked rather than
         * capturing the item, so a recycled holder acts on the item it shows now.
         */
        private Proximo dados = null;
        Context context = null;
        CardView card_view = null;
        FrameLayout openMapa = null;
        LinearLayout pontos_menu_genero = null;
        TextViewCheckItOut horario = null;
        private static int indiceEstrela;
        private LinearLayout area_recyle_view = null;
        private TextViewCheckItOut label_promotion;
        private ImageView icon_invite;
        private TextViewCheckItOut discount;


        /**
         * Looks up the nearby card's views once per inflation.
         */
        public ViewHolder4(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            estabelecimento_nome = itemView.findViewById(R.id.estabelecimento_nome);
            distancia = itemView.findViewById(R.id.distancia);
            endereco_formatado = itemView.findViewById(R.id.endereco_formatado);
            ordem = itemView.findViewById(R.id.ordem);
            quant_checkpoints = itemView.findViewById(R.id.quant_checkpoints);
            faixa = itemView.findViewById(R.id.faixa);
            categoria_tipo = itemView.findViewById(R.id.categoria_tipo);
            media = itemView.findViewById(R.id.media);
            star_preview1 = itemView.findViewById(R.id.star_preview1);
            star_preview2 = itemView.findViewById(R.id.star_preview2);
            star_preview3 = itemView.findViewById(R.id.star_preview3);
            star_preview4 = itemView.findViewById(R.id.star_preview4);
            star_preview5 = itemView.findViewById(R.id.star_preview5);
            is_aberto = itemView.findViewById(R.id.is_aberto);
            estabelecimento_id = itemView.findViewById(R.id.estabelecimento_id);
            logo = itemView.findViewById(R.id.logo);
            openMapa = itemView.findViewById(R.id.openMapa);
            pontos_menu_genero = itemView.findViewById(R.id.pontos_menu_genero);
            horario = itemView.findViewById(R.id.horario);
            area_recyle_view = itemView.findViewById(R.id.area_recyle_view);
            abrirEs = itemView.findViewById(R.id.abrirEs);
            // Promotion strip of the nearby card: label, invite icon and discount, set in one of
            // two branches by configureViewHolder4.
            label_promotion = itemView.findViewById(R.id.label_promotion);
            icon_invite = itemView.findViewById(R.id.icon_invite);
            discount = itemView.findViewById(R.id.discount);


        }


    }

    /**
     * Fills a promotion card when the item is a FeedPromocao. Everything runs inside one try, so
     * any exception from a getter, a parse or the timer setup stops the bind midway, is printed,
     * and leaves the remaining views with what a previous item put there.
     */
    private void configureViewHolder7(final ViewHolder7 holder, int position) {
        final FeedPromocao dados;
        if (mDataset.get(position) instanceof FeedPromocao) {
            try {

                dados = (FeedPromocao) mDataset.get(position);

                // Html.fromHtml turns entities and tags in the name into styled text.
                holder.estabelecimento_nome.setText(Html.fromHtml(dados.getEstabelecimentoNome()));

                // Address, distance and the km unit joined with spaces, then cut to 35 characters
                // by Texto.limitarCaracteres.
                String endereco = dados.getEndereco() + " " + dados.getKm() + " " + context.getResources().getString(R.string.km);
                holder.endereco.setText(Texto.limitarCaracteres(endereco, 35));
                holder.faixa.setText(Html.fromHtml(dados.getFaixa()));
                // The discount value followed directly by the desconto string, with no space
                // between.
                holder.desconto.setText(dados.getDesconto() + context.getResources().getString(R.string.desconto));
                int diaDaSemana = 0;
                // With an empty day it stays 0, and msg_vip below shows no day name. A non-numeric
                // day makes Integer.valueOf throw, which the catch absorbs.
                if(!dados.getDiaDaSemana().isEmpty()){
                    // CompatibilidadeDia converts the number to the Java day numbering and then to
                    // a string resource id for that day's name.
                    diaDaSemana = CompatibilidadeDia.diaDaSemanaPHPParaJava(Integer.valueOf(dados.getDiaDaSemana()));
                    diaDaSemana = CompatibilidadeDia.getNomeDoDiaSemNumero(diaDaSemana);
                }

                holder.titulo.setText(Texto.limitarCaracteres(dados.getTitulo(), 35));

                // diaDaSemana now holds a string resource id, so 0 is what leaves out the day
                // prefix; any other value puts the day name and a space before the VIP text.
                holder.msg_vip.setText((diaDaSemana != 0 ? context.getResources().getString(diaDaSemana) + " " : "") + context.getResources().getString(R.string.para_usuarios_vip));
                // Genre cut to 12 characters.
                holder.categoria_tipo.setText(Texto.limitarCaracteres(dados.getGenero(), 12));

                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the place screen for this promotion's place; dados is final, so
                        // the listener keeps the item of this bind.
                        abrirEstabelecimento(dados.getEstabelecimentoId());
                    }
                });

                // Prefers the day's average, then the overall one; a value that is empty or
                // exactly "0.0" is passed over. When both are passed over, media is not set in
                // this bind and keeps its current text.
                if(!dados.getMedia_no_dia().isEmpty() && !dados.getMedia_no_dia().equals("0.0")){
                    holder.media.setText(dados.getMedia_no_dia());
                } else {
                    if(!dados.getPontoMedia().isEmpty() && !dados.getPontoMedia().equals("0.0")){
                        holder.media.setText(dados.getPontoMedia());
                    }
                }

                // The logo is hidden on every promotion card; only img shows a picture.
                holder.logo.setVisibility(View.GONE);
                dados.getEsLogo().equals("");

                String img = dados.getImg1();
                // An empty image address sets nothing, so img keeps its current drawable.
                if (!img.equals("")) {
                    try {
                        URL url = new URL(img);
                        // Rebuilding through the multi-argument URI constructor quotes characters a
                        // URL may not hold before Picasso gets the string; for example, a space in
                        // the path becomes %20. A malformed address loads no picture, and the
                        // binding goes on.
                        URL urlJAVA = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
                        Picasso.with(context).load(urlJAVA.toString()).noFade().into(holder.img);
                    } catch (MalformedURLException | URISyntaxException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("...", "\n\n promocao ====================================== " + dados.getDiaDaSemana() + " \n\n");

                Log.d("...", "promocao Local: : " + Html.fromHtml(dados.getEstabelecimentoNome()));

                // Binds run on the main thread, where runOnUiThread executes the Runnable at once,
                // so the countdown is set up before this bind returns. A new TimerPromocao is made
                // per bind from the promotion's dates, repeat rule, day, start, end and all-day
                // flag.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new TimerPromocao().cronometroProx(
                           dados.getDataCadastro(),
                           dados.getProximaData(),
                           dados.getRepetir(),
                           dados.getDiaDaSemana(),
                           dados.getComeco(),
                           dados.getTermino(),
                           dados.getDiaInteiro(),
                           holder.timer_promocao,
                           holder.promocao_encerrada,
                           holder.relogio
                        );
                    }
                });

                // An accepted promotion is drawn at half opacity. Both branches set alpha, so a
                // recycled card does not keep the opacity of the item it showed before.
                if(dados.isPromoAceita()){
                    holder.card_view.setAlpha((float) 0.5);
                } else {
                    holder.card_view.setAlpha((float) 1);
                }

            } catch (Exception te) {
                te.printStackTrace();
            }
        }
    }


    /**
     * Map-header version of configureViewHolder1. It sets fresh click listeners on all three tabs
     * on each bind and, if the item is a FiltroTopoMapa, styles the tabs and the tag area from it.
     * Here the active recomendados tab is 14sp while proximos and agenda go to 13sp when active;
     * in configureViewHolder1 every active tab is 13sp.
     */
    private void configureViewHolder8(ViewHolder8 holder, int position){
        //botoes de filtro: recomendados, proximos e agenda

        final TextViewCheckItOut text_recomendados = holder.recomendados.findViewById(R.id.text_recomendados);
        final TextViewCheckItOut text_proximos = holder.proximos.findViewById(R.id.text_proximos);
        final TextViewCheckItOut text_agenda = holder.agenda.findViewById(R.id.text_agenda);

        holder.recomendados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tab click styles all three labels in one go: the clicked one at full
                // opacity and bold, the others at half opacity and normal.
                text_proximos.setAlpha((float) 0.5);
                text_recomendados.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                // setTypeface with the current typeface keeps the family and only changes the
                // style.
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.BOLD);
                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);

                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

                // Passes the tab name to the static activity; the same names are compared with
                // getFiltro below, so both must use the same strings.
                contextfragment.clicouNaAba("recomendados");

                if (!hasStableIds()) setHasStableIds(true);
            }
        });

        holder.proximos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.BOLD);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);

                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

                contextfragment.clicouNaAba("proximos");

                if (!hasStableIds()) setHasStableIds(true);

            }

        });

        holder.agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 0.5);
                text_agenda.setAlpha((float) 1);

                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.BOLD);

                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

                contextfragment.clicouNaAba("agenda");

                if (!hasStableIds()) setHasStableIds(true);

            }
        });



        if(mDataset.get(position) instanceof FiltroTopoMapa ){

            FiltroTopoMapa filtro = (FiltroTopoMapa) mDataset.get(position);

            text_recomendados.setTextColor(filtro.getFontColor());
            text_proximos.setTextColor(filtro.getFontColor());

            // Tag area and dots are emptied and hidden first; only a non-empty tag list shows them
            // again, so a recycled header never keeps another item's tags.
            holder.feed_marcados.removeAllViews();
            holder.feed_marcados.setVisibility(View.GONE);
            holder.pontos_menu_genero.setVisibility(View.GONE);
            if(filtro.getTags() != null && filtro.getTags().size() > 0){
                holder.feed_marcados.setVisibility(View.VISIBLE);
                showTag(filtro.getTags(), holder);

            }

            // A filter value other than these three leaves the labels as the last click or bind
            // set them.
            if(filtro.getFiltro().equals("recomendados")){
                text_proximos.setAlpha((float) 0.5);
                text_recomendados.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.BOLD);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);


                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);


            } else if(filtro.getFiltro().equals("proximos")){
                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.BOLD);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);

                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

            } else if(filtro.getFiltro().equals("agenda")){
                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 0.5);
                text_agenda.setAlpha((float) 1);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.BOLD);

                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            }
        }



    }



    /**
     * Maps each item's class to a view-type number by instanceof, tested in the order below; the
     * first match wins, so a class that extends two of these takes the earlier one. The numbers
     * are those of TOPO through FEED_FAKE.
     */
    @Override
    public int getItemViewType(int position) {
        if(mDataset.get(position) instanceof FiltroTopo){
            return 0;
        } else if(mDataset.get(position) instanceof Recomendados){
            return 1;
        } else if(mDataset.get(position) instanceof AvisoAdapter){
            return 2;
        } else if(mDataset.get(position) instanceof Proximo){
            return 3;
        } else if(mDataset.get(position) instanceof LoadIcon){
            return 4;
        } else if(mDataset.get(position) instanceof Periodo){
            return 5;
        } else if(mDataset.get(position) instanceof FeedPromocao){
            return 7;
        } else if(mDataset.get(position) instanceof FiltroTopoMapa){
            return 8;
        } else if(mDataset.get(position) instanceof FeedPromocaoFake){
            return 9;
        }
        return position;
    }

    /**
     * Dispatches on the type the holder was created with and passes the position, from which each
     * configure method reads mDataset again. No case exists for FEED_FAKE, so those cards get no
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TOPO:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
            case FEED:
                configureViewHolder2((ViewHolder2) holder, position);
                break;
            case AVISO:
                configureViewHolder3((ViewHolder3) holder, position);
                break;
            case PROX:
                configureViewHolder4((ViewHolder4) holder, position);
                break;
            case LOAD:
                configureViewHolder5((ViewHolder5) holder, position);
                break;
            case PERIODO:
                configureViewHolder6((ViewHolder6) holder, position);
                break;
            case FEED_PROMOCAO:
                configureViewHolder7((ViewHolder7) holder, position);
                break;
            case TOPO_COM_MAPA:
                ViewHolder8 viewHolder8 = (ViewHolder8) holder;
                // setFeeds runs before configureViewHolder8 on every bind; see setFeeds for what
                // each call puts in the map container.
                viewHolder8.setFeeds(mDataset);
                configureViewHolder8(viewHolder8, position);
                break;
        }
    }

    /**
     * Same header without the map. Each of the three tabs gets its click handler, and on bind the
     * tabs follow filtro.getFiltro(). The active tab is 13sp and the others 12sp.
     */
    private void configureViewHolder1(ViewHolder1 holder, int position) {

        // The label views are found inside their containers on each bind and captured by the
        // listeners below.
        final TextViewCheckItOut text_recomendados = holder.recomendados.findViewById(R.id.text_recomendados);
        final TextViewCheckItOut text_proximos = holder.proximos.findViewById(R.id.text_proximos);
        final TextViewCheckItOut text_agenda = holder.agenda.findViewById(R.id.text_agenda);

        // A new listener replaces the earlier one on every bind, so a recycled header works with
        // the labels of its own view.
        holder.recomendados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                text_proximos.setAlpha((float) 0.5);
                text_recomendados.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.BOLD);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);


                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

                // Reports the tab by name to the activity; these names must match those tested
                // against getFiltro below.
                contextfragment.clicouNaAba("recomendados");

            }

        });

        holder.proximos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.BOLD);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);

                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                contextfragment.clicouNaAba("proximos");
            }
        });

        holder.agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 0.5);
                text_agenda.setAlpha((float) 1);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.BOLD);

                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                contextfragment.clicouNaAba("agenda");
            }
        });


        // A non-FiltroTopo item, or a null list, leaves the tab styles and tags as they were.
        if(mDataset != null &&
                mDataset.get(position) instanceof FiltroTopo ){

            FiltroTopo filtro = (FiltroTopo) mDataset.get(position);

            // The filter's font colour goes to the recomendados and proximos labels only.
            text_recomendados.setTextColor(filtro.getFontColor());
            text_proximos.setTextColor(filtro.getFontColor());

            holder.feed_marcados.removeAllViews();
            holder.feed_marcados.setVisibility(View.GONE);
            holder.pontos_menu_genero.setVisibility(View.GONE);
            if(filtro.getTags() != null && filtro.getTags().size() > 0){
                holder.feed_marcados.setVisibility(View.VISIBLE);
                showTag(filtro.getTags(), holder);
            }

            // Restores the tab look for the filter the item carries, so a rebound header matches
            // the active list even without a click.
            if(filtro.getFiltro().equals("recomendados")){
                text_proximos.setAlpha((float) 0.5);
                text_recomendados.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.BOLD);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);


                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);


            } else if(filtro.getFiltro().equals("proximos")){
                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 1);
                text_agenda.setAlpha((float) 0.5);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.BOLD);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.NORMAL);

                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

            } else if(filtro.getFiltro().equals("agenda")){
                text_recomendados.setAlpha((float) 0.5);
                text_proximos.setAlpha((float) 0.5);
                text_agenda.setAlpha((float) 1);

                text_proximos.setTypeface(text_proximos.getTypeface(), Typeface.NORMAL);
                text_recomendados.setTypeface(text_recomendados.getTypeface(), Typeface.NORMAL);
                text_agenda.setTypeface(text_agenda.getTypeface(), Typeface.BOLD);

                text_proximos.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_recomendados.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                text_agenda.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            }

        }

    }

    /**
     * Measures how many pixels a genre name needs: the text width at the onze_sp dimension in the
     * kardia_slim font from assets, plus a fixed 40. For example, a name that measures 60 pixels
     * returns 100. The font is loaded from assets on each call.
     */
    private float tamanhoString(String s) {
        Paint paint = new Paint();
        // getDimension already converts the dimension to pixels for the device; the cast drops the
        // fraction.
        int textSize = (int) (activity.getResources().getDimension(R.dimen.onze_sp));
        Typeface typeface = Typeface.createFromAsset(
                this.activity.getAssets(), "fonts/kardia_slim.otf");
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        // measureText over the whole string returns a float, so the 40 is added in floating point.
        return paint.measureText(s, 0, s.length()) + 40;
    }

    /**
     * Linear search for the first Tag whose genre name equals generoNome, or null if none matches.
     * With two tags of the same name, every chip of that name gets the first one's ids.
     */
    private Tag getDadosPorGenero(ArrayList<Tag> listaGeral, String generoNome) {
        for (int z = 0; z < listaGeral.size(); z++) {
            if (listaGeral.get(z).getNomeGenero().equals(generoNome)) {
                return listaGeral.get(z);
            }
        }
        return null;
    }

    /**
     * Packs the genre names into centred rows of chips and puts them in the header's tag area.
     * Names go into the current row in order while their measured widths are summed; when the sum
     * passes the screen width minus the cento_e_sessenta_dp dimension, a new row starts for the
     * following names. Each chip comes from Tags.gerarTag and, when clicked, clears the area and
     * asks the activity for the feed of that genre.
     */
    private void showTag(ArrayList<Tag> listaTag, final ViewHolder8 holder) {

        ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();
        ArrayList<String> Etags = new ArrayList<>();
        listaGeral.add(Etags);
        //variavel de controle para momentos especificos
        int CORTE = (int) (activity.getResources().getDimension(R.dimen.cento_e_sessenta_dp));

        //pega o tamanho atual da tela
        int TELA = larguraDaTela - CORTE;
        float SOMA = 0;
        // Row count; it starts at one for the row already in listaGeral and rises with each row
        // added, so it always equals listaGeral.size().
        int POSLG = 1;
        for (int i = 0; i < listaTag.size(); i++) {
            String generoNome = listaTag.get(i).getNomeGenero();
            Etags.add(generoNome);
            SOMA = SOMA + tamanhoString(generoNome);
            // The name that pushes the sum over the limit stays in the row that just filled, and
            // only the next name starts the new one. With a 500-pixel limit and widths 200, 250
            // and 100, all three land in row one (sum 550) and row two stays empty, shown as an
            // empty LinearLayout.
            if (SOMA > TELA) {
                //SE NATELA CABE TODOS OS ELMENTOS ELE RENDERIZA APENAS UMA LINHA
                POSLG++;
                Etags = new ArrayList<>();
                listaGeral.add(Etags);
                // The sum restarts at zero rather than at the last name's width, since that name
                // belongs to the closed row.
                SOMA = 0;
            }

            tamanhoString(generoNome);
        }
        // The area is emptied before the rows are added, so a rebind does not stack old rows.
        holder.feed_marcados.removeAllViews();
        for (int x = 0; x < POSLG; x++) {
            final LinearLayout l1 = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row wraps its chips and is centred in the area.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            l1.setLayoutParams(params);
            l1.removeAllViews();
            for (int y = 0; y < listaGeral.get(x).size(); y++) {
                final String generoNome = listaGeral.get(x).get(y);
                // Looks the Tag up again by name to get its category and genre ids; a name with no
                // match gets no chip.
                final Tag dados = getDadosPorGenero(listaTag, generoNome);
                if(dados != null){
                    final LinearLayout l2 = Tags.gerarTag(holder, generoNome, dados.getCategoriaId(), context);
                    l2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The area is cleared before the request so the old chips disappear at
                            // once.
                            holder.feed_marcados.removeAllViews();
                            // dados is final in this iteration, so each chip reports its own genre
                            // id.
                            contextfragment.requisitarAfterTag(dados.getGeneroId());
                        }
                    });
                    l1.addView(l2);
                }
            }
            holder.feed_marcados.addView(l1);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // The area itself wraps its content and is centred.
        holder.feed_marcados.setLayoutParams(params);

        // With more than six tags the dots appear and Tags.escondeTags collapses the area at once.
        // Clicking the dots expands when isShowTag is true and collapses when it is false, storing
        // whatever Tags returns; since the flag is adapter-wide, all headers share it.
        if (listaTag.size() > 6) {
            holder.pontos_menu_genero.setVisibility(View.VISIBLE);
            Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);
            holder.pontos_menu_genero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowTag) {
                        isShowTag = Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);
                    } else {
                        isShowTag = Tags.exibeToasAsTags(holder.feed_marcados);
                        // requestLayout makes the expanded area measure again with all rows.
                        holder.feed_marcados.requestLayout();
                    }
                }
            });
        }

    }

    /**
     * Same packing of genre names into rows, same chips and same dots toggle as the ViewHolder8
     * overload, for the header without a map. The two bodies match except for the holder type, so
     * a change to one belongs in the other.
     */
    private void showTag(ArrayList<Tag> listaTag, final ViewHolder1 holder) {

        ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();
        ArrayList<String> Etags = new ArrayList<>();
        listaGeral.add(Etags);
        //variavel de controle para momentos especificos
        int CORTE = (int) (activity.getResources().getDimension(R.dimen.cento_e_sessenta_dp));

        //pega o tamanho atual da tela
        int TELA = larguraDaTela - CORTE;
        float SOMA = 0;
        int POSLG = 1;
        for (int i = 0; i < listaTag.size(); i++) {
            String generoNome = listaTag.get(i).getNomeGenero();
            Etags.add(generoNome);
            SOMA = SOMA + tamanhoString(generoNome);
            // Same overflow rule as the other overload: the name that crosses the limit stays in
            // the row that filled.
            if (SOMA > TELA) {
                //SE NATELA CABE TODOS OS ELMENTOS ELE RENDERIZA APENAS UMA LINHA
                POSLG++;
                Etags = new ArrayList<>();
                listaGeral.add(Etags);
                SOMA = 0;
            }

            tamanhoString(generoNome);
        }
        holder.feed_marcados.removeAllViews();
        for (int x = 0; x < POSLG; x++) {
            final LinearLayout l1 = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            l1.setLayoutParams(params);
            l1.removeAllViews();
            for (int y = 0; y < listaGeral.get(x).size(); y++) {
                final String generoNome = listaGeral.get(x).get(y);
                final Tag dados = getDadosPorGenero(listaTag, generoNome);
                if(dados != null){
                    final LinearLayout l2 = Tags.gerarTag(holder, generoNome, dados.getCategoriaId(), context);
                    l2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.feed_marcados.removeAllViews();
                            // Each chip asks the activity for its own genre id after clearing the
                            // area.
                            contextfragment.requisitarAfterTag(dados.getGeneroId());
                        }
                    });
                    l1.addView(l2);
                }
            }
            holder.feed_marcados.addView(l1);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        holder.feed_marcados.setLayoutParams(params);

        // Over six tags the area is collapsed at once, and the dots toggle it through the shared
        // isShowTag.
        if (listaTag.size() > 6) {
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
     * ViewHolder3
     * avisos da pagina do dia
     */
    private void configureViewHolder3(ViewHolder3 holder, int position) {

        // All three views start hidden, so a recycled row shows a notice only when one of the
        // known types matches.
        holder.area_aviso.setVisibility(View.GONE);
        holder.aviso_range.setVisibility(View.GONE);
        holder.aviso.setVisibility(View.GONE);
        //mensagem de aviso tipo nao ha mais locais na pagina do dia
        if (mDataset.get(position) != null && mDataset.get(position) instanceof AvisoAdapter) {
            final AvisoAdapter adapter = (AvisoAdapter) mDataset.get(position);
            //TRATANDO OS AVISOS
            if (adapter.getTipoAviso().equals("avisoMarcacao")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso_range.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.VISIBLE);
                holder.aviso.setText(adapter.getAviso());
            } else if (adapter.getTipoAviso().equals("avisoRange")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.GONE);
                holder.aviso_range.setVisibility(View.VISIBLE);
                holder.aviso_range.setText(adapter.getAviso());
                holder.aviso_range.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            } else if (adapter.getTipoAviso().equals("loadIcon")) {
                holder.area_aviso.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.GONE);
                holder.aviso_range.setVisibility(View.GONE);
                holder.aviso_range.setText("");
            }
        }
    }

    /**
     * Asks whether to invite friends to a promotion already accepted. Yes opens the invite screen
     * for promotionId and closes the dialog; No only closes it. The id is captured by the
     * listener, so each dialog acts on its own promotion.
     */
    private void avisoConvidarAmigos(final String promotionId) {
        Log.d("...", "promocaoId promocaoId promocaoId2: " + promotionId);
        dialoAceitarPromocao = new AlertDialog.Builder(context);

        dialoAceitarPromocao.setTitle(context.getResources().getString(R.string.you_already_accepted_this_promotion));
        dialoAceitarPromocao.setMessage(context.getResources().getString(R.string.do_you_want_to_invite_your_friends_an_share));

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        abrirTelaConvidarAmigos(promotionId);

                        dialog.cancel();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }

        };

        // Button labels come from string resources; both buttons share one listener, which tells
        // them apart by the which argument.
        String sim = context.getResources().getString(R.string.sim);
        String nao = context.getResources().getString(R.string.nao);
        dialoAceitarPromocao.setPositiveButton(sim, dialogClickListener)
                .setNegativeButton(nao, dialogClickListener).show();

    }

    /**
     * Starts the invite screen with the promotion id in its extras under the key "promocaoId"; the
     * screen that reads it must use that same key.
     */
    private void abrirTelaConvidarAmigos(String promotionId){
        Intent intent = new Intent(context, FragmentActivityConvidarPromocao.class);
        Bundle b = new Bundle();
        b.putString("promocaoId", promotionId);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Fills a nearby card. The item is cast to Proximo with no type check, which holds because
     * onBindViewHolder sends only PROX holders here and getItemViewType gives PROX only to Proximo
     * items. A null item leaves the card as it was.
     */
    private void configureViewHolder4(final ViewHolder4 holder, int position) {

        if (mDataset.get(position) != null) {
            //carregando dados do fedd nos items vindo do objeto
            holder.dados = (Proximo) mDataset.get(position);

            holder.estabelecimento_nome.setText(holder.dados.getEstabelecimentoNome());

            // An empty avatar address loads nothing into the logo.
            if(holder.dados.getAvatar().length() > 0) {
                Picasso.with(context).load(holder.dados.getAvatar()).into(holder.logo);
            }

            // A promotion shows its label in black, the active invite icon and the discount, and
            // makes the icon open the invite dialog. Without one, the label reads
            // there_is_no_offering in grey and the discount shows 0%Off.
            if(holder.dados.isPromotion()){
                holder.label_promotion.setText(holder.dados.getLabelPromotion());
                holder.label_promotion.setTextColor(Color.parseColor("#000000"));
                holder.icon_invite.setImageResource(R.drawable.invite_friends);
                // The discount is the value with "%Off" appended; for example 20 becomes 20%Off.
                holder.discount.setText(holder.dados.getDiscount() + "%Off");
                holder.icon_invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the promotion id when clicked, from the item bound at that moment.
                        avisoConvidarAmigos(holder.dados.getPromotionId());
                    }
                });

            } else {
                holder.icon_invite.setImageResource(R.drawable.invite_friends_off);
                String text = context.getResources().getString(R.string.there_is_no_offering);
                holder.label_promotion.setText(text);
                holder.label_promotion.setTextColor(Color.parseColor("#d1d1d2"));
                holder.discount.setBackgroundColor(Color.parseColor("#d1d1d2"));
                holder.discount.setText("0%Off");
            }


            // Uses the formatted address, falls back to the city, and hides the field when both
            // are empty; otherwise the text is cut to 40 characters.
            String endereco = "";
            if (holder.dados.getEnderecoFormatado().length() > 0) {
                endereco = holder.dados.getEnderecoFormatado();
            } else if (holder.dados.getEstabelecimentoCidade().length() > 0) {
                endereco = holder.dados.getEstabelecimentoCidade();
            }

            if (endereco.isEmpty()) {
                holder.endereco_formatado.setVisibility(View.GONE);
            } else {
                holder.endereco_formatado.setVisibility(View.VISIBLE);
                holder.endereco_formatado.setText(Texto.limitarCaracteres(endereco, 40));
            }
            holder.faixa.setText(holder.dados.getFaixa());


            // Category cut to 13 characters; media is shown as it comes.
            holder.categoria_tipo.setText(Texto.limitarCaracteres(holder.dados.getCategoriTipo(), 13));
            holder.media.setText(holder.dados.getMedia());
            // Distance text and the km string with a space between.
            holder.distancia.setText(holder.dados.getDistance_formatada() + " " + context.getResources().getString(R.string.km));

            Log.d("...", "countFeed dados.getOrdem(): " + holder.dados.getOrdem() );
            if (!holder.dados.getStars().isEmpty()) {
                Float.parseFloat(holder.dados.getStars());
                holder.media.setBackgroundResource(R.drawable.layout_quadro_nota);
            }


            // Both the logo and the abrirEs area open the place screen for the item bound when
            // clicked.
            holder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirEstabelecimento(holder.dados.getEstabelecimentoId());
                }
            });

            holder.abrirEs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirEstabelecimento(holder.dados.getEstabelecimentoId());
                }
            });



        }
    }

    /**
     *
     * é chamado quando alguem clica no quadro do feed, na tentativa de abrir o perfil do local
     *
     * @param estabelecimentoId
     */
    private void abrirEstabelecimento(final String estabelecimentoId) {
        String dia = String.valueOf(CompatibilidadeDia.getIndexDia());
        // Opens FragmentActivityEstabelecimento with the place id and today's day. The day comes
        // from CompatibilidadeDia.getIndexDia converted by diaDaSemanaJavaParaPHP, not from the
        // adapter's diaDaSemana.
        Intent intent = new Intent(activity, FragmentActivityEstabelecimento.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, if that screen is already on top of the task it receives
        // the new Intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        b.putString("estabelecimento_id", estabelecimentoId);
        b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * abre mapa do estabelecimento
     *
     * @param proximo
     */
    private void abrirMapa(Proximo proximo) {

        Intent intent = new Intent(context, MapaEstabelecimento.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle b = new Bundle();
        b.putString("id", proximo.getEstabelecimentoId());
        b.putString("nome", proximo.getEstabelecimentoNome());
        b.putString("dia_da_semana", String.valueOf(diaDaSemana));
        b.putString("hash", usuario.getHashWebservice());
        intent.putExtras(b);
        this.activity.startActivityForResult(intent, 4635);
    }

    /**
     * Builds a five-slot price band as a string for Html.fromHtml: one faixa string per character
     * of n, then faixa_off_claro for the slots left. For example, n of length 2 gives two faixa
     * and three faixa_off_claro. If n has more than five characters, lineas is negative, the
     * second loop does not run, and the band has one faixa per character.
     */
    public String showFaixaValor(String n, Context activity) {
        int num = 5;

        int lineas = num - n.length();
        String resposta = "";

        for (int i = 0; i < n.length(); i++) {
            resposta = resposta + activity.getResources().getString(R.string.faixa);
        }

        for (int z = 0; z < lineas; z++) {
            resposta = resposta + activity.getResources().getString(R.string.faixa_off_claro);
        }

        return resposta;
    }

    /**
     * A card without hours for the day shows "-- : -- - -- : --" in grey and the no-hours marker.
     */
    private void mostrarSemHorario(ViewHolder2 holder) {
        // A fixed placeholder; the grey replaces the layout colour until the next bind restores
        // corHorario.
        holder.horario_funcionamento.setText("-- : -- - -- : --");
        holder.horario_funcionamento.setTextColor(Color.parseColor("#555555"));

        // Only the no-hours marker is visible afterwards.
        holder.aberto.setVisibility(View.GONE);
        holder.fechado.setVisibility(View.GONE);
        holder.sem_horario.setVisibility(View.VISIBLE);
    }

    /**
     * ViewHolder2
     * feed de recomendados com a rede de amigos
     *
     * @param holder
     * @param position
     */
    private void configureViewHolder2(ViewHolder2 holder, final int position) {
        // Fills a recommended card from a Recomendados item: name, address, distance, checkpoints,
        // rank, price band, rating, stars, logo, facade, opening hours and the friends line. The
        // divider and friends area are hidden first, so a recycled card shows them only when this
        // item places a friend.
        holder.linha_divisoria.setVisibility(View.GONE);
        holder.ib_visitantes.setVisibility(View.GONE);
        //recomendados
        if (mDataset.get(position) != null && mDataset.get(position) instanceof Recomendados) {

            final Recomendados dados = (Recomendados) mDataset.get(position);

            if (dados != null) {

                // The card is made visible on every bind with an item.
                holder.card_view.setVisibility(View.VISIBLE);

                holder.estabelecimento_nome.setText(dados.getEstabelecimentoNome());

                holder.endereco_formatado.setText(dados.getEnderecoFormatado());
                holder.distancia.setText(dados.getDistance_formatada() + " Km");

                // The checkpoint count followed by the literal word Checkpoints.
                holder.quant_checkpoints.setText(dados.getQuantCheckpoints() + " " + "Checkpoints");

                // Ordenacao is zero-based and shown one-based after a hash, so 0 becomes "#1"; the
                // text then goes through Texto.limitarCaracteres with a limit of 4. A non-numeric
                // value makes Integer.valueOf throw, and nothing in this method catches it.
                String Ordem = "#" + (Integer.valueOf(dados.getOrdenacao()) + 1);
                holder.ordenacao.setText(Texto.limitarCaracteres(Ordem,4));

                holder.quantItens++;


                // showFaixaValor returns the band as HTML, which fromHtml turns into styled text.
                holder.faixa.setText(Html.fromHtml(showFaixaValor(dados.getFaixa(), activity)));
                holder.categoria_tipo.setText(dados.getCategoriTipo());

                holder.media.setText(dados.getMedia());


                // A media value at or below zero gets the off frame; a non-numeric one makes
                // Float.valueOf throw.
                if (Float.valueOf(dados.getMedia()) <= 0)
                    holder.media.setBackgroundResource(R.drawable.layout_quadro_nota_off);

                // Builds the same Intent as abrirEstabelecimento, with this item's place id and
                // today's day in the converted numbering.
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String dia = String.valueOf(CompatibilidadeDia.getIndexDia());
                        Intent intent = new Intent(activity, FragmentActivityEstabelecimento.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle b = new Bundle();
                        b.putString("estabelecimento_id", dados.getEstabelecimentoId());
                        b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
                        intent.putExtras(b);
                        activity.startActivity(intent);
                    }
                });


                //se tiver nota usada para score exibe a nota
                float nota = 0;
                // nota comes from getStars, not from media. An empty string keeps it at 0;
                // otherwise it is parsed and the rating frame is set. A result at or below zero
                // then switches to the off frame, so "0" ends on the off frame and "4.5" on the
                // rating frame.
                if (!dados.getStars().equals("")) {

                    nota = Float.parseFloat(dados.getStars());

                    holder.media.setBackgroundResource(R.drawable.layout_quadro_nota);


                }

                if (nota <= 0) {
                    holder.media.setBackgroundResource(R.drawable.layout_quadro_nota_off);
                }


                // An empty atr goes to setStar; any other value goes to setStarDestque as the
                // colour name for corEstrela and corEstrelaHalf.
                if (dados.getAtr().equals("")) {
                    setStar(nota, holder);
                } else {
                    setStarDestque(nota, holder, dados.getAtr());
                }

                // The logo is loaded from getSrc on every bind.
                Picasso.with(context).load(dados.getSrc()).into(holder.logo);
                // The default facade is set before the load, so a recycled card never shows the
                // previous place's facade while the new one loads or when this item has none.
                holder.background.setImageResource(R.drawable.fachada_default);

                //tratando imagem da fachada
                try {
                    if (!dados.getFachada().equals("")) {

                        String img = dados.getFachada();
                        URL url = new URL(img);
                        // Same URI rebuild as in configureViewHolder7, which quotes characters a
                        // URL may not hold.
                        URL urlJAVA = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

                        Picasso.with(context).load(urlJAVA.toString())
                                .placeholder(R.drawable.fachada_default)
                                .stableKey(dados.getFachada())
                                .error(R.drawable.fachada_default)
                                .into(holder.background);
                    }

                } catch (Exception e) {
                    // Any failure here, including a malformed address, keeps the default facade
                    // and goes on with the bind.
                    e.printStackTrace();
                }

                // Slots 0 and 1 hold the first opening and closing times, slots 2 and 3 the second
                // pair. Each time is read as starting with a two-digit hour, taken by substring(0,
                // 2).
                String fechamento = dados.getHorario_dia_1();
                String abertura = dados.getHorario_dia_0();
                String abertura2 = dados.getHorario_dia_2();
                String fechamento2 = dados.getHorario_dia_3();
                // Restores the layout colours saved in the holder, undoing the grey that
                // mostrarSemHorario set on an earlier bind.
                holder.horario_funcionamento.setTextColor(holder.corHorario);
                // If either of the two day hours is empty, the card shows no hours, as below.
                if (!fechamento.isEmpty() && !abertura.isEmpty()) {
                    long fechadoAcimaDia = 0;
                    // A closing hour smaller than the opening hour means the span goes past
                    // midnight; for 18:00 to 02:00, 02 is below 18, so the reference becomes this
                    // moment tomorrow. Otherwise it is this moment. A time shorter than two
                    // characters makes substring throw.
                    if (Integer.valueOf(fechamento.substring(0, 2)) < Integer.valueOf(abertura.substring(0, 2))) {
                        Calendar calAmanha = Calendar.getInstance();
                        calAmanha.add(Calendar.DATE, 1);

                        fechadoAcimaDia = calAmanha.getTimeInMillis();
                    } else {
                        Calendar calAgora = Calendar.getInstance();
                        fechadoAcimaDia = calAgora.getTimeInMillis();
                    }

                    Calendar calHoje = Calendar.getInstance();
                    // Read after fechadoAcimaDia, so for a span within one day the reference is
                    // not later than hoje.
                    long hoje = calHoje.getTimeInMillis();

                    // The first pair is shown when the span passes midnight or when there is no
                    // second pair; otherwise the second pair is shown if present. For 18:00–02:00
                    // with a second pair, the first pair shows; for 08:00–12:00 with 14:00–18:00,
                    // the second pair shows; for 08:00–12:00 alone, the first.
                    if ((!"".equals(abertura) && fechadoAcimaDia > hoje) ||
                            (!"".equals(abertura) && "".equals(abertura2))) {
                        //HORA DE ABERTURA
                        holder.horario_funcionamento.setText(abertura + " - " + fechamento);

                        // Only the exact text "Aberto" shows the open dot; any other value shows
                        // the closed one.
                        if (dados.getAberto().equals("Aberto")) {
                            holder.aberto.setVisibility(View.VISIBLE);
                            holder.fechado.setVisibility(View.GONE);
                            holder.sem_horario.setVisibility(View.GONE);
                        } else {
                            holder.aberto.setVisibility(View.GONE);
                            holder.fechado.setVisibility(View.VISIBLE);
                            holder.sem_horario.setVisibility(View.GONE);
                        }
                    } else if (!"".equals(abertura2)) {

                        // Second opening and closing pair; the dot follows the same Aberto rule.
                        holder.horario_funcionamento.setText(abertura2 + " - " + fechamento2);
                        if (dados.getAberto().equals("Aberto")) {
                            holder.aberto.setVisibility(View.VISIBLE);
                            holder.fechado.setVisibility(View.GONE);
                            holder.sem_horario.setVisibility(View.GONE);
                        } else {
                            holder.aberto.setVisibility(View.GONE);
                            holder.fechado.setVisibility(View.VISIBLE);
                            holder.sem_horario.setVisibility(View.GONE);
                        }
                    } else {
                        //SEM HORARIO
                        mostrarSemHorario(holder);
                    }

                } else {
                    mostrarSemHorario(holder);
                }



            /* ========= REDE DE AMIGOS ================== */
                if (dados.getAmigos() != null) {
                    // Shows at most one friend per card: the first in the array, skipping the
                    // logged-in user, whose id appears fewer than three times in feedAmigosShowed.
                    // That friend's avatar fills ib_visitantes and the id is appended, so across
                    // the list each friend is chosen at most three times. Once one is chosen,
                    // mainFriendShowed makes the later iterations do nothing.
                    boolean mainFriendShowed = false;
                    int iAmigo = 0;
                    String amigos = "";
                    // Avatar size and text margin in pixels, from the quinze_dp and cinco_dp
                    // dimensions.
                    int dimenCirc = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
                    int dimenCirc2 = (int) activity.getResources().getDimension(R.dimen.cinco_dp);
                    try {
                        // The area is emptied first, so avatars from an earlier item do not stay.
                        holder.ib_visitantes.removeAllViews();
                        for (int k = 0; k < dados.getAmigos().length(); k++) {
                            String usuarioId = dados.getAmigos().getJSONObject(k).getString("usuario_id");
                            if (!usuarioId.equals(usuario.getIdUserLogado())) {
                                // The count is taken before this id is appended, so 0 sends the
                                // friend to the first branch and 1 or 2 to the second; at 3 the
                                // friend is skipped and the loop tries the next one.
                                holder.cont = quantVezesApareceu(feedAmigosShowed, usuarioId);
                                if(mainFriendShowed == false) {
                                    if(!feedAmigosShowed.contains(usuarioId)){
                                        feedAmigosShowed.add(usuarioId);
                                        mainFriendShowed = true;
                                        // iAmigo remembers which entry was chosen; the text below
                                        // uses its name.
                                        iAmigo = k;

                                        holder.linha_divisoria.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.removeAllViews();

                                        holder.imgVisitante = new CircleImageView(context);
                                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dimenCirc, dimenCirc);
                                        holder.imgVisitante.setLayoutParams(param);
                                        // The avatar loads into a new CircleImageView sized
                                        // dimenCirc by dimenCirc.
                                        Picasso.with(context)
                                                .load(dados.getAmigos().getJSONObject(iAmigo)
                                                        .getString("usuario_img"))
                                                .into(holder.imgVisitante);
                                        holder.ib_visitantes.addView(holder.imgVisitante);
                                    } else if(feedAmigosShowed.contains(usuarioId) && holder.cont < 3){
                                        feedAmigosShowed.add(usuarioId);
                                        mainFriendShowed = true;
                                        iAmigo = k;

                                        holder.linha_divisoria.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.removeAllViews();

                                        holder.imgVisitante = new CircleImageView(context);
                                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dimenCirc, dimenCirc);
                                        holder.imgVisitante.setLayoutParams(param);
                                        Picasso.with(context)
                                                .load(dados.getAmigos().getJSONObject(iAmigo)
                                                        .getString("usuario_img"))
                                                .into(holder.imgVisitante);
                                        holder.ib_visitantes.addView(holder.imgVisitante);
                                    }
                                }
                            }
                        }

                        // The sentence uses the array's full length, which counts the logged-in
                        // user if present. One entry gives the name and fez_checkpoint; two give
                        // the name and e_outro_amigo_a_fizeram_checkpoint; with four entries the
                        // text is the name, two spaces, the e string, then 3 and
                        // amigos_as_fizeram_checkpoint.
                        if(mainFriendShowed) {
                            if (dados.getAmigos().length() == 1) {
                                amigos = dados.getAmigos().getJSONObject(iAmigo).getString("usuario_nome") + " " + context.getResources().getString(R.string.fez_checkpoint);
                            } else if (dados.getAmigos().length() == 2) {
                                amigos = dados.getAmigos().getJSONObject(iAmigo).getString("usuario_nome") + " " + context.getResources().getString(R.string.e_outro_amigo_a_fizeram_checkpoint);
                            } else {
                                amigos = dados.getAmigos().getJSONObject(iAmigo).getString("usuario_nome") + "  " + context.getResources().getString(R.string.e) + " " +
                                        (dados.getAmigos().length() - 1) + " "
                                        + context.getResources().getString(R.string.amigos_as_fizeram_checkpoint);
                            }

                            // The text view goes after the avatar, with a start margin of
                            // dimenCirc2, at 12sp in grey.
                            holder.tv = new TextViewCheckItOut(context);
                            holder.tv.setText(amigos);
                            LinearLayout.LayoutParams  param2 = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            param2.setMarginStart(dimenCirc2);
                            holder.tv.setLayoutParams(param2);
                            holder.tv.setText(amigos);
                            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            holder.tv.setTextColor(Color.parseColor("#969696"));
                            holder.ib_visitantes.addView(holder.tv);
                        }

                    } catch (JSONException e) {
                        // A JSON error stops the section where it happened; views added so far
                        // stay.
                        e.printStackTrace();
                    }
                }



        /* ========= REDE DE AMIGOS ================== */

            }
        }
    }

    /**
     *
     * Verifica se um array tem o atributo contido no parametro da quantidade
     *
     * @param array
     * @param i
     * @return boolean
     */
    public static boolean isSet(ArrayList<?> array, int i){
        return i >= 0 && i < array.size() && array.get(i) != null;
    }

    /**
     *
     * Verifica quantas vezes algum valor aparece em uma lista
     *
     * @param lista
     * @param chave
     * @return
     */
    private int quantVezesApareceu(ArrayList<String> lista, String chave){
        int count = 0;
        for(int i = 0; i < lista.size(); i++){
            if(lista.get(i).equals(chave)) count++ ;
        }
        return count;
    }

    /**
     * One row per dataset element, headers and notices included.
     */
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * The id is the row's position. With stable ids on, RecyclerView ties views to these ids, so
     * an item that moves to another position counts as a different item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setStar(float nota, Object holder) {
    }

    /**
     * Paints the five stars of a ViewHolder2, ViewHolder4 or ViewHolder7. All five are first reset
     * to silver, then the first (int) nota get the full star of the corStar colour, and the star
     * after them gets the half star when the fraction is above 0 and below 0.6. For 3.4 that is
     * three full and a half fourth; for 3.7, three full and no half; for 0.3, only a half first
     * star; for 5.0, five full.
     */
    public void setStarDestque(float nota, Object holder, String corStar) {
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        //holder de estabelecimnetos
        if (holder instanceof ViewHolder2){
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            star1 = viewHolder2.star_preview1;
            star2 = viewHolder2.star_preview2;
            star3 = viewHolder2.star_preview3;
            star4 = viewHolder2.star_preview4;
            star5 = viewHolder2.star_preview5;
                    }
        else if (holder instanceof ViewHolder4){
                ViewHolder4 viewHolder4 = (ViewHolder4) holder;
                star1 = viewHolder4.star_preview1;
                star2 = viewHolder4.star_preview2;
                star3 = viewHolder4.star_preview3;
                star4 = viewHolder4.star_preview4;
                star5 = viewHolder4.star_preview5;

        }
        else if (holder instanceof ViewHolder7){
            ViewHolder7 viewHolder7 = (ViewHolder7) holder;
            star1 = viewHolder7.star_preview1;
            star2 = viewHolder7.star_preview2;
            star3 = viewHolder7.star_preview3;
            star4 = viewHolder7.star_preview4;
            star5 = viewHolder7.star_preview5;

        } else {
            star1 = null;
            star2 = null;
            star3 = null;
            star4 = null;
            star5 = null;

        }

        // Reset first, so a recycled card does not keep stars from another rating.
        star1.setImageResource(R.drawable.silverstar);
        star2.setImageResource(R.drawable.silverstar);
        star3.setImageResource(R.drawable.silverstar);
        star4.setImageResource(R.drawable.silverstar);
        star5.setImageResource(R.drawable.silverstar);

        int ni = (int) nota;
        // For nota below 0.5, ni is 0 and nothing would be filled either way.
        if (nota >= 0.5) {
            // Indices past 4 match no star, so a nota above 5 still fills five.
            for (int indiceEstrela = 0; indiceEstrela < ni; indiceEstrela++) {
                if (indiceEstrela == 0) {
                    star1.setImageResource(corEstrela(corStar));
                }
                if (indiceEstrela == 1) {
                    star2.setImageResource(corEstrela(corStar));
                }
                if (indiceEstrela == 2) {
                    star3.setImageResource(corEstrela(corStar));
                }
                if (indiceEstrela == 3) {
                    star4.setImageResource(corEstrela(corStar));
                }
                if (indiceEstrela == 4) {
                    star5.setImageResource(corEstrela(corStar));
                }
            }
        }

        float numDecimal = (nota - ni);
        // ni is also the star right after the last full one.
        ImageView proximaEstrela = getNextStar(ni, holder);
        // The test comes down to a fraction strictly between 0 and 0.6; a whole number has
        // fraction 0 and gets no half star, so the null that getNextStar gives for index 5 is
        // never used at 5.0.
        if (numDecimal > 0 && numDecimal < 1 && (numDecimal >= 0 && numDecimal < 0.6)) {
            proximaEstrela.setImageResource(corEstrelaHalf(corStar));
        }


    }

    /**
     * Returns the star view at a zero-based index, 0 to 4, from the same three holder kinds as
     * setStarDestque; any other index returns null.
     */
    private static ImageView getNextStar(int indiceEstrela, Object holder) {

        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        //holder de estabelecimentos
        if (holder instanceof ViewHolder2) {
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            star1 = viewHolder2.star_preview1;
            star2 = viewHolder2.star_preview2;
            star3 = viewHolder2.star_preview3;
            star4 = viewHolder2.star_preview4;
            star5 = viewHolder2.star_preview5;
        } else if (holder instanceof ViewHolder4) {
            ViewHolder4 viewHolder4 = (ViewHolder4) holder;
            star1 = viewHolder4.star_preview1;
            star2 = viewHolder4.star_preview2;
            star3 = viewHolder4.star_preview3;
            star4 = viewHolder4.star_preview4;
            star5 = viewHolder4.star_preview5;
        } else if (holder instanceof ViewHolder7) {
            ViewHolder7 viewHolder7 = (ViewHolder7) holder;
            star1 = viewHolder7.star_preview1;
            star2 = viewHolder7.star_preview2;
            star3 = viewHolder7.star_preview3;
            star4 = viewHolder7.star_preview4;
            star5 = viewHolder7.star_preview5;
        } else {
            star1 = null;
            star2 = null;
            star3 = null;
            star4 = null;
            star5 = null;
        }



        switch (indiceEstrela) {
            case 0:
                return star1;
            case 1:
                return star2;
            case 2:
                return star3;
            case 3:
                return star4;
            case 4:
                return star5;
            default:
                return null;
        }
    }

    /**
     * Maps a colour name to its full-star drawable. Names are compared exactly and
     * case-sensitively; any other name returns 0.
     */
    private int corEstrela(String variante){
        if(variante.equals("roxo")) return R.drawable.roxostar;
        else if(variante.equals("cinza")) return R.drawable.cinzastar;
        else if(variante.equals("lilas")) return R.drawable.lilasstar;
        else if(variante.equals("verde")) return R.drawable.verdestar;
        else if(variante.equals("laranja")) return R.drawable.laranjastar;
        else if(variante.equals("vinho")) return R.drawable.vinhostar;
        else if(variante.equals("rosa")) return R.drawable.rosastar;
        else if(variante.equals("preto")) return R.drawable.pretostar;
        else if(variante.equals("marrom")) return R.drawable.marromstar;
        else if(variante.equals("azul")) return R.drawable.azulstar;
        else if(variante.equals("azulescuro")) return R.drawable.azulescurostar;
        else if(variante.equals("amarelo")) return R.drawable.amarelo_star;
        return 0;
    }

    /**
     * Half-star counterpart of corEstrela, with the same names; any other name returns 0.
     */
    private int corEstrelaHalf(String variante){
        if(variante.equals("roxo")) return R.drawable.roxo_half;
        else if(variante.equals("cinza")) return R.drawable.cinza_half;
        else if(variante.equals("lilas")) return R.drawable.lilas_half;
        else if(variante.equals("verde")) return R.drawable.verde_half;
        else if(variante.equals("laranja")) return R.drawable.laranja_half;
        else if(variante.equals("vinho")) return R.drawable.vinho_half;
        else if(variante.equals("rosa")) return R.drawable.rosa_half;
        else if(variante.equals("preto")) return R.drawable.preto_half;
        else if(variante.equals("marrom")) return R.drawable.marrom_half;
        else if(variante.equals("azul")) return R.drawable.azul_half;
        else if(variante.equals("azulescuro")) return R.drawable.azulescuro_half;
        else if(variante.equals("amarelo")) return R.drawable.amarelo_half;
        return 0;
    }

    /**
     * holder com loader
     * @param holder
     * @param position
     */
    private void configureViewHolder5(ViewHolder5 holder, int position) {
    }

    /**
     * holder tipo periodo de datas
     * @param holder
     * @param position
     */
    private void configureViewHolder6(ViewHolder6 holder, int position) {
    }

    /**
     * Load-icon row; the layout is shown as inflated and no views are looked up.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        public ViewHolder5(View itemView) {
            super(itemView);
        }
    }

    /**
     * Period row; like the load row, it looks nothing up.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder {
        public ViewHolder6(View itemView) {
            super(itemView);
        }
    }

    /**
     * design dos feeds fake
     * @param holder
     * @param position
     */
    private void configureViewHolder9(ViewHolder8 holder, int position){

    }

    /**
     * design ViewHolder9 do feed fake, apenas visual
     *
     */
    public static class ViewHolder9 extends RecyclerView.ViewHolder{

        /**
         * Only calls the base constructor; the fake card is shown as inflated.
         */
        public ViewHolder9(View itemView){
            super(itemView);
        }
    }

}
