package com.telnoren.rapidconnectconnections.serial;

import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.rha.ARHAFrame;

import java.util.concurrent.atomic.AtomicBoolean;

import jssc.SerialPort;
import jssc.SerialPortException;

/**
 * Device connection over a serial port, using jssc for the transport.
 * Reading and writing are each done on a dedicated thread.
 */
public class RhaSerial extends DeviceConnection {

    private static final int DEFAULT_BAUD = 115200;
    private static final int DEFAULT_TIMEOUT = 300;
    private static final int DEFAULT_BITS = 8;
    private static final int DEFAULT_STOP_BITS = 1;
    private static final int DEFAULT_PARITY = 0;
    private static final int STOP_READING_WAIT_MS = 1000;

    // Serial / Serial Port objects
    private final SerialPort mSerialPort;
    private final int mBaudRate;
    private final int mDataBits;
    private final int mStopBits;
    private final int mParity;
    private SerialWriter serialWriter = null;
    private Thread writeThread = null;
    private SerialPortReaderThread serialPortReader = null;
    private Thread readThread = null;

    /**
     * Constructor for RhaSerial with default serial settings.
     *
     * @param portName System port name for connecting.
     */
    public RhaSerial(String portName) {
        // Defaults are 115200 baud, 8 data bits, 1 stop bit, parity 0 and a 300 ms frame parser
        // timeout.
        this(portName, DEFAULT_BAUD, DEFAULT_BITS, DEFAULT_STOP_BITS, DEFAULT_PARITY, DEFAULT_TIMEOUT);
    }

    /**
     * RHA Serial constructor.
     *
     * @param portName System port name for connecting.
     * @param baudRate System baud rate.
     * @param dataBits System data bits.
     * @param stopBits System stop bits.
     * @param parity System parity mode.
     * @param frameParserTimeout Maximum time to wait for the end of a frame.
     */
    public RhaSerial(String portName, int baudRate, int dataBits, int stopBits, int parity, int frameParserTimeout) {
        super(portName, frameParserTimeout, 4000);
        mSerialPort = new SerialPort(mConnectionName);
        mBaudRate = baudRate;
        mDataBits = dataBits;
        mStopBits = stopBits;
        mParity = parity;
    }

    @Override
    public synchronized boolean connect() {
        try {
            // An already open port is refused rather than reopened, and no reader or writer thread
            // is started.
            if (mSerialPort.isOpened()) {
                LOG.error("Port {} is currently in use", mConnectionName);
                return false;
            } else {
                mSerialPort.openPort();
                LOG.info("Open Serial Port: {}", mConnectionName);
                // jssc only applies parameters to an open port, so this must follow openPort. The
                // two false arguments leave the RTS and DTR lines unset.
                mSerialPort.setParams(mBaudRate, mDataBits, mStopBits, mParity, false, false);
                mSerialPort.setEventsMask(SerialPort.MASK_RXCHAR);
                // Reading starts before writing so that replies to frames already waiting in the
                // outgoing queue have a reader.
                startReading();
                startWriting();
                LOG.info("Done connecting.");
                return true;
            }
        } catch (SerialPortException e) {
            LOG.error("Failed to connect on {}", mConnectionName);
            LOG.trace(null, e);
            if (mSerialPort.isOpened()) {
                try {
                    mSerialPort.closePort();
                } catch (SerialPortException ex) {
                    LOG.trace(null, ex);
                }
            }
            return false;
        }
    }

/**
     * Main close routine. Clears the listeners, stops the reader and writer
     * threads, closes the port, tells the status listeners and clears the queues.
     *
     * @return False if closing the port failed, otherwise true.
     */
    @Override
    public synchronized boolean close() {
        // Closing a port that is not open does nothing and still returns true.
        if (mSerialPort.isOpened()) {
            LOG.info("Close Serial Port: {}", mSerialPort.getPortName());
            rxListenerList.clear();
            txListenerList.clear();
            byteListenerList.clear();

            // The reader is stopped before closePort, which ends a read still stuck on the port.
            stopReading();
            stopWriting();
            /*
             * Close the uart socket.
             */
            try {
                if (mSerialPort.isOpened()) {
                    mSerialPort.closePort();
                }
                triggerConnectionStatusListener();
                statusListenerList.clear();

            } catch (SerialPortException e) {
                LOG.error("Error while closing {}, close port failed.", mConnectionName, e);
                // If closePort throws, the queues are left uncleared and false is returned.
                return false;
            }

            /*
             * Clear The queues.
             */
            try {
                // Frames still queued when the writer stopped are discarded here.
                mOutgoingQueue.clear();
                mAckSignal.clear();
                serialAckMap.clear();
            } catch (UnsupportedOperationException ex) {
                // A queue that refuses clear is only logged, and close still reports true.
                LOG.error("Error while clearing member queues from {}:", mConnectionName, ex);
            }
        }
        LOG.info("Done close.");
        return true;
    }

    @Override
    public Boolean isConnected() {
        // This reflects only the port state, not whether the reader and writer threads are alive.
        return mSerialPort.isOpened();
    }

