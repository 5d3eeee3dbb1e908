package br.com.MelveRen;

import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import br.com.MelveRen.Beans.Usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the map of the places near an establishment, and the route to it. The Google Maps SDK is not rebuilt, so
 *  this runs up to it: the places to be pinned, the map fragment added, and the route intents. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opened as the establishment page opens it when Waze is missing. */
    @Test
    public void mapaListaOsLugaresProximosETracaARota() throws Exception {
        Usuario u = Fluxo.entrar("Ana Mapa", "ana.mapa@teste.com", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaEstabelecimento.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        extras.putString("id", "4");
        extras.putString("nome", "Sushi Paulista");
        extras.putString("dia_da_semana", "5");
        extras.putString("hash", u.getHashWebservice());
        intent.putExtras(extras);
        MapaEstabelecimento tela = (MapaEstabelecimento) Fluxo.abrir(intent);
        for (long fim = System.currentTimeMillis() + 15000; tela.LOCAIS == null && System.currentTimeMillis() < fim; ) {
            Fluxo.esperar(100);
        }

        assertTrue(Fluxo.textos(tela.findViewById(R.id.nomeEstabelecimento)).contains("Sushi Paulista"));
        List<String> pinos = new ArrayList<String>();
        for (Map<String, String> local : tela.LOCAIS) {
            pinos.add(local.get("estabelecimento_nome"));
        }
        assertEquals("Sushi Paulista", pinos.get(0));
        assertEquals("Cantina do Bairro", pinos.get(1));
        assertTrue(pinos.toString(), pinos.contains("Cine Centro") && !pinos.contains("Boteco Carioca"));
        assertTrue(tela.getFragmentManager().findFragmentById(R.id.map) instanceof com.google.android.gms.maps.MapFragment);

        Fluxo.tocar(tela.findViewById(R.id.googleMap));
        Intent rota = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?daddr=-23.558,-46.635", rota.getDataString());
        Fluxo.tocar(tela.findViewById(R.id.waze));
        assertEquals("waze://?ll=-23.558,-46.635&z=10", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
