/*
 * Runs a bottom navigation bar and a background poll. selecionarPagina finds the bar's icons and
 * labels in the host activity, paints the four labelled tabs off, lights the tab named by the page
 * string in the colors for the day index from CompatibilidadeDia, and restarts a timer. Each tick
 * asks the web service for the notification count using the user's hash, shows or hides the badge,
 * and checks connectivity to toggle the host's offline warning. The badge view, the user and the
 * timer are fields shared by these steps; call selecionarPagina only after onViewCreated, since
 * ticks read usuario.
 */
package br.com.MelveRen.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Path;

import com.android.volley.RequestQueue;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRodape extends Fragment{
    private RequestQueue queue = null;
    /**
     * Created in onViewCreated; supplies the hash sent with each notification query.
     */
    private Usuario usuario = null;
    private Timer timer = new Timer(); // Instantiate Timer Object
    private final long DELAY = 3000;
    /**
     * Badge view, looked up in selecionarPagina and written by the network callbacks on the UI
     * thread; null until selecionarPagina has run with an attached activity.
     */
    private TextViewCheckItOut quant_notificacoes = null;
    /**
     * Current polling timer; each selecionarPagina call cancels the previous one before creating a
     * new one, so the field always refers to the only live poll.
     */
    private CountDownTimer count = null;
    /**
     * Root of the inflated bar; null before onCreateView, which is why the show and hide methods
     * check it.
     */
    private View view = null;
    private boolean isSemInternet = false;


    public FragmentRodape(){
        //
    }

    /**
     * GONE also releases the bar's layout space; the call does nothing before onCreateView.
     */
    public void esconderRodape(){
        if(view != null){
            view.setVisibility(View.GONE);
        }
    }

    public void exibirRodape(){
        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied
        // here.
        view = inflater.inflate(R.layout.layout_rodape, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usuario = new Usuario(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling count stops the polling, so no tick sends requests or touches views after
        // destroy.
        timer.cancel();
        if (count != null) {
            count.cancel();
        }
    }

    /**
     * selecionarPagina only ever turns the checkpoint icon on, so this is the way to switch it to
     * its off image; it does nothing when detached or when the activity has no such view.
     */
    public void getIconeCheckpoinOff(){
        if(getActivity() != null) {
            ImageView icone_explorar = (ImageView) getActivity().findViewById(R.id.icone_explorar);
            if(icone_explorar != null) {
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOff());
            }
        }
    }

    /**
     * Reapplies the four tab labels from string resources, so a locale change shows without
     * re-inflating; needs an attached activity whose layout holds these four views.
     */
    public void atualizarLinguagem(){
        ((TextViewCheckItOut)getActivity().findViewById(R.id.hoje)).setText(getString(R.string.hoje));
        ((TextViewCheckItOut)getActivity().findViewById(R.id.posts)).setText(getString(R.string.posts));
        ((TextViewCheckItOut)getActivity().findViewById(R.id.perfil)).setText(getString(R.string.perfil));
        ((TextViewCheckItOut)getActivity().findViewById(R.id.notificacoest)).setText(getString(R.string.notificacoes));
    }

    public void selecionarPagina(String nomePaginaAtual){

        // A null page name or a detached fragment leaves the bar untouched and starts no poll.
        if(getActivity() != null && nomePaginaAtual != null) {
            int indexDia = CompatibilidadeDia.getIndexDia();

            ImageView iconedoDia = (ImageView) getActivity().findViewById(R.id.icone_dia_semana);
            TextViewCheckItOut iconeDoDiaF = (TextViewCheckItOut) getActivity().findViewById(R.id.hoje);

            ImageView iconeTopPost = (ImageView) getActivity().findViewById(R.id.icone_topo_post);
            TextViewCheckItOut iconeTopPostF = (TextViewCheckItOut) getActivity().findViewById(R.id.posts);

            ImageView icone_explorar = (ImageView) getActivity().findViewById(R.id.icone_explorar);

            ImageView iconeEu = (ImageView) getActivity().findViewById(R.id.icone_perfil);
            TextViewCheckItOut iconeEuF = (TextViewCheckItOut) getActivity().findViewById(R.id.perfil);


            ImageView iconeNotificacoes = (ImageView) getActivity().findViewById(R.id.icone_notificacoes);
            TextViewCheckItOut iconeNotificacoesF = (TextViewCheckItOut) getActivity().findViewById(R.id.notificacoest);

            quant_notificacoes = (TextViewCheckItOut) getActivity().findViewById(R.id.quant_notificacoes);

            // Reset pass: the four labelled tabs get their off icons and the default label color;
            // the checkpoint icon is not reset here.
            iconedoDia.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOff(indexDia));
            iconeDoDiaF.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());


            iconeTopPost.setImageResource(CoresDinamicas.getIconePotsOff());
            iconeTopPostF.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());


            iconeEu.setImageResource(CoresDinamicas.getIconePerfilOff());
            iconeEuF.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());

            iconeNotificacoes.setImageResource(CoresDinamicas.getIconeNotificacaoOff());
            iconeNotificacoesF.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());

            // At most one branch matches. For example "topPostagens" gives the posts icon and
            // label the color for indexDia and turns the checkpoint icon on; an unknown name
            // leaves all four tabs off.
            if (nomePaginaAtual.equals("paginaDoDia")) {
                iconedoDia.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOn(indexDia));
                iconeDoDiaF.setTextColor(CoresDinamicas.getCorFonteNoDoDia(indexDia));
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(indexDia));
            }

            if (nomePaginaAtual.equals("topPostagens")) {
                iconeTopPost.setImageResource(CoresDinamicas.getIconePotsOn(indexDia));
                iconeTopPostF.setTextColor(CoresDinamicas.getCorFonteNoDoDia(indexDia));
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(indexDia));
            }

            // Here only the checkpoint icon lights; the four labelled tabs stay off.
            if (nomePaginaAtual.equals("explorar")) {
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(indexDia));
            }


            if (nomePaginaAtual.equals("paginaEu")) {
                iconeEu.setImageResource(CoresDinamicas.getIconePerfilOn(indexDia));
                iconeEuF.setTextColor(CoresDinamicas.getCorFonteNoDoDia(indexDia));
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(indexDia));
            }


            if (nomePaginaAtual.equals("notificacoes")) {
                iconeNotificacoes.setImageResource(CoresDinamicas.getIconeNotificacaoOn(indexDia));
                iconeNotificacoesF.setTextColor(CoresDinamicas.getCorFonteNoDoDia(indexDia));
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(indexDia));
            }


            // Cancelling first keeps repeated page changes from stacking several timers that poll
            // in parallel.
            if (count != null) {
                count.cancel();
            }
            // Polls notifications and connectivity every 5 seconds, restarting until the fragment is destroyed
            count = new CountDownTimer(20000, 5000) {
                @Override
                public void onTick(long l) {
                    // Ticks fall about 5 seconds apart within each 20-second run; the request is
                    // only enqueued here, so the tick returns quickly.
                    consutraNotificacoes();
                    checkIsInternet();
                }

                @Override
                public void onFinish() {
                    count.start();
                }
            };

            count.start();

        }
    }

    /**
     * isSemInternet is true while the offline warning is shown. The warning is hidden only on the
     * change from offline to online. While offline, it is shown again on every tick. The host
     * activity must be an ActivityGlobal.
     */
    private void checkIsInternet() {

        if(getActivity() != null) {
            ConnectivityManager conMgr = (ConnectivityManager)
                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when there is no default network, and that case
            // takes the offline branch.
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                if (isSemInternet == true) {
                    isSemInternet = false;
                    ((ActivityGlobal) getActivity()).hideAvisoInternet();
                }
            } else {
                isSemInternet = true;
                ((ActivityGlobal) getActivity()).showAvisoInternet();
            }

        }

    }



    private void consutraNotificacoes() {

        try {
            // Builds the query from the web service base, the user's hash and fixed format
            // parameters; a malformed result is caught below and this tick then sends nothing.
            URL Url = new URL(Path.getEnderecoWebservice() + "/ajax/get_notification_number" + "?hash=" + usuario.getHashWebservice() + "&result=jsonp&json=normal");
            // The multi-argument URI constructor percent-encodes characters that are illegal in
            // each part before OkHttp gets the URL; for example, a space in the hash becomes %20.
            URL urlSegura = new URI(Url.getProtocol(), Url.getUserInfo(), Url.getHost(), Url.getPort(), Url.getPath(), Url.getQuery(), Url.getRef()).toURL();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(urlSegura)
                    .build();

            // enqueue returns at once and runs the callback on an OkHttp worker thread, which is
            // why every view change below goes through runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request is only logged, and the badge keeps its last state.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {

                        String bodyS = response.body().string().toString();


                            // An empty body changes nothing on screen.
                            if (!bodyS.isEmpty()) {

                                // Kept in a local so the UI runnable reads "n" from this same
                                // response.
                                final JSONObject json = new JSONObject(bodyS);

                                      if (json.has("n")) {

                                          // n is compared as a string: "0" hides the badge, and
                                          // any other value, such as "3", is shown as its text.
                                          if (!json.getString("n").equals("0")) {
                                              // getActivity() can become null while the request is
                                              // in flight; the update is then dropped.
                                              if(getActivity() != null) {
                                                  getActivity().runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          quant_notificacoes.setVisibility(View.VISIBLE);
                                                          try {
                                                              quant_notificacoes.setText(json.getString("n"));
                                                          } catch (JSONException e) {
                                                              e.printStackTrace();
                                                          }
                                                      }
                                                  });
                                              }
                                          } else {
                                              if(getActivity() != null) {
                                                  getActivity().runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          quant_notificacoes.setVisibility(View.GONE);
                                                      }
                                                  });
                                              }
                                          }



                                      }else{
                                          // A response without n hides the badge.
                                          if(getActivity() != null) {
                                              getActivity().runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      quant_notificacoes.setVisibility(View.GONE);
                                                  }
                                              });
                                          }
                                      }


                            }

                        }catch (JSONException e){
                        // Unparseable JSON hides the badge as well.
                        e.printStackTrace();
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    quant_notificacoes.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

            });

        } catch (MalformedURLException e) {
            // A bad URL skips this tick, and the next tick tries again.
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


    }


}
