/*
 * Holds process-wide state for the app. The Application instance itself is reachable statically
 * once onCreate has run. It also keeps one lazily built Volley request queue that the network
 * helpers enqueue on, the current activity and page, details of the last opened establishment, and
 * the fields of an unsent checkpoint form. Nearly every member is a plain field with a getter and
 * setter, and nothing here writes to disk, so all of it is lost when the process ends.
 */
package br.com.MelveRen.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;

import br.com.MelveRen.activitys.adapters.PagerAdapterCheckpoint;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * A Application do app (android:name no manifest), usada como singleton por Global.getIntance().
 * Guarda a fila do Volley compartilhada, a activity global, a pagina atual e o formulario de
 * checkpoint que ainda nao foi enviado, para que a proxima abertura o restaure.
 */
public class Global extends Application {

    /**
     * Static reference set in onCreate; it stays null until the platform has created the
     * Application, so getIntance() called earlier returns null.
     */
    private static Global intance = null;

    /**
     * Static, unlike the other fields, so setPaginaAtual works without an instance, even before
     * onCreate.
     */
    private static String paginaAtual = "";

    /**
     * Null until the first getRequestQueue() call builds it.
     */
    private RequestQueue requestQueue = null;
    /**
     * Whatever activity was last passed to setActivity; null until then.
     */
    private Activity activity = null;

    // ultimo estabelecimento aberto
    private String nomeLastEsAberto = "";
    /**
     * Both start as empty strings rather than null, so callers can read them before any
     * establishment is opened.
     */
    private String logoLastEsAberto = "";

    private String categoriaAtualEu = "";
    /**
     * Starts at 0, and readers get 0 until setLarguraFeedRecomendacoes stores another value.
     */
    private int larguraFeedRecomendacoes = 0;
    private boolean state = false;

    // formulario de checkpoint guardado
    private String rec = "";
    /**
     * Like the other form strings, this starts empty and changes only through its setter; no
     * method clears the form as a whole, so each field must be reset one by one.
     */
    private String estabelecimentoId = "";
    private String estabelecimentoNome = "";
    private String diaDaSemana = "";
    private String textoDigitado = "";
    /**
     * Starts at 0 and keeps fractional values, so 3.5 stays 3.5 rather than being truncated as the
     * int fields would be.
     */
    private float media = 0;
    private String bestAtributo = "";
    private int bestStarAtributo = 0;

