/*
 * Runs a form screen for suggesting a new establishment: name, address, category, type, price
 * range and an optional logo. On creation it fires two independent Volley requests that fill the
 * category and price-range spinners, and each category selection fires a third request that
 * refills the type spinner. The address comes back from FragmentActivityEndereco through
 * onActivityResult or through atualizarLocalizacao. The logo is taken from the camera or gallery,
 * cropped square with UCrop and handed to UploadParaPastaTemp. The uppercase String fields are the
 * shared state: listeners and result handlers write them, and salvar validates them before
 * criarEstabelecimento sends them all in one GET request.
 */
package br.com.MelveRen.activitys;

import static br.com.MelveRen.utils.Texto.codificar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.Beans.Categoria;
import br.com.MelveRen.Beans.Faixa;
import br.com.MelveRen.Beans.Genero;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.adapters.SpinnerAdapterCategoria;
import br.com.MelveRen.adapters.SpinnerAdapterFaixa;
import br.com.MelveRen.adapters.SpinnerAdapterGenero;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.UploadParaPastaTemp;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentActivityAdicionarEstabelecimento extends FragmentActivity{

    /**
     * Both hold this activity once onCreate runs; the anonymous listeners and Volley callbacks use
     * them because inside those classes this refers to the listener.
     */
    private Context context = null;
    private Activity activity = null;
    private View view = null;

    /**
     * Static, so it refers to the view of the most recently created instance until that instance
     * is destroyed. enderecoTXT holds
     * the same view.
     */
    public static TextViewCheckItOut endereco;
    public TextViewCheckItOut enderecoTXT = null;

    private Usuario usuario = null;
    private RequestQueue queue = null;
    private Spinner spinner_categorias = null;
    private Spinner spinner_generos = null;
    private Spinner spinner_faixas = null;

    /**
     * All start empty, so the length checks in salvar fail until a spinner listener,
     * onActivityResult or atualizarLocalizacao fills them; criarEstabelecimento reads them as its
     * arguments.
     */
    private String NOME = "";
    private String LATITUDE = "";
    private String LONGITUDE = "";
    private String CATEGORIA = "";
    private String FAIXA = "";
    private String TIPO= "";
    private String ESTADO = "";
    private String CIDADE = "";
    private String BAIRRO = "";
    private String RUA = "";
    private String NUMERO = "";
    /**
     * Stays empty unless setNomeDaLogo receives a non-empty name; the empty value is still sent as
     * the logo parameter.
     */
    private String LOGO = "";

    private EditTextCheckItOut nome = null;

    private RelativeLayout logo = null;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the camera result from the gallery result.
     */
    private static int GET_AND_CROP_LOGO_ES = 1329;
    private static int GET_AND_CROP_LOGO_ES_GALERIA = 1299;

    private Dialog dialog = null;

    private ImageView imageview_logo = null;
    /**
     * Matched in onActivityResult, where it starts an upload of the last cropped file.
     */
    private static int GET_NOME_FOTO = 875;
    /**
     * Destination file for UCrop, shared by the camera and gallery paths; it is set just before
     * the crop starts and read again when the crop result arrives, so it must survive between the
     * two callbacks.
     */
    private File IMAGEM_CORTADA_DA_GALERIA = null;
    /**
     * Content URI of the MediaStore row created before the camera is launched; null until
     * getFotoCamera runs.
     */
    private Uri FOTO_CAMERA = null;

    /**
     * Weekday index from CompatibilidadeDia, used only for the top fragment.
     */
    private int diaDaSemana = 0;
    private int qualidadeFotoCameraNativa = 400;

    /**
     * Current price-range list, including the placeholder at position 0; each price-range response
     * replaces it, and the spinner listener reads it by position.
     */
    List<Faixa> list = null;

    /**
     * Value returned by criarEstabelecimento; its failure paths set it to false.
     */
    boolean resp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which return null without the inflated
        // layout.
        setContentView(R.layout.layout_fragment_activity_adicionar_estabelecimento);

        context = this;
        activity = this;

        // Source of the logged-in user id, the webservice hash and the stored location used
        // throughout this screen.
        usuario = new Usuario(context);

        // One queue per instance; every request of this screen goes here, and onDestroy stops it.
        queue = Volley.newRequestQueue(context);

        // The static field and the instance field receive the same view, which is what lets
        // onDestroy compare them.
        endereco = (TextViewCheckItOut) findViewById(R.id.endereco);
        enderecoTXT = (TextViewCheckItOut) findViewById(R.id.endereco);
        nome = (EditTextCheckItOut) findViewById(R.id.nome);

        spinner_categorias = (Spinner) findViewById(R.id.spinner_categorias);
        spinner_generos = (Spinner) findViewById(R.id.spinner_generos);
        spinner_faixas = (Spinner) findViewById(R.id.spinner_faixas);

        logo = (RelativeLayout) findViewById(R.id.logo);
        imageview_logo = (ImageView) findViewById(R.id.imageview_logo);

        diaDaSemana = CompatibilidadeDia.getIndexDia();

        // The logged-in user id is passed twice as arguments. commitAllowingStateLoss lets the
        // transaction go through even if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(FragmentActivityAdicionarEstabelecimento.this, diaDaSemana, "adicionar_establecimento", usuario.getIdUserLogado(), usuario.getIdUserLogado()) ).commitAllowingStateLoss();

        // Both requests are asynchronous and independent, so their spinners stay empty until each
        // response arrives, in either order.
        getCategorias();
        getFaixas();

        // Selecionar o icone correto no rodapé após a página ser carregada.
        FragmentRodape fragment_rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag( "RODAPE" );
        if( fragment_rodape != null ) {
            fragment_rodape.selecionarPagina( "estabelecimento" );
        }

        // Setar o valor da rua no endereço quando abrir a página.
        endereco.setText(RUA);

        // Chamar página para inserir o endereço..
        endereco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEndereco(usuario.getLatitude(), usuario.getLongitude(), "adicao");
            }
        });

        logo.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Ver as opções de upload, camera ou galeria..
                addFoto();
            }
        });
    }

    /**
     * Builds a new dialog on every call and keeps it in the shared dialog field; each option
     * dismisses it before starting the camera or gallery flow.
     */
    private void addFoto(){

        dialog = new Dialog( context );
        // requestFeature has to be called before setContentView, otherwise the window rejects it.
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        dialog.setContentView(R.layout.layout_opcoes_imagens);
        // A transparent window background lets only the layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextViewCheckItOut abrir_camera = (TextViewCheckItOut) dialog.findViewById( R.id.abrir_camera );
        abrir_camera.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
                // The check reads the shared field, which the latest addFoto call replaced.
                if( dialog != null ){
                    dialog.dismiss();
                    getFotoCamera();
                }
            }
        });

        TextViewCheckItOut abrir_galeria = (TextViewCheckItOut) dialog.findViewById( R.id.abrir_galeria );
        abrir_galeria.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
                if( dialog != null ){
                    dialog.dismiss();
                    getFotoGaleria();
                }
            }
        });

        dialog.show();
    }

    /**
     * Loads the categories with the webservice hash; the response's "categorias" array becomes a
     * spinner list headed by a blank entry, and the selection listener chains into getGeneros.
     */
    private void getCategorias(){

        try{

            // Fazer requisição
            final String url = Path.getEnderecoWebservice() + "/wb/categorias_sis?result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL url_formatada = new URL(url);
            // The multi-argument URI constructor quotes characters that are illegal in a URI, so a
            // space in the path or query becomes %20 before the string goes to Volley; URL.getPort
            // gives -1 when no port is set, which the URI constructor treats as undefined.
            URI uri = new URI(url_formatada.getProtocol(), url_formatada.getUserInfo(), url_formatada.getHost(), url_formatada.getPort(), url_formatada.getPath(), url_formatada.getQuery(), url_formatada.getRef());
            url_formatada =  uri.toURL();

            // Only the path is logged; the query string with the hash is left out.
            Log.d( "...", "url.toString(): " + url_formatada.getPath() );

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    ( Request.Method.GET, url_formatada.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse( JSONObject response ) {

                            try {
                                // Without the "categorias" key nothing changes and the spinner
                                // keeps its previous adapter.
                                if (response.has("categorias") ) {

                                    final ArrayList<Categoria> categorias = new ArrayList<>();

                                    JSONArray resposta = response.getJSONArray("categorias");

                                    // Blank entry at position 0. Setting the adapter selects it,
                                    // so the listener below runs for it too, and getGeneros is
                                    // then called with whatever id a new Categoria holds.
                                    categorias.add( new Categoria() );

                                    for ( int x = 0; x < resposta.length(); x++ ) {

                                        final JSONObject object = resposta.getJSONObject(x);
                                        Categoria categoria = new Categoria();
                                        categoria.setCategoriaId(object.getString("categoria_id"));
                                        categoria.setNome(object.getString("categoria_nome"));

                                        // getInt fails when categoria_id is not numeric; the
                                        // exception jumps to the catch below, so one bad entry
                                        // discards the whole list and the spinner is not set.
                                        categoria.setId(object.getInt("categoria_id"));
                                        categoria.setName(object.getString("categoria_nome"));

                                        categorias.add(categoria);
                                    }

                                    final SpinnerAdapterCategoria spinnerArrayAdapter = new SpinnerAdapterCategoria(context, R.layout.layout_spinner_texto_centralizado, categorias);
                                    spinner_categorias.setAdapter(spinnerArrayAdapter);

                                    spinner_categorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapter, View view, int position, long Id) {
                                            if (categorias.get(position) instanceof Categoria) {
                                                Categoria categoria = categorias.get(position);

                                                // CATEGORIA is written before the types request
                                                // starts, so salvar sees the new category even while
                                                // its types are still loading.
                                                CATEGORIA = categoria.getCategoriaId();
                                                // Each category change sends a new request, and its
                                                // response replaces the types adapter. If that list
                                                // is empty, TIPO is cleared.
                                                getGeneros( categoria.getCategoriaId() );
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });

                                }
                            }catch( Exception e ){
                                // Any JSON error leaves the spinner and CATEGORIA as they were.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
                    );

            // Timeout and retry settings come from Network.timeOutConexao; the same policy is used
            // by every request on this screen.
            jsonObjectRequest.setRetryPolicy( Network.timeOutConexao() );
            queue.add( jsonObjectRequest );

        }catch( Exception e ){
            e.printStackTrace();
        }

    }

    /**
     * Fetches the types of one category; categoria_id is concatenated into the query without
     * encoding and relies on the URI rebuild below for quoting.
     */
    private void getGeneros( final String categoria_id ){

        try{

            // Fazer requisição
            final String url = Path.getEnderecoWebservice() + "/wb/get_menu_types?category=" + categoria_id + "&hash=" + usuario.getHashWebservice();

            URL url_formatada = new URL(url);
            URI uri = new URI(url_formatada.getProtocol(), url_formatada.getUserInfo(), url_formatada.getHost(), url_formatada.getPort(), url_formatada.getPath(), url_formatada.getQuery(), url_formatada.getRef());
            url_formatada =  uri.toURL();

            Log.d( "...", "url.toString(): " + url_formatada.getPath() );

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    ( Request.Method.GET, url_formatada.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse( JSONObject response ) {

                            try {
                                // The types arrive under "resultado", unlike the other lists,
                                // which use their own key names.
                                if (response.has("resultado") ) {

                                    final ArrayList<Genero> generos = new ArrayList<>();

                                    JSONArray resposta = response.getJSONArray("resultado");

                                    for ( int x = 0; x < resposta.length(); x++ ) {

                                        final JSONObject object = resposta.getJSONObject(x);
                                        Genero genero = new Genero();
                                        genero.setGeneroId( object.getString("tipo_id") );
                                        genero.setNome( object.getString("tipo_nome") );
                                        genero.setCategoriaId( object.getString("categoria_id") );

                                        // Entries whose name reads "null" are left out. No
                                        // placeholder is added, so position 0 is the first real
                                        // type: with types A and B, setting the adapter selects A
                                        // and TIPO becomes A's id; with an empty list nothing is
                                        // selected and TIPO stays "".
                                        if( !object.getString("tipo_nome").equals("null") ){
                                            Log.d("...", "nome: " + object.getString("tipo_nome") );
                                            generos.add( genero );
                                        }
                                    }

                                    // Cleared so an empty list keeps no type from an earlier category.
                                    TIPO = "";
                                    final SpinnerAdapterGenero spinnerArrayAdapter = new SpinnerAdapterGenero(context, R.layout.layout_spinner_texto_centralizado, generos);
                                    spinner_generos.setAdapter(spinnerArrayAdapter);

                                    spinner_generos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapter, View view, int position, long Id) {
                                            if (generos.get(position) instanceof Genero) {
                                                Genero genero = generos.get(position);
                                                // TIPO is optional: salvar does not check it, and an
                                                // empty value is sent as is.
                                                TIPO = genero.getGeneroId();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });

                                }
                            }catch( Exception e ){
                                // A failed parse leaves TIPO and the types spinner from the
                                // earlier category in place.
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
                    );

            jsonObjectRequest.setRetryPolicy( Network.timeOutConexao() );
            queue.add( jsonObjectRequest );

        }catch( Exception e ){
            e.printStackTrace();
        }

    }

    /**
     * Loads the price ranges; the response's "faixas" array becomes a spinner list headed by a
     * placeholder that the listener treats as no selection.
     */
    private void getFaixas(){

        try{

            // Fazer requisição
            final String url = Path.getEnderecoWebservice() + "/wb/faixas_sis?result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL url_formatada = new URL(url);
            URI uri = new URI(url_formatada.getProtocol(), url_formatada.getUserInfo(), url_formatada.getHost(), url_formatada.getPort(), url_formatada.getPath(), url_formatada.getQuery(), url_formatada.getRef());
            url_formatada =  uri.toURL();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    ( Request.Method.GET, url_formatada.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse( JSONObject response ) {

                            try {
                                if (response.has("faixas") ) {

                                    List<Faixa> faixas = new ArrayList<>();

                                    JSONArray resposta = response.getJSONArray("faixas");

                                    // The field is replaced rather than cleared, so a listener
                                    // created for an earlier response reads the newest list.
                                    list = new ArrayList<>();
                                    // Placeholder at position 0 with FaixaId "0". Selecting it
                                    // clears FAIXA, so it fails the length check in salvar.
                                    Faixa faixa = new Faixa();
                                        faixa.setId(0);
                                        faixa.setFaixaId( "0" );
                                        faixa.setFaixaDe( "" );
                                        faixa.setFaixaAte( "" );
                                        faixa.setCaracter( "" );
                                    list.add( faixa );

                                    for( int x = 0; x < resposta.length(); x++ ){
                                        final JSONObject object = resposta.getJSONObject( x );
                                        Faixa faixa2 = new Faixa();
                                            // Ids are the response position plus 1, so with three
                                            // entries the ids are 1, 2 and 3 and the placeholder's
                                            // 0 sorts first; the sort below therefore keeps the
                                            // response order.
                                            faixa2.setId( x + 1 );
                                            faixa2.setFaixaId( object.getString("faixa_id") );
                                            faixa2.setFaixaDe( object.getString("faixa_de") );
                                            faixa2.setFaixaAte( object.getString("faixa_ate") );
                                            faixa2.setCaracter(  object.getString("caracter") );
                                        list.add( faixa2 );
                                    }

                                    Comparator<Faixa> comparator = new Comparator<Faixa>() {
                                        @Override
                                        public int compare(Faixa w1, Faixa s1) {
                                            return w1.getId() - s1.getId();
                                        }
                                    };

                                    Collections.sort( list, comparator );

                                    final SpinnerAdapterFaixa spinnerArrayAdapter = new SpinnerAdapterFaixa(context, R.layout.layout_spinner_texto_centralizado, list);
                                    spinner_faixas.setAdapter(spinnerArrayAdapter);

                                    spinner_faixas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapter, View view, int position, long Id) {
                                            if (list.get(position) instanceof Faixa) {
                                                Faixa faixa = list.get(position);
                                                    // Position 0 writes "" regardless of the
                                                    // placeholder's own FaixaId.
                                                    FAIXA = position > 0 ? faixa.getFaixaId() : "";
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                            }catch( Exception e ){
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
                    );

            jsonObjectRequest.setRetryPolicy( Network.timeOutConexao() );
            queue.add( jsonObjectRequest );

        }catch( Exception e ){
            e.printStackTrace();
        }

    }

    /**
     * Public so other classes can open the address screen; the extras carry the start coordinates
     * and the tipo_retorno label, and request code 553 is used for the launch.
     */
    public void setEndereco( String latitude, String longitude, String tipo_retorno ){

        Log.d("...", "setEndereco" );

        Intent intent = new Intent( context, FragmentActivityEndereco.class );
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        bundle.putString("tipo_retorno", tipo_retorno );

        intent.putExtras(bundle);

        startActivityForResult(intent, 553 );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d( "...", "xxxx requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data );

        // The result code is tested before any request code, so any activity returning 344 is
        // handled as an address result, whatever request started it.
        if( resultCode == 344 ) {

            Bundle extras = data.getExtras();
            if (extras != null) {
                RUA = extras.getString("RUA");
                LATITUDE = extras.getString("LATITUDE");
                LONGITUDE = extras.getString("LONGITUDE");
                CIDADE = extras.getString("CIDADE");
                ESTADO = extras.getString("ESTADO");
                BAIRRO = extras.getString("BAIRRO");
                NUMERO = extras.getString("NUMERO");

                // The value read from "RUA" two lines up is overwritten here, so RUA and the
                // visible field both hold the "ENDERECO" text.
                RUA = extras.getString("ENDERECO");

                enderecoTXT.setText( extras.getString("ENDERECO") );
            }

        }else if( requestCode == GET_AND_CROP_LOGO_ES ){

            // A cancelled capture leaves the reserved row empty, so it is removed and nothing is
            // cropped.
            if( resultCode != RESULT_OK || FOTO_CAMERA == null ){
                if( FOTO_CAMERA != null ) getContentResolver().delete( FOTO_CAMERA, null, null );
                return;
            }

            // Get the captured image
            String[] projection = {MediaStore.Images.Media.DATA };
            // The captured photo is read from the MediaStore row reserved for it in getFotoCamera.
            Cursor cursor = getContentResolver().query( FOTO_CAMERA, projection, null, null, null);

            if( cursor == null || !cursor.moveToFirst() ){
                if( cursor != null ) cursor.close();
                return;
            }
            // MediaStore DATA holds a file-system path, which is wrapped as a file URI for UCrop.
            String imageLocation = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            cursor.close();
            File imageFile = new File( imageLocation );

            // Stored in the field because the upload reads it after the crop activity returns.
            IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile( activity );

            Uri sourceUri   = Uri.fromFile( imageFile );
            Uri outUri      = Uri.fromFile( IMAGEM_CORTADA_DA_GALERIA );

            final UCrop.Options options = new UCrop.Options();
            options.setActiveWidgetColor( context.getResources().getColor(R.color.primary_dark ));
            options.setStatusBarColor( context.getResources().getColor(R.color.primary_dark ));
            options.setToolbarColor( context.getResources().getColor(R.color.branco ));
            options.setToolbarWidgetColor( context.getResources().getColor(R.color.primary_dark ));
            options.setToolbarTitle( context.getResources().getString(R.string.crop_image_menu_crop) );
            options.setHideBottomControls(true);

            // The crop result is returned to this activity under UCrop.REQUEST_CROP. The output is
            // square and at most 500 by 500, so a 1200 by 900 photo cropped at full height gives a
            // 900 by 900 square scaled down to 500 by 500.
            UCrop.of(sourceUri, outUri)
                    .withOptions( options )
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(500, 500 )
                    .start( activity );

        }else if( requestCode == GET_AND_CROP_LOGO_ES_GALERIA ){

            // A cancelled pick, or one without data, does nothing.
            if( resultCode != RESULT_OK || data == null ) return;

            Uri uri = data.getData();

            String[] filePath = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(uri,filePath,null,null,  null);

            cursor.moveToFirst();

            // getColumnIndex returns -1 when the provider has no DATA column for this URI. The
            // content URI itself is then cropped.
            int columnIndex = cursor.getColumnIndex( filePath[0] );
            String imageLocation = columnIndex >= 0 ? cursor.getString( columnIndex ) : null;

            cursor.close();

            File imageFile = imageLocation != null ? new File( imageLocation ) : null;

            IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile( activity );

            // With no readable path the content URI from the picker is cropped directly.
            Uri sourceUri   = imageFile != null ? Uri.fromFile( imageFile ) : uri;
            Uri outUri      = Uri.fromFile( IMAGEM_CORTADA_DA_GALERIA );

            final UCrop.Options options = new UCrop.Options();
            options.setActiveWidgetColor( context.getResources().getColor(R.color.primary_dark ));
            options.setStatusBarColor( context.getResources().getColor(R.color.primary_dark ));
            options.setToolbarColor( context.getResources().getColor(R.color.branco ));
            options.setToolbarWidgetColor( context.getResources().getColor(R.color.primary_dark ));
            options.setToolbarTitle( context.getResources().getString(R.string.crop_image_menu_crop) );
            options.setHideBottomControls(true);

            UCrop.of(sourceUri, outUri)
                    .withOptions( options )
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(500, 500 )
                    .start( activity );

        }else if( requestCode == GET_NOME_FOTO ){

            // Uploads whatever file the last crop targeted; the result code is not examined in
            // this branch.
            final File file = IMAGEM_CORTADA_DA_GALERIA;
            try {
                new UploadParaPastaTemp( this ).execute(file);
            }catch( Exception e ){
                e.printStackTrace();
            }
        }else if( requestCode == UCrop.REQUEST_CROP ){

            // Enviar a imagem recortada.
            Log.d("...", "69 uploadImagens(IMAGEM_CORTADA_DA_GALERIA.toString() );" + IMAGEM_CORTADA_DA_GALERIA.toString() );

            // UploadParaPastaTemp receives this activity and the cropped file; setNomeDaLogo is
            // public and can receive the uploaded name and preview link.
            final File file = IMAGEM_CORTADA_DA_GALERIA;
            try {
                new UploadParaPastaTemp( this ).execute(file);
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

    }

    // Atualizar a localização.
    public void atualizarLocalizacao( final String logradouro, final String latitude, final String longitude, final String cidade, final String estado, final String bairro, final String numero ){
        // Public counterpart of the address result in onActivityResult: it fills the same fields,
        // but here RUA is the logradouro argument, and the field shows that value.
        LATITUDE = latitude;
        LONGITUDE = longitude;
        ESTADO = estado;
        CIDADE = cidade;
        BAIRRO = bairro;
        RUA = logradouro;
        NUMERO = numero;
        enderecoTXT.setText(logradouro);
    }

    /**
     * Checks name, latitude, category and price range in that order; the first missing one shows
     * its toast and yields false, and only when all pass is the request sent. Every branch
     * overwrites the argument, so the value passed in only reaches the first log line.
     */
    public boolean salvar( boolean isSalvandoEstabelecimento ){

        Log.i("...", "isSalvandoEstabelecimento 3: " + isSalvandoEstabelecimento );
        NOME = nome.getText().toString();

        // The text is not trimmed, so a name of a single space has length 1 and passes.
        if( NOME.length() <= 0 ) {
            Toast.makeText(context, getResources().getString(R.string.digite_o_nome_do_estabelecimento), Toast.LENGTH_SHORT).show();
            isSalvandoEstabelecimento = false;
            Log.i("...", "isSalvandoEstabelecimento 3a: " + isSalvandoEstabelecimento );
        }else if ( LATITUDE.length() <= 0 && LATITUDE.length() <= 0 ) {
            Toast.makeText(context, getResources().getString(R.string.selecione_um_endereco), Toast.LENGTH_SHORT).show();
            isSalvandoEstabelecimento = false;
            Log.i("...", "isSalvandoEstabelecimento 3b: " + isSalvandoEstabelecimento );
        }else if( CATEGORIA.length() <= 0 ) {
            Toast.makeText(context, getResources().getString(R.string.selecione_uma_categoria), Toast.LENGTH_SHORT).show();
            isSalvandoEstabelecimento = false;
            Log.i("...", "isSalvandoEstabelecimento 3c: " + isSalvandoEstabelecimento );
        }else if ( FAIXA.length() <= 0 ) {
            Toast.makeText(context, getResources().getString(R.string.selecione_uma_faixa_de_preco), Toast.LENGTH_SHORT).show();
            isSalvandoEstabelecimento = false;
            Log.i("...", "isSalvandoEstabelecimento 3d: " + isSalvandoEstabelecimento );
        }else {
            // Type, state, city, district, street and number are not checked and may be sent
            // empty.
            isSalvandoEstabelecimento = criarEstabelecimento(NOME, LATITUDE, LONGITUDE, CATEGORIA, FAIXA, TIPO, ESTADO, CIDADE, BAIRRO, RUA, NUMERO);
            Log.i("...", "isSalvandoEstabelecimento 3e: " + isSalvandoEstabelecimento );
        }

        Log.i("...", "isSalvandoEstabelecimento 4 xxx: " + isSalvandoEstabelecimento );
        return isSalvandoEstabelecimento;
    }

    /**
     * Builds one GET URL from every field plus LOGO; each value passes through codificar, and the
     * hash is appended as is. On status "1" the new establishment screen opens and this one
     * finishes.
     */
    private boolean criarEstabelecimento( final String nome, final String lat, final String lng, final String categoria, final String faixa, final String tipo, final String estado, final String cidade, final String bairro, final String rua, final String numero ) {

        // Fazer requisição

        final String url = Path.getEnderecoWebservice() + "/wb/sugerir_es?categoria_id=" + codificar(categoria) + "&tipo_id=" + codificar(tipo) + "&faixa=" + codificar(faixa) + "&nome=" + codificar(nome) + "&lat=" + codificar(lat) + "&lng=" + codificar(lng) + "&estado=" + codificar(estado) + "&cidade=" + codificar(cidade) + "&bairro=" + codificar(bairro) + "&rua=" + codificar(rua) + "&numero=" + codificar(numero) + "&logo=" + codificar(LOGO) + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

        try {

            // The single-argument URI constructor parses the string as given and quotes nothing,
            // so any illegal character left in it throws here and lands in the catch below without
            // a request being sent.
            URL url_formatada = new URI( url ).toURL();

            Log.d("...", "url.toString(): " + url_formatada.getPath());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, url_formatada.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resposta) {

                            try {
                                if (resposta.has("status")) {

                                    final String status = resposta.getString("status");
                                    // Only status "1" counts as success. Any other status, or a
                                    // missing one, shows the error toast.
                                    if (status.equals("1")) {

                                        // DAY_OF_WEEK counts from Sunday as 1, so a Monday is sent
                                        // as "2"; this differs from the diaDaSemana field, which
                                        // comes from CompatibilidadeDia.
                                        final Calendar calendar = Calendar.getInstance();
                                        Intent intent = new Intent(context, FragmentActivityEstabelecimento.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                        Bundle bundle = new Bundle();
                                        // A success reply without "id" throws here and goes to the
                                        // catch below, so no screen opens.
                                        bundle.putString("estabelecimento_id", resposta.getString("id"));
                                        bundle.putString("diaDaSemana", String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));

                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                        // Finishing after the start removes the form from the back
                                        // stack.
                                        finish();
                                    } else {
                                        Toast.makeText(context, getResources().getString(R.string.erro_ao_criar_o_estabelecimento), Toast.LENGTH_SHORT).show();
                                        resp = false;
                                    }
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.erro_ao_criar_o_estabelecimento), Toast.LENGTH_SHORT).show();
                                    resp = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                resp = false;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            resp = false;
                        }
                    }
                    );

            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);

        } catch( Exception e ){
            e.printStackTrace();
            resp = false;
        }

        return resp;
    }

    /**
     * Creates a MediaStore row, hands it to the camera as the output target and waits for
     * GET_AND_CROP_LOGO_ES; when the runtime check instead requests permissions with code 222, no
     * capture starts in this call.
     */
    private void getFotoCamera(){

        Log.d("...", "aqui0b aqui0b aqui0b" );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {

                ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 222);

            } else {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
                // Gives the camera a new MediaStore row to write to, which is read back afterwards.
                FOTO_CAMERA = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues() );
                intent.putExtra( MediaStore.EXTRA_OUTPUT, FOTO_CAMERA );

                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // The captured image is read back from FOTO_CAMERA in onActivityResult.
                startActivityForResult(intent, GET_AND_CROP_LOGO_ES );

            }
        }else{

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
            // Before Android 6.0 permissions are granted at install time, so the camera starts
            // without a runtime check.
            FOTO_CAMERA = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues() );
            intent.putExtra( MediaStore.EXTRA_OUTPUT, FOTO_CAMERA );

            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, GET_AND_CROP_LOGO_ES );

        }

    }

    /**
     * Opens the system picker for any image type; the chosen URI returns as data.getData() under
     * GET_AND_CROP_LOGO_ES_GALERIA.
     */
    private void getFotoGaleria(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        222);

            }else{

                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult( i, GET_AND_CROP_LOGO_ES_GALERIA );

            }

        }else{

            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult( i, GET_AND_CROP_LOGO_ES_GALERIA );

        }

    }

    /**
     * An empty name keeps the previous LOGO, and an empty link leaves the preview unchanged;
     * otherwise Picasso loads the link into the logo image view.
     */
    public void setNomeDaLogo( final String nomeImg, final String linkImage ){

        if( !nomeImg.isEmpty() )
            LOGO = nomeImg;

        if( !linkImage.isEmpty() )
            Picasso.with( context ).load(linkImage).into( imageview_logo );
    }


    @Override
    protected void onDestroy() {
        // The static field is cleared only while it still points at this instance's view, so a
        // newer instance that has already replaced it keeps its own.
        if( endereco == enderecoTXT ) endereco = null;
        // Stopping the queue halts its dispatching, so callbacks for requests still in flight are
        // not delivered to this destroyed screen.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
