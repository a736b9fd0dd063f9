package com.vivo.game.account

/**
 * Head of a lock-free doubly linked list; the head itself cannot be removed.
 */
open class ListHead : LockFreeLinkedListNode() {
    @Suppress("FINAL_UPPER_BOUND")
    inline fun <reified T : LockFreeLinkedListNode> forEach(block: (T) -> Unit) {
        // The list is circular, so the walk ends back at the head. Nodes that are not T are
        // skipped.
        var cur: LockFreeLinkedListNode = next as LockFreeLinkedListNode
        while (cur != this) {
            if (cur is T) block(cur)
            cur = cur.successor
        }
    }

    /**
     * The head always reports itself as not removed.
     */
    override val isRemoved: Boolean get() = false

    override fun removeNotAllowed(): Boolean = error("head cannot be removed")

    // checks the links of every node and finally of the head
    fun removeAllNodes() {
        var cur: LockFreeLinkedListNode = next as LockFreeLinkedListNode
        var prev: LockFreeLinkedListNode = this
        while (cur != this) {
            val nextNode = cur.successor
            // Each node is checked against the predecessor and successor seen during this walk.
            cur.validateNode(prev, nextNode)
            prev = cur
            cur = nextNode
        }
        // The head is checked last, with the final node as its predecessor.
        validateNode(prev, next as LockFreeLinkedListNode)
    }

    override fun getNextNode(): LockFreeLinkedListNode? = null

    /**
     * A head linked to itself has no nodes.
     */
    val isEmpty: Boolean get() = next == this
}
