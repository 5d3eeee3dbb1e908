/*
 * Shows one rating attribute as a pair of main tags (left and right) above rows of sub-tags for a
 * single group, and reports each choice back to the host checkpoint activity. newInstance stores
 * the tags, group, name and host activity in static fields shared by every instance. The view
 * lifecycle inflates the layout, wires the click listeners and posts obterSubTags, which wraps the
 * sub-tags into rows once the container width is known and then restores a saved selection from
 * Global. Clicks change the selection only after a star count is set through acaoCheckStar, and
 * most changes end with the host recomputing its average. Scoring getters pass the current star
 * count and tag views to FragPageViewCheckpoint.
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

public class FragmentAtributo4 extends Fragment {

    /**
     * Tag maps read through the keys "id_tag" and "tag_nome", already filtered by GRUPO; being
     * static, all instances read the list from the latest newInstance call.
     */
    private static List<Map<String, String>> TAGS = null;
    private static String GRUPO = "";
    /**
     * At most one of these two host references is set by newInstance; if the activity is neither
     * type, both keep their earlier values.
     */
    private static ActivityDialogCheckPointMovel ACTIVITY_MOVEL = null;
    private static ActivityDialogCheckPoint ACTIVITY = null;
    private static String NOME_ATRIBUTO = "";
    private static String ATRIBUTO_ID = "0";
    private static boolean IS_SUGESTAO = false;

    private Context context = null;
    private LinearLayout subtags = null;

    /**
     * Usable row width for sub-tags, computed inside obterSubTags from the container's measured
     * width.
     */
    private int largura = 0;
    private float tagsDaLinha = 0;
    /**
     * Running width of the row being filled; reset whenever a new row opens.
     */
    private float totalWidth = 0.0F;
    /**
     * Number of sub-tag rows; equals listaGeral's size once the row loop in obterSubTags finishes.
     */
    private int linhasNecessarias = 1;

    /**
     * One inner list of id_tag values per row, in TAGS order; cadaLinha is the row currently being
     * filled.
     */
    private ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();
    private ArrayList<String> cadaLinha = new ArrayList<>();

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
    private LinearLayout tags_normais = null;
    /**
     * Stars chosen for this attribute; while it is 0, clicks on main tags and sub-tags leave the
     * selection unchanged.
     */
    private int STAR = 0;
    private int isTagprincipalSelecionada = 0;//0=Não selecionado, 1=tagesquerda, 2=tagdireita
    private Handler mHandler = null;
    private Runnable runnable = null;
    /**
     * Becomes true in limparBink; from then on the pulse chain stops at its next hideTagEsquerda
     * step and blink only clears the outlines.
     */
    private boolean isFirstClickTagPrincipal = false;

    private TextViewCheckItOut msg_user_antes_clique_tag_principal = null;

    /**
     * Read by showTagsEsquerdaDireita to decide whether the prompt stays visible;
     * hideSubTagsSemEfeito resets it to false.
     */
    private boolean isShowedSubtag = false;

    /**
     * Duration in milliseconds of three of the four pulse steps; hideTagDireita uses 1000 ms
     * instead.
     */
    private int DURACAO_ANIMACAO_TAG_PRINCIPAL = 350;

    /**
     * All arguments go into static fields, so every instance shares them and the last call to
     * newInstance wins. Only the field matching the activity type is written; the other is
     * cleared, since ACTIVITY is checked first everywhere.
     */
    public static FragmentAtributo4 newInstance(List<Map<String, String>> tags, String grupo, String atributo_nome, Activity activity, String atributo_id, boolean is_sugestao) {
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(grupo, tags);
        GRUPO = grupo;
        NOME_ATRIBUTO = atributo_nome;
        ATRIBUTO_ID = atributo_id;
        IS_SUGESTAO = is_sugestao;
        if (activity instanceof ActivityDialogCheckPoint) {
            ACTIVITY = (ActivityDialogCheckPoint) activity;
            ACTIVITY_MOVEL = null;
        } else if (activity instanceof ActivityDialogCheckPointMovel) {
            ACTIVITY_MOVEL = (ActivityDialogCheckPointMovel) activity;
            ACTIVITY = null;
        }
        ATRIBUTO_ID = atributo_id;

        return new FragmentAtributo4();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes. Fields such as STAR survive
        // while the views are inflated again; listaGeral is rebuilt with the view.
        setRetainInstance(true);
        // Captured here and again in onViewCreated, for obterSubTags and
        // reimprimiarDadosCheckpointSeHouver.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.layout_tags_checkpoint_1, container, false);
        area_niveis_aceitacao = (LinearLayout) v.findViewById(R.id.area_niveis_aceitacao);
        tags_normais = (LinearLayout) v.findViewById(R.id.tags_normais);
        msg_user_antes_clique_tag_principal = (TextViewCheckItOut) v.findViewById(R.id.msg_user_antes_clique_tag_principal);
        // The prompt is built as HTML so the attribute name appears in gold; in suggestion mode
        // the prompt is emptied and removed from the layout.
        if (!IS_SUGESTAO) {
            msg_user_antes_clique_tag_principal.setText(Html.fromHtml(getResources().getString(R.string.mensagem_como_foi_sua_esperiencia) + " <font color='#bb8b39'>" + NOME_ATRIBUTO + "</font> ?"));
        } else {
            msg_user_antes_clique_tag_principal.setText("");
            msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        }
        // Looked up here and again in onViewCreated, which then builds the sub-tag rows into it.
        subtags = (LinearLayout) v.findViewById(R.id.subtags);
        return v;
    }

    /**
     * Records the star count, restores full opacity on the sub-tag area and main tags (dimmed to
     * 0.5 until now), lets FragPageViewCheckpoint update the main tags for that count, and asks
     * the host to refresh its average, star display and best attribute.
     */
    public void acaoCheckStar(int totalStar) {

        STAR = totalStar;
        // TAGS is filtered by GRUPO again before the main tags are set up.
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);
        subtags.setAlpha(1);

        esquerda_tag.setAlpha(1);
        direita_tag.setAlpha(1);

        FragPageViewCheckpoint.setTag(STAR, esquerda_tag, direita_tag, getContext());
        if (ACTIVITY != null) {
            ACTIVITY.exibirMedia();
            ACTIVITY.setStarMedia();
            ACTIVITY.exibirMelhorAtributo("teste1");

        } else if (ACTIVITY_MOVEL != null) {
            ACTIVITY_MOVEL.exibirMedia();
            ACTIVITY_MOVEL.setStarMedia();
            ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");

        }
    }

    /**
     * Same steps as acaoCheckStar, but without calling the host activity.
     */
    public void acaoCheckStarEdicao(int totalStar) {

        STAR = totalStar;
        TAGS = FragPageViewCheckpoint.filtarPorGrupo(GRUPO, TAGS);
        subtags.setAlpha(1);

        esquerda_tag.setAlpha(1);
        direita_tag.setAlpha(1);

        FragPageViewCheckpoint.setTag(STAR, esquerda_tag, direita_tag, getContext());
    }

    /**
     * Returns the same STAR value as getStars.
     */
    public int getEstrelaMarcadaAnteriormente() {
        return STAR;
    }

    /**
     * Fades the main-tag area from transparent to opaque over one second, slowing toward the end.
     */
    private void showTagPrincipal() {

        ObjectAnimator animSubTagsHide = ObjectAnimator.ofFloat(area_niveis_aceitacao, "alpha", 0f, 1f);
        animSubTagsHide.setDuration(1000);
        animSubTagsHide.setInterpolator(new DecelerateInterpolator());
        animSubTagsHide.start();

    }

    /**
     * Makes the sub-tags visible, fades them in, and sets width MATCH_PARENT with height
     * WRAP_CONTENT, replacing the MATCH_PARENT height set when the left tag is deselected.
     */
    private void showSubTags() {

        subtags.setVisibility(View.VISIBLE);

        ObjectAnimator animSubTagsHide = ObjectAnimator.ofFloat(subtags, "alpha", 0f, 1f);
        animSubTagsHide.setDuration(1000);
        animSubTagsHide.setInterpolator(new DecelerateInterpolator());
        animSubTagsHide.start();

        subtags.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The prompt stays hidden once sub-tags have been shown; the attribute message is hidden, the
     * main-tag area shown, and the endless pulse on the main tags started.
     */
    public void showTagsEsquerdaDireita() {
        if (isShowedSubtag) {
            Log.d("...", "AAAAAAAAAAAAAAA4");
            msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        } else {
            Log.d("...", "BBBBBBBBBBBBBBB4");
            msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
        }
        mensagem_atributo.setVisibility(View.GONE);
        area_niveis_aceitacao.setVisibility(View.VISIBLE);
        hideTagEsquerda(esquerda_tag, direita_tag);
    }

    /**
     * For editing: the prompt is hidden when a star count already exists and shown otherwise; in
     * both cases the attribute message is hidden and the main-tag area shown.
     */
    public void showTagsEsquerdaDireitaEdicao() {
        if (STAR >= 1) {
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
     * First of four chained steps: left fades to 0.2, back to 1, then right fades to 0.2 and back
     * to 1, which calls this method again. The loop ends only here, so once
     * isFirstClickTagPrincipal is true the cycle in progress finishes with both tags fully opaque
     * and no new cycle starts.
     */
    private void hideTagEsquerda(final View esquerda, final View direita) {
        if (!isFirstClickTagPrincipal) {
            esquerda.animate()
                    .alpha(0.2f)
                    .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL)
                    .withEndAction(new Runnable() {
                        public void run() {
                            showTagEsquerda(esquerda, direita);

                        }
                    })
                    .start();
        }
    }

    private void showTagEsquerda(final View esquerda, final View direita) {
        esquerda.animate()
                .alpha(1f)
                .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL)
                .withEndAction(new Runnable() {
                    public void run() {
                        hideTagDireita(esquerda, direita);

                    }
                })
                .start();
    }

    /**
     * Slower than the other three steps: 1000 ms instead of DURACAO_ANIMACAO_TAG_PRINCIPAL.
     */
    private void hideTagDireita(final View esquerda, final View direita) {
        direita.animate()
                .alpha(0.2f)
                .setDuration(1000)
                .withEndAction(new Runnable() {
                    public void run() {
                        showTagDireita(esquerda, direita);
                    }
                })
                .start();
    }


    private void showTagDireita(final View esquerda, final View direita) {
        direita.animate()
                .alpha(1f)
                .setDuration(DURACAO_ANIMACAO_TAG_PRINCIPAL)
                .withEndAction(new Runnable() {
                    public void run() {
                        hideTagEsquerda(esquerda, direita);
                    }
                })
                .start();
    }

    /**
     * Alternates which main tag carries an outline: an even counter outlines only the right tag,
     * an odd one only the left, with color 0 (fully transparent) hiding the other stroke. Both
     * labels turn bold on each call; after the first click both strokes are cleared instead.
     */
    private void blink(int counter, GradientDrawable e, GradientDrawable d) {
        TextViewCheckItOut direita_text = (TextViewCheckItOut) direita_tag.findViewById(R.id.direita);
        TextViewCheckItOut esquerda_text = (TextViewCheckItOut) esquerda_tag.findViewById(R.id.esquerda);
        direita_text.setTypeface(null, Typeface.BOLD);
        esquerda_text.setTypeface(null, Typeface.BOLD);

        if (!isFirstClickTagPrincipal) {
            if (counter % 2 == 0) {
                e.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
                d.setStroke((int) getResources().getDimension(R.dimen.um_dp), getResources().getColor(R.color.tag_nao_selecionada));
            } else {
                e.setStroke((int) getResources().getDimension(R.dimen.um_dp), getResources().getColor(R.color.tag_nao_selecionada));
                d.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);

            }
        } else {
            limparTagPrincipal();
        }
    }

    /**
     * Both tag backgrounds must be GradientDrawable, or the casts throw ClassCastException.
     */
    private void limparTagPrincipal() {
        GradientDrawable e = (GradientDrawable) esquerda_tag.getBackground();
        GradientDrawable d = (GradientDrawable) direita_tag.getBackground();
        e.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        d.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
    }

    /**
     * Marks the first click as done, which halts the pulse and blink, then hides the prompt,
     * removes both outlines and restores normal typeface on both labels.
     */
    private void limparBink() {
        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
        isFirstClickTagPrincipal = true;

        GradientDrawable e = (GradientDrawable) esquerda_tag.getBackground();
        GradientDrawable d = (GradientDrawable) direita_tag.getBackground();
        e.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        d.setStroke((int) getResources().getDimension(R.dimen.um_dp), 0);
        TextViewCheckItOut direita_text = (TextViewCheckItOut) direita_tag.findViewById(R.id.direita);
        TextViewCheckItOut esquerda_text = (TextViewCheckItOut) esquerda_tag.findViewById(R.id.esquerda);

        direita_text.setTypeface(null, Typeface.NORMAL);
        esquerda_text.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * The view becomes GONE only when the one-second fade ends, so the fade stays visible; both
     * main tags and every sub-tag are deselected at once, without waiting for the animation.
     */
    public void hideSubTags() {
        ObjectAnimator animSubTagsHide = ObjectAnimator.ofFloat(subtags, "alpha", 1f, 0f);
        animSubTagsHide.setDuration(1000);
        animSubTagsHide.setInterpolator(new DecelerateInterpolator());
        animSubTagsHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                subtags.setVisibility(View.GONE);
            }
        });
        animSubTagsHide.start();
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
        desmarcarTodasAsSubtags();
    }

    /**
     * Instant variant: no animation, and sub-tag selections are left as they are; only the main
     * tags are deselected.
     */
    public void hideSubTagsSemEfeito() {

        isShowedSubtag = false;

        subtags.setAlpha(0);
        subtags.setVisibility(View.GONE);

        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
    }


    /**
     * Expects every child of subtags to be a LinearLayout row whose children are all
     * TextViewCheckItOut, as obterSubTags builds them; any other child type throws
     * ClassCastException.
     */
    private void desmarcarTodasAsSubtags() {
        for (int x = 0; x < subtags.getChildCount(); x++) {
            LinearLayout mLinha = (LinearLayout) subtags.getChildAt(x);
            for (int i = 0; i < mLinha.getChildCount(); i++) {
                TextViewCheckItOut mView = (TextViewCheckItOut) mLinha.getChildAt(i);
                FragPageViewCheckpoint.setDesmarcarTag(mView, getContext());
            }
        }
    }

    /**
     * One drawable instance is tinted gold with MULTIPLY and given to both star images, so both
     * show the same tint.
     */
    private void colorirEstrelaTagaEsquerdaDireira(View view) {
        if (view != null) {
            ImageView star_direita = (ImageView) view.findViewById(R.id.star_direita);
            Drawable star = getResources().getDrawable(R.drawable.ck_estrela_branca);
            star.setColorFilter(Color.parseColor("#bb8b39"), PorterDuff.Mode.MULTIPLY);
            star_direita.setImageDrawable(star);

            ImageView star_esquerda = (ImageView) view.findViewById(R.id.star_esquerda);
            star_esquerda.setImageDrawable(star);
        }
    }

    //QUANDO TUDO ESTIVER PRONTO A VIEW E EXIBIDA
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        esquerda = (TextViewCheckItOut) view.findViewById(R.id.esquerda);
        direita = (TextViewCheckItOut) view.findViewById(R.id.direita);
        direita_tag = (LinearLayout) view.findViewById(R.id.direita_tag);
        esquerda_tag = (LinearLayout) view.findViewById(R.id.esquerda_tag);
        mensagem_atributo = (TextViewCheckItOut) view.findViewById(R.id.mensagem_atributo);


        // In suggestion mode the main tags start pulsing at once; otherwise the pulse starts only
        // when showTagsEsquerdaDireita is called.
        if (IS_SUGESTAO)
            showTagsEsquerdaDireita();

        setMsgVotoAtributo(NOME_ATRIBUTO);


        showTagPrincipal();

        // Main tags start at half opacity; acaoCheckStar raises them to full opacity.
        esquerda_tag.setAlpha(0.5F);
        direita_tag.setAlpha(0.5F);
        colorirEstrelaTagaEsquerdaDireira(view);

        // With stars set, clicking the selected left tag deselects both tags, hides the sub-tags,
        // disables the host's advance action and gives subtags MATCH_PARENT height. Clicking it
        // when unselected stops the pulse, deselects the right tag, selects this one, clears the
        // sub-tags and enables advance. The host refresh below runs on every click, even while
        // STAR is 0.
        esquerda_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (STAR != 0) {
                    if (isTagprincipalSelecionada == 1) {

                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());

                        hideSubTagsSemEfeito();

                        if (ACTIVITY != null) {
                            ACTIVITY.desabilitarAvancar();
                        } else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        subtags.setLayoutParams(params);

                    } else {
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setSelectTag((LinearLayout) view, getContext());
                        isTagprincipalSelecionada = 1;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();
                        if (ACTIVITY != null) {
                            ACTIVITY.habilitarAvancar();
                        } else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                }
                if (ACTIVITY != null) {
                    ACTIVITY.exibirMedia();
                    ACTIVITY.setStarMedia();
                    ACTIVITY.exibirMelhorAtributo("teste1");

                } else if (ACTIVITY_MOVEL != null) {
                    ACTIVITY_MOVEL.exibirMedia();
                    ACTIVITY_MOVEL.setStarMedia();
                    ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                }

            }
        });


        // Mirrors the left listener with state 2, except that deselecting leaves the subtags
        // layout params unchanged.
        direita_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (STAR != 0) {
                    if (isTagprincipalSelecionada == 2) {
                        isTagprincipalSelecionada = 0;
                        msg_user_antes_clique_tag_principal.setVisibility(View.VISIBLE);
                        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        hideSubTagsSemEfeito();

                        if (ACTIVITY != null) {
                            ACTIVITY.desabilitarAvancar();
                        } else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.desabilitarAvancar();
                        }

                    } else {
                        limparBink();
                        msg_user_antes_clique_tag_principal.setVisibility(View.GONE);

                        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
                        FragPageViewCheckpoint.setSelectTag((LinearLayout) view, getContext());
                        isTagprincipalSelecionada = 2;
                        desmarcarTodasAsSubtags();
                        showSubTagsSemEfeito();

                        if (ACTIVITY != null) {
                            ACTIVITY.habilitarAvancar();
                        } else if (ACTIVITY_MOVEL != null) {
                            ACTIVITY_MOVEL.habilitarAvancar();
                        }
                    }
                }
                if (ACTIVITY != null) {
                    ACTIVITY.exibirMedia();
                    ACTIVITY.setStarMedia();
                    ACTIVITY.exibirMelhorAtributo("teste1");

                } else if (ACTIVITY_MOVEL != null) {
                    ACTIVITY_MOVEL.exibirMedia();
                    ACTIVITY_MOVEL.setStarMedia();
                    ACTIVITY_MOVEL.exibirMelhorAtributo("teste1");
                }
            }
        });

        // Taken from this view and filled last, so the rows go into the freshly inflated container
        // after the listeners are in place.
        subtags = (LinearLayout) view.findViewById(R.id.subtags);
        obterSubTags();
    }

    /**
     * mensagem_atributo is null until onViewCreated, so earlier calls set no text; the host's
     * escondePontaFormCheckpoint call runs either way.
     */
    public void setMsgVotoAtributo(String nome) {
        if (mensagem_atributo != null) {
            mensagem_atributo.setText(Html.fromHtml(getResources().getString(R.string.msg_atributo_checkpoint) + " <font color='#bb8b39'>" + nome + "</font> ?"));
        }
        if (ACTIVITY != null) {
            ACTIVITY.escondePontaFormCheckpoint();
        } else if (ACTIVITY_MOVEL != null) {
            ACTIVITY_MOVEL.escondePontaFormCheckpoint();
        }
    }

    /**
     * Restores saved state for this attribute from the Global singleton, only when a star count of
     * at least 1 is stored. The host reselects the star from the saved index; then each main tag
     * whose saved value equals "selecionado" is selected. If both are saved as selected, the right
     * one is applied second, so it ends selected with state 2 and the left one cleared.
     */
    public void reimprimiarDadosCheckpointSeHouver() {
        Global global = Global.getIntance();
        Log.d("....", "global.getEstrela4() global.getEstrela4() global.getEstrela4(): " + global.getEstrela4());
        if (global.getEstrela4() >= 1) {
            if (ACTIVITY != null) {
                ACTIVITY.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela4());
            } else if (ACTIVITY_MOVEL != null) {
                ACTIVITY_MOVEL.selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(global.getIndexEstrela4());
            }
            if (global.getTagEsquerda4().equals("selecionado")) {
                limparBink();
                msg_user_antes_clique_tag_principal.setVisibility(View.GONE);
                FragPageViewCheckpoint.setDesmarcarTag(direita_tag, context);
                FragPageViewCheckpoint.setSelectTag(esquerda_tag, context);
                isTagprincipalSelecionada = 1;
                showSubTagsSemEfeito();
            }
            if (global.getTagDireita4().equals("selecionado")) {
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
     * Runs in subtags.post so the work happens after layout, when subtags.getWidth() holds the
     * measured width instead of 0.
     */
    private void obterSubTags() {

        subtags.post(new Runnable() {

            @Override
            public void run() {
                // getContext() is cast to Activity; the host must be an Activity.
                largura = FragPageViewCheckpoint.larguraAreaSubTag((Activity) getContext(), subtags.getWidth());

                // Row state is reset so the build starts from one empty row each time it runs.
                listaGeral.clear();
                cadaLinha = new ArrayList<>();
                linhasNecessarias = 1;
                totalWidth = 0.0F;
                // The first row is added before the loop, so with an empty TAGS listaGeral still
                // holds one row and one empty row layout is added.
                listaGeral.add(cadaLinha);
                float tamanhoTagssomadas = 0.0F;
                // Rows are built by summing tag widths. A tag that would push the sum past largura
                // opens a new row, with the sum restarting from that tag. With five 100 px tags
                // and largura 250, rows hold tags 1 and 2, tags 3 and 4, and tag 5, so
                // linhasNecessarias ends at 3.
                for (int i = 0; i < TAGS.size(); i++) {
                    Map<String, String> map = TAGS.get(i);
                    String id_tag = map.get("id_tag");
                    String tag_nome = map.get("tag_nome");
                    float tamanhoTag = FragPageViewCheckpoint.tamanhoSubTag(tag_nome, getContext());

                    // ultrapassaria a largura disponível: começa uma nova linha
                    if (tamanhoTagssomadas + tamanhoTag > largura && !cadaLinha.isEmpty()) {
                        tamanhoTagssomadas = 0.0F;
                        linhasNecessarias++;
                        totalWidth = 0.0F;
                        cadaLinha = new ArrayList<>();
                        listaGeral.add(cadaLinha);
                    }
                    cadaLinha.add(id_tag);
                    tamanhoTagssomadas = tamanhoTagssomadas + tamanhoTag;
                    totalWidth = totalWidth + tamanhoTag;


                }

                // Each row becomes a horizontal LinearLayout with WRAP_CONTENT width and a fixed
                // height from the trinta_e_cinco_dp dimension.
                for (int i = 0; i < linhasNecessarias; i++) {
                    LinearLayout linha = new LinearLayout(getContext());
                    linha.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.trinta_e_cinco_dp)));
                    linha.removeAllViews();
                    for (int x = 0; x < listaGeral.get(i).size(); x++) {
                        String chaveMapa_id_tag = listaGeral.get(i).get(x);
                        // gerarSubTag receives the tag map found by id in TAGS plus the current
                        // STAR; a null result is skipped, which leaves a shorter row.
                        TextViewCheckItOut textView = FragPageViewCheckpoint.gerarSubTag(GRUPO, getContext(), FragPageViewCheckpoint.getDados(chaveMapa_id_tag, TAGS), STAR);
                        if (textView != null) {
                            textView.setGravity(4);
                            // A sub-tag click, when stars are set, is passed to setSelectSubTag
                            // and the host recomputes its average and star display; the
                            // best-attribute refresh is not called here.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (STAR != 0) {
                                        FragPageViewCheckpoint.setSelectSubTag((TextViewCheckItOut) view, getContext());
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
                            linha.addView(textView);
                        }
                    }
                    subtags.addView(linha);
                    // The sub-tag area stays at half opacity until acaoCheckStar sets it to 1.
                    subtags.setAlpha(0.5F);
                }

                // Restoration runs after the rows exist, so saved selections apply to views
                // already built.
                reimprimiarDadosCheckpointSeHouver();
            }
        });

    }

    /**
     * Average for this attribute, computed by FragPageViewCheckpoint from STAR, the group, the
     * sub-tag rows, both main tags and TAGS.
     */
    public float getMedia() {
        return FragPageViewCheckpoint.calcularMediaComAsTags(STAR, GRUPO, subtags, esquerda_tag, direita_tag, TAGS);
    }

    /**
     * Same inputs as getMedia, passed to the simulation variant, which returns a double.
     */
    public double getSimuladorMedia() {
        return FragPageViewCheckpoint.simularMediaComAsTags(STAR, GRUPO, subtags, esquerda_tag, direita_tag, TAGS);
    }

    /**
     * Score of the chosen main tag for the current star count, computed from both main-tag views.
     */
    public double getPontoTagPrincipal() {
        return FragPageViewCheckpoint.getPontoTagPrincipal(STAR, esquerda_tag, direita_tag);

    }

    public int getQuantSubtagsSelecionadas() {
        // The count comes from the sub-tag rows currently in the view.
        return FragPageViewCheckpoint.getQuantSubtagsSelecionadas(subtags);
    }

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
     * Stores the string as the view tag, which isTagsPrincipalSelecionada compares with
     * "selecionado"; the call is ignored before onViewCreated has found the view.
     */
    public void setTagEsquerda(String tag){
        Log.d("...","tag tag tag tag4: "+tag+" esquerda_tag: "+esquerda_tag);
        if(esquerda_tag!=null) {
            esquerda_tag.setTag(tag);
        }
    }
    public void setTagDireita(String tag){
        Log.d("...","tag tag tag tag4: "+tag+" direita_tag: "+direita_tag);
        if(direita_tag!=null) {
            direita_tag.setTag(tag);
        }
    }

    public LinearLayout getTags() {
        return subtags;
    }

    /**
     * Fades the main-tag area in (showTagPrincipal and the animator below both fade it from 0 to
     * 1), deselects both main tags, fades the sub-tags out without hiding them, and deselects
     * every sub-tag.
     */
    public void showAndClearTagPrincipal() {
        showTagPrincipal();
        FragPageViewCheckpoint.setDesmarcarTag(direita_tag, getContext());
        FragPageViewCheckpoint.setDesmarcarTag(esquerda_tag, getContext());
        ObjectAnimator animSubTagsHide = ObjectAnimator.ofFloat(area_niveis_aceitacao, "alpha", 0f, 1f);
        animSubTagsHide.setDuration(1000);
        animSubTagsHide.setInterpolator(new DecelerateInterpolator());
        animSubTagsHide.start();
        ObjectAnimator animSubTagsHide2 = ObjectAnimator.ofFloat(subtags, "alpha", 1f, 0f);
        animSubTagsHide2.setDuration(1000);
        animSubTagsHide2.setInterpolator(new DecelerateInterpolator());
        animSubTagsHide2.start();
        // The loops run one index past the last child; getChildAt returns null there, and the null
        // checks skip it.
        for (int i = 0; i <= subtags.getChildCount(); i++) {
            if (subtags.getChildAt(i) != null) {
                LinearLayout linha = (LinearLayout) subtags.getChildAt(i);
                for (int x = 0; x <= linha.getChildCount(); x++) {
                    if (linha.getChildAt(x) != null) {
                        FragPageViewCheckpoint.setDesmarcarTag((TextViewCheckItOut) linha.getChildAt(x), getContext());
                    }
                }
            }
        }
    }

    /**
     * Before the view exists the answer is false; afterwards it is true when either main tag's
     * view tag equals "selecionado".
     */
    public boolean isTagsPrincipalSelecionada() {
        if (esquerda_tag != null) {
            return esquerda_tag.getTag().equals("selecionado") || direita_tag.getTag().equals("selecionado") ? true : false;
        } else
            return false;
    }

    private void showSubTagsSemEfeito() {
    }
}
