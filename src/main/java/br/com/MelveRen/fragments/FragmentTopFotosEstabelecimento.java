/*
 * Shows one establishment photo with its info panel and action buttons. onCreateView inflates the
 * layout, finds the three views and looks up the FragmentEstabelecimento tagged "ESTABELECIMENTO";
 * onViewCreated then runs and fills them from the fragment arguments. It rebuilds a
 * FeedFotosTopsEs from string arguments and loads its URL into the image. Tapping the image opens
 * LightBox with a copy of those values. An options button opens a dialog to report the item or to
 * remove it; removal goes to the looked-up fragment.
 */
package br.com.MelveRen.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.FeedFotosTopsEs;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Feeds;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentTopFotosEstabelecimento extends Fragment {
	ImageView imagem = null;
	/**
	 * Read and written only through setIndexGeral and getIndexGeral, so its meaning comes from the
	 * caller; it starts at 0.
	 */
	private int indexNoArrayListGeral = 0;
	Usuario usuario = null;
	LinearLayout info_pontos_fotos = null;
	LinearLayout area_info_pontos_fotos = null;
	/**
	 * Set at the end of onViewCreated only when arguments exist; alturaTela logs it, so it reads
	 * null before that point or without arguments.
	 */
	View v = null;
	/**
	 * Used only by the remove action in the options dialog. A fragment with tag "ESTABELECIMENTO"
	 * must already be registered as a FragmentEstabelecimento when onCreateView runs, otherwise
	 * the cast fails or the field stays null.
	 */
	private FragmentEstabelecimento contextFragment = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null root, so the layout's own layout_* attributes are not resolved
		// against the container.
		View view = inflater.inflate(
				R.layout.layout_fragment_top_foto_estabelecimento, null);

		contextFragment = (FragmentEstabelecimento) this
				.getActivity()
				.getSupportFragmentManager()
				.findFragmentByTag("ESTABELECIMENTO");

		info_pontos_fotos = (LinearLayout) view.findViewById(R.id.info_pontos_fotos);
		area_info_pontos_fotos = (LinearLayout) view.findViewById(R.id.area_info_pontos_fotos);
		imagem = (ImageView) view.findViewById(R.id.imagem);
		
		
		
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		

		// Supplies the logged-in user id used for the ownership check and the webservice hash
		// passed to the buttons, LightBox and the report call.
		usuario = new Usuario(this.getActivity());
		
		// Recebendo os dados para contrucao
				Bundle bundle = this.getArguments();
				// Without arguments nothing is bound: the image stays empty, no listeners are
				// attached and v stays null.
				if (bundle != null) {
					// Criando o fotos e setandos os valores dele
					final FeedFotosTopsEs fotos = new FeedFotosTopsEs();

					// Each argument key is the matching getter's name; a missing key yields null
					// for that field.
					fotos.setLogo(bundle.getString("getLogo"));
					fotos.setEndereco(bundle.getString("getEndereco"));
					Log.d("...", "oooi3: " + bundle.getString("getIsDono"));
					fotos.setIsDono(bundle.getString("getIsDono"));
					fotos.setRam(bundle.getString("getRam"));
					fotos.setGrupo(bundle.getString("getGrupo"));
					fotos.setCritica(bundle.getString("getCritica"));
					fotos.setId(bundle.getString("getId"));
					fotos.setTipo(bundle.getString("getTipo"));
					// setIsDono is called three times here; the call with "getIsDono" further down
					// runs last, so its value is the one kept.
					fotos.setIsDono(bundle.getString("getTipo"));
					fotos.setUsuarioId(bundle.getString("getUsuarioId"));
					fotos.setPonto(bundle.getString("getPonto"));
					fotos.setDatahora(bundle.getString("getDatahora"));
					fotos.setDataCred(bundle.getString("getDataCred"));
					fotos.setStatusTempo(bundle.getString("getStatusTempo"));
					fotos.setItemId(bundle.getString("getItemId"));
					fotos.setEstabelecimentoId(bundle
							.getString("getEstabelecimentoId"));
					fotos.setEsNome(bundle.getString("getEsNome"));
					fotos.setStars(bundle.getString("getStars"));
					fotos.setDay(bundle.getString("getDay"));
					fotos.setMedalhaAutor(bundle.getString("getMedalhaAutor"));
					fotos.setUsMed(bundle.getString("getUsMed"));
					fotos.setNameAutor(bundle.getString("getNameAutor"));
					fotos.setFotoAutor(bundle.getString("getFotoAutor"));
					fotos.setUsCks(bundle.getString("getUsCks"));
					fotos.setUsuarioNome(bundle.getString("getUsuarioNome"));
					fotos.setAvatar(bundle.getString("getAvatar"));
					fotos.setDataLink(bundle.getString("getDataLink"));
					fotos.setLinkThumb(bundle.getString("getLinkThumb"));
					fotos.setLink(bundle.getString("getLink"));
					fotos.setUrl(bundle.getString("getUrl"));
					fotos.setDescricao(bundle.getString("getDescricao"));
					fotos.setCredibilidade(bundle.getString("getCredibilidade"));
					fotos.setCredSinal(bundle.getString("getCredSinal"));
					fotos.setCheckpointId(bundle.getString("getCheckpointId"));
					fotos.setFoto(bundle.getString("getFoto"));
					fotos.setVotoDatahora(bundle.getString("getVotoDatahora"));
					fotos.setLastUsuario(bundle.getString("getLastUsuario"));
					fotos.setIsDono(bundle.getString("getIsDono"));
					fotos.setNomeAutor(bundle.getString("getNomeAutor"));
					fotos.setIdAutor(bundle.getString("getIdAutor"));
					fotos.setEstrela(bundle.getString("getEstrela"));
					fotos.setItemData(bundle.getString("getItemData"));
					fotos.setItemDataDia(bundle.getString("getItemDataDia"));
					fotos.setItemDataF(bundle.getString("getItemDataF"));
					fotos.setCred(bundle.getString("getCred"));
					fotos.setRef(bundle.getString("getRef"));
					fotos.setAtt(bundle.getString("getAtt"));
					fotos.setAtrName(bundle.getString("getAtrName"));
					fotos.setAtrStars(bundle.getString("getAtrStars"));
					fotos.setAtrCor(bundle.getString("getAtrCor"));
					fotos.setAtrLeft(bundle.getString("getAtrLeft"));
					fotos.setNomeDiaDaSemana(bundle.getString("getNomeDiaDaSemana"));
					fotos.setNota(bundle.getString("getNota"));
					fotos.setMedia(bundle.getString("getMedia"));
					fotos.setQuantMais(bundle.getString("getQuantMais"));
					fotos.setIsVotado(bundle.getString("getIsVotado"));
					fotos.setCheckpointFoto(bundle.getString("getCheckpointFoto"));

					
					// Each array is parsed in its own try block, so if "getAtrRight" is absent its
					// "" default fails to parse and only atrRight stays unset. The null checks in
					// the click listener allow for either array being unset.
					try {
						fotos.setAtrRight(new JSONArray(bundle.getString(
								"getAtrRight", "")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// Parsed in its own try block, so a bad "getLastAc" value leaves lastAc
						// unset without touching atrRight.
						fotos.setLastAc(new JSONArray(bundle
								.getString("getLastAc")));

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Carregando a foto
					Picasso.with(this.getActivity()).load(fotos.getUrl())
							.into(imagem);

					// fotos is final so this and the later listeners can read it after
					// onViewCreated has returned.
					imagem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent i = new Intent(
									FragmentTopFotosEstabelecimento.this.getActivity(),
									LightBox.class);
							// This local bundle shadows the arguments bundle; LightBox receives
							// only the keys put here.
							Bundle bundle = new Bundle();
							bundle.putString("logo",
									fotos.getLogo());
							bundle.putString("nome",
									fotos.getEsNome());
							bundle.putString("end",
									fotos.getEndereco());
							bundle.putString("big",
									fotos.getUrl());
							// hashtag and critica are sent empty; the critique text travels under
							// "critica_extencao" instead.
							bundle.putString("hashtag", "");
							bundle.putString("usernome",
									fotos.getNameAutor());
							bundle.putString("userid",
									fotos.getUsuarioId());
							bundle.putString("userfoto",
									fotos.getAvatar());
							bundle.putString("usermedalha",
									fotos.getMedalhaAutor());
							bundle.putString("datahora",
									fotos.getStatusTempo());
							bundle.putString("critica_extencao",
									fotos.getCritica());

							bundle.putString("critica", "");
							bundle.putString("quantMais",
									fotos.getQuantMais());
							bundle.putString("isVotado",
									fotos.getIsVotado());
							bundle.putString("tipo", fotos.getTipo());
							// "itemId" carries getId(), while the report and remove actions below
							// use getItemId().
							bundle.putString("itemId",
									fotos.getId());
							bundle.putString("estabelecimentoId",
									fotos.getEstabelecimentoId());

							bundle.putString("hash", usuario.getHashWebservice());

							bundle.putString("nome_dia_voto", fotos.getNomeDiaDaSemana());
							// lastAc and atrRight are added only when their JSON parsed, so
							// LightBox must allow either key to be absent.
							if(fotos.getLastAc() != null)
							{
								bundle.putString("lastAc", fotos.getLastAc().toString());
							}
							
							bundle.putString("attr", fotos.getAtt());
							bundle.putString("atrName", fotos.getAtrName());
							bundle.putString("atrStars", fotos.getAtrStars());
							bundle.putString("atrCor", fotos.getAtrCor());
							bundle.putString("atrLeft", fotos.getAtrLeft());
							if (fotos.getAtrRight() != null) {
								bundle.putString("atrRight", fotos.getAtrRight().toString());	
							}
							bundle.putString("media", fotos.getMedia());
							// atrNota repeats the atrStars value.
							bundle.putString("atrNota", fotos.getAtrStars());
							// Position is always 0 because this fragment holds a single item.
							bundle.putInt("position",0);
							Log.d("...", "oooi4: " + fotos.getIsDono());
							bundle.putString("dono", fotos.getIsDono());
							i.putExtras(bundle);
							FragmentTopFotosEstabelecimento.this.getActivity().startActivity(i);

						}
					});

					// The ownership flag comes from comparing the item's author id with the
					// logged-in user, so "getUsuarioId" must be present or equals throws. This
					// flag goes only to BotoesFeeds; the options dialog uses fotos.getIsDono()
					// instead.
					String dono;
					if (fotos.getUsuarioId().equals(
							usuario.getIdUserLogado())) {

						dono = "true";
					} else {

						dono = "false";
					}

					Log.d("...", "ooi  fotos.getIsVotado(): "
							+ fotos.getIsVotado() + " fotos.getTipo(): "
							+ fotos.getTipo());

						// The position is fixed at 0 and the context string is "estabelecimento";
						// the final true flag is passed as is.
						BotoesFeeds feeds = new BotoesFeeds(
								this.getActivity(), fotos.getQuantMais(),
								fotos.getIsVotado(), fotos.getTipo(),
								fotos.getId(),
								fotos.getEstabelecimentoId(),
								usuario.getHashWebservice(),
								fotos.getLastAc(), 0, dono, "estabelecimento", true);
						// The view returned here is the options trigger; its click listener is set
						// here rather than inside BotoesFeeds.
						View t = feeds.implementarRemover();
						t.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clicks already arrive on the UI thread, where runOnUiThread runs
								// the Runnable at once, so the dialog opens synchronously.
								FragmentTopFotosEstabelecimento.this.getActivity().runOnUiThread(
										new Runnable() {

											@Override
											public void run() {
												Log.d("...", "oooi5: " + fotos.getIsDono());
												final Dialog dialog = Feeds.showOpcoes(
														FragmentTopFotosEstabelecimento.this.getActivity(),
														fotos.getIsDono(), true);

												TextViewCheckItOut t = (TextViewCheckItOut) dialog
														.findViewById(R.id.remover);
												View linha = dialog
														.findViewById(R.id.linha);
												// A plain string comparison: only the exact value
												// "true" shows the remove option and its divider;
												// any other value, including "TRUE", hides both.
												if (fotos.getIsDono()
														.equals("true")) {
													t.setVisibility(View.VISIBLE);
													linha.setVisibility(View.VISIBLE);

												} else {
													linha.setVisibility(View.GONE);
													t.setVisibility(View.GONE);

												}

												TextViewCheckItOut denunciar = (TextViewCheckItOut) dialog
														.findViewById(R.id.denunciar);
												denunciar
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																dialog.dismiss();
																// The dialog is dismissed first, then the report is
																// sent using the item id, type and the user's hash.
																Feeds.denunciarItem(
																		fotos.getItemId(),
																		fotos.getTipo(),
																		usuario.getHashWebservice(),
																		FragmentTopFotosEstabelecimento.this.getActivity());

															}
														});

												// This is the same R.id.remover view already fetched
												// above for visibility; here it only gets its
												// listener.
												TextViewCheckItOut remover = (TextViewCheckItOut) dialog
														.findViewById(R.id.remover);
												remover
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {

																dialog.dismiss();

												// Removal is delegated to the establishment fragment
												// with position 0, matching the position given to
												// BotoesFeeds.
												contextFragment.removerFeed(
														fotos.getItemId(),
														fotos.getTipo(),
														0);

															}
														});

											}
										});

							}
						});

						// feeds is handed to the panel so the buttons render inside it; the colour
						// string is passed through unchanged.
						InfoFeeds infoFeeds = new InfoFeeds(
								this.getActivity(),
								fotos.getAvatar(),
								fotos.getNomeAutor(),
								fotos.getIdAutor(),
								fotos.getMedalhaAutor(),
								fotos.getStatusTempo(),
								fotos.getCritica(),
								fotos.getEsNome(),
								fotos.getAtt(),
								fotos.getAtrName(),
								fotos.getAtrStars(),
								fotos.getAtrCor(),
								fotos.getAtrLeft(),
								fotos.getAtrRight(),
								fotos.getNomeDiaDaSemana(), 
								fotos.getMedia(),
								fotos.getNota(),
								feeds,
								"#1a3654",
								fotos.getEstabelecimentoId(),
								fotos.getTipo());

						// The MATCH_PARENT and WRAP_CONTENT constants pass through float and back
						// to int unchanged, since both are small negative integers.
						float w = LinearLayout.LayoutParams.MATCH_PARENT;
						float h = LinearLayout.LayoutParams.WRAP_CONTENT;
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								(int) w, (int) h);
						// getDimension returns pixels, and the int casts truncate: a dimension
						// resolving to 22.5 px gives 22 px margins on all four sides.
						float pr15 = getActivity().getResources().getDimension(
								R.dimen.quinze_dp);

						lp.setMargins((int) pr15, (int) pr15, (int) pr15,
								(int) pr15);
						infoFeeds.setLayoutParams(lp);

						// Clearing first keeps a repeat of this method from stacking a second
						// panel.
						info_pontos_fotos.removeAllViews();
						info_pontos_fotos.addView(infoFeeds);
						
						// The v here is the onViewCreated parameter, the root view, which shadows
						// the field of the same name.
						this.v = v;
					}

	}
	
	/**
	 * Despite its name, it only logs the stored root view and returns this fragment; it changes no
	 * state.
	 */
	public Fragment alturaTela()
	{
		Log.d("...", "view: " + v);
		return this;
	}
	
	public void setIndexGeral(int pos)
	{
		this.indexNoArrayListGeral = pos;
	}
	
	public int getIndexGeral(){
		return this.indexNoArrayListGeral;
	}
	
}
