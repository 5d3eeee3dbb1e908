/*
 * Feeds a RecyclerView with a mixed list of objects by picking one of seven row layouts from each
 * item's runtime class. Each row type gets its own inflated layout and holder, then a matching
 * configure method fills it. The top filter row holds three tabs and a set of genre tags wrapped
 * into centred lines. Recommended and nearby establishment rows get rating stars, a price band,
 * opening hours and images loaded with Picasso. Clicks go back to the host fragment or activity.
 * Adapter-level state persists across binds: a list of friend ids already shown, a star loop
 * counter and the tag expand/collapse flag. The constructor must receive a live Activity, because
 * it reads the screen width that the tag wrapping uses later.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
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
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Tags;
import br.com.MelveRen.utils.Texto;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Row creation and binding both key off the integer view type from getItemViewType, so the
 * TOPO..FEED_PROMOCAO constants, the three switches and the holder classes must stay in step when
 * a row kind is added.
 */
public class FeedsPaginaDoDiaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so changes the owner makes to it are
     * seen by getItemCount and by binding once the adapter is notified.
     */
    private ArrayList<Object> mDataset=null;
    /**
     * Loop counter shared by setStar and setStarDestque. After a rating of at least 0.5 it is left
     * equal to the number of full stars drawn, for example 4 for a rating of 4.7.
     */
    private int estrelaAtual=0;
    View vTag ;
    String tipoLista="";
    Context context=null;
    /**
     * Holds the host fragment viewed through the AbaTopoPaginaDoDia interface. It is reassigned on
     * every tab click just before clicouNaAba is called, so it is only meaningful inside those
     * listeners.
     */
    AbaTopoPaginaDoDia clicouNaAba = null;
    /**
     * Container searched by desmarcaGeneroPorId for the submenuPorLetra grid of genre entries.
     */
    LinearLayout submenu = null;
    /**
     * Receives tab clicks through clicouNaAba and tag choices through requisitarAfterTag, so it
     * must be set for the top row to react.
     */
    FragmentPaginaDoDia contextfragment=null;
    /**
     * Expand/collapse state of the genre tag area. It is shared by the whole adapter, so it
     * survives rebinding of the top row and decides which Tags helper the next click on the dots
     * runs.
     */
    private boolean isShowTag=true;
    private AbrirEstabelecimento abrirEs = null;
    /**
     * Day index given by the caller. It colours the range warning, goes into the map screen
     * extras, and is converted by CompatibilidadeDia when a nearby card is opened.
     */
    private int diaDaSemana = 0;

    /**
     * View type codes returned by getItemViewType. No constant uses 6, and -1 is returned for any
     * item whose class is not listed.
     */
    private final int TOPO = 0;
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int PROX = 3;
    private final int LOAD = 4;
    private final int PERIODO = 5;
    private final int FEED_PROMOCAO = 7;

    /**
     * Built from the context once per adapter. It supplies the webservice hash that is put into
     * the map screen intent.
     */
    private Usuario usuario = null;

    /**
     * Used to read the display metrics, resources and font assets, to start the map activity, and
     * as an ActivityGlobal when a nearby card is clicked.
     */
    private Activity activity = null;

    /**
     * Friend ids added each time a friend avatar is shown on a recommended card. Duplicates are
     * kept on purpose so quantVezesApareceu can count how often an id has appeared. The list is
     * only cleared in the constructor, so rebinding rows while scrolling keeps adding to it.
     */
    ArrayList<String> feedAmigosShowed = new ArrayList<>();

    /**
     * Display width in pixels, captured once at construction. showTag uses it as the base for the
     * width available to a line of tags.
     */
    private int larguraDaTela = 0;


    // Provide a suitable constructor (depends on the kind of dataset)
    public FeedsPaginaDoDiaAdapter(ArrayList<Object> myDataset, String tipoLista,
                                   Context context, LinearLayout submenu,
                                   FragmentPaginaDoDia contextfragment,int diaDaSemana,
                                   Activity activity) {
        // The list, fragment, submenu and activity are stored as given and shared with the caller.
        this.mDataset = myDataset;
        this.tipoLista = tipoLista;
        this.context=context;
        this.submenu =submenu;
        this.contextfragment=contextfragment;
        this.diaDaSemana= diaDaSemana;
        // The Usuario is created here once, so every map intent built by this adapter reuses it to
        // read the hash.
        this.usuario = new Usuario(context);
        this.activity = activity;
        this.feedAmigosShowed.clear();

        // Reads the default display metrics through the activity window. This is why activity must
        // not be null when the adapter is built.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        larguraDaTela = metrics.widthPixels;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the view itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        switch (viewType){
            case TOPO :
                view = inflater.inflate(R.layout.layout_filtro_pagina_do_dia, parent, false);

                return new ViewHolder1(view);
            case FEED :
                view = inflater.inflate(R.layout.layout_feed_recomendados, parent, false);

                return new ViewHolder2(view);
            case AVISO :
                view = inflater.inflate(R.layout.layout_avisos_pagina_do_dia, parent, false);

                return new ViewHolder3(view);
            case PROX :
                view = inflater.inflate(R.layout.layout_feed_proximos, parent, false);

                return new ViewHolder4(view);
            case LOAD :
                view = inflater.inflate(R.layout.layout_load_icon, parent, false);

                return new ViewHolder5(view);
            case PERIODO :
                view = inflater.inflate(R.layout.layout_periodo_promocao, parent, false);

                return new ViewHolder6(view);
            case FEED_PROMOCAO :
                view = inflater.inflate(R.layout.layout_feed_promocoes, parent, false);

                return new ViewHolder7(view);

        }


        // Reached for any view type without a case, including the -1 that getItemViewType returns
        // for unknown items.
        return null;
    }

    /**
     * Walks two levels of the submenu. Each direct child of submenuPorLetra is treated as a row
     * ViewGroup, and each LinearLayout inside a row must contain a genero_id TextView. Entries
     * whose id text equals the argument get an empty tag and a transparent background. Every entry
     * with that id is reset, not just the first.
     */
    private void desmarcaGeneroPorId(String id){

        ViewGroup menuPrincipal = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);


        for (int i = 0; i < menuPrincipal.getChildCount(); i++) {

            ViewGroup linhas = (ViewGroup) menuPrincipal.getChildAt(i);

            for (int z = 0; z < linhas.getChildCount(); z++) {

                View viewfilho = linhas.getChildAt(z);

                if (viewfilho instanceof LinearLayout) {

                    TextView genero_id = (TextView) viewfilho.findViewById(R.id.genero_id);

                    if(genero_id.getText().toString().equals(id)){
                        viewfilho.setTag("");
                        viewfilho.setBackgroundColor(Color.TRANSPARENT);
                    }

                }
            }
        }

    }

    @Override
    public int getItemViewType(int position){
        // Each branch reads the item again from mDataset. A null entry fails every instanceof test
        // and falls through to -1.
        if(mDataset.get(position) instanceof FiltroTopo){
            return TOPO;
        }else if(mDataset.get(position) instanceof Recomendados){
            return FEED;
        }else if(mDataset.get(position) instanceof AvisoAdapter){
            return AVISO;
        }else if(mDataset.get(position) instanceof Proximo){
            return PROX;
        }else if(mDataset.get(position) instanceof LoadIcon){
            return LOAD;
        }else if(mDataset.get(position) instanceof Periodo){
            return PERIODO;
        }else if(mDataset.get(position) instanceof FeedPromocao){
            return FEED_PROMOCAO;
        }
        return -1;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // The holder's own view type is the one it was created with, so each cast matches the
        // class built in onCreateViewHolder for that type.
        switch(holder.getItemViewType()) {
            case TOPO :
                configureViewHolder1((ViewHolder1) holder, position); break;
            case FEED :
                configureViewHolder2((ViewHolder2) holder, position); break;
            case AVISO :
                configureViewHolder3((ViewHolder3) holder, position); break;
            case PROX :
                configureViewHolder4((ViewHolder4) holder, position); break;
            case LOAD :
                configureViewHolder5((ViewHolder5) holder, position); break;
            case PERIODO :
                configureViewHolder6((ViewHolder6) holder, position); break;
            case FEED_PROMOCAO :
                configureViewHolder7((ViewHolder7) holder, position); break;
        }


    }

    /**
     * Binds the filter row: it wires the three tabs to the fragment and rebuilds the genre tag
     * area from the FiltroTopo item.
     */
    private void configureViewHolder1(ViewHolder1 holder1, int position) {


        final TextViewCheckItOut textoRecomendados = (TextViewCheckItOut) holder1.recomendados.findViewById(R.id.text_recomendados);
        final TextViewCheckItOut textoProximos = (TextViewCheckItOut) holder1.proximos.findViewById(R.id.text_proximos);
        final TextViewCheckItOut textoAgenda = (TextViewCheckItOut) holder1.agenda.findViewById(R.id.text_agenda);



        // Each tab sends a fixed key ("recomendados", "proximos" or "agenda") to the fragment. The
        // listeners are replaced on every bind, so a recycled header never keeps stale handlers.
        holder1.recomendados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicouNaAba = contextfragment;
                clicouNaAba.clicouNaAba("recomendados");
            }
        });

        holder1.proximos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicouNaAba = contextfragment;
                clicouNaAba.clicouNaAba("proximos");
            }
        });

        holder1.agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicouNaAba = contextfragment;
                clicouNaAba.clicouNaAba("agenda");
            }
        });


        // Without this check a position holding another type would reach the cast below.
        if(mDataset.get(position) instanceof FiltroTopo){
            FiltroTopo dados = (FiltroTopo) mDataset.get(position);


            // The tag area and the dots button are cleared and hidden first, because a recycled
            // holder may still show the previous tags. They become visible again only when tags
            // exist.
            holder1.feed_marcados.removeAllViews();
            holder1.feed_marcados.setVisibility(View.GONE);
            holder1.pontos_menu_genero.setVisibility(View.GONE);

            //Setando id e cor das categorias
            if(dados.getTags()!=null && dados.getTags().size()>0){
                holder1.feed_marcados.setVisibility(View.VISIBLE);
                showTag(dados.getTags(),holder1);
            }
            Log.d("...","dados.getFontColor(): "+dados.getFontColor());
            if(dados.getFiltro().equals("recomendados")){
            }else if(dados.getFiltro().equals("proximos")){
            }else if(dados.getFiltro().equals("agenda")){
            }

        }
    }

    /**
     * Returns the pixel width of a genre name drawn in the kardia_slim font at the onze_sp size,
     * plus 40 pixels of padding. For example, text that measures 60 px yields 100. The typeface is
     * loaded from assets on every call.
     */
    private float tamanhoString(String strNome){
        Paint paint = new Paint();
        // getDimension already converts to pixels; the cast drops the fraction.
        int tamanho = (int) activity.getResources().getDimension(R.dimen.onze_sp);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/kardia_slim.otf");
        paint.setTextSize(tamanho);
        paint.setTypeface(tf);

        return  paint.measureText(strNome, 0, strNome.length())+40;
    }

    /**
     * Linear search that returns the first Tag whose genre name matches, or null. If two tags
     * share a name, both lines of the layout resolve to the first one's category and genre id.
     */
    private Tag getDadosPorGenero(ArrayList<Tag> tag, String nomeGenero){
        for(int i = 0; i<tag.size(); i++){

            if(tag.get(i).getNomeGenero().equals(nomeGenero)){
                return tag.get(i);
            }
        }
        return null;
    }

    /**
     * Lays the tags out in two passes. The first splits the names into lines by measured width.
     * The second builds one centred horizontal LinearLayout per line, with a clickable tag view
     * for each name. More than six tags also enables the collapse/expand dots.
     */
    private void showTag(final ArrayList<Tag> dados, final ViewHolder1 holder){

        // Lines of genre names. The first line is created before the loop so the first name always
        // has somewhere to go.
        ArrayList<ArrayList<String>> lista = new ArrayList<>();
        ArrayList<String> listaVazia = new ArrayList<>();

        lista.add(listaVazia);

        // Width available to one line is the screen width minus the cento_e_sessenta_dp dimension,
        // both in pixels.
        int tamTela = (int) activity.getResources().getDimension(R.dimen.cento_e_sessenta_dp);
        int larguraTela = larguraDaTela - tamTela;
        float larguraAtual = 0;

        // Line counter that always equals lista.size(). The build loop below relies on this to
        // visit every line.
        int linhaT = 1;

        // Quebra as tags em linhas conforme a largura disponível
        for(int i =0; i<dados.size(); i++){


            String nomeGenero = dados.get(i).getNomeGenero();

            lista.get(lista.size()-1).add(nomeGenero);

            float largura=tamanhoString(nomeGenero);
            larguraAtual=larguraAtual+largura;


            // When the last tag is the one that overflows, the new line stays empty and is still
            // turned into an empty LinearLayout below.
            if(larguraAtual>larguraTela){
                linhaT++;
                listaVazia = new ArrayList<>();
                lista.add(listaVazia);
                larguraAtual=0;

            }
            tamanhoString(nomeGenero);
        }


        holder.feed_marcados.removeAllViews();
        // Each line becomes a wrap_content LinearLayout centred inside feed_marcados, so short
        // lines are centred rather than left aligned.
        for(int l =0; l< linhaT; l++){

            final LinearLayout l2 = new LinearLayout(context);
            LinearLayout.LayoutParams lParamsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParamsLinear.gravity = Gravity.CENTER;
            l2.setLayoutParams(lParamsLinear);
            l2.removeAllViews();

            for(int i =0; i<lista.get(l).size(); i++){

                String nomeGenero = lista.get(l).get(i);

                // The tag is looked up again by name because the lines only store strings. A name
                // with no match is skipped.
                final Tag dadosTag = getDadosPorGenero(dados,nomeGenero);

                if(dadosTag!=null){
                    // Tags.gerarTag builds the visual chip from the name and the category id.
                    LinearLayout tag = Tags.gerarTag(holder,nomeGenero,dadosTag.getCategoriaId(),context);
                    tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.feed_marcados.removeAllViews();
                            contextfragment.requisitarAfterTag(dadosTag.getGeneroId());
                        }
                    });
                    l2.addView(tag);
                }



            }
            holder.feed_marcados.addView(l2);
        }

        // The container itself is also centred with wrap_content size after all lines are added.
        LinearLayout.LayoutParams lParamsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParamsLinear.gravity = Gravity.CENTER;
        holder.feed_marcados.setLayoutParams(lParamsLinear);

        // With more than six tags the dots control appears and the area starts collapsed through
        // Tags.escondeTags. The value that first call returns is not stored, so isShowTag keeps
        // its previous value.
        if(dados.size()>6){

            holder.pontos_menu_genero.setVisibility(View.VISIBLE);
            Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);

            holder.pontos_menu_genero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each click runs the helper opposite to the current flag and stores its
                    // boolean result, so the helpers' return values decide the next branch.
                    // Because isShowTag starts true, the first click runs exibeToasAsTags.
                    if(!isShowTag){

                        isShowTag = Tags.escondeTags(holder.feed_marcados, holder.pontos_menu_genero);

                    }else{
                        isShowTag = Tags.exibeToasAsTags(holder.feed_marcados);

                        // Asked for a new layout pass so the expanded area is measured again at
                        // its full height.
                        holder.feed_marcados.requestLayout();

                    }

                }
            });
        }


    }



    /**
     * Binds a warning row. All three parts are hidden first. "avisoMarcacao" shows plain text,
     * "avisoRange" shows range text in the day's font colour, and "loadIcon" keeps everything
     * hidden and clears the range text. Any other tipoAviso leaves the row hidden.
     */
    private void configureViewHolder3(final ViewHolder3 holder2, int position) {

        holder2.area_aviso.setVisibility(View.GONE);
        holder2.aviso_range.setVisibility(View.GONE);
        holder2.aviso.setVisibility(View.GONE);

        if(mDataset.get(position)!=null && mDataset.get(position) instanceof AvisoAdapter) {
            AvisoAdapter dados = (AvisoAdapter) mDataset.get(position);
            if(dados.getTipoAviso().equals("avisoMarcacao")){

                holder2.area_aviso.setVisibility(View.VISIBLE);
                holder2.aviso_range.setVisibility(View.GONE);
                holder2.aviso.setVisibility(View.VISIBLE);

                holder2.aviso.setText(dados.getAviso());

            }else if(dados.getTipoAviso().equals("avisoRange")){

                holder2.area_aviso.setVisibility(View.VISIBLE);
                holder2.aviso.setVisibility(View.GONE);
                holder2.aviso_range.setVisibility(View.VISIBLE);

                holder2.aviso_range.setText(dados.getAviso());

                // CoresDinamicas picks the text colour from diaDaSemana, so the same warning is
                // coloured differently per day.
                holder2.aviso_range.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            }else if(dados.getTipoAviso().equals("loadIcon")){
                holder2.area_aviso.setVisibility(View.GONE);
                holder2.aviso.setVisibility(View.GONE);
                holder2.aviso_range.setVisibility(View.GONE);
                holder2.aviso_range.setText("");
            }
        }
    }


    /**
     * Binds a nearby establishment card. The cast is unchecked and relies on getItemViewType
     * having returned PROX for this position.
     */
    private void configureViewHolder4(ViewHolder4 holder4, final int position) {
        if(mDataset.get(position)!=null) {


            final Proximo dados = (Proximo) mDataset.get(position);


            holder4.estabelecimento_nome.setText(dados.getEstabelecimentoNome());
            // Distance and checkpoint count are shown with fixed " Km" and " Checkpoints"
            // suffixes.
            holder4.distancia.setText(dados.getDistance_formatada() + " Km");
            holder4.quant_checkpoints.setText(dados.getQuantCheckpoints()+ " Checkpoints");
            holder4.faixa.setText(dados.getFaixa());
            // The category label is cut to 13 characters by Texto.limitarCaracteres.
            holder4.categoria_tipo.setText(Texto.limitarCaracteres(dados.getCategoriTipo(),13));
            holder4.media.setText(dados.getMedia());

            float nota = 0;

            // An empty star value draws as a rating of 0. A non-numeric value makes
            // Float.parseFloat throw NumberFormatException.
            if(!dados.getStars().isEmpty()){

                nota = Float.parseFloat(dados.getStars());

            }

            setStar(nota, holder4);



            // Picasso loads the logo asynchronously into the ImageView.
            Picasso.with(context).load(dados.getSrc()).into(holder4.logo);



            // Queue size: an empty string counts as 0. Only a positive value is shown, and
            // otherwise the text is cleared so a recycled card does not keep the previous number.
            int int_fila = 0;

            if(!dados.getEsFila().isEmpty()){
                int_fila = Integer.parseInt(dados.getEsFila());
            }

            if(int_fila>0){

                holder4.fila.setText(dados.getEsFila());

            } else {
                holder4.fila.setText("");
            }


            try {



                // The hours string must be a JSON array whose entries 0 and 1 are the first
                // opening and closing times and 2 and 3 the second window. Fewer than four entries
                // throw JSONException, which is caught below and leaves the hours as previously
                // bound.
                JSONArray horario = new JSONArray(dados.getHorario());

                String fechamento = horario.getString(1);
                String inicio = horario.getString(0);
                String inicio2 = horario.getString(2);
                String fechamento2 = horario.getString(3);

                if(!fechamento.isEmpty() && !inicio.isEmpty()) {


                    // Only the first two characters are read as the hour, so times are expected as
                    // "HH:mm". For example, "02:00" gives 2.
                    int horaFechamento = Integer.valueOf(fechamento.substring(0, 2));
                    int horaAbertura = Integer.valueOf(inicio.substring(0, 2));

                    long currTime = 0;

                    // Fechamento antes da abertura: o expediente termina no dia seguinte
                    if (horaFechamento < horaAbertura) {

                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, 1);

                        currTime = cal.getTimeInMillis();

                    } else {

                        currTime = Calendar.getInstance().getTimeInMillis();
                    }

                    // agora is read after currTime. With no day shift currTime is a few
                    // milliseconds earlier, so the test below is false. With the shift it is a day
                    // later and true. The first window is therefore picked when it closes after
                    // midnight or when no second window exists. Otherwise the second window is
                    // picked if present.
                    long agora = Calendar.getInstance().getTimeInMillis();


                    if ((inicio != "" && currTime > agora) || (inicio != "" && "".equals(inicio2))) {


                        holder4.horario.setText(inicio + " - " + fechamento);


                        // The open or closed colour comes only from the "Aberto" flag in the data,
                        // not from the current time.
                        if (dados.getAberto().equals("Aberto")) {
                            holder4.is_aberto.setTextColor(context.getResources().getColor(R.color.aberto));
                        } else {
                            holder4.is_aberto.setTextColor(context.getResources().getColor(R.color.fechado));
                        }

                    } else if (!"".equals(inicio2)) {

                        holder4.horario.setText(inicio2 + " - " + fechamento2);

                        // Only the second-window branch sets the hours text to white.
                        holder4.horario.setTextColor(Color.WHITE);


                        if (dados.getAberto().equals("Aberto")) {
                            holder4.is_aberto.setTextColor(context.getResources().getColor(R.color.aberto));
                        } else {
                            holder4.is_aberto.setTextColor(context.getResources().getColor(R.color.fechado));
                        }

                    } else {
                        // Fallback when the hours do not wrap past midnight, a second window
                        // exists, and the second opening is empty.
                        holder4.horario.setText("00:00 - 00:00");
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }







             // Opens the establishment map with CLEAR_TOP and SINGLE_TOP, so an existing map
             // activity on the back stack is reused. Id, name, day and webservice hash go in as
             // string extras. Request code 4635 lets the activity match the result in
             // onActivityResult.
             holder4.openMapa.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intentMapa = new Intent(context, MapaEstabelecimento.class);
                     intentMapa.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                     Bundle params = new Bundle();
                     params.putString("id", dados.getEstabelecimentoId());
                     params.putString("nome", dados.getEstabelecimentoNome());
                     params.putString("dia_da_semana", String.valueOf(diaDaSemana));
                     params.putString("hash", usuario.getHashWebservice());
                     intentMapa.putExtras(params);
                     activity.startActivityForResult(intentMapa,4635);
                 }
             });

            // The host activity must be an ActivityGlobal for this cast. The stored day index is
            // converted with diaDaSemanaJavaParaPHP before it is passed on.
            holder4.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((ActivityGlobal)activity).abrirEstabelecimento(dados.getEstabelecimentoId(),
                            String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana)));
                }
            });

        }
    }

    /**
     * Builds the price band as a string: one "faixa" resource per character of the input, then
     * "faixa_off_claro" resources up to a total of five. Example: "$$" gives 2 on and 3 off.
     * Inputs longer than five make falta negative, so no off symbols are added. The caller renders
     * the result with Html.fromHtml.
     */
    public String showFaixaValor(String valor_faixa, Context context) {

        int falta = 5 - valor_faixa.length();

        String mostrarFaixa = "";

        for (int i = 0; i < valor_faixa.length(); i++) {
            mostrarFaixa += context.getResources().getString(R.string.faixa);
        }

        for (int i = 0; i < falta; i++) {
            mostrarFaixa += context.getResources().getString(R.string.faixa_off_claro);
        }

        return mostrarFaixa;
    }

    /**
     * A card without hours for the day shows "-- : -- - -- : --" in grey and the no-hours marker.
     */
    private void mostrarSemHorario(ViewHolder2 holder) {
        holder.horario_funcionamento.setText("-- : -- - -- : --");
        holder.horario_funcionamento.setTextColor(Color.parseColor("#555555"));

        // The three status circles are used one at a time; this case hides both others and shows
        // the no-hours marker.
        holder.aberto.setVisibility(View.GONE);
        holder.fechado.setVisibility(View.GONE);
        holder.sem_horario.setVisibility(View.VISIBLE);
    }

    /**
     * Binds a recommended establishment card: texts, rank, price band, stars, logo and facade
     * images, opening hours, and at most one friend avatar with a checkpoint message.
     */
    private void configureViewHolder2(final ViewHolder2 holder3, int position) {


        // The divider and friend row are hidden first and shown again only if a friend is selected
        // below, because the holder may be recycled.
        holder3.linha_divisoria.setVisibility(View.GONE);
        holder3.ib_visitantes.setVisibility(View.GONE);

        if(mDataset.get(position)!=null && mDataset.get(position) instanceof Recomendados ) {

            final Recomendados dados = (Recomendados) mDataset.get(position);

            if(dados!=null){

                holder3.card_view.setVisibility(View.VISIBLE);


                holder3.estabelecimento_nome.setText(dados.getEstabelecimentoNome());
                holder3.endereco_formatado.setText(dados.getEnderecoFormatado());
                holder3.distancia.setText(dados.getDistance_formatada() + " Km");
                holder3.quant_checkpoints.setText(dados.getQuantCheckpoints()+ " Checkpoints");
                // The order field is zero-based text, so "0" shows as "#1". Text that is not an
                // integer makes Integer.valueOf throw. The result is passed through
                // limitarCaracteres with a limit of 4.
                String ordem = "#" + String.valueOf(Integer.valueOf(dados.getOrdenacao()) + 1);
                holder3.ordenacao.setText(Texto.limitarCaracteres(ordem,4));
                holder3.quantItens++;

                // The price band is built as markup by showFaixaValor and rendered through
                // Html.fromHtml.
                holder3.faixa.setText(Html.fromHtml(showFaixaValor(dados.getFaixa(), activity)));
                holder3.categoria_tipo.setText(dados.getCategoriTipo());
                holder3.media.setText(dados.getMedia());


                // Opening the card uses CompatibilidadeDia.getIndexDia(), the current day from
                // that helper, instead of the adapter's diaDaSemana. The context must be an
                // ActivityGlobal.
                holder3.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String diaDaSemana = String.valueOf(CompatibilidadeDia.getIndexDia());

                        ((ActivityGlobal) context).abrirEstabelecimento(dados.getEstabelecimentoId(),
                                String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));

                    }
                });


                float nota = 0;

                // An empty star value means 0. Any other value must parse as a float.
                if(!dados.getStars().equals("")){
                    nota = Float.parseFloat(dados.getStars());
                }

                // An empty atr draws the standard grey and gold stars. Any other value is a colour
                // name that setStarDestque maps to coloured star drawables.
                if(dados.getAtr().equals("")) {
                    setStar(nota,holder3);
                }else{
                    setStarDestque(nota, holder3, dados.getAtr());
                }
                

                Picasso.with(context).load(dados.getSrc()).into(holder3.logo);


                try{

                    // The facade address is split into URL parts and rebuilt with the
                    // multi-argument URI constructor, which percent-encodes characters that are
                    // illegal in URIs, for example spaces as %20. A malformed address throws, and
                    // the exception is caught below so the card still binds.
                    if(!dados.getFachada().equals("")){

                        String fachada = dados.getFachada();


                        URL input = new URL(fachada);
                        URI uri = new URI(
                                input.getProtocol(), input.getUserInfo(), input.getHost(),
                                input.getPort(), input.getPath(), input.getQuery(), input.getRef());
                        URL output = uri.toURL();


                        // The default facade image shows while loading and when the load fails.
                        Picasso.with(context)
                                .load(output.toString())
                                .placeholder(R.drawable.fachada_default)
                                .error(R.drawable.fachada_default)
                                .into(holder3.background);


                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                    // The four hour fields follow the same layout as the nearby card's JSON array:
                    // 0 and 1 are the first window, 2 and 3 the second.
                    String fechamento = dados.getHorario_dia_1();
                    String inicio = dados.getHorario_dia_0();
                    String inicio2 = dados.getHorario_dia_2();
                    String fechamento2 = dados.getHorario_dia_3();

                    // The colour captured when the holder was created is restored first, because
                    // mostrarSemHorario turns the text grey and a recycled card would otherwise
                    // stay grey.
                    holder3.horario_funcionamento.setTextColor(holder3.corHorario);

                    // Both first-window times must be non-empty before the hour digits are parsed.
                    // Otherwise the no-hours state is shown.
                    if (!fechamento.isEmpty() && !inicio.isEmpty()) {

                        int horaFechamento = Integer.valueOf(fechamento.substring(0, 2));
                        int horaAbertura = Integer.valueOf(inicio.substring(0, 2));

                        long currTime = 0;

                        // Fechamento antes da abertura: o expediente termina no dia seguinte
                        if (horaFechamento < horaAbertura) {

                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, 1);

                            currTime = cal.getTimeInMillis();

                        } else {

                            currTime = Calendar.getInstance().getTimeInMillis();
                        }

                        long agora = Calendar.getInstance().getTimeInMillis();


                        // Same window choice as the nearby card: the first window when it wraps
                        // past midnight or when there is no second window, else the second window.
                        if ((inicio != "" && currTime > agora) || (inicio != "" && "".equals(inicio2))) {

                            holder3.horario_funcionamento.setText(inicio + " - " + fechamento);

                            // Exactly one of the open and closed circles is shown, chosen by the
                            // "Aberto" flag. The no-hours marker is hidden in both cases.
                            if (dados.getAberto().equals("Aberto")) {
                                holder3.aberto.setVisibility(View.VISIBLE);
                                holder3.fechado.setVisibility(View.GONE);
                                holder3.sem_horario.setVisibility(View.GONE);
                            } else {
                                holder3.aberto.setVisibility(View.GONE);
                                holder3.fechado.setVisibility(View.VISIBLE);
                                holder3.sem_horario.setVisibility(View.GONE);
                            }

                        } else if (!"".equals(inicio2)) {

                            holder3.horario_funcionamento.setText(inicio2 + " - " + fechamento2);

                            if (dados.getAberto().equals("Aberto")) {
                                holder3.aberto.setVisibility(View.VISIBLE);
                                holder3.fechado.setVisibility(View.GONE);
                                holder3.sem_horario.setVisibility(View.GONE);
                            } else {
                                holder3.aberto.setVisibility(View.GONE);
                                holder3.fechado.setVisibility(View.VISIBLE);
                                holder3.sem_horario.setVisibility(View.GONE);
                            }

                        } else {

                            mostrarSemHorario(holder3);
                        }

                    } else {

                        mostrarSemHorario(holder3);
                    }



                // Friends who checked in here arrive as a JSON array of objects with usuario_id,
                // usuario_img and usuario_nome.
                if (dados.getAmigos()!=null) {

                    // Avatar size and text margin are converted from dimension resources to whole
                    // pixels.
                    int dimension = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
                    int margin = (int) activity.getResources().getDimension(R.dimen.cinco_dp);

                    try {

                        boolean tem = false;
                        int indiceAmigo = 0;

                        // The friend row is emptied so avatars and messages from a previous bind
                        // of this holder do not pile up.
                        holder3.ib_visitantes.removeAllViews();


                        // Mostra apenas um amigo por card, evitando repetir quem já apareceu 3 vezes
                        for (int i = 0; i < dados.getAmigos().length(); i++) {

                            // A missing key makes getString throw JSONException. That ends the
                            // loop and skips the message for this card.
                            final String id = dados.getAmigos().getJSONObject(i).getString("usuario_id");

                            // Counts earlier showings of this id across all cards bound so far,
                            // before this card adds it again.
                            holder3.cont = quantVezesApareceu(feedAmigosShowed, id);

                            // Only the first eligible friend is shown. After tem becomes true the
                            // loop keeps running but changes nothing.
                            if(!tem){
                                //Primeiro amigo...
                                if(!feedAmigosShowed.contains(id)){

                                    feedAmigosShowed.add(id);

                                    tem = true;
                                    holder3.linha_divisoria.setVisibility(View.VISIBLE);

                                    holder3.ib_visitantes.setVisibility(View.VISIBLE);

                                    holder3.ib_visitantes.removeAllViews();

                                    holder3.imgVisitante = new CircleImageView(context);

                                    LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(dimension, dimension);
                                    holder3.imgVisitante.setLayoutParams(vParams);

                                    Picasso.with(context).load(dados.getAmigos().getJSONObject(i).getString("usuario_img")).into(holder3.imgVisitante);

                                    holder3.ib_visitantes.addView(holder3.imgVisitante);

                                    indiceAmigo = i;

                                }else if(holder3.cont < 3) {

                                    feedAmigosShowed.add(id);

                                    tem = true;
                                    holder3.linha_divisoria.setVisibility(View.VISIBLE);

                                    holder3.ib_visitantes.setVisibility(View.VISIBLE);

                                    holder3.ib_visitantes.removeAllViews();

                                    holder3.imgVisitante = new CircleImageView(context);

                                    LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(dimension, dimension);
                                    holder3.imgVisitante.setLayoutParams(vParams);

                                    Picasso.with(context).load(dados.getAmigos().getJSONObject(i).getString("usuario_img")).into(holder3.imgVisitante);

                                    holder3.ib_visitantes.addView(holder3.imgVisitante);

                                    indiceAmigo = i;

                                }
                            }

                        }







                        // The message uses the shown friend's name and the size of the whole
                        // friends array, including friends that were skipped. Examples: 1 friend
                        // gives "X fez checkpoint.", 2 give "X e outro amigo(a)...", 4 give "X  e
                        // 3 amigos(as)...".
                        if(tem) {


                            String msgVisitantes = "";

                            if(dados.getAmigos().length()==1) {

                                msgVisitantes = dados.getAmigos().getJSONObject(indiceAmigo).getString("usuario_nome") + " fez checkpoint.";

                            }else if(dados.getAmigos().length()==2){
                                msgVisitantes = dados.getAmigos().getJSONObject(indiceAmigo).getString("usuario_nome") + " e outro amigo(a) fizeram checkpoint.";
                            }else{
                                msgVisitantes = dados.getAmigos().getJSONObject(indiceAmigo).getString("usuario_nome") + "  e " + (dados.getAmigos().length() - 1) + " amigos(as) fizeram checkpoint.";
                            }

                            // A new TextView is created on each bind and placed after the avatar,
                            // with a start margin of cinco_dp, 12sp text and a grey colour.
                            holder3.tv = new TextViewCheckItOut(context);
                            holder3.tv.setText(msgVisitantes);

                            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            vParams.setMarginStart(margin);
                            holder3.tv.setLayoutParams(vParams);
                            holder3.tv.setText(msgVisitantes);
                            holder3.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            holder3.tv.setTextColor(Color.parseColor("#969696"));

                            holder3.ib_visitantes.addView(holder3.tv);

                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * True only when idx is inside the list and the entry is non-null. For example, idx 3 on a
     * list of size 3 returns false, as does any negative index.
     */
    public static boolean isSet(ArrayList<?> ts, int idx){


        return idx >= 0 && idx < ts.size() && ts.get(idx) != null;
    }

    /**
     * Counts entries equal to str with a full scan, so the cost grows with every friend ever added
     * to feedAmigosShowed.
     */
    private int quantVezesApareceu(ArrayList<String> pesquisar, String str){

        int i = 0;
        int c = 0;

        while(i < pesquisar.size()){

            if(pesquisar.get(i).equals(str)){
                c++;
            }

            i++;

        }

        return c;
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return mDataset.size();
    }

    /**
     * Draws a 0 to 5 rating on the five star views of a ViewHolder2 or ViewHolder4. Every star is
     * reset to grey, the whole stars are filled, then the next star shows a partial image chosen
     * by the fractional part.
     */
    public void setStar(float nota, Object holder) {

        ImageView star_preview1 = null;
        ImageView star_preview2 = null;
        ImageView star_preview3 = null;
        ImageView star_preview4 = null;
        ImageView star_preview5 = null;

        if (holder instanceof ViewHolder2){

            ViewHolder2 h = (ViewHolder2) holder;

            star_preview1 = h.star_preview1;
            star_preview2 = h.star_preview2;
            star_preview3 = h.star_preview3;
            star_preview4 = h.star_preview4;
            star_preview5 = h.star_preview5;

        }else if(holder instanceof ViewHolder4){

            ViewHolder4 h = (ViewHolder4) holder;

            star_preview1 = h.star_preview1;
            star_preview2 = h.star_preview2;
            star_preview3 = h.star_preview3;
            star_preview4 = h.star_preview4;
            star_preview5 = h.star_preview5;

        }

        // The cast truncates, so 4.7 gives 4 full stars and a fraction of about 0.7.
        int star = (int) nota;

        star_preview1.setImageResource(R.drawable.estrela_cinza);
        star_preview2.setImageResource(R.drawable.estrela_cinza);
        star_preview3.setImageResource(R.drawable.estrela_cinza);
        star_preview4.setImageResource(R.drawable.estrela_cinza);
        star_preview5.setImageResource(R.drawable.estrela_cinza);

        // The fill loop draws star 1 up to star `star`. For ratings below 1, star is 0 and nothing
        // is filled either way.
        if (nota >= 0.5) {
            for (estrelaAtual = 0; estrelaAtual < star; estrelaAtual++) {

                if (estrelaAtual == 0) {
                    star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (estrelaAtual == 1) {
                    star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (estrelaAtual == 2) {
                    star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (estrelaAtual == 3) {
                    star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (estrelaAtual == 4) {
                    star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }




        // getNextStar returns the view just after the last full star. For a rating of exactly 5 it
        // returns null, but the fraction is then 0 so that view is never touched.
        ImageView estrelaAtual = getNextStar(star,holder);

        //Half Star
        double quebraHalfStar = nota - star;
        // Fraction bands: below 0.4 draws the less-than-half star, 0.4 up to 0.6 the half star,
        // and 0.6 or more the more-than-half star. Example: 3.45 gives three full stars and a half
        // fourth star.
        if (quebraHalfStar > 0) {

            if (quebraHalfStar < 0.4) {
                estrelaAtual.setImageResource(R.drawable.estrela_menos_meia);
            } else if (quebraHalfStar >= 0.4 && quebraHalfStar < 0.6) {
                estrelaAtual.setImageResource(R.drawable.estrela_meia);
            } else {
                estrelaAtual.setImageResource(R.drawable.estrela_mais_meia);
            }
        }

    }


    /**
     * Highlight variant of setStar. All stars reset to silver, the full stars take the drawable
     * for the atr colour, and only fractions in (0, 0.6) draw a coloured half star. Example: 3.7
     * gives three coloured stars and a silver fourth star.
     */
    public void setStarDestque(float nota, Object holder,String atr) {


        ImageView star_preview1 = null;
        ImageView star_preview2 = null;
        ImageView star_preview3 = null;
        ImageView star_preview4 = null;
        ImageView star_preview5 = null;



        if (holder instanceof ViewHolder2){

            ViewHolder2 h = (ViewHolder2) holder;

            star_preview1 = h.star_preview1;
            star_preview2 = h.star_preview2;
            star_preview3 = h.star_preview3;
            star_preview4 = h.star_preview4;
            star_preview5 = h.star_preview5;

        }else if(holder instanceof ViewHolder4){

            ViewHolder4 h = (ViewHolder4) holder;

            star_preview1 = h.star_preview1;
            star_preview2 = h.star_preview2;
            star_preview3 = h.star_preview3;
            star_preview4 = h.star_preview4;
            star_preview5 = h.star_preview5;

        }

        star_preview1.setImageResource(R.drawable.silverstar);
        star_preview2.setImageResource(R.drawable.silverstar);
        star_preview3.setImageResource(R.drawable.silverstar);
        star_preview4.setImageResource(R.drawable.silverstar);
        star_preview5.setImageResource(R.drawable.silverstar);


        // Truncated as in setStar, so the whole part decides how many coloured stars are drawn.
        int star = (int) nota;

        if (nota >= 0.5) {
            for (estrelaAtual = 0; estrelaAtual < star; estrelaAtual++) {

                if (estrelaAtual == 0) {
                    star_preview1.setImageResource(corEstrela(atr));
                }
                if (estrelaAtual == 1) {
                    star_preview2.setImageResource(corEstrela(atr));
                }
                if (estrelaAtual == 2) {
                    star_preview3.setImageResource(corEstrela(atr));
                }
                if (estrelaAtual == 3) {
                    star_preview4.setImageResource(corEstrela(atr));
                }
                if (estrelaAtual == 4) {
                    star_preview5.setImageResource(corEstrela(atr));
                }
            }
        }




        ImageView estrelaAtual = getNextStar(star,holder);

        //Half Star
        double quebraHalfStar = nota - star;
        if (quebraHalfStar > 0) {

            if (quebraHalfStar >= 0.0 && quebraHalfStar < 0.6) {
                estrelaAtual.setImageResource(corEstrelaHalf(atr));
            }
        }


    }

    /**
     * Maps a zero-based star index to the matching view of a ViewHolder2 or ViewHolder4: 0 gives
     * star 1 and 4 gives star 5. Any other index, or any other holder type, returns null.
     */
    private static ImageView getNextStar(int estrelaAtual,Object holder){


        ImageView star_preview1 = null;
        ImageView star_preview2 = null;
        ImageView star_preview3 = null;
        ImageView star_preview4 = null;
        ImageView star_preview5 = null;



            if (holder instanceof ViewHolder2){

                ViewHolder2 h = (ViewHolder2) holder;

                star_preview1 = h.star_preview1;
                star_preview2 = h.star_preview2;
                star_preview3 = h.star_preview3;
                star_preview4 = h.star_preview4;
                star_preview5 = h.star_preview5;

            }else if(holder instanceof ViewHolder4){

                ViewHolder4 h = (ViewHolder4) holder;

                star_preview1 = h.star_preview1;
                star_preview2 = h.star_preview2;
                star_preview3 = h.star_preview3;
                star_preview4 = h.star_preview4;
                star_preview5 = h.star_preview5;

            }

        if (estrelaAtual == 4) {
            return star_preview5;
        }
        if (estrelaAtual == 3) {
            return star_preview4;
        }
        if (estrelaAtual == 2) {
            return star_preview3;
        }
        if (estrelaAtual == 1) {
            return star_preview2;
        }
        if (estrelaAtual == 0) {
            return star_preview1;
        }

        return null;
    }

    /**
     * Maps a colour name from the data to its full-star drawable. An unknown name returns 0
     * instead of a drawable id.
     */
    private int corEstrela(String atr) {
        if (atr.equals("roxo")) {
            return R.drawable.roxostar;
        } else if(atr.equals("cinza")) {
            return R.drawable.cinzastar;
        } else if(atr.equals("lilas")) {
            return R.drawable.lilasstar;
        } else if(atr.equals("verde")) {
            return R.drawable.verdestar;
        } else if(atr.equals("laranja")) {
            return R.drawable.laranjastar;
        } else if(atr.equals("vinho")) {
            return R.drawable.vinhostar;
        } else if(atr.equals("rosa")) {
            return R.drawable.rosastar;
        } else if(atr.equals("preto")) {
            return R.drawable.pretostar;
        } else if(atr.equals("marrom")) {
            return R.drawable.marromstar;
        } else if(atr.equals("azul")) {
            return R.drawable.azulstar;
        } else if(atr.equals("azulescuro")) {
            return R.drawable.azulescurostar;
        } else if(atr.equals("amarelo")) {
            return R.drawable.amarelo_star;
        }
        return 0;
    }


    /**
     * Half-star counterpart of corEstrela with the same colour names. An unknown name also returns
     * 0.
     */
    private int corEstrelaHalf(String atr) {
        if (atr.equals("roxo")) {
            return R.drawable.roxo_half;
        } else if(atr.equals("cinza")) {
            return R.drawable.cinza_half;
        } else if(atr.equals("lilas")) {
            return R.drawable.lilas_half;
        } else if(atr.equals("verde")) {
            return R.drawable.verde_half;
        } else if(atr.equals("laranja")) {
            return R.drawable.laranja_half;
        } else if(atr.equals("vinho")) {
            return R.drawable.vinho_half;
        } else if(atr.equals("rosa")) {
            return R.drawable.rosa_half;
        } else if(atr.equals("preto")) {
            return R.drawable.preto_half;
        } else if(atr.equals("marrom")) {
            return R.drawable.marrom_half;
        } else if(atr.equals("azul")) {
            return R.drawable.azul_half;
        } else if(atr.equals("azulescuro")) {
            return R.drawable.azulescuro_half;
        } else if(atr.equals("amarelo")) {
            return R.drawable.amarelo_half;
        }
        return 0;
    }



    /**
     * Load-icon rows show their inflated layout as is; nothing is bound per position.
     */
    private void configureViewHolder5(ViewHolder5 holder, int position) {
    }

    /**
     * Period rows have nothing bound per position either.
     */
    private void configureViewHolder6(ViewHolder6 holder, int position) {
    }

    /**
     * Promotion rows are inflated from layout_feed_promocoes, but no data is written into them.
     */
    private void configureViewHolder7(ViewHolder7 holder, int position) {
    }

    /**
     * Looks up every view id used by the card layouts. findViewById returns null for any id that
     * is absent from the inflated layout, so each field is set only when its layout provides that
     * view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewCheckItOutThick estabelecimento_nome=null;
        public TextViewCheckItOut endereco_formatado=null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1=null;
        public ImageView star_preview2=null;
        public ImageView star_preview3=null;
        public ImageView star_preview4=null;
        public ImageView star_preview5=null;
        CardView card_view=null;
        LinearLayout area_aviso = null;
        TextViewCheckItOut aviso = null;
        TextViewCheckItOut aviso_range=null;
        public LinearLayout recomendados=null;
        public LinearLayout proximos=null;
        public ImageView logo=null;
        public ImageView background=null;
        LinearLayout area = null;
        LinearLayout animacao_load = null;
        LinearLayout feed_marcados=null;
        LinearLayout pontos_menu_genero=null;

        public ViewHolder(View v) {
            super(v);
            card_view = (CardView) v.findViewById(R.id.card_view);
            aviso_range = (TextViewCheckItOut) v.findViewById(R.id.aviso_range);
            area_aviso = (LinearLayout) v.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) v.findViewById(R.id.aviso);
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
     * Holder for the filter row: three tab containers, the tag area that showTag rebuilds, and the
     * dots control for collapsing it.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        LinearLayout recomendados = null;
        LinearLayout proximos = null;
        LinearLayout agenda = null;

        LinearLayout feed_marcados=null;
        LinearLayout pontos_menu_genero=null;


        ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();


        public ViewHolder1(View itemView) {

            super(itemView);

            recomendados = (LinearLayout) itemView.findViewById(R.id.recomendados);

            proximos = (LinearLayout) itemView.findViewById(R.id.proximos);

            agenda = (LinearLayout) itemView.findViewById(R.id.agenda);

            feed_marcados = (LinearLayout) itemView.findViewById(R.id.feed_marcados);

            pontos_menu_genero = (LinearLayout) itemView.findViewById(R.id.pontos_menu_genero);


        }

    }


    /**
     * Holder for recommended cards. Besides the looked-up views it keeps the friend-row views
     * created while binding and the original hours text colour.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        public TextViewCheckItOutThick estabelecimento_nome=null;
        public TextViewCheckItOut endereco_formatado=null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1=null;
        public ImageView star_preview2=null;
        public ImageView star_preview3=null;
        public ImageView star_preview4=null;
        public ImageView star_preview5=null;
        CardView card_view=null;
        public LinearLayout recomendados=null;
        public LinearLayout proximos=null;
        public ImageView logo=null;
        public ImageView background=null;
        LinearLayout feed_marcados=null;
        LinearLayout pontos_menu_genero=null;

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
         * Avatar and message views created by the latest bind. They are replaced on each bind that
         * shows a friend.
         */
        CircleImageView imgVisitante = null;

        TextViewCheckItOut tv = null;

        /**
         * Number of earlier showings of the friend id last checked while binding this card.
         */
        int cont = 0;

        /**
         * Original colours of the hours text, restored at the start of each bind.
         */
        ColorStateList corHorario = null;

        public ViewHolder2(View v) {
            super(v);

            card_view = (CardView) v.findViewById(R.id.card_view);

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

            recomendados = (LinearLayout) v.findViewById(R.id.recomendados);

            logo = (ImageView) v.findViewById(R.id.logo);

            background = (ImageView) v.findViewById(R.id.background);

            pontos_menu_genero = (LinearLayout) v.findViewById(R.id.pontos_menu_genero);

            this.area_recyle_view = (LinearLayout) v.findViewById(R.id.area_recyle_view);


            this.horario_funcionamento = (TextViewCheckItOut) v.findViewById(R.id.horario_funcionamento);

            // Captured right after the lookup, before any bind changes the colour. The layout must
            // contain horario_funcionamento, or this call fails.
            this.corHorario = this.horario_funcionamento.getTextColors();

            this.fechado = (CirculoHorarioFechado) v.findViewById(R.id.fechado);

            this.aberto = (CirculoHorario) v.findViewById(R.id.aberto);

            this.sem_horario = (CirculoHorarioSemHorario) v.findViewById(R.id.sem_horario);

            this.msg_referencia = (TextViewCheckItOut) v.findViewById(R.id.msg_referencia);

            this.ib_visitantes = (LinearLayout) v.findViewById(R.id.ib_visitantes);

            this.linha_divisoria = (ImageView) v.findViewById(R.id.linha_divisoria);

        }

    }



    /**
     * Holder for warning rows: the wrapper area, the plain warning text and the range warning
     * text.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        LinearLayout area_aviso = null;
        TextViewCheckItOut aviso = null;
        TextViewCheckItOut aviso_range=null;

        public ViewHolder3(View v) {
            super(v);

            aviso_range = (TextViewCheckItOut) v.findViewById(R.id.aviso_range);

            area_aviso = (LinearLayout) v.findViewById(R.id.area_aviso);

            aviso = (TextViewCheckItOut) v.findViewById(R.id.aviso);

        }
    }

    /**
     * Holder for nearby cards. It adds the map button, the queue size, the open-state label and a
     * single hours line to the shared card fields.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {

        Context context = null;
        CardView card_view=null;

        /**
         * Tap target that opens the map screen for this establishment.
         */
        FrameLayout openMapa=null;
        LinearLayout pontos_menu_genero=null;
        ImageView pino=null;
        TextViewCheckItOut horario=null;
        private LinearLayout area_recyle_view = null;

        public TextViewCheckItOutThick estabelecimento_nome;

        public TextViewCheckItOut distancia;

        public TextViewCheckItOut quant_checkpoints;

        public TextViewCheckItOut faixa;

        public TextViewCheckItOut categoria_tipo;

        public TextViewCheckItOut media;

        public TextViewCheckItOut fila;

        public TextViewCheckItOut is_aberto;

        public ImageView star_preview1;
        public ImageView star_preview2;
        public ImageView star_preview3;
        public ImageView star_preview4;
        public ImageView star_preview5;

        private TextView estabelecimento_id=null;

        public ImageView logo;


        public ViewHolder4(View v) {
            super(v);


            card_view = (CardView) v.findViewById(R.id.card_view);

            estabelecimento_nome = (TextViewCheckItOutThick) v.findViewById(R.id.estabelecimento_nome);

            distancia = (TextViewCheckItOut) v.findViewById(R.id.distancia);

            quant_checkpoints = (TextViewCheckItOut) v.findViewById(R.id.quant_checkpoints);

            faixa = (TextViewCheckItOut) v.findViewById(R.id.faixa);

            categoria_tipo = (TextViewCheckItOut) v.findViewById(R.id.categoria_tipo);

            media = (TextViewCheckItOut) v.findViewById(R.id.media);

            star_preview1 = (ImageView) v.findViewById(R.id.star_preview1);

            star_preview2 = (ImageView) v.findViewById(R.id.star_preview2);

            star_preview3 = (ImageView) v.findViewById(R.id.star_preview3);

            star_preview4 = (ImageView) v.findViewById(R.id.star_preview4);

            star_preview5 = (ImageView) v.findViewById(R.id.star_preview5);

            fila = (TextViewCheckItOut) v.findViewById(R.id.fila);

            is_aberto = (TextViewCheckItOut) v.findViewById(R.id.is_aberto);

            estabelecimento_id = (TextView) v.findViewById(R.id.estabelecimento_id);

            logo = (ImageView) v.findViewById(R.id.logo);

            openMapa = (FrameLayout) v.findViewById(R.id.openMapa);

            pontos_menu_genero = (LinearLayout) v.findViewById(R.id.pontos_menu_genero);

            pino = (ImageView) v.findViewById(R.id.pino);

            horario = (TextViewCheckItOut) v.findViewById(R.id.horario);

            this.area_recyle_view = (LinearLayout) v.findViewById(R.id.area_recyle_view);
        }
    }


    /**
     * Holder for the load icon row. It needs no view lookups because nothing is bound.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        public ViewHolder5(View v) {
            super(v);
        }
    }

    /**
     * Holder for the period row; nothing is looked up or bound.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder {

        public ViewHolder6(View v) {
            super(v);
        }
    }

    /**
     * Declares the same card fields as ViewHolder2, but the constructor looks none of them up, so
     * they all stay null.
     */
    public static class ViewHolder7 extends RecyclerView.ViewHolder {
        public TextViewCheckItOutThick estabelecimento_nome=null;
        public TextViewCheckItOut endereco_formatado=null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut media = null;
        public ImageView star_preview1=null;
        public ImageView star_preview2=null;
        public ImageView star_preview3=null;
        public ImageView star_preview4=null;
        public ImageView star_preview5=null;
        CardView card_view=null;
        public LinearLayout recomendados=null;
        public LinearLayout proximos=null;
        public CircleImageView logo = null;
        public ImageView background = null;
        LinearLayout feed_marcados=null;
        LinearLayout pontos_menu_genero=null;

        private int quantItens = 1;

        private LinearLayout area_recyle_view = null;

        TextViewCheckItOut horario_funcionamento = null;
        CirculoHorarioFechado fechado = null;
        CirculoHorario aberto = null;
        CirculoHorarioSemHorario sem_horario = null;
        TextViewCheckItOut msg_referencia = null;

        LinearLayout ib_visitantes = null;

        ImageView linha_divisoria = null;

        CircleImageView imgVisitante = null;

        TextViewCheckItOut tv = null;

        int cont = 0;

        public ViewHolder7(View v) {
            super(v);

        }
    }

}
