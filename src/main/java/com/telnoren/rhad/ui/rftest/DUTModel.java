/*
 * Gates received RF test packets with a start/stop flag and republishes them to subscribers
 * through one ReplaySubject per run. startRFTest makes sure an uncompleted subject exists and then
 * sets the flag. handleRXPacket drops packets while stopped, applies the optional filter and emits
 * the accepted ones. stopRFTest clears the flag, completes the current subject so its subscribers
 * terminate, and installs a fresh one. The flag is shared across threads under a read-write lock,
 * and getRXPackets hands out the live subject only while started.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DUTModel extends RFTestModel {

    /**
     * Read only through isStarted or under mLock's read lock, and written only through
     * modifyStarted.
     */
    private boolean started = false;
    private final ReadWriteLock mLock;
    /**
     * When null, every packet that arrives while started is accepted.
     */
    private RXPacketFilter mFilter = null;
    private ReplaySubject<RHAManufacturingLibraryRXPacket> mRXPacketSubject;

    public DUTModel(DialogueManager dialogueService, DeviceConnectionInfo connectionInfo) {
        super(dialogueService, connectionInfo);
        mLock = new ReentrantReadWriteLock();
    }

    private void modifyStarted(boolean isStarted) {
        mLock.writeLock().lock();
        try {
            started = isStarted;
        } finally {
            mLock.writeLock().unlock();
        }
    }

    private boolean isStarted() {
        mLock.readLock().lock();
        try {
            return started;
        } finally {
            mLock.readLock().unlock();
        }
    }

    @Override
    public void startRFTest() {
        // A subject left by stopRFTest is not completed, so it is reused here; a new one is made
        // only before the first run or if the current one has already completed.
        if (mRXPacketSubject == null ||
                mRXPacketSubject.hasComplete()) {
            mRXPacketSubject = ReplaySubject.create();
        }

        modifyStarted(true);
    }

    @Override
    public void stopRFTest() {
        modifyStarted(false);

        if (mRXPacketSubject != null) {
            mRXPacketSubject.onComplete();
        }
        // Replacing the completed subject means a later start or subscription never gets a stream
        // that has already ended.
        mRXPacketSubject = ReplaySubject.create();
    }

    @Override
    protected void handleRXPacket(RHAManufacturingLibraryRXPacket rxPacket) {

        // Only pass received packets to processing
        // chain if test is still running.
        if (!isStarted()) {
            return;
        }

        boolean shouldAcceptPacket = true;
        if (mFilter != null) {
            shouldAcceptPacket = mFilter.shouldAccept(rxPacket);
        }

        if (shouldAcceptPacket) {
            ReplaySubject<RHAManufacturingLibraryRXPacket> subject = null;
            mLock.readLock().lock();
            try {
                // Checked again under the lock because stopRFTest may clear the flag between the
                // early check and here; the subject is captured while locked and emitted to
                // outside the lock.
                if (started) {
                    subject = mRXPacketSubject;
                }
            } finally {
                mLock.readLock().unlock();
            }
            if (subject != null) {
                subject.onNext(rxPacket);
            }
        }
    }

    @Override
    public Observable<RHAManufacturingLibraryRXPacket> getRXPackets() {

        // Return dummy Observable if test is not
        // started that terminated immediately
        if (isStarted()) {
            // A ReplaySubject replays every packet already emitted in this run, so a late
            // subscriber still sees the whole run.
            return mRXPacketSubject;
        }

        // Lambda to terminate the stream
        final ObservableOnSubscribe<RHAManufacturingLibraryRXPacket> emit = emitter -> emitter.onComplete();

        // Each subscriber gets onComplete at once and no packets.
        return Observable.create(emit);
    }

    @Override
    public void setPacketFilter(RXPacketFilter filter) {
        mFilter = filter;
    }
}
