package br.com.MelveRen.activitys;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.CategoriaTipoAdapter;
import br.com.MelveRen.activitys.adapters.PagerAdapterRecomendados;
import br.com.MelveRen.activitys.adapters.RecomendadosAdapter;
import br.com.MelveRen.activitys.beans.PostRecomendadoBtnFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoSemFeed;
import br.com.MelveRen.activitys.beans.Recomendado;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.activity.RoundedTransformation;

import com.android.volley.RequestQueue;
import com.facebook.CallbackManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Timer;

import okhttp3.Call;

public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity {

    /**
     * This is static, so all instances of this activity share one count. Both tab switches set it
     * back to 0 before the new feed loads.
     */
    private static int countFeed = 0;

    private Context context = null;
    private Usuario usuario = null;
    private Usuario usuarioLogado = null;
    private PagerAdapterRecomendados adapter = null;

    private ArrayList<Recomendado> RECOMENDADOS = new ArrayList<Recomendado>();
    /**
     * Holds mixed item types, real posts and placeholder objects such as postFakeBtn, which is why
     * the element type is Object.
     */
    private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<Object>();
    private ArrayList<Object> POST_MELHORES_AVALIADOS = new ArrayList<Object>();

    private LinearLayout area_recomendacoes = null, area_recomendacoes_user = null, area_recomendacoes_criticos = null;

    private RecomendadosAdapter adapterRecomendados = null, adapterRecomendadosCriticos = null;

    private RecyclerView viewPageRecomendados = null, viewPageRecomendadosCriticos = null;
    private RecyclerView.LayoutManager layoutManager = null, layoutManagerCritico = null;

    private CircleImageView avatar_dono_postagens1 = null, avatar_dono_postagens = null,
            avatar_dono_postagens2 = null,
            avatar_dono_postagens3 = null, avatar_dono_postagens_critico = null;

    private TextViewCheckItOut nome_dono_postagens = null, nome_dono_postagens_critico = null, melhor_avaliado_por = null;

    private FrameLayout dono = null;
    private LinearLayout donoCritico = null, regional = null, global = null;

    private TextViewCheckItOutThick textview_regional = null, textview_global = null;
    private ImageView icone_regional = null, icone_global = null;

    private int diaDaSemana = 0;
    private String filtro = "last";

    private LinearLayout topo = null, outrosDados = null,
            avisoFeed = null;

    private int k = 0, k2 = 0;
    private ArrayList<Object> feeds = new ArrayList<Object>();
    private ArrayList<Object> feedsCritico = new ArrayList<Object>();
    private ArrayList<Object> feedsJapones = new ArrayList<Object>();
    private ArrayList<Object> feedsJaponesCritico = new ArrayList<Object>();
    private ArrayList<Object> feedsServicos = new ArrayList<Object>();
    private ArrayList<Object> feedsServicosCritico = new ArrayList<Object>();

    private ImageView fachada_restaurante_japones_mais_pontuado = null,
            fachada_restaurante_mais_pontuado = null, fachada_restaurante_servico_mais_pontuado = null,
            fachada_restaurante_japones_mais_pontuado_critico = null,
            fachada_restaurante_mais_pontuado_critico = null,
            fachada_restaurante_servico_mais_pontuado_critico = null;

    private TextViewCheckItOut label_restaurante = null, label_restaurante_japones = null, label_servico = null,
            label_restaurante_critico = null, label_restaurante_japones_critico = null, label_servico_critico = null;

    private LinearLayout area_dos_criticos = null;
    private CallbackManager callbackManager = null;
    private LinearLayout area_tres_quadros = null;
    private TextViewCheckItOut titulo_critico = null;
    int j = 0;
    private String CIDADE_ID = "0";
    private RequestQueue queue = null;
    private boolean IS_SINCRONIZADO = false;
    private TextViewCheckItOut pessoa_selecionada = null;
    private String nomeSelecionado = "";
    private String nomeSelecionadoCritico = "";
    private AnimacaoCarregando carregando = null;
    private String categoriaMaisVotada = "";

    private LinearLayout loadIconCentroAvatares = null;
    private PostRecomendadoBtnFake postFakeBtn = null;
    private PostRecomendadoFake postFake1 = null, postFake2 = null, postFake3 = null;
    private String abaAtual = "regional";
    private SwipeRefreshLayout mPullToRefreshView = null;
    View lastAvatarClicked = null;

    private Call conexaoCategoria = null, conexaoGenero = null, conexaoAtributo = null, conexao = null;
    int indexDia = 1;
    private boolean isLoading = true;
    private int PAGE_SIZE = 0;
    int visibleItemCount = 0, pastVisiblesItems = 0, totalItemCount = 0;
    private boolean loading = false;
    private AvisoAdapter avisoPaginacao = null;
    private PostRecomendadoSemFeed semFeed = null;

    private AlertDialog btnFechar = null;
    private AlertDialog dialog = null;
    private LinearLayout convidar_amigos = null;
    private ImageView imagem = null;
    private TextViewCheckItOut texto_botao_recomendar = null;
    FragmentActivityPostsRecomendacao TELA = null;
    private Dialog dialogEnviado = null;
    private boolean isPodeEnviar = true;
    private AsyncTaskBuscarCategoriaGenero taskLocal = null;
    private Timer timer = new Timer();
    private ArrayList<Object> RESULTADOS = new ArrayList<Object>();
    private Call callAsyncTask = null;
    RecyclerView retornos = null;
    LinearLayout local_atual = null, area_dia_semana = null;
    View linha = null;
    Spinner dia_da_semana = null;
    CategoriaTipoAdapter adapterRetorno = null;
    private final long DELAY = 500L;
    EditTextCheckItOut form_cidade = null;
    TextViewCheckItOut enviar = null;

    /**
     * A Handler made without a Looper binds to the thread that constructs it. Field initializers
     * run while the activity is built, so these handlers deliver on the main thread and may touch
     * views. Each message needs "fachada" and "tipo" in its data bundle. A missing "tipo" comes
     * back null and the equals call throws.
     */
    private Handler handlerCategoria = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("...", "handleMessage handlerCategoria: " + msg);
            Bundle bundle = msg.getData();
            final String fachada = bundle.getString("fachada");
            String tipo = bundle.getString("tipo");

            // "nenhum" means there is no facade to show. The real view is emptied and the default
            // drawable goes on the separate "_fake" view, not on the main one.
            if (tipo.equals("nenhum")) {
                fachada_restaurante_mais_pontuado.setImageBitmap(null);
                ImageView imageView = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);
            } else {

                // NO_CACHE skips reading and writing Picasso's memory cache, so every message
                // decodes the image anew rather than reusing a bitmap held for the same URL.
                Picasso.with(FragmentActivityPostsRecomendacao.this.context)
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(fachada_restaurante_mais_pontuado);
            }
        }
    };


    private Handler handlerGenero = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("...", "handleMessage handlerGenero: " + msg);
            Bundle bundle = msg.getData();
            String fachada = bundle.getString("fachada");
            String tipo = bundle.getString("tipo");

            Picasso.with(context)
                    .load(fachada)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(fachada_restaurante_japones_mais_pontuado);

            if (tipo.equals("nenhum")) {
                fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
                ImageView imageView = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);
            } else {
                Picasso.with(FragmentActivityPostsRecomendacao.this.context)
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(fachada_restaurante_japones_mais_pontuado);
            }

        }
    };

    private Handler handlerAtributo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("...", "handleMessage handlerAtributo: " + msg);
            Bundle bundle = msg.getData();
            String fachada = bundle.getString("fachada");
            String tipo = bundle.getString("tipo");

            Picasso.with(context)
                    .load(fachada)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(fachada_restaurante_servico_mais_pontuado);

            if (tipo.equals("nenhum")) {
                fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);
                ImageView imageView = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);
            } else {
                Picasso.with(FragmentActivityPostsRecomendacao.this.context)
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(fachada_restaurante_servico_mais_pontuado);
            }

        }
    };

    /**
     * Routes one message to one slot by its "tipo" value. Plain types load through the shared
     * Picasso instance. The "_critico" types load through a new instance built from the builder
     * below, which logs load failures and rounds corners. "nenhum" clears all three plain facades
     * at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("...", "handleMessage handler: " + msg);
            Bundle bundle = msg.getData();
            final String fachada = bundle.getString("fachada");
            final String tipo = bundle.getString("tipo");

            // A new builder is made for every message. Each "_critico" branch calls build(), so
            // each one gets its own Picasso instance rather than the shared one.
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                }
            });

            if (tipo.equals("restaurante")) {
                Picasso.with(FragmentActivityPostsRecomendacao.this.context)
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(fachada_restaurante_mais_pontuado);
            }

            if (tipo.equals("restaurante_japones")) {
                Picasso.with(FragmentActivityPostsRecomendacao.this.context)
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(fachada_restaurante_japones_mais_pontuado);
            }

            if (tipo.equals("servico")) {
                Picasso.with(FragmentActivityPostsRecomendacao.this.context)
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(fachada_restaurante_servico_mais_pontuado);
            }

            if (tipo.equals("restaurante_critico")) {

                // Every critic facade gets the same RoundedTransformation(5, 0); the plain facades
                // are loaded without it.
                RoundedTransformation radius = new RoundedTransformation(5, 0);

                builder.build()
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .transform(radius)
                        .into(fachada_restaurante_mais_pontuado_critico);
            }


            if (tipo.equals("restaurante_japones_critico")) {


                RoundedTransformation radius = new RoundedTransformation(5, 0);

                builder.build()
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .transform(radius)
                        .into(fachada_restaurante_japones_mais_pontuado_critico);
            }

            if (tipo.equals("servico_critico")) {

                RoundedTransformation radius = new RoundedTransformation(5, 0);

                builder.build()
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .transform(radius)
                        .into(fachada_restaurante_servico_mais_pontuado_critico);
            } else {
                tipo.equals("nenhum_critico");
            }

            if (tipo.equals("nenhum")) {
                fachada_restaurante_mais_pontuado.setImageBitmap(null);
                fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
                fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);

                ImageView imageView = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);

                imageView = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);

                imageView = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);
            }

        }
    };

    /**
     * Switches to the global tab. The steps run on the UI thread in this order: reset state,
     * restyle the tabs, clear the screen, show placeholders, drop the invite button, then fetch.
     * The placeholders are therefore on screen while getRecomendacoes is still loading.
     */
    private void abaGlobal() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                countFeed = 0;

                melhor_avaliado_por.setText("");
                pessoa_selecionada.setText("");

                global.setBackgroundResource(R.drawable.topo_post_selecionado);
                regional.setBackgroundResource(R.drawable.topo_post__nao_selecionado);

                textview_regional.setAlpha(0.5f);
                textview_global.setAlpha(1f);

                // INVISIBLE keeps the regional icon's space in the layout. The regional tab uses
                // GONE for the global icon, which collapses it instead.
                icone_regional.setVisibility(View.INVISIBLE);
                icone_global.setVisibility(View.VISIBLE);

                // The screen and the avatar area are cleared before feedFake() adds placeholders.
                // Done the other way round, the new placeholders would be wiped.
                limparTela();
                area_recomendacoes.removeAllViews();

                loadIconCentroAvatares.setVisibility(View.VISIBLE);

                feedFake();

                convidar_amigos.setVisibility(View.GONE);

                // remove(Object) returns false and changes nothing if the button is not in the
                // list, so this is harmless when the button was never added. adapterRecomendados
                // must already exist here; unlike atualzarAdapter, this path does not check for
                // null.
                POST_RECOMENDADOS.remove(postFakeBtn);
                adapterRecomendados.notifyDataSetChanged();

                //Download avatares aba global
                getRecomendacoes("global", false, false);

            }
        });
    }

    /**
     * Hides the invite area and drops the fake button row. It does nothing at all until
     * adapterRecomendados has been created.
     */
    public void atualzarAdapter() {
        if (adapterRecomendados != null) {
            convidar_amigos.setVisibility(View.GONE);

            POST_RECOMENDADOS.remove(postFakeBtn);
            adapterRecomendados.notifyDataSetChanged();
        }
    }

    /**
     * Builds a prompt containing <font> tags, so it only shows colours when rendered as HTML. The
     * day name comes from the string resource picked by CompatibilidadeDia for dia, and its colour
     * comes from CoresDinamicas. The selected name is always red. The result reads roughly:
     * pergunte, then the name, then por_recomendacoes_em, then the day, then in, then the local.
     * An empty string is returned while the adapter is null.
     */
    public String selecionaDiaDeDentroDoAdapter(int dia, String local) {

        String texto = "";
        if (adapterRecomendados != null) {


            String diaDaSemanaEmPalavra = getResources().getString(CompatibilidadeDia.getNomeDoDia(dia));
            texto = getResources().getString(R.string.pergunte)
                    + " <font color='red'>" + nomeSelecionado + "</font> "
                    + getResources().getString(R.string.por_recomendacoes_em)
                    + " <font color='" + CoresDinamicas.getCorFonteDiaBtnPosts(dia) + "'>" + diaDaSemanaEmPalavra + "</font> "
                    + getResources().getString(R.string.in)
                    + " " + local;


        }
        return texto;
    }

    /**
     * Same sequence as abaGlobal, but for the regional tab. isAberturaDeTela is passed on to
     * getRecomendacoes; the global tab always passes false.
     */
    private void abaRegional(final boolean isAberturaDeTela) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                countFeed = 0;

                melhor_avaliado_por.setText("");
                pessoa_selecionada.setText("");

                global.setBackgroundResource(R.drawable.topo_post__nao_selecionado);
                regional.setBackgroundResource(R.drawable.topo_post_selecionado);

                textview_regional.setAlpha(1f);
                textview_global.setAlpha(0.5f);

                icone_regional.setVisibility(View.VISIBLE);
                // GONE removes the global icon from the layout, where the global tab only makes
                // the regional icon INVISIBLE.
                icone_global.setVisibility(View.GONE);

                limparTela();
                area_recomendacoes.removeAllViews();

                loadIconCentroAvatares.setVisibility(View.VISIBLE);

                feedFake();

                convidar_amigos.setVisibility(View.GONE);

                // As in abaGlobal, adapterRecomendados must be non-null by the time this runs.
                POST_RECOMENDADOS.remove(postFakeBtn);
                adapterRecomendados.notifyDataSetChanged();

                //Download avatares aba regional
                getRecomendacoes("regional", isAberturaDeTela, false);
            }
        });
    }

}
