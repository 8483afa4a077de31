/*
 * Runs the leader's WebSocket server for the wall. A peer becomes known only after it sends a
 * hello, which links its device id and socket in two concurrent maps; onClose removes those links.
 * onMessage decodes each frame as a WallMsg and acts on its type: it registers hellos, answers
 * pings with pongs, and records ready acks in the controller's per-item sets. broadcast and
 * peerIds cover only the registered peers.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kg.tablo.player.wall.WallMsg;
import kg.tablo.player.wall.WallMsgCell;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The leader-side WebSocket server.
 */
public final class WallLeaderServer extends WebSocketServer {
    public static final WallLeaderCompanion Companion = new WallLeaderCompanion();
    public final WallLeaderHost host;
    /**
     * Every decode and encode in this class goes through this one instance, so incoming and
     * outgoing messages share the same JSON settings.
     */
    public final Json codec = JsonKt.Json(Json.Default, new CodecConfigurer((byte) 8));
    /**
     * Maps each device id to the socket that last sent a hello with it. idsBySocket holds the
     * reverse link, and only a hello fills either map.
     */
    public final ConcurrentHashMap<String, WebSocket> socketsById = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<WebSocket, String> idsBySocket = new ConcurrentHashMap<>();

    public WallLeaderServer(int port, WallLeaderHost host) {
        super(new InetSocketAddress(port));
        this.host = host;
    }

    @Override
    public void onStart() {
        Log.i("TabloWallLeader", "leader WS server started on port "
                + getAddress().getPort());
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        // wait for the hello before treating the connection as a named device
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        // Sockets that close before sending a hello have no entry, so nothing is logged for them.
        String deviceId = idsBySocket.remove(socket);
        if (deviceId == null)
            return;
        // The id is removed only while it still points at this socket. If the device has already
        // sent a hello on a newer connection, that newer entry survives.
        socketsById.remove(deviceId, socket);
        ((WallController) host.controller).getLogger().log("warn", "wall_disconnect", deviceId);
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        WallMsg msg;
        try {
            msg = (WallMsg) codec.decodeFromString(WallMsg.Companion.serializer(), text);
        } catch (Exception e) {
            Log.w("TabloWallLeader", "bad message: " + e.getMessage());
            return;
        }
        switch (msg.getType()) {
            case "hello":
                String deviceId = msg.getDeviceId();
                WallMsgCell cell = msg.getCell();
                // A hello without both a device id and a cell is ignored, and the socket stays
                // unregistered.
                if (deviceId == null || cell == null)
                    return;
                socketsById.put(deviceId, socket);
                idsBySocket.put(socket, deviceId);
                Logger log = ((WallController) host.controller).getLogger();
                log.log("info", "wall_hello",
                        deviceId + " @ " + cell.getCol() + "," + cell.getRow());
                break;
            case "ping":
                Long t0 = msg.getT0();
                if (t0 != null) {
                    // t1 and t2 are read back to back from the elapsed-realtime clock and sent
                    // back in the pong together with the peer's own t0.
                    long t1 = SystemClock.elapsedRealtimeNanos();
                    long t2 = SystemClock.elapsedRealtimeNanos();
                    WallMsg pong = new WallMsg(
                            "pong", null, null, t0, t1, t2, null,
                            null, null, null, null, null,
                            null, 261918
                    );
                    // defensive encoding: a failure on one connection must not take down the caller
                    try {
                        socket.send(codec.encodeToString(
                                WallMsg.Companion.serializer(), pong
                        ));
                    } catch (Throwable ignored) {
                    }
                }
                break;
            case "ready":
                // Readiness counts only for sockets that have sent a hello, and what gets stored
                // is the device id, not the socket.
                String id = idsBySocket.get(socket);
                if (id == null)
                    return;
                String acked = msg.getItemId();
                if (acked == null)
                    return;
                // remember which devices are ready for this item
                ConcurrentHashMap acks = ((WallController) host.controller).getAcks();
                Object ids = acks.get(acked);
                // The set is created lazily. If two threads create a set for the same item at
                // once, putIfAbsent keeps the first, and the loser adds to that stored set, so no
                // ack lands in a discarded set.
                if (ids == null) {
                    ids = ConcurrentHashMap.newKeySet();
                    Object previous = acks.putIfAbsent(acked, ids);
                    if (previous != null)
                        ids = previous;
                }
                ((Set) ids).add(id);
                break;
            case "status":
                // status reports from known devices need no handling here
                if (idsBySocket.get(socket) == null)
                    return;
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        Log.w("TabloWallLeader", "ws error: " + e.getMessage());
    }

    public final void broadcast(WallMsg msg) {
        String json = codec.encodeToString(WallMsg.Companion.serializer(), msg);
        // Only sockets registered by a hello receive the message, and the JSON is encoded once for
        // all of them.
        for (WebSocket socket : socketsById.values()) {
            // a failure on one connection must not abort the broadcast
            try {
                socket.send(json);
            } catch (Throwable ignored) {
            }
        }
    }

    /** The device ids that said hello and are still connected. */
    public final Set<String> peerIds() {
        // Returns a live view of the map's keys, so it changes as peers send hellos or disconnect.
        return socketsById.keySet();
    }
}
