/*
 * When run, passes commentId to the host's performAction with a callback picked by isLike:
 * CommentMultiLambda if true, otherwise CommentRemoveLambda, both built with 0.
 */
package com.fenrevik.aiyum.page.comment

class CommentActionRunnable(
    private val isLike: Boolean,
    private val host: CommentActionHandler,
    private val commentId: String
) : Runnable {
    override fun run() {
        if (this.isLike) {
            this.host.performAction(this.commentId, CommentMultiLambda(this.host, 0))
        } else {
            this.host.performAction(this.commentId, CommentRemoveLambda(this.host, 0))
        }
    }
}
