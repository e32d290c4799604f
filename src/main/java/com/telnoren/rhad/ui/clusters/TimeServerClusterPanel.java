/*
 * Swing panel for the ZigBee Time cluster: it shows the device's UTC, standard and local times,
 * lets the user read and write the time, zone and DST attributes, and fills them in from the
 * computer clock when the device reports an all-0xFF time. Attribute reports enter through
 * handleAttributeUpdate, which first runs the auto-set check and then hands each attribute to its
 * own handler; those handlers update labels, spinners and the combo on the event thread. Times on
 * the wire are seconds counted from 2000-01-01 00:00 UTC, converted by getDateFromZigBeeEpoch and
 * by the handleDst methods. Several steps switch the JVM-wide default TimeZone to UTC and back to
 * the zone captured at construction. Instances come only from the static factory, which finishes
 * the constructor before calling initCluster.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rapidconnectdevice.zcl.cluster.Time;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.Int32;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.OffsetDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class TimeServerClusterPanel extends ClusterPanel
{

    /**
     * Attribute IDs of the Time cluster are read once per instance, so handleAttributeUpdate can
     * pick a handler with equals() and each write targets the same IDs.
     */
    private final AttributeID Time_AttributeID = Time.Attribute.TIME.getAttributeID();
    private final AttributeID Time_Status_AttributeID = Time.Attribute.TIME_STATUS.getAttributeID();
    private final AttributeID Time_Zone_AttributeID = Time.Attribute.TIME_ZONE.getAttributeID();
    private final AttributeID Dst_Start_AttributeID = Time.Attribute.DST_START.getAttributeID();
    private final AttributeID Dst_End_AttributeID = Time.Attribute.DST_END.getAttributeID();
    private final AttributeID Dst_Shift_AttributeID = Time.Attribute.DST_SHIFT.getAttributeID();
    private final AttributeID Standard_Time_AttributeID = Time.Attribute.STANDARD_TIME.getAttributeID();
    private final AttributeID Local_Time_AttributeID = Time.Attribute.LOCAL_TIME.getAttributeID();
    private final AttributeID Last_Set_Time_AttributeID = Time.Attribute.LAST_SET_TIME.getAttributeID();
    private final AttributeID Valid_Until_Time_AttributeID = Time.Attribute.VALID_UNTIL_TIME.getAttributeID();

    /**
     * The fixed UTC zone serves as the base for the 2000-01-01 calendars and as the temporary JVM
     * default while times are converted.
     */
    private final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");

    /**
     * The JVM default zone as it was when the panel was built; every setToDefaultTimeZone call
     * restores this value, not the default that applied just before the switch.
     */
    private final TimeZone defaultTimeZone;
    /**
     * Milliseconds per second, used both ways between java.util.Date millis and the whole seconds
     * stored in the ZigBee attributes.
     */
    private final int MILLI_TO_SECONDS_VAL = 1000;

    /**
     * This field contains the selected UTC Timezone should the user wish to
     * write it to the ZigBee device
     *
     */
    private UTCTimeZone mSelectedUTCTimeZone = null;

    /**
     * This set contains all possible Timezone's numerically ordered. The set
     * can be used to populate GUI components.
     *
     */
    private final Set<UTCTimeZone> mTimeZoneSet;

    /**
     * The constructor is private, so this is the only way to get a panel; initCluster runs only
     * once the constructor has returned, so the combo, the tabs and the zone set already exist
     * when cluster setup begins.
     */
    public static final TimeServerClusterPanel createTimeServerClustePanel(ClusterDescriptor clusterDescriptor,
                                                                           DeviceConnection serialIO,
                                                                           boolean isLocal,
                                                                           UInt8 localEndpoint,
                                                                           DiscoveryBuilder discoveryBuilder,
                                                                           LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
                                                                           DialogueManager dialogueManager)
    {
        TimeServerClusterPanel timeServerClusterPanel
                               = new TimeServerClusterPanel(clusterDescriptor,
                                                            serialIO,
                                                            isLocal,
                                                            localEndpoint,
                                                            discoveryBuilder,
                                                            localZigBeeDiscoveryBuilder,
                                                            dialogueManager);
        timeServerClusterPanel.initCluster();
        return timeServerClusterPanel;
    }

    /**
     * All arguments go straight to ClusterPanel; the rest of the work builds the Swing tree and
     * fills the time-zone combo.
     */
    private TimeServerClusterPanel(ClusterDescriptor clusterDescriptor,
                                   DeviceConnection serialIO,
                                   boolean isLocal,
                                   UInt8 localEndpoint,
                                   DiscoveryBuilder discoveryBuilder,
                                   LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
                                   DialogueManager dialogueManager)
    {
        super(clusterDescriptor,
              serialIO,
              isLocal,
              localEndpoint,
              discoveryBuilder,
              localZigBeeDiscoveryBuilder,
              dialogueManager);
        // initComponents has to run first, because timeZoneComboBox and timeTabPane are created
        // there and used by the next lines.
        initComponents();

        defaultTimeZone = TimeZone.getDefault();
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) timeZoneComboBox.getModel();

        // The set holds one UTCTimeZone for each distinct offset, in ascending order; it is added
        // to the combo in that order, so the list runs from the most negative offset to the most
        // positive.
        mTimeZoneSet = UTCTimeZone.getZoneSet();
        mTimeZoneSet.stream().forEachOrdered(item ->
        {
            comboBoxModel.addElement(item);
        });
        // The listener goes on before the reset below, so the setSelectedIndex(-1) call passes
        // through it and leaves mSelectedUTCTimeZone null; until the user or a zone report picks
        // an entry, Write sends no time-zone attribute.
        timeZoneComboBox.addActionListener(new TimeZoneSelectionListener());
        timeZoneComboBox.setSelectedIndex(-1);

        timeTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
        // The inherited attribute table becomes the third tab, after "Time" and "TZ - DST", which
        // initComponents adds.
        timeTabPane.add(mAttributeTable, "Attributes");
    }

    /**
     * Asks the device for the Time attribute and all other attributes, then replays the records
     * already held by the descriptor through handleAttributeUpdate, with each record passed as
     * both old and new, so the panel shows cached values before any reply arrives.
     */
    @Override
    protected void initClusterSpecific()
    {
        addHierarchyListener(new ResizeHandler(timePanel));
        attributeRequest(Time_AttributeID);
        readAllAttributes();
        mClusterDescriptor.getAttributeRecords().forEach(record ->
        {
            handleAttributeUpdate(record, record);
        });
    }

    @Override
    protected void handleZCLCommand(ZCLCommand command)
    {
    }

    /**
     * TimeZone.setDefault changes the default for the whole JVM, so any code reading the default
     * zone meanwhile sees whatever these two methods last set; the synchronized modifier orders
     * only calls made through this panel instance.
     */
    private synchronized void setToDefaultTimeZone()
    {
        TimeZone.setDefault(defaultTimeZone);
    }

    private synchronized void setToUTCTimeZone()
    {
        TimeZone.setDefault(UTC_TIME_ZONE);
    }

    /**
     * Records whose AnyType value is still null are skipped. Every other record first goes to
     * handleTimeServerUseCase, which may write fresh time, zone and DST values, and is then
     * dispatched by attribute ID. The Time attribute is shown as text, the DST and zone attributes
     * drive the spinners and combo, and Standard and Local time are formatted as dates. Last Set
     * Time and Valid Until Time match a branch that changes nothing.
     */
    @Override
    protected void handleAttributeUpdate(AttributeRecord oldRecord, AttributeRecord newRecord)
    {
        AnyType attribute = newRecord.attribute;

        // If the attribute VALUE is null it is likely to be a new attribute with the value
        // not as yet populated - which commonly occurs when a frame is currently in transit,
        // or attribute records have been modified in an ad-hoc manner (e.g. new connection).
        if (attribute.getValue() == null)
        {
            return;
        }
        // The auto-set check runs before the display update, so an all-0xFF Time value still
        // reaches the UTC label as received, while the writes it triggers bring replacement values
        // later.
        handleTimeServerUseCase(newRecord);

        // Computed once for every attribute, though only the Time branch uses it; bitmaps and
        // enums come out as hex bytes and every other type as its toString form.
        String attributeValueText = getCorrectAttributeValueText(attribute);
        AttributeID attributeID = newRecord.attributeId;

        //
        // Note: we must keep the information separated between the different attributes
        // as we can never know the order in which we will be receiving this data.
        if (attributeID.equals(Time_AttributeID))
        {
            updateUTCTime(attributeValueText);
        }

        else if (attributeID.equals(Time_Status_AttributeID))
        {
            // These casts assume the device sends each attribute with the data type the Time
            // cluster defines; a different type would throw ClassCastException here.
            handleTimeStatus((Bitmap8) newRecord.attribute.getValue());
        }

        else if (attributeID.equals(Time_Zone_AttributeID))
        {
            handleTimezone((Int32) newRecord.attribute.getValue());
        }

        else if (attributeID.equals(Dst_Start_AttributeID))
        {
            handleDstStart((UInt32) newRecord.attribute.getValue());
        }

        else if (attributeID.equals(Dst_End_AttributeID))
        {
            handleDstEnd((UInt32) newRecord.attribute.getValue());
        }

        else if (attributeID.equals(Dst_Shift_AttributeID))
        {
            handleDstShift((Int32) newRecord.attribute.getValue());
        }

        else if (attributeID.equals(Standard_Time_AttributeID))
        {
            // Standard and Local time are both seconds since 2000-01-01 and are formatted the same
            // way, differing only in the label they fill.
            UInt32 standardTime = (UInt32) attribute.getValue();
            handleStandardTime(standardTime);
        }

        else if (attributeID.equals(Local_Time_AttributeID))
        {
            UInt32 localTime = (UInt32) attribute.getValue();
            handleLocalTime(localTime);
        }

        else if (attributeID.equals(Last_Set_Time_AttributeID) || attributeID.equals(Valid_Until_Time_AttributeID))
        {
            // For completeness - we know about and support all attributes in example code
        }
    }

    /**
     * The time server use case is as follows:
     *
     * If the value of the time attribute is invalid (all bytes set to 0xFF),
     * read the current time from the computer and write it to the attribute,
     * together with the time zone and DST attributes.
     *
     * @param attributeRecord
     *
     */
    private void handleTimeServerUseCase(AttributeRecord attributeRecord)
    {
        // Only the Time attribute triggers the auto-set; every other attribute returns after the
        // two checks below, even when it is all 0xFF.
        AttributeID attributeID = attributeRecord.getAttributeID();

        // Guards against a record whose AnyType holds no value, since isInvalid needs the bytes.
        AZigBeeType type = attributeRecord.getValue().getValue();
        if (type == null)
        {
            return;
        }

        // A value with at least one byte other than 0xFF counts as a real time, and the device is
        // left as it is.
        if (!isInvalid(type))
        {
            return;
        }

        if (attributeID.equals(Time_AttributeID))
        {
            UTCTime time = (UTCTime) type;
            automaticallySetUTCTime();
        }
    }

    /**
     * A value is invalid if the value of the type has all bytes set to 0xFF.
     *
     * @param type
     * @return
     *
     */
    private boolean isInvalid(AZigBeeType type)
    {
        // 0xFF as a signed Java byte is -1. The loop exits at the first other byte, so a UInt32 of
        // 0x12FFFFFF is valid and 0xFFFFFFFF is not. An empty byte array never enters the loop and
        // also counts as invalid.
        byte invalidByte = -1;
        for (byte b : type.getBytes())
        {
            if (b != invalidByte)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Method attempts to find the current time and set the time and timezone,
     * followed by the DST Start and End.
     *
     *
     */
    private void automaticallySetUTCTime()
    {
        // The current instant is captured in UTC first. toEpochSecond drops the fractional second,
        // so the Date built below is whole seconds: 12:00:00.750Z becomes 12:00:00.000Z.
        OffsetDateTime utc = OffsetDateTime.now(ZoneOffset.UTC);
        setToUTCTimeZone();
        try
        {
            // Write protection is off for the whole sequence, and the finally block turns it back
            // on and restores the default zone even when a write throws.
            turnOffWriteProtection();

            // Attributes are written only for the local device. For any other device, only the
            // protection toggle and a temporary switch to the UTC default zone take effect.
            if (mIsLocalDevice)
            {
                //
                // Write UTC Time to the local device
                writeUTCTime(new Date(utc.toEpochSecond() * MILLI_TO_SECONDS_VAL));

                //
                // Reset TimeZone
                setToDefaultTimeZone();
                //
                // Now set the remaining attributes
                automaticallySetUTCTimeZone();
                // The default zone must be restored before these calls, because
                // automaticallySetUTCTimeZone and automaticallySetDSTStart read
                // ZoneId.systemDefault(), which follows TimeZone.getDefault(); left at UTC, they
                // would use offset 0 rather than the computer's zone.
                automaticallySetDSTStart();
                automaticallySetDSTEnd();
            }
        }
        finally
        {
            turnOnWriteProtection();
            setToDefaultTimeZone();
        }
    }

    /**
     * This method attempts to retrieve the current time zone from the computer
     * and set the TimeZone attribute to that value. It also writes a DST shift
     * of one hour.
     *
     *
     */
    private void automaticallySetUTCTimeZone()
    {
        // Takes the computer's current offset. A zone at UTC+01:00 gives 3600 seconds and one at
        // UTC-05:00 gives -18000, which is the signed value written to the Time Zone attribute.
        LocalDateTime dt = LocalDateTime.now();
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime zdt = dt.atZone(zone);
        ZoneOffset zos = zdt.getOffset();

        //
        // We are converting the UTC Time Zone into a value in seconds
        writeTimeZone(zos.getTotalSeconds());

        // The DST shift is always written as 3600 seconds, whatever zone the computer is in.
        Int32 int32 = new Int32(3600);
        attributeWrite(Dst_Shift_AttributeID, new AnyType(int32));
    }

    /**
     * This method attempts to determine when Daylight Savings time starts for
     * the current year, taken as the second Sunday in the month of March.
     *
     * Then, it writes this attribute to the TimeServer.
     *
     *
     */
    private void automaticallySetDSTStart()
    {
        // The start date is derived from March 1 of the current year. If March 1 is a Friday
        // (DayOfWeek 5), getFirstSunday adds 7-5=2 days to reach March 3, and getSecondSunday adds
        // 7 more to reach March 10, at 05:00.
        LocalDate dstStartMonth = LocalDate.of(Year.now().getValue(), Month.MARCH, 1);
        LocalDateTime dstStartDateTime = LocalDateTime.of(getSecondSunday(dstStartMonth), LocalTime.of(5, 0, 0));

        ZoneId zoneId = ZoneId.systemDefault();
        // The offset in force right now is used, not the one on the DST date, and it turns the
        // 05:00 local date-time into an instant.
        ZoneOffset zoneOffset = zoneId.getRules().getOffset(Instant.now());

        // UTC is the default zone only around the conversion to ZigBee seconds; the default is
        // back in place before the attribute write.
        setToUTCTimeZone();
        Date date = new Date(dstStartDateTime.toInstant(zoneOffset).toEpochMilli());
        UInt32 time = getDateFromZigBeeEpoch(date);
        setToDefaultTimeZone();
        attributeWrite(Dst_Start_AttributeID, new AnyType(time));
    }

    /**
     * This method determines when daylight savings time will end for the
     * current year, taken as the first Sunday in the month of November.
     *
     * Then, it writes this date to the TimeServer.
     *
     *
     */
    private void automaticallySetDSTEnd()
    {
        // The end date is the first Sunday of November of the current year at 05:00. If November 1
        // is a Friday, 7-5=2 gives November 3; if November 1 is itself a Sunday, 7-7=0 keeps
        // November 1.
        LocalDate dstEndMonth = LocalDate.of(Year.now().getValue(), Month.NOVEMBER, 1);
        LocalDateTime dstEndDateTime = LocalDateTime.of(getFirstSunday(dstEndMonth), LocalTime.of(5, 0, 0));

        // The ZoneId is captured before the default is switched to UTC, so the offset below is the
        // computer zone's offset at this moment and not UTC's.
        ZoneId zoneId = ZoneId.systemDefault();
        setToUTCTimeZone();
        ZoneOffset zoneOffset = zoneId.getRules().getOffset(Instant.now());

        // Like the start date, the local 05:00 becomes an instant with that offset, then whole
        // seconds from 2000-01-01 UTC.
        Date date = new Date(dstEndDateTime.toInstant(zoneOffset).toEpochMilli());
        UInt32 time = getDateFromZigBeeEpoch(date);
        setToDefaultTimeZone();
        attributeWrite(Dst_End_AttributeID, new AnyType(time));
    }

    /**
     * The date must be the first of a month for the result to be that month's first Sunday. ISO
     * day values run from Monday=1 to Sunday=7, so 7 minus the weekday is always 0..6 days ahead:
     * Monday adds 6, Saturday adds 1, Sunday adds 0.
     */
    private LocalDate getFirstSunday(LocalDate date)
    {
        int differenceToAdd = DayOfWeek.SUNDAY.getValue() - date.getDayOfWeek().getValue();
        return date.plus(differenceToAdd, ChronoUnit.DAYS);
    }

    /**
     * DayOfWeek.SUNDAY.getValue() is 7, so this adds one week to the first Sunday.
     */
    private LocalDate getSecondSunday(LocalDate date)
    {
        LocalDate firstSunday = getFirstSunday(date);
        int daysToAdd = DayOfWeek.SUNDAY.getValue();
        return firstSunday.plusDays(daysToAdd);
    }

    @Override
    public void receiveClusterMessage(IFrame c)
    {
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Methods for handling time data, and updating the GUI component with
    // correct information (i.e. the time related attributes and what that
    // means in a visual sense
    //
    private void handleTimeStatus(Bitmap8 timeStatus)
    {
    }

    /**
     * A Time Zone value of -2147483648, the lowest Int32, leaves the combo unchanged. Otherwise
     * the entry with the same offset in seconds is looked for, so 19800 selects "UTC+05:30"; an
     * offset not in the set selects nothing.
     */
    private void handleTimezone(Int32 timeZone)
    {
        //
        // Here we can get associated GUI components with this data
        long timeZoneOffset = timeZone.getValue();
        if (timeZoneOffset == -2147483648L)
        {
            return;
        }

        // Offsets in the TreeSet are unique, so at most one entry matches, and findFirst gives the
        // same result on a parallel stream. The selection runs on the event thread;
        // setSelectedItem fires the combo's action listener, so a read zone also becomes
        // mSelectedUTCTimeZone for the next Write.
        mTimeZoneSet.parallelStream()
                    .filter(utcTimeZone -> utcTimeZone.getOffSet() == timeZoneOffset)
                    .findFirst()
                    .ifPresent(utcTimeZone ->
                    {
                        SwingUtilities.invokeLater(()
                                                   -> timeZoneComboBox.setSelectedItem(utcTimeZone));
                    });
    }

    /**
     * A value of 4294967295, the highest UInt32, leaves the spinner as it is rather than showing a
     * date more than 136 years past 2000.
     */
    private void handleDstStart(UInt32 dstStart)
    {
        if (dstStart.getValue() == 4294967295L)
        {
            return;
        }

        // Calendar.getInstance carries the current milliseconds, which set(y,m,d,h,m,s) keeps, so
        // the millisecond field must be cleared. Month 0 is January, so the base is
        // 2000-01-01T00:00:00.000Z.
        Calendar cal = Calendar.getInstance(UTC_TIME_ZONE);
        cal.set(2000, 0, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The seconds are multiplied as a long, so no int overflow occurs; a value of 86400 gives
        // 2000-01-02T00:00Z.
        Date newDate = new Date(cal.getTimeInMillis() + dstStart.getValue() * MILLI_TO_SECONDS_VAL);

        // The spinner's model is set directly from the thread that delivered the attribute,
        // without invokeLater.
        dstStartSpinner.getModel().setValue(newDate);
    }

    private void handleDstEnd(UInt32 dstEnd)
    {
        if (dstEnd.getValue() == 4294967295L)
        {
            return;
        }

        Calendar cal = Calendar.getInstance(UTC_TIME_ZONE);
        cal.set(2000, 0, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date newDate = new Date(cal.getTimeInMillis() + dstEnd.getValue() * MILLI_TO_SECONDS_VAL);

        dstEndSpinner.getModel().setValue(newDate);
    }

    /**
     * The lowest Int32 is skipped here too; any other shift, in seconds, goes straight to the
     * spinner's number model.
     */
    private void handleDstShift(Int32 dstShift)
    {
        if (dstShift.getValue() == -2147483648L)
        {
            return;
        }

        dstShiftSpinner.getModel().setValue(dstShift.getValue());
    }

    /**
     * A value of 4294967295 shows a fixed text instead of a date. Any other value counts as
     * seconds from midnight 2000-01-01 with no zone, so 0 prints as "Sat January 01 2000 12:00:00
     * AM" in an English locale, and 3600 as "Sat January 01 2000 1:00:00 AM".
     */
    private void handleStandardTime(UInt32 standardTime)
    {
        if (standardTime.getValue() == 4294967295L)
        {
            updateStandardTime("Invalid Standard Time");
        }
        else
        {
            LocalDateTime localDateTime;
            localDateTime = LocalDateTime.of(LocalDate.of(2000, 1, 1), LocalTime.MIN);
            localDateTime = localDateTime.plusSeconds(standardTime.getValue());

            // EE gives the short day name and h with a gives a 12-hour clock, and names follow the
            // JVM's default locale.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EE MMMM dd yyyy h:mm:ss a");
            String formatDateTime = localDateTime.format(formatter);
            updateStandardTime(formatDateTime);
        }
    }

    /**
     * The same conversion as handleStandardTime, with the result going to the Local Time label.
     */
    private void handleLocalTime(UInt32 localTime)
    {
        if (localTime.getValue() == 4294967295L)
        {
            updateLocalTime("Invalid Local Time");
        }
        else
        {
            LocalDateTime localDateTime;
            localDateTime = LocalDateTime.of(LocalDate.of(2000, 1, 1), LocalTime.MIN);
            localDateTime = localDateTime.plusSeconds(localTime.getValue());

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EE MMMM dd yyyy h:mm:ss a");
            String formatDateTime = localDateTime.format(formatter);
            updateLocalTime(formatDateTime);
        }
    }

    private void updateLocalTime(String updatedText)
    {
        updateLabel(localTimeText, updatedText);
    }

    private void updateStandardTime(String updatedText)
    {
        updateLabel(standardTimeText, updatedText);
    }

    private void updateUTCTime(String updatedText)
    {
        updateLabel(utcTimeText, updatedText);
    }

    /**
     * Every label change goes through invokeLater, so attribute handlers can run on a non-UI
     * thread without touching Swing directly.
     */
    private void updateLabel(JLabel label, String updatedText)
    {
        SwingUtilities.invokeLater(()
                                   ->
        {
            label.setText(updatedText);
        });
    }

    /**
     * The ZigBee type ID is looked up in ZCLDataType. Only a known bitmap or enum type gets hex
     * output; an unknown ID (null lookup) and every other type use AnyType.toString().
     */
    private String getCorrectAttributeValueText(AnyType attribute)
    {
        ZCLDataType type = ZCLDataType.getInstance((short) attribute.getZigBeeTypeId());

        if (type != null)
        {
            if (type.isBitmap() || type.isEnum())
            {
                return SerialUtil.toHexString(attribute.getBytes());
            }
            else
            {
                return attribute.toString();
            }
        }
        return attribute.toString();
    }

    /**
     * This method gets a Date object that the user has selected and "converts"
     * it to a ZigBee standard timing structure.
     *
     * @param date
     * @return A ZigBee timing structure that can be used to write directly to
     * the device.
     *
     */
    private UInt32 getDateFromZigBeeEpoch(Date date)
    {
        // Inverse of the conversion in handleDstStart and handleDstEnd: the result is whole
        // seconds from 2000-01-01T00:00:00.000Z, with the millisecond field cleared for the reason
        // given there.
        UInt32 zigbeeDate = new UInt32();
        Calendar cal = Calendar.getInstance(UTC_TIME_ZONE);
        cal.set(2000, 0, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long pickedDateFromEpoch = date.getTime();
        // The difference is in milliseconds and the division truncates toward zero, so
        // 2000-01-02T00:00:00.999Z gives 86400 seconds.
        long diff = pickedDateFromEpoch - cal.getTimeInMillis();
        zigbeeDate.setValue(diff / MILLI_TO_SECONDS_VAL);

        return zigbeeDate;
    }

    /**
     * The Date is wrapped in a UTCTime and written as the Time attribute; callers decide which JVM
     * default zone is active while this runs.
     */
    private void writeUTCTime(Date writeDate)
    {
        UTCTime utcTime = new UTCTime(writeDate);
        attributeWrite(Time_AttributeID, new AnyType(utcTime));
    }

    /**
     * Takes the offset from UTC in signed seconds, such as -18000 for UTC-05:00, and sends it as
     * an Int32.
     */
    private void writeTimeZone(int offsetInSeconds)
    {
        attributeWrite(Time_Zone_AttributeID, new AnyType(new Int32(offsetInSeconds)));
    }

    /**
     * UTC's raw offset is 0 ms, so this writes a zone of 0 seconds, and the JVM default stays UTC
     * afterwards because nothing here restores it.
     */
    private void writeDefaultTimeZone()
    {
        TimeZone.setDefault(UTC_TIME_ZONE);
        writeTimeZone(UTC_TIME_ZONE.getRawOffset() / MILLI_TO_SECONDS_VAL);
    }

    /**
     * Inner class to allow for the ability to specifically define how to display
     *
     * the offset
     *
     */
    private static class UTCTimeZone implements Comparable<UTCTimeZone>
    {

        /**
         * The offset in seconds is the identity of this type: equals, hashCode and compareTo all
         * use it alone, and offsetString serves only for display.
         */
        private final int zoneOffsetInSeconds;
        private final String offsetString;

        public UTCTimeZone(int zoneOffsetInSeconds, String offsetString)
        {
            this.zoneOffsetInSeconds = zoneOffsetInSeconds;
            this.offsetString = offsetString;
        }

        public int getOffSet()
        {
            return zoneOffsetInSeconds;
        }

        @Override
        public String toString()
        {
            return "UTC" + offsetString;
        }

        /**
         * The hash depends only on the offset, which keeps it consistent with equals; two entries
         * built from different zone IDs with the same offset hash and compare equal.
         */
        @Override
        public int hashCode()
        {
            int hash = 3;
            hash += zoneOffsetInSeconds * 11;
            return hash;
        }

        @Override
        public boolean equals(Object other)
        {
            if (other == this)
            {
                return true;
            }
            if (other == null)
            {
                return false;
            }
            // An exact class check rather than instanceof, so only UTCTimeZone objects can be
            // equal.
            if (getClass() != other.getClass())
            {
                return false;
            }

            UTCTimeZone otherZone = (UTCTimeZone) other;
            return (getOffSet() == otherZone.getOffSet());
        }

        /**
         * Every zone ID known to the JVM is evaluated at the current local date-time, so DST in
         * effect today changes the offsets: a zone on summer time adds its summer offset, not its
         * standard one. The TreeSet orders by offset and drops later entries with an offset
         * already present, leaving one entry for each distinct offset.
         */
        public static Set<UTCTimeZone> getZoneSet()
        {
            Comparator<UTCTimeZone> comp = (UTCTimeZone zone1, UTCTimeZone zone2) -> zone1.compareTo(zone2);

            Set<UTCTimeZone> timeZoneSet = new TreeSet<>(comp);
            Set<String> zones = ZoneId.getAvailableZoneIds();
            // A single LocalDateTime is used for all zones, so every offset is taken at the same
            // wall-clock moment.
            LocalDateTime dt = LocalDateTime.now();
            zones.stream().forEach(zoneID ->
            {
                ZoneId zone = ZoneId.of(zoneID);
                ZonedDateTime zdt = dt.atZone(zone);
                ZoneOffset zos = zdt.getOffset();

                // ZoneOffset.getId() returns "Z" for zero and "+hh:mm" or "+hh:mm:ss" for other
                // offsets, so replacing "Z" makes the zero entry display as "UTC+00:00" like the
                // rest.
                String offset = zos.getId().replace("Z", "+00:00");
                UTCTimeZone timeZone = new UTCTimeZone(zos.getTotalSeconds(), offset);
                timeZoneSet.add(timeZone);
            });

            return timeZoneSet;
        }

        @Override
        public int compareTo(UTCTimeZone o)
        {
            return Integer.compare(zoneOffsetInSeconds, o.getOffSet());
        }

    }

    /**
     * Records the combo's current selection for writeTimeZoneDSTBtnActionPerformed; it runs on
     * every action event, including programmatic selections, and gives null when the index is -1.
     */
    private class TimeZoneSelectionListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The combo is declared with String, but its model holds UTCTimeZone objects added in
            // the constructor, so the selected item is cast to UTCTimeZone.
            JComboBox<UTCTimeZone> source = (JComboBox<UTCTimeZone>) e.getSource();
            mSelectedUTCTimeZone = (UTCTimeZone) source.getSelectedItem();
        }

    }

    /**
     * Parts of the write-time dialog: a JDialog built with no owner and no modality flag, so
     * showing it does not block the caller.
     */
    private JDialog writeTimeDialog;
    private JLabel writeTimeLabel;
    private JLabel dialogUTCTimeLabel;
    private JSpinner writeUTCTimeSpinner;
    private JButton writeUTCTimeOkayBtn;
    private JButton writeUTCTimeCancelBtn;

    /**
     * Parts of the main panel: the tab pane, the Time tab with its labels and buttons, and the TZ
     * - DST tab with spinners, combo and buttons.
     */
    private JTabbedPane timeTabPane;
    private JPanel timePanel;
    private JLabel utcTimeLabel;
    private JLabel standardTimeLabel;
    private JLabel localTimeLabel;
    private JLabel utcTimeText;
    private JLabel standardTimeText;
    private JLabel localTimeText;
    private JButton readUTCTimeBtn;
    private JButton writeUTCTimeBtn;
    private JPanel dstTZPanel;
    private JSpinner dstStartSpinner;
    private JLabel dstStartLabel;
    private JLabel endOfDstLabel;
    private JSpinner dstEndSpinner;
    private JLabel dstShiftLabel;
    private JSpinner dstShiftSpinner;
    private JButton readTimeZoneDSTBtn;
    private JButton writeTimeZoneDSTBtn;
    private JLabel secondsLabel;
    private JLabel timeZoneLabel;
    private JComboBox<String> timeZoneComboBox;
    private JLabel jLabel1;
    private Box.Filler filler1;

    /**
     * Builds both the write-time dialog and the two tabs. Every button listener just forwards to a
     * private handler further down, and the whole panel's layout holds only the tab pane.
     */
    private void initComponents()
    {

        writeTimeDialog = new JDialog();
        writeTimeLabel = new JLabel();
        dialogUTCTimeLabel = new JLabel();
        writeUTCTimeSpinner = new JSpinner();
        writeUTCTimeOkayBtn = new JButton();
        writeUTCTimeCancelBtn = new JButton();
        timeTabPane = new JTabbedPane();
        timePanel = new JPanel();
        utcTimeLabel = new JLabel();
        standardTimeLabel = new JLabel();
        localTimeLabel = new JLabel();
        utcTimeText = new JLabel();
        standardTimeText = new JLabel();
        localTimeText = new JLabel();
        readUTCTimeBtn = new JButton();
        writeUTCTimeBtn = new JButton();
        dstTZPanel = new JPanel();
        dstStartSpinner = new JSpinner();
        dstStartLabel = new JLabel();
        endOfDstLabel = new JLabel();
        dstEndSpinner = new JSpinner();
        dstShiftLabel = new JLabel();
        dstShiftSpinner = new JSpinner();
        readTimeZoneDSTBtn = new JButton();
        writeTimeZoneDSTBtn = new JButton();
        secondsLabel = new JLabel();
        timeZoneLabel = new JLabel();
        timeZoneComboBox = new JComboBox<>();
        jLabel1 = new JLabel();
        // The filler has zero minimum and preferred size and a 32767 maximum, so it takes up extra
        // width in the grid.
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));

        writeTimeDialog.setName("writeTimeDialog"); // NOI18N
        writeTimeDialog.setSize(new Dimension(200, 200));

        writeTimeLabel.setText("Write UTC Time");
        writeTimeLabel.setName("writeTimeLabel"); // NOI18N

        dialogUTCTimeLabel.setText("UTC Time (dd/mm/yy):");
        dialogUTCTimeLabel.setName("dialogUTCTimeLabel"); // NOI18N

        // A plain SpinnerDateModel starts at the current date and time and has no bounds.
        writeUTCTimeSpinner.setModel(new SpinnerDateModel());
        writeUTCTimeSpinner.setName("writeUTCTimeSpinner"); // NOI18N

        writeUTCTimeOkayBtn.setText("OK");
        writeUTCTimeOkayBtn.setName("writeUTCTimeOkayBtn"); // NOI18N
        writeUTCTimeOkayBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                writeUTCTimeOkayBtnActionPerformed(evt);
            }
        });

        writeUTCTimeCancelBtn.setText("Cancel");
        writeUTCTimeCancelBtn.setName("writeUTCTimeCancelBtn"); // NOI18N
        writeUTCTimeCancelBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                writeUTCTimeCancelBtnActionPerformed(evt);
            }
        });

        GroupLayout writeTimeDialogLayout = new GroupLayout(writeTimeDialog.getContentPane());
        writeTimeDialog.getContentPane().setLayout(writeTimeDialogLayout);
        writeTimeDialogLayout.setHorizontalGroup(
            writeTimeDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(writeTimeDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(writeTimeDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(writeTimeLabel)
                        .addGroup(writeTimeDialogLayout.createSequentialGroup()
                            .addComponent(dialogUTCTimeLabel)
                            .addGap(18, 18, 18)
                            .addComponent(writeUTCTimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(writeTimeDialogLayout.createSequentialGroup()
                            .addComponent(writeUTCTimeOkayBtn)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(writeUTCTimeCancelBtn)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        writeTimeDialogLayout.setVerticalGroup(
            writeTimeDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(writeTimeDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(writeTimeLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(writeTimeDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(dialogUTCTimeLabel)
                        .addComponent(writeUTCTimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(writeTimeDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(writeUTCTimeOkayBtn)
                        .addComponent(writeUTCTimeCancelBtn))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        setName("Form"); // NOI18N

        timeTabPane.setName("timeTabPane"); // NOI18N

        timePanel.setBackground(new Color(255, 255, 255));
        timePanel.setBorder(BorderFactory.createTitledBorder("UTC Time - Standard Time - Local Time"));
        timePanel.setName("timePanel"); // NOI18N

        utcTimeLabel.setText("UTC Time:");
        utcTimeLabel.setName("utcTimeLabel"); // NOI18N

        standardTimeLabel.setText("Standard Time:");
        standardTimeLabel.setName("standardTimeLabel"); // NOI18N

        localTimeLabel.setText("Local Time:");
        localTimeLabel.setName("localTimeLabel"); // NOI18N

        utcTimeText.setName("utcTimeText"); // NOI18N

        standardTimeText.setName("standardTimeText"); // NOI18N

        localTimeText.setName("localTimeText"); // NOI18N

        readUTCTimeBtn.setText("Read");
        readUTCTimeBtn.setName("readUTCTimeBtn"); // NOI18N
        readUTCTimeBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                readUTCTimeBtnActionPerformed(evt);
            }
        });

        writeUTCTimeBtn.setText("Write");
        writeUTCTimeBtn.setName("writeUTCTimeBtn"); // NOI18N
        writeUTCTimeBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                writeUTCTimeBtnActionPerformed(evt);
            }
        });

        GroupLayout timePanelLayout = new GroupLayout(timePanel);
        timePanel.setLayout(timePanelLayout);
        timePanelLayout.setHorizontalGroup(
            timePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(timePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(timePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(timePanelLayout.createSequentialGroup()
                            .addGroup(timePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(utcTimeLabel)
                                .addComponent(standardTimeLabel)
                                .addComponent(localTimeLabel))
                            .addGap(25, 25, 25)
                            .addGroup(timePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(localTimeText)
                                .addComponent(utcTimeText)
                                .addComponent(standardTimeText)))
                        .addGroup(timePanelLayout.createSequentialGroup()
                            .addComponent(readUTCTimeBtn)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(writeUTCTimeBtn)))
                    .addContainerGap(467, Short.MAX_VALUE))
        );
        timePanelLayout.setVerticalGroup(
            timePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(timePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(timePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(utcTimeLabel)
                        .addComponent(utcTimeText))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(timePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(standardTimeText)
                        .addComponent(standardTimeLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(timePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(localTimeText)
                        .addComponent(localTimeLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(timePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(readUTCTimeBtn)
                        .addComponent(writeUTCTimeBtn))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        timeTabPane.addTab("Time", timePanel);

        dstTZPanel.setBackground(new Color(255, 255, 255));
        dstTZPanel.setBorder(BorderFactory.createTitledBorder("Time Zone and Daylight Savings Time (DST)"));
        dstTZPanel.setName("dstTZPanel"); // NOI18N
        dstTZPanel.setLayout(new GridBagLayout());

        // Start and end spinners use the same Date as initial value and minimum, so the arrows
        // cannot go below it, and each arrow step moves one day.
        dstStartSpinner.setModel(new SpinnerDateModel(new Date(946702800000L), new Date(946702800000L), null, Calendar.DAY_OF_MONTH));
        dstStartSpinner.setName("dstStartSpinner"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        dstTZPanel.add(dstStartSpinner, gridBagConstraints);

        dstStartLabel.setText("Start of DST: ");
        dstStartLabel.setName("dstStartLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 12, 3, 3);
        dstTZPanel.add(dstStartLabel, gridBagConstraints);

        endOfDstLabel.setText("End of DST: ");
        endOfDstLabel.setName("endOfDstLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 12, 3, 3);
        dstTZPanel.add(endOfDstLabel, gridBagConstraints);

        dstEndSpinner.setModel(new SpinnerDateModel(new Date(946702800000L), new Date(946702800000L), null, Calendar.DAY_OF_MONTH));
        dstEndSpinner.setName("dstEndSpinner"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        dstTZPanel.add(dstEndSpinner, gridBagConstraints);

        dstShiftLabel.setText("DST Shift:");
        dstShiftLabel.setName("dstShiftLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 12, 3, 3);
        dstTZPanel.add(dstShiftLabel, gridBagConstraints);

        // The DST shift spinner holds Long values from -86400 to 86400 seconds, that is, one day
        // either way, in steps of 10.
        dstShiftSpinner.setModel(new SpinnerNumberModel(Long.valueOf(0L), Long.valueOf(-86400L), Long.valueOf(86400L), Long.valueOf(10L)));
        dstShiftSpinner.setName("dstShiftSpinner"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        dstTZPanel.add(dstShiftSpinner, gridBagConstraints);

        readTimeZoneDSTBtn.setText("Read");
        readTimeZoneDSTBtn.setName("readTimeZoneDSTBtn"); // NOI18N
        readTimeZoneDSTBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                readTimeZoneDSTBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        dstTZPanel.add(readTimeZoneDSTBtn, gridBagConstraints);

        writeTimeZoneDSTBtn.setText("Write");
        writeTimeZoneDSTBtn.setName("writeTimeZoneDSTBtn"); // NOI18N
        writeTimeZoneDSTBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                writeTimeZoneDSTBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        dstTZPanel.add(writeTimeZoneDSTBtn, gridBagConstraints);

        secondsLabel.setText("seconds");
        secondsLabel.setName("secondsLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        dstTZPanel.add(secondsLabel, gridBagConstraints);

        timeZoneLabel.setText("Time Zone:");
        timeZoneLabel.setName("timeZoneLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 12, 3, 3);
        dstTZPanel.add(timeZoneLabel, gridBagConstraints);

        timeZoneComboBox.setName("timeZoneComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        dstTZPanel.add(timeZoneComboBox, gridBagConstraints);

        jLabel1.setText("All Dates Are In 'dd/mm/yy' Format");
        jLabel1.setName("jLabel1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 0);
        dstTZPanel.add(jLabel1, gridBagConstraints);

        filler1.setName("filler1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        // With weightx 1.0 and horizontal fill, column 6 takes all extra width, so columns 0 to 5
        // stay packed on the left.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        dstTZPanel.add(filler1, gridBagConstraints);

        timeTabPane.addTab("TZ - DST", dstTZPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(timeTabPane)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(timeTabPane)
        );
    }

    /**
     * This listener method requests the time attributes so that the GUI
     * components (JLabels) are updated with their values.
     *
     * @param evt - The action event from the read button
     *
     */
    private void readUTCTimeBtnActionPerformed(ActionEvent evt)
    {
        // Only sends the requests; the labels change only when the values later reach
        // handleAttributeUpdate.
        attributeRequest(Time_AttributeID);
        attributeRequest(Standard_Time_AttributeID);
        attributeRequest(Local_Time_AttributeID);
    }

    /**
     * pack sizes the dialog to its layout, overriding the 200x200 set in initComponents, and the
     * dialog is then centred on this panel.
     */
    private void writeUTCTimeBtnActionPerformed(ActionEvent evt)
    {
        writeTimeDialog.pack();
        writeTimeDialog.setLocationRelativeTo(this);
        writeTimeDialog.setVisible(true);
    }

    /**
     * This listener method requests the time zone and DST attributes so that
     * the GUI components are updated with their values.
     *
     * @param evt - The action event from the read button
     *
     */
    private void readTimeZoneDSTBtnActionPerformed(ActionEvent evt)
    {
        attributeRequest(Time_Zone_AttributeID);
        attributeRequest(Dst_Start_AttributeID);
        attributeRequest(Dst_End_AttributeID);
        attributeRequest(Dst_Shift_AttributeID);
    }

    /**
     * The spinner hands back an instant; the default zone is UTC only while the UTCTime value is
     * built from it, and it is restored once the dialog is hidden.
     */
    private void writeUTCTimeOkayBtnActionPerformed(ActionEvent evt)
    {
        setToUTCTimeZone();
        SpinnerDateModel model = (SpinnerDateModel) writeUTCTimeSpinner.getModel();
        Date pickedDate = model.getDate();

        writeUTCTime(pickedDate);

        writeTimeDialog.setVisible(false);
        setToDefaultTimeZone();
    }

    /**
     * Hides the dialog without writing anything; the spinner keeps its value for the next time the
     * dialog opens.
     */
    private void writeUTCTimeCancelBtnActionPerformed(ActionEvent evt)
    {
        writeTimeDialog.setVisible(false);
    }

    /**
     * This method will attempt to take the values contained within the GUI
     * components and write them to the appropriate time and timezone attributes
     * on the ZigBee device.
     *
     * All offsets are in seconds from UTC time.
     *
     * @param evt
     *
     */
    private void writeTimeZoneDSTBtnActionPerformed(ActionEvent evt)
    {
        // All steps below run with UTC as the default zone, which is restored as the last step.
        setToUTCTimeZone();

        //
        // 1. TimeZone Offset from UTC
        if (mSelectedUTCTimeZone != null)
        {
            // The offset in seconds of the selected combo entry is written, so choosing
            // "UTC+01:00" sends 3600. With nothing selected, this attribute is skipped but the DST
            // values are still written.
            attributeWrite(Time_Zone_AttributeID, new AnyType(new Int32(mSelectedUTCTimeZone.getOffSet())));
        }

        //
        // 2. Prepare Date
        Date dstStartDate = ((SpinnerDateModel) dstStartSpinner.getModel()).getDate();
        Date dstEndDate = ((SpinnerDateModel) dstEndSpinner.getModel()).getDate();
        // Both spinner dates become seconds since 2000-01-01 UTC; a picked instant of
        // 2000-01-02T00:00Z is sent as 86400.
        UInt32 dstStart = getDateFromZigBeeEpoch(dstStartDate);
        UInt32 dstEnd = getDateFromZigBeeEpoch(dstEndDate);
        // The spinner model holds a Long within ±86400, so intValue() loses nothing when it
        // becomes the Int32 shift.
        Int32 dstShift = new Int32(((SpinnerNumberModel) dstShiftSpinner.getModel()).getNumber().intValue());

        //
        // 3. Write Attributes
        attributeWrite(Dst_Start_AttributeID, new AnyType(dstStart));
        // The writes go in order: zone (when selected), DST start, DST end, then DST shift.
        attributeWrite(Dst_End_AttributeID, new AnyType(dstEnd));

        //
        // 4. Write Dst Shift
        attributeWrite(Dst_Shift_AttributeID, new AnyType(dstShift));

        //
        // 5. Reset the default Timezone to the time of the computer
        setToDefaultTimeZone();

    }

}
