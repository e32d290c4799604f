/*
 * Stand-in for the Zigbee radio module (not product code): what the clusters of the simulated
 * nodes do with their commands (NodesArea's extension point): identify, groups, scenes, on/off,
 * level control, door lock, alarms, time and thermostat. Each command changes the cluster's
 * attributes, so attribute reads return the state it left; groups, scenes and alarms keep their
 * tables beside the attributes. The module's own node answers the same way from the endpoints the
 * host configured, and it tells the host what its clusters did with the frames of the general
 * (0x11) and home automation (0x12) cluster areas, as a module does for its local clusters.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The commands of the clusters the stand-in's nodes have, and the state they keep. */
final class ClusterBehaviours {

    static final int GENERAL = 0x11;
    static final int HA = 0x12;
    static final int IDENTIFY = 0x0003;
    static final int GROUPS = 0x0004;
    static final int SCENES = 0x0005;
    static final int ON_OFF = 0x0006;
    static final int LEVEL = 0x0008;
    static final int ALARMS = 0x0009;
    static final int TIME = 0x000A;
    static final int THERMOSTAT = 0x0201;
    static final int DOOR_LOCK = 0x0101;
    /** ZCL status codes. */
    static final int INVALID_FIELD = 0x85;
    static final int INSUFFICIENT_SPACE = 0x89;
    static final int DUPLICATE_EXISTS = 0x8A;
    static final int NOT_FOUND = 0x8B;
    /** Entries a group table and a scene table hold. */
    static final int GROUP_CAPACITY = 8;
    static final int SCENE_CAPACITY = 16;
    /** Level control: the highest level, and the ticks a move makes in a second. */
    static final int MAX_LEVEL = 0xFE;
    static final int MOVE_TICKS = 10;
    /** The alarm every alarms cluster starts with: the battery voltage below its minimum (power configuration). */
    static final int BATTERY_ALARM = 0x10;
    static final int POWER_CONFIGURATION = 0x0001;
    /** ZCL times count seconds from 2000-01-01 00:00 UTC. */
    static final long EPOCH_2000 = 946684800L;

    private final Module m;
    private final Map<ConfigArea.Cluster, ScheduledFuture<?>> identifying = new WeakHashMap<>();
    private final Map<ConfigArea.Cluster, Map<Integer, String>> groups = new WeakHashMap<>();
    private final Map<ConfigArea.Cluster, Map<Integer, Scene>> scenes = new WeakHashMap<>();
    private final Map<ConfigArea.Cluster, ScheduledFuture<?>> moving = new WeakHashMap<>();
    private final Map<ConfigArea.Cluster, Alarms> alarms = new WeakHashMap<>();
    /** The time server's time less the module's clock, in seconds. */
    private final Map<ConfigArea.Cluster, Long> timeOffsets = new WeakHashMap<>();

    /** One scene: its transition time, name and extension field sets. */
    private static final class Scene {
        int transitionTime;
        byte[] name;
        byte[] extensionFields;
    }

    /** An alarms cluster's alarm table and alarm log, each alarm as its code, cluster and time. */
    private static final class Alarms {
        final List<long[]> table = new ArrayList<>();
        final List<long[]> log = new ArrayList<>();
    }

    private ClusterBehaviours(Module m) {
        this.m = m;
    }

    static void register(Module m) {
        ClusterBehaviours b = new ClusterBehaviours(m);
        m.nodes.clusters.put(IDENTIFY, behaviour(b::identify, new int[]{0x00, 0x01}, new int[]{0x00}));
        m.nodes.clusters.put(GROUPS, behaviour(b::groups, new int[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05}, new int[]{0x00, 0x01, 0x02, 0x03}));
        m.nodes.clusters.put(SCENES, behaviour(b::scenes, new int[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06}, new int[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x06}));
        m.nodes.clusters.put(ON_OFF, behaviour(b::onOff, new int[]{0x00, 0x01, 0x02}, new int[0]));
        m.nodes.clusters.put(LEVEL, behaviour(b::level, new int[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07}, new int[0]));
        m.nodes.clusters.put(DOOR_LOCK, behaviour(b::doorLock, new int[]{0x00, 0x01}, new int[]{0x00, 0x01}));
        m.nodes.clusters.put(ALARMS, behaviour(b::alarms, new int[]{0x00, 0x01, 0x02, 0x03}, new int[]{0x00, 0x01}));
        m.nodes.clusters.put(THERMOSTAT, behaviour(b::thermostat, new int[]{0x00}, new int[0]));
        // Reads see the time server's clock running; writes of the identify time and the time
        // start identifying and set the clock.
        NodesArea.Behaviour read = m.nodes.general.get(0x00);
        m.nodes.general.put(0x00, (node, endpoint, cluster, frameControl, command, p) -> {
            b.tick(cluster);
            return read.command(node, endpoint, cluster, frameControl, command, p);
        });
        NodesArea.Behaviour write = m.nodes.general.get(0x02);
        m.nodes.general.put(0x02, (node, endpoint, cluster, frameControl, command, p) -> {
            b.tick(cluster);
            long before = value(cluster, 0x0000) & 0xFFFFFFFFL;
            NodesArea.Reply reply = write.command(node, endpoint, cluster, frameControl, command, p);
            b.written(node, endpoint, cluster, before);
            return reply;
        });
        b.registerModuleFrames();
    }

