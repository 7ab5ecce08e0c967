/*
 * Stand-in backend (see Backend): a socket.io server at the backend's /socket.io/, enough for
 * io.socket's client 2.x (Engine.IO 4 over HTTP long polling, no upgrade to WebSocket; Socket.IO
 * 5 text packets on the main namespace). The area that makes it hears each event with its
 * arguments and may emit to the client that sent it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class SocketIo {
    /** How long a poll waits for something to send before it pings. */
    static final int PING_INTERVAL = 1000;

    interface Events {
        void on(Client client, String event, JsonArray args);
    }

    /** A connected client: what is queued for its next poll, and what the area keeps of it. */
    static class Client {
        final String sid = UUID.randomUUID().toString();
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        final Map<String, String> data = new ConcurrentHashMap<>();

        void emit(String event, Object arg) {
            JsonArray packet = new JsonArray();
            packet.add(event);
            packet.add(Backend.GSON.toJsonTree(arg));
            out.add("42" + packet);
        }
    }

    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Events events;

    SocketIo(Events events) {
        this.events = events;
    }

    Backend.Answer answer(Backend.Request request) throws InterruptedException {
        String sid = request.get("sid");
        if (sid == null) {
            Client client = new Client();
            clients.put(client.sid, client);
            JsonObject open = new JsonObject();
            open.addProperty("sid", client.sid);
            open.add("upgrades", new JsonArray());
            open.addProperty("pingInterval", PING_INTERVAL);
            open.addProperty("pingTimeout", 20000);
            open.addProperty("maxPayload", 1000000);
            return text(200, "0" + open);
        }
        Client client = clients.get(sid);
        if (client == null) return text(400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
        if (request.body.length > 0) {
            for (String packet : new String(request.body, StandardCharsets.UTF_8).split("\u001e")) {
                receive(client, packet);
            }
            return text(200, "ok");
        }
        List<String> packets = new ArrayList<>();
        String first = client.out.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
        packets.add(first == null ? "2" : first);
        client.out.drainTo(packets);
        return text(200, String.join("\u001e", packets));
    }

    private void receive(Client client, String packet) {
        if (packet.startsWith("1") || packet.startsWith("41")) {
            clients.remove(client.sid);
        } else if (packet.startsWith("40")) {
            client.out.add("40{\"sid\":\"" + UUID.randomUUID() + "\"}");
        } else if (packet.startsWith("42")) {
            JsonArray args = JsonParser.parseString(packet.substring(2)).getAsJsonArray();
            String event = args.remove(0).getAsString();
            events.on(client, event, args);
        }
    }

    private static Backend.Answer text(int status, String body) {
        return new Backend.Answer(status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
