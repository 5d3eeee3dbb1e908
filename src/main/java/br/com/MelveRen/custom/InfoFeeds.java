/*
 * Builds one feed card inside this LinearLayout by inflating one of two layouts and filling it.
 * The card shows the author's avatar and medal, the author's name, the elapsed time, an
 * establishment hashtag, a voted day with its average, a highlighted attribute with its stars, the
 * review text, rows of hashtags and per-attribute score rows, plus an optional button bar. Every
 * constructor copies its arguments into fields and then calls showLayout once, so all data must be
 * set before that call, and later setter calls change nothing already drawn. showLayout reads the
 * fields and splits the right-hand tags into rows by widths measured with tamanhoString. It hands
 * the score rows to inserirAtributos. Avatar clicks open the author's profile activity, and name
 * or hashtag clicks open the establishment activity with today's day index.
 */
package br.com.MelveRen.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Texto;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFeeds extends LinearLayout implements Serializable {
    private static DecimalFormat REAL_FORMATTER = new DecimalFormat("0.###");

    private View view = null;
    private String avatar = "";
    private String nomeAutor = "";
    private String medalhaAutor = "";
    private String tempoPostagem = "";
    private String critica = "";
    private String nomeEstabelecimento = "";
    private String attr = "";
    private String atrName = "";
    private String atrStars = "";
    private String atrCor = "";
    private String atrLeft = "";
    /**
     * Tag texts for the wrapped grid; when null, the grid gets a single empty row.
     */
    private JSONArray atrRight = null;
    private String nomeDiaVoto = "";
    /**
     * Parsed with Double.valueOf when a voted day is shown, so it must be numeric text such as the
     * default "0.0".
     */
    private String media = "0.0";
    private String atrNota = "";
    private BotoesFeeds btn = null;
    private String idAutor = null;
    /**
     * Every text color goes through Color.parseColor on this value, so it must be a color string
     * that parseColor accepts, like the default; null or malformed text makes showLayout throw.
     */
    private String corFonte = "#1a3654";
    private Dialog dialog = null;
    /**
     * Pixels added to each measured tag width in tamanhoString; getResources() works here because
     * field initializers run after the super constructor returns.
     */
    int extra = (int) getResources().getDimension(R.dimen.cinco_dp);
    /**
     * Selects the alternate top-review layout in showLayout; only the constructor with the boolean
     * parameter sets it.
     */
    private boolean isLayoutInfoFeedsTopCritica = false;
    private TextViewCheckItOut tag_left = null;
    /**
     * Set to 1 when atrLeft is non-empty; while it stays 0, showLayout hides the left-tag area
     * together with its TableRow ancestor.
     */
    private int isShowAreaTag = 0;
    /**
     * The default "0" is non-empty, so even the plain view constructors attach establishment click
     * handlers that send id "0".
     */
    private String estabelecimentoId = "0";
    private LinearLayout background_tag_esquerda_e_genero = null;
    String tipoCheckpoint = "";

    /**
     * Assigned only when a title is drawn; it starts null, so on a fresh instance the branches
     * that hide it do nothing.
     */
    private TextViewCheckItOut titulo = null;
    private String tituloTexto = null;
    /**
     * Day index as numeric text; it is parsed with Integer.valueOf when a title is drawn and
     * compared with 5 when a voted day is shown.
     */
    private String indexDiaDaSemana = "";
    /**
     * JSON objects with "nome", "star" and an optional "tag_left" key, which inserirAtributos
     * turns into score rows.
     */
    private JSONArray ckAtts = null;
    /**
     * Read only by the log in the avatar click handler; it has no effect on the layout.
     */
    private boolean isLightBox = false;
    
    public boolean isLightBox() {
		return isLightBox;
	}

	/**
	 * Stores the flag and logs it; the card is built in the constructor, so calling this
	 * afterwards leaves the screen unchanged.
	 */
	public void setLightBox(boolean isLightBox) {
		this.isLightBox = isLightBox;
		Log.d("...", "isLightBox isLightBox isLightBoxbbb: " + this.isLightBox);
	}

    /**
     * Returns the pixel width of texto drawn in the kardia_slim asset font at the onze_sp size,
     * plus extra. For example, text measuring 80 px with an extra of 10 px counts as 90 px. The
     * typeface is loaded from assets on every call, and showLayout sums these widths to decide
     * where tag rows break.
     */
    private float tamanhoString(String texto) {
        Paint textPaint = new Paint();
        int iTextSizeInPixels = (int) getContext().getResources().getDimension(R.dimen.onze_sp);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_slim.otf");
        textPaint.setTextSize(iTextSizeInPixels);
        textPaint.setTypeface(tf);
        return textPaint.measureText(texto, 0, texto.length()) + extra;
    }

    /**
     * Upper-cases only the first character and keeps the rest, so "sexta" becomes "Sexta"; the
     * text needs at least one character, because substring(0, 1) throws on an empty string.
     */
    private String capitalizar(String texto) {
        return texto.substring(0, 1).toUpperCase() + texto.substring(1);
    }

    /**
     * Inflates the card, fills the views from the fields in a fixed top-to-bottom order, and
     * appends the result to this layout. Each call adds another card, so it runs once per
     * constructor. The context must be an Activity, because the screen width is read through its
     * window manager.
     */
    private void showLayout (final Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutInfoFeeds = null;

        // Both layouts are inflated without a parent, so the attach flag has no effect and the
        // root's XML layout params are dropped; they are set again before addView at the end.
        if (isLayoutInfoFeedsTopCritica) {
            layoutInfoFeeds = layoutInflater.inflate(R.layout.layout_info_feeds_top_critica, null, false);
        } else {
            layoutInfoFeeds = layoutInflater.inflate(R.layout.layout_info_feeds, null, true);
        }

        CircleImageView avatarImageView = (CircleImageView) layoutInfoFeeds.findViewById(R.id.avatar);
        CircleImageView medalhaImageView = (CircleImageView) layoutInfoFeeds.findViewById(R.id.medalha);
        LinearLayout background_nota_atributo = (LinearLayout) layoutInfoFeeds.findViewById(R.id.background_nota_atributo);
        LinearLayout grid_tags = (LinearLayout) layoutInfoFeeds.findViewById(R.id.grid_tags);
        View linha = layoutInfoFeeds.findViewById(R.id.linha);
        LinearLayout botoes = (LinearLayout) layoutInfoFeeds.findViewById(R.id.botoes);
        TextViewCheckItOutThick nome_usuario = (TextViewCheckItOutThick) layoutInfoFeeds.findViewById(R.id.nome_usuario);
        TextViewCheckItOut tempo_decorrido = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.tempo_decorrido);
        TextViewCheckItOut melhor_dia = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.melhor_dia);
        TextViewCheckItOut tag_nome_es = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.tag_nome_es);
        TextViewCheckItOut o_estabelecimento = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.o_estabelecimento);
        TextViewCheckItOut tem = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.tem);
        TextViewCheckItOut no_na = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.no_na);
        TextViewCheckItOut media_est = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.media);
        TextViewCheckItOut atr_name = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.atr_name);
        TextViewCheckItOut critica_tv = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.critica);
        TextViewCheckItOutThick nota_atributo = (TextViewCheckItOutThick) layoutInfoFeeds.findViewById(R.id.nota_atributo);

        // These two are stored in fields, not locals; the left tag text is written into tag_left
        // later, and the background area may be hidden.
        tag_left = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.tag_left);
        background_tag_esquerda_e_genero = (LinearLayout) layoutInfoFeeds.findViewById(R.id.background_tag_esquerda_e_genero);
        LinearLayout ckAtts_LinearLayout = (LinearLayout) layoutInfoFeeds.findViewById(R.id.ckAtts);

        // Every text is blanked and the tag grid emptied first, so any view the branches below
        // skip shows nothing.
        nome_usuario.setText("");
        tempo_decorrido.setText("");
        melhor_dia.setText("");
        tag_nome_es.setText("");
        media_est.setText("");
        atr_name.setText("");
        critica_tv.setText("");
        nota_atributo.setText("");
        tag_left.setText("");
        grid_tags.removeAllViews();
        grid_tags.setVisibility(VISIBLE);

        // A title is drawn only when both tituloTexto and indexDiaDaSemana are non-empty; the
        // index must then be numeric text, or Integer.valueOf throws.
        if (tituloTexto != null) {
            if (tituloTexto.length() > 0 && indexDiaDaSemana.length() > 0) {
                titulo = (TextViewCheckItOut) layoutInfoFeeds.findViewById(R.id.titulo);

                // The index is converted with diaDaSemanaPHPParaJava, and the converted value
                // picks the gradient used as the title background.
                int idDiaDaSemanaPaginaEstabelecimento = Integer.valueOf(indexDiaDaSemana);
                int diaDaSemana = CompatibilidadeDia.diaDaSemanaPHPParaJava(idDiaDaSemanaPaginaEstabelecimento);
                GradientDrawable shape = CoresDinamicas.getCorDegradeDoDia(diaDaSemana);

                titulo.setBackground(shape);
                // The title is wrapped in double quotes, so Happy hour is shown as "Happy hour".
                titulo.setText("\"" + tituloTexto + "\"");
                titulo.setVisibility(VISIBLE);

            } else if (titulo != null) {
                titulo.setVisibility(GONE);
            }
        } else {
            if (titulo != null) {
                titulo.setVisibility(GONE);
            }
        }

        // The avatar is loaded and made clickable only when a URL is given; any exception while
        // starting the Picasso load is logged, and the card is still built.
        if (!this.avatar.isEmpty()) {
            try {
                Log.d("...", "imagem avatar: " + this.avatar);
                Picasso.with(context).load(avatar).into(avatarImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opens FragmentActivityEu with idAutor under the "usuarioId" key; idAutor is read at
            // click time, not when the listener is created.
            avatarImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Log.d("...", "isLightBox isLightBox isLightBox false == " + isLightBox);
                    Log.d("...", "idAutor: " + idAutor);
                    Intent intent = new Intent(context, FragmentActivityEu.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("usuarioId", idAutor);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }

        // The medal image is requested only for a non-empty URL; otherwise the medal view is left
        // as inflated.
        if (!this.medalhaAutor.isEmpty()) {
            Picasso.with(context).load(this.medalhaAutor).into(medalhaImageView);
        }

        nome_usuario.setText(this.nomeAutor);
        nome_usuario.setTextColor(Color.parseColor(this.corFonte.toString()));

        // Only an empty id skips this handler. The handler opens FragmentActivityEstabelecimento
        // as single-top and sends the id together with getIndexDia converted by
        // diaDaSemanaJavaParaPHP.
        if (!estabelecimentoId.equals("")) {
            nome_usuario.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int diaDaSemana = CompatibilidadeDia.getIndexDia();
                    String diaDaSemanaTexto = String.valueOf(diaDaSemana);
                    Intent intent = new Intent(getContext(), FragmentActivityEstabelecimento.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    Bundle bundle = new Bundle();

                    bundle.putString("estabelecimento_id", estabelecimentoId);
                    bundle.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);

                }
            });
        }

        tempo_decorrido.setText(tempoPostagem);
        tempo_decorrido.setTextColor(Color.parseColor(this.corFonte.toString()));

        // Without an establishment name, the hashtag turns INVISIBLE and keeps its space, and the
        // connector texts keep their layout color.
        if (!this.nomeEstabelecimento.isEmpty()) {

            // Spaces are removed before the "#" is added, so "Bar Central" becomes "#BarCentral",
            // and that text goes to Texto.limitarCaracteres with 20.
            tag_nome_es.setText(Texto.limitarCaracteres("#" + this.nomeEstabelecimento.replaceAll(" ", ""), 20));
            tag_nome_es.setTextColor(Color.parseColor(this.corFonte.toString()));
            tag_nome_es.setVisibility(VISIBLE);
            tag_nome_es.setTextColor(Color.parseColor(this.corFonte.toString()));
            no_na.setTextColor(Color.parseColor(this.corFonte.toString()));
            tem.setTextColor(Color.parseColor(this.corFonte.toString()));
            o_estabelecimento.setTextColor(Color.parseColor(this.corFonte.toString()));

            if (!estabelecimentoId.equals("")) {
                // Same navigation as the name click, but it starts the activity through the
                // captured context instead of getContext().
                tag_nome_es.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int diaDaSemana = CompatibilidadeDia.getIndexDia();
                        String diaDaSemanaTexto = String.valueOf(diaDaSemana);

                        Intent intent = new Intent(context, FragmentActivityEstabelecimento.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();

                        bundle.putString("estabelecimento_id", estabelecimentoId);
                        // The hashtag click sends today's index converted with diaDaSemanaJavaParaPHP.
                        bundle.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana)));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }

        } else {
            tag_nome_es.setVisibility(INVISIBLE);
        }

        // With a voted day, the day hashtag and the average are shown, so "sexta feira" becomes
        // "#Sextafeira". Without one, both views are GONE while their parent turns INVISIBLE, so
        // the row keeps its height.
        if (!this.nomeDiaVoto.isEmpty()) {
            melhor_dia.setVisibility(VISIBLE);
            media_est.setVisibility(VISIBLE);
            ((View) melhor_dia.getParent()).setVisibility(VISIBLE);
            melhor_dia.setText("#" + capitalizar(this.nomeDiaVoto.replaceAll(" ", "")));

            Log.d("...", "indexDiaDaSemana: " + indexDiaDaSemana);
            // An empty index or a value below 5 selects R.string.na, and 5 or above selects
            // R.string.no; a non-numeric index throws here.
            if (!indexDiaDaSemana.isEmpty() && Integer.valueOf(indexDiaDaSemana) >= 5) {
                no_na.setText(context.getResources().getString(R.string.no));
            } else {
                no_na.setText(context.getResources().getString(R.string.na));
            }
            melhor_dia.setTextColor(Color.parseColor(this.corFonte.toString()));
            // media goes through Double.valueOf and then Texto.formatarNota, so a non-numeric
            // value throws at this point.
            media_est.setText(Texto.formatarNota(Double.valueOf(media)));
        } else {
            melhor_dia.setVisibility(GONE);
            media_est.setVisibility(GONE);
            ((View) melhor_dia.getParent()).setVisibility(INVISIBLE);
        }

        // The attribute box is hidden first when there are no stars; the branch below may show it
        // again, so this order matters.
        if (this.atrStars.isEmpty()) {
            background_nota_atributo.setVisibility(INVISIBLE);
        }

        // With an attribute name, the box shows "#" plus the name without spaces in lower case, so
        // "Bom Atendimento" gives "#bomatendimento". It also shows the stars text on a black fill,
        // and the cast needs the box background to be a GradientDrawable.
        if (!atrName.isEmpty() && atrName.length() > 0) {
            background_nota_atributo.setVisibility(VISIBLE);
            atr_name.setVisibility(VISIBLE);
            atr_name.setText("#" + atrName.replaceAll(" ", "").toLowerCase());
            atr_name.setTextColor(Color.parseColor(corFonte.toString()));
            nota_atributo.setText(this.atrStars);
            ((GradientDrawable) background_nota_atributo.getBackground()).setColor(Color.parseColor("#000000"));
        } else {
            // Without a name, the box still appears when stars exist, and the name view stays
            // visible but empty.
            if (!this.atrStars.isEmpty()) {
                background_nota_atributo.setVisibility(VISIBLE);
            }
            atr_name.setText("");
            atr_name.setVisibility(VISIBLE);
        }

        // The "critica" type sets the full review. Other types pass a non-blank review through
        // Texto.limitarCaracteres with 200 and hide a blank one. tipoCheckpoint must not be null
        // when this line runs.
        if (tipoCheckpoint.equals("critica")) {
            critica_tv.setText(this.critica);
        } else {
            if (this.critica.trim().length() > 0 && this.critica != null) {
                critica_tv.setText("");
                critica_tv.setVisibility(VISIBLE);
                critica_tv.setText(Texto.limitarCaracteres(critica, 200));
            } else {
                critica_tv.setVisibility(GONE);
            }
        }

        // The header attribute name is passed so that inserirAtributos leaves that attribute out
        // of the score rows.
        inserirAtributos(ckAtts_LinearLayout, atrName);

        int dezDp = (int) this.getContext().getResources().getDimension(R.dimen.dez_dp);
        String textoTag = "";
        int numLinhas = 1;
        int tamanhoFonte = (int) this.getContext().getResources().getDimension(R.dimen.onze_sp);
        int vinteECincoDp = (int) context.getResources().getDimension(R.dimen.vinte_e_cindo_dp);
        // linhaas holds one list of tag texts per grid row; strTittle always refers to the row
        // being filled, starting with the first.
        ArrayList<ArrayList<String>> linhaas = new ArrayList<ArrayList<String>>();
        ArrayList<String> strTittle = new ArrayList<String>();
        linhaas.add(strTittle);

        tag_left.setText("");

        // A left tag sets isShowAreaTag, which keeps the area visible in the check below.
        if (!this.atrLeft.isEmpty() && this.atrLeft.length() > 0) {
            numLinhas = 1;
            isShowAreaTag = 1;
            tag_left.setText("#" + this.atrLeft);
            tag_left.setTextColor(Color.parseColor(this.corFonte.toString()));
        }

        // The visible case needs no work. When no left tag was set, the area and the TableRow
        // three parents up are hidden, which requires that ancestor to be a TableRow.
        if (isShowAreaTag > 0) {

        } else {
            if (background_tag_esquerda_e_genero != null) {
                background_tag_esquerda_e_genero.setVisibility(View.GONE);
                ((TableRow) background_tag_esquerda_e_genero.getParent().getParent().getParent()).setVisibility(View.GONE);
            }
        }

        // Tags may use the screen width minus cento_e_sessenta_dp; for example, 1080 px minus 480
        // px leaves 600 px per row.
        int distanciaExtraQDireita = (int) getResources().getDimension(R.dimen.cento_e_sessenta_dp);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int larguraTela = displaymetrics.widthPixels;
        int tamanhoTela = larguraTela - distanciaExtraQDireita;

        // The width test runs after the add, so a row may end past the limit. With 600 px and tags
        // of 250 px each, the sums are 250, 500 and 750, so row one keeps three tags and the
        // fourth starts row two. When the last tag is the one that overflows, an empty trailing
        // row is still counted. A JSON read error skips only that tag.
        if (atrRight != null) {
            numLinhas = 1;
            float tamanhoTextoTagsJuntas = 0f;

            for (int i = 0; i < atrRight.length(); i++) {
                try {
                    textoTag = "#" + atrRight.getString(i);
                    strTittle.add(textoTag);
                    tamanhoTextoTagsJuntas += tamanhoString(textoTag);

                    // the tag that passes the available width closes the current line
                    if (tamanhoTextoTagsJuntas > tamanhoTela) {
                        numLinhas += 1;
                        strTittle = new ArrayList<String>();
                        linhaas.add(strTittle);
                        tamanhoTextoTagsJuntas = 0f;
                    }

                    tamanhoString(textoTag);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // numLinhas equals the number of lists in linhaas, so each list becomes one LinearLayout
        // of tag views appended to grid_tags; when atrRight is null, a single empty row is added.
        for (int a = 0; a < numLinhas; a++) {
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ll.removeAllViews();

            for (int b = 0; b < linhaas.get(a).size(); b++) {
                // Each tag layout is inflated without a parent, and only its view with id tag goes
                // into the row, with a space placed before the text.
                View tag_feeds_layout = layoutInflater.inflate(R.layout.layout_tag_feeds_checkpoint, null , false);
                TextViewCheckItOut tag_tv = (TextViewCheckItOut) tag_feeds_layout.findViewById(R.id.tag);

                String texto = linhaas.get(a).get(b);
                tag_tv.setBackgroundResource(R.drawable.background_tagd_posts_checkpoint);
                tag_tv.setText(" " + texto);
                tag_tv.setTextColor(Color.parseColor(this.corFonte.toString()));

                ll.addView(tag_tv);
            }

            grid_tags.addView(ll);
            grid_tags.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            grid_tags.setVisibility(View.VISIBLE);
        }

        // The optional button bar goes into botoes with TableRow params of zero width and weight
        // 1, so it takes the leftover width of its row.
        if (this.btn != null) {
            botoes.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
            botoes.addView(this.btn);
        }

        // Restores the match-parent width lost by the parentless inflate, then attaches the card
        // as this layout's child.
        layoutInfoFeeds.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(layoutInfoFeeds);
    }

    /**
     * Builds the card from the field defaults alone, so no avatar, name or tags appear, and
     * establishment clicks send id "0".
     */
    public InfoFeeds(Context context) {
        super(context);
        showLayout(context);
    }

    /**
     * Used for inflation from XML; attrs go only to the superclass, and the card is drawn from
     * field defaults.
     */
    public InfoFeeds(Context context, AttributeSet attrs) {
        super(context, attrs);
        showLayout(context);
    }

    /**
     * Same as the two-argument form, with a default style attribute passed to the superclass.
     */
    public InfoFeeds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showLayout(context);
    }
    /**
     * Uses the regular layout with no title and no score rows. showLayout calls isEmpty, equals or
     * parseColor on most of these strings, so they should be non-null.
     */
    public InfoFeeds(Context context, String
            avatar,
                     String nomeAutor,
                     String idAutor,
                     String medalhaAutor,
                     String tempoPostagem,
                     String critica,
                     String nomeEstabelecimento,
                     String attr,
                     String atrName,
                     String atrStars,
                     String atrCor,
                     String atrLeft,
                     JSONArray atrRight,
                     String nomeDiaVoto,
                     String media,
                     String atrNota,
                     BotoesFeeds btn,
                     String corFonte,
                     String estabelecimentoId,
                     String tipoCheckpoint) {
        super(context);

        // These assignments override the field defaults and must all come before showLayout, which
        // reads them.
        this.avatar = avatar;
        this.nomeAutor = nomeAutor;
        this.medalhaAutor = medalhaAutor;
        this.tempoPostagem = tempoPostagem;
        this.critica = critica;
        this.attr = attr;
        this.atrName = atrName;
        this.atrStars = atrStars;
        this.atrCor = atrCor;
        this.atrLeft = atrLeft;
        this.atrRight = atrRight;
        this.nomeEstabelecimento = nomeEstabelecimento;
        this.nomeDiaVoto = nomeDiaVoto;
        this.media = media;
        this.atrNota = atrNota;
        this.btn = btn;
        this.idAutor = idAutor;
        this.corFonte = corFonte;
        this.estabelecimentoId = estabelecimentoId;
        this.tipoCheckpoint = tipoCheckpoint;
        showLayout(context);
    }

    /**
     * Adds a quoted title whose gradient depends on indexDiaDaSemana; the same index also picks
     * the connector string for the voted day.
     */
    public InfoFeeds(Context context, String
            avatar,
                     String nomeAutor,
                     String idAutor,
                     String medalhaAutor,
                     String tempoPostagem,
                     String critica,
                     String nomeEstabelecimento,
                     String attr,
                     String atrName,
                     String atrStars,
                     String atrCor,
                     String atrLeft,
                     JSONArray atrRight,
                     String nomeDiaVoto,
                     String media,
                     String atrNota,
                     BotoesFeeds btn,
                     String corFonte,
                     String estabelecimentoId,
                     String tipoCheckpoint,
                     String tituloTexto,
                     String indexDiaDaSemana) {
        super(context);

        this.avatar = avatar;
        this.nomeAutor = nomeAutor;
        this.medalhaAutor = medalhaAutor;
        this.tempoPostagem = tempoPostagem;
        this.critica = critica;
        this.attr = attr;
        this.atrName = atrName;
        this.atrStars = atrStars;
        this.atrCor = atrCor;
        this.atrLeft = atrLeft;
        this.atrRight = atrRight;
        this.nomeEstabelecimento = nomeEstabelecimento;
        this.nomeDiaVoto = nomeDiaVoto;
        this.media = media;
        this.atrNota = atrNota;
        this.btn = btn;
        this.idAutor = idAutor;
        this.corFonte = corFonte;
        this.estabelecimentoId = estabelecimentoId;
        this.tipoCheckpoint = tipoCheckpoint;
        this.tituloTexto = tituloTexto;
        this.indexDiaDaSemana = indexDiaDaSemana;
        showLayout(context);
    }

    /**
     * Adds both the title data and ckAtts, whose entries become the score rows.
     */
    public InfoFeeds(Context context, String
            avatar,
                     String nomeAutor,
                     String idAutor,
                     String medalhaAutor,
                     String tempoPostagem,
                     String critica,
                     String nomeEstabelecimento,
                     String attr,
                     String atrName,
                     String atrStars,
                     String atrCor,
                     String atrLeft,
                     JSONArray atrRight,
                     String nomeDiaVoto,
                     String media,
                     String atrNota,
                     BotoesFeeds btn,
                     String corFonte,
                     String estabelecimentoId,
                     String tipoCheckpoint,
                     String tituloTexto,
                     String indexDiaDaSemana,
                     JSONArray ckAtts) {
        super(context);

        this.avatar = avatar;
        this.nomeAutor = nomeAutor;
        this.medalhaAutor = medalhaAutor;
        this.tempoPostagem = tempoPostagem;
        this.critica = critica;
        this.attr = attr;
        this.atrName = atrName;
        this.atrStars = atrStars;
        this.atrCor = atrCor;
        this.atrLeft = atrLeft;
        this.atrRight = atrRight;
        this.nomeEstabelecimento = nomeEstabelecimento;
        this.nomeDiaVoto = nomeDiaVoto;
        this.media = media;
        this.atrNota = atrNota;
        this.btn = btn;
        this.idAutor = idAutor;
        this.corFonte = corFonte;
        this.estabelecimentoId = estabelecimentoId;
        this.tipoCheckpoint = tipoCheckpoint;
        this.tituloTexto = tituloTexto;
        this.indexDiaDaSemana = indexDiaDaSemana;
        this.ckAtts = ckAtts;
        showLayout(context);
    }

    /**
     * Adds ckAtts score rows without a title, so indexDiaDaSemana keeps its empty default.
     */
    public InfoFeeds(Context context, String
            avatar,
                     String nomeAutor,
                     String idAutor,
                     String medalhaAutor,
                     String tempoPostagem,
                     String critica,
                     String nomeEstabelecimento,
                     String attr,
                     String atrName,
                     String atrStars,
                     String atrCor,
                     String atrLeft,
                     JSONArray atrRight,
                     String nomeDiaVoto,
                     String media,
                     String atrNota,
                     BotoesFeeds btn,
                     String corFonte,
                     String estabelecimentoId,
                     String tipoCheckpoint,
                     JSONArray ckAtts) {
        super(context);

        this.avatar = avatar;
        this.nomeAutor = nomeAutor;
        this.medalhaAutor = medalhaAutor;
        this.tempoPostagem = tempoPostagem;
        this.critica = critica;
        this.attr = attr;
        this.atrName = atrName;
        this.atrStars = atrStars;
        this.atrCor = atrCor;
        this.atrLeft = atrLeft;
        this.atrRight = atrRight;
        this.nomeEstabelecimento = nomeEstabelecimento;
        this.nomeDiaVoto = nomeDiaVoto;
        this.media = media;
        this.atrNota = atrNota;
        this.btn = btn;
        this.idAutor = idAutor;
        this.corFonte = corFonte;
        this.estabelecimentoId = estabelecimentoId;
        this.tipoCheckpoint = tipoCheckpoint;
        this.ckAtts = ckAtts;
        showLayout(context);
    }

    /**
     * Lets the caller choose the top-review layout; it is the only constructor that replaces a
     * null tipoCheckpoint with an empty string.
     */
    public InfoFeeds(Context context, String
            avatar,
                     String nomeAutor,
                     String idAutor,
                     String medalhaAutor,
                     String tempoPostagem,
                     String critica,
                     String nomeEstabelecimento,
                     String attr,
                     String atrName,
                     String atrStars,
                     String atrCor,
                     String atrLeft,
                     JSONArray atrRight,
                     String nomeDiaVoto,
                     String media,
                     String atrNota,
                     BotoesFeeds btn,
                     String corFonte,
                     boolean isLayoutInfoFeedsTopCritica,
                     String estabelecimentoId,
                     String tipoCheckpoint) {
        super(context);

        this.avatar = avatar;
        this.nomeAutor = nomeAutor;
        this.medalhaAutor = medalhaAutor;
        this.tempoPostagem = tempoPostagem;
        this.critica = critica;
        this.attr = attr;
        this.atrName = atrName;
        this.atrStars = atrStars;
        this.atrCor = atrCor;
        this.atrLeft = atrLeft;
        this.atrRight = atrRight;
        this.nomeEstabelecimento = nomeEstabelecimento;
        this.nomeDiaVoto = nomeDiaVoto;
        this.media = media;
        this.atrNota = atrNota;
        this.btn = btn;
        this.idAutor = idAutor;
        this.corFonte = corFonte;
        this.isLayoutInfoFeedsTopCritica = isLayoutInfoFeedsTopCritica;
        this.estabelecimentoId = estabelecimentoId;
        this.tipoCheckpoint = tipoCheckpoint != null ? tipoCheckpoint : "";
        showLayout(context);
    }

    /**
     * Rebuilds the score rows. It clears the container, then, for each ckAtts object whose name
     * differs from nomeAtributo after removing spaces and lower-casing, adds a row of three 10 sp
     * texts in corFonte: "#tag_left " when present, "#nome " and the formatted "star" value. A
     * null container does nothing, and a null ckAtts leaves the container empty.
     */
    private void inserirAtributos(LinearLayout layoutLinearLayoutGrid, String nomeAtributo) {

        if (layoutLinearLayoutGrid != null) {
            layoutLinearLayoutGrid.removeAllViews();

            if (this.ckAtts != null) {
                for (int i = 0; i < this.ckAtts.length(); i++) {

                    try {

                        // A missing "nome" or "star" key throws JSONException, which is logged and
                        // drops the whole entry, including texts already built, because the row is
                        // attached last. A non-numeric "star" raises NumberFormatException, which
                        // this catch does not handle.
                        JSONObject data = this.ckAtts.getJSONObject(i);
                        String nomeJSON = data.getString("nome");
                        nomeJSON = nomeJSON.replace(" ", "").trim();
                        nomeJSON = nomeJSON.toLowerCase();
                        // nomeAtributo is normalized the same way as the JSON name; repeating this
                        // on every pass leaves it unchanged.
                        nomeAtributo = nomeAtributo.replace(" ", "").trim();
                        nomeAtributo = nomeAtributo.toLowerCase();

                        // the attribute already shown in the header is skipped
                        if (!nomeJSON.equals(nomeAtributo)) {
                            LinearLayout.LayoutParams paramsGrid = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            LinearLayout gridLayout = new LinearLayout(getContext());
                            gridLayout.setOrientation(LinearLayout.HORIZONTAL);
                            gridLayout.setLayoutParams(paramsGrid);

                            int margemEsquerda = (int) getContext().getResources().getDimension(R.dimen.tres_dp);
                            LinearLayout.LayoutParams paramsGrid1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            paramsGrid1.setMargins(margemEsquerda, 0, 0, 0);
                            paramsGrid1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            TextViewCheckItOut tv1 = new TextViewCheckItOut(getContext());
                            tv1.setTextColor(Color.BLACK);

                            tv1.setLayoutParams(paramsGrid1);
                            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            tv1.setTextColor(Color.parseColor(corFonte.toString()));

                            // Without "tag_left", the first text view is still added, but empty.
                            if(data.has("tag_left")) {
                                tv1.setText("#" + data.getString("tag_left") + " ");
                            }
                            
                            gridLayout.addView(tv1);

                            LinearLayout.LayoutParams paramsGrid3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            paramsGrid3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            TextViewCheckItOut tv = new TextViewCheckItOut(getContext());
                            tv.setTextColor(Color.BLACK);
                            tv.setLayoutParams(paramsGrid3);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            tv.setTextColor(Color.parseColor(corFonte.toString()));
                            tv.setText("#" + data.getString("nome") + " ");
                            gridLayout.addView(tv);

                            LinearLayout.LayoutParams paramsGrid2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            paramsGrid2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            TextViewCheckItOut tv2 = new TextViewCheckItOut(getContext());
                            tv2.setTextColor(Color.BLACK);
                            tv2.setLayoutParams(paramsGrid2);
                            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            tv2.setTextColor(Color.parseColor(corFonte.toString()));
                            // The star text is parsed as a double before formatting, so "4.5"
                            // reaches Texto.formatarNota as 4.5.
                            String valueFormated = Texto.formatarNota(Double.valueOf(data.getString("star")));
                            tv2.setText(valueFormated);

                            gridLayout.addView(tv2);
                            layoutLinearLayoutGrid.addView(gridLayout);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