    private static NodesArea.Behaviour behaviour(NodesArea.Behaviour commands, int[] received, int[] generated) {
        return new NodesArea.Behaviour() {
            @Override
            public NodesArea.Reply command(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int commandId, byte[] payload) {
                return commands.command(node, endpoint, cluster, frameControl, commandId, payload);
            }

            @Override
            public int[] received() {
                return received;
            }

            @Override
            public int[] generated() {
                return generated;
            }
        };
    }

    //-------- Identify ------------------------------------------------------------------------
    private NodesArea.Reply identify(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        if (0x00 == command) {
            set(cluster, 0x0000, Frame.u16(p, 0), 2);
            startIdentifying(node, endpoint, cluster);
            return null;
        }
        // Identify Query: a node that is identifying answers with the time it has left.
        int left = value(cluster, 0x0000);
        return 0 == left ? null : NodesArea.Reply.specific(0x00, new Frame.Out().u16(left).done());
    }

    /** Counts the identify time down second by second; the module's own node reports start and stop. */
    private void startIdentifying(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster) {
        boolean own = own(node);
        ScheduledFuture<?> countdown = identifying.remove(cluster);
        if (null != countdown) {
            countdown.cancel(false);
        }
        if (0 == value(cluster, 0x0000)) {
            if (null != countdown) {
                toHost(own, GENERAL, 0x11, new Frame.Out().u8(endpoint.id).done());
            }
            return;
        }
        if (null == countdown) {
            toHost(own, GENERAL, 0x10, new Frame.Out().u8(endpoint.id).done());
        }
        identifying.put(cluster, m.timer.scheduleAtFixedRate(() -> {
            synchronized (m.config) {
                int left = Math.max(0, value(cluster, 0x0000) - 1);
                set(cluster, 0x0000, left, 2);
                if (0 == left) {
                    identifying.remove(cluster).cancel(false);
                    toHost(own, GENERAL, 0x11, new Frame.Out().u8(endpoint.id).done());
                }
            }
        }, 1, 1, TimeUnit.SECONDS));
    }

    //-------- Groups --------------------------------------------------------------------------
    private NodesArea.Reply groups(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        Map<Integer, String> table = groups.computeIfAbsent(cluster, c -> new TreeMap<>());
        Frame.In in = new Frame.In(p);
        switch (command) {
            case 0x00: {
                int id = in.u16();
                int status = add(cluster, table, id, in);
                return NodesArea.Reply.specific(0x00, new Frame.Out().u8(status).u16(id).done());
            }
            case 0x01: {
                int id = in.u16();
                String name = table.get(id);
                return NodesArea.Reply.specific(0x01, new Frame.Out().u8(null == name ? NOT_FOUND : Module.SUCCESS).u16(id)
                        .counted((null == name ? "" : name).getBytes()).done());
            }
            case 0x02: {
                // An empty list asks for every group; else the groups of the list the table holds.
                List<Integer> asked = new ArrayList<>();
                for (int n = in.u8(); n > 0; n--) {
                    asked.add(in.u16());
                }
                Frame.Out ids = new Frame.Out();
                int count = 0;
                for (int id : table.keySet()) {
                    if (asked.isEmpty() || asked.contains(id)) {
                        ids.u16(id);
                        count++;
                    }
                }
                return NodesArea.Reply.specific(0x02, new Frame.Out().u8(GROUP_CAPACITY - table.size()).u8(count).bytes(ids.done()).done());
            }
            case 0x03: {
                int id = in.u16();
                boolean removed = null != table.remove(id);
                removeScenes(endpoint, id);
                return NodesArea.Reply.specific(0x03, new Frame.Out().u8(removed ? Module.SUCCESS : NOT_FOUND).u16(id).done());
            }
            case 0x04:
                for (int id : table.keySet()) {
                    removeScenes(endpoint, id);
                }
                table.clear();
                return null;
            default:
                // Add Group If Identifying: only a node that is identifying adds the group.
                ConfigArea.Cluster identify = endpoint.cluster(ConfigArea.SERVER, IDENTIFY);
                if (null != identify && value(identify, 0x0000) > 0) {
                    add(cluster, table, in.u16(), in);
                }
                return null;
        }
    }

