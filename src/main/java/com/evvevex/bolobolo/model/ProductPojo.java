/*
 * Holds a product's name, description and price, all as strings with plain getters and setters.
 */
package com.evvevex.bolobolo.model;

public class ProductPojo {
    /**
     * The price is a string, so any arithmetic or sorting by price needs the caller to parse it
     * first.
     */
    String ProductDesc,ProductName,ProductPrice;

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductDesc() {
        return ProductDesc;
    }

    public void setProductDesc(String productDesc) {
        ProductDesc = productDesc;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }
}
