/*
 * Shows a strip of people whose recommendations the user can browse, the posts of the selected
 * person, and three best-rated tiles, all built from webservice JSON fetched with OkHttp.
 * getRecomendacoes builds the strip. Selecting a person calls getFeedsRecomendadosUser for the
 * posts and carregarMelhoresEstabelecimentos, which starts the category, type and attribute
 * requests without waiting for any answer. Network callbacks run off the UI thread and post most
 * view changes back with runOnUiThread or through Handler messages. The static countFeed offset,
 * abaAtual, lastAvatarClicked and loading together decide paging and reloads. A dialog sends a
 * recommendation request with debounced suggestions, and a Facebook login can sync the account
 * through Volley.
 */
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
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.StrictMode;
import android.support.v7.widget.LinearLayoutManager;
import br.com.MelveRen.activitys.beans.Transporte;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;
import br.com.MelveRen.activitys.beans.CategoriaTipo;
import br.com.MelveRen.utils.Path;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.ViewGroup;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;
import org.json.JSONArray;
import br.com.MelveRen.activitys.beans.PostRecomendado;
import br.com.MelveRen.Beans.Recomendados;
import android.os.Build;
import android.text.Spanned;
import okhttp3.Callback;
import br.com.MelveRen.utils.Network;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import java.net.MalformedURLException;

/**
 * Screen of recommended posts: a horizontal list for the chosen person or the logged-in user, a
 * list from critics, regional and global tabs, best-rated tiles that open a feed screen, and a
 * one-time Facebook sync notice.
 *
 * Screen listing the people whose recommendations the user can browse. Selecting one shows their
 * posts and their best-rated places.
 *
 * Screen with two recommendation lists for a reference venue: best venues of a genre, and best
 * venues for a service attribute. Each list has its own request, label and facade handler.
 */
