/*
 * Builds a request through its Builder: the setters fill the builder's fields, build() passes the
 * builder to the private constructor, and the constructor copies each field once, so later changes
 * to the builder do not reach a built request.
 */
package com.vivo.game.download

/**
 * What a caller asks the downloader for: one game and the files (blocks) of its job.
 */
class DownloadRequest private constructor(builder: Builder) {
    val pkgName: String = builder.pkgName
    val versionCode: Long = builder.versionCode
    val name: String? = builder.name
    val icon: String? = builder.icon
    val type: Int = builder.type
    val tag: String? = builder.tag
    val networkType: Int = builder.networkType
    val autoInstall: Boolean = builder.autoInstall
    /**
     * toList takes a snapshot, so blocks added to the builder after build() are not in this
     * request; an empty list is allowed.
     */
    val items: List<Block> = builder.items.toList()

    /**
     * One file: type 0 predownload, 10 apk, 20 patch (versionCode is the installed version it
     * applies to), 30/40 obb, 50 other.
     */
    class Block(
        val type: Int,
        val url: String,
        val versionCode: Long = 0L,
        val md5: String? = null,
        val fileSize: Long = 0L,
        val fileType: Int = 0,
        dst: String? = null
    ) {
        // The only field of a block that can change after construction; it starts at 0.
        val filePath: String? = dst
        var count: Int = 0
    }

    class Builder {
        internal var pkgName: String = ""
        internal var versionCode: Long = 0L
        internal var name: String? = null
        internal var icon: String? = null
        internal var type: Int = 0
        internal var tag: String? = null
        /**
         * Builder defaults: network type 1, auto install on, version code 0 and an empty package
         * name unless set; networkType and autoInstall have no setters here.
         */
        internal var networkType: Int = 1
        internal var autoInstall: Boolean = true
        internal val items = ArrayList<Block>()

        fun setPkgName(pkgName: String) = apply { this.pkgName = pkgName }
        fun setVersionCode(versionCode: Long) = apply { this.versionCode = versionCode }
        fun setName(name: String) = apply { this.name = name }
        fun setIcon(icon: String) = apply { this.icon = icon }
        fun setType(type: Int) = apply { this.type = type }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun addBlock(block: Block) = apply { items.add(block) }
        fun build() = DownloadRequest(this)
    }
}