    /** The name is kept only when the cluster's name support attribute says it can be. */
    private static int add(ConfigArea.Cluster cluster, Map<Integer, String> table, int id, Frame.In in) {
        String name = new String(in.counted());
        if (table.containsKey(id)) {
            return DUPLICATE_EXISTS;
        }
        if (table.size() >= GROUP_CAPACITY) {
            return INSUFFICIENT_SPACE;
        }
        table.put(id, (value(cluster, 0x0000) & 0x80) != 0 ? name : "");
        return Module.SUCCESS;
    }

    //-------- Scenes --------------------------------------------------------------------------
    private NodesArea.Reply scenes(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        Map<Integer, Scene> table = scenes.computeIfAbsent(cluster, c -> new TreeMap<>());
        Frame.In in = new Frame.In(p);
        int group = in.u16();
        // A scene belongs to a group the node is in, or to group 0.
        ConfigArea.Cluster groupsCluster = endpoint.cluster(ConfigArea.SERVER, GROUPS);
        boolean validGroup = 0 == group || (null != groupsCluster && groups.computeIfAbsent(groupsCluster, c -> new TreeMap<>()).containsKey(group));
        if (0x03 == command || 0x06 == command) {
            if (0x03 == command && validGroup) {
                table.keySet().removeIf(key -> key >> 8 == group);
                sceneAttributes(cluster, table);
            }
            Frame.Out out = new Frame.Out().u8(validGroup ? Module.SUCCESS : INVALID_FIELD);
            if (0x06 == command) {
                out.u8(SCENE_CAPACITY - table.size());
            }
            out.u16(group);
            if (0x06 == command && validGroup) {
                List<Integer> ids = new ArrayList<>();
                table.keySet().stream().filter(key -> key >> 8 == group).forEach(key -> ids.add(key & 0xFF));
                out.u8(ids.size());
                ids.forEach(out::u8);
            }
            return NodesArea.Reply.specific(command, out.done());
        }
        int sceneId = in.u8();
        int key = group << 8 | sceneId;
        Scene scene = table.get(key);
        int status = !validGroup ? INVALID_FIELD : Module.SUCCESS;
        switch (command) {
            case 0x00:
                if (Module.SUCCESS == status && null == scene && table.size() >= SCENE_CAPACITY) {
                    status = INSUFFICIENT_SPACE;
                }
                if (Module.SUCCESS == status) {
                    scene = new Scene();
                    scene.transitionTime = in.u16();
                    byte[] name = in.counted();
                    scene.name = (value(cluster, 0x0004) & 0x80) != 0 ? name : new byte[0];
                    scene.extensionFields = in.rest();
                    table.put(key, scene);
                    sceneAttributes(cluster, table);
                }
                break;
            case 0x01:
                if (Module.SUCCESS == status && null == scene) {
                    status = NOT_FOUND;
                }
                if (Module.SUCCESS == status) {
                    return NodesArea.Reply.specific(0x01, new Frame.Out().u8(status).u16(group).u8(sceneId).u16(scene.transitionTime)
                            .counted(scene.name).bytes(scene.extensionFields).done());
                }
                break;
            case 0x02:
                if (Module.SUCCESS == status && null == table.remove(key)) {
                    status = NOT_FOUND;
                }
                sceneAttributes(cluster, table);
                break;
            case 0x04:
                // Store Scene keeps the endpoint's on/off state and level as the scene's extension fields.
                if (Module.SUCCESS == status && null == scene && table.size() >= SCENE_CAPACITY) {
                    status = INSUFFICIENT_SPACE;
                }
                if (Module.SUCCESS == status) {
                    if (null == scene) {
                        scene = new Scene();
                        scene.name = new byte[0];
                        table.put(key, scene);
                    }
                    Frame.Out fields = new Frame.Out();
                    for (int clusterId : new int[]{ON_OFF, LEVEL}) {
                        ConfigArea.Cluster c = endpoint.cluster(ConfigArea.SERVER, clusterId);
                        if (null != c && c.attributes.containsKey(0x0000)) {
                            fields.u16(clusterId).u8(1).u8(value(c, 0x0000));
                        }
                    }
                    scene.extensionFields = fields.done();
                    current(cluster, table, group, sceneId);
                }
                break;
            default:
                // Recall Scene sets the on/off state and level the scene holds; it has no response.
                if (Module.SUCCESS == status && null != scene) {
                    Frame.In fields = new Frame.In(scene.extensionFields);
                    while (fields.remaining() >= 3) {
                        int clusterId = fields.u16();
                        byte[] set = fields.counted();
                        ConfigArea.Cluster c = endpoint.cluster(ConfigArea.SERVER, clusterId);
                        if (set.length > 0 && ON_OFF == clusterId && null != c) {
                            setOnOff(node, endpoint, c, set[0] & 0xFF);
                        } else if (set.length > 0 && LEVEL == clusterId && null != c) {
                            set(c, 0x0000, set[0] & 0xFF, 1);
                        }
                    }
                    current(cluster, table, group, sceneId);
                }
                return null;
        }
        return NodesArea.Reply.specific(command, new Frame.Out().u8(status).u16(group).u8(sceneId).done());
    }

