package br.com.MelveRen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.custom.AvisoConexao;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentAdicionarEstabelecimento;
import br.com.MelveRen.fragments.FragmentConfiguracoes;
import br.com.MelveRen.fragments.FragmentEstabelecimento;
import br.com.MelveRen.fragments.FragmentExplorar;
import br.com.MelveRen.fragments.FragmentFavoritos;
import br.com.MelveRen.fragments.FragmentFotosEstabelecimento;
import br.com.MelveRen.fragments.FragmentGaleria;
import br.com.MelveRen.fragments.FragmentMedalhas;
import br.com.MelveRen.fragments.FragmentNotificacoes;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.fragments.FragmentPaginaEu;
import br.com.MelveRen.fragments.FragmentPoliticaDePrivacidade;
import br.com.MelveRen.fragments.FragmentReferencias;
import br.com.MelveRen.fragments.FragmentRodape;
import br.com.MelveRen.fragments.FragmentTermosDeUso;
import br.com.MelveRen.fragments.FragmentTopPostagens;
import br.com.MelveRen.fragments.FragmentTopo;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Geolocalizacao;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.google.android.gms.location.LocationServices;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the app's screens as fragments in R.id.layout_fragments. The footer (tag "RODAPE") and
 * header (tag "topo") fragments stay in place while content fragments are swapped, hidden or
 * removed around them.
 */
