/*
 * Stand-in for com.desmond.squarecamera.ResizeAnimation (SquareCamera library, not served by any
 * registry). Only what br.com.velrino.fragments.CameraCheckitout uses: an Animation that grows a
 * cover view from its current size to the cover size held in ImageParameters (height in
 * portrait, width in landscape).
 */
package com.desmond.squarecamera;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private final View mView;
    private final boolean mPortrait;
    private final int mInicio;
    private final int mFim;

    public ResizeAnimation(View view, ImageParameters imageParameters) {
        mView = view;
        mPortrait = imageParameters.isPortrait();
        if (mPortrait) {
            mInicio = view.getHeight();
            mFim = imageParameters.mCoverHeight;
        } else {
            mInicio = view.getWidth();
            mFim = imageParameters.mCoverWidth;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int tamanho = mInicio + (int) ((mFim - mInicio) * interpolatedTime);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (mPortrait) {
            params.height = tamanho;
        } else {
            params.width = tamanho;
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
