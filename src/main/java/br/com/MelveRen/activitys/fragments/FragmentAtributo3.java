/*
 * Shows one attribute's rating card in a checkpoint dialog. The card has a question line, a left
 * and a right main tag, and a block of sub tags wrapped into rows that fit the measured width.
 * newInstance must run before the fragment is created, because the tags, group, attribute name and
 * host activity live in static fields that every instance reads. After the view exists, the host
 * sets the star count through acaoCheckStar or acaoCheckStarEdicao. Clicks then select a main tag
 * and toggle sub tags, and each change calls back into whichever of the two host activity types is
 * set, so it can recompute its average and its forward button. The sub tag rows are built once the
 * container has a width, and only then is any saved selection in the Global singleton restored.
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

public class FragmentAtributo3 extends Fragment{
    /**
     * Static host references, shared by every instance. At most one is non-null after newInstance,
     * and every host callback in this class checks ACTIVITY first, then ACTIVITY_MOVEL.
     */
    private static ActivityDialogCheckPoint ACTIVITY;
    private static ActivityDialogCheckPointMovel ACTIVITY_MOVEL;
    private Context context = null;
    private LinearLayout subtags = null;
    /**
     * Static group key, used to filter TAGS and passed to the sub tag and average helpers; the
     * most recent newInstance call sets it for all instances.
     */
    private static String GRUPO = "";
    /**
     * Usable width of the sub tag area in pixels, computed inside obterSubTags once the container
     * has been measured; it is the limit for row wrapping.
     */
    private int largura = 0;
    private float tagsDaLinha = 0;
    private float totalWidth = 0;
    /**
     * Number of sub tag rows; obterSubTags keeps it equal to listaGeral.size() and starts it at 1
     * because the first row is added before the loop.
     */
    private int linhasNecessarias = 1;
    /**
     * One list of tag ids per visual row, in the order the tags appear in TAGS.
     */
    private ArrayList<ArrayList<String>> listaGeral = new ArrayList<ArrayList<String>>();
    /**
     * The row currently being filled; it is always the last element of listaGeral.
     */
    private ArrayList<String> cadaLinha = new ArrayList<String>();
    /**
     * Static, group-filtered tag maps, each read through the keys "id_tag" and "tag_nome".
     */
    private static List<Map<String,String>> TAGS;
    private TextViewCheckItOut esquerda = null;
    private TextViewCheckItOut direita = null;
    private LinearLayout direita_tag = null;
    private LinearLayout esquerda_tag = null;
    private ImageView star1 = null;
    private ImageView star2 = null;
    private ImageView star3 = null;
    private ImageView star4 = null;
    private ImageView star5 = null;
    private TextViewCheckItOut media = null;
    private TextViewCheckItOut mensagem_atributo = null;
    private LinearLayout area_niveis_aceitacao = null;
    private static String ATRIBUTO_ID = "0";
    private static String NOME_ATRIBUTO = "";
    private static boolean IS_SUGESTAO = false;
    /**
     * Star count chosen for this attribute. Zero means no rating yet, and while it is zero the
     * main tag and sub tag clicks do not change any selection.
     */
    private int STAR = 0;
    /**
     * Which main tag is selected: 0 for none, 1 for left (esquerda_tag), 2 for right
     * (direita_tag). The click listeners and the restore code keep these values.
     */
    private int isTagprincipalSelecionada = 0;
    private Handler mHandler = null;
    private Runnable runnable = null;
    /**
     * Set to true by limparBink on the first main tag selection. From then on, hideTagEsquerda
     * stops restarting the alternating fade loop, and blink clears the borders instead of drawing
     * them.
     */
    private boolean isFirstClickTagPrincipal = false;
    private TextViewCheckItOut msg_user_antes_clique_tag_principal = null;
    private LinearLayout tags_normais = null;
    private boolean isShowedSubtag = false;
    /**
     * Duration in milliseconds for three of the four steps in the fade loop; the right fade out
     * uses a fixed 1000 instead.
     */
    private int DURACAO_ANIMACAO_TAG_PRINCIPAL = 350;

    /**
     * Filters the tags down to the given group before storing them. Only the field matching the
     * host type is set, and the other one is cleared. The new instance
     * carries no arguments and relies entirely on these static fields.
     */
    public static FragmentAtributo3 newInstance(List<Map<String,String>> tags, String grupo, String atributo, Activity activity, String idAtributo, boolean is_sugestao){
        // TAGS keeps only the entries of the requested group, so each later read of TAGS sees that
        // group alone.
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(grupo, tags);

        GRUPO = grupo;
        NOME_ATRIBUTO = atributo;
        ATRIBUTO_ID = idAtributo;
        IS_SUGESTAO = is_sugestao;

        // If the activity is neither type, both static references keep whatever an earlier call
        // left in them.
        if(activity instanceof ActivityDialogCheckPoint){
            ACTIVITY = (ActivityDialogCheckPoint) activity;
            ACTIVITY_MOVEL = null;
        }else if(activity instanceof ActivityDialogCheckPointMovel){
            ACTIVITY_MOVEL = (ActivityDialogCheckPointMovel)activity;
            ACTIVITY = null;
        }

        ATRIBUTO_ID = idAtributo;
        return new FragmentAtributo3();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes. STAR and isTagprincipalSelecionada
        // keep their values while the view is rebuilt through onCreateView and onViewCreated; the
        // row lists are rebuilt with the view.
        setRetainInstance(true);
        // The context is read again in onViewCreated, and the posted row builder in obterSubTags
        // uses it to create the row layouts and sub tag views.
        this.context = this.getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned layout is not attached here (attachToRoot is false), so the fragment
        // machinery adds it to the container itself.
        View includeLayout = inflater.inflate(R.layout.layout_tags_checkpoint_1, container, false);
        area_niveis_aceitacao = (LinearLayout) includeLayout.findViewById(R.id.area_niveis_aceitacao);
        tags_normais = (LinearLayout) includeLayout.findViewById(R.id.tags_normais);
        msg_user_antes_clique_tag_principal = (TextViewCheckItOut) includeLayout.findViewById(R.id.msg_user_antes_clique_tag_principal);

        // Caso seja uma sugestão, numca será mostrada essa mensagem.
        if(!IS_SUGESTAO){
            // The localized question is joined with the attribute name inside a font color tag,
            // and Html.fromHtml turns that into styled text so only the name is tinted.
            msg_user_antes_clique_tag_principal.setText( Html.fromHtml(
                            this.getResources().getString(R.string.mensagem_como_foi_sua_esperiencia)+
                            " <font color='#bb8b39'>"+
                            NOME_ATRIBUTO +
                            "</font> ?"
                    )
            );
        }else{
            msg_user_antes_clique_tag_principal.setText("");
            msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        }
        return includeLayout;
    }

    /**
     * Applies a star choice from the host. It needs onViewCreated to have run, because subtags and
     * both main tags are dereferenced, and subtags is only set at the end of onViewCreated.
     */
    public void acaoCheckStar(int estrela){
        this.STAR = estrela;
        // Filtering again by the same group keeps only entries already in that group, so TAGS is
        // left the same.
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);

        this.subtags.setAlpha(1);
        esquerda_tag.setAlpha(1);
        direita_tag.setAlpha(1);

        // The helper receives the new star count together with both main tag views; it applies the
        // star value to those tags.
        FragPageViewCheckpoint.setTag(this.STAR, this.esquerda_tag, this.direita_tag, this.getContext());

        // Verificando qual é a activity na tela
        if(ACTIVITY != null){
            // After the star change, the host recomputes and shows the average, updates its
            // average stars and refreshes its best attribute display.
            ACTIVITY.exibirMedia();
            ACTIVITY.setStarMedia();
            ACTIVITY.exibirMelhorAtributo("teste1");
        }else if(ACTIVITY_MOVEL != null){
            ACTIVITY_MOVEL.exibirMedia();
            ACTIVITY_MOVEL.setStarMedia();
            ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
        }
    }

    /**
     * Same as acaoCheckStar, but it skips the host callbacks. This suits replaying a saved rating,
     * where the host does its own refresh.
     */
    public void acaoCheckStarEdicao(int estrela){
        this.STAR = estrela;
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);

        this.subtags.setAlpha(1);
        esquerda_tag.setAlpha(1);
        direita_tag.setAlpha(1);

        FragPageViewCheckpoint.setTag(this.STAR, this.esquerda_tag, this.direita_tag, this.getContext());
    }

    /**
     * Returns the same value as getStars; both read STAR directly.
     */
    public int getEstrelaMarcadaAnteriormente(){
        return this.STAR;
    }

    /**
     * Fades the main tag area from fully transparent to opaque over one second, slowing toward the
     * end.
     */
    private void showTagPrincipal(){
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(area_niveis_aceitacao, "alpha",  0f, 1f);
        fadeIn.setDuration(1000);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.start();
    }

    /**
     * Makes the sub tag block visible with the same one-second fade-in. It then resets its height
     * to wrap content, undoing the MATCH_PARENT params that the left tag's deselect path applies.
     */
    private void showSubTags(){
        subtags.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(subtags, "alpha",  0f, 1f);
        fadeIn.setDuration(1000);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.start();
        subtags.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes the main tag area visible and hides the attribute message. The prompt above the tags
     * shows or hides depending on isShowedSubtag.
     */
    public void showTagsEsquerdaDireita(){
        if(isShowedSubtag){
            Log.d("...","AAAAAAAAAAAAAAA3");
            msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        }else{
            Log.d("...","BBBBBBBBBBBBBBB3");
            msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
        }
        mensagem_atributo.setVisibility(View.GONE);
        area_niveis_aceitacao.setVisibility(View.VISIBLE);
        // Starts the endless alternating fade between the left and right main tags, unless a main
        // tag has already been clicked.
        hideTagEsquerda(esquerda_tag, direita_tag);
    }

    /**
     * Edit-mode layout. With a saved rating (STAR of 1 or more) the prompt is hidden; without one
     * it is shown. The main tag area is visible either way.
     */
    public void showTagsEsquerdaDireitaEdicao(){
        if(this.STAR >= 1){
            this.msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
            this.mensagem_atributo.setVisibility(View.GONE);
            this.area_niveis_aceitacao.setVisibility(View.VISIBLE);
        }else{
            this.msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
            this.mensagem_atributo.setVisibility(View.GONE);
            this.area_niveis_aceitacao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One step of a four-step loop: left fades out, left fades in, right fades out, right fades
     * in, then back here. With the durations used (350, 350, 1000, 350 ms) one full cycle takes
     * about 2050 ms. isFirstClickTagPrincipal is checked only at this step, so a cycle already
     * running finishes before the loop stops.
     */
    private void hideTagEsquerda(final View v1, final View v2) {
        if(!isFirstClickTagPrincipal){
            v1.animate()
                    .alpha(0.2f)
                    .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            showTagEsquerda(v1, v2);
                        }
                    }).start();
        }
    }

    /**
     * Restores the left tag to full opacity, then passes control to the right tag's fade-out.
     */
    private void showTagEsquerda(final View v1, final View v2) {
        v1.animate()
                .alpha(1.0f)
                .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hideTagDireita(v1,v2);
                    }
                }).start();
    }

    /**
     * Right tag fade-out; this step alone takes a fixed 1000 ms instead of
     * DURACAO_ANIMACAO_TAG_PRINCIPAL.
     */
    private void hideTagDireita(final View v1, final View v2) {
        v2.animate()
                .alpha(0.2f)
                .setDuration(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showTagDireita(v1, v2);
                    }
                }).start();
    }

    /**
     * Restores the right tag, then re-enters hideTagEsquerda, which decides whether the loop keeps
     * going.
     */
    private void showTagDireita(final View v1, final View v2) {
        v2.animate()
                .alpha(1.0f)
                .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hideTagEsquerda(v1, v2);
                    }
                }).start();
    }

    /**
     * Deixa o background da tag pisca-pisca
     */
    private void blink(final int positionInit, GradientDrawable gradientDrawableDireita, GradientDrawable gradientDrawableEsquerda) {
        // Both tags' labels become bold, and then the parity of positionInit picks which tag gets
        // the border. For example, positionInit 4 colors the left border and makes the right one
        // transparent (color 0), and 5 does the reverse.
        final GradientDrawable gradientDrawableDireitaTemp = gradientDrawableDireita;
        final GradientDrawable gradientDrawableEsquerdaTemp = gradientDrawableEsquerda;

        // Deixando o texto em negrito
        final TextViewCheckItOut tvDireita = (TextViewCheckItOut)direita_tag.findViewById(R.id.direita);
        final TextViewCheckItOut tvEsquerda = (TextViewCheckItOut)esquerda_tag.findViewById(R.id.esquerda);
        tvDireita.setTypeface(null, Typeface.BOLD);
        tvEsquerda.setTypeface(null, Typeface.BOLD);

        // E a borda da tag, tbm
        if(!this.isFirstClickTagPrincipal){
            // The stroke width is one dp taken from the dimension resource and cut to whole
            // pixels.
            if(positionInit % 2 == 0){
                gradientDrawableDireitaTemp.setStroke((int)this.getResources().getDimension(R.dimen.um_dp), 0);
                gradientDrawableEsquerdaTemp.setStroke((int)this.getResources().getDimension(R.dimen.um_dp), this.getResources().getColor(R.color.tag_nao_selecionada));
            }else{
                gradientDrawableDireitaTemp.setStroke((int)this.getResources().getDimension(R.dimen.um_dp), this.getResources().getColor(R.color.tag_nao_selecionada));
                gradientDrawableEsquerdaTemp.setStroke((int)this.getResources().getDimension(R.dimen.um_dp), 0);
            }
        }else{
            // Once the first main tag click has happened, both borders are cleared instead of
            // alternating.
            limparTagPrincipal();
        }
    }

    /**
     * Removes both main tag borders by keeping the one-dp width with the transparent color 0. The
     * backgrounds must be GradientDrawable, or the cast throws.
     */
    private void limparTagPrincipal(){
        GradientDrawable gradientDrawableEsquerda = (GradientDrawable)this.esquerda_tag.getBackground();
        GradientDrawable gradientDrawableDireita = (GradientDrawable)this.direita_tag.getBackground();
        gradientDrawableEsquerda.setStroke((int)this.getResources().getDimension(R.dimen.um_dp), 0);
        gradientDrawableDireita.setStroke((int)this.getResources().getDimension(R.dimen.um_dp), 0);
    }

    /**
     * Ends the hint effect for good on the first main tag selection: it hides the prompt, sets the
     * flag that stops the fade loop, clears both borders and turns the labels back to normal
     * weight.
     */
    private void limparBink() {
        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        this.isFirstClickTagPrincipal = true;
        GradientDrawable gradientDrawableEsquerda = (GradientDrawable) this.esquerda_tag.getBackground();
        GradientDrawable gradientDrawableDireita = (GradientDrawable) this.direita_tag.getBackground();
        gradientDrawableEsquerda.setStroke((int) this.getResources().getDimension(R.dimen.um_dp), 0);
        gradientDrawableDireita.setStroke((int) this.getResources().getDimension(R.dimen.um_dp), 0);

        final TextViewCheckItOut tvDireita = (TextViewCheckItOut) direita_tag.findViewById(R.id.direita);
        final TextViewCheckItOut tvEsquerda = (TextViewCheckItOut) esquerda_tag.findViewById(R.id.esquerda);
        tvDireita.setTypeface(null, Typeface.NORMAL);
        tvEsquerda.setTypeface(null, Typeface.NORMAL);

    }

    // Hide subTags e ja desmarca
    public void hideSubTags() {
        // This variant clears the sub tag selections and unmarks both main tags at once. The GONE
        // visibility is applied only when the fade-out ends, so the block stays laid out for that
        // second.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(subtags, "alpha",  1f, 0f);
        fadeIn.setDuration(1000);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                subtags.setVisibility(View.GONE);
            }
        });
        fadeIn.start();
        FragPageViewCheckpoint.setDesmarcarTag(this.esquerda_tag, this.getContext());
        FragPageViewCheckpoint.setDesmarcarTag(this.direita_tag, this.getContext());
        desmarcarTodasAsSubtags();
    }

    // Hide subTags e ja desmarca
    public void hideSubTagsSemEfeito() {
        // Immediate variant: no animation, and it resets isShowedSubtag. Unlike hideSubTags, it
        // leaves the sub tag selections as they are.
        this.isShowedSubtag = false;
        subtags.setAlpha(0f);
        subtags.setVisibility(View.GONE);
        FragPageViewCheckpoint.setDesmarcarTag(this.esquerda_tag, this.getContext());
        FragPageViewCheckpoint.setDesmarcarTag(this.direita_tag, this.getContext());
    }

    /**
     * Walks the two-level structure that obterSubTags builds. Each child of subtags is a row
     * LinearLayout, and each child of a row is a TextViewCheckItOut, so any other child type would
     * fail the cast.
     */
    private void desmarcarTodasAsSubtags() {
        for(int i = 0; i < subtags.getChildCount(); i++){
            LinearLayout linearLayout = (LinearLayout)subtags.getChildAt(i);
            for(int j = 0; j < linearLayout.getChildCount(); j++){
                TextViewCheckItOut temp = (TextViewCheckItOut) linearLayout.getChildAt(j);
                FragPageViewCheckpoint.setDesmarcarTag(temp, this.getContext());
            }
        }
    }

    /**
     * Colore as estrelas das tags principais.
     */
    private void colorirEstrelaTagaEsquerdaDireira(View view){
        // Both star icons show one tinted drawable instance. MULTIPLY over the white star image
        // colors it with the given hex value, and because the instance is shared, changing its
        // filter later affects both icons.
        if(view != null){
            ImageView starDireita = (ImageView)view.findViewById(R.id.star_direita);
            Drawable starBranha = this.getResources().getDrawable(R.drawable.ck_estrela_branca);
            starBranha.setColorFilter(Color.parseColor("#bb8b39"), PorterDuff.Mode.MULTIPLY);
            starDireita.setImageDrawable(starBranha);

            ImageView starEsquerda = (ImageView)view.findViewById(R.id.star_esquerda);
            starEsquerda.setImageDrawable(starBranha);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here rather than in onCreateView. Because the instance is retained,
        // every rebuilt view replaces these references.
        this.context = this.getContext();

        this.esquerda = (TextViewCheckItOut) view.findViewById(R.id.esquerda);
        this.direita = (TextViewCheckItOut) view.findViewById(R.id.direita);
        this.direita_tag = (LinearLayout)view.findViewById(R.id.direita_tag);
        this.esquerda_tag = (LinearLayout)view.findViewById(R.id.esquerda_tag);
        this.mensagem_atributo = (TextViewCheckItOut)view.findViewById(R.id.mensagem_atributo);

        // Suggestions start the main tag hint loop at once, and the attribute message is filled in
        // every case.
        if(IS_SUGESTAO)showTagsEsquerdaDireita();
        setMsgVotoAtributo(NOME_ATRIBUTO);

        showTagPrincipal();

        // Both main tags start half transparent; acaoCheckStar raises them to full opacity when a
        // star is chosen.
        this.esquerda_tag.setAlpha(0.5f);
        this.direita_tag.setAlpha(0.5f);

        this.colorirEstrelaTagaEsquerdaDireira(view);

        // Left tag click. With a star chosen, it toggles the left selection: clicking it while
        // selected (value 1) clears both tags and disables the host's forward button, and
        // otherwise it selects left, deselects right and enables forward. The host refresh after
        // the star check runs on every click, even with STAR at 0.
        this.esquerda_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(STAR != 0){
                    // Deselect path. It shows the prompt again, hides the sub tags without
                    // animation and stretches the sub tag container to MATCH_PARENT.
                    if(isTagprincipalSelecionada == 1){
                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        hideSubTagsSemEfeito();

                        if(ACTIVITY != null){
                            ACTIVITY.desabilitarAvancar();
                        }else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        subtags.setLayoutParams(params);
                    }else{
                        // Select path. limparBink stops the hint effect before the selection
                        // styling is applied, and the existing sub tag selections are cleared so
                        // they start fresh under the new main tag.
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setSelectTag((LinearLayout)v, getContext());
                        isTagprincipalSelecionada = 1;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();

                        if(ACTIVITY != null){
                            ACTIVITY.habilitarAvancar();
                        }else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                }
                // Host refresh of the average, the average stars and the best attribute display
                // after the click.
                if(ACTIVITY != null){
                    ACTIVITY.exibirMedia();
                    ACTIVITY.setStarMedia();
                    ACTIVITY.exibirMelhorAtributo("teste1");
                }else if(ACTIVITY_MOVEL != null){
                    ACTIVITY_MOVEL.exibirMedia();
                    ACTIVITY_MOVEL.setStarMedia();
                    ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                }
            }
        });

        // Right tag click. It mirrors the left listener with selection value 2, but here the host
        // refresh sits inside the STAR check, so with no stars chosen a click does nothing at all.
        this.direita_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(STAR != 0){
                    if(isTagprincipalSelecionada == 2){
                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita, getContext());
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        hideSubTagsSemEfeito();

                        if(ACTIVITY != null){
                            ACTIVITY.desabilitarAvancar();
                        }else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }
                    }else{
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        FragPageViewCheckpoint.setSelectTag((LinearLayout)v, getContext());
                        isTagprincipalSelecionada = 2;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();

                        if(ACTIVITY != null){
                            ACTIVITY.habilitarAvancar();
                        }else if(ACTIVITY_MOVEL != null){
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                    // Refresh placed inside the star check, unlike the left listener.
                    if(ACTIVITY != null){
                        ACTIVITY.exibirMedia();
                        ACTIVITY.setStarMedia();
                        ACTIVITY.exibirMelhorAtributo("teste1");
                    }else if(ACTIVITY_MOVEL != null){
                        ACTIVITY_MOVEL.exibirMedia();
                        ACTIVITY_MOVEL.setStarMedia();
                        ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                    }
                }
            }
        });

        // subtags is assigned last, and obterSubTags needs it. Any earlier call that uses subtags,
        // such as acaoCheckStar, requires this point to have been reached.
        this.subtags = (LinearLayout)view.findViewById(R.id.subtags);
        obterSubTags();
    }

    /**
     * Sets the attribute question when the message view exists, using the same styled HTML pattern
     * as the prompt. It always asks the host to hide the form tip, even when the view is not yet
     * there.
     */
    public void setMsgVotoAtributo(String atributo){
        if(mensagem_atributo != null){
            this.mensagem_atributo.setText(
                    Html.fromHtml(
                            this.getResources().getString(R.string.msg_atributo_checkpoint)+
                                    " <font color='#bb8b39'>"+
                                    atributo +
                                    "</font> ?"
                    )
            );
        }

        // The host callback runs whether or not the message view was found.
        if(ACTIVITY != null){
            ACTIVITY.escondePontaFormCheckpoint();
        }else if(ACTIVITY_MOVEL != null){
            ACTIVITY_MOVEL.escondePontaFormCheckpoint();
        }
    }

    /**
     * Restores a saved vote for this attribute from the Global singleton's third set of fields
     * (getEstrela3, getTagEsquerda3, getTagDireita3). Nothing happens unless that star value is at
     * least 1. The caller is the end of the posted row builder, so the sub tag views already
     * exist.
     */
    public void reimprimiarDadosCheckpointSeHouver(){
        Global global = Global.getIntance();
        // Se o atributo tinha sido votado, ele deve imprimir na tela novamente os valores.
        if(global.getEstrela3() >= 1) {

            // Imprimindo as estrelas
            if (ACTIVITY != null) {
                // The saved star index is passed to the host, which is expected to reselect the
                // star through its own method.
                ACTIVITY.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela3());
            } else if (ACTIVITY_MOVEL != null) {
                ACTIVITY_MOVEL.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela3());
            }

            // Imprimindo a TAG esquerda se houver.
            if (global.getTagEsquerda3().equals("selecionado")) {
                // Left restore: the same steps as a left click, but without the host
                // forward-button call.
                this.limparBink();
                this.msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                FragPageViewCheckpoint.setDesmarcarTag(this.direita_tag, this.context);
                FragPageViewCheckpoint.setSelectTag(this.esquerda_tag, this.context);
                this.isTagprincipalSelecionada = 1;
                this.showSubTagsSemEfeito();
            }

            // Imprimindo a TAG direita se houver.
            if (global.getTagDireita3().equals("selecionado")) {
                // This block runs after the left one. If both saved flags say "selecionado", the
                // right tag wins and isTagprincipalSelecionada ends at 2.
                this.limparBink();
                this.msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                FragPageViewCheckpoint.setDesmarcarTag(this.esquerda_tag, this.context);
                FragPageViewCheckpoint.setSelectTag(this.direita_tag, this.context);
                this.isTagprincipalSelecionada = 2;
                this.showSubTagsSemEfeito();
            }
        }
    }

    /**
     * Row building is posted to the view's message queue, so it runs after the current pass. By
     * then subtags has been measured and getWidth no longer returns 0 as it would before layout.
     */
    private void obterSubTags(){
        subtags.post(new Runnable() {
            @Override
            public void run() {
                // The helper turns the container's raw width into the usable row width; the host
                // activity is passed in by casting the context.
                largura = FragPageViewCheckpoint.larguraAreaSubTag((Activity)getContext(), subtags.getWidth());
                // The row state is reset on every build, so a retained instance rebuilding its
                // view does not carry over rows from the previous view.
                listaGeral = new ArrayList<ArrayList<String>>();
                cadaLinha = new ArrayList<String>();
                linhasNecessarias = 1;
                totalWidth = 0;
                listaGeral.add(cadaLinha);

                float tagValue = 0;
                // Greedy row wrapping. Each tag's width is tested before it joins the current
                // row, so a tag that would cross the limit starts a fresh one. Example: with
                // largura 300 and widths 120, 120, 120, 80, the first row holds two tags (a third
                // would make 360) and the second holds the last two.
                for(int i = 0; i < TAGS.size(); i++){

                    // Each tag's id goes into the row lists, and its name is measured to get its
                    // pixel width.
                    Map<String, String> d = TAGS.get(i);
                    String id = d.get("id_tag");
                    String nome = d.get("tag_nome");

                    float larguraTag = FragPageViewCheckpoint.tamanhoSubTag(nome, getContext());

                    // The empty-row check lets a tag wider than the whole row still be placed. For
                    // example, with largura 300 a 400-wide first tag goes into the empty first
                    // row, and the next tag opens row two.
                    if(tagValue + larguraTag > largura && !cadaLinha.isEmpty()){
                        linhasNecessarias++;
                        totalWidth = 0;
                        cadaLinha = new ArrayList<String>();
                        listaGeral.add(cadaLinha);
                        tagValue = 0;
                    }

                    cadaLinha.add(id);
                    tagValue = tagValue + larguraTag;
                    totalWidth = totalWidth + larguraTag;
                }

                // One horizontal LinearLayout is created per row, with a fixed height from the
                // dimension resource and a width that wraps its content.
                for (int i = 0; i < linhasNecessarias; i++) {
                    LinearLayout ll = new LinearLayout(context);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.trinta_e_cinco_dp)));
                    ll.removeAllViews();
                    for (int j = 0; j < listaGeral.get(i).size(); j++) {

                        // Ids are turned back into tag maps through TAGS. The current STAR value
                        // goes to the generator, so sub tags built after a star is chosen reflect
                        // it.
                        Map<String, String> membro = FragPageViewCheckpoint.getDados(listaGeral.get(i).get(j), TAGS);

                        TextViewCheckItOut v = FragPageViewCheckpoint.gerarSubTag(GRUPO, context, membro, STAR);

                        // A tag for which the generator returns null is skipped, so a row can end
                        // up shorter or even empty.
                        if(v != null){
                            v.setGravity(4);
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sub tag clicks are ignored until a star is chosen. A valid
                                    // click toggles the sub tag through the helper and then
                                    // refreshes the host's average and average stars.
                                    if(STAR != 0) {
                                        FragPageViewCheckpoint.setSelectSubTag((TextViewCheckItOut) view, context);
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

                            ll.addView(v);
                        }
                    }
                    subtags.addView(ll);
                    // The block is dimmed to half opacity after each row; acaoCheckStar raises it
                    // to full.
                    subtags.setAlpha(0.5f);
                }

                // Restoring runs inside the posted runnable, after all rows exist, so the saved
                // selection can be applied to real views.
                reimprimiarDadosCheckpointSeHouver();
            }
        });
    }

    /**
     * The average comes from the star count, the group, the current sub tag selection, both main
     * tags and TAGS, all computed by the helper.
     */
    public float getMedia(){
        return FragPageViewCheckpoint.calcularMediaComAsTags(this.STAR, GRUPO, this.subtags, this.esquerda_tag ,this.direita_tag, TAGS);
    }

    /**
     * Same inputs as getMedia, but the helper's simulated variant returns a double.
     */
    public double getSimuladorMedia(){
        return FragPageViewCheckpoint.simularMediaComAsTags(this.STAR, GRUPO, this.subtags, this.esquerda_tag ,this.direita_tag, TAGS);
    }

    /**
     * The points for the main tag depend only on the star count and the two main tag views.
     */
    public double getPontoTagPrincipal(){
        return FragPageViewCheckpoint.getPontoTagPrincipal(this.STAR, this.esquerda_tag, this.direita_tag);
    }

    /**
     * Counts the selected sub tags in the current container.
     */
    public int getQuantSubtagsSelecionadas(){
        return FragPageViewCheckpoint.getQuantSubtagsSelecionadas(this.subtags);
    }

    public int getStars() {
        return this.STAR;
    }

    public LinearLayout getTagEsquerda(){
        return esquerda_tag;
    }

    public LinearLayout getTagDireita(){
        return direita_tag;
    }

    /**
     * Stores a marker string on the left tag view, which isTagsPrincipalSelecionada later compares
     * with "selecionado". The call is skipped when the view has not been created yet.
     */
    public void setTagEsquerda(String s){
        Log.d("...", "tag tag tag tag3: "+s+" esquerda_tag: "+esquerda_tag);
        if(esquerda_tag != null){
            esquerda_tag.setTag(s);
        }
    }

    public void setTagDireita(String s){
        Log.d("...", "tag tag tag tag3: "+s+" direita_tag: "+direita_tag);
        if(direita_tag != null){
            direita_tag.setTag(s);
        }
    }

    public LinearLayout getTags(){
        return subtags;
    }

    /**
     * Resets the main area for a new vote: it unmarks both main tags and every sub tag, fades the
     * main area in and fades the sub tags out. It changes neither visibility nor
     * isTagprincipalSelecionada.
     */
    public void showAndClearTagPrincipal(){
        showTagPrincipal();
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, this.getContext());
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, this.getContext());
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(area_niveis_aceitacao, "alpha",  0f, 1f);
        fadeIn.setDuration(1000);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.start();

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(subtags, "alpha", 1f, 0f);
        fadeOut.setDuration(1000);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.start();

        // The loop bounds reach one index past the last child, where getChildAt returns null. The
        // null checks skip that index and any missing child.
        for(int h = 0; h <= subtags.getChildCount(); h++){
            if(subtags.getChildAt(h) != null){
                LinearLayout linearLayout = (LinearLayout )subtags.getChildAt(h);
                for(int i = 0; i <= linearLayout.getChildCount();i++){
                    if(linearLayout.getChildAt(i) != null){
                        TextViewCheckItOut tv = (TextViewCheckItOut) linearLayout.getChildAt(i);
                        FragPageViewCheckpoint.setDesmarcarTag(tv, this.getContext());
                    }
                }
            }
        }
    }

    /**
     * Returns false until the view exists. After that, it reports whether either main tag carries
     * the "selecionado" marker, whether set by setTagEsquerda and setTagDireita or by the
     * selection helpers.
     */
    public boolean isTagsPrincipalSelecionada(){
        if(esquerda_tag != null && (esquerda_tag.getTag().equals("selecionado") || direita_tag.getTag().equals("selecionado"))){
            return true;
        }
        return false;
    }

    private void showSubTagsSemEfeito(){

    }
}
