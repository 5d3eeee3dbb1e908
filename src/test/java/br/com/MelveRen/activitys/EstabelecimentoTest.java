package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EstabelecimentoTest {

    @Before
    public void antes() throws Exception {
        Fluxo.iniciarServidor();
        Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() {
        Fluxo.pararServidor();
    }

    static Intent abrirEs(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEstabelecimento.class);
        Bundle b = new Bundle();
        b.putString("estabelecimento_id", id);
        b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
        intent.putExtras(b);
        return intent;
    }

    @Test
    public void abreOEstabelecimento() throws Exception {
        Activity tela = Fluxo.abrir(abrirEs("1"));
        Fluxo.esperar(4000);
        List<String> t = Fluxo.textos(tela.getWindow().getDecorView());
        System.out.println("TEXTOS " + t);
        assertTrue(t.toString(), t.contains("Bar da Esquina"));
    }
}
