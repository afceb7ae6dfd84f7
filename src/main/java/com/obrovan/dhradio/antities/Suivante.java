package com.obrovan.dhradio.antities;

/**
 * A song a station will play next; the same fields as a song played.
 */
public class Suivante extends Last {
}
