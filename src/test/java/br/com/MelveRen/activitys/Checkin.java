package br.com.MelveRen.activitys;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import br.com.MelveRen.Fluxo;

/** Test helpers: a check-in sent to the server stand-in as the check-in screen sends it (/wb/set_es_feed),
 *  and a wait for what the screen shows once the server has answered. */
public class Checkin {

    public static JSONObject fazer(String hash, String es, int estrelas, String critica, String foto) throws Exception {
        StringBuilder q = new StringBuilder("/wb/set_es_feed?es=" + es + "&type=checkpoint&webmobile=1&hash=" + hash);
        for (int n = 1; n <= 4; n++) {
            q.append("&content%5Batributo").append(n).append("%5D=").append(estrelas)
             .append("&content%5Batributo").append(n).append("_id%5D=").append(n);
        }
        q.append("&content%5Bcritica%5D=").append(java.net.URLEncoder.encode(critica, "UTF-8"));
        if (!foto.isEmpty()) q.append("&content%5Bfoto%5D=").append(foto);
        return Fluxo.pedir(q.toString());
    }

    /** Runs the main looper until the condition holds (at most 20 s of real time); returns whether it held. */
    public static boolean esperarAte(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < fim) {
            Fluxo.esperar(100);
            try {
                if (Boolean.TRUE.equals(condicao.call())) return true;
            } catch (RuntimeException ainda) {
                // the view is not there yet
            }
        }
        return false;
    }
}
