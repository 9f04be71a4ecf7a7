/*
 * Stand-in for the billing service's listener (the billing SDK cannot be had): the answers of an order.
 */
package com.billing.main;

public interface OnListener {

    void success(String billingid, String info);

    void faile(String billingid, String info);

    void cancel();
}
