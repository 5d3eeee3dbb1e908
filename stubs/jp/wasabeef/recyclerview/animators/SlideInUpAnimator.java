/*
 * Stand-in for jp.wasabeef.recyclerview.animators.SlideInUpAnimator (the wasabeef
 * recyclerview-animators library), which no registry serves. Only what the app calls: the no-arg
 * constructor, as a RecyclerView item animator. A DefaultItemAnimator whose added items slide up
 * from their own height below while fading in; removals, moves and changes are the default ones.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Removed items fade in place as in DefaultItemAnimator, where the library's animator slides them
 * down by their height as they fade.
 */
public class SlideInUpAnimator extends DefaultItemAnimator {

    private final List<RecyclerView.ViewHolder> entrando = new ArrayList<RecyclerView.ViewHolder>();

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        endAnimation(holder);
        // With no height yet, the start falls back to 48 dp, where the library uses the view's
        // height alone.
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().density * 48);
        view.setAlpha(0f);
        entrando.add(holder);
        view.animate().translationY(0f).alpha(1f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setTranslationY(0f);
                        view.setAlpha(1f);
                        if (entrando.remove(holder)) {
                            dispatchAddFinished(holder);
                            if (!isRunning()) {
                                dispatchAnimationsFinished();
                            }
                        }
                    }
                }).start();
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        if (entrando.contains(item)) {
            item.itemView.animate().cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(entrando)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !entrando.isEmpty() || super.isRunning();
    }
}
