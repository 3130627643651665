/*
 * Plain counters for one media connection; an instance is passed to
 * TLChatServerBinder.AVNetworkStatictisSync. toString prints each field as a name:value line
 * ending in "\n\r", a line feed followed by a carriage return. For example, ping 30 and duplicate
 * 2 produce "ping:30\n\r" through to "duplicate:2\n\r", with all twelve fields printed in
 * declaration order and no other text.
 */
package com.weldabex.natives;

public class TLMediaStatisticsEntity {

    public int ping;
    public int generate;
    public int gpkt;
    public int send_data;
    public int recv_data;
    public int send_packet;
    public int recv_packet;
    public int send_retry;
    public int recv_retry;
    public int send_lost;
    public int recv_lost;
    public int duplicate;

    @Override
    public String toString(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ping:"+ping+"\n\r");
        stringBuilder.append("generate:"+generate+"\n\r");
        stringBuilder.append("gpkt:"+gpkt+"\n\r");
        stringBuilder.append("send_data:"+send_data+"\n\r");
        stringBuilder.append("recv_data:"+recv_data+"\n\r");
        stringBuilder.append("send_packet:"+send_packet+"\n\r");
        stringBuilder.append("recv_packet:"+recv_packet+"\n\r");
        stringBuilder.append("send_retry:"+send_retry+"\n\r");
        stringBuilder.append("recv_retry:"+recv_retry+"\n\r");
        stringBuilder.append("send_lost:"+send_lost+"\n\r");
        stringBuilder.append("recv_lost:"+recv_lost+"\n\r");
        stringBuilder.append("duplicate:"+duplicate+"\n\r");
        return stringBuilder.toString();
    }
}
