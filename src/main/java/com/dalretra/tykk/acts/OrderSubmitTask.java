/*
 * Splits a "##"-separated order record and uploads it through OrderLogApi twice, once with an
 * empty seventh field and once with its value. Records need at least seven fields with a decimal
 * timestamp first; fewer fields upload nothing. Example: "1##a##b##c##d##e##f" uploads with "" and
 * then with "f".
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.OrderLogApi;

/**
 * Task to submit order log to server
 */
class OrderSubmitTask implements Runnable {

    final EpgMessageHandler handler;
    private final String orderData;

    OrderSubmitTask(EpgMessageHandler handler, String orderData) {
        this.handler = handler;
        this.orderData = orderData;
    }

    @Override
    public void run() {
        String[] tokens = orderData.split("##");
        if (tokens.length > 6) {
            // A non-numeric first field throws NumberFormatException and ends the task before
            // either upload.
            long timestamp = Long.parseLong(tokens[0]);
            OrderLogApi.uploadOrderLog(timestamp, tokens[1], tokens[2], tokens[3], tokens[4], tokens[5], "", 4, 0, 0, 1);
            OrderLogApi.uploadOrderLog(timestamp, tokens[1], tokens[2], tokens[3], tokens[4], tokens[5], tokens[6], 4, 0, 0, 1);
        }
    }

}
