/*
 * Tests the push notification path from end to end against a local server started through Fluxo.
 * Users log in, one asks another for a recommendation, and the recipient's pending message is
 * fetched from /wb/push_update_message. That message is copied key by key into an Intent, and
 * ServiceNotificacaoCheckItOut is started with it. The tests then read the posted notification
 * from the shadow NotificationManager and check its title and the extras of the intent its tap
 * sends. Each test starts the server itself, and the @After method stops it.
 */
package br.com.MelveRen.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.Splash;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 43: a push message becomes a notification that opens Splash, which hands its extras to the day page. */
@RunWith(RobolectricTestRunner.class)
public class NotificacaoTest {

    /**
     * Runs after every test, pass or fail, so a server started by one test does not carry over to
     * the next.
     */
    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    @Test
    public void pedidoDeRecomendacaoChegaPorPushEAbreAPaginaDoDia() throws Exception {
        Fluxo.iniciarServidor();
        // Each login returns the Usuario of the session; its webservice hash is what later server
        // calls pass as hash=.
        Usuario ana = Fluxo.entrar("Ana Pede", "ana.pede@teste.com", "segredo1");
        String hashAna = ana.getHashWebservice();
        Usuario bia = Fluxo.entrar("Bia Recebe", "bia.recebe@teste.com", "segredo1");
        // The request is signed with the requester's hash and targets the recipient's user id, so
        // the message fetched next is queued for the recipient.
        pedirRecomendacao(hashAna, bia);

        // the message the server has for Bia, delivered as the messaging stand-in delivers one
        JSONObject dados = Fluxo.pedir("/wb/push_update_message?hash=" + bia.getHashWebservice()).getJSONObject("resultado");
        Intent mensagem = new Intent();
        // Each key of the server result becomes a String extra, so the service receives the same
        // key/value pairs as a pushed data message.
        for (Iterator<String> k = dados.keys(); k.hasNext(); ) {
            String chave = k.next();
            mensagem.putExtra(chave, dados.getString(chave));
        }
        // create() runs onCreate, and startCommand(0, 1) runs onStartCommand with flags 0 and
        // start id 1. The notification may be posted later, hence the poll below.
        Robolectric.buildService(ServiceNotificacaoCheckItOut.class, mensagem).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 100 ms, at most 100 times (about 10 seconds), and stops as soon as any
        // notification is posted. On timeout it falls through to the assertions instead of failing
        // here.
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Fluxo.esperar(100);
        }
        // The notification is read under id 1. If nothing was posted with that id, the result is
        // null and the next line fails.
        Notification aviso = shadowOf(nm).getNotification(1);
        assertEquals(dados.getString("titulo"), aviso.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent exposes the Intent wrapped in the PendingIntent, so its target and extras
        // can be checked without firing it.
        Intent toque = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), toque.getComponent().getClassName());

        Fluxo.abrir(toque);
        // Splash is expected to forward to the day page within 15 seconds. The extras checked next
        // are the ones Splash passed on.
        Intent dia = Fluxo.esperarProximaTela(15000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
        // The opening type is a fixed value. rec comes from the server message, and the name comes
        // from the requester's login.
        assertEquals("recomendacao", dia.getStringExtra("tipo_abertura_notificacao"));
        assertEquals(dados.getString("rec"), dia.getStringExtra("rec"));
        assertEquals("Ana Pede", dia.getStringExtra("nomeReferenciaRecomendacao"));
    }

    /**
     * Two requests queue two messages for the same recipient. Each is delivered under notification
     * id 1, so the notification read back must carry the second request's data.
     */
    @Test
    public void segundoPedidoPorPushAbreComOsDadosDoSegundo() throws Exception {
        Fluxo.iniciarServidor();
        String hashAna = Fluxo.entrar("Ana Pede", "ana.pede@teste.com", "segredo1").getHashWebservice();
        String hashCaio = Fluxo.entrar("Caio Pede", "caio.pede@teste.com", "segredo1").getHashWebservice();
        Usuario bia = Fluxo.entrar("Bia Recebe", "bia.recebe@teste.com", "segredo1");
        pedirRecomendacao(hashAna, bia);
        pedirRecomendacao(hashCaio, bia);

        // The first message is delivered only to occupy notification id 1; its returned
        // notification is discarded.
        entregar(Fluxo.pedir("/wb/push_update_message?hash=" + bia.getHashWebservice()).getJSONObject("resultado"));
        JSONObject segundo = Fluxo.pedir("/wb/push_update_message?hash=" + bia.getHashWebservice()).getJSONObject("resultado");
        // entregar returns whatever now sits under id 1. Matching the second rec and the second
        // requester's name shows that the second posting replaced the first.
        Intent toque = shadowOf(entregar(segundo).contentIntent).getSavedIntent();
        assertEquals(segundo.getString("rec"), toque.getStringExtra("rec"));
        assertEquals("Caio Pede", toque.getStringExtra("nomeReferenciaRecomendacao"));
    }

    @Test
    public void pushChegaComAvisoMesmoSemBaixarOAvatar() throws Exception {
        Fluxo.iniciarServidor();
        String hashAna = Fluxo.entrar("Ana Pede", "ana.pede@teste.com", "segredo1").getHashWebservice();
        Usuario bia = Fluxo.entrar("Bia Recebe", "bia.recebe@teste.com", "segredo1");
        pedirRecomendacao(hashAna, bia);
        JSONObject dados = Fluxo.pedir("/wb/push_update_message?hash=" + bia.getHashWebservice()).getJSONObject("resultado");

        // the avatar's server cannot be reached when the message arrives
        Fluxo.pararServidor();
        // The message was fetched while the server still ran, so only the service's own network
        // work can fail here.
        Notification aviso = entregar(dados);
        assertNotNull(aviso);
        assertEquals(dados.getString("titulo"), aviso.extras.getString(Notification.EXTRA_TITLE));
    }

    /** The user of the session hashDe asks para for a recommendation of category 6 in Centro. */
    private void pedirRecomendacao(String hashDe, Usuario para) throws Exception {
        // The response is not read; only the message it queues for the recipient matters to the
        // callers.
        Fluxo.pedir("/wb/solicitar_recomendacao?user=" + para.getIdUserLogado() + "&tipo=categoria&codigo=6&local=Centro&hash=" + hashDe);
    }

    /** Delivers the message as the messaging stand-in does and waits until the service has handled it. */
    private Notification entregar(JSONObject dados) throws Exception {
        // Same key-by-key copy into String extras as in the first test.
        Intent mensagem = new Intent();
        for (Iterator<String> k = dados.keys(); k.hasNext(); ) {
            String chave = k.next();
            mensagem.putExtra(chave, dados.getString(chave));
        }
        // get() returns the started service instance, whose shadow records whether it called
        // stopSelf.
        ServiceNotificacaoCheckItOut servico = Robolectric.buildService(ServiceNotificacaoCheckItOut.class, mensagem).create().startCommand(0, 1).get();
        // Waits up to about 10 seconds (100 polls of 100 ms) for stopSelf, the sign that the
        // message was handled. On timeout it goes on and reads whatever was posted.
        for (int i = 0; i < 100 && !shadowOf(servico).isStoppedBySelf(); i++) {
            Fluxo.esperar(100);
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 1, which the third test's assertNotNull
        // turns into a failure.
        return shadowOf(nm).getNotification(1);
    }
}
