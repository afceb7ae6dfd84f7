/*
 * Holds one song as four strings that LastAdapter reads for its rows and the start's print reads
 * for its lines; Current and Suivante extend it.
 */
package com.obrovan.dhradio.antities;

/**
 * A song a station played; timestamp holds its time, as the caller writes it.
 */
public class Last {
    private String artist;
    private String title;
    private String timestamp;
    /**
     * The source that Glide loads for the row's picture.
     */
    private String cover;

    public String getartist() {
        return artist;
    }

    public void setartist(String artist) {
        this.artist = artist;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public String gettimestamp() {
        return timestamp;
    }

    public void settimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
