/*
 * One purchased item: id, name, unit price, quantity, image URL and description; PurchaseRequest
 * holds a list of these, which CreateTransactionTask serializes with Gson into its request body.
 */
package com.bravivio.androidsdk.dataclasses;

public class PaymentItem {
    public String itemId;
    public String itemName;
    public int unitPrice;
    public int quantity;
    public String imageUrl;
    public String description;

    public PaymentItem(String itemId, String itemName, int unitPrice, int quantity, String imageUrl, String description) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.quantity = quantity;
        this.imageUrl = imageUrl;
        this.description = description;
    }
}
