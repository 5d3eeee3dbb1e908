/*
 * Binds a caller-supplied list of Favoritos into RecyclerView cards, one card layout per entry.
 * onBindViewHolder routes each Favoritos row to configureViewHolder1. For an entry with an
 * establishment id, that method fills the card (logo, name, checkpoint count, price band,
 * category, average, stars, open colour, hours) and wires a click that opens the establishment
 * screen. For an entry without one, it hides the card and shows the no-favourites notice instead.
 * Star drawing goes through setStar and getNextStar, which share the adapter-level indiceAtual
 * counter. Because holders are recycled, each bind resets visibility, image and text colour before
 * filling them.
 */
package br.com.MelveRen.activitys.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.Favoritos;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityFavoritos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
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

/**
 * RecyclerView adapter whose only view type is FEED; every row is inflated from
 * layout_feed_favoritos.
 */
public class FavoritosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself is stored, not a copy, so changes to it reach the screen once the
     * caller notifies the adapter.
     */
    private ArrayList<Favoritos> ADAPTER = null;
    /**
     * Scratch counter for setStar: reset to 0 on each call and left holding the number of whole
     * stars drawn, which getNextStar then uses to pick the star that gets the fraction.
     */
    private int indiceAtual = 0;

    private Context context = null;
    private AbaTopoPaginaDoDia clicouNaAba = null;
    private AbrirMapa abrirMapa = null;
    private HashMap<String, String> dados = null;
    private String diaDaSemana = "";
    private FragmentActivityFavoritos contextfragment = null;
    private boolean isShowTag = false;

    private Activity activity = null;

    /**
     * Only stores references; activity serves both as the holders' context and as the starter of
     * the establishment screen.
     */
    public FavoritosAdapter(ArrayList<Favoritos> aypt, Context c, Activity activity, String diaDaSemana, FragmentActivityFavoritos contextfragment) {
        super();

        this.ADAPTER = aypt;
        this.context = c;
        this.diaDaSemana = diaDaSemana;
        this.contextfragment = contextfragment;
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The single view type; getItemViewType returns it for every Favoritos entry and -1 otherwise,
     * which a null entry also yields since instanceof is false for null.
     */
    private final int FEED = 1;

    @Override
    public int getItemViewType(int position) {
        if(ADAPTER.get(position) instanceof Favoritos)
            return FEED;
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;

        switch (viewType) {
            case FEED:
                // attachToRoot is false because RecyclerView adds the row to parent itself.
                view = inflater.inflate(R.layout.layout_feed_favoritos, parent, false);
                viewHolder = new ViewHolder(view, activity);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the type the holder was created with, so only FEED holders are cast to
        // ViewHolder.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case FEED:
                ViewHolder holder_one = (ViewHolder) holder;
                configureViewHolder1(holder_one, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, placeholder entries with no establishment id included.
        return ADAPTER.size();
    }

    /**
     * Carrega os dados no layout da tela correspondente
     * */
    @SuppressLint("SetTextI18n")
    private void configureViewHolder1(final ViewHolder holder, int position) {

        if(ADAPTER.get(position) instanceof Favoritos){
            final Favoritos checkpoints_estabelecimento = ADAPTER.get(position);

            // An entry with a null or empty establishment id is a placeholder: the else branch
            // below shows the no-favourites notice instead of a card.
            if(checkpoints_estabelecimento.getEstabelecimentoId() != null && !checkpoints_estabelecimento.getEstabelecimentoId().equals("")){
                /**recebendo os dados*/

                String logo = checkpoints_estabelecimento.getLogo();
                // Picasso loads the logo asynchronously into the recycled view; with no logo, the
                // pending request for this view is cancelled and the image cleared, so a late load
                // or the previous row's logo cannot show here.
                if(!logo.isEmpty()){
                    Picasso.with(context).load(logo).into(holder.logo);
                }else{
                    Picasso.with(context).cancelRequest(holder.logo);
                    holder.logo.setImageDrawable(null);
                }

                // A recycled holder may last have shown the notice, so the loading and notice
                // areas are hidden and the card made visible on every bind.
                holder.animacao_load.setVisibility(View.GONE);

                holder.card_view.setVisibility(View.VISIBLE);

                holder.area_aviso.setVisibility(View.GONE);
                holder.area.setVisibility(View.GONE);
                holder.estabelecimento_nome.setText(checkpoints_estabelecimento.getEstabelecimentoNome());

                holder.nome.setText(checkpoints_estabelecimento.getEstabelecimentoNome());
                holder.quant_checkpoints.setText(checkpoints_estabelecimento.getQuantCheckpoints() + " Checkpoints");

                //recebendo/seta os dados
                holder.faixa.setText(Sistema.getStringFaixaPorIndex(checkpoints_estabelecimento.getFaixa(), activity));
                holder.categoria_tipo.setText(checkpoints_estabelecimento.getCategoriaTipo());
                holder.media.setText(checkpoints_estabelecimento.getMedia());

                //recebendo o valor de estrelas
                String strStar = "0";
                // An empty rating counts as 0, which leaves all five stars grey.
                if(!checkpoints_estabelecimento.getStars().isEmpty()) strStar = checkpoints_estabelecimento.getStars();
                float param = Float.parseFloat(strStar);

                //adicionando as estrelas conforme o valor
                setStar(param, holder);

                holder.estabelecimento_id.setText(checkpoints_estabelecimento.getEstabelecimentoId());

                // Only the exact text "Aberto" gets the open colour; any other value, including
                // another capitalisation, gets the closed colour.
                if(checkpoints_estabelecimento.getAberto().equals("Aberto")){
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.aberto));
                }else{
                    holder.is_aberto.setTextColor(context.getResources().getColor(R.color.fechado));
                }

                /**colocando o horarios*/
                try {
                    // The array is read as [opening, closing, afternoon opening, afternoon
                    // closing]; with fewer than four entries getString throws, the catch below
                    // runs, and the hours view keeps whatever a previous bind left in it.
                    JSONArray horario = checkpoints_estabelecimento.getHorario();

                    String h_fechamento = horario.getString(1);
                    String h_abertura = horario.getString(0);
                    String hTurnoTarde = horario.getString(2);
                    String hTurnoTardeF = horario.getString(3);

                    // Hours are shown only when both first-shift times are set; otherwise the view
                    // is left as it was.
                    if(!h_fechamento.isEmpty() && !h_abertura.isEmpty()){
                        Calendar calendario = null;

                        long currTime = 1;

                        // fechamento antes da abertura: o horario termina no dia seguinte
                        if(Integer.valueOf(h_fechamento.substring(0, 2)) < Integer.valueOf(h_abertura.substring(0, 2))){
                            // Only the first two characters are compared as hours, so times must
                            // start with two digits such as "08:00". Example: opening "18:00" and
                            // closing "02:00" give 2 < 18, so currTime is moved one day ahead.
                            calendario = Calendar.getInstance();
                            calendario.add(Calendar.DATE, 1);
                            currTime = calendario.getTimeInMillis();
                        }else{
                            currTime = Calendar.getInstance().getTimeInMillis();
                        }
                        // now is read after currTime, so in the same-day case currTime is at most
                        // now and the currTime > now test below is false; it is true only in the
                        // overnight case.
                        long now = Calendar.getInstance().getTimeInMillis();

                        // The layout's own colour is restored first because the afternoon branch
                        // paints the text white and the holder may be reused.
                        holder.horario.setTextColor(holder.horarioCor);
                        // The first shift is shown when it runs past midnight or when there is no
                        // afternoon shift. Example: "08:00"–"12:00" with an afternoon of
                        // "14:00"–"18:00" is same-day with an afternoon shift, so "14:00 - 18:00"
                        // appears in white; "18:00"–"02:00" shows "18:00 - 02:00".
                        if((!h_abertura.isEmpty() && currTime > now) || !h_abertura.isEmpty() && hTurnoTarde.isEmpty()){
                            holder.horario.setText(h_abertura +" - "+ h_fechamento);
                        }else{
                            if(!hTurnoTarde.isEmpty()){
                                holder.horario.setText(hTurnoTarde +" - "+ hTurnoTardeF);
                                holder.horario.setTextColor(Color.WHITE);
                            }else{
                                holder.horario.setText("00:00 - 00:00");
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed hours array only skips the hours; the click listener below is
                    // still set.
                    e.printStackTrace();
                }
                /**configurando o click do hole para abrir o estabelecimento*/
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read back from the hidden estabelecimento_id view at click
                        // time, so the listener follows whatever entry the holder is currently
                        // bound to; an empty id does nothing.
                        if(holder.estabelecimento_id.getText().length() > 0){
                            Intent in = new Intent(activity, FragmentActivityEstabelecimento.class);
                            // SINGLE_TOP reuses the establishment screen if it is already on top
                            // instead of stacking another copy.
                            in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putString("estabelecimento_id", String.valueOf(holder.estabelecimento_id.getText().toString()));
                            // The day sent is today's, converted by CompatibilidadeDia, not the
                            // diaDaSemana passed to the constructor.
                            bundle.putString("diaDaSemana", String.valueOf( CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
                            in.putExtras(bundle);

                            activity.startActivity(in);
                        }
                    }
                });

            } else {
                // contextfragment is declared as FragmentActivityFavoritos, so this test only
                // checks that it is non-null.
                if(contextfragment instanceof FragmentActivityFavoritos){
                    holder.card_view.setVisibility(View.GONE);
                    holder.area.setVisibility(View.GONE);
                    holder.area_aviso.setVisibility(View.VISIBLE);
                    holder.aviso.setVisibility(View.VISIBLE);
                    holder.aviso.setText(context.getResources().getString(R.string.nao_ha_estabelecimentos_favoritados));
                }
            }
        }
    }

    /**
     * Descobre a quantidade inteira e fracionada de estrelas para colocar no Estabelecimento
     * */
    public void setStar(float param, ViewHolder holder){
        /*---- indice inteiro --------*/
        int indiceInteiro = (int) param;

        /**limpando as marcações do Estabelecimento*/
        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        // All five stars were greyed above because the holder may carry another row's rating; if
        // param is below 0.5 the loop is skipped, the counter stays 0, and the first star takes
        // any fraction.
        indiceAtual = 0;

        /**colocando as estrelas inteiras no Estabelecimento*/
        if(param >= 0.5){
            // Draws full stars at indices 0 to indiceInteiro-1 and leaves indiceAtual equal to
            // indiceInteiro. Example: 3.7 fills stars 1 to 3 and leaves indiceAtual at 3.
            for (indiceAtual = 0; indiceAtual < indiceInteiro; indiceAtual++) {

                if(indiceAtual == 0){
                    holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                }

                if(indiceAtual == 1){
                    holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                }

                if(indiceAtual == 2){
                    holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                }

                if(indiceAtual == 3){
                    holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                }

                if(indiceAtual == 4){
                    holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }

        /**pegando a proxima estrela para ser colocada a fração*/
        ImageView imgElement = getNextStar(indiceAtual, holder);

        /*---- pegando valor fracionado -----*/
        float param2 = param - indiceInteiro;

        // The fraction picks the partial star: below 0.4 less than half, 0.4 up to 0.6 half,
        // otherwise more than half. Example: 3.7 leaves about 0.7, so star 4 gets
        // estrela_mais_meia; 0.3 gives star 1 estrela_menos_meia. A whole 5.0 has fraction 0, so
        // the null returned for index 5 is never touched.
        if(param2 > 0){
            if(param2 < 0.4){
                imgElement.setImageResource(R.drawable.estrela_menos_meia);
            }else if((param2 >= 0.4) && (param2 < 0.6)){
                imgElement.setImageResource(R.drawable.estrela_meia);
            }else{
                imgElement.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Maps index 0 to 4 onto the five star views in order; any other index returns null.
     */
    private static ImageView getNextStar(int indiceAtual, ViewHolder holder) {
        ImageView imgElement = null;

        if(indiceAtual == 0)
            imgElement = holder.star_preview1;

        if(indiceAtual == 1)
            imgElement = holder.star_preview2;

        if(indiceAtual == 2)
            imgElement = holder.star_preview3;

        if(indiceAtual == 3)
            imgElement = holder.star_preview4;

        if(indiceAtual == 4)
            imgElement = holder.star_preview5;

        return imgElement;
    }


    /**
     * Looks up the row's views once, when the holder is created, so binding reads fields instead
     * of searching the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut distancia;
        public TextViewCheckItOut quant_checkpoints;
        public TextViewCheckItOut faixa;
        public TextViewCheckItOut categoria_tipo;
        public TextViewCheckItOut  media;
        public ImageView star_preview1;
        public ImageView star_preview2;
        public ImageView star_preview3;
        public ImageView star_preview4;
        public ImageView star_preview5;
        public TextViewCheckItOut  is_aberto;
        private TextView estabelecimento_id;

        LinearLayout area = null;
        LinearLayout area_aviso = null;
        Context context = null;
        TextViewCheckItOut aviso = null;
        CardView card_view = null;
        FrameLayout openMapa = null;
        private TextView nome;
        LinearLayout animacao_load = null;
        GridLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        private LinearLayout main = null;

        ImageView logo = null;
        TextViewCheckItOut horario = null;
        ColorStateList horarioCor = null;


        /**
         * context is the activity handed over by onCreateViewHolder.
         */
        public ViewHolder(View v, Context context){
            super(v);
            this.context = context;
            card_view = v.findViewById(R.id.card_view);
            estabelecimento_nome = v.findViewById(R.id.estabelecimento_nome);
            distancia = v.findViewById(R.id.distancia);
            quant_checkpoints = v.findViewById(R.id.quant_checkpoints);
            faixa = v.findViewById(R.id.faixa);
            categoria_tipo = v.findViewById(R.id.categoria_tipo);
            media = v.findViewById(R.id.media);
            star_preview1 = v.findViewById(R.id.star_preview1);
            star_preview2 = v.findViewById(R.id.star_preview2);
            star_preview3 = v.findViewById(R.id.star_preview3);
            star_preview4 = v.findViewById(R.id.star_preview4);
            star_preview5 = v.findViewById(R.id.star_preview5);
            is_aberto = v.findViewById(R.id.is_aberto);

            estabelecimento_id = v.findViewById(R.id.estabelecimento_id);
            nome = v.findViewById(R.id.nome);

            area = itemView.findViewById(R.id.area);
            area_aviso = v.findViewById(R.id.area_aviso);
            aviso = v.findViewById(R.id.aviso);

            openMapa = v.findViewById(R.id.openMapa);
            animacao_load = itemView.findViewById(R.id.animacao_load);
            feed_marcados = v.findViewById(R.id.feed_marcados);
            pontos_menu_genero = v.findViewById(R.id.pontos_menu_genero);

            logo = v.findViewById(R.id.logo);
            horario = v.findViewById(R.id.horario);
            // The layout's original text colours are saved here so each bind can undo the white
            // used for the afternoon shift.
            horarioCor = horario.getTextColors();

        }
    }


}
