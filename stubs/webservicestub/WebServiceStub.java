/*
 * Stands in for the app's own web server (base address in br.com.MelveRen.utils.Path), which cannot
 * be had here, and for the few Google Maps web calls the app makes (geocode, place autocomplete,
 * place details), answered from the same seeded cities and establishments (the static map with a
 * placeholder picture). A small working
 * replacement on com.sun.net.httpserver (JDK only): every path of shared/webservice.md answers from
 * the in-memory Store, as one-line plain JSON objects. Uploads are kept and served back.
 *
 * Run alone:  java -cp <classes>:stubs webservicestub.WebServiceStub [port]   (0 = any free port)
 * In-process: String base = WebServiceStub.start(0);  then -Dwebservice.url / -Dgoogle.url = base.
 */
package webservicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import webservicestub.Store.Atributo;
import webservicestub.Store.Categoria;
import webservicestub.Store.Cidade;
import webservicestub.Store.Es;
import webservicestub.Store.Faixa;
import webservicestub.Store.Genero;
import webservicestub.Store.Medalha;
import webservicestub.Store.Post;
import webservicestub.Store.Promo;
import webservicestub.Store.Rec;
import webservicestub.Store.Tag;
import webservicestub.Store.Usuario;

import static webservicestub.Json.a;
import static webservicestub.Json.o;

public final class WebServiceStub {

    private static WebServiceStub ultimo;
    private final Store st;
    private final HttpServer server;

