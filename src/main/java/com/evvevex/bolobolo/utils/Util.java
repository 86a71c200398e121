package com.evvevex.bolobolo.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

public class Util {

    /**
     * The body's text; a null body (any non-2xx reply) throws NullPointerException.
     */
    public static String convertTypedBodyToString(ResponseBody body) {
        try {
            return body.string();
        } catch (IOException e) {
            return "";
        }
    }
}
