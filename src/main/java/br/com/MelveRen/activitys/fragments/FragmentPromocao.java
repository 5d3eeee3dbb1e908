/*
 * Edits one promotion time slot for a single weekday: start and end times, an all-day switch, a
 * repeat choice, a title, a quantity, a discount sticker and a square photo, then hands the values
 * to the parent page as a Promocao bean. newInstance fills the arguments bundle with the weekday,
 * optional JSON of a saved slot and the view id of the slot's tab. onViewCreated binds the views
 * and prefills them from that JSON. A chosen gallery photo is cropped with UCrop, uploaded with
 * OkHttp, and the name the server returns is kept for getPromocao. The tab strip, the parent page
 * and the cropped file live in static fields shared by every instance, so newInstance must run
 * before a view is created.
 */
package br.com.MelveRen.activitys.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextClock;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.beans.Promocao;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CountingRequestBody;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.Time24hFormatValidator;
import br.com.ixvenex.camerateste.Checkitout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPromocao extends Fragment {

    private Context context                 = null;
    private Switch is_dia_inteiro           = null;
    private TableLayout linha_comeca       = null;
    private TableLayout linha_termina      = null;
    private TextViewCheckItOut msg_adicionar1        = null;
    private LinearLayout add_foto           = null;
    public  TextViewCheckItOut horario_comeca    = null;
    public  TextViewCheckItOut horario_termina   = null;
    public  EditTextCheckItOut quantidade        = null;
    private Spinner is_repetir              = null;
    private Spinner time_zone               = null;
    public EditTextCheckItOut titulo_agenda       = null;
    /**
     * Parsed from the "diaDaSemana" argument in onViewCreated; the all-day switch listener
     * compares it against the other slots' weekdays.
     */
    private int DIA_DA_SEMANA               = 0;
    /**
     * Kept as the string "1" for all day or "0" otherwise, because it is copied straight into the
     * bean; getPromocao skips the time checks when it is "1".
     */
    private String DIA_INTEIRO              = "0";
    /**
     * "0" for the first spinner entry and "1" for the second, set by the spinner listener.
     */
    private String REPETIR                  = "0";
    /**
     * Server-side name of the last uploaded photo; it stays empty until an upload succeeds, and
     * getPromocao sets img1 only when it is not empty.
     */
    private String IMAGEM1                  = "";
    private String IMAGEM12                  = "";
    private ImageView imagem                = null;
    FragmentPromocao fragmentPromocao       = null;
    /**
     * "0" marks a new slot; a loaded slot takes "id_promo" from its JSON, and limparPrimeiroFeed
     * sets it back to "0".
     */
    private String PROMOCAO_ID              = "0";
    /**
     * Recounted from zero each time the all-day switch changes; it is the number of live slots for
     * this weekday, this one included.
     */
    private int contAbasDia                 = 0;
    /**
     * Read directly by the other instances' switch listeners, so a removed tab stops counting
     * toward the one-all-day-slot limit.
     */
    private boolean isRemovido              = false;
    private AlertDialog alerta               = null;
    /**
     * Holds the tag of the chosen discount frame; it stays "0" until a frame is tapped or a saved
     * slot supplies a discount.
     */
    private String porcentagemDesconto      = "0";
    /**
     * Static, so every instance shares it; getPromocao sends its current value as the promotion
     * index.
     */
    private static int position             = 0;
    /**
     * Static destination of the crop. It is set just before the crop starts, read when the crop
     * result arrives, and read again on the UI thread in uploadConcluido to show the cropped
     * image.
     */
    private static File IMAGEM_CORTADA_DA_GALERIA       = null;
    private static String estabelcimentoId              = "0";
    /**
     * Both statics are overwritten by every newInstance call, so each instance uses the tab strip
     * and parent page passed most recently.
     */
    private static LinearLayout abas;
    static FragmentPageAgendaPromo contextoFragmento;
    private static Time24hFormatValidator time24hFormatValidator;

    /**
     * dateAndTime carries the picked start time and dateAndTime2 the picked end time. Both seed
     * the pickers, and both are created with the fragment, so the end-time comparison works on the
     * time of day.
     */
    DateFormat fmtDateAndTime    = DateFormat.getDateTimeInstance();
    Calendar dateAndTime         = Calendar.getInstance();
    Calendar dateAndTime2        = Calendar.getInstance();

    // horário de inicio
    TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {
        // Sets seconds to zero so the text reads like "09:05:00" for 9:05. It then asks the parent
        // page whether that start clashes with another slot; on a clash the text goes back to
        // "00:00:00", but dateAndTime keeps the rejected time.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateAndTime.set(Calendar.MINUTE, minute);
            dateAndTime.set(Calendar.SECOND, 0);

            horario_comeca                  = (TextViewCheckItOut) getView().findViewById(R.id.horario_comeca);
            SimpleDateFormat fmtHora       = new SimpleDateFormat("HH:mm:ss");
            horario_comeca.setText(fmtHora.format(dateAndTime.getTime()));

            // contextoFragmento is the static set by newInstance, so it must be assigned before
            // any picker can fire.
            if(!contextoFragmento.consultarHorarios(dateAndTime.getTime())){
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ja_existe_horario), Toast.LENGTH_LONG).show();
                horario_comeca.setText("00:00:00");
            }
        }
    };

    // horário de termino
    TimePickerDialog.OnTimeSetListener t2 = new TimePickerDialog.OnTimeSetListener() {
        // Validates the end time against the start time shown on screen and writes it only when it
        // is strictly later.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateAndTime2.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateAndTime2.set(Calendar.MINUTE, minute);
            dateAndTime2.set(Calendar.SECOND, 0);

            horario_termina                 = (TextViewCheckItOut) getView().findViewById(R.id.horario_termina);
            horario_comeca                  = (TextViewCheckItOut) getView().findViewById(R.id.horario_comeca);
            SimpleDateFormat fmtHora        = new SimpleDateFormat("HH:mm:ss");

            // Re-reads the start from the text field instead of trusting dateAndTime, because that
            // text may have come from loaded JSON or been reset to "00:00:00" after a clash. It
            // expects an "H:m" or "H:m:s" form; only the hour and minute are used.
            String horarioComeco            = horario_comeca.getText().toString();
            String [] horarios              = horarioComeco.split(":");
            dateAndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(horarios[0]));
            dateAndTime.set(Calendar.MINUTE, Integer.valueOf(horarios[1]));

            Date data1                      = dateAndTime.getTime();
            Date data2                      = dateAndTime2.getTime();

            // Worked case: start 10:00 and end 09:30 makes data1 greater, so a toast shows and the
            // end text resets; equal times are rejected the same way. Only 10:00 to 10:30 style
            // input reaches the middle branch.
            if (data1.compareTo(data2)>0){
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.horario_comeco_maior), Toast.LENGTH_LONG).show();
                horario_termina.setText("00:00:00");
            } else if (data1.compareTo(data2)<0){
                horario_termina.setText(fmtHora.format(dateAndTime2.getTime()));
            } else if (data1.compareTo(data2)==0){
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.horario_invalido), Toast.LENGTH_LONG).show();
                horario_termina.setText("00:00:00");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; every view lookup waits
        // for onViewCreated.
        return inflater.inflate(R.layout.layout_promocao, container, false);
    }

    /**
     * Dims both time rows to 30% and disables taps on the time fields while the slot is all day.
     * The texts are left as they are, and DIA_INTEIRO records the state for getPromocao and
     * getDiaTodo.
     */
    private void isDiaInteiro(boolean isChecked){
        if(isChecked==true){
            linha_comeca.setAlpha((float) 0.3);
            linha_termina.setAlpha((float) 0.3);
            horario_comeca.setClickable(false);
            horario_termina.setClickable(false);
            DIA_INTEIRO     = "1";
        }else{
            linha_comeca.setAlpha(1);
            linha_termina.setAlpha(1);
            horario_comeca.setClickable(true);
            horario_termina.setClickable(true);
            DIA_INTEIRO     = "0";
        }
    }

    /**
     * Linear, case-insensitive search over the spinner items' toString values; a miss returns 0,
     * the same result as a match on the first item.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when the form opens, even though the form has text
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        is_dia_inteiro      = (Switch) view.findViewById(R.id.is_dia_inteiro);
        linha_comeca       = (TableLayout) view.findViewById(R.id.linha_comeca);
        linha_termina      = (TableLayout) view.findViewById(R.id.linha_termina);
        msg_adicionar1        = (TextViewCheckItOut) view.findViewById(R.id.msg_adicionar1);
        add_foto            = (LinearLayout) view.findViewById(R.id.add_foto);
        horario_comeca     = (TextViewCheckItOut) view.findViewById(R.id.horario_comeca);
        horario_termina    = (TextViewCheckItOut) view.findViewById(R.id.horario_termina);
        quantidade          = (EditTextCheckItOut) view.findViewById(R.id.quantidade);
        is_repetir          = (Spinner) view.findViewById(R.id.is_repetir);
        titulo_agenda       = (EditTextCheckItOut) view.findViewById(R.id.titulo_agenda);
        imagem              = (ImageView) view.findViewById(R.id.imagem);
        time_zone           = (Spinner) view.findViewById(R.id.time_zone);
        // The list position is what the listener maps to REPETIR: index 0 gives "0" and any other
        // index gives "1". The order of these two adds therefore decides the stored value.
        ArrayList<String> spinner1_array = new ArrayList<String>();
        spinner1_array.add(String.valueOf(getActivity().getResources().getString(R.string.nunca)));
        spinner1_array.add(String.valueOf(getActivity().getResources().getString(R.string.toda_semana)));

        ArrayAdapter<String> adapterSpinner1 = new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_texto_centralizado_size_padrao, spinner1_array );
        adapterSpinner1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        is_repetir.setAdapter(adapterSpinner1);
        // Attached before the saved data is applied below, so the setSelection calls made during
        // loading also reach REPETIR through this callback.
        is_repetir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i==0){
                    REPETIR = "0";
                }else{
                    REPETIR = "1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        Bundle dados = getArguments();
        if(dados != null){
            // Integer.valueOf throws on a missing or non-numeric weekday; the JSONException catch
            // below does not cover that.
            DIA_DA_SEMANA = Integer.valueOf(dados.getString("diaDaSemana"));
            msg_adicionar1.setText(getResources().getString(R.string.adicionar_agenda_de_promocoes) + " \n" + getResources().getString(CompatibilidadeDia.getNomeDoDiaSemNumero(DIA_DA_SEMANA)));
            try{
                // The first newInstance overload stores null here for a new slot, so only an
                // edited slot runs this block.
                if(dados.getString("dados") != null){
                    JSONObject json             = new JSONObject(dados.getString("dados"));
                    Log.d("..." ,"repetir dados dados dados: " + json);
                    // Each getString throws JSONException when its key is missing. Fields applied
                    // before the missing key stay filled, and the catch below only logs.
                    PROMOCAO_ID                 = json.getString("id_promo");
                    String comeca               = json.getString("comeca");
                    horario_comeca.setText(comeca);
                    // Seeds horario1 and horario2 so getInicio and getTermino return the saved
                    // times before getPromocao has run.
                    horario1                   = comeca;
                    String termina              = json.getString("termina");
                    horario_termina.setText(termina);
                    horario2                   = termina;
                    // The quantity field is set to "1" for every loaded slot; the JSON does not
                    // supply it.
                    quantidade.setText("1");
                    titulo_agenda.setText(json.getString("titulo"));
                    if(json.getString("dia_inteiro").equals("1")){
                        // These setChecked calls run before the switch listener below is attached, so
                        // loaded data skips the one-all-day-tab-per-day check.
                        is_dia_inteiro.setChecked(true);
                        isDiaInteiro(true);
                    }else{
                        is_dia_inteiro.setChecked(false);
                        isDiaInteiro(false);
                    }
                    if(json.getString("repetir").equals("1")){
                        is_repetir.setSelection(1);
                    }else{
                        is_repetir.setSelection(0);
                    }
                    // The saved image is shown in the form and in this slot's tab thumbnail.
                    // IMAGEM1 stays empty, so getPromocao sends no img1 unless a new photo is
                    // uploaded.
                    Picasso.with(getActivity()).load(json.getString("img1")).into(imagem);

                    // abaId is the view id of this slot's tab, looked up in the whole activity
                    // rather than in this fragment's view.
                    FrameLayout baixo          = (FrameLayout) getActivity().findViewById(dados.getInt("abaId"));
                    ImageView imgAdicionada    = (ImageView) baixo.findViewById(R.id.imagem_adicionada);
                    imgAdicionada.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Picasso.with(getActivity()).load(json.getString("img1")).into(imgAdicionada);

                    //SELECIONAR DESCONTO
                    String desconto             = json.getString("desconto");
                    Log.d("..." ,"desconto desconto desconto desconto: " + desconto);
                    // The discount string must equal the tag of one of the discount frames for its
                    // sticker to be shown.
                    selecionarDescontoByTag(desconto);

                }
            }catch (JSONException ex){
                Log.d("..." ,"SHOW SHOW SHOW");
                ex.printStackTrace();
            }
        }


        // Taps open the pickers; isDiaInteiro turns these taps off while the slot is all day.
        horario_comeca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarHorario();
            }
        });
        horario_termina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarHorario2();
            }
        });


        fragmentPromocao = this;





        // Counts every FragmentPromocao in the same FragmentManager with the same weekday that is
        // not removed, this one included. With two Monday slots, turning on the second gives a
        // count of 2, so the switch is reverted with a toast. A lone slot counts 1 and is
        // accepted. Calling setChecked(false) re-enters this listener with b false.
        is_dia_inteiro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                contAbasDia = 0;
                if(b==true){
                    List<Fragment> fragments = getFragmentManager().getFragments();
                    for(int i=0; i<fragments.size(); i++){
                        if(fragments.get(i) instanceof FragmentPromocao) {
                            FragmentPromocao promo     = (FragmentPromocao) fragments.get(i);
                            // Re-reads this fragment's own weekday on each pass; only promo's
                            // weekday changes across the loop.
                            Bundle dados                = getArguments();
                            if(dados != null){
                                DIA_DA_SEMANA           = Integer.valueOf(dados.getString("diaDaSemana"));
                            }
                            if(promo.getDiaDaSemana() == Integer.valueOf(DIA_DA_SEMANA) && promo.isRemovido == false){
                                contAbasDia++;
                            }
                        }
                    }
                    if(contAbasDia>1){
                        is_dia_inteiro.setChecked(false);
                        isDiaInteiro(false);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dia_todo_b), Toast.LENGTH_LONG).show();
                    }else{
                        isDiaInteiro(true);
                    }
                }else{
                    isDiaInteiro(false);
                }
            }
        });


        // Opens the gallery picker with request code 2687; onActivityResult continues the photo
        // flow from there.
        add_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setType("image/*");
                startActivityForResult(intent, 2687);
            }
        });

        // Six frames make up the discount choices. Each frame's tag is the value stored as the
        // discount, and each holds a child tagged "sticker" that marks the selection.
        FrameLayout fundo           = (FrameLayout) view.findViewById(R.id.none);
        FrameLayout fundo1           = (FrameLayout) view.findViewById(R.id.desconto1);
        FrameLayout fundo2           = (FrameLayout) view.findViewById(R.id.desconto2);
        FrameLayout fundo3           = (FrameLayout) view.findViewById(R.id.desconto3);
        FrameLayout fundo4           = (FrameLayout) view.findViewById(R.id.desconto4);
        FrameLayout fundo5           = (FrameLayout) view.findViewById(R.id.desconto5);
        // Clears all stickers first so only the tapped frame's sticker stays visible.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                desmarcarDesconto();
                selecionarDesconto(view);

            }
        };
        fundo.setOnClickListener(onClick);
        fundo1.setOnClickListener(onClick);
        fundo2.setOnClickListener(onClick);
        fundo3.setOnClickListener(onClick);
        fundo4.setOnClickListener(onClick);
        fundo5.setOnClickListener(onClick);

    }

    /**
     * Hides the "sticker" child of all six frames; it finds each sticker by tag inside its own
     * frame, not by id.
     */
    public void desmarcarDesconto(){
        FrameLayout fundo           = (FrameLayout) getView().findViewById(R.id.none);
        FrameLayout fundo1           = (FrameLayout) getView().findViewById(R.id.desconto1);
        FrameLayout fundo2           = (FrameLayout) getView().findViewById(R.id.desconto2);
        FrameLayout fundo3           = (FrameLayout) getView().findViewById(R.id.desconto3);
        FrameLayout fundo4           = (FrameLayout) getView().findViewById(R.id.desconto4);
        FrameLayout fundo5           = (FrameLayout) getView().findViewById(R.id.desconto5);
        ((ImageView) fundo.findViewWithTag("sticker")).setVisibility(View.INVISIBLE);
        ((ImageView) fundo1.findViewWithTag("sticker")).setVisibility(View.INVISIBLE);
        ((ImageView) fundo2.findViewWithTag("sticker")).setVisibility(View.INVISIBLE);
        ((ImageView) fundo3.findViewWithTag("sticker")).setVisibility(View.INVISIBLE);
        ((ImageView) fundo4.findViewWithTag("sticker")).setVisibility(View.INVISIBLE);
        ((ImageView) fundo5.findViewWithTag("sticker")).setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the tapped frame's tag as the discount, then shows that frame's sticker twice over:
     * once through the tag lookup in selecionarDescontoByTag and once directly. The cast assumes
     * the tapped view is a FrameLayout.
     */
    public void selecionarDesconto(View opcao){
        FrameLayout bandeiraDesconto = (FrameLayout) opcao;
        porcentagemDesconto = bandeiraDesconto.getTag().toString();
        Log.d("..." ,"sticker selecionarDescontoxxx(): " + bandeiraDesconto.getTag());
        selecionarDescontoByTag(bandeiraDesconto.getTag().toString());
        ((ImageView) bandeiraDesconto.findViewWithTag("sticker")).setVisibility(View.VISIBLE);
    }

    /**
     * Finds the frame by tag anywhere in this fragment's view. It does not clear the other
     * stickers; the frames' click listener does that first.
     */
    public void selecionarDescontoByTag(String opcao){
        // An empty tag changes nothing, so the previous discount and stickers stay as they were.
        if(!opcao.isEmpty()){
            Log.d("..." ,"sticker selecionarDescontoByTag()aaaaaa: " + opcao);
            porcentagemDesconto = opcao;
            FrameLayout bandeiraDesconto = (FrameLayout) getView().findViewWithTag(opcao);
            Log.d("..." ,"sticker opcaoaaaaa: " + bandeiraDesconto);
            ImageView imagem = (ImageView) bandeiraDesconto.findViewWithTag("sticker");
            Log.d("..." ,"sticker opcaoaaaaa: " + imagem);
            imagem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a 24-hour Holo-light picker seeded from the last start time held in dateAndTime.
     */
    private void validarHorario(){
        new TimePickerDialog(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT, t, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true)
                .show();
    }

    /**
     * The end picker is also seeded from dateAndTime, the start calendar, so it opens at the start
     * time rather than the last end time.
     */
    private void validarHorario2(){
        new TimePickerDialog(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT, t2, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true)
                .show();
    }

    /**
     * Creates a new slot: "dados" is null so onViewCreated skips prefilling, and numberAdb becomes
     * the "abaId" used to find this slot's tab thumbnail.
     */
    public static FragmentPromocao newInstance(String dia, LinearLayout abas, FragmentPageAgendaPromo context, int numberAdb){
        FragmentPromocao.abas = abas;
        FragmentPromocao.contextoFragmento = context;
        FragmentPromocao fragment  = new FragmentPromocao();
        Bundle bundle              = new Bundle();
        bundle.putString("diaDaSemana", dia);
        bundle.putString("dados", null);
        bundle.putInt("abaId", numberAdb);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a slot from saved data; the JSON travels as a string and is parsed again in
     * onViewCreated.
     */
    public static FragmentPromocao newInstance(JSONObject json, String dia, LinearLayout abas, FragmentPageAgendaPromo context, int numberAdb){
        FragmentPromocao.abas   = abas;
        FragmentPromocao.contextoFragmento = context;
        FragmentPromocao fragment  = new FragmentPromocao();
        Bundle bundle              = new Bundle();
        bundle.putString("diaDaSemana", dia);
        bundle.putString("dados", json.toString());
        bundle.putInt("abaId", numberAdb);
        fragment.setArguments(bundle);
        return fragment;
    }

    static FrameLayout abaAdicionada        = null;

    /**
     * Builds a multipart form of fixed text fields plus one file part named "files" typed image/
     * plus exts. Worked case: a file "abc.jpg" with exts "jpeg" gives the filename field
     * "abc.jpg.jpeg" and the media type image/jpeg, while the file part itself is named just
     * "abc.jpg".
     */
    public static MultipartBody uploadRequestBody(String filename, String exts, String dirRoot, File file) {
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/"+ exts);
        MultipartBody req = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Connection", "Keep-Alive")
                .addFormDataPart("ENCTYPE", "multipart/form-data")
                .addFormDataPart("Content-Type", "multipart/form-data")
                .addFormDataPart("Content-Type", "image/png")
                .addFormDataPart("type", "image/png")
                .addFormDataPart("action", "upload")
                .addFormDataPart("format", "json")
                .addFormDataPart("filename", filename  + "." + exts)
                .addFormDataPart("files", filename , RequestBody.create(MEDIA_TYPE_PNG, file))
                .addFormDataPart("token", "tocou").build();
        return req;
    }

    /**
     * Posts the cropped file to the base URL plus "/wb/send_tmp_file" without blocking; the
     * server's reply is expected as {"resultado":{"name":...}}. Network failures are only printed,
     * and errors while building the request are logged under "CHECKTIOUT".
     */
    private void salvarFotoNoWebservive(String pathFoto){


        Log.d("..." ,"salvarFotoNoWebservive aqui1");
        try {
            String URL = Checkitout.getURL();
            URL = URL + "/wb/send_tmp_file";
            URL url         = new URL(URL);
            // The seven-argument URI constructor quotes characters that are illegal in a URL, so a
            // space in the path becomes %20 before OkHttp receives it.
            URL urlsegura   = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
            File f                  = new File (pathFoto);

            MultipartBody requestBody2      = uploadRequestBody(f.getName(), "jpeg", "", f);
            // Five-minute connect and read timeouts give slow uploads of the up-to-640-pixel image
            // room to finish.
            OkHttpClient client2            = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5,TimeUnit.MINUTES)
                    .build();
            Request request2                = new Request.Builder().post(requestBody2).url(urlsegura).build();
            // enqueue returns at once and runs both callbacks on an OkHttp worker thread, which is
            // why uploadConcluido switches to the UI thread.
            client2.newCall(request2).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {

                        // The body can be read only once, so the whole reply is kept in one string
                        // before parsing.
                        String resultadoTudo = response.body().string().toString();
                        Log.d("..." ,"salvarFotoNoWebservive aqui2 rr: " + resultadoTudo);
                        JSONObject resultadoJSON = new JSONObject(resultadoTudo);

                        Log.d("..." ,"salvarFotoNoWebservive aqui3");
                        String nomeDaImagem = "";
                        // When "resultado" or its "name" is missing, nothing happens and IMAGEM1
                        // keeps its earlier value.
                        if(resultadoJSON.has("resultado")) {
                            JSONObject resultado = resultadoJSON.getJSONObject("resultado");
                            if(resultado.has("name")) {
                                nomeDaImagem = resultado.getString("name");
                                uploadConcluido(nomeDaImagem);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            CountingRequestBody counting = new CountingRequestBody(requestBody2, new CountingRequestBody.Listener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                    Toast.makeText(getActivity(),   "percentage: " + (bytesWritten * 100.0f / contentLength) + "%", Toast.LENGTH_SHORT).show();
                }
            });





        } catch (Exception e) {
            Log.i("CHECKTIOUT", "Erro ao salvar o checkpoint " + e.getMessage());
        }
    }


    /**
     * Saves the server name for getPromocao, then shows the local cropped file in the form and in
     * the tab thumbnail; the uploaded copy is not fetched back.
     */
    private void uploadConcluido(final String nomeImagem){
        IMAGEM1 = nomeImagem;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inPreferQualityOverSpeed = true;
                    options.inPurgeable = true;

                    // Full decode at ARGB_8888; the crop caps the image at 640 by 640, which
                    // bounds the bitmap size.
                    Bitmap bm = BitmapFactory.decodeFile(IMAGEM_CORTADA_DA_GALERIA.toString(), options);
                    imagem.setImageBitmap(bm);

                    Bundle dados = getArguments();
                    if(dados != null){
                        // The same abaId lookup as in onViewCreated, so the tab thumbnail matches
                        // the new photo.
                        FrameLayout baixo = (FrameLayout) getActivity().findViewById(dados.getInt("abaId"));
                        ImageView imgAdicionada = (ImageView) baixo.findViewById(R.id.imagem_adicionada);
                        imgAdicionada.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Picasso.with(getActivity()).load(new File(IMAGEM_CORTADA_DA_GALERIA.toString())).into(imgAdicionada);
                    }

                } catch (Exception e) {
                    Log.d("...", "erro e: " + e.getMessage());
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erro_ao_selecionar_imagem), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("...", "xxxxxxxxxxxxx requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 2687) {

                try {

                    // Without read permission on API 23 and up, this asks for it with code 254 and
                    // drops the current pick. onRequestPermissionsResult reopens the picker once
                    // it is granted, so the user picks again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 254);
                            return;
                        }
                    }

                    // Turns the content Uri into a filesystem path through the MediaStore DATA
                    // column; the cursor is closed in the finally block whether or not the read
                    // succeeds.
                    Uri saida = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContext().getContentResolver().query(saida, filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    File file = new File(picturePath);

                    // Assigned before the crop starts, because the crop result carries no path and
                    // the upload branches read this static instead.
                    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(getActivity());
                    Uri sourceUri = Uri.fromFile(file);
                    Uri destinationUri = Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA);

                    UCrop.Options ucropOptions = new UCrop.Options();
                    ucropOptions.setActiveWidgetColor(getResources().getColor(R.color.primary_dark));
                    ucropOptions.setStatusBarColor(getResources().getColor(R.color.primary_dark));
                    ucropOptions.setToolbarColor(getResources().getColor(R.color.branco));
                    ucropOptions.setToolbarWidgetColor(getResources().getColor(R.color.primary_dark));
                    ucropOptions.setToolbarTitle(getResources().getString(R.string.crop_image_menu_crop));
                    ucropOptions.setHideBottomControls(true);


                    // Starting the crop with this fragment sends the result to this
                    // onActivityResult with UCrop.REQUEST_CROP. The 1:1 ratio and the 640 cap make
                    // a square of at most 640 by 640.
                    UCrop.of(sourceUri, destinationUri)
                            .withOptions(ucropOptions)
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(640, 640)
                            .start(getActivity(), this);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.erro_ao_selecionar_imagem), Toast.LENGTH_LONG).show();
                }


            } else if (requestCode == 3503) {

                // Uploads whatever file the static currently names; it is null only if no pick has
                // reached the crop step yet.
                if (IMAGEM_CORTADA_DA_GALERIA != null){

                    salvarFotoNoWebservive(IMAGEM_CORTADA_DA_GALERIA.toString());

                }

            } else if (requestCode == UCrop.REQUEST_CROP) {

                if (IMAGEM_CORTADA_DA_GALERIA != null){
                    salvarFotoNoWebservive(IMAGEM_CORTADA_DA_GALERIA.toString());
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("...", "aaaaaaaaaaaaaaaa ssssssssssssss bbbbbbbbbbbbbbb");
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            carregarCOrtarImagem();
        }
    }

    /**
     * Same picker intent and request code as the add-photo tap, so the flow resumes in
     * onActivityResult.
     */
    private void carregarCOrtarImagem(){
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setType("image/*");
        startActivityForResult(intent, 2687);
    }

    /**
     * Builds a path under the public Pictures folder, in a "Checkitout" subfolder, named
     * "promocao_checkitout_" plus a yyyyMMdd_HHmmss stamp and ".jpg". It returns null if the
     * folder cannot be made; the file itself is not created here, only announced to the media
     * scanner.
     */
    private File getOutputMediaFile(int type) {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Checkitout");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "promocao_checkitout_" + timeStamp + ".jpg");

        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(mediaFile)));

        return mediaFile;


    }

    /**
     * Returns the "0"/"1" flag, which follows isDiaInteiro rather than reading the switch
     * directly.
     */
    public String getDiaTodo(){
        return DIA_INTEIRO;
    }

    public String getPorcentagemDesconto(){
        return porcentagemDesconto;
    }

    public String getRepetir(){
        return REPETIR;
    }

    /**
     * Last start and end accepted by getPromocao or loaded from JSON; limparPrimeiroFeed sets both
     * to "00:00:00".
     */
    String horario1                         = "";
    String horario2                         = "";
    /**
     * Returns null after a toast when validation fails; only the first failing check is reported.
     * The client timestamp uses Calendar.HOUR_OF_DAY, the 24-hour field, with no zero padding. A
     * clock at 15:05:07 on the 9th of March gives month "3", day "9" and time "15:5:7".
     */
    public Promocao getPromocao(){
        Promocao promocao = null;
        Log.d("..." ,"horario_comeca: " + horario_comeca);
        String comeca     = horario_comeca.getText().toString();
        String termina    = horario_termina.getText().toString();
        String quant      = quantidade.getText().toString();
        String titulo     = titulo_agenda.getText().toString();

        // This local Calendar hides the field of the same name, so the time picked by the user is
        // not touched while the timestamp is built.
        Calendar dateAndTime = Calendar.getInstance();
        String dia          = String.valueOf(dateAndTime.get(Calendar.DAY_OF_MONTH));
        String mes          = String.valueOf((dateAndTime.get(Calendar.MONTH) + 1));
        String ano          = String.valueOf(dateAndTime.get(Calendar.YEAR));
        String horarioTemp  = String.valueOf(dateAndTime.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(dateAndTime.get(Calendar.MINUTE)) + ":" + String.valueOf(dateAndTime.get(Calendar.SECOND));
        String dataHoraCliente = "" + ano + '-' + mes + '-' + dia + ' ' + horarioTemp +"";
        Log.d("..." ,"dataHoraCliente: " + dataHoraCliente);


        int alert = 0;
        // Removing the colons means only a blank or colon-only text fails; "00:00:00" leaves
        // "000000" and passes. The time checks are skipped entirely for all-day slots.
        if(comeca.trim().replace(":", "").length() <= 0 && DIA_INTEIRO.equals("0")){
            alert += 1;
            Toast.makeText(getActivity(), R.string.insira_o_horario_de_inicio, Toast.LENGTH_LONG).show();
        }else if(termina.trim().replace(":", "").length() <= 0 && DIA_INTEIRO.equals("0")){
            alert += 1;
            Toast.makeText(getActivity(), R.string.insira_o_horario_de_termino, Toast.LENGTH_LONG).show();
        }else if(quant.equals("0")){
            alert += 1;
            Toast.makeText(getActivity(), R.string.insira_a_quantidade, Toast.LENGTH_LONG).show();
        }else if(titulo.trim().length() <= 0){
            alert += 1;
            Toast.makeText(getActivity(), R.string.insira_um_titulo, Toast.LENGTH_LONG).show();
        }

        if(alert<=0){
            promocao                        = new Promocao();
            // The index is the shared static position, the same for every instance.
            promocao.setIndexPromocao(String.valueOf(position));
            promocao.setDiaDaSemana(String.valueOf(DIA_DA_SEMANA));
            promocao.setIdPromo(PROMOCAO_ID);
            promocao.setDia_inteiro(DIA_INTEIRO);
            promocao.setComeca(comeca);
            promocao.setTermina(termina);
            promocao.setRepetir(REPETIR);
            promocao.setQuant(quant);
            promocao.setTitulo(titulo);
            // getTimeZone returns an empty string, so the bean's time zone is empty.
            promocao.setTimeZone(getTimeZone());
            promocao.setPorcentagemDesconto(porcentagemDesconto);
            promocao.setDataHora(dataHoraCliente);

            // Updated only on success, so getInicio and getTermino keep the last valid pair when
            // validation fails.
            horario1 = comeca;
            horario2 = termina;

            // The image URL is the base URL plus "/assets/mobile/images/tmp/" plus the server
            // name, e.g. a name "x.jpg" ends with "/tmp/x.jpg"; with no new upload img1 is left
            // unset.
            if (IMAGEM1.isEmpty() != true){
                String URLFoto1             = Checkitout.getURL()+"/assets/mobile/images/tmp/"+IMAGEM1;
                promocao.setImg1(URLFoto1);
            }


            // The margin is always "0".
            promocao.setImg1_margin("0");
        }

        return promocao;
    }

    public String getPromocaoId(){
        return PROMOCAO_ID;
    }

    public String getInicio(){
        return horario1;
    }

    public String getTermino(){
        return horario2;
    }


    /**
     * Resets the form to a new, empty slot: the id, both times and the saved copies, the quantity
     * and title, and both images. DIA_INTEIRO, REPETIR, the discount and IMAGEM1 are left
     * unchanged.
     */
    public void limparPrimeiroFeed(){
        PROMOCAO_ID              = "0";
        horario_comeca.setText("00:00:00");
        horario_termina.setText("00:00:00");
        horario1                 = "00:00:00";
        horario2                 = "00:00:00";
        quantidade.setText("");
        titulo_agenda.setText("");
        Picasso.with(getActivity()).load(R.drawable.transparent_circle).memoryPolicy(MemoryPolicy.NO_CACHE).into(imagem);

        // Tabs sit in reverse order of the pager pages: with 4 tabs and page 1 current, the tab
        // index is 4 - 1 - 1 = 2.
        int posicaoAba = abas.getChildCount() - 1;
        posicaoAba = posicaoAba - contextoFragmento.promocoes_por_dia.getCurrentItem();

        if(abas.getChildAt(posicaoAba) != null){
            FrameLayout aba            = (FrameLayout) abas.getChildAt(posicaoAba);
            ImageView imgAdicionada    = (ImageView) aba.findViewById(R.id.imagem_adicionada);

            if (imgAdicionada != null){
                imgAdicionada.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getActivity()).load(R.drawable.transparent_circle).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgAdicionada);
            }
        }


    }

    /**
     * Reads the switch itself and returns false before onViewCreated has bound it.
     */
    public boolean isDiaTodo(){
        if(is_dia_inteiro != null){
            return is_dia_inteiro.isChecked();
        }
        return false;
    }

    public int getDiaDaSemana(){
        return DIA_DA_SEMANA;
    }

    /**
     * Marks this slot as deleted so other slots' all-day checks no longer count it.
     */
    public void setRemovido(boolean removido){
        isRemovido = removido;
    }

    public boolean isRemovido(){
        return isRemovido;
    }

    /**
     * Returns the same value as getDiaDaSemana.
     */
    public int getdia(){
        return Integer.valueOf(DIA_DA_SEMANA);
    }

    /**
     * Returns an empty string; the time_zone spinner bound in onViewCreated is not read here.
     */
    public String getTimeZone(){
        return "";
    }


    /**
     * TextWatcher whose only work is in onTextChanged; the before and after callbacks are empty.
     */
    class MascaraHorario implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The TextClock is a local, is never added to a layout, and receives the typed text as
            // its 12-hour format string.
            TextClock horario = new TextClock(getActivity());
            horario.setFormat12Hour(s);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }




}
