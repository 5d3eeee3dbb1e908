/*
 * Checks that Linguagem.setLinguagem switches the application's resource locale and saves the
 * choice under the key linguagem in the setsis preferences.
 */
package br.com.MelveRen.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinguagemTest {

    /**
     * The context is the shared application, so a locale set by one test can still be in place
     * when the next begins.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Locale localeAtual() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void englishAplicaInglesEGuardaAEscolha() {
        Linguagem.setLinguagem("english", context);
        assertEquals("en", localeAtual().getLanguage());
        assertEquals("english", context.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("linguagem", ""));
    }

    @Test
    public void portuguesBrAplicaPortuguesDoBrasil() {
        // English is set first, so the pt-BR result can only come from the second call replacing
        // it.
        Linguagem.setLinguagem("english", context);
        Linguagem.setLinguagem("portugues_br", context);
        assertEquals(new Locale("pt", "BR"), localeAtual());
        assertEquals("portugues_br", context.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("linguagem", ""));
    }

    @Test
    public void idiomaDesconhecidoFicaNoPortuguesDoBrasil() {
        // An unknown language name leaves the pt-BR locale. Whether the unknown name is saved is
        // not checked.
        Linguagem.setLinguagem("frances", context);
        assertEquals(new Locale("pt", "BR"), localeAtual());
    }
}
