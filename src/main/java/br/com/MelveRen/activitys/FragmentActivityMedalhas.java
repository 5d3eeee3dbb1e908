/*
 * Shows a user's medal status. onCreate builds the screen and attaches the top bar. When the
 * launching intent carries extras, it passes the user and category ids to carregarDados.
 * carregarDados sends one Volley GET to the web service, and its listener fills the title, point
 * labels, progress bars and level colours, then calls setMedalhaIcon to light the badges up to the
 * returned level. For level 3 or more on the logged-in user's own screen, a Handler refreshes a
 * countdown every second. onDestroy clears those callbacks and cancels the tagged request.
 */
package br.com.MelveRen.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.custom.BarraProgressaoCredibilidade;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityMedalhas extends FragmentActivity {

    private Context                  context                     = null;
    private Usuario                  usuario                     = null;
    private RequestQueue             queue                       = null;
    private TextViewCheckItOutThick  texto_medalha               = null;
    private ImageView                icon_do_dia                 = null;
    private TextViewCheckItOut       pg_left                     = null;
    private TextViewCheckItOut       pg_right                    = null;
    private TextViewCheckItOut       pontos                      = null;
    private TextViewCheckItOut       nextpunicao                 = null;
    private TextViewCheckItOut       titulo                      = null;
    private LinearLayout             barra_de_progresso          = null;
    private LinearLayout             layout_barra_de_progressao  = null;
    private BarraProgressaoCredibilidade barra_de_progressao_credibilidade = null;
    private LinearLayout borda_relogio = null;
    /**
     * Written by the response listener from the medal's points and read on every tick of the
     * countdown runnable.
     */
    double p_atual = 0;


    /**
     * Stays null unless the countdown branch runs, which is why onDestroy checks it before
     * clearing callbacks.
     */
    Handler mHandler = null;
    private TextViewCheckItOut data_punicao = null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises the Joda-Time Android library for this activity before any views or requests
        // are set up.
        JodaTimeAndroid.init(this);

        this.setContentView(R.layout.layout_fragment_activity_medalhas);

        this.context = this;

        this.usuario  = new Usuario(context);

        // The top bar replaces whatever is in topoPadraoInnerLayout and gets the logged-in user's
        // id for both id arguments; commitAllowingStateLoss lets the commit go through even after
        // state has been saved, at the cost of it being lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "medalhas",
                        this.usuario.getIdUserLogado(), this.usuario.getIdUserLogado()))
                .commitAllowingStateLoss();

        // The footer is looked up by tag and may not be attached yet, so it only marks the
        // "paginaEu" page when found.
        FragmentRodape rodapeFragment = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (rodapeFragment != null) {
            rodapeFragment.selecionarPagina("paginaEu");
        }

        // Adiciono Views
        this.queue = Volley.newRequestQueue(context);
        this.texto_medalha = (TextViewCheckItOutThick)findViewById(R.id.texto_medalha);
        this.icon_do_dia   = (ImageView)findViewById(R.id.icon_do_dia);
        this.pg_left       = (TextViewCheckItOut)findViewById(R.id.pg_left);
        this.pg_right      = (TextViewCheckItOut)findViewById(R.id.pg_right);
        this.pontos        = (TextViewCheckItOut)findViewById(R.id.pontos);
        this.nextpunicao        = (TextViewCheckItOut)findViewById(R.id.nextpunicao);
        this.barra_de_progresso = (LinearLayout)findViewById(R.id.barra_de_progresso);
        this.layout_barra_de_progressao = (LinearLayout)findViewById(R.id.layout_barra_de_progressao);
        this.titulo        = (TextViewCheckItOut)findViewById(R.id.titulo);
        this.barra_de_progressao_credibilidade = (BarraProgressaoCredibilidade)findViewById(R.id.barra_de_progressao_credibilidade);

        this.borda_relogio = (LinearLayout)findViewById(R.id.borda_relogio);
        this.data_punicao = (TextViewCheckItOut)findViewById(R.id.data_punicao);

        // Without extras nothing is requested and every view keeps its layout defaults; the two
        // ids are forwarded as read.
        Bundle bundleExtras = getIntent().getExtras();
        if(bundleExtras != null)
        {
            String idDono        = bundleExtras.getString("usuarioId");
            String categoria_id  = bundleExtras.getString("categoriaId");
            this.carregarDados(idDono, categoria_id);
        }
    }

    private void carregarDados(final String idDono, final String categoria_id) {
        try
        {
            // The query carries the session hash from Usuario, the user id, the category id and a
            // result parameter.
            String url_string = Path.getEnderecoWebservice() + "/wb/get_info_medalhas?&hash="+usuario.getHashWebservice()+"&usuario_id="+idDono +"&categoria_id="+categoria_id+"&result=jsomp";
            URL url = new URL(url_string);
            // Rebuilding through the seven-argument URI constructor percent-encodes characters
            // that are illegal in a URL, such as spaces, before Volley gets the string; a
            // malformed URL lands in the catch blocks below and no request is sent.
            URL url_valida = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

            Log.d("...", "url.toString(): " + url_valida.toString());
            // Volley delivers the listener on the main thread, which lets it update views
            // directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_valida.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("...", "response: " + response);
                    // A response without "resultado" is ignored; any missing key further in throws
                    // JSONException, caught at the end, leaving whatever was set before that point
                    // on screen.
                    if (response.has("resultado")) {
                        try {
                            JSONObject resultado = response.getJSONObject("resultado");
                            Log.d("...", "resultado: " + resultado);

                            final JSONObject data = resultado.getJSONObject("data");
                            final JSONObject medalha = data.getJSONObject("medalha");

                            // Today's day index chooses the icon shown at the top of the screen.
                            final int index_de_hoje = CompatibilidadeDia.getIndexDia();

                            JSONObject medalha_msg = data.getJSONObject("medalha_msg");
                            // Inflo layout
                            titulo.setText(medalha_msg.getString("titulo") + ":");
                            texto_medalha.setText(getResources().getString(R.string.voce_e)+" "+medalha_msg.getString("titulo"));
                            icon_do_dia.setImageResource(CoresDinamicas.getIconeMedalha(index_de_hoje));

                            pg_left.setText(medalha.getString("limite"));
                            // pontos and pg_left are recoloured further down with
                            // getCorFonteTelaAvisoMedalha, while pg_right keeps this colour.
                            pontos.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
                            pg_left.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
                            pg_right.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
                            barra_de_progresso.setBackgroundResource(CoresDinamicas.getFundoBarraProgressaoNivel(medalha.getString("nivel")));
                            layout_barra_de_progressao.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(medalha.getString("nivel")));

                            double limite    = medalha.getDouble("limite");
                            double pontos_usuario = medalha.getDouble("pontos");
                            double percentual_pontos = 0;
                            // pg_right shows the limit only when it is 250 or less; above that it
                            // keeps its layout text.
                            if(limite <= 250)
                            {
                                pg_right.setText(medalha.getString("limite"));
                            }

                            // Example: limite 200 and pontos 50 give 25 percent; any limite above
                            // 250 pins the bar at 95 percent whatever the points.
                            if(limite <= 250)
                                percentual_pontos = (pontos_usuario/limite)*100;
                            else
                                percentual_pontos = 95;

                            // The bar width is a share of the parent's current pixel width, so a
                            // 400 px parent at 25 percent gives a 100 px bar.
                            int largura_barra = ((LinearLayout) barra_de_progresso.getParent()).getWidth();
                            double largura    = largura_barra;

                        try {
                            double width = (largura * percentual_pontos) / 100;

                            // Negative points would give a negative width, so it is clamped to
                            // zero before building the layout params.
                            if (width < 0) width = 0;

                            // The background set from getFundoBarraProgressaoNivel must be a
                            // GradientDrawable for this cast; its fill is then replaced by the
                            // level's hex colour.
                            GradientDrawable gd = (GradientDrawable) barra_de_progresso.getBackground();
                            int cor_forte = Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(medalha.getString("nivel")));
                            gd.setColor(cor_forte);

                            // A fixed pixel width with full parent height; these new params
                            // replace whatever the XML gave the bar.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)width, ViewGroup.LayoutParams.MATCH_PARENT);
                            barra_de_progresso.setLayoutParams(layoutParams);

                            String pontos_texto = "";
                            // Labels 1 point or fewer, including 0, as singular; getInt truncates,
                            // so 1.9 points still counts as singular.
                            if(medalha.getInt("pontos") <= 1)
                                pontos_texto = " "+getResources().getString(R.string.ponto);
                            else
                                pontos_texto = " "+getResources().getString(R.string.pontos);

                            // Locale.ROOT forces a dot separator and one decimal: "12" becomes
                            // "12.0" and "3.46" becomes "3.5".
                            String pontos_txt = String.format(Locale.ROOT, "%.1f", Double.valueOf(medalha.getString("pontos")));
                            pontos.setText(pontos_txt + pontos_texto);

                            p_atual = Double.valueOf(medalha.getString("pontos"));

                            //Seto icone
                            setMedalhaIcon(medalha.getInt("nivel"));

                            // The widget is coloured for the level first, then gets the raw points
                            // and limit, not the 95 percent cap used for the bar above.
                            barra_de_progressao_credibilidade.configurarCorDowidget(medalha.getString("nivel"), 0);
                            barra_de_progressao_credibilidade.setPontos(pontos_usuario, limite, medalha.getString("nivel"));

                            pg_left.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")));
                            pontos.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")));

                            // borda_relogio's background must also be a GradientDrawable; its
                            // stroke is redrawn two dp wide in the level's warning colour.
                            GradientDrawable drawable = (GradientDrawable) borda_relogio.getBackground();
                            drawable.setStroke((int) getResources().getDimension(R.dimen.dois_dp), CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")), (int) getResources().getDimension(R.dimen.dois_dp), 0);

                            nextpunicao.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")));

                            // Only for level 3 and above on the logged-in user's own medal screen;
                            // otherwise the clock border keeps its layout visibility and no
                            // Handler is created.
                            if(medalha.getInt("nivel")>=3 && idDono.equals(usuario.getIdUserLogado())) {
                                borda_relogio.setVisibility(View.VISIBLE);

                                mHandler = new Handler();

                                // If "nextpunicao" is absent, getString throws and the whole
                                // countdown setup is skipped.
                                final String proximaPunicao = data.getString("nextpunicao");
                                Log.d("...", "pd pd pd pd nextpunicao: " + proximaPunicao);

                                try {
                                    data_punicao.setText(proximaPunicao);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Atualiza a contagem a cada segundo
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each tick redraws nextpunicao from the punishment time
                                        // and current points, then reposts itself for one second
                                        // later; if the update throws, the repost is skipped and
                                        // the countdown stops.
                                        try {
                                            Sistema.updateCTHoraTeste(context, nextpunicao, proximaPunicao, p_atual);
                                            // schedule this runnable again after 1 seconds
                                            mHandler.postDelayed(this, 1000);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000);


                            }


                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP error is handed to a shared handler and the screen stays
                    // as laid out.
                    br.com.MelveRen.utils.Network.BasicNetworkPerformRequest(error);
                }
            });

            // This tag is what onDestroy uses to cancel the request if the activity closes before
            // the reply.
            jsonObjectRequest.setTag("get_info_medalhas");
            // Timeout and retry behaviour come from the shared Network.timeOutConexao policy.
            jsonObjectRequest.setRetryPolicy(br.com.MelveRen.utils.Network.timeOutConexao());
            queue.add(jsonObjectRequest);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (URISyntaxException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Badges are cumulative: level 4 sets the first four images, images above the level keep their
     * layout drawable, and a level of 0 or less changes none.
     */
    private void setMedalhaIcon(int nivel){
        Log.d("...", "nivel: " + nivel);
        if(nivel>=1)
            ((ImageView)findViewById(R.id.novato)).setImageResource(R.drawable.novato);
        if(nivel>=2)
            ((ImageView)findViewById(R.id.bronze)).setImageResource(R.drawable.bronze);
        if(nivel>=3)
            ((ImageView)findViewById(R.id.prata)).setImageResource(R.drawable.perola);
        if(nivel>=4)
            ((ImageView)findViewById(R.id.perola)).setImageResource(R.drawable.prata);
        if(nivel>=5)
            ((ImageView)findViewById(R.id.ouro)).setImageResource(R.drawable.ouro);
        if(nivel>=6)
            ((ImageView)findViewById(R.id.diamante)).setImageResource(R.drawable.diamante_azul);
        if(nivel>=7)
            ((ImageView)findViewById(R.id.pro)).setImageResource(R.drawable.pro_preto);
    }

    public void finish(){
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing all callbacks ends the self-reposting countdown, which would otherwise keep
        // touching views of a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (queue != null) {
            // Cancels the tagged request if still pending, then stops the dispatcher threads of
            // the queue created in onCreate.
            queue.cancelAll("get_info_medalhas");
            queue.stop();
        }
        super.onDestroy();
    }



}
