/*
 * Signals too many login attempts; carries no message, identified by type.
 */
package kg.o.music.domain.global.exceptions

class LoginAttemptsExceededException : Throwable()
