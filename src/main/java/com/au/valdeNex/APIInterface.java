/*
 * Declares the Retrofit endpoints the app posts to. Two user calls send form-encoded device and
 * user fields and return a ResultResponse, and a config call returns a ConfigResponse whose data
 * holds the menus. Each method returns an unexecuted Call that the caller must enqueue or execute.
 */
package com.au.valdeNex;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface APIInterface {

    @FormUrlEncoded
    @POST("app/user/register")
    Call<ResultResponse> doRegister(
            @Field("fbTokenId") String fbTokenId,
            @Field("devicePlatform") String devicePlatform,
            @Field("userHash") String userHash,
            @Field("privacyCode") String privacyCode,
            @Field("reportCode") String reportCode,
            @Field("deviceModel") String deviceModel,
            @Field("deviceId") String deviceUuid,
            @Field("appVersion") String appVersion);

    /**
     * Takes the same fields as doRegister plus linkName, and the deviceUuid parameter is sent
     * under the form key deviceId.
     */
    @FormUrlEncoded
    @POST("app/user/retrieve")
    Call<ResultResponse> doRetrieve(
            @Field("fbTokenId") String fbTokenId,
            @Field("devicePlatform") String devicePlatform,
            @Field("userHash") String userHash,
            @Field("privacyCode") String privacyCode,
            @Field("reportCode") String reportCode,
            @Field("deviceModel") String deviceModel,
            @Field("deviceId") String deviceUuid,
            @Field("linkName") String linkName,
            @Field("appVersion") String appVersion);

    @FormUrlEncoded
    @POST("api/app-config")
    Call<ConfigResponse> getConfig(@Field("privacy_code") String privacyCode);

}
