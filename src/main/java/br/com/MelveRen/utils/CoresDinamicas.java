/*
 * Turns a day index, a category id, an average rating or a medal level into Android colours,
 * drawables and resource ids, and keeps no mutable state. Day lookups pick from eight-entry tables
 * through porDia and category icons through porCategoria, while medal lookups first pass the level
 * through nivel, so every table index stays in range. Day colours are parsed from the hex strings
 * that CorDiaSistema and CorFonteDia give, and the darker gradient shades are computed here from
 * them. The resource-id arrays inside the methods are built again on each call.
 */
package br.com.MelveRen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import br.com.MelveRen.R;
import br.com.ixvenex.camerateste.CorFonteDia;
import br.com.ixvenex.camerateste.DataSistema;

/**
 * Cores, degradês e ícones de cada dia da semana, e as cores e imagens de cada nível de medalha.
 *
 * O dia segue Calendar.DAY_OF_WEEK (1 = domingo ... 7 = sábado), como CompatibilidadeDia.getIndexDia().
 * A cor do dia vem de CorDiaSistema e a cor da fonte do dia de CorFonteDia (0 = branco). Os ícones
 * por dia existem em oito versões: índice 0 usa a versão branca e os índices 1 a 7 a do dia; fora
 * disso vale a do índice 1, como em CorFonteDia.
 *
 * O nível de medalha é o texto "1" a "9" que o servidor manda em "nivel".
 */
public class CoresDinamicas {

    /********************************* Dia da semana *********************************/

    public static int getCorDoDia(int dia) {
        // Color.parseColor throws IllegalArgumentException if the day's string is not a colour it
        // can read.
        return Color.parseColor(new CorDiaSistema().getCorDoDia(dia));
    }

    public static int getCorFonteNoDoDia(int dia) {
        // Parsed the same way as getCorDoDia, but from CorFonteDia's font-colour table.
        return Color.parseColor(CorFonteDia.getCorFontDia(dia));
    }

    /**
     * A cor do dia em hexadecimal, para usar dentro de <font color='...'>.
     */
    public static String getCorFonteDiaBtnPosts(int dia) {
        // Returned as unparsed text, unlike getCorDoDia.
        return new CorDiaSistema().getCorDoDia(dia);
    }

    /**
     * This method and the next two return exactly getCorDoDia.
     */
    public static int getCorAbaMenu(int dia) {
        return getCorDoDia(dia);
    }

    public static int getCorFontAvatarSelecionadoPosts(int dia) {
        return getCorDoDia(dia);
    }

    public static int getCorFontePaginaDoDia(int dia) {
        return getCorDoDia(dia);
    }

    public static int getCorFonteNoRodapePadrao() {
        // Read through Global's application object, so no Context is needed, and the colour does
        // not depend on the day.
        return Global.getIntance().getResources().getColor(R.color.fonte_padrao_rodape);
    }

    /**
     * Da cor do dia a um tom 30% mais escuro.
     */
    public static int[] getCorDegradeDoSelecaoPost(int dia) {
        int cor = getCorDoDia(dia);
        // Each channel is multiplied by 0.7 and truncated: #FF8040 (255, 128, 64) becomes (178,
        // 89, 44). Color.rgb makes the dark shade fully opaque, whatever the alpha of the day
        // colour.
        int escura = Color.rgb((int) (Color.red(cor) * 0.7f), (int) (Color.green(cor) * 0.7f), (int) (Color.blue(cor) * 0.7f));
        return new int[]{cor, escura};
    }

    public static GradientDrawable getCorDegradeDoDia(int dia) {
        // Builds a new drawable on each call, running left to right from the day colour to its
        // darker shade.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getCorDegradeDoSelecaoPost(dia));
    }

