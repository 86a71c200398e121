/*
 * Holds one FAQ entry's text and data, plus int constants naming text, image and audio types.
 */
package com.evvevex.bolobolo.model;

public class FaqModel {
    public static final int IMAGE_TYPE = 1;
    public static final int TEXT_TYPE = 0;

    public  static final int AUDIO_TYPE = 2;
    public  String text, data;


    public FaqModel(  String text, String data) {
        this.data = data;
        this.text = text;
    }



}
