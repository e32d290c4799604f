package com.telnoren.dialogues;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;

/**
 * A dialogue record that holds per-member properties and counts uses of its ending verdict, so
 * completion happens only once every use has been released.
 */
public class DefaultRecord<T extends DefaultRecord> extends DialogueRecord {

    public transient DefaultRecordCallback<T> recordCallback;
    private transient int endingCount;

    private final transient DialogueVerdict endingVerdict;
    /**
     * Keyed first by the member id's toString, then by the concatenated property ids.
     */
    private final Map<String, Map<String, Object>> properties = new HashMap<>();

    public DefaultRecord(String name, DefaultRecordCallback<T> callBack, DialogueVerdictAction endingVerdictAction, DialogueVerdict onFailure, PropertyChangeListener propertyChangeListener) {
        super(name, onFailure, propertyChangeListener);
        this.endingVerdict = new DialogueVerdict("Ending Verdict", endingVerdictAction);
        this.recordCallback = callBack;
    }

    public DefaultRecord(String name, DefaultRecordCallback<T> callBack, DialogueVerdict onFailure, PropertyChangeListener propertyChangeListener) {
        this(name, callBack, DefaultRecord::defaultFinishingEndingAction, onFailure, propertyChangeListener);
    }

    public DefaultRecord(String name, DefaultRecordCallback<T> callback) {
        this(name, callback, createDefaultFailureVerdict(), null);
    }

    public DefaultRecord(String name, DefaultRecordCallback<T> callback, PropertyChangeListener propertyChangeListener) {
        this(name, callback, createDefaultFailureVerdict(), propertyChangeListener);
    }

    public DefaultRecordCallback<? extends DefaultRecord> getRecordCallback() {
        return recordCallback;
    }

    /**
     * Store property to dialogue record
     * @param value value to store on record
     * @param memberId member the property is associated with. A uniquentifier such as ip or routercpuUuid
     * @param propertyIds Id from Dialogue Property Map
     */
    public void storeProperty(Object value, Object memberId, Object... propertyIds) {
        Objects.requireNonNull(memberId);
        Map<String, Object> member;
        // Distinct member objects with the same toString share one property map.
        if (!properties.containsKey(memberId.toString())) {
            member = new HashMap<>();
            properties.put(memberId.toString(), member);
        } else {
            member = properties.get(memberId.toString());
        }

        member.put(getID(propertyIds), value);
    }

    /**
     * Get property from dialogue record if property exists and is correct class, return it wrapped in Optional
     *  otherwise empty optional
     * @param clazz Class to cast the property to. If cast fails, return empty Optional
     * @param memberID member the property is associated with. A uniquentifier such as ip or router Cpy Uuid
     * @param propertyIds Id from Dialogue Property Map
     * @param <S> Generic cast
     * @return Optional with correctly cast value or Optional empty
     */
    public <S> Optional<S> getProperty(Class<S> clazz, Object memberID, Object... propertyIds) {
        Objects.requireNonNull(clazz);
        // A value of the wrong class maps to null, which Optional.map turns into an empty result.
        return getProperty(memberID, propertyIds).map(val -> {
            if (clazz.isInstance(val)) {
                return clazz.cast(val);
            } else {
                return null;
            }
        });
    }

    /**
     * Get property from dialogue record if it exists, otherwise return Optional.empty
     * @param memberId member the property is associated with. A uniquentifier such as ip or router Cpy Uuid
     * @param propertyIds Id from Dialogue Property Map
     * @return Optional matching the given Id path with all objects concatenated, or Optional.empty if nothing exists
     */
    public Optional<Object> getProperty(Object memberId, Object... propertyIds) {
        Objects.requireNonNull(memberId);
        Map<String, Object> member = properties.get(memberId.toString());
        if (member == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(member.get(getID(propertyIds)));
        }
    }

    public void clearProperty(Object memberId, Object... propertyIds) {
        Objects.requireNonNull(memberId);
        Map<String, Object> memberMap = properties.get(memberId.toString());
        if (memberMap != null) {
            memberMap.remove(getID(propertyIds));
        }
    }

    /**
     * Ids are joined with no separator, so ("ab","c") and ("a","bc") give the same key. A null id
     * throws NullPointerException.
     */
    private String getID(Object... ids) {
        StringBuilder sb = new StringBuilder();
        for (Object idObj : ids) {
            sb.append(idObj.toString());
        }
        return sb.toString();
    }

