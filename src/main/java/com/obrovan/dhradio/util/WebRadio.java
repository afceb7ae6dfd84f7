/*
 * Holds one web radio record with the same fields as Radio plus link_web_radio, each behind a
 * plain getter and setter with no checks. WebRadio and Radio share no supertype besides Object, so
 * code that handles both must treat them as separate types.
 */
package com.obrovan.dhradio.util;

import org.json.JSONObject;

public class WebRadio {
    /**
     * This defaults to 0, and the String and JSONObject fields to null, until set.
     */
    private int id_web_radio;
    private String nom_web_radio;
    private String url_image_web_radio;
    private String description_web_radio;
    private String link_web_radio;
    private JSONObject playlist_web_radio;

    public JSONObject getPlaylist_web_radio() {
        return playlist_web_radio;
    }

    /**
     * Stores the caller's JSONObject reference directly, so edits made through either side are
     * shared.
     */
    public void setPlaylist_web_radio(JSONObject playlist_web_radio) {
        this.playlist_web_radio = playlist_web_radio;
    }

    public int getId_web_radio() {
        return id_web_radio;
    }

    public void setId_web_radio(int id_web_radio) {
        this.id_web_radio = id_web_radio;
    }

    public String getNom_web_radio() {
        return nom_web_radio;
    }

    public void setNom_web_radio(String nom_web_radio) {
        this.nom_web_radio = nom_web_radio;
    }

    public String getUrl_image_web_radio() {
        return url_image_web_radio;
    }

    public void setUrl_image_web_radio(String url_image_web_radio) {
        this.url_image_web_radio = url_image_web_radio;
    }

    public String getDescription_web_radio() {
        return description_web_radio;
    }

    public void setDescription_web_radio(String description_web_radio) {
        this.description_web_radio = description_web_radio;
    }

    public String getLink_web_radio() {
        return link_web_radio;
    }

    /**
     * Any string, including null or an empty one, is accepted, and no link format is checked.
     */
    public void setLink_web_radio(String link_web_radio) {
        this.link_web_radio = link_web_radio;
    }
}
