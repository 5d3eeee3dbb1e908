/*
 * Connects JavaScript running in a WebView to native Android screens and web-service calls. Each
 * @JavascriptInterface method is callable from page script. Some return values read from a fresh
 * Usuario. Others build a Bundle from their arguments, sometimes with JSON fetched through the
 * shared Volley queue or OkHttp, and start an activity or dialog. A search dialog is opened by the
 * chain abrirFormRecomendar, getCidadeId(double…) and configurarIconesDoTopo; AsyncTaskBuscar
 * fetches result pages and preencherEstabelecimento appends them to ESTABELECIMENTOS, while the
 * scroll listener, the debounced text watcher and the response handler share offset, retornos and
 * the two paging flags. Promotion acceptance chains verificarAssinaturaUser,
 * verificarSePromocaoFoiAceita, aceitarPromocao and registrarAceitePromocao.
 */
package br.com.MelveRen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityAgendaPromocoes;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.activitys.FragmentActivityAtualizarDados;
import br.com.MelveRen.activitys.FragmentActivityEditarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEndereco;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityExplorar;
import br.com.MelveRen.activitys.adapters.ExplorarRecomendarAdapter;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance belongs to one Activity. Its search and promotion fields keep state between calls,
 * so the methods that share those fields rely on that state carrying over from earlier calls.
 */
public class JavaScriptInterface {

    /**
     * The host Activity. It serves as the Context for intents, resources and dialogs, and as the
     * target of runOnUiThread, startActivityForResult and finish.
     */
    Activity context;
    /**
     * Static, so every instance shares it. limparAtela sets it to "nao", fecharAtela sets it to
     * "sim", and getfecharAtela returns it. Bridge methods are called by the WebView on its own
     * background thread, and volatile makes each write visible to later reads on other threads.
     */
    static volatile String isEnviarServidor = "nao";
    String dadosEstabelecimento="";
    /**
     * Set back to true when a lightbox request finishes, fails or cannot be built, and logged by
     * showLighBoxComTag.
     */
    private boolean isShowingLightBox = true;

    /**
     * Several flows share this progress dialog: the lightbox calls, abrirValidarRecomendacao and
     * the promotion check. Each flow replaces the reference, so a callback dismisses whichever
     * dialog was shown most recently.
     */
    private ProgressDialog progressCheckpoint = null;
    private RequestQueue queue = null;
    /**
     * The list behind adapterBusca. It holds EstabelecimentoBusca rows mixed with AvisoAdapter
     * markers, one of type "paginacao" for the loading row and one of type "not_result" for empty
     * results, which is why its element type is Object.
     */
    private ArrayList<Object> ESTABELECIMENTOS  = new ArrayList<Object>();
    /**
     * The debounce timer for the search field. A cancelled java.util.Timer cannot take new tasks,
     * so afterTextChanged creates a new Timer after each cancel.
     */
    private Timer timer =  new Timer();
    private Handler handler = new Handler();
    ArrayList<Object> resultadoBusca = new ArrayList<Object>();
    private AvisoBusca avisoPaginacaoBusca = null;
    private AvisoAdapter avisoPaginacao = null;
    private ExplorarRecomendarAdapter adapterBusca = null;
    /**
     * Counts rows appended since the last text change. afterTextChanged resets it to zero, and
     * together with retornos it decides whether a response shows the "not_result" marker.
     */
    private int quantItensPaginacaoBusca = 0;
    private AsyncTaskBuscar task = null;
    private EditTextCheckItOut form_busca = null;
    /**
     * The page value sent as "p". Each response sets it to retornos, and doInBackground adds one
     * when it is above zero. It stays 0 for a fresh search, and that tells the response handler to
     * clear the list first.
     */
    private int offset = 0;
    private Usuario usuario = null;
    /**
     * The most recent OkHttp call. Both OkHttp callbacks compare their call with this reference
     * and drop results from any call that has since been replaced.
     */
    private Call callAsyncTask = null;
    /**
     * The total number of establishments appended since the last reset. It drives the next page
     * offset, and while it is zero, scroll paging stays off.
     */
    private int retornos = 0;
    /**
     * loadingBusca and isPaginarbusca must both be true before the scroll listener can request
     * another page. Starting a page request clears both, and a response or a failure sets both
     * back to true.
     */
    boolean loadingBusca = true;
    private boolean isPaginarbusca = true;
    /**
     * The number of pages loaded by scrolling. It is only logged, and a new search resets it to
     * zero.
     */
    private int quantPaginadasBusca = 0;

    /**
     * CIDADE_ID, lat and lng are set in configurarIconesDoTopo and getCidadeId, and
     * AsyncTaskBuscar receives them as params[1], params[2] and params[3].
     */
    private String CIDADE_ID = "";
    String lat = "";
    String lng = "";
    private RecyclerView resultado_da_busca = null;
    private LinearLayoutManager layoutManagerBusca = null;

    /**
     * The search dialog currently shown. Dismissing it cancels the debounce timer, and it is also
     * handed to ExplorarRecomendarAdapter.
     */
    private AlertDialog btnFechar = null;
    private FragmentActivityExplorar fragmentContext = null;
    private ImageView img_nenhum_estabelecimento_encontrado = null;
    private LinearLayout criar_estabelecimento = null;
    private TableLayout sugestoes_busca = null;
    private LinearLayout resultado_busca = null;
    private ImageView icone_lupa_top = null;
    private Toolbar toolbar = null;
    private ImageView icone_voltar = null;
    private EditTextCheckItOut termo = null;
    private TextViewCheckItOut false_hint_localidade = null;
    private TextViewCheckItOut false_hint_buscar = null;
    private LinearLayout botao_voltar = null;
    /**
     * The builder for the yes/no dialog that confirms accepting a promotion. aceitarPromocao
     * rebuilds it on every call.
     */
    private AlertDialog.Builder dialoAceitarPromocao = null;
    /** Instantiate the interface and set the context */
    public JavaScriptInterface(Activity c) {
        context = c;
    }

    @JavascriptInterface
    public String getHashWebservice() {
        // A new Usuario is created on each call, so the value comes from the stored data at call
        // time. This method also replaces the usuario field, which AsyncTaskBuscar and the
        // promotion requests read for their hash.
        usuario = new Usuario(context);
        return (!usuario.getHashWebservice().isEmpty() ? usuario.getHashWebservice() :"");
    }

    @JavascriptInterface
    public String getCidadeId() {
        // Follows the same pattern as getHashWebservice: it refreshes the usuario field and
        // returns the stored city id, or "" when that is empty.
        usuario = new Usuario(context);
        return (!usuario.getCidadeId().isEmpty() ? usuario.getCidadeId() :"");
    }

    @JavascriptInterface
    public String getCidade() {
        usuario = new Usuario(context);
        return (!usuario.getCidade().isEmpty() ? usuario.getCidade() :"");
    }
    @JavascriptInterface
    public String getUsuarioId() {
        usuario = new Usuario(context);
        return (!usuario.getIdUserLogado().isEmpty() ? usuario.getIdUserLogado() : "");
    }
    @JavascriptInterface
    public String getLatitude() {
         // Uses a local Usuario, so unlike the getters above it leaves the usuario field
         // unchanged. getLongitude does the same.
         Usuario usuario =new  Usuario(context);
        return (!usuario.getLatitude().isEmpty() ? usuario.getLatitude() : "");
    }
    @JavascriptInterface
    public String getLongitude() {
         Usuario usuario =new  Usuario(context);
        return (!usuario.getLongitude().isEmpty() ? usuario.getLongitude() : "");
    }

    @JavascriptInterface
    public String getStringValue(String stringKey) {
        String v = "";
        // Only "nao_ha_notificacoes" maps to a string resource. Every other key, including "",
        // returns "". A null key throws NullPointerException from equals.
        if(stringKey.equals("nao_ha_notificacoes")){
            v =  context.getResources().getString(R.string.nao_ha_notificacoes);
        }else if(stringKey.equals("")){

        }
        return v;
    }

