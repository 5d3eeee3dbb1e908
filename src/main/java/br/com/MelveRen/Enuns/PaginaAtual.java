/*
 * Declares five constants; their ordinals follow declaration order, PAGINA_DO_DIA being 0.
 */
package br.com.MelveRen.Enuns;

public enum PaginaAtual
{
    PAGINA_DO_DIA,
    TOP_POSTAGENS,
    EXPLORAR,
    PERFIL,
    NOTIFICACOES;
}
