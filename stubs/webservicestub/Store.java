/*
 * Stands in for the database behind the app's own web server (which cannot be had here): an
 * in-memory store seeded from /webservicestub/seed.json (cities, categories and genres, the four
 * rating attributes, tags, medal levels, price bands, establishments with hours, photos and
 * promotions). Accounts, sessions, check-ins, favourites, credibility, recommendations, accepted
 * promotions and uploads are made at run time through the app's own calls. Plain JDK only.
 */
package webservicestub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class Cidade { String id, nome, estado; double lat, lng; }
    static final class Categoria { String id, nome, img; }
    static final class Genero { String id, nome, categoriaId; }
    static final class Atributo { String id, nome, grupo, cor; }
    static final class Tag { String id, nome, atributo; }
    static final class Medalha { int nivel, comeco, limite; String nome, logo; }
    static final class Faixa { String id, de, ate, caracter; }

    static final class Promo {
        String id, esId, titulo, desconto, img1, comeca, termina, diaInteiro, repetir, dataCadastro;
        int dia;
    }

    static final class Es {
        String id, nome, categoriaId, generoId, cidadeId, rua, numero, bairro, telefone, logo, fachada, donoId = "";
        double lat, lng;
        int faixa, fila;
        String[][] horarios = new String[8][];
    }

    static final class Usuario {
        String id, nome, sobrenome = "", email, senha = "", sexo = "", nasc = "", cel = "", tel = "";
        String facebook = "", twitter = "", googlemais = "", pinterest = "", avatar = "";
        String cidadeId = "", lat = "", lng = "", lang = "portugues_br", fcm = "", fbId = "", fbToken = "";
        String lastCategoria = "";
        boolean avisado, avisoGooglePlay;
        final Map<String, String> notif = new LinkedHashMap<String, String>();
        final Set<String> favoritos = new LinkedHashSet<String>();
        final Map<String, Long> promosAceitas = new LinkedHashMap<String, Long>();
    }

    static final class Post {
        String id, tipo, usuarioId, esId, critica = "", titulo = "", recId = "";
        long datahora;
        int dia;
        int[] stars = new int[4];
        String[] atributoIds = new String[4];
        String[] left = {"", "", "", ""};
        List<List<String>> right = new ArrayList<List<String>>();
        List<String> fotos = new ArrayList<String>();
        final Set<String> creds = new LinkedHashSet<String>();

        double media() {
            int n = 0, s = 0;
            for (int v : stars) if (v > 0) { n++; s += v; }
            return n == 0 ? 0 : (double) s / n;
        }

        int melhor() {
            int b = 0;
            for (int i = 1; i < 4; i++) if (stars[i] > stars[b]) b = i;
            return b;
        }

        int pontos() {
            return "checkpoint".equals(tipo) ? (fotos.isEmpty() ? 10 : 15) : 5 * Math.max(1, fotos.size());
        }

        String tipoCheckpoint() {
            if (!fotos.isEmpty()) return "foto";
            return critica.length() > 0 ? "critica" : "nota";
        }
    }

    static final class Rec {
        String id, de, para, tipo, codigo, local, lat, lng, esId = "", postId = "", status = "pendente";
        int dia;
        long datahora, respondida;
        boolean avisadoPara, avisadoDe;
    }

    /**
     * All data sits in these in-memory maps and lists. Accounts, posts, recommendations and
     * uploads made at run time are lost when the process ends, unlike with a database.
     */
    final Map<String, Cidade> cidades = new LinkedHashMap<String, Cidade>();
    final Map<String, Categoria> categorias = new LinkedHashMap<String, Categoria>();
    final Map<String, Genero> generos = new LinkedHashMap<String, Genero>();
    final List<Atributo> atributos = new ArrayList<Atributo>();
    final List<Tag> tags = new ArrayList<Tag>();
    final List<Medalha> medalhas = new ArrayList<Medalha>();
    final List<Faixa> faixas = new ArrayList<Faixa>();
    final Map<String, Es> es = new LinkedHashMap<String, Es>();
    final Map<String, Promo> promos = new LinkedHashMap<String, Promo>();
    final Map<String, Usuario> usuarios = new LinkedHashMap<String, Usuario>();
    final Map<String, String> sessoes = new HashMap<String, String>();
    final List<Post> posts = new ArrayList<Post>();
    final Map<String, Rec> recs = new LinkedHashMap<String, Rec>();
    final Map<String, Set<String>> convites = new HashMap<String, Set<String>>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /**
     * Ids come from a single counter that starts again with each Store. The first id made at run
     * time is always 1001, so an id can name different records in different runs.
     */
    private int seq = 1000;
    private final SecureRandom random = new SecureRandom();

    Store(String seedName) {
        load(seedName);
    }

    String novoId() {
        return String.valueOf(++seq);
    }

    String novoHash() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    static byte[] recurso(String nome) {
        try {
            InputStream in = Store.class.getResourceAsStream("/webservicestub/" + nome);
            if (in == null) return null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) out.write(b, 0, n);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void load(String seedName) {
        byte[] bytes = recurso(seedName);
        if (bytes == null) throw new IllegalStateException("seed /webservicestub/" + seedName + " not on the class path");
        Map<String, Object> d = (Map<String, Object>) Json.parse(new String(bytes, StandardCharsets.UTF_8));
        for (Map<String, Object> m : list(d, "cidades")) {
            Cidade c = new Cidade();
            c.id = s(m, "id"); c.nome = s(m, "nome"); c.estado = s(m, "estado");
            c.lat = n(m, "lat"); c.lng = n(m, "lng");
            cidades.put(c.id, c);
        }
        for (Map<String, Object> m : list(d, "categorias")) {
            Categoria c = new Categoria();
            c.id = s(m, "id"); c.nome = s(m, "nome"); c.img = s(m, "img");
            categorias.put(c.id, c);
        }
        for (Map<String, Object> m : list(d, "generos")) {
            Genero g = new Genero();
            g.id = s(m, "id"); g.nome = s(m, "nome"); g.categoriaId = s(m, "categoria_id");
            generos.put(g.id, g);
        }
        for (Map<String, Object> m : list(d, "atributos")) {
            Atributo a = new Atributo();
            a.id = s(m, "id"); a.nome = s(m, "nome"); a.grupo = s(m, "grupo"); a.cor = s(m, "cor");
            atributos.add(a);
        }
        for (Map<String, Object> m : list(d, "tags")) {
            Tag t = new Tag();
            t.id = s(m, "id"); t.nome = s(m, "nome"); t.atributo = s(m, "atributo");
            tags.add(t);
        }
        for (Map<String, Object> m : list(d, "medalhas")) {
            Medalha x = new Medalha();
            x.nivel = (int) n(m, "nivel"); x.nome = s(m, "nome"); x.logo = s(m, "logo");
            x.comeco = (int) n(m, "comeco"); x.limite = (int) n(m, "limite");
            medalhas.add(x);
        }
        for (Map<String, Object> m : list(d, "faixas")) {
            Faixa f = new Faixa();
            f.id = s(m, "id"); f.de = s(m, "de"); f.ate = s(m, "ate"); f.caracter = s(m, "caracter");
            faixas.add(f);
        }
        String hoje = data(System.currentTimeMillis());
        for (Map<String, Object> m : list(d, "estabelecimentos")) {
            Es e = new Es();
            e.id = s(m, "id"); e.nome = s(m, "nome"); e.categoriaId = s(m, "categoria_id"); e.generoId = s(m, "genero_id");
            e.cidadeId = s(m, "cidade_id"); e.rua = s(m, "rua"); e.numero = s(m, "numero"); e.bairro = s(m, "bairro");
            e.telefone = s(m, "telefone"); e.logo = s(m, "logo");
            e.lat = n(m, "lat"); e.lng = n(m, "lng"); e.faixa = (int) n(m, "faixa");
            List<Object> fotos = (List<Object>) m.get("fotos");
            e.fachada = fotos != null && !fotos.isEmpty() ? String.valueOf(fotos.get(0)) : e.logo;
            Map<String, Object> h = (Map<String, Object>) m.get("horarios");
            for (int dia = 1; dia <= 7; dia++) {
                List<Object> l = h == null ? null : (List<Object>) h.get(String.valueOf(dia));
                String[] v = {"", "", "", ""};
                for (int i = 0; l != null && i < 4 && i < l.size(); i++) v[i] = String.valueOf(l.get(i));
                e.horarios[dia] = v;
            }
            es.put(e.id, e);
            for (Map<String, Object> pm : list(m, "promocoes")) {
                Promo p = new Promo();
                p.id = s(pm, "id"); p.esId = e.id; p.titulo = s(pm, "titulo"); p.desconto = s(pm, "desconto");
                p.img1 = s(pm, "img1"); p.comeca = s(pm, "comeca"); p.termina = s(pm, "termina");
                p.diaInteiro = s(pm, "dia_inteiro"); p.repetir = s(pm, "repetir"); p.dia = (int) n(pm, "dia");
                // Every seeded promotion gets the day the store was loaded as its registration
                // date. This is a fixed value, not one read from the seed.
                p.dataCadastro = hoje;
                promos.put(p.id, p);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    private static String s(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return v == null ? "" : String.valueOf(v);
    }

    private static double n(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(String.valueOf(v));
    }

    // ---- sessions and accounts ----

    Usuario porHash(String hash) {
        String id = hash == null ? null : sessoes.get(hash.trim());
        return id == null ? null : usuarios.get(id);
    }

    Usuario porEmail(String email) {
        for (Usuario u : usuarios.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    Usuario porFacebook(String fbId) {
        if (fbId.isEmpty()) return null;
        for (Usuario u : usuarios.values()) if (u.fbId.equals(fbId)) return u;
        return null;
    }

    Usuario novoUsuario(String nome, String email) {
        Usuario u = new Usuario();
        u.id = novoId();
        u.nome = nome;
        u.email = email;
        u.notif.put("notif_cred", "1");
        u.notif.put("notif_check", "1");
        u.notif.put("notif_med", "1");
        u.notif.put("notif_email", "1");
        usuarios.put(u.id, u);
        return u;
    }

    String abrirSessao(Usuario u) {
        String h = novoHash();
        sessoes.put(h, u.id);
        return h;
    }

    void removerUsuario(Usuario u) {
        usuarios.remove(u.id);
        sessoes.values().removeIf(v -> v.equals(u.id));
        posts.removeIf(p -> p.usuarioId.equals(u.id));
        for (Post p : posts) p.creds.remove(u.id);
        recs.values().removeIf(r -> r.de.equals(u.id) || r.para.equals(u.id));
    }

    // ---- places ----

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    Cidade cidadeMaisProxima(double lat, double lng) {
        Cidade best = null;
        double bd = Double.MAX_VALUE;
        for (Cidade c : cidades.values()) {
            double d = km(lat, lng, c.lat, c.lng);
            if (d < bd) { bd = d; best = c; }
        }
        return best;
    }

    Cidade cidade(String id) {
        Cidade c = cidades.get(id == null ? "" : id.trim());
        return c != null ? c : cidades.values().iterator().next();
    }

    String nomeCategoria(String id) {
        Categoria c = categorias.get(id);
        return c == null ? "" : c.nome;
    }

    String nomeGenero(String id) {
        Genero g = generos.get(id);
        return g == null ? "" : g.nome;
    }

    Atributo atributo(String id) {
        for (Atributo a : atributos) if (a.id.equals(id)) return a;
        return null;
    }

    Tag tag(String id) {
        for (Tag t : tags) if (t.id.equals(id)) return t;
        return null;
    }

    List<Promo> promosDoEs(String esId, int dia) {
        List<Promo> l = new ArrayList<Promo>();
        for (Promo p : promos.values()) if (p.esId.equals(esId) && (dia == 0 || p.dia == dia)) l.add(p);
        return l;
    }

    // ---- ratings and points ----

    List<Post> checkpoints(String esId, int dia) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : posts) if ("checkpoint".equals(p.tipo) && p.esId.equals(esId) && (dia == 0 || p.dia == dia)) l.add(p);
        return l;
    }

    double estrelas(String esId, int dia) {
        double s = 0;
        List<Post> l = checkpoints(esId, dia);
        for (Post p : l) s += p.media();
        return l.isEmpty() ? 0 : s / l.size();
    }

    double mediaAtributo(String esId, int dia, int k) {
        double s = 0;
        int n = 0;
        for (Post p : checkpoints(esId, dia)) if (p.stars[k] > 0) { s += p.stars[k]; n++; }
        return n == 0 ? 0 : s / n;
    }

    /** Index 0..3 of the best-rated attribute, or -1 without ratings. */
    int melhorAtributo(String esId, int dia) {
        int b = -1;
        double bv = 0;
        for (int k = 0; k < 4; k++) {
            double v = mediaAtributo(esId, dia, k);
            if (v > bv) { bv = v; b = k; }
        }
        return b;
    }

    /** Share of "left" choices for attribute k (0..1); 0 without votes. */
    double mediaTags(String esId, int dia, int k) {
        int n = 0, l = 0;
        for (Post p : checkpoints(esId, dia)) {
            if (p.left[k].isEmpty()) continue;
            n++;
            if ("0".equals(p.left[k])) l++;
        }
        return n == 0 ? 0 : (double) l / n;
    }

    int pontos(String usuarioId, String categoriaId) {
        int s = 0;
        for (Post p : posts) {
            Es e = es.get(p.esId);
            if (!p.usuarioId.equals(usuarioId) || e == null) continue;
            if (categoriaId != null && !categoriaId.isEmpty() && !e.categoriaId.equals(categoriaId)) continue;
            s += p.pontos() + p.creds.size();
        }
        return s;
    }

    Medalha medalha(int pontos) {
        Medalha m = medalhas.get(0);
        for (Medalha x : medalhas) if (pontos >= x.comeco) m = x;
        return m;
    }

    Post ultimoPost(String usuarioId) {
        Post u = null;
        for (Post p : posts) if (p.usuarioId.equals(usuarioId) && (u == null || p.datahora > u.datahora)) u = p;
        return u;
    }

    Post post(String id) {
        for (Post p : posts) if (p.id.equals(id)) return p;
        return null;
    }

    // ---- time ----

    /** 1 = Monday .. 7 = Sunday, as the server's weekday numbers. */
    static int diaPhp(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int j = c.get(Calendar.DAY_OF_WEEK);
        return j == Calendar.SUNDAY ? 7 : j - 1;
    }

    static String dataHora(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    static String data(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
    }

    static String dataF(long t) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(t));
    }

    static final String[] DIAS_PT = {"", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sábado", "Domingo"};
    static final String[] DIAS_EN = {"", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    static String tempo(long t, boolean en) {
        long m = Math.max(0, (System.currentTimeMillis() - t) / 60000);
        if (m < 1) return en ? "now" : "agora";
        if (m < 60) return en ? m + " min ago" : "há " + m + " min";
        long h = m / 60;
        if (h < 24) return en ? h + " h ago" : "há " + h + " h";
        long d = h / 24;
        return en ? d + (d == 1 ? " day ago" : " days ago") : "há " + d + (d == 1 ? " dia" : " dias");
    }

    /** "Aberto" when the time now falls in one of the day's two opening spans, else "Fechado". */
    static String aberto(Es e, long agora) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(agora);
        int min = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int hoje = diaPhp(agora), ontem = hoje == 1 ? 7 : hoje - 1;
        String[] h = e.horarios[hoje], o = e.horarios[ontem];
        for (int i = 0; i < 4; i += 2) {
            int a = minutos(h[i]), f = minutos(h[i + 1]);
            if (a >= 0 && f >= 0 && (f > a ? min >= a && min < f : min >= a)) return "Aberto";
            int oa = minutos(o[i]), of = minutos(o[i + 1]);
            if (oa >= 0 && of >= 0 && of < oa && min < of) return "Aberto";
        }
        return "Fechado";
    }

    private static int minutos(String hhmm) {
        if (hhmm == null || hhmm.length() < 4 || hhmm.indexOf(':') < 0) return -1;
        try {
            String[] p = hhmm.split(":");
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    static int idade(String nasc) {
        if (nasc == null || nasc.length() < 10) return 0;
        try {
            Calendar n = Calendar.getInstance();
            n.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(nasc));
            Calendar h = Calendar.getInstance();
            int a = h.get(Calendar.YEAR) - n.get(Calendar.YEAR);
            if (h.get(Calendar.DAY_OF_YEAR) < n.get(Calendar.DAY_OF_YEAR)) a--;
            return Math.max(a, 0);
        } catch (Exception ex) {
            return 0;
        }
    }
}
