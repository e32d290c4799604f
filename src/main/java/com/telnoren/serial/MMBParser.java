package com.telnoren.serial;

import com.telnoren.serial.rha.RHAParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Handles parsing of incoming bytes by managing a collection of parsers that
 * will process incoming bytes.
 *
 */
public class MMBParser implements AParser.ParserEventCallback {

    /** Delegate that handles the parsed frames. */
    private ISerialDelegate delegate = null;

    /** A collection of parsers that will be used to process incoming bytes. */
    private List<AParser> parsers = null;

    /** Refers to the parser that is actively processing bytes. */
    private AParser activeParser = null;
    
    /** Accumulate bytes until processing of a frame completes. */
    private final List<Byte> accumulatedBytes = new ArrayList<Byte>();

    /**
     * The default delegate ignores both frames and failures.
     */
    public MMBParser() {
        this(new ISerialDelegate() {

            @Override
            public void receiveMessage(IFrame m) {
                // Do nothing.
            }

            @Override
            public void onParseFailure(byte[] erroneousBytes, ParserResult failureReason) {
                /* do nothing */
            }
        });
    }
    
    /**
     * Constructor using the given delegate.
     * 
     * @param delegate - The delegate used to handle the parsed frames.
     */
    public MMBParser(final ISerialDelegate delegate) {
        this.delegate = delegate;

        this.parsers = new ArrayList<AParser>(1);
        // The parser is given this object as its callback, so FRAME_PROCESSED and PARSER_TIMEOUT
        // reach onEvent and keep accumulatedBytes in step with the parser.
        parsers.add(new RHAParser(this));
        activeParser = parsers.get(0);
    }
    
    /**
     * Constructor using the given delegate and parser timeout.
     * 
     * @param delegate - The delegate used to handle the parsed frames.
     * @param timeout - parser timeout period in milliseconds
     */
    public MMBParser(final ISerialDelegate delegate, final long timeout) {
        this.delegate = delegate;

        this.parsers = new ArrayList<AParser>(1);
        parsers.add(new RHAParser(timeout, this));
        activeParser = parsers.get(0);
    }

    /**
     * Process an array of bytes. 
     * 
     * @param bytes - array of bytes to be processed
     */
    public final void receiveBytes(final byte[] bytes) {

        // True while the previous byte of this array was a stray byte not reported yet.
        boolean strayPending = false;
        for (int i = 0; i < bytes.length; i++) {
            
            // When the active parser has no frame in progress, no parser has priority and every
            // parser is offered the byte.
            if (!waitingToCompleteFrame()) {
                activeParser = null;
            }
            
            boolean isLastElement = ((i == bytes.length - 1) ? true : false);
            // The byte is recorded before any parser sees it, so a PARSER_TIMEOUT raised inside
            // receiveByte can find it as the last element.
            accumulatedBytes.add(Byte.valueOf(bytes[i]));
            if (null != activeParser) {
                final ParserResult result = activeParser.receiveByte(bytes[i], delegate);
                processResult(result, isLastElement);
                strayPending = (result == ParserResult.NO_START_OF_FRAME);
            }
            
            // The active parser is skipped here so it never gets the same byte twice. The first
            // other parser to return SUCCESS becomes active, and the remaining parsers do not see
            // this byte.
            for (AParser p : parsers) {
                if (activeParser == p) {
                    continue;
                }
                ParserResult result = p.receiveByte(bytes[i], delegate);
                if (result == ParserResult.SUCCESS && null == activeParser && strayPending) {
                    // Bytes received before this start of frame are reported as one failure.
                    accumulatedBytes.remove(accumulatedBytes.size() - 1);
                    delegate.onParseFailure(getAccumulatedBytes(), ParserResult.NO_START_OF_FRAME);
                    accumulatedBytes.clear();
                    accumulatedBytes.add(Byte.valueOf(bytes[i]));
                }
                processResult(result, isLastElement);
                strayPending = (result == ParserResult.NO_START_OF_FRAME);
                if (result == ParserResult.SUCCESS) {
                    activeParser = p;
                    break;
                }
            }
        }
    }

