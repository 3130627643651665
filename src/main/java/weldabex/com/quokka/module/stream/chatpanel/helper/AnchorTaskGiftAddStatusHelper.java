/*
 * Keeps each task's added flag as one bit of a single long stored under task_add_status in
 * TLCommonVariables. It also keeps a separate boolean for whether the task icon was clicked.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import weldabex.com.quokka.common.TLCommonVariables;

public class AnchorTaskGiftAddStatusHelper extends TLChatBaseHelper {
   // Each task occupies one bit (1-based) of the stored status value
   public static boolean isTaskAdded(int task) {
      // With a stored 5 (binary 101), task 1 gives 5 % 2 = 1 (true), task 2 gives 2 % 2 = 0
      // (false), and task 3 gives 1 % 2 = 1 (true).
      return (TLCommonVariables.getInstance().getLong("task_add_status", 0L) >> task - 1) % 2L == 1L;
   }

   public static void setTaskAdded(int task, boolean added) {
      // The sum changes only when the flag really changes, which keeps each bit at 0 or 1. Adding
      // the same bit twice would carry into the next task's bit.
      if(isTaskAdded(task) != added) {
         long status = TLCommonVariables.getInstance().getLong("task_add_status", 0L);
         int bit = 1 << task - 1;
         long newStatus;
         if(added) {
            newStatus = status + (long)bit;
         } else {
            newStatus = status - (long)bit;
         }

         TLCommonVariables.getInstance().putLong("task_add_status", newStatus);
      }

   }

   public static boolean isTaskIconClicked() {
      return TLCommonVariables.getInstance().getBoolean("task_icon_has_click", false);
   }

   public static void setTaskIconClicked(boolean clicked) {
      TLCommonVariables.getInstance().putBoolean("task_icon_has_click", clicked);
   }

   @Override
   public void onRelease() {
   }
}
