/*
 * Stand-in for the Zigbee radio module (not product code): OTA upgrades, both ways.
 *
 * The module's own OTA upgrade client (primary header 0x0B, secondary 0x20 to 0x26) keeps the OTA
 * query and version configuration the host reads and writes; after a query configuration write it
 * asks the network's OTA server for its next image, takes it block by block with image progress
 * notifications, and starts again on the new firmware with a startup sync.
 *
 * The host as OTA server (primary header 0xB0): the OTA clients of the simulated nodes are told
 * of a new image by the host's image notify, then query their next image, ask for its blocks,
 * count the bytes they receive and end the upgrade, each request a frame to the host and each
 * answer a frame from it. A wait for data (a ZCL image block response) makes a node ask again
 * after the time it names.
 */
package standin;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/** The module's OTA client and the OTA clients of the simulated nodes. */
final class OtaArea {

    private static final int OTA = 0xB0;
    private static final int OTA_CLUSTER = 0x0019;
    /** The image the network's OTA server offers the module, and the bytes a block carries. */
    private static final long IMAGE_SIZE = 2048;
    private static final int BLOCK_SIZE = 64;
    /** ZCL status of a block response that makes the node wait. */
    private static final int WAIT_FOR_DATA = 0x97;
    /** When a node's request follows the frame it answers, in ms. */
    private static final int NODE_MS = 20;

    private final Module m;
    private int discoveryRetryRate = 3;
    private long firstImageQueryDelay = 5;
    private long imageQueryRate = 86400;
    private long blockRequestRate = 100;
    private int manufacturerCode = 0x1002;
    private int imageType = 0x0001;
    private long firmwareVersion = 0x00000001;
    private int hardwareVersion = 0x0001;
    private byte[] signerEui = new byte[8];
    /** The next offset of the module's running download, -1 when none runs. */
    private long offset = -1;
    /** The OTA client of each node: what it runs and what it is taking. */
    private final Map<NodesArea.Node, Client> clients = new WeakHashMap<>();

    /** A node's OTA client. */
    private static final class Client {
        final int imageType = 0x0001;
        final int hardwareVersion = 0x0001;
        long fileVersion = 0x00000001;
        int endpoint;
        /** The image being taken: its version and size, and the bytes received so far. */
        long newVersion;
        long imageSize;
        long received;
        boolean upgrading;
    }

    private OtaArea(Module m) {
        this.m = m;
    }

    static void register(Module m) {
        OtaArea o = new OtaArea(m);
        m.on(BootloaderArea.BOOTLOAD, 0x20, (request, link) -> m.reply(link, request, BootloaderArea.BOOTLOAD, 0x21, o.queryConfiguration()));
        m.on(BootloaderArea.BOOTLOAD, 0x22, o::writeQueryConfiguration);
        m.on(BootloaderArea.BOOTLOAD, 0x24, (request, link) -> m.reply(link, request, BootloaderArea.BOOTLOAD, 0x25, o.versionConfiguration()));
        m.on(BootloaderArea.BOOTLOAD, 0x26, o::writeVersionConfiguration);
        m.on(OTA, 0x00, o::imageNotify);
        m.on(OTA, 0x02, o::queryNextImageResponse);
        m.on(OTA, 0x05, o::imageBlockResponse);
        m.on(OTA, 0x07, o::upgradeEndResponse);
        m.nodes.clusters.put(OTA_CLUSTER, o::waitForData);
    }

    //-------- The module's OTA client -----------------------------------------------------------
    private synchronized byte[] queryConfiguration() {
        return new Frame.Out().u16(discoveryRetryRate).u32(firstImageQueryDelay).u32(imageQueryRate)
                .u32(blockRequestRate).done();
    }

    private synchronized byte[] versionConfiguration() {
        return new Frame.Out().u16(imageType).u32(firmwareVersion).u16(hardwareVersion).bytes(signerEui).done();
    }

