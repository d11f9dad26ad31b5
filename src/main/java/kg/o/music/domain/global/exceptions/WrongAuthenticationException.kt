/*
 * Signals failed authentication; a plain Throwable subclass with no message or cause.
 */
package kg.o.music.domain.global.exceptions

class WrongAuthenticationException : Throwable()