    /**
     * Raises the progress maximum now. The added verdict advances progress by one and fires a
     * "progress" change event each time the entry's verdicts run.
     */
    public void addProgressRecordHandler(DialogueEntry entry, ProgressRecord prevRecord) {
        DialogueVerdict dialogueVerdict = new DialogueVerdict("Progress Record");
        prevRecord.addMaxProgressStep();
        dialogueVerdict.verdictAction = createProgressRecordVerdict(prevRecord);
        entry.verdictList.add(dialogueVerdict);
    }

    public DialogueVerdictAction createProgressRecordVerdict(ProgressRecord progressRecord) {
        return (prev, next, alt) -> {
            final DialogueRecord record = prev.record;
            final int oldValue = progressRecord.getValue();
            progressRecord.incrementProgress();
            final int newValue = progressRecord.getValue();
            final PropertyChangeEvent event = new PropertyChangeEvent(record, "progress", oldValue, newValue);
            record.propertyChangeListener.propertyChange(event);
        };
    }

    /**
     * Each use must be matched by one run of an ending action. After two uses, the first run
     * leaves the count at 1, and only the second triggers completion.
     */
    public DialogueVerdict useEndingVerdict() {
        endingCount++;
        return endingVerdict;
    }

    /**
     * Returns true once uses are balanced. A release with no prior use also returns true, because
     * the count drops below zero.
     */
    private boolean releaseEndingVerdict() {
        endingCount--;
        return endingCount <= 0;
    }
    
    public static void defaultFinishingEndingAction(DialogueEntry previous, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        previous.record.LOG.trace("Executing defaultEndingAction.");
        final DefaultRecord rec = (DefaultRecord) previous.record;

        // A single failed entry marks the whole record FAILED, and later successes do not undo it.
        if (previous.success == false) {
            rec.status = DialogueRecord.DialogueStatusEnum.FAILED;;
        }

        // Only the last release finishes the dialogue and runs the callback. Earlier releases only
        // record failure.
        if (rec.releaseEndingVerdict()) {
            if (rec.status != DialogueRecord.DialogueStatusEnum.FAILED) {
                rec.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
            }

            rec.dialogue.finish();
 
            rec.LOG.info("{} status {} executing callback.", rec.id, rec.status);

            // Callback exceptions are logged and swallowed so they do not escape the verdict
            // action.
            try {
                rec.recordCallback.apply(rec);
            } catch (Exception e) {
                e.printStackTrace();
                rec.LOG.error(null,e);
            }
        }
    }

    /**
     * Same as the finishing action, except the dialogue is not finished.
     */
    public static void defaultContinueAction(DialogueEntry previous, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        previous.record.LOG.trace("Executing defaultContinueAction.");
        final DefaultRecord rec = (DefaultRecord) previous.record;

        if (previous.success == false) {
            rec.status = DialogueRecord.DialogueStatusEnum.FAILED;;
        }
 
        if (rec.releaseEndingVerdict()) {
            if (rec.status != DialogueRecord.DialogueStatusEnum.FAILED) {
                rec.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
            }
           
            rec.LOG.info("{} status {} executing callback.", rec.id, rec.status);

            try {
                rec.recordCallback.apply(rec);    
            } catch (Exception e) {
                e.printStackTrace();
                rec.LOG.error(null,e);
            }            
        }
    }

    private static DialogueVerdict createDefaultFailureVerdict() {
        return new DialogueVerdict("defaultFailureVerdict", DefaultRecord::defaultFailureAction);
    }

    private static void defaultFailureAction(DialogueEntry previous, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        // Successful entries are ignored. On failure, it finishes the dialogue and runs the
        // callback at once, without touching the ending count.
        if (previous.success == false) {
            final DefaultRecord rec = (DefaultRecord) previous.record;
            rec.status = DialogueRecord.DialogueStatusEnum.FAILED;
            rec.LOG.warn("Error in {} failed on {} entry.", rec.id, previous.operand.getClass().getSimpleName());
            rec.dialogue.finish();
            try {
                rec.recordCallback.apply(rec);                
            } catch (Exception e) {
                e.printStackTrace();
                rec.LOG.error(null,e);
            }
        }
    }

    public static void defaultCallback(DefaultRecord record) {
        record.LOG.info("{} complete, callback.", record.id);
    }

}
