/*
 * An Exception subclass that carries only the message passed at construction.
 */
package org.fensaren.app.xtream

class AuthError(message: String) : Exception(message)