    @Override
    public byte sendMessage(ARHAFrame frame, boolean offerFirst) {
        WriteObject o = new WriteObject(frame);
        if (offerFirst) {
            // offerFirst puts this frame ahead of everything already queued.
            mOutgoingQueue.offerFirst(o);
        } else {
            mOutgoingQueue.offer(o);
        }
        // The sequence number comes from the WriteObject and is returned so the caller can match
        // later replies.
        return o.frameSeqNum;
    }

    @Override
    protected void transmit(WriteObject writeObject) {
        try {
            LOG.debug("TX: {} :[{}]", writeObject.frame.getClass().getSimpleName(), SerialUtil.toHexString(writeObject.rawBytes));
            boolean writeSuccess = mSerialPort.writeBytes(writeObject.rawBytes);
            // A failed write is only logged. The caller is not told, and the writer thread keeps
            // running.
            if (!writeSuccess) {
                LOG.error("Error writing serial frame: {}", SerialUtil.toHexString(writeObject.rawBytes));
            }

        } catch (SerialPortException e) {
            LOG.error("Error writing bytes on {}", mConnectionName, e);
        }
    }

    /**
     * Inner class SerialPortReaderThread. A dedicated thread spinning on
     * port.read that passes the received bytes to the byte listeners and
     * the parser.
     */
    private class SerialPortReaderThread implements Runnable {

        /**
         * This is volatile because stopRunning is called from the closing thread while run reads
         * it on the reader thread.
         */
        private volatile boolean isRunning = true;

        @Override
        public void run() {
            try {
                while (isRunning) {
                    // readBytes with no count returns whatever is available, or null when nothing
                    // is. The loop therefore polls, and skips empty results below.
                    byte buffer[] = mSerialPort.readBytes();

                    if (buffer == null || buffer.length == 0) {
                        continue;
                    }
                    // Byte listeners see the raw bytes before the parser does.
                    triggerByteListener(buffer);
                    LOG.debug("RX: [{}]", SerialUtil.toHexString(buffer));
                    mParser.receiveBytes(buffer);
                }
            } catch (SerialPortException ex) {
                LOG.error("Error reading bytes on {}", mConnectionName, ex);
            }
        }

        /**
         * stopRunning
         *
         * Set the isRunning boolean false for this SerialPortReaderThread.
         * readBytes only reads what is waiting, so the loop sees the flag on its next pass,
         * unless a hung-up port keeps that read from returning (see stopReading).
         */
        public void stopRunning() {
            isRunning = false;
        }

    }

    private void startReading() {
        // Only one reader runs per connection, so a second call while one is running does nothing.
        if (readThread == null) {
            serialPortReader = new SerialPortReaderThread();
            readThread = new Thread(serialPortReader, "RXTHREAD: " + mSerialPort.getPortName());
            readThread.start();
        }
    }

/**
     * Clean up strategy that interrupts the read thread without killing the
     * connection, so we can close the port.
     *
     * @see SerialPortReaderThread#stopRunning()
     */
    private void stopReading() {
        try {
            if (readThread != null) {
                serialPortReader.stopRunning();
                readThread.interrupt();
                // The stopped flag ends the read loop on its next pass. A read that a hung-up port
                // keeps from returning ends only when close() closes the port under it, so the
                // join waits a bounded time.
                readThread.join(STOP_READING_WAIT_MS);
                readThread = null;
            }
        } catch (InterruptedException ex) {
            LOG.error("Error while closing {}, failed to join read thread.", mConnectionName, ex);
            // The interrupt flag is restored. readThread stays non-null, so a later startReading
            // will not start a new reader.
            Thread.currentThread().interrupt();
        }
    }

    private void startWriting() {
        // Unlike startReading, this always builds a new writer. connect only calls it right after
        // a fresh open.
        serialWriter = new SerialWriter();
        writeThread = new Thread(serialWriter, "TXTHREAD" + mConnectionName);
        writeThread.start();
    }

    private void stopWriting() {
        try {
            if (serialWriter != null) {
                // The flag alone does not wake a writer blocked in take; the interrupt below does.
                serialWriter.stopRunning();
            }
            if (writeThread != null) {
                writeThread.interrupt();
                writeThread.join();
                writeThread = null;
            }
        } catch (InterruptedException e) {
            LOG.error("Error while closing {}, failed to join thread.", mConnectionName, e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Inner class SerialWriter.  Used to manage the life cycle of the serial
     * write thread.
     *
     */
    private class SerialWriter implements Runnable {

        private final AtomicBoolean isRunning = new AtomicBoolean(true);

        @Override
        public void run() {
            while (isRunning.get()) {
                try {
                    // take blocks until a frame is queued, so interrupting the thread is the
                    // normal way this loop ends.
                    WriteObject wObj = mOutgoingQueue.take();
                    processOutgoing(wObj);
                } catch (InterruptedException ex) {
                    RhaSerial.this.LOG.info("SerialWriter thread interrupted, quitting");
                    isRunning.set(false);
                    // The interrupt flag is re-set before leaving so the thread's interrupted
                    // state is kept.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        public void stopRunning() {
            isRunning.set(false);
        }

    }

}
