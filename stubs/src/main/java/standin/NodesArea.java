/*
 * Stand-in for the Zigbee radio module (not product code): the nodes of the simulated network and
 * the ZDO (primary header 0x04) and ZCL (primary header 0x05) frames the host sends them. The
 * nodes, with their endpoints, clusters and attribute values, are in one block, table() below.
 * They are on whatever network the module forms or joins, next to the module's own node, which
 * answers from the endpoints the host configured (ConfigArea). A unicast gets its send status, its
 * APS acknowledgement and its response as the request's options ask; a broadcast (and a ZCL
 * multicast, to the endpoints whose groups cluster holds the group) gets each node's response and
 * then the response timeout. A Mgmt_Leave takes the node off the network
 * until the module forms or joins one again.
 *
 * Extension points, for other areas in their own files (registered in Module after this one):
 *   m.nodes.zdo.put(requestClusterId, (node, payload) -> response)   a ZDO request; the response
 *       payload starts with its status, and is null when the request is not about this node
 *   m.nodes.general.put(commandId, behaviour)                        a general ZCL command
 *   m.nodes.clusters.put(clusterId, behaviour)                       the commands of one cluster
 * A Behaviour gets the node, the endpoint, the cluster, the frame control, the command id and the
 * payload, and returns the reply (Reply.general, Reply.specific, Reply.status) or null when it has
 * none. The cluster's attributes are the state that attribute reads and writes see: a command that
 * changes the cluster's state changes them. All node state is used under synchronized (m.config).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** The simulated nodes and how they answer ZDO and ZCL requests. */
final class NodesArea {

    static final int ZDO = 0x04;
    static final int ZCL = 0x05;
    static final int HOME_AUTOMATION = 0x0104;
    /** ZDP status codes. */
    static final int DEVICE_NOT_FOUND = 0x81;
    static final int INVALID_EP = 0x82;
    static final int NOT_SUPPORTED = 0x84;
    /** ZCL status codes. */
    static final int UNSUP_CLUSTER_COMMAND = 0x81;
    static final int UNSUP_GENERAL_COMMAND = 0x82;
    static final int UNSUPPORTED_ATTRIBUTE = 0x86;
    static final int READ_ONLY = 0x88;
    static final int INVALID_DATA_TYPE = 0x8D;
    static final int UNSUPPORTED_CLUSTER = 0xC3;
    /** Send status of a frame to a node that is not on the network. */
    static final int DELIVERY_FAILED = 0x66;
    /** ZCL data types the table uses. */
    static final int BOOLEAN = 0x10;
    static final int BITMAP8 = 0x18;
    static final int UINT8 = 0x20;
    static final int UINT16 = 0x21;
    static final int INT16 = 0x29;
    static final int ENUM8 = 0x30;
    static final int STRING = 0x42;
    /** Attribute properties: readable, writeable, reportable. */
    static final int R = 0x01;
    static final int RW = 0x03;
    static final int RP = 0x05;
    /** Neighbor table entries in one Mgmt_Lqi response. */
    static final int NEIGHBORS_PER_RESPONSE = 2;
    /** When the frames over the air come back, in ms after the request. */
    private static final int SEND_STATUS_MS = 5;
    private static final int APS_ACK_MS = 15;
    private static final int RESPONSE_MS = 25;
    private static final int BROADCAST_END_MS = 500;
    /** The manufacturer code of the module's own node. */
    private static final int MODULE_MANUFACTURER = 0x1002;

    /** One node: what it is, where it hangs in the network, and its endpoints. */
    static final class Node {
        final long eui64;
        /** Changes when the node takes a new address (WwahCluster). */
        int nodeId;
        /** NetworkArea's device types. */
        final int type;
        final boolean rxOnWhenIdle;
        final int manufacturerCode;
        /** The node it joined through; -1 for none. */
        final int parent;
        final Map<Integer, ConfigArea.Endpoint> endpoints;
        boolean inNetwork = true;

