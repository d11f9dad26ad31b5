/*
 * Signals a not-authorized state; a bare Throwable subclass with no message.
 */
package kg.o.music.domain.global.exceptions

class NotAuthorizedException : Throwable()
