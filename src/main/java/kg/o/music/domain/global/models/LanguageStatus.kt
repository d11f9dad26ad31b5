/*
 * Outcome of a language operation: success, disabled, or an unknown error state.
 */
package kg.o.music.domain.global.models

enum class LanguageStatus {

    SUCCESS,
    DISABLED,
    STATE_ERROR_UNKNOWN
}
