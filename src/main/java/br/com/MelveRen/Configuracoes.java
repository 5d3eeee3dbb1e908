/*
 * Shows and edits the user's settings. When the screen is opened with a user id, it fetches the
 * profile from the webservice and fills in name, avatar, phone, email, birth date, gender, social
 * handles and four notification checkboxes. Each checkbox change, password save, logout and
 * account removal becomes a Volley GET on the shared request queue, authenticated by the hash from
 * Usuario in the query string. The host activity taken from Global is used for image loading and,
 * cast to ActivityGlobal, to open other screens. The carregandoNotificacoes flag stops
 * server-driven checkbox updates from being sent back.
 */
package br.com.MelveRen;

import static br.com.MelveRen.utils.Texto.codificar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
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
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so that the logout and removal callbacks can reach
 * getSupportFragmentManager and clear fragments and the back stack after the server confirms.
 */
public class Configuracoes extends FragmentActivity {

    /**
     * Set to this activity in onCreate. Used for dialogs, toasts and intents, including inside
     * Volley callbacks that run later.
     */
    private Context context         = null;
    /**
     * Stays "0" unless the launching intent has extras. In that case it takes the "usuarioId"
     * extra, which Bundle.getString returns as null if the key is absent, and it is sent as
     * usuario_id.
     */
    private String USUARIO_ID       = "0";

    /**
     * Shared Volley queue from Global. Every request in this class is added to it with a tag and
     * the common retry policy.
     */
    private RequestQueue queue      = null;
    /**
     * Supplies the webservice hash read into each URL and the logged-in id. Its stored data is
     * cleared on logout and on account removal.
     */
    Usuario usuario                 = null;

    private CircleImageView avatar  = null;
    private TextViewCheckItOut nome = null;

    /**
     * Focus on the phone field switches the phone, email and date fields between the normal look
     * and the grey editing look.
     */
    private EditTextCheckItOut telefone                             = null;
    private EditTextCheckItOut email                                = null;

    private ImageView icone_edicao_telefone                         = null;
    private ImageView icone_edicao_email                            = null;
    private LinearLayout form_telefone                              = null;
    private LinearLayout form_email                                 = null;

    private EditTextCheckItOut dia       = null;
    private EditTextCheckItOut ano       = null;
    private EditTextCheckItOut mes       = null;
    private TextViewCheckItOut sexo_masculino   = null;
    private TextViewCheckItOut sexo_feminino    = null;

    /**
     * These fields show a leading "/" (or "@" for Twitter) that setUserInfo strips before sending.
     */
    private EditTextCheckItOut facebook      = null;
    private EditTextCheckItOut twitter       = null;
    private EditTextCheckItOut google_plus   = null;
    private EditTextCheckItOut pinterest     = null;

    private CheckBox usuario_notif_cred  = null;
    private CheckBox usuario_notif_check = null;
    private CheckBox usuario_notif_med   = null;
    private CheckBox usuario_notif_email = null;
    /**
     * True only while getUserInfoMin sets the checkboxes from server data. changeUserPreferences
     * returns at once while it is set, so those programmatic setChecked calls send nothing.
     */
    private boolean carregandoNotificacoes = false;

    /**
     * Holds the cancel and save password buttons. Shown when either password field gains focus and
     * hidden again by cancel.
     */
    private LinearLayout botoes_senha               = null;
    private EditTextCheckItOut senha                = null;
    private EditTextCheckItOut confirmar_senha      = null;
    private LinearLayout cancelar_troca_senha       = null;
    private LinearLayout salvar_troca_senha         = null;
    private TextViewCheckItOut msg                  = null;

    private LinearLayout sair                               = null;
    private LinearLayout remover_conta                      = null;
    private LinearLayout termos_de_uso                      = null;
    private LinearLayout politica_de_privacidade            = null;
    private LinearLayout adicionar_estabelecimento          = null;

