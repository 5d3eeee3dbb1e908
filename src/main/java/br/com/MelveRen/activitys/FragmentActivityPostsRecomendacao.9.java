package br.com.MelveRen.activitys;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.CategoriaTipoAdapter;
import br.com.MelveRen.activitys.adapters.PagerAdapterRecomendados;
import br.com.MelveRen.activitys.adapters.RecomendadosAdapter;
import br.com.MelveRen.activitys.beans.CategoriaTipo;
import br.com.MelveRen.activitys.beans.PostRecomendado;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity{


    private static int countFeed = 0;
    private Context context = null;
    EditTextCheckItOut form_cidade;

    private Usuario usuario = null;

    private PagerAdapterRecomendados adapter = null;
    TextViewCheckItOut enviar;
    private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<Object>();
    private RecomendadosAdapter adapterRecomendados = null;
    private TextViewCheckItOutThick textview_regional = null;
    private TextViewCheckItOutThick textview_global = null;
    private ImageView fachada_restaurante_servico_mais_pontuado = null;

    private CallbackManager callbackManager = null;
    private String CIDADE_ID = "0";
    private RequestQueue queue = null;
    private AlertDialog dialog = null;
    private boolean isPodeEnviar = true;
    private ArrayList<Object> RESULTADOS = new ArrayList<Object>();
    RecyclerView retornos = null;
    LinearLayout local_atual = null, area_dia_semana = null;
    View linha = null;
    CategoriaTipoAdapter adapterRetorno = null;



    private void limparAtributo(){
        // The bitmap is cleared before the default is set, so a loaded image does not stay
        // visible.
        fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_servico_mais_pontuado.setImageResource(R.drawable.fachada_default);
        ((ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
    }


    private void bordaImagen(ImageView img_loader, String url){
        final DisplayImageOptions options;
        final ImageLoaderConfiguration config;

        //configuração de cache
        config = new ImageLoaderConfiguration.Builder(context).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
        //opções para apresentação
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(5))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        ImageLoader imageLoader;
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; it keeps the configuration from its first init,
        // and later init calls do not replace it.
        imageLoader.init(config);

        imageLoader.displayImage(url, img_loader , options);
    }

    private void bordaImagen(ImageView img_loader){
        final DisplayImageOptions options;
        final ImageLoaderConfiguration config;

        //configuração de cache
        config = new ImageLoaderConfiguration.Builder(context).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
        //opções para apresentação
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(5))
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();

        ImageLoader imageLoader;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        imageLoader.displayImage("drawable://2131231178", img_loader , options);

        // displayImage loads asynchronously, so this scale type is already set on the view when
        // the rounded bitmap is applied.
        img_loader.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook callback manager, which must already be created.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.d("...", "xxxxxx onActivityResult() requestCode: "+requestCode+" resultCode: "+resultCode+" data: "+data);

        // Only result code 4554 carries a post update; in that case data must be non-null, acao
        // must be present, and position must be a valid index into POST_RECOMENDADOS.
        if(resultCode == 4554){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                int position = bundle.getInt("position");
                String quantMais = bundle.getString("quantMais");
                String isVotado = bundle.getString("isVotado");
                String acao = bundle.getString("acao");

                Log.d("...", "xxxxxx PostRecomendado position: "+position+" quantMais: "+quantMais+" isVotado: "+isVotado+" acao: "+acao);

                if(acao.equals("remover")){
                    // Removing shifts later posts down by one, so positions held elsewhere for
                    // those posts are off by one afterwards.
                    POST_RECOMENDADOS.remove(position);
                    if(adapterRecomendados != null){
                        adapterRecomendados.notifyDataSetChanged();
                    }

                }else{
                    // Entries that are not PostRecomendado are left untouched.
                    if(POST_RECOMENDADOS.get(position) instanceof PostRecomendado) {
                        Log.d("...", "xxxxxx PostRecomendado data: " + POST_RECOMENDADOS.get(position));
                        PostRecomendado postRecomendado = (PostRecomendado) POST_RECOMENDADOS.get(position);
                        postRecomendado.setQuantMais(quantMais);
                        postRecomendado.setIsVotado(isVotado);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (adapterRecomendados != null) {
                            adapterRecomendados.notifyDataSetChanged();
                        }
                    }
                }
            }
        }


    }

    @Override
    public void onResume(){
        super.onResume();

        // usuario must be set before the first resume. The label is refreshed only when the city
        // id changed, and the city name is cut to 15 characters.
        if(!CIDADE_ID.equals(usuario.getCidadeId())){
            CIDADE_ID = usuario.getCidadeId();
            textview_regional.setText(Texto.limitarCaracteres(usuario.getCidade(), 15));
        }
    }




    private void sincronizarContaComFacebook(String msg, String access_token){
        Log.d("...", "sincronizarContaComFacebook()");
        String url;

        url = Path.getEnderecoWebservice()+"/wb/sincronizar_conta_facebook?access_token="+access_token+"&result=jsonp&json=normal&hash="+msg;
        try {
            URL u = new URL(url);
            // The token and hash are concatenated unencoded above; this rebuild encodes them.
            u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();

            // Drops any pending sync with the same tag so only the newest request answers; the tag
            // must match the one set on the request.
            if(queue != null){
                queue.cancelAll("sincronizar_conta_facebook");
            }

            Log.d("...", "url: "+u.getPath());
            sicronizar(u);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    private void sicronizar(URL url){

        if(dialog != null){
            dialog.dismiss();
        }

        Log.d("...", "sicronizar url.toString(): "+url.getPath());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                url.toString(),
                new JSONObject(),
                new com.android.volley.Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {

                        // verificando se a sincronização
                        if(response.has("resultado")){

                            try {
                                JSONObject retorno = response.getJSONObject("resultado");
                                if(retorno.getString("status").equals("sincronizado")){

                                    textview_regional.setAlpha(0.5f);
                                    textview_global.setAlpha(1);

                                    limparImagens();
                                    showLoadIcon();
                                    showLoadIconCritico();
                                    // countFeed is static, so this reset is shared by every
                                    // instance and must happen before atualizarTela.
                                    countFeed = 0;
                                    atualizarTela();

                                }else if(retorno.getString("status").equals("nao_sincronizado")){
                                    // dialog must be non-null whenever the server answers
                                    // "nao_sincronizado" or a bare status.
                                    dialog.dismiss();
                                    dialog.cancel();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else if(response.has("status")){
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Network.BasicNetworkPerformRequest(error);
            }
        });

        jsonObjReq.setTag("sincronizar_conta_facebook");
        jsonObjReq.setRetryPolicy(Network.timeOutConexao());

        // queue must be created before a sync starts, even though the cancel above checks for
        // null.
        queue.add(jsonObjReq);

    }

    private Call callAsyncTask = null;
    private void showHideResultados(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("...", "RESULTADOS.size(): "+RESULTADOS.size());
                // The result list replaces the location, weekday area and divider only when there
                // is at least one result.
                if(RESULTADOS.size() > 0){
                    retornos.setVisibility(View.VISIBLE);
                    local_atual.setVisibility(View.GONE);
                    area_dia_semana.setVisibility(View.GONE);
                    linha.setVisibility(View.GONE);
                }else{
                    hideResultados();
                }
            }
        });
    }

    private void hideResultados(){
        retornos.setVisibility(View.GONE);
        local_atual.setVisibility(View.VISIBLE);
        area_dia_semana.setVisibility(View.VISIBLE);
        linha.setVisibility(View.VISIBLE);
    }

    public class AsyncTaskBuscarCategoriaGenero extends AsyncTask<CharSequence, String, Void>{

        private void retornos(final JSONObject response, final CharSequence termo){

            RESULTADOS.clear();
            // An empty object like {} leaves RESULTADOS cleared without notifying the adapter or
            // changing visibility.
            if(response.length() > 0){
                // Because retornos is called from the UI thread, runOnUiThread runs this block at
                // once rather than posting it, so RESULTADOS is filled before the visibility check
                // below.
                FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable(){
                    public void run(){
                        if(response.has("resultado")){
                            try {
                                if(response.has("resultado")) {
                                    if(response.getJSONArray("resultado") != null) {
                                        JSONArray arr = response.getJSONArray("resultado");

                                        // Each element must have "nome", "id" and "linguagem"; a
                                        // missing key throws, stops the loop with earlier items
                                        // kept in RESULTADOS, and skips the adapter notify.
                                        for(int i = 0; i < arr.length(); i++){
                                            JSONObject obj = arr.getJSONObject(i);

                                            Log.d("...", "dados: "+obj.getString("nome"));

                                            CategoriaTipo categoriaTipo = new CategoriaTipo();
                                            categoriaTipo.setIsCategoriaTipo(false);
                                            categoriaTipo.setCategoriaTipo(obj.getString("nome"));
                                            categoriaTipo.setId(obj.getString("id"));
                                            categoriaTipo.setLinguagem(obj.getString("linguagem"));
                                            RESULTADOS.add(categoriaTipo);

                                        }

                                    }else{
                                        RESULTADOS.clear();
                                        showHideResultados();

                                    }
                                    adapterRetorno.notifyDataSetChanged();

                                }else{
                                    Log.d("...", "xxxx");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                showHideResultados();

            }

        }


        @Override
        protected Void doInBackground(CharSequence... termo) {
            final CharSequence termoBusca = termo[0];

            // execute must receive at least two values: the search term, then a flag. A null or
            // empty flag becomes "", and reading the second value happens outside the try block.
            final CharSequence isCategoriaTipo = (termo[1] != null && !termo[1].equals("")) ? termo[1] : "";
            try{

                // The request is sent only when the flag is not "true"; with "true" the task does
                // nothing and leaves RESULTADOS as it was.
                if (!isCategoriaTipo.equals("true")) {
                    Usuario obj = new Usuario(context);
                    obj.getLatitude();
                    obj.getLongitude();

                    String url = Path.getEnderecoWebservice() + "/wb/buscar_categoria_genero?termo=" + termoBusca + "&isCategoriaTipo=" + isCategoriaTipo + "&hash=" + obj.getHashWebservice();

                    URL u = new URL(url);
                    // The multi-argument URI constructor percent-encodes characters not allowed in
                    // path and query, so a term "pizza doce" is sent as "pizza%20doce".
                    u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();

                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.MINUTES)
                            .readTimeout(5, TimeUnit.MINUTES)
                            .build();

                    Log.d("...", "url url url url: " + u.getPath());
                    Request request = new Request.Builder()
                            .url(u)
                            .build();

                    // Each search replaces the stored call with the newest one.
                    callAsyncTask = client.newCall(request);

                    // enqueue returns immediately, so doInBackground ends before the response
                    // arrives; the callback runs on an OkHttp thread.
                    callAsyncTask.enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            if (response.isSuccessful()) {
                                // The body can be read only once; the text is kept in a final
                                // local for the UI runnable.
                                final String json = response.body().string().toString();

                                Log.d("...", "json json json json json: " + json);


                                // a resposta chega fora da thread principal; o tratamento roda na UI
                                try {
                                    FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject response = new JSONObject(json);
                                                retornos(response, termoBusca);

                                            } catch (final JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Log.d("...", "o Google não retornou nada");
                            }
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }



    public void validarTipoDigitado(CategoriaTipo obj){
        if(obj != null){
            Log.d("...", "obj.getCategoriaTipo(): "+obj.getCategoriaTipo()+" id: "+obj.getId()+" linguagem: "+obj.getLinguagem());
            // getCategoriaTipo must be non-null. The field text, colour and tag are set only for a
            // non-empty name, and the tag holds the whole selected object.
            if(!obj.getCategoriaTipo().isEmpty()){
                isPodeEnviar = false;
                form_cidade.setText(obj.getCategoriaTipo());
                form_cidade.setTextColor(Color.BLACK);
                form_cidade.setTag(obj);
                enviar.setAlpha(1);
                hideResultados();
            }
            // Any non-null selection leaves isPodeEnviar true; only a null selection sets it
            // false.
            isPodeEnviar = true;

        }else{
            // With no selection, sending is blocked and the button is dimmed to 0.3.
            isPodeEnviar = false;
            enviar.setAlpha(0.3f);
        }



    }

}
