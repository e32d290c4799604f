/*
 * Stand-in for the Zigbee radio module (not product code): the binding tables and the attribute
 * reporting of the simulated nodes (NodesArea). Each node keeps the entries that Bind_req and
 * Unbind_req give it and lists them in Mgmt_Bind responses, page by page. It keeps the reporting
 * configurations that ZCL configure reporting gives it and reads them back; an attribute with a
 * configuration is reported (ZCL report attributes) when its maximum interval has passed, or when
 * its value has changed by the reportable change and its minimum interval has passed. A report goes
 * to each destination the node's binding table names for the cluster; one to the module comes to
 * the host as a ZCL passthrough message while the host has the attribute report passthrough on.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The binding tables and reporting configurations of the nodes. */
final class BindingArea {

    /** ZDP request cluster ids. */
    static final int BIND_REQ = 0x0021;
    static final int UNBIND_REQ = 0x0022;
    static final int MGMT_BIND_REQ = 0x0033;
    /** ZCL general command ids. */
    static final int CONFIGURE_REPORTING = 0x06;
    static final int READ_REPORTING_CONFIGURATION = 0x08;
    static final int REPORT_ATTRIBUTES = 0x0A;
    /** ZDP status codes. */
    static final int NO_ENTRY = 0x88;
    static final int TABLE_FULL = 0x8C;
    /** ZCL status codes. */
    static final int INVALID_VALUE = 0x87;
    static final int NOT_FOUND = 0x8B;
    static final int UNREPORTABLE_ATTRIBUTE = 0x8C;
    /** Destination address mode of a binding to an IEEE address and endpoint (the other is a group). */
    static final int IEEE_ADDRESS = 0x03;
    /** Entries a binding table holds, and entries in one Mgmt_Bind response. */
    static final int TABLE_SIZE = 16;
    static final int ENTRIES_PER_RESPONSE = 3;
    /** The maximum interval that stops the reports of an attribute. */
    static final int NO_REPORTS = 0xFFFF;
    /** How often a configured attribute is looked at, in ms. */
    private static final int TICK_MS = 250;

    /** One reporting configuration of an attribute. */
    private static final class Reporting {
        int type;
        int min;
        int max;
        byte[] change = new byte[0];
        int timeout;
        long lastReport = System.currentTimeMillis();
        byte[] lastValue;
        ScheduledFuture<?> task;
    }

    private final Module m;
    /** Each node's binding table, by the node's EUI64: each entry as the Bind_req carried it. */
    private final Map<Long, List<byte[]>> tables = new HashMap<>();
    /** Each node's reporting configurations, by the node's EUI64, then by key(). */
    private final Map<Long, Map<List<Integer>, Reporting>> reportings = new HashMap<>();
    /** Whether attribute reports go on to the host. */
    private volatile boolean passthrough;
    private int nextTransaction = 0;

    private BindingArea(Module m) {
        this.m = m;
    }

    static void register(Module m) {
        BindingArea b = new BindingArea(m);
        m.nodes.zdo.put(BIND_REQ, b::bind);
        m.nodes.zdo.put(UNBIND_REQ, b::unbind);
        m.nodes.zdo.put(MGMT_BIND_REQ, (node, p) -> b.table(node, p[0] & 0xFF));
        m.nodes.general.put(CONFIGURE_REPORTING, (node, endpoint, cluster, frameControl, command, p) -> b.configure(node, endpoint, cluster, p));
        m.nodes.general.put(READ_REPORTING_CONFIGURATION, (node, endpoint, cluster, frameControl, command, p) -> b.readConfiguration(node, endpoint, cluster, p));
        m.on(ConfigArea.CONFIG, 0x26, (request, link) -> {
            b.passthrough = new Frame.In(request.payload).u8() != 0;
            m.status(link, request, Module.SUCCESS);
        });
    }

    //-------- Binding table ------------------------------------------------------------------
    /** The entry is the whole request: source, endpoint, cluster, then the destination. */
    private byte[] bind(NodesArea.Node node, byte[] p) {
        int status = check(node, p);
        if (Module.SUCCESS == status) {
            List<byte[]> table = tables.computeIfAbsent(node.eui64, eui64 -> new ArrayList<>());
            if (indexOf(table, p) < 0) {
                if (table.size() >= TABLE_SIZE) {
                    status = TABLE_FULL;
                } else {
                    table.add(p.clone());
                }
            }
        }
        return new byte[]{(byte) status};
    }