public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity {

    /**
     * This is static, so all instances of this activity share one count. Both tab switches set it
     * back to 0 before the new feed loads.
     *
     * Static, so it is shared by all instances of this screen.
     *
	 * Static, so the count survives across instances of this activity. It is sent as the offset of
	 * each request and grows by one for every post parsed, so the next page starts after the posts
	 * already shown.
	 */
    private static int countFeed = 0;

    /**
     * Set to this activity in onCreate. Picasso calls, inflaters, toasts, dialogs and the handlers
     * and network callbacks below all read it, so none of them may run before onCreate has
     * assigned it.
     */
    private Context context = null;


    // ---------------------------------------------------------------------------------------------
    // Atributos

    private Usuario usuario = null;
    private Usuario usuarioLogado = null;
    private PagerAdapterRecomendados adapter = null;

    private ArrayList<Recomendado> RECOMENDADOS = new ArrayList<Recomendado>();
    /**
     * Holds mixed item types, real posts and placeholder objects such as postFakeBtn, which is why
     * the element type is Object.
     *
     * Backing list for adapterRecomendados. Mutate it only together with notifyDataSetChanged.
     *
     * Items shown through adapterRecomendados. Every change here is followed by
     * notifyDataSetChanged().
     */
    private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<Object>();
    /**
     * Backing list of adapterRecomendadosCriticos. Within this class it is only cleared, by
     * showLoadIconCritico when a Facebook sync succeeds, and the adapter is refreshed right after.
     */
    private ArrayList<Object> POST_MELHORES_AVALIADOS = new ArrayList<Object>();

    /**
     * area_recomendacoes holds the avatar strip. getRecomendacoes empties and refills it, giving
     * each avatar its loop index as view id so the remembered avatar can be found again after a
     * reload. The first child of area_recomendacoes_user is unmarked whenever an avatar in the
     * strip is tapped.
     */
    private LinearLayout area_recomendacoes = null, area_recomendacoes_user = null, area_recomendacoes_criticos = null;

    /**
     * adapterRecomendados shows POST_RECOMENDADOS in viewPageRecomendados, and
     * adapterRecomendadosCriticos shows POST_MELHORES_AVALIADOS in viewPageRecomendadosCriticos.
     * Both wrap the lists directly, so list changes appear only after a notify call.
     */
    private RecomendadosAdapter adapterRecomendados = null, adapterRecomendadosCriticos = null;

    private RecyclerView viewPageRecomendados = null, viewPageRecomendadosCriticos = null;
    /**
     * Both managers are horizontal LinearLayoutManagers. The pagination listener casts the first
     * one back to LinearLayoutManager to read the first visible position, so it must stay a
     * LinearLayoutManager.
     */
    private RecyclerView.LayoutManager layoutManager = null, layoutManagerCritico = null;

    /**
     * INFORMAÇÕES SOBRE OS DONOS DAS POSTAGENS - AVATAR E NOME
     */
    private CircleImageView avatar_dono_postagens1 = null, avatar_dono_postagens = null,
            avatar_dono_postagens2 = null,
            avatar_dono_postagens3 = null, avatar_dono_postagens_critico = null;

    /**
     * nome_dono_postagens shows the recent-posts line for the selected person and
     * melhor_avaliado_por the best-rated caption. Both tab switches blank melhor_avaliado_por, and
     * limparImagens blanks the two owner names.
     */
    private TextViewCheckItOut nome_dono_postagens = null, nome_dono_postagens_critico = null, melhor_avaliado_por = null;

    /**
     * dono frames the owner avatar. Selecting a person swaps its background to the selection
     * drawable and recolors that drawable as a GradientDrawable with the day's gradient, and
     * limparImagens swaps it back to the unselected drawable.
     */
    private FrameLayout dono = null;
    /**
     * regional and global are the two tab buttons. Their click listeners clear lastAvatarClicked
     * and then reload their own tab.
     */
    private LinearLayout donoCritico = null, regional = null, global = null;

    /**
     * CONTROLES PARA FILTRAGEM - REGIONAL E GLOBAL
     */
    private TextViewCheckItOutThick textview_regional = null, textview_global = null;
    /**
     * Only the selected tab's icon is visible. abaRegional hides the global icon with GONE, while
     * abaGlobal hides the regional one with INVISIBLE, which keeps its space in the layout.
     */
    private ImageView icone_regional = null, icone_global = null;

    /**
     * Weekday sent as "dia" with a recommendation request, in the webservice numbering that
     * CompatibilidadeDia provides. The form resets it to today when it opens and the weekday
     * spinner changes it. The send button refuses to submit and shows a toast while it is 0.
     */
    private int diaDaSemana = 0;
    private String filtro = "last";

    /**
     * topo receives the day's gradient in onCreate. outrosDados is made visible when the strip
     * answer lists people.
     */
    private LinearLayout topo = null, outrosDados = null,
            avisoFeed = null;

    /**
     * k is set to the loop index of each strip entry and becomes the id of that entry's avatar
     * view.
     */
    private int k = 0, k2 = 0;
    /**
     * Venues for the first best-rated tile. getMelhoresEstabelecimentosPorCategoriaReferencia
     * fills it and pads it to ten items with AvisoAdapter. limparTela and each avatar selection
     * empty it, and tapping the tile hands it to FragmentActivityFeedsPosts.
     */
    private ArrayList<Object> feeds = new ArrayList<Object>();
    /**
     * The critic lists are handed to the critic tiles' click listeners as they are. The requests
     * in this class fill feeds, feedsJapones and feedsServicos.
     */
    private ArrayList<Object> feedsCritico = new ArrayList<Object>();
    /**
     * Venues for the second tile. getMelhoresTiposestabelecimentoReferencia fills it and pads it
     * to ten items.
     */
    private ArrayList<Object> feedsJapones = new ArrayList<Object>();
    private ArrayList<Object> feedsJaponesCritico = new ArrayList<Object>();
    /**
     * Venues for the third tile. getMelhoresServicosEstabelecimentoReferencia fills it and pads it
     * to ten items.
     */
    private ArrayList<Object> feedsServicos = new ArrayList<Object>();
    private ArrayList<Object> feedsServicosCritico = new ArrayList<Object>();

    /**
     * IMG DE FACHADA DOS RESTAURANTES DESTAQUES
     */
    private ImageView fachada_restaurante_japones_mais_pontuado = null,
            fachada_restaurante_mais_pontuado = null, fachada_restaurante_servico_mais_pontuado = null,
            fachada_restaurante_japones_mais_pontuado_critico = null,
            fachada_restaurante_mais_pontuado_critico = null,
            fachada_restaurante_servico_mais_pontuado_critico = null;

    /**
     * Tile captions. The three best-of requests rewrite the plain ones and limparImagens blanks
     * them. A caption drawn at alpha 0.5 marks a tile whose request returned an empty result.
     */
    private TextViewCheckItOut label_restaurante = null, label_restaurante_japones = null, label_servico = null,
            label_restaurante_critico = null, label_restaurante_japones_critico = null, label_servico_critico = null;

    private LinearLayout area_dos_criticos = null;
    /**
     * Collects Facebook login results. sincronizarComFacebook registers its callback on it, and
     * onActivityResult forwards every activity result to it so the login can complete.
     */
    private CallbackManager callbackManager = null;
    private LinearLayout area_tres_quadros = null;
    private TextViewCheckItOut titulo_critico = null;
    int j = 0;
    /**
     * City id last applied to the regional tab caption. It starts at "0", so the first onResume
     * rewrites the caption unless the stored city id is also "0".
     */
    private String CIDADE_ID = "0";
    /**
     * Shared Volley queue taken from Global. The Facebook sync request goes in with the tag
     * "sincronizar_conta_facebook", which atualizarTela and sincronizarContaComFacebook use to
     * cancel it.
     */
    private RequestQueue queue = null;
    /**
     * Copied from the first strip entry's isSincronizadoFacebook flag. When a tab has no people
     * and this is false, the strip gets the button that starts the Facebook login.
     */
    private boolean IS_SINCRONIZADO = false;
    /**
     * Shows the well-recommended-by line for the selected person. Tab switches and an empty strip
     * blank it.
     */
    private TextViewCheckItOut pessoa_selecionada = null;
    /**
     * INFO SOBRE O DONO DA CAIXA DE RECOMENDAÇÃO
     */
    private String nomeSelecionado = "";
    private String nomeSelecionadoCritico = "";
    /**
     * Loading animation. It is hidden once the strip, a feed answer or a JSON error arrives.
     */
    private AnimacaoCarregando carregando = null;
    /**
     * Name of the most interacted category, read from the first venue of a best-of answer. The
     * category and the type answers both write it on OkHttp threads, and the category caption
     * reads it inside a UI runnable, at the time that runnable runs.
     */
    private String categoriaMaisVotada = "";

    /**
     * Loading indicator for the strip and posts. Tab switches, avatar selection and feedFake show
     * it, and the strip answer or a posts answer hides it.
     */
    private LinearLayout loadIconCentroAvatares = null;
    /**
     * Data for the request form: HTML title, avatar URL, city and target user id, set when a
     * person is selected. The invite button passes it to formSolicitacaoRecomendacao. Several
     * paths remove this object from POST_RECOMENDADOS before notifying the adapter.
     */
    private PostRecomendadoBtnFake postFakeBtn = null;
    /**
     * Placeholder items shown while a person's posts load. getFeedsRecomendados removes all three
     * once real posts are in, and the no-result and error paths put them back.
     */
    private PostRecomendadoFake postFake1 = null, postFake2 = null, postFake3 = null;
    /**
     * Holds "regional" for the regional tab. Any other value is treated as the global tab.
     *
     * ABA ATUAL E DIALOG DE SINCRONIZAÇÃO COM O FACEBOOK
     *
     * Holds the tab of the latest request. The code compares it with "regional" and "global".
     */
    private String abaAtual = "regional";
    /**
     * Pull-to-refresh container wired at the end of onCreate.
     */
    private SwipeRefreshLayout mPullToRefreshView = null;

    /**
     * Avatar view the user tapped last, or null after a tab tap. While it is null, building the
     * strip auto-selects its first person. When it is set, the rebuilt strip finds the view with
     * the same id and clicks it, and paging reads its id to choose whose posts to fetch.
     */
    View lastAvatarClicked = null;

    /**
     * Latest in-flight OkHttp calls for the category, type and attribute tiles and the posts. Each
     * is kept so the next request of the same kind can cancel the previous one before it writes
     * into the shared lists.
     */
    private Call conexaoCategoria = null, conexaoGenero = null, conexaoAtributo = null, conexao = null;
    int indexDia = 1;
    private boolean isLoading = true;
    private int PAGE_SIZE = 0;
    /**
     * Written on every scroll by the pagination listener: first visible position, number of
     * attached children and total item count.
     */
    int visibleItemCount = 0, pastVisiblesItems = 0, totalItemCount = 0;
    /**
     * Pagination gate. getFeedsRecomendados sets it once the running post count reaches five, the
     * no-people branch of getRecomendacoes sets it too, and the scroll listener clears it before
     * asking for the next page, so only one page request is outstanding at a time.
     */
    private boolean loading = false;
    /**
     * Loading row appended to the end of POST_RECOMENDADOS while a page is fetched. Every
     * posts-answer path removes it again when it is set.
     */
    private AvisoAdapter avisoPaginacao = null;
    /**
     * Item put first in the list when the logged-in user's own feed comes back with no
     * recommendations and the list is empty.
     */
    private PostRecomendadoSemFeed semFeed = null;

    private AlertDialog btnFechar = null;
    /**
     * Facebook notice dialog built by showMessageSincronizacao. sicronizar dismisses it when the
     * sync request starts, and a "nao_sincronizado" answer dismisses it again.
     */
    private AlertDialog dialog = null;
    /**
     * Invite button. Every reload hides it, and it is shown only when a tapped person other than
     * the logged-in user reports is_recomendou as neither "true" nor "1".
     */
    private LinearLayout convidar_amigos = null;
    private ImageView imagem = null;
    /**
     * Invite caption built from the selected name, today's day name and the user's city, cut to 80
     * characters.
     */
    private TextViewCheckItOut texto_botao_recomendar = null;
    /**
     * This activity, set in onCreate. It is handed to CategoriaTipoAdapter and used from callbacks
     * to reach atualzarAdapter and selecionaDiaDeDentroDoAdapter, and to build the sent dialog.
     */
    FragmentActivityPostsRecomendacao TELA = null;
    /**
     * Dialog shown while a recommendation request is being sent. A success answer restyles it and
     * shows its OK button, and every error path dismisses it and shows a toast.
     */
    private Dialog dialogEnviado = null;
    /**
     * When false, the city field's text watcher starts no search. validarTipoDigitado clears it
     * around its own setText, so writing a chosen suggestion into the field does not trigger
     * another lookup.
     */
    private boolean isPodeEnviar = true;
    /**
     * A fresh task is created per text change, because an AsyncTask can be executed only once.
     */
    private AsyncTaskBuscarCategoriaGenero taskLocal = null;
    /**
     * Debounce timer. Each text change cancels it and creates a new one, because a cancelled Timer
     * accepts no further tasks.
     */
    private Timer timer = new Timer();
    /**
     * Suggestions shown by adapterRetorno in the form: two fixed categories when the empty field
     * gains focus, or the search results.
     */
    private ArrayList<Object> RESULTADOS = new ArrayList<Object>();
    /**
     * Latest suggestion search call.
     */
    private Call callAsyncTask = null;
    /**
     * Views of the request form, looked up again each time the form opens. showHideResultados and
     * hideResultados toggle them, so those two must not run before a form has been opened once.
     */
    RecyclerView retornos = null;
    LinearLayout local_atual = null, area_dia_semana = null;
    View linha = null;
    Spinner dia_da_semana = null;
    CategoriaTipoAdapter adapterRetorno = null;
    private final long DELAY = 500L;
    EditTextCheckItOut form_cidade = null;
    TextViewCheckItOut enviar = null;

    /**
     * Loads the facade of the first best-of tile. The Handler is created while the activity object
     * is built on the main thread, so messages sent from OkHttp threads are handled on the UI
     * thread.
     */
    private Handler handlerCategoria = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("...", "handleMessage handlerCategoria: " + msg);
            // Every sender must put a "tipo" string. A missing key gives null and the equals call
            // below throws.
            Bundle bundle = msg.getData();
            final String fachada = bundle.getString("fachada");
            String tipo = bundle.getString("tipo");

            // "nenhum" drops the real image and puts the default facade into the matching _fake
            // image view; any other tipo loads the URL.
            if (tipo.equals("nenhum")) {
                fachada_restaurante_mais_pontuado.setImageBitmap(null);
                ImageView imageView = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);
            } else {

                // NO_CACHE makes Picasso skip its memory-cache lookup, so a facade is fetched
                // again rather than served from memory when the same URL comes back.
                Picasso.with(FragmentActivityPostsRecomendacao.this.context)
                        .load(fachada)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(fachada_restaurante_mais_pontuado);
            }
        }
    };


    /**
     * Same role as handlerCategoria for the type tile. getMelhoresTiposestabelecimentoReferencia
     * sends it messages with tipo "restaurante_japones".
     */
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

            // For "nenhum" the real view loses its bitmap and the _fake view shows the default
            // facade.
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

    /**
     * Same role for the attribute tile. getMelhoresServicosEstabelecimentoReferencia sends it
     * messages with tipo "servico".
     */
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
                // For "nenhum" the real view loses its bitmap and the _fake view shows the default
                // facade.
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
     *
     * RECEBE AS MENSAGENS COM A FACHADA E O TIPO DA IMG A ATIVAR
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("...", "handleMessage handler: " + msg);
            Bundle bundle = msg.getData();
            final String fachada = bundle.getString("fachada");
            final String tipo = bundle.getString("tipo");

            Picasso.Builder builder = new Picasso.Builder(context);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    // A failed critic load only prints the stack trace, so the view keeps whatever
                    // it showed before.
                    exception.printStackTrace();
                }
            });

            // Each tipo is tested by its own if, so a message whose tipo is one exact name matches
            // only that branch.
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

            // limparImagens sends this tipo, so every screen reset also resets the three plain
            // facades and their _fake views once the queue reaches this message.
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
     * Switches to the global tab on the UI thread. When it is called from the UI thread, as by the
     * tab click or from inside the strip answer runnable, runOnUiThread runs it at once. It resets
     * the offset, captions, tab styling, tile lists, images and the strip, shows placeholders, and
     * then requests the global strip.
     */
    private void abaGlobal() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The static offset goes back to 0 so the first posts page of the new tab starts
                // from the beginning.
                countFeed = 0;

                melhor_avaliado_por.setText("");
                pessoa_selecionada.setText("");

                global.setBackgroundResource(R.drawable.topo_post_selecionado);
                regional.setBackgroundResource(R.drawable.topo_post__nao_selecionado);

                textview_regional.setAlpha(0.5f);
                textview_global.setAlpha(1f);

                icone_regional.setVisibility(View.INVISIBLE);
                icone_global.setVisibility(View.VISIBLE);

                // limparTela empties the three plain tile lists and resets images, owner frames
                // and captions before the strip is rebuilt.
                limparTela();
                area_recomendacoes.removeAllViews();

                loadIconCentroAvatares.setVisibility(View.VISIBLE);

                // feedFake clears POST_RECOMENDADOS and adds the three placeholders, so posts of
                // the old tab do not stay under the new one.
                feedFake();

                convidar_amigos.setVisibility(View.GONE);

                POST_RECOMENDADOS.remove(postFakeBtn);
                // The button item is taken out before the notify, so the refreshed list does not
                // draw it.
                adapterRecomendados.notifyDataSetChanged();

                //Download avatares aba global
                getRecomendacoes("global", false, false);

            }
        });
    }

    /**
     * Hides the invite button and drops the button item from the list. solicitarRecomendacao calls
     * it through TELA after a request succeeds, so the user is not offered the same invite again.
     * It does nothing while the adapter does not exist.
     */
    public void atualzarAdapter() {
        if (adapterRecomendados != null) {
            convidar_amigos.setVisibility(View.GONE);

            POST_RECOMENDADOS.remove(postFakeBtn);
            adapterRecomendados.notifyDataSetChanged();
        }
    }

    /**
     * Builds the HTML title of the request form: the "pergunte" text, the selected name in red,
     * the "por_recomendacoes_em" text, the day name in the day's color, the "in" text and the
     * place. It returns an empty string while the adapter does not exist, and callers pass the
     * result to Html.fromHtml.
     */
    public String selecionaDiaDeDentroDoAdapter(int dia, String local) {

        String texto = "";
        if (adapterRecomendados != null) {


            // dia is the index CompatibilidadeDia.getNomeDoDia and CoresDinamicas expect. The
            // spinner listener converts the webservice day back with diaDaSemanaPHPParaJava before
            // calling this.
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
     * Same steps as abaGlobal with the tab styling reversed. isAberturaDeTela is passed on, so
     * getRecomendacoes switches to the global tab when the regional strip comes back empty on the
     * first load.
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
                icone_global.setVisibility(View.GONE);

                limparTela();
                area_recomendacoes.removeAllViews();

                loadIconCentroAvatares.setVisibility(View.VISIBLE);

                feedFake();

                convidar_amigos.setVisibility(View.GONE);

                POST_RECOMENDADOS.remove(postFakeBtn);
                adapterRecomendados.notifyDataSetChanged();

                //Download avatares aba regional
                getRecomendacoes("regional", isAberturaDeTela, false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate looks up views, wires adapters and listeners, requests the regional strip,
        // decides whether to show the Facebook notice, adds placeholders and sets up pull to
        // refresh.
        super.onCreate(savedInstanceState);

        Log.d("...", "onCreate()2 xxx");
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.layout_fragment_activity_post);

        // context must be set before the adapters and layout managers below, since they are built
        // with it.
        context = this;

        queue = Global.getIntance().getRequestQueue();

        usuario = new Usuario(this);

        TELA = this;

        usuarioLogado = new Usuario(this);

        // Weekday in the webservice numbering. The request form resets it to today when it opens.
        diaDaSemana = CompatibilidadeDia.getIndexDiaToPHP();

        area_recomendacoes = (LinearLayout) findViewById(R.id.area_recomendacoes);
        area_recomendacoes_user = (LinearLayout) findViewById(R.id.area_recomendacoes_user);
        area_recomendacoes_criticos = (LinearLayout) findViewById(R.id.area_recomendacoes_criticos);
        adapterRecomendados = new RecomendadosAdapter(this, this, this, POST_RECOMENDADOS);
        adapterRecomendadosCriticos = new RecomendadosAdapter(this, this, this, POST_MELHORES_AVALIADOS);

        // Lista de Adapter para as recomendacoes
        viewPageRecomendados = (RecyclerView) findViewById(R.id.viewPageRecomendados);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        viewPageRecomendadosCriticos = (RecyclerView) findViewById(R.id.viewPageRecomendadosCriticos);
        layoutManagerCritico = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // Dados
        avatar_dono_postagens = (CircleImageView) findViewById(R.id.avatar_dono_postagens);
        avatar_dono_postagens1 = (CircleImageView) findViewById(R.id.avatar_dono_postagens1);
        avatar_dono_postagens3 = (CircleImageView) findViewById(R.id.avatar_dono_postagens3);
        avatar_dono_postagens_critico = (CircleImageView) findViewById(R.id.avatar_dono_postagens_critico);
        dono = (FrameLayout) findViewById(R.id.dono);
        donoCritico = (LinearLayout) findViewById(R.id.dono_critico);
        nome_dono_postagens = (TextViewCheckItOut) findViewById(R.id.nome_dono_postagens);
        nome_dono_postagens_critico = (TextViewCheckItOut) findViewById(R.id.nome_dono_postagens_critico);
        melhor_avaliado_por = (TextViewCheckItOut) findViewById(R.id.melhor_avaliado_por);

        regional = (LinearLayout) findViewById(R.id.regional);
        global = (LinearLayout) findViewById(R.id.global);
        textview_regional = (TextViewCheckItOutThick) findViewById(R.id.textview_regional);
        textview_global = (TextViewCheckItOutThick) findViewById(R.id.textview_global);
        icone_regional = (ImageView) findViewById(R.id.icone_regional);
        icone_global = (ImageView) findViewById(R.id.icone_global);

        topo = (LinearLayout) findViewById(R.id.topo);

        outrosDados = (LinearLayout) findViewById(R.id.outrosDados);
        area_dos_criticos = (LinearLayout) findViewById(R.id.area_dos_criticos);

        loadIconCentroAvatares = (LinearLayout) findViewById(R.id.loadIconCentroAvatares);

        convidar_amigos = (LinearLayout) findViewById(R.id.convidar_amigos);
        imagem = (ImageView) findViewById(R.id.imagem);

        FrameLayout melhores_restaurantes = (FrameLayout) findViewById(R.id.melhores_restaurantes);
        FrameLayout melhores_restaurantes_japones = (FrameLayout) findViewById(R.id.melhores_restaurantes_japones);
        FrameLayout melhores_servico = (FrameLayout) findViewById(R.id.melhores_servico);
        FrameLayout melhores_restaurantes_critico = (FrameLayout) findViewById(R.id.melhores_restaurantes_critico);
        FrameLayout melhores_restaurantes_japones_critico = (FrameLayout) findViewById(R.id.melhores_restaurantes_japones_critico);
        FrameLayout melhores_servico_critico = (FrameLayout) findViewById(R.id.melhores_servico_critico);

        fachada_restaurante_japones_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado);
        fachada_restaurante_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado);
        fachada_restaurante_servico_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado);

        fachada_restaurante_japones_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_critico);
        fachada_restaurante_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_critico);
        fachada_restaurante_servico_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_critico);

        label_restaurante = (TextViewCheckItOut) findViewById(R.id.label_restaurante);
        label_restaurante_japones = (TextViewCheckItOut) findViewById(R.id.label_restaurante_japones);
        label_servico = (TextViewCheckItOut) findViewById(R.id.label_servico);

        label_restaurante_critico = (TextViewCheckItOut) findViewById(R.id.label_restaurante_critico);
        label_restaurante_japones_critico = (TextViewCheckItOut) findViewById(R.id.label_restaurante_japones_critico);
        label_servico_critico = (TextViewCheckItOut) findViewById(R.id.label_servico_critico);

        area_tres_quadros = (LinearLayout) findViewById(R.id.area_tres_quadros);
        titulo_critico = (TextViewCheckItOut) findViewById(R.id.titulo_critico);

        pessoa_selecionada = (TextViewCheckItOut) findViewById(R.id.pessoa_selecionada);

        carregando = (AnimacaoCarregando) findViewById(R.id.carregando);

        texto_botao_recomendar = (TextViewCheckItOut) findViewById(R.id.texto_botao_recomendar);

        semFeed = new PostRecomendadoSemFeed();

        postFakeBtn = new PostRecomendadoBtnFake();
        postFake1 = new PostRecomendadoFake();
        postFake2 = new PostRecomendadoFake();
        postFake3 = new PostRecomendadoFake();

        // Aplicando os Adapters
        viewPageRecomendados.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that item changes do not resize the list view itself, so
        // it can skip a full layout pass.
        viewPageRecomendados.setHasFixedSize(true);
        viewPageRecomendados.setAdapter(adapterRecomendados);
        // Pages the posts list. When loading is set, the list is scrolled past its first item, the
        // last item is visible and at least one post has been counted, the next page is requested.
        viewPageRecomendados.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

                super.onScrolled(view, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) viewPageRecomendados.getLayoutManager();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // Pagina quando o fim da lista fica visivel
                if (loading)
                {
                    if ( pastVisiblesItems > 0) {
                        // Example: 8 items, first visible position 5 and 3 visible children give 5
                        // + 3 = 8, which is at least 8, so the end is reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (countFeed > 0) {
                                // The list change is posted, so it runs after the current scroll
                                // callback instead of inside it.
                                viewPageRecomendados.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared first, so further scroll events do not start a
                                        // second request while this page loads.
                                        loading = false;

                                        // Removing the previous loading row first keeps only one
                                        // at the end of the list.
                                        POST_RECOMENDADOS.remove(avisoPaginacao);
                                        avisoPaginacao = new AvisoAdapter();
                                        avisoPaginacao.setTipoAviso("animacao_posts");
                                        POST_RECOMENDADOS.add(avisoPaginacao);
                                        // Only the inserted position is notified, so the rows
                                        // already shown are not rebound.
                                        adapterRecomendados.notifyItemInserted(POST_RECOMENDADOS.size() - 1);

                                        // The tapped avatar's view id chooses whose posts to page.
                                        // Without a tapped avatar the logged-in user's id is used,
                                        // and abaAtual keeps the page on the tab that built the
                                        // list.
                                        if (lastAvatarClicked != null) {
                                            getFeedsRecomendadosUser(String.valueOf(lastAvatarClicked.getId()), abaAtual);
                                        } else {
                                            getFeedsRecomendadosUser(usuario.getIdUserLogado(), abaAtual);
                                        }

                                        Log.d("...", "paginou");
                                    }

                                });
                            }
                        }
                    }
                }
            }
        });

        viewPageRecomendadosCriticos.setLayoutManager(layoutManagerCritico);
        viewPageRecomendadosCriticos.setHasFixedSize(true);
        viewPageRecomendadosCriticos.setAdapter(adapterRecomendadosCriticos);

        // The top bar gradient, tab text colors and tab icons all follow today's day index.
        topo.setBackground(CoresDinamicas.getCorDegradeDoDia(CompatibilidadeDia.getIndexDia()));
        textview_regional.setTextColor(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
        textview_global.setTextColor(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));

        icone_regional.setImageResource(CoresDinamicas.getIconeRegionalPost(CompatibilidadeDia.getIndexDia()));
        icone_global.setImageResource(CoresDinamicas.getIconeGlobalPost(CompatibilidadeDia.getIndexDia()));

        // The regional tab is labelled with the user's city, passed through
        // Texto.limitarCaracteres with 15. onResume rewrites it when the city id changes.
        textview_regional.setText(Texto.limitarCaracteres(usuario.getCidade(), 15));
        textview_regional.setAlpha(0.5f);
        textview_global.setAlpha(1.0f);

        global.setBackgroundResource(R.drawable.topo_post_selecionado);

        // Aramazena o que o facebook retornou
        callbackManager = CallbackManager.Factory.create();

        ((GradientDrawable)convidar_amigos.getBackground()).setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));

        int index = CompatibilidadeDia.getIndexDia();
        imagem.setImageResource(CoresDinamicas.getIconeRecomendadosBtn(index));
        // Opens the request form with the selected person's data held in postFakeBtn.
        convidar_amigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("...", "postFakeBtn: "+ String.valueOf(postFakeBtn));
                Log.d("...", "postFakeBtn.getAvatar(): "+postFakeBtn.getAvatar());
                Log.d("...", "postFakeBtn.getLocal(): "+postFakeBtn.getLocal());
                Log.d("...", "postFakeBtn.getTexto(): "+postFakeBtn.getTexto());
                formSolicitacaoRecomendacao(postFakeBtn);
            }
        });

        regional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the tapped avatar makes the rebuilt strip auto-select its first person
                // instead of clicking a view id from the old tab.
                lastAvatarClicked= null;
                abaRegional(false);
            }
        });

        global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the regional tab, so the global strip starts from its first
                // person.
                lastAvatarClicked= null;
                abaGlobal();
            }
        });

        // Marks the "post" page in the footer fragment tagged "RODAPE" when that fragment is
        // attached; otherwise nothing happens.
        FragmentRodape frg = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");

        if(frg != null) {
            frg.selecionarPagina("post");
        }

        // Final initial tab styling: regional selected, matching the regional strip request below.
        global.setBackgroundResource(R.drawable.topo_post__nao_selecionado);
        regional.setBackgroundResource(R.drawable.topo_post_selecionado);
        textview_regional.setAlpha(1.0f);
        textview_global.setAlpha(0.5f);

        icone_regional.setVisibility(View.VISIBLE);
        icone_global.setVisibility(View.GONE);

        // Resets facades, owner frames and captions before the first strip request.
        limparImagens();

        loadIconCentroAvatares.setVisibility(View.VISIBLE);

        // countFeed is static and may still hold an offset from another instance of this screen,
        // so it is reset before the first request.
        countFeed = 0;
        // true marks the first load, so an empty regional strip falls back to the global tab.
        getRecomendacoes("regional", true, false);

        // Each tile click wraps its list in a Transporte, passes it as the Serializable "feeds"
        // extra with the tile caption as "titulo", and opens FragmentActivityFeedsPosts. The list
        // goes as it is at click time, so it can be empty or hold AvisoAdapter padding.
        melhores_restaurantes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feeds);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_restaurante.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_restaurantes_japones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsJapones);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_restaurante_japones.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_servico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsServicos);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_servico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        // The critic tiles open the same screen with the critic lists and the critic captions.
        melhores_restaurantes_critico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsCritico);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_restaurante_critico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_restaurantes_japones_critico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsJaponesCritico);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_restaurante_japones_critico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_servico_critico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsServicosCritico);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_servico_critico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        limparImagens();

        Log.i("...", "usuario.isSincronizadoFacebook() (): " + usuario.isSincronizadoFacebook());

        // Facebook notice timing. The stored notice time is read back, replaced with the current
        // time, and the gap between them is computed in minutes.
        long diferencaMinutos = 0;

        try {
            Date dataAtual = new Date();
            Calendar tempoAtual = Calendar.getInstance();
            tempoAtual.setTime(dataAtual);

            String dataStr = usuario.getAvisoSincronizacao();

            if(!dataStr.isEmpty()) {
                // The stored value is written with Date.toString(), and this pattern with an
                // English locale parses that format back. kk reads the hour in the 1 to 24 range.
                Date date = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.ENGLISH).parse(dataStr);
                Calendar tempoArmazenado = Calendar.getInstance();
                tempoArmazenado.setTime(date);

                // The current time replaces the stored notice time and is saved here, before the
                // second check below reads the stored value again.
                usuario.setAvisoSincronizacao(dataAtual.toString());
                usuario.setSharedPreferences();

                Log.i("...", "data - Tempo Atual: "+dataAtual);
                Log.i("...", "data - Tempo armazenado: "+tempoArmazenado.getTime());

                long different;

                // Difference in milliseconds. Dividing by 1000 and then by 60 uses integer
                // division, so 125000 ms gives 2 minutes.
                different = tempoAtual.getTimeInMillis() - tempoArmazenado.getTimeInMillis();

                // Diferenca total em minutos
                diferencaMinutos = different / 1000 / 60;

                Log.i("...", "data - Tempo minutos: "+diferencaMinutos);

            }else{
                // No stored time yet means there is no gap.
                diferencaMinutos = 0;
            }

            if(diferencaMinutos == 0 || diferencaMinutos > 10) {
                usuario.isSincronizadoFacebook();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only an account not yet marked as synced goes through the notice rules; a synced one
        // just logs.
        if(!usuario.isSincronizadoFacebook()) {

            Log.i("...", "vronizacao(): " + usuario.getAvisoSincronizacao());

            // A stored time means a notice was already recorded. A second notice appears only when
            // the stored day, at midnight, compares later than today at midnight.
            if (!usuario.getAvisoSincronizacao().isEmpty()) {
                try {
                    String dataStr = "";
                    dataStr = usuario.getAvisoSincronizacao();
                    Date date = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.ENGLISH).parse(dataStr);
                    Calendar c1 = Calendar.getInstance();
                    c1.setTime(date);

                    Date dataAtual = new Date();
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(dataAtual);

                    int day1 = c1.get(Calendar.DAY_OF_MONTH);
                    int month1 = c1.get(Calendar.MONTH);
                    int year1 = c1.get(Calendar.YEAR);

                    Date date1 = new Date();
                    Calendar c3 = Calendar.getInstance();
                    c3.setTime(date1);

                    // Apenas a data do aviso, a meia-noite
                    c3.set(year1, month1, day1, 0, 0, 0);

                    int day2 = c2.get(Calendar.DAY_OF_MONTH);
                    int month2 = c2.get(Calendar.MONTH);
                    int year2 = c2.get(Calendar.YEAR);

                    Date date2 = new Date();
                    Calendar c4 = Calendar.getInstance();
                    c4.setTime(date2);

                    // Apenas a data atual, a meia-noite
                    c4.set(year2, month2, day2, 0, 0, 0);

                    Log.i("...", "DATA AVISO 1: " + c3.get(Calendar.DAY_OF_MONTH) + " - " + c3.get(Calendar.MONTH) + " - " + c3.get(Calendar.YEAR) + " " + c3.get(Calendar.HOUR) + " : " + c3.get(Calendar.MINUTE) + " : " + c3.get(Calendar.SECOND));
                    Log.i("...", "DATA AVISO 2: " + c4.get(Calendar.DAY_OF_MONTH) + " - " + c4.get(Calendar.MONTH) + " - " + c4.get(Calendar.YEAR) + " " + c4.get(Calendar.HOUR) + " : " + c4.get(Calendar.MINUTE) + " : " + c4.get(Calendar.SECOND));
                    Log.i("...", "DATA c1.compareTo(c2): " + c3.compareTo(c4));

                    // After the second notice the synced flag is set to true and saved with
                    // setSharedPreferences.
                    if (c3.compareTo(c4) > 0) {
                        Log.i("...", "SEGUNDO AVISO");
                        Log.d("...", "showMessageSincronizacao() 1");
                        showMessageSincronizacao();
                        usuario.setIsSincronizadoFacebook(true);
                        usuario.setSharedPreferences();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // No stored time: this is the first notice, and the current time is stored as its
                // time before the dialog shows.
                Date date = new Date();
                usuario.setAvisoSincronizacao(date.toString());
                Log.i("...", "PRIMEIRO AVISO");
                Log.d("...", "showMessageSincronizacao() 2");
                showMessageSincronizacao();
            }
        }else{
            Log.i("...", "CONTA SINCRONIZADA COM O FACEBOOK!");
        }

        Log.d("...", "carregamento addFake()7");
        // Three placeholders fill the list until the first person's posts arrive.
        POST_RECOMENDADOS.add(postFake1);
        POST_RECOMENDADOS.add(postFake2);
        POST_RECOMENDADOS.add(postFake3);

        loadIconCentroAvatares.setVisibility(View.VISIBLE);
        adapterRecomendados.notifyDataSetChanged();

        mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setColorSchemeColors(Color.WHITE);
        // The refresh spinner background uses the color for day index 0.
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(0));
        mPullToRefreshView.setDistanceToTriggerSync(Tela.getAlturaSwipe());
        // Pull to refresh stops the spinner after 200 ms and then reloads the current tab through
        // atualizarTela.
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshView.setRefreshing(false);
                                atualizarTela();
                            }
                        },
                        200
                );
            }
        });

        Log.d("...", "showMessageSincronizacao() 3");
        usuario.isSincronizadoFacebook();

    }

    /**
     * Inicia o formulario para solicitar uma recomendacao
     * @param dados PostRecomendadoBtnFake
     */
    private void formSolicitacaoRecomendacao(PostRecomendadoBtnFake dados) {

        // Opens the form only when the button data carries a non-empty avatar, which
        // getRecomendacoes sets when a person is selected.
        if (!dados.getAvatar().isEmpty()) {
            runOnUiThread(new Runnable() {

                // These fields copy the button data when the Runnable is built, so later changes
                // to postFakeBtn do not reach an open form.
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

                    // Not cancelable, so only cancelar or enviar close the form.
                    AlertDialog.Builder alerta = new AlertDialog.Builder(context, R.style.Transparent);
                    LayoutInflater li = (LayoutInflater)
                            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = li.inflate(R.layout.layout_form_solicitacao_recomendacao,null);
                    alerta.setView(view);
                    alerta.setCancelable(false);
                    AlertDialog btnFechar = alerta.show();

                    CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
                    Picasso.with(context).load(pAvatar).into(avatar);
                    TextViewCheckItOutThick titulo = (TextViewCheckItOutThick) view.findViewById(R.id.titulo);
                    // The title starts with the stored HTML and is replaced at the end of this
                    // Runnable by a title for today's day.
                    titulo.setText(Html.fromHtml(pTitulo));

                    TextViewCheckItOut subtitulo = (TextViewCheckItOut) view.findViewById(R.id.local);
                    subtitulo.setText(pLocal);


                    form_cidade = (EditTextCheckItOut) view.findViewById(R.id.form_cidade);
                    // The tag holds the chosen CategoriaTipo and is what enviar checks. Clearing
                    // it on every opening keeps an earlier choice from being sent again.
                    form_cidade.setTag(null);
                    // The suggestion adapter receives RESULTADOS and the city field.
                    // validarTipoDigitado below is the method that writes a chosen suggestion into
                    // that field and its tag.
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
                            // isPodeEnviar is false while validarTipoDigitado fills the field
                            // itself, so its own setText starts no search.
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
                                // An empty field that gains focus shows two fixed suggestions from
                                // the restaurante and bares strings, with ids "6" and "1". Both
                                // are marked as categories, so choosing one sends tipo "categoria"
                                // with that id as "codigo".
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

                                    // The fixed pair replaces whatever the list held before.
                                    RESULTADOS.clear();
                                    RESULTADOS.add(a);
                                    RESULTADOS.add(b);
                                    adapterRetorno.notifyDataSetChanged();
                                }
                            } else {
                                // When the field loses focus while still empty, the restaurante
                                // hint comes back.
                                if (form_cidade.getText().length() <= 0) {
                                    form_cidade.setHint(R.string.restaurante);
                                }
                            }
                        }
                    });

                    TextViewCheckItOut cancelar = (TextViewCheckItOut) view.findViewById(R.id.cancelar);
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling closes the form without sending anything.
                            btnFechar.cancel();
                        }
                    });

                    enviar = (TextViewCheckItOut) view.findViewById(R.id.enviar);
                    enviar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.d("...", "enviar - diaDaSemana: "+diaDaSemana);
                            // A day must be chosen. Without a chosen suggestion in the tag the
                            // form still closes and nothing is sent.
                            if (diaDaSemana != 0) {
                                if (form_cidade.getTag() != null) {
                                    if (TELA != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The progress dialog opens with its OK button
                                                // hidden; solicitarRecomendacao reveals it on
                                                // success.
                                                dialogEnviado = new Dialog(TELA, R.style.hidetitle);
                                                dialogEnviado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialogEnviado.setContentView(R.layout.layout_aviso_recomendacao_sucesso);

                                                Button ok = (Button) dialogEnviado.findViewById(R.id.button_ok);
                                                ok.setVisibility(View.GONE);

                                                dialogEnviado.show();

                                                String termo = form_cidade.getText().toString();
                                                CategoriaTipo categoria_tipo = (CategoriaTipo) form_cidade.getTag();
                                                // A chosen category is sent as tipo "categoria", and
                                                // any other suggestion as "genero".
                                                String tipo = "genero";
                                                if (categoria_tipo.isCategoriaTipo()) {
                                                    tipo = "categoria";
                                                }

                                                Log.d("...", "rec rec rec tipo: "+tipo+"" +
                                                        "termo: "+termo+" " +
                                                        "usuario_para: "+usuarioPara+" " +
                                                        "local: "+pLocal+" " +
                                                        "codigo: "+categoria_tipo.getId());

                                                // Latitude and longitude come from a fresh Usuario
                                                // built for this request.
                                                Usuario usuario = new Usuario(context);
                                                String lat = usuario.getLatitude();
                                                String lng = usuario.getLongitude();
                                                solicitarRecomendacao(tipo, termo, usuarioPara, pLocal, categoria_tipo, diaDaSemana, lat, lng);

                                            }
                                        });
                                    }
                                }
                                // Runs right after the Runnable above, which executes at once on
                                // the UI thread, so the progress dialog is already showing when
                                // the form closes.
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
                    // The form fills the width and is centered.
                    view.setLayoutParams(params1);

                    // These views are assigned after the listeners above are set but before the
                    // user can type or focus, so the listeners find them set.
                    retornos = (RecyclerView) view.findViewById(R.id.retornos);
                    local_atual = (LinearLayout) view.findViewById(R.id.local_atual);
                    area_dia_semana = (LinearLayout) view.findViewById(R.id.area_dia_semana);
                    linha = view.findViewById(R.id.linha);
                    dia_da_semana = (Spinner) view.findViewById(R.id.dia_da_semana);

                    LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    retornos.setLayoutManager(llm);
                    retornos.setHasFixedSize(true);
                    retornos.setAdapter(adapterRetorno);

                    // Spinner positions run from Sunday at 0 to Saturday at 6. The listener maps a
                    // position to the webservice day with indexSpinneJavaToPHP.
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

                    // Today's spinner position is getIndexDia() minus one, and diaDaSemana is
                    // reset to today so a previous form's choice is not reused.
                    int indexInicial = (CompatibilidadeDia.getIndexDia() - 1);
                    diaDaSemana = CompatibilidadeDia.getIndexDiaToPHP();

                    dia_da_semana.setSelection(indexInicial, true);

                    // The title begins with today's day name and the place, and the spinner
                    // listener rebuilds it on each selection.
                    titulo.setText(Html.fromHtml(TELA.selecionaDiaDeDentroDoAdapter(CompatibilidadeDia.getIndexDia(), pLocal)));

                    Log.d("...", "indexInicial indexInicial: " +
                            indexInicial+" diaDaSemana diaDaSemana: "+diaDaSemana+" CompatibilidadeDia.getIndexDia(): "+CompatibilidadeDia.getIndexDia());

                    dia_da_semana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                            // The webservice day is stored for enviar, and the title is rebuilt
                            // from it after converting it back to the index
                            // selecionaDiaDeDentroDoAdapter expects.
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

    /**
     * Sends the recommendation request and turns the answer into the success look of dialogEnviado
     * or an error toast. dialogEnviado must already be shown, as the enviar handler does before
     * calling this.
     */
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

            // An empty term, target user or place stops here: the progress dialog closes and the
            // error toast appears.
            if (!termo.isEmpty() && !usuario_para.isEmpty() && !local.isEmpty()) {

                final Usuario usuario = new Usuario(context);

                // The values are joined into the query unencoded; the URI rebuild below escapes
                // characters a URI does not allow.
                String urlString = Path.getEnderecoWebservice() + "/wb/solicitar_recomendacao?hash=" + usuario.getHashWebservice() + "" +
                        "&tipo=" + tipo + "" +
                        "&user=" + usuario_para + "" +
                        "&local=" + local + "" +
                        "&codigo=" + categoria_tipo.getId() + "" +
                        "&dia=" + dia + "" +
                        "&lat=" + lat + "" +
                        "&lng=" + lng;

                URL url = new URL(urlString);
                // The multi-argument URI constructor quotes illegal characters, so a place "Sao
                // Paulo" becomes "Sao%20Paulo". An "&" inside a value is legal in a query, so it
                // is kept and still splits the parameters.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();

                // Five-minute connect and read timeouts, so a stalled request can keep the
                // progress dialog open that long before onFailure runs.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                // a query leva o hash do usuario, por isso fica fora do log
                Log.d("...", "solicitar_recomendacao url url url url url: "+url.getHost()+url.getPath());

                // Closes the dialog with the error toast; posted to the UI thread on a network
                // failure and on an answer that is not JSON or has no status.
                final Runnable avisarErro = new Runnable() {
                    @Override
                    public void run() {
                        dialogEnviado.dismiss();
                        Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                    }
                };

                // The call runs asynchronously, and both callbacks run on an OkHttp worker thread,
                // so dialog and toast work is posted to the UI thread.
                client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call request, IOException e) {
                        runOnUiThread(avisarErro);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call request, Response response) throws IOException {
                        // The body can be read only once; the string is kept and parsed below.
                        final String res = response.body().string();
                        Log.d("...", "res xx: " + res);
                        try {
                            // An answer that is not a JSON object throws here and ends in the
                            // error path.
                            JSONObject res_ = new JSONObject(res);
                            Log.d("...", "response xx: " + res_);
                            // Success is signalled only by a "status" key inside "resultado". A
                            // response without that key closes the dialog with the error below.
                            if (res_.getJSONObject("resultado").has("status")) {
                                if (TELA != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // mudar as cores do dialog
                                            LinearLayout fundo_aviso_total = (LinearLayout) dialogEnviado.findViewById(R.id.fundo_aviso_total);
                                            // Both background layers of the dialog switch to the
                                            // sent drawable.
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

                                            // After success the invite button and its list item
                                            // are removed.
                                            TELA.atualzarAdapter();
                                        }
                                    });
                                }
                            } else {
                                throw new JSONException("resultado sem status");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or that lacks "resultado" or its
                            // "status", ends here.
                            runOnUiThread(avisarErro);
                            e.printStackTrace();
                        }
                    }

                });

            } else {
                dialogEnviado.dismiss();
                Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            }

        } catch (URISyntaxException e) {
            Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            // MalformedURLException from new URL or toURL is an IOException, so it is handled here
            // with the same toast.
            Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Debounces the city field. Each change cancels the pending timer and schedules a check 500 ms
     * later, so only the last change of a quick burst starts a search. Example: typing "piz"
     * quickly leaves one check with length 3, above 2, which runs the search; erasing back to "pi"
     * clears the suggestions instead.
     */
    private void impOnTextChangedLocalidade(final CharSequence s, final int start, final int before, final int count) {

        // A new task per change, because each AsyncTask can be executed only once.
        taskLocal = new AsyncTaskBuscarCategoriaGenero();

        try {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // s is the field's live text, so its length is read when the timer fires,
                    // after the burst.
                    if (s.length() > 2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The task is started from the UI thread. The empty second
                                // argument is not "true", so doInBackground sends the search.
                                taskLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s, "");
                            }
                        });
                    } else {
                        // Two characters or fewer: the unstarted task is cancelled, the
                        // suggestions are cleared and the form's normal rows come back through
                        // showHideResultados.
                        taskLocal.cancel(true);
                        RESULTADOS.clear();
                        showHideResultados();
                    }
                }
            }, 500);

        } catch (OutOfMemoryError e) { e.printStackTrace(); }
    }

    /**
     * Reloads the tab of the last strip request. Pending Facebook sync requests are cancelled
     * first so their answer cannot start a second reload.
     */
    private void atualizarTela() {

        if (queue != null) {
            queue.cancelAll("sincronizar_conta_facebook");
        }
        if (abaAtual.equals("regional")) {
            abaRegional(false);
        } else {
            abaGlobal();
        }
    }

    /**
     * Starts the Facebook login with read permissions. On success it sends the access token with
     * the webservice hash to sincronizarContaComFacebook, while cancel and error do nothing. The
     * login result reaches the SDK through onActivityResult and callbackManager.
     */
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
        // The callback is registered after the login call, which is in time because the result
        // arrives later through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                String hash_facebook = loginResult.getAccessToken().getToken();
                String hash_webservice = usuario.getHashWebservice();

                sincronizarContaComFacebook(hash_webservice, hash_facebook);
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    /**
     * MOSTRAR MENSAGEM DE SINC COM O FACE
     */
    private void showMessageSincronizacao() {

        // The dialog is kept in the dialog field so sicronizar can dismiss it later. It can be
        // cancelled with back or an outside touch.
        dialog = new AlertDialog.Builder(context, R.style.Transparent).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.aviso_sincronizacao, null);
        LinearLayout botao_ok = (LinearLayout) view.findViewById(R.id.botao_ok);
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout btn_fundo = (LinearLayout) view.findViewById(R.id.btn_fundo);
        LinearLayout sincronizar = (LinearLayout) view.findViewById(R.id.sincronizar_com_o_face);

        // The sync button starts the Facebook login.
        sincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicada) {

                sincronizarComFacebook();
                view.callOnClick();

            }
        });

        ImageView fechar = (ImageView) view.findViewById(R.id.fechar);

        // The close icon dismisses the notice without syncing.
        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("...", "Fechar o dialog");
                dialog.dismiss();
                dialog.dismiss();
                dialog.dismiss();
                dialog.cancel();
                dialog.cancel();
                dialog.cancel();
            }
        });

        //Contentor
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.trezentos_dp), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The notice content has a fixed width from the trezentos_dp dimension and is centered.
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);

    }

    /**
     * LIMPAR IMG TANTO FAKES COMO INFORMAÇÕES DOS RESTAURANTES MAIS PONTUADOS
     */
    private void limparImagens() {

        // Each real facade first loses its bitmap and then gets the default drawable.
        fachada_restaurante_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);

        fachada_restaurante_mais_pontuado.setImageResource(R.drawable.fachada_default);
        fachada_restaurante_japones_mais_pontuado.setImageResource(R.drawable.fachada_default);
        fachada_restaurante_servico_mais_pontuado.setImageResource(R.drawable.fachada_default);

        ((ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
        ((ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
        ((ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);

        // The "nenhum" and "nenhum_critico" messages are queued on handler, so the clearing they
        // do runs after the current UI task ends.
        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("fachada", "");
        data.putString("tipo", "nenhum");
        message.setData(data);
        handler.sendMessage(message);

        Message message2 = new Message();
        Bundle data2 = new Bundle();
        data2.putString("fachada", "");
        data2.putString("tipo", "nenhum_critico");
        message2.setData(data2);
        handler.sendMessage(message2);

        /**
         * Limpar img de adição para postagem de recomendação
         */
        ((FrameLayout) findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
        ((LinearLayout) findViewById(R.id.dono_critico)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
        // Owner avatars are hidden and names blanked until a person is selected.
        avatar_dono_postagens.setVisibility(View.INVISIBLE);
        nome_dono_postagens.setText("");
        avatar_dono_postagens_critico.setVisibility(View.INVISIBLE);
        nome_dono_postagens_critico.setText("");
        label_restaurante.setText("");
        label_restaurante_japones.setText("");
        label_servico.setText("");

    }

    private void destaqueFiltroSelecionado(String filtrar) {

        // "last" highlights the global tab text and any other value highlights regional; only the
        // text alpha changes.
        if (filtrar.equals("last")) {

            textview_regional.setAlpha(0.5f);
            textview_global.setAlpha(1f);

        } else {

            textview_regional.setAlpha(1.0f);
            textview_global.setAlpha(0.5f);

        }

    }

    /**
     * ESSE MÉTODO MONTA A ESTRUTURA DO TÍTULO DA TELA QUANDO O USUÁRIO QUER CRIAR UMA
     * RECOMENDAÇÃO
     */

    private String setTituloDialodRecomendacao(int index, String nome) {

        // Builds the form title kept in postFakeBtn: the "pergunte" text, nomeSelecionado, the
        // "por_recomendacoes_em" text, today's full day name in the day's color, the "in" text and
        // nome. Unlike selecionaDiaDeDentroDoAdapter it does not color the name.
        String diaTxt = getResources().getString(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));

        return getResources().getString(R.string.pergunte) + " " + nomeSelecionado + " " +
                getResources().getString(R.string.por_recomendacoes_em) + " <font color='" + CoresDinamicas.getCorFonteDiaBtnPosts(CompatibilidadeDia.getIndexDia()) + "'>" + diaTxt + "</font> " + getResources().getString(R.string.in) + " " + nome;

    }

    /**
     * PREENCHE A LISTA DE RECOMENDADOS COM OS POSTS FAKES
     */
    private void feedFake() {

        // Clears every item, real posts and loading rows included, before adding the three
        // placeholders.
        POST_RECOMENDADOS.clear();

        abaAtual.equals("global");

        Log.d("...", "carregamento addFake()8");
        POST_RECOMENDADOS.add(postFake1);
        POST_RECOMENDADOS.add(postFake2);
        POST_RECOMENDADOS.add(postFake3);

        loadIconCentroAvatares.setVisibility(View.VISIBLE);
        adapterRecomendados.notifyDataSetChanged();

    }

    /**
     * Unmarks a strip avatar: the back frame gets the unselected drawable and the name turns gray
     * #a0a2a7. The view must contain a FrameLayout R.id.back and R.id.nome; null is ignored.
     */
    private void desmarcarSelecionar(LinearLayout circleImageView) {
        if (circleImageView != null) {
            ((FrameLayout) circleImageView.findViewById(R.id.back)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
            ((TextViewCheckItOut) circleImageView.findViewById(R.id.nome)).setTextColor(Color.parseColor("#a0a2a7"));
        }
    }

    /**
     * Requests the strip of people for pFiltro, "regional" or "global", and rebuilds
     * area_recomendacoes from the answer. Each entry without isSincronizadoFacebook becomes an
     * avatar. The first is auto-selected unless lastAvatarClicked is set, in which case the view
     * with that id is clicked again. Selecting starts the person's posts request and the three
     * best-of requests.
     */
    private void getRecomendacoes(final String pFiltro, final boolean isAberturaDeTela, final boolean isPaginacao) {
        convidar_amigos.setVisibility(View.GONE);
        // Set before the request, so paging and atualizarTela use this tab even while the answer
        // is pending.
        abaAtual = pFiltro;
        try {
            // Only the hash and the tab go in the query, and the URI rebuild escapes them.
            String urlServico = Path.getEnderecoWebservice()+"/wb/get_referencias_user?hash="+usuario.getHashWebservice()+"&tipo="+pFiltro;
            URL RECOMENDACOES_URL = new URL(urlServico);
            // rebuilt through URI so that the query gets escaped
            URI uri = new URI(RECOMENDACOES_URL.getProtocol(), RECOMENDACOES_URL.getUserInfo(), RECOMENDACOES_URL.getHost(), RECOMENDACOES_URL.getPort(), RECOMENDACOES_URL.getPath(), RECOMENDACOES_URL.getQuery(), RECOMENDACOES_URL.getRef());


            URL client= uri.toURL();
            OkHttpClient ok = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            Log.d("...","url url url url url: "+client.getProtocol()+"://"+client.getHost()+client.getPath());

            Request request = new Request.Builder().url(client).build();


            // onFailure only logs, so after a network error the placeholders and loaders stay as
            // they are.
            ok.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
                // to run the UI thread in case I want to update UI
                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // All parsing runs in one UI runnable, reading the body included.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            // A non-paging call starts again from the three placeholders.
                            if (!isPaginacao) {

                                Log.d("...","carregamento feedFake()");
                                feedFake();
                            }
                                String responseFinal = response.body().string();


                                JSONObject reader = new JSONObject(responseFinal);

                                // Without a "resultado" key nothing else changes.
                                if (reader.has("resultado")) {

                                JSONArray recomendados = reader.getJSONArray("resultado");

                                // The first entry carries the isSincronizadoFacebook, isSemRetorno
                                // and isRecomendou flags.
                                JSONObject object = recomendados.getJSONObject(0);

                                if (object.has("isSincronizadoFacebook")) {
                                    if (object.getBoolean("isSincronizadoFacebook"))

                                        IS_SINCRONIZADO = true;
                                    else
                                        IS_SINCRONIZADO = false;
                                }
                                // isSemRetorno means the tab has no people. On the first regional
                                // load this switches to the global tab, whose own request then
                                // replaces what this branch draws.
                                if (object.has("isSemRetorno"))
                                {
                                    if (isAberturaDeTela && pFiltro.equals("regional") )
                                    {
                                        abaGlobal();
                                    }
                                    // Two blank cards and, when the account is not synced, the
                                    // Facebook button take the strip's place.
                                    area_recomendacoes.removeAllViews();
                                    pessoa_selecionada.setText("");
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    LinearLayout semDados = (LinearLayout) inflater.inflate(R.layout.layout_fragment_recomendado_branco, null);
                                    area_recomendacoes.addView(semDados);
                                    LinearLayout semDados2 = (LinearLayout) inflater.inflate(R.layout.layout_fragment_recomendado_branco, null);
                                    area_recomendacoes.addView(semDados2);


                                    LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_botao_get_facebook, null);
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


                                    POST_RECOMENDADOS.remove(semFeed);
                                    POST_RECOMENDADOS.add(postFake1);
                                    POST_RECOMENDADOS.add(postFake2);
                                    POST_RECOMENDADOS.add(postFake3);

                                    carregando.setVisibility(View.GONE);
                                    loadIconCentroAvatares.setVisibility(View.GONE);

                                    // loading is set so the list may page once it holds posts.
                                    loading = true;
                                    adapterRecomendados.notifyDataSetChanged();

                                }
                                else {

                                    Log.d("...","passou aaqui 1a");

                                    area_recomendacoes.removeAllViews();

                                    // People path: the strip is emptied and each entry is handled
                                    // in order.
                                    outrosDados.setVisibility(View.VISIBLE);
                                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(outrosDados, "alpha", 0f, 1f);
                                    animator1.setDuration(1000);
                                    animator1.setInterpolator(new DecelerateInterpolator());

                                    area_recomendacoes.removeAllViews();
                                    for (int i = 0; i < recomendados.length(); i++) {

                                        // k carries the loop index into the avatar's view id.
                                        k = i;

                                        try {
                                            final JSONObject dados = recomendados.getJSONObject(i);

                                            // isRecomendou is read from the first entry on every
                                            // pass; "true" or "1" keeps the invite button hidden.
                                            if (object.has("isRecomendou"))
                                            {
                                                String isRecomendou = object.getString("isRecomendou");
                                                if (isRecomendou.equals("true") || isRecomendou.equals("1")) {
                                                    convidar_amigos.setVisibility(View.GONE);
                                                }
                                            }

                                            // Entries carrying isSincronizadoFacebook are flag
                                            // objects and get no avatar.
                                            if (!dados.has("isSincronizadoFacebook")) {


                                                try {
                                                    LayoutInflater inflater = LayoutInflater.from(context);
                                                    final LinearLayout linearLayoutDinamico = (LinearLayout) inflater.inflate(R.layout.layout_fragment_recomendado, null);

                                                    // The view id equals the index, so entry 0 has id 0.
                                                    // After a reload, findViewById with
                                                    // lastAvatarClicked's id finds the avatar at the
                                                    // same position, whoever it belongs to in the new
                                                    // answer.
                                                    linearLayoutDinamico.setId(k);


                                                    CircleImageView avatar = (CircleImageView) linearLayoutDinamico.findViewById(R.id.avatar);
                                                    CircleImageView medalha = (CircleImageView) linearLayoutDinamico.findViewById(R.id.medalha);
                                                    TextViewCheckItOut nome = (TextViewCheckItOut) linearLayoutDinamico.findViewById(R.id.nome);
                                                    FrameLayout back = (FrameLayout) linearLayoutDinamico.findViewById(R.id.back);

                                                    // Photo and medal are loaded only when their keys
                                                    // are present.
                                                    if (dados.has("usuario_foto")) {
                                                        Picasso.with(context).load(dados.getString("usuario_foto")).into(avatar);
                                                    }

                                                    if (dados.has("medalha")) {
                                                        Picasso.with(context).load(dados.getString("medalha")).into(medalha);
                                                    }

                                                    try {
                                                        if (dados.has("usuario_nome")) {
                                                            // Each name goes through prepararNomeSelecionado and
                                                            // is written to nomeSelecionado as the loop runs.
                                                            nomeSelecionado = prepararNomeSelecionado(dados.getString("usuario_nome"));
                                                            nome.setText(nomeSelecionado);
                                                        } else
                                                            nome.setText("");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    j = 0;

                                                    final JSONObject finalDados1 = dados;
                                                    // A tap selects this person: offset reset,
                                                    // placeholders, invite state, form data, captions
                                                    // and highlight, then the posts request and the
                                                    // three best-of requests.
                                                    linearLayoutDinamico.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(final View v) {

                                                            Log.d("...", "passou aaqui 2");

                                                            // The offset is reset so the person's first page
                                                            // starts at 0, and the tapped view is kept for
                                                            // paging and reloads.
                                                            countFeed = 0;
                                                            lastAvatarClicked = v;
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

                                                                // The invite button stays hidden for the logged-in
                                                                // user. For anyone else it appears when
                                                                // is_recomendou exists and is neither "true" nor
                                                                // "1".
                                                                if (usuario.getIdUserLogado().equals(finalDados1.getString("usuario_id"))) {
                                                                    convidar_amigos.setVisibility(View.GONE);
                                                                }
                                                                else if (finalDados1.has("is_recomendou") && !finalDados1.getString("is_recomendou").equals("true") && !finalDados1.getString("is_recomendou").equals("1")) {
                                                                    convidar_amigos.setVisibility(View.VISIBLE);
                                                                }


                                                                String textoConvite = getResources().getString(R.string.pergunte)+" "+nomeSelecionado+" "+getResources().getString(R.string.por_recomendacoes_em);




                                                                String dia_semana = getResources().getString(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));

                                                                String frase1 = getResources().getString(R.string.on)+" "+dia_semana+" "+ getResources().getString(R.string.in);



                                                                // The whole invite text goes through
                                                                // Texto.limitarCaracteres with 80 and is then read
                                                                // as HTML.
                                                                String dados_localidade = Texto.limitarCaracteres(textoConvite+" "+frase1+" "+ usuario.getCidade(),80 );



                                                                texto_botao_recomendar.setText(Html.fromHtml(dados_localidade));

                                                                // The form data uses this entry's "local" in the
                                                                // title, the user's city cut to 15 characters as the
                                                                // place, and the entry's usuario_id as the target.
                                                                postFakeBtn.setTexto(setTituloDialodRecomendacao(CompatibilidadeDia.getIndexDia()-1,finalDados1.getString("local")));
                                                                postFakeBtn.setAvatar(finalDados1.getString("usuario_foto"));
                                                                postFakeBtn.setLocal(Texto.limitarCaracteres(usuario.getCidade(),15));
                                                                postFakeBtn.setUsuariopara(finalDados1.getString("usuario_id"));


                                                                // getChildAt returns null on an empty container, and
                                                                // desmarcarSelecionar ignores null.
                                                                LinearLayout mainView = (LinearLayout) area_recomendacoes_user.getChildAt(0);
                                                                desmarcarSelecionar(mainView);

                                                                for (int i = 0; i < area_recomendacoes.getChildCount(); i++) {
                                                                    // Every strip child is cast to LinearLayout; the
                                                                    // blank cards and the Facebook button are
                                                                    // LinearLayouts as well.
                                                                    LinearLayout lk = (LinearLayout) area_recomendacoes.getChildAt(i);
                                                                    desmarcarSelecionar(lk);
                                                                }



                                                                pessoa_selecionada.setText(
                                                                        Html.fromHtml(context.getResources().getString(R.string.bem_recomendado_por) + " " + nomeSelecionado)
                                                                );

                                                                // nome is this avatar's own name view, captured when
                                                                // the avatar was built.
                                                                nome.setTextColor(CoresDinamicas.getCorFontAvatarSelecionadoPosts(CompatibilidadeDia.getIndexDia()));



                                                                avatar_dono_postagens.setVisibility(View.VISIBLE);

                                                                if (avatar_dono_postagens1 != null && context != null)
                                                                {
                                                                    // The owner avatar shows this person's photo, and
                                                                    // tapping it opens the profile with the entry's
                                                                    // usuario_id.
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

                                                                // The regional caption adds "em" and the city cut to
                                                                // 15 characters; the global one names only the
                                                                // person.
                                                                if (abaAtual.equals("regional"))
                                                                    frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado+" "+context.getResources().getString(R.string.em)+" "+Texto.limitarCaracteres(usuario.getCidade(),15);
                                                                else
                                                                    frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado;


                                                                // fromHtml followed by toString strips any markup,
                                                                // so the caption is plain text.
                                                                melhor_avaliado_por.setText(Html.fromHtml(frase2).toString());

                                                                ((FrameLayout) findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                                // The selection drawable must be a GradientDrawable
                                                                // for this cast, and its colors follow the day.
                                                                GradientDrawable gd = (GradientDrawable) dono.getBackground();
                                                                gd.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));


                                                                FrameLayout back = (FrameLayout) v.findViewById(R.id.back);
                                                                back.setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                                GradientDrawable gd1 = (GradientDrawable) v.findViewById(R.id.back).getBackground();
                                                                gd1.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));



                                                                // The tile lists are emptied before the new best-of
                                                                // requests refill them.
                                                                feeds.clear();
                                                                feedsJapones.clear();
                                                                feedsServicos.clear();

                                                                adapterRecomendados.notifyDataSetChanged();
                                                                // pFiltro is the tab this strip was built for,
                                                                // captured when the listener was created, not the
                                                                // tab at tap time.
                                                                getFeedsRecomendadosUser(finalDados1.getString("usuario_id"), pFiltro);

                                                                String usuario_cidade = usuario.getCidade();
                                                                String usuario_id = finalDados1.getString("usuario_id");
                                                                String usuario_nome = finalDados1.getString("usuario_nome");
                                                                // getString throws on a missing key, which skips the
                                                                // best-of requests while the posts request above has
                                                                // already been sent.
                                                                String usuario_top_tipo_id = finalDados1.getString("usuario_top_tipo_id");
                                                                String usuario_top_tipo = finalDados1.getString("usuario_top_tipo");
                                                                String usuario_top_atributo_id = finalDados1.getString("usuario_top_atributo_id");
                                                                String usuario_top_atributo = finalDados1.getString("usuario_top_atributo");

                                                                // Arguments by position: usuario_id, city,
                                                                // usuario_top_tipo_id, usuario_top_tipo, tab,
                                                                // usuario_nome, usuario_top_atributo_id,
                                                                // usuario_top_atributo. The chain passes them on by
                                                                // position, so follow each method's order rather
                                                                // than its parameter names.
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

                                            // With no remembered avatar, entry 0 is selected
                                            // inline with the same steps as a tap, except that the
                                            // invite button stays hidden.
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

                                                    // Here the full usuario_nome is used, not the
                                                    // shortened name.
                                                    nome_dono_postagens.setText(context.getResources().getString(R.string.postagens_recente_de)+" "+finalDados.getString("usuario_nome"));

                                                    pessoa_selecionada.setText(Html.fromHtml(context.getResources().getString(R.string.bem_recomendado_por) + " " + nomeSelecionado));

                                                    String frase2 = "";
                                                    if (abaAtual.equals("regional"))
                                                        frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado+" "+context.getResources().getString(R.string.em)+" "+Texto.limitarCaracteres(usuario.getCidade(),15);
                                                    else
                                                        frase2 = context.getResources().getString(R.string.melhor_avaliado_por)+" "+nomeSelecionado;
                                                    melhor_avaliado_por.setText(Html.fromHtml(frase2).toString());

                                                    Log.d("...","passou aaqui 4e");
                                                    // Child 0 is the avatar added on this pass; its
                                                    // name, back frame and the owner frame are
                                                    // highlighted.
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
                                                    // Starts the posts request for the first person of
                                                    // the tab just loaded.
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

                                    // After the loop the loaders are hidden and the list
                                    // refreshed.
                                    carregando.setVisibility(View.GONE);
                                    loadIconCentroAvatares.setVisibility(View.GONE);
                                    adapterRecomendados.notifyDataSetChanged();


                                    Log.d("...","passou aaqui 5 lastAvatarClicked: "+lastAvatarClicked);
                                    // A remembered avatar is looked up by id in the new strip and
                                    // clicked, which reruns its tap handler and its requests.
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
                                // A JSON error hides the loading animation and keeps whatever the
                                // strip holds.
                                e.printStackTrace();
                                carregando.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } catch (Exception e)
        {
            // Errors while building the URL end here with no UI change.
            e.printStackTrace();
        }
    }

	/**
	 * Opens the profile screen FragmentActivityEu with the id in the "usuarioId" extra, adding the
	 * NEW_TASK flag to the Intent; a null id opens nothing.
	 */
	private void openScreenPerfil(String usuarioId)
	{

		if (usuarioId != null) {
			Log.d("...", "usuarioId usuarioId usuarioId: " + usuarioId);
			Intent it = new Intent(context, FragmentActivityEu.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle params = new Bundle();
			params.putString("usuarioId", usuarioId);
			it.putExtras(params);
			startActivity(it);
		}


	}

	/**
	 * Starts a fresh set of best-of requests. It clears the tiles, cancels the three calls still
	 * in flight and drops their handlers' pending facade messages so an older image cannot land
	 * after the new ones, then starts the category request, which starts the others. Cancelling an
	 * OkHttp call makes its onFailure run, and here onFailure only logs.
	 */
	private void carregarMelhoresEstabelecimentos(String categoria, String local, String genero,
												  String atributo, String pFiltro, String referenciaNome,
												  String parametro6, String parametro7, JSONObject json){


		limparTela();

		if(conexaoCategoria != null) {
			conexaoCategoria.cancel();
			handlerCategoria.removeCallbacksAndMessages(null);
		}
		if(conexaoGenero != null) {
			conexaoGenero.cancel();
			handlerGenero.removeCallbacksAndMessages(null);
		}
		if(conexaoAtributo != null) {
			conexaoAtributo.cancel();
			handlerAtributo.removeCallbacksAndMessages(null);
		}

		getMelhoresEstabelecimentosPorCategoriaReferencia(categoria, local, genero, atributo, pFiltro, referenciaNome, parametro6, parametro7, json);
	}

	/**
	 * Adiciona linha divisória
	 */
	private View addLinhaDivisoria(){
		// Returns a black divider two dp high that spans the parent's width.
		View linhaDivisao = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)context.getResources().getDimension(R.dimen.dois_dp));
		context.getResources().getDimension(R.dimen.cinco_dp);
		linhaDivisao.setBackgroundColor(Color.parseColor("#000000"));
		linhaDivisao.setLayoutParams(params);

		return linhaDivisao;
	}

	/**
	 * Prepara o nome selecionado, limitando a primeira palavra a 10 caracteres
	 */
	private String prepararNomeSelecionado(String nomeCompleto){

		// Returns "" for an empty name. Otherwise the text before the first space goes through
		// Texto.limitarCaracteres with 10. A leading space makes the first word empty, so " Name"
		// gives the limit applied to "".
		String nomePreparado = "";

		if(!nomeCompleto.isEmpty()){
			String[] arrayNome = nomeCompleto.split(" ");

			if(arrayNome[0] != null) {
				Log.d("...", "TIPO NOME 1: " + arrayNome[0]);
				nomePreparado = Texto.limitarCaracteres(arrayNome[0], 10);
			}
			else{
				Log.d("...", "TIPO NOME 2: " + arrayNome[0]);
				Log.d("...", "TIPO NOME 3: " + arrayNome);
				Log.d("...", "TIPO NOME 4: " + nomeCompleto);

				nomePreparado = Texto.limitarCaracteres(nomeCompleto, 10);
			}

		}

		return nomePreparado;
	}

	/**
	 * Empties the three plain tile lists, then resets images, owner frames and captions through
	 * limparImagens; the critic lists are left as they are.
	 */
	private void limparTela(){
		/**
		 * Limpando arrays de posts
		 */
		feeds.clear();
		feedsJapones.clear();
		feedsServicos.clear();

		limparImagens();
	}

	/**
	 * Requests one page of posts for usuario_id on the given tab, starting at countFeed. It
	 * cancels the previous posts call first, so a late answer for another person cannot add posts.
	 * With recommendations, parsing runs on the OkHttp thread in getFeedsRecomendados; without
	 * them, the path depends on whose feed it is and on loading.
	 */
	private void getFeedsRecomendadosUser(final String usuario_id, String pFiltro){

		if(conexao != null){
			conexao.cancel();
		}

		URL url = null;
		URL url2 = null;

		try{

			String enderecoUrl = Path.getEnderecoWebservice() + "/wb/get_feeds_recomendados_user?";
			// countFeed is read now. getFeedsRecomendados raises it per parsed post, so the next
			// call continues after the posts already shown.
			String completaUrl = "hash=" + usuario.getHashWebservice() +
					"&ref=" + usuario_id +
					"&tipo=" + pFiltro +
					"&offset=" + countFeed;

			url = new URL(enderecoUrl + completaUrl);
			// The URI rebuild escapes the query values before the request is made.
			url2 = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
					url.getRef()).toURL();

			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(5, TimeUnit.MINUTES)
					.readTimeout(5, TimeUnit.MINUTES)
					.build();

			Log.d("...", "url: " + url2);
			final Request request = new Request.Builder()
					.url(url2)
					.build();

			// Kept so the next call to this method can cancel it.
			conexao = client.newCall(request);
			conexao.enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(final Call call, IOException e) {
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, final Response response) throws IOException {
					try {

						final String jString = response.body().string().toString();

						Log.d("...","res res res res: " + jString);
						JSONObject json_data = new JSONObject(jString);

						if (json_data.has("resultado")) {

							final JSONArray arrayResultado = json_data.getJSONArray("resultado");
							// The first entry must exist and carry "recomendacoes"; any other
							// shape goes to the no-feed branch.
							if (!arrayResultado.isNull(0) && arrayResultado.getJSONObject(0).has("recomendacoes")) {

								JSONObject json = arrayResultado.getJSONObject(0);
								try {

									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadIconCentroAvatares.setVisibility(View.GONE);
										}
									});

									// Runs on the OkHttp thread; getFeedsRecomendados posts its
									// list refresh to the UI thread.
									getFeedsRecomendados(usuario_id, json.getJSONArray("recomendacoes"), json, pFiltro);

								} catch (JSONException e) {
									carregando.setVisibility(View.GONE);
									e.printStackTrace();
								}

							} else {

								Log.d("...", "Não há feeds!!");
								Log.d("...", "xxxx usuario.getIdUserLogado() " + usuario.getIdUserLogado());
								Log.d("...", "xxxx loading: " + loading);
								Log.d("...", "xxxx usuario_id: " + usuario_id);

								// Someone else's feed with loading cleared means a page was asked
								// for and nothing came, so only the loading row is removed.
								if(!usuario.getIdUserLogado().equals(usuario_id) && !loading){
									Log.d("...", "Isso é uma paginação sem resposta!");
									/**
									 * Remover aviso de paginação do array de posts
									 */
									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadIconCentroAvatares.setVisibility(View.GONE);
											if(avisoPaginacao != null) {
												POST_RECOMENDADOS.remove(avisoPaginacao);
											}
											adapterRecomendados.notifyDataSetChanged();
										}
									});
								}
								else if(usuario.getIdUserLogado().equals(usuario_id) &&
										POST_RECOMENDADOS.size() <= 0){

									// The logged-in user's own empty feed on an empty list shows
									// semFeed first, followed by the placeholders.
									Log.d("...", "Carregamento inicial POST_RECOMENDADOS.size()!: " + POST_RECOMENDADOS.size());

									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											POST_RECOMENDADOS.clear();
											POST_RECOMENDADOS.add(semFeed);
											POST_RECOMENDADOS.add(postFake1);
											POST_RECOMENDADOS.add(postFake2);
											POST_RECOMENDADOS.add(postFake3);
											loadIconCentroAvatares.setVisibility(View.GONE);
											if(avisoPaginacao != null) {
												POST_RECOMENDADOS.remove(avisoPaginacao);
											}
											adapterRecomendados.notifyDataSetChanged();
										}
									});
								}
								else{
									// Any other case just removes the loading row and refreshes.
									Log.d("...", "wherever");
									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadIconCentroAvatares.setVisibility(View.GONE);
											if(avisoPaginacao != null) {
												POST_RECOMENDADOS.remove(avisoPaginacao);
											}
											adapterRecomendados.notifyDataSetChanged();
										}
									});
								}
							}
						}

					} catch (JSONException e) {
						// A body that is not JSON, or lacks the expected arrays, puts the
						// placeholders back and removes the loading row.
						FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("...", "carregamento aadFake()6");
								POST_RECOMENDADOS.add(postFake1);
								POST_RECOMENDADOS.add(postFake2);
								POST_RECOMENDADOS.add(postFake3);
								carregando.setVisibility(View.GONE);
								loadIconCentroAvatares.setVisibility(View.GONE);
								if(avisoPaginacao != null) {
									POST_RECOMENDADOS.remove(avisoPaginacao);
								}
								adapterRecomendados.notifyDataSetChanged();
							}
						});

						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Converte as recomendações do json em posts e adiciona à lista de recomendados
	 */
	private void getFeedsRecomendados(String usuario_id, JSONArray arrayResultado, JSONObject jsonCompleto, String pFiltro){

		// Turns each recommendation into a PostRecomendado appended to POST_RECOMENDADOS. Keys
		// read with getString or getJSONArray without a has check are required: a missing one
		// throws and that element is skipped without being counted. Keys checked with has are
		// optional.
		Log.d("...", "getFeedsRecomendados recomendados.length(): "+ arrayResultado.length());

		for (int i = 0; i < arrayResultado.length(); i++) {
			try {

				JSONObject jsonElemento = arrayResultado.getJSONObject(i);

				PostRecomendado post = new PostRecomendado();

				// From ck_stars through last_act, the unchecked reads make these keys required.
				post.setCkStars(jsonElemento.getString("ck_stars"));
				post.setEsFaixa(jsonElemento.getString("es_faixa"));
				post.setEsTipo(jsonElemento.getString("es_tipo"));
				post.setEsRua(jsonElemento.getString("es_rua"));
				post.setEsAberto(jsonElemento.getString("es_aberto"));
				post.setEsHorario(jsonElemento.getJSONArray("es_horario"));
				post.setCkImg(jsonElemento.getString("ck_img"));
				post.setEsKm(jsonElemento.getString("es_km"));
				post.setEsId(jsonElemento.getString("es_id"));
				post.setCkAtts(jsonElemento.getJSONArray("ck_atts"));
				// The lightbox attributes are set only when the key exists.
				if (jsonElemento.has("ck_atts_lightbox")) {
					post.setCkAttsLightBox(jsonElemento.getJSONArray("ck_atts_lightbox"));
				}

				post.setEsNome(jsonElemento.getString("es_nome"));
				post.setId(jsonElemento.getString("item_id"));
				// The text comes from a non-empty "descricao", else a non-empty "critica", else a
				// single space.
				if (jsonElemento.has("descricao") && jsonElemento.getString("descricao").length() > 0) {
					post.setCritica(jsonElemento.getString("descricao"));
				} else if(jsonElemento.has("critica") && jsonElemento.getString("critica").length() > 0) {
					post.setCritica(jsonElemento.getString("critica"));
				} else{
					post.setCritica(" ");
				}
				// An empty link_thumb leaves the post without a URL.
				if (jsonElemento.has("link_thumb")) {
					if (!jsonElemento.getString("link_thumb").equals("")) {
						post.setUrl(jsonElemento.getString("link_thumb"));
					}
				}

				post.setIsVotado(jsonElemento.getString("is_votado"));
				post.setUsuarioId(jsonElemento.getString("usuario_id"));
				post.setLogo(jsonElemento.getString("foto_autor"));
				post.setLogoEstabelecimento(jsonElemento.getString("logo_estabelecimento"));
				post.setNomeEstabelecimento(jsonElemento.getString("nome_estabelecimento"));
				post.setMedalha(jsonElemento.getString("medalha_autor"));
				post.setNameAutor(jsonElemento.getString("name_autor"));
				post.setAvatarAutor(jsonElemento.getString("foto_autor"));
				post.setIdAutor(jsonElemento.getString("usuario_id"));
				// tipo_checkpoint feeds both setCheckpointFoto here and setTipoCheckpoint further
				// down.
				if (jsonElemento.has("tipo_checkpoint")) {
					post.setCheckpointFoto(jsonElemento.getString("tipo_checkpoint"));
				}

				// An empty status_tempo leaves the post date unset.
				if (jsonElemento.has("status_tempo")) {
					if (!jsonElemento.getString("status_tempo").equals("")) {
						post.setDataPosta(jsonElemento.getString("status_tempo"));
					}
				}
				post.setQuantMais(jsonElemento.getString("quant_mais"));
				post.setIsVotado(jsonElemento.getString("is_votado"));
				post.setTipo(jsonElemento.getString("tipo"));
				post.setEstabelecimentoId(jsonElemento.getString("estabelecimento_id"));
				post.setLastAc(jsonElemento.getJSONArray("last_act"));
				if (jsonElemento.has("nota")) {
					post.setMedia(jsonElemento.getString("nota"));
				}
				if (jsonElemento.has("rua_estabelecimento")) {
					post.setEndereco(jsonElemento.getString("rua_estabelecimento"));
				}
				if (jsonElemento.has("dia_da_semana")) {
					Log.d("...", "ddddddiiiiiiiaaaaaaa: " + jsonElemento.getString("dia_da_semana"));
					post.setNomeDiaDaSemana(jsonElemento.getString("dia_da_semana"));
				}

				if (jsonElemento.has("attr")) {
					post.setAtt(jsonElemento.getString("attr"));
				}
				if (jsonElemento.has("atr_name")) {
					post.setAtrName(jsonElemento.getString("atr_name"));
				}
				// An empty atr_stars leaves the attribute stars unset.
				if (jsonElemento.has("atr_stars")) {
					if (!jsonElemento.getString("atr_stars").isEmpty()) {
						post.setAtrStars(jsonElemento.getString("atr_stars"));
					}
				}
				if (jsonElemento.has("atr_cor")) {
					post.setAtrCor(jsonElemento.getString("atr_cor"));
				}
				if (jsonElemento.has("atr_left")) {
					post.setAtrLeft(jsonElemento.getString("atr_left"));
				}
				if (jsonElemento.has("atr_right")) {
					post.setAtrRight(jsonElemento.getJSONArray("atr_right"));
				}
				if (jsonElemento.has("atr_star")) {
					post.setNota(jsonElemento.getString("atr_star"));
				}

				// An empty grupo array is not set on the post.
				if (jsonElemento.has("grupo")) {
					if (jsonElemento.getJSONArray("grupo").length() > 0) {
						post.setGrupo(jsonElemento.getJSONArray("grupo"));
					}
				}

				if (jsonElemento.has("tipo_checkpoint")) {
					post.setTipoCheckpoint(jsonElemento.getString("tipo_checkpoint"));
				}

				if (jsonElemento.has("titulo")) {
					post.setTitulo(jsonElemento.getString("titulo"));
				}

				if (jsonElemento.has("dia_da_semana_index")) {
					post.setIndexDiaDaSemana(jsonElemento.getString("dia_da_semana_index"));
				}

				// A post flagged as sent today removes the button item and hides the invite
				// button.
				if (jsonElemento.has("isEnviouREcomendacaoHoje")) {
					if(jsonElemento.getBoolean("isEnviouREcomendacaoHoje")){
						POST_RECOMENDADOS.remove(postFakeBtn);
						FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								convidar_amigos.setVisibility(View.GONE);
							}
						});
					}
				}

				// Each parsed post moves the offset by one: five posts from offset 0 make the next
				// request start at 5.
				countFeed++;
				POST_RECOMENDADOS.add(post);

				// The gate follows the running total, not this page. A first page of 3 leaves
				// loading false, so the scroll listener does not page, while pages of 5 and then 2
				// give 7 and keep it true.
				if (countFeed >= 5) {
					loading = true;

				} else {
					loading = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

		/**
		 * Lista vazia: adiciona aviso de sem resultado
		 */
		if(POST_RECOMENDADOS.size() <= 0){
			AvisoAdapter aviso = new AvisoAdapter();
			aviso.setTipoAviso("sem_resultado");
			POST_RECOMENDADOS.add(aviso);
		}

		carregando.setVisibility(View.GONE);
		// On the UI thread the loading row and the three placeholders are removed before the
		// refresh.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("...", "carregando addFake()4");
				if(avisoPaginacao != null) {
					POST_RECOMENDADOS.remove(avisoPaginacao);
				}

				/**
				 * Removendo posts fake
				 */
				POST_RECOMENDADOS.remove(postFake1);
				POST_RECOMENDADOS.remove(postFake2);
				POST_RECOMENDADOS.remove(postFake3);

				adapterRecomendados.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Refreshes the posts list with no other change.
	 */
	private void showLoadIcon(){

		adapterRecomendados.notifyDataSetChanged();

	}

	/**
	 * Empties the critic list and refreshes its adapter.
	 */
	private void showLoadIconCritico(){
		POST_MELHORES_AVALIADOS.clear();
		adapterRecomendadosCriticos.notifyDataSetChanged();

	}


	/* METODOS DE VIDA DA CLASSE */
	@Override
	public void finish() {
		super.finish();
	}

    /**
     * Category tile: asks get_melhores_feeds for referenciaId and pFiltro without tipo or
     * atributo, fills feeds, pads it to ten and sends the first venue's facade to
     * handlerCategoria. referenciaId receives the person's usuario_id. The type request starts
     * right after this call is enqueued, not after its answer, so the three best-of requests run
     * side by side.
     */
    private void getMelhoresEstabelecimentosPorCategoriaReferencia(final String referenciaId, final String local, final String tipoEstabelecimento, final String usuarioTopTipoNome, final String pFiltro, final String referenciaNome, final String referenciaNomeTipo, final String usuarioTopNome, final JSONObject recebido) {
        if (conexaoCategoria != null)
            conexaoCategoria.cancel();

        if (lastAvatarClicked != null)
            Log.d("...", "quem - clicado " + lastAvatarClicked.getId());

        try {
            // String.format places the values in unencoded, and the URI rebuild escapes them.
            String url = String.format("%s/wb/get_melhores_feeds?hash=%s&referenciaId=%s&pFiltro=%s", Path.getEnderecoWebservice(), usuario.getHashWebservice(), referenciaId, pFiltro);

            URL obj = new URL(url);
            URI uri = new URI(obj.getProtocol(), obj.getUserInfo(), obj.getHost(), obj.getPort(), obj.getPath(), obj.getQuery(), obj.getRef());
            URL obj2 = uri.toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            Log.d("...", "url: " + obj2);
            Request request = new Request.Builder().url(obj2).build();

            // Kept so the next selection can cancel it.
            conexaoCategoria = client.newCall(request);
            conexaoCategoria.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    error.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final JSONObject recebido = new JSONObject(response.body().string().toString());

                        if (recebido.has("resultado")) {
                            // A JSON null "resultado" reads back as the string "null" through
                            // getString and counts as no result.
                            if(recebido.length() > 0 && !recebido.getString("resultado").equals("null")) {
                                final JSONArray resultado = recebido.getJSONArray("resultado");

                                Log.d("...", "categoria - resultado: " + resultado);

                                if (!resultado.isNull(0)) {
                                    // The most interacted category name comes from the first
                                    // venue.
                                    if (resultado.getJSONObject(0) != null){
                                        final JSONObject jsonObject = resultado.getJSONObject(0);

                                        categoriaMaisVotada = jsonObject.getString("categoriaMaisInteragidaNome");
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(resultado.length() > 0){
                                                label_restaurante.setAlpha(1);

                                                // The regional caption joins label_restaurante, the
                                                // category in lower case, "em" and the city; the
                                                // global one ends with label_por and the person's
                                                // first name. An empty category name leaves the
                                                // caption unchanged.
                                                if(pFiltro.equals("regional")) {
                                                    if (categoriaMaisVotada.length() > 0)
                                                        label_restaurante.setText(fromHtml(getResources().getString(R.string.label_restaurante) + " " + categoriaMaisVotada.toLowerCase() + " " + getResources().getString(R.string.em) + " " + local));
                                                } else {
                                                    if(categoriaMaisVotada.length() > 0)
                                                        label_restaurante.setText(fromHtml(getResources().getString(R.string.label_restaurante) + " " + categoriaMaisVotada.toLowerCase() + " " + getResources().getString(R.string.label_por) + " " + prepararNomeSelecionado(referenciaNome)));
                                                }
                                            }else {
                                                label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                                label_restaurante.setAlpha(0.5f);
                                            }
                                        }
                                    });

                                    Log.d("...", "getMelhoresEstabelecimentosPorCategoriaReferencia JSONArray resultado " + resultado);
                                    // Emptied again right before refilling, since an earlier
                                    // answer may already have filled it.
                                    feeds.clear();

                                    for (int i = 0; i < resultado.length(); i++) {
                                        JSONObject jsonObject = resultado.getJSONObject(i);

                                        final Recomendados recomendados = new Recomendados();

                                        recomendados.setTipo("normal");
                                        // Ordenacao is the one-based rank in the answer.
                                        recomendados.setOrdenacao(String.valueOf(i + 1));
                                        recomendados.setAviso("");

                                        recomendados.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        recomendados.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        recomendados.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        recomendados.setDistance_formatada(jsonObject.getString("distancia"));
                                        recomendados.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        recomendados.setFaixa(jsonObject.getString("faixa"));
                                        recomendados.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        recomendados.setMedia(jsonObject.getString("media"));
                                        recomendados.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        recomendados.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        recomendados.setStars(jsonObject.getString("stars"));
                                        recomendados.setEsFila(jsonObject.getString("es_fila"));
                                        recomendados.setHorario(jsonObject.getString("horario"));
                                        recomendados.setAberto(jsonObject.getString("aberto"));
                                        recomendados.setFachada(jsonObject.getString("fachada_custom"));
                                        recomendados.setSrc(jsonObject.getString("src"));
                                        recomendados.setAtr(jsonObject.getString("atr"));
                                        recomendados.setAberto(jsonObject.getString("aberto"));
                                        recomendados.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String horario_dia_0 = "";
                                        String horario_dia_1 = "";
                                        String horario_dia_2 = "";
                                        String horario_dia_3 = "";

                                        // horario must hold at least four entries. Fewer throws,
                                        // which stops parsing and skips the padding below; the
                                        // facade step still runs.
                                        JSONArray jhorario = jsonObject.getJSONArray("horario");

                                        if (jhorario.getString(1) != null && !jhorario.getString(1).equals("")) {
                                            horario_dia_1 = jhorario.getString(1);
                                        }
                                        if (jhorario.getString(0) != null && !jhorario.getString(0).equals("")) {
                                            horario_dia_0 = jhorario.getString(0);
                                        }
                                        if (jhorario.getString(2) != null && !jhorario.getString(2).equals("")) {
                                            horario_dia_2 = jhorario.getString(2);
                                        }
                                        if (jhorario.getString(3) != null && !jhorario.getString(3).equals("")) {
                                            horario_dia_3 = jhorario.getString(3);
                                        }

                                        recomendados.setHorario_dia_0(horario_dia_0);
                                        recomendados.setHorario_dia_1(horario_dia_1);
                                        recomendados.setHorario_dia_2(horario_dia_2);
                                        recomendados.setHorario_dia_3(horario_dia_3);

                                        feeds.add(recomendados);
                                    }
                                }
                                else
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                            label_restaurante.setAlpha(0.5f);
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                        label_restaurante.setAlpha(0.5f);
                                    }
                                });
                            }
                        }

                        // Pads to ten items: 7 venues get 3 AvisoAdapter items, while 12 give -2,
                        // clamped to 0, so nothing is added.
                        int quantPreencher = 0;
                        quantPreencher = (10 - feeds.size());

                        if (quantPreencher < 0) {
                            quantPreencher = 0;
                        }

                        if (quantPreencher > 0 ) {
                            // completa a lista com avisos até 10 itens
                            for (int i = 0; i < quantPreencher; i++) {
                                feeds.add(new AvisoAdapter());
                            }
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }

                    try {
                        // On an empty list get(0) throws and the catch below ends this step.
                        // Otherwise a real first venue with a non-empty facade is sent as tipo
                        // "restaurante".
                        if (feeds.get(0) != null && feeds.size() > 0) {
                            if (feeds.get(0) instanceof Recomendados) {
                                String urlStr = ((Recomendados)feeds.get(0)).getFachada();

                                Log.d("...", "urlStr: " + urlStr);
                                Log.d("...", "urlStr.length(): " + urlStr.length());

                                if(urlStr.length() > 0) {
                                    // Pending facade messages are dropped so only the newest one
                                    // loads.
                                    if (handlerCategoria != null)
                                        handlerCategoria.removeCallbacksAndMessages(null);

                                    URL obj = new URL(urlStr);
                                    // The facade URL is rebuilt through URI, so characters such as
                                    // spaces are escaped before Picasso loads it.
                                    URI uri = new URI(obj.getProtocol(), obj.getUserInfo(), obj.getHost(), obj.getPort(), obj.getPath(), obj.getQuery(), obj.getRef());
                                    URL obj2 = uri.toURL();

                                    urlStr = obj2.toString();

                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fachada", urlStr);
                                    bundle.putString("tipo", "restaurante");
                                    message.setData(bundle);

                                    handlerCategoria.sendMessage(message);
                                }
                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        }catch(Exception error){
            error.printStackTrace();
        }
        getMelhoresTiposestabelecimentoReferencia(referenciaId, local, tipoEstabelecimento, usuarioTopTipoNome, pFiltro, referenciaNome, referenciaNomeTipo, usuarioTopNome, recebido);
    }

    /**
     * Resets the category tile's real and _fake image views to the default facade.
     */
    private void limparCategoria(){
        fachada_restaurante_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_mais_pontuado.setImageResource(R.drawable.fachada_default);

        ((ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
    }

    // ---------------------------------------------------------------------------------------------
    // Métodos - Acess

    private void getMelhoresTiposestabelecimentoReferencia(final String estabelecimento_id, final String estabelecimento_cidade,
                                                           final String categoria_nome, final String usuario_top_tipo_nome,
                                                           final String pFiltro, final String nomeEstabelecimentoSelecionado, final String categoria_id,
                                                           final String usuario_top_atributo_nome, final JSONObject object) {

        // Type tile: the same flow as the category tile, with "&tipo=" added. By position,
        // categoria_nome holds usuario_top_tipo_id, usuario_top_tipo_nome the type name for the
        // caption, estabelecimento_id the person's usuario_id and nomeEstabelecimentoSelecionado
        // the person's name.
        Log.d("...", "quem - Atual3 referenciaId " + estabelecimento_id);

        if (conexaoGenero != null) {
            conexaoGenero.cancel();
        }
        try {
            // tipo is the top type id received as categoria_nome.
            String endereco = Path.getEnderecoWebservice() + "/wb/get_melhores_feeds?hash=" + usuario.getHashWebservice() + "&referenciaId=" + estabelecimento_id + "&tipo=" + categoria_nome + "&pFiltro=" + pFiltro;

            URL url_fixed = new URL(endereco);
            URI uri = new URI(url_fixed.getProtocol(), url_fixed.getUserInfo(), url_fixed.getHost(), url_fixed.getPort(), url_fixed.getPath(), url_fixed.getQuery(), url_fixed.getRef());
            url_fixed = uri.toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            // the query carries the user's webservice hash, so only the path is logged
            Log.d("...", "oooo getMelhoresTiposestabelecimentoReferencia url url url: " + url_fixed.getPath());

            Request requestD = new Request.Builder()
                    .url(url_fixed)
                    .build();

            // Kept so the next selection can cancel it.
            conexaoGenero = client.newCall(requestD);

            conexaoGenero.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        String jsonData = response.body().string().toString();
                        JSONObject json = new JSONObject(jsonData);
                        Log.d("...", "genero - resultado: " + json);

                        if (json.has("resultado")) {
                            if (json.length() > 0 && !json.getString("resultado").equals("null")) {

                                final JSONArray jArray = json.getJSONArray("resultado");
                                Log.d("...", "genero - resultado: " + jArray);

                                if (!jArray.isNull(0)) {

                                    Log.d("...", "genero - acessou aqui1");

                                    if (jArray.getJSONObject(0) != null) {
                                        JSONObject jsonObject = jArray.getJSONObject(0);
                                        // Overwrites the category name the category answer may
                                        // have written.
                                        categoriaMaisVotada = jsonObject.getString("categoriaMaisInteragidaNome");
                                    }

                                    Log.d("...", "getMelhoresTiposestabelecimentoReferencia usuario_top_tipo usuario_top_tipo: " + usuario_top_tipo_nome);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (jArray.length() > 0) {

                                                label_restaurante_japones.setAlpha(1.0f);
                                                // The regional caption joins
                                                // label_restaurante_japones, the type name in lower
                                                // case, label_venues, "em" and the city; the global
                                                // one ends with label_por and the person's first
                                                // name.
                                                if (pFiltro.equals("regional")) {
                                                    if (usuario_top_tipo_nome.length() > 0) {
                                                        label_restaurante_japones.setText(fromHtml(getResources().getString(R.string.label_restaurante_japones) + " "
                                                                + usuario_top_tipo_nome.toLowerCase() + " " +
                                                                getResources().getString(R.string.label_venues) + " " +
                                                                getResources().getString(R.string.em) + " " + estabelecimento_cidade
                                                        ));
                                                    }
                                                } else {
                                                    if (usuario_top_tipo_nome.length() > 0) {
                                                        label_restaurante_japones.setText(fromHtml(getResources().getString(R.string.label_restaurante_japones) + " " +
                                                                usuario_top_tipo_nome.toLowerCase()
                                                                + " " +
                                                                getResources().getString(R.string.label_venues) + " " +
                                                                getResources().getString(R.string.label_por) + " " +
                                                                prepararNomeSelecionado(nomeEstabelecimentoSelecionado)
                                                        ));
                                                    }
                                                }

                                            } else {
                                                label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                                label_restaurante_japones.setAlpha(0.5f);
                                            }
                                        }
                                    });

                                    feedsJapones.clear();
                                    Log.d("...", "genero - acessou aqui2 " + jArray.length());

                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject jsonObject = jArray.getJSONObject(i);

                                        Log.d("...", "nome: " + jsonObject.getString("estabelecimento_nome"));

                                        Recomendados feed = new Recomendados();
                                        feed.setOrdenacao((i + 1) + "");
                                        feed.setTipo("normal");
                                        feed.setAviso("");
                                        feed.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        feed.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        feed.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        // Distance is fixed to "0" for this tile, while the other
                                        // two tiles read "distancia".
                                        feed.setDistance_formatada("0");
                                        feed.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        feed.setFaixa(jsonObject.getString("faixa"));
                                        feed.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        feed.setMedia(jsonObject.getString("media"));
                                        feed.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        feed.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        feed.setStars(jsonObject.getString("stars"));
                                        feed.setEsFila(jsonObject.getString("es_fila"));
                                        feed.setHorario(jsonObject.getString("horario"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setFachada(jsonObject.getString("fachada_custom"));
                                        feed.setSrc(jsonObject.getString("src"));
                                        feed.setAtr(jsonObject.getString("atr"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String horario_dia_0 = "";
                                        String horario_dia_1 = "";
                                        String horario_dia_2 = "";
                                        String horario_dia_3 = "";

                                        JSONArray jsonArrayHorarios = jsonObject.getJSONArray("horario");

                                        if (jsonArrayHorarios.getString(1) != null && !jsonArrayHorarios.getString(1).equals("")) {
                                            horario_dia_1 = jsonArrayHorarios.getString(1);
                                        }

                                        if (jsonArrayHorarios.getString(0) != null && !jsonArrayHorarios.getString(0).equals("")) {
                                            horario_dia_0 = jsonArrayHorarios.getString(0);
                                        }

                                        if (jsonArrayHorarios.getString(2) != null && !jsonArrayHorarios.getString(2).equals("")) {
                                            horario_dia_2 = jsonArrayHorarios.getString(2);
                                        }

                                        if (jsonArrayHorarios.getString(3) != null && !jsonArrayHorarios.getString(3).equals("")) {
                                            horario_dia_3 = jsonArrayHorarios.getString(3);
                                        }

                                        feed.setHorario_dia_0(horario_dia_0);
                                        feed.setHorario_dia_1(horario_dia_1);
                                        feed.setHorario_dia_2(horario_dia_2);
                                        feed.setHorario_dia_3(horario_dia_3);

                                        Log.d("...", "genero - acessou aquixxxx");

                                        feedsJapones.add(feed);

                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                            label_restaurante_japones.setAlpha(0.5f);
                                        }
                                    });
                                }
                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                        label_restaurante_japones.setAlpha(0.5f);
                                    }
                                });

                            }
                        }

                        // Same padding to ten as the category tile.
                        int quant = feedsJapones.size();
                        Log.d("...", "genero - quant quant quant: " + quant);
                        int restante = 10 - quant;

                        if (restante < 0) {
                            restante = 0;
                        }
                        if (restante > 0) {
                            for (int j = 0; j < restante; j++) {
                                Log.d("...", "genero - j j j: " + j);
                                feedsJapones.add(new AvisoAdapter());
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {

                        if (feedsJapones.get(0) != null && feedsJapones.size() > 0 && feedsJapones.get(0) instanceof Recomendados) {

                            String fachada = ((Recomendados) feedsJapones.get(0)).getFachada();

                            // Here pending messages are dropped before the empty-facade check,
                            // unlike the attribute tile.
                            if (handlerGenero != null) {
                                handlerGenero.removeCallbacksAndMessages(null);
                            }

                            if (fachada.length() > 0) {

                                URL url_fixedV = new URL(fachada);
                                URI uriV = new URI(url_fixedV.getProtocol(), url_fixedV.getUserInfo(), url_fixedV.getHost(), url_fixedV.getPort(), url_fixedV.getPath(), url_fixedV.getQuery(), url_fixedV.getRef());
                                url_fixedV = uriV.toURL();

                                String urlX = url_fixedV.toString();

                                Message message = new Message();
                                Bundle myKey = new Bundle();
                                myKey.putString("fachada", urlX);
                                // handlerGenero loads any tipo other than "nenhum" into the type
                                // tile.
                                myKey.putString("tipo", "restaurante_japones");
                                message.setData(myKey);

                                handlerGenero.sendMessage(message);

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the attribute request at once with the same arguments.
        getMelhoresServicosEstabelecimentoReferencia(estabelecimento_id, estabelecimento_cidade, categoria_nome, usuario_top_tipo_nome, pFiltro, nomeEstabelecimentoSelecionado, categoria_id, usuario_top_atributo_nome, object);
    }

    /**
     * Resets the type tile's real and _fake image views to the default facade.
     */
    private void limparGenero() {

        fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_japones_mais_pontuado.setImageResource(R.drawable.fachada_default);
        ImageView fachada_restaurante_japones_mais_pontuado_fake = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake);
        fachada_restaurante_japones_mais_pontuado_fake.setImageResource(R.drawable.fachada_default);
    }

    /**
     * From API 24 the two-argument form is used, and FROM_HTML_MODE_LEGACY keeps the older parsing
     * behavior. Older versions use the one-argument form, whose deprecation warning the annotation
     * suppresses.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    private void getMelhoresServicosEstabelecimentoReferencia(final String estabelecimento_id, final String estabelecimento_cidade,
                                                              final String categoria_nome, final String usuario_top_tipo_nome,
                                                              final String pFiltro, final String nomeEstabelecimentoSelecionado, final String atributoId,
                                                              final String usuario_top_atributo_nome, final JSONObject object) {

        // Attribute tile. By position, atributoId holds usuario_top_atributo_id and
        // usuario_top_atributo_nome the attribute name used in the caption. The previous attribute
        // call is cancelled first.
        if (conexaoAtributo != null) {
            conexaoAtributo.cancel();
        }

        try {

            // Sends referenciaId and atributoId with the tab.
            String endereco = Path.getEnderecoWebservice() + "/wb/get_melhores_feeds?hash=" + usuario.getHashWebservice() + "&referenciaId=" + estabelecimento_id + "&atributoId=" + atributoId + "&pFiltro=" + pFiltro;

            URL url_fixed = new URL(endereco);
            URI uri = new URI(url_fixed.getProtocol(), url_fixed.getUserInfo(), url_fixed.getHost(), url_fixed.getPort(), url_fixed.getPath(), url_fixed.getQuery(), url_fixed.getRef());
            url_fixed = uri.toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            // the query carries the user's webservice hash, so only the path is logged
            Log.d("...", "oooo getMelhoresServicosEstabelecimentoReferencia url: " + url_fixed.getPath());

            Request requestD = new Request.Builder()
                    .url(url_fixed)
                    .build();

            conexaoAtributo = client.newCall(requestD);

            conexaoAtributo.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {

                        String jsonData = response.body().string().toString();
                        final JSONObject json = new JSONObject(jsonData);

                        if (json.has("resultado")) {
                            // isNull catches a JSON null "resultado", and getJSONArray on a value
                            // that is not an array throws and ends parsing.
                            if (!json.isNull("resultado")) {
                                if (json.getJSONArray("resultado") != null && json.getJSONArray("resultado").length() > 0) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (json.length() > 0) {

                                                label_servico.setAlpha(1.0f);

                                                Log.d("...", "usuarioTopAtributoNome usuarioTopAtributoNome usuarioTopAtributoNome: " + usuario_top_atributo_nome);

                                                // The regional caption joins label_servico, the
                                                // attribute name in lower case, "em" and the city;
                                                // the global one ends with label_por and the
                                                // person's first name.
                                                if (pFiltro.equals("regional")) {
                                                    if (usuario_top_atributo_nome.length() > 0) {
                                                        label_servico.setText(fromHtml(getResources().getString(R.string.label_servico) + " "
                                                                + usuario_top_atributo_nome.toLowerCase() + " " +
                                                                getResources().getString(R.string.em) + " " + estabelecimento_cidade
                                                        ));
                                                    }
                                                } else {
                                                    if (usuario_top_atributo_nome.length() > 0) {
                                                        label_servico.setText(fromHtml(getResources().getString(R.string.label_servico) + " " +
                                                                usuario_top_atributo_nome.toLowerCase()
                                                                + " " +
                                                                getResources().getString(R.string.label_por) + " " +
                                                                prepararNomeSelecionado(nomeEstabelecimentoSelecionado)
                                                        ));
                                                    }
                                                }

                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        label_servico.setText(getResources().getString(R.string.label_melhores_atributos));
                                                        label_servico.setAlpha(0.5f);
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    // The array is read again for the fill while the caption
                                    // runnable is still queued.
                                    final JSONArray jArray = json.getJSONArray("resultado");

                                    feedsServicos.clear();

                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject jsonObject = jArray.getJSONObject(i);

                                        Recomendados feed = new Recomendados();
                                        feed.setOrdenacao((i + 1) + "");
                                        feed.setTipo("normal");
                                        feed.setAviso("");
                                        feed.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        feed.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        feed.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        feed.setDistance_formatada(jsonObject.getString("distancia"));
                                        feed.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        feed.setFaixa(jsonObject.getString("faixa"));
                                        feed.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        feed.setMedia(jsonObject.getString("media"));
                                        feed.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        feed.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        feed.setStars(jsonObject.getString("stars"));
                                        feed.setEsFila(jsonObject.getString("es_fila"));
                                        feed.setHorario(jsonObject.getString("horario"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setFachada(jsonObject.getString("fachada_custom"));
                                        feed.setSrc(jsonObject.getString("src"));
                                        feed.setAtr(jsonObject.getString("atr"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String horario_dia_0 = "";
                                        String horario_dia_1 = "";
                                        String horario_dia_2 = "";
                                        String horario_dia_3 = "";

                                        JSONArray jsonArrayHorarios = jsonObject.getJSONArray("horario");

                                        if (jsonArrayHorarios.getString(1) != null && !jsonArrayHorarios.getString(1).equals("")) {
                                            horario_dia_1 = jsonArrayHorarios.getString(1);
                                        }

                                        if (jsonArrayHorarios.getString(0) != null && !jsonArrayHorarios.getString(0).equals("")) {
                                            horario_dia_0 = jsonArrayHorarios.getString(0);
                                        }

                                        if (jsonArrayHorarios.getString(2) != null && !jsonArrayHorarios.getString(2).equals("")) {
                                            horario_dia_2 = jsonArrayHorarios.getString(2);
                                        }

                                        if (jsonArrayHorarios.getString(3) != null && !jsonArrayHorarios.getString(3).equals("")) {
                                            horario_dia_3 = jsonArrayHorarios.getString(3);
                                        }

                                        feed.setHorario_dia_0(horario_dia_0);
                                        feed.setHorario_dia_1(horario_dia_1);
                                        feed.setHorario_dia_2(horario_dia_2);
                                        feed.setHorario_dia_3(horario_dia_3);

                                        feedsServicos.add(feed);
                                    }
                                } else {
                                    // An empty array gives the default caption at half alpha. A
                                    // missing or null "resultado" leaves the caption as
                                    // limparImagens left it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            label_servico.setText(getResources().getString(R.string.label_melhores_atributos));
                                            label_servico.setAlpha(0.5f);
                                        }
                                    });
                                }
                            }
                        }

                        // Same padding to ten as the other tiles.
                        int quant = feedsServicos.size();
                        Log.d("...", "genero - quant quant quant: " + quant);
                        int restante = 10 - quant;

                        if (restante < 0) {
                            restante = 0;
                        }
                        if (restante > 0) {
                            for (int j2 = 0; j2 < restante; j2++) {
                                Log.d("...", "genero - j2 j2 j2: " + j2);
                                feedsServicos.add(new AvisoAdapter());
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        if (feedsServicos.get(0) != null && feedsServicos.size() > 0 && feedsServicos.get(0) instanceof Recomendados) {
                            String fachada = ((Recomendados) feedsServicos.get(0)).getFachada();

                            if (fachada.length() > 0) {

                                URL url_fixedV = new URL(fachada);
                                URI uriV = new URI(url_fixedV.getProtocol(), url_fixedV.getUserInfo(), url_fixedV.getHost(), url_fixedV.getPort(), url_fixedV.getPath(), url_fixedV.getQuery(), url_fixedV.getRef());
                                url_fixedV = uriV.toURL();

                                String urlX = url_fixedV.toString();

                                // Here pending messages are dropped only when a facade is about to
                                // be sent.
                                if (handlerAtributo != null) {
                                    handlerAtributo.removeCallbacksAndMessages(null);
                                }

                                Message message = new Message();
                                Bundle myKey = new Bundle();
                                myKey.putString("fachada", urlX);
                                myKey.putString("tipo", "servico");
                                message.setData(myKey);

                                handlerAtributo.sendMessage(message);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Resets the attribute tile's real and _fake image views to the default facade.
     */
    private void limparAtributo(){
        fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_servico_mais_pontuado.setImageResource(R.drawable.fachada_default);
        ((ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
    }


    /**
     * Shows url in img_loader through Universal Image Loader with 5-pixel rounded corners and
     * memory and disk caching. init runs on each call, but the library keeps the first
     * configuration and ignores later ones with a warning.
     */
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

        img_loader.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to callbackManager first so a Facebook login can finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.d("...", "xxxxxx onActivityResult() requestCode: "+requestCode+" resultCode: "+resultCode+" data: "+data);

        // With this result code the extras carry position, quantMais, isVotado and acao for one
        // item of POST_RECOMENDADOS. data must not be null, acao must be set and position must be
        // a valid index, or these calls throw.
        if(resultCode == 4554){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                int position = bundle.getInt("position");
                String quantMais = bundle.getString("quantMais");
                String isVotado = bundle.getString("isVotado");
                String acao = bundle.getString("acao");

                Log.d("...", "xxxxxx PostRecomendado position: "+position+" quantMais: "+quantMais+" isVotado: "+isVotado+" acao: "+acao);

                // "remover" drops the item at position. Any other action updates the vote count
                // and vote state when that item is a PostRecomendado.
                if(acao.equals("remover")){
                    POST_RECOMENDADOS.remove(position);
                    if(adapterRecomendados != null){
                        adapterRecomendados.notifyDataSetChanged();
                    }

                }else{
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

        // Updates the regional caption when the user's city id changed while the screen was away;
        // the strip is not reloaded here.
        if(!CIDADE_ID.equals(usuario.getCidadeId())){
            CIDADE_ID = usuario.getCidadeId();
            textview_regional.setText(Texto.limitarCaracteres(usuario.getCidade(), 15));
        }
    }




    /**
     * Builds the sync URL from the Facebook access token and the webservice hash, escapes it
     * through URI, cancels any earlier sync still queued and sends it through sicronizar. A
     * malformed URL only logs.
     */
    private void sincronizarContaComFacebook(String hash, String access_token){
        Log.d("...", "sincronizarContaComFacebook()");
        String url;

        url = Path.getEnderecoWebservice()+"/wb/sincronizar_conta_facebook?access_token="+access_token+"&result=jsonp&json=normal&hash="+hash;
        try {
            URL u = new URL(url);
            u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();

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

    /**
     * Dismisses the notice dialog when one exists and sends the sync as a Volley GET with an empty
     * JSON body.
     */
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
                                // "sincronizado" resets the screen and reloads the current tab;
                                // "nao_sincronizado" only closes the dialog.
                                if(retorno.getString("status").equals("sincronizado")){

                                    textview_regional.setAlpha(0.5f);
                                    textview_global.setAlpha(1);

                                    // Reset order: facades and captions, posts list refresh,
                                    // critic list emptied, offset back to 0, then the reload.
                                    limparImagens();
                                    showLoadIcon();
                                    showLoadIconCritico();
                                    countFeed = 0;
                                    atualizarTela();

                                }else if(retorno.getString("status").equals("nao_sincronizado")){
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

        // The tag lets atualizarTela and later sync calls cancel this request.
        jsonObjReq.setTag("sincronizar_conta_facebook");
        jsonObjReq.setRetryPolicy(Network.timeOutConexao());

        queue.add(jsonObjReq);

    }
    /**
     * Shows the suggestion list and hides the place, day and divider rows when RESULTADOS has
     * items, and otherwise restores them. It posts to the UI thread, so the timer and callback
     * threads can call it.
     */
    private void showHideResultados(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("...", "RESULTADOS.size(): "+RESULTADOS.size());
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

    /**
     * Restores the form's normal rows. It touches views directly, so the caller must be on the UI
     * thread.
     */
    private void hideResultados(){
        retornos.setVisibility(View.GONE);
        local_atual.setVisibility(View.VISIBLE);
        area_dia_semana.setVisibility(View.VISIBLE);
        linha.setVisibility(View.VISIBLE);
    }

    /**
     * Suggestion search. doInBackground only enqueues an OkHttp call and returns, so the task ends
     * before the answer arrives; the callback parses the answer on the UI thread and hands it to
     * retornos.
     */
    public class AsyncTaskBuscarCategoriaGenero extends AsyncTask<CharSequence, String, Void>{

        /**
         * Runs on the UI thread, so its runOnUiThread executes at once and RESULTADOS is filled
         * before showHideResultados. Each result becomes a CategoriaTipo that is not a category,
         * so sending it uses tipo "genero". A missing nome, id or linguagem stops the loop at that
         * element. An empty object clears RESULTADOS without refreshing the list.
         */
        private void retornos(final JSONObject response, final CharSequence termo){

            RESULTADOS.clear();
            if(response.length() > 0){
                FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable(){
                    public void run(){
                        if(response.has("resultado")){
                            try {
                                if(response.has("resultado")) {
                                    if(response.getJSONArray("resultado") != null) {
                                        JSONArray arr = response.getJSONArray("resultado");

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
            // termo[0] is the search text and termo[1] a marker; only "true" skips the search.
            final CharSequence termoBusca = termo[0];

            final CharSequence isCategoriaTipo = (termo[1] != null && !termo[1].equals("")) ? termo[1] : "";
            try{

                if (!isCategoriaTipo.equals("true")) {
                    Usuario obj = new Usuario(context);
                    obj.getLatitude();
                    obj.getLongitude();

                    // The term goes into the query unencoded, the URI rebuild below escapes it,
                    // and only the path is logged.
                    String url = Path.getEnderecoWebservice() + "/wb/buscar_categoria_genero?termo=" + termoBusca + "&isCategoriaTipo=" + isCategoriaTipo + "&hash=" + obj.getHashWebservice();

                    URL u = new URL(url);
                    u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();

                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.MINUTES)
                            .readTimeout(5, TimeUnit.MINUTES)
                            .build();

                    Log.d("...", "url url url url: " + u.getPath());
                    Request request = new Request.Builder()
                            .url(u)
                            .build();

                    callAsyncTask = client.newCall(request);

                    callAsyncTask.enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // Only a 2xx answer is parsed; any other ends with a log line.
                            if (response.isSuccessful()) {
                                final String json = response.body().string().toString();

                                Log.d("...", "json json json json json: " + json);


                                // a resposta chega fora da thread principal; o tratamento roda na UI
                                try {
                                    // Parsing and list changes run on the UI thread, where the
                                    // adapter reads RESULTADOS.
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



    /**
     * Applies a chosen suggestion. A non-null item with a name is written into the city field with
     * the watcher off, colored black and stored as the tag enviar sends; the send button turns
     * opaque, the suggestions close, and the watcher is turned back on. A null item turns the
     * watcher off and dims the send button to 0.3, and the watcher stays off until a later
     * non-null call.
     */
    public void validarTipoDigitado(CategoriaTipo obj){
        if(obj != null){
            Log.d("...", "obj.getCategoriaTipo(): "+obj.getCategoriaTipo()+" id: "+obj.getId()+" linguagem: "+obj.getLinguagem());
            if(!obj.getCategoriaTipo().isEmpty()){
                isPodeEnviar = false;
                form_cidade.setText(obj.getCategoriaTipo());
                form_cidade.setTextColor(Color.BLACK);
                form_cidade.setTag(obj);
                enviar.setAlpha(1);
                hideResultados();
            }
            isPodeEnviar = true;

        }else{
            isPodeEnviar = false;
            enviar.setAlpha(0.3f);
        }



    }

}
