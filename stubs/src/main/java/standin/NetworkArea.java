/*
 * Stand-in for the Zigbee radio module (not product code): the network commissioning frames
 * (primary header 0x01) and the network scan of the diagnostics frames (primary header 0xD1). It
 * keeps the network the module is on: forming it on the channel and PAN asked for, joining one,
 * leaving it, permitting joining for a while, and the network status it reports on request and on
 * each change. A scan finds one other network nearby, which a join without a PAN of its own joins.
 * A latency request times a frame to a node of the network (NodesArea) and back.
 */
package standin;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The module's network state and the frames that change and report it. */
final class NetworkArea {

    static final int NETWORK = 0x01;
    static final int DIAGNOSTICS = 0xD1;
    /** Network states as the status response carries them. */
    static final int DOWN = 0x00;
    static final int UP = 0x01;
    static final int JOINING = 0x02;
    static final int FORMING = 0x03;
    /** Device types as the status response carries them. */
    static final int COORDINATOR = 0x00;
    static final int ROUTER = 0x01;
    static final int END_DEVICE = 0x02;
    static final int SLEEPY_END_DEVICE = 0x03;
    /** The network nearby that a scan finds. */
    static final int NEARBY_CHANNEL = 20;
    static final int NEARBY_PAN = 0x4A5B;
    static final long NEARBY_EXTENDED_PAN = 0x00124B000A5B4A5BL;
    /** Time a form or a join takes, in ms. */
    private static final int SETTLE_MS = 300;
    /** Permit join time of network steering on a network, in seconds. */
    private static final int STEERING_PERMIT_JOIN = 180;
    /** A permit join time that never runs out. */
    private static final int PERMIT_JOIN_FOREVER = 0xFF;
    /** Latency: the time of one hop, the poll interval of a sleepy end device, and the wait for an answer, in ms. */
    private static final int HOP_MS = 4;
    private static final int POLL_MS = 250;
    private static final int LATENCY_TIMEOUT_MS = 1000;
    /** Latency status of a node that did not answer. */
    private static final int LATENCY_TIMED_OUT = 0x01;

    private final Module m;
    volatile int state = DOWN;
    volatile int deviceType = COORDINATOR;
    int channel = 0;
    int panId = 0xFFFF;
    volatile long extendedPanId = -1L;
    volatile int nodeId = 0xFFFE;
    /** Seconds left of permitting joining. */
    int permitJoin = 0;
    private ScheduledFuture<?> countdown;

    private NetworkArea(Module m) {
        this.m = m;
    }

