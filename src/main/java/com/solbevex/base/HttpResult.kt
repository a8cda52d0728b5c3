package com.solbevex.base

/**
 * 接口统一返回：code 200 为成功
 */
data class HttpResult<T>(val code: Int, val msg: String?, val data: T?)
