/*
 * Lists EsComprados entries as establishment rows with name, address, category and genre, and
 * logo, mixed with AvisoAdapter entries that show or hide a loading animation. getItemViewType
 * maps each entry's class to 1 or 2. onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder routes by the holder's type to the matching configure method. Tapping an
 * establishment row opens FragmentActivityEstabelecimento with the entry's id and a day-of-week
 * value. The list is held by reference, so changes made through the caller's list show here once a
 * notify call runs.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.EsComprados;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EsCompradosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * activity supplies the inflater for rows; context loads logos and starts the detail screen.
     */
    private Activity activity = null;
    private Context context = null;
    private final int FEED = 1;
    private final int AVISO = 2;
    private ArrayList<Object> ADAPTER = null;

    public EsCompradosAdapter(Activity activity, Context context, ArrayList<Object> feeds) {

        this.activity = activity;
        this.context = context;
        ADAPTER = feeds;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Entries are tested by class in this order. An entry of neither class, or null, gets -1, for
     * which onCreateViewHolder has no case.
     */
    @Override
    public int getItemViewType(int position) {
        if (ADAPTER.get(position) instanceof EsComprados)
            return 1;
        if (ADAPTER.get(position) instanceof AvisoAdapter)
            return 2;
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        LayoutInflater mInflator = LayoutInflater.from(activity);

        // FEED and AVISO equal the literals 1 and 2 returned by getItemViewType and tested in
        // onBindViewHolder. Changing one without the others breaks the type-to-holder mapping.
        switch (viewType) {
            case FEED:
                View vFeed = mInflator.inflate(R.layout.layout_activity_feeds_es_comprados, parent, false);
                mViewHolder = new ViewHolder(vFeed);
                break;
            case AVISO:
                View vAviso = mInflator.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                mViewHolder = new ViewHolder1(vAviso);
                break;
        }

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                configureViewHolder((ViewHolder) holder, position);
                break;
            case 2:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    private void configureViewHolder(final ViewHolder holder, final int position) {
        if (ADAPTER.get(position) instanceof EsComprados) {
            final EsComprados dados = (EsComprados) ADAPTER.get(position);

            holder.nome.setText(dados.getNome());
            holder.endereco.setText(dados.getEndereco());
            // Joins the two names with a separator; for example, category "A" and genre "B" give
            // "A > B".
            holder.genero_categoria.setText(dados.getNome_categoria()+" > "+dados.getNome_genero());
            // Picasso loads the logo asynchronously. When a holder is recycled, the new request
            // replaces any pending load for the same ImageView.
            Picasso.with(context).load(dados.getLogo()).into(holder.logo);

            holder.es.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras are built when the row is tapped, so the day value reflects the
                    // moment of the tap rather than the time of binding. Both extras are passed as
                    // strings.
                    Intent intent = new Intent(context, FragmentActivityEstabelecimento.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("estabelecimento_id", dados.getId() );
                    bundle.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void configureViewHolder1(final ViewHolder1 holder, int position) {
        // Checks for null before the cast. The entry is cast to AvisoAdapter without an instanceof
        // test, relying on view type 2 being assigned only to AvisoAdapter entries. Both branches
        // set visibility because recycled holders keep their last state. GONE removes the
        // animation's space when the notice is not of the load_icon_paginacao type.
        if (ADAPTER.get(position) != null && "load_icon_paginacao".equals(((AvisoAdapter)ADAPTER.get(position)).getTipoAviso())) {
            holder.load_icon.setVisibility(View.VISIBLE);
        } else {
            holder.load_icon.setVisibility(View.GONE);
        }
    }

    /**
     * The id equals the position, so an item's id changes whenever entries before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextViewCheckItOutThick nome = null;
        private TextViewCheckItOut endereco = null;
        private TextViewCheckItOut genero_categoria = null;
        private ImageView logo = null;
        private LinearLayout es = null;

        /**
         * Finds the five row views once per holder, so binding reuses these references.
         */
        public ViewHolder(View rowview) {
            super(rowview);
            nome = (TextViewCheckItOutThick) rowview.findViewById(R.id.nome);
            endereco = (TextViewCheckItOut) rowview.findViewById(R.id.endereco);
            genero_categoria = (TextViewCheckItOut) rowview.findViewById(R.id.genero_categoria);
            logo = (ImageView) rowview.findViewById(R.id.logo);
            es = (LinearLayout) rowview.findViewById(R.id.es);
        }
    }

    /**
     * Holder for the AVISO layout; it keeps only the loading animation view.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        private AnimacaoCarregando load_icon = null;

        public ViewHolder1(View rowview) {
            super(rowview);
            load_icon = (AnimacaoCarregando) rowview.findViewById(R.id.load_icon);
        }
    }

    /**
     * Holds the texto_aviso text view looked up from its row.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        private TextViewCheckItOut texto_aviso = null;

        public ViewHolder2(View rowview) {
            super(rowview);
            texto_aviso = (TextViewCheckItOut) rowview.findViewById(R.id.texto_aviso);
        }
    }
}
