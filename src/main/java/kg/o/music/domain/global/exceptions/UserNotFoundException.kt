/*
 * Signals that a user was not found; carries no extra data.
 */
package kg.o.music.domain.global.exceptions

class UserNotFoundException : Throwable()
