/*
 * Represents a channel by its server name. Data class equality by name lets channels rebuilt from
 * saved names match the server's.
 */
package com.solbevex.news.model

data class NewsChannel(val name: String = "")
