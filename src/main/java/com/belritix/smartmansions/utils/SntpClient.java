/*
 * Queries an SNTP server over UDP and keeps a clock reading corrected for network delay.
 * requestTime sends one 48-byte request carrying the local send time and waits for the reply. It
 * then combines the four timestamps into mNtpTime, which getNtpTime returns. That value is 0 until
 * a request succeeds and keeps the last good reading after a failure.
 */
package com.belritix.smartmansions.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time over UDP (SNTP, RFC 4330) and keeps the answer,
 * corrected by half the round trip.
 */
public class SntpClient
{
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int CLIENT_MODE_VERSION_3 = 0x1b;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private long mNtpTime;

    public boolean requestTime(String a_Host, int a_TimeoutMs)
    {
        try (DatagramSocket socket = new DatagramSocket())
        {
            socket.setSoTimeout(a_TimeoutMs);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = CLIENT_MODE_VERSION_3;
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(a_Host), NTP_PORT));
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // The offset is the mean of the two one-way differences. For example, sent at 1000,
            // server received at 1600 and replied at 1610, reply arrived at 1100: (600 + 510) / 2
            // = 555, so the time is 1100 + 555 = 1655.
            mNtpTime = responseTime + ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            return true;
        }
        catch (IOException e)
        {
            // Timeouts and unresolvable hosts are IOExceptions too, so they also end here and
            // return false.
            FileLog.d("SntpClient", "NTP request failed: " + e);
            return false;
        }
    }

    public long getNtpTime()
    {
        return mNtpTime;
    }

    private static long readTimeStamp(byte[] a_Buffer, int a_Offset)
    {
        long seconds = read32(a_Buffer, a_Offset);
        long fraction = read32(a_Buffer, a_Offset + 4);
        // NTP counts seconds from 1900 with a 32-bit binary fraction. For example, a fraction of
        // 2^31 gives 2^31 * 1000 >>> 32 = 500 ms.
        return (seconds - SECONDS_1900_TO_1970) * 1000 + (fraction * 1000 >>> 32);
    }

    private static long read32(byte[] a_Buffer, int a_Offset)
    {
        long value = 0;
        for (int i = 0; i < 4; i++)
        {
            value = (value << 8) | (a_Buffer[a_Offset + i] & 0xff);
        }
        return value;
    }

    private static void writeTimeStamp(byte[] a_Buffer, int a_Offset, long a_Time)
    {
        long seconds = a_Time / 1000 + SECONDS_1900_TO_1970;
        // Inverse of readTimeStamp: 1500 ms gives seconds 2208988801 and fraction (500 << 32) /
        // 1000 = 2^31.
        long fraction = (a_Time % 1000 << 32) / 1000;
        for (int i = 3; i >= 0; i--)
        {
            a_Buffer[a_Offset + i] = (byte) seconds;
            a_Buffer[a_Offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
