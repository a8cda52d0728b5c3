/*
 * Defines the callback for a click on the task page, which receives the clicked view and a
 * JSONObject.
 */
package com.solbevex.task.api

import android.view.View
import org.json.JSONObject

/**
 * 任务页点击监听
 */
fun interface TaskListener {
    fun onTaskClick(view: View, json: JSONObject)
}
