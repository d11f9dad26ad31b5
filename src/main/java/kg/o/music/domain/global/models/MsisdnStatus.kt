/*
 * Enumerates four subscriber number states, declared from NOT_DEF to PAUSED.
 */
package kg.o.music.domain.global.models

enum class MsisdnStatus {
    NOT_DEF,
    DISABLED,
    ACTIVE,
    PAUSED,
}
