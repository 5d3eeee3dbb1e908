/*
 * Builds a screen where the user writes a text of at least 100 characters about an establishment,
 * attaches up to four photos and sends both to the webservice as one GET request. The
 * establishment id, logo and name come from the arguments set in newInstance. Each photo goes from
 * the camera or the gallery, through a crop activity, into a file that FileUploadAsync uploads;
 * setUpload, which is public, then puts a returned path into the first free of four slots.
 * Deleting a photo shifts the later photos left, so filled slots always start at slot 1.
 * salvarNoBanco builds the request from the slot paths, the share ids and the text, and isEnviar
 * keeps a second tap from sending it twice.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.FileUploadAsync;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.ixvenex.camerateste.TwitterActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each slot n, from 1 to 4, is spread over parallel fields: the frame add_foton, the thumbnail
 * imagem_add_n, the delete control imagem_del_n, the plus sign sinal_mais_n, the uploaded path
 * IMAGEMn and the local IMAGEMn_URI. setUpload judges a slot free by its thumbnail's drawable,
 * while the organizarFotos methods judge it by its URI.
 */
public class FragmentFotosEstabelecimento extends Fragment {
    /**
     * The text the user writes. The enviar handler requires at least 100 characters, the watcher
     * counts it down from LIMITE_DE_CARACTERES_USER, and salvarNoBanco sends it encoded as
     * content[critica_msg].
     */
    private EditTextCheckItOut critica_text = null;

    private LinearLayout area_add_foto = null;
    private FrameLayout add_foto1 = null;
    private FrameLayout add_foto2 = null;
    private FrameLayout add_foto3 = null;
    private FrameLayout add_foto4 = null;
    /**
     * Both are cached in onViewCreated. Picasso calls, dialogs and FileUploadAsync use them from
     * callbacks that run after the view is built.
     */
    Activity activity = null;
    FragmentFotosEstabelecimento contextFragment = null;
    private Dialog dialog = null;

    private ImageView imagem_add_1 = null;
    private LinearLayout imagem_del_1 = null;

    private ImageView imagem_add_2 = null;
    private LinearLayout imagem_del_2 = null;

    private ImageView imagem_add_3 = null;
    private LinearLayout imagem_del_3 = null;

    private ImageView imagem_add_4 = null;
    private LinearLayout imagem_del_4 = null;

    private TextView sinal_mais_1 = null;
    private TextView sinal_mais_2 = null;
    private TextView sinal_mais_3 = null;
    private TextView sinal_mais_4 = null;

    /**
     * An empty string marks the slot as free when building the request. Submission also requires
     * IMAGEM1 to be non-empty, and because deletion compacts the slots, this holds whenever any
     * photo is attached.
     */
    private String IMAGEM1 = "";
    private String IMAGEM2 = "";
    private String IMAGEM3 = "";
    private String IMAGEM4 = "";
    private TextViewCheckItOut enviar = null;

    private RequestQueue queue = null;
    private Usuario usuario = null;

    /**
     * These are filled from the arguments. ESTABELECIMENTO_ID becomes the es parameter of the
     * request, the logo is loaded into logo and the name is shown in nome.
     */
    private String ESTABELECIMENTO_ID = "";
    private String ESTABELECIMENTO_LOGO = "";
    private String ESTABELECIMENTO_NOME = "";
    private String TXT = "";

    private ImageView logo = null;
    private TextViewCheckItOut nome = null;

    /**
     * The counter shows this limit minus the current text length and never goes below zero.
     */
    private int LIMITE_DE_CARACTERES_USER = 1000;
    private TextViewCheckItOut limite_caractere = null;

    /**
     * carregar_foto opens the same picker as the four slot frames.
     */
    private LinearLayout carregar_foto = null;

    private LinearLayout compartilhar = null;

    private LinearLayout area_botoes_compartilhar = null;

    /**
     * These hold the state of the two share toggles. openBox reads them to restore the toggle
     * visuals each time the share panel is shown.
     */
    private boolean isFacebook = false;
    private boolean isTwitter = false;

    /**
     * Sent as content[fbid] and content[twit]. twitterId is set from the oauth_token extra in
     * onActivityResult, and closeFacebookSession resets facebookId.
     */
    private String facebookId = "";
    private String twitterId = "";

    private File IMAGEM1_FILE = null;

    /**
     * A non-null URI marks a slot as filled for organizarFotos2, 3 and 4. The URI is also what
     * they reload into the slot that receives a moved photo.
     */
    private Uri IMAGEM1_URI = null;
    private Uri IMAGEM2_URI = null;
    private Uri IMAGEM3_URI = null;
    private Uri IMAGEM4_URI = null;

    /**
     * The footer fragment is hidden in onViewCreated and shown again in onDestroy.
     */
    private FragmentRodape rodape = null;

