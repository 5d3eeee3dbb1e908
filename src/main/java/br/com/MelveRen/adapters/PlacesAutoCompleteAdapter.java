/*
 * Supplies address suggestions to an autocomplete field by geocoding what the user typed. The
 * Filter calls autocomplete on Android's background filtering thread. That method requests geocode
 * JSON and builds two lists: each formatted address for display, and a parallel Localizacao with
 * route, city, state, district and coordinates. publishResults swaps both lists in on the UI
 * thread, so getItem(i) and getItemLocal(i) describe the same result. When the request fails, the
 * previous lists come back unchanged.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import br.com.MelveRen.Beans.Localizacao;
import br.com.MelveRen.utils.Texto;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutoCompleteAdapter
        extends ArrayAdapter<String> implements Filterable
{
    /**
     * Display strings; null until the first filter publishes values, which getCount treats as
     * empty.
     */
    private ArrayList<String> resultList  = null;
    /**
     * Parallel to resultList by index and read through getItemLocal.
     */
    private ArrayList<Localizacao> resultTodosOsdados  = null;
    // Only touched on the filtering thread.
    private ArrayList<Localizacao> dadosFiltrados  = null;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public String getItem(int pos) {
        return resultList.get(pos);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count 0, so publishResults keeps the
                // current lists and invalidates the view.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> lista = autocomplete(constraint.toString());

                    // Assign the data to the FilterResults
                    if(lista != null) {
                        // Both lists travel in one array so publishResults replaces them together:
                        // index 0 holds the strings and index 1 the Localizacao list.
                        filterResults.values = new Object[]{lista, dadosFiltrados};
                        filterResults.count = lista.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The lists are taken over from results.values here, on the UI thread.
                if (results != null && results.values != null) {
                    Object[] dados = (Object[]) results.values;
                    resultList = (ArrayList<String>) dados[0];
                    resultTodosOsdados = (ArrayList<Localizacao>) dados[1];
                }
                // A zero count, including an empty "results" array, calls notifyDataSetInvalidated
                // instead.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }


    private ArrayList<String> autocomplete(String input)
    {


        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        // Starting from the current lists means every early return, and a JSON failure before
        // parsing begins, hands back the previous results with dadosFiltrados still matching them.
        ArrayList<String> lista = resultList;
        dadosFiltrados = resultTodosOsdados;
        try
        {
            // The query string ends with "address=", so the encoded input is appended directly
            // after the rebuilt URI.
            String urlGoogleMaps = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/geocode/json?sensor=true&address=";

            // The input is form-encoded and appended after the URI rebuild below; for example,
            // "Rua A" becomes "Rua+A".
            URL url = new URL(urlGoogleMaps);
            URI uri = null;
            try {
                // Rebuild through URI so illegal characters in the base URL get quoted
                uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = new URL(uri.toString() + Texto.codificar(input));
            } catch (URISyntaxException e) {

                Log.e("...", "Error connecting to Places API", e);
                return resultList;
            }

            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            // Reads 1024 characters at a time until read returns -1 at the end of the stream.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("...", "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e("...", "Error connecting to Places API", e);
            return resultList;
        } finally {
            // Runs after success and after each early return in the catch blocks above.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("results");

            // Extract the addresses and locations from the results
            lista = new ArrayList<String>(predsJsonArray.length());
            dadosFiltrados = new ArrayList<Localizacao>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {

                JSONObject j = predsJsonArray.getJSONObject(i);
                lista.add(j.getString("formatted_address"));

                Localizacao local = new Localizacao();
                // This value is replaced by the "route" component below. getJSONArray throws when
                // "address_components" is missing, which ends parsing through the catch at the
                // end.
                local.setEndereco(j.getString("formatted_address"));



                JSONObject geometry = j.getJSONObject("geometry");
                JSONObject location = geometry.getJSONObject("location");

                JSONArray componentes = j.getJSONArray("address_components");

                if (componentes != null){

                    String endereco = getAddresOption(componentes,"route");
                    String cidade = getAddresOption(componentes,"locality");
                    String estado = getAddresOption(componentes,"administrative_area_level_1");
                    String bairro = getAddresOption(componentes,"sublocality_level_1");

                    local.setEndereco(endereco);
                    local.setCidade(cidade);
                    local.setEstado(estado);
                    local.setBairro(bairro);

                }


                // Latitude and longitude are kept as strings, as read from "lat" and "lng".
                local.setLatitude(location.getString("lat"));
                local.setLongitude(location.getString("lng"));

                dadosFiltrados.add(local);


            }
        } catch (Exception e) {
            Log.e("ExampleApp", "Cannot process JSON results", e);
        }

        return lista;
    }



    /**
     * Returns the short_name of the last component whose types include valor, or an empty string
     * when none match or the JSON is malformed. Example: for "locality" with components
     * [{types:["route"]}, {types:["locality","political"], short_name:"X"}], the second component
     * matches and "X" is returned.
     */
    public String getAddresOption(JSONArray componentes,String valor){

        String valorExtraido = "";

        try {

            for(int i=0;i < componentes.length();i++){

                JSONObject componente = componentes.getJSONObject(i);

                JSONArray tipos = componente.getJSONArray("types");

                // Every listed type is compared, so ["political","locality"] also matches "locality".
                for (int k = 0; k < tipos.length(); k++) {
                    if (tipos.getString(k).equals(valor)){

                        // There is no break, so a later matching component overwrites an earlier
                        // one.
                        valorExtraido = componente.getString("short_name");

                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return valorExtraido;
    }


    public Localizacao getItemLocal(int posicao){

        // Positions must come from the list now published, since this list and resultList are
        // swapped together. Before any filter publishes, this list is still null.
        return resultTodosOsdados.get(posicao);
    }





    }
