/*
 * Robolectric tests of ActivityAgendaPromocoes, the weekly promotion agenda a place's owner edits.
 * Each test makes the user the owner of a new place with meuLocal, reaches the agenda through the
 * details page's JavaScript bridge (abrirAgenda), fills day forms with preencher and hora, saves,
 * and checks get_promo_list and the day feed. The pager's pages start on Monday at index 0, while
 * the server keys days as strings from "1", so page index 4 is key "5" and index 5 is key "6". The
 * bridge is kept in ponte, and depois passes it to DetalhesEstabelecimentoTest.pararVigia before
 * stopping the server.
 */
package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentPageAgendaPromo;
import br.com.MelveRen.activitys.fragments.FragmentPromocao;
import br.com.MelveRen.utils.JavaScriptInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38: the promotion agenda of a place, opened by its owner from the details page (bridge agenda_promocoes). */
@RunWith(RobolectricTestRunner.class)
public class AgendaPromocoesTest {

    private Usuario ana;
    /**
     * Bridge taken from the details page's web view under the name MelveRen; null until
     * abrirAgenda first opens the details page, and reused after that within the same test.
     */
    private JavaScriptInterface ponte;

    @Before
    public void antes() throws Exception {
        Fluxo.iniciarServidor();
        ana = Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() throws Exception {
        // Only tests that opened the details page have a bridge to clean up; this runs before
        // pararServidor.
        if (ponte != null) {
            DetalhesEstabelecimentoTest.pararVigia(ponte);
        }
        Fluxo.pararServidor();
    }

    /** The place the user suggests (the add-a-place screen's /wb/sugerir_es): its owner is the one who suggested it. */
    static String meuLocal(Usuario dono) throws Exception {
        return Fluxo.pedir("/wb/sugerir_es?categoria_id=1&tipo_id=12&faixa=2&nome=Bar%20da%20Ana&lat=-23.5531&lng=-46.6879"
                + "&estado=SP&cidade=S%C3%A3o%20Paulo&bairro=Pinheiros&rua=Rua%20Harmonia&numero=1&logo=&result=jsonp&json=normal&hash="
                + dono.getHashWebservice()).getString("id");
    }

    /** The details page's "Agenda de promoções" button (bridge agenda_promocoes), then the agenda it opens. */
    private FragmentActivity abrirAgenda(String id) throws Exception {
        if (ponte == null) {
            Activity detalhes = DetalhesEstabelecimentoTest.abrirDetalhes(id);
            ponte = (JavaScriptInterface) DetalhesEstabelecimentoTest.pagina(detalhes).getJavascriptInterface("MelveRen");
        }
        // Calls the bridge method directly, as the page's button would, then waits up to 5 s for
        // the agenda screen to be started and opens it.
        ponte.agenda_promocoes(id);
        Intent intent = Fluxo.esperarProximaTela(5000);
        assertEquals(ActivityAgendaPromocoes.class.getName(), intent.getComponent().getClassName());
        return (FragmentActivity) Fluxo.abrir(intent);
    }

    /** Shows the day (0 = Monday) and returns its first form. */
    private static FragmentPromocao dia(ViewPager dias, int dia) throws Exception {
        // Jumps without smooth scrolling, then runs the looper for 300 ms so the page exists
        // before its first form is fetched.
        dias.setCurrentItem(dia, false);
        Fluxo.esperar(300);
        return ((FragmentPageAgendaPromo) dias.getAdapter().instantiateItem(dias, dia)).getFragmentPromocao(0);
    }

    /**
     * Sets the title and the start and end hours; through hora the minutes are always zero.
     */
    private static void preencher(FragmentPromocao promo, String titulo, int comeca, int termina) {
        promo.titulo_agenda.setText(titulo);
        hora(promo.horario_comeca, comeca);
        hora(promo.horario_termina, termina);
    }

    /** Touches a time field and picks the hour in the time picker it opens. */
    private static void hora(View campo, int hora) {
        Fluxo.tocar(campo);
        // Takes the latest dialog to be the time picker the field opened. updateTime sets the hour
        // with minute 0 before the positive button is pressed, so 18 becomes 18:00, which the
        // server returns as 18:00:00.
        TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(hora, 0);
        Fluxo.tocar(relogio.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Collects each promotion's titulo in order; an empty array gives an empty list.
     */
    private static List<String> titulos(JSONArray promocoes) throws Exception {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < promocoes.length(); i++) {
            titulos.add(promocoes.getJSONObject(i).getString("titulo"));
        }
        return titulos;
    }

    /**
     * Saves a Friday promotion with a picture and a Saturday one together. It then checks they are
     * stored under keys 5 and 6, shown on the place page, and each returned only by its own day's
     * feed.
     */
    @Test
    public void oDonoAdicionaSextaComFotoESabadoESalvaEElasAparecemNoLocalENoFeedDoDia() throws Exception {
        String id = meuLocal(ana);
        FragmentActivity agenda = abrirAgenda(id);
        ViewPager dias = agenda.findViewById(R.id.pager);
        // Seven day pages; index 6 is titled Dom, so index 0 is Monday.
        assertEquals(7, dias.getAdapter().getCount());
        assertEquals("Dom", dias.getAdapter().getPageTitle(6));

        FragmentPromocao sexta = dia(dias, 4);
        preencher(sexta, "Happy hour da Ana", 18, 20);
        // the picture: picked in the gallery, cropped, and uploaded by the form (/wb/send_tmp_file)
        shadowOf(agenda.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A small file in the cache dir serves as the picked picture. The RoboCursor maps the
        // content Uri to that file's path in the DATA column, so the screen can resolve the
        // gallery Uri to a file.
        File foto = new File(agenda.getCacheDir(), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Uri escolhida = Uri.parse("content://galeria.teste/fotos/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{foto.getPath()}});
        shadowOf(agenda.getContentResolver()).setCursor(escolhida, cursor);
        View addFoto = sexta.getView().findViewById(R.id.add_foto);
        // Scrolls the form to the add-photo button's top before touching it.
        sexta.getView().scrollTo(0, addFoto.getTop());
        Fluxo.tocar(addFoto);
        ShadowActivity tela = shadowOf(agenda);
        Intent galeria = tela.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        tela.receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(escolhida));
        // After the gallery result the screen starts a crop activity. The test writes a file at
        // the OutputUri extra the screen passed and returns RESULT_OK, as the crop would.
        Intent corte = tela.getNextStartedActivityForResult().intent;
        Uri recorte = corte.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        try (FileOutputStream out = new FileOutputStream(new File(recorte.getPath()))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        tela.receiveResult(corte, Activity.RESULT_OK, new Intent());
        // Polls up to 100 times 50 ms (5 s) until the form's img1 is filled, which shows the
        // upload has answered.
        for (int i = 0; i < 100 && sexta.getPromocao().getImg1().isEmpty(); i++) {
            Fluxo.esperar(50);
        }
        preencher(dia(dias, 5), "Feijoada da Ana", 12, 15);

        // Saving runs in the background; the agenda finishing within 5 s is the sign that it
        // succeeded.
        Fluxo.tocar(agenda.findViewById(R.id.salvar));
        for (int i = 0; i < 100 && !agenda.isFinishing(); i++) {
            Fluxo.esperar(50);
        }
        assertTrue(agenda.isFinishing());

        JSONObject lista = Fluxo.pedir("/wb/get_promo_list?es_id=" + id).getJSONObject("promocoes");
        assertEquals(Collections.singletonList("Happy hour da Ana"), titulos(lista.getJSONArray("5")));
        assertEquals(Collections.singletonList("Feijoada da Ana"), titulos(lista.getJSONArray("6")));
        JSONObject happyHour = lista.getJSONArray("5").getJSONObject(0);
        assertEquals("18:00:00", happyHour.getString("comeca"));
        assertEquals("20:00:00", happyHour.getString("termina"));
        String img1 = happyHour.getString("img1");
        // The picture URL must point to the tmp upload folder and answer with HTTP 200.
        assertTrue(img1, img1.contains("/assets/mobile/images/tmp/tmp_"));
        assertEquals(200, ((HttpURLConnection) new URL(img1).openConnection()).getResponseCode());

        // Opens the place page through EstabelecimentoTest and reads every text on it.
        List<String> pagina = Fluxo.textos(EstabelecimentoTest.abrir(id).getWindow().getDecorView());
        assertTrue(pagina.toString(), pagina.contains("Happy hour da Ana") && pagina.contains("Feijoada da Ana"));
        // The URL ends with dia_da_semana= so a day key can be appended; Saturday's feed must not
        // contain Friday's promotion.
        String feed = "/wb/get_promo_feed?offset=0&cidade_id=1&hash=" + ana.getHashWebservice() + "&dia_da_semana=";
        assertTrue(titulos(Fluxo.pedir(feed + 5).getJSONArray("feed")).contains("Happy hour da Ana"));
        assertTrue(titulos(Fluxo.pedir(feed + 6).getJSONArray("feed")).contains("Feijoada da Ana"));
        assertFalse(titulos(Fluxo.pedir(feed + 6).getJSONArray("feed")).contains("Happy hour da Ana"));
    }

    @Test
    public void fecharAAbaDeUmaPromocaoSalvaATiraDoLocal() throws Exception {
        String id = meuLocal(ana);
        // Each request sends id_promo 0. One save for day 5 and two for day 6 leave two Saturday
        // promotions, as the assertion of two forms confirms.
        String salvar = "/wb/salvar_promo?es_id=" + id + "&hash=" + ana.getHashWebservice() + "&promocoes[0][id_promo]=0"
                + "&promocoes[0][titulo]=Feijoada&promocoes[0][comeca]=12:00:00&promocoes[0][termina]=15:00:00&promocoes[0][dia_da_semana]=";
        Fluxo.pedir(salvar + 5);
        Fluxo.pedir(salvar + 6);
        Fluxo.pedir(salvar + 6);
        ViewPager dias = abrirAgenda(id).findViewById(R.id.pager);
        dia(dias, 5);
        // Page index 5 is Saturday, key 6; its first tab is tagged as the selected one.
        FragmentPageAgendaPromo sabado = (FragmentPageAgendaPromo) dias.getAdapter().instantiateItem(dias, 5);
        assertEquals(2, sabado.getPromocoes().size());
        assertEquals("selecionado", sabado.abas.getChildAt(0).getTag());

        // the day keeps one form at least: a saved one is removed while another stays
        Fluxo.tocar(sabado.abas.getChildAt(0).findViewById(R.id.remover));
        for (int i = 0; i < 100 && sabado.getPromocoes().size() > 1; i++) {
            Fluxo.esperar(50);
        }
        assertEquals(1, sabado.getPromocoes().size());
        JSONObject lista = Fluxo.pedir("/wb/get_promo_list?es_id=" + id).getJSONObject("promocoes");
        assertEquals(1, lista.getJSONArray("6").length());
        assertEquals(1, lista.getJSONArray("5").length());

        // the "+" adds a blank form and its tab
        Fluxo.tocar(sabado.getView().findViewById(R.id.mais_promocao));
        assertEquals(2, sabado.getPromocoes().size());
    }

    @Test
    public void passarPorTodosOsDiasEVoltarNaoQuebraNemRepeteAbas() throws Exception {
        // Swipes forward over all seven pages and back, then checks that each page still has one
        // form and two children in abas, its tab and the +.
        ViewPager dias = abrirAgenda(meuLocal(ana)).findViewById(R.id.pager);
        for (int dia = 0; dia < 7; dia++) {
            dias.setCurrentItem(dia);
            Fluxo.esperar(100);
        }
        for (int dia = 6; dia >= 0; dia--) {
            dias.setCurrentItem(dia);
            Fluxo.esperar(100);
        }
        for (int dia = 0; dia < 7; dia++) {
            FragmentPageAgendaPromo pagina = (FragmentPageAgendaPromo) dias.getAdapter().instantiateItem(dias, dia);
            // one form, shown by one tab before the "+"
            assertEquals(1, pagina.getPromocoes().size());
            assertEquals(2, ((ViewGroup) pagina.getView().findViewById(R.id.abas)).getChildCount());
        }
    }

    /** An answer without Monday's key: the pages that are left keep their own day's name, and a promotion saved on
     *  Tuesday's page is saved for Tuesday. */
    @Test
    public void semOsDadosDeUmDiaOsOutrosDiasGuardamSeusNomesESeusDias() throws Exception {
        String id = meuLocal(ana);
        // Fetches the place's empty list in jsonp form with the hash and removes key "1"; the
        // result becomes the feed extra, next to estabelecimentoId, for opening the screen
        // directly.
        JSONObject feed = Fluxo.pedir("/wb/get_promo_list?es_id=" + id + "&result=jsonp&json=normal&hash=" + ana.getHashWebservice())
                .getJSONObject("promocoes");
        feed.remove("1");
        FragmentActivity agenda = (FragmentActivity) Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), ActivityAgendaPromocoes.class)
                .putExtra("estabelecimentoId", id).putExtra("feed", feed.toString()));
        ViewPager dias = agenda.findViewById(R.id.pager);
        // The page count follows the keys present, so the titles shift: index 0 is Ter and index 5
        // is Dom.
        assertEquals(6, dias.getAdapter().getCount());
        assertEquals("Ter", dias.getAdapter().getPageTitle(0));
        assertEquals("Dom", dias.getAdapter().getPageTitle(5));

        preencher(dia(dias, 0), "Rodízio da Ana", 18, 20);
        Fluxo.tocar(agenda.findViewById(R.id.salvar));
        for (int i = 0; i < 100 && !agenda.isFinishing(); i++) {
            Fluxo.esperar(50);
        }
        assertTrue(agenda.isFinishing());
        JSONObject lista = Fluxo.pedir("/wb/get_promo_list?es_id=" + id).getJSONObject("promocoes");
        assertEquals(Collections.singletonList("Rodízio da Ana"), titulos(lista.getJSONArray("2")));
        // Monday's array stays empty, which shows the shifted index did not move the save to
        // Monday.
        assertEquals(0, lista.getJSONArray("1").length());
    }
}
