/*
 * Shows the promotions of one weekday as pages of a ViewPager, each page a FragmentPromocao, with
 * a matching row of tab views in the "abas" LinearLayout. onViewCreated reads the arguments
 * written by newInstance and builds one tab and one page per JSON entry, or a single blank page
 * when the array holds nothing at index 0. A page-change listener and the tab click handlers keep
 * the selected page and the highlighted tab in step, so page index and tab child index must always
 * match. The plus button adds an unsaved page, gated by the shared Global state flag and a limit
 * of three per day. Removing a tab clears, drops or deletes a promotion through the web service.
 */
package br.com.MelveRen.activitys.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterPromocoes;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Path;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPageAgendaPromo extends Fragment {

    private Context context = null;
    public ViewPager promocoes_por_dia = null;
    public PagerAdapterPromocoes adapter = null;
    private ArrayList<FragmentPromocao> promocaos = new ArrayList<>();
    private LinearLayout mais_promocao = null;
    private FrameLayout aba_promocoes = null;
    private TextViewCheckItOut ordem_aba = null;
    /**
     * Weekday as a string "1" to "7", derived from position by getDiaDaSemana and parsed back with
     * Integer.valueOf for colours and per-day counts.
     */
    private String dia_da_semana = "0";
    private int position = 0;
    /**
     * Index of the page last selected, written by the page-change listener.
     */
    private int POSICAO_VIEWPAGE_PROMOCAO = 0;
    Global appState = null;
    /**
     * Static, so it is shared by every instance: each newInstance call overwrites it, and
     * onViewCreated sets it again from this fragment's own arguments.
     */
    private static String estabelcimentoId = "0";
    private String es_id = "0";
    private AlertDialog alerta = null;
    public LinearLayout abas = null;
    FragmentPageAgendaPromo contextoFragmento = null;
    private JSONArray dados = null;
    /**
     * Insertion point for the next tab; addNovaAba sets it to promocaos.size() before the matching
     * page is added, so tab and page end up at the same index.
     */
    int index = 0;

    private static int contAba;

    /**
     * Written only by the four-argument factory and not stored in the bundle.
     */
    private static int DIA_DA_SEMANA = 0;

    /**
     * The JSONArray travels as its string form and is parsed again in onViewCreated; dados must
     * not be null, since toString is called on it.
     */
    public static FragmentPageAgendaPromo newInstance(int position, String estabelcimentoId, JSONArray dados){
        FragmentPageAgendaPromo.estabelcimentoId = estabelcimentoId;
        FragmentPageAgendaPromo fragment = new FragmentPageAgendaPromo();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putString("estabelcimentoId",estabelcimentoId);
        bundle.putString("dados",dados.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the three-argument factory, but also overwrites the static DIA_DA_SEMANA for all
     * instances.
     */
    public static FragmentPageAgendaPromo newInstance(int position, String estabelcimentoId, JSONArray dados,int DIA_DA_SEMANA){
        FragmentPageAgendaPromo.estabelcimentoId = estabelcimentoId;
        FragmentPageAgendaPromo.DIA_DA_SEMANA = DIA_DA_SEMANA;
        FragmentPageAgendaPromo fragment = new FragmentPageAgendaPromo();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putString("estabelcimentoId",estabelcimentoId);
        bundle.putString("dados",dados.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes; onViewCreated rebuilds promocaos and the
        // adapter from the arguments.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_pagina_agenda_promocoes,null,false);
        // Placeholder tab; addNovaAba inflates a fresh one for every tab it adds.
        aba_promocoes = (FrameLayout) inflater.inflate(R.layout.layout_aba_promocoes,null,false);
        this.context = this.getContext();
        this.promocoes_por_dia = (ViewPager) view.findViewById(R.id.promocoes_por_dia);

        this.mais_promocao = (LinearLayout) view.findViewById(R.id.mais_promocao);
        this.ordem_aba = (TextViewCheckItOut) view.findViewById(R.id.ordem_aba);
        return view;
    }

    /**
     * Returns true unless some saved page (id other than "0") ends at or after date. Example: a
     * page ending "18:30" becomes today at 18:30; a date of today 17:00 gives 17:00 <= 18:30, so
     * the result is false. Unsaved pages are skipped, and with no adapter the result is true.
     */
    public boolean consultarHorarios(Date date){
        boolean semConflitoDePromocoes = true;
        if(adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                FragmentPromocao promocao = (FragmentPromocao) adapter.getItem(i);
                if (promocao != null) {
                    this.converterHorario(promocao.getInicio());
                    Date termino = this.converterHorario(promocao.getTermino());
                    String dados = promocao.getPromocaoId() + " " + promocao.getInicio() + " - " + promocao.getTermino() + " | " + date;
                    if ( !promocao.getPromocaoId().equals("0") && date.getTime() <= termino.getTime()) {
                        semConflitoDePromocoes = false;
                    }
                }
            }
        }
        return semConflitoDePromocoes;
    }

    /**
     * Turns "HH:MM" or "HH:MM:SS" into today's date at that hour and minute with seconds forced to
     * zero, so "08:45:10" becomes today 08:45:00. Empty input returns null; otherwise the string
     * needs at least one colon, since pieces[1] is read.
     */
    private Date converterHorario(String horario){
        if(!horario.isEmpty()) {
            String[] pieces = horario.split(":");
            Log.d("...", "pieces[0]: " + pieces[0]);
            Log.d("...", "pieces[1]: " + pieces[1]);
            Log.d("...", "pieces[2]: " + (horario));
            Log.d("...", "pieces[2]: " + pieces.toString());

            String hora = pieces[0] != null ? pieces[0] : "00";

            String min = pieces[1] != null ? pieces[1] : "00";
            String seg = "00";

            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hora));
            c.set(Calendar.MINUTE, Integer.valueOf(min));
            c.set(Calendar.SECOND, Integer.valueOf(seg));

            return c.getTime();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contextoFragmento = this;
        // The application object must be a Global, or this cast throws ClassCastException.
        this.appState = ((Global)getActivity().getApplicationContext());
        this.abas = (LinearLayout) view.findViewById(R.id.abas);
        final Bundle args = getArguments();
        if(args != null){
            position = args.getInt("position");
            // Position 0 to 5 becomes "1" to "6"; anything else becomes "7".
            dia_da_semana = getDiaDaSemana(args.getInt("position"));
            estabelcimentoId = args.getString("estabelcimentoId");
            es_id = args.getString("estabelcimentoId");
            String dados = args.getString("dados");
            Log.d("...","onViewCreated dadosString: "+dados);
            // The list is emptied first because a retained instance keeps it when the view is
            // rebuilt; the adapter is created over this list and notified after each add or
            // remove.
            promocaos.clear();
            adapter = new PagerAdapterPromocoes(getChildFragmentManager(),context,promocaos);
            promocoes_por_dia.setAdapter(adapter);
            // Keeps up to four pages on each side of the current one alive.
            promocoes_por_dia.setOffscreenPageLimit(4);
            try
            {
                JSONArray dadosPromoes = new JSONArray(dados);
                // JSONArray.isNull is true both for an empty array and for a JSON null at index 0;
                // either way one blank page with its tab is shown.
                if(dadosPromoes.isNull(0)){
                    int ID_ABA =  addNovaAba();
                    this.promocaos.add(FragmentPromocao.newInstance(dia_da_semana,abas,contextoFragmento,ID_ABA));
                }
                else{
                    for (int i=0;i<dadosPromoes.length();i++){
                        JSONObject promocaoInfo = dadosPromoes.getJSONObject(i);
                        // The tab is added before the page, so the index addNovaAba reads from
                        // promocaos.size() is the index this page gets.
                        int ID_ABA =  addNovaAba();
                        this.promocaos.add(FragmentPromocao.newInstance(promocaoInfo,dia_da_semana,abas,contextoFragmento, ID_ABA));
                    }
                }
                // true means no new promotion is waiting to be saved, which lets the plus button
                // add one.
                this.appState.setState(true);
                adapter.notifyDataSetChanged();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Runs after the pager is attached: it refreshes the adapter, jumps to the last page
            // (the count is clamped by ViewPager), then back to page 0, which fires onPageSelected
            // and highlights the first tab when there is more than one page.
            promocoes_por_dia.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    promocoes_por_dia.setCurrentItem(adapter.getCount());
                    promocoes_por_dia.setCurrentItem(0);

                }
            });

            this.mais_promocao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentIndex = promocoes_por_dia.getCurrentItem();
                    Log.d("...","currentIndex: "+currentIndex);
                    FragmentPromocao fp = (FragmentPromocao) adapter.getItem(currentIndex);
                    int quant = adapter.getQuantNaSemana(Integer.valueOf(dia_da_semana));
                    Log.d("...","quant quant quant: "+quant+" dia_da_semana: "+dia_da_semana);
                    // At most three promotions per weekday, counted by the adapter: with two
                    // already, a third is added; with three, only the toast is shown.
                    if(quant < 3){
                        // A new page is allowed only while no other new promotion is pending and
                        // the current page is not an all-day one; clearing the flag below blocks
                        // another add until a removal sets it back.
                        if (appState.getState() && !fp.isDiaTodo()){
                            int ID_ABA =  addNovaAba();
                            promocaos.add(FragmentPromocao.newInstance(getDiaDaSemana(args.getInt("position")),abas,contextoFragmento,ID_ABA));
                            appState.setState(false);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    // getCount() is past the last index, so ViewPager clamps it
                                    // and selects the newly added page.
                                    promocoes_por_dia.setCurrentItem(adapter.getCount());
                                }
                            });
                        }
                        else{
                            if (fp.isDiaTodo()){
                                Toast.makeText(getActivity(),R.string.msg_dia_todo, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(getActivity(), R.string.voce_possui_uma_promocao_nao_salva, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        Toast.makeText(getActivity(),R.string.voce_ja_atingiu_o_numero_de_promocoes_para_este_dia, Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        // Each page change clears every tab highlight and then highlights the tab at the same
        // child index as the page.
        this.promocoes_por_dia.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
            @Override
            public void onPageSelected(int i) {
                POSICAO_VIEWPAGE_PROMOCAO = i;
                removerSelecaoTodasAsAbas();
                LinearLayout lino_abas = (LinearLayout) getView().findViewById(R.id.abas);
                selecionarAba(lino_abas.getChildAt(i),i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }


    /**
     * Builds one tab, inserts it into abas at index promocaos.size() and returns its view id, a
     * random value from 5000 to 9999 (Math.random()*5000 truncates to 0..4999, plus 5000). Its
     * close icon and circle colour come from CoresDinamicas, keyed by tab index and weekday.
     */
    private int addNovaAba(){
        Log.d("...","addNovaAba() addNovaAba() addNovaAba()");
        removerSelecaoTodasAsAbas();
        aba_promocoes = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_aba_promocoes, null, false);
        int ID_ABA = (int) (Math.random() * 5000)+5000;
        aba_promocoes.setId(ID_ABA);

        int altura = (int) getResources().getDimension(R.dimen.altura_aba_promocoes);
        int largura = (int) getResources().getDimension(R.dimen.setenta_dp);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(largura,altura);
        aba_promocoes.setLayoutParams(layoutParams);

        ImageView remover = (ImageView) aba_promocoes.findViewById(R.id.remover);
        Integer.valueOf(dia_da_semana);
        Log.d("...","index index index: "+index+" dia_da_semana dia_da_semana dia_da_semana: "+dia_da_semana);

        remover.setImageResource(CoresDinamicas.getIconeFechar(index));
        FrameLayout geral = (FrameLayout) aba_promocoes.findViewById(R.id.geral);
        geral.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The clicked view's parent's parent is the tab root, whose position among the
                // abas children is the page index to select.
                FrameLayout tab_clicada = (FrameLayout)v;
                ViewGroup parent = (ViewGroup)tab_clicada.getParent();
                FrameLayout tabgeral = (FrameLayout)parent.getParent();
                LinearLayout lino_abas = (LinearLayout)getView().findViewById(R.id.abas);
                int index = lino_abas.indexOfChild(tabgeral);
                selecionarAba(v,index);

                Log.d("...","index index index index index: "+index);

                promocoes_por_dia.setCurrentItem(index);
            }
        });

        // Set before the caller adds the page, so the new tab's index equals the index of its
        // page.
        index = promocaos.size();
        if(index <= 0){
            index = 0;
        }
        ImageView iconeX = (ImageView) aba_promocoes.findViewById(R.id.remover);
        iconeX.setImageResource(CoresDinamicas.getIconeFechar(index));
        FrameLayout circulo1 = (FrameLayout) aba_promocoes.findViewById(R.id.circulo);
        GradientDrawable gradientDrawable = (GradientDrawable) circulo1.getBackground();
        Log.d("...","cor do circlulo: "+dia_da_semana);
        // Circle colour follows the weekday number, so all tabs of one day share a colour.
        gradientDrawable.setColor(CoresDinamicas.getCorDoDia(Integer.valueOf(dia_da_semana)));

        // Activity.runOnUiThread runs at once when already on the UI thread, so the tab is in
        // place before exibirOrdemTexto renumbers; the runnable reads the aba_promocoes and index
        // fields when it runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout lino_abas = (LinearLayout) getView().findViewById(R.id.abas);
                lino_abas.addView(aba_promocoes,index);
            }
        });

        // The X icon's parent is the tab root; its index and the current tab count decide how
        // removerPromocao removes it.
        remover.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                FrameLayout tab_clicada = (FrameLayout)v.getParent();
                LinearLayout lino_abas = (LinearLayout)getView().findViewById(R.id.abas);
                int pos = lino_abas.indexOfChild(tab_clicada);
                removerPromocao(pos,lino_abas.getChildCount());
            }
        });
        exibirOrdemTexto();
        return ID_ABA;
    }

    /**
     * Highlights a tab and tags it "selecionado", only when v is or contains the R.id.geral view;
     * v must be a FrameLayout, as both the click handler and onPageSelected pass one.
     */
    private void selecionarAba(View v, int index){
        FrameLayout geral = (FrameLayout) v;
        FrameLayout layoutAba = (FrameLayout)geral.findViewById(R.id.geral);
        if(layoutAba != null){
            geral.setTag("selecionado");
            layoutAba.setBackgroundResource(R.drawable.layout_tabimage_agenda_promocoes);
        }

    }

    /**
     * Loop counter kept as a field because the runnables below read it; on the UI thread each
     * runnable runs at once and sees the current value.
     */
    int indiceAtual = 0;
    /**
     * Resets every tab to a white background and the tag "x".
     */
    private void removerSelecaoTodasAsAbas(){
        LinearLayout lino_abas = (LinearLayout) getView().findViewById(R.id.abas);

        for(indiceAtual = 0;indiceAtual < lino_abas.getChildCount();indiceAtual++){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout frameChild = (FrameLayout) (((LinearLayout)getView().findViewById(R.id.abas)).getChildAt(indiceAtual));
                    if(frameChild != null){
                        FrameLayout layoutAba = (FrameLayout)frameChild.findViewById(R.id.geral);
                        if(layoutAba != null){
                            frameChild.setTag("x");
                            layoutAba.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null until onViewCreated has created the adapter.
     */
    public ArrayList<FragmentPromocao> getPromocoes(){
        if(adapter != null){
            return adapter.getArrayPromocoes();
        }
        else{
            return null;
        }
    }
    public int getFormPromocaoSelecionadaAtualmente(){
        return this.promocoes_por_dia.getCurrentItem();
    }
    public FragmentPromocao getFragmentPromocao(int position){
        return (FragmentPromocao) adapter.getItem(position);
    }

    /**
     * With at most two tabs, removing the first only clears its page in place, so a page always
     * remains. An unsaved page (id "0") is dropped locally at once; a saved one is removed only
     * after the web service confirms.
     */
    private void removerPromocao(final int position,int quant){
        if( quant <= 2 &&  position == 0 ){
            promocaos.get(0).limparPrimeiroFeed();
            adapter.notifyDataSetChanged();
        }
        else if(adapter.getItem(position) != null){
            FragmentPromocao fragmentPromocao = (FragmentPromocao)adapter.getItem(position);
            if(fragmentPromocao != null){
                if(fragmentPromocao.getPromocaoId().equals("0")){
                    fragmentPromocao.setRemovido(true);
                    promocaos.remove(position);
                    adapter.notifyDataSetChanged();
                    LinearLayout lino_abas = (LinearLayout) getView().findViewById(R.id.abas);
                    // The tab at the same index goes too, keeping tabs and pages aligned.
                    lino_abas.removeView(lino_abas.getChildAt(position));
                    exibirOrdemTexto();
                    // The pending new promotion is gone, so the plus button may add another.
                    appState.setState(true);
                    promocoes_por_dia.setCurrentItem(0);
                }
                else{
                    removerPromocaoNoWebservice(fragmentPromocao.getPromocaoId(),position);
                }
            }
        }
    }

    /**
     * Numbers children 0 to count-2 with labels 1 to count-1; the last child keeps its text.
     * Example: three tabs get "1", "2" and an unchanged third. Tabs without an ordem_aba view are
     * skipped.
     */
    private void exibirOrdemTexto(){
        LinearLayout lino_abas = (LinearLayout) getView().findViewById(R.id.abas);
        for (int i=0;i<lino_abas.getChildCount()-1;i++){
            FrameLayout v = (FrameLayout) lino_abas.getChildAt(i);
            TextViewCheckItOut text = (TextViewCheckItOut) v.findViewById(R.id.ordem_aba);
            if(text != null){
                text.setText(String.valueOf(i+1));
            }
        }
    }

    /**
     * Sends a GET with the promotion id and the user's hash, with five-minute connect and read
     * timeouts. OkHttp runs the callback on a background thread, so the list and tab changes are
     * posted to the UI thread; on failure, or any reply other than "ok" equal to "1", nothing
     * changes.
     */
    private void removerPromocaoNoWebservice(String promoId,final int position){

        try{
            // Captured before the request so the same object can be found again by identity once
            // the reply arrives.
            final FragmentPromocao promocaoRemovida = promocaos.get(position);
            String hash = new Usuario(getActivity()).getHashWebservice();
            String url = Path.getEnderecoWebservice()+"/wb/remover_promo?promo_id=" + promoId + "&hash="+hash+"&result=jsonp&json=normal";

            URL u = new URL(url);
            // The multi-argument URI constructor percent-encodes characters not allowed in each
            // part, such as spaces or accented letters.
            URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            URL urlAcentuacao = uri.toURL();

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url(urlAcentuacao)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try{
                        String corpoRecebido = response.body().string().toString();
                        JSONObject infoRequest = new JSONObject(corpoRecebido);
                        // The list and tabs change only when the response carries "ok" equal to
                        // "1". The position is looked up again when the response is applied.
                        if( infoRequest.has("ok") && infoRequest.getString("ok").equals("1") ){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int posicaoAtual = promocaos.indexOf(promocaoRemovida);
                                    // A negative index means the page is no longer in the list, so
                                    // nothing is removed.
                                    if(posicaoAtual < 0){
                                        return;
                                    }
                                    promocaos.remove(posicaoAtual);
                                    adapter.notifyDataSetChanged();
                                    LinearLayout lino_abas = (LinearLayout) getView().findViewById(R.id.abas);
                                    lino_abas.removeView(lino_abas.getChildAt(posicaoAtual));
                                    exibirOrdemTexto();
                                    appState.setState(true);
                                    promocoes_por_dia.setCurrentItem(0);
                                }
                            });
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("...","Erro :: "+e.getMessage());
        }

    }

    private void limparForm() {
    }

    /**
     * Maps a pager position to a weekday string: 0 gives "1", 3 gives "4", and 6 or any value
     * outside 0 to 5, negatives included, gives "7".
     */
    private String getDiaDaSemana(int position) {
        if(position == 0){
            return "1";
        }
        else if(position == 1){
            return  "2";
        }
        else if(position == 2){
            return  "3";
        }
        else if(position == 3){
            return  "4";
        }
        else if(position == 4){
            return  "5";
        }
        else if(position == 5){
            return  "6";
        }
        else{
            return  "7";
        }
    }

}
