package com.rendatix.tsdk.ticket;

import java.util.Collection;

public class TicketSystem {

    public void createTicket(Type type, String content, String contact) {
        CreateTicketTask task = new CreateTicketTask(type, content, contact);
        task.execute();
   }

    public Collection<Ticket> fetchTickets() {
        return null;
    }

}
