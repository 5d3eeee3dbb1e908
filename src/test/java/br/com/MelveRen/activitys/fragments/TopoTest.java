package br.com.MelveRen.activitys.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityAdicionarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.utils.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the header's search (BuscaAdapter) and its change of city, on the day page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TopoTest {

    private Activity tela;

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
        Fluxo.entrar("Ana Busca", "ana.busca@teste.com", "123456");
        tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> Fluxo.textos(tela.findViewById(R.id.my_recycler_view)).contains("Sushi Paulista"));
        Fluxo.tocar(tela.findViewById(R.id.atualizaLocalUser));
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
        if (frente != null) {
            frente.stop(0);
        }
    }

    /** A search in the user's city opens the place picked; after the city is changed through the place lookup, the
     *  header, the feed and the next search are those of the new city. */
    @Test
    public void buscaAbreOLugarETrocarDeCidadeMudaABusca() throws Exception {
        assertTrue(buscar("sushi", "Sushi Paulista").contains("Sushi Paulista"));
        Fluxo.tocar(resultados().findViewById(R.id.card_view));
        Intent lugar = Fluxo.esperarProximaTela(1000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), lugar.getComponent().getClassName());
        assertEquals("4", lugar.getStringExtra("estabelecimento_id"));

        ((EditText) tela.findViewById(R.id.form_cidade)).setText("Rio");
        Thread.sleep(1000); // typing goes on just as the pause's lookup is due, before the screen's thread gets to it
        ((EditText) tela.findViewById(R.id.form_cidade)).setText("Rio de");
        Fluxo.esperar(1000); // both pauses' lookups run
        esperarAte(() -> Fluxo.textos(resultados()).contains("Rio de Janeiro - RJ, Brasil"));
        assertEquals("Rio de Janeiro - RJ, Brasil", Fluxo.textos(resultados()).get(0));
        Fluxo.tocar(resultados().findViewById(R.id.local_sugeridos));
        esperarAte(() -> Fluxo.textos(tela.findViewById(R.id.my_recycler_view)).contains("Boteco Carioca"));
        assertEquals("2", new Usuario(tela).getCidadeId());
        assertTrue(Fluxo.textos(tela.findViewById(R.id.false_hint_localidade)).get(0).startsWith("Rio de Janeiro"));
        assertTrue(Fluxo.textos(tela.findViewById(R.id.my_recycler_view)).contains("Boteco Carioca"));

        Fluxo.tocar(tela.findViewById(R.id.atualizaLocalUser)); // the change closed the search: open it again
        List<String> achados = buscar("boteco", "Boteco Carioca");
        assertTrue(achados.toString(), achados.contains("Boteco Carioca"));
        assertFalse(achados.toString(), achados.contains("Bar da Esquina"));
    }

    /** A city picked from the header's suggestions closes the panel, and its places stay in the feed once X is touched. */
    @Test
    public void cidadeEscolhidaFicaNoFeedAoFecharABusca() throws Exception {
        ((EditText) tela.findViewById(R.id.form_cidade)).setText("Campinas");
        esperarAte(() -> Fluxo.textos(resultados()).contains("Campinas - SP, Brasil"));
        assertEquals(Arrays.asList("Campinas - SP, Brasil"), Fluxo.textos(resultados())); // the city, no establishment
        Fluxo.tocar(resultados().findViewById(R.id.local_sugeridos));
        esperarAte(() -> Fluxo.textos(tela.findViewById(R.id.my_recycler_view)).contains("Trattoria Campineira"));
        assertEquals(View.GONE, tela.findViewById(R.id.resultado_busca).getVisibility());
        Fluxo.tocar(tela.findViewById(R.id.fechar_busca));
        Fluxo.esperar(1000);
        List<String> feed = Fluxo.textos(tela.findViewById(R.id.my_recycler_view));
        assertTrue(feed.toString(), feed.contains("Trattoria Campineira"));
    }

    /** A term that finds nothing shows the empty-result panel, whose button suggests a new place. */
    @Test
    public void buscaSemResultadoOfereceSugerirUmLugar() throws Exception {
        buscar("xyzwq", null);
        assertEquals(View.VISIBLE, semResultado().getVisibility());
        Fluxo.tocar(resultados().findViewById(R.id.adicionar_estabelecimento));
        assertEquals(FragmentActivityAdicionarEstabelecimento.class.getName(),
                Fluxo.esperarProximaTela(1000).getComponent().getClassName());
    }

    /** Types the term and waits for the result named (or, without one, for the empty-result panel). */
    private List<String> buscar(String termo, final String esperado) throws InterruptedException {
        ((EditText) tela.findViewById(R.id.form_busca)).setText(termo);
        esperarAte(() -> esperado == null ? semResultado() != null && semResultado().getVisibility() == View.VISIBLE
                : Fluxo.textos(resultados()).contains(esperado));
        return Fluxo.textos(resultados());
    }

    private static void esperarAte(BooleanSupplier pronto) throws InterruptedException {
        long fim = System.currentTimeMillis() + 15000;
        while (!pronto.getAsBoolean() && System.currentTimeMillis() < fim) {
            Fluxo.esperar(100);
        }
    }

    private View semResultado() {
        return resultados().findViewById(R.id.sem_resultado);
    }

    private View resultados() {
        return tela.findViewById(R.id.resultado_da_busca);
    }

    /** A term typed while the previous term's answer is still on its way shows only its own places. */
    @Test
    public void novoTermoNaoRecebeAsLinhasDoAnterior() throws Exception {
        servidorNaFrente("termo=sushi");
        ((EditText) tela.findViewById(R.id.form_busca)).setText("sushi");
        Fluxo.esperar(1000); // sent, and held by the server
        buscar("cantina", "Cantina do Bairro");
        Fluxo.esperar(3000); // the first answer comes in
        List<String> achados = Fluxo.textos(resultados());
        assertTrue(achados.toString(), achados.contains("Cantina do Bairro"));
        assertFalse(achados.toString(), achados.contains("Sushi Paulista"));
    }

    /** A page that fails on the network takes its loading row away, and the next scroll asks for the page again. */
    @Test
    public void paginaQueFalhaNaRedeDeixaPaginarDeNovo() throws Exception {
        servidorNaFrente(null);
        String servidor = Path.getEnderecoWebservice();
        RecyclerView lista = (RecyclerView) resultados();
        buscar("paulo", "Sushi Paulista");
        int linhas = lista.getAdapter().getItemCount();
        System.setProperty("webservice.url", "http://127.0.0.1:1"); // nothing answers there
        lista.scrollBy(0, 5000);
        Fluxo.esperar(1500);
        assertEquals(linhas, lista.getAdapter().getItemCount());
        System.setProperty("webservice.url", servidor);
        pedidos.clear();
        lista.scrollBy(0, -50);
        lista.scrollBy(0, 5000);
        Fluxo.esperar(1500);
        assertTrue(pedidos.toString(), pedidos.toString().contains("/busca/conteudo"));
    }

    /** Each suggestion of the open search lists its own kind of place, from the first one, also after a search that
     *  had loaded a page. */
    @Test
    public void cadaSugestaoBuscaOSeuTipoDeLugar() throws Exception {
        buscar("sushi", "Sushi Paulista");
        Fluxo.tocar(tela.findViewById(R.id.fechar_busca));
        Fluxo.tocar(tela.findViewById(R.id.atualizaLocalUser));
        tocarSugestao(R.string.bares);
        esperarAte(() -> Fluxo.textos(resultados()).contains("Bar da Esquina"));
        List<String> bares = nomes();
        assertEquals(bares.toString(), 2, bares.size());
        assertTrue(bares.toString(), bares.containsAll(Arrays.asList("Bar da Esquina", "Cervejaria Vila Nova")));
        Fluxo.tocar(tela.findViewById(R.id.fechar_busca));
        Fluxo.tocar(tela.findViewById(R.id.atualizaLocalUser));
        tocarSugestao(R.string.restaurante);
        esperarAte(() -> Fluxo.textos(resultados()).contains("Cantina do Bairro"));
        List<String> restaurantes = nomes();
        assertEquals(restaurantes.toString(), 3, restaurantes.size());
        assertTrue(restaurantes.toString(), restaurantes.containsAll(Arrays.asList("Cantina do Bairro", "Sushi Paulista", "Casa do Feijão")));
    }

    private HttpServer frente;
    private final List<String> pedidos = new CopyOnWriteArrayList<>();

    /** Puts a server in front of the stand-in that notes each request and holds those that hold the text given (if
     *  any) for three seconds before passing them on. */
    private void servidorNaFrente(final String lento) throws Exception {
        final String base = Path.getEnderecoWebservice();
        frente = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        frente.createContext("/", troca -> {
            String pedido = troca.getRequestURI().getRawPath() + "?" + troca.getRequestURI().getRawQuery();
            pedidos.add(pedido);
            try (InputStream resposta = new URL(base + pedido).openStream()) {
                if (lento != null && pedido.contains(lento)) {
                    Thread.sleep(3000);
                }
                byte[] corpo = resposta.readAllBytes();
                troca.sendResponseHeaders(200, corpo.length);
                troca.getResponseBody().write(corpo);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                troca.close();
            }
        });
        frente.setExecutor(Executors.newCachedThreadPool(tarefa -> {
            Thread linha = new Thread(tarefa);
            linha.setDaemon(true);
            return linha;
        }));
        frente.start();
        System.setProperty("webservice.url", "http://127.0.0.1:" + frente.getAddress().getPort());
    }

    private void tocarSugestao(int rotulo) {
        String texto = tela.getString(rotulo);
        RecyclerView lista = (RecyclerView) resultados();
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (Fluxo.textos(lista.getChildAt(i)).contains(texto)) {
                Fluxo.tocar(lista.getChildAt(i).findViewById(R.id.sugestoes_busca_topo));
                return;
            }
        }
        throw new AssertionError(texto + " not in " + Fluxo.textos(lista));
    }

    /** The names of the places listed. */
    private List<String> nomes() {
        List<String> nomes = new ArrayList<>();
        RecyclerView lista = (RecyclerView) resultados();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View nome = lista.getChildAt(i).findViewById(R.id.estabelecimento_nome);
            if (nome != null && nome.isShown()) {
                nomes.add(((TextView) nome).getText().toString());
            }
        }
        return nomes;
    }
}
