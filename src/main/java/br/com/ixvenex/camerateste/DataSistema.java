/*
 * Reads today's date and converts day-of-week values between two numberings: the Java Calendar
 * one, where 1 is Sunday and 7 is Saturday, and the server one used here, where 1 is Monday and 7
 * is Sunday. getIndexDiaSemana gives the Calendar form, while getIndexDiaSemanaPHP and
 * adaptarDiaJavaToPHP give the server form. The lookup methods turn either form into a key, a
 * display name, an icon or a string resource. Each method reads the clock anew, so calls made
 * around midnight may disagree.
 */
package br.com.ixvenex.camerateste;

import br.com.MelveRen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DataSistema
{

	public String getDiaSemana() 
	{
		Date agora = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(agora);
        
        int diaSemana = calendar.get(Calendar.DAY_OF_WEEK);
        
        
        
        String diaChave = "";
        // Turns the Calendar day into the lowercase key that getNomeDiaSemana(String) accepts; the
        // switch covers all seven values.
        switch (diaSemana) 
        {	
            case Calendar.SUNDAY:
            	diaChave = "domingo";
            break;
            
            case Calendar.MONDAY:
            	diaChave = "segunda";
            break;
            
            case Calendar.TUESDAY:
            	diaChave = "terca";
            break;
            
            case Calendar.WEDNESDAY:
            	diaChave = "quarta";
            break;
            
            case Calendar.THURSDAY:
            	diaChave = "quinta";
            break;
            
            case Calendar.FRIDAY:
            	diaChave = "sexta";
            break;
            
            case Calendar.SATURDAY:
            	diaChave = "sabado";
            break;
        }
        
		return diaChave;
	}
		
	
	public int getIndexDiaSemana()
	{
		Calendar c = Calendar.getInstance(); 
		
	    // Uses Calendar numbering, 1 for Sunday through 7 for Saturday, in the default time zone.
	    return c.get(Calendar.DAY_OF_WEEK);
	}
	
	public int getIndexDiaSemanaPHP()
	{
		int dia = 0;
	    Calendar c = Calendar.getInstance(); 
	    
		// Moves Sunday from 1 to 7 and shifts every other day down by one, so Monday 2 becomes 1
		// and Saturday 7 becomes 6. Calendar only yields 1 to 7, so the default branch is never
		// reached.
		switch (c.get(Calendar.DAY_OF_WEEK))
		{

			//Domingo
			case Calendar.SUNDAY:
				dia = 7;
			break;
			
			//Segunda
			case Calendar.MONDAY:
				dia = 1;
			break;
			
			//Terça
			case Calendar.TUESDAY:
				dia = 2;
			break;
			
			//Quarta
			case Calendar.WEDNESDAY:
				dia = 3;
			break;
			
			//Quinta
			case Calendar.THURSDAY:
				dia = 4;
			break;
			
			//Sexta
			case Calendar.FRIDAY:
				dia = 5;
			break;
			
			//Sabado
			case Calendar.SATURDAY:
				dia = 6;
			break;
			
			default:
				dia = 0;
			break;
		}
		
		return dia;
	}
	
	public String gerDataAtual() 
    {
    	String retorno = "";
    	// Gives a four-digit year, the month and the day joined by hyphens, in the default time
    	// zone.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		retorno = dateFormat.format(date);
		
		return retorno;
	}
        
    // adaptação para enviar corretamente o dia para o servidor
    public int adaptarDiaJavaToPHP(int dia)
    {
    	// Same mapping as getIndexDiaSemanaPHP but for any given value; anything outside the
    	// Calendar range, such as 0 or 8, returns 0.
    	int retorno = -1;
    	
    	if(dia == Calendar.SUNDAY)
    	{
    		retorno = 7;
    	}
    	
    	else if(dia == Calendar.MONDAY)
    	{
    		retorno = 1;
    	}
    	
    	else if(dia == Calendar.TUESDAY)
    	{
    		retorno = 2;
    	}
    	
    	else if(dia == Calendar.WEDNESDAY)
    	{
    		retorno = 3;
    	}
    	
    	else if(dia == Calendar.THURSDAY)
    	{
    		retorno = 4;
    	}

    	else if(dia == Calendar.FRIDAY)
    	{
    		retorno = 5;
    	}
    
    	else if(dia == Calendar.SATURDAY)
    	{
    		retorno = 6;
    	}
    	
    	else
    	{
    		retorno = 0;
    	}
    	
    	return retorno;
    }
    
    
	public String getNomeDiaSemana(String diaChave) 
	{
		String diaSemana = "";
        
		// Needs a non-null key; an unknown key such as "Segunda" returns an empty string.
		if(diaChave.equals("segunda"))
		{
			diaSemana = "Segunda-feira";
		}
		else if(diaChave.equals("terca"))
		{
			diaSemana = "Terça-feira";
		}
		else if(diaChave.equals("quarta"))
		{
			diaSemana = "Quarta-feira";
		}
		else if(diaChave.equals("quinta"))
		{
			diaSemana = "Quinta-feira";
		}
		else if(diaChave.equals("sexta"))
		{
			diaSemana = "Sexta-feira";
		}
		else if(diaChave.equals("sabado"))
		{
			diaSemana = "Sábado";
		}
		else if(diaChave.equals("domingo"))
		{
			diaSemana = "Domingo";
		}
        
		return diaSemana;
	}
	
	public int getIconDiaSemana(int dia)
	{
		int icon = 0;
		
		
		
		// Expects Calendar numbering; any other value returns 0.
		switch (dia) 
        {
            case Calendar.SUNDAY :  icon = R.drawable.cp_domingo; break;
            case Calendar.MONDAY :    icon = R.drawable.cp_segunda; break;
            case Calendar.TUESDAY :   icon = R.drawable.cp_terca; break;
            case Calendar.WEDNESDAY : icon = R.drawable.cp_quarta; break;
            case Calendar.THURSDAY :  icon = R.drawable.cp_quinta; break;
            case Calendar.FRIDAY :    icon = R.drawable.cp_sexta; break;
            case Calendar.SATURDAY :  icon = R.drawable.cp_sabado; break;
        }
		
		
		
		return icon;
	}
	
	// indice no formato do servidor: 1 = segunda ... 7 = domingo
	public int getResourceDiaSemana(int dia)
	{
		int resId = 0;
		
		// Expects server numbering, 1 for Monday through 7 for Sunday; other values return 0.
		switch (dia) 
        {
	        case 1 :
	        	resId = R.string.segunda_f;
	        break;
	            
        	case 2 :
        		resId = R.string.terca_f;
        	break;
        
        	case 3 :
        		resId = R.string.quarta_f;
        	break;
        
        	case 4 :
        		resId = R.string.quinta_f;
        	break;
        
        	case 5 :
        		resId = R.string.sexta_f;
        	break;
        
        	case 6 :
        		resId = R.string.sabado;
        	break;
        
        	case 7 :
        		resId = R.string.domingo;
        	break;
            
        }
		
        return resId;
	}
	
	public String getNomeDiaSemana(int indexSemana) 
	{
		String diaChave = "";
        // The case labels are Calendar constants, but their values 1 to 7 map to names in server
        // order. So 1 (Calendar.SUNDAY) gives Segunda-feira and 7 (Calendar.SATURDAY) gives
        // Domingo, which means the argument is read as a server index. Other values return an
        // empty string.
        switch (indexSemana) 
        {
            case Calendar.SUNDAY :  diaChave = "Segunda-feira"; break;
            case Calendar.MONDAY :    diaChave = "Terça-feira"; break;
            case Calendar.TUESDAY :   diaChave = "Quarta-feira"; break;
            case Calendar.WEDNESDAY : diaChave = "Quinta-feira"; break;
            case Calendar.THURSDAY :  diaChave = "Sexta-feira"; break;
            case Calendar.FRIDAY :    diaChave = "Sábado"; break;
            case Calendar.SATURDAY :  diaChave = "Domingo"; break;
            
        }
        
		return diaChave;
	}
}
