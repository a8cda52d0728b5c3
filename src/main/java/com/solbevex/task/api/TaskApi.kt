/*
 * Opens the task page only for a logged-in user. Without a login, open sets wish, registers auth
 * with AuthApi and starts login, and auth calls open again once a user arrives. It also keeps a
 * list of task listeners without duplicates.
 */
package com.solbevex.task.api

import com.blankj.utilcode.util.ActivityUtils
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.idiom.App
import com.solbevex.idiom.ui.H5Activity
import com.solbevex.model.User

object TaskApi {

    var listeners = mutableListOf<TaskListener>()

    /** 未登录时想打开福利页，登录后打开 */
    private var wish = false

    /**
     * Stays registered after it fires; wish being false makes later logins ignore it.
     */
    private val auth = object : AuthListener {
        override fun onAuth(user: User) {
            if (wish) {
                wish = false
                open()
            }
        }
    }

    /**
     * 打开福利页
     */
    @JvmStatic
    fun open() {
        if (!AuthApi.isLogin()) {
            wish = true
            AuthApi.add(auth)
            AuthApi.login()
            return
        }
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
