/*
 * Registers the callback handler and then asks the platform to open the payment enabler download.
 * A ConnectionNotFoundException is ignored.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class PaymentEnablerTask implements Runnable {
   private final InAppPaymentManager manager;

   PaymentEnablerTask(InAppPaymentManager manager) {
      this.manager = manager;
   }

   public final void run() {
      try {
         InAppPaymentManager.registerCallback(this.manager);
         InAppPaymentManager.getMidlet(this.manager).platformRequest("https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad");
      } catch (ConnectionNotFoundException e) {
         ;
      }

   }
}
