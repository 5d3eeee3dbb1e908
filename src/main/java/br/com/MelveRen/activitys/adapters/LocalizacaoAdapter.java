/*
 * Shows location suggestions in a RecyclerView, using one search-row layout for every entry of a
 * mixed list of objects. Each bind first hides every section of the row, then reveals the
 * suggestion area only for LocalizacaoExplorar entries, filling in city, latitude and longitude.
 * Entries of any other type leave the row blank. Tapping a suggestion only writes the entry to the
 * log.
 */
package br.com.MelveRen.activitys.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import br.com.MelveRen.activitys.FragmentActivityExplorar;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;

import java.util.ArrayList;

/**
 * Adapter with a single view type: every row, whatever its entry, is inflated from layout_busca.
 */
public class LocalizacaoAdapter extends RecyclerView.Adapter<LocalizacaoAdapter.ViewHolder>{
    /**
     * Set by each constructor from the context passed to that instance.
     */
    private LayoutInflater inflater = null;
    Context context = null;
    /**
     * The caller's list itself; its size is the row count, and each entry's type is checked on
     * every bind.
     */
    ArrayList<Object> estabelecimentos = null;

    private EditTextCheckItOut form_busca = null;

    private int quantPaginadasBusca = 0;

    private FragmentActivityExplorar respostaLocalizacao = null;

