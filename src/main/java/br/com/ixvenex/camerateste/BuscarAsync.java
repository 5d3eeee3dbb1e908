/*
 * Runs as an AsyncTask whose background step logs and returns the list field, which starts empty
 * and which nothing in this class fills, so onPostExecute gets that same list. Two private helpers
 * shape server values for display: labelFaixa turns a price band into dollar signs, and
 * stars_to_img turns a rating into five star image names.
 */
package br.com.ixvenex.camerateste;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import br.com.ixvenex.camerateste.interfaces.AsyncResponseArrayList;

import java.util.ArrayList;
import java.util.Map;

public class BuscarAsync extends AsyncTask<String, String, ArrayList<Map<String, String>>> 
{
	AsyncResponseArrayList callback = null;
	
	Thread  threadAtualizar;
	Handler handler;
	
	Context context = null;
	
	//Criamos uma variável para guardar a lista de itens que serão mostrados na ListView
	ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	ProgressDialog ringProgressDialog = null;
	
	int heightScreen = 0;
	int heightActionBar = 0;
	
	boolean THREAD_BOOLEAN = true;
	
	public BuscarAsync(ProgressDialog pDialog, int heightScreen, int heightActionBar)
	{
	}
	
	@Override
    protected ArrayList<Map<String, String>> doInBackground(String... params) 
    {
    	Log.d("CHECKTIOUT","listlistlist"+list);

		return list;
    }
    
    @Override
    protected void onPostExecute(ArrayList<Map<String, String>> result) 
    {
    	super.onPostExecute(result);
    	
    }
    
    
    
    /**
     * Bands "1" to "5" give that many dollar signs; any other string gives an empty string, and a
     * null band throws from equals.
     */
    private String labelFaixa(String faixa_preco)
    {
    	String saidaPreco = "";
    	
    	if(faixa_preco.equals("1"))
    	{
    		saidaPreco = "$";
		}
    	else if(faixa_preco.equals("2"))
    	{
    		saidaPreco = "$$";
    	}
    	
    	else if(faixa_preco.equals("3"))
    	{
    		saidaPreco = "$$$";
    	}
    	
    	else if(faixa_preco.equals("4"))
    	{
    		saidaPreco = "$$$$";
    	}
    	
    	else if(faixa_preco.equals("5"))
    	{
    		saidaPreco = "$$$$$";
    	}
    	
    	return saidaPreco;
    	
    }
    
    
    private String[] stars_to_img(float base)
    {
    	// declarar o array que vai ser retornado
    		String[] stars_path = {"estrela_cinza", "estrela_cinza", "estrela_cinza", "estrela_cinza", "estrela_cinza"};
    		
    		// Truncation keeps the whole stars, so 3.5 gives 3 full stars at indexes 0 to 2. A
    		// rating at or below zero skips every step and returns five gray stars.
    		int base_int = (int)base;
    		
    		// se o parametro for maior do que zero
    		if(base_int > 0)
    		{
    			try
    			{
    				int i = 0; // precisamos usar o i 2 vezes
    				
    				
    				for(i = 0; i < base_int; i++)
    				{
    					stars_path[i] = "estrela_inteira";
    				}
    				
    				
    				// After the loop i equals base_int; capping it at 4 and then adding 1 makes i
    				// - 1 the first slot after the full stars, at most index 4. For 3.5 the half
    				// star lands at index 3.
    				if(i >= 4)
    				{
    					i = 4;
    				}
    				
    				i ++;
					
					if(base > base_int)
					{
						float diferenca = base - base_int;
						
						if(diferenca < 0.40)
						{
							stars_path[(i - 1)] = "estrela_menos_meia";
						}
						
						else if(diferenca >= 0.40 && diferenca < 0.60)
						{
							stars_path[(i - 1)] = "estrela_meia";
						}
						
						else
						{
							stars_path[(i - 1)] = "estrela_mais_meia";
						}
					}
    			}				
        		catch(Exception e)
        		{
        			// A rating of 6 or more makes the loop write past index 4; the exception is
        			// logged here and the partly filled array is returned.
        			Log.i("CHECKTIOUT", "Erro :: Buscar -> stars_to_img " + e.getMessage());
        		}
    		
    			
    		} // fecha o se tem valor conhecido para o parametro 'base_int'
    		
    		return stars_path;
    }
	
}
