/*
 * Stand-in for the Zigbee radio module (not product code): its serial bootloader (primary header
 * 0x0B). The application hands over to the bootloader on the trigger bootloader request or when
 * the host offers an image; a module in its bootloader answers module info with an image block
 * request. It asks for the offered image block by block, checks the bytes it received against the
 * image size, ends the upgrade and starts the application again with a startup sync.
 */
package standin;

import java.util.concurrent.TimeUnit;

/** The bootloader of the module and the image it is taking. */
final class BootloaderArea {

    static final int BOOTLOAD = 0x0B;
    /** ZCL status of an upgrade end request for an image of the wrong size. */
    static final int INVALID_IMAGE = 0x96;
    /** Most image bytes the bootloader asks for in one block. */
    private static final int BLOCK_SIZE = 128;
    /** Time the bootloader takes to write a block to flash before it goes on. */
    private static final long FLASH_WRITE_MS = 2;
    /** Startup sync: running state "starting up"; configuration states. */
    static final int STARTING_UP = 0x00;
    private static final int FACTORY_DEFAULT = 0x00;
    static final int FULLY_CONFIGURED = 0x02;

    private final Module m;
    /** The image the host offered, as its offer names it. */
    private int nodeId = 0xFFFF;
    private int endpoint = 0xFF;
    private int manufacturerCode;
    private int imageType;
    private long fileVersion;
    private long imageSize;
    /** Image bytes received so far: the offset of the next block. */
    private long received;
    /** Whether an offered image is still coming in. */
    private boolean upgrading;
    /** Status of the last upgrade end request. */
    private int endStatus;

    private BootloaderArea(Module m) {
        this.m = m;
    }

    static void register(Module m) {
        BootloaderArea b = new BootloaderArea(m);
        Module.Handler moduleInfo = m.handler(Module.UTILITY, 0x02);
        m.on(Module.UTILITY, 0x02, (request, link) -> {
            if (m.inBootloader) {
                m.reply(link, request, BOOTLOAD, 0x03, b.blockRequest());
            } else {
                moduleInfo.handle(request, link);
            }
        });
        m.on(BOOTLOAD, 0x01, b::trigger);
        m.on(BOOTLOAD, 0x02, b::offer);
        m.on(BOOTLOAD, 0x05, b::block);
        m.on(BOOTLOAD, 0x07, b::end);
    }

    /** Trigger bootloader request: the module starts its bootloader, which has no image yet. */
    private synchronized void trigger(Frame request, Link link) {
        m.status(link, request, Module.SUCCESS);
        m.inBootloader = true;
        upgrading = false;
        received = 0;
        Module.log("bootloader started");
    }

    /** Query next image response: the host offers an image of a given size. */
    private synchronized void offer(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        nodeId = in.u16();
        in.bytes(8);
        endpoint = in.u8();
        int status = in.u8();
        manufacturerCode = in.u16();
        imageType = in.u16();
        fileVersion = in.u32();
        imageSize = in.u32();
        if (Module.SUCCESS != status) {
            return;
        }
        m.inBootloader = true;
        upgrading = true;
        received = 0;
        Module.log("bootloader takes an image of " + imageSize + " bytes");
        m.notify(link, BOOTLOAD, 0x03, blockRequest());
    }

    /** Image block response: the next block, or the host's abort. */
    private synchronized void block(Frame request, Link link) {
        Frame.In in = new Frame.In(request.payload);
        in.u16();
        in.bytes(8);
        in.u8();
        int status = in.u8();
        in.u16();
        in.u16();
        in.u32();
        long offset = in.u32();
        byte[] data = in.counted();
        if (!upgrading) {
            return;
        }
        if (Module.SUCCESS != status) {
            upgrading = false;
            Module.log(String.format("upgrade stopped with status 0x%02X after %d of %d bytes", status, received, imageSize));
            return;
        }
        // A block for another offset than the one asked for is asked for again.
        if (offset == received) {
            received += data.length;
        }
        m.timer.schedule(() -> next(link), FLASH_WRITE_MS, TimeUnit.MILLISECONDS);
    }

    /** After a block is written: asks for the next one, or ends the upgrade once all bytes are in. */
    private synchronized void next(Link link) {
        if (!upgrading) {
            return;
        }
        if (received < imageSize) {
            m.notify(link, BOOTLOAD, 0x03, blockRequest());
            return;
        }
        upgrading = false;
        endStatus = received == imageSize ? Module.SUCCESS : INVALID_IMAGE;
        Module.log("bootloader received " + received + " bytes of a " + imageSize + " byte image");
        m.notify(link, BOOTLOAD, 0x06, new Frame.Out().u16(nodeId).bytes(m.eui64Bytes()).u8(endpoint).u8(endStatus)
                .u16(manufacturerCode).u16(imageType).u32(fileVersion).done());
    }

    /** Upgrade end response: a whole image starts the application, else the bootloader asks again. */
    private synchronized void end(Frame request, Link link) {
        if (Module.SUCCESS != endStatus) {
            received = 0;
            m.notify(link, BOOTLOAD, 0x03, blockRequest());
            return;
        }
        m.inBootloader = false;
        Module.log("application started");
        int configuration;
        synchronized (m.config) {
            configuration = m.config.endpoints.isEmpty() ? FACTORY_DEFAULT : FULLY_CONFIGURED;
        }
        m.notify(link, Module.UTILITY, 0x21, new Frame.Out().u8(STARTING_UP).u8(configuration).done());
    }

    private synchronized byte[] blockRequest() {
        return new Frame.Out().u16(nodeId).bytes(m.eui64Bytes()).u8(endpoint).u8(0) // no optional fields
                .u16(manufacturerCode).u16(imageType).u32(fileVersion).u32(received).u8(BLOCK_SIZE).done();
    }
}