        Node(long eui64, int nodeId, int type, boolean rxOnWhenIdle, int manufacturerCode, int parent,
             Map<Integer, ConfigArea.Endpoint> endpoints) {
            this.eui64 = eui64;
            this.nodeId = nodeId;
            this.type = type;
            this.rxOnWhenIdle = rxOnWhenIdle;
            this.manufacturerCode = manufacturerCode;
            this.parent = parent;
            this.endpoints = endpoints;
        }

        boolean routes() {
            return type <= NetworkArea.ROUTER;
        }

        /** MAC capabilities: allocate address, and a router's type and power, and receiver on when idle. */
        int capabilities() {
            return 0x80 | (routes() ? 0x06 : 0x00) | (rxOnWhenIdle ? 0x08 : 0x00);
        }
    }

    /** What a node does with a ZCL command. */
    interface Behaviour {
        Reply command(Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int commandId, byte[] payload);

        /** The commands the cluster's server side receives, for discover commands. */
        default int[] received() {
            return new int[0];
        }

        /** The commands the cluster's server side generates, for discover commands. */
        default int[] generated() {
            return new int[0];
        }
    }

    /** A ZCL reply: general or cluster specific, its command id and payload. */
    static final class Reply {
        final boolean specific;
        final int command;
        final byte[] payload;

        private Reply(boolean specific, int command, byte[] payload) {
            this.specific = specific;
            this.command = command;
            this.payload = payload;
        }

        static Reply general(int command, byte[] payload) {
            return new Reply(false, command, payload);
        }

        static Reply specific(int command, byte[] payload) {
            return new Reply(true, command, payload);
        }

        /** The default response to a command, with its status. */
        static Reply status(int command, int status) {
            return general(0x0B, new Frame.Out().u8(command).u8(status).done());
        }

        /** The reply goes the other way, as a specific or a general command, with no default response. */
        int frameControl(int requestControl) {
            return (specific ? 0x01 : 0x00) | (requestControl & 0x04) | (~requestControl & 0x08) | 0x10;
        }
    }

    /** Answers a ZDO request on one node. */
    interface ZdoRequest {
        byte[] answer(Node node, byte[] payload);
    }

    final Map<Integer, ZdoRequest> zdo = new HashMap<>();
    final Map<Integer, Behaviour> general = new HashMap<>();
    final Map<Integer, Behaviour> clusters = new HashMap<>();

    private final Module m;
    List<Node> nodes = table();
    private int nextTransaction = 0;

