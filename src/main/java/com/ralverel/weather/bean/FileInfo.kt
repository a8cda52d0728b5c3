/*
 * Immutable holder for a single URL string that may be null.
 */
package com.ralverel.weather.bean

class FileInfo(val url: String?)
