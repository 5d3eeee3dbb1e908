/*
 * Draws a bottom navigation bar whose five buttons each open an activity, and keeps the bar's
 * highlighted button, notification badge and offline warning up to date. onViewCreated wires the
 * buttons, may show a rate-the-app popup, and asks the webservice for an inactivity status that
 * can open a points-lost dialog. The host calls selecionarPagina with a page key; it dims every
 * button, lights the chosen one, and starts a self-restarting countdown that polls the
 * notification count and connectivity every few seconds until onDestroy cancels it. Webservice
 * calls go through the shared Volley queue, and their callbacks update views only while an
 * activity is attached.
 */
package br.com.MelveRen.activitys.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.activitys.FragmentActivityExplorar;
import br.com.MelveRen.activitys.FragmentActivityNotificacoes;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.activitys.FragmentActivityPostsRecomendacao;
import br.com.MelveRen.custom.AvisoConexao;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRodape extends Fragment{

    /**
     * Shared Volley queue from Global, assigned in onViewCreated before any request is queued; all
     * three webservice calls add to it.
     */
    private RequestQueue queue = null;
    /**
     * Logged-in user; supplies the webservice hash for the notification poll and the id passed to
     * the profile screen.
     */
    private Usuario usuario = null;
    private Timer timer = new Timer();
    private final long DELAY = 3000;
    /**
     * Badge view for the unread count, looked up in selecionarPagina; the poll callbacks use it,
     * and polling starts only after that lookup.
     */
    private TextViewCheckItOut quant_notificacoes = null;
    /**
     * Repeating poll timer; selecionarPagina replaces it on every call and onDestroy cancels it.
     */
    private CountDownTimer count = null;
    private View view = null;
    private boolean isSemInternet = false;
    private JSONObject response = null;
    private ArrayList<JSONArray> PROMOCOES = new ArrayList<>();
    private AlertDialog.Builder alertDialogBuilder = null;
    private AlertDialog alertDialog = null;
    final Handler handler = new Handler();
    /**
     * Offline warning that checkIsInternet shows and hides through showAvisoInternet and
     * hideAvisoInternet.
     */
    private AvisoConexao obj = null;
    /**
     * Preferences file "setsis", opened in onViewCreated; selecionarPagina reads its "linguagem"
     * key, so it must run after onViewCreated.
     */
    private SharedPreferences preferences = null;
    /**
     * Points-lost dialog, rebuilt each time the inactivity response asks for a warning.
     */
    public Dialog votado = null;

    /**
     * Hides the bar with GONE so it takes no layout space; the null check makes it a no-op before
     * onCreateView has run.
     */
    public void esconderRodape(){
        if(view != null){
            view.setVisibility( View.GONE );
        }
    }
    public void exibirRodape(){
        if(view != null){
            view.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Keeps the inflated bar in the view field so esconderRodape and exibirRodape can toggle it
     * later.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_rodape, null);
        return view;
    }

    /**
     * Cancelling the countdown matters because its onFinish restarts it, so without this the
     * polling would keep running after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if(count != null){
            count.cancel();
        }
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Runs once the bar exists: opens preferences, user, queue and offline warning, wires the
     * buttons, then may show the rating popup and starts the inactivity check. Those last two send
     * requests, so the queue must already be assigned.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        preferences = getContext()
                .getSharedPreferences("setsis", Context.MODE_PRIVATE);

        usuario = new Usuario(getActivity());
        queue = Global.getIntance().getRequestQueue();
        obj = new AvisoConexao(getContext());

        //Botões
        LinearLayout btn_pagina_do_dia = (LinearLayout) view.findViewById(R.id.pagina_do_dia);
        LinearLayout btn_top_postagens = (LinearLayout) view.findViewById(R.id.top_postagens);
        LinearLayout btn_explorar = (LinearLayout) view.findViewById( R.id.explorar );
        LinearLayout btn_pagina_eu = (LinearLayout) view.findViewById( R.id.pagina_eu );
        LinearLayout btn_notificacoes = (LinearLayout) view.findViewById( R.id.notificacoes );

        // SINGLE_TOP reuses the day page if it is already on top of the stack; the int day index
        // from CompatibilidadeDia goes under "diaDaSemana", as it does for the posts button.
        btn_pagina_do_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FragmentActivityPaginaDoDia.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                b.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        btn_top_postagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FragmentActivityPostsRecomendacao.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                b.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // The explore screen gets its day as a String under "DIA_DA_SEMANA", taken from
        // getIndexDiaToPHP rather than the int index the other buttons send.
        btn_explorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FragmentActivityExplorar.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                b.putString("DIA_DA_SEMANA", String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()));
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // The profile screen is started with FLAG_ACTIVITY_NEW_TASK and gets the logged-in user's
        // id under "usuarioId".
        btn_pagina_eu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("...", "con");
                Intent intent = new Intent(getActivity(), FragmentActivityEu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();
                b.putString( "usuarioId", usuario.getIdUserLogado() );
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // CLEAR_TOP brings back an existing notifications activity by finishing any activities
        // stacked above it; the extras bundle it passes is empty.
        btn_notificacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), FragmentActivityNotificacoes.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                intent.putExtras(b);
                startActivity(intent);

            }
        });

        //Verificar PopUp de avaliação
        SharedPreferences contAceddo = getContext().getSharedPreferences("iseuapp", Context.MODE_PRIVATE);

        // The rating popup appears only while the "contAceddo" counter in "iseuapp" is 5 or 6 and
        // the user has not already been shown the store notice. A missing counter reads as 1, so
        // it does not qualify. showMessageAvaliar then writes 7, which is outside the window. For
        // example, a counter of 5 shows the popup once, and the counter becomes 7.
        if(
                contAceddo.getInt("contAceddo", 1 ) >= 5 &&
                contAceddo.getInt("contAceddo", 1 ) <= 6 &&
                !usuario.isAvisoGooglePlay()
                )
        {
            showMessageAvaliar();
        }

        //inatividade_ status
        get_inatividade_status();

    }

    /**
     * Looks the icon up through the host activity's view tree, and skips quietly when the fragment
     * is detached or the icon is absent.
     */
    public void getIconeCheckpoinOff(){
        if( getActivity() != null ){

            ImageView icone_explorar = (ImageView) getActivity().findViewById( R.id.icone_explorar );
            if( icone_explorar != null ) {
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOff());
            }
        }
    }

    /**
     * Re-sets the four button labels from the current resources after a language change. It has no
     * null checks, so it needs an attached activity whose layout contains every id.
     */
    public void atualizarLinguagem(){
        ((TextViewCheckItOut) getActivity().findViewById( R.id.hoje )).setText(CompatibilidadeDia.getNomeDoDia(CompatibilidadeDia.getIndexDia()));
        ((TextViewCheckItOut) getActivity().findViewById( R.id.posts )).setText( getString( R.string.posts ) );
        ((TextViewCheckItOut) getActivity().findViewById( R.id.perfil )).setText( getString( R.string.perfil ) );
        ((TextViewCheckItOut) getActivity().findViewById( R.id.notificacoest )).setText( getString( R.string.notificacoes ) );
    }

    /**
     * The key picks the lit button: "paginaDoDia", "post", "explorar", "paginaEu" or
     * "notificacoes". Any other key leaves the bar dimmed. A null key or a detached fragment does
     * nothing, not even starting the poll.
     */
    public void selecionarPagina(String btn){

        if(getActivity() != null && btn != null){

            int diaDaSemana = CompatibilidadeDia.getIndexDia();

            ImageView icone_dia_semana = (ImageView) getActivity().findViewById( R.id.icone_dia_semana );

            TextViewCheckItOut hoje = (TextViewCheckItOut) getActivity().findViewById( R.id.hoje );

            ImageView icone_topo_post = (ImageView) getActivity().findViewById( R.id.icone_topo_post );
            TextViewCheckItOut posts = (TextViewCheckItOut) getActivity().findViewById( R.id.posts );

            ImageView icone_explorar = (ImageView) getActivity().findViewById( R.id.icone_explorar );

            ImageView icone_perfil = (ImageView) getActivity().findViewById( R.id.icone_perfil );
            TextViewCheckItOut perfil = (TextViewCheckItOut) getActivity().findViewById( R.id.perfil );

            ImageView icone_notificacoes = (ImageView) getActivity().findViewById( R.id.icone_notificacoes );
            TextViewCheckItOut notificacoes = (TextViewCheckItOut) getActivity().findViewById( R.id.notificacoest );
            // Stored in the field so the poll callbacks can show or hide the badge.
            quant_notificacoes = (TextViewCheckItOut) getActivity().findViewById( R.id.quant_notificacoes );

            // Sets the day label to the text from getNomeDoDiaSemReduzido; atualizarLinguagem uses
            // getNomeDoDia for the same view.
            hoje.setText(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));

            // A "linguagem" value of "english" picks the En icon set; a missing value reads as "",
            // which picks the default set.
            if( preferences.getString("linguagem", "").equals("english") ) {
                icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOffEn(diaDaSemana));
            }else{
                icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOff(diaDaSemana));
            }

            // Every button is first put in its off state, with the default colour at half opacity;
            // the branches below then relight only the selected one.
            hoje.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());
            hoje.setAlpha(0.5f);

            icone_topo_post.setImageResource(CoresDinamicas.getIconePotsOff());
            posts.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());
            posts.setAlpha(0.5f);

            icone_perfil.setImageResource(CoresDinamicas.getIconePerfilOff());
            perfil.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());
            perfil.setAlpha(0.5f);

            icone_notificacoes.setImageResource(CoresDinamicas.getIconeNotificacaoOff());
            notificacoes.setTextColor(CoresDinamicas.getCorFonteNoRodapePadrao());
            notificacoes.setAlpha(0.5f);

            // Only the text colour is restored for the selected label; its 0.5 alpha from above
            // stays as set.
            if(btn.equals("paginaDoDia")){

                if( preferences.getString("linguagem", "").equals("english") ) {
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOnEn(diaDaSemana));
                }else{
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOn(diaDaSemana));
                }

                hoje.setTextColor(getResources().getColor(R.color.fonte_padrao_rodape));

                // Each named branch, the "explorar" one included, shows the explore icon in its on
                // state for the current day.
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(diaDaSemana));

            }else if(btn.equals("post")){

                icone_topo_post.setImageResource(CoresDinamicas.getIconePotsOn(diaDaSemana));
                posts.setTextColor(getResources().getColor(R.color.fonte_padrao_rodape));

                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(diaDaSemana));

                if( preferences.getString("linguagem", "").equals("english") ) {
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOffEn(diaDaSemana));
                }else{
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOff(diaDaSemana));
                }

            }else if(btn.equals("explorar")){

                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(diaDaSemana));

                if( preferences.getString("linguagem", "").equals("english") ) {
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOffEn(diaDaSemana));
                }else{
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOff(diaDaSemana));
                }

            }else if(btn.equals("paginaEu")){

                icone_perfil.setImageResource(CoresDinamicas.getIconePerfilOn(diaDaSemana));
                perfil.setTextColor(getResources().getColor(R.color.fonte_padrao_rodape));

                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(diaDaSemana));

                if( preferences.getString("linguagem", "").equals("english") ) {
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOffEn(diaDaSemana));
                }else{
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOff(diaDaSemana));
                }

            }else if(btn.equals("notificacoes")){

                icone_notificacoes.setImageResource(CoresDinamicas.getIconeNotificacaoOn(diaDaSemana));
                notificacoes.setTextColor(getResources().getColor(R.color.fonte_padrao_rodape));

                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOn(diaDaSemana));

                if( preferences.getString("linguagem", "").equals("english") ) {
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOffEn(diaDaSemana));
                }else{
                    icone_dia_semana.setImageResource(CoresDinamicas.getIconeDiaDaSemanaOff(diaDaSemana));
                }

            }else{

                // With an unknown key, the notification and explore icons end in their off state
                // as well.
                icone_notificacoes.setImageResource(CoresDinamicas.getIconeNotificacaoOff());
                icone_explorar.setImageResource(CoresDinamicas.getIconeCheckpoinOff());

                if( icone_dia_semana != null ) {
                    preferences.getString("linguagem", "").equals("english");
                }

            }

            // Cancelling first means repeated calls replace the poll rather than stacking several
            // timers that each query the server.
            if(count != null){
                count.cancel();
            }
            // Counts down 20 seconds with a tick every 5 seconds; each tick queries the
            // notification count and checks connectivity.
            count = new CountDownTimer( 20000, 5000 ) {
                public void onTick(long millisUntilFinished) {

                    consutraNotificacoes();
                    checkIsInternet();

                }

                // Restarting on finish makes the poll run in an endless loop, which only cancel()
                // in onDestroy or the next selecionarPagina call stops.
                public void onFinish() {
                    count.start();
                }

            };
            count.start();

        }

    }

    private int checkQuantAcessoUserAoApp(){
        return 1;

    }

    /**
     * isSemInternet is true while the offline warning is showing. The warning is hidden only on the
     * first connected tick after it was shown. While offline, show() is called again on every
     * tick.
     */
    private void checkIsInternet(){

        // Ticks can still arrive after the fragment is detached; without an activity there is no
        // system service to ask, so the check is skipped.
        if( getActivity() != null ) {

            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means there is no default network, which counts as offline
            // just like a network that is not connected.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (isConnected) {
                if (isSemInternet) {
                    isSemInternet = false;
                    hideAvisoInternet();
                }
            } else {
                isSemInternet = true;
                showAvisoInternet();
            }

        }

    }

    /**
     * Called on every offline tick, so obj.show() sees repeated calls while the connection stays
     * down.
     */
    public void showAvisoInternet(){
        obj.show();
    }

    public void hideAvisoInternet(){
        obj.dismiss();
    }

    /**
     * Asks the webservice for the unread count and shows it in the badge; nothing happens without
     * a user. A malformed URL is only logged, and that tick is lost.
     */
    private void consutraNotificacoes(){

        if(usuario != null){

            try {

                //url webservice
                String url = Path.getEnderecoWebservice() + "/ajax/get_notification_number?hash=" +
                        usuario.getHashWebservice() +
                        "&result=jsonp&json=normal";

                // The seven-argument URI constructor percent-encodes characters that are illegal
                // in each part, for example a space in the hash becomes %20, before the URL is
                // rebuilt for Volley.
                URL url_url = new URL( url );
                URI uri = new URI(url_url.getProtocol(), url_url.getUserInfo(), url_url.getHost(), url_url.getPort(), url_url.getPath(), url_url.getQuery(), url_url.getRef());
                url_url =  uri.toURL();

                // the query carries the user's hash, so only the path is logged
                Log.d("...", "url.getPath(): " + url_url.getPath());
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url_url.toString(), new JSONObject(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject response) {

                                try {

                                    // A response without "n", a JSONException, and an "n" of "0"
                                    // all hide the badge; only a non-zero value shows it.
                                    if( response.has("n") ){

                                        // "n" is compared as text, so a value of "3" makes the
                                        // badge visible with the text "3".
                                        if( !response.getString("n").equals("0") ){

                                            if(getActivity() != null){

                                                // The update goes through the activity's UI thread,
                                                // and the attach check before it avoids calling into
                                                // a fragment that has already been removed.
                                                getActivity().runOnUiThread( new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        quant_notificacoes.setVisibility(View.VISIBLE);

                                                        try {
                                                            quant_notificacoes.setText( response.getString("n") );
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });

                                            }

                                        }else{

                                            if(getActivity() != null){

                                                getActivity().runOnUiThread( new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        quant_notificacoes.setVisibility(View.GONE);
                                                    }
                                                });

                                            }

                                        }

                                    }else{

                                        if(getActivity() != null){

                                            getActivity().runOnUiThread( new Runnable() {
                                                @Override
                                                public void run() {
                                                    quant_notificacoes.setVisibility(View.GONE);
                                                }
                                            });

                                        }

                                    }

                                } catch (JSONException e) {

                                    // Any parse failure hides the badge, so it never keeps showing
                                    // a stale count.
                                    e.printStackTrace();

                                    if(getActivity() != null){

                                        getActivity().runOnUiThread( new Runnable() {
                                            @Override
                                            public void run() {
                                                quant_notificacoes.setVisibility(View.GONE);
                                            }
                                        });

                                    }

                                }

                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A failed request leaves the badge as it was; the error is logged and
                        // passed to Network.BasicNetworkPerformRequest.
                        error.printStackTrace();
                        Network.BasicNetworkPerformRequest( error );

                    }
                });

                // The tag names the request on the queue, and the retry policy comes from
                // Network.timeOutConexao, as it does for the other two calls.
                jsonRequest.setTag( "get_notification_number" );
                jsonRequest.setRetryPolicy( Network.timeOutConexao() );
                queue.add(jsonRequest);

            }catch ( MalformedURLException ex ){

                ex.printStackTrace();

            }catch ( URISyntaxException er ){

                er.printStackTrace();

            }

        }

    }

    /**
     * Builds the rating popup from aviso_avaliacao with the Transparent style. It can be
     * dismissed, and its continue button closes it and opens the store page.
     */
    private void showMessageAvaliar(){

        // The server is told the notice was given before the popup appears, whether or not the
        // user then taps continue.
        marcarAvisoComoDado();
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),R.style.Transparent);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.aviso_avaliacao, null);

        alertDialogBuilder.setView(popupView);
        alertDialogBuilder.setCancelable(true);

        // show() creates and displays the dialog and returns it, so the continue button can cancel
        // that same instance.
        final AlertDialog btnfechar = alertDialogBuilder.show();
        final ImageView btn_continue = (ImageView) popupView.findViewById(R.id.btn_continue);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnfechar.cancel();
                launchMarket();
            }
        });

        // Sizes the popup to the R.dimen.trezentos_dp width and its content height, centred in its
        // frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) this.getContext().getResources().getDimension(R.dimen.trezentos_dp),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity= Gravity.CENTER;

        popupView.setLayoutParams(params);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("iseuapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing 7 moves the counter past the 5 to 6 window checked in onViewCreated, so the
        // popup is not offered again. commit() writes synchronously.
        editor.putInt("contAceddo",7);
        editor.commit();

    }

    /**
     * Opens this package's page through the market scheme. When no installed app handles that
     * scheme, ActivityNotFoundException is caught and a long error toast is shown instead.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getContext().getResources().getText(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fire-and-forget call to set_avisado with the user's hash. The reply is ignored, and a URL
     * that cannot be built is only logged.
     */
    private void marcarAvisoComoDado(){

        try {

            String s = new Usuario(getActivity()).getHashWebservice();

            String url_usuario = Path.getEnderecoWebservice() + "/wb/set_avisado?&hash=" + s + "&result=jsonp&json=normal";
            URL url = new URL(url_usuario);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url =  uri.toURL();

            // The success listener is empty, since nothing depends on the reply.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    Network.BasicNetworkPerformRequest( error );
                }
            });

            jsonRequest.setTag( "set_avisado" );
            jsonRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonRequest);

        } catch ( MalformedURLException e ){
            e.printStackTrace();

        } catch ( URISyntaxException e ){
            e.printStackTrace();

        }

    }

    /**
     * Fetches the inactivity status once per onViewCreated and hands the JSON reply to
     * showAvisoPerdaCredibilidade on the UI thread, as long as an activity is attached.
     */
    private void get_inatividade_status(){

        try {

            String s = new Usuario(getActivity()).getHashWebservice();

            String url_usuario = Path.getEnderecoWebservice() + "/wb/get_inatividade_status?&hash=" + s + "&result=jsonp&json=normal";
            URL url = new URL(url_usuario);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url =  uri.toURL();

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {

                            try {

                                if(getActivity() != null) {

                                    // Dialog creation needs the UI thread and a live context,
                                    // hence the attach check and runOnUiThread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            showAvisoPerdaCredibilidade( response );

                                        }
                                    });

                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    Network.BasicNetworkPerformRequest( error );
                }
            });

            jsonRequest.setTag( "get_promo_list" );
            jsonRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonRequest);

        } catch ( MalformedURLException e ){
            e.printStackTrace();

        } catch ( URISyntaxException e ){
            e.printStackTrace();

        }

    }

    /**
     * Shows the points-lost dialog only when "ina_aviso" is true and "last_punicao" is non-empty;
     * its text is the points number plus a singular or plural label. Any missing key or unparsable
     * number throws and is caught below.
     */
    private void showAvisoPerdaCredibilidade( JSONObject response ){

        try {

            // getBoolean throws when "ina_aviso" is absent, so a reply without it goes straight to
            // the catch and no dialog is built.
            if(response != null && response.getBoolean("ina_aviso")){

                votado = new Dialog(getContext(), R.style.hidetitle);
                votado.setContentView(R.layout.checkpoint_perdidos);
                votado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextViewCheckItOut textView = (TextViewCheckItOut) votado.findViewById(R.id.pontos);

                Log.d("...", "response.getInt(last_punicao): " + response.getString("last_punicao") );

                // An empty "last_punicao" leaves the dialog built but never shown.
                if( response.getString("last_punicao").equals("") ){

                }else{

                    // getInt reads the same value as a number; a non-numeric text throws and ends
                    // in the catch.
                    Integer punicao = new Integer(response.getInt("last_punicao"));
                    Log.d("...", "last_punicao: " + punicao );
                    // Only values above 1 use the plural resource; 1, 0 and negative values use
                    // the singular one. For example, 3 gives "3" followed by the R.string.pontos
                    // text.
                    if( punicao > 1 ){
                        textView.setText( punicao  + " " + getContext().getResources().getString( R.string.pontos ) );
                    }else{
                        textView.setText( punicao  + " " + getContext().getResources().getString( R.string.ponto ) );
                    }

                    // The OK button only dismisses; the dialog keeps its content until the next
                    // status reply replaces votado.
                    votado.show();
                    Button button_ok = (Button) votado.findViewById(R.id.button_ok);

                    button_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            votado.dismiss();
                        }
                    });

                }

            }

        }catch ( Exception e){
            // Catches JSON and view errors alike, so a bad reply is only logged and never breaks
            // the screen.
            e.printStackTrace();
        }

    }

}
