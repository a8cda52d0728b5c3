package com.solbevex.news.api

/** 新闻监听器 */
interface NewsListener