    /** The first image query follows the new configuration after its first image query delay, in seconds. */
    private synchronized void writeQueryConfiguration(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        discoveryRetryRate = in.u16();
        firstImageQueryDelay = in.u32();
        imageQueryRate = in.u32();
        blockRequestRate = in.u32();
        m.status(link, request, Module.SUCCESS);
        if (offset < 0) {
            m.timer.schedule(this::queryNextImage, firstImageQueryDelay, TimeUnit.SECONDS);
        }
    }

    private synchronized void writeVersionConfiguration(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        imageType = in.u16();
        firmwareVersion = in.u32();
        hardwareVersion = in.u16();
        signerEui = in.bytes(8);
        m.status(link, request, Module.SUCCESS);
    }

    /** The network's OTA server offers the next firmware version of the module's image type. */
    private synchronized void queryNextImage() {
        if (offset >= 0) {
            return;
        }
        offset = 0;
        Module.log("OTA client takes version " + (firmwareVersion + 1) + " of image type " + imageType);
        m.timer.schedule(this::nextBlock, Math.max(blockRequestRate, 10), TimeUnit.MILLISECONDS);
    }

    /** One block a block request rate (ms), each with its progress notification. */
    private synchronized void nextBlock() {
        offset = Math.min(offset + BLOCK_SIZE, IMAGE_SIZE);
        m.notifyAll(BootloaderArea.BOOTLOAD, 0x23, new Frame.Out().u8(Module.SUCCESS).u16(manufacturerCode).u16(imageType)
                .u32(firmwareVersion + 1).u32(offset).u32(IMAGE_SIZE).done());
        if (offset < IMAGE_SIZE) {
            m.timer.schedule(this::nextBlock, Math.max(blockRequestRate, 10), TimeUnit.MILLISECONDS);
            return;
        }
        firmwareVersion++;
        offset = -1;
        Module.log("OTA client took " + IMAGE_SIZE + " bytes and starts version " + firmwareVersion);
        m.notifyAll(Module.UTILITY, 0x21, new Frame.Out().u8(BootloaderArea.STARTING_UP).u8(BootloaderArea.FULLY_CONFIGURED).done());
    }

    //-------- The nodes' OTA clients --------------------------------------------------------------
    /**
     * Image notify: the node, if it has an OTA client on the endpoint and the image named fits it,
     * queries its next image.
     */
    private void imageNotify(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int nodeId = in.u16();
        in.bytes(8);
        int endpoint = in.u8();
        int payloadType = in.u8();
        in.u8();
        int manufacturer = payloadType >= 1 ? in.u16() : -1;
        int type = payloadType >= 2 ? in.u16() : -1;
        synchronized (m.config) {
            NodesArea.Node node = m.nodes.find(nodeId);
            ConfigArea.Endpoint e = null == node ? null : node.endpoints.get(endpoint);
            if (null == e || null == e.cluster(ConfigArea.CLIENT, OTA_CLUSTER)) {
                m.status(link, request, Module.INVALID_CALL);
                return;
            }
            m.status(link, request, Module.SUCCESS);
            Client client = client(node);
            client.endpoint = endpoint;
            if ((manufacturer < 0 || manufacturer == node.manufacturerCode) && (type < 0 || type == client.imageType)) {
                toHost(0x01, header(node, client).u8(0x01).u16(node.manufacturerCode).u16(client.imageType)
                        .u32(client.fileVersion).u16(client.hardwareVersion).done());
            }
        }
    }

    /** The host's answer: an image to take from offset 0, or none. */
    private void queryNextImageResponse(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int nodeId = in.u16();
        in.bytes(8);
        in.u8();
        int status = in.u8();
        in.u16();
        in.u16();
        long version = in.u32();
        long size = in.u32();
        synchronized (m.config) {
            NodesArea.Node node = m.nodes.find(nodeId);
            if (null == node) {
                return;
            }
            Client client = client(node);
            if (Module.SUCCESS != status) {
                Module.log(String.format("node %04X has no next image (status 0x%02X)", nodeId, status));
                return;
            }
            client.newVersion = version;
            client.imageSize = size;
            client.received = 0;
            client.upgrading = true;
            Module.log(String.format("node %04X takes version 0x%08X, %d bytes", nodeId, version, size));
            blockRequest(node, client);
        }
    }

