/*
 * Shows one attribute of a checkpoint rating: two principal tags (left and right) and a wrapped
 * grid of subtags filtered by group. newInstance writes the tags, group, attribute name, id, mode
 * and host activity into static fields, so every instance reads whatever the latest call stored.
 * onViewCreated wires the principal-tag clicks and posts obterSubTags, which splits the subtags
 * into rows once the container has a width and then restores any saved selection from Global. The
 * host sets the star count through acaoCheckStar or acaoCheckStarEdicao; until STAR is non-zero,
 * clicks select nothing, and every change is reported back to whichever of the two host activity
 * types was given.
 */
package br.com.MelveRen.activitys.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.activitys.ActivityDialogCheckPointMovel;
import br.com.MelveRen.activitys.custom.FragPageViewCheckpoint;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentAtributo2 extends Fragment{

    private Context context = null;
    /**
     * Static, so it is shared by all instances; replaced on each newInstance call and filtered
     * again by group in acaoCheckStar and acaoCheckStarEdicao.
     */
    private static List<Map<String, String>> TAGS;
    private static String GRUPO = "";
    /**
     * At most one of ACTIVITY and ACTIVITY_MOVEL is set by newInstance; if the activity passed is
     * of neither type, both keep the values from the previous call.
     */
    private static ActivityDialogCheckPoint ACTIVITY = null;
    private static ActivityDialogCheckPointMovel ACTIVITY_MOVEL = null;
    private static String NOME_ATRIBUTO = "";
    private LinearLayout subtags = null;
    /**
     * Usable row width for subtags, computed in obterSubTags from the measured width of the
     * subtags container.
     */
    private int largura = 0;
    private float tags_da_linha = 0;
    private float totalWidth = 0;
    /**
     * Number of subtag rows; after obterSubTags it equals listaGeral.size(), because both grow
     * together when a row is opened.
     */
    private int linhas_necessarias = 1;

    private static boolean IS_SUGESTAO = false;

    /**
     * Each inner list holds the tag ids of one visual row, in the order they appear in TAGS.
     */
    private ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();
    private ArrayList<String> cada_linha = new ArrayList<>();

    private TextViewCheckItOut esquerda = null;
    private TextViewCheckItOut direita = null;
    private LinearLayout direita_tag = null;
    private LinearLayout esquerda_tag = null;
    private ImageView star1   = null;
    private ImageView star2   = null;
    private ImageView star3   = null;
    private ImageView star4   = null;
    private ImageView star5   = null;
    private TextViewCheckItOut media = null;
    private TextViewCheckItOut mensagem_atributo = null;
    private LinearLayout area_niveis_aceitacao = null;
    private LinearLayout tags_normais = null;

    private static String ATRIBUTO_ID = "0";
    /**
     * Star count for this attribute; 0 means not rated yet, and every click handler skips
     * selection while it is 0.
     */
    private int STAR = 0;
    /**
     * 0 when no principal tag is selected, 1 for the left tag, 2 for the right tag.
     */
    private int isTagprincipalSelecionada = 0;
    private Handler mHandler = null;
    private Runnable runnable = null;
    /**
     * Stays false until limparBink runs; once true, the alternating fade loop stops and blink
     * clears the strokes instead of alternating them.
     */
    private boolean isFirstClickTagPrincipal = false;

    private TextViewCheckItOut msg_user_antes_clique_tag_principal = null;
    /**
     * Read by showTagsEsquerdaDireita to decide whether the prompt above the principal tags is
     * shown.
     */
    private boolean isShowedSubtag = false;
    /**
     * Milliseconds for each fade step of the principal-tag loop; only the right tag's fade-out
     * uses 1000 ms instead.
     */
    private int DURACAO_ANIMACAO_TAG_PRINCIPAL = 350;

    /**
     * Tags are filtered by group before they are stored. The fragment gets no arguments bundle, so
     * the statics written here are what onCreateView and onViewCreated read; a second call before
     * this fragment's view is built changes what it shows.
     */
    public static FragmentAtributo2 newInstance(List<Map<String,String>> tags, String grupo, String nomeAtributo, Activity activity, String atributo_id, boolean is_sugestao) {
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(grupo, tags);
        GRUPO = grupo;
        NOME_ATRIBUTO = nomeAtributo;
        ATRIBUTO_ID = atributo_id;
        IS_SUGESTAO = is_sugestao;

        if(activity instanceof ActivityDialogCheckPoint){
            ACTIVITY = (ActivityDialogCheckPoint) activity;
            ACTIVITY_MOVEL = null;
        } else if(activity instanceof ActivityDialogCheckPointMovel){
            ACTIVITY_MOVEL = (ActivityDialogCheckPointMovel) activity;
            ACTIVITY = null;
        }
        return new FragmentAtributo2();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so STAR and isTagprincipalSelecionada
        // survive while the views are recreated; the row lists are rebuilt with the view.
        setRetainInstance(true);
        // Captured here and again in onViewCreated. obterSubTags and
        // reimprimiarDadosCheckpointSeHouver use this stored context instead of calling getContext().
        context = getContext();
    }

    /**
     * The white star drawable is tinted gold with a MULTIPLY filter, and the same Drawable object
     * is set on both star images, so the tint shows on both; a null view is ignored.
     */
    @Nullable
    private void colorirEstrelaTagaEsquerdaDireira(View v){
        if(v != null) {
            ImageView direita = v.findViewById(R.id.star_direita);
            ImageView esquerda = v.findViewById(R.id.star_esquerda);

            Drawable drawable = getResources().getDrawable(R.drawable.ck_estrela_branca);
            drawable.setColorFilter(Color.parseColor("#bb8b39"), PorterDuff.Mode.MULTIPLY);
            direita.setImageDrawable(drawable);
            esquerda.setImageDrawable(drawable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_tags_checkpoint_1, container, false);
        area_niveis_aceitacao = rootView.findViewById(R.id.area_niveis_aceitacao);
        tags_normais = rootView.findViewById(R.id.tags_normais);
        msg_user_antes_clique_tag_principal = rootView.findViewById(R.id.msg_user_antes_clique_tag_principal);
         // Only the rating mode shows the question prompt, with the attribute name in gold; in
         // suggestion mode the prompt is emptied and removed from the layout.
         if (IS_SUGESTAO == false) {
             msg_user_antes_clique_tag_principal.setText(Html.fromHtml(getResources().getString(R.string.mensagem_como_foi_sua_esperiencia) + " <font color='#bb8b39'>" + NOME_ATRIBUTO + "</font> ?"));
         } else {
             msg_user_antes_clique_tag_principal.setText("");
             msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
         }
         subtags = rootView.findViewById(R.id.subtags);
         return rootView;
    }

    /**
     * Needs onViewCreated to have run, because it uses the principal tag views. It raises the
     * subtags and both principal tags from the 0.5 alpha set at creation to fully opaque, applies
     * STAR to the principal tags, and then has the host refresh the average, the star average and
     * the best attribute.
     */
    public void acaoCheckStar(int star) {
        STAR = star;
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);
        subtags.setAlpha(1);
        esquerda_tag.setAlpha(1);
        direita_tag.setAlpha(1);

        FragPageViewCheckpoint.setTag(STAR, esquerda_tag, direita_tag, getContext());

        if(ACTIVITY != null){
            ACTIVITY.exibirMedia();
            ACTIVITY.setStarMedia();
            ACTIVITY.exibirMelhorAtributo("teste1");

        } else if(ACTIVITY_MOVEL != null){
            ACTIVITY_MOVEL.exibirMedia();
            ACTIVITY_MOVEL.setStarMedia();
            ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
        }

    }

    /**
     * Same steps as acaoCheckStar except that the host is not asked to refresh anything.
     */
    public void acaoCheckStarEdicao(int star) {
        STAR = star;
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);
        subtags.setAlpha(1);
        esquerda_tag.setAlpha(1);
        direita_tag.setAlpha(1);
        FragPageViewCheckpoint.setTag(STAR, esquerda_tag, direita_tag, getContext());
    }
    public int getEstrelaMarcadaAnteriormente(){
        return STAR;
    }

    /**
     * Fades the principal-tag area from invisible to opaque over 1000 ms.
     */
    private void showTagPrincipal(){
        ObjectAnimator mover = ObjectAnimator.ofFloat(area_niveis_aceitacao, "alpha", 0, 1);
        mover.setDuration(1000);
        mover.setInterpolator(new DecelerateInterpolator());
        mover.start();
    }

    /**
     * Besides the fade-in, this resets the subtags height to WRAP_CONTENT, undoing the
     * MATCH_PARENT height that deselecting the left tag applies.
     */
    private void showSubTags(){
        subtags.setVisibility(View.VISIBLE);
        ObjectAnimator mover = ObjectAnimator.ofFloat(subtags, "alpha", 0, 1);
        mover.setDuration(1000);
        mover.setInterpolator(new DecelerateInterpolator());
        mover.start();
        subtags.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // take all width
                LinearLayout.LayoutParams.WRAP_CONTENT	// height of the content
        ));
    }

    /**
     * Must run after mensagem_atributo and the principal tag views are found. It reveals the
     * principal-tag area and starts the alternating fade loop.
     */
    public void showTagsEsquerdaDireita() {
        if(isShowedSubtag){
            Log.d("...", "AAAAAAAAAAAAAAA2");
            msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        } else {
            Log.d("...", "BBBBBBBBBBBBBBB2");
            msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
        }
        mensagem_atributo.setVisibility(View.GONE);
        area_niveis_aceitacao.setVisibility(View.VISIBLE);
        hideTagEsquerda(esquerda_tag, direita_tag);
    }

    /**
     * For the edit path: with any star already chosen, the prompt stays hidden; otherwise it is
     * shown.
     */
    public void showTagsEsquerdaDireitaEdicao(){
        if(STAR >= 1){
            msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
            mensagem_atributo.setVisibility(View.GONE);
            area_niveis_aceitacao.setVisibility(View.VISIBLE);
        } else {
            msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
            mensagem_atributo.setVisibility(View.GONE);
            area_niveis_aceitacao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First link of a four-step loop: left fades out, left fades in, right fades out, right fades
     * in, then back here. One full cycle lasts 350+350+1000+350 = 2050 ms. The flag is checked
     * only at this step, so a cycle already under way finishes before the loop stops.
     */
    private void hideTagEsquerda(final View esquerda, final View direita){
        if(!isFirstClickTagPrincipal) {
            esquerda.animate().alpha(0.2f).setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL).withEndAction(new Runnable() {
                @Override
                public void run() {
                    showTagEsquerda(esquerda, direita);
                }
            }).start();
        }
    }

    private void showTagEsquerda(final View esquerda, final View direita){
        esquerda.animate().alpha(1.0f).setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideTagDireita(esquerda, direita);
            }
        }).start();
    }

    private void hideTagDireita(final View esquerda, final View direita){
        direita.animate().alpha(0.2f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                showTagDireita(esquerda, direita);
            }
        }).start();
    }

    private void showTagDireita(final View esquerda, final View direita){
        direita.animate().alpha(1.0f).setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideTagEsquerda(esquerda, direita);
            }
        }).start();
    }

    /**
     * Even tempo gives the left tag a 1 dp stroke with color 0 (transparent) and the right tag the
     * unselected color; odd tempo swaps them. After the first principal-tag click, both strokes
     * are cleared instead.
     */
    private void blink(int tempo, GradientDrawable gradientTagEsquerda, GradientDrawable gradientTagDireira) {
        TextViewCheckItOut texto_tag_direita = (TextViewCheckItOut) direita_tag.findViewById(R.id.direita);
        TextViewCheckItOut texto_tag_esquerda = (TextViewCheckItOut) esquerda_tag.findViewById(R.id.esquerda);
        texto_tag_direita.setTypeface(null, Typeface.BOLD);
        texto_tag_esquerda.setTypeface(null, Typeface.BOLD);

        if (!isFirstClickTagPrincipal) {
            if (tempo % 2 == 0) {
                gradientTagEsquerda.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);

                gradientTagDireira.setStroke((int) getResources().getDimension(R.dimen.um_dp),
                        getResources().getColor(R.color.tag_nao_selecionada));
            } else {
                gradientTagEsquerda.setStroke((int) getResources().getDimension(R.dimen.um_dp),
                        getResources().getColor(R.color.tag_nao_selecionada));

                gradientTagDireira.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
            }
        } else {
            limparTagPrincipal();
        }
    }

    /**
     * Assumes both principal tags have GradientDrawable backgrounds; color 0 makes each stroke
     * transparent while keeping its width.
     */
    private void limparTagPrincipal(){
        GradientDrawable gradientTagEsquerda = (GradientDrawable) esquerda_tag.getBackground();
        GradientDrawable gradientTagDireita  = (GradientDrawable) direita_tag.getBackground();
        gradientTagEsquerda.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        gradientTagDireita.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
    }

    /**
     * Setting isFirstClickTagPrincipal here ends the fade loop at its next hideTagEsquerda step;
     * strokes and bold text from blink are reset too.
     */
    private void limparBink() {
        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        isFirstClickTagPrincipal = true;
        GradientDrawable gradientTagEsquerda = (GradientDrawable) esquerda_tag.getBackground();
        GradientDrawable gradientTagDireita  = (GradientDrawable) direita_tag.getBackground();
        gradientTagEsquerda.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        gradientTagDireita.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        TextViewCheckItOut texto_tag_direita = (TextViewCheckItOut) direita_tag.findViewById(R.id.direita);
        TextViewCheckItOut texto_tag_esquerda = (TextViewCheckItOut) esquerda_tag.findViewById(R.id.esquerda);
        texto_tag_direita.setTypeface(null, Typeface.NORMAL);
        texto_tag_esquerda.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Visibility becomes GONE once the fade ends. The principal tags and every subtag are
     * unmarked as well.
     */
    public void hideSubTags(){
        ObjectAnimator mover = ObjectAnimator.ofFloat(subtags, "alpha", 1, 0);
        mover.setDuration(1000);
        mover.setInterpolator(new DecelerateInterpolator());
        mover.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                subtags.setVisibility(View.GONE);
            }
        });
        mover.start();

        // Unmarking happens at once, not when the fade ends.
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
        desmarcarTodasAsSubtags();
    }

    /**
     * Instant version of hideSubTags: no fade and isShowedSubtag is reset, but the subtags keep
     * their marks; the select path clears them with desmarcarTodasAsSubtags.
     */
    public void hideSubTagsSemEfeito(){
        isShowedSubtag = false;
        subtags.setAlpha(0);
        subtags.setVisibility(View.GONE);
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
    }

    /**
     * Relies on the layout built by obterSubTags: every child of subtags is a LinearLayout row
     * whose children are all TextViewCheckItOut subtags.
     */
    private void desmarcarTodasAsSubtags(){
        for(int i=0; i<subtags.getChildCount(); i++){
            LinearLayout linha = (LinearLayout) subtags.getChildAt(i);
            for(int j=0; j<linha.getChildCount(); j++){
                TextViewCheckItOut coluna = (TextViewCheckItOut) linha.getChildAt(j);
                FragPageViewCheckpoint.setDesmarcarTag(coluna, getContext());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        esquerda = (TextViewCheckItOut) view.findViewById(R.id.esquerda);
        direita = (TextViewCheckItOut) view.findViewById(R.id.direita);

        direita_tag = (LinearLayout) view.findViewById(R.id.direita_tag);
        esquerda_tag = (LinearLayout) view.findViewById(R.id.esquerda_tag);
        mensagem_atributo = (TextViewCheckItOut) view.findViewById(R.id.mensagem_atributo);

        // Must stay after mensagem_atributo and the tag views are found, since
        // showTagsEsquerdaDireita uses them.
        if (IS_SUGESTAO == true) {
            showTagsEsquerdaDireita();
        }

        setMsgVotoAtributo(NOME_ATRIBUTO);
        showTagPrincipal();

        // Half-opaque marks the principal tags as inactive until a star count is chosen in
        // acaoCheckStar.
        esquerda_tag.setAlpha(0.5f);
        direita_tag.setAlpha(0.5f);

        colorirEstrelaTagaEsquerdaDireira(view);

        //evento do clique na tag esquerda das subtags
        esquerda_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no star chosen, the click changes no selection, yet the host refresh below
                // still runs.
                if(STAR != 0) {
                    //marca ou desmarca toda a tag principal
                    if (isTagprincipalSelecionada == 1) {
                        // Clicking the left tag while it is selected clears both tags, hides the
                        // subtags at once, disables advancing and stretches the subtags container
                        // to MATCH_PARENT in both directions; the right tag's handler does not
                        // change the layout params.
                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        hideSubTagsSemEfeito();
                        if(ACTIVITY != null){
                            ACTIVITY.desabilitarAvancar();

                        } else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, // take all width
                                LinearLayout.LayoutParams.MATCH_PARENT	// take all height
                        );
                        subtags.setLayoutParams(params);

                    } else {
                        // limpa o que tem do move tag principal
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setSelectTag((LinearLayout) v, getContext());
                        isTagprincipalSelecionada = 1;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();

                        if(ACTIVITY != null){
                            ACTIVITY.habilitarAvancar();
                        } else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                }

                if(ACTIVITY != null){
                    ACTIVITY.exibirMedia();
                    ACTIVITY.setStarMedia();
                    ACTIVITY.exibirMelhorAtributo("teste1");

                } else if(ACTIVITY_MOVEL != null){
                    ACTIVITY_MOVEL.exibirMedia();
                    ACTIVITY_MOVEL.setStarMedia();
                    ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                }
            }
        });

        //evento do clique na tag direita das subtags
        direita_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(STAR != 0) {
                    // Mirror of the left handler with state 2; deselecting here leaves the subtags
                    // layout params unchanged.
                    if (isTagprincipalSelecionada == 2) {
                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        hideSubTagsSemEfeito();
                        if(ACTIVITY != null){
                            ACTIVITY.desabilitarAvancar();
                        } else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }

                    } else {
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        FragPageViewCheckpoint.setSelectTag((LinearLayout) v, getContext());
                        isTagprincipalSelecionada = 2;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();
                        if(ACTIVITY != null){
                            ACTIVITY.habilitarAvancar();
                        } else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                }

                if(ACTIVITY != null){
                    ACTIVITY.exibirMedia();
                    ACTIVITY.setStarMedia();
                    ACTIVITY.exibirMelhorAtributo("teste1");

                } else if(ACTIVITY_MOVEL != null){
                    ACTIVITY_MOVEL.exibirMedia();
                    ACTIVITY_MOVEL.setStarMedia();
                    ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                }

            }
        });

        // The stored context is refreshed here because obterSubTags and the restore step use it
        // rather than calling getContext().
        subtags = (LinearLayout) view.findViewById(R.id.subtags);
        context = getContext();
        obterSubTags();
    }


    /**
     * The null check lets this run before onViewCreated has found mensagem_atributo; the host is
     * told to hide its form part either way.
     */
    public void setMsgVotoAtributo(String nomeAtributo){
        if(mensagem_atributo != null){
            mensagem_atributo.setText(Html.fromHtml(getResources().getString(R.string.msg_atributo_checkpoint) + " <font color='#bb8b39'>" + nomeAtributo + "</font> ?"));
        }
        if(ACTIVITY != null){
            ACTIVITY.escondePontaFormCheckpoint();
        } else if(ACTIVITY_MOVEL != null){
            ACTIVITY_MOVEL.escondePontaFormCheckpoint();
        }
    }

    /**
     * Reads the Global singleton's values for this attribute and restores them only when a star
     * was saved (getEstrela2() >= 1). If both principal tags were saved as "selecionado", the
     * right tag wins: its block runs second, unmarks the left tag and leaves
     * isTagprincipalSelecionada at 2. Advancing is not enabled here.
     */
    public void reimprimiarDadosCheckpointSeHouver(){
        final Global global = Global.getIntance();

        if(global.getEstrela2() >= 1){

            if(ACTIVITY != null){
                ACTIVITY.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela2());
            } else if(ACTIVITY_MOVEL != null){
                ACTIVITY_MOVEL.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela2());
            }

            Log.d("...", "aaaaaaaaaaaaa2 global.getTagEsquerda2(): " + global.getTagEsquerda2());
            if(global.getTagEsquerda2().equals("selecionado")){
                limparBink();
                msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);
                FragPageViewCheckpoint.setSelectTag(esquerda_tag, context);
                isTagprincipalSelecionada = 1;
                showSubTagsSemEfeito();
            }

            Log.d("...", "bbbbbbbbbbbbbbbbbbbb2 global.getTagDireita2(): " + global.getTagDireita2());
            if(global.getTagDireita2().equals("selecionado")){
                limparBink();
                msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, context);
                FragPageViewCheckpoint.setSelectTag(direita_tag, context);
                isTagprincipalSelecionada = 2;
                showSubTagsSemEfeito();
            }
        }
    }

    private void obterSubTags() {
        // Deferred with post so that subtags.getWidth() is read on a later UI-thread pass rather
        // than inside onViewCreated.
        subtags.post(new Runnable() {

            public void run() {

                largura = FragPageViewCheckpoint.larguraAreaSubTag(((Activity) getContext()), subtags.getWidth());
                // Rows are rebuilt from an empty row list, starting with one empty row so that the
                // first tag always has a row to join.
                listaGeral.clear();
                cada_linha = new ArrayList<>();
                linhas_necessarias = 1;
                listaGeral.add(cada_linha);
                float que_tem_na_linha = 0;

                for (int i = 0; i < TAGS.size(); i++) {
                    Map<String, String> data = TAGS.get(i);
                    final String id_tag = data.get("id_tag");
                    final String tag_nome = data.get("tag_nome");
                    // The width check runs before the tag joins the current row, so a tag that
                    // would overflow opens a new row. With largura 300 and widths 120, 120, 120,
                    // 80, row 1 holds two tags (240) and row 2 holds the last two (200).
                    //aqui foi obtido as tags e subtags
                    float largura_tag = FragPageViewCheckpoint.tamanhoSubTag(tag_nome, getContext());
                    // The isEmpty guard puts a tag wider than the whole row alone in the empty row
                    // instead of opening a blank one. With largura 100 and widths 150 then 40: 150
                    // joins row 1, then 150+40 > 100 with row 1 non-empty, so 40 starts row 2.
                    if(que_tem_na_linha + largura_tag > largura && !cada_linha.isEmpty()){
                        linhas_necessarias++;
                        totalWidth = 0;
                        que_tem_na_linha = 0;
                        cada_linha = new ArrayList<>();
                        listaGeral.add(cada_linha);
                    }
                    cada_linha.add(id_tag);
                    que_tem_na_linha += largura_tag;
                    totalWidth += largura_tag;
                }

                // One horizontal row per list, each with the fixed trinta_e_cinco_dp height. Each
                // id is looked up again in TAGS to build the view, and STAR is passed as it stands
                // at build time.
                for (int i=0; i < linhas_necessarias; i++) {
                    LinearLayout linha = new LinearLayout(context);
                    linha.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    (int) context.getResources().getDimension(R.dimen.trinta_e_cinco_dp)
                            ));
                    linha.removeAllViews();
                    for(int j=0; j<listaGeral.get(i).size(); j++){
                        String id_tag = listaGeral.get(i).get(j);
                        Map<String, String> dados = FragPageViewCheckpoint.getDados(id_tag, TAGS);
                        final TextViewCheckItOut tag = FragPageViewCheckpoint.gerarSubTag(GRUPO, context, dados, STAR);

                        if(tag != null){
                            tag.setGravity(4);

                            tag.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Subtag clicks are ignored until a star is chosen; each click
                                    // goes through setSelectSubTag and then refreshes the host's
                                    // averages, but not its best attribute.
                                    if(STAR != 0) {
                                        FragPageViewCheckpoint.setSelectSubTag((TextViewCheckItOut) v, context);
                                        if(ACTIVITY != null){
                                            ACTIVITY.exibirMedia();
                                            ACTIVITY.setStarMedia();

                                        } else if(ACTIVITY_MOVEL != null){
                                            ACTIVITY_MOVEL.exibirMedia();
                                            ACTIVITY_MOVEL.setStarMedia();
                                        }
                                    }
                                }
                            });

                            linha.addView(tag);
                        }
                    }
                    // Rows are appended to what subtags already holds. The 0.5 alpha marks them
                    // inactive until acaoCheckStar raises it to 1.
                    subtags.addView(linha);
                    subtags.setAlpha(0.5f);
                }

                // Runs last because restoring a selection acts on the principal tags and subtags
                // that now exist.
                reimprimiarDadosCheckpointSeHouver();
            }
        });
    }

    public float getMedia() {
        // Both averages are computed by the helper from the current star count, group, principal
        // tags and subtag views, so they reflect what is on screen at call time.
        return FragPageViewCheckpoint.calcularMediaComAsTags(STAR, GRUPO, subtags, esquerda_tag, direita_tag, TAGS);
    }

    public double getSimuladorMedia() {
        return FragPageViewCheckpoint.simularMediaComAsTags(STAR, GRUPO, subtags, esquerda_tag, direita_tag, TAGS);
    }

        public double getPontoTagPrincipal() {
        // Score of the principal tags for the current star count, worked out by the helper.
        return FragPageViewCheckpoint.getPontoTagPrincipal(STAR, esquerda_tag, direita_tag);
    }

    public int getQuantSubtagsSelecionadas() {
        return FragPageViewCheckpoint.getQuantSubtagsSelecionadas(subtags);
    }

    /**
     * Same value as getEstrelaMarcadaAnteriormente.
     */
    public int getStars() {
        return STAR;
    }
    public LinearLayout getTagEsquerda() {
        return esquerda_tag;
    }

    public LinearLayout getTagDireita() {
        return direita_tag;
    }

    /**
     * Stores the marker compared by isTagsPrincipalSelecionada; calls made before the view exists
     * are dropped.
     */
    public void setTagEsquerda(String tag) {
        Log.d("...", "tag tag tag tag2: " + tag + " esquerda_tag: " + esquerda_tag);
        if(esquerda_tag != null) {
            esquerda_tag.setTag(tag);
        }
    }

    public void setTagDireita(String tag) {
        Log.d("...", "tag tag tag tag2: " + tag + " direita_tag: " + direita_tag);
        if(direita_tag != null) {
            direita_tag.setTag(tag);
        }
    }


    public LinearLayout getTags() {
        return subtags;
    }



    /**
     * Both showTagPrincipal and the animator below fade the principal-tag area from 0 to 1 over
     * 1000 ms. The subtags fade out but stay VISIBLE, and every subtag is unmarked at once.
     */
    public void showAndClearTagPrincipal(){
        showTagPrincipal();
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());

        ObjectAnimator mover = ObjectAnimator.ofFloat(area_niveis_aceitacao, "alpha", 0, 1);
        mover.setDuration(1000);
        mover.setInterpolator(new DecelerateInterpolator());
        mover.start();

        ObjectAnimator mover2 = ObjectAnimator.ofFloat(subtags, "alpha", 1, 0);
        mover2.setDuration(1000);
        mover2.setInterpolator(new DecelerateInterpolator());
        mover2.start();

        // The loop bounds run one past the last child; ViewGroup.getChildAt returns null for an
        // index out of range, and the null checks skip that extra step.
        for(int i=0; i<=subtags.getChildCount(); i++){
            if(subtags.getChildAt(i) != null){
                LinearLayout sub_tag = (LinearLayout) subtags.getChildAt(i);
                for(int j=0; j<=sub_tag.getChildCount(); j++){
                    if(sub_tag.getChildAt(j) != null){
                        TextViewCheckItOut s = (TextViewCheckItOut) sub_tag.getChildAt(j);
                        FragPageViewCheckpoint.setDesmarcarTag(s, getContext());
                    }
                }
            }
        }
    }

    /**
     * Returns false when the view does not exist yet. Otherwise both principal tags need a
     * non-null view tag, and the result is true when either equals "selecionado".
     */
    public boolean isTagsPrincipalSelecionada(){
        boolean isSelecionada = false;
        if(esquerda_tag != null){
            if(esquerda_tag.getTag().equals("selecionado") || direita_tag.getTag().equals("selecionado")){
                isSelecionada = true;
            }
        }
        return isSelecionada;
    }

    private void showSubTagsSemEfeito(){
    }
}
