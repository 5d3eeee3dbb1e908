/*
 * Builds the action row shown under a feed item. It holds a credibility toggle with its count and
 * wording, a share button, an options container handed out to callers, and a row of avatars of the
 * latest users who gave credibility. Each constructor stores the item's data and then calls
 * showLayout, which inflates the layout, sets the initial state from isVotado and quantMais, and
 * wires the listeners. A click changes the count on screen at once and schedules addCred through
 * the handler. addCred sends the vote over the shared Volley queue, then rebuilds the avatars and
 * count from the JSON reply.
 */
package br.com.MelveRen.custom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The warning is suppressed because inflation here uses a null root, both for the row and for each
 * avatar. The root's own layout attributes are therefore dropped, which is why the avatar views
 * get explicit LayoutParams.
 */
@SuppressLint("InflateParams")
public class BotoesFeeds extends LinearLayout {

    private String usuarioId = "";
    private String itemId = "";
    private String esId = "";
    private String tipo = "";
    private String cred = "";
    private String isVotado = "";
    /**
     * Count kept as text and parsed with Integer.valueOf in showLayout, so it must hold a decimal
     * integer. The default "0" keeps the XML and one-argument constructors valid.
     */
    private String quantMais = "0";
    private String hash = "";

    private RequestQueue queue = null;
    /**
     * Running count changed by each click. Every click copies it back into quantMais, so the two
     * stay in step until a server reply overwrites quantMais.
     */
    private Integer quantCred = 0;
    private Context context = null;
    /**
     * Set only by the constructor that takes a FragmentActivity; it stays null on every other
     * path.
     */
    private FragmentActivity contextFragment = null;

    /**
     * Latest list of users who gave credibility. getLastUserQueDeramCredibilidade replaces it each
     * time it runs, and getlastAcBtn exposes it so a caller can reuse the newest list.
     */
    JSONArray lastAc = null;
    private LinearLayout last_usuario_que_deram_cred = null;
    private TextViewCheckItOut quant_credibilidade = null;
    private Dialog dialog = null;
    private int positionItemAdapter = 0;
    private String dono = "";
    private boolean isFragment = false;

    private LinearLayout btn_opcoes = null;
    private String tela = "";

    /**
     * Debounce delay in milliseconds for postDelayed.
     */
    private static final long ONE_SECOND = 1000;

    private static final int MISS_LIMIT = 10;

    int misses = 0;
    final Handler handler = new Handler();
    /**
     * Reads itemId, tipo, cred and esId when it fires, not when the click happened, so only the
     * final state is sent. Example: starting from "2", three quick clicks end at "1", and one
     * request goes out with cred=1.
     */
    final Runnable timer = new Runnable() {

        @Override
        public void run() {
            addCred(itemId, tipo, cred, esId);
        }

    };

    /**
     * All fields keep their defaults. The empty isVotado gives the off icon, and quantMais "0"
     * shows the no-credibility wording.
     */
    public BotoesFeeds(Context context) {
        super(context);
        showLayout(context, null);
    }

    /**
     * Fields must be assigned before showLayout runs, because it reads isVotado, quantMais and
     * lastAc.
     */
    public BotoesFeeds(Context context, FragmentActivity contextFragment, String quantMais, String isVotado, String tipo, String itemId, String esId, String hash, JSONArray lastAc, int positionItemAdapter, String dono, String tela, boolean isFragment) {
        super(context);
        this.tipo = tipo;
        this.isVotado = isVotado;
        this.itemId = itemId;
        this.esId = esId;
        this.quantMais = quantMais;
        this.hash = hash;
        this.context = context;
        this.lastAc = lastAc;
        this.positionItemAdapter = positionItemAdapter;
        this.dono = dono;
        this.isFragment = isFragment;
        this.tela = tela;
        this.contextFragment = contextFragment;
        showLayout(context, null);
    }

