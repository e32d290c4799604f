/*
 * Stand-in for the Zigbee radio module (not product code): the Works With All Hubs cluster
 * (0xFC57, manufacturer code 0x1217) of the simulated nodes that hold it (NodesArea). Such a node
 * keeps its WWAH settings and debug reports, answers the queries from them, and sends the hub its
 * WWAH notifications when its state changes. The changes are typed on the stand-in's console:
 *   wwah off [REASON]   the node powers off for the reason given (one of REASONS, default
 *                       power_button) and is gone from the network
 *   wwah on             it powers on again; after a fault (brownout, watchdog, ...) it holds a new
 *                       debug report about it
 *   wwah address [HEX]  it takes a new short address (given, or one of its own choosing)
 *   wwah battery PCT    its battery is at PCT percent
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The WWAH settings of each node that holds the cluster, its answers and its notifications. */
final class WwahCluster implements NodesArea.Behaviour {

    static final int WWAH = 0xFC57;
    static final int MANUFACTURER = 0x1217;
    /** Power notification reasons, by their code. */
    static final List<String> REASONS = List.of("unknown", "battery", "brownout", "watchdog", "reset_pin",
            "memory_hw_fault", "software_exception", "ota_bootload_success", "software_reset", "power_button",
            "temperature", "bootload_failure");
    /** The reasons that are faults, after which the node holds a debug report. */
    private static final List<String> FAULTS = List.of("brownout", "watchdog", "memory_hw_fault",
            "software_exception", "bootload_failure");
    private static final int NOT_FOUND = 0x8B;
    /** Cluster specific, manufacturer specific, server to client, no default response. */
    private static final int NOTIFICATION_CONTROL = 0x1D;
    /** APS encryption, which the WWAH cluster asks for. */
    private static final int APS_ENCRYPTION = 0x01;
    /** The power configuration cluster's battery attribute, in half percents. */
    private static final int BATTERY_PERCENTAGE = 0x0021;
    /** Power sources of a power descriptor: a disposable battery. */
    private static final int DISPOSABLE_BATTERY = 0x04;

    /** What one node keeps. */
    private static final class State {
        boolean linkKeyAuthorization;
        List<Integer> linkKeyExempt = List.of();
        List<Integer> apsAckExempt = List.of();
        List<Integer> trustCenterClusters = List.of();
        final Map<Integer, String> debugReports = new TreeMap<>();
        /** Why it powered off, -1 while it is on. */
        int offReason = -1;
        int transaction;
    }

    private final Module m;
    private final Map<Long, State> states = new HashMap<>();

    private WwahCluster(Module m) {
        this.m = m;
    }

    static void register(Module m) {
        WwahCluster w = new WwahCluster(m);
        m.nodes.clusters.put(WWAH, w);
        m.commands.put("wwah", w::console);
    }

    @Override
    public int[] received() {
        return range(0x00, 0x1F);
    }

    @Override
    public int[] generated() {
        return range(0x00, 0x09);
    }

    @Override
    public NodesArea.Reply command(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster,
                                   int frameControl, int commandId, byte[] payload) {
        State s = state(node);
        Frame.In in = new Frame.In(payload);
        switch (commandId) {
            case 0x00:
                s.linkKeyAuthorization = true;
                s.linkKeyExempt = clusters(in);
                return null;
            case 0x01:
                s.linkKeyAuthorization = false;
                return null;
            case 0x02:
                int asked = in.u16();
                boolean authorized = s.linkKeyAuthorization && !s.linkKeyExempt.contains(asked);
                return NodesArea.Reply.specific(0x00, new Frame.Out().u16(asked).u8(authorized ? 1 : 0).done());
            case 0x0F:
                s.apsAckExempt = clusters(in);
                return null;
            case 0x10:
                s.apsAckExempt = List.of();
                return null;
            case 0x11:
                return NodesArea.Reply.specific(0x04, list(s.apsAckExempt));
            case 0x12:
                int id = in.u8();
                String report = s.debugReports.get(id);
                return null == report ? NodesArea.Reply.status(commandId, NOT_FOUND)
                        : NodesArea.Reply.specific(0x07, new Frame.Out().u8(id).counted(report.getBytes(StandardCharsets.US_ASCII)).done());
            case 0x13:
                return NodesArea.Reply.specific(0x09, beacons(node));
            case 0x1E:
                s.trustCenterClusters = clusters(in);
                return null;
            case 0x1F:
                return NodesArea.Reply.specific(0x08, list(s.trustCenterClusters));
            default:
                // The other commands of the cluster change settings that no query reads back.
                return commandId <= 0x1F ? null : NodesArea.Reply.status(commandId, NodesArea.UNSUP_CLUSTER_COMMAND);
        }
    }

    /**
     * The routers it hears, strongest first: its parent, then the others. Every one of them is on
     * the trust center's network (classification: trust center connectivity).
     */
    private byte[] beacons(NodesArea.Node node) {
        Frame.Out out = new Frame.Out();
        List<NodesArea.Node> routers = new ArrayList<>(m.nodes.members());
        routers.removeIf(other -> !other.routes() || other.nodeId == node.nodeId);
        routers.sort((a, b) -> Boolean.compare(b.nodeId == node.parent, a.nodeId == node.parent));
        for (NodesArea.Node other : routers) {
            out.u16(other.nodeId).u8(other.nodeId == node.parent ? -40 : -65).u8(0x01);
        }
        return out.done();
    }

