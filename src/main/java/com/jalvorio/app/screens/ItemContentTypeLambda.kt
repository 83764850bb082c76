package com.jalvorio.app.screens

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps a list index to the content type of the item there. Throws if the index is out of
     * range.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
