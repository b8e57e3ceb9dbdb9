/*
 * Declares Retrofit service interfaces for public speech endpoints and builds one static proxy for
 * each when the class loads. The endpoints are Wit.ai speech-to-text, Bing token issue and
 * recognition, and Watson speech-to-text and text-to-speech. Every proxy gets its own OkHttpClient
 * and a Gson converter, and the Bing and Watson ones parse snake_case field names. Callers take a
 * Call from a proxy method and run it themselves, passing authorization and content type as
 * per-call headers.
 */
package com.alrerel.java.network;

import com.alrerel.java.network.response.BingAccessTokenResponse;
import com.alrerel.java.network.response.SpeechToTextResponse;
import com.alrerel.java.network.response.WatsonSTTResponse;
import com.alrerel.java.network.response.bing.BingRecognitionResponse;
import com.alrerel.java.network.response.converters.GsonConverterFactory;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class RestApi {

    /**
     * Endpoint paths below start with a slash, so Retrofit resolves them against the root of each
     * host.
     */
    public static Api api = new Retrofit.Builder()
            .client(new OkHttpClient())
            .baseUrl("https://api.wit.ai/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api.class);

    public static BingAccessTokenApi bingAccessTokenApi = new Retrofit.Builder()
            .client(new OkHttpClient())
            .baseUrl("https://oxford-speech.cloudapp.net")
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()))
            .build()
            .create(BingAccessTokenApi.class);

    public static BingSTTApi bingSTTApi = new Retrofit.Builder()
            .client(new OkHttpClient())
            .baseUrl("https://speech.platform.bing.com")
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()))
            .build()
            .create(BingSTTApi.class);

    public static WatsonApi watsonApi = new Retrofit.Builder()
            .client(new OkHttpClient())
            .baseUrl("https://stream.watsonplatform.net")
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()))
            .build()
            .create(WatsonApi.class);

    public interface Api {
        /**
         * The audio goes as a multipart part named file, while the API version stays fixed in the
         * path's query string.
         */
        @Multipart
        @POST("/speech?v=20160526")
        Call<SpeechToTextResponse> extractText(@Part("file") RequestBody file, @Header("Content-Type") String v, @Header("Authorization") String authToken);
    }

    public interface BingAccessTokenApi {
        /**
         * The four arguments are sent as URL-encoded form fields, in addition to the query string
         * written into the path.
         */
        @FormUrlEncoded
        @POST("/token/issueToken?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&scope=https://speech.platform.bing.com")
        Call<BingAccessTokenResponse> getBingAuthtoken(@Field("grant_type") String grantType,
                                                       @Field("client_id") String clientId,
                                                       @Field("client_secret") String clientSecret,
                                                       @Field("scope") String scopes);
    }

    public interface BingSTTApi {
        /**
         * requestid is appended to the fixed query string, and the audio is posted as the raw body
         * with the caller's Content-Type.
         */
        @POST("/recognize?scenarios=catsearch&appid=YOUR_APP_ID&locale=en-US&device.os=wp7&version=3.0&format=json&instanceid=YOUR_INSTANCE_ID")
        Call<BingRecognitionResponse> bingExtract(@Query("requestid") String requestId, @Body RequestBody audio,
                                                  @Header("Authorization") String authToken, @Header("Content-Type") String v);
    }

    public interface WatsonApi {
        /**
         * Recognition options such as timestamps and continuous mode are fixed in the path, so
         * changing them means editing this annotation.
         */
        @POST("/speech-to-text/api/v1/recognize?timestamps=true&word_alternatives_threshold=0.9&continuous=true")
        Call<WatsonSTTResponse> extractText(@Body RequestBody audio,
                                            @Header("Authorization") String authorization, @Header("Content-Type") String contentType);

        /**
         * Returns the raw ResponseBody and requests WAV audio through the fixed accept value; text
         * goes as a query parameter that Retrofit URL-encodes.
         */
        @GET("/text-to-speech/api/v1/synthesize?accept=audio/wav&voice=en-US_AllisonVoice")
        Call<ResponseBody> synthesizeText(@Query("text") String text, @Header("Authorization") String authorization);
    }
}
