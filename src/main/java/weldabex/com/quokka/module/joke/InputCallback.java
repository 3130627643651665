/*
 * Carries the comment input dialog's events back into JokeDetailFragment. Sending copies the text
 * into the inline field and submits it. Saving a draft restores the bottom bar with linked
 * @-mentions, and the picture and video buttons start pickers whose results return to the
 * fragment.
 */
package weldabex.com.quokka.module.joke;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.widgets.JokeInputDialog;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;

class InputCallback implements JokeInputDialog.InputDialogCallBack {

    final JokeDetailFragment fragment;

    InputCallback(JokeDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onSend(String commentText, String commentHint) {
        // The text is copied into commentEditText first, so the inline field matches what
        // submitMediaComment sends.
        fragment.commentEditText.setText(commentText);

        fragment.submitMediaComment(commentText, commentHint);
    }

    @Override
    public void onSaveDraft(String content, List<TLUserBase> selectList, HashMap<String, JokeClickableText> atUsers) {
        fragment.bottomBar.setVisibility(View.VISIBLE);

        fragment.selectedUsers = selectList;
        fragment.atUsers = atUsers;

        // The draft is rebuilt from content and atUsers, so the @-mentions come back as linked
        // text rather than plain characters.
        CharSequence text = JokeTextUtil.linkify(fragment.getContext(), content, atUsers);
        fragment.commentEditText.setText(text);

        // This check runs after setText, so the send button follows the draft just restored. It is
        // shown when hasCommentContent reports content and hidden otherwise.
        if (fragment.hasCommentContent()) {
            fragment.sendView.setVisibility(View.VISIBLE);
        } else {
            fragment.sendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPictureClick() {
        // Allows one photo from the gallery, with no camera tile and with GIFs shown; the fragment
        // receives the result under code 5.
        PhotoPicker.builder()
            .setShowCamera(false)
            .setPhotoCount(1)
            .setMediaType(1)
            .setShowGif(true)
            .setBurnOption(false)
            .start(fragment.activity, fragment, 5);
    }

    @Override
    public void onVideoClick() {
        Intent intent;
        // Devices whose Build.BRAND contains the checked string get GET_CONTENT on the video
        // store, and all others get PICK; either result returns under code 6.
        if (Build.BRAND.toLowerCase().contains("meizu")) {
            intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }

        fragment.startActivityForResult(intent, 6);
    }

    @Override
    public void onDeleteMedia() {
        fragment.clearCommentInput();
    }
}
