package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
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

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertEquals;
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
        intent.putExtra("DIA_DA_SEMANA", String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()));
        return Fluxo.abrir(intent);
    }

    /** The row the list shows at a position. */
    static View linha(Activity tela, int posicao) {
        return ((RecyclerView) tela.findViewById(R.id.resultado_da_busca)).findViewHolderForAdapterPosition(posicao).itemView;
    }

    static String nomeNaLinha(Activity tela, int posicao) {
        return ((TextView) linha(tela, posicao).findViewById(R.id.estabelecimento_nome)).getText().toString();
    }

    /** Searches the term on Explore and taps the first place found; returns the Intent of the check-in screen. */
    static Intent checkpointPelaBusca(String termo) throws Exception {
        Activity tela = abrirExplorar();
        ((EditText) tela.findViewById(R.id.form_busca)).setText(termo);
        Fluxo.esperar(2500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        linha(tela, 0).findViewById(R.id.card_view).performClick();
        return Fluxo.esperarProximaTela(10000);
    }

    @Test
    public void buscaUmLugarEAbreOCheckpointDele() throws Exception {
        Activity tela = abrirExplorar();
        Fluxo.esperar(1500);
        assertEquals("Sushi Paulista", nomeNaLinha(tela, 0)); // the nearest place of the user's city
        ((EditText) tela.findViewById(R.id.form_busca)).setText("Cantina");
        Fluxo.esperar(2500);
        assertEquals("Cantina do Bairro", nomeNaLinha(tela, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        linha(tela, 0).findViewById(R.id.card_view).performClick();
        Intent checkpoint = Fluxo.esperarProximaTela(10000);
        assertEquals(ActivityDialogCheckPoint.class.getName(), checkpoint.getComponent().getClassName());
        assertEquals("3", checkpoint.getStringExtra("ESTABELECIMENTO_ID"));
        assertEquals("Atendimento", checkpoint.getStringExtra("ATRIBUTO_NOME1"));
        assertTrue(checkpoint.getStringExtra("DADOS_CALC_MEDIA").contains("\"qt\""));
    }

    @Test
    public void trocaACidadePelaSugestaoDoGoogle() throws Exception {
        Activity tela = abrirExplorar();
        Fluxo.esperar(1500);
        EditText cidade = tela.findViewById(R.id.form_cidade);
        cidade.requestFocus();
        cidade.setText("Campinas");
        Fluxo.esperar(2500);
        View sugestao = linha(tela, 0);
        assertEquals("Campinas - SP, Brasil", ((TextView) sugestao.findViewById(R.id.local)).getText().toString());
        sugestao.findViewById(R.id.local_sugeridos).performClick();
        Fluxo.esperar(3000);
        assertEquals("Trattoria Campineira", nomeNaLinha(tela, 0));
    }

    @Test
    public void aLocalizacaoDoAparelhoMudaACidade() throws Exception {
        Activity tela = abrirExplorar();
        Fluxo.esperar(1500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) tela.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tela.findViewById(R.id.atualizaLocalUser).performClick();
        Location noRio = new Location(LocationManager.GPS_PROVIDER);
        noRio.setLatitude(-22.9068);
        noRio.setLongitude(-43.1729);
        shadowOf(gps).simulateLocation(noRio);
        Fluxo.esperar(3000);
        assertEquals("Rio de Janeiro", ((EditText) tela.findViewById(R.id.form_cidade)).getText().toString());
        assertEquals("Boteco Carioca", nomeNaLinha(tela, 0));
    }

    @Test
    public void lugarNaoEncontradoOfereceCadastrarLo() throws Exception {
        Activity tela = abrirExplorar();
        ((EditText) tela.findViewById(R.id.form_busca)).setText("Xyzzy");
        Fluxo.esperar(2500);
        View aviso = linha(tela, 0);
        assertEquals(View.VISIBLE, aviso.findViewById(R.id.sem_resultado).getVisibility());
        aviso.findViewById(R.id.adicionar_estabelecimento).performClick();
        assertEquals(FragmentActivityAdicionarEstabelecimento.class.getName(),
                Fluxo.esperarProximaTela(1000).getComponent().getClassName());
    }
}