    /** A block: counted when it is the one asked for; then the next block, or the end of the upgrade. */
    private void imageBlockResponse(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int nodeId = in.u16();
        in.bytes(8);
        in.u8();
        int status = in.u8();
        in.u16();
        in.u16();
        in.u32();
        long at = in.u32();
        byte[] data = in.counted();
        synchronized (m.config) {
            NodesArea.Node node = m.nodes.find(nodeId);
            Client client = null == node ? null : client(node);
            if (null == client || !client.upgrading) {
                return;
            }
            if (Module.SUCCESS != status) {
                client.upgrading = false;
                Module.log(String.format("node %04X stopped its upgrade with status 0x%02X after %d of %d bytes",
                        nodeId, status, client.received, client.imageSize));
                return;
            }
            if (at == client.received) {
                client.received += data.length;
            }
            if (client.received < client.imageSize && data.length > 0) {
                blockRequest(node, client);
                return;
            }
            client.upgrading = false;
            int end = client.received == client.imageSize ? Module.SUCCESS : BootloaderArea.INVALID_IMAGE;
            Module.log(String.format("node %04X received %d bytes of a %d byte image", nodeId, client.received, client.imageSize));
            toHost(0x06, header(node, client).u8(end).u16(node.manufacturerCode).u16(client.imageType).u32(client.newVersion).done());
        }
    }

    /** The end of the upgrade: the node runs the new version. */
    private void upgradeEndResponse(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        int nodeId = in.u16();
        in.bytes(8);
        in.u8();
        in.u16();
        in.u16();
        long version = in.u32();
        synchronized (m.config) {
            NodesArea.Node node = m.nodes.find(nodeId);
            if (null != node) {
                client(node).fileVersion = version;
                Module.log(String.format("node %04X runs version 0x%08X", nodeId, version));
            }
        }
    }

    /**
     * A ZCL image block response (0x05) with the status wait for data: the node asks for the
     * block again once the time between its current and request time has passed.
     */
    private NodesArea.Reply waitForData(NodesArea.Node node, ConfigArea.Endpoint endpoint, ConfigArea.Cluster cluster, int frameControl, int command, byte[] p) {
        Client client = client(node);
        if (0x05 == command && p.length >= 9 && WAIT_FOR_DATA == (p[0] & 0xFF) && client.upgrading) {
            Frame.In in = new Frame.In(p);
            in.u8();
            long currentTime = in.u32();
            long wait = in.u32() - currentTime;
            m.timer.schedule(() -> {
                synchronized (m.config) {
                    if (client.upgrading) {
                        blockRequest(node, client);
                    }
                }
            }, Math.max(0, wait), TimeUnit.SECONDS);
        }
        return null;
    }

    private void blockRequest(NodesArea.Node node, Client client) {
        toHost(0x03, header(node, client).u8(0x00).u16(node.manufacturerCode).u16(client.imageType)
                .u32(client.newVersion).u32(client.received).u8(BLOCK_SIZE).done());
    }

    private Frame.Out header(NodesArea.Node node, Client client) {
        return new Frame.Out().u16(node.nodeId).u64(node.eui64).u8(client.endpoint);
    }

    private void toHost(int secondary, byte[] payload) {
        m.timer.schedule(() -> m.notifyAll(OTA, secondary, payload), NODE_MS, TimeUnit.MILLISECONDS);
    }

    private Client client(NodesArea.Node node) {
        return clients.computeIfAbsent(node, n -> new Client());
    }
}
