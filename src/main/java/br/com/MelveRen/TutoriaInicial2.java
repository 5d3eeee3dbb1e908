/*
 * Runs a full-screen, three-page tutorial in a ViewPager whose pages come from
 * ScreenSlidePagerAdapter. A page-change listener keeps one of tela1marcada, tela2marcada and
 * tela3marcada visible and, per page, wires the button that moves on: page 1 jumps to page 2, and
 * page 2 starts a looping video and wires entendi to leave the tutorial. The first page's fragment
 * receives mPager from the adapter so that its own button can move to page 1. Back steps to the
 * previous page and leaves the activity only from page 0.
 */
package br.com.MelveRen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;

public class TutoriaInicial2 extends FragmentActivity {
    /**
     * The number of pages (wizard steps) to show.
     */
    private static final int NUM_PAGES = 3;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;
    private LinearLayout areaXMLGifPagDia = null;
    private VerGifTutorialPagDia verGifPagDia = null;
    private VerGifTutorialPagDiaMenu verGifPagDiaMenu = null;
    private LinearLayout areaXMLGifPagDiaMenu = null;
    private LinearLayout areaXMLGifPagCheckpoint = null;
    private VerGifTutorialPagCheckpoint verGifPagCheckpoint = null;

    private View tela1marcada;
    private View tela2marcada;
    private View tela3marcada;
    private WebView webview1;
    private WebView webview2;
    private WebView webview3;
    private FrameLayout activity_screen_slide;
    private VideoView myVideoView;
    private Context context = null;
    private VideoView vd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen_slide);

        context = this;

        mPager = findViewById(R.id.pager);
        tela1marcada = findViewById(R.id.tela1marcada);
        tela2marcada = findViewById(R.id.tela2marcada);
        tela3marcada = findViewById(R.id.tela3marcada);
        activity_screen_slide = findViewById(R.id.activity_screen_slide);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // ViewPager does not call onPageSelected for the initial page, so the indicator state for
        // page 0 comes from the layout itself.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    tela1marcada.setVisibility(View.VISIBLE);
                    tela2marcada.setVisibility(View.GONE);
                    tela3marcada.setVisibility(View.GONE);
                }
                else if(position == 1) {
                    tela1marcada.setVisibility(View.GONE);
                    tela2marcada.setVisibility(View.VISIBLE);
                    tela3marcada.setVisibility(View.GONE);

                    // Activity findViewById searches the whole hierarchy, including the fragment
                    // views the pager holds; setting the listener again on each visit replaces the
                    // earlier one.
                    Button ir_tutorial_pag_dia = findViewById(R.id.ir_tutorial_pag_dia);
                    ir_tutorial_pag_dia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPager.setCurrentItem(2);
                        }
                    });



                }
                else if(position == 2) {
                    try {
                        vd = findViewById(R.id.tutorial_pag_dia);
                        // The video is loaded through an android.resource URI of this app's own
                        // package, and playback starts again each time page 2 is selected.
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755496");
                        vd.setVideoURI(uri);
                        vd.setZOrderOnTop(false);

                        // Looping can only be set once the MediaPlayer exists, which is when
                        // onPrepared runs.
                        vd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.setLooping(true);
                            }
                        });
                        vd.start();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    tela1marcada.setVisibility(View.GONE);
                    tela2marcada.setVisibility(View.GONE);
                    tela3marcada.setVisibility(View.VISIBLE);
                    Button entendi = findViewById(R.id.entendi);
                    entendi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent2 = getIntent();
                            // With extras on the launching intent the tutorial just closes and
                            // returns to whatever started it; without extras it resets the stored
                            // language and opens FragmentActivityPaginaDoDia.
                            if(intent2.getExtras() != null) {
                                finish();
                            }
                            else {
                                SharedPreferences shared = getSharedPreferences("setsis", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor2 = shared.edit();
                                // commit writes synchronously, so the empty value is stored before
                                // the next activity starts; TelaLogin.acessar sends this key as
                                // lang.
                                editor2.putString("linguage_definida_no_login", "");
                                editor2.commit();

                                Intent intent = new Intent(context, FragmentActivityPaginaDoDia.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }

                        }
                    });
                }
            }
        });
    }
    private void animate (final WebView webview) {
        webview.startAnimation(
                AnimationUtils.loadAnimation( getBaseContext(),
                        android.R.anim.fade_out ) );
    }
    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * A pager adapter that provides the three tutorial fragments, in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only page 0 gets the pager reference through mPager(), because its button calls
            // setCurrentItem.
            if(position == 0){
                TutorialAvaliacaoFragment tutorialAvaliacao = new TutorialAvaliacaoFragment();
                tutorialAvaliacao.mPager(mPager);
                return  tutorialAvaliacao;
            }
            else if(position == 1)
                return new TutorialCheckpointFragment();
            else if(position == 2)
                return new TutorialVideoPagDiaFragment();

            // Reached only for positions past the last page, which the pager does not ask for
            // while getCount returns NUM_PAGES.
            return new ScreenSlidePageFragment();
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
