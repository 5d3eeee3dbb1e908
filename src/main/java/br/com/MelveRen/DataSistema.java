/*
 * Day-of-week helpers built on java.util.Calendar, whose DAY_OF_WEEK runs from 1 for Sunday to 7
 * for Saturday in the device's default time zone. Some methods read today and return a lowercase
 * key such as "segunda", a string resource id, or a number. Others turn those keys or numbers into
 * display names or resources. Two numberings coexist: the raw Calendar one from getIndexDiaSemana,
 * and a Monday-first 1..7 one from getIndexDiaSemanaPHP and adaptarDiaJavaToPHP, which the int
 * overloads of getNomeDiaSemana and getNomeDiaSemanaResource expect.
 */
package br.com.MelveRen;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DataSistema {

	/**
	 * The key returned here is the one that getNomeDiaSemana(String) and
	 * getNomeDiaSemanaResource(String) accept, so the calls chain. For example, on a Tuesday this
	 * gives "terca", which then becomes "Terça-feira".
	 */
	public String getDiaSemana() {

		Date data = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(data);
		int dia_semana = cal.get(Calendar.DAY_OF_WEEK);
		String diaSemana = "";

		switch (dia_semana) {
		case Calendar.SUNDAY:
			diaSemana = "domingo";
			break;

		case Calendar.MONDAY:
			diaSemana = "segunda";
			break;

		case Calendar.TUESDAY:
			diaSemana = "terca";
			break;

		case Calendar.WEDNESDAY:
			diaSemana = "quarta";
			break;

		case Calendar.THURSDAY:
			diaSemana = "quinta";

			break;

		case Calendar.FRIDAY:
			diaSemana = "sexta";

			break;

		case Calendar.SATURDAY:
			diaSemana = "sabado";
			break;
		}
		return diaSemana;
	}
	
	/**
	 * Static, so it can be called without an instance. The switch covers all seven Calendar
	 * values, each mapped to a different *_h string resource.
	 */
	public static int getDiaSemanaTag() {

		Date data = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(data);
		int dia_semana = cal.get(Calendar.DAY_OF_WEEK);
		int diaSemana = 0;

		switch (dia_semana) {
		case Calendar.SUNDAY:
			diaSemana = R.string.segunda_h;
			break;

		case Calendar.MONDAY:
			diaSemana = R.string.terca_h;
			break;

		case Calendar.TUESDAY:
			diaSemana = R.string.quarta_h;
			break;

		case Calendar.WEDNESDAY:
			diaSemana = R.string.quinta_h;
			break;

		case Calendar.THURSDAY:
			diaSemana = R.string.sexta_h;

			break;

		case Calendar.FRIDAY:
			diaSemana = R.string.sabado_h;

			break;

		case Calendar.SATURDAY:
			diaSemana = R.string.domingo_h;
			break;
		}
		return diaSemana;
	}
	
	/**
	 * The match is case-sensitive, so "Segunda" is not recognised. Unknown keys give an empty
	 * string, and a null argument throws NullPointerException.
	 */
	public String getNomeDiaSemana(String dia_semana) {
		String diaSemana = "";
		if(dia_semana.equals("segunda")) {
			diaSemana = "Segunda-feira";
		}else if(dia_semana.equals("terca")) {
			diaSemana = "Terça-feira";
		}else if(dia_semana.equals("quarta")) {
			diaSemana = "Quarta-feira";
		}else if(dia_semana.equals("quinta")) {
			diaSemana = "Quinta-feira";
		}else if(dia_semana.equals("sexta")) {
			diaSemana = "Sexta-feira";
		}else if(dia_semana.equals("sabado")) {
			diaSemana = "Sábado";
		}else if(dia_semana.equals("domingo")) {
			diaSemana = "Domingo";
		}
		return diaSemana;
	}
	
	/**
	 * Takes the same keys as getNomeDiaSemana(String). An unmatched key returns 0, which is not a
	 * valid resource id.
	 */
	public int getNomeDiaSemanaResource(String dia_semana) {
		int diaSemana = 0;
		if(dia_semana.equals("segunda")) {
			diaSemana = R.string.segunda_f;
		}else if(dia_semana.equals("terca")) {
			diaSemana = R.string.terca_f;
		}else if(dia_semana.equals("quarta")) {
			diaSemana = R.string.quarta_f;
		}else if(dia_semana.equals("quinta")) {
			diaSemana = R.string.quinta_f;
		}else if(dia_semana.equals("sexta")) {
			diaSemana = R.string.sexta_f;
		}else if(dia_semana.equals("sabado")) {
			diaSemana = R.string.sabado_f;
		}else if(dia_semana.equals("domingo")) {
			diaSemana = R.string.domingo_f;
		}
		return diaSemana;
	}
	
	/**
	 * Raw Calendar value for today, from 1 for Sunday to 7 for Saturday.
	 */
	public int getIndexDiaSemana() {

		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Gives the same value as adaptarDiaJavaToPHP(getIndexDiaSemana()): Monday is 1 through Sunday
	 * 7. Sunday moves from 1 to 7, and every other day drops by one, so Wednesday goes from 4 to
	 * 3.
	 */
	public int getIndexDiaSemanaPHP() {

		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK);
		int dia = 0;
		
		switch (day_of_week) {
		case Calendar.SUNDAY:
			dia = 7;
			break;

		case Calendar.MONDAY:
			dia = 1;
			break;

		case Calendar.TUESDAY:
			dia = 2;
			break;

		case Calendar.WEDNESDAY:
			dia = 3;
			break;

		case Calendar.THURSDAY:
			dia = 4;

			break;

		case Calendar.FRIDAY:
			dia = 5;

			break;

		case Calendar.SATURDAY:
			dia = 6;
			break;
		}
		
		return dia;
	}
	
	
	
	public String gerDataAtual() {
		// Uses the default locale and time zone. The result is a four-digit year, then a
		// zero-padded month and day, joined by hyphens.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		
		return dateFormat.format(date).toString();
	}
	
	/**
	 * Any input outside Calendar's 1..7 range returns 0.
	 */
	public int adaptarDiaJavaToPHP(int dia) {
		int d = 0;
		if(dia == Calendar.SUNDAY) {
			d = 7;
		}else if(dia == Calendar.MONDAY) {
			d = 1;
		}else if(dia == Calendar.TUESDAY) {
			d = 2;
		}else if(dia == Calendar.WEDNESDAY) {
			d = 3;
		}else if(dia == Calendar.THURSDAY) {
			d = 4;
		}else if(dia == Calendar.FRIDAY) {
			d = 5;
		}else if(dia == Calendar.SATURDAY) {
			d = 6;
		}
		
		return d;
	}
	
	
	public int getIconDiaSemana(int dia_semana) {
		int id = 0;

		return id;

	}
	
	/**
	 * Expects the Monday-first numbering. For example, a Sunday is Calendar 1, which adapts to 7
	 * and gives "Domingo". Passing the raw Calendar value instead shifts the name by a day, and
	 * numbers outside 1..7 give an empty string.
	 */
	public String getNomeDiaSemana(int dia_semana) {

		String dia = "";
		
		switch (dia_semana) {
			case 1:
			dia = "Segunda-feira";
			break;
	
			case 2:
			dia = "Terça-feira";
			break;
	
			case 3:
			dia = "Quarta-feira";
			break;
	
			case 4:
			dia = "Quinta-feira";
	
			break;
	
			case 5:
			dia = "Sexta-feira";
	
			break;
	
			case 6:
			dia = "Sábado";
			break;
	
			case 7:
			dia = "Domingo";
			break;
		}
		return dia;
	}
	
	/**
	 * Also uses the Monday-first numbering, so adapt Calendar values first. Numbers outside 1..7
	 * return 0.
	 */
	public int getNomeDiaSemanaResource(int dia_semana) {

		int dia = 0;
		
		switch (dia_semana) {
			case 1:
			dia = R.string.segunda_f;
			break;
	
			case 2:
			dia = R.string.terca_f;
			break;
	
			case 3:
			dia = R.string.quarta_f;
			break;
	
			case 4:
			dia = R.string.quinta_f;
	
			break;
	
			case 5:
			dia = R.string.sexta_f;
	
			break;
	
			case 6:
				dia = R.string.sabado;
			break;
	
			case 7:
				dia = R.string.domingo;
			break;
		}
		return dia;
	}
	
	public int getResourceDiaSemana(int dia_semana) {

		int id = 0;

		return id;

	}
}
