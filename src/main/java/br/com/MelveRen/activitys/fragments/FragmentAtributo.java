/*
 * Shows one rated attribute inside ActivityDialogCheckPoint: its name, five stars, a left/right
 * choice and sub-tags flowed into rows by measured width. newInstance stores the tag list, group
 * id, name and activity in fields. onViewCreated then finds the views, wires the listeners and
 * builds the rows. The chosen star count is kept in STAR and gates sub-tag selection, and both
 * star and sub-tag clicks ask the activity to recompute its average through exibirMedia. Star
 * drawing, tag measuring and tag views come from static helpers in FragPageViewCheckpoint.
 */
package br.com.MelveRen.activitys.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.activitys.custom.FragPageViewCheckpoint;
import br.com.MelveRen.custom.TextViewCheckItOut;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentAtributo extends Fragment{

    /**
     * Each instance keeps what its own newInstance call stored.
     */
    private List<Map<String, String>> TAGS;
    /**
     * Group id handed to the star and sub-tag helpers.
     */
    private String GRUPO = "";
    private String NOME_ATRIBUTO = "";

    private LinearLayout subtags = null;
    private int largura = 0;
    private float tagsDaLinha = 0;
    private float totalWidth = 0;
    /**
     * Ends up equal to listaGeral.size(). It starts at 1 because the first row exists before any
     * tag is placed.
     */
    private int linhasNecessarias = 1;
    /**
     * Rows of tag ids in display order; cadaLinha is the last row, the one being filled.
     */
    private ArrayList<ArrayList<String>> listaGeral = new ArrayList<>();
    private ArrayList<String> cadaLinha = new ArrayList<>();
    private TextViewCheckItOut esquerda = null;
    private TextViewCheckItOut direita = null;
    private ImageView star1 = null;
    private ImageView star2 = null;
    private ImageView star3 = null;
    private ImageView star4 = null;
    private ImageView star5 = null;
    private TextViewCheckItOut media = null;
    private ActivityDialogCheckPoint ACTIVITY;
    /**
     * Chosen star count, 1 to 5, or 0 while no star has been picked.
     */
    private int STAR = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tags_checkpoint_1, container, false);
    }

    /**
     * Each star click redraws all five stars from scratch, so picking 2 after 4 leaves only what
     * setStar draws for 2. It also lifts the half-opacity dimming that onViewCreated put on the
     * sub-tags and on the left/right pair.
     */
    private void acaoCheckStar(int qual){
        FragPageViewCheckpoint.clearStar(star1,star2,star3,star4,star5);
        subtags.setAlpha(1);
        esquerda.setAlpha(1);
        direita.setAlpha(1);
        FragPageViewCheckpoint.setStar(qual,GRUPO,star1,star2,star3,star4,star5);
        ACTIVITY.exibirMedia();

    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be an ActivityDialogCheckPoint. This replaces the activity stored by
        // newInstance with the one the fragment is attached to.
        ACTIVITY = (ActivityDialogCheckPoint) getActivity();

        esquerda = (TextViewCheckItOut) view.findViewById(R.id.esquerda);
        direita = (TextViewCheckItOut) view.findViewById(R.id.direita);

        star1 = (ImageView) view.findViewById(R.id.star_black1);
        star2 = (ImageView) view.findViewById(R.id.star_black2);
        star3 = (ImageView) view.findViewById(R.id.star_black3);
        star4 = (ImageView) view.findViewById(R.id.star_black4);
        star5 = (ImageView) view.findViewById(R.id.star_black5);

        ((TextViewCheckItOut) view.findViewById(R.id.nome_atributo)).setText(NOME_ATRIBUTO);

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STAR = 1;
                acaoCheckStar(STAR);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STAR = 2;
                acaoCheckStar(STAR);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STAR = 3;
                acaoCheckStar(STAR);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STAR = 4;
                acaoCheckStar(STAR);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STAR = 5;
                acaoCheckStar(STAR);
            }
        });

        // The left/right pair, and the sub-tags below, start at half opacity until acaoCheckStar
        // restores them.
        esquerda.setAlpha(0.5f);
        direita.setAlpha(0.5f);

        // The pair is mutually exclusive: clicking one first unmarks the other, then selects
        // itself. These clicks are not gated by STAR.
        esquerda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragPageViewCheckpoint.setDesmarcarTag(direita,getContext());
                FragPageViewCheckpoint.setSelectTag((TextViewCheckItOut) v,getContext());
            }
        });

        direita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragPageViewCheckpoint.setDesmarcarTag(esquerda,getContext());
                FragPageViewCheckpoint.setSelectTag((TextViewCheckItOut) v,getContext());
            }
        });

        subtags = (LinearLayout) view.findViewById(R.id.subtags);

        // A fragment's context is its host activity, hence the cast. The returned width is the row
        // limit used by the loop below.
        largura = FragPageViewCheckpoint.larguraAreaSubTag((Activity) getContext());

        // Row state is rebuilt on every view creation, so a recreated view does not append to rows
        // from an earlier one. The first empty row is registered up front, so with no tags one
        // empty row is still built.
        listaGeral = new ArrayList<>();
        cadaLinha = new ArrayList<>();
        linhasNecessarias = 1;
        totalWidth = 0;
        listaGeral.add(cadaLinha);

        float larguraAcumuladora = 0;
        for (int i=0;i<TAGS.size();i++) {

            String idTag = TAGS.get(i).get("id_tag");
            // The tag's name, which it shows, is measured, and the width check runs before the
            // tag joins the row, so a tag that would cross the limit opens the next row. With a
            // limit of 300 and tags of 120 each, row 1 holds two tags and row 2 the third.
            float larguraTag = FragPageViewCheckpoint.tamanhoSubTag(TAGS.get(i).get("tag_nome"),getContext());
            // The !cadaLinha.isEmpty() check keeps a tag wider than the whole limit on a row of
            // its own, rather than opening an empty row before it.
            if(larguraAcumuladora + larguraTag > largura && !cadaLinha.isEmpty()) {
                linhasNecessarias++;
                totalWidth = 0;
                cadaLinha = new ArrayList<String>();
                listaGeral.add(cadaLinha);
                larguraAcumuladora = 0;
            }
            cadaLinha.add(idTag);
            larguraAcumuladora += larguraTag;
            totalWidth = totalWidth + larguraTag;
        }

        // Each row is a LinearLayout with the default horizontal orientation, so its tags sit side
        // by side.
        for (int i = 0; i < linhasNecessarias; i++) {
            LinearLayout linha = new LinearLayout(getContext());
            linha.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            linha.removeAllViews();
            for (int j = 0; j < listaGeral.get(i).size(); j++) {
                String idTag = listaGeral.get(i).get(j);
                // getDados fetches the tag's map from TAGS by id, and gerarSubTag receives the
                // STAR value at build time. A null result drops that tag from its row.
                TextViewCheckItOut subTag = FragPageViewCheckpoint.gerarSubTag(GRUPO,getContext(),
                        FragPageViewCheckpoint.getDados(idTag,TAGS),STAR);
                if(subTag!=null) {
                    subTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Until a star is chosen, tapping a sub-tag neither selects it nor
                            // updates the average.
                            if (STAR != 0) {
                                FragPageViewCheckpoint.setSelectTag((TextViewCheckItOut) v, getContext());
                                ACTIVITY.exibirMedia();
                            }
                        }
                    });
                    linha.addView(subTag);
                }
            }
            subtags.addView(linha);
            // Runs once per row with the same values each time. The dimming lasts until
            // acaoCheckStar restores full opacity.
            subtags.setAlpha(0.5f);
            subtags.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Each TAGS entry must carry the "id_tag" and "tag_nome" keys that onViewCreated reads.
     */
    public static FragmentAtributo newInstance(List<Map<String, String>> tags,String id_atributo,String nomeAtributo,ActivityDialogCheckPoint activity){
        FragmentAtributo fragment = new FragmentAtributo();
        fragment.TAGS = tags;
        fragment.GRUPO = id_atributo;
        fragment.NOME_ATRIBUTO = nomeAtributo;
        fragment.ACTIVITY = activity;
        return fragment;
    }

}