    /**
     * Photo source chooser built by addFoto. Its buttons dismiss it before starting the camera or
     * the gallery.
     */
    private Dialog dialog                                   = null;

    private RelativeLayout add_avatar = null;

    /**
     * Request codes passed to startActivityForResult by getFotoCamera and getFotoGaleria, so a
     * returned result can be told apart by origin.
     */
    private static int GET_AND_CROP_FOTO_PERFIL = 132;
    private static int GET_AND_CROP_FOTO_PERFIL_GALERIA = 12;
    private static int SET_FOTO_PERFIL = 35024;

    File IMAGEM_CORTADA_DA_GALERIA      = null;
    private int qualidadeFotoCameraNativa   = 400;
    /**
     * Host activity kept by Global, not this activity. It is cast to ActivityGlobal for
     * navigation, null-checked in the logout callback, and passed to Picasso and Usuario.
     */
    Activity activity = null;

    /**
     * Binds every view, then, only when the intent carries extras, starts the asynchronous profile
     * fetch. Volley delivers the response on the main thread after onCreate returns, so the
     * checkbox listeners attached below are already in place when the response sets the boxes. The
     * carregandoNotificacoes flag keeps that from echoing back to the server.
     */
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context = this;
        activity = Global.getIntance().getActivity();
        setContentView(R.layout.layout_fragment_configuracoes);

        TextViewCheckItOut versao_app = (TextViewCheckItOut) findViewById(R.id.versao_app);
        // The label is the versao string followed by a fixed number written in the code, not read
        // from the package.
        versao_app.setText(getResources().getString(R.string.versao) + " " + String.valueOf(5224));

        queue = Global.getIntance().getRequestQueue();

        // Built from the Global host activity rather than from this one.
        usuario = new Usuario(activity);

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

        add_avatar             = (RelativeLayout) findViewById(R.id.add_avatar);
        adicionar_estabelecimento      = (LinearLayout) findViewById(R.id.adicionar_estabelecimento);

        Bundle extras             = getIntent().getExtras();
        // Without extras no fetch happens, and the form keeps its layout defaults.
        if(extras!=null) {
            USUARIO_ID = extras.getString("usuarioId");
            getUserInfoMin(USUARIO_ID);
        }

