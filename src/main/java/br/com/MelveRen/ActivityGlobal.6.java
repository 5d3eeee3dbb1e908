package br.com.MelveRen;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.adapters.BuscaAdapterGlobal;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentAdicionarEstabelecimento;
import br.com.MelveRen.fragments.FragmentConfiguracoes;
import br.com.MelveRen.fragments.FragmentEditarEstabelecimento;
import br.com.MelveRen.fragments.FragmentEstabelecimento;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.fragments.FragmentPaginaEu;
import br.com.MelveRen.fragments.FragmentRodape;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that owns the shared top bar: search field, city field, day switcher and per-page
 * buttons, plus the search results list under it.
 */
public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento {

    public Context context;
    /**
     * Day index passed to CoresDinamicas and CompatibilidadeDia for the top bar colours and day
     * name. It starts at 0.
     */
    private int diaDaSemana = 0;
    Usuario usuario = null;
    Global aplicacao = null;
    /**
     * x1 and x2 hold the touch-down and touch-up X of a day swipe, and dx is their difference.
     */
    float x1 = 0, x2 = 0, dx = 0;
    String localAnterior = "";
    boolean isBuscaAberta;
    private Toolbar toolbar;
    private LinearLayout botao_filtrar_em;
    private LinearLayout swipe_pagina_do_dia;
    private EditTextCheckItOut form_cidade;
    private LinearLayout area_titulo_topo;
    private EditTextCheckItOut form_busca;
    private TextViewCheckItOut ok;
    private ImageView icone_menu_ok;
    private LinearLayout botao_voltar;
    private ImageView icone_voltar;
    private LinearLayout botao_cancelar;
    private LinearLayout botao_contifuracoes;
    private ImageView icone_configuracoes;
    private ImageView icone_lupa_top;
    private LinearLayout confirmar;
    private LinearLayout botao_editar;
    private ImageView icone_menu;
    private ImageView mapa_update;
    private ImageView icone_fechar_busca;
    private LinearLayout dia_anterior;
    private LinearLayout proximo_dia;
    private TableLayout swipw_dia;
    private TableRow row_hide_top;
    private LinearLayout resultado_busca;
    private BuscaAdapterGlobal adapterBusca;
    private AvisoBusca avisoPaginacao;
    private AsyncTaskBuscar task;
    private AsyncTaskBuscarLocal taskLocal;
    /**
     * Number of pages loaded by scrolling in the current search.
     */
    private int quantPaginadasBusca;
    private int retornos;
    private LinearLayout fechar_busca;
    private boolean loadingBusca;
    private boolean isPaginarbusca;
    LinearLayoutManager layoutManagerBusca;
    private Timer timer;
    private ArrayList<Object> resultadoBusca;
    private RecyclerView resultado_da_busca;
    private ActivityGlobal activityGlobal;
    private TextViewCheckItOut false_hint_buscar;
    private LinearLayout buscar_e_form_busca;
    private LinearLayout botao_icone_menu_ok;
    private TextViewCheckItOut texto_filtrar_em;
    private TextViewCheckItOut texto_botao_cancelar;
    private LinearLayout botao_localizar_e_form_cidade;
    private LinearLayout fotos_estabelecimento;
    private TextViewCheckItOut nome_dia_semana;
    private TextViewCheckItOut false_hint_localidade;
    /**
     * Edit toggle for the CONFIGURACOES page: 0 means editing is off.
     */
    int clique;

    /**
     * Configures the shared top bar for the page named by paginaAtual, which must be non-null.
     * fragment is read only for PAGINA_EU and must then be a FragmentPaginaEu.
     */
    public void codigoReferenteAoTopo(final String paginaAtual, final Fragment fragment) {

        final View view = findViewById(R.id.topoPadrao);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);


        // The view fields are assigned only in the other branch, so on this path they keep the
        // views from an earlier call, or null if there was none.
        if (paginaAtual.equals("EXPLORAR") || toolbar == null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.conteudoTopo).setEnabled(false);
                    view.findViewById(R.id.conteudoTopo).setVisibility(View.GONE);

                    view.findViewById(R.id.conteudoTopoExplorar).setEnabled(true);
                    view.findViewById(R.id.conteudoTopoExplorar).setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    // This local shadows the toolbar field. The field stays on R.id.toolbar, and
                    // only the explorar toolbar gets the day's gradient.
                    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbarExplorar);
                    toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
                }
            });
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    view.findViewById(R.id.conteudoTopo).setEnabled(true);
                    view.findViewById(R.id.conteudoTopo).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.conteudoTopoExplorar).setEnabled(false);
                    view.findViewById(R.id.conteudoTopoExplorar).setVisibility(View.GONE);

                    botao_filtrar_em = (LinearLayout) view.findViewById(R.id.botao_filtrar_em);
                    swipe_pagina_do_dia = (LinearLayout) view.findViewById(R.id.swipe_pagina_do_dia);
                    form_cidade = (EditTextCheckItOut) view.findViewById(R.id.form_cidade);
                    area_titulo_topo = (LinearLayout) view.findViewById(R.id.area_titulo_topo);
                    form_busca = (EditTextCheckItOut) view.findViewById(R.id.form_busca);
                    ok = (TextViewCheckItOut) view.findViewById(R.id.ok);
                    icone_menu_ok = (ImageView) view.findViewById(R.id.icone_menu_ok);
                    botao_voltar = (LinearLayout) view.findViewById(R.id.botao_voltar);
                    icone_voltar = (ImageView) view.findViewById(R.id.icone_voltar);
                    botao_cancelar = (LinearLayout) view.findViewById(R.id.botao_cancelar);
                    botao_contifuracoes = (LinearLayout) view.findViewById(R.id.botao_contifuracoes);
                    icone_configuracoes = (ImageView) view.findViewById(R.id.icone_configuracoes);
                    icone_lupa_top = (ImageView) view.findViewById(R.id.icone_lupa_top);
                    confirmar = (LinearLayout) view.findViewById(R.id.confirmar_dados);
                    botao_editar = (LinearLayout) view.findViewById(R.id.botao_editar);
                    icone_menu = (ImageView) view.findViewById(R.id.icone_menu);
                    mapa_update = (ImageView) view.findViewById(R.id.mapa_update);
                    icone_fechar_busca = (ImageView) view.findViewById(R.id.icone_fechar_busca);
                    // Some views below are searched in the whole activity layout rather than only
                    // inside topoPadrao.
                    dia_anterior = (LinearLayout) findViewById(R.id.dia_anterior);
                    proximo_dia = (LinearLayout) findViewById(R.id.proximo_dia);
                    swipw_dia = (TableLayout) findViewById(R.id.swipw_dia);
                    row_hide_top = (TableRow) view.findViewById(R.id.row_hide_top);
                    swipe_pagina_do_dia = (LinearLayout) view.findViewById(R.id.swipe_pagina_do_dia);
                    buscar_e_form_busca = (LinearLayout) view.findViewById(R.id.buscar_e_form_busca);
                    botao_icone_menu_ok = (LinearLayout) view.findViewById(R.id.botao_ok);
                    texto_filtrar_em = (TextViewCheckItOut) view.findViewById(R.id.texto_filtrar_em);
                    texto_botao_cancelar = (TextViewCheckItOut) view.findViewById(R.id.texto_botao_cancelar);
                    false_hint_buscar = (TextViewCheckItOut) findViewById(R.id.false_hint_buscar);
                    fechar_busca = (LinearLayout) view.findViewById(R.id.fechar_busca);
                    resultado_busca = (LinearLayout) findViewById(R.id.resultado_busca);
                    // A new layout manager is created on each call. It is the one set on
                    // resultado_da_busca below and read by the paging listener.
                    layoutManagerBusca = new LinearLayoutManager(context);
                    resultado_da_busca = (RecyclerView) findViewById(R.id.resultado_da_busca);
                    fotos_estabelecimento = (LinearLayout) view.findViewById(R.id.fotos_estabelecimento);
                    nome_dia_semana = (TextViewCheckItOut) findViewById(R.id.nome_dia_semana);
                    false_hint_localidade = (TextViewCheckItOut) findViewById(R.id.false_hint_localidade);
                    botao_localizar_e_form_cidade = (LinearLayout) view.findViewById(R.id.botao_localizar_e_form_cidade);

                    // Everything in the top bar is hidden first, and each page branch below shows
                    // only the pieces it needs.
                    view.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.GONE);
                    swipe_pagina_do_dia.setVisibility(View.GONE);
                    area_titulo_topo.setVisibility(View.GONE);
                    botao_icone_menu_ok.setVisibility(View.GONE);
                    botao_filtrar_em.setVisibility(View.GONE);
                    botao_voltar.setVisibility(View.GONE);
                    botao_cancelar.setVisibility(View.GONE);
                    botao_contifuracoes.setVisibility(View.GONE);
                    confirmar.setVisibility(View.GONE);
                    fotos_estabelecimento.setVisibility(View.GONE);
                    botao_editar.setVisibility(View.GONE);
                    botao_localizar_e_form_cidade.setVisibility(View.VISIBLE);

                    LinearLayout atualizaLocalUser = (LinearLayout) findViewById(R.id.atualizaLocalUser);
                    atualizaLocalUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            form_cidade.setText("");
                            // The first tap opens the search panel, and a tap while it is already
                            // open starts the location lookup with "usuario".
                            if (!isBuscaAberta) {
                                abrirBusca(false);
                            } else if (isBuscaAberta) {
                                iniciarLocalizacao(context, "usuario");
                            }
                        }
                    });
                }
            });
        }

        // Activity.runOnUiThread runs the block at once when already on the main thread and only
        // posts it otherwise. Called from the main thread, the fields above are bound by now.
        // Called from another thread, form_busca may still be null here and this whole set-up is
        // skipped.
        if (form_busca != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields use 11 sp text, so the size follows the user's font scale.
                    form_busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    form_cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    form_busca.clearFocus();
                    form_cidade.clearFocus();
                    form_cidade.setText("");
                    // localAnterior keeps the user's city, passed through Texto.limitarCaracteres
                    // with 25, so the hint can be restored when the field is left empty. usuario
                    // must be non-null here.
                    localAnterior = Texto.limitarCaracteres(usuario.getCidade(), 25);
                    false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, 25));

                    form_cidade.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(final CharSequence s, int i, int i1, int i2) {
                            taskLocal = new AsyncTaskBuscarLocal();
                            try {
                                // Debounce: each keystroke cancels the pending timer and schedules
                                // a fresh one, so a search runs only 500 ms after the last
                                // keystroke. The timer field must already be non-null before the
                                // first keystroke.
                                timer.cancel();
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // This runs on the Timer's own thread, so the list and
                                        // adapter changes are posted to the main thread. Queries
                                        // of three or more characters search, and shorter ones
                                        // cancel the task.
                                        if (s.length() > 2) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The list is emptied and a single AvisoBusca of
                                                    // type "paginacao" is added as the loading row
                                                    // before the task starts.
                                                    if (avisoPaginacao != null) {
                                                        resultadoBusca.remove(avisoPaginacao);
                                                    }
                                                    resultadoBusca.clear();
                                                    avisoPaginacao = new AvisoBusca();
                                                    avisoPaginacao.setTipoAviso("paginacao");
                                                    resultadoBusca.add(avisoPaginacao);
                                                    adapterBusca.notifyDataSetChanged();
                                                    // SERIAL_EXECUTOR runs the tasks one at a time, in
                                                    // the order they were submitted.
                                                    taskLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
                                                }
                                            });
                                        } else {
                                            taskLocal.cancel(true);
                                        }
                                    }
                                }, 500);
                            } catch (OutOfMemoryError e) {
                                // The error is logged and the keystroke then triggers no search.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });

                    form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // Gaining focus opens the search panel. Losing it with an empty field
                            // restores the saved city as the hint, except when paginaAtual is
                            // "topPostagens".
                            if (b) {
                                abrirBusca(false);
                            } else if (form_cidade.getText().length() <= 0) {
                                form_cidade.setText("");
                                if (!paginaAtual.equals("topPostagens")) {
                                    false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, 25));
                                }
                            }
                        }
                    });

                    form_busca.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(final CharSequence s, int i, int i1, int i2) {
                            try {
                                // The running search is cancelled on every keystroke, before the
                                // delay runs out, so a cancelled task's onPostExecute is not
                                // called with stale results.
                                if (task != null) {
                                    task.cancel(true);
                                }
                                timer.cancel();
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (s.length() > 2) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An AsyncTask can be executed only once, so each
                                                    // search needs a new instance.
                                                    task = new AsyncTaskBuscar();
                                                    resultadoBusca.clear();
                                                    avisoPaginacao = new AvisoBusca();
                                                    avisoPaginacao.setTipoAviso("paginacao");
                                                    resultadoBusca.add(avisoPaginacao);
                                                    adapterBusca.notifyDataSetChanged();
                                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
                                                }
                                            });
                                        } else {
                                            if (task != null) {
                                                task.cancel(true);
                                            }
                                        }
                                    }
                                }, 500);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    form_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // Gaining focus clears the placeholder hint, and losing it discards
                            // whatever was typed.
                            if (b) {
                                false_hint_buscar.setText("");
                            } else {
                                form_busca.setText("");
                                // The text has just been set to "", so the length test passes and
                                // only isBuscaAberta decides whether the hint returns.
                                if (form_busca.getText().length() <= 0 && !isBuscaAberta) {
                                    false_hint_buscar.setText(getResources().getString(R.string.oq_deseja_procurar));
                                }
                            }
                        }
                    });
                }
            });
        }

        if (resultado_da_busca != null) {

            resultado_da_busca.setLayoutManager(layoutManagerBusca);
            resultado_da_busca.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //Paginar busca.
                    if (isPaginarbusca && retornos > 0) {
                        // The names do not match the values: visibleItemCount holds the first
                        // visible position, totalItemCount the number of rows laid out on screen,
                        // and pastVisiblesItems the adapter's item count.
                        int visibleItemCount = ((LinearLayoutManager) resultado_da_busca.getLayoutManager()).findFirstVisibleItemPosition();
                        int totalItemCount = layoutManagerBusca.getChildCount();
                        int pastVisiblesItems = layoutManagerBusca.getItemCount();
                        // Paging happens only while loadingBusca is set and the query has at least
                        // three characters. Lists of four or fewer entries never page.
                        if (loadingBusca && form_busca.getText().length() > 2) {
                            // This is true once the last row is on screen. Example: with 20 items,
                            // first visible position 14 and 6 rows attached, 14 + 6 = 20 is at
                            // least 20, so the next page is requested.
                            if ((totalItemCount + visibleItemCount) >= pastVisiblesItems) {
                                if (resultadoBusca.size() > 4) {
                                    // Both flags drop to false before the request, so further
                                    // scroll events do nothing until they are set true again.
                                    // Otherwise every scroll step near the bottom would start
                                    // another search.
                                    isPaginarbusca = false;
                                    loadingBusca = false;
                                    Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                    Log.d("...", "XXXXXXXXXXXXXXXXX PAGINAR XXXXXXXXXXXXXXXXX");
                                    Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                    // Once at least one page has been loaded by scrolling, the
                                    // add-establishment button fragment is shown.
                                    if (resultadoBusca.size() <= 4 && quantPaginadasBusca >= 1) {
                                        fragmentBotaoAdicionarEstabelecimento();
                                    } else if (quantPaginadasBusca >= 1) {
                                        fragmentBotaoAdicionarEstabelecimento();
                                    }
                                    if (adapterBusca != null) {
                                        // The previous loading row is removed and a new one is
                                        // appended at the end, below the results already shown.
                                        resultadoBusca.remove(avisoPaginacao);
                                    }
                                    avisoPaginacao = new AvisoBusca();
                                    avisoPaginacao.setTipoAviso("paginacao");
                                    resultadoBusca.add(avisoPaginacao);
                                    adapterBusca.notifyDataSetChanged();
                                    // This counts scroll-triggered pages for the current search.
                                    quantPaginadasBusca++;

                                    task = new AsyncTaskBuscar();
                                    // The next page reuses the current text of the search field as
                                    // the query.
                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString());
                                }
                            }
                        }
                    }
                }
            });
            // Later code changes resultadoBusca in place and then calls notifyDataSetChanged on
            // this adapter.
            getSugestoes();
            adapterBusca = new BuscaAdapterGlobal(context, activityGlobal, resultadoBusca);
            resultado_da_busca.setAdapter(adapterBusca);
        }

        Log.d("...", "paginaAtual paginaAtual paginaAtual paginaAtual: " + paginaAtual);
        // From here on the branches touch views directly, so this part must run on the main
        // thread, the only thread Android lets change views. Every branch relies on the fields
        // bound above being non-null.
        if (paginaAtual.equals("PAGINA_DO_DIA")) {

            toolbar.setVisibility(View.VISIBLE);
            botao_filtrar_em.setVisibility(View.VISIBLE);
            swipe_pagina_do_dia.setVisibility(View.VISIBLE);

            botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });

            botao_icone_menu_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enviarMarcacoesMenu("PAGINA_DO_DIA");
                }
            });

            // Touching the toolbar or the day controls clears and closes the search. Returning
            // false leaves the touch unconsumed, so click listeners on the same views still fire.
            toolbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.findViewById(R.id.proximo_dia).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.findViewById(R.id.dia_anterior).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });


            nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));
            dia_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment tagged "PAGINA_DO_DIA" must be attached when the arrow is
                    // tapped.
                    FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                    fp.swipeTopoLeft();
                }
            });
            proximo_dia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                    fp.swipeTopoRight();
                }
            });

            // A horizontal swipe on the day strip changes the day. A finger moving right (dx > 0)
            // calls swipeTopoLeft, a finger moving left calls swipeTopoRight, and moves shorter
            // than minSwipe do nothing. Example: if the dimension resolves to 40 px, dx = 55 goes
            // left, dx = -30 is ignored, and dx = -40 goes right.
            swipw_dia.setOnTouchListener(new View.OnTouchListener() {
                // getDimension returns pixels for the current screen density and is read once,
                // when the listener is created.
                float minSwipe = getResources().getDimension(R.dimen.vinte_dp);

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = motionEvent.getX();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        x2 = motionEvent.getX();
                        dx = x2 - x1;
                        if (dx > 0 && Math.abs(dx) >= minSwipe) {
                            FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                            fp.swipeTopoLeft();
                        } else if (dx <= 0 && Math.abs(dx) >= minSwipe) {
                            FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                            fp.swipeTopoRight();
                        }
                    }
                    // Returning true consumes ACTION_DOWN, which Android requires for the
                    // ACTION_UP of the same gesture to reach this listener.
                    return true;
                }
            });
            corDiaDaSemanaTopoG(diaDaSemana);

            // On this page the menu tab is as wide as quinze_dp and as tall as oitenta_e_tres_dp,
            // while TOP_POSTAGENS uses cinquenta_e_cinco_dp. The cast to int drops the fractional
            // pixel.
            int padding_22_dp = (int) getResources().getDimension(R.dimen.oitenta_e_tres_dp);
            LinearLayout aba_menu = (LinearLayout) findViewById(R.id.aba_menu);
            RelativeLayout.LayoutParams coordenadas_menu = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.quinze_dp), padding_22_dp);
            // ALIGN_PARENT_END pins the tab to the end edge. These LayoutParams only apply if
            // aba_menu's parent is a RelativeLayout.
            coordenadas_menu.addRule(RelativeLayout.ALIGN_PARENT_END);
            aba_menu.setLayoutParams(coordenadas_menu);
            aba_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });

        } else if (paginaAtual.equals("TOP_POSTAGENS")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_filtrar_em.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });
            botao_icone_menu_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enviarMarcacoesMenu("TOP_POSTAGENS");
                }
            });
            int padding_22_dp = (int) getResources().getDimension(R.dimen.cinquenta_e_cinco_dp);
            LinearLayout aba_menu = (LinearLayout) findViewById(R.id.aba_menu);
            RelativeLayout.LayoutParams coordenadas_menu = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.quinze_dp), padding_22_dp);
            coordenadas_menu.addRule(RelativeLayout.ALIGN_PARENT_END);
            aba_menu.setLayoutParams(coordenadas_menu);
            aba_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });
        } else if (paginaAtual.equals("EXPLORAR")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoGexplorar(diaDaSemana);
            // The same shadowing happens here: this page's back button lives inside
            // toolbarExplorar, with id botao_voltar_explorar.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarExplorar);
            LinearLayout botao_voltar = (LinearLayout) toolbar.findViewById(R.id.botao_voltar_explorar);
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("PAGINA_EU")) {
            toolbar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            // The settings button appears only on the logged-in user's own profile, and other
            // profiles get a back button instead. fragment must be a FragmentPaginaEu with a
            // non-null visited user.
            if (((FragmentPaginaEu) fragment).getUsuarioVisitado().equals(usuario.getIdUserLogado())) {
                botao_contifuracoes.setVisibility(View.VISIBLE);
                botao_contifuracoes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragmentConfiguracoes(usuario.getIdUserLogado());
                    }
                });
            } else {
                botao_voltar.setVisibility(View.VISIBLE);
                botao_voltar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        voltar();
                    }
                });
            }
        } else if (paginaAtual.equals("NOTIFICACOES")) {
            // Notifications hide the whole top bar.
            view.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        } else if (paginaAtual.equals("ENDERECO")) {
            toolbar.setVisibility(View.VISIBLE);
            swipe_pagina_do_dia.setVisibility(View.GONE);
            botao_voltar.setVisibility(View.VISIBLE);
        } else if (paginaAtual.equals("DETALHES_ESTABELECIMENTO")) {
            // This is wrapped in runOnUiThread, so the branch also works when the method is called
            // off the main thread, provided the fields are already bound.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    corDiaDaSemanaTopoG(diaDaSemana);
                    toolbar.setVisibility(View.VISIBLE);
                    botao_localizar_e_form_cidade.setVisibility(View.GONE);
                    false_hint_localidade.setText(getResources().getString(R.string.informacoes));
                    botao_voltar.setVisibility(View.VISIBLE);
                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentEstabelecimento fragmentEstabelecimento = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                            // The static flag is set before onResume is called directly on the
                            // fragment, and then the page goes back. The label click below repeats
                            // this only when the fragment is found.
                            FragmentEstabelecimento.isOpenGaleriaFoto = true;
                            fragmentEstabelecimento.onResume();
                            voltar();
                        }
                    });
                    false_hint_localidade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentEstabelecimento fragmentEstabelecimento = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                            if (fragmentEstabelecimento != null) {
                                FragmentEstabelecimento.isOpenGaleriaFoto = true;
                                fragmentEstabelecimento.onResume();
                                voltar();
                            }
                        }
                    });
                }
            });
        } else if (paginaAtual.equals("ESTABELECIMENTO")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            fotos_estabelecimento.setVisibility(View.GONE);
            FragmentEstabelecimento fragmentEstabelecimento = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
            // The click listener exists only when the fragment is attached and has an id. The id
            // is captured now, so the listener keeps this value.
            if (fragmentEstabelecimento != null && fragmentEstabelecimento.getEstabelecimentoId() != null) {
                final String ESTABELECIMENTO_ID = fragmentEstabelecimento.getEstabelecimentoId();
                fotos_estabelecimento.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE")).esconderRodape();
                        // The footer is hidden even when the id is empty, but the photo page opens
                        // only for a non-empty id.
                        if (!ESTABELECIMENTO_ID.isEmpty()) {
                            ((ActivityGlobal) aplicacao.getActivity()).fragmentFotosEstabelecimento(ESTABELECIMENTO_ID, aplicacao.getLogoLastEsAberto(), aplicacao.getNomeLastEsAberto());
                        }
                    }
                });
            }
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("EDITAR_DETALHES")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            botao_voltar.setVisibility(View.VISIBLE);
            confirmar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            // The confirm button's label is replaced with the confirmar_edicao string.
            TextViewCheckItOut tv_btn_top_nav = (TextViewCheckItOut) confirmar.findViewById(R.id.botao);
            tv_btn_top_nav.setText(getResources().getString(R.string.confirmar_edicao));
            if (confirmar != null) {
                confirmar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On confirm, the screen is cleared through the fragment's javascript
                        // object, the page script enviarDadosAoWebservice is invoked in the web
                        // view, and confirmarEdicao is called, in that order.
                        FragmentEditarEstabelecimento FEE = (FragmentEditarEstabelecimento) getSupportFragmentManager().findFragmentByTag("EDITAR_ESTABELECIMENTO");
                        if (FEE != null) {
                            FEE.javascript.limparAtela();
                            FEE.web_view_notificacoes.loadUrl("javascript:enviarDadosAoWebservice();");
                            FEE.confirmarEdicao();
                        }
                    }
                });
            }
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("GALERIA")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_cancelar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            botao_cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            corDiaDaSemanaTopoG(diaDaSemana);
        } else if (paginaAtual.equals("MEDALHAS")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.VISIBLE);
            TextViewCheckItOut tv_titulo_top = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);
            // getNomeDoDia yields a string resource id, as with nome_dia_semana above, so
            // setText(int) shows the day's name.
            tv_titulo_top.setText(CompatibilidadeDia.getNomeDoDia(diaDaSemana));
            tv_titulo_top.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            // This looks up botao_voltar in the whole activity, and the local shadows the field of
            // the same name.
            LinearLayout botao_voltar = (LinearLayout) findViewById(R.id.botao_voltar);
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            corDiaDaSemanaTopoG(diaDaSemana);
        } else if (paginaAtual.equals("REFERENCIAS")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            TextViewCheckItOut tv_titulo_top = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);
            tv_titulo_top.setText(context.getResources().getString(R.string.referencias));
            tv_titulo_top.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            // The listener is attached only if the toolbar contains a view with id voltar.
            LinearLayout botao_voltar = (LinearLayout) toolbar.findViewById(R.id.voltar);
            if (botao_voltar != null) {
                botao_voltar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        voltar();
                    }
                });
            }
        } else if (paginaAtual.equals("CONFIGURACOES")) {
            botao_filtrar_em.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            // false_hint_buscar is hidden and then shown again, so it ends up visible with the
            // profile title.
            false_hint_buscar.setVisibility(View.VISIBLE);
            false_hint_buscar.setText(getResources().getString(R.string.perfil));
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            botao_editar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            botao_editar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentConfiguracoes fc = (FragmentConfiguracoes) getSupportFragmentManager().findFragmentByTag("CONFIGURACOES");
                    // clique toggles edit mode: the first tap enables editing, and the next one
                    // disables it, calls setUserInfo and resets clique to 0. clique is a field, so
                    // the state carries over to later calls of this method.
                    if (clique <= 0) {
                        clique++;
                        fc.habilitarEdicao();
                    } else if (clique >= 1) {
                        clique = 0;
                        fc.desabilitarEdicao();
                        fc.setUserInfo();
                    }
                }
            });
        } else if (paginaAtual.equals("TERMO_DE_USO")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.GONE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_localidade.setText(getResources().getString(R.string.termos_de_uso_titulo));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("POLITICA_DE_PRIVACIDADE")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            corDiaDaSemanaTopoG(diaDaSemana);
            area_titulo_topo.setVisibility(View.GONE);
            false_hint_localidade.setText(getResources().getString(R.string.politica_de_privacidade_titulo));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("ADICIONAR_ESTABELECIMENTO")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.GONE);
            confirmar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_localidade.setText(getResources().getString(R.string.sugerir_local));
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            confirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentAdicionarEstabelecimento FAE = (FragmentAdicionarEstabelecimento) getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");
                    // The fragment tagged "ADICIONAR_ESTABELECIMENTO" must be attached when
                    // confirm is tapped.
                    FAE.salvar();
                }
            });
        } else if (paginaAtual.equals("FAVORITOS")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_localidade.setText(getResources().getString(R.string.favoritos));
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("EDITAR_ESTABELECIMENTO")) {
            // This runs through runOnUiThread, like DETALHES_ESTABELECIMENTO.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.VISIBLE);
                    botao_localizar_e_form_cidade.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.GONE);
                    botao_voltar.setVisibility(View.VISIBLE);
                    confirmar.setVisibility(View.VISIBLE);
                    corDiaDaSemanaTopoG(diaDaSemana);
                    TextViewCheckItOut tv_btn_top_nav = (TextViewCheckItOut) confirmar.findViewById(R.id.botao);
                    tv_btn_top_nav.setText(getResources().getString(R.string.confirmar_edicao));
                    // Unlike EDITAR_DETALHES, this page sets the listener on botao_confirmar
                    // rather than confirmar, and it does not call limparAtela before submitting.
                    LinearLayout botao_confirmar = (LinearLayout) findViewById(R.id.botao_confirmar);
                    if (botao_confirmar != null) {
                        botao_confirmar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FragmentEditarEstabelecimento FEE = (FragmentEditarEstabelecimento) getSupportFragmentManager().findFragmentByTag("EDITAR_ESTABELECIMENTO");
                                if (FEE != null) {
                                    FEE.web_view_notificacoes.loadUrl("javascript:enviarDadosAoWebservice();");
                                    FEE.confirmarEdicao();
                                }
                            }
                        });
                    }
                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            voltar();
                        }
                    });
                }
            });
        }
    }
}
