/*
 * Lets the user pick an address on a Google map, either from an autocomplete suggestion or from a
 * device location fix reverse-geocoded by the webservice. The chosen values are kept in the
 * activity's fields (LATITUDE, LONGITUDE, ENDERECO and the rest), and each change calls
 * getMapAsync so that onMapReady redraws the single marker. Confirming writes the values into the
 * launching intent and finishes with result code 344. The location path runs initLocationService,
 * through permission request 222 and onRequestPermissionsResult when needed, then
 * onLocationChanged and sucesso_gps. The locating icon is hidden and an animation shown while this
 * path is running.
 */
package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import br.com.MelveRen.Beans.Localizacao;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.adapters.EnderecoAdapter;
import br.com.MelveRen.adapters.PlacesAutoCompleteAdapter;
import br.com.MelveRen.custom.AnimacaoLocalizando;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentActivityEndereco extends FragmentActivity implements OnMapReadyCallback, LocationListener
{
	private Context context 		    			= null;
	private Activity activity 		    		= null;
	private EditTextCheckItOut numero = null;
	private RequestQueue queue 						= null;
	private Usuario usuario 							= null;
	private AutoCompleteTextView auto_complete_termo_busca = null;
	private ArrayList<Localizacao> LOCAIS = new ArrayList<Localizacao>();
	private EnderecoAdapter adapterEndereco = null;
	private ArrayAdapter<String> adapter = null;
	private PlacesAutoCompleteAdapter ad = null;
	private FragmentTransaction fragmentTransaction = null;
	private MapFragment mMapFragment = null;
	private FragmentActivityEndereco contextFragment = null;
	/**
	 * Replaced by the "tipo_retorno" extra when extras exist; only the value "adicao" is ever
	 * compared.
	 */
	private String TIPO_RETORNO = "edicao";
	/**
	 * Starting marker position used when the intent carries no extras.
	 */
	private double LATITUDE = -34;
	private double LONGITUDE = 151;
	/**
	 * An empty ENDERECO means no address has been chosen yet, and the confirm handler tests for
	 * that.
	 */
	private String ENDERECO = "";
	private String CIDADE = "";
	private String ESTADO = "";
	private String BAIRRO = "";
	private String NUMERO = "";
	private LinearLayout confirmar_local = null;
	private TableLayout auto_atualizar = null;
	private ImageView icon_localizando = null;
	private AnimacaoLocalizando animacao_localizando = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_activity_endereco);

		context = this;
		numero			    	    			= (EditTextCheckItOut) findViewById(R.id.numero);
		auto_complete_termo_busca = (AutoCompleteTextView) findViewById(R.id.auto_complete_termo_busca);
		confirmar_local           = (LinearLayout) findViewById(R.id.confirmar_local);
		auto_atualizar            = (TableLayout) findViewById(R.id.auto_atualizar);
		icon_localizando          = (ImageView) findViewById(R.id.icon_localizando);
		animacao_localizando      = (AnimacaoLocalizando) findViewById(R.id.animacao_localizando);

		contextFragment = this;
		usuario         = new Usuario(context);
		queue           = Volley.newRequestQueue(context);

		ad = new PlacesAutoCompleteAdapter(context, R.layout.layout_resultado_busca_endereco);
		auto_complete_termo_busca.setAdapter(ad);

		Bundle extra = getIntent().getExtras();
		if(extra != null)
		{
			// When extras exist, both coordinates must be numeric strings: Double.valueOf("-23.5")
			// gives -23.5, while a null or non-numeric value throws and onCreate fails.
			LATITUDE = Double.valueOf(extra.getString("latitude"));
			LONGITUDE = Double.valueOf(extra.getString("longitude"));
			TIPO_RETORNO = extra.getString("tipo_retorno");
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this,0,"endereco",usuario.getIdUserLogado(),usuario.getIdUserLogado())).commitAllowingStateLoss();

		FragmentRodape fragment = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");

		if(fragment != null)
		{
			fragment.selecionarPagina("estabelecimento");
		}

		// Choosing a suggestion copies the Localizacao at that position into the fields and
		// redraws the map. The copy needs fragmentTransaction, which is set further down in
		// onCreate. NUMERO is replaced only when the number field has text, so an earlier number
		// survives an empty field.
		auto_complete_termo_busca.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(ad != null)
				{
					Localizacao local = ad.getItemLocal(position);
					if(local != null)
					{
						if(fragmentTransaction != null)
						{
							LATITUDE = Double.valueOf(local.getLatitude());
							LONGITUDE = Double.valueOf(local.getLongitude());
							ENDERECO = local.getEndereco();
							CIDADE = local.getCidade();
							ESTADO = local.getEstado();
							BAIRRO = local.getBairro();
							if(numero.getText().toString().length() > 0)
							{
								NUMERO = numero.getText().toString();
							}
							mMapFragment.getMapAsync(contextFragment);
						}
					}
				}
			}
		});

		// String.valueOf of a double is never empty, so closefragment always sets the result and
		// finishes. The number field is copied into NUMERO unless no address is chosen and
		// TIPO_RETORNO is anything other than "adicao", in which case NUMERO keeps its prior
		// value.
		confirmar_local.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(ENDERECO.length() > 0)
				{
					Log.d("...","aqui2");
					if(numero.getText().toString().length() > 0)
					{
						NUMERO = numero.getText().toString();
					}
					Log.d("...","aqui3");
				} else {
					if(TIPO_RETORNO.equals("adicao"))
					{
						Log.d("...","aquib1");
						Log.d("...","aquib2");
						Log.d("...","aquib3");

						if(numero.getText().toString().length() > 0)
						{
							NUMERO = numero.getText().toString();
						}
					}
				}

				closefragment(ENDERECO, String.valueOf(LATITUDE), String.valueOf(LONGITUDE), CIDADE, ESTADO, BAIRRO, NUMERO);
			}
		});

		//Seta GPS
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		// Hiding the icon also marks that this screen started a lookup, which
		// onRequestPermissionsResult checks before it continues.
		auto_atualizar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				icon_localizando.setVisibility(View.GONE);
				animacao_localizando.setVisibility(View.VISIBLE);

				initLocationService(context);
			}
		});

		// The map goes into a framework MapFragment, not a support fragment, and the first
		// getMapAsync draws the marker at the starting coordinates.
		mMapFragment = MapFragment.newInstance();
		fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.map, mMapFragment);
		fragmentTransaction.commit();
		mMapFragment.getMapAsync(contextFragment);
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		// Runs on every getMapAsync call. Each call clears the map and adds one marker at zoom 13.
		LatLng MARKER_EVENTO = new LatLng(LATITUDE, LONGITUDE);
		googleMap.clear();
		googleMap.addMarker(new MarkerOptions().position(MARKER_EVENTO));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MARKER_EVENTO, 13));
	}

	/**
	 * Reuses the launching intent as the result data, so any extras it came with are returned too;
	 * the string parameters hide the fields of the same names.
	 */
	private void closefragment(String ENDERECO, String LATITUDE, String LONGITUDE, String CIDADE, String ESTADO, String BAIRRO, String NUMERO)
	{
		Log.d("...","LATITUDE: "+LATITUDE);
		Log.d("...","LATITUDE: "+LATITUDE.isEmpty());

		Intent it = getIntent();
		Bundle mBundle = new Bundle();
		mBundle.putString("ENDERECO", ENDERECO);
		mBundle.putString("LATITUDE", LATITUDE);
		mBundle.putString("LONGITUDE", LONGITUDE);
		mBundle.putString("CIDADE", CIDADE);
		mBundle.putString("ESTADO", ESTADO);
		mBundle.putString("BAIRRO", BAIRRO);
		mBundle.putString("NUMERO", NUMERO);
		it.putExtras(mBundle);

		if(!LATITUDE.isEmpty())
		{
			setResult(344, it);
			finish();
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// The first fix unregisters this listener from every provider it was added to, so each
		// button press sends only one fix to sucesso_gps.
		if (locationManager != null)
		{
			try
			{
				locationManager.removeUpdates(contextFragment);
				sucesso_gps(location.getLatitude(), location.getLongitude());
			} catch (SecurityException ex) {ex.printStackTrace();}
		}
	}

	@Override
	public void onProviderDisabled(String arg0)
	{

	}

	@Override
	public void onProviderEnabled(String arg0)
	{

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2)
	{

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The header asks with the same code 222; only this screen's own lookup (icon hidden) goes on.
		if (requestCode == 222 && icon_localizando.getVisibility() == View.GONE)
		{
			// Any single grant is enough: coarse granted and fine denied still goes ahead.
			boolean concedida = false;
			for (int resultado : grantResults)
			{
				if (resultado == PackageManager.PERMISSION_GRANTED)
				{
					concedida = true;
				}
			}

			if (concedida)
			{
				initLocationService(context);
			} else {
				// On refusal the indicators go back to idle so the user can try again.
				icon_localizando.setVisibility(View.VISIBLE);
				animacao_localizando.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Removes the listener so the location manager stops calling this activity once it is
		// gone.
		if (locationManager != null)
		{
			try
			{
				locationManager.removeUpdates(this);
			} catch (SecurityException ex) {ex.printStackTrace();}
		}
		super.onDestroy();
	}

	/**
	 * The parameters hide the coordinate fields, which are set only when the response contains
	 * "cidade_id", so a failed lookup keeps the previous location.
	 */
	private void sucesso_gps(final double LATITUDE, final double LONGITUDE)
	{
		try
		{
			String cadastro = Path.getEnderecoWebservice()+"/ajax/get_local_endereco?lat="+LATITUDE+"&lng="+LONGITUDE+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
			URL url = new URL(cadastro);
			// The multi-argument URI constructor percent-encodes characters that are illegal in
			// the path or query, such as a space, before the request is made.
			URL newurl = (new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef())).toURL();

			JSONObject params = new JSONObject();
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, newurl.toString(), params,
					new Response.Listener<JSONObject>()
					{
						public void onResponse(JSONObject json)
						{
							try
							{
								JSONObject result = json;
								if(result.has("cidade_id"))
								{
									FragmentActivityEndereco.this.LATITUDE = LATITUDE;
									FragmentActivityEndereco.this.LONGITUDE = LONGITUDE;

									// Each text field is replaced only when its response value is
									// non-empty. A missing key makes getString throw, and the
									// catch below then leaves the fields set so far in place
									// without redrawing the map.
									if(!result.getString("endereco").isEmpty())
									{
										ENDERECO = result.getString("endereco");
										auto_complete_termo_busca.setText(ENDERECO);
									}

									if(!result.getString("cidade").isEmpty())
									{
										CIDADE = result.getString("cidade");
									}

									if(!result.getString("estado").isEmpty())
									{
										ESTADO = result.getString("estado");
									}

									if(!result.getString("bairro").isEmpty())
									{
										BAIRRO = result.getString("bairro");
									}

									if(!result.getString("numero").isEmpty())
									{
										NUMERO = result.getString("numero");
										numero.setText(NUMERO);
									}
									mMapFragment.getMapAsync(contextFragment);
								}
							} catch(Exception ex) {ex.printStackTrace();}

							// The indicators are reset after both a success and any exception
							// thrown while parsing the response.
							icon_localizando.setVisibility(View.VISIBLE);
							animacao_localizando.setVisibility(View.GONE);
						}
					},
					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError response)
						{
							icon_localizando.setVisibility(View.VISIBLE);
							animacao_localizando.setVisibility(View.GONE);

							Network.BasicNetworkPerformRequest(response);
						}
					}
			);

			// The lookup uses the queue created in onCreate.
			request.setRetryPolicy(Network.timeOutConexao());
			queue.add(request);
		} catch (Exception ex) {ex.printStackTrace();}
	}

	//variaveis utilitrias
	private static final boolean forceNetwork = false;

	private boolean isGPSEnabled;
	private boolean isNetworkEnabled;
	private boolean locationServiceAvailable;
	private static LocationServices instance;

	public Location location;
	public double longitude;
	public double latitude;
	public double longitudeLastKnown;
	public double latitudeLastKnown;
	private LocationManager locationManager                     = null;

	private View view = null;
	/**
	 * From Android M onward, when neither location permission is granted, it asks for both with
	 * code 222 and returns; onRequestPermissionsResult calls it again. If either permission is
	 * already held, it goes straight on.
	 */
	private void initLocationService(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& (ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ))
			{
				ActivityCompat.requestPermissions(contextFragment, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 222);
				return;
			}
		}

		try
		{
			longitude = 0;
			latitude = 0;

			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With no enabled provider it shows the AvisoGPS notice and puts the indicators back,
			// and nothing is registered.
			if (!isNetworkEnabled && !isGPSEnabled)
			{
				locationServiceAvailable = false;

				AvisoGPS aviso = new AvisoGPS(context);

				aviso.show();
				icon_localizando.setVisibility(View.VISIBLE);
				animacao_localizando.setVisibility(View.GONE);
			} else {
				locationServiceAvailable = true;

				// Both providers may be registered, and the first fix from either one wins. The
				// last-known position is only stored in the LastKnown fields; when both providers
				// are enabled, the GPS value overwrites the network one.
				if (isNetworkEnabled)
				{
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);

					if (locationManager != null)
					{
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null)
						{
							longitudeLastKnown = location.getLongitude();
							latitudeLastKnown = location.getLatitude();
						}
					}
				}

				if (isGPSEnabled)
				{
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);

					if (locationManager != null)
					{
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null)
						{
							longitudeLastKnown = location.getLongitude();
							latitudeLastKnown = location.getLatitude();
						}
					}
				}
			}
		} catch (Exception ex) {ex.printStackTrace();}
	}
}
