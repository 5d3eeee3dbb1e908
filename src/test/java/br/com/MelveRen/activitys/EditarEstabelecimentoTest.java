/*
 * Robolectric tests for the edit-establishment screen. Each test starts a local server and logs in
 * first, and stops the server afterwards. The main test drives the screen through the JavaScript
 * bridge its WebView registers under the name MelveRen. It checks the loaded page URL and the
 * bridge's base URL, answers the address-picker, gallery and crop activity results by hand through
 * the shadow activity, and reads back the javascript: URL the screen loads into the page after
 * each one. A second test cancels the gallery and checks that nothing else starts and the screen
 * stays open.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.utils.JavaScriptInterfaceEditarEs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: edit an establishment (asset editar_estabelecimento.html + JavaScriptInterfaceEditarEs). */
@RunWith(RobolectricTestRunner.class)
public class EditarEstabelecimentoTest {

    /**
     * Server base URL returned by Fluxo.iniciarServidor; the bridge's baseURL must equal it, and
     * the uploaded logo's path must start with it.
     */
    private String base;

    @Before
    public void antes() throws Exception {
        base = Fluxo.iniciarServidor();
        Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() {
        Fluxo.pararServidor();
    }

    @Test
    public void enderecoELogoChegamAPaginaEConfirmarFechaQuandoAPaginaGrava() throws Exception {
        // the intent of the details page's bridge (JavaScriptInterface.editarEstabelecimento)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEditarEstabelecimento.class);
        intent.putExtra("estabelecimento_id", "1");
        intent.putExtra("diaDaSemana", 5);
        Activity tela = Fluxo.abrir(intent);
        // Gives the screen 300 ms to build its WebView and load the page before the test reads it.
        Fluxo.esperar(300);
        // The WebView is expected as the first child of areaConteudo; the casts fail if the layout
        // puts another view there.
        ShadowWebView web = shadowOf((WebView) ((LinearLayout) tela.findViewById(R.id.areaConteudo)).getChildAt(0));
        // The estabelecimento_id extra is carried into the asset URL's query string.
        assertEquals("file:///android_asset/editar_estabelecimento.html?estabelecimento_id=1", web.getLastLoadedUrl());
        JavaScriptInterfaceEditarEs ponte = (JavaScriptInterfaceEditarEs) web.getJavascriptInterface("MelveRen");
        assertEquals(base, ponte.baseURL());
        ShadowActivity sombra = shadowOf(tela);

        // "Alterar endereço": the address screen answers 344 and the page gets the address
        ponte.setEndereco("-23.5556", "-46.659");
        // setEndereco starts the address picker for a result; getNextStartedActivityForResult
        // takes it off the shadow's queue, so the next call sees the activity started after it.
        Intent endereco = sombra.getNextStartedActivityForResult().intent;
        assertEquals(FragmentActivityEndereco.class.getName(), endereco.getComponent().getClassName());
        Intent escolhido = new Intent().putExtra("ENDERECO", "Rua Augusta").putExtra("LATITUDE", "-23.5556")
                .putExtra("LONGITUDE", "-46.659").putExtra("CIDADE", "São Paulo").putExtra("ESTADO", "SP")
                .putExtra("BAIRRO", "Consolação").putExtra("NUMERO", "1200");
        // The picker's answer is fed with result code 344, and the asserted call shows the extras
        // passed in the order street, latitude, longitude, city, state, district, number.
        sombra.receiveResult(endereco, 344, escolhido);
        assertEquals("javascript:atualizarLocalizacao('Rua Augusta', '-23.5556', '-46.659', 'São Paulo', 'SP', 'Consolação', '1200')",
                web.getLastLoadedUrl());

        // "Trocar logo": gallery, crop, upload to the temporary folder; the page gets the new logo
        File foto = new File(tela.getCacheDir(), "logo.jpg");
        // Writes a small file at the path that the cursor below reports for the picked URI.
        escrever(foto);
        Uri escolhida = Uri.parse("content://galeria.teste/fotos/3");
        RoboCursor cursor = new RoboCursor();
        // The content resolver answers a query on the chosen URI with one row whose DATA column
        // holds that file's path.
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{foto.getPath()}});
        shadowOf(tela.getContentResolver()).setCursor(escolhida, cursor);
        // getLogo opens the gallery first; only after a RESULT_OK carrying the URI as data does a
        // crop activity follow.
        ponte.getLogo();
        Intent galeria = sombra.getNextStartedActivityForResult().intent;
        sombra.receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(escolhida));
        Intent corte = sombra.getNextStartedActivityForResult().intent;
        // No crop really runs, so the test writes the crop's output itself, at the path taken from
        // the crop intent's OutputUri extra.
        escrever(new File(((Uri) corte.getParcelableExtra("com.yalantis.ucrop.OutputUri")).getPath()));
        sombra.receiveResult(corte, Activity.RESULT_OK, new Intent());
        // The upload finishes asynchronously, so this polls up to 100 times 50 ms, about 5 s, for
        // the novaLogo call.
        for (int i = 0; i < 100 && !web.getLastLoadedUrl().startsWith("javascript:novaLogo"); i++) {
            Fluxo.esperar(50);
        }
        // The page gets the local file URL first, then the server path under
        // assets/mobile/images/tmp with a tmp_ name.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches(
                "javascript:novaLogoDoEstabelecimento\\('file:.*', '" + base + "/assets/mobile/images/tmp/tmp_.*'\\);"));

        // header "Confirmar edição": the page saves (/wb/editar_es) and calls fecharAtela; the screen closes
        Fluxo.tocar(tela.findViewById(R.id.confirmar_dados));
        assertEquals("javascript:enviarDadosAoWebservice();", web.getLastLoadedUrl());
        ponte.fecharAtela();
        // Closing does not happen at once, so this polls up to 100 times 20 ms for finishing.
        for (int i = 0; i < 100 && !tela.isFinishing(); i++) {
            Fluxo.esperar(20);
        }
        assertTrue(tela.isFinishing());
    }

    /** Backing out of the logo's gallery leaves the screen open with no crop started. */
    @Test
    public void voltarDaGaleriaSemFotoNaoQuebra() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEditarEstabelecimento.class);
        intent.putExtra("estabelecimento_id", "1");
        Activity tela = Fluxo.abrir(intent);
        Fluxo.esperar(300);
        // The page's shadow WebView, fetched with the helper from DetalhesEstabelecimentoTest.
        ShadowWebView web = DetalhesEstabelecimentoTest.pagina(tela);
        ((JavaScriptInterfaceEditarEs) web.getJavascriptInterface("MelveRen")).getLogo();
        ShadowActivity sombra = shadowOf(tela);
        // A cancel with null data must not start the crop: the queue is then empty and the screen
        // keeps running.
        sombra.receiveResult(sombra.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(sombra.getNextStartedActivityForResult());
        assertFalse(tela.isFinishing());
    }

    /**
     * Writes four fixed bytes to f, replacing any earlier content, so a non-empty file exists at
     * that path.
     */
    private static void escrever(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }
}
