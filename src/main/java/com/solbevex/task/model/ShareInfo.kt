/*
 * Holds what to share: a provider that may be null and the content, which is required.
 */
package com.solbevex.task.model

class ShareInfo(val provider: String?, val content: String)
