/*
 * Appends the main page to the pager's list, notifies the adapter and then selects index 0.
 */
package weldabex.com.quokka.module.stream;

class TLMultStreamActivity$22 implements Runnable
{
    final TLMultStreamActivity outer;

    TLMultStreamActivity$22( TLMultStreamActivity activity )
    {
        super();
        this.outer = activity;
    }

    @Override
    public void run()
    {
        // add appends to the end of the list, so index 0 is the main page only if pageList was
        // empty before this call.
        this.outer.pageList.add( this.outer.mainPage );
        this.outer.pagerAdapter.notifyDataSetChanged();
        this.outer.viewPager.setCurrentItem( 0 );
    }
}
