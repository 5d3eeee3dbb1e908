package br.com.MelveRen.utils;

/**
 * Validador de horário no formato de 24 horas. FragmentPromocao só declara um campo deste tipo e não chama
 * nenhum método dele.
 */
public class Time24hFormatValidator {
}
