/*
 * Represents one award, holding only its count.
 */
package com.solbevex.task.model

class Award(val awardCount: Int)
