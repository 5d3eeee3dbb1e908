/*
 * Captures a photo with the legacy Camera API, or takes one from the gallery through a crop step,
 * then lets the user try eleven filter options (one of them the unfiltered image) and a brightness
 * slider before handing the file path to the host activity. A capture goes from the shutter click
 * through takePicture to onPictureTaken, which rotates, squares, saves and reloads the image at
 * 600 by 600 before the effect thumbnails are built. The gallery path runs through
 * onActivityResult as a pick request and then a crop request. Much of the state is static, so
 * every instance shares it: the bitmaps, the output path, the chosen effect and the flags.
 * newInstance must run first, because it stores the activity that results go back to. The camera
 * is opened when a surface is created or on resume, and released on stop.
 */
package br.com.velrino.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.MelveRen.R;
import br.com.MelveRen.utils.BitmapToJPG;
import br.com.MelveRen.utils.Sistema;
import br.com.ixvenex.camerateste.viewcustom.TextViewCheckItOut;
import br.com.velrino.CameraSettingPreferences;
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

import com.desmond.squarecamera.ImageParameters;
import com.desmond.squarecamera.ImageUtility;
import com.desmond.squarecamera.ResizeAnimation;
import com.desmond.squarecamera.SquareCameraPreview;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as the SurfaceHolder callback for the square preview and as the PictureCallback for
 * captures, so both surface events and JPEG data arrive in this class. The static fields outlive
 * any one instance and are read by the click handlers that onViewCreated installs.
 */
@SuppressWarnings("deprecation")
public class CameraCheckitout extends Fragment implements SurfaceHolder.Callback, Camera.PictureCallback {
    /**
     * Keys under which onSaveInstanceState stores the camera id, flash mode and image parameters,
     * and under which onCreate reads them back after recreation.
     */
    public static final String CAMERA_FLASH_KEY = "flash_mode";
    public static final String CAMERA_ID_KEY = "camera_id";
    public static final String IMAGE_INFO = "image_info";
    public static final String TAG = "CameraCheckitout";
    private static final int PICTURE_SIZE_MAX_WIDTH = 1280;
    private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
    /**
     * Name of the chosen effect. Each effect click sets it, and onPictureTaken and the gallery
     * crop reset it to NORMAL. When the forward button writes the file, setEfeitoBitmap maps the
     * name back to a filter, and a name it does not match leaves the image unfiltered.
     */
    static String EFEITO_APLICADO = "NORMAL";
    /**
     * Path of the current image file. onPictureTaken sets it to the capture file and
     * onActivityResult sets it to the crop output; the forward handler rewrites that same file
     * with the chosen effect.
     */
    private static String URI;
    /**
     * Host activity stored by newInstance. fecharActivity finishes it, and the forward handler
     * casts it to br.com.velrino.Camera, so the host must be of that type.
     */
    private static AppCompatActivity activity;
    /**
     * Bitmap with the current effect but without brightness; effect clicks replace it, and the
     * seek bar listener redraws the preview from it.
     */
    private static Bitmap bitmapMemory;
    /**
     * Unfiltered base image. Every effect starts from this rather than from bitmapMemory, so
     * choosing effects one after another never stacks them.
     */
    private static Bitmap bitmapMemoryOriginal;
    /**
     * 240 by 240 source kept for the effect thumbnails.
     */
    private static Bitmap bitmapMemoryThumbnail;
    /**
     * Gate read by the effect, options and gallery handlers; while it is false, those clicks do
     * nothing.
     */
    public static boolean isAcessar = true;
    public static boolean isOptionClosed = true;
    /**
     * True while an image is loaded and the effect buttons and forward may act; habilitarAvancar
     * sets it and desabilitarAvancar clears it.
     */
    private static boolean isFoto;
    private static boolean isAvancar;
    private static boolean isCameraFlash;
    private static boolean isCameraFrontal;
    private static boolean isDisparouCamera;
    private static boolean isFlash;
    private static boolean isFrontal;
    private static File IMAGEM_CORTADA_DA_GALERIA;
    private static boolean isGaleria;
    /**
     * Cleared when the picker launches, so a second tap cannot start another; set again when the
     * pick result or the crop result comes back.
     */
    private static boolean processGaleriaClick = true;
    /**
     * Chooses the forward branch, fotoParaCheckpoint or fotoParaCritica; the arguments bundle
     * overwrites it in onViewCreated.
     */
    private static String tipoFoto = "fotoParaCheckpoint";
    /**
     * Star counts taken from the arguments and sent back unchanged, both in the checkpoint forward
     * bundle and in fecharActivity's result.
     */
    static String quantEstrelaAzul = "0";
    static String quantEstrelaRoxa = "0";
    static String quantEstrelaVerde = "0";
    static String quantEstrelaVermelha = "0";
    /**
     * Highlight frames of the eleven effect buttons, numbered the way selectEfeito numbers them.
     */
    static LinearLayout select1;
    static LinearLayout select2;
    static LinearLayout select3;
    static LinearLayout select4;
    static LinearLayout select5;
    static LinearLayout select6;
    static LinearLayout select7;
    static LinearLayout select8;
    static LinearLayout select9;
    static LinearLayout select10;
    static LinearLayout select11;
    /**
     * Items whose position drives the strip scroll after an effect click: selectA goes with
     * select1, selectB with select2, and so on up to selectK with select11.
     */
    static LinearLayout selectA;
    static LinearLayout selectB;
    static LinearLayout selectC;
    static LinearLayout selectD;
    static LinearLayout selectE;
    static LinearLayout selectF;
    static LinearLayout selectG;
    static LinearLayout selectH;
    static LinearLayout selectI;
    static LinearLayout selectJ;
    static LinearLayout selectK;
    /**
     * Options panel that openBoxOpcoes inflates into camera_preview and closeBoxOpcoes removes.
     */
    private static View viewOpcoes;
    /**
     * Display width in pixels, read in onViewCreated and used to size both the live preview and
     * the still preview.
     */
    static int widthScreean;
    /**
     * Last preview bitmap rendered by the seek bar listener.
     */
    Bitmap bitmapContraste;
    private Camera mCamera;
    private int mCameraID;
    private String mFlashMode;
    /**
     * Shared with the preview and the cover animation. It holds the preview and cover sizes plus
     * the orientations computed in determineDisplayOrientation, and it travels through the
     * instance state as a Parcelable.
     */
    private ImageParameters mImageParameters;
    /**
     * Replaced on every attach and again in modoCheckpointFoto; takePicture snapshots its current
     * reading.
     */
    private CameraOrientationListener mOrientationListener;
    private SquareCameraPreview mPreviewView;
    private SurfaceHolder mSurfaceHolder;
    ImageView preview_contraste;
    /**
     * True only between a successful startPreview and the next takePicture or stopCameraPreview,
     * so one preview run yields at most one capture.
     */
    private boolean mIsSafeToTakePhoto = false;
    /**
     * Brightness that setSaturacao passes to Brilho; the seek bar maps its progress into the start
     * to end range.
     */
    float VALOR_BRILHO = 0.0F;
    boolean isBrilho = true;
    SeekBar contranste = null;
    float step = 0.1F;
    float min = -0.2F;
    float max = 0.2F;
    /**
     * Seek bar limits: progress 0 maps to start and progress 100 maps to end.
     */
    float start = -0.26F;
    float end = 0.26F;
    /**
     * Taps on the brightness button counted within the double-tap timeout.
     */
    int brilhoClicks = 0;
    /**
     * Progress saved when a drag ends while isBrilho holds; it is reset to 50 together with the
     * brightness.
     */
    int PROGRESS_BRILHO = 2;
    HorizontalScrollView horizontal_scroll_view = null;
    private FrameLayout camera_preview = null;
    /**
     * Shown on the shutter click and dismissed at the end of gerarThumbnails.
     */
    public ProgressDialog progressDialog = null;
    Handler handler = new Handler();
    private ImageView preview_foto = null;
    // Picasso holds its target only weakly; this keeps the last capture's until it loads.
    private Target fotoTarget;

