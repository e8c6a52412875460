package com.fc.clock.utils.prize;

/**
 * One won prize: its reward order, its section on the turntable (its index in the prize list) and its coins.
 */
public class PrizeSlot {
    private String reward;
    private int index;
    private int amount;

    public PrizeSlot() {
    }

    public PrizeSlot(int index) {
        this.index = index;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
