/*
 * Pairs each operation outcome with an integer code: zero means success, and every failure code is
 * negative.
 */
package kg.o.music.domain.global.models

enum class OperationStatus(val value: Int) {
    SUCCESS(0),
    STATE_ERROR_LOW_BALANCE(-16),
    STATE_SUBSCRIBER_HAS_THESE_OPTIONS(-51),
    STATE_SUBSCRIBER_HAS_NO_THESE_OPTIONS(-53),
    STATE_ERROR_UNKNOWN(-100),
}
