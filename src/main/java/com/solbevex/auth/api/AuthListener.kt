/*
 * Login and privacy callbacks; each one has an empty default body, so overriding any of them is
 * optional.
 */
package com.solbevex.auth.api

import com.solbevex.model.User

interface AuthListener {
    fun onAuth(user: User) {}
    fun onAuthError(code: Int, msg: String) {}
    fun onPrivacyAgree() {}
    fun onPrivacyCancel() {}
}
