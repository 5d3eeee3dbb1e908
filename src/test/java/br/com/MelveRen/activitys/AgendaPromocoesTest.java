package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentPageAgendaPromo;
import br.com.MelveRen.activitys.fragments.FragmentPromocao;
import br.com.MelveRen.utils.JavaScriptInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38: the promotion agenda, opened by the details page (bridge agenda_promocoes). */
@RunWith(RobolectricTestRunner.class)
public class AgendaPromocoesTest {

    private JavaScriptInterface ponte;

    @Before
    public void antes() throws Exception {
        Fluxo.iniciarServidor();
        Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() throws Exception {
        if (ponte != null) {
            DetalhesEstabelecimentoTest.pararVigia(ponte);
        }
        Fluxo.pararServidor();
    }

    @Test
    public void abreAAgendaDoDiaEEnviaAImagemDaPromocao() throws Exception {
        Activity detalhes = DetalhesEstabelecimentoTest.abrirDetalhes("1");
        ponte = (JavaScriptInterface) DetalhesEstabelecimentoTest.pagina(detalhes).getJavascriptInterface("MelveRen");
        ponte.agenda_promocoes("1");
        Intent intent = Fluxo.esperarProximaTela(5000);
        assertEquals(ActivityAgendaPromocoes.class.getName(), intent.getComponent().getClassName());

        FragmentActivity agenda = (FragmentActivity) Fluxo.abrir(intent);
        ViewPager dias = agenda.findViewById(R.id.pager);
        assertEquals(7, dias.getAdapter().getCount());
        dias.setCurrentItem(4); // Friday: "Chope em dobro" 18:00-20:00
        Fluxo.esperar(300);
        FragmentPageAgendaPromo sexta = (FragmentPageAgendaPromo) dias.getAdapter().instantiateItem(dias, 4);
        FragmentPromocao promo = sexta.getFragmentPromocao(0);
        assertEquals("Chope em dobro", promo.titulo_agenda.getText().toString());
        assertEquals("18:00:00", promo.horario_comeca.getText().toString());

        // pick an image in the gallery, crop it, and the form uploads it (/wb/send_tmp_file)
        shadowOf(agenda.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File foto = new File(agenda.getCacheDir(), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Uri escolhida = Uri.parse("content://galeria.teste/fotos/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{foto.getPath()}});
        shadowOf(agenda.getContentResolver()).setCursor(escolhida, cursor);

        promo.getView().findViewById(R.id.add_foto).performClick();
        ShadowActivity tela = shadowOf(agenda);
        Intent galeria = tela.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        tela.receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(escolhida));
        Intent corte = tela.getNextStartedActivityForResult().intent;
        Uri recorte = corte.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        try (FileOutputStream out = new FileOutputStream(new File(recorte.getPath()))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        tela.receiveResult(corte, Activity.RESULT_OK, new Intent());
        String img1 = null;
        for (int i = 0; i < 100 && img1 == null; i++) {
            Fluxo.esperar(50);
            img1 = promo.getPromocao().getImg1();
        }
        assertTrue(img1, img1.contains("/assets/mobile/images/tmp/tmp_"));
        assertEquals(200, ((HttpURLConnection) new URL(img1).openConnection()).getResponseCode());

        // closing the day's only tab clears its form; the saved promotion stays on the server
        sexta.abas.getChildAt(0).findViewById(R.id.remover).performClick();
        assertEquals("0", promo.getPromocaoId());
        assertEquals("", promo.titulo_agenda.getText().toString());
        assertEquals("Chope em dobro", Fluxo.pedir("/wb/get_promo_list?es_id=1").getJSONObject("promocoes")
                .getJSONArray("5").getJSONObject(0).getString("titulo"));
    }
}
