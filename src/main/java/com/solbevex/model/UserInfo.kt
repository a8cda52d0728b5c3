/*
 * Carries the profile sent to and returned by the user endpoints. avatar, name and sex are var, so
 * they can be edited in place.
 */
package com.solbevex.model

data class UserInfo(
    val phone: String?,
    val zfbAccount: String?,
    var avatar: String?,
    var name: String?,
    val inviteCode: String?,
    var sex: Int?,
    val oftenAddress: String?
)