    /**
     * The simulated nodes: a dimmable light and a thermostat, routers that joined the coordinator,
     * and a door lock, a sleepy end device that joined the light.
     */
    private static List<Node> table() {
        return List.of(
                new Node(0x000D6F000B1C2D01L, 0x4F2A, NetworkArea.ROUTER, true, 0x1002, 0x0000, endpoint(1, 0x0101,
                        basic("Dimmable Light", 0x01),
                        server(0x0003, attribute(0x0000, UINT16, RW, 0, 0)),
                        server(0x0004, attribute(0x0000, BITMAP8, R, 0x80)),
                        server(0x0005, attribute(0x0000, UINT8, R, 0), attribute(0x0001, UINT8, R, 0),
                                attribute(0x0002, UINT16, R, 0, 0), attribute(0x0003, BOOLEAN, R, 0), attribute(0x0004, BITMAP8, R, 0x80)),
                        server(0x0006, attribute(0x0000, BOOLEAN, RP, 0)),
                        server(0x0008, attribute(0x0000, UINT8, RP, 0xFE)),
                        // The network's time server: time, status (master), zone, DST start, end and
                        // shift, standard, local and last set time (ClusterBehaviours keeps it running).
                        server(0x000A, attribute(0x0000, 0xE2, RW, 0, 0, 0, 0), attribute(0x0001, BITMAP8, RW, 0x01),
                                attribute(0x0002, 0x2B, RW, 0, 0, 0, 0), attribute(0x0003, 0x23, RW, 0, 0, 0, 0), attribute(0x0004, 0x23, RW, 0, 0, 0, 0),
                                attribute(0x0005, 0x2B, RW, 0, 0, 0, 0), attribute(0x0006, 0x23, R, 0, 0, 0, 0), attribute(0x0007, 0x23, R, 0, 0, 0, 0),
                                attribute(0x0008, 0xE2, R, 0xFF, 0xFF, 0xFF, 0xFF)),
                        client(0x0019))),
                new Node(0x000D6F000B1C2D02L, 0x7A31, NetworkArea.SLEEPY_END_DEVICE, false, 0x1002, 0x4F2A, endpoint(1, 0x000A,
                        basic("Door Lock", 0x03),
                        server(0x0001, attribute(0x0020, UINT8, R, 30), attribute(0x0021, UINT8, RP, 200), attribute(0x0036, UINT8, RW, 32)),
                        server(0x0003, attribute(0x0000, UINT16, RW, 0, 0)),
                        // Its alarm table holds one alarm: the battery below its minimum (ClusterBehaviours).
                        server(0x0009, attribute(0x0000, UINT16, R, 1, 0)),
                        server(0x0101, attribute(0x0000, ENUM8, RP, 1), attribute(0x0001, ENUM8, R, 0), attribute(0x0002, BOOLEAN, R, 1)),
                        server(WwahCluster.WWAH),
                        client(0x000A),
                        client(0x0019))),
                new Node(0x000D6F000B1C2D03L, 0x1C9D, NetworkArea.ROUTER, true, 0x1002, 0x0000, endpoint(1, 0x0301,
                        basic("Thermostat", 0x01),
                        server(0x0003, attribute(0x0000, UINT16, RW, 0, 0)),
                        // Temperatures in hundredths of a degree: 21.50, 26.00 and 20.00.
                        server(0x0201, attribute(0x0000, INT16, RP, 0x66, 0x08), attribute(0x0011, INT16, RW, 0x28, 0x0A),
                                attribute(0x0012, INT16, RW, 0xD0, 0x07), attribute(0x001B, ENUM8, RW, 0x04), attribute(0x001C, ENUM8, RW, 0x01)),
                        server(0x0204, attribute(0x0000, ENUM8, RW, 0), attribute(0x0001, ENUM8, RW, 0)),
                        client(0x000A),
                        client(0x0019))));
    }

    private NodesArea(Module m) {
        this.m = m;
    }

    static NodesArea register(Module m) {
        NodesArea n = new NodesArea(m);
        n.zdo.put(0x0000, (node, p) -> Frame.u64(p, 0) == node.eui64 ? n.addresses(node) : null);
        n.zdo.put(0x0001, (node, p) -> Frame.u16(p, 0) == node.nodeId ? n.addresses(node) : null);
        n.zdo.put(0x0002, (node, p) -> Frame.u16(p, 0) == node.nodeId ? nodeDescriptor(node) : null);
        n.zdo.put(0x0004, (node, p) -> Frame.u16(p, 0) == node.nodeId ? simpleDescriptor(node, p[2] & 0xFF) : null);
        n.zdo.put(0x0005, (node, p) -> Frame.u16(p, 0) == node.nodeId ? activeEndpoints(node) : null);
        n.zdo.put(0x0031, (node, p) -> n.neighbors(node, p[0] & 0xFF));
        n.zdo.put(0x0034, (node, p) -> n.leave(node, Frame.u64(p, 0)));
        n.general.put(0x00, (node, endpoint, cluster, frameControl, command, p) -> readAttributes(cluster, p));
        n.general.put(0x02, (node, endpoint, cluster, frameControl, command, p) -> writeAttributes(cluster, p));
        n.general.put(0x0C, (node, endpoint, cluster, frameControl, command, p) -> discoverAttributes(cluster, p));
        n.general.put(0x11, (node, endpoint, cluster, frameControl, command, p) -> n.discoverCommands(cluster, command, p));
        n.general.put(0x13, (node, endpoint, cluster, frameControl, command, p) -> n.discoverCommands(cluster, command, p));
        m.on(ZDO, 0x01, n::zdoUnicast);
        m.on(ZDO, 0x02, n::zdoBroadcast);
        m.on(ZCL, 0x00, n::zclUnicast);
        m.on(ZCL, 0x01, n::zclMulticast);
        m.on(ZCL, 0x02, n::zclBroadcast);
        return n;
    }

