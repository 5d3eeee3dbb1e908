/*
 * Lets the signed-in user search for people and pick some to invite to a promotion whose id
 * arrives in the launching intent's "promocaoId" extra. Typing in the search box is debounced and
 * restarts the search from offset zero. Scrolling to the end of the list asks for the next page,
 * using the number of results already loaded as the offset. Results and a single notice item share
 * the USUARIOS list behind the adapter, and countFeed tracks how many results it holds. The invite
 * button sends the adapter's chosen ids in one request and closes the screen when the server
 * answers with status "sim".
 */
package br.com.MelveRen.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Beans.UsuarioBusca;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.ConvidarAmigosAdapter;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityConvidarPromocao extends FragmentActivity{

    private  Context context = null;
    private Usuario usuario = null;
    private RecyclerView resultado_da_busca_user = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    private ConvidarAmigosAdapter adapterBusca = null;
    /**
     * Backs the adapter and mixes types: UsuarioBusca results plus at most one AvisoAdapter
     * notice, which is appended last while a page loads or when a search comes back empty.
     */
    private ArrayList<Object> USUARIOS = new ArrayList<Object>();
    /**
     * Number of UsuarioBusca results appended since the last search restart, and also the offset
     * sent for the next page. While it is zero the scroll listener never asks for more.
     */
    private int countFeed = 0;
    /**
     * The one notice item currently in USUARIOS. Its type is either the loading spinner or the
     * no-results notice, and every re-add first removes the current instance so it never appears
     * twice.
     */
    private AvisoAdapter avisoPaginacao = null;
    /**
     * Logged-in user's id, sent as usuario_id with every search.
     */
    private String USUARIO_ID = "";
    private RequestQueue queue = null;
    /**
     * Promotion the invites are for. It stays "0" when the intent has no promocaoId extra.
     */
    private String PROMOCAO_ID = "0";
    /**
     * Shown while an invite is being sent. enviarConvite dismisses it on a response, on a Volley
     * error and on a URL-building failure.
     */
    private ProgressDialog progress = null;
    // TIMER DE BUSCA DE CONTEÚDO
    private static long DELAY = 500;
    /**
     * Static, so the last position given to refreshAdapter is shared by every instance and
     * outlives this one.
     */
    private static int POSICAO = 0;
    private EditTextCheckItOut form_busca = null;
    // PAGINAÇÃO
    private int offset = 0;
    // pegar item visiveis
    private int visibleItemCount = 0;
    // item mais antigo visivel
    private int pastVisiblesItems = 0;
    // total de itens
    private int totalItemCount = 0;
    // defina uma trava...
    private boolean loading = true;
    // FIM PAGINAÇÃO

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_convidar_promocao);
        context = this;
        // Shared Volley queue. Searches on it are cancelled by tag before a new one is queued.
        queue = Global.getIntance().getRequestQueue();
        usuario = new Usuario(context);

        USUARIO_ID = usuario.getIdUserLogado();

        getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "convidar", usuario.getIdUserLogado(), usuario.getIdUserLogado()))
                .commitAllowingStateLoss();

        resultado_da_busca_user = (RecyclerView) findViewById(R.id.resultado_da_busca_user);
        form_busca = (EditTextCheckItOut)findViewById(R.id.form_busca);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        resultado_da_busca_user.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context);
        resultado_da_busca_user.setLayoutManager(mLayoutManager);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Read before the adapter is built, because the adapter receives the promotion id
                // when it is constructed.
                PROMOCAO_ID = bundle.getString("promocaoId", "0");
            }
        }

        adapterBusca = new ConvidarAmigosAdapter(this, USUARIOS,this, PROMOCAO_ID);
        resultado_da_busca_user.setAdapter(adapterBusca);

        // Seeds the list with the loading notice so the spinner shows while the first empty-term
        // search started below is in flight.
        USUARIOS.clear();
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        USUARIOS.add(avisoPaginacao);

        TextViewCheckItOutThick convidar = (TextViewCheckItOutThick)findViewById(R.id.convidar);
        convidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("...", "Convidados: "+adapterBusca.getConvidados());
                // With nobody selected, nothing is sent and no dialog appears.
                if(!adapterBusca.getConvidados().isEmpty()) {

                    // This dialog is dismissed from enviarConvite's callbacks, not here.
                    progress = ProgressDialog.show(context, getResources().getString(R.string.aguarde), getResources().getString(R.string.enviando), true);
                    progress.show();
                    progress.setMessage(getResources().getString(R.string.seu_convite_esta_sendo_enviado));

                    enviarConvite(adapterBusca.getConvidados(), PROMOCAO_ID);
                }
            }
        });

        // PAGINAÇÃO PADRÃO DA ACTIVITY
        resultado_da_busca_user.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resultado_da_busca_user.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                visibleItemCount = resultado_da_busca_user.getChildCount();
                pastVisiblesItems = firstVisibleItemPosition;
                totalItemCount = mLayoutManager.getItemCount();


                Log.d("...", "loading: " + loading);

                if (loading) {
                    Log.d("...", "pastVisiblesItems: "+pastVisiblesItems+" > 0 "+(visibleItemCount + pastVisiblesItems >= totalItemCount)+" countFeed: "+countFeed+" > 0");
                    // Pages only when the first row has scrolled past the top, the last row is on
                    // screen and at least one result exists. Example: with 20 results and 6 rows
                    // visible from position 14, 6 + 14 >= 20, so buscar runs with offset 20.
                    if (pastVisiblesItems > 0 && (visibleItemCount + pastVisiblesItems) >= totalItemCount && countFeed > 0) {
                        // Each scroll event at the bottom calls this again. buscarNoWebservice
                        // cancels any still-queued search, so only the latest request appends
                        // rows.
                        buscar(form_busca.getText().toString(), countFeed);
                    }
                }
            }
        });

        // Fills the list at start with an empty term and offset 0.
        initBuscaContatosGerais();

        TextWatcher textWatcher = new TextWatcher() {
            // Holds the pending debounce timer. It is replaced on every edit because a cancelled
            // Timer cannot schedule another task.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Cancelling the previous timer drops a search that has not started yet, so buscar
                // runs only after an edit followed by 500 ms without typing.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The length is read when the timer fires, on the timer's own thread,
                        // which is why the list work below is posted to the main thread.
                        Log.d("...","xxx Quantidade de caracteres: " + s.length());

                        // Above two characters, the list is cleared and shows the loading notice.
                        // At two or fewer it is emptied with no notice, but buscar still gets the
                        // text: "ab" is sent as the term, while "a" or "" sends an empty term and
                        // loads the general list.
                        if (s.length() > 2) {
                            FragmentActivityConvidarPromocao.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    USUARIOS.clear();

                                    // Removes nothing after the clear. The fresh notice is then
                                    // the only item until results arrive.
                                    USUARIOS.remove(avisoPaginacao);
                                    avisoPaginacao = new AvisoAdapter();
                                    avisoPaginacao.setTipoAviso("load_icon_paginacao");
                                    USUARIOS.add(avisoPaginacao);

                                    if (adapterBusca != null) {
                                        adapterBusca.notifyDataSetChanged();
                                    }
                                    // Reset so the new search counts its results from zero. buscar
                                    // with offset 0 resets it as well.
                                    countFeed = 0;
                                    buscar(form_busca.getText().toString(), 0);
                                    // Cancels the timer the field holds at this moment, ending its
                                    // background thread.
                                    timer.cancel();
                                }
                            });

                        } else {
                            FragmentActivityConvidarPromocao.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapterBusca != null) {
                                        USUARIOS.clear();
                                        adapterBusca.notifyDataSetChanged();
                                    }
                                    countFeed = 0;
                                    buscar(form_busca.getText().toString(), 0);
                                    timer.cancel();
                                }
                            });

                        }
                    }
                }, DELAY);
            }

        };

        form_busca.addTextChangedListener(textWatcher);
    }

    /**
     * Joins the selected ids with commas and sends them with the promotion id in one GET. For
     * ["12","7"] the query carries convidados=12,7. A null list sends nothing.
     */
    private void enviarConvite(ArrayList<String> convidados, String promocao_id){

        if(convidados != null) {

            try {
                String url = "", CONVIDADOS="";

                for( int i=0; i<convidados.size(); i++){

                    if(i > 0){
                        CONVIDADOS += ","+convidados.get(i);
                    }else{
                        CONVIDADOS +=  convidados.get(i);
                    }
                }

                url = Path.getEnderecoWebservice() + "/wb/convidar?promo_id="+promocao_id+"&convidados="+CONVIDADOS+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
                URL urlDecode = new URL(url);
                // The multi-argument URI constructor quotes characters that are illegal in a URI,
                // such as spaces, so the address survives toURL. Parsing the raw string with new
                // URI would throw instead.
                URI uri = new URI(urlDecode.getProtocol(), urlDecode.getUserInfo(), urlDecode.getHost(), urlDecode.getPort(), urlDecode.getPath(), urlDecode.getQuery(), urlDecode.getRef());
                urlDecode = uri.toURL();
                Log.d("...", "url.toString() url.toString() url.toString(): "+urlDecode.getPath());

                JsonObjectRequest fazendoAceitacao = new JsonObjectRequest(Request.Method.GET, urlDecode.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("...", "response respo aceitas: "+response);

                        // A response without status only dismisses the dialog. "sim" closes the
                        // screen with a success toast, and any other status shows the invite-limit
                        // toast and keeps the screen open.
                        if(response.has("status")){
                            try {
                                if(response.getString("status").equals("sim")){
                                    finish();
                                    Toast.makeText(context, getResources().getString(R.string.convites_enviados), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context, getResources().getString(R.string.voce_atingiu_o_limite_de_convites), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(progress != null)
                            progress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Network.BasicNetworkPerformRequest(error);
                        if(progress != null)
                            progress.dismiss();
                    }
                });

                // Seta a tag da requisição para que possa ser cancelada
                fazendoAceitacao.setTag("aceitar_promocao");
                fazendoAceitacao.setRetryPolicy(Network.timeOutConexao());
                queue.add(fazendoAceitacao);

            } catch (MalformedURLException e) {
                e.printStackTrace();

                if(progress != null)
                    progress.dismiss();

            } catch (URISyntaxException e) {
                e.printStackTrace();

                if(progress != null)
                    progress.dismiss();
            }
        }
    }


    private void initBuscaContatosGerais(){

        String termo = "";
        buscar(termo, 0);
    }

    /**
     * Runs a search for termo starting at offset lastCountFeed. Zero or less starts a new search
     * and resets countFeed. A larger value moves the loading notice to the end of the current
     * results before the next page is requested. A malformed URL is only logged and no request is
     * sent.
     */
    private void buscar(final String termo, int lastCountFeed){

        Log.d("...", "aqui1");

        if(lastCountFeed <= 0){

            countFeed = 0;

        }else{

            USUARIOS.remove(avisoPaginacao);
            avisoPaginacao = new AvisoAdapter();
            avisoPaginacao.setTipoAviso("load_icon_paginacao");
            USUARIOS.add(avisoPaginacao);

            // serve para informar ao adapter que a lista mudou
            if (adapterBusca != null) {
                adapterBusca.notifyDataSetChanged();
            }
        }

        Log.d("...", "aqui2 termo.length()"+termo.length());
        try {
            String metodo = "/busca/pessoa", result = "jsonp", hash = usuario.getHashWebservice(), extra_params = "";
            // The offset here is countFeed, which equals lastCountFeed for a page request and 0
            // after the reset above.
            if(termo.length() >= 2) {

                // Uri.encode already escapes the term, so parsing with the single-argument URI
                // constructor below accepts it.
                String url = Path.getEnderecoWebservice() + metodo + "?termo=" + Uri.encode(termo) + "&usuario_id=" + USUARIO_ID + "&result=" + result + "&json=normal&hash=" + hash+"&offset="+countFeed + extra_params;
                URL urlDecode = new URI(url).toURL();
                Log.d("...", "url.getPath()  " + urlDecode.getPath());
                buscarNoWebservice(termo, urlDecode.toString());

            }else{

                // Terms shorter than two characters are sent as empty. The offset is taken
                // straight from lastCountFeed.
                String url = Path.getEnderecoWebservice() + metodo + "?termo=" + "" + "&usuario_id=" + USUARIO_ID + "&result=" + result + "&json=normal&hash=" + hash+"&offset="+lastCountFeed + extra_params;
                URL urlDecode = new URL(url);
                // Rebuilding through the multi-argument constructor quotes any illegal characters
                // left in the other parts before converting back to a URL.
                URI uri = new URI(urlDecode.getProtocol(), urlDecode.getUserInfo(), urlDecode.getHost(), urlDecode.getPort(), urlDecode.getPath(), urlDecode.getQuery(), urlDecode.getRef());
                urlDecode = uri.toURL();
                Log.d("...", "url.getPath()  " + urlDecode.getPath());

                buscarNoWebservice(termo, urlDecode.toString());
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        }catch (URISyntaxException e){
            e.printStackTrace();
        }

    }

    /**
     * Keeps a single search in flight: queued requests tagged busca_conteudo are cancelled first,
     * so a stale response cannot add rows. Each entry in referencias becomes a UsuarioBusca
     * appended to USUARIOS and adds one to countFeed. Example: 20 entries on offset 0 leave
     * countFeed at 20, which is the next page's offset.
     */
    private void buscarNoWebservice(final String termo, String url){

        if (queue != null) {
            queue.cancelAll("busca_conteudo");
        }

        JsonObjectRequest requestBuscarContato = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("...", "response response response: "+response);
                // A response without referencias leaves the list and its notice as they are.
                if(response.has("referencias")){
                    try {

                        JSONArray referencias = response.getJSONArray("referencias");

                        // A missing key in any entry throws JSONException. The loop stops, the
                        // entries already added stay, and the adapter is not notified.
                        for (int i = 0; i < referencias.length(); i++) {

                            UsuarioBusca usuarioBusca = new UsuarioBusca();
                            usuarioBusca.setTipo("geral");
                            usuarioBusca.setImg(referencias.getJSONObject(i).getString("avatar"));
                            usuarioBusca.setUsuarioId(referencias.getJSONObject(i).getString("usuario_id"));
                            usuarioBusca.setNome(referencias.getJSONObject(i).getString("nome_usuario"));
                            usuarioBusca.setUrl(referencias.getJSONObject(i).getString("uri"));
                            usuarioBusca.setId(referencias.getJSONObject(i).getString("usuario_id"));
                            usuarioBusca.setIsAceitou(referencias.getJSONObject(i).getString("is_aceite"));
                            usuarioBusca.setIsVip(referencias.getJSONObject(i).getString("is_vip"));
                            usuarioBusca.setIsFacebook(referencias.getJSONObject(i).getString("tipo"));

                            Log.d("...", "OOOOOO: "+referencias.getJSONObject(i).getString("tipo")+" - "+referencias.getJSONObject(i).getString("nome_usuario"));

                            USUARIOS.add(usuarioBusca);
                            countFeed++;
                        }

                        Log.d("...", "referencias.length(): "+referencias.length());
                        // An empty page turns the notice into the no-results notice and puts it
                        // back at the end. A non-empty page removes it. On a later page this
                        // places the notice after the existing results, and since countFeed has
                        // not changed, the next bottom scroll requests the same offset again.
                        if(referencias.length() <= 0){

                            Log.d("...", "oi1: "+referencias.length());
                            USUARIOS.remove(avisoPaginacao);
                            avisoPaginacao.setTipoAviso("aviso_sem_resposta");
                            USUARIOS.add(avisoPaginacao);

                        }else{

                            Log.d("...", "oi2: "+referencias.length());
                            USUARIOS.remove(avisoPaginacao);
                        }

                        // serve para informar ao adapter que a lista mudou
                        adapterBusca.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Network.BasicNetworkPerformRequest(error);
            }
        });

        // Seta a tag da requisição para que possa ser cancelada
        requestBuscarContato.setTag("busca_conteudo");
        requestBuscarContato.setRetryPolicy(Network.timeOutConexao());
        queue.add(requestBuscarContato);
    }

    /**
     * Can be called from a background thread, because it posts to the main thread before storing
     * the position in POSICAO and redrawing the list.
     */
    public void refreshAdapter(final int position) {

        FragmentActivityConvidarPromocao.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adapterBusca != null){
                    POSICAO = position;
                    adapterBusca.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Unlike refreshAdapter, this notifies on the calling thread, so callers must already be on
     * the main thread.
     */
    public void showResultado() {

        if(adapterBusca != null){
            adapterBusca.notifyDataSetChanged();
        }
    }
}