    static NetworkArea register(Module m) {
        NetworkArea n = new NetworkArea(m);
        m.on(NETWORK, 0x01, (request, link) -> n.start(link, request, true));
        m.on(NETWORK, 0x00, (request, link) -> n.start(link, request, false));
        m.on(NETWORK, 0x04, (request, link) -> {
            synchronized (n) {
                if (DOWN == n.state) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                m.status(link, request, Module.SUCCESS);
                n.permitJoin(0);
                n.change(DOWN);
            }
        });
        m.on(NETWORK, 0x03, (request, link) -> {
            synchronized (n) {
                if (UP != n.state) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                m.status(link, request, Module.SUCCESS);
                n.permitJoin(new Frame.In(request.payload).u8());
                m.notifyAll(NETWORK, 0x09, n.status());
            }
        });
        m.on(NETWORK, 0x08, (request, link) -> {
            synchronized (n) {
                m.reply(link, request, NETWORK, 0x09, n.status());
            }
        });
        // Network steering: on a network it permits joining, off one it joins the network nearby.
        m.on(NETWORK, 0x30, (request, link) -> {
            synchronized (n) {
                m.status(link, request, Module.SUCCESS);
                if (UP == n.state) {
                    n.permitJoin(STEERING_PERMIT_JOIN);
                    m.notifyAll(NETWORK, 0x09, n.status());
                } else if (DOWN == n.state) {
                    n.settle(false, true, NEARBY_CHANNEL, NEARBY_PAN, NEARBY_EXTENDED_PAN);
                }
            }
        });
        // Network formation: a network of its own on channel 15, with PANs of its own choosing.
        m.on(NETWORK, 0x31, (request, link) -> {
            synchronized (n) {
                if (DOWN != n.state) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                m.status(link, request, Module.SUCCESS);
                n.settle(true, true, 15, n.ownPanId(), m.eui64);
            }
        });
        m.on(DIAGNOSTICS, 0x00, (request, link) -> {
            long channelMask = new Frame.In(request.payload).u32();
            m.status(link, request, Module.SUCCESS);
            if ((channelMask >> NEARBY_CHANNEL & 1) == 1) {
                m.timer.schedule(() -> m.notify(link, DIAGNOSTICS, 0x01, new Frame.Out().u8(NEARBY_CHANNEL).u16(NEARBY_PAN)
                        .u64(NEARBY_EXTENDED_PAN)
                        .u8(1).u8(0x02).u8(0xD2).u8(-48).done()), 100, TimeUnit.MILLISECONDS);
            }
            m.timer.schedule(() -> m.notify(link, DIAGNOSTICS, 0x02, new Frame.Out().u8(0x00).done()), 200, TimeUnit.MILLISECONDS);
        });
        // Latency: a frame to the node and its answer back, a few ms a hop each way; a frame to a
        // sleepy end device waits at its parent until the device polls. No answer ends in a timeout.
        m.on(DIAGNOSTICS, 0x10, (request, link) -> {
            int target = new Frame.In(request.payload).u16();
            if (!n.isUp()) {
                m.status(link, request, Module.INVALID_CALL);
                return;
            }
            m.status(link, request, Module.SUCCESS);
            NodesArea.Node node;
            int hops;
            synchronized (m.config) {
                node = m.nodes.find(target);
                hops = null == node ? 0 : Math.max(1, m.nodes.depth(node));
            }
            if (null == node) {
                m.timer.schedule(() -> m.notify(link, DIAGNOSTICS, 0x11, new Frame.Out().u16(target).u8(LATENCY_TIMED_OUT).done()),
                        LATENCY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                return;
            }
            boolean indirect = !node.rxOnWhenIdle;
            int latency = 2 * hops * HOP_MS + (indirect ? POLL_MS : 0);
            m.timer.schedule(() -> m.notify(link, DIAGNOSTICS, 0x11, new Frame.Out().u16(target).u8(Module.SUCCESS).u16(latency)
                    .u8(indirect ? 1 : 0).u8(0xC8).u8(-48).done()), latency, TimeUnit.MILLISECONDS);
        });
        return n;
    }

    /**
     * Forms or joins a network: on the lowest channel of the mask, with the PANs asked for or, for
     * the automatic ones, its own (forming) or the nearby network's (joining).
     */
    private synchronized void start(Link link, Frame request, boolean form) {
        Frame.In in = new Frame.In(request.payload);
        long channelMask = in.u32();
        int autoOptions = in.u8();
        int pan = in.u16();
        long extendedPan = in.u64();
        int lowest = Long.numberOfTrailingZeros(channelMask >> 11 << 11);
        if (DOWN != state || lowest > 26) {
            m.status(link, request, Module.INVALID_CALL);
            return;
        }
        m.status(link, request, Module.SUCCESS);
        boolean found = true;
        if ((autoOptions & 0x01) != 0) {
            pan = form ? ownPanId() : NEARBY_PAN;
            if (!form) {
                // Any network will do: the one nearby, if the mask has its channel.
                found = (channelMask >> NEARBY_CHANNEL & 1) == 1;
                lowest = NEARBY_CHANNEL;
            }
        }
        if ((autoOptions & 0x02) != 0) {
            extendedPan = form ? m.eui64 : NEARBY_EXTENDED_PAN;
        }
        settle(form, found, lowest, pan, extendedPan);
    }

    /** Reports forming or joining, and a little later the network up, or down if none was found. */
    private void settle(boolean form, boolean found, int onChannel, int pan, long extendedPan) {
        change(form ? FORMING : JOINING);
        m.timer.schedule(() -> {
            synchronized (this) {
                if ((form ? FORMING : JOINING) != state) {
                    return;
                }
                if (!found) {
                    change(DOWN);
                    return;
                }
                channel = onChannel;
                panId = pan;
                extendedPanId = extendedPan;
                if (form) {
                    deviceType = COORDINATOR;
                    nodeId = 0x0000;
                } else {
                    synchronized (m.config) {
                        deviceType = 0 == m.config.deviceFunctionType ? ROUTER : 0 == m.config.sleepy ? END_DEVICE : SLEEPY_END_DEVICE;
                    }
                    nodeId = 0x0001 + (int) Long.remainderUnsigned(m.eui64, 0xFFF0);
                }
                m.nodes.reset();
                change(UP);
            }
        }, SETTLE_MS, TimeUnit.MILLISECONDS);
    }

    /** A PAN id made from the EUI64, the same each time. */
    private int ownPanId() {
        return (int) ((m.eui64 ^ m.eui64 >>> 16 ^ m.eui64 >>> 32) & 0x3FFF) | 0x1000;
    }

    /** Permits joining for the time given, counting it down second by second; 0 ends it. */
    private void permitJoin(int seconds) {
        if (null != countdown) {
            countdown.cancel(false);
            countdown = null;
        }
        permitJoin = seconds;
        if (seconds > 0 && seconds != PERMIT_JOIN_FOREVER) {
            countdown = m.timer.scheduleAtFixedRate(() -> {
                synchronized (this) {
                    if (--permitJoin == 0) {
                        countdown.cancel(false);
                        countdown = null;
                        m.notifyAll(NETWORK, 0x09, status());
                    }
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    private void change(int newState) {
        state = newState;
        if (UP != newState) {
            nodeId = 0xFFFE;
        }
        m.notifyAll(NETWORK, 0x09, status());
    }

    boolean isUp() {
        return UP == state;
    }

    /** The payload of the network status response. */
    private byte[] status() {
        boolean up = UP == state;
        return new Frame.Out().u8(state).u8(deviceType).u8(up ? channel : 0).u16(nodeId).u16(up ? panId : 0xFFFF)
                .u64(up ? extendedPanId : -1L).u8(permitJoin).done();
    }
}
