package com.jalvorio.app.screens

class ItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Maps a list index to the content type of the item there. Throws if the index is out of
     * range, like the key lambda.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
