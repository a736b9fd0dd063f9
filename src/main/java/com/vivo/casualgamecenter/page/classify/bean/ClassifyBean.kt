package com.vivo.casualgamecenter.page.classify.bean

import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * The server's answer for the classify page (typeList): the categories (only when no typeId was
 * asked) and one page of a category's games, with whether more pages follow.
 */
class ClassifyBean(
    var typeList: MutableList<TopType>? = null,
    var games: ArrayList<GameBean>? = null,
    var hasNext: Boolean = false
) {
    /** A category (top-level type) of the classify page. */
    class TopType(private var typeId: Int = 0, private var typeName: String? = null) {
        /**
         * Stays 0 when the answer carries no typeId for this category.
         */
        fun getTypeId(): Int = typeId

        /**
         * Null when the answer has no name.
         */
        fun getTypeName(): String? = typeName
    }
}
