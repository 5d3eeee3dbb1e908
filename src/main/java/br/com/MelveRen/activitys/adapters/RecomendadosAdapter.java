/*
 * Feeds a RecyclerView from a shared list of plain Objects, picking a layout and a holder for each
 * row by the item's runtime class. Full post rows show name, stars, attributes and today's hours,
 * and a tap fetches fresh data with Volley before opening LightBox. Invite rows open a dialog
 * where typing, debounced by a Timer, starts AsyncTaskBuscarCategoriaGenero, whose OkHttp reply
 * fills RESULTADOS for a CategoriaTipoAdapter. The dialog's widgets live in fields shared by the
 * text watcher, the search callbacks and the send button, so those paths work only once a dialog
 * exists. Sending goes through solicitarRecomendacao, which reports in dialogEnviado and asks TELA
 * to refresh.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.CirculoHorario;
import br.com.MelveRen.CirculoHorarioFechado;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityPostsRecomendacao;
import br.com.MelveRen.activitys.beans.CategoriaTipo;
import br.com.MelveRen.activitys.beans.PostRecomendado;
import br.com.MelveRen.activitys.beans.PostRecomendadoBtnFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoSemFeed;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row types are decided per item, not per position, so the order of ADAPTER alone decides each
 * row's layout. The constructors set the collaborators, while the dialog fields stay null until an
 * invite row is tapped.
 */
