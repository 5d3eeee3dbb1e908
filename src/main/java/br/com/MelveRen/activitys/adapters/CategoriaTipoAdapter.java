/*
 * Shows a list of category-type choices as rows, each with a label and an optional icon, and
 * passes a tapped CategoriaTipo back to whoever built the adapter. getItemViewType marks only
 * CategoriaTipo entries as type 1, and only that type gets a row inflated in onCreateViewHolder
 * and bound in onBindViewHolder. The list is held by reference, so entries change with the
 * caller's list. On a tap, the row's click listener calls validarTipoDigitado on each owner
 * reference that is set.
 */
package br.com.MelveRen.activitys.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityPostsRecomendacao;
import br.com.MelveRen.activitys.beans.CategoriaTipo;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;

import java.util.ArrayList;
import java.util.Timer;

import okhttp3.Call;

public class CategoriaTipoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context = null;
    private EditTextCheckItOut form_busca = null;
    /**
     * Backing list shared with the caller; it may hold any objects, but only CategoriaTipo entries
     * are given a row layout.
     */
    ArrayList<Object> ADAPTER = null;
    private int q = 0;
    private final long DELAY = 500;
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int LOCAIS = 3;
    private final int SUGESTAO_BUSCA = 4;
    private final int FEED_FAKE = 5;
    private final int FEED_BTN_CONVITE = 6;
    private Timer timer = new Timer();
    private Call callAsyncTask = null;
    ArrayList<Object> resultadoBusca = new ArrayList<>();
    /**
     * The click listener checks each of these three references in turn and forwards the tapped
     * item to every one that is non-null.
     */
    private RecomendadosAdapter adapter = null;
    private BuscaUsuarioAdapter adapter2 = null;
    private FragmentActivityPostsRecomendacao postsRecomendacao = null;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Each constructor sets exactly one of adapter, adapter2 or postsRecomendacao and leaves the other two
     * null. The list is kept by reference, so later changes to categorias show here once a notify
     * call runs.
     */
    public CategoriaTipoAdapter(FragmentActivityPostsRecomendacao postsRecomendacao, Context context, ArrayList<Object> categorias, EditTextCheckItOut form_busca) {
        this.form_busca = form_busca;
        this.context = context;
        this.postsRecomendacao = postsRecomendacao;
        ADAPTER = categorias;
    }

    public CategoriaTipoAdapter(BuscaUsuarioAdapter adapter2, Context context, ArrayList<Object> categorias, EditTextCheckItOut form_busca) {
        this.form_busca = form_busca;
        this.context = context;
        this.adapter2 = adapter2;
        ADAPTER = categorias;
    }

    public CategoriaTipoAdapter(RecomendadosAdapter adapter, Context context, ArrayList<Object> categorias, EditTextCheckItOut form_busca) {
        this.form_busca = form_busca;
        this.context = context;
        this.adapter = adapter;
        ADAPTER = categorias;
    }

    /**
     * Type 1 is the only type that onCreateViewHolder and onBindViewHolder handle; any other
     * entry, including null, yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (ADAPTER.get(position) instanceof CategoriaTipo)
            return 1;
        else
            return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        LayoutInflater mInflator = LayoutInflater.from(context);

        switch (viewType) {
            case 1:
                // attachToRoot is false because RecyclerView adds the row itself; the parent is
                // still passed so the row's layout params are resolved against it.
                View vLocais = mInflator.inflate(R.layout.layout_retornos_ctegoria_tipo, parent, false);
                mViewHolder = new ViewHolder(vLocais);
                break;
        }

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type, so the cast to ViewHolder matches the class created
        // for type 1 in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 1:
                configureViewHolder((ViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    private void configureViewHolder(final ViewHolder holder, int position) {
        // The type check is repeated here to guard the cast on the next line.
        if (ADAPTER.get(position) instanceof CategoriaTipo) {
            final CategoriaTipo obj = (CategoriaTipo) ADAPTER.get(position);
            holder.categoria_tipo.setText(obj.getCategoriaTipo());
            // An icon value of 0 means no icon. Both branches set visibility because holders are
            // recycled and would otherwise keep the previous row's icon. INVISIBLE, unlike GONE,
            // keeps the icon's space so labels stay aligned.
            if (obj.getIcone() != 0){
                holder.icone.setVisibility(View.VISIBLE);
                holder.icone.setImageResource(obj.getIcone());
            }else{
                holder.icone.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on every bind and replaces the one left from the row this
            // holder showed before. obj is final, so the listener captures this row's item.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("...", "adapter: "+adapter);
                    Log.d("...", "adapter2: "+adapter2);
                    // The three checks are separate ifs, not else-if, so each owner that is set
                    // receives the item.
                    if(adapter != null){
                        adapter.validarTipoDigitado(obj);
                    }
                    if(adapter2 != null){
                        adapter2.validarTipoDigitado(obj);
                    }
                    if(postsRecomendacao != null){
                        postsRecomendacao.validarTipoDigitado(obj);
                    }
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextViewCheckItOut categoria_tipo = null;
        private LinearLayout item = null;
        private ImageView icone = null;

        /**
         * Looks up the three row views once per holder, so binding does not search the view
         * hierarchy again.
         */
        public ViewHolder(View rowview) {
            super(rowview);
            categoria_tipo = (TextViewCheckItOut) rowview.findViewById(R.id.categoria_tipo);
            item = (LinearLayout) rowview.findViewById(R.id.item);
            icone = (ImageView) rowview.findViewById(R.id.icone);
        }
    }
}
