/*
 * Holds one game card's name, page link and image address, and lets it travel between Android
 * components as a Parcelable through CREATOR and writeToParcel.
 */
package com.melvifen.gamesforgirls;

import android.os.Parcel;
import android.os.Parcelable;

public class CardContainer implements Parcelable {

    String name;
    String link;
    String imageurl;

    public CardContainer(String name, String link, String imageurl) {
        this.name = name;
        this.link = link;
        this.imageurl = imageurl;
    }

    /**
     * Reads must follow writeToParcel's order, name then link then imageurl, or the three strings
     * come back in the wrong fields.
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
