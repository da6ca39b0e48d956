/*
 * Ticket categories, each paired with a fixed integer returned by getValue.
 */
package com.rendatix.tsdk.ticket;

public enum Type {

    BUG(1), SUGGESTION(2);

    int value;

    public int getValue() {
        return value;
    }

    Type(int value) {
        this.value = value;
    }
}
