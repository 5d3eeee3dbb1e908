/*
 * Shows one recommended-establishment card built entirely from the fragment's arguments bundle, or
 * an empty-state layout when no arguments were given. onCreateView picks the layout and reads icon
 * sizes, and onViewCreated then fills the name, address, average, image and a row of day icons. A
 * tap on the card hands the establishment id and the current day index to the host activity, which
 * must implement AbrirEstabelecimento.
 */
package br.com.MelveRen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentRecomendacoesGaleria extends Fragment {

    private ImageView fachada = null;
    private TextViewCheckItOutThick nome = null;
    private TextViewCheckItOut endereco = null;
    private LinearLayout dias = null;
    private TextViewCheckItOut media = null;
    /**
     * Pixel sizes read in onCreateView, used for each day icon's width and height and for its left
     * and top margins.
     */
    private int tamanho = 0;
    private int margin = 0;
    private AbrirEstabelecimento abrirEs = null;
    private int q = 0;
    FrameLayout feed_recomendacao = null;
    int larguraRecomendacoes = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // A null bundle selects the empty-state layout; onViewCreated repeats the same null check,
        // so the card views are only filled when the card layout was inflated.
        if(getArguments() != null){
            v = inflater.inflate(R.layout.layout_fragment_recomendacoes, null);
        }else{
            v = inflater.inflate(R.layout.layout_sem_recomendacoes, null);
        }
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // getDimension returns pixels as a float, and the int cast truncates any fraction.
        tamanho = (int) getActivity().getResources().getDimension(R.dimen.dezoito_dp);
        margin = (int) getActivity().getResources().getDimension(R.dimen.cinco_dp);
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Throws ClassCastException if the host activity does not implement AbrirEstabelecimento.
        abrirEs = (AbrirEstabelecimento) getActivity();

        fachada = (ImageView)getView().findViewById(R.id.fachada);
        nome = (TextViewCheckItOutThick)getView().findViewById(R.id.nome);
        endereco = (TextViewCheckItOut)getView().findViewById(R.id.endereco);
        media = (TextViewCheckItOut)getView().findViewById(R.id.media);
        dias = (LinearLayout) getView().findViewById(R.id.dias);
        feed_recomendacao = (FrameLayout) getView().findViewById(R.id.feed_recomendacao);

        final Bundle argumentos;
        if((argumentos = getArguments()) != null) {
            nome.setText(argumentos.getString("nome", ""));
            endereco.setText(argumentos.getString("endereco", ""));
            // Missing keys fall back to empty text, or to "0" for the average.
            media.setText(argumentos.getString("media", "0"));
            larguraRecomendacoes = argumentos.getInt("larguraRecomendacoes", 0);
            // An absent "larguraRecomendacoes" gives 0, which sets no minimum width beyond the
            // view's own.
            feed_recomendacao.setMinimumWidth(larguraRecomendacoes);

            // Picasso loads the image asynchronously; with a missing or empty URL the image view
            // keeps whatever the layout defines.
            if(!argumentos.getString("fachada", "").equals(""))
                Picasso.with(getActivity()).load(argumentos.getString("fachada")).into(fachada);

            if(!argumentos.getString("dias", "").equals("")) {
                try {
                    // "dias" is a JSON array string; an array of two elements adds two icons, each
                    // tamanho by tamanho pixels, with each element parsed by Integer.valueOf to
                    // choose its icon resource.
                    JSONArray array = new JSONArray(argumentos.getString("dias"));
                    for(int i=0; i < array.length(); i++) {
                        ImageView icone = new ImageView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamanho, tamanho);
                        params.gravity = Gravity.LEFT;
                        params.setMargins(margin, margin, 0, 0);
                        icone.setLayoutParams(params);
                        icone.setImageResource(CoresDinamicas.getIconeDiaDaSemanaBranco(Integer.valueOf(array.getString(i))));

                        dias.addView(icone);
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, and any icons added before the failure stay
                    // in place.
                    e.printStackTrace();
                }
            }

            // The id is read from the captured bundle at click time, and the day index comes from
            // CompatibilidadeDia and is passed as a string.
            feed_recomendacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirEs.abrirEstabelecimento(argumentos.getString("estabelecimentoId"),
                            String.valueOf(CompatibilidadeDia.getIndexDia()));
                }
            });
        }

    }
}
