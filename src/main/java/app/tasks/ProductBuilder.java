package app.tasks;

import O0.o_2;

/**
 * Builder of billing product params. Kind 12: a query product (product = id, offerOrType = product
 * type), built into an O0.o_2. Kind 11: a purchase-flow product (product = the ProductDetails,
 * offerOrType = the offer token), read by O0.d_2.
 */
public final class ProductBuilder {
    public final int kind;
    public final boolean flag;
    public Object product;
    public Object offerOrType;

    public ProductBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public o_2 build() {
        if (product == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (offerOrType == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        return new o_2((String) product, (String) offerOrType);
    }
}
