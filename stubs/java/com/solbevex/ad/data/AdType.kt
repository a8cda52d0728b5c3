// Stands in for the ad module's AdType (an ad service that is not rebuilt; written from NewsListAdapter.kt).
package com.solbevex.ad.data

enum class AdType {
    GDT
}
