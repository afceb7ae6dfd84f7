/*
 * Holds an artist's biography as three strings, its own id, the artist's id and linked_header,
 * which only setters write.
 */
package com.obrovan.dhradio.antities;

/**
 * An artist's biography; linked_header holds its HTML content.
 */
public class Biographie {
    private String id;
    private String artistid;
    private String linked_header;

    public void setId(String id) {
        this.id = id;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    public void setLinked_header(String linked_header) {
        this.linked_header = linked_header;
    }
}
