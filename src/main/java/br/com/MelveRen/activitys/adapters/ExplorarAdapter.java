/*
 * Binds the explore screen's mixed result list, picking one layout and holder for each item class
 * and turning taps into network chains. A tap on a place card first checks the camera and storage
 * permissions. It then chains two Volley requests, the check-in data and then the place's tags,
 * and gathers the extras in one Bundle before the check-in screen starts for a result on the
 * static contextfragment. A tap on a Google suggestion runs an OkHttp Places details call, then a
 * Volley city lookup, and ends in FragmentActivityExplorar.setLocalidade. One ProgressDialog, kept
 * on the tapped holder, travels through the place chain until a failure branch or the next screen
 * closes it.
 */
package br.com.MelveRen.activitys.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.activitys.FragmentActivityAdicionarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityExplorar;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixed list for the explore screen holding places, Google place suggestions, notices and search
 * suggestions, each with its own layout and holder. Tapping a place card runs one or two
 * webservice lookups that end in ActivityDialogCheckPoint.
 */
public class ExplorarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored by reference, not copied, so the caller's edits show up here
     * once the RecyclerView notify methods are called. Each element's class decides its view type.
     */
    private ArrayList<Object> ADAPTER = null;

    Context context = null;

    AbaTopoPaginaDoDia clicouNaAba = null;

    AbrirMapa abrirMapa = null;

    HashMap<String, String> dados = null;

    /**
     * Day of the week as an integer string from the caller. abrirCheckPoint parses it with
     * Integer.valueOf, and abrirTelaFormCheckPoint forwards it unchanged as DIA_DA_SEMANA.
     */
    String diaDaSemana = "";

    private boolean isShowTag = false;

    Activity activity = null;

    /**
     * Shared Volley queue taken from Global. Requests added here are tagged get_es_info, get_tag
     * or get_local_cidade, so they can be cancelled by tag.
     */
    private RequestQueue queue = null;

    /**
     * User for the current tap, rebuilt from the activity on each tap and again in getEsInfo.
     * abrirCheckPoint reads its hash, id and coordinates, so it must be set before that response
     * arrives.
     */
    private Usuario usuario = null;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. Each code pairs one item class with one holder class.
     */
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int LOCAIS = 3;
    private final int SUGESTAO_BUSCA = 4;

    /**
     * Sent as the lang parameter of the check-in data request. The constructor may replace it with
     * the saved preference.
     */
    private String linguagem = "portugues_br";

    /**
     * Recommendation context. isRecomendacao, REC_ID and nomeReferenciaRecomendacao come from the
     * constructor and are forwarded as extras to the check-in screen.
     */
    private boolean isRecomendacao = false;
    private boolean isSemTag = false;
    /**
     * Tag list from the last get_tag response that parsed, kept after it is handed to
     * abrirTelaFormCheckPoint.
     */
    List<Map<String, String>> TAGS = null;
    private String REC_ID = "";
    private String nomeReferenciaRecomendacao = "";

    /**
     * Static, so every adapter instance shares the fragment activity from the latest constructor
     * call. The add-place buttons and the check-in startActivityForResult both start from it.
     */
    public static FragmentActivityExplorar contextfragment = null;

    /**
     * Stores the references it is given. activity must be non-null, because its preferences are
     * read at once.
     */
    public ExplorarAdapter(boolean isRecomendacao, String REC_ID, String nomeReferenciaRecomendacao, ArrayList<Object> data, Activity activity, String diaDaSemana, FragmentActivityExplorar contextfragment) {
        this.REC_ID = REC_ID;
        this.nomeReferenciaRecomendacao = nomeReferenciaRecomendacao;
        this.isRecomendacao = isRecomendacao;
        this.ADAPTER = data;
        this.diaDaSemana = diaDaSemana;
        ExplorarAdapter.contextfragment = contextfragment;
        this.activity = activity;
        queue = Global.getIntance().getRequestQueue();
        SharedPreferences setSis = activity.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        // The saved language is read from the private "setsis" preferences only when a non-empty
        // "hashGeral" is stored there. Otherwise the default "portugues_br" stays.
        if (!setSis.getString("hashGeral", "").isEmpty())
            linguagem = setSis.getString("linguagem", "portugues_br");
        // Ids are not stable, and getItemId returns the position, so an item's id changes whenever
        // items shift.
        setHasStableIds(false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(final int position) {
        // Checks the element's class in a fixed order; for example, an AvisoAdapter gives AVISO
        // (2). Any other class, or a null element, gives -1, which none of the switches below
        // handle.
        if (ADAPTER.get(position) instanceof EstabelecimentoBusca)
            return FEED;
        if (ADAPTER.get(position) instanceof LocalizacaoGoogle)
            return LOCAIS;
        if (ADAPTER.get(position) instanceof AvisoAdapter)
            return AVISO;
        if (ADAPTER.get(position) instanceof SugestaoBusca)
            return SUGESTAO_BUSCA;
        return -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context. Only the place holder gets
        // the activity, which it keeps in its context field.
        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder viewHolder = null;
        View v1 = null;
        switch (viewType) {
            case FEED:
                v1 = inflater.inflate(R.layout.layout_feed_favoritos, parent, false);
                viewHolder = new ViewHolder(v1, activity);
                break;
            case LOCAIS:
                v1 = inflater.inflate(R.layout.layout_locais_sugeridos, parent, false);
                viewHolder = new ExplorarAdapter.ViewHolder3(v1);
                break;
            case AVISO:
                v1 = inflater.inflate(R.layout.layout_aviso_recyclerview_topo, parent, false);
                viewHolder = new ExplorarAdapter.ViewHolder2(v1);
                break;
            case SUGESTAO_BUSCA:
                v1 = inflater.inflate(R.layout.layout_busca_sugestao, parent, false);
                viewHolder = new ExplorarAdapter.ViewHolder4(v1);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        // Switches on the holder's view type, fixed when onCreateViewHolder built it, so each cast
        // matches the holder class made for that type.
        switch (holder.getItemViewType()) {
            case LOCAIS:
                ExplorarAdapter.ViewHolder3 vh3 = (ExplorarAdapter.ViewHolder3) holder;
                configureViewHolder3(vh3, listPosition);
                break;
            case FEED:
                ViewHolder vh1 = (ViewHolder) holder;
                configureViewHolder1(vh1, listPosition);
                break;
            case AVISO:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, listPosition);
                break;
            case SUGESTAO_BUSCA:
                ViewHolder4 vh4 = (ViewHolder4) holder;
                configureViewHolder4(vh4, listPosition);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Every element counts as a row, notice and suggestion items included.
        return ADAPTER.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the adapter position itself. With stable ids off, RecyclerView does not use it
        // to track items across changes.
        return position;
    }

    /**
     * Binds a Google place suggestion. The row is made visible on every bind and shows the
     * description, and a tap resolves the place id into a city.
     */
    private void configureViewHolder3(final ViewHolder3 holder, final int position) {
        if (ADAPTER.get(position) != null && ADAPTER.get(position) instanceof LocalizacaoGoogle) {
            final LocalizacaoGoogle dados = (LocalizacaoGoogle) ADAPTER.get(position);

            holder.local_sugeridos.setVisibility(View.VISIBLE);
            holder.local.setText(dados.getDescription());

            holder.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the chain of Places details, then the city lookup, then
                    // FragmentActivityExplorar.setLocalidade. No progress dialog is shown along
                    // the way.
                    getGeolocalizacaoGooglePacePorPaceId(dados.getPlaceId());
                }
            });
        }
    }

    /**
     * Binds a did-you-mean suggestion. When getVcQuisDizer is empty, nothing in the holder is
     * touched.
     */
    private void configureViewHolder4(final ViewHolder4 holder, final int position) {
        if (ADAPTER.get(position) != null && ADAPTER.get(position) instanceof SugestaoBusca) {
            final SugestaoBusca busca = (SugestaoBusca) ADAPTER.get(position);
            if (!busca.getVcQuisDizer().isEmpty()) {
                holder.voce_quis_dizer.setText(busca.getVcQuisDizer());
                holder.procurar_por.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * Binds a notice row by its type string. The spinner and both no-result panels are hidden
     * first, so a recycled holder starts with them off. An unknown type shows none of the three.
     */
    private void configureViewHolder2(final ViewHolder2 holder, final int position) {
        if (ADAPTER.get(position) != null && ADAPTER.get(position) instanceof AvisoAdapter) {
            final AvisoAdapter aviso = (AvisoAdapter) ADAPTER.get(position);
            holder.load_icon.setVisibility(View.GONE);
            holder.sem_resultado.setVisibility(View.GONE);
            holder.sem_resultado_localizacao.setVisibility(View.GONE);
            // avisoMarcacao shows the area with the notice text, avisoRange shows the area without
            // text, and loadIcon swaps the area for the spinner.
            if (aviso.getTipoAviso().equals("avisoMarcacao")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.VISIBLE);
                holder.aviso.setText(aviso.getAviso());
            } else if (aviso.getTipoAviso().equals("avisoRange")) {
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.GONE);
            } else if (aviso.getTipoAviso().equals("loadIcon")) {
                holder.area_aviso.setVisibility(View.GONE);
                holder.load_icon.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.GONE);
            } else if (aviso.getTipoAviso().equals("paginacao")) {
                // Pagination shows the spinner and hides the aviso_feed block and both no-result
                // panels.
                holder.load_icon.setVisibility(View.VISIBLE);

                holder.aviso_feed.setVisibility(View.GONE);
                holder.sem_resultado.setVisibility(View.GONE);

                holder.sem_resultado_localizacao.setVisibility(View.GONE);

            } else if (aviso.getTipoAviso().equals("not_result")) {
                // No results: shows the panel whose button opens the add-place screen from
                // contextfragment. SINGLE_TOP reuses an instance already on top instead of
                // stacking a new one.
                holder.sem_resultado.setVisibility(View.VISIBLE);
                holder.adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(contextfragment, FragmentActivityAdicionarEstabelecimento.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        contextfragment.startActivity(i);
                    }
                });
            }
            // A separate if, but the type strings differ, so at most one no-result panel turns
            // visible. Both panels use the single adicionar_estabelecimento view found in the
            // holder, with the same add-place action.
            if (aviso.getTipoAviso().equals("not_result_localizacao")) {
                holder.sem_resultado_localizacao.setVisibility(View.VISIBLE);
                holder.adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(contextfragment, FragmentActivityAdicionarEstabelecimento.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        contextfragment.startActivity(i);
                    }
                });
            }
        }
    }

    /**
     * Builds a five-mark price scale as HTML: one R.string.faixa for each character of valor, then
     * faixa_off_claro up to five. A two-character value gives two on marks and three off marks,
     * and an empty value gives five off marks. A value longer than five gives only on marks,
     * because conta is negative and the second loop never runs.
     */
    public String showFaixaValor(String valor, Context contex) {
        int conta = 5 - valor.length();
        String retorno = "";
        for (int i = 0; i < valor.length(); i++) {
            retorno += contex.getResources().getString(R.string.faixa);
        }
        for (int i = 0; i < conta; i++) {
            retorno += contex.getResources().getString(R.string.faixa_off_claro);
        }
        return retorno;
    }


    /**
     * Configura o item de estabelecimento
     */
    private void configureViewHolder1(final ViewHolder holder, final int position) {
        // The feed layout also holds area and aviso. They are hidden on every bind, so only the
        // card shows.
        if (ADAPTER.get(position) instanceof EstabelecimentoBusca) {
            holder.area.setVisibility(View.GONE);
            holder.aviso.setVisibility(View.GONE);
            holder.card_view.setVisibility(View.VISIBLE);

            final EstabelecimentoBusca dados = (EstabelecimentoBusca) ADAPTER.get(position);

            // The name is passed through Texto.limitarCaracteres with 35, and the type, further
            // down, with 15.
            holder.estabelecimento_nome.setText(Texto.limitarCaracteres(dados.getNome(), 35));

            holder.quant_checkpoints.setText(dados.getQuantCheckpoints() + " Checkpoints");
            // Picks the first non-empty of bairro, endereco and cidade. For example, an empty
            // bairro with endereco "Rua A" shows "Rua A". With all three empty the line is hidden.
            // length() is called on each getter's result, so none may return null.
            String endereco = "";
            if (dados.getBairro().length() > 0) {
                endereco = dados.getBairro();
            } else if (dados.getEndereco().length() > 0) {
                endereco = dados.getEndereco();
            } else if (dados.getCidade().length() > 0) {
                endereco = dados.getCidade();
            }
            if (!endereco.isEmpty()) {
                holder.endereco_formatado.setVisibility(View.VISIBLE);
                holder.endereco_formatado.setText(endereco);
            } else
                holder.endereco_formatado.setVisibility(View.GONE);


            holder.categoria_tipo.setText(Texto.limitarCaracteres(dados.getTipo(), 15));
            // The average text is always set. A value of zero or below only swaps the box
            // background for the off drawable. getStars must parse as a float, here and for
            // setStar.
            holder.media.setText(dados.getStars());
            if (Float.valueOf(dados.getStars()) > 0)
                holder.media.setText(dados.getStars());
            else {
                holder.media.setBackgroundResource(R.drawable.layout_quadro_nota_off);
            }
            // Html.fromHtml renders the marks from showFaixaValor, so the faixa strings may carry
            // markup.
            holder.faixa.setText(Html.fromHtml(showFaixaValor(dados.getFaixa(), this.activity)));

            // setStar redraws the whole star row on each bind, so a recycled holder shows nothing
            // from its previous item.
            setStar(Float.valueOf(dados.getStars()), holder);

            // Logo
            try {
                // Uses the same URL-to-URI round trip as getEsInfo to encode illegal characters. A
                // malformed image URL is logged and fachada_default is shown. Picasso shows
                // fachada_default while loading and on error.
                String img = dados.getImg();
                URL url = new URL(img);
                URL uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
                        url.getRef()).toURL();
                Picasso.with(activity).load(uri.toString()).placeholder(R.drawable.fachada_default)
                        .error(R.drawable.fachada_default).into(holder.logo);
            } catch (Exception e) {
                e.printStackTrace();
                // Cancelling first keeps an earlier Picasso load into this recycled ImageView from
                // replacing the default image.
                Picasso.with(activity).cancelRequest(holder.logo);
                holder.logo.setImageResource(R.drawable.fachada_default);
            }

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API 23 (Android 6) the two permissions are checked at run time. The
                    // three branches ask for both, camera only or storage only, all with request
                    // code 222. When any request is made, the check-in does not start on this tap;
                    // the user taps again after granting. Below API 23 the last branch always
                    // runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(activity, permissions, 222);

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(activity, permissions, 222);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(activity, permissions, 222);
                    } else {
                        // The dialog is stored on the holder and passed down the request chain,
                        // which dismisses it on the handled failures or just before the check-in
                        // screen opens. Right after it appears, its message is replaced with the
                        // loading string.
                        holder.progressCheckpoint = ProgressDialog.show(activity, activity
                                        .getResources().getString(R.string.aguarde),
                                activity.getResources().getString(
                                        R.string.msg_salvando_checkpoint), true);
                        holder.progressCheckpoint.show();
                        holder.progressCheckpoint.setMessage(activity.getResources().getString(R.string.carregando));

                        usuario = new Usuario(activity);

                        // Passes the item's own day. The extras built later use the adapter's
                        // diaDaSemana instead.
                        getEsInfo(dados.getEstabelecimentoId(), dados.getDiaDaSemana(), dados, holder.progressCheckpoint);
                    }


                }
            });
        }
    }

    /**
     * Requests the place's check-in data for one day. The response goes to abrirCheckPoint only
     * when it has get_dados_calc_media; otherwise the dialog is dismissed and nothing opens.
     * Requests already queued under get_es_info are cancelled first, so only the latest tap's
     * response is delivered.
     */
    private void getEsInfo(final String es, final String dia, final EstabelecimentoBusca dados, final ProgressDialog progressCheckpoint) {
        if (queue != null)
            queue.cancelAll("get_es_info");
        try {
            usuario = new Usuario(this.activity);
            // The parameters are joined as raw text. The URL-to-URI round trip below quotes
            // characters that are not legal in a URI, such as a space becoming %20, but leaves &
            // and = as they are.
            String url = Path.getEnderecoWebservice()
                    + "/wb/get_dados_simular_checkpoit?estabelecimentoId=" + es
                    + "&dia=" + dia
                    + "&result=jsonp&json=normal"
                    + "&hash=" + usuario.getHashWebservice()
                    + "&lang=" + this.linguagem;

            URL myUrl = new URL(url);
            URI uri = new URI(myUrl.getProtocol(), myUrl.getUserInfo(), myUrl.getHost(), myUrl.getPort(), myUrl.getPath(), myUrl.getQuery(),
                    myUrl.getRef());
            myUrl = uri.toURL();

            // Logs the host and path only, so the hash in the query stays out of the log.
            Log.d("...", "url: " + myUrl.getHost() + myUrl.getPath());

            // A GET with an empty JSONObject body. Volley calls both listeners on the main thread,
            // so the dialog can be dismissed directly from them.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                    myUrl.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("...", "response: " + response);
                    try {
                        if (response.has("get_dados_calc_media")) {
                            abrirCheckPoint(response, dados, progressCheckpoint);
                        } else {
                            progressCheckpoint.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressCheckpoint.dismiss();
                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError error) {
                    // The error goes to the Network helper, and the dialog is closed so the screen
                    // is not left blocked.
                    Network.BasicNetworkPerformRequest(error);
                    progressCheckpoint.dismiss();
                }
            });
            // This tag lets the next tap's cancelAll drop this request if it is still pending.
            jsonObjReq.setTag("get_es_info");
            jsonObjReq.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjReq);

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }


    /**
     * Second step of a place tap. It fetches the place's tags and, when the response has tags_att,
     * opens the check-in screen with the Bundle built in abrirCheckPoint. Pending get_tag requests
     * are not cancelled before this one is added.
     */
    private void getTagsEstabelecimento(final String id_est, final String hash, final Bundle bundle, final ProgressDialog progressCheckpoint) {
        try {
            String url = Path.getEnderecoWebservice()
                    + "/wb/get_tag?es=" + id_est
                    + "&hash=" + hash
                    + "&result=jsonp&json=normal";

            URL myUrl = new URL(url);
            URI uri = new URI(myUrl.getProtocol(), myUrl.getUserInfo(), myUrl.getHost(), myUrl.getPort(), myUrl.getPath(), myUrl.getQuery(), myUrl.getRef());
            myUrl = uri.toURL();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                    myUrl.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Without tags_att the dialog is dismissed and nothing opens. An empty array
                    // still opens the screen, with an empty list.
                    if (response.has("tags_att")) {
                        try {
                            JSONArray arr = response.getJSONArray("tags_att");

                            List<Map<String, String>> jsonList = new ArrayList<>();
                            Map<String, String> m_li;

                            // Each array entry becomes a map of tag_nome, tag_atributo and id_tag
                            // as strings. An entry missing any of these keys throws, and the catch
                            // then only dismisses the dialog.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject objeto = (JSONObject) arr.get(i);
                                m_li = new HashMap<String, String>();
                                m_li.put("tag_nome", objeto.get("tag_nome").toString());
                                m_li.put("tag_atributo", objeto.get("tag_atributo").toString());
                                m_li.put("id_tag", objeto.get("id_tag").toString());
                                jsonList.add(m_li);

                            }
                            TAGS = jsonList;
                            abrirTelaFormCheckPoint(bundle, TAGS, progressCheckpoint);


                        } catch (Exception e) {
                            e.printStackTrace();
                            progressCheckpoint.dismiss();
                        }
                    } else {
                        progressCheckpoint.dismiss();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError error) {
                    // Unlike in getEsInfo, the error is only printed and not passed to Network.
                    error.printStackTrace();
                    progressCheckpoint.dismiss();
                }
            });
            jsonObjReq.setTag("get_tag");
            jsonObjReq.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjReq);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the check-in with the place's tags, on the recommendation path or not. The dialog is
     * dismissed before the next screen starts.
     */
    private void abrirTelaFormCheckPoint(Bundle bundle, List<Map<String, String>> mapList, ProgressDialog progressCheckpoint) {
        // CLEAR_TOP with SINGLE_TOP reuses an ActivityDialogCheckPoint already in the task and
        // clears the activities above it.
        Intent i = new Intent(activity, ActivityDialogCheckPoint.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // An ArrayList of HashMap is Serializable, so the cast holds for the list built in
        // getTagsEstabelecimento.
        bundle.putSerializable("hashMap", (Serializable) mapList);
        bundle.putBoolean("isRecomendacao", isRecomendacao);
        bundle.putString("DIA_DA_SEMANA", diaDaSemana);
        bundle.putString("REC_ID", REC_ID);
        bundle.putString("nomeReferenciaRecomendacao", nomeReferenciaRecomendacao);
        i.putExtras(bundle);
        progressCheckpoint.dismiss();

        contextfragment.startActivityForResult(i, 574);
    }

    /**
     * Builds the extras for ActivityDialogCheckPoint from the tapped place, the logged-in user and the
     * webservice response. The place's tags are fetched first, and the screen opens from
     * getTagsEstabelecimento. The result comes back to contextfragment with request code 574.
     */
    private void abrirCheckPoint(JSONObject response, EstabelecimentoBusca dados, ProgressDialog progressCheckpoint) {
        // usuario must already be set. The tap listener and getEsInfo both set it before the
        // request is sent.
        try {
            Bundle bundle = new Bundle();
            // EMAIL, SENHA, LIMITE_CARACTERE and ESTABELECIMENTO_ENDERECO get fixed values. The
            // other extras come from the user and the tapped place.
            bundle.putString("EMAIL", "");
            bundle.putString("SENHA", "");
            bundle.putString("HASH", usuario.getHashWebservice());
            bundle.putString("USUARIO_ID", usuario.getIdUserLogado());
            bundle.putString("LIMITE_CARACTERE", "0");

            bundle.putString("LATITUDE", usuario.getLatitude());
            bundle.putString("LONGITUDE", usuario.getLongitude());
            bundle.putString("CIDADE", dados.getCidade());

            bundle.putString("ESTABELECIMENTO_ID", dados.getEstabelecimentoId());
            bundle.putString("ESTABELECIMENTO_NOME", dados.getNome());
            bundle.putString("ESTABELECIMENTO_ENDERECO", "");
            bundle.putString("ENDERECO_SEM_CIDADE", dados.getEnderecoFormatadoSemCidade());

            bundle.putString("ATRIBUTO_ID1", dados.getAttr1());
            bundle.putString("ATRIBUTO_ID2", dados.getAttr2());
            bundle.putString("ATRIBUTO_ID3", dados.getAttr3());
            bundle.putString("ATRIBUTO_ID4", dados.getAttr4());

            bundle.putString("ATRIBUTO_NOME1", dados.getAttrNome1());
            bundle.putString("ATRIBUTO_NOME2", dados.getAttrNome2());
            bundle.putString("ATRIBUTO_NOME3", dados.getAttrNome3());
            bundle.putString("ATRIBUTO_NOME4", dados.getAttrNome4());

            // Converts the adapter's day with CompatibilidadeDia.diaDaSemanaPHPParaJava.
            // diaDaSemana must hold an integer string for Integer.valueOf.
            bundle.putString("dia_da_semana", String.valueOf(CompatibilidadeDia.diaDaSemanaPHPParaJava(Integer.valueOf(diaDaSemana))));

            bundle.putString("open", "APP");

            // The group and color extras follow the same slots 1 to 4 as the attribute ids and
            // names above.
            bundle.putString("GRUPO1", dados.getGrupo1());
            bundle.putString("GRUPO2", dados.getGrupo2());
            bundle.putString("GRUPO3", dados.getGrupo3());
            bundle.putString("GRUPO4", dados.getGrupo4());
            bundle.putString("NIVEL", dados.getNivelUsuario());


            bundle.putString("COR1", dados.getCor1());
            bundle.putString("COR2", dados.getCor2());
            bundle.putString("COR3", dados.getCor3());
            bundle.putString("COR4", dados.getCor4());
            bundle.putString("NIVEL", dados.getNivelUsuario());

            // These five keys are read strictly. If any is missing or cannot be read as its type,
            // a JSONException skips the tag request and the dialog is only dismissed.
            bundle.putString("DADOS_CALC_MEDIA", response.getString("get_dados_calc_media"));
            bundle.putDouble("MEDIA_TAGS_1", response.getDouble("madia_tags_arr1"));
            bundle.putDouble("MEDIA_TAGS_2", response.getDouble("madia_tags_arr2"));
            bundle.putDouble("MEDIA_TAGS_3", response.getDouble("madia_tags_arr3"));
            bundle.putDouble("MEDIA_TAGS_4", response.getDouble("madia_tags_arr4"));


            Log.d("...", "isRecomendacao: " + isRecomendacao + " REC_ID: " + REC_ID);

            // Checkpoint com avaliação de Tags
            getTagsEstabelecimento(dados.getEstabelecimentoId(), usuario.getHashWebservice(), bundle, progressCheckpoint);

        } catch (JSONException e) {
            e.printStackTrace();
            progressCheckpoint.dismiss();
        }

    }

    /**
     * Draws a 0 to 5 rating. All five stars turn grey first, then one full star goes in for each
     * whole unit, then a partial star follows the last full one. A fraction below 0.4 gives
     * menos_meia, 0.4 up to 0.6 gives meia, and above that mais_meia. For example, 3.7 fills stars
     * 1 to 3 and gives star 4 mais_meia, while 0.3 gives star 1 menos_meia.
     */
    public void setStar(float stars, ViewHolder holder) {
        int numberStars = (int) stars;
        /**
         * Resetar estrelas
         */
        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        if (stars >= 0.5) {
            for (int q = 0; q < numberStars; q++) {
                if (q == 0) holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                if (q == 1) holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                if (q == 2) holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                if (q == 3) holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                if (q == 4) holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
            }
        }
        // rest is the fractional part. When it is exactly 0 no partial star is drawn; this covers
        // 4.0 and also 5.0, where getNextStar has no sixth star and returns null.
        float rest = stars - numberStars;
        ImageView next = getNextStar(numberStars, holder);

        if (rest > 0) {
            if (rest < 0.4) {
                next.setImageResource(R.drawable.estrela_menos_meia);

            } else if (rest >= 0.4 && rest < 0.6) {
                next.setImageResource(R.drawable.estrela_meia);

            } else {
                next.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }


    /**
     * Retorna a estrela da view na posição informada
     *
     * @param i      posição da estrela
     * @param holder holder com as estrelas
     * @return a estrela da view, ou null se a posição não existir
     */
    private static ImageView getNextStar(int i, ViewHolder holder) {
        ImageView next = null;

        if (i == 0) next = holder.star_preview1;
        if (i == 1) next = holder.star_preview2;
        if (i == 2) next = holder.star_preview3;
        if (i == 3) next = holder.star_preview4;
        if (i == 4) next = holder.star_preview5;
        return next;
    }

    /**
     * Requests Google Places details for the place id with OkHttp. From the result it reads
     * geometry.location lat and lng and formatted_address, and hands them to setLocalCidade.
     * Network failures and missing keys are only logged; the user sees nothing.
     */
    private void getGeolocalizacaoGooglePacePorPaceId(String place_id) {
        try {
            String url = Path.getEnderecoGoogle() + "/maps/api/place/details/json?input=bar&placeid=" + place_id + "&key=YOUR_GOOGLE_API_KEY&";
            URL myUrl = new URL(url);
            URI uri = new URI(myUrl.getProtocol(), myUrl.getUserInfo(), myUrl.getHost(), myUrl.getPort(), myUrl.getPath(), myUrl.getQuery(), myUrl.getRef());
            myUrl = uri.toURL();

            // A new OkHttpClient is built for each call. enqueue runs the callback on an OkHttp
            // worker thread, so no views are touched there, and setLocalCidade only queues a
            // Volley request.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(myUrl).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        // body().string() reads the whole body once. A body that is not JSON
                        // throws JSONException, which is caught below.
                        JSONObject resultJSON = new JSONObject(response.body().string().toString());
                        if (resultJSON.has("result")) {
                            JSONObject jsonRooteresult = resultJSON.getJSONObject("result");
                            if (jsonRooteresult != null) {
                                JSONObject jsonRootegeometry = jsonRooteresult.getJSONObject("geometry");
                                if (jsonRootegeometry != null) {
                                    JSONObject jsonRootelocation = jsonRootegeometry.getJSONObject("location");
                                    // The coordinates are read as strings and passed on unchanged.
                                    // The context field is passed too, but setLocalCidade uses
                                    // activity instead.
                                    setLocalCidade(jsonRootelocation.getString("lat"), jsonRootelocation.getString("lng"), context, jsonRooteresult.getString("formatted_address"));

                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            });

        } catch (Exception ee) {
            ee.printStackTrace();
            Log.d("CHECKITOUT", "Erro :: getDadosMenu " + ee.getMessage());
        }
    }

    /**
     * Busca no webservice o id da cidade da latitude/longitude informada
     *
     * @param lat
     * @param lng
     * @param context
     * @param address_cidade
     */
    public void setLocalCidade(final String lat, final String lng, final Context context, final String address_cidade) {
        // activity must be a FragmentActivityExplorar, because the response handler casts it to
        // pass the city id to setLocalidade. Nothing happens when activity is null. Each call
        // uses the adapter's shared Volley queue.
        if (activity != null) {
            // When the queue is null, the lookup is skipped without notice.
            RequestQueue queue = this.queue;
            if (queue != null) {
                try {
                    Usuario usuario = new Usuario(activity);
                    // lat, lng and the hash are joined as given and then quoted by the URI round
                    // trip below.
                    String url = Path.getEnderecoWebservice()
                            + "/ajax/get_local_cidade?lat=" + lat
                            + "&lng=" + lng
                            + "&result=jsonp&json=normal"
                            + "&hash=" + usuario.getHashWebservice();

                    URL myUrl = new URL(url);
                    URI uri = new URI(myUrl.getProtocol(), myUrl.getUserInfo(), myUrl.getHost(), myUrl.getPort(), myUrl.getPath(), myUrl.getQuery(), myUrl.getRef());
                    myUrl = uri.toURL();

                    JsonObjectRequest jsonGetLocalCidade = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                            myUrl.toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only a response with id calls setLocalidade, with false as the
                                // first argument plus the original lat, lng and address. Any other
                                // response does nothing.
                                if (response.has("id")) {
                                    ((FragmentActivityExplorar) activity).setLocalidade(false, lat, lng, address_cidade, response.getString("id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            // The error goes to the Network helper only; nothing here is shown or
                            // retried.
                            Network.BasicNetworkPerformRequest(error);
                        }
                    });
                    jsonGetLocalCidade.setTag("get_local_cidade");
                    jsonGetLocalCidade.setRetryPolicy(Network.timeOutConexao());
                    queue.add(jsonGetLocalCidade);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inicio: Feed
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views looked up by id in layout_feed_favoritos; findViewById returns null for an id
         * missing from that layout. configureViewHolder1 uses area, aviso, card_view, the name,
         * count, price, type and average texts, the five stars, logo and endereco_formatado.
         */
        LinearLayout area = null;
        LinearLayout area_aviso = null;
        Context context = null;
        TextViewCheckItOut aviso = null;
        CardView card_view = null;
        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut quant_checkpoints;
        public TextViewCheckItOut faixa;
        public TextViewCheckItOut categoria_tipo;
        public TextViewCheckItOut media;
        public ImageView star_preview1;
        public ImageView star_preview2;
        public ImageView star_preview3;
        public ImageView star_preview4;
        public ImageView star_preview5;
        public TextViewCheckItOut is_aberto;
        /**
         * Dialog for the last tap on this card, created in the click listener and passed through
         * getEsInfo, abrirCheckPoint and getTagsEstabelecimento.
         */
        public ProgressDialog progressCheckpoint = null;

        FrameLayout openMapa = null;
        LinearLayout animacao_load = null;
        GridLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        private TextView estabelecimento_id;
        private TextView nome;

        private LinearLayout main = null;


        ImageView logo = null;

        TextViewCheckItOut horario = null;
        TextViewCheckItOut endereco_formatado = null;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            // The adapter passes its activity here.
            this.context = context;
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.estabelecimento_nome = (TextViewCheckItOutThick) itemView.findViewById(R.id.estabelecimento_nome);
            this.quant_checkpoints = (TextViewCheckItOut) itemView.findViewById(R.id.quant_checkpoints);
            this.faixa = (TextViewCheckItOut) itemView.findViewById(R.id.faixa);
            this.categoria_tipo = (TextViewCheckItOut) itemView.findViewById(R.id.categoria_tipo);
            this.media = (TextViewCheckItOut) itemView.findViewById(R.id.media);
            this.star_preview1 = (ImageView) itemView.findViewById(R.id.star_preview1);
            this.star_preview2 = (ImageView) itemView.findViewById(R.id.star_preview2);
            this.star_preview3 = (ImageView) itemView.findViewById(R.id.star_preview3);
            this.star_preview4 = (ImageView) itemView.findViewById(R.id.star_preview4);
            this.star_preview5 = (ImageView) itemView.findViewById(R.id.star_preview5);
            this.is_aberto = (TextViewCheckItOut) itemView.findViewById(R.id.is_aberto);
            this.estabelecimento_id = (TextView) itemView.findViewById(R.id.estabelecimento_id);
            this.nome = (TextView) itemView.findViewById(R.id.nome);
            this.area = (LinearLayout) itemView.findViewById(R.id.area);
            this.area_aviso = (LinearLayout) itemView.findViewById(R.id.area_aviso);
            this.aviso = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);
            this.openMapa = (FrameLayout) itemView.findViewById(R.id.openMapa);
            this.animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            this.feed_marcados = (GridLayout) itemView.findViewById(R.id.feed_marcados);
            this.pontos_menu_genero = (LinearLayout) itemView.findViewById(R.id.pontos_menu_genero);
            this.logo = (ImageView) itemView.findViewById(R.id.logo);
            this.horario = (TextViewCheckItOut) itemView.findViewById(R.id.horario);
            this.endereco_formatado = (TextViewCheckItOut) itemView.findViewById(R.id.endereco_formatado);
        }

    }

    /**
     * Holder for did-you-mean rows. configureViewHolder4 writes the suggestion into
     * voce_quis_dizer and sets a click listener on procurar_por.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        private RelativeLayout aviso_vc_quis_dizer = null;
        private TextViewCheckItOut voce_quis_dizer = null;
        private LinearLayout procurar_por = null;

        public ViewHolder4(View itemView) {
            super(itemView);
            this.aviso_vc_quis_dizer = (RelativeLayout) itemView.findViewById(R.id.aviso_vc_quis_dizer);
            this.voce_quis_dizer = (TextViewCheckItOut) itemView.findViewById(R.id.voce_quis_dizer);
            this.procurar_por = (LinearLayout) itemView.findViewById(R.id.procurar_por);
        }
    }


    /**
     * Holder for Google suggestion rows. local_sugeridos is the tappable row, and local shows the
     * place description.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        private LinearLayout local_sugeridos = null;
        private TextViewCheckItOut local = null;
        private TextView latitude = null;
        private TextView longitude = null;

        public ViewHolder3(View itemView) {
            super(itemView);
            this.local_sugeridos = (LinearLayout) itemView.findViewById(R.id.local_sugeridos);
            this.local = (TextViewCheckItOut) itemView.findViewById(R.id.local);
            this.latitude = (TextView) itemView.findViewById(R.id.latitude);
            this.longitude = (TextView) itemView.findViewById(R.id.longitude);
        }
    }

    /**
     * Holds every panel a notice row can show. configureViewHolder2 toggles their visibility by
     * notice type, and adicionar_estabelecimento gets the add-place listener.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private LinearLayout area_aviso = null;
        private TextViewCheckItOut aviso = null;
        private TextViewCheckItOut aviso_range = null;
        private LinearLayout load_icon = null;
        private FrameLayout sem_resultado = null;
        private FrameLayout sem_resultado_localizacao = null;
        private LinearLayout adicionar_estabelecimento = null;
        private LinearLayout aviso_feed = null;


        public ViewHolder2(View itemView) {
            super(itemView);
            this.aviso_range = (TextViewCheckItOut) itemView.findViewById(R.id.aviso_range);
            this.area_aviso = (LinearLayout) itemView.findViewById(R.id.area_aviso);
            this.aviso = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);
            this.load_icon = (LinearLayout) itemView.findViewById(R.id.load_icon);
            this.sem_resultado = (FrameLayout) itemView.findViewById(R.id.sem_resultado);
            this.sem_resultado_localizacao = (FrameLayout) itemView.findViewById(R.id.sem_resultado_localizacao);
            this.adicionar_estabelecimento = (LinearLayout) itemView.findViewById(R.id.adicionar_estabelecimento);
            this.aviso_feed = (LinearLayout) itemView.findViewById(R.id.aviso_feed);
        }
    }


}