    /**
     * Form fields come in numbered sets: most run 1 to 4, while indexEstrela and star_preview run
     * 1 to 5. Each numbered field has its own getter and setter, with no array to loop over.
     */
    private int estrela1 = 0, estrela2 = 0, estrela3 = 0, estrela4 = 0;
    private int indexEstrela1 = 0, indexEstrela2 = 0, indexEstrela3 = 0, indexEstrela4 = 0, indexEstrela5 = 0;
    private int estrela_formulario_1 = 0, estrela_formulario_2 = 0, estrela_formulario_3 = 0, estrela_formulario_4 = 0;
    /**
     * Strings start empty, not null, so calling equals or concatenating before the form is filled
     * gives "" rather than throwing.
     */
    private String nomeAtributo1 = "", nomeAtributo2 = "", nomeAtributo3 = "", nomeAtributo4 = "";
    private String idAtributo1 = "", idAtributo2 = "", idAtributo3 = "", idAtributo4 = "";
    private String mediaAttr1 = "", mediaAttr2 = "", mediaAttr3 = "", mediaAttr4 = "";
    private String tagEsquerda1 = "", tagEsquerda2 = "", tagEsquerda3 = "", tagEsquerda4 = "";
    private String tagDireita1 = "", tagDireita2 = "", tagDireita3 = "", tagDireita4 = "";
    /**
     * Each list starts as its own empty ArrayList; setTags replaces it with the caller's list
     * object.
     */
    private List<Integer> tags1 = new ArrayList<>(), tags2 = new ArrayList<>(), tags3 = new ArrayList<>(), tags4 = new ArrayList<>();
    /**
     * Drawables are null until set, unlike the strings and lists above.
     */
    private Drawable star_preview1, star_preview2, star_preview3, star_preview4, star_preview5;
    /**
     * Null until setSwapCheckpointPagerAdapter stores one.
     */
    private PagerAdapterCheckpoint swapCheckpointPagerAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate() runs first, then the instance is published; the platform creates the
        // Application once per process, so later reads all see this object.
        intance = this;
    }

    /**
     * Returns the instance assigned in onCreate, the same object on each call within the process.
     */
    public static Global getIntance() {
        return intance;
    }

    /**
     * Uma unica fila do Volley para o app inteiro, criada no primeiro uso.
     */
    public RequestQueue getRequestQueue() {
        // Built only on the first call, so all requests share one queue and its worker threads;
        // later calls return the same object.
        if (requestQueue == null) {
            // Uses the application context, so the queue keeps no Activity alive.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public static void setPaginaAtual(String pagina) {
        paginaAtual = pagina;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Stores the reference as given, overwriting the previous one; passing null clears it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getNomeLastEsAberto() {
        return nomeLastEsAberto;
    }

    /**
     * Values are stored as given; a null replaces the empty default and is then returned by the
     * getter.
     */
    public void setNomeLastEsAberto(String nomeLastEsAberto) {
        this.nomeLastEsAberto = nomeLastEsAberto;
    }

    public String getLogoLastEsAberto() {
        return logoLastEsAberto;
    }

    public void setLogoLastEsAberto(String logoLastEsAberto) {
        this.logoLastEsAberto = logoLastEsAberto;
    }

    public void setCategoriaAtualEu(String categoriaAtualEu) {
        this.categoriaAtualEu = categoriaAtualEu;
    }

    public int getLarguraFeedRecomendacoes() {
        return larguraFeedRecomendacoes;
    }

    public void setLarguraFeedRecomendacoes(int larguraFeedRecomendacoes) {
        this.larguraFeedRecomendacoes = larguraFeedRecomendacoes;
    }

    /**
     * Returns false until setState(true) is called.
     */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public void setEstabelecimentoId(String estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public void setEstabelecimentoNome(String estabelecimentoNome) {
        this.estabelecimentoNome = estabelecimentoNome;
    }

    public String getDiaDaSemana() {
        return diaDaSemana;
    }

    public void setDiaDaSemana(String diaDaSemana) {
        this.diaDaSemana = diaDaSemana;
    }

    /**
     * Returns "" if no text has been stored yet.
     */
    public String getTextoDigitado() {
        return textoDigitado;
    }

    public void setTextoDigitado(String textoDigitado) {
        this.textoDigitado = textoDigitado;
    }

    public float getMedia() {
        return media;
    }

    public void setMedia(float media) {
        this.media = media;
    }

    public String getBestAtributo() {
        return bestAtributo;
    }

    public void setBestAtributo(String bestAtributo) {
        this.bestAtributo = bestAtributo;
    }

    public int getBestStarAtributo() {
        return bestStarAtributo;
    }

    public void setBestStarAtributo(int bestStarAtributo) {
        this.bestStarAtributo = bestStarAtributo;
    }

    public int getEstrela1() {
        return estrela1;
    }

    /**
     * Star setters store the value as given with no range check; setEstrela1(7) keeps 7.
     */
    public void setEstrela1(int estrela1) {
        this.estrela1 = estrela1;
    }

    public int getEstrela2() {
        return estrela2;
    }

    public void setEstrela2(int estrela2) {
        this.estrela2 = estrela2;
    }

    public int getEstrela3() {
        return estrela3;
    }

    public void setEstrela3(int estrela3) {
        this.estrela3 = estrela3;
    }

    public int getEstrela4() {
        return estrela4;
    }

    public void setEstrela4(int estrela4) {
        this.estrela4 = estrela4;
    }

    public int getIndexEstrela1() {
        return indexEstrela1;
    }

    public void setIndexEstrela1(int indexEstrela1) {
        this.indexEstrela1 = indexEstrela1;
    }

    public int getIndexEstrela2() {
        return indexEstrela2;
    }

    public void setIndexEstrela2(int indexEstrela2) {
        this.indexEstrela2 = indexEstrela2;
    }

    public int getIndexEstrela3() {
        return indexEstrela3;
    }

    public void setIndexEstrela3(int indexEstrela3) {
        this.indexEstrela3 = indexEstrela3;
    }

    public int getIndexEstrela4() {
        return indexEstrela4;
    }

    public void setIndexEstrela4(int indexEstrela4) {
        this.indexEstrela4 = indexEstrela4;
    }

    public int getIndexEstrela5() {
        return indexEstrela5;
    }

    /**
     * The only index field in the fifth slot; there is no estrela5 or nomeAtributo5 to match it.
     */
    public void setIndexEstrela5(int indexEstrela5) {
        this.indexEstrela5 = indexEstrela5;
    }

    public int getEstrela_formulario_1() {
        return estrela_formulario_1;
    }

    public void setEstrela_formulario_1(int estrela_formulario_1) {
        this.estrela_formulario_1 = estrela_formulario_1;
    }

    public int getEstrela_formulario_2() {
        return estrela_formulario_2;
    }

    public void setEstrela_formulario_2(int estrela_formulario_2) {
        this.estrela_formulario_2 = estrela_formulario_2;
    }

    public int getEstrela_formulario_3() {
        return estrela_formulario_3;
    }

    public void setEstrela_formulario_3(int estrela_formulario_3) {
        this.estrela_formulario_3 = estrela_formulario_3;
    }

    public int getEstrela_formulario_4() {
        return estrela_formulario_4;
    }

    public void setEstrela_formulario_4(int estrela_formulario_4) {
        this.estrela_formulario_4 = estrela_formulario_4;
    }

    public String getNomeAtributo1() {
        return nomeAtributo1;
    }

    public void setNomeAtributo1(String nomeAtributo1) {
        this.nomeAtributo1 = nomeAtributo1;
    }

    public String getNomeAtributo2() {
        return nomeAtributo2;
    }

    public void setNomeAtributo2(String nomeAtributo2) {
        this.nomeAtributo2 = nomeAtributo2;
    }

    public String getNomeAtributo3() {
        return nomeAtributo3;
    }

    public void setNomeAtributo3(String nomeAtributo3) {
        this.nomeAtributo3 = nomeAtributo3;
    }

    public String getNomeAtributo4() {
        return nomeAtributo4;
    }

    public void setNomeAtributo4(String nomeAtributo4) {
        this.nomeAtributo4 = nomeAtributo4;
    }

    /**
     * Ids are kept as strings, so "07" and "7" count as different values.
     */
    public String getIdAtributo1() {
        return idAtributo1;
    }

    public void setIdAtributo1(String idAtributo1) {
        this.idAtributo1 = idAtributo1;
    }

    public String getIdAtributo2() {
        return idAtributo2;
    }

    public void setIdAtributo2(String idAtributo2) {
        this.idAtributo2 = idAtributo2;
    }

    public String getIdAtributo3() {
        return idAtributo3;
    }

    public void setIdAtributo3(String idAtributo3) {
        this.idAtributo3 = idAtributo3;
    }

    public String getIdAtributo4() {
        return idAtributo4;
    }

    public void setIdAtributo4(String idAtributo4) {
        this.idAtributo4 = idAtributo4;
    }

    public String getMediaAttr1() {
        return mediaAttr1;
    }

    /**
     * Stored as text, not as a number: "4.5" is kept as the string "4.5".
     */
    public void setMediaAttr1(String mediaAttr1) {
        this.mediaAttr1 = mediaAttr1;
    }

    public String getMediaAttr2() {
        return mediaAttr2;
    }

    public void setMediaAttr2(String mediaAttr2) {
        this.mediaAttr2 = mediaAttr2;
    }

    public String getMediaAttr3() {
        return mediaAttr3;
    }

    public void setMediaAttr3(String mediaAttr3) {
        this.mediaAttr3 = mediaAttr3;
    }

    public String getMediaAttr4() {
        return mediaAttr4;
    }

    public void setMediaAttr4(String mediaAttr4) {
        this.mediaAttr4 = mediaAttr4;
    }

    public String getTagEsquerda1() {
        return tagEsquerda1;
    }

    public void setTagEsquerda1(String tagEsquerda1) {
        this.tagEsquerda1 = tagEsquerda1;
    }

    public String getTagEsquerda2() {
        return tagEsquerda2;
    }

    public void setTagEsquerda2(String tagEsquerda2) {
        this.tagEsquerda2 = tagEsquerda2;
    }

    public String getTagEsquerda3() {
        return tagEsquerda3;
    }

    public void setTagEsquerda3(String tagEsquerda3) {
        this.tagEsquerda3 = tagEsquerda3;
    }

    public String getTagEsquerda4() {
        return tagEsquerda4;
    }

    public void setTagEsquerda4(String tagEsquerda4) {
        this.tagEsquerda4 = tagEsquerda4;
    }

    public String getTagDireita1() {
        return tagDireita1;
    }

    public void setTagDireita1(String tagDireita1) {
        this.tagDireita1 = tagDireita1;
    }

    public String getTagDireita2() {
        return tagDireita2;
    }

    public void setTagDireita2(String tagDireita2) {
        this.tagDireita2 = tagDireita2;
    }

    public String getTagDireita3() {
        return tagDireita3;
    }

    public void setTagDireita3(String tagDireita3) {
        this.tagDireita3 = tagDireita3;
    }

    public String getTagDireita4() {
        return tagDireita4;
    }

    public void setTagDireita4(String tagDireita4) {
        this.tagDireita4 = tagDireita4;
    }

    /**
     * Stores the list reference itself, not a copy, so later changes the caller makes to that list
     * show through here.
     */
    public void setTags1(List<Integer> tags1) {
        this.tags1 = tags1;
    }

    public void setTags2(List<Integer> tags2) {
        this.tags2 = tags2;
    }

    public void setTags3(List<Integer> tags3) {
        this.tags3 = tags3;
    }

    public void setTags4(List<Integer> tags4) {
        this.tags4 = tags4;
    }

    public Drawable getStar_preview1() {
        return star_preview1;
    }

    /**
     * Stored as the same object passed in; null is accepted and returned as is.
     */
    public void setStar_preview1(Drawable star_preview1) {
        this.star_preview1 = star_preview1;
    }

    public Drawable getStar_preview2() {
        return star_preview2;
    }

    public void setStar_preview2(Drawable star_preview2) {
        this.star_preview2 = star_preview2;
    }

    public Drawable getStar_preview3() {
        return star_preview3;
    }

    public void setStar_preview3(Drawable star_preview3) {
        this.star_preview3 = star_preview3;
    }

    public Drawable getStar_preview4() {
        return star_preview4;
    }

    public void setStar_preview4(Drawable star_preview4) {
        this.star_preview4 = star_preview4;
    }

    public Drawable getStar_preview5() {
        return star_preview5;
    }

    public void setStar_preview5(Drawable star_preview5) {
        this.star_preview5 = star_preview5;
    }

    /**
     * Keeps a reference to the adapter passed in, replacing any earlier one.
     */
    public void setSwapCheckpointPagerAdapter(PagerAdapterCheckpoint swapCheckpointPagerAdapter) {
        this.swapCheckpointPagerAdapter = swapCheckpointPagerAdapter;
    }
}