    /**
     * Stores the host activity and resets the static flags for a new session before building the
     * fragment. isAcessar, isOptionClosed and processGaleriaClick keep the values they last had,
     * and the bitmaps and URI carry over from any earlier instance.
     */
    public static Fragment newInstance(AppCompatActivity activity) {
        CameraCheckitout.activity = activity;
        isGaleria = false;
        isAvancar = false;
        isCameraFrontal = false;
        isFrontal = false;
        isFlash = false;
        isFoto = false;
        isDisparouCamera = false;
        return new CameraCheckitout();
    }

    /**
     * A new listener is created on each attach. It is enabled in onViewCreated and onResume and
     * disabled in onStop.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOrientationListener = new CameraOrientationListener(context);
    }

    /**
     * A fresh start picks the back camera with the flash off and new image parameters. After
     * recreation, the three values saved by onSaveInstanceState come back under the same keys.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mCameraID = getBackCameraID();
            mFlashMode = "off";
            mImageParameters = new ImageParameters();
        } else {
            mCameraID = savedInstanceState.getInt(CAMERA_ID_KEY);
            mFlashMode = savedInstanceState.getString(CAMERA_FLASH_KEY);
            mImageParameters = savedInstanceState.getParcelable(IMAGE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_camera, container, false);
    }

    /**
     * Binds every control of the camera screen and sets the starting state: the live preview is
     * shown and the still preview is hidden, both sized from the screen width. The handlers
     * installed here share the static state and check isAcessar and isFoto, so effect and forward
     * clicks do nothing until a photo is loaded.
     */
    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        final Bundle extras = getArguments();
        // getString returns null for a missing key, so an arguments bundle without one of the
        // counts replaces its "0" default with null.
        if (extras != null) {
            quantEstrelaRoxa = extras.getString("quantEstrelaRoxa");
            quantEstrelaAzul = extras.getString("quantEstrelaAzul");
            quantEstrelaVermelha = extras.getString("quantEstrelaVermelha");
            quantEstrelaVerde = extras.getString("quantEstrelaVerde");
            quantEstrelaVerde = extras.getString("quantEstrelaVerde");

            Log.d("...", "quantEstrelaRoxa1: " + quantEstrelaRoxa);
            Log.d("...", "quantEstrelaAzul2: " + quantEstrelaAzul);
            Log.d("...", "quantEstrelaVermelha3: " + quantEstrelaVermelha);
            Log.d("...", "quantEstrelaVerde4: " + quantEstrelaVerde);
            // A bundle without tipo_foto leaves tipoFoto null.
            tipoFoto = extras.getString("tipo_foto");
        }

        select1 = (LinearLayout) rootView.findViewById(R.id.select1);
        select2 = (LinearLayout) rootView.findViewById(R.id.select2);
        select3 = (LinearLayout) rootView.findViewById(R.id.select3);
        select4 = (LinearLayout) rootView.findViewById(R.id.select4);
        select5 = (LinearLayout) rootView.findViewById(R.id.select5);
        select6 = (LinearLayout) rootView.findViewById(R.id.select6);
        select7 = (LinearLayout) rootView.findViewById(R.id.select7);
        select8 = (LinearLayout) rootView.findViewById(R.id.select8);
        select9 = (LinearLayout) rootView.findViewById(R.id.select9);
        select10 = (LinearLayout) rootView.findViewById(R.id.select10);
        select11 = (LinearLayout) rootView.findViewById(R.id.select11);
        selectA = (LinearLayout) rootView.findViewById(R.id.selectA);
        selectB = (LinearLayout) rootView.findViewById(R.id.selectB);
        selectC = (LinearLayout) rootView.findViewById(R.id.selectC);
        selectD = (LinearLayout) rootView.findViewById(R.id.selectD);
        selectE = (LinearLayout) rootView.findViewById(R.id.selectE);
        selectF = (LinearLayout) rootView.findViewById(R.id.selectF);
        selectG = (LinearLayout) rootView.findViewById(R.id.selectG);
        selectH = (LinearLayout) rootView.findViewById(R.id.selectH);
        selectI = (LinearLayout) rootView.findViewById(R.id.selectI);
        selectJ = (LinearLayout) rootView.findViewById(R.id.selectJ);
        selectK = (LinearLayout) rootView.findViewById(R.id.selectK);