    /**
     * These are the request codes onActivityResult dispatches on. Camera capture is 1, gallery
     * pick is 2, and both crop flows return with 6508.
     */
    int GET_E_CROP_FOTO_CAMERA_CRITICA_RAPIDA = 1;
    int GET_E_CROP_FOTO_GALERIA_CRITICA_RAPIDA = 2;
    int RECEBER_E_ENVIAR_URI_CRITICA_RAPIDA = 6508;

    /**
     * This is the crop output file for both the camera and the gallery flow. It is set just before
     * each crop starts and read when the crop result arrives, to start the upload.
     */
    private File IMAGEM_CORTADA_DA_GALERIA = null;
    /**
     * This is the MediaStore row the camera writes into. onActivityResult reads the file path back
     * from it, or deletes the row when the capture is not accepted.
     */
    private Uri FOTO_CAMERA = null;

    /**
     * true while no submission is pending.
     */
    boolean isEnviar = true;

    /**
     * Stores the three values under the keys id, logo and nome, which onViewCreated reads back. If
     * there are no arguments, the fields keep their empty-string defaults.
     */
    public static FragmentFotosEstabelecimento newInstance(String id, String logo, String nome) {
        FragmentFotosEstabelecimento fragment = new FragmentFotosEstabelecimento();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("logo", logo);
        args.putString("nome", nome);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout_* attributes, so full-size
        // FrameLayout params are set by hand on the next line.
        View raiz = inflater.inflate(R.layout.layout_fragment_critica_rapida, null);

        raiz.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return raiz;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Returns the platform's status_bar_height dimension in pixels. getIdentifier returns 0 when
     * the resource does not exist, and then the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // setSystemUiVisibility replaces the whole flag set, so this also clears the FULLSCREEN
        // flag set in onViewCreated.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // rodape stays null if onViewCreated never ran, so the footer is only shown again when
        // this fragment hid it.
        if(rodape != null) {
            rodape.exibirRodape();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Puts the header fragment into topoPadrao. It gets the current day index and the
        // "foto_galeria" key.
        getChildFragmentManager().beginTransaction().replace(R.id.topoPadrao, FragmentTopo.newInstance(CompatibilidadeDia.getIndexDia(), "foto_galeria"), "topo").commit();
        // Hides the status bar while this screen is up. onDetach sets the flags again when it
        // leaves.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen height in pixels, minus the sessenta_dp dimension, gives the minimum height
        // of the scroll view and its content.
        int altura = displayMetrics.heightPixels;

        ScrollView appMain = (ScrollView)view.findViewById(R.id.main);
        LinearLayout conteudo = (LinearLayout) view.findViewById(R.id.conteudo);
        RelativeLayout conteudoRodape = (RelativeLayout) view.findViewById(R.id.conteudo_rodape);

        // The footer is looked up by the tag "RODAPE" in the activity's fragment manager.
        // esconderRodape is called without a null check, so that fragment must already exist when
        // this screen opens.
        rodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");

        rodape.esconderRodape();


        activity = getActivity();
        contextFragment = this;

        // usuario supplies the hash for the upload and for the submit request. queue is the shared
        // Volley queue that salvarNoBanco adds its request to.
        usuario = new Usuario(getActivity());
        queue = Global.getIntance().getRequestQueue();

        area_add_foto = (LinearLayout) getView().findViewById(R.id.area_add_foto);

        add_foto1 = (FrameLayout) getView().findViewById(R.id.add_foto1);
        imagem_del_1 = (LinearLayout) getView().findViewById(R.id.imagem_del_1);

        add_foto2 = (FrameLayout) getView().findViewById(R.id.add_foto2);
        imagem_del_2 = (LinearLayout) getView().findViewById(R.id.imagem_del_2);

        add_foto3 = (FrameLayout) getView().findViewById(R.id.add_foto3);
        imagem_del_3 = (LinearLayout) getView().findViewById(R.id.imagem_del_3);

        add_foto4 = (FrameLayout) getView().findViewById(R.id.add_foto4);
        imagem_del_4 = (LinearLayout) getView().findViewById(R.id.imagem_del_4);

        imagem_add_1 = (ImageView) getView().findViewById(R.id.imagem_add_1);
        imagem_add_2 = (ImageView) getView().findViewById(R.id.imagem_add_2);
        imagem_add_3 = (ImageView) getView().findViewById(R.id.imagem_add_3);
        imagem_add_4 = (ImageView) getView().findViewById(R.id.imagem_add_4);

        sinal_mais_1 = (TextView) getView().findViewById(R.id.sinal_mais_1);
        sinal_mais_2 = (TextView) getView().findViewById(R.id.sinal_mais_2);
        sinal_mais_3 = (TextView) getView().findViewById(R.id.sinal_mais_3);
        sinal_mais_4 = (TextView) getView().findViewById(R.id.sinal_mais_4);

        enviar = (TextViewCheckItOut) getView().findViewById(R.id.enviar);

        critica_text = (EditTextCheckItOut) getView().findViewById(R.id.critica_text);
        logo = (ImageView) getView().findViewById(R.id.logo);
        nome = (TextViewCheckItOut) getView().findViewById(R.id.nome);

        limite_caractere = (TextViewCheckItOut) getView().findViewById(R.id.limite_caractere);
        // The counter starts at the full limit, before any text is typed.
        limite_caractere.setText(String.valueOf(LIMITE_DE_CARACTERES_USER));

        carregar_foto = (LinearLayout) getView().findViewById(R.id.carregar_foto);

        compartilhar = (LinearLayout) getView().findViewById(R.id.compartilhar);
        area_botoes_compartilhar = (LinearLayout) getView().findViewById(R.id.area_botoes_compartilhar);

        LinearLayout area_identificacao = (LinearLayout) getView().findViewById(R.id.area_identificacao);
        LinearLayout area_rodape = (LinearLayout) getView().findViewById(R.id.area_rodape);

        // getDimension returns pixels as a float, and the cast truncates it. Example: if
        // sessenta_dp resolves to 180 px on a 1920 px high screen, alturaPadrao is 1920 - 180 =
        // 1740.
        int tamanho = (int) getActivity().getResources().getDimension(R.dimen.sessenta_dp);
        int tamanho2 = (int) getActivity().getResources().getDimension(R.dimen.cento_e_noventa_e_cinco);

        int alturaPadrao = altura - tamanho;
        appMain.setMinimumHeight(alturaPadrao);
        conteudo.setMinimumHeight(alturaPadrao);

        Bundle args = getArguments();
        // Without arguments, the id, logo and name keep their empty defaults and nothing is shown.
        if(args != null){
            ESTABELECIMENTO_ID = args.getString("id");
            ESTABELECIMENTO_LOGO = args.getString("logo");
            ESTABELECIMENTO_NOME = args.getString("nome");

            nome.setText(ESTABELECIMENTO_NOME);

            // The logo is only loaded when the argument is present and non-empty, so logo keeps
            // whatever the layout gives it otherwise.
            if(ESTABELECIMENTO_LOGO != null) {
                if (!ESTABELECIMENTO_LOGO.isEmpty()) {
                    Picasso.with(getActivity()).load(ESTABELECIMENTO_LOGO).into(logo);
                }
            }
        }

        // All four slot frames, and carregar_foto, open the same picker. The tapped slot is not
        // passed on: setUpload later fills the first free slot, whichever was tapped.
        add_foto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFoto();
            }
        });

        // Each delete control passes its own slot number to delFoto, which clears that slot and
        // then shifts the later photos left.
        imagem_del_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFoto(1);
            }
        });

        add_foto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFoto();
            }
        });

        imagem_del_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFoto(2);
            }
        });

        add_foto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFoto();
            }
        });

        imagem_del_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFoto(3);
            }
        });

        add_foto4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFoto();
            }
        });

        imagem_del_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFoto(4);
            }
        });

        carregar_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFoto();
            }
        });

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, and only the first failure shows a toast. Example: 99
                // characters gives the text message even when no photo is attached; 150 characters
                // with slot 1 empty gives the image message.
                if(critica_text.getText().length() < 100){
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.digite_uma_critica), Toast.LENGTH_LONG).show();
                } else if(IMAGEM1.isEmpty()){
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insira_uma_imagem), Toast.LENGTH_LONG).show();
                } else{
                    salvarNoBanco();
                }
            }
        });

        final TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is read from the field, not from s. Example: with 1200 characters,
                // 1000 - 1200 = -200, which is clamped to 0.
                int max = (LIMITE_DE_CARACTERES_USER - critica_text.getText().length());
                if(max <= 0){
                    max = 0;
                }
                limite_caractere.setText(String.valueOf(max));
            }

            public void afterTextChanged(Editable s) {

            }
        };
        critica_text.addTextChangedListener(mTextEditorWatcher);

        compartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown also needs every ancestor to be visible. openBox runs each time the
                // panel opens, which sets the toggle listeners again.
                if(area_botoes_compartilhar.isShown()){
                    area_botoes_compartilhar.setVisibility(View.GONE);
                } else {
                    area_botoes_compartilhar.setVisibility(View.VISIBLE);
                    openBox();
                }
            }
        });
    }

    /**
     * Restores the Facebook and Twitter toggle visuals from isFacebook and isTwitter, then sets
     * the listeners. In each pair, the *_form_b button is visible when sharing is off and the
     * *_form button when it is on. Only the on state is restored here; the off state relies on the
     * layout's defaults.
     */
    public void openBox(){
        if(isFacebook){
            ToggleButton fb_form_b = (ToggleButton) getView().findViewById(R.id.fb_form_b);
            ToggleButton fb_form = (ToggleButton) getView().findViewById(R.id.fb_form);
            LinearLayout switch_facebook = (LinearLayout) getView().findViewById(R.id.switch_facebook);

            fb_form_b.setVisibility(View.INVISIBLE);
            fb_form.setVisibility(View.VISIBLE);
            switch_facebook.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);
        }

        if(isTwitter){
            ToggleButton tw_form_b = (ToggleButton) getView().findViewById(R.id.tw_form_b);
            ToggleButton tw_form = (ToggleButton) getView().findViewById(R.id.tw_form);
            LinearLayout switch_twitter = (LinearLayout) getView().findViewById(R.id.switch_twitter);

            tw_form_b.setVisibility(View.INVISIBLE);
            tw_form.setVisibility(View.VISIBLE);
            switch_twitter.setBackgroundResource(R.drawable.borda_arredondada_switch_twitter);
        }

        ((ToggleButton) getView().findViewById(R.id.fb_form_b)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton fb_form_b = (ToggleButton) getView().findViewById(R.id.fb_form_b);
                ToggleButton fb_form = (ToggleButton) getView().findViewById(R.id.fb_form);
                LinearLayout switch_facebook = (LinearLayout) getView().findViewById(R.id.switch_facebook);

                // Turning sharing on sets the flag and swaps the visible button before calling
                // openFacebookSession.
                isFacebook = true;
                fb_form_b.setVisibility(View.INVISIBLE);
                fb_form.setVisibility(View.VISIBLE);
                switch_facebook.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);

                openFacebookSession();
            }
        });

        ((ToggleButton) getView().findViewById(R.id.fb_form)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton fb_form_b = (ToggleButton) getView().findViewById(R.id.fb_form_b);
                ToggleButton fb_form = (ToggleButton) getView().findViewById(R.id.fb_form);
                LinearLayout switch_facebook = (LinearLayout) getView().findViewById(R.id.switch_facebook);

                // Turning sharing off does the same visual switch that closeFacebookSession
                // repeats, and closeFacebookSession also clears facebookId.
                isFacebook = false;
                fb_form_b.setVisibility(View.VISIBLE);
                fb_form.setVisibility(View.INVISIBLE);
                switch_facebook.setBackgroundResource(R.drawable.borda_arredondada_switch);

                closeFacebookSession();
            }
        });

        ((ToggleButton) getView().findViewById(R.id.tw_form_b)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton tw_form_b = (ToggleButton) getView().findViewById(R.id.tw_form_b);
                ToggleButton tw_form = (ToggleButton) getView().findViewById(R.id.tw_form);
                LinearLayout switch_twitter = (LinearLayout) getView().findViewById(R.id.switch_twitter);

                // Turning sharing on opens TwitterActivity with request code 60. onActivityResult
                // recognises its answer by the result code 100080, not by this request code.
                isTwitter = true;
                tw_form_b.setVisibility(View.INVISIBLE);
                tw_form.setVisibility(View.VISIBLE);
                switch_twitter.setBackgroundResource(R.drawable.borda_arredondada_switch_twitter);

                Intent mudarTela = new Intent(getActivity(), TwitterActivity.class);
                startActivityForResult(mudarTela, 60);

            }
        });

        ((ToggleButton) getView().findViewById(R.id.tw_form)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton tw_form_b = (ToggleButton) getView().findViewById(R.id.tw_form_b);
                ToggleButton tw_form = (ToggleButton) getView().findViewById(R.id.tw_form);
                LinearLayout switch_twitter = (LinearLayout) getView().findViewById(R.id.switch_twitter);

                // Only the flag and the visuals change here.
                isTwitter = false;
                tw_form_b.setVisibility(View.VISIBLE);
                tw_form.setVisibility(View.INVISIBLE);
                switch_twitter.setBackgroundResource(R.drawable.borda_arredondada_switch);
            }
        });
    }

    /**
     * Clears facebookId, so the next request sends an empty content[fbid], and puts the toggle
     * back in the off state.
     */
    private void closeFacebookSession(){
        facebookId = "";
        ToggleButton fb_form_b = (ToggleButton) getView().findViewById(R.id.fb_form_b);
        ToggleButton fb_form = (ToggleButton) getView().findViewById(R.id.fb_form);
        LinearLayout switch_facebook = (LinearLayout) getView().findViewById(R.id.switch_facebook);

        isFacebook = false;
        fb_form_b.setVisibility(View.VISIBLE);
        fb_form.setVisibility(View.INVISIBLE);
        switch_facebook.setBackgroundResource(R.drawable.borda_arredondada_switch);
    }

    /**
     * Clears the given slot, then compacts the slots from left to right. Example: with slots 1, 2
     * and 3 filled and 1 deleted, organizarFotos2 moves 2 to 1, organizarFotos3 moves 3 to 2 and
     * organizarFotos4 finds nothing, leaving 1 and 2 filled. The left-to-right order is what lets
     * each gap be filled from the slots to its right. An id outside 1 to 4 clears nothing but
     * still compacts.
     */
    private void delFoto(int id){
        if(id == 1){
            // invalidate drops Picasso's cached copy for this path, and cancelRequest stops any
            // load still in progress into the thumbnail.
            Picasso.with(activity).invalidate(IMAGEM1);
            Picasso.with(activity).cancelRequest(imagem_add_1);
            Picasso.with(activity).load(new File("")).into(imagem_add_1);
            imagem_add_1.setVisibility(View.GONE);

            imagem_del_1.setVisibility(View.GONE);
            sinal_mais_1.setVisibility(View.VISIBLE);
            sinal_mais_1.setVisibility(View.VISIBLE);
            IMAGEM1_URI = null;
            IMAGEM1 = "";
        } else if(id == 2){
            Picasso.with(activity).invalidate(IMAGEM2);
            Picasso.with(activity).cancelRequest(imagem_add_2);
            Picasso.with(activity).load(new File("")).into(imagem_add_2);
            imagem_add_2.setVisibility(View.GONE);

            imagem_del_2.setVisibility(View.GONE);
            sinal_mais_2.setVisibility(View.VISIBLE);
            IMAGEM2_URI = null;
            IMAGEM2 = "";
        } else if(id == 3){
            Picasso.with(activity).invalidate(IMAGEM3);
            Picasso.with(activity).cancelRequest(imagem_add_3);
            Picasso.with(activity).load(new File("")).into(imagem_add_3);
            imagem_add_3.setVisibility(View.GONE);

            imagem_del_3.setVisibility(View.GONE);
            sinal_mais_3.setVisibility(View.VISIBLE);
            IMAGEM3_URI = null;
            IMAGEM3 = "";
        } else if(id == 4) {
            Picasso.with(activity).invalidate(IMAGEM4);
            Picasso.with(activity).cancelRequest(imagem_add_4);
            Picasso.with(activity).load(new File("")).into(imagem_add_4);

            imagem_add_4.setVisibility(View.GONE);

            imagem_del_4.setVisibility(View.GONE);
            sinal_mais_4.setVisibility(View.VISIBLE);
            IMAGEM4_URI = null;
            IMAGEM4 = "";
        }

        // Each organizer is given the ImageView of the slot it may fill, and it loads the moved
        // photo there.
        organizarFotos2(imagem_add_1);
        organizarFotos3(imagem_add_2);
        organizarFotos4(imagem_add_3);
    }

    /**
     * Clears one slot's path and URI and shows its plus sign again. The ImageView's drawable is
     * cleared too, since setUpload decides free slots by that drawable.
     */
    private void hideThumb(int id){
        if(id == 1){
            imagem_add_1.setImageDrawable(null);
            imagem_add_1.setVisibility(View.GONE);

            imagem_del_1.setVisibility(View.GONE);
            sinal_mais_1.setVisibility(View.VISIBLE);
            IMAGEM1_URI = null;
            IMAGEM1 = "";
        }
        else if(id == 2){
            imagem_add_2.setImageDrawable(null);
            imagem_add_2.setVisibility(View.GONE);

            imagem_del_2.setVisibility(View.GONE);
            sinal_mais_2.setVisibility(View.VISIBLE);
            IMAGEM2_URI = null;
            IMAGEM2 = "";
        }
        else if(id == 3){
            imagem_add_3.setImageDrawable(null);
            imagem_add_3.setVisibility(View.GONE);

            imagem_del_3.setVisibility(View.GONE);
            sinal_mais_3.setVisibility(View.VISIBLE);
            IMAGEM3_URI = null;
            IMAGEM3 = "";
        }
        else if(id == 4){
            imagem_add_4.setImageDrawable(null);
            imagem_add_4.setVisibility(View.GONE);

            imagem_del_4.setVisibility(View.GONE);
            sinal_mais_4.setVisibility(View.VISIBLE);
            IMAGEM4_URI = null;
            IMAGEM4 = "";
        }
    }

    /**
     * Only switches visibility to the filled state. Callers load the image themselves.
     */
    private void showThumb(int id){
        if(id == 1){
            imagem_add_1.setVisibility(View.VISIBLE);

            imagem_del_1.setVisibility(View.VISIBLE);
            sinal_mais_1.setVisibility(View.GONE);
        }
        else if(id == 2){
            imagem_add_2.setVisibility(View.VISIBLE);

            imagem_del_2.setVisibility(View.VISIBLE);
            sinal_mais_2.setVisibility(View.GONE);
        }
        else if(id == 3){
            imagem_add_3.setVisibility(View.VISIBLE);

            imagem_del_3.setVisibility(View.VISIBLE);
            sinal_mais_3.setVisibility(View.GONE);
        }
        else if(id == 4){
            imagem_add_4.setVisibility(View.VISIBLE);

            imagem_del_4.setVisibility(View.VISIBLE);
            sinal_mais_4.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an empty slot 1 from the nearest filled slot among 2, 3 and 4, moving the path, the URI
     * and the thumbnail. hideThumb then clears both the path and the URI of the source slot. Every
     * branch breaks, so the loop acts at most once, and when no later slot is filled its passes
     * change nothing.
     */
    private void organizarFotos2(ImageView imageView) {
        if(IMAGEM1_URI == null){
            for(int a=0; a<=3;a++){
                if(IMAGEM2_URI != null){
                    showThumb(1);

                    // The copy must come before hideThumb(2), which nulls IMAGEM2_URI and empties
                    // IMAGEM2.
                    IMAGEM1_URI = IMAGEM2_URI;
                    IMAGEM1 = IMAGEM2;
                    hideThumb(2);

                    // hideThumb has already cleared the source thumbnail's drawable, so setUpload
                    // will treat that slot as free.
                    Picasso.with(activity).load(IMAGEM1_URI).into(imageView);
                    break;
                } else if(IMAGEM3_URI != null){
                    showThumb(1);

                    IMAGEM1_URI = IMAGEM3_URI;
                    IMAGEM1 = IMAGEM3;
                    hideThumb(3);

                    Picasso.with(activity).load(IMAGEM1_URI).into(imageView);
                    break;
                } else if(IMAGEM4_URI != null){
                    showThumb(1);

                    IMAGEM1_URI = IMAGEM4_URI;
                    IMAGEM1 = IMAGEM4;
                    hideThumb(4);

                    Picasso.with(activity).load(IMAGEM1_URI).into(imageView);
                    break;
                }
            }
        }
    }

    /**
     * Works like organizarFotos2 for slot 2, taking from slot 3 first and then slot 4. It runs
     * after organizarFotos2, so it sees the slots as that method left them.
     */
    private void organizarFotos3(ImageView imageView) {
        if(IMAGEM2_URI == null){
            for(int a=0; a<=1;a++){
                if(IMAGEM3_URI != null){
                    showThumb(2);

                    IMAGEM2_URI = IMAGEM3_URI;
                    IMAGEM2 = IMAGEM3;
                    hideThumb(3);

                    Picasso.with(activity).load(IMAGEM2_URI).into(imageView);
                    break;
                } else if(IMAGEM4_URI != null){
                    showThumb(2);

                    IMAGEM2_URI = IMAGEM4_URI;
                    IMAGEM2 = IMAGEM4;
                    hideThumb(4);

                    Picasso.with(activity).load(IMAGEM2_URI).into(imageView);
                    break;
                }
            }
        }
    }

    /**
     * Fills an empty slot 3 from slot 4. This is the last step of the left shift in delFoto.
     */
    private void organizarFotos4(ImageView imageView) {

        if(IMAGEM3_URI == null){
            if(IMAGEM4_URI != null){
                showThumb(3);

                IMAGEM3_URI = IMAGEM4_URI;
                IMAGEM3 = IMAGEM4;
                hideThumb(4);

                Picasso.with(activity).load(IMAGEM3_URI).into(imageView);
            }
        }
    }

    /**
     * Builds a new option dialog on every call and overwrites dialog. Each option dismisses it
     * before starting its activity.
     */
    private void addFoto(){
        dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, which adds content to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_opcoes_imagens);
        // The transparent background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextViewCheckItOut abrir_camera = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_camera);
        abrir_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                    getFotoCriticaRapida();
                }
            }
        });

        TextViewCheckItOut abrir_galeria = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_galeria);
        abrir_galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                    getFotoCriticaRapidaGaleria();
                }
            }
        });

        dialog.show();
    }

    public void getFotoCriticaRapida(){
        // The camera writes the photo into a new MediaStore row, which the camera branch of
        // onActivityResult reads back. Without storage access no row can be made, so the camera
        // is not opened.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            FOTO_CAMERA = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (SecurityException e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
            return;
        }
        it.putExtra(MediaStore.EXTRA_OUTPUT, FOTO_CAMERA);
        startActivityForResult(it, GET_E_CROP_FOTO_CAMERA_CRITICA_RAPIDA);
    }

    public void getFotoCriticaRapidaGaleria(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GET_E_CROP_FOTO_GALERIA_CRITICA_RAPIDA);
    }

    /**
     * Dispatches on the request code: camera capture and gallery pick both start a crop, and the
     * crop result starts the upload. The Twitter answer is checked first, by the result code
     * alone, so it takes priority over every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 100080) {
            if(data != null){
                twitterId = data.getExtras().getString("oauth_token");
            }
        } else if (requestCode == GET_E_CROP_FOTO_CAMERA_CRITICA_RAPIDA && resultCode == Activity.RESULT_OK) {
            try {
                // The DATA column holds the file path of the captured image. The crop is given a
                // file URI built from that path.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(FOTO_CAMERA, projection, null, null, null);
                cursor.moveToFirst();

                String imageLocation;
                try {
                    // The finally block closes the cursor even when the column is missing and
                    // getColumnIndexOrThrow throws.
                    imageLocation = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } finally {
                    cursor.close();
                }

                File input = new File(imageLocation);
                // If no output file can be made, no crop starts and no message is shown.
                IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(activity);

                if(IMAGEM_CORTADA_DA_GALERIA != null){

                    // Requests a square crop scaled to 800 by 800 pixels. With return-data false,
                    // the cropped image is written to the EXTRA_OUTPUT file and not returned as a
                    // bitmap.
                    Intent intent = new Intent("com.android.camera.action.CROP", Uri.parse(imageLocation));
                    intent.setDataAndType(Uri.fromFile(input), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);

                    intent.putExtra("outputX", 800);
                    intent.putExtra("outputY", 800);
                    intent.putExtra("scale", true);

                    intent.putExtra("return-data", false);
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("scaleUpIfNeeded", true);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                    // The crop's result comes back under RECEBER_E_ENVIAR_URI_CRITICA_RAPIDA,
                    // where the file is uploaded.
                    startActivityForResult(intent, RECEBER_E_ENVIAR_URI_CRITICA_RAPIDA);
                }

            } catch (IllegalArgumentException e) {
                Log.i("CHECKTIOUT", "Erro ao selecionar a imagem. " + e.getMessage());
                Toast.makeText(getActivity(), "Erro ao selecionar a imagem." , Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.i("CHECKTIOUT", "Erro ao salvar imagem da galeria. " + e.getMessage());
                Toast.makeText(getActivity(), "Erro ao salvar imagem da galeria." , Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == GET_E_CROP_FOTO_CAMERA_CRITICA_RAPIDA && FOTO_CAMERA != null) {
            // A cancelled capture leaves the row made in getFotoCriticaRapida empty, and it is removed.
            activity.getContentResolver().delete(FOTO_CAMERA, null, null);
        } else if (requestCode == RECEBER_E_ENVIAR_URI_CRITICA_RAPIDA && resultCode == Activity.RESULT_OK) {
            // The crop wrote to the file prepared before it started. Uploading it is what leads to
            // a slot being filled.
            if(IMAGEM_CORTADA_DA_GALERIA != null) {
                 uploadImagens(IMAGEM_CORTADA_DA_GALERIA.toString());
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.erro_carregando_a_imagem), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == GET_E_CROP_FOTO_GALERIA_CRITICA_RAPIDA && data != null) {
            try {
                // data.getData() is the URI of the picked item.
                Uri inputUri = data.getData();

                if (inputUri != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    if (inputUri != null) {
                        // getColumnIndex returns -1 when the column is absent. Any exception from
                        // here on reaches the outer catch and is shown as a toast.
                        Cursor cursor = getActivity().getContentResolver().query(inputUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        String selectedImagePath;
                        try {
                            selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        } finally {
                            cursor.close();
                        }

                        File input = new File(selectedImagePath);

                        IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(activity);

                        Uri imageUri = Uri.fromFile(input);

                        final MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type = "*/*";

                        if (mime.hasExtension(mime.getFileExtensionFromUrl(imageUri.toString()))) {
                            type = mime.getMimeTypeFromExtension(mime.getFileExtensionFromUrl(imageUri.toString()));
                        }

                        if(IMAGEM_CORTADA_DA_GALERIA != null) {
                            // The gallery crop is square too, but scaled to 400 by 400 pixels, and
                            // it sets fewer extras than the camera crop.
                            Intent it = new Intent("com.android.camera.action.CROP")
                                    .setDataAndType(imageUri, type)
                                    .putExtra("crop", "true")
                                    .putExtra("aspectX", 1)
                                    .putExtra("aspectY", 1)
                                    .putExtra("outputX", 400)
                                    .putExtra("outputY", 400)
                                    .putExtra("scale", true)
                                    .putExtra("scaleUpIfNeeded", true)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA))
                                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                            startActivityForResult(it, RECEBER_E_ENVIAR_URI_CRITICA_RAPIDA);
                        }
                    } else {
                        Log.d("CHECKITOUT", "Este tipo de foto não pode ser carregada 1");
                    }
                } else {
                    Log.d("CHECKITOUT", "Este tipo de foto não pode ser carregada 2");
                }
            } catch (Exception e) {
                // Any failure in this branch shows the exception message in the toast.
                Toast.makeText(getActivity(), "Imagem grande demais ou não suportada! " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Hands the file to FileUploadAsync with the user's hash and this fragment. An exception while
     * starting it is only printed, so no slot changes and no message is shown.
     */
    private void uploadImagens(String IMG_PATH){
        try{
            new FileUploadAsync(activity, usuario.getHashWebservice(), contextFragment).execute(new File[] {new File(IMG_PATH)});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the path into the first slot whose thumbnail has no drawable, checking 1 to 4 in order.
     * Example: with slots 1 and 2 showing images, the path goes to slot 3. An empty path is
     * ignored, and when all four thumbnails have drawables, nothing changes.
     */
    public void setUpload(String IMG_PATH, File IMG_FILE){
        if(!IMG_PATH.isEmpty()) {
            Uri uri = Uri.fromFile(IMG_FILE);

            if(uri != null){
                if(imagem_add_1.getDrawable() == null) {
                    IMAGEM1 = IMG_PATH;
                    IMAGEM1_URI = uri;
                    imagem_add_1.setVisibility(View.VISIBLE);

                    imagem_del_1.setVisibility(View.VISIBLE);
                    sinal_mais_1.setVisibility(View.GONE);

                    // Picasso loads the local file into the thumbnail, and its drawable then marks
                    // the slot as taken for later calls.
                    Picasso.with(activity).load(uri).into(imagem_add_1);
                } else if(imagem_add_2.getDrawable() == null) {
                    IMAGEM2 = IMG_PATH;
                    IMAGEM2_URI = uri;
                    imagem_add_2.setVisibility(View.VISIBLE);

                    imagem_del_2.setVisibility(View.VISIBLE);
                    sinal_mais_2.setVisibility(View.GONE);

                    Picasso.with(activity).load(uri).into(imagem_add_2);
                } else if(imagem_add_3.getDrawable() == null) {
                    IMAGEM3 = IMG_PATH;
                    IMAGEM3_URI = uri;
                    imagem_add_3.setVisibility(View.VISIBLE);

                    imagem_del_3.setVisibility(View.VISIBLE);
                    sinal_mais_3.setVisibility(View.GONE);

                    Picasso.with(activity).load(uri).into(imagem_add_3);
                } else if(imagem_add_4.getDrawable() == null) {
                    IMAGEM4 = IMG_PATH;
                    IMAGEM4_URI = uri;
                    imagem_add_4.setVisibility(View.VISIBLE);

                    imagem_del_4.setVisibility(View.VISIBLE);
                    sinal_mais_4.setVisibility(View.GONE);

                    Picasso.with(activity).load(uri).into(imagem_add_4);
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.erro_carregando_a_imagem), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void salvarNoBanco(){
        // isEnviar blocks a second submission while one is pending. It is set back to true when
        // any response arrives or Volley reports an error. After a URL exception, later taps are
        // ignored.
        if(isEnviar) {
            isEnviar = false;

            try {
                // Each slot keeps a fixed index. Because deletion compacts the slots, the indices
                // sent are consecutive from 0. Example: two photos give
                // &content[fotos][0]=p1&content[fotos][1]=p2.
                String parametros = "";
                if (!IMAGEM1.isEmpty()) {
                    parametros += ("&content[fotos][0]=" + IMAGEM1.toString());
                }

                if (!IMAGEM2.isEmpty()) {
                    parametros += ("&content[fotos][1]=" + IMAGEM2.toString());
                }

                if (!IMAGEM3.isEmpty()) {
                    parametros += ("&content[fotos][2]=" + IMAGEM3.toString());
                }

                if (!IMAGEM4.isEmpty()) {
                    parametros += ("&content[fotos][3]=" + IMAGEM4.toString());
                }

                // Every value but the review text is concatenated as it is into the query of a GET
                // request. The review text is percent-encoded on its own and appended last.
                URL url = new URL(Path.getEnderecoWebservice() + "/wb/set_es_feed?es=" + ESTABELECIMENTO_ID + "&type=foto&content[fbid]=" + facebookId + "&content[twit]=" + twitterId + "&hash=" + usuario.getHashWebservice() + "&result=jsonp&json=normal" + parametros);
                // The multi-argument URI constructor percent-encodes characters illegal in a URI,
                // such as spaces and accented letters. Characters legal in a query,
                // such as & and =, pass through unchanged.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                // The multi-argument URI constructor always quotes %. Appending the text after
                // that step keeps its escapes from being encoded a second time.
                url = new URL(uri.toURL().toString() + "&content[critica_msg]=" + Uri.encode(critica_text.getText().toString()));


                // A GET request with an empty JSON object as the body. The listeners run on the
                // main thread, so they can touch views.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                  (Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                      @Override
                      public void onResponse(JSONObject response) {
                            // isEnviar is set back to true before the response is inspected, so
                            // any answer allows a new submission.
                            isEnviar = true;
                            if(response.has("error")) {
                                try {
                                    // Only an error value of "0" counts as success. Then the
                                    // fragment tagged "ESTABELECIMENTO" refreshes its feed and the
                                    // activity, cast to ActivityGlobal, goes back. Any other
                                    // value, or no error key, shows the save error toast.
                                    if(response.getString("error").equals("0")){
                                        FragmentEstabelecimento frg = (FragmentEstabelecimento) getActivity().getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                                        frg.refreshFeeds();

                                        ActivityGlobal actg = (ActivityGlobal) getActivity();
                                        actg.voltar();
                                    } else {
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erro_gravando_os_dados_no_applicativo), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // A malformed error field is only printed, and no message is
                                    // shown.
                                    e.printStackTrace();
                                }


                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erro_gravando_os_dados_no_applicativo), Toast.LENGTH_LONG).show();
                            }
                      }
                  }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                            // Network.BasicNetworkPerformRequest handles the failure, and then
                            // submission is enabled again.
                            Network.BasicNetworkPerformRequest(error);
                            isEnviar = true;
                      }
                  });

                // Access the RequestQueue through your singleton class.
                jsObjRequest.setTag("wb_set_es_feed");
                // The tag lets the queue cancel this request by name, and the retry policy comes
                // from Network.timeOutConexao.
                jsObjRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsObjRequest);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void abrirSessaoFacebook(){
    }

    private void openFacebookSession(){
    }
}
