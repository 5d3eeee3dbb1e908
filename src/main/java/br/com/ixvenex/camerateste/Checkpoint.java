package br.com.ixvenex.camerateste;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Checkpoint
{
	private String tipo;
	private String diaDaSemana;
	private String data;
	private Estabelecimento estabelecimento;

	
	
    
    /**
     * Uses today's date, not the data field. Calendar gives 1 for Sunday to 7 for Saturday, so
     * this returns "0" for Sunday up to "6" for Saturday.
     */
    public String getDiaDaSemana()
    {
    	String retorno = "";
    	
    	// pega a data correta
        Date date_ = new Date();
        
        // pega de acordo com o date
        Calendar cal = Calendar.getInstance();
        
        // coloca a data de hoje para ser usada
        cal.setTime(date_);
        
        // Calendar.DAY_OF_WEEK -> retorna o dia da semana
        // -1 para adaptar o servidor
        retorno = String.valueOf((cal.get(Calendar.DAY_OF_WEEK) - 1));
        
    	return retorno;
    }

	/**
	 * Today in the device's default time zone as zero-padded year-month-day.
	 */
	public String gerDataAtual() 
    {
    	String retorno = "";
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		retorno = dateFormat.format(date);
		
		return retorno;
	}
	
}