        horizontal_scroll_view = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll_view);

        // Starts tracking device orientation so that a capture can snapshot it.
        mOrientationListener.enable();

        mPreviewView = (SquareCameraPreview) rootView.findViewById(R.id.camera_preview_view);
        mPreviewView.getHolder().addCallback(this);

        final View topCoverView = rootView.findViewById(R.id.cover_top_view);
        final View btnCoverView = rootView.findViewById(R.id.cover_bottom_view);

        // Portrait decides whether the covers are sized by height or by width below.
        mImageParameters.mIsPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        // On first creation the preview has no size yet, so the cover size is computed after
        // layout has run. The listener removes itself, so it fires only once.
        if (savedInstanceState == null) {
            mPreviewView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mImageParameters.mPreviewWidth = mPreviewView.getWidth();
                            mImageParameters.mPreviewHeight = mPreviewView.getHeight();
                            // Both covers use one value for width and height, which
                            // ImageParameters computes from the preview size just stored.
                            mImageParameters.mCoverWidth = mImageParameters.mCoverHeight = mImageParameters
                                    .calculateCoverWidthHeight();
                            resizeTopAndBtmCover(topCoverView, btnCoverView);
                            // API 16 and later use removeOnGlobalLayoutListener; older levels only
                            // have removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mPreviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mPreviewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        } else {
            // After recreation the saved cover size is applied directly, to the height in portrait
            // and to the width in landscape, without the animation.
            if (mImageParameters.isPortrait()) {
                topCoverView.getLayoutParams().height = mImageParameters.mCoverHeight;
                btnCoverView.getLayoutParams().height = mImageParameters.mCoverHeight;
            } else {
                topCoverView.getLayoutParams().width = mImageParameters.mCoverWidth;
                btnCoverView.getLayoutParams().width = mImageParameters.mCoverWidth;
            }
        }

        ImageView changeCamera = (ImageView) rootView.findViewById(R.id.change_camera);
        changeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between front and back. getFrontCameraID falls back to the back camera
                // when the device has no front camera, so on such a device the toggle keeps the
                // back camera. restartPreview then reopens the camera with the new id.
                if (mCameraID == CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraID = getBackCameraID();
                } else {
                    mCameraID = getFrontCameraID();
                }
                restartPreview();
            }
        });
        setupFlashMode();

        LinearLayout capture = (LinearLayout) rootView.findViewById(R.id.disparar_camera);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored while no preview runs, and after a capture until the preview starts
                // again.
                if (!mIsSafeToTakePhoto) {
                    return;
                }
                // Posted, so the dialog appears after this click returns, while takePicture below
                // runs right away; gerarThumbnails dismisses the dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.aguarde),
                                getResources().getString(R.string.carregando), true);
                    }
                });
                // takePicture clears mIsSafeToTakePhoto, so a second tap before the preview
                // restarts returns at the check above.
                takePicture();
            }
        });

        contranste = (SeekBar) rootView.findViewById(R.id.contranste);
        preview_contraste = (ImageView) rootView.findViewById(R.id.preview_foto);

        contranste.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps progress 0 to 100 linearly onto start to end with a range of 0.52. Progress
                // 50 gives -0.26 + 0.26 = 0, progress 0 gives -0.26 and progress 100 gives 0.26.
                // setProgress calls made by the code also land here.
                float range = (end - start);
                float delta = progress;
                float x = (delta * range);
                x /= 100;
                VALOR_BRILHO = start + x;

                lastProgress = progress;

                // Before any photo exists, bitmapMemory is null and only the value is stored.
                // Brightness is applied on top of bitmapMemory, which already carries the effect,
                // and bitmapMemory itself is left unchanged.
                if (bitmapMemory != null){
                    CameraCheckitout.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bitmapContraste =  setSaturacao(bitmapMemory);
                            preview_contraste.setImageBitmap(bitmapContraste);
                        }
                    });
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Keeps the progress where the drag ended, but only while isBrilho is set.
                if (isBrilho){
                    PROGRESS_BRILHO = lastProgress;
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.voto_checkpoint)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only with a photo loaded: it disables effects and forward, clears the
                // thumbnails, and switches back to the live preview with a fresh orientation
                // listener.
                if (isFoto) {
                    desabilitarAvancar();
                    modoCheckpointFoto();
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.config_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isOptionClosed being true means the box is closed and may be opened. openBoxOpcoes
                // sets it to false and closeBoxOpcoes sets it back to true.
                if (isAcessar) {
                    if (isOptionClosed) {
                        openBoxOpcoes();
                    } else {
                        closeBoxOpcoes();
                    }
                }
            }
        });


        ((LinearLayout) rootView.findViewById(R.id.avancar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...", "isFoto: " + isFoto + " isAvancar: " + isAvancar + " tipoFoto: " + tipoFoto);
                Log.d("...", "oi1");
                // Once a forward succeeds, isAvancar stays true until newInstance resets it, so
                // further presses of this button do nothing. tipoFoto must be non-null here, since
                // equals is called on it.
                if (isFoto && !isAvancar && tipoFoto.equals("fotoParaCheckpoint")) {
                    Log.d("...", "oi1a");
                    try {
                        desabilitarAvancar();
                        isAvancar = true;

                        // The checkpoint path rebuilds the image from the original with the chosen
                        // effect, applies brightness, and overwrites the capture file in place.
                        File fileContraste = new File(URI);
                        bitmapMemory = setEfeitoBitmap(bitmapMemoryOriginal, EFEITO_APLICADO, fileContraste);
                        bitmapMemory = setSaturacao(bitmapMemory);

                        // A false return from the writer becomes an exception, so the catch below
                        // restores the button and shows the save-error toast.
                        if (!BitmapToJPG.writeExternalToCache(bitmapMemory, fileContraste)) throw new IOException(URI);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The bundle carries the file path and the four star counts to the
                        // activity, together with the code 355.
                        bundle.putString("URI", URI);
                        bundle.putString("quantEstrelaRoxa", quantEstrelaRoxa);
                        bundle.putString("quantEstrelaAzul", quantEstrelaAzul);
                        bundle.putString("quantEstrelaVermelha", quantEstrelaVermelha);
                        bundle.putString("quantEstrelaVerde", quantEstrelaVerde);

                        intent.putExtras(bundle);

                        ((br.com.velrino.Camera) activity).receberResultado(bundle, 355);

                    } catch (Exception e) {
                        // Any failure in the block, including a null URI (new File throws on
                        // null), resets isAvancar and re-enables forward so the user can retry.
                        Log.i("CHECKTIOUT", "Error here: " + e.getMessage());
                        isAvancar = false;
                        habilitarAvancar();
                        Toast.makeText(getContext(), getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
                    }


                } else if (isFoto && !isAvancar && tipoFoto.equals("fotoParaCritica")) {

                    // This path sends only the URI, with the code 3552, and has no catch around
                    // the write.
                    desabilitarAvancar();
                    isAvancar = true;

                    File fileNormal = new File(URI);
                    // This path applies the effect to the original and writes it without
                    // brightness.
                    bitmapMemory = setEfeitoBitmap(bitmapMemoryOriginal, EFEITO_APLICADO, fileNormal);

                    BitmapToJPG.writeExternalToCache(bitmapMemory, fileNormal);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("URI", URI);

                    intent.putExtras(bundle);
                    ((br.com.velrino.Camera) activity).receberResultado(bundle, 3552);
                }
            }
        });


        ((LinearLayout) rootView.findViewById(R.id.foto_normal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        // System.gc only asks the VM to collect before a new bitmap is built; the
                        // runtime may ignore it.
                        System.gc();

                        // NORMAL applies no filter: the preview gets the original, and
                        // setProgress(50) sets the bar back to its midpoint, which is brightness
                        // 0.
                        EFEITO_APLICADO = "NORMAL";

                        selectEfeito(1);

                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);

                        bitmapMemory = bitmapMemoryOriginal;
                        previewFoto.setImageBitmap(bitmapMemory);
                        VALOR_BRILHO = 0;
                        PROGRESS_BRILHO = 50;
                        contranste.setProgress(PROGRESS_BRILHO);

                        // Scrolls the strip by one item width when the tapped item's right edge
                        // lies right of the scroll position. Example: scrollX 100, right edge at
                        // 250 and strip width 600 give mover 150, which is below half the width
                        // (300), so the strip moves left; a right edge at 500 gives 400 and moves
                        // it right. An item whose right edge is at or left of scrollX is left
                        // where it is.
                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectA.getX() + selectA.getWidth();

                        if (posScroll < location) {
                            // getWidth() / 2 is integer division done before widening to float, so
                            // a 601 px strip gives 300.
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select1.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select1.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.vintage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "VINTAGE";

                        selectEfeito(2);
                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);

                        // Built from the original, so filters never stack. The preview shows the
                        // filter with the current brightness, while bitmapMemory keeps it without
                        // brightness.
                        bitmapMemory = EfeitoVintage.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));

                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectB.getX() + selectB.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select2.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select2.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.old_but_gold)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        // The name must equal the string that setEfeitoBitmap compares, or the
                        // saved file comes out without this filter.
                        EFEITO_APLICADO = "OLD_BUT_GOLD";

                        selectEfeito(3);
                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        bitmapMemory = EfeitoOldButGold.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));


                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectC.getX() + selectC.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select3.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select3.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.laranja)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "LARANJA";

                        selectEfeito(4);
                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        // Effect number 4 pairs select4's highlight with selectD's scroll
                        // position.
                        bitmapMemory = EfeitoLaranja.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));


                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectD.getX() + selectD.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select4.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select4.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.black_white)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "BLACK_WHITE";

                        selectEfeito(5);


                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        // Black and white is also built from bitmapMemoryOriginal, so switching to
                        // it from a color effect starts from unfiltered pixels.
                        bitmapMemory = EfeitoBlackWhite.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));

                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectE.getX() + selectE.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select5.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select5.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.ambiente)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "AMBIENTE";

                        selectEfeito(6);


                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);

                        // The preview gets a fresh brightness pass over the new filter; the seek
                        // bar keeps its position.
                        bitmapMemory = EfeitoAmbiente.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));

                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectF.getX() + selectF.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select6.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select6.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.ice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "ICE";

                        selectEfeito(7);

                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        // Effect number 7 highlights select7 and measures selectG for the scroll.
                        bitmapMemory = EfeitoIce.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));

                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectG.getX() + selectG.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select7.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select7.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.old_red)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "OLD_RED";

                        selectEfeito(8);


                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        // Like the other effects, the previous bitmapMemory is simply replaced,
                        // and the old reference is left to the collector.
                        bitmapMemory = EfeitoOldRed.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));


                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectH.getX() + selectH.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select8.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select8.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.amaro)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "AMARO";

                        selectEfeito(9);


                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        // Effect number 9 highlights select9 and measures selectI for the scroll.
                        bitmapMemory = EfeitoAmaro.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));

                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectI.getX() + selectI.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select9.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select9.getWidth(), 0);
                            }
                        }
                        System.gc();
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.edge)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "EDGE";

                        selectEfeito(10);

                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        // The EDGE name is what setEfeitoBitmap matches to Efeito4edge when the
                        // file is written.
                        bitmapMemory = Efeito4edge.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));

                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectJ.getX() + selectJ.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select10.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select10.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.sweet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        System.gc();

                        EFEITO_APLICADO = "SWEET";

                        selectEfeito(11);


                        ImageView previewFoto = (ImageView) rootView.findViewById(R.id.preview_foto);
                        // Effect number 11 is the last one; it highlights select11 and measures
                        // selectK.
                        bitmapMemory = EfeitoSweet.setEfeito(bitmapMemoryOriginal, getContext());
                        previewFoto.setImageBitmap(setSaturacao(bitmapMemory));

                        float posScroll = horizontal_scroll_view.getScrollX();
                        float location = selectK.getX() + selectK.getWidth();

                        if (posScroll < location) {
                            float fim = horizontal_scroll_view.getWidth() / 2;
                            float mover = location - posScroll;

                            if (fim > mover) {
                                horizontal_scroll_view.smoothScrollBy(-select11.getWidth(), 0);
                            } else {
                                horizontal_scroll_view.smoothScrollBy(select11.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        });


        ((LinearLayout) getView().findViewById(R.id.brilho)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAcessar) {
                    if (isFoto) {

                        // The runnable below clears the count after the double-tap timeout, so
                        // only a second click within that time resets.
                        ++brilhoClicks;
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                brilhoClicks = 0;
                            }
                        };
                        handler.postDelayed(r, ViewConfiguration.getDoubleTapTimeout());

                        // second click resets the brightness
                        if (brilhoClicks == 2){
                            brilhoClicks = 0;
                            VALOR_BRILHO = 0;
                            PROGRESS_BRILHO = 50;
                            contranste.setProgress(PROGRESS_BRILHO);
                        }
                    }
                }
            }
        });

        // Starting state: the live preview is visible and the still preview stays hidden until a
        // photo arrives.
        ImageView imagePreview = (ImageView) getView().findViewById(R.id.preview_foto);
        SquareCameraPreview cameraPreview = (SquareCameraPreview) getView().findViewById(R.id.camera_preview_view);

        imagePreview.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.VISIBLE);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthScreean = displayMetrics.widthPixels;


        // The null check lets the layout leave out this view, in which case the effects bar keeps
        // its own layout params.
        LinearLayout buttonsEffects = (LinearLayout) getView().findViewById(android.support.v4.R.id.bottom);

        /*Verifica tamanho da tela*/
        RelativeLayout.LayoutParams buttonsEffectsLayoutParamsPaisagem = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        float marginLeft = 0;
        float marginTop = 40;
        // 40 dp converted to pixels; at density 3 this is 120.
        float dpMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, this.getResources().getDisplayMetrics());

        camera_preview = (FrameLayout) getView().findViewById(R.id.camera_preview);
        camera_preview.getLayoutParams();

        buttonsEffectsLayoutParamsPaisagem.setMargins((int) marginLeft, (int) dpMarginTop, 0, 0);

        // Example: a 1080 px screen at density 3 gives widthPreview 1080 + 120 = 1200 and a
        // preview height of 1080 + 1200 = 2280, and the effects bar is placed 1200 px from the
        // top.
        int widthPreview = (widthScreean + (int) dpMarginTop);
        ViewGroup.LayoutParams Playout = cameraPreview.getLayoutParams();
        Playout.width = widthScreean;
        Playout.height = widthScreean + widthPreview;

        ViewGroup.LayoutParams Ilayout = imagePreview.getLayoutParams();
        Ilayout.width = widthScreean;
        Ilayout.height = widthScreean + widthPreview;

        buttonsEffectsLayoutParamsPaisagem.setMargins((int) marginLeft, widthPreview, 0, 0);

        if (buttonsEffects != null) {
            buttonsEffects.setLayoutParams(buttonsEffectsLayoutParamsPaisagem);
        }

        ((LinearLayout) getView().findViewById(R.id.modoCritica)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the host activity with result code 386 and the star counts, whatever image
                // is loaded.
                Log.d("...", "FECHAR O FRAGMENT");
                fecharActivity();
            }
        });


        ((LinearLayout) getView().findViewById(R.id.galeria)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // processGaleriaClick blocks a second picker until a result comes back for request
                // 2687 or 3503.
                Log.d("...", "isAcessar: " + isAcessar + " processGaleriaClick: " + processGaleriaClick);
                if (isAcessar) {
                    if (processGaleriaClick) {
                        processGaleriaClick = false;

                        // ACTION_PICK with an image type; the chosen item comes back in
                        // onActivityResult under request 2687.
                        Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK);
                        getImageFromGalleryIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getImageFromGalleryIntent.setType("image/*");

                        startActivityForResult(getImageFromGalleryIntent, 2687);
                    }
                }
            }
        });
    }

    /**
     * Returns Brilho's output for the current VALOR_BRILHO. Callers pass the effect bitmap, so
     * brightness is the last step applied.
     */
    public Bitmap setSaturacao(Bitmap bitmap) {
        return Brilho.setEfeito(bitmap, VALOR_BRILHO, getContext());
    }

    /**
     * Sets only the labels On and Off; any other mode leaves the text as it was. getView is null
     * before the view exists, hence the early return.
     */
    private void setupFlashMode() {
        View view = getView();
        if (view == null) return;

        TextView autoFlash = (TextView) view.findViewById(R.id.auto_flash_icon);
        if ("on".equalsIgnoreCase(mFlashMode)) {
            autoFlash.setText("On");
        } else if ("off".equalsIgnoreCase(mFlashMode)) {
            autoFlash.setText("Off");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CAMERA_ID_KEY, mCameraID);
        outState.putString(CAMERA_FLASH_KEY, mFlashMode);
        outState.putParcelable(IMAGE_INFO, mImageParameters);
        super.onSaveInstanceState(outState);
    }

    /**
     * Both covers animate over 800 ms with ease-in-out, and each ResizeAnimation reads its sizes
     * from the shared mImageParameters.
     */
    private void resizeTopAndBtmCover(View topCoverView, View btmCoverView) {
        ResizeAnimation resizeAnimationTop = new ResizeAnimation(topCoverView, mImageParameters);
        resizeAnimationTop.setDuration(800);
        resizeAnimationTop.setInterpolator(new AccelerateDecelerateInterpolator());
        topCoverView.startAnimation(resizeAnimationTop);

        ResizeAnimation resizeAnimationBtm = new ResizeAnimation(btmCoverView, mImageParameters);
        resizeAnimationBtm.setDuration(800);
        resizeAnimationBtm.setInterpolator(new AccelerateDecelerateInterpolator());
        btmCoverView.startAnimation(resizeAnimationBtm);
    }

    /**
     * The preview is detached before the release, so it never holds a released camera; with no
     * camera open this only clears the preview.
     */
    private void releaseCameraAndPreview() {
        mPreviewView.setCamera(null);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Any earlier camera is released first, since the same device cannot be opened twice. If open
     * throws, mCamera stays null and startCameraPreview then does nothing.
     */
    private void getCamera(int cameraID) {
        try {
            releaseCameraAndPreview();
            mCamera = Camera.open(cameraID);
            mPreviewView.setCamera(mCamera);
        } catch (Exception e) {
            Log.d(TAG, "Can't open camera with id " + cameraID);
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases any running camera, then opens mCameraID and starts again; used after a
     * camera switch and on resume when no camera is held.
     */
    private void restartPreview() {
        if (mCamera != null) {
            stopCameraPreview();
            mCamera.release();
            mCamera = null;
        }
        getCamera(mCameraID);
        startCameraPreview();
    }

    /**
     * Orientation and parameters are set before the preview starts, and photos are allowed only
     * after startPreview returns. mSurfaceHolder is set only in surfaceCreated, which opens and
     * starts the camera again. Without an open camera nothing starts and photos stay disallowed.
     */
    private void startCameraPreview() {
        if (mCamera == null) {
            return;
        }
        determineDisplayOrientation();
        setupCamera();

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();

            setSafeToTakePhoto(true);
            setCameraFocusReady(true);
        } catch (IOException e) {
            Log.d(TAG, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }
    }

    /**
     * Capture and focus are disabled before stopPreview, so no click acts on a stopping camera.
     * mCamera must be non-null here; the camera stays open for the caller to release.
     */
    private void stopCameraPreview() {
        setSafeToTakePhoto(false);
        setCameraFocusReady(false);

        mCamera.stopPreview();

        mPreviewView.setCamera(null);
    }

    private void setSafeToTakePhoto(final boolean isSafeToTakePhoto) {
        mIsSafeToTakePhoto = isSafeToTakePhoto;
    }

    /**
     * The preview may be null before onViewCreated, and the flag is dropped in that case.
     */
    private void setCameraFocusReady(final boolean isFocusReady) {
        if (this.mPreviewView != null) {
            mPreviewView.setIsFocusReady(isFocusReady);
        }

    }

    /**
     * Turns the display rotation into degrees and combines it with the sensor mount angle. Back
     * camera: (orientation - degrees + 360) % 360, so a sensor at 90 on an upright screen gives
     * 90. Front camera adds the two angles and then mirrors: a sensor at 270 with rotation 0 gives
     * 270, then (360 - 270) % 360 = 90.
     */
    private void determineDisplayOrientation() {
        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(mCameraID, cameraInfo);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int displayOrientation;

        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (cameraInfo.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        // Both angles are stored in mImageParameters, which is saved with the instance state.
        mImageParameters.mDisplayOrientation = displayOrientation;
        mImageParameters.mLayoutOrientation = degrees;

        mCamera.setDisplayOrientation(mImageParameters.mDisplayOrientation);
    }

    /**
     * Picks 4:3 preview and picture sizes, continuous-picture focus where offered, and the current
     * flash mode only when the camera lists it; otherwise the flash button is made invisible but
     * keeps its space. The flash toggles call this again to push a new mode to the open camera.
     */
    private void setupCamera() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size bestPreviewSize = determineBestPreviewSize(parameters);
        Camera.Size bestPictureSize = determineBestPictureSize(parameters);

        parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        View flashButton = getView().findViewById(R.id.flash);
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null &&
                supportedFlashModes.contains(mFlashMode)) {

            parameters.setFlashMode(mFlashMode);
            flashButton.setVisibility(View.VISIBLE);

        } else {
            flashButton.setVisibility(View.INVISIBLE);
        }

        // Nothing set above reaches the camera until this call applies the whole parameter set.
        mCamera.setParameters(parameters);
    }

    private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
    }

    private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
    }

    /**
     * Keeps the widest size whose width divided by 4 equals its height divided by 3, both in
     * integer division. 640x480 gives 160 and 160 and is kept; 1280x720 gives 320 and 240 and is
     * rejected. Among equal widths the first one seen wins.
     */
    private Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
        Camera.Size bestSize = null;
        Camera.Size size;
        int numOfSizes = sizes.size();
        for (int i = 0; i < numOfSizes; i++) {
            size = sizes.get(i);
            boolean isDesireRatio = (size.width / 4) == (size.height / 3);
            boolean isBetterSize = (bestSize == null) || size.width > bestSize.width;

            if (isDesireRatio && isBetterSize) {
                bestSize = size;
            }
        }

        // Without a 4:3 match, the last listed size is used; the list must not be empty, since
        // get(-1) throws.
        if (bestSize == null) {
            Log.d(TAG, "cannot find the best camera size");
            return sizes.get(sizes.size() - 1);
        }

        return bestSize;
    }

    /**
     * Uses the CameraInfo facing constants directly as camera ids for Camera.open.
     */
    private int getFrontCameraID() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return CameraInfo.CAMERA_FACING_FRONT;
        }
        return getBackCameraID();
    }

    private int getBackCameraID() {
        return CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Blocks further captures first, then snapshots the orientation so getPhotoRotation uses the
     * angle at the shutter press rather than when the JPEG arrives. Only the JPEG callback is
     * given; the shutter, raw and postview callbacks are null.
     */
    private void takePicture() {
        if (mIsSafeToTakePhoto) {
            setSafeToTakePhoto(false);
            mOrientationListener.rememberOrientation();
            mCamera.takePicture(null, null, null, this);
        }
    }

    /**
     * Size changes are not handled; sizes come from setupCamera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The camera is released in onStop, not when the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Reopens the camera released in onStop and enables again the orientation listener disabled
     * there.
     */
    @Override
    public void onResume() {
        super.onResume();
        mOrientationListener.enable();

        // After onStop, mCamera is null, so resume reopens the camera and restarts the preview;
        // while a camera is held, nothing more happens.
        if (mCamera == null) {
            restartPreview();
        }
    }

    @Override
    public void onStop() {
        mOrientationListener.disable();
        // stop the preview
        if (mCamera != null) {
            stopCameraPreview();
            mCamera.release();
            mCamera = null;
        }
        // The flash mode is written through CameraSettingPreferences; onCreate reads only the
        // saved instance state, not those preferences.
        CameraSettingPreferences.saveCameraFlashMode(getActivity(), mFlashMode);

        super.onStop();
    }

    /**
     * Each new surface reopens the camera for mCameraID and starts the preview on this holder,
     * which also makes capture possible again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;

        getCamera(mCameraID);
        startCameraPreview();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        // A new capture always starts unfiltered, whatever effect was chosen before.
        EFEITO_APLICADO = "NORMAL";
        // The rotation uses the orientation remembered in takePicture.
        int orientation = getPhotoRotation();

        // Decodes the JPEG bytes at full size on the thread that delivers the callback.
        final Bitmap bitmapColocadoNaMemoria = BitmapFactory.decodeByteArray(data, 0, data.length);
        Log.d("...", "bitmap.getWidth(): " + bitmapColocadoNaMemoria.getWidth() + " bitmap.getHeight(): " + bitmapColocadoNaMemoria.getHeight());
        Bitmap rotatedBitmap = null;

        Matrix mat = new Matrix();
        mat.postRotate(orientation);
        // Rotates and keeps the top-left square whose side is the decoded height. Example: a
        // 1280x960 JPEG with rotation 90 yields a 960x960 bitmap taken from the left 960 columns
        // and turned a quarter.
        rotatedBitmap = Bitmap.createBitmap(bitmapColocadoNaMemoria, 0, 0, bitmapColocadoNaMemoria.getHeight(), bitmapColocadoNaMemoria.getHeight(), mat, false);
        bitmapMemory = rotatedBitmap;
        bitmapMemoryOriginal = rotatedBitmap;


        // The full-size square is written first; Picasso then reads the same file back at 600 by
        // 600, and that smaller copy replaces both bitmaps.
        File pictureFile = Sistema.getOutputMediaFile(getActivity());
        URI = pictureFile.toString();
        BitmapToJPG.writeExternalToCache(rotatedBitmap, pictureFile);
        isDisparouCamera = false;


        Picasso.with(getContext())
                .load(pictureFile)
                .resize(600, 600)
                .into(fotoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmapBiblioteca, Picasso.LoadedFrom from) {

                        // Current and original both become the 600x600 copy, so effects and the
                        // file written on forward use that size from here on.
                        bitmapMemory = bitmapBiblioteca;
                        bitmapMemoryOriginal = bitmapMemory;


                        // The view swap shows the still preview aligned to the top and hides the
                        // live preview.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SquareCameraPreview cameraPreview = (SquareCameraPreview) getView().findViewById(R.id.camera_preview_view);
                                preview_foto = (ImageView) getView().findViewById(R.id.preview_foto);

                                preview_foto.setVisibility(View.VISIBLE);
                                cameraPreview.setVisibility(View.GONE);
                                preview_foto.setScaleType(ImageView.ScaleType.FIT_START);
                                preview_foto.setImageBitmap(bitmapMemory);
                            }
                        });

                        // Cuts the 240x240 region spanning pixels 240 to 479 on each axis of the
                        // 600x600 copy as the thumbnail source.
                        bitmapMemoryThumbnail = Bitmap.createBitmap(bitmapBiblioteca, 240, 240, 240, 240, new Matrix(), false);
                        gerarThumbnails(bitmapMemoryThumbnail);

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

        // habilitarAvancar here does not wait for the Picasso callback above.
        isGaleria = false;
        isDisparouCamera = false;
        habilitarAvancar();
    }

    /**
     * Returns the star counts to the host activity under result code 386 and finishes it; no image
     * path is included.
     */
    private void fecharActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        Log.d("...", "quantEstrelaRoxa: " + quantEstrelaRoxa);
        Log.d("...", "quantEstrelaAzul: " + quantEstrelaAzul);
        Log.d("...", "quantEstrelaVermelha: " + quantEstrelaVermelha);
        Log.d("...", "quantEstrelaVerde: " + quantEstrelaVerde);
        bundle.putString("quantEstrelaRoxa", quantEstrelaRoxa);
        bundle.putString("quantEstrelaAzul", quantEstrelaAzul);
        bundle.putString("quantEstrelaVermelha", quantEstrelaVermelha);
        bundle.putString("quantEstrelaVerde", quantEstrelaVerde);

        intent.putExtras(bundle);

        activity.setResult(386, intent);
        activity.finish();
    }

    /**
     * Decodes with ImageUtility's sampling, then rotates by angulo. The unrotated source is
     * recycled only when a rotation made a new bitmap; an angle of 0 returns the decoded bitmap
     * itself.
     */
    private Bitmap materializarImagem(int angulo, byte[] data) {
        final Bitmap bitmapColocadoNaMemoria = ImageUtility.decodeSampledBitmapFromByte(getActivity(), data);
        Bitmap rotatedBitmap = bitmapColocadoNaMemoria;
        if (angulo != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angulo);
            rotatedBitmap = Bitmap.createBitmap(bitmapColocadoNaMemoria, 0, 0, bitmapColocadoNaMemoria.getWidth(), bitmapColocadoNaMemoria.getHeight(), matrix, false);
            bitmapColocadoNaMemoria.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * With a nonzero angle it rotates the top-left 240x240 region and recycles the input, so the
     * caller must not use that bitmap afterwards, and the input must be at least 240 pixels each
     * way. An angle of 0 returns the input as it is.
     */
    public Bitmap gerarThumbnail(Bitmap bitmapGerarThumbnail, int angulo) {
        Bitmap rotatedBitmapThumbnail = bitmapGerarThumbnail;
        if (angulo != 0) {
            Matrix matrixThumnails = new Matrix();
            matrixThumnails.postRotate(angulo);
            rotatedBitmapThumbnail = Bitmap.createBitmap(bitmapGerarThumbnail, 0, 0, 240, 240, matrixThumnails, false);
            bitmapGerarThumbnail.recycle();
        }
        return rotatedBitmapThumbnail;
    }

    /**
     * Combines the sensor angle with the remembered device orientation. Back camera with the
     * sensor at 90 and the device held at 90: (90 + 90) % 360 = 180. Front camera subtracts: a
     * sensor at 270 with the device at 90 gives (270 - 90 + 360) % 360 = 180.
     */
    private int getPhotoRotation() {
        int rotation;
        int orientation = mOrientationListener.getRememberedNormalOrientation();
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(mCameraID, info);

        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (info.orientation + orientation) % 360;
        }

        return rotation;
    }

    /**
     * Fills the eleven effect slots from one source. Slot 1 shows it unfiltered and slots 2 to 11
     * pass it through the same filters the effect buttons use, each filter receiving the same
     * source bitmap. Slot 1 is highlighted, and then the capture's progress dialog is dismissed on
     * the UI thread.
     */
    private void gerarThumbnails(Bitmap bitmapGererarThumbnail) {

        ImageView efeito1 = ((ImageView) getView().findViewById(R.id.efeito_1));
        efeito1.setImageBitmap(bitmapGererarThumbnail);
        efeito1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectEfeito(1);

        ImageView efeito2 = ((ImageView) getView().findViewById(R.id.efeito_2));
        efeito2.setImageBitmap(EfeitoVintage.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito3 = ((ImageView) getView().findViewById(R.id.efeito_3));
        efeito3.setImageBitmap(EfeitoOldButGold.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito3.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito4 = ((ImageView) getView().findViewById(R.id.efeito_4));
        efeito4.setImageBitmap(EfeitoLaranja.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito4.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito5 = ((ImageView) getView().findViewById(R.id.efeito_5));
        efeito5.setImageBitmap(EfeitoBlackWhite.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito5.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito6 = ((ImageView) getView().findViewById(R.id.efeito_6));
        efeito6.setImageBitmap(EfeitoAmbiente.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito6.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito7 = ((ImageView) getView().findViewById(R.id.efeito_7));
        efeito7.setImageBitmap(EfeitoIce.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito7.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito8 = ((ImageView) getView().findViewById(R.id.efeito_8));
        efeito8.setImageBitmap(EfeitoOldRed.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito8.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito9 = ((ImageView) getView().findViewById(R.id.efeito_9));
        efeito9.setImageBitmap(EfeitoAmaro.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito9.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito10 = ((ImageView) getView().findViewById(R.id.efeito_10));
        efeito10.setImageBitmap(Efeito4edge.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito10.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView efeito11 = ((ImageView) getView().findViewById(R.id.efeito_11));
        efeito11.setImageBitmap(EfeitoSweet.setEfeito(bitmapGererarThumbnail, getContext()));
        efeito11.setScaleType(ImageView.ScaleType.CENTER_CROP);


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Applies the filter named by efeito to bitmap. NORMAL ignores the argument: it returns
     * bitmapMemoryOriginal and also points bitmapMemory at it. The names are distinct, so at most
     * one branch runs, and an unknown name returns the input untouched.
     */
    private Bitmap setEfeitoBitmap(Bitmap bitmap, String efeito, File pictureFile) {
        Bitmap bitmapTemporario = bitmap;

        if (efeito.equals("NORMAL")) {
            bitmapMemory = bitmapMemoryOriginal;
            bitmapTemporario = bitmapMemoryOriginal;
        }
        if (efeito.equals("VINTAGE")) {
            bitmapTemporario = EfeitoVintage.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("BLACK_WHITE")) {
            bitmapTemporario = EfeitoBlackWhite.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("OLD_RED")) {
            bitmapTemporario = EfeitoOldRed.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("ICE")) {
            bitmapTemporario = EfeitoIce.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("AMBIENTE")) {
            bitmapTemporario = EfeitoAmbiente.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("OLD_BUT_GOLD")) {
            bitmapTemporario = EfeitoOldButGold.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("AMARO")) {
            bitmapTemporario = EfeitoAmaro.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("EDGE")) {
            bitmapTemporario = Efeito4edge.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("LARANJA")) {
            bitmapTemporario = EfeitoLaranja.setEfeito(bitmapTemporario, this.getContext());
        }
        if (efeito.equals("SWEET")) {
            bitmapTemporario = EfeitoSweet.setEfeito(bitmapTemporario, this.getContext());
        }
        return bitmapTemporario;
    }

    /**
     * Highlights the selector numbered 1 to 11 and resets the other ten; any other number resets
     * all eleven.
     */
    private void selectEfeito(int numero) {
        if (numero == 1) {
            select1.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select1.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 2) {
            select2.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select2.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 3) {
            select3.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select3.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 4) {
            select4.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select4.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 5) {
            select5.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select5.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 6) {
            select6.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select6.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 7) {
            select7.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select7.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 8) {
            select8.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select8.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 9) {
            select9.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select9.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 10) {
            select10.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select10.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }

        if (numero == 11) {
            select11.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito_branco);
        } else {
            select11.setBackgroundResource(R.drawable.borda_arredondada_exemplo_efeito);
        }
    }

    /**
     * Inflates the options panel over the preview frame, with a camera switch and flash on and off
     * buttons. The darker of the two text colors marks the active flash state, and isFlash is
     * synced from mFlashMode each time the box opens.
     */
    private void openBoxOpcoes() {
        isOptionClosed = false;

        camera_preview.setVisibility(View.VISIBLE);

        viewOpcoes = getActivity().getLayoutInflater().inflate(R.layout.layout_inflate_opcoes_camera, null, false);

        // CALCULA A POSIÇÃO XY QUE A SETINHA VAI FICAR
        LinearLayout flash = (LinearLayout) getView().findViewById(R.id.icon_raio);
        ImageView setinha = (ImageView) viewOpcoes.findViewById(R.id.setinha);

        LinearLayout.LayoutParams parametersSetinha = new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Centers the 40 px arrow under the flash icon. An icon at x 300 with width 60 gives 300 -
        // 20 + 30 = 310, so the arrow spans 310 to 350 around the icon's center at 330.
        int posX = (int) (flash.getX() - 20);
        posX = posX + (flash.getWidth() / 2);
        parametersSetinha.leftMargin = posX;
        setinha.setLayoutParams(parametersSetinha);

        if ("off".equalsIgnoreCase(mFlashMode)) {
            TextViewCheckItOut ligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.ligar_flash);
            TextViewCheckItOut desligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.desligar_flash);

            ligar.setTextColor(Color.rgb(210, 210, 210));
            desligar.setTextColor(Color.rgb(44, 55, 73));

            isFlash = false;
        } else {
            TextViewCheckItOut ligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.ligar_flash);
            TextViewCheckItOut desligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.desligar_flash);

            ligar.setTextColor(Color.rgb(44, 55, 73));
            desligar.setTextColor(Color.rgb(210, 210, 210));

            isFlash = true;
        }
        ((LinearLayout) viewOpcoes.findViewById(R.id.girar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as the change_camera button, followed by closing the box.
                if (mCameraID == CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraID = getBackCameraID();
                } else {
                    mCameraID = getFrontCameraID();
                }
                restartPreview();
                closeBoxOpcoes();
            }
        });

        ((TextViewCheckItOut) viewOpcoes.findViewById(R.id.ligar_flash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setupCamera sends the new mode to the open camera, if there is one.
                if (!isFlash) {
                    isFlash = true;

                    mFlashMode = "on";
                    setupFlashMode();
                    setupCamera();

                    TextViewCheckItOut ligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.ligar_flash);
                    TextViewCheckItOut desligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.desligar_flash);

                    ligar.setTextColor(Color.rgb(44, 55, 73));
                    desligar.setTextColor(Color.rgb(210, 210, 210));
                }
                closeBoxOpcoes();
            }
        });

        ((TextViewCheckItOut) viewOpcoes.findViewById(R.id.desligar_flash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning the flash off repaints the labels and closes the box even when the flash
                // was already off.
                if (isFlash) {
                    isFlash = false;

                    mFlashMode = "off";
                    setupFlashMode();
                    setupCamera();
                }
                TextViewCheckItOut ligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.ligar_flash);
                TextViewCheckItOut desligar = (TextViewCheckItOut) viewOpcoes.findViewById(R.id.desligar_flash);

                ligar.setTextColor(Color.rgb(210, 210, 210));
                desligar.setTextColor(Color.rgb(44, 55, 73));
                closeBoxOpcoes();
            }
        });

        // Added last, so the listeners are in place before the panel shows.
        camera_preview.addView(viewOpcoes);
    }

    /**
     * Removes the panel and marks the box closed, so the next config click opens it again.
     */
    private void closeBoxOpcoes() {
        isOptionClosed = true;
        camera_preview.removeView(viewOpcoes);
        camera_preview.setVisibility(View.VISIBLE);
    }

    /**
     * Its work goes through runOnUiThread, which runs at once on the UI thread and is posted from
     * any other thread. It enables forward, effects and brightness: the strip's touch listener
     * returns false so scrolling works again.
     */
    private void habilitarAvancar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isFoto = true;
                ((TextViewCheckItOut) getView().findViewById(R.id.texto_avancar)).setTextColor(Color.rgb(255, 255, 255));
                ((LinearLayout) getView().findViewById(R.id.fade_efeito)).setVisibility(View.GONE);
                ((LinearLayout) getView().findViewById(R.id.config_camera)).setVisibility(View.GONE);
                ((HorizontalScrollView) getView().findViewById(R.id.horizontal_scroll_view)).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                ((ImageView) getView().findViewById(R.id.icon_voltar)).setAlpha(1F);
                ((TextViewCheckItOut) getView().findViewById(R.id.text_voltar)).setAlpha(1F);
                ((LinearLayout) getView().findViewById(R.id.area_brilho_contraste)).setAlpha(1F);
                ((LinearLayout) getView().findViewById(R.id.disparar_camera)).setAlpha(0.1F);
                // 50 is the midpoint, which the seek bar listener maps to VALOR_BRILHO 0.
                contranste.setProgress(50);
                contranste.setEnabled(true);
            }
        });
    }


    /**
     * The counterpart of habilitarAvancar, but it runs on the caller's thread and clears isFoto at
     * once. A touch listener that returns true swallows touches so the effect strip cannot scroll,
     * the highlights are reset, and the thumbnails go back to the default icon.
     */
    private void desabilitarAvancar() {
        isFoto = false;
        LinearLayout btnGo = ((LinearLayout) getView().findViewById(R.id.avancar));
        ((TextView) getView().findViewById(R.id.texto_avancar)).setTextColor(Color.rgb(70, 77, 93));
        ((LinearLayout) getView().findViewById(R.id.fade_efeito)).setVisibility(View.VISIBLE);
        ((LinearLayout) getView().findViewById(R.id.config_camera)).setVisibility(View.VISIBLE);
        ((HorizontalScrollView) getView().findViewById(R.id.horizontal_scroll_view)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ((LinearLayout) getView().findViewById(R.id.disparar_camera)).setAlpha(1F);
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
        ((ImageView) getView().findViewById(R.id.icon_voltar)).setAlpha(0.1F);
        ((TextView) getView().findViewById(R.id.text_voltar)).setAlpha(0.1F);
        ((LinearLayout) getView().findViewById(R.id.area_brilho_contraste)).setAlpha(0.1F);

        contranste.setEnabled(false);

        clearThumbnails();
    }

    /**
     * Puts the default icon back in all eleven effect slots.
     */
    private void clearThumbnails() {
        ((ImageView) getView().findViewById(R.id.efeito_1)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_2)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_3)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_4)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_5)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_6)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_7)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_8)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_9)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_10)).setImageResource(R.drawable.icon_default_filtros);
        ((ImageView) getView().findViewById(R.id.efeito_11)).setImageResource(R.drawable.icon_default_filtros);
    }

    /**
     * Shows the live preview again and swaps in a new orientation listener, whose remembered and
     * current orientations are 0 until the sensor reports.
     */
    private void modoCheckpointFoto() {
        SquareCameraPreview cameraPreview = (SquareCameraPreview) getView().findViewById(R.id.camera_preview_view);
        ImageView preview_foto = (ImageView) getView().findViewById(R.id.preview_foto);
        preview_foto.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.VISIBLE);

        mOrientationListener.disable();
        mOrientationListener = new CameraOrientationListener(getContext());
        mOrientationListener.enable();
    }

    /**
     * Handles two chained requests. 2687 returns the picked image, which is sent to a crop
     * activity as 3503; 3503 returns the square crop written to IMAGEM_CORTADA_DA_GALERIA, which
     * then replaces the current photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("...", "onActivityResult1 requestCode: " + requestCode + " resultCode: " + resultCode);
        if (requestCode == 2687 && resultCode != Activity.RESULT_OK) {
            // picker closed without a choice: allow opening the gallery again
            processGaleriaClick = true;
        }
        // Request 1 reads the image Uri from data, so data must be non-null for that request.
        if (requestCode == 1) {
            Uri imageUri = data.getData();
            URI = imageUri.toString();
            Log.d("...", "imageUri imageUri: " + imageUri);
        }

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 2687) {

                try {
                    Log.d("...", "processGaleriaClick: " + processGaleriaClick);
                    processGaleriaClick = true;
                    // The picked content Uri is resolved to a file path through MediaStore's DATA
                    // column; a null cursor or a missing column ends in the catch below.
                    Uri sourcePath = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContext().getContentResolver().query(sourcePath, projection, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }


                    File file = new File(picturePath);
                    // The crop output goes to a new file from Sistema.getOutputMediaFile, which
                    // request 3503 reads back.
                    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(getActivity());

                    // Asks for a 1:1 crop scaled to 800 by 800 and written to that file rather
                    // than returned inside the intent.
                    final Intent intent = new Intent("com.android.camera.action.CROP")
                            .setDataAndType(Uri.fromFile(file), "image/*")
                            .putExtra("crop", "true")
                            .putExtra("aspectX", 1) // FIXED ASPECT RATIO
                            .putExtra("aspectY", 1) // FIXED ASPECT RATIO
                            .putExtra("outputX", 800)
                            .putExtra("outputY", 800)
                            .putExtra("scale", true)
                            .putExtra("scaleUpIfNeeded", true)
                            .putExtra("output", Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));

                    startActivityForResult(intent, 3503);

                } catch (Exception e) {
                    // processGaleriaClick was already set at the top of the try, so the gallery
                    // can be opened again after this error.
                    isGaleria = true;
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.erro_ao_selecionar_imagem), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 3503) {
                processGaleriaClick = true;
                // When no crop file was prepared, the result is ignored; processGaleriaClick is
                // reset first, so the picker stays available.
                if (IMAGEM_CORTADA_DA_GALERIA != null) {

                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPreferQualityOverSpeed = true;
                        options.inPurgeable = true;

                        // If the crop file cannot be decoded, decodeFile returns null, the scaling
                        // below throws, and the catch shows the toast.
                        Bitmap adapter = BitmapFactory.decodeFile(IMAGEM_CORTADA_DA_GALERIA.toString(), options);
                        bitmapMemory = adapter;
                        bitmapMemoryOriginal = bitmapMemory;
                        // A scaled 240x240 copy goes to bitmapMemoryThumbnail, while the effect
                        // thumbnails below are built from the full cropped bitmap.
                        bitmapMemoryThumbnail = Bitmap.createScaledBitmap(adapter, 240, 240, true);


                        URI = IMAGEM_CORTADA_DA_GALERIA.toString();
                        EFEITO_APLICADO = "NORMAL";
                        isGaleria = true;

                        ImageView previewFoto = (ImageView) getView().findViewById(R.id.preview_foto);
                        SquareCameraPreview cameraPreview = (SquareCameraPreview) getView().findViewById(R.id.camera_preview_view);
                        cameraPreview.setVisibility(View.GONE);
                        previewFoto.setVisibility(View.VISIBLE);
                        previewFoto.setImageBitmap(adapter);
                        previewFoto.setScaleType(ImageView.ScaleType.FIT_START);

                        // Disabling and then enabling resets the highlights, thumbnails and
                        // brightness bar as for a new photo, then turns effects and forward back
                        // on.
                        desabilitarAvancar();
                        habilitarAvancar();
                        isDisparouCamera = false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearThumbnails();
                                Log.d("...", "gerarThumbnails 2");
                                gerarThumbnails(bitmapMemory);
                            }
                        });

                    } catch (Exception e) {
                        Log.i("CHECKTIOUT", "Erro ao exibir imagem da galeria. :: CheckpointFoto --> onActivityResult " + e.getMessage());
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.erro_ao_exibir_imagem), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sorts the sensor's readings into 0, 90, 180 or 270 and keeps a snapshot taken at the shutter
     * press for getPhotoRotation.
     */
    private static class CameraOrientationListener extends OrientationEventListener {
        private int mCurrentNormalizedOrientation;
        private int mRememberedNormalOrientation;

        public CameraOrientationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN, reported when the device lies close to flat, leaves the last
            // value in place.
            if (orientation != ORIENTATION_UNKNOWN) {
                mCurrentNormalizedOrientation = normalize(orientation);
            }
        }

        /**
         * Each bucket spans 90 degrees centered on its angle: 350 and 30 give 0, 100 gives 90, 200
         * gives 180 and 300 gives 270. Any value at or below 45, negatives included, gives 0, so
         * every int returns before the throw.
         */
        private int normalize(int degrees) {
            if (degrees > 315 || degrees <= 45) {
                return 0;
            }
            if (degrees > 45 && degrees <= 135) {
                return 90;
            }
            if (degrees > 135 && degrees <= 225) {
                return 180;
            }
            if (degrees > 225 && degrees <= 315) {
                return 270;
            }

            throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
        }

        /**
         * Copies the current value; a listener that has not yet received a reading gives 0.
         */
        public void rememberOrientation() {
            mRememberedNormalOrientation = mCurrentNormalizedOrientation;
        }

        public int getRememberedNormalOrientation() {
            // Returns the orientation stored when takePicture ran.
            return mRememberedNormalOrientation;
        }
    }
}
