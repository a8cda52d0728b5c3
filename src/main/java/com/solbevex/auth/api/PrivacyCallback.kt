/*
 * Agree and cancel callbacks with empty default bodies; an implementer overrides only the one it
 * needs.
 */
package com.solbevex.auth.api

interface PrivacyCallback {
    fun onAgree() {}
    fun onCancel() {}
}
