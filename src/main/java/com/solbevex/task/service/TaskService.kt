/*
 * Posts a task reward request as a body map and returns the awards wrapped in HttpResult.
 */
package com.solbevex.task.service

import com.solbevex.base.HttpResult
import com.solbevex.task.model.AwardList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface TaskService {

    /** 任务奖励 */
    @POST("task/reward")
    fun rewardTask(@Body map: Map<String, String?>): Call<HttpResult<AwardList>>
}
