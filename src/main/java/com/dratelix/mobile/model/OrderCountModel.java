/*
 * Holds five order counts as ints; getters and setters read and replace them without checks, so
 * negative or mismatched counts pass through unchanged.
 */
package com.dratelix.mobile.model;

public class OrderCountModel {
    /**
     * Ints with no initializer default to zero, so a count that is never set reads as 0.
     */
    private int NoOutStockOrder;
    private int NoReceivedOrder;
    private int NoPayOrder;
    private int EndOrder;
    private int CancelOrder;

    public int getNoOutStockOrder() {
        return NoOutStockOrder;
    }

    public void setNoOutStockOrder(int noOutStockOrder) {
        NoOutStockOrder = noOutStockOrder;
    }

    public int getNoReceivedOrder() {
        return NoReceivedOrder;
    }

    public void setNoReceivedOrder(int noReceivedOrder) {
        NoReceivedOrder = noReceivedOrder;
    }

    public int getNoPayOrder() {
        return NoPayOrder;
    }

    public void setNoPayOrder(int noPayOrder) {
        NoPayOrder = noPayOrder;
    }

    public int getEndOrder() {
        return EndOrder;
    }

    public void setEndOrder(int endOrder) {
        EndOrder = endOrder;
    }

    public int getCancelOrder() {
        return CancelOrder;
    }

    public void setCancelOrder(int cancelOrder) {
        CancelOrder = cancelOrder;
    }
}
