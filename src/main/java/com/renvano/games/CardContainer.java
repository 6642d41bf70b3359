/*
 * Holds one game's name, link and image URL. As a Parcelable it can be carried inside an Intent,
 * which is how GridAdapter passes its whole list when a game is opened.
 */
package com.renvano.games;

import android.os.Parcel;
import android.os.Parcelable;

public  class CardContainer implements Parcelable {

    String  name;
    String link;
    String imageurl;

    public CardContainer( String name,String link,String imageurl) {
        this.name = name;
        this.link = link;
        this.imageurl = imageurl;
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them. Changing one order
     * without the other would swap the fields.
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
        return 0;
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
}
