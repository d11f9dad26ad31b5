/*
 * Interactor for player details with no members of its own beyond BaseInteractor.
 */
package kg.o.music.domain.playerdetails

import kg.o.music.domain.global.BaseInteractor

class PlayerDetailsInteractor : BaseInteractor()
