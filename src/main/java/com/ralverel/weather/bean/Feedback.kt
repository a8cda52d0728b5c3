/*
 * Holds one piece of user feedback text plus optional images, email and phone, each defaulting to
 * empty.
 */
package com.ralverel.weather.bean

class Feedback(val contents: String, var images: String = "", var userEmail: String = "",var userPhone: String = "") {
}
