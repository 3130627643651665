/*
 * Audio attachment: a file path kept in the inherited url field, plus an integer duration.
 */
package weldabex.com.quokka.module.message.bean;

public class AttachAudio extends AttachFile {
    public int duration;

    public AttachAudio() {

    }

    public AttachAudio(String filePath, int duration) {
        super(filePath);
        this.duration = duration;
    }
}
