/*
 * Lets the user edit an establishment in a WebView that loads a local HTML page keyed by the
 * "estabelecimento_id" extra, and links that page to native code through
 * JavaScriptInterfaceEditarEs. Native results go back into the page as "javascript:" URLs. An
 * address returned with result code 344 is passed to atualizarLocalizacao, and an uploaded logo is
 * passed to novaLogoDoEstabelecimento through setUpload. A logo image is first cropped square with
 * UCrop into the file held in IMAGEM_CORTADA_DA_GALERIA, then sent with UpdadeLogoEstabelecimento
 * when the crop result returns. confirmarEdicao watches a flag on the bridge from a background
 * thread and closes the activity once the flag reads "sim".
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.UpdadeLogoEstabelecimento;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.activitys.utils.JavaScriptInterfaceEditarEs;
import br.com.MelveRen.utils.Sistema;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class FragmentActivityEditarEstabelecimento extends FragmentActivity
{
	private Context context	= null;
	private Activity activity = null;
	private LinearLayout areaConteudo		= null;
	public  WebView web_view_editar = null;
	public JavaScriptInterfaceEditarEs javascript = null;
	/**
	 * Assigned just before each crop starts and read when the crop or SET_LOGO_ESTABELECIMENTO
	 * result arrives, so those branches depend on a crop having been started earlier by this same
	 * instance.
	 */
	private File IMAGEM_CORTADA_DA_GALERIA = null;
	private int SET_LOGO_ESTABELECIMENTO = 35022;
	public static boolean isOpenGaleriaFoto = false;
	private int GET_E_CROP_LOGO = 5051;
	private int qualidadeFotoCameraNativa = 400;
	private Usuario usuario = null;
	private FragmentActivityEditarEstabelecimento contextFragment = null;
	/**
	 * Stays empty when the intent has no extras; otherwise it is sent both in the page URL and
	 * with every logo upload.
	 */
	private String ESTABELECIMENTO_ID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_fragment_activity_editar_estabelecimento);

		context    = this;
		activity    = this;
		contextFragment = this;
		usuario = new Usuario(context);

		areaConteudo = (LinearLayout) findViewById(R.id.areaConteudo);
		Bundle extra = getIntent().getExtras();
		// Without extras nothing below runs, so web_view_editar and javascript stay null, and
		// atualizarLocalizacao, setUpload and confirmarEdicao all need them.
		if(extra != null)
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this,0,"detalhes",usuario.getIdUserLogado(),usuario.getIdUserLogado())).commitAllowingStateLoss();

			// The footer is found by its tag and is highlighted only if it is already attached.
			FragmentRodape fragment = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");

			if(fragment != null)
			{
				fragment.selecionarPagina("estabelecimento");
			}

			ESTABELECIMENTO_ID = extra.getString("estabelecimento_id");

			web_view_editar = new WebView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			web_view_editar.setLayoutParams(lp);
			// The page reads the id from the query string, and the id is concatenated here exactly
			// as it arrived.
			web_view_editar.loadUrl("file:///android_asset/editar_estabelecimento.html?estabelecimento_id="+ESTABELECIMENTO_ID);
			javascript = new JavaScriptInterfaceEditarEs(this, activity);
			// Page scripts reach the bridge under the name "MelveRen", so renaming it breaks
			// every call from the page.
			web_view_editar.addJavascriptInterface(javascript,"MelveRen");
			web_view_editar.getSettings().setJavaScriptEnabled(true);
			web_view_editar.getSettings().setSaveFormData(true);
			web_view_editar.getSettings().setBuiltInZoomControls(false);
			// Clearing first leaves the web view as the only child filling the content area.
			areaConteudo.removeAllViews();
			areaConteudo.addView(web_view_editar);
		}
	}

	/**
	 * Builds one JavaScript call from the seven values, each escaped and wrapped in single quotes;
	 * for example an ENDERECO of Rua D'Ajuda is sent as 'Rua D\'Ajuda', so the quote does not end
	 * the argument early.
	 */
	public void atualizarLocalizacao(String ENDERECO, String lat, String lng, String cidade, String estado, String bairro, String NUMERO)
	{
		String url = "javascript:atualizarLocalizacao('"+escaparJs(ENDERECO)+"', '"+escaparJs(lat)+"', '"+escaparJs(lng)+"', '"+escaparJs(cidade)+"', '"+escaparJs(estado)+"', '"+escaparJs(bairro)+"', '"+escaparJs(NUMERO)+"')";
		web_view_editar.loadUrl(url);
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escaparJs(String valor)
	{
		// A null value turns into the text null inside the surrounding quotes, so the page
		// receives the string 'null' and not JavaScript null.
		if(valor == null)
		{
			return "null";
		}
		// Backslashes must be doubled first: for a'b the quote step gives a\'b, but with the steps
		// reversed the escaping backslash itself would be doubled into a\\'b and the quote would
		// end the string.
		return valor.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * The spawned thread checks javascript.getfecharAtela() over and over with no pause until it
	 * returns "sim", then calls finish; the getter must not return null, or equals throws on that
	 * thread.
	 */
	public void confirmarEdicao()
	{
		new Thread
				(
						new Runnable() {
							@Override
							public void run()
							{
								while (!javascript.getfecharAtela().equals("sim")) {}
								closefragment();
							}
						}
				).start();
	}
	private void closefragment()
	{
		Log.d("...", "closefragment closefragment closefragment 1");
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("CHECKTIOUT", "aqui FragmentEditarEstabelecimento - onActivityResult requestCode: "+requestCode+" resultCode: "+resultCode+" data: "+data);

		// Gallery pick: the returned content URI is resolved to a file path through the DATA
		// column of its first row, and that file is cropped to a 1:1 image of at most 500 by 500
		// into a fresh output file.
		if(requestCode == JavaScriptInterfaceEditarEs.SELECIONAR_LOGO && resultCode == RESULT_OK)
		{

			Log.d("...","aqui1 aqui1 aqui1");
			//Efetuamos a edição da image obtida da galeria por aqui

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String imgDecodableString = cursor.getString(columnIndex);
			cursor.close();

			File IMAGEM_DA_GALERIA = new File(imgDecodableString);
			// A new output file is created for every crop and kept in the field so the later
			// REQUEST_CROP result knows what to upload.
			IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(activity);
			Uri set = Uri.fromFile(IMAGEM_DA_GALERIA);
			Uri get = Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA);

			UCrop.Options options = new UCrop.Options();
			options.setActiveWidgetColor(context.getResources().getColor(R.color.primary_dark));            //Widget ativo
			options.setStatusBarColor(context.getResources().getColor(R.color.primary_dark));            //statusBarColor
			options.setToolbarColor(context.getResources().getColor(R.color.branco));                    // ToolbarColor
			options.setToolbarWidgetColor(context.getResources().getColor(R.color.primary_dark));        // ToolbarWidgetColor
			options.setToolbarTitle( context.getResources().getString(R.string.crop_image_menu_crop) ); // Title
			options.setHideBottomControls(true);


			// UCrop reports back to this activity's onActivityResult with UCrop.REQUEST_CROP,
			// which leads to the upload branch below.
			UCrop.of(set, get)
					.withOptions(options)
					.withAspectRatio(1,1)
					.withMaxResultSize(500, 500)
					.start(activity);
		}
		else if(requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK)
		{
			// The cropped image is already in the file chosen before the crop began.
			Log.d("...","69 uploadImagens(IMAGEM_CORTADA_DA_GALERIA.toString() );"+IMAGEM_CORTADA_DA_GALERIA.toString());
			uploadImagens(IMAGEM_CORTADA_DA_GALERIA.toString());
		}
		else if(requestCode == SET_LOGO_ESTABELECIMENTO && resultCode == RESULT_OK)
		{
			Log.d("...","uploadImagens(IMAGEM_CORTADA_DA_GALERIA.toString() );");
			uploadImagens(IMAGEM_CORTADA_DA_GALERIA.toString());
		} else if(requestCode == GET_E_CROP_LOGO && resultCode == RESULT_OK)
		{
			// This branch takes no URI from the result; it queries external images sorted by
			// DATE_ADDED descending, so the first row is the most recently added image, which is
			// then cropped the same way.
			Log.d("...","aqui2 aqui2 aqui2");

			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
					null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndexOrThrow(projection[0]);
			String imgDecodableString = cursor.getString(column_index);
			cursor.close();

			File IMAGEM_DA_GALERIA = new File(imgDecodableString);
			IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(activity);
			Uri set = Uri.fromFile(IMAGEM_DA_GALERIA);
			Uri get = Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA);

			UCrop.Options options = new UCrop.Options();
			options.setActiveWidgetColor(context.getResources().getColor(R.color.primary_dark));            //Widget ativo
			options.setStatusBarColor(context.getResources().getColor(R.color.primary_dark));            //statusBarColor
			options.setToolbarColor(context.getResources().getColor(R.color.branco));                    // ToolbarColor
			options.setToolbarWidgetColor(context.getResources().getColor(R.color.primary_dark));        // ToolbarWidgetColor
			options.setToolbarTitle( context.getResources().getString(R.string.crop_image_menu_crop) ); // Title
			options.setHideBottomControls(true);


			UCrop.of(set, get)
					.withOptions(options)
					.withAspectRatio(1,1)
					.withMaxResultSize(500, 500)
					.start(activity);

		} else {
			// 344 is the result code FragmentActivityEndereco.closefragment sets, and the bundle
			// keys read here match the ones it writes.
			if(resultCode == 344)
			{
				Bundle endereco = data.getExtras();
				if(endereco != null)
				{
					atualizarLocalizacao(endereco.getString("ENDERECO"), endereco.getString("LATITUDE"), endereco.getString("LONGITUDE"), endereco.getString("CIDADE"), endereco.getString("ESTADO"), endereco.getString("BAIRRO"), endereco.getString("NUMERO"));
				}
			}
		}
	}

	@JavascriptInterface
	public void getLogo(){
	}

	/**
	 * Passes the local file path, the user's webservice hash and the establishment id to the async
	 * sender; any exception while starting it is printed and dropped.
	 */
	private void uploadImagens(String IMAGEM_API_MENSAGEM)
	{
		try
		{
			UpdadeLogoEstabelecimento enviador = new UpdadeLogoEstabelecimento(activity);
			enviador.execute(IMAGEM_API_MENSAGEM, usuario.getHashWebservice(), ESTABELECIMENTO_ID);
		}
		catch(Exception ex) {ex.printStackTrace();}
	}

	public void setUpload(String LOGO_URL, File getLogo)
	{
		// An empty URL skips the update, and otherwise the page receives the local file URI and
		// the remote URL, both escaped.
		if(!LOGO_URL.isEmpty())
		{
			Uri LOGO = Uri.fromFile(getLogo);
			if(LOGO != null)
			{
				web_view_editar.loadUrl("javascript:novaLogoDoEstabelecimento('"+escaparJs(LOGO.toString())+"', '"+escaparJs(LOGO_URL)+"');");
			}
		}
	}
}
