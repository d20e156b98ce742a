package unnamed;

/**
 * The type of InAppPaymentManager's catalog field, which nothing uses yet.
 */
final class ProductCatalog {
}