    /** Puts every node back on the network, as the table has it; the module's network is new. */
    void reset() {
        synchronized (m.config) {
            nodes = table();
        }
    }

    //-------- Frames ------------------------------------------------------------------------
    private void zdoUnicast(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int destination = in.u16();
        int command = in.u16();
        int options = in.u8();
        int transaction = transaction(options, in.u8());
        byte[] payload = in.counted();
        if (!m.network.isUp()) {
            m.status(link, request, Module.INVALID_CALL);
            return;
        }
        byte[] answer;
        Node node;
        synchronized (m.config) {
            node = find(destination);
            answer = null == node ? null : answerZdo(node, command, payload);
        }
        later(SEND_STATUS_MS, () -> m.reply(link, request, ZDO, 0x03, new Frame.Out().u8(null == node ? DELIVERY_FAILED : 0).u8(transaction).done()));
        if (null == node) {
            return;
        }
        if ((options & 0x02) != 0) {
            later(APS_ACK_MS, () -> m.notify(link, ZDO, 0x04, new Frame.Out().u8(0).u8(transaction).done()));
        }
        if ((options & 0x04) != 0) {
            byte[] response = null == answer ? new Frame.Out().u8(DEVICE_NOT_FOUND).bytes(Arrays.copyOf(payload, 2)).done() : answer;
            later(RESPONSE_MS, () -> m.notify(link, ZDO, 0x05, new Frame.Out().u16(destination).u16(command | 0x8000)
                    .u8(transaction).counted(response).done()));
        }
    }

    /** Every node the request is about answers, then the module reports the wait over. */
    private void zdoBroadcast(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int address = in.u8();
        in.u8();
        in.u8();
        int command = in.u16();
        int options = in.u8();
        int transaction = transaction(options, in.u8());
        byte[] payload = in.counted();
        if (!m.network.isUp()) {
            m.status(link, request, Module.INVALID_CALL);
            return;
        }
        List<Node> answering = new ArrayList<>();
        List<byte[]> answers = new ArrayList<>();
        synchronized (m.config) {
            for (Node node : members()) {
                byte[] answer = addressed(node, 0xFF00 | address) ? answerZdo(node, command, payload) : null;
                if (null != answer) {
                    answering.add(node);
                    answers.add(answer);
                }
            }
        }
        later(SEND_STATUS_MS, () -> m.reply(link, request, ZDO, 0x03, new Frame.Out().u8(0).u8(transaction).done()));
        if ((options & 0x04) == 0) {
            return;
        }
        for (int i = 0; i < answers.size(); i++) {
            byte[] frame = new Frame.Out().u16(answering.get(i).nodeId).u16(command | 0x8000).u8(transaction).counted(answers.get(i)).done();
            later(RESPONSE_MS + 5 * i, () -> m.notify(link, ZDO, 0x05, frame));
        }
        later(BROADCAST_END_MS, () -> m.notify(link, ZDO, 0x06, new Frame.Out().u16(0xFF00 | address).u16(command).u8(transaction).done()));
    }

    private void zclUnicast(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int destination = in.u16();
        int endpoint = in.u8();
        int localEndpoint = in.u8();
        int clusterId = in.u16();
        int options = in.u8();
        int encryption = in.u8();
        int frameControl = in.u8();
        int manufacturer = in.u16();
        int transaction = transaction(options, in.u8());
        int command = in.u8();
        byte[] payload = in.counted();
        if (!m.network.isUp()) {
            m.status(link, request, Module.INVALID_CALL);
            return;
        }
        Node node;
        Reply reply;
        synchronized (m.config) {
            node = find(destination);
            reply = null == node ? null : answerZcl(node, endpoint, clusterId, frameControl, command, payload);
        }
        later(SEND_STATUS_MS, () -> m.reply(link, request, ZCL, 0x03, new Frame.Out().u8(null == node ? DELIVERY_FAILED : 0).u8(transaction).done()));
        if (null == node) {
            return;
        }
        if ((options & 0x02) != 0) {
            later(APS_ACK_MS, () -> m.notify(link, ZCL, 0x10, new Frame.Out().u8(0).u8(transaction).done()));
        }
        if ((options & 0x04) != 0 && null != reply) {
            later(RESPONSE_MS, () -> m.notify(link, ZCL, 0x11, new Frame.Out().u16(destination).u8(endpoint).u8(localEndpoint)
                    .u16(clusterId).u8(encryption).u8(reply.frameControl(frameControl)).u16(manufacturer).u8(transaction).u8(reply.command)
                    .counted(reply.payload).done()));
        }
    }

