/*
 * Shows a user's medal progress in one category. onCreate binds the views and the back button,
 * then, if the starting intent has extras, carregarDados fetches get_info_medalhas over the shared
 * Global RequestQueue. The success listener fills in the title, message and day icon, applies
 * colours keyed by the level ("nivel"), sets the start and limit labels, and sizes a progress bar
 * as a percentage of its parent's width. setMedalhaIcon then lights every medal up to that level.
 * For the logged-in user at level 3 or above, a Handler loop refreshes nextpunicao each second
 * until onDestroy sets destruido and clears the Handler's queue.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Medalhas extends FragmentActivity {

    private Context 					context 				    = null;
    Usuario             usuario                         = null;
    /**
     * Taken from the Global singleton rather than created here, so this activity does not stop it.
     */
    private RequestQueue queue                          = null;
    private TextViewCheckItOut          texto_medalha           = null;
    private ImageView                   icon_do_dia             = null;
    private TextViewCheckItOut          pg_left                 = null;
    private TextViewCheckItOut          pg_right                = null;
    private TextViewCheckItOut          pontos                  = null;
    private TextViewCheckItOut          nextpunicao             = null;
    private TextViewCheckItOut          titulo                  = null;
    private LinearLayout                barra_de_progresso      = null;
    private LinearLayout                layout_barra_de_progressao      = null;
    /**
     * Created only when the countdown starts; otherwise it stays null, hence the check in
     * onDestroy.
     */
    Handler mHandler                                            = null;
    /**
     * Set in onDestroy; the countdown runnable reads it to stop rescheduling itself.
     */
    private boolean destruido                                   = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must run before setContentView, or the window rejects the feature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.layout_fragment_medalhas);

        // Supplies the web service hash for the URL and the logged-in user id compared in the
        // countdown check.
        usuario = new Usuario(context);
        queue   = Global.getIntance().getRequestQueue();

        texto_medalha       = (TextViewCheckItOut)  findViewById(R.id.texto_medalha);
        icon_do_dia         = (ImageView)           findViewById(R.id.icon_do_dia);
        pg_left             = (TextViewCheckItOut)  findViewById(R.id.pg_left);
        pg_right            = (TextViewCheckItOut)  findViewById(R.id.pg_right);
        pontos              = (TextViewCheckItOut)  findViewById(R.id.pontos);
        nextpunicao         = (TextViewCheckItOut)  findViewById(R.id.nextpunicao);
        barra_de_progresso  = (LinearLayout)        findViewById(R.id.barra_de_progresso);
        layout_barra_de_progressao  = (LinearLayout)        findViewById(R.id.layout_barra_de_progressao);
        titulo              = (TextViewCheckItOut)  findViewById(R.id.titulo);

        ImageView seta_voltar = (ImageView)   findViewById(R.id.icone_voltar);
        // The back arrow's image is chosen by the current day index, as is the medal icon set
        // later.
        int resource = CoresDinamicas.getIconeSetaVoltarPagDia(CompatibilidadeDia.getIndexDia());
        seta_voltar.setImageResource(resource);

        LinearLayout voltar   = (LinearLayout)    findViewById(R.id.voltar);
        voltar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                Medalhas.this.finish();
            }
        });

        // Without extras nothing is requested and the views keep their layout defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            carregarDados(extras.getString("usuarioId"), extras.getString("categoriaId"));
        }

    }

    @Override
    protected void onDestroy() {
        // The flag is set before the callbacks are cleared, so a tick already running will not
        // post another one.
        destruido = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Builds the request URL from the user hash and the two ids, then queues a GET whose listener
     * fills the screen.
     */
    private void carregarDados(final String usuarioId, final String categoriaId){

        try{
            String url_string = Path.getEnderecoWebservice() + "/wb/get_info_medalhas?&hash=" + usuario.getHashWebservice() + "&usuario_id=" + usuarioId + "&categoria_id=" + categoriaId + "&result=jsomp";

            URL url = new URL(url_string);
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component, so a space in the query becomes %20 before the URL is rebuilt.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response){
                            try {
                                // A reply without "resultado" leaves the screen unchanged.
                                if (response.has("resultado")){
                                    JSONObject extra = response.getJSONObject("resultado");
                                    JSONObject data = extra.getJSONObject("data");
                                    //Icon do dia
                                    JSONObject medalha_msg      = data.getJSONObject("medalha_msg");
                                    JSONObject medalha          = data.getJSONObject("medalha");
                                    int         index_dia   = CompatibilidadeDia.getIndexDia();
                                    // Each getString or getJSONObject throws JSONException on a
                                    // missing key; the catch below then ends the update, and
                                    // fields set before the failure keep their new values.
                                    titulo.setText(medalha_msg.getString("titulo") + ":");
                                    texto_medalha.setText(medalha_msg.getString("msg"));
                                    icon_do_dia.setImageResource(CoresDinamicas.getIconeMedalha(index_dia));
                                    pg_left.setText(medalha.getString("comeco"));
                                    pontos.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
                                    pg_left.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
                                    pg_right.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
                                    barra_de_progresso.setBackgroundResource(CoresDinamicas.getFundoBarraProgressaoNivel(medalha.getString("nivel")));
                                    layout_barra_de_progressao.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(medalha.getString("nivel")));
                                    // Held as doubles so the percentage below is not cut off by
                                    // integer division.
                                    double limite = medalha.getDouble("limite");
                                    double pontosQtd = medalha.getDouble("pontos");
                                    // When limite is above 250, the bar stays at 95% and pg_right
                                    // keeps its layout text.
                                    double porcentagem = 95;
                                    double novaLarguraPx;
                                    if (limite <= 250){
                                        pg_right.setText(medalha.getString("limite"));

                                    }
                                    if (limite <= 250){
                                        // Example: pontos 50, limite 200 gives (50 / 200) * 100 =
                                        // 25.
                                        porcentagem = (pontosQtd / limite) * 100;
                                    }
                                    LinearLayout parent = (LinearLayout)barra_de_progresso.getParent();
                                    // Width in pixels of the bar's parent as laid out when the
                                    // reply arrives.
                                    int widthLayout = parent.getWidth();
                                    // Continuing the example, a parent 800 px wide gives 800 * 25
                                    // / 100 = 200 px.
                                    novaLarguraPx = widthLayout * porcentagem / 100;
                                    // Negative points would give a negative width, for example
                                    // pontos -10 and limite 100 give -10%, so the width is clamped
                                    // to 0.
                                    if (novaLarguraPx < 0) novaLarguraPx = 0;
                                    // The cast relies on the background set a few lines up being a
                                    // GradientDrawable; setColor then replaces its fill with the
                                    // level's hex colour.
                                    GradientDrawable gradientDrawable = (GradientDrawable)barra_de_progresso.getBackground();
                                    gradientDrawable.setColor(Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(medalha.getString("nivel"))));
                                    // The width is cast to int pixels, and the height fills the
                                    // parent.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) novaLarguraPx, LinearLayout.LayoutParams.MATCH_PARENT);
                                    barra_de_progresso.setLayoutParams(layoutParams);
                                    // Both branches append R.string.ponto after a space, so "12"
                                    // is shown as "12 " followed by that string whatever the
                                    // count.
                                    String ponto = " ";
                                    if (medalha.getInt("pontos") <= 1){
                                        ponto += getResources().getString(R.string.ponto);
                                    }
                                    else{
                                        ponto += getResources().getString(R.string.ponto);
                                    }
                                    pontos.setText(medalha.getString("pontos") + ponto);
                                    setMedalhaIcon(medalha.getInt("nivel"));
                                    // The countdown appears only on the user's own medal page and
                                    // only from level 3 up.
                                    if (medalha.getInt("nivel") >= 3 && usuarioId.equals(usuario.getIdUserLogado())){
                                        nextpunicao.setVisibility(View.VISIBLE);
                                        // Handler() binds to the looper of the thread running
                                        // onResponse, where Volley delivers replies by default, so
                                        // the runnable can touch views.
                                        mHandler = new Handler();
                                        final Runnable mUpdateTimeTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                try{
                                                    // The same nextpunicao string from the captured
                                                    // reply is passed to Sistema.updateCTHora on every
                                                    // tick, and that call updates the view.
                                                    String data_inicial = data.getString("nextpunicao");
                                                    Sistema.updateCTHora(nextpunicao, data_inicial);
                                                    long delay = 1000;
                                                    // Without this check the runnable would keep posting
                                                    // itself after the activity is gone.
                                                    if (!destruido) {
                                                        mHandler.postDelayed(this, delay);
                                                    }
                                                }
                                                catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        // The first tick runs one second after the reply; each
                                        // later tick is posted by the previous one.
                                        mHandler.postDelayed(mUpdateTimeTask, 1000);
                                    }
                                }
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error){
                            // Errors are passed to the shared handler, and the activity stays open
                            // with its defaults.
                            Network.BasicNetworkPerformRequest(error);
                        }
                    });

            jsObjRequest.setTag("get_info_medalhas");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            // The tag lets the shared queue cancel this request by name.
            queue.add(jsObjRequest);
        }
        catch (MalformedURLException e){
            e.printStackTrace();
        }
        catch(URISyntaxException e){
            e.printStackTrace();
        }
    }

    /**
     * The thresholds are cumulative, so each medal from novato up to the level is switched to its
     * image. For example, nivel 4 sets novato, bronze, prata and perola and leaves the rest as in
     * the layout. At 9 or more the critico row is also shown, and a level of 0 or less changes
     * nothing.
     */
    private void setMedalhaIcon(int nivel){
        if (nivel >= 1){
            ImageView novato_icon = (ImageView)    findViewById(R.id.novato);
            novato_icon.setImageResource(R.drawable.novato);
        }
        if (nivel >= 2){
            ImageView bronze_icon = (ImageView)    findViewById(R.id.bronze);
            bronze_icon.setImageResource(R.drawable.bronze);
        }
        if (nivel >= 3){
            ImageView prata_icon = (ImageView)    findViewById(R.id.prata);
            prata_icon.setImageResource(R.drawable.prata);
        }
        if (nivel >= 4){
            ImageView perola_icon = (ImageView)    findViewById(R.id.perola);
            perola_icon.setImageResource(R.drawable.perola);
        }
        if (nivel >= 5){
            ImageView ouro_icon = (ImageView)    findViewById(R.id.ouro);
            ouro_icon.setImageResource(R.drawable.ouro);
        }
        if (nivel >= 6){
            ImageView rubi_icon = (ImageView)    findViewById(R.id.rubi);
            rubi_icon.setImageResource(R.drawable.rubi);
        }
        if (nivel >= 7){
            ImageView diamante_icon = (ImageView)    findViewById(R.id.diamante);
            diamante_icon.setImageResource(R.drawable.diamante);
        }
        if (nivel >= 8){
            ImageView pro_icon = (ImageView)    findViewById(R.id.pro);
            pro_icon.setImageResource(R.drawable.pro);
        }
        if (nivel >= 9){
            LinearLayout              critico         = (LinearLayout)      findViewById(R.id.critico);
            critico.setVisibility(View.VISIBLE);
            ImageView critico_img_icon = (ImageView)    findViewById(R.id.critico_img);
            critico_img_icon.setImageResource(R.drawable.critico);
        }
    }
}
