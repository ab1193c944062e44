/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method returns a Call that sends nothing until the caller
 * runs execute or enqueue. Objects marked @Body are serialized into the request body by the
 * converter the Retrofit instance was built with, and @Query arguments are appended to the URL as
 * name=value pairs. Paths have no leading slash, so they resolve relative to the base URL's path.
 * Most reads also pass a caller-supplied time string, and the calls group into sign-in, stations
 * and guest charging, WorldPay and Stripe payments, vehicles, reviews and RFID keys.
 */
package com.callanor.API;

import com.callanor.Class.Filter;
import com.callanor.Class.GooglePayWithStripe;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The interface holds no state of its own; all per-call data comes in through the method
 * arguments.
 */
public interface ApiInterface {

    /**
     * login and otpVerification answer with a full UserResponse, while the other auth calls below
     * answer only with a StatusResponse.
     */
    @POST("auth/login")
    Call<UserResponse> login(@Body LoginRequest request);
    @POST("auth/resendOTP")
    Call<StatusResponse> resendOTP(@Body LoginRequest request);
    @POST("auth/otpVerification")
    Call<UserResponse> otpVerification(@Body OtpVerificationRequest request);
    @POST("auth/register")
    Call<StatusResponse> register(@Body RegisterRequest request);
    @POST("auth/resetPassword")
    Call<StatusResponse> resetPassword(@Body LoginRequest request);
    /**
     * Int ids are sent as decimal text, and a null String argument makes Retrofit leave that query
     * parameter out instead of sending it empty.
     */
    @GET("info/config/setting")
    Call<ConfigResponse> getConfig(@Query("userId") int userId, @Query("orgId") int orgId, @Query("timeZone") String timeZone, @Query("deviceType") String deviceType, @Query("time") String time);

    /**
     * getSettings and setSettings share one path: the GET carries the ids in the query, and the
     * POST carries a SettingsRequest body.
     */
    @GET("settings")
    Call<SettingsResponse> getSettings(@Query("userId") int userId, @Query("orgId") int orgId, @Query("time") String time);
    @POST("settings")
    Call<StatusResponse> setSettings(@Body SettingsRequest request);

    @GET("map")
    Call<MapResponse> getMap(@Query("orgId") int orgId, @Query("time") String time);
    /**
     * Shares MapResponse with getMap, but the filter criteria travel in the body instead of the
     * query.
     */
    @POST("filter")
    Call<MapResponse> filterMap(@Body Filter filter);

    @GET("getStationDetails")
    Call<StationDetailsResponse> getStationDetails(@Query("stationId") int stationId, @Query("userId") int userId, @Query("orgId") int orgId, @Query("time") String time);
    @GET("getStationsBasedOnLatLong")
    Call<StationListResponse> getStationsBasedOnLatLong(@Query("lat") double lat, @Query("lng") double lng, @Query("orgId") int orgId, @Query("time") String time);
    @GET("favourite")
    Call<FavListResponse> favList(@Query("userId") int userId, @Query("orgId") int orgId, @Query("time") String time);
    @POST("favourite")
    Call<FavResponse> favourite(@Body FavRequest request);
    @GET("activeTransactions")
    Call<OCPPActiveTransactionResponse> ocppActiveTransaction(@Query("stationId") int stationId, @Query("userId") int userId, @Query("orgId") int orgId, @Query("time") String time);
    /**
     * The guest variants here and below identify the caller by deviceToken where the signed-in
     * forms take userId.
     */
    @GET("guest/activeTransactions")
    Call<OCPPActiveTransactionResponse> guestOcppActiveTransaction(@Query("stationId") int stationId, @Query("deviceToken") String deviceToken, @Query("orgId") int orgId, @Query("time") String time);
    @GET("isDrvLinktoDg")
    Call<DriverGroupResponse> isInDriverGroup(@Query("stationId") int stationId, @Query("userId") int userId, @Query("time") String time);
    @POST("requestRFIDFOBCard")
    Call<RFIDRequestResponse> requestRFIDFOBCard(@Body RFIDRequest request);

