/*
 * Supplies the pages of a FancyCoverFlow carousel from a list of Recomendacoes. The item count is
 * the list size. Each page is a CustomViewGroup that inflates the recommendation layout and fills
 * it once, in its constructor, from the entry at its position: a facade image loaded through
 * Picasso or a default drawable, the name, the address, the average, and one icon per day number
 * in a JSON array. Every page gets the height read from a dimension resource when the adapter is
 * built.
 */
package br.com.MelveRen.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    private CountDownTimer contador = null;
    private int[] images = {
            R.drawable.arabe,
            R.drawable.arabe,
            R.drawable.arabe,
            R.drawable.arabe,
            R.drawable.arabe,
    };

    private Activity activity = null;

    int altura = 0;
    ArrayList<Recomendacoes> listaRecomendacoes = null;

    /**
     * getDimension returns the resource in pixels for the current display as a float, and the cast
     * drops the fraction. The list is held by reference, and getCount reads its size on each call.
     */
    public FancyCoverFlowSampleAdapter(Activity activity, ArrayList<Recomendacoes> listaRecomendacoes) {
        this.activity = activity;
        altura = (int) activity.getResources().getDimension(R.dimen.duzentos_dp);
        this.listaRecomendacoes = listaRecomendacoes;
    }

    @Override
    public int getCount() {
        return listaRecomendacoes.size();
    }

    @Override
    public Integer getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Content is bound only when a new CustomViewGroup is created. A non-null reusableView is cast
     * and returned as it is, which relies on the carousel handing back only views this adapter
     * made. New pages get WRAP_CONTENT width and the altura height.
     */
    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup viewGroup) {
        CustomViewGroup customViewGroup = null;

        if (reusableView != null) {
            customViewGroup = (CustomViewGroup) reusableView;
        } else {
            customViewGroup = new CustomViewGroup(activity, listaRecomendacoes, position);
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(FancyCoverFlow.LayoutParams.WRAP_CONTENT, altura));
        }

        return customViewGroup;
    }

    /**
     * Page for one recommendation; every child view is looked up and filled in the constructor,
     * and nothing updates it afterwards.
     */
    private static class CustomViewGroup extends LinearLayout {

        private LayoutInflater inflater = null;
        private ArrayList<Recomendacoes> listaRecomendacoes = null;
        private int position = 0;

        TextViewCheckItOut eu_reco_name = null;
        ImageView fachada = null;
        ImageView sem_conteudo = null;
        TextViewCheckItOut critica = null;
        TableLayout fadeTableLayout = null;
        TextViewCheckItOut media = null;
        TextViewCheckItOutThick nome = null;
        TextViewCheckItOut endereco = null;
        LinearLayout feed_recomendacao = null;
        AbrirEstabelecimento abrirEs = null;
        LinearLayout dias = null;
        int quantidade = 0;
        /**
         * Side length in pixels of each square day icon and its top margin, both read from
         * dimension resources in the constructor.
         */
        private int tamanhoQuadroNota = 0;
        private int marginQuadroNota = 0;

        private CustomViewGroup(final Activity activity, ArrayList<Recomendacoes> listaRecomendacoes, int position) {
            super(activity);
            this.inflater = activity.getLayoutInflater();
            this.position = position;
            this.listaRecomendacoes = listaRecomendacoes;
            //setar tamanhos
            tamanhoQuadroNota = (int) activity.getResources().getDimension(R.dimen.dezoito_dp);
            marginQuadroNota = (int) activity.getResources().getDimension(R.dimen.cinco_dp);
            // Inflated with a null parent, so the layout attributes of the XML root are not
            // applied; the final addView gives it this LinearLayout's default params instead.
            View view = inflater.inflate(R.layout.layout_fragment_recomendacoes, null);
            // position must be below the list size, or get throws IndexOutOfBoundsException.
            if (listaRecomendacoes.get(position) instanceof Recomendacoes) {
                final Recomendacoes reco = listaRecomendacoes.get(position);

                fachada = (ImageView) view.findViewById(R.id.fachada);
                dias = (LinearLayout) view.findViewById(R.id.dias);
                media = (TextViewCheckItOut) view.findViewById(R.id.media);
                nome = (TextViewCheckItOutThick) view.findViewById(R.id.nome);
                endereco = (TextViewCheckItOut) view.findViewById(R.id.endereco);
                sem_conteudo = (ImageView) view.findViewById(R.id.sem_conteudo);


                // A non-empty facade URL hides the sem_conteudo placeholder and lets Picasso load
                // the image asynchronously into fachada. An empty one sets the default drawable
                // and leaves the placeholder visible. getFachada must not return null.
                if (reco.getFachada().length() > 0 || reco.getFachada().isEmpty() == false) {
                    sem_conteudo.setVisibility(View.GONE);
                    Picasso.with(activity).load(reco.getFachada()).into(fachada);
                } else {
                    fachada.setImageResource(R.drawable.fachada_default);
                }

                nome.setText(reco.getEstabelecimentoNome());
                endereco.setText(reco.getEndereco());
                media.setText(reco.getMedia());

                // getDias holds JSON array text; for example ["2","5"] yields two icons, added in
                // that order. Each element is read as a string and parsed with Integer.valueOf, so
                // a non-numeric element throws NumberFormatException, which the catch below does
                // not handle.
                if (reco.getDias().isEmpty() == false) {
                    try {
                        JSONArray dias_funcionamento = new JSONArray(reco.getDias());
                        for (int i = 0; i < dias_funcionamento.length(); i++) {
                            ImageView quadro = new ImageView(activity);
                            // Each icon is a tamanhoQuadroNota square with left gravity and only a
                            // top margin of marginQuadroNota.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamanhoQuadroNota, tamanhoQuadroNota);
                            params.gravity = Gravity.LEFT;
                            params.setMargins(0, marginQuadroNota, 0, 0);
                            quadro.setLayoutParams(params);

                            quadro.setImageResource(CoresDinamicas.getIconeDiaDaSemanaBranco(Integer.valueOf(dias_funcionamento.getString(i))));

                            dias.addView(quadro);
                        }

                    } catch (JSONException e) {
                        // Malformed JSON only prints the stack trace; icons added before the
                        // failure stay, and the rest of the page is still shown.
                        e.printStackTrace();
                    }
                }
            }

            addView(view);
        }
    }
}
