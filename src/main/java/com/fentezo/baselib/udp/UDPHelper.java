/*
 * Sends one datagram repeatedly to an address and port while a background loop receives replies on
 * another port, passing each reply as UTF-8 text to a single listener. Both sockets and a
 * two-thread pool belong to a lazily created singleton. sendData binds the receive socket first,
 * then schedules the send at a fixed delay. release closes both sockets, stops the pool and drops
 * the singleton, so a released instance ignores later sendData calls and callers must fetch a new
 * one through getInstance.
 */
package com.fentezo.baselib.udp;

import com.fentezo.baselib.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * UDP广播收发
 */
public class UDPHelper {
    private static UDPHelper sUdpHelper;
    private DatagramSocket mSendSocket;
    private DatagramSocket mRecSocket;
    private UDPListener udpListener;
    private boolean isSend = false;
    /**
     * One pool thread runs the endless receive loop and the other runs the periodic send task.
     */
    private ScheduledExecutorService executorService;

    private UDPHelper() {
        executorService = Executors.newScheduledThreadPool(2);
    }

    public static synchronized UDPHelper getInstance() {
        if (sUdpHelper == null) {
            sUdpHelper = new UDPHelper();
        }
        return sUdpHelper;
    }

    public synchronized void release() {
        if (mSendSocket != null) {
            mSendSocket.close();
            mSendSocket = null;
        }
        if (mRecSocket != null) {
            mRecSocket.close();
            mRecSocket = null;
        }
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        isSend = false;
        udpListener = null;
        // Clearing the singleton means the next getInstance builds a new helper with a fresh pool
        // instead of returning this shut-down one.
        sUdpHelper = null;
    }

    public void setUdpListener(UDPListener udpListener) {
        this.udpListener = udpListener;
    }

    public interface UDPListener {
        void onReceive(String msg);
    }

    public synchronized void sendData(String address, int sendPort, int recPort, byte[] msg) {
        sendData(address, sendPort, recPort, msg, 2000);
    }

    public synchronized void sendData(final String address, final int sendPort, int recPort,
                                      final byte[] msg, int spaceTime) {
        // After release the pool is null, so a caller still holding the old instance gets no
        // effect.
        if (executorService == null) {
            return;
        }
        tryReceive(recPort);//需要先接收再发送，才能接到反馈

        startSend(address, sendPort, msg, spaceTime);
    }

    private void startSend(String address, int sendPort, byte[] msg, int spaceTime) {
        try {
            // The socket also binds sendPort locally, so datagrams leave from the port number they
            // target; a bind failure is only printed and no send task is scheduled.
            mSendSocket = new DatagramSocket(sendPort);
            // The first send happens at once, then each next one spaceTime ms after the previous
            // finishes; with the default 2000 that is at about 0, 2000 and 4000 ms.
            executorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    sendDataInternal(mSendSocket, address, sendPort, msg);
                }
            }, 0L, spaceTime, TimeUnit.MILLISECONDS);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void sendDataInternal(DatagramSocket socket, String address, int sendPort, byte[] msg) {
        if (socket != null) {
            try {
                // The address is resolved on every send, so a host name is looked up each time.
                InetAddress mAddress = InetAddress.getByName(address);
                DatagramPacket sendPacket = new DatagramPacket(msg, msg.length, mAddress, sendPort);
                LogHelper.d("--> 发送广播：" + new String(msg));
                socket.send(sendPacket);
                // Set only after a successful send; a failing send leaves the flag at its earlier
                // value.
                isSend = true;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void tryReceive(int recPort) {
        try {
            mRecSocket = new DatagramSocket(recPort);
            // 由于接收写在while循环里，这里要new一个线程去执行，不然会阻塞主线程，使界面卡死
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The loop ends only through InterruptedException, which shutdownNow in
                    // release causes. Closing the socket makes receive throw an IOException that
                    // receiveInternal catches and logs, so the loop keeps running until the
                    // interrupt arrives.
                    while (true) {
                        try {
                            receiveInternal(mRecSocket);
                            //防止逻辑处理不当的死循环问题。
                            synchronized (this) {
                                // The 100 ms wait is where the interrupt from shutdownNow lands,
                                // since a closed socket makes each receive fail at once rather
                                // than block.
                                this.wait(100);
                            }
                        } catch (InterruptedException e) {
                            // 线程池关闭时退出接收循环
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void receiveInternal(DatagramSocket socket) {
        // Replies longer than 1024 bytes are cut to this buffer, and only the received length is
        // decoded.
        byte[] msg = new byte[1024];
        DatagramPacket dpRec = new DatagramPacket(msg, msg.length);
        if (socket != null) {
            try {
                LogHelper.d("尝试接收接收广播");
                socket.receive(dpRec);
                String res = new String(msg, 0, dpRec.getLength(), Charset.forName("UTF-8"));
                LogHelper.d("<-- 收到广播：" + res);
                // The listener runs on this pool thread, not on the thread that called sendData.
                if (udpListener != null) {
                    udpListener.onReceive(res);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogHelper.d("广播socket断开");
            }
        }
    }

    public boolean isSend() {
        return isSend;
    }
}
