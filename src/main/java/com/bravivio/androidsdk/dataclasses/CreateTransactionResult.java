/*
 * Server answer to creating a transaction: its status and id.
 */
package com.bravivio.androidsdk.dataclasses;

public class CreateTransactionResult extends JGGResult {
    public String status;
    public String transactionId;
}
