/*
 * Carries one game's name, link and image url as a Parcelable, so lists of cards can be put into
 * an Intent's extras.
 */
package com.games.girls;

import android.os.Parcel;
import android.os.Parcelable;

public class CardContainer implements Parcelable {

    public static final Parcelable.Creator<CardContainer> CREATOR = new Parcelable.Creator<CardContainer>() {
        @Override
        public CardContainer createFromParcel(Parcel in) {
            return new CardContainer(in);
        }

        @Override
        public CardContainer[] newArray(int size) {
            return new CardContainer[size];
        }
    };
    String link, name, imageurl;

    public CardContainer(String name, String link, String imageurl) {
        this.name = name;
        this.link = link;
        this.imageurl = imageurl;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (name, link, imageurl); changing
     * one order without the other swaps the values.
     */
    protected CardContainer(Parcel in) {
        name = in.readString();
        link = in.readString();
        imageurl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(imageurl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
