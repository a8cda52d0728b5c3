/*
 * Wraps the awards from the task reward call; the list may be null.
 */
package com.solbevex.task.model

class AwardList(val awardList: List<Award>?)
