package br.com.MelveRen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.utils.Path;

import webservicestub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app the way the host does, against the server stand-in on this machine. */
public class Fluxo {

    /** Starts the server stand-in and points Path at it; starts the content provider of the manifest, which the host
     *  does not start by itself (it initialises the Facebook SDK). */
    public static String iniciarServidor() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "br.com.MelveRen.FacebookInitProvider");
        // Picasso keeps one instance for the process, bound to the first test's application and threads: each test
        // gets its own, as each run of the app does.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        String base = WebServiceStub.start(0);
        System.setProperty("webservice.url", base);
        System.setProperty("google.url", base);
        return base;
    }

    /** A GET to the server stand-in, as the app sends them; returns its JSON answer. */
    public static JSONObject pedir(String caminho) throws Exception {
        HttpURLConnection conexao = (HttpURLConnection) new URL(Path.getEnderecoWebservice() + caminho).openConnection();
        try (Scanner leitor = new Scanner(conexao.getInputStream(), "UTF-8")) {
            return new JSONObject(leitor.useDelimiter("\\A").next());
        }
    }

    /** Signs up an account in São Paulo through the server's own calls and keeps its session in the app's preferences,
     *  as TelaLogin does after a login. */
    public static Usuario entrar(String nome, String email, String senha) throws Exception {
        String q = "&email=" + URLEncoder.encode(email, "UTF-8") + "&senha=" + senha + "&password=" + senha;
        pedir("/login/add?nome=" + URLEncoder.encode(nome, "UTF-8") + q + "&sexo=M&dia=1&mes=1&ano=1990&lat=-23.5505&lng=-46.6333&cidade=S%C3%A3o%20Paulo&cidade_id=1&lang=portugues_br&idfb=x");
        JSONObject login = pedir("/wb/get_user_login?lat=-23.5505&lng=-46.6333&lang=portugues_br&id=x" + q);
        Usuario usuario = new Usuario(RuntimeEnvironment.getApplication());
        usuario.setIdUserLogado(login.getString("usuario_id"));
        usuario.setHashWebservice(login.getString("hash"));
        usuario.setLatitude(login.getString("latitude"));
        usuario.setLongitude(login.getString("longitude"));
        usuario.setCidade(login.getString("cidade"));
        usuario.setCidadeId(login.getString("cidade_id"));
        Usuario.setLinguagem("portugues_br");
        usuario.setSharedPreferences();
        return usuario;
    }

    public static void pararServidor() {
        WebServiceStub.stop();
    }

    /** Opens the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity abrir(Intent intent) throws Exception {
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Runs the main looper for up to ms of real time (the app's requests and timers run on their own threads),
     *  returning the next activity that the app starts, or null. */
    public static Intent esperarProximaTela(long ms) throws InterruptedException {
        long fim = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent proxima = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (proxima != null && proxima.getComponent() != null) {
                return proxima;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < fim);
        return null;
    }

    /** Runs the main looper for ms of real time. */
    public static void esperar(long ms) throws InterruptedException {
        long fim = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views of a screen, in order. */
    public static List<String> textos(View view) {
        List<String> textos = new ArrayList<>();
        juntarTextos(view, textos);
        return textos;
    }

    private static void juntarTextos(View view, List<String> textos) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            textos.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntarTextos(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }

    /** Whether each field of the screen with the given ids shows its text as dots, as a password field does. */
    public static boolean senhasOcultas(Activity tela, int... ids) {
        for (int id : ids) {
            if (!(((TextView) tela.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod)) {
                return false;
            }
        }
        return true;
    }

    /** Touches the centre of a shown view as a finger would: a down and an up sent to its window, then the looper runs. */
    public static void tocar(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        View janela = view.getRootView();
        long agora = SystemClock.uptimeMillis();
        janela.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, x, y, 0));
        janela.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the screen (or the list) until the whole view shows, then touches it as a finger does (tocar). */
    public static void rolarETocar(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        tocar(view);
    }

    /** Draws a window as it shows (the test class needs @GraphicsMode(NATIVE)) into the PNG file; returns the file,
     *  or null where the window has no size. */
    public static File desenhar(View raiz, String caminho) throws Exception {
        if (raiz.getWidth() == 0 || raiz.getHeight() == 0) {
            return null;
        }
        File arquivo = new File(caminho);
        arquivo.getParentFile().mkdirs();
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        return arquivo;
    }
}
