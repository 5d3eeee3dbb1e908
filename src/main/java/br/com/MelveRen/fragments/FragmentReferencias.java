/*
 * Shows a user's references in one category as a list split into a general tab and a Facebook tab,
 * and searches users by name as the search box is typed into. The list USUARIOS holds both notice
 * items (AvisoAdapter) and user entries. Every list request first clears it, shows a loading
 * notice and cancels pending list requests; on success it replaces the notice with parsed entries
 * and refreshes the adapter. Typing is debounced by a Timer: after two seconds of quiet, a term of
 * three or more characters runs a search, and anything shorter reloads the category's references.
 * A new Facebook access token is sent to the webservice to link the account, and a "sincronizado"
 * answer reloads the references for the logged-in user.
 */
package br.com.MelveRen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Beans.UsuarioBusca;
import br.com.MelveRen.Beans.UsuarioReferencia;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.BuscaUsuarioAdapter;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentReferencias extends Fragment {

    private Fragment contextFrag;
    /**
     * Session data for the logged-in user; every request URL takes its webservice hash from here,
     * the search also takes the city id, and a successful Facebook sync takes the logged-in user
     * id.
     */
    Usuario usuario=null;
    /**
     * Shared Volley queue from Global; each request added to it carries a tag, so later calls can
     * cancel the pending requests of one kind before sending a new one.
     */
    private RequestQueue queue=null;
    private EditTextCheckItOut form_busca=null;
    private LinearLayout referencia=null;
    private LinearLayout referencia_facebook=null;
    /**
     * Debounce delay in milliseconds: the search box reacts only after 2000 ms pass with no
     * further edit.
     */
    private final long DELAY = 2000;
    /**
     * Current tab, "geral" or "fb"; it is sent as the subtipo query parameter of a search and
     * stamped on each search result as its tipo.
     */
    public String subtipo="geral";
    BuscaUsuarioAdapter adapterBusca=null;
    /**
     * Mixed list of notice items (AvisoAdapter) and user entries shown by adapterBusca; it is
     * changed in place, and each change is followed by a notify call on the adapter.
     */
    private ArrayList<Object> USUARIOS=new ArrayList<>();
    private RecyclerView resultado_da_busca_user=null;
    private ImageView seta_ref=null;
    private ImageView seta_facebook=null;
    private TextViewCheckItOut ref_topo=null;
    /**
     * The notice currently in the list (loading, no answer, count or connect prompt); code removes
     * it by reference with USUARIOS.remove, so it must be the same object that was added.
     */
    AvisoAdapter avisoPaginacao=null;
    /**
     * Both ids stay empty strings until onViewCreated reads the fragment arguments, and they are
     * concatenated into the references URL as they are.
     */
    private String USUARIO_ID="";
    private String CATEGORIA_ID="";

    // Native Facebook Login
    CallbackManager callbackManager = null;
    AccessTokenTracker accessTokenTracker =null;

    /**
     * Note the parameter order, category first and user second; the values are stored under
     * "usuarioId" and "categoriaId", the same keys onViewCreated reads back.
     */
    public static FragmentReferencias newInstance(String CATEGORIA_ID, String USUARIO_ID) {

        FragmentReferencias fragmentReferencias = new FragmentReferencias();
        Bundle args = new Bundle();
        args.putString("usuarioId", USUARIO_ID);
        args.putString("categoriaId", CATEGORIA_ID);
        fragmentReferencias.setArguments(args);
        return fragmentReferencias;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root drops the layout root's own layout parameters, so the next
        // line sets MATCH_PARENT in both directions explicitly.
        View view=inflater.inflate (R.layout.layout_fragment_referencias, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Everything the other methods use is set up here, after the view exists, so getView()
        // already returns the view inflated in onCreateView.
        usuario=new Usuario(getActivity());
        queue= Global.getIntance().getRequestQueue();
        form_busca=(EditTextCheckItOut)getView().findViewById(R.id.form_busca);
        referencia=(LinearLayout)getView().findViewById(R.id.referencia);
        referencia_facebook=(LinearLayout)getView().findViewById(R.id.referencia_facebook);
        resultado_da_busca_user=(RecyclerView)getView().findViewById(R.id.resultado_da_busca_user);
        seta_ref=(ImageView)getView().findViewById(R.id.seta_ref);
        seta_facebook=(ImageView)getView().findViewById(R.id.seta_facebook);
        contextFrag=this;

        // Native Facebook Login
        FacebookSdk.sdkInitialize(getContext().getApplicationContext());
        // onActivityResult forwards login results to this manager, so it must be created before
        // any login result arrives.
        callbackManager = CallbackManager.Factory.create();

        // The tracker reacts to any change of the current access token, including the one a
        // successful loginFacebook produces, and starts the account sync.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // The token string goes into the URL unencoded until sincronizarContaComFacebook
                // rebuilds it through URI. A logout leaves no token, and nothing to send.
                if (currentAccessToken != null) {
                    sincronizarContaComFacebook(usuario.getHashWebservice(), currentAccessToken.getToken());
                }
            }
        };

        // Item changes never resize the RecyclerView itself, which lets it skip a full layout pass
        // when the list content changes.
        resultado_da_busca_user.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        resultado_da_busca_user.setLayoutManager(llm);

        // Recupere os argumentos passados no Factory
        Bundle args = getArguments();

        // Without arguments both ids keep their empty defaults; with a Bundle lacking a key,
        // getString gives null, which would then be concatenated into the URL as "null".
        if(args != null){
            USUARIO_ID = args.getString("usuarioId");
            CATEGORIA_ID = args.getString("categoriaId");
        }

        referencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the general tab changes subtipo before any search, so a repeated
                // search asks the server for the new tab's results.
                subtipo="geral";
                seta_ref.setVisibility(View.VISIBLE);
                seta_facebook.setVisibility(View.GONE);

                // se tiver uma pesquisa em andamento, realiza pesquisa
                if(form_busca.getText().length()>0){
                    // Any non-empty text repeats the search here, even one or two characters,
                    // while the text watcher only searches from three characters up.
                    limparBusca();
                    buscar(form_busca.getText().toString(), 0);
                }

                // atualiza a lista
                if(adapterBusca!=null) {
                    // Refreshes the list even when no new search was sent.
                    adapterBusca.notifyDataSetChanged();
                }
            }
        });

        // Clicou em Facebook
        referencia_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the general tab, but with subtipo "fb" and the Facebook arrow
                // shown.
                subtipo="fb";
                seta_ref.setVisibility(View.GONE);
                seta_facebook.setVisibility(View.VISIBLE);

                // se tiver uma pesquisa em andamento, realiza pesquisa
                if(form_busca.getText().length()>0){
                    limparBusca();
                    buscar(form_busca.getText().toString(), 0);
                }

                // atualiza a lista
                if(adapterBusca!=null) {
                    adapterBusca.notifyDataSetChanged();
                }
            }
        });


        // Debounces typing: each edit restarts a two-second countdown, and only the last edit in a
        // burst leads to a request.
        TextWatcher textWatcher = new TextWatcher() {

            // One timer per watcher, replaced on every edit so that only the latest edit has a
            // task pending.
            private Timer timer = new Timer();

            public void afterTextChanged(final Editable NOME_SOLICITADO) {

                // A cancelled java.util.Timer can't schedule again, so the pending task is dropped
                // with cancel and a fresh Timer takes the new one.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                // The Editable is live, so its length is read when the task fires,
                                // two seconds after the last edit. For example, "joa" runs a
                                // search, while "jo" or an emptied box reloads the category's
                                // references.
                                if (NOME_SOLICITADO.length() > 2) {
                                    // Somente realiza a busca caso a quantidade de caracteres pesquisada seja maior que 2, envia a requisição dentro de thread

                                    if (getActivity() != null) {
                                        // The task runs on the Timer's own thread, so the list and
                                        // adapter are only touched inside runOnUiThread; a
                                        // detached fragment has no activity and the work is
                                        // skipped.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                limparBusca();
                                                buscar(form_busca.getText().toString(), 0);
                                            }
                                        });
                                    }

                                }else{
                                    // Cance o Timer se o usuário apagar o campo, ou se não colocar mais nenhum valor no mesmo
                                    timer.cancel();
                                    // Stops the watcher's current timer before reloading, so its
                                    // thread ends once this task returns.
                                    if ((getActivity() != null)) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                limparBusca();
                                                // Reloads the category references with the ids from
                                                // the arguments; this also switches the tabs to
                                                // Facebook in carregar_referencias.
                                                carregar_referencias(CATEGORIA_ID, USUARIO_ID);
                                            }
                                        });
                                    }
                                }

                            }
                        },
                        DELAY
                );
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        };

        // From here on, every edit of the search box goes through the debounce above.
        form_busca.addTextChangedListener(textWatcher);


        Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 2 ");
        // The list starts with a single loading notice, shown until a request fills it.
        avisoPaginacao=new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        USUARIOS.add(avisoPaginacao);

        // The adapter also receives this fragment, so it can reach the fragment's public members.
        adapterBusca=new BuscaUsuarioAdapter(getActivity(), USUARIOS, this);
        resultado_da_busca_user.setAdapter (adapterBusca);

    }

    @Override
    public void onDestroyView() {
        // The tracker starts with the view in onViewCreated, which makes a new one when the view
        // comes back, so it stops with the view.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroyView();
    }

    /**
     * Shows a loading item at the end of the list and then hands the built URL to
     * buscarNoWebservice, which clears the list and shows its own loading notice before the
     * request goes out.
     */
    private void buscar (String NOME_SOLICITADO, int p){
        Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 3 ");
        avisoPaginacao=new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        USUARIOS.add(avisoPaginacao);
        if(adapterBusca!=null) {
            // After limparBusca the list is empty, so the notice lands at index 0 and that index
            // is the one reported as inserted.
            adapterBusca.notifyItemInserted(USUARIOS.size() - 1);
        }  
        try {

            String hash_client=usuario.getHashWebservice();
            // The term and the other values are concatenated raw into the query; the rebuild on
            // the next lines quotes the characters a URI can't carry.
            String url=Path.getEnderecoWebservice()+"/busca/conteudo?cidade_id="+usuario.getCidadeId()+"&callback=resultBusca&tipo=us&termo="+NOME_SOLICITADO+"&subtipo="+subtipo+"&p=0&m=true&result=jsonp&json=normal&hash="+hash_client;
            URL urlTraduzida=new URL(url);
            // The multi-argument URI constructor quotes illegal characters in each part. For
            // example, the term "ana maria" leaves as "ana%20maria" in the final URL string.
            URL u=new URI(urlTraduzida.getProtocol(), urlTraduzida.getUserInfo(), urlTraduzida.getHost(), urlTraduzida.getPort(), urlTraduzida.getPath(), urlTraduzida.getQuery(), urlTraduzida.getRef()).toURL();
            buscarNoWebservice(NOME_SOLICITADO, u.toString());

        } catch (MalformedURLException e) {
            // A URL that fails to parse only prints its trace; no request is sent, and the loading
            // item stays in the list.
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the category's references for a user, general and Facebook alike, through one request
     * to get_cat_ref.
     */
    private void carregar_referencias (String CATEGORIA_ID, String USUARIO_ID){
        try {

            String hash_client=usuario.getHashWebservice();

            // CATEGORIA_ID and USUARIO_ID go into the query as given; the URI rebuild below quotes
            // any illegal characters.
            String url=Path.getEnderecoWebservice()+"/wb/get_cat_ref?cat="+CATEGORIA_ID+"&usuario_id="+USUARIO_ID+"&result=jsonp&json=normal&hash="+hash_client;
            URL urlTraduzida=new URL(url);
            URL u=new URI(urlTraduzida.getProtocol(), urlTraduzida.getUserInfo(), urlTraduzida.getHost(), urlTraduzida.getPort(), urlTraduzida.getPath(), urlTraduzida.getQuery(), urlTraduzida.getRef()).toURL();

            // Seta abas do facebook e referencia
            subtipo="fb";
            // The tabs are switched to Facebook before the request, and subtipo is set to "fb"
            // with them.
            seta_ref.setVisibility(View.GONE);
            seta_facebook.setVisibility(View.VISIBLE);

            // The one-argument overload parses the references answer, unlike the search overload.
            buscarNoWebservice(u.toString());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is cleared even when no adapter exists yet; the adapter is told only when there is
     * one.
     */
    public void limparBusca(){

        USUARIOS.clear();
        if(adapterBusca!=null) {
            USUARIOS.clear();
            adapterBusca.notifyDataSetChanged();
        }

    }

    public void showResultado(){

        if(adapterBusca!=null) {
            adapterBusca.notifyDataSetChanged();
        }

    }


    /**
     * Builds the count notice for the general references. Exactly 1 picks the singular word
     * (referencia_min); 0, 2 or more pick the plural one. For example, 3 in a category gives the
     * category name, a line break, then "3" and the plural word.
     */
    private void avisoQuantidadeReferenciasTopo(int referencias, String Categoria){

        if(referencias==1) {
            String avisoFinal = getActivity().getResources().getString(R.string.suas_referencias_em) + " " + Categoria + "" + " <br/> " + referencias + " " + getActivity().getResources().getString(R.string.referencia_min);

            // Only the singular case removes the current notice before adding the count notice;
            // the plural case adds it next to whatever notice is in the list.
            USUARIOS.remove(avisoPaginacao);
            avisoPaginacao=new AvisoAdapter();
            avisoPaginacao.setTipoAviso("quantidade_referencia");
            avisoPaginacao.setAviso(avisoFinal);
            USUARIOS.add(avisoPaginacao);
            Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 4 ");
        } else {
            String avisoFinal = getActivity().getResources().getString(R.string.suas_referencias_em) + " " + Categoria + "" + " <br/> " + referencias + " " + getActivity().getResources().getString(R.string.referencias_min);

            avisoPaginacao=new AvisoAdapter();
            avisoPaginacao.setTipoAviso("quantidade_referencia");
            avisoPaginacao.setAviso(avisoFinal);
            USUARIOS.add(avisoPaginacao);
            Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 5 ");
        }

    }

    /**
     * Same counting rule as avisoQuantidadeReferenciasTopo, with the Facebook prefix string and
     * trailing periods. The category argument is not used in the text.
     */
    private void avisoQuantidadeReferenciasFacebookTopo(int referencias, String Categoria){

        if(referencias==1) {
            String avisoFinal = getActivity().getResources().getString(R.string.suas_referencias_no_facebook) + "" + ". <br/> " + referencias + " " + getActivity().getResources().getString(R.string.referencia_min) + ".";
            USUARIOS.remove(avisoPaginacao);
            avisoPaginacao=new AvisoAdapter();
            avisoPaginacao.setTipoAviso("quantidade_referencia");
            avisoPaginacao.setAviso(avisoFinal);
            USUARIOS.add(avisoPaginacao);
            Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 6 ");
        } else {
            String avisoFinal = getActivity().getResources().getString(R.string.suas_referencias_no_facebook) + "" + ". <br/> " + referencias + " " + getActivity().getResources().getString(R.string.referencias_min) + ".";
            avisoPaginacao=new AvisoAdapter();
            avisoPaginacao.setTipoAviso("quantidade_referencia");
            avisoPaginacao.setAviso(avisoFinal);
            USUARIOS.add(avisoPaginacao);
            Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 7 ");
        }

    }

    /**
     * Runs a user search and fills the list with UsuarioBusca entries from data.result.u in the
     * answer.
     */
    private void buscarNoWebservice (String NOME_SOLICITADO, String URL){

        // Starts from an empty list holding only a loading notice, so results from an earlier
        // request never mix with the new ones.
        USUARIOS.clear();
        avisoPaginacao=new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        USUARIOS.add(avisoPaginacao);
        Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 8 ");
        if(adapterBusca!=null) {
            adapterBusca.notifyDataSetChanged();
        }

        // Cancels pending searches and references loads alike, so a late answer from an older
        // request can't fill the list after this one.
        if(queue!=null) {
            queue.cancelAll("get_cat_ref");
            queue.cancelAll("busca_conteudo");
        }

        JsonObjectRequest JRequest = new JsonObjectRequest(
                Request.Method.GET,
                URL,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        //Recuperando o JSONObject
                        if(response.has("data")) {

                            try {

                                JSONObject resultado= response.getJSONObject("data").getJSONObject("result");
                                // A null or absent "u" adds no entries, and the list ends up empty
                                // once the loading notice is removed below.
                                if(resultado.isNull("u")==false) {
                                    JSONArray usuarios = resultado.getJSONArray("u");
                                    UsuarioBusca ub;

                                    for (int i = 0; i < usuarios.length(); i++) {

                                        JSONObject usuario = usuarios.getJSONObject(i);
                                        ub = new UsuarioBusca();
                                        // subtipo is read when the answer arrives, so a tab switch
                                        // while the request is pending stamps the new tab on the
                                        // results.
                                        ub.setTipo(subtipo);
                                        ub.setUsuarioId(usuario.getString("usuario_id"));
                                        ub.setCidade(usuario.getString("cidade"));
                                        ub.setId(usuario.getString("id"));
                                        ub.setImg(usuario.getString("img"));
                                        ub.setNome(usuario.getString("nome"));
                                        ub.setUrl(usuario.getString("url"));
                                        // Positions are 1-based, in the order the server returned
                                        // the users.
                                        ub.setPosicao(String.valueOf(i + 1));

                                        USUARIOS.add(ub);

                                    }

                                    // The same notice object is retyped and appended at the end,
                                    // so it now appears at index 0 and at the end of the list.
                                    if(usuarios.length()>=0) {
                                        Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 1 ");
                                        avisoPaginacao.setTipoAviso("aviso_sem_resposta");
                                        USUARIOS.add(avisoPaginacao);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // remove(Object) drops only the first occurrence, the one at index 0.
                            // For example, [notice, u1, u2, notice] becomes [u1, u2, notice], and
                            // with no users [notice, notice] becomes [notice], shown as the
                            // no-answer notice.
                            USUARIOS.remove(avisoPaginacao);
                            showResultado();

                        }

                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the success path removes the loading notice, so after a network error the
                // list keeps showing it.
                Network.BasicNetworkPerformRequest(error);
            }
        }
        );
        // The tag lets the next search or references load cancel this request.
        JRequest.setTag("busca_conteudo");
        JRequest.setRetryPolicy(Network.timeOutConexao());
        queue.add(JRequest);

    }

    //Consulta de Usuário ao Webservice
    private void buscarNoWebservice (String URL) {

        // Loads references and fills the list with UsuarioReferencia entries from resultado.data
        // (tipo "geral") and resultado.fbs (tipo "fb"), and shows the connect prompt when both are
        // empty.
        USUARIOS.clear();
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        USUARIOS.add(avisoPaginacao);
        Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 9 ");
        if(adapterBusca!=null) {
            adapterBusca.notifyDataSetChanged();
        }

        // Cancels both list request kinds, as in the search overload, so only the latest request
        // can fill the list.
        if(queue!=null) {
            queue.cancelAll("get_cat_ref");
            queue.cancelAll("busca_conteudo");
        }

        Log.d("...", "url: " + URL);
        JsonObjectRequest JRequest = new JsonObjectRequest(
                Request.Method.GET,
                URL,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        //Recuperando o JSONObject
                        if (response.has("resultado")) {

                            try {

                                JSONObject resultado = response.getJSONObject("resultado");
                                // The value is not kept, but getString throws when c_nome is
                                // missing, which sends the answer to the catch before any entry is
                                // added.
                                resultado.getString("c_nome");
                                JSONArray dados = resultado.getJSONArray("data");
                                JSONArray facebooks = resultado.getJSONArray("fbs");

                                // The list held only the loading notice, so after its removal
                                // size() is 0, which is the notice's former index reported as
                                // removed.
                                USUARIOS.remove(avisoPaginacao);
                                if (adapterBusca != null) {
                                    adapterBusca.notifyItemRemoved(USUARIOS.size());
                                }

                                Log.d("...", "data data data: " + dados);

                                // apenas adiciona se tiver
                                if (dados.length() > 0) {

                                    for (int i = 0; i < dados.length(); i++) {

                                        JSONObject usuario = dados.getJSONObject(i);
                                        UsuarioReferencia usuarioReferencia = new UsuarioReferencia();

                                        // Each entry carries its tab's tipo, "geral" here and "fb"
                                        // below, the same values subtipo takes.
                                        usuarioReferencia.setTipo("geral");
                                        usuarioReferencia.setAvatar(usuario.getString("avatar"));
                                        usuarioReferencia.setUsuarioId(usuario.getString("usuario_id"));
                                        usuarioReferencia.setNomeUsuario(usuario.getString("nome_usuario"));
                                        usuarioReferencia.setCredibilidadeUser(usuario.getString("credibilidade_user"));
                                        usuarioReferencia.setDatahora(usuario.getString("datahora"));
                                        usuarioReferencia.setQtPosts(usuario.getString("qt_posts"));

                                        // A missing medalha object or logo throws here and ends
                                        // parsing; entries added before that stay in the list.
                                        JSONObject medalha = usuario.getJSONObject("medalha");
                                        usuarioReferencia.setMedalha(medalha.getString("logo"));

                                        usuarioReferencia.setPosicao(String.valueOf(i + 1));
                                        USUARIOS.add(usuarioReferencia);

                                    }

                                }

                                // apenas adiciona se tiver FACEBOOK
                                if (facebooks.length() > 0) {

                                    for (int i = 0; i < facebooks.length(); i++) {

                                        JSONObject usuario = facebooks.getJSONObject(i);
                                        UsuarioReferencia usuarioReferencia = new UsuarioReferencia();

                                        // Facebook entries are appended after all general ones, so
                                        // their positions follow on. With 2 general and 3 Facebook
                                        // references, the Facebook ones get positions 3, 4 and 5.
                                        usuarioReferencia.setTipo("fb");
                                        usuarioReferencia.setAvatar(usuario.getString("avatar"));
                                        usuarioReferencia.setUsuarioId(usuario.getString("usuario_id"));
                                        usuarioReferencia.setNomeUsuario(usuario.getString("nome_usuario"));
                                        usuarioReferencia.setCredibilidadeUser(usuario.getString("credibilidade_user"));
                                        usuarioReferencia.setDatahora(usuario.getString("datahora"));
                                        usuarioReferencia.setQtPosts(usuario.getString("qt_posts"));

                                        JSONObject medalha = usuario.getJSONObject("medalha");
                                        usuarioReferencia.setMedalha(medalha.getString("logo"));

                                        // a posição continua a numeração das referências gerais
                                        usuarioReferencia.setPosicao(String.valueOf(dados.length() + i + 1));
                                        USUARIOS.add(usuarioReferencia);

                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The notice was already removed above on success; this removal also
                            // covers an exception thrown before that point.
                            USUARIOS.remove(avisoPaginacao);

                            // Adiciona aviso de 'Sem conexão com o Facebook!' na listagem de referências do Facebook
                            if(USUARIOS.size()<=0) {
                                // An empty result, from two empty arrays or a parse error before
                                // any entry, shows the prompt to connect with Facebook instead of
                                // a blank list.
                                avisoPaginacao = new AvisoAdapter();
                                avisoPaginacao.setTipoAviso("aviso_conectar_com_o_facebook");
                                USUARIOS.add(avisoPaginacao);
                                Log.d("...", "aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta aviso_sem_resposta 10 ");
                            }

                            showResultado();

                        }

                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Network.BasicNetworkPerformRequest(error);
            }
        }
        );
        // Shares the cancel rules of the search request through the cancelAll calls in both
        // overloads.
        JRequest.setTag("get_cat_ref");
        JRequest.setRetryPolicy(Network.timeOutConexao());
        queue.add(JRequest);

    }

    // Native Facebook Login
    public void loginFacebook(){

        // login facebook
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("user_about_me", "user_birthday", "user_hometown", "user_location", "email", "public_profile"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login activity result to the Facebook callback manager; it is created in
        // onViewCreated, so a result must not arrive before the view exists. A login that succeeds
        // changes the current token, which the tracker turns into an account sync.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sincronizar conta com Facebook
     * */
    private void sincronizarContaComFacebook(String hash, String access_token){

        // The token and the hash are concatenated raw; the URI rebuild below quotes any character
        // a URI can't carry in the query.
        String url = Path.getEnderecoWebservice()+"/wb/sincronizar_conta_facebook?access_token="+access_token+"&result=jsonp&json=normal&hash="+hash;
        URL u = null;

        try {

            URL urlTraduzida=new URL(url);
            u=new URI(urlTraduzida.getProtocol(), urlTraduzida.getUserInfo(), urlTraduzida.getHost(), urlTraduzida.getPort(), urlTraduzida.getPath(), urlTraduzida.getQuery(), urlTraduzida.getRef()).toURL();

            // Only the latest sync request stays pending; an earlier one still waiting is dropped.
            if(queue!=null)
                queue.cancelAll("sincronizar_conta_facebook");

            sicronizar(u);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the sync request and acts on resultado.status: "sincronizado" reloads the references,
     * and "nao_sincronizado", a parse error or a bare top-level status shows a failure toast. Any
     * other status, or an answer with neither key, does nothing.
     */
    private void sicronizar(URL url){

        Log.d("...", "sicronizar 1 url.toString(): " + url.toString());
        JsonObjectRequest JRequest = new JsonObjectRequest(
                Request.Method.GET,
                url.toString(),
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A page closed before the answer has no context for its toast or list.
                        if (getActivity() == null) return;
                        Log.d("...", "xxxxxxx status response: " + response);
                        if (response.has("resultado")) {

                            try {

                                JSONObject resultado= response.getJSONObject("resultado");
                                Log.d("...", "xxxxxxx status resultado: " + resultado);
                                Log.d("...", "xxxxxxx status: " + resultado.getString("status"));
                                if (resultado.getString("status").equals("sincronizado")) {

                                    // Reloads with the logged-in user's id from the session
                                    // instead of USUARIO_ID from the arguments, which also
                                    // switches the tabs to Facebook.
                                    carregar_referencias(CATEGORIA_ID, usuario.getIdUserLogado());

                                }else if (resultado.getString("status").equals("nao_sincronizado")) {

                                    Toast.makeText(getContext(), getResources().getString(R.string.não_foi_possivel_sincronizar), Toast.LENGTH_LONG).show();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), getResources().getString(R.string.não_foi_possivel_sincronizar), Toast.LENGTH_LONG).show();
                            }

                        }else if (response.has("status")) {
                                // An answer carrying a status but no resultado counts as a failed
                                // sync.
                                Toast.makeText(getContext(), getResources().getString(R.string.não_foi_possivel_sincronizar), Toast.LENGTH_LONG).show();
                        }//fim do if resultado

                    }//fim onResponse do JSON response
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast needs an attached activity, while the error is still passed to
                // Network.BasicNetworkPerformRequest in either case.
                if (getActivity() != null)
                    Toast.makeText(getContext(), getResources().getString(R.string.não_foi_possivel_sincronizar), Toast.LENGTH_LONG).show();
                error.printStackTrace();
                Network.BasicNetworkPerformRequest(error);
            }
        }
        );
        // Tagged so that sincronizarContaComFacebook can cancel it when a newer token arrives.
        JRequest.setTag("sincronizar_conta_facebook");
        JRequest.setRetryPolicy(Network.timeOutConexao());
        queue.add(JRequest);

    }


}// fim Class
