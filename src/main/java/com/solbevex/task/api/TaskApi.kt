package com.solbevex.task.api

import com.blankj.utilcode.util.ActivityUtils
import com.solbevex.idiom.App
import com.solbevex.idiom.ui.H5Activity

object TaskApi {

    /**
     * Holds each listener at most once, because add() skips duplicates.
     */
    var listeners = mutableListOf<TaskListener>()

    /**
     * 打开福利页
     */
    @JvmStatic
    fun open() {
        // H5Activity.start adds no NEW_TASK flag, so it starts from the top activity; without one nothing opens.
        ActivityUtils.getTopActivity()?.let {
            H5Activity.start(it, "${App.h5Url()}/task")
        }
    }

    @JvmStatic
    fun add(listener: TaskListener) {
        if (listeners.contains(listener).not()) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun remove(listener: TaskListener) {
        listeners.remove(listener)
    }
}
