package br.com.MelveRen.activitys.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragPageViewCheckpoint {
    /**
     * The "nao_selecionado" view tag is the state that setSelectTag and the counting helpers read;
     * keep the strings identical. The esquerda and direita children are optional.
     */
    public static void setDesmarcarTagPrincipal(LinearLayout img, Context appContext) {
        img.setBackgroundResource(R.drawable.background_tag_principal_nao_selecionada);
        if (img.findViewById(R.id.esquerda)!=null)
            ((TextViewCheckItOut) img.findViewById(R.id.esquerda)).setTextColor(appContext.getResources().getColor(R.color.tag_nao_selecionada));
        if (img.findViewById(R.id.direita)!=null)
            ((TextViewCheckItOut) img.findViewById(R.id.direita)).setTextColor(appContext.getResources().getColor(R.color.tag_nao_selecionada));

        img.setTag("nao_selecionado");
    }

    public static void setDesmarcarTag(LinearLayout img, Context appContext) {
        img.setBackgroundResource(R.drawable.background_tag_nao_selecionada);
        if (img.findViewById(R.id.esquerda)!=null)
            ((TextViewCheckItOut) img.findViewById(R.id.esquerda)).setTextColor(appContext.getResources().getColor(R.color.tag_nao_selecionada));
        if (img.findViewById(R.id.direita)!=null)
            ((TextViewCheckItOut) img.findViewById(R.id.direita)).setTextColor(appContext.getResources().getColor(R.color.tag_nao_selecionada));

        img.setTag("nao_selecionado");
    }

    /**
     * Toggles the state. The view must already carry a tag, or getTag().equals throws
     * NullPointerException. Deselecting here always uses the plain background, never the principal
     * one.
     */
    public static void setSelectTag(LinearLayout img, Context appContext) {
        if(!img.getTag().equals("selecionado")){
            img.setBackgroundResource(R.drawable.background_tag_selecionada);
            if (img.findViewById(R.id.esquerda)!=null)
                ((TextViewCheckItOut) img.findViewById(R.id.esquerda)).setTextColor(appContext.getResources().getColor(R.color.tag_selecionada));
            if (img.findViewById(R.id.direita)!=null)
                ((TextViewCheckItOut) img.findViewById(R.id.direita)).setTextColor(appContext.getResources().getColor(R.color.tag_selecionada));

            img.setTag("selecionado");

        } else {
            setDesmarcarTag(img, appContext);
        }
    }

    public static void setDesmarcarTag(TextViewCheckItOut img, Context appContext) {
        img.setBackgroundResource(R.drawable.background_tag_nao_selecionada);
        img.setTextColor(appContext.getResources().getColor(R.color.tag_nao_selecionada));
        img.setTag("nao_selecionado");
    }

    public static void setSelectTag(TextViewCheckItOut img, Context appContext) {
        if(!img.getTag().equals("selecionado")){
            img.setBackgroundResource(R.drawable.background_tag_selecionada);
            img.setTextColor(appContext.getResources().getColor(R.color.tag_selecionada));
            img.setTag("selecionado");
        }else{
            setDesmarcarTag(img, appContext);
        }
    }

    /**
     * The selected state uses the sub-tag background, but deselecting falls back to the shared
     * non-selected background.
     */
    public static void setSelectSubTag(TextViewCheckItOut img, Context appContext) {
        if(!img.getTag().equals("selecionado")){
            img.setBackgroundResource(R.drawable.background_sub_tag_selecionada);
            img.setTextColor(appContext.getResources().getColor(R.color.tag_selecionada));
            img.setTag("selecionado");
        }else{
            setDesmarcarTag(img, appContext);
        }
    }

    /**
     * Seta a largura da Area das SubTags
     *
     * @param activity Context, normalmente pegamos a activity da classe que instanciar,
     *                 exemplo: em um Fragment pegamos o getActivity()
     *
     */
	public static int larguraAreaSubTag(Activity activity) {

		// Subtracts a fixed dimension from the live screen width. For example, widthPixels 1080
		// with the dimension resolving to 780 px gives 300.
		int medianaMargem = (int) activity.getResources().getDimension(R.dimen.duzentos_e_sessenta_dp);
		DisplayMetrics display_size = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(display_size);
		int display_width = display_size.widthPixels;

		return display_width-medianaMargem;
	}

    /**
     * Seta a largura da Area das SubTags
     *
     * @param activity Context, normalmente pegamos a activity da classe que instanciar,
     *                 exemplo: em um Fragment pegamos o getActivity()
     * @param displayWidth Largura da tela do telefone
     *
     */
    public static int larguraAreaSubTag(Activity activity, int displayWidth) {
        // Uses the width the caller passes in and does not query the display.
        int medianaMargem = (int) activity.getResources().getDimension(R.dimen.vinte_dp);
        return displayWidth-medianaMargem;
    }

    /**
     * Filtra as tags e retonar apenas as do Grupo Desejado
     *
     * @param grupo Grupo de atributo desejado
     *
     * @param tagsTodas Todas as Tags
     *
     */

	public static List<Map<String, String>> filtarPorGrupo(String grupo, List<Map<String, String>> tagsTodas){
        // Always returns a new list, never null. It is empty when grupo or tagsTodas is null or
        // nothing matches. A map without "tag_atributo" simply fails the match.
        List<Map<String,String>> tags = new ArrayList<>();
		if(tagsTodas != null)
			for(int i = 0; i < tagsTodas.size(); i++){
				if(grupo != null && grupo.equals(tagsTodas.get(i).get("tag_atributo"))) tags.add(tagsTodas.get(i));
			}
		return tags;
	}

    /**
     *
     * @param quarterAttr Atributo da Tag
     *
     * @param context normalmente pegamos a activity da classe que instanciar,
     *                 exemplo: em um Fragment pegamos o getActivity()
     * @param rowTag dados da Tag Atual, para reutilizarmos o foreach
     *
     */

	public static TextViewCheckItOut gerarSubTag(String quarterAttr, Context context, Map<String,String> rowTag, int posicao) {
		// Returns null when the row's attribute differs from quarterAttr, so callers must check
		// the result.
		TextViewCheckItOut _subTag = null;
		if(quarterAttr.equals(rowTag.get("tag_atributo"))){
			_subTag = new TextViewCheckItOut(context);

			LinearLayout.LayoutParams subParams_= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) context.getResources().getDimension(R.dimen.trinta_e_cinco_dp));
			// "id_tag" must parse as an int, or NumberFormatException is thrown. The view id comes
			// from it.
			_subTag.setId(Integer.parseInt(rowTag.get("id_tag")));
			int margemSubtags = (int) context.getResources().getDimension(R.dimen.dois_dp);
			subParams_.setMargins(margemSubtags, margemSubtags, margemSubtags, margemSubtags);
			_subTag.setLayoutParams(subParams_);
			_subTag.setTextColor(context.getResources().getColor(R.color.tag_nao_selecionada));
			_subTag.setBackgroundResource(R.drawable.background_tag_nao_selecionada);

			String tag = "#"+rowTag.get("tag_nome");
			_subTag.setText(tag);
			_subTag.setSingleLine(true);
			// Sets the initial tag so that a later setSelectTag call finds a non-null tag.
			_subTag.setTag("nao_selecionado");
			_subTag.setGravity(4);
			_subTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		}

		return _subTag;
	}

	/**
	 * Matches on "id_tag", not on the name, and returns the first hit or null. tags must be
	 * non-null, and every map must hold "id_tag".
	 */
	public static Map<String,String> getDados(String nomeTagDesejada, List<Map<String,String>> tags) {
		for(int i = 0; i < tags.size(); i++){
			Map<String, String> dadosAtual = tags.get(i);
			if(dadosAtual.get("id_tag").equals(nomeTagDesejada)) return dadosAtual;
		}

		return null;
	}


    /**
     * Calcula a largura de uma sub-tag: o texto medido com a fonte
     * kardia_slim mais a margem da grade.
     *
     */

	public static float tamanhoSubTag(String tagName, Context context) {

		// The result is the measured text width plus the grid margin in pixels. The font is loaded
		// from assets on every call.
		int totalMargemGrid = (int) context.getResources().getDimension(R.dimen.oitenta_e_tres_dp);

		Paint _paint = new Paint();
		int _textSize = (int) context.getResources().getDimension(R.dimen.onze_sp);
		Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/kardia_slim.otf");
		_paint.setTextSize(_textSize);
		_paint.setTypeface(mTypeface);
		_paint.measureText(tagName, 0, tagName.length());

		return _paint.measureText(tagName, 0, tagName.length()) + totalMargemGrid;
	}

    /**
     *
     * Preenche a Quantidade de estrelas
     *
     * @param i           Quantidade de estrelas a preencher
     * @param parts       Atributo das Tags
     * @param star1       Primeira estrela
     * @param star2       Segunda estrela
     * @param star3       Terceira estrela
     * @param star4       Quarta estrela
     * @param star5       Quinta estrela
     */
	public static void setStar(int i, String parts, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
		// Only values 1 to 5 change anything, and stars are only filled, never emptied. Call
		// clearStar first to drop a previous, higher count.
		if(i == 1)star1.setImageResource(R.drawable.alvo_local_branco);
		if(i == 2){
			star1.setImageResource(R.drawable.alvo_local_branco);
			star2.setImageResource(R.drawable.alvo_local_branco);
		}
		if(i == 3){
			star1.setImageResource(R.drawable.alvo_local_branco);
			star2.setImageResource(R.drawable.alvo_local_branco);
			star3.setImageResource(R.drawable.alvo_local_branco);
		}
		if(i == 4){
			star1.setImageResource(R.drawable.alvo_local_branco);
			star2.setImageResource(R.drawable.alvo_local_branco);
			star3.setImageResource(R.drawable.alvo_local_branco);
			star4.setImageResource(R.drawable.alvo_local_branco);
		}
		if(i == 5){
			star1.setImageResource(R.drawable.alvo_local_branco);
			star2.setImageResource(R.drawable.alvo_local_branco);
			star3.setImageResource(R.drawable.alvo_local_branco);
			star4.setImageResource(R.drawable.alvo_local_branco);
			star5.setImageResource(R.drawable.alvo_local_branco);
		}
	}

	public static void clearStar(ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
		star1.setImageResource(R.drawable.top_posts_stars_segunda);
		star2.setImageResource(R.drawable.top_posts_stars_segunda);
		star3.setImageResource(R.drawable.top_posts_stars_segunda);
		star4.setImageResource(R.drawable.top_posts_stars_segunda);
		star5.setImageResource(R.drawable.top_posts_stars_segunda);	}


	/**
     * Seta o Nome dos dois "Sentimentos" contidos nas Tags.
     * Exemplo: Ruim e Razoavel
     *
     * @param i       Media das tags
     * @param layoutLeft       Tag da Esquerda
     * @param layoutRight       Tag da Direita
     * @param context       Contexto normalmente da Activity instanciadora
     *
     */
	public static void setTag(int i, LinearLayout layoutLeft, LinearLayout layoutRight, Context context) {
        Log.d("...", "i: " + i);
        Log.d("...", "pEsquerda: " + layoutLeft);
        Log.d("...", "pDireita: " + layoutRight);
        Log.d("...", "context: " + context);
		// Only layoutLeft is null-checked, so layoutRight must be non-null whenever layoutLeft is.
		// Levels outside 1 to 5 leave the texts unchanged. Each level's left label is the previous
		// level's right label.
		if(layoutLeft != null){
			TextViewCheckItOut txtViewEsquerda = (TextViewCheckItOut) layoutLeft.findViewById(R.id.esquerda);
			TextViewCheckItOut txtViewDireita = (TextViewCheckItOut) layoutRight.findViewById(R.id.direita);

			if(i == 1){
				txtViewEsquerda.setText(context.getResources().getString(R.string.ruim));
				txtViewDireita.setText(context.getResources().getString(R.string.razoavel));
			}else if(i == 2){
				txtViewEsquerda.setText(context.getResources().getString(R.string.razoavel));
				txtViewDireita.setText(context.getResources().getString(R.string.bom));
			}else if(i == 3){
				txtViewEsquerda.setText(context.getResources().getString(R.string.bom));
				txtViewDireita.setText(context.getResources().getString(R.string.otimo));
			}else if(i == 4){
				txtViewEsquerda.setText(R.string.otimo);
				txtViewDireita.setText(context.getResources().getString(R.string.excelente));
			}else if(i == 5){
				txtViewEsquerda.setText(context.getResources().getString(R.string.excelente));
				txtViewDireita.setText(context.getResources().getString(R.string.excepcional));
			}
		}
	}

	/**
	 * The int average is widened to float. The result is -0.1 when tag1 is selected, +0.4 when
	 * tag2 is, and is capped at 5.0.
	 */
	public static float calcularMediaComAsTags(int mediaFloat, String atributo, LinearLayout tagPrincipal, LinearLayout tag1, LinearLayout tag2, List<Map<String, String>> tagsFiltradas) {
		return getMediaTagNivel1(mediaFloat, tag1, tag2);
	}

	/**
	 * Unlike the calculation above, the result is not capped. 4.8 gains 0.4 and returns about 5.2.
	 */
	public static double simularMediaComAsTags(int mediaFloat, String atributo, LinearLayout tagPrincipal, LinearLayout tag1, LinearLayout tag2, List<Map<String, String>> tagsFiltradas) {
		return getSimularMediaTagNivel1(mediaFloat, tag1, tag2);
	}

	/**
	 * Conta o total de tags dentro de um atributo
	 * Exemplo: Total de Tags no atributo ("REUNIAO")
     *
	 * @param atributo    Atributo das Tags
	 * @param tags       Lista de tags filtradas (por grupo de atributo)
	 *
	 */

	private static int quantTagsNoAtributo(String atributo, List<Map<String, String>> tags) {
		// A null list counts as 0. atributo must be non-null.
		if(tags != null){
			int i_ = 0;
			for(int i = 0; i < tags.size(); i++){
				if(atributo.equals(tags.get(i).get("tag_atributo"))){
					i_++;
				}
			}
			return i_;
		}
		return 0;
	}

	/**
	 * Conta o total de Sub-tags selecionadas dentro de um atributo
	 * Exemplo: Total de Sub-tags selecionadas no atributo ("OFERTAS")
     *
	 * @param atributo    Atributo das Tags
	 * @param layoutPrincipal       Layout com as linhas de Sub-tags
	 *
	 */
	private static int getTagsSelecionadasNoAtributo(String atributo, LinearLayout layoutPrincipal) {
		// Every child of layoutPrincipal must be a LinearLayout, or ClassCastException is thrown.
		// Null children and untagged sub-tags are skipped.
		int total = 0;
		
		if(layoutPrincipal != null){
			for(int i_ = 0; i_ < layoutPrincipal.getChildCount(); i_++){
				LinearLayout row = (LinearLayout) layoutPrincipal.getChildAt(i_);
				if(row != null){
					for(int j = 0; j < row.getChildCount(); j++){
						View subtag = row.getChildAt(j);
						
						if(	subtag != null && 
							subtag.getTag() != null &&
							subtag.getTag().equals("selecionado") ){
								total++;
						}
					}
				}
			}
		}
		return total;
	}

	/**
     * Calcula e insere no Somatorio da Media Geral,
     * a media das tags de nivel 1, exemplo: Atendimento,
     * Facilidades... etc..
     *
	 * @param media       Media total das tags... E pode
     *                  ser somada por outras medias caso necessario
	 * @param esq       Tag Esquerda
     * @param dir       Tag Direita
	 *
	 */
	private static float getMediaTagNivel1(float media, LinearLayout esq, LinearLayout dir) {
		// The left tag wins when both are selected. Both tags must be non-null. There is an upper
		// cap but no lower bound: 4.8 + 0.4 gives 5.0, and 0 - 0.1 gives -0.1.
		if(esq != null && dir != null){
			if(esq.getTag().equals("selecionado")){
				media-=0.1f;
				
			}else if(dir.getTag().equals("selecionado")){
				media+=0.4f;
			}
		}
		
		return media > 5.0f ? (float) 5.0 : media;
	}

	private static double getSimularMediaTagNivel1(float media, LinearLayout esq, LinearLayout dir) {
		double mediaDouble = media;
		if(esq != null && dir != null){
			if(esq.getTag().equals("selecionado")){
				// The float literal carries its float rounding into the double, so 3 - 0.1f gives
				// 2.8999999985..., not 2.9.
				mediaDouble-=0.1f;

			}else if(dir.getTag().equals("selecionado")){
				if(mediaDouble < 5.0) mediaDouble+=0.4f;
			}
		}

		return mediaDouble;
	}


	/**
     * Calcula e insere no Somatorio da Media Geral,
     * a media das tags de nivel 1, exemplo: Atendimento,
     * Facilidades... etc..
     *
	 * @param mediaAlvo       Media total das tags... E pode
     *                  ser somada por outras medias caso necessario
	 * @param esq       Tag Esquerda
     * @param dir       Tag Direita
	 *
	 */
    public static double getPontoTagPrincipal(float mediaAlvo, LinearLayout esq, LinearLayout dir) {
        // Returns only the adjustment, not the new average. It is 0 once mediaAlvo reaches 5.0,
        // even when the left tag is selected.
        if (esq != null && dir != null) {
            if (esq.getTag().equals("selecionado")) {
                if (mediaAlvo < 5.0f) return -0.10f;

            } else if (dir.getTag().equals("selecionado")) {
                if (mediaAlvo < 5.0f) return 0.4f;
            }
        }

        return 0;
    }

    private static float getMediaTagDaEsquerda(TextViewCheckItOut esq, TextViewCheckItOut dir) {
		if(esq != null && dir != null){
			if(esq.getTag().equals("selecionado")){
				return -0.1f;
				
			}else if(dir.getTag().equals("selecionado")){
				return 0.4f;
			}
		}
		
		return 0;
	}

	/**
	 * There are no null checks inside the rows. Each child must be a LinearLayout holding only
	 * TextViewCheckItOut views with non-null tags.
	 */
	public static int getQuantSubtagsSelecionadas(LinearLayout layoutSubTags) {
		int cont = 0;
		if(layoutSubTags != null)
			for(int i = 0; i < layoutSubTags.getChildCount(); i++){
				LinearLayout row = (LinearLayout) layoutSubTags.getChildAt(i);
			
				for(int j = 0; j < row.getChildCount(); j++){
					TextViewCheckItOut selectedSubTag = (TextViewCheckItOut) row.getChildAt(j);
					if(selectedSubTag.getTag().equals("selecionado")) cont++;
				}
			}
		return cont;
	}

}
