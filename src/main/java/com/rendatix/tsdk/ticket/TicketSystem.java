/*
 * Public entry for submitting tickets; each createTicket call delivers its result asynchronously
 * through the Callback.
 */
package com.rendatix.tsdk.ticket;

import java.util.Collection;

public class TicketSystem {

    public void createTicket(Type type, String content, String contact, Callback callback) {
        // An AsyncTask can run only once, so every call builds a fresh task.
        CreateTicketTask task = new CreateTicketTask(type, content, contact, callback);
        task.execute();
   }

    public Collection<Ticket> fetchTickets() {
        return null;
    }

    /** 工单提交结果：失败时带服务器或网络的错误信息 */
    public interface Callback {
        void onSuccess();
        void onError(String message);
    }

}
