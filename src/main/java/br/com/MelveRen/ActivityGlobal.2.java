package br.com.MelveRen;
import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.custom.AvisoConexao;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentTopo;
import br.com.MelveRen.fragments.FragmentTopoExplorar;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Geolocalizacao;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Menu;
import br.com.MelveRen.utils.Texto;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento
{
    public Location location;
    LinearLayout mainView;
    private int diaDaSemana = 0;
    private String paginaAtual = "";

    private LinearLayout submenu = null;
    private LinearLayout faixas = null;
    TextViewCheckItOut quant_generos_categoria = null;
    TextViewCheckItOut selecionar_tudo = null;
    TableLayout limpar_selecao = null;
    RelativeLayout botao_submenu = null;
    private LinearLayout destaques = null;
    private LinearLayout area_destaques = null;

    private static boolean isAppAberto;
    private static long tempoEmBackground;

    Usuario usuario = null;
    private LinearLayout categoria_do_menu = null;
    private LinearLayout item_destaque = null;
    private LinearLayout item_restaurantes = null;
    private LinearLayout item_bares = null;
    private LinearLayout faixa_preco = null;
    private LinearLayout menu = null;


    private int niveisMenu = 0;
    private String categoriaSelecionada = "";


    SharedPreferences settings = null;
    public Context context;
    Global aplicacao = null;

    private LayoutInflater inflater = null;

    private AvisoConexao obj = null;
    private AvisoGPS objAvisoGPS = null;

    private AlarmManager alarmMgr = null;
    private PendingIntent alarmIntent = null;

    //Guarda se abriu a notificação
    private boolean isOpenFromNotificacao = false;

    int tempoAgendadoConsultaAlarme = PERIODO_OFF_PERMITIDO;
    /**
     * This converts minutes to milliseconds: 5 minutes gives 300000 ms. It relies on
     * tempoAgendadoConsultaAlarme being declared and initialized on the line above.
     */
    int periodoConsultaAlarm = tempoAgendadoConsultaAlarme * 60000;
    String localAnterior = "";


    private ActivityGlobal activityGlobal;

    private TextViewCheckItOut false_hint_localidade;

    private static final String[] INITIAL_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected void onPause()
    {
        super.onPause();
        // This is a static field, so it is shared by every instance of this activity.
        isAppAberto = true;

        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        tempoEmBackground = Calendar.getInstance().getTimeInMillis();

        SharedPreferences.Editor editor;

        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the epoch-millisecond pause time
        // is stored before onPause returns.
        SharedPreferences settings  = getSharedPreferences("setsis", 0);
        editor = settings.edit();
        editor.putLong("tempoEmBackground", tempoEmBackground);

        editor.commit();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The background check is scheduled only when location permission is granted.
        if(canAccessLocation())
        {
            //Verifica localização em backgroud
            verificarLocalDoUsuarioEmBackground();
        }
    }

    /**
     * Alarm para verificar alterações na localização do usuário se esse estiver em Backgroud
     */
    private void verificarLocalDoUsuarioEmBackground()
    {
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction("br.com.checkitout.LOCALIZAR");
        // Request code 0 with this action identifies the PendingIntent that resetAlarm cancels.
        // This uses the context field, which is only set in onCreate.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // This sets the minute of the current hour rather than adding minutes. With a value of 10
        // at 14:37, the first trigger is 14:10. A time already past makes AlarmManager fire right
        // away, and a value above 59 rolls into a later hour.
        calendar.set(Calendar.MINUTE, tempoAgendadoConsultaAlarme);

        // RTC_WAKEUP wakes the device for each broadcast. The inexact repeat lets the system shift
        // and batch deliveries around the period.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), periodoConsultaAlarm, alarmIntent);
    }

    private void resetAlarm()
    {
        // Both fields stay null until an alarm has been scheduled by this instance, so before that
        // there is nothing to cancel.
        if(alarmMgr!=null && alarmIntent!=null)
        {
            alarmMgr.cancel(alarmIntent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityGlobal = this;

        // 1337 is the request code that identifies this request in the permission result callback.
        if(!canAccessLocation() || !canAccessCamera())
        {
            ActivityCompat.requestPermissions(this, INITIAL_PERMS, 1337);
        }

        aplicacao = Global.getIntance();
        // The shared Global instance keeps a reference to this activity.
        aplicacao.setActivity(this);

        settings = this.getSharedPreferences("setsis", 0);

        usuario = new Usuario(this);

        // The listeners, the alarm and the notice objects below all use this field.
        context = this;
        obj = new AvisoConexao(context);
        objAvisoGPS = new AvisoGPS(context);


        // The layout must be set before any findViewById call, or they return null.
        setContentView(R.layout.layout_global);
        /*Inflater*/
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout pagina_do_dia = (LinearLayout)findViewById(R.id.pagina_do_dia);
        LinearLayout top_postagens = (LinearLayout)findViewById(R.id.top_postagens);
        LinearLayout explorar = (LinearLayout)findViewById(R.id.explorar);
        LinearLayout pagina_eu = (LinearLayout)findViewById(R.id.pagina_eu);
        LinearLayout notificacoes = (LinearLayout)findViewById(R.id.notificacoes);
            //Listas de menu
        submenu = (LinearLayout)findViewById(R.id.submenu);
        quant_generos_categoria = (TextViewCheckItOut)findViewById(R.id.quant_generos_categoria);
        selecionar_tudo = (TextViewCheckItOut)findViewById(R.id.selecionar_tudo);
        botao_submenu = (RelativeLayout)findViewById(R.id.botao_submenu);
        faixas = (LinearLayout)findViewById(R.id.faixas);

         /*Segundo nível do menu*/
        //Inflando título do menu
            //Título para o submenu de faixa de preço
            TextViewCheckItOut titulo_do_submenu = new TextViewCheckItOut(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            //
            int margin0 = 0;
            // getDimension returns pixels for this screen, and the cast truncates the fraction.
            int margin50 = (int)getResources().getDimension(R.dimen.cinquenta_dp);
                layoutParams.setMargins(margin0, margin50, margin0, margin0);

            titulo_do_submenu.setGravity(Gravity.CENTER_HORIZONTAL);

            titulo_do_submenu.setLayoutParams(layoutParams);
            titulo_do_submenu.setTextColor(Color.WHITE);
            titulo_do_submenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            titulo_do_submenu.setText(getResources().getString(R.string.faixa_de_preco));


        //Adiciona o título do submenu
        faixas.addView(titulo_do_submenu);

        ////////////////////////////Destaques
        destaques = (LinearLayout)findViewById(R.id.destaques);
        area_destaques = (LinearLayout)findViewById(R.id.area_destaques);
        selecionar_tudo = (TextViewCheckItOut)findViewById(R.id.selecionar_tudo);
        limpar_selecao = (TableLayout) findViewById(R.id.limpar_selecao);
        botao_submenu = (RelativeLayout) findViewById(R.id.botao_submenu);
        quant_generos_categoria = (TextViewCheckItOut) findViewById(R.id.quant_generos_categoria);
        //Destaques do menu////////////////////////////



        /*Inicialização do subMenu de dias e texto do topo*/
        CompatibilidadeDia.diaSwipeTopoToIndex(diaDaSemana);


        categoria_do_menu = (LinearLayout)findViewById(R.id.categoria_do_menu);
        item_destaque = (LinearLayout) findViewById(R.id.item_destaques);
        item_restaurantes = (LinearLayout) findViewById(R.id.item_restaurantes);
        item_bares = (LinearLayout) findViewById(R.id.item_bares);
        faixa_preco = (LinearLayout) findViewById(R.id.faixa_preco);
        menu = (LinearLayout) findViewById(R.id.menu);

        mainView = (LinearLayout) findViewById(R.id.mainView);


        //Imagem menu------------/////////////////////////////////////
        setImagemMenu();
        /////////////////////////////////////

        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenItens(submenu);
                faixas.setVisibility(View.GONE);

                desmarcarDestaque();

                // Every clicked item must contain a TextView tagged "itemId", or this throws
                // NullPointerException.
                String idMenu = ((TextView) v.findViewWithTag("itemId")).getText().toString();
                desmarcarTodasAsCategoriasComGenerosNaoSelecionados(v, idMenu);
                {
                    // Counts the genres of this category in the submenu. When it is zero,
                    // selecting the category opens only the first menu stage.
                    int quantGeneros = Menu.quantGeneros(idMenu, submenu);
                    int itensCategoriasSelecionadas = Menu.quantItebsSelecionados(idMenu, submenu);
                    int quantItensSelecionados = Menu.quantItebsSelecionados(idMenu, submenu);

                    // If genres are already selected, the count and "clear" are shown. Otherwise
                    // "select all" is shown with a count of 0.
                    if (quantItensSelecionados > 0) {
                        selecionar_tudo.setVisibility(View.GONE);
                        limpar_selecao.setVisibility(View.VISIBLE);
                        quant_generos_categoria.setText(String.valueOf(quantItensSelecionados));
                    } else {
                        selecionar_tudo.setVisibility(View.VISIBLE);
                        limpar_selecao.setVisibility(View.GONE);
                        quant_generos_categoria.setText("0");
                    }
                    // An empty tag means the item is not selected. A non-empty tag with niveisMenu
                    // outside 1 and 2 matches no branch and does nothing. A null tag throws.
                    if (v.getTag().toString().isEmpty()) {
                        categoriaSelecionada = idMenu;

                        selecinarItem(v);
                        item_destaque.setAlpha(1.0f);
                        if (quantGeneros > 0) {
                            abrirSegundoEstagioDoMenu();
                            showItensCategoria(submenu, idMenu);
                        } else {
                            abrirPrimeiroEstagioDoMenu();
                        }

                    } else if (itensCategoriasSelecionadas <= 0 && niveisMenu == 2) {
                        desmarcarItem(v);
                        Menu.desmarcaItensDestaque(destaques);
                        hideItensDestaque();
                        abrirPrimeiroEstagioDoMenu();

                    } else if (itensCategoriasSelecionadas > 0 && niveisMenu == 2) {
                        selecinarItem(v);
                        abrirSegundoEstagioDoMenu();
                        showItensCategoria(submenu, idMenu);

                    } else if (itensCategoriasSelecionadas > 0 && niveisMenu == 1) {
                        selecinarItem(v);
                        abrirSegundoEstagioDoMenu();
                        showItensCategoria(submenu, idMenu);

                    } else if (itensCategoriasSelecionadas <= 0 && niveisMenu == 1) {
                        desmarcarItem(v);
                        abrirPrimeiroEstagioDoMenu();
                    }
                }
            }
        };

        item_restaurantes.setOnClickListener(itemListener);
        item_bares.setOnClickListener(itemListener);
        //Faixa de preço
        faixa_preco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "selecionado" marks the item as selected. The view must carry a non-null
                // tag.
                if(!(v.getTag().equals("selecionado"))){
                    selecinarItem(v);
                    showItensFaixa();
                }else{
                    desmarcarItem(v);
                    abrirPrimeiroEstagioDoMenu();
                }
            }
        });

        item_destaque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights can only be toggled once a category has been chosen.
                if (!categoriaSelecionada.equals("")) {
                    if (!v.getTag().equals("selecionado")) {
                        // Only the tag is set here. selecinarItem is not called on this view.
                        v.setTag("selecionado");
                        showItensDestaque();
                    } else {
                        desmarcarItem(v);
                        abrirPrimeiroEstagioDoMenu();

                        Menu.desmarcaItensDestaque(destaques);
                        hideItensDestaque();

                    }
                }
            }
        });





        //Eventos do menu
        //Menu geral:
        View view = findViewById(R.id.block_dia_e_top_post);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecharMenu();
            }
        });

        //Pega o dia da semana do aparelho
        diaDaSemana = CompatibilidadeDia.getIndexDia();

        getDadosMenu();


        //Se for o primeiro login, mostra o tutorial
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The tutorial is launched on top of this activity only when the starting intent flags a
        // first login.
        if(bundle!=null && bundle.getBoolean("isFirstLogin"))
        {
            startActivity(new Intent(context, TutoriaInicial2.class));
        }

        pagina_do_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...", "AAAAAAAAAAAA PAGINA DO DIA");
                //Limpa da pilha todas as páginas já abertas anteriormente
                clearPages();

                paginaAtual = "paginaDoDia";
                telaAberta(paginaAtual);
                Intent intent = new Intent(context, FragmentActivityPaginaDoDia.class);

                Bundle bundle = new Bundle();
                // This passes the device's day index read earlier in onCreate.
                bundle.putInt("diaDaSemana", diaDaSemana);

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });


        top_postagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Limpa da pilha todas as páginas já abertas anteriormente
                clearPages();

                paginaAtual = "topPostagens";
                telaAberta(paginaAtual);

                fragmentTopPostagens(false);
            }
        });

        explorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Limpa da pilha todas as páginas já abertas anteriormente
                clearPages();

                paginaAtual = "explorar";
                telaAberta(paginaAtual);

                fragmentExplorar(false);
            }
        });

        pagina_eu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPages();

                // This opens the page of the logged-in user's id.
                fragmentEu(usuario.getIdUserLogado(), true, false);
            }
        });

        notificacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPages();

                fragmentNotificacoes();
            }
        });

        limpar_selecao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoriaSelecionada starts as "" and not null, so this check always passes.
                if (categoriaSelecionada != null){
                    desmarcaTodosOsGeneros(categoriaSelecionada);
                }
            }
        });

        selecionar_tudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (categoriaSelecionada != null){
                    selecionarTodosOsGeneros(categoriaSelecionada);
                }
            }
        });
        // The page-of-day content loads before any establishment from a notification is opened.
        fragmentPaginaDoDiaIniciao();

        if(getIntent() != null)
        {
            // This uses the intent read earlier in onCreate, which is the same as getIntent().
            Bundle params = intent.getExtras();

            if (params != null)
            {
                String idEstabelecimento = params.getString("estabelecimentoId");

                if (idEstabelecimento != null)
                {
                    //Remove a informação de exibição de uma notificação de novo local
                    final NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id is the establishment id parsed as an integer. A
                    // non-numeric id throws NumberFormatException, and the notification must have
                    // been posted with that same number.
                    nm.cancel(Integer.valueOf(params.getString("estabelecimentoId")));

                    isOpenFromNotificacao = true;
                    abrirEstabelecimento(params.getString("estabelecimentoId"), String.valueOf(CompatibilidadeDia.getIndexDia()));
                }
            }
        }

        // The listener exists only once onCreate finishes. Until then the field is null.
        mLocationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location) {
                // GPS is switched off on the first fix, so each activation yields a single
                // position.
                desligarGPS();
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());

                Geolocalizacao.setLocalCidade(latitude, longitude, context, "");
                usuario = new Usuario(context);

                localAnterior = usuario.getCidade();
                // The city name is capped at 25 characters for display.
                localAnterior = Texto.limitarCaracteres(localAnterior, 25);

                fecharBusca();

                // The hint view may not have been created yet.
                if(false_hint_localidade != null){
                    false_hint_localidade.setText(localAnterior);
                }

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                desligarGPS();
                // Unlike onLocationChanged, this reads the activity's location field, so that
                // field must already hold a fix when the callback arrives.
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());

                Geolocalizacao.setLocalCidade(latitude, longitude, context, "");
                usuario = new Usuario(context);

                localAnterior = usuario.getCidade();
                localAnterior = Texto.limitarCaracteres(localAnterior, 25);

                fecharBusca();
            }

            @Override
            public void onProviderEnabled(String s) {}

            @Override
            public void onProviderDisabled(String s) {}
        };
    }

    private LocationListener mLocationListener;

    public void setCorTopo(int cor, String paginaAtual) {
        // The "explorar" page places a FragmentTopoExplorar in the same container, so the cast
        // must match the page. A null paginaAtual throws.
        if (!paginaAtual.equals("explorar")) {
            // The top fragment must be attached, or topoPadrao is null and the next call throws.
            FragmentTopo topoPadrao = (FragmentTopo) getSupportFragmentManager().findFragmentById(R.id.topoPadrao);
            topoPadrao.setCorTop(cor, paginaAtual);

            LinearLayout butao_filtrar_em = (LinearLayout) topoPadrao.getView().findViewById(R.id.botao_filtrar_em);

        } else {
            FragmentTopoExplorar topoExplorar = (FragmentTopoExplorar) getSupportFragmentManager().findFragmentById(R.id.topoPadrao);
        }
    }
}