    /** Each node the broadcast address names answers on the endpoint asked for, or on each of its endpoints for 0xFF. */
    private void zclBroadcast(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int address = in.u16();
        int endpointId = in.u8();
        int localEndpoint = in.u8();
        int clusterId = in.u16();
        in.u8();
        int options = in.u8();
        List<Map.Entry<Node, ConfigArea.Endpoint>> to = new ArrayList<>();
        synchronized (m.config) {
            for (Node node : members()) {
                for (ConfigArea.Endpoint endpoint : node.endpoints.values()) {
                    if (addressed(node, address) && (0xFF == endpointId || endpoint.id == endpointId)) {
                        to.add(Map.entry(node, endpoint));
                    }
                }
            }
        }
        zclGroupcast(request, link, in, address, endpointId, localEndpoint, clusterId, options, to);
    }

    /** Each endpoint whose groups cluster holds the group answers. */
    private void zclMulticast(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int group = in.u16();
        int localEndpoint = in.u8();
        int clusterId = in.u16();
        in.u8();
        in.u8();
        int options = in.u8();
        List<Map.Entry<Node, ConfigArea.Endpoint>> to = new ArrayList<>();
        synchronized (m.config) {
            for (Node node : members()) {
                for (ConfigArea.Endpoint endpoint : node.endpoints.values()) {
                    if (inGroup(node, endpoint, group)) {
                        to.add(Map.entry(node, endpoint));
                    }
                }
            }
        }
        zclGroupcast(request, link, in, group, 0xFF, localEndpoint, clusterId, options, to);
    }

    /**
     * Sends the command of a broadcast or multicast to the endpoints given: the send status, then
     * each response that is not a default response (none is sent for a broadcast or a group), then
     * the end of the wait for responses.
     */
    private void zclGroupcast(Frame request, Link link, Frame.In in, int address, int endpointId, int localEndpoint, int clusterId,
                              int options, List<Map.Entry<Node, ConfigArea.Endpoint>> to) {
        int frameControl = in.u8();
        int manufacturer = in.u16();
        int transaction = transaction(options, in.u8());
        int command = in.u8();
        byte[] payload = in.counted();
        if (!m.network.isUp()) {
            m.status(link, request, Module.INVALID_CALL);
            return;
        }
        List<byte[]> responses = new ArrayList<>();
        synchronized (m.config) {
            for (Map.Entry<Node, ConfigArea.Endpoint> target : to) {
                Node node = target.getKey();
                ConfigArea.Endpoint endpoint = target.getValue();
                Reply reply = answerZcl(node, endpoint.id, clusterId, frameControl, command, payload);
                if (null != reply && (reply.specific || 0x0B != reply.command)) {
                    responses.add(new Frame.Out().u16(node.nodeId).u8(endpoint.id).u8(localEndpoint).u16(clusterId).u8(0)
                            .u8(reply.frameControl(frameControl)).u16(manufacturer).u8(transaction).u8(reply.command).counted(reply.payload).done());
                }
            }
        }
        later(SEND_STATUS_MS, () -> m.reply(link, request, ZCL, 0x03, new Frame.Out().u8(0).u8(transaction).done()));
        if ((options & 0x04) == 0) {
            return;
        }
        for (int i = 0; i < responses.size(); i++) {
            byte[] frame = responses.get(i);
            later(RESPONSE_MS + 5 * i, () -> m.notify(link, ZCL, 0x11, frame));
        }
        later(BROADCAST_END_MS, () -> m.notify(link, ZCL, 0x12, new Frame.Out().u16(address).u8(endpointId).u8(localEndpoint)
                .u16(clusterId).u8(transaction).done()));
    }

