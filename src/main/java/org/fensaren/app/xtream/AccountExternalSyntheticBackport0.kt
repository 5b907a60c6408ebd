/*
 * Declares an empty class with no fields, constructor parameters or behavior.
 */
package org.fensaren.app.xtream

class AccountExternalSyntheticBackport0
