package standin.chat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The framing of the chat and IM stand-ins on their loopback TCP link (the real framing lives in
 * the native libraries and is not known): a 4-byte length, a kind byte, then
 * HELLO: pid, uin | JSON: UTF-8 text | PROTO: a, b, bytes | MEDIA: type, item, keyframe, timestamp, bytes.
 */
public class Frame {
    public static final byte HELLO = 0;
    public static final byte JSON = 1;
    public static final byte PROTO = 2;
    public static final byte MEDIA = 3;

    public final byte kind;
    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final byte[] data;

    public Frame(byte kind, int a, int b, int c, int d, byte[] data) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.data = data == null ? new byte[0] : data;
    }

    public static Frame hello(int pid, int uin) {
        return new Frame(HELLO, pid, uin, 0, 0, null);
    }

    public static Frame json(String json) {
        return new Frame(JSON, 0, 0, 0, 0, json.getBytes(StandardCharsets.UTF_8));
    }

    public static Frame proto(int a, int b, byte[] data) {
        return new Frame(PROTO, a, b, 0, 0, data);
    }

    public static Frame media(int type, int item, boolean keyframe, int timestamp, byte[] data) {
        return new Frame(MEDIA, type, item, keyframe ? 1 : 0, timestamp, data);
    }

    public String text() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public void write(DataOutputStream out) throws IOException {
        synchronized (out) {
            out.writeInt(1 + 16 + data.length);
            out.writeByte(kind);
            out.writeInt(a);
            out.writeInt(b);
            out.writeInt(c);
            out.writeInt(d);
            out.write(data);
            out.flush();
        }
    }

    public static Frame read(DataInputStream in) throws IOException {
        int length = in.readInt();
        byte kind = in.readByte();
        int a = in.readInt();
        int b = in.readInt();
        int c = in.readInt();
        int d = in.readInt();
        byte[] data = new byte[length - 17];
        in.readFully(data);
        return new Frame(kind, a, b, c, d, data);
    }
}
