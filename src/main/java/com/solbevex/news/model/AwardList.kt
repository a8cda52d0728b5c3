/*
 * Wraps the awards from the reading reward call; the list may be null.
 */
package com.solbevex.news.model

import com.solbevex.task.model.Award

class AwardList(val awardList: List<Award>?)
