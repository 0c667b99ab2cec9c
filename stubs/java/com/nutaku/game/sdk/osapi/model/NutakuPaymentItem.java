// Stand-in for the Nutaku SDK's payment item: only the members the app calls.
package com.nutaku.game.sdk.osapi.model;

public class NutakuPaymentItem {
    private String itemId;
    private String itemName;
    private int unitPrice;
    private String imageUrl;
    private String description;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
