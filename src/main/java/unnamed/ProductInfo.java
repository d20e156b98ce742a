package unnamed;

/**
 * A product's price and currency; both are null when the product has no price point.
 */
public final class ProductInfo {
    public final String id;
    public final String price;
    public final String currency;

    public ProductInfo(String id, String price, String currency) {
        this.id = id;
        this.price = price;
        this.currency = currency;
    }
}
