/*
 * Retrofit interface for the account, bet, favourite, operator and logging endpoints, each
 * returning an RxJava Single. Methods annotated "Secured: true" depend on AuthInterceptor to turn
 * that marker into a Bearer token. register, login and logout instead take the Authorization value
 * directly from the caller. When no user is signed in, secured calls go out with the marker header
 * still present and no token. Most responses are wrapped in DataResponse, and most request bodies
 * in DataRequest.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataRequest
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.bet.BetPostDTO
import com.daldefen.android.data.api.dto.bet.BetResponseDTO
import com.daldefen.android.data.api.dto.bet.BetsResponseDTO
import com.daldefen.android.data.api.dto.bonus.BonusResponse
import com.daldefen.android.data.api.dto.configuration.ConfigurationDTO
import com.daldefen.android.data.api.dto.device.DeviceDTO
import com.daldefen.android.data.api.dto.favourites.FavoritePostDTO
import com.daldefen.android.data.api.dto.favourites.FavouriteAddDTO
import com.daldefen.android.data.api.dto.favourites.FavouriteDeleteDTO
import com.daldefen.android.data.api.dto.favourites.FavouritesDTO
import com.daldefen.android.data.api.dto.graphs.GraphsResponseDTO
import com.daldefen.android.data.api.dto.invite.Invite
import com.daldefen.android.data.api.dto.logging.LogDTO
import com.daldefen.android.data.api.dto.logging.LogResponse
import com.daldefen.android.data.api.dto.odds.OddsUpdateDTO
import com.daldefen.android.data.api.dto.odds.OddsUpdatedDTO
import com.daldefen.android.data.api.dto.operator.OperatorGeneratedUserDTO
import com.daldefen.android.data.api.dto.operator.OperatorUserDTO
import com.daldefen.android.data.api.dto.operator.OperatorUserEventDTO
import com.daldefen.android.data.api.dto.user.UserAccountDTO
import com.daldefen.android.data.api.dto.user.UserAccountFormDataResponse
import com.daldefen.android.data.api.dto.user.UserAccountPostDTO
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface BackendApi {

    /**
     * There is no Secured marker here, so AuthInterceptor leaves the caller's Authorization header
     * as it is.
     */
    @POST("register")
    fun register(
        @Header("Authorization") authHeader: String,
        @Body request: DataRequest<UserAccountPostDTO>
    ): Single<DataResponse<UserAccountDTO>>

    @POST("login")
    fun login(
        @Header("Authorization") authHeader: String,
        @Body device: DeviceDTO
    ): Single<DataResponse<UserAccountDTO>>

    @Headers("Secured: true")
    @POST("updateuser")
    fun update(@Body request: DataRequest<UserAccountPostDTO>): Single<DataResponse<UserAccountDTO>>

    /**
     * The response is a bare DeviceDTO, not a DataResponse, so callers read it without unwrapping.
     */
    @POST("logout")
    fun logout(
        @Header("Authorization") authHeader: String,
        @Body device: DeviceDTO
    ): Single<DeviceDTO>

    /**
     * This unauthenticated GET is decoded straight into UserAccountFormDataResponse, with no
     * DataResponse wrapper.
     */
    @GET("registrationdata")
    fun registrationData(): Single<UserAccountFormDataResponse>

    @GET("configuration")
    fun configuration(): Single<DataResponse<ConfigurationDTO>>

    @GET("getbonus")
    @Headers("Secured: true")
    fun getBonus(): Single<DataResponse<BonusResponse>>

    @Headers("Secured: true")
    @POST("placebet")
    fun placeBet(@Body request: DataRequest<BetPostDTO>): Single<DataResponse<BetResponseDTO>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null oddstype sends only
     * timezone.
     */
    @GET("getbets")
    @Headers("Secured: true")
    fun bets(
        @Query("oddstype") oddstype: Int?,
        @Query("timezone") timezone: String
    ): Single<DataResponse<BetsResponseDTO>>

    @Headers("Secured: true")
    @POST("updatebet")
    fun updateBet(@Body request: DataRequest<BetPostDTO>): Single<DataResponse<BetResponseDTO>>

    /**
     * The period parameter is nullable in the same way; when it is null, only timezone is sent.
     */
    @GET("getbetgraphs")
    @Headers("Secured: true")
    fun betGraphs(
        @Query("period") period: Int?,
        @Query("timezone") timezone: String
    ): Single<DataResponse<GraphsResponseDTO>>

    @Headers("Secured: true")
    @POST("updateodds")
    fun updateOdds(@Body request: DataRequest<OddsUpdateDTO>): Single<DataResponse<OddsUpdatedDTO>>

    /**
     * The body nests the add DTO inside FavoritePostDTO, which is then wrapped again in
     * DataRequest.
     */
    @Headers("Secured: true")
    @POST("insertfavorite")
    fun addFavourite(@Body request: DataRequest<FavoritePostDTO<FavouriteAddDTO>>): Single<DataResponse<FavoritePostDTO<FavouriteAddDTO>>>

    @Headers("Secured: true")
    @POST("deletefavorite")
    fun deleteFavourite(@Body request: DataRequest<FavoritePostDTO<FavouriteDeleteDTO>>): Single<DataResponse<FavoritePostDTO<FavouriteAddDTO>>>

    @GET("getfavorites")
    @Headers("Secured: true")
    fun favourites(): Single<DataResponse<FavouritesDTO>>

    @Headers("Secured: true")
    @POST("insertuserinvite")
    fun insertUserInvite(@Body request: DataRequest<Invite>): Single<DataResponse<Invite>>

    @Headers("Secured: true")
    @POST("insertopuser")
    fun addOperatorUser(@Body request: DataRequest<OperatorUserDTO>): Single<DataResponse<OperatorUserDTO>>

    @Headers("Secured: true")
    @POST("insertuserevent")
    fun addOperatorUserEvent(@Body request: DataRequest<OperatorUserEventDTO>): Single<DataResponse<OperatorUserEventDTO>>

    /**
     * This is a GET with an operator id query and is still marked Secured, so it carries the
     * user's token.
     */
    @GET("generateuser")
    @Headers("Secured: true")
    fun generateOperatorUser(@Query("operator") operator: Int): Single<DataResponse<OperatorGeneratedUserDTO>>

    /**
     * Log entries go through the secured path like the other authenticated posts.
     */
    @Headers("Secured: true")
    @POST("log")
    fun log(@Body request: DataRequest<LogDTO>): Single<DataResponse<LogResponse>>
}