    @GET("stationIdFromReferNo")
    Call<StationIDFromRefNoResponse> stationIdFromReferNo(@Query("referNo") String referNo, @Query("orgId") int orgId, @Query("time") String time);
    /**
     * Takes the same arguments as stationIdFromReferNo and differs only by the guest/ path prefix.
     */
    @GET("guest/stationIdFromReferNo")
    Call<StationIDFromRefNoResponse> guestStationIdFromReferNo(@Query("referNo") String referNo, @Query("orgId") int orgId, @Query("time") String time);
    @GET("guest/getStationDetails")
    Call<StationDetailsResponse> getGuestStationDetails(@Query("stationId") int stationId, @Query("deviceToken") String deviceToken, @Query("orgId") int orgId, @Query("time") String time);
    /**
     * The guest pre-authorization and validation calls answer only with a status, so any result
     * data must come from the status fields.
     */
    @POST("guest/preAuthorizationAmount")
    Call<StatusResponse> preAuthorizationAmount(@Body PreAuthorizationRequest request);
    @GET("guest/chargingSession")
    Call<ChargingSessionResponse> guestChargingSession(@Query("deviceToken") String deviceToken, @Query("time") String time);
    @GET("guest/chargingSessionBasedOnSessionId")
    Call<ChargingSessionResponse> guestChargingSessionBasedOnSessionId(@Query("sessionId") String sessionId, @Query("time") String time);
    @POST("guest/validate")
    Call<StatusResponse> guestValidation(@Body PreAuthorization request);

    //Payment
    @GET("worldpay/card")
    Call<CardListResponse> worldPayCardList(@Query("accountId") int accountId, @Query("time") String time);

    /**
     * Removes one WorldPay card by paymentId, while deleteWorldPayAllCard below takes only an
     * accountId.
     */
    @DELETE("worldpay/card")
    Call<StatusResponse> deleteWorldPayCard(@Query("paymentId") String paymentId);

    @POST("worldpay/card")
    Call<StatusResponse> addWorldPayCard(@Body WorldPayPaymentRequest request);

    /**
     * The three addAmount calls share WorldPayPaymentRequest and differ only in path, so the
     * chosen method alone tells the server how the card is used.
     */
    @POST("worldpay/addAmountWithSavingCard")
    Call<StatusResponse> addAmountWithSavingCard(@Body WorldPayPaymentRequest request);

    @POST("worldpay/addAmountWithoutSavingCard")
    Call<StatusResponse> addAmountWithoutSavingCard(@Body WorldPayPaymentRequest request);

    @POST("worldpay/addAmountWithExistingCard")
    Call<StatusResponse> addAmountWithExistingWorldPayCard(@Body WorldPayPaymentRequest request);

    /**
     * autoReload is overloaded by parameter types. The GET form reads settings by user and
     * account, and the POST form sends an AutoReloadRequest.
     */
    @GET("worldpay/autoReload")
    Call<AutoReloadResponse> autoReload(@Query("userId") int userId, @Query("accountId") int accountId, @Query("time") String time);

    @POST("worldpay/autoReload")
    Call<StatusResponse> autoReload(@Body AutoReloadRequest request);

    /**
     * Uses the same paths, HTTP methods and types as the autoReload pair above, under different
     * method names.
     */
    @GET("worldpay/autoReload")
    Call<AutoReloadResponse> worldPayAutoReload(@Query("userId") int userId, @Query("accountId") int accountId, @Query("time") String time);

    @POST("worldpay/autoReload")
    Call<StatusResponse> worldPayAutoReload(@Body AutoReloadRequest request);

    @GET("accountBalance")
    Call<AccountBalanceResponse> accountBalance(@Query("userId") int userId, @Query("time") String time);

    @DELETE("worldpay")
    Call<StatusResponse> deleteWorldPayAllCard(@Query("accountId") int accountId);

    @GET("evList")
    Call<EVListResponse> evList(@Query("accountId") int accountId, @Query("time") String time);

