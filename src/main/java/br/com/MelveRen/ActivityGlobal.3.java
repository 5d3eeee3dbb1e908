package br.com.MelveRen;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentConfiguracoes;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.FotoPerfilUser;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.UploadParaPastaTemp;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento	
{
	/**
	 * onActivityResult dispatches on these codes, so each must stay distinct from the others and
	 * from the literal 4635.
	 */
	private static int GET_AND_CROP_FOTO_PERFIL = 132;
	private static int GET_AND_CROP_FOTO_PERFIL_GALERIA = 12;
	private static int SET_FOTO_PERFIL = 35024;
	private static int GET_AND_CROP_LOGO_ES_GALERIA = 1299;
	private static int GET_AND_CROP_LOGO_ES = 1329;
	private static int GET_NOME_FOTO = 875;
	private LinearLayout submenu 				= null;
	List<Map<String, String>> itensMenu 		= null;
	List<Map<String, String>> itensMenuFaixa 	= null;
	List<Map<String, String>> itensMenuDestaque = null;
	Usuario usuario 							= null;
	File IMAGEM_CORTADA_DA_GALERIA;
	private int qualidadeFotoCameraNativa 		= 400; //Tamanho padrao da Camera nativa	
	private LayoutInflater inflater          	= null;
	private View viewRow 						= null;	
	Bundle b;
	
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/* requestCode, identificador da rquest, resultCode, Status retornado pela activity, intent > faixa de dados retornados, ou null */
		super.onActivityResult(requestCode, resultCode, data);
		
		/*############################## ACTIVY PARA ADICIONAR E ALTERAR FOTO DE PERFIL #################################################*/
		if(requestCode == GET_AND_CROP_FOTO_PERFIL)
		{
			if(data != null)
			{
				try 
				{
					/*##################### PEGAR A URL DO ARQUIVO #################*/
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// The camera flow does not read the returned intent: it takes the newest row
					// of the external image store, sorted by DATE_ADDED descending, as the photo
					// just taken. An empty store makes the read below throw, which lands in the
					// generic catch and shows the save-error message.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null,MediaStore.Images.Media.DATE_ADDED + " DESC");
					cursor.moveToFirst();
					// Throws IllegalArgumentException when the DATA column is missing, which is
					// what shows the selection-error message instead of the save-error one.
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					/*##################### PEGAR A URL DO ARQUIVO #################*/					
					File file = new File(fotoURL);					
				    // The crop target is kept in a field because the crop activity writes there
				    // and returns no path; the SET_FOTO_PERFIL and GET_NOME_FOTO branches read the
				    // file back from this field. If no output file can be made, no crop starts and
				    // the user sees nothing.
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    // With a 1:1 aspect, this asks for a square JPEG of
					    // qualidadeFotoCameraNativa pixels per side, 400 by 400 by default, the
					    // same size the gallery branches pass as a literal.
					    it.putExtra("outputX", qualidadeFotoCameraNativa);
					    it.putExtra("outputY", qualidadeFotoCameraNativa);
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    // The profile and logo flows build the same crop request and differ only
					    // in this follow-up code: SET_FOTO_PERFIL uploads a profile photo,
					    // GET_NOME_FOTO a place image.
					    startActivityForResult(it, SET_FOTO_PERFIL);
				    }
				}
				catch(IllegalArgumentException e){
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(requestCode == GET_AND_CROP_FOTO_PERFIL_GALERIA)
		{
			if(data != null)
			{
				try 
				{
					// The gallery returns a content Uri; it is resolved to a file path through the
					// DATA column because the crop intent is given a file Uri.
					Uri imagem = data.getData();
					File file = null;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(imagem, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					file = new File(fotoURL);
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    it.putExtra("outputX", 400);
					    it.putExtra("outputY", 400);
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    startActivityForResult(it, SET_FOTO_PERFIL);
				    }
				}
				catch(IllegalArgumentException e){
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e){					
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(requestCode == SET_FOTO_PERFIL)
		{
			// The cropped image is taken from the path chosen before the crop started, not from
			// the returned intent.
			File file = IMAGEM_CORTADA_DA_GALERIA;
			// The tag must match the one used when the settings fragment was added, or the task
			// receives a null fragment.
			FragmentConfiguracoes fragment = (FragmentConfiguracoes) getSupportFragmentManager().findFragmentByTag("CONFIGURACOES");
			FotoPerfilUser fotoPerfilUser = new FotoPerfilUser(fragment);
			fotoPerfilUser.execute(file);
		}
		/*############################## FIM ACTIVY PARA ADICIONAR E ALTERAR FOTO DE PERFIL #############################################*/
		
		
		/*######################## Activy para imagem utilizada no estabelecimento ####################*/
		else if(requestCode == GET_NOME_FOTO)
		{
			File file = IMAGEM_CORTADA_DA_GALERIA;				
			try 
			{
				UploadParaPastaTemp uploadParaPastaTemp = new UploadParaPastaTemp(this);
				uploadParaPastaTemp.execute(file);
			}
			catch(Exception e)
			{				
				e.printStackTrace();
			}
		}
		/*############################### FIM Activy para imagem utilizada no estabelecimento ##############*/
		
		
		/*############################### ACTIVITY CONFIGURACAO DE HORARIOS #####################*/
		// Retorno da tela de configuração de horarios
		else if(resultCode == 74010)
		{
			// This branch tests resultCode, not requestCode, so any result carrying 74010 whose
			// requestCode matched none of the branches above stops here and never reaches the logo
			// or 4635 branches below.
			b = data.getExtras();
			if (b != null)
			{
		        /* Obter a data/hora atual */ 
		        Date datahora = new Date();
		 
		        /* Criar objeto calendar e definir data/hora */ 
		        Calendar calendar = new GregorianCalendar();
		        calendar.setTime(datahora);
		 
		        /* Obter o dia da semana */ 
		        int dia = calendar.get(Calendar.DAY_OF_WEEK);
		        DataSistema dataSistema = new DataSistema();

			}
		}
		/*########################## FIM ACTIVITY CONFIGURACAO DE HORARIOS #####################*/
		
		
		
		/*############################# ACTIVITY FOTO LOGO ESTABELECIMENTOS ########################*/		
		else if(requestCode == GET_AND_CROP_LOGO_ES)
		{
			if(data != null)
			{
				try 
				{
					/*##################### PEGAR A URL DO ARQUIVO #################*/
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null,MediaStore.Images.Media.DATE_ADDED + " DESC");
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					/*##################### PEGAR A URL DO ARQUIVO #################*/										
					File file = new File(fotoURL);
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    it.putExtra("outputX", qualidadeFotoCameraNativa);
					    it.putExtra("outputY", qualidadeFotoCameraNativa);					    
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    startActivityForResult(it, GET_NOME_FOTO);
				    }
				}
				catch(IllegalArgumentException e){
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(requestCode == GET_AND_CROP_LOGO_ES_GALERIA)
		{
			if(data != null)
			{
				try 
				{
					Uri imagem = data.getData();
					File file = null;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(imagem,filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					file = new File(fotoURL);
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    it.putExtra("outputX", 400);
					    it.putExtra("outputY", 400);
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    startActivityForResult(it, GET_NOME_FOTO);
				    }
				}
				catch(IllegalArgumentException e)
				{
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{					
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}	
		/*############################### FIM ACTIVITY FOTO LOGO ESTABELECIMENTOS ########################*/
		/*######################## ABRIR ESTABELECIMENTO ################*/
		else if(requestCode == 4635)
		{
			// Both extras come from Bundle.getString, so either is null when the returning screen
			// did not set it.
			if(data != null)
			{
				Bundle bundle = data.getExtras();
				if(bundle != null)
				{
					String estabelecimentoId = bundle.getString("estabelecimentoId");
					String diaDaSemana 		 = bundle.getString("diaDaSemana");
					abrirEstabelecimento(estabelecimentoId, diaDaSemana);
				}
			}
		}
	}
		 		

	public void getDadosMenu() 
	{		
		/* ####################### Obtendo o menu ################# */		
		
		((TextViewCheckItOut)findViewById(R.id.destaque)).setText(getString(R.string.destaque));
		((TextViewCheckItOut)findViewById(R.id.restaurante)).setText(getString(R.string.restaurante));
		((TextViewCheckItOut)findViewById(R.id.bares)).setText(getString(R.string.bares));
		
		try {		
			String hash_id 		= usuario.getHashWebservice();		
			String url_formated = "";
			OkHttpClient client = null;
			
			url_formated = Path.getEnderecoWebservice() + "/wb/get_menu_categories?hash=" + hash_id + "&result=jsonp&json=normal";										
			
			URL url_tmp = new URL(url_formated);  
			URI uri =  null;    
			// The multi-argument URI constructor quotes characters not legal in a URL, such as
			// spaces in the hash, before the request is built.
			uri = new URI(url_tmp.getProtocol(), url_tmp.getUserInfo(), url_tmp.getHost(), url_tmp.getPort(), url_tmp.getPath(), url_tmp.getQuery(), url_tmp.getRef());
			url_tmp =  uri.toURL();
			
			client = new OkHttpClient();
			
			Request request = new Request.Builder()
					.url(url_tmp)
					.build();

			// OkHttp runs this callback on a background thread, so anything that touches views has
			// to go through runOnUiThread.
			client.newCall(request).enqueue(new okhttp3.Callback() 
			{	
				
				@Override
				public void onFailure(Call call, IOException e) 
				{
					e.printStackTrace();
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException 
				{
					try 
					{
						JSONObject json = new JSONObject(response.body().string().toString());
						try 
						{
							// A response that carries a logged key is not parsed as a menu, and
							// the lists keep whatever they held before.
							if(json.has("logged"))
							{
								if(((String)json.getString("logged")).equals("0"))
								{}
							}
							else
							{								
								// Each parsed response replaces the lists rather than appending to
								// them.
								itensMenu 			= new ArrayList<Map<String,String>>();
								itensMenuFaixa 		= new ArrayList<Map<String,String>>();
								itensMenuDestaque   = new ArrayList<Map<String, String>>();
								// Each top-level value is parsed as an object. A value that fails
								// only skips its own entry through the per-entry catch, so the
								// other entries are still read.
								for(Iterator iter = json.keys(); iter.hasNext();) 
								{
									try 
									{																				
										String key = ((String)iter.next()).toString();
										JSONObject jobj = new JSONObject(json.get(key).toString());										
										
										if(jobj.has("atributos"))
										{
											Map<String, String> hashMapAux = new HashMap<String, String>();
											hashMapAux.put("atributos", jobj.getString("atributos"));
											hashMapAux.put("categoria_id", jobj.getString("categoria_id"));
											// The JSON key is atributos_id, but it is stored under
											// atributo_id.
											hashMapAux.put("atributo_id", jobj.getString("atributos_id"));
											itensMenuDestaque.add(hashMapAux);
										}
											
										/* ######## SUBMENU ######## */
										if(jobj.has("submenu"))
										{
											clearSubMenu();									
											// Every key of the entry is parsed as an array. The
											// first that is not throws into the per-entry catch,
											// which skips the rest of that entry, including the
											// faixa check below.
											for(Iterator iter2 = jobj.keys(); iter2.hasNext();)
											{
												String key2 	= ((String)iter2.next()).toString();
												JSONArray jarray = new JSONArray(jobj.get(key2).toString());
												
												for(int i =0 ;i < jarray.length(); i++) 
												{																			
													Map<String, String> map = new HashMap<String, String>();
													// Apenas itens que sao objetos JSON
													if(jarray.get(i).toString().equals("") || jarray.get(i).toString().charAt(0) != '{')
														continue;																			
													
													final JSONObject jobj_genero = new JSONObject(jarray.get(i).toString()); 
													
													for(Iterator iter3 	= jobj_genero.keys(); iter3.hasNext();) 
													{		
														String key3 = ((String)iter3.next()).toString();
														// In a letter group, letra and categoria_id describe
														// the group itself; every other key holds one genre.
														if(key3.equals("letra") || key3.equals("categoria_id"))
															continue;
														final JSONObject dados_genero = new JSONObject(jobj_genero.get(key3).toString());														
																																				
														// The row is built on the UI thread. dados_genero
														// and jobj_genero are final so the Runnable can
														// capture them.
														runOnUiThread(new Runnable() 
														{																																					
															@Override
															public void run() 
															{
																try {
																	
																	exibirGenerosEmOrdemAlfabetica(dados_genero, jobj_genero.get("letra").toString(), jobj_genero.get("categoria_id").toString() );
																	
																} catch (JSONException e) {																	
																	e.printStackTrace();
																}
															}
														});																						   
													}													
												}
											}
										}
										/* ######## FIM SUBMENU ######## */		
										
										if(jobj.has("tipo") && jobj.has("label") && jobj.has("moeda"))
										{
											Map<String, String> hash= new HashMap<String, String>();
											
											hash.put("label", jobj.getString("label"));
											hash.put("value", jobj.getString("value"));
											hash.put("moeda", jobj.getString("moeda"));											
											itensMenuFaixa.add(hash);
										}										
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
										Log.d("CHECKITOUT", "Erro json " + e.getMessage());
									}
								}								
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							Log.d("CHECKITOUT", "Erro json  geral " + e.getMessage());
						}
					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}
							
				}
			});					
			
			
		} catch (Exception e) {
		
			e.printStackTrace();
			Log.d("CHECKITOUT", "Erro :: getDadosMenu " + e.getMessage());			
		}		
	}
	

	/**
	 * Builds one clickable genre row and appends it to the column for its letter, A to Z. A letra
	 * outside that range leaves the row unattached.
	 */
	private void exibirGenerosEmOrdemAlfabetica(JSONObject dadosGenero, String letra, String categoria_id)
	{		
		try {
			
			// viewRow is overwritten on every call. The click listener uses the view it receives,
			// so earlier rows still respond to their own clicks.
			viewRow = inflater.inflate(R.layout.layout_generos_menu, null);				
			TextView tvCategoriaId  	= (TextView) viewRow.findViewById(R.id.categoria_id);				
			TextViewCheckItOut tvGenero = (TextViewCheckItOut) viewRow.findViewById(R.id.genero);
			TextView tvGeneroId 		= (TextView) viewRow.findViewById(R.id.genero_id);
			TextView tvMulti  			= (TextView) viewRow.findViewById(R.id.multi);					
			
			int width 	= (int) getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
			int height 	= (int) getResources().getDimension(R.dimen.cinquenta_dp);
			int marginsFilho = (int) getResources().getDimension(R.dimen.tres_dp);
			
			// Every row gets the same fixed width and height, centered, with the same margin on
			// all four sides.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width, height);
			lparams.gravity = Gravity.CENTER;
			lparams.setMargins(marginsFilho, marginsFilho, marginsFilho, marginsFilho); // Margens
			viewRow.setLayoutParams(lparams);
					
			// The ids go into the row's own text views, which are the only data attached to the
			// view handed to selecinarGenero.
			tvCategoriaId.setText(categoria_id);
			tvGenero.setText(dadosGenero.getString("genero"));
			tvGeneroId.setText(dadosGenero.getString("genero_id"));										
			tvMulti.setText(dadosGenero.getString("multi"));
			
			viewRow.setOnClickListener(new View.OnClickListener() 
			{										
				@Override
				public void onClick(View v) 
				{				
					selecinarGenero(v);
				}
			});
			
			
			
			if(letra.equals("A"))
				((LinearLayout) findViewById(R.id.a)).addView(viewRow);										
			if(letra.equals("B"))
				((LinearLayout) findViewById(R.id.b)).addView(viewRow);
			if(letra.equals("C"))
				((LinearLayout) findViewById(R.id.c)).addView(viewRow);
			if(letra.equals("D"))
				((LinearLayout) findViewById(R.id.d)).addView(viewRow);
			if(letra.equals("E"))
				((LinearLayout) findViewById(R.id.e)).addView(viewRow);
			if(letra.equals("F"))
				((LinearLayout) findViewById(R.id.f)).addView(viewRow);
			if(letra.equals("G"))
				((LinearLayout) findViewById(R.id.g)).addView(viewRow);
			if(letra.equals("H"))
				((LinearLayout) findViewById(R.id.h)).addView(viewRow);
			if(letra.equals("I"))
				((LinearLayout) findViewById(R.id.i)).addView(viewRow);
			if(letra.equals("J"))
				((LinearLayout) findViewById(R.id.j)).addView(viewRow);
			if(letra.equals("K"))
				((LinearLayout) findViewById(R.id.k)).addView(viewRow);
			if(letra.equals("L"))
				((LinearLayout) findViewById(R.id.l)).addView(viewRow);
			if(letra.equals("M"))
				((LinearLayout) findViewById(R.id.m)).addView(viewRow);
			if(letra.equals("N"))
				((LinearLayout) findViewById(R.id.n)).addView(viewRow);
			if(letra.equals("O"))
				((LinearLayout) findViewById(R.id.o)).addView(viewRow);
			if(letra.equals("P"))
				((LinearLayout) findViewById(R.id.p)).addView(viewRow);
			if(letra.equals("Q"))
				((LinearLayout) findViewById(R.id.q)).addView(viewRow);
			if(letra.equals("R"))
				((LinearLayout) findViewById(R.id.r)).addView(viewRow);
			if(letra.equals("S"))
				((LinearLayout) findViewById(R.id.s)).addView(viewRow);
			if(letra.equals("T"))
				((LinearLayout) findViewById(R.id.t)).addView(viewRow);
			if(letra.equals("U"))
				((LinearLayout) findViewById(R.id.u)).addView(viewRow);
			if(letra.equals("V"))
				((LinearLayout) findViewById(R.id.v)).addView(viewRow);
			if(letra.equals("W"))
				((LinearLayout) findViewById(R.id.w)).addView(viewRow);
			if(letra.equals("X"))
				((LinearLayout) findViewById(R.id.x)).addView(viewRow);
			if(letra.equals("Y"))
				((LinearLayout) submenu.findViewById(R.id.y)).addView(viewRow);
			if(letra.equals("Z"))
				((LinearLayout) findViewById(R.id.z)).addView(viewRow);
			
			
		} catch (Exception e) 
		{			
			e.printStackTrace();
		}
		
	}

	/**
	 * Empties every letter column before a submenu is filled again, so a repeated response does
	 * not add duplicate rows.
	 */
	private void clearSubMenu() 
	{
		((LinearLayout) findViewById(R.id.a)).removeAllViews();
		((LinearLayout) findViewById(R.id.b)).removeAllViews();
		((LinearLayout) findViewById(R.id.c)).removeAllViews();
		((LinearLayout) findViewById(R.id.d)).removeAllViews();
		((LinearLayout) findViewById(R.id.d)).removeAllViews();
		((LinearLayout) findViewById(R.id.e)).removeAllViews();
		((LinearLayout) findViewById(R.id.f)).removeAllViews();
		((LinearLayout) findViewById(R.id.g)).removeAllViews();
		((LinearLayout) findViewById(R.id.h)).removeAllViews();
		((LinearLayout) findViewById(R.id.i)).removeAllViews();
		((LinearLayout) findViewById(R.id.j)).removeAllViews();
		((LinearLayout) findViewById(R.id.k)).removeAllViews();
		((LinearLayout) findViewById(R.id.l)).removeAllViews();
		((LinearLayout) findViewById(R.id.m)).removeAllViews();
		((LinearLayout) findViewById(R.id.n)).removeAllViews();
		((LinearLayout) findViewById(R.id.o)).removeAllViews();
		((LinearLayout) findViewById(R.id.p)).removeAllViews();
		((LinearLayout) findViewById(R.id.q)).removeAllViews();
		((LinearLayout) findViewById(R.id.r)).removeAllViews();
		((LinearLayout) findViewById(R.id.s)).removeAllViews();
		((LinearLayout) findViewById(R.id.t)).removeAllViews();
		((LinearLayout) findViewById(R.id.u)).removeAllViews();
		((LinearLayout) findViewById(R.id.v)).removeAllViews();
		((LinearLayout) findViewById(R.id.w)).removeAllViews();
		((LinearLayout) findViewById(R.id.x)).removeAllViews();
		((LinearLayout) findViewById(R.id.y)).removeAllViews();
		((LinearLayout) findViewById(R.id.z)).removeAllViews();
	}
	
		
}
