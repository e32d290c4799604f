/*
 * Stand-in for the Zigbee radio module (not product code): the module's state and the table of
 * the frames it answers. Each area of the protocol registers its handlers here; a frame that no
 * handler takes gets the error frame a module sends for a frame it does not know.
 */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

/** The simulated module: what it is, what it holds, and how it answers each frame. */
public final class Module {

    /** Answers one request frame that came in on a link. */
    public interface Handler {
        void handle(Frame request, Link link);
    }

    public static final int UTILITY = 0x55;
    public static final int STATUS_RESPONSE = 0x80;
    public static final int ERROR = 0xE0;
    /** Status codes of the status response. */
    public static final int SUCCESS = 0x00;
    public static final int INVALID_CALL = 0x01;
    /** Error condition of the error frame: a frame the module could not take. */
    public static final int SYNCHRONIZATION_ERROR = 0x20;

    /** The module's EUI64, most significant byte first as it is written in the settings. */
    public volatile long eui64 = 0x00124B0001C0FFEEL;
    public volatile int major = 3;
    public volatile int minor = 1;
    public volatile int build = 7;
    /** Application information: 0x0003 ZigBee, 0x0004 Thread. */
    public volatile int application = 0x0003;
    /** Hardware type code (8 is EFR32MG13P732F512GM32). */
    public volatile int hardware = 8;
    /** Bootloader type code (4 is the Gecko application bootloader, serial protocol). */
    public volatile int bootloader = 4;
    /** Serial ACK configuration: 0 disabled, 1 enabled. */
    public volatile int serialAck = 0;
    /** Whether the module runs its bootloader instead of its application. */
    public volatile boolean inBootloader = false;

    /** Work the module does later: countdowns, reports, notifications. */
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-timer");
        t.setDaemon(true);
        return t;
    });

    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Set<Link> links = new CopyOnWriteArraySet<>();
    private int nextSequence = 0;
    /** The endpoint configuration the host wrote (see ConfigArea). */
    public final ConfigArea config;
    /** The network the module is on (see NetworkArea). */
    public final NetworkArea network;
    /** The other nodes of the network (see NodesArea). */
    public final NodesArea nodes;
    /** Commands typed on the stand-in's console, by their first word (see StandInModule). */
    public final Map<String, Consumer<String[]>> commands = new ConcurrentHashMap<>();

    public Module() {
        UtilityArea.register(this);
        config = ConfigArea.register(this);
        ManufacturingArea.register(this);
        BootloaderArea.register(this);
        network = NetworkArea.register(this);
        SecurityArea.register(this);
        nodes = NodesArea.register(this);
        WwahCluster.register(this);
        BindingArea.register(this);
        ClusterBehaviours.register(this);
        OtaArea.register(this);
    }

    public synchronized void on(int primary, int secondary, Handler handler) {
        handlers.put(Frame.key(primary, secondary), handler);
    }

    /** @return the handler registered for a header pair, null if there is none. */
    public synchronized Handler handler(int primary, int secondary) {
        return handlers.get(Frame.key(primary, secondary));
    }

    public void attach(Link link) {
        links.add(link);
    }

    public void detach(Link link) {
        links.remove(link);
    }

    /** Answers one frame from a host. */
    public void receive(Frame request, Link link) {
        Handler handler;
        synchronized (this) {
            handler = handlers.get(request.key());
        }
        log("RX " + request);
        if (null == handler) {
            reply(link, request, UTILITY, ERROR, new Frame.Out().u8(SYNCHRONIZATION_ERROR).u8(request.secondary).done());
            return;
        }
        try {
            handler.handle(request, link);
        } catch (RuntimeException e) {
            log("could not take " + request + ": " + e);
            status(link, request, INVALID_CALL);
        }
    }

    /** Sends a frame that answers a request, with the request's sequence number. */
    public void reply(Link link, Frame request, int primary, int secondary, byte[] payload) {
        send(link, new Frame(primary, secondary, request.sequence, payload));
    }

    /** Answers a request with a status response. */
    public void status(Link link, Frame request, int status) {
        reply(link, request, UTILITY, STATUS_RESPONSE, new Frame.Out().u8(status).done());
    }

    /** Sends a frame of the module's own, with the module's next sequence number. */
    public void notify(Link link, int primary, int secondary, byte[] payload) {
        send(link, new Frame(primary, secondary, nextSequence(), payload));
    }

    /** Sends a frame of the module's own to every host that is connected. */
    public void notifyAll(int primary, int secondary, byte[] payload) {
        for (Link link : links) {
            notify(link, primary, secondary, payload);
        }
    }

    public synchronized int nextSequence() {
        int sequence = nextSequence;
        nextSequence = (nextSequence + 1) & 0x7F;
        return sequence;
    }

    private void send(Link link, Frame frame) {
        if (link.isOpen()) {
            log("TX " + frame);
            link.send(frame);
        }
    }

    /** @return the EUI64 as it goes on the wire, least significant byte first. */
    public byte[] eui64Bytes() {
        return new Frame.Out().u64(eui64).done();
    }

    public static void log(String line) {
        System.out.println("[standin] " + line);
    }
}
