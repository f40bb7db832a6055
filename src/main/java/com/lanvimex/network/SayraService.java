/*
 * Builds the typed client for the server API. setService wraps the shared OkHttpClient with an
 * interceptor that reads the stored token and device key again on every request, so a log-in or
 * device registration made after the Api was built applies from the next call on. Answers are
 * parsed by Gson using DATE_FORMAT and handed to callbacks on the main thread. For a failed
 * Response, parseError returns an ErrorModel whose message is never null, so callers can show it
 * without further checks.
 */
package com.lanvimex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvimex.R;
import com.lanvimex.classes.ActivationCode;
import com.lanvimex.classes.ActivityTime;
import com.lanvimex.classes.Analyze;
import com.lanvimex.classes.BaseInfo;
import com.lanvimex.classes.Convert;
import com.lanvimex.classes.Crash;
import com.lanvimex.classes.CustomerInfo;
import com.lanvimex.classes.Decrement;
import com.lanvimex.classes.Device;
import com.lanvimex.classes.DeviceKey;
import com.lanvimex.classes.Events;
import com.lanvimex.classes.Gift;
import com.lanvimex.classes.LeaderBoard;
import com.lanvimex.classes.MarketInfo;
import com.lanvimex.classes.MarketPayment;
import com.lanvimex.classes.MarketUpdate;
import com.lanvimex.classes.Occupation;
import com.lanvimex.classes.Order;
import com.lanvimex.classes.Packages;
import com.lanvimex.classes.Phone;
import com.lanvimex.classes.PhotoTip;
import com.lanvimex.classes.RegisterUser;
import com.lanvimex.classes.ResultPay;
import com.lanvimex.classes.RoadMaps;
import com.lanvimex.classes.Score;
import com.lanvimex.classes.Status;
import com.lanvimex.classes.TestResult;
import com.lanvimex.classes.Ticket;
import com.lanvimex.classes.Token;
import com.lanvimex.classes.Unit;
import com.lanvimex.classes.UnitResult;
import com.lanvimex.classes.UserProfile;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's server calls. The base URL is the string resource base_url. Every call carries the
 * stored token (pref Token) as "Authorization: Token <token>" and the device key (pref DeviceKey)
 * as "Device-Key", once they exist. The paths below are the contract: the backend replacement in
 * stubs/server reads them from this interface.
 */
public class SayraService {

    /** Dates travel in this form both ways. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * One static base client for all services. OkHttp's newBuilder in setService shares its
     * connection pool and threads, so each Api reuses the same connections. Connecting gives up
     * after 20 s, and reading after 60 s without data.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Kept for the life of every Api built here, because the interceptor reads preferences and the
     * base URL string through it.
     */
    private final Context context;

