/*
 * Stand-in for the Zigbee radio module (not product code): the ZigBee support configuration frames
 * (primary header 0x03). It keeps what the host configures (the device type, the endpoints with
 * their server and client cluster lists, the attributes of each cluster with their property bits
 * and values, and the commands registered for passthrough) and reports it back when asked.
 *
 * Other areas reach this state through Module.config: config.endpoints (by endpoint id), each
 * Endpoint's servers and clients (Cluster by cluster id, in the order the host added them), each
 * Cluster's attributes (Attribute by attribute id) and passthrough. Use it under
 * synchronized (m.config).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** The module's endpoint configuration and the frames that write and read it. */
final class ConfigArea {

    static final int CONFIG = 0x03;
    /** Cluster sides as the frames carry them. */
    static final int CLIENT = 0;
    static final int SERVER = 1;
    /** Attribute IDs in one attribute list response; longer lists go in several pages. */
    static final int ATTRIBUTES_PER_PAGE = 8;

    /** One attribute of a cluster: its ZCL data type and its value in the form of that type. */
    static final class Attribute {
        final int id;
        /** Bit 0 readable, bit 1 writeable, bit 2 reportable. */
        final int properties;
        final int type;
        byte[] value;

        Attribute(int id, int properties, int type, byte[] value) {
            this.id = id;
            this.properties = properties;
            this.type = type;
            this.value = value;
        }
    }

    /** One cluster of an endpoint, on one side. */
    static final class Cluster {
        final int id;
        final int side;
        final Map<Integer, Attribute> attributes = new LinkedHashMap<>();
        /** Commands the host handles itself: null none, empty all of the cluster's. */
        Set<Integer> passthrough;

        Cluster(int id, int side) {
            this.id = id;
            this.side = side;
        }
    }

    static final class Endpoint {
        final int id;
        final int profile;
        final int device;
        final int version;
        final Map<Integer, Cluster> servers = new LinkedHashMap<>();
        final Map<Integer, Cluster> clients = new LinkedHashMap<>();

        Endpoint(int id, int profile, int device, int version) {
            this.id = id;
            this.profile = profile;
            this.device = device;
            this.version = version;
        }

        Cluster cluster(int side, int clusterId) {
            return (SERVER == side ? servers : clients).get(clusterId);
        }

        /** Id, profile, device and version, then the server and the client cluster lists. */
        byte[] descriptor() {
            Frame.Out out = new Frame.Out().u8(id).u16(profile).u16(device).u8(version);
            out.u8(servers.size());
            servers.keySet().forEach(out::u16);
            out.u8(clients.size());
            clients.keySet().forEach(out::u16);
            return out.done();
        }
    }

    /** 0 full function device, 1 reduced function device. */
    int deviceFunctionType = 0;
    /** 0 awake, 1 sleepy. */
    int sleepy = 0;
    final Map<Integer, Endpoint> endpoints = new TreeMap<>();

    private ConfigArea() {
    }