    public BotoesFeeds(Context context, String quantMais, String isVotado, String tipo, String itemId, String esId, String hash, JSONArray lastAc, int positionItemAdapter, String dono, String tela, boolean isFragment) {
        super(context);
        this.tipo = tipo;
        this.isVotado = isVotado;
        this.itemId = itemId;
        this.esId = esId;
        this.quantMais = quantMais;
        this.hash = hash;
        this.context = context;
        this.lastAc = lastAc;
        this.positionItemAdapter = positionItemAdapter;
        this.dono = dono;
        this.isFragment = isFragment;
        this.tela = tela;
        showLayout(context, null);
    }

    public BotoesFeeds(Context context, AttributeSet attrs) {
        super(context, attrs);
        showLayout(context, attrs);
    }

    public BotoesFeeds(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showLayout(context, attrs);
    }

    /**
     * Only usable on API 21 and above, where the four-argument LinearLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BotoesFeeds(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showLayout(context, attrs);
    }

    /**
     * Returns either the constructor's list or the one from the last server reply that had a
     * non-empty last_act.
     */
    public JSONArray getlastAcBtn(){
        return lastAc;
    }

    private void showLayout(final Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.layout_botoes_feeds, null, false);

        // Global's queue is shared with the rest of the app; addCred adds to it and cancels from
        // it.
        queue = Global.getIntance().getRequestQueue();

        //Botão de credibilidade
        final LinearLayout btn_credibilidade = (LinearLayout) v.findViewById(R.id.btn_credibilidade);
        final ImageView icone_credibilidade = (ImageView) v.findViewById(R.id.icone_credibilidade);
        quant_credibilidade = (TextViewCheckItOut) v.findViewById(R.id.quant_credibilidade);
        final TextViewCheckItOut palavra_credibilidade = (TextViewCheckItOut) v.findViewById(R.id.palavra_credibilidade);
        btn_opcoes = (LinearLayout) v.findViewById(R.id.btn_opcoes);
        final LinearLayout btn_compartilhar = (LinearLayout) v.findViewById(R.id.btn_compartilhar);

        //Parte dos usuários que deram credibilidade
        last_usuario_que_deram_cred = (LinearLayout) v.findViewById(R.id.last_usuario_que_deram_cred);

        // Null on the XML and one-argument paths, so no avatars are drawn until a server reply
        // brings some.
        if (lastAc != null) {
            getLastUserQueDeramCredibilidade(lastAc);
        }

        // Only "1" or "true" count as already voted; "", "0" or any other text gives the off
        // state. isVotado must not be null, because equals is called on it.
        if (getIsVotado().equals("1") || getIsVotado().equals("true")) {
            icone_credibilidade.setImageResource(R.drawable.btn_credibilidade_on);
            cred = "1"; //O usuário já deu credibilidade
        } else {
            icone_credibilidade.setImageResource(R.drawable.btn_credibilidade_off);
            cred = "2"; //O usuário não marcou
        }

        Log.d("...", "quant quant quant2: " + getQuantMais());

        // A non-numeric quantMais throws NumberFormatException here and aborts construction.
        quantCred = Integer.valueOf(getQuantMais());

        palavra_credibilidade.setText(palavraCredibilidade(quantCred, context));
        quant_credibilidade.setText(getQuantMais());

        //Método que será executado no botão de credibilidade
        btn_credibilidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Toggle: a vote given is taken back, otherwise it is given. Example: count 5
                // while voted becomes 4 with the off icon, and a count of 0 never goes below 0.
                if (cred.equals("1")) {
                    icone_credibilidade.setImageResource(R.drawable.btn_credibilidade_off);
                    cred = "2";
                    quantCred = quantCred - 1;

                    if (quantCred <= 0) {
                        quantCred = 0;
                    }
                } else {
                    icone_credibilidade.setImageResource(R.drawable.btn_credibilidade_on);
                    cred = "1";
                    quantCred = quantCred + 1;
                }

                palavra_credibilidade.setText(palavraCredibilidade(quantCred, context));

                // The number label changes locally only when dono is "false". For any other value
                // the label keeps its old text until the server's "num" arrives in addCred.
                if (dono.equals("false")) {
                    quant_credibilidade.setText(String.valueOf(quantCred));
                }

