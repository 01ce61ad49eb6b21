package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

import java.io.Serializable;

/**
 * An amount of an order (a tax, a subtotal or a total). Null when the response leaves it out.
 */
public class TotalTax implements Serializable {

    private Double amount;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
