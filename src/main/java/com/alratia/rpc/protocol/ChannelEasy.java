/*
 * Exchanges length-prefixed request and response frames over one connected TCP socket. The
 * constructor starts a daemon reader thread that decodes each frame with readFrame and puts it in
 * the inbox deque; when a read fails it puts the IOException there instead and closes the socket.
 * poll() takes from the front of that deque, so frames come out in arrival order, except that
 * interrupt() pushes a marker packet to the front. Every request and response overload funnels
 * into send(), which encodes the frame in memory and writes it under a lock in the caller's
 * thread, so the returned Future is already done.
 */
package com.alratia.rpc.protocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A blocking channel over one TCP socket. A reader thread queues every incoming frame, and poll()
 * takes them in order. Sends are written at once; the returned Future holds the frame's id.
 *
 * Frame: int length of the rest, byte kind (1 request, 2 response), long id, int service (request)
 * or errcode (response), int header count, each header as key and value, int payload length and
 * the payload. Strings are int length + UTF-8 bytes. All numbers are big-endian.
 */
public class ChannelEasy implements Channel {
    static final byte KIND_REQUEST = 1;
    static final byte KIND_RESPONSE = 2;
    /**
     * Upper bound on the length prefix of an incoming frame, 16 MiB; a larger value ends the
     * reader with an IOException before any buffer is allocated.
     */
    private static final int MAX_FRAME = 16 * 1024 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** One received frame. A packet whose headers() is null is what interrupt() hands to poll(). */
    public static class Packet {
        private final boolean request;
        private final long id;
        private final int code;
        private final KeyValuePair[] headers;
        private final byte[] payload;

        Packet(boolean request, long id, int code, KeyValuePair[] headers, byte[] payload) {
            this.request = request;
            this.id = id;
            this.code = code;
            this.headers = headers;
            this.payload = payload;
        }

        public boolean isRequest() {
            return request;
        }

        public long id() {
            return id;
        }

        /** The service of a request, or the errcode of a response. */
        public int code() {
            return code;
        }

        public KeyValuePair[] headers() {
            return headers;
        }

        public byte[] payload() {
            return payload;
        }
    }

    /**
     * Shared marker; it is the only packet whose headers are null, since readFrame always builds
     * an array, empty when the count is 0.
     */
    private static final Packet INTERRUPTED = new Packet(false, 0, 0, null, new byte[0]);

    private final Socket socket;
    private final DataOutputStream out;
    /**
     * Mixes Packet objects with the IOException that ends the reader thread; poll() tells them
     * apart with instanceof.
     */
    private final LinkedBlockingDeque<Object> inbox = new LinkedBlockingDeque<Object>();
    /**
     * Request ids start from 1, since incrementAndGet is applied to 0 before the first send.
     */
    private final AtomicLong nextId = new AtomicLong();
    /**
     * volatile so an attachment set on one thread is seen by any other thread that reads it.
     */
    private volatile Object attachment;

