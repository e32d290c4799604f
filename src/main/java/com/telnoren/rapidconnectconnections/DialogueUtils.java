/*
 * Collects reusable pieces for RHA dialogues: a setup step that stamps outgoing frames with the
 * connection's next sequence number, verdict actions that run after an entry completes, and match
 * predicates that pair an expected entry with a received frame. The forwarding verdicts copy a
 * sequence number from a successful previous result into the next entries, and the match
 * predicates later compare against that number, so forwarding must happen before matching. The
 * status handlers mark the dialogue record FAILED, or optionally SUCCESS. For ZCL and ZDO send
 * status they also choose whether the next or the alternative entries become active. Every member
 * casts operands and results to specific frame types, so pairing one with the wrong entry type
 * throws ClassCastException.
 */
package com.telnoren.rapidconnectconnections;

import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueEntryMatch;
import com.telnoren.dialogues.DialogueEntrySetup;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.dialogues.DialogueVerdictAction;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zdomessages.RHAZDOAPSAcknowledgement;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.ZCLStatusEnum;

public final class DialogueUtils {
    /**
     * Each call draws a fresh sequence number from the connection, so two entries set up in turn
     * get consecutive numbers; the operand must be an ARHAFrame and the connection a
     * DeviceConnection.
     */
    public final static DialogueEntrySetup defaultRhaSerialSetup = entry -> {
        ((ARHAFrame) entry.operand).setFrameSequence(((DeviceConnection) entry.connection).getNextSequenceNumber());
    };

    /**
     * Use this verdict handler to ensure that the expected receive entries forward frame sequence number
     * from the send echo.
     *
     * @return a DialogueVerdict with the <code>forwardFrameSequence</code> action set as
     * the verdict handler.
     */
    public static DialogueVerdict createForwardFrameSequence() {
        return new DialogueVerdict("forwardFrameSequence", forwardFrameSequence);
    }

    /**
     * When the previous entry failed, nothing is copied; on success every next entry gets the same
     * sequence, e.g. an echo carrying 5 makes all next entries expect 5.
     */
    private static DialogueVerdictAction forwardFrameSequence = (previous, next, alt) -> {
        if (previous.success) {
            for (DialogueEntry entry : next) {
                ((ARHAFrame) entry.operand).setFrameSequence(((ARHAFrame) previous.resultEventObject.eventObj).getFrameSequence());
            }
        }
    };

    public static DialogueVerdict createForwardZDOTransactionSequenceNumber() {
        return new DialogueVerdict("forwardZdoTransactionSeqNum", forwardZDOTransactionSequenceAction);
    }

    /**
     * Only the three listed operand types receive the number; other entries in next are left
     * untouched, and the previous result must be an RHAZDOSendStatus.
     */
    private final static DialogueVerdictAction forwardZDOTransactionSequenceAction = (previous, next, alt) -> {
        if (previous.success) {
            final RHAZDOSendStatus sendStatus = (RHAZDOSendStatus) previous.resultEventObject.eventObj;
            for (DialogueEntry each : next) {
                if (each.operand instanceof RHAZDOResponseReceived) {
                    ((RHAZDOResponseReceived) each.operand).setTransactionSequenceNumber(sendStatus.getTransactionSequenceNumber());
                } else if (each.operand instanceof RHAZDOAPSAcknowledgement) {
                    ((RHAZDOAPSAcknowledgement) each.operand).setTransactionSequenceNumber(sendStatus.getTransactionSequenceNumber());
                } else if (each.operand instanceof RHAZDOResponseTimeout) {
                    ((RHAZDOResponseTimeout) each.operand).setTransactionSequenceNumber(sendStatus.getTransactionSequenceNumber());
                }
            }
        }
    };

    public static DialogueVerdict createForwardZCLTransactionSequenceNumber() {
        return new DialogueVerdict("forwardZclTransactionSeqNum", forwardZCLTransactionSequenceAction);
    }

    /**
     * This is the ZCL counterpart of the ZDO forwarding action; the previous result must be an
     * RHAZCLSendStatus.
     */
    private final static DialogueVerdictAction forwardZCLTransactionSequenceAction = (previous, next, alt) -> {
        if (previous.success) {
            final RHAZCLSendStatus sendStatus = (RHAZCLSendStatus) previous.resultEventObject.eventObj;
            for (DialogueEntry each : next) {
                if (each.operand instanceof RHAZCLResponseReceived) {
                    ((RHAZCLResponseReceived) each.operand).setTransactionSequenceNumber(sendStatus.getTransactionSequenceNumber());
                } else if (each.operand instanceof RHAZCLAPSAcknowledgement) {
                    ((RHAZCLAPSAcknowledgement) each.operand).setTransactionSequenceNumber(sendStatus.getTransactionSequenceNumber());
                } else if (each.operand instanceof RHAZCLResponseTimeout) {
                    ((RHAZCLResponseTimeout) each.operand).setTransactionSequenceNumber(sendStatus.getTransactionSequenceNumber());
                }
            }
        }
    };