    private byte[] unbind(NodesArea.Node node, byte[] p) {
        int status = check(node, p);
        if (Module.SUCCESS == status) {
            List<byte[]> table = tables.computeIfAbsent(node.eui64, eui64 -> new ArrayList<>());
            int index = indexOf(table, p);
            if (index < 0) {
                status = NO_ENTRY;
            } else {
                table.remove(index);
            }
        }
        return new byte[]{(byte) status};
    }

    /** A node keeps only the bindings of its own endpoints. */
    private static int check(NodesArea.Node node, byte[] p) {
        if (Frame.u64(p, 0) != node.eui64) {
            return NodesArea.NOT_SUPPORTED;
        }
        return node.endpoints.containsKey(p[8] & 0xFF) ? Module.SUCCESS : NodesArea.INVALID_EP;
    }

    private static int indexOf(List<byte[]> table, byte[] entry) {
        for (int i = 0; i < table.size(); i++) {
            if (Arrays.equals(table.get(i), entry)) {
                return i;
            }
        }
        return -1;
    }

    private byte[] table(NodesArea.Node node, int startIndex) {
        List<byte[]> table = tables.getOrDefault(node.eui64, new ArrayList<>());
        List<byte[]> part = table.subList(Math.min(startIndex, table.size()), Math.min(startIndex + ENTRIES_PER_RESPONSE, table.size()));
        Frame.Out out = new Frame.Out().u8(Module.SUCCESS).u8(table.size()).u8(startIndex).u8(part.size());
        part.forEach(out::bytes);
        return out.done();
    }

    //-------- Reporting ----------------------------------------------------------------------
    /**
     * Takes each attribute's configuration; the response lists the attributes that were not
     * configured, or is one SUCCESS when all were.
     */
    private NodesArea.Reply configure(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, byte[] p) {
        Frame.In in = new Frame.In(p);
        Frame.Out failed = new Frame.Out();
        while (in.remaining() >= 3) {
            int direction = in.u8();
            int id = in.u16();
            Reporting r = new Reporting();
            if (0 == direction) {
                r.type = in.u8();
                r.min = in.u16();
                r.max = in.u16();
                if (analog(r.type)) {
                    r.change = ConfigArea.value(in, r.type);
                }
            } else {
                r.timeout = in.u16();
            }
            ConfigArea.Attribute a = cluster.attributes.get(id);
            int status = null == a ? NodesArea.UNSUPPORTED_ATTRIBUTE
                    : 0 != direction ? Module.SUCCESS
                    : (a.properties & 0x04) == 0 ? UNREPORTABLE_ATTRIBUTE
                    : a.type != r.type ? NodesArea.INVALID_DATA_TYPE
                    : r.max != 0 && r.max != NO_REPORTS && r.max < r.min ? INVALID_VALUE : Module.SUCCESS;
            if (Module.SUCCESS == status) {
                keep(node.eui64, key(endpoint, cluster, id, direction), r, a);
            } else {
                failed.u8(status).u8(direction).u16(id);
            }
        }
        byte[] records = failed.done();
        return NodesArea.Reply.general(CONFIGURE_REPORTING + 1, 0 == records.length ? new byte[]{Module.SUCCESS} : records);
    }

    private NodesArea.Reply readConfiguration(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, byte[] p) {
        Frame.In in = new Frame.In(p);
        Frame.Out out = new Frame.Out();
        Map<List<Integer>, Reporting> configured = reportings.getOrDefault(node.eui64, new HashMap<>());
        while (in.remaining() >= 3) {
            int direction = in.u8();
            int id = in.u16();
            ConfigArea.Attribute a = cluster.attributes.get(id);
            Reporting r = configured.get(key(endpoint, cluster, id, direction));
            int status = null == a ? NodesArea.UNSUPPORTED_ATTRIBUTE
                    : 0 == direction && (a.properties & 0x04) == 0 ? UNREPORTABLE_ATTRIBUTE
                    : null == r ? NOT_FOUND : Module.SUCCESS;
            out.u8(status).u8(direction).u16(id);
            if (Module.SUCCESS == status && 0 == direction) {
                out.u8(r.type).u16(r.min).u16(r.max).bytes(r.change);
            } else if (Module.SUCCESS == status) {
                out.u16(r.timeout);
            }
        }
        return NodesArea.Reply.general(READ_REPORTING_CONFIGURATION + 1, out.done());
    }

