/*
 * Accepts clients on a daemon thread and reads each client on its own daemon thread. A reader
 * records pid and uin from a HELLO frame and passes every frame to onFrame. When the link ends it
 * calls onClosed. Both calls run while the reader holds the server's monitor, so subclass handlers
 * run one at a time. A handler's RuntimeException is printed and ends only that client, and a
 * failed send closes that client's socket.
 */
package standin.chat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loopback TCP side shared by the chat-room and IM stand-ins: one thread per client, frames
 * in, frames out. Subclasses say what a frame does.
 */
public abstract class RelayServer {

    /**
     * One connected client.
     */
    public static class Session {
        public int pid;
        public int uin;
        public volatile long roomId = -1;
        final Socket socket;
        final DataOutputStream out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        public void send(Frame frame) {
            try {
                frame.write(out);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Read without the server's lock, so the API stand-in can count a room while it holds the store. */
    protected final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ServerSocket serverSocket;

    protected RelayServer(String ip, int port, String name) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
        Thread acceptor = new Thread(this::acceptLoop, name);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String ip() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session session : sessionsCopy()) {
            session.close();
        }
    }

    protected List<Session> sessionsCopy() {
        return new ArrayList<>(sessions);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session session = new Session(socket);
                Thread reader = new Thread(() -> readLoop(session), Thread.currentThread().getName() + "-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Session session) {
        synchronized (this) {
            sessions.add(session);
        }
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(session.socket.getInputStream()));
            while (true) {
                Frame frame = Frame.read(in);
                if (frame.kind == Frame.HELLO) {
                    session.pid = frame.a;
                    session.uin = frame.b;
                }
                synchronized (this) {
                    onFrame(session, frame);
                }
            }
        } catch (IOException | RuntimeException e) {
            if (e instanceof RuntimeException) {
                e.printStackTrace();
            }
        } finally {
            synchronized (this) {
                sessions.remove(session);
                onClosed(session);
            }
            session.close();
        }
    }

    protected abstract void onFrame(Session session, Frame frame);

    protected void onClosed(Session session) {
    }
}
