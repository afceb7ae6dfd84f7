package com.obrovan.dhradio.antities;

/**
 * A place and the frequency the radio is heard on there, as written.
 */
public class Frequence {
    private final String place;
    private final String frequency;

    public Frequence(String place, String frequency) {
        this.place = place;
        this.frequency = frequency;
    }

    public String getPlace() {
        return place;
    }

    public String getFrequency() {
        return frequency;
    }
}