    /**
     * NO_START_OF_FRAME is reported here at the last byte of the array, and by receiveBytes when a
     * start of frame ends the run, so a run of stray bytes yields one failure holding all of them.
     * SUCCESS falls through to the TIMEOUT case. TIMEOUT is not reported here because onEvent
     * reports it.
     */
    private void processResult(final ParserResult result, boolean isLastElement) {
        // Notify the delegate of a parse failure
        switch (result) {
            case SUCCESS:
                // Formation of a frame was successful so... do nothing.
            case TIMEOUT:
                break;
            case NO_START_OF_FRAME:
                if (isLastElement) {
                    delegate.onParseFailure(getAccumulatedBytes(), result);
                }
                break;
            default:
                delegate.onParseFailure(getAccumulatedBytes(), result);
                break;
        }
    }

    /**
     * Returns an unboxed copy, so the delegate's array is unaffected when the list is later
     * cleared.
     */
    private byte[] getAccumulatedBytes() {

        byte[] ba = new byte[accumulatedBytes.size()];

        for (int i = 0; i < ba.length; i++) {
            ba[i] = accumulatedBytes.get(i);
        }

        return ba;
    }

    /**
     * This method is used to indicate when parsers are in the middle of forming a frame.
     * 
     * @return {@code true} if a frame is currently being formed otherwise it
     *         returns {@code false}.
     */
    public final boolean waitingToCompleteFrame() {
        
        if (null == activeParser) {
            return false;
        }
        
        return activeParser.waitingToCompleteFrame();
    }

    /**
     * Set a specified ISerialDelegate.
     * 
     * @param delegate - the {@link ISerialDelegate} used to handle the parsed frames.
     */
    public final void setDelegate(final ISerialDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Get the current ISerialDelegate.
     * 
     * @return - the {@link ISerialDelegate} used to handle the parsed frames.
     */
    public final ISerialDelegate getDelegate() {
        return delegate;
    }

    /**
     * Adds a single frame to every parser of the given type.
     * 
     * @param parserType - Specific parser type to use
     * @param newFrame - The IFrame to add
     * @return - True if added successfully, false otherwise
     */
    public final boolean addFrameToParser(Class<? extends AParser> parserType, final IFrame newFrame) {
        boolean result = true;
        for (final AParser parser : parsers) {
            // Matching is by exact class, so subclasses of parserType do not match. If no parser
            // matches, the result is true. With several matches, only the last result is returned.
            if (parser.getClass().equals(parserType)) {
                result = parser.addFrameToParser(newFrame);
            }
        }
        return result;
    }

    /**
     * Used to add a Set of IFrames.
     * 
     * @param parserType - The parser type to use
     * @param newFrames - The Set of Frames to add
     * @return - True if added successfully, false otherwise
     */
    public final boolean addFramesToParser(Class<? extends AParser> parserType,
            Set<Class<? extends IFrame>> newFrames) {
        boolean result = true;
        for (AParser parser : parsers) {
            if (parser.getClass().equals(parserType)) {
                result = parser.addFramesToParser(newFrames);
            }
        }
        return result;
    }

    @Override
    public void onEvent(AParser.ParserEvent state, byte currentByte) {

        switch (state) {

            // Clearing here means a later failure reports only bytes received after this frame.
            case FRAME_PROCESSED:
                // A Frame is complete so clear the list of accumulated bytes.
                accumulatedBytes.clear();
                break;

            // receiveBytes adds the current byte before the parser runs, so the list is never
            // empty when this removes the last element.
            case PARSER_TIMEOUT:
                // Remove the current byte from the list of accumulated bytes, because in the case of
                // a timeout, it's value should be treated as an indicator of a start of frame.
                accumulatedBytes.remove(accumulatedBytes.size() - 1);
                // Send the accumulated bytes to the delegate as a failed parse.
                delegate.onParseFailure(getAccumulatedBytes(), ParserResult.TIMEOUT);
                // Clear the currently accumulated bytes to prepare for the next frame.
                accumulatedBytes.clear();
                // Add the current byte the list now that it is expected to be the
                // start of the next frame.
                accumulatedBytes.add(Byte.valueOf(currentByte));
                break;

            default:
                /* do nothing for now */
                break;
        }
    }
}
