package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.MelveRen.Beans.FeedPromocao;
import br.com.MelveRen.Beans.Proximo;
import br.com.MelveRen.Beans.Recomendados;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.FeedsPaginaDoDiaAdapter;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the day feed (nearby / recommended / promotions by weekday, filter menu). A tall screen lays out every card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PaginaDoDiaTest {

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opened as Splash opens it from the launcher (no extras). A Saturday check-in made through the server shows in
     *  Saturday's feed, reached with the header's next-day arrow; the filter menu then keeps only the chosen genre,
     *  closes on OK and opens again from the filter button. */
    @Test
    public void checkpointDeSabadoApareceNoFeedDeSabadoEOFiltroEscolheOGenero() throws Exception {
        Usuario u = Fluxo.entrar("Ana Dia", "ana.dia@teste.com", "123456");
        assertEquals("ok", Fluxo.pedir("/wb/set_es_feed?es=7&type=checkpoint&webmobile=1&content[atributo1]=5&content[atributo2]=4"
                + "&content[atributo3]=5&content[atributo4]=4&content[dia_da_semana]=6&hash=" + u.getHashWebservice()).getString("status"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Activity tela = Fluxo.abrir(intent);
        esperarAte(() -> feed(tela).contains("Sushi Paulista"));

        TextView dia = tela.findViewById(R.id.nome_dia_semana);
        String sabado = tela.getString(CompatibilidadeDia.getNomeDoDia(7));
        int cliques = 0;
        do {
            Fluxo.tocar(tela.findViewById(R.id.proximo_dia));
        } while (!sabado.equals(dia.getText().toString()) && ++cliques < 7);
        assertEquals(sabado, dia.getText().toString());
        esperarAte(() -> feed(tela).contains("4.5"));
        List<String> feed = feed(tela);
        int teatro = feed.indexOf("Teatro da Praça");
        assertTrue(feed.toString(), teatro >= 0 && feed.subList(teatro, teatro + 7).contains("4.5"));

        Fluxo.tocar(tela.findViewById(R.id.botao_filtrar_em));
        Fluxo.tocar(tela.findViewById(R.id.item_restaurantes));
        Fluxo.tocar(genero(tela, "Japonesa"));
        Fluxo.tocar(tela.findViewById(R.id.botao_ok));
        esperarAte(() -> !feed(tela).contains("Teatro da Praça") && feed(tela).contains("Sushi Paulista"));
        feed = feed(tela);
        assertTrue(feed.toString(), feed.contains("Sushi Paulista"));
        assertFalse(feed.toString(), feed.contains("Teatro da Praça") || feed.contains("Cantina do Bairro"));
        // OK closed the menu and gave the filter button back, which opens the menu again
        assertEquals(View.GONE, tela.findViewById(R.id.menu_manual).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botao_filtrar_em).getVisibility());
        Fluxo.tocar(tela.findViewById(R.id.botao_filtrar_em));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.menu_manual).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botao_ok).getVisibility());
    }

    /** After a Facebook login (update_location=true) the feed follows one location fix of the device to its city. */
    @Test
    public void umaLeituraDaLocalizacaoLevaOFeedParaACidadeDoAparelho() throws Exception {
        Fluxo.entrar("Ana Rio", "ana.rio@teste.com", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class);
        intent.putExtra("update_location", true);
        final Activity tela = Fluxo.abrir(intent);
        esperarAte(() -> feed(tela).contains("Sushi Paulista"));
        assertTrue(feed(tela).contains("Sushi Paulista"));

        Location rio = new Location(LocationManager.GPS_PROVIDER);
        rio.setLatitude(-22.9068);
        rio.setLongitude(-43.1729);
        rio.setTime(System.currentTimeMillis());
        gps.simulateLocation(rio);
        esperarAte(() -> feed(tela).contains("Boteco Carioca"));
        List<String> feed = feed(tela);
        assertTrue(feed.toString(), feed.contains("Boteco Carioca"));
        assertFalse(feed.toString(), feed.contains("Sushi Paulista"));
        assertEquals("2", new Usuario(tela).getCidadeId());
    }

    /** Sushi Paulista's price band, as the header's search row shows it ("$$$"), on its nearby card as it is and on its
     *  recommended card as the lit marks of five; from there the nearby tab brings the nearby card back. */
    @Test
    public void osCartoesMostramAFaixaDePrecoComoABusca() throws Exception {
        Fluxo.entrar("Ana Faixa", "ana.faixa@teste.com", "123456");
        final Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> feed(tela).contains("Sushi Paulista"));
        String busca = ((TextView) buscar(tela, "sushi", "Sushi Paulista").findViewById(R.id.faixa)).getText().toString();
        assertEquals("$$$", busca);
        assertEquals(busca, ((TextView) cartao(tela, "Sushi Paulista").findViewById(R.id.faixa)).getText().toString());

        Fluxo.tocar(tela.findViewById(R.id.recomendados));
        esperarAte(() -> feed(tela).contains("#1"));
        CharSequence recomendado = ((TextView) cartao(tela, "Sushi Paulista").findViewById(R.id.faixa)).getText();
        assertEquals(recomendado.toString(), busca.length(), ExplorarTest.faixaAcesa(recomendado).length());

        Fluxo.tocar(tela.findViewById(R.id.proximos));
        esperarAte(() -> !feed(tela).contains("#1") && feed(tela).contains("Sushi Paulista"));
        assertEquals(busca, ((TextView) cartao(tela, "Sushi Paulista").findViewById(R.id.faixa)).getText().toString());
    }

    /** The nearby tab heads its list with the map filter, whose holder puts the map in it. */
    @Test
    public void aAbaProximosComecaPeloFiltroComMapa() throws Exception {
        Fluxo.entrar("Ana Mapa", "ana.mapa@teste.com", "123456");
        final Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> feed(tela).contains("Sushi Paulista"));
        Fluxo.tocar(tela.findViewById(R.id.proximos));
        esperarAte(() -> tela.getFragmentManager().findFragmentById(R.id.map) != null);
        assertTrue(tela.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);
    }

    /** The map header, bound again as the nearby list fills and refreshes, keeps one map in its container. */
    @Test
    public void oFiltroComMapaReligadoGuardaUmSoMapa() throws Exception {
        Fluxo.entrar("Ana Um Mapa", "ana.ummapa@teste.com", "123456");
        final Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> feed(tela).contains("Sushi Paulista"));
        Fluxo.tocar(tela.findViewById(R.id.proximos));
        esperarAte(() -> tela.getFragmentManager().findFragmentById(R.id.map) != null && feed(tela).contains("Sushi Paulista"));
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        lista.getAdapter().notifyDataSetChanged();
        Fluxo.esperar(500);
        long mapas = tela.getFragmentManager().getFragments().stream().filter(f -> f instanceof MapFragment).count();
        assertEquals(1, mapas);
    }

    /** After the header's change of city to Campinas, the places there are a few hundred metres away, in the feed and
     *  in the header's search (which sends no position: the server keeps the one the change set). */
    @Test
    public void depoisDeMudarParaCampinasOsLugaresDeLaFicamPerto() throws Exception {
        Fluxo.entrar("Ana Muda", "ana.muda@teste.com", "123456");
        final Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> feed(tela).contains("Sushi Paulista"));
        Fluxo.tocar(tela.findViewById(R.id.atualizaLocalUser));
        ((EditText) tela.findViewById(R.id.form_cidade)).setText("Campinas");
        esperarAte(() -> Fluxo.textos(tela.findViewById(R.id.resultado_da_busca)).contains("Campinas - SP, Brasil"));
        Fluxo.tocar(tela.findViewById(R.id.resultado_da_busca).findViewById(R.id.local_sugeridos));
        esperarAte(() -> feed(tela).contains("Trattoria Campineira") && Fluxo.textos(cartao(tela, "Trattoria Campineira")).contains("0,3 km"));
        assertTrue(feed(tela).toString(), Fluxo.textos(cartao(tela, "Trattoria Campineira")).contains("0,3 km"));
        List<String> linha = Fluxo.textos(buscar(tela, "trattoria", "Trattoria Campineira"));
        assertTrue(linha.toString(), linha.contains("256 m"));
    }

    /** Opens the header's search and types the term; returns the first result row, once it shows the name. */
    private static View buscar(Activity tela, String termo, String nome) throws InterruptedException {
        Fluxo.tocar(tela.findViewById(R.id.atualizaLocalUser));
        ((EditText) tela.findViewById(R.id.form_busca)).setText(termo);
        ViewGroup resultados = tela.findViewById(R.id.resultado_da_busca);
        esperarAte(() -> Fluxo.textos(resultados).contains(nome));
        return resultados.getChildAt(0);
    }

    /** The feed's card that shows the name. */
    private static View cartao(Activity tela, String nome) {
        ViewGroup lista = tela.findViewById(R.id.my_recycler_view);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (Fluxo.textos(lista.getChildAt(i)).contains(nome)) return lista.getChildAt(i);
        }
        throw new AssertionError(nome + " not in " + feed(tela));
    }

    private static List<String> feed(Activity tela) {
        return Fluxo.textos(tela.findViewById(R.id.my_recycler_view));
    }

    /** Runs the main looper until the condition holds (at most 15 s: the requests run on real threads). */
    static void esperarAte(BooleanSupplier pronto) throws InterruptedException {
        long fim = System.currentTimeMillis() + 15000;
        while (!pronto.getAsBoolean() && System.currentTimeMillis() < fim) {
            Fluxo.esperar(100);
        }
    }

    /** The genre tile of the filter menu that shows the given name. */
    private static View genero(Activity tela, String nome) {
        ViewGroup letras = tela.findViewById(R.id.submenuPorLetra);
        for (int i = 0; i < letras.getChildCount(); i++) {
            ViewGroup letra = (ViewGroup) letras.getChildAt(i);
            for (int j = 0; j < letra.getChildCount(); j++) {
                if (Fluxo.textos(letra.getChildAt(j)).contains(nome)) {
                    return letra.getChildAt(j);
                }
            }
        }
        throw new AssertionError("genre " + nome + " not in the menu");
    }

    /** In the nearby tab, the map header's recommended tab brings the recommended cards back. */
    @Test
    public void aAbaRecomendadosDoFiltroComMapaVoltaAosRecomendados() throws Exception {
        Fluxo.entrar("Ana Volta", "ana.volta@teste.com", "123456");
        final Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> feed(tela).contains("Sushi Paulista"));
        Fluxo.tocar(tela.findViewById(R.id.proximos));
        esperarAte(() -> tela.getFragmentManager().findFragmentById(R.id.map) != null);
        ViewGroup lista = tela.findViewById(R.id.my_recycler_view);
        View cabecalho = lista.getChildAt(0);
        assertTrue(cabecalho.findViewById(R.id.map) != null);
        Fluxo.tocar(cabecalho.findViewById(R.id.recomendados));
        esperarAte(() -> feed(tela).contains("#1"));
        assertTrue(feed(tela).toString(), feed(tela).contains("#1"));
    }

    /** A recommended card scored 0.3, bound in the holder of one scored 5, paints a half first star of its colour. */
    @Test
    public void umaNotaAbaixoDeMeiaDepoisDeUmaDeCincoTemMeiaPrimeiraEstrela() throws Exception {
        Fluxo.entrar("Ana Nota", "ana.nota@teste.com", "123456");
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        Recomendados cinco = new Recomendados(), baixa = new Recomendados();
        for (Recomendados r : new Recomendados[]{cinco, baixa}) {
            r.setOrdenacao("0");
            r.setAtr("roxo");
            r.setSrc(null);
        }
        cinco.setStars("5");
        cinco.setMedia("5");
        baixa.setStars("0.3");
        baixa.setMedia("0.3");
        RecyclerView.ViewHolder holder = reaproveitado(tela, cinco, baixa);
        assertEquals(R.drawable.roxo_half, shadowOf(((ImageView) holder.itemView.findViewById(R.id.star_preview1)).getDrawable()).getCreatedFromResId());
    }

    /** A nearby card with an address, bound in the holder of one without, shows its address. */
    @Test
    public void oEnderecoVoltaNoCartaoProximoDepoisDeUmSemEndereco() throws Exception {
        Fluxo.entrar("Ana Rua", "ana.rua@teste.com", "123456");
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        Proximo comEndereco = new Proximo();
        comEndereco.setEnderecoFormatado("Rua Augusta, 100");
        TextView endereco = reaproveitado(tela, new Proximo(), comEndereco).itemView.findViewById(R.id.endereco_formatado);
        assertEquals(View.VISIBLE, endereco.getVisibility());
        assertEquals("Rua Augusta, 100", endereco.getText().toString());
    }

    /** A promotion without a weekday and with an image address the app cannot read, bound in the holder of an accepted
     *  one, shows its own genre and is not dimmed. */
    @Test
    public void umaPromocaoSemDiaNoCartaoDeOutraMostraOSeuGenero() throws Exception {
        Fluxo.entrar("Ana Promo", "ana.promo@teste.com", "123456");
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        FeedPromocao aceita = new FeedPromocao(), semDia = new FeedPromocao();
        for (FeedPromocao p : new FeedPromocao[]{aceita, semDia}) {
            p.setDiaInteiro("1");
            p.setProximaData("2030-01-07");
        }
        aceita.setDiaDaSemana("2");
        aceita.setGenero("Japonesa");
        aceita.setPromoAceita(true);
        semDia.setGenero("Italiana");
        semDia.setImg1("promo 2.png");
        View cartao = reaproveitado(tela, aceita, semDia).itemView;
        assertEquals("Italiana", ((TextView) cartao.findViewById(R.id.categoria_tipo)).getText().toString());
        assertEquals(1f, cartao.findViewById(R.id.card_view).getAlpha(), 0f);
    }

    /** One holder of a feed adapter of the screen over the given items, bound to each of them in turn as a recycled one is. */
    private static RecyclerView.ViewHolder reaproveitado(Activity tela, Object... itens) {
        FeedsPaginaDoDiaAdapter adaptador = new FeedsPaginaDoDiaAdapter(new ArrayList<>(Arrays.asList(itens)), "",
                tela, tela.findViewById(R.id.submenu), (FragmentActivityPaginaDoDia) tela, CompatibilidadeDia.getIndexDia(), tela);
        RecyclerView.ViewHolder holder = adaptador.createViewHolder(tela.findViewById(R.id.my_recycler_view), adaptador.getItemViewType(0));
        for (int i = 0; i < itens.length; i++) {
            adaptador.bindViewHolder(holder, i);
        }
        return holder;
    }
}