    /**
     * Vehicles use one path: POST adds and PUT edits, both with an EVRequest body, and DELETE
     * removes by vehicleId.
     */
    @POST("ev")
    Call<StatusResponse> addEV(@Body EVRequest request);

    @PUT("ev")
    Call<StatusResponse> editEV(@Body EVRequest request);

    @DELETE("ev")
    Call<StatusResponse> deleteEV(@Query("vehicleId") int vehicleId);

    /**
     * Looks a session up by userId together with phone; the next call looks one up by sessionId
     * alone.
     */
    @GET("chargingSession")
    Call<ChargingSessionResponse> chargingSession(@Query("userId") int userId, @Query("phone") String phone, @Query("time") String time);

    @GET("chargingSessionBasedOnSessionId")
    Call<ChargingSessionResponse> chargingSessionBasedOnSessionId(@Query("sessionId") String sessionId, @Query("time") String time);

    /**
     * Paged by start and limit, both passed through unchanged, within the range given by the
     * startDate and endDate strings.
     */
    @GET("chargingActivity")
    Call<ChargingActivityResponse> chargingActivity(@Query("userId") int userId, @Query("orgId") int orgId, @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("start") int start, @Query("limit") int limit, @Query("time") String time);

    @GET("chargingActivityInfo")
    Call<ChargingActivityInfoResponse> chargingActivityInfo(@Query("sessionId") String sessionId, @Query("time") String time);

    @GET("promoCodeHistory")
    Call<PromoCodeHistoryResponse> promoCodeHistory(@Query("userId") int userId, @Query("time") String time);
    @POST("addPromoCode")
    Call<PromoCodeResponse> addPromoCode(@Body PromoCodeRequest request);

    /**
     * userDetails is overloaded. The GET form reads a user by id and has no time parameter, and
     * the PUT form sends an EditProfileRequest.
     */
    @GET("userDetails")
    Call<UserResponse> userDetails(@Query("userId") int userId);
    @PUT("userDetails")
    Call<StatusResponse> userDetails(@Body EditProfileRequest request);

    @GET("cards")
    Call<CardListResponse> creditCardList(@Query("accountId") int accountId, @Query("time") String time);

    /**
     * Unlike the gateway-specific deletes, this one names the gateway through paymentType
     * alongside the account and payment ids.
     */
    @DELETE("card")
    Call<StatusResponse> deleteCard(@Query("accountId") int accountId, @Query("paymentType") String paymentType, @Query("paymentId") String paymentId);

    @POST("changePassword")
    Call<StatusResponse> changePassword(@Body ChangePasswordRequest request);

    @POST("contactUs")
    Call<StatusResponse> contactUs(@Body ContactUsRequest request);

    @POST("notifyMe")
    Call<StatusResponse> notifyMe(@Body NotifyMeRequest request);

    @POST("logout")
    Call<StatusResponse> logout(@Query("userId") int userId, @Query("deviceToken") String deviceToken);

    /**
     * Feedback is added with POST and updated with PUT on the same path, and both answer with a
     * FeedbackResponse.
     */
    @POST("feedback")
    Call<FeedbackResponse> addFeedback(@Body FeedbackRequest request);

    @PUT("feedback")
    Call<FeedbackResponse> updateFeedback(@Body FeedbackRequest request);

    /**
     * Adding a review returns a ReviewResponse, but updating one returns only a status.
     */
    @POST("review")
    Call<ReviewResponse> addReview(@Body ReviewRequest request);

    @PUT("review")
    Call<StatusResponse> updateReview(@Body ReviewRequest request);

    @DELETE("review")
    Call<StatusResponse> deleteReview(@Query("reviewId") int reviewId);

    /**
     * Paged by start and limit like chargingActivity, and scoped by stationId and userId.
     */
    @GET("reviewList")
    Call<RatingAndReviewsResponse> reviewList(@Query("stationId") int stationId, @Query("userId") int userId, @Query("start") int start, @Query("limit") int limit, @Query("time") String time);

    @GET("reservation")
    Call<ReservationListResponse> reservationList(@Query("userId") int userId, @Query("orgId") int orgId, @Query("time") String time);

