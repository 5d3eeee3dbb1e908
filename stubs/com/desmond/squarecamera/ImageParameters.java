/*
 * Stand-in for com.desmond.squarecamera.ImageParameters (SquareCamera library, not served by any
 * registry). Only what br.com.velrino.fragments.CameraCheckitout uses: the preview/cover sizes
 * and orientations it measures, carried across recreation as a Parcelable.
 */
package com.desmond.squarecamera;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageParameters implements Parcelable {

    public boolean mIsPortrait;

    public int mDisplayOrientation;
    public int mLayoutOrientation;

    public int mCoverHeight;
    public int mCoverWidth;
    public int mPreviewHeight;
    public int mPreviewWidth;

    public ImageParameters() {
    }

    private ImageParameters(Parcel in) {
        mIsPortrait = in.readByte() == 1;
        mDisplayOrientation = in.readInt();
        mLayoutOrientation = in.readInt();
        mCoverHeight = in.readInt();
        mCoverWidth = in.readInt();
        mPreviewHeight = in.readInt();
        mPreviewWidth = in.readInt();
    }

    public boolean isPortrait() {
        return mIsPortrait;
    }

    /**
     * Size of each of the two covers (top and bottom in portrait, left and right in landscape)
     * that hide the part of the preview outside the centred square.
     */
    public int calculateCoverWidthHeight() {
        int lado = mIsPortrait ? mPreviewHeight - mPreviewWidth : mPreviewWidth - mPreviewHeight;
        return Math.max(lado, 0) / 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsPortrait ? 1 : 0));
        dest.writeInt(mDisplayOrientation);
        dest.writeInt(mLayoutOrientation);
        dest.writeInt(mCoverHeight);
        dest.writeInt(mCoverWidth);
        dest.writeInt(mPreviewHeight);
        dest.writeInt(mPreviewWidth);
    }

    public static final Creator<ImageParameters> CREATOR = new Creator<ImageParameters>() {
        @Override
        public ImageParameters createFromParcel(Parcel source) {
            return new ImageParameters(source);
        }

        @Override
        public ImageParameters[] newArray(int size) {
            return new ImageParameters[size];
        }
    };
}