    /** Scene count, and no valid scene once the table changed. */
    private static void sceneAttributes(ConfigArea.Cluster cluster, Map<Integer, Scene> table) {
        set(cluster, 0x0000, table.size(), 1);
        set(cluster, 0x0003, 0, 1);
    }

    /** Current scene, current group and scene valid, after a store or a recall. */
    private static void current(ConfigArea.Cluster cluster, Map<Integer, Scene> table, int group, int sceneId) {
        set(cluster, 0x0000, table.size(), 1);
        set(cluster, 0x0001, sceneId, 1);
        set(cluster, 0x0002, group, 2);
        set(cluster, 0x0003, 1, 1);
    }

    private void removeScenes(ConfigArea.Endpoint endpoint, int group) {
        ConfigArea.Cluster cluster = endpoint.cluster(ConfigArea.SERVER, SCENES);
        Map<Integer, Scene> table = null == cluster ? null : scenes.get(cluster);
        if (null != table) {
            table.keySet().removeIf(key -> key >> 8 == group);
            sceneAttributes(cluster, table);
        }
    }

    //-------- On/Off --------------------------------------------------------------------------
    private NodesArea.Reply onOff(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        setOnOff(node, endpoint, cluster, 0x02 == command ? 1 - value(cluster, 0x0000) : command);
        return null;
    }

    /** The module's own node reports the new state as coming from the network (1). */
    private void setOnOff(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int on) {
        set(cluster, 0x0000, on, 1);
        toHost(own(node), HA, 0x00, new Frame.Out().u8(endpoint.id).u8(on).u8(1).done());
    }