    /**
     * Pinta a barra de status com a cor do dia (API 21 ou maior).
     */
    public static void backgroundColorByHexString(int dia, final Activity activity) {
        // The colour is worked out on the calling thread; only the window changes are posted to
        // the UI thread.
        final int cor = getCorDoDia(dia);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Window window = activity.getWindow();
                    // The translucent-status flag has to be cleared and
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or setStatusBarColor shows no change.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(cor);
                }
            });
        }
    }

    private static int porDia(int dia, int[] icones) {
        // Returns icones[dia] for 0 to icones.length - 1 and icones[1] otherwise, so with these
        // eight-entry tables a dia of 9 or -1 gives the domingo drawable.
        if (dia >= 0 && dia < icones.length) {
            return icones[dia];
        }
        return icones[1];
    }

    /**
     * Fundo do formulário de busca do topo.
     */
    public static int pintarForm(int dia) {
        return porDia(dia, new int[]{R.drawable.background_form_busca_branco, R.drawable.background_form_busca_domingo, R.drawable.background_form_busca_segunda, R.drawable.background_form_busca_terca, R.drawable.background_form_busca_quarta, R.drawable.background_form_busca_quinta, R.drawable.background_form_busca_sexta, R.drawable.background_form_busca_sabado});
    }

    public static int getIconeMenu(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_menu_branco, R.drawable.icone_menu_domingo, R.drawable.icone_menu_segunda, R.drawable.icone_menu_terca, R.drawable.icone_menu_quarta, R.drawable.icone_menu_quinta, R.drawable.icone_menu_sexta, R.drawable.icone_menu_sabado});
    }

    public static int getIconeLupaTopo(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_lupa_branco, R.drawable.icone_lupa_domingo, R.drawable.icone_lupa_segunda, R.drawable.icone_lupa_terca, R.drawable.icone_lupa_quarta, R.drawable.icone_lupa_quinta, R.drawable.icone_lupa_sexta, R.drawable.icone_lupa_sabado});
    }

    public static int getIconeAlvo(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_alvo_branco, R.drawable.icone_alvo_domingo, R.drawable.icone_alvo_segunda, R.drawable.icone_alvo_terca, R.drawable.icone_alvo_quarta, R.drawable.icone_alvo_quinta, R.drawable.icone_alvo_sexta, R.drawable.icone_alvo_sabado});
    }

    public static int getIconeFecharBusca(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_fechar_busca_branco, R.drawable.icone_fechar_busca_domingo, R.drawable.icone_fechar_busca_segunda, R.drawable.icone_fechar_busca_terca, R.drawable.icone_fechar_busca_quarta, R.drawable.icone_fechar_busca_quinta, R.drawable.icone_fechar_busca_sexta, R.drawable.icone_fechar_busca_sabado});
    }

    public static int getIconeFechar(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_fechar_branco, R.drawable.icone_fechar_domingo, R.drawable.icone_fechar_segunda, R.drawable.icone_fechar_terca, R.drawable.icone_fechar_quarta, R.drawable.icone_fechar_quinta, R.drawable.icone_fechar_sexta, R.drawable.icone_fechar_sabado});
    }

    public static int getIconeSetaVoltar(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_seta_voltar_branco, R.drawable.icone_seta_voltar_domingo, R.drawable.icone_seta_voltar_segunda, R.drawable.icone_seta_voltar_terca, R.drawable.icone_seta_voltar_quarta, R.drawable.icone_seta_voltar_quinta, R.drawable.icone_seta_voltar_sexta, R.drawable.icone_seta_voltar_sabado});
    }

    public static int getIconeSetaVoltarPagDia(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_seta_esquerda_branco, R.drawable.icone_seta_esquerda_domingo, R.drawable.icone_seta_esquerda_segunda, R.drawable.icone_seta_esquerda_terca, R.drawable.icone_seta_esquerda_quarta, R.drawable.icone_seta_esquerda_quinta, R.drawable.icone_seta_esquerda_sexta, R.drawable.icone_seta_esquerda_sabado});
    }

    public static int getIconeSetaIrPagDia(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_seta_direita_branco, R.drawable.icone_seta_direita_domingo, R.drawable.icone_seta_direita_segunda, R.drawable.icone_seta_direita_terca, R.drawable.icone_seta_direita_quarta, R.drawable.icone_seta_direita_quinta, R.drawable.icone_seta_direita_sexta, R.drawable.icone_seta_direita_sabado});
    }

    public static int getIconeConfigTopoEu(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_config_branco, R.drawable.icone_config_domingo, R.drawable.icone_config_segunda, R.drawable.icone_config_terca, R.drawable.icone_config_quarta, R.drawable.icone_config_quinta, R.drawable.icone_config_sexta, R.drawable.icone_config_sabado});
    }

    public static int getIconeGlobalPost(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_global_branco, R.drawable.icone_global_domingo, R.drawable.icone_global_segunda, R.drawable.icone_global_terca, R.drawable.icone_global_quarta, R.drawable.icone_global_quinta, R.drawable.icone_global_sexta, R.drawable.icone_global_sabado});
    }

    public static int getIconeRegionalPost(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_regional_branco, R.drawable.icone_regional_domingo, R.drawable.icone_regional_segunda, R.drawable.icone_regional_terca, R.drawable.icone_regional_quarta, R.drawable.icone_regional_quinta, R.drawable.icone_regional_sexta, R.drawable.icone_regional_sabado});
    }

    public static int getIconeRecomendadosBtn(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_recomendados_branco, R.drawable.icone_recomendados_domingo, R.drawable.icone_recomendados_segunda, R.drawable.icone_recomendados_terca, R.drawable.icone_recomendados_quarta, R.drawable.icone_recomendados_quinta, R.drawable.icone_recomendados_sexta, R.drawable.icone_recomendados_sabado});
    }

    public static int getIconeMedalha(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_medalha_branco, R.drawable.icone_medalha_domingo, R.drawable.icone_medalha_segunda, R.drawable.icone_medalha_terca, R.drawable.icone_medalha_quarta, R.drawable.icone_medalha_quinta, R.drawable.icone_medalha_sexta, R.drawable.icone_medalha_sabado});
    }

    public static int getIconeCheckpoinEstabelecimento(int dia) {
        return porDia(dia, new int[]{R.drawable.pino_checkpoint_branco, R.drawable.pino_checkpoint_domingo, R.drawable.pino_checkpoint_segunda, R.drawable.pino_checkpoint_terca, R.drawable.pino_checkpoint_quarta, R.drawable.pino_checkpoint_quinta, R.drawable.pino_checkpoint_sexta, R.drawable.pino_checkpoint_sabado});
    }

    public static int getIconePinoFilaDiaDaSemana(int dia) {
        return porDia(dia, new int[]{R.drawable.pino_fila_branco, R.drawable.pino_fila_domingo, R.drawable.pino_fila_segunda, R.drawable.pino_fila_terca, R.drawable.pino_fila_quarta, R.drawable.pino_fila_quinta, R.drawable.pino_fila_sexta, R.drawable.pino_fila_sabado});
    }

    /********************************* Rodapé: ícone aceso na cor do dia, apagado em cinza *********************************/

    public static int getIconeCheckpoinOn(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_checkpoint_branco, R.drawable.icone_checkpoint_domingo, R.drawable.icone_checkpoint_segunda, R.drawable.icone_checkpoint_terca, R.drawable.icone_checkpoint_quarta, R.drawable.icone_checkpoint_quinta, R.drawable.icone_checkpoint_sexta, R.drawable.icone_checkpoint_sabado});
    }

    /**
     * The off icon is the same on every day, so it takes no argument.
     */
    public static int getIconeCheckpoinOff() {
        return R.drawable.icone_checkpoint_off;
    }

    public static int getIconeNotificacaoOn(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_notificacao_branco, R.drawable.icone_notificacao_domingo, R.drawable.icone_notificacao_segunda, R.drawable.icone_notificacao_terca, R.drawable.icone_notificacao_quarta, R.drawable.icone_notificacao_quinta, R.drawable.icone_notificacao_sexta, R.drawable.icone_notificacao_sabado});
    }

    public static int getIconeNotificacaoOff() {
        return R.drawable.icone_notificacao_off;
    }

    public static int getIconePerfilOn(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_perfil_branco, R.drawable.icone_perfil_domingo, R.drawable.icone_perfil_segunda, R.drawable.icone_perfil_terca, R.drawable.icone_perfil_quarta, R.drawable.icone_perfil_quinta, R.drawable.icone_perfil_sexta, R.drawable.icone_perfil_sabado});
    }

    public static int getIconePerfilOff() {
        return R.drawable.icone_perfil_off;
    }

    public static int getIconePotsOn(int dia) {
        return porDia(dia, new int[]{R.drawable.icone_posts_branco, R.drawable.icone_posts_domingo, R.drawable.icone_posts_segunda, R.drawable.icone_posts_terca, R.drawable.icone_posts_quarta, R.drawable.icone_posts_quinta, R.drawable.icone_posts_sexta, R.drawable.icone_posts_sabado});
    }

    public static int getIconePotsOff() {
        return R.drawable.icone_posts_off;
    }

    /********************************* Nome do dia (português e inglês) *********************************/

    public static int getIconeDiaDaSemanaOn(int dia) {
        // Here index 0 repeats the domingo drawable instead of a white version, so 0 and 1 give
        // the same image; the three other name tables do the same.
        return porDia(dia, new int[]{R.drawable.dia_on_domingo, R.drawable.dia_on_domingo, R.drawable.dia_on_segunda, R.drawable.dia_on_terca, R.drawable.dia_on_quarta, R.drawable.dia_on_quinta, R.drawable.dia_on_sexta, R.drawable.dia_on_sabado});
    }

    public static int getIconeDiaDaSemanaOff(int dia) {
        return porDia(dia, new int[]{R.drawable.dia_off_domingo, R.drawable.dia_off_domingo, R.drawable.dia_off_segunda, R.drawable.dia_off_terca, R.drawable.dia_off_quarta, R.drawable.dia_off_quinta, R.drawable.dia_off_sexta, R.drawable.dia_off_sabado});
    }

    public static int getIconeDiaDaSemanaOnEn(int dia) {
        return porDia(dia, new int[]{R.drawable.dia_on_en_domingo, R.drawable.dia_on_en_domingo, R.drawable.dia_on_en_segunda, R.drawable.dia_on_en_terca, R.drawable.dia_on_en_quarta, R.drawable.dia_on_en_quinta, R.drawable.dia_on_en_sexta, R.drawable.dia_on_en_sabado});
    }

    public static int getIconeDiaDaSemanaOffEn(int dia) {
        return porDia(dia, new int[]{R.drawable.dia_off_en_domingo, R.drawable.dia_off_en_domingo, R.drawable.dia_off_en_segunda, R.drawable.dia_off_en_terca, R.drawable.dia_off_en_quarta, R.drawable.dia_off_en_quinta, R.drawable.dia_off_en_sexta, R.drawable.dia_off_en_sabado});
    }

    /**
     * O ícone branco do dia é o mesmo que a câmera usa (cp_domingo ... cp_sabado).
     */
    public static int getIconeDiaDaSemanaBranco(int dia) {
        // Goes to DataSistema instead of a table, so porDia's fallback does not apply.
        return new DataSistema().getIconDiaSemana(dia);
    }

    /********************************* Menu de categorias *********************************/

    private static final String[] CATEGORIAS = {"0", "1", "2", "3", "4", "5", "7", "8"};

    private static int porCategoria(String categoriaId, int[] icones) {
        // Linear search of CATEGORIAS, so icones must be in the same order. An id that is not in
        // the list, or null, falls back to icones[0]: "7" sits at position 6 and gives the hotel
        // icon, while "9" gives the restaurant one.
        for (int i = 0; i < CATEGORIAS.length; i++) {
            if (CATEGORIAS[i].equals(categoriaId)) {
                return icones[i];
            }
        }
        return icones[0];
    }

    public static int itemMenuDesmarcado(String categoriaId) {
        return porCategoria(categoriaId, new int[]{R.drawable.mobile_icone_restaurantes, R.drawable.mobile_icone_bares, R.drawable.mobile_icone_balada, R.drawable.mobile_icone_teatro, R.drawable.mobile_icone_shows, R.drawable.mobile_icone_cinemas, R.drawable.mobile_icone_hoteis, R.drawable.mobile_icone_futebol});
    }

    public static int itemMenuSelecionado(String categoriaId) {
        return porCategoria(categoriaId, new int[]{R.drawable.mobile_icone_restaurantes_selecionado, R.drawable.mobile_icone_bares_selecionado, R.drawable.mobile_icone_balada_selecionado, R.drawable.mobile_icone_teatro_selecionado, R.drawable.mobile_icone_shows_selecionado, R.drawable.mobile_icone_cinemas_selecionado, R.drawable.mobile_icone_hoteis_selecionado, R.drawable.mobile_icone_futebol_selecionado});
    }

    /********************************* Nota média do checkpoint *********************************/

    /**
     * Linha abaixo da média: cinza sem nota, vermelha abaixo de 2, laranja abaixo de 3, amarela
     * abaixo de 4 e verde de 4 em diante. borda é o raio dos cantos em pixels.
     */
    public static Drawable getCorBordaMedaiPorValor(float media, int borda) {
        String cor;
        // The checks run top down and the first bound that fits wins: 0 or below is grey, 1.5 red,
        // exactly 2 orange, 3.99 yellow and 4 green.
        if (media <= 0) {
            cor = "#9e9e9e";
        } else if (media < 2) {
            cor = "#df2445";
        } else if (media < 3) {
            cor = "#fc6046";
        } else if (media < 4) {
            cor = "#f5b800";
        } else {
            cor = "#24ad5b";
        }
        // A new rectangle on each call, so a caller that changes it affects no other view.
        GradientDrawable linha = new GradientDrawable();
        linha.setColor(Color.parseColor(cor));
        linha.setCornerRadius(borda);
        return linha;
    }

    /********************************* Nível de medalha *********************************/

    // índice = nível; o 0 não é usado
    private static final String[] COR_NIVEL = {"", "#6d9e3f", "#cd7f32", "#9ea3a8", "#c9b79c", "#d4af37", "#3f9fd8", "#37474f", "#c2185b", "#212121"};
    /**
     * The light and dark tables use the same index as COR_NIVEL; nivel never returns 0, so the
     * empty first strings are never parsed.
     */
    private static final String[] COR_CLARA_NIVEL = {"", "#eef6e6", "#f8ecdf", "#f1f2f3", "#faf6f0", "#faf3dc", "#e4f2fb", "#e3e7e9", "#f9e3ec", "#e0e0e0"};
    private static final String[] COR_ESCURA_NIVEL = {"", "#3c5a21", "#7a4a1b", "#54585c", "#6e6250", "#7a6419", "#1d5a80", "#1c2529", "#6e0d33", "#000000"};

    private static int nivel(String nivel) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text such as "" or
        // "abc"; a number outside 1 to 9, such as "0" or "12", becomes level 1.
        int n = Integer.valueOf(nivel);
        return (n >= 1 && n <= 9) ? n : 1;
    }

    public static String getBarraProgressaoNivelHex(String nivel) {
        // Returned as hex text, while getFontNivel parses the same entry.
        return COR_NIVEL[nivel(nivel)];
    }

    public static int getFontNivel(String nivel) {
        return Color.parseColor(COR_NIVEL[nivel(nivel)]);
    }

    public static int getCorFonteTelaAvisoMedalha(String nivel) {
        return Color.parseColor(COR_ESCURA_NIVEL[nivel(nivel)]);
    }

    public static int[] getBackgroundTelaAvisoMedalha(String nivel) {
        // Gradient stops: white first, then the level's light tint.
        return new int[]{Color.WHITE, Color.parseColor(COR_CLARA_NIVEL[nivel(nivel)])};
    }

    public static int getMedalha(String nivel) {
        // Slot 0 is a placeholder that nivel never selects; slot n is the medal for level n, in
        // the same order as the other level tables.
        return new int[]{0, R.drawable.novato, R.drawable.bronze, R.drawable.prata, R.drawable.perola, R.drawable.ouro, R.drawable.diamante, R.drawable.pro, R.drawable.rubi, R.drawable.critico}[nivel(nivel)];
    }

    /**
     * Sombra animada (animation-list) atrás da medalha.
     */
    public static int getSombraMedalha(String nivel) {
        return new int[]{0, R.drawable.sombra_novato, R.drawable.sombra_bronze, R.drawable.sombra_prata, R.drawable.sombra_perola, R.drawable.sombra_ouro, R.drawable.sombra_diamante, R.drawable.sombra_pro, R.drawable.sombra_rubi, R.drawable.sombra_critico}[nivel(nivel)];
    }

    public static int getBarraProgressaoNivel(String nivel) {
        // Progress bar for the level; getFundoBarraProgressaoNivel gives the matching track behind
        // it.
        return new int[]{0, R.drawable.barra_progressao_novato, R.drawable.barra_progressao_bronze, R.drawable.barra_progressao_prata, R.drawable.barra_progressao_perola, R.drawable.barra_progressao_ouro, R.drawable.barra_progressao_diamante, R.drawable.barra_progressao_pro, R.drawable.barra_progressao_rubi, R.drawable.barra_progressao_critico}[nivel(nivel)];
    }

    public static int getFundoBarraProgressaoNivel(String nivel) {
        return new int[]{0, R.drawable.fundo_barra_progressao_novato, R.drawable.fundo_barra_progressao_bronze, R.drawable.fundo_barra_progressao_prata, R.drawable.fundo_barra_progressao_perola, R.drawable.fundo_barra_progressao_ouro, R.drawable.fundo_barra_progressao_diamante, R.drawable.fundo_barra_progressao_pro, R.drawable.fundo_barra_progressao_rubi, R.drawable.fundo_barra_progressao_critico}[nivel(nivel)];
    }

    /**
     * Lado da medalha em pixels: cresce com o nível.
     */
    public static int sizeMedalha(String nivel, Context context) {
        int n = nivel(nivel);
        // Levels 1 to 3 use setenta_dp, 4 to 6 oitenta_dp and 7 to 9 noventa_e_cinco_dp: "5" gives
        // oitenta_dp, and "12" falls back to level 1 and setenta_dp.
        int dimen = (n <= 3) ? R.dimen.setenta_dp : (n <= 6) ? R.dimen.oitenta_dp : R.dimen.noventa_e_cinco_dp;
        // getDimension returns pixels for the current density, and the cast drops the fraction.
        return (int) context.getResources().getDimension(dimen);
    }

    /**
     * "Próxima medalha: X". No último nível não há próxima e o texto é vazio.
     */
    public static String proximaMedalha(String nivel, Context context) {
        int n = nivel(nivel);
        if (n >= 9) {
            return "";
        }
        // nomes[n + 1] names the level after n, so "4" gives medalha_ouro; n is at most 8 here,
        // which keeps the index inside the ten entries.
        int[] nomes = {0, R.string.medalha_novato, R.string.medalha_bronze, R.string.medalha_prata, R.string.medalha_perola, R.string.medalha_ouro, R.string.medalha_diamante, R.string.medalha_pro, R.string.medalha_rubi, R.string.medalha_critico};
        // The medal name is passed as the format argument of the proxima_medalha string.
        return context.getResources().getString(R.string.proxima_medalha, context.getResources().getString(nomes[n + 1]));
    }
}