    @JavascriptInterface
    public void showLighBox(
            String logo,
            final String nome,
            final String end,
            final String big,
            final String usernome,
            final String userid,
            final String userfoto,
            final String usermedalha,
            final String datahora,
            final String critica,
            final String hashtag) {


        Log.d("...", "LightBox LightBox LightBox 1");
        // startActivity does not wait for LightBox to appear, so the progress dialog shown here is
        // dismissed as soon as the intent is dispatched.
        progressCheckpoint =  ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.msg_salvando_checkpoint), true);
        progressCheckpoint.show();
        progressCheckpoint.setMessage(context.getResources().getString(R.string.carregando));

        // LightBox reads these Bundle keys. The key spellings must stay in step with that
        // activity.
        Intent in = new Intent(context, LightBox.class);
        Bundle b = new Bundle();
        b.putString("logo", logo);
        b.putString("nome", nome);
        b.putString("end", end);
        b.putString("big", big);
        b.putString("hashtag", hashtag);
        b.putString("usernome", usernome);
        b.putString("userid", userid);
        b.putString("userfoto", userfoto);
        b.putString("usermedalha", usermedalha);
        b.putString("datahora", datahora);
        b.putString("critica", critica);
        in.putExtras(b);

        context.startActivity(in);
        progressCheckpoint.dismiss();

    }

    @JavascriptInterface
    public void showLighBoxComTag(
            final String HASH,
            final String es_logo,
            final String es_nome,
            final String es_end,
            final String bigfoto,
            final String real_user_nome,
            final String real_user_id,
            final String real_user_img,
            final String logo,
            final String datahora,
            final String critica,
            final String extra11,
            final String extra12,
            final String tipo_red,
            final String tipo_itemid,
            final String es_id,
            final String dia_da_semana,
            final int posicao,
            final String last_usuario,
            final String attr,
            final String atr_name,
            final String atr_stars,
            final String extra21,
            final String atr_left,
            final String atr_right,
            final String media,
            final String type,
                                                    final String ck_atts,final String extra27) {
        Log.d("...", "lightbox isShowingLightBox: " + isShowingLightBox);
        // Passes all 29 arguments through unchanged. getDadosAtualizados fetches the current vote
        // state before opening LightBox, so the page supplies only the static post data.
        getDadosAtualizados(HASH, es_logo,es_nome,es_end,bigfoto,real_user_nome,real_user_id, real_user_img, logo, datahora,critica,extra11, extra12,tipo_red, tipo_itemid,es_id,dia_da_semana,posicao,last_usuario,attr,atr_name,atr_stars,extra21,atr_left,atr_right,media,type,ck_atts,extra27);
    }

    /**
     * Fetches vote data for one item from get_dados_botao. When the response arrives, it opens
     * LightBox with the page's post data merged with the server fields quant_mais, is_votado and
     * last_act. A missing server field or an unparsable atr_right stops the lightbox from opening,
     * and the progress dialog is still dismissed.
     */
    private void getDadosAtualizados(
            String HASH,
            String es_logo,
            String es_nome,
            String es_end,
            String bigfoto,
            String real_user_nome,
            String real_user_id,
            String real_user_img,
            String logo,
            String datahora,
            String critica,
            String extra11,
            String extra12,
            String tipo_red,
            String tipo_itemid,
            String es_id,
            String dia_da_semana,
            int posicao,
            String last_usuario,
            String attr,
            String atr_name,
            String atr_stars,
            String extra21,
            String atr_left,
            String atr_right,
            String media,
            String type,
            String ck_atts,final String extra27) {

        // The progress dialog stays up for the whole request. The success, JSON-error,
        // network-error and URL-error paths each dismiss it.
        progressCheckpoint =  ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.msg_salvando_checkpoint), true);
        progressCheckpoint.show();
        progressCheckpoint.setMessage(context.getResources().getString(R.string.carregando));

        RequestQueue queue = Global.getIntance().getRequestQueue();
        final Usuario usuario =  new Usuario(context);

        String endereco = "";
        Log.d("...", "tipo tipo tipo2 type: " + type);
        try {
            // Query values are concatenated without encoding. The seven-argument URI constructor
            // on the next lines then quotes characters that are illegal in a URL, so an itemid of
            // "a b" becomes "a%20b". Characters that are legal in a query, such as '&' and '=',
            // pass through as they are.
            endereco = Path.getEnderecoWebservice() + "/wb/get_dados_botao?itemid="+tipo_itemid+"&tipo="+tipo_red+"&esid=" + es_id + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
            URL url = new URL(endereco);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            Log.d("...","url.getPath(): "+url.getPath());

            final String finalLogo = es_logo;
            final String finalNome = es_nome;
            final String finalEnd = es_end;
            final String finalBigfoto = bigfoto;
            final String finalType = type;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    // Volley delivers this listener on the main thread, so the intent and the
                    // dialog can be handled here directly.
                    if(response !=null){

                        Log.d("...","response response: " + response);
                        try {
                            final JSONArray lastAc;
                            // last_act is kept only when the key exists and holds a non-empty
                            // array. getString gives the value's JSON text, so "[]" passes the
                            // first length check, and the array length check rejects it. A value
                            // that is not an array throws JSONException, which the outer catch
                            // handles.
                            if (                     response.has("last_act")             &&               response.getString("last_act").length() > 0 &&
                                    response.getJSONArray("last_act") != null && response.getJSONArray("last_act").length() > 0){
                                lastAc = response.getJSONArray("last_act");
                            }else{
                                lastAc = null;
                            }

                            try {

                                Log.d("...", "LightBox LightBox LightBox 2");
                                final Usuario usuario = new Usuario(context);
                                Intent in = new Intent(context, LightBox.class);
                                // With SINGLE_TOP, a LightBox already at the top of the task
                                // receives this intent through onNewIntent and no second copy is
                                // created.
                                in.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                final Bundle b = new Bundle();

                                // This "position" is later overwritten by posicao, because a
                                // Bundle keeps only the last value stored for a key.
                                b.putInt("position", 0);
                                b.putString("tela", "estabelecimento");
                                b.putBoolean("isLightBox", true);
                                b.putString("logo", finalLogo);
                                b.putString("nome", finalNome);
                                b.putString("end", finalEnd);
                                b.putString("big", finalBigfoto);
                                b.putString("hashtag", "");
                                b.putString("usernome", real_user_nome);
                                b.putString("userid", real_user_id);

                                b.putString("userfoto", real_user_img);
                                b.putString("usermedalha", logo);
                                b.putString("datahora", datahora);
                                b.putString("critica", "");

                                b.putString("type", finalType);
                                b.putString("critica_extencao", critica);

                                // quant_mais and is_votado are required. If either is missing,
                                // getString throws, the inner catch dismisses the dialog, and
                                // LightBox is not opened.
                                b.putString("quantMais", response.getString("quant_mais"));
                                b.putString("isVotado", response.getString("is_votado"));
                                b.putString("tipo", tipo_red);
                                b.putString("itemId", tipo_itemid);
                                b.putString("estabelecimentoId", es_id);
                                b.putString("hash", HASH);
                                b.putString("nome_dia_voto", dia_da_semana);

                                if (lastAc !=null){
                                    b.putString("lastAc", lastAc.toString());
                                }
                                b.putString("attr", attr);


                                b.putString("atrName", atr_name);
                                b.putString("atrStars", atr_stars);
                                // atrCor and atrNota carry the same atr_stars value as atrStars.
                                b.putString("atrCor", atr_stars);

                                b.putString("atrLeft", atr_left);
                                // atr_right must be the text of a JSON array. It is parsed and
                                // written back out, so "[1, 2]" becomes "[1,2]". Text that is not
                                // an array throws JSONException before the activity starts.
                                b.putString("atrRight", new JSONArray(atr_right).toString());

                                b.putString("media", media);
                                b.putString("atrNota", atr_stars);
                                b.putInt("position", posicao);
                                // "dono" is "true" only when the post author's id equals the
                                // logged-in user's id.
                                b.putString("dono", (real_user_id.equals(usuario.getIdUserLogado()) ? "true" : "false"));

                                // A non-null last_usuario replaces the server's last_act, because
                                // both are stored under the key "lastAc".
                                if (last_usuario != null) {
                                    b.putString("lastAc", last_usuario.toString());
                                }

                                if (ck_atts != null) {
                                    b.putString("ckAtts", ck_atts);
                                }

                                in.putExtras(b);
                                isShowingLightBox = true;
                                context.startActivity(in);
                                progressCheckpoint.dismiss();
                            } catch (JSONException e3) {
                                progressCheckpoint.dismiss();
                                e3.printStackTrace();
                            }

                        } catch (JSONException e) {
                            progressCheckpoint.dismiss();
                            e.printStackTrace();
                        }
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    progressCheckpoint.dismiss();
                    isShowingLightBox = true;
                    // Network.BasicNetworkPerformRequest handles the Volley error.
                    // isShowingLightBox is set back to true so the flag is not left in a pending
                    // state.
                    Network.BasicNetworkPerformRequest(e);
                }

            });
            // Volley can cancel requests by tag through RequestQueue.cancelAll.
            // aceitarRecomendacao and recusarRecomendacao use this same tag as well.
            jsonObjectRequest.setTag("get_dados_botao");
            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);

        } catch (MalformedURLException e) {
            progressCheckpoint.dismiss();
            isShowingLightBox = true;
            e.printStackTrace();
        } catch (URISyntaxException e) {
            progressCheckpoint.dismiss();
            isShowingLightBox = true;
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public String baseURL() {
        return Path.getEnderecoWebservice();
    }

    /**
     * Builds and shows the full-screen search dialog, wires its list, scroll paging, debounced
     * input and back button, and then runs the first search with termoBusca. It creates views, so
     * it must run on the main thread; its caller does so from a Volley response listener.
     */
    private void configurarIconesDoTopo(int diaDaSemanaJava,String latitude,String longitude, String cidadeId,final String termoBusca,String nomeReferenciaRecomendacao,String es_logo,String rec_id) {
        CIDADE_ID = cidadeId;
        lat = latitude;
        lng = longitude;
        // Transparent style plus setCancelable(false), so the back key and outside touches do not
        // close the dialog. Only botao_voltar closes it, and the dismiss listener then cancels any
        // pending debounced search.
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(context, R.style.Transparent);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup nullParent = null;
        View layout = inflater.inflate(R.layout.layout_buscar_es_recomendacao, nullParent);

        builder2.setView(layout);

        builder2.setCancelable(false);

        btnFechar = builder2.show();
        btnFechar.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops a search that was scheduled but has not fired yet, so it cannot reset the
                // list after the dialog has closed.
                timer.cancel();
            }
        });

        Log.d("...","configurarIconesDoTopo: "+nomeReferenciaRecomendacao+" REC_ID REC_ID: "+rec_id);

        final Handler handler = new Handler();
        ArrayList<Object> resultadoBusca = new ArrayList<Object>();

        toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        img_nenhum_estabelecimento_encontrado = (ImageView) layout.findViewById(R.id.img_nenhum_estabelecimento_encontrado);
        criar_estabelecimento = (LinearLayout) layout.findViewById(R.id.criar_estabelecimento);
        sugestoes_busca = (TableLayout) layout.findViewById(R.id.sugestoes_busca);
        resultado_busca = (LinearLayout) layout.findViewById(R.id.resultado_busca);
        icone_lupa_top = (ImageView) layout.findViewById(R.id.icone_lupa_top);
        icone_voltar = (ImageView) layout.findViewById(R.id.icone_voltar);
        // termo and form_busca are looked up from the same view id, so both fields refer to the
        // same EditText.
        termo = (EditTextCheckItOut) layout.findViewById(R.id.form_busca);
        form_busca = (EditTextCheckItOut) layout.findViewById(R.id.form_busca);
        form_busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        false_hint_localidade = (TextViewCheckItOut) layout.findViewById(R.id.false_hint_localidade);
        false_hint_buscar = (TextViewCheckItOut) layout.findViewById(R.id.false_hint_buscar);
        botao_voltar = (LinearLayout) layout.findViewById(R.id.botao_voltar);
        layoutManagerBusca = new LinearLayoutManager(context);

        // Reloads the user and stores it in the usuario field. AsyncTaskBuscar reads its hash, so
        // this must happen before the first search task runs.
        usuario = new Usuario(context);
        usuario.loadSharedPreferences();

        resultado_da_busca = (RecyclerView) layout.findViewById(R.id.resultado_da_busca);

        resultado_da_busca.setLayoutManager(layoutManagerBusca);
        // The toolbar, icons, text colour and form background all follow the weekday index passed
        // in.
        toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemanaJava));

        form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemanaJava));
        icone_voltar.setImageResource(CoresDinamicas.getIconeSetaVoltar(diaDaSemanaJava));

        icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemanaJava));

        form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemanaJava));
        form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemanaJava));
        form_busca.setHint(context.getResources().getString(R.string.oq_deseja_procurar));
        ((LinearLayout) form_busca.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemanaJava));

        // The list starts with a single "paginacao" marker, so a loading row shows before the
        // first response arrives.
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("paginacao");
        ESTABELECIMENTOS.add(avisoPaginacao);

        if (resultado_da_busca !=null) {

            resultado_da_busca.setLayoutManager(layoutManagerBusca);


            resultado_da_busca.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // retornos > 0 keeps paging off until a search has returned at least one
                    // establishment.
                    if (isPaginarbusca && retornos > 0) {

                        int firstVisibleItem = ((LinearLayoutManager) resultado_da_busca.getLayoutManager()).findFirstVisibleItemPosition();
                        int childCount = layoutManagerBusca.getChildCount();
                        int itemCount = layoutManagerBusca.getItemCount();
                        if (loadingBusca) {
                            // True when the last row is on screen. For example, with first visible
                            // row 6, 5 rows attached and 11 items, 5 + 6 >= 11 triggers the next
                            // page.
                            if (childCount + firstVisibleItem >= itemCount) {

                                // At least five entries are needed before paging starts, and the
                                // pagination marker counts as one of them.
                                if (ESTABELECIMENTOS.size() > 4) {

                                    // Clearing both flags blocks further page requests from later
                                    // scroll events. The response or failure handler sets them
                                    // back to true.
                                    isPaginarbusca = false;
                                    loadingBusca = false;
                                    Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                    Log.d("...", "XXXXXXXXXXXXXXXXX PAGINAR XXXXXXXXXXXXXXXXX");
                                    Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                    Log.d("...", "PAGINAR O ADAPTER: " + quantPaginadasBusca);
                                    // Removes the marker and adds it again at the end, so the
                                    // loading row always sits below the newest results.
                                    ESTABELECIMENTOS.remove(avisoPaginacao);
                                    avisoPaginacao = new AvisoAdapter();
                                    avisoPaginacao.setTipoAviso("paginacao");
                                    ESTABELECIMENTOS.add(avisoPaginacao);

                                    if (adapterBusca !=null) {
                                        adapterBusca.notifyDataSetChanged();
                                    }

                                    quantPaginadasBusca++;
                                    task = new AsyncTaskBuscar();
                                    // SERIAL_EXECUTOR runs search tasks one at a time in
                                    // submission order. The page request uses the field's current
                                    // text, not the term the dialog opened with.
                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString(), CIDADE_ID,lat,lng);

                                }
                            }
                        }

                    }
                }
            });


            Log.d("...","rec rec rec REC_ID: "+rec_id);
            Log.d("...","nome nome3: "+nomeReferenciaRecomendacao+" nomeReferenciaRecomendacao: ");
            adapterBusca = new ExplorarRecomendarAdapter(true,rec_id,"",ESTABELECIMENTOS,context,""+CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemanaJava),context,btnFechar,nomeReferenciaRecomendacao,es_logo);

            resultado_da_busca.setAdapter(adapterBusca);


            /**
             * BUTTONS
             */
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnFechar.cancel();
                }
            });

            /**
             *ON_TEXT_CHANGED
             */
            form_busca.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Verifica antes se a task de background já existe e encerra
                    if (task != null) {
                        // doInBackground returns right after enqueueing its OkHttp call, so
                        // cancelling the task does not stop a request already sent. Stale
                        // responses are dropped later by the callAsyncTask check.
                        task.cancel(true);
                    }
                    // An AsyncTask can be executed only once, so each edit creates a new task. The
                    // task runs only if the timer fires.
                    task = new AsyncTaskBuscar(); // cria um nova task

                    try {
                        quantItensPaginacaoBusca = 0;

                        // Timer esse controle evitar gastar processamento com as requisições aos webservices
                        // Conforme se passa o processo de digitação a task espera 700ms para executar a task
                        // Esse recurso evita chamadas espaçadas e loading frustrantes
                        timer.cancel();
                        // Debounce: each edit cancels the pending TimerTask and schedules a new
                        // one. When "pizza" is typed quickly, only the task scheduled after the
                        // final "a" runs, 700 ms after that keystroke.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer thread. With 3 or more characters, the
                                // reset and the request are posted to the UI thread, because the
                                // list and the adapter must only change there.
                                if (editable.length() > 2) {
                                    final Runnable r = new Runnable() {
                                        public void run() {

                                            // Starts a new search: offset 0 makes the response
                                            // handler clear the list, and retornos 0 turns scroll
                                            // paging off until results arrive.
                                            ESTABELECIMENTOS.clear();
                                            quantPaginadasBusca = 0;
                                            offset = 0;
                                            retornos = 0;
                                            ESTABELECIMENTOS.clear();

                                            ESTABELECIMENTOS.remove(avisoPaginacao);
                                            avisoPaginacao = new AvisoAdapter();
                                            avisoPaginacao.setTipoAviso("paginacao");
                                            ESTABELECIMENTOS.add(avisoPaginacao);

                                            adapterBusca.notifyDataSetChanged();

                                            // com mais de 2 caracteres digitados pelo user inicia a task
                                            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, editable, CIDADE_ID,lat,lng);
                                        }
                                    };
                                    context.runOnUiThread(r);
                                } else {
                                    // With fewer than 3 characters, no request is made, and the
                                    // new task that was never started is cancelled.
                                    task.cancel(true); // cancela as task caso o user simplesmente delete os caracteres
                                }
                            }
                        }, 700);
                    } catch (final OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            });

            form_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // While the field has focus, a single space replaces the hint. When focus
                        // is lost, the text is cleared first, so the length check that follows is
                        // always true and the hint comes back.
                        form_busca.setHint(" ");
                    } else {
                        form_busca.setText("");
                        if (form_busca.getText().length() <= 0) {
                            form_busca.setHint(context.getResources().getString(R.string.oq_deseja_procurar));
                        }
                    }
                }
            });


            form_busca.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int id, KeyEvent event) {

                    // Setting the same text again fires afterTextChanged, which restarts the
                    // debounced search for that term. Returning true marks the editor action as
                    // handled by this listener.
                    if (form_busca.getText().length() > 0) {
                        String termo = form_busca.getText().toString();
                        form_busca.setText(termo);
                    }

                    return true;
                }
            });

            if ("".length() > 0) {
                form_busca.setText("");
            }

        }
        // The first search runs with termoBusca whether or not the RecyclerView was found.
        task = new AsyncTaskBuscar();
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, termoBusca, CIDADE_ID,lat,lng);

    }

    /**
     * Resolves a city id for the coordinates through get_local_cidade, then opens the search
     * dialog. A response without "id" opens nothing. Failures only reach
     * Network.BasicNetworkPerformRequest or are printed.
     */
    public void getCidadeId(final double latitude, final double longitude, final boolean buscarRestaurante, final String termoBusca,final String nomeReferenciaRecomendacao,final String es_logo,final String rec_id) {
        queue = Global.getIntance().getRequestQueue();

        if (queue != null) {
            try {
                final Usuario usuario =  new Usuario(context);
                String  endereco = Path.getEnderecoWebservice()+"/ajax/get_local_cidade?lat="+latitude+"&lng="+longitude+"&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL url = new URL(endereco);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response.has("id")) {
                            try {
                                // The doubles are stored as text, so -23.5 becomes "-23.5". These
                                // strings are what AsyncTaskBuscar later sends as lat and lng.
                                lat = String.valueOf(latitude);
                                lng = String.valueOf(longitude);
                                configurarIconesDoTopo(CompatibilidadeDia.getIndexDia(),lat,lng, response.getString("id"),termoBusca,nomeReferenciaRecomendacao,es_logo,rec_id);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Network.BasicNetworkPerformRequest(e);
                    }
                });

                jsonObjectRequest.setTag("get_local_cidade");
                jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsonObjectRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void abrirFormRecomendar(final String es_logo,final String nomeReferenciaRecomendacao,final String type,final String id_REC_ID,final String latitude,final String longitude,String termoBusca,String tipo,final String nomeRecomendado,final boolean momentoRecomendacao) {
        // latitude and longitude must be numeric text, or Double.valueOf throws
        // NumberFormatException. type is forwarded as the initial search term and nomeRecomendado
        // as the reference name; termoBusca, tipo, nomeReferenciaRecomendacao and
        // momentoRecomendacao are not forwarded.
        getCidadeId(Double.valueOf(latitude),Double.valueOf(longitude),true,type,nomeRecomendado,es_logo,id_REC_ID);
    }

    /**
     * Loads one establishment's data from get_es_info and opens ActivityDialogCheckPoint with it.
     * When rec_id is non-empty, the recommendation details are added as well.
     */
    @JavascriptInterface
    public void abrirValidarRecomendacao(final String estabelecimentoId,final String dia_da_semana,final String rec_id) {
        progressCheckpoint =  ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.msg_salvando_checkpoint), true);
        progressCheckpoint.show();
        progressCheckpoint.setMessage(context.getResources().getString(R.string.carregando));

        RequestQueue queue = Global.getIntance().getRequestQueue();
        final Usuario usuario =  new Usuario(context);


        String endereco = "";
        Log.d("...","abrirValidarRecomendacao DIA_DA_SEMANA DIA_DA_SEMANA DIA_DA_SEMANA: "+dia_da_semana);

        try {
            endereco = Path.getEnderecoWebservice() + "/wb/get_es_info?es=" + estabelecimentoId + "&dia="+dia_da_semana+"&hash=" + usuario.getHashWebservice()+"&rec_id="+rec_id;
            URL url = new URL(endereco);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            Log.d("...","url.getPath(): "+url.getPath());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Without "resultado", no screen opens. The progress dialog is still
                        // dismissed after the if block.
                        if (response.has("resultado")) {

                            JSONObject jsonObject = response.getJSONObject("resultado");
                            // atributos must hold at least four objects, because indexes 0 to 3
                            // are read. With fewer, getJSONObject throws, the catch dismisses the
                            // dialog, and nothing opens.
                            JSONArray atributos = jsonObject.getJSONArray("atributos");
                            // The name and logo are stored in Global before the intent is built,
                            // so they are kept even if a later field is missing and the screen
                            // never opens.
                            final Global global = Global.getIntance();
                            global.setNomeLastEsAberto(jsonObject.getString("estabelecimento_nome"));
                            global.setLogoLastEsAberto(jsonObject.getString("estabelecimento_logo"));

                            Intent intent = new Intent(context, ActivityDialogCheckPoint.class);
                            // CLEAR_TOP together with SINGLE_TOP reuses a running
                            // ActivityDialogCheckPoint and finishes the activities above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle b = new Bundle();
                            b.putString("EMAIL", "");
                            b.putString("SENHA", "");

                            b.putString("HASH", usuario.getHashWebservice());
                            b.putString("USUARIO_ID", jsonObject.getString("usuario_id"));

                            b.putString("LIMITE_CARACTERE", jsonObject.getString("limit_caractere"));
                            b.putString("LATITUDE", jsonObject.getString("latitude"));
                            b.putString("LONGITUDE", jsonObject.getString("longitude"));
                            b.putString("CIDADE", jsonObject.getString("estabelecimento_cidade"));
                            b.putString("ESTABELECIMENTO_ID", estabelecimentoId);
                            b.putString("ESTABELECIMENTO_NOME", jsonObject.getString("estabelecimento_nome"));
                            b.putString("ESTABELECIMENTO_ENDERECO", "");

                            b.putString("ATRIBUTO_ID1", atributos.getJSONObject(0).getString("atributo_id"));
                            b.putString("ATRIBUTO_ID2", atributos.getJSONObject(1).getString("atributo_id"));
                            b.putString("ATRIBUTO_ID3", atributos.getJSONObject(2).getString("atributo_id"));
                            b.putString("ATRIBUTO_ID4", atributos.getJSONObject(3).getString("atributo_id"));

                            b.putString("ATRIBUTO_NOME1", atributos.getJSONObject(0).getString("atributo"));
                            b.putString("ATRIBUTO_NOME2", atributos.getJSONObject(1).getString("atributo"));
                            b.putString("ATRIBUTO_NOME3", atributos.getJSONObject(2).getString("atributo"));
                            b.putString("ATRIBUTO_NOME4", atributos.getJSONObject(3).getString("atributo"));

                            b.putString("open", "APP");
                            b.putString("GRUPO1", atributos.getJSONObject(0).getString("grupo"));
                            b.putString("GRUPO2", atributos.getJSONObject(1).getString("grupo"));
                            b.putString("GRUPO3", atributos.getJSONObject(2).getString("grupo"));
                            b.putString("GRUPO4", atributos.getJSONObject(3).getString("grupo"));
                            b.putString("NIVEL", jsonObject.getString("nivel"));

                            b.putString("COR1", atributos.getJSONObject(0).getString("cor"));
                            b.putString("COR2", atributos.getJSONObject(1).getString("cor"));
                            b.putString("COR3", atributos.getJSONObject(2).getString("cor"));
                            b.putString("COR4", atributos.getJSONObject(3).getString("cor"));

                            b.putString("ENDERECO_SEM_CIDADE", jsonObject.getString("endereco_formatado_sem_cidade"));

                            b.putString("CATEGORIA_ID", jsonObject.getString("categoriaId"));
                            b.putString("DADOS_CALC_MEDIA", jsonObject.getString("get_dados_calc_media"));

                            // The keys are spelled "madia_tags_arr" exactly as read from the
                            // response. getDouble throws if a value is not numeric.
                            b.putDouble("MEDIA_TAGS_1", jsonObject.getDouble("madia_tags_arr1"));
                            b.putDouble("MEDIA_TAGS_2", jsonObject.getDouble("madia_tags_arr2"));
                            b.putDouble("MEDIA_TAGS_3", jsonObject.getDouble("madia_tags_arr3"));
                            b.putDouble("MEDIA_TAGS_4", jsonObject.getDouble("madia_tags_arr4"));

                            b.putString("DIA_DA_SEMANA", dia_da_semana);
                            b.putString("linguagem", "");

                            // When rec_id is non-empty, every recommendation key below is
                            // required, except data_recomendacao, which is added only when
                            // present.
                            if(!rec_id.isEmpty()){
                                b.putString("texto_ate", jsonObject.getString("texto_ate"));
                                b.putString("recomendacao_env_id", jsonObject.getString("recomendacao_env_id"));
                                b.putString("recomendacao_id", jsonObject.getString("recomendacao_id"));
                                b.putString("estabelecimento_id", jsonObject.getString("estabelecimento_id"));
                                b.putString("rec_de", jsonObject.getString("rec_de"));
                                b.putString("rec_para", jsonObject.getString("rec_para"));
                                b.putFloat("media", Float.valueOf(jsonObject.getString("media")));

                                b.putInt("index_estrela1", jsonObject.getInt("index_estrela1"));
                                b.putInt("index_estrela2", jsonObject.getInt("index_estrela2"));
                                b.putInt("index_estrela3", jsonObject.getInt("index_estrela3"));
                                b.putInt("index_estrela4", jsonObject.getInt("index_estrela4"));
                                b.putString("best_atributo", jsonObject.getString("best_atributo"));
                                b.putString("texto_digitado", jsonObject.getString("texto_digitado"));

                                b.putInt("estrela1", jsonObject.getInt("estrela1"));
                                b.putInt("estrela2", jsonObject.getInt("estrela2"));
                                b.putInt("estrela3", jsonObject.getInt("estrela3"));
                                b.putInt("estrela4", jsonObject.getInt("estrela4"));

                                b.putString("tag_esquerda1", jsonObject.getString("tag_esquerda1"));
                                b.putString("tag_esquerda2", jsonObject.getString("tag_esquerda2"));
                                b.putString("tag_esquerda3", jsonObject.getString("tag_esquerda3"));
                                b.putString("tag_esquerda4", jsonObject.getString("tag_esquerda4"));

                                b.putString("tag_direita1", jsonObject.getString("tag_direita1"));
                                b.putString("tag_direita2", jsonObject.getString("tag_direita2"));
                                b.putString("tag_direita3", jsonObject.getString("tag_direita3"));
                                b.putString("tag_direita4", jsonObject.getString("tag_direita4"));

                                b.putString("data_pedido_recomendacao", jsonObject.getString("data_pedido_recomendacao"));
                                b.putString("data_resposta_recomendacao", jsonObject.getString("data_resposta_recomendacao"));

                                b.putString("REC_ID", rec_id);
                                if (jsonObject.has("data_recomendacao")) {
                                    b.putString("data_recomendacao", jsonObject.getString("data_recomendacao"));
                                }

                            }

                            intent.putExtras(b);
                            // 574 is the request code that comes back in the host activity's
                            // onActivityResult.
                            context.startActivityForResult(intent, 574);

                        }

                        progressCheckpoint.dismiss();

                    } catch (JSONException e) {
                        progressCheckpoint.dismiss();

                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    progressCheckpoint.dismiss();

                    Network.BasicNetworkPerformRequest(e);
                }

            });

            jsonObjectRequest.setTag("carregar_dados_estabelecimento");
            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);

        } catch (MalformedURLException e) {
            progressCheckpoint.dismiss();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            progressCheckpoint.dismiss();
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void abrirPaginaEu(String pagina){
            ((ActivityGlobal)Global.getIntance().getActivity()).fragmentEu(pagina,true,true);
    }

    @JavascriptInterface
    public void avisoJaValidou(String msg) {
    }

    @JavascriptInterface
    public void abrirEstabelecimentoEfecharFragment(String estabelecimentoId, String goBackEmptyTag) {
    }
        @JavascriptInterface
        public void abrirEstabelecimento(String estabelecimentoId,String goBackEmptyTag) {
            // The intent carries the weekday converted by diaDaSemanaJavaParaPHP, as a String.
            // editarEstabelecimento sends the raw index as an int.
            String dia = String.valueOf(CompatibilidadeDia.getIndexDia());

            Intent i = new Intent(context, FragmentActivityEstabelecimento.class);
            // SINGLE_TOP reuses an establishment screen already at the top of the task and does
            // not create a second copy.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle b = new Bundle();
            b.putString("estabelecimento_id", estabelecimentoId);
            b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
            i.putExtras(b);
            context.startActivity(i);
        }

    @JavascriptInterface
    public void aceitarConvite(String usuarioId, String id) {
        Log.d("...", "usuarioId: " + usuarioId + " id: " + id);
    }

    /**
     * Checks the user's subscription status at check_id_vip and routes to the update screen or the
     * promotion check. It reads the usuario field, so one of the methods that assign it must
     * already have run; otherwise the field is null.
     */
    private void verificarAssinaturaUser(final String promocaoId) {
        Log.d("...", "promocaoId promocaoId promocaoId0: " + promocaoId);
        RequestQueue queue = Global.getIntance().getRequestQueue();

        try {
            String endereco = Path.getEnderecoWebservice() + "/wb/check_id_vip?result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
            URL url = new URL(endereco);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("...", "response response response:x " + response);
                    if (response.has("status")) {
                        try {
                            // "update_pay" is only logged. "vip" and "renew" go on to check the
                            // promotion. "update_upgrade", "update_only" and any other status open
                            // the update screen. A response without "status" does nothing.
                            if (response.getString("status").equals("update_pay")) {
                                Log.d("...", "ccc - aqui1");
                            } else if (response.getString("status").equals("update_upgrade")) {
                                abriAtualizarPagar(promocaoId);
                            } else if (response.getString("status").equals("vip")) {
                                verificarSePromocaoFoiAceita(promocaoId);
                                Log.d("...", "ccc - aqui2");
                            } else if (response.getString("status").equals("renew")) {
                                verificarSePromocaoFoiAceita(promocaoId);
                                Log.d("...", "ccc - aqui3");
                            } else if (response.getString("status").equals("update_only")) {
                                abriAtualizarPagar(promocaoId);
                                Log.d("...", "ccc - aqui4");
                            } else {
                                abriAtualizarPagar(promocaoId);
                                Log.d("...", "ccc - aqui5");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    Network.BasicNetworkPerformRequest(e);
                }

            });
            jsonObjectRequest.setTag("check_id_vip");
            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivityAtualizarDados with the promotion id and then finishes the host
     * activity, so the back key from that screen does not return here.
     */
    private void abriAtualizarPagar(String promocaoId) {
        Intent i = new Intent(context, FragmentActivityAtualizarDados.class);
        Bundle b = new Bundle();
        b.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        b.putBoolean("isAceitePromocao", true);
        b.putString("promocaoId", promocaoId);
        i.putExtras(b);
        context.startActivity(i);
        context.finish();
    }

    /**
     * Checks whether the promotion was already accepted. If not, the confirmation dialog opens. A
     * blank id, after trimming, sends no request.
     */
    private void verificarSePromocaoFoiAceita(final String promocaoId) {
        RequestQueue queue = Global.getIntance().getRequestQueue();
        progressCheckpoint =  ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.aguarde), true);
        progressCheckpoint.show();
        progressCheckpoint.setMessage(context.getResources().getString(R.string.carregando));
        Log.d("...", "promocaoId promocaoId promocaoId3: " + promocaoId);

        if (!promocaoId.trim().isEmpty()) {
            try {
                String endereco = Path.getEnderecoWebservice() + "/wb/verificar_aceite_promocao?promoId=" + promocaoId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL url = new URL(endereco);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                Log.d("...","url.getPath() url.getPath() url.getPath(): "+url.getPath());

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("...", "response respo promocao: " + response);
                        if (response.has("status")) {
                            try {
                                // "sim" means the promotion is already accepted, so only a toast
                                // shows. Any other status opens the confirmation dialog. Either
                                // way, the progress dialog is dismissed after the check.
                                if (response.getString("status").equals("sim")) {
                                    Toast.makeText(context, context.getResources().getString(R.string.voce_ja_aceitou_esta_promocao), Toast.LENGTH_SHORT).show();
                                } else {
                                    aceitarPromocao(promocaoId);
                                }
                            } catch (JSONException e) {
                                if (progressCheckpoint != null) {
                                    progressCheckpoint.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                        if (progressCheckpoint != null) {
                            progressCheckpoint.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        if (progressCheckpoint != null) {
                            progressCheckpoint.dismiss();
                        }
                        Network.BasicNetworkPerformRequest(e);
                    }

                });
                jsonObjectRequest.setTag("aceitar_pormocao");
                jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsonObjectRequest);

            } catch (MalformedURLException e) {
                if (progressCheckpoint != null) {
                    progressCheckpoint.dismiss();
                }
                e.printStackTrace();
            } catch (URISyntaxException e) {
                if (progressCheckpoint != null) {
                    progressCheckpoint.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a yes/no dialog. Yes sends the acceptance through registrarAceitePromocao and closes
     * the dialog; no just closes it.
     */
    private void aceitarPromocao(final String promocaoId) {
        Log.d("...", "promocaoId promocaoId promocaoId2: " + promocaoId);
        dialoAceitarPromocao = new AlertDialog.Builder(context);
        dialoAceitarPromocao.setTitle(context.getResources().getString(R.string.aceitar_promocao));
        dialoAceitarPromocao.setMessage(context.getResources().getString(R.string.deseja_realmente_aceitar_esta_promocao));

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        registrarAceitePromocao(promocaoId);
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        };

        String sim = context.getResources().getString(R.string.sim);
        String nao = context.getResources().getString(R.string.nao);
        dialoAceitarPromocao.setPositiveButton(sim, dialogClickListener).setNegativeButton(nao, dialogClickListener).show();
    }

    /**
     * Sends the acceptance to aceitar_promocao and shows the server's "msg" as a long toast when
     * it is non-empty. A blank id sends nothing.
     */
    private void registrarAceitePromocao(String promocaoId) {
        Log.d("...", "promocaoId promocaoId promocaoId3: " + promocaoId);

        if (!promocaoId.trim().isEmpty()) {
            RequestQueue queue = Global.getIntance().getRequestQueue();
            try {
                String endereco = Path.getEnderecoWebservice() + "/wb/aceitar_promocao?id=" + promocaoId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL url = new URL(endereco);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                Log.d("...","url.getPath() url.getPath() url.getPath(): "+url.getPath());

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("...", "response respo promocao: " + response);
                        if (response.has("msg")) {
                            try {
                                if (!response.getString("msg").isEmpty()) {
                                    Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Network.BasicNetworkPerformRequest(e);
                    }

                });
                // This shares its tag with verificarSePromocaoFoiAceita, so cancelling
                // "aceitar_pormocao" stops both requests.
                jsonObjectRequest.setTag("aceitar_pormocao");
                jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsonObjectRequest);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void editarEstabelecimento(String estabelecimentoId) {
        Intent i = new Intent(context, FragmentActivityEditarEstabelecimento.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        b.putString("estabelecimento_id", estabelecimentoId);
        // The weekday goes in as the raw int index, not the converted String that
        // abrirEstabelecimento sends.
        b.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        i.putExtras(b);
        context.startActivity(i);
    }

    @JavascriptInterface
    public void setEndereco(String latitude, String longitude) {
        Intent i = new Intent(context, FragmentActivityEndereco.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        b.putString("latitude", latitude);
        b.putString("longitude", longitude);
        b.putString("tipo_retorno", "edicao");
        i.putExtras(b);
        // 553 is the request code for this result, and "tipo_retorno" "edicao" is passed as an
        // extra to FragmentActivityEndereco.
        context.startActivityForResult(i, 553);
    }

    @JavascriptInterface
    public void limparAtela() {
        isEnviarServidor = "nao";
    }

    @JavascriptInterface
    public void fecharAtela() {
        // Together with limparAtela, this flag lets the page record a close request that
        // getfecharAtela reads back later.
        isEnviarServidor = "sim";
    }

    @JavascriptInterface
    public String getfecharAtela() {
        return isEnviarServidor;
    }


    /**
     * Runs one search page. Params are, in order: term, city id, latitude, longitude.
     * doInBackground only builds the URL and enqueues an OkHttp call. The OkHttp callbacks run on
     * OkHttp's threads and post every list change to the UI thread.
     */
    public class AsyncTaskBuscar extends AsyncTask<CharSequence, String, Void> {
        File httpCacheDirectory = Sistema.getOutputMediaFileCache(context);
        /**
         * The size given to the Cache in bytes: 10 × 1024 × 1024 = 10,485,760.
         */
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        @Override
        protected Void doInBackground(CharSequence... params) {
            // Reads the hash from the usuario field, which configurarIconesDoTopo sets before the
            // first task runs.
            String hashTemporario = usuario.getHashWebservice();

            try {
                // The first page sends p=0. After a page, the response handler sets offset to
                // retornos, for example 10, and this step raises it to 11, so the next request
                // sends p=11.
                if (offset>0){
                    offset +=1;
                }

                String endereco = "";
                // A latitude of exactly "0" leaves lat and lng out of the query. Any other value,
                // including "", adds both.
                if (!params[2].equals("0")) {
                    endereco = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id="+params[1]+"&callback=resultBusca&tipo=es&m=true&p="+offset+"&result=jsonp&json=normal&hash="+hashTemporario+"&lat="+params[2]+"&lng="+params[3]+"";
                }else{
                    endereco = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id="+params[1]+"&callback=resultBusca&tipo=es&m=true&p="+offset+"&result=jsonp&json=normal&hash="+hashTemporario+"";
                }
                URL url = new URL(endereco);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                // The term is appended after the URI step and encoded with Uri.encode, so "bar &
                // grill" is sent as "bar%20%26%20grill" and its '&' cannot split the query.
                url = new URL(url.toString() + "&termo=" + Uri.encode(params[0].toString()));
                Log.d("...","/busca/conteudo url url url url: "+ url.getPath());

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Connect, write and read timeouts are each five minutes on this per-task client.
                builder.connectTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES);


                OkHttpClient client = builder.build();
                okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();

                // The call is stored before enqueueing so that both callbacks can tell whether a
                // newer search has replaced it.
                callAsyncTask = client.newCall(request);

                callAsyncTask.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // A failure from a replaced call is ignored, so it cannot undo the state
                        // of the newer search.
                        if (callAsyncTask != call) {
                            return;
                        }
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, the loading row is removed, offset goes back to
                                // retornos, and both paging flags are set to true, so another
                                // scroll can retry the same page.
                                ESTABELECIMENTOS.remove(avisoPaginacao);
                                adapterBusca.notifyDataSetChanged();
                                offset = retornos;
                                isPaginarbusca = true;
                                loadingBusca = true;
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        try {
                            // The body is read once. An empty body is ignored, and unparsable JSON
                            // is caught by the outer catch and printed.
                            String res = response.body().string().toString();
                            if (!res.isEmpty()){

                                Log.d("...","res: "+ res);
                                JSONObject jsonObject = new JSONObject(res);

                                if (jsonObject.has("data")){
                                    try {
                                        // Only the latest call may change the list, so results
                                        // from an older term are dropped here.
                                        if (callAsyncTask != call) {
                                            return;
                                        }

                                        resultadoDaBuscaAsyncTask(jsonObject,"");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Applies one response on the UI thread: clears the list on a first page, appends rows,
         * places the markers, then sets offset and re-enables paging. getString returns the JSON
         * text of a nested value, so "data" and "result" parse whether they arrive as nested
         * objects or as JSON encoded in strings.
         */
        private void resultadoDaBuscaAsyncTask(JSONObject jsonObject, String tipo) {
            if (jsonObject!=null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            JSONObject result = new JSONObject(data.getString("result"));
                            JSONArray es = new JSONArray(result.getString("es"));

                            // offset <= 0 marks the first page of a search, so the old rows and
                            // the loading marker are cleared before new rows are added.
                            if (offset<=0){
                                ESTABELECIMENTOS.clear();
                                adapterBusca.notifyDataSetChanged();
                            }

                            if (es.length() > 0) {
                                preencherEstabelecimento(es);
                            }

                            // If nothing has been returned since the last reset, the list becomes
                            // a single "not_result" marker. Otherwise only the loading marker is
                            // removed.
                            if (retornos <= 0 && quantItensPaginacaoBusca <= 0) {
                                ESTABELECIMENTOS.clear();
                                quantPaginadasBusca = 0;
                                offset = 0;
                                retornos = 0;
                                AvisoAdapter aviso = new AvisoAdapter();
                                aviso.setTipoAviso("not_result");
                                ESTABELECIMENTOS.add(aviso);
                            } else {
                               ESTABELECIMENTOS.remove(avisoPaginacao);
                            }

                            // && binds tighter than ||. The message row is added when "not_result"
                            // is non-empty, or when "result_sugestions" is "1", no rows came back
                            // and "vc_quis_dizer" is empty.
                            if (!data.getString("not_result").equals("") ||
                                    data.getString("result_sugestions").equals("1") && es.length() == 0 && data.getString("vc_quis_dizer").equals("")) {

                                AvisoAdapter avisoadapter = new AvisoAdapter();
                                avisoadapter.setAviso("");
                                avisoadapter.setTipoAviso("not_result");
                                avisoadapter.setAviso(context.getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                                ESTABELECIMENTOS.add(avisoadapter);
                            }

                            // The next page starts from the running total: after two pages of 10
                            // rows, offset is 20, and doInBackground sends p=21.
                            offset = retornos;
                            adapterBusca.notifyDataSetChanged();
                            isPaginarbusca = true;
                            loadingBusca = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }
    }


    /**
     * Turns each JSON item into an EstabelecimentoBusca and appends it to ESTABELECIMENTOS. All
     * keys are required except endereco_formatado_sem_cidade and nivel. A missing key throws
     * partway through the loop; the rows already appended stay in the list, and the failing item
     * has been counted in retornos without being added.
     */
    private void preencherEstabelecimento(JSONArray es) throws JSONException {
        int t = es.length();

        for (int i = 0; i < t; i++) {
            // retornos is raised before the item is parsed, and that running total becomes the
            // next page offset.
            retornos++;
            JSONObject esDados = es.getJSONObject(i);

            EstabelecimentoBusca estabelecimento = new EstabelecimentoBusca();
            estabelecimento.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));

            // distance_format sets both the distance and the formatted distance.
            estabelecimento.setDistance(esDados.getString("distance_format"));
            estabelecimento.setEstabelecimentoId(esDados.getString("estabelecimento_id"));
            estabelecimento.setCategoriaId(esDados.getString("categoria_id"));
            estabelecimento.setTipoId(esDados.getString("tipo_id"));
            estabelecimento.setDistanceFormat(esDados.getString("distance_format"));
            estabelecimento.setType(esDados.getString("type"));
            estabelecimento.setEndereco(esDados.getString("endereco"));

            if (esDados.has("endereco_formatado_sem_cidade")){
                Log.d("...","endereco_formatado_sem_cidade: "+esDados.getString("endereco_formatado_sem_cidade"));
                estabelecimento.setEnderecoFormatadoSemCidade(esDados.getString("endereco_formatado_sem_cidade"));
            }

            estabelecimento.setFaixa(esDados.getString("faixa"));
            estabelecimento.setCategoria(esDados.getString("categoria"));
            estabelecimento.setImg(esDados.getString("img"));
            estabelecimento.setNome(esDados.getString("nome"));
            estabelecimento.setBairro(esDados.getString("bairro"));
            estabelecimento.setCidade(esDados.getString("cidade"));
            estabelecimento.setStars(esDados.getString("stars"));
            estabelecimento.setStarsDay(esDados.getString("starsDay"));
            estabelecimento.setQuantCheckpoints(esDados.getString("quant_checkpoints"));
            estabelecimento.setFila(esDados.getString("fila"));
            estabelecimento.setTipo(esDados.getString("tipo"));
            estabelecimento.setStarsDia(esDados.getString("stars_dia"));
            estabelecimento.setAttr1(esDados.getString("attr1"));
            estabelecimento.setAttr2(esDados.getString("attr2"));
            estabelecimento.setAttr3(esDados.getString("attr3"));
            estabelecimento.setAttr4(esDados.getString("attr4"));
            estabelecimento.setAttrNome1(esDados.getString("attrNome1"));
            estabelecimento.setAttrNome2(esDados.getString("attrNome2"));
            estabelecimento.setAttrNome3(esDados.getString("attrNome3"));
            estabelecimento.setAttrNome4(esDados.getString("attrNome4"));
            estabelecimento.setGrupo1(esDados.getString("grupo1"));
            estabelecimento.setGrupo2(esDados.getString("grupo2"));
            estabelecimento.setGrupo3(esDados.getString("grupo3"));
            estabelecimento.setGrupo4(esDados.getString("grupo4"));
            estabelecimento.setCor1(esDados.getString("cor1"));
            estabelecimento.setCor2(esDados.getString("cor2"));
            estabelecimento.setCor3(esDados.getString("cor3"));
            estabelecimento.setCor4(esDados.getString("cor4"));
            estabelecimento.setFila(esDados.getString("fila"));
            if (esDados.has("nivel")) {
                estabelecimento.setNivelUsuario(esDados.getString("nivel"));
            }

            // Counts rows added since the last text change, and the "not_result" decision reads
            // this count.
            quantItensPaginacaoBusca++;
            ESTABELECIMENTOS.add(estabelecimento);
        }

    }

    @JavascriptInterface
    public void agenda_promocoes(String estabelecimentoId) {
        // An empty id sends no request, and a null id throws NullPointerException from isEmpty.
        if (!estabelecimentoId.isEmpty()) {
            getPromocaoPorId(estabelecimentoId);
        }
    }

    /**
     * Fetches the promotion list for one establishment and opens ActivityAgendaPromocoes with it
     * under request code 6993. The OkHttp callback runs on a background thread and starts the
     * activity from there. A response without "promocoes" opens nothing.
     */
    private void getPromocaoPorId(final String estabelcimentoId) {
        final ActivityGlobal activity = (ActivityGlobal) Global.getIntance().getActivity();
        try {
            // Refreshes the usuario field. verificarAssinaturaUser and the promotion requests read
            // this field as well.
            usuario = new Usuario(context);
            String hash = usuario.getHashWebservice();

            String endereco = Path.getEnderecoWebservice() + "/wb/get_promo_list?es_id=" + estabelcimentoId + "&hash="+hash+"&result=jsonp&json=normal";
            URL url = new URL(endereco);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();



            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES);
                    OkHttpClient client = builder.build();

            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();

            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response myResponse) throws IOException {
                            try {
                                String responseData = myResponse.body().string().toString();
                                JSONObject response = new JSONObject(responseData);
                                // "promocoes" must be a JSON object. Its text is passed on as
                                // "feed".
                                if (response.has("promocoes")) {
                                    try {
                                        JSONObject promo = response.getJSONObject("promocoes");
                                        Intent Promocoes = new Intent(context, ActivityAgendaPromocoes.class);
                                        Bundle params = new Bundle();
                                        params.putString("estabelecimentoId", estabelcimentoId);
                                        params.putString("feed", promo.toString());
                                        Promocoes.putExtras(params);
                                        context.startActivityForResult(Promocoes, 6993);
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("...", "Erro :: getDadosMenu " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void showToast(String toast) {
    }

    /**
     * Shows the recommendation prompt. "abrir es" opens the establishment and leaves the prompt
     * open. "recusar" closes it and reports the refusal. "aceitar" closes it and opens the
     * checkpoint screen with this recommendation id. The avatars and medals are loaded on separate
     * threads.
     */
    @JavascriptInterface
    public void abrirAceiteRecomendacao(final String id, final String textoAvisoRecomendacao, final String estabelecimentoId, final String user_foto, final String user_foto_para, final String dia_da_semana, boolean momentoAvaliacao, final String user_medalha_de, final String user_medalha_para) {

        final Dialog dialog = new Dialog(context,R.style.hidetitle);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.layout_aceite_recomendacao);
        dialog.show();

        TextViewCheckItOut texto_box = (TextViewCheckItOut) dialog.findViewById(R.id.texto_box);
        // The notice text is rendered as HTML, so markup such as bold tags shows as styling.
        texto_box.setText( Html.fromHtml(textoAvisoRecomendacao));

        final LinearLayout recusar = (LinearLayout) dialog.findViewById(R.id.recusar);
        final LinearLayout abrir_es = (LinearLayout) dialog.findViewById(R.id.abrir_es);
        final LinearLayout aceitar = (LinearLayout) dialog.findViewById(R.id.aceitar);

        final CircleImageView avatarLeft = (CircleImageView) dialog.findViewById(R.id.avatar);
        final CircleImageView avatarLeft2 = (CircleImageView) dialog.findViewById(R.id.avatar2);

        final CircleImageView medalhaLeft = (CircleImageView) dialog.findViewById(R.id.medalha);
        final CircleImageView medalhaLeft2 = (CircleImageView) dialog.findViewById(R.id.medalha2);

        abrir_es.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...","axxxxx abrir es_id: " +  estabelecimentoId);
                abrirEstabelecimento(estabelecimentoId,"");
            }
        });
        recusar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...","axxxxx setOnClickListener ");
                dialog.dismiss();
                recusarRecomendacao(id);
            }
        });

        aceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                abrirValidarRecomendacao(estabelecimentoId,dia_da_semana,id);
            }
        });

        // As imagens sao baixadas fora da thread principal
        if (user_foto.length()>0) {
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap b = getBitmapFromURL(user_foto);
                            final Bitmap b2 = getBitmapFromURL(user_medalha_de);
                            // Run code on the UI thread to update the UI.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (b!=null) {
                                        avatarLeft.setImageBitmap(b);
                                    }
                                    if (b2!=null) {
                                        medalhaLeft.setImageBitmap(b2);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                    thread.start();

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (user_medalha_para.length()>0) {
            try {
                Thread thread2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap b = getBitmapFromURL(user_foto_para);
                            final Bitmap b2 = getBitmapFromURL(user_medalha_para);
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (b!=null) {
                                        avatarLeft2.setImageBitmap(b);
                                    }
                                    if (b2!=null) {
                                        medalhaLeft2.setImageBitmap(b2);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


             thread2.start();


            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Blocking download and decode. Android throws NetworkOnMainThreadException when this runs on
     * the main thread, so callers use worker threads. MalformedURLException is an IOException, so
     * a bad URL returns null, and decodeStream also returns null for data that is not an image.
     * The stream and the connection are closed in every case.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            java.net.URL url = new java.net.URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    /**
     * Reports acceptance to aceitar_rec. The response is only logged, and errors go to
     * Network.BasicNetworkPerformRequest.
     */
    public void aceitarRecomendacao(String rec_id) {
        Usuario usuario = new Usuario(context);

        final RequestQueue queue = Global.getIntance().getRequestQueue();

        try {
            String endereco = Path.getEnderecoWebservice() + "/wb/aceitar_rec?&reid=" + rec_id + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL url = new URL(endereco);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            Log.d("...","url.getPath() aceitar_rec: "+url.getPath());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(response !=null){

                        Log.d("...","response response response: " + response);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    Network.BasicNetworkPerformRequest(e);
                }

            });
            // Shares the "get_dados_botao" tag with the lightbox request, so cancelling that tag
            // stops both.
            jsonObjectRequest.setTag("get_dados_botao");
            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the refusal to recusar_rec in the same way as aceitarRecomendacao.
     * abrirAceiteRecomendacao calls it after closing its dialog.
     */
    public void recusarRecomendacao(String rec_id) {
        Usuario usuario = new Usuario(context);

        final RequestQueue queue = Global.getIntance().getRequestQueue();

        try {
            String endereco = Path.getEnderecoWebservice() + "/wb/recusar_rec?&reid=" + rec_id + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL url = new URL(endereco);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            Log.d("...","url.getPath() aceitar_rec: "+url.getPath());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(response !=null){

                        Log.d("...","response response response: " + response);

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    Network.BasicNetworkPerformRequest(e);
                }

            });
            jsonObjectRequest.setTag("get_dados_botao");
            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }


}