    //-------- Level control -------------------------------------------------------------------
    private NodesArea.Reply level(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        boolean withOnOff = command >= 0x04;
        ConfigArea.Cluster onOff = withOnOff ? endpoint.cluster(ConfigArea.SERVER, ON_OFF) : null;
        boolean own = own(node);
        ScheduledFuture<?> move = moving.remove(cluster);
        if (null != move) {
            move.cancel(false);
        }
        Frame.In in = new Frame.In(p);
        switch (command & 0x03) {
            case 0x00: {
                int level = Math.min(in.u8(), MAX_LEVEL);
                int transitionTime = in.u16();
                setLevel(node, endpoint, cluster, onOff, level);
                if (withOnOff) {
                    toHost(own, HA, 0x25, new Frame.Out().u8(endpoint.id).u8(level).u16(transitionTime).u8(value(onOff, 0x0000)).done());
                } else {
                    toHost(own, HA, 0x20, new Frame.Out().u8(endpoint.id).u8(level).u16(transitionTime).u8(0).done());
                }
                break;
            }
            case 0x01: {
                // Move goes on at the rate asked for, in units a second, until a stop or the end of the range.
                int mode = in.u8();
                int rate = in.u8();
                toHost(own, HA, 0x21, new Frame.Out().u8(endpoint.id).u8(mode).u8(rate).u8(withOnOff ? 1 : 0).done());
                if (0 == rate) {
                    break;
                }
                double[] level = {value(cluster, 0x0000)};
                double step = (0 == mode ? rate : -rate) / (double) MOVE_TICKS;
                moving.put(cluster, m.timer.scheduleAtFixedRate(() -> {
                    synchronized (m.config) {
                        level[0] = Math.max(0, Math.min(MAX_LEVEL, level[0] + step));
                        setLevel(node, endpoint, cluster, onOff, (int) Math.round(level[0]));
                        if (0 == level[0] || MAX_LEVEL == level[0]) {
                            moving.remove(cluster).cancel(false);
                        }
                    }
                }, 1000 / MOVE_TICKS, 1000 / MOVE_TICKS, TimeUnit.MILLISECONDS));
                break;
            }
            case 0x02: {
                int mode = in.u8();
                int size = in.u8();
                int transitionTime = in.u16();
                int level = Math.max(0, Math.min(MAX_LEVEL, value(cluster, 0x0000) + (0 == mode ? size : -size)));
                setLevel(node, endpoint, cluster, onOff, level);
                toHost(own, HA, 0x22, new Frame.Out().u8(endpoint.id).u8(mode).u8(size).u16(transitionTime).u8(withOnOff ? 1 : 0).done());
                break;
            }
            default:
                toHost(own, HA, 0x23, new Frame.Out().u8(endpoint.id).done());
                break;
        }
        return null;
    }

    /** With on/off, a level above the minimum turns the endpoint on and the minimum turns it off. */
    private void setLevel(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, ConfigArea.Cluster onOff, int level) {
        set(cluster, 0x0000, level, 1);
        if (null != onOff && value(onOff, 0x0000) != (level > 0 ? 1 : 0)) {
            setOnOff(node, endpoint, onOff, level > 0 ? 1 : 0);
        }
    }

    //-------- Door lock -----------------------------------------------------------------------
    /**
     * Lock (0x00) and Unlock (0x01) set the lock state (1 locked, 2 unlocked). The module's own
     * node hands them to the host, which confirms them with a lock confirm.
     */
    private NodesArea.Reply doorLock(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        set(cluster, 0x0000, 0x00 == command ? 1 : 2, 1);
        toHost(own(node), HA, 0x00 == command ? 0x60 : 0x61, new Frame.Out().u8(endpoint.id).done());
        return NodesArea.Reply.specific(command, new Frame.Out().u8(Module.SUCCESS).done());
    }

    //-------- Alarms --------------------------------------------------------------------------
    /** An alarms cluster starts with the battery alarm when its endpoint's battery is below its minimum. */
    private Alarms alarmsOf(ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster) {
        return alarms.computeIfAbsent(cluster, c -> {
            Alarms a = new Alarms();
            if (batteryLow(endpoint)) {
                a.table.add(new long[]{BATTERY_ALARM, POWER_CONFIGURATION, clock()});
            }
            set(c, 0x0000, a.table.size(), 2);
            return a;
        });
    }

    /** Battery voltage (0x0020) below the battery voltage minimum threshold (0x0036). */
    private static boolean batteryLow(ConfigArea.Endpoint endpoint) {
        ConfigArea.Cluster power = endpoint.cluster(ConfigArea.SERVER, POWER_CONFIGURATION);
        return null != power && power.attributes.containsKey(0x0020) && power.attributes.containsKey(0x0036)
                && value(power, 0x0020) < value(power, 0x0036);
    }

    private NodesArea.Reply alarms(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        Alarms a = alarmsOf(endpoint, cluster);
        NodesArea.Reply reply = null;
        switch (command) {
            case 0x00: {
                int code = p[0] & 0xFF;
                int clusterId = Frame.u16(p, 1);
                a.table.removeIf(alarm -> alarm[0] == code && alarm[1] == clusterId);
                break;
            }
            case 0x01:
                a.table.clear();
                break;
            case 0x02:
                // Get Alarm returns the earliest alarm and moves it from the table to the log.
                if (a.table.isEmpty()) {
                    reply = NodesArea.Reply.specific(0x01, new Frame.Out().u8(NOT_FOUND).done());
                } else {
                    long[] alarm = a.table.remove(0);
                    a.log.add(alarm);
                    reply = NodesArea.Reply.specific(0x01, new Frame.Out().u8(Module.SUCCESS).u8((int) alarm[0]).u16((int) alarm[1])
                            .u32(alarm[2]).done());
                }
                break;
            default:
                a.log.clear();
                break;
        }
        set(cluster, 0x0000, a.table.size(), 2);
        return reply;
    }

