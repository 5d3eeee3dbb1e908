/*
 * Feeds a RecyclerView of establishment cards built from a mixed list of objects. getItemViewType
 * maps each element's class to a view type, onCreateViewHolder inflates a layout and holder for
 * that type, and onBindViewHolder hands the holder to a configure method. Recomendados entries
 * become full cards with name, address, distance, rank, price band, star rating, images, today's
 * opening hours and at most one friend avatar with a checkpoint notice, while notice and loading
 * rows get no binding work. Star drawing passes the loop counter through the field q from setStar
 * or setStarDestque to getNextStar, and the feedAmigosShowed list is shared by all card binds so
 * friend avatars are spread across cards. A nested holder can also place a map fragment and drop
 * one marker per Proximo element.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedPromocao;
import br.com.MelveRen.Beans.LoadIcon;
import br.com.MelveRen.Beans.Proximo;
import br.com.MelveRen.Beans.Recomendados;
import br.com.MelveRen.Beans.Tag;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.CirculoHorario;
import br.com.MelveRen.CirculoHorarioFechado;
import br.com.MelveRen.CirculoHorarioSemHorario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityFeedsPosts;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Texto;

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

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Keeps the caller's list by assignment, without copying it, so every position used by the methods
 * below is a position in that same list.
 */
