/*
 * Sends an IM notice after a comment is posted. It picks the recipient uin, converts the joke and
 * the comment to their proto forms, and wraps both in a FunnyMsg. It then posts a
 * TLIMSendProtoEvent on EventBus. A missing piece at any step stops the send silently.
 */
package weldabex.com.quokka.module.joke;

import com.weldabex.natives.TLChatParams;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.job.chat.Bean2ProtoUtil;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendProtoEvent;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

class JokeDetailFragment$20 implements Runnable {
    final JokeDetailFragment fragment;
    final FunnyComment comment;
    final Funny funny;

    JokeDetailFragment$20(JokeDetailFragment fragment, FunnyComment comment, Funny funny) {
        this.fragment = fragment;
        this.comment = comment;
        this.funny = funny;
    }

    @Override
    public void run() {
        int uin;
        // For a type 2 comment the recipient is the author of the comment being replied to; for
        // any other type it is the joke's owner.
        if (this.comment.getType() == 2) {
            FunnyComment lastCommentLast = this.comment.getLastComment();
            if (lastCommentLast == null || lastCommentLast.getUser() == null) {
                return;
            }
            uin = lastCommentLast.getUser().numUin();
        } else {
            uin = this.funny.getUin();
        }
        // A uin of 0 stops the send before any conversion.
        if (uin == 0) {
            return;
        }
        SeekIm.Funny funnyBean = Bean2ProtoUtil.toImFunny(this.funny);

        if (funnyBean == null) {
            return;
        }
        SeekIm.FunnyComment commonComment = FunnyComment.convertToProto(this.comment);
        if (commonComment == null) {
            return;
        }
        SeekIm.FunnyMsg.Builder builder = SeekIm.FunnyMsg.newBuilder();
        builder.setFunny(funnyBean);
        builder.setFunnyComment(commonComment);
        SeekIm.FunnyMsg message = builder.build();
        // The event carries the FunnyMsg proto type, the recipient uin and the built message.
        TLIMSendProtoEvent messageEvent = new TLIMSendProtoEvent(TLChatParams.ProtoBufType.FunnyMsg.VALUE, uin, message);
        EventBus.getDefault().post(messageEvent);
    }
}
