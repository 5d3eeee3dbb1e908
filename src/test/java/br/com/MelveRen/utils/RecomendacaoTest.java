/*
 * Tests the recommendation exchange between two users against a local server started before and
 * stopped after each test. anaPedeAoBruno creates the request through /wb/solicitar_recomendacao
 * and fills the fields with both session hashes and the request id, so each test calls it first.
 * The tests call the bridge with the values the notifications page would pass. They then drive the
 * place search dialog, the check-in screen helpers from CheckpointTest and the accept dialog. The
 * outcome is read back from the server's notification count, notification list and post list.
 */
package br.com.MelveRen.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.DataSistema;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.activitys.CheckpointTest;
import br.com.MelveRen.activitys.ExplorarTest;
import br.com.MelveRen.activitys.NotificacoesTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 and 22: a friend's request for a recommendation is answered with a check-in at the place recommended
 *  (JavaScriptInterface.abrirFormRecomendar), and the one who asked validates or refuses it
 *  (JavaScriptInterface.abrirAceiteRecomendacao). Both start from the notifications page, with the values its
 *  notificacoes.html passes to the bridge. */
@RunWith(RobolectricTestRunner.class)
public class RecomendacaoTest {

    /**
     * Set by anaPedeAoBruno and entrarBruno: the requester's session hash, the recommender's
     * session hash, and the id of the request.
     */
    private String sessaoDaAna, sessaoDoBruno, pedido;

    /** Ana asks Bruno to recommend a restaurant; the app keeps the session of whoever logs in last. */
    private void anaPedeAoBruno(boolean sessaoDaAnaNoApp) throws Exception {
        // Login order decides which session the app keeps. With true, the recommender logs in
        // first and the requester's session stays; with false, the recommender logs in after the
        // requester.
        String bruno = sessaoDaAnaNoApp ? entrarBruno() : "";
        sessaoDaAna = Fluxo.entrar("Ana Pede", "ana.pede@teste.com", "segredo1").getHashWebservice();
        // With true, the id from the earlier login is kept. Otherwise the recommender logs in now,
        // last.
        bruno = sessaoDaAnaNoApp ? bruno : entrarBruno();
        // The request targets the recommender's user id and is signed with the requester's hash.
        // The returned id is what later notifications and intents carry as rec and REC_ID.
        pedido = Fluxo.pedir("/wb/solicitar_recomendacao?user=" + bruno + "&tipo=categoria&codigo=6&hash=" + sessaoDaAna)
                .getJSONObject("resultado").getString("id");
    }

    private String entrarBruno() throws Exception {
        Usuario bruno = Fluxo.entrar("Bruno Mendes", "bruno.indica@teste.com", "segredo1");
        sessaoDoBruno = bruno.getHashWebservice();
        // Returns the user id because the request names its target by id. The hash is kept in
        // sessaoDoBruno for the answer sent through the server.
        return bruno.getIdUserLogado();
    }

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    private int notificacoesDaAna() throws Exception {
        // The count comes as a string field n. A missing or non-numeric value makes parseInt
        // throw.
        return Integer.parseInt(Fluxo.pedir("/ajax/get_notification_number?hash=" + sessaoDaAna).getString("n"));
    }

    @Test
    public void brunoRespondeRecomendandoUmLugarComSeuCheckpoint() throws Exception {
        // With false, the app holds the recommender's session, so the notifications page shows the
        // request to him.
        anaPedeAoBruno(false);
        JavaScriptInterface ponte = (JavaScriptInterface) NotificacoesTest.abrirNotificacoes().getJavascriptInterface("MelveRen");
        JSONObject n = NotificacoesTest.primeiraNotificacao(ponte);
        assertEquals(pedido, n.getString("rec"));
        // Arguments are passed in the bridge's order. termo_busca is read with optString because
        // it may be absent, while getString throws on any other missing key.
        ponte.abrirFormRecomendar(n.getString("avatar"), "", n.optString("termo_busca"), n.getString("rec"), n.getString("lat"),
                n.getString("lng"), n.getString("local"), n.getString("dia_da_semana"), n.getString("nomeReferenciaRecomendacao"), true);
        // The search dialog opens asynchronously; esperarAte polls for up to 10 seconds.
        assertTrue(ExplorarTest.esperarAte(10000, () -> ShadowDialog.getLatestDialog() != null));
        Dialog busca = ShadowDialog.getLatestDialog();
        RecyclerView lista = busca.findViewById(R.id.resultado_da_busca);
        ((EditText) busca.findViewById(R.id.form_busca)).setText("Cantina");
        // Typing starts a search, and the test waits until the first row names the matching place.
        assertTrue(ExplorarTest.esperarAte(10000, () -> ExplorarTest.nomeNaLinha(lista, 0).equals("Cantina do Bairro")));
        // Camera and storage permissions are granted before the tap that leads to the check-in
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fluxo.tocar(lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view));
        Intent intent = Fluxo.esperarProximaTela(10000);
        assertEquals(ActivityDialogCheckPoint.class.getName(), intent.getComponent().getClassName());
        // The request id travels to the check-in screen as REC_ID, which ties the check-in to the
        // request.
        assertEquals(pedido, intent.getStringExtra("REC_ID"));

