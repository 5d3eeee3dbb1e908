/*
 * Lets the logged-in user view and edit account settings: profile data, notification switches,
 * password, language and avatar, plus logout and account removal. onViewCreated binds every widget
 * and registers the listeners. When arguments carry a user id, it calls getUserInfoMin, whose
 * response fills the widgets. Each server call builds a GET URL on Path.getEnderecoWebservice()
 * carrying usuario.getHashWebservice(), wraps it in a Volley JsonObjectRequest and adds it to the
 * shared queue, so responses arrive later through the listeners. The logout and removal paths both
 * end by opening PaginaDeLogin in a cleared task.
 */
package br.com.MelveRen.fragments;

import static br.com.MelveRen.utils.Texto.codificar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.PaginaDeLogin;
import br.com.MelveRen.R;
import br.com.MelveRen.TutoriaInicial2;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Linguagem;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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

public class FragmentConfiguracoes extends Fragment {

    /**
     * Request code for the camera intent. The intent is started from the host activity, so the
     * result goes to the activity's onActivityResult under this code, not to this fragment.
     */
    private static int GET_AND_CROP_FOTO_PERFIL = 132;
    /**
     * Request code for the gallery pick, delivered to the host activity in the same way as the
     * camera result.
     */
    private static int GET_AND_CROP_FOTO_PERFIL_GALERIA = 12;
    private static int SET_FOTO_PERFIL = 35024;
    /**
     * Overwritten in onViewCreated with the "usuarioId" argument; it keeps "0" only when the
     * fragment has no arguments.
     */
    private String USUARIO_ID = "0";

    /**
     * Created once per fragment instance and reused when the view is rebuilt, so requests from
     * every method here go through this one queue.
     */
    private RequestQueue queue = null;
    /**
     * Supplies the webservice hash and the logged-in id; it is created again from the activity on
     * every onViewCreated.
     */
    Usuario usuario = null;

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
    private CheckBox usuario_notif_cred = null;
    private CheckBox usuario_notif_check = null;
    private CheckBox usuario_notif_med = null;
    private CheckBox usuario_notif_email = null;
    private LinearLayout botoes_senha = null;
    private EditTextCheckItOut senha = null;
    private EditTextCheckItOut confirmar_senha = null;
    private LinearLayout cancelar_troca_senha = null;
    private LinearLayout salvar_troca_senha = null;
    private TextViewCheckItOut msg = null;
    private LinearLayout sair = null;
    private LinearLayout remover_conta = null;
    private LinearLayout termos_de_uso = null;
    private LinearLayout politica_de_privacidade = null;
    private LinearLayout tutorial = null;
    private LinearLayout adicionar_estabelecimento = null;
    /**
     * Rebuilt on each tap of the exit row, so no dialog state carries over between taps.
     */
    private AlertDialog.Builder avisoSair = null;
    /**
     * Holds the photo-source dialog so its click handlers can dismiss it before they start the
     * camera or the gallery.
     */
    private Dialog dialog = null;
    private RelativeLayout add_avatar = null;
    /**
     * Captured in onViewCreated so Picasso calls made later in callbacks have a context.
     */
    Activity activity = null;
    File IMAGEM_CORTADA_DA_GALERIA = null;
    private int qualidadeFotoCameraNativa = 400;
    private TextViewCheckItOut idioma_ptbr = null;
    private TextViewCheckItOut idioma_en = null;

