package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    private Activity abrirExplorar() throws Exception {
        // As the footer's "Explorar" button sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityExplorar.class);
        intent.putExtra("DIA_DA_SEMANA", String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()));
        return Fluxo.abrir(intent);
    }

    @Test
    public void buscaUmLugarEAbreOCheckpointDele() throws Exception {
        Activity tela = abrirExplorar();
        Fluxo.esperar(3000);
        System.out.println("TEXTOS1 " + Fluxo.textos(tela.getWindow().getDecorView()));
        ((EditText) tela.findViewById(R.id.form_busca)).setText("Cantina");
        Fluxo.esperar(3000);
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca);
        System.out.println("TEXTOS2 " + Fluxo.textos(lista));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent proxima = Fluxo.esperarProximaTela(10000);
        assertNotNull(proxima);
        System.out.println("EXTRAS " + proxima.getExtras());
    }
}