    private static List<Integer> key(ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int attributeId, int direction) {
        return List.of(endpoint.id, cluster.side, cluster.id, attributeId, direction);
    }

    /** A new configuration replaces the old one; a maximum interval of 0xFFFF only ends it. */
    private void keep(long eui64, List<Integer> key, Reporting r, ConfigArea.Attribute a) {
        Map<List<Integer>, Reporting> configured = reportings.computeIfAbsent(eui64, node -> new HashMap<>());
        Reporting old = configured.remove(key);
        if (null != old && null != old.task) {
            old.task.cancel(false);
        }
        if (0 != key.get(4)) {
            configured.put(key, r);
        } else if (NO_REPORTS != r.max) {
            r.lastValue = a.value.clone();
            configured.put(key, r);
            r.task = m.timer.scheduleAtFixedRate(() -> report(eui64, key, r), TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void report(long eui64, List<Integer> key, Reporting r) {
        synchronized (m.config) {
            NodesArea.Node node = null;
            for (NodesArea.Node member : m.nodes.members()) {
                if (member.eui64 == eui64) {
                    node = member;
                }
            }
            ConfigArea.Endpoint endpoint = null == node ? null : node.endpoints.get(key.get(0));
            ConfigArea.Cluster cluster = null == endpoint ? null : endpoint.cluster(key.get(1), key.get(2));
            ConfigArea.Attribute a = null == cluster ? null : cluster.attributes.get(key.get(3));
            long now = System.currentTimeMillis();
            if (null == a || !((0 != r.max && now - r.lastReport >= r.max * 1000L)
                    || (now - r.lastReport >= r.min * 1000L && changed(r, a.value)))) {
                return;
            }
            r.lastReport = now;
            r.lastValue = a.value.clone();
            byte[] attributes = new Frame.Out().u16(a.id).u8(a.type).bytes(a.value).done();
            // Reports go from the cluster's side to the other, with no default response.
            int frameControl = (ConfigArea.SERVER == cluster.side ? 0x08 : 0x00) | 0x10;
            for (byte[] entry : tables.getOrDefault(eui64, new ArrayList<>())) {
                boolean toModule = (entry[11] & 0xFF) == IEEE_ADDRESS && Frame.u64(entry, 12) == m.eui64;
                if (passthrough && toModule && (entry[8] & 0xFF) == endpoint.id && Frame.u16(entry, 9) == cluster.id) {
                    nextTransaction = (nextTransaction + 1) & 0xFF;
                    m.notifyAll(NodesArea.ZCL, 0x20, new Frame.Out().u16(node.nodeId).u8(endpoint.id).u8(entry[20] & 0xFF).u16(cluster.id)
                            .u8(0).u8(frameControl).u16(0).u8(nextTransaction).u8(REPORT_ATTRIBUTES).counted(attributes).done());
                }
            }
        }
    }

    /** Integer types count as changed by at least the reportable change; the others by any change. */
    private static boolean changed(Reporting r, byte[] value) {
        if (Arrays.equals(r.lastValue, value)) {
            return false;
        }
        if (r.type < 0x20 || r.type > 0x2F) {
            return true;
        }
        return Math.abs(integer(value, r.type) - integer(r.lastValue, r.type)) >= Math.abs(integer(r.change, r.type));
    }

    /** The value of a little-endian integer; the types from 0x28 on are signed. */
    private static long integer(byte[] bytes, int type) {
        long v = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            v = v << 8 | (bytes[i] & 0xFF);
        }
        int unused = 64 - 8 * bytes.length;
        return type >= 0x28 ? (v << unused) >> unused : v;
    }

    /** Integer, floating point and time types carry a reportable change. */
    private static boolean analog(int type) {
        return (type >= 0x20 && type <= 0x2F) || (type >= 0x38 && type <= 0x3A) || (type >= 0xE0 && type <= 0xE2);
    }
}
