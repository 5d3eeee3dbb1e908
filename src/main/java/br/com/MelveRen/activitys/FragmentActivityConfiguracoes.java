/*
 * Runs the account settings screen for the logged-in user. On creation it fetches the user's
 * profile from the webservice and fills the form, the social fields, the birthday, the gender and
 * the notification switches. Each later action sends its own Volley GET request through the shared
 * queue, signed with the session hash from `Usuario`. These actions are saving the form, toggling
 * a notification, changing the language, logging out, removing the account and replacing the
 * photo. The photo path spans several activity results: a camera or gallery image goes to UCrop,
 * then into `avatar`, and is then uploaded. The fields `FOTO_CAMERA`, `IMAGEM_CORTADA_DA_GALERIA`
 * and `progressDialog` carry state between those steps.
 */
package br.com.MelveRen.activitys;

import static br.com.MelveRen.utils.Texto.codificar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.PaginaDeLogin;
import br.com.MelveRen.R;
import br.com.MelveRen.Splash;
import br.com.MelveRen.TutoriaInicial2;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.activitys.utils.FotoPerfilUser;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Linguagem;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen that owns every view of the settings layout. Handlers installed in onCreate call the
 * private request methods, and the response callbacks write back into the same views, so each view
 * field must be bound before any request can answer.
 */
@SuppressWarnings("ConstantConditions")
public class FragmentActivityConfiguracoes extends FragmentActivity {

    /**
     * Both hold this activity and are set first in onCreate, so anonymous listeners and Volley
     * callbacks can reach the activity without writing the outer-class `this`.
     */
    private Context context = null;
    private Activity activity = null;
    private Usuario usuario = null;

    /**
     * Read from the intent extras in onCreate and default to 0 and "0". If the extras exist but
     * lack the key, usuarioId becomes "" instead.
     */
    private int diaDaSemana = 0;
    private String usuarioId = "0";
    /**
     * Set from `usuario.getIdUserLogado()` near the end of onCreate; the profile request is made
     * for this id, not for the `usuarioId` extra.
     */
    private String USUARIO_ID = "0";

    /**
     * Taken from the `Global` instance in onCreate, so every request made here goes through that
     * single queue.
     */
    private RequestQueue queue = null;

    private CircleImageView avatar = null;
    private TextViewCheckItOut nome = null;
    private EditTextCheckItOut telefone = null;
    private EditTextCheckItOut email = null;
    private ImageView icone_edicao_telefone = null;
    private ImageView icone_edicao_email = null;
    private LinearLayout form_telefone = null;
    private LinearLayout form_email = null;


    private EditTextCheckItOut dia = null;
    private EditTextCheckItOut ano = null;
    private EditTextCheckItOut mes = null;
    private TextViewCheckItOut sexo_masculino = null;
    private TextViewCheckItOut sexo_feminino = null;

    private EditTextCheckItOut facebook = null;
    private EditTextCheckItOut twitter = null;
    private EditTextCheckItOut google_plus = null;
    private EditTextCheckItOut pinterest = null;
    /**
     * Each box sends its new state to the webservice when it changes, except while
     * `carregandoNotificacoes` is true.
     */
    private CheckBox usuario_notif_cred = null;
    private CheckBox usuario_notif_check = null;
    private CheckBox usuario_notif_med = null;
    private CheckBox usuario_notif_email = null;
    /**
     * True only while getUserInfoMin writes server values into the checkboxes. The change
     * listeners test it so that loading the profile does not send the same values straight back.
     */
    private boolean carregandoNotificacoes = false;
    private LinearLayout botoes_senha = null;
    private EditTextCheckItOut senha = null;
    private EditTextCheckItOut confirmar_senha = null;
    private LinearLayout cancelar_troca_senha = null;
    private LinearLayout salvar_troca_senha = null;
    private TextViewCheckItOut msg = null;
    private LinearLayout sair = null;
    private LinearLayout remover_conta = null;
    private LinearLayout remover_assinatura = null;
    private LinearLayout termos_de_uso = null;
    private LinearLayout politica_de_privacidade = null;
    private LinearLayout tutorial = null;
    private LinearLayout adicionar_estabelecimento = null;

    private AlertDialog.Builder avisoSair = null;

    private Dialog dialog = null;

    private RelativeLayout add_avatar = null;

    /**
     * Request codes that onActivityResult uses to tell the camera capture, the gallery pick and
     * the UCrop result apart; they must stay distinct from each other.
     */
    private static int GET_AND_CROP_FOTO_PERFIL = 132;
    private static int GET_AND_CROP_FOTO_PERFIL_GALERIA = 12;
    private static int SET_FOTO_PERFIL = 35024;

    /**
     * Cropped output file chosen before UCrop starts. It is kept in this field because UCrop's
     * result arrives in a later onActivityResult call with request code `SET_FOTO_PERFIL`, which
     * loads and uploads this file.
     */
    private File IMAGEM_CORTADA_DA_GALERIA = null;
    /**
     * MediaStore row created in abrirCamera for the camera to write into; onActivityResult reads
     * it back or deletes it.
     */
    private Uri FOTO_CAMERA = null;

    /**
     * Passed to UCrop as both the maximum width and the maximum height, so a cropped photo is at
     * most 400 by 400 pixels.
     */
    private int qualidadeFotoCameraNativa = 400;

    private TextViewCheckItOut idioma_ptbr = null;
    private TextViewCheckItOut idioma_en = null;

    private LinearLayout verificar_telefone = null;

