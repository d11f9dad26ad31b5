/*
 * Signals that something was not found; carries no message or cause.
 */
package kg.o.music.domain.global.exceptions

class NotFoundException : Throwable()
