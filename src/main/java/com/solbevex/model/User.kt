/*
 * Holds a user's id, token, phone and name, all nullable. As a data class it compares by these
 * four values.
 */
package com.solbevex.model

data class User(val user_id: String?, val token: String?, val phone: String?, val name: String?)