    /**
     * Shared by the save flow and the photo upload flow. Whichever started it is ended by
     * enviarRequisicaoSemResposta's callbacks or by setUpload, and both check it for null first.
     */
    public ProgressDialog progressDialog = null;

    private LinearLayout meus_estabelecimentos = null;

    /**
     * Builds the screen. It loads the header fragment, binds every view, installs all handlers,
     * marks the saved language, and only then requests the profile, so the response always finds
     * its views bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_activity_configuracoes);
        FragmentActivityConfiguracoes.this.context = FragmentActivityConfiguracoes.this;
        FragmentActivityConfiguracoes.this.activity = FragmentActivityConfiguracoes.this;
        usuario = new Usuario(this.context);
        // The header fragment gets the logged-in id for both of its id arguments.
        // commitAllowingStateLoss lets the replace go through even if state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "configuracoes", usuario.getIdUserLogado(), usuario.getIdUserLogado())).commitAllowingStateLoss();
        // The footer is looked up by its "RODAPE" tag and may not exist in this activity, hence
        // the null check before selecting its page.
        FragmentRodape fragmentRodape = ((FragmentRodape)getSupportFragmentManager().findFragmentByTag("RODAPE"));
        if(fragmentRodape != null) {
            fragmentRodape.selecionarPagina("paginaEu");
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            diaDaSemana = bundle.getInt("diaDaSemana", 0);
            usuarioId = bundle.getString("usuarioId", "");
        }

        ((TextViewCheckItOut) findViewById(R.id.versao_app)).setText(getResources().getString(R.string.versao)+ " " +String.valueOf(5224));

        // Every request below is added to this queue; none is made until it is set here.
        queue = Global.getIntance().getRequestQueue();

        usuario = new Usuario(this.context);

        avatar = (CircleImageView) findViewById(R.id.avatar);
        nome = (TextViewCheckItOut) findViewById(R.id.nome);
        telefone = (EditTextCheckItOut) findViewById(R.id.telefone);
        email = (EditTextCheckItOut) findViewById(R.id.email);

        dia = (EditTextCheckItOut) findViewById(R.id.dia);
        ano = (EditTextCheckItOut) findViewById(R.id.ano);
        mes = (EditTextCheckItOut) findViewById(R.id.mes);
        icone_edicao_telefone = (ImageView) findViewById(R.id.icone_edicao_telefone);
        icone_edicao_email = (ImageView) findViewById(R.id.icone_edicao_email);
        form_telefone = (LinearLayout) findViewById(R.id.form_telefone);
        form_email = (LinearLayout) findViewById(R.id.form_email);

        sexo_masculino = (TextViewCheckItOut) findViewById(R.id.sexo_masculino);
        sexo_feminino = (TextViewCheckItOut) findViewById(R.id.sexo_feminino);

        facebook = (EditTextCheckItOut) findViewById(R.id.facebook);
        twitter = (EditTextCheckItOut) findViewById(R.id.twitter);
        google_plus = (EditTextCheckItOut) findViewById(R.id.google_plus);
        pinterest = (EditTextCheckItOut) findViewById(R.id.pinterest);
        usuario_notif_cred = (CheckBox) findViewById(R.id.usuario_notif_cred);
        usuario_notif_check = (CheckBox) findViewById(R.id.usuario_notif_check);
        usuario_notif_med = (CheckBox) findViewById(R.id.usuario_notif_med);
        usuario_notif_email = (CheckBox) findViewById(R.id.usuario_notif_email);

        botoes_senha = (LinearLayout) findViewById(R.id.botoes_senha);
        senha = (EditTextCheckItOut) findViewById(R.id.senha);
        confirmar_senha = (EditTextCheckItOut) findViewById(R.id.confirmar_senha);
        cancelar_troca_senha = (LinearLayout) findViewById(R.id.cancelar_troca_senha);
        msg = (TextViewCheckItOut) findViewById(R.id.msg);

        salvar_troca_senha = (LinearLayout) findViewById(R.id.salvar_troca_senha);
        sair = (LinearLayout) findViewById(R.id.sair);
        remover_conta = (LinearLayout) findViewById(R.id.remover_conta);
        termos_de_uso = (LinearLayout) findViewById(R.id.termos_de_uso);
        politica_de_privacidade = (LinearLayout) findViewById(R.id.politica_de_privacidade);
        tutorial = (LinearLayout) findViewById(R.id.tutorial);

        add_avatar = (RelativeLayout) findViewById(R.id.add_avatar);

        idioma_ptbr = (TextViewCheckItOut) findViewById(R.id.idioma_ptbr);
        idioma_en = (TextViewCheckItOut) findViewById(R.id.idioma_en);

        adicionar_estabelecimento = (LinearLayout) findViewById(R.id.adicionar_estabelecimento);

        verificar_telefone = (LinearLayout) findViewById(R.id.verificar_telefone);

        meus_estabelecimentos = (LinearLayout) findViewById(R.id.meus_estabelecimentos);

        // The form starts locked: fields disabled, edit icons and password buttons hidden.
        desabilitarEdicao(false);

        telefone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        dia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        mes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        // The focus listeners on telefone, dia and mes do nothing; this one for ano only logs
        // whether focus was gained or lost.
        ano.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d("...", "hasFocus: "+hasFocus);
                if(hasFocus) {
                    Log.d("...", "ano 1");
                } else {
                    Log.d("...", "ano 2");
                }
            }
        });

        // Formats the phone number as it is typed, using Brazilian rules; setUserInfo later sends
        // the text exactly as shown, formatting included.
        PhoneNumberFormattingTextWatcher mascaraTelefoen = new PhoneNumberFormattingTextWatcher("BR");
        telefone.addTextChangedListener(mascaraTelefoen);

        sexo_masculino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true only adds a log line in selectSexo; the choice is saved with the
                // rest of the form through setUserInfo, which reads it back from the underlined
                // label.
                selectSexo("m", true);
            }
        });

        sexo_feminino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSexo("f", true);
            }
        });

        // Each notification box sends "true" or "false" under its own type key; the four handlers
        // differ only in that key.
        usuario_notif_cred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    changeUserPreferences("notif_cred", "true");
                } else {
                    changeUserPreferences("notif_cred", "false");
                }
            }
        });


        usuario_notif_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    changeUserPreferences("notif_check", "true");
                } else {
                    changeUserPreferences("notif_check", "false");
                }
            }
        });


        usuario_notif_med.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    changeUserPreferences("notif_mod", "true");
                } else {
                    changeUserPreferences("notif_mod", "false");
                }
            }
        });


        usuario_notif_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    changeUserPreferences("notif_email", "true");
                } else {
                    changeUserPreferences("notif_email", "false");
                }
            }
        });

        // Clears and hides the message line and locks the form again without sending anything;
        // typed passwords stay in their fields.
        cancelar_troca_senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msg.setText("");
                msg.setVisibility(View.GONE);
                desabilitarEdicao(false);
            }
        });

        // The progress dialog must exist before setUserInfo queues the request, because the
        // response and error callbacks of enviarRequisicaoSemResposta are what dismiss it.
        salvar_troca_senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = ProgressDialog.show(context, getResources().getString(R.string.aguarde), getResources().getString(R.string.salvando), true);
                setUserInfo();
            }
        });

        sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog for logging out. A new builder is made on each click, and
                // only "yes" leads to sairDoAplicativo.
                avisoSair = new AlertDialog.Builder(context);
                avisoSair.setTitle(getResources().getString(R.string.destaque));
                avisoSair.setMessage(getResources().getString(R.string.deseja_realmente_sair_do_aplicativo));
                avisoSair.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Empties the language-chosen-at-login key in "setsis" and commits it
                        // synchronously before sairDoAplicativo deletes preference files.
                        SharedPreferences prefs = getSharedPreferences("setsis", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("linguage_definida_no_login", "");
                        editor.commit();
                        sairDoAplicativo();
                    }

                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        // The builder and the dialog listener are created once, with the click listener, and are
        // reused for every click; only the positive button removes the account.
        remover_conta.setOnClickListener(new View.OnClickListener() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            removerContaDoUsuario();
                            dialog.cancel();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                    }
                }
            };
            @Override
            public void onClick(View view) {
                final String mensagemRemoverConta = getResources().getString(R.string.voce_tem_certeza_que_deseja_remover_esta_conta);
                final String sim = getResources().getString(R.string.sim);
                final String nao = getResources().getString(R.string.nao);
                builder.setMessage( mensagemRemoverConta ).setPositiveButton( sim, dialogClickListener)
                        .setNegativeButton(nao, dialogClickListener).show();
            }
        });

        termos_de_uso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(context, FragmentActivityTermoDeUso.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // Opens the tutorial with "apenas_assistir" set to "sim" in its extras.
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TutoriaInicial2.class);
                Bundle b = new Bundle();
                b.putString("apenas_assistir", "sim");
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        politica_de_privacidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(context, FragmentActivityPoliticaDePrivacidade.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        add_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFoto();
            }
        });

        adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent =  new Intent(context, FragmentActivityAdicionarEstabelecimento.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
               startActivity(intent);
           }
        });


        // The highlight switches at once, before the server answers. If set_idioma fails or does
        // not return status "ok", the highlight stays on the new language while the stored
        // language is unchanged.
        idioma_ptbr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idioma_en.setBackgroundColor(Color.WHITE);
                idioma_en.setTextColor(Color.BLACK);

                idioma_ptbr.setBackgroundResource(R.drawable.background_idioma_selecionado);
                idioma_ptbr.setTextColor(Color.WHITE);

                setIdioma("portugues_br");
            }
        });

        idioma_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idioma_en.setBackgroundResource(R.drawable.background_idioma_selecionado);
                idioma_en.setTextColor(Color.WHITE);

                idioma_ptbr.setBackgroundColor(Color.WHITE);
                idioma_ptbr.setTextColor(Color.BLACK);

                setIdioma("english");
            }
        });

        meus_estabelecimentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FragmentActivityEsComprados.class);
                startActivity(intent);
            }
        });

        USUARIO_ID = usuario.getIdUserLogado();

        // Marks the stored language. A missing "linguagem" key counts as "portugues_br", and any
        // other stored value highlights English.
        SharedPreferences settings = getSharedPreferences("setsis", MODE_PRIVATE);
        if(settings.getString("linguagem", "portugues_br").equals("portugues_br")) {
            idioma_en.setBackgroundColor(Color.WHITE);
            idioma_en.setTextColor(Color.BLACK);

            idioma_ptbr.setBackgroundResource(R.drawable.background_idioma_selecionado);
            idioma_ptbr.setTextColor(Color.WHITE);
        } else {
            idioma_en.setBackgroundResource(R.drawable.background_idioma_selecionado);
            idioma_en.setTextColor(Color.WHITE);

            idioma_ptbr.setBackgroundColor(Color.WHITE);
            idioma_ptbr.setTextColor(Color.BLACK);
        }

        verificar_telefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FragmentActivityVerificarNumero.class);
                startActivity(intent);
            }
        });

        // Called last, after all views and listeners are in place.
        getUserInfoMin(USUARIO_ID);
    }

    /**
     * Requests the full profile of the given user and fills the form from the JSON answer. Network
     * errors are only logged, so the form then keeps its layout defaults.
     */
    private void getUserInfoMin(String usuarioId) {
        try {
            String caminho = Path.getEnderecoWebservice() + "/wb/get_user_info_min?"+
                    "profile=1"+
                    "&alldata=1"+
                    "&usuario_id="+usuarioId+
                    "&result=jsonp"+
                    "&json=normal"+
                    "&hash=" + usuario.getHashWebservice();

            URL url =  new URL(caminho);
            // The seven-argument URI constructor quotes characters that are illegal in a URI, such
            // as a space in the query becoming %20. The URL is rebuilt this way so Volley gets an
            // encoded address.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A response without "nome" leaves the whole form unchanged.
                                if(response.has("nome")) {
                                    nome.setText(response.getString("nome"));
                                    // An empty avatar address keeps the avatar already shown.
                                    if(!response.getString("avatar").isEmpty()) {
                                        Picasso.with(activity).load(response.getString("avatar")).into(avatar);
                                    }

                                    // getJSONObject and getString throw JSONException when a key
                                    // is missing, so one missing key stops the fill at that point.
                                    // The fields already set keep their new values.
                                    JSONObject all = response.getJSONObject("all");
                                    JSONObject notif_config = response.getJSONObject("notif_config");

                                    telefone.setText(all.getString("usuario_cel"));
                                    email.setText(all.getString("usuario_email"));
                                    // The "/" and "@" prefixes are what setUserInfo splits on when
                                    // saving. A value loaded here round-trips unchanged, while an
                                    // empty value leaves the field empty.
                                    if(!all.getString("usuario_facebook").isEmpty()) {
                                        facebook.setText("/"+all.getString("usuario_facebook"));
                                    }

                                    if(!all.getString("usuario_twitter").isEmpty()) {
                                        twitter.setText("@"+all.getString("usuario_twitter"));
                                    }

                                    if(!all.getString("usuario_googlemais").isEmpty()) {
                                        google_plus.setText("/"+all.getString("usuario_googlemais"));
                                    }

                                    if(!all.getString("usuario_pinterest").isEmpty()) {
                                        pinterest.setText("/"+all.getString("usuario_pinterest"));
                                    }

                                    // false means display only: selectSexo underlines the matching
                                    // label, which getSexo later reads back.
                                    selectSexo(all.getString("usuario_sexo"), false);

                                    // The guard is raised before the first setChecked and lowered
                                    // in finally, so even a JSON error inside the block cannot
                                    // leave it raised and silence the switches.
                                    carregandoNotificacoes = true;
                                    try {
                                        // All boxes are cleared first, so only the flags the
                                        // server sends as "1" end up checked.
                                        usuario_notif_cred.setChecked(false);
                                        usuario_notif_check.setChecked(false);
                                        usuario_notif_med.setChecked(false);
                                        usuario_notif_email.setChecked(false);

                                        if(notif_config.getString("notif_cred").equals("1")) {
                                            usuario_notif_cred.setChecked(true);
                                        }

                                        if(notif_config.getString("notif_check").equals("1")) {
                                            usuario_notif_check.setChecked(true);
                                        }

                                        if(notif_config.getString("notif_med").equals("1")) {
                                            usuario_notif_med.setChecked(true);
                                        }

                                        if(notif_config.getString("notif_email").equals("1")) {
                                            usuario_notif_email.setChecked(true);
                                        }
                                    } finally {
                                        carregandoNotificacoes = false;
                                    }

                                    // A birthday of "1990-05-12" splits into ano "1990", mes "05"
                                    // and dia "12". The array entries are never null, but a value
                                    // with fewer than two dashes throws
                                    // ArrayIndexOutOfBoundsException, which the JSONException
                                    // catch does not handle.
                                    if(!all.getString("usuario_nascimento").isEmpty()) {
                                        String[] oArr = all.getString("usuario_nascimento").split("-");
                                        if(oArr[0] != null) {
                                            ano.setText(oArr[0]);
                                        }
                                        if(oArr[1] != null) {
                                            mes.setText(oArr[1]);
                                        }
                                        if(oArr[2] != null) {
                                            dia.setText(oArr[2]);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
            );
            jsObjRequest.setTag("get_user_info_min");
            // Every request in this class uses the same timeout and retry policy from `Network`.
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Unlocks phone, email, birthday, passwords and gender, and shows the edit icons and password
     * buttons. Each view it touches is reset by desabilitarEdicao, so the two must change
     * together.
     */
    public void habilitarEdicao() {
        icone_edicao_telefone.setVisibility(View.VISIBLE);
        icone_edicao_email.setVisibility(View.VISIBLE);
        telefone.setBackgroundColor(Color.parseColor("#d1d0d0"));
        telefone.setEnabled(true);

        email.setBackgroundColor(Color.parseColor("#d1d0d0"));
        email.setEnabled(true);

        form_telefone.setBackgroundColor(Color.parseColor("#d1d0d0"));
        form_email.setBackgroundColor(Color.parseColor("#d1d0d0"));

        ano.setBackgroundColor(Color.parseColor("#d1d0d0"));
        ano.setEnabled(true);

        mes.setBackgroundColor(Color.parseColor("#d1d0d0"));
        mes.setEnabled(true);

        dia.setBackgroundColor(Color.parseColor("#d1d0d0"));
        dia.setEnabled(true);

        botoes_senha.setVisibility(View.VISIBLE);

        confirmar_senha.setBackgroundColor(Color.parseColor("#d1d0d0"));
        confirmar_senha.setEnabled(true);

        senha.setBackgroundColor(Color.parseColor("#d1d0d0"));
        senha.setEnabled(true);

        sexo_masculino.setEnabled(true);
        sexo_feminino.setEnabled(true);
    }

    /**
     * Locks the same set of views that habilitarEdicao unlocks and restores their read-only
     * backgrounds. The salvar argument does not change what is done.
     */
    public void desabilitarEdicao(boolean salvar) {
        icone_edicao_telefone.setVisibility(View.GONE);
        icone_edicao_email.setVisibility(View.GONE);

        telefone.setBackgroundColor(Color.parseColor("#f5f5f5"));
        telefone.setEnabled(false);

        email.setBackgroundColor(Color.parseColor("#f5f5f5"));
        email.setEnabled(false);

        form_telefone.setBackgroundResource(R.drawable.background_form_editar_config);
        form_email.setBackgroundResource(R.drawable.background_form_editar_config);

        ano.setBackgroundResource(R.drawable.background_form_editar_config_branco);
        ano.setEnabled(false);

        mes.setBackgroundResource(R.drawable.background_form_editar_config_branco);
        mes.setEnabled(false);

        dia.setBackgroundResource(R.drawable.background_form_editar_config_branco);
        dia.setEnabled(false);

        confirmar_senha.setBackgroundResource(R.drawable.background_form_editar_config_senha);
        confirmar_senha.setEnabled(false);

        senha.setBackgroundResource(R.drawable.background_form_editar_config_senha);
        senha.setEnabled(false);

        botoes_senha.setVisibility(View.GONE);

        sexo_masculino.setEnabled(false);
        sexo_feminino.setEnabled(false);
    }

    /**
     * Underlines the label of the chosen gender and writes the other label plain. Any value other
     * than "f", including "", selects male, and getSexo depends on exactly this pairing of texts.
     */
    private void selectSexo(String sex, boolean isSalvar) {
        if(sex.equals("f")) {
            sexo_feminino.setText(Html.fromHtml(getResources().getString(R.string.feminino_sublinhado)));
            sexo_masculino.setText(getResources().getString(R.string.masculino));
        } else if(sexo_masculino != null) {
            sexo_masculino.setText(Html.fromHtml(getResources().getString(R.string.masculino_sublinhado)));
            sexo_feminino.setText(getResources().getString(R.string.feminino));
        }

        if(isSalvar) {
            Log.d("...", "isSalvar isSalvar isSalvar2: ");
        }
    }

    /**
     * Sends one notification preference as type and status. Nothing is done with the reply, and
     * errors are only logged, so the checkbox keeps the user's choice either way.
     */
    private void changeUserPreferences(String type, String status) {
        // Returns without a request while getUserInfoMin is setting the boxes from server data.
        if(carregandoNotificacoes) {
            return;
        }
        try {
            // type and status are appended as given and get quoted only by the URI rebuild below.
            String caminho = Path.getEnderecoWebservice() + "/wb/change_user_preferences?"+
                    "type="+type+
                    "&status="+status+
                    "&result=jsonp"+
                    "&json=normal"+
                    "&hash=" + usuario.getHashWebservice();

            URL url =  new URL(caminho);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {}
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
            );
            jsObjRequest.setTag("change_user_preferences");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Password-only save with type "conta". Both values pass through codificar, and the shared
     * sender handles the reply.
     */
    private void salvarUserInfo(String password, String password2) {
        Log.d("...", "SALVAR2");
        String urlStr = Path.getEnderecoWebservice() + "/wb/set_user_info?"+
                "type=conta"+
                "&password="+codificar(password)+
                "&password2="+codificar(password2)+
                "&result=jsonp"+
                "&json=normal"+
                "&hash=" + usuario.getHashWebservice();

        // the query carries the passwords and the session hash, so only the address is logged
        Log.d("...", "urlStr222: "+urlStr.split("\\?")[0]);
        enviarRequisicaoSemResposta(urlStr, "set_user_info");
    }

    /**
     * Full form save with type "ambos". Every user value passes through codificar before it enters
     * the query, because enviarRequisicaoSemResposta does not quote the URL again.
     */
    private void salvarUserInfo(String gender, String birthday, String cellphone, String twitter, String facebook, String googlemais, String pinterest, String password, String password2) {
        String urlStr = Path.getEnderecoWebservice() + "/wb/set_user_info?"+
                "type=ambos"+
                "&gender="+codificar(gender)+
                "&birthday="+codificar(birthday)+
                "&cellphone="+codificar(cellphone)+
                "&twitter="+codificar(twitter)+
                "&facebook="+codificar(facebook)+
                "&googlemais="+codificar(googlemais)+
                "&pinterest="+codificar(pinterest)+
                "&result=jsonp"+
                "&json=normal"+
                "&hash=" + usuario.getHashWebservice()+
                "&password=" + codificar(password)+
                "&password2=" + codificar(password2);
        enviarRequisicaoSemResposta(urlStr, "set_user_info");
    }


    /**
     * Sends a prepared set_user_info style URL. If the reply has "result" and it is not "!", the
     * passwords are cleared and the form is locked. Any other reply, a JSON error or a network
     * error only dismisses the progress dialog, and the first and last of those also show an error
     * toast.
     */
    private void enviarRequisicaoSemResposta(final String urlStr, final String nomeProcedimento) {
        try {
            URL url = new URL(urlStr);
            // URL.toURI parses without quoting, so an address with any illegal character throws
            // URISyntaxException. That is only logged, no request is sent, and the progress dialog
            // stays open.
            URI uri = url.toURI();
            url = uri.toURL();

            Log.d("...", "url.toString(): "+url.getPath());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A reply without "result" counts as failure, the same as "!".
                                if(response.has("result") && !(response.getString("result")).equals("!")) {
                                    senha.setText("");
                                    confirmar_senha.setText("");
                                    desabilitarEdicao(true);
                                    if(progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    if(progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                if(progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            error.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                        }
                    }
            );
            jsObjRequest.setTag(nomeProcedimento);
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Logs the user out and wipes local data. The logout request is queued first, then the
     * preference files are deleted at once, without waiting for the server's answer.
     */
    private void sairDoAplicativo() {
        // deslogarUsuario reads the session hash into its URL before returning, so the deletion
        // below cannot remove it from the request.
        deslogarUsuario();

        // removes every preference file except the one holding the login flag
        File packageDirectory = new File(getApplicationInfo().dataDir, "shared_prefs");
        // Each file in shared_prefs except isloginapp.xml is deleted, including "setsis".
        File files[] = packageDirectory.listFiles();
        for(File file : files) {
            if(file.getName().equals("isloginapp.xml")) {
                continue;
            } else {
                file.delete();
                Log.d("...", "xxxxxxxxxxxxxxxxxxxxxxfile: " + file);
            }
        }

        // Runs after the file deletion; the logout response callback may call
        // clearSharedPreferences again.
        if(usuario != null) {
            usuario.clearSharedPreferences();
        }

    }

    /**
     * Finishes every activity in this task, then ends the process with exit code 0.
     */
    private void encerrarAplicativo() {
        finishAffinity();
        System.exit(0);
    }

    /**
     * Sends the logout request. Every outcome ends the app: success, an error reply, a network
     * error or a bad URL. Only a "result" of "1" first clears the stored user data and finishes
     * this screen.
     */
    private void deslogarUsuario() {
        try {
            String caminho = Path.getEnderecoWebservice() + "/wb/get_user_logout?"+
                    "result=jsonp"+
                    "&json=normal"+
                    "&hash=" + usuario.getHashWebservice();

            URL url =  new URL(caminho);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if(response.has("result") && (response.getString("result")).equals("1")) {
                                    usuario.clearSharedPreferences();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after the success branch and after a JSONException alike, so
                            // the app closes whatever the reply held.
                            encerrarAplicativo();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            encerrarAplicativo();
                        }
                    }
            );
            jsObjRequest.setTag("get_user_logout");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            // A URL that cannot be built also ends the app, so logging out never leaves the user
            // on this screen.
            encerrarAplicativo();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            encerrarAplicativo();
        }
    }


    /**
     * Pops every entry off the fragment back stack, including the first.
     */
    public void clearAllFragments() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    /**
     * Delegates straight to the superclass; the callbacks here call this finish directly.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cancels the paid account. On a "success" of "1" it shows a toast, returns result code 2535
     * with "acao" set to "isCancelouAcessoVip" to the caller, and closes. Any other "success"
     * shows an error toast, and a reply without "success" does nothing.
     */
    private void removerAssinatura() {
        try {
            String caminho = Path.getEnderecoWebservice() + "/ajax/cancelar_vip_account?"+
                    "result=jsonp"+
                    "&json=normal"+
                    "&hash=" + usuario.getHashWebservice();

            URL url =  new URL(caminho);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            Log.d("...", "url.toString() url.toString(): "+url.getPath());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("...", "response: "+response);

                                if(response.has("success")) {
                                    if(response.getString("success").equals("1")) {
                                        Toast.makeText(context, getResources().getString(R.string.conta_vip_cancelada), Toast.LENGTH_LONG).show();
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("acao", "isCancelouAcessoVip");
                                        // The result is set before finish so it is delivered with
                                        // this activity's closing.
                                        setResult(2535, returnIntent);
                                        finish();
                                    } else {
                                        Toast.makeText(context, getResources().getString(R.string.ocorreu_algum_erro_no_webservice_ao_cancelar_a_conta_vip), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, getResources().getString(R.string.ocorreu_algum_erro_durante_processo_de_cancelamento_de_sua_conta_vip), Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                        }
                    }
            );
            jsObjRequest.setTag("cancelar_vip_account");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete the account. Only a "result" of "1" clears the stored user data
     * and restarts at the login page. Anything else leaves the user here with an error toast.
     */
    private void removerContaDoUsuario() {
        try {
            String caminho = Path.getEnderecoWebservice() + "/wb/remover_usuario?"+
                    "result=jsonp"+
                    "&json=normal"+
                    "&hash=" + usuario.getHashWebservice();

            URL url =  new URL(caminho);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optString returns "" for a missing key, so a reply without "result"
                            // counts as failure here, not as a JSONException.
                            if(!"1".equals(response.optString("result"))) {
                                Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                                return;
                            }
                            usuario.clearSharedPreferences();
                            Intent intent =  new Intent(context, PaginaDeLogin.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back
                            // cannot return into the deleted account.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                        }
                    }
            );
            // This request shares the tag "get_user_logout" with the logout request, so cancelling
            // that tag on the queue affects both.
            jsObjRequest.setTag("get_user_logout");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens a full-screen, untitled, transparent dialog with a camera option and a gallery option.
     * Each option dismisses the dialog before it starts.
     */
    private void addFoto() {
        dialog = new Dialog(context);

        // requestFeature has to come before setContentView; Android throws if a window feature is
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_opcoes_imagens);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextViewCheckItOut abrir_camera = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_camera);
        abrir_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `dialog` is a field, so the check guards against it having been cleared; the
                // photo flow starts only after the dismiss.
                if(dialog != null) {
                    dialog.dismiss();
                    getFotoCamera();
                }
            }
        });

        TextViewCheckItOut abrir_galeria = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_galeria);
        abrir_galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null) {
                    dialog.dismiss();
                    getFotoGaleria();
                }
            }
        });

