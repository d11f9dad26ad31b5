/*
 * Signals a too-short MSISDN; carries no message, identified by type alone.
 */
package kg.o.music.domain.global.exceptions

class ShortMsisdnException : Throwable()
