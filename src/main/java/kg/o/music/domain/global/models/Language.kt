/*
 * Lists two languages, RU and KG. Banner's Uz image URL has no matching entry.
 */
package kg.o.music.domain.global.models

enum class Language {

    RU,
    KG
}
