/*
 * Shows favorited establishments as cards in a RecyclerView. Every Favoritos entry maps to the
 * FEED view type; onCreateViewHolder inflates the favorites card, and onBindViewHolder hands each
 * holder to configureViewHolder1. That method fills the text fields, draws the star rating through
 * setStar and getNextStar, picks the hours to show from a JSON array, and sets click listeners. An
 * entry with no establishment id becomes a notice row when the host fragment is a
 * FragmentFavoritos. Map clicks go to the host fragment as AbrirMapa, and card clicks go to the
 * context as ActivityGlobal.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Favoritos;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentFavoritos;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Sistema;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoritosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, stored by reference. getItemCount and every bind read it directly, so changes
     * to the caller's list show up after the adapter is notified.
     */
    private ArrayList<Favoritos> ADAPTER = null;
    //TIPOS DE LAYOUT
    private int indiceEstrela = 0;
    /**
     * The only view type that onCreateViewHolder and onBindViewHolder handle in their switches.
     */
    private final int FEED = 1;
    Context context = null;
    AbaTopoPaginaDoDia clicouNaAba = null;
    /**
     * Filled on each map click by casting contextfragment, not in the constructor.
     */
    AbrirMapa abrirMapa = null;
    HashMap<String,String> dados = null;
    /**
     * Passed unchanged to AbrirMapa.abrirMapa with the establishment id and name.
     */
    String diaDaSemana = "";
    /**
     * Decides two things: whether an entry without an id shows the notice (only for a
     * FragmentFavoritos), and which object receives map clicks.
     */
    Fragment contextfragment = null;
    private boolean isShowTag = false;
    /**
     * Given to each ViewHolder as its context and to Sistema when the faixa text is built.
     */
    Activity activity = null;

    /**
     * Preconditions: context must be an ActivityGlobal, or card clicks fail on the cast.
     * contextFragment must implement AbrirMapa, or map clicks fail on the cast.
     */
    public FavoritosAdapter(ArrayList<Favoritos> listNews, Context context, Activity activity, String diaDaSemana, Fragment contextFragment){
        this.ADAPTER = listNews;
        this.context = context;
        this.diaDaSemana = diaDaSemana;
        this.contextfragment = contextFragment;
        this.activity = activity;
    }

    //pré configura
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    //retorna os tipos de layouts
    public int getItemViewType(int position) {

        // -1 is left only when the entry is not a Favoritos, including a null entry, since
        // instanceof is false for null.
        int valor = -1;

        if(ADAPTER.get(position) instanceof Favoritos){
            valor = FEED;
        }

        return valor;
    }

    //preenche o ViewHolder de layout conforme o retorno acima e faz a ponte entre o layout e o ViewHolder
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // The inflater is taken from the stored context, not from the parent's context.
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {

            case FEED:
                // attachToRoot is false because the RecyclerView adds the item view itself; the
                // parent is passed only so the layout params resolve.
                View v1 = inflater.inflate(R.layout.layout_feed_favoritos, parent, false);
                // The Activity, not the Context field, becomes the holder's context.
                viewHolder = new ViewHolder(v1, activity);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //chama o configure dependendo do tipo de layout e biblioteca
        switch (holder.getItemViewType()) {
            case FEED:
                // The cast holds because onCreateViewHolder builds every FEED holder as this
                // ViewHolder class.
                ViewHolder vh1 = (ViewHolder) holder;
                configureViewHolder1(vh1, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    //configura as views deste tipo de layout (Cards)
    private void configureViewHolder1(final ViewHolder holder, final int position) {

        // Null entries skip the whole body, so a recycled holder keeps whatever it showed before.
        if(ADAPTER.get(position) instanceof Favoritos) {

            Favoritos dados = ADAPTER.get(position);

            // An empty or null establishment id marks a placeholder entry rather than a real
            // favorite.
            if (dados.getEstabelecimentoId() == null || dados.getEstabelecimentoId().equals("")) {

                // Outside FragmentFavoritos the placeholder changes nothing, and the holder keeps
                // the views from its last bind.
                if(contextfragment instanceof FragmentFavoritos){
                    holder.card_view.setVisibility(View.GONE);
                    holder.area.setVisibility(View.GONE);
                    holder.area_aviso.setVisibility(View.VISIBLE);
                    holder.aviso.setVisibility(View.VISIBLE);
                    holder.aviso.setText(context.getResources().getString(R.string.nao_ha_estabelecimentos_favoritados));
                }

            } else {

                //carrega a logo
                if (!dados.getLogo().isEmpty()) {
                    // Picasso loads the logo asynchronously into the holder's ImageView.
                    Picasso.with(context).load(dados.getLogo()).into(holder.logo);
                } else {
                    // Cancelling first stops a load started for an earlier item bound to this
                    // recycled holder from filling it later. Then the image is cleared.
                    Picasso.with(context).cancelRequest(holder.logo);
                    holder.logo.setImageDrawable(null);
                }

                // These four visibility calls undo the notice state a recycled holder may still
                // carry from a placeholder bind.
                holder.animacao_load.setVisibility(View.GONE);
                holder.card_view.setVisibility(View.VISIBLE);
                holder.area_aviso.setVisibility(View.GONE);
                holder.area.setVisibility(View.GONE);

                holder.estabelecimento_nome.setText(dados.getEstabelecimentoNome());
                holder.nome.setText(dados.getEstabelecimentoNome());
                Log.d("...","dados.getDistancia(): "+dados.getDistancia());
                // Shown as the raw string plus a unit, e.g. "2.5" becomes "2.5 Km".
                holder.distancia.setText(dados.getDistancia()+" Km");
                holder.quant_checkpoints.setText(dados.getQuantCheckpoints()+" Checkpoints");
                // The faixa value from the bean is turned into display text by
                // Sistema.getStringFaixaPorIndex, using the activity.
                holder.faixa.setText(Sistema.getStringFaixaPorIndex(dados.getFaixa(),activity));
                holder.categoria_tipo.setText(dados.getCategoriaTipo());
                holder.media.setText(dados.getMedia());

                float estrelas;

                // An empty stars string counts as 0. Any other value goes through
                // Float.parseFloat, so a non-numeric string throws NumberFormatException out of
                // the bind.
                if(dados.getStars().isEmpty()){
                    estrelas = 0;
                }else{
                    estrelas = Float.parseFloat(dados.getStars());
                }

                setStar(estrelas, holder);

                // This hidden id text is what both click listeners later test for length and read
                // back.
                holder.estabelecimento_id.setText(dados.getEstabelecimentoId());

                int fila;

                // Same rule for fila with parseInt; the queue text is shown only when the value is
                // above zero and cleared otherwise.
                if(dados.getEsFila().isEmpty()){
                    fila = 0;
                }else{
                    fila = Integer.parseInt(dados.getEsFila());
                }

                if(fila  > 0) {
                    holder.fila.setText(dados.getEsFila());
                } else {
                    holder.fila.setText("");
                }

                // Exact, case-sensitive match. Any other value, e.g. "aberto", gets the closed
                // colour.
                if(dados.getAberto().equals("Aberto")){
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.aberto));
                }else{
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.fechado));
                }

                // Restores the colour captured when the holder was built. The adjusted-hours
                // branch below sets white, and a recycled holder would otherwise keep it.
                holder.horario.setTextColor(holder.horarioCor);

                //muda a cor das pontas de acordo com o horario atual
                try {


                    // Index 0 holds the opening time and 1 the closing time; 2 and 3 hold the
                    // adjusted pair for today. A missing index makes getString throw
                    // JSONException, which is caught below and leaves the previous horario text.
                    JSONArray horario = dados.getHorario();
                    String hora1 = horario.getString(1);
                    String hora0 = horario.getString(0);
                    String hora2 = horario.getString(2);
                    String hora3 = horario.getString(3);

                    // Both regular times are needed, because the next lines read their first two
                    // characters as the hour.
                    if(!hora1.isEmpty() && !hora0.isEmpty()) {

                        long timeReferenciaOrigem;

                        //Converte e compara as horas de/para em inteiros para poder efetuar a comparação com o horario atual
                        Integer intHoraFechar = Integer.valueOf(hora1.substring(0, 2)); //pega as horas do horario de fechar
                        // Only the hour of an "HH:mm" string is compared. For example, open
                        // "18:00" and close "02:00" give 18 and 2.
                        Integer intHoraAbrir = Integer.valueOf(hora0.substring(0, 2)); //pega as horas do horario de abrir

                        // With 2 < 18 the schedule crosses midnight, and the reference becomes
                        // this moment plus one day.
                        if (intHoraFechar < intHoraAbrir) { //se o estabelecimento fechou o dia anterior (madrugada)

                            Calendar calDataReferenciaOrigem = Calendar.getInstance(); //pega a data atual
                            calDataReferenciaOrigem.add(Calendar.DATE, 1); //avança um dia
                            timeReferenciaOrigem = calDataReferenciaOrigem.getTimeInMillis();

                        } else {//se o estabelecimento abriu hoje

                            Calendar cal = Calendar.getInstance(); //pega a data atual
                            // In the same-day case the reference is just the current time, read
                            // before timeAgora below.
                            timeReferenciaOrigem = cal.getTimeInMillis();
                        }

                        //pega a hora atual
                        Calendar cal = Calendar.getInstance();
                        long timeAgora = cal.getTimeInMillis();

                        // Tomorrow's reference is always later than now, so overnight schedules
                        // always show the regular hours. In the same-day branch the reference was
                        // read first and is not later, so only "no adjusted time" can pick the
                        // regular hours. Example: open "08:00", close "18:00", adjusted
                        // "10:00"/"16:00" shows "10:00 - 16:00" in white.
                        if ((!hora0.isEmpty() && timeReferenciaOrigem > timeAgora) || (!hora0.isEmpty() && hora2.isEmpty())) { //se estiver tudo de acordo entre o horario de abrir e de fechar

                            holder.horario.setText(hora0 + " - " + hora1);

                        } else if (!hora2.isEmpty()) { //se houver horario ajustado para o dia de hoje

                            holder.horario.setText(hora2 + " - " + hora3);
                            holder.horario.setTextColor(Color.WHITE);

                        } else {

                            holder.horario.setText("00:00 - 00:00");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //***********************************************EVENTOS************************************************************************************************
                //click no mapa
                holder.openMapa.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Reads the id from the TextView, so a placeholder bind (no id text) does
                        // nothing.
                        if(holder.estabelecimento_id.getText().length() > 0){
                            // The cast happens per click; contextfragment must implement
                            // AbrirMapa.
                            abrirMapa = (AbrirMapa) contextfragment;
                            abrirMapa.abrirMapa(holder.estabelecimento_id.getText().toString(),holder.estabelecimento_nome.getText().toString(), diaDaSemana);
                        }
                    }
                });

                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the establishment with the bound item's id and the current day
                        // index from CompatibilidadeDia, converted to a string.
                        if(holder.estabelecimento_id.getText().length() > 0){
                            ((ActivityGlobal) context).abrirEstabelecimento(dados.getEstabelecimentoId(), String.valueOf(CompatibilidadeDia.getIndexDia()));
                        }
                    }
                });
            }

        }

    }

    /**
     * Sets all five stars to grey so a recycled holder starts clean. It then fills the whole stars
     * and marks the fraction on the next star. Example 3.7: stars 1 to 3 are full, index ends at
     * 3, and star 4 gets estrela_mais_meia since 0.7 ≥ 0.6. Example 0.3: no full stars, and star 1
     * gets estrela_menos_meia.
     */
    public void setStar(float getstars, ViewHolder holder ){

        // The cast truncates toward zero, e.g. 3.7 gives 3.
        int quantInteiras = (int)getstars;

        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        // The field carries the loop's end position into getNextStar, so it must start at 0 on
        // every call. With no loop, the first star is the one chosen.
        indiceEstrela = 0;

        if(getstars >= 0.5){ //Muda todas as estrelas de acordo com o valor das estrelas

            // After the loop, indiceEstrela equals quantInteiras. For 5.0 that is 5, getNextStar
            // returns null, and the zero fraction keeps it unused.
            for(indiceEstrela = 0; indiceEstrela < quantInteiras; indiceEstrela++){ //muda as estrelas inteiras de acordo com a parte inteira da media

                if(indiceEstrela == 0) { holder.star_preview1.setImageResource(R.drawable.estrela_inteira); }
                if(indiceEstrela == 1) { holder.star_preview2.setImageResource(R.drawable.estrela_inteira); }
                if(indiceEstrela == 2) { holder.star_preview3.setImageResource(R.drawable.estrela_inteira); }
                if(indiceEstrela == 3) { holder.star_preview4.setImageResource(R.drawable.estrela_inteira); }
                if(indiceEstrela == 4) { holder.star_preview5.setImageResource(R.drawable.estrela_inteira); }

            }
        }

        ImageView star = getNextStar(indiceEstrela, holder); //retorna o ponteiro da proxima estrela após as inteiras

        // Float arithmetic gives approximately the fraction, e.g. 3.7f - 3 is about 0.7.
        float meioPonto = getstars - quantInteiras; //pega somente a parte decimal do valor

        //muda a próxima estrela anexada para acordo com a parte decimal
        if(meioPonto > 0) {

            double valor = meioPonto;

            // The bands are below 0.4 (less than half), 0.4 up to but not including 0.6 (half),
            // and 0.6 or more (more than half).
            if (valor < 0.4) {

                star.setImageResource(R.drawable.estrela_menos_meia);

            } else if (valor >= 0.4 && valor < 0.6) {

                star.setImageResource(R.drawable.estrela_meia);

            } else {

                star.setImageResource(R.drawable.estrela_mais_meia);

            }
        }

    }

    /**
     * Maps index 0 to 4 onto star_preview1 to star_preview5. Any other index gives null.
     */
    private static ImageView getNextStar(int indiceEstrela, ViewHolder holder){

        ImageView imgView = null;

        if(indiceEstrela == 0){
            imgView = holder.star_preview1;
        }
        if(indiceEstrela == 1){
            imgView = holder.star_preview2;
        }
        if(indiceEstrela == 2){
            imgView = holder.star_preview3;
        }
        if(indiceEstrela == 3){
            imgView = holder.star_preview4;
        }
        if(indiceEstrela == 4){
            imgView = holder.star_preview5;
        }

        return imgView;
    }

    /**********************************************************************************************************************************************************************************
     * View Holder
     **********************************************************************************************************************************************************************************/

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The Activity passed in by onCreateViewHolder.
         */
        Context context = null;
        LinearLayout area = null;

        TextViewCheckItOut aviso = null;
        CardView card_view = null;
        FrameLayout openMapa = null;
        LinearLayout animacao_load = null;
        GridLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        private LinearLayout main = null;
        ImageView logo = null;

        TextViewCheckItOut horario = null;
        /**
         * The horario text colours as the layout defines them, captured before any bind changes
         * them.
         */
        ColorStateList horarioCor = null;

        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut distancia;
        public TextViewCheckItOut quant_checkpoints;
        public TextViewCheckItOut faixa;
        public TextViewCheckItOut categoria_tipo;
        public TextViewCheckItOut media;
        public ImageView star_preview1;
        public ImageView star_preview2;
        public ImageView star_preview3;
        public ImageView star_preview4;
        public ImageView star_preview5;
        public TextViewCheckItOut fila;
        public TextViewCheckItOut is_aberto;

        LinearLayout area_aviso = null;
        /**
         * Private, but still readable by the outer adapter because ViewHolder is a nested class.
         */
        private TextView estabelecimento_id;
        private TextView nome;

        /**
         * Looks up every view once per holder. Each id must exist in the inflated layout with the
         * cast widget type, or the cast throws ClassCastException.
         */
        public ViewHolder(View v, Context context1){

            super(v);

            context = context1;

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
            nome = (TextView) v.findViewById(R.id.nome);
            // itemView is the same view v, set by super(v).
            area = (LinearLayout) itemView.findViewById(R.id.area);
            area_aviso = (LinearLayout) v.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) v.findViewById(R.id.aviso);
            openMapa = (FrameLayout) v.findViewById(R.id.openMapa);
            animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            feed_marcados = (GridLayout) v.findViewById(R.id.feed_marcados);
            pontos_menu_genero = (LinearLayout) v.findViewById(R.id.pontos_menu_genero);

            logo = (ImageView) v.findViewById(R.id.logo);
            horario = (TextViewCheckItOut) v.findViewById(R.id.horario);
            // Must run here, before any bind has recoloured horario, so configureViewHolder1 can
            // restore the original colours.
            horarioCor = horario.getTextColors();


        }

    }

}
