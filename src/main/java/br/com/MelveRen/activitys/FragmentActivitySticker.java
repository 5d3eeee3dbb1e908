/*
 * Shows a full-screen sheet that slides up, where the user picks one sticker for a place they have
 * just rated and sends the choice back to the calling screen. Rating data is read from the shared
 * Global singleton, while the place name, weekday, discount and distance come from the intent
 * extras. inserirInfoCheckpoint fills the rating preview first; the extras then decide whether the
 * discount code or the GPS button is shown and wire the sticker taps. Each sticker tap goes
 * through setSticker, which packs a result bundle, calls setResult(RESULT_OK) and finishes.
 * Tapping the background closes the screen without a result.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.utils.Nota;
import br.com.MelveRen.activitys.utils.Promocao;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Global;

import java.util.Locale;

public class FragmentActivitySticker extends FragmentActivity {

    private Activity activity = null;
    private FrameLayout activity_main = null;
    private Intent it = null;

    private TextViewCheckItOutThick sticker_nome_dia = null;

    /**
     * These defaults stay in effect until onCreate reads the extras; with no extras they are never
     * replaced.
     */
    private String ESTABELECIMENTO_NOME_COMPLETO = "";
    private String dia_da_semana = "";
    /**
     * The string "0" means no discount, and three places compare against it: the unlock test, the
     * discount icon tap and setSticker.
     */
    private String DESCONTO = "0";
    private String CODIGO_DESCONTO = "";
    /**
     * Compared with Promocao.distanciaEstabelecimento() to decide whether the discount can be
     * unlocked.
     */
    private Double DISTANCIA = 0.0;

    private LinearLayout btn_gps_sticker = null;
    private TextViewCheckItOut codigo_promocao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tela cheia
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;

        setContentView(R.layout.layout_activity_sticker);

        sticker_nome_dia = (TextViewCheckItOutThick) findViewById(R.id.sticker_nome_dia);

        btn_gps_sticker = (LinearLayout) findViewById(R.id.btn_gps_sticker);
        // Opens the system location settings so the user can turn location on; the button is
        // visible only when the discount is not unlocked.
        btn_gps_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(it);
            }
        });

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);

        activity_main = (FrameLayout) findViewById(R.id.activity_main);
        activity_main.startAnimation(slideUpAnimation);
        // Closing here skips setResult, so the caller gets Android's default RESULT_CANCELED.
        // Child views with their own listeners take their taps first, so only taps on the
        // background reach this.
        activity_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Runs before the extras are read and does not depend on them; it needs only the Global
        // rating state.
        inserirInfoCheckpoint();

        it = getIntent();
        Bundle bundle = it.getExtras();
        // Without extras none of the sticker or discount listeners are attached, and only the
        // background tap works.
        if (bundle != null) {
            ESTABELECIMENTO_NOME_COMPLETO = bundle.getString("ESTABELECIMENTO_NOME_COMPLETO", "");
            dia_da_semana = bundle.getString("dia_da_semana", "");
            DESCONTO = bundle.getString("DESCONTO", "0");
            DISTANCIA = bundle.getDouble("distancia", 0);
            CODIGO_DESCONTO = bundle.getString("CODIGO_DESCONTO", "#0000");

            TextViewCheckItOutThick texto_promocao = (TextViewCheckItOutThick) findViewById(R.id.texto_promocao);

            ImageView desc = (ImageView) findViewById(R.id.desconto);
            // The icon is chosen from the discount string; setSticker sends the same resource id
            // as stickerPromocao.
            desc.setImageResource(Promocao.setIcodeDesconto(DESCONTO));

            codigo_promocao = (TextViewCheckItOut) findViewById(R.id.codigo_promocao);

            // All three checks must pass. For example, DESCONTO "10", isVIP true and a distance of
            // 0.3 against a limit of 0.5 shows the code; the same values at a distance of 0.8 show
            // the GPS button instead.
            if (!DESCONTO.equals("0") && bundle.getBoolean("isVIP", false) && DISTANCIA <= Promocao.distanciaEstabelecimento()) {
                btn_gps_sticker.setVisibility(View.GONE);
                codigo_promocao.setVisibility(View.VISIBLE);
                codigo_promocao.setText(CODIGO_DESCONTO);

                texto_promocao.setText(getResources().getString(R.string.selecione_o_adesivo));
            } else {
                btn_gps_sticker.setVisibility(View.VISIBLE);
                codigo_promocao.setVisibility(View.GONE);
                texto_promocao.setText(getResources().getString(R.string.ainda_nao_ha_desconto));
            }

            Log.d("...", "ESTABELECIMENTO_NOME_COMPLETO2: " + ESTABELECIMENTO_NOME_COMPLETO);
            Log.d("...", "dia_da_semana2: " + dia_da_semana);
            Log.d("...", "DESCONTO: " + DESCONTO);
            Log.d("...", "DISTANCIA: " + DISTANCIA);

            // dia_da_semana must hold an integer string, because Integer.valueOf throws on the
            // empty default. CompatibilidadeDia converts the number and maps it to a string
            // resource id for the day name.
            String nomeDia = getResources().getString(CompatibilidadeDia.getNomeDoDia(
                    CompatibilidadeDia.getDiaSemanaPHPToJava(Integer.valueOf(dia_da_semana))
            ));
            String textoSticker = ESTABELECIMENTO_NOME_COMPLETO + "\n" + nomeDia;
            sticker_nome_dia.setText(textoSticker);

            // Only the DESCONTO check applies on this tap; the VIP and distance checks used for
            // the code view are not repeated.
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("...", "btn DESC 0: " + DESCONTO);
                    if (!DESCONTO.equals("0")) {
                        Log.d("...", "btn DESC 1: " + DESCONTO);
                        setSticker("desconto");
                    } else {
                        Log.d("...", "btn DESC 2");
                    }
                }
            });

            // Each panel maps one to one to a key from sticker1 to sticker6, which setSticker uses
            // to pick what goes in the result.
            LinearLayout sticker1 = (LinearLayout) findViewById(R.id.sticker1);
            LinearLayout sticker2 = (LinearLayout) findViewById(R.id.sticker2);
            LinearLayout sticker3 = (LinearLayout) findViewById(R.id.sticker3);
            LinearLayout sticker4 = (LinearLayout) findViewById(R.id.sticker4);
            LinearLayout sticker5 = (LinearLayout) findViewById(R.id.sticker5);
            LinearLayout sticker6 = (LinearLayout) findViewById(R.id.sticker6);

            sticker1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSticker("sticker1");
                }
            });

            sticker2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSticker("sticker2");
                }
            });

            sticker3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSticker("sticker3");
                }
            });

            sticker4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSticker("sticker4");
                }
            });

            sticker5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSticker("sticker5");
                }
            });

            sticker6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSticker("sticker6");
                }
            });
        }
    }

    /**
     * Builds the result for the chosen sticker key and ends the activity. It can be called only
     * after onCreate has read the extras, because it uses DESCONTO, dia_da_semana and
     * codigo_promocao.
     */
    private void setSticker(String sticker) {
        Intent it = null;
        Global intance = Global.getIntance();

        int stickerPromoCode = 0;
        String codigo = "#0000";
        // The promo values are filled only for a real discount. The code is read back from the
        // view, which holds CODIGO_DESCONTO when the unlock test passed.
        if (!DESCONTO.equals("0")) {
            stickerPromoCode = Promocao.setIcodeDesconto(DESCONTO);
            codigo = codigo_promocao.getText().toString();
        }

        Log.d("...", "sticker sticker sticker sticker: " + sticker + " DESCONTO: " + DESCONTO);

        Bundle b = new Bundle();
        it = new Intent();

        //Se deu estrela ele pode usar os adesivos.
        if (intance.getEstrela1() != 0) {

            String texto = "";
            String media_atributo = "";
            int imagem_formulario = 0;

            int indexFormulario = 0;
            String idAttr = "";
            if (sticker.equals("sticker1")) {
                String nomeDia = getResources().getString(CompatibilidadeDia.getNomeDoDia(
                        CompatibilidadeDia.getDiaSemanaPHPToJava(Integer.valueOf(dia_da_semana))
                ));
                texto = ESTABELECIMENTO_NOME_COMPLETO + "\n" + nomeDia;
            } else if (sticker.equals("sticker2")) {
                // Locale.US keeps a decimal point whatever the device locale; an average of 3.86
                // becomes "3.9".
                texto = String.format(Locale.US, "%.1f", intance.getMedia());
                media_atributo = String.format(Locale.US, "%.1f", intance.getMedia());
            } else if (sticker.equals("sticker3")) {
                // The same padding is appended after the attribute name and after its grade, so
                // both lines of the sticker text get it.
                String complemento = ajuste(intance.getNomeAtributo1());

                texto = intance.getNomeAtributo1() + complemento + "\n" + Nota.formatarNota(intance.getIndexEstrela1()) + complemento;
                imagem_formulario = intance.getEstrela_formulario_1();
                indexFormulario = intance.getIndexEstrela1();
                idAttr = intance.getIdAtributo1();
                // Attribute stickers send "0", sticker2 sends the formatted average, and sticker1
                // leaves it empty.
                media_atributo = "0";
            } else if (sticker.equals("sticker4")) {
                String complemento = ajuste(intance.getNomeAtributo2());

                texto = intance.getNomeAtributo2() + complemento + "\n" + Nota.formatarNota(intance.getIndexEstrela2()) + complemento;
                imagem_formulario = intance.getEstrela_formulario_2();
                indexFormulario = intance.getIndexEstrela2();
                idAttr = intance.getIdAtributo2();
                media_atributo = "0";
            } else if (sticker.equals("sticker5")) {
                String complemento = ajuste(intance.getNomeAtributo3());

                texto = intance.getNomeAtributo3() + complemento + "\n" + Nota.formatarNota(intance.getIndexEstrela3()) + complemento;
                imagem_formulario = intance.getEstrela_formulario_3();
                indexFormulario = intance.getIndexEstrela3();
                idAttr = intance.getIdAtributo3();
                media_atributo = "0";
            } else if (sticker.equals("sticker6")) {
                String complemento = ajuste(intance.getNomeAtributo4());

                texto = intance.getNomeAtributo4() + complemento + "\n" + Nota.formatarNota(intance.getIndexEstrela4()) + complemento;
                imagem_formulario = intance.getEstrela_formulario_4();
                indexFormulario = intance.getIndexEstrela4();
                idAttr = intance.getIdAtributo4();
                media_atributo = "0";
            }

            //Colocando o np da estrela a ser pego como sticker.
            b.putInt("estrela", imagem_formulario);
            b.putString("media_atributo", media_atributo);
            b.putString("sticker", sticker);
            b.putString("texto", texto);
            b.putInt("indexEstrela", indexFormulario);
            b.putString("idAtributo", idAttr);
        }

        // The promo keys are added only when a discount exists and the discount icon was the one
        // tapped.
        if (!DESCONTO.equals("0")) {
            if (sticker.equals("desconto")) {
                b.putInt("stickerPromocao", stickerPromoCode);
                b.putString("codigo", codigo);

                it.putExtras(b);
            }
        }

        it.putExtras(b);

        // The caller receives the bundle through its activity-result callback with RESULT_OK.
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Returns one pair of backspace characters for each position a name falls short of 11
     * characters. For example, "Comida" (6 characters) gives max 5 and so 10 characters. A name of
     * 11 or more gets nothing, and a null name throws on length().
     */
    private String ajuste(String texto) {
        String complemento = "";
        if (texto.length() <= 11) {
            int max;
            max = 11 - texto.length();

            for (int i = 1; i <= max; i++) {
                complemento += "\b\b";
            }
        }

        return complemento;
    }

    /**
     * Fills the rating preview card from Global. When estrela1 is 0 nothing is set, and the views
     * keep their layout content.
     */
    private void inserirInfoCheckpoint() {
        Global intance = Global.getIntance();

        if (intance.getEstrela1() != 0) {

            intance.setBestAtributo(intance.getBestAtributo());
            intance.setBestStarAtributo(intance.getBestStarAtributo());

            TextViewCheckItOutThick media = (TextViewCheckItOutThick) findViewById(R.id.sticker_media);

            // Locale.ROOT also uses a decimal point, so this matches the sticker2 text that
            // setSticker builds with Locale.US.
            media.setText(String.format(Locale.ROOT, "%.1f", intance.getMedia()));

            ImageView atributo1 = (ImageView) findViewById(R.id.estrela_attr_1);
            ImageView atributo2 = (ImageView) findViewById(R.id.estrela_attr_2);
            ImageView atributo3 = (ImageView) findViewById(R.id.estrela_attr_3);
            ImageView atributo4 = (ImageView) findViewById(R.id.estrela_attr_4);

            TextViewCheckItOutThick nota1 = (TextViewCheckItOutThick) findViewById(R.id.nome_attr_1);
            TextViewCheckItOutThick nota2 = (TextViewCheckItOutThick) findViewById(R.id.nome_attr_2);
            TextViewCheckItOutThick nota3 = (TextViewCheckItOutThick) findViewById(R.id.nome_attr_3);
            TextViewCheckItOutThick nota4 = (TextViewCheckItOutThick) findViewById(R.id.nome_attr_4);

            // The Global getters hold drawable resource ids, which are set directly as the star
            // images.
            atributo1.setImageResource(intance.getEstrela_formulario_1());
            atributo2.setImageResource(intance.getEstrela_formulario_2());
            atributo3.setImageResource(intance.getEstrela_formulario_3());
            atributo4.setImageResource(intance.getEstrela_formulario_4());

            intance.getMediaAttr1();
            intance.getMediaAttr2();
            intance.getMediaAttr3();
            intance.getMediaAttr4();

            // These labels are the name, a line break and the formatted grade, without the padding
            // that setSticker adds for the result text.
            nota1.setText(intance.getNomeAtributo1() + "\n" + Nota.formatarNota(intance.getIndexEstrela1()));
            nota2.setText(intance.getNomeAtributo2() + "\n" + Nota.formatarNota(intance.getIndexEstrela2()));
            nota3.setText(intance.getNomeAtributo3() + "\n" + Nota.formatarNota(intance.getIndexEstrela3()));
            nota4.setText(intance.getNomeAtributo4() + "\n" + Nota.formatarNota(intance.getIndexEstrela4()));
        }
    }
}
