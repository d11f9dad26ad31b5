/*
 * Declares an empty class with no members and no supertype.
 */
package kg.o.music.presentation.ui.global.adapters

class CompilationHomeAdapter
