package br.com.MelveRen;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SondaGTest {
    @Test
    public void sonda() throws Exception {
        Fluxo.iniciarServidor();
        Fluxo.entrar("Ana", "ana@x.com", "123456");
        String[] nomes = System.getProperty("sonda", "br.com.MelveRen.ActivityGlobal,br.com.MelveRen.ActivityGlobal_backup,br.com.MelveRen.ActivityTesteCheckpoint,br.com.MelveRen.Configuracoes,br.com.MelveRen.Medalhas,br.com.MelveRen.Referencias,br.com.MelveRen.Explorar,br.com.MelveRen.Notificacoes,br.com.MelveRen.PaginaEu,br.com.MelveRen.LoginFacebookBackground,br.com.MelveRen.SearchResultsActivity,br.com.MelveRen.TopPostagensBackup,br.com.MelveRen.LightBoxWithPageView,br.com.MelveRen.activitys.FragmentActivityFormInfoCard,br.com.MelveRen.activitys.FragmentActivitySticker,br.com.MelveRen.activitys.FragmentActivityPosts,br.com.MelveRen.activitys.FragmentActivityPostsBKP,br.com.MelveRen.fragments.FragmentPaginaEuVisitante,br.com.ixvenex.camerateste.MainActivity,br.com.ixvenex.camerateste.CheckpointFoto,br.com.ixvenex.camerateste.TwitterActivity,br.com.velrino.Checkpoint,br.com.velrino.Camera").split(",");
        for (String n : nomes) {
            try {
                Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), n);
                Activity a = Fluxo.abrir(i);
                Fluxo.esperar(1500);
                System.out.println("SONDA OK " + n + " " + Fluxo.textos(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                System.out.println("SONDA FALHA " + n + " " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("   at " + st[k]);
                Throwable c = t.getCause();
                while (c != null) { System.out.println("  cause " + c); StackTraceElement[] s2 = c.getStackTrace(); for (int k = 0; k < Math.min(6, s2.length); k++) System.out.println("   at " + s2[k]); c = c.getCause(); }
            }
        }
        Fluxo.pararServidor();
    }
}