    private WebServiceStub(int port) throws IOException {
        st = new Store("seed.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "webservicestub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        ultimo = new WebServiceStub(port);
        return "http://127.0.0.1:" + ultimo.server.getAddress().getPort();
    }

    /** Stops the server last started. */
    public static synchronized void stop() {
        if (ultimo != null) {
            ultimo.server.stop(0);
            ultimo = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String base = start(port);
        System.out.println("webservicestub listening on " + base);
        System.out.println("run the app with -Dwebservice.url=" + base + " -Dgoogle.url=" + base);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request plumbing

    static final class Req {
        String path, base;
        final Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final Map<String, String> fileNames = new LinkedHashMap<String, String>();
        Usuario u;
        boolean en;

        String p(String k) {
            List<String> l = q.get(k);
            return l == null || l.isEmpty() ? "" : l.get(0).trim();
        }

        List<String> all(String k) {
            List<String> l = q.get(k);
            return l == null ? new ArrayList<String>() : l;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(p(k).replace(',', '.'));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        void add(String k, String v) {
            List<String> l = q.get(k);
            if (l == null) q.put(k, l = new ArrayList<String>());
            l.add(v);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            r.path = decode(ex.getRequestURI().getRawPath());
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            String rawQuery = ex.getRequestURI().getRawQuery();
            // the app sends accented values unescaped (UTF-8 bytes), which the request line holds one char per byte
            parseQuery(rawQuery == null ? null : new String(rawQuery.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), r);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = read(ex.getRequestBody());
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.toLowerCase(Locale.US).startsWith("multipart/")) parseMultipart(body, ct, r);
                else parseQuery(new String(body, StandardCharsets.UTF_8), r);
            }
            Object res;
            synchronized (st) {
                r.u = st.porHash(r.p("hash"));
                r.en = r.u != null ? "english".equals(r.u.lang) : "english".equals(r.p("lang"));
                res = dispatch(r);
            }
            if (res == null) {
                send(ex, 404, "application/json; charset=utf-8", Json.write(o("erro", "not found: " + r.path)).getBytes(StandardCharsets.UTF_8));
            } else if (res instanceof byte[]) {
                send(ex, 200, "image/" + (r.path.endsWith(".png") || r.path.endsWith("/staticmap") ? "png" : "jpeg"), (byte[]) res);
            } else if (res instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) res).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(res).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", Json.write(o("erro", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*"); // the asset pages call from file://
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[16384];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Req r) {
        if (raw == null) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq)).trim();
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            if (!k.isEmpty()) r.add(k, v);
        }
    }

    /** Form decoding that leaves a malformed %XX as it is. */
    static String decode(String s) {
        if (s == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
    }

    private static void parseMultipart(byte[] body, String ct, Req r) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String bnd = ct.substring(bi + 9).trim();
        if (bnd.startsWith("\"")) bnd = bnd.substring(1, bnd.indexOf('"', 1));
        int semi = bnd.indexOf(';');
        if (semi >= 0) bnd = bnd.substring(0, semi);
        byte[] delim = ("--" + bnd).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0) break;
            int next = indexOf(body, delim, hdrEnd + 4);
            if (next < 0) next = body.length;
            int end = next - 2 >= hdrEnd + 4 ? next - 2 : hdrEnd + 4;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, hdrEnd + 4, end);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, data);
                    r.fileNames.put(name, filename);
                } else {
                    r.add(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next < body.length ? next : -1;
        }
    }

    private static String attr(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.US).startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ dispatch

    private Object dispatch(Req r) {
        String p = r.path;
        if (p.startsWith("/img/")) return Store.recurso("img/" + p.substring(5).split("&")[0]); // the profile appends "&h=240" to a facade URL
        if (p.startsWith("/assets/mobile/images/tmp/")) {
            String n = p.substring("/assets/mobile/images/tmp/".length());
            byte[] b = st.uploads.get(n);
            return b != null ? b : Store.recurso("img/" + n);
        }
        if (p.startsWith("/view/")) return view(r);
        switch (p) {
            // 1. login / account
            case "/login/add": return loginAdd(r);
            case "/login/validar_email_cad": return validarEmail(r);
            case "/login/esqueci_senha": return o("envio", st.porEmail(r.p("email")) != null ? "1" : "0");
            case "/wb/get_user_login": return userLogin(r);
            case "/wb/get_facebook_login": return facebookLogin(r, false);
            case "/wb/update_create_account_with_facebook": return facebookLogin(r, true);
            case "/wb/get_idioma": return getIdioma(r);
            case "/wb/set_idioma": return setIdioma(r);
            case "/wb/update_user": return updateUser(r);
            case "/wb/updatevip_mobile": return updateVip(r);
            case "/wb/get_user_logout": return logout(r);
            case "/wb/remover_usuario": return removerUsuario(r);
            case "/wb/sincronizar_conta_facebook": return sincronizarFacebook(r);
            case "/ajax/twitter_login_stepA": return twitter(r);
            // 2. profile / settings
            case "/wb/get_user_info_min": return userInfoMin(r);
            case "/wb/change_user_preferences": return preferencias(r);
            case "/wb/set_user_info": return setUserInfo(r);
            case "/ajax/cancelar_vip_account": return o("success", "0", "msg", r.en ? "No active VIP subscription." : "Nenhuma assinatura VIP ativa.");
            case "/wb/upload_foto_user_app": return uploadFotoUser(r);
            case "/wb/getUltimaCategoriaVisitada": return o("resultado", o("last_categoria", st.usuarios.containsKey(r.p("usuario_id")) ? st.usuarios.get(r.p("usuario_id")).lastCategoria : ""));
            case "/wb/get_user_info": return userInfo(r);
            case "/wb/get_user_posts": return userPosts(r);
            case "/wb/set_categoria_visita": return setCategoriaVisita(r);
            case "/wb/promocoes_aceitas": return promocoesAceitas(r);
            case "/wb/get_galeria_usuario": return galeriaUsuario(r);
            case "/wb/referencias": return o("referencias", referenciasEmCategoria(r, st.usuarios.get(r.p("usuario_id")), r.p("categoriaId"), 0, 20, false));
            // 3. feeds / posts
            case "/wb/get_feed_list": return feedList(r);
            case "/wb/get_promo_feed": return promoFeed(r);
            case "/wb/get_menu_categories": return menuCategorias(r);
            case "/inicio/get_top_photos": return topPhotos(r);
            case "/wb/get_search_tags": return searchTags(r);
            case "/wb/get_referencias_user": return referenciasUser(r);
            case "/wb/get_feeds_recomendados_user": return feedsRecomendadosUser(r);
            case "/wb/get_melhores_feeds": return melhoresFeeds(r);
            case "/ajax/addCred": return addCred(r);
            case "/wb/get_dados_botao": return dadosBotao(r);
            // 4. establishments
            case "/wb/get_es_info": return esInfo(r);
            case "/wb/lista_ultimos_posts": return ultimosPosts(r);
            case "/wb/paginar_galeria_estabelecimento": return o("resultado", o("ultimas_fotos_user", galeriaEs(r, r.p("es_id"), r.i("offset", 0), 12)));
            case "/wb/get_es_tops": return esTops(r);
            case "/wb/set_fav": return setFav(r);
            case "/wb/set_fila_android": return setFila(r);
            case "/wb/get_estabelecimento_proximos": return esProximos(r);
            case "/wb/get_favoritos": return favoritos(r);
            case "/wb/es_comprados": return esComprados(r);
            case "/wb/categorias_sis": return categoriasSis();
            case "/wb/get_menu_types": return menuTypes(r);
            case "/wb/faixas_sis": return faixasSis();
            case "/wb/sugerir_es": return sugerirEs(r);
            case "/wb/editar_es": return editarEs(r);
            // 5. search / explore
            case "/busca/conteudo": return "us".equals(r.p("tipo")) ? buscaPessoas(r) : buscaEs(r);
            case "/busca/pessoa_ref": return pessoaRef(r);
            case "/busca/pessoa": return buscaPessoaConvite(r);
            case "/busca/explorar_conteudo": return explorarConteudo(r);
            case "/wb/buscar_categoria_genero": return buscarCategoriaGenero(r);
            // 6. checkpoint / ratings
            case "/wb/get_tag": return o("tags_att", tagsAtt());
            case "/wb/get_dados_simular_checkpoit": return simularCheckpoint(r);
            case "/wb/send_tmp_file": return sendTmpFile(r);
            case "/wb/set_es_feed": return setEsFeed(r);
            case "/wb/get_user_medal_info": return userMedalInfo(r);
            // 7. medals
            case "/wb/get_info_medalhas": return infoMedalhas(r);
            // 8. promotions / VIP
            case "/wb/check_id_vip": return o("status", "update_pay");
            case "/wb/verificar_aceite_promocao": return o("status", r.u != null && r.u.promosAceitas.containsKey(r.p("promoId")) ? "sim" : "nao");
            case "/wb/aceitar_promocao": return aceitarPromocao(r);
            case "/wb/get_promo_list": return o("promocoes", promoPorDia(r, r.p("es_id")));
            case "/wb/remover_promo": return removerPromo(r);
            case "/wb/salvar_promo": return salvarPromo(r);
            case "/wb/convidar": return convidar(r);
            // 9. references / recommendations
            case "/wb/get_cat_ref": return catRef(r);
            case "/wb/solicitar_recomendacao": return solicitarRecomendacao(r);
            case "/wb/aceitar_rec": return respostaRec(r, "aceita");
            case "/wb/recusar_rec": return respostaRec(r, "recusada");
            // 10. location
            case "/ajax/get_local_cidade": return localCidade(r);
            case "/ajax/get_local_endereco": return localEndereco(r);
            // 11. misc / notifications / push
            case "/ajax/get_notification_number": return o("n", String.valueOf(notificacoes(r.u)));
            case "/wb/get_notificacoes": return notificacoesLista(r);
            case "/wb/set_avisado": return setAvisado(r);
            case "/wb/get_inatividade_status": return avisoInatividade(r);
            case "/wb/get_inatividade": return o("ina_aviso", !inativo(r.u), "last_punicao", inativo(r.u) ? 5 : 0);
            case "/wb/push_update": return pushUpdate(r);
            case "/wb/push_update_message": return pushUpdateMessage(r);
            // Google Maps web calls, answered from the seeded places
            case "/maps/api/geocode/json": return geocode(r);
            case "/maps/api/place/autocomplete/json": return autocomplete(r);
            case "/maps/api/place/details/json": return placeDetails(r);
            case "/maps/api/staticmap": return Store.recurso("img/mapa.png");
            case "/": return "<html><body><p>webservicestub: " + st.cidades.size() + " cities, " + st.es.size()
                    + " establishments, " + st.usuarios.size() + " accounts, " + st.posts.size() + " posts.</p></body></html>";
            default: return null;
        }
    }

    // ------------------------------------------------------------------ shared pieces

    private String img(Req r, String nome) {
        if (nome == null || nome.isEmpty()) return "";
        if (nome.startsWith("http://") || nome.startsWith("https://")) return nome;
        return st.uploads.containsKey(nome) ? r.base + "/assets/mobile/images/tmp/" + nome : r.base + "/img/" + nome;
    }

    private String avatar(Req r, Usuario u) {
        return img(r, u == null || u.avatar.isEmpty() ? "avatar.png" : u.avatar);
    }

    private String nomeCompleto(Usuario u) {
        return u == null ? "" : (u.nome + (u.sobrenome.isEmpty() ? "" : " " + u.sobrenome)).trim();
    }

    private static String f1(double v) {
        return v == 0 ? "0" : String.format(Locale.US, "%.1f", v);
    }

    /** The price band as its characters ("$$"), the shape the day feed's and the posts' cards show or count. */
    private String faixa(Es e) {
        for (Faixa f : st.faixas) if (f.id.equals(String.valueOf(e.faixa))) return f.caracter;
        return "";
    }

    private static String distancia(double km) {
        return km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km).replace('.', ',');
    }

    private String diaNome(Req r, int dia) {
        return dia < 1 || dia > 7 ? "" : (r.en ? Store.DIAS_EN : Store.DIAS_PT)[dia];
    }

    private static int hoje() {
        return Store.diaPhp(System.currentTimeMillis());
    }

    private static String hms(String hhmm) {
        return hhmm == null || hhmm.isEmpty() ? "" : hhmm.length() == 5 ? hhmm + ":00" : hhmm;
    }

    private String endereco(Es e, boolean comCidade) {
        String s = e.rua + (e.numero.isEmpty() ? "" : ", " + e.numero) + (e.bairro.isEmpty() ? "" : " - " + e.bairro);
        if (!comCidade) return s;
        Cidade c = st.cidades.get(e.cidadeId);
        return c == null ? s : s + ", " + c.nome + " - " + c.estado;
    }

    private String cidadeNome(String id) {
        Cidade c = st.cidades.get(id);
        return c == null ? "" : c.nome;
    }

    private List<Object> horario(Es e, int dia) {
        String[] h = e.horarios[dia < 1 || dia > 7 ? hoje() : dia];
        return a(h[0], h[1], h[2], h[3]);
    }

    private Medalha medalha(String usuarioId, String categoriaId) {
        return st.medalha(st.pontos(usuarioId, categoriaId));
    }

    private Map<String, Object> medalhaObj(Req r, String usuarioId, String categoriaId) {
        int pts = st.pontos(usuarioId, categoriaId);
        Medalha m = st.medalha(pts);
        return o("logo", img(r, m.logo), "nome", m.nome, "pontos", pts, "comeco", m.comeco, "limite", m.limite, "nivel", m.nivel);
    }

    private List<Object> lastAct(Req r, Post p) {
        List<Object> l = a();
        for (String id : p.creds) l.add(o("usr", id, "foto", avatar(r, st.usuarios.get(id))));
        return l;
    }

    private List<Object> atrRight(Post p, int k) {
        List<Object> l = a();
        for (String id : p.right.get(k)) {
            Tag t = st.tag(id);
            l.add(t == null ? id : t.nome);
        }
        return l;
    }

    private static final String[] NIVEIS_PT = {"Ruim", "Razoável", "Bom", "Ótimo", "Excelente", "Excepcional"};
    private static final String[] NIVEIS_EN = {"Bad", "Fair", "Good", "Great", "Excellent", "Exceptional"};

    /** The main tag picked for attribute k, worded as the check-in form words it for the stars given
     *  (FragPageViewCheckpoint.setTag): left ("0") the stars' level, right ("1") the next one. */
    private String tagLeft(Req r, Post p, int k) {
        int nivel = p.stars[k] - 1 + ("1".equals(p.left[k]) ? 1 : 0);
        return p.left[k].isEmpty() || p.stars[k] < 1 ? "" : (r.en ? NIVEIS_EN : NIVEIS_PT)[nivel];
    }

    private List<Object> ckAtts(Req r, Post p) {
        List<Object> l = a();
        for (int k = 0; k < 4; k++) {
            Map<String, Object> m = o("nome", st.atributos.get(k).nome, "star", String.valueOf(p.stars[k]));
            if (!p.left[k].isEmpty()) m.put("tag_left", tagLeft(r, p, k));
            l.add(m);
        }
        return l;
    }

    /** One post with every key the app's post readers use (photo keys only when it has a photo). */
    private Map<String, Object> post(Req r, Post p) {
        Usuario autor = st.usuarios.get(p.usuarioId);
        Es e = st.es.get(p.esId);
        int b = p.melhor();
        Atributo at = st.atributos.get(b);
        boolean votado = r.u != null && p.creds.contains(r.u.id);
        String media = String.format(Locale.US, "%.1f", p.media());
        Map<String, Object> m = o(
                "item_id", p.id, "id", p.id, p.tipo + "_id", p.id, "tipo", p.tipo,
                "tipo_checkpoint", p.tipoCheckpoint(),
                "usuario_id", p.usuarioId, "id_autor", p.usuarioId, "name_autor", nomeCompleto(autor),
                "nome_autor", nomeCompleto(autor), "usuario_nome", nomeCompleto(autor),
                "foto_autor", avatar(r, autor), "avatar", avatar(r, autor),
                "medalha_autor", img(r, medalha(p.usuarioId, e.categoriaId).logo),
                "estabelecimento_id", e.id, "estabelecimento_nome", e.nome, "nome_estabelecimento", e.nome, "es_nome", e.nome,
                "estabelecimento_rua", endereco(e, false), "rua_estabelecimento", endereco(e, false),
                "estabelecimento_logo", img(r, e.logo), "logo_estabelecimento", img(r, e.logo),
                "critica", p.critica, "descricao", p.critica, "item_descricao", p.critica, "titulo", p.titulo,
                "quant_mais", String.valueOf(p.creds.size()), "cred", String.valueOf(p.creds.size()),
                "is_votado", votado ? "1" : "0", "cred_sinal", votado ? "-" : "+",
                "is_dono", r.u != null && r.u.id.equals(p.usuarioId) ? "1" : "0",
                "last_act", lastAct(r, p),
                "datahora", Store.dataHora(p.datahora), "item_data", Store.dataHora(p.datahora), "item_data_f", Store.dataF(p.datahora),
                "item_data_dia", Store.data(p.datahora), "status_tempo", Store.tempo(p.datahora, r.en),
                "estrela", media, "nota", media, "media_ck", media, "stars", media,
                "dia_da_semana", diaNome(r, p.dia), "dia_da_semana_index", String.valueOf(p.dia - 1), "day", diaNome(r, p.dia),
                "ref", "0", "link", r.base + "/view/" + p.tipo + "/" + p.id);
        if ("checkpoint".equals(p.tipo)) {
            m.put("attr", at.id);
            m.put("att", at.id);
            m.put("atr", at.nome);
            m.put("attr_name", at.nome);
            m.put("atr_name", at.nome);
            m.put("attr_star", String.valueOf(p.stars[b]));
            m.put("atr_stars", String.valueOf(p.stars[b]));
            m.put("atr_star", String.valueOf(p.stars[b]));
            m.put("attr_cor", at.cor);
            m.put("atr_cor", at.cor);
            m.put("attr_left", tagLeft(r, p, b));
            m.put("atr_left", tagLeft(r, p, b));
            m.put("attr_right", atrRight(p, b));
            m.put("atr_right", atrRight(p, b));
            m.put("ck_atts", ckAtts(r, p));
        }
        if (!p.fotos.isEmpty()) {
            String url = img(r, p.fotos.get(0));
            List<Object> grupo = a();
            for (int i = 0; i < p.fotos.size() && i < 4; i++) grupo.add(o("img", img(r, p.fotos.get(i))));
            m.put("foto", url);
            m.put("url", url);
            m.put("link_thumb", url);
            m.put("link", url);
            m.put("foto_h", "320");
            m.put("foto_ratio", "1");
            m.put("grupo", grupo);
        }
        return m;
    }

    private List<Post> postsDe(String usuarioId, String categoriaId, boolean soFotos) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : st.posts) {
            if (usuarioId != null && !p.usuarioId.equals(usuarioId)) continue;
            Es e = st.es.get(p.esId);
            if (e == null) continue;
            if (categoriaId != null && !categoriaId.isEmpty() && !e.categoriaId.equals(categoriaId)) continue;
            if (soFotos && p.fotos.isEmpty()) continue;
            l.add(p);
        }
        Collections.sort(l, (x, y) -> Long.compare(y.datahora, x.datahora));
        return l;
    }

    private static <T> List<T> pagina(List<T> l, int offset, int tam) {
        int de = Math.max(0, Math.min(offset, l.size()));
        return l.subList(de, Math.min(l.size(), de + tam));
    }

    /** Gallery entry (GALITEM) for one photo post. */
    private Map<String, Object> galItem(Req r, Post p) {
        Map<String, Object> iten = post(r, p);
        String url = img(r, p.fotos.get(0));
        return o("url_f", url, "url", url, "id", p.id, "type", p.tipo, "es", p.esId,
                "datahora", Store.dataHora(p.datahora), "link", url, "iten", iten);
    }

    private String usuarioIdade(Usuario u) {
        return String.valueOf(Store.idade(u.nasc));
    }

    private Map<String, Object> loginOk(Req r, Usuario u, String hash) {
        return o("logged", "1", "status", "1", "hash", hash, "usuario_id", u.id,
                "latitude", u.lat, "longitude", u.lng, "lat", u.lat, "lng", u.lng,
                "cidade", cidadeNome(u.cidadeId), "city", cidadeNome(u.cidadeId), "cidade_id", u.cidadeId,
                "avatar", avatar(r, u), "idade", usuarioIdade(u), "linguagem", u.lang,
                "isSincronizadoFacebook", !u.fbToken.isEmpty(), "item", "");
    }

    /** Sets the account's place from lat/lng (nearest seeded city) unless a city id is given. */
    private void localizar(Usuario u, String lat, String lng, String cidadeId) {
        if (!lat.isEmpty() && !lng.isEmpty()) {
            u.lat = lat;
            u.lng = lng;
        }
        if (!cidadeId.isEmpty() && st.cidades.containsKey(cidadeId)) {
            u.cidadeId = cidadeId;
        } else if (!u.lat.isEmpty() && !u.lng.isEmpty()) {
            try {
                u.cidadeId = st.cidadeMaisProxima(Double.parseDouble(u.lat), Double.parseDouble(u.lng)).id;
            } catch (NumberFormatException ignored) {
            }
        }
        if (u.cidadeId.isEmpty() || u.lat.isEmpty()) {
            Cidade c = st.cidade(u.cidadeId);
            u.cidadeId = c.id;
            if (u.lat.isEmpty() || u.lng.isEmpty()) {
                u.lat = String.valueOf(c.lat);
                u.lng = String.valueOf(c.lng);
            }
        }
    }

    private static String lang(String l) {
        return "english".equals(l) ? "english" : "portugues_br";
    }

    private static String nasc(String ano, String mes, String dia) {
        try {
            return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(ano), Integer.parseInt(mes), Integer.parseInt(dia));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ 1. login / account

    private Object loginAdd(Req r) {
        String email = r.p("email");
        if (email.isEmpty() || r.p("senha").isEmpty() || r.p("nome").isEmpty() || st.porEmail(email) != null) {
            return o("status", "0");
        }
        Usuario u = st.novoUsuario(r.p("nome"), email);
        u.senha = r.p("senha");
        u.sexo = r.p("sexo").toLowerCase(Locale.US);
        u.nasc = nasc(r.p("ano"), r.p("mes"), r.p("dia"));
        u.lang = lang(r.p("lang"));
        u.fcm = r.p("idfb");
        localizar(u, r.p("lat"), r.p("lng"), r.p("cidade_id"));
        return o("status", "1", "usuario_id", u.id);
    }

    private Object validarEmail(Req r) {
        Usuario dono = st.porEmail(r.p("email"));
        boolean livre = dono == null || (r.u != null && dono.id.equals(r.u.id));
        if (!r.p("email").contains("@")) {
            return o("resultado", a(o("status", "0"), o("msg", r.en ? "Invalid e-mail." : "E-mail inválido.")));
        }
        return o("resultado", a(o("status", livre ? "1" : "0"),
                o("msg", livre ? "" : r.en ? "This e-mail is already registered." : "Este e-mail já está cadastrado.")));
    }

    private Object userLogin(Req r) {
        Usuario u = st.porEmail(r.p("email"));
        // TelaLogin sends the password lower-cased while sign-up sends it as typed: compared without case
        if (u == null || u.senha.isEmpty() || !u.senha.equalsIgnoreCase(r.p("password"))) return o("logged", "0");
        localizar(u, r.p("lat"), r.p("lng"), "");
        if (!r.p("lang").isEmpty()) u.lang = lang(r.p("lang"));
        if (!r.p("id").isEmpty()) u.fcm = r.p("id");
        return loginOk(r, u, st.abrirSessao(u));
    }

    private Object facebookLogin(Req r, boolean criar) {
        String fbId = r.p("id");
        Usuario u = st.porFacebook(fbId);
        if (u == null && !r.p("email").isEmpty()) u = st.porEmail(r.p("email"));
        for (Usuario x : st.usuarios.values()) {
            if (u == null && !x.fbToken.isEmpty() && x.fbToken.equals(r.p("access_token"))) u = x;
        }
        if (u == null && !criar) {
            return o("logged", "0", "status", "0", "item", "register_page");
        }
        if (u == null) {
            u = st.novoUsuario(r.p("nome"), r.p("email"));
            String g = r.p("genero").toLowerCase(Locale.US);
            u.sexo = g.startsWith("f") ? "f" : g.startsWith("m") ? "m" : "";
            u.nasc = r.p("datanascimento");
            u.avatar = r.p("picture");
        }
        if (!fbId.isEmpty()) u.fbId = fbId;
        if (!r.p("access_token").isEmpty()) u.fbToken = r.p("access_token");
        if (!r.p("lang").isEmpty()) u.lang = lang(r.p("lang"));
        String fcm = r.p("refreshedtoken").isEmpty() ? r.p("idfb") : r.p("refreshedtoken");
        if (!fcm.isEmpty()) u.fcm = fcm;
        localizar(u, r.p("lat"), r.p("lng"), "");
        return loginOk(r, u, st.abrirSessao(u));
    }

    private Object getIdioma(Req r) {
        if (r.u == null) return o();
        if (!r.p("idfb").isEmpty()) r.u.fcm = r.p("idfb");
        localizar(r.u, "", "", r.u.cidadeId);
        return o("linguagem", r.u.lang, "lat", r.u.lat, "lng", r.u.lng, "cidade_id", r.u.cidadeId,
                "localidade", cidadeNome(r.u.cidadeId), "isSincronizadoFacebook", !r.u.fbToken.isEmpty(),
                "response", "ok", "isAvisoGooglePlay", r.u.avisoGooglePlay);
    }

    private Object setIdioma(Req r) {
        if (r.u == null) return o("status", "erro");
        r.u.lang = lang(r.p("idioma"));
        return o("status", "ok");
    }

    private Object updateUser(Req r) {
        if (r.u == null) return o("status", 0);
        Usuario dono = st.porEmail(r.p("email"));
        if (dono != null && dono != r.u) return o("status", 0, "msg", r.en ? "E-mail already registered." : "E-mail já cadastrado.");
        if (!r.p("nome").isEmpty()) r.u.nome = r.p("nome");
        r.u.sobrenome = r.p("sobrenome");
        if (!r.p("email").isEmpty()) r.u.email = r.p("email");
        if (!r.p("senha").isEmpty()) r.u.senha = r.p("senha");
        if (!r.p("sexo").isEmpty()) r.u.sexo = r.p("sexo").toLowerCase(Locale.US);
        String n = nasc(r.p("ano"), r.p("mes"), r.p("dia"));
        if (!n.isEmpty()) r.u.nasc = n;
        r.u.cel = r.p("celular");
        return o("status", 1);
    }

    private Object updateVip(Req r) {
        Usuario u = r.u;
        if (u == null) return o();
        String[] n = u.nasc.length() >= 10 ? u.nasc.split("-") : new String[]{"", "", ""};
        return o("nome", u.nome, "sobrenome", u.sobrenome, "email", u.email, "usuario_cel", u.cel, "usuario_tel", u.tel,
                "sexo", "m".equals(u.sexo) ? "M" : "f".equals(u.sexo) ? "F" : "", "dia_nasc", n[2].replaceFirst("^0", ""), "mes_nasc", n[1].replaceFirst("^0", ""), "ano_nasc", n[0]);
    }

    private Object logout(Req r) {
        if (r.u == null) return o("result", "0");
        st.sessoes.remove(r.p("hash"));
        return o("result", "1");
    }

    private Object removerUsuario(Req r) {
        if (r.u == null) return o("result", "0");
        st.removerUsuario(r.u);
        return o("result", "1");
    }

    private Object sincronizarFacebook(Req r) {
        if (r.u == null || r.p("access_token").isEmpty()) return o("resultado", o("status", "nao_sincronizado"));
        r.u.fbToken = r.p("access_token");
        return o("resultado", o("status", "sincronizado"));
    }

    /** A small sign-in page; authorising lands on the same path with token and oauth_token. */
    private Object twitter(Req r) {
        if (!r.p("token").isEmpty()) {
            return "<html><body><p>" + (r.en ? "Signed in. You can close this page." : "Conectado. Pode fechar esta página.") + "</p></body></html>";
        }
        String t = st.novoHash();
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<form method=\"get\" action=\"/ajax/twitter_login_stepA\">"
                + "<p>" + (r.en ? "Sign in to share your check-ins" : "Entre para compartilhar seus checkpoints") + "</p>"
                + "<input name=\"usuario\" placeholder=\"@usuario\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + t.substring(0, 16) + "\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + t.substring(16) + "\">"
                + "<button type=\"submit\">" + (r.en ? "Authorise" : "Autorizar") + "</button></form></body></html>";
    }

    // ------------------------------------------------------------------ 2. profile / settings

    private Object userInfoMin(Req r) {
        Usuario u = st.usuarios.get(r.p("usuario_id"));
        if (u == null) u = r.u;
        if (u == null) return o();
        Map<String, Object> m = o("nome", nomeCompleto(u), "avatar", avatar(r, u), "usuario_id", u.id);
        if (r.u != null && u == r.u) {
            m.put("all", o("usuario_cel", u.cel, "usuario_email", u.email, "usuario_facebook", u.facebook,
                    "usuario_twitter", u.twitter, "usuario_googlemais", u.googlemais, "usuario_pinterest", u.pinterest,
                    "usuario_sexo", u.sexo, "usuario_nascimento", u.nasc));
            m.put("notif_config", new LinkedHashMap<String, Object>(u.notif));
        }
        return m;
    }

    private Object preferencias(Req r) {
        if (r.u == null) return o("result", "0");
        String t = r.p("type");
        if ("notif_mod".equals(t)) t = "notif_med";
        if (r.u.notif.containsKey(t)) r.u.notif.put(t, "true".equals(r.p("status")) ? "1" : "0");
        return o("result", "1");
    }

    private Object setUserInfo(Req r) {
        if (r.u == null) return o("result", "!");
        String t = r.p("type");
        boolean perfil = "perfil".equals(t) || "ambos".equals(t), conta = "conta".equals(t) || "ambos".equals(t);
        if (conta && !r.p("password").isEmpty()) {
            if (!r.p("password").equals(r.p("password2"))) return o("result", "!");
            r.u.senha = r.p("password");
        }
        if (perfil) {
            if (!r.p("gender").isEmpty()) r.u.sexo = r.p("gender").toLowerCase(Locale.US);
            String b = r.p("birthday");
            if (b.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                String[] x = b.split("-");
                r.u.nasc = nasc(x[0], x[1], x[2]);
            }
            r.u.cel = r.p("cellphone");
            r.u.twitter = r.p("twitter");
            r.u.facebook = r.p("facebook");
            r.u.googlemais = r.p("googlemais");
            r.u.pinterest = r.p("pinterest");
        }
        return o("result", "1");
    }

    private String guardarUpload(Req r, String prefixo) {
        byte[] b = r.files.get("files");
        String fn = r.fileNames.get("files");
        if (b == null && !r.files.isEmpty()) {
            String k = r.files.keySet().iterator().next();
            b = r.files.get(k);
            fn = r.fileNames.get(k);
        }
        if (b == null) return null;
        String ext = fn != null && fn.lastIndexOf('.') > 0 ? fn.substring(fn.lastIndexOf('.')).toLowerCase(Locale.US) : ".jpeg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpeg";
        String nome = prefixo + st.novoHash().substring(0, 12) + ext;
        st.uploads.put(nome, b);
        return nome;
    }

    private Object uploadFotoUser(Req r) {
        if (r.u == null) return o("resultado", null, "erro", "hash");
        String nome = guardarUpload(r, "avatar_");
        if (nome == null) return o("resultado", null, "erro", "files");
        r.u.avatar = nome;
        return o("resultado", img(r, nome));
    }

    private Object userInfo(Req r) {
        Usuario u = st.usuarios.get(r.p("usuario_id"));
        if (u == null) return o();
        List<Object> cats = a();
        for (Categoria c : st.categorias.values()) {
            List<Object> refs = referenciasEmCategoria(r, u, c.id, 0, 10, false);
            List<Object> recs = a();
            Map<String, List<Post>> porEs = new LinkedHashMap<String, List<Post>>();
            for (Post p : postsDe(u.id, c.id, false)) {
                if (!"checkpoint".equals(p.tipo)) continue;
                if (!porEs.containsKey(p.esId)) porEs.put(p.esId, new ArrayList<Post>());
                porEs.get(p.esId).add(p);
            }
            for (Map.Entry<String, List<Post>> en : porEs.entrySet()) {
                Es e = st.es.get(en.getKey());
                double s = 0;
                Set<String> dias = new LinkedHashSet<String>();
                for (Post p : en.getValue()) {
                    s += p.media();
                    dias.add(String.valueOf(p.dia));
                }
                recs.add(o("estabelecimento_id", e.id, "estabelecimento_nome", e.nome, "fachada", img(r, e.fachada),
                        "fachada_tipo", "img", "logo", img(r, e.logo), "media", f1(s / en.getValue().size()),
                        "usuario_nome", nomeCompleto(u), "estabelecimento_endereco", endereco(e, true), "dias", new ArrayList<Object>(dias)));
            }
            cats.add(o("categoria_id", c.id, "img_categoria", img(r, c.img), "nome_categoria", c.nome,
                    "nome_img_categoria", c.img, "img_categoria_sem_url", c.img,
                    "next_punicao", Store.dataHora(proximaPunicao(u)), "medalha", medalhaObj(r, u.id, c.id),
                    "emblemas", a(), "referencias", refs, "recomendacoes", recs));
        }
        int idade = Store.idade(u.nasc);
        return o("nome", nomeCompleto(u), "avatar", avatar(r, u), "cidade", cidadeNome(u.cidadeId), "cidade_id", u.cidadeId,
                "idade", String.valueOf(idade), "nasc_show", idade > 0 ? "1" : "0", "is_vip", "0", "validade", "", "codigo_vip", "",
                "isFacebook", u.fbToken.isEmpty() ? "0" : "1", "categorias", cats);
    }

    private long proximaPunicao(Usuario u) {
        Post p = st.ultimoPost(u.id);
        long base = p == null ? System.currentTimeMillis() : p.datahora;
        return base + 30L * 24 * 3600 * 1000;
    }

    private Object userPosts(Req r) {
        Usuario u = st.usuarios.get(r.p("usuario_id"));
        if (u == null) return o();
        List<Object> l = a();
        for (Post p : pagina(postsDe(u.id, r.p("categoria"), false), r.i("offset", 0), 10)) l.add(post(r, p));
        return o("resultado", l);
    }

    private Object setCategoriaVisita(Req r) {
        if (r.u != null && st.categorias.containsKey(r.p("cat"))) r.u.lastCategoria = r.p("cat");
        return o("result", r.u == null ? "0" : "1");
    }

    private Object promocoesAceitas(Req r) {
        Usuario u = st.usuarios.get(r.p("idvisit"));
        List<Object> l = a();
        if (u != null) {
            for (String id : u.promosAceitas.keySet()) {
                Promo p = st.promos.get(id);
                Es e = p == null ? null : st.es.get(p.esId);
                if (e == null || (!r.p("cat").isEmpty() && !e.categoriaId.equals(r.p("cat")))) continue;
                l.add(promoItem(r, p, e));
            }
        }
        return o("feed", l);
    }

    private Object galeriaUsuario(Req r) {
        List<Object> l = a();
        for (Post p : pagina(postsDe(r.p("usid"), r.p("cat"), true), r.i("offset", 0), 12)) l.add(o("iten", post(r, p)));
        return o("galeria", l);
    }

    /** People ranked by points in a category (the profile owner left out), as USERREF items. */
    private List<Object> referenciasEmCategoria(Req r, Usuario dono, String categoriaId, int offset, int tam, boolean soFacebook) {
        List<Usuario> l = new ArrayList<Usuario>();
        for (Usuario x : st.usuarios.values()) {
            if (dono != null && x.id.equals(dono.id)) continue;
            if (soFacebook ? x.fbId.isEmpty() : st.pontos(x.id, categoriaId) <= 0) continue;
            l.add(x);
        }
        Collections.sort(l, (x, y) -> st.pontos(y.id, categoriaId) - st.pontos(x.id, categoriaId));
        List<Object> out = a();
        for (Usuario x : pagina(l, offset, tam)) {
            Post ult = st.ultimoPost(x.id);
            out.add(o("avatar", avatar(r, x), "is_recomendou", recomendou(x, dono) ? "1" : "0", "usuario_id", x.id,
                    "nome_usuario", nomeCompleto(x), "credibilidade_user", String.valueOf(st.pontos(x.id, categoriaId)),
                    "datahora", ult == null ? "" : Store.dataHora(ult.datahora), "qt_posts", String.valueOf(postsDe(x.id, categoriaId, false).size()),
                    "medalha", o("logo", img(r, medalha(x.id, categoriaId).logo)), "uri", r.base + "/view/usuario/" + x.id));
        }
        return out;
    }

    /** Whether x answered a recommendation request of dono. */
    private boolean recomendou(Usuario x, Usuario dono) {
        if (dono == null) return false;
        for (Rec rc : st.recs.values()) if (rc.para.equals(x.id) && rc.de.equals(dono.id) && !rc.esId.isEmpty()) return true;
        return false;
    }

    // ------------------------------------------------------------------ 3. feeds / posts

    /** City of a request: cidade_id / cid, else the account's city, else the one nearest lat/lng. */
    private String cidadeDe(Req r) {
        for (String k : new String[]{"cidade_id", "cid"}) if (st.cidades.containsKey(r.p(k))) return r.p(k);
        if (r.u != null && st.cidades.containsKey(r.u.cidadeId)) return r.u.cidadeId;
        return st.cidadeMaisProxima(r.d("lat", st.cidade("").lat), r.d("lng", st.cidade("").lng)).id;
    }

    private double lat(Req r, Cidade c) {
        double d = r.d("lat", Double.NaN);
        if (Double.isNaN(d) && r.u != null) try { d = Double.parseDouble(r.u.lat); } catch (NumberFormatException ignored) { }
        return Double.isNaN(d) ? c.lat : d;
    }

    private double lng(Req r, Cidade c) {
        double d = r.d("lng", Double.NaN);
        if (Double.isNaN(d) && r.u != null) try { d = Double.parseDouble(r.u.lng); } catch (NumberFormatException ignored) { }
        return Double.isNaN(d) ? c.lng : d;
    }

    /** Establishments of a city that pass the filter menu (opcoes, faixa) of the request. */
    private List<Es> filtrar(Req r, String cidadeId) {
        Map<String, Set<String>> cats = new LinkedHashMap<String, Set<String>>();
        Set<Integer> faixas = new HashSet<Integer>();
        for (String k : r.q.keySet()) {
            if (k.startsWith("opcoes[") && k.endsWith("][1]")) {
                String idx = k.substring(7, k.indexOf(']'));
                String cat = r.p(k);
                if (cat.isEmpty()) continue;
                Set<String> g = new HashSet<String>();
                for (String v : r.all("opcoes[" + idx + "][2][]")) if (!v.trim().isEmpty()) g.add(v.trim());
                cats.put(cat, g);
            } else if (k.startsWith("faixa[") || (k.equals("faixa"))) {
                for (String v : r.all(k)) try { faixas.add(Integer.parseInt(v.trim())); } catch (NumberFormatException ignored) { }
            }
        }
        String categoria = r.p("categoria");
        List<Es> l = new ArrayList<Es>();
        for (Es e : st.es.values()) {
            if (cidadeId != null && !e.cidadeId.equals(cidadeId)) continue;
            if (!cats.isEmpty()) {
                Set<String> g = cats.get(e.categoriaId);
                if (g == null || (!g.isEmpty() && !g.contains(e.generoId))) continue;
            }
            if (!categoria.isEmpty() && st.categorias.containsKey(categoria) && !e.categoriaId.equals(categoria)) continue;
            if (!faixas.isEmpty() && !faixas.contains(e.faixa)) continue;
            l.add(e);
        }
        return l;
    }

    private int diaDe(Req r) {
        int d = r.i("dia_da_semana", 0);
        if (d < 1 || d > 7) d = r.i("dia", 0);
        return d < 1 || d > 7 ? hoje() : d;
    }

    private List<Object> amigos(Req r, Es e) {
        List<Object> l = a();
        Set<String> vistos = new HashSet<String>();
        for (Post p : st.checkpoints(e.id, 0)) {
            Usuario u = st.usuarios.get(p.usuarioId);
            if (u == null || !vistos.add(u.id) || l.size() >= 5) continue;
            l.add(o("usuario_id", u.id, "usuario_img", avatar(r, u), "usuario_nome", nomeCompleto(u)));
        }
        return l;
    }

    private String destaqueNome(Es e, int dia) {
        int b = st.melhorAtributo(e.id, dia);
        return b < 0 ? "" : st.atributos.get(b).nome;
    }

    /** The "data" object of a day-feed card (keys of the top, last and nearby tabs together). */
    private Map<String, Object> feedData(Req r, Es e, int dia, double lat, double lng, int ordem) {
        double stars = st.estrelas(e.id, dia);
        List<Object> promos = a();
        for (Promo p : st.promosDoEs(e.id, dia)) {
            promos.add(o("id_promocao", p.id, "img1", img(r, p.img1), "titulo", p.titulo, "desconto", p.desconto));
        }
        return o("ord", stars > 0 ? "0" : "1", "stars", f1(stars), "estabelecimento_id", e.id,
                "estabelecimento_cidade", cidadeNome(e.cidadeId), "distance_formatada", String.format(Locale.US, "%.1f", Store.km(lat, lng, e.lat, e.lng)).replace('.', ','),
                "quant_checkpoints", String.valueOf(st.checkpoints(e.id, 0).size()), "ordenacao", String.valueOf(ordem),
                "faixa", faixa(e), "categoria_nome", st.nomeCategoria(e.categoriaId), "media", f1(stars),
                "estabelecimento_nome", e.nome, "categoria_tipo", st.nomeGenero(e.generoId), "es_fila", String.valueOf(e.fila),
                "horario", horario(e, dia), "aberto", Store.aberto(e, System.currentTimeMillis()),
                "fachada", img(r, e.fachada), "src", img(r, e.logo), "atr", destaqueNome(e, dia),
                "endereco_formatado", endereco(e, true), "endereco_formatado_sem_cidade", endereco(e, false),
                "latitude", String.valueOf(e.lat), "longitude", String.valueOf(e.lng), "mini_logo", img(r, e.logo),
                "amigos", amigos(r, e), "promocao", o("feed", promos));
    }

    private void ordenar(Req r, List<Es> l, final String ordem, final int dia, final double lat, final double lng) {
        final int atr = r.i("atr", 0) - 1;
        if ("top".equals(ordem)) {
            Collections.sort(l, new Comparator<Es>() {
                public int compare(Es x, Es y) {
                    double vx = atr >= 0 && atr < 4 ? st.mediaAtributo(x.id, dia, atr) : st.estrelas(x.id, dia);
                    double vy = atr >= 0 && atr < 4 ? st.mediaAtributo(y.id, dia, atr) : st.estrelas(y.id, dia);
                    if (vx != vy) return Double.compare(vy, vx);
                    int c = st.checkpoints(y.id, 0).size() - st.checkpoints(x.id, 0).size();
                    return c != 0 ? c : Double.compare(Store.km(lat, lng, x.lat, x.lng), Store.km(lat, lng, y.lat, y.lng));
                }
            });
        } else {
            Collections.sort(l, (x, y) -> Double.compare(Store.km(lat, lng, x.lat, x.lng), Store.km(lat, lng, y.lat, y.lng)));
        }
    }

    private int offsetPaginas(Req r) {
        for (String k : r.q.keySet()) if (k.startsWith("pages[")) return r.i(k, 0);
        return r.i("offset", 0);
    }

    private Object feedList(Req r) {
        String cid = cidadeDe(r);
        Cidade c = st.cidade(cid);
        int dia = diaDe(r);
        double lat = lat(r, c), lng = lng(r, c);
        List<Es> l = filtrar(r, cid);
        ordenar(r, l, r.p("ordem"), dia, lat, lng);
        int off = offsetPaginas(r);
        List<Object> ests = a();
        int i = off;
        for (Es e : pagina(l, off, 10)) ests.add(o("data", feedData(r, e, dia, lat, lng, ++i)));
        return o("resposta", a(o("range", "", "estabelecimentos", ests)));
    }

    private String proximaPromo(Promo p) {
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 7 && Store.diaPhp(c.getTimeInMillis()) != p.dia; i++) c.add(Calendar.DATE, 1);
        return Store.data(c.getTimeInMillis());
    }

    /** Promotion card: the keys of get_promo_feed, promocoes_aceitas and the per-day lists together. */
    private Map<String, Object> promoItem(Req r, Promo p, Es e) {
        Cidade c = st.cidade(e.cidadeId);
        double km = Store.km(lat(r, c), lng(r, c), e.lat, e.lng);
        double noDia = st.estrelas(e.id, p.dia);
        return o("id_promocao", p.id, "id_promo", p.id, "estabelecimento_id", e.id, "id_estabelecimento", e.id,
                "estabelecimento_nome", e.nome, "es_logo", img(r, e.logo), "faixa", e.faixa,
                "aberto", Store.aberto(e, System.currentTimeMillis()), "qt_checkpoints", String.valueOf(st.checkpoints(e.id, 0).size()),
                "km", String.format(Locale.US, "%.1f", km), "img1", img(r, p.img1), "titulo", p.titulo,
                "genero", st.nomeGenero(e.generoId), "endereco", endereco(e, false), "media_no_dia", f1(noDia), "ponto_media", f1(noDia),
                "dia_da_semana", String.valueOf(p.dia), "hora_inicio", hms(p.comeca), "hora_fim", hms(p.termina),
                "comeca", hms(p.comeca), "termina", hms(p.termina), "dia_inteiro", p.diaInteiro, "repetir", p.repetir,
                "desconto", p.desconto, "promo_aceita", r.u != null && r.u.promosAceitas.containsKey(p.id),
                "destaque_em", o("ponto_media", f1(noDia)), "data_cadastro", p.dataCadastro + " 00:00:00",
                "proxima_promo", proximaPromo(p), "time_zone", "America/Sao_Paulo",
                "lat", String.valueOf(e.lat), "lng", String.valueOf(e.lng), "horario", horario(e, p.dia));
    }

    private Object promoFeed(Req r) {
        String cid = cidadeDe(r);
        int dia = diaDe(r);
        List<Object> l = a();
        List<Promo> ps = new ArrayList<Promo>();
        for (Es e : filtrar(r, cid)) ps.addAll(st.promosDoEs(e.id, dia));
        for (Promo p : pagina(ps, r.i("offset", 0), 10)) l.add(promoItem(r, p, st.es.get(p.esId)));
        return o("feed", l);
    }

    private Object menuCategorias(Req r) {
        if (r.u == null) return o("logged", "0");
        Map<String, Object> m = o();
        List<Object> nomes = a(), ids = a();
        for (Atributo at : st.atributos) {
            nomes.add(at.nome);
            ids.add(at.id);
        }
        for (Categoria c : st.categorias.values()) m.put("destaque_" + c.id, o("atributos", nomes, "categoria_id", c.id, "atributos_id", ids));
        List<Object> sub = a();
        for (Categoria c : st.categorias.values()) {
            Map<String, Map<String, Object>> letras = new java.util.TreeMap<String, Map<String, Object>>();
            for (Genero g : st.generos.values()) {
                if (!g.categoriaId.equals(c.id)) continue;
                String letra = g.nome.substring(0, 1).toUpperCase(Locale.ROOT);
                if (!letras.containsKey(letra)) letras.put(letra, o("letra", letra, "categoria_id", c.id));
                letras.get(letra).put(g.id, o("genero", g.nome, "genero_id", g.id, "multi", "1"));
            }
            sub.addAll(letras.values());
        }
        m.put("submenu", o("submenu", sub));
        for (Faixa f : st.faixas) m.put("faixa_" + f.id, o("tipo", "faixa", "label", f.caracter, "moeda", "R$", "value", f.id));
        return m;
    }

    private Object topPhotos(Req r) {
        boolean local = "local".equals(r.p("tipo_loc"));
        String cid = cidadeDe(r);
        Set<String> permitidos = new HashSet<String>();
        for (Es e : filtrar(r, local ? cid : null)) permitidos.add(e.id);
        List<String> palavras = new ArrayList<String>();
        for (String k : r.q.keySet()) if (k.startsWith("hashtags")) for (String v : r.all(k)) if (!v.trim().isEmpty()) palavras.add(v.trim().toLowerCase(Locale.ROOT));
        List<Post> l = new ArrayList<Post>();
        for (Post p : postsDe(null, null, true)) {
            if (!permitidos.contains(p.esId)) continue;
            if (!palavras.isEmpty() && !casaPalavras(p, palavras)) continue;
            l.add(p);
        }
        if ("top".equals(r.p("tipo_data"))) Collections.sort(l, (x, y) -> y.creds.size() - x.creds.size());
        List<Object> out = a();
        for (Post p : pagina(l, r.i("offset", 0), 10)) {
            Map<String, Object> m = post(r, p);
            Es e = st.es.get(p.esId);
            Usuario u = st.usuarios.get(p.usuarioId);
            Map<String, Object> it = o("usuario_nome", nomeCompleto(u), "usuario_id", p.usuarioId, "usuario_logo", avatar(r, u),
                    "es_faixa", faixa(e), "es_nome", e.nome, "es_logo", img(r, e.logo), "es_rua", endereco(e, false),
                    "dataf", Store.dataF(p.datahora), "url", img(r, p.fotos.get(0)), "es_id", e.id, "es_tipo", st.nomeGenero(e.generoId),
                    "item_datahora", String.valueOf(p.dia), "es_nota", f1(st.estrelas(e.id, 0)),
                    "atr_name", m.containsKey("atr_name") ? m.get("atr_name") : "", "atr_stars", m.containsKey("atr_stars") ? m.get("atr_stars") : "",
                    "atr_cor", m.containsKey("atr_cor") ? m.get("atr_cor") : "", "item_tipo", p.tipo,
                    "madalha", Json.write(o("logo", img(r, medalha(p.usuarioId, e.categoriaId).logo))),
                    "last_act", lastAct(r, p), "critica", p.critica, "num", String.valueOf(p.creds.size()),
                    "dia_da_semana", diaNome(r, p.dia), "item_id", p.id, "status", m.get("cred_sinal"), "tipo_checkpoint", p.tipoCheckpoint());
            if (m.containsKey("att")) {
                it.put("att", m.get("att"));
                it.put("atr", m.get("atr"));
                it.put("atr_left", m.get("atr_left"));
                it.put("atr_right", m.get("atr_right"));
            }
            out.add(it);
        }
        return o("data", out);
    }

    private boolean casaPalavras(Post p, List<String> palavras) {
        Es e = st.es.get(p.esId);
        StringBuilder sb = new StringBuilder(p.critica + " " + p.titulo + " " + e.nome + " " + st.nomeGenero(e.generoId) + " " + e.generoId);
        for (List<String> l : p.right) for (String id : l) { Tag t = st.tag(id); if (t != null) sb.append(' ').append(t.nome); }
        String s = sb.toString().toLowerCase(Locale.ROOT);
        for (String w : palavras) if (s.contains(w.replace("#", ""))) return true;
        return false;
    }

    private Object searchTags(Req r) {
        String q = r.p("q").replace("#", "").toLowerCase(Locale.ROOT);
        List<Object> l = a();
        for (Tag t : st.tags) {
            if (!q.isEmpty() && !t.nome.toLowerCase(Locale.ROOT).contains(q)) continue;
            int n = 0;
            for (Post p : st.posts) for (List<String> x : p.right) if (x.contains(t.id)) n++;
            l.add(o("palavra", t.nome, "quant", String.valueOf(n)));
        }
        for (Genero g : st.generos.values()) {
            if (!q.isEmpty() && !g.nome.toLowerCase(Locale.ROOT).contains(q)) continue;
            int n = 0;
            for (Es e : st.es.values()) if (e.generoId.equals(g.id)) n++;
            l.add(o("palavra", g.nome, "quant", String.valueOf(n)));
        }
        return o("resultado", l);
    }

    /** Other people with check-ins (regional = in the account's city), most points first. */
    private List<Usuario> pessoas(Req r, boolean regional) {
        List<Usuario> l = new ArrayList<Usuario>();
        for (Usuario x : st.usuarios.values()) {
            if (r.u != null && x.id.equals(r.u.id)) continue;
            if (regional && r.u != null && !x.cidadeId.equals(r.u.cidadeId)) continue;
            if (st.pontos(x.id, null) > 0) l.add(x);
        }
        Collections.sort(l, (x, y) -> st.pontos(y.id, null) - st.pontos(x.id, null));
        return l;
    }

    private Object referenciasUser(Req r) {
        List<Object> l = a();
        for (Usuario x : pessoas(r, "regional".equals(r.p("tipo")))) {
            Medalha m = medalha(x.id, null);
            Map<String, Object> p = recomendacoesDe(r, x, "regional".equals(r.p("tipo")));
            p.remove("recomendacoes");
            p.put("usuario_foto", avatar(r, x));
            p.put("medalha", img(r, m.logo));
            p.put("is_recomendou", recomendou(x, r.u) ? "1" : "0");
            l.add(p);
        }
        if (l.isEmpty()) l.add(o("isSemRetorno", "1", "isSincronizadoFacebook", r.u != null && !r.u.fbToken.isEmpty()));
        return o("resultado", l);
    }

    /** ES_HORARIO: index = Java weekday (1 = Sunday), each the day's four times. */
    private List<Object> esHorario(Es e) {
        List<Object> l = a(a("", "", "", ""));
        for (int j = 1; j <= 7; j++) l.add(horario(e, j == 1 ? 7 : j - 1));
        return l;
    }

    private List<Post> checkpointsDe(Usuario ref, Req r, boolean regional) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : postsDe(ref.id, null, false)) {
            if (!"checkpoint".equals(p.tipo)) continue;
            if (regional && r.u != null && !st.es.get(p.esId).cidadeId.equals(r.u.cidadeId)) continue;
            l.add(p);
        }
        return l;
    }

    private Object feedsRecomendadosUser(Req r) {
        Usuario ref = st.usuarios.get(r.p("ref"));
        if (ref == null) return o("resultado", a());
        return o("resultado", a(recomendacoesDe(r, ref, "regional".equals(r.p("tipo")))));
    }

    /** A reference's check-ins as recommendations, with the genre and attribute it rates most (also read per person by get_referencias_user). */
    private Map<String, Object> recomendacoesDe(Req r, Usuario ref, boolean regional) {
        List<Object> recs = a();
        Map<String, Integer> porGenero = new LinkedHashMap<String, Integer>();
        int[] porAtr = new int[4];
        for (Post p : checkpointsDe(ref, r, regional)) {
            Es e = st.es.get(p.esId);
            Cidade c = st.cidade(e.cidadeId);
            Map<String, Object> m = post(r, p);
            m.put("ck_stars", String.format(Locale.US, "%.1f", p.media()));
            m.put("es_faixa", String.valueOf(e.faixa));
            m.put("es_tipo", st.nomeGenero(e.generoId));
            m.put("es_rua", endereco(e, false));
            m.put("es_aberto", Store.aberto(e, System.currentTimeMillis()));
            m.put("es_horario", esHorario(e));
            m.put("ck_img", p.fotos.isEmpty() ? "" : img(r, p.fotos.get(0)));
            m.put("es_km", String.format(Locale.US, "%.1f", Store.km(lat(r, c), lng(r, c), e.lat, e.lng)));
            m.put("es_id", e.id);
            m.put("es_nome", e.nome);
            recs.add(m);
            porGenero.put(e.generoId, porGenero.containsKey(e.generoId) ? porGenero.get(e.generoId) + 1 : 1);
            porAtr[p.melhor()]++;
        }
        String topGenero = "";
        for (Map.Entry<String, Integer> en : porGenero.entrySet()) if (topGenero.isEmpty() || en.getValue() > porGenero.get(topGenero)) topGenero = en.getKey();
        int topAtr = 0;
        for (int k = 1; k < 4; k++) if (porAtr[k] > porAtr[topAtr]) topAtr = k;
        return o("recomendacoes", recs, "usuario_id", ref.id, "local", cidadeNome(regional && r.u != null ? r.u.cidadeId : ref.cidadeId),
                "usuario_top_tipo_id", topGenero, "usuario_top_tipo", st.nomeGenero(topGenero),
                "usuario_top_atributo_id", st.atributos.get(topAtr).id, "usuario_top_atributo", st.atributos.get(topAtr).nome,
                "usuario_nome", nomeCompleto(ref));
    }

    private Object melhoresFeeds(Req r) {
        Usuario ref = st.usuarios.get(r.p("referenciaId"));
        if (ref == null) return o("resultado", a());
        final int atr = st.atributo(r.p("atributoId")) == null ? -1 : st.atributos.indexOf(st.atributo(r.p("atributoId")));
        String genero = r.p("tipo");
        Map<String, List<Post>> porEs = new LinkedHashMap<String, List<Post>>();
        Map<String, Integer> porCat = new LinkedHashMap<String, Integer>();
        for (Post p : checkpointsDe(ref, r, "regional".equals(r.p("pFiltro")))) {
            Es e = st.es.get(p.esId);
            if (!genero.isEmpty() && !e.generoId.equals(genero)) continue;
            if (!porEs.containsKey(e.id)) porEs.put(e.id, new ArrayList<Post>());
            porEs.get(e.id).add(p);
            porCat.put(e.categoriaId, porCat.containsKey(e.categoriaId) ? porCat.get(e.categoriaId) + 1 : 1);
        }
        List<String> ids = new ArrayList<String>(porEs.keySet());
        Collections.sort(ids, (x, y) -> Double.compare(nota(porEs.get(y), atr), nota(porEs.get(x), atr)));
        String topCat = "";
        for (Map.Entry<String, Integer> en : porCat.entrySet()) if (topCat.isEmpty() || en.getValue() > porCat.get(topCat)) topCat = en.getKey();
        List<Object> l = a();
        int dia = hoje();
        for (String id : ids) {
            Es e = st.es.get(id);
            Cidade c = st.cidade(e.cidadeId);
            Map<String, Object> m = feedData(r, e, dia, lat(r, c), lng(r, c), l.size() + 1);
            m.put("media", f1(nota(porEs.get(id), -1)));
            m.put("stars", f1(nota(porEs.get(id), -1)));
            m.put("fachada_custom", img(r, e.fachada));
            m.put("distancia", m.get("distance_formatada"));
            if (l.isEmpty()) m.put("categoriaMaisInteragidaNome", st.nomeCategoria(topCat));
            l.add(m);
        }
        return o("resultado", l);
    }

    private static double nota(List<Post> l, int atr) {
        double s = 0;
        for (Post p : l) s += atr >= 0 ? p.stars[atr] : p.media();
        return l.isEmpty() ? 0 : s / l.size();
    }

    private Object addCred(Req r) {
        Post p = st.post(r.p("item_id"));
        if (r.u == null || p == null || p.usuarioId.equals(r.u.id)) return o("error", "1");
        if ("2".equals(r.p("cred"))) p.creds.remove(r.u.id); else p.creds.add(r.u.id);
        return o("error", "0", "num", String.valueOf(p.creds.size()), "last_act", lastAct(r, p), "isAvisoRef", false);
    }

    private Object dadosBotao(Req r) {
        Post p = st.post(r.p("itemid"));
        if (p == null) return o("last_act", a(), "quant_mais", "0", "is_votado", "0");
        return o("last_act", lastAct(r, p), "quant_mais", String.valueOf(p.creds.size()),
                "is_votado", r.u != null && p.creds.contains(r.u.id) ? "1" : "0");
    }

    /** Share link page: /view/<tipo>/<id>. */
    private Object view(Req r) {
        String[] parts = r.path.split("/");
        String id = parts.length > 3 ? parts[3] : "";
        if (parts.length > 2 && "usuario".equals(parts[2])) {
            Usuario u = st.usuarios.get(id);
            return u == null ? null : "<html><body><img src=\"" + avatar(r, u) + "\"><h1>" + esc(nomeCompleto(u)) + "</h1><p>"
                    + esc(cidadeNome(u.cidadeId)) + "</p></body></html>";
        }
        Post p = st.post(id);
        if (p == null) return null;
        Es e = st.es.get(p.esId);
        Usuario u = st.usuarios.get(p.usuarioId);
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(e.nome) + "</title></head><body><h1>" + esc(e.nome) + "</h1>"
                + (p.fotos.isEmpty() ? "" : "<img src=\"" + img(r, p.fotos.get(0)) + "\" width=\"320\">")
                + "<p>" + esc(nomeCompleto(u)) + " - " + String.format(Locale.US, "%.1f", p.media()) + "</p><p>" + esc(p.critica) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ 4. establishments

    private List<Object> atrib4() {
        List<Object> l = a();
        for (Atributo at : st.atributos) l.add(o("atributo_id", at.id, "atributo", at.nome, "grupo", at.grupo, "cor", at.cor));
        return l;
    }

    /** Numbers the check-in form uses to preview the new average (get_dados_calc_media). */
    private Map<String, Object> dadosCalcMedia(Req r, Es e, int dia) {
        List<Post> l = st.checkpoints(e.id, dia);
        int nivel = r.u == null ? 1 : medalha(r.u.id, e.categoriaId).nivel;
        Set<Integer> grupos = new HashSet<Integer>();
        double s = 0, sMesmo = 0, sOutros = 0;
        int nMesmo = 0, nOutros = 0;
        for (Post p : l) {
            int nv = medalha(p.usuarioId, e.categoriaId).nivel;
            grupos.add(nv);
            s += p.media();
            if (nv == nivel) { sMesmo += p.media(); nMesmo++; } else { sOutros += p.media(); nOutros++; }
        }
        return o("qt", l.size(), "nota", l.isEmpty() ? 0 : s / l.size(), "gruposVotantes", grupos.size(),
                "mediaTotalSemPontosDoNivelUsuario", nOutros == 0 ? 0 : sOutros / nOutros,
                "mediaPontosDoNivelUsuario", nMesmo == 0 ? 0 : sMesmo / nMesmo);
    }

    /** Promotions of an establishment by weekday (PROMO_BY_DAY): keys "1".."7", empty where there is none. */
    private Map<String, Object> promoPorDia(Req r, String esId) {
        Es e = st.es.get(esId);
        Map<String, Object> m = o();
        if (e == null) return m;
        for (int d = 1; d <= 7; d++) {
            List<Object> l = a();
            // The same placeholder picture comes back whatever center, zoom, size or markers are
            // asked for, where the Static Maps service draws the requested map.
            for (Promo p : st.promosDoEs(esId, d)) l.add(promoItem(r, p, e));
            m.put(String.valueOf(d), l);
        }
        return m;
    }

    private Object esInfo(Req r) {
        Es e = st.es.get(r.p("es"));
        if (e == null) return o();
        int dia = r.i("dia", 0);
        if (dia < 1 || dia > 7) dia = hoje();
        int total = st.checkpoints(e.id, 0).size();
        Map<String, Object> m = o("atributos", atrib4(), "estabelecimento_id", e.id, "estabelecimento_nome", e.nome,
                "estabelecimento_logo", img(r, e.logo), "usuario_id", e.donoId, "limit_caractere", "500",
                "latitude", String.valueOf(e.lat), "longitude", String.valueOf(e.lng), "estabelecimento_cidade", cidadeNome(e.cidadeId),
                "nivel", String.valueOf(r.u == null ? 1 : medalha(r.u.id, e.categoriaId).nivel), "dias_func", diasFunc(e),
                "endereco_formatado", endereco(e, true), "endereco_formatado_sem_cidade", endereco(e, false),
                "get_dados_calc_media", dadosCalcMedia(r, e, dia), "isVerificado", e.donoId.isEmpty() ? "true" : "false",
                "categoriaId", e.categoriaId, "nome_do_genero", st.nomeGenero(e.generoId),
                "media_no_dia", f1(st.estrelas(e.id, dia)), "nota_geral", f1(st.estrelas(e.id, 0)),
                "estabelecimento_telefone", e.telefone, "quant_checkpoint_k", String.valueOf(total), "quant_checkpoint", String.valueOf(total),
                "background_topo", img(r, e.fachada), "is_fav", r.u != null && r.u.favoritos.contains(e.id) ? "true" : "false",
                "is_ativo", "1", "aberto", Store.aberto(e, System.currentTimeMillis()), "faixa", e.faixa);
        for (int k = 0; k < 4; k++) m.put("madia_tags_arr" + (k + 1), st.mediaTags(e.id, dia, k));
        int b = st.melhorAtributo(e.id, dia);
        Map<String, Object> dest = o("nome", b < 0 ? "" : st.atributos.get(b).nome);
        if (b >= 0) {
            dest.put("stars_dia", st.atributos.get(b).cor);
            dest.put("ponto_media", f1(st.mediaAtributo(e.id, dia, b)));
        }
        m.put("destaque_em", dest);
        Map<String, Object> hs = o("0", horario(e, dia));
        for (int d = 1; d <= 7; d++) hs.put(String.valueOf(d), horario(e, d));
        m.put("horarios", hs);
        List<Object> refs = a();
        Set<String> vistos = new HashSet<String>();
        for (Post p : st.checkpoints(e.id, 0)) {
            Usuario u = st.usuarios.get(p.usuarioId);
            if (u != null && vistos.add(u.id) && refs.size() < 5) refs.add(o("avatar", avatar(r, u), "nome", nomeCompleto(u), "usuario_id", u.id));
        }
        m.put("referencia", refs);
        m.put("promocoes", promoPorDia(r, e.id));
        Map<String, Integer> usos = new LinkedHashMap<String, Integer>();
        for (Post p : st.checkpoints(e.id, 0)) for (List<String> l : p.right) for (String id : l) {
            Tag t = st.tag(id);
            if (t != null) usos.put(t.nome, usos.containsKey(t.nome) ? usos.get(t.nome) + 1 : 1);
        }
        List<String> tops = new ArrayList<String>(usos.keySet());
        Collections.sort(tops, (x, y) -> usos.get(y) - usos.get(x));
        m.put("tags_mais_usadas", new ArrayList<Object>(pagina(tops, 0, 5)));
        Rec rec = st.recs.get(r.p("rec_id"));
        if (rec != null) recomendacaoEmEsInfo(r, rec, m);
        return o("resultado", m);
    }

    private String diasFunc(Es e) {
        StringBuilder sb = new StringBuilder();
        for (int d = 1; d <= 7; d++) if (!e.horarios[d][0].isEmpty()) sb.append(sb.length() == 0 ? "" : ",").append(d);
        return sb.toString();
    }

    /** The answer to a recommendation request, for the requester to validate. */
    private void recomendacaoEmEsInfo(Req r, Rec rec, Map<String, Object> m) {
        Post p = st.post(rec.postId);
        m.put("texto_ate", Store.dataHora(rec.datahora + 7L * 24 * 3600 * 1000));
        m.put("recomendacao_env_id", rec.id);
        m.put("recomendacao_id", rec.id);
        m.put("rec_de", rec.de);
        m.put("rec_para", rec.para);
        m.put("media", p == null ? "0" : String.format(Locale.US, "%.1f", p.media()));
        int b = p == null ? 0 : p.melhor();
        m.put("best_atributo", st.atributos.get(b).nome);
        m.put("texto_digitado", p == null ? "" : p.critica);
        for (int k = 0; k < 4; k++) {
            int s = p == null ? 0 : p.stars[k];
            m.put("index_estrela" + (k + 1), Math.max(0, s - 1));
            m.put("estrela" + (k + 1), s);
            m.put("tag_esquerda" + (k + 1), p == null ? "" : p.left[k]);
            m.put("tag_direita" + (k + 1), p == null ? "" : String.join(",", p.right.get(k)));
        }
        m.put("data_pedido_recomendacao", Store.dataHora(rec.datahora));
        m.put("data_resposta_recomendacao", rec.respondida == 0 ? "" : Store.dataHora(rec.respondida));
        m.put("data_recomendacao", rec.respondida == 0 ? "" : Store.dataHora(rec.respondida));
    }

    private List<Post> postsDoEs(String esId, boolean soFotos) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : postsDe(null, null, soFotos)) if (p.esId.equals(esId)) l.add(p);
        return l;
    }

    private Object ultimosPosts(Req r) {
        List<Post> l = postsDoEs(r.p("es_id"), false);
        int de = r.i("de", 0), ate = r.i("ate", 5);
        List<Object> itens = a();
        for (Post p : pagina(l, de, ate <= 0 ? 5 : ate)) itens.add(post(r, p));
        return o("resultado", itens.isEmpty() ? o() : o("itens", itens));
    }

    private List<Object> galeriaEs(Req r, String esId, int offset, int tam) {
        List<Object> l = a();
        for (Post p : pagina(postsDoEs(esId, true), offset, tam)) l.add(galItem(r, p));
        return l;
    }

    private Object esTops(Req r) {
        Es e = st.es.get(r.p("es"));
        if (e == null) return o();
        int dia = r.i("dia", 0);
        List<Post> fotos = new ArrayList<Post>(), criticas = new ArrayList<Post>();
        for (Post p : postsDoEs(e.id, false)) {
            if (dia >= 1 && dia <= 7 && p.dia != dia) continue;
            if (!p.fotos.isEmpty()) fotos.add(p);
            if (!p.critica.isEmpty()) criticas.add(p);
        }
        Comparator<Post> porCred = (x, y) -> y.creds.size() - x.creds.size();
        Collections.sort(fotos, porCred);
        Collections.sort(criticas, porCred);
        List<Object> lf = a(), lc = a();
        for (Post p : pagina(fotos, 0, 3)) {
            Map<String, Object> m = post(r, p);
            Usuario u = st.usuarios.get(p.usuarioId);
            m.put("ram", "0");
            m.put("ponto", String.valueOf(p.pontos()));
            m.put("data_cred", Store.dataHora(p.datahora));
            m.put("us_med", m.get("medalha_autor"));
            m.put("us_cks", String.valueOf(u == null ? 0 : postsDe(u.id, null, false).size()));
            m.put("data_link", r.base + "/view/" + p.tipo + "/" + p.id);
            m.put("voto_datahora", Store.dataHora(p.datahora));
            m.put("last_usuario", lastAct(r, p));
            m.put("credibilidade", String.valueOf(p.creds.size()));
            if ("checkpoint".equals(p.tipo)) m.put("checkpoint_id", p.id);
            lf.add(m);
        }
        for (Post p : pagina(criticas, 0, 3)) {
            Map<String, Object> m = post(r, p);
            m.put("critica_id", p.id);
            m.put("critica_datahora", Store.dataHora(p.datahora));
            m.put("critica_status", "1");
            m.put("critica_checkpoint", p.id);
            m.put("critica_msg", p.critica);
            lc.add(m);
        }
        return o("resultado", o("foto", lf.isEmpty() ? "" : lf, "critica", lc.isEmpty() ? "" : lc,
                "ultimas_fotos_user", galeriaEs(r, e.id, 0, 12)));
    }

    private Object setFav(Req r) {
        Es e = st.es.get(r.p("es"));
        if (r.u == null || e == null) return o("status", "0");
        boolean fav = !r.u.favoritos.remove(e.id);
        if (fav) r.u.favoritos.add(e.id);
        return o("status", "1", "is_fav", fav ? "true" : "false");
    }

    private Object setFila(Req r) {
        Es e = st.es.get(r.p("estabelecimento_id"));
        if (r.u == null || e == null) return o("resultado", "0");
        e.fila = Math.max(0, r.i("fila_min", 0));
        return o("resultado", e.fila == 0 ? "0" : e.fila + " min");
    }

    private Object esProximos(Req r) {
        Es e = st.es.get(r.p("estabelecimento_id"));
        if (e == null) return o();
        int dia = hoje();
        // starsDay: the weekday of the highlight, a key the map's info window turns into its name (DataSistema)
        String diaNome = new String[]{"", "segunda", "terca", "quarta", "quinta", "sexta", "sabado", "domingo"}[dia];
        List<Es> l = new ArrayList<Es>();
        for (Es x : st.es.values()) if (x != e && Store.km(e.lat, e.lng, x.lat, x.lng) <= 5) l.add(x);
        Collections.sort(l, (x, y) -> Double.compare(Store.km(e.lat, e.lng, x.lat, x.lng), Store.km(e.lat, e.lng, y.lat, y.lng)));
        List<Object> perto = a();
        for (Es x : pagina(l, 0, 10)) {
            Map<String, Object> m = o("estabelecimento_id", x.id, "estabelecimento_lat", String.valueOf(x.lat),
                    "estabelecimento_lng", String.valueOf(x.lng), "mini_logo", img(r, x.logo), "estabelecimento_nome", x.nome,
                    "estabelecimento_rua", endereco(x, false), "faixa", faixa(x), "starsDay", diaNome,
                    "destaque_nome", destaqueNome(x, dia), "stars", f1(st.estrelas(x.id, 0)));
            horarios4(m, x, dia);
            perto.add(m);
        }
        Map<String, Object> d = o("perto_de", perto, "lat", String.valueOf(e.lat), "lng", String.valueOf(e.lng), "logo", img(r, e.logo),
                "es_nome", e.nome, "endereco", endereco(e, true), "faixa", faixa(e), "starsDay", diaNome,
                "destaque_nome", destaqueNome(e, dia), "stars", f1(st.estrelas(e.id, 0)));
        horarios4(d, e, dia);
        return o("resultado", o("data", d));
    }

    private void horarios4(Map<String, Object> m, Es e, int dia) {
        String[] h = e.horarios[dia];
        for (int i = 0; i < 4; i++) m.put("horario" + (i + 1), h[i]);
    }

    private Object favoritos(Req r) {
        Usuario u = st.usuarios.get(r.p("usuarioId"));
        if (u == null) u = r.u;
        List<Object> l = a();
        int dia = hoje();
        if (u != null) {
            for (String id : u.favoritos) {
                Es e = st.es.get(id);
                if (e == null) continue;
                Cidade c = st.cidade(e.cidadeId);
                l.add(o("estabelecimento_id", e.id, "estabelecimento_nome", e.nome, "es_fila", String.valueOf(e.fila),
                        "aberto", Store.aberto(e, System.currentTimeMillis()), "faixa", e.faixa, "media", f1(st.estrelas(e.id, dia)),
                        "km", String.format(Locale.US, "%.1f", Store.km(lat(r, c), lng(r, c), e.lat, e.lng)),
                        "qt_checkpoints", String.valueOf(st.checkpoints(e.id, 0).size()), "tipo", st.nomeGenero(e.generoId),
                        "stars", f1(st.estrelas(e.id, 0)), "src", img(r, e.logo), "horarios", o(String.valueOf(dia), horario(e, dia))));
            }
        }
        return o("lista", l);
    }

    private Object esComprados(Req r) {
        List<Object> l = a();
        for (Es e : st.es.values()) {
            if (r.u == null || !e.donoId.equals(r.u.id)) continue;
            l.add(o("id", e.id, "endereco", endereco(e, true), "nome", e.nome, "logo", img(r, e.logo),
                    "nome_categoria", st.nomeCategoria(e.categoriaId), "nome_genero", st.nomeGenero(e.generoId)));
        }
        return o("resultado", l);
    }

    private Object categoriasSis() {
        List<Object> l = a();
        for (Categoria c : st.categorias.values()) l.add(o("categoria_id", c.id, "categoria_nome", c.nome));
        return o("categorias", l);
    }

    private Object menuTypes(Req r) {
        List<Object> l = a();
        for (Genero g : st.generos.values()) if (g.categoriaId.equals(r.p("category"))) l.add(o("tipo_id", g.id, "tipo_nome", g.nome, "categoria_id", g.categoriaId));
        return o("resultado", l);
    }

    private Object faixasSis() {
        List<Object> l = a();
        for (Faixa f : st.faixas) l.add(o("faixa_id", f.id, "faixa_de", f.de, "faixa_ate", f.ate, "caracter", f.caracter));
        return o("faixas", l);
    }

    private Object sugerirEs(Req r) {
        if (r.u == null) return o("status", "0");
        if (r.p("nome").isEmpty() || !st.categorias.containsKey(r.p("categoria_id"))) return o("status", "0", "msg", "dados");
        Es e = new Es();
        e.id = st.novoId();
        e.nome = r.p("nome");
        e.categoriaId = r.p("categoria_id");
        e.generoId = st.generos.containsKey(r.p("tipo_id")) ? r.p("tipo_id") : "";
        e.faixa = Math.max(1, Math.min(4, r.i("faixa", 1)));
        e.lat = r.d("lat", st.cidade(r.u.cidadeId).lat);
        e.lng = r.d("lng", st.cidade(r.u.cidadeId).lng);
        Cidade c = null;
        for (Cidade x : st.cidades.values()) if (x.nome.equalsIgnoreCase(r.p("cidade"))) c = x;
        e.cidadeId = (c != null ? c : st.cidadeMaisProxima(e.lat, e.lng)).id;
        e.rua = r.p("rua");
        e.numero = r.p("numero");
        e.bairro = r.p("bairro");
        e.telefone = "";
        e.logo = st.uploads.containsKey(r.p("logo")) ? r.p("logo") : "logo_1.png";
        e.fachada = e.logo;
        e.donoId = r.u.id;
        for (int d = 1; d <= 7; d++) e.horarios[d] = new String[]{"", "", "", ""};
        st.es.put(e.id, e);
        return o("status", "1", "id", e.id);
    }

    /** Save of editar_estabelecimento.html (asset page): an empty value keeps the current one. */
    private Object editarEs(Req r) {
        Es e = st.es.get(r.p("es"));
        if (r.u == null || e == null) return o("status", "0");
        if (!r.p("nome").isEmpty()) e.nome = r.p("nome");
        if (!r.p("telefone").isEmpty()) e.telefone = r.p("telefone");
        if (!r.p("faixa").isEmpty()) e.faixa = Math.max(1, Math.min(4, r.i("faixa", e.faixa)));
        e.lat = r.d("lat", e.lat);
        e.lng = r.d("lng", e.lng);
        if (!r.p("rua").isEmpty()) e.rua = r.p("rua");
        if (!r.p("numero").isEmpty()) e.numero = r.p("numero");
        if (!r.p("bairro").isEmpty()) e.bairro = r.p("bairro");
        for (Cidade c : st.cidades.values()) if (c.nome.equalsIgnoreCase(r.p("cidade"))) e.cidadeId = c.id;
        if (st.uploads.containsKey(r.p("logo"))) e.logo = r.p("logo");
        return o("status", "1");
    }

    // ------------------------------------------------------------------ 5. search / explore

    private static String semAcento(String s) {
        return java.text.Normalizer.normalize(s == null ? "" : s, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /** Whether every word of the query occurs in the establishment's name, kind or address. */
    private boolean casa(Es e, String termo) {
        String t = semAcento(termo);
        if (t.isEmpty()) return true;
        String alvo = semAcento(e.nome + " " + st.nomeCategoria(e.categoriaId) + " " + st.nomeGenero(e.generoId) + " "
                + e.rua + " " + e.bairro + " " + cidadeNome(e.cidadeId));
        for (String w : t.split("\\s+")) if (!alvo.contains(w)) return false;
        return true;
    }

    private Map<String, Object> esSearch(Req r, Es e, double lat, double lng, int dia) {
        Map<String, Object> m = o("distance_format", distancia(Store.km(lat, lng, e.lat, e.lng)), "estabelecimento_id", e.id,
                "categoria_id", e.categoriaId, "tipo_id", e.generoId, "type", "es", "endereco", endereco(e, true),
                "endereco_formatado_sem_cidade", endereco(e, false), "faixa", "7".equals(r.p("x")) ? faixa(e) : e.faixa, // Explore (x=7) counts the symbols, the header turns the number into them
                "categoria", st.nomeCategoria(e.categoriaId),
                "img", img(r, e.logo), "nome", e.nome, "bairro", e.bairro, "cidade", cidadeNome(e.cidadeId),
                "stars", f1(st.estrelas(e.id, 0)), "starsDay", f1(st.estrelas(e.id, dia)),
                "quant_checkpoints", String.valueOf(st.checkpoints(e.id, 0).size()), "fila", String.valueOf(e.fila),
                "tipo", st.nomeGenero(e.generoId), "stars_dia", f1(st.estrelas(e.id, dia)),
                "nivel", String.valueOf(r.u == null ? 1 : medalha(r.u.id, e.categoriaId).nivel));
        for (int k = 0; k < 4; k++) {
            Atributo at = st.atributos.get(k);
            m.put("attr" + (k + 1), at.id);
            m.put("attrNome" + (k + 1), at.nome);
            m.put("grupo" + (k + 1), at.grupo);
            m.put("cor" + (k + 1), at.cor);
        }
        return m;
    }

    private Object buscaEs(Req r) {
        String cid = cidadeDe(r);
        Cidade c = st.cidade(cid);
        double lat = lat(r, c), lng = lng(r, c);
        int dia = hoje();
        List<Es> l = new ArrayList<Es>();
        for (Es e : st.es.values()) if (e.cidadeId.equals(cid) && casa(e, r.p("termo"))) l.add(e);
        Collections.sort(l, (x, y) -> Double.compare(Store.km(lat, lng, x.lat, x.lng), Store.km(lat, lng, y.lat, y.lng)));
        int off = r.i("p", 0);
        boolean nada = l.isEmpty();
        String sugestao = "";
        if (nada && !r.p("termo").isEmpty()) {
            for (Es e : st.es.values()) if (casa(e, r.p("termo"))) { sugestao = cidadeNome(e.cidadeId); break; }
        }
        List<Object> es = a();
        for (Es e : pagina(l, off, 10)) es.add(esSearch(r, e, lat, lng, dia));
        List<Object> atributes = a();
        for (int k = 0; k < 4 && !nada; k++) {
            Es melhor = null;
            double mv = 0;
            for (Es e : st.es.values()) {
                if (!e.cidadeId.equals(cid)) continue;
                double v = st.mediaAtributo(e.id, dia, k);
                if (v > mv) { mv = v; melhor = e; }
            }
            Atributo at = st.atributos.get(k);
            Object mel = melhor == null ? "" : o("day", String.valueOf(dia), "bairro", melhor.bairro, "cidade", cidadeNome(melhor.cidadeId),
                    "id", melhor.id, "img", img(r, melhor.logo), "nome", melhor.nome, "stars2", f1(mv), "stars", f1(st.estrelas(melhor.id, 0)),
                    "bestDay", String.valueOf(dia), "starsDay", f1(st.estrelas(melhor.id, dia)), "dayName", diaNome(r, dia), "colorAttr", at.cor);
            atributes.add(o("name", at.nome, "melhor", mel));
        }
        return o("data", o("result", o("es", es), "not_result", nada && off == 0 ? "1" : "",
                "result_sugestions", "0", "vc_quis_dizer", sugestao, "atributes", atributes));
    }

    private List<Usuario> pessoasPorNome(Req r, String termo, boolean soFacebook) {
        String t = semAcento(termo);
        List<Usuario> l = new ArrayList<Usuario>();
        for (Usuario x : st.usuarios.values()) {
            if (r.u != null && x.id.equals(r.u.id)) continue;
            if (soFacebook && x.fbId.isEmpty()) continue;
            if (!t.isEmpty() && !semAcento(nomeCompleto(x)).contains(t)) continue;
            l.add(x);
        }
        return l;
    }

    private Object buscaPessoas(Req r) {
        boolean fb = "fb".equals(r.p("subtipo"));
        if (fb && (r.u == null || r.u.fbToken.isEmpty())) return o();
        Usuario dono = st.usuarios.get(r.p("usuario_id"));
        if (dono == null) dono = r.u;
        List<Object> l = a();
        for (Usuario x : pagina(pessoasPorNome(r, r.p("termo"), fb), r.i("p", 0), 10)) {
            l.add(o("usuario_id", x.id, "cidade", cidadeNome(x.cidadeId), "id", x.id, "img", avatar(r, x), "nome", nomeCompleto(x),
                    "url", r.base + "/view/usuario/" + x.id, "is_recomendou", recomendou(x, dono) ? "1" : "0"));
        }
        return o("data", o("result", o("u", l)));
    }

    private Object pessoaRef(Req r) {
        if (r.p("termo").length() > 2 || r.q.containsKey("tipo")) return buscaPessoas(r);
        Usuario dono = st.usuarios.get(r.p("usuario_id"));
        return o("referencias", referenciasEmCategoria(r, dono, r.p("categoriaId"), r.i("offset", 0), 10, false));
    }

    private Object buscaPessoaConvite(Req r) {
        String termo = r.p("termo");
        List<Object> l = a();
        for (Usuario x : pagina(pessoasPorNome(r, termo.length() < 2 ? "" : termo, false), r.i("offset", 0), 10)) {
            l.add(o("avatar", avatar(r, x), "usuario_id", x.id, "nome_usuario", nomeCompleto(x), "uri", r.base + "/view/usuario/" + x.id,
                    "is_aceite", "0", "is_vip", "0", "tipo", "us"));
        }
        return o("referencias", l);
    }

    private Object explorarConteudo(Req r) {
        String cid = cidadeDe(r);
        Cidade c = st.cidade(cid);
        double lat = lat(r, c), lng = lng(r, c);
        int dia = hoje();
        List<Es> l = new ArrayList<Es>();
        for (Es e : filtrar(r, cid)) if (casa(e, r.p("termo"))) l.add(e);
        ordenar(r, l, "top".equals(r.p("ord")) ? "top" : "last", dia, lat, lng);
        List<Object> es = a();
        for (Es e : pagina(l, r.i("p", 0), 10)) {
            es.add(o("id", e.id, "nome", e.nome, "img", img(r, e.logo), "endereco", endereco(e, false), "cidade", cidadeNome(e.cidadeId),
                    "faixa", e.faixa, "stars", f1(st.estrelas(e.id, 0)), "starsDay", f1(st.estrelas(e.id, dia)),
                    "quant_checkpoints", String.valueOf(st.checkpoints(e.id, 0).size()), "fila", String.valueOf(e.fila)));
        }
        return o("data", o("result", o("es", es)));
    }

    private Object buscarCategoriaGenero(Req r) {
        String t = semAcento(r.p("termo"));
        List<Object> l = a();
        for (Genero g : st.generos.values()) {
            if (t.isEmpty() || semAcento(g.nome).contains(t)) l.add(o("nome", g.nome, "id", g.id, "linguagem", r.u == null ? "portugues_br" : r.u.lang));
        }
        return o("resultado", l);
    }

    // ------------------------------------------------------------------ 6. checkpoint / ratings

    private List<Object> tagsAtt() {
        List<Object> l = a();
        for (Tag t : st.tags) {
            Atributo at = st.atributo(t.atributo);
            l.add(o("tag_nome", t.nome, "tag_atributo", at == null ? t.atributo : at.grupo, "id_tag", t.id));
        }
        return l;
    }

    private Object simularCheckpoint(Req r) {
        Es e = st.es.get(r.p("estabelecimentoId"));
        if (e == null) return o();
        int dia = r.i("dia", 0);
        if (dia < 1 || dia > 7) dia = hoje();
        Map<String, Object> m = o("get_dados_calc_media", dadosCalcMedia(r, e, dia));
        for (int k = 0; k < 4; k++) m.put("madia_tags_arr" + (k + 1), st.mediaTags(e.id, dia, k));
        return m;
    }

    private Object sendTmpFile(Req r) {
        String nome = guardarUpload(r, "tmp_");
        return nome == null ? o("erro", "files") : o("resultado", o("name", nome));
    }

    private static int estrela(String v) {
        try {
            return Math.max(0, Math.min(5, (int) Math.round(Double.parseDouble(v.replace(',', '.')))));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object setEsFeed(Req r) {
        Es e = st.es.get(r.p("es"));
        if (r.u == null || e == null) return "foto".equals(r.p("type")) ? o() : o("status", "erro");
        if ("foto".equals(r.p("type"))) {
            Post p = novoPost(r, e, "foto");
            for (int i = 0; i < 4; i++) {
                String f = r.p("content[fotos][" + i + "]");
                if (!f.isEmpty()) p.fotos.add(f);
            }
            p.critica = r.p("content[critica_msg]");
            if (p.fotos.isEmpty() && p.critica.isEmpty()) return o();
            st.posts.add(p);
            return o("error", "0", "p", String.valueOf(p.pontos()));
        }
        String dataVoto = r.p("content[data_voto]");
        long agora = System.currentTimeMillis();
        String hoje = Store.data(agora);
        for (Post x : st.posts) {
            if ("checkpoint".equals(x.tipo) && x.usuarioId.equals(r.u.id) && x.esId.equals(e.id) && Store.data(x.datahora).equals(hoje)) {
                return o("status", "votado");
            }
        }
        Post p = novoPost(r, e, "checkpoint");
        for (int n = 1; n <= 4; n++) {
            Atributo at = st.atributo(r.p("content[atributo" + n + "_id]"));
            int k = at == null ? n - 1 : st.atributos.indexOf(at);
            p.stars[k] = estrela(r.p("content[atributo" + n + "]"));
            p.atributoIds[k] = st.atributos.get(k).id;
            String left = r.p("content[atts_tags][" + n + "][left]");
            p.left[n - 1] = "0".equals(left) || "1".equals(left) ? left : "";
            List<String> right = p.right.get(n - 1);
            for (String key : r.q.keySet()) {
                if (key.startsWith("content[atts_tags][" + n + "][right]")) for (String v : r.all(key)) if (!v.trim().isEmpty()) right.add(v.trim());
            }
        }
        if (p.media() == 0) return o("status", "erro");
        String critica = r.p("content[critica]").isEmpty() ? r.p("critica") : r.p("content[critica]");
        p.critica = critica.trim();
        p.titulo = r.p("content[titulo]");
        if (!r.p("content[foto]").isEmpty()) p.fotos.add(r.p("content[foto]"));
        int dia = r.i("content[dia_da_semana]", r.i("dia_da_semana", r.i("dia", 0)));
        if (dia < 1 || dia > 7) {
            try {
                dia = dataVoto.isEmpty() ? Store.diaPhp(agora)
                        : Store.diaPhp(new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dataVoto).getTime());
            } catch (java.text.ParseException ex) {
                dia = Store.diaPhp(agora);
            }
        }
        p.dia = dia;
        for (String k : new String[]{"content[rec]", "content[rec_id]", "rec", "rec_id", "REC_ID"}) {
            Rec rec = st.recs.get(r.p(k));
            if (rec != null && rec.para.equals(r.u.id)) {
                p.recId = rec.id;
                rec.esId = e.id;
                rec.postId = p.id;
                rec.status = "respondida";
                rec.respondida = agora;
            }
        }
        st.posts.add(p);
        return o("status", "ok", "p", String.valueOf(p.pontos()), "id", p.id);
    }

    private Post novoPost(Req r, Es e, String tipo) {
        Post p = new Post();
        p.id = st.novoId();
        p.tipo = tipo;
        p.usuarioId = r.u.id;
        p.esId = e.id;
        p.datahora = System.currentTimeMillis();
        p.dia = Store.diaPhp(p.datahora);
        for (int k = 0; k < 4; k++) p.right.add(new ArrayList<String>());
        return p;
    }

    private Object userMedalInfo(Req r) {
        Es e = st.es.get(r.p("es_id"));
        if (r.u == null || e == null) return o();
        return o("resultado", medalhaObj(r, r.u.id, e.categoriaId));
    }

    // ------------------------------------------------------------------ 7. medals

    private Object infoMedalhas(Req r) {
        Usuario u = st.usuarios.get(r.p("usuario_id"));
        if (u == null) u = r.u;
        if (u == null) return o();
        String cat = r.p("categoria_id");
        int pts = st.pontos(u.id, cat);
        Medalha m = st.medalha(pts);
        int falta = Math.max(0, m.limite - pts);
        String titulo = m.nome + (st.categorias.containsKey(cat) ? " - " + st.nomeCategoria(cat) : "");
        String msg = m.nivel == st.medalhas.size()
                ? (r.en ? "Top level reached." : "Você chegou ao nível máximo.")
                : (r.en ? falta + " points to the next level." : "Faltam " + falta + " pontos para o próximo nível.");
        return o("resultado", o("data", o("medalha", o("limite", (double) m.limite, "pontos", pts, "nivel", m.nivel, "comeco", m.comeco,
                "nome", m.nome, "logo", img(r, m.logo)), "medalha_msg", o("titulo", titulo, "msg", msg),
                "nextpunicao", Store.dataHora(proximaPunicao(u)))));
    }

    // ------------------------------------------------------------------ 8. promotions / VIP

    /** Accepting a promotion is for VIP accounts; no account here is VIP (unpaid). */
    private Object aceitarPromocao(Req r) {
        Promo p = st.promos.get(r.p("id"));
        if (r.u == null || p == null) return o("status", "0", "msg", "");
        if (r.u.promosAceitas.containsKey(p.id)) return o("status", "2", "msg", r.en ? "Promotion already accepted." : "Promoção já aceita.");
        return o("status", "2", "msg", r.en ? "A VIP subscription is needed to accept promotions." : "É preciso ser VIP para aceitar promoções.");
    }

    private Object removerPromo(Req r) {
        Promo p = st.promos.get(r.p("promo_id"));
        Es e = p == null ? null : st.es.get(p.esId);
        if (r.u == null || e == null || !e.donoId.equals(r.u.id)) return o("ok", "0");
        st.promos.remove(p.id);
        return o("ok", "1");
    }

    /** Save of the promotion agenda (ActivityAgendaPromocoes), by the place's owner: promocoes[i][...] per new
     *  (id_promo "0") or changed form; a picture is a /wb/send_tmp_file upload, a new promotion without one gets a
     *  placeholder. */
    private Object salvarPromo(Req r) {
        Es e = st.es.get(r.p("es_id"));
        if (r.u == null || e == null || !e.donoId.equals(r.u.id)) return o("status", "0");
        for (int i = 0; r.q.containsKey("promocoes[" + i + "][dia_da_semana]"); i++) {
            String k = "promocoes[" + i + "]";
            Promo p = st.promos.get(r.p(k + "[id_promo]"));
            if (p == null || !p.esId.equals(e.id)) {
                p = new Promo();
                p.id = st.novoId(); p.esId = e.id; p.img1 = "promo_1.png"; p.dataCadastro = Store.data(System.currentTimeMillis());
                st.promos.put(p.id, p);
            }
            p.dia = r.i(k + "[dia_da_semana]", p.dia); p.titulo = r.p(k + "[titulo]"); p.desconto = r.p(k + "[desconto]");
            p.comeca = r.p(k + "[comeca]"); p.termina = r.p(k + "[termina]");
            p.diaInteiro = r.p(k + "[dia_inteiro]"); p.repetir = r.p(k + "[repetir]");
            String img = r.p(k + "[img1]");
            if (!img.isEmpty()) p.img1 = img.substring(img.lastIndexOf('/') + 1);
        }
        return o("status", "1");
    }

    private Object convidar(Req r) {
        Promo p = st.promos.get(r.p("promo_id"));
        if (r.u == null || p == null) return o("status", "nao");
        String chave = p.id + ":" + r.u.id;
        Set<String> ja = st.convites.get(chave);
        if (ja == null) st.convites.put(chave, ja = new LinkedHashSet<String>());
        List<String> novos = new ArrayList<String>();
        for (String id : r.p("convidados").split(",")) if (st.usuarios.containsKey(id.trim()) && !ja.contains(id.trim())) novos.add(id.trim());
        if (novos.isEmpty() || ja.size() + novos.size() > 10) return o("status", "nao");
        ja.addAll(novos);
        return o("status", "sim");
    }

    // ------------------------------------------------------------------ 9. references / recommendations

    private Object catRef(Req r) {
        String cat = r.p("cat");
        Usuario dono = st.usuarios.get(r.p("usuario_id"));
        if (dono == null) dono = r.u;
        List<Object> fbs = r.u != null && !r.u.fbToken.isEmpty() ? referenciasEmCategoria(r, dono, cat, 0, 20, true) : a();
        for (Object x : fbs) ((Map<?, ?>) x).remove("is_recomendou");
        return o("resultado", o("c_nome", st.nomeCategoria(cat), "data", referenciasEmCategoria(r, dono, cat, 0, 20, false), "fbs", fbs));
    }

    private Object solicitarRecomendacao(Req r) {
        Usuario para = st.usuarios.get(r.p("user"));
        if (r.u == null || para == null || para == r.u) return o("resultado", o());
        Rec rec = new Rec();
        rec.id = st.novoId();
        rec.de = r.u.id;
        rec.para = para.id;
        rec.tipo = r.p("tipo");
        rec.codigo = r.p("codigo");
        rec.local = r.p("local");
        rec.lat = r.p("lat").isEmpty() ? r.u.lat : r.p("lat");
        rec.lng = r.p("lng").isEmpty() ? r.u.lng : r.p("lng");
        rec.dia = r.i("dia", hoje());
        rec.datahora = System.currentTimeMillis();
        st.recs.put(rec.id, rec);
        return o("resultado", o("status", "1", "id", rec.id));
    }

    private Object respostaRec(Req r, String status) {
        Rec rec = st.recs.get(r.p("reid"));
        if (r.u == null || rec == null || !rec.de.equals(r.u.id)) return o("status", "0");
        rec.status = status;
        return o("status", "1");
    }

    // ------------------------------------------------------------------ 10. location

    private Object localCidade(Req r) {
        Cidade c = st.cidadeMaisProxima(r.d("lat", st.cidade("").lat), r.d("lng", st.cidade("").lng));
        if (r.u != null) localizar(r.u, r.p("lat"), r.p("lng"), c.id); // with the session, as the header's change of city sends it
        return o("cidade", c.nome, "id", c.id, "estado", c.estado);
    }

    private Object localEndereco(Req r) {
        double lat = r.d("lat", Double.NaN), lng = r.d("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return o();
        Cidade c = st.cidadeMaisProxima(lat, lng);
        Es perto = null;
        for (Es e : st.es.values()) if (Store.km(lat, lng, e.lat, e.lng) < 0.3 && (perto == null || Store.km(lat, lng, e.lat, e.lng) < Store.km(lat, lng, perto.lat, perto.lng))) perto = e;
        return o("cidade_id", c.id, "endereco", perto == null ? "" : perto.rua, "cidade", c.nome, "estado", c.estado,
                "bairro", perto == null ? "" : perto.bairro, "numero", perto == null ? "" : perto.numero);
    }

    // ------------------------------------------------------------------ 11. misc / notifications / push

    private int notificacoes(Usuario u) {
        if (u == null) return 0;
        int n = 0;
        for (Rec rec : st.recs.values()) {
            if (rec.para.equals(u.id) && "pendente".equals(rec.status)) n++;
            if (rec.de.equals(u.id) && "respondida".equals(rec.status)) n++;
        }
        for (Map.Entry<String, Set<String>> en : st.convites.entrySet()) if (en.getValue().contains(u.id)) n++;
        return n;
    }

    private Object setAvisado(Req r) {
        if (r.u != null) r.u.avisoGooglePlay = true;
        return o("result", r.u == null ? "0" : "1");
    }

    /** The app has no call to acknowledge this warning, so it is given once: answering it marks the account warned. */
    private Object avisoInatividade(Req r) {
        boolean ina = inativo(r.u);
        if (ina) r.u.avisado = true;
        return o("ina_aviso", ina, "last_punicao", ina ? 5 : 0);
    }

    /** An account with check-ins but none in the last 30 days that has not been warned yet. */
    private boolean inativo(Usuario u) {
        if (u == null || u.avisado) return false;
        Post p = st.ultimoPost(u.id);
        return p != null && System.currentTimeMillis() - p.datahora > 30L * 24 * 3600 * 1000;
    }

    private Object pushUpdate(Req r) {
        double lat = r.d("lat", Double.NaN), lng = r.d("lng", Double.NaN);
        if (r.u == null || Double.isNaN(lat) || Double.isNaN(lng)) return o();
        Set<String> ja = new HashSet<String>();
        for (String s : r.p("not").split(",")) if (!s.trim().isEmpty()) ja.add(s.trim());
        int dia = hoje();
        for (Es e : st.es.values()) {
            if (ja.contains(e.id) || Store.km(lat, lng, e.lat, e.lng) > 0.5) continue;
            List<Promo> ps = st.promosDoEs(e.id, dia);
            if (ps.isEmpty()) continue;
            return o("resultado", o("mostrar", "true", "es_id", e.id, "es_nome", e.nome, "es_logo", img(r, e.logo), "subtitulo", ps.get(0).titulo));
        }
        return o();
    }

    private Object pushUpdateMessage(Req r) {
        if (r.u == null) return o();
        for (Rec rec : st.recs.values()) {
            Usuario de = st.usuarios.get(rec.de), para = st.usuarios.get(rec.para);
            if (rec.para.equals(r.u.id) && "pendente".equals(rec.status) && !rec.avisadoPara) {
                rec.avisadoPara = true;
                String oque = "genero".equals(rec.tipo) ? st.nomeGenero(rec.codigo) : st.nomeCategoria(rec.codigo);
                return o("resultado", mensagem(r, rec, "recomendacao", de,
                        r.en ? "Recommendation request" : "Pedido de recomendação",
                        "<b>" + esc(nomeCompleto(de)) + "</b> " + (r.en ? "asks you for a recommendation: " : "pede uma recomendação: ") + esc(oque)));
            }
            if (rec.de.equals(r.u.id) && "respondida".equals(rec.status) && !rec.avisadoDe) {
                rec.avisadoDe = true;
                Es e = st.es.get(rec.esId);
                return o("resultado", mensagem(r, rec, "validacao", para,
                        r.en ? "Your recommendation arrived" : "Sua recomendação chegou",
                        "<b>" + esc(nomeCompleto(para)) + "</b> " + (r.en ? "recommends " : "recomenda ") + esc(e == null ? "" : e.nome)));
            }
        }
        return o("resultado", o("mostrar", false, "tipo_abertura", ""));
    }

    /** The notifications page (assets/notificacoes.html): the requests to the user still unanswered and the answers to
     *  the user's requests, each as its push (pushUpdateMessage) carries it, then the invitations to promotions
     *  (a tap opens the promotion's place). */
    private Object notificacoesLista(Req r) {
        List<Object> l = a();
        for (Rec rec : r.u == null ? new ArrayList<Rec>() : st.recs.values()) {
            Usuario de = st.usuarios.get(rec.de), para = st.usuarios.get(rec.para);
            Map<String, Object> m = null;
            if (rec.para.equals(r.u.id) && "pendente".equals(rec.status)) {
                String oque = "genero".equals(rec.tipo) ? st.nomeGenero(rec.codigo) : st.nomeCategoria(rec.codigo);
                m = mensagem(r, rec, "recomendacao", de, r.en ? "Recommendation request" : "Pedido de recomendação",
                        "<b>" + esc(nomeCompleto(de)) + "</b> " + (r.en ? "asks you for a recommendation: " : "pede uma recomendação: ") + esc(oque));
            } else if (rec.de.equals(r.u.id) && "respondida".equals(rec.status)) {
                Es e = st.es.get(rec.esId);
                m = mensagem(r, rec, "validacao", para, r.en ? "Your recommendation arrived" : "Sua recomendação chegou",
                        "<b>" + esc(nomeCompleto(para)) + "</b> " + (r.en ? "recommends " : "recomenda ") + esc(e == null ? "" : e.nome));
            }
            if (m != null) {
                m.put("datahora", Store.dataHora(rec.respondida == 0 ? rec.datahora : rec.respondida));
                l.add(m);
            }
        }
        for (Map.Entry<String, Set<String>> en : st.convites.entrySet()) {
            String[] chave = en.getKey().split(":");
            Promo p = st.promos.get(chave[0]);
            Usuario de = st.usuarios.get(chave[1]);
            if (r.u == null || p == null || !en.getValue().contains(r.u.id)) continue;
            Es e = st.es.get(p.esId);
            l.add(o("tipo_abertura", "convite", "es_id", e.id, "avatar", avatar(r, de),
                    "titulo", r.en ? "Invitation to a promotion" : "Convite para uma promoção",
                    "msg", "<b>" + esc(nomeCompleto(de)) + "</b> " + (r.en ? "invites you: " : "convida você: ") + esc(p.titulo) + " - " + esc(e.nome)));
        }
        return o("notificacoes", l);
    }

    private Map<String, Object> mensagem(Req r, Rec rec, String tipo, Usuario quem, String titulo, String msg) {
        return o("mostrar", true, "tipo_abertura", tipo, "es_id", rec.esId, "rec", rec.id, "lat", rec.lat, "lng", rec.lng,
                "local", rec.local, "dia_da_semana", String.valueOf(rec.dia), "nomeReferenciaRecomendacao", nomeCompleto(quem),
                "avatar", avatar(r, quem), "titulo", titulo, "msg", msg);
    }

    // ------------------------------------------------------------------ Google Maps web calls

    private Map<String, Object> lugarCidade(Cidade c) {
        return o("formatted_address", c.nome + " - " + c.estado + ", Brasil", "name", c.nome, "place_id", "cidade_" + c.id,
                "geometry", o("location", o("lat", c.lat, "lng", c.lng)),
                "address_components", a(o("long_name", c.nome, "short_name", c.nome, "types", a("locality", "political")),
                        o("long_name", c.estado, "short_name", c.estado, "types", a("administrative_area_level_1", "political")),
                        o("long_name", "Brasil", "short_name", "BR", "types", a("country", "political"))),
                "types", a("locality", "political"));
    }

    private Map<String, Object> lugarEs(Es e) {
        Cidade c = st.cidade(e.cidadeId);
        return o("formatted_address", endereco(e, true) + ", Brasil", "name", e.nome, "place_id", "es_" + e.id,
                "geometry", o("location", o("lat", e.lat, "lng", e.lng)),
                "address_components", a(o("long_name", e.numero, "short_name", e.numero, "types", a("street_number")),
                        o("long_name", e.rua, "short_name", e.rua, "types", a("route")),
                        o("long_name", e.bairro, "short_name", e.bairro, "types", a("sublocality_level_1", "sublocality", "political")),
                        o("long_name", c.nome, "short_name", c.nome, "types", a("locality", "political")),
                        o("long_name", c.estado, "short_name", c.estado, "types", a("administrative_area_level_1", "political")),
                        o("long_name", "Brasil", "short_name", "BR", "types", a("country", "political"))),
                "types", a("establishment"));
    }

    /** Seeded places whose name or address holds every word of the text (cities first). */
    private List<Map<String, Object>> lugares(String texto) {
        String t = semAcento(texto);
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        if (t.isEmpty()) return l;
        for (Cidade c : st.cidades.values()) if (contemTudo(semAcento(c.nome + " " + c.estado), t)) l.add(lugarCidade(c));
        for (Es e : st.es.values()) if (contemTudo(semAcento(e.nome + " " + endereco(e, true)), t)) l.add(lugarEs(e));
        return l;
    }

    private static boolean contemTudo(String alvo, String t) {
        for (String w : t.split("[\\s,]+")) if (!w.isEmpty() && !alvo.contains(w)) return false;
        return true;
    }

    /**
     * Answers only from the seeded cities and establishments and reads no key or language
     * parameter, where Google's geocoder searches its own map data and refuses a request without a
     * valid key; a reverse lookup gives at most the last seeded establishment within 0.3 km, then
     * the nearest seeded city.
     */
    private Object geocode(Req r) {
        List<Object> res = a();
        String latlng = r.p("latlng");
        if (!latlng.isEmpty()) {
            String[] p = latlng.split(",");
            try {
                double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
                Es perto = null;
                for (Es e : st.es.values()) if (Store.km(lat, lng, e.lat, e.lng) < 0.3) perto = e;
                if (perto != null) res.add(lugarEs(perto));
                res.add(lugarCidade(st.cidadeMaisProxima(lat, lng)));
            } catch (RuntimeException ignored) {
            }
        } else {
            res.addAll(lugares(r.p("address")));
        }
        return o("results", res, "status", res.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    /**
     * Matches seeded places word by word and ignores location, radius, components and key; each
     * prediction holds only description, id, place_id and types, without the
     * structured_formatting, terms and matched_substrings that Google's predictions carry.
     */
    private Object autocomplete(Req r) {
        List<Object> pred = a();
        // types=geocode (the app's city and address fields) answers as Google does: cities and addresses, no
        // establishment; a place's address is offered where the text holds its street, not just its city
        boolean geocode = r.p("types").equals("geocode");
        String t = semAcento(r.p("input"));
        for (Map<String, Object> m : lugares(r.p("input"))) {
            boolean es = m.get("place_id").toString().startsWith("es_");
            Es e = es ? st.es.get(m.get("place_id").toString().substring(3)) : null;
            Cidade c = es ? st.cidade(e.cidadeId) : null;
            if (es && geocode && (!contemTudo(semAcento(endereco(e, true)), t) || contemTudo(semAcento(c.nome + " " + c.estado), t))) continue;
            String desc = es && !geocode ? m.get("name") + ", " + m.get("formatted_address") : m.get("formatted_address").toString();
            pred.add(o("description", desc, "id", m.get("place_id"), "place_id", m.get("place_id"),
                    "types", es && geocode ? a("street_address", "geocode") : m.get("types")));
        }
        return o("predictions", pred, "status", pred.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    /**
     * Resolves only the cidade_ and es_ ids that lugarCidade and lugarEs hand out, and returns the
     * same keys whatever the fields parameter asks for, where Google's details service returns
     * just the requested fields.
     */
    private Object placeDetails(Req r) {
        String id = r.p("placeid").isEmpty() ? r.p("place_id") : r.p("placeid");
        Map<String, Object> m = null;
        if (id.startsWith("cidade_") && st.cidades.containsKey(id.substring(7))) m = lugarCidade(st.cidades.get(id.substring(7)));
        if (id.startsWith("es_") && st.es.containsKey(id.substring(3))) m = lugarEs(st.es.get(id.substring(3)));
        return m == null ? o("status", "NOT_FOUND") : o("result", m, "status", "OK");
    }
}