        dialog.show();
    }

    /**
     * Opens the camera right away if CAMERA is already granted; otherwise it asks for permission,
     * and the camera opens later from onRequestPermissionsResult.
     */
    private void getFotoCamera() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // CAMERA is first in the array, which is the entry onRequestPermissionsResult checks;
            // storage is requested alongside it. Request code 222 is not read back.
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 222);
            return;
        }
        abrirCamera();
    }

    /**
     * Opens the camera when the first result, CAMERA, is granted, whatever requestCode or the
     * storage result is. An empty result array, as from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults != null && grantResults.length > 0) {
            boolean isCameraPermitida = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if(isCameraPermitida) {
                abrirCamera();
            }
        }
    }

    /**
     * Starts a photo capture under `GET_AND_CROP_FOTO_PERFIL`. The target row stays in
     * `FOTO_CAMERA` so onActivityResult can read it or delete it.
     */
    private void abrirCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo into a new MediaStore row, which onActivityResult reads back.
        // Without storage access no row can be made, so the camera is not opened.
        try {
            FOTO_CAMERA = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (SecurityException e) {
            Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FOTO_CAMERA);
        startActivityForResult(intent, GET_AND_CROP_FOTO_PERFIL);
    }

    /**
     * Lets the user pick any image; the result comes back under `GET_AND_CROP_FOTO_PERFIL_GALERIA`
     * with the picked content Uri in the data intent.
     */
    private void getFotoGaleria() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GET_AND_CROP_FOTO_PERFIL_GALERIA);
    }

    /**
     * Sends the new language. Only after the server answers status "ok" is it stored locally and
     * the app restarted through the splash screen.
     */
    private void setIdioma(final String nomeIdioma) {
        try {
            String caminho = Path.getEnderecoWebservice() + "/wb/set_idioma?"+
                    "idioma="+nomeIdioma+
                    "&result=jsonp"+
                    "&json=normal"+
                    "&hash=" + usuario.getHashWebservice();

            URL url =  new URL(caminho);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Stored in three places, Linguagem, the static Usuario value and
                                // the user's shared preferences, before the restart reads them.
                                if(response.has("status") && (response.getString("status")).equals("ok")) {
                                    Linguagem.setLinguagem(nomeIdioma, activity);
                                    Usuario.setLinguagem(nomeIdioma);
                                    usuario.setSharedPreferences();

                                    // Starting the splash activity before System.exit lets the new
                                    // process open with the new language; a failed request only
                                    // logs.
                                    finish();
                                    Intent intent = new Intent(context, Splash.class);
                                    startActivity(intent);
                                    System.exit(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
            );
            jsObjRequest.setTag("set_idioma");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the whole form and sends it to salvarUserInfo. No field is checked here, so empty
     * fields are sent as empty values.
     */
    public void setUserInfo() {
        msg.setText("");
        msg.setVisibility(View.GONE);

        final String cellphone = telefone.getText().toString();

        final String _ano = ano.getText().toString();
        final String _mes = mes.getText().toString();
        final String _dia = dia.getText().toString();
        String _password = senha.getText().toString();
        String _password2 = confirmar_senha.getText().toString();

        // Rebuilt in the same year-month-day order that getUserInfoMin splits, for example "1990",
        // "05", "12" give "1990-05-12"; all fields empty give "--".
        final String nascimento = _ano+"-"+_mes+"-"+_dia;

        final String gender = getSexo();

        String[] resultado = null;
        // split with limit 2 keeps everything after the first separator: "/abc" gives "abc" and
        // "/a/b" gives "a/b". Text with no separator, like "abc", has length 1 and is sent as "".
        resultado = facebook.getText().toString().split("/", 2);
        final String _facebook = (resultado != null && resultado.length > 1 && resultado[1] != null) ? resultado[1] : "";

        resultado = twitter.getText().toString().split("@", 2);
        final String _twitter = (resultado != null && resultado.length > 1 && resultado[1] != null) ? resultado[1] : "";

        resultado = google_plus.getText().toString().split("/", 2);
        final String googleMais = (resultado != null && resultado.length > 1 && resultado[1] != null) ? resultado[1] : "";

        resultado = pinterest.getText().toString().split("/", 2);
        final String pinterest = (resultado != null && resultado.length > 1 && resultado[1] != null) ? resultado[1] : "";

        // The arguments match salvarUserInfo's parameter order, where twitter comes before
        // facebook.
        salvarUserInfo(gender, nascimento, cellphone, _twitter, _facebook, googleMais, pinterest, _password, _password2);
    }

    /**
     * If the male label shows its plain text, the female label was the one underlined by
     * selectSexo, so "f" is returned; otherwise "m".
     */
    private String getSexo() {
        return sexo_masculino.getText().equals(getResources().getString(R.string.masculino)) ? "f" : "m";
    }

    /**
     * Handles three request codes. A camera or gallery result resolves a file path and sends it to
     * UCrop, writing a square crop into a new file. A successful UCrop result shows that file as
     * the avatar and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dados) {
        super.onActivityResult(requestCode, resultCode, dados);
        if(requestCode == GET_AND_CROP_FOTO_PERFIL) {
            // A camera that wrote to the given row may answer with no data, so the result code
            // tells a photo from a cancel; a cancelled capture leaves the row empty, and it is removed.
            if(resultCode != RESULT_OK && FOTO_CAMERA != null) {
                getContentResolver().delete(FOTO_CAMERA, null, null);
            } else if(FOTO_CAMERA != null) {
                try {
                    // the camera result is read back from the row reserved for it in abrirCamera
                    String[] projection = {MediaStore.Images.ImageColumns.DATA};
                    Cursor cursor = getContentResolver().query(FOTO_CAMERA, projection, null, null, null);
                    String picturePath;
                    try {
                        // The row's DATA column holds the file path the camera wrote.
                        // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                        // missing, which becomes the "error selecting image" toast.
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                        picturePath = cursor.getString(column_index);
                    } finally {
                        cursor.close();
                    }

                    File croppedFileOriginal = new File(picturePath);

                    // The output file is kept in the field as well as in the local, because the
                    // `SET_FOTO_PERFIL` branch later reads it from the field. If no file could be
                    // made, UCrop is not started.
                    File croppedFile = IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
                    if(IMAGEM_CORTADA_DA_GALERIA != null) {
                        Uri imageUri = Uri.fromFile(croppedFileOriginal);
                        Uri imageSaveURI = Uri.fromFile(croppedFile);
                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(context.getResources().getColor(R.color.primary_dark));
                        options.setStatusBarColor(context.getResources().getColor(R.color.primary_dark));
                        options.setToolbarColor(context.getResources().getColor(R.color.branco));
                        options.setToolbarWidgetColor(context.getResources().getColor(R.color.primary_dark));
                        options.setToolbarTitle(context.getResources().getString(R.string.crop_image_menu_crop));
                        options.setHideBottomControls(true);
                        // A 1:1 ratio with a 400 by 400 cap gives a square avatar, and the bottom
                        // controls are hidden. The result returns to this activity as
                        // `SET_FOTO_PERFIL`.
                        UCrop.of(imageUri, imageSaveURI)
                                .withOptions(options)
                                .withAspectRatio(1, 1)
                                .withMaxResultSize(qualidadeFotoCameraNativa, qualidadeFotoCameraNativa)
                                .start(activity, SET_FOTO_PERFIL);
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException means the image could not be resolved; any other
                    // failure gets the "error saving image" toast.
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == GET_AND_CROP_FOTO_PERFIL_GALERIA) {
            // A cancelled pick returns no data, so nothing happens.
            if(dados != null) {
                try {
                    // Resolves the picked Uri to a file path through the DATA column, the same way
                    // the camera branch does, because UCrop is given a file Uri.
                    Uri sourceUri = dados.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(sourceUri, projection, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    File croppedFileOriginal = new File(picturePath);

                    File croppedFile = IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
                    if(IMAGEM_CORTADA_DA_GALERIA != null) {
                        Uri imageUri = Uri.fromFile(croppedFileOriginal);
                        Uri imageSaveURI = Uri.fromFile(croppedFile);
                        UCrop.Options options = new UCrop.Options();
                        options.setActiveWidgetColor(context.getResources().getColor(R.color.primary_dark));
                        options.setStatusBarColor(context.getResources().getColor(R.color.primary_dark));
                        options.setToolbarColor(context.getResources().getColor(R.color.branco));
                        options.setToolbarWidgetColor(context.getResources().getColor(R.color.primary_dark));
                        options.setToolbarTitle(context.getResources().getString(R.string.crop_image_menu_crop));
                        options.setHideBottomControls(true);
                        UCrop.of(imageUri, imageSaveURI)
                                .withOptions(options)
                                .withAspectRatio(1, 1)
                                .withMaxResultSize(qualidadeFotoCameraNativa, qualidadeFotoCameraNativa)
                                .start(activity, SET_FOTO_PERFIL);
                    }

                } catch (IllegalArgumentException e) {
                    // Unlike the camera branch, the general catch below shows its toast without
                    // printing the exception.
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SET_FOTO_PERFIL && resultCode == RESULT_OK) {
            // Reached only when UCrop returns RESULT_OK; a cancelled crop skips the preview and
            // the upload.
            File bitmapCortado = IMAGEM_CORTADA_DA_GALERIA;

            if(bitmapCortado != null) {
                Picasso.with(activity).load(bitmapCortado).into(avatar);
            }

            // The dialog is opened before the upload starts; setUpload is the method here that
            // dismisses it.
            progressDialog = progressDialog = ProgressDialog.show(context, getResources().getString(R.string.aguarde), getResources().getString(R.string.carregando), true);
            FotoPerfilUser fotoPerfilUser = new FotoPerfilUser(this, this);
            // The cropped file is handed to FotoPerfilUser along with this activity as both of its
            // constructor arguments.
            fotoPerfilUser.execute(bitmapCortado);
        }
    }

    /**
     * Reports an upload result. runOnUiThread lets it be called from a background thread. "ok"
     * just closes the dialog, "erro" also shows a fixed error toast, and any other string is shown
     * as the toast text itself. Nothing happens if no progress dialog exists.
     */
    public void setUpload(final String result, final File file) {
        if(progressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.equals("ok") || result.equals("erro")) {
                        if (result.equals("erro")) {
                            Toast.makeText(context, getResources().getString(R.string.erro_gerando_a_imagem), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }
}
