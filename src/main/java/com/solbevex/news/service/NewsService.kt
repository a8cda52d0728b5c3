/*
 * Declares the Retrofit GET calls for the channel list and for one channel's news in a city, both
 * wrapped in HttpResult.
 */
package com.solbevex.news.service

import com.solbevex.base.HttpResult
import com.solbevex.news.model.News
import com.solbevex.news.model.NewsChannel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsService {

    /** 频道列表 */
    @GET("news/channels")
    fun channels(): Call<HttpResult<List<NewsChannel>>>

    /** 频道新闻 */
    @GET("news/list")
    fun list(@Query("channel") channel: String, @Query("city") city: String): Call<HttpResult<List<News>>>
}
