/*
 * Shows a full-screen ad whose image address comes from a server request. onCreate shows a
 * non-cancelable spinner first and then starts the request. The Retrofit callbacks and the Picasso
 * callbacks all dismiss that same pDialog, so the dialog must exist before any reply arrives. A
 * parsed reply loads the image and starts a 5000 ms timer that closes the screen, while a failed
 * request or an unreadable reply closes it at once. Tapping the image opens a fixed web address,
 * and skip or close end the screen.
 */
package com.evvevex.bolobolo.activity.advertisement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Util;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen ad shown under a blocking spinner. It closes on skip, on close, 5000 ms after the
 * ad response has been parsed, or at once when the request fails or its reply can't be read.
 */
public class AdvertisementActivity extends Activity {

    TextView skip_add;
    ImageView ad_imageview, close_add;
    /**
     * Counted from the moment the reply is parsed, not from when the image appears, so a slow
     * image load shortens the time the image is on screen.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;
    private ProgressDialog pDialog;
    int tracking = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advertisement);
        skip_add = findViewById(R.id.skip_add);
        ad_imageview = findViewById(R.id.ad_imageview);
        close_add = findViewById(R.id.close_add);

        skip_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The spinner has to exist before the request starts, because every callback below calls
        // pDialog.dismiss() and would throw on a null field.
        showDilog(this);
        getAdverticmentDynamic();

        ad_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser();
            }
        });
        close_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the fixed address through whatever app handles ACTION_VIEW for http. The ad screen
     * stays open behind it and its close timer keeps running.
     */
    public void openBrowser() {
        Intent viewIntent =
                new Intent("android.intent.action.VIEW",
                        Uri.parse("http://www.shop.example/"));
        startActivity(viewIntent);
    }

    private void getAdverticmentDynamic() {
        APIService service = RetrofitClient.getClient().create(APIService.class);
        // Sends the key from App.bolokey with a fixed "ads" argument. enqueue runs the call off
        // the main thread and delivers the callbacks back on it.
        Call<ResponseBody> userCall = service.getAdvertismentDynamic(App.bolokey, "ads");
        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    // For a non-2xx reply Retrofit gives a null body(), so reading or parsing
                    // fails and lands in one of the catches below, which close the ad without
                    // showing it.
                    String bodyToString = Util.convertTypedBodyToString(response.body());
                    sendResponse("getAds", "" + bodyToString);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable error) {
                // On failure the spinner goes and the ad closes at once.
                Log.i("***error = ", "error" + error.getMessage());
                pDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Handles only the method name "getAds"; any other name returns with nothing done. The reply
     * must be a JSON object with string fields "imageName" and "Url", otherwise a JSONException
     * reaches the caller.
     */
    public void sendResponse(String method, String response) throws JSONException {
        if (method.equals("getAds")) {
            JSONObject jObject = new JSONObject(response);
            String imagesURL = jObject.getString("imageName");
            // The value is discarded, but the lookup still throws if "Url" is absent, so the image
            // is not loaded and the caller closes the ad at once.
            jObject.getString("Url");
            if (imagesURL != null) {
                // The white colour resource is shown if loading fails. Either callback removes the
                // spinner, and a failed load also shows a short toast while the ad stays up until
                // the timer fires.
                Picasso.get().load(imagesURL).error(R.color.white).into(ad_imageview, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        pDialog.dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(AdvertisementActivity.this,
                                "Error...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Posted whatever the image load does, so the screen closes 5000 ms after parsing even
            // if the image is still loading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
    }

    public void showDilog(Context context) {
        // Built on the activity itself; the context argument only supplies the resources for the
        // rotating drawable.
        pDialog = new ProgressDialog(AdvertisementActivity.this, R.style.MyTheme);
        // The transparent ColorDrawable hides the dialog frame so only the
        // rotating drawable shows. Because it is not cancelable, back cannot close it.
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.rotate));
        pDialog.setCancelable(false);
        pDialog.show();
    }
}