    /**
     * Use this verdict handler to determine if the RHAStatusReponse.getStatus() is SUCCESS.
     *
     * @return a DialogueVerdict with the {@link #defaultStatusResponseAction} set as
     * the verdict handler.
     */
    public static DialogueVerdict createStatusResponseHandler() {
        return new DialogueVerdict("defaultStatusResponseHandler", defaultStatusResponseAction);
    }

    /**
     * prev.success is not checked here, so the previous result must be an RHAStatusResponse; a
     * non-SUCCESS status marks the record FAILED, and otherwise the status is left unchanged and
     * no next or alternative entries are queued.
     */
    private static final DialogueVerdictAction defaultStatusResponseAction = (prev, next, alt) -> {
        final RHAStatusResponse status = (RHAStatusResponse) prev.resultEventObject.eventObj;
        if (status.getStatus().getValue() != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode())
            prev.record.status = DialogueRecord.DialogueStatusEnum.FAILED;
    };

    /**
     * With setToSuccess true, a successful send status also marks the whole record SUCCESS rather
     * than leaving its status as it was.
     */
    public static DialogueVerdict createZCLSendStatusResponseHandler(boolean setToSuccess) {
        DialogueVerdict verdict = new DialogueVerdict("ZCLSendStatusResponseHandler");
        verdict.verdictAction = DialogueUtils.createZCLSendStatusHandlerAction(setToSuccess);
        return verdict;
    }

    /**
     * Use this verdict handler to determine if the ZCL Send Status response is Success.
     * @return a DialogueVerdict
     */
    public static final DialogueVerdict createZCLSendStatusResponseHandler() {
        return new DialogueVerdict("defaultZclSendStatusResponseHandler",
                DialogueUtils.createZCLSendStatusHandlerAction(false));
    }

    /**
     * There are three outcomes: a SUCCESS code activates next, any other code marks the record
     * FAILED and activates alt, and a timed-out previous entry does the same as a failing code.
     */
    private static DialogueVerdictAction createZCLSendStatusHandlerAction(boolean setToSuccess) {
        return (prev, next, alt) -> {
            final DialogueRecord record = prev.record;
            if (prev.success) {
                final RHAZCLSendStatus sendStatus = (RHAZCLSendStatus) prev.resultEventObject.eventObj;
                final short status = sendStatus.getStatus().getValue();
                if (status == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                    if (setToSuccess) {
                        record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                    }
                    record.LOG.debug("Send Status SUCCESS");
                    record.dialogue.addToActive(next);
                } else {
                    record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                    record.LOG.error("Send Status Response: {}, {}",
                            status, ZCLStatusEnum.getConcreteZCLStatusEnum((byte) (status & 0xFF)));
                    record.dialogue.addToActive(alt);
                }
            } else {
                record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                record.LOG.error("Send Status Response TIMEOUT");
                record.dialogue.addToActive(alt);
            }
        };
    }

    /**
     * Use this verdict handler to determine if the ZDO Send Status response is Success.
     * @return a DialogueVerdict
     */
    public static final DialogueVerdict createZDOSendStatusResponseHandler() {
        return new DialogueVerdict("defaultZDOSendStatusResponseHandler", defaultZDOSendStatusResponseHandler);
    }
    
    /**
     * The returned action is built fresh for each call, whereas the no-argument variant shares the
     * single defaultZDOSendStatusResponseHandler instance.
     */
    public static DialogueVerdict createZDOSendStatusResponseHandler(boolean setToSuccess) {
        return new DialogueVerdict("ZDOSendStatusResponseHandler",
                DialogueUtils.createZDOSendStatusHandler(setToSuccess));
    }

    /**
     * Verdict action that checks whether the ZDO Send Status response is Success.
     */
    public static final DialogueVerdictAction defaultZDOSendStatusResponseHandler
            = DialogueUtils.createZDOSendStatusHandler(false);

