/*
 * Captures a text and an int at construction and passes them unchanged to the activity's
 * insertChatText when run.
 */
package weldabex.com.quokka.module.stream;

class TLMultStreamActivity$4 implements Runnable
{
    final TLMultStreamActivity outer;
    final String text;
    final int value;

    TLMultStreamActivity$4( TLMultStreamActivity activity, String s, int i )
    {
        super();
        this.outer = activity;
        this.text = s;
        this.value = i;
    }

    @Override
    public void run()
    {
        this.outer.insertChatText( this.text, this.value );
    }
}