    /**
     * Stores the user id under "usuarioId", the key onViewCreated reads to load the profile; the
     * day value goes into the same bundle under "diaDaSemana".
     */
    public static FragmentConfiguracoes newInstance(int diaDaSemana, String usuario_id) {
        FragmentConfiguracoes fragmentPerfil = new FragmentConfiguracoes();

        Bundle args = new Bundle();
        args.putString("usuarioId", usuario_id);
        args.putInt("diaDaSemana", diaDaSemana);
        fragmentPerfil.setArguments(args);

        return fragmentPerfil;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root drops the layout root's own layout params, so the next line
        // sets MATCH_PARENT in both directions to make the view fill its container.
        View view = inflater.inflate(R.layout.layout_fragment_configuracoes, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up through getView(), which at this point returns the view just
        // returned by onCreateView.
        TextViewCheckItOut versao_app = (TextViewCheckItOut) getView().findViewById(R.id.versao_app);
        // Appends the literal number to the localized version label.
        versao_app.setText(getResources().getString(R.string.versao) + " " + String.valueOf(5224));
        activity = getActivity();
        // The null check keeps a single queue when atualizarFragment detaches and reattaches this
        // fragment, which runs this method again.
        if(queue == null) queue = Volley.newRequestQueue(getActivity());
        usuario = new Usuario(getActivity());

        avatar = (CircleImageView) getView().findViewById(R.id.avatar);
        nome = (TextViewCheckItOut) getView().findViewById(R.id.nome);
        telefone = (EditTextCheckItOut) getView().findViewById(R.id.telefone);
        email = (EditTextCheckItOut) getView().findViewById(R.id.email);
        dia = (EditTextCheckItOut) getView().findViewById(R.id.dia);
        ano = (EditTextCheckItOut) getView().findViewById(R.id.ano);
        mes = (EditTextCheckItOut) getView().findViewById(R.id.mes);
        icone_edicao_telefone = (ImageView) getView().findViewById(R.id.icone_edicao_telefone);
        icone_edicao_email = (ImageView) getView().findViewById(R.id.icone_edicao_email);
        form_telefone = (LinearLayout) getView().findViewById(R.id.form_telefone);
        form_email = (LinearLayout) getView().findViewById(R.id.form_email);
        sexo_masculino = (TextViewCheckItOut) getView().findViewById(R.id.sexo_masculino);
        sexo_feminino = (TextViewCheckItOut) getView().findViewById(R.id.sexo_feminino);
        facebook = (EditTextCheckItOut) getView().findViewById(R.id.facebook);
        twitter = (EditTextCheckItOut) getView().findViewById(R.id.twitter);
        google_plus = (EditTextCheckItOut) getView().findViewById(R.id.google_plus);
        pinterest = (EditTextCheckItOut) getView().findViewById(R.id.pinterest);
        usuario_notif_cred = (CheckBox) getView().findViewById(R.id.usuario_notif_cred);
        usuario_notif_check = (CheckBox) getView().findViewById(R.id.usuario_notif_check);
        usuario_notif_med = (CheckBox) getView().findViewById(R.id.usuario_notif_med);
        usuario_notif_email = (CheckBox) getView().findViewById(R.id.usuario_notif_email);
        botoes_senha = (LinearLayout) getView().findViewById(R.id.botoes_senha);
        senha = (EditTextCheckItOut) getView().findViewById(R.id.senha);
        confirmar_senha = (EditTextCheckItOut) getView().findViewById(R.id.confirmar_senha);
        cancelar_troca_senha = (LinearLayout) getView().findViewById(R.id.cancelar_troca_senha);
        msg = (TextViewCheckItOut) getView().findViewById(R.id.msg);
        salvar_troca_senha = (LinearLayout) getView().findViewById(R.id.salvar_troca_senha);
        sair = (LinearLayout) getView().findViewById(R.id.sair);
        remover_conta = (LinearLayout) getView().findViewById(R.id.remover_conta);
        termos_de_uso = (LinearLayout) getView().findViewById(R.id.termos_de_uso);
        politica_de_privacidade = (LinearLayout) getView().findViewById(R.id.politica_de_privacidade);
        tutorial = (LinearLayout) getView().findViewById(R.id.tutorial);
        add_avatar = (RelativeLayout) getView().findViewById(R.id.add_avatar);
        adicionar_estabelecimento = (LinearLayout) getView().findViewById(R.id.adicionar_estabelecimento);
        idioma_ptbr = (TextViewCheckItOut) getView().findViewById(R.id.idioma_ptbr);
        idioma_en = (TextViewCheckItOut) getView().findViewById(R.id.idioma_en);

        // Without arguments no profile request is sent, and the widgets keep the values from the
        // layout.
        Bundle args = getArguments();
        if (args != null) {
            // getUserInfoMin needs queue and usuario, so it can only run after both have been set
            // above.
            USUARIO_ID = args.getString("usuarioId");
            getUserInfoMin(USUARIO_ID);
        }
        // Focus on the phone field alone switches the phone, email and birth-date fields between
        // the grey edit look and the normal look.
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

        // Formats the number as it is typed, using Brazilian formatting rules.
        PhoneNumberFormattingTextWatcher pnftw = new PhoneNumberFormattingTextWatcher("BR");
        telefone.addTextChangedListener(pnftw);

        // Tapping a gender label only changes which label is underlined. The choice reaches the
        // server only through setUserInfo, which reads it back via getSexo.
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

        // Each checkbox sends its key with "true" or "false" as soon as it changes. These
        // listeners also fire when getUserInfoMin sets the boxes from code.
        usuario_notif_cred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean marcado) {
                if(marcado){
                    changeUserPreferences("notif_cred","true");
                } else {
                    changeUserPreferences("notif_cred","false");
                }
            }
        });

        usuario_notif_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean marcado) {
                if(marcado){
                    changeUserPreferences("notif_check","true");
                } else {
                    changeUserPreferences("notif_check","false");
                }
            }
        });

        usuario_notif_med.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean marcado) {
                if(marcado){
                    changeUserPreferences("notif_mod","true");
                } else {
                    changeUserPreferences("notif_mod","false");
                }
            }
        });

        usuario_notif_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean marcado) {
                if(marcado){
                    changeUserPreferences("notif_email","true");
                } else {
                    changeUserPreferences("notif_email","false");
                }
            }
        });

        // Focus on either password field reveals the save/cancel row; only the cancel button hides
        // it again.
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

        // Hides the message and the button row; the typed passwords stay in the fields.
        cancelar_troca_senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg.setText("");
                msg.setVisibility(View.GONE);
                botoes_senha.setVisibility(View.GONE);
            }
        });

        salvar_troca_senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg.setText("");
                msg.setVisibility(View.GONE);
                // Both fields must be equal and non-empty. For example "abc"/"abc" is sent, while
                // "abc"/"abd" and ""/"" both show the same error string.
                if(senha.getText().toString().equals(confirmar_senha.getText().toString())){
                    if(senha.getText().length() > 0){
                        // Calls the two-argument overload, which sends type=conta with both
                        // values.
                        salvarUserInfo(senha.getText().toString(), confirmar_senha.getText().toString());
                    } else {
                        msg.setVisibility(View.VISIBLE);
                        msg.setText(getActivity().getResources().getString(R.string.as_senhas_digitadas_nao_conferem));
                    }
                } else {
                    msg.setVisibility(View.VISIBLE);
                    msg.setText(getActivity().getResources().getString(R.string.as_senhas_digitadas_nao_conferem));
                }
            }
        });

        sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog; only the positive button leads to sairDoAplicativo.
                avisoSair = new AlertDialog.Builder(getActivity());
                avisoSair.setTitle(getActivity().getResources().getString(R.string.destaque));
                avisoSair.setMessage(getActivity().getResources().getString(R.string.deseja_realmente_sair_do_aplicativo));
                avisoSair.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The dialog is cancelled before logout starts, so it is already closed
                        // when the login activity replaces the task.
                        sairDoAplicativo();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        remover_conta.setOnClickListener(new View.OnClickListener() {
            // The builder and the listener are fields of this listener object and are created
            // once, when onViewCreated registers it. Each click reuses the same builder to show a
            // new dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    switch (which){
                        // removerContaDoUsuario only enqueues the request, so the dialog closes
                        // before the server answers.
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
            public void onClick(View v) {
                String textoMensagem = getActivity().getResources().getString(R.string.voce_tem_certeza_que_deseja_remover_esta_conta);
                String textoSim = getActivity().getResources().getString(R.string.sim);
                String textoNao = getActivity().getResources().getString(R.string.nao);
                // One listener serves both buttons and branches on which button was pressed.
                builder.setMessage(textoMensagem).setPositiveButton(textoSim, dialogClickListener)
                        .setNegativeButton(textoNao, dialogClickListener).show();
            }
        });

        // Navigation to the terms screen is delegated to the host, which this cast requires to be
        // an ActivityGlobal.
        termos_de_uso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityGlobal)getActivity()).fragmentTermosDeUso();
            }
        });

        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial activity receives the "apenas_assistir" extra set to "sim".
                Intent intent = new Intent(getActivity(), TutoriaInicial2.class);
                Bundle bundle = new Bundle();
                bundle.putString("apenas_assistir", "sim");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        politica_de_privacidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityGlobal)getActivity()).fragmentPoliticaDePrivacidade();
            }
        });

        add_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFoto();
            }
        });

        // Passes the logged-in id from usuario to the host activity, not the USUARIO_ID argument
        // of this fragment.
        adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityGlobal)getActivity()).fragmentAdicionarEstabelecimento(usuario.getIdUserLogado());
            }
        });

        // Both language rows call setIdioma with a key that is sent to the server and, on success,
        // stored locally.
        idioma_ptbr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIdioma("portugues_br");
            }
        });

        idioma_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIdioma("english");
            }
        });
    }

    /**
     * Sends the chosen language to the server and applies it locally only after a response whose
     * status is "ok". Applying runs in this order: Linguagem.setLinguagem on the activity, then
     * usuario stores and persists the value, then the host reloads its menu, the fragment tagged
     * "RODAPE" refreshes its text, and this screen is rebuilt. Any other status, a missing status
     * or a network error changes nothing locally.
     */
    private void setIdioma(final String idioma){
        try {
            String url = Path.getEnderecoWebservice()+"/wb/set_idioma?"+
                    "idioma="+idioma+
                    "&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL u = null;
            URL url_nova = null;
            u = new URL(url);
            // Rebuilding through the seven-argument URI constructor quotes characters that are
            // illegal in a URI, such as spaces, in the path and query. "&" and "=" are legal there
            // and stay as separators.
            url_nova = new URI(u.getProtocol(),u.getUserInfo(),u.getHost(),
                    u.getPort(),u.getPath(),u.getQuery(),u.getRef()).toURL();

            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url_nova.toString(),
                    new JSONObject(),
                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("...", "response: " + response);
                            // Responses without a "status" key are ignored.
                            if(response.has("status")){
                                try {
                                    if(response.getString("status").equals("ok")){
                                        Log.d("...", "Atualizar a página! idioma: "+idioma);
                                        // The casts below expect the host to be an ActivityGlobal
                                        // and a FragmentRodape to be registered under the tag
                                        // "RODAPE". If either is absent, these lines throw.
                                        Linguagem.setLinguagem(idioma, FragmentConfiguracoes.this.getActivity());
                                        usuario.setLinguagem(idioma);
                                        usuario.setSharedPreferences();

                                        /**
                                         * Atualiza o menu, o rodapé e recarrega esta tela
                                         * com o novo idioma.
                                         */
                                        ((ActivityGlobal)Global.getIntance().getActivity()).getDadosMenu();
                                        ((FragmentRodape)getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE")).atualizarLinguagem();
                                        // Runs last so that the rebuilt view loads its strings
                                        // after the language has been switched.
                                        atualizarFragment("CONFIGURACOES");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });

            // The tag lets requests be cancelled through the queue by name.
            objectRequest.setTag("set_idioma");
            // Timeout and retry behaviour come from Network.timeOutConexao(), which every request
            // in this class uses.
            objectRequest.setRetryPolicy(Network.timeOutConexao());
            // Adding to the queue starts the request; the method returns before any response
            // arrives.
            queue.add(objectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces the fragment tagged nome to rebuild its view. Detaching and then attaching it in one
     * transaction destroys and recreates the view, so onCreateView and onViewCreated run again
     * with the current resources. A fragment with that tag must exist, or f is null and the call
     * throws. The commit is asynchronous, so the rebuild happens after this method returns.
     */
    private void atualizarFragment(String nome){
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(nome);
        f.onDetach();
        f.onAttach(getContext());
        f.onResume();
        getActivity().getSupportFragmentManager().beginTransaction().detach(f).attach(f).commit();
    }

    /**
     * Ends the session. deslogarUsuario builds its URL with the current hash synchronously, so it
     * must run before clearSharedPreferences, although its request completes later. The back stack
     * is then popped and the login screen opened. NEW_TASK together with CLEAR_TASK finishes the
     * activities of the current task, so Back does not return here.
     */
    private void sairDoAplicativo(){
        deslogarUsuario();
        usuario.clearSharedPreferences();
        clearAllFragments();
        Intent intent = new Intent(getActivity(), PaginaDeLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry. The
     * pop is scheduled rather than executed immediately.
     */
    public void clearAllFragments(){
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Shows a full-screen, untitled dialog with a transparent background that offers camera or
     * gallery. Each option dismisses the dialog first and then starts the matching intent.
     */
    private void addFoto(){
        dialog = new Dialog(getActivity());
        // requestFeature must be called before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_opcoes_imagens);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextViewCheckItOut abrir_camera = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_camera);
        abrir_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check guards the shared field. Dismissing first keeps the dialog from
                // staying on screen over the camera or gallery activity.
                if(dialog != null){
                    dialog.dismiss();
                    getFotoCamera();
                }
            }
        });

        TextViewCheckItOut abrir_galeria = (TextViewCheckItOut) dialog.findViewById(R.id.abrir_galeria);
        abrir_galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                    getFotoGaleria();
                }
            }
        });

        dialog.show();
    }

    private void getFotoCamera(){
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
        // The result arrives in the host activity under GET_AND_CROP_FOTO_PERFIL, not in this
        // fragment.
        getActivity().startActivityForResult(openCameraIntent, GET_AND_CROP_FOTO_PERFIL);
    }

    private void getFotoGaleria(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        // Sets the type as image/*. This ensures only components of type image are selected
        galleryIntent.setType("image/*");

        // The picked image comes back to the host activity's onActivityResult under
        // GET_AND_CROP_FOTO_PERFIL_GALERIA.
        getActivity().startActivityForResult(galleryIntent, GET_AND_CROP_FOTO_PERFIL_GALERIA);
    }

    /**
     * Edit look: shows the two pencil icons and paints the phone, email and birth-date views grey.
     * desabilitarEdicao undoes each of these changes.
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
     * Restores the drawable backgrounds of the form rows and date fields, and a flat light
     * background for the phone and email inputs.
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
     * Marks one option by showing its underlined string and the other option as plain text. Only
     * "f" selects feminine; any other value, for example "m" or an empty string from the server,
     * selects masculine. Nothing changes while the fragment is detached.
     */
    private void selectSexo(String marcar){

        if(getActivity() != null){
            if(marcar.equals("f")){
                sexo_feminino.setText(Html.fromHtml(getActivity().getResources().getString(R.string.feminino_sublinhado)));
                sexo_masculino.setText(getActivity().getResources().getString(R.string.masculino));
            } else {
                if (sexo_masculino != null) {
                    sexo_masculino.setText(Html.fromHtml(getActivity().getResources().getString(R.string.masculino_sublinhado)));
                    sexo_feminino.setText(getActivity().getResources().getString(R.string.feminino));
                }
            }
        }
    }

    /**
     * Derives the gender from the masculine label. If the label equals the plain masculine string,
     * masculine is not the selected option and "f" is returned; otherwise "m" is returned,
     * including when the label holds the underlined version.
     */
    private String getSexo(){
        return sexo_masculino.getText().equals(getActivity().getResources().getString(R.string.masculino))?"f":"m";
    }

    public void setUserInfo(){
        String celular = telefone.getText().toString();
        String nascimento = ano.getText().toString()+"-"+mes.getText().toString()+"-"+dia.getText().toString();
        String sexo = getSexo();
        String[] arrayTwitter = twitter.getText().toString().split("@", 2);
        String[] arrayFacebook = facebook.getText().toString().split("/", 2);
        String[] arrayGoogle = google_plus.getText().toString().split("/", 2);
        String[] arrayPinterest = pinterest.getText().toString().split("/", 2);

        String facebook1 = arrayFacebook.length > 1 ? arrayFacebook[1] : "";
        String twitter1 = arrayTwitter.length > 1 ? arrayTwitter[1] : "";
        String google1 = arrayGoogle.length > 1 ? arrayGoogle[1] : "";
        String pinterest1 = arrayPinterest.length > 1 ? arrayPinterest[1] : "";

        // The argument order follows the overload's signature: gender, birthday, cellphone, then
        // twitter, facebook, google and pinterest.
        salvarUserInfo(sexo, nascimento, celular, twitter1, facebook1, google1, pinterest1);
    }

    /**
     * Sends one preference change. type and status go into the query unencoded and depend on the
     * URI rebuild below for quoting. The response is only logged, and the checkbox is not changed
     * back when the request fails.
     */
    private void changeUserPreferences(String type, String status){
        try {
            String url = Path.getEnderecoWebservice()+"/wb/change_user_preferences?type="+type+"&status="+status+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL u = null;
            URL url_nova = null;
            u = new URL(url);
            url_nova = new URI(u.getProtocol(),u.getUserInfo(),u.getHost(),
                    u.getPort(),u.getPath(),u.getQuery(),u.getRef()).toURL();

            Log.d("...", "change_user_preferences: " + type + "=" + status);

            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url_nova.toString(),
                    new JSONObject(),
                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("...", "response: " + response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });

            objectRequest.setTag("change_user_preferences");
            objectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(objectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Profile overload: sends type=perfil with each value passed through codificar.
     * enviarRequisicaoSemResposta converts with URL.toURI(), which throws URISyntaxException on
     * illegal characters rather than quoting them, so the values must reach it already in
     * URI-legal form.
     */
    private void salvarUserInfo(String gender, String birthday, String cellphone, String twitter,
                                String facebook, String googlemais, String pinterest){
        // gender is the "f" or "m" returned by getSexo when called from setUserInfo.
        String url = Path.getEnderecoWebservice()+"/wb/set_user_info?type=perfil&gender="+codificar(gender)+
                "&birthday="+codificar(birthday)+
                "&cellphone="+codificar(cellphone)+
                "&twitter="+codificar(twitter)+
                "&facebook="+codificar(facebook)+
                "&googlemais="+codificar(googlemais)+
                "&pinterest="+codificar(pinterest)+
                "&result=jsonp&json=normal&hash="+usuario.getHashWebservice();

        enviarRequisicaoSemResposta(url, "set_user_info");
    }

    /**
     * Account overload used by the password form; it shares the tag "set_user_info" with the
     * profile overload.
     */
    private void salvarUserInfo(String password, String password2){
        String url = Path.getEnderecoWebservice()+"/wb/set_user_info?type=conta&password="+codificar(password)+"&password2="+codificar(password2)+
                "&result=jsonp&json=normal&hash="+usuario.getHashWebservice();

        enviarRequisicaoSemResposta(url, "set_user_info");
    }


    /**
     * Asks the server to delete the account. Only a response whose "result" is "1" continues: it
     * clears stored user data, removes every fragment, pops the back stack and opens the login
     * screen in a new cleared task. Any other result, or a network error, shows a toast while the
     * fragment is still attached and leaves the session as it was.
     */
    private void removerContaDoUsuario() {
        try {
            String url = Path.getEnderecoWebservice()+"/wb/remover_usuario?result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL u = null;
            URL url_nova = null;
            u = new URL(url);
            url_nova = new URI(u.getProtocol(),u.getUserInfo(),u.getHost(),
                    u.getPort(),u.getPath(),u.getQuery(),u.getRef()).toURL();

            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url_nova.toString(),
                    new JSONObject(),
                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            // optString returns "" for a missing key, so a response without
                            // "result" takes the error branch.
                            if(!"1".equals(response.optString("result"))) {
                                if(getActivity() != null) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                                }
                                return;
                            }

                            // Stored data is cleared before navigating, so the login screen starts
                            // without the old session.
                            usuario.clearSharedPreferences();

                            /**
                             * Retira todos os fragmentos executados.
                             */
                            for(Fragment obj : getActivity().getSupportFragmentManager().getFragments()){
                                // Each fragment is removed in its own transaction.
                                getActivity().getSupportFragmentManager().beginTransaction().remove(obj).commit();
                            }

                            /**
                             * Remove todas as entradas da pilha de fragmentos.
                             */
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            // popBackStack only schedules a pop, so the entry count does not fall
                            // during the loop. The loop therefore schedules one pop per entry that
                            // existed when it started.
                            for(int i=0; i<fm.getBackStackEntryCount(); ++i) {
                                fm.popBackStack();
                            }

                            /**
                             * Devolve o usuário para a página de login.
                             */
                            Intent intent = new Intent(getActivity(), PaginaDeLogin.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                            }
                        }

                    });

            // Uses the same tag as the logout request.
            objectRequest.setTag("get_user_logout");
            objectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(objectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Tells the server to end the session. On a "result" of "1" it clears stored data and, while
     * still attached, removes fragments and pops the back stack as removerContaDoUsuario does.
     * Navigation to the login screen is done by sairDoAplicativo, not here. Other results and
     * errors are only logged.
     */
    private void deslogarUsuario() {
        try {
            String url = Path.getEnderecoWebservice()+"/wb/get_user_logout?result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL u = null;
            URL url_nova = null;
            u = new URL(url);
            url_nova = new URI(u.getProtocol(),u.getUserInfo(),u.getHost(),
                    u.getPort(),u.getPath(),u.getQuery(),u.getRef()).toURL();

            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url_nova.toString(),
                    new JSONObject(),
                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only an exact "1" under "result" counts as success.
                                if(response.has("result") && response.getString("result").equals("1")){
                                    /**
                                     * Remove os dados do usuário da memória e
                                     * todos os fragments existentes.
                                     */
                                    usuario.clearSharedPreferences();
                                    if(getActivity() != null){
                                        List<Fragment> listaFragment = getActivity().getSupportFragmentManager().getFragments();
                                        // The fragment list is checked for null before it is
                                        // iterated.
                                        if(listaFragment != null){
                                            /**
                                             * Retira todos os fragmentos executados.
                                             */
                                            for(Fragment obj : listaFragment){
                                                getActivity().getSupportFragmentManager().beginTransaction().remove(obj).commit();
                                            }

                                            /**
                                             * Remove todas as entradas da pilha de fragmentos.
                                             */
                                            FragmentManager fm = getActivity().getSupportFragmentManager();
                                            for(int i=0; i<fm.getBackStackEntryCount(); ++i) {
                                                fm.popBackStack();
                                            }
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
                    });

            objectRequest.setTag("get_user_logout");
            objectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(objectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a request for the set_user_info calls without a result handler of its own. Success
     * gives no feedback, while a "result" of "!" or a network error shows the generic error toast
     * if the fragment is still attached.
     */
    private void enviarRequisicaoSemResposta(String url, String tag){
        try {
            URL u = null;
            URL url_nova = null;
            u = new URL(url);
            // Unlike the other methods, this conversion does not quote. An illegal character such
            // as a raw space makes toURI throw, the request is never queued, and only the stack
            // trace is printed.
            url_nova = u.toURI().toURL();

            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url_nova.toString(),
                    new JSONObject(),
                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only "!" triggers the toast; any other value, or a missing
                                // "result" key, passes silently.
                                if(response.has("result") && response.getString("result").equals("!") && getActivity() != null){
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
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
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

            // The tag is "set_user_info" for both callers.
            objectRequest.setTag(tag);
            objectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(objectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the profile of user_id and fills the widgets from it. A response without "nome" is
     * ignored. A key missing further in throws JSONException, which stops filling at that point
     * and leaves the remaining widgets unchanged.
     */
    private void getUserInfoMin(String user_id){
        try {
            // The listener below reads "nome", "avatar", "all" and "notif_config" from the
            // response.
            String url = Path.getEnderecoWebservice()+"/wb/get_user_info_min?profile=1&alldata=1&usuario_id="+user_id+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL u = null;
            URL url_nova = null;
            u = new URL(url);
            url_nova = new URI(u.getProtocol(),u.getUserInfo(),u.getHost(),
                    u.getPort(),u.getPath(),u.getQuery(),u.getRef()).toURL();

            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url_nova.toString(),
                    new JSONObject(),
                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if(response.has("nome")){
                                    nome.setText(response.getString("nome"));

                                    // An empty avatar string keeps whatever image the layout
                                    // already shows.
                                    if(!response.getString("avatar").isEmpty()){
                                        Picasso.with(activity)
                                                .load(response.getString("avatar"))
                                                .into(avatar);
                                    }

                                    // "all" holds the profile fields, and "notif_config" holds the
                                    // notification flags as strings.
                                    JSONObject all = response.getJSONObject("all");
                                    JSONObject notif = response.getJSONObject("notif_config");

                                    telefone.setText(all.getString("usuario_cel"));
                                    email.setText(all.getString("usuario_email"));
                                    // The prefixes added here match those setUserInfo strips: "@"
                                    // for twitter and "/" for the other three.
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

                                    // selectSexo falls back to masculine for any value other than
                                    // "f".
                                    selectSexo(all.getString("usuario_sexo"));

                                    // Clearing all four boxes first and then checking the ones
                                    // whose flag is "1" sets each box from the response. Every
                                    // state change made here fires the listener from onViewCreated
                                    // and sends a change_user_preferences request.
                                    usuario_notif_cred.setChecked(false);
                                    usuario_notif_check.setChecked(false);
                                    usuario_notif_med.setChecked(false);
                                    usuario_notif_email.setChecked(false);

                                    // Only the exact string "1" checks a box.
                                    if(notif.getString("notif_cred").equals("1")) usuario_notif_cred.setChecked(true);
                                    if(notif.getString("notif_check").equals("1")) usuario_notif_check.setChecked(true);
                                    if(notif.getString("notif_med").equals("1")) usuario_notif_med.setChecked(true);
                                    if(notif.getString("notif_email").equals("1")) usuario_notif_email.setChecked(true);

                                    if(!all.getString("usuario_nascimento").isEmpty()){
                                        // Expects year-month-day; for example "1990-05-12" fills
                                        // ano with "1990", mes with "05" and dia with "12".
                                        String[] nascimento = all.getString("usuario_nascimento").split("-");
                                        if(nascimento[0] != null) ano.setText(nascimento[0]);
                                        if(nascimento[1] != null) mes.setText(nascimento[1]);
                                        if(nascimento[2] != null) dia.setText(nascimento[2]);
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
                    });
            // The tag lets this request be cancelled through the queue by name.
            objectRequest.setTag("get_user_info_min");
            objectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(objectRequest);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a local image file in the avatar through Picasso when tipo is non-empty; an empty tipo
     * does nothing. The file is only displayed here, and no upload request is sent.
     */
    public void setUpload(String tipo, File caminhoImagem){
        if(!tipo.isEmpty()){ //Upload avatar
            // Uri.fromFile gives a file Uri that Picasso loads directly from disk.
            Uri imageUri = Uri.fromFile(caminhoImagem);

            if(imageUri != null) {
                Picasso.with(activity).load(imageUri).into(avatar);
            }
        }
    }
}
