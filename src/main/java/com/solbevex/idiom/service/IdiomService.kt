/*
 * Declares Retrofit calls for the user profile, file upload, feedback, verification code and
 * password endpoints. Each returns a Call that the caller runs with execute or enqueue, and each
 * answer is wrapped in HttpResult.
 */
package com.solbevex.idiom.service

import com.ralverel.weather.bean.FileInfo
import com.solbevex.base.HttpResult
import com.solbevex.model.UserInfo
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Keeps the Map and List parameter types free of wildcards, so Retrofit's reflection sees the
 * exact generic types.
 */
@JvmSuppressWildcards
interface IdiomService {

    @POST("user/info")
    fun getUser(@Body map: Map<String, String?>): Call<HttpResult<UserInfo>>

    @POST("user/update")
    fun updateUser(@Body userInfo: UserInfo): Call<HttpResult<UserInfo>>

    /**
     * Sends one part. uploadFiles instead posts a whole MultipartBody as the body, so its caller
     * builds that body itself.
     */
    @Multipart
    @POST("file/upload")
    fun uploadFile(@Part file: MultipartBody.Part): Call<HttpResult<FileInfo>>

    @POST("file/uploads")
    fun uploadFiles(@Body body: MultipartBody): Call<HttpResult<List<FileInfo>>>

    @POST("feedback")
    fun feedback(@Body map: Map<String, String?>): Call<HttpResult<Any?>?>

    @POST("user/code")
    fun getVerificationCode(@Body map: Map<String, String?>): Call<HttpResult<Any>?>

    @POST("user/password")
    fun modifyPassword(@Body map: Map<String, String?>): Call<HttpResult<Any>?>
}
