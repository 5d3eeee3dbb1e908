/*
 * Feeds a RecyclerView of suggested locations, each row inflated from layout_busca. The list is
 * held by reference, so the caller fills or changes it and then notifies the adapter, and
 * getItemCount follows its size. onBindViewHolder first hides a fixed set of row sections. Only
 * when the item is a LocalizacaoExplorar does it show the suggestion block with city, latitude and
 * longitude, and wire a click that hands those three values back to the fragment through
 * AtualizarExplorar.atualizarFragment. Items of any other type bind to a row with those sections
 * hidden.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.LocalizacaoExplorar;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentTopoExplorar;
import br.com.MelveRen.interfaces.AtualizarExplorar;

import java.util.ArrayList;

public class LocalizacaoAdapter extends  RecyclerView.Adapter<LocalizacaoAdapter.ViewHolder> {

    Context context = null;
    ArrayList<Object> estabelecimentos = null;
    private LinearLayout criar_estabelecimento = null;
    private EditTextCheckItOut form_busca = null;
    private int quantPaginadasBusca = 0;
    /**
     * Receives the chosen city and coordinates. It is assigned from the fragment passed to the
     * constructor, so FragmentTopoExplorar must implement AtualizarExplorar.
     */
    private AtualizarExplorar respostaLocalizacao = null;

    /**
     * Stores the list and the creation panel as given, without copying, and sets the shared
     * inflater from this context. fr must be non-null before any row is clicked, since the click
     * handler calls it directly.
     */
    public LocalizacaoAdapter(FragmentTopoExplorar fr,Context context, ArrayList<Object> estabelecimentos, LinearLayout criar_estabelecimento) {

        respostaLocalizacao = fr;
        this.estabelecimentos = estabelecimentos;
        this.criar_estabelecimento = criar_estabelecimento;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Static, so every instance shares one inflater, and each new adapter replaces it with one
     * from its own context. onCreateViewHolder needs at least one constructor call to have run
     * first.
     */
    private static LayoutInflater inflater=null;


    // Create new views (invoked by the layout manager)
    @Override
    public LocalizacaoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // create a new view
        View v = inflater.inflate(R.layout.layout_busca, parent, false);
        // Passing parent with attachToRoot false lets layout_busca's layout params apply, while
        // RecyclerView does the attaching. The holder then looks up its views once.
        return new ViewHolder(v);
    }

    /**
     * Caches views of layout_busca by id. findViewById yields null for an id absent from the view,
     * and onBindViewHolder uses attbusca, progressBar, aviso_vc_quis_dizer, aviso_feed, card_view,
     * local_sugeridos, local, latitude and longitude without a null check, so those ids must exist
     * in the layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public  TextViewCheckItOutThick estabelecimento_nome = null;
        public  TextViewCheckItOut endereco_formatado = null;
        public  TextViewCheckItOut distancia = null;
        public  TextViewCheckItOut quant_checkpoints = null;
        public  TextViewCheckItOut ordenacao = null;
        public  TextViewCheckItOut faixa = null;
        public  TextViewCheckItOut categoria_tipo= null;
        public  TextViewCheckItOut media = null;

        public  ImageView star_preview1 = null;
        public  ImageView star_preview2 = null;
        public  ImageView star_preview3 = null;
        public  ImageView star_preview4 = null;
        public  ImageView star_preview5 = null;

        public  CardView card_view = null;
        public TableLayout attbusca = null;
        public  LinearLayout area_aviso = null;
        public  TextViewCheckItOut aviso = null;
        public  TextViewCheckItOut aviso_range = null;
        public  ImageView logo = null;
        public  ImageView background = null;
        public  LinearLayout area = null;
        public  LinearLayout animacao_load = null;
        public  LinearLayout feed_marcados = null;

        public  TextViewCheckItOut nome_atributo = null;
        public  TextViewCheckItOut nome_estabelecimento = null;
        public  TextViewCheckItOut bairro_estabelecimento = null;
        public  TextViewCheckItOut cidade_estabelecimento = null;
        public  TextViewCheckItOut nota_attr = null;
        public  ProgressBar progressBar = null;

        public  TextViewCheckItOut voce_quis_dizer = null;
        public RelativeLayout aviso_vc_quis_dizer = null;
        public TextViewCheckItOut texto_aviso = null;
        public  LinearLayout aviso_feed = null;

        public LinearLayout criar_estabelecimento = null;
        public  ImageView logo_attbusca = null;
        public  LinearLayout procurar_por = null;

        public ImageView attbusca_estrela_1 = null;
        public ImageView attbusca_estrela_2 = null;
        public ImageView attbusca_estrela_3 = null;
        public ImageView attbusca_estrela_4 = null;
        public ImageView attbusca_estrela_5 = null;

        public LinearLayout local_sugeridos = null;
        public TextViewCheckItOut local = null;
        /**
         * Plain TextViews holding the coordinates as the text returned by the LocalizacaoExplorar
         * getters.
         */
        public TextView latitude = null;
        public TextView longitude = null;


        /**
         * Each lookup runs once per holder; RecyclerView then reuses the holder for other
         * positions without repeating them.
         */
        public ViewHolder(View v) {
            super(v);

            aviso_feed = (LinearLayout) v.findViewById(R.id.aviso_feed);
            texto_aviso = (TextViewCheckItOut) v.findViewById(R.id.texto_aviso);
            voce_quis_dizer = (TextViewCheckItOut) v.findViewById(R.id.voce_quis_dizer);
            aviso_vc_quis_dizer = (RelativeLayout) v.findViewById(R.id.aviso_vc_quis_dizer);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            nome_atributo = (TextViewCheckItOut) v.findViewById(R.id.nome_atributo);
            nome_estabelecimento = (TextViewCheckItOut) v.findViewById(R.id.nome_estabelecimento);
            bairro_estabelecimento = (TextViewCheckItOut) v.findViewById(R.id.bairro_estabelecimento);
            cidade_estabelecimento = (TextViewCheckItOut) v.findViewById(R.id.cidade_estabelecimento);
            nota_attr = (TextViewCheckItOut) v.findViewById(R.id.nota_attr);
            card_view = (CardView) v.findViewById(R.id.card_view);
            attbusca = (TableLayout) v.findViewById(R.id.attbusca);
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
            logo_attbusca = (ImageView) v.findViewById(R.id.logo_attbusca);
            logo = (ImageView) v.findViewById(R.id.logo);
            procurar_por = (LinearLayout) v.findViewById(R.id.procurar_por);
            local_sugeridos = (LinearLayout) v.findViewById(R.id.local_sugeridos);
            local = (TextViewCheckItOut) v.findViewById(R.id.local);
            latitude = (TextView) v.findViewById(R.id.latitude);
            longitude = (TextView) v.findViewById(R.id.longitude);


        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LocalizacaoAdapter.ViewHolder holder,
                                 final int position) {


        // Only IndexOutOfBoundsException is caught, for example when the list shrank after the
        // layout manager asked for a position. The row then stays in the reset state set below.
        // Any other exception, such as one from a null view, propagates.
        try {

            if (holder != null) {
                // Reset happens before reading the item because holders are recycled. A row that
                // showed a suggestion must not keep it when reused for another item.
                holder.attbusca.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.aviso_vc_quis_dizer.setVisibility(View.GONE);
                holder.aviso_feed.setVisibility(View.GONE);
                holder.card_view.setVisibility(View.GONE);
                holder.local_sugeridos.setVisibility(View.GONE);

                 // Items of other types get no content and keep the reset state.
                 if (estabelecimentos.get(position) instanceof  LocalizacaoExplorar){

                    // Final so the click listener below can capture this item.
                    final LocalizacaoExplorar dados = (LocalizacaoExplorar) estabelecimentos.get(position);

                    holder.local_sugeridos.setVisibility(View.VISIBLE);
                    holder.local.setText(dados.getCidade());
                    holder.latitude.setText(dados.getLatitude());
                    holder.longitude.setText(dados.getLongitude());

                    // A new listener replaces any earlier one on the recycled view, so a click
                    // always reports the data bound at this position.
                    holder.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Hands back the same strings shown in the row: city, then latitude,
                            // then longitude.
                            respostaLocalizacao.atualizarFragment(dados.getCidade(),dados.getLatitude(),dados.getLongitude());

                        }
                    });

                }

            }

        }catch (IndexOutOfBoundsException e){

            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the caller's additions show up once the adapter
        // is notified.
        return estabelecimentos.size();
    }




}
