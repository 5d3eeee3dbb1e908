/*
 * Feeds a RecyclerView from one mixed list, choosing a row layout for each element by its runtime
 * class and, for AvisoAdapter elements, by the tipoAviso string. getItemViewType maps each element
 * to one of five view-type constants. onCreateViewHolder inflates the matching layout into one of
 * five holder classes, and onBindViewHolder sends each holder to its configure method. User rows
 * are shown only when their tipo equals the fragment's subtipo; rows of another tipo are collapsed
 * to zero size. The static FragmentReferencias reference supplies subtipo and handles the login
 * button in notice rows.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Beans.UsuarioBusca;
import br.com.MelveRen.Beans.UsuarioReferencia;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentReferencias;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuscaUsuarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Each must stay distinct from the others and from -1, which getItemViewType
     * returns for an unrecognized element.
     */
    private final int REF = 0;
    private final int BUSCA = 1;
    private final int AVISO = 2;
    private final int SEM_RESULTADO = 3;
    private final int TITULO_RESULTADO = 4;

    //variaveis globais para a clas
    Context context = null;
    /**
     * Static, so each constructor call replaces the fragment seen by every instance. That includes
     * the subtipo checks in the configure methods and the login listener of ViewHolder3, which
     * reads it at click time.
     */
    static FragmentReferencias contextFragment;
    private LayoutInflater inflater = null;

    /**
     * Backing list taken from the caller without copying. It may hold UsuarioBusca,
     * UsuarioReferencia and AvisoAdapter elements, and getItemCount reports its size directly.
     */
    ArrayList<Object> USUARIOS = null;
    private Usuario usuario = null;
    /**
     * Static, and reset to empty strings by every constructor call.
     */
    private static String lat, lng, cidade, cidadeId;

    public BuscaUsuarioAdapter(Context context, ArrayList<Object> usuarios, FragmentReferencias contextFragment) {
        lat = "";
        lng = "";
        cidade = "";
        cidadeId = "";
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.USUARIOS = usuarios;
        this.contextFragment = contextFragment;
    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        return USUARIOS.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holderId) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        // This local inflater, built from the adapter's context, shadows the field of the same
        // name.
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (holderId) {
            case REF:
                // attachToRoot is false so RecyclerView attaches the row itself, while parent
                // still supplies the layout params.
                view = inflater.inflate(R.layout.layout_fragment_busca_referencia, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case BUSCA:
                view = inflater.inflate(R.layout.layout_fragment_busca_usuario, parent, false);
                viewHolder = new ViewHolder2(view);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                viewHolder = new ViewHolder3(view);
                break;
            case SEM_RESULTADO:
                view = inflater.inflate(R.layout.layout_avisos_sem_resultado, parent, false);
                viewHolder = new ViewHolder4(view);
                break;
            case TITULO_RESULTADO:
                view = inflater.inflate(R.layout.layout_avisos_titulo_referencia, parent, false);
                viewHolder = new ViewHolder5(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's own view type, which RecyclerView took from getItemViewType, so
        // each cast below matches the class that onCreateViewHolder created for that type.
        switch (viewHolder.getItemViewType()) {
            case REF:
                configureViewHolder((ViewHolder) viewHolder, position);
                break;
            case BUSCA:
                configureViewHolder2((ViewHolder2) viewHolder, position);
                break;
            case AVISO:
                configureViewHolder3((ViewHolder3) viewHolder, position);
                break;
            case SEM_RESULTADO:
                configureViewHolder4((ViewHolder4) viewHolder, position);
                break;
            case TITULO_RESULTADO:
                configureViewHolder5((ViewHolder5) viewHolder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Elements are tested by class first. An AvisoAdapter is then split by tipoAviso, which
        // must be non-null: "aviso_sem_resposta" gives SEM_RESULTADO, "quantidade_referencia"
        // gives TITULO_RESULTADO, and any other string, such as "load_icon_paginacao", gives
        // AVISO.
        if (USUARIOS.get(position) instanceof UsuarioBusca) {
            return BUSCA;
        }
        else if (USUARIOS.get(position) instanceof UsuarioReferencia) {
            return REF;
        }
        else if (USUARIOS.get(position) instanceof AvisoAdapter) {
            AvisoAdapter avisoAdapter = (AvisoAdapter) USUARIOS.get(position);
            if (avisoAdapter.getTipoAviso().equals("aviso_sem_resposta")) {
                return SEM_RESULTADO;
            }
            else if (avisoAdapter.getTipoAviso().equals("quantidade_referencia")) {
                return TITULO_RESULTADO;
            }
            else {
                return AVISO;
            }
        }
        else {
            // Any other element, including null, gives -1, which matches no case in the other
            // switches.
            return -1;
        }
    }

    private void configureViewHolder4(ViewHolder4 viewHolder4, final int position) {

    }

    private void configureViewHolder5(ViewHolder5 viewHolder5, final int position) {
        // Both headers are hidden first, so a recycled row shows neither header when the element
        // is not an AvisoAdapter.
        viewHolder5.ref_topo_facebook.setVisibility(View.GONE);
        viewHolder5.ref_topo.setVisibility(View.GONE);
        if (USUARIOS.get(position) instanceof AvisoAdapter) {
            AvisoAdapter avisoAdapter = (AvisoAdapter) USUARIOS.get(position);
            // A subtipo of "geral" shows the plain header; any other subtipo shows the facebook
            // header instead. The notice text is parsed as HTML in both branches.
            if (contextFragment.subtipo.equals("geral")){
                viewHolder5.ref_topo_facebook.setVisibility(View.GONE);
                viewHolder5.ref_topo.setVisibility(View.VISIBLE);
                viewHolder5.ref_topo.setText(Html.fromHtml(avisoAdapter.getAviso()));
            }
            else {
                viewHolder5.ref_topo_facebook.setVisibility(View.VISIBLE);
                viewHolder5.ref_topo.setVisibility(View.GONE);
                viewHolder5.ref_topo_facebook.setText(Html.fromHtml(avisoAdapter.getAviso()));
            }
        }
    }

    private void configureViewHolder3(ViewHolder3 viewHolder3, final int position) {
        viewHolder3.main.setVisibility(View.GONE);
        // The row stays hidden for a null element. The cast below relies on getItemViewType, which
        // maps only AvisoAdapter elements to AVISO.
        if (USUARIOS.get(position)!=null){
            viewHolder3.main.setVisibility(View.VISIBLE);
            AvisoAdapter avisoAdapter = (AvisoAdapter) USUARIOS.get(position);
            // Both views are hidden first; each tipoAviso check then only makes its own view
            // visible.
            viewHolder3.load_icon.setVisibility(View.GONE);
            viewHolder3.aviso_conectar_com_o_facebook.setVisibility(View.GONE);
            if (avisoAdapter.getTipoAviso().equals("load_icon_paginacao")){
                viewHolder3.load_icon.setVisibility(View.VISIBLE);
            }
            // The two checks are independent. A tipoAviso that matches neither string leaves only
            // the empty container visible.
            if (avisoAdapter.getTipoAviso().equals("aviso_conectar_com_o_facebook")){
                viewHolder3.aviso_conectar_com_o_facebook.setVisibility(View.VISIBLE);
            }
        }
    }

    private void configureViewHolder2(ViewHolder2 viewHolder2, final int position) {
        // The row is hidden before the type check, so a holder bound to a non-UsuarioBusca element
        // shows nothing.
        viewHolder2.main.setVisibility(View.GONE);
        if (USUARIOS.get(position) instanceof UsuarioBusca) {
            final UsuarioBusca dados = (UsuarioBusca) USUARIOS.get(position);
            // Only users whose tipo equals the fragment's current subtipo are shown, and getTipo
            // must be non-null for this call.
            if (dados.getTipo().equals(contextFragment.subtipo)){
                // a recycled holder may still carry the collapsed 0x0 params
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewHolder2.main.setLayoutParams(layoutParams);
                viewHolder2.main.setVisibility(View.VISIBLE);
                viewHolder2.nome_usuario.setText(dados.getNome());
                viewHolder2.cidade.setText(dados.getCidade());
                // Both image URLs must be non-null. An empty URL clears the image instead of
                // loading it.
                carregarOuLimpar(viewHolder2.avatar, dados.getImg());
                carregarOuLimpar(viewHolder2.medalha, dados.getMedalha());
                // posicao is a string such as "1", shown as "1º". The same string picks the text
                // color and the background drawable.
                viewHolder2.posicao.setText(dados.getPosicao()+"º");
                viewHolder2.posicao.setTextColor(Color.parseColor(getFonteColorPosicao(dados.getPosicao())));
                viewHolder2.posicao.setBackgroundResource(getBackgroundColorPosicao(dados.getPosicao()));

                // The listener captures this row's dados, so a tap passes that user's id to
                // fragmentEu on the activity held by Global. Each rebind replaces the listener
                // with one for the new element.
                viewHolder2.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ActivityGlobal)Global.getIntance().getActivity()).fragmentEu(dados.getUsuarioId(), false,true);
                    }
                });
            }
            else {
                // Zero-size params plus GONE make rows of another tipo take no space in the list.
                // The matching branch above restores full-width params when the holder is reused.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,0);
                viewHolder2.main.setLayoutParams(layoutParams);
                viewHolder2.main.setVisibility(View.GONE);
            }
        }
    }

    private void configureViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.main.setVisibility(View.GONE);
        // Works like configureViewHolder2, but for UsuarioReferencia rows, which show a posts and
        // credibility line instead of the city.
        if (USUARIOS.get(position) instanceof UsuarioReferencia) {
            final UsuarioReferencia dados = (UsuarioReferencia) USUARIOS.get(position);
            if (dados.getTipo().equals(contextFragment.subtipo)){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewHolder.main.setLayoutParams(layoutParams);
                viewHolder.main.setVisibility(View.VISIBLE);
                viewHolder.nome_usuario.setText(dados.getNomeUsuario());
                // Builds, for example, "12 Posts • " followed by the credibility formatted by
                // Texto.formatarNota, a space and the localized credibilidades string. The
                // credibility goes through Double.valueOf first.
                viewHolder.posts.setText(dados.getQtPosts()+" Posts • "+ Texto.formatarNota(Double.valueOf(dados.getCredibilidadeUser())) + " " + context.getResources().getString(R.string.credibilidades));
                // An empty avatar or medal URL skips the load, and the image view is cleared.
                carregarOuLimpar(viewHolder.avatar, dados.getAvatar());
                carregarOuLimpar(viewHolder.medalha, dados.getMedalha());
                viewHolder.posicao.setText(dados.getPosicao()+"º");
                viewHolder.posicao.setTextColor(Color.parseColor(getFonteColorPosicao(dados.getPosicao())));
                viewHolder.posicao.setBackgroundResource(getBackgroundColorPosicao(dados.getPosicao()));

                viewHolder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ActivityGlobal)Global.getIntance().getActivity()).fragmentEu(dados.getUsuarioId(), false,true);
                    }
                });
            }
            else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,0);
                viewHolder.main.setLayoutParams(layoutParams);
                viewHolder.main.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads url into imagem; an empty url cancels any pending load into it and clears it, so a
     * recycled row shows nothing from its previous user. url must be non-null.
     */
    private void carregarOuLimpar(ImageView imagem, String url) {
        if (!url.isEmpty()){
            Picasso.with(context).load(url).into(imagem);
        }
        else {
            // The cancel comes before the clear so an earlier load started for this view cannot
            // finish afterwards and repaint it.
            Picasso.with(context).cancelRequest(imagem);
            imagem.setImageDrawable(null);
        }
    }

    /**
     * Positions "1", "2" and "3" each get their own text color, and any other string, such as "4"
     * or "10", keeps the default. Matching is exact string equality, so "01" also gets the
     * default. The result is passed to Color.parseColor, so each value must be a valid color
     * string.
     */
    private String getFonteColorPosicao(String posicao) {
        String cor = "#cccccc";
        if (posicao.equals("1")){
            cor = "#d8cbb0";
        }
        else if (posicao.equals("2")){
            cor = "#babfcc";
        }
        else if (posicao.equals("3")){
            cor = "#e1c2ab";
        }
        return cor;
    }

    /**
     * Follows the same ranking as getFonteColorPosicao: the first three positions get their own
     * background drawable, and every other value gets layout_numero_referencia.
     */
    private int getBackgroundColorPosicao(String posicao) {
        int layout = R.drawable.layout_numero_referencia;
        if (posicao.equals("1")){
            layout = R.drawable.layout_numero_referencia_ouro;
        }
        else if (posicao.equals("2")){
            layout = R.drawable.layout_numero_referencia_prata;
        }
        else if (posicao.equals("3")){
            layout = R.drawable.layout_numero_referencia_bronze;
        }
        return layout;
    }

    /**
     * Holds the views of layout_fragment_busca_referencia. findViewById runs once for each
     * inflated row, and configureViewHolder reads the fields at every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar = null;
        private CircleImageView medalha = null;
        private TextViewCheckItOutThick nome_usuario = null;
        private TextViewCheckItOutThick posts = null;
        private TextViewCheckItOut posicao = null;
        private LinearLayout main = null;

        public ViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            medalha = (CircleImageView) view.findViewById(R.id.medalha);
            nome_usuario = (TextViewCheckItOutThick) view.findViewById(R.id.nome_usuario);
            posts = (TextViewCheckItOutThick) view.findViewById(R.id.posts);
            posicao = (TextViewCheckItOut) view.findViewById(R.id.posicao);
            main = (LinearLayout)view.findViewById(R.id.main);
        }
    }

    /**
     * Holds the views of layout_fragment_busca_usuario, which configureViewHolder2 fills at every
     * bind.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private CircleImageView avatar = null;
        private CircleImageView medalha = null;
        private TextViewCheckItOutThick nome_usuario = null;
        private TextViewCheckItOutThick cidade = null;
        private LinearLayout main = null;
        private TextViewCheckItOut posicao = null;

        public ViewHolder2(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            medalha = (CircleImageView) view.findViewById(R.id.medalha);
            nome_usuario = (TextViewCheckItOutThick) view.findViewById(R.id.nome_usuario);
            cidade = (TextViewCheckItOutThick) view.findViewById(R.id.cidade);
            main = (LinearLayout)view.findViewById(R.id.main);
            posicao = (TextViewCheckItOut) view.findViewById(R.id.posicao);
        }
    }

    /**
     * Unlike the other holders, this one is non-static. Its login_facebook listener is set once
     * when the holder is created and calls loginFacebook on the static contextFragment, so a click
     * reaches whichever fragment the latest adapter stored.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder {
        private AnimacaoCarregando load_icon = null;
        private LinearLayout aviso_conectar_com_o_facebook = null;
        private LinearLayout login_facebook = null;
        private RelativeLayout main = null;

        public ViewHolder3(View view) {
            super(view);
            load_icon = (AnimacaoCarregando) view.findViewById(R.id.load_icon);
            aviso_conectar_com_o_facebook = (LinearLayout) view.findViewById(R.id.aviso_conectar_com_o_facebook);
            login_facebook = (LinearLayout) view.findViewById(R.id.login_facebook);
            main = (RelativeLayout)view.findViewById(R.id.main);

            login_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contextFragment.loginFacebook();
                }
            });
        }
    }

    /**
     * Holder for layout_avisos_sem_resultado, created for SEM_RESULTADO rows.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        TextViewCheckItOut aviso = null;

        public ViewHolder4(View view) {
            super(view);
            aviso = (TextViewCheckItOut)view.findViewById(R.id.aviso);
        }
    }

    /**
     * Carries the two alternative header views that configureViewHolder5 switches between by
     * subtipo.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        TextViewCheckItOut ref_topo_facebook = null;
        TextViewCheckItOut ref_topo = null;

        public ViewHolder5(View view) {
            super(view);
            ref_topo_facebook = (TextViewCheckItOut)view.findViewById(R.id.ref_topo_facebook);
            ref_topo = (TextViewCheckItOut)view.findViewById(R.id.ref_topo);
        }
    }

    /**
     * Builds the login URL by appending the given values to Path.getEnderecoWebservice() with
     * plain string concatenation. These parameters shadow the static fields of the same names.
     */
    private void logarComFacebook(String lat, String lng, String cidade, String access_token){
        Log.i("...","processarAcessoFecebook processarAcessoFecebook processarAcessoFecebook 4");
        String urlStr = Path.getEnderecoWebservice() + "/wb/get_facebook_login?lat="+lat+"&lng="+lng+"&city="+cidade+"&access_token="+access_token+"&result=jsonp&json=normal";
        // the access token is left out of the log
        Log.d("...","urlStr: "+urlStr.substring(0, urlStr.indexOf("&access_token=")));
    }

    /**
     * Logs the response as its toString text.
     */
    public void processarAcessoFecebook(JSONObject output) {
        Log.d("...","output: "+output);
    }
}
