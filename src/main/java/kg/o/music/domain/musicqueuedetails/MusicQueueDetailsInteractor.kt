/*
 * Interactor for queue details with no members of its own beyond BaseInteractor.
 */
package kg.o.music.domain.musicqueuedetails

import kg.o.music.domain.global.BaseInteractor

class MusicQueueDetailsInteractor : BaseInteractor()
