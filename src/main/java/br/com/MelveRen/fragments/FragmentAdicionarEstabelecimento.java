/*
 * Collects a suggested establishment in string fields that several callbacks fill and salvar
 * reads. onViewCreated finds the views, restores any address saved in the arguments, sends address
 * clicks to ActivityGlobal's picker and starts the category and price-range downloads; choosing a
 * category then downloads that category's types. The spinner listeners, atualizarLocalizacao and
 * setNomeDaLogo write the uppercase fields, and salvar checks them and sends them as one GET
 * query. All network work goes through get, which queues a Volley request and only logs failures,
 * so a failed download leaves its spinner empty. salvar and setNomeDaLogo need onViewCreated to
 * have run first, since they use the views, context and queue it sets.
 */
package br.com.MelveRen.fragments;

import static br.com.MelveRen.utils.Texto.codificar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Categoria;
import br.com.MelveRen.Beans.Faixa;
import br.com.MelveRen.Beans.Genero;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.SpinnerAdapterCategoria;
import br.com.MelveRen.adapters.SpinnerAdapterFaixa;
import br.com.MelveRen.adapters.SpinnerAdapterGenero;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form to suggest a new establishment inside ActivityGlobal (tag "ADICIONAR_ESTABELECIMENTO"):
 * name, address (picked in FragmentEndereco, which answers through atualizarLocalizacao and
 * resetArgument), category, type, price range and logo. The header's confirm button calls salvar,
 * which sends /wb/sugerir_es and opens the new establishment.
 */
public class FragmentAdicionarEstabelecimento extends Fragment {

    /**
     * Set in onViewCreated: context is the host activity, usuario supplies the stored coordinates
     * and the webservice hash, and queue is built once and kept if the view is rebuilt.
     */
    private Context context = null;
    private Usuario usuario = null;
    private RequestQueue queue = null;

    /**
     * Found in onViewCreated and null until then.
     */
    private EditTextCheckItOut nome = null;
    private TextViewCheckItOut endereco = null;
    private Spinner spinner_categorias = null;
    private Spinner spinner_generos = null;
    private Spinner spinner_faixas = null;
    private ImageView imageview_logo = null;

    /**
     * The current choices, each empty until set; salvar treats an empty LATITUDE, CATEGORIA or
     * FAIXA as missing, while TIPO, LOGO and the address parts are sent even when empty.
     */
    private String LATITUDE = "";
    private String LONGITUDE = "";
    private String CATEGORIA = "";
    private String FAIXA = "";
    private String TIPO = "";
    private String ESTADO = "";
    private String CIDADE = "";
    private String BAIRRO = "";
    private String RUA = "";
    private String NUMERO = "";
    private String LOGO = "";

