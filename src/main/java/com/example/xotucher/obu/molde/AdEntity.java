/*
 * Carries one ad, made of a link, a share number and an image address, across Parcels; its only
 * constructor reads from a Parcel, so every instance is rebuilt through CREATOR.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

public class AdEntity implements Parcelable {
    private String uri;
    private int share;
    private String imgurl;

    protected AdEntity(Parcel in) {
        uri = in.readString();
        share = in.readInt();
        imgurl = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel; newArray
     * supports unmarshalling typed arrays.
     */
    public static final Creator<AdEntity> CREATOR = new Creator<AdEntity>() {
        @Override
        public AdEntity createFromParcel(Parcel in) {
            return new AdEntity(in);
        }

        @Override
        public AdEntity[] newArray(int size) {
            return new AdEntity[size];
        }
    };

    /**
     * Writes in the same order the constructor reads, uri, share, imgurl; changing one order
     * without the other misaligns every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeInt(share);
        dest.writeString(imgurl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUri() {
        return uri;
    }

    public int getShare() {
        return share;
    }

    public String getImgurl() {
        return imgurl;
    }

    @Override
    public String toString() {
        return "AdEntity{uri=" + uri + ", share=" + share + ", imgurl=" + imgurl + "}";
    }
}
