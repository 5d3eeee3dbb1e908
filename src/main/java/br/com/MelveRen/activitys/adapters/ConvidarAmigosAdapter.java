/*
 * Drives a RecyclerView whose rows come from one mixed list: each item's runtime class, and for
 * AvisoAdapter items its notice type, picks one of six layouts and holders. Search rows
 * (UsuarioBusca) send an invitation for the promotion id given to the constructor when tapped,
 * through a Volley GET whose reply either closes the invite screen or reports the invite limit.
 * Contact rows (Contato) check the SEND_SMS permission, fetch the logged-in user's name from the
 * web service and open an SMS composer with it. A separate path debounces typed text, queries
 * categories over OkHttp on a background task and shows or hides a result list, and another posts
 * a recommendation request and updates a dialog with the outcome. Statics such as the selected
 * position, the invite counter and contextFragment are shared by every instance, and the search
 * and recommendation paths post to the UI thread through the activity field, which must be set
 * before they run.
 */
package br.com.MelveRen.activitys.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Contato;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Beans.UsuarioBusca;
import br.com.MelveRen.Beans.UsuarioReferencia;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityConvidarPromocao;
import br.com.MelveRen.activitys.FragmentActivityReferencias;
import br.com.MelveRen.activitys.beans.CategoriaTipo;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvidarAmigosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The context inflates layouts, reads string resources, shows toasts and starts the SMS
     * intent, so it must stay valid while rows are bound and while requests are in flight.
     */
    Context context = null;
    /**
     * Stored as the caller passed it, not copied; getItemCount and getItemViewType read it
     * directly, so a caller that changes it must notify the adapter before the next layout pass.
     */
    ArrayList<Object> USUARIOS = null;
    /**
     * Ids to invite; each tap on a search row clears it and adds that row's id, so a send carries
     * exactly one id.
     */
    ArrayList<String> CONVIDAR = new ArrayList<String>();

    private Usuario usuario = null;
    private Activity activity = null;
    /**
     * Static, so shared by every adapter instance; contact rows request the SMS permission through
     * it and notice rows start the Facebook login through it, so it must hold a live activity
     * before either is tapped.
     */
    static FragmentActivityReferencias contextFragment;
    private LayoutInflater inflater = null;
    /**
     * View type codes returned by getItemViewType and matched by both switch statements; a new row
     * type needs a constant here, a case in each switch and a holder class.
     */
    private final int REF = 0, BUSCA = 1, AVISO = 2, SEM_RESULTADO = 3, TITULO_RESULTADO = 4, CONTATO = 5;
    /**
     * Static like the fields below, so its value outlives any one adapter and is seen by every
     * instance; each tap on a search row overwrites it with that row's position.
     */
    private static int posicaoSelecionada = 0;
    private static String cidade = "", cidadeId = "", lat = "", lng = "";
    /**
     * Raised by one on every tap of a search row, before the request is sent and whatever its
     * outcome, so it counts taps rather than accepted invites.
     */
    private static int quantConvites = 0;
    private static int diaDaSemana = 0;
    private EditTextCheckItOut form_cidade = null;
    private LinearLayout area_dia_semana = null;
    private View linha = null;
    private Spinner dia_da_semana = null;
    private ConvidarAmigosAdapter thisAdapter = null;
    private TextViewCheckItOut enviar = null;
    /**
     * Set by validarTipoDigitado: false for a null choice, true for any non-null one.
     */
    private boolean isPodeEnviar = true;
    private Dialog dialogEnviado = null;
    private RequestQueue queue = null;
    private CategoriaTipoAdapter adapterRetorno = null;
    private ArrayList<Object> RESULTADOS = new ArrayList<Object>();
    private RecyclerView retornos = null;
    private LinearLayout local_atual = null;
    private AsyncTaskBuscarCategoriaGenero taskLocal = null;
    /**
     * Holds the pending debounce; impOnTextChangedLocalidade cancels it and creates a new one on
     * each call, because a cancelled Timer cannot schedule further tasks.
     */
    private Timer timer = new Timer();
    /**
     * Reference to the last category search call enqueued on OkHttp; each search overwrites it.
     */
    private Call callAsyncTask = null;
    /**
     * Debounce window: a search runs only when no further text change arrives within these 500 ms.
     */
    private final long DELAY = 500; // em milissegundos

    private FragmentActivityConvidarPromocao tela = null;
    /**
     * Promotion id sent with each invitation; the constructor always replaces this default with
     * its argument.
     */
    private String PROMOCAO_ID = "0";

    /**
     * Shown when an invite is sent and dismissed when its request succeeds, fails, or cannot build
     * its URL.
     */
    private ProgressDialog progress = null;

    /**
     * Stores the list and the invite screen, and builds one Usuario from the context whose
     * logged-in id and webservice hash go into the invite and profile URLs.
     */
    public ConvidarAmigosAdapter(Context context, ArrayList<Object> obj, FragmentActivityConvidarPromocao tela, String idPromocao) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.USUARIOS = obj;
        this.thisAdapter = this;
        this.usuario = new Usuario(context);

        this.tela = tela;
        this.PROMOCAO_ID = idPromocao;
    }

    /**
     * Each type code inflates its own layout and wraps it in the matching holder class;
     * onBindViewHolder later casts to that same class, so the pairs here and there must stay in
     * step. Any other code, such as the -1 that getItemViewType returns for unknown items, leaves
     * viewHolder null and returns it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case REF:
                final View view = inflater.inflate(R.layout.layout_fragment_busca_referencia, parent, false);
                viewHolder = new ConvidarAmigosAdapter.ViewHolder(view);
                break;
            case BUSCA:
                final View view2 = inflater.inflate(R.layout.layout_fragment_busca_convidar, parent, false);
                viewHolder = new ConvidarAmigosAdapter.ViewHolder2(view2);
                break;
            case AVISO:
                final View view3 = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                viewHolder = new ConvidarAmigosAdapter.ViewHolder3(view3);
                break;
            case SEM_RESULTADO:
                final View view4 = inflater.inflate(R.layout.layout_avisos_sem_resultado, parent, false);
                viewHolder = new ConvidarAmigosAdapter.ViewHolder4(view4);
                break;
            case TITULO_RESULTADO:
                final View view5 = inflater.inflate(R.layout.layout_avisos_titulo_referencia, parent, false);
                viewHolder = new ConvidarAmigosAdapter.ViewHolder5(view5);
                break;
            case CONTATO:
                final View view6 = inflater.inflate(R.layout.layout_fragment_busca_contato, parent, false);
                viewHolder = new ConvidarAmigosAdapter.ViewHolder6(view6);
                break;
        }
        return viewHolder;
    }

    private void configureViewHolder(ViewHolder vh1, final int position) {

    }

    private void configureViewHolder3(ViewHolder3 viewHolder, int position) {

    }

    private void configureViewHolder4(ViewHolder4 viewHolder, int position) {

    }

    /**
     * Adapter Contatos
     * @param viewHolder
     * @param position
     */
    private void configureViewHolder6(final ViewHolder6 viewHolder, final int position) {
        // Hidden first so a recycled holder that is rebound to a non-Contato item shows nothing;
        // it becomes visible only when the item really is a Contato.
        viewHolder.main.setVisibility(View.GONE);

        if(USUARIOS.get(position) instanceof Contato) {
            final Contato c = (Contato) USUARIOS.get(position);

            // Resets width to match the parent and height to wrap content on each bind, replacing
            // any layout params a previous use of the holder left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            viewHolder.main.setLayoutParams(params);

            viewHolder.main.setVisibility(View.VISIBLE);
            viewHolder.nome_usuario.setText(c.getNome());
            // In this row the posts text view carries the contact's phone number.
            viewHolder.posts.setText(c.getNumero());

            // A new listener per bind, so the captured contact and buttons are always this row's
            // current ones rather than those of an earlier item the holder showed.
            viewHolder.enviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without SEND_SMS granted, asks for it with request code 222 through
                    // contextFragment and returns; this listener does not resume the send, so the
                    // user taps again after granting.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(contextFragment, new String[]{Manifest.permission.SEND_SMS}, 222);

                        return;
                    }

                    // The contact's number goes through unchanged; the name that ends up in the
                    // message is the logged-in user's, fetched by getDadosDoUsuario.
                    getDadosDoUsuario(c.getNumero(), viewHolder.enviar, viewHolder.enviado);
                }
            });
        }
    }

    /**
     * Puts the avatar, medal, name and row back to full opacity, the same values the bind gives a
     * row that isPodeClicar does not dim.
     */
    private void desativarOpcaoConvite(ViewHolder2 viewHolder) {
        viewHolder.avatar.setAlpha((float) 1.0);
        viewHolder.medalha.setAlpha((float) 1.0);
        viewHolder.nome_usuario.setAlpha((float) 1.0);
        viewHolder.main.setAlpha((float) 1.0);
    }

    /**
     * Flips the row to its sent state at once by hiding btnEnviar and showing btnEnviado, then
     * asks the web service for the logged-in user's profile. A reply with "nome" leads to sendSMS
     * with that name, the invite text and the webservice address; a reply without "nome" leaves
     * the row in the sent state with no SMS. Every failure path below reverts the two views, and
     * the network and parsing paths also show the SMS error toast.
     */
    private void getDadosDoUsuario(final String numero, final TextViewCheckItOutThick btnEnviar, final LinearLayout btnEnviado) {
        RequestQueue queue = Global.getIntance().getRequestQueue();
        btnEnviar.setVisibility(View.GONE);
        btnEnviado.setVisibility(View.VISIBLE);

        try {
            // The profile is looked up by the logged-in user's id and hash, not by the contact's
            // number, which is used only as the SMS recipient.
            String url = Path.getEnderecoWebservice() +
                    "/wb/get_user_info_min?profile=1&usuario_id=" + this.usuario.getIdUserLogado()+
                    "&filtro=todos"+
                    "&result=jsonp&json=normal"+
                    "&hash=" + this.usuario.getHashWebservice();
            // Rebuilding through the multi-argument URI constructor percent-encodes characters
            // that are illegal in a URL, so a query value with a space, such as "a b", is sent as
            // "a%20b".
            URL u = new URL(url);

            // adicionando o caminho codificado na url
            u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();

            // A GET with an empty JSON object as its body argument; a reply that Volley cannot
            // parse as a JSON object reaches the error listener instead of onResponse.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (com.android.volley.Request.Method.GET, u.toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if(response.has("nome")){
                                    // A String plus a char concatenates, so the message is the
                                    // invite string, a space and the webservice address; sendSMS
                                    // then puts the name and another space in front, so for name N
                                    // the body reads N, space, invite text, space, address.
                                    sendSMS(numero, response.getString("nome"), context.getResources().getString(R.string.mensagem_convite)+' '+Path.getEnderecoWebservice(), btnEnviar, btnEnviado);
                                }
                            } catch (Exception e) {
                                // Any exception from reading "nome" or from building the message
                                // ends here, reverting the row and showing the error toast.
                                btnEnviar.setVisibility(View.VISIBLE);
                                btnEnviado.setVisibility(View.GONE);

                                Toast.makeText(context, context.getResources().getString(R.string.erro_ao_enviar_o_sms), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            btnEnviar.setVisibility(View.VISIBLE);
                            btnEnviado.setVisibility(View.GONE);

                            Toast.makeText(context, context.getResources().getString(R.string.erro_ao_enviar_o_sms), Toast.LENGTH_LONG).show();

                            // The Volley error is also handed to
                            // Network.BasicNetworkPerformRequest after the row is reverted.
                            Network.BasicNetworkPerformRequest(error);
                        }
                    });

            // The tag lets a RequestQueue.cancelAll call with the same tag drop these requests.
            jsObjRequest.setTag("get_user_info");
            // Timeout and retries come from Network.timeOutConexao rather than Volley's defaults.
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            // A malformed address reverts the row without a toast, as does the URI error below.
            btnEnviar.setVisibility(View.VISIBLE);
            btnEnviado.setVisibility(View.GONE);

            e.printStackTrace();
        } catch (URISyntaxException e) {
            btnEnviar.setVisibility(View.VISIBLE);
            btnEnviado.setVisibility(View.GONE);

            e.printStackTrace();
        }
    }

    /**
     * Opens a messaging app's compose screen rather than sending directly: the ACTION_SENDTO
     * intent with an smsto: URI addresses the number, and the sms_body extra fills in the name, a
     * space and the message. Uri.encode escapes characters such as '+' or spaces in the number.
     * Any exception, for example when no app handles the intent, reverts the row's buttons and
     * shows the SMS error toast.
     */
    public void sendSMS(String phoneNumber, String name, String message, TextViewCheckItOutThick btnEnviar, LinearLayout btnEnviado) {
        try {
            Log.d("...", "numero: "+phoneNumber+"nome: "+name+" msg: "+message);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("smsto:" + Uri.encode(phoneNumber)));
            smsIntent.putExtra("sms_body", name+' '+message);
            context.startActivity(smsIntent);
        } catch (Exception e) {
            e.printStackTrace();

            btnEnviar.setVisibility(View.VISIBLE);
            btnEnviado.setVisibility(View.GONE);

            Toast.makeText(context, context.getResources().getString(R.string.erro_ao_enviar_o_sms), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Maps rank "1", "2" and "3" to their own text colours and every other rank to a default one;
     * posicao must not be null because equals is called on it.
     */
    private String getFonteColorPosicao(String posicao) {
        if(posicao.equals("1")) return "#d8cbb0";
        if(posicao.equals("2")) return "#babfcc";
        if(posicao.equals("3")) return "#e1c2ab";

        return "#cccccc";
    }

    /**
     * Same ranking as getFonteColorPosicao, returning a background drawable: separate drawables
     * for ranks "1" to "3" and layout_numero_referencia for any other non-null value.
     */
    private int getBackgroundColorPosicao(String posicao) {
        if(posicao.equals("1")) return R.drawable.layout_numero_referencia_ouro;
        if(posicao.equals("2")) return R.drawable.layout_numero_referencia_prata;
        if(posicao.equals("3")) return R.drawable.layout_numero_referencia_bronze;

        return R.drawable.layout_numero_referencia;
    }

    /**
     * Binds a search row. Hidden first so a recycled holder rebound to another item stays empty,
     * then shown only for a UsuarioBusca, whose reference is kept in the holder for the tap
     * handler.
     */
    private void configureViewHolder2(final ViewHolder2 viewHolder, final int position) {
        viewHolder.main.setVisibility(View.GONE);

        if(USUARIOS.get(position) instanceof UsuarioBusca){
            viewHolder.dados = (UsuarioBusca) USUARIOS.get(position);
            viewHolder.main.setVisibility(View.VISIBLE);
            // Names longer than 29 characters are cut to that length by Texto.limitarCaracteres.
            viewHolder.nome_usuario.setText(Texto.limitarCaracteres(viewHolder.dados.getNome(), 29));

            // Images load only for a non-empty URL; with an empty one the view keeps whatever
            // image it already held, which in a recycled holder is the previous item's.
            if(!viewHolder.dados.getImg().isEmpty()){
                Picasso.with(context).load(viewHolder.dados.getImg()).into(viewHolder.avatar);
            }

            if(!viewHolder.dados.getMedalha().isEmpty()){
                Picasso.with(context).load(viewHolder.dados.getMedalha()).into(viewHolder.medalha);
            }

            // The tipo label appears only when getIsFacebook is exactly "facebook".
            if(viewHolder.dados.getIsFacebook().equals("facebook")){
                viewHolder.tipo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tipo.setVisibility(View.GONE);
            }

            // Rows that isPodeClicar accepts (invite already accepted, not VIP) are drawn at 30%
            // opacity and their radio button only answers with a toast; the else branch restores
            // full opacity so a recycled dimmed holder does not stay dim.
            if(isPodeClicar(viewHolder.dados)){
                viewHolder.avatar.setAlpha((float) 0.3);
                viewHolder.medalha.setAlpha((float) 0.3);
                viewHolder.nome_usuario.setAlpha((float) 0.3);
                viewHolder.main.setAlpha((float) 0.3);

                viewHolder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, context.getResources().getString(R.string.esse_usuario_ja_aceitou_uma_promocao), Toast.LENGTH_LONG).show();
                    }
                });

                viewHolder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, context.getResources().getString(R.string.esse_usuario_ja_aceitou_uma_promocao), Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                viewHolder.avatar.setAlpha((float) 1.0);
                viewHolder.medalha.setAlpha((float) 1.0);
                viewHolder.nome_usuario.setAlpha((float) 1.0);
                viewHolder.main.setAlpha((float) 1.0);
            }

            // Set after the branch above for every search row, so this is the listener the row
            // area keeps in both cases.
            viewHolder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the shared static and this holder record the tapped position, captured
                    // when the row was bound.
                    posicaoSelecionada = position;
                    viewHolder.pSelecionada = position;

                    quantConvites += 1;

                    // Clearing before adding keeps one id per send, so the emptiness check below
                    // passes on every tap.
                    CONVIDAR.clear();
                    CONVIDAR.add(viewHolder.dados.getId());

                    if(!getConvidados().isEmpty()) {
                        // Blocks the screen with an indeterminate dialog whose text is swapped for
                        // the sending message right after; enviarConvite's callbacks dismiss it.
                        progress = ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.enviando), true);
                        progress.show();

                        progress.setMessage(context.getResources().getString(R.string.seu_convite_esta_sendo_enviado));

                        // getConvidados returns the same CONVIDAR list, so the request carries
                        // just this row's id.
                        enviarConvite(getConvidados(), PROMOCAO_ID);
                    }
                }
            });
        }
    }

    /**
     * Sends the invitation request for the given ids and promotion. The ids are joined with
     * commas: for ["12", "7"] the loop yields "12" at i = 0 and then ",7", giving "12,7". A reply
     * with status "sim" closes the invite screen and confirms, any other status reports the invite
     * limit, and a reply without status shows nothing; in every completed case the progress dialog
     * is dismissed. A null list sends nothing.
     */
    private void enviarConvite(ArrayList<String> usuariosIds, String promocao_id) {
        // Kept in the field, so after the first send the adapter holds the shared queue from
        // Global.
        queue = Global.getIntance().getRequestQueue();

        if(usuariosIds != null) {
            try {
                String URL = "";
                String ids = "";

                for (int i = 0; i < usuariosIds.size(); i++) {
                    if (i > 0) {
                        ids += "," + usuariosIds.get(i);
                    } else {
                        ids += usuariosIds.get(i);
                    }
                }

                URL = Path.getEnderecoWebservice() +
                        "/wb/convidar?promo_id=" + promocao_id +
                        "&convidados=" + ids +
                        "&result=jsonp&json=normal" +
                        "&hash=" + usuario.getHashWebservice();

                // The String named URL and the java.net.URL type share a name; Java resolves each
                // by context, so new URL(URL) receives the string. The URI rebuild that follows
                // percent-encodes illegal characters before the request is built.
                URL u = new URL(URL);

                // adicionando o caminho codificado na url
                u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();
                // Logs only the path, so the query with ids and hash is not in this line.
                Log.d("...", "url.toString() " + "url.toString() " + "url.toString(): " + u.getPath());

                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                        (com.android.volley.Request.Method.GET, u.toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("...", "response respo aceitas: " + response);

                                // Only a "status" key leads to a toast; its value decides which
                                // one.
                                if (response.has("status")) {
                                    try {
                                        if (response.getString("status").equals("sim")) {
                                            // On success the invite screen is finished before the
                                            // confirmation toast is made from the adapter's
                                            // context.
                                            tela.finish();

                                            Toast.makeText(context, context.getResources().getString(R.string.convites_enviados), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, context.getResources().getString(R.string.voce_atingiu_o_limite_de_convites), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Runs after any reply, including one whose status could not be
                                // read.
                                if(progress != null) {
                                    progress.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // An error dismisses the dialog without a toast here; the error
                                // itself goes to Network.BasicNetworkPerformRequest.
                                Network.BasicNetworkPerformRequest(error);

                                if(progress != null) {
                                    progress.dismiss();
                                }
                            }
                        });

                // Tagged so RequestQueue.cancelAll with this tag can drop it.
                jsObjRequest.setTag("aceitar_promocao");
                jsObjRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsObjRequest);
            } catch (MalformedURLException e) {
                e.printStackTrace();

                if(progress != null) {
                    progress.dismiss();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();

                if(progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * True when the user has accepted, with getIsAceitou "1" or "true", and is not a VIP, with
     * getIsVip "0" or "false". Example: "1" and "false" gives true and the row is dimmed; "0" and
     * "false" gives false; "1" and "1" also gives false, since "1" is not among the non-VIP
     * values. Both getters must return non-null strings, because equals is called on them.
     */
    private boolean isPodeClicar(UsuarioBusca dados) {
        Log.d("...", "dados.getIsAceitou: "+dados.getIsAceitou());
        Log.d("...", "dados.getIsVip: "+dados.getIsVip());
        Log.d("...", "dados.getNome: "+dados.getNome());
        Log.d("...", "dados.getId: "+dados.getId());
        Log.d("...", "\n============================================================\n");

        return ((dados.getIsAceitou().equals("1") || dados.getIsAceitou().equals("true")) && (dados.getIsVip().equals("0") || dados.getIsVip().equals("false")));
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it changes what the
     * next send carries.
     */
    public ArrayList<String> getConvidados() {
        return CONVIDAR;
    }

    /**
     * Dispatches on the holder's own view type, fixed when it was created, so each cast matches
     * the class made in onCreateViewHolder for that code.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case REF:
                ViewHolder vh1 = (ViewHolder) holder;
                configureViewHolder(vh1, position);
                break;
            case BUSCA:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, position);
                break;
            case AVISO:
                ViewHolder3 vh3 = (ViewHolder3) holder;
                configureViewHolder3(vh3, position);
                break;
            case SEM_RESULTADO:
                ViewHolder4 vh4 = (ViewHolder4) holder;
                configureViewHolder4(vh4, position);
                break;
            case TITULO_RESULTADO:
                ViewHolder5 vh5 = (ViewHolder5) holder;
                configureViewHolder5(vh5, position);
                break;
            case CONTATO:
                ViewHolder6 vh6 = (ViewHolder6) holder;
                configureViewHolder6(vh6, position);
                break;
            default:
                break;
        }
    }

    private void configureViewHolder5(ViewHolder5 viewHolder, int position) {
    }

    /**
     * The first matching class wins. For AvisoAdapter items the notice type picks the layout:
     * "aviso_sem_resposta" gives SEM_RESULTADO, "quantidade_referencia" gives TITULO_RESULTADO,
     * anything else AVISO. An item of any other class yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        if(USUARIOS.get(position) instanceof UsuarioBusca) {
            return BUSCA;
        } else if(USUARIOS.get(position) instanceof UsuarioReferencia) {
            return REF;
        } else if(USUARIOS.get(position) instanceof Contato) {
            return CONTATO;
        } else if(USUARIOS.get(position) instanceof AvisoAdapter) {
            AvisoAdapter ave = (AvisoAdapter) USUARIOS.get(position);
            // getTipoAviso must be non-null, since equals is called on it.
            if(ave.getTipoAviso().equals("aviso_sem_resposta")) {
                Log.d("...", "SEM_RESULTADO SEM_RESULTADO SEM_RESULTADO SEM_RESULTADO");
                return SEM_RESULTADO;
            } else if(ave.getTipoAviso().equals("quantidade_referencia")) {
                return TITULO_RESULTADO;
            } else {
                return AVISO;
            }
        }

        return -1;
    }

    /**
     * The row count is the list size, so the list passed to the constructor must not be null.
     */
    @Override
    public int getItemCount() {
        return USUARIOS.size();
    }

    /**
     * Holder for contact rows; enviar and enviado are toggled as a pair by getDadosDoUsuario and
     * sendSMS so that one of them shows at a time.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder {
        private CircleImageView avatar = null;
        private CircleImageView medalha = null;
        private TextViewCheckItOutThick nome_usuario = null,
                posts = null;
        private TextViewCheckItOut posicao = null;
        private LinearLayout main = null;

        private TextViewCheckItOutThick enviar = null;
        private LinearLayout enviado = null;

        public ViewHolder6(View view) {
            super(view);

            this.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            this.medalha = (CircleImageView) view.findViewById(R.id.medalha);
            this.nome_usuario = (TextViewCheckItOutThick) view.findViewById(R.id.nome_usuario);
            this.posts = (TextViewCheckItOutThick) view.findViewById(R.id.posts);
            this.posicao = (TextViewCheckItOut) view.findViewById(R.id.posicao);
            this.main = (LinearLayout) view.findViewById(R.id.main);

            this.enviar = (TextViewCheckItOutThick) view.findViewById(R.id.enviar);
            this.enviado = (LinearLayout) view.findViewById(R.id.enviado);

        }
    }

    /**
     * Holder for search rows; dados and pSelecionada are filled by the bind and read by the tap
     * listener, so they describe the item last bound to this holder.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private CircleImageView avatar = null;
        private CircleImageView medalha = null;
        private TextViewCheckItOutThick nome_usuario = null;
        private RadioButton check = null;
        private UsuarioBusca dados = null;
        private int pSelecionada = 0;
        private TextViewCheckItOut tipo = null;
        private LinearLayout main = null;

        public ViewHolder2(View view) {
            super(view);

            this.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            this.medalha = (CircleImageView) view.findViewById(R.id.medalha);
            this.nome_usuario = (TextViewCheckItOutThick) view.findViewById(R.id.nome_usuario);
            this.check = (RadioButton) view.findViewById(R.id.check);
            this.main = (LinearLayout) view.findViewById(R.id.main);
            this.tipo = (TextViewCheckItOut) view.findViewById(R.id.tipo);
        }
    }

    /**
     * Holder for TITULO_RESULTADO rows, caching its two text views.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        TextViewCheckItOut ref_topo_facebook = null;
        TextViewCheckItOut ref_topo = null;

        public ViewHolder5(View view) {
            super(view);

            this.ref_topo_facebook = (TextViewCheckItOut) view.findViewById(R.id.ref_topo_facebook);
            this.ref_topo = (TextViewCheckItOut) view.findViewById(R.id.ref_topo);
        }
    }

    /**
     * Holder for SEM_RESULTADO rows, caching the notice text view.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        TextViewCheckItOut aviso = null;

        public ViewHolder4(View view) {
            super(view);

            this.aviso = (TextViewCheckItOut) view.findViewById(R.id.aviso);
        }
    }

    /**
     * Holder for AVISO rows. The Facebook login button's visibility is decided once, in the
     * constructor, from the current access token, so a holder created before a login keeps showing
     * the button while it is reused.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder {
        private AnimacaoCarregando load_icon = null;
        private LinearLayout aviso_conectar_com_o_facebook = null;
        private LinearLayout login_facebook = null;
        private RelativeLayout main = null;

        public ViewHolder3(View view) {
            super(view);

            this.load_icon = (AnimacaoCarregando) view.findViewById(R.id.load_icon);
            this.aviso_conectar_com_o_facebook = (LinearLayout) view.findViewById(R.id.aviso_conectar_com_o_facebook);
            this.login_facebook = (LinearLayout) view.findViewById(R.id.login_facebook);
            this.main = (RelativeLayout) view.findViewById(R.id.main);

            // o botão de login só aparece quando não há sessão do Facebook
            if(AccessToken.getCurrentAccessToken() == null) {
                this.login_facebook.setVisibility(View.VISIBLE);
                this.login_facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login goes through the static contextFragment, so it must hold a live
                        // activity when the button is tapped.
                        contextFragment.loginFacebook();
                    }
                });
            } else {
                this.login_facebook.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for REF rows, caching avatar, medal, name, post count, rank and row views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar = null;
        private CircleImageView medalha = null;
        private TextViewCheckItOutThick nome_usuario = null,
                posts = null;
        private TextViewCheckItOut posicao = null;
        private LinearLayout main = null;

        public ViewHolder(View view) {
            super(view);

            this.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            this.medalha = (CircleImageView) view.findViewById(R.id.medalha);
            this.nome_usuario = (TextViewCheckItOutThick) view.findViewById(R.id.nome_usuario);
            this.posts = (TextViewCheckItOutThick) view.findViewById(R.id.posts);
            this.posicao = (TextViewCheckItOut) view.findViewById(R.id.posicao);
            this.main = (LinearLayout) view.findViewById(R.id.main);
        }
    }

    private void formSolicitacaoRecomendacao(final String cidade, final String promptsViewEstabelecimento, final String categoria, final String nome_categoria) {
        promptsViewEstabelecimento.isEmpty();
    }

    /**
     * Debounces typed text: each call cancels the pending timer and schedules a new check 500 ms
     * later. When "bar" is typed quickly, the checks for "b" and "ba" are cancelled and only the
     * one for "bar" runs. Text longer than two characters starts a new search task on the UI
     * thread; shorter text cancels the task and clears the results.
     */
    private void impOnTextChangedLocalidade(final CharSequence texto, int start, int before, int count) {
        // An AsyncTask can run only once, so each call makes a fresh one; the timer task reads
        // this field when it fires, so it starts the latest task.
        taskLocal = new AsyncTaskBuscarCategoriaGenero();

        try {
            timer.cancel();
            timer = new Timer();
            // The scheduled task runs on the Timer's own thread, so both the task start and any
            // view change are routed to the UI thread.
            timer.schedule(
                    new TimerTask() {
                        @Override public void run() {
                            if(texto.length() > 2){
                                activity.runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        // Started from the UI thread on the serial executor, so
                                        // each task's doInBackground runs after the previous one
                                        // returns; the empty second argument means no category
                                        // flag.
                                        taskLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new CharSequence[]{texto, ""});
                                    }
                                });
                            } else {
                                taskLocal.cancel(true);
                                // Cleared on the timer thread; showHideResultados then posts the
                                // view update to the UI thread, where an empty list brings the
                                // form back.
                                RESULTADOS.clear();

                                showHideResultados();
                            }
                        }

                    },
                    DELAY
            );
        } catch (OutOfMemoryError oome){
            // Creating a Timer starts a thread; an OutOfMemoryError there is only logged and that
            // keystroke starts no search.
            oome.printStackTrace();
        }
    }

    /**
     * Runs one category search: doInBackground only builds and enqueues the OkHttp call and
     * returns at once, and the reply is parsed later on the UI thread by retornos.
     */
    public class AsyncTaskBuscarCategoriaGenero extends AsyncTask<CharSequence, String, Void> {

        /**
         * params[0] is the term and params[1] a flag, so both must be passed. When the flag is
         * "true" no request is made; any other value, including the "" from
         * impOnTextChangedLocalidade, is sent as isCategoriaTipo.
         */
        @Override protected Void doInBackground(final CharSequence... params) {
            CharSequence isCategoria = "";
            final CharSequence termo = params[0];

            // A null or empty second argument leaves isCategoria as "".
            if(params[1] != null && !params[1].equals("")) isCategoria = params[1];

            try {
                if(!isCategoria.equals("true")){
                    Usuario usuario = new Usuario(context);
                    usuario.getLatitude();
                    usuario.getLongitude();

                    // busca as categorias/gêneros que correspondem ao termo digitado
                    String url = Path.getEnderecoWebservice() +
                            "/wb/buscar_categoria_genero?termo=" + termo +
                            "&isCategoriaTipo="+isCategoria +
                            "&hash="+usuario.getHashWebservice();

                    // The term is appended raw; the URI rebuild after it percent-encodes
                    // characters such as spaces so the typed text forms a valid query.
                    URL u = new URL(url);

                    // adicionando o caminho codificado na url
                    u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();

                    // A new client per search, with five-minute connect and read timeouts.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.MINUTES)
                            .readTimeout(5, TimeUnit.MINUTES)
                            .build();

                    Log.d("...", "url url url url: "+u.getPath());

                    Request request = new Request.Builder().url(u).build();

                    // Enqueued asynchronously, so doInBackground returns null before any reply and
                    // the callbacks run on an OkHttp thread.
                    callAsyncTask = client.newCall(request);
                    callAsyncTask.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                            // Only successful HTTP replies are read; others are only logged, as
                            // are failures in onFailure, and the results stay as they were.
                            if (response.isSuccessful()) {
                                // The body can be consumed once; it is read into a string here on
                                // the network thread and parsed later on the UI thread.
                                final String json = response.body().string().toString();
                                Log.d("...", "json json json json json: " + json);

                                try {
                                    // retornos touches RESULTADOS and the views, so it is called
                                    // on the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                retornos(jsonObject, termo);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("...", "o Google não retornou nada");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Rebuilds RESULTADOS from the reply. It is called from the UI thread, so runOnUiThread
         * below runs its action at once: the list is filled and adapterRetorno notified before
         * showHideResultados decides visibility. An empty reply or a null activity leaves the list
         * cleared with no view update.
         */
        private void retornos(final JSONObject response, final CharSequence c) {
            RESULTADOS.clear();
            if(response.length() > 0 && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response.has("resultado")){
                            try {
                                if (response.has("resultado")) {
                                    if(response.getJSONArray("resultado") != null) {
                                        JSONArray resultado = response.getJSONArray("resultado");

                                        // Each entry needs "nome", "id" and "linguagem"; a missing
                                        // one throws JSONException, ending the loop with the
                                        // entries read so far and skipping the notify. Example: a
                                        // "resultado" array of two complete objects adds two
                                        // CategoriaTipo entries, so RESULTADOS.size() is 2 and the
                                        // list is shown.
                                        for(int it = 0; it < resultado.length(); it++){
                                            JSONObject objeto = resultado.getJSONObject(it);
                                            CategoriaTipo tipo = new CategoriaTipo();

                                            // Entries from this search are marked as not being a
                                            // category type.
                                            tipo.setIsCategoriaTipo(false);
                                            tipo.setCategoriaTipo(objeto.getString("nome"));
                                            tipo.setId(objeto.getString("id"));
                                            tipo.setLinguagem(objeto.getString("linguagem"));

                                            RESULTADOS.add(tipo);
                                        }
                                    } else {
                                        RESULTADOS.clear();

                                        showHideResultados();
                                    }

                                    // Tells adapterRetorno that RESULTADOS changed.
                                    adapterRetorno.notifyDataSetChanged();
                                } else {
                                    Log.d("...", "xxxx");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // Decides visibility from the list size once parsing has run.
                showHideResultados();
            }
        }
    }

    /**
     * Posts to the UI thread because it is also called from the debounce Timer thread. With at
     * least one result, the list replaces the location row, weekday area and divider; with none,
     * hideResultados restores them.
     */
    private void showHideResultados() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("...", "RESULTADOS.size(): "+RESULTADOS.size());
                if(RESULTADOS.size() > 0){
                    retornos.setVisibility(View.VISIBLE);
                    local_atual.setVisibility(View.GONE);
                    area_dia_semana.setVisibility(View.GONE);
                    linha.setVisibility(View.GONE);
                } else {
                    hideResultados();
                }
            }
        });
    }

    /**
     * Touches views directly, so callers must already be on the UI thread, as validarTipoDigitado
     * and showHideResultados's runnable are.
     */
    private void hideResultados() {
        retornos.setVisibility(View.GONE);
        local_atual.setVisibility(View.VISIBLE);
        area_dia_semana.setVisibility(View.VISIBLE);
        linha.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a chosen category to the form. A non-null choice with a non-empty name fills
     * form_cidade with it in black, keeps the object as the view's tag, shows the send button at
     * full opacity and hides the results; for any non-null choice isPodeEnviar ends true. A null
     * choice sets it false and dims the send button to 30%.
     */
    public void validarTipoDigitado(final CategoriaTipo obj) {
        if(obj != null) {
            Log.d("...", "obj.getCategoriaTipo(): "+obj.getCategoriaTipo()+" id: "+obj.getId()+" linguagem: "+obj.getLinguagem());
        }

        if(obj != null) {
            if (!obj.getCategoriaTipo().isEmpty()) {
                isPodeEnviar = false;

                form_cidade.setText(obj.getCategoriaTipo());
                form_cidade.setTextColor(Color.BLACK);
                // The tag carries the whole CategoriaTipo, id and language included, not just the
                // name shown.
                form_cidade.setTag(obj);

                enviar.setAlpha(1f);

                hideResultados();
            }

            isPodeEnviar = true;

        } else {
            isPodeEnviar = false;
            enviar.setAlpha(0.3f);
        }
    }

    /**
     * Asks the web service for recommendations. With categoria, idUsuario or local empty the
     * dialog is dismissed with an error toast and nothing is sent; null values throw, since
     * isEmpty and obj.getId are called on them. The reply comes back on an OkHttp thread, so
     * dialog changes are posted to the UI thread, and dialogEnviado must exist for every outcome.
     */
    private void solicitarRecomendacao(final String tipoRecomendacao, String categoria, String idUsuario, String local, CategoriaTipo obj, int dia, String lat, String lng) {
        try {
            if(!categoria.isEmpty() && !idUsuario.isEmpty() && !local.isEmpty()) {

                Usuario usuario = new Usuario(context);
                String url = Path.getEnderecoWebservice() +
                        "/wb/solicitar_recomendacao?hash=" + usuario.getHashWebservice() +
                        "&tipo=" + tipoRecomendacao +
                        "&user=" + idUsuario +
                        "&local=" + local +
                        "&codigo="+obj.getId()+
                        "&dia="+dia+
                        "&lat="+lat+
                        "&lng="+lng;

                // The multi-argument URI constructor percent-encodes illegal characters, so a
                // local containing a space reaches the server with %20 in its place.
                URL u = new URL(url);

                // adicionando o caminho codificado na url
                u = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();

                // A new client per request, with five-minute connect and read timeouts.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Log.d("...", "solicitar_recomendacao url url url url url: "+u.getPath());

                Request request = new Request.Builder().url(u).build();
                // Closes the dialog with the error toast; posted to the UI thread on a network
                // failure and on an answer that is not JSON or has no status.
                final Runnable avisarErro = new Runnable() {
                    @Override
                    public void run() {
                        dialogEnviado.dismiss();
                        Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                    }
                };
                // Enqueued asynchronously: the catch blocks at the end of the method only cover
                // building the URL, while network failures land in onFailure.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        activity.runOnUiThread(avisarErro);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                        // The body is read whatever the HTTP code; only its JSON content decides
                        // the outcome.
                        final String json = response.body().string();

                        Log.d("...", "res xx: "+json);

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            Log.d("...", "response xx: " + jsonObject);

                            // Any "status" value, whatever it is, counts as success. A missing
                            // "resultado" object or "status" takes the JSONException path.
                            JSONObject resultados = jsonObject.getJSONObject("resultado");

                            if(resultados.has("status")){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the dialog text switches to the sent message,
                                        // its OK button appears and dismisses the dialog, and its
                                        // progress bar is hidden.
                                        TextViewCheckItOut subtitulo = (TextViewCheckItOut) dialogEnviado.findViewById(R.id.subtitulo);

                                        subtitulo.setText(R.string.pedido_de_recomnedacao_enviado_com_sucesso);

                                        Button button_ok = (Button) dialogEnviado.findViewById(R.id.button_ok);
                                        button_ok.setVisibility(View.VISIBLE);
                                        button_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                dialogEnviado.dismiss();
                                            }
                                        });

                                        ProgressBar load = (ProgressBar) dialogEnviado.findViewById(R.id.progressBar2);
                                        load.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // an answer without status is an error too
                                throw new JSONException("resultado sem status");
                            }
                        } catch (JSONException e) {
                            activity.runOnUiThread(avisarErro);
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // One of the required values is empty, so no request is sent.
                dialogEnviado.dismiss();
                Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            }
        } catch (URISyntaxException e) {
            Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            // Also receives MalformedURLException, which is a subclass of IOException.
            Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void logarComFacebook(String cidade, String categoria, String nome_categoria, String cidadeId) {

    }

    /**
     * Builds the recommendation dialog title from string resources, the category and the city, in
     * the order pergunte, category, por_recomendacoes_em, day, in, city. The short weekday name
     * and its colour both come from CompatibilidadeDia.getIndexDia(), and the day name is wrapped
     * in a font tag with that colour.
     */
    private String setTituloDialodRecomendacao(int dia, String cidade, String categoria) {
        String dia_semana = context.getResources().getString(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));

        return context.getResources().getString(R.string.pergunte)+" " + categoria + " " + context.getResources().getString(R.string.por_recomendacoes_em) + " <font color='" + CoresDinamicas.getCorFonteDiaBtnPosts(CompatibilidadeDia.getIndexDia()) + "'>" + dia_semana + "</font> " + context.getResources().getString(R.string.in) + " " + cidade;
    }

    public void notificarAlteracao() {

    }

    /**
     * Only logs the output it receives.
     */
    public void processarAcessoFecebook(JSONObject output) {
        Log.d("...", "output: "+output);
    }

    /**
     * Same sentence shape as setTituloDialodRecomendacao, but the day name from
     * CompatibilidadeDia.getNomeDoDia and its colour both come from dia, and the category is
     * wrapped in a red font tag.
     */
    public String selecionaDiaDeDentroDoAdapter(int dia, String local, String nome_categoria) {
        String diaAtual = context.getResources().getString(CompatibilidadeDia.getNomeDoDia(dia));

        return context.getResources().getString(R.string.pergunte) + " <font color='red'>" + nome_categoria + "</font> " + context.getResources().getString(R.string.por_recomendacoes_em) + " <font color='" + CoresDinamicas.getCorFonteDiaBtnPosts(dia) + "'>" + diaAtual + "</font> " + context.getResources().getString(R.string.in) + " " + local;
    }

}
