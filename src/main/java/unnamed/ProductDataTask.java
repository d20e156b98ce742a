/*
 * Builds a ProductInfo for each requested ID on a background thread and passes the array to the
 * listener once.
 */
package unnamed;

final class ProductDataTask implements Runnable {
   private final String[] productIds;
   private final InAppPaymentManager manager;

   ProductDataTask(InAppPaymentManager manager, String[] productIds) {
      this.manager = manager;
      this.productIds = productIds;
   }

   public final void run() {
      if (this.productIds != null) {
         // The copy into the shared static list lets handleMccResponse repeat the fetch later; a
         // null ID array does nothing.
         InAppPaymentManager.setProductList(new String[this.productIds.length]);
         System.arraycopy(this.productIds, 0, InAppPaymentManager.getProductList(), 0, this.productIds.length);
         ProductInfo[] products = new ProductInfo[this.productIds.length];

         for(int i = 0; i < this.productIds.length; ++i) {
            products[i] = this.buildProductInfo(this.productIds[i]);
         }

         // The busy flag makes a nested fetchProductData call throw while the listener callback
         // runs.
         InAppPaymentManager.setProductDataBusy(this.manager, true);
         InAppPaymentManager.getListener(this.manager).productDataReceived(products);
         InAppPaymentManager.setProductDataBusy(this.manager, false);
      }

   }

   /**
    * The price and currency stay null unless the product has a price point property.
    */
   private ProductInfo buildProductInfo(String productId) {
      String pricePoint = InAppPaymentManager.getPricePoint(this.manager, productId);
      String currency = null;
      String price = null;
      if (pricePoint != null) {
         price = InAppPaymentManager.getPrice(this.manager, pricePoint);
         currency = InAppPaymentManager.getCurrency(this.manager);
      }

      return new ProductInfo(productId, price, currency);
   }
}
