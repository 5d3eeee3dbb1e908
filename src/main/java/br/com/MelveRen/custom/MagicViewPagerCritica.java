/*
 * Forces the pager to the height of its tallest page: each child is measured at its natural
 * height, and the largest result is passed to ViewPager as an exact height. After measuring, it
 * keeps the current page's LinearLayout in area_info_pontos_fotos. On each scroll change it finds
 * the current page through MagicViewPager.getPagina and resizes that page to its
 * info_pontos_critica section.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.MelveRen.R;

/**
 * Criação de um viewpager que onMeasure funciona para todos os items independente da altura de um item*/
public class MagicViewPagerCritica extends android.support.v4.view.ViewPager {

    Context contexto = null;
    AttributeSet attrs = null;
    int heightLastItem = 0;
    /**
     * Per instance: overwritten each time this pager is measured.
     */
    LinearLayout area_info_pontos_fotos;

    public MagicViewPagerCritica(Context context) {
        super(context);
        contexto = context;
    }

    public MagicViewPagerCritica(Context context, AttributeSet attrs){
        super(context, attrs);
        contexto = context;
        this.attrs = attrs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //Medir os filhos e pegar a maior altura
        int h = 0;
        // Each child gets the pager's width spec and an UNSPECIFIED height, so it reports its own
        // height; with no children h stays 0 and the pager is measured at zero height.
        for(int i = 0; i < getChildCount(); i++){
            View view = getChildAt(i);
            view.measure(widthMeasureSpec,  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int altura = view.getMeasuredHeight();
            if(altura > h){
                h = altura;
            }
        }

        //Repassa a maior altura para o onMeasure da superclasse
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

        // When getPagina returns null (no adapter or no children), the field keeps whatever an
        // earlier measure stored.
        View view1 = MagicViewPager.getPagina(this, getCurrentItem());
        if (view1 instanceof LinearLayout) {
            area_info_pontos_fotos = (LinearLayout) view1;
        }


    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = MagicViewPager.getPagina(this, getCurrentItem());
        // A null from getPagina casts without error and is turned away by the check that follows.
        LinearLayout linearLayout = (LinearLayout)view;


        if(linearLayout instanceof LinearLayout){
            LinearLayout info_pontos_critica = (LinearLayout)linearLayout.findViewById(R.id.info_pontos_critica);
            Log.d("...", "info_pontos_fotos.getHeight(): "+info_pontos_critica.getHeight());

            //Redimensionar o layout do view conforme a altura da área de informações
            ViewPager.LayoutParams p = (ViewPager.LayoutParams) linearLayout.getLayoutParams();
            // Both assignments write to the same params object, so the later one replaces the 250
            // unless the section reports height 0, in which case the page stays at 250.
            p.height = 250;
            linearLayout.setLayoutParams(p);
            Log.d("...", "p.height p.height p.height: "+p.height);
            // getHeight is 0 until the section has been laid out, hence the positive-height guard.
            p.height = info_pontos_critica.getHeight();
            if (p.height > 0) {
                linearLayout.setLayoutParams(p);
            }



        }

        Log.d("...", "getCurrentItem(): "+getCurrentItem());
        if (view != null) {
            Log.d("...", "view.getHeight()1: "+view.getHeight());
        }
    }


    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

    }


}
