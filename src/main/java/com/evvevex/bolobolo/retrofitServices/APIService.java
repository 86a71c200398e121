/*
 * Declares the app's HTTP calls as a Retrofit interface, which Retrofit implements through
 * create() on an instance such as the one from RetrofitClient.getClient(). Every method sends the
 * bolokey header and returns a Call of raw ResponseBody, so callers parse each reply themselves.
 * Methods taking an @Url argument get their full address from the caller, while the others use
 * relative paths resolved against the base URL, which ends in api/. Creating and deleting channels
 * and groups share the channel and group endpoints and are told apart by the action field.
 */
package com.evvevex.bolobolo.retrofitServices;

import com.evvevex.bolobolo.model.RegistrationModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface APIService {

    @GET
    Call<ResponseBody>getChannelList(@Header("bolokey") String bolokey,@Url String url);
    @GET
    Call<ResponseBody> getAdvertismentDynamic(@Header("bolokey") String bolokey,@Url String url);

    @GET
    Call<ResponseBody> getCommongroup(@Header("bolokey") String bolokey, @Url String url);

    @GET
    Call<ResponseBody> login(@Header("bolokey") String bolokey, @Url String url);

    @GET
    Call<ResponseBody> getRegisterUser(@Header("bolokey") String bolokey, @Url String url);

    /**
     * Gson serializes RegistrationModel to JSON through the converter the client registers, while
     * the caller passes Content-Type as a plain string.
     */
    @POST("user")
    Call<ResponseBody> registerUser(@Header("bolokey") String bolokey, @Header("Content-Type") String content_type, @Body RegistrationModel model);

    @GET
    Call<ResponseBody> getChatHistory(@Header("bolokey") String bolokey, @Url String url);

    @GET
    Call<ResponseBody> getSinglechatinfo(@Header("bolokey") String bolokey,@Url String url );

    @Headers("Accept: text/plain")
    @Multipart
    @POST("upload/?type=images")
    Call<ResponseBody> uploadImages(@Header("bolokey") String bolokey, @Part MultipartBody.Part file, @Part("object") RequestBody object);

    @Headers("Accept: text/plain")
    @Multipart
    @POST("upload/?type=doc")
    Call<ResponseBody> uploadDocument(@Header("bolokey") String bolokey, @Part MultipartBody.Part file, @Part("object") RequestBody object);

    @Headers("Accept: text/plain")
    @Multipart
    @POST("upload/?type=contacts")
    Call<ResponseBody> uploadContacts(@Header("bolokey") String bolokey, @Part MultipartBody.Part file, @Part("object") RequestBody object);

    @Headers("Accept: text/plain")
    @Multipart
    @POST("upload/?type=audio")
    Call<ResponseBody> uploadAudio(@Header("bolokey") String bolokey, @Part MultipartBody.Part file, @Part("object") RequestBody object);

    @POST("user/profileupdate")
    Call<ResponseBody> profileUpdate(@Header("bolokey") String bolokey, @Header("Content-Type") String content_type, @Body RegistrationModel model);


    /**
     * Sends profile and mobile as separate named parts next to the file, to profile/ rather than
     * the upload path.
     */
    @Headers("Accept: text/plain")
    @Multipart
    @POST("profile/")
    Call<ResponseBody> postProfileImageUpload(@Header("bolokey") String bolokey,@Part MultipartBody.Part file,  @Part("profile") RequestBody  profile,@Part("mobile") RequestBody mobile);

    @GET
    Call<ResponseBody>getGroupList(@Header("bolokey") String bolokey,@Url String url);

    /**
     * The users and icon fields are single strings, so several users must be packed into one value
     * by the caller.
     */
    @FormUrlEncoded
    @POST("channel")
    Call<ResponseBody> createChannel(@Header("bolokey") String bolokey, @Field("channelid") String channelid, @Field("ownerid") String ownerid, @Field("channeldesc") String channeldesc, @Field("channelname") String channelname, @Field("users") String users, @Field("icon") String icon, @Field("action") String action);

    @FormUrlEncoded
    @POST("group")
    Call<ResponseBody> createGroup(@Header("bolokey") String bolokey, @Field("groupid") String groupid, @Field("groupname") String groupname, @Field("icon") String icon, @Field("users") String users, @Field("action") String action);




    /**
     * Overloads the multipart uploadDocument; Java picks this one by its String arguments, and the
     * file content travels as the value form field to savefile.
     */
    @FormUrlEncoded
    @POST("savefile")
    Call<ResponseBody>uploadDocument(@Header("bolokey") String bolokey,@Field("value") String value,@Field("filename") String filename,@Field("ext") String ext,@Field("type") String type);

    @FormUrlEncoded
    @POST("channel")
    Call<ResponseBody>deteletechannel(@Header("bolokey") String bolokey,@Field("channelid") String value,@Field("action") String action,@Field("userid") String userid);


    @FormUrlEncoded
    @POST("group")
    Call<ResponseBody>deteleteGroup(@Header("bolokey") String bolokey,@Field("groupid") String value,@Field("action") String action,@Field("userid") String userid);


}
