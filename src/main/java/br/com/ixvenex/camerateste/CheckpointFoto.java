package br.com.ixvenex.camerateste;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.MelveRen.R;
import br.com.ixvenex.camerateste.filtros.Brilho;
import br.com.ixvenex.camerateste.filtros.Efeito4edge;
import br.com.ixvenex.camerateste.filtros.EfeitoAmaro;
import br.com.ixvenex.camerateste.filtros.EfeitoAmbiente;
import br.com.ixvenex.camerateste.filtros.EfeitoBlackWhite;
import br.com.ixvenex.camerateste.filtros.EfeitoIce;
import br.com.ixvenex.camerateste.filtros.EfeitoLaranja;
import br.com.ixvenex.camerateste.filtros.EfeitoOldButGold;
import br.com.ixvenex.camerateste.filtros.EfeitoOldRed;
import br.com.ixvenex.camerateste.filtros.EfeitoSweet;
import br.com.ixvenex.camerateste.filtros.EfeitoVintage;
import br.com.ixvenex.camerateste.interfaces.AsyncOpenCamera;
import br.com.ixvenex.camerateste.viewcustom.TextViewCheckItOut;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraUtils;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Most state is held in static fields, so it is shared by every instance of this screen and is
 * reset in onCreate; the AsyncOpenCamera callback only logs, and the camera is driven by the
 * CameraFragment held in current.
 */
public class CheckpointFoto extends Activity implements AsyncOpenCamera {