    /** Whether a broadcast address takes the node in: every node, the nodes awake, or the routers and the coordinator. */
    private static boolean addressed(Node node, int address) {
        return 0xFFFF == address || (0xFFFD == address && node.rxOnWhenIdle) || (0xFFFC == address && node.routes());
    }

    /** Whether the endpoint's groups cluster, asked for its membership of the group, lists it. */
    private boolean inGroup(Node node, ConfigArea.Endpoint endpoint, int group) {
        ConfigArea.Cluster groups = endpoint.cluster(ConfigArea.SERVER, 0x0004);
        Behaviour behaviour = clusters.get(0x0004);
        if (null == groups || null == behaviour) {
            return false;
        }
        Reply membership = behaviour.command(node, endpoint, groups, 0x01, 0x02, new Frame.Out().u8(1).u16(group).done());
        return null != membership && membership.payload.length > 1 && 0 != membership.payload[1];
    }

    //-------- Answers -----------------------------------------------------------------------
    private byte[] answerZdo(Node node, int command, byte[] payload) {
        ZdoRequest handler = zdo.get(command);
        return null == handler ? new byte[]{(byte) NOT_SUPPORTED} : handler.answer(node, payload);
    }

    /**
     * The cluster's side is the one the frame goes to: a frame from server to client goes to the
     * client side.
     */
    private Reply answerZcl(Node node, int endpointId, int clusterId, int frameControl, int command, byte[] payload) {
        ConfigArea.Endpoint endpoint = node.endpoints.get(endpointId);
        int side = (frameControl & 0x08) != 0 ? ConfigArea.CLIENT : ConfigArea.SERVER;
        ConfigArea.Cluster cluster = null == endpoint ? null : endpoint.cluster(side, clusterId);
        if (null == cluster) {
            return Reply.status(command, UNSUPPORTED_CLUSTER);
        }
        boolean specific = (frameControl & 0x01) != 0;
        Behaviour behaviour = specific ? clusters.get(clusterId) : general.get(command);
        if (null == behaviour) {
            return Reply.status(command, specific ? UNSUP_CLUSTER_COMMAND : UNSUP_GENERAL_COMMAND);
        }
        Reply reply = behaviour.command(node, endpoint, cluster, frameControl, command, payload);
        if (null == reply && (frameControl & 0x10) == 0) {
            return Reply.status(command, Module.SUCCESS);
        }
        return reply;
    }

    private static Reply readAttributes(ConfigArea.Cluster cluster, byte[] p) {
        Frame.Out out = new Frame.Out();
        for (int i = 0; i + 1 < p.length; i += 2) {
            ConfigArea.Attribute a = cluster.attributes.get(Frame.u16(p, i));
            out.u16(Frame.u16(p, i));
            if (null == a) {
                out.u8(UNSUPPORTED_ATTRIBUTE);
            } else {
                out.u8(Module.SUCCESS).u8(a.type).bytes(a.value);
            }
        }
        return Reply.general(0x01, out.done());
    }

    /** Writes each attribute that is there, writeable and of the type given. */
    private static Reply writeAttributes(ConfigArea.Cluster cluster, byte[] p) {
        Frame.In in = new Frame.In(p);
        Frame.Out failed = new Frame.Out();
        while (in.remaining() >= 3) {
            int id = in.u16();
            int type = in.u8();
            byte[] value = ConfigArea.value(in, type);
            ConfigArea.Attribute a = cluster.attributes.get(id);
            int status = null == a ? UNSUPPORTED_ATTRIBUTE : (a.properties & 0x02) == 0 ? READ_ONLY : a.type != type ? INVALID_DATA_TYPE : Module.SUCCESS;
            if (Module.SUCCESS == status) {
                a.value = value;
            } else {
                failed.u8(status).u16(id);
            }
        }
        byte[] records = failed.done();
        return Reply.general(0x04, 0 == records.length ? new byte[]{Module.SUCCESS} : records);
    }

