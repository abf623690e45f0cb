// Stand-in for the app's live feed (socket.io 1.x server), used by the tests and the README's
// run command. It only relays what Backend.publish is given; it has nothing of its own to say.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Collections;
import java.util.Map;

/** The socket.io side of {@link Backend}: one server on 127.0.0.1, one event name. */
final class Feed {

    /** The event the app listens for. */
    static final String EVENT = "new message";

    private final SocketIOServer server;

    Feed(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Lets a restarted feed bind again while old connections are still in TIME_WAIT.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
    }

    void start() {
        try {
            server.start();
        } catch (Exception e) { // netty throws a checked BindException unchecked
            server.stop(); // a failed bind leaves the event loops running
            throw e;
        }
    }

    void stop() {
        server.stop();
    }

    /** Sends {"message": message} to every connected client. */
    void publish(String message) {
        Map<String, String> payload = Collections.singletonMap("message", message);
        server.getBroadcastOperations().sendEvent(EVENT, payload);
    }
}