                quant_credibilidade.requestLayout();

                Log.d("...", "quant quant quant3: " + getQuantMais());

                // Lets getQuantMais report the click's result before the server confirms it.
                setQuantMais(String.valueOf(quantCred));

                //Envia ao servidor somente depois de um segundo sem novos cliques
                handler.removeCallbacks(timer);
                handler.postDelayed(timer, ONE_SECOND);
            }
        });

        // getTipo and getItemId are read at click time, so values changed through the setters
        // after construction are used.
        btn_compartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Compartilhando o item através de um link
                String link = Path.getEnderecoWebservice() + "/view/" + getTipo() + "/" + getItemId();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, link);

                PackageManager manager = context.getPackageManager();
                List<ResolveInfo> list = manager.queryIntentActivities(sharingIntent, 0);

                boolean encontrou = false;
                String nomeFacebook = "com.facebook.katana";

                // The first installed activity whose package starts with the prefix gets the
                // intent pinned to that package. The list order decides which one is picked if
                // several match.
                for (ResolveInfo info : list) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith(nomeFacebook)) {
                        sharingIntent.setPackage(info.activityInfo.packageName);
                        encontrou = true;
                        break;
                    }
                }

                // With no matching app, the intent becomes an ACTION_VIEW of the web share page,
                // with the item link as its u parameter.
                if (!encontrou) {
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + link;

                    sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                }

                context.startActivity(sharingIntent);
            }
        });

        // The inflated tree becomes this layout's only child.
        addView(v);
    }

    /**
     * Hands the options container to the caller so it can attach its own handling. The caller gets
     * the view itself, not a copy.
     */
    public View implementarRemover() {
        return btn_opcoes;
    }

    public String getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getEsId() {
        return esId;
    }

    public void setEsId(String esId) {
        this.esId = esId;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCred() {
        return cred;
    }

    public void setCred(String cred) {
        this.cred = cred;
    }

    public String getIsVotado() {
        return isVotado;
    }

    public void setIsVotado(String isVotado) {
        this.isVotado = isVotado;
    }

    public String getQuantMais() {
        return quantMais;
    }

    public void setQuantMais(String quantMais) {
        this.quantMais = quantMais;
    }

    private void addCred(String item_id, String tipo, String cred, String esId) {

        //Caso exista uma requisição em andamento, ela será cancelada
        if (queue != null) {
            // The tag is the same for every instance, so this also cancels in-flight addCred
            // requests started by other BotoesFeeds using the shared queue.
            queue.cancelAll("addCred");
        }

        try {
            // Values are joined into the query as they are; escaping happens in the next steps.
            String enderecoAjax = Path.getEnderecoWebservice() + "/ajax/addCred?item_id=" + item_id + "&tipo=" + tipo + "&cred=" + cred + "&id=" + esId + "&result=jsonp&json=normal&hash=" + hash;

            URL url = new URL(enderecoAjax);
            // The multi-argument URI constructor quotes characters that are illegal in the path or
            // query, then converts back to a URL. Example: a tipo of "a b" is sent as "a%20b".
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            url = uri.toURL();

            Log.d("...", "url.toString() addCred: " + url.toString());

            // GET request with an empty JSON object as body; the reply is parsed as one JSON
            // object.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    if (json != null) {
                        try {
                            // Clears the avatars first; if the reply has no usable last_act, the
                            // row stays empty.
                            last_usuario_que_deram_cred.removeAllViews();

                            // getString returns an array's text, so "[]" (length 2) passes the
                            // string check but fails the array length check. A last_act that is
                            // not an array makes getJSONArray throw, which the catch below
                            // handles.
                            if (json.has("last_act") && json.getString("last_act").length() > 0 && json.getJSONArray("last_act") != null && json.getJSONArray("last_act").length() > 0) {
                                getLastUserQueDeramCredibilidade(json.getJSONArray("last_act"));
                            }

                            // error "1" only shows a message. Any other value takes the count from
                            // "num" and sets the label, even for the owner. A reply with no
                            // "error" key leaves the count untouched.
                            if (json.has("error")) {
                                if (json.getString("error").equals("1")) {
                                    Toast.makeText(context, context.getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
                                } else {
                                    setQuantMais(json.getString("num"));
                                    quant_credibilidade.setText(getQuantMais());
                                }
                            }

                            // getBoolean accepts a JSON boolean or the strings "true" and "false".
                            if (json.has("isAvisoRef")) {
                                Log.d("...", "isAvisoRef: " + json.getBoolean("isAvisoRef"));

                                if (json.getBoolean("isAvisoRef")) {
                                    //Mostra o aviso sobre a referência
                                    final Dialog dialog = new Dialog(context, R.style.hidetitle);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    dialog.setContentView(R.layout.aviso_referencia);
                                    dialog.setCancelable(true);
                                    dialog.show();

                                    TextViewCheckItOutThick btn_continue = (TextViewCheckItOutThick) dialog.findViewById(R.id.btn_continue);
                                    btn_continue.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure keeps the changes already made, for example a
                            // cleared avatar row.
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });

            // The tag is what lets the next addCred call cancel this request.
            jsonObjReq.setTag("addCred");
            jsonObjReq.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjReq);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the wording from the count: 0 or less gives sem_credibilidades, exactly 1 gives
     * credibilidade, and 2 or more gives credibilidades.
     */
    private String palavraCredibilidade(int quantidade, Context c) {
        if (quantidade <= 0) {
            return c.getResources().getString(R.string.sem_credibilidades);
        } else if (quantidade > 1) {
            return c.getResources().getString(R.string.credibilidades);
        } else {
            return c.getResources().getString(R.string.credibilidade);
        }
    }

    /**
     * Rebuilds the avatar row from the list and stores the list in lastAc. A null list leaves both
     * the row and lastAc unchanged.
     */
    private void getLastUserQueDeramCredibilidade(JSONArray ultimos_curtiram) {
        if (ultimos_curtiram != null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);

            try {
                last_usuario_que_deram_cred.removeAllViews();

                lastAc = ultimos_curtiram;

                // Each entry needs string keys "usr" and "foto". A missing key throws
                // JSONException and ends the loop, leaving the avatars added so far.
                for (int i = 0; i < ultimos_curtiram.length(); i++) {
                    //Inflando o layout dos ultimos usuarios que deram credibilidade
                    View v2 = li.inflate(R.layout.layout_user_que_deram_credibilidade, null, false);

                    //Pegando as dimensoes
                    int tamanho = (int) context.getResources().getDimension(R.dimen.vinte_dp);

                    // getDimension returns pixels as a float; the int cast drops the fraction.
                    int cinco_dp = (int) context.getResources().getDimension(R.dimen.cinco_dp);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamanho, tamanho);
                    // Order is left, top, right, bottom: no left margin, and cinco_dp on the other
                    // sides.
                    params.setMargins(0, cinco_dp, cinco_dp, cinco_dp);
                    v2.setLayoutParams(params);

                    // Final so each click listener keeps its own entry's id.
                    final String usuarioId = ultimos_curtiram.getJSONObject(i).getString("usr");
                    String foto = ultimos_curtiram.getJSONObject(i).getString("foto");

                    //Referenciando a imagem do autor
                    CircleImageView imgUser = (CircleImageView) v2.findViewById(R.id.imgUser);

                    // With an empty foto the view keeps whatever image the layout defines.
                    if (!foto.isEmpty()) {
                        Picasso.with(context).load(foto).into(imgUser);
                    }

                    v2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Vai para tela do perfil
                            Log.d("...", "usuarioId: " + usuarioId);

                            // Opens the profile screen with the clicked user's id as the
                            // "usuarioId" extra.
                            Intent intent = new Intent(context, FragmentActivityEu.class);

                            Bundle params = new Bundle();
                            params.putString("usuarioId", usuarioId); //Id do usuário
                            intent.putExtras(params);

                            context.startActivity(intent);
                        }
                    });

                    last_usuario_que_deram_cred.addView(v2);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
