/*
 * Robolectric tests for the address picker, reached three ways: from the add-establishment form,
 * opened directly with coordinates, and as a fragment tagged ENDERECO inside ActivityGlobal during
 * an edit. Each test enables the GPS provider on the shadow LocationManager, taps auto_atualizar
 * and feeds one fix through localizarNaAugusta. The wait in that helper lets the reverse lookup
 * against the local server fill the street and number fields. Confirming then either sets result
 * 344 with the address extras for the calling form or, in the fragment case, removes the fragment.
 */
package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: pick an address (GPS fix → /ajax/get_local_endereco); the Maps SDK map itself is not rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class EnderecoTest {

    @Before
    public void antes() throws Exception {
        Fluxo.iniciarServidor();
        Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() {
        Fluxo.pararServidor();
    }

    @Test
    public void localizacaoAtualPreencheOEnderecoEConfirmarDevolveAoCadastro() throws Exception {
        // The picker is opened with the exact intent the form starts, so its extras are the ones
        // the form really sends.
        Activity cadastro = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityAdicionarEstabelecimento.class));
        Fluxo.tocar(cadastro.findViewById(R.id.endereco));
        Intent intent = shadowOf(cadastro).getNextStartedActivityForResult().intent;
        // tipo_retorno "adicao" marks the return to the add form; the edit test below passes
        // "edicao" instead.
        assertEquals("adicao", intent.getStringExtra("tipo_retorno"));
        Activity tela = Fluxo.abrir(intent);

        // Permissions are granted before the tap, so the button goes straight to locating; the
        // second test covers the case without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) tela.getSystemService(Activity.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Fluxo.tocar(tela.findViewById(R.id.auto_atualizar));
        localizarNaAugusta(gps);
        assertEquals("Rua Augusta", ((TextView) tela.findViewById(R.id.auto_complete_termo_busca)).getText().toString());
        assertEquals("1200", ((TextView) tela.findViewById(R.id.numero)).getText().toString());

        Fluxo.tocar(tela.findViewById(R.id.confirmar_local));
        // 344 is the same result code the form is fed in receiveResult below.
        assertEquals(344, shadowOf(tela).getResultCode());
        Intent resposta = shadowOf(tela).getResultIntent();
        assertEquals("Consolação", resposta.getStringExtra("BAIRRO"));
        // LATITUDE comes back as a string holding the fix's value, -23.5556 from
        // localizarNaAugusta.
        assertEquals("-23.5556", resposta.getStringExtra("LATITUDE"));

        // Feeding the result to the form under its original intent closes the loop: the form
        // writes the street into its endereco field.
        shadowOf(cadastro).receiveResult(intent, 344, resposta);
        assertEquals("Rua Augusta", ((TextView) cadastro.findViewById(R.id.endereco)).getText().toString());
    }

    /** Without location permission the button asks for it; once granted, the lookup goes on and fills the address. */
    @Test
    public void semPermissaoPedeEDepoisDeConcedidaLocaliza() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEndereco.class)
                .putExtra("latitude", "-23.5505").putExtra("longitude", "-46.6333").putExtra("tipo_retorno", "adicao");
        Activity tela = Fluxo.abrir(intent);
        ShadowLocationManager gps = shadowOf((LocationManager) tela.getSystemService(Activity.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Fluxo.tocar(tela.findViewById(R.id.auto_atualizar));
        // Without permissions, the tap only requests them, under request code 222.
        assertEquals(222, shadowOf(tela).getLastRequestedPermission().requestCode);

        String[] permissoes = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissoes);
        // The test delivers the grant by hand: it first grants the permissions at application
        // level, so later checks pass, then calls onRequestPermissionsResult with code 222 and
        // both results granted.
        tela.onRequestPermissionsResult(222, permissoes, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        localizarNaAugusta(gps);
        assertEquals("Rua Augusta", ((TextView) tela.findViewById(R.id.auto_complete_termo_busca)).getText().toString());
    }

    /** Opened over the place's edit page, the located address is confirmed and the picker closes. */
    @Test
    public void naEdicaoConfirmarFechaOEndereco() throws Exception {
        ActivityGlobal global = (ActivityGlobal) Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), ActivityGlobal.class));
        // editarEstabelecimento and then setEndereco with "edicao" put the picker in as a
        // fragment; each one-second wait gives that step time to finish.
        global.editarEstabelecimento("1");
        Fluxo.esperar(1000);
        global.setEndereco("-23.5505", "-46.6333", "edicao");
        Fluxo.esperar(1000);
        // Here the picker is a fragment found by tag, so views are looked up in its root view and
        // clicked directly.
        Fragment endereco = global.getSupportFragmentManager().findFragmentByTag("ENDERECO");
        View tela = endereco.getView();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) global.getSystemService(Activity.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tela.findViewById(R.id.auto_atualizar).performClick();
        localizarNaAugusta(gps);
        assertEquals("Rua Augusta", ((TextView) tela.findViewById(R.id.auto_complete_termo_busca)).getText().toString());

        tela.findViewById(R.id.confirmar_local).performClick();
        Fluxo.esperar(500);
        // In edit mode, confirming removes the fragment rather than setting an activity result.
        assertFalse(endereco.isAdded());
    }

    /** The GPS reports a fix on Rua Augusta, and the reverse-geocoding answer has time to arrive. */
    private static void localizarNaAugusta(ShadowLocationManager gps) throws InterruptedException {
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5556);
        aqui.setLongitude(-46.6590);
        // Timestamped with the current time.
        aqui.setTime(System.currentTimeMillis());
        gps.simulateLocation(aqui);
        // 1.5 s for the lookup's reply to reach the fields.
        Fluxo.esperar(1500);
    }
}
