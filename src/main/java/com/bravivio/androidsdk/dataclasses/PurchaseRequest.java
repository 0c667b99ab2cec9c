/*
 * Purchase body: a callback URL and a product list starting empty.
 */
package com.bravivio.androidsdk.dataclasses;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRequest {
    public String callbackUrl;
    public List<PaymentItem> products = new ArrayList<PaymentItem>();
}
