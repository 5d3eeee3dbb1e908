package br.com.MelveRen.activitys;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.RecomendadosAdapter;
import br.com.MelveRen.activitys.beans.PostRecomendadoBtnFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoSemFeed;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URI;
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

/**
 * Screen listing the people whose recommendations the user can browse. Selecting one shows their
 * posts and their best-rated places.
 */
public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity {

    private Context context = null;

    private Usuario usuario = null;

    /**
     * Items shown through adapterRecomendados. Every change here is followed by
     * notifyDataSetChanged().
     */
    private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<>();
    private LinearLayout area_recomendacoes = null;
    private LinearLayout area_recomendacoes_user = null;
    private RecomendadosAdapter adapterRecomendados = null;
    private CircleImageView avatar_dono_postagens1 = null;private CircleImageView avatar_dono_postagens = null;
    private CircleImageView avatar_dono_postagens2 = null;
    private CircleImageView avatar_dono_postagens3 = null;
    
    private TextViewCheckItOut nome_dono_postagens = null;
    private TextViewCheckItOut melhor_avaliado_por = null;
    private FrameLayout dono = null;
    private LinearLayout outrosDados = null;
    
    private int k = 0;

    private ArrayList<Object> feeds = new ArrayList<>();
    private ArrayList<Object> feedsJapones = new ArrayList<>();
    private ArrayList<Object> feedsServicos = new ArrayList<>();
    /**
     * Static, so it is shared by all instances of this screen.
     */
    private static int countFeed = 0;

    int j = 0;

    private boolean IS_SINCRONIZADO = false;

    private TextViewCheckItOut pessoa_selecionada = null;

    private String nomeSelecionado = "";

    private AnimacaoCarregando carregando = null;
    private LinearLayout loadIconCentroAvatares = null;

    private PostRecomendadoBtnFake postFakeBtn = null;
    private PostRecomendadoFake postFake1 = null;
    private PostRecomendadoFake postFake2 = null;
    private PostRecomendadoFake postFake3 = null;

    /**
     * Holds the tab of the latest request. The code compares it with "regional" and "global".
     */
    private String abaAtual = "regional";

    /**
     * The last clicked avatar row. Its id is the index of its entry in the response.
     */
    View lastAvatarClicked = null;

    private boolean loading = false;
    private PostRecomendadoSemFeed semFeed = null;
    private LinearLayout convidar_amigos = null;
    private TextViewCheckItOut texto_botao_recomendar = null;

    /**
     * Loads the people shown in the recommendation row for tab pFiltro ("regional" or "global").
     * It rebuilds one avatar row per person and, on the first load, selects the first entry. After
     * a reload it selects again whichever row position was clicked last. isPaginacao skips the
     * placeholder feed; isAberturaDeTela lets an empty regional result switch to the global tab.
     */
    private void getRecomendacoes(final String pFiltro, final boolean isAberturaDeTela, final boolean isPaginacao) {
        convidar_amigos.setVisibility(View.GONE);
        // abaAtual is set before the request is sent. The regional/global texts built later (403,
        // 561) follow the tab that was requested, even if the response arrives after the user
        // switches tabs.
        abaAtual = pFiltro;
        try {
            String urlServico = Path.getEnderecoWebservice()+"/wb/get_referencias_user?hash="+usuario.getHashWebservice()+"&tipo="+pFiltro;
            URL RECOMENDACOES_URL = new URL(urlServico);
            // rebuilt through URI so that the query gets escaped
            URI uri = new URI(RECOMENDACOES_URL.getProtocol(), RECOMENDACOES_URL.getUserInfo(), RECOMENDACOES_URL.getHost(), RECOMENDACOES_URL.getPort(), RECOMENDACOES_URL.getPath(), RECOMENDACOES_URL.getQuery(), RECOMENDACOES_URL.getRef());


            URL client= uri.toURL();
            // A new client is built on every call, with five-minute connect and read timeouts. The
            // loading indicators can stay up that long before onFailure runs.
            OkHttpClient ok = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            // Only protocol, host and path are logged, so the query carrying the user hash is left
            // out of the log.
            Log.d("...","url url url url url: "+client.getProtocol()+"://"+client.getHost()+client.getPath());

            Request request = new Request.Builder().url(client).build();


            // enqueue runs the call on an OkHttp worker thread, and both callbacks arrive there.
            // Any view work therefore has to go through runOnUiThread, as at 127.
            ok.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request only prints the trace. carregando and
                    // loadIconCentroAvatares keep whatever visibility they had.
                    e.printStackTrace();
                }
                // to run the UI thread in case I want to update UI
                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            // Placeholder posts are loaded only for a fresh list, not when the
                            // request is a further page.
                            if (!isPaginacao) {

                                Log.d("...","carregamento feedFake()");
                                feedFake();
                            }
                                // The body is read on the UI thread inside the posted Runnable. An
                                // IOException while reading is caught at 631 and leaves the
                                // loading indicators as they were. The body can be read only once.
                                String responseFinal = response.body().string();


                                JSONObject reader = new JSONObject(responseFinal);

                                // A response without "resultado" changes nothing on screen apart
                                // from the placeholder feed added at 134.
                                if (reader.has("resultado")) {

                                JSONArray recomendados = reader.getJSONArray("resultado");

                                // Element 0 carries the flags isSincronizadoFacebook, isRecomendou
                                // and isSemRetorno that the rest of the response is read against.
                                // An empty array makes getJSONObject(0) throw JSONException, which
                                // is caught at 633.
                                JSONObject object = recomendados.getJSONObject(0);

                                // If the key is absent, IS_SINCRONIZADO keeps the value from an
                                // earlier response.
                                if (object.has("isSincronizadoFacebook")) {
                                    if (object.getBoolean("isSincronizadoFacebook"))

                                        IS_SINCRONIZADO = true;
                                    else
                                        IS_SINCRONIZADO = false;
                                }
                                // Empty result. On the first opening of the regional tab, this
                                // also switches to the global tab. The empty state below is built
                                // either way: two blank placeholders and, when not synced, the
                                // Facebook button.
                                if (object.has("isSemRetorno"))
                                {
                                    if (isAberturaDeTela && pFiltro.equals("regional") )
                                    {
                                        abaGlobal();
                                    }
                                    area_recomendacoes.removeAllViews();
                                    pessoa_selecionada.setText("");
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    LinearLayout semDados = (LinearLayout) inflater.inflate(R.layout.layout_fragment_recomendado_branco, null);
                                    area_recomendacoes.addView(semDados);
                                    LinearLayout semDados2 = (LinearLayout) inflater.inflate(R.layout.layout_fragment_recomendado_branco, null);
                                    area_recomendacoes.addView(semDados2);


                                    LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_botao_get_facebook, null);
                                    // The sync button is added only while IS_SINCRONIZADO is
                                    // false. That means false in this response or, if the key was
                                    // missing, in an earlier one.
                                    if (!IS_SINCRONIZADO) {
                                        linearLayout.setVisibility(View.VISIBLE);

                                        linearLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sincronizarComFacebook();
                                            }
                                        });
                                        area_recomendacoes.addView(linearLayout);
                                    }

                                    if (object.has("isRecomendou") && object.getBoolean("isRecomendou")) {
                                        if (abaAtual.equals("global")) {
                                            //nao faz nada
                                        }

                                    }

                                    Log.d("...","carregamento feedFake() 2");


                                    // The list is not cleared here. The three placeholders are
                                    // appended to whatever it already holds after semFeed is taken
                                    // out.
                                    POST_RECOMENDADOS.remove(semFeed);
                                    POST_RECOMENDADOS.add(postFake1);
                                    POST_RECOMENDADOS.add(postFake2);
                                    POST_RECOMENDADOS.add(postFake3);

                                    carregando.setVisibility(View.GONE);
                                    loadIconCentroAvatares.setVisibility(View.GONE);

                                    loading = true;
                                    adapterRecomendados.notifyDataSetChanged();

                                }
                                else {

                                    Log.d("...","passou aaqui 1a");

                                    area_recomendacoes.removeAllViews();

                                    outrosDados.setVisibility(View.VISIBLE);
                                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(outrosDados, "alpha", 0f, 1f);
                                    animator1.setDuration(1000);
                                    animator1.setInterpolator(new DecelerateInterpolator());

                                    area_recomendacoes.removeAllViews();
                                    for (int i = 0; i < recomendados.length(); i++) {

                                        // k copies the loop index because it becomes the row's
                                        // view id. After a reload, the row at 620 is found by that
                                        // id, so the selection is restored by position in the
                                        // response, not by usuario_id. If the order changes
                                        // between loads, a different person gets selected.
                                        k = i;

                                        try {
                                            final JSONObject dados = recomendados.getJSONObject(i);

                                            // isRecomendou is read from element 0 (object), not
                                            // from the current entry. Every entry in the loop
                                            // therefore sees the same value.
                                            if (object.has("isRecomendou"))
                                            {
                                                String isRecomendou = object.getString("isRecomendou");
                                                // org.json's getString turns a boolean true into
                                                // "true" and a number 1 into "1", so both encodings
                                                // of the flag are accepted here.
                                                if (isRecomendou.equals("true") || isRecomendou.equals("1")) {
                                                    convidar_amigos.setVisibility(View.GONE);
                                                }
                                            }

                                            // Only entries without isSincronizadoFacebook become
                                            // avatar rows. Entries that carry that flag produce no
                                            // view, so row ids can skip values. For example, if
                                            // entry 0 is skipped, the first row has id 1.
                                            if (!dados.has("isSincronizadoFacebook")) {


                                                try {
                                                    LayoutInflater inflater = LayoutInflater.from(context);
                                                    final LinearLayout linearLayoutDinamico = (LinearLayout) inflater.inflate(R.layout.layout_fragment_recomendado, null);

                                                    // The id is the index in the response array. The
                                                    // lookup at 620 depends on it.
                                                    linearLayoutDinamico.setId(k);


                                                    CircleImageView avatar = (CircleImageView) linearLayoutDinamico.findViewById(R.id.avatar);
                                                    CircleImageView medalha = (CircleImageView) linearLayoutDinamico.findViewById(R.id.medalha);
                                                    TextViewCheckItOut nome = (TextViewCheckItOut) linearLayoutDinamico.findViewById(R.id.nome);
                                                    FrameLayout back = (FrameLayout) linearLayoutDinamico.findViewById(R.id.back);

                                                    if (dados.has("usuario_foto")) {
                                                        Picasso.with(context).load(dados.getString("usuario_foto")).into(avatar);
                                                    }

                                                    if (dados.has("medalha")) {
                                                        Picasso.with(context).load(dados.getString("medalha")).into(medalha);
                                                    }

                                                    try {
                                                        if (dados.has("usuario_nome")) {
                                                            // nomeSelecionado is overwritten for every row
                                                            // built. The i == 0 block and the click listener set
                                                            // it again before they use it.
                                                            nomeSelecionado = prepararNomeSelecionado(dados.getString("usuario_nome"));
                                                            nome.setText(nomeSelecionado);
                                                        } else
                                                            nome.setText("");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    j = 0;

                                                    // Each row's listener keeps its own entry through
                                                    // this final reference. A click always refers to the
                                                    // person the row was built for.
                                                    final JSONObject finalDados1 = dados;
                                                    linearLayoutDinamico.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(final View v) {

                                                            Log.d("...", "passou aaqui 2");

                                                            // countFeed is static, so its value is shared by
                                                            // every instance of this screen. It starts again
                                                            // from zero on each selection.
                                                            countFeed = 0;
                                                            lastAvatarClicked = v;
                                                            // The feed is replaced by three placeholders until
                                                            // the selected person's feeds arrive.
                                                            POST_RECOMENDADOS.clear();
                                                            Log.d("...","carregamento addFake()9");
                                                            POST_RECOMENDADOS.add(postFake1);
                                                            POST_RECOMENDADOS.add(postFake2);
                                                            POST_RECOMENDADOS.add(postFake3);

                                                            adapterRecomendados.notifyDataSetChanged();

                                                            Log.d("...","carregamento feedFake()3");

                                                            loadIconCentroAvatares.setVisibility(View.VISIBLE);



                                                            try {

                                                                nomeSelecionado = prepararNomeSelecionado(finalDados1.getString("usuario_nome"));
                                                                feedFake();
                                                                convidar_amigos.setVisibility(View.GONE);

                                                                if (usuario.getIdUserLogado().equals(finalDados1.getString("usuario_id"))) {
                                                                    convidar_amigos.setVisibility(View.GONE);
                                                                }
                                                                else if (finalDados1.has("is_recomendou") && !finalDados1.getString("is_recomendou").equals("true") && !finalDados1.getString("is_recomendou").equals("1")) {
                                                                    convidar_amigos.setVisibility(View.VISIBLE);
                                                                }


                                                                // The invite text is capped at 80 characters after
                                                                // the pieces are joined. A long name can therefore
                                                                // cut off the weekday phrase or the city.
                                                                String textoConvite = getResources().getString(R.string.pergunte)+" "+nomeSelecionado+" "+getResources().getString(R.string.por_recomendacoes_em);




                                                                String dia_semana = getResources().getString(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));

                                                                String frase1 = getResources().getString(R.string.on)+" "+dia_semana+" "+ getResources().getString(R.string.in);



                                                                String dados_localidade = Texto.limitarCaracteres(textoConvite+" "+frase1+" "+ usuario.getCidade(),80 );



                                                                texto_botao_recomendar.setText(Html.fromHtml(dados_localidade));

                                                                // The title uses getIndexDia() minus one, while
                                                                // colours and weekday names use getIndexDia()
                                                                // unchanged.
                                                                postFakeBtn.setTexto(setTituloDialodRecomendacao(CompatibilidadeDia.getIndexDia()-1,finalDados1.getString("local")));
                                                                postFakeBtn.setAvatar(finalDados1.getString("usuario_foto"));
                                                                postFakeBtn.setLocal(Texto.limitarCaracteres(usuario.getCidade(),15));
                                                                postFakeBtn.setUsuariopara(finalDados1.getString("usuario_id"));


                                                                // Selection styling is first cleared on the user's
                                                                // own row and on every avatar row. Every child of
                                                                // area_recomendacoes must be a LinearLayout for
                                                                // these casts to hold, and that includes the blank
                                                                // and Facebook layouts.
                                                                LinearLayout mainView = (LinearLayout) area_recomendacoes_user.getChildAt(0);
                                                                desmarcarSelecionar(mainView);

                                                                for (int i = 0; i < area_recomendacoes.getChildCount(); i++) {
                                                                    LinearLayout lk = (LinearLayout) area_recomendacoes.getChildAt(i);
                                                                    desmarcarSelecionar(lk);
                                                                }



                                                                pessoa_selecionada.setText(
                                                                        Html.fromHtml(context.getResources().getString(R.string.bem_recomendado_por) + " " + nomeSelecionado)
                                                                );

                                                                // nome is the name view of the row this listener
                                                                // belongs to, so only the clicked row gets the
                                                                // highlight colour.
                                                                nome.setTextColor(CoresDinamicas.getCorFontAvatarSelecionadoPosts(CompatibilidadeDia.getIndexDia()));



                                                                // Unlike the three views below, this one is used
                                                                // without a null check.
                                                                avatar_dono_postagens.setVisibility(View.VISIBLE);

                                                                if (avatar_dono_postagens1 != null && context != null)
                                                                {
                                                                    Picasso.with(context).load(finalDados1.getString("usuario_foto")).into(avatar_dono_postagens1);

                                                                    avatar_dono_postagens1.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Log.d("...","AVATAR 1b");
                                                                            try {
                                                                                openScreenPerfil(finalDados1.getString("usuario_id"));
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }


                                                                if (avatar_dono_postagens2 != null && context != null)
                                                                {
                                                                    Picasso.with(context).load(finalDados1.getString("usuario_foto")).into(avatar_dono_postagens2);

                                                                    avatar_dono_postagens2.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Log.d("...","AVATAR 2b");
                                                                            try {
                                                                                openScreenPerfil(finalDados1.getString("usuario_id"));
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }

                                                                if (avatar_dono_postagens3 != null && context != null)
                                                                {
                                                                    Picasso.with(context).load(finalDados1.getString("usuario_foto")).into(avatar_dono_postagens3);

                                                                    avatar_dono_postagens3.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Log.d("...","AVATAR 3b");
                                                                            try {
                                                                                openScreenPerfil(finalDados1.getString("usuario_id"));
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }


                                                                nome_dono_postagens.setText(Html.fromHtml(context.getResources().getString(R.string.postagens_recente_de)+" "+nomeSelecionado));

                                                                String frase2 = "";

                                                                if (abaAtual.equals("regional"))
                                                                    frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado+" "+context.getResources().getString(R.string.em)+" "+Texto.limitarCaracteres(usuario.getCidade(),15);
                                                                else
                                                                    frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado;


                                                                melhor_avaliado_por.setText(Html.fromHtml(frase2).toString());

                                                                ((FrameLayout) findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                                // The background is reset from the resource just
                                                                // before the cast. The cast only holds while that
                                                                // drawable is a gradient shape.
                                                                GradientDrawable gd = (GradientDrawable) dono.getBackground();
                                                                gd.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));


                                                                FrameLayout back = (FrameLayout) v.findViewById(R.id.back);
                                                                back.setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                                GradientDrawable gd1 = (GradientDrawable) v.findViewById(R.id.back).getBackground();
                                                                gd1.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));



                                                                // The three feed lists are emptied before the
                                                                // selected person's feeds are requested. Entries
                                                                // from the previous selection cannot mix in.
                                                                feeds.clear();
                                                                feedsJapones.clear();
                                                                feedsServicos.clear();

                                                                adapterRecomendados.notifyDataSetChanged();
                                                                // The feeds request starts before the usuario_top_*
                                                                // keys are read. If one of those keys is missing,
                                                                // only carregarMelhoresEstabelecimentos is skipped.
                                                                getFeedsRecomendadosUser(finalDados1.getString("usuario_id"), pFiltro);

                                                                String usuario_cidade = usuario.getCidade();
                                                                String usuario_id = finalDados1.getString("usuario_id");
                                                                String usuario_nome = finalDados1.getString("usuario_nome");
                                                                String usuario_top_tipo_id = finalDados1.getString("usuario_top_tipo_id");
                                                                String usuario_top_tipo = finalDados1.getString("usuario_top_tipo");
                                                                String usuario_top_atributo_id = finalDados1.getString("usuario_top_atributo_id");
                                                                String usuario_top_atributo = finalDados1.getString("usuario_top_atributo");

                                                                carregarMelhoresEstabelecimentos(usuario_id, usuario_cidade, usuario_top_tipo_id, usuario_top_tipo, pFiltro, usuario_nome, usuario_top_atributo_id, usuario_top_atributo, finalDados1);

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                                    area_recomendacoes.addView(linearLayoutDinamico);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            Log.d("...", "passou aaqui 3 i: " + i+" lastAvatarClicked: "+lastAvatarClicked);

                                            // Auto-selection runs only for the first entry, and
                                            // only while nothing has been clicked. Once
                                            // lastAvatarClicked is set, the block at 618 restores
                                            // the selection instead. This block runs even when
                                            // entry 0 was skipped at 231.
                                            if ((i == 0) && (lastAvatarClicked == null)) {
                                                final JSONObject finalDados = dados;

                                                try {

                                                    Log.d("...","passou aaqui 4a");

                                                    nomeSelecionado = prepararNomeSelecionado(finalDados.getString("usuario_nome"));

                                                    convidar_amigos.setVisibility(View.GONE);

                                                    if (usuario.getIdUserLogado().equals(finalDados.getString("usuario_id"))) {
                                                        convidar_amigos.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        if (object.has("isRecomendou") && object.getString("isRecomendou").equals("true")) {

                                                        }
                                                        else if (object.has("isRecomendou") && object.getString("isRecomendou").equals("1")) {

                                                        }
                                                    }

                                                    Log.d("...","passou aaqui 4b");
                                                    String textoConvite = getResources().getString(R.string.pergunte)+" "+nomeSelecionado+" "+getResources().getString(R.string.por_recomendacoes_em);
                                                    String dia_semana = getResources().getString(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));

                                                    String frase1 = getResources().getString(R.string.on)+" "+dia_semana+" "+ getResources().getString(R.string.in);


                                                    String dados_localidade = Texto.limitarCaracteres(textoConvite+" "+frase1+" "+ usuario.getCidade(),80 );
                                                    texto_botao_recomendar.setText(Html.fromHtml(dados_localidade));

                                                    postFakeBtn.setTexto(setTituloDialodRecomendacao(CompatibilidadeDia.getIndexDia()-1,finalDados.getString("local")));
                                                    postFakeBtn.setAvatar(finalDados.getString("usuario_foto"));
                                                    postFakeBtn.setLocal(Texto.limitarCaracteres(usuario.getCidade(),15));
                                                    postFakeBtn.setUsuariopara(finalDados.getString("usuario_id"));

                                                    avatar_dono_postagens.setVisibility(View.VISIBLE);

                                                    Log.d("...","passou aaqui 4c");

                                                    if (avatar_dono_postagens1 != null && context != null)
                                                    {

                                                        Log.d("...","passou aaqui 4c1: "+finalDados.getString("usuario_foto"));
                                                        Picasso.with(context).load(finalDados.getString("usuario_foto")).into(avatar_dono_postagens1);

                                                        avatar_dono_postagens1.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Log.d("...","AVATAR 1 dados: "+finalDados);
                                                                try {
                                                                    openScreenPerfil(finalDados.getString("usuario_id"));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }


                                                    if (avatar_dono_postagens2 != null && context != null)
                                                    {
                                                        Log.d("...","passou aaqui 4c2: "+finalDados.getString("usuario_foto"));
                                                        Picasso.with(context).load(finalDados.getString("usuario_foto")).into(avatar_dono_postagens2);

                                                        avatar_dono_postagens2.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Log.d("...","AVATAR 2 dados: "+finalDados);
                                                                try {
                                                                    openScreenPerfil(finalDados.getString("usuario_id"));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }

                                                    if (avatar_dono_postagens3 != null && context != null)
                                                    {
                                                        Log.d("...","passou aaqui 4c3: "+finalDados.getString("usuario_foto"));
                                                        Picasso.with(context).load(finalDados.getString("usuario_foto")).into(avatar_dono_postagens3);
                                                        finalDados.getString("usuario_id");
                                                        avatar_dono_postagens3.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Log.d("...","AVATAR 3 dados: "+finalDados);
                                                                try {
                                                                    openScreenPerfil(finalDados.getString("usuario_id"));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }

                                                    Log.d("...","passou aaqui 4d");

                                                    // Here the raw usuario_nome is used instead of
                                                    // nomeSelecionado, and the text is not passed
                                                    // through Html.fromHtml, unlike 399.
                                                    nome_dono_postagens.setText(context.getResources().getString(R.string.postagens_recente_de)+" "+finalDados.getString("usuario_nome"));

                                                    pessoa_selecionada.setText(Html.fromHtml(context.getResources().getString(R.string.bem_recomendado_por) + " " + nomeSelecionado));

                                                    String frase2 = "";
                                                    if (abaAtual.equals("regional"))
                                                        frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado+" "+context.getResources().getString(R.string.em)+" "+Texto.limitarCaracteres(usuario.getCidade(),15);
                                                    else
                                                        frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado;
                                                    melhor_avaliado_por.setText(Html.fromHtml(frase2).toString());

                                                    Log.d("...","passou aaqui 4e");
                                                    // Row 0 is the first view added in this loop. If
                                                    // entry 0 produced no row, lk is null and the
                                                    // exception is caught at 602, which skips the rest
                                                    // of the auto-selection. That includes both feed
                                                    // requests.
                                                    LinearLayout lk = (LinearLayout) area_recomendacoes.getChildAt(0);
                                                    TextViewCheckItOut nome = (TextViewCheckItOut) lk.findViewById(R.id.nome);
                                                    nome.setTextColor(CoresDinamicas.getCorFontAvatarSelecionadoPosts(CompatibilidadeDia.getIndexDia()));
                                                    final CircleImageView avatar  = (CircleImageView) lk.findViewById(R.id.avatar);
                                                    FrameLayout back = (FrameLayout) lk.findViewById(R.id.back);
                                                    Log.d("...","passou aaqui 4f");
                                                    dono.setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                    ((FrameLayout) findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                    GradientDrawable gd = (GradientDrawable) dono.getBackground();
                                                    gd.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));

                                                    carregando.setVisibility(View.GONE);
                                                    adapterRecomendados.notifyDataSetChanged();

                                                    Log.d("...","passou aaqui 4g");
                                                    FrameLayout back2 = (FrameLayout) lk.findViewById(R.id.back);
                                                    back2.setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                    GradientDrawable gd2 = (GradientDrawable) back2.getBackground();
                                                    gd2.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));

                                                    Log.d("...","passou aaqui 4h usuario_id: "+finalDados.getString("usuario_id")+" pFiltro: "+pFiltro);
                                                    getFeedsRecomendadosUser(finalDados.getString("usuario_id"), pFiltro);

                                                    String usuario_cidade = usuario.getCidade();
                                                    String usuario_id = finalDados.getString("usuario_id");
                                                    String usuario_nome = finalDados.getString("usuario_nome");
                                                    String usuario_top_tipo_id = finalDados.getString("usuario_top_tipo_id");
                                                    String usuario_top_tipo = finalDados.getString("usuario_top_tipo");
                                                    String usuario_top_atributo_id = finalDados.getString("usuario_top_atributo_id");
                                                    String usuario_top_atributo = finalDados.getString("usuario_top_atributo");

                                                    Log.d("...","passou aaqui 4i");

                                                    carregarMelhoresEstabelecimentos(usuario_id, usuario_cidade, usuario_top_tipo_id, usuario_top_tipo, pFiltro, usuario_nome, usuario_top_atributo_id, usuario_top_atributo, finalDados);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The indicators are hidden once after all entries are
                                    // processed, whether or not any row was built.
                                    carregando.setVisibility(View.GONE);
                                    loadIconCentroAvatares.setVisibility(View.GONE);
                                    adapterRecomendados.notifyDataSetChanged();


                                    Log.d("...","passou aaqui 5 lastAvatarClicked: "+lastAvatarClicked);
                                    // After a reload, the row that was clicked before is clicked
                                    // again, which reloads that person's feeds. If the new
                                    // response has fewer rows, lk2 is null and nothing is
                                    // selected.
                                    if(lastAvatarClicked != null) {
                                        Log.d("...","passou aaqui 6");
                                        LinearLayout lk2 = (LinearLayout) area_recomendacoes.findViewById(lastAvatarClicked.getId());

                                        if (lk2 != null) {
                                            lk2.performClick();
                                        }
                                    }


                                }
                            }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                carregando.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
