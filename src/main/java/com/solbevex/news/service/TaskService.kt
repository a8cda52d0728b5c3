/*
 * Posts the reading reward request as a body map and gets back the awards granted, wrapped in
 * HttpResult.
 */
package com.solbevex.news.service

import com.solbevex.base.HttpResult
import com.solbevex.news.model.AwardList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface TaskService {

    /** 阅读新闻奖励 */
    @POST("task/read")
    fun readNewsTask(@Body map: Map<String, String?>): Call<HttpResult<AwardList>>
}