    private static Reply discoverAttributes(ConfigArea.Cluster cluster, byte[] p) {
        int start = Frame.u16(p, 0);
        int max = p[2] & 0xFF;
        List<Integer> ids = new ArrayList<>(new TreeSet<>(cluster.attributes.keySet()).tailSet(start));
        List<Integer> part = ids.subList(0, Math.min(max, ids.size()));
        Frame.Out out = new Frame.Out().u8(part.size() == ids.size() ? 1 : 0);
        part.forEach(id -> out.u16(id).u8(cluster.attributes.get(id).type));
        return Reply.general(0x0D, out.done());
    }

    /** The commands the behaviour of the cluster lists; a client side receives what the server generates. */
    private Reply discoverCommands(ConfigArea.Cluster cluster, int command, byte[] p) {
        Behaviour behaviour = clusters.get(cluster.id);
        boolean received = (0x11 == command) == (ConfigArea.SERVER == cluster.side);
        int[] commands = null == behaviour ? new int[0] : received ? behaviour.received() : behaviour.generated();
        int start = p[0] & 0xFF;
        int max = p[1] & 0xFF;
        Frame.Out ids = new Frame.Out();
        int listed = 0;
        int left = 0;
        for (int id : commands) {
            if (id >= start && listed < max) {
                ids.u8(id);
                listed++;
            } else if (id >= start) {
                left++;
            }
        }
        return Reply.general(command + 1, new Frame.Out().u8(0 == left ? 1 : 0).bytes(ids.done()).done());
    }

    private byte[] addresses(Node node) {
        return new Frame.Out().u8(Module.SUCCESS).u64(node.eui64).u16(node.nodeId).done();
    }

    /** The node descriptor: logical type, 2.4 GHz band, MAC capabilities, manufacturer code and sizes. */
    private static byte[] nodeDescriptor(Node node) {
        return new Frame.Out().u8(Module.SUCCESS).u16(node.nodeId)
                .u8(Math.min(node.type, NetworkArea.END_DEVICE)).u8(0x40).u8(node.capabilities()).u16(node.manufacturerCode)
                .u8(0x52).u16(0x0052).u16(0x0000).u16(0x0052).u8(0x00).done();
    }

    private static byte[] simpleDescriptor(Node node, int endpointId) {
        ConfigArea.Endpoint e = node.endpoints.get(endpointId);
        if (null == e) {
            return new Frame.Out().u8(INVALID_EP).u16(node.nodeId).u8(0).done();
        }
        return new Frame.Out().u8(Module.SUCCESS).u16(node.nodeId).counted(e.descriptor()).done();
    }

    private static byte[] activeEndpoints(Node node) {
        Frame.Out out = new Frame.Out().u8(Module.SUCCESS).u16(node.nodeId).u8(node.endpoints.size());
        new TreeSet<>(node.endpoints.keySet()).forEach(out::u8);
        return out.done();
    }

    /**
     * The node's neighbor table from the index on: an end device has its parent only, a router
     * the other routers and its own end devices.
     */
    private byte[] neighbors(Node node, int startIndex) {
        List<Node> table = new ArrayList<>();
        for (Node other : members()) {
            if (other.nodeId != node.nodeId && (node.routes() ? other.routes() || other.parent == node.nodeId : other.nodeId == node.parent)) {
                table.add(other);
            }
        }
        List<Node> part = table.subList(Math.min(startIndex, table.size()), Math.min(startIndex + NEIGHBORS_PER_RESPONSE, table.size()));
        Frame.Out out = new Frame.Out().u8(Module.SUCCESS).u8(table.size()).u8(startIndex).u8(part.size());
        for (Node other : part) {
            int relationship = other.nodeId == node.parent ? 0 : other.parent == node.nodeId ? 1 : 2;
            int deviceType = Math.min(other.type, NetworkArea.END_DEVICE);
            out.u64(m.network.extendedPanId).u64(other.eui64)
                    .u16(other.nodeId).u8(deviceType | (other.rxOnWhenIdle ? 1 : 0) << 2 | relationship << 4)
                    .u8(other.routes() ? 1 : 0).u8(depth(other)).u8(0xC8);
        }
        return out.done();
    }

