/*
 * Holds one radio record in the mutable fields id_radio, nom_radio, url_image_radio,
 * description_radio and playlist_radio. Each field is read and written through a plain getter and
 * setter with no checks.
 */
package com.obrovan.dhradio.util;

import org.json.JSONObject;

public class Radio {
    /**
     * This defaults to 0, and the other fields to null, until their setters run.
     */
    private int id_radio;
    private String nom_radio;
    private String url_image_radio;
    private String description_radio;
    private JSONObject playlist_radio;


    public JSONObject getPlaylist_radio() {
        return playlist_radio;
    }

    /**
     * Keeps the reference as given, so later changes to that JSONObject show through the getter.
     */
    public void setPlaylist_radio(JSONObject playlist_radio) {
        this.playlist_radio = playlist_radio;
    }

    public int getId_radio() {
        return id_radio;
    }

    public void setId_radio(int id_radio) {
        this.id_radio = id_radio;
    }

    public String getNom_radio() {
        return nom_radio;
    }

    public void setNom_radio(String nom_radio) {
        this.nom_radio = nom_radio;
    }

    public String getUrl_image_radio() {
        return url_image_radio;
    }

    public void setUrl_image_radio(String url_image_radio) {
        this.url_image_radio = url_image_radio;
    }

    public String getDescription_radio() {
        return description_radio;
    }

    public void setDescription_radio(String description_radio) {
        this.description_radio = description_radio;
    }


}