    static ConfigArea register(Module m) {
        ConfigArea c = new ConfigArea();
        m.on(CONFIG, 0x00, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            synchronized (c) {
                c.deviceFunctionType = in.u8();
                c.sleepy = in.u8();
            }
            m.status(link, request, Module.SUCCESS);
        });
        m.on(CONFIG, 0x01, (request, link) -> {
            synchronized (c) {
                m.reply(link, request, CONFIG, 0x02, new Frame.Out().u8(c.deviceFunctionType).u8(c.sleepy).done());
            }
        });
        m.on(CONFIG, 0x10, (request, link) -> m.status(link, request, c.addEndpoint(new Frame.In(request.payload))));
        m.on(CONFIG, 0x11, (request, link) -> {
            Frame.Out out = new Frame.Out();
            synchronized (c) {
                out.u8(c.endpoints.size());
                c.endpoints.keySet().forEach(out::u8);
            }
            m.reply(link, request, CONFIG, 0x12, out.done());
        });
        m.on(CONFIG, 0x13, (request, link) -> {
            synchronized (c) {
                Endpoint e = c.endpoints.get(new Frame.In(request.payload).u8());
                if (null == e) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                m.reply(link, request, CONFIG, 0x14, e.descriptor());
            }
        });
        m.on(CONFIG, 0x20, (request, link) -> m.status(link, request, c.addAttributes(new Frame.In(request.payload))));
        m.on(CONFIG, 0x21, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            int endpoint = in.u8();
            int clusterId = in.u16();
            int side = in.u8();
            List<Integer> ids;
            synchronized (c) {
                Cluster cluster = c.cluster(endpoint, side, clusterId);
                if (null == cluster) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                ids = new ArrayList<>(cluster.attributes.keySet());
            }
            // Every page answers the same request; an empty list is one empty page.
            int pages = Math.max(1, (ids.size() + ATTRIBUTES_PER_PAGE - 1) / ATTRIBUTES_PER_PAGE);
            for (int page = 0; page < pages; page++) {
                List<Integer> part = ids.subList(page * ATTRIBUTES_PER_PAGE, Math.min(ids.size(), (page + 1) * ATTRIBUTES_PER_PAGE));
                Frame.Out out = new Frame.Out().u8(endpoint).u16(clusterId).u8(side).u8(pages).u8(page).u8(part.size());
                part.forEach(out::u16);
                m.reply(link, request, CONFIG, 0x22, out.done());
            }
        });
        m.on(CONFIG, 0x23, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            int endpoint = in.u8();
            int clusterId = in.u16();
            int side = in.u8();
            int attributeId = in.u16();
            synchronized (c) {
                Attribute a = c.attribute(endpoint, side, clusterId, attributeId);
                if (null == a) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                m.reply(link, request, CONFIG, 0x24, new Frame.Out().u8(endpoint).u16(clusterId).u8(side).u16(attributeId)
                        .u8(a.properties).u8(a.type).bytes(a.value).done());
            }
        });
        m.on(CONFIG, 0x25, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            int endpoint = in.u8();
            int clusterId = in.u16();
            int side = in.u8();
            int attributeId = in.u16();
            int type = in.u8();
            byte[] value = value(in, type);
            synchronized (c) {
                Attribute a = c.attribute(endpoint, side, clusterId, attributeId);
                if (null == a || a.type != type) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                a.value = value;
            }
            m.status(link, request, Module.SUCCESS);
        });
        m.on(CONFIG, 0x30, (request, link) -> {
            synchronized (c) {
                c.endpoints.clear();
            }
            m.status(link, request, Module.SUCCESS);
        });
        m.on(CONFIG, 0x80, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            int endpoint = in.u8();
            int clusterId = in.u16();
            int side = in.u8();
            Set<Integer> commands = new TreeSet<>();
            for (int n = in.u8(); n > 0; n--) {
                commands.add(in.u8());
            }
            synchronized (c) {
                Cluster cluster = c.cluster(endpoint, side, clusterId);
                if (null == cluster) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                cluster.passthrough = commands;
            }
            m.status(link, request, Module.SUCCESS);
        });
        return c;
    }

    synchronized Cluster cluster(int endpoint, int side, int clusterId) {
        Endpoint e = endpoints.get(endpoint);
        return null == e ? null : e.cluster(side, clusterId);
    }

    synchronized Attribute attribute(int endpoint, int side, int clusterId, int attributeId) {
        Cluster cluster = cluster(endpoint, side, clusterId);
        return null == cluster ? null : cluster.attributes.get(attributeId);
    }

    private synchronized int addEndpoint(Frame.In in) {
        Endpoint e = new Endpoint(in.u8(), in.u16(), in.u16(), in.u8());
        if (endpoints.containsKey(e.id)) {
            return Module.INVALID_CALL;
        }
        for (int n = in.u8(); n > 0; n--) {
            int id = in.u16();
            e.servers.put(id, new Cluster(id, SERVER));
        }
        for (int n = in.u8(); n > 0; n--) {
            int id = in.u16();
            e.clients.put(id, new Cluster(id, CLIENT));
        }
        endpoints.put(e.id, e);
        return Module.SUCCESS;
    }

    private synchronized int addAttributes(Frame.In in) {
        int endpoint = in.u8();
        int clusterId = in.u16();
        int side = in.u8();
        Cluster cluster = cluster(endpoint, side, clusterId);
        if (null == cluster) {
            return Module.INVALID_CALL;
        }
        for (int n = in.u8(); n > 0; n--) {
            int id = in.u16();
            int properties = in.u8();
            int type = in.u8();
            cluster.attributes.put(id, new Attribute(id, properties, type, value(in, type)));
        }
        return Module.SUCCESS;
    }

    /**
     * Reads a value of a ZCL data type: strings carry their length first, the other types have
     * the fixed size the ZCL specification gives them.
     */
    static byte[] value(Frame.In in, int type) {
        if (0x41 == type || 0x42 == type) {
            int n = in.u8();
            return new Frame.Out().u8(n).bytes(in.bytes(n)).done();
        }
        if (0x43 == type || 0x44 == type) {
            int n = in.u16();
            return new Frame.Out().u16(n).bytes(in.bytes(n)).done();
        }
        if (type >= 0x08 && type <= 0x2F) {
            // Data, boolean, bitmap and integer types: the low three bits give the size.
            return in.bytes((type & 0x07) + 1);
        }
        switch (type) {
            case 0x30: return in.bytes(1);
            case 0x31: case 0x38: case 0xE8: case 0xE9: return in.bytes(2);
            case 0x39: case 0xE0: case 0xE1: case 0xE2: case 0xEA: return in.bytes(4);
            case 0x3A: case 0xF0: return in.bytes(8);
            case 0xF1: return in.bytes(16);
            default: return new byte[0];
        }
    }
}
