package com.telnoren.serial;

/**
 * Byte-at-a-time parser. waitingToCompleteFrame tells callers whether a frame is still in
 * progress.
 */
public interface IParser {

    /**
     * Passes byte to specific parser. All bytes go through here.
     * 
     * @param b
     *            - Byte to process
     * @param delegate
     *            - delegate to handle frame determined from the parser
     */
    public ParserResult receiveByte(final byte b,
            final ISerialDelegate delegate);

    /**
     * Returns true if parser is still waiting to complete a frame, false
     * otherwise
     * 
     * @return - True if waiting to complete frame
     */
    public boolean waitingToCompleteFrame();
}
