package br.com.MelveRen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the server stand-in, then the app's launcher activity opened by the host (Robolectric) and
 * left to run its own flow; prints the screen that is showing, its texts, and saves a picture of it.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity tela = Fluxo.abrir(intent);
            Intent proxima;
            while ((proxima = Fluxo.esperarProximaTela(6000)) != null) {
                tela = Fluxo.abrir(proxima);
            }
            Fluxo.esperar(2000);
            View raiz = tela.getWindow().getDecorView();
            System.out.println("Tela: " + tela.getClass().getName());
            for (String texto : Fluxo.textos(raiz)) {
                System.out.println("  " + texto);
            }
            File arquivo = Fluxo.desenhar(raiz, "target/start.png");
            if (arquivo != null) {
                System.out.println("Imagem: " + arquivo.getAbsolutePath());
            }
        } finally {
            Fluxo.pararServidor();
        }
    }
}
