/*
 * Runs on the UI thread after CompressPhotoTask to show the prepared image attachment.
 */
package weldabex.com.quokka.module.joke;

class ShowAttachmentRunnable implements Runnable {

    final CompressPhotoTask owner;

    ShowAttachmentRunnable(CompressPhotoTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.showImageAttachment();
    }
}