        Activity checkpoint = CheckpointTest.abrirCheckpoint(intent);
        String aviso = ((TextView) checkpoint.findViewById(R.id.texto_aviso)).getText().toString();
        // The notice text is used as the assertion message, so a failure shows what was displayed.
        assertTrue(aviso, aviso.contains("Cantina do Bairro") && aviso.contains("Ana"));
        // the day of the recommendation is today's
        assertEquals(checkpoint.getString(new DataSistema().getNomeDiaSemanaResource(CompatibilidadeDia.getIndexDiaToPHP())),
                ((TextView) checkpoint.findViewById(R.id.nome_dia_da_semana_normal)).getText().toString());
        CheckpointTest.avaliarComQuatroEstrelas(checkpoint);
        // A finishing screen after the rating shows the check-in went through.
        assertTrue(checkpoint.isFinishing());
        // Ana is told: her notification carries the place Bruno recommends
        JSONObject resposta = new JSONObject(Fluxo.pedir("/wb/get_notificacoes?hash=" + sessaoDaAna)
                .getJSONArray("notificacoes").getJSONObject(0).toString());
        // The requester's newest notification now opens a validation. es_id 3 is the same
        // establishment used by the server-side answer in anaAbreARespostaDoBruno.
        assertEquals("validacao", resposta.getString("tipo_abertura"));
        assertEquals("3", resposta.getString("es_id"));
    }

    /** Bruno answers through the server; Ana opens his answer from her notifications. */
    private Dialog anaAbreARespostaDoBruno() throws Exception {
        // With true, the requester's session stays in the app, so the notifications page opened
        // next is hers.
        anaPedeAoBruno(true);
        // Posts a checkpoint for establishment 3, tied to the request and signed with the
        // recommender's hash. This does through the server what the first test does through the
        // screens.
        Fluxo.pedir("/wb/set_es_feed?es=3&type=checkpoint&rec=" + pedido + "&content[atributo1]=5&content[atributo1_id]=1&hash=" + sessaoDoBruno);
        JavaScriptInterface ponte = (JavaScriptInterface) NotificacoesTest.abrirNotificacoes().getJavascriptInterface("MelveRen");
        JSONObject n = NotificacoesTest.primeiraNotificacao(ponte);
        // The notification's avatar fills both avatar arguments, and the two medals are optional,
        // read with optString.
        ponte.abrirAceiteRecomendacao(n.getString("rec"), n.getString("msg"), n.getString("es_id"), n.getString("avatar"),
                n.getString("avatar"), n.getString("dia_da_semana"), false, n.optString("user_medalha_de"), n.optString("user_medalha_para"));
        Dialog aceite = ShadowDialog.getLatestDialog();
        assertEquals("Bruno Mendes recomenda Cantina do Bairro", ((TextView) aceite.findViewById(R.id.texto_box)).getText().toString());
        // The answer counts as one pending notification for the requester until she accepts or
        // refuses it.
        assertEquals(1, notificacoesDaAna());
        Fluxo.esperar(100); // the dialog's window is laid out
        return aceite;
    }

    @Test
    public void anaValidaARecomendacaoComSeuCheckpoint() throws Exception {
        Fluxo.tocar(anaAbreARespostaDoBruno().findViewById(R.id.aceitar));
        Intent intent = Fluxo.esperarProximaTela(10000);
        assertEquals(pedido, intent.getStringExtra("REC_ID"));
        Activity checkpoint = CheckpointTest.abrirCheckpoint(intent);
        CheckpointTest.avaliarComQuatroEstrelas(checkpoint);
        assertTrue(checkpoint.isFinishing());
        // Polls for up to 10 seconds until the accepted answer no longer counts as pending.
        assertTrue(ExplorarTest.esperarAte(10000, () -> notificacoesDaAna() == 0)); // accepted
        // The newest post at establishment 3 is by the requester, which shows her validating
        // check-in was published.
        assertEquals("Ana Pede", Fluxo.pedir("/wb/lista_ultimos_posts?es_id=3&de=0&ate=5&hash=" + sessaoDaAna)
                .getJSONObject("resultado").getJSONArray("itens").getJSONObject(0).getString("name_autor"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the message is measured in its own font
    public void anaRecusaARecomendacao() throws Exception {
        // Native graphics mode makes getLayout measure real text, so the geometric check below is
        // meaningful.
        Dialog aceite = anaAbreARespostaDoBruno();
        TextView texto = aceite.findViewById(R.id.texto_box);
        // a message a little wider than the dialog's 300dp ends above the Recusar button
        assertTrue(texto.getTop() + texto.getLayout().getHeight() <= aceite.findViewById(R.id.recusar).getTop());
        Fluxo.tocar(aceite.findViewById(R.id.recusar));
        // After refusing, both the pending count and the notification list drop to zero.
        assertTrue(ExplorarTest.esperarAte(10000, () -> notificacoesDaAna() == 0));
        assertEquals(0, Fluxo.pedir("/wb/get_notificacoes?hash=" + sessaoDaAna).getJSONArray("notificacoes").length());
    }
}