public class RecomendadosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * activity runs UI work through runOnUiThread and starts LightBox; context supplies resources,
     * toasts, dialogs and Usuario instances.
     */
    private Activity activity = null;
    private Context context = null;
    /**
     * Backing list for every row. The constructor keeps the reference it is given, so changes the
     * caller makes to that list appear here once this adapter is notified.
     */
    ArrayList<Object> ADAPTER = null;
    /**
     * Scratch index for setStar. After the fill loop it holds how many whole stars were drawn and
     * picks the slot for the fractional star. Being a field, it is shared by every bind.
     */
    private int indiceEstrela = 0;
    /**
     * Debounce pause in milliseconds: a search starts only 500 ms after the last keystroke in the
     * form field.
     */
    private final long DELAY = 500l;

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder switch
     * on the same values, so a new type needs a case in all three.
     */
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int LOCAIS = 3;
    private final int SUGESTAO_BUSCA = 4;
    private final int FEED_FAKE = 5;
    private final int FEED_BTN_CONVITE = 6;
    private final int SEM_FEED = 7;
    /**
     * Task for the latest keystroke. Each keystroke replaces it, because an AsyncTask instance can
     * be executed only once.
     */
    private AsyncTaskBuscarCategoriaGenero taskLocal = null;
    /**
     * Replaced on every keystroke, since a java.util.Timer cannot schedule new tasks once it has
     * been cancelled.
     */
    private Timer timer = new Timer();
    /**
     * Latest search call. A new search cancels the call stored here, and a reply is used only
     * while its call is still this one and not cancelled, so late answers for older terms are
     * dropped.
     */
    private Call callAsyncTask = null;
    ArrayList<Object> resultadoBusca = new ArrayList<>();
    /**
     * Suggestion adapter of the open dialog, recreated each time the form is built and notified
     * whenever RESULTADOS changes.
     */
    private CategoriaTipoAdapter adapterRetorno = null;
    /**
     * Suggestion rows shown in the dialog. adapterRetorno receives this same list, so the list is
     * cleared and filled on the UI thread before adapterRetorno is notified.
     */
    private ArrayList<Object> RESULTADOS = new ArrayList<>();
    /**
     * Dialog widgets, reassigned each time formSolicitacaoRecomendacao builds a dialog.
     * showHideResultados and hideResultados toggle retornos against local_atual, area_dia_semana
     * and linha, so only one of the two groups is visible.
     */
    private RecyclerView retornos = null;
    private LinearLayout local_atual = null;
    private LinearLayout area_dia_semana = null;
    private View linha = null;
    /**
     * Search field of the open dialog. Its tag holds the chosen CategoriaTipo, and the send button
     * needs that tag to be non-null.
     */
    private EditTextCheckItOut form_cidade = null;
    private Spinner dia_da_semana = null;
    /**
     * Self reference handed to CategoriaTipoAdapter from inside the dialog's Runnable, where this
     * would refer to the Runnable.
     */
    private RecomendadosAdapter thisAdapter = null;
    /**
     * Send button of the open dialog. It is dimmed to 0.3 alpha by a null choice and set to full
     * alpha once validarTipoDigitado accepts a choice.
     */
    private TextViewCheckItOut enviar = null;
    /**
     * Gate read by the text watcher. validarTipoDigitado sets it to false while it writes the
     * chosen term into form_cidade, so that setText does not start a new search. A null choice
     * leaves it false.
     */
    private boolean isPodeEnviar = true;
    /**
     * Screen that owns the list. It stays null with the second constructor, and then the send
     * request and the day-dependent title skip their work.
     */
    private FragmentActivityPostsRecomendacao TELA = null;
    /**
     * Status dialog shown while a request is sent. solicitarRecomendacao turns it into the success
     * notice or dismisses it on error.
     */
    private Dialog dialogEnviado = null;
    /**
     * Created once in the constructor; its hash goes into the LightBox data URL.
     */
    private Usuario usuario = null;
    /**
     * Shared Volley queue from Global, used for the LightBox data request.
     */
    private RequestQueue queue = null;
    /**
     * Day picked for the request, in the numbering produced by CompatibilidadeDia for the server;
     * 0 blocks sending. The field is static, so all instances share the last value written.
     */
    private static int diaDaSemana = 0;
    /**
     * Click guard for post cards. It is cleared when a fetch starts and set again on every way
     * that fetch can end, so only one LightBox request runs at a time across all cards.
     */
    private boolean isShowingLightBox = true;

    /**
     * Constructor for a screen that can receive recommendation requests. It keeps TELA, creates
     * the Usuario for the field and takes the shared request queue. Stable ids are switched on,
     * with getItemId returning the position.
     */
    public RecomendadosAdapter(FragmentActivityPostsRecomendacao t, Activity a, Context c, ArrayList<Object> list_
    ) {
        this.activity = a;
        this.context = c;
        this.ADAPTER = list_;
        this.TELA = t;
        this.thisAdapter = this;
        this.usuario = new Usuario(c);
        this.queue = Global.getIntance().getRequestQueue();

        setHasStableIds(true);
    }

    /**
     * Same as the other constructor but leaves TELA null. Pressing send in the invite dialog then
     * only closes the form, and the title is never rebuilt for a day.
     */
    public RecomendadosAdapter(Activity a, Context c, ArrayList<Object> list_
    ) {
        this.activity = a;
        this.context = c;
        this.ADAPTER = list_;
        this.thisAdapter = this;
        this.usuario = new Usuario(c);
        this.queue = Global.getIntance().getRequestQueue();

        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Checks the item's class in a fixed order and returns the first match. A class that matches
     * none of the seven yields -1.
     */
    @Override
    public int getItemViewType(int position) {

        if (ADAPTER.get(position) instanceof PostRecomendado) {
            return FEED;
        }
        if (ADAPTER.get(position) instanceof PostRecomendadoFake) {
            return FEED_FAKE;
        }
        if (ADAPTER.get(position) instanceof LocalizacaoGoogle) {
            return LOCAIS;
        }
        if (ADAPTER.get(position) instanceof AvisoAdapter) {
            return AVISO;
        }
        if (ADAPTER.get(position) instanceof SugestaoBusca) {
            return SUGESTAO_BUSCA;
        }
        if (ADAPTER.get(position) instanceof PostRecomendadoBtnFake) {
            return FEED_BTN_CONVITE;
        }
        if (ADAPTER.get(position) instanceof PostRecomendadoSemFeed) {
            return SEM_FEED;
        }
        return -1;
    }

    /**
     * Inflates the layout paired with each view type. onBindViewHolder casts the holder by the
     * same type, so each layout must stay with its holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        switch (viewType) {
            case FEED:
                View view1 = inflater.inflate(R.layout.layout_activity_feed_post, parent, false);
                viewHolder = new ViewHolder(view1);
                break;
            case AVISO:
                View avisoSemPosts = inflater.inflate(R.layout.layout_aviso_sem_posts, parent, false);
                viewHolder = new ViewHolder2(avisoSemPosts);
                break;
            case LOCAIS:
                View locais = inflater.inflate(R.layout.layout_locais_sugeridos, parent, false);
                viewHolder = new ViewHolder3(locais);
                break;
            case SUGESTAO_BUSCA:
                View buscasugestao = inflater.inflate(R.layout.layout_busca_sugestao, parent, false);
                viewHolder = new ViewHolder4(buscasugestao);
                break;
            case FEED_FAKE:
                View feedFake = inflater.inflate(R.layout.layout_activity_feed_post_fake, parent, false);
                viewHolder = new ViewHolder5(feedFake);
                break;
            case FEED_BTN_CONVITE:
                View btn_convite = inflater.inflate(R.layout.layout_activity_feed_btn_convite, parent, false);
                viewHolder = new ViewHolder6(btn_convite);
                break;
            case SEM_FEED:
                View sem_feed = inflater.inflate(R.layout.layout_activity_posts_sem_feeds, parent, false);
                viewHolder = new ViewHolder7(sem_feed);
                break;
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's own view type rather than recomputing it from the item, then
     * binds using the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case FEED:
                configureViewHolder1((ViewHolder) holder, position);
                break;
            case AVISO:
                configureViewHolder2((ViewHolder2) holder, position);
                break;
            case LOCAIS:
                configureViewHolder3((ViewHolder3) holder, position);
                break;
            case SUGESTAO_BUSCA:
                configureViewHolder4((ViewHolder4) holder, position);
                break;
            case FEED_FAKE:
                configureViewHolder5((ViewHolder5) holder, position);
                break;
            case FEED_BTN_CONVITE:
                configureViewHolder6((ViewHolder6) holder, position);
                break;
            case SEM_FEED:
                configureViewHolder7((ViewHolder7) holder, position);
                break;
        }
    }

    /**
     * Row count is the size of ADAPTER at the moment RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    /**
     * Binds an invite row. The icon comes from CoresDinamicas for today's day index, the name and
     * day text are parsed as HTML, and a tap opens the request form with this row's data. The
     * local diaDaSemana shadows the static field and leaves it untouched.
     */
    private void configureViewHolder6(ViewHolder6 viewHolder, int position) {
        if (ADAPTER.get(position) instanceof PostRecomendadoBtnFake) {
            final PostRecomendadoBtnFake dados = (PostRecomendadoBtnFake) ADAPTER.get(position);

            final int diaDaSemana = CompatibilidadeDia.getIndexDia();

            int imagem = CoresDinamicas.getIconeRecomendadosBtn(diaDaSemana);

            viewHolder.imagem.setImageResource(imagem);
            viewHolder.nome.setText(Html.fromHtml(dados.getTx_nome()));
            viewHolder.texto_dia_da_semana.setText(Html.fromHtml(dados.getTxt_dia_da_semana()));
            viewHolder.local.setText((dados.getLocal()));

            viewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formSolicitacaoRecomendacao(dados);
                }
            });
        }
    }

    /**
     * Replaces tags and two entities with spaces. For "<b>Oi</b>&amp;" the first pattern turns
     * each tag into a space, giving " Oi &amp;"; replaceFirst finds no '>' left; the entity
     * becomes a space, giving " Oi  ". A leading fragment such as "b>Oi" loses everything up to
     * its first '>', and a '<' left open up to a line break is replaced together with that break.
     */
    private String removeHtml(String html) {
        String noHTMLString = html.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
        noHTMLString = noHTMLString.replaceAll("<(.*?)\\\n", " ");
        noHTMLString = noHTMLString.replaceFirst("(.*?)\\>", " ");//Removes any connected item to the last bracket
        noHTMLString = noHTMLString.replaceAll("&nbsp;", " ");
        noHTMLString = noHTMLString.replaceAll("&amp;", " ");

        return noHTMLString;
    }

    /**
     * Debounces the search. Each keystroke makes a fresh task, cancels the pending timer and
     * schedules a check 500 ms later on the timer's thread. When the check fires with more than
     * two characters the task starts; otherwise the results are cleared. For example, typing "bar"
     * quickly schedules three checks, but only the one after 'r' survives, and with 3 characters
     * it searches; deleting back to "ba" clears the list instead.
     */
    private void impOnTextChangedLocalidade(final CharSequence s, int start, int before, int count) {
        taskLocal = new AsyncTaskBuscarCategoriaGenero();
        try {
            // Reinicia o timer a cada digitacao para so buscar apos a pausa
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Three characters are the minimum for a search.
                    if (s.length() > 2) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // AsyncTask must be started from the UI thread, so the start is
                                // posted there. The serial executor runs searches one after
                                // another, and the empty second argument leaves the category flag
                                // unset.
                                taskLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                        s, "");
                            }
                        });
                    } else {
                        // Clearing and hiding run on the UI thread, where adapterRetorno
                        // reads the shared list.
                        taskLocal.cancel(true);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancelling the stored call also makes any reply still in flight
                                // fail the staleness check inside the task.
                                if (callAsyncTask != null) {
                                    callAsyncTask.cancel();
                                }
                                RESULTADOS.clear();
                                adapterRetorno.notifyDataSetChanged();
                                showHideResultados();
                            }
                        });
                    }
                }
            }, DELAY);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a suggestion as the field's value. A non-null item with text is written into the
     * field with the watcher gated off and stored as the field's tag for the send button. The
     * method also enables the button, cancels a pending search and shows the day area again. The
     * gate is reopened for any non-null item. A null item keeps the gate closed and dims the
     * button, so typing no longer searches until a non-null item arrives.
     */
    public void validarTipoDigitado(CategoriaTipo obj) {
        if (obj != null) {
            Log.d("...", "obj.getCategoriaTipo(): " + obj.getCategoriaTipo() + " id: " + obj.getId() + " linguagem: " + obj.getLinguagem());
            if (!obj.getCategoriaTipo().isEmpty()) {
                // Closing the gate first matters: setText calls the watcher's onTextChanged right
                // away, which would otherwise schedule a search for the chosen term.
                isPodeEnviar = false;
                form_cidade.setText(obj.getCategoriaTipo());
                form_cidade.setTextColor(Color.BLACK);
                form_cidade.setTag(obj);
                enviar.setAlpha(1f);
                if (callAsyncTask != null) {
                    callAsyncTask.cancel();
                }
                hideResultados();
            }
            isPodeEnviar = true;
        } else {
            isPodeEnviar = false;
            enviar.setAlpha(0.3f);
        }
    }

    /**
     * Opens the request form for an invite row, but only when the row has a non-empty avatar. The
     * dialog is built on the UI thread, and every shared dialog field is reassigned here, so the
     * newest dialog owns the search state. The form lets the user pick a category or genre and a
     * weekday, then send.
     */
    private void formSolicitacaoRecomendacao(final PostRecomendadoBtnFake dados) {
        if (!dados.getAvatar().isEmpty()) {
            activity.runOnUiThread(new Runnable() {
                // Row values are copied into the Runnable's fields when it is created, and the
                // listeners below read these copies rather than dados.
                String pTitulo = dados.getTexto();
                String pAvatar = dados.getAvatar();
                String pLocal = dados.getLocal();
                String usuarioPara = dados.getUsuariopara();

                @Override
                public void run() {
                    // Built with the transparent style and not cancelable, so the dialog closes
                    // only through the cancel or send buttons.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.Transparent);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.layout_form_solicitacao_recomendacao, null);
                    dialog.setView(dialogView);

                    dialog.setCancelable(false);

                    // show() returns the AlertDialog, kept as btnFechar so that both buttons can
                    // close it.
                    final AlertDialog btnFechar = dialog.show();

                    CircleImageView avatar = (CircleImageView)dialogView.findViewById(R.id.avatar);
                    Picasso.with(context).load(pAvatar).into(avatar);

                    final TextViewCheckItOutThick titulo = (TextViewCheckItOutThick)dialogView.findViewById(R.id.titulo);
                    titulo.setText(Html.fromHtml(pTitulo));

                    final TextViewCheckItOut local = (TextViewCheckItOut)dialogView.findViewById(R.id.local);
                    local.setText(pLocal);

                    form_cidade = (EditTextCheckItOut) dialogView.findViewById(R.id.form_cidade);
                    // Inicia no null
                    form_cidade.setTag(null);

                    // A fresh suggestion adapter per dialog, sharing the RESULTADOS list and the
                    // search field.
                    adapterRetorno = new CategoriaTipoAdapter(
                            thisAdapter,
                            context,
                            RESULTADOS,
                            form_cidade
                    );

                    // Escuta mudanca no campo de texto
                    form_cidade.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            Log.d("...", "onTextChanged isPodeEnviar: " + isPodeEnviar);
                            // Searches only while the gate is open; validarTipoDigitado closes the
                            // gate while it writes a chosen suggestion.
                            if (isPodeEnviar) {
                                impOnTextChangedLocalidade(s, start, before, count);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                    // Leaving an empty field restores the hint. Entering an empty field swaps the
                    // day area for the suggestion list and offers two fixed categories.
                    form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            Log.d("...", "focus: " + hasFocus);
                            if (!hasFocus) {
                                if (form_cidade.getText().length() <= 0) {
                                    form_cidade.setHint(R.string.restaurante);
                                }
                            } else {
                                // Campo focado e vazio: mostra as categorias padrao
                                if (form_cidade.getText().length() <= 0) {
                                    form_cidade.setHint("");
                                    retornos.setVisibility(View.VISIBLE);
                                    local_atual.setVisibility(View.GONE);
                                    area_dia_semana.setVisibility(View.GONE);
                                    linha.setVisibility(View.GONE);

                                    // Both default entries are marked as category type, so
                                    // choosing one sends tipo=categoria. Each carries the invite
                                    // row's recipient and a fixed id.
                                    CategoriaTipo c1 = new CategoriaTipo();
                                    CategoriaTipo c2 = new CategoriaTipo();

                                    c1.setCategoriaTipo(context.getResources().getString(R.string.restaurante));
                                    c1.setIsCategoriaTipo(true);
                                    c1.setUsuarioPara(usuarioPara);
                                    c1.setId("6");
                                    c1.setIcone(R.drawable.restaurantes_geral);
                                    c2.setCategoriaTipo(context.getResources().getString(R.string.bares));
                                    c2.setIsCategoriaTipo(true);
                                    c2.setUsuarioPara(usuarioPara);
                                    c2.setId("1");
                                    c2.setIcone(R.drawable.bares_geral);

                                    // Clearing before adding keeps exactly these two entries,
                                    // whatever an earlier search left in the list.
                                    RESULTADOS.clear();
                                    RESULTADOS.add(c1);
                                    RESULTADOS.add(c2);

                                    adapterRetorno.notifyDataSetChanged();
                                }
                            }
                        }
                    });

                    TextViewCheckItOut cancelar = (TextViewCheckItOut) dialogView.findViewById(R.id.cancelar);
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancela
                            btnFechar.cancel();
                        }
                    });
                    // Sending needs a day other than 0. With a day set, the form always closes,
                    // but the request itself starts only when a suggestion was chosen (non-null
                    // tag) and TELA exists. Without a day, a toast asks for one and the form stays
                    // open.
                    enviar = (TextViewCheckItOut) dialogView.findViewById(R.id.enviar);
                    enviar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("...", "enviar - diaDaSemana: " + diaDaSemana);
                            if (diaDaSemana != 0){
                                if (form_cidade.getTag() != null && TELA != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The status dialog is shown first with its OK button
                                            // hidden. solicitarRecomendacao later switches it to
                                            // the success look or dismisses it.
                                            dialogEnviado = new Dialog(TELA, R.style.hidetitle);

                                            dialogEnviado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                            dialogEnviado.setContentView(R.layout.layout_aviso_recomendacao_sucesso);

                                            Button b = (Button) dialogEnviado.findViewById(R.id.button_ok);
                                            b.setVisibility(View.GONE);

                                            dialogEnviado.show();

                                            // Recupera os campos para iniciar a solicitacao de recomendacao
                                            final String termo = form_cidade.getText().toString();
                                            final String usuario_para = usuarioPara;
                                            final String local = pLocal;
                                            // The tag holds whatever CategoriaTipo was stored on
                                            // the field; its type picks tipo and its id becomes
                                            // codigo. termo must be non-empty for the request to
                                            // go out, but it is not placed in the URL.
                                            final CategoriaTipo tag = (CategoriaTipo) form_cidade.getTag();
                                            // Verifica se e categoria ou genero
                                            final String tipo = (tag.isCategoriaTipo()) ? "categoria" : "genero";
                                            Log.d("...", "rec rec rec tipo: " + tipo + "termo: " + termo + " usuario_para: " + usuario_para + " local: " + local + " codigo: " + tag.getId());

                                            // Current coordinates from the stored user are sent
                                            // along with the request.
                                            final Usuario usuario = new Usuario(context);

                                            // Executa a solicitacao de recomendacao atraves do servidor
                                            solicitarRecomendacao(
                                                    tipo, termo, usuario_para, local, tag, diaDaSemana,
                                                    usuario.getLatitude(), usuario.getLongitude());
                                        }
                                    });
                                }

                                // Cancela
                                btnFechar.cancel();
                            }else{
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.selecione_o_dia_da_semana), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });

                    // Cria o layout param
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl.gravity = Gravity.CENTER;
                    dialogView.setLayoutParams(fl);

                    // Retornos
                    retornos = (RecyclerView) dialogView.findViewById(R.id.retornos);
                    local_atual = (LinearLayout) dialogView.findViewById(R.id.local_atual);
                    area_dia_semana = (LinearLayout) dialogView.findViewById(R.id.area_dia_semana);
                    linha = dialogView.findViewById(R.id.linha);
                    dia_da_semana = (Spinner)dialogView.findViewById(R.id.dia_da_semana);

                    // Suggestion list: vertical, fixed size, backed by adapterRetorno.
                    LinearLayoutManager l_retornos = new LinearLayoutManager(context);
                    l_retornos.setOrientation(LinearLayoutManager.VERTICAL);
                    retornos.setLayoutManager(l_retornos);
                    retornos.setHasFixedSize(true);
                    retornos.setAdapter(adapterRetorno);

                    // Seven day names starting with domingo. A spinner position is an index into
                    // this list, which indexSpinneJavaToPHP converts for the server.
                    List<String> dias_semana = new ArrayList<String>();
                    dias_semana.add(context.getResources().getString(R.string.domingo));
                    dias_semana.add(context.getResources().getString(R.string.segunda_feira));
                    dias_semana.add(context.getResources().getString(R.string.terca_feira));
                    dias_semana.add(context.getResources().getString(R.string.quarta_feira));
                    dias_semana.add(context.getResources().getString(R.string.quinta_feira));
                    dias_semana.add(context.getResources().getString(R.string.sexta_feira));
                    dias_semana.add(context.getResources().getString(R.string.sabado));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            context,
                            R.layout.layout_dia_da_semana_recomendacao,
                            dias_semana
                    );

                    dia_da_semana.setAdapter(adapter);

                    // Spinner positions run from 0 to 6, so getIndexDia() is used here as 1 to 7;
                    // an index of 1 selects domingo, the first entry. The same day, converted by
                    // getIndexDiaToPHP, becomes the default, so today can be sent without touching
                    // the spinner.
                    int indexInicial = CompatibilidadeDia.getIndexDia() - 1;
                    diaDaSemana = CompatibilidadeDia.getIndexDiaToPHP();
                    dia_da_semana.setSelection(indexInicial, true);

                    // TELA rebuilds the title text for today and this row's place; without TELA,
                    // the row's own text stays.
                    if (TELA != null) {
                        titulo.setText(Html.fromHtml(TELA.selecionaDiaDeDentroDoAdapter(CompatibilidadeDia.getIndexDia(), pLocal)));
                    }

                    Log.d(
                            "...",
                            "indexInicial indexInicial: " + indexInicial +
                                    " diaDaSemana diaDaSemana: " + diaDaSemana
                                    + " CompatibilidadeDia.getIndexDia(): " +
                            CompatibilidadeDia.getIndexDia());

                    // Each pick stores the server day in the static field and asks TELA to rebuild
                    // the title for that day, converted back to the Java numbering.
                    dia_da_semana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Converte a posicao do spinner para o dia usado no servidor
                            diaDaSemana = CompatibilidadeDia.indexSpinneJavaToPHP(position);

                            Log.d("...", "diaDaSemana: " + diaDaSemana + " (position - 1): " + (position - 1) + " position: " + position);

                            if (TELA != null) {
                                titulo.setText(Html.fromHtml(TELA.selecionaDiaDeDentroDoAdapter(
                                        CompatibilidadeDia.diaDaSemanaPHPParaJava(diaDaSemana),
                                        pLocal)));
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
     * Sends the recommendation request as a GET. termo, usuario_para and local must all be
     * non-empty; otherwise the status dialog is dismissed with an error toast and nothing is sent.
     * Values are concatenated raw and then re-encoded through the multi-argument URI constructor,
     * which quotes characters that are illegal in a query, so a local of "Rua A" goes out as
     * "Rua%20A". The call runs asynchronously in OkHttp, so its callbacks use runOnUiThread for UI
     * work.
     */
    private void solicitarRecomendacao(
            String tipo, String termo, String usuario_para, String local, CategoriaTipo tag, int dia,
            String lat, String lng) {

        try {
            if (!termo.isEmpty() && !usuario_para.isEmpty() && !local.isEmpty()) {
                Usuario usuario = new Usuario(context);
                String solicitacao = Path.getEnderecoWebservice() +
                        "/wb/solicitar_recomendacao?hash=" +
                        usuario.getHashWebservice() +
                        "&tipo=" + tipo +
                        "&user=" + usuario_para +
                        "&local=" + local +
                        "&codigo=" + tag.getId() +
                        "&dia=" +dia+
                        "&lat="+lat+
                        "&lng="+lng;

                URL url = null;
                url = new URL(solicitacao);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                        url.getHost(), url.getPort(), url.getPath(),
                        url.getQuery(), url.getRef());
                URL urlValida = uri.toURL();

                // A new client per request, with five-minute connect and read timeouts.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Log.d("...", "solicitar_recomendacao url url url url url: " + urlValida.getPath());
                Request request = new Request.Builder()
                        .url(urlValida)
                        .build();

                // enqueue returns at once; onFailure and onResponse run on an OkHttp background
                // thread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure, the status dialog closes and an error toast is
                        // shown.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogEnviado.dismiss();
                                Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                            }
                        });
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read fully as text here; a response body can be read only
                        // once.
                        String resJsonReponse = response.body().string();
                        Log.d("...", "res xx: " + resJsonReponse);
                        try {
                            JSONObject res = new JSONObject(resJsonReponse);
                            Log.d("...", "response xx: " + res);
                            // A body without a "resultado" object, or without its "status", takes
                            // the error path: the waiting dialog is dismissed and an error toast
                            // is shown.
                            JSONObject resultadoObj = res.getJSONObject("resultado");
                            // Success needs both the resultado object and its status key; the
                            // value of status itself is not checked.
                            if (resultadoObj.has("status")) {
                                // Without TELA nothing more happens on success, and the status
                                // dialog is only ever created when TELA exists.
                                if (TELA != null) {
                                    // Avisando que a solicitacao foi enviada
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Muda o fundo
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

                                            // The OK button, hidden when the dialog opened,
                                            // becomes the way to close it.
                                            Button b = (Button) dialogEnviado.findViewById(R.id.button_ok);
                                            b.setVisibility(View.VISIBLE);
                                            b.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogEnviado.dismiss();
                                                }
                                            });

                                            // TELA reloads its list after a successful request.
                                            TELA.atualzarAdapter();
                                        }
                                    });
                                }
                            } else {
                                // an answer without status is an error too
                                throw new JSONException("resultado sem status");
                            }

                        } catch (JSONException e) {
                            // Cancelando a sugestao
                            dialogEnviado.dismiss();
                            // The toast is posted to the UI thread because this callback runs on
                            // an OkHttp thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The validation failure path runs on the calling thread, which here is the UI
                // thread, since the send handler calls this method from a Runnable it posts there.
                dialogEnviado.dismiss();

                Toast.makeText(context,
                        context.getString(R.string.ocorreu_um_erro_tente_mais_tarde),
                        Toast.LENGTH_LONG).show();
            }
        } catch (URISyntaxException e) {
            // Building the URL or URI failed before any request was made, and only a toast is
            // shown. MalformedURLException is caught through the IOException clause.
            Toast.makeText(context,
                    context.getString(R.string.ocorreu_um_erro_tente_mais_tarde),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(context,
                    context.getString(R.string.ocorreu_um_erro_tente_mais_tarde),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows one of three widgets by notice type: "sem_resultado" shows the text, "animacao" the
     * loader and "animacao_posts" the loading card; any other value hides all three. Every branch
     * sets all three, because a recycled holder keeps the previous row's visibility.
     */
    private void configureViewHolder2(ViewHolder2 viewHolder, int position) {
        if (ADAPTER.get(position) instanceof AvisoAdapter) {
            AvisoAdapter dados = (AvisoAdapter) ADAPTER.get(position);
            if (dados.getTipoAviso().equals("sem_resultado")) {
                viewHolder.texto_aviso.setVisibility(View.VISIBLE);
                viewHolder.load.setVisibility(View.GONE);
                viewHolder.load_posts.setVisibility(View.GONE);
            } else if (dados.getTipoAviso().equals("animacao")) {
                viewHolder.texto_aviso.setVisibility(View.GONE);
                viewHolder.load.setVisibility(View.VISIBLE);
                viewHolder.load_posts.setVisibility(View.GONE);
            } else if (dados.getTipoAviso().equals("animacao_posts")) {
                viewHolder.texto_aviso.setVisibility(View.GONE);
                viewHolder.load.setVisibility(View.GONE);
                viewHolder.load_posts.setVisibility(View.VISIBLE);
            } else {
                viewHolder.texto_aviso.setVisibility(View.GONE);
                viewHolder.load.setVisibility(View.GONE);
                viewHolder.load_posts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The no-feed row has nothing to bind; its inflated layout is shown as is.
     */
    private void configureViewHolder7(ViewHolder7 viewHolder, int position) {

    }

    /**
     * The placeholder post row has nothing to bind; its inflated layout is shown as is.
     */
    private void configureViewHolder5(ViewHolder5 viewHolder, int position) {

    }

    /**
     * The search-suggestion row has nothing to bind; its inflated layout is shown as is.
     */
    private void configureViewHolder4(ViewHolder4 viewHolder, int position) {

    }

    /**
     * The places row has nothing to bind; its inflated layout is shown as is.
     */
    private void configureViewHolder3(ViewHolder3 viewHolder, int position) {

    }

    /**
     * Binds a full post row. Text fields are set on every bind, the hours start from a
     * placeholder, the attribute rows are rebuilt, and the open or closed badge and today's hours
     * are derived from the post data. The tap handler captures this bind's position and post.
     */
    private void configureViewHolder1(final ViewHolder viewHolder, final int position) {
        // Dados
        if (ADAPTER.get(position) instanceof PostRecomendado) {
            final PostRecomendado dados = (PostRecomendado) ADAPTER.get(position);
            // The placeholder goes first because a recycled holder still shows the previous post's
            // hours, and the code below only replaces it when both today's opening and closing
            // times exist.
            viewHolder.horario_funcionamento.setText("-- : -- - -- : --");

            // Caso o nome seja muito grande!
            String nome = Texto.limitarCaracteres(dados.getEsNome(), 21);

            viewHolder.nome.setText(nome);
            viewHolder.genero.setText(dados.getEsTipo());
            viewHolder.endereco.setText(dados.getEsRua());
            if (!dados.getCkStars().isEmpty()) {
                double media = Double.valueOf(dados.getCkStars()).doubleValue();
            }
            viewHolder.media.setText(dados.getMedia());

            // Dates shorter than 8 characters show as empty; longer ones drop their first three
            // characters, so a 10-character value shows its last 7.
            if (dados.getDataPosta().length() >= 8) {
                viewHolder.data.setText(dados.getDataPosta().substring(3, dados.getDataPosta().length()));
            } else {
                viewHolder.data.setText("");
            }

            // Seta as estrelas
            if (!dados.getCkStars().isEmpty()) {
                // ckStars must hold numeric text here; an empty value draws five grey stars.
                setStar(Float.valueOf(dados.getCkStars()), viewHolder);
            } else {
                setStar(0, viewHolder);
            }

            Sistema.showFaixaValorParaAreaBrancaAlterado(dados.getEsFaixa(), activity);

            viewHolder.nome_dia_semana.setText(dados.getNomeDiaDaSemana());
            // The price range text comes back from Sistema as HTML and is rendered with
            // Html.fromHtml.
            viewHolder.faixa.setText(Html.fromHtml(Sistema.showFaixaValorParaAreaBrancaAlterado(dados.getEsFaixa(), activity)));

            // Imagem do checkpoint
            if (!dados.getCkImg().isEmpty()) {
                // Loaded through Picasso with a placeholder; an empty URL skips the load and
                // leaves the image view as it was.
                Picasso.with(activity)
                        .load(dados.getCkImg())
                        .placeholder(R.drawable.placeholder_imagem)
                        .into(viewHolder.imagem);
            }
            // Destroi as attrs
            viewHolder.attrs.removeAllViews();

            // Attrs do checkpoint
            if (dados.getCkAtts() != null) {
                // Percorre os atributos do checkpoint
                for (int i = 0; i < dados.getCkAtts().length(); i++) {
                    try {
                        JSONObject obj = dados.getCkAtts().getJSONObject(i);

                        // Monta o layout
                        LinearLayout.LayoutParams linParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Cria o principal
                        LinearLayout lin = new LinearLayout(activity);
                        lin.setOrientation(LinearLayout.HORIZONTAL);
                        lin.setLayoutParams(linParam);

                        // Puxar para direita
                        LinearLayout.LayoutParams att = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        att.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        TextViewCheckItOut tv = new TextViewCheckItOut(activity);
                        tv.setTextColor(Color.BLACK);
                        tv.setLayoutParams(att);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                        tv.setText(" " + obj.getString("nome") + ": ");
                        lin.addView(tv);

                        // Puxar para direita
                        LinearLayout.LayoutParams att2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        att2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        TextViewCheckItOut tvNota = new TextViewCheckItOut(activity);
                        tvNota.setTextColor(Color.BLACK);
                        tvNota.setLayoutParams(att2);
                        tvNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                        tvNota.setText(Texto.formatarNota(Double.valueOf(obj.getString("star")).doubleValue()));

                        lin.addView(tvNota);

                        viewHolder.attrs.addView(lin);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d("...", "xes_aberto es_aberto es_aberto: " + dados.getEsAberto() + " " + dados.getEsNome());

            // Only the exact text "Aberto" shows the open badge; any other value, including a
            // different case, shows the closed one.
            if (dados.getEsAberto().equals("Aberto")) {
                viewHolder.aberto.setVisibility(View.VISIBLE);
                viewHolder.fechado.setVisibility(View.GONE);
            } else {
                viewHolder.aberto.setVisibility(View.GONE);
                viewHolder.fechado.setVisibility(View.VISIBLE);
            }

            try {
                // Retornar dia da semana atual
                int indexDia = CompatibilidadeDia.getIndexDia();

                // Indexed by today's getIndexDia(). Each day entry is an array whose index 1 is
                // read into fecha, 0 into abre, 2 into abre2 and 3 into fecha2. A missing day or
                // index throws JSONException, which is caught below, so the placeholder text
                // stays.
                JSONArray horarios = dados.getEsHorario();

                String abre = "";
                String fecha = "";
                String abre2 = "";
                String fecha2 = "";

                // A null array leaves all four times empty, so the placeholder stays.
                if (horarios != null) {
                    if (horarios.getJSONArray(indexDia).getString(1) != null) {
                        if (!horarios.getJSONArray(indexDia).getString(1).equals("")) {
                            fecha = horarios.getJSONArray(indexDia).getString(1);
                        }
                    }
                    if (horarios.getJSONArray(indexDia).getString(0) != null) {
                        if (!horarios.getJSONArray(indexDia).getString(0).equals("")) {
                            abre = horarios.getJSONArray(indexDia).getString(0);
                        }
                    }
                    if (horarios.getJSONArray(indexDia).getString(2) != null) {
                        if (!horarios.getJSONArray(indexDia).getString(2).equals("")) {
                            abre2 = horarios.getJSONArray(indexDia).getString(2);
                        }
                    }
                    if (horarios.getJSONArray(indexDia).getString(3) != null) {
                        if (!horarios.getJSONArray(indexDia).getString(3).equals("")) {
                            fecha2 = horarios.getJSONArray(indexDia).getString(3);
                        }
                    }
                }

                // Both times are needed. Hours come from the first two characters, so times must
                // start with a two-digit hour. For example, fecha "08:00" and abre "18:00" give 8
                // < 18, which moves fechaC one day ahead.
                if (!fecha.isEmpty() && !abre.isEmpty()) {
                    long fechaC;
                    if (Integer.valueOf(fecha.substring(0, 2)).intValue() < Integer.valueOf(abre.substring(0, 2)).intValue()) {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        fechaC = c.getTimeInMillis();
                    } else {
                        fechaC = Calendar.getInstance().getTimeInMillis();
                    }

                    // Agora
                    long agoraC = Calendar.getInstance().getTimeInMillis();

                    // fechaC and agoraC are read back to back, so fechaC > agoraC holds only when
                    // a day was added. The == and != tests compare references, and abre2 is still
                    // the initial literal only when no second opening was read. So the first range
                    // shows when there is no second opening or when the closing hour is below the
                    // opening hour; otherwise the second range shows. For example, abre "08:00",
                    // fecha "12:00", abre2 "14:00" and fecha2 "22:00" add no day and show "14:00 -
                    // 22:00".
                    if ((abre != "" && fechaC > agoraC) || (abre != "" && abre2 == "")) {
                        viewHolder.horario_funcionamento.setText(abre + " - " + fecha);
                    } else if (abre2 != "") {
                        viewHolder.horario_funcionamento.setText(abre2 + " - " + fecha2);
                    } else {
                        viewHolder.horario_funcionamento.setTextColor(Color.parseColor("#555555"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A tap opens the LightBox only while no other fetch is running; the guard is cleared
            // before lightBox starts its request.
            viewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowingLightBox){
                        isShowingLightBox = false;
                        lightBox(dados, position);
                    }
                }
            });
        }
    }

    /**
     * Draws a 0 to 5 rating. All five stars go grey, whole stars are filled when the rating is at
     * least 0.5, and the fraction picks a shape for the next star: less-than-half below 0.40, half
     * from 0.40 up to 0.60, more-than-half above that. For 3.5, stars 1 to 3 fill and star 4 gets
     * the half shape. For 0.7 no star fills and star 1 gets more-than-half; for 0.3, star 1 gets
     * less-than-half.
     */
    public void setStar(float qtdeStar, ViewHolder viewHolder) {
        // Estrelas
        ImageView star_preview1 = viewHolder.star_preview1;
        ImageView star_preview2 = viewHolder.star_preview2;
        ImageView star_preview3 = viewHolder.star_preview3;
        ImageView star_preview4 = viewHolder.star_preview4;
        ImageView star_preview5 = viewHolder.star_preview5;

        int qtdeInteira = (int) qtdeStar;
        // reseta as estrelas
        star_preview1.setImageResource(R.drawable.estrela_cinza);
        star_preview2.setImageResource(R.drawable.estrela_cinza);
        star_preview3.setImageResource(R.drawable.estrela_cinza);
        star_preview4.setImageResource(R.drawable.estrela_cinza);
        star_preview5.setImageResource(R.drawable.estrela_cinza);

        // The reset ensures that a rating below 0.5, which skips the loop, still puts its fraction
        // on the first star.
        indiceEstrela = 0;
        if (qtdeStar >= 0.50d) {
            for (indiceEstrela = 0; indiceEstrela < qtdeInteira; indiceEstrela++) {
                if (indiceEstrela == 0) {
                    star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 1) {
                    star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 2) {
                    star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 3) {
                    star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 4) {
                    star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }

        // Fracao restante vai para a estrela seguinte
        ImageView imageView = getNextStar(indiceEstrela, viewHolder);
            // The fraction is 0 for whole ratings. At 5.0 the index ends at 5 and getNextStar
            // returns null, which this check keeps from being used.
            float rest = (qtdeStar - qtdeInteira);
            if (rest > 0) {
                double r = rest;
                if (r < 0.40d) {
                    imageView.setImageResource(R.drawable.estrela_menos_meia);
                } else if (r >= 0.40d && r < 0.60d) {
                    imageView.setImageResource(R.drawable.estrela_meia);
                } else {
                    imageView.setImageResource(R.drawable.estrela_mais_meia);
                }
            }
    }

    /**
     * Maps a zero-based index to its star view, 0 to the first and 4 to the fifth; any other index
     * gives null.
     */
    private static ImageView getNextStar(int indice, ViewHolder viewHolder) {
        ImageView resultado = null;
        if (indice == 4) {
            resultado = viewHolder.star_preview5;
        } else if (indice == 3) {
            resultado = viewHolder.star_preview4;
        } else if (indice == 2) {
            resultado = viewHolder.star_preview3;
        } else if (indice == 1) {
            resultado = viewHolder.star_preview2;
        } else if (indice == 0) {
            resultado = viewHolder.star_preview1;
        }
        return resultado;
    }

    /**
     * Collects display strings from the post, keeping each one or replacing it with "" when empty;
     * the getters must not return null, since isEmpty is called on them. It also sets a flag
     * string to "true" when the post's user id equals the logged-in user's id, then passes
     * everything to getDadosAtualizados with the row position.
     */
    private void lightBox(PostRecomendado dados, int position) {
        // Dia da Semana
        final String nome_dia_semana = (!dados.getNomeDiaDaSemana().isEmpty()) ?
                dados.getNomeDiaDaSemana() :
                "";

        // Lightbox Nome
        final String atrName = (!dados.getAtrName().isEmpty()) ?
                dados.getAtrName() :
                "";
        // Lightbox Stars
        final String atrStars = (!dados.getAtrStars().isEmpty()) ?
                dados.getAtrStars() :
                "";
        // Lightbox Cor
        final String atrCor = (!dados.getAtrCor().isEmpty()) ?
                dados.getAtrCor() :
                "";
        // Lightbox Left
        final String atrLeft = (!dados.getAtrLeft().isEmpty()) ?
                dados.getAtrLeft() :
                "";
        // Nota Checkpoint
        final String media = (!dados.getMedia().isEmpty()) ?
                dados.getMedia() :
                "";
        // Nota para o lightbox
        final String nota = (!dados.getNota().isEmpty()) ?
                dados.getNota() :
                "";
        // Att para o lightbox
        final String att = (!dados.getAtt().isEmpty()) ?
                dados.getAtt() :
                "";

        Usuario usuario = new Usuario(context);

        // USUARIO
        final String isVotado = (dados
                .getUsuarioId()
                .equals(usuario.getIdUserLogado())) ?
                "true" :
                "flase";

        getDadosAtualizados(dados, position, nome_dia_semana, att, atrName, atrStars, atrCor, atrLeft, media, nota,
                isVotado);
    }

    /**
     * Fetches the post's current button data, then opens LightBox. A progress dialog shows while
     * the Volley request runs, and Volley delivers both listeners on the main thread. Each way the
     * request can end (a reply, a null reply, a JSON error, a network error or a bad URL)
     * dismisses the progress and sets isShowingLightBox back to true, so cards can be tapped
     * again.
     */
    private void getDadosAtualizados(final PostRecomendado dados, final int posicao, String pNomeDiaSemana,
            String pAtt, String pAtrName, String pAtrStars, String pAtrCor, String pAtrLeft, String pMedia,
            String pNota, String pIsVotado) {
        final ProgressDialog progressCheckpoint = ProgressDialog.show(
                context,
                context.getResources().getString(R.string.aguarde),
                context.getResources().getString(R.string.msg_salvando_checkpoint),
                true);
        progressCheckpoint.show();
        // Loading
        progressCheckpoint.setMessage(context.getResources().getString(R.string.carregando));

        try {
            // The query carries the post id, type and place id, a fixed result format, and the
            // user hash taken from the Usuario created in the constructor.
            String resetUrl = Path.getEnderecoWebservice() + "/wb/get_dados_botao?itemid=" + dados.getId() + "&tipo=" + dados.getTipo() + "&esid=" + dados.getEstabelecimentoId() + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL url = null;
            url = new URL(resetUrl);
            // Rebuilding through the multi-argument URI constructor quotes characters that are
            // illegal in a URL, such as spaces, before the request is queued.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                    url.getHost(), url.getPort(), url.getPath(),
                    url.getQuery(), url.getRef());
            URL urlValida = uri.toURL();
            Log.d("...", "url.toString(): " + urlValida.getPath());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (com.android.volley.Request.Method.GET, urlValida.toString(), new JSONObject(), new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                Log.d("...", "response response: " + response);
                                try {
                                    // Verificando se existe esse path na resposta
                                    if (response.has("last_act")) {
                                        if (response.getString("last_act").length() > 0) {
                                            if (response.getJSONArray("last_act") != null) {
                                                if (response.getJSONArray("last_act").length() > 0) {
                                                    response.getJSONArray("last_act");
                                                }
                                            }
                                        }
                                    }

                                    // A fresh Usuario supplies the hash and the logged-in id for
                                    // the extras.
                                    Usuario usuario = new Usuario(context);

                                    // Chama o novo post
                                    Intent intent = new Intent(context, LightBox.class);
                                    Bundle pack = new Bundle();

                                    // The extras are built from the post held by the row, not from
                                    // the reply. The row position travels with them, and critica
                                    // is sent empty, with the full text under critica_extencao.
                                    pack.putInt("position", posicao);
                                    pack.putBoolean("isLightBox", false);
                                    pack.putString("autorId", dados.getIdAutor());
                                    pack.putString("logo", dados.getLogoEstabelecimento());
                                    pack.putString("nome", dados.getEsNome());
                                    pack.putString("end", dados.getEsRua());
                                    pack.putString("big", dados.getCkImg());
                                    pack.putString("hashtag", "");
                                    pack.putString("usernome", dados.getNameAutor());
                                    pack.putString("userid", dados.getUsuarioId());
                                    pack.putString("userfoto", dados.getAvatarAutor());
                                    pack.putString("usermedalha", dados.getMedalha());
                                    pack.putString("datahora", dados.getDataPosta());
                                    // Texto digitado
                                    pack.putString("critica", "");
                                    pack.putString("critica_extencao", dados.getCritica());
                                    pack.putString("quantMais", dados.getQuantMais());
                                    pack.putString("isVotado", dados.getIsVotado());
                                    pack.putString("tipo", "checkpoint");

                                    pack.putString("itemId", dados.getId());
                                    pack.putString("estabelecimentoId", dados.getEstabelecimentoId());
                                    pack.putString("hash", usuario.getHashWebservice());

                                    // Dia da Semana
                                    final String nome_dia_semana = (!dados.getNomeDiaDaSemana().isEmpty()) ?
                                            dados.getNomeDiaDaSemana() :
                                            "";
                                    // ATT
                                    final String att = (dados.getLastAc() != null) ?
                                            dados.getLastAc().toString() :
                                            "";
                                    // attr carries the post's att string, while lastAc carries the
                                    // last activity as text, or "" when absent.
                                    final String attr = (!dados.getAtt().isEmpty()) ?
                                            dados.getAtt() :
                                            "";
                                    // Lightbox Nome
                                    final String atrName = (!dados.getAtrName().isEmpty()) ?
                                            dados.getAtrName() :
                                            "";
                                    // Lightbox Stars
                                    final String atrStars = (!dados.getAtrStars().isEmpty()) ?
                                            dados.getAtrStars() :
                                            "";
                                    // Lightbox Cor
                                    final String atrCor = (!dados.getAtrCor().isEmpty()) ?
                                            dados.getAtrCor() :
                                            "";
                                    // Lightbox Left
                                    final String atrLeft = (!dados.getAtrLeft().isEmpty()) ?
                                            dados.getAtrLeft() :
                                            "";
                                    // Lightbox Right
                                    final String atrRight = (dados.getAtrRight() != null) ?
                                            dados.getAtrRight().toString() :
                                            null;
                                    // Nota Checkpoint
                                    final String media = (!dados.getMedia().isEmpty()) ?
                                            dados.getMedia() :
                                            "";
                                    // Nota para o lightbox
                                    final String nota = (!dados.getNota().isEmpty()) ?
                                            dados.getNota() :
                                            "";

                                    pack.putString("nome_dia_voto", nome_dia_semana);
                                    pack.putString("attr", attr);
                                    pack.putString("atrName", atrName);
                                    pack.putString("atrStars", atrStars);
                                    pack.putString("atrCor", atrCor);
                                    pack.putString("atrLeft", atrLeft);
                                    pack.putString("atrRight", atrRight);
                                    pack.putString("lastAc", att);
                                    pack.putString("media", media);
                                    pack.putString("atrNota", nota);

                                    // USUARIO
                                    if (dados
                                            .getUsuarioId()
                                            .equals(usuario.getIdUserLogado())) {
                                        pack.putString("dono", "true");
                                    } else {
                                        pack.putString("dono", "false");
                                    }
                                    Log.d("...", "dados.getCkAtts() xxxx : " + dados.getCkAtts());
                                    // ckAtts is added only when the post has lightbox attributes,
                                    // so the extra may be absent.
                                    if (dados.getCkAttsLightBox() != null) {
                                        pack.putString("ckAtts", dados.getCkAttsLightBox().toString());
                                    }

                                    intent.putExtras(pack);
                                    // The guard is reopened before LightBox starts. 4554 is the
                                    // request code the calling activity gets back in
                                    // onActivityResult.
                                    isShowingLightBox = true;
                                    activity.startActivityForResult(intent, 4554);

                                    if (progressCheckpoint != null) {
                                        progressCheckpoint.dismiss();
                                    }
                                } catch (JSONException e) {
                                    if (progressCheckpoint != null) {
                                        progressCheckpoint.dismiss();
                                    }
                                    isShowingLightBox = true;
                                    e.printStackTrace();
                                }
                            } else {
                                if (progressCheckpoint != null) {
                                    progressCheckpoint.dismiss();
                                }
                                isShowingLightBox = true;
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressCheckpoint != null) {
                                progressCheckpoint.dismiss();
                            }

                            isShowingLightBox = true;
                            Network.BasicNetworkPerformRequest(error);
                        }
                    });
            // The tag lets the shared queue cancel these requests as a group.
            jsObjRequest.setTag("get_dados_botao");
            // Configurando o tempo max tentativa
            jsObjRequest.setRetryPolicy(
            Network.timeOutConexao());

            // Queued on the shared queue from Global; the method returns before any reply arrives.
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            if (progressCheckpoint != null) {
                progressCheckpoint.dismiss();
            }

            isShowingLightBox = true;
            e.printStackTrace();
        } catch (URISyntaxException e) {
            if (progressCheckpoint != null) {
                progressCheckpoint.dismiss();
            }

            isShowingLightBox = true;
            e.printStackTrace();
        }
    }

    /**
     * Category or genre search. doInBackground only builds the request and hands it to OkHttp, so
     * the task ends almost at once. The reply arrives on an OkHttp thread, is parsed on the UI
     * thread, and fills RESULTADOS through retornos only while its call is still the latest one.
     */
    public class AsyncTaskBuscarCategoriaGenero extends AsyncTask<CharSequence, String, Void> {

        @Override
        protected Void doInBackground(CharSequence... params) {
            // Dados iniciais
            final CharSequence termo = params[0];
            // params[0] is the term and params[1] a flag; a null or empty flag stays "".
            CharSequence isCategoriaTipo = "";

            if (params[1] != null) {
                if(!params[1].equals("")){
                    isCategoriaTipo = params[1];
                }
            }

            try {
                // A flag of "true" skips the request. The only caller in this file passes "", so a
                // search always goes out with an empty isCategoriaTipo in the URL.
                if (!isCategoriaTipo.equals("true")) {
                    Usuario usuario = new Usuario(context);
                    usuario.getLatitude();
                    usuario.getLongitude();

                    String url = Path.getEnderecoWebservice()+"/wb/buscar_categoria_genero?termo=" + Texto.codificar(termo.toString()) + "&isCategoriaTipo=" + isCategoriaTipo +"&hash=" + usuario.getHashWebservice();

                    URL url_valida = null;
                    url_valida = new URL(url);
                    // The single-argument URI constructor parses the text as is and throws
                    // URISyntaxException on illegal characters; the generic catch below then drops
                    // the search.
                    URI uri = new URI(url_valida.toString());
                    URL urlValida = uri.toURL();

                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.MINUTES)
                            .readTimeout(5, TimeUnit.MINUTES)
                            .build();

                    Log.d("...", "url url url url: "+urlValida.getPath());
                    Request request = new Request.Builder()
                            .url(urlValida)
                            .build();

                    // The previous call is cancelled and the new one recorded before enqueue, so
                    // the staleness check in the reply compares against this call.
                    if (callAsyncTask != null) {
                        callAsyncTask.cancel();
                    }
                    final Call chamada = httpClient.newCall(request);
                    callAsyncTask = chamada;
                    chamada.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Failures, including cancellation, are only logged, and the list
                            // keeps its current rows.
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // The body is read once on the OkHttp thread and handed to the UI
                                // thread as a String.
                                final String json = response.body().string().toString();
                                Log.d("...", "json json json json json: " + json);

                                try {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject object = null;
                                            try {
                                                object = new JSONObject(json);
                                                // Drops stale replies. Typing "bar" and then "bares"
                                                // replaces the "bar" call, so its late answer fails
                                                // chamada == callAsyncTask and is ignored; a
                                                // cancelled call is ignored too.
                                                if (chamada == callAsyncTask && !chamada.isCanceled()) {
                                                    retornos(object, termo);
                                                }
                                            } catch (JSONException e) {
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
                                // A non-2xx reply is only logged and leaves the list as it is.
                                Log.d("...", "o Google n\u00e3o retornou nada");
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
         * Rebuilds RESULTADOS from a search reply. The list is cleared at once, and an empty reply
         * object stops there without notifying adapterRetorno. Otherwise, each item of the
         * "resultado" array, which needs "nome", "id" and "linguagem", becomes a CategoriaTipo
         * marked as non-category, so choosing it sends tipo=genero. A reply without "resultado"
         * leaves the list empty and the suggestion area hidden.
         */
        private void retornos(final JSONObject response, CharSequence termo) {
            RESULTADOS.clear();

            if (response.length() > 0) {
                if (activity != null) {
                    // This already runs on the UI thread, where runOnUiThread runs the Runnable
                    // immediately, so the list is filled and adapterRetorno notified before
                    // showHideResultados below reads its size.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Se tiver resultado
                            if (response.has("resultado")) {
                                try {
                                    if (response.has("resultado")) {
                                        if (response.getJSONArray("resultado") != null) {
                                            JSONArray resultado = response.getJSONArray("resultado");

                                            // A JSONException on any item stops the loop, keeping
                                            // the items read so far and skipping the notify.
                                            for (int i = 0; i < resultado.length(); i++) {
                                                JSONObject objeto = resultado.getJSONObject(i);
                                                Log.d("...", "dados: " + objeto.getString("nome"));
                                                CategoriaTipo categoryTipo = new CategoriaTipo();
                                                categoryTipo.setIsCategoriaTipo(false);
                                                categoryTipo.setCategoriaTipo(objeto.getString("nome"));
                                                categoryTipo.setId(objeto.getString("id"));
                                                categoryTipo.setLinguagem(objeto.getString("linguagem"));
                                                RESULTADOS.add(categoryTipo);
                                            }
                                        } else {
                                            RESULTADOS.clear();
                                            showHideResultados();
                                        }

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

                    showHideResultados();
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. With results, the list replaces
     * the place, day and divider views; without results, hideResultados restores them.
     */
    private void showHideResultados() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("...", "RESULTADOS.size(): " + RESULTADOS.size());
                if (RESULTADOS.size() > 0) {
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
     * Shows the place, day and divider views and hides the suggestions. It touches views directly,
     * so it must run on the UI thread.
     */
    private void hideResultados() {
        retornos.setVisibility(View.GONE);
        local_atual.setVisibility(View.VISIBLE);
        area_dia_semana.setVisibility(View.VISIBLE);
        linha.setVisibility(View.VISIBLE);
    }

    /**
     * Ids equal positions, so with stable ids on, an item's id changes whenever items before it
     * are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for the no-feed notice; it keeps no view references.
     */
    public static class ViewHolder7 extends RecyclerView.ViewHolder {
        public ViewHolder7(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the invite row's views once so each bind reuses them. configureViewHolder6 fills
     * imagem, nome, texto_dia_da_semana and local and sets the click on card_view.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder {
        private ImageView imagem = null;
        private TextViewCheckItOut nome = null;
        private TextViewCheckItOut texto_abaixo_nome = null;
        private TextViewCheckItOut texto_dia_da_semana = null;
        private TextViewCheckItOut local = null;
        private CardView card_view = null;
        private CircleImageView avatar = null;

        public ViewHolder6(View itemView) {
            super(itemView);

            imagem = (ImageView) itemView.findViewById(R.id.imagem);
            nome = (TextViewCheckItOut) itemView.findViewById(R.id.nome);
            texto_abaixo_nome = (TextViewCheckItOut) itemView.findViewById(R.id.texto_abaixo_nome);
            texto_dia_da_semana = (TextViewCheckItOut) itemView.findViewById(R.id.texto_dia_da_semana);
            local = (TextViewCheckItOut) itemView.findViewById(R.id.local);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        }
    }

    /**
     * Holder for the placeholder post row; it keeps no view references.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        public ViewHolder5(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the search-suggestion row; it keeps no view references.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        public ViewHolder4(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the places row; it keeps no view references.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        public ViewHolder3(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the three mutually exclusive notice widgets that configureViewHolder2 toggles.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextViewCheckItOut texto_aviso = null;
        private AnimacaoCarregando load = null;
        private CardView load_posts = null;

        public ViewHolder2(final View itemView) {
            super(itemView);

            texto_aviso = (TextViewCheckItOut) itemView.findViewById(R.id.texto_aviso);
            load = (AnimacaoCarregando) itemView.findViewById(R.id.load);
            load_posts = (CardView) itemView.findViewById(R.id.load_posts);
        }
    }

    /**
     * Holder for a full post row. The five star views are public and are filled in order by
     * setStar and getNextStar.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextViewCheckItOutThick nome = null;
        private TextViewCheckItOut genero = null;
        private TextViewCheckItOut endereco = null;
        private TextViewCheckItOut media = null;
        private TextViewCheckItOut faixa = null;
        private TextViewCheckItOut horario_funcionamento = null;
        private CirculoHorario aberto = null;
        private CirculoHorarioFechado fechado = null;
        private ImageView imagem = null;
        private LinearLayout attrs = null;
        public ImageView star_preview1 = null;
        public ImageView star_preview2 = null;
        public ImageView star_preview3 = null;
        public ImageView star_preview4 = null;
        public ImageView star_preview5 = null;
        public CardView card_view = null;
        private TextViewCheckItOut data = null;
        private TextViewCheckItOut nome_dia_semana = null;

        public ViewHolder(final View itemView) {
            super(itemView);

            nome = (TextViewCheckItOutThick) itemView.findViewById(R.id.nome);
            genero = (TextViewCheckItOut) itemView.findViewById(R.id.genero);
            endereco = (TextViewCheckItOut) itemView.findViewById(R.id.endereco);
            media = (TextViewCheckItOut) itemView.findViewById(R.id.media);
            faixa = (TextViewCheckItOut) itemView.findViewById(R.id.faixa);
            horario_funcionamento = (TextViewCheckItOut) itemView.findViewById(R.id.horario_funcionamento);
            aberto = (CirculoHorario) itemView.findViewById(R.id.aberto);
            fechado = (CirculoHorarioFechado) itemView.findViewById(R.id.fechado);
            imagem = (ImageView) itemView.findViewById(R.id.imagem);
            // attrs is the container whose children are rebuilt on every bind.
            attrs = (LinearLayout) itemView.findViewById(R.id.attrs);

            star_preview1 = (ImageView) itemView.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) itemView.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) itemView.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) itemView.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) itemView.findViewById(R.id.star_preview5);

            card_view = (CardView) itemView.findViewById(R.id.card_view);

            data = (TextViewCheckItOut) itemView.findViewById(R.id.data);
            nome_dia_semana = (TextViewCheckItOut) itemView.findViewById(R.id.nome_dia_semana);
        }
    }
}
