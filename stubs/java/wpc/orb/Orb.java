// Stands in for the ORB runtime (outside code that can't be had): Java-serialized calls both ways on one connection
package wpc.orb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One ORB serves one connection. A reader thread takes frames (request id, reply flag, serialized body) off it: replies
 * go to the waiting caller, requests run on a pool, so a side waiting for a reply still serves the peer's callbacks.
 */
public final class Orb {
    private record Call(String target, String method, Class<?>[] types, Object[] args) implements Serializable {
    }

    private record Reply(Object result, Object[] holders, Throwable error) implements Serializable {
    }

    /** A remote object on the wire: its id, whether the sender owns it, and its remote interfaces. */
    private record Ref(String id, boolean senderOwns, Class<?>[] ifaces) implements Serializable {
    }

    private static final class Entry {
        final Object target;
        final Set<Class<?>> ifaces = ConcurrentHashMap.newKeySet();

        Entry(Object target) {
            this.target = target;
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> i : c.getInterfaces()) {
                    if (RemoteObject.class.isAssignableFrom(i)) {
                        ifaces.add(i);
                    }
                }
            }
        }
    }

    private final Connection connection;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final ObjectAdapter adapter = new ObjectAdapter(this);
    private final Map<String, Entry> objects = new ConcurrentHashMap<>();
    private final Map<Object, String> ids = new IdentityHashMap<>();
    private final Map<String, Object> proxies = new ConcurrentHashMap<>();
    private final Map<Long, CompletableFuture<byte[]>> pending = new HashMap<>();
    private final AtomicLong lastRequest = new AtomicLong();
    private final ExecutorService pool = Executors.newCachedThreadPool(Orb::daemon);
    /** Set on pool threads while they serve a request; TRUE once shutdown() asked to stop after the reply. */
    private final ThreadLocal<Boolean> serving = new ThreadLocal<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private boolean closed;

    private Orb(Connection connection) {
        this.connection = connection;
        in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
        daemon(this::read).start();
    }

    public static Orb init(Acceptor acceptor) throws IOException {
        return new Orb(acceptor.accept());
    }

    public static Orb init(Connector connector) throws IOException {
        return new Orb(connector.connect());
    }

    public ObjectAdapter objectAdapter() {
        return adapter;
    }

    /** Names the object the peer bound under that name. */
    public ObjectRef stringToObject(String name) {
        return new ObjectRef(this, name, false);
    }

    /** Registers a local object under a name, for the peer's stringToObject. */
    public void bind(String name, Object target) {
        objects.put(name, new Entry(target));
        synchronized (ids) {
            ids.putIfAbsent(target, name);
        }
    }

    /** Closes the connection; called while serving a request, it does so once the reply is sent. */
    public void shutdown() {
        if (serving.get() != null) {
            serving.set(true);
        } else {
            stop(new ConnectionClosedException("The ORB was shut down"));
        }
    }

    public void waitForShutdown() {
        try {
            stopped.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    String register(Object target) {
        synchronized (ids) {
            return ids.computeIfAbsent(target, t -> {
                String id = UUID.randomUUID().toString();
                objects.put(id, new Entry(t));
                return id;
            });
        }
    }

    void unregister(String id) {
        Entry entry = objects.remove(id);
        proxies.remove("L" + id);
        if (entry != null) {
            synchronized (ids) {
                ids.remove(entry.target, id);
            }
        }
    }

    Object narrow(String id, boolean local, Class<?> iface, boolean checked) {
        if (checked && !(local ? objects.containsKey(id) : (Boolean) request(id, "_exists", new Class<?>[0], new Object[0]).result())) {
            throw new ObjectNotExistException(id);
        }
        Entry entry = local ? objects.get(id) : null;
        if (entry != null) {
            entry.ifaces.add(iface);
        }
        return proxy(id, local, List.of(iface));
    }

    /** The proxy of an object; the same object always gives an equal proxy (and, while its interfaces suffice, the same one). */
    private Object proxy(String id, boolean local, List<Class<?>> ifaces) {
        return proxies.compute((local ? "L" : "R") + id, (key, old) -> {
            if (old != null && ifaces.stream().allMatch(i -> i.isInstance(old))) {
                return old;
            }
            Set<Class<?>> all = new LinkedHashSet<>(ifaces);
            all.add(RemoteObject.class);
            if (old != null) {
                all.addAll(List.of(old.getClass().getInterfaces()));
            }
            return Proxy.newProxyInstance(all.iterator().next().getClassLoader(), all.toArray(new Class<?>[0]), new Handler(id, local));
        });
    }

    private final class Handler implements InvocationHandler {
        private final String id;
        private final boolean local;

        Handler(String id, boolean local) {
            this.id = id;
            this.local = local;
        }

        private Orb orb() {
            return Orb.this;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object[] given = args == null ? new Object[0] : args;
            if (method.getDeclaringClass() == Object.class || method.getDeclaringClass() == RemoteObject.class) {
                switch (method.getName()) {
                    case "equals":
                        return given[0] != null && Proxy.isProxyClass(given[0].getClass())
                            && Proxy.getInvocationHandler(given[0]) instanceof Handler h
                            && h.orb() == Orb.this && h.id.equals(id) && h.local == local;
                    case "hashCode":
                        return id.hashCode();
                    case "getOrb":
                        return Orb.this;
                    case "getIdentity":
                        return new ObjectIdentity(id);
                    default:
                        return (local ? "local " : "remote ") + id;
                }
            }
            if (local) {
                try {
                    return invokeTarget(id, method.getName(), method.getParameterTypes(), given);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            Reply reply = request(id, method.getName(), method.getParameterTypes(), given);
            Throwable error = reply.error();
            if (error == null) {
                for (int i = 0; i < given.length; i++) {
                    Field value = holderValue(given[i]);
                    if (value != null) {
                        value.set(given[i], reply.holders()[i]);
                    }
                }
                return reply.result();
            }
            if (error instanceof SystemException) {
                throw error;
            }
            for (Class<?> declared : method.getExceptionTypes()) {
                if (declared.isInstance(error)) {
                    throw error;
                }
            }
            throw new UnknownException(error.getClass().getSimpleName());
        }
    }

    private Reply request(String target, String method, Class<?>[] types, Object[] args) {
        byte[] body = encode(new Call(target, method, types, args));
        long id = lastRequest.incrementAndGet();
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        synchronized (pending) {
            if (closed) {
                throw new ConnectionClosedException("The connection is closed");
            }
            pending.put(id, reply);
        }
        try {
            send(id, false, body);
        } catch (IOException e) {
            synchronized (pending) {
                pending.remove(id);
            }
            throw new CommFailureException(e.toString());
        }
        try {
            return (Reply) decode(reply.join());
        } catch (CompletionException e) {
            throw (SystemException) e.getCause();
        }
    }

    private void read() {
        try {
            while (true) {
                long id = in.readLong();
                boolean isReply = in.readBoolean();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (isReply) {
                    CompletableFuture<byte[]> reply;
                    synchronized (pending) {
                        reply = pending.remove(id);
                    }
                    if (reply != null) {
                        reply.complete(body);
                    }
                } else {
                    pool.execute(() -> serve(id, body));
                }
            }
        } catch (IOException | RejectedExecutionException e) {
            stop(new ConnectionLostException("The connection was lost"));
        }
    }

    private void serve(long id, byte[] body) {
        serving.set(false);
        byte[] reply;
        try {
            reply = encode(dispatch((Call) decode(body)));
        } catch (InternalOrbException e) {
            reply = encode(new Reply(null, null, e));
        }
        try {
            send(id, true, reply);
        } catch (IOException e) {
            // the reader sees the broken connection too and stops the ORB
        }
        if (serving.get()) {
            stop(new ConnectionClosedException("The ORB was shut down"));
        }
    }

    private Reply dispatch(Call call) {
        if (call.method().equals("_exists")) {
            return new Reply(objects.containsKey(call.target()), null, null);
        }
        try {
            Object result = invokeTarget(call.target(), call.method(), call.types(), call.args());
            Object[] holders = new Object[call.args().length];
            for (int i = 0; i < holders.length; i++) {
                Field value = holderValue(call.args()[i]);
                holders[i] = value == null ? null : value.get(call.args()[i]);
            }
            return new Reply(result, holders, null);
        } catch (InvocationTargetException e) {
            Throwable thrown = e.getCause();
            boolean checked = thrown instanceof Exception && !(thrown instanceof RuntimeException);
            return new Reply(null, null, checked ? thrown : new UnknownException(thrown.getClass().getSimpleName()));
        } catch (SystemException e) {
            return new Reply(null, null, e);
        } catch (IllegalAccessException | RuntimeException e) {
            return new Reply(null, null, new BadOperationException(call.method() + ": " + e));
        }
    }

    /** Calls the method of that name and parameter types on a registered object, a servant's protected one included. */
    private Object invokeTarget(String id, String name, Class<?>[] types, Object[] args) throws InvocationTargetException, IllegalAccessException {
        Entry entry = objects.get(id);
        if (entry == null) {
            throw new ObjectNotExistException(id);
        }
        for (Class<?> c = entry.target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(entry.target, args);
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        throw new BadOperationException(name);
    }

    /** The public field "value" of a holder argument, or null. */
    private static Field holderValue(Object argument) {
        try {
            return argument == null ? null : argument.getClass().getField("value");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private void send(long id, boolean isReply, byte[] body) throws IOException {
        synchronized (out) {
            out.writeLong(id);
            out.writeBoolean(isReply);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
    }

    private void stop(SystemException reason) {
        List<CompletableFuture<byte[]>> waiting;
        synchronized (pending) {
            if (closed) {
                return;
            }
            closed = true;
            waiting = new ArrayList<>(pending.values());
            pending.clear();
        }
        waiting.forEach(reply -> reply.completeExceptionally(reason));
        try {
            connection.close();
        } catch (IOException e) {
            // closing anyway
        }
        pool.shutdown();
        stopped.countDown();
    }

    /** Serializes a message; local remote objects and proxies travel as references. */
    private byte[] encode(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream stream = new ObjectOutputStream(bytes) {
            {
                enableReplaceObject(true);
            }

            @Override
            protected Object replaceObject(Object o) {
                if (!(o instanceof RemoteObject || o instanceof Servant)) {
                    return o;
                }
                if (Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Handler h && h.orb() == Orb.this) {
                    return new Ref(h.id, h.local, o.getClass().getInterfaces());
                }
                String id = register(o);
                return new Ref(id, true, objects.get(id).ifaces.toArray(new Class<?>[0]));
            }
        }) {
            stream.writeObject(message);
        } catch (IOException e) {
            throw new InternalOrbException(e.toString());
        }
        return bytes.toByteArray();
    }

    /** Deserializes a message; a reference to an object of this side resolves to it, one to the peer's to a proxy. */
    private Object decode(byte[] body) {
        try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(body)) {
            {
                enableResolveObject(true);
            }

            @Override
            protected Object resolveObject(Object o) {
                if (!(o instanceof Ref ref)) {
                    return o;
                }
                Entry entry = ref.senderOwns() ? null : objects.get(ref.id());
                if (entry != null && !(entry.target instanceof Servant)) {
                    return entry.target;
                }
                return proxy(ref.id(), !ref.senderOwns(), List.of(ref.ifaces()));
            }
        }) {
            return stream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new InternalOrbException(e.toString());
        }
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "orb");
        thread.setDaemon(true);
        return thread;
    }
}
