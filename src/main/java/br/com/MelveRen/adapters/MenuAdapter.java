/*
 * Fills a RecyclerView of category entries from three parallel fixed arrays indexed by position:
 * an icon, a string resource and an id string. Each bound row gets its icon, and its id is written
 * into a text view and set as the tag of its container. getItemCount takes the length of
 * nomesCategorias, so all three arrays must keep the same length (ten entries each).
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private String categorias[] = null;
    /**
     * Index i here matches index i in nomesCategorias and categoriaId; for example, position 1
     * pairs mobile_icone_restaurantes with id "6".
     */
    private int icones[] = {
            R.drawable.silverstar,
            R.drawable.mobile_icone_restaurantes,
            R.drawable.mobile_icone_cinemas,
            R.drawable.mobile_icone_shows,
            R.drawable.mobile_icone_teatro,
            R.drawable.mobile_icone_balada,
            R.drawable.mobile_icone_bares,
            R.drawable.mobile_icone_hoteis,
            R.drawable.mobile_icone_futebol,
            R.drawable.filtro_icon_dinheiro_default
    };
    private int nomesCategorias[] = {
            0,
            R.string.restaurante_sublinhado,
            R.string.cinemas_sublinhado,
            R.string.shows_sublinhado,
            R.string.teatros_sublinhado,
            R.string.baladas_sublinhado,
            R.string.bares_sublinhado,
            R.string.hoteis_sublinhado,
            R.string.esportes_sublinhado,
            0
    };

    /**
     * The ids do not follow position order, so code needing the category must read the id, not the
     * position. Position 0 maps to "0" and position 9 to "100".
     */
    private String categoriaId[] = {
            "0",
            "6",
            "5",
            "4",
            "3",
            "2",
            "1",
            "7",
            "8",
            "100"
    };

    private LayoutInflater inflater=null;

    public MenuAdapter(ActivityGlobal ac){

        activity = ac;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    ActivityGlobal activity = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        // Inflated with a null parent, so the layout root does not take layout params from the
        // RecyclerView.
        rowView = inflater.inflate(R.layout.layout_categoria_menu, null);
        return new Holder(rowView);
    }

    public static class Holder extends RecyclerView.ViewHolder
    {
        ImageView img;
        TextViewCheckItOut tv;
        TextView id;
        LinearLayout cat;

        public Holder(View view) {
            super(view);

            cat=(LinearLayout) view.findViewById(R.id.categoria_id);
            img=(ImageView) view.findViewById(R.id.icone);
            tv=(TextViewCheckItOut) view.findViewById(R.id.categoria);
            id=(TextView) view.findViewById(R.id.id);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder2 = (Holder)holder;

        // The tag lets any code holding the container view read the category id from it.
        holder2.cat.setTag(categoriaId[position]);
        Log.d("...", "nomesCategorias: " + nomesCategorias[position]);
        holder2.tv.setText("teste");
        holder2.img.setImageResource(icones[position]);
        holder2.id.setText(categoriaId[position]);
    }

    @Override
    public int getItemCount() {
        // Sets the row count, so a shorter icones or categoriaId array would throw
        // ArrayIndexOutOfBoundsException in onBindViewHolder.
        return nomesCategorias.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