public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento {

    /**
     * Inactivity threshold in minutes. Both the background gap and the time since the last login
     * must reach it before the content is refreshed.
     */
    private static int PERIODO_OFF_PERMITIDO = 30;
    private static long tempoEmBackground;
    private static LocationServices instance = null;
    public Context context;
    private int diaDaSemana = 0;
    private String paginaAtual = "";

    Usuario usuario = null;
    SharedPreferences settings = null;
    private AvisoConexao obj = null;
    private boolean isOpenFromNotificacao = false;
    private String tipoUsoGps;

    /**
     * getTag() is dereferenced directly, so every fragment in the manager must carry a tag when
     * this runs.
     */
    public void esconderExibirFragmentAtual(Fragment botao, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        //Esconder todos os fragmens da tela atual
        for (Fragment fragHistory : list) {
            if (fragHistory != null) {
                if (!fragHistory.getTag().equals(tag) && !fragHistory.getTag().equals("RODAPE")) {
                    //Esconder todos os fragmentos diferentes da tag do atual
                    fm.beginTransaction().hide(fragHistory).commitAllowingStateLoss();
                }
            }
        }
        //Substituir pelo fragmento atual caso a tag já exista
        if (fm.findFragmentByTag(tag) != null) {
            FragmentTransaction futran = fm.beginTransaction();
            // replace removes every fragment in the container and adds the given one. It goes on
            // the back stack, so Back undoes the swap.
            futran.replace(R.id.layout_fragments, botao, tag);
            futran.addToBackStack(null);
            futran.commitAllowingStateLoss();
        }
    }


    /**
     * Após clicar em uma opção do rodape e necessário que todos os fragments sejam escondidos
     * e depois exibir o fragment atual que foi adicionado
     *
     * @param botao fragment atual
     * @param tag   tag do fragment atual
     */
    public void esconderExibirFragments(Fragment botao, String tag, boolean atualizarEstado) {
        // Untagged fragments are skipped entirely. Only tagged ones are hidden or refreshed.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        //Esconder todos os fragmentos diferentes da tag do atual
        for (Fragment fragHistory : list) {
            if (fragHistory != null) {
                if (fragHistory.getTag() != null) {
                    if (!fragHistory.getTag().equals("RODAPE") && !fragHistory.getTag().equals(tag)) {
                        //Esconder todos os fragmentos diferentes da tag do atual
                        fm.beginTransaction().hide(fragHistory).commitAllowingStateLoss();
                    }
                    //Exibir o fragmento atual escondido
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Detaching and re-attaching in one transaction destroys and recreates the
                    // fragment's view while keeping the same instance and its arguments.
                    ft.detach(fragHistory);
                    ft.attach(fragHistory);
                    ft.show(fragHistory);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Exibir todos os fragments
     */
    public void esconderExibirFragments(Fragment botao, String tag) {
        // Re-attaches and shows every fragment, including the header and footer.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        for (Fragment fragHistory : list) {
            if (fragHistory != null) {
                fm.beginTransaction().attach(fragHistory).show(fragHistory).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Caso seja necessário recarregar o fragment atual
     */
    public void reloadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        Fragment fragmentAtual = null;
        //Buscar o último fragment da lista
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                fragmentAtual = list.get(i);
            }
        }
        if (fragmentAtual.getTag() != null) {
            getSupportFragmentManager().beginTransaction().detach(fragmentAtual).attach(fragmentAtual).show(fragmentAtual).commit();
        }
    }

    /**
     * Exibir primeiro FragmentPaginaDoDia
     *
     * @return void
     */
    public void fragmentPaginaDoDiaIniciao() {
        verificarAlterarLocalDoUsusario();
        exibirFragmentNaTela(FragmentPaginaDoDia.newInstance(diaDaSemana), "PAGINA_DO_DIA", false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * "isAtualizarLocal" is a one-shot flag. It is cleared with a synchronous commit before the
     * city lookup, so a second call does nothing until the flag is set to "sim" again.
     */
    private void verificarAlterarLocalDoUsusario() {
        SharedPreferences prefs = context.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        String obrigarAtualizarLocal = prefs.getString("isAtualizarLocal", "");
        if (obrigarAtualizarLocal.equals("sim")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isAtualizarLocal", "");
            editor.commit();

            // Missing coordinates arrive as empty strings.
            String latitude = prefs.getString("latitude", "");
            String longitude = prefs.getString("longitude", "");
            Geolocalizacao.setLocalCidade(latitude, longitude, this, "");
        }
    }

    /**
     * usuario must be set, since its hash goes into the query string. The request runs
     * asynchronously on OkHttp's thread, and network failures are only logged.
     */
    private void getInatividadeStatus() {
        try {
            String caminhoWebservice = Path.getEnderecoWebservice() + "/wb/get_inatividade";
            caminhoWebservice += "?hash=" + usuario.getHashWebservice() + "&result=jsonp&json=normal";
            URL url = new URL(caminhoWebservice);
            // The multi-argument URI constructor percent-encodes characters that are illegal in
            // the path or query.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(uri.toURL()).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // O corpo da resposta só pode ser lido uma vez
                        final String corpo = response.body().string();
                        JSONObject json = new JSONObject(corpo);
                        // A missing "ina_aviso" key or a true value shows nothing. Only false
                        // leads to the warning dialog.
                        if (json.has("ina_aviso")) {
                            boolean ina_aviso = json.getBoolean("ina_aviso");
                            if(!ina_aviso){
                                // Views can only be touched on the main thread, so the dialog is
                                // built there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dialog = new Dialog(context, R.style.hidetitle);
                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.setContentView(R.layout.layout_aviso_perda_medalha);
                                        final TextViewCheckItOut last_punicao = (TextViewCheckItOut) dialog.findViewById(R.id.last_punicao);
                                        try {
                                            // Atualizar os dados conforme o webservise
                                            if (corpo != null && !corpo.isEmpty()) {
                                                JSONObject jsonLastPunicao = new JSONObject(corpo);
                                                // The dialog is shown only if "last_punicao" is
                                                // present. Without it, the JSONException is caught
                                                // and no dialog appears.
                                                last_punicao.setText(jsonLastPunicao.getString("last_punicao"));
                                                dialog.show();
                                                Button ok = (Button) dialog.findViewById(R.id.botao_ok);
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exibir primeiro FragmentPaginaDoDia
     *
     * @return void
     */
    public void fragmentPaginaDoDia(boolean addStack) {
        exibirFragmentNaTela(FragmentPaginaDoDia.newInstance(diaDaSemana), "PAGINA_DO_DIA", addStack);
    }

    /**
     * Exibir primeiro FragmentTopPostagens
     *
     * @return void
     */
    public void fragmentTopPostagens(boolean addStack) {
        exibirFragmentNaTela(FragmentTopPostagens.newInstance(diaDaSemana), "TOP_POSTAGENS", addStack);
    }

    /**
     * Exibir primeiro FragmentExplorar
     *
     * @return void
     */
    public void fragmentExplorar(boolean addStack) {
        exibirFragmentNaTela(FragmentExplorar.newInstance(diaDaSemana), "EXPLORAR", addStack);
    }

    /**
     * Exibir primeiro FragmentPaginaEu
     *
     * @return void
     */
    public void fragmentEu(String usuarioId, boolean addStack, boolean fromLogin) {
        exibirFragmentNaTela(FragmentPaginaEu.newInstance(usuarioId, diaDaSemana), "PAGINA_EU", addStack);


        SharedPreferences prefs = getSharedPreferences("iseuapp", Context.MODE_PRIVATE);
        String isFirstEu = Sistema.isFirstEu(usuario.getHashWebservice(), context);
        // Only the value "sim" counts as a first visit. It also records the login time before the
        // tutorial starts.
        if (isFirstEu.equals("sim")) {
            setLastLogin();
            //Redirecionar para Tutorial da página de iniciação
            Intent i = new Intent(ActivityGlobal.this, TutorialPaginaDoDia.class);
            Bundle b = new Bundle();
            b.putString("usuarioId", usuarioId);
            i.putExtras(b);
            startActivity(i);
        }
    }

    /**
     * Exibir primeiro FragmentGaleria
     *
     * @return void
     */
    public void fragmentGaleria(String enderecoDiretorio) {
        exibirFragmentNaTela(FragmentGaleria.newInstance(diaDaSemana, enderecoDiretorio), "GALERIA", false);
    }

    /**
     * Exibir primeiro FragmentConfiguracoes
     *
     * @return void
     */
    public void fragmentConfiguracoes(String enderecoDiretorio) {
        exibirFragmentNaTela(FragmentConfiguracoes.newInstance(diaDaSemana, enderecoDiretorio), "CONFIGURACOES", false);
    }

    /**
     * Exibir primeiro FragmentTermosDeUso
     *
     * @return void
     */
    public void fragmentTermosDeUso() {
        exibirFragmentNaTela(FragmentTermosDeUso.newInstance(), "TERMOS_DE_USO", false);
    }

    /**
     * Exibir primeiro FragmentPoliticaDePrivacidade
     *
     * @return void
     */
    public void fragmentPoliticaDePrivacidade() {
        exibirFragmentNaTela(FragmentPoliticaDePrivacidade.newInstance(), "POLITICA_DE_PRIVACIDADE", false);
    }

    /**
     * Exibir primeiro FragmentAdicionarEstabelecimento
     *
     * @return void
     */
    public void fragmentAdicionarEstabelecimento(String usuarioId) {
        exibirFragmentNaTela(FragmentAdicionarEstabelecimento.newInstance(diaDaSemana, usuarioId, getSupportFragmentManager()), "ADICIONAR_ESTABELECIMENTO", false);
    }

    /**
     * Exibir primeiro FragmentFavoritos
     *
     * @return void
     */
    public void fragmentFavoritos(String usuarioId) {
        // The day index comes from CompatibilidadeDia rather than diaDaSemana.
        exibirFragmentNaTela(FragmentFavoritos.newInstance(CompatibilidadeDia.getIndexDia(), usuarioId), "FAVORITOS", false);
    }

    /**
     * Exibir primeiro FragmentMedalhas
     *
     * @return void
     */
    public void fragmentMedalha(String enderecoDiretorio, String usuarioId) {
        exibirFragmentNaTela(FragmentMedalhas.newInstance(enderecoDiretorio, usuarioId), "MEDALHAS", false);

    }

    /**
     * Exibir primeiro FragmentReferencias
     *
     * @return void
     */
    public void fragmentReferencia(String usuarioId, String enderecoDiretorio) {
        exibirFragmentNaTela(FragmentReferencias.newInstance(enderecoDiretorio, usuarioId), "REFERENCIAS", false);
    }


    /**
     * Exibir primeiro FragmentNotificacoes
     *
     * @return void
     */
    public void fragmentNotificacoes() {
        exibirFragmentNaTela(FragmentNotificacoes.newInstance(diaDaSemana), "NOTIFICACOES", false);
    }

    /**
     * Exibir primeiro FragmentFotosEstabelecimento
     *
     * @return void
     */
    public void fragmentFotosEstabelecimento(String enderecoDiretorio, String key, String usuarioId) {
        exibirFragmentNaTela(FragmentFotosEstabelecimento.newInstance(enderecoDiretorio, key, usuarioId), "ADICIONAR_ESTABELECIMENTO", false);
    }

    /**
     * Recebe o nome da logo do novo estabelecimento cadastrado
     */
    public void enviarNomeDaLogoParaADDEstabelecimento(String nomeDaLog, Uri path) {
        if (nomeDaLog.length() > 0) {
            FragmentAdicionarEstabelecimento adde = (FragmentAdicionarEstabelecimento) getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");
            adde.setNomeDaLogo(nomeDaLog, path.toString());
        }
    }

    public void refreshScreean(String state, String value, int value2) {
        if (paginaAtual.equals("estabelecimento")) {
            FragmentEstabelecimento act = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
        } else if (paginaAtual.equals("paginaEu")) {
            FragmentPaginaEu act = (FragmentPaginaEu) getSupportFragmentManager().findFragmentByTag("PAGINA_EU");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        SharedPreferences prefs = this.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        tempoEmBackground = prefs.getLong("tempoEmBackground", 0);

        if (tempoEmBackground != 0) {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            long diff;
            long diffMinutes;
            // Worked example: a 45 minute gap is 2,700,000 ms, which gives 2,700 s and then 45
            // minutes. Since 45 >= 30, the last login is checked next.
            diff = Calendar.getInstance().getTimeInMillis() - tempoEmBackground;
            diffMinutes = (diff / 1000) / 60;
            tempoEmBackground = 0;
            if (diffMinutes >= PERIODO_OFF_PERMITIDO) {
                abrirAtualizarConteudoDoUsuario(prefs.getLong("lastLogin", 0));
            }
        }
    }

    /**
     * settings starts as null and must be assigned before this is called. commit() writes
     * synchronously.
     */
    public void setLastLogin() {
        SharedPreferences.Editor editor = settings.edit();
        SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        editor.putLong("lastLogin", Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    /**
     * Método que verifica a data do último login e a data atual para poder
     * verificar o período acumulado para que seja atualizado o conteúdo
     *
     * @param lastLoginMilliSeconds
     */
    private void abrirAtualizarConteudoDoUsuario(long lastLoginMilliSeconds) {
        long atual = Calendar.getInstance().getTimeInMillis();
        long total = 0;
        if (lastLoginMilliSeconds != 0) {
            //Calcular o tempo de inatividade
            total = diferencaEntredatasEmMinutos(atual, lastLoginMilliSeconds);
        }
        // The login time is reset first, so the next check measures from this refresh.
        if (total >= PERIODO_OFF_PERMITIDO) {
            setLastLogin();
            //Apenas recarregar a página do dia atual
            if (isOpenFromNotificacao) {
                isOpenFromNotificacao = false;
            } else {
                fragmentPaginaDoDia(false);
            }

            FragmentTopo topo = (FragmentTopo) getSupportFragmentManager().findFragmentByTag("topo");
            if (topo != null) {
                topo.iniciarLocalizacao(context, "usuario");
            }
        }
    }

    /**
     * Integer division truncates, so 89,999 ms counts as 1 minute. A clock moved backwards gives a
     * negative result, which never reaches the threshold.
     */
    private long diferencaEntredatasEmMinutos(long atual, long lastLogin) {
        return ((atual - lastLogin) / 1000) / 60;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetAlarm();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Returns the last tagged fragment that is neither footer nor header, or null when none
     * exists. Every fragment must have a tag.
     */
    private Fragment lastFragment() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction();

        Fragment fragmentAtual = null;
        List<Fragment> list = fm.getFragments();
        //Buscar o último fragment que não seja o rodapé nem o topo
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                Fragment fragment = list.get(i);
                if (!fragment.getTag().equals("RODAPE") && !fragment.getTag().equals("topo")) {
                    fragmentAtual = fragment;
                }
            }
        }
        return fragmentAtual;
    }

    /**
     * Every content fragment (anything that is not FragmentTopo or FragmentRodape) is queued for
     * removal first. super.onBackPressed() then pops the back stack, and that pop runs pending
     * transactions before it executes, so the previous screen is restored afterwards.
     */
    @Override
    public void onBackPressed() throws NullPointerException, IllegalStateException {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = null;
        List<Fragment> list = fm.getFragments();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && ((!(list.get(i) instanceof FragmentTopo) && (!(list.get(i) instanceof FragmentRodape))))) {
                fragment = fm.findFragmentByTag(list.get(i).getTag());
                if (fragment != null) {
                    fm.beginTransaction().remove(fragment).commit();
                }
            }
        }

        // If the pop throws IllegalStateException, for example after state was saved, the same
        // search runs on whatever fragments remain. The user is still taken to a fragment or out
        // of the activity.
        try {
            super.onBackPressed();
            list = fm.getFragments();
            Fragment fragmentAtual = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && ((!(list.get(i) instanceof FragmentTopo) && (!(list.get(i) instanceof FragmentRodape))))) {
                    fragmentAtual = list.get(i);
                }
            }
            fragment = fragmentAtual;
        } catch (IllegalStateException e) {
            list = fm.getFragments();
            Fragment fragmentAtual = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && ((!(list.get(i) instanceof FragmentTopo) && (!(list.get(i) instanceof FragmentRodape))))) {
                    fragmentAtual = list.get(i);
                }
            }
            fragment = fragmentAtual;
        }
        // If no content fragment survived the pop, there is nothing to go back to and the activity
        // closes.
        if (fragment != null) {
            clearPages();
            esconderExibirFragments(fragment, fragment.getTag(), true);
            codigoReferenteAoTopo(fragment.getTag(), fragment);
        } else {
            finish();
        }

    }

    private void acessarPaginaEmCasoDeErro(Fragment paginaDestino) {
        esconderExibirFragments(paginaDestino, paginaDestino.getTag(), true);
        codigoReferenteAoTopo(paginaDestino.getTag(), paginaDestino);
    }

    /**
     * Names other than these four are ignored. Every matched page except notifications is pushed
     * onto the back stack.
     */
    public void reloadFragment(String fragmentName) {
        if (fragmentName.equals("PAGINA_DO_DIA")) {
            fragmentPaginaDoDia(true);
        } else if (fragmentName.equals("TOPO_POSTAGENS")) {
            fragmentTopPostagens(true);
        } else if (fragmentName.equals("NOTIFICACOES")) {
            fragmentNotificacoes();
        } else if (fragmentName.equals("EXPLORAR")) {
            fragmentExplorar(true);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, hiding it when shown and showing it when hidden.
     */
    public void fecharTeclado() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * obj starts as null and must be assigned before the warning is shown or dismissed.
     */
    public void showAvisoInternet() {
        obj.show();
    }

    public void hideAvisoInternet() {
        obj.dismiss();
    }

    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean canAccessCamera() {
        return (hasPermission(Manifest.permission.CAMERA));
    }

    private boolean hasPermission(String perm) {
        return (ContextCompat.checkSelfPermission(this, perm) ==  PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the Base64 SHA-1 hash of the last signing certificate, or null if any step fails.
     * Flag 0 is Base64.DEFAULT, which appends a trailing newline to the string.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());


            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    /**
     * Runs the same path as the hardware Back button.
     */
    public void voltar() {
        Log.d("...", "voltar() voltar() voltar()");
        onBackPressed();
    }

    /**
     * Iniciar uma localização em background
     *
     * @param context
     */
    public void iniciarLocalizacao(Context context, String tipoUsoGps) {
        this.tipoUsoGps = tipoUsoGps;
        initLocationService(context, true);
    }
}