        // Only the phone field has this listener. Gaining focus greys the phone, email and date
        // fields, and losing focus restores them.
        telefone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    habilitarEdicao();
                }else{
                    desabilitarEdicao();
                }
            }
        });

        // Reformats the phone number as the user types, following Brazilian numbering. The text
        // later sent as cellphone therefore includes whatever formatting characters the watcher
        // inserts.
        PhoneNumberFormattingTextWatcher phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher("BR");
        telefone.addTextChangedListener(phoneNumberFormattingTextWatcher);

        // Tapping a gender label only changes which label is underlined. Nothing is sent until
        // setUserInfo reads the choice back through getSexo.
        sexo_masculino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSexo("m");
            }
        });

        sexo_feminino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSexo("f");
            }
        });

        // Each of the four checkboxes sends its key with "true" or "false" as soon as it changes.
        // changeUserPreferences drops the call while server values are being loaded.
        usuario_notif_cred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeUserPreferences("notif_cred", "true");
                }else {
                    changeUserPreferences("notif_cred", "false");
                }
            }
        });

        usuario_notif_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeUserPreferences("notif_check", "true");
                }else {
                    changeUserPreferences("notif_check", "false");
                }
            }
        });

        usuario_notif_med.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeUserPreferences("notif_mod", "true");
                }else {
                    changeUserPreferences("notif_mod", "false");
                }

            }
        });

        usuario_notif_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeUserPreferences("notif_email", "true");
                }else {
                    changeUserPreferences("notif_email", "false");
                }
            }
        });


        // Either password field gaining focus reveals the buttons. Losing focus does not hide
        // them.
        senha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    botoes_senha.setVisibility(View.VISIBLE);
                }
            }
        });

        confirmar_senha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    botoes_senha.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cancel hides the message and the buttons but leaves the typed passwords in place.
        cancelar_troca_senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg.setText("");
                msg.setVisibility(View.GONE);
                botoes_senha.setVisibility(View.GONE);
            }
        });

        // Clears any earlier message first, so a message only reflects this attempt.
        salvar_troca_senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg.setText("");
                msg.setVisibility(View.GONE);

                // Requires both fields to be equal and non-empty. For example, "abc" and "abc" are
                // sent, while "abc" and "abd", or two empty fields, show the mismatch message and
                // send nothing.
                if(senha.getText().toString().equals(confirmar_senha.getText().toString()) && senha.getText().length() > 0){
                    salvarUserInfo(senha.getText().toString(), confirmar_senha.getText().toString());
                }else {
                    msg.setVisibility(View.VISIBLE);
                    msg.setText(getResources().getString(R.string.as_senhas_digitadas_nao_conferem));
                }
                
            }
        });

        // deslogarUsuario builds its URL, including the hash, before returning, so clearing
        // preferences right after does not change the queued request. The login screen opens at
        // once, without waiting for the server reply.
        sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deslogarUsuario();
                usuario.clearSharedPreferences();
                Intent i = new Intent(context, PaginaDeLogin.class);
                // Together these flags start the login screen as the root of a new task, dropping
                // this activity and everything beneath it.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        remover_conta.setOnClickListener(new View.OnClickListener() {
            // A single builder per listener, created with this activity's context and reused on
            // every tap. Each show() creates a new dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            @Override
            public void onClick(View v) {
                String menssagem = getResources().getString(R.string.voce_tem_certeza_que_deseja_remover_esta_conta);
                String label_sim = getResources().getString(R.string.sim);
                String label_nao = getResources().getString(R.string.nao);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive starts the asynchronous removal and closes the dialog. The
                        // outcome is reported later by a toast or by opening the login screen.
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

                builder.setMessage(menssagem).setPositiveButton(label_sim, dialogClickListener)
                        .setNegativeButton(label_nao, dialogClickListener).show();
            }
        });

        // Navigation happens in the host activity; finishing this screen returns to it.
        termos_de_uso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityGlobal) activity).fragmentTermosDeUso();
                finish();
            }
        });

        politica_de_privacidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.getIntance();
                ((ActivityGlobal) activity).fragmentPoliticaDePrivacidade();
                finish();
            }
        });

        // Opens the camera or gallery chooser.
        add_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addFoto();
            }
        });


        // Asks the host activity to show the add-establishment screen for the logged-in user id.
        // Unlike the two links above, this screen stays open.
        adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityGlobal) activity).fragmentAdicionarEstabelecimento(usuario.getIdUserLogado());
            }
        });
    }

    /**
     * Builds a new untitled, full-screen dialog with a transparent background on each call. It is
     * kept in the dialog field so the option buttons can dismiss it.
     */
    private void addFoto(){

        dialog = new Dialog(context);
        // The feature must be requested on the dialog window before setContentView below.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_opcoes_imagens);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextViewCheckItOut abrir_camera = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_camera);
        abrir_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is dismissed before the external activity is launched.
                if(dialog!=null) {
                    dialog.dismiss();
                    getFotoCamera();
                }
            }
        });

        TextViewCheckItOut abrir_galeria = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_galeria);
        abrir_galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null) {
                    dialog.dismiss();
                    getFotoGaleria();
                }
            }
        });

        dialog.show();
    }

    /**
     * Launches the device camera app. Its result comes back with request code
     * GET_AND_CROP_FOTO_PERFIL.
     */
    private void getFotoCamera(){

        // Abre a câmera

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String path = (MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, path);

        startActivityForResult(intent, GET_AND_CROP_FOTO_PERFIL);
    }

    /**
     * Opens a picker limited to image types. Its result comes back with
     * GET_AND_CROP_FOTO_PERFIL_GALERIA.
     */
    private void getFotoGaleria(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GET_AND_CROP_FOTO_PERFIL_GALERIA);
    }

    /**
     * Grey backgrounds plus visible edit icons. desabilitarEdicao undoes every change made here.
     */
    public void habilitarEdicao(){

        icone_edicao_telefone.setVisibility(View.VISIBLE);
        icone_edicao_email.setVisibility(View.VISIBLE);

        telefone.setBackgroundColor(Color.parseColor("#d1d0d0"));
        email.setBackgroundColor(Color.parseColor("#d1d0d0"));

        form_telefone.setBackgroundColor(Color.parseColor("#d1d0d0"));
        form_email.setBackgroundColor(Color.parseColor("#d1d0d0"));

        ano.setBackgroundColor(Color.parseColor("#d1d0d0"));
        mes.setBackgroundColor(Color.parseColor("#d1d0d0"));
        dia.setBackgroundColor(Color.parseColor("#d1d0d0"));
    }

    /**
     * Restores a light plain background on the inputs and drawable backgrounds on the form rows
     * and date fields. The edit icons are removed from the layout with GONE.
     */
    public void desabilitarEdicao(){

        icone_edicao_telefone.setVisibility(View.GONE);
        icone_edicao_email.setVisibility(View.GONE);

        telefone.setBackgroundColor(Color.parseColor("#f5f5f5"));
        email.setBackgroundColor(Color.parseColor("#f5f5f5"));

        form_telefone.setBackgroundResource(R.drawable.background_form_editar_config);
        form_email.setBackgroundResource(R.drawable.background_form_editar_config);

        ano.setBackgroundResource(R.drawable.background_form_editar_config_branco);
        mes.setBackgroundResource(R.drawable.background_form_editar_config_branco);
        dia.setBackgroundResource(R.drawable.background_form_editar_config_branco);
    }

    /**
     * "f" underlines feminino through an HTML string resource and resets masculino to plain text.
     * Any other value, including "m" or an empty string from the server, underlines masculino
     * instead.
     */
    private void selectSexo(String paramSexo){
        if(paramSexo.equals("f")){
            sexo_feminino.setText(Html.fromHtml(getResources().getString(R.string.feminino_sublinhado)));
            sexo_masculino.setText(getResources().getString(R.string.masculino));
        }else{
            if(sexo_masculino!=null) {
                sexo_masculino.setText(Html.fromHtml(getResources().getString(R.string.masculino_sublinhado)));
                sexo_feminino.setText(getResources().getString(R.string.feminino));
            }
        }
    }

    /**
     * Infers the selection from the masculino label. If it equals the plain masculino string,
     * masculino is not the underlined one, so the result is "f"; otherwise it is "m". The result
     * is never empty.
     */
    private String getSexo(){
        String gender = "";
        if(sexo_masculino.getText().equals(getResources().getString(R.string.masculino))){
            gender = "f";
        }else{
            gender = "m";
        }
        return gender;
    }

    /**
     * Collects the profile fields and sends them in one set_user_info request.
     */
    public void setUserInfo(){

        String celular = telefone.getText().toString();
        // Joins year, month and day as typed: 1990, 05 and 12 give "1990-05-12", the layout
        // getUserInfoMin splits on load. Empty fields give "--".
        String nascimento       = ano.getText().toString()+"-"+mes.getText().toString()+"-"+dia.getText().toString();
        String gender = getSexo();

        // remove o prefixo "/" ou "@" exibido nos campos das redes sociais
        String[] facebook_val   = facebook.getText().toString().split("/", 2);
        String[] twitter_val    = twitter.getText().toString().split("@", 2);
        String[] googlemais_val = google_plus.getText().toString().split("/", 2);
        String[] pinterest_val  = pinterest.getText().toString().split("/", 2);

        // Splitting with limit 2 keeps everything after the first separator. "/joao" gives "joao"
        // and "/a/b" gives "a/b", while text with no separator yields one element, so an empty
        // string is sent.
        String facebook_filtrado   = (facebook_val.length > 1 ? facebook_val[1] : "");
        String twitter_filtrado    = (twitter_val.length > 1 ? twitter_val[1] : "");
        String googlemais_filtrado = (googlemais_val.length > 1 ? googlemais_val[1] : "");
        String pinterest_filtrado  = (pinterest_val.length > 1 ? pinterest_val[1] : "");

        // Argument order matches the seven-parameter salvarUserInfo: gender, birth date, phone,
        // then twitter, facebook, google plus and pinterest.
        salvarUserInfo(
                gender,
                nascimento,
                celular,
                twitter_filtrado, // twitter
                facebook_filtrado, // facebook
                googlemais_filtrado, // gplus
                pinterest_filtrado // pinterest
        );

    }

    /**
     * Sends one preference change as type and status. The response body is ignored and failures
     * are only logged, so the checkbox keeps its new state whether or not the server stored it.
     */
    private void changeUserPreferences(String paramTipo, String paramValor){
        // Set during getUserInfoMin's checkbox fill, so server-driven setChecked calls do not loop
        // back as requests.
        if(carregandoNotificacoes) {
            return;
        }
        try {

            // Type and status go into the query unencoded. Both come from fixed strings in the
            // checkbox listeners.
            String request_url = Path.getEnderecoWebservice() + "/wb/change_user_preferences?" +
                    "type=" + paramTipo +
                    "&status=" + paramValor +
                    "&result=jsonp" +
                    "&json=normal" +
                    "&hash=" + usuario.getHashWebservice();

            URL url = new URL(request_url);
            // The multi-argument URI constructor quotes characters that are not legal in each
            // component. toURL().toString() then yields the escaped form that is actually sent.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, uri.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });

            // The tag groups requests on the queue so they can be cancelled together.
            jsObjRequest.setTag("change_user_preferences");
            // The same retry policy from Network is applied to every request in this class.
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Profile variant. Every value passes through codificar before it enters the query, and the
     * reply is handled by enviarRequisicaoSemResposta.
     */
    private void salvarUserInfo(String genero, String nascimento, String celular, String twitter, String facebook, String googlemaos, String pinterest){

        enviarRequisicaoSemResposta(Path.getEnderecoWebservice() + "/wb/set_user_info?" +
                "type=perfil" +
                "&gender=" + codificar(genero) +
                "&birthday=" + codificar(nascimento) +
                "&cellphone=" + codificar(celular) +
                "&twitter=" + codificar(twitter) +
                "&facebook=" + codificar(facebook) +
                "&googlemais=" + codificar(googlemaos) +
                "&pinterest=" + codificar(pinterest) +
                "&result=jsonp" +
                "&json=normal" +
                "&hash=" + usuario.getHashWebservice(), "set_user_info");
    }

    /**
     * Account variant of the same endpoint, with type=conta. It is only called after the two
     * password fields matched and were non-empty.
     */
    private void salvarUserInfo(String senha, String repetirSenha){
        enviarRequisicaoSemResposta(Path.getEnderecoWebservice() + "/wb/set_user_info?" +
                "type=conta" +
                "&password=" + codificar(senha) +
                "&password2=" + codificar(repetirSenha) +
                "&result=jsonp" +
                "&json=normal" +
                "&hash=" + usuario.getHashWebservice(), "set_user_info");
    }


    /**
     * Asks the server to delete the account, using the same URL escaping as the other requests.
     * Both the error response and a network failure end in the same generic error toast.
     */
    private void removerContaDoUsuario(){
        try {
            String request_url = Path.getEnderecoWebservice() + "/wb/remover_usuario?" +
                    "result=jsonp" +
                    "&json=normal" +
                    "&hash=" + usuario.getHashWebservice();

            URL url = new URL(request_url);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, uri.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Only an explicit result of "1" counts as success. optString turns a
                            // missing key into "", which takes the error path.
                            if(!"1".equals(response.optString("result"))) {
                                Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // On success the local user data is wiped, every fragment is removed
                            // and the back stack is emptied. Only then is the login screen started
                            // as a new task.
                            usuario.clearSharedPreferences();
                            for (Fragment fragmento : getSupportFragmentManager().getFragments()) {
                                getSupportFragmentManager().beginTransaction().remove(fragmento).commit();
                            }

                            FragmentManager fm = getSupportFragmentManager();
                            // popBackStack is asynchronous, so the count read in the condition
                            // does not drop during the loop. The loop queues one pop per entry
                            // that existed when it began.
                            for(int i=0;i< fm.getBackStackEntryCount();i++){
                                fm.popBackStack();
                            }

                            Intent i = new Intent(context, PaginaDeLogin.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                        }
                    });

            // Shares its tag with the logout request.
            jsObjRequest.setTag("get_user_logout");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server to end the session. It is called from the logout click just before local
     * preferences are cleared and the login screen opened, so these callbacks may run after this
     * activity has finished.
     */
    private void deslogarUsuario(){

        try {
            String request_url = Path.getEnderecoWebservice() + "/wb/get_user_logout?" +
                    "result=jsonp" +
                    "&json=normal" +
                    "&hash=" + usuario.getHashWebservice();

            URL url = new URL(request_url);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, uri.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try{
                                String result = "";
                                // A response without "result", or with a value other than "1",
                                // changes nothing here.
                                if(response.has("result")) {
                                    result = response.getString("result");

                                    if (result.equals("1")) { // success

                                        usuario.clearSharedPreferences();

                                        // activity refers to the Global host, but fragments are
                                        // removed from this activity's own manager.
                                        if(activity!=null) {
                                            List<Fragment> fragmentos = getSupportFragmentManager().getFragments();
                                            if(fragmentos!=null){
                                                for (Fragment fragmento: fragmentos) {
                                                    getSupportFragmentManager().beginTransaction().remove(fragmento).commit();
                                                }

                                                FragmentManager fm = getSupportFragmentManager();
                                                // Same pattern as in removal: one pop is queued per
                                                // entry counted at the start, because popBackStack
                                                // only schedules the pop.
                                                for(int i=0;i< fm.getBackStackEntryCount();i++){
                                                    fm.popBackStack();
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // On a network failure local data is cleared anyway, so the user is
                            // logged out locally either way.
                            usuario.clearSharedPreferences();
                        }
                    });

            jsObjRequest.setTag("get_user_logout");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared sender for set_user_info calls. Success is silent. The error toast appears only when
     * the server returns "!" in result or the request itself fails.
     */
    private void enviarRequisicaoSemResposta(String endereco, String tag){
        try {

            URL url = new URL(endereco);

            // Only this URI construction can throw URISyntaxException here. The request itself
            // uses url.toString(), so the query goes out exactly as the caller built it, with
            // values already encoded by codificar.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String result = "";
                                if(response.has("result")) {
                                    result = response.getString("result");

                                    // Only the literal "!" is treated as failure. Any other result
                                    // value, or a missing key, stays silent.
                                    if(result.equals("!")){
                                        Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors, including timeouts under the shared retry policy,
                            // show the same generic toast.
                            error.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                        }
                    });

            jsObjRequest.setTag(tag);
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile for the given id with the profile and alldata flags and fills the form
     * from it. A response without "nome" leaves the form untouched, and network errors are only
     * logged.
     */
    private void getUserInfoMin(final String idUsuario) {
        try {

            String request_url =  Path.getEnderecoWebservice() + "/wb/get_user_info_min?" +
                    "profile=1" +
                    "&alldata=1" +
                    "&usuario_id=" + idUsuario +
                    "&result=jsonp" +
                    "&json=normal" +
                    "&hash=" + usuario.getHashWebservice();

            URL url = new URL(request_url);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, uri.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                if(response.has("nome")){

                                    // get data

                                    nome.setText(response.getString("nome"));

                                    // Picasso loads the avatar URL asynchronously into the
                                    // circular view. An empty value keeps whatever image the view
                                    // already shows.
                                    if(!response.getString("avatar").isEmpty()) {
                                        Picasso.with(activity).load(response.getString("avatar")).into(avatar);
                                    }


                                    // Both nested objects are required. If either is missing,
                                    // getJSONObject throws JSONException and filling stops here,
                                    // after name and avatar have been set.
                                    JSONObject all = response.getJSONObject("all");
                                    JSONObject notif_config = response.getJSONObject("notif_config");

                                    telefone.setText(all.getString("usuario_cel"));
                                    email.setText(all.getString("usuario_email"));

                                    // Social values get the same display prefix that setUserInfo
                                    // strips. Empty values leave the field untouched.
                                    if(!all.getString("usuario_facebook").isEmpty()) {
                                        facebook.setText("/" + all.getString("usuario_facebook"));
                                    }

                                    if(!all.getString("usuario_twitter").isEmpty()) {
                                        twitter.setText("@" + all.getString("usuario_twitter"));
                                    }

                                    if(!all.getString("usuario_googlemais").isEmpty()) {
                                        google_plus.setText("/" + all.getString("usuario_googlemais"));
                                    }

                                    if(!all.getString("usuario_pinterest").isEmpty()) {
                                        pinterest.setText("/" + all.getString("usuario_pinterest"));
                                    }

                                    selectSexo(all.getString("usuario_sexo"));

                                    // All boxes are first reset to unchecked, then checked only
                                    // where the server value is exactly "1". The finally block
                                    // clears the flag even when a key is missing and getString
                                    // throws, so later user taps still send updates.
                                    carregandoNotificacoes = true;
                                    try {
                                        usuario_notif_cred.setChecked(false);
                                        usuario_notif_check.setChecked(false);
                                        usuario_notif_med.setChecked(false);
                                        usuario_notif_email.setChecked(false);

                                        if(notif_config.getString("notif_cred").equals("1")){
                                            usuario_notif_cred.setChecked(true);
                                        }

                                        if(notif_config.getString("notif_check").equals("1")){
                                            usuario_notif_check.setChecked(true);
                                        }

                                        if(notif_config.getString("notif_med").equals("1")){
                                            usuario_notif_med.setChecked(true);
                                        }

                                        if(notif_config.getString("notif_email").equals("1")){
                                            usuario_notif_email.setChecked(true);
                                        }
                                    } finally {
                                        carregandoNotificacoes = false;
                                    }

                                    // Expects year-month-day: "1990-05-12" sets ano to 1990, mes
                                    // to 05 and dia to 12. An empty value leaves the date fields
                                    // as they are.
                                    if(!all.getString("usuario_nascimento").isEmpty()) {
                                        String[] nascimento = all.getString("usuario_nascimento").split("-");

                                        if(nascimento[0] != null)
                                            ano.setText(nascimento[0]);

                                        if(nascimento[1] != null)
                                            mes.setText(nascimento[1]);

                                        if(nascimento[2] != null)
                                            dia.setText(nascimento[2]);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });

            // The tag lets the profile fetch be cancelled on its own through the queue.
            jsObjRequest.setTag("get_user_info_min");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cropped image file in the avatar when status is non-empty. An empty status leaves
     * the avatar unchanged. This method only updates the view and sends no request.
     */
    public void setUpload(String status, File _imagem_cortada){
        if(!status.isEmpty()){

            Uri uri = Uri.fromFile(_imagem_cortada);
            if(uri != null){
                Picasso.with(activity).load(uri).into(avatar);
            }

        }
    }

}