    private static final String[] SCAN_TYPES = {"image/jpeg"};
    /**
     * Both are set to the current instance in onCreate; the effect classes, Picasso, the dialogs
     * and the toasts in this class all get their context from here.
     */
    public static Activity activity;
    public static Context context;
    /**
     * Holds the inflated options box so that closeBoxOpcoes removes the same view that
     * openBoxOpcoes added; it is replaced on every open.
     */
    private static View view;
    private static Camera mCamera;
    private static Camera.PictureCallback mPicture;
    /**
     * Output file handed to the crop activity under request 3503 and decoded when that answer
     * comes back; it is set just before the crop starts.
     */
    private static File IMAGEM_CORTADA_DA_GALERIA;
    /**
     * isFoto is true while a photo is on screen in edit mode, isDisparouCamera marks a shot
     * waiting for focus, isAvancar blocks a second Avançar, isGaleria marks an image that came
     * from outside the camera, isFrontal chooses the front camera and skips the rotation and
     * square cut, and isCameraFlash chooses the flash mode when a picture is taken.
     */
    private static boolean isGaleria, isAvancar = false, isCameraFrontal, isFrontal,
            isCameraFlash, isFlash, isFoto, isDisparouCamera;
    /**
     * The four star counts are copied from the launching intent and sent back unchanged with
     * results 355 and 386; if extras exist but lack a key, the field becomes null. EFEITO_APLICADO
     * holds the key of the chosen effect and goes back to NORMAL for each new photo.
     */
    static String quantEstrelaRoxa = "0", quantEstrelaAzul = "0",
            quantEstrelaVermelha = "0", quantEstrelaVerde = "0", EFEITO_APLICADO = "NORMAL";
    /**
     * isAcessar gates most buttons and is only read in this class. isOptionClosed tells the config
     * button whether its next tap opens or closes the options box.
     */
    public static boolean isAcessar = true, isOptionClosed = true;
    /**
     * bitmapMemoryOriginal is the unfiltered photo that every effect starts from, bitmapMemory is
     * the current effect before brightness, and bitmapMemoryThumbnail is the 240x240 copy the
     * effect tiles are drawn from.
     */
    private static Bitmap bitmapMemory, bitmapMemoryOriginal, bitmapMemoryThumbnail;
    /**
     * URI holds a plain file path, not a content URI; it names the JPEG that Avançar overwrites.
     * tipoFoto picks the Avançar branch, and a value other than the two it checks makes Avançar do
     * nothing.
     */
    private static String URI, tipoFoto = "fotoParaCheckpoint";
    /**
     * Picture size recorded in adjustPictureParameters each time a shot is prepared.
     */
    private static int WIDTH_CAMERA, HEIGHT_CAMERA;
    /**
     * Screen width in pixels, also used as the height of the square preview when the bottom bar is
     * placed.
     */
    static int widthScreean;
    private static long fileSize;
    /**
     * select1 to select11 are the frames that selectEfeito and desabilitarAvancar highlight or
     * clear; selectA to selectK give the position that decides how the effect strip scrolls after
     * a tap.
     */
    static LinearLayout select1, select2, select3, select4, select5, select6, select7,
            select8, select9, select10, select11, selectA, selectB, selectC, selectD, selectE,
            selectF, selectG, selectH, selectI, selectJ, selectK;
    /**
     * Blocks a second gallery pick until onActivityResult answers with a branch that sets it back
     * to true. After code 2687 that happens when the crop returns with 3503 or the pick cannot be
     * processed.
     */
    private static boolean processGaleriaClick = true;
    HorizontalScrollView horizontal_scroll_view = null;
    /**
     * Opened in adjustPictureParameters when a shot really starts and dismissed in
     * habilitarAvancar once the photo is shown.
     */
    ProgressDialog progressAvancar = null;
    /**
     * The camera fragment now in camera_preview; modoCheckpointFoto replaces it with a new one on
     * each call.
     */
    CameraFragment current = null;
    private boolean singleShot = false;
    String flashMode = null;
    File file2 = null;
    /**
     * Last brightness-adjusted preview that the seek bar produced.
     */
    Bitmap bitmapContraste;
    /**
     * Same ImageView as preview_foto, kept so the seek bar listener does not look it up on every
     * change.
     */
    ImageView preview_contraste;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature has to be requested before the content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EFEITO_APLICADO = "NORMAL";
        super.onCreate(savedInstanceState);
        // These static flags may still hold values from a previous instance of this screen, so
        // each is cleared before any listener can read it.
        isGaleria = false;
        isAvancar = false;
        isCameraFrontal = false;
        isFrontal = false;
        isCameraFlash = false;
        isFlash = false;
        isFoto = false;
        isDisparouCamera = false;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_foto);

        // Assigned before the listeners below run, because they and the camera host pass context
        // on to the effects, dialogs and toasts.
        context = this;
        activity = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The preview area is treated as a square with this width as its side; the bottom bar
        // margin below is derived from it.
        widthScreean = dm.widthPixels;

        int heightScreean = dm.heightPixels;
        heightScreean = widthScreean;

        /*******************************************************************************************/
        /********************************* CHECKPOINT FOTO *****************************************/
        /*******************************************************************************************/

         /*
        ** modo checkpoint ou modo critica
        */
        LinearLayout botao_modo_critica = (LinearLayout) findViewById(R.id.modoCritica);
        // Leaves through fecharActivity, which ends the screen with result 386 and the star
        // counts.
        botao_modo_critica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fecharActivity();
            }
        });

        // Botão Galeria
        LinearLayout botao_galeria = (LinearLayout) findViewById(R.id.galeria);
        botao_galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // abrir a galeria do aparelho
                if (isAcessar && processGaleriaClick) {
                    processGaleriaClick = false;
                    // The picker answers in onActivityResult under request code 2687, where the
                    // chosen image is sent on to the crop step.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2687);
                }
            }
        });

        // Botão disparar câmera
        LinearLayout botao_disparar_camera = (LinearLayout) findViewById(R.id.disparar_camera);
        botao_disparar_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disparando a câmera e salvando foto.
                if (isAcessar && current != null && !isFoto && !isDisparouCamera) {

                    // With autofocus the picture is not taken here. isDisparouCamera marks a
                    // pending shot, and onAutoFocus takes it once focus completes. Without
                    // autofocus the shot is immediate.
                    // Set before autoFocus() so that repeated taps are ignored until saveImage
                    // clears it.
                    isDisparouCamera = true;
                    if (current.isAutoFocusAvailable()) {
                        // A focus cycle already running, for instance from a tap on the preview,
                        // is cancelled so that a fresh one reports to onAutoFocus after
                        // isDisparouCamera is set.
                        current.cancelAutoFocus();
                        current.autoFocus();
                    } else {
                        current.takePicture();
                    }
                }
            }
        });

        // Botão configurações da câmera
        LinearLayout config_camera = (LinearLayout) findViewById(R.id.config_camera);
        config_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same button toggles the options box: it opens while isOptionClosed is true
                // and closes it otherwise.
                if (isAcessar && isOptionClosed) {

                    openBoxOpcoes();

                } else if (isAcessar){

                    closeBoxOpcoes();
                }
            }
        });

        // Botao Avancar Foto
        LinearLayout botao_avancar_foto = (LinearLayout) findViewById(R.id.avancar);
        botao_avancar_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checkpoint branch: the chosen effect and then the brightness are applied to the
                // original, the JPEG at URI is replaced, and result 355 returns the path with the
                // star counts.
                if (isFoto && !isAvancar && tipoFoto.equals("fotoParaCheckpoint")) {
                    Log.d("...", "CHECKPOINT AAAAAAAAAAAAA");
                    try {
                        // Leaving edit mode first clears isFoto, and with isAvancar set a second
                        // tap during the save falls through both branches.
                        desabilitarAvancar();

                        isAvancar = true;

                        // Same path the photo was first saved to, so the edited image replaces
                        // that file.
                        File file = new File(URI);

                        // aplicar efeito no bitmap
                        bitmapMemory = setEfeitoBitmap(bitmapMemoryOriginal, EFEITO_APLICADO, file);

                        // aplicar contrastes
                        bitmapMemory = setSaturacao(bitmapMemory);

                        // A false return from writeExternalToCache is turned into an IOException
                        // so it reaches the catch below like any other failure.
                        if (!BitmapToJPG.writeExternalToCache(bitmapMemory, file)) throw new IOException(URI);

                        Intent i = new Intent();
                        Bundle bundle = new Bundle();

                        bundle.putString("URI", URI);
                        bundle.putString("quantEstrelaRoxa", quantEstrelaRoxa);
                        bundle.putString("quantEstrelaAzul", quantEstrelaAzul);
                        bundle.putString("quantEstrelaVermelha", quantEstrelaVermelha);
                        bundle.putString("quantEstrelaVerde", quantEstrelaVerde);
                        i.putExtras(bundle);

                        setResult(355, i);

                        finish();

                    } catch (Exception e) {
                        // After a failure the activity stays open, and editing is turned back on
                        // so Avançar can be tried again.
                        Log.i("CHECKTIOUT", "Error here: " + e.getMessage());
                        isAvancar = false;
                        habilitarAvancar();
                        Toast.makeText(context, "Erro ao salvar a imagem!", Toast.LENGTH_LONG).show();
                    }

                }else if (isFoto && !isAvancar && tipoFoto.equals("fotoParaCritica")){
                    // Critica branch: only the effect is applied, without the brightness, and the
                    // result carries just URI under code 3552.
                    Log.d("...", "CHECKPOINT BBBBBBBBBBBBB");
                    desabilitarAvancar();

                    isAvancar = true;

                    File file = new File(URI);

                    // aplicar efeito no bitmap
                    bitmapMemory = setEfeitoBitmap(bitmapMemoryOriginal, EFEITO_APLICADO, file);

                    // gravar a imagem do efeito sem o contraste
                    BitmapToJPG.writeExternalToCache(bitmapMemory, file);

                    Intent i = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putString("URI", URI);
                    i.putExtras(bundle);

                    setResult(3552, i);

                    finish();
                }
            }
        });

        /*******************************************************************************************/
        /******************************************* EFEITOS ***************************************/
        /*******************************************************************************************/
        horizontal_scroll_view = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        // References go into static fields so that selectEfeito and desabilitarAvancar can reach
        // them from outside onCreate.
        select1 = (LinearLayout) findViewById(R.id.select1);
        select2 = (LinearLayout) findViewById(R.id.select2);
        select3 = (LinearLayout) findViewById(R.id.select3);
        select4 = (LinearLayout) findViewById(R.id.select4);
        select5 = (LinearLayout) findViewById(R.id.select5);
        select6 = (LinearLayout) findViewById(R.id.select6);
        select7 = (LinearLayout) findViewById(R.id.select7);
        select8 = (LinearLayout) findViewById(R.id.select8);
        select9 = (LinearLayout) findViewById(R.id.select9);
        select10 = (LinearLayout) findViewById(R.id.select10);
        select11 = (LinearLayout) findViewById(R.id.select11);

        selectA = (LinearLayout) findViewById(R.id.selectA);
        selectB = (LinearLayout) findViewById(R.id.selectB);
        selectC = (LinearLayout) findViewById(R.id.selectC);
        selectD = (LinearLayout) findViewById(R.id.selectD);
        selectE = (LinearLayout) findViewById(R.id.selectE);
        selectF = (LinearLayout) findViewById(R.id.selectF);
        selectG = (LinearLayout) findViewById(R.id.selectG);
        selectH = (LinearLayout) findViewById(R.id.selectH);
        selectI = (LinearLayout) findViewById(R.id.selectI);
        selectJ = (LinearLayout) findViewById(R.id.selectJ);
        selectK = (LinearLayout) findViewById(R.id.selectK);

        // Efeito 1
        LinearLayout fotoNormal = (LinearLayout) findViewById(R.id.foto_normal);
        fotoNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Effect taps do nothing until a photo is in edit mode, which is what isFoto
                // marks.
                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    // SELECIONANDO O ITEM
                    EFEITO_APLICADO = "NORMAL";
                    // The tile numbers passed to selectEfeito follow the order of the efeito_1 to
                    // efeito_11 thumbnails that gerarThumbnails fills.
                    selectEfeito(1);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);

                    // NORMAL shows the original bitmap itself, with no setSaturacao pass, and the
                    // bar goes back to 50, which onProgressChanged maps to VALOR_BRILHO 0: 0.52 *
                    // 50 / 100 - 0.26 = 0.
                    bitmapMemory = bitmapMemoryOriginal;
                    preview_foto.setImageBitmap(bitmapMemory);

                    // Colocar a barra de contranstes volta ao padrão
                    VALOR_BRILHO = 0;
                    PROGRESS_BRILHO = 50;

                    contranste.setProgress(PROGRESS_BRILHO);

                    // The strip only moves when the tile's right edge is past the current scroll.
                    // If that edge is within half the visible width, the strip moves back one
                    // tile; otherwise it moves forward one tile. For example, with a 720 px strip
                    // scrolled to 100, an edge at 300 is 200 away, which is under 360, so it moves
                    // back, while an edge at 600 is 500 away and moves forward. Every tile below
                    // repeats this with its own pair.
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectA.getX() + selectA.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select1.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select1.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 2
        LinearLayout vintage = (LinearLayout) findViewById(R.id.vintage);
        vintage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "VINTAGE";

                    selectEfeito(2);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Each effect starts from the original, so effects never stack; setSaturacao
                    // adds the current brightness to the preview only, and bitmapMemory stays
                    // without it.
                    bitmapMemory = EfeitoVintage.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    // selectB pairs with select2; each tile uses the letter at the same position
                    // as its number.
                    float maxScroll = selectB.getX() + selectB.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select2.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select2.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 3
        LinearLayout old_but_gold = (LinearLayout) findViewById(R.id.old_but_gold);
        old_but_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "OLD_BUT_GOLD";
                    selectEfeito(3);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Same steps as the other tiles: record the key, highlight tile 3, rebuild
                    // from the original and show it with the current brightness.
                    bitmapMemory = EfeitoOldButGold.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectC.getX() + selectC.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select3.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select3.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 4
        LinearLayout laranja = (LinearLayout) findViewById(R.id.laranja);
        laranja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "LARANJA";
                    selectEfeito(4);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // The key stored here is the one setEfeitoBitmap matches when Avançar runs, so
                    // it has to stay the same as the string checked there.
                    bitmapMemory = EfeitoLaranja.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM

                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectD.getX() + selectD.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select4.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select4.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 5
        LinearLayout black_white = (LinearLayout) findViewById(R.id.black_white);
        black_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "BLACK_WHITE";
                    selectEfeito(5);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Stored as bitmapMemory so later moves of the brightness bar start from this
                    // effect and not from the original.
                    bitmapMemory = EfeitoBlackWhite.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));
                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectE.getX() + selectE.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select5.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select5.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 6
        LinearLayout ambiente = (LinearLayout) findViewById(R.id.ambiente);
        ambiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "AMBIENTE";
                    selectEfeito(6);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Same steps as the other tiles, for effect 6.
                    bitmapMemory = EfeitoAmbiente.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectF.getX() + selectF.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select6.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select6.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 7
        LinearLayout ice = (LinearLayout) findViewById(R.id.ice);
        ice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "ICE";
                    selectEfeito(7);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Same steps as the other tiles, for effect 7.
                    bitmapMemory = EfeitoIce.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectG.getX() + selectG.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select7.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select7.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 8
        LinearLayout old_red = (LinearLayout) findViewById(R.id.old_red);
        old_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "OLD_RED";
                    selectEfeito(8);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Same steps as the other tiles, for effect 8.
                    bitmapMemory = EfeitoOldRed.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectH.getX() + selectH.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select8.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select8.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 9
        LinearLayout amaro = (LinearLayout) findViewById(R.id.amaro);
        amaro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "AMARO";
                    selectEfeito(9);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Same steps as the other tiles, for effect 9; this tile also asks for a
                    // collection after scrolling.
                    bitmapMemory = EfeitoAmaro.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectI.getX() + selectI.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select9.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select9.getWidth(), 0);
                        }

                    }
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////
                }
            }
        });

        // Efeito 10
        LinearLayout edge = (LinearLayout) findViewById(R.id.edge);
        edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "EDGE";
                    selectEfeito(10);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Same steps as the other tiles, for effect 10.
                    bitmapMemory = Efeito4edge.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectJ.getX() + selectJ.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select10.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select10.getWidth(), 0);
                        }

                    }
                }
            }
        });

        // Efeito 11
        LinearLayout sweet = (LinearLayout) findViewById(R.id.sweet);
        sweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAcessar && isFoto) {
                    //////////////////////LIMPAR MEMORIA
                    System.gc();
                    //////////////////////

                    EFEITO_APLICADO = "SWEET";
                    selectEfeito(11);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    // Same steps as the other tiles, for effect 11.
                    bitmapMemory = EfeitoSweet.setEfeito(bitmapMemoryOriginal, context);
                    preview_foto.setImageBitmap(setSaturacao(bitmapMemory));

                    //SELECIONAR O ITEM
                    float scroll_position = horizontal_scroll_view.getScrollX();
                    float maxScroll = selectK.getX() + selectK.getWidth();

                    if (scroll_position < maxScroll) {
                        if (horizontal_scroll_view.getWidth() / 2 > maxScroll - scroll_position) {
                            horizontal_scroll_view.smoothScrollBy(-select11.getWidth(), 0);
                        } else {
                            horizontal_scroll_view.smoothScrollBy(select11.getWidth(), 0);
                        }

                    }
                }
            }
        });

         /* BRILHO/SATURACAO */
        LinearLayout brilho = (LinearLayout) findViewById(R.id.brilho);
        brilho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAcessar && isFoto) {
                    // brilhoClicks counts recent taps on the brightness button, and a second tap
                    // within the double-tap timeout resets it.
                    brilhoClicks++;
                    Handler handler = new Handler();

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            brilhoClicks = 0;
                        }
                    };
                    // Each tap schedules its own reset after the double-tap timeout, so two taps
                    // inside that window bring the count to 2 before either reset runs. With a
                    // timeout T, taps at 0 and at half of T reset the brightness, while taps T
                    // apart do not.
                    handler.postDelayed(r, ViewConfiguration.getDoubleTapTimeout());

                    // segundo toque: volta o brilho ao padrão
                    if (brilhoClicks == 2) {
                        brilhoClicks = 0;
                        VALOR_BRILHO = 0;
                        // Setting the bar to 50 sends onProgressChanged, which recomputes
                        // VALOR_BRILHO as 0 and redraws the preview, provided the bar was
                        // somewhere else.
                        PROGRESS_BRILHO = 50;

                        contranste.setProgress(PROGRESS_BRILHO);
                    }
                }
            }
        });

        /*******************************************************************************************/
        /******************************** MONTANDO A CAMERA ****************************************/
        /*******************************************************************************************/
        ImageView preview_foto = ((ImageView) findViewById(R.id.preview_foto));
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);

        // removendo faixa preta que deixa aparecer em baixo da tela da camera
        preview.removeAllViews();

        // voltando a camera para visivel
        preview_foto.setVisibility(View.GONE);
        // Camera mode is shown first: the still preview is hidden and the live preview container
        // is made visible.
        preview.setVisibility(View.VISIBLE);

        // ajustar opções em baixo da camera
        LinearLayout bottom = (LinearLayout) findViewById(android.support.v4.R.id.bottom);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom bar starts right under the square preview plus a 40 dp gap. With a 1080 px
        // screen at density 3, for example, the top margin is 1080 + 120 = 1200 px.
        int margem = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        params.setMargins(0, widthScreean + margem, 0, 0);

        // The bar is looked up by a support-library id, and it is moved only when that view exists
        // in this layout.
        if (bottom != null) {
            bottom.setLayoutParams(params);
        }

        // Builds the first camera fragment; it has to exist before the shutter or the preview
        // touch listener can use current.
        modoCheckpointFoto();


         /*
        ** modo checkpoint ou modo critica
        */
        LinearLayout voto_modo_checkpoint = (LinearLayout) findViewById(R.id.voto_checkpoint);
        voto_modo_checkpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only from edit mode: the UI goes back to camera mode and a new fragment opens
                // the camera again.
                if (isFoto) {

                    desabilitarAvancar();
                    modoCheckpointFoto();
                }
            }
        });

        // ORIGEM DE ONDE VEIO !!!!!!
        Bundle params2 = getIntent().getExtras();

        // Without extras the static defaults stay, with "0" counts and the checkpoint type.
        if (params2 != null) {
            quantEstrelaRoxa = params2.getString("quantEstrelaRoxa");
            quantEstrelaAzul = params2.getString("quantEstrelaAzul");
            quantEstrelaVermelha = params2.getString("quantEstrelaVermelha");
            quantEstrelaVerde = params2.getString("quantEstrelaVerde");

            quantEstrelaVerde = params2.getString("quantEstrelaVerde");

            tipoFoto = params2.getString("tipo_foto");
        }

        FrameLayout camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
        // A tap on the live preview restarts autofocus; it returns false, so the touch is not
        // consumed.
        camera_preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("CHECKITOUT", "TOCOU NA TELA!");
                Log.d("CHECKITOUT", "IS EXISTE FOCUS B: " + current.isAutoFocusAvailable());

                if (current.isAutoFocusAvailable()) {
                    current.cancelAutoFocus();
                    current.autoFocus();
                }

                return false;
            }
        });

        /*******************************************************************************************/
        /****************************** BARRA DE CONTRANSTE ****************************************/
        /*******************************************************************************************/

         /*
        ** CONTRANSTE DA IMAGEM
        */
        contranste = (SeekBar) findViewById(R.id.contranste);
        preview_contraste = ((ImageView) findViewById(R.id.preview_foto));

        contranste.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last progress the user moved to; it is copied to PROGRESS_BRILHO when the drag ends.
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int valorBrilho, boolean fromUser) {

                // Maps progress 0 to 100 onto start to end, from -0.26 to 0.26, in float
                // arithmetic. For example, progress 75 gives 0.52 * 75 / 100 - 0.26 = 0.13, and
                // progress 0 gives -0.26.
                VALOR_BRILHO = ((end - start) * valorBrilho / 100) + start;
                lastProgress = valorBrilho;

                // No photo exists yet in camera mode, so there is nothing to redraw.
                if (bitmapMemory != null) {
                    // The listener already runs on the UI thread, so runOnUiThread runs the block
                    // at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Brightness always starts from bitmapMemory, which never holds a
                            // brightened image, so moving the bar back and forth does not
                            // compound.
                            bitmapContraste = setSaturacao(bitmapMemory);
                            preview_contraste.setImageBitmap(bitmapContraste);
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            // Only a finished drag is stored; the brightness itself has already been applied on
            // every change.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (isBrilho)// se o brilho não estiver selecionado, nao armazenar os valores alterados da barra de progresso do brilho
                    PROGRESS_BRILHO = lastProgress;
            }
        });
    }

    /**
     * VALOR_BRILHO is the brightness offset that setSaturacao passes to Brilho, and start and end
     * are the range that the bar's 0 to 100 is mapped onto.
     */
    float VALOR_BRILHO = 0, step = 0.1f, min = -0.2f, max = 0.2f, start = -0.26f, end = 0.26f;
    boolean isBrilho = true;
    SeekBar contranste = null;
    /**
     * Bar position remembered at the end of a drag; the resets set it to 50.
     */
    int PROGRESS_BRILHO = 2;
    /**
     * Count of recent brightness-button taps; it reaches 2 only when two taps fall inside one
     * double-tap timeout.
     */
    int brilhoClicks = 0;

    /**
     * Gives tile i, from 1 to 11, the white frame and every other tile the plain one; a value
     * outside that range clears all eleven.
     */
    private void selectEfeito(int i) {

        if (i == 1)
            select1.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select1.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 2)
            select2.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select2.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 3)
            select3.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select3.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 4)
            select4.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select4.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 5)
            select5.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select5.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 6)
            select6.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select6.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 7)
            select7.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select7.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 8)
            select8.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select8.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 9)
            select9.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select9.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 10)
            select10.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select10.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        if (i == 11)
            select11.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        else
            select11.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On a first start both flags are false, so the controls start in camera mode. Coming back
        // from the gallery or crop screens also passes here, and a photo already in edit mode
        // (isFoto) or a gallery image (isGaleria) keeps its controls.
        if (!isGaleria && !isFoto)
            desabilitarAvancar();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * preparar a imagem capturada pela câmera e gravá-la em disco
     */
    private Bitmap prepararBitmap(Bitmap bmp) {

        // If making the copy below runs out of memory, the decoded frame itself is saved and used.
        Bitmap rotatedBitmap = bmp;

        try {
            Matrix matrix = new Matrix();

            // verificar se a foto foi tirada na câmera frontal
            if (isFrontal) {
                Log.d("...", "passo 2a");
                matrix.setRotate(360);
                rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
            } else {
                Log.d("...", "passo 2b");
                // The back-camera copy uses the shorter side for both sides, so it keeps the
                // top-left square of the frame. For example, a 1200x1600 portrait JPEG becomes
                // 1200x1200, and a landscape frame is cut to its height.
                int lado = Math.min(bmp.getWidth(), bmp.getHeight());
                rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, lado, lado, matrix, false);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // preparar o caminho da foto
        File pictureFile = getOutputMediaFile(1);
        Log.d("...", "passo 3");

        // gravar a foto tirada pela camera.
        BitmapToJPG.writeExternalToCache(rotatedBitmap, pictureFile);

        Log.d("...", "passo 4");

        try {
            // get() blocks until each image is loaded. resize without a crop option scales to
            // exactly 600x600 and 240x240, so the in-memory copy is square even for a front-camera
            // frame that was not cut.
            rotatedBitmap = Picasso.with(context)
                    .load(pictureFile)
                    .resize(600, 600)
                    .get();

            bitmapMemoryThumbnail = Picasso.with(context)
                    .load(pictureFile)
                    .resize(240, 240)
                    .get();

            // The 600x600 copy replaces the full-size file, so the saved JPEG matches
            // bitmapMemoryOriginal.
            BitmapToJPG.writeExternalToCache(rotatedBitmap, pictureFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // atualizar a galeria para reconhecer as fotos alteradas
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));

        // preparar a URI para o caminho onde a foto foi salva
        URI = pictureFile.toString();

        // Is the 600x600 copy when Picasso succeeds; on an IOException it is the bitmap written in
        // the first step.
        return rotatedBitmap;
    }

    /**
     * Iniciar a câmera no modo checkpoint
     */
    private void modoCheckpointFoto() {

        // Called again for the camera switch, the flash choices and voto_checkpoint, because the
        // host reads isFrontal and isCameraFlash only when the fragment opens the camera or takes
        // a picture.
        try {
            ImageView preview_foto = ((ImageView) findViewById(R.id.preview_foto));
            final FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);

            // removendo faixa preta que deixa aparecer em baixo da tela da camera
            preview.removeAllViews();

            // voltando a camera para visivel
            preview_foto.setVisibility(View.GONE);
            // Clearing the container also removes the options box and the previous fragment's
            // views before the new fragment is placed.
            preview.setVisibility(View.VISIBLE);

            current = new CameraFragment();
            Bundle args = new Bundle();
            // The camera the fragment uses is decided by useFrontFacingCamera below, which returns
            // isFrontal.
            args.putBoolean("com.commonsware.cwac.camera.demo.USE_FFC", false);
            current.setArguments(args);
            current.setHost(new SimpleCameraHost(context) {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Focus ends the same way whether it came from a preview tap or the shutter; a
                    // picture is taken only when the shutter marked one pending.
                    super.onAutoFocus(success, camera);

                    if (isDisparouCamera) {
                        try {
                            // Waits 200 ms after focus before the shot; any failure is only
                            // logged, and isDisparouCamera stays set until saveImage clears it.
                            Thread.sleep(200);

                            current.takePicture();
                            // Fades the preview from 0.4 to full opacity as a visible shutter cue.
                            ObjectAnimator a = ObjectAnimator.ofFloat(preview, "alpha", 0.4f, 1.0f);
                            a.start();

                        } catch (Exception ex) {
                            Log.w("CHECKITOUT", "Erro ao disparar a foto. " + ex.getMessage());
                        }
                    }
                }

                @Override
                public Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters) {

                    // Asked only when a picture is really taken, so the dialog that
                    // habilitarAvancar closes opens here, not when the camera cannot shoot.
                    progressAvancar = ProgressDialog.show(context, "Aguarde!", "Carregando...", true);

                    parameters.setPictureFormat(parameters.getPictureFormat());

                    // definindo a qualidade da imagem (100 original, 50 metade da qualidade)
                    parameters.setJpegQuality(100);

                    // Rotaciona a foto em 90 graus
                    if (!isFrontal)
                        parameters.setRotation(90);

                    List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

                    // Takes the first supported size whose width lies from 1000 to 2200 inclusive,
                    // in the order the camera lists them; with none in range the current size
                    // stays. For example, from 4000x3000, 1920x1080 and 1280x720 the second is
                    // chosen.
                    for (Camera.Size s: sizes) {
                        Log.d("...", "size.width2: " + s.width + " " + s.height);
                        if (s.width <= 2200 && s.width >= 1000) {
                            parameters.setPictureSize(s.width, s.height);
                            break;
                        }
                    }

                    // obter as dimensões defenidas
                    Camera.Size size = parameters.getPictureSize();
                    // Records the size in force after the loop, whether or not a match was found.
                    WIDTH_CAMERA = size.width;
                    HEIGHT_CAMERA = size.height;

                    /**
                     *   FLASH
                     */
                    if (isCameraFlash) {
                        // The modes are tried in the order torch, red-eye, auto, on; when the
                        // camera supports none of them the result is null and the flash mode is
                        // left as it was.
                        String flashMode = CameraUtils.findBestFlashModeMatch(parameters, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_RED_EYE, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON);

                        if (flashMode != null)
                            parameters.setFlashMode(flashMode);
                    } else {
                        // With the flash choice off, the mode is forced off instead of being left
                        // at its earlier value.
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }

                    return (super.adjustPictureParameters(xact, parameters));
                }

                @Override
                public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {

                    // The preview size is set to 1280x720 only when the camera lists it as
                    // supported; otherwise the size already chosen is kept.
                    for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
                        if (s.width == 1280 && s.height == 720) {
                            parameters.setPreviewSize(1280, 720);
                            break;
                        }
                    }

                    // Autofocus mode is needed for the autoFocus calls made from the shutter and
                    // from preview taps.
                    if (current.isAutoFocusAvailable()) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }

                    return (super.adjustPreviewParameters(parameters));
                }

                @Override
                public boolean useFrontFacingCamera() {
                    // Read when the fragment opens the camera, which is why changing isFrontal
                    // needs a new fragment.
                    return (isFrontal);
                }

                @Override
                public void saveImage(PictureTransaction xact, byte[] jpeg) {

                    Log.d("...", "passo 1");
                    // A new photo always starts without an effect, matching tile 1, which
                    // gerarThumbnails highlights.
                    EFEITO_APLICADO = "NORMAL";
                    Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

                    // Both fields point to the same bitmap, so NORMAL shows the original until an
                    // effect builds a new one.
                    bitmapMemoryOriginal = bitmapMemory = prepararBitmap(bmp);
                    // Clearing the pending shot here lets the shutter work again once the screen
                    // returns to camera mode.
                    isDisparouCamera = false;

                    // View changes go to the UI thread: the still image replaces the live preview,
                    // and the tiles are drawn from the 240x240 thumbnail.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView preview_foto = ((ImageView) findViewById(R.id.preview_foto));
                            FrameLayout preview_camera = (FrameLayout) findViewById(R.id.camera_preview);

                            preview_foto.setVisibility(View.VISIBLE);
                            preview_camera.setVisibility(View.GONE);
                            preview_foto.setScaleType(ImageView.ScaleType.FIT_START);
                            preview_foto.setImageBitmap(bitmapMemory);

                            /**
                             * Gerar thumbnails dos efeitos da foto
                             */
                            gerarThumbnails(bitmapMemoryThumbnail);
                        }
                    });

                    //desabilitar galeria
                    isGaleria = false;
                    isDisparouCamera = false;

                    // Switches to edit mode on the UI thread and closes the dialog opened in
                    // adjustPictureParameters.
                    habilitarAvancar();

                }

                @Override
                public void onCameraFail(CameraHost.FailureReason reason) {
                    // A camera that cannot be used is only logged; the screen stays in camera
                    // mode.
                    super.onCameraFail(reason);

                    Log.d("CHECKITOUT", "Desculpe, mas sua câmera não poderá ser usada agora! ");
                }

                @Override
                public void autoFocusAvailable() {
                    super.autoFocusAvailable();
                }

                // Single-shot mode: the fragment does not restart the preview after a picture, so
                // taking another needs modoCheckpointFoto to build a new fragment, as
                // voto_checkpoint does.
                @Override
                public boolean useSingleShotMode() {
                    return (true);
                }
            });
            // Replaces any earlier fragment in camera_preview.
            getFragmentManager().beginTransaction().replace(R.id.camera_preview, current).commit();

        } catch (Exception e) {
            // Any failure while building the fragment shows a toast with the message and leaves
            // the screen as it is.
            e.printStackTrace();
            Toast.makeText(context, "Ocorreu um erro ao abrir a câmera! " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Método para criar um arquivo de imagem para salvar a foto tirada na câmera do celular
     *
     * @param type
     * @return
     */
    private File getOutputMediaFile(int type) {

        File mediaFile = null;

        // setando o nome e o local onde serão salvas as fotos.
        File mediaStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Checkitout");

        // Criar o local onde as fotos serão salvas, caso não exista
        if (!mediaStorageDirectory.exists()) {
            // Returns null when the folder cannot be created; callers get no file in that case.
            if (!mediaStorageDirectory.mkdirs())
                return (null);
        }

        // criar o nome da foto baseado no momento que ela foi tirada
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names are timestamped to the second, for example checkitout_yyyyMMdd_HHmmss.jpg, so two
        // files made in the same second get the same path.
        mediaFile = new File(mediaStorageDirectory.getPath() + File.separator + "checkitout_" + timeStamp + ".jpg");

        return (mediaFile);
    }

    /**
     * Builds Pictures/Checkitout/efeitos/<name>.jpg, creating the folder first and returning null
     * when that fails.
     */
    private File getOutputMediaFileThumb(int type, String name) {

        File mediaFile = null;

        // setando o nome e o local onde serão salvas as fotos.
        File mediaStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Checkitout/efeitos");

        // Criar o local onde as fotos serão salvas, caso não exista
        if (!mediaStorageDirectory.exists()) {
            if (!mediaStorageDirectory.mkdirs())
                return (null);
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mediaFile = new File(mediaStorageDirectory.getPath() + File.separator + name + ".jpg");

        // atualizar a galeria para reconhecer as fotos alteradas
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Checkitout" + mediaFile)));

        return (mediaFile);
    }

    /**
     * Compares the key with each effect name in turn; the names differ, so at most one branch
     * runs. NORMAL ignores the passed bitmap and also resets bitmapMemory to the original, and an
     * unknown key returns the bitmap unchanged.
     */
    private Bitmap setEfeitoBitmap(Bitmap bitmap, String efeito, File file) {

        //CASO NORMAL
        if (efeito.equals("NORMAL"))
            bitmap = bitmapMemory = bitmapMemoryOriginal;

        //CASO VINTAGE
        if (efeito.equals("VINTAGE"))
            bitmap = EfeitoVintage.setEfeito(bitmap, context);

        //CASO BLACK AND WHITE
        if (efeito.equals("BLACK_WHITE"))
            bitmap = EfeitoBlackWhite.setEfeito(bitmap, context);

        //CASO OLD RED
        if (efeito.equals("OLD_RED"))
            bitmap = EfeitoOldRed.setEfeito(bitmap, context);

        //CASO ICE
        if (efeito.equals("ICE"))
            bitmap = EfeitoIce.setEfeito(bitmap, context);

        //CASO AMBIENTE
        if (efeito.equals("AMBIENTE"))
            bitmap = EfeitoAmbiente.setEfeito(bitmap, context);

        //CASO OLD BUT GOLD
        if (efeito.equals("OLD_BUT_GOLD"))
            bitmap = EfeitoOldButGold.setEfeito(bitmap, context);

        //CASO AMARO
        if (efeito.equals("AMARO"))
            bitmap = EfeitoAmaro.setEfeito(bitmap, context);

        //CASO EDGE
        if (efeito.equals("EDGE"))
            bitmap = Efeito4edge.setEfeito(bitmap, context);

        //CASO LARANJA
        if (efeito.equals("LARANJA"))
            bitmap = EfeitoLaranja.setEfeito(bitmap, context);

        //CASO SWEET
        if (efeito.equals("SWEET"))
            bitmap = EfeitoSweet.setEfeito(bitmap, context);

        // Effects run on the bitmap that was passed in, which Avançar gives as
        // bitmapMemoryOriginal, so the saved image never carries two effects.
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK answers are told apart by request code; the other result codes below also let
        // the gallery button be used again.
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("CHECKTIOUT", "resultCode B : " + resultCode + " requestCode " + requestCode);

        if (resultCode == RESULT_OK) {

            // The picked image is only resolved to a file path here; it is shown after the crop
            // answers with 3503.
            if (requestCode == 2687) { // processa a imagem escolhida na galeria

                Log.d("CHECKITOUT", "XXXXXXXXXXXXXXXX AAAAAAAAAAAAAAAA XXXXXXXXXXXXXXXXXXXXXXX");
                try {
                    // PEGAR APENAS O CAMINHO DA IMAGEM
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // The path comes from the MediaStore DATA column. A null cursor or path
                    // throws, and the outer catch frees the gallery button again.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String path;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    File photo = new File(path.toString());

                    // Gerar a URI da imagem para recortar no callback
                    IMAGEM_CORTADA_DA_GALERIA = getOutputMediaFile(1);
                    Log.d("CHECKITOUT", "IMAGEM_CORTADA_DA_GALERIA " + IMAGEM_CORTADA_DA_GALERIA);
                    // Chamar a action para recortar a imagem
                    startActivityForResult(
                            new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(photo), "image/*")
                                    .putExtra("crop", "true")
                                    .putExtra("aspectX", 1)
                                    .putExtra("aspectY", 1)
                                    .putExtra("outputX", 800)
                                    .putExtra("outputY", 800)
                                    .putExtra("scale", true)
                                    .putExtra("scaleUpIfNeeded", true)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA))
                            , 3503);

                } catch (Exception e) {
                    processGaleriaClick = true;
                    Log.i("CHECKTIOUT", "Erro ao selecionar a imagem!");
                    Toast.makeText(context, "Erro ao selecionar a imagem da galeria!", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 3558) {
                Log.d("CHECKITOUT", "XXXXXXXXXXXXXXXX BBBBBBBBBBBBBBBBBBBB XXXXXXXXXXXXXXXXXXXXXXX");
                try {
                    // setando uri da imagem
                    Uri uriImage = data.getData();
                    Intent crop = new Intent("com.android.camera.action.CROP");
                    crop.setDataAndType(uriImage, "image/*");
                    crop.putExtra("crop", "true");
                    crop.putExtra("aspectX", 1);
                    crop.putExtra("aspectY", 1);
                    crop.putExtra("outputX", 256);
                    crop.putExtra("outputY", 256);
                    crop.putExtra("scale", true);
                    crop.putExtra("return-data", true);

                    startActivityForResult(crop, 3502);

                } catch (Exception e) {
                    Log.i("CHECKTIOUT", "Erro ao salvar imagem da galertia. " + e.getMessage());
                }

            } else if (requestCode == 3503) {// recebendo a imagem da activity de crop da imagem

                Log.d("...", "aqui 1");
                // The gallery flow ends here, so the button is freed even if decoding below fails.
                processGaleriaClick = true;

                /**
                 * Processar o retorno da imagem cortada da galeria
                 */
                if (IMAGEM_CORTADA_DA_GALERIA != null) {

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // ARGB_8888 keeps full colour for the effects, at 4 bytes per pixel: an
                        // 800x800 crop takes 2,560,000 bytes.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPreferQualityOverSpeed = true;
                        options.inPurgeable = true;

                        EFEITO_APLICADO = "NORMAL";
                        // The cropped file becomes both the original and the current bitmap, as
                        // with a camera photo.
                        bitmapMemoryOriginal = bitmapMemory = BitmapFactory.decodeFile(IMAGEM_CORTADA_DA_GALERIA.toString(), options);
                        // createScaledBitmap stretches to exactly 240x240; the crop was asked for
                        // at 1:1, so a square crop keeps its shape.
                        bitmapMemoryThumbnail = Bitmap.createScaledBitmap(bitmapMemory, 240, 240, true);

                        // Avançar will later overwrite the cropped file with the edited image.
                        URI = IMAGEM_CORTADA_DA_GALERIA.toString();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA)));

                        isGaleria = true;

                        ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);

                        preview_foto.setVisibility(View.VISIBLE);
                        preview.setVisibility(View.GONE);
                        preview_foto.setImageBitmap(bitmapMemory);
                        preview_foto.setScaleType(ImageView.ScaleType.FIT_START);

                        // Clearing first resets the tile highlights and thumbnails of any earlier
                        // photo; habilitarAvancar then turns edit mode on.
                        desabilitarAvancar();

                        habilitarAvancar();

                        isDisparouCamera = false;

                        // The default icons are put back before the new tiles are drawn from the
                        // thumbnail.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearThumbnails();
                                gerarThumbnails(bitmapMemoryThumbnail);
                            }
                        });


                    } catch (Exception e) {
                        Log.i("CHECKTIOUT", "Erro ao exibir imagem da galeria. :: CheckpointFoto --> onActivityResult " + e.getMessage());
                        Toast.makeText(context, "Erro ao exibir a imagem da galeria!", Toast.LENGTH_LONG).show();
                    }
                }

            } else if (requestCode == 3502) {

                // The bitmap comes back in the extras under "data"; bitmapMemoryOriginal and the
                // thumbnails keep their earlier contents.
                processGaleriaClick = true;

                Bundle extras = data.getExtras();

                // Exibir a imagem para o usuário
                bitmapMemory = extras.getParcelable("data");

                try {

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);

                    preview_foto.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.GONE);
                    preview_foto.setImageBitmap(bitmapMemory);
                    preview_foto.setScaleType(ImageView.ScaleType.FIT_START);
                    File arquivoDaFoto;
                    arquivoDaFoto = getOutputMediaFile(1);

                    // URI is given a new timestamped path.
                    URI = arquivoDaFoto.toString();

                    isGaleria = true;

                    habilitarAvancar();

                } catch (Exception e) {
                    Log.i("CHECKTIOUT", "Erro ao voltar a activity principal. :: MainActivity --> onActivityResult" + e.getMessage());
                }

            }// End if padrão do RESULT_OK
        } else if (resultCode == 100) {

            // Result 100 sends the screen back to camera mode, with the gallery button free again.
            processGaleriaClick = true;

            isGaleria = false;
            desabilitarAvancar();

        } else if (resultCode == 350) {

            // Result 350 carries a saved file path under "pictureFile", which is decoded and shown
            // in edit mode.
            processGaleriaClick = true;

            Bundle returnPath = data.getExtras();
            String path = null;

            if (returnPath != null) {
                try {

                    path = returnPath.getString("pictureFile");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of 4, half the memory of the gallery
                    // branch: 800x800 takes 1,280,000 bytes.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPreferQualityOverSpeed = true;
                    options.inPurgeable = true;

                    bitmapMemory = BitmapFactory.decodeFile(path.toString(), options);

                    ImageView preview_foto = (ImageView) findViewById(R.id.preview_foto);
                    FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);

                    preview_foto.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.GONE);
                    preview_foto.setImageBitmap(bitmapMemory);
                    preview_foto.setScaleType(ImageView.ScaleType.FIT_START);

                    URI = path.toString();

                    isGaleria = true;

                    habilitarAvancar();

                    Log.d("CHECKITOUT", "URI URI URI " + URI);

                } catch (Exception e) {
                    Log.i("CHECKTIOUT", "Erro ao voltar a activity principal. :: MainActivity --> onActivityResult" + e.getMessage());
                }
            }
        } else if (resultCode == RESULT_CANCELED) {

            // Backing out of the picker or the crop screen lands here and frees the gallery
            // button.
            processGaleriaClick = true;

        }
    }

    // se clickou no box de opções
    private void openBoxOpcoes() {
        // The options box is inflated on every open and attached over the camera preview.
        // isOptionClosed false makes the next config tap close it.
        isOptionClosed = false;

        // local onde será carregado o menu de opções
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.camera_preview);

        // Inflated against the preview container for its layout parameters but not attached yet;
        // it is added at the end, once its listeners are set.
        view = getLayoutInflater().inflate(
                R.layout.layout_inflate_opcoes_camera,
                frameLayout, false);

        // The flash icon lives in the activity layout, not in the box, so its position is read
        // from the screen.
        LinearLayout view_icon_flash = (LinearLayout) findViewById(R.id.icon_raio);
        ImageView setinha = (ImageView) view.findViewById(R.id.setinha);

        LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The arrow sits under the middle of the flash icon: left margin = icon x - 20 + half its
        // width. An icon at x = 300 that is 80 px wide gives 280 + 40 = 320 px.
        int QUANTIDADE_DE_MARGEM_INICIAL = (int) (view_icon_flash.getX() - 20);
        int QUANTIDADE_DE_MARGEM_FINAL = QUANTIDADE_DE_MARGEM_INICIAL + view_icon_flash.getWidth() / 2;

        par2.leftMargin = QUANTIDADE_DE_MARGEM_FINAL;

        setinha.setLayoutParams(par2);

        // para ajustar a cores ativas da escolha do flash
        if (isCameraFlash) {
            TextViewCheckItOut opcao1 = (TextViewCheckItOut) view.findViewById(R.id.ligar_flash);
            TextViewCheckItOut opcao2 = (TextViewCheckItOut) view.findViewById(R.id.desligar_flash);

            opcao1.setTextColor(Color.rgb(44, 55, 73));
            opcao2.setTextColor(Color.rgb(210, 210, 210));
        } else if (!isCameraFlash) {
            TextViewCheckItOut opcao1 = (TextViewCheckItOut) view.findViewById(R.id.ligar_flash);
            TextViewCheckItOut opcao2 = (TextViewCheckItOut) view.findViewById(R.id.desligar_flash);

            opcao1.setTextColor(Color.rgb(210, 210, 210));
            opcao2.setTextColor(Color.rgb(44, 55, 73));
        }

        // botão girar
        LinearLayout mudar_camera_frontal = (LinearLayout) view.findViewById(R.id.girar);
        // Flips between front and back camera; the box is closed and a new fragment is built,
        // because the camera side is read only when the fragment opens.
        mudar_camera_frontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isCameraFrontal) {
                    isCameraFrontal = true;
                    isFrontal = true;

                    closeBoxOpcoes();
                    modoCheckpointFoto();

                } else if (isCameraFrontal) {
                    isCameraFrontal = false;
                    isFrontal = false;

                    closeBoxOpcoes();
                    modoCheckpointFoto();
                }
            }
        });

        // botao flash
        TextViewCheckItOut ligarFlash = (TextViewCheckItOut) view.findViewById(R.id.ligar_flash);
        ligarFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlash = false;
                isCameraFlash = true;

                TextViewCheckItOut opcao1 = (TextViewCheckItOut) view.findViewById(R.id.ligar_flash);
                TextViewCheckItOut opcao2 = (TextViewCheckItOut) view.findViewById(R.id.desligar_flash);

                opcao1.setTextColor(Color.rgb(44, 55, 73));
                opcao2.setTextColor(Color.rgb(210, 210, 210));

                // Rebuilding first already removes the box along with the other preview children.
                // closeBoxOpcoes then mainly resets isOptionClosed.
                modoCheckpointFoto();
                closeBoxOpcoes();
            }
        });

        // botao desligar Flash
        TextViewCheckItOut desligarFlash = (TextViewCheckItOut) view.findViewById(R.id.desligar_flash);
        // Same order as the flash-on button: colours, a new fragment that reads isCameraFlash,
        // then the flag reset.
        desligarFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlash = true;
                isCameraFlash = false;

                TextViewCheckItOut opcao1 = (TextViewCheckItOut) view.findViewById(R.id.ligar_flash);
                TextViewCheckItOut opcao2 = (TextViewCheckItOut) view.findViewById(R.id.desligar_flash);

                opcao1.setTextColor(Color.rgb(210, 210, 210));
                opcao2.setTextColor(Color.rgb(44, 55, 73));

                modoCheckpointFoto();
                closeBoxOpcoes();
            }
        });

        // Attached last, above the fragment's views in the same container.
        frameLayout.addView(view);
    }

    // se clickou fora do box de opções
    private void closeBoxOpcoes() {
        // Also runs after modoCheckpointFoto has cleared the container, where the box is no longer
        // a child and removing it changes nothing.
        isOptionClosed = true;

        FrameLayout framePai = (FrameLayout) findViewById(R.id.camera_preview);
        framePai.removeView(view);
    }

    /**
     * Callers include saveImage, which may run outside the UI thread, so every change is posted
     * with runOnUiThread; isFoto is set only when the block runs.
     */
    private void habilitarAvancar() {
        // habilitar botão avançar

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // isFoto turns on the effect tiles, the brightness button and Avançar, and turns
                // off the shutter.
                isFoto = true;
                TextViewCheckItOut txt = ((TextViewCheckItOut) findViewById(R.id.texto_avancar));
                txt.setTextColor(Color.rgb(255, 255, 255));

                ((LinearLayout) findViewById(R.id.fade_efeito)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.config_camera)).setVisibility(View.GONE);

                ((HorizontalScrollView) findViewById(R.id.horizontal_scroll_view)).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                ((ImageView) findViewById(R.id.icon_voltar)).setAlpha(1.0f);
                ((TextViewCheckItOut) findViewById(R.id.text_voltar)).setAlpha(1);
                ((LinearLayout) findViewById(R.id.area_brilho_contraste)).setAlpha(1.0f);
                ((LinearLayout) findViewById(R.id.disparar_camera)).setAlpha(0.1f);


                // 50 is the neutral middle, VALOR_BRILHO 0, so each new photo starts without
                // brightness change.
                contranste.setProgress(50);
                contranste.setEnabled(true);

                // Null when edit mode comes from the gallery, where no picture was taken and no
                // dialog was opened.
                if (progressAvancar != null)
                    progressAvancar.dismiss();
            }
        });
    }

    /**
     * Runs directly on the caller's thread; the callers in this class are UI listeners, onStart
     * and onActivityResult.
     */
    private void desabilitarAvancar() {

        // With isFoto false the tiles, the brightness button and Avançar ignore taps, and the
        // shutter works again.
        isFoto = false;

        LinearLayout avancar = (LinearLayout) findViewById(R.id.avancar);

        TextView txt = ((TextView) findViewById(R.id.texto_avancar));
        txt.setTextColor(Color.rgb(70, 77, 93));

        ((LinearLayout) findViewById(R.id.fade_efeito)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.config_camera)).setVisibility(View.VISIBLE);

        ((HorizontalScrollView) findViewById(R.id.horizontal_scroll_view)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ((LinearLayout) findViewById(R.id.disparar_camera)).setAlpha(1.0f);

        // No tile is highlighted in camera mode; the next photo highlights tile 1 through
        // gerarThumbnails.
        select1.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select2.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select3.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select4.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select5.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select6.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select7.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select8.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select9.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select10.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        select11.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);

        ((ImageView) findViewById(R.id.icon_voltar)).setAlpha(0.1f);
        ((TextView) findViewById(R.id.text_voltar)).setAlpha(0.1f);
        ((LinearLayout) findViewById(R.id.area_brilho_contraste)).setAlpha(0.1f);

        // The bar stays disabled until habilitarAvancar enables it, so it cannot change
        // VALOR_BRILHO without a photo.
        contranste.setEnabled(false);

        // The tiles go back to the default icon so thumbnails of an earlier photo are not shown.
        clearThumbnails();

    }

    /**
     * Interfaces da classe AsyncOpenCamera (Abrir a câmera)
     */

    @Override
    public void openCamera(Camera camera) {

        // The interface callback only logs; the camera here is opened by the CameraFragment.
        Log.d("CHECKITOUT", "COMENTEI AQUI openCamera");
    }

    /**
     * Stops the preview and drops the preview callback before releasing the camera; any exception
     * is logged and ignored.
     */
    private void privateZerarRecursos() {

        try {
            if (mCamera != null) {
                Log.d("CHECKTIOUT", "Destruir tudo");
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
            }

        } catch (Exception e) {
            Log.i("CHECKTIOUT", "Erro em :: MainActivity onDestroy / privateZerarRecursos() " + e.getMessage());
        }
    }

    /**
     * The intent only carries the star counts back to the caller, with result code 386.
     */
    private void fecharActivity() {
        Intent resultIntent = new Intent(this, CheckpointFoto.class);
        Bundle tempBundle = new Bundle();

        tempBundle.putString("quantEstrelaRoxa", quantEstrelaRoxa);
        tempBundle.putString("quantEstrelaAzul", quantEstrelaAzul);
        tempBundle.putString("quantEstrelaVermelha", quantEstrelaVermelha);
        tempBundle.putString("quantEstrelaVerde", quantEstrelaVerde);

        resultIntent.putExtras(tempBundle);

        setResult(386, resultIntent);

        finish();
    }

    /**
     * Fills the eleven tiles from the 240x240 thumbnail, each effect applied to the same source,
     * and highlights tile 1. It changes views, so the callers run it on the UI thread.
     */
    private void gerarThumbnails(Bitmap b) {

        ((ImageView) findViewById(R.id.efeito_1)).setImageBitmap(b);
        selectEfeito(1);

        ((ImageView) findViewById(R.id.efeito_2)).setImageBitmap(EfeitoVintage.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_3)).setImageBitmap(EfeitoOldButGold.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_4)).setImageBitmap(EfeitoLaranja.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_5)).setImageBitmap(EfeitoBlackWhite.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_6)).setImageBitmap(EfeitoAmbiente.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_7)).setImageBitmap(EfeitoIce.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_8)).setImageBitmap(EfeitoOldRed.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_9)).setImageBitmap(EfeitoAmaro.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_10)).setImageBitmap(Efeito4edge.setEfeito(b, context));

        ((ImageView) findViewById(R.id.efeito_11)).setImageBitmap(EfeitoSweet.setEfeito(b, context));
    }

    /**
     * Puts the default icon back on all eleven tiles.
     */
    private void clearThumbnails() {

        ((ImageView) findViewById(R.id.efeito_1)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_2)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_3)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_4)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_5)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_6)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_7)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_8)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_9)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_10)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) findViewById(R.id.efeito_11)).setImageResource(R.drawable.icon_default_filtros);
    }

    /**
     * Applies VALOR_BRILHO to the given bitmap through Brilho and returns what Brilho returns; the
     * effect tiles, the seek bar and Avançar all go through here.
     */
    public Bitmap setSaturacao(Bitmap bitmap) {
        return Brilho.setEfeito(bitmap, VALOR_BRILHO, context);
    }

    /**
     * Scales and crops a Bitmap to the wanted width and height, keeping the
     * region around the given horizontal and vertical ratios.
     *
     * @return a new Bitmap with the wanted dimensions, or the original one if it already has them.
     */
    public static Bitmap crop(Bitmap p_image, int p_wantedWidth, int p_wantedHeight,
            float p_horizontalRatio,
            float p_verticalRatio) {

        // validate params, default is centered cropping.
        if ((p_horizontalRatio < 0) || (p_horizontalRatio > 1.0f)
                || (p_verticalRatio < 0) || (p_verticalRatio > 1.0f)) {
            // Each ratio picks the crop centre as a fraction of the image, with 0.5 meaning
            // centred, so only values from 0 to 1 inclusive are accepted.
            throw new IllegalArgumentException("horizontalCenterPercent and verticalCenterPercent must be between 0.0f and 1.0f, inclusive.");
        }

        // original image dimensions.
        float w = p_image.getWidth();
        // Kept as float so the scale factors below divide without truncation.
        float h = p_image.getHeight();

        // if image is already wanted image, then return original
        if ((p_wantedWidth == w) && (p_wantedHeight == h)) {
            // An image that already has the wanted size is returned as the same object, not a
            // copy.
            return p_image;
        }

        // matrix for scaling.
        Matrix m = new Matrix();

        // scale factor, matrix, for image smaller than 'wanted' rect, scale up.
        float scaleFactor = Math.max(p_wantedWidth / w, p_wantedHeight / h);

        // apply matrix and derive scaled dimensions.
        m.setScale(scaleFactor, scaleFactor);

        // take smallest dimension of wanted as source dims.
        int sourceWidth = Math.round(p_wantedWidth / scaleFactor);
        // scaleFactor is the larger of the two ratios, so the scaled region covers the wanted box.
        // For a 1200x800 image cut to 600x600: scale = max(0.5, 0.75) = 0.75, and the source
        // region is 800x800. For a 300x200 image: scale = max(2, 3) = 3, and the region is
        // 200x200.
        int sourceHeight = Math.round(p_wantedHeight / scaleFactor);

        // program extents to facilitate centering of crop.
        int cropX = (int) (w * p_horizontalRatio) - (sourceWidth / 2);
        // Centres the region on the ratio point. With 1200x800, a 800x800 region and ratios 0.5,
        // cropX = 600 - 400 = 200 and cropY = 400 - 400 = 0.
        int cropY = (int) (h * p_verticalRatio) - (sourceHeight / 2);

        // make sure crops will be in range of image dimensions.
        cropX = Math.max(Math.min(cropX, (int) (w - sourceWidth)), 0);
        // Clamps each offset so the region stays inside the image; in the example cropX stays
        // min(200, 400) = 200, and a negative offset becomes 0.
        cropY = Math.max(Math.min(cropY, (int) (h - sourceHeight)), 0);

        // generate scaled 'wanted' dimensions by creating new bitmap.
        Bitmap result = Bitmap.createBitmap(p_image, cropX, cropY, sourceWidth, sourceHeight, m, true);

        // check that the new result dimensions are correct.
        if ((p_wantedWidth != result.getWidth()) || (p_wantedHeight != result.getHeight())) {
            // something amiss if fall through to here.
            Log.e("...", (new Error()) + "last center crop violated assumptions.");
        }

        // createBitmap cuts the region and scales it by scaleFactor in one step; the 800x800
        // region at 0.75 gives 600x600, and a size off by rounding is only logged.
        return result;
    }

}
