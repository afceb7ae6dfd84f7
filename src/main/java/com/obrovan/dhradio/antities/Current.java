package com.obrovan.dhradio.antities;

/**
 * The song a station plays now, as the current-song APIs give it: a song with its state, its
 * "artist - title" line, its artist's id and its duration.
 */
public class Current extends Last {
    private String etat;
    private String song;
    private String artistID;
    private String duration;

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getArtistID() {
        return artistID;
    }

    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
