package br.com.MelveRen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import br.com.MelveRen.Beans.Usuario;

import java.util.Locale;

/**
 * Idioma do app: "english" ou "portugues_br" (o padrão do app).
 */
public class Linguagem {

    private static Locale getLocale(String linguagem) {
        if (linguagem.equals("english")) {
            return Locale.ENGLISH;
        }
        return new Locale("pt", "BR");
    }

    /**
     * Aplica o idioma aos recursos do contexto e do app e o grava em "setsis" -> "linguagem", de
     * onde Splash, o login, o rodapé e as configurações o leem.
     */
    public static void setLinguagem(String linguagem, Context context) {
        Locale locale = getLocale(linguagem);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        Resources resourcesApp = context.getApplicationContext().getResources();
        if (resourcesApp != resources) {
            Configuration configuracaoApp = new Configuration(resourcesApp.getConfiguration());
            configuracaoApp.setLocale(locale);
            resourcesApp.updateConfiguration(configuracaoApp, resourcesApp.getDisplayMetrics());
        }

        Usuario.setLinguagem(linguagem);
        SharedPreferences.Editor editor = context.getSharedPreferences("setsis", Context.MODE_PRIVATE).edit();
        editor.putString("linguagem", linguagem);
        editor.commit();
    }
}
