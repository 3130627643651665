package standin.chat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the client side of chatRoomLib and IMLib: one loopback TCP link to a chat or IM
 * stand-in, a reader thread that hands every frame to the listener, and a one-second timer while
 * connected. It connects to loopback addresses only; any other address (a fixed IP the app names,
 * say) fails at once as a timeout, without a packet sent.
 */
public class ChatClient {

    public interface Listener {
        void onConnect(boolean ok);

        void onFrame(Frame frame);

        /**
         * The link ended: by close() (local) or by the server (remote).
         */
        void onClosed(boolean local);

        void onTimer();
    }

    private final Listener listener;
    private volatile Socket socket;
    private volatile DataOutputStream out;
    private volatile boolean closing;
    private String ip;
    private int port;
    private int pid;
    private int uin;

    public ChatClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * Connects in the background, then reports onConnect.
     */
    public void connect(String ip, int port, int pid, int uin) {
        this.ip = ip;
        this.port = port;
        this.pid = pid;
        this.uin = uin;
        Thread thread = new Thread(this::run, "chat-client-" + uin);
        thread.setDaemon(true);
        thread.start();
    }

    public boolean reconnect() {
        if (ip == null) {
            return false;
        }
        close(false);
        connect(ip, port, pid, uin);
        return true;
    }

    public boolean isConnected() {
        return out != null;
    }

    public boolean send(Frame frame) {
        DataOutputStream out = this.out;
        if (out == null) {
            return false;
        }
        try {
            frame.write(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Ends the link; notify says whether the listener hears of it (onClosed(true)).
     */
    public void close(boolean notify) {
        Socket socket = this.socket;
        closing = !notify;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void run() {
        Socket socket = new Socket();
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (!address.isLoopbackAddress()) {
                throw new IOException("the chat stand-ins are on loopback only: " + ip);
            }
            socket.connect(new InetSocketAddress(address, port), 3000);
            socket.setTcpNoDelay(true);
            this.socket = socket;
            this.closing = false;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            send(Frame.hello(pid, uin));
        } catch (IOException e) {
            listener.onConnect(false);
            return;
        }
        listener.onConnect(true);
        Thread timer = new Thread(() -> {
            while (this.socket == socket && !socket.isClosed()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                if (this.socket == socket && !socket.isClosed()) {
                    listener.onTimer();
                }
            }
        }, "chat-timer-" + uin);
        timer.setDaemon(true);
        timer.start();
        boolean local = false;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                listener.onFrame(Frame.read(in));
            }
        } catch (IOException e) {
            local = socket.isClosed();
        } finally {
            boolean silent = closing;
            if (this.socket == socket) {
                this.out = null;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (!silent) {
                listener.onClosed(local);
            }
        }
    }
}
