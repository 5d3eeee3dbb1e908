package br.com.MelveRen.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.CategoriaTipoAdapter;
import br.com.MelveRen.activitys.adapters.PagerAdapterRecomendados;
import br.com.MelveRen.activitys.beans.CategoriaTipo;
import br.com.MelveRen.activitys.beans.PostRecomendadoBtnFake;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Path;

import com.android.volley.RequestQueue;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity {

    private Context context = null;
    private Usuario usuario = null;

    private PagerAdapterRecomendados adapter = null;
    private int diaDaSemana = 0;
    private CallbackManager callbackManager = null;
    private RequestQueue queue = null;
    /**
     * Holds "regional" for the regional tab. Any other value is treated as the global tab.
     */
    private String abaAtual = "regional";

    private AlertDialog btnFechar = null;

    FragmentActivityPostsRecomendacao TELA = null;
    private Dialog dialogEnviado = null;
    /**
     * Gates the text watcher. While false, typing in form_cidade starts no search.
     */
    private boolean isPodeEnviar = true;
    private AsyncTaskBuscarCategoriaGenero taskLocal = null;
    /**
     * Replaced on every text change, because a cancelled Timer cannot be reused.
     */
    private Timer timer = new Timer();
    /**
     * Shared with adapterRetorno. It is cleared and refilled in place, never replaced.
     */
    private ArrayList<Object> RESULTADOS = new ArrayList<>();
    RecyclerView retornos = null;
    LinearLayout local_atual = null;
    LinearLayout area_dia_semana = null;
    View linha = null;
    Spinner dia_da_semana = null;
    CategoriaTipoAdapter adapterRetorno = null;
    EditTextCheckItOut form_cidade;
    TextViewCheckItOut enviar;

    /**
     * Inicia o formulario para solicitar uma recomendacao
     * @param dados PostRecomendadoBtnFake
     */
    private void formSolicitacaoRecomendacao(PostRecomendadoBtnFake dados) {

        // With an empty avatar the form is never shown.
        if (!dados.getAvatar().isEmpty()) {
            runOnUiThread(new Runnable() {

                // These are instance initializers, so they read the values once, when the Runnable
                // is built on the calling thread, not later when run() executes.
                String pTitulo = dados.getTexto();
                String pAvatar = dados.getAvatar();
                String pLocal = dados.getLocal();
                String usuarioPara = dados.getUsuariopara();

                @Override
                public void run() {

                    Log.d("...", "pTitulo: " + pTitulo);
                    Log.d("...", "pAvatar: " + pAvatar);
                    Log.d("...", "pLocal: " + pLocal);
                    Log.d("...", "usuarioPara: " + usuarioPara);

                    AlertDialog.Builder alerta = new AlertDialog.Builder(context, R.style.Transparent);
                    LayoutInflater li = (LayoutInflater)
                            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = li.inflate(R.layout.layout_form_solicitacao_recomendacao,null);
                    alerta.setView(view);
                    // Not cancelable, so only the cancelar and enviar buttons close this form.
                    alerta.setCancelable(false);
                    AlertDialog btnFechar = alerta.show();

                    CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
                    Picasso.with(context).load(pAvatar).into(avatar);
                    TextViewCheckItOutThick titulo = (TextViewCheckItOutThick) view.findViewById(R.id.titulo);
                    titulo.setText(Html.fromHtml(pTitulo));

                    TextViewCheckItOut subtitulo = (TextViewCheckItOut) view.findViewById(R.id.local);
                    subtitulo.setText(pLocal);


                    form_cidade = (EditTextCheckItOut) view.findViewById(R.id.form_cidade);
                    // Clears any category chosen earlier, so the send check at the enviar button
                    // only passes after a new choice in this form.
                    form_cidade.setTag(null);
                    adapterRetorno = new CategoriaTipoAdapter(
                            TELA,
                            context,
                            RESULTADOS,
                            form_cidade
                    );
                    form_cidade.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            Log.d("...", "onTextChanged isPodeEnviar: "+isPodeEnviar);
                            // The search runs only while isPodeEnviar is true.
                            if (isPodeEnviar) {
                                impOnTextChangedLocalidade(s, start, before, count);
                            }
                        }
                        @Override
                        public void afterTextChanged(Editable s) {}
                    });
                    form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            Log.d("...", "focus: " + hasFocus);
                            if (hasFocus) {
                                // An empty field gets two fixed categories instead of a search.
                                // Both are flagged as categories, so sending either uses tipo
                                // "categoria".
                                if (form_cidade.getText().length() <= 0) {

                                    form_cidade.setHint("");

                                    retornos.setVisibility(View.VISIBLE);
                                    local_atual.setVisibility(View.GONE);
                                    area_dia_semana.setVisibility(View.GONE);
                                    linha.setVisibility(View.GONE);

                                    CategoriaTipo a = new CategoriaTipo();
                                    CategoriaTipo b = new CategoriaTipo();

                                    a.setCategoriaTipo(context.getResources().getString(R.string.restaurante));
                                    a.setIsCategoriaTipo(true);
                                    a.setUsuarioPara(usuarioPara);
                                    a.setId("6");
                                    a.setIcone(R.drawable.restaurantes_geral);

                                    b.setCategoriaTipo(context.getResources().getString(R.string.bares));
                                    b.setIsCategoriaTipo(true);
                                    b.setUsuarioPara(usuarioPara);
                                    b.setId("1");
                                    b.setIcone(R.drawable.bares_geral);

                                    // RESULTADOS is the same list the adapter shows, so it is
                                    // changed in place and the adapter is notified afterwards.
                                    RESULTADOS.clear();
                                    RESULTADOS.add(a);
                                    RESULTADOS.add(b);
                                    adapterRetorno.notifyDataSetChanged();
                                }
                            } else {
                                if (form_cidade.getText().length() <= 0) {
                                    // The hint is only restored when the field is still empty on
                                    // losing focus.
                                    form_cidade.setHint(R.string.restaurante);
                                }
                            }
                        }
                    });

                    TextViewCheckItOut cancelar = (TextViewCheckItOut) view.findViewById(R.id.cancelar);
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnFechar.cancel();
                        }
                    });

                    enviar = (TextViewCheckItOut) view.findViewById(R.id.enviar);
                    enviar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.d("...", "enviar - diaDaSemana: "+diaDaSemana);
                            // A value of 0 is treated as "no day chosen" and blocks sending.
                            if (diaDaSemana != 0) {
                                // Sends only when a CategoriaTipo has been stored in the field's
                                // tag. The form still closes below in either case.
                                if (form_cidade.getTag() != null) {
                                    if (TELA != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                dialogEnviado = new Dialog(TELA, R.style.hidetitle);
                                                dialogEnviado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialogEnviado.setContentView(R.layout.layout_aviso_recomendacao_sucesso);

                                                Button ok = (Button) dialogEnviado.findViewById(R.id.button_ok);
                                                // The OK button stays hidden until the server
                                                // confirms. The success handler shows it and
                                                // attaches the dismiss action.
                                                ok.setVisibility(View.GONE);

                                                dialogEnviado.show();

                                                String termo = form_cidade.getText().toString();
                                                String usuario_para = usuarioPara;
                                                String local = pLocal;
                                                // The tag decides the request type: "categoria" when
                                                // the item is a category, otherwise "genero".
                                                CategoriaTipo categoria_tipo = (CategoriaTipo) form_cidade.getTag();
                                                String tipo = "genero";
                                                if (categoria_tipo.isCategoriaTipo()) {
                                                    tipo = "categoria";
                                                }

                                                Log.d("...", "rec rec rec tipo: "+tipo+"" +
                                                        "termo: "+termo+" " +
                                                        "usuario_para: "+usuario_para+" " +
                                                        "local: "+local+" " +
                                                        "codigo: "+categoria_tipo.getId());

                                                Usuario usuario = new Usuario(context);
                                                String lat = usuario.getLatitude();
                                                String lng = usuario.getLongitude();
                                                solicitarRecomendacao(tipo, termo, usuario_para, local, categoria_tipo, diaDaSemana, lat, lng);

                                            }
                                        });
                                    }
                                }
                                btnFechar.cancel();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.selecione_o_dia_da_semana), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );
                    params1.gravity = Gravity.CENTER;
                    view.setLayoutParams(params1);

                    // These fields are assigned after the listeners that use them are registered.
                    // This works because the listeners only run on later user interaction.
                    retornos = (RecyclerView) view.findViewById(R.id.retornos);
                    local_atual = (LinearLayout) view.findViewById(R.id.local_atual);
                    area_dia_semana = (LinearLayout) view.findViewById(R.id.area_dia_semana);
                    linha = view.findViewById(R.id.linha);
                    dia_da_semana = (Spinner) view.findViewById(R.id.dia_da_semana);

                    LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    retornos.setLayoutManager(llm);
                    retornos.setHasFixedSize(true);
                    retornos.setAdapter(adapterRetorno);

                    List<String> spinnerArray =  new ArrayList<String>();
                    spinnerArray.add(context.getResources().getString(R.string.domingo));
                    spinnerArray.add(context.getResources().getString(R.string.segunda_feira));
                    spinnerArray.add(context.getResources().getString(R.string.terca_feira));
                    spinnerArray.add(context.getResources().getString(R.string.quarta_feira));
                    spinnerArray.add(context.getResources().getString(R.string.quinta_feira));
                    spinnerArray.add(context.getResources().getString(R.string.sexta_feira));
                    spinnerArray.add(context.getResources().getString(R.string.sabado));

                    ArrayAdapter adapter = new ArrayAdapter<String>(context,
                            R.layout.layout_dia_da_semana_recomendacao, spinnerArray);
                    dia_da_semana.setAdapter(adapter);

                    // The spinner lists Sunday first at position 0, so the index from getIndexDia
                    // is shifted down by one. For example, 1 selects position 0.
                    int indexInicial = (CompatibilidadeDia.getIndexDia() - 1);
                    // Set directly here because the item listener is attached only after the
                    // initial selection.
                    diaDaSemana = CompatibilidadeDia.getIndexDiaToPHP();

                    dia_da_semana.setSelection(indexInicial, true);

                    titulo.setText(Html.fromHtml(TELA.selecionaDiaDeDentroDoAdapter(CompatibilidadeDia.getIndexDia(), pLocal)));

                    Log.d("...", "indexInicial indexInicial: " +
                            indexInicial+" diaDaSemana diaDaSemana: "+diaDaSemana+" CompatibilidadeDia.getIndexDia(): "+CompatibilidadeDia.getIndexDia());

                    dia_da_semana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                            // The spinner position is converted to the numbering sent as "dia".
                            // The title then converts it back to look up the day text.
                            diaDaSemana = CompatibilidadeDia.indexSpinneJavaToPHP(position);
                            Log.d("...", "diaDaSemana: "+diaDaSemana+" (position - 1): "+(position - 1)+" position: "+position);

                            if (TELA != null) {
                                TextViewCheckItOutThick titulo = (TextViewCheckItOutThick) view.findViewById(R.id.titulo);
                                titulo.setText(Html.fromHtml(TELA.selecionaDiaDeDentroDoAdapter(CompatibilidadeDia.diaDaSemanaPHPParaJava(diaDaSemana), pLocal)));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            });
        }
    }

    private void solicitarRecomendacao(
            String tipo,
            String termo,
            String usuario_para,
            String local,
            CategoriaTipo categoria_tipo,
            int dia,
            String lat,
            String lng) {

        try {

            // All three values must be non-empty, or the waiting dialog is closed and an error is
            // shown. A null value would throw here instead.
            if (!termo.isEmpty() && !usuario_para.isEmpty() && !local.isEmpty()) {

                final Usuario usuario = new Usuario(context);

                String urlString = Path.getEnderecoWebservice() + "/wb/solicitar_recomendacao?hash=" + usuario.getHashWebservice() + "" +
                        "&tipo=" + tipo + "" +
                        "&user=" + usuario_para + "" +
                        "&local=" + local + "" +
                        "&codigo=" + categoria_tipo.getId() + "" +
                        "&dia=" + dia + "" +
                        "&lat=" + lat + "" +
                        "&lng=" + lng;

                URL url = new URL(urlString);
                // The multi-argument URI constructor quotes characters that are illegal in a URL,
                // such as spaces or accents in termo and local. The query above is built by plain
                // concatenation, so without this step those values would go out unencoded.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();

                // Both timeouts are five minutes, so the waiting dialog can stay open that long
                // before onFailure runs.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                // a query leva o hash do usuario, por isso fica fora do log
                Log.d("...", "solicitar_recomendacao url url url url url: "+url.getHost()+url.getPath());

                // The request is asynchronous. Its callbacks run on an OkHttp thread, which is why
                // the success path switches to the UI thread before touching views.
                client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call request, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call request, Response response) throws IOException {
                        final String res = response.body().string();
                        Log.d("...", "res xx: " + res);
                        try {
                            JSONObject res_ = new JSONObject(res);
                            Log.d("...", "response xx: " + res_);
                            // Success is signalled only by a "status" key inside "resultado". A
                            // response without that key leaves the dialog unchanged.
                            if (res_.getJSONObject("resultado").has("status")) {
                                if (TELA != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // mudar as cores do dialog
                                            LinearLayout fundo_aviso_total = (LinearLayout) dialogEnviado.findViewById(R.id.fundo_aviso_total);
                                            fundo_aviso_total.setBackgroundResource(R.drawable.background_dialog_recomendacao_enviada);
                                            LinearLayout fundo_aviso = (LinearLayout) dialogEnviado.findViewById(R.id.fundo_aviso);
                                            fundo_aviso.setBackgroundResource(R.drawable.background_dialog_recomendacao_enviada);

                                            TextViewCheckItOutThick titulo = (TextViewCheckItOutThick) dialogEnviado.findViewById(R.id.titulo);
                                            titulo.setText(context.getResources().getString(R.string.bom) + "!");
                                            TextViewCheckItOut subtitulo = (TextViewCheckItOut) dialogEnviado.findViewById(R.id.subtitulo);
                                            subtitulo.setText(R.string.recomendacao_solicitada_com_sucesso);
                                            ImageView icone = (ImageView) dialogEnviado.findViewById(R.id.icone);
                                            icone.setImageResource(R.drawable.sent_recommendation);

                                            Button ok = (Button) dialogEnviado.findViewById(R.id.button_ok);
                                            ok.setVisibility(View.VISIBLE);
                                            ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogEnviado.dismiss();
                                                }
                                            });

                                            // Refreshes the list after a successful request.
                                            TELA.atualzarAdapter();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or that lacks "resultado", ends here.
                            dialogEnviado.dismiss();
                            Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                });

            } else {
                // Closes the dialog opened in the enviar handler, so dialogEnviado must already
                // exist when this method is called.
                dialogEnviado.dismiss();
                Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            }

        } catch (URISyntaxException e) {
            Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void impOnTextChangedLocalidade(final CharSequence s, final int start, final int before, final int count) {

        // A new task is created on every change because an AsyncTask instance can be executed only
        // once.
        taskLocal = new AsyncTaskBuscarCategoriaGenero();

        try {
            // A cancelled Timer cannot schedule again, so each keystroke cancels the pending
            // search and starts a fresh timer. The result is a 500 ms debounce: only the last
            // change within that window runs a search.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A search starts only at three or more characters, so "Rio" searches and "Ri"
                    // clears the result list.
                    if (s.length() > 2) {
                        // The task is started from the UI thread, and SERIAL_EXECUTOR runs the
                        // searches one after another in the order they were started.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                taskLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s, "");
                            }
                        });
                    } else {
                        taskLocal.cancel(true);
                        RESULTADOS.clear();
                        showHideResultados();
                    }
                }
            }, 500);

        } catch (OutOfMemoryError e) { e.printStackTrace(); }
    }

    private void atualizarTela() {

        // Pending Volley requests tagged "sincronizar_conta_facebook" are cancelled before the
        // current tab reloads. This keeps a late sync reply from landing on the refreshed screen.
        if (queue != null) {
            queue.cancelAll("sincronizar_conta_facebook");
        }
        // Any value other than "regional" loads the global tab.
        if (abaAtual.equals("regional")) {
            abaRegional(false);
        } else {
            abaGlobal();
        }
    }

    private void sincronizarComFacebook() {

        // FACEBOOK ===================================================
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList(
                        "email",
                        "user_birthday",
                        "user_friends",
                        "user_gender",
                        "user_photos"
                )
        );
        // The callback is registered after the login is started. Results are delivered through
        // callbackManager, so it must be set before this runs.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The access token is sent as the Facebook hash, paired with the user's webservice
                // hash.
                String hash_facebook = loginResult.getAccessToken().getToken();
                String hash_webservice = usuario.getHashWebservice();

                sincronizarContaComFacebook(hash_webservice, hash_facebook);
            }
            // Cancel and error are ignored, so no sync happens and nothing is shown.
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException e) {
            }
        });
    }

}
