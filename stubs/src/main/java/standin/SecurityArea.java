/*
 * Stand-in for the Zigbee radio module (not product code): the security configuration frames
 * (primary header 0x02) of the network panel. The module keeps the preconfigured APS link key it
 * joins with, the ZigBee default key until the host writes another while the module is off a
 * network, and reads it back on request. It takes a device's install code for the trust center
 * when its length is one the ZigBee specification allows and its CRC is right.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The module's link key and the install codes the host gives it. */
final class SecurityArea {

    static final int SECURITY = 0x02;
    /** Status codes of the status response. */
    static final int INVALID_DATA = 0x02;
    static final int INCORRECT_LENGTH = 0x07;
    /** The preconfigured link key every ZigBee device starts with. */
    private static final byte[] DEFAULT_LINK_KEY = "ZigBeeAlliance09".getBytes(StandardCharsets.US_ASCII);

    private final Module m;
    private byte[] linkKey = DEFAULT_LINK_KEY.clone();

    private SecurityArea(Module m) {
        this.m = m;
    }

    static void register(Module m) {
        SecurityArea s = new SecurityArea(m);
        m.on(SECURITY, 0x05, (request, link) -> {
            synchronized (s) {
                if (NetworkArea.DOWN != m.network.state || 16 != request.payload.length) {
                    m.status(link, request, Module.INVALID_CALL);
                    return;
                }
                s.linkKey = request.payload.clone();
                m.status(link, request, Module.SUCCESS);
            }
        });
        m.on(SECURITY, 0x06, (request, link) -> {
            synchronized (s) {
                m.reply(link, request, SECURITY, 0x07, s.linkKey.clone());
            }
        });
        m.on(SECURITY, 0x20, (request, link) -> {
            Frame.In in = new Frame.In(request.payload);
            in.bytes(8);
            m.status(link, request, installCodeStatus(in.counted()));
        });
    }

    /** An install code is 6, 8, 12 or 16 bytes and its CRC-16 (X.25), least significant byte first. */
    private static int installCodeStatus(byte[] code) {
        int n = code.length - 2;
        if (n != 6 && n != 8 && n != 12 && n != 16) {
            return INCORRECT_LENGTH;
        }
        int crc = 0xFFFF;
        for (byte b : Arrays.copyOf(code, n)) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0x8408 : crc >>> 1;
            }
        }
        crc ^= 0xFFFF;
        boolean valid = (code[n] & 0xFF) == (crc & 0xFF) && (code[n + 1] & 0xFF) == crc >>> 8;
        return valid ? Module.SUCCESS : INVALID_DATA;
    }
}
