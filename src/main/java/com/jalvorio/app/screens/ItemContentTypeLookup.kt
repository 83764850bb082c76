package com.jalvorio.app.screens

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Turns an index into a content type through the item list. An out-of-range index throws; the
     * content type function sees the raw element.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
