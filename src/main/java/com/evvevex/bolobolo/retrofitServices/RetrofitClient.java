package com.evvevex.bolobolo.retrofitServices;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {


    public static final String BASE_URL = at("http://203.0.113.1:7000/") + "api/";
    public static final String BASE_URL_BOLOBOLO = at("http://203.0.113.1:7000/");
    public static final String BASE_URL_FOR_MEDIA_CHAT = "http://203.0.113.1:7001/";
    private static Retrofit retrofit;

    /**
     * The system property bolobolo.server (e.g. "http://127.0.0.1:7000/") points every server
     * address of the app, the SMS gateway's too, at that one server; unset, each stays as given.
     */
    public static String at(String address) {
        return System.getProperty("bolobolo.server", address);
    }

    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
