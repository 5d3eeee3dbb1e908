/*
 * Shows a screen where the logged-in user edits their own profile. onCreate picks a layout by the
 * saved language, binds the form, asks the web service for the user's current data and reads an
 * optional promotion flag and id from the launching intent. salvar checks the form and calls
 * enviar, which sends every field as a GET query string through the shared Volley queue. When the
 * service answers status 1, the screen either starts the next activity or, if a promotion came
 * with the intent, asks the user to accept it and registers that with registrarAceitePromocao.
 * Each request path checks the connection first with checkIsSemInternet, which also shows or hides
 * the connection notice.
 */
package br.com.MelveRen.activitys;

import static br.com.MelveRen.utils.Texto.codificar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.activitys.utils.MaskEditUtil;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoConexao;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback below runs on the main thread and writes to the views bound in onCreate, except
 * the OkHttp callback in verificarEmailNoSistema, which passes its UI work to runOnUiThread.
 */
public class FragmentActivityAtualizarDados extends FragmentActivity {
    private Context context = null;
    /**
     * Supplies the logged-in user's id and the hash that every web service URL in this class
     * carries.
     */
    private Usuario  usuario = null;
    /**
     * The shared Volley queue from Global, used by getDadosDoUsuario and enviar;
     * registrarAceitePromocao fetches the same queue into a local variable.
     */
    private RequestQueue queue = null;

    private EditTextCheckItOut nome = null;
    private EditTextCheckItOut sobrenome = null;
    private EditTextCheckItOut email = null;
    private EditTextCheckItOut celular = null;
    private EditTextCheckItOut telefone = null;
    private EditTextCheckItOut senha = null;
    private EditTextCheckItOut confirmar_senha = null;
    private Spinner sexo = null;
    private TextViewCheckItOut salvar = null;
    private TextViewCheckItOut erro_critica = null;
    private Activity activity = null;
    private AvisoConexao avisoConexao = null;
    private AnimacaoCarregando load_icon = null;
    /**
     * Last known connection state, kept between calls so checkIsSemInternet can hide the notice
     * only when the state moves from offline to online.
     */
    private boolean isSemInternet = false;
    /**
     * salvar does nothing while this is true; the error paths in enviar set it back to false.
     */
    private boolean isCadastrando = false;
    private Spinner dia = null;
    private Spinner mes = null;
    private Spinner ano = null;
    /**
     * Created in enviar and dismissed by its callbacks, so each callback checks it for null before
     * calling dismiss.
     */
    private ProgressDialog progressCheckpoint = null;

    /**
     * Taken from the intent extras in onCreate and read only in the success branch of enviar, so
     * the server's answer decides whether the promotion dialog appears.
     */
    private boolean isAceitePromocao = false;
    private AlertDialog.Builder dialoAceitarPromocao;
    /**
     * Stays empty when the intent has no extras, but becomes "0" when extras exist without a
     * promotion id, which passes the non-empty checks in enviar and registrarAceitePromocao.
     */
    private String promocaoId = "";

