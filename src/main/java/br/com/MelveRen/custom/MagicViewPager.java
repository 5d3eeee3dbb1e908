package br.com.MelveRen.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;

/**
 * Criação de um viewpager que onMeasure funciona para todos os items independente da altura de um item*/
public class MagicViewPager extends ViewPager {

    Context contexto = null;
    AttributeSet attrs = null;
    int heightLastItem = 0;
    int espacoExtra = 0;

    public MagicViewPager(Context context) {
        super(context);
        contexto = context;
    }

    public MagicViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        contexto = context;
        this.attrs = attrs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;

        // Every child must be a LinearLayout or the cast throws; heightLastItem ends up as the
        // last child's height from the previous layout, 0 before the first.
        for(int i = 0; i < getChildCount(); i++){
            LinearLayout child = (LinearLayout) getChildAt(i);
            heightLastItem = child.getHeight();
        }
        //Buscar a posição atual do Viewpager por view.getcurrentItem();
        View view = getPagina(this, getCurrentItem());
        // No LinearLayout holding that page, null included, falls back to heightLastItem.
        if(view instanceof LinearLayout) {
            LinearLayout h = (LinearLayout) view;
            // UNSPECIFIED lets the page report its full content height; the previous height passed
            // here does not cap it.
            h.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h.getHeight(), MeasureSpec.UNSPECIFIED));

            //Pegar a altura medida
            if(getCurrentItem() > 0){
                height = h.getMeasuredHeight();
            }else{
                // Only the first page gets espacoExtra, which starts at 0 and no code in this
                // class changes.
                height = h.getMeasuredHeight() + espacoExtra;
            }

        }else{
            height = heightLastItem;
        }

        //Repassa a altura calculada para o onMeasure da superclasse
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // The cast comes before the check, so instanceof only filters out null when no child
        // holds that page.
        LinearLayout linearLayout = (LinearLayout) getPagina(this, position);
        if(linearLayout instanceof LinearLayout){
            ImageView imagem = (ImageView)linearLayout.findViewById(R.id.imagem);
            LinearLayout info_pontos_fotos = (LinearLayout)linearLayout.findViewById(R.id.info_pontos_fotos);
            //Redimensionar o layout do view conforme o tamanho da imagem que o mesmo carregou
            ViewPager.LayoutParams p = (ViewPager.LayoutParams) linearLayout.getLayoutParams();
            // Page height becomes image plus info area; applied only when positive, so pages not
            // yet laid out keep their params.
            p.height = imagem.getHeight() + info_pontos_fotos.getHeight();
            if(p.height > 0){
                linearLayout.setLayoutParams(p);
            }

        }

    }

    /**
     * The child of pager holding the adapter's page at posicao, or null when none does. A pager
     * adds its pages' views as they are made and drops those out of reach, so a child's index is
     * not its page's position; the adapter's object for the position (the fragment these pagers' adapters
     * already made) tells which child it is. With no child yet, the adapter is not asked, as that
     * would make a page outside the pager's own update.
     */
    static View getPagina(ViewPager pager, int posicao) {
        if (pager.getAdapter() == null || pager.getChildCount() == 0) return null;
        Object pagina = pager.getAdapter().instantiateItem(pager, posicao);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getAdapter().isViewFromObject(pager.getChildAt(i), pagina)) return pager.getChildAt(i);
        }
        return null;
    }
}