    //-------- Console -------------------------------------------------------------------------
    private void console(String[] words) {
        String what = words.length > 1 ? words[1] : "";
        String argument = words.length > 2 ? words[2] : null;
        synchronized (m.config) {
            List<NodesArea.Node> holders = new ArrayList<>();
            for (NodesArea.Node node : m.nodes.nodes) {
                if (null != endpoint(node)) {
                    holders.add(node);
                }
            }
            for (NodesArea.Node node : holders) {
                switch (what) {
                    case "off": powerOff(node, REASONS.indexOf(null == argument ? "power_button" : argument.toLowerCase())); break;
                    case "on": powerOn(node); break;
                    case "address": readdress(node, null == argument ? -1 : Integer.parseInt(argument, 16)); break;
                    case "battery": battery(node, Integer.parseInt(argument)); break;
                    default: Module.log("wwah off [" + String.join("|", REASONS) + "] | on | address [HEX] | battery PCT");
                }
            }
        }
    }

    private void powerOff(NodesArea.Node node, int reason) {
        if (reason < 0 || !node.inNetwork) {
            Module.log("WWAH: no such reason, or the node is off already");
            return;
        }
        notifyHub(node, 0x01, powerNotification(node, reason));
        state(node).offReason = reason;
        node.inNetwork = false;
    }

    private void powerOn(NodesArea.Node node) {
        State s = state(node);
        if (s.offReason < 0) {
            Module.log("WWAH: the node is on");
            return;
        }
        node.inNetwork = true;
        notifyHub(node, 0x02, powerNotification(node, s.offReason));
        if (FAULTS.contains(REASONS.get(s.offReason))) {
            int id = s.debugReports.size() + 1;
            String report = "Reset by " + REASONS.get(s.offReason) + " on node " + String.format("0x%04X", node.nodeId);
            s.debugReports.put(id, report);
            notifyHub(node, 0x06, new Frame.Out().u8(id).u32(report.length()).done());
        }
        s.offReason = -1;
    }

    /** The new address is announced to the network, and told to the hub. */
    private void readdress(NodesArea.Node node, int nodeId) {
        node.nodeId = nodeId < 0 ? 0x0001 + (node.nodeId * 31 + 7) % 0xFFF0 : nodeId;
        m.notifyAll(NodesArea.ZDO, 0x1E, new Frame.Out().u16(node.nodeId).u64(node.eui64).u8(node.capabilities()).done());
        notifyHub(node, 0x03, new Frame.Out().u64(node.eui64).u16(node.nodeId).done());
    }

    /**
     * The battery level goes into the power configuration cluster's attribute, and the power
     * descriptor (power mode, available and current power source, its level) to the hub.
     */
    private void battery(NodesArea.Node node, int percent) {
        for (ConfigArea.Endpoint e : node.endpoints.values()) {
            ConfigArea.Cluster power = e.servers.get(0x0001);
            if (null != power && power.attributes.containsKey(BATTERY_PERCENTAGE)) {
                power.attributes.get(BATTERY_PERCENTAGE).value = new byte[]{(byte) Math.min(2 * percent, 200)};
            }
        }
        // Power source levels: 100%, 66%, 33% and critical; power modes: on when idle, periodically on.
        int level = percent >= 84 ? 0x0C : percent >= 50 ? 0x08 : percent >= 17 ? 0x04 : 0x00;
        notifyHub(node, 0x05, new Frame.Out().u32(node.rxOnWhenIdle ? 0 : 1).u32(DISPOSABLE_BATTERY).u32(DISPOSABLE_BATTERY)
                .u32(level).done());
    }

    /** Sends the hub a command of the node's own, as the module passes on a ZCL frame it receives. */
    private void notifyHub(NodesArea.Node node, int command, byte[] payload) {
        if (!m.network.isUp() || !node.inNetwork) {
            Module.log("WWAH: the node is not on a network");
            return;
        }
        int localEndpoint = m.config.endpoints.keySet().stream().findFirst().orElse(1);
        State s = state(node);
        s.transaction = (s.transaction + 1) & 0xFF;
        m.notifyAll(NodesArea.ZCL, 0x11, new Frame.Out().u16(node.nodeId).u8(endpoint(node).id).u8(localEndpoint)
                .u16(WWAH).u8(APS_ENCRYPTION).u8(NOTIFICATION_CONTROL).u16(MANUFACTURER).u8(s.transaction).u8(command)
                .counted(payload).done());
    }

    /** Reason, manufacturer and the reason in the manufacturer's words. */
    private static byte[] powerNotification(NodesArea.Node node, int reason) {
        return new Frame.Out().u8(reason).u16(node.manufacturerCode)
                .counted(REASONS.get(reason).getBytes(StandardCharsets.US_ASCII)).done();
    }

    //-------- Helpers -------------------------------------------------------------------------
    private State state(NodesArea.Node node) {
        return states.computeIfAbsent(node.eui64, eui64 -> new State());
    }

    private static ConfigArea.Endpoint endpoint(NodesArea.Node node) {
        for (ConfigArea.Endpoint e : node.endpoints.values()) {
            if (e.servers.containsKey(WWAH)) {
                return e;
            }
        }
        return null;
    }

    /** A count byte, then that many cluster ids. */
    private static List<Integer> clusters(Frame.In in) {
        List<Integer> ids = new ArrayList<>();
        for (int n = in.remaining() > 0 ? in.u8() : 0; n > 0; n--) {
            ids.add(in.u16());
        }
        return ids;
    }

    private static byte[] list(List<Integer> ids) {
        Frame.Out out = new Frame.Out().u8(ids.size());
        ids.forEach(out::u16);
        return out.done();
    }

    private static int[] range(int from, int to) {
        int[] ids = new int[to - from + 1];
        Arrays.setAll(ids, i -> from + i);
        return ids;
    }
}
