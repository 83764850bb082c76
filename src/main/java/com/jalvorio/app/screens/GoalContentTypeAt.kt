package com.jalvorio.app.screens

// Maps a list index to the content type of the item at that index.
class GoalContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {
    /**
     * Casts the boxed index to Number; an index outside items throws rather than yielding null.
     */
    override fun invoke(index: Any?): Any? = contentType.invoke(items[(index as Number).toInt()])
}
