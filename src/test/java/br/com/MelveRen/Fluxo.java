package br.com.MelveRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import webservicestub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app the way the host does, against the server stand-in on this machine. */
public class Fluxo {

    /** Starts the server stand-in and points Path at it; starts the content provider of the manifest, which the host
     *  does not start by itself (it initialises the Facebook SDK). */
    public static String iniciarServidor() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "br.com.MelveRen.FacebookInitProvider");
        String base = WebServiceStub.start(0);
        System.setProperty("webservice.url", base);
        System.setProperty("google.url", base);
        return base;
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
}