    /**
     * The node leaves when the request names it (or names no device) and it is not the module's
     * own; the module, if it is the trust center, then hears that it left.
     */
    private byte[] leave(Node node, long eui64) {
        if ((eui64 != node.eui64 && eui64 != 0) || node.eui64 == m.eui64) {
            return new byte[]{(byte) NOT_SUPPORTED};
        }
        node.inNetwork = false;
        if (NetworkArea.COORDINATOR == m.network.deviceType) {
            byte[] update = new Frame.Out().u16(node.nodeId).u64(node.eui64).u8(0x03).u16(Math.max(node.parent, 0)).done();
            later(RESPONSE_MS + 10, () -> m.notifyAll(NetworkArea.NETWORK, 0x10, update));
        }
        return new byte[]{Module.SUCCESS};
    }

    //-------- Nodes ---------------------------------------------------------------------------
    /** The module's own node and the nodes of the table that are on the network. */
    List<Node> members() {
        List<Node> members = new ArrayList<>();
        members.add(new Node(m.eui64, m.network.nodeId, m.network.deviceType, true, MODULE_MANUFACTURER, -1, m.config.endpoints));
        for (Node node : nodes) {
            if (node.inNetwork) {
                members.add(node);
            }
        }
        return members;
    }

    Node find(int nodeId) {
        for (Node node : members()) {
            if (node.nodeId == nodeId) {
                return node;
            }
        }
        return null;
    }

    int depth(Node node) {
        Node parent = node.parent < 0 ? null : find(node.parent);
        return null == parent || parent == node ? 0 : 1 + depth(parent);
    }

    /** The transaction sequence number: the host's own if it asks for that, else the module's next. */
    private synchronized int transaction(int options, int asked) {
        if ((options & 0x01) != 0) {
            return asked;
        }
        nextTransaction = (nextTransaction + 1) & 0xFF;
        return nextTransaction;
    }

    private void later(int ms, Runnable frame) {
        m.timer.schedule(frame, ms, TimeUnit.MILLISECONDS);
    }

    //-------- Table building ------------------------------------------------------------------
    private static Map<Integer, ConfigArea.Endpoint> endpoint(int id, int device, ConfigArea.Cluster... clusters) {
        ConfigArea.Endpoint endpoint = new ConfigArea.Endpoint(id, HOME_AUTOMATION, device, 1);
        for (ConfigArea.Cluster cluster : clusters) {
            (ConfigArea.SERVER == cluster.side ? endpoint.servers : endpoint.clients).put(cluster.id, cluster);
        }
        Map<Integer, ConfigArea.Endpoint> endpoints = new LinkedHashMap<>();
        endpoints.put(id, endpoint);
        return endpoints;
    }

    private static ConfigArea.Cluster server(int id, ConfigArea.Attribute... attributes) {
        ConfigArea.Cluster cluster = new ConfigArea.Cluster(id, ConfigArea.SERVER);
        for (ConfigArea.Attribute a : attributes) {
            cluster.attributes.put(a.id, a);
        }
        return cluster;
    }

    private static ConfigArea.Cluster client(int id) {
        return new ConfigArea.Cluster(id, ConfigArea.CLIENT);
    }

    /** The basic cluster: ZCL version, manufacturer name, model and power source. */
    private static ConfigArea.Cluster basic(String model, int powerSource) {
        return server(0x0000, attribute(0x0000, UINT8, R, 0x03),
                new ConfigArea.Attribute(0x0004, R, STRING, text("Stand-in")),
                new ConfigArea.Attribute(0x0005, R, STRING, text(model)),
                attribute(0x0007, ENUM8, R, powerSource));
    }

    /** An attribute whose value is the bytes given, least significant first. */
    private static ConfigArea.Attribute attribute(int id, int type, int properties, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        return new ConfigArea.Attribute(id, properties, type, bytes);
    }

    private static byte[] text(String s) {
        return new Frame.Out().counted(s.getBytes(StandardCharsets.US_ASCII)).done();
    }
}
