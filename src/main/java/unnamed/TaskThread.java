/*
 * Runs the given TaskRunner through its static execute and ignores any Exception.
 */
package unnamed;

final class TaskThread extends Thread {
   private final TaskRunner runner;

   TaskThread(TaskRunner runner) {
      this.runner = runner;
   }

   public final void run() {
      try {
         TaskRunner.execute(this.runner);
      } catch (Exception e) {
         ;
      }

   }
}
