// Stand-in for the chat server (which can't be had here): a small socket server on this machine
// that speaks the chat SDK's protocol of one JSON object a line.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users by id with nicknames; open channels made on first request for any URL; messages kept per
 * channel with ids and times. Commands: LOGI, UPDU, GETC, ENTR, MESG and LOAD, each answered by an
 * ACK with the command's req_id; every new message is pushed to the other clients in the channel.
 */
public class ChatServer {
    public final ServerSocket socket;
    public final Map<String, String> nicknames = new ConcurrentHashMap<>();
    public final Map<String, Channel> channels = new ConcurrentHashMap<>();
    public long lastMessageId;

    public static class Channel {
        public final String url;
        public final long createdAt = System.currentTimeMillis() / 1000;
        public final List<JsonObject> messages = new ArrayList<>();
        public final Set<Client> clients = ConcurrentHashMap.newKeySet();

        public Channel(String url) {
            this.url = url;
        }
    }

    public class Client {
        public final PrintWriter out;
        public String userId;

        public Client(Socket socket) throws IOException {
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        public synchronized void send(JsonObject line) {
            out.println(line);
        }
    }

    public ChatServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept);
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public void accept() {
        try {
            while (true) {
                Socket connection = socket.accept();
                Thread thread = new Thread(() -> serve(connection));
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
            // The server stopped.
        }
    }

    public void serve(Socket connection) {
        Client client = null;
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            client = new Client(connection);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject command = new JsonParser().parse(line).getAsJsonObject();
                JsonObject ack = new JsonObject();
                ack.addProperty("cmd", "ACK");
                ack.add("req_id", command.get("req_id"));
                try {
                    ack.add("result", handle(client, command));
                } catch (IllegalStateException e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("code", 400201);
                    error.addProperty("message", e.getMessage());
                    ack.add("error", error);
                }
                client.send(ack);
            }
        } catch (IOException closed) {
            // The client left.
        }
        for (Channel channel : channels.values()) {
            channel.clients.remove(client);
        }
    }

    /** Commands are handled one at a time. */
    public synchronized JsonObject handle(Client client, JsonObject command) {
        String type = command.get("cmd").getAsString();
        if (type.equals("LOGI")) {
            client.userId = command.get("user_id").getAsString();
            nicknames.putIfAbsent(client.userId, "");
            return user(client.userId);
        }
        if (client.userId == null) {
            throw new IllegalStateException("Log in first.");
        }
        if (type.equals("UPDU")) {
            nicknames.put(client.userId, command.get("nickname").getAsString());
            return user(client.userId);
        }
        String url = command.get("channel_url").getAsString();
        if (type.equals("GETC")) {
            Channel channel = channels.computeIfAbsent(url, Channel::new);
            JsonObject result = new JsonObject();
            result.addProperty("channel_url", channel.url);
            result.addProperty("name", channel.url);
            result.addProperty("created_at", channel.createdAt);
            return result;
        }
        Channel channel = channels.get(url);
        if (channel == null) {
            throw new IllegalStateException("Channel not found: " + url);
        }
        switch (type) {
            case "ENTR":
                channel.clients.add(client);
                return new JsonObject();
            case "MESG":
                return post(channel, client, client.userId, command);
            case "LOAD":
                return load(channel, command);
            default:
                throw new IllegalStateException("Unknown command: " + type);
        }
    }

    /** Stores a message from the user and pushes it to every other client in the channel. */
    public synchronized JsonObject post(Channel channel, Client from, String userId, JsonObject command) {
        JsonObject message = new JsonObject();
        message.addProperty("msg_id", ++lastMessageId);
        message.addProperty("message", command.get("message").getAsString());
        message.add("data", command.get("data"));
        message.add("custom_type", command.get("custom_type"));
        long now = Math.max(System.currentTimeMillis(), channel.messages.isEmpty() ? 0
                : channel.messages.get(channel.messages.size() - 1).get("created_at").getAsLong() + 1);
        message.addProperty("created_at", now);
        message.addProperty("updated_at", now);
        message.add("user", user(userId));
        channel.messages.add(message);
        JsonObject push = new JsonObject();
        push.addProperty("cmd", "MESG");
        push.addProperty("channel_url", channel.url);
        push.add("message", message);
        for (Client client : channel.clients) {
            if (client != from) client.send(push);
        }
        return message;
    }

    /** Up to limit messages made before ts, sorted by time (ascending or not), reversed on reverse. */
    public JsonObject load(Channel channel, JsonObject command) {
        long ts = command.get("ts").getAsLong();
        List<JsonObject> before = new ArrayList<>();
        for (JsonObject message : channel.messages) {
            if (message.get("created_at").getAsLong() < ts) before.add(message);
        }
        List<JsonObject> page = new ArrayList<>(
                before.subList(Math.max(0, before.size() - command.get("limit").getAsInt()), before.size()));
        if (!command.get("ascending").getAsBoolean()) Collections.reverse(page);
        if (command.get("reverse").getAsBoolean()) Collections.reverse(page);
        JsonArray messages = new JsonArray();
        page.forEach(messages::add);
        JsonObject result = new JsonObject();
        result.add("messages", messages);
        return result;
    }

    public JsonObject user(String userId) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("nickname", nicknames.get(userId));
        return user;
    }
}
