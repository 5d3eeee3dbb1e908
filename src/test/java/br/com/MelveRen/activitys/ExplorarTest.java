/*
 * Robolectric tests for the Explore screen, which lists the places of the user's city in one
 * RecyclerView and filters them by the search and city fields. Helpers open the screen as the
 * footer does, run the main looper until a condition holds, read a row's place name, extract the
 * lit part of a coloured price band, and drag the list with touch events. checkpointPelaBusca
 * chains these into the search-then-tap path that reaches the check-in screen. Tests cover listing
 * and scrolling to the end, search, a stopped server, city suggestions, a GPS fix, and the empty
 * result's offer to add a place.
 */
package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: Explore, find a place to check in. */
@RunWith(RobolectricTestRunner.class)
public class ExplorarTest {

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
        Fluxo.entrar("Ana Explora", "ana.explora@teste.com", "segredo1");
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opens Explore as the footer's "Explorar" button does. */
    static Activity abrirExplorar() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone used by touch
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityExplorar.class);
        // DIA_DA_SEMANA is today's index from getIndexDiaToPHP, sent as a string.
        intent.putExtra("DIA_DA_SEMANA", String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()));
        return Fluxo.abrir(intent);
    }

    /** Runs the main looper until the condition holds (at most ms of real time); returns whether it held. */
    public static boolean esperarAte(long ms, Callable<Boolean> condicao) throws Exception {
        // Checks first, then runs 100 ms of looper time per round; the deadline is tested only
        // after a failed check, so a condition already true returns at once and the call returns
        // false at the first failed check past the deadline.
        for (long fim = System.currentTimeMillis() + ms; !condicao.call(); Fluxo.esperar(100)) {
            if (System.currentTimeMillis() > fim) return false;
        }
        return true;
    }

    /** The row a list shows at a position. */
    static View linha(RecyclerView lista, int posicao) {
        RecyclerView.ViewHolder linha = lista.findViewHolderForAdapterPosition(posicao);
        // A position with no bound holder gives a blank detached View, so callers' findViewById
        // returns null instead of throwing.
        return linha == null ? new View(lista.getContext()) : linha.itemView;
    }

    /** The place's name on a list's row, "" if that row shows no place. */
    public static String nomeNaLinha(RecyclerView lista, int posicao) {
        TextView nome = linha(lista, posicao).findViewById(R.id.estabelecimento_nome);
        // Rows without an estabelecimento_nome view, such as the empty-result or city-suggestion
        // rows, give "".
        return nome == null ? "" : nome.getText().toString();
    }

    /** Searches the term on Explore and taps the first place found; returns the Intent of the check-in screen. */
    static Intent checkpointPelaBusca(String termo) throws Exception {
        Activity tela = abrirExplorar();
        final RecyclerView lista = tela.findViewById(R.id.resultado_da_busca);
        ((EditText) tela.findViewById(R.id.form_busca)).setText(termo);
        // Waits up to 10 s for the first row's name to start with the term; it is a prefix match,
        // so the term must begin the place's name.
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).startsWith(termo)));
        // Camera and storage are granted before the tap that leads to the check-in screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fluxo.tocar(linha(lista, 0).findViewById(R.id.card_view));
        return Fluxo.esperarProximaTela(10000);
    }

    /** The lit marks of a price band ("$$" of "$$<grey>$$$</grey>"), as the header's search rows show it. */
    static String faixaAcesa(CharSequence faixa) {
        // Counts the characters under every ForegroundColorSpan and cuts that many from the end:
        // "$$$$$" with grey on the last three gives "$$". The text must be Spanned, and the greyed
        // marks must all sit at its end.
        int apagados = 0;
        for (ForegroundColorSpan cinza : ((Spanned) faixa).getSpans(0, faixa.length(), ForegroundColorSpan.class)) {
            apagados += ((Spanned) faixa).getSpanEnd(cinza) - ((Spanned) faixa).getSpanStart(cinza);
        }
        return faixa.toString().substring(0, faixa.length() - apagados);
    }

    /** Drags the list up by most of its height as a finger does, slowly enough not to fling, and lets it settle. */
    static void arrastarParaCima(RecyclerView lista) throws Exception {
        int[] xy = new int[2];
        lista.getLocationInWindow(xy);
        // From 90% to 10% of the list's height, down its horizontal centre, in window coordinates.
        float x = xy[0] + lista.getWidth() / 2f, de = xy[1] + lista.getHeight() * 0.9f, ate = xy[1] + lista.getHeight() * 0.1f;
        View janela = lista.getRootView();
        long t = SystemClock.uptimeMillis();
        // Events go to the root view so they reach the list through normal touch dispatch.
        janela.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, de, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each a tenth of the way; the last lands at t+200, and the up
            // comes 800 ms later.
            janela.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, de + (ate - de) * i / 10, 0));
        }
        janela.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, ate, 0));
        Fluxo.esperar(300);
    }

    @Test
    public void buscaUmLugarEAbreOCheckpointDele() throws Exception {
        Activity tela = abrirExplorar();
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca);
        // the places of the user's city, the nearest first, each with its price band's lit marks (bands 3, 1, 2)
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals("Sushi Paulista")));
        assertEquals("$$$", faixaAcesa(((TextView) linha(lista, 0).findViewById(R.id.faixa)).getText()));
        // scrolled to its end, the list shows each of the city's 8 places once, each row bound to its own place
        Map<Integer, String> vistos = new TreeMap<>();
        // Up to 20 drags; each round records every attached row by adapter position, so a position
        // seen twice keeps one entry.
        for (int vezes = 0; vezes < 20; vezes++) {
            for (int i = 0; i < lista.getChildCount(); i++) {
                int posicao = lista.getChildAdapterPosition(lista.getChildAt(i));
                if (!nomeNaLinha(lista, posicao).isEmpty()) vistos.put(posicao, nomeNaLinha(lista, posicao));
            }
            if (!lista.canScrollVertically(1)) break;
            arrastarParaCima(lista);
        }
        assertFalse(lista.canScrollVertically(1));
        // Distinct names and distinct positions must both be 8, so a row rebound to another
        // place's name shows up as fewer names than positions.
        assertEquals(vistos.toString(), 8, new HashSet<>(vistos.values()).size());
        assertEquals(vistos.toString(), 8, vistos.size());
        // Each search term must bring its place first, with its own band lit.
        for (String[] lugar : new String[][]{{"Cine", "Cine Centro", "$"}, {"Teatro", "Teatro da Praça", "$$"}}) {
            ((EditText) tela.findViewById(R.id.form_busca)).setText(lugar[0]);
            assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals(lugar[1])));
            assertEquals(lugar[1], lugar[2], faixaAcesa(((TextView) linha(lista, 0).findViewById(R.id.faixa)).getText()));
        }
        ((EditText) tela.findViewById(R.id.form_busca)).setText("Cantina");
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals("Cantina do Bairro")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fluxo.tocar(linha(lista, 0).findViewById(R.id.card_view));
        Intent checkpoint = Fluxo.esperarProximaTela(10000);
        assertEquals(ActivityDialogCheckPoint.class.getName(), checkpoint.getComponent().getClassName());
        // The check-in intent carries place id "3", the first attribute's name, and the averages
        // data as JSON containing a qt key.
        assertEquals("3", checkpoint.getStringExtra("ESTABELECIMENTO_ID"));
        assertEquals("Atendimento", checkpoint.getStringExtra("ATRIBUTO_NOME1"));
        assertTrue(checkpoint.getStringExtra("DADOS_CALC_MEDIA").contains("\"qt\""));
    }

    @Test
    public void semServidorOToqueNumLugarNaoPrendeATela() throws Exception {
        Activity tela = abrirExplorar();
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca);
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals("Sushi Paulista")));
        // The server stops after the list has loaded, so the tap's request fails; the progress
        // dialog must still close within 10 s.
        Fluxo.pararServidor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fluxo.tocar(linha(lista, 0).findViewById(R.id.card_view));
        Dialog aguarde = ShadowDialog.getLatestDialog();
        assertTrue(aguarde instanceof ProgressDialog);
        assertTrue(esperarAte(10000, () -> !aguarde.isShowing()));
    }

    @Test
    public void trocaACidadePelaSugestaoDoGoogle() throws Exception {
        Activity tela = abrirExplorar();
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca);
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals("Sushi Paulista")));
        EditText cidade = tela.findViewById(R.id.form_cidade);
        // Focus and two setText calls stand for typing; the one-second sleep is real time, not
        // looper time.
        cidade.requestFocus();
        cidade.setText("Camp");
        Thread.sleep(1000); // typing goes on just as the pause's lookup is due, before the screen's thread gets to it
        cidade.setText("Campinas");
        Fluxo.esperar(1000); // both pauses' lookups run
        // The suggestion row holds a local view where a place row would show a name.
        assertTrue(esperarAte(10000, () -> linha(lista, 0).findViewById(R.id.local) != null));
        assertEquals("Campinas - SP, Brasil", ((TextView) linha(lista, 0).findViewById(R.id.local)).getText().toString());
        Fluxo.tocar(linha(lista, 0).findViewById(R.id.local_sugeridos));
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals("Trattoria Campineira")));
        Fluxo.esperar(1500); // and the list stays on the city's places
        assertEquals("Trattoria Campineira", nomeNaLinha(lista, 0));
    }

    @Test
    public void aLocalizacaoDoAparelhoMudaACidade() throws Exception {
        Activity tela = abrirExplorar();
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca);
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals("Sushi Paulista")));
        // Only fine location is granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) tela.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Fluxo.tocar(tela.findViewById(R.id.atualizaLocalUser));
        Location noRio = new Location(LocationManager.GPS_PROVIDER);
        noRio.setLatitude(-22.9068);
        noRio.setLongitude(-43.1729);
        shadowOf(gps).simulateLocation(noRio);
        // A fix in Rio must switch both the list and the city field.
        assertTrue(esperarAte(10000, () -> nomeNaLinha(lista, 0).equals("Boteco Carioca")));
        assertEquals("Rio de Janeiro", ((EditText) tela.findViewById(R.id.form_cidade)).getText().toString());
    }

    @Test
    public void lugarNaoEncontradoOfereceCadastrarLo() throws Exception {
        Activity tela = abrirExplorar();
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca);
        ((EditText) tela.findViewById(R.id.form_busca)).setText("Xyzzy");
        // The empty result shows as row 0 with sem_resultado visible, and its
        // adicionar_estabelecimento button opens the add form.
        assertTrue(esperarAte(10000, () -> linha(lista, 0).findViewById(R.id.sem_resultado) != null
                && linha(lista, 0).findViewById(R.id.sem_resultado).getVisibility() == View.VISIBLE));
        Fluxo.tocar(linha(lista, 0).findViewById(R.id.adicionar_estabelecimento));
        assertEquals(FragmentActivityAdicionarEstabelecimento.class.getName(),
                Fluxo.esperarProximaTela(1000).getComponent().getClassName());
    }
}
