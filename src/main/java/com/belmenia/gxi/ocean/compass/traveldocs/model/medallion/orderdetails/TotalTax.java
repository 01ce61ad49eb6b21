package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

/**
 * An amount of an order (a tax, a subtotal or a total). Null when the response leaves it out.
 */
public class TotalTax {

    private Double amount;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
