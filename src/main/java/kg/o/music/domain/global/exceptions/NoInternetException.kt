/*
 * Signals missing internet; unlike its siblings here, it extends RuntimeException.
 */
package kg.o.music.domain.global.exceptions

class NoInternetException : RuntimeException()