    /**
     * Setup order matters: the layout must be set before findViewById, and the views must be bound
     * before getDadosDoUsuario, because its response writes straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permits every operation on the main thread for the rest of the process, not just for
        // this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Any saved value other than "portugues_br", and also a missing value since it defaults to
        // "portugues_br", picks between the two layouts; both layouts must define the same view
        // ids, or the casts below fail.
        String linguagem = getSharedPreferences("setsis", MODE_PRIVATE).getString("linguagem","portugues_br");
        if(linguagem.equals("portugues_br")){
            setContentView(R.layout.layout_activity_atualizar_dados);
        }else{
            setContentView(R.layout.layout_activity_atualizar_dados_us);
        }

        context = this;
        activity = this;
        avisoConexao = new AvisoConexao(activity);
        usuario = new Usuario(FragmentActivityAtualizarDados.this);
        queue = Global.getIntance().getRequestQueue();


        // commitAllowingStateLoss runs the header replacement even if the state has already been
        // saved, and does not throw an IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "atualizar_dados",usuario.getIdUserLogado(),usuario.getIdUserLogado())).commitAllowingStateLoss();
        // The footer is not added here, so this finds it only if a fragment with the tag "RODAPE"
        // already exists in this activity's manager; otherwise the selection is skipped.
        FragmentRodape fragmentRodape = (FragmentRodape)getSupportFragmentManager().findFragmentByTag("RODAPE");

        if(fragmentRodape != null){
            fragmentRodape.selecionarPagina("paginaEu");
        }

        nome = (EditTextCheckItOut)findViewById(R.id.nome);
        sobrenome = (EditTextCheckItOut)findViewById(R.id.sobrenome);
        email = (EditTextCheckItOut)findViewById(R.id.email);
        celular = (EditTextCheckItOut)findViewById(R.id.celular);
        telefone = (EditTextCheckItOut)findViewById(R.id.telefone);
        sexo = (Spinner)findViewById(R.id.sexo);
        salvar = (TextViewCheckItOut)findViewById(R.id.salvar);
        erro_critica = (TextViewCheckItOut)findViewById(R.id.erro_critica);
        confirmar_senha = (EditTextCheckItOut)findViewById(R.id.confirmar_senha);
        senha = (EditTextCheckItOut)findViewById(R.id.senha);
        dia = (Spinner)findViewById(R.id.dia);
        mes = (Spinner)findViewById(R.id.mes);
        ano = (Spinner)findViewById(R.id.ano);
        load_icon = (AnimacaoCarregando)findViewById(R.id.load_icon);

        // The mask listener is built from this pattern, and getDadosDoUsuario later sets celular's
        // text through the same listener.
        celular.addTextChangedListener(MaskEditUtil.mask(celular, "(###)####-#####"));

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...","xxx xxx xxx xxx");
                salvar();
            }
        });


        // Sent asynchronously, so the fields may still be empty when the user first sees the form.
        getDadosDoUsuario(usuario.getIdUserLogado());

        Intent inIntent = getIntent();
        if(inIntent.getExtras() != null){
            Bundle params = inIntent.getExtras();
            if (params != null) {
                isAceitePromocao = params.getBoolean("isAceitePromocao",false);
                // A missing "promocaoId" key defaults to "0" here rather than to the empty string
                // the field starts with.
                promocaoId = params.getString("promocaoId","0");
            }
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message in
     * erro_critica and hiding load_icon. For example, an empty nome reports only the name message,
     * even if the e-mail is empty too.
     */
    private void salvar(){
        if(!isCadastrando){

            // Unlike sobrenome and email, nome and senha are not trimmed, so a value made only of
            // spaces passes these two checks.
            if(nome.getText().length() <= 0){
                erro_critica.setText( context.getResources().getText(R.string.digite_seu_nome).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }

            if(sobrenome.getText().toString().trim().length() <= 0){
                erro_critica.setText( context.getResources().getText(R.string.digite_seu_sobrenome).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }

            if(email.getText().toString().trim().length() <= 0){
                erro_critica.setText( context.getResources().getText(R.string.digite_seu_endereco_de_email).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }



            if(senha.getText().length() <= 0){
                erro_critica.setText( context.getResources().getText(R.string.digite_a_senha).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }

            // The comparison is exact and untrimmed, while enviar trims senha before sending, so
            // "abc " and "abc " match here and the server receives "abc".
            if(!senha.getText().toString().equals(confirmar_senha.getText().toString())){
                erro_critica.setText( context.getResources().getText(R.string.senha_nao_confere).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }

            if(sexo.getSelectedItem().toString().length() <= 0){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_sexo).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }
            // Besides an empty label, the item whose id is 0 is rejected. That is also the
            // position getIndex falls back to when the stored birth date is not in the list, so an
            // unmatched date must be picked again by hand.
            if(dia.getSelectedItem().toString().length() <= 0 || dia.getSelectedItemId() == 0){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_dia).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }

            if(mes.getSelectedItem().toString().length() <= 0 || mes.getSelectedItemId() == 0){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_mes).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }

            if(ano.getSelectedItem().toString().length() <= 0 || ano.getSelectedItemId() == 0){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_ano).toString());
                load_icon.setVisibility(View.GONE);
                return;
            }



                // The e-mail is not checked by validarEmail or verificarEmailNoSistema on this
                // path; enviar is called directly.
                enviar();


        }
    }

