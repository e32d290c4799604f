/*
 * Stand-in for the Zigbee radio module (not product code): the manufacturing library frames
 * (primary header 0xDF), answered from the module's radio settings. Every stand-in in one process
 * shares one virtual radio: a packet one module sends on a channel arrives as an RX packet at each
 * other module whose library is started with RX packets enabled on that channel.
 */
package standin;

import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The manufacturing library of one module and its place on the shared radio. */
final class ManufacturingArea {

    static final int MANUFACTURING = 0xDF;
    /** Signal lost between two modules, in dB. */
    private static final int PATH_LOSS = 45;
    /** The radio that every module of this process sends and listens on. */
    private static final Set<ManufacturingArea> RADIO = new CopyOnWriteArraySet<>();

    private final Module m;
    private final Random random = new Random();
    private volatile boolean started;
    private volatile int channel = 11;
    /** Power output in dBm, a signed byte. */
    private volatile int power = 3;
    /** Milliseconds between repeated packets. */
    private volatile int txDelay = 0;
    private volatile int rxPacketEnable = 0;
    /** Clear channel threshold in dBm, a signed byte. */
    private volatile int ccaThreshold = -75;
    private volatile int stream = 0;
    private volatile int tone = 0;

    private ManufacturingArea(Module m) {
        this.m = m;
    }

    static void register(Module m) {
        ManufacturingArea a = new ManufacturingArea(m);
        RADIO.add(a);
        m.on(MANUFACTURING, 0x80, (request, link) -> {
            a.started = true;
            a.done(link, request, Module.SUCCESS);
        });
        m.on(MANUFACTURING, 0x81, (request, link) -> {
            a.started = false;
            a.stream = 0;
            a.tone = 0;
            a.done(link, request, Module.SUCCESS);
        });
        m.on(MANUFACTURING, 0x82, (request, link) -> {
            if (a.started) {
                a.tone = new Frame.In(request.payload).u8();
            }
            a.done(link, request, a.started ? Module.SUCCESS : Module.INVALID_CALL);
        });
        m.on(MANUFACTURING, 0x83, (request, link) -> {
            if (a.started) {
                a.stream = new Frame.In(request.payload).u8();
            }
            a.done(link, request, a.started ? Module.SUCCESS : Module.INVALID_CALL);
        });
        m.on(MANUFACTURING, 0x84, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            int repeat = in.u16();
            byte[] packet = in.counted();
            a.transmit(link, request, repeat, () -> packet);
        });
        m.on(MANUFACTURING, 0x8F, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            int repeat = in.u16();
            int length = in.u8();
            a.transmit(link, request, repeat, () -> {
                byte[] packet = new byte[length];
                a.random.nextBytes(packet);
                return packet;
            });
        });
        m.on(MANUFACTURING, 0x86, (request, link) -> {
            a.channel = new Frame.In(request.payload).u8();
            a.done(link, request, Module.SUCCESS);
        });
        m.on(MANUFACTURING, 0x87, (request, link) ->
                m.reply(link, request, MANUFACTURING, 0x88, new Frame.Out().u8(a.channel).done()));
        m.on(MANUFACTURING, 0x89, (request, link) -> {
            a.power = (byte) new Frame.In(request.payload).u8();
            a.done(link, request, Module.SUCCESS);
        });
        m.on(MANUFACTURING, 0x8A, (request, link) ->
                m.reply(link, request, MANUFACTURING, 0x8B, new Frame.Out().u8(a.power).done()));
        m.on(MANUFACTURING, 0x8C, (request, link) -> {
            a.txDelay = new Frame.In(request.payload).u16();
            a.done(link, request, Module.SUCCESS);
        });
        m.on(MANUFACTURING, 0x8D, (request, link) ->
                m.reply(link, request, MANUFACTURING, 0x8E, new Frame.Out().u16(a.txDelay).done()));
        m.on(MANUFACTURING, 0x96, (request, link) -> {
            a.rxPacketEnable = new Frame.In(request.payload).u8();
            a.done(link, request, Module.SUCCESS);
        });
        m.on(MANUFACTURING, 0x94, (request, link) ->
                m.reply(link, request, MANUFACTURING, 0x95, new Frame.Out().u8(a.rxPacketEnable).done()));
        m.on(MANUFACTURING, 0x9A, (request, link) -> {
            a.ccaThreshold = (byte) new Frame.In(request.payload).u8();
            a.done(link, request, Module.SUCCESS);
        });
        m.on(MANUFACTURING, 0x9B, (request, link) ->
                m.reply(link, request, MANUFACTURING, 0x9C, new Frame.Out().u8(a.ccaThreshold).done()));
    }

    /**
     * Ends a command that has no reply of its own: the status response goes out when serial ACK is
     * enabled, and always when the command was refused.
     */
    private void done(Link link, Frame request, int status) {
        if (1 == m.serialAck || Module.SUCCESS != status) {
            m.status(link, request, status);
        }
    }

    /** Sends the packets one after another, txDelay apart, while the library stays started. */
    private void transmit(Link link, Frame request, int repeat, Supplier<byte[]> packet) {
        done(link, request, started ? Module.SUCCESS : Module.INVALID_CALL);
        if (started) {
            send(repeat, packet);
        }
    }

    private void send(int remaining, Supplier<byte[]> packet) {
        if (remaining <= 0 || !started) {
            return;
        }
        byte[] payload = packet.get();
        if (0 == stream && 0 == tone && !channelBusy()) {
            for (ManufacturingArea other : RADIO) {
                if (other != this && other.started && 0 != other.rxPacketEnable && other.channel == channel) {
                    other.receive(payload, power - PATH_LOSS);
                }
            }
        }
        m.timer.schedule(() -> send(remaining - 1, packet), txDelay, TimeUnit.MILLISECONDS);
    }

    /** @return whether another module's carrier (stream or tone) on this channel is above the CCA threshold. */
    private boolean channelBusy() {
        for (ManufacturingArea other : RADIO) {
            if (other != this && other.started && other.channel == channel && (0 != other.stream || 0 != other.tone)
                    && other.power - PATH_LOSS > ccaThreshold) {
                return true;
            }
        }
        return false;
    }

    /** Hands a packet heard on the radio to the hosts, with its signal strength and link quality. */
    private void receive(byte[] payload, int rssi) {
        int lqi = Math.max(0, Math.min(255, (rssi + 100) * 255 / 80));
        m.notifyAll(MANUFACTURING, 0x85, new Frame.Out().u8(lqi).u8(rssi).counted(payload).done());
    }
}
