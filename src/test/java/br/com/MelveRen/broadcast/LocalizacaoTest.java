package br.com.MelveRen.broadcast;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.Splash;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 41 and 42: the location check that Splash arms (and boot re-arms), and its "you are near X" notification. */
@RunWith(RobolectricTestRunner.class)
public class LocalizacaoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager gps;

    @Before
    public void preparar() throws Exception {
        Fluxo.iniciarServidor();
        // The location permissions are granted up front, so the receiver may ask for position
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // An enabled GPS provider gives the receiver a source for its fix.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    @Test
    public void alarmeDaSplashAvisaDoEstabelecimentoComPromocaoPorPerto() throws Exception {
        Usuario usuario = Fluxo.entrar("Lia Perto", "lia.perto@teste.com", "segredo1");
        Robolectric.buildActivity(Splash.class).setup().pause().stop();

        ShadowAlarmManager.ScheduledAlarm alarme = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 30 × 60000 = 1,800,000 ms, a check every 30 minutes.
        assertEquals(30 * 60000L, alarme.getIntervalMs());
        // Sending the alarm's PendingIntent directly stands for the alarm going off.
        alarme.operation.send();
        // Idling the main looper delivers the broadcast, so the receiver runs before the fix is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();

        // the receiver asked for a fix; it arrives next to a place with a promotion today
        JSONObject promo = Fluxo.pedir("/wb/get_promo_feed?hash=" + usuario.getHashWebservice()).getJSONArray("feed").getJSONObject(0);
        // The simulated fix sits exactly on the first promotion of the feed, so that place must be
        // the one reported.
        shadowOf(gps).simulateLocation(local(promo.getDouble("lat"), promo.getDouble("lng")));

        Notification aviso = esperarAviso();
        assertEquals(promo.getString("estabelecimento_nome"), aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(promo.getString("titulo"), aviso.extras.getString(Notification.EXTRA_TEXT));
        // Touching the notification must open that establishment's page with its id.
        Intent tela = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(FragmentActivityEstabelecimento.class.getName(), tela.getComponent().getClassName());
        assertEquals(promo.getString("estabelecimento_id"), tela.getStringExtra("estabelecimento_id"));
    }

    @Test
    public void depoisDoBootAVerificacaoDeLocalVoltaAPedirPosicao() throws Exception {
        Fluxo.entrar("Rui Boot", "rui.boot@teste.com", "segredo1");
        // No listener exists before boot, so the one found after it comes from the boot broadcast.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().iterator().hasNext());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // After boot the first location listener must be the BroadCastLocalizacao receiver itself.
        assertTrue(shadowOf(gps).getLocationUpdateListeners().iterator().next() instanceof BroadCastLocalizacao);
    }

    private static Location local(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private Notification esperarAviso() throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 100 ms, at most 100 times (about 10 s), for any notification.
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Fluxo.esperar(100);
        }
        // If none came, get(0) throws, which fails the test.
        return shadowOf(nm).getAllNotifications().get(0);
    }
}
