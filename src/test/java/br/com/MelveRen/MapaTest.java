/*
 * Checks MapaEstabelecimento three ways, each against the server Fluxo starts before every test
 * and stops after it. The first test opens the screen with string extras and polls until its
 * LOCAIS list is filled. It then checks the pin order and the platform MapFragment, taps the two
 * route buttons and reads the intents they start. The second test reaches the screen from the
 * establishment page, feeds onMapReady a GoogleMap built on java.lang.reflect.Proxy delegates, and
 * uses entregue to pull back the info-window adapter and click listener the screen registered. The
 * third stops the server first and waits for the loading dialog to close; JUnit builds a new
 * MapaTest per test, so entregues starts empty each time.
 */
package br.com.MelveRen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.Checkin;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the map of the places near an establishment, and the route to it. The Google Maps SDK is not rebuilt, so
 *  this runs up to it: the places to be pinned, the map fragment added, and the route intents. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    @Before
    public void iniciar() throws Exception {
        // @After runs even when a test fails, so every test gets its own start and stop pair.
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opened as the establishment page opens it when Waze is missing. */
    @Test
    public void mapaListaOsLugaresProximosETracaARota() throws Exception {
        // The logged-in user's webservice hash goes into the "hash" extra below; every extra is a
        // string, the id and the day included.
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
        // Polls every 100 ms for up to 15000 ms; if LOCAIS is still null when time runs out, the
        // loop over it below throws a NullPointerException instead of failing an assertion.
        for (long fim = System.currentTimeMillis() + 15000; tela.LOCAIS == null && System.currentTimeMillis() < fim; ) {
            Fluxo.esperar(100);
        }

        assertTrue(Fluxo.textos(tela.findViewById(R.id.nomeEstabelecimento)).contains("Sushi Paulista"));
        List<String> pinos = new ArrayList<String>();
        for (Map<String, String> local : tela.LOCAIS) {
            pinos.add(local.get("estabelecimento_nome"));
        }
        // Order is asserted only for the first two pins: index 0 is the opened establishment
        // itself and index 1 is "Cantina do Bairro". The rest are checked by presence or absence,
        // with the whole list as the failure message.
        assertEquals("Sushi Paulista", pinos.get(0));
        assertEquals("Cantina do Bairro", pinos.get(1));
        assertTrue(pinos.toString(), pinos.contains("Cine Centro") && !pinos.contains("Boteco Carioca"));
        // getFragmentManager is the platform manager, so the map must be a
        // com.google.android.gms.maps.MapFragment, not the support-library kind.
        assertTrue(tela.getFragmentManager().findFragmentById(R.id.map) instanceof com.google.android.gms.maps.MapFragment);

        Fluxo.tocar(tela.findViewById(R.id.googleMap));
        // getNextStartedActivity removes the intent from Robolectric's queue, so the call after
        // the Waze tap sees only that tap's intent. Both carry the same coordinates,
        // -23.558,-46.635: as daddr for Google Maps and as ll for Waze.
        Intent rota = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?daddr=-23.558,-46.635", rota.getDataString());
        Fluxo.tocar(tela.findViewById(R.id.waze));
        assertEquals("waze://?ll=-23.558,-46.635&z=10", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** What the screen hands the map (the SDK's holders of its listeners), kept by the stand-in renderer below. */
    private final List<Object> entregues = new ArrayList<>();

    /** Google's map renderer is not rebuilt: a stand-in for one of its delegates answers each call with another
     *  (a marker's id is its title) and keeps what the screen hands it. */
    private Object delegado(Class<?> tipo, String id) {
        // Each proxy implements only tipo and routes every call through this lambda, which looks
        // at the first argument alone.
        return Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (p, m, args) -> {
            Object a = args == null || args.length == 0 ? null : args[0];
            // Any IInterface argument is kept in entregues, where entregue later searches its
            // fields for the screen's listener.
            if (a instanceof IInterface) entregues.add(a);
            Class<?> r = m.getReturnType();
            // A MarkerOptions argument passes its title on as the id of the returned delegate.
            // Adding a marker titled "Cantina do Bairro" yields a marker delegate whose String
            // methods answer "Cantina do Bairro".
            String titulo = a instanceof MarkerOptions ? ((MarkerOptions) a).getTitle() : id;
            // A String return gets the id, an interface return type a further proxy, boolean
            // false, int 0 and anything else null. So the screen can only reach methods with void,
            // reference, boolean or int results; a null for any other primitive makes the proxy
            // call throw.
            return r == String.class ? id : r.isInterface() ? delegado(r, titulo) : r == boolean.class ? false : r == int.class ? 0 : null;
        });
    }

    /** The screen's listener of that type, out of the holder the SDK wrapped it in. */
    private <T> T entregue(Class<T> tipo) throws Exception {
        // Scans each kept holder's own declared fields, not inherited ones, and returns the first
        // value of the asked type; it returns null when no holder has one, and the calling test
        // then fails on use.
        for (Object o : entregues) {
            for (Field f : o.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (tipo.isInstance(f.get(o))) return tipo.cast(f.get(o));
            }
        }
        return null;
    }

    /**
     * Reaches the screen the way a user does, from the establishment page, then plays the map
     * SDK's part by hand to test the pins' info windows.
     */
    @Test
    public void oMapaDaPaginaDoLugarTemONomeEAJanelaDeUmPinoAbreOLugar() throws Exception {
        Fluxo.entrar("Ana Mapa", "ana.mapa@teste.com", "123456");
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, the same outcome as on a phone without the Waze app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no Waze here
        Intent pagina = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEstabelecimento.class);
        pagina.putExtra("estabelecimento_id", "4");
        // The page's day extra is today's index converted by CompatibilidadeDia, sent as a string.
        pagina.putExtra("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
        android.app.Activity lugar = Fluxo.abrir(pagina);
        // The button exists only once the page has built it, so the tap waits for it.
        assertTrue(Checkin.esperarAte(() -> lugar.findViewById(R.id.abrir_mapa) != null));
        Fluxo.rolarETocar(lugar.findViewById(R.id.abrir_mapa));
        MapaEstabelecimento tela = (MapaEstabelecimento) Fluxo.abrir(Fluxo.esperarProximaTela(5000));
        assertTrue(Fluxo.textos(tela.findViewById(R.id.nomeEstabelecimento)).contains("Sushi Paulista"));

        // onMapReady is called only after LOCAIS has arrived, so the map is handed over with the
        // places already loaded.
        assertTrue(Checkin.esperarAte(() -> tela.LOCAIS != null));
        for (Class<?> fabrica : new Class<?>[]{CameraUpdateFactory.class, BitmapDescriptorFactory.class}) {
            for (Method iniciar : fabrica.getDeclaredMethods()) { // its one way in for the renderer's delegate
                // Invoking with a null target works because these methods are static. Each gets a
                // proxy of its one parameter type, so the screen's later calls on
                // CameraUpdateFactory and BitmapDescriptorFactory reach a proxy.
                if (iniciar.getReturnType() == void.class && iniciar.getParameterCount() == 1) iniciar.invoke(null, delegado(iniciar.getParameterTypes()[0], ""));
            }
        }
        // The GoogleMap wraps a proxy delegate, so the listeners the screen sets in onMapReady
        // pass through it as IInterface holders into entregues.
        tela.onMapReady(new GoogleMap((IGoogleMapDelegate) delegado(IGoogleMapDelegate.class, "")));
        Constructor<?> pino = Marker.class.getConstructors()[0];
        // Marker's first public constructor takes the marker delegate; with "Cantina do Bairro" as
        // its id, every String the marker reports is that name.
        Marker cantina = (Marker) pino.newInstance(delegado(pino.getParameterTypes()[0], "Cantina do Bairro"));
        GoogleMap.InfoWindowAdapter janelas = entregue(GoogleMap.InfoWindowAdapter.class);
        // getInfoWindow is called again on each poll until its texts include the name.
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(janelas.getInfoWindow(cantina)).contains("Cantina do Bairro")));
        // its price band "$$$" lights three of the five symbols, each a "$"
        View janela = janelas.getInfoWindow(cantina);
        assertEquals(Color.BLACK, ((TextView) janela.findViewById(R.id.faixa3)).getCurrentTextColor());
        assertNotEquals(Color.BLACK, ((TextView) janela.findViewById(R.id.faixa4)).getCurrentTextColor());
        assertEquals("$", ((TextView) janela.findViewById(R.id.faixa4)).getText().toString());
        // The listener receives only this marker, whose sole data is its name, yet the started
        // page gets id "3"; the screen finds that id by matching the marker to its place.
        entregue(GoogleMap.OnInfoWindowClickListener.class).onInfoWindowClick(cantina);
        Intent aberto = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), aberto.getComponent().getClassName());
        assertEquals("3", aberto.getStringExtra("estabelecimento_id"));
    }

    /**
     * The server is stopped after login, so only the map's own request gets no answer, and the
     * loading dialog must still be dismissed.
     */
    @Test
    public void semRespostaDoServidorOAvisoDeCarregandoFecha() throws Exception {
        Usuario u = Fluxo.entrar("Ana Mapa", "ana.mapa@teste.com", "123456");
        Fluxo.pararServidor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaEstabelecimento.class);
        intent.putExtra("id", "4");
        intent.putExtra("nome", "Sushi Paulista");
        intent.putExtra("dia_da_semana", "5");
        intent.putExtra("hash", u.getHashWebservice());
        MapaEstabelecimento tela = (MapaEstabelecimento) Fluxo.abrir(intent);
        assertTrue(Checkin.esperarAte(() -> !tela.carregando.isShowing()));
    }
}