    //-------- Time ----------------------------------------------------------------------------
    private long clock() {
        return System.currentTimeMillis() / 1000 - EPOCH_2000;
    }

    /** The time server's time: the module's clock and the offset the last write of the time set. */
    private long now(ConfigArea.Cluster cluster) {
        Long offset = timeOffsets.get(cluster);
        return clock() + (null == offset ? 0 : offset);
    }

    /** Brings a time server's time, standard time and local time up to now before they are read. */
    private void tick(ConfigArea.Cluster cluster) {
        if (TIME != cluster.id || ConfigArea.SERVER != cluster.side) {
            return;
        }
        long time = now(cluster);
        long standard = time + value(cluster, 0x0002);
        boolean dst = time >= (value(cluster, 0x0003) & 0xFFFFFFFFL) && time < (value(cluster, 0x0004) & 0xFFFFFFFFL);
        set(cluster, 0x0000, time, 4);
        set(cluster, 0x0006, standard, 4);
        set(cluster, 0x0007, standard + (dst ? value(cluster, 0x0005) : 0), 4);
    }

    /** A write of the time sets the clock; a write of the identify time starts or stops identifying. */
    private void written(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, long before) {
        if (TIME == cluster.id && ConfigArea.SERVER == cluster.side) {
            long time = value(cluster, 0x0000) & 0xFFFFFFFFL;
            if (time != before) {
                timeOffsets.put(cluster, time - clock());
                set(cluster, 0x0008, time, 4);
            }
            tick(cluster);
        } else if (IDENTIFY == cluster.id && ConfigArea.SERVER == cluster.side) {
            startIdentifying(node, endpoint, cluster);
        }
    }

    //-------- Thermostat ----------------------------------------------------------------------
    /** Setpoint Raise/Lower: mode 0 heat, 1 cool, 2 both; the amount in tenths of a degree. */
    private NodesArea.Reply thermostat(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        int mode = p[0] & 0xFF;
        int amount = p[1] * 10;
        if (0 == mode || 2 == mode) {
            set(cluster, 0x0012, (short) value(cluster, 0x0012) + amount, 2);
        }
        if (1 == mode || 2 == mode) {
            set(cluster, 0x0011, (short) value(cluster, 0x0011) + amount, 2);
        }
        return null;
    }

    //-------- The module's own clusters ---------------------------------------------------------
    /** The time client's sync period, in seconds. */
    private int syncPeriod = 60;

