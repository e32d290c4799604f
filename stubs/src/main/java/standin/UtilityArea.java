/*
 * Stand-in for the Zigbee radio module (not product code): the utility frames (primary header
 * 0x55), answered from the module's settings.
 */
package standin;

import java.nio.charset.StandardCharsets;

/** Module information, application versions, serial ACK configuration and the start-up handshake. */
final class UtilityArea {

    private UtilityArea() {
    }

    static void register(Module m) {
        m.on(Module.UTILITY, 0x02, (request, link) -> m.reply(link, request, Module.UTILITY, 0x03, new Frame.Out()
                .u8(m.major).u8(m.minor).u8(m.build).u16(m.application)
                .bytes(m.eui64Bytes()).u8(m.hardware).u8(m.bootloader).done()));
        // One application version: the firmware version as a character string (version type 0x02).
        m.on(Module.UTILITY, 0x06, (request, link) -> m.reply(link, request, Module.UTILITY, 0x07, new Frame.Out().u8(1).done()));
        m.on(Module.UTILITY, 0x08, (request, link) -> m.reply(link, request, Module.UTILITY, 0x09, new Frame.Out()
                .u8(new Frame.In(request.payload).u8()).u8(0x02)
                .counted((m.major + "." + m.minor + "." + m.build).getBytes(StandardCharsets.US_ASCII)).done()));
        m.on(Module.UTILITY, 0x30, (request, link) -> {
            m.serialAck = new Frame.In(request.payload).u8();
            m.status(link, request, Module.SUCCESS);
        });
        m.on(Module.UTILITY, 0x31, (request, link) ->
                m.reply(link, request, Module.UTILITY, 0x32, new Frame.Out().u8(m.serialAck).done()));
        // Startup sync complete: the host has heard the module's startup sync request.
        m.on(Module.UTILITY, 0x22, (request, link) -> m.status(link, request, Module.SUCCESS));
    }
}
