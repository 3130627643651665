/*
 * Adds the chat fragment to the activity's pager list, refreshes the adapter and then selects page
 * index 1.
 */
package weldabex.com.quokka.module.stream;

class TLStreamActivity$23 implements Runnable {
   final TLStreamActivity activity;

   TLStreamActivity$23(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.fragments.add(this.activity.chatFragment);
      this.activity.pagerAdapter.notifyDataSetChanged();
      // The adapter is notified first so the pager knows the page count has grown before index 1
      // is selected.
      this.activity.viewPager.setCurrentItem(1);
   }
}
