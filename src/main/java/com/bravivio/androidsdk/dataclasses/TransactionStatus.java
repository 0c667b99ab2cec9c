/*
 * Transaction status answer: its receipt and status text.
 */
package com.bravivio.androidsdk.dataclasses;

public class TransactionStatus extends JGGResult {
    public String receipt;
    public String status;
}
