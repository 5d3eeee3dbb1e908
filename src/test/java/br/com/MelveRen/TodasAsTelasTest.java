/*
 * Opens every live manifest screen from an Intent with Ana logged in, keeping her id and
 * webservice hash for the extras. Each test passes a table of rows to abrirTodas, grouped by area.
 * abrirTodas builds the intent's Bundle from each row's pairs, opens the screen, waits 300 ms and
 * asserts the content view got a child. The rows carry the extras each screen's starter sends,
 * some of them taken from a server reply.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.*;
import br.com.MelveRen.activitys.beans.Transporte;

import static org.junit.Assert.assertTrue;

/** Every live screen of the manifest opens from its Intent (with the extras its starter sends) and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class TodasAsTelasTest {

    /**
     * Ana's user id, sent as usuarioId to profile screens.
     */
    private String id;
    /**
     * Ana's webservice hash, used to fetch the promotions feed below.
     */
    private String hash;

    @Before
    public void entrar() throws Exception {
        Fluxo.iniciarServidor();
        Usuario usuario = Fluxo.entrar("Ana", "ana@x.com", "123456");
        id = usuario.getIdUserLogado();
        hash = usuario.getHashWebservice();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Each row: the screen, then its extras as name/value pairs. */
    private void abrirTodas(Object[][] telas) throws Exception {
        for (Object[] t : telas) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) t[0]);
            Bundle extras = new Bundle();
            // Pairs start at index 1, after the screen class; a row with an odd number of extra
            // items reads past its end and throws.
            for (int i = 1; i < t.length; i += 2) {
                // The value's type picks the Bundle call: Integer goes to putInt, String to
                // putString, anything else to putSerializable, as the Transporte row needs; a
                // value that is not Serializable fails the cast.
                if (t[i + 1] instanceof Integer) extras.putInt((String) t[i], (Integer) t[i + 1]);
                else if (t[i + 1] instanceof String) extras.putString((String) t[i], (String) t[i + 1]);
                else extras.putSerializable((String) t[i], (java.io.Serializable) t[i + 1]);
            }
            Activity tela = Fluxo.abrir(intent.putExtras(extras));
            Fluxo.esperar(300);
            ViewGroup conteudo = (ViewGroup) tela.findViewById(android.R.id.content);
            // The screen's class name is the failure message, so a failing row names its screen.
            assertTrue(t[0].toString(), conteudo.getChildCount() > 0);
        }
    }

    @Test
    public void entrada() throws Exception {
        abrirTodas(new Object[][]{{PaginaDeLogin.class}, {TelaLogin.class}, {EsqueciASenha.class}, {CadastroDeUsuarios.class},
                {TutoriaInicial2.class}, {FragmentActivityTermoDeUso.class}, {FragmentActivityPoliticaDePrivacidade.class}});
    }

    @Test
    public void abasDoRodape() throws Exception {
        abrirTodas(new Object[][]{{FragmentActivityPaginaDoDia.class}, {FragmentActivityPostsRecomendacao.class},
                {FragmentActivityExplorar.class}, {FragmentActivityEu.class, "usuarioId", id}, {FragmentActivityNotificacoes.class}});
    }

    @Test
    public void perfil() throws Exception {
        abrirTodas(new Object[][]{{FragmentActivityMedalhas.class, "usuarioId", id, "categoriaId", "1"},
                {FragmentActivityReferencias.class, "usuarioId", id, "categoriaId", "1"}, {FragmentActivityGaleria.class, "usuarioId", id},
                {FragmentActivityFavoritos.class, "usuarioId", id}, {FragmentActivityConfiguracoes.class, "usuarioId", id},
                {FragmentActivityEsComprados.class}, {FragmentActivityVerificarNumero.class},
                {FragmentActivityAtualizarDados.class, "promocaoId", "1"}});
        // FragmentActivityPaypal and FragmentActivityPlanosVIP set no layout (stubs): left out.
    }

    /** The check-in dialogs (ActivityDialogCheckPoint, …Movel) need the whole rating state their starter builds: their own tests open them. */
    @Test
    public void estabelecimento() throws Exception {
        // The ActivityAgendaPromocoes feed is the promocoes object of a live server reply, passed
        // as a string, so the server started in @Before must answer before this table is built.
        abrirTodas(new Object[][]{{FragmentActivityEstabelecimento.class, "estabelecimento_id", "1"},
                {FragmentActivityDetalhesEstabelecimento.class, "estabelecimento_id", "1"},
                {FragmentActivityEditarEstabelecimento.class, "estabelecimento_id", "1"}, {FragmentActivityAdicionarEstabelecimento.class},
                {FragmentActivityConvidarPromocao.class, "promocaoId", "1"},
                {FragmentActivityFeedsPosts.class, "titulo", "Bares", "feeds", new Transporte()},
                {LightBox.class},
                {MapaEstabelecimento.class, "id", "1", "nome", "Bar da Esquina", "dia_da_semana", "1"},
                {FragmentActivityEndereco.class, "latitude", "-23.55", "longitude", "-46.63", "tipo_retorno", "adicionar"},
                {ActivityAgendaPromocoes.class, "estabelecimentoId", "1", "feed",
                        Fluxo.pedir("/wb/get_promo_list?es_id=1&result=jsonp&json=normal&hash=" + hash).getJSONObject("promocoes").toString()}});
    }
}
