/*
 * Hosts the establishment edit page in a WebView from a bundled asset, keyed by the id in the
 * fragment arguments, and registers a JavaScriptInterfaceEditarEs that holds this fragment as
 * "MelveRen". Native results go back to the page by loading "javascript:" URLs whose string
 * arguments pass through escaparJs. The logo flow runs through onActivityResult: a gallery pick or
 * a camera capture is resolved to a file, sent to the system crop activity, and the cropped JPEG
 * is uploaded by UpdadeLogoEstabelecimento, which reports back through setUpload. confirmarEdicao
 * waits for the page's close flag, then pops the back stack.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.UpdadeLogoEstabelecimento;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.activitys.utils.JavaScriptInterfaceEditarEs;
import br.com.MelveRen.utils.Sistema;

import java.io.File;

public class FragmentEditarEstabelecimento extends Fragment {

    public WebView web_view_editar = null;
    public JavaScriptInterfaceEditarEs javascript = null;
    /**
     * Crop output file; assigned just before a crop starts and read when that crop returns, so it
     * always holds the most recent crop target.
     */
    private File IMAGEM_CORTADA_DA_GALERIA = null;
    /**
     * Request code for the crop activity; its successful result starts the upload.
     */
    private int SET_LOGO_ESTABELECIMENTO = 35022;
    private int GET_E_CROP_LOGO = 5051;
    /**
     * Pixel width and height requested from the crop for camera photos.
     */
    private int qualidadeFotoCameraNativa = 400;
    Usuario usuario = null;

    /**
     * Same object as this, set in onViewCreated and handed to the upload task.
     */
    FragmentEditarEstabelecimento contextFragment = null;
    String ESTABELECIMENTO_ID = "";
    Activity activity = null;

    public static FragmentEditarEstabelecimento newInstance(String estabelecimentoId) {
        FragmentEditarEstabelecimento fragment = new FragmentEditarEstabelecimento();

        Bundle args = new Bundle();
        args.putString("id", estabelecimentoId);
        args.putString("diaDaSemana", "0");
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_detalhes, null);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.areaConteudo);

        FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (fragmentRodape != null) {
            fragmentRodape.selecionarPagina("estabelecimento");
        }

        Bundle bundle = this.getArguments();
        // Without arguments no WebView is made, so web_view_editar and javascript stay null.
        if (bundle != null) {

            ESTABELECIMENTO_ID = bundle.getString("id");

            web_view_editar = new WebView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            web_view_editar.setLayoutParams(params);
            web_view_editar.loadUrl("file:///android_asset/editar_estabelecimento.html?estabelecimento_id=" + ESTABELECIMENTO_ID);
            javascript = new JavaScriptInterfaceEditarEs(getActivity(), this);
            web_view_editar.addJavascriptInterface(javascript, "MelveRen");

            web_view_editar.getSettings().setJavaScriptEnabled(true);
            web_view_editar.getSettings().setSaveFormData(true);
            web_view_editar.getSettings().setBuiltInZoomControls(false);

            linearLayout.removeAllViews();
            linearLayout.addView(web_view_editar);

        }

        return view;
    }

    public void atualizarLocalizacao(String latitude, String longitude, String localizacao, String estado, String bairro, String rua, String media) {
        // Every value goes through escaparJs, so a quote or line break inside an address cannot
        // end the JavaScript string early.
        web_view_editar.loadUrl("javascript:atualizarLocalizacao('"+escaparJs(latitude)+"', '"+escaparJs(longitude)+"', '"+escaparJs(localizacao)+"', '"+escaparJs(estado)+"', '"+escaparJs(bairro)+"', '"+escaparJs(rua)+"', '"+escaparJs(media)+"')");
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escaparJs(String valor) {
        if (valor == null) {
            // Callers wrap the result in quotes, so a null value reaches the page as the
            // four-letter text null.
            return "null";
        }
        // Backslashes are doubled first; doing it after the quote step would also double the
        // backslash added before each quote. Example: a'b becomes a\'b, whereas the reverse order
        // gives a\\'b, which closes the string.
        return valor.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public void getImagemLogo() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Done after the view exists; uploadImagens later reads usuario and contextFragment.
        usuario = new Usuario(getActivity());

        contextFragment = this;
        activity = this.getActivity();
    }

    // Waits until the page asks to close the screen, then closes this fragment
    public void confirmarEdicao() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Busy-waits with no sleep until the page sets the flag to "sim".
                while (!javascript.getfecharAtela().equals("sim")) {
                    // Do Nothing
                }

                // Fragment transactions must run on the main thread, so closing is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        closefragment();
                    }
                });
            }
        });

        t.start();
    }

    private void closefragment() {
        Log.d("...", "closefragment closefragment closefragment 1");
        // If the fragment is already detached, nothing is popped or refreshed.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();

            ActivityGlobal activity = (ActivityGlobal) Global.getIntance().getActivity();
            // Looks up the details fragment by its tag and passes it and its tag to the activity
            // held by Global.
            FragmentDetalhes fragment = (FragmentDetalhes) getActivity().getSupportFragmentManager().findFragmentByTag("DETALHES_ESTABELECIMENTO");
            activity.codigoReferenteAoTopo(fragment.getTag(), fragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("CHECKTIOUT", "FragmentEditarEstabelecimento - onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);

        // Gallery result: the returned content URI is resolved to a file path through the
        // MediaStore DATA column. resultCode is not checked here; any failure, such as a result
        // with no data, lands in the catch below, so no crop starts.
        if (requestCode == JavaScriptInterfaceEditarEs.SELECIONAR_LOGO) {
            try {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                String imagePath;
                try {
                    c.moveToFirst();

                    int columnIndex = c.getColumnIndex(filePath[0]);
                    imagePath = c.getString(columnIndex);
                } finally {
                    c.close();
                }

                File imagemDaGaleria = new File(imagePath);

                // A fresh output file per crop, so a new logo never writes over the previous one.
                IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(getActivity());

                // Asks for a square 400x400 JPEG written to the output file rather than returned
                // in the intent; its result comes back under SET_LOGO_ESTABELECIMENTO.
                startActivityForResult(new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(imagemDaGaleria), "image/*")
                        .putExtra("crop", "true")
                        .putExtra("aspectX", 1)
                        .putExtra("aspectY", 1)
                        .putExtra("outputX", 400)
                        .putExtra("outputY", 400)
                        .putExtra("scale", true)
                        .putExtra("scaleUpIfNeeded", true)
                        .putExtra("output", Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA))
                        .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()), SET_LOGO_ESTABELECIMENTO);
            } catch (Exception e) {
                Log.i("CHECKTIOUT", "Erro ao salvar imagem da galeria. " + e.getMessage());
            }

        } else if (requestCode == SET_LOGO_ESTABELECIMENTO) {

            // A cancelled crop skips the upload and leaves the output file unused.
            if (resultCode == Activity.RESULT_OK) {
                uploadImagens(IMAGEM_CORTADA_DA_GALERIA.toString());
            }

        } else if (requestCode == GET_E_CROP_LOGO && resultCode == Activity.RESULT_OK) {
            try {
                // Most recently added image in external storage
                String[] fileColumn = {MediaStore.Images.Media.DATA};
                // Sorting by date_added descending takes the newest external image as the photo
                // just captured.
                Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileColumn, null, null, "date_added DESC");
                String imagePathFromCamera;
                try {
                    cursor.moveToFirst();
                    imagePathFromCamera = cursor.getString(cursor.getColumnIndexOrThrow(fileColumn[0]));
                } finally {
                    cursor.close();
                }
                File cameraFile = new File(imagePathFromCamera);

                IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(getActivity());

                Intent intent = new Intent("com.android.camera.action.CROP", Uri.parse(imagePathFromCamera));
                // setDataAndType replaces the data URI given to the constructor with a file URI
                // for the captured image.
                intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", qualidadeFotoCameraNativa);
                intent.putExtra("outputY", qualidadeFotoCameraNativa);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("output", Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(intent, SET_LOGO_ESTABELECIMENTO);
            } catch (IllegalArgumentException iae) {
                Log.i("CHECKTIOUT", "Erro ao selecionar a imagem. " + iae.getMessage());
            } catch (Exception e) {
                Log.i("CHECKTIOUT", "Erro ao salvar imagem da galeria. " + e.getMessage());
            }
        }
    }

    private void uploadImagens(String pathImg) {
        try {
            Log.d("...", "oi0");
            // Image path, the user's webservice hash and establishment id, in the order the task
            // receives them.
            String[] params = {pathImg, usuario.getHashWebservice(), ESTABELECIMENTO_ID};
            UpdadeLogoEstabelecimento task = new UpdadeLogoEstabelecimento(contextFragment);
            // Runs asynchronously; its outcome arrives later through setUpload.
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpload(String mensagemDeUpload, File pathImg) {
        Log.d("...", "oi1 result: " + mensagemDeUpload + " sourceFile: " + pathImg);
        if (!mensagemDeUpload.isEmpty()) {
            Log.d("...", "oi2");
            Uri uri = Uri.fromFile(pathImg);
            Log.d("...", "oi3");
            if (uri != null) {
                Log.d("...", "oi4");
                web_view_editar.loadUrl("javascript:novaLogoDoEstabelecimento('" + escaparJs(uri.toString()) + "', '" + escaparJs(mensagemDeUpload) + "');");
            }
        }
    }

}
