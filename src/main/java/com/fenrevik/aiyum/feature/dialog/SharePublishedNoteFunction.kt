/*
 * Adapts the receiver's sharePublishedNote to a one-argument function type, forwarding the chosen
 * channel.
 */
package com.fenrevik.aiyum.feature.dialog

class SharePublishedNoteFunction(
    private val receiver: PublishStateViewManager,
) : (PublishStateView.ShareChannel) -> Any {

    override fun invoke(channel: PublishStateView.ShareChannel): Any {
        receiver.sharePublishedNote(channel)
        return Unit
    }
}
