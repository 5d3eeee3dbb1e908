/*
 * Checks that the manifest's launcher intent opens Splash and that Splash shows content, with the
 * server running during the launch.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void oLauncherDoManifestAbreASplash() throws Exception {
        Fluxo.iniciarServidor();
        // The launch intent comes from the manifest's launcher entry, so this tracks whichever
        // activity the manifest names.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity tela = Fluxo.abrir(intent);
        assertEquals(Splash.class, tela.getClass());
        assertNotNull(tela.findViewById(android.R.id.content));
        Fluxo.pararServidor();
    }
}