public class MelhoresPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns FEED, AVISO or LOAD, while onCreateViewHolder and
     * onBindViewHolder switch on the literals 1, 2 and 4, so those literals must change together
     * with these constants; TOPO and PROX are not returned by getItemViewType.
     */
    private final int TOPO = 0;
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int PROX = 3;
    private final int LOAD = 4;
    private View vTag;

    private ArrayList<Object> mDataset = null;
    /**
     * Star slot counter shared by setStar, setStarDestque and getNextStar: after the full-star
     * loop it equals the number of full stars, which getNextStar turns into the view for the
     * partial star. Being an instance field, it is rewritten on every star call.
     */
    private int q = 0;
    private String tipoLista = "";
    private Context context = null;
    private AbaTopoPaginaDoDia clicouNaAba = null;
    private LinearLayout submenu = null;
    private boolean isShowTag = true;
    private Usuario usuario = null;
    private AbrirEstabelecimento abrirEs = null;
    private int diaDaSemana = 0;
    private static FragmentActivityFeedsPosts contextfragment;
    private Activity activity = null;

    /**
     * Friend ids with one entry per time that friend's avatar was shown on a card.
     * configureViewHolder2 picks, per card, the first friend in order that is absent here or
     * present fewer than three times, so one friend appears on at most three card binds.
     */
    private ArrayList<String> feedAmigosShowed = new ArrayList<>();

    /**
     * Screen width in pixels, read once in the constructor from the activity's default display.
     */
    private int larguraDaTela = 0;

    /**
     * activity must be non-null because its window manager is queried right away; a Usuario is
     * built from context here, once per adapter.
     */
    public MelhoresPostsAdapter(ArrayList<Object> mDataset, String tipoLista, Context context, int diaDaSemana, Activity activity) {

        this.mDataset = mDataset;
        this.tipoLista = tipoLista;
        this.context = context;
        this.diaDaSemana = diaDaSemana;
        this.usuario = new Usuario(context);
        this.activity = activity;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        this.larguraDaTela = displaymetrics.widthPixels;


    }


    /**
     * Caches views for a card that mixes notice, rating and section-container ids; findViewById
     * yields null for any id the inflated layout lacks, so which fields are set depends on the
     * layout passed in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextViewCheckItOutThick estabelecimento_nome = null;
        public TextViewCheckItOut endereco_formatado = null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1 = null, star_preview2 = null, star_preview3 = null, star_preview4 = null, star_preview5 = null;
        CardView card_view = null;
        LinearLayout area_aviso = null;
        TextViewCheckItOut aviso = null, aviso_range = null;
        public LinearLayout recomendados = null;
        public LinearLayout proximos = null;
        public ImageView logo = null;
        public ImageView background = null;
        LinearLayout area = null;
        LinearLayout animacao_load = null;
        LinearLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;

        public ViewHolder(View v) {
            super(v);

            card_view = (CardView) v.findViewById(R.id.card_view);


            //aviso
            aviso_range = (TextViewCheckItOut) v.findViewById(R.id.aviso_range);

            area_aviso = (LinearLayout) v.findViewById(R.id.area_aviso);

            aviso = (TextViewCheckItOut) v.findViewById(R.id.aviso);


            //recomendados
            feed_marcados = (LinearLayout) v.findViewById(R.id.feed_marcados);

            estabelecimento_nome = (TextViewCheckItOutThick) v.findViewById(R.id.estabelecimento_nome);
            endereco_formatado = (TextViewCheckItOut) v.findViewById(R.id.endereco_formatado);
            distancia = (TextViewCheckItOut) v.findViewById(R.id.distancia);
            quant_checkpoints = (TextViewCheckItOut) v.findViewById(R.id.quant_checkpoints);
            ordenacao = (TextViewCheckItOut) v.findViewById(R.id.ordenacao);
            faixa = (TextViewCheckItOut) v.findViewById(R.id.faixa);
            categoria_tipo = (TextViewCheckItOut) v.findViewById(R.id.categoria_tipo);
            media = (TextViewCheckItOut) v.findViewById(R.id.media);
            star_preview1 = (ImageView) v.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) v.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) v.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) v.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) v.findViewById(R.id.star_preview5);

            //proximos
            recomendados = (LinearLayout) itemView.findViewById(R.id.recomendados);
            proximos = (LinearLayout) itemView.findViewById(R.id.proximos);

            area = (LinearLayout) itemView.findViewById(R.id.area);

            logo = (ImageView) itemView.findViewById(R.id.logo);
            background = (ImageView) itemView.findViewById(R.id.background);
            animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            pontos_menu_genero = (LinearLayout) v.findViewById(R.id.pontos_menu_genero);

        }
    }

    /**
     * Holds the recomendados, proximos, agenda, feed_marcados and pontos_menu_genero containers,
     * plus a listaGeral list created per holder.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        LinearLayout recomendados = null;
        LinearLayout proximos = null;
        LinearLayout agenda = null;
        LinearLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;

        ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();

        public ViewHolder1(View v) {
            super(v);

            recomendados = (LinearLayout) v.findViewById(R.id.recomendados);
            proximos = (LinearLayout) v.findViewById(R.id.proximos);
            agenda = (LinearLayout) v.findViewById(R.id.agenda);
            feed_marcados = (LinearLayout) v.findViewById(R.id.feed_marcados);
            pontos_menu_genero = (LinearLayout) v.findViewById(R.id.pontos_menu_genero);
        }
    }

    /**
     * Holder for FEED rows, built by onCreateViewHolder from layout_feed_posts and filled by
     * configureViewHolder2.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        public TextViewCheckItOutThick estabelecimento_nome = null;
        public TextViewCheckItOut endereco_formatado = null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1 = null, star_preview2 = null, star_preview3 = null, star_preview4 = null, star_preview5 = null;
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
        TextViewCheckItOut msg_referencia = null;
        LinearLayout ib_visitantes = null;
        ImageView linha_divisoria = null;
        /**
         * imgVisitante and tv are replaced by new views on each bind that shows a friend notice,
         * so they only point at the last views added to ib_visitantes.
         */
        CircleImageView imgVisitante = null;
        TextViewCheckItOut tv = null;
        /**
         * Set for each friend during binding to how many times that friend's id already sits in
         * feedAmigosShowed.
         */
        int cont = 0;
        TextViewCheckItOut hashtag_dia_da_semana = null;
        int corHorario = 0;


        public ViewHolder2(View v) {
            super(v);

            card_view = (CardView) v.findViewById(R.id.card_view);

            //recomendados
            feed_marcados = (LinearLayout) v.findViewById(R.id.feed_marcados);

            estabelecimento_nome = (TextViewCheckItOutThick) v.findViewById(R.id.estabelecimento_nome);
            endereco_formatado = (TextViewCheckItOut) v.findViewById(R.id.endereco_formatado);
            distancia = (TextViewCheckItOut) v.findViewById(R.id.distancia);
            quant_checkpoints = (TextViewCheckItOut) v.findViewById(R.id.quant_checkpoints);
            ordenacao = (TextViewCheckItOut) v.findViewById(R.id.ordenacao);
            faixa = (TextViewCheckItOut) v.findViewById(R.id.faixa);
            categoria_tipo = (TextViewCheckItOut) v.findViewById(R.id.categoria_tipo);
            media = (TextViewCheckItOut) v.findViewById(R.id.media);
            star_preview1 = (ImageView) v.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) v.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) v.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) v.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) v.findViewById(R.id.star_preview5);


            //proximos
            recomendados = (LinearLayout) v.findViewById(R.id.recomendados);

            logo = (ImageView) v.findViewById(R.id.logo);
            background = (ImageView) v.findViewById(R.id.background);
            pontos_menu_genero = (LinearLayout) v.findViewById(R.id.pontos_menu_genero);

            area_recyle_view = (LinearLayout) v.findViewById(R.id.area_recyle_view);

            horario_funcionamento = (TextViewCheckItOut) v.findViewById(R.id.horario_funcionamento);
            // The layout's own text colour is saved so binding can restore it after
            // mostrarSemHorario has turned the text grey; this also means horario_funcionamento
            // must exist in the inflated layout or construction fails.
            corHorario = horario_funcionamento.getCurrentTextColor();
            fechado = (CirculoHorarioFechado) v.findViewById(R.id.fechado);
            aberto = (CirculoHorario) v.findViewById(R.id.aberto);
            sem_horario = (CirculoHorarioSemHorario) v.findViewById(R.id.sem_horario);
            msg_referencia = (TextViewCheckItOut) v.findViewById(R.id.msg_referencia);
            ib_visitantes = (LinearLayout) v.findViewById(R.id.ib_visitantes);
            linha_divisoria = (ImageView) v.findViewById(R.id.linha_divisoria);

        }
    }

    /**
     * Holder for AVISO rows from layout_feed_recomendados_fake; configureViewHolder3 sets nothing,
     * so these rows show the layout as inflated.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {

        LinearLayout area_aviso = null;
        TextViewCheckItOut aviso = null, aviso_range = null;

        public ViewHolder3(View v) {
            super(v);

            aviso_range = (TextViewCheckItOut) v.findViewById(R.id.aviso_range);

            area_aviso = (LinearLayout) v.findViewById(R.id.area_aviso);

            aviso = (TextViewCheckItOut) v.findViewById(R.id.aviso);
        }
    }

    /**
     * Caches a compact card with open-status text, an id view, a map opener and an hours field;
     * setStar, setStarDestque and getNextStar also accept this type as the source of the five star
     * views.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {

        Context context = null;
        CardView card_view = null;
        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut distancia;
        public TextViewCheckItOut quant_checkpoints;
        public TextViewCheckItOut faixa;
        public TextViewCheckItOut categoria_tipo;
        public TextViewCheckItOut media;
        public ImageView star_preview1, star_preview2, star_preview3, star_preview4, star_preview5;
        public TextViewCheckItOut is_aberto;
        private TextView estabelecimento_id;
        public ImageView logo;
        FrameLayout openMapa = null;
        LinearLayout pontos_menu_genero = null;
        TextViewCheckItOut horario = null;
        private LinearLayout area_recyle_view = null;


        public ViewHolder4(View itemView) {

            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.card_view);
            estabelecimento_nome = (TextViewCheckItOutThick) itemView.findViewById(R.id.estabelecimento_nome);
            distancia = (TextViewCheckItOut) itemView.findViewById(R.id.distancia);
            quant_checkpoints = (TextViewCheckItOut) itemView.findViewById(R.id.quant_checkpoints);
            faixa = (TextViewCheckItOut) itemView.findViewById(R.id.faixa);
            categoria_tipo = (TextViewCheckItOut) itemView.findViewById(R.id.categoria_tipo);
            media = (TextViewCheckItOut) itemView.findViewById(R.id.media);
            star_preview1 = (ImageView) itemView.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) itemView.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) itemView.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) itemView.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) itemView.findViewById(R.id.star_preview5);
            is_aberto = (TextViewCheckItOut) itemView.findViewById(R.id.is_aberto);
            estabelecimento_id = (TextView) itemView.findViewById(R.id.estabelecimento_id);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            openMapa = (FrameLayout) itemView.findViewById(R.id.openMapa);
            pontos_menu_genero = (LinearLayout) itemView.findViewById(R.id.pontos_menu_genero);
            horario = (TextViewCheckItOut) itemView.findViewById(R.id.horario);
            area_recyle_view = (LinearLayout) itemView.findViewById(R.id.area_recyle_view);

        }

    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row itself. Only view types 1,
     * 2 and 4 get a holder here, matching FEED, AVISO and LOAD.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View v;

        LayoutInflater inflater = LayoutInflater.from(context);

        // create a new view
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.layout_feed_posts, parent, false);
                holder = new ViewHolder2(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.layout_feed_recomendados_fake, parent, false);
                holder = new ViewHolder3(v);
                break;
            case 4:
                v = inflater.inflate(R.layout.layout_load_icon, parent, false);
                holder = new ViewHolder5(v);
                break;

        }

        return holder;

    }


    /**
     * Chooses the row type from the element's class alone: Recomendados gives FEED, AvisoAdapter
     * gives AVISO and LoadIcon gives LOAD; any other element, null included, gives -1.
     */
    @Override
    public int getItemViewType(int position) {

        if (mDataset.get(position) instanceof Recomendados) {

            return FEED;
        } else if (mDataset.get(position) instanceof AvisoAdapter) {

            return AVISO;
        } else if (mDataset.get(position) instanceof LoadIcon) {

            return LOAD;
        }

        return -1;

    }

    /**
     * Dispatches on the type the holder was created with rather than re-testing the element, so
     * each cast matches the holder class built in onCreateViewHolder for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int tipoViewDaCat = holder.getItemViewType();

        switch (tipoViewDaCat) {
            case 1:

                configureViewHolder2((ViewHolder2) holder, position);
                break;
            case 2:

                configureViewHolder3((ViewHolder3) holder, position);
                break;
            case 4:
                configureViewHolder5((ViewHolder5) holder, position);
                break;
        }


    }


    /**
     * Returns the drawn width in pixels of texto in the kardia_slim asset font at the onze_sp
     * size, plus 40 pixels of margin; a string measuring 100 pixels gives 140. The typeface is
     * loaded from assets on every call.
     */
    private float tamanhoString(String texto) {

        Paint paint = new Paint();
        // getDimension already converts the dimension to pixels for this device; the cast drops
        // any fraction.
        int tamanhoFonte = (int) activity.getResources().getDimension(R.dimen.onze_sp);

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/kardia_slim.otf");

        paint.setTextSize(tamanhoFonte);
        paint.setTypeface(font);

        // check how much pixel a string will take
        float pixel = paint.measureText(texto, 0, texto.length());

        int margemExtra = 40;

        float valorReal = pixel;

        return (valorReal + margemExtra);
    }


    /**
     * Holder for LOAD rows inflated from layout_load_icon; it keeps no view references and
     * configureViewHolder5 sets nothing.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        public ViewHolder5(View v) {
            super(v);

        }
    }

    /**
     * Holder that keeps no view references.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder {

        public ViewHolder6(View v) {
            super(v);

        }
    }

    /**
     * Caches a promotion card's name, round logo, background, price band, distance, hours text and
     * the three open-status markers, which configureViewHolder7 fills from a FeedPromocao.
     */
    public static class ViewHolder7 extends RecyclerView.ViewHolder {
        private TextViewCheckItOutThick estabelecimento_nome = null;
        private CircleImageView logo = null;
        private ImageView background = null;
        private TextViewCheckItOut faixa = null;
        public TextViewCheckItOut distancia = null;

        CirculoHorarioFechado fechado = null;
        CirculoHorario aberto = null;
        CirculoHorarioSemHorario sem_horario = null;
        TextViewCheckItOut horario_funcionamento = null;

        public ViewHolder7(View v) {
            super(v);

            estabelecimento_nome = (TextViewCheckItOutThick) v.findViewById(R.id.estabelecimento_nome);
            logo = (CircleImageView) v.findViewById(R.id.logo);
            background = (ImageView) v.findViewById(R.id.background);
            faixa = (TextViewCheckItOut) v.findViewById(R.id.faixa);

            distancia = (TextViewCheckItOut) v.findViewById(R.id.distancia);

            fechado = (CirculoHorarioFechado) v.findViewById(R.id.fechado);
            aberto = (CirculoHorario) v.findViewById(R.id.aberto);
            sem_horario = (CirculoHorarioSemHorario) v.findViewById(R.id.sem_horario);
            horario_funcionamento = (TextViewCheckItOut) v.findViewById(R.id.horario_funcionamento);
        }
    }

    /**
     * Places a Google map in the R.id.map container and drops one marker per Proximo element,
     * recording which establishment each marker belongs to.
     */
    public static class ViewHolder8 extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private GoogleMap mapa = null;
        private OnMapReadyCallback callback = null;
        private Usuario usuario = null;
        private ArrayList<Object> feeds = null;
        private ImageLoader imageLoader = null;
        private DisplayImageOptions options = null;
        /**
         * Scale factor for marker icons; it is cast to int before use, so pins come out 3 × 45 =
         * 135 by 3 × 51 = 153 pixels.
         */
        private float SCALA_PINO = 3.0f;
        final ImageSize targetSize = new ImageSize(80, 50); // result Bitmap will be fit to this size
        /**
         * Maps the id from Marker.getId to the establishment id of the Proximo that marker was
         * made for.
         */
        private HashMap<String, String> extraMarkerInfo = new HashMap<>();

        private LinearLayout recomendados = null;
        private LinearLayout proximos = null;
        private LinearLayout agenda = null;
        private LinearLayout feed_marcados = null;
        private LinearLayout pontos_menu_genero = null;

        private ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();

        public ViewHolder8(View v) {
            super(v);

            //proximos
            recomendados = (LinearLayout) v.findViewById(R.id.recomendados);
            proximos = (LinearLayout) v.findViewById(R.id.proximos);
            agenda = (LinearLayout) v.findViewById(R.id.agenda);
            feed_marcados = (LinearLayout) v.findViewById(R.id.feed_marcados);
            pontos_menu_genero = (LinearLayout) v.findViewById(R.id.pontos_menu_genero);
        }


        /**
         * Needs the static contextfragment to be set beforehand, since it supplies the context for
         * Usuario and ImageLoader and the fragment manager. Replaces whatever sits in R.id.map
         * with a new MapFragment, commits, then asks for the map asynchronously; onMapReady later
         * reads the feeds stored here.
         */
        public void setFeeds(ArrayList<Object> mDataset) {

            feeds = mDataset;
            usuario = new Usuario(contextfragment);

            // Create global configuration and initialize ImageLoader with this configuration
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(contextfragment).build();
            // ImageLoader is a process-wide singleton, so this configuration applies to every
            // caller of ImageLoader.getInstance.
            ImageLoader.getInstance().init(config);
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();

            imageLoader = ImageLoader.getInstance();

            MapFragment mapFragment = MapFragment.newInstance();
            FragmentTransaction fragmentTransaction =
                    contextfragment.getFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.map, mapFragment);
            fragmentTransaction.commit();
            mapFragment.getMapAsync(this);


        }

        /**
         * Starts one image load per Proximo element; a marker is added only when its pin image
         * arrives, so markers appear in completion order rather than list order, and a failed or
         * cancelled load leaves that place without a marker.
         */
        @Override
        public void onMapReady(final GoogleMap map) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            for (int i = 0; i < feeds.size(); i++) {
                if (feeds.get(i) instanceof Proximo) {

                    final Proximo dados = (Proximo) feeds.get(i);

                    imageLoader.loadImage(dados.getPinoMapa(), targetSize, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                            if (loadedImage != null) {
                                Bitmap bMapScaled = Bitmap.createScaledBitmap(loadedImage,
                                        ((int) SCALA_PINO) * 45,
                                        ((int) SCALA_PINO) * 51, true);


                                // Latitude and longitude arrive as strings; a value Double.valueOf
                                // cannot parse throws inside this callback and that marker is not
                                // added.
                                LatLng latLng = new LatLng(Double.valueOf(dados.getLatitude()), Double.valueOf(dados.getLongitude()));
                                Marker mMarker = map.addMarker(new MarkerOptions().position(latLng)
                                        .title(dados.getEstabelecimentoNome())
                                        .icon(BitmapDescriptorFactory.fromBitmap(bMapScaled)));

                                // Moves the camera at zoom 15 to every marker as it is added, so
                                // the view ends centred on whichever pin image finished loading
                                // last.
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                                extraMarkerInfo.put(mMarker.getId(), dados.getEstabelecimentoId());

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
     * True only when index lies in 0..size-1 and the element there is non-null; for a
     * three-element list, index 3 or -1 gives false without reading the list.
     */
    public static boolean isSet(ArrayList<?> list, int index) {
        return index >= 0 && index < list.size() && list.get(index) != null;
    }

    /**
     * A card without hours for the day shows "-- : -- - -- : --" in grey and the no-hours marker.
     */
    private void mostrarSemHorario(ViewHolder2 holder) {
        holder.horario_funcionamento.setText("-- : -- - -- : --");
        holder.horario_funcionamento.setTextColor(Color.parseColor("#555555"));

        holder.aberto.setVisibility(View.GONE);
        holder.fechado.setVisibility(View.GONE);
        holder.sem_horario.setVisibility(View.VISIBLE);
    }

    /**
     * Fills a FEED card from a Recomendados element: texts, rank, price band, stars, logo and
     * façade image, a tap that opens the establishment screen, today's hours with an open or
     * closed marker, and at most one friend avatar with a checkpoint notice. A null element or one
     * of another class leaves the card with only the divider and friend row hidden.
     */
    private void configureViewHolder2(ViewHolder2 holder, final int position) {

        // A recycled holder may still show the friend row of an earlier card, so it is hidden
        // first and shown again only if a friend is picked below.
        holder.linha_divisoria.setVisibility(View.GONE);
        holder.ib_visitantes.setVisibility(View.GONE);

        if (mDataset.get(position) != null) {

            if (mDataset.get(position) instanceof Recomendados) {

                final Recomendados dados = (Recomendados) mDataset.get(position);

                if (dados != null) {

                    holder.card_view.setVisibility(View.VISIBLE);

                    holder.estabelecimento_nome.setText(dados.getEstabelecimentoNome());
                    holder.endereco_formatado.setText(dados.getEnderecoFormatado());
                    holder.distancia.setText(dados.getDistance_formatada() + " Km");
                    holder.quant_checkpoints.setText(dados.getQuantCheckpoints() + " Checkpoints");

                    Log.d("...", "genero - es dados.getEstabelecimentoNome(): " + dados.getEstabelecimentoNome());

                    // Rank is the one-based list position: position 0 shows "#1" and position 4
                    // shows "#5".
                    String ordenacao = "#" + (position + 1);

                    holder.ordenacao.setText(ordenacao);

                    holder.quantItens++;

                    // showFaixaValor returns an HTML string of five band symbols, which
                    // Html.fromHtml turns into styled text.
                    holder.faixa.setText(Html.fromHtml(showFaixaValor(dados.getFaixa(), activity)));

                    holder.categoria_tipo.setText(dados.getCategoriTipo());

                    holder.media.setText(Texto.formatarNota(Double.valueOf(dados.getMedia())));

                    // The listener captures dados, so each bind attaches a new listener tied to
                    // the element currently at this position.
                    holder.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The day is read when the card is tapped, not when it was bound, and
                            // is converted by CompatibilidadeDia.diaDaSemanaJavaParaPHP before
                            // going into the bundle next to the establishment id.
                            int diaDaSemanaAgora = CompatibilidadeDia.getIndexDia();
                            String valor = String.valueOf(CompatibilidadeDia.getIndexDia());

                            Intent it = new Intent(activity, FragmentActivityEstabelecimento.class);
                            // With FLAG_ACTIVITY_SINGLE_TOP, an establishment screen already at
                            // the top of the task receives this intent instead of a new instance
                            // being started.
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            Bundle bundle = new Bundle();
                            bundle.putString("estabelecimento_id", dados.getEstabelecimentoId());
                            bundle.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemanaAgora)));

                            it.putExtras(bundle);

                            activity.startActivity(it);

                        }
                    });

                    // An empty stars string counts as a rating of 0; any other text must parse as
                    // a float or parseFloat throws.
                    float media = 0f;

                    if (!dados.getStars().equals("")) {
                        media = Float.parseFloat(dados.getStars());
                    }
                    Log.d("...", "media media media xxxxxxxxxxxxxxxx: " + String.valueOf(media));

                    // An empty atr draws plain stars; any other value is passed on as a colour
                    // name for the highlighted star set.
                    if (dados.getAtr().equals("")) {
                        setStar(media, holder);
                    } else {
                        setStarDestque(media, holder, dados.getAtr());
                    }
                    Picasso.with(context).load(dados.getSrc()).into(holder.logo);

                    try {

                        // The address is parsed and rebuilt through the seven-argument URI
                        // constructor, which percent-encodes characters not allowed in a URI, such
                        // as spaces, before Picasso loads it. A malformed address is caught below
                        // and leaves the background as it was, and an empty façade string leaves
                        // it untouched too.
                        if (!dados.getFachada().equals("")) {

                            URL destinationURL = null;
                            String imgURL = dados.getFachada();

                            URL sourceURL = new URL(imgURL);
                            URI sourceURI = new URI(sourceURL.getProtocol(), sourceURL.getUserInfo(), sourceURL.getHost(), sourceURL.getPort(), sourceURL.getPath(), sourceURL.getQuery(), sourceURL.getRef());

                            destinationURL = sourceURI.toURL();

                            Picasso.with(context).load(destinationURL.toString())
                                    .placeholder(R.drawable.fachada_default)
                                    .error(R.drawable.fachada_default)
                                    .into(holder.background);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // dia_0 is used as the first opening time and dia_1 as its closing time, with
                    // dia_2 and dia_3 as an optional second range.
                    String s1 = dados.getHorario_dia_1();
                    String s2 = dados.getHorario_dia_0();
                    String s3 = dados.getHorario_dia_2();
                    String s4 = dados.getHorario_dia_3();

                    // Both strings must start with a two-digit hour, since only their first two
                    // characters are parsed, and that parse sits outside any try.
                    if (!s1.isEmpty() && !s2.isEmpty()) {

                        long alvo = 0;
                        int h1 = Integer.valueOf(s1.substring(0, 2));
                        int h2 = Integer.valueOf(s2.substring(0, 2));

                        // A closing hour below the opening hour means the range runs past
                        // midnight, so alvo is set a day ahead; otherwise alvo is read just before
                        // agora and is not later than it. Example: opening 18:00 and closing 02:00
                        // give h1 = 2 and h2 = 18, so alvo is tomorrow and the card shows "18:00 -
                        // 02:00".
                        if (h1 < h2)
                        //Se hora final for menor h2final tem que ser maiior do que sera quando a data mudar, entao deve-se add mais um dia com o calendar
                        {
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, 1);

                            alvo = cal.getTimeInMillis();
                        } else {
                            Calendar cal = Calendar.getInstance();
                            alvo = cal.getTimeInMillis();
                        }

                        // Get current date
                        Calendar current = Calendar.getInstance();
                        long agora = current.getTimeInMillis();

                        // The first range is shown when it crosses midnight or when there is no
                        // second range; otherwise the non-empty second range is shown. Example:
                        // 08:00 to 12:00 plus 14:00 to 18:00 gives h1 = 12, not below h2 = 8, so
                        // "14:00 - 18:00" is shown.
                        if (!s2.isEmpty() && alvo > agora || !s2.isEmpty() && s3.isEmpty()) {
                            holder.horario_funcionamento.setText(s2 + " - " + s1);
                            // Restores the layout colour in case this recycled holder was greyed
                            // by mostrarSemHorario on an earlier bind.
                            holder.horario_funcionamento.setTextColor(holder.corHorario);
                            // Only the exact text "Aberto" counts as open; any other value,
                            // including a different letter case, shows the closed marker.
                            if (dados.getAberto().equals("Aberto")) {
                                holder.aberto.setVisibility(View.VISIBLE);
                                holder.fechado.setVisibility(View.GONE);
                                holder.sem_horario.setVisibility(View.GONE);
                            } else {
                                holder.aberto.setVisibility(View.GONE);
                                holder.fechado.setVisibility(View.VISIBLE);
                                holder.sem_horario.setVisibility(View.GONE);
                            }
                        } else if (!s3.isEmpty()) {
                            holder.horario_funcionamento.setText(s3 + " - " + s4);
                            holder.horario_funcionamento.setTextColor(holder.corHorario);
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
                            mostrarSemHorario(holder);
                        }
                    } else {
                        mostrarSemHorario(holder);
                    }


                    // Friends come as a JSON array of objects with usuario_id, usuario_img and
                    // usuario_nome; a missing key raises JSONException, which is printed and ends
                    // the friend section for this card.
                    if (dados.getAmigos() != null) {
                        boolean avisoPreenchido = false;
                        int posicaoAmigo = 0;
                        int dim = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
                        int imgMarginStart = (int) activity.getResources().getDimension(R.dimen.cinco_dp);

                        try {
                            // Cleared first so a recycled row keeps no avatar or notice from
                            // another card.
                            holder.ib_visitantes.removeAllViews();

                            for (int i = 0; i < dados.getAmigos().length(); i++) {

                                String id = dados.getAmigos().getJSONObject(i).getString("usuario_id");

                                // cont is computed before any add, so it counts only earlier
                                // showings of this friend.
                                holder.cont = quantVezesApareceu(feedAmigosShowed, id);

                                // only the first friend that can still be shown fills the notice
                                if (avisoPreenchido == false) {
                                    if (!feedAmigosShowed.contains(id)) {
                                        feedAmigosShowed.add(id);


                                        holder.linha_divisoria.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.removeAllViews();

                                        holder.imgVisitante = new CircleImageView(context);

                                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(dim, dim);
                                        holder.imgVisitante.setLayoutParams(parms);

                                        Picasso.with(context).load(dados.getAmigos().getJSONObject(i).getString("usuario_img")).into(holder.imgVisitante);

                                        holder.ib_visitantes.addView(holder.imgVisitante);

                                        posicaoAmigo = i;
                                    } else {

                                        // In this branch the id is already in the list, so only
                                        // the count decides: a friend recorded three or more times
                                        // is skipped and the next friend is tried, otherwise the
                                        // id is added again and the avatar shown.
                                        if (!feedAmigosShowed.contains(id) || holder.cont >= 3) {
                                            continue;
                                        }

                                        feedAmigosShowed.add(id);
                                        holder.linha_divisoria.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.setVisibility(View.VISIBLE);
                                        holder.ib_visitantes.removeAllViews();

                                        holder.imgVisitante = new CircleImageView(context);

                                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(dim, dim);
                                        holder.imgVisitante.setLayoutParams(parms);

                                        Picasso.with(context).load(dados.getAmigos().getJSONObject(i).getString("usuario_img")).into(holder.imgVisitante);

                                        holder.ib_visitantes.addView(holder.imgVisitante);

                                        posicaoAmigo = i;
                                    }

                                    // Once a friend is picked, the remaining iterations only
                                    // recompute cont, so each card shows a single avatar.
                                    avisoPreenchido = true;
                                }
                            }


                            // The notice names the picked friend and counts the others from the
                            // array length: with one friend only the name is used, with two the
                            // text mentions one other friend, and with four it gives the name and
                            // the number 3.
                            if (avisoPreenchido == true) {
                                String aviso = "";
                                if (dados.getAmigos().length() == 1) {
                                    aviso = dados.getAmigos().getJSONObject(posicaoAmigo).getString("usuario_nome") + " fez checkpoint.";
                                } else if (dados.getAmigos().length() == 2) {
                                    aviso = dados.getAmigos().getJSONObject(posicaoAmigo).getString("usuario_nome") + " e outro amigo(a) fizeram checkpoint.";
                                } else {
                                    aviso = dados.getAmigos().getJSONObject(posicaoAmigo).getString("usuario_nome") + "  e " + (dados.getAmigos().length() - 1) + " amigos(as) fizeram checkpoint.";
                                }

                                // A new text view is created for each notice and appended after
                                // the avatar, indented by cinco_dp, at 12sp in grey.
                                holder.tv = new TextViewCheckItOut(context);

                                holder.tv.setText(aviso);


                                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                parms.setMarginStart(imgMarginStart);

                                holder.tv.setLayoutParams(parms);
                                holder.tv.setText(aviso);
                                holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                holder.tv.setTextColor(Color.parseColor("#969696"));

                                holder.ib_visitantes.addView(holder.tv);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Counts exact equals matches of valor in valores; for ["a", "b", "a"] and "a" it returns 2,
     * and for an empty list 0.
     */
    private int quantVezesApareceu(ArrayList<String> valores, String valor) {
        int qt = 0;
        for (int a = 0; a < valores.size(); a++) {
            if (valores.get(a).equals(valor)) {
                qt++;
            }
        }
        return qt;
    }

    /**
     * Returns the first Tag whose getNomeGenero equals generoProcurado, case-sensitively, or null
     * when none matches or the list is empty.
     */
    private Tag getDadosPorGenero(ArrayList<Tag> tags, String generoProcurado) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getNomeGenero().equals(generoProcurado)) {
                return tags.get(i);
            }
        }
        return null;
    }

    private void configureViewHolder3(ViewHolder3 holder, int position) {

    }

    private void configureViewHolder5(ViewHolder5 holder, int position) {

    }

    /**
     * Fills a promotion card from a FeedPromocao element; an element of any other class leaves the
     * holder untouched.
     */
    private void configureViewHolder7(ViewHolder7 holder, int position) {

        if(mDataset.get(position) instanceof FeedPromocao) {

            final FeedPromocao dados = (FeedPromocao) mDataset.get(position);

            holder.estabelecimento_nome.setText(dados.getEstabelecimentoNome());
            Picasso.with(context).load(dados.getEsLogo()).into(holder.logo);

            holder.distancia.setText(dados.getKm());


            // The open marker follows the exact text "Aberto"; the no-hours marker is hidden in
            // both cases.
            if (dados.getAberto().equals("Aberto")) {
                holder.aberto.setVisibility(View.VISIBLE);
                holder.fechado.setVisibility(View.GONE);
                holder.sem_horario.setVisibility(View.GONE);
            } else {
                holder.aberto.setVisibility(View.GONE);
                holder.fechado.setVisibility(View.VISIBLE);
                holder.sem_horario.setVisibility(View.GONE);
            }


            holder.faixa.setText(Html.fromHtml(showFaixaValor(dados.getFaixa(), activity)));

            String s1 = dados.getHorario_dia_1();
            String s2 = dados.getHorario_dia_1();
            String s3 = dados.getHorario_dia_1();
            String s4 = dados.getHorario_dia_1();

            if (!s1.isEmpty() && !s2.isEmpty()) {

                long alvo = 0;
                int h1 = Integer.valueOf(s1.substring(0, 2));
                int h2 = Integer.valueOf(s2.substring(0, 2));

                if (h1 < h2)
                //Se hora final for menor h2final tem que ser maiior do que sera quando a data mudar, entao deve-se add mais um dia com o calendar
                {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 1);

                    alvo = cal.getTimeInMillis();
                } else {
                    Calendar cal = Calendar.getInstance();
                    alvo = cal.getTimeInMillis();
                }

                // Get current date
                Calendar current = Calendar.getInstance();
                long agora = current.getTimeInMillis();

                if (s2 != "" && alvo > agora || s2 != "" && s3 == "") {
                    holder.horario_funcionamento.setText(s2 + " - " + s1);
                    if (dados.getAberto().equals("Aberto")) {
                        holder.aberto.setVisibility(View.VISIBLE);
                        holder.fechado.setVisibility(View.GONE);
                        holder.sem_horario.setVisibility(View.GONE);
                    } else {
                        holder.aberto.setVisibility(View.GONE);
                        holder.fechado.setVisibility(View.VISIBLE);
                        holder.sem_horario.setVisibility(View.GONE);
                    }
                } else if (s3 != "") {
                    holder.horario_funcionamento.setText(s3 + " - " + s4);
                    holder.horario_funcionamento.setTextColor(Color.WHITE);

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
                    holder.horario_funcionamento.setText("00:00 - 00:00");
                }
            }


            // Same re-encoding as the façade image in configureViewHolder2: img1 is rebuilt
            // through URI before Picasso loads it, and any failure is printed and leaves the
            // background unchanged.
            try {

                if (!dados.getImg1().equals("")) {

                    URL destinationURL = null;
                    String imgURL = dados.getImg1();

                    URL sourceURL = new URL(imgURL);
                    URI sourceURI = new URI(sourceURL.getProtocol(), sourceURL.getUserInfo(), sourceURL.getHost(), sourceURL.getPort(), sourceURL.getPath(), sourceURL.getQuery(), sourceURL.getRef());

                    destinationURL = sourceURI.toURL();

                    Picasso.with(context).load(destinationURL.toString())
                            .placeholder(R.drawable.fachada_default)
                            .error(R.drawable.fachada_default)
                            .into(holder.background);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a five-slot price band: one faixa string per character of valor, then faixa_off_claro
     * strings for the remaining slots. A two-character valor gives two faixa followed by three
     * faixa_off_claro; a valor longer than five makes the remainder negative, so only faixa
     * strings are produced, one per character.
     */
    public String showFaixaValor(String valor, Context context) {

        int quanFaixaValorOff = 5 - valor.length();
        String faixaValor = "";

        for (int i = 0; i < valor.length(); i++) {
            faixaValor += context.getResources().getString(R.string.faixa);
        }
        for (int i = 0; i < quanFaixaValorOff; i++) {
            faixaValor += context.getResources().getString(R.string.faixa_off_claro);
        }
        return faixaValor;
    }

    /**
     * Counts every element, notice and loading rows included, so adapter positions match positions
     * in mDataset one to one.
     */
    @Override
    public int getItemCount() {
        return mDataset.size();

    }

    /**
     * Draws a rating on the five star views of a ViewHolder2 or ViewHolder4, which v must be: all
     * grey first, then full stars for the integer part, then one partial image for the fraction.
     * For media 0.3 the full-star loop is skipped, q stays 0, and star_preview1 gets
     * estrela_menos_meia.
     */
    public void setStar(float media, Object v) {

        ImageView star_preview1 = null, star_preview2 = null, star_preview3 = null, star_preview4 = null, star_preview5 = null;

        if (v instanceof ViewHolder2) {
            ViewHolder2 holder = (ViewHolder2) v;

            star_preview1 = holder.star_preview1;
            star_preview2 = holder.star_preview2;
            star_preview3 = holder.star_preview3;
            star_preview4 = holder.star_preview4;
            star_preview5 = holder.star_preview5;
        } else if (v instanceof ViewHolder4) {
            ViewHolder4 holder = (ViewHolder4) v;

            star_preview1 = holder.star_preview1;
            star_preview2 = holder.star_preview2;
            star_preview3 = holder.star_preview3;
            star_preview4 = holder.star_preview4;
            star_preview5 = holder.star_preview5;
        }

        //Descobrir quantas estrelas cheias.
        int quantStarCheias = (int) media;

        //Definir tudo como nao pontuado
        star_preview1.setImageResource(R.drawable.estrela_cinza);
        star_preview2.setImageResource(R.drawable.estrela_cinza);
        star_preview3.setImageResource(R.drawable.estrela_cinza);
        star_preview4.setImageResource(R.drawable.estrela_cinza);
        star_preview5.setImageResource(R.drawable.estrela_cinza);

        q = 0;
        // For media between 0 and 0.5, quantStarCheias is already 0, so this guard only keeps q at
        // 0.
        if (media >= 0.5) {
            // Only q values 0 to 4 match a view, so at most five full stars are drawn.
            for (q = 0; q < quantStarCheias; q++) {
                if (q == 0) {
                    star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 1) {
                    star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 2) {
                    star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 3) {
                    star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 4) {
                    star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }

        // The star loop leaves q equal to the number of full stars, so this picks the slot right
        // after them. For example, media 3.7 gives q = 3, and star_preview4 receives the partial
        // image. At 5.0 getNextStar returns null, but f1 is then 0, so proximaEstrela is never touched.
        ImageView proximaEstrela = getNextStar(q, v);
        float f1 = media - quantStarCheias;

        //se rating for maior que 0
        if (f1 > 0) {
            //se for maior que 0, logo então ele tem estrela quebrada.
            //Se composta por numero entre 0 ~ .4 menos do que a metade.
            if (f1 < .4) {
                // Example: media 2.2 gives f1 of about 0.2, so star_preview3 gets
                // estrela_menos_meia; 2.5 gives estrela_meia and 2.8 gives estrela_mais_meia.
                proximaEstrela.setImageResource(R.drawable.estrela_menos_meia);
            }
            //se composta por numero entre .4 ~ .6 pode considerar que meia estrela.
            else if (f1 >= .4 && f1 < .6) {

                proximaEstrela.setImageResource(R.drawable.estrela_meia);
            }
            //se composta por numero entre .6 ~ 1 maior do que a metade.
            else {
                proximaEstrela.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Highlighted variant of setStar: empty slots use silverstar, full stars use the drawable
     * corEstrela picks for cor, and a fraction below 0.6 draws corEstrelaHalf in the next slot. A
     * fraction of 0.6 or more leaves that slot silver; media 3.7 with cor "verde" gives verdestar
     * on stars one to three and silverstar on star four.
     */
    public void setStarDestque(float media, Object v, String cor) {

        ImageView star_preview1 = null, star_preview2 = null, star_preview3 = null, star_preview4 = null, star_preview5 = null;

        if (v instanceof ViewHolder2) {
            ViewHolder2 holder = (ViewHolder2) v;

            star_preview1 = holder.star_preview1;
            star_preview2 = holder.star_preview2;
            star_preview3 = holder.star_preview3;
            star_preview4 = holder.star_preview4;
            star_preview5 = holder.star_preview5;
        } else if (v instanceof ViewHolder4) {
            ViewHolder4 holder = (ViewHolder4) v;

            star_preview1 = holder.star_preview1;
            star_preview2 = holder.star_preview2;
            star_preview3 = holder.star_preview3;
            star_preview4 = holder.star_preview4;
            star_preview5 = holder.star_preview5;
        }

        star_preview1.setImageResource(R.drawable.silverstar);
        star_preview2.setImageResource(R.drawable.silverstar);
        star_preview3.setImageResource(R.drawable.silverstar);
        star_preview4.setImageResource(R.drawable.silverstar);
        star_preview5.setImageResource(R.drawable.silverstar);

        //Descobrir quantas estrelas cheias.
        int quantStarCheias = (int) media;

        q = 0;
        if (media >= 0.5) {
            for (q = 0; q < quantStarCheias; q++) {
                if (q == 0) {
                    star_preview1.setImageResource(corEstrela(cor));
                }
                if (q == 1) {
                    star_preview2.setImageResource(corEstrela(cor));
                }
                if (q == 2) {
                    star_preview3.setImageResource(corEstrela(cor));
                }
                if (q == 3) {
                    star_preview4.setImageResource(corEstrela(cor));
                }
                if (q == 4) {
                    star_preview5.setImageResource(corEstrela(cor));
                }
            }
        }

        // q is the full-star count left by the loop above, so the half image lands right after the
        // full stars; at media 5.0, f1 is 0 and the null returned for slot 5 is not used.
        ImageView proximaEstrela = getNextStar(q, v);
        float f1 = media - quantStarCheias;

        //se rating for maior que 0
        if (f1 > 0) {
            //se composta por numero entre 0 ~ .6 usa meia estrela da cor.
            if (f1 >= 0 && f1 < .6) {

                proximaEstrela.setImageResource(corEstrelaHalf(cor));
            }
        }
    }

    /**
     * Maps a zero-based slot index to the matching star view of a ViewHolder2 or ViewHolder4: 0
     * gives star_preview1 and 4 gives star_preview5, while any index outside 0..4 returns null.
     */
    private static ImageView getNextStar(int q, Object v) {

        ImageView star_preview1 = null, star_preview2 = null, star_preview3 = null, star_preview4 = null, star_preview5 = null;

        if (v instanceof ViewHolder2) {
            ViewHolder2 holder = (ViewHolder2) v;

            star_preview1 = holder.star_preview1;
            star_preview2 = holder.star_preview2;
            star_preview3 = holder.star_preview3;
            star_preview4 = holder.star_preview4;
            star_preview5 = holder.star_preview5;
        } else if (v instanceof ViewHolder4) {
            ViewHolder4 holder = (ViewHolder4) v;

            star_preview1 = holder.star_preview1;
            star_preview2 = holder.star_preview2;
            star_preview3 = holder.star_preview3;
            star_preview4 = holder.star_preview4;
            star_preview5 = holder.star_preview5;
        }

        if (q == 4) {
            return star_preview5;
        }
        if (q == 3) {
            return star_preview4;
        }
        if (q == 2) {
            return star_preview3;
        }
        if (q == 1) {
            return star_preview2;
        }
        if (q == 0) {
            return star_preview1;
        }
        return null;
    }


    /**
     * Maps a colour name, matched exactly and case-sensitively, to its full-star drawable; a name
     * outside the twelve listed returns 0 instead of a resource id.
     */
    private int corEstrela(String cor) {
        if (cor.equals("roxo")) {
            return R.drawable.roxostar;
        }
        if (cor.equals("cinza")) {
            return R.drawable.cinzastar;
        }
        if (cor.equals("lilas")) {
            return R.drawable.lilasstar;
        }
        if (cor.equals("verde")) {
            return R.drawable.verdestar;
        }
        if (cor.equals("laranja")) {
            return R.drawable.laranjastar;
        }
        if (cor.equals("vinho")) {
            return R.drawable.vinhostar;
        }
        if (cor.equals("rosa")) {
            return R.drawable.rosastar;
        }
        if (cor.equals("preto")) {
            return R.drawable.pretostar;
        }
        if (cor.equals("marrom")) {
            return R.drawable.marromstar;
        }
        if (cor.equals("azul")) {
            return R.drawable.azulstar;
        }
        if (cor.equals("azulescuro")) {
            return R.drawable.azulescurostar;
        }
        if (cor.equals("amarelo")) {
            return R.drawable.amarelo_star;
        }

        return 0;
    }

    /**
     * Half-star counterpart of corEstrela with the same twelve names; any other name returns 0.
     */
    private int corEstrelaHalf(String cor) {
        if (cor.equals("roxo")) {
            return R.drawable.roxo_half;
        }
        if (cor.equals("cinza")) {
            return R.drawable.cinza_half;
        }
        if (cor.equals("lilas")) {
            return R.drawable.lilas_half;
        }
        if (cor.equals("verde")) {
            return R.drawable.verde_half;
        }
        if (cor.equals("laranja")) {
            return R.drawable.laranja_half;
        }
        if (cor.equals("vinho")) {
            return R.drawable.vinho_half;
        }
        if (cor.equals("rosa")) {
            return R.drawable.rosa_half;
        }
        if (cor.equals("preto")) {
            return R.drawable.preto_half;
        }
        if (cor.equals("marrom")) {
            return R.drawable.marrom_half;
        }
        if (cor.equals("azul")) {
            return R.drawable.azul_half;
        }
        if (cor.equals("azulescuro")) {
            return R.drawable.azulescuro_half;
        }
        if (cor.equals("amarelo")) {
            return R.drawable.amarelo_half;
        }

        return 0;
    }

    private void lightBoxFeed(String src, DadosFeedsEs dados) {

    }

}
