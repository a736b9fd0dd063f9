/*
 * Holds the play-station endpoint URLs. Each one is built once, when the object is first
 * initialized, by appending an api path to HostConfig.baseUrl. The members below just return these
 * stored strings, so a later change to baseUrl is not picked up by them.
 */
package com.vivo.game.account

object PlayStationUrls {

    /**
     * No separator is inserted, so a base of "x/" gives "x/api/playStation/topPage", and a base
     * without a trailing slash would join straight onto "api".
     */
    private val TOP_PAGE_URL = "${HostConfig.baseUrl}api/playStation/topPage"

    private val RANDOM_PLAY_URL = "${HostConfig.baseUrl}api/apk/randomPlay"

    private val GLOBAL_CONFIG_URL = "${HostConfig.baseUrl}api/playStation/globalConfig"

    private val SEARCH_HOT_WORD_URL = "${HostConfig.baseUrl}api/playStation/searchHotWord"

    private val SEARCH_RECOMMEND_LIST_URL = "${HostConfig.baseUrl}api/playStation/searchRecommendList"

    private val SEARCH_DEFAULT_WORD_URL = "${HostConfig.baseUrl}api/playStation/searchDefaultWord"

    private val SEARCH_SUG_LIST_URL = "${HostConfig.baseUrl}api/playStation/searchSugList"

    private val SEARCH_LIST_URL = "${HostConfig.baseUrl}api/playStation/searchList"

    private val SEARCH_DEFAULT_PAGE_URL = "${HostConfig.baseUrl}api/playStation/searchDefaultPage"

    private val TYPE_LIST_URL = "${HostConfig.baseUrl}api/playStation/typeList"

    private val RANK_LIST_URL = "${HostConfig.baseUrl}api/playStation/rankList"

    private val FEED_BACK_URL = "${HostConfig.baseUrl}api/playStation/feedBack"

    private val DETECT_GAMES_UPDATE_URL = "${HostConfig.baseUrl}api/playStation/detectGamesUpdate"

    private val REPORT_SO_ERROR_URL = "${HostConfig.baseUrl}/api/playStation/reportSoError"

    private val QUERY_UPDATE_INFO_URL = "${HostConfig.baseUrl}api/playStation/queryUpdateInfo"

    /**
     * Reading any of these getters returns the cached string and never rebuilds it.
     */
    val detectGamesUpdateUrl: String
        get() = DETECT_GAMES_UPDATE_URL

    val feedBackUrl: String
        get() = FEED_BACK_URL

    val searchSugListUrl: String
        get() = SEARCH_SUG_LIST_URL

    val typeListUrl: String
        get() {
            return TYPE_LIST_URL
        }

    val searchDefaultPageUrl: String
        get() = SEARCH_DEFAULT_PAGE_URL

    val searchRecommendListUrl: String
        get() = SEARCH_RECOMMEND_LIST_URL

    val searchDefaultWordUrl: String
        get() = SEARCH_DEFAULT_WORD_URL

    val searchHotWordUrl: String
        get() = SEARCH_HOT_WORD_URL

    val globalConfigUrl: String
        get() = GLOBAL_CONFIG_URL

    val searchListUrl: String
        get() = SEARCH_LIST_URL

    val rankListUrl: String
        get() {
            return RANK_LIST_URL
        }

    val randomPlayUrl: String
        get() {
            return RANDOM_PLAY_URL
        }

    val queryUpdateInfoUrl: String
        get() {
            return QUERY_UPDATE_INFO_URL
        }

    /**
     * The top-page URL is read through a function rather than a property getter, but it returns
     * the stored string just as the getters do.
     */
    fun getTopPageUrl(): String {
        return TOP_PAGE_URL
    }

    val reportSoErrorUrl: String
        get() {
            return REPORT_SO_ERROR_URL
        }
}
