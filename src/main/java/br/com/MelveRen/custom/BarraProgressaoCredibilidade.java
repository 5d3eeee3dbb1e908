/*
 * Horizontal score bar made of an outer bar, an inner fill view and a label. XML attributes can
 * color it and set the fill. setPontos defers its width math until the bar is laid out, and the
 * color setters restyle the existing shape drawables, so the layout's backgrounds must be
 * GradientDrawables.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.utils.CoresDinamicas;

public class BarraProgressaoCredibilidade extends LinearLayout {

    private Context context = null;
    private LinearLayout barra_de_progressao = null;
    private TextViewCheckItOut ponto = null;
    private View progressao = null;
    /**
     * Set only by the XML constructors; null means the view was built in code, and exibirLayout
     * then skips attribute handling.
     */
    private TypedArray attributes = null;
    private float pontos = 0;


    public BarraProgressaoCredibilidade(Context context) {
        super(context);
        this.context = context;
        exibirLayout();
    }

    public BarraProgressaoCredibilidade(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attributes = context.obtainStyledAttributes(attrs, R.styleable.Options);
        exibirLayout();
    }

    public BarraProgressaoCredibilidade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        attributes = context.obtainStyledAttributes(attrs, R.styleable.Options);
        exibirLayout();
    }

    private void exibirLayout() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true the inflated views become this view's children, and rootView is
        // this view itself.
        View rootView = inflater.inflate(R.layout.layout_barra_progressao_credibilidade, this, true);

        barra_de_progressao = (LinearLayout) rootView.findViewById(R.id.barra_de_progressao);
        progressao = rootView.findViewById(R.id.progressao);
        ponto = (TextViewCheckItOut) rootView.findViewById(R.id.ponto);

        // Sem atributos de XML (criado por código), não há o que aplicar
        if (attributes == null) {
            return;
        }

        int n = attributes.getIndexCount();

        for (int i = 0; i < n; i++) {
            // getIndex gives the attribute's position in R.styleable.Options: 0 is a color string,
            // 1 a name that CoresDinamicas maps to a color int, and 2 a number.
            int attr = attributes.getIndex(i);

            if(!attributes.getString(attr).equals("")) {

                if(attr == 0) {
                    configurarCorDowidget(attributes.getString(attr));
                }

                if(attr == 1) {
                    configurarCorDowidget(CoresDinamicas.getCorFonteTelaAvisoMedalha(attributes.getString(attr)));
                }

                if(attr == 2) {
                    // With limit 0.0 neither sizing branch in setPontos applies, so the fill is
                    // sized to 0 px and the label is set to empty.
                    setPontos(Double.parseDouble(attributes.getString(attr)), 0.0, "");
                }

            }



        }

        // Recycling returns the TypedArray to the system, so it must not be read after this.
        attributes.recycle();

    }



    public void setPontos(Double pontos, Double limit, String pontoSomado) {
       // The resize waits for the next global layout, because getWidth returns 0 until the bar has
       // been measured.
       final ViewTreeObserver viewTreeObserver = barra_de_progressao.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the resize run once per setPontos call,
                    // not on every later layout.
                    barra_de_progressao.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int width  = barra_de_progressao.getWidth();

                    Double TAKE = Double.valueOf(pontos);

                    double TOTAL_LENGTH = width;
                    double totalPercentualBarra = 0;

                    // Acima de 250 pontos a barra fica fixa em 95%
                    if(limit > 0 && limit <= 250) {
                        // Example: pontos 50, limit 200 and width 400 px give 25%, a 100 px fill;
                        // limit 300 gives 95%, 380 px; a limit of 0 or less leaves 0%.
                        totalPercentualBarra = ((TAKE/limit)*100);
                    } else if(limit > 250) {
                        totalPercentualBarra = 95;
                    }


                    double progressSize = (TOTAL_LENGTH * totalPercentualBarra)/100;

                    // Negative pontos give a negative percentage, so the width is clamped to 0
                    // before the int cast.
                    if(progressSize < 0) {
                        progressSize = 0;
                    }

                    ponto.setText(pontoSomado);


                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            (int)progressSize, LayoutParams.MATCH_PARENT);

                    // New layout params with a fixed pixel width and full parent height resize the
                    // fill.
                    progressao.setLayoutParams(layoutParams);

                }
            });
        }
    }

    /**
     * Parses nomeCor and applies it to the bar stroke, the fill, the label text and the label
     * stroke. A dash gap of 0 gives solid dois_dp borders, and Color.parseColor throws
     * IllegalArgumentException on an unknown string.
     */
    public void configurarCorDowidget(String nomeCor) {
        int borderWidth = (int) context.getResources().getDimension(R.dimen.dois_dp);

        ((GradientDrawable)barra_de_progressao.getBackground())
                .setStroke(borderWidth, Color.parseColor(nomeCor), borderWidth, 0);

        ( (GradientDrawable) progressao.getBackground()).setColor(Color.parseColor(nomeCor));
        ponto.setTextColor(Color.parseColor(nomeCor));
        ((GradientDrawable)ponto.getBackground())
                .setStroke(borderWidth, Color.parseColor(nomeCor), borderWidth, 0);

    }

    /**
     * Same styling as the string overload, but it takes a ready color int such as the one
     * CoresDinamicas returns.
     */
    public void configurarCorDowidget(int cor) {
        int borderWidth = (int) context.getResources().getDimension(R.dimen.dois_dp);

        ((GradientDrawable)barra_de_progressao.getBackground())
                .setStroke(borderWidth, cor, borderWidth, 0);

        ( (GradientDrawable) progressao.getBackground()).setColor(cor);
        ponto.setTextColor(cor);
        ((GradientDrawable)ponto.getBackground())
                .setStroke(borderWidth, cor, borderWidth, 0);

    }

    /**
     * Resolves nomeCor through CoresDinamicas and draws borders at dois_dp. The fill's background
     * is replaced with a plain color through setBackgroundColor instead of having its shape
     * recolored.
     */
    public void configurarCorDowidget(String nomeCor, int borderWidth) {

        int borda = ((int) context.getResources().getDimension(R.dimen.dois_dp));


        ( (GradientDrawable)barra_de_progressao.getBackground()).setStroke(borda, CoresDinamicas.getCorFonteTelaAvisoMedalha(nomeCor), borda, 0);

        progressao.setBackgroundColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nomeCor));

        ponto.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nomeCor));
        ((GradientDrawable)ponto.getBackground()).setStroke(borda, CoresDinamicas.getCorFonteTelaAvisoMedalha(nomeCor), borda, 0);

    }

}