    @GET("totalStations")
    Call<StationRefIdResponse> stationsRefId(@Query("orgId") int orgId, @Query("time") String time);

    @POST("info/reportChargerIssue")
    Call<StatusResponse> reportChargerIssue(@Body ChargerIssueRequest request);

    @GET("addressList")
    Call<ShippingAddressListResponse> shippingAddressList(@Query("userId") int userId, @Query("time") String time);

    /**
     * Unlike most deletes here, this one also sends the time string.
     */
    @DELETE("shippingAddress")
    Call<StatusResponse> removeShippingAddress(@Query("addressId") int addressId, @Query("time") String time);

    /**
     * Filters by a status string and pages with start and limit, under the gridkeyList path.
     */
    @GET("gridkeyList")
    Call<RFIDListResponse> RFIDList(@Query("accountId") int accountId, @Query("orgId") int orgId, @Query("status") String status, @Query("start") int start, @Query("limit") int limit, @Query("time") String time);

    @GET("gridkeyHistoryList")
    Call<RFIDRequestHistoryResponse> gridkeyHistoryList(@Query("userId") int userId, @Query("time") String time);

    /**
     * Activation and deactivation share RFIDStatusChangeRequest and differ only in path.
     */
    @POST("gridKeyActivate")
    Call<StatusResponse> gridKeyActivate(@Body RFIDStatusChangeRequest request);

    @POST("gridKeyDeactivate")
    Call<StatusResponse> gridKeyDeactivate(@Body RFIDStatusChangeRequest request);

    /**
     * Posted under the auth/ prefix with a FailedTransactionRequest body.
     */
    @POST("auth/paymentResponse")
    Call<StatusResponse> paymentResponse(@Body FailedTransactionRequest request);

    //Stripe
    @GET("stripe/card")
    Call<CardListResponse> stripeCardList(@Query("accountId") long accountId, @Query("time") String time);

    /**
     * The Stripe calls take long ids where the WorldPay calls take int, and int arguments widen to
     * long without a cast. Stripe cards are deleted by cardId, not paymentId.
     */
    @DELETE("stripe/card")
    Call<StatusResponse> deleteStripeCard(@Query("cardId") String cardId);

    @POST("stripe/card")
    Call<StatusResponse> stripeAddCard(@Body StripePaymentRequest request);

    @POST("stripe/addAmountWithSavingCard")
    Call<StatusResponse> stripeAddAmountWithSavingCard(@Body StripePaymentRequest request);

    @POST("stripe/addAmountWithoutSavingCard")
    Call<StatusResponse> stripeAddAmountWithoutSavingCard(@Body StripePaymentRequest request);

    @POST("stripe/addAmountWithExistingCard")
    Call<StatusResponse> stripeAddAmountWithExistingCard(@Body StripePaymentRequest request);

    /**
     * Overloaded like the WorldPay autoReload pair: the GET reads by ids, and the POST sends an
     * AutoReloadRequest.
     */
    @GET("stripe/autoReload")
    Call<AutoReloadResponse> stripeAutoReload(@Query("userId") long userId, @Query("accountId") long accountId, @Query("time") String time);

    @POST("stripe/autoReload")
    Call<StatusResponse> stripeAutoReload(@Body AutoReloadRequest request);

    @POST("stripe/googlePayForCard")
    Call<StatusResponse> googlePayWithStripe(@Body GooglePayWithStripe request);

    /**
     * Sends a whole Card as the body. Under Gson, its paymentMethod field goes out under the key
     * paymentType.
     */
    @PUT("stripe/defaultCard")
    Call<StatusResponse> stripeDefaultCard(@Body Card card);

    /**
     * The guest Stripe and freeven authorize calls take the same PreAuthorization body as
     * guestValidation and differ only in path.
     */
    @POST("guest/stripe/authorizeAmount")
    Call<StatusResponse> stripeAuthorizationAmount(@Body PreAuthorization request);

    @POST("guest/freeven/authorizeAmount")
    Call<StatusResponse> freevenAuthorizationAmount(@Body PreAuthorization request);
}
