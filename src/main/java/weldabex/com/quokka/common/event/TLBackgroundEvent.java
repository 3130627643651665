/*
 * Event carrying a single boolean flag that is given at construction and can be read or replaced
 * through its getter and setter.
 */
package weldabex.com.quokka.common.event;

public class TLBackgroundEvent extends TLBaseEvent {

    private boolean background = false;

    public TLBackgroundEvent(boolean background) {
        this.background = background;
    }

    public void setBackground (boolean background) {
        this.background = background;
    }

    public boolean getBackground () {
        return background;
    }
}