    /** Wraps a connected socket (ChannelBuilder on the client side, an accepted socket on a server). */
    public ChannelEasy(Socket socket) throws IOException {
        this.socket = socket;
        // Buffered, so each frame goes out only on the flush in send().
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        Thread reader = new Thread("rpc-reader " + getRemoteId()) {
            @Override
            public void run() {
                try {
                    while (true) {
                        // The loop ends only when readFrame or the socket throws; offer never
                        // blocks on this unbounded deque.
                        inbox.offer(readFrame(in));
                    }
                } catch (IOException e) {
                    // A socket already closed on this side, by shutdown or a failed send, is
                    // reported as "channel closed" instead of the socket's own exception.
                    inbox.offer(socket.isClosed() ? new IOException("channel closed") : e);
                    // Closes the socket so later sends fail too.
                    closeQuietly();
                }
            }
        };
        // Daemon, so an open channel does not keep the JVM from exiting.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Blocks until a frame arrives or interrupt() is called (then the packet's headers() is null).
     * Throws once the connection is closed or broken, and on every later call.
     */
    public Packet poll() throws IOException {
        Object next;
        try {
            next = inbox.take();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that take() cleared before reporting it as an
            // InterruptedIOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("poll interrupted");
        }
        if (next instanceof IOException) {
            // Puts the error back at the front so every later poll() throws the same exception
            // without blocking.
            inbox.offerFirst(next);
            throw (IOException) next;
        }
        return (Packet) next;
    }

    /** Wakes a blocked poll() at once; the connection stays open. */
    public void interrupt() {
        // Frames already queued stay behind the marker and come out on later poll() calls.
        inbox.offerFirst(INTERRUPTED);
    }

    @Override
    public Future shutdown() {
        // Closes the socket in the caller's thread; the reader then queues "channel closed" for
        // poll().
        return run(new Callable<Object>() {
            @Override
            public Object call() {
                closeQuietly();
                return null;
            }
        });
    }

    private void closeQuietly() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public String getLocalId() {
        return socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    @Override
    public String getRemoteId() {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return (InetSocketAddress) socket.getRemoteSocketAddress();
    }

    @Override
    public <T> void setAttachment(T attachment) {
        this.attachment = attachment;
    }

    @Override
    public Object getAttachment() {
        return attachment;
    }

    @Override
    public <T> T getAttachment(Class<T> cls) {
        // Returns null both when nothing is attached and when the attachment is of another type.
        return cls.isInstance(attachment) ? cls.cast(attachment) : null;
    }

    @Override
    public Future request(int service) {
        return request(service, (KeyValuePair[]) null, null, 0, 0);
    }

    @Override
    public Future request(int service, KeyValuePair[] headers) {
        return request(service, headers, null, 0, 0);
    }

    @Override
    public Future request(int service, KeyValuePair[] headers, byte[] buffer) {
        // A null buffer sends an empty payload.
        return request(service, headers, buffer, 0, buffer == null ? 0 : buffer.length);
    }

    @Override
    public Future request(int service, KeyValuePair[] headers, byte[] buffer, int offset, int length) {
        // Each request takes a fresh id; response() writes whatever id it is given, so matching a
        // reply to this request relies on the id held in the returned Future.
        return send(KIND_REQUEST, nextId.incrementAndGet(), service, headers, buffer, offset, length);
    }

    @Override
    public Future request(int service, Map<String, String> headers) {
        return request(service, toPairs(headers), null, 0, 0);
    }

    @Override
    public Future request(int service, Map<String, String> headers, byte[] buffer) {
        return request(service, toPairs(headers), buffer);
    }

    @Override
    public Future request(int service, Map<String, String> headers, byte[] buffer, int offset, int length) {
        return request(service, toPairs(headers), buffer, offset, length);
    }

    @Override
    public Future response(long id, int errcode) {
        return response(id, errcode, (KeyValuePair[]) null, null, 0, 0);
    }

    @Override
    public Future response(long id, int errcode, KeyValuePair[] headers) {
        return response(id, errcode, headers, null, 0, 0);
    }

    @Override
    public Future response(long id, int errcode, KeyValuePair[] headers, byte[] buffer) {
        return response(id, errcode, headers, buffer, 0, buffer == null ? 0 : buffer.length);
    }

    @Override
    public Future response(long id, int errcode, KeyValuePair[] headers, byte[] buffer, int offset, int length) {
        return send(KIND_RESPONSE, id, errcode, headers, buffer, offset, length);
    }

    @Override
    public Future response(long id, int errcode, Map<String, String> headers) {
        return response(id, errcode, toPairs(headers), null, 0, 0);
    }

    @Override
    public Future response(long id, int errcode, Map<String, String> headers, byte[] buffer) {
        return response(id, errcode, toPairs(headers), buffer);
    }

    @Override
    public Future response(long id, int errcode, Map<String, String> headers, byte[] buffer, int offset, int length) {
        return response(id, errcode, toPairs(headers), buffer, offset, length);
    }

    /**
     * Header order follows the map's iteration order; a null map gives null headers, which send()
     * writes as a count of 0.
     */
    private static KeyValuePair[] toPairs(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        KeyValuePair[] pairs = new KeyValuePair[headers.size()];
        int i = 0;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            pairs[i++] = new KeyValuePair(e.getKey(), e.getValue());
        }
        return pairs;
    }

    /** Writes one frame now; a failed write closes the channel and fails the Future. */
    private Future send(final byte kind, final long id, final int code, final KeyValuePair[] headers,
                        final byte[] buffer, final int offset, final int length) {
        return run(new Callable<Object>() {
            @Override
            public Object call() throws IOException {
                // The body is built in memory first so its size is known for the prefix and the
                // shared stream is locked only for the write. Example: a request with no headers
                // and a 3-byte payload has a body of 1+8+4+4+4+3 = 24 bytes, sent as the int 24
                // followed by those 24 bytes.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream body = new DataOutputStream(bytes);
                body.writeByte(kind);
                body.writeLong(id);
                body.writeInt(code);
                int count = headers == null ? 0 : headers.length;
                body.writeInt(count);
                for (int i = 0; i < count; i++) {
                    writeString(body, headers[i].getKey());
                    writeString(body, headers[i].getValue());
                }
                // A null buffer writes length 0 whatever length was passed; otherwise offset and
                // length must lie within buffer, or write() throws and the Future fails.
                body.writeInt(buffer == null ? 0 : length);
                if (buffer != null) {
                    body.write(buffer, offset, length);
                }
                try {
                    // Locking out keeps the prefix and body of concurrent sends from interleaving
                    // on the wire.
                    synchronized (out) {
                        out.writeInt(bytes.size());
                        bytes.writeTo(out);
                        out.flush();
                    }
                } catch (IOException e) {
                    // Any write failure closes the whole channel, because a partly written frame
                    // leaves the stream out of step.
                    closeQuietly();
                    throw e;
                }
                // Boxed as a Long; Future.get() returns it, or throws ExecutionException wrapping
                // the IOException.
                return id;
            }
        });
    }

    /**
     * FutureTask.run() executes the work in the calling thread and stores its result or exception,
     * so send() and shutdown() block until done and never throw themselves.
     */
    private static Future run(Callable<Object> work) {
        FutureTask<Object> task = new FutureTask<Object>(work);
        task.run();
        return task;
    }

    private static void writeString(DataOutputStream body, String s) throws IOException {
        if (s == null) {
            // -1 marks a null string, which readString turns back into null.
            body.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(UTF8);
        body.writeInt(b.length);
        body.write(b);
    }

    private static Packet readFrame(DataInputStream in) throws IOException {
        int size = in.readInt();
        // 21 is the smallest body: kind 1 + id 8 + code 4 + header count 4 + payload length 4
        // bytes.
        if (size < 21 || size > MAX_FRAME) {
            throw new IOException("bad frame length " + size);
        }
        byte[] frame = new byte[size];
        // readFully blocks until the whole frame has arrived, or throws EOFException if the stream
        // ends first.
        in.readFully(frame);
        DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(frame));
        byte kind = body.readByte();
        if (kind != KIND_REQUEST && kind != KIND_RESPONSE) {
            throw new IOException("bad frame kind " + kind);
        }
        long id = body.readLong();
        int code = body.readInt();
        int count = body.readInt();
        // Each header takes at least 8 bytes, so a count above the frame size cannot fit; the
        // check stops a huge array from being allocated.
        if (count < 0 || count > size) {
            throw new IOException("bad header count " + count);
        }
        KeyValuePair[] headers = new KeyValuePair[count];
        for (int i = 0; i < count; i++) {
            // Key is read before value, matching send(); each length is checked against the frame
            // size.
            headers[i] = new KeyValuePair(readString(body, size), readString(body, size));
        }
        byte[] payload = new byte[checkLength(body.readInt(), size)];
        body.readFully(payload);
        return new Packet(kind == KIND_REQUEST, id, code, headers, payload);
    }

    private static String readString(DataInputStream body, int limit) throws IOException {
        int n = body.readInt();
        if (n == -1) {
            return null;
        }
        byte[] b = new byte[checkLength(n, limit)];
        body.readFully(b);
        return new String(b, UTF8);
    }

    private static int checkLength(int n, int limit) throws IOException {
        if (n < 0 || n > limit) {
            // EOFException is an IOException, so a bad length ends the reader like any other read
            // error.
            throw new EOFException("bad length " + n);
        }
        return n;
    }
}
