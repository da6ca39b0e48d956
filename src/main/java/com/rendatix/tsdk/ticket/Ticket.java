/*
 * Groups a ticket's type, content and reply as package-private fields.
 */
package com.rendatix.tsdk.ticket;

public class Ticket {
    Type type;
    String content;
    String reply;
}