    /**
     * The outcomes mirror the ZCL handler: success activates next, while a failing code or a
     * timeout marks the record FAILED and activates alt.
     */
    private static DialogueVerdictAction createZDOSendStatusHandler(boolean setToSuccess) {
        return (prev, next, alt) -> {
            final DialogueRecord record = prev.record;
            if (prev.success) {
                final RHAZDOSendStatus sendStatus = (RHAZDOSendStatus) prev.resultEventObject.eventObj;
                // The send status value is compared with the ZCL SUCCESS code.
                final short status = sendStatus.getSendStatus().getValue();
                if (status == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                    if (setToSuccess) {
                        record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                    }
                    record.LOG.debug("ZDO Send Status SUCCESS");
                    record.dialogue.addToActive(next);
                } else {
                    record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                    record.LOG.error("ZDO Send Status Response: {}", status);
                    record.dialogue.addToActive(alt);
                }
            } else {
                record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                record.LOG.error("ZDO Send Status Response TIMEOUT");
                record.dialogue.addToActive(alt);
            }
        };
    }

    /**
     * Matches frame sequence numbers for RHA messages.
     */
    public static final DialogueEntryMatch matchFrameSequence = (expected, result) -> {
        // The expected frame's sequence must already be set, for example by the setup step or
        // forwardFrameSequence, because equals is called on it.
        final ARHAFrame expFrame = (ARHAFrame) expected.operand;
        final Byte expSequence = expFrame.getFrameSequence();
        final ARHAFrame resFrame = (ARHAFrame) result.eventObj;
        final Byte resSequence = resFrame.getFrameSequence();
        return expSequence.equals(resSequence);
    };

    /**
     * The expected timeout's transaction number must be set beforehand, typically by
     * forwardZDOTransactionSequenceAction, and the raw values are compared.
     */
    public static final DialogueEntryMatch matchZDOTimeoutTransactionSequence = (expected, result) -> {
        RHAZDOResponseTimeout e = (RHAZDOResponseTimeout) expected.operand;
        RHAZDOResponseTimeout r = (RHAZDOResponseTimeout) result.eventObj;
        return e.getTransactionSequenceNumber().getValue() == r.getTransactionSequenceNumber().getValue();
    };

    /**
     * To use this method the Transaction Sequence number on the expected
     * {@link RHAZDOResponseReceived} must be set prior to running this dialogue.
     */
    public static final DialogueEntryMatch matchZDOTransactionSequence = (expected, result) -> {
        RHAZDOResponseReceived e = (RHAZDOResponseReceived) expected.operand;
        RHAZDOResponseReceived r = (RHAZDOResponseReceived) result.eventObj;
        return e.getTransactionSequenceNumber().getValue() == r.getTransactionSequenceNumber().getValue();
    };
    public static final DialogueEntryMatch matchZCLTransactionSequence = (expected, result) -> {
        RHAZCLResponseReceived e = (RHAZCLResponseReceived) expected.operand;
        RHAZCLResponseReceived r = (RHAZCLResponseReceived) result.eventObj;
        return e.getTransactionSequenceNumber().getValue() == r.getTransactionSequenceNumber().getValue();
    };

    /**
     * Unlike the other transaction matches, this compares the number objects with equals rather
     * than their raw values.
     */
    public static final DialogueEntryMatch matchZDOAPSAcknowledgement = (expected, result) -> {
        RHAZDOAPSAcknowledgement e = (RHAZDOAPSAcknowledgement) expected.operand;
        RHAZDOAPSAcknowledgement r = (RHAZDOAPSAcknowledgement) result.eventObj;
        return e.getTransactionSequenceNumber().equals(r.getTransactionSequenceNumber());
    };
    public static final DialogueEntryMatch matchZCLTimeoutTransactionSequence = (expected, result) -> {
        RHAZCLResponseTimeout e = (RHAZCLResponseTimeout) expected.operand;
        RHAZCLResponseTimeout r = (RHAZCLResponseTimeout) result.eventObj;
        return e.getTransactionSequenceNumber().getValue() == r.getTransactionSequenceNumber().getValue();
    };

    /**
     * This compares the number objects with equals, as the ZDO acknowledgement match does.
     */
    public static final DialogueEntryMatch matchZCLAPSAcknowledgement = (expected, result) -> {
        RHAZCLAPSAcknowledgement e = (RHAZCLAPSAcknowledgement) expected.operand;
        RHAZCLAPSAcknowledgement r = (RHAZCLAPSAcknowledgement) result.eventObj;
        return e.getTransactionSequenceNumber().equals(r.getTransactionSequenceNumber());
    };
}