    /**
     * The fragment manager is not kept; ActivityGlobal shows and removes this fragment itself.
     */
    public static FragmentAdicionarEstabelecimento newInstance(int diaDaSemana, String usuarioId, FragmentManager fragmentManager) {
        FragmentAdicionarEstabelecimento fragment = new FragmentAdicionarEstabelecimento();
        // resetArgument later writes the address keys into this same bundle, so the fragment has
        // to be created here to carry one.
        Bundle args = new Bundle();
        args.putInt("diaDaSemana", diaDaSemana);
        args.putString("usuarioId", usuarioId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.layout_fragment_activity_adicionar_estabelecimento, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getActivity();
        usuario = new Usuario(context);
        // onViewCreated runs again when the view is recreated; the null check keeps the first
        // queue instead of making a new one each time.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        nome = (EditTextCheckItOut) view.findViewById(R.id.nome);
        endereco = (TextViewCheckItOut) view.findViewById(R.id.endereco);
        spinner_categorias = (Spinner) view.findViewById(R.id.spinner_categorias);
        spinner_generos = (Spinner) view.findViewById(R.id.spinner_generos);
        spinner_faixas = (Spinner) view.findViewById(R.id.spinner_faixas);
        imageview_logo = (ImageView) view.findViewById(R.id.imageview_logo);

        // The address chosen before the view was recreated comes back through resetArgument.
        Bundle args = getArguments();
        if (args != null && args.containsKey("latitude")) {
            // Runs after endereco has been found above, so the saved street is shown in the view
            // as well as stored in the fields.
            atualizarLocalizacao(args.getString("logradouro"), args.getString("latitude"), args.getString("longitude"),
                    args.getString("cidade"), args.getString("estado"), args.getString("bairro"), args.getString("numero"));
        }

        // The picker starts from the user's stored coordinates and is told the request comes from
        // "adicao"; the chosen address returns through resetArgument.
        endereco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityGlobal) getActivity()).setEndereco(usuario.getLatitude(), usuario.getLongitude(), "adicao");
            }
        });

        // The two downloads run independently; types are not loaded here, only after a category is
        // selected.
        getCategorias();
        getFaixas();
    }

    /**
     * Queues a JSON GET for the given address and hands the parsed reply to listener; on a Volley
     * error or any exception while building the request, the trace is printed and listener is
     * never called.
     */
    private void get(String endereco, Response.Listener<JSONObject> listener) {
        try {
            // new URL rejects a string without a known protocol, which lands in the outer catch
            // with nothing sent.
            URL url = new URL(endereco);
            URI uri;
            try {
                uri = new URI(endereco);
            } catch (URISyntaxException e) {
                // A string that new URI refuses, such as one with a raw space in its query, is
                // rebuilt from its parts by the multi-argument URI constructor, which
                // percent-quotes illegal characters, so "a b" is sent as "a%20b".
                uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            }
            // An empty JSONObject is passed as the body argument, while the method stays GET.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, uri.toURL().toString(), new JSONObject(), listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            // Timeout and retry counts come from Network.timeOutConexao.
            request.setRetryPolicy(Network.timeOutConexao());
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCategorias() {
        get(Path.getEnderecoWebservice() + "/wb/categorias_sis?result=jsonp&json=normal&hash=" + usuario.getHashWebservice(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "categorias" is ignored, and the spinner keeps the adapter
                    // it had, which is none on the first load.
                    if (response.has("categorias")) {
                        final ArrayList<Categoria> categorias = new ArrayList<>();
                        // The blank Categoria at position 0 gives the spinner an empty first
                        // choice and keeps list index equal to spinner position, which
                        // onItemSelected relies on.
                        categorias.add(new Categoria());
                        JSONArray resposta = response.getJSONArray("categorias");
                        for (int x = 0; x < resposta.length(); x++) {
                            JSONObject object = resposta.getJSONObject(x);
                            Categoria categoria = new Categoria();
                            categoria.setCategoriaId(object.getString("categoria_id"));
                            categoria.setNome(object.getString("categoria_nome"));
                            // getInt also needs categoria_id to be numeric; a single bad item
                            // throws JSONException, caught below, and then no list is shown at
                            // all.
                            categoria.setId(object.getInt("categoria_id"));
                            categoria.setName(object.getString("categoria_nome"));
                            categorias.add(categoria);
                        }
                        spinner_categorias.setAdapter(new SpinnerAdapterCategoria(context, R.layout.layout_spinner_texto_centralizado, categorias));
                        // Android reports the initial selection too, so once the adapter is set
                        // this fires for the blank entry and getGeneros runs with that entry's id.
                        spinner_categorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                                CATEGORIA = categorias.get(position).getCategoriaId();
                                // Each new category starts a fresh type download.
                                getGeneros(CATEGORIA);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getGeneros(String categoria_id) {
        // Cleared first so a type from the previous category is not sent with the new one if the
        // download fails or returns no types.
        TIPO = "";
        get(Path.getEnderecoWebservice() + "/wb/get_menu_types?category=" + categoria_id + "&hash=" + usuario.getHashWebservice(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Replies can arrive in any order; the last one to arrive sets the adapter,
                    // even if it belongs to an earlier category.
                    if (response.has("resultado")) {
                        final ArrayList<Genero> generos = new ArrayList<>();
                        JSONArray resposta = response.getJSONArray("resultado");
                        for (int x = 0; x < resposta.length(); x++) {
                            JSONObject object = resposta.getJSONObject(x);
                            // org.json turns a JSON null into the text "null", so types without a
                            // name are left out.
                            if (!object.getString("tipo_nome").equals("null")) {
                                Genero genero = new Genero();
                                genero.setGeneroId(object.getString("tipo_id"));
                                genero.setNome(object.getString("tipo_nome"));
                                genero.setCategoriaId(object.getString("categoria_id"));
                                generos.add(genero);
                            }
                        }
                        // No blank entry is added here: when there is at least one type, the
                        // initial selection sets TIPO to the first one; when there are none, TIPO
                        // stays empty.
                        spinner_generos.setAdapter(new SpinnerAdapterGenero(context, R.layout.layout_spinner_texto_centralizado, generos));
                        spinner_generos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                                TIPO = generos.get(position).getGeneroId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getFaixas() {
        get(Path.getEnderecoWebservice() + "/wb/faixas_sis?result=jsonp&json=normal&hash=" + usuario.getHashWebservice(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("faixas")) {
                        final List<Faixa> faixas = new ArrayList<>();
                        // The blank entry uses faixa id "0", which salvar rejects, so the user has
                        // to pick a real range.
                        Faixa vazia = new Faixa();
                        vazia.setId(0);
                        vazia.setFaixaId("0");
                        vazia.setFaixaDe("");
                        vazia.setFaixaAte("");
                        vazia.setCaracter("");
                        faixas.add(vazia);
                        JSONArray resposta = response.getJSONArray("faixas");
                        for (int x = 0; x < resposta.length(); x++) {
                            JSONObject object = resposta.getJSONObject(x);
                            Faixa faixa = new Faixa();
                            // Ids start at 1 so that they match spinner positions after the blank
                            // entry: the third server item (x = 2) gets id 3 and sits at position
                            // 3.
                            faixa.setId(x + 1);
                            faixa.setFaixaId(object.getString("faixa_id"));
                            faixa.setFaixaDe(object.getString("faixa_de"));
                            faixa.setFaixaAte(object.getString("faixa_ate"));
                            faixa.setCaracter(object.getString("caracter"));
                            faixas.add(faixa);
                        }
                        spinner_faixas.setAdapter(new SpinnerAdapterFaixa(context, R.layout.layout_spinner_texto_centralizado, faixas));
                        spinner_faixas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                                FAIXA = faixas.get(position).getFaixaId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores every address part for salvar and shows only the street. While the view does not
     * exist, endereco is null and only the fields change; after a rebuild the text field shows the
     * street again only if resetArgument also saved it in the arguments.
     */
    public void atualizarLocalizacao(String logradouro, String latitude, String longitude, String cidade, String estado, String bairro, String numero) {
        RUA = logradouro;
        LATITUDE = latitude;
        LONGITUDE = longitude;
        CIDADE = cidade;
        ESTADO = estado;
        BAIRRO = bairro;
        NUMERO = numero;
        if (endereco != null) {
            endereco.setText(logradouro);
        }
    }

    /**
     * Keeps the chosen address in the arguments, so it is shown again when ActivityGlobal brings
     * this fragment's view back.
     */
    public void resetArgument(String logradouro, String latitude, String longitude, String cidade, String estado, String bairro, String numero) {
        // Requires the arguments bundle from newInstance, and a fragment without arguments throws
        // here. The keys written are the ones onViewCreated reads back.
        Bundle args = getArguments();
        args.putString("logradouro", logradouro);
        args.putString("latitude", latitude);
        args.putString("longitude", longitude);
        args.putString("cidade", cidade);
        args.putString("estado", estado);
        args.putString("bairro", bairro);
        args.putString("numero", numero);
        atualizarLocalizacao(logradouro, latitude, longitude, cidade, estado, bairro, numero);
    }

    /**
     * Both strings must be non-null. An empty name keeps the earlier LOGO and an empty link leaves
     * the current image; Picasso loads the link asynchronously into imageview_logo, using the
     * context and view set in onViewCreated.
     */
    public void setNomeDaLogo(String nomeImg, String linkImage) {
        if (!nomeImg.isEmpty()) {
            LOGO = nomeImg;
        }
        if (!linkImage.isEmpty()) {
            Picasso.with(context).load(linkImage).into(imageview_logo);
        }
    }

    /**
     * Checks name, address, category and price range in that order, then sends /wb/sugerir_es.
     * Status "1" opens the new establishment.
     */
    public void salvar() {
        // The name is used as typed, so a name made only of spaces passes the length check.
        // Free-text values go through codificar before they join the URL, while ids, price range
        // and coordinates are added as they are; an empty TIPO is sent as an empty tipo_id.
        String NOME = nome.getText().toString();
        if (NOME.length() <= 0) {
            Toast.makeText(context, getResources().getString(R.string.digite_o_nome_do_estabelecimento), Toast.LENGTH_SHORT).show();
        } else if (LATITUDE.length() <= 0) {
            // LATITUDE stays empty until an address arrives through atualizarLocalizacao.
            Toast.makeText(context, getResources().getString(R.string.selecione_um_endereco), Toast.LENGTH_SHORT).show();
        } else if (CATEGORIA.length() <= 0) {
            Toast.makeText(context, getResources().getString(R.string.selecione_uma_categoria), Toast.LENGTH_SHORT).show();
        } else if (FAIXA.length() <= 0 || FAIXA.equals("0")) {
            // FAIXA "0" means the blank first entry from getFaixas is still selected.
            Toast.makeText(context, getResources().getString(R.string.selecione_uma_faixa_de_preco), Toast.LENGTH_SHORT).show();
        } else {
            get(Path.getEnderecoWebservice() + "/wb/sugerir_es?categoria_id=" + CATEGORIA + "&tipo_id=" + TIPO + "&faixa=" + FAIXA + "&nome=" + codificar(NOME) + "&lat=" + LATITUDE + "&lng=" + LONGITUDE + "&estado=" + codificar(ESTADO) + "&cidade=" + codificar(CIDADE) + "&bairro=" + codificar(BAIRRO) + "&rua=" + codificar(RUA) + "&numero=" + codificar(NUMERO) + "&logo=" + codificar(LOGO) + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resposta) {
                    try {
                        // A reply without status is an error. Status "1" opens the new
                        // establishment only when ActivityGlobal is the host, with today's index
                        // from CompatibilidadeDia.getIndexDiaToPHP, and in any other host it does
                        // nothing; every other status is an error.
                        if (!resposta.has("status")) {
                            Toast.makeText(context, context.getResources().getString(R.string.erro_ao_criar_o_estabelecimento), Toast.LENGTH_SHORT).show();
                        } else if (resposta.getString("status").equals("1") && getActivity() instanceof ActivityGlobal) {
                            ((ActivityGlobal) getActivity()).abrirEstabelecimento(resposta.getString("id"), String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()));
                        } else if (!resposta.getString("status").equals("1")) {
                            Toast.makeText(context, context.getResources().getString(R.string.erro_ao_criar_o_estabelecimento), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A status "1" reply without "id" throws here and is only logged.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
