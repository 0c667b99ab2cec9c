/*
 * Purchase outcome: success flag, transaction id, status and message.
 */
package com.bravivio.androidsdk.dataclasses;

public class PurchaseResult extends JGGResult {
    public boolean success;
    public String transactionId;
    public String status;
    public String message;
}
