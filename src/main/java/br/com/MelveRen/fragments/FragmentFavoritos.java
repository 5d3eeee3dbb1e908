/*
 * Loads a user's favourite establishments from the webservice and lists them in a RecyclerView.
 * onViewCreated starts the request and then binds the adapter to the shared ESTABELECIMENTOS list.
 * The Volley reply arrives later, fills that same list, and calls notifyDataSetChanged through
 * showAdapter. An empty reply list adds one blank Favoritos entry. The request is tagged so
 * onDestroyView can cancel it.
 */
package br.com.MelveRen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Favoritos;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.FavoritosAdapter;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFavoritos extends Fragment {

    private RequestQueue queue = null;
    private Usuario usuario = null;
    /**
     * Shared with FavoritosAdapter, which holds this list, so entries are added here and the
     * adapter is then notified.
     */
    private ArrayList<Favoritos> ESTABELECIMENTOS =new ArrayList<Favoritos>();
    private FavoritosAdapter mAdapter = null;

    private RecyclerView my_recycler_view = null;
    private LinearLayoutManager mLayoutManager = null;

    /**
     * Day index passed to the adapter as text; it stays 0 when no arguments are set.
     */
    int diaDaSemana = 0;

    public FragmentFavoritos() {

    }

    /**
     * Both values go into the arguments read in onViewCreated; without arguments no request is
     * made and the list stays empty.
     */
    public static FragmentFavoritos newInstance(int diaDaSemana, String usuarioId){

        FragmentFavoritos fragment = new FragmentFavoritos();
        Bundle args = new Bundle();
        args.putString("usuarioId", usuarioId);
        args.putInt("diaDaSemana", diaDaSemana);
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_favoritos, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the app-wide queue from Global, so the tag set on the request is what lets this
        // fragment cancel only its own request.
        queue =Global.getIntance().getRequestQueue();
        usuario = new Usuario(getActivity());

        my_recycler_view = (RecyclerView) this.getView().findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in context of adapter content cannot change the layout size of the RecyclerView
        my_recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        my_recycler_view.setLayoutManager(mLayoutManager);

        Bundle bundle = getArguments();
        if( bundle != null ){

            diaDaSemana = bundle.getInt("diaDaSemana");
            getEstabelecimentoFavoritos( bundle.getString("usuarioId") );

        }

        // On a recreated view the old entries are cleared before the new adapter is attached; the
        // request started above cannot have replied yet, since Volley delivers on the main thread
        // after this method returns.
        if(mAdapter!=null){

            ESTABELECIMENTOS.clear();
            mAdapter.notifyDataSetChanged();
        }

        // The adapter also receives this fragment and the day as text, e.g. 3 becomes "3".
        mAdapter = new FavoritosAdapter(ESTABELECIMENTOS, getActivity(), getActivity(), String.valueOf(diaDaSemana), this);
        my_recycler_view.setAdapter(mAdapter);


    }

    /**
     * Builds the favourites URL, re-encodes it through URI, and queues a tagged GET whose reply
     * appends one Favoritos per listed item.
     */
    private void getEstabelecimentoFavoritos(String usuarioId){

        try {
            //tentando arrumar valores com espaco

            URL clienteUrl = null;

            // usuarioId is concatenated as given; the URI rebuild below percent-encodes spaces and
            // other characters not allowed in a query.
            String url = Path.getEnderecoWebservice() + "/wb/get_favoritos?usuarioId=" + usuarioId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
            clienteUrl = new URL(url);
            URI uri = new URI(clienteUrl.getProtocol(), clienteUrl.getUserInfo(), clienteUrl.getHost(), clienteUrl.getPort(), clienteUrl.getPath(), clienteUrl.getQuery(), clienteUrl.getRef());

            Log.d("...", "url.toString(): " + uri.toURL().toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, uri.toURL().toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            JSONArray estabelecimentos = null;

                            // Replies without a "lista" key are ignored and leave the list
                            // unchanged.
                            if (response.has("lista")){

                                Log.d("...", "response: " + response);

                                try {
                                    estabelecimentos = response.getJSONArray("lista");
                                    for(int i = 0; i < estabelecimentos.length(); i++){

                                        JSONObject obj = estabelecimentos.getJSONObject(i);

                                        Favoritos estabelecimento = new Favoritos();

                                        // Every real entry is marked "normal"; the placeholder
                                        // added for an empty list does not get this call.
                                        estabelecimento.setTipo("normal");

                                        estabelecimento.setEstabelecimentoId( obj.getString("estabelecimento_id"));
                                        estabelecimento.setEstabelecimentoNome( obj.getString("estabelecimento_nome"));
                                        estabelecimento.setEsFila( obj.getString("es_fila"));
                                        estabelecimento.setAberto( obj.getString("aberto"));
                                        estabelecimento.setFaixa( obj.getString("faixa"));
                                        estabelecimento.setMedia( obj.getString("media"));
                                        estabelecimento.setDistancia( obj.getString("km"));
                                        estabelecimento.setQuantCheckpoints( obj.getString("qt_checkpoints"));
                                        estabelecimento.setCategoriaTipo( obj.getString("tipo"));
                                        estabelecimento.setStars( obj.getString("stars"));
                                        estabelecimento.setLogo( obj.getString("src"));
                                        // horarios is keyed by today's index converted with
                                        // CompatibilidadeDia. A missing key for today gives an
                                        // empty array.
                                        JSONArray horarioHoje = obj.getJSONObject("horarios").optJSONArray(String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
                                        estabelecimento.setHorario( horarioHoje != null ? horarioHoje : new JSONArray() );

                                        // Entries are appended, so each reply adds to whatever the
                                        // list already holds.
                                        ESTABELECIMENTOS.add(estabelecimento);

                                    }//for

                                    // An empty list adds one Favoritos with no fields set, giving
                                    // the adapter a single row.
                                    if(estabelecimentos.length() <= 0){

                                        Favoritos estabelecimento = new Favoritos();
                                        ESTABELECIMENTOS.add(estabelecimento);

                                    }

                                }catch (JSONException ignored){
                                    // A missing or mistyped key ends the loop at that item;
                                    // entries added before it stay and are still shown by
                                    // showAdapter below.
                                    ignored.printStackTrace();
                                }
                                // Refreshes the list after both success and a parse failure.
                                showAdapter("");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Network.BasicNetworkPerformRequest(error);

                        }
                    });

            // The tag lets onDestroyView cancel this request on the shared queue.
            req.setTag("get_favoritos");
            req.setRetryPolicy(Network.timeOutConexao());
            queue.add(req);

        } catch (MalformedURLException e) {
            // A malformed URL or URI is only printed, and no request is sent.
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroyView() {
        if (queue != null) {
            // Cancelling stops the reply from being delivered once this view is gone.
            queue.cancelAll("get_favoritos");
        }
        super.onDestroyView();
    }

    private void showAdapter(String termo) {

            /* Atualiza a interface do usuário com os dados carregados */
        mAdapter.notifyDataSetChanged();

    }

}
