/*
 * Declares the backend endpoints as a Retrofit interface covering app content, credentials and
 * status, login and registration, take-away items, cart and orders, stamps and programmes. Each
 * method blocks and returns the parsed body, so it must run off the main thread, and in Retrofit
 * 1.9 a failure is thrown as RetrofitError. Ids go into the path, filters into query parameters,
 * and posted data into form fields marked with FormUrlEncoded.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.LoginResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse;
import com.lannoren.appmakerstorenative.data.entity.program.Program;
import com.lannoren.appmakerstorenative.gadgets.stamp.Stamp;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The store's backend API (Retrofit 1.9, synchronous calls run by the RoboSpice requests).
 * Null query and field values are left out of the request.
 */
public interface AppmakerstoreApi {

    /**
     * The whole app content comes back in one call and is parsed by Gson into AppContent.
     */
    @GET("/api/v1/app/content")
    AppContent getAppContent();

    @GET("/api/v1/app/credentials")
    AppCredentials getAppCredentials();

    /**
     * Gson creates a new AppStatusSettings here, not the getInstance() singleton, so the caller
     * must store or copy the result itself.
     */
    @GET("/api/v1/app/status")
    AppStatusSettings getAppStatus();

    /**
     * Email and password go as form fields, and the answer holds only the user's token.
     */
    @FormUrlEncoded
    @POST("/api/v1/users/login")
    LoginResponse login(@Field("email") String email, @Field("password") String password);

    /**
     * Registration answers with the same LoginResponse as login, so the caller gets a token right
     * away.
     */
    @FormUrlEncoded
    @POST("/api/v1/users/register")
    LoginResponse register(@Field("name") String name, @Field("email") String email,
                           @Field("password") String password);

    /**
     * Pages start at 1 and hold 20 items; categoryId null lists the gadget's first level.
     */
    @GET("/api/v1/take_away/{gadget_id}/items")
    DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper getTakeAwayItems(@Path("gadget_id") long gadgetId,
                                                                            @Query("category_id") Long categoryId,
                                                                            @Query("page") int page,
                                                                            @Query("query") String query,
                                                                            @Query("type") String type);

    /**
     * The boolean is sent as the text true or false in the query string.
     */
    @GET("/api/v1/take_away/{gadget_id}/next_category")
    DataStore.TakeAwayGadgetItem getTakeAwayNextCategory(@Path("gadget_id") long gadgetId,
                                                         @Query("category_id") long categoryId,
                                                         @Query("bottom_pull") boolean bottomPull);

    /**
     * add set to true adds the product and false removes it. The answer gives the cart's new total
     * together with the count added or removed.
     */
    @FormUrlEncoded
    @POST("/api/v1/take_away/{gadget_id}/cart/fast")
    TakeAwayAddToCartResponse addRemoveCartFast(@Path("gadget_id") long gadgetId,
                                                @Field("product_id") long productId,
                                                @Field("add") boolean add);

    /**
     * Returns the cart of one gadget, so each take-away gadget has its own cart.
     */
    @GET("/api/v1/take_away/{gadget_id}/cart")
    TakeAwayCartItemsResponse getTakeAwayCart(@Path("gadget_id") long gadgetId);

    /**
     * @param period "week", "month" or "all"
     */
    @GET("/api/v1/take_away/orders")
    TakeAwayOrdersResponse getTakeAwayOrders(@Query("period") String period);

    /**
     * @param body an empty object, sent as {}: OkHttp wants a body on every POST
     */
    @POST("/api/v1/take_away/{gadget_id}/orders/{order_id}/reorder")
    Response reorder(@Path("gadget_id") long gadgetId, @Path("order_id") long orderId, @Body Object body);

    /**
     * Latitude and longitude are sent as text, and a null one is left out of the form. clear is
     * sent as true or false.
     */
    @FormUrlEncoded
    @POST("/api/v1/stamps/create_and_clear")
    Stamp.StampCreate createAndClearStamp(@Field("token") String token,
                                          @Field("device_id") String deviceId,
                                          @Field("gadget_id") long gadgetId,
                                          @Field("stamp_id") long stampId,
                                          @Field("latitude") String latitude,
                                          @Field("longitude") String longitude,
                                          @Field("clear") boolean clear);

    /**
     * Lists the programmes of one gadget, with the gadget id taken from the path.
     */
    @GET("/api/v1/programs/{gadget_id}")
    Program.ProgramsList getPrograms(@Path("gadget_id") long gadgetId);
}