    /**
     * Asks the service whether the e-mail can be used and, on acceptance, goes on to enviar.
     * Nothing is sent when offline or when the e-mail is empty.
     */
    private void verificarEmailNoSistema(String email){
        if(!checkIsSemInternet() && email.length() > 0){

            // The lowercased, trimmed e-mail is put into the query without codificar, so the URI
            // rebuild below is what quotes any characters that are illegal in a URL.
            final String _email = email.toLowerCase().trim();

            try{


                URL url_1 = new URL(Path.getEnderecoWebservice()+"/login/validar_email_cad?email=" +_email+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice());

                // The multi-argument URI constructor quotes illegal characters in each part, for
                // example a space in the query becomes %20, while "&" and "=" stay as separators.
                URL url  = new URI(url_1.getProtocol(), url_1.getUserInfo(), url_1.getHost(),
                        url_1.getPort(), url_1.getPath(), url_1.getQuery(), url_1.getRef()).toURL();

                // A fresh client is built for each call, with five-minute connect and read
                // timeouts.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Log.d("...","validar_email url url:  "+url);

                Request.Builder builder = new Request.Builder().url(url);
                Request request = builder.build();

                // enqueue runs the callback on an OkHttp background thread, which is why each view
                // update inside it goes through runOnUiThread.
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    // Expects {"resultado":[{"status":...},{"msg":...}]}. If "resultado" or
                    // "status" is missing, nothing happens and load_icon is left as it was.
                    public void onResponse(Call call, Response response)throws IOException {
                        try {
                            final String myResponse = response.body().string().toString();
                            JSONObject data = new JSONObject(myResponse);

                            // getJSONArray and getJSONObject(0) throw JSONException when the key
                            // is not an array or the array is empty, which lands in the outer
                            // catch and shows the login error.
                            if(data.has("resultado")) {
                                final JSONArray resultado = data.getJSONArray("resultado");
                                JSONObject dados = resultado.getJSONObject(0);
                                Log.d("...","validar_email dados:  "+dados);

                                if ( dados != null ){
                                    try {
                                        if ( dados.has("status")) {
                                            Log.d("...","validar_email response2:  "+dados.getString("status"));
                                            // Status "0" means the e-mail was refused, and the
                                            // second array element carries the text shown to the
                                            // user; any other status value counts as accepted.
                                            if (dados.getString("status").equals("0")) {
                                                Log.d("...","validar_email response3:  "+dados);
                                                Log.d("...","validar_email response3b:  "+resultado.getJSONObject(1));
                                                if ( resultado.getJSONObject(1).has("msg") ) {
                                                    Log.d("...","validar_email response4:  "+resultado.getJSONObject(1).getString("msg"));


                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                erro_critica.setText( resultado.getJSONObject(1).getString("msg") );
                                                                load_icon.setVisibility(View.GONE);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });

                                                }
                                            } else {
                                                // Accepted e-mail: enviar is called on the main
                                                // thread because it opens a ProgressDialog and
                                                // touches views.
                                                Log.d("...","validar_email response5:  ");

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        enviar();
                                                    }
                                                });
                                            }

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                erro_critica.setText(context.getResources().getText(R.string.erro_ao_logar_no_aplicativo).toString());
                                                load_icon.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            // Covers malformed JSON in the body; the body is read only once, so it
                            // cannot be logged again here.
                            e.printStackTrace();
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    erro_critica.setText(context.getResources().getText(R.string.erro_ao_logar_no_aplicativo).toString());
                                    load_icon.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }catch(Exception ex){
                // Reached when the URL or URI cannot be built; since this block may run off the
                // main thread, the message is still posted through runOnUiThread.
                ex.printStackTrace();
                ex.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        erro_critica.setText(context.getResources().getText(R.string.algum_erro_ocorreu_na_tentativa_de_verificar_o_email).toString());
                    }
                });
            }
        }
    }

    /**
     * Sends the whole form to the update service and handles the result. Nothing is sent and no
     * dialog opens when checkIsSemInternet reports no connection.
     */
    private void  enviar(){
        if(!checkIsSemInternet() ) {
            // ProgressDialog.show already displays the dialog; the second show and setMessage only
            // replace the "salvando" text with "carregando".
            progressCheckpoint = ProgressDialog.show(activity, activity.getResources().getString(R.string.aguarde), activity.getResources().getString(R.string.salvando), true);
            progressCheckpoint.show();
            progressCheckpoint.setMessage(activity.getResources().getString(R.string.carregando));

            getSharedPreferences("setsis", Context.MODE_PRIVATE);

            // Each user value goes through codificar, while the hash and the fixed flags are added
            // as they are. The e-mail is lowercased and trimmed and the password trimmed before
            // encoding.
            String attrs = "nome="+ codificar(nome.getText().toString())+
                    "&email="+codificar(email.getText().toString().toLowerCase().trim())+
                    "&senha="+codificar(senha.getText().toString().trim())+
                    "&sexo="+codificar(sexo.getSelectedItem().toString())+
                    "&dia="+codificar(dia.getSelectedItem().toString())+
                    "&mes="+codificar(mes.getSelectedItem().toString())+
                    "&ano="+codificar(ano.getSelectedItem().toString())+
                    "&result=jsonp" +
                    "&json=normal" +
                    "&hash=" + usuario.getHashWebservice()+
                    "&sobrenome="+codificar(sobrenome.getText().toString())+
                    "&celular="+ codificar(celular.getText().toString())
            ;

            try {
                URL url_1 = new URL(Path.getEnderecoWebservice() + "/wb/update_user?"+attrs);
                // The single-argument URI constructor does not quote anything; it throws
                // URISyntaxException on illegal characters, which the generic catch below turns
                // into the login error.
                URL url  = new URI(url_1.toString()).toURL();
                // the query carries the password, so only the path is logged
                Log.d("...","url.getPath(): "+ url.getPath());

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url.toString(),new JSONObject(),
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("...", " response response response: " + response);
                                try {
                                    if(response.has("status") ){
                                        // getInt also accepts a numeric string such as "1". A
                                        // non-numeric status throws JSONException, and that catch
                                        // only dismisses the dialog, leaving no message.
                                        if(response.getInt("status")  == 1){
                                            if( progressCheckpoint != null ) progressCheckpoint.dismiss();

                                            Log.d("...","isAceitePromocao: "+isAceitePromocao+" promocaoId: "+promocaoId);

                                            // Without a promotion the next activity starts and
                                            // this one finishes. With a promotion, the dialog
                                            // appears instead and this screen stays open.
                                            if(isAceitePromocao==false) {
                                                Intent inIntentPlanos = new Intent(context, FragmentActivityPaypal.class);
                                                startActivity(inIntentPlanos);
                                                activity.finish();
                                            } else if(isAceitePromocao==true && !promocaoId.isEmpty()){
                                                aceitarPromocao(promocaoId);
                                            }

                                        }

                                    }

                                    // A separate check rather than an else, so both a missing
                                    // status and any value other than 1 show
                                    // usuario_nao_cadastrado.
                                    if(!response.has("status") || response.getInt("status") != 1){
                                        if( progressCheckpoint != null ) progressCheckpoint.dismiss();
                                        load_icon.setVisibility(View.GONE);
                                        erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                                    }

                                } catch (JSONException e) {
                                    if( progressCheckpoint != null ) progressCheckpoint.dismiss();
                                    e.printStackTrace();
                                }
                            }


                        }, new com.android.volley.Response.ErrorListener()  {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only this error path and the catch below set isCadastrando back to
                        // false, so a later salvar is allowed again.
                        if( progressCheckpoint != null ) progressCheckpoint.dismiss();
                        isCadastrando = false;
                        Network.BasicNetworkPerformRequest(error);
                        load_icon.setVisibility(View.GONE);
                        erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                    }
                });

                queue.add(jsObjRequest);

            }catch(Exception ex){
                // Reached if the URL cannot be built or if the request cannot be queued; the
                // dialog opened above is closed so it does not stay on screen.
                if( progressCheckpoint != null ) progressCheckpoint.dismiss();
                isCadastrando = false;
                ex.printStackTrace();
                erro_critica.setText(context.getResources().getText(R.string.erro_ao_logar_no_aplicativo).toString());
            }

        }
    }


    private void abrirTelaComOsPlanos(){

    }

    /**
     * Shows a yes/no dialog. Only "yes" calls registrarAceitePromocao, and both buttons just
     * cancel the dialog afterwards; this screen is left open until that request answers.
     */
    private void aceitarPromocao(final String _promocaoId){
        Log.d("...", "promocaoId promocaoId promocaoId2: "+_promocaoId);
        dialoAceitarPromocao = new AlertDialog.Builder(context);
        dialoAceitarPromocao.setTitle(context.getResources().getString(R.string.confirm_your_interest));
        dialoAceitarPromocao.setMessage(context.getResources().getString(R.string.do_you_want_to_get_discount));

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    // registrarAceitePromocao only queues a request, so the dialog closes before
                    // the server answers.
                    case DialogInterface.BUTTON_POSITIVE:
                        registrarAceitePromocao(_promocaoId);
                        dialog.cancel();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };

        String txt1 = context.getResources().getString(R.string.sim);
        String txt2 = context.getResources().getString(R.string.nao);

        dialoAceitarPromocao.setPositiveButton(txt1, dialogClickListener)
                .setNegativeButton(txt2, dialogClickListener).show();

    }

    /**
     * Registers the promotion acceptance and, on a non-empty "msg" in the answer, shows it as a
     * toast and closes the screen. A blank id, after trimming, sends nothing.
     */
    private void registrarAceitePromocao(final String promocaoId){
        Log.d("...", "promocaoId promocaoId promocaoId3: "+promocaoId);
        if(!promocaoId.trim().isEmpty()){
            // Shadows the field but fetches the same shared queue from Global.
            RequestQueue queue = Global.getIntance().getRequestQueue();

            try {
                URL url_1 = new URL(Path.getEnderecoWebservice()+"/wb/aceitar_promocao?id=" + promocaoId + "&result=jsonp" +
                        "&json=normal" +
                        "&hash=" + usuario.getHashWebservice() );
                URL url  = new URI(url_1.getProtocol(), url_1.getUserInfo(), url_1.getHost(),
                        url_1.getPort(), url_1.getPath(), url_1.getQuery(), url_1.getRef()).toURL();

                Log.d("...", "url.toString() url.toString() url.toString(): " + url.toString());

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url.toString(), new JSONObject(),
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("...", "response respo promocao: " + response);

                                try {
                                    // A response without "msg", or with an empty one, leaves the
                                    // screen open and shows nothing.
                                    if(response.has("msg")){
                                        if(!response.getString("msg").isEmpty()){
                                            Toast.makeText(context,response.getString("msg"), Toast.LENGTH_LONG).show();
                                            activity.finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    erro_critica.setText(context.getResources().getText(R.string.ocorreu_um_erro_tente_mais_tarde).toString());
                                }

                            }

                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Network.BasicNetworkPerformRequest(error);
                        erro_critica.setText(context.getResources().getText(R.string.ocorreu_um_erro_tente_mais_tarde).toString());
                    }
                });
                // The tag groups this request in the queue so callers can cancel it by tag; the
                // retry policy comes from Network.timeOutConexao.
                jsObjRequest.setTag("aceitar_pormocao");
                jsObjRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsObjRequest);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when there is no active or connected network. While offline, the notice is
     * shown on every call; it is hidden only on the first call after the connection comes back. If
     * activity is null, the previous state is returned unchanged.
     */
    private boolean checkIsSemInternet(){
        if(activity!=null){
            ConnectivityManager conMgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo i = conMgr.getActiveNetworkInfo();
            if (i == null || !i.isConnected()) {
                isSemInternet = true;
                showAvisoInternet();
            } else {
                if(isSemInternet){
                    isSemInternet = false;
                    hideAvisoInternet();
                }
            }
        }


        return isSemInternet;
    }

    private boolean validarEmail(String _email) {
        if (_email.length() > 0) {
            // With ^ and $, find works as a full match, so leading or trailing text such as a
            // space makes it fail.
            Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(_email);
            return matcher.find();
        }

        return false;
    }

    /**
     * Loads the stored profile for the given user id and fills the form. Each field is set only if
     * its key is in the response, and a request error only goes to
     * Network.BasicNetworkPerformRequest, leaving the form empty.
     */
    private void getDadosDoUsuario(final String _idUsuario){

        try {
            URL url_1 = new URL(Path.getEnderecoWebservice()+"/wb/updatevip_mobile?usuarioId=" + _idUsuario+"&result=jsonp" +
                    "&json=normal" +
                    "&hash=" + usuario.getHashWebservice() );
            // Rebuilt through the multi-argument URI constructor so characters in the id or hash
            // that are illegal in a URL are quoted.
            URL url  = new URI(url_1.getProtocol(), url_1.getUserInfo(), url_1.getHost(),
                    url_1.getPort(), url_1.getPath(), url_1.getQuery(), url_1.getRef()).toURL();
            Log.d("...","url.toString(): "+url.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url.toString(),new JSONObject(),
                    new com.android.volley.Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("...", "response response response: " + response);
                            try {

                                // A JSONException partway through stops the filling, so the fields
                                // set before it keep their values and the later ones stay as they
                                // were.
                                if(response.has("nome") ){
                                    nome.setText(response.getString("nome"));
                                }

                                if(response.has("sobrenome") ){
                                    sobrenome.setText(response.getString("sobrenome"));
                                }

                                if(response.has("email") ){
                                    email.setText(response.getString("email"));
                                }

                                if(response.has("usuario_cel") ){
                                    celular.setText(response.getString("usuario_cel"));
                                }

                                if(response.has("usuario_tel") ){
                                    telefone.setText(response.getString("usuario_tel"));
                                }

                                if(response.has("usuario_tel") ){
                                    telefone.setText(response.getString("usuario_tel"));
                                }

                                // Only an exact "M" selects position 0; any other value, including
                                // an empty string or lowercase "m", selects position 1.
                                if(response.has("sexo") ){
                                    if(response.getString("sexo").equals("M")){
                                        sexo.setSelection(0);
                                    }else{
                                        sexo.setSelection(1);
                                    }
                                }

                                // getIndex compares labels without regard to case and returns 0
                                // when nothing matches. For example, "05" against a label "5" does
                                // not match and selects position 0.
                                if(response.has("dia_nasc") ){
                                    dia.setSelection(getIndex(dia,response.getString("dia_nasc")));
                                }
                                if(response.has("mes_nasc") ){
                                    mes.setSelection(getIndex(mes,response.getString("mes_nasc")));
                                }
                                if(response.has("ano_nasc") ){
                                    ano.setSelection(getIndex(ano,response.getString("ano_nasc")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener()  {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            jsObjRequest.setTag("updatevip_mobile");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the spinner's items from the start and returns the first position whose label equals
     * myString, ignoring case.
     */
    private int getIndex(Spinner spinner, String myString){

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }

        // The fallback 0 cannot be told apart from a real match at position 0.
        return 0;
    }

    /**
     * Called from checkIsSemInternet on every offline check, so avisoConexao.show may run many
     * times while the connection stays down.
     */
    public void showAvisoInternet(){
        avisoConexao.show();
    }

    public void hideAvisoInternet(){
        avisoConexao.dismiss();
    }

}
