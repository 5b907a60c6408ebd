/*
 * An Exception subclass carrying only the message passed to its constructor.
 */
package org.fensaren.app.xtream

class XtreamError(message: String) : Exception(message)
