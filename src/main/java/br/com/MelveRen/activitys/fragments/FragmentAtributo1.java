/*
 * Shows one attribute's rating area: two principal tags (left and right) and a block of subtags
 * wrapped into rows by their measured width. newInstance stores the filtered tag list, group,
 * attribute name, id, suggestion flag and host activity in static fields before the fragment
 * exists. onCreateView and onViewCreated then bind the views, fade in the principal area, wire the
 * click handlers and post the subtag layout. That layout ends by reapplying any saved checkpoint
 * from Global. The star value in STAR, set through acaoCheckStar or setStars, gates every
 * selection change. After a change, the host activity of either accepted type is asked to refresh
 * its average and star display. Scores are computed by FragPageViewCheckpoint from the live tag
 * views.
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

public class FragmentAtributo1 extends Fragment
{

    /**
     * Static, so every instance of this fragment shares the host set by the most recent
     * newInstance call rather than keeping its own.
     */
    private static ActivityDialogCheckPoint ACTIVITY = null;
    private static ActivityDialogCheckPointMovel ACTIVITY_MOVEL = null;
    /**
     * Static list of tag maps, read by the keys "id_tag" and "tag_nome". It is narrowed to GRUPO
     * in newInstance and again in the star actions, and is passed to FragPageViewCheckpoint both
     * to build subtags and to compute scores.
     */
    private static List<Map<String, String>> TAGS = null;
    private Context context = null;
    private LinearLayout subtags = null;
    /**
     * Usable row width returned by larguraAreaSubTag when a layout runs; rows wrap against this
     * value.
     */
    private int largura = 0;
    private float tagsDaLinha = 0;
    /**
     * Running width of the row being filled. It mirrors the local accumulator in the layout
     * runnables and returns to zero whenever a new row starts.
     */
    private float totalWidth = 0;
    /**
     * Number of rows in listaGeral. It starts at one because the first row is registered before
     * any tag is placed.
     */
    private int linhasNecessarias = 1;
    /**
     * Rows of tag ids in display order; each inner list becomes one horizontal LinearLayout of
     * subtags.
     */
    private ArrayList<ArrayList<String>> listaGeral = new ArrayList<ArrayList<String>>();
    /**
     * The row currently being filled. During a layout pass it is the last element of listaGeral.
     */
    private ArrayList<String>cadaLinha = new ArrayList<>();
    private TextViewCheckItOut esquerda = null;
    private TextViewCheckItOut direita = null;
    /**
     * The two principal tag containers. Their view tags are compared with "selecionado", and their
     * backgrounds are cast to GradientDrawable whenever strokes change.
     */
    public LinearLayout direita_tag = null;
    public LinearLayout esquerda_tag = null;
    private ImageView star1 = null;
    private ImageView star2 = null;
    private ImageView star3 = null;
    private ImageView star4 = null;
    private ImageView star5 = null;
    private TextViewCheckItOut media = null;
    private TextViewCheckItOut mensagem_atributo = null;
    private LinearLayout  area_niveis_aceitacao = null;
    private LinearLayout  tags_normais = null;
    /**
     * Chosen star count, where zero means no star. While it is zero, principal tag and subtag
     * clicks change no selection.
     */
    private  int STAR = 0;
    /**
     * Which principal tag is selected: 0 for none, 1 for esquerda_tag, 2 for direita_tag. Clicking
     * the selected tag a second time returns it to 0.
     */
    private int isTagprincipalSelecionada = 0;
    private Handler mHandler = null;
    private Runnable runnable = null;
    /**
     * Set by limparBink once a principal tag is chosen. While it is true, the alpha loop stops at
     * its next hideTagEsquerda and blink clears outlines instead of alternating them.
     * zerarVariavel resets it.
     */
    private boolean isFirstClickTagPrincipal = false;
    private TextViewCheckItOut msg_user_antes_clique_tag_principal = null;
    /**
     * Read by showTagsEsquerdaDireita to decide whether the prompt shows; hideSubTagsSemEfeito
     * sets it to false.
     */
    private boolean isShowedSubtag = false;
    /**
     * Milliseconds used for three of the four steps of the principal tag alpha loop; the right
     * tag's fade-out uses 1000 instead.
     */
    private int DURACAO_ANIMACAO_TAG_PRINCIPAL = 350;
    /**
     * In suggestion mode, the prompt above the principal tags stays hidden and the principal area
     * is shown without waiting for a star.
     */
    private static boolean IS_SUGESTAO = false;
    private static String GRUPO = "";
    private static String NOME_ATRIBUTO = "";
    private int estrelaMarcada = 0;
    private static String ATRIBUTO_ID = "0";

    /**
     * Arguments go into static fields instead of a Bundle, so this call must run before the
     * fragment's views are created. A later call changes the values that every existing instance
     * reads. The tag list is narrowed to grupo with filtarPorGrupo before it is stored. If the
     * activity is of neither accepted type, both host fields keep their previous values.
     */
    public static FragmentAtributo1 newInstance(List<Map<String, String>> tagsCruas, String grupo, String nomeAtributo, Activity activity, String atributoId, boolean isSugestao)
    {
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(grupo, tagsCruas);
        GRUPO = grupo;
        NOME_ATRIBUTO = nomeAtributo;
        ATRIBUTO_ID = atributoId;
        IS_SUGESTAO = isSugestao;
        Log.d("...", "IS_SUGESTAO1: "+ IS_SUGESTAO);

        // Only the field matching the activity's type is assigned. The other field is cleared,
        // since every callback below tries ACTIVITY first.
        if (activity instanceof ActivityDialogCheckPoint) {
            ACTIVITY = (ActivityDialogCheckPoint) activity;
            ACTIVITY_MOVEL = null;
        } else if (activity instanceof ActivityDialogCheckPointMovel){
            ACTIVITY_MOVEL = (ActivityDialogCheckPointMovel)activity;
            ACTIVITY = null;
        }

        ATRIBUTO_ID = atributoId;
        return new FragmentAtributo1();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as STAR and
        // isTagprincipalSelecionada survive while the views are rebuilt by onCreateView and
        // onViewCreated.
        setRetainInstance(true);
        // Captured here and refreshed in onCreateView. Later code casts it to Activity, so the
        // fragment must be attached to an activity at this point.
        this.context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_tags_checkpoint_1, container, false);
        this.context = getContext();
        area_niveis_aceitacao = (LinearLayout) view.findViewById(R.id.area_niveis_aceitacao);
        tags_normais = (LinearLayout) view.findViewById(R.id.tags_normais);
        subtags = (LinearLayout) view.findViewById(R.id.subtags);
        msg_user_antes_clique_tag_principal = (TextViewCheckItOut) view.findViewById(R.id.msg_user_antes_clique_tag_principal);
        mensagem_atributo = (TextViewCheckItOut) view.findViewById(R.id.mensagem_atributo);



        Log.d("...", "IS_SUGESTAO2: "+ IS_SUGESTAO);

        // Outside suggestion mode, the prompt is the localized question followed by the attribute
        // name inside a colored font tag, rendered through Html.fromHtml. In suggestion mode it is
        // emptied and removed from the layout.
        if (!IS_SUGESTAO){
            Log.d("...", "oi oi oi oi 1");
            msg_user_antes_clique_tag_principal.setText(Html.fromHtml(getResources().getString(R.string.mensagem_como_foi_sua_esperiencia) +" "+"<font color='#bb8b39'>" + NOME_ATRIBUTO + "</font>" + " ?"));

        } else {
            Log.d("...", "oi oi oi oi 2");

            msg_user_antes_clique_tag_principal.setText("");
            msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        }



        subtags = (LinearLayout) view.findViewById(R.id.subtags);

        return view;
    }


    /**
     * Records the star, refilters TAGS by GRUPO and brings the subtag area and both principal tags
     * to full opacity. Each view is null-checked first, so these steps do nothing for views not
     * yet bound. It then lets setTag style the principal tags for the star value and asks the host
     * to refresh the average, the star display and the best attribute.
     */
    public void acaoCheckStar(int star){
        STAR = star;
        estrelaMarcada = star;
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);

        if (subtags != null)
            subtags.setAlpha(1);

        if (esquerda_tag != null)
            esquerda_tag.setAlpha(1);

        if (direita_tag != null)
            direita_tag.setAlpha(1);

            // Uses the context captured in onCreate and onCreateView, whereas acaoCheckStarEdicao
            // passes getContext() directly.
            FragPageViewCheckpoint.setTag(STAR, esquerda_tag, direita_tag, context);
        if (ACTIVITY !=null) {
            ACTIVITY.exibirMedia();
            ACTIVITY.setStarMedia();
            ACTIVITY.exibirMelhorAtributo("teste1");
        } else if (ACTIVITY_MOVEL != null){
            ACTIVITY_MOVEL.exibirMedia();
            ACTIVITY_MOVEL.setStarMedia();
            ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
        }
    }

     // metodo utilizado para colorir qunado o usuario estiver editando o checkpoint
    public void acaoCheckStarEdicao(int star){
        STAR = star;
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);
        subtags.setAlpha(1);
        esquerda_tag.setAlpha(1);
        direita_tag.setAlpha(1);
        FragPageViewCheckpoint.setTag(STAR, esquerda_tag, direita_tag, getContext());

    }


    //metodo praticamente inutil
    public int getEstrelaMarcadaAnteriormente(){
        return STAR;
    }

    /**
     * Fades area_niveis_aceitacao from alpha 0 to 1 over 1000 ms with deceleration. Because the
     * animator starts from 0, calling this on an area that is already visible makes it jump to
     * transparent and fade in again.
     */
    private void showTagPrincipal(){

        ObjectAnimator fadein_objectanimator = ObjectAnimator
                .ofFloat(area_niveis_aceitacao, "alpha",0, 1);
        fadein_objectanimator.setDuration(1000);
        fadein_objectanimator.setInterpolator(new DecelerateInterpolator());
        fadein_objectanimator.start();

    }

    /**
     * The area is made VISIBLE before the fade, since an alpha animation on a GONE view shows
     * nothing. It is then given match-parent width and wrap-content height.
     */
    private void showSubTags(){
        subtags.setVisibility(View.VISIBLE);

        ObjectAnimator fadein = ObjectAnimator
                .ofFloat(subtags, "alpha",0, 1);
        fadein.setDuration(1000);
        fadein.setInterpolator(new DecelerateInterpolator());
        fadein.start();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        subtags.setLayoutParams(layoutParams);
    }

    /**
     * Reveals the principal area and hides the attribute question. Outside suggestion mode, it
     * shows the prompt only while isShowedSubtag is false. It then starts the alpha loop on the
     * two principal tags, so both must already be bound.
     */
    public void showTagsEsquerdaDireita(){

        Log.d("...", "IS_SUGESTAO3: "+ IS_SUGESTAO);
        if (!IS_SUGESTAO) {
            if (isShowedSubtag) {
                msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
            }else {
                msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
            }
        }
        mensagem_atributo.setVisibility(View.GONE);

        area_niveis_aceitacao.setVisibility(View.VISIBLE);
        hideTagEsquerda(esquerda_tag, direita_tag);
    }

    /**
     * Editing variant that does not start the alpha loop. Outside suggestion mode, it shows the
     * principal area and hides the question, and it shows the prompt only while STAR is below 1.
     * In suggestion mode it changes nothing.
     */
    public void showTagsEsquerdaDireitaEdicao(){

        Log.d("...", "IS_SUGESTAO4: "+ IS_SUGESTAO);
        if (!IS_SUGESTAO) {
            if (STAR >= 1 ) {
                Log.d("...", "a aa aa aa aa aa");
                msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                mensagem_atributo.setVisibility(View.GONE);
                area_niveis_aceitacao.setVisibility(View.VISIBLE);
            } else {
                Log.d("...", "b bb bb bb bb bb bb");
                msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                mensagem_atributo.setVisibility(View.GONE);
                area_niveis_aceitacao.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Once this flag is cleared, a later showTagsEsquerdaDireita starts the alpha loop again.
     */
    public void zerarVariavel(){
        isFirstClickTagPrincipal = false;
    }


    /**
     * First step of a four-step loop. Left fades to 0.2, then back to 1; right fades to 0.2 over
     * 1000 ms, then back to 1; then this method runs again. Each step starts from the previous
     * step's end action, so only one tag animates at a time. The loop ends here on the first pass
     * after isFirstClickTagPrincipal becomes true.
     */
    private void hideTagEsquerda(final View tagEsquerda, final View tagDireita){

        // esconde botao sem efeito

        if (!isFirstClickTagPrincipal) {
            tagEsquerda.animate()
                        .alpha(0.2f)
                       .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL).withEndAction(new Runnable() {
                @Override
                public void run() {
                    showTagEsquerda(tagEsquerda, tagDireita);
                }
            }).start();
        }
    }

    /**
     * Second step; its end action hands the loop over to the right tag.
     */
    private void showTagEsquerda(final View tagEsquerda, final View tagDireita){

        // exibe botao sem efeito
        tagEsquerda.animate()
                .alpha(1.0f)
                .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideTagDireita(tagEsquerda, tagDireita);
            }
        }).start();
    }

    /**
     * Third step; this fade takes 1000 ms instead of DURACAO_ANIMACAO_TAG_PRINCIPAL, so the right
     * tag dims more slowly than the left.
     */
    private void hideTagDireita(final View tagEsquerda, final View tagDireita){
        // esconde botao com efeito
        tagDireita.animate()
                .alpha(0.2f)
                .setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                showTagDireita(tagEsquerda, tagDireita);
            }
        }).start();
    }

    /**
     * Last step; its end action returns to hideTagEsquerda, which is the only point where the loop
     * checks whether to stop.
     */
    private void showTagDireita(final View tagEsquerda, final View tagDireita){
        tagDireita.animate()
                .alpha(1.0f)
                .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideTagEsquerda(tagEsquerda, tagDireita);
            }
        }).start();
    }

    /**
     * Alternates a 1 dp stroke between the two backgrounds by the parity of i. An even i gives the
     * right tag the tag_nao_selecionada color and the left tag color 0, which is fully
     * transparent; an odd i does the reverse. Both labels are made bold whatever the flag. Once
     * isFirstClickTagPrincipal is true, both strokes are cleared instead.
     */
    private void blink(final int i, final GradientDrawable tagEsquerda, final GradientDrawable tagDireita){

        final TextViewCheckItOut direita = (TextViewCheckItOut) direita_tag.findViewById(R.id.direita);
        final TextViewCheckItOut esquerda_ = (TextViewCheckItOut) esquerda_tag.findViewById(R.id.esquerda);
        direita.setTypeface(null, Typeface.BOLD);
        esquerda_.setTypeface(null, Typeface.BOLD);

        if (!isFirstClickTagPrincipal) {
            if ((i % 2) == 0) {
                tagEsquerda.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
                tagDireita.setStroke((int) getResources().getDimension(R.dimen.um_dp), getResources().getColor(R.color.tag_nao_selecionada));
            } else {
                tagEsquerda.setStroke((int) getResources().getDimension(R.dimen.um_dp), getResources().getColor(R.color.tag_nao_selecionada));
                tagDireita.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
            }
        } else {
            limparTagPrincipal();
        }
    }

    /**
     * Keeps the 1 dp stroke width but sets its color to 0, so the outline disappears. Both
     * backgrounds must be GradientDrawable for the casts to succeed.
     */
    private void limparTagPrincipal(){
        GradientDrawable tagEsqueda = (GradientDrawable) esquerda_tag.getBackground();
        GradientDrawable tagDireita = (GradientDrawable) direita_tag.getBackground();

        tagEsqueda.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        tagDireita.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
    }

    /**
     * Ends the attention state once a principal tag is chosen. It hides the prompt, sets the flag
     * that stops the alpha loop, removes both outlines and returns both labels to normal weight.
     */
    private void limparBink(){

        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        // Setting the flag before the strokes are cleared means any later blink call will also
        // just clear them.
        isFirstClickTagPrincipal = true;

        esquerda_tag.clearAnimation();
        direita_tag.clearAnimation();


        GradientDrawable tagEsqueda = (GradientDrawable) esquerda_tag.getBackground();
        GradientDrawable tagDireita = (GradientDrawable) direita_tag.getBackground();

        tagEsqueda.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        tagDireita.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);

        final TextViewCheckItOut direita = (TextViewCheckItOut) direita_tag.findViewById(R.id.direita);
        final TextViewCheckItOut esquerda_ = (TextViewCheckItOut) esquerda_tag.findViewById(R.id.esquerda);
        direita.setTypeface(null,Typeface.NORMAL);
        esquerda_.setTypeface(null,Typeface.NORMAL);
    }

    /**
     * Fades the subtag area from 1 to 0 over 1000 ms and sets it GONE only when the fade ends, so
     * it keeps its space during the animation. The principal tags and all subtags are unmarked at
     * once, not after the fade.
     */
    public void hideSubTags(){

        ObjectAnimator fadeout_objectanimator = ObjectAnimator
                .ofFloat(subtags, "alpha", 1, 0);
        fadeout_objectanimator.setDuration(1000);
        fadeout_objectanimator.setInterpolator(new DecelerateInterpolator());
        fadeout_objectanimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                subtags.setVisibility(View.GONE);
            }
        });
        fadeout_objectanimator.start();

        FragPageViewCheckpoint.setDesmarcarTagPrincipal(esquerda_tag, context);
        FragPageViewCheckpoint.setDesmarcarTagPrincipal(direita_tag, context);
        desmarcarTodasAsSubtags();
    }

    /**
     * Unlike hideSubTags, this leaves the subtag selections as they are and uses setDesmarcarTag
     * rather than setDesmarcarTagPrincipal on the principal tags.
     */
    public void hideSubTagsSemEfeito(){
        isShowedSubtag = false;
        //esconder imediatamente
        subtags.setAlpha(0);
        subtags.setVisibility(View.GONE);
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, context);
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);
    }

    /**
     * Walks the two-level structure built by obterSubTags. Each child of subtags is a row
     * LinearLayout, and each child of a row is a TextViewCheckItOut; any other child type fails
     * the casts.
     */
    private void desmarcarTodasAsSubtags(){
        for (int i = 0; i < subtags.getChildCount(); i++){
            LinearLayout child = (LinearLayout) subtags.getChildAt(i);
            for (int c =  0; c < child.getChildCount(); c++) {
                FragPageViewCheckpoint.setDesmarcarTag((TextViewCheckItOut) child.getChildAt(c), context);
            }
        }
    }


    /**
     * Loads the star drawable once, tints it with PorterDuff MULTIPLY against the hex color, and
     * sets that same Drawable instance on both star images. A null root does nothing.
     */
    private void colorirEstrelaTagaEsquerdaDireira(View rootView){
        if (rootView != null) {
            ImageView star_direita = (ImageView) rootView.findViewById(R.id.star_direita);

            final Drawable star = getResources().getDrawable(R.drawable.ck_estrela_branca);
            star.setColorFilter(Color.parseColor("#bb8b39"), PorterDuff.Mode.MULTIPLY);
            star_direita.setImageDrawable(star);

            ImageView start_esquerda = (ImageView) rootView.findViewById(R.id.star_esquerda);
            start_esquerda.setImageDrawable(star);
        }




    }

    /**
     * Restarts the principal area fade and rebuilds the subtag rows. obterSubTags removes the old
     * rows first, so repeated calls do not duplicate them.
     */
    public void init() {
        showTagPrincipal();
        obterSubTags();


    }

    /**
     * Binds the principal tags and star images, applies suggestion mode and sets the question
     * text. It then fades in the principal area with both principal tags at half opacity, wires
     * the two click handlers and posts the subtag layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        esquerda =  (TextViewCheckItOut) view.findViewById(R.id.esquerda);
        direita = (TextViewCheckItOut) view.findViewById(R.id.direita);
        direita_tag = (LinearLayout) view.findViewById(R.id.direita_tag);
        esquerda_tag = (LinearLayout) view.findViewById(R.id.esquerda_tag);

        mensagem_atributo = (TextViewCheckItOut) view.findViewById(R.id.mensagem_atributo);


        star1 = (ImageView) view.findViewById(R.id.star1);
        star2 = (ImageView) view.findViewById(R.id.star2);
        star3 = (ImageView) view.findViewById(R.id.star3);
        star4 = (ImageView) view.findViewById(R.id.star4);
        star5 = (ImageView) view.findViewById(R.id.star5);

        // In suggestion mode, the principal area and alpha loop start at once instead of after a
        // star is chosen.
        if (IS_SUGESTAO) {
            showTagsEsquerdaDireita();
        }

        setMsgVotoAtributo(NOME_ATRIBUTO);

        showTagPrincipal();
        // Half opacity marks both principal tags as inactive until acaoCheckStar raises them to 1.
        esquerda_tag.setAlpha(0.5f);

        direita_tag.setAlpha(0.5f);

        colorirEstrelaTagaEsquerdaDireira(view);

        // Left tag is selection 1. With a star chosen, clicking the already selected left tag
        // unmarks both tags, shows the prompt, hides the subtags at once, disables the host's
        // advance action and sets the subtag height to match-parent. Any other click selects left,
        // unmarks right and every subtag, and enables advance. The host refresh at the end runs
        // even when STAR is 0.
        esquerda_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (STAR != 0){
                    if (isTagprincipalSelecionada == 1) {
                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, context);
                        hideSubTagsSemEfeito();
                        if (ACTIVITY != null)
                            ACTIVITY.desabilitarAvancar();
                        else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        subtags.setLayoutParams(layoutParams);

                    } else {
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);

                        FragPageViewCheckpoint.setSelectTag((LinearLayout) v, context);
                        isTagprincipalSelecionada = 1;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();
                        if (ACTIVITY != null)
                            ACTIVITY.habilitarAvancar();
                        else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                }

                if (ACTIVITY !=null) {
                    ACTIVITY.exibirMedia();
                    ACTIVITY.setStarMedia();
                    ACTIVITY.exibirMelhorAtributo("teste1");
                } else if (ACTIVITY_MOVEL != null){
                    ACTIVITY_MOVEL.exibirMedia();
                    ACTIVITY_MOVEL.setStarMedia();
                    ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                }
            }
        });


        // Mirrors the left handler with selection 2. Deselecting keeps the current subtag layout
        // params, and the host refresh runs only inside the STAR check.
        direita_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (STAR != 0){
                    // Example trace with STAR 3: from 0, a left click gives 1; a right click then
                    // gives 2 and unmarks left; a second right click gives 0 and unmarks both.
                    if (isTagprincipalSelecionada == 2) {
                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, context);
                        hideSubTagsSemEfeito();
                        if (ACTIVITY != null)
                            ACTIVITY.desabilitarAvancar();
                        else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }
                    } else {
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, context);
                        FragPageViewCheckpoint.setSelectTag((LinearLayout) v, context);
                        isTagprincipalSelecionada = 2;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();
                        if (ACTIVITY != null)
                            ACTIVITY.habilitarAvancar();
                        else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                    if (ACTIVITY !=null) {
                        ACTIVITY.exibirMedia();
                        ACTIVITY.setStarMedia();
                        ACTIVITY.exibirMelhorAtributo("teste1");
                    } else if (ACTIVITY_MOVEL != null){
                        ACTIVITY_MOVEL.exibirMedia();
                        ACTIVITY_MOVEL.setStarMedia();
                        ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                    }
                }
            }
        });

        // Rebinds subtags from this view so the posted layout measures the view that was just
        // created.
        subtags = (LinearLayout) view.findViewById(R.id.subtags);
        obterSubTags();
    }

    private void showSubTagsSemEfeito(){
    }

    /**
     * Builds the question from the localized string and the attribute name inside a colored font
     * tag, rendered through Html.fromHtml. The text is skipped while the view is unbound, but
     * escondePontaFormCheckpoint is called on the host either way.
     */
    public void setMsgVotoAtributo(String atributo){
        if (mensagem_atributo != null) {
            mensagem_atributo.setText("");
            mensagem_atributo.setText(Html.fromHtml(getResources().getString(R.string.msg_atributo_checkpoint) + " <font color='#bb8b39'>" + atributo + "</font> ?"));
        }
        if (ACTIVITY!=null)
            ACTIVITY.escondePontaFormCheckpoint();
        else if (ACTIVITY_MOVEL != null){
            ACTIVITY_MOVEL.escondePontaFormCheckpoint();
        }
    }




    /**
     * usado quando o usuario estiver editando checkpoint
     *
     */

    private void obterSubTagsEdicao(final  Global global){
        // Unlike obterSubTags, this keeps the row lists as they are, and a tag is
        // added before the width check. Rows also get a fixed height, and the area ends at full
        // alpha with wrap-content height.
        subtags.post(new Runnable() {
            @Override
            public void run() {

                // The context is cast to Activity here, so the fragment's context must be an
                // activity.
                largura = FragPageViewCheckpoint.larguraAreaSubTag((Activity) context, subtags.getWidth());

                listaGeral.add(cadaLinha);
                float totalWidth = 0;

                for (int i=0; i < TAGS.size(); i++){
                    Map<String, String> dados = TAGS.get(i);
                    String id = dados.get("id_tag");
                    String nome = dados.get("tag_nome");


                    cadaLinha.add(id);


                    totalWidth += FragPageViewCheckpoint.tamanhoSubTag(nome, context);

                    // Here a tag is added before the test, so an overflowing tag stays in its row
                    // and only the next tag starts a new one. With largura 300 and widths 120,
                    // 120, 120, 80, row one holds the first three tags (360). The fourth opens row
                    // two, where the field total then holds 80.
                    if (totalWidth > largura){
                        linhasNecessarias ++;
                        FragmentAtributo1.this.totalWidth = 0;
                        totalWidth = 0;
                        cadaLinha = new ArrayList<>();
                        listaGeral.add(cadaLinha);
                    }
                    FragmentAtributo1.this.totalWidth += FragPageViewCheckpoint.tamanhoSubTag(nome, context);

                }

                for (int g = 0; g < linhasNecessarias; g++){
                    LinearLayout linear = new LinearLayout(context);
                    linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.trinta_e_cinco_dp)));
                    linear.removeAllViews();

                    for (int i=0; i < listaGeral.get(g).size(); i++) {

                        String idDahTag = listaGeral.get(g).get(i);
                        TextViewCheckItOut subtag = FragPageViewCheckpoint.gerarSubTag(GRUPO,context, FragPageViewCheckpoint.getDados(idDahTag, TAGS), STAR);

                        if (subtag != null) {
                            subtag.setGravity(4);
                            subtag.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (STAR != 0) {
                                        FragPageViewCheckpoint.setSelectSubTag((TextViewCheckItOut) v, context);
                                        if (ACTIVITY != null) {
                                            ACTIVITY.exibirMedia();
                                            ACTIVITY.setStarMedia();
                                        }
                                        else if (ACTIVITY_MOVEL != null) {
                                            ACTIVITY_MOVEL.exibirMedia();
                                            ACTIVITY_MOVEL.setStarMedia();
                                        }
                                    }
                                }
                            });
                            linear.addView(subtag);
                        }
                    }
                    subtags.addView(linear);
                    subtags.setAlpha(1);
                }


                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                subtags.setLayoutParams(layoutParams);

                reimprimiarDadosCheckpointSeHouver();
            }
        });
    }

    /**
     * Reapplies a saved checkpoint from the Global singleton. When getEstrela1() is at least 1, it
     * passes the saved index and that index minus one to two host star methods. It then reselects
     * whichever principal tag's saved state equals "selecionado". If both are saved as selected,
     * the right one wins, since its block runs second and unmarks the left.
     */
    public void reimprimiarDadosCheckpointSeHouver(){
        Global global = Global.getIntance();

        Log.d("...","tag_esquerda1 tag_esquerda1 tag_esquerda1: "+ global.getTagEsquerda1());
        Log.d("...","tag_direita1 tag_direita1 tag_direita1: "+ global.getTagDireita1());

        if (global.getEstrela1() >= 1){
            if (ACTIVITY!= null) {
                ACTIVITY.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela1());
                ACTIVITY.selecionarPrimeiraEstrelaEditar(global.getIndexEstrela1() - 1);
            } else if (ACTIVITY_MOVEL != null){
                ACTIVITY_MOVEL.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela1());
                ACTIVITY_MOVEL.selecionarPrimeiraEstrelaEditar(global.getIndexEstrela1() - 1);
            }

            if (global.getTagEsquerda1().equals("selecionado")) {
                limparBink();
                msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);

                FragPageViewCheckpoint.setSelectTag(esquerda_tag, context);
                isTagprincipalSelecionada = 1;
                showSubTagsSemEfeito();
            }

            if (global.getTagDireita1().equals("selecionado")) {
                limparBink();
                msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, context);

                FragPageViewCheckpoint.setSelectTag(direita_tag, context);
                isTagprincipalSelecionada = 2;
                showSubTagsSemEfeito();
            }
        }
    }

    /**
     * Posted to subtags so it runs after layout, when getWidth() returns a measured width. It
     * groups tag ids into rows, builds one horizontal LinearLayout per row with gerarSubTag, and
     * then restores any saved selection.
     */
    private void obterSubTags(){
        subtags.post(new Runnable() {
            @Override
            public void run() {

                // The context is cast to Activity here as well. largura is computed even when TAGS
                // is null, before the early return.
                largura = FragPageViewCheckpoint.larguraAreaSubTag((Activity) context, subtags.getWidth());

                // The row list is registered before it is filled, so ids added to cadaLinha below
                // reach listaGeral through the same reference. listaGeral, cadaLinha,
                // linhasNecessarias and the rows in subtags are reset first, so each run starts
                // from scratch.
                if (TAGS == null) return;
                subtags.removeAllViews();
                listaGeral.clear();
                cadaLinha = new ArrayList<>();
                linhasNecessarias = 1;
                listaGeral.add(cadaLinha);
                float totalWidth = 0;

                for (int i=0; i < TAGS.size(); i++){
                    Map<String, String> dados = TAGS.get(i);
                    String id = dados.get("id_tag");
                    String nome = dados.get("tag_nome");


                    // The width test runs before the id is added, so a tag that would overflow
                    // opens a new row. For example, with largura 300 and tag widths 120, 120, 120,
                    // 80, the third tag would bring the total to 360, so it opens row two, and the
                    // fourth joins it with a total of 200.
                    float larguraTag = FragPageViewCheckpoint.tamanhoSubTag(nome, context);

                    // The empty-row check stops a tag wider than largura from leaving an empty row
                    // behind. Such a tag goes alone into the current row, and the next tag starts
                    // a new one.
                    if (totalWidth + larguraTag > largura && !cadaLinha.isEmpty()){
                        linhasNecessarias ++;
                        FragmentAtributo1.this.totalWidth = 0;
                        totalWidth = 0;
                        cadaLinha = new ArrayList<>();
                        listaGeral.add(cadaLinha);
                    }
                    cadaLinha.add(id);
                    totalWidth += larguraTag;
                    FragmentAtributo1.this.totalWidth += larguraTag;

                }

                for (int g = 0; g < linhasNecessarias; g++){
                    LinearLayout linear = new LinearLayout(context);
                    linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    linear.removeAllViews();

                    for (int i=0; i < listaGeral.get(g).size(); i++) {

                        String idDahTag = listaGeral.get(g).get(i);
                        // The tag's data is looked up by id in TAGS. A null result from
                        // gerarSubTag is skipped, so a row can hold fewer views than ids.
                        TextViewCheckItOut subtag = FragPageViewCheckpoint.gerarSubTag(GRUPO, context, FragPageViewCheckpoint.getDados(idDahTag, TAGS), STAR);

                        if (subtag != null) {
                            // With a star chosen, a click toggles the subtag through
                            // setSelectSubTag. The host then recomputes the average and stars, but
                            // unlike principal tag clicks it does not refresh the best attribute.
                            subtag.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (STAR != 0) {
                                        FragPageViewCheckpoint.setSelectSubTag((TextViewCheckItOut) v, context);
                                        if (ACTIVITY != null) {
                                            ACTIVITY.exibirMedia();
                                            ACTIVITY.setStarMedia();
                                        } else if (ACTIVITY_MOVEL != null) {
                                            ACTIVITY_MOVEL.exibirMedia();
                                            ACTIVITY_MOVEL.setStarMedia();
                                        }
                                    }
                                }
                            });
                            linear.addView(subtag);
                        }
                    }
                    subtags.addView(linear);
                    // Half opacity marks the subtags as inactive until acaoCheckStar raises the
                    // area to 1.
                    subtags.setAlpha(0.5f);
                }
                // Runs after the rows exist, so the restored principal selection is applied to
                // views that are already built.
                reimprimiarDadosCheckpointSeHouver();
            }
        });
    }

    /**
     * Computed by FragPageViewCheckpoint from STAR, the group, TAGS and the live selection state
     * of the principal tags and subtag views, so it reflects every click made so far.
     */
    public float getMedia(){
        return FragPageViewCheckpoint.calcularMediaComAsTags(STAR, GRUPO, subtags, esquerda_tag, direita_tag, TAGS);
    }

    /**
     * Takes the same inputs as getMedia but goes through simularMediaComAsTags and returns a
     * double.
     */
    public double getSimuladorMedia(){
        return FragPageViewCheckpoint.simularMediaComAsTags(STAR, GRUPO, subtags, esquerda_tag, direita_tag, TAGS);
    }

    public double getPontoTagPrincipal(){
        return FragPageViewCheckpoint.getPontoTagPrincipal(STAR, esquerda_tag, direita_tag);
    }

    /**
     * Counts the selected subtags by reading the current subtag views.
     */
    public int getQuantSubtagsSelecionadas(){
        return FragPageViewCheckpoint.getQuantSubtagsSelecionadas(subtags);
    }

    public int getStars(){
        return STAR;
    }

    /**
     * Delegates to acaoCheckStar, so besides storing the value it restyles the tags and refreshes
     * the host.
     */
    public void setStars(int star){
        this.STAR = star;
        acaoCheckStar(star);
    }

    public LinearLayout getTagEsquerda(){
        return esquerda_tag;
    }

    public LinearLayout getTagDireita(){
        return direita_tag;
    }

    /**
     * isTagsPrincipalSelecionada compares the container's view tag with "selecionado", so the id
     * written here is what that check sees next. Nothing happens while the view is unbound.
     */
    public void setTagEsquerda(String id){
        Log.d("...", "tag tag tag tag1: "+ id+ " esquerda_tag: "+ esquerda_tag);
        if (esquerda_tag != null) {
            esquerda_tag.setTag(id);
        }
    }

    public void setTagDireita(String id){
        Log.d("...", "tag tag tag tag1: "+ id+ " direita_tag: "+ direita_tag);
        if (direita_tag != null) {
            direita_tag.setTag(id);
        }
    }

    public LinearLayout getTags(){
        return subtags;
    }



    /**
     * Returns the attribute to its unselected look. It fades in the principal area, fades the
     * subtags out over 1000 ms while leaving them VISIBLE, and unmarks both principal tags and
     * every subtag. isTagprincipalSelecionada keeps its value.
     */
    public void showAndClearTagPrincipal(){

        showTagPrincipal();
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, context);

        ObjectAnimator fadein_objectanimator = ObjectAnimator
                .ofFloat(area_niveis_aceitacao, "alpha",0, 1);
        fadein_objectanimator.setDuration(1000);
        fadein_objectanimator.setInterpolator(new DecelerateInterpolator());
        fadein_objectanimator.start();

        ObjectAnimator fadeout_objectanimator = ObjectAnimator
                .ofFloat(subtags, "alpha", 1, 0);
        fadeout_objectanimator.setDuration(1000);
        fadeout_objectanimator.setInterpolator(new DecelerateInterpolator());
        fadeout_objectanimator.start();

        // clear subtag
        for (int x = 0; x <= subtags.getChildCount(); x++) {
            if (subtags.getChildAt(x) != null) {
                LinearLayout linearLayout = (LinearLayout) subtags.getChildAt(x);
                for (int i = 0; i <= linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i) != null)
                        FragPageViewCheckpoint.setDesmarcarTag((TextViewCheckItOut) linearLayout.getChildAt(i), context);
                }
            }
        }
    }

    /**
     * True when either principal container's view tag equals "selecionado". False whenever the
     * left container is not bound, without looking at the right one.
     */
    public boolean isTagsPrincipalSelecionada(){
        if (esquerda_tag != null){
            if (esquerda_tag.getTag().equals("selecionado") || direita_tag.getTag().equals("selecionado"))
                return true;
        }
        return false;
    }



}