    public SayraService(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh client and Retrofit and returns a new Api. Calls from one Api share
     * the interceptor below.
     */
    public Api setService() {
        OkHttpClient client = CLIENT.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // A copy of the outgoing request. header() replaces any value already set under
                // the same name instead of adding a second one.
                Request.Builder request = chain.request().newBuilder();
                // Read at request time rather than in setService, so clearing the token on log-out
                // stops the header from the very next call.
                String token = PreferencesHelper.readFromPreferences(context, PreferenceName.Token, "");
                // An empty token means nobody is logged in, so the request goes out with no
                // Authorization header at all.
                if (!token.equals(""))
                    request.header("Authorization", "Token " + token);
                // Empty until a device key has been stored, and the header is left out until then.
                String deviceKey = Authorization.getDeviceKey(context);
                if (!deviceKey.equals(""))
                    request.header("Device-Key", deviceKey);
                return chain.proceed(request.build());
            }
        }).build();
        // Retrofit needs the base URL to end in "/". The relative paths below, such as
        // "api/base-info/", are then resolved under it, keeping any path prefix the base URL has.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .client(client)
                // Answers reach the callers on the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat(DATE_FORMAT).create()))
                .build()
                .create(Api.class);
    }

    /**
     * The server's message of a failed call, or a general one when its body has none.
     */
    public static ErrorModel parseError(Response<?> response, Context context) {
        // Stays null when there is no error body, when the body is empty, or when parsing fails;
        // each of those falls through to the general message.
        ErrorModel errorModel = null;
        // The error body is a one-shot stream and is closed here, so each response should be
        // parsed only once.
        try (ResponseBody body = response.errorBody()) {
            if (body != null)
                errorModel = new Gson().fromJson(body.charStream(), ErrorModel.class);
        } catch (Exception e) {
            // Catches a body that isn't JSON, such as an HTML error page, so it never reaches the
            // caller as an exception.
            errorModel = null;
        }
        // Also covers JSON without a message field. For example, a 502 answered with an HTML page
        // gives the server_error text followed by " (502)".
        if (errorModel == null || errorModel.message == null) {
            errorModel = new ErrorModel();
            errorModel.message = context.getString(R.string.server_error) + " (" + response.code() + ")";
        }
        return errorModel;
    }

    /**
     * Each method only describes a request. Nothing is sent until the returned Call is executed or
     * enqueued. The trailing slashes are part of each path.
     */
    public interface Api {

        // Log-in: the number gets an activation code; the code gives a Token (token null for a
        // number with no account yet, which then registers).
        @POST("api/auth/phone/")
        Call<Status> setPhoneNumber(@Body Phone phone);

        /**
         * Returns a Token for a code that matches the number sent to setPhoneNumber.
         */
        @POST("api/auth/activation/")
        Call<Token> setActivationCode(@Body ActivationCode activationCode);

        /**
         * Used when activation returns a null token, which creates the account and yields its
         * Token.
         */
        @POST("api/auth/register/")
        Call<Token> setRegisterUser(@Body RegisterUser registerUser);

        /**
         * Registers this device. Answers from now on carry the Device-Key header only once the
         * device key is stored in preferences.
         */
        @POST("api/devices/")
        Call<DeviceKey> setDevice(@Body Device device);

        @GET("api/base-info/")
        Call<BaseInfo> getBaseInfo();

        @GET("api/market/update/")
        Call<MarketUpdate> marketInfo();

        @GET("api/market/info/")
        Call<MarketInfo> getMarketInfo();

        /**
         * Returns the list of packages for sale in the store.
         */
        @GET("api/market/packages/")
        Call<ArrayList<MarketPayment>> getStorePackages();

        @POST("api/market/orders/")
        Call<Order> orderCreate(@Body Order order);

        @GET("api/customer/")
        Call<CustomerInfo> customerInfo();

        @GET("api/customer/analyze/")
        Call<Analyze> getCustomerAnalyze();

        @GET("api/customer/profile/")
        Call<UserProfile> getProfile();

        @PUT("api/customer/profile/")
        Call<UserProfile> setProfileUpdate(@Body UserProfile userProfile);

        @Multipart
        @POST("api/customer/picture/")
        Call<Status> setPictureUpdate(@Part MultipartBody.Part picture);

        @DELETE("api/customer/picture/")
        Call<Status> pictureDelete();

        @GET("api/occupations/")
        Call<ArrayList<Occupation>> getEducationOccupation();

        @POST("api/customer/occupation/")
        Call<Status> setCustomerChangeState(@Body Occupation occupation);

        @POST("api/customer/convert/")
        Call<Status> customerConvert(@Body Convert convert);

        @POST("api/customer/coin-decrement/")
        Call<Status> coinDecrement(@Body Decrement decrement);

        @POST("api/customer/free-gift/")
        Call<Status> freeGift();

        /**
         * Sends the list of activity times and receives a list back.
         */
        @POST("api/customer/activity/")
        Call<ArrayList<ActivityTime>> customerActivity(@Body ArrayList<ActivityTime> activityTimes);

        @POST("api/logs/")
        Call<Status> setLog(@Body Crash crash);

        @GET("api/gifts/")
        Call<Gift> getGifts();

        @POST("api/gifts/")
        Call<Gift> setGifts(@Body Gift gift);

        @POST("api/gifts/reference-code/")
        Call<Gift> setReferenceCode(@Body Gift gift);

        @GET("api/road-maps/")
        Call<RoadMaps> getRoadMaps();

        // type: units, events or packages
        @GET("api/details/{type}/{id}/")
        Call<Unit> getDetails(@Path("type") String type, @Path("id") String id);

        // type: units, events, packages or chapter; part: a part id of the unit, or empty for all
        @GET("api/questions/{type}/{id}/")
        Call<Unit> getUnitsQuestion(@Path("type") String type, @Path("id") String unitId,
                                    @Query("part") String unitPart);

        @GET("api/first-quiz/{level}/")
        Call<Unit> getFirstQuiz(@Path("level") String level);

        /**
         * Can be called before log-in; the interceptor then sends no Authorization header.
         */
        @GET("api/guest-questions/")
        Call<ArrayList<Unit.Question>> getGuestQuestions();

        /**
         * The three answer endpoints take the same UnitResult. Only this one returns a TestResult;
         * the first-quiz and chapter ones return just a Status.
         */
        @POST("api/answers/")
        Call<TestResult> customerAnswer(@Body UnitResult unitResult);

        @POST("api/answers/first-quiz/")
        Call<Status> customerAnswerFirstQuiz(@Body UnitResult unitResult);

        @POST("api/answers/chapter/")
        Call<Status> customerAnswerChapterQuiz(@Body UnitResult unitResult);

        @GET("api/events/")
        Call<ArrayList<Events>> getEvents();

        @GET("api/packages/{unit}/")
        Call<Packages> getPackages(@Path("unit") String unitId);

        @GET("api/tips/random/")
        Call<PhotoTip> getPhotoTipsRandom();

        // period: live, weekly or monthly
        @GET("api/leaderboard/score/{period}/")
        Call<Score> getLeaderBoardCustomer(@Path("period") String period);

        /**
         * The live board has its own path, separate from the period board below.
         */
        @GET("api/leaderboard/live/")
        Call<ArrayList<LeaderBoard>> getLeaderBoardLive();

        @GET("api/leaderboard/period/{period}/")
        Call<ArrayList<LeaderBoard>> getLeaderBoard(@Path("period") String period);

        @GET("api/tickets/")
        Call<ArrayList<Ticket>> ticketList();

        @POST("api/tickets/")
        Call<Ticket> ticketCreate(@Body Ticket ticket);

        /**
         * The ticket is fetched by its id placed in the path.
         */
        @GET("api/tickets/{id}/")
        Call<Ticket> chatList(@Path("id") String ticketId);

        // text or file may be null
        @Multipart
        @POST("api/tickets/messages/")
        Call<Ticket.Message> setQuestion(@Part("ticket") RequestBody ticket, @Part("text") RequestBody text,
                                         @Part MultipartBody.Part file);

        @POST("api/tickets/voice-consultant/")
        Call<Ticket.Message> voiceConsultant(@Body Ticket.Message message);

        /**
         * Sends a ResultPay to the server and receives a ResultPay back.
         */
        @POST("api/market/payments/")
        Call<ResultPay> createPayment(@Body ResultPay resultPay);
    }
}
