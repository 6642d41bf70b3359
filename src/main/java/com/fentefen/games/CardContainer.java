/*
 * Holds one game's name, link and image URL and lets Android carry it between components as a
 * Parcelable, which GridAdapter does when it bundles the card list into the webViewActivity
 * intent.
 */
package com.fentefen.games;

import android.os.Parcel;
import android.os.Parcelable;

public class CardContainer implements Parcelable{
    String name, link, imageurl;

    public CardContainer(String name, String link, String imageurl) {
        this.name=name;
        this.link = link;
        this.imageurl=imageurl;
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them; changing either
     * order swaps fields on the receiving side.
     */
    protected CardContainer(Parcel in) {
        name = in.readString();
        link = in.readString();
        imageurl = in.readString();
    }

    public static final Creator<CardContainer> CREATOR = new Creator<CardContainer>() {
        @Override
        public CardContainer createFromParcel(Parcel in) {
            return new CardContainer(in);
        }

        @Override
        public CardContainer[] newArray(int size) {
            return new CardContainer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(imageurl);
    }
}
