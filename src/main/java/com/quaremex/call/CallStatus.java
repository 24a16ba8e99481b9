/*
 * Call states sent to clients in each CallStatePacket.
 */
package com.quaremex.call;

public enum CallStatus
{
    IDLE,
    OUTGOING,
    INCOMING,
    ACTIVE,
    ENDED,
    ERROR
}