    /**
     * The inflater comes from c here, so rows are inflated with that context's resources and
     * theme.
     */
    public LocalizacaoAdapter(FragmentActivityExplorar atividade, Context c, ArrayList<Object> array) {
        super();

        this.respostaLocalizacao = atividade;
        this.estabelecimentos = array;
        inflater  = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gerando a view a partir do modelo de layout, "inflando"
     * */
    @Override
    public LocalizacaoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        View v = inflater.inflate(R.layout.layout_busca, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Setando os valores aos componentes do modelo de layout
     * */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(holder != null){
            // Only IndexOutOfBoundsException from get(position) is caught, as when the list
            // shrinks before the adapter is notified; the row is then left with its sections
            // hidden.
            try {
                // Every section is hidden first because one layout serves all entry types and a
                // recycled row may still show sections from its previous entry.
                holder.attbusca.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.aviso_vc_quis_dizer.setVisibility(View.GONE);
                holder.aviso_feed.setVisibility(View.GONE);
                holder.card_view.setVisibility(View.GONE);
                holder.local_sugeridos.setVisibility(View.GONE);

                // Only LocalizacaoExplorar entries show anything; other objects, and null, fail
                // instanceof and leave the row fully hidden.
                if(estabelecimentos.get(position) instanceof LocalizacaoExplorar){
                    LocalizacaoExplorar dados  = (LocalizacaoExplorar) this.estabelecimentos.get(position);

                    /**sugestão de localização*/
                    holder.local_sugeridos.setVisibility(View.VISIBLE);
                    // City, latitude and longitude are shown as the strings the bean returns, with
                    // no formatting.
                    holder.local.setText(dados.getCidade());
                    holder.latitude.setText(dados.getLatitude());
                    holder.longitude.setText(dados.getLongitude());

                    // A new listener is set on each bind, replacing the one from the row's
                    // previous entry and capturing this bind's dados.
                    holder.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click only writes the bean to the debug log through
                            // String.valueOf; it starts no navigation and changes no state.
                            Log.d("...", "dados: " + String.valueOf(dados));
                            
                        }
                    });


                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passando o total de itens
     * */
    @Override
    public int getItemCount() {
        // Counts every entry, including ones that are not LocalizacaoExplorar and therefore bind
        // as empty rows.
        return estabelecimentos.size();
    }

    /**
     * Caregando os componentes do modelo de layouts
     * */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holds a field for every section of layout_busca; onBindViewHolder uses only the
         * visibility toggles and the suggestion fields.
         */
        public TextViewCheckItOutThick  estabelecimento_nome = null;
        public TextViewCheckItOut endereco_formatado = null;
        public TextViewCheckItOut distancia = null;
        public TextViewCheckItOut quant_checkpoints = null;
        public TextViewCheckItOut ordenacao = null;
        public TextViewCheckItOut faixa = null;
        public TextViewCheckItOut categoria_tipo = null;
        public TextViewCheckItOut  media = null;
        public ImageView star_preview1 = null;
        public ImageView star_preview2 = null;
        public ImageView star_preview3 = null;
        public ImageView star_preview4 = null;
        public ImageView star_preview5 = null;
        public CardView card_view = null;

        public TableLayout attbusca = null;
        public LinearLayout area_aviso = null;
        public TextViewCheckItOut aviso = null;
        public TextViewCheckItOut aviso_range = null;
        public ImageView logo = null;
        public ImageView background = null;
        public LinearLayout area = null;
        public LinearLayout animacao_load = null;
        public LinearLayout feed_marcados = null;

        public TextViewCheckItOut nome_atributo = null;
        public TextViewCheckItOut nome_estabelecimento = null;
        public TextViewCheckItOut bairro_estabelecimento = null;
        public TextViewCheckItOut cidade_estabelecimento = null;
        public TextViewCheckItOut nota_attr = null;

        public ProgressBar progressBar = null;

        public TextViewCheckItOut voce_quis_dizer = null;
        public RelativeLayout aviso_vc_quis_dizer = null;
        public TextViewCheckItOut texto_aviso = null;
        public LinearLayout aviso_feed = null;

        public ImageView logo_attbusca = null;

        public LinearLayout procurar_por = null;

        public ImageView attbusca_estrela_1 = null;
        public ImageView attbusca_estrela_2 = null;
        public ImageView attbusca_estrela_3 = null;
        public ImageView attbusca_estrela_4 = null;
        public ImageView attbusca_estrela_5 = null;

        /**
         * The suggestion block: local_sugeridos is the container made visible and clickable, local
         * shows the city, and latitude and longitude show the coordinates.
         */
        public LinearLayout local_sugeridos = null;
        public TextViewCheckItOut local = null;
        public TextView latitude;
        public TextView longitude;


        /**
         * These ids must exist in layout_busca: findViewById returns null for a missing id, and
         * onBindViewHolder calls setVisibility and setText on these views without checks.
         */
        public ViewHolder(View v) {
            super(v);

            aviso_feed = (LinearLayout) v.findViewById(R.id.aviso_feed);
            texto_aviso = v.findViewById(R.id.texto_aviso);
            voce_quis_dizer = v.findViewById(R.id.voce_quis_dizer);
            aviso_vc_quis_dizer = v.findViewById(R.id.aviso_vc_quis_dizer);
            progressBar = v.findViewById(R.id.progressBar);

            nome_atributo = v.findViewById(R.id.nome_atributo);
            nome_estabelecimento = v.findViewById(R.id.nome_estabelecimento);
            bairro_estabelecimento = v.findViewById(R.id.bairro_estabelecimento);
            cidade_estabelecimento = v.findViewById(R.id.cidade_estabelecimento);

            nota_attr = v.findViewById(R.id.nota_attr);

            card_view = v.findViewById(R.id.card_view);

            attbusca = v.findViewById(R.id.attbusca);
            aviso_range = v.findViewById(R.id.aviso_range);
            area_aviso = v.findViewById(R.id.area_aviso);
            aviso = v.findViewById(R.id.aviso);
            feed_marcados = v.findViewById(R.id.feed_marcados);
            estabelecimento_nome = v.findViewById(R.id.estabelecimento_nome);
            endereco_formatado = v.findViewById(R.id.endereco_formatado);
            distancia = v.findViewById(R.id.distancia);
            quant_checkpoints = v.findViewById(R.id.quant_checkpoints);
            ordenacao = v.findViewById(R.id.ordenacao);
            faixa = v.findViewById(R.id.faixa);
            categoria_tipo = v.findViewById(R.id.categoria_tipo);
            media = v.findViewById(R.id.media);
            star_preview1 = v.findViewById(R.id.star_preview1);
            star_preview2 = v.findViewById(R.id.star_preview2);
            star_preview3 = v.findViewById(R.id.star_preview3);
            star_preview4 = v.findViewById(R.id.star_preview4);
            star_preview5 = v.findViewById(R.id.star_preview5);

            logo_attbusca = v.findViewById(R.id.logo_attbusca);

            logo = v.findViewById(R.id.logo);

            procurar_por = v.findViewById(R.id.procurar_por);

            local_sugeridos = v.findViewById(R.id.local_sugeridos);
            local = v.findViewById(R.id.local);
            latitude = v.findViewById(R.id.latitude);
            longitude = v.findViewById(R.id.longitude);
        }
    }
}