    /**
     * The frames the host sends about the module's own clusters: a local write of the on/off state
     * or the identify time, the lock confirm, the time client's time and its sync period, and the
     * battery checks.
     */
    private void registerModuleFrames() {
        Module.Handler attributeWrite = m.handler(ConfigArea.CONFIG, 0x25);
        m.on(ConfigArea.CONFIG, 0x25, (request, link) -> {
            attributeWrite.handle(request, link);
            Frame.In in = new Frame.In(request.payload);
            int endpointId = in.u8();
            int clusterId = in.u16();
            int side = in.u8();
            synchronized (m.config) {
                ConfigArea.Endpoint endpoint = m.config.endpoints.get(endpointId);
                ConfigArea.Cluster cluster = null == endpoint ? null : endpoint.cluster(side, clusterId);
                if (null == cluster || ConfigArea.SERVER != side) {
                    return;
                }
                if (ON_OFF == clusterId) {
                    m.notifyAll(HA, 0x00, new Frame.Out().u8(endpointId).u8(value(cluster, 0x0000)).u8(0).done());
                } else if (IDENTIFY == clusterId) {
                    startIdentifying(ownNode(), endpoint, cluster);
                }
            }
        });
        m.on(HA, 0x63, (request, link) -> {
            // Lock confirm: the host's lock state (0 unlocked, 1 locked) for the module's door lock.
            int locked = new Frame.In(request.payload).u8();
            synchronized (m.config) {
                for (ConfigArea.Endpoint endpoint : m.config.endpoints.values()) {
                    ConfigArea.Cluster lock = endpoint.cluster(ConfigArea.SERVER, DOOR_LOCK);
                    if (null != lock) {
                        set(lock, 0x0000, 1 == locked ? 1 : 2, 1);
                    }
                }
            }
            m.status(link, request, Module.SUCCESS);
        });
        m.on(GENERAL, 0x40, (request, link) -> {
            long[] time = networkTime();
            m.reply(link, request, GENERAL, 0x41, new Frame.Out().u32(time[0]).u32(time[1]).done());
        });
        m.on(GENERAL, 0x43, (request, link) -> {
            synchronized (this) {
                syncPeriod = new Frame.In(request.payload).u16();
            }
            m.status(link, request, Module.SUCCESS);
        });
        m.on(GENERAL, 0x44, (request, link) -> {
            synchronized (this) {
                m.reply(link, request, GENERAL, 0x45, new Frame.Out().u16(syncPeriod).done());
            }
        });
        // Battery checks: a battery below its minimum raises the battery alarm of the endpoint's alarms cluster.
        m.on(HA, 0x24, (request, link) -> {
            checkBatteries(-1);
            m.status(link, request, Module.SUCCESS);
        });
        m.on(HA, 0x12, (request, link) -> {
            checkBatteries(new Frame.In(request.payload).u8());
            m.status(link, request, Module.SUCCESS);
        });
    }

    /** The UTC and local time of the network's time server, or the module's clock without one. */
    private long[] networkTime() {
        synchronized (m.config) {
            for (NodesArea.Node node : m.nodes.members()) {
                for (ConfigArea.Endpoint endpoint : node.endpoints.values()) {
                    ConfigArea.Cluster time = endpoint.cluster(ConfigArea.SERVER, TIME);
                    if (null != time && time.attributes.containsKey(0x0007)) {
                        tick(time);
                        return new long[]{value(time, 0x0000) & 0xFFFFFFFFL, value(time, 0x0007) & 0xFFFFFFFFL};
                    }
                }
            }
        }
        return new long[]{clock(), clock()};
    }

    private void checkBatteries(int endpointId) {
        synchronized (m.config) {
            for (ConfigArea.Endpoint endpoint : m.config.endpoints.values()) {
                ConfigArea.Cluster alarm = endpoint.cluster(ConfigArea.SERVER, ALARMS);
                if ((endpointId < 0 || endpoint.id == endpointId) && null != alarm && batteryLow(endpoint)) {
                    // A new alarm table already starts with the battery alarm.
                    boolean known = alarms.containsKey(alarm);
                    Alarms a = alarmsOf(endpoint, alarm);
                    if (known) {
                        a.table.add(new long[]{BATTERY_ALARM, POWER_CONFIGURATION, clock()});
                    }
                    set(alarm, 0x0000, a.table.size(), 2);
                }
            }
        }
    }

    private NodesArea.Node ownNode() {
        for (NodesArea.Node node : m.nodes.members()) {
            if (own(node)) {
                return node;
            }
        }
        return null;
    }

    private boolean own(NodesArea.Node node) {
        return node.eui64 == m.eui64;
    }

    /** Only the module's own node tells the host what its clusters did. */
    private void toHost(boolean own, int primary, int secondary, byte[] payload) {
        if (own) {
            m.notifyAll(primary, secondary, payload);
        }
    }

    //-------- Attribute values ----------------------------------------------------------------
    /** The attribute's value, least significant byte first, 0 when the cluster does not have it. */
    static int value(ConfigArea.Cluster cluster, int id) {
        ConfigArea.Attribute a = cluster.attributes.get(id);
        int v = 0;
        if (null != a) {
            for (int i = Math.min(a.value.length, 4) - 1; i >= 0; i--) {
                v = v << 8 | (a.value[i] & 0xFF);
            }
        }
        return v;
    }

    /** Sets the attribute, when the cluster has it, to the low bytes of the value. */
    static void set(ConfigArea.Cluster cluster, int id, long value, int size) {
        ConfigArea.Attribute a = cluster.attributes.get(id);
        if (null != a) {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = (byte) (value >> (8 * i));
            }
            a.value = bytes;
        }
    }
}
