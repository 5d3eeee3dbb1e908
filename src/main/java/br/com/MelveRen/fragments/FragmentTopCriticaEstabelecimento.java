/*
 * Shows one top review card for an establishment. The caller passes each field as a string in the
 * arguments Bundle, and onViewCreated copies them into a FeedCriticaTopsEs. It then builds
 * BotoesFeeds action buttons, wraps them with the content in an InfoFeeds view, and puts that card
 * into info_pontos_critica. The buttons' options dialog offers reporting, and removal only when
 * getIsDono is "true"; removal goes to the FragmentEstabelecimento found under tag
 * "ESTABELECIMENTO" in onCreateView. The index field is only stored and returned, and
 * getAlturaConteudo reports the container's laid-out height.
 */
package br.com.MelveRen.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.FeedCriticaTopsEs;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Feeds;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentTopCriticaEstabelecimento extends Fragment{
    /**
     * Set by setIndexGeral and read back only through getIndexGeral; defaults to 0.
     */
    private int indexNoArrayListGeral = 0;
    private Usuario usuario = null;
    /**
     * Card container from the layout; assigned in onCreateView, so getAlturaConteudo must not run
     * before that.
     */
    private LinearLayout info_pontos_critica = null;

    /**
     * Fragment that performs removals; it is found by tag, so it is null if no fragment with tag
     * "ESTABELECIMENTO" is in the activity's manager at that moment.
     */
    private FragmentEstabelecimento contextFragment = null;

    public FragmentTopCriticaEstabelecimento(){
        //
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container's parameters are set explicitly in
        // onViewCreated.
        View view = inflater.inflate(R.layout.layout_fragment_top_critica_estabelecimento, null);
        info_pontos_critica = (LinearLayout)view.findViewById(R.id.info_pontos_critica);

        // The cast requires the fragment under that tag to be a FragmentEstabelecimento; the
        // lookup happens once, at view creation.
        contextFragment = (FragmentEstabelecimento)getActivity().getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");

        return view;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        usuario = new Usuario(getActivity());
        Bundle complemento = getArguments();

        Bundle bundle = getArguments();
        // Without arguments nothing is built, and the container keeps whatever the layout defines.
        if(bundle != null) {

            // Each value is read by a key named after its getter, with titulo as the exception;
            // Bundle.getString returns null for a missing key, so absent fields reach the bean as
            // null.
            final FeedCriticaTopsEs criticas = new FeedCriticaTopsEs();

            criticas.setUsuarioId(bundle.getString("getUsuarioId"));
            criticas.setCriticaId(bundle.getString("getCriticaId"));
            criticas.setEstabelecimentoId(bundle.getString("getEstabelecimentoId"));
            criticas.setEstabelecimentoNome(bundle.getString("getEstabelecimentoNome"));
            criticas.setLogo(bundle.getString("getLogo"));
            criticas.setEndereco(bundle.getString("getEndereco"));
            criticas.setMedia(bundle.getString("getMedia"));
            criticas.setCriticaMsg(bundle.getString("getCriticaMsg"));
            criticas.setCriticaDatahora(bundle.getString("getCriticaDatahora"));
            criticas.setCriticaStatus(bundle.getString("getCriticaStatus"));
            criticas.setCriticaCheckpoint(bundle.getString("getCriticaCheckpoint"));
            criticas.setCredQuant(bundle.getString("getCredQuant"));
            criticas.setUsuarioNome(bundle.getString("getUsuarioNome"));
            criticas.setAvatar(bundle.getString("getAvatar"));
            criticas.setTipo(bundle.getString("getTipo"));
            criticas.setItemId(bundle.getString("getItemId"));
            criticas.setCredibilidade(bundle.getString("getCredibilidade"));
            criticas.setCred_sinal(bundle.getString("getCred_sinal"));
            criticas.setCritica_msg_short(bundle.getString("getCritica_msg_short"));
            criticas.setStatus_tempo(bundle.getString("getStatus_tempo"));
            criticas.setIsDono(bundle.getString("getIsDono"));
            criticas.setMedalhaAutor(bundle.getString("getMedalhaAutor"));
            criticas.setVotoDatahora(bundle.getString("getVotoDatahora"));
            criticas.setLastUsuario(bundle.getString("getLastUsuario"));
            criticas.setNomeAutor(bundle.getString("getNomeAutor"));
            criticas.setIdAutor(bundle.getString("getIdAutor"));
            criticas.setEstrela(bundle.getString("getEstrela"));
            criticas.setItemData(bundle.getString("getItemData"));
            criticas.setItemDataDia(bundle.getString("getItemDataDia"));
            criticas.setItemDataF(bundle.getString("getItemDataF"));
            criticas.setCred(bundle.getString("getCred"));
            criticas.setRef(bundle.getString("getRef"));
            criticas.setAtt(bundle.getString("getAtt"));
            criticas.setAtrName(bundle.getString("getAtrName"));
            criticas.setAtrStars(bundle.getString("getAtrStars"));
            criticas.setAtrCor(bundle.getString("getAtrCor"));
            criticas.setAtrLeft(bundle.getString("getAtrLeft"));
            criticas.setNomeDiaDaSemana(bundle.getString("getNomeDiaDaSemana"));
            criticas.setNota(bundle.getString("getNota"));
            criticas.setCriticaId(bundle.getString("getCriticaId"));
            criticas.setQuantMais(bundle.getString("getQuantMais"));
            criticas.setIsVotado(bundle.getString("getIsVotado"));
            criticas.setCheckpointFoto(bundle.getString("getCheckpointFoto"));
            criticas.setTitulo(bundle.getString("titulo"));


            // Both arrays are parsed from JSON text in one try block; if getAtrRight fails to
            // parse, the exception also skips setLastAc, and the error is only logged.
            try {
                criticas.setAtrRight(new JSONArray(bundle.getString("getAtrRight")));
                criticas.setLastAc(new JSONArray(bundle.getString("getLastAc")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Built first because InfoFeeds takes it as an argument; it receives several bean
            // fields, the parsed getLastAc array and the user's hash.
            BotoesFeeds botoes = new BotoesFeeds(getActivity(),
                    criticas.getQuantMais(),
                    criticas.getIsVotado(),
                    criticas.getTipo(),
                    criticas.getItemId(),
                    criticas.getEstabelecimentoId(),
                    usuario.getHashWebservice(),
                    criticas.getLastAc(),
                    0,
                    criticas.getIsDono(),
                    "estabelecimento",
                    true
            );




            // implementarRemover returns the view whose click opens the options dialog.
            botoes.implementarRemover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Click handlers already run on the UI thread, so runOnUiThread executes this
                    // runnable at once instead of posting it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            final Dialog dialog;
                            // The dialog from Feeds.showOpcoes holds the remover, linha and
                            // denunciar views looked up below.
                            dialog = Feeds.showOpcoes(getActivity(), criticas.getIsDono(), true);

                            TextViewCheckItOut rem = (TextViewCheckItOut)dialog.findViewById(R.id.remover);
                            View linha = dialog.findViewById(R.id.linha);

                            // Only the owner can see the remove option
                            if(criticas.getIsDono().equals("true")){
                                // Only the exact text "true" reaches this branch; "false" or any
                                // other text takes the else branch and hides both rem and linha.
                                rem.setVisibility(View.VISIBLE);
                                linha.setVisibility(View.VISIBLE);
                            }else{
                                linha.setVisibility(View.GONE);
                                rem.setVisibility(View.GONE);
                            }


                            TextViewCheckItOut denunciar = (TextViewCheckItOut) dialog.findViewById(R.id.denunciar);
                            denunciar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Feeds.denunciarItem(criticas.getItemId(), criticas.getTipo(), usuario.getHashWebservice(), getActivity());
                                }
                            });

                            // This is the same R.id.remover view as rem; its listener is attached
                            // even when the view is hidden, but a GONE view cannot be clicked.
                            TextViewCheckItOut remover = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
                            remover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Removal is delegated to contextFragment with 0 as the last
                                    // argument; this relies on contextFragment having been found
                                    // in onCreateView.
                                    contextFragment.removerFeed(criticas.getItemId(), criticas.getTipo(),0);
                                }
                            });

                        }
                    });

                }
            });




            // Composes the card from the bean's fields plus botoes, so the buttons appear inside
            // it.
            InfoFeeds infoFeeds = new InfoFeeds(getActivity(),
                    criticas.getAvatar(),
                    criticas.getNomeAutor(),
                    criticas.getIdAutor(),
                    criticas.getMedalhaAutor(),
                    criticas.getStatus_tempo(),
                    criticas.getCriticaMsg(),
                    criticas.getEstabelecimentoNome(),
                    criticas.getAtt(),
                    criticas.getAtrName(),
                    criticas.getAtrStars(),
                    criticas.getAtrCor(),
                    criticas.getAtrLeft(),
                    criticas.getAtrRight(),
                    criticas.getNomeDiaDaSemana(),
                    criticas.getMedia(),
                    criticas.getNota(),
                    botoes,
                    "#1a3654",
                    criticas.getEstabelecimentoId(),
                    criticas.getTipo(),
                    criticas.getTitulo(),
                    "2"
            );


            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // getDimension gives pixels as a float and the cast truncates them (22.5 becomes 22);
            // that value is the margin on all four sides.
            int mar = (int)getActivity().getResources().getDimension(R.dimen.quinze_dp);
            params2.setMargins(mar, mar, mar, mar);
            infoFeeds.setLayoutParams(params2);

            // Clearing first means the container holds exactly this one card, even if
            // onViewCreated runs again for a recreated view.
            info_pontos_critica.removeAllViews();
            info_pontos_critica.addView(infoFeeds);

            // The container is then sized to wrap its content, so its height follows the card.
            info_pontos_critica.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

    }

    /**
     * Returns 0 until the container has been laid out; call it after layout to get the card's real
     * height.
     */
    public int getAlturaConteudo(){
        return info_pontos_critica.getHeight();
    }

    public void setIndexGeral(int valor){
        indexNoArrayListGeral = valor;
    }

    public int getIndexGeral(){
        return indexNoArrayListGeral;
    }

}
