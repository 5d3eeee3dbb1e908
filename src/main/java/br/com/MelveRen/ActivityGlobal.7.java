package br.com.MelveRen;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.SugestaoTopo;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.adapters.BuscaAdapterGlobal;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentBotaoAdicionarEstablecimento;
import br.com.MelveRen.fragments.FragmentRodape;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Texto;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento {

    private int diaDaSemana = 0;
    private String paginaAtual = "";
    Usuario usuario = null;
    public Context context;
    /**
     * Static, so one pending request is shared by every instance of this activity; fecharBusca
     * cancels whichever call is stored here.
     */
    static Call call = null;
    String localAnterior = "";

    // armazenando variaveis do topo
    boolean isBuscaAberta;
    private Toolbar toolbar;
    private EditTextCheckItOut form_cidade;
    private EditTextCheckItOut form_busca;
    private ImageView icone_menu;
    private ImageView icone_lupa_top;
    private ImageView mapa_update;
    private ImageView icone_fechar_busca;
    private TableRow row_hide_top;

    private LinearLayout resultado_busca;
    private BuscaAdapterGlobal adapterBusca;
    private int quantItensPaginacaoBusca;
    private ArrayList<Object> resultadoBusca;
    private TextViewCheckItOut false_hint_buscar;
    private TextViewCheckItOut texto_filtrar_em;
    private LinearLayout fotos_estabelecimento;
    private TextViewCheckItOut nome_dia_semana;
    private TextViewCheckItOut false_hint_localidade;

    //fim variaveis do topo


    private void corDiaDaSemanaTopoGexplorar(int diaDaSemana) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarExplorar);
        EditTextCheckItOut cidade = (EditTextCheckItOut) toolbar.findViewById(R.id.form_cidade);
        EditTextCheckItOut busca = (EditTextCheckItOut) toolbar.findViewById(R.id.form_busca);
        ImageView mapaUpdate = (ImageView) toolbar.findViewById(R.id.mapa_update);
        ImageView iconeLupaTopo = (ImageView) toolbar.findViewById(R.id.icone_lupa_top);
        ImageView iconeSetaVoltar = (ImageView) toolbar.findViewById(R.id.icone_voltar);

        RelativeLayout.LayoutParams hint = (RelativeLayout.LayoutParams) false_hint_localidade.getLayoutParams();
        hint.addRule(RelativeLayout.CENTER_IN_PARENT);
        false_hint_localidade.setLayoutParams(hint);

        toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(this.diaDaSemana));
        mapaUpdate.setImageResource(CoresDinamicas.getIconeAlvo(this.diaDaSemana));
        iconeLupaTopo.setImageResource(CoresDinamicas.getIconeLupaTopo(this.diaDaSemana));
        // Each form field sits two levels below the LinearLayout that carries the rounded form
        // background.
        LinearLayout linearForm = (LinearLayout) cidade.getParent().getParent();
        linearForm.setBackgroundResource(CoresDinamicas.pintarForm(this.diaDaSemana));
        LinearLayout linearFormBusca = (LinearLayout) busca.getParent().getParent();
        linearFormBusca.setBackgroundResource(CoresDinamicas.pintarForm(this.diaDaSemana));

        cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        iconeSetaVoltar.setImageResource(CoresDinamicas.getIconeSetaVoltarPagDia(this.diaDaSemana));
        busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The city is cut to 25 characters and kept in localAnterior, which fecharBusca later
        // restores into the location hint.
        localAnterior = Texto.limitarCaracteres(usuario.getCidade(), 25);
        cidade.setHint(localAnterior);
    }

    /**
     * Each view is null-checked because not every layout holds all of them. Colours and icons come
     * from the diaDaSemana field.
     */
    private void corDiaDaSemanaTopoG(int diaDaSemana) {
        ImageView iconeSetaVoltarEsquerda = (ImageView) findViewById(R.id.icone_seta_esquerda);
        ImageView iconeSetaIrParaDireira = (ImageView) findViewById(R.id.icone_seta_direita);
        TextViewCheckItOut melhoresLugaresNa = (TextViewCheckItOut) findViewById(R.id.melhores_lugares_na);
        LinearLayout botaoOkMenu = (LinearLayout) findViewById(R.id.botao_ok);
        if (texto_filtrar_em != null) {
            texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (icone_menu != null) {
            icone_menu.setImageResource(CoresDinamicas.getIconeMenu(this.diaDaSemana));
        }
        if (form_cidade != null) {
            form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (form_busca != null) {
            form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }

        if (false_hint_localidade != null) {
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            false_hint_localidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (false_hint_buscar != null) {
            false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            false_hint_buscar.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (toolbar != null) {
            toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(this.diaDaSemana));
        }
        if (iconeSetaVoltarEsquerda != null) {
            iconeSetaVoltarEsquerda.setImageResource(CoresDinamicas.getIconeSetaVoltarPagDia(this.diaDaSemana));
        }
        if (iconeSetaIrParaDireira != null) {
            iconeSetaIrParaDireira.setImageResource(CoresDinamicas.getIconeSetaIrPagDia(this.diaDaSemana));
        }
        if (melhoresLugaresNa != null) {
            melhoresLugaresNa.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }

        if (nome_dia_semana != null) {
            nome_dia_semana.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(this.diaDaSemana)));
        }

        if (mapa_update != null) {
            mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(this.diaDaSemana));
        }

        if (icone_fechar_busca != null) {
            icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(this.diaDaSemana));
        }

        if (icone_lupa_top != null) {
            icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(this.diaDaSemana));
        }
        if (botaoOkMenu != null) {
            // The children of botao_ok are not null-checked, so that layout must contain both
            // R.id.ok and R.id.icone_menu_ok.
            TextViewCheckItOut botaoOk2 = (TextViewCheckItOut) botaoOkMenu.findViewById(R.id.ok);
            ImageView iconeOk2 = (ImageView) botaoOkMenu.findViewById(R.id.icone_menu_ok);
            iconeOk2.setImageResource(CoresDinamicas.getIconeMenu(this.diaDaSemana));
            botaoOk2.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }

        LinearLayout ABAMENU = (LinearLayout) findViewById(R.id.aba_menu);
        if (ABAMENU != null) {
            // The aba_menu background must be a GradientDrawable, or this cast throws
            // ClassCastException.
            GradientDrawable corDaAbaDoMenu = (GradientDrawable) ABAMENU.getBackground();
            corDaAbaDoMenu.setColor(CoresDinamicas.getCorAbaMenu(this.diaDaSemana));
        }

    }

    private void abrirFecharMenu() {
        LinearLayout conteudo = (LinearLayout) findViewById(R.id.conteudo_da_pagina);


        // A left edge at or below 0 means the page content has not been shifted aside, so the menu
        // counts as closed and this branch opens it.
        if (conteudo.getLeft() <= 0) {


            findViewById(R.id.block_dia_e_top_post).setVisibility(View.VISIBLE);
            findViewById(R.id.botao_ok).setVisibility(View.VISIBLE);
            findViewById(R.id.botao_filtrar_em).setVisibility(View.GONE);

            // ABRE O PRIMEIRO ESTÁGIO DO MENU
            abrirPrimeiroEstagioDoMenu();

        } else {
            findViewById(R.id.botao_ok).setVisibility(View.GONE);
            findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);

            //FECHAR MENU
            fecharMenu();


        }
    }

    /**
     * Only the call cancel and the flag change run on the calling thread; every view change below
     * is posted through runOnUiThread.
     */
    public void fecharBusca() {
        mapa_update = (ImageView) findViewById(R.id.mapa_update);
        if (call != null) {
            call.cancel();
        }


        // Cleared before the UI work is posted, so the next abrirBusca call takes its opening
        // branch again.
        isBuscaAberta = false;
        if (mapa_update != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
                }
            });
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                form_busca.setText("");
                form_cidade.setText("");
                form_busca.clearFocus();
                form_cidade.clearFocus();
                if (paginaAtual.equals("topPostagens") && !localAnterior.isEmpty()) {
                    // The hint is left alone while it shows the "localizando" text, so a location
                    // lookup in progress is not overwritten.
                    if (!(getResources().getString(R.string.localizando)).equals(false_hint_localidade.getText().toString())) {
                        false_hint_localidade.setText(localAnterior);
                    }

                } else {
                    // Outside "topPostagens", the user is reloaded and the hint is set from the
                    // user's city, cut to 25 characters.
                    if (!(getResources().getString(R.string.localizando)).equals(false_hint_localidade.getText().toString())) {
                        usuario = new Usuario(context);
                        false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(), 25));
                    }
                    if (false_hint_localidade != null) {
                        usuario = new Usuario(context);
                        false_hint_localidade.setText(localAnterior);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        row_hide_top.setVisibility(View.GONE);
                        false_hint_buscar.setVisibility(View.GONE);
                        if (resultado_busca != null) {
                            resultado_busca.setVisibility(View.GONE);
                        }
                        // The fixed suggestions are refilled only when the list already exists,
                        // because getSugestoes adds to resultadoBusca without creating it.
                        if (resultadoBusca != null) {
                            resultadoBusca.clear();
                            getSugestoes();
                        }
                        if (adapterBusca != null) {
                            adapterBusca.notifyDataSetChanged();
                        }
                    }
                });
                if (findViewById(R.id.sugerir_estabelecimento) != null) {
                    findViewById(R.id.sugerir_estabelecimento).setVisibility(View.GONE);
                }
                if (findViewById(R.id.criar_estabelecimento) != null) {
                    findViewById(R.id.criar_estabelecimento).setVisibility(View.GONE);
                }
                // The footer is shown again only if the fragment tagged "RODAPE" is attached.
                FragmentRodape rodapef = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
                if (rodapef != null) {
                    rodapef.exibirRodape();
                }
            }
        });


    }


    /**
     * Replaces the list contents with five fixed suggestions, ids 1 to 5, in this order.
     * resultadoBusca must be non-null when the adds run.
     */
    private void getSugestoes() {
        if (resultadoBusca != null) {
            resultadoBusca.clear();
            if (adapterBusca != null) {
                adapterBusca.notifyDataSetChanged();
            }
        }
        ArrayList<String> topSugestoes = new ArrayList<>();
        SugestaoTopo top = new SugestaoTopo();
        top.setId(1);
        top.setIcone(R.drawable.topo_busca_km);
        top.setLabel(R.string.lugares_proximos);
        resultadoBusca.add(top);

        SugestaoTopo topo2 = new SugestaoTopo();
        topo2.setId(2);
        topo2.setIcone(R.drawable.topo_busca_novo);
        topo2.setLabel(R.string.lugares_novos);
        resultadoBusca.add(topo2);

        SugestaoTopo topo3 = new SugestaoTopo();
        topo3.setId(3);
        topo3.setIcone(R.drawable.topo_busca_pct);
        topo3.setLabel(R.string.promocoes);
        resultadoBusca.add(topo3);

        SugestaoTopo topo4 = new SugestaoTopo();
        topo4.setId(4);
        topo4.setIcone(R.drawable.topo_busca_restaurante);
        topo4.setLabel(R.string.restaurante);
        resultadoBusca.add(topo4);

        SugestaoTopo topo5 = new SugestaoTopo();
        topo5.setId(5);
        topo5.setIcone(R.drawable.topo_busca_bares);
        topo5.setLabel(R.string.bares);
        resultadoBusca.add(topo5);

    }

    /**
     * Appends attribute rows to resultadoBusca without clearing it. An entry whose "melhor" value
     * is an empty string is skipped before it is read as an object. A missing key throws
     * JSONException and ends the loop, and earlier rows stay added.
     */
    private void preencherAtributos(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject ob = result.getJSONObject(i);
            AtributosBusca atributos = new AtributosBusca();
            // The day comes from CompatibilidadeDia.getIndexDia(), not from the diaDaSemana field.
            atributos.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            atributos.setAtributoNome(ob.getString("name"));
            if (!ob.getString("melhor").isEmpty()) {
                JSONObject melhor = ob.getJSONObject("melhor");
                atributos.setType("attr");
                // only entries whose "day" is not "0" are added
                if (!melhor.getString("day").equals("0")) {
                    atributos.setBairro(melhor.getString("bairro"));
                    atributos.setCidade(melhor.getString("cidade"));
                    atributos.setEstabelecimentoId(melhor.getString("id"));
                    atributos.setImg(melhor.getString("img"));
                    atributos.setEstabelecimentoNome(melhor.getString("nome"));
                    atributos.setStars2(melhor.getString("stars2"));
                    atributos.setStars(melhor.getString("stars"));
                    atributos.setBestDay(melhor.getString("bestDay"));
                    atributos.setStarsDay(melhor.getString("starsDay"));
                    atributos.setDay(melhor.getString("day"));
                    atributos.setDayName(melhor.getString("dayName"));
                    atributos.setColorAttr(melhor.getString("colorAttr"));
                    resultadoBusca.add(atributos);
                }
            }
        }

    }

    /**
     * Appends to resultadoBusca without clearing it. Every key read here is required. A missing
     * key throws JSONException and ends the loop, and the items added before it stay in the list.
     */
    private void preencherEstabelecimento(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject ob = result.getJSONObject(i);
            EstabelecimentoBusca estabelecimentoBusca = new EstabelecimentoBusca();
            estabelecimentoBusca.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            // The same "distance_format" value feeds both the distance and the formatted distance.
            estabelecimentoBusca.setDistance(ob.getString("distance_format"));
            estabelecimentoBusca.setEstabelecimentoId(ob.getString("estabelecimento_id"));
            estabelecimentoBusca.setCategoriaId(ob.getString("categoria_id"));
            estabelecimentoBusca.setTipoId(ob.getString("tipo_id"));
            estabelecimentoBusca.setDistanceFormat(ob.getString("distance_format"));
            estabelecimentoBusca.setType(ob.getString("type"));
            estabelecimentoBusca.setEndereco(ob.getString("endereco"));
            estabelecimentoBusca.setFaixa(ob.getString("faixa"));
            estabelecimentoBusca.setCategoria(ob.getString("categoria"));
            estabelecimentoBusca.setImg(ob.getString("img"));
            estabelecimentoBusca.setNome(ob.getString("nome"));
            estabelecimentoBusca.setBairro(ob.getString("bairro"));
            estabelecimentoBusca.setCidade(ob.getString("cidade"));
            estabelecimentoBusca.setStars(ob.getString("stars"));
            estabelecimentoBusca.setStarsDay(ob.getString("starsDay"));
            estabelecimentoBusca.setQuantCheckpoints(ob.getString("quant_checkpoints"));
            estabelecimentoBusca.setFila(ob.getString("fila"));
            estabelecimentoBusca.setTipo(ob.getString("tipo"));
            estabelecimentoBusca.setStarsDia(ob.getString("stars_dia"));
            estabelecimentoBusca.setAttr1(ob.getString("attr1"));
            estabelecimentoBusca.setAttr2(ob.getString("attr2"));
            estabelecimentoBusca.setAttr3(ob.getString("attr3"));
            estabelecimentoBusca.setAttr4(ob.getString("attr4"));
            estabelecimentoBusca.setAttrNome1(ob.getString("attrNome1"));
            estabelecimentoBusca.setAttrNome2(ob.getString("attrNome2"));
            estabelecimentoBusca.setAttrNome3(ob.getString("attrNome3"));
            estabelecimentoBusca.setAttrNome4(ob.getString("attrNome4"));
            estabelecimentoBusca.setGrupo1(ob.getString("grupo1"));
            estabelecimentoBusca.setGrupo2(ob.getString("grupo2"));
            estabelecimentoBusca.setGrupo3(ob.getString("grupo3"));
            estabelecimentoBusca.setGrupo4(ob.getString("grupo4"));
            estabelecimentoBusca.setCor1(ob.getString("cor1"));
            estabelecimentoBusca.setCor2(ob.getString("cor2"));
            estabelecimentoBusca.setCor3(ob.getString("cor3"));
            estabelecimentoBusca.setCor4(ob.getString("cor4"));
            estabelecimentoBusca.setFila(ob.getString("fila"));
            // Counts every item appended across calls. Nothing in this method resets it.
            quantItensPaginacaoBusca++;

            resultadoBusca.add(estabelecimentoBusca);
        }
    }

    /**
     * Calling this while the search is already open does not close it. It clears the city field
     * and the location hint and drops focus from the search field.
     */
    private void abrirBusca(boolean fromPagePostagem) {
        if (!isBuscaAberta) {
            isBuscaAberta = true;
            if (paginaAtual.equals("topPostagens")) {
                // The current location hint is saved so that fecharBusca can put it back when the
                // page is "topPostagens".
                localAnterior = false_hint_localidade.getText().toString();
            }
            if (mapa_update != null) {
                mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(diaDaSemana));
            }

            form_cidade.clearFocus();
            false_hint_buscar.setVisibility(View.VISIBLE);
            form_busca.setText("");
            fotos_estabelecimento.setVisibility(View.GONE);
            row_hide_top.setVisibility(View.VISIBLE);
            // Focus must be on form_busca before showSoftInput, which only shows the keyboard for
            // the focused view.
            form_busca.requestFocus();
            RelativeLayout layoutfragments = (RelativeLayout) findViewById(R.id.layout_fragments);
            layoutfragments.measure(layoutfragments.getWidth(), layoutfragments.getHeight());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultado_busca.getLayoutParams();
            // Setting the same params object again requests a new layout for the results panel.
            resultado_busca.setLayoutParams(params);
            resultado_busca.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(form_busca, InputMethodManager.SHOW_IMPLICIT);
        } else {
            form_cidade.setText("");
            false_hint_localidade.setText("");
            form_busca.clearFocus();
        }
    }

    /**
     * Requires the "RODAPE" fragment and usuario to be non-null. Because of addToBackStack, Back
     * removes the added fragment.
     */
    public void fragmentBotaoAdicionarEstabelecimento() {
        FragmentRodape fragmentRodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        fragmentRodape.esconderRodape();
        findViewById(R.id.rodape).setVisibility(View.GONE);
        findViewById(R.id.sugerir_estabelecimento).setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentBotaoAdicionarEstablecimento fragmentBotaoAdicionarEstablecimento = new FragmentBotaoAdicionarEstablecimento();
        Bundle bundle = new Bundle();
        bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        bundle.putString("usuarioId", usuario.getIdUserLogado());
        fragmentBotaoAdicionarEstablecimento.setArguments(bundle);
        fragmentTransaction.add(R.id.sugerir_estabelecimento, fragmentBotaoAdicionarEstablecimento, "BOTAO_ADICIONAR_ESTABELECIMENTO");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
